/*
 * Concrete object_feature factory; the MetaFactory passed in supplies the storage manager used by
 * every inherited query.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectFeatureFactory extends ObjectFeatureFactoryBase
{
	//** Public constructor
	public ObjectFeatureFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
