/*
 * Concrete factory for sync_component_type_filter rows; all behavior comes from
 * SyncComponentTypeFilterFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SyncComponentTypeFilterFactory extends
		SyncComponentTypeFilterFactoryBase {

	public SyncComponentTypeFilterFactory(MetaFactory metaFactoryIn) {
		super(metaFactoryIn);
	}
}
