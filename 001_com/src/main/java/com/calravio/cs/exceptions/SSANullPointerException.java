package com.calravio.cs.exceptions;

/**
 * Thrown when an argument to a method is illegal or inappropriate, or when 
 * an argument is the wrong type for a particular purpose or if the argument passed 
 * in is null.
 *
 * Argument processing is the responsibility of the Component creator.
 *
 *
 */
public class SSANullPointerException extends GenRuntimeException
{
	/**
	 * SSANullPointerException constructor
	 * 
	 */
	private SSANullPointerException()
	{
		// Private, so every instance has the parameter name as its first insertion.
		super();
	}

	/**
	 * SSANullPointerException constructor
	 * 
	 * @param parameter
	 * @param objectType
	 */
	public SSANullPointerException(final String parameter,
			final String objectType)
	{
		// objectType lands in the second insertion, where the three-argument form puts methodName;
		// both share one message key.
		super(null, parameter, objectType);
	}

	/**
	 * SSANullPointerException constructor
	 * 
	 * @param parameter
	 * @param methodName
	 * @param objectType
	 */
	public SSANullPointerException(final String parameter,
			final String methodName, final String objectType)
	{
		super(null, parameter, methodName, objectType);
	}

}
