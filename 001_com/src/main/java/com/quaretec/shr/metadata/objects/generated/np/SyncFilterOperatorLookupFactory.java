/*
 * Concrete operator lookup factory; only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncFilterOperatorLookupFactory extends SyncFilterOperatorLookupFactoryBase
{
    public SyncFilterOperatorLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
