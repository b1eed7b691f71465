/*
 * Only forwards the MetaFactory to ValueLookupFactoryBase; all table behaviour is inherited.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ValueLookupFactory extends ValueLookupFactoryBase
{
	public ValueLookupFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
