/*
 * Describes the sync_treatment_type table to BaseFactory and creates SyncTreatmentType objects.
 * Static maps and key arrays, shared by every instance, map three columns to positions and one
 * child relation to slot 0, and name the primary key. The alternate and non-unique key lists are
 * empty. Fetches use the MetaFactory's storage manager by table name. convert types a raw row of
 * at least three slots in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncTreatmentTypeFactoryBase extends BaseFactory
{
	public SyncTreatmentTypeFactoryBase(MetaFactory mf)
	{
		super(mf);
	}

	public static final String TABLE_NAME = "sync_treatment_type";
 	public String getTableName()
	{
		return TABLE_NAME;
	}

	// Metadata used by Base classes 
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Created in the static block, where the child map gets its single entry, 0, for the
	 * SyncComponentType list.
	 */
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex()
	{
		return colNameToIndex;
	}

	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}

	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/**
	 * aks is empty, so every index throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int ak)
	{
		return aks[ak];
	}

	public String[][] getAKs()
	{
		return aks;
	}

	public String[] getNonUniqueKey(int ak)
	{
		return nonUniqueKeys[ak];
	}

	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public String getSortColumn()
	{
		return SORT_COLUMN;
	}

	// column index constants
	public static final int SYNC_TREATMENT_TYPE_ID = 0;
	/**
	 * These positions must match colNameToIndex and convert.
	 */
	public static final int SYNC_TREATMENT_TYPE_DESC = 1;
	public static final int APP_MODULE_ID = 2;

	// child table accessor constants
	public static final int SYNC_COMPONENT_TYPE_BY_SYNC_TREATMENT_TYPE_ID = 0;

	static
	{
		colNameToIndex.put("sync_treatment_type_id", new Integer(0));
		colNameToIndex.put("sync_treatment_type_desc", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));
		// Parent tables
		parentNameToIndex = new HashMap();
		// Child Tables
		childNameToIndex = new HashMap();
		childNameToIndex.put("sync_component_type_by_sync_treatment_type_id", new Integer(0));
	}

	// DB metadata
	public static final String[] PRIMARY_KEY = { "sync_treatment_type_id" };

	public static final String[][] aks = { };

	public static final String[][] nonUniqueKeys = { };

	/**
	 * Null, so this table reports no sort column.
	 */
	public static final String SORT_COLUMN = null;

	// helper
	public boolean useWeakRefs()
	{
		return true;
	}

	/**
	 * Queries by the single primary key column and casts the answer to SyncTreatmentType.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType getById(String syncTreatmentTypeId)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ syncTreatmentTypeId });
	}

	/**
	 * aks is empty, so any call fails at aks[ak] before a query is made.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType getByAK(int ak, Object[] parms)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], parms);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType[size];
	}

	/**
	 * Passes null for both the key columns and the values, then casts the result to a
	 * SyncTreatmentType array.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType [] getAll()
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncTreatmentType []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
    }

	/**
	 * Converts in place: the id goes through getGUIDasString, and the description and module
	 * columns go through getString.
	 */
	public void convert(Object row[])
	{
		row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
		row[SYNC_TREATMENT_TYPE_DESC] = DBConvert.getString(row[SYNC_TREATMENT_TYPE_DESC]);
		row[SYNC_TREATMENT_TYPE_ID] = DBConvert.getGUIDasString(row[SYNC_TREATMENT_TYPE_ID]);
	}
}
