/*
 * Concrete factory whose constructor only hands the meta factory upward.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ObjectTypeFactory extends ObjectTypeFactoryBase
{
	public ObjectTypeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
