/*
 * Concrete replica factory; all of its behavior comes from ReplicaFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReplicaFactory extends ReplicaFactoryBase  {

	public ReplicaFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}


}
