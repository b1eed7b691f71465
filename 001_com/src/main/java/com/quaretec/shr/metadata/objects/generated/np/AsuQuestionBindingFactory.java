/*
 * Concrete factory for AsuQuestionBinding rows, built on AsuQuestionBindingFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQuestionBindingFactory extends AsuQuestionBindingFactoryBase
{
	public AsuQuestionBindingFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
