package com.calravio.cs.util.exception;

import com.quaretec.shr.util.exceptions.SerializableStackTraceException;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Base exception carrying an error identifier, an error message, a suggested
 * category, optional error arguments and a chain of nested exceptions.
 * <p>
 * Example of throwing a new exception:
 * <blockquote>
 * 
 * <pre>
 * throw new SSAException(&quot;UNABLE_TO_OPEN_FILE&quot;, &quot;Unable to open file&quot;);
 * </pre>
 * 
 * </blockquote>
 * 
 * <p>
 * Example of catching an exception and adding a user message to it:
 * <p>
 * <blockquote>
 * 
 * <pre>
 * catch (SSAException e)
 * {
 *     ...
 *     e.addUserMessage(&quot;LOG_UNABLE_TO_OPEN_FILE&quot;, new Object[] { fileName });
 *     throw e;
 * }
 * </pre>
 * 
 * </blockquote>
 */
public class SSAException extends SerializableStackTraceException implements Serializable
{
	/**
	 * Unique error identifier.  For example, LOG_ROLE_INVALID_NAME
	 */
	protected final String _errorName;
	
	/**
	 * Error message.  Typically, it is the default English message.
	 */
	protected final String _errorMessage;
	
	/**
	 * The full error name, which is the class name of this exception
	 * appended with '.' and the unique error identifier.  For example,
	 * com.calravio.cs.util.exception.SSAException.LOG_ROLE_INVALID_NAME
	 */
	protected final String _fullErrorName;
	
	/**
	 * Suggested category for this error.
	 */
	protected final long _suggestedCategory;

	/**
	 * Error arguments, if any, associated with the error message.
	 */
	protected String _errorArguments[] = null;

	/**
	 * Next exception in the chain.  There's only one next exception, the
	 * first, and all following exceptions are related to the first one.
	 */
	protected Throwable _nextException = null;

	protected boolean printed = false;

