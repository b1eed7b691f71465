/*
 * Concrete factory that hands the MetaFactory to RelMappedBioFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class RelMappedBioFactory extends RelMappedBioFactoryBase
{
	public RelMappedBioFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
