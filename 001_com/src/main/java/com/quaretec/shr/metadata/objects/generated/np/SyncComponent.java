/*
 * Concrete sync_component row object; all behaviour comes from SyncComponentBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponent extends SyncComponentBase {
}
