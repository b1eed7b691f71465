/*
 * Concrete factory for asu_query records; it only forwards the MetaFactory to AsuQueryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQueryFactory
	extends com.quaretec.shr.metadata.objects.generated.np.AsuQueryFactoryBase {
	
	public AsuQueryFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
}
