package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * User class for AsuActionQuery.
 * Based on database table 'asu_action_query'
 *
 */

public class AsuActionQuery extends AsuActionQueryBase {
    /**
     * allocateEmpty uses this constructor; setup later supplies the eight-column row and link
     * slots.
     */
    public AsuActionQuery() {
        super();
    }
}
