package com.quaretec.shr.util.exceptions;

import java.text.MessageFormat;

/**
 * Class EpiRuntimeException manages unchecked exceptions.
 */
public class EpiRuntimeException extends SerializableStackTraceRuntimeException implements java.io.Serializable
{
    // Base message name of the exception, empty if none was given
    protected final String _errorName;
    
    // The category of the exception suggested by its creator
    protected final long _suggestedCategory;
    
    // Full message name of the exception, cannot be null
    protected final String _fullErrorName;
    
    // error message, empty if none was given
    protected final String _errorMessage;
    
    // Parameters of the error message.
    //  The correct number of parms are expected.  It is not checked.
	protected String[] _errorArguments = null;
	
	// This exception can have a chain of exceptions with it.
	// The original exception may have itself been a nested-exception
	//   like throwing an EpiRuntimeException from a caught java.io.Exception.
	protected Throwable _nextException = null;
	
	/**
	 * Constructs a EpiRuntimeException with the specified error name and message.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage)
	{
		this(a_errorName, a_ErrorMessage, 0, null, null);
	}

    /**
     * Constructs a EpiRuntimeException with the specified error name,
     * message and category
     */
    public EpiRuntimeException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, null);
	}

	/**
	 * Constructs a EpiRuntimeException with the specified error name,
	 * message and nested exception.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage, Throwable throwable)
	{
		this(a_errorName, a_ErrorMessage, 0, throwable, null);
	}

    /**
     * Constructs a EpiRuntimeException with the specified error name,
     * message, category, and nested exception.
     */
    public EpiRuntimeException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, null);
	}

	/**
	 * Constructs a EpiRuntimeException with the specified error name,
	 * message, nested exception, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage, Throwable throwable, Object errorArgs[])
	{
		this(a_errorName, a_ErrorMessage, 0, throwable, errorArgs);
	}

	/**
	 * Constructs a EpiRuntimeException with the specified error name,
	 * message, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage, Object args[])
	{
		this(a_errorName, a_ErrorMessage, 0, null, args);
	}
	
	/**
	 * Constructs a EpiRuntimeException with the specified error name,
	 * message, category, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object args[])
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, args);
	}
	
	/**
	 * Constructs a EpiRuntimeException with the specified error name,
	 * message, category, nested exception, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiRuntimeException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object errorArgs[])
	{
		super((a_ErrorMessage == null) ? "" : a_ErrorMessage);
		
		// getClass() gives the runtime subclass. A name "X" yields "<class name>.X", and a null or
		// empty name leaves only the class name.
		_fullErrorName = getClass().getName() + 
				 ((a_errorName == null || a_errorName.length() <= 0) ? "" : ("." + a_errorName));
		_errorName = (a_errorName == null) ? "" : a_errorName;
		_errorMessage = (a_ErrorMessage == null) ? "" : a_ErrorMessage;
		_nextException = throwable;
		if (errorArgs != null)
		{
			_errorArguments = new String[errorArgs.length];
			for (int i = 0; i < errorArgs.length; i++)
				_errorArguments[i] = (errorArgs[i] == null) ? "null" : errorArgs[i].toString();
		}

	    _suggestedCategory = a_SuggestedCategory;
	}

	/**
	 * Returns the rightmost part of the full error name.
	 */
	 public String getErrorName()
	 {
		return _errorName;
	 }
	 
    /**
     * Returns the full error name.  This includes the class name and the
     * rightmost part of the full error name.
     */
    public String getFullErrorName()
    {
       return _fullErrorName;
    }

    /**
     * Returns the suggested category of the error.
     */
    public long getSuggestedCategory()
    {
        return _suggestedCategory;
    }
    
	/**
	 * Returns the raw error message, without argument substitution.
	 */
	public String getErrorMessage()
	{
		return _errorMessage;
	}

	/**
	 * Returns the argument substitution values when the error was instantiated.
	 */
	 public Object[] getErrorArguments()
	 {
		// This is the internal String array, so changing it changes getMessage.
		return _errorArguments;
	 }
	 
	/**
	 * Allows for nesting of exceptions.
	 */
	 public void setNextException(Throwable t)
	{
		/* Avoid linking to ourselves */

		if ( t instanceof EpiRuntimeException )
		{
			EpiRuntimeException ptr = (EpiRuntimeException)t;
			EpiRuntimeException lastPtr = null;

			// This walks t's chain through EpiRuntimeException links only. If it meets this
			// exception, the link pointing to it is cut, so the chain cannot loop back here.
			for (;;)
			{
				if ( ptr == this )
				{
					/* Actually we might not have found a cycle, there may
					  be some long chain of exceptions that eventually forms
					  a cycle.  But chances of that are pretty low.
					*/

					/* at bottom of list, so break the link */
					if ( lastPtr == null )
					{	/* you're replacing whole list */
						// t is this exception itself, so nothing is linked.
						return;
					}
					else
					{
						lastPtr._nextException = null;
					}
				}
				lastPtr = ptr;

				if ( ptr._nextException instanceof EpiRuntimeException )
					ptr = (EpiRuntimeException)ptr._nextException;
				else
					ptr = null;
				if ( ptr == null )
					break;
			}
		}

		if ( _nextException == null )
		{
			_nextException = t;			/* no list yet */
		}
		else
		{
			if ( _nextException instanceof EpiRuntimeException )
			{
				EpiRuntimeException prevThrowable = (EpiRuntimeException)(_nextException);
				// This recurses to the last EpiRuntimeException in the chain, so t is appended at
				// the end.
				prevThrowable.setNextException(t);
			}
			else
			{
				/* We don't have a linked list yet */

				/* Let's insert the new one into the chain */
				if ( t instanceof EpiRuntimeException )
				{
					EpiRuntimeException newThrowable = (EpiRuntimeException)t;
					Throwable nextException = _nextException;
					// The existing non-EpiRuntimeException next is moved behind t's chain, and t
					// is put in front.
					newThrowable.setNextException(nextException);
					_nextException = newThrowable;
				}
				else
					_nextException = t;
			}
		}
	}

    /**
     * Returns the stracktrace as a String.
     */
    public String getStackTraceAsString()
    {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter  pw = new java.io.PrintWriter(sw);

        // This goes through the overridden printStackTrace(PrintWriter), so nested traces are
        // included.
        printStackTrace(pw);

        StringBuffer sb = sw.getBuffer();
        String retval = sb.toString();
        pw.close();
        try
        {
			sw.close();
        }
        catch (java.io.IOException ex)
        {
            // Will never be thrown
        }
        return retval;
    }

    /**
     * Returns the stracktrace as a String.  It ignores the nested traces.
     */
    public String getThisStackTrace()
    {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter  pw = new java.io.PrintWriter(sw);

        printThisStackTrace(pw);

        StringBuffer sb = sw.getBuffer();
        String retval = sb.toString();
        pw.close();
        try
        {
			sw.close();
        }
        catch (java.io.IOException ex)
        {
            // Will never be thrown
        }
        return retval;
    }

    /**
     * Returns the stracktrace as a String.
     */
    public static String getStackTrace(Throwable thr)
    {
		java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter  pw = new java.io.PrintWriter(sw);
		
        thr.printStackTrace(pw);

        StringBuffer sb = sw.getBuffer();
        pw.close();
        try
        {
			sw.close();
        }
        catch (java.io.IOException ex)
        {
            // Will never be thrown
        }
        return sb.toString();
    }

    /**
     * Returns the stracktrace as a String.
     * It ignores the nested traces.
     */
    public static String getThisStackTrace(Throwable thr)
    {
        if (thr instanceof EpiRuntimeException)
        {
            EpiRuntimeException ex = (EpiRuntimeException) thr;
            return ex.getThisStackTrace();
        }
        // A non-EpiRuntimeException gets its full trace, which includes any cause the JDK prints.
        return getStackTrace(thr);
    }

	public void printStackTrace()
	{
		// The nested trace comes out before this one. The chain must not loop, or this recursion
		// never ends.
		if ( _nextException != null )
		{
		   _nextException.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(java.io.PrintStream ps)
	{
		if ( _nextException != null )
		{
		   _nextException.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}

	public void printStackTrace(java.io.PrintWriter pw)
	{
		if ( _nextException != null )
		{
		   _nextException.printStackTrace(pw);
		}
		super.printStackTrace(pw);
	}

    public void printThisStackTrace(java.io.PrintWriter pw)
    {
        super.printStackTrace(pw);
    }

	 public java.util.Enumeration elements()
	 {
		 return new EpiRuntimeExceptionEnumeration();
	 }
	 
	/**
	 * Enumeration of exceptions in a chain.  If an exception is nested or
	 * chained, an enumeration for all the exceptions can be retrieved.
	 */
	protected class EpiRuntimeExceptionEnumeration implements java.util.Enumeration
	{
		/**
		 * The exception to be returned by the next call to nextElement.
		 */
		protected Throwable _currentException;
		
		/**
		 * Initializes the enumeration.
		 */
		 protected EpiRuntimeExceptionEnumeration()
		 {
			 // The enumeration starts with this exception itself.
			 _currentException = EpiRuntimeException.this;
		 }
		 
		 /**
		  * If there is another element to be returned by nextElement,
		  * return true.  Otherwise, return false.
		  */
		 public boolean hasMoreElements()
		 {
			 return _currentException != null;		
		 }
		 
		 /**
		  * Returns the next element, or null when the chain is exhausted.
		  */
		 public Object nextElement()
		 {
			 // There is no exhaustion check here: after the last element this keeps returning null
			 // instead of throwing.
			 Throwable retval = _currentException;
			 
			 // Only EpiRuntimeException and EpiException links are followed. A wrapped exception
			 // of any other type ends the walk after it is returned.
			 if ( _currentException instanceof EpiRuntimeException )			 
					_currentException = ((EpiRuntimeException)_currentException)._nextException;
			 else if ( _currentException instanceof EpiException )			 
					_currentException = ((EpiException)_currentException)._nextException;

			 else
			 {
				 _currentException = null;
			 }

			 return retval;
		 }
	}

	/**
	 * Returns a message (with parms substituted, if any)
	 */
	 public String getMessage()
	 {
		 if ( _errorArguments == null )
		 {
			return _errorMessage;
		 }
		 
		 // _errorMessage is a MessageFormat pattern, so single quotes quote text. "Bad {0}" with
		 // arguments {"id"} gives "Bad id".
		 MessageFormat mf = new MessageFormat(_errorMessage);
		 StringBuffer result = new StringBuffer();
		 
		 mf.format(_errorArguments, result, null);
         
         return result.toString();
	 }
	
	/**
	 * Returns the full error name.
	 */
	 public String toString(java.util.Locale a_locale)
	{
		return _fullErrorName;
	}
	
	/**
	 * Logs the exception to a logging device of their choice.
	 */
	public void logException( IExceptionLogger a_logger)
	{
		a_logger.logException(this);
	}
}
