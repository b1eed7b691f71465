/*
 * Adapts the ILoggerCategory contract onto one log4j Logger, which is looked up by class or name
 * and held for the object's whole life. Each level method (debug, info, warn, error, fatal) first
 * asks the logger whether its level is enabled and packs any loose arguments into an array. A
 * private log_ helper then turns the key, default text and arguments into localized text through
 * getLogMessage. It wraps that text, with the key, category, arguments and optional bracketing id,
 * in an SSAMessage object that is handed to log4j. Overloads taking an SSAException or
 * SSARuntimeException pass an anonymous IExceptionLogger callback to the exception's logException,
 * and the callback formats the same way from the error name, message, category and arguments of
 * each Throwable it is given. Integer levels are converted with log4j's Level.toLevel throughout,
 * so callers use log4j's numeric scale (DEBUG 10000, INFO 20000, WARN 30000, ERROR 40000, FATAL
 * 50000).
 */
package com.calravio.cs.util.logging;

import com.calravio.cs.util.exception.IExceptionLogger;
import com.calravio.cs.util.exception.SSAException;
import com.calravio.cs.util.exception.SSARuntimeException;
import com.calravio.cs.util.internationalization.StringDisplay;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of ILoggerCategory that delegates to a log4j Logger.
 *
 */
class LoggerCategoryImplementation implements ILoggerCategory
{
    /**
     * The log4j logger that every method here reads its level from and writes to; a constructor
     * sets it once and nothing reassigns it. log4j keeps one Logger per name, so two wrappers
     * built for the same class or name share one logger and see each other's setLevel calls.
     */
    private org.apache.log4j.Logger _cat;
    /**
     * Upper bound in characters on the text produced by getLogMessage; longer text keeps only its
     * first 1,000,000 characters. The field is static and not final, so one assignment changes the
     * cap for every instance at once.
     */
    protected static int MAX_MESSAGE_LENGTH = 1000000;

    /**
     * Constructor of the class
     */
    LoggerCategoryImplementation(Class a_Class) {
        // log4j names the logger after the class's fully qualified name, so this is equivalent to
        // the String constructor given that name.
        _cat = org.apache.log4j.Logger.getLogger(a_Class);
    }

    /**
     * Constructor of the class
     */
    LoggerCategoryImplementation(String a_Name) {
        // Returns the logger log4j already holds for this name, or creates one, placed in the
        // hierarchy by its dot-separated parts.
        _cat = org.apache.log4j.Logger.getLogger(a_Name);
    }

    /**
     * getName
     */
    public String getName() {
        // Reports the name the logger was created with, which for the class constructor is the
        // class's fully qualified name.
        return _cat.getName();
    }

    /**
     * getLevel
     */
    public int getLevel() {
        // This reports the level set on this logger itself, or the effective level inherited
        // from ancestors when none is set here: the effective level, as getLogLevel reports it.
        return getLogLevel();
    }

