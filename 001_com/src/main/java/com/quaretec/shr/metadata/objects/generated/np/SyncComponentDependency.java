/*
 * Concrete sync_component_dependency row object; all behaviour comes from
 * SyncComponentDependencyBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentDependency extends SyncComponentDependencyBase {
}
