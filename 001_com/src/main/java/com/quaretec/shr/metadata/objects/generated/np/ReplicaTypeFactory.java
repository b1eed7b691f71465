/*
 * Concrete replica type factory; all behavior comes from ReplicaTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReplicaTypeFactory extends ReplicaTypeFactoryBase  {

	public ReplicaTypeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}


}
