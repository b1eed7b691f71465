package com.calravio.cs.exceptions;

import com.calravio.cs.i18n.ResourceBundle;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.logging.LogLevel;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * This is the superclass of all Checked exceptions defined in the Services Library. 
 * <P>  Limitation: this class does not perform localization of messages based 
 * on the locale of the Thread that threw the exception, but instead does the
 * localization based on the locale of the Thread that attempts to 
 * access the message string.  <P>
 * 
 * <P> The use of a getMessage() call with no locale setting will perform
 *  localization based on the default locale of the JVM, where the call
 * is made.    
 * 
 */

public class GenException extends Exception implements java.io.Serializable
{
    /**
     * 	Resource context for the string formatting.
     */
    private String m_errorContext = null;

    /**
     * 	Message Id for retrieving the string from the resources.
     */
    private String m_messageID = null;

    /**
     * 	Throwable cause of this exception
     */
    private Throwable m_cause;

    /**
 	* Values inserted into the formatted message.
    */
    private java.util.ArrayList m_insertions;

    /**
     * Protected constructor.
     */
    protected GenException()
    {
		// Every public constructor chains here first, so m_insertions is never null; this path
		// alone sets no cause and does not log.
		m_cause = null;
		m_insertions = new java.util.ArrayList();
    }

    /**
     * 	Constructor that allows a single exception to be
     * embedded into another.  
     * 
     * @param cause
     */
    public GenException( final Throwable cause )
    {
		// Field initializers run before this body, so ms_log is set for the log call below. It is
		// transient and null on a deserialized instance, but only constructors read it.
		this();
		
		//initialize the cause of this exception.
    	initCause( cause );

        // log this exception
        ms_log.throwing( null, null, this );
    }

    /**
     * 	String message passing constructor.  Any Object may be passed in; Object
     * is used to be a bit less restrictive.
     * 
     * @param cause
     * @param a_insertion1
     */
    public GenException( final Throwable cause
     					, final Object a_insertion1 )
    {
		this();

		//initialize the cause of this exception.
    	initCause( cause );
    	
    	// A null insertion is still stored and counts toward the formatted path. Insertions go in
    	// before the log call, so the logged exception carries them.
    	m_insertions.add( a_insertion1 );
    	
        // log this exception
        ms_log.throwing( null, null, this );
    }

    public GenException( Throwable cause, Object a_insertion1, Object a_insertion2 )
    {
        this();

        //initialize the cause of this exception.
        initCause( cause );

        m_insertions.add( a_insertion1 );
        m_insertions.add( a_insertion2 );

        // log this exception
        ms_log.throwing( null, null, this );
    }

    public GenException( Throwable cause, Object a_insertion1, Object a_insertion2, Object a_insertion3 )
    {
        this();

        //initialize the cause of this exception.
        initCause( cause );

        m_insertions.add( a_insertion1 );
        m_insertions.add( a_insertion2 );
        m_insertions.add( a_insertion3 );

        // log this exception
        ms_log.throwing( null, null, this );
    }

    /**
     * 	Multiple arguments message passing constructor.  Array of Objects is used
     * to be a bit less restrictive.  For example, to pass a String and Integer (int)
     * do not forget to wrap up the Integer into its Object wrapper.
     * 
     * @param cause
     * @param a_insertions
     */
	public GenException( Throwable cause, final Object[] a_insertions )
	{
		this();

		//initialize the cause of this exception.
    	initCause( cause );

		// A null array throws NullPointerException here, before logging; an empty array leaves the
		// message unformatted.
		for ( int i = 0; i < a_insertions.length; i++ )
		{
			m_insertions.add( a_insertions[i] );
		}
        // log this exception
        ms_log.throwing( null, null, this );
	}


	/**
	 * Method getMessage.
	 * @return String
	 */
	public String getMessage()
	{
		// Resolved when read, against the JVM default locale at that moment, not when the
		// exception was thrown.
		return this.getLocalizedMessage();
	}

	/**
	 * Method getLocalizedMessage.
	 * @return String
	 */
	public String getLocalizedMessage()
	{
		return this.getLocalizedMessage(java.util.Locale.getDefault());
	}
    /** The stack trace for this exception (includes all nested 
	  traces as well. */
	private String m_stackTrace;
	
	/** Used to log errors */
	private transient final Log ms_log = LogFactory.getLog( this.getClass() );
    
     /**
     * Initializes the cause of this Throwable to the specified value.
     *  (The cause is the Throwable that caused this Throwable to be thrown.)
     *  
	 * @param cause the cause (which is saved for later retrieval by the 
	 *        getCause() method).  (A null value is permitted, 
	 *        and indicates that the cause is nonexistent or unknown.)
     * @return the cause that was set.
	 * @throws java.lang.IllegalArgumentException if cause is this 
	 *         throwable.  (A throwable cannot be its own cause.)
	 * @throws java.lang.IllegalStateException if cause is a plain
	 *         java.lang.Throwable.
     */
    public Throwable initCause( final Throwable cause )
    {
        // Unlike Throwable.initCause, this can be called again and replaces the cause; null clears
        // it.
        if ( null != cause )
        {
            if ( cause.equals( this ) )
            {
                throw new IllegalArgumentException();
            }
            // Exact class-name match: only a plain Throwable is refused, any subclass is accepted.
            if ( cause.getClass().getName().equals( "java.lang.Throwable" ) )
            {
                throw new IllegalStateException();
            }
        }
    	m_cause = cause;
    	
    	return m_cause;
    }
    
