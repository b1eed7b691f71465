/*
 * Factory for sync_user_defaults rows, passing the MetaFactory up to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncUserDefaultsFactory extends SyncUserDefaultsFactoryBase
{
    public SyncUserDefaultsFactory(MetaFactory mf)
    {
      super(mf);
    }
}
