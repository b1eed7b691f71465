/*
 * Reports a request for the query of a relationship whose parent BIO is unsaved.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.data.dm.Relationship;

public class EpiDataUnqueryableRelationshipException extends EpiDataException {

    public EpiDataUnqueryableRelationshipException(Relationship relationship) {
        // relationship must be non-null; its toString() is taken once, at construction, for {0}.
        super("EXP_DATA_UNQUERYABLE_RELATIONSHIP_EXCEPTION", 
                "Trying to get the query for a relationship whose parent BIO has not been saved: {0}", 
                new Object[]{relationship.toString()});
    }
}
