/*
 * Base exception for content management errors that tags every instance with the CMS logging
 * category; the cause-only form also supplies a default error code and message.
 */
package com.quaretec.shr.cm.exception;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class CMSException extends EpiException
{
	public CMSException(Throwable ex)
	{ 
		super ("EXP_DEFAULT_CONTENT_ERROR", "CMS Error: ", SuggestedCategory.CMS, ex);
	}
	
    public CMSException(String code, String msg, Throwable t, Object[] args)
    {
        super(code, msg, SuggestedCategory.CMS, t, args);
    }
}
