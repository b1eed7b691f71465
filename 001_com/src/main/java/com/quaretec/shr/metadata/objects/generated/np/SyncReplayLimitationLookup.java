/*
 * Row object for sync_replay_limitation_lookup, with nothing added to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncReplayLimitationLookup extends SyncReplayLimitationLookupBase
{
    public SyncReplayLimitationLookup() {}
}
