/*
 * Subtype of CMSException whose two constructors forward unchanged to the matching CMSException
 * constructors.
 */
package com.quaretec.shr.cm.exception;

public class CMSDeleteException extends CMSException
{
	public CMSDeleteException(Throwable ex)
	{
		super(ex);
	}
	
    public CMSDeleteException(String code, String msg, Throwable t, Object[] args)
    {
        super(code, msg, t, args);
    }
}
