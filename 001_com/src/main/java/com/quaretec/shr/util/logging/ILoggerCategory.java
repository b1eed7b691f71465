package com.quaretec.shr.util.logging;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.Date;

/**
 * ILoggerCategory.java
 * Description: This interface describes a logger category
 *
 */
public interface ILoggerCategory {

    /*
     * Logging Levels supported for the Production Logger, notice the levels
     * are multiplied by 10,000
     */
    public static final int DEBUG = 10000;

    /**
     * Levels rise with severity in steps of 10000, from DEBUG 10000 to FATAL 50000, so a higher
     * number always means a more severe level.
     */
    public static final int INFO = 20000;

    public static final int WARN = 30000;

    public static final int ERROR = 40000;

    public static final int FATAL = 50000;

    public static final String DEFAULT_EXCEPTION_KEY = "DEFAULT_EXCEPTION_KEY";
    public static final String DEFAULT_RUNTIME_EXCEPTION_KEY = "DEFAULT_RUNTIME_EXCEPTION_KEY";


    public static final String EPNY_THREAD_NAME="EPNY_THREAD_NAME";

    /**
     * Returns the name of this logger category.
     * @return the name of this logger category.
     */
    String getName();

    /**
     * Returns the logging level for this logger category
     * @return the level
     */
    int getLevel();

    /**
     * Asserts that the given condition holds.
     *
     * @param condition -
     *            the condition to check
     * @param message -
     *            describes the condition
     */
    void assertCondition(boolean condition, String message);

    /**
     * Debug message logging
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param suggestedCategory -
     *            The category that should be logged
     */
    void debug(String messageKey, String message, long suggestedCategory);

    /**
     * These overloads take at most five positional arguments, matching the five argument columns
     * EpnyMessageRenderer writes. Beyond five, use the array form; the renderer drops any elements
     * past the fifth.
     */
    void debug(String messageKey, String message, long suggestedCategory, Object arg1);

    void debug(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2);

    void debug(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3);

    void debug(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4);

    void debug(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4, Object arg5);

    void debug(String messageKey, String message, long suggestedCategory,
               Object[] argArray);

    /**
     * bracketingId is rendered after the argument columns, or as a blank column when it is null.
     */
    void debug(String messageKey, String message, long suggestedCategory,
               Object[] argArray, String bracketingId);

    /**
     * Throwable logging for a given message
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param throwable -
     *            The Throwable Exception tracked in this category
     */
    void debug(String messageKey, String message, Throwable throwable);

    /**
     * The Throwable variants take no suggestedCategory.
     */
    void debug(String messageKey, String message, Throwable throwable,
               Object[] argArray);

    /**
     * Logs the given exception.
     *
     * @param exception -
     *            the exception to log
     */
    void debug(EpiException exception);

    /** Logs the given runtime exception. **/
    void debug(EpiRuntimeException exception);

    /**
     * Is debug logging enabled?
     */
    boolean isDebugEnabled();

    /**
     * Info message logging
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param suggestedCategory -
     *            The category that should be logged
     */
    void info(String messageKey, String message, long suggestedCategory);

    /**
     * suggestedCategory is a long bit set. LogMessage maps names to single bits, such as SQLSELECT
     * 1 and SQLINSERT 2, and ALLSQL is 15, the four SQL bits together. LogMessage uses 0 when no
     * category is given or the name is unknown.
     */
    void info(String messageKey, String message, long suggestedCategory, Object arg1);

    void info(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2);

    void info(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3);

    void info(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3, Object arg4);

    void info(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3, Object arg4, Object arg5);

    void info(String messageKey, String message, long suggestedCategory,
              Object[] argArray);

    void info(String messageKey, String message, long suggestedCategory,
              Object[] argArray, String bracketingId);

    /**
     * Throwable logging for a given message
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param throwable -
     *            The Throwable Exception tracked in this category
     */
    void info(String messageKey, String message, Throwable throwable);

    void info(String messageKey, String message, Throwable throwable,
              Object[] argArray);

    /**
     * Logs the given exception.
     *
     * @param exception -
     *            the exception to log
     */
    void info(EpiException exception);

    /** Logs the given runtime exception. **/
    void info(EpiRuntimeException exception);

    /**
     * Is info logging enabled?
     */
    boolean isInfoEnabled();

    /**
     * Warn message logging
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param suggestedCategory -
     *            The category that should be logged
     */
    void warn(String messageKey, String message, long suggestedCategory);

