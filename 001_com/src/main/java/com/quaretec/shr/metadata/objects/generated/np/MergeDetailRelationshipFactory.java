/*
 * Concrete factory for merge_detail_relationship rows; it only passes the MetaFactory to
 * MergeDetailRelationshipFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailRelationshipFactory extends MergeDetailRelationshipFactoryBase {
	public MergeDetailRelationshipFactory(MetaFactory metaFactory_) {
		super(metaFactory_);
	}
}
