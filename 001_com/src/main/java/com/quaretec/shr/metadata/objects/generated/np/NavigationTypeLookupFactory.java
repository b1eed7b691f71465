/*
 * Concrete navigation_type_lookup factory that hands its MetaFactory to
 * NavigationTypeLookupFactoryBase, whose queries all go through that MetaFactory's storage
 * manager.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class NavigationTypeLookupFactory extends NavigationTypeLookupFactoryBase
{
	//** Public constructor
	public NavigationTypeLookupFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
