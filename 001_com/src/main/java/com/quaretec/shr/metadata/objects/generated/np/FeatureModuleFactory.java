package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is a generated class and should not be modified.
 *
 */

public class FeatureModuleFactory extends FeatureModuleFactoryBase
{
	/**
	 * Only forwards the MetaFactory; all behavior comes from FeatureModuleFactoryBase.
	 */
	public FeatureModuleFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
