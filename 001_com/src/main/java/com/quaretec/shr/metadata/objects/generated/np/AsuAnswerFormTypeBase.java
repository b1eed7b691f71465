/*
 * Wraps one asu_answer_form_type row, whose name column is its primary key, and loads the content
 * answer forms that refer to it. setup must run first, because it stores the row and sizes the
 * parent and child caches that the child getter reads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuAnswerFormTypeBase extends BaseMetaObject  {

    public String getID()
    {
        return (String) row[0];
    }

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[1];
        childObjs = new Object[1];
	}

    public void init()
    {

    }

	/** Column: app_module_id */
	public String getAppModuleId()
	{
		return (String) row[AsuAnswerFormTypeFactory.APP_MODULE_ID];
	}

	/** Column: asu_answer_form_type_name */
	public String getAsuAnswerFormTypeName()
	{
		return (String) row[AsuAnswerFormTypeFactory.ASU_ANSWER_FORM_TYPE_NAME];
	}

	/*
	 * Get child objects
	 * PK of Child Table: asu_content_answer_form
	 */
	public synchronized AsuContentAnswerForm[] getAsuContentAnswerFormByAsuAnswerFormTypeName() throws MetaLoadRuntimeException
	{
	    // The cache slot holds the array, a WeakReference to it, or null if it was never loaded or
	    // the reference was cleared.
	    Object retValue = childObjs[AsuAnswerFormTypeFactory.ASU_CONTENT_ANSWER_FORM_BY_ASU_ANSWER_FORM_TYPE_NAME];
		if ( retValue instanceof WeakReference )
		{
			retValue = ((WeakReference) retValue).get();
		}
		if ( retValue == null )
		{
			// Queries the child factory with this row's name, column 0, as the foreign-key value.
			retValue = this.getMetaFactory().getAsuContentAnswerFormFactory().getByAsuAnswerFormTypeName(this.getID());
			if ( retValue == null ) 
			{
				// A null result becomes a zero-length array, and that empty array is what gets
				// cached in the slot.
				retValue = this.getMetaFactory().getAsuContentAnswerFormFactory().allocateEmptyArray(0);
				childObjs[AsuAnswerFormTypeFactory.ASU_CONTENT_ANSWER_FORM_BY_ASU_ANSWER_FORM_TYPE_NAME] = wrapIfNeeded(retValue);
			}
		}
		return (AsuContentAnswerForm[]) retValue;
	}

}
