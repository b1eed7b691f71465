/*
 * Base exception for queue errors. Each constructor passes its arguments unchanged to the matching
 * EpiException constructor, so every queue exception carries an error name and a message template,
 * and may also carry a suggested logging category, a cause and an argument array.
 */
package com.quaretec.shr.util.queue.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiQueuingException extends EpiException {

	public EpiQueuingException(String a_errorName, String a_ErrorMessage) {
		super(a_errorName, a_ErrorMessage);
	}

	public EpiQueuingException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
	}

	public EpiQueuingException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
		super(a_errorName, a_ErrorMessage, throwable);
	}

	public EpiQueuingException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
	}

	public EpiQueuingException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, errorArguments);
	}

	/**
	 * The subclasses in this package use this overload, passing arrays whose entries line up with
	 * the {0} and {1} markers in their message templates.
	 */
	public EpiQueuingException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
	}

	public EpiQueuingException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments) {
		super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
	}

}
