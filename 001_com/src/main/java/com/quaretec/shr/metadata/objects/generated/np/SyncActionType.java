/*
 * Concrete object type for sync action type rows, built entirely on SyncActionTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncActionType extends SyncActionTypeBase {

}
