/*
 * Concrete factory that only hands its MetaFactory to the base constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioDisplayFactory extends BioDisplayFactoryBase {

	public BioDisplayFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
