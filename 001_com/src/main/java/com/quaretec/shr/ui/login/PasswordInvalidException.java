package com.quaretec.shr.ui.login;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 *  Exception to be thrown if the password is not valid
 */

public class PasswordInvalidException
	extends EpiException
{
		
	public PasswordInvalidException()
	{
		super ("EXP_PASS_INVAL_EX", "password invalid");
	}
}
