/*
 * Wraps one converted value_object_attribute row of eight columns. Scalar getters read the row
 * directly. Each of the four parent getters first checks a foreign-key column, then returns the
 * object cached in parentObjs or loads it by id from the matching factory. The child getter loads
 * the VoAttributeDetail rows that reference this id. setup sizes the caches for four parents and
 * one child and must run first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ValueObjectAttributeBase extends BaseMetaObject
{

	public String getID()
	{
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		// Parent slots: 0 ValueObject (column 4), 1 VoAttribTypeLookup (column 2), 2 BioAttribute
		// (column 3), 3 AppModule (column 7), matching parentNameToIndex in the factory.
		this.parentObjs = new Object[4];
		this.childObjs = new Object[1];
	}

	public synchronized AppModule	getAppModule() throws MetaLoadRuntimeException
	{
		// The method is synchronized, so the check and store on the cache slot happen under this
		// object's lock; a null column 7 returns null without any load.
		if (row[7] == null)
			return null;
		Object retValue = this.parentObjs[3];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		// The NULL_PARENT marker yields null without another lookup.
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) row[7]);
			// The loaded value is stored through wrapIfNeeded, whose result may be the kind of
			// WeakReference that is unwrapped above.
			this.parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}
	public synchronized BioAttribute	getBioAttribute() throws MetaLoadRuntimeException
	{
		if (row[3] == null)
			return null;
		Object retValue = this.parentObjs[2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getBioAttributeFactory().getById((String) row[3]);
			this.parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (BioAttribute) retValue;
	}
	public Boolean getLockedFlag()
	{
		return (Boolean) row[5];
	}
	public Integer getMaskedAttribute()
	{
		return (Integer) row[6];
	}
	public synchronized ValueObject	getValueObject() throws MetaLoadRuntimeException
	{
		if (row[4] == null)
			return null;
		Object retValue = this.parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getValueObjectFactory().getById((String) row[4]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (ValueObject) retValue;
	}
	public String getValueObjectAttributeId()
	{
		return (String) row[0];
	}
	public synchronized VoAttribTypeLookup	getVoAttribType() throws MetaLoadRuntimeException
	{
		if (row[2] == null)
			return null;
		Object retValue = this.parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getVoAttribTypeLookupFactory().getById((String) row[2]);
			this.parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (VoAttribTypeLookup) retValue;
	}
	public synchronized VoAttributeDetail[] getVoAttributeDetailByValueObjectAttributeId() throws MetaLoadRuntimeException
	{
		Object retValue = this.childObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getVoAttributeDetailFactory().getByValueObjectAttributeId(this.getID());
			// When no details are found, a zero-length VoAttributeDetail array is returned instead
			// of null.
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getVoAttributeDetailFactory().allocateEmptyArray(0);
				this.childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (VoAttributeDetail[]) retValue;
	}
	public String getVoAttributeName()
	{
		return (String) row[1];
	}
	public void init()
	{
	}
}
