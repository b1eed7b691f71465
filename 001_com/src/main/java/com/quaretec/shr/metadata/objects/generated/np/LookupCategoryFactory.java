/*
 * Concrete factory for lookup_category rows; the constructor only passes the MetaFactory on to
 * LookupCategoryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupCategoryFactory extends LookupCategoryFactoryBase
{

	public LookupCategoryFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
