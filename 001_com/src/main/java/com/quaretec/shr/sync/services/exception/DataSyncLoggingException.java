package com.quaretec.shr.sync.services.exception;

import com.quaretec.shr.data.error.UnitOfWorkException;

/**
 * Replicated transaction manager (datasync logging)
 */
public class DataSyncLoggingException extends UnitOfWorkException {

	/**
	 * @param ex
	 */
	public DataSyncLoggingException(Throwable ex){
		// Uses a fixed error code and message, with no message arguments, and keeps the given
		// cause.
		this("EXP_DATASYNCLOGGINGEXCEPTION","Error occurred during sync logging.",null,ex);
	}

	public DataSyncLoggingException(String errorCode, String msg) {
		super(errorCode, msg);
			}

	/**
	 * Constructor method.
	 * @param errorCode
	 * @param msg
	 * @param args
	 * @param ex
	 */
	public DataSyncLoggingException(String errorCode, String msg, Object[] args,Throwable ex) {
		super(errorCode, msg, args,ex);
	}
}
