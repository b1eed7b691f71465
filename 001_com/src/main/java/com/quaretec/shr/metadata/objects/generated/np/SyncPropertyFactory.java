/*
 * Factory for sync_property rows, passing the MetaFactory up to SyncPropertyFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncPropertyFactory extends SyncPropertyFactoryBase
{
    public SyncPropertyFactory(MetaFactory mf)
    {
      super(mf);
    }
}
