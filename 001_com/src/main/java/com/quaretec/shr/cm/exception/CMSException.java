package com.quaretec.shr.cm.exception;

import com.quaretec.shr.util.exceptions.EpiException;

public class CMSException extends EpiException
{
	public CMSException(Throwable ex)
	{ 
		super ("EXP_DEFAULT_CONTENT_ERROR", "CMS Error: ", 67108864L, ex);
	}
	
    public CMSException(String code, String msg, Throwable t, Object[] args)
    {
        super(code, msg, 67108864L, t, args);
    }
}
