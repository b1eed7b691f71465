/*
 * Receives a throwable to log; SSAException.logException passes itself here.
 */
package com.calravio.cs.util.exception;

public interface IExceptionLogger
{
	public void logException(Throwable e);
}
