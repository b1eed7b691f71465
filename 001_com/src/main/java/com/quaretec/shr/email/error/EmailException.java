/*
 * Base email error whose constructors each delegate down to one that hands the code, message
 * pattern, arguments, cause and category to EpiException. A single non-null argument is wrapped in
 * a one-element array and a null one becomes a null array. A missing cause defaults to null and a
 * missing category to 0.
 */
package com.quaretec.shr.email.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EmailException extends EpiException
{
    public EmailException( String errorCode, String msg )
    {
        this( errorCode, msg, (Object) null );
    }


    public EmailException( String errorCode, String msg, Object arg )
    {
        this( errorCode, msg, (arg == null ? null : new Object[]{arg}) );
    }

    public EmailException( String errorCode, String msg, Object arg, Throwable cause )
     {
         this( errorCode, msg, (arg == null ? null : new Object[]{arg}), cause );
     }


    public EmailException( String errorCode, String msg, Object[] args )
    {
        this( errorCode, msg, args, (Throwable) null );
    }


    public EmailException( String errorCode, String msg, Object[] args, Throwable cause )
    {
        this( errorCode, msg, args, cause, 0 );
    }


    public EmailException( String errorCode, String msg, Object[] args, Throwable cause, long category )
    {
        super( errorCode, msg, category, cause, args );
    }
}
