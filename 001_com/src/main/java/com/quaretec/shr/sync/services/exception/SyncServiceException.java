package com.quaretec.shr.sync.services.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * EpiException subclass for errors raised by sync services.
 */
public class SyncServiceException extends EpiException {

	/**
	 * @param errCode
	 * @param msg
	 * @param args
	 */
	public SyncServiceException(String errCode, String msg, String[] args) {
		super(errCode, msg, SuggestedCategory.SYNCHRONIZATION, args);
	}

	/**
	 * @param errCode
	 * @param msg
	 * @param t
	 * @param args
	 */
	public SyncServiceException(String errCode, String msg, Throwable t, String[] args) {
		super(errCode, msg, SuggestedCategory.SYNCHRONIZATION, t, args);
	}

	public SyncServiceException(String errCode, String msg, Throwable t) {
		super(errCode, msg, SuggestedCategory.SYNCHRONIZATION, t);
	}

	public SyncServiceException(Throwable t, String replica, String serviceName) {
		// The replica fills {0} and the service name fills {1}, so the message shows the service
		// first.
		this("EXP_SYNC_SERVICE","Error running service <{1}> at replica <{0}>.",t, new String[] { replica, serviceName });
	}

	public SyncServiceException(String replica, String serviceName) {
		// The cast selects the Throwable constructor above; the cause is null.
		this((Throwable) null, replica, serviceName);
	}

}
