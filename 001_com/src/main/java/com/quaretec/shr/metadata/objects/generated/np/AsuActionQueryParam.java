package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * User class for AsuActionQueryParam.
 * Based on database table 'asu_action_query_param'
 *
 */

public class AsuActionQueryParam extends AsuActionQueryParamBase {
    /**
     * AsuActionQuery casts its child lookup results to arrays of this class.
     */
    public AsuActionQueryParam() {
        super();
    }
}
