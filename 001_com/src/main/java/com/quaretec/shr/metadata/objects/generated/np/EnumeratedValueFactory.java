/*
 * Forwards the MetaFactory to EnumeratedValueFactoryBase and adds no behavior of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EnumeratedValueFactory extends EnumeratedValueFactoryBase {

	public EnumeratedValueFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
