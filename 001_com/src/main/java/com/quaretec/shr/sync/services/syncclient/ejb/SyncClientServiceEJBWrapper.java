/*
 * Client-side adapter that lets callers use the plain SyncClientService interface against the
 * remote EJB. Each method reads the current user context from the service manager, passes it as
 * the first argument to the matching EJB method, and returns the result unchanged. The checked
 * EpiSecurityException and RemoteException are rethrown as EpnyServiceRemoteException, tagged with
 * the service name. Since these methods declare no checked exceptions, callers need no try blocks
 * for remote failures.
 */
package com.quaretec.shr.sync.services.syncclient.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.syncclient.SyncClientReturnValues;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

public class SyncClientServiceEJBWrapper extends EpnyEJBClient
    implements com.quaretec.shr.sync.services.syncclient.SyncClientService
{
	// Local reference to the EJB
	private SyncClientService _ejb;
	
	/**
	 * Used only to label the exceptions thrown on failure. It does not choose which EJB is called.
	 */
	private String _serviceName;
	
	public SyncClientServiceEJBWrapper(String serviceName, SyncClientService ejb, EpnyServiceManagerInternal mgr)
	{
		// getServiceManager, used in every method below, is inherited from EpnyEJBClient.
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}
	
	
	public SyncClientReturnValues sync(SyncUserPreferences userPreferences)
	{		
		try {
			// The context is read on each call, not at construction, so every remote call carries
			// whatever context the manager holds at that moment.
			return _ejb.sync(getServiceManager().getUserContext(), userPreferences);
		} catch (EpiSecurityException ese) {
			// Security and transport failures both become the same exception type, so callers
			// cannot tell them apart by type. The original exception is passed into it.
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
	
	
	public SyncMessageHeader transferDataInternal(SyncMessageHeader header)
	{
		try {
			return _ejb.transferDataInternal(getServiceManager().getUserContext(), header);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	public SyncMessageHeader playDownInternal(SyncMessageHeader header)
	{
		try {
			return _ejb.playDownInternal(getServiceManager().getUserContext(), header);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	/**
	 * Returns the boolean answer from the remote canContinue exactly as received.
	 */
	public boolean canContinue(boolean exclusive)
	{
		try {
			return _ejb.canContinue(getServiceManager().getUserContext(), exclusive);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	/**
	 * This void call still crosses the remote boundary. A failure shows up only as the thrown
	 * exception.
	 */
	public void setSyncContext(SyncContext syncContext)
	{
		try {
			_ejb.setSyncContext(getServiceManager().getUserContext(), syncContext);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	public void setMutexData(SyncMutexData mutexData)
	{
		try {
			_ejb.setMutexData(getServiceManager().getUserContext(), mutexData);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	/**
	 * The result of the remote acquire is returned as it is, and the wrapper adds no retry.
	 */
	public boolean acquire(boolean exclusive)
	{
		try {
			return _ejb.acquire(getServiceManager().getUserContext(), exclusive);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
	
	/**
	 * Sends only the current context. Which lock is released depends on state held on the server
	 * side.
	 */
	public void release()
	{
		try {
			_ejb.release(getServiceManager().getUserContext());
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
	
}
