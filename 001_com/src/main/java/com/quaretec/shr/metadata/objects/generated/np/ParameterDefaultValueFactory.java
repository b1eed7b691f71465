/*
 * Concrete factory for default values; passes its MetaFactory unchanged to
 * ParameterDefaultValueFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ParameterDefaultValueFactory extends ParameterDefaultValueFactoryBase
{
	public ParameterDefaultValueFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
