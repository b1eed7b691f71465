package com.quaretec.shr.data.error;

/**
 * Exception occurring when a unit of work is used after it has been committed.
 */
public class UnitOfWorkErrorAfterCommitException extends UnitOfWorkException {
	public UnitOfWorkErrorAfterCommitException(String errorCode, String msg, Object[] args, Throwable[] children) {
		super(errorCode, msg, args, children);
	}

	public UnitOfWorkErrorAfterCommitException(String errorCode, String msg, Object[] args, Throwable th) {
		super(errorCode, msg, args, th);
	}

	/**
	 * This wraps th under UnitOfWorkException's generic code and message, not a commit-specific
	 * one.
	 */
	public UnitOfWorkErrorAfterCommitException(Throwable th) {
	    super(th);
	}
}
