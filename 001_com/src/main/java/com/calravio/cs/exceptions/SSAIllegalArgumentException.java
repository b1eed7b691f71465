package com.calravio.cs.exceptions;

/**
 * Thrown when an argument to a method is illegal or inappropriate, or when 
 * an argument is the wrong type for a particular purpose.  Argument processing
 *  is the responsibility of the Component creator.
 *  
 */
public class SSAIllegalArgumentException extends GenRuntimeException
{
	/**
	 * Constructor for SSAIllegalArgumentException.
	 */
	public SSAIllegalArgumentException()
	{
		// Resolves to the cause constructor with a null cause, so unlike super() this logs at
		// construction.
		super(null);
	}

	/**
	 * SSAIllegalArgumentException Constructor for identifying the parameter 
	 * method where exception occured.
	 * @param parameter
	 * @param function
	 * @param objectType
	 */
	public SSAIllegalArgumentException( final String  parameter
	                                   ,final String function
	                                   ,final String objectType )
	{
		super(null, parameter, function, objectType );
	}

	/**
	 * SSAIllegalArgumentException Constructor Does not identify
	 * the method where exception occurred.
	 * @param parameter
	 * @param objectType
	 */
	public SSAIllegalArgumentException( final String  parameter
	                                   ,final String objectType )
	{
		// Shares the message key with the three-argument form, so objectType fills the slot that
		// form gives to function.
		super( null, parameter, objectType );
	}

}
