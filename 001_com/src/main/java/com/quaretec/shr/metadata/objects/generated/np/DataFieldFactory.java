/*
 * Adds nothing to DataFieldFactoryBase; its constructor just forwards the MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataFieldFactory extends DataFieldFactoryBase
{
	public DataFieldFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
