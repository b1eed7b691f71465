/*
 * Describes the sync_filter_type table to the BaseFactory machinery and builds SyncFilterType
 * objects from its rows. Static maps and arrays hold the column positions, the single child
 * relation, the primary key and empty key lists, and every instance shares them. The getters hand
 * these to the base class. Lookups go through the MetaFactory's storage manager with the table
 * name and key columns, and the result is cast to SyncFilterType. convert rewrites a raw row of at
 * least nine slots in place, so each slot holds the type its getter expects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncFilterTypeFactoryBase extends BaseFactory
{
	public SyncFilterTypeFactoryBase(MetaFactory mf)
	{
		super(mf);
	}

	public static final String TABLE_NAME = "sync_filter_type";
 	public String getTableName()
	{
		return TABLE_NAME;
	}

	// Metadata used by Base classes 
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Both relation maps are created in the static block below, and the same static instances are
	 * returned to every factory of this class.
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
	public static final int SYNC_FILTER_TYPE_ID = 0;
	/**
	 * Each index must equal the value colNameToIndex gives its column name, because convert and
	 * the object getters read the row by these constants.
	 */
	public static final int SYNC_FILTER_TYPE_DESC = 1;
	public static final int SYNC_FILTER_DATATYPE_ID = 2;
	public static final int MAX_VALUE = 3;
	public static final int MIN_VALUE = 4;
	public static final int DEFAULT_VALUE = 5;
	public static final int SYNC_FILTER_IMPL_CLASS = 6;
	public static final int SKIP_ACTION_ONLY_FLAG = 7;
	public static final int APP_MODULE_ID = 8;

	// child table accessor constants
	public static final int SYNC_FILTER_BY_SYNC_FILTER_TYPE_ID = 0;

	static
	{
		colNameToIndex.put("sync_filter_type_id", new Integer(0));
		colNameToIndex.put("sync_filter_type_desc", new Integer(1));
		colNameToIndex.put("sync_filter_datatype_id", new Integer(2));
		colNameToIndex.put("max_value", new Integer(3));
		colNameToIndex.put("min_value", new Integer(4));
		colNameToIndex.put("default_value", new Integer(5));
		colNameToIndex.put("sync_filter_impl_class", new Integer(6));
		colNameToIndex.put("skip_action_only_flag", new Integer(7));
		colNameToIndex.put("app_module_id", new Integer(8));
		// Parent tables
		parentNameToIndex = new HashMap();
		// Child Tables
		childNameToIndex = new HashMap();
		// Key 0 matches SYNC_FILTER_BY_SYNC_FILTER_TYPE_ID, and parentNameToIndex stays empty.
		childNameToIndex.put("sync_filter_by_sync_filter_type_id", new Integer(0));
	}

	// DB metadata
	public static final String[] PRIMARY_KEY = { "sync_filter_type_id" };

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
	 * Queries by the one primary key column, with the id as the only value, and casts the answer
	 * to SyncFilterType.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncFilterType getById(String syncFilterTypeId)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncFilterType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ syncFilterTypeId });
	}

	/**
	 * aks is empty, so any call fails at aks[ak] before a query is made.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncFilterType getByAK(int ak, Object[] parms)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncFilterType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], parms);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncFilterType();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncFilterType[size];
	}

	/**
	 * Passes null for both the key columns and the values, then casts the result to a
	 * SyncFilterType array.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncFilterType [] getAll()
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncFilterType []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
    }

	/**
	 * Rewrites the row in place, picking the DBConvert helper that matches each column's use:
	 * getGUIDasString for the id, getBoolean for the skip flag and getString for the others.
	 */
	public void convert(Object row[])
	{
		row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
		row[DEFAULT_VALUE] = DBConvert.getString(row[DEFAULT_VALUE]);
		row[MAX_VALUE] = DBConvert.getString(row[MAX_VALUE]);
		row[MIN_VALUE] = DBConvert.getString(row[MIN_VALUE]);
		row[SKIP_ACTION_ONLY_FLAG] = DBConvert.getBoolean(row[SKIP_ACTION_ONLY_FLAG]);
		row[SYNC_FILTER_DATATYPE_ID] = DBConvert.getString(row[SYNC_FILTER_DATATYPE_ID]);
		row[SYNC_FILTER_IMPL_CLASS] = DBConvert.getString(row[SYNC_FILTER_IMPL_CLASS]);
		row[SYNC_FILTER_TYPE_DESC] = DBConvert.getString(row[SYNC_FILTER_TYPE_DESC]);
		row[SYNC_FILTER_TYPE_ID] = DBConvert.getGUIDasString(row[SYNC_FILTER_TYPE_ID]);
	}
}
