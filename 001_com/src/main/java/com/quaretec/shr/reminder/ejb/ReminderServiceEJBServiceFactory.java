package com.quaretec.shr.reminder.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This is a EJBService Factory class for ReminderService  
 * The service Factory extends EpnyServiceEjbHome to 
 * take care of remote service connections to provide location transparency. 
 * @see EpnyEJBServiceFactory for details about factory contents.
 */
public class ReminderServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

    /**
     * Null until setServiceName is called. The wrapper puts this name into every
     * EpnyServiceRemoteException it throws.
     */
    private String _serviceName;

    /**
     * Setter for service name
     */
    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }

    /**
     * This method does the following:
     * <ul>
     * <li> Gets home object of EJB.
     * <li> Creates Remote object of ReminderServiceEJB.
     * <li> Creates Wrapper Object of ReminderService, and returns it.   
     *</ul>
     * @return EpnyService
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        ReminderService ejb = null;
        try {
        // Any failure in the home lookup or in create, including unchecked errors, becomes an
        // EpiException with code EXP_SF_CREATE and the original as its cause.
        ReminderServiceHome home = (ReminderServiceHome)getEjbHome(ReminderServiceHome.class);
        ejb = home.create();
        } catch(Throwable t) {
            throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
        }
         // A wrapper is built only after create has returned without throwing.
         return new ReminderServiceEJBWrapper(_serviceName, ejb, getServiceManager());          
    }
}
