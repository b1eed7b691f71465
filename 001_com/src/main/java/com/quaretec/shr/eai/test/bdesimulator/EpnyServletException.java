/*
 * An exception for servlet errors; every constructor funnels into the one taking an error code, a
 * pattern, arguments and a cause, which builds the message with MessageFormat.
 */
package com.quaretec.shr.eai.test.bdesimulator;

import java.text.MessageFormat;

public class EpnyServletException extends Exception {
	/**
	 * Uses the default error code and a generic message
	 */
	public EpnyServletException(Throwable ex) {
		// The message becomes EAI Error: The following exception occurred, followed by CRLF and
		// the cause's message.
		this("DEFAULT_EAI_ERROR","EAI Error: {0}",new Object[]{"The following exception occurred"},ex);
	}

	/**
	 * Default Error Code
	 */
	public EpnyServletException(String msg) {
		this("DEFAULT_EAI_ERROR","EAI Error: {0}",new Object[]{msg});
	}
	
	public EpnyServletException(String errorCode,String msg) {
		this(errorCode,"EAI Error: {0}",new Object[]{msg});
	}
	
	/**
	 * Default Error Code
	 */
	public EpnyServletException(String msg,Throwable ex,Object[] args) {
		this("DEFAULT_EAI_ERROR","EAI Error: {0}",new Object[]{msg},ex);
	}

	public EpnyServletException(String errorCode,String msg,Throwable ex) {
		this(errorCode,"EAI Error: {0}",new Object[]{msg},ex);
	}
	
	public EpnyServletException(String errorCode,String msg,Object[] args,Throwable ex) {
		// Example: msg disk full passed through the two-string constructor gives EAI Error: disk
		// full. With a cause, a CRLF and the cause's getMessage text follow, and the cause is kept
		// for getCause.
		super(ex == null ? MessageFormat.format(msg, args) : MessageFormat.format(msg, args) + "\r\n" + ex.getMessage(), ex);
	}

	/**
	 * Here msg is the MessageFormat pattern itself, so its {n} placeholders and single quotes are
	 * interpreted; the other constructors pass msg only as an argument.
	 */
	public EpnyServletException(String errorCode,String msg,Object[] args) {
		this(errorCode,msg,args,null);
	}
	
}
