/*
 * Only forwards the MetaFactory to ValueObjectAttributeFactoryBase; nothing is added or
 * overridden.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ValueObjectAttributeFactory extends ValueObjectAttributeFactoryBase
{
	public ValueObjectAttributeFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
