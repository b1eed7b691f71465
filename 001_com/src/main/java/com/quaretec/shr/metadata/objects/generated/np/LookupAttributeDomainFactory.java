/*
 * Concrete factory for lookup_attribute_domain rows; all table metadata and finders come from
 * LookupAttributeDomainFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupAttributeDomainFactory extends LookupAttributeDomainFactoryBase
{

	public LookupAttributeDomainFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
