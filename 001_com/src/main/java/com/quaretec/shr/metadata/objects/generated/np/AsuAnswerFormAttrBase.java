/*
 * Wraps one asu_answer_form_attr row as an object with typed column getters and a lazily loaded
 * parent. setup stores the row through the base class and sizes the parent and child caches, so it
 * must run before any getter. Column positions come from AsuAnswerFormAttrFactory constants. The
 * parent getter fills its cache slot on first use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuAnswerFormAttrBase extends BaseMetaObject  {

    public String getID()
    {
        // Column 0 is asu_answer_form_attr_key, the primary key.
        return (String) row[0];
    }

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[1];
        childObjs = new Object[2];
	}

    public void init()
    {

    }

	/** Column: app_module_id */
	public String getAppModuleId()
	{
		return (String) row[AsuAnswerFormAttrFactory.APP_MODULE_ID];
	}

	/** Column: asu_answer_form_attr_key */
	public String getAsuAnswerFormAttrKey()
	{
		return (String) row[AsuAnswerFormAttrFactory.ASU_ANSWER_FORM_ATTR_KEY];
	}

	/*
	 * Get parent object
	 * PK of Parent Table: asu_content_answer_form
	 */
	public synchronized AsuContentAnswerForm getAsuContentAnswerFormKey() throws MetaLoadRuntimeException
	{
	    // Short circuit if no parent key is set
		if ( row[AsuAnswerFormAttrFactory.ASU_CONTENT_ANSWER_FORM_KEY] == null ) return null;

		// The slot holds the parent, a WeakReference to it, the NULL_PARENT marker, or null if it
		// was never loaded. A cleared reference also yields null and falls through to a reload by
		// ID.
		Object retValue = parentObjs[AsuAnswerFormAttrFactory.ASU_CONTENT_ANSWER_FORM_KEY_OBJ];
		if ( retValue instanceof WeakReference )
		{
			retValue = ((WeakReference) retValue).get();
		}
		if ( retValue == NULL_PARENT )
		{
		    return null;
		}
		if ( retValue==null )
		{
		    // Loads the parent by the key in column 1, then caches it, wrapped as the base class
		    // decides, for later calls.
		    retValue = this.getMetaFactory().getAsuContentAnswerFormFactory().getById((String) row[AsuAnswerFormAttrFactory.ASU_CONTENT_ANSWER_FORM_KEY]);
			parentObjs[AsuAnswerFormAttrFactory.ASU_CONTENT_ANSWER_FORM_KEY_OBJ] = wrapIfNeeded(retValue);
		}
		return (AsuContentAnswerForm) retValue;
	}

	/** Column: attr_name */
	public String getAttrName()
	{
		return (String) row[AsuAnswerFormAttrFactory.ATTR_NAME];
	}

	/** Column: attr_value */
	public String getAttrValue()
	{
		return (String) row[AsuAnswerFormAttrFactory.ATTR_VALUE];
	}

}
