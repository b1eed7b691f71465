package com.quaretec.shr.dbl.exception;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Carries an error name and message with no cause.
 */
public class EpiCancelProcessingException extends EpiException
{
	public EpiCancelProcessingException(String a_errorName, String a_ErrorMessage)
	{
		super(a_errorName, a_ErrorMessage,
			137438953472L,null,null);	
	}
}
