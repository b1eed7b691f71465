package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds nothing of its own; all behaviour comes from NavigationFactoryBase.
 */
public class NavigationFactory extends NavigationFactoryBase
{
	/**
	 * Creates the factory for navigation instances.
	 * 
	 * @param metaFactory
	 */
	public NavigationFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}
}
