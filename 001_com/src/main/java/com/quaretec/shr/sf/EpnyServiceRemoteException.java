package com.quaretec.shr.sf;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This is a wrapper around unexpected exceptions that may get thrown within a remote service.
 */

public class EpnyServiceRemoteException extends EpiRuntimeException {

    // which service was this exception located on the servr
    private String _serviceName;

    public EpnyServiceRemoteException(Exception e, String serviceName) {
        // The service name both fills {0} in the message and is kept for getServiceName.
        super("EXP_SF_REMOTE_EXCEPTION", "Unexpected exception in Service {0}", SuggestedCategory.SERVICE_FRAMEWORK, e,
            new String[] { serviceName });
        _serviceName = serviceName;
    }

    public String getServiceName() {
        return _serviceName;
    }
}
