/*
 * Concrete factory that only passes the meta factory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeDefFactory extends ObjectTypeDefFactoryBase
{
	public ObjectTypeDefFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
