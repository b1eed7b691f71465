/*
 * Concrete factory for dbl_event_arg rows; DblEventArgFactoryBase supplies everything.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblEventArgFactory extends DblEventArgFactoryBase {

    public DblEventArgFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }

}
