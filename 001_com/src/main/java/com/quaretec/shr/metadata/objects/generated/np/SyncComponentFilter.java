/*
 * Concrete SyncComponentFilter type; everything it has comes from SyncComponentFilterBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentFilter extends SyncComponentFilterBase
{
}
