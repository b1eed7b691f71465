/*
 * Describes the data_source_view_node table and runs its lookups. Static tables fix the six-column
 * row layout and the three parent links, and the empty child map means nodes declare no child
 * lists. Every query passes the table name, key columns and values to the storage manager's
 * queryMeta. The non-unique lookups return empty arrays instead of null. convert normalises IDs
 * and positions in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataSourceViewNodeFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {

	/**
	 * Each factory class declares its own static map, so this one is separate from the map of the
	 * same name in DataSourceViewFactoryBase.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}
	public static final String TABLE_NAME = "data_source_view_node";
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Row indexes 0 to 5. A new column needs an index here, an entry in colNameToIndex and a line
	 * in convert.
	 */
	public static final int DATA_SOURCE_VIEW_NODE_ID = 0;
	public static final int DATA_SOURCE_VIEW_ID = 1;
	public static final int DATA_RECORDSET_ID = 2;
	public static final int X_POS = 3;
	public static final int Y_POS = 4;
	public static final int APP_MODULE_ID = 5;
	/**
	 * Parent slots in a node's parentObjs array, in a different order from the row columns they
	 * are keyed by.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int DATA_RECORDSET_OBJ = 1;
	public static final int DATA_SOURCE_VIEW_OBJ = 2;
	public static final String[] PRIMARY_KEY = {"data_source_view_node_id" };
	/**
	 * getByDataSourceViewIdAndDataRecordsetId passes its two values in this column order.
	 */
	public static final String[][] aks = {{ "data_source_view_id", "data_recordset_id" }};
	/**
	 * Indexed 0 for app_module_id, 1 for data_recordset_id and 2 for data_source_view_id by the
	 * getBy methods below.
	 */
	public static final String[][] nonUniqueKeys = {{ "app_module_id" }, { "data_recordset_id" }, { "data_source_view_id" }};
	public static final String SORT_COLUMN = null;

	static {
		colNameToIndex.put("data_source_view_node_id", new Integer(0));
		colNameToIndex.put("data_source_view_id", new Integer(1));
		colNameToIndex.put("data_recordset_id", new Integer(2));
		colNameToIndex.put("x_pos", new Integer(3));
		colNameToIndex.put("y_pos", new Integer(4));
		colNameToIndex.put("app_module_id", new Integer(5));

		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		// For example, "data_recordset_id" maps to {1, 2, "data_recordset"}: slot
		// DATA_RECORDSET_OBJ (1), read from row column DATA_RECORDSET_ID (2).
		parentNameToIndex.put("data_recordset_id", new Object[] {new Integer(DATA_RECORDSET_OBJ), new Integer(DATA_RECORDSET_ID), "data_recordset"});
		parentNameToIndex.put("data_source_view_id", new Object[] {new Integer(DATA_SOURCE_VIEW_OBJ), new Integer(DATA_SOURCE_VIEW_ID), "data_source_view"});

		// The map is left empty, so no child list is registered by name for nodes.
		childNameToIndex = new HashMap();
	}

	public DataSourceViewNodeFactoryBase( MetaFactory metaFactory ) {
		super( metaFactory );
	}

	/**
	 * Returns true if the weak reference cache policy is to be used.
	 */
	public boolean useWeakRefs() {
		return true;
	}

	public java.lang.String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * Find a single data source view node by primary key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode getById(
		java.lang.String data_source_view_node_id
		) {
		// The cast expects a single DataSourceViewNode for a primary-key match.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[]{ data_source_view_node_id });
	}

	public java.lang.String[] getAK( int i ) {
		return aks[i];
	}

	public java.lang.String[][] getAKs() {
		return aks;
	}

	/**
	 * Find a single data source view node by alternate key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode getByDataSourceViewIdAndDataRecordsetId( 
		java.lang.String data_source_view_id, 
		java.lang.String data_recordset_id 
		) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] { 
			data_source_view_id, 
			data_recordset_id 
		});
	}

	/**
	 * Find a single data source view node by alternate key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode getByAK( int akID, Object[] values ) {
		// Only akID 0 exists; other values throw ArrayIndexOutOfBoundsException.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values);
	}

	/**
	 * Allocate single empty data source view node.
	 */
	public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
		return new DataSourceViewNode();
	}

	/**
	 * Allocate array of empty data source view nodes.
	 */
	public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray( int num ) {
		return new DataSourceViewNode[num];
	}

	/**
	 * Returns a sort column if one has been defined.
	 */
	public java.lang.String getSortColumn() {
		return SORT_COLUMN;
	}

	/**
	 * Find all data source view nodes.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] getAll(
		) {
		// No null-to-empty substitution is done here, unlike the non-unique lookups.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null);
	}

	public void init() {
	}

	public java.lang.String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public java.lang.String[] getNonUniqueKey( int i ) {
		return nonUniqueKeys[i];
	}

	/**
	 * Find array of data source view nodes by the non-unique key: (app_module_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] getByAppModuleId(
		java.lang.String app_module_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
		// A null result becomes a zero-length array.
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[0];
		return ans;
	}

	/**
	 * Find array of data source view nodes by the non-unique key: (data_recordset_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] getByDataRecordsetId(
		java.lang.String data_recordset_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ data_recordset_id });
		// Uses nonUniqueKeys[1], the data_recordset_id column, with the same null-to-empty rule.
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[0];
		return ans;
	}

	/**
	 * Find array of data source view nodes by the non-unique key: (data_source_view_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] getByDataSourceViewId(
		java.lang.String data_source_view_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		// Uses nonUniqueKeys[2], the data_source_view_id column; DataSourceViewBase calls this
		// method to list a view's nodes.
		com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{ data_source_view_id });
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceViewNode[0];
		return ans;
	}

	public void convert(Object[] values) {
		values[ APP_MODULE_ID ] = DBConvert.getGUIDasString( values[ APP_MODULE_ID ] ); 
		values[ DATA_RECORDSET_ID ] = DBConvert.getGUIDasString( values[ DATA_RECORDSET_ID ] ); 
		values[ DATA_SOURCE_VIEW_ID ] = DBConvert.getGUIDasString( values[ DATA_SOURCE_VIEW_ID ] ); 
		values[ DATA_SOURCE_VIEW_NODE_ID ] = DBConvert.getGUIDasString( values[ DATA_SOURCE_VIEW_NODE_ID ] ); 
		// X_POS and Y_POS go through DBConvert.getInteger, and getXPos and getYPos later cast
		// these columns to Integer.
		values[ X_POS ] = DBConvert.getInteger(values[ X_POS ]);
		values[ Y_POS ] = DBConvert.getInteger(values[ Y_POS ]);
	}

}
