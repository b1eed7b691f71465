package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.error.EpiDataException;

/**
 * The RelationshipNotUpdateableException is a subclass of EpiDataException which is used to indicate that a
 * relationship's related item(s) cannot be updated.
 */

public class RelationshipNotUpdateableException extends EpiDataException {

    /**
     * All three arguments are passed unchanged to EpiDataException; this class adds no state of
     * its own.
     */
    public RelationshipNotUpdateableException(String errorName,
                                              String errorMessage,
                                              Object[] args) {
        super(errorName, errorMessage, args);
    }

}
