package com.calravio.cs.util.exception;

import com.quaretec.shr.util.exceptions.SerializableStackTraceRuntimeException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Unchecked counterpart of SSAException: carries an error identifier, an error
 * message, a suggested category, optional error arguments and a chain of
 * nested exceptions.
 */
public class SSARuntimeException extends SerializableStackTraceRuntimeException implements Serializable
{
	/**
	 * Unique error identifier.  For example, EXP_CONFIGSERVICE_EXCEPTION
	 */
	protected final String _errorName;

	/**
	 * Error message.  Typically, it is the default English message.
	 */
	protected final String _errorMessage;

	/**
	 * The class name of this exception appended with '.' and the error identifier.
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
	 * Next exception in the chain.
	 */
	protected Throwable _nextException = null;

	public SSARuntimeException(String a_errorName, String a_ErrorMessage)
	{
		this(a_errorName, a_ErrorMessage, 0, null, null);
	}

	public SSARuntimeException(String a_errorName, String a_ErrorMessage, Throwable a_nextException)
	{
		this(a_errorName, a_ErrorMessage, 0, a_nextException, null);
	}

	public SSARuntimeException(String a_errorName, String a_ErrorMessage, Object[] a_errorArguments)
	{
		this(a_errorName, a_ErrorMessage, 0, null, a_errorArguments);
	}

	public SSARuntimeException(String a_errorName, String a_ErrorMessage, Throwable a_nextException,
			Object[] a_errorArguments)
	{
		this(a_errorName, a_ErrorMessage, 0, a_nextException, a_errorArguments);
	}

	public SSARuntimeException(String a_errorName, String a_ErrorMessage,
			long a_SuggestedCategory, Throwable a_nextException,
			Object[] a_errorArguments)
	{
		super(a_ErrorMessage == null ? "" : a_ErrorMessage);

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
				_errorArguments[i] = String.valueOf(a_errorArguments[i]);
			}
		}
		_suggestedCategory = a_SuggestedCategory;
	}

	public String getErrorName()
	{
		return _errorName;
	}

	public String getErrorMessage()
	{
		return _errorMessage;
	}

	public String getFullErrorName()
	{
		return _fullErrorName;
	}

	public long getSuggestedCategory()
	{
		return _suggestedCategory;
	}

	public String[] getErrorArguments()
	{
		return _errorArguments;
	}

	/**
	 * @return the nested exception if it exists, null otherwise.
	 */
	public Throwable getNextException()
	{
		return _nextException;
	}

	/**
	 * Returns the error message, formatted with the error arguments if there are any.
	 */
	public String getMessage()
	{
		if (_errorArguments == null) return _errorMessage;
		StringBuffer result = new StringBuffer();
		new MessageFormat(_errorMessage).format(_errorArguments, result, null);
		return result.toString();
	}

	/**
	 * Calls the logging method that's passed in with this exception.
	 * @param a_logger Logger to use for logging.
	 */
	public void logException(IExceptionLogger a_logger)
	{
		a_logger.logException(this);
	}

	/**
	 * The nested exception's trace is printed first, then this one's.
	 */
	public void printStackTrace()
	{
		if (_nextException != null)
		{
			_nextException.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream ps)
	{
		if (_nextException != null)
		{
			_nextException.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw)
	{
		if (_nextException != null)
		{
			_nextException.printStackTrace(pw);
		}
		super.printStackTrace(pw);
	}
}
