/*
 * Lazy accessors for one parameter default value row, linking a parameter to a property value
 * within an app module. Row columns are 0 own ID, 1 parameter ID, 2 property value ID and 3 app
 * module ID. Each related record is fetched by primary key through its factory on first use and
 * cached in parentObjs, with the same WeakReference and NULL_PARENT handling as the other
 * generated objects. setup must come before the getters because it allocates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.lang.ref.WeakReference;

public class ParameterDefaultValueBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject
{
	
	public java.lang.String getID()
	{
		return (String)row[0];
	}//PARAMETER_DEFAULT_VALUE_ID//getID
	
	public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object row[])
	{
		super.setup(myFactory, row);
		// Parent slots follow the factory's *_OBJ constants: 0 app module, 1 property value, 2
		// parameter.
		parentObjs = new Object[3];
		childObjs = new Object[7];
	}
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule()  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		if (row[3]==null)
			return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
	}//getAppModule
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Parameter getParameter()  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		if (row[1]==null)
			return null;
		// Column 1 pairs with slot 2, not slot 1, matching the parameter_id entry of
		// parentNameToIndex in the factory; change both together.
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getParameterFactory().getById((String)row[1]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.Parameter) retValue;
	}//getParameter
	
	public java.lang.String getParameterDefaultValueId()
	{
		return (String)row[0];
	}//getParameterDefaultValueId
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.PropertyValue getPropertyValue()  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
	{
		if (row[2]==null)
			return null;
		// Column 2 pairs with slot 1, as in the property_value_id entry of parentNameToIndex.
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = getMetaFactory().getPropertyValueFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.PropertyValue) retValue;
	}//getPropertyValue
	
	
	public void init() 
	{
	}

}
