package com.calravio.cs.util.logging;

/**
* A logger for key messages. Messages are logged at info level to the
* "EpnyCriticalMessage" category, wrapped in "### " and " ###".
* 
* <P>
* Usage Example:
* 
* <pre>
 * Example: SSACriticalMessage.log(&quot;epncomm&quot;, ex.getMessage());
 * </pre>
 * 
 * </P>
 *  
 */

public class SSACriticalMessage
{
    /**
     * Created when the class loads. Whether this is a server logger or the no-op client logger
     * depends on shared.root at that moment.
     */
    private static ILoggerCategory _logCM = LoggerFactory
            .getInstance("EpnyCriticalMessage");

    private static String prefix = "### ";

    private static String suffix = " ###";

    /**
     * Logs a simple info message with the suggestedCategory.
     * 
     * @param	key messsage key identifier
     * @param	message message content or textkey for looking up a message
     * @param	suggestedCat a 32 bits long value containing information like
     *                 Category of the message, which product is logging, etc. We
     *                 take This as a recomendation, good as hint, but we
     *                 reserve the right to use our own logic to determine This
     *                 information.
     */
    public static void log(String key, String message, long suggestedCat)
    {
        // The markers wrap the text, so "started" is passed as "### started ###".
        _logCM.info(key, prefix + message + suffix, suggestedCat);
    }

    /**
     * Logs a simple info message using the suggestedCategory value of 0.
     * 
     * @param	key messsage key identifier
     * @param	message message content or textkey for looking up a message
     */
    public static void log(String key, String message)
    {
        // Same as the three-argument form with a suggested category of 0.
        _logCM.info(key, prefix + message + suffix, 0);
    }

    /**
     * Logs an info message with formatting parameters.
     * 
     * @param	key messsage key identifier
     * @param	message message content or textkey for looking up a message
     * @param	args for message formatting.
     */
    public static void log(String key, String message, Object[] args)
    {
        // Arguments go to the Object[] info overload with a suggested category of 0.
        _logCM.info(key, prefix + message + suffix, 0, args);
    }

    /**
     * Logs an info message with formatting parameters.
     * 
     * @param	key message key identifier
     * @param	message message content or textkey for looking up a message
     * @param	args for message formatting.
     */
    public static void log(String key, String message, String[] args)
    {
        // The cast selects the Object[] overload. Without it, this call would resolve to this same
        // method and recurse.
        log(key, message, (Object[]) args);
    }

    /**
     * 
     * @param	key message key identfier
     * @param	message message content or textkey for looking up a message
     * @param	firstArg for message formatting.
     */
    public static void log(String key, String message, String firstArg)
    {
        // A single argument is wrapped in a one-element array. A null firstArg gives an array
        // holding null.
        log(key, message, new Object[] { firstArg });
    }

    /**
     * 
     * Logs an info message with an empty message key.
     * 
     * @param	message message text.
     */
    public static void log(String message)
    {
        // Logged with category 0, like log(key, message).
        _logCM.info("", prefix + message + suffix, 0);
    }

    /**
     * 
     * Logs an error message with an exception.
     * 
     * @param messageKey message key identifier
     * @param message message content or textkey for looking up a message
     * @param	t the exception object.
     */
    public static void error(String messageKey, String message, Throwable t)
    {
        // Unlike the log methods, the text is not wrapped in the markers, and the message goes at
        // error level.
        _logCM.error(messageKey, message, t);
    }
}
