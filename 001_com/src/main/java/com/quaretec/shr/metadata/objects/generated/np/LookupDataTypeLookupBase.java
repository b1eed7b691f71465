/*
 * Wraps one row of lookup_data_type_lookup, read through column constants from
 * LookupDataTypeLookupFactoryBase. The key column, lookup_data_type, serves both as the object's
 * ID and as the value the two child getters pass to the LookupAttributeDomainFactory finders.
 * Those getters share the childObjs cache created in setup and lock the object while they check
 * and fill it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LookupDataTypeLookupBase extends BaseMetaObject
{

	// methods that must be defined for all objects
	public String getID()
	{
		return (String) row[LookupDataTypeLookupFactoryBase.LOOKUP_DATA_TYPE];
	}

	/**
	 * super.setup runs first; the slot arrays are then replaced, and childObjs gets two slots
	 * indexed by the factory's child constants 0 and 1.
	 */
	public void setup(BaseFactory fact, Object[] aRow)
	{
		// call base
		super.setup(fact, aRow);
		// parents
		this.parentObjs = new Object[1];
		// children
		this.childObjs = new Object[2]; 
	}


	public String getAppModuleId() {
		return (String) row[LookupDataTypeLookupFactoryBase.APP_MODULE_ID];
	}


	/**
	 * Reads slot 0; a WeakReference in it is unwrapped, and a cleared one yields null, which
	 * triggers a fresh query by getID(). When that query returns null, a zero-length array from
	 * the factory is returned and stored in the slot.
	 */
	public synchronized LookupAttributeDomain[] getLookupAttributeDomainByLookupDataType() throws MetaLoadRuntimeException
		{
			Object retValue;

			retValue = childObjs[LookupDataTypeLookupFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_BY_LOOKUP_DATA_TYPE]; // cached?
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}

			// if still null, try to load now
			if (retValue == null) {
				// do query
				retValue = this.getMetaFactory().getLookupAttributeDomainFactory().getByLookupDataType(getID());
				if (retValue == null) {
					retValue = this.getMetaFactory().getLookupAttributeDomainFactory().allocateEmptyArray(0);
					childObjs[LookupDataTypeLookupFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_BY_LOOKUP_DATA_TYPE] = wrapIfNeeded(retValue);
				}
			}
			return (LookupAttributeDomain[]) retValue;
		}

	/**
	 * Same steps as the getter above, but on slot 1 and the parent-data-type finder.
	 */
	public synchronized LookupAttributeDomain[] getLookupAttributeDomainByParentDataType() throws MetaLoadRuntimeException
		{
			Object retValue;

			retValue = childObjs[LookupDataTypeLookupFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_BY_PARENT_DATA_TYPE]; // cached?
			if (retValue instanceof WeakReference) {
				retValue = ((WeakReference)retValue).get();
			}

			// if still null, try to load now
			if (retValue == null) {
				// do query
				retValue = this.getMetaFactory().getLookupAttributeDomainFactory().getByParentDataType(getID());
				if (retValue == null) {
					retValue = this.getMetaFactory().getLookupAttributeDomainFactory().allocateEmptyArray(0);
					childObjs[LookupDataTypeLookupFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_BY_PARENT_DATA_TYPE] = wrapIfNeeded(retValue);
				}
			}
			return (LookupAttributeDomain[]) retValue;
		}



	public String getLookupDataType() {
		return (String) row[LookupDataTypeLookupFactoryBase.LOOKUP_DATA_TYPE];
	}

	// lifecycle hook implementation
	public void init()
	{
		// subclass can fully implement this method.
	}
}// end class LookupDataTypeLookupBase
