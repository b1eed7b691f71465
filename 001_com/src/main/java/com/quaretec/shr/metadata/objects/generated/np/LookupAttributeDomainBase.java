/*
 * Wraps one lookup_attribute_domain row and resolves its links lazily. setup stores the row
 * through the base class and sizes the parent and child cache arrays from the factory's slot
 * constants, so it must run before any link getter. Parent getters return null when the
 * foreign-key column is null. Otherwise they read their cache slot and unwrap a WeakReference; if
 * the slot is empty, they query the parent's factory by that key and store the result through
 * wrapIfNeeded. Child getters read their slot the same way; when it is empty, they ask the child
 * factory for rows whose lookup_attribute_domain_id equals getID(). Every link getter is
 * synchronized on the object, so checking and filling a slot happen under one lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

//-----------------------------------------------------------------------------
// Class Declaration
//-----------------------------------------------------------------------------
public class LookupAttributeDomainBase extends BaseMetaObject
{

	public LookupAttributeDomainBase()
	{

	}

	//-------------------------------------------------------------------------
	public String getID()
	{
		// Reads position 0, the lookup_attribute_domain_id primary key; the child getters pass
		// this value to their factories.
		return (String)row[LookupAttributeDomainFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_ID];
	}
	public void setup(final BaseFactory myFactory, final Object[] values)
	{
		super.setup(myFactory, values);
		// ATTRIBUTE_DOMAIN_OBJ 3 minus LOOKUP_DATA_TYPE_OBJ 0 plus 1 gives four parent slots, and
		// the child constants 1 and 0 give two child slots. A new relation must therefore fall
		// between the first and last constants.
		parentObjs = new Object[LookupAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_OBJ - LookupAttributeDomainFactoryBase.LOOKUP_DATA_TYPE_OBJ + 1];
		childObjs = new Object[LookupAttributeDomainFactoryBase.LOOKUP_AD_OUTPUT_SET_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID - LookupAttributeDomainFactoryBase.LOOKUP_AD_INPUT_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID + 1];
	}
	// app_module key column
	public String getAppModuleId()
	{
		// Position 5 holds app_module_id. The factory's convert passes it through
		// DBConvert.getString rather than the GUID converter.
		return (String)row[LookupAttributeDomainFactoryBase.APP_MODULE_ID];
	}

	//-------------------------------------------------------------------------
	// Parent object
	public synchronized AttributeDomain getAttributeDomain() throws MetaLoadRuntimeException
	{
		// A null foreign key means there is no parent, so the getter reads no slot and runs no
		// query.
		if (row[LookupAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_ID] == null)
		{
			return null;
		}

		Object retValue = parentObjs[LookupAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_OBJ];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		// The NULL_PARENT marker in the slot makes the getter return null without querying.
		if (retValue == NULL_PARENT)
			return null;

		if (retValue == null)
		{

			// Loads by primary key from the attribute domain factory. The slot is then overwritten
			// with whatever wrapIfNeeded returns for that result.
			retValue = getMetaFactory().getAttributeDomainFactory().getById((String)row[LookupAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_ID]);
			parentObjs[LookupAttributeDomainFactoryBase.ATTRIBUTE_DOMAIN_OBJ] = wrapIfNeeded(retValue);

		}

		return (AttributeDomain)retValue;
	}
	//-------------------------------------------------------------------------
	// Child array object
	public synchronized LookupAdInput[] getLookupAdInputByLookupAttributeDomainId() throws MetaLoadRuntimeException
	{
		// Child slot 0. A WeakReference whose referent is gone reads as null and leads to a reload
		// below.
		Object retValue = childObjs[LookupAttributeDomainFactoryBase.LOOKUP_AD_INPUT_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == null)
		{

			retValue = getMetaFactory().getLookupAdInputFactory().getByLookupAttributeDomainId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getLookupAdInputFactory().allocateEmptyArray(0);
				childObjs[LookupAttributeDomainFactoryBase.LOOKUP_AD_INPUT_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}		

		return (LookupAdInput[])retValue;
	}			
	//-------------------------------------------------------------------------
	// Child array object
	public synchronized LookupAdOutputSet[] getLookupAdOutputSetByLookupAttributeDomainId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[LookupAttributeDomainFactoryBase.LOOKUP_AD_OUTPUT_SET_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == null)
		{

			// getByLookupAttributeDomainId in LookupAdOutputSetFactoryBase returns a zero-length
			// array instead of null when nothing matches.
			retValue = getMetaFactory().getLookupAdOutputSetFactory().getByLookupAttributeDomainId(getID());
			if (retValue == null)
			{
				// allocateEmptyArray(0) on the output-set factory builds a LookupAdOutputSet[0],
				// which the cast on return accepts.
				retValue = getMetaFactory().getLookupAdOutputSetFactory().allocateEmptyArray(0);
				childObjs[LookupAttributeDomainFactoryBase.LOOKUP_AD_OUTPUT_SET_BY_LOOKUP_ATTRIBUTE_DOMAIN_ID] = wrapIfNeeded(retValue);
			}
		}		

		return (LookupAdOutputSet[])retValue;
	}			


	//-------------------------------------------------------------------------
	// primary key
	public String getLookupAttributeDomainId()
	{
		// Same position 0 that getID reads.
		return (String)row[LookupAttributeDomainFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_ID];
	}

	//-------------------------------------------------------------------------
	// Parent object
	public synchronized LookupCategory getLookupCategory() throws MetaLoadRuntimeException
	{
		// Position 2 holds lookup_category_id; parent slot 2 caches the category.
		if (row[LookupAttributeDomainFactoryBase.LOOKUP_CATEGORY_ID] == null)
		{
			return null;
		}

		Object retValue = parentObjs[LookupAttributeDomainFactoryBase.LOOKUP_CATEGORY_OBJ];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == NULL_PARENT)
			return null;

		if (retValue == null)
		{

			retValue = getMetaFactory().getLookupCategoryFactory().getById((String)row[LookupAttributeDomainFactoryBase.LOOKUP_CATEGORY_ID]);
			parentObjs[LookupAttributeDomainFactoryBase.LOOKUP_CATEGORY_OBJ] = wrapIfNeeded(retValue);

		}

		return (LookupCategory)retValue;
	}
	//-------------------------------------------------------------------------
	// Parent object
	public synchronized LookupDataTypeLookup getLookupDataType() throws MetaLoadRuntimeException
	{
		// Position 3, lookup_data_type, is a key into the lookup_data_type_lookup table, as the
		// factory's parentNameToIndex records.
		if (row[LookupAttributeDomainFactoryBase.LOOKUP_DATA_TYPE] == null)
		{
			return null;
		}

		Object retValue = parentObjs[LookupAttributeDomainFactoryBase.LOOKUP_DATA_TYPE_OBJ];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == NULL_PARENT)
			return null;

		if (retValue == null)
		{

			retValue = getMetaFactory().getLookupDataTypeLookupFactory().getById((String)row[LookupAttributeDomainFactoryBase.LOOKUP_DATA_TYPE]);
			parentObjs[LookupAttributeDomainFactoryBase.LOOKUP_DATA_TYPE_OBJ] = wrapIfNeeded(retValue);

		}

		return (LookupDataTypeLookup)retValue;
	}
	//-------------------------------------------------------------------------
	// Parent object
	public synchronized LookupDataTypeLookup getParentDataType() throws MetaLoadRuntimeException
	{
		// Position 4 is a second key into the same lookup_data_type_lookup table. It is cached in
		// parent slot 1, separately from slot 0, so the two links never overwrite each other.
		if (row[LookupAttributeDomainFactoryBase.PARENT_DATA_TYPE] == null)
		{
			return null;
		}

		Object retValue = parentObjs[LookupAttributeDomainFactoryBase.PARENT_DATA_TYPE_OBJ];

		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();

		if (retValue == NULL_PARENT)
			return null;

		if (retValue == null)
		{

			retValue = getMetaFactory().getLookupDataTypeLookupFactory().getById((String)row[LookupAttributeDomainFactoryBase.PARENT_DATA_TYPE]);
			parentObjs[LookupAttributeDomainFactoryBase.PARENT_DATA_TYPE_OBJ] = wrapIfNeeded(retValue);

		}

		return (LookupDataTypeLookup)retValue;
	}
	public void init()
	{
	}
}
