/*
 * Wraps a log4j logger so that callers log by message key, default text, numeric suggested
 * category and arguments, either directly or through EpiException and EpiRuntimeException objects.
 * Each public method for the five severities first checks whether its level is enabled. Only then
 * does it pack the arguments into an array and call a private log_* helper. That helper resolves
 * the text through getLogMessage, wraps the result with the key, category, arguments and optional
 * bracketing id in an EpnyMessage, and hands it to log4j. Methods taking exceptions pass the
 * exception an IExceptionLogger callback, and that callback does the actual logging. The log4j
 * logger is the only instance state, and it is set once in the constructor.
 */
package com.quaretec.shr.util.logging;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.IExceptionLogger;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;

/**
 *  Logger category backed by a log4j logger.
 */
class LoggerCategoryImplementation implements ILoggerCategory {

    /**
     * The wrapped log4j logger, assigned in either constructor and never replaced afterwards.
     * log4j keeps one Logger per name, so every wrapper built for the same class or name shares
     * this object, including its level.
     */
    private org.apache.log4j.Logger _cat = null;
    /**
     * Upper bound in characters for the resolved message text; getLogMessage keeps only the first
     * 1,000,000 characters of longer text. The field is static and not final, so any change made
     * at runtime applies to every instance at once.
     */
    protected static int MAX_MESSAGE_LENGTH = 1000000;

    /**
     * The logger is looked up by the class's name, so this constructor and the String one given
     * that same name reach the same log4j logger.
     */
    LoggerCategoryImplementation(Class clazz) {
        _cat = org.apache.log4j.Logger.getLogger(clazz);
    }

    LoggerCategoryImplementation(String name) {
        _cat = org.apache.log4j.Logger.getLogger(name);
    }

    public String getName() {
        return _cat.getName();
    }

    /**
     * Reads the level set directly on this logger, or the effective level inherited from ancestors
     * when none is set directly: the effective level, as getLogLevel gives it.
     */
    public int getLevel() {
        return getLogLevel();
    }

    /**
     * When the assertion is false, log4j logs the message at ERROR level as a plain string,
     * without an EpnyMessage wrapper, key or category. When it is true, nothing is logged.
     */
    public void assertCondition(boolean assertion, String message) {
        _cat.assertLog(assertion, message);
    }

    //======== Methods for logging in DEBUG severity level =========

