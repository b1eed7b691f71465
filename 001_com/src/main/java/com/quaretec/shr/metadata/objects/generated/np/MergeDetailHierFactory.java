/*
 * Concrete factory for merge_detail_hier rows; it only passes the MetaFactory to
 * MergeDetailHierFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailHierFactory extends MergeDetailHierFactoryBase {
	public MergeDetailHierFactory(MetaFactory metaFactory_) {
		super(metaFactory_);
	}
}
