package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Row object for sync_error_action_type; its accessors live in the base class.
 */
public class SyncErrorActionType extends SyncErrorActionTypeBase {

  // nothing, add behavior here!

}
