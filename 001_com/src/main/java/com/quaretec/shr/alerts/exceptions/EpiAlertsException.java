package com.quaretec.shr.alerts.exceptions;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A checked exception that represents the Alerts service exception of the
 * condition an exception in the alerts service has occurred. Usually this
 * exception is used as a general exception that represents all the exceptions
 * thrown in the Alerts service. This class can, and should be extended to
 * represent other conditions.
 * 
 * 
 */
public class EpiAlertsException extends EpiException {
    /**
     * Constructor for the exception that takes an error description template
     * and an error code
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     */
    public EpiAlertsException(String errorCode, String msg) {
        // Passes straight to EpiException with no arguments or category, so any placeholders in
        // msg stay unfilled here.
        super(errorCode, msg);
    }

    /**
     * Constructor for the exception that takes an error description template,
     * an error code and the exception that caused this exception
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param throwable
     *            the exception that caused this exception to be thrown
     */
    public EpiAlertsException(String errorCode, String msg, Throwable throwable) {
        // Same as the two-argument form, with a cause attached.
        super(errorCode, msg, throwable);
    }

    /**
     * Convenience Constructor for the exception that takes an error
     * description template, an error code and a single argument that is used to
     * create an instance from the error description template
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param arg
     *            the argument that is used to create an instance from the error
     *            description template
     * 
     * @see MessageFormat
     */
    public EpiAlertsException(String errorCode, String msg, Object arg) {
        // Wraps the single argument in a one-element array so it fills {0}. A null arg still gives
        // a one-element array.
        this(errorCode, msg, new Object[] {arg});
    }

    /**
     * Convenience Constructor for the exception that takes an error
     * description template, an error code and two arguments that are used to
     * create an instance from the error description template
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param arg1
     *            the first argument that is used to create an instance from the
     *            error description template
     * @param arg2
     *            the second argument that is used to create an instance from
     *            the error description template
     * 
     * @see MessageFormat
     */
    public EpiAlertsException(String errorCode, String msg, Object arg1, Object arg2) {
        // Order matters: arg1 fills {0} and arg2 fills {1}.
        this(errorCode, msg, new Object[] {arg1, arg2});
    }

    /**
     * Constructor for the exception that takes an error description template,
     * an error code and an array of arguments that are used to create an
     * instance from the error description template
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param args
     *            the array the arguments that are used to create an instance
     *            from the error description template
     * 
     * @see MessageFormat
     */
    public EpiAlertsException(String errorCode, String msg, Object[] args) {
        // Same as the four-argument form with a null cause.
        this(errorCode, msg, args, null);
    }

    /**
     * Constructor for the exception that takes an error description template,
     * an error code, an array of arguments that are used to create an instance
     * from the error description template and the exception that caused this
     * exception
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param args
     *            the array the arguments that are used to create an instance
     *            from the error description template
     * @param ex
     *            the exception that caused this exception to be thrown
     * 
     * @see MessageFormat
     */
    public EpiAlertsException(String errorCode, String msg, Object[] args, Throwable ex) {
        // The default suggested category for alerts exceptions built without one is 1L << 46.
        // Subclasses that pass their own category skip this default;
        // EpiAlertEventDoesNotExistException passes 0. The debug logs in AlertsSourceExtension
        // pass the same value written as 70368744177664L.
        this(errorCode, msg, 1L << 46, ex, args);
    }

    /**
     * Constructor for the exception that takes an error description template,
     * an error code and an array of arguments that are used to create an
     * instance from the error description template and the exception that
     * caused this exception
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param suggestedCategory
     *            the suggested category for logging and auditing information
     *            see {@link ILoggerCategory}.
     * @param args
     *            the array the arguments that are used to create an instance
     *            from the error description template
     * @param ex
     *            the exception that caused this exception to be thrown
     * 
     * @see MessageFormat
     */
    public EpiAlertsException(String errorCode, String msg, long suggestedCategory, Throwable ex, Object[] args) {
        // Every array-based constructor in this class ends here. Note that the parameter order is
        // (category, cause, args).
        super(errorCode, msg, suggestedCategory, ex, args);
    }
}