    /**
     * 	This method returns the cause of this throwable or null if the cause is nonexistent or unknown.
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
    * Print the stack trace to <code>output</code>.
    * Note that this method exists to override the superclass so that
    * the stack trace of the cause is inlined into the stack trace.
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
    * Print the stack trace to <code>output</code>.
    * Note that this method exists to override the superclass so that
    * the stack trace of the cause is inlined into the stack trace.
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
	 * @param locale
	 * @return String
	 */
	public String getLocalizedMessage(Locale locale)
	{
		// Defaults are written back, so getMessageID and getErrorContext return them after the
		// first lookup. Example: OperationFailedException uses key
		// com.calravio.cs.exceptions.OperationFailedException in bundle
		// com.calravio.cs.exceptions.Resources.
		if ( null == m_messageID )
		{
			m_messageID = this.getClass().getName();
		}
		
		if ( null == m_errorContext )
		{
			StringBuffer sb = new StringBuffer( this.getClass().getPackage().getName() );
			m_errorContext = sb.append(".Resources").toString();
		}

		ResourceBundle res; 
		String retValue;

		try
		{
			res = ResourceBundle.getBundle( m_errorContext, locale );
		
			// Insertions are passed in the order they were added; with none, the raw string is
			// returned unformatted.
			if ( m_insertions.size() > 0 )
			{
				retValue = res.getFormattedString( m_messageID, m_insertions.toArray() ); 
			}
			else
			{
				retValue = res.getString( m_messageID ); 
			}
		}
		catch ( Exception exc )
		{
			// Any exception from lookup or formatting yields an empty string, never null.
			retValue = "";
		}
		
		return retValue;
	}
	

	/**
 	* @param a_insertions The insertions to add.
 	*/
	public void setInsertions( final Object[] a_insertions )
	{
		// Appends after any insertions from the constructor instead of replacing them; null is
		// ignored.
		if ( null != a_insertions )
		{
			for ( int i = 0; i < a_insertions.length; i++ )
			{
				m_insertions.add( a_insertions[ i ] );
			}
		}
	}


	/**
 	* @param a_errorContext The errorContext to set.
 	*/
	public void setErrorContext( final String a_errorContext )
	{
		this.m_errorContext = a_errorContext;
	}

	/**
 	* @return Value of errorContext.
 	*/
	public String getErrorContext()
	{
		return m_errorContext;
	}
	
	/**
	 * @return String - value of messageID.
	 */
	public String getMessageID()
	{
		return m_messageID;
	}
	
	/**
	 * @param messageID - the messageID to set.
	 */
	public void setMessageID( final String messageID )
	{
		m_messageID = messageID;
	}
	
	/**
	 *  Log this error at the supplied level to the specified log.
	 * @param log
	 * @param level
	 */
	public void log( final Log log, final LogLevel level )
	{
		// A null log is skipped, so the String overload logs nothing if getLog returns null.
		if ( null != log )
		{
			log.error( level, this );
		}
	} 
	
	/**
	 *  Log this error at the supplied level to the specified log.
	 * @param logName
	 * @param level
	 */
	public void log( final String logName, final LogLevel level)
	{
		Log log = LogFactory.getLog( logName );
		this.log( log, level );
	}


	/**
	* Print the stack trace of our nested <code>Throwable</code>
	* to <code>output</code>.
	*/
	void printNestedStackTrace(final PrintWriter output)
	{
	    // write out the nested stack trace.
	    output.print(getCauseStackTrace());
	}

	/**
	* Print the stack trace of our nested <code>Throwable</code>
	* to <code>output</code>.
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
		    // A cause that is a GenException or GenRuntimeException already indents its own cause,
		    // so each deeper level gains one more tab-asterisk prefix.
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
	* @param inString The string to be indented.
	* @return The indented string.
	*/
	private String indentString(final String inString)
	{
		final int len = inString.length();
		final StringBuffer buf = new StringBuffer(len);
		
		// the start offset and end offset of strings to be
		// placed in the output stack trace.
		int pos = 0;
		// Example: "a\nb\n" becomes "\t* a\n\t* b\n". The first prefix is written before the loop;
		// prevPos is at least 1 after each pass, so later lines get theirs inside it.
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
		
	    // pos is -1 here, so the tail runs from the last newline to the end, and a tail after a
	    // newline gets no prefix of its own; stack-trace text ends with a line separator, leaving
	    // it empty. Empty input gives "\t* " alone.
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
}
