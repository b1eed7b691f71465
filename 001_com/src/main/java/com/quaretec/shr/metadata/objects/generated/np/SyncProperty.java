/*
 * Row object for sync_property, adding nothing to SyncPropertyBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncProperty extends SyncPropertyBase
{
    public SyncProperty() {}
}
