package com.quaretec.shr.util.logging;

/**
 * This class is used to log messages that will always be logged.
 * <p> The log messages will always be logged independent of the log level.
 *
 */
public class EpnyCriticalMessage {

    /**
     * All critical messages go through the one category named EpnyCriticalMessage, so its log4j
     * settings decide whether they appear.
     */
    private static ILoggerCategory _logCM = LoggerFactory.getInstance("EpnyCriticalMessage");

    /**
     * Info messages are wrapped as "### text ###"; the error and warn methods pass their text
     * without these markers.
     */
    private static String prefix = "### ";

    private static String suffix = " ###";

    /**
     *
     * Log to the _logCM logger category the specified info severity messageKey, message, suggestedCategory
     *
     * @param messageKey -
     *                   the unique identifier for the message.
     * @param message -
     *                   the message to log.
     * @param suggestedCategory -
     *                   suggested category indicating how to log the message.
     */
    public static void log(String messageKey, String message, long suggestedCategory) {
        _logCM
                .info(messageKey, prefix+message+suffix, suggestedCategory);
    }

    /**
     * Logs with suggested category 0.
     */
    public static void log(String messageKey, String message) {

         _logCM
                .info(messageKey, prefix+message+suffix, 0);
    }

    public static void log(String messageKey, String message, Object[] args) {

    	 _logCM
		        .info(messageKey,
		              prefix+message+suffix, 0,
		              args);
    }

    public static void log(String messageKey, String message, String[] args) {

        // The cast selects the Object[] overload; without it this call would resolve to itself and
        // recurse without end.
        EpnyCriticalMessage.log(messageKey, message, (Object[])args);
    }

    public static void log(String messageKey, String message, String args) {

        // A single string argument becomes a one-element argument array.
        EpnyCriticalMessage.log(messageKey, message, new Object[]
                { args } );
    }

    public static void log(String message) {

        // Logged with an empty message key and suggested category 0.
        _logCM
                .info("", prefix+message+suffix, 0);
    }

    /**
     *
     * Log to the _logCM logger category the specified error message along with the Throwable .
     *
     * @param messageKey - the unique identifier for the message.
     * @param message - the message to log.
     * @param t - any Throwable class.
     */
    public static void error(String messageKey, String message, Throwable t) {

        _logCM.error(messageKey, message, t);
    }
    
    public static void error(String messageKey, String message) {

        // The 0 is widened to long and selects the suggestedCategory overload, not the Throwable
        // one.
        _logCM.error(messageKey, message, 0);
    }
    
    public static void warn(String messageKey, String message) {

        _logCM.warn(messageKey, message, 0);
    }
}
