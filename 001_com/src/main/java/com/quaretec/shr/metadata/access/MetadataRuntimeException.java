/*
 * Runtime exception for metadata routines that always reports under the METADATA logging category.
 * The three shorter constructors delegate to the four-argument one, passing null for a missing
 * cause or argument array.
 */
package com.quaretec.shr.metadata.access;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Runtime exception thrown by metadata routines.
 *
 */
public final class MetadataRuntimeException extends EpnyRuntimeException {
    public MetadataRuntimeException(String msgKey, String errorMsg) {
        this(msgKey, errorMsg, (Throwable) null, (Object[]) null);
    }

    public MetadataRuntimeException(String msgKey, String errorMsg, Object[] args) {
        this(msgKey, errorMsg, (Throwable) null, args);
    }

    public MetadataRuntimeException(String msgKey, String errorMsg, Throwable t) {
        this(msgKey, errorMsg, t, (Object[]) null);
    }

    public MetadataRuntimeException(String msgKey, String errorMsg, Throwable t, Object[] args) {
        super(msgKey, errorMsg, SuggestedCategory.METADATA, t, args);
    }


    /**
     * Never returns normally: it always raises the invalid-handle error under message key
     * EXP_METADATA_INVALID_HANDLE, with no cause and no arguments.
     */
    public static void throwInvalidStub() {
        throw new MetadataRuntimeException("EXP_METADATA_INVALID_HANDLE", "This version of metadata no longer exists in the cache");
    }
}