    void warn(String messageKey, String message, long suggestedCategory, Object arg1);

    void warn(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2);

    void warn(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3);

    void warn(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3, Object arg4);

    void warn(String messageKey, String message, long suggestedCategory, Object arg1,
              Object arg2, Object arg3, Object arg4, Object arg5);

    void warn(String messageKey, String message, long suggestedCategory,
              Object[] argArray);

    void warn(String messageKey, String message, long suggestedCategory,
              Object[] argArray, String bracketingId);

    /**
     * Throwable logging for a given message
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param throwable -
     *            The Throwable Exception tracked in this category
     */
    void warn(String messageKey, String message, Throwable throwable);

    void warn(String messageKey, String message, Throwable throwable,
              Object[] argArray);

    /**
     * Logs the given exception.
     *
     * @param exception -
     *            the exception to log
     */
    void warn(EpiException exception);

    /** Logs the given runtime exception. **/
    void warn(EpiRuntimeException exception);

    /**
     * Is warn logging enabled?
     */
    boolean isWarnEnabled();

    /**
     * Error message logging
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param suggestedCategory -
     *            The category that should be logged
     */
    void error(String messageKey, String message, long suggestedCategory);

    void error(String messageKey, String message, long suggestedCategory, Object arg1);

    void error(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2);

    void error(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3);

    void error(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4);

    void error(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4, Object arg5);

    void error(String messageKey, String message, long suggestedCategory,
               Object[] argArray);

    void error(String messageKey, String message, long suggestedCategory,
               Object[] argArray, String bracketingId);

    /**
     * Throwable logging for a given message
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param throwable -
     *            The Throwable Exception tracked in this category
     */
    void error(String messageKey, String message, Throwable throwable);

    void error(String messageKey, String message, Throwable throwable,
               Object[] argArray);

    /**
     * Logs the given exception.
     *
     * @param exception -
     *            the exception to log
     */
    void error(EpiException exception);

    /** Logs the given runtime exception. **/
    void error(EpiRuntimeException exception);

    /**
     * Is error logging enabled?
     */
    boolean isErrorEnabled();

    /**
     * Fatal message logging
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param suggestedCategory -
     *            The category that should be logged
     */
    void fatal(String messageKey, String message, long suggestedCategory);

    void fatal(String messageKey, String message, long suggestedCategory, Object arg1);

    void fatal(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2);

    void fatal(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3);

    void fatal(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4);

    void fatal(String messageKey, String message, long suggestedCategory, Object arg1,
               Object arg2, Object arg3, Object arg4, Object arg5);

    void fatal(String messageKey, String message, long suggestedCategory,
               Object[] argArray);

    void fatal(String messageKey, String message, long suggestedCategory,
               Object[] argArray, String bracketingId);

    /**
     * Throwable logging for a given message
     *
     * @param messageKey -
     *            Ideally - <MODULE>_<MSG_ID>_<MsgExp KeyName>
     * @param message -
     *            Message to be logged
     * @param throwable -
     *            The Throwable Exception tracked in this category
     */
    void fatal(String messageKey, String message, Throwable throwable);

    void fatal(String messageKey, String message, Throwable throwable,
               Object[] argArray);

    /**
     * Logs the given exception.
     *
     * @param exception -
     *            the exception to log
     */
    void fatal(EpiException exception);

    /** Logs the given runtime exception. **/
    void fatal(EpiRuntimeException exception);

    /**
     * Is fatal logging enabled?
     */
    boolean isFatalEnabled();
    
    /**
     * Check if the a message of given priority would be logged by this logger.
     * @return true if a message of the given priority level would result in logging, false otherwise.
     */
    public boolean isEnabledFor(int priority);


	/**
	 * Unlike the level methods, priority, timestamp, thread name, location text and sequence id
	 * are all passed in by the caller rather than supplied by the method.
	 */
	void log(int priority, String messageKey, String message, long suggestedCategory, Object [] argArray, Date logDate, String threadName, String locationInfo, String sequenceId);
	
	/**
	 * Logs an exception at the given priority, with the timestamp, category name, credentials and
	 * client data all supplied by the caller.
	 */
	void logEpiException(int priority, EpiException serverScriptEx, Date logDate, String loggerCategory, String credentials, String clientData);
	
	/**
	 * Same as the overload above, for runtime exceptions.
	 */
	void logEpiException(int priority, EpiRuntimeException epismethException, Date logDate, String loggerCategory, String credentials, String clientData);

	int getLogLevel();

	void setLevel(int level);
	
}
