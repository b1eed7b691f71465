/*
 * Concrete factory for asu_answer_form_type; passes the meta factory to its generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuAnswerFormTypeFactory extends AsuAnswerFormTypeFactoryBase
{
	public AsuAnswerFormTypeFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
