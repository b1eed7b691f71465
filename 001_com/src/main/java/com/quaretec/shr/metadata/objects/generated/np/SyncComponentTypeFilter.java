package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Row object for sync_component_type_filter; its accessors live in the base class.
 */
public class SyncComponentTypeFilter extends SyncComponentTypeFilterBase {

	// nothing, add behavior here!

}
