/*
 * Concrete sync_filter row object; all behaviour comes from SyncFilterBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncFilter extends SyncFilterBase
{
}
