package com.quaretec.shr.ecs.exceptions;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * Runtime exception for the ECS component. The message is looked up by key
 * and may carry arguments that are substituted into it.
 * 
 */
public class EEWSRuntimeException extends EpnyRuntimeException {
    public EEWSRuntimeException(String msgKey, String errorMsg) {
        this(msgKey, errorMsg, null, null);
    }

    public EEWSRuntimeException(String msgKey, String errorMsg, Object[] args) {
        this(msgKey, errorMsg, null, args);
    }

    public EEWSRuntimeException(String msgKey, String errorMsg, Throwable t) {
        this(msgKey, errorMsg, t, null);
    }

    /**
     * The shorter constructors all delegate here and pass null for a missing cause or missing
     * arguments. The fixed value matches the one used by ECSException.
     */
    public EEWSRuntimeException(String msgKey, String errorMsg, Throwable t, Object[] args) {
        super(msgKey, errorMsg, SuggestedCategory.ECS, t, args);

    }
}
