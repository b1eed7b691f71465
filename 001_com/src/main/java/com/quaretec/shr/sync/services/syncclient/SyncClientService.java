package com.quaretec.shr.sync.services.syncclient;

import com.quaretec.shr.sync.services.SyncService;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.transport.SyncMessageHeader;

/**
 * Description: Interface for the SyncClientServiceBean
 */

public interface SyncClientService extends SyncService {

	public static final String JNDI_NAME = "SyncClientService";

	/**
	 * The sync operation playing down/up the transactions that were not yet processed.
	 */
	public SyncClientReturnValues sync(SyncUserPreferences userPreferences);

	/**
	 * Every method here is also declared in the remote EJB interface, with an added user context
	 * parameter.
	 */
	public SyncMessageHeader transferDataInternal(SyncMessageHeader header);
	
	public SyncMessageHeader playDownInternal(SyncMessageHeader header);
	
	public boolean canContinue(boolean exclusive);
	
	public void setSyncContext(SyncContext syncContext);
	
	public void setMutexData(SyncMutexData mutexData);
	
	/**
	 * The boolean result reports the outcome of the acquire. The exclusive flag is passed through
	 * unchanged by the EJB layers.
	 */
	public boolean acquire(boolean exclusive);
	
	public void release();
	
}
