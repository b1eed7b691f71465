/*
 * Concrete AsuFunctionCall factory; adds only a constructor that forwards the MetaFactory to its
 * base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuFunctionCallFactory extends AsuFunctionCallFactoryBase {
	
	public AsuFunctionCallFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
