package com.quaretec.shr.alerts.exceptions;

/**
 * A checked exception that represents the Alerts service exception of the
 * condition in which an alert event does not exist
 * 
 * 
 */
public class EpiAlertEventDoesNotExistException extends EpiAlertsException {
    /**
     * Constructor for the exception that takes an error description template, an
     * error code
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     */
    public EpiAlertEventDoesNotExistException(String errorCode, String msg) {
        // Goes straight to the base two-argument form, so no argument array or suggested category
        // is supplied here and the template is passed on unfilled.
        super(errorCode, msg);
    }

    /**
     * Constructor for the exception that takes an error description template, an
     * error code and the exception that caused this exception
     * 
     * @param errorCode
     *            error code for the exception condition
     * @param msg
     *            description of the error this exception represents (this is
     *            likely a template)
     * @param throwable
     *            the exception that caused this exception to be thrown
     */
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Throwable throwable) {
        // Same as the two-argument form, with a cause attached; no formatting arguments or
        // category are supplied.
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
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Object arg) {
        // Wraps the single argument in a one-element array so it fills placeholder {0}. A null arg
        // still gives a one-element array, not a null array.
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
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Object arg1, Object arg2) {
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
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Object[] args) {
        // Passes a null cause, so this is the same as the four-argument form with no cause.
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
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Object[] args, Throwable ex) {
        // Here the default suggested category is 0, while EpiAlertsException defaults to 1L << 46.
        // Changing the default in only one class makes the two log under different categories.
        this(errorCode, msg, args, ex, 0);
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
     * @param args
     *            the array the arguments that are used to create an instance
     *            from the error description template
     * @param ex
     *            the exception that caused this exception to be thrown
     * @param suggestedCategory
     *            the suggested category for logging and auditing information
     *            see {@link ILoggerCategory}.
     * 
     * @see MessageFormat
     */
    public EpiAlertEventDoesNotExistException(String errorCode, String msg, Object[] args, Throwable ex,
            long suggestedCategory) {
        // The base constructor takes (errorCode, msg, category, cause, args), not this
        // constructor's (args, cause, category) order, so the arguments are reordered here.
        super(errorCode, msg, suggestedCategory, ex, args);
    }
}
