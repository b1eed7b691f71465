package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is a generated class and should not be modified.
 *
 */

public class ExternalOperationParamFactory extends ExternalOperationParamFactoryBase
{
	/**
	 * Only forwards the MetaFactory; all behavior comes from ExternalOperationParamFactoryBase.
	 */
	public ExternalOperationParamFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
