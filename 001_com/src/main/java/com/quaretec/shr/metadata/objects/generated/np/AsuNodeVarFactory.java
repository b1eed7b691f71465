/*
 * Concrete factory for asu_node_var records; it only forwards the MetaFactory to
 * AsuNodeVarFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuNodeVarFactory
	extends com.quaretec.shr.metadata.objects.generated.np.AsuNodeVarFactoryBase {
	
	public AsuNodeVarFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
}
