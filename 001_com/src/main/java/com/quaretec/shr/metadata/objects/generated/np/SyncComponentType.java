/*
 * Concrete SyncComponentType; all its members come from SyncComponentTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentType extends SyncComponentTypeBase
{
}
