/*
 * Concrete factory that only forwards the MetaFactory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class QueryMappedAttributeFactory extends QueryMappedAttributeFactoryBase
{
	public QueryMappedAttributeFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
