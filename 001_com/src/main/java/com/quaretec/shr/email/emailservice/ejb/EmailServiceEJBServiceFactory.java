/*
 * Builds the client-side email service. It looks up EmailServiceHome through the inherited
 * getEjbHome, creates a bean from it, and wraps that bean in an EmailServiceEJBWrapper together
 * with the stored name and the inherited service manager. Call setServiceName before
 * createEJBService, or the wrapper receives a null name.
 */
package com.quaretec.shr.email.emailservice.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class EmailServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
    private String _serviceName;

    public EmailServiceEJBServiceFactory() {
    }

    /**
     * Sets <code>_serviceName</code>.
     *
     * @param serviceName
     */
    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    /**
     * @param serverRef -
     * @return the created EpnyService object
     * @exception EpiException
     */
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        EmailService ejb;
        try {
            ejb = ((EmailServiceHome)getEjbHome(EmailServiceHome.class)).create();
        }
        catch (Throwable t) {
            // Any Throwable, errors included, becomes an EpiException with code EXP_SF_CREATE, and
            // the original is kept.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
        return new EmailServiceEJBWrapper(_serviceName, ejb, getServiceManager());
    }

}
