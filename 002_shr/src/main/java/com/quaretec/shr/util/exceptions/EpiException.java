package com.quaretec.shr.util.exceptions;

import java.text.MessageFormat;

/**
 * Class EpiException manages checked exceptions.
 */
public class EpiException extends SerializableStackTraceException implements java.io.Serializable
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
    //   like throwing an EpiException from a caught java.io.Exception.
    protected Throwable _nextException = null;

    protected boolean printed = false;
    
	/**
	 * Constructs a EpiException with the specified error name and message.
	 */
	public EpiException( String a_errorName, String a_ErrorMessage)
	{
		this(a_errorName, a_ErrorMessage, 0, null, null);
	}

    /**
     * Constructs a EpiException with the specified error name,
     * message and category.
     */
    public EpiException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, null);
	}
	
	/**
	 * Constructs a EpiException with the specified error name,
	 * message and nested exception.
	 */
	public EpiException( String a_errorName, String a_ErrorMessage, Throwable throwable)
	{
		this(a_errorName, a_ErrorMessage, 0, throwable, null);
	}

    /**
     * Constructs a EpiException with the specified error name,
     * message, category, and nested exception.
     */
    public EpiException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable)
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, null);
	}

	/**
	 * Constructs a EpiException with the specified error name,
	 * message, nested exception, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiException( String a_errorName, String a_ErrorMessage, Throwable throwable, Object args[])
	{
		this(a_errorName, a_ErrorMessage, 0, throwable, args);
	}
	
	/**
	 * Constructs a EpiException with the specified error name,
	 * message, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiException( String a_errorName, String a_ErrorMessage, Object args[])
	{
		this(a_errorName, a_ErrorMessage, 0, null, args);
	}

	/**
	 * Constructs a EpiException with the specified error name,
	 * message, category, and error message parameters
	 *
	 * The correct number of parms are expected.  It is not checked.
	 */
	public EpiException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object args[])
	{
		this(a_errorName, a_ErrorMessage, a_SuggestedCategory, null, args);
	}
	
    /**
     * Constructs a EpiException with the specified error name,
     * message, category, nested exception, and error message parameters
     *
     * The correct number of parms are expected.  It is not checked.
     */
    public EpiException( String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object args[])
	{
		// A null message becomes "" here and in _errorMessage, so getMessage never returns null.
		super((a_ErrorMessage == null) ? "" : a_ErrorMessage);
		
		// getClass() gives the runtime subclass, so an EpiSecurityException named "X" gets
		// "com.quaretec.shr.util.exceptions.EpiSecurityException.X". A null or empty name leaves
		// only the class name, with no trailing dot.
		_fullErrorName = getClass().getName() + 
		 		((a_errorName == null || a_errorName.length() <= 0) ? "" : ( "." + a_errorName));
		_errorName = (a_errorName == null) ? "" : a_errorName;
		_errorMessage = (a_ErrorMessage == null) ? "" : a_ErrorMessage;
		_nextException = throwable;
		
		// Arguments are turned into strings once, here, so later changes to the passed objects do
		// not change the message. A null element becomes "null".
		if (args != null)
		{
			_errorArguments = new String[args.length];
			for (int i = 0; i < args.length; i++)
				_errorArguments[i] = String.valueOf(args[i]);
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
	 * Returns the raw error message, without argument substitution.
	 */
	public String getErrorMessage()
	{
		return _errorMessage;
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
     * Returns the error arguments created during the instantiation.
     */
	public String[] getErrorArguments()
	{
		// This is the internal array, so changing its elements changes what getMessage produces.
		return _errorArguments;
	}
	
	/**
	 * Allows for nesting of exceptions.
	 * There is a problem in that it is possible to create a circular
	 * linked list.  So we will make sure this doesn't happen.
	 *
	 * Note that we may not be able to prevent a cycle from a
	 * long-long circular list.
	 *
	 * We tried to make it so that if we are putting this exception in
	 * a linked list, it will have to be at the end.  Any linking of the
	 * next elements will eventually reach this.
	 */
	public void setNextException(Throwable t)
	{
		/* Avoid linking to ourselves */
		if ( t instanceof EpiException )
		{
			EpiException ptr = (EpiException)t;
			EpiException lastPtr = null;

			// This walks t's chain through EpiException links only, looking for this exception, so
			// that linking t cannot make the chain loop back here.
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
						// This exception was found further down t's chain. The link pointing at it
						// is cut, so t's chain no longer reaches here.
						lastPtr._nextException = null;
					}
				}
				lastPtr = ptr;

				if ( ptr._nextException instanceof EpiException )
					ptr = (EpiException)ptr._nextException;
				else
					ptr = null;
				if ( ptr == null )
					break;
			}
		}

		// With no chain yet, t becomes the direct next exception.
		if ( _nextException == null )
		{
			_nextException = t;			/* no list yet */
		}
		else
		{
			if ( _nextException instanceof EpiException )
			{
				EpiException prevThrowable = (EpiException)(_nextException);
				// This recurses to the last EpiException in the chain, so t is appended at the end
				// and the same cycle check runs at each level.
				prevThrowable.setNextException(t);
			}
			else
			{
				/* We don't have a linked list yet */

				/* Let's insert the new one into the chain */
				if ( t instanceof EpiException )
				{
					EpiException newThrowable = (EpiException)t;
					Throwable nextException = _nextException;

					// The existing non-EpiException next is moved behind t's own chain, and t is
					// put in front of it.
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
        // This goes through the overridden printStackTrace(PrintWriter), so nested traces are
        // included.
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter  pw = new java.io.PrintWriter(sw);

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
     * Returns the stracktrace as a String.  It ignores nested traces.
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
		
        // For an EpiException this dispatches to the override, so nested traces are included here
        // too.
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
     * It ignores nested traces.
     */
    public static String getThisStackTrace(Throwable thr)
    {
        if (thr instanceof EpiException)
        {
            EpiException ex = (EpiException) thr;
            return ex.getThisStackTrace();
        }
        // A non-EpiException gets its full trace, which includes any cause the JDK prints.
        return getStackTrace(thr);
    }

	public void printStackTrace()
	{
        // The nested trace is printed before this one, so the deepest cause comes out first. The
        // chain must not loop, or this recursion never ends.
        if (_nextException != null)
        {
		   _nextException.printStackTrace();
        }
		super.printStackTrace();
	}

	public void printStackTrace(java.io.PrintStream ps)
	{
        if (_nextException != null)
        {
		   _nextException.printStackTrace(ps);
        }
		super.printStackTrace(ps);
	}

	public void printStackTrace(java.io.PrintWriter pw)
	{
        if (_nextException != null)
        {
		   _nextException.printStackTrace(pw);
        }
		super.printStackTrace(pw);
	}

    public void printThisStackTrace(java.io.PrintWriter pw)
    {
        super.printStackTrace(pw);
    }

	 /**
	  * The enumeration starts with this exception itself, not with the first nested one.
	  */
	 public java.util.Enumeration elements()
	 {
		 return new EpiExceptionEnumeration();
	 }
	 
	/**
	 * Returns the first nested exception.
	 *
	 * If a nested exception was specified during construction, it is returned.
	 */
	 public Throwable getFirstException()
	 {
		 // This is the same value as getNextException: the direct link, not the end of the chain.
		 return _nextException;
	 }
	 
	/**
	 * Returns the next nested exception.
	 *
	 * If a nested exception was specified during construction, it is returned.
	 */
	 public Throwable getNextException()
	{
		return _nextException;
	}

	/**
	 * Returns the deepest nested exception in the chain, or this
	 * exception if there is no nested exception.
	 */
	public Throwable findDeepestNestedException()
	{
		// The descent follows EpiException links only. A nested exception of another type is
		// returned as it is, without looking into its own cause.
		return (_nextException instanceof EpiException)
				 ? ((EpiException)_nextException).findDeepestNestedException()
				 : (_nextException != null ? _nextException : this);
	}

	/**
	 * Returns the deepest nested exception in the chain, or null
	 * if there is no nested exception.
	 *
	 * @see findDeepestNestedException
	 */
	public Throwable getDeepestNestedException()
	{
		// This matches findDeepestNestedException, except that it returns null instead of this
		// when there is no nested exception.
		return (_nextException instanceof EpiException)
				 ? ((EpiException)_nextException).getDeepestNestedException()
				 : (_nextException != null ? _nextException : null);
	}
	
	/**
	 * Enumeration of exceptions in a chain.  If an exception is nested or
	 * chained, an enumeration for all the exceptions can be retrieved.
	 */
	protected class EpiExceptionEnumeration implements java.util.Enumeration
	{
		/**
		 * The exception to be returned by the next call to nextElement.
		 */
		protected Throwable _currentException;
		
		/**
		 * Initializes the enumeration.
		 */
		 protected EpiExceptionEnumeration()
		 {
			 _currentException = EpiException.this;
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
		  * Returns the next element, if one is available.
		  * @exception NoSuchElementException
		  */
		 public Object nextElement()
		 {
			 // Once the chain is used up, this throws instead of returning null.
			 if ( _currentException == null )
				 throw new java.util.NoSuchElementException();
				 
			 Throwable retval = _currentException;
			 
			 // Each known wrapper type is followed through its own link. Any other type ends the
			 // walk after it is returned.
			 if ( _currentException instanceof EpiException )			 
				_currentException = ((EpiException)_currentException)._nextException;
			 else if ( _currentException instanceof java.lang.reflect.InvocationTargetException )			 
				_currentException = ((java.lang.reflect.InvocationTargetException)_currentException).getTargetException();
			 else if ( _currentException instanceof java.sql.SQLException )			 
				_currentException = ((java.sql.SQLException)_currentException).getNextException();
			 else if ( _currentException instanceof java.rmi.RemoteException )			 
				_currentException = ((java.rmi.RemoteException)_currentException).detail;
			 else if ( _currentException instanceof EpiRuntimeException )			 
				 _currentException = ((EpiRuntimeException)_currentException)._nextException;
			 else
			 {
				 _currentException = null;
			 }

			 return retval;
		 }
	}

	/**
	 * Returns the error message, with the error arguments substituted if any.
	 */
	 public String getMessage()
	 {
		 if ( _errorArguments == null )
		 {
			return _errorMessage;
		 }
		 else
		 {
			// _errorMessage is used as a MessageFormat pattern: "File {0} missing" with arguments
			// {"a.txt"} gives "File a.txt missing". Single quotes in the message act as quoting.
			// Since the arguments are strings, a {0,number} element will not accept them.
			MessageFormat mf = new MessageFormat(_errorMessage);
			StringBuffer result = new StringBuffer();

			mf.format(_errorArguments, result, null);
			return result.toString();		
		 }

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
	
	/**
	 * Checks for a UserException in the chain. If found,
	 * localizes the first one found.
	 * If not found, either finds the running-extension exception
	 * in the chain, adds a UserException built from its name and
	 * message, and localizes that message,
	 * or adds an unknown error user message.
	 */
	public String getUserMessage(java.util.Locale locale)
	{
		// getOrCreateUserException never returns null, so a message is always produced.
		UserException ue = getOrCreateUserException(this);
		return ue.getLocalizedMessage(locale);
	}
	
	/**
	 * Checks for any UserException in the chain. If found,
	 * localizes the first one found and returns it as the first
	 * element in the array.  Continue to look for the next UserException
	 * till you reach the end.  Localize each one, and add it to the array.
	 * Stop and return the array of messages.
	 *
	 * The array starts at position 0 for the first UserException, 1 for the second, etc.
	 * 
	 * If none can be found, one is constructed as in getUserMessage.
	 */
	public String[] getUserMessages(java.util.Locale locale)
	{
		java.util.Vector v = new java.util.Vector();
		UserException ue = getOrCreateUserException(this);
		v.addElement(ue.getLocalizedMessage(locale));
		
		// The search continues after the previous UserException, so the array always has at least
		// one entry.
		while (( ue = nextUserExceptionInChain(ue._nextException)) != null)
		{
			v.addElement(ue.getLocalizedMessage(locale));
		}
		
		String array[] = new String[v.size()];
		v.copyInto(array);
		return array;
	}

	private UserException getOrCreateUserException(EpiException e)
	{
		EpiException ee = e;							
		
		// The search starts with this exception itself.
		UserException ue = nextUserExceptionInChain(ee);

		if (ue == null)
		{
			
			// No UserException was found so we must construct one.
			// Let's find where the error message came from by first checking
			// for a running-extension exception in the chain.
			
			if ((ee = nextExtensionException(ee)) != null) 
			{
				//The exception is an extension.
				ue = addUserMessage(ee._errorName, ee._errorMessage, 1);
			}	
			else
			{
				// We have no reasonable info to give, log it unknown.
				ue = addUserMessage("LOG_UNKNOWN_SYSTEM_ERROR", "An unknown error has been reported", 
						     0);
			}
		}
		
		return ue;
	}

	private UserException nextUserExceptionInChain(Throwable e)
	{
		Throwable ee = e;
		// Only EpiException links are followed. The first link of any other type ends the search
		// with null.
		while (ee != null && ee instanceof EpiException && !(ee instanceof UserException))
		{			
			ee = ((EpiException)ee)._nextException;
		}
		
		return (ee != null && ee instanceof UserException) ? (UserException)ee : null;
	}

	static String var = "EXP_RUNNINGEXTENSION";
	private EpiException nextExtensionException(Throwable e)
	{
		Throwable ee = e;
		
		// Only EpiException links are followed. The match is on the error name held in var.
		while (ee != null && ee instanceof EpiException  && !((EpiException)ee)._errorName.equals(var))
		{			
			ee = ((EpiException)ee)._nextException;
		}
		
		// The loop only stops on an EpiException when its name matched, so any other stop yields
		// null.
		return (ee != null && ee instanceof EpiException) ? (EpiException) ee : null;
	}
	
	public UserException addUserMessage( String a_errorName, Object args[])
	{
		return addUserMessage( a_errorName, null, null, args,  0);
	}

	public UserException addUserMessage( String a_errorName, Object args[], int messageType)
	{
		return addUserMessage( a_errorName, null, null, args, messageType);
	}

	public UserException addUserMessage( String messageId, String message)
	{
		return addUserMessage(messageId, message, null, null, 0);
	}

	public UserException addUserMessage( String messageId, String message, int messageType)
	{
		return addUserMessage(messageId, message, null, null, messageType);
	}

	public UserException addUserMessage( String messageId, String message, Object[] args)
	{
		return addUserMessage(messageId, message, null, args,  0);
	}
	
	public UserException addUserMessage( String messageId, String message, Object[] args, int messageType)
	{
		return addUserMessage(messageId, message, null, args, messageType);
	}
	
	public UserException addUserMessage( String messageId, String message, Throwable ex)
	{
		return addUserMessage( messageId, message, ex, null, 0);
	}
	
	public UserException addUserMessage( String messageId, String message, Throwable ex, int messageType)
	{
		return addUserMessage( messageId, message, ex, null, messageType);
	}
	
	public UserException addUserMessage( String message_id, String message, Throwable ex, Object[] args, int messageType)
	{
		// The new UserException takes over the current chain, and is then linked through
		// setNextException, whose cycle check keeps the chain from looping.
		UserException ue = new UserException( message_id, message, ex, args, messageType);
		
		if ( _nextException != null )
			ue.setNextException( _nextException );
			
		setNextException( ue );
		
		return ue;
	}

    /**
     *	Called by serialization: drops a nested exception that cannot be
     *	serialized before writing this exception out.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        // Before serialization, we check to be sure that the exception we are writing out is
        // serializable. If it is not, we do not write out the exception to the stream.
        if (!(_nextException instanceof java.io.Serializable))
             _nextException = null;

        super.internalWriteObject(out);
    }
}
