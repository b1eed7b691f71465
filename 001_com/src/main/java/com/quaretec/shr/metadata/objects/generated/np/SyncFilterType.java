/*
 * Concrete sync_filter_type row object; behaviour comes from SyncFilterTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncFilterType extends SyncFilterTypeBase
{
}
