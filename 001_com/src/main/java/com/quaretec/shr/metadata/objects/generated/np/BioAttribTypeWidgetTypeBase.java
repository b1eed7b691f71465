package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
  * Metadata object based on the table: bio_attrib_type_widget_type
 */
public class BioAttribTypeWidgetTypeBase extends BaseMetaObject
{
	/**
	 * The id is column 0, already turned into a string by the factory's convert.
	 */
	public String getID()
	{
		return (String)(row[0]);
	}
	
    public void setup(BaseFactory myFactory, Object [] values)
    {
    	super.setup(myFactory, values);
        // There is one cache slot per parent getter: 0 app module, 1 bio attribute type, 2 widget
        // type. These match the *_OBJ constants in the factory.
        parentObjs = new Object [3];
        childObjs = new Object[2];
    }
    
  /**
   * Parent link based on the parent table: app_module
   * @returns the appModule object which is the parent for this object based on the given foreign key
   * */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        	// A null foreign key means there is no parent, so no lookup is made and nothing is
        	// cached.
        	if (row[3] == null)
        		return null;
        	Object retValue = parentObjs[0];
        	// The cache may hold a WeakReference. Once it is cleared, get() yields null and the
        	// parent is fetched again below.
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	// This runs under the object's lock, so concurrent callers trigger one load and
            	// then see the cached result.
            	retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
               	parentObjs[0] = wrapIfNeeded(retValue);
               }

            return (AppModule)retValue;
       }

    public String getBioAttribTypeWidgetTypeId()
    {
        	return (String)row[0];
    }

  /**
   * Parent link based on the parent table: bio_attribute_type_lookup
   * @returns the bioAttributeTypeLookup object which is the parent for this object based on the given foreign key
   * */
    public synchronized BioAttributeTypeLookup getBioAttributeType() throws MetaLoadRuntimeException
    {
        	if (row[1] == null)
        		return null;
        	Object retValue = parentObjs[1];
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getBioAttributeTypeLookupFactory().getById((String)row[1]);
               	parentObjs[1] = wrapIfNeeded(retValue);
               }

            return (BioAttributeTypeLookup)retValue;
       }

  /**
   * Parent link based on the parent table: widget_type
   * @returns the widgetType object which is the parent for this object based on the given foreign key
   * */
    public synchronized WidgetType getWidgetType() throws MetaLoadRuntimeException
    {
        	if (row[2] == null)
        		return null;
        	Object retValue = parentObjs[2];
        	if (retValue instanceof WeakReference) {
        		retValue = ((WeakReference)retValue).get();
        	}
        	if (retValue == NULL_PARENT)  //check if we know we dont have a parent
        	{
	    	    return null;
        	}

            if (retValue == null)
            {
            	retValue = getMetaFactory().getWidgetTypeFactory().getById((String)row[2]);
               	parentObjs[2] = wrapIfNeeded(retValue);
               }

            return (WidgetType)retValue;
       }

    /**\
     * Called when this object has been fully constructed. Sub classes can do things from here rather than
     * redefining the constructor himself
     */
    public void init()
    {
    }
}
