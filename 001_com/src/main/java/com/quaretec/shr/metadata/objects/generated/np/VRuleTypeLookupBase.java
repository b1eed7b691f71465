/*
 * Wraps one converted v_rule_type_lookup row. The plain getters read positions of the row array,
 * while getAppModule and getVRuleByVRuleType resolve related objects through the MetaFactory and
 * cache them in the parentObjs and childObjs slots that setup allocates. setup must run before
 * either of those two getters.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class VRuleTypeLookupBase extends BaseMetaObject
{

	public String getID()
	{
		return (String) row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	}

	public synchronized AppModule	getAppModule() throws MetaLoadRuntimeException
	{
		// An empty foreign key means no parent, so this returns before the cache slot is read.
		if (row[2] == null)
			return null;
		Object retValue = this.parentObjs[0];
		// A cleared WeakReference gives null, which sends control to the reload below.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == NULL_PARENT)
			return null;
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) row[2]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}
	public Integer getMaskedAttribute()
	{
		return (Integer) row[1];
	}
	public synchronized VRule[] getVRuleByVRuleType() throws MetaLoadRuntimeException
	{
		Object retValue = this.childObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null)
		{
			retValue = this.getMetaFactory().getVRuleFactory().getByVRuleType(this.getID());
			// A null lookup result is replaced by a zero-length array, so callers get an empty
			// array rather than null.
			if (retValue == null)
			{
				retValue = this.getMetaFactory().getVRuleFactory().allocateEmptyArray(0);
				this.childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (VRule[]) retValue;
	}
	public String getVRuleType()
	{
		return (String) row[0];
	}
	public void init()
	{
	}
}
