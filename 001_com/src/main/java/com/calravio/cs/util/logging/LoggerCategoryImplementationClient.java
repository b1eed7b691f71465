package com.calravio.cs.util.logging;

import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.exception.SSARuntimeException;

import java.util.Date;

/**
 * A logger that does nothing.
 * 
 * <P>
 * This class is used when not running as a server; every logging call is
 * ignored and every level is reported as disabled. Usage is done via the
 * ILoggerCategory interface.
 * </P>
 *  
 */

class LoggerCategoryImplementationClient implements ILoggerCategory
{

    /**
     * This constructor is for internal use of this package.
     * 
     * @param	a_Class a Class reference, used as category name
     *  
     */
    LoggerCategoryImplementationClient(Class a_Class)
    {

    }

    /**
     * This constructor is for internal use of this package.
     * 
     * @param	a_Name the category name
     *  
     */
    LoggerCategoryImplementationClient(String a_Name)
    {

    }

    /**
     * No category is kept by this class, and both constructors discard their argument. Callers
     * must therefore accept a null name from every logger built when not running as a server.
     */
    public String getName()
    {
        return null;
    }

    public int getLevel()
    {
        // -1 means no level is held. setLevel ignores its argument, so this value never changes
        // for the life of the object.
        return -1;
    }
    
    /**
     * @return void
     * @param assertion
     *            boolean - expression to evaluate
     * @param Message
     *            String - error message if assertion is false
     */
    public void assertCondition(boolean assertion, String Message)
    {

    }

    /**
     * Logs a debugging message
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  bundle. Use this method as a convenient way to show the
     *                  developer which message to log in the cases where messages
     *                  are being developed. A null value is accepted.
     * @param	suggestedCategory a 32 bits long value containing information like
     *                 Category of the message, which product is logging, etc. We take
     *                 this as a recommendation from the caller, good as hint, but we
     *                 reserve the right to use our own logic to determine this
     *                 information. This param is OR with the suggested level value
     */

    public void debug(String messageKey, String message, long suggestedCategory)
    {

    }

    /**
     * Logs a debugging message using one argument for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     */
    public void debug(String messageKey, String message,
            long suggestedCategory, Object arg1)
    {

    }

