package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * User class for AsuAction.
 * Based on database table 'asu_action'
 *
 */

public class AsuAction extends AsuActionBase {
    /**
     * The factory's allocateEmpty calls this no-arg constructor; setup supplies the row later.
     */
    public AsuAction() {
        super();
    }
}
