/*
 * Concrete row object for dbl_event_arg; all behaviour comes from DblEventArgBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblEventArg extends DblEventArgBase {

    public DblEventArg() {
        super();
    }

}
