/*
 * Subtype of CMSException whose overloads build the message arguments from a File's absolute path
 * or a URL string, together with either a cause or a text detail.
 */
package com.quaretec.shr.cm.exception;

import java.io.File;

public class CMSInsertionException extends CMSException
{
    /**
     * file must not be null, because getAbsolutePath is called on it; no cause is recorded.
     */
    public CMSInsertionException(File file, String msg)
    {
        super("EXP_CMS_INSERTION_ERROR2", "Error inserting file: {0}, {1}", null, new Object[]{file.getAbsolutePath(), msg});
    }

    public CMSInsertionException(File file, Throwable t)
    {
        super("EXP_CMS_INSERTION_ERROR1", "Error inserting file: {0}", t, new Object[]{file.getAbsolutePath()});
    }

    /**
     * A literal null first argument matches both the File and String overloads, so it needs a
     * cast.
     */
    public CMSInsertionException(String url, Throwable t)
    {
        super("EXP_CMS_INSERTION_ERROR1", "Error inserting file: {0}", t, new Object[]{url});
    }

    public CMSInsertionException(String url, String msg)
    {
        super("EXP_CMS_INSERTION_ERROR2", "Error inserting file: {0}, {1}", null, new Object[]{url, msg});
    }

    public CMSInsertionException(Throwable t)
    {
        super(t);
    }

    public CMSInsertionException(String code, String msg, Throwable t, Object[] args)
    {
        super(code, msg, t, args);
    }
}
