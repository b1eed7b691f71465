package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * An error encountered in the data layer.
 */
public class EpiDataError extends EpnyRuntimeException {

    public EpiDataError(Throwable ex) {
        super(ex);
    }

    /**
     * A free-form message goes under the default code as argument {0}.
     */
    public EpiDataError(String msg) {
        this("EXP_DATA_DEFAULT_ERROR", "EpiDataError - {0}", new Object[]{msg});
    }

    public EpiDataError(String errorCode, String msg, Object[] args) {
        this(errorCode, msg, args, null);
    }

    public EpiDataError(String errorCode, String msg, Object[] args, Throwable ex) {
        // When no category is given, this uses DATA_MAPPING, the same default as EpiDataException.
        this(errorCode, msg, args, ex, SuggestedCategory.DATA_MAPPING);
    }

    public EpiDataError(String errorCode, String msg, Object[] args, Throwable ex, long suggestedCategory) {
        super(errorCode, msg, suggestedCategory, ex, args);
    }
}
