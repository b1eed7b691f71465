/*
 * Describes the jms_server table to the metadata layer and loads its rows as JmsServer objects.
 * Static maps, filled once in the static block and shared by every instance, give each column's
 * row position, each parent link's cache slot, column and table, and each child list's cache slot.
 * Every lookup passes the table name, a key column list and matching values to the storage
 * manager's queryMeta, then casts the result. convert rewrites a raw row in place, so the ID
 * columns hold GUID strings, the JNDI name a string and the lookup flag a boolean.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class JmsServerFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "jms_server";

	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	// which index to column do we use
	protected static Map colNameToIndex = new HashMap();
	/**
	 * Assigned in the static block below, so they are null only until class initialisation
	 * finishes.
	 */
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Positions in a row array; they must agree with colNameToIndex and with the slots convert
	 * rewrites.
	 */
	public static final int JMS_SERVER_ID = 0;
	public static final int JMS_SERVER_TYPE_ID = 1;
	public static final int DESTN_CONN_FACTORY_JNDI_NAME = 2;
	public static final int USE_DIR_CONTEXT_FOR_LOOKUP = 3;
	public static final int APP_MODULE_ID = 4;
	/**
	 * Parent cache slots, stored as the first element of each parentNameToIndex entry.
	 */
	public static final int JMS_SERVER_TYPE_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	/**
	 * Child cache slots; childNameToIndex maps each child list name to one of these.
	 */
	public static final int JMS_CONNECTOR_DEFINITION_BY_JMS_SERVER_ID = 0;
	public static final int PROPERTY_VALUE_BY_OBJECT_ID = 1;

	static {
		colNameToIndex.put("jms_server_id", new Integer(0));
		colNameToIndex.put("jms_server_type_id", new Integer(1));
		colNameToIndex.put("destn_conn_factory_jndi_name", new Integer(2));
		colNameToIndex.put("use_dir_context_for_lookup", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		parentNameToIndex = new HashMap();
		// Each parent entry is {cache slot, column index, parent table}; for app_module_id, {1, 4,
		// "app_module"} means slot APP_MODULE_OBJ and column APP_MODULE_ID.
		parentNameToIndex.put("jms_server_type_id", new Object[] { new Integer(
				0), new Integer(1), "jms_server_type" });
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(1),
				new Integer(4), "app_module" });
		childNameToIndex = new HashMap();
		childNameToIndex.put("jms_connector_definition_by_jms_server_id",
				new Integer(0));
		childNameToIndex.put("property_value_by_object_id", new Integer(1));
	}

	/** The primary key */
	public static final String[] PRIMARY_KEY = { "jms_server_id", };

	/**
	 * A two dim array listing the Alternate keys
	 */
	public static final String[][] aks = { };

	/**
	 * A two dim array listing the Foreign keys
	 */
	public static final String[][] nonUniqueKeys = { { "app_module_id", }, {
			"jms_server_type_id", }, };
	/** The sort column -- can be NULL */
	public static final String SORT_COLUMN = null;

//returning true makes this table use weak refs
	public boolean useWeakRefs()
	{
		return true;
	}

	public JmsServerFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public JmsServer getById(String id) {
		return (JmsServer) getMetaFactory().getStorageManager().queryMeta(
				"jms_server", PRIMARY_KEY, new Object[] { id });
	}

	public JmsServer getByAK(int akID, Object[] values) {
		// aks is empty, so any akID makes aks[akID] throw ArrayIndexOutOfBoundsException before
		// the query runs.
		return (JmsServer) getMetaFactory().getStorageManager().queryMeta(
				"jms_server", aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new JmsServer();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new JmsServer[num];
	}

	public JmsServer[] getAll() {
		// Null key columns and null values ask queryMeta for the whole table.
		return (JmsServer[]) getMetaFactory().getStorageManager().queryMeta(
				"jms_server", null, null);
	}
	
	/**
	 *  Place code that needs to be run when the factory is initially used
	 */
		public void init()
		{
			
		}

	/** A getter function to retrieve My children by key */
	public JmsServer[] getByAppModuleId(String app_module_id)
			throws MetaLoadRuntimeException {
		// Index 0 of nonUniqueKeys is app_module_id and index 1 is jms_server_type_id; reordering
		// that array would make this method and getByJmsServerTypeId filter on the wrong column.
		JmsServer[] ans = (JmsServer[]) getMetaFactory().getStorageManager()
				.queryMeta("jms_server", nonUniqueKeys[0],
						new Object[] { app_module_id });
		// A null result becomes an empty array, so callers can loop over it without a null check.
		if (ans == null) {
			return new JmsServer[] {};
		}
		return ans;
	}

	/** A getter function to retrieve My children by key */
	public JmsServer[] getByJmsServerTypeId(String jms_server_type_id)
			throws MetaLoadRuntimeException {
		JmsServer[] ans = (JmsServer[]) getMetaFactory().getStorageManager()
				.queryMeta("jms_server", nonUniqueKeys[1],
						new Object[] { jms_server_type_id });
		if (ans == null) {
			return new JmsServer[] {};
		}
		return ans;
	}

	public void convert(Object[] values) {
		// Each slot is converted according to its column constant, e.g. values[3]
		// (USE_DIR_CONTEXT_FOR_LOOKUP) becomes a boolean; every statement touches a different
		// slot, so their order does not matter.
		values[4] = DBConvert.getGUIDasString(values[4]);
		values[2] = DBConvert.getString(values[2]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[3] = DBConvert.getBoolean(values[3]);
	}
}
