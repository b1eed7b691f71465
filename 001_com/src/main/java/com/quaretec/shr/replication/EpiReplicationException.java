/*
 * Replication-specific subtype of EpiException that adds no fields or logic: each of its eight
 * constructors hands its arguments unchanged to the EpiException constructor of the same shape.
 * Arguments always come as name and message, then optionally a long category, a Throwable cause
 * and an Object[] of message arguments, in that order.
 */
package com.quaretec.shr.replication;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiReplicationException extends EpiException
{

	public EpiReplicationException(String a_errorName, String a_ErrorMessage) {
		super(a_errorName, a_ErrorMessage);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
		super(a_errorName, a_ErrorMessage, throwable);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, throwable, errorArguments);
	}

	/**
	 * A bare null third argument matches both this and the three-argument Throwable constructor,
	 * so the compiler rejects the call; cast the null to pick one.
	 */
	public EpiReplicationException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, errorArguments);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
	}

	public EpiReplicationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
	}

}
