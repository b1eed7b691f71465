/*
 * Concrete factory for AsuQueryParam rows; it passes the meta factory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQueryParamFactory extends AsuQueryParamFactoryBase
{
	public AsuQueryParamFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
