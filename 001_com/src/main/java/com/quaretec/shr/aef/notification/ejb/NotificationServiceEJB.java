/*
 * Stateless session bean behind the remote interface that authenticates the caller's context,
 * stores it with the service manager and forwards to a NotificationServiceBean through a proxy.
 * The proxy is built in doEjbCreate, so deliver relies on that having run. Around each forwarded
 * call the manager's EJB-container flag is set true and then reset to false in a finally block,
 * even when delivery throws.
 */
package com.quaretec.shr.aef.notification.ejb;

import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.notification.NotificationServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * Enterprise bean for the notification service.
 */
public class NotificationServiceEJB extends EpnyStatelessBean
    implements SessionBean 
{
    /**
     * Stays null until doEjbCreate assigns it.
     */
    private com.quaretec.shr.aef.notification.NotificationService service_proxy = null;

    /**
     * Constructor.
     */
    public NotificationServiceEJB()
    {
        _service = new NotificationServiceBean();
    }
    
    /**
     * Ejb creation.
     */
    protected void doEjbCreate()
    {
        // Wraps the bean created in the constructor and held in the inherited _service field.
        this.service_proxy = (com.quaretec.shr.aef.notification.NotificationService) super.getProxy(_service);
    }
    
    /**
     * deliver after validating  the user context
     */
    public void deliver(EpnyUserContext uc, Alert[] notificationArray) throws RemoteException, EpiSecurityException, AEFCatchableException
    {
        /** first validate context */
        getServiceManager().checkUserAuthentication(uc);
        // The context is recorded only after the authentication check returns.
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.deliver(notificationArray);
            // The finally block repeats this reset, so the flag ends false whether delivery
            // returns or throws.
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }
    
    /**
     * deliver after validating  the user context
     */
    public void deliver(EpnyUserContext uc, Alert notificationArray) throws RemoteException, EpiSecurityException, AEFCatchableException
    {
        /** first validate context */
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try
        {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.deliver(notificationArray);
            getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            getServiceManager().setIsEJBContainer(false);
        }
    }
}
