/*
 * Describes the sync_replay_limitation_lookup table to BaseFactory and builds
 * SyncReplayLimitationLookup objects. Static maps and key arrays, shared by every instance, map
 * three columns to positions and one child relation to slot 0, and name the primary key. The
 * alternate and non-unique key lists are empty. Fetches go through the MetaFactory's storage
 * manager by table name. convert fixes the types of a raw row of at least three slots in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncReplayLimitationLookupFactoryBase extends BaseFactory
{
	public SyncReplayLimitationLookupFactoryBase(MetaFactory mf)
	{
		super(mf);
	}

	public static final String TABLE_NAME = "sync_replay_limitation_lookup";
 	public String getTableName()
	{
		return TABLE_NAME;
	}

	// Metadata used by Base classes 
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Created in the static block. The child map's single entry, 0, is the childObjs slot that
	 * SyncReplayLimitationLookupBase uses for its SyncComponent list.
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
	public static final int SYNC_REPLAY_LIMITATION_ID = 0;
	/**
	 * These positions must agree with colNameToIndex and with convert.
	 */
	public static final int SYNC_REPLAY_LIMITATION_NAME = 1;
	public static final int APP_MODULE_ID = 2;

	// child table accessor constants
	public static final int SYNC_COMPONENT_BY_SYNC_REPLAY_LIMITATION_ID = 0;

	static
	{
		colNameToIndex.put("sync_replay_limitation_id", new Integer(0));
		colNameToIndex.put("sync_replay_limitation_name", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));
		// Parent tables
		parentNameToIndex = new HashMap();
		// Child Tables
		childNameToIndex = new HashMap();
		childNameToIndex.put("sync_component_by_sync_replay_limitation_id", new Integer(0));
	}

	// DB metadata
	public static final String[] PRIMARY_KEY = { "sync_replay_limitation_id" };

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
	 * Queries by the single primary key column, with the id as the only value, and casts the
	 * answer to SyncReplayLimitationLookup.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup getById(String syncReplayLimitationId)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{ syncReplayLimitationId });
	}

	/**
	 * aks is empty, so any call fails at aks[ak] before a query is made.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup getByAK(int ak, Object[] parms)
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak], parms);
	}

	public BaseMetaObject allocateEmpty()
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int size)
	{
		return new com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup[size];
	}

	/**
	 * Passes null for both the key columns and the values, then casts the result to a
	 * SyncReplayLimitationLookup array.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup [] getAll()
	{
		return (com.quaretec.shr.metadata.objects.generated.np.SyncReplayLimitationLookup []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
    }

	/**
	 * Converts in place: the id goes through getGUIDasString, which lets the String cast in getID
	 * hold, and the name and module columns go through getString.
	 */
	public void convert(Object row[])
	{
		row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
		row[SYNC_REPLAY_LIMITATION_ID] = DBConvert.getGUIDasString(row[SYNC_REPLAY_LIMITATION_ID]);
		row[SYNC_REPLAY_LIMITATION_NAME] = DBConvert.getString(row[SYNC_REPLAY_LIMITATION_NAME]);
	}
}
