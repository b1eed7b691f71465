/*
 * Describes the data_source_view table to the lazy metadata layer and runs its lookups. Static
 * tables fix the column order of each row (ID, object, object type, app module), which parent slot
 * each foreign key fills, and which child lists exist. DataSourceViewBase reads rows and caches
 * through the same index constants, so the two classes must change together. Every query passes
 * the table name, a list of key columns and matching values to the storage manager's queryMeta,
 * then casts the result to a single view or an array. convert rewrites raw column values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataSourceViewFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {

	/**
	 * Because this map is static, every instance of this factory class shares it. The static block
	 * fills it once with column name to row index.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	/**
	 * Each entry maps a foreign-key column to an array of {parent cache slot, row column index,
	 * parent table name}.
	 */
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
	public static final String TABLE_NAME = "data_source_view";
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Row column indexes; they must agree with colNameToIndex, with convert and with the getters
	 * in DataSourceViewBase.
	 */
	public static final int DATA_SOURCE_VIEW_ID = 0;
	public static final int OBJECT_ID = 1;
	public static final int OBJECT_TYPE_ID = 2;
	public static final int APP_MODULE_ID = 3;
	/**
	 * Slots in a view's parentObjs array; getObject, getAppModule and getObjectType index by
	 * these, and the slot order differs from the row column order.
	 */
	public static final int OBJECT_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int OBJECT_TYPE_OBJ = 2;
	/**
	 * Slots in a view's childObjs array, matching the values in childNameToIndex.
	 */
	public static final int DATA_SOURCE_VIEW_NODE_BY_DATA_SOURCE_VIEW_ID = 0;
	public static final int DATA_SOURCE_VIEW_REL_BY_DATA_SOURCE_VIEW_ID = 1;
	public static final String[] PRIMARY_KEY = {"data_source_view_id" };
	/**
	 * The only alternate key, index 0, has two columns; getByAK(0, values) expects values in this
	 * order.
	 */
	public static final String[][] aks = {{ "object_id", "object_type_id" }};
	/**
	 * Non-unique keys, indexed 0 for app_module_id, 1 for object_id and 2 for object_type_id by
	 * the getBy methods below.
	 */
	public static final String[][] nonUniqueKeys = {{ "app_module_id" }, { "object_id" }, { "object_type_id" }};
	public static final String SORT_COLUMN = null;

	static {
		colNameToIndex.put("data_source_view_id", new Integer(0));
		colNameToIndex.put("object_id", new Integer(1));
		colNameToIndex.put("object_type_id", new Integer(2));
		colNameToIndex.put("app_module_id", new Integer(3));

		parentNameToIndex = new HashMap();
		// For example, "object_id" maps to {0, 1, "data_recordset"}: the parent is cached in slot
		// OBJECT_OBJ (0), and its ID is read from row column OBJECT_ID (1).
		parentNameToIndex.put("object_id", new Object[] {new Integer(OBJECT_OBJ), new Integer(OBJECT_ID), "data_recordset"});
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		parentNameToIndex.put("object_type_id", new Object[] {new Integer(OBJECT_TYPE_OBJ), new Integer(OBJECT_TYPE_ID), "object_type"});

		childNameToIndex = new HashMap();
		childNameToIndex.put("data_source_view_node_by_data_source_view_id", new Integer(DATA_SOURCE_VIEW_NODE_BY_DATA_SOURCE_VIEW_ID));
		childNameToIndex.put("data_source_view_rel_by_data_source_view_id", new Integer(DATA_SOURCE_VIEW_REL_BY_DATA_SOURCE_VIEW_ID));
	}

	public DataSourceViewFactoryBase( MetaFactory metaFactory ) {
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
	 * Find a single data source view by primary key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView getById(
		java.lang.String data_source_view_id
		) {
		// The cast expects queryMeta to yield one DataSourceView for a primary-key match; any
		// other object type makes it throw ClassCastException.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceView) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[]{ data_source_view_id });
	}

	public java.lang.String[] getAK( int i ) {
		// Only 0 is a valid i, since aks has one entry; any other value throws
		// ArrayIndexOutOfBoundsException.
		return aks[i];
	}

	public java.lang.String[][] getAKs() {
		return aks;
	}

	/**
	 * Find a single data source view by alternate key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView getByObjectIdAndObjectTypeId( 
		java.lang.String object_id, 
		java.lang.String object_type_id 
		) throws MetaLoadRuntimeException {
		// Values must follow the column order of aks[0], object_id then object_type_id.
		return getByAK(0, new Object[] { 
			object_id, 
			object_type_id 
		});
	}

	/**
	 * Find a single data source view by alternate key.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView getByAK( int akID, Object[] values ) {
		// akID indexes aks directly, so the rule for getAK applies here too.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceView) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values);
	}

	/**
	 * Allocate single empty data source view.
	 */
	public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
		return new DataSourceView();
	}

	/**
	 * Allocate array of empty data source views.
	 */
	public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray( int num ) {
		return new DataSourceView[num];
	}

	/**
	 * Returns a sort column if one has been defined.
	 */
	public java.lang.String getSortColumn() {
		return SORT_COLUMN;
	}

	/**
	 * Find all data source views.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] getAll(
		) {
		// Null key columns and values are passed to queryMeta. Unlike the non-unique lookups, this
		// method does not turn a null result into an empty array.
		return (com.quaretec.shr.metadata.objects.generated.np.DataSourceView[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null);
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
	 * Find array of data source views by the non-unique key: (app_module_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] getByAppModuleId(
		java.lang.String app_module_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceView[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
		// A null result becomes a zero-length array, so this lookup always returns an array.
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceView[0];
		return ans;
	}

	/**
	 * Find array of data source views by the non-unique key: (object_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] getByObjectId(
		java.lang.String object_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		// Uses nonUniqueKeys[1], the object_id column, with the same null-to-empty rule.
		com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceView[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ object_id });
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceView[0];
		return ans;
	}

	/**
	 * Find array of data source views by the non-unique key: (object_type_id). Returns an empty array if no rows match.
	 */
	public com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] getByObjectTypeId(
		java.lang.String object_type_id
		) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
		// Uses nonUniqueKeys[2], the object_type_id column, with the same null-to-empty rule.
		com.quaretec.shr.metadata.objects.generated.np.DataSourceView[] ans = (com.quaretec.shr.metadata.objects.generated.np.DataSourceView[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{ object_type_id });
		if( ans == null )
			ans = new com.quaretec.shr.metadata.objects.generated.np.DataSourceView[0];
		return ans;
	}

	public void convert(Object[] values) {
		// Each ID column is overwritten in place with DBConvert.getGUIDasString's result; the
		// getters later cast these columns to String.
		values[ APP_MODULE_ID ] = DBConvert.getGUIDasString( values[ APP_MODULE_ID ] ); 
		values[ DATA_SOURCE_VIEW_ID ] = DBConvert.getGUIDasString( values[ DATA_SOURCE_VIEW_ID ] ); 
		values[ OBJECT_ID ] = DBConvert.getGUIDasString( values[ OBJECT_ID ] ); 
		values[ OBJECT_TYPE_ID ] = DBConvert.getGUIDasString( values[ OBJECT_TYPE_ID ] ); 
	}

}
