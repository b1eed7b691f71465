/*
 * Factory for sync_replay_limitation_lookup rows, passing the MetaFactory to its base class.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncReplayLimitationLookupFactory extends SyncReplayLimitationLookupFactoryBase
{
    public SyncReplayLimitationLookupFactory(MetaFactory mf)
    {
      super(mf);
    }
}
