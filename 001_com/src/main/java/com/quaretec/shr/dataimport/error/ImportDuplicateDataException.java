package com.quaretec.shr.dataimport.error;

import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Thrown for duplicate data; from outside it can only be built without a root cause.
 */
public class ImportDuplicateDataException extends ImportException
{
    /**
     * Creates <code>ImportDuplicateDataException</code> instance with stack trace
     * @param errorCode Error Code
     * @param msg Error message format
     * @param args Arguments for the message format
     */
    public ImportDuplicateDataException(final String errorCode, final String msg, final Object[] args)
    {
        // The cast selects the private four-argument constructor, so the root cause is always null
        // here.
        this(errorCode, msg, args, (Throwable) null);
    }

    /**
     * Creates <code>ImportDuplicateDataException</code> instance with stack trace and root cause
     * @param errorCode Error Code
     * @param msg Error message format
     * @param args Arguments for the message format
     * @param next Root cause
     */
    private ImportDuplicateDataException(final String errorCode, final String msg, final Object[] args, final Throwable next)
    {
        // Same suggested category as the other import exceptions in this package.
        super(errorCode, msg, args,next,SuggestedCategory.DATA_IMPORT);
    }
}
