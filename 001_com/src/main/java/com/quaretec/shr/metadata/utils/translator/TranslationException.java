package com.quaretec.shr.metadata.utils.translator;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This exception is thrown when problems are encountered while
 * trying to translate information into a specific language (e.g., SQL).
 */

public class TranslationException extends EpiException
{
	/**
	 * Create a new TranslationException
	 * 
	 * @param errorName the error code
	 * @param msg A string description about the exception
	 * @param cause the underlying cause
	 */
	TranslationException( String errorName,String msg , Throwable cause)
	{
		// Package-private, so only this package creates it; errorName is a code such as
		// EXP_UNEXPECTEDPOOLERROR.
		super(errorName,msg,cause);
	}
}
