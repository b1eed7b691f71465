/*
 * Describes the data_source_type table to the lazy metadata layer: its row positions, one parent
 * slot, four child slots and its key columns, plus the queries built on them. Each query passes a
 * key-column list and a matching value array to the storage manager's queryMeta and casts the
 * answer to DataSourceType or DataSourceType[]. convert turns raw column values into the String
 * types DataSourceTypeBase casts to. The static maps give the same positions by name.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.Map;

public class DataSourceTypeFactoryBase extends BaseFactory {
    public DataSourceTypeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {
        return true;
    }

    public static final String TABLE_NAME = "data_source_type";

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * This map is created at its declaration and filled in the first static block below, and
     * static initializers run in text order, so the declaration must stay above that block.
     */
    protected static Map colNameToIndex = new java.util.HashMap();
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

    /**
     * Row positions 0 to 3, used by convert and by the DataSourceTypeBase getters.
     */
    public static final int DATA_SOURCE_TYPE_ID = 0;
    public static final int DATA_SOURCE_TYPE_NAME = 1;
    public static final int CONNECTION_FACTORY_CLASS_NAME = 2;
    public static final int APP_MODULE_ID = 3;

    /**
     * The only parent slot; DataSourceTypeBase sizes parentObjs as this value + 1 = 1.
     */
    public static final int APP_MODULE_OBJ = 0;

    /**
     * Child slots 0 to 3; childObjs is sized from the last one, 3 + 1 = 4.
     */
    public static final int DATA_SOURCE_BY_DATA_SOURCE_TYPE_ID = 0;
    public static final int DP_IMPL_CLASS_TYPE_BY_DATA_SOURCE_TYPE_ID = 1;
    public static final int PARAMETER_BY_OBJECT_ID = 2;
    public static final int SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID = 3;

    public DataSourceType getById(String id) {
        return (DataSourceType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    public DataSourceType getByDataSourceTypeName(String data_source_type_name) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[]{data_source_type_name});
    }


    /**
     * aks holds one key, data_source_type_name, so akID must be 0 or indexing throws.
     */
    public DataSourceType getByAK(int akID, Object[] values) {
        return (DataSourceType) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new DataSourceType();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Returns a real DataSourceType[], so callers can cast the result to that type.
        return new DataSourceType[num];
    }

    public void init() {
    }

    public DataSourceType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        DataSourceType[] ans =  (DataSourceType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        // A null query answer becomes an empty array rather than null.
        if (ans == null) {
            return new DataSourceType[0];
        }
        return ans;
    }

    public DataSourceType[] getAll() {
        // Null key columns and values are passed, and the answer is returned unchanged, even when
        // it is null.
        return (DataSourceType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Works in place: the two GUID columns become strings and the two text columns become Strings.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID]=DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[CONNECTION_FACTORY_CLASS_NAME]=DBConvert.getString(values[CONNECTION_FACTORY_CLASS_NAME]);
        values[DATA_SOURCE_TYPE_ID]=DBConvert.getGUIDasString(values[DATA_SOURCE_TYPE_ID]);
        values[DATA_SOURCE_TYPE_NAME]=DBConvert.getString(values[DATA_SOURCE_TYPE_NAME]);
    }


    public static final String[] PRIMARY_KEY = new String[] {"data_source_type_id"};
    public static final String[][] aks = new String[][] { new String[] {"data_source_type_name"}};
    public static final String[][] nonUniqueKeys = new String[][] { new String[] {"app_module_id"}};
    public static final String SORT_COLUMN = null;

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
    static {
        colNameToIndex.put("data_source_type_id", new Integer(DATA_SOURCE_TYPE_ID));
        colNameToIndex.put("data_source_type_name", new Integer(DATA_SOURCE_TYPE_NAME));
        colNameToIndex.put("connection_factory_class_name", new Integer(CONNECTION_FACTORY_CLASS_NAME));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    static {
        parentNameToIndex = new java.util.HashMap();
        // The value is {parent slot 0, foreign-key column 3, parent table app_module}.
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
    }

    static {
        childNameToIndex = new java.util.HashMap();
        // Maps each child relation name to its childObjs slot, 0 to 3.
        childNameToIndex.put("data_source_by_data_source_type_id", new Integer(DATA_SOURCE_BY_DATA_SOURCE_TYPE_ID));
        childNameToIndex.put("dp_impl_class_type_by_data_source_type_id", new Integer(DP_IMPL_CLASS_TYPE_BY_DATA_SOURCE_TYPE_ID));
        childNameToIndex.put("parameter_by_object_id", new Integer(PARAMETER_BY_OBJECT_ID));
        childNameToIndex.put("sort_order_lookup_by_data_source_type_id", new Integer(SORT_ORDER_LOOKUP_BY_DATA_SOURCE_TYPE_ID));
    }

}
