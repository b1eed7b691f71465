/*
 * Static helpers that send debug messages to one shared logger, each tagged with
 * SuggestedCategory.EAI_DP. The debugLogPrint overloads pass a message key, pattern and arguments
 * straight through. trace adds a header with the current time and thread.
 */
package com.quaretec.shr.data.dp.eai;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;

/** 
 *	Class provided to ease debug logging in the EAI data processors
 */
public class EAIDPLogger
{
	/**
	 * Every method in this class delegates to this one logger.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(EAIDPLogger.class);

	private static String EAI_DP_TRACE_MSG = "EAI_DP_TRACE_MSG";
	/**
	 * {0}, {1} and {2} take the time, the thread and the caller's message, in the order trace
	 * passes them.
	 */
	private static String EAI_DP_TRACE_HEADER = "EAI DP TRACING - {0} Thread: {1}\n{2}";

	public static void debugLogPrint (String messageKey, String message)
	{
		_log.debug (messageKey, message, SuggestedCategory.EAI_DP);
	}

	public static void debugLogPrint (String messageKey, String message, Object arg1)
	{
		_log.debug (messageKey, message, SuggestedCategory.EAI_DP, arg1);
	}

	public static void debugLogPrint (String messageKey, String message, Object arg1, Object arg2)
	{
		_log.debug (messageKey, message, SuggestedCategory.EAI_DP, arg1, arg2);
	}

	public static void debugLogPrint (String messageKey, String message, Object[] args)
	{
		_log.debug (messageKey, message, SuggestedCategory.EAI_DP, args);
	}

	public static void trace (String msg)
	{
		// The guard avoids building the date and thread strings when debug output is off.
		if (_log.isDebugEnabled ())
		{
			_log.debug (EAI_DP_TRACE_MSG, EAI_DP_TRACE_HEADER, 34359738400L, new Date ().toString (), Thread.currentThread ().toString (), msg);
		}
	}

	public static boolean isDebugEnabled ()
	{
		return _log.isDebugEnabled ();
	}

}
