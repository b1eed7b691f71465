package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VoTypeLookupBase extends BaseMetaObject
{


    /**
     * The primary key is the vo_type value at row[0], also returned by getVoType.
     */
    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
		// One parent slot for the app module and one child slot for value_object_by_vo_type.
		parentObjs = new Object[1];
		childObjs = new Object[1];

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

	public String getVoType()
	{
		return (String) row[0];
	}
    public void init()
    {
        }

}
