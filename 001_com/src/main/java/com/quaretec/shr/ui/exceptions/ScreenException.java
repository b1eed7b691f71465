/*
 * User exception built from an error name and its message arguments, passed unchanged to
 * UserException.
 */
package com.quaretec.shr.ui.exceptions;

import com.quaretec.shr.util.exceptions.UserException;

public class ScreenException extends UserException
{
	public ScreenException (String a_errorName, Object[] errorArguments)
	{
		super (a_errorName, errorArguments);
	}
}
