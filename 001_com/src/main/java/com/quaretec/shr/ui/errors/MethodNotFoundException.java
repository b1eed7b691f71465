/*
 * Exception with an optional message; both constructors delegate straight to EpnyJspException.
 */
package com.quaretec.shr.ui.errors;

public class MethodNotFoundException extends EpnyJspException
{

    public MethodNotFoundException()
    {
        super();
    }


    public MethodNotFoundException(String msg)
    {
        super(msg);
    }

}
