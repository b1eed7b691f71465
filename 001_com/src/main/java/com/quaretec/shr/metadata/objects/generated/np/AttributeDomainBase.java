package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row object for one attribute_domain record. Column values sit in row at the
 * AttributeDomainFactory column indices, and parents and children are looked up on first use and
 * cached in parentObjs and childObjs.
 */
public class AttributeDomainBase extends BaseMetaObject
{

	/**
	 * Gets the String attribute domain id, aka attribute_domain_id
	 */
	public String getID()
	{
		return (String)row[AttributeDomainFactory.ATTRIBUTE_DOMAIN_ID];
	}


	/**
	 * Initializes the object with the data row
	 * @param values the data row from the database
	 */
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		// Two parent slots, indexed by ATTRIBUTE_DOMAIN_TYPE_OBJ (0) and APP_MODULE_OBJ (1). A new
		// parent relation needs both a new constant and a larger array, or its getter throws
		// ArrayIndexOutOfBoundsException. Calling setup again replaces both cache arrays, so every
		// parent and child is fetched afresh.
		parentObjs = new Object[2];
		// Nine child slots for child indices 0 through 8 in AttributeDomainFactory. Keep the size
		// equal to the highest child index plus one.
		childObjs = new Object[9];
	}

	/**
	 * Gets the AppModule parent object with which the object has a parent child relationShip
	 * in which the Id of the parent is the same as the foreignId of this object.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		// A null app_module_id means there is no parent, so null is returned without querying the
		// factory or touching the cache.
		if(row[AttributeDomainFactory.APP_MODULE_ID] == null)
		{
			return null;
		}
		// The slot holds either the parent or a WeakReference to it, depending on what
		// wrapIfNeeded stored, so it is unwrapped before checking. The method is synchronized so
		// the check and the slot write happen under this object's lock.
		Object retValue = parentObjs[AttributeDomainFactory.APP_MODULE_OBJ];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		// A slot holding the NULL_PARENT marker yields null without another lookup.
		if(retValue == NULL_PARENT)
		{
			return null;
		}
		// This is reached on first access, or after the collector has cleared a weak reference.
		// The parent is then reloaded by id and the slot refilled.
		if(retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[AttributeDomainFactory.APP_MODULE_ID]);
			parentObjs[AttributeDomainFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}


	/**
	 * Returns the same row value as getID.
	 */
	public String getAttributeDomainId()
	{
		return (String)row[AttributeDomainFactory.ATTRIBUTE_DOMAIN_ID];
	}


	public String getAttributeDomainName()
	{
		return (String)row[AttributeDomainFactory.ATTRIBUTE_DOMAIN_NAME];
	}


	/**
	 * Gets the AttributeDomainType parent object with which the object has a parent child relationShip
	 * in which the Id of the parent is the same as the foreignId of this object.
	 */
	public synchronized AttributeDomainType getAttributeDomainType() throws MetaLoadRuntimeException
	{
		// Same lookup pattern as getAppModule, keyed on attribute_domain_type_id and cached in
		// slot ATTRIBUTE_DOMAIN_TYPE_OBJ.
		if(row[AttributeDomainFactory.ATTRIBUTE_DOMAIN_TYPE_ID] == null)
		{
			return null;
		}
		Object retValue = parentObjs[AttributeDomainFactory.ATTRIBUTE_DOMAIN_TYPE_OBJ];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == NULL_PARENT)
		{
			return null;
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getAttributeDomainTypeFactory().getById((String)row[AttributeDomainFactory.ATTRIBUTE_DOMAIN_TYPE_ID]);
			parentObjs[AttributeDomainFactory.ATTRIBUTE_DOMAIN_TYPE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AttributeDomainType)retValue;
	}


	//----------------------------------------------------------------------------
	//  Child Object Methods
	//----------------------------------------------------------------------------

	/**
	 * Gets all elements of the BioAttribute child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized BioAttribute[] getBioAttributeByAttributeDomainId() throws MetaLoadRuntimeException
	{
		// Child arrays use the same slot scheme as the parents, without the NULL_PARENT marker.
		// The lookup key is always getID.
		Object retValue = childObjs[AttributeDomainFactory.BIO_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getBioAttributeFactory().getByAttributeDomainId(getID());
			// A null from the factory is replaced by a zero-length array of the child type, and
			// that array is cached. This getter therefore never returns null.
			if(retValue == null)
			{
				// allocateEmptyArray must build a BioAttribute[] rather than a BaseMetaObject[],
				// or the cast on return throws ClassCastException.
				retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.BIO_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (BioAttribute[])retValue;
	}


	/**
	 * Gets all elements of the BioAttributeDomain child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized BioAttributeDomain[] getBioAttributeDomainByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.BIO_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getBioAttributeDomainFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getBioAttributeDomainFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.BIO_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (BioAttributeDomain[])retValue;
	}


	/**
	 * Gets all elements of the InterfaceAttribute child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized InterfaceAttribute[] getInterfaceAttributeByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.INTERFACE_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getInterfaceAttributeFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getInterfaceAttributeFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.INTERFACE_ATTRIBUTE_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (InterfaceAttribute[])retValue;
	}


	/**
	 * Gets all elements of the LookupAdInput child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized LookupAdInput[] getLookupAdInputByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.LOOKUP_AD_INPUT_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getLookupAdInputFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getLookupAdInputFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.LOOKUP_AD_INPUT_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (LookupAdInput[])retValue;
	}


	/**
	 * Gets all elements of the LookupAttributeDomain child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized LookupAttributeDomain[] getLookupAttributeDomainByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.LOOKUP_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getLookupAttributeDomainFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getLookupAttributeDomainFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.LOOKUP_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (LookupAttributeDomain[])retValue;
	}


	/**
	 * Gets all elements of the PropertyValue child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException
	{
		// Unlike the other children, PropertyValue rows are matched through getByObjectId. The key
		// passed is still this object's id.
		Object retValue = childObjs[AttributeDomainFactory.PROPERTY_VALUE_BY_OBJECT_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.PROPERTY_VALUE_BY_OBJECT_ID] = wrapIfNeeded(retValue);
			}
		}
		return (PropertyValue[])retValue;
	}


	/**
	 * Gets all elements of the ReportParameter child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized ReportParameter[] getReportParameterByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.REPORT_PARAMETER_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getReportParameterFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getReportParameterFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.REPORT_PARAMETER_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (ReportParameter[])retValue;
	}


	/**
	 * Gets all elements of the SqlAttributeDomain child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized SqlAttributeDomain[] getSqlAttributeDomainByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.SQL_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getSqlAttributeDomainFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getSqlAttributeDomainFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.SQL_ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (SqlAttributeDomain[])retValue;
	}


	/**
	 * Gets all elements of the VoAttributeDetail child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized VoAttributeDetail[] getVoAttributeDetailByAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainFactory.VO_ATTRIBUTE_DETAIL_BY_ATTRIBUTE_DOMAIN_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getVoAttributeDetailFactory().getByAttributeDomainId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getVoAttributeDetailFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainFactory.VO_ATTRIBUTE_DETAIL_BY_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}
		return (VoAttributeDetail[])retValue;
	}


	public void init()
	{
	}

}
