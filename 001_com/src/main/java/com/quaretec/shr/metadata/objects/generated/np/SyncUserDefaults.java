/*
 * Row object for sync_user_defaults, with nothing added to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncUserDefaults extends SyncUserDefaultsBase
{
    public SyncUserDefaults() {}
}
