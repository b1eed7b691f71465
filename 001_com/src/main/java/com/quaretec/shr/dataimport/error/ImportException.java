package com.quaretec.shr.dataimport.error;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Implements base exception for Import processing.
 */
public class ImportException extends EpiException
{
    
    /**
     * Creates <code>ImportException</code> instance without stack trace and root cause
     * @param errorCode Error Code
     * @param msg Error message format
     */
    public ImportException(final String errorCode, final String msg)
    {
        // No message arguments and no root cause; the cast keeps the call on the Object[]
        // constructor.
        this(errorCode, msg, (Object[]) null);
    }

    /**
     * Creates <code>ImportException</code> instance with stack trace
     * @param errorCode Error Code
     * @param msg Error message format
     * @param arg Arguments for the message format
     */
    public ImportException(final String errorCode, final String msg, final Object[] arg)
    {
        this(errorCode, msg, arg, (Throwable) null, SuggestedCategory.DATA_IMPORT);
    }

    /**
     * Creates <code>ImportException</code> instance with stack trace and root cause
     * @param errorCode Error Code
     * @param msg Error message format
     * @param arg Arguments for the message format
     * @param e Root cause
     */
    public ImportException(final String errorCode, final String msg, final Object[] arg, final Throwable e)
    {
        this(errorCode, msg, arg, e, SuggestedCategory.DATA_IMPORT);
    }

    /**
     * Full constructor that the other constructors delegate to; only this one lets a caller choose
     * the category.
     */
    public ImportException(final String errorCode, final String msg, final Object[] arg, final Throwable e,
            final long suggestedCategory)
    {
        // EpiException takes the category before the cause and the arguments last, which is a
        // different order from this constructor's parameters.
        super(errorCode, msg, suggestedCategory, e, arg);
    }
}
