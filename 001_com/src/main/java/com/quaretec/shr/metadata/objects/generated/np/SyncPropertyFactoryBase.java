/*
 * Describes the sync_property table to BaseFactory and creates SyncProperty objects. Static maps
 * and key arrays, shared by every instance, give the column positions, an empty parent map and an
 * empty child map, the primary key, and empty alternate and non-unique key lists. Queries go
 * through the MetaFactory's storage manager, keyed by the table name. convert normalises a raw row
 * of at least five slots in place before SyncPropertyBase reads it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncPropertyFactoryBase extends BaseFactory
{
	public SyncPropertyFactoryBase(MetaFactory mf)
	{
		super(mf);
	}

	public static final String TABLE_NAME = "sync_property";
 	public String getTableName()
	{
		return TABLE_NAME;
	}

	// Metadata used by Base classes 
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Both relation maps are created empty in the static block, because this table declares no
	 * child accessor.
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

	/**
	 * Also empty, so no non-unique key lists are reported.
	 */
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	public String getSortColumn()
	{
		return SORT_COLUMN;
	}

	// column index constants
	public static final int SYNC_PROPERTY_NAME = 0;
	public static final int SYNC_PROPERTY_VALUE = 1;
	public static final int SYNC_PROPERTY_DESCRIPTION = 2;
	public static final int SYNCED_FLAG = 3;
	public static final int APP_MODULE_ID = 4;

	static
	{
		colNameToIndex.put("sync_property_name", new Integer(0));
		colNameToIndex.put("sync_property_value", new Integer(1));
		colNameToIndex.put("sync_property_description", new Integer(2));
		colNameToIndex.put("synced_flag", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		// Parent tables
		parentNameToIndex = new HashMap();
		// Child Tables
		childNameToIndex = new HashMap();
	}

	// DB metadata
	public static final String[] PRIMARY_KEY = { "sync_property_name" };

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
	 * Looks up by the name column, the only primary key column, and casts the answer to
	 * SyncProperty.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncProperty getById(String syncPropertyName)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncProperty) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ syncPropertyName });
	}

	/**
	 * aks is empty, so any call fails at aks[ak] before a query is made.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncProperty getByAK(int ak, Object[] parms)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncProperty) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], parms);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncProperty();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncProperty[size];
	}

	/**
	 * Passes null for both the key columns and the values instead of a key, then casts the result
	 * to a SyncProperty array.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncProperty [] getAll()
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncProperty []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
    }

	/**
	 * Converts in place: the name key goes through getGUIDasString, the flag through getBoolean,
	 * and every other column through getString.
	 */
	public void convert(Object row[])
	{
		row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
		row[SYNCED_FLAG] = DBConvert.getBoolean(row[SYNCED_FLAG]);
		row[SYNC_PROPERTY_DESCRIPTION] = DBConvert.getString(row[SYNC_PROPERTY_DESCRIPTION]);
		row[SYNC_PROPERTY_NAME] = DBConvert.getGUIDasString(row[SYNC_PROPERTY_NAME]);
		row[SYNC_PROPERTY_VALUE] = DBConvert.getString(row[SYNC_PROPERTY_VALUE]);
	}
}
