/*
 * Declares the remote EJB view of the sync client operations. Each method matches one in the plain
 * syncclient.SyncClientService interface but takes an EpnyUserContext first and may throw
 * RemoteException or EpiSecurityException. SyncClientServiceEJB provides methods with these
 * signatures on the server, and SyncClientServiceEJBWrapper calls them, supplying the context from
 * its service manager.
 */
package com.quaretec.shr.sync.services.syncclient.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.syncclient.SyncClientReturnValues;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Description: Interface for the Sync Client Service EJB
 * This is the EJB synchronous invocation path for the SyncClientService
 */

public interface SyncClientService extends EJBObject
{
	public SyncClientReturnValues sync(EpnyUserContext uc, SyncUserPreferences userPreferences)
		throws RemoteException, EpiSecurityException;

	
	public SyncMessageHeader transferDataInternal(EpnyUserContext uc, SyncMessageHeader header)
		throws RemoteException, EpiSecurityException;
	
	
	public SyncMessageHeader playDownInternal(EpnyUserContext uc, SyncMessageHeader header)
		throws RemoteException, EpiSecurityException;
	
	
	/**
	 * On this remote path, canContinue and acquire return only a boolean, and any failure reaches
	 * the caller as RemoteException or EpiSecurityException rather than as a return value.
	 */
	public boolean canContinue(EpnyUserContext uc, boolean exclusive) 
		throws RemoteException, EpiSecurityException;
	
	
	public void setSyncContext(EpnyUserContext uc, SyncContext syncContext)
		throws RemoteException, EpiSecurityException;
	
	
	public void setMutexData(EpnyUserContext uc, SyncMutexData mutexData)
		throws RemoteException, EpiSecurityException;
	
	
	public boolean acquire(EpnyUserContext uc, boolean exclusive)
		throws RemoteException, EpiSecurityException;
	
	
	/**
	 * Takes no arguments besides the context, so the server side must already know which lock to
	 * release from earlier calls on the same service.
	 */
	public void release(EpnyUserContext uc)
		throws RemoteException, EpiSecurityException;
	
		
}
