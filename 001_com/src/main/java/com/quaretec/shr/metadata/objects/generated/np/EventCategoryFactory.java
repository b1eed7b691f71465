/*
 * Passes its MetaFactory to EventCategoryFactoryBase and adds no behavior of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EventCategoryFactory extends EventCategoryFactoryBase {

    public EventCategoryFactory(MetaFactory metaFactory) {
        super(metaFactory );
    }
}
