/*
 * Concrete AsuQuestion factory that only passes the meta factory to its base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuQuestionFactory extends AsuQuestionFactoryBase
{
	public AsuQuestionFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
