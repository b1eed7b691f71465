/*
 * Concrete sync_filter factory; only passes the MetaFactory up to SyncFilterFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncFilterFactory extends SyncFilterFactoryBase
{
    public SyncFilterFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
