/*
 * Implements the local service interface by calling the remote bean with the user context the
 * service manager holds at call time. Security and remote failures are rethrown as
 * EpnyServiceRemoteException tagged with the service name. AEFCatchableException from delivery
 * passes through unchanged.
 */
package com.quaretec.shr.aef.notification.ejb;

import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Client-side wrapper for the notification service bean.
 */
public class NotificationServiceEJBWrapper extends EpnyEJBClient
    implements com.quaretec.shr.aef.notification.NotificationService
{
    private NotificationService _ejb;
    /**
     * Used only to label the wrapped exceptions.
     */
    private String _serviceName;
    
    /**
     * the Wrapper constructor
     */
     public NotificationServiceEJBWrapper(String serviceName, NotificationService ejb, EpnyServiceManagerInternal mgr)
     {
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
     }
    
    /**
     * Deliver notifications through the remote bean
     */
    public void deliver(Alert[] notificationArray) throws AEFCatchableException
    {
        try
        {
            // The context is fetched on every call, so each delivery carries whatever user context
            // the manager holds at that moment.
            _ejb.deliver(getServiceManager().getUserContext(), notificationArray);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    /**
     * Deliver a notification through the remote bean
     */
    public void deliver(Alert notificationArray) throws AEFCatchableException
    {
        try
        {
            _ejb.deliver(getServiceManager().getUserContext(), notificationArray);
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re) 
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
}
