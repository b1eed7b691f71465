package com.calravio.cs.util.exception;

import com.calravio.cs.util.internationalization.StringDisplay;

import java.util.Locale;

/**
 * A message meant for the user, chained into an SSAException by
 * SSAException.addUserMessage. The message type tells a plain message (0)
 * from a cause (1) or a recovery hint (2).
 */
public class UserException extends SSAException
{
	private int messageType;

	public UserException(String a_errorName, String a_errorMessage, Throwable t,
			Object[] errorArguments, int a_messageType)
	{
		super(a_errorName, a_errorMessage, 0, t, errorArguments);
		messageType = a_messageType;
	}

	/**
	 * Looks up the text for the given locale by error name, passing the stored
	 * message and arguments to StringDisplay.
	 */
	public String getLocalizedMessage(Locale locale)
	{
		return StringDisplay.getText(locale, getErrorName(), getErrorMessage(), getErrorArguments());
	}
}
