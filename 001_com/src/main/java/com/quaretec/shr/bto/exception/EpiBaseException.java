package com.quaretec.shr.bto.exception;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.message.MessageFormatWrapper;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Checked base exception. It carries an error name used as a lookup key, a default text, a
 * category and optional String arguments.
 */
public class EpiBaseException extends Exception {
  private static final ILoggerCategory log = 
          LoggerFactory.getInstance(EpiBaseException.epiBaseExceptionClass == null ? (EpiBaseException.epiBaseExceptionClass = classForName("com.quaretec.shr.bto.exception.EpiBaseException")) : EpiBaseException.epiBaseExceptionClass);

  private String[] errorArguments;
  private String errorMessage;
  private String errorName;
  private long suggestedCategory;

  /**
   * Transient, so after deserialization it is null rather than this. getCause then returns null,
   * and initCause always throws IllegalStateException.
   */
  private transient Throwable cause = this;



    public EpiBaseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
        this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null);
    }

    public EpiBaseException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, String[] a_errorArguments) {
        errorName = a_errorName;
        errorMessage = a_ErrorMessage;
        suggestedCategory = a_SuggestedCategory;
        errorArguments = a_errorArguments;
    }

    /**
     * Default text formatted with the arguments and no locale. The localized lookup is not used.
     */
    public String getMessage() {
        return getFormattedMessage(errorMessage, null);
    }

    /**
     * Looks up the localized text for the error name and formats it with the error arguments.
     * Falls back to the error name when no text is found.
     */
    public String getMessage(Locale locale) {

        Metadata metadata = Metadata.getInstance();
        EpnyLocale epnyLocale = metadata.getLocale(LocaleUtils.getCodeStringFromLocale(locale));

        // The error name is the lookup key for the localized text.
        String textMessage = metadata.getLabelLookup().getTextMessage(errorName, epnyLocale);

        // When no text is found, the bare error name is returned and the arguments are not shown.
        if (textMessage == null) {
            log.debug("LOG_RULESET_MESSAGE_UNKNOWN", "Message {0} not found", SuggestedCategory.EXTENSION_MANAGEMENT, errorName);
            return errorName;
        }

        return getFormattedMessage(textMessage, locale);
    }


    /**
     * Returns the stored String array itself, not a copy.
     */
    public Object[] getErrorArguments() {
        return errorArguments;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorName() {
        return errorName;
    }

    public long getSuggestedCategory() {
        return suggestedCategory;
    }

    protected String getFormattedMessage(String a_textMessage, Locale locale) {
        String retVal = null;

        // Null or empty arguments return the text unchanged, so {0}-style placeholders stay
        // literal.
        if ((errorArguments == null) || (errorArguments.length == 0)) {
            retVal = a_textMessage;
        } else {
            MessageFormatWrapper mf = new MessageFormatWrapper(a_textMessage, true);
            // A null locale leaves the wrapper's own locale unchanged.
            if (locale != null) mf.setLocale(locale);
            StringBuffer result = new StringBuffer();
            mf.format(errorArguments, result, null);
            retVal = result.toString();
        }

        return retVal;
    }

    protected ILoggerCategory getLog() {
        return log;
    }
  
  /**
   * Returns the cause of this <tt>EpiBaseException</tt>.
   * 
   * @return  the cause of this EpiBaseException, or <tt>null</tt> if the
   *          cause is nonexistent or unknown.
   */
  public Throwable getCause() {
     // Hides the sentinel, so both "never set" and "set to null" give null.
     return (cause==this ? null : cause);
  }

  /**
   * Initializes the <i>cause</i> of this <tt>EpiBaseException</tt> to the specified 
   * value.
   *
   * @param  cause the cause (which is saved for later retrieval by the
   *         {@link #getCause()} method).  (A <tt>null</tt> value is
   *         permitted, and indicates that the cause is nonexistent or
   *         unknown.)
   * @return  a reference to this <tt>EpiBaseException</tt> instance.
   * @throws IllegalArgumentException if <code>cause</code> is this
   *         <tt>EpiBaseException</tt> (A throwable cannot be its own cause.)
   * @throws IllegalStateException if the
   *         {@link #initCause} method <i>has already been called</i> on this <tt>EpiBaseException</tt>.
   */
  public synchronized Throwable initCause(Throwable cause) {
     // Any earlier call, even one with null, blocks a second call.
     if (this.cause!=this)
        throw new IllegalStateException("Can't overwrite cause");
     if (cause==this)
        throw new IllegalArgumentException("Self-causation not permitted");
     this.cause = cause;
     return this;
  }

  /**
   * Prints this EpiBaseException and the trace of its cause, if present, to the specified 
   * print stream.
   *
   * @param s <code>PrintStream</code> to use for output
   */
  public void printStackTrace(PrintStream s) {
     // Holding the stream lock keeps this trace and its cause's trace together in the output.
     synchronized(s) {
        super.printStackTrace(s);
        Throwable ourCause = getCause();
        if (ourCause != null) {
           s.println("\nCaused by: ");
           ourCause.printStackTrace(s);
        }
     }
  }

  /**
   * Prints this EpiBaseException and the trace of its cause, if present, to the specified 
   * print writer.
   *
   * @param s <code>PrintWriter</code> to use for output
   */
  public void printStackTrace(PrintWriter s) {
     synchronized(s) {
        super.printStackTrace(s);
        Throwable ourCause = getCause();
        if (ourCause != null) {
           s.println("\nCaused by: ");
           ourCause.printStackTrace(s);
        }
     }
  }

    static Class epiBaseExceptionClass;
    static Class classForName(String className) {
        try{
            return  Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