    public void debug(String messageKey, String message, long suggestedCategory) {
        // Checking the level first means that, while DEBUG is off, no argument array is allocated
        // and no message lookup or formatting runs. Every public logging method below uses the
        // same guard-then-log pattern.
        if (_cat.isDebugEnabled()) {
            // With no arguments, a fresh zero-length array is passed down rather than null, so
            // formatting and EpnyMessage always receive an array.
            Object[] oa = prepareArgs();
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object arg1) {
        if (_cat.isDebugEnabled()) {
            // Each fixed-arity overload wraps its arguments in order. For example, debug(k, m, 7,
            // "a", null) produces the array {"a", null}, and the null element is kept.
            Object[] oa = prepareArgs(arg1);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4,arg5);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * The caller's array is passed down as it is, with no copy made here. A null array therefore
     * reaches getLogMessage and EpnyMessage as null, unlike the fixed-arity overloads, which
     * always build an array.
     */
    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object [] args) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = args;
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * Only the Object[] overloads accept a bracketing id. It travels to the five-argument
     * getEpnyMessage, whereas every other path puts null in that slot.
     */
    public void debug(String messageKey, String message, 
                    long suggestedCategory, Object [] args, String bracketingId) {
        if (_cat.isDebugEnabled()) {
            Object[] oa = args;
            log_debug(messageKey, message, suggestedCategory, oa, 
                    bracketingId);
        }
    }

    /**
     * Throwable overloads take no category argument, so the message is logged with suggested
     * category 0 and no arguments, and the throwable is attached so log4j can print its stack
     * trace.
     */
    public void debug(String messageKey, String message, Throwable throwable) {
        if (_cat.isDebugEnabled()) {
            log_debug(messageKey, message, 0, prepareArgs(), throwable);
        }
    }

    /**
     * The error arguments are used as given, including null; only the category is fixed at 0.
     */
    public void debug(String messageKey, String message, 
                    Throwable throwable, Object [] errorArgs) {
        if (_cat.isDebugEnabled())
        {
            log_debug(messageKey, message, 0, errorArgs, throwable);  
        }
    }

    /**
     * The exception is not logged directly. Instead, an IExceptionLogger callback is built and
     * handed to the exception, which calls logException with a Throwable. Because the level check
     * has already passed, the callback logs without checking again.
     */
    public void debug(EpiException t)
    {
        if (_cat.isDebugEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        // The instanceof test picks the source of the key. An EpiException
                        // contributes its own error name, message, category and arguments. Any
                        // other Throwable passed back is logged under a fixed key with category 0
                        // and no arguments.
                        if(ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            // Exceptions without error arguments get an empty array, so the
                            // message formatter never receives null on this path.
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                            prepareArgs(): epiex.getErrorArguments();
                            log_debug(epiex.getErrorName(), epiex.getMessage(), 
                                    epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            // The constant string here is used as the message key, so
                            // getLogMessage looks it up as a localized text key and falls back to
                            // the exception's own message only if that lookup fails.
                            log_debug("DEFAULT_EXCEPTION_KEY", 
                                            ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            // Control passes to the exception here; whatever it calls on the callback, and how
            // many times, determines what gets logged.
            t.logException(el);
        }
    }

    /**
     * Same callback arrangement as the EpiException overload, but for the runtime exception type
     * and with its own default key for other Throwables.
     */
    public void debug(EpiRuntimeException t)
    {
        if (_cat.isDebugEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                            prepareArgs(): epiex.getErrorArguments();
                            log_debug(epiex.getErrorName(), epiex.getMessage(), 
                                    epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_debug("DEFAULT_RUNTIME_EXCEPTION_KEY", 
                                            ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    /**
     * Asks log4j whether DEBUG is enabled, which takes inherited levels and the hierarchy
     * threshold into account. The debug overloads call the logger's isDebugEnabled directly, and
     * both checks give the same answer.
     */
    public boolean isDebugEnabled() {
        return _cat.isEnabledFor(Level.DEBUG);
    }

    //============================ End of DEBUG =======================


    //======== Methods for logging in INFO severity level ============

    public void info(String messageKey, String message, long suggestedCategory) {
        // The INFO methods gate on this class's own isInfoEnabled. They follow the same pattern
        // and argument rules as the DEBUG methods above.
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs();
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory, Object arg1) {
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory,Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory,Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        if (isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4,arg5);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory, Object [] args) {
        if (isInfoEnabled()) {
            Object[] oa = args;
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    public void info(String messageKey, String message, 
                    long suggestedCategory, Object [] args, String bracketingId) {
        if (isInfoEnabled()) {
            Object[] oa = args;
            log_info(messageKey, message, suggestedCategory, oa, 
                    bracketingId);
        }
    }

    public void info(String messageKey, String message, Throwable throwable) {
        if (isInfoEnabled()) {
            // Same as the DEBUG Throwable overload: the category is 0, there are no arguments, and
            // the throwable is attached.
            log_info(messageKey, message, 0, prepareArgs(), throwable);
        }
    }

    public void info(String messageKey, String message, 
                    Throwable throwable, Object [] errorArgs) {
        if (isInfoEnabled())
        {
            log_info(messageKey, message, 0, errorArgs, throwable);  
        }
    }

    public void info(EpiException t)
    {
        if (isInfoEnabled())
        {
            // The callback is created only when INFO is enabled, so the exception is never asked
            // to log itself while INFO is off.
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                            prepareArgs(): epiex.getErrorArguments();
                            log_info(epiex.getErrorName(), epiex.getMessage(), 
                                    epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_info("DEFAULT_EXCEPTION_KEY", 
                                    ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public void info(EpiRuntimeException t)
    {
        if (isInfoEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                                prepareArgs(): epiex.getErrorArguments();
                            log_info(epiex.getErrorName(), epiex.getMessage(), 
                                        epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_info("DEFAULT_RUNTIME_EXCEPTION_KEY", 
                                        ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public boolean isInfoEnabled() {
        return _cat.isEnabledFor(Level.INFO);
    }
    //============================ End of INFO =======================


    //============= Methods for logging in WARN severity level ===========================

    public void warn(String messageKey, String message, long suggestedCategory) {
        // WARN methods follow the same key, category and argument rules as the other severities;
        // only the log4j method and the gate differ.
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs();
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object arg1) {
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        if (isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4,arg5);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object [] args) {
        if (isWarnEnabled()) {
            Object[] oa = args;
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    public void warn(String messageKey, String message, 
                    long suggestedCategory, Object [] args, String bracketingId) {
        if (isWarnEnabled()) {
            Object[] oa = args;
            // The bracketing id is passed on unchanged; null is accepted here, and the result is
            // the same as the overload without an id.
            log_warn(messageKey, message, suggestedCategory, oa, 
                    bracketingId);
        }
    }

    public void warn(String messageKey, String message, Throwable throwable) {
        if (isWarnEnabled()) {
            log_warn(messageKey, message, 0, prepareArgs(), throwable);
        }
    }

    public void warn(String messageKey, String message, 
                    Throwable throwable, Object [] errorArgs) {
        if (isWarnEnabled())
        {
            log_warn(messageKey, message, 0, errorArgs, throwable);  
        }
    }

    public void warn(EpiException t)
    {
        // As with the other severities, the callback alone performs the logging, and the exception
        // decides which Throwable it passes to logException.
        if (isWarnEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                            prepareArgs() : epiex.getErrorArguments() ;
                            log_warn(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), epiex.getErrorArguments(),epiex);
                        }else{
                            log_warn("DEFAULT_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public void warn(EpiRuntimeException t)
    {
        if (isWarnEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            // A null argument list is replaced by an empty array before being
                            // passed along with the runtime exception's name, message and
                            // category.
                            Object[] oa = (epiex.getErrorArguments() == null)?
                                                prepareArgs() : epiex.getErrorArguments() ;
                            log_warn(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), oa,epiex);
                        }else {
                            log_warn("DEFAULT_RUNTIME_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public boolean isWarnEnabled() {
        return _cat.isEnabledFor(Level.WARN);
    }
    //============================ End of WARN =======================


    //========================== Methods for logging in ERROR severity level =======================

    public void error(String messageKey, String message, long suggestedCategory) {
        // ERROR-level entry points; log4j decides from the effective level whether isErrorEnabled
        // is true. For example, a logger left at FATAL returns false here and logs nothing.
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs();
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object arg1) {
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        if (isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4,arg5);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object [] args) {
        if (isErrorEnabled()) {
            Object[] oa = args;
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    public void error(String messageKey, String message, 
                    long suggestedCategory, Object [] args, String bracketingId) {
        if (isErrorEnabled()) {
            Object[] oa = args;
            log_error(messageKey, message, suggestedCategory, oa, 
                    bracketingId);
        }
    }

    public void error(String messageKey, String message, Throwable throwable) {
        if (isErrorEnabled()) {
            log_error(messageKey, message, 0, prepareArgs(), throwable);
        }
    }

    public void error(String messageKey, String message, 
                    Throwable throwable, Object [] errorArgs) {
        if (isErrorEnabled())
        {
            // The error arguments go to the formatter without null substitution, and the category
            // is 0.
            log_error(messageKey, message, 0, errorArgs, throwable);  
        }
    }

    public void error(EpiException t)
    {
        if (isErrorEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            // Arguments fall back to an empty array when the exception carries
                            // none, so the formatting and the EpnyMessage see the same non-null
                            // array.
                            Object[] oa = (epiex.getErrorArguments()== null)?
                                                prepareArgs(): epiex.getErrorArguments(); 
                            log_error(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_error("DEFAULT_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public void error(EpiRuntimeException t)
    {
        if (isErrorEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            Object[] oa = (epiex.getErrorArguments()== null)?
                                                prepareArgs() : epiex.getErrorArguments(); 
                            log_error(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_error("DEFAULT_RUNTIME_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public boolean isErrorEnabled() {
        return _cat.isEnabledFor(Level.ERROR);
    }
    //============================ End of ERROR =========================================


    //================================= Methods for logging in FATAL severity level ======================================

    public void fatal(String messageKey, String message, long suggestedCategory) {
        // FATAL is the highest of the five severities, so these methods log unless the logger's
        // effective level is OFF.
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs();
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object arg1) {
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2) {
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        if (isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1,arg2,arg3,arg4,arg5);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object [] args) {
        if (isFatalEnabled()) {
            Object[] oa = args;
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    public void fatal(String messageKey, String message, 
                    long suggestedCategory, Object [] args, String bracketingId) {
        if (isFatalEnabled()) {
            Object[] oa = args;
            log_fatal(messageKey, message, suggestedCategory, oa, 
                    bracketingId);
        }
    }

    public void fatal(String messageKey, String message, Throwable throwable) {
        if (isFatalEnabled()) {
            log_fatal(messageKey, message, 0, prepareArgs(), throwable);
        }
    }

    public void fatal(String messageKey, String message, 
                    Throwable throwable, Object [] errorArgs) {
        if (isFatalEnabled())
        {
            // As in the other severities, the throwable is attached separately from the formatted
            // text so that log4j renders its stack trace.
            log_fatal(messageKey, message, 0, errorArgs, throwable);            
        }
    }

    public void fatal(EpiException t)
    {
        if (isFatalEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            Object[] oa = (epiex.getErrorArguments()== null)?
                                                prepareArgs() : epiex.getErrorArguments(); 

                            log_fatal(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), oa, epiex);
                        }else{
                            log_fatal("DEFAULT_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public void fatal(EpiRuntimeException t)
    {
        // The runtime-exception callback follows the same rules as the checked-exception one
        // above: its own fields when the type matches, otherwise the default runtime key with no
        // arguments.
        if (isFatalEnabled())
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if(ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            Object[] oa = (epiex.getErrorArguments()== null)?
                                                prepareArgs() : epiex.getErrorArguments(); 

                            log_fatal(epiex.getErrorName(), epiex.getMessage(), 
                                epiex.getSuggestedCategory(), oa, epiex);
                        }else {
                            log_fatal("DEFAULT_RUNTIME_EXCEPTION_KEY", 
                                ex.getMessage(), 0, prepareArgs(), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public boolean isFatalEnabled() {
        return _cat.isEnabledFor(Level.FATAL);
    }
    //============================== End of FATAL =======================================


    public void log(int level, String messageKey, String message, 
                    long suggestedCategory, Object [] messageTokens, Date timeStamp, 
                    String threadName, String sessionId, String userId) {
        // The level is given as a log4j integer code, for example 30000 for WARN. A code that
        // log4j does not recognise is treated as DEBUG both here and in the conversion below.
        if (isEnabledFor(level)) 
        {
            // Unlike the severity methods, this path logs the resolved string itself rather than
            // an EpnyMessage, so the key and category are not attached to the log record.
            _cat.log(Level.toLevel(level),
                        getLogMessage(messageKey, message, messageTokens));
        }
    }

    //Methods to log all the attributes of an EpiException

    public void logEpiException(int level, EpiException t,
                             Date timestamp, String thread, String sessionId, 
                            String userId) {
        // The level is converted once and held in a final local so that the anonymous callback can
        // use it.
        final Level logLevel = Level.toLevel(level);
        if (isEnabledFor(level))
        {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if (ex instanceof EpiException)
                        {
                            EpiException epiex = (EpiException) ex;
                            // The error arguments are passed as they are, including null, both to
                            // the formatter and into the EpnyMessage. On this path, unlike the
                            // per-severity exception methods, null is not replaced with an empty
                            // array.
                            _cat.log(logLevel,
                                             getEpnyMessage(epiex.getErrorName(), getLogMessage(epiex.getErrorName(), 
                                                                 epiex.getMessage(), epiex.getErrorArguments()), 
                                                            epiex.getSuggestedCategory(), epiex.getErrorArguments()),
                                     epiex);
                        } else {
                            // Any other Throwable passed to the callback is logged at the
                            // requested level under the default key, with category 0 and no
                            // arguments.
                            _cat.log(logLevel,
                                             getEpnyMessage("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0, 
                                                            prepareArgs()), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public void logEpiException(int level, EpiRuntimeException t,
                                Date timestamp, String thread, String sessionId, 
                            String userId) {
        final Level logLevel = Level.toLevel(level);
        // Checking the level before building the callback keeps the exception from running its
        // logging path when the requested level is disabled.
        if (isEnabledFor(level)) {
            IExceptionLogger el =
                new IExceptionLogger()
                {
                    public void logException(Throwable ex)
                    {
                        if (ex instanceof EpiRuntimeException)
                        {
                            EpiRuntimeException epiex = (EpiRuntimeException) ex;
                            _cat.log(logLevel,
                                             getEpnyMessage(epiex.getErrorName(), getLogMessage(epiex.getErrorName(), 
                                                                 epiex.getMessage(), epiex.getErrorArguments()), 
                                                            epiex.getSuggestedCategory(), epiex.getErrorArguments()),
                                     epiex);
                        } else {
                            _cat.log(logLevel,
                                             getEpnyMessage("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0, 
                                                            prepareArgs()), ex);
                        }
                    }
                };
            t.logException(el);
        }
    }

    public boolean isEnabledFor(int level) {
        // Any integer log4j does not recognise converts to DEBUG, so an unknown code answers the
        // same question as isDebugEnabled.
        return _cat.isEnabledFor(Level.toLevel(level));
    }

    // Resolves the localized text for the key; on failure falls back to formatting
    // the raw message. The result is cut to MAX_MESSAGE_LENGTH characters.
    protected String getLogMessage(String messageKey, String message, 
                    Object [] objs) {
        try {
            // A null key is turned into an exception on purpose so that it goes through the same
            // catch block as a failed lookup and ends up with the raw-message fallback.
            if (messageKey == null) throw new EpiException("EXP_LOG_MESSAGE_KEY_IS_NULL","Log message key is null");
            // The text is resolved for the JVM's default locale, not a per-user one, and the key,
            // default message and arguments are all passed to StringDisplay.
            String msgStr = StringDisplay.getText(Locale.getDefault(), messageKey, message, objs);
            // For example, a resolved text of 1,200,000 characters is cut to its first 1,000,000;
            // text at or below the limit is returned unchanged.
            return (msgStr.length()<=MAX_MESSAGE_LENGTH) ? msgStr : msgStr.substring(0,MAX_MESSAGE_LENGTH);                                           
        } catch(Exception ex) {
            // The failure is reported on standard error rather than through log4j, which avoids
            // calling back into the logging code while it is already handling a log call.
            ex.printStackTrace();
            // A null message becomes an empty pattern, so the fallback then yields an empty string
            // rather than failing.
            if(message == null) message = "";
            try {                                       
                MessageFormat mf = new MessageFormat(message);
                StringBuffer result = new StringBuffer();
                // The raw message is treated as a MessageFormat pattern. For example, with the
                // arguments {"x"}, "File {0} missing" becomes "File x missing". A null or short
                // argument array leaves the unmatched placeholders such as {0} in the text.
                mf.format(objs, result, null);
                return (result.length()<=MAX_MESSAGE_LENGTH) ? result.toString() : result.toString().substring(0,MAX_MESSAGE_LENGTH);
            } catch (Throwable t) {
                // If even the pattern fails, for example an unbalanced brace throws
                // IllegalArgumentException, the raw message is returned as it is, without
                // truncation.
                return message;
            }
        }
    }

    public int getLogLevel() {
        // The effective level is the nearest level set on this logger or an ancestor. For example,
        // an unset logger under an ancestor set to INFO returns 20000.
        return _cat.getEffectiveLevel().toInt();
    }

    // private utility methods
    private void log_debug(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // The text is resolved before the EpnyMessage is built. log4j receives the EpnyMessage
        // object itself, so how the line appears depends on how the configured appenders and
        // layouts render that object.
        _cat.debug(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa));
    }

    private void log_debug(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        // This variant carries the bracketing id into the EpnyMessage; otherwise it matches the
        // four-argument helper.
        _cat.debug(getEpnyMessage(messageKey, 
                                getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa, bracketingId));
    }

    private void log_debug(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, Throwable throwable) {
        // The throwable goes to log4j separately from the message object, which is what lets
        // appenders print its stack trace.
        _cat.debug(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa), throwable);  
    }

    private void log_info(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // INFO counterpart of log_debug; the public info methods have already checked the level
        // before this is reached.
        _cat.info(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa));
    }

    private void log_info(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.info(getEpnyMessage(messageKey, 
                    getLogMessage(messageKey, message, oa),
                                suggestedCategory, oa, bracketingId));
    }

    private void log_info(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, Throwable throwable) {
        _cat.info(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa), throwable);  
    }

    private void log_warn(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // WARN counterpart; the same text resolution, truncation and fallback in getLogMessage
        // apply.
        _cat.warn(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa));
    }

    private void log_warn(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.warn(getEpnyMessage(messageKey, 
                                getLogMessage(messageKey, message, oa),
                                suggestedCategory, oa, bracketingId));
    }

    private void log_warn(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, Throwable throwable) {
        _cat.warn(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa), throwable);  
    }

    private void log_error(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // ERROR counterpart; the same argument array is used both to format the text and inside
        // the EpnyMessage.
        _cat.error(getEpnyMessage(messageKey, getLogMessage(messageKey, 
                                                            message, oa),
                                suggestedCategory, oa));
    }

    private void log_error(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.error(getEpnyMessage(messageKey, 
                getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa, bracketingId));
    }

    private void log_error(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, Throwable throwable) {
        _cat.error(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa), throwable);  
    }

    private void log_fatal(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // FATAL counterpart, built the same way as the other four-argument helpers.
        _cat.fatal(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa));
    } 

    private void log_fatal(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.fatal(getEpnyMessage(messageKey, 
                getLogMessage(messageKey, message, oa), 
                                  suggestedCategory, oa, bracketingId));
    }

    private void log_fatal(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, Throwable throwable) {
        _cat.fatal(getEpnyMessage(messageKey, getLogMessage(messageKey, message, oa), 
                                suggestedCategory, oa), throwable);  
    }

    private EpnyMessage getEpnyMessage(String messageKey, String message, 
                    long suggestedCategory, Object[] oa) {
        // The shorter form always passes null as the bracketing id, so every call without an id
        // produces the same shape of EpnyMessage.
        return 
            new EpnyMessage(messageKey,message,suggestedCategory,oa,null);
    }

    private EpnyMessage getEpnyMessage(String messageKey, String message, 
                    long suggestedCategory, Object[] oa, String bracketingId) {
        return 
            new EpnyMessage(messageKey,message,suggestedCategory,oa, bracketingId);
    }

    // private argument methods
    private Object[] prepareArgs() {
        // A new empty array is returned on every call; nothing is shared between calls.
        Object[] ret = new Object[0];
        return ret;        
    }

    private Object[] prepareArgs(Object arg1) {
        // Builds a fresh array on each call and copies the argument references into it in order;
        // null values are stored as they are.
        Object[] ret = new Object[1];
        ret[0] = arg1;
        return ret;        
    }

    private Object[] prepareArgs(Object arg1, Object arg2) {
        Object[] ret = new Object[2];
        ret[0] = arg1;
        ret[1] = arg2;
        return ret;        
    }

    private Object[] prepareArgs(Object arg1, Object arg2, Object arg3) {
        Object[] ret = new Object[3];
        ret[0] = arg1;
        ret[1] = arg2;
        ret[2] = arg3;
        return ret;        
    }

    private Object[] prepareArgs(Object arg1, Object arg2, Object arg3, 
                    Object arg4) {
        Object[] ret = new Object[4];
        ret[0] = arg1;
        ret[1] = arg2;
        ret[2] = arg3;
        ret[3] = arg4;
        return ret;        
    }

    private  Object[] prepareArgs(Object arg1, Object arg2, Object arg3, 
                    Object arg4, Object arg5) {
        Object[] ret = new Object[5];
        ret[0] = arg1;
        ret[1] = arg2;
        ret[2] = arg3;
        ret[3] = arg4;
        ret[4] = arg5;
        return ret;        
    }

    public void setLevel(int level) {
        // The integer is converted the same way as in log and isEnabledFor, so an unrecognised
        // code sets DEBUG. Because the log4j logger is shared by name, the new level also applies
        // to every other wrapper for that name and to descendant loggers without their own level.
        Level l = Level.toLevel(level);
        _cat.setLevel(l);
    }
}
