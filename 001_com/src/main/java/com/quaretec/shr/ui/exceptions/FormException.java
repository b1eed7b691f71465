/*
 * User exception built from an error name and message arguments; the second constructor also
 * supplies explicit message text, and both pass everything to UserException.
 */
package com.quaretec.shr.ui.exceptions;

import com.quaretec.shr.util.exceptions.UserException;

public class FormException extends UserException
{
	public FormException (String a_errorName, Object[] errorArguments)
	{
		super (a_errorName, errorArguments);
	}


	public FormException (String a_errorName, String msg, Object[] errorArguments)
	{
		super (a_errorName, msg, errorArguments);
	}
}
