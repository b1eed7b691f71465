/*
 * Static logging helpers over one logger category shared by all callers. The debug and warn
 * variants forward key, template and arguments unchanged, tagging each with METHOD_INVOCATION_DP.
 * trace adds a date and thread header, and errorLog hands the exception to the logger as is.
 */
package com.quaretec.shr.mi.shr;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;

public class MILogger
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(MILogger.class);

	private static String MI_TRACE_MSG = "MI_TRACE_MSG";
    /**
     * {0} receives the current date, {1} the current thread and {2} the caller's text.
     */
    private static String MI_TRACE_HEADER = "MI TRACING - {0} Thread: {1}\n{2}";

	public static String MI_DEFAULT_MESSAGE = "MI_DEFAULT_MESSAGE"; 

	public static void debugLogPrint(String messageKey, String message) {
		_log.debug(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP);
	}

	public static void debugLogPrint(String messageKey, String message, Object arg1) {
		_log.debug(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP, arg1);
	}
	
	public static void debugLogPrint(String messageKey, String message, Object arg1, Object arg2) {
		_log.debug(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP, arg1, arg2);
	}

	public static void debugLogPrint(String messageKey, String message, Object[] args) {
		_log.debug(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP, args);
	}
	
	public static void warnLogPrint(String messageKey, String message, Object arg1) {
		_log.warn(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP, arg1);
	}

	public static void warnLogPrint(String messageKey, String message, Object[] args) {
		_log.warn(messageKey, message, SuggestedCategory.METHOD_INVOCATION_DP, args);
	}

	public static void errorLog(EpiException error) {
		_log.error(error);
	}

    public static void trace(String msg) {
	    // The guard keeps the Date and Thread strings from being built when debug output is off.
	    // The category passed here is a fixed numeric literal rather than METHOD_INVOCATION_DP.
	    if (_log.isDebugEnabled()) {
		    _log.debug(MI_TRACE_MSG, MI_TRACE_HEADER,
			    38654705664L, new Date().toString(), Thread.currentThread().toString(), msg);  
	    }
    }

	/**
	 * Lets callers skip costly argument building.
	 */
	public static boolean isDebugEnabled() {
		return _log.isDebugEnabled();
	}
}
