/*
 * Adapts the remote PIMSyncService EJB to the local PIMSyncService interface, whose methods take
 * no user context. Each method reads the current context from the service manager at call time and
 * passes it as the first argument, so the remote bean authenticates it and acts for that user.
 * EpiSecurityException and RemoteException from the remote call are rethrown as
 * EpnyServiceRemoteException tagged with the service name, and other EpiExceptions pass through
 * unchanged. Nothing is cached between calls, so the wrapper holds no per-user state.
 */
package com.quaretec.shr.pimsync.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

/** Implements the local wrapper class for the PIMSyncService.
 */
public class PIMSyncServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.pimsync.PIMSyncService
{
    /**
     * Remote stub that every method forwards to; the same object is given to the superclass.
     */
    private PIMSyncService _ejb;
    /**
     * Used only to label the rethrown exceptions, so a caller can tell which service failed.
     */
    private String _serviceName;

    /** Constructor.
     * @param serviceName external name of service.
     * @param ejb EJB for service.
     * @param mgr service manager.
     */
    public PIMSyncServiceEJBWrapper(String serviceName, PIMSyncService ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    public String lockNextPimSyncUser()
        throws EpiException
    {
        try
        {
            // The lock key comes back as is; per the remote interface it is null when no pim sync
            // user needs processing.
            return _ejb.lockNextPimSyncUser(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese)
        {
            // Security failures are wrapped like transport failures, so callers of this wrapper
            // see one exception type for both.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public Calendar lockPimSyncUser(String pimSyncUserId)
        throws EpiException
    {
        try
        {
            // The Calendar comes straight from the remote call; the wrapper adds nothing but the
            // context.
            return _ejb.lockPimSyncUser(getServiceManager().getUserContext(), pimSyncUserId);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void unlockPimSyncUser(String pimSyncUserId)
        throws EpiException
    {
        try
        {
            // Releases a lock taken by lockPimSyncUser or lockNextPimSyncUser; the wrapper does
            // not check that a lock is held.
            _ejb.unlockPimSyncUser(getServiceManager().getUserContext(), pimSyncUserId);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void doPimSyncForLockedUser(String pimSyncUserId)
        throws EpiException
    {
        try
        {
            // Works on a user that is already locked, as its name says; the wrapper itself does
            // not check the lock.
            _ejb.doPimSyncForLockedUser(getServiceManager().getUserContext(), pimSyncUserId);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void setIsSyncable(String pimSyncUserId, Bio relatedBio, boolean isSyncable)
        throws EpiException
    {
        try
        {
            // True resumes sync for the bio and false postpones it; the list overload below does
            // the same for many bios in one remote call.
            _ejb.setIsSyncable(getServiceManager().getUserContext(), pimSyncUserId, relatedBio, isSyncable);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void setIsSyncable(String pimSyncUserId, List relatedBios, boolean isSyncable)
        throws EpiException
    {
        try
        {
            _ejb.setIsSyncable(getServiceManager().getUserContext(), pimSyncUserId, relatedBios, isSyncable);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public List getIsSyncable(String pimSyncUserId, List relatedBios)
        throws EpiException
    {
        try
        {
            // The result holds one boolean per bio in relatedBios, per the remote interface.
            return _ejb.getIsSyncable(getServiceManager().getUserContext(), pimSyncUserId, relatedBios);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public boolean getIsSyncable(String pimSyncUserId, Bio relatedBio)
        throws EpiException
    {
        try
        {
            // Single-bio form of the check above, returning a plain boolean.
            return _ejb.getIsSyncable(getServiceManager().getUserContext(), pimSyncUserId, relatedBio);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public List getPIMSyncECSConnectorList()
        throws EpiException
    {
        try
        {
            // Only the user context is sent, and the connector list is whatever the remote bean
            // returns.
            return _ejb.getPIMSyncECSConnectorList(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public boolean isUserPIMSyncEnabled(Bio user)
        throws EpiException
    {
        try
        {
            // Overloaded with the String form below; both send the context first and differ only
            // in how the user is named.
            return _ejb.isUserPIMSyncEnabled( getServiceManager().getUserContext(), user);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public boolean isUserPIMSyncEnabled(String userId)
        throws EpiException
    {
        try
        {
            return _ejb.isUserPIMSyncEnabled( getServiceManager().getUserContext(), userId);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public boolean setUserPIMSyncEnabled(String userId, boolean enabled)
        throws EpiException
    {
        try
        {
            // The boolean comes back unchanged from the remote call, and the wrapper gives it no
            // meaning of its own.
            return _ejb.setUserPIMSyncEnabled( getServiceManager().getUserContext(), userId, enabled);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            // Same last catch as every other method: the transport failure is wrapped with the
            // service name.
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
}