    /**
     * Logs a debugging message using two arguments for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     * @param message
     *            message text
     * @param suggestedCategory
     *            a 32 bits long value containing information like Category of
     *            the message, which product is logging, etc. We take this as a
     *            recommendation from the caller, good as hint, but we reserve
     *            the right to use our own logic to determine this information.
     *            This param is OR with the suggested level value
     * @param arg1
     *            argument 1
     * @param arg2
     *            argument 2
     */
    public void debug(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 3 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param	arg2 message argument number 2
     * @param	arg3 message argument number 3
     *  
     */

    public void debug(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 4 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     *  
     */
    public void debug(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     * @param arg5
     *            message argument number 5
     *  
     */

    public void debug(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isDebugEnabled.
     *  
     */

    public void debug(String messageKey, String message,
            long suggestedCategory, Object[] args)
    {

    }

    /**
     * Logs a debug message with a messageBracketingID as a parameter
     * 
     * @param messageKey
     *            key to properties file.
     * @param	message message text.
     * @param	suggestedCategory the suggested log category.
     * @param	args for message formatting.
     * @param	bracketingId to assist contects between the customer and the
     *                support team.
     */
    public void debug(String messageKey, String message,
            long suggestedCategory, Object[] args, String bracketingId)
    {

    }

    /**
     * Logs a debugging message with an exception
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void debug(String messageKey, String message, Throwable t)
    {

    }

    /**
     * Logs a debugging message with an exception and arguments for formatting
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void debug(String messageKey, String message, Throwable t,
            Object[] args)
    {

    }

    /**
     * Logs a debugging exception
     * 
     * @param	t the exception object
     */
    public void debug(SSAException t)
    {

    }

    /**
     * Logs a debugging exception
     * 
     * @param	t the exception object
     */
    public void debug(SSARuntimeException t)
    {

    }

    /**
     * @return boolean
     */
    public boolean isDebugEnabled()
    {

        // Always false. Callers that check this first skip building their argument arrays. None of
        // the debug overloads here read their arguments, so a null args array passes through
        // without effect.
        return false;
    }

    /**
     * @return void
     * @param messageKey
     *            String
     * @param suggestedCategory
     *            long
     */
    public void info(String messageKey, String message, long suggestedCategory)
    {

    }

    /**
     * Logs an info message using one argument for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     */
    public void info(String messageKey, String message, long suggestedCategory,
            Object arg1)
    {

    }

    /**
     * Logs an info message using two arguments for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     * @param message
     *            message text
     * @param suggestedCategory
     *            a 32 bits long value containing information like Category of
     *            the message, which product is logging, etc. We take this as a
     *            recommendation from the caller, good as hint, but we reserve
     *            the right to use our own logic to determine this information.
     *            This param is OR with the suggested level value
     * @param arg1
     *            argument 1
     * @param arg2
     *            argument 2
     */
    public void info(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 3 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param	arg2 message argument number 2
     * @param	arg3 message argument number 3
     *  
     */

    public void info(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 4 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     *  
     */
    public void info(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3, Object arg4)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     * @param arg5
     *            message argument number 5
     *  
     */

    public void info(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isInfoEnabled.
     *  
     */

    public void info(String messageKey, String message, long suggestedCategory,
            Object[] args)
    {

    }

    /**
     * Logs an info message with a messageBracketingID as a parameter
     * 
     * @param messageKey
     *            key to properties file.
     * @param	message message text.
     * @param	suggestedCategory the suggested log category.
     * @param	args for message formatting.
     * @param	bracketingId to assist contects between the customer and the
     *                support team.
     */
    public void info(String messageKey, String message, long suggestedCategory,
            Object[] args, String bracketingId)
    {

    }

    /**
     * Logs an info message with an exception
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void info(String messageKey, String message, Throwable t)
    {

    }

    /**
     * Logs an info message with an exception and arguments for formatting
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void info(String messageKey, String message, Throwable t,
            Object[] args)
    {

    }

    /**
     * Logs an info exception
     * 
     * @param	t the exception object
     */
    public void info(SSAException t)
    {

    }

    /**
     * Logs an info exception
     * 
     * @param	t the exception object
     */
    public void info(SSARuntimeException t)
    {

    }

    /**
     * @return boolean
     */
    public boolean isInfoEnabled()
    {
        // Always false, like isDebugEnabled. Every info overload above ignores its input,
        // including the exception forms.
        return false;
    }

    /**
     * @return void
     * @param messageKey
     *            String
     * @param suggestedCategory
     *            long
     */
    public void warn(String messageKey, String message, long suggestedCategory)
    {

    }

    /**
     * Logs a warn message using one argument for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     */
    public void warn(String messageKey, String message, long suggestedCategory,
            Object arg1)
    {

    }

    /**
     * Logs a warn message using two arguments for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     * @param message
     *            message text
     * @param suggestedCategory
     *            a 32 bits long value containing information like Category of
     *            the message, which product is logging, etc. We take this as a
     *            recommendation from the caller, good as hint, but we reserve
     *            the right to use our own logic to determine this information.
     *            This param is OR with the suggested level value
     * @param arg1
     *            argument 1
     * @param arg2
     *            argument 2
     */
    public void warn(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 3 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param	arg2 message argument number 2
     * @param	arg3 message argument number 3
     *  
     */

    public void warn(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 4 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     *  
     */
    public void warn(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3, Object arg4)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     * @param arg5
     *            message argument number 5
     *  
     */

    public void warn(String messageKey, String message, long suggestedCategory,
            Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isWarnEnabled.
     *  
     */

    public void warn(String messageKey, String message, long suggestedCategory,
            Object[] args)
    {

    }

    /**
     * Logs a warn message with a messageBracketingID as a parameter
     * 
     * @param messageKey
     *            key to properties file.
     * @param	message message text.
     * @param	suggestedCategory the suggested log category.
     * @param	args for message formatting.
     * @param	bracketingId to assist contects between the customer and the
     *                support team.
     */
    public void warn(String messageKey, String message, long suggestedCategory,
            Object[] args, String bracketingId)
    {

    }

    /**
     * Logs a warn message with an exception
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void warn(String messageKey, String message, Throwable t)
    {

    }

    /**
     * Logs a warn message with an exception and arguments for formatting
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void warn(String messageKey, String message, Throwable t,
            Object[] args)
    {

    }

    /**
     * Logs a warn exception
     * 
     * @param	t the exception object
     */
    public void warn(SSAException t)
    {

    }

    /**
     * Logs a warn exception
     * 
     * @param	t the exception object
     */
    public void warn(SSARuntimeException t)
    {

    }

    /**
     * @return boolean
     */
    public boolean isWarnEnabled()
    {
        // Always false. Warn messages and exceptions passed to this logger are discarded.
        return false;
    }

    /**
     * @return void
     * @param messageKey
     *            String
     * @param suggestedCategory
     *            long
     */
    public void error(String messageKey, String message, long suggestedCategory)
    {

    }

    /**
     * Logs a error message using one argument for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     */
    public void error(String messageKey, String message,
            long suggestedCategory, Object arg1)
    {

    }

    /**
     * Logs a error message using two arguments for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     * @param message
     *            message text
     * @param suggestedCategory
     *            a 32 bits long value containing information like Category of
     *            the message, which product is logging, etc. We take this as a
     *            recommendation from the caller, good as hint, but we reserve
     *            the right to use our own logic to determine this information.
     *            This param is OR with the suggested level value
     * @param arg1
     *            argument 1
     * @param arg2
     *            argument 2
     */
    public void error(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 3 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param	arg2 message argument number 2
     * @param	arg3 message argument number 3
     *  
     */

    public void error(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 4 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     *  
     */
    public void error(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     * @param arg5
     *            message argument number 5
     *  
     */

    public void error(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isErrorEnabled.
     *  
     */

    public void error(String messageKey, String message,
            long suggestedCategory, Object[] args)
    {

    }

    /**
     * Logs an error message with a messageBracketingID as a parameter
     * 
     * @param messageKey
     *            key to properties file.
     * @param	message message text.
     * @param	suggestedCategory the suggested log category.
     * @param	args for message formatting.
     * @param	bracketingId to assist contects between the customer and the
     *                support team.
     */
    public void error(String messageKey, String message,
            long suggestedCategory, Object[] args, String bracketingId)
    {

    }

    /**
     * Logs a error message with an exception
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void error(String messageKey, String message, Throwable t)
    {

    }

    /**
     * Logs an error message with an exception and arguments for formatting
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void error(String messageKey, String message, Throwable t,
            Object[] args)
    {

    }

    /**
     * Logs a error exception
     * 
     * @param	t the exception object
     */
    public void error(SSAException t)
    {

    }

    /**
     * Logs a error exception
     * 
     * @param	t the exception object
     */
    public void error(SSARuntimeException t)
    {

    }

    /**
     * @return boolean
     */
    public boolean isErrorEnabled()
    {
        // Always false. Error messages are dropped here as well, so nothing at any level reaches
        // Log4j when not running as a server.
        return false;
    }

    /**
     * @param messageKey
     *            String
     * @param suggestedCategory
     *            long
     * @return void
     */
    public void fatal(String messageKey, String message, long suggestedCategory)
    {

    }

    /**
     * Logs a Fatal message using one argument for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     */
    public void fatal(String messageKey, String message,
            long suggestedCategory, Object arg1)
    {

    }

    /**
     * Logs a Fatal message using two arguments for formatting
     * 
     * @param messageKey
     *            the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *            resource bundle
     * @param message
     *            message text
     * @param suggestedCategory
     *            a 32 bits long value containing information like Category of
     *            the message, which product is logging, etc. We take this as a
     *            recommendation from the caller, good as hint, but we reserve
     *            the right to use our own logic to determine this information.
     *            This param is OR with the suggested level value
     * @param arg1
     *            argument 1
     * @param arg2
     *            argument 2
     */
    public void fatal(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 3 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param	arg2 message argument number 2
     * @param	arg3 message argument number 3
     *  
     */

    public void fatal(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log 4 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     *  
     */
    public void fatal(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param message
     *            message text (this serves as an easy way to identify the
     *            messages while in development).
     * @param suggestedCategory
     *            Log4j levels and categories.
     * @param arg1
     *            message argument number 1
     * @param arg2
     *            message argument number 2
     * @param arg3
     *            message argument number 3
     * @param arg4
     *            message argument number 4
     * @param arg5
     *            message argument number 5
     *  
     */

    public void fatal(String messageKey, String message,
            long suggestedCategory, Object arg1, Object arg2, Object arg3,
            Object arg4, Object arg5)
    {

    }

    /**
     * Formatter for Arguments and Activity Logging, it can log up to 5 messages
     * arguments.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isFatalEnabled.
     *  
     */

    public void fatal(String messageKey, String message,
            long suggestedCategory, Object[] args)
    {

    }

    /**
     * Logs a fatal message with a messageBracketingID as a parameter
     * 
     * @param messageKey
     *            key to properties file.
     * @param	message message text.
     * @param	suggestedCategory the suggested log category.
     * @param	args for message formatting.
     * @param	bracketingId to assist contects between the customer and the
     *                support team.
     */
    public void fatal(String messageKey, String message,
            long suggestedCategory, Object[] args, String bracketingId)
    {

    }

    /**
     * Logs a fatal message with an exception
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void fatal(String messageKey, String message, Throwable t)
    {

    }

    /**
     * Logs a fatal message with an exception and arguments for formatting
     * 
     * @param	messageKey the key for internationalization e.g. "INT_OBJECT_EXIST" in
     *                  resource bundle
     * @param	message message text to use if the key doesn't exist in the resource
     *                  whatever message.
     */
    public void fatal(String messageKey, String message, Throwable t,
            Object[] args)
    {

    }

    /**
     * Logs a fatal exception
     * 
     * @param	t the exception object
     */
    public void fatal(SSAException t)
    {

    }

    /**
     * Logs a Fatal exception
     * 
     * @param	t the exception object
     */
    public void fatal(SSARuntimeException t)
    {

    }

    /**
     * @return boolean
     */
    public boolean isFatalEnabled()
    {
        // Always false. Even fatal messages and exceptions are discarded by this logger.
        return false;
    }

    /**
     * @param a_level
     *            int
     * @return boolean
     */
    public boolean isEnabledFor(int a_level)
    {
        // False for every a_level, including values that match no known level. This keeps it in
        // line with the per-level checks, and log and logSSAException below also do nothing.
        return false;
    }

    /**
     * Logs a message at the given level with its event details.
     * 
     * @param messageKey
     *            key to identify the message in the message catalog
     * @param	message message text (this serves as an easy way to identify the
     *                  messages while in development).
     * @param	suggestedCategory Log4j levels and categories.
     * @param	args message arguments. This array should not be null unless
     *               previously verify if isEnabledFor.
     *  
     */
    public void log(int a_level, String messageKey, String message,
            long suggestedCategory, Object[] args, Date eventTime,
            String ThreadName, String SessionID, String UserID)
    {

    }

    /**
     * Logs a SSAException message at the given level. The SSAException may
     * provide the messageKey, messageText and messageBracketingID
     * 
     * @param	arg1 the exception object
     */
    public void logSSAException(int a_level, SSAException arg1,
            Date eventTime, String ThreadName, String SessionID, String UserID)
    {

    }

    /**
     * Logs a SSARuntimeException message at the given level. The exception
     * may provide the messageKey, messageText and messageBracketingID
     * 
     * @param	arg1 the exception object
     */
    public void logSSAException(int a_level, SSARuntimeException arg1,
            Date eventTime, String ThreadName, String SessionID, String UserID)
    {

    }

    /**
     * @return int
     */
    public int getLogLevel()
    {
        // Returns the same -1 as getLevel. setLevel below stores nothing, so the two methods never
        // disagree.
        return -1;
    }

    /**
     * @return void
     * @param level
     *            int
     */
    public void setLevel(int level)
    {

    }

}