	/**
	 * Error name that marks an exception raised while an extension was running.
	 */
	static String var = "EXP_RUNNINGEXTENSION";
	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage)
	{
		this(a_errorName, a_ErrorMessage, 0, null, null);
	}

	
	/**
	 * 
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_SuggestedCategory Suggested error category.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, null);
	}

	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_nextException Another throwable that is closely related to this one.
	 *  This can be used to link a caught throwable to this one, so that the origin
	 *  can be found out later.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage, Throwable a_nextException)
	{
		this(a_errorName, a_ErrorMessage, 0, a_nextException, null);
	}


	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_SuggestedCategory Suggested error category.
	 * @param a_nextException Another throwable that is closely related to this one.
	 *  This can be used to link a caught throwable to this one, so that the origin
	 *  can be found out later.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage,
			long a_SuggestedCategory, Throwable a_nextException)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, a_nextException,
				null);
	}

	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_nextException Another throwable that is closely related to this one.
	 *  This can be used to link a caught throwable to this one, so that the origin
	 *  can be found out later.
	 * @param a_errorArguments Arguments associated with the error, which may be embedded 
	 * in the error string.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage, Throwable a_nextException, Object[] a_errorArguments)
	{
		this(a_errorName, a_ErrorMessage, 0, a_nextException, a_errorArguments);
	}

	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_errorArguments Arguments associated with the error, which may be embedded 
	 * in the error string.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage, Object[] a_errorArguments)
	{
		this(a_errorName, a_ErrorMessage, 0, null, a_errorArguments);
	}

	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_SuggestedCategory Suggested error category.
	 * @param a_errorArguments Arguments associated with the error, which may be embedded 
	 * in the error string.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] a_errorArguments)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, a_errorArguments);
	}

	
	/**
	 * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 * @param a_ErrorMessage Error message, typically in the default English locale.
	 * @param a_SuggestedCategory Suggested error category.
	 * @param a_nextException Another throwable that is closely related to this one.
	 *  This can be used to link a caught throwable to this one, so that the origin
	 *  can be found out later.
	 * @param a_errorArguments Arguments associated with the error, which may be embedded 
	 * in the error string.
	 */
	public SSAException(String a_errorName, String a_ErrorMessage,
			long a_SuggestedCategory, Throwable a_nextException,
			Object[] a_errorArguments)
	{
		// A null message becomes "" here and in _errorMessage, so getMessage never returns null.
		super(a_ErrorMessage == null ? "" : a_ErrorMessage);

		// Uses the runtime class, so a subclass yields e.g. SSAFailureException.LOG_X. A null or
		// empty name gives just the class name.
		_fullErrorName = getClass().getName()
				+ (a_errorName != null && a_errorName.length() > 0 ? "."
						+ a_errorName
						: "");
		_errorName = a_errorName == null ? "" : a_errorName;
		_errorMessage = a_ErrorMessage == null ? "" : a_ErrorMessage;

		_nextException = a_nextException;

		if (a_errorArguments != null)
		{
			_errorArguments = new String[a_errorArguments.length];
			for (int i = 0; i < a_errorArguments.length; i++)
			{
				// Arguments are stored as strings; a null argument becomes "null".
				_errorArguments[i] = String.valueOf(a_errorArguments[i]);
			}
		}
		_suggestedCategory = a_SuggestedCategory;
	}

	/**
	 * @return The error identifier.  For example, "LOG_ROLE_INVALID_NAME".
	 */
	public String getErrorName()
	{
		return _errorName;
	}
	
	/**
	 * @return The simple message associated with this identifier.
	 */
	public String getErrorMessage()
	{
		return _errorMessage;
	}
	
	/**
	 * @return the entire name given by, <class-name>.<error-name>.
	 */
	public String getFullErrorName()
	{
		return _fullErrorName;
	}
	
	/**
	 * @return the suggested category for this exception
	 */
	public long getSuggestedCategory()
	{
		return _suggestedCategory;
	}
	
	/**
	 * Return the error arguments.
	 * @return Arguments associated with the error.
	 */
	public String[] getErrorArguments()
	{
		return _errorArguments;
	}
	
	/**
	 * Attaches a throwable to the chain of nested exceptions.
	 * <p>
	 * Attaching this exception to itself is ignored, and a link inside the
	 * attached chain that points back to this exception is cut, so that the
	 * chain never becomes circular.
	 * 
	 * @param a_nextException
	 */
	public void setNextException(Throwable a_nextException)
	{
		// Walks the chain being attached. Attaching this exception itself returns without change.
		// If this appears deeper, the link leading to it is cut.
		if (a_nextException instanceof SSAException)
		{
			SSAException pointer = null;
			SSAException item = (SSAException) a_nextException;
			// walk the attached chain looking for this exception
			do
			{
				if (item == this)
				{
					if (pointer == null)
					{
						return;
					}
					pointer._nextException = null;
				}

				pointer = item;
				if (item._nextException instanceof SSAException)
				{
					item = (SSAException) item._nextException;
				}
				else
				{
					item = null;
				}
			}
			while (item != null);
		}

		// Merge rules: an empty slot takes the new throwable. An SSAException already here
		// receives it recursively, so it lands at the end of the chain. A plain throwable here is
		// placed after a new SSAException. Between two plain throwables, the old one is replaced
		// and lost.
		if (_nextException == null)
		{
			_nextException = a_nextException;
		}
		else if (_nextException instanceof SSAException)
		{
			SSAException prevThrowable = (SSAException) _nextException;
			prevThrowable.setNextException(a_nextException);
		}
		else if (a_nextException instanceof SSAException)
		{
			SSAException newThrowable = (SSAException) a_nextException;
			newThrowable.setNextException(_nextException);
			_nextException = a_nextException;
		}
		else
		{
			_nextException = a_nextException;
		}
	}

	/**
	 * This function traces stack traces of this exception and all the other exceptions associated with it.
	 * @return the stack traces as a string
	 */
	public String getStackTraceAsString()
	{
		StringWriter sw = new StringWriter();

		PrintWriter pw = new PrintWriter(sw);
		
		printStackTrace(pw);
		
		// The text is taken before the writers are closed. StringWriter holds no outside
		// resources.
		StringBuffer sb = sw.getBuffer();
		
		String retval = sb.toString();
		
		pw.close();
		
		try
		{
			sw.close();
			
		}
		catch (IOException ex)
		{
			; //ignore because no actual resources to close
		}
		return retval;
	}

	/**
	 * This function traces only the stack traces of this exception.
	 * @return the stack trace as a string
	 */
	public String getThisStackTrace()
	{
		StringWriter sw = new StringWriter();

		PrintWriter pw = new PrintWriter(sw);
		
		printThisStackTrace(pw);
		
		StringBuffer sb = sw.getBuffer();
		
		String retval = sb.toString();
		
		pw.close();
		
		try
		{
			sw.close();
		}
		catch (IOException ex)
		{
			; //ignore because no actual resources to close
		}
		return retval;
	}

	/**
	 * Includes whatever causes the throwable's own printStackTrace prints.
	 */
	public static String getStackTrace(Throwable thr)
	{
		StringWriter sw = new StringWriter();

		PrintWriter pw = new PrintWriter(sw);
		
		thr.printStackTrace(pw);
		
		StringBuffer sb = sw.getBuffer();
		
		pw.close();
		
		try
		{
			sw.close();
		}
		catch (IOException ex)
		{
			//ignore because no actual resources to close
		}
		return sb.toString();
	}

	/**
	 * Only an SSAException limits output to itself. Other throwables print their full trace.
	 */
	public static String getThisStackTrace(Throwable thr)
	{
		if (thr instanceof SSAException)
		{
			SSAException ex = (SSAException) thr;
			return ex.getThisStackTrace();
		}
		else
		{
			return getStackTrace(thr);
		}
	}
	
	/**
	 * Prints stack traces of this exception and all the other exceptions associated with it.
	 */
	public void printStackTrace()
	{
		// Nested exceptions print first, recursively, so output runs from the end of the chain
		// back to this exception.
		if (_nextException != null)
		{
			_nextException.printStackTrace();
		}
		super.printStackTrace();
	}

	/**
	 * Prints stack traces of this exception and all the other exceptions associated with it.
	 * 
	 * @param ps
	 *            Stream to which the stack traces will be appended.
	 */
	public void printStackTrace(PrintStream ps)
	{
		if (_nextException != null)
		{
			_nextException.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}
	
	/**
	 * Prints stack traces of this exception and all the other exceptions associated with it.
	 * 
	 * @param pw
	 *            PrintWriter to which the stack traces will be appended.
	 */
	public void printStackTrace(PrintWriter pw)
	{
		if (_nextException != null)
		{
			_nextException.printStackTrace(pw);
		}
		super.printStackTrace(pw);
	}
	
	/**
	 * Prints the stack trace of this exception.
	 * 
	 * @param pw
	 *            PrintWriter to which the stack trace will be appended.
	 */
	public void printThisStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);
	}

	

	/**
	 * This class allows users to enumerate through all the nested exceptions in this exception.
	 * One may then do a check for those that have SQL error in them to get more info.
	 * 
	 */
	protected class SSAExceptionEnumeration implements Enumeration
	{
		protected Throwable _currentException;

		/**
		 * Constructor
		 */
		public SSAExceptionEnumeration()
		{
			super();
			_currentException = SSAException.this;
		}

		/**
		 * @see Enumeration#hasMoreElements()
		 */
		public boolean hasMoreElements()
		{
			return (_currentException != null);
		}

		/**
		 * @see Enumeration#nextElement()
		 */
		public Object nextElement()
		{
			if (_currentException == null)
			{
				throw new NoSuchElementException();
			}

			Throwable retval = _currentException;
			if (_currentException instanceof SSAException)
			{
				_currentException = ((SSAException) _currentException)._nextException;
			}
			else if (_currentException instanceof InvocationTargetException)
			{
				_currentException = ((InvocationTargetException) _currentException).getTargetException();
			}
			else if (_currentException instanceof SQLException)
			{
				_currentException = ((SQLException) _currentException).getNextException();
			}
			else if (_currentException instanceof RemoteException)
			{
				_currentException = ((RemoteException) _currentException).detail;
			}
			else if (_currentException instanceof SSARuntimeException)
			{
				_currentException = ((SSARuntimeException) _currentException)._nextException;
			}
			else
			{
				_currentException = null;
			}
			return (retval);
		}
	}
	
	/**
	 * @return Enumeration of nested exceptions starting from
	 *         this SSAException.
	 */
	public Enumeration elements()
	{
		return (new SSAExceptionEnumeration());
	}

	/**
	 * @return first nested exception if it exists, null otherwise.
	 */
	public Throwable getFirstException()
	{
		return(_nextException);
	}

	/**
	 * @return the nested exception if it exists, null otherwise.
	 */
	public Throwable getNextException()
	{
		return(_nextException);
	}

	/**
	 * @return the deepest nested exception if it exists, self otherwise.
	 */
	public Throwable getDeepestNestedException()
	{
		// Follows only SSAException links. The walk stops at the first nested exception of another
		// type and returns it.
		return( (_nextException instanceof SSAException) ? 
			((SSAException)_nextException).getDeepestNestedException() :
			((_nextException != null) ? _nextException : this) );
	}
	
	/**
	 * Returns the error message, formatted with the error arguments if there are any.
	 * @see Throwable#getMessage()
	 */
	public String getMessage() {
	  // With arguments, the message is a MessageFormat pattern: "Unable to open {0}" with
	  // {"a.txt"} gives "Unable to open a.txt". Single quotes and braces act as pattern syntax.
	  if (_errorArguments == null) return _errorMessage;
	  MessageFormat mf = new MessageFormat(_errorMessage);
	  StringBuffer result = new StringBuffer();
	  mf.format(_errorArguments, result, null);
	  return result.toString();
	}

	public String toString(Locale a_locale) {
	return _fullErrorName;
	}
	
	/**
	 * The default behavior is simply to call the logging method that's passed in,
	 * but subclasses may override this to get better behavior.
	 * @param a_logger Logger to use for logging.
	 */
	public void logException(IExceptionLogger a_logger)
	{
		a_logger.logException(this);
	}

	/**
	 * Adds a user message identified by the error name, with message type 0.
	 * @see #addUserMessage(String, Object[], int)
	 */
	public UserException addUserMessage(String a_errorName, Object[] errorArguments)
	{
	  return addUserMessage(a_errorName, null, null, errorArguments, 0);
	}

	public UserException addUserMessage(String a_errorName, Object[] errorArguments, int messageType)
	{
	  return addUserMessage(a_errorName, null, null, errorArguments, messageType);
	}
	
	public UserException addUserMessage(String messageId, String message)
	{
	  return addUserMessage(messageId, message, null, null, 0);
	}
	
	public UserException addUserMessage(String messageId, String message, int messageType)
	{
	  return addUserMessage(messageId, message, null, null, messageType);
	}
	
	public UserException addUserMessage(String messageId, String message, Object[] errorArguments)
	{
	  return addUserMessage(messageId, message, null, errorArguments, 0);
	}
	
	public UserException addUserMessage(String messageId, String message, Object[] errorArguments , int messageType)
	{
	  return addUserMessage(messageId, message, null, errorArguments, messageType);
	}
	
	public UserException addUserMessage(String messageId, String message, Throwable ex)
	{
	  return addUserMessage(messageId, message, ex, null, 0);
	}
	
	public UserException addUserMessage(String messageId, String message, Throwable ex, int messageType)
	{
	  return addUserMessage(messageId, message, ex, null, messageType);
	}
	
	/**
	 * Adds a UserException as the next exception in the chain and returns it.
	 */
	public UserException addUserMessage(String message_id, String message, 
		Throwable ex, Object[] errorArguments, int messageType)
	{
		// The user exception first takes over the current chain. The cycle check in
		// setNextException then cuts that link again, so the result depends on the merge rules
		// there.
		UserException ue = new UserException(message_id, message, ex, errorArguments, 
			messageType);
		
		// ensure ordering - order is increasing level of abstraction
		if (_nextException != null) ue.setNextException(_nextException);
		
		setNextException(ue);
		return ue;
	}

	/**
	 * Returns a localized user message if one exists or makes one up if one does not exist.
	 * 
	 * @param locale
	 * @return the localized user message
	 */
	public String getUserMessage(Locale locale)
	{
		// This may add a user exception to the chain as a side effect.
		UserException ue = getOrCreateUserException(this);
		return ue.getLocalizedMessage(locale);
	}

	/**
	 * Returns the localized messages of all user exceptions in the chain,
	 * creating one if none exists.
	 * 
	 * @param locale
	 * @return the localized user messages
	 */
	public String[] getUserMessages(Locale locale)
	{
		// need to have at least one
		Vector v = new Vector();
		// The array always holds at least one message, since a user exception is created when none
		// is chained.
		UserException ue = getOrCreateUserException(this);
		v.addElement(ue.getLocalizedMessage(locale));
		
		while ((ue = nextUserExceptionInChain(ue._nextException)) != null)
			v.addElement(ue.getLocalizedMessage(locale));
		
		String[] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}
	
	private UserException getOrCreateUserException(SSAException e)
	{
		SSAException ee = e;
		UserException ue = nextUserExceptionInChain(ee);
		if (ue == null)
		{
			// An extension exception supplies its own name and message, with message type 1.
			// Otherwise a generic unknown-error message is added.
			if ((ee = nextExtensionException(ee)) != null) // extension was running
				ue = addUserMessage(ee._errorName, ee._errorMessage, 1);
			else
				ue = addUserMessage("LOG_UNKNOWN_SYSTEM_ERROR", "An unknown error has been reported");
		}
		return ue;
	}

	private UserException nextUserExceptionInChain(Throwable e)
	{
		Throwable ee = e;
		// Only SSAException links are followed. A non-SSA exception ends the search with null.
		while ((ee != null) && (ee instanceof SSAException) && (!(ee instanceof UserException)))
			ee = ((SSAException) ee)._nextException;

		return ((ee == null || !(ee instanceof UserException)) ? null : (UserException) ee);
	}
	
	/**
	 * Finds the first exception in the chain marked as raised by a running extension.
	 */
	private SSAException nextExtensionException(Throwable e)
	{
		Throwable ee = e;
		while ((ee != null) && (ee instanceof SSAException))
		{
			// _errorName is never null, because the constructor maps null to "".
			if (((SSAException) ee)._errorName.equals(var))
				break;
			ee = ((SSAException) ee)._nextException;
		}
		return ((ee == null || !(ee instanceof SSAException)) ? null : (SSAException) ee);	
	}

	/**
	 * Write the object to the stream. A nested exception that is not serializable
	 * is set to null so that the exception can be serialized.
	 * @param out
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException 
	{
		// A non-serializable nested exception is dropped from this instance as well, not only from
		// the written stream.
		if(_nextException instanceof Serializable)
		{
			;//do nothing, it is serializable
		}
		else
		{
			_nextException = null;
		}
		super.internalWriteObject(out);
	}
	
	
}
