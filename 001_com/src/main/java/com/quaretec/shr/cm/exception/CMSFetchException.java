/*
 * Subtype of CMSException; CMSUrlHandle throws it when a stored URL string cannot be parsed or
 * opened.
 */
package com.quaretec.shr.cm.exception;

public class CMSFetchException extends CMSException
{
	public CMSFetchException(Throwable t)
	{ 
		super(t);
	}
    public CMSFetchException(String code, String msg, Throwable t, Object[] args)
    {
        super(code, msg, t, args);
    }
}
