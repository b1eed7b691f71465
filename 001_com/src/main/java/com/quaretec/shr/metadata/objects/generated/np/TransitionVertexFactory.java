/*
 * Concrete TransitionVertex factory; every query and column mapping comes from
 * TransitionVertexFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TransitionVertexFactory extends TransitionVertexFactoryBase {

	/*
	* Constructor
	*/
	public TransitionVertexFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
	
}
