/*
 * Factory for producers; it only passes the MetaFactory up to EaiProducerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiProducerFactory extends EaiProducerFactoryBase {
	
	public EaiProducerFactory(MetaFactory myMF) {
		super(myMF);
	}
	
}
