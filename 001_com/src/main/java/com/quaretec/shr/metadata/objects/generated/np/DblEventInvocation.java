/*
 * Concrete row object for dbl_event_invocation; behaviour lives in DblEventInvocationBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblEventInvocation extends DblEventInvocationBase {

    public DblEventInvocation() {
        super();
    }

}
