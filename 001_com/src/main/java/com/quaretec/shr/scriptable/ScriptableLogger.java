/*
 * Lets workflow scripts write to the application log. Each of the five static methods takes a
 * message string and logs it at its own level under the JAVASCRIPT category, passing the text as
 * the single placeholder argument of a fixed message.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import org.mozilla.javascript.ScriptableObject;

/**
 * The class is used to do logging.
 */

public class ScriptableLogger extends ScriptableObject {

    private static ILoggerCategory _log           = LoggerFactory
	    .getInstance(ScriptableLogger.class);

    /**
     * Names of the five static logging methods below, one entry per level.
     */
    public static String[]         js_methods     = { "debug", "info", "error", "warn",
	"fatal"                                      };

    public ScriptableLogger() {
    }

    public static void debug(String msg) {
	_log.debug("LOG_JS_DEBUG_MESSAGE", "The Javascript Debug Message is : {0}.",
			SuggestedCategory.JAVASCRIPT, new Object[] { msg });
    }

    public static void info(String msg) {
	_log.info("LOG_JS_INFO_MESSAGE", "The Javascript Info Message is : {0}.",
			SuggestedCategory.JAVASCRIPT, new Object[] { msg });
    }

    public static void warn(String msg) {
	_log.warn("LOG_JS_WARN_MESSAGE", "The Javascript Warning Message is : {0}.",
			SuggestedCategory.JAVASCRIPT, new Object[] { msg });
    }

    public static void error(String msg) {
	// Error and fatal messages use EXP_ keys, while the lower levels use LOG_ keys.
	_log.error("EXP_JS_ERROR_MESSAGE", "The Javascript Error Message is : {0}.",
			SuggestedCategory.JAVASCRIPT, new Object[] { msg });
    }

    public static void fatal(String msg) {
	_log.fatal("EXP_JS_FATAL_MESSAGE", "The Javascript Fatal Message is : {0}.",
			SuggestedCategory.JAVASCRIPT, new Object[] { msg });
    }

    public String getClassName() {
	return "ScriptableLogger";
    }

}
