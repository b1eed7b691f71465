/*
 * Creates the client-side model execution service. It looks up KMSModelExecutionServiceHome,
 * creates a remote stub, and wraps it in KMSModelExecutionServiceEJBWrapper with the configured
 * name and the service manager.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class KMSModelExecutionServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
    /**
     * Stays null until setServiceName is called. Each wrapper created afterwards receives its
     * value at that moment.
     */
    private String _serviceName;

    public void setServiceName(String serviceName) {
        this._serviceName = serviceName;
    }

    @Override
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        KMSModelExecutionService ejb;
        try {
            ejb = ((KMSModelExecutionServiceHome) getEjbHome(KMSModelExecutionServiceHome.class)).create();
        } catch (Throwable t) {
            // Every Throwable from the lookup or from create is rethrown as an EpiException with
            // code EXP_SF_CREATE, keeping the cause.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        return new KMSModelExecutionServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}
