/*
 * Concrete factory for dbl_event_invocation rows, built on DblEventInvocationFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblEventInvocationFactory extends DblEventInvocationFactoryBase {

    public DblEventInvocationFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
