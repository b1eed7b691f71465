/*
 * Factory for producer handlers; it only passes the MetaFactory up to
 * EaiProducerHandlerFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiProducerHandlerFactory extends EaiProducerHandlerFactoryBase {
	
	public EaiProducerHandlerFactory(MetaFactory myMF) {
		super(myMF);
	}
	
}
