package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Row object for sync_direction_lookup; its accessors live in the base class.
 */
public class SyncDirectionLookup extends SyncDirectionLookupBase {

  // nothing, add behavior here!

}
