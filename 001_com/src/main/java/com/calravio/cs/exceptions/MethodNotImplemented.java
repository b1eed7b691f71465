package com.calravio.cs.exceptions;

public class MethodNotImplemented extends GenRuntimeException
{
	/**
	 * Constructor for MethodNotImplemented.
	 */
	protected MethodNotImplemented()
	{
		super();
	}
	/**
	 * Constructor for MethodNotImplemented.
	 * @param method
	 */
	public MethodNotImplemented(String method)
	{
		// The method name is the sole message insertion; no cause is set.
		super(null, method );
	}
}
