package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is a generated class and should not be modified.
 *
 */

public class FeatureStatusFactory extends FeatureStatusFactoryBase
{
	/**
	 * Only forwards the MetaFactory to FeatureStatusFactoryBase.
	 */
	public FeatureStatusFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
