/*
 * Adds only a constructor that passes the MetaFactory to MergeOperationLookupFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeOperationLookupFactory extends MergeOperationLookupFactoryBase {
	public MergeOperationLookupFactory(MetaFactory metaFactory_) {
		super(metaFactory_);
	}
}
