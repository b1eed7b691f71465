/*
 * Error for shortcut resolution that repeats the email exception's constructor chain but extends
 * EpiException directly, so a catch of EmailException does not catch it.
 */
package com.quaretec.shr.email.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class ResolveShortcutException extends EpiException
{
    public ResolveShortcutException( String errorCode, String msg )
    {
        this( errorCode, msg, (Object) null );
    }


    public ResolveShortcutException( String errorCode, String msg, Object arg )
    {
        // A null single argument gives a null array, not an array holding null.
        this( errorCode, msg, (arg == null ? null : new Object[]{arg}) );
    }

    public ResolveShortcutException( String errorCode, String msg, Object arg, Throwable cause )
     {
         this( errorCode, msg, (arg == null ? null : new Object[]{arg}), cause );
     }


    public ResolveShortcutException( String errorCode, String msg, Object[] args )
    {
        this( errorCode, msg, args, (Throwable) null );
    }


    public ResolveShortcutException( String errorCode, String msg, Object[] args, Throwable cause )
    {
        this( errorCode, msg, args, cause, 0 );
    }


    /**
     * EpiException takes the category before the cause and arguments, the reverse of this
     * constructor's parameter order.
     */
    public ResolveShortcutException( String errorCode, String msg, Object[] args, Throwable cause, long category )
    {
        super( errorCode, msg, category, cause, args );
    }
}
