package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * One vo_attribute_detail row: row holds the 11 columns at the positions given by the column
 * constants in VoAttributeDetailFactoryBase, and each parent getter caches its resolved parent in
 * parentObjs.
 */
public class VoAttributeDetailBase extends BaseMetaObject
{


    /**
     * The primary key is vo_attribute_detail_id at row[0], the same value getVoAttributeDetailId
     * returns.
     */
    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
		// There is one slot per parent getter, indexed by the *_OBJ constants 0..6, so a new
		// parent getter needs a bigger array.
		parentObjs = new Object[7];
		childObjs = new Object[1];

        }

	// Zero-arg method for parent
	public synchronized AppModule getAppModule() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[10] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[6];
		if (retValue instanceof WeakReference)
		{
			// Get what the WeakRef is pointing to
			retValue = ((WeakReference)retValue).get();
		}
		// The sentinel returns null without querying storage again.
		if (retValue == BaseMetaObject.NULL_PARENT)
		{
			return null;
		}
		
		if (retValue == null)
			{
				// Parent has never been retrieved before (or GC'd)
				Object id = row[10];
				// The column is row[10] but the cache slot is 6 (APP_MODULE_OBJ), so the two
				// indexes differ. The id is already a String from convert().
				retValue = getMetaFactory().getAppModuleFactory().getById((String)id);
				parentObjs[6] = wrapIfNeeded(retValue);
			}

		return (AppModule)retValue;
	}
	public Boolean getArrayFlag()
	{
		// convert() turns array_flag into a Boolean before this cast.
		return (Boolean) row[9];
	}

	// Zero-arg method for parent
	public synchronized AttributeDomain getAttributeDomain() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[5] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[5];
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
				Object id = row[5];
				retValue = getMetaFactory().getAttributeDomainFactory().getById((String)id);
				parentObjs[5] = wrapIfNeeded(retValue);
			}

		return (AttributeDomain)retValue;
	}

	// Zero-arg method for parent
	public synchronized Locale getCurrencyLocale() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[6] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[4];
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
				Object id = row[6];
				retValue = getMetaFactory().getLocaleFactory().getById((String)id);
				parentObjs[4] = wrapIfNeeded(retValue);
			}

		return (Locale)retValue;
	}

	// Zero-arg method for parent
	public synchronized DefaultValue getDefaultValue() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[8] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[1];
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
				Object id = row[8];
				retValue = getMetaFactory().getDefaultValueFactory().getById((String)id);
				parentObjs[1] = wrapIfNeeded(retValue);
			}

		return (DefaultValue)retValue;
	}

	// Zero-arg method for parent
	public synchronized Timezone getTimezone() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[7] == null)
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
				Object id = row[7];
				retValue = getMetaFactory().getTimezoneFactory().getById((String)id);
				parentObjs[0] = wrapIfNeeded(retValue);
			}

		return (Timezone)retValue;
	}

	// Zero-arg method for parent
	public synchronized ValueObjectAttribute getValueObjectAttribute() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[1] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[3];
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
				retValue = getMetaFactory().getValueObjectAttributeFactory().getById((String)id);
				parentObjs[3] = wrapIfNeeded(retValue);
			}

		return (ValueObjectAttribute)retValue;
	}

	// Zero-arg method for parent
	public synchronized VoaDataTypeLookup getVoaDataType() 
		throws MetaLoadRuntimeException
	{
		// Foreign key value is NULL
		if (row[2] == null)
			{
			return null; 
			}

		// Parent cached from an earlier lookup, if any
		Object retValue = parentObjs[2];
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
				Object id = row[2];
				retValue = getMetaFactory().getVoaDataTypeLookupFactory().getById((String)id);
				parentObjs[2] = wrapIfNeeded(retValue);
			}

		return (VoaDataTypeLookup)retValue;
	}

	public String getVoAttributeDetailId()
	{
		return (String) row[0];
	}
	public String getVoAttributeObjectId()
	{
		// convert() reads this column with getString, not getGUIDasString, so it is a plain string
		// rather than a GUID.
		return (String) row[3];
	}
	public String getVoAttributeObjectTypeId()
	{
		return (String) row[4];
	}
    public void init()
    {
        }

}
