package com.quaretec.shr.util.exceptions;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;

/**
 * Should be used for runtime exceptions that can be shown to the user.
 */
public class UserRuntimeException extends EpiRuntimeException implements UserExceptionInterface {

	public UserRuntimeException(String a_errorName, String errorMessage, Object[] errorArguments) {
		super(a_errorName, errorMessage, errorArguments);
	}

	public UserRuntimeException(String a_errorName, Object[] errorArguments) {
		super(a_errorName, null, errorArguments);
	}

	public UserRuntimeException(String a_errorName) {
		// Only the error name is passed on, with no message and no arguments.
		super(a_errorName, null);
	}

	/*
	* The objectId associates exception to the particular object
	*
	*/
	private GUID objectId = null;

	/**
	 * objectId stays null unless this is called.
	 */
	public void setObjectId(GUID objectId) {
		this.objectId = objectId;
	}

	/**
	 * Same lookup as UserException: error name, stored message and arguments for the given locale.
	 */
	public String getLocalizedMessage(Locale locale) {
		return StringDisplay.getText(locale, getErrorName(), getErrorMessage(), getErrorArguments());
	}
}
