package com.calravio.cs.exceptions;

import com.calravio.cs.i18n.ResourceBundle;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.logging.LogLevel;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The superclass of all non-Checked exceptions defined in the Services Library.
 * 
 * <P>
 * <B>Limitation:</B> This class performs localization of messages based on the
 * default locale of the JVM where the call is made to retrieve a message. Call
 * <code>getLocalizedMessage(Locale)</code> to localize message string based on
 * the locale specified.
 */
public class GenRuntimeException extends RuntimeException implements
		java.io.Serializable

{
	/**
	 * Resource context for the string formatting.
	 */
	private String m_errorContext = null;

	/**
	 * Message Id for retrieving the string from the resources.
	 */
	private String m_messageID = null;

	/**
	 * Throwable cause of this exception
	 */
	private Throwable m_cause;

	/**
	 * Values inserted into the formatted message.
	 */
	private ArrayList m_insertions;

	/**
	 * Protected constructor.
	 */
	protected GenRuntimeException()
	{
		// All public constructors pass through here first, so m_insertions is never null; this
		// path alone leaves the cause unset and skips logging.
		m_cause = null;
		m_insertions = new ArrayList();
	}

	/**
	 * Constructor that allows a single exception to be embedded into another.
	 * 
	 * @param cause
	 */
	public GenRuntimeException(final Throwable cause)
	{
		// ms_log is initialized before this body runs, so the log call below has a logger. Being
		// transient, it is null after deserialization, but only constructors use it.
		this();

		// initialize the cause of this exception.
		initCause(cause);

		// log this exception
		ms_log.throwing(null, null, this);
	}

	/**
	 * String message passing constructor. Any Object may be passed in; Object is
	 * used to be a bit less restrictive.
	 * 
	 * @param cause
	 * @param a_insertion1
	 */
	public GenRuntimeException(final Throwable cause,
			final Object a_insertion1)
	{
		this();

		// initialize the cause of this exception.
		initCause(cause);

		// A null argument is still added and makes the list non-empty. Adding before the log call
		// means the logged exception already holds its insertions.
		m_insertions.add(a_insertion1);

		// log this exception
		ms_log.throwing(null, null, this);
	}

	/**
	 * Method GenRuntimeException.
	 * 
	 * @param cause
	 * @param a_insertion1
	 * @param a_insertion2
	 */
	public GenRuntimeException(final Throwable cause,
			final Object a_insertion1, final Object a_insertion2)
	{
		this();

		// initialize the cause of this exception.
		initCause(cause);

		m_insertions.add(a_insertion1);
		m_insertions.add(a_insertion2);

		// log this exception
		ms_log.throwing(null, null, this);
	}

	/**
	 * Method GenRuntimeException.
	 * 
	 * @param cause
	 * @param a_insertion1
	 * @param a_insertion2
	 * @param a_insertion3
	 */
	public GenRuntimeException(final Throwable cause,
			final Object a_insertion1, final Object a_insertion2,
			final Object a_insertion3)
	{
		this();

		// initialize the cause of this exception.
		initCause(cause);

		m_insertions.add(a_insertion1);
		m_insertions.add(a_insertion2);
		m_insertions.add(a_insertion3);

		// log this exception
		ms_log.throwing(null, null, this);
	}

	/**
	 * Multiple arguments message passing constructor. Array of Objects is used
	 * to be a bit less restrictive. For example, to pass a String and Integer
	 * (int) do not forget to wrap up the Integer into its Object wrapper.
	 * 
	 * @param cause
	 * @param a_insertions
	 */
	public GenRuntimeException(final Throwable cause,
			final Object[] a_insertions)
	{
		this();

		// initialize the cause of this exception.
		initCause(cause);

		// A null array throws NullPointerException before anything is logged; an empty one leaves
		// the message unformatted.
		for (int i = 0; i < a_insertions.length; i++)
		{
			m_insertions.add(a_insertions[i]);
		}
		// log this exception
		ms_log.throwing(null, null, this);
	}

	/**
	 * Method getMessage.
	 * 
	 * @return String
	 */
	public String getMessage()
	{
		// The text is looked up on every call, using the JVM default locale at read time.
		return this.getLocalizedMessage();
	}

	/**
	 * Method getLocalizedMessage.
	 * 
	 * @return String
	 */
	public String getLocalizedMessage()
	{
		return this.getLocalizedMessage(java.util.Locale.getDefault());
	}

	/**
	 * Initializes the cause of this Throwable to the specified value. (The
	 * cause is the Throwable that caused this Throwable to be thrown.)
	 * 
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            getCause() method). (A null value is permitted, and
	 *            indicates that the cause is nonexistent or unknown.)
	 * @return the cause that was set.
	 * @throws java.lang.IllegalArgumentException
	 *             if cause is this throwable. (A throwable cannot be its own
	 *             cause.)
	 * @throws java.lang.IllegalStateException
	 *             if cause is a plain java.lang.Throwable.
	 */
	public Throwable initCause(final Throwable cause)
	{
		// May be called repeatedly, each call replacing the cause, unlike Throwable.initCause;
		// null clears it.
		if (null != cause)
		{
			if (cause.equals(this))
			{
				throw new IllegalArgumentException();
			}
			// Matched by exact class name, so Throwable subclasses pass and only a plain Throwable
			// is refused.
			if (cause.getClass().getName().equals("java.lang.Throwable"))
			{
				throw new IllegalStateException();
			}
		}
		m_cause = cause;

		return m_cause;
	}

	/**
	 * This method returns the cause of this throwable or null if the cause is
	 * nonexistent or unknown.
	 * 
	 * @return Throwable cause
	 */
	public Throwable getCause()
	{
		return m_cause;
	}

	/**
	 * Print the stack trace to System.err.
	 */
	public void printStackTrace()
	{
		printStackTrace(System.err);
	}

	/**
	 * Print the stack trace to <code>output</code>. Note that this method
	 * exists to override the superclass so that the stack trace of the cause
	 * is inlined into the stack trace.
	 * 
	 * @param output
	 */
	public void printStackTrace(final PrintWriter output)
	{
		if (m_stackTrace == null)
		{
			// we have no stack trace!
			super.printStackTrace(output);
		}
		else
		{
			output.print(m_stackTrace);
		}

		// write out the nested stack trace.
		printNestedStackTrace(output);
	}

	/**
	 * Print the stack trace to <code>output</code>. Note that this method
	 * exists to override the superclass so that the stack trace of the cause
	 * is inlined into the stack trace.
	 * 
	 * @param output
	 */
	public void printStackTrace(final PrintStream output)
	{
		if (m_stackTrace == null)
		{
			// we have no stack trace!
			super.printStackTrace(output);
		}
		else
		{
			output.print(m_stackTrace);
		}
		// write out the nested stack trace.
		printNestedStackTrace(output);
	}

	/**
	 * Method getLocalizedMessage.
	 * 
	 * @param locale
	 * @return String
	 */
	public String getLocalizedMessage(final Locale locale)
	{
		// Defaults are stored into the fields and later reported by the getters. Example:
		// InvalidConnection looks up key com.calravio.cs.exceptions.InvalidConnection in bundle
		// com.calravio.cs.exceptions.Resources.
		if (null == m_messageID)
		{
			m_messageID = this.getClass().getName();
		}

		if (null == m_errorContext)
		{
			StringBuffer sb = new StringBuffer(this.getClass().getPackage()
					.getName());
			m_errorContext = sb.append(".Resources").toString();
		}

		ResourceBundle res;
		String retValue;

		try
		{
			res = ResourceBundle.getBundle(m_errorContext, locale);

			// Insertions reach the formatter in the order added; an empty list returns the stored
			// string as is.
			if (m_insertions.size() > 0)
			{
				retValue = res.getFormattedString(m_messageID, m_insertions
						.toArray());
			}
			else
			{
				retValue = res.getString(m_messageID);
			}
		}
		catch (Exception exc)
		{
			// Every exception from the bundle lookup or formatting collapses to an empty string;
			// null is never returned.
			retValue = "";
		}

		return retValue;
	}

	/**
	 * Method setInsertions.
	 * 
	 * @param a_insertions
	 *            The insertions to add.
	 */
	public void setInsertions(final Object[] a_insertions)
	{
		// Adds to, rather than replaces, the constructor's insertions; a null array is a no-op.
		if (null != a_insertions)
		{
			for (int i = 0; i < a_insertions.length; i++)
			{
				m_insertions.add(a_insertions[i]);
			}
		}
	}

	/**
	 * Method setErrorContext.
	 * 
	 * @param a_errorContext
	 *            The errorContext to set.
	 */
	public void setErrorContext(final String a_errorContext)
	{
		this.m_errorContext = a_errorContext;
	}

	/**
	 * Method getErrorContext.
	 * 
	 * @return Value of errorContext.
	 */
	public String getErrorContext()
	{
		return m_errorContext;
	}

	/**
	 * Method getMessageID.
	 * 
	 * @return String - value of messageID.
	 */
	public String getMessageID()
	{
		return m_messageID;
	}

	/**
	 * Method setMessageID.
	 * 
	 * @param messageID -
	 *            the messageID to set.
	 */
	public void setMessageID(final String messageID)
	{
		m_messageID = messageID;
	}

	/**
	 * Log this error at the supplied level to the specified log.
	 * 
	 * @param log
	 * @param level
	 */
	public void log(final Log log, final LogLevel level)
	{
		// Null logs are ignored, which also covers a null result from LogFactory.getLog in the
		// String overload.
		if (null != log)
		{
			log.error(level, this);
		}
	}

	/**
	 * Log this error at the supplied level to the specified log.
	 * 
	 * @param logName
	 * @param level
	 */
	public void log(final String logName, final LogLevel level)
	{
		Log log = LogFactory.getLog(logName);
		this.log(log, level);
	}

	/**
	 * Print the stack trace of our nested <code>Throwable</code> to
	 * <code>output</code>.
	 */
	void printNestedStackTrace(final PrintWriter output)
	{
		// write out the nested stack trace.
		output.print(getCauseStackTrace());
	}

	/**
	 * Print the stack trace of our nested <code>Throwable</code> to
	 * <code>output</code>.
	 */
	void printNestedStackTrace(final PrintStream output)
	{
		// write out the nested stack trace.
		output.print(getCauseStackTrace());
	}

	/**
	 * Gets the printable stack trace of our nested <code>Throwable</code>
	 */
	private String getCauseStackTrace()
	{
		// write out the nested stack trace.
		if (m_cause != null)
		{
			// this will output the stack trace for the cause.
			final StringWriter sw = new StringWriter();
			// When the cause is one of these library exceptions, its output already holds its own
			// indented cause, so nesting depth shows as repeated tab-asterisk prefixes.
			m_cause.printStackTrace(new PrintWriter(sw));
			return indentString(sw.toString());
		}
		else
		{
			return "";
		}
	}

	/**
	 * Prepend a tab and an asterisk to every line in the <code>inString</code>.
	 * 
	 * @param inString
	 *            The string to be indented.
	 * @return The indented string.
	 */
	private String indentString(final String inString)
	{
		final int len = inString.length();
		final StringBuffer buf = new StringBuffer(len);

		// the start offset and end offset of strings to be
		// placed in the output stack trace.
		int pos = 0;
		// Example: "x\ny\n" gives "\t* x\n\t* y\n". The first line is prefixed before the loop;
		// since prevPos is at least 1 after any pass, every later line is prefixed inside it. A
		// "\r" before "\n" stays in its line.
		int prevPos = 0;

		// indent the first line of this exception.
		buf.append("\t* ");

		// for each line ending, display the string
		while ((pos = inString.indexOf('\n', pos)) >= 0)
		{
			if (prevPos > 0)
			{
				buf.append("\t* ");
			}

			int start = prevPos;
			int end;
			if (pos >= 0)
			{
				end = ++pos;
			}
			else
			{
				end = inString.length();
			}

			// add this line to the buffer.
			buf.append(inString.substring(start, end));

			// set the previous position to the current position.
			prevPos = pos;
		}

		// The loop only ends with pos at -1, so the tail spans the last newline to the end, and a
		// tail after a newline is not prefixed; printStackTrace output ends in a line separator,
		// so the tail is empty. An empty input yields just "\t* ".
		int start = prevPos;
		int end;

		// print the tail string.
		if (pos >= 0)
		{
			end = ++pos;
		}
		else
		{
			end = inString.length();
		}

		buf.append(inString.substring(start, end));

		return buf.toString();
	}

	/** The stack trace for this exception (includes all nested traces as well. */
	private String m_stackTrace;

	/** Used to log errors */
	private transient final Log ms_log = LogFactory
			.getLog(this.getClass());

}
