/*
 * Concrete factory that only hands its MetaFactory to the base constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioDisplayAttributeFactory extends BioDisplayAttributeFactoryBase {

	public BioDisplayAttributeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
