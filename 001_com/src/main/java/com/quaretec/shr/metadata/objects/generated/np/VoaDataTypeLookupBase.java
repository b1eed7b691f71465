package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VoaDataTypeLookupBase extends BaseMetaObject
{


    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
		// The arrays must cover every slot index used: one parent slot for the app module and two
		// child slots.
		parentObjs = new Object[1];
		childObjs = new Object[2];

        }

	// Zero-arg method for parent
	public synchronized AppModule getAppModule() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[1] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[0];
		// The same cache scheme as the other parent getters: a WeakReference, a sentinel, or null
		// meaning look it up.
		if (retValue instanceof WeakReference)
		{
			// Get what the WeakRef is pointing to
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		
		if (retValue == null)
			{
				// Parent has never been retrieved before (or GC'd)
				Object id = row[1];
				retValue = getMetaFactory().getAppModuleFactory().getById((String)id);
				parentObjs[0] = wrapIfNeeded(retValue);
			}

		return (AppModule)retValue;
	}

	/**
	 * row[0] is both the ID and the data type code that VoAttributeDetail.getVoaDataType resolves
	 * against.
	 */
	public String getVoaDataType()
	{
		return (String) row[0];
	}
    public void init()
    {
        }

}
