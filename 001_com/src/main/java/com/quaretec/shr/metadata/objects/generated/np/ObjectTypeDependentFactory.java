/*
 * Concrete factory that only forwards the meta factory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeDependentFactory extends ObjectTypeDependentFactoryBase
{
	public ObjectTypeDependentFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
