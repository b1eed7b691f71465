/*
 * Concrete factory for asu_answer_form_attr; passes the meta factory to its generated base.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuAnswerFormAttrFactory extends AsuAnswerFormAttrFactoryBase
{
	public AsuAnswerFormAttrFactory(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

}
