package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds nothing of its own; every lookup, key list and conversion comes from
 * NavigationDefFactoryBase.
 */
public class NavigationDefFactory extends NavigationDefFactoryBase
{
	/**
	 * Creates the factory for navigation_def instances.
	 * 
	 * @param metaFactory
	 */
	public NavigationDefFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
