/*
 * Holds one row of data-field metadata, gives typed access to its columns and resolves related
 * rows on demand. setup stores the row through the base class and creates four parent slots and
 * six child slots; every relation getter reads those slots, so setup must run first. Parent
 * getters follow a foreign-key column to the owning factory's getById, and child getters ask the
 * related factory for rows whose data field id equals this row's id. Results are stored through
 * wrapIfNeeded and may come back as WeakReference, which the getters unwrap. The relation getters
 * are synchronized, so slot reads and writes happen under one lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DataFieldBase extends BaseMetaObject 
{


	/**
	 * Same value as getDataFieldId: column 0 is the primary key and also the filter value in the
	 * child queries.
	 */
	public String getID()
	{
			return (String)row[0];
	}

	
	/**
	 * Calls super.setup first, then replaces both slot arrays, so a second setup also drops every
	 * cached relation.
	 */
	public void setup(BaseFactory myFactory, Object[] values)
	{
		super.setup(myFactory, values);
		parentObjs = new Object[4];
		childObjs = new Object[6];
	}

	/**
	 * Column 15 holds the app module id and its cache is parentObjs[1]. A null column gives null
	 * at once, and so does a NULL_PARENT marker. An empty or cleared slot triggers a getById load,
	 * and its result is stored for later calls.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
	{
		if(row[15] == null) return null;  // if value is null, then null parent
		Object retValue = parentObjs[1];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT)return null;
		if(retValue == null)
		{
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[15]);
			parentObjs[1] =  wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}

	public String getDataFieldId()
	{
			return (String)row[0];
	}

	public String getDataFieldName()
	{
			return (String)row[2];
	}

	/**
	 * Same lazy pattern with column 1 and parentObjs[2].
	 */
	public synchronized DataRecordset getDataRecordset() throws MetaLoadRuntimeException
	{
		if(row[1] == null) return null;  // if value is null, then null parent
		Object retValue = parentObjs[2];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT)return null;
		if(retValue == null)
		{
			retValue = getMetaFactory().getDataRecordsetFactory().getById((String)row[1]);
			parentObjs[2] =  wrapIfNeeded(retValue);
		}
		return (DataRecordset)retValue;
	}

	/**
	 * Same lazy pattern with column 4 and parentObjs[3].
	 */
	public synchronized DataType getDataType() throws MetaLoadRuntimeException
	{
		if(row[4] == null) return null;  // if value is null, then null parent
		Object retValue = parentObjs[3];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT)return null;
		if(retValue == null)
		{
			retValue = getMetaFactory().getDataTypeFactory().getById((String)row[4]);
			parentObjs[3] =  wrapIfNeeded(retValue);
		}
		return (DataType)retValue;
	}

	/**
	 * Flag columns are returned as the Boolean stored in the row; a null cell gives null.
	 */
	public Boolean getDefaultFlag()
	{
			return (Boolean)row[7];
	}

	public String getDefaultValueStr()
	{
			return (String)row[8];
	}

	/**
	 * Child slot 0: on a miss it queries getByDataFieldId with getID(). If that yields null, an
	 * empty array from allocateEmptyArray(0) is stored and returned, so callers get an array
	 * rather than null.
	 */
	public synchronized FieldMappedAttribute []getFieldMappedAttributeByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[0];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getFieldMappedAttributeFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getFieldMappedAttributeFactory().allocateEmptyArray(0);
				childObjs[0] =  wrapIfNeeded(retValue);
			}
		}
		return (FieldMappedAttribute[])retValue;
	}

	public String getFieldPhysicalName()
	{
			return (String)row[3];
	}

	/**
	 * Same pattern with child slot 1.
	 */
	public synchronized FieldSetDef []getFieldSetDefByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[1];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getFieldSetDefFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getFieldSetDefFactory().allocateEmptyArray(0);
				childObjs[1] =  wrapIfNeeded(retValue);
			}
		}
		return (FieldSetDef[])retValue;
	}

	/**
	 * Same pattern with child slot 2.
	 */
	public synchronized IndirectFieldMappedAttr []getIndirectFieldMappedAttrByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[2];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getIndirectFieldMappedAttrFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getIndirectFieldMappedAttrFactory().allocateEmptyArray(0);
				childObjs[2] =  wrapIfNeeded(retValue);
			}
		}
		return (IndirectFieldMappedAttr[])retValue;
	}

	public Boolean getLazyLoadFlag()
	{
			return (Boolean)row[11];
	}

	public Boolean getLogicalDeleteFlag()
	{
			return (Boolean)row[12];
	}

	/**
	 * Integer column 5; a null cell gives null.
	 */
	public Integer getMaxLength()
	{
			return (Integer)row[5];
	}

	/**
	 * Same pattern with child slot 3.
	 */
	public synchronized MethodParam []getMethodParamByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[3];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getMethodParamFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getMethodParamFactory().allocateEmptyArray(0);
				childObjs[3] =  wrapIfNeeded(retValue);
			}
		}
		return (MethodParam[])retValue;
	}

	/**
	 * Same pattern with child slot 4.
	 */
	public synchronized MiObjectParamMap []getMiObjectParamMapByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[4];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getMiObjectParamMapFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getMiObjectParamMapFactory().allocateEmptyArray(0);
				childObjs[4] =  wrapIfNeeded(retValue);
			}
		}
		return (MiObjectParamMap[])retValue;
	}

	public Boolean getQueryableFlag()
	{
			return (Boolean)row[10];
	}

	/**
	 * Same pattern with child slot 5.
	 */
	public synchronized RelationshipConstraint []getRelationshipConstraintByDataFieldId() throws MetaLoadRuntimeException
	{
		Object retValue = childObjs[5];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == null)
		{
			retValue = getMetaFactory().getRelationshipConstraintFactory().getByDataFieldId(getID());
			if(retValue == null)
			{
				retValue = getMetaFactory().getRelationshipConstraintFactory().allocateEmptyArray(0);
				childObjs[5] =  wrapIfNeeded(retValue);
			}
		}
		return (RelationshipConstraint[])retValue;
	}

	public Boolean getRequiredFlag()
	{
			return (Boolean)row[6];
	}

	public Boolean getRevisionFlag()
	{
			return (Boolean)row[13];
	}

	/**
	 * Same lazy pattern with column 14 and parentObjs[0].
	 */
	public synchronized Timezone getTimezone() throws MetaLoadRuntimeException
	{
		if(row[14] == null) return null;  // if value is null, then null parent
		Object retValue = parentObjs[0];
		if(retValue instanceof WeakReference)retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT)return null;
		if(retValue == null)
		{
			retValue = getMetaFactory().getTimezoneFactory().getById((String)row[14]);
			parentObjs[0] =  wrapIfNeeded(retValue);
		}
		return (Timezone)retValue;
	}

	public Boolean getUpdateableFlag()
	{
			return (Boolean)row[9];
	}

	/**
	 * Empty here; DataField overrides it to build its wrapper.
	 */
	public void init()
	{
	}

}
