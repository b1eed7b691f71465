package com.quaretec.shr.alerts.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This is a service factory for AlertServiceEJBs. It looks up the EJB home
 * object and wraps the created EJB in a client wrapper.
 *
 * @see AlertsService
 */
public class AlertsServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
    private String _serviceName;

    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        AlertsServiceHome home;
        AlertsService ejb;
        try {
            home = (AlertsServiceHome) getEjbHome(AlertsServiceHome.class);
            ejb = home.create();
        } catch (Throwable ces) {
            throw new EpiException("EXP_SF_CREATE", "Could not create object", ces);
        }

        return new AlertsServiceEJBWrapper(_serviceName, ejb, getServiceManager());

    }

}
