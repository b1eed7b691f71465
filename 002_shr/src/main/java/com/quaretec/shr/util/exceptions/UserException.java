/*
 * Checked exception meant for display to users. It carries an error name, an optional message and
 * arguments, a message-type tag and an optional object id, and it produces a localized text for a
 * given locale. Its constructors hand the error data to the superclass. The variants that take an
 * int also replace the default message type.
 */
package com.quaretec.shr.util.exceptions;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;

public class UserException extends EpiException implements UserExceptionInterface {
	/**
	 * Possible message-type values; the constructors accept any int and do not check it against
	 * these.
	 */
	public static final int MESSAGE_TYPE_DEFAULT = 0;
	public static final int MESSAGE_TYPE_CAUSE = 1;
	public static final int MESSAGE_TYPE_RECOVERY = 2;

	private int messageType;

	{
		messageType = MESSAGE_TYPE_DEFAULT;
	}

	public UserException(String a_errorName, Object[] errorArguments) {
		super(a_errorName, null, errorArguments);
	}

	public UserException(String a_errorName, String msg, Object[] errorArguments) {
		super(a_errorName, msg, errorArguments);
	}

	public UserException(String a_errorName, String a_errorMessage) {
		super(a_errorName, a_errorMessage);
	}

	public UserException(String a_errorName, String a_errorMessage, Throwable t) {
		super(a_errorName, a_errorMessage, t);
	}

	public UserException(String a_errorName, String a_errorMessage, Throwable t, Object[] errorArguments) {
		super(a_errorName, a_errorMessage, t, errorArguments);
	}

	public UserException(String a_errorName, Object[] errorArguments, int a_messageType) {
		super(a_errorName, null, errorArguments);
		messageType = a_messageType;
	}

	public UserException(String a_errorName, String msg, Object[] errorArguments, int a_messageType) {
		super(a_errorName, msg, errorArguments);
		messageType = a_messageType;
	}

	public UserException(String a_errorName, String a_errorMessage, int a_messageType) {
		super(a_errorName, a_errorMessage);
		messageType = a_messageType;
	}

	public UserException(String a_errorName, String a_errorMessage, Throwable t, int a_messageType) {
		super(a_errorName, a_errorMessage, t);
		messageType = a_messageType;
	}

	public UserException(
		String a_errorName,
		String a_errorMessage,
		Throwable t,
		Object[] errorArguments,
		int a_messageType) {
		super(a_errorName, a_errorMessage, t, errorArguments);
		messageType = a_messageType;
	}

	/*
	* The objectId associates exception to the particular object
	*
	*/
	private GUID objectId;

	public GUID getObjectId() {
		return objectId;
	}

	public void setObjectId(GUID objectId) {
		this.objectId = objectId;
	}

	/**
	 * Passes the locale with the error name, message and arguments to StringDisplay.getText. The
	 * message is null when the exception was built by a constructor that passed null.
	 */
	public String getLocalizedMessage(Locale locale) {
		return StringDisplay.getText(locale, getErrorName(), getErrorMessage(), getErrorArguments());
	}
}
