/*
 * Concrete sync_filter_type factory; only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncFilterTypeFactory extends SyncFilterTypeFactoryBase
{
    public SyncFilterTypeFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