    /**
     * assertLog
     */
    public void assertCondition(boolean assertion, String Message) {
        // log4j does nothing when the assertion holds; when it is false the message is logged at
        // ERROR as plain text, without going through getLogMessage or SSAMessage.
        _cat.assertLog(assertion, Message);
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long)
     */
    public void debug(String messageKey, String message, long suggestedCategory) {
        // The level check comes before the argument array is built, so a disabled level costs no
        // allocation, lookup or formatting.
        if(_cat.isDebugEnabled()) {
            // With no arguments an empty array, not null, is passed on, so message formatting
            // always receives an array for this overload.
            Object[] oa = prepareArgs();
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object arg1) {
        if(_cat.isDebugEnabled()) {
            // The single argument becomes slot 0, which a {0} placeholder in the fallback
            // MessageFormat path would pick up.
            Object[] oa = prepareArgs(arg1);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object, Object)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2) {
        if(_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object, Object, Object)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if(_cat.isDebugEnabled()) {
            // Arguments fill slots 0, 1 and 2 in call order, and a null argument still occupies
            // its slot, so later placeholders keep their positions.
            Object[] oa = prepareArgs(arg1, arg2, arg3);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object, Object, Object, Object)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
        if( _cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4);
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object, Object, Object, Object, Object)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if(_cat.isDebugEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4, arg5);
            log_debug(messageKey, message, suggestedCategory, oa);

        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object[])
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object[] args) {
        if(_cat.isDebugEnabled()) {
            // The caller's array object itself is passed on, not a copy, and a null array is
            // passed through unchanged.
            Object[] oa = args;
            log_debug(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, long, Object[], String)
     */
    public void debug(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId) {
        if(_cat.isDebugEnabled()) {
            Object[] oa = args;
            // Only the bracketing-id variants of the log_ helpers attach an id; every other path
            // builds its SSAMessage with a null id.
            log_debug(messageKey, message, suggestedCategory, oa, bracketingId);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(java.lang.String, java.lang.String, Throwable)
     */
    public void debug(String messageKey, String message, Throwable throwable) {
        if(_cat.isDebugEnabled()) {
            // The throwable overloads have no category parameter, so 0 is passed as the suggested
            // category. The throwable goes to log4j as its own argument, apart from the message,
            // so appenders can render its stack trace.
            log_debug(messageKey, message, 0l, prepareArgs(), throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(String, String, Throwable, Object[])
     */
    public void debug(String messageKey, String message, Throwable throwable, Object[] errorArgs) {
        if(_cat.isDebugEnabled()) {
            // Unlike the no-argument throwable overload, errorArgs is used exactly as given, null
            // included.
            log_debug(messageKey, message, 0l, errorArgs, throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(com.calravio.cs.util.exception.SSAException)
     */
    public void debug(com.calravio.cs.util.exception.SSAException t) {
        if(_cat.isDebugEnabled()) {
            // The logging is done in a callback: the exception receives this IExceptionLogger
            // through logException and decides which Throwable or Throwables to hand back, and
            // each call logs one DEBUG entry.
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        
                        Object[] oa = null; 
                        // An exception may carry no error arguments; an empty array is substituted
                        // so the text formats as if no arguments were given.
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // The exception's error name serves as the lookup key and its getMessage
                        // as the default text, and the exception itself is attached as the logged
                        // throwable.
                        log_debug(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        // Any Throwable handed back that is not an SSAException is logged under
                        // the fixed key DEFAULT_EXCEPTION_KEY with category 0 and no arguments.
                        log_debug("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            // The enabled check above runs once, before the callback is handed over; the callback
            // logs without checking the level again.
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#debug(com.calravio.cs.util.exception.SSARuntimeException)
     */
    public void debug(com.calravio.cs.util.exception.SSARuntimeException t) {
        if(_cat.isDebugEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof SSARuntimeException) {
                    	SSARuntimeException epiex = (SSARuntimeException)ex;
                        Object[] oa = null;
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        log_debug(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        // The fallback key here, DEFAULT_RUNTIME_EXCEPTION_KEY, differs from the
                        // one in the checked-exception overload, so unknown throwables from the
                        // two paths can be told apart in the log.
                        log_debug("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            // The runtime exception drives the same callback protocol as the checked one, so both
            // kinds of exception are logged through identical formatting.
            t.logException(el);
        }
    }


    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#isDebugEnabled()
     */
    public boolean isDebugEnabled() {
        // The generic isEnabledFor in log4j first honours the repository-wide threshold and then
        // compares DEBUG with the effective level.
        return _cat.isEnabledFor(org.apache.log4j.Level.DEBUG);
    }

    /**
     * No-argument INFO entry point. Like every INFO overload it is gated by isInfoEnabled, so
     * nothing is written when the effective level is, for example, WARN, because 20000 is below
     * 30000.
     */
    public void info(String messageKey, String message, long suggestedCategory) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs();
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object arg1) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object, Object)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object, Object, Object)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object, Object, Object, Object)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object, Object, Object, Object, Object)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if(this.isInfoEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4, arg5);
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object[])
     */
    public void info(String messageKey, String message, long suggestedCategory, Object[] args) {
        if(this.isInfoEnabled()) {
            Object[] oa = args;
            log_info(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, long, Object[], String)
     */
    public void info(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId) {
        if(this.isInfoEnabled()) {
            Object[] oa = args;
            // Passes the caller's bracketing id into the SSAMessage so that related entries can
            // carry the same id.
            log_info(messageKey, message, suggestedCategory, oa, bracketingId);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(java.lang.String, java.lang.String, Throwable)
     */
    public void info(String messageKey, String message, Throwable throwable) {
        if(this.isInfoEnabled()) {
            // The exception is attached to an INFO entry; whether its stack trace appears depends
            // on the configured layout and appender.
            log_info(messageKey, message, 0l, prepareArgs(), throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(String, String, Throwable, Object[])
     */
    public void info(String messageKey, String message, Throwable throwable, Object[] errorArgs) {
        if(this.isInfoEnabled()) {
            // The caller-supplied error arguments go straight into formatting; a null array
            // reaches StringDisplay.getText and the SSAMessage as null.
            log_info(messageKey, message, 0l, errorArgs, throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(com.calravio.cs.util.exception.SSAException)
     */
    public void info(com.calravio.cs.util.exception.SSAException t) {
        if(this.isInfoEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        Object[] oa = null; 
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // INFO counterpart of the SSAException callback, with the exception
                        // attached to the entry.
                        log_info(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        log_info("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#info(com.calravio.cs.util.exception.SSARuntimeException)
     */
    public void info(com.calravio.cs.util.exception.SSARuntimeException t) {
        if(this.isInfoEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof SSARuntimeException) {
                    	SSARuntimeException epiex = (SSARuntimeException)ex;
                        Object[] oa = null;
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // Same field mapping as the other levels: error name as key, getMessage as
                        // default text, and empty arguments when the exception has none.
                        log_info(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        log_info("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#isInfoEnabled()
     */
    public boolean isInfoEnabled() {
        // INFO is 20000 on log4j's scale; the check passes when that is at least the effective
        // level's value and the repository threshold allows it.
        return _cat.isEnabledFor(org.apache.log4j.Level.INFO);
    }

    /**
     * No-argument WARN entry point; every WARN overload below is gated by isWarnEnabled before any
     * array is built.
     */
    public void warn(String messageKey, String message, long suggestedCategory) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs();
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object arg1) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object, Object)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object, Object, Object)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object, Object, Object, Object)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object, Object, Object, Object, Object)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if(this.isWarnEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4, arg5);
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object[])
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object[] args) {
        if(this.isWarnEnabled()) {
            Object[] oa = args;
            log_warn(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, long, Object[], String)
     */
    public void warn(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId) {
        if(this.isWarnEnabled()) {
            Object[] oa = args;
            // WARN variant with a bracketing id; the id rides in the SSAMessage, not in the
            // formatted text.
            log_warn(messageKey, message, suggestedCategory, oa, bracketingId);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(java.lang.String, java.lang.String, Throwable)
     */
    public void warn(String messageKey, String message, Throwable throwable) {
        if(this.isWarnEnabled()) {
            // The empty argument array and category 0 are used because this overload carries only
            // key, text and throwable.
            log_warn(messageKey, message, 0l, prepareArgs(), throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(String, String, Throwable, Object[])
     */
    public void warn(String messageKey, String message, Throwable throwable, Object[] errorArgs) {
        if(this.isWarnEnabled()) {
            log_warn(messageKey, message, 0l, errorArgs, throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(com.calravio.cs.util.exception.SSAException)
     */
    public void warn(com.calravio.cs.util.exception.SSAException t) {
        if(this.isWarnEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        Object[] oa = null; 
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        log_warn(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), epiex.getErrorArguments(), epiex);
                    }
                    else {
                        log_warn("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#warn(com.calravio.cs.util.exception.SSARuntimeException)
     */
    public void warn(com.calravio.cs.util.exception.SSARuntimeException t) {
        if(this.isWarnEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof SSARuntimeException) {
                    	SSARuntimeException epiex = (SSARuntimeException)ex;
                        Object[] oa = null;
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // WARN counterpart of the runtime-exception callback; a missing argument
                        // array is replaced by an empty one before formatting.
                        log_warn(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        log_warn("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#isWarnEnabled()
     */
    public boolean isWarnEnabled() {
        // WARN (30000) is enabled when the effective level is WARN or anything lower, such as
        // INFO, DEBUG, TRACE or ALL.
        return _cat.isEnabledFor(org.apache.log4j.Level.WARN);
    }

    /**
     * ERROR entries follow the same path as the lower levels; when the effective level is ERROR
     * (40000), the ERROR and FATAL overloads are the only ones still written.
     */
    public void error(String messageKey, String message, long suggestedCategory) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs();
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object arg1) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object, Object)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object, Object, Object)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object, Object, Object, Object)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object, Object, Object, Object, Object)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if(this.isErrorEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4, arg5);
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object[])
     */
    public void error(String messageKey, String message, long suggestedCategory, Object[] args) {
        if(this.isErrorEnabled()) {
            Object[] oa = args;
            log_error(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, long, Object[], String)
     */
    public void error(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId) {
        if(this.isErrorEnabled()) {
            Object[] oa = args;
            // ERROR variant with a bracketing id, handed through unchanged to the SSAMessage.
            log_error(messageKey, message, suggestedCategory, oa, bracketingId);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(java.lang.String, java.lang.String, Throwable)
     */
    public void error(String messageKey, String message, Throwable throwable) {
        if(this.isErrorEnabled()) {
            log_error(messageKey, message, 0l, prepareArgs(), throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(String, String, Throwable, Object[])
     */
    public void error(String messageKey, String message, Throwable throwable, Object[] errorArgs) {
        if(this.isErrorEnabled()) {
            // As at the other levels, errorArgs is used as given and the category is fixed at 0.
            log_error(messageKey, message, 0l, errorArgs, throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(com.calravio.cs.util.exception.SSAException)
     */
    public void error(com.calravio.cs.util.exception.SSAException t) {
        if(this.isErrorEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        Object[] oa = null; 
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // Each Throwable handed back through the callback produces its own ERROR
                        // entry with that exception attached.
                        log_error(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        log_error("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#error(com.calravio.cs.util.exception.SSARuntimeException)
     */
    public void error(com.calravio.cs.util.exception.SSARuntimeException t) {
        if(this.isErrorEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof SSARuntimeException) {
                    	SSARuntimeException epiex = (SSARuntimeException)ex;
                        Object[] oa = null;
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        log_error(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        // Throwables handed back that are not SSARuntimeException are logged under
                        // the runtime fallback key with no arguments.
                        log_error("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#isErrorEnabled()
     */
    public boolean isErrorEnabled() {
        // ERROR is 40000; it is disabled only when the effective level is FATAL or OFF, or the
        // repository threshold excludes it.
        return _cat.isEnabledFor(org.apache.log4j.Level.ERROR);
    }

    /**
     * No-argument FATAL entry point, gated by isFatalEnabled like the other FATAL overloads.
     */
    public void fatal(String messageKey, String message, long suggestedCategory) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs();
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object)
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object arg1) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object, Object)
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object, Object, Object)
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * Four-argument FATAL variant; arguments fill array slots 0 to 3 in call order.
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object, Object, Object, Object, Object)
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if(this.isFatalEnabled()) {
            Object[] oa = prepareArgs(arg1, arg2, arg3, arg4, arg5);
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object[])
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object[] args) {
        if(this.isFatalEnabled()) {
            Object[] oa = args;
            // The caller's array is formatted and wrapped as is; its length decides which
            // placeholders receive values.
            log_fatal(messageKey, message, suggestedCategory, oa);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, long, Object[], String)
     */
    public void fatal(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId) {
        if(this.isFatalEnabled()) {
            Object[] oa = args;
            log_fatal(messageKey, message, suggestedCategory, oa, bracketingId);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(java.lang.String, java.lang.String, Throwable)
     */
    public void fatal(String messageKey, String message, Throwable throwable) {
        if(this.isFatalEnabled()) {
            // FATAL entry with an attached throwable, category 0 and an empty argument array.
            log_fatal(messageKey, message, 0l, prepareArgs(), throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(String, String, Throwable, Object[])
     */
    public void fatal(String messageKey, String message, Throwable throwable, Object[] errorArgs) {
        if(this.isFatalEnabled()) {
            log_fatal(messageKey, message, 0l, errorArgs, throwable);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(com.calravio.cs.util.exception.SSAException)
     */
    public void fatal(com.calravio.cs.util.exception.SSAException t) {
        if(this.isFatalEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        Object[] oa = null; 
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        // FATAL counterpart of the SSAException callback, mapping error name,
                        // message, category and arguments as at the other levels.
                        log_fatal(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                  }
                    else {
                        log_fatal("DEFAULT_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#fatal(com.calravio.cs.util.exception.SSARuntimeException)
     */
    public void fatal(com.calravio.cs.util.exception.SSARuntimeException t) {
        if(this.isFatalEnabled()) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSARuntimeException) {
                    	com.calravio.cs.util.exception.SSARuntimeException epiex = (com.calravio.cs.util.exception.SSARuntimeException)ex;
                        Object[] oa = null;
                        if(epiex.getErrorArguments() == null) { oa = prepareArgs(); } 
                        else { oa = epiex.getErrorArguments(); }
                        log_fatal(epiex.getErrorName(), epiex.getMessage(), epiex.getSuggestedCategory(), oa, epiex);
                    }
                    else {
                        // Unrecognised throwables at FATAL use the runtime fallback key, mirroring
                        // the lower levels.
                        log_fatal("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs(), ex);
                    }
                }
            };
            t.logException(el);
        }
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#isFatalEnabled()
     */
    public boolean isFatalEnabled() {
        // FATAL (50000) is disabled only when the effective level is OFF or the repository
        // threshold lies above FATAL.
        return _cat.isEnabledFor(org.apache.log4j.Level.FATAL);
    }

    /**
     * @see com.calravio.cs.util.logging.ILoggerCategory#log(int, String, String, long, Object[], Date, String, String, String)
     */
    public void log(int a_Level, String messageKey, String message, long suggestedCategory, Object[] args, Date eventTime, String ThreadName, String SessionID, String UserID) {
        // Unlike the level-specific methods, this hands the formatted string itself to log4j
        // rather than an SSAMessage, so the key, category and arguments do not travel with the
        // entry. An unknown integer becomes DEBUG both here and in isEnabledFor, so the check and
        // the write use the same level.
        if(isEnabledFor(a_Level))	_cat.log( org.apache.log4j.Level.toLevel(a_Level), getLogMessage(messageKey, message, args) );		 		
    }

    /**
     * logSSAException
     */
    public void logSSAException( final int a_Level,
    							 final com.calravio.cs.util.exception.SSAException t,
    							 Date eventTime,  String ThreadName, String SessionID, String UserID) {
        // The integer is converted once and captured as final so that the anonymous callback can
        // log at it; for example 40000 becomes ERROR, and a value log4j does not recognise becomes
        // DEBUG.
        final org.apache.log4j.Level ap  = org.apache.log4j.Level.toLevel( a_Level );

        // The check uses the same integer-to-level conversion as the write, so a level enabled
        // here is the level written below.
        if(isEnabledFor(a_Level)) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSAException) {
                    	com.calravio.cs.util.exception.SSAException epiex = (com.calravio.cs.util.exception.SSAException)ex;
                        // The exception text goes through getLogMessage, which localizes and caps
                        // it, and is then wrapped in an SSAMessage. The exception's argument array
                        // is passed as is here, so a null array stays null rather than becoming an
                        // empty array as it does in the level methods.
                        _cat.log( ap, getSSAMessage(epiex.getErrorName(), getLogMessage(epiex.getErrorName(), epiex.getMessage(), epiex.getErrorArguments()), epiex.getSuggestedCategory(), epiex.getErrorArguments() ), epiex );	
                    }
                    else {
                        // For a Throwable that is not an SSAException, the raw getMessage text is
                        // wrapped without lookup or a length cap.
                        _cat.log( ap, getSSAMessage("DEFAULT_EXCEPTION_KEY",ex.getMessage(), 0l, prepareArgs() ), ex );		 		
                    }
                }
            };
            t.logException(el);
    	}
    }

    /**
     * logSSAException
     */
    public void logSSAException( final int a_Level,
    							 final com.calravio.cs.util.exception.SSARuntimeException t,
    							 Date eventTime,  String ThreadName, String SessionID, String UserID) {
        final org.apache.log4j.Level ap  = org.apache.log4j.Level.toLevel( a_Level );

        if(isEnabledFor(a_Level)) {
            IExceptionLogger el = new IExceptionLogger() {
                public void logException(java.lang.Throwable ex) {
                    if(ex instanceof com.calravio.cs.util.exception.SSARuntimeException) {
                    	com.calravio.cs.util.exception.SSARuntimeException epiex = (com.calravio.cs.util.exception.SSARuntimeException)ex;
                        // Runtime-exception counterpart with the same formatting and wrapping,
                        // written at the level captured in ap.
                        _cat.log( ap, getSSAMessage(epiex.getErrorName(), getLogMessage(epiex.getErrorName(), epiex.getMessage(), epiex.getErrorArguments()), epiex.getSuggestedCategory(), epiex.getErrorArguments() ), epiex );	
                    }
                    else {
                        _cat.log( ap, getSSAMessage("DEFAULT_RUNTIME_EXCEPTION_KEY", ex.getMessage(), 0l, prepareArgs() ), ex );		 		
                    }
                }
        
            };
            // Hands the callback to the exception, which decides which Throwables are passed back
            // and so how many entries are written.
            t.logException(el);
        	
    	}
    }

    /**
     * isEnabledFor
     */
    public boolean isEnabledFor(int a_Level) {
        // Converts with Level.toLevel, so an unrecognised integer is tested as DEBUG; for instance
        // 30000 on a logger whose effective level is ERROR gives false.
        return _cat.isEnabledFor(org.apache.log4j.Level.toLevel(a_Level));
    }

    /**
     * Returns the localized text for the given message key, formatted with the
     * given arguments. If the lookup fails, the message itself is formatted
     * with the arguments instead. The result is cut to MAX_MESSAGE_LENGTH.
     *
     * @param messageKey
     *            key of the message to look up
     * @param message
     *            default message text
     * @param objs
     *            message arguments
     * @return message as string
     */
    protected String getLogMessage(String messageKey, String message, Object[] objs) {
        // Any failure in the lookup, including the null-key case below and a null result from
        // StringDisplay, lands in the catch block, which formats the default text directly.
        try {
            // A null key is turned into a thrown SSAException only to take the fallback path; the
            // exception never leaves this method.
            if(messageKey == null) {
                throw new SSAException("EXP_LOG_MESSAGE_KEY_IS_NULL", "Log message key is null");
            }
            // The lookup always uses the JVM's default locale, whichever thread or request is
            // logging.
            String msgStr = StringDisplay.getText(Locale.getDefault(), messageKey, message, objs);
        	// Example: a 1,000,005-character result keeps characters 0 to 999,999, while a result
        	// of exactly 1,000,000 characters is returned whole.
        	return msgStr.length() <= MAX_MESSAGE_LENGTH ? msgStr : msgStr.substring(0,MAX_MESSAGE_LENGTH);

        } catch(Exception Ex) {
            // Each time the fallback is taken, the failure's stack trace is printed to standard
            // error, outside log4j.
            Ex.printStackTrace();
            // MessageFormat cannot take a null pattern, so null text becomes an empty string,
            // which formats to an empty result.
            if(message == null) { message = ""; }
            try {
                // The pattern is parsed here; a malformed pattern, such as one with an unclosed
                // brace, throws IllegalArgumentException and is answered below with the raw text.
                MessageFormat mf = new MessageFormat(message);
                StringBuffer result = new StringBuffer();
                // Placeholders with no matching argument, or all placeholders when the array is
                // null, are printed literally: pattern "Saved {0} of {1}" with the single argument
                // 3 becomes "Saved 3 of {1}".
                mf.format(objs, result, null);
                return (result.length() <= MAX_MESSAGE_LENGTH ? result.toString() : result.toString().substring(0,MAX_MESSAGE_LENGTH));
            } catch(Throwable t) { 
                // Last resort: the unformatted text is returned, and it is not cut to
                // MAX_MESSAGE_LENGTH.
                return message; 
            }
        }
    }


    /**
     * getLogLevel
     */
    public int getLogLevel() {
        // The effective level is this logger's own level if one is set, otherwise the nearest
        // ancestor's; with no level here and a root at WARN this returns 30000.
        return _cat.getEffectiveLevel().toInt();
    }

    /**
     * Shared sink for the DEBUG overloads without a throwable or bracketing id. The text is
     * formatted first, then wrapped so that the key, category and arguments reach appenders and
     * layouts with it.
     */
    private void log_debug(String messageKey, String message, long suggestedCategory, Object[] oa) {
        _cat.debug(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa));        
    }

    /**
     * The bracketing id goes only into the SSAMessage; getLogMessage never sees it, so it does not
     * change the formatted text.
     */
    private void log_debug(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.debug(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa, bracketingId));        
    }

    private void log_debug(String messageKey, String message, long suggestedCategory, Object[] oa, Throwable t) {
        // The throwable is given to log4j apart from the message object, so layouts can print it
        // after the message.
        _cat.debug(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa), t);        
    }

    /**
     * The info, warn, error and fatal helpers below mirror the debug ones and differ only in which
     * log4j method receives the message.
     */
    private void log_info(String messageKey, String message, long suggestedCategory, Object[] oa) {
        _cat.info(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa));        
    }

    private void log_info(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.info(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa, bracketingId));        
    }

    private void log_info(String messageKey, String message, long suggestedCategory, Object[] oa, Throwable t) {
        _cat.info(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa), t);        
    }

    private void log_warn(String messageKey, String message, long suggestedCategory, Object[] oa) {
        _cat.warn(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa));        
    }

    private void log_warn(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.warn(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa, bracketingId));        
    }

    private void log_warn(String messageKey, String message, long suggestedCategory, Object[] oa, Throwable t) {
        _cat.warn(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa), t);        
    }

    private void log_error(String messageKey, String message, long suggestedCategory, Object[] oa) {
        // Because an SSAMessage object rather than a String is logged, the layout's rendering of
        // that object decides what text appears.
        _cat.error(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa));
    
    }

    private void log_error(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.error(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa, bracketingId));
    
    }

    private void log_error(String messageKey, String message, long suggestedCategory, Object[] oa, Throwable t) {
        _cat.error(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa), t);
    }

    private void log_fatal(String messageKey, String message, long suggestedCategory, Object[] oa) {
        _cat.fatal(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa));        
    }

    private void log_fatal(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        _cat.fatal(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa, bracketingId));        
    }

    private void log_fatal(String messageKey, String message, long suggestedCategory, Object[] oa, Throwable t) {
        // The FATAL helper with a throwable is the end of the chain for the fatal exception
        // overloads and their callbacks.
        _cat.fatal(getSSAMessage(messageKey, getLogMessage(messageKey, message, oa), suggestedCategory, oa), t);        
    }

    /**
     * Builds the object given to log4j as the message; the id slot is null for every entry that
     * did not come through a bracketing-id overload.
     */
    private com.calravio.cs.util.logging.SSAMessage getSSAMessage(String messageKey, String message, long suggestedCategory, Object[] oa) {
        return new com.calravio.cs.util.logging.SSAMessage(messageKey, message, suggestedCategory, oa, null);        
    }

    /**
     * Used only by the bracketing-id helpers; the id is passed through unchanged, null included.
     */
    private com.calravio.cs.util.logging.SSAMessage getSSAMessage(String messageKey, String message, long suggestedCategory, Object[] oa, String bracketingId) {
        return new com.calravio.cs.util.logging.SSAMessage(messageKey, message, suggestedCategory, oa, bracketingId);        
    }

    /**
     * Returns a fresh zero-length array on each call, so callers with no arguments never pass null
     * downstream from these overloads.
     */
    private Object[] prepareArgs() {
        return new Object[0];
    }

    /**
     * A null argument is stored in its slot, not dropped, so later arguments keep their positions.
     */
    private Object[] prepareArgs(Object arg1) {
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

    private Object[] prepareArgs(Object arg1, Object arg2, Object arg3, Object arg4) {
        Object[] ret = new Object[4];
        ret[0] = arg1;
        ret[1] = arg2;
        ret[2] = arg3;
        ret[3] = arg4;
        return ret;
    }

    /**
     * Five is the largest number of loose arguments any overload accepts; more must go through the
     * Object[] overloads.
     */
    private Object[] prepareArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        Object[] ret = new Object[5];
        ret[0] = arg1;
        ret[1] = arg2;
        ret[2] = arg3;
        ret[3] = arg4;
        ret[4] = arg5;
        return ret;
    }

    public void setLevel(int level) {
        // Level.toLevel maps unknown integers to DEBUG, so an unrecognised value opens this logger
        // to DEBUG output instead of failing.
        org.apache.log4j.Level l = org.apache.log4j.Level.toLevel(level);
        // Sets the level on this logger only; descendants without their own level inherit it
        // through log4j's hierarchy, and every wrapper around the same name sees the change.
        _cat.setLevel(l);
    }

}
