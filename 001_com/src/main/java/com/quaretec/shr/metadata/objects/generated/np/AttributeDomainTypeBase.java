package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row object for one attribute_domain_type record, with child arrays looked up on first use and
 * cached.
 */
public class AttributeDomainTypeBase extends BaseMetaObject
{

	/**
	 * Gets the String attribute domain type id, aka attribute_domain_type_id
	 */
	public String getID()
	{
		return (String)row[AttributeDomainTypeFactory.ATTRIBUTE_DOMAIN_TYPE_ID];
	}


	/**
	 * Initializes the object with the data row
	 * @param values the data row from the database
	 */
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[2];
		// Two child slots, for ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_TYPE_ID (0) and
		// PARAMETER_BY_OBJECT_ID (1).
		childObjs = new Object[2];
	}

	public String getAppModuleId()
	{
		return (String)row[AttributeDomainTypeFactory.APP_MODULE_ID];
	}


	//----------------------------------------------------------------------------
	//  Child Object Methods
	//----------------------------------------------------------------------------

	/**
	 * Gets all elements of the AttributeDomain child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized AttributeDomain[] getAttributeDomainByAttributeDomainTypeId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainTypeFactory.ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_TYPE_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			// Finds attribute_domain rows whose attribute_domain_type_id equals this id, through
			// nonUniqueKeys[1] of AttributeDomainFactory.
			retValue = getMetaFactory().getAttributeDomainFactory().getByAttributeDomainTypeId(getID());
			// A null result is replaced by a cached zero-length AttributeDomain array, so this
			// getter never returns null.
			if(retValue == null)
			{
				retValue = getMetaFactory().getAttributeDomainFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainTypeFactory.ATTRIBUTE_DOMAIN_BY_ATTRIBUTE_DOMAIN_TYPE_ID] = wrapIfNeeded(retValue);
			}
		}
		return (AttributeDomain[])retValue;
	}


	public String getAttributeDomainTypeId()
	{
		return (String)row[AttributeDomainTypeFactory.ATTRIBUTE_DOMAIN_TYPE_ID];
	}


	public String getAttributeDomainTypeName()
	{
		return (String)row[AttributeDomainTypeFactory.ATTRIBUTE_DOMAIN_TYPE_NAME];
	}


	/**
	 * Gets all elements of the Parameter child array in which the Ids of the children match with the Id of this object.
	 */
	public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[AttributeDomainTypeFactory.PARAMETER_BY_OBJECT_ID];
		if(retValue instanceof WeakReference)
		{
			retValue = ((WeakReference)retValue).get();
		}
		if(retValue == null)
		{
			retValue = getMetaFactory().getParameterFactory().getByObjectId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
				childObjs[AttributeDomainTypeFactory.PARAMETER_BY_OBJECT_ID] = wrapIfNeeded(retValue);
			}
		}
		return (Parameter[])retValue;
	}


	public void init()
	{
	}

}
