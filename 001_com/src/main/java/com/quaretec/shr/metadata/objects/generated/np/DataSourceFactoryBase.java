/*
 * Describes the data_source table to the lazy metadata layer and runs its queries. Integer
 * constants fix each column's position in a row array, each parent's slot and each child list's
 * slot. DataSourceBase indexes by these constants, and the static maps expose the same positions
 * by name. Every lookup pairs a list of key columns (primary, alternate or non-unique key) with a
 * matching value array, passes both to the storage manager's queryMeta, and casts the answer to
 * DataSource or DataSource[]. convert turns raw column values into the types the getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.Map;

public class DataSourceFactoryBase extends BaseFactory {
    public DataSourceFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Always returns true for this table; the getters in DataSourceBase unwrap WeakReference slots
     * on every read.
     */
    public boolean useWeakRefs() {
        return true;
    }

    public static final String TABLE_NAME = "data_source";

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * This map is created at its declaration and filled in the first static block below, while the
     * other two maps are created inside their own blocks. Static initializers run in text order,
     * so this declaration must stay above the block that fills it.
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
     * Row positions 0 to 6, seven columns in all. convert and every DataSourceBase getter index
     * the row by these numbers.
     */
    public static final int DATA_SOURCE_ID = 0;
    public static final int DATA_SOURCE_NAME = 1;
    public static final int DATA_SOURCE_TYPE_ID = 2;
    public static final int TRANSACTION_METHODS_CLASS_ID = 3;
    public static final int CODE_PAGE_ID = 4;
    public static final int MASKED_ATTRIBUTES = 5;
    public static final int APP_MODULE_ID = 6;

    /**
     * Parent slot positions 0 to 3. DataSourceBase sizes parentObjs as DATA_SOURCE_TYPE_OBJ + 1 =
     * 4, so that constant must stay the largest.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int CODE_PAGE_OBJ = 1;
    public static final int TRANSACTION_METHODS_CLASS_OBJ = 2;
    public static final int DATA_SOURCE_TYPE_OBJ = 3;

    /**
     * Child slot positions 0 to 4. childObjs is sized as SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID +
     * 1 = 5.
     */
    public static final int DATA_RECORDSET_BY_DATA_SOURCE_ID = 0;
    public static final int EAI_DATAPROVIDER_BY_DATA_SOURCE_ID = 1;
    public static final int PROPERTY_VALUE_BY_OBJECT_ID = 2;
    public static final int REPORT_DATA_SOURCE_BY_MAPPED_DATA_SOURCE_ID = 3;
    public static final int SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID = 4;

    public DataSource getById(String id) {
        // Queries the single primary-key column, data_source_id, with the id as its one value.
        return (DataSource) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    public DataSource getByDataSourceName(String data_source_name) throws MetaLoadRuntimeException {
        // Alternate key 0 is the data_source_name column, the only entry in aks.
        return getByAK(0, new Object[]{data_source_name});
    }


    public DataSource getByAK(int akID, Object[] values) {
        // akID indexes aks, which has one entry, so any value other than 0 throws
        // ArrayIndexOutOfBoundsException. values must line up one-to-one with that key's columns.
        return (DataSource) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new DataSource();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Returns a real DataSource[] rather than BaseMetaObject[], so a caller can cast the
        // result to DataSource[], as the child getters do.
        return new DataSource[num];
    }

    public void init() {
    }

    public DataSource[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is app_module_id. The four getBy...Id methods depend on the order of
        // entries in nonUniqueKeys.
        DataSource[] ans =  (DataSource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
        // A null query answer becomes an empty array, so callers can loop over the result without
        // a null check.
        if (ans == null) {
            return new DataSource[0];
        }
        return ans;
    }

    public DataSource[] getByCodePageId(String code_page_id) throws MetaLoadRuntimeException {
        DataSource[] ans =  (DataSource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{code_page_id});
        if (ans == null) {
            return new DataSource[0];
        }
        return ans;
    }

    public DataSource[] getByDataSourceTypeId(String data_source_type_id) throws MetaLoadRuntimeException {
        DataSource[] ans =  (DataSource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{data_source_type_id});
        if (ans == null) {
            return new DataSource[0];
        }
        return ans;
    }

    public DataSource[] getByTransactionMethodsClassId(String transaction_methods_class_id) throws MetaLoadRuntimeException {
        // Index 3 of nonUniqueKeys is transaction_methods_class_id.
        DataSource[] ans =  (DataSource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{transaction_methods_class_id});
        if (ans == null) {
            return new DataSource[0];
        }
        return ans;
    }

    public DataSource[] getAll() {
        // Passes null for both the key columns and the values. Unlike the keyed array lookups, a
        // null answer is returned unchanged.
        return (DataSource[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    /**
     * Rewrites the array in place. The five GUID columns become strings, the name becomes a String
     * and masked_attributes becomes an Integer; these are the types the DataSourceBase getters
     * cast to.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID]=DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[CODE_PAGE_ID]=DBConvert.getGUIDasString(values[CODE_PAGE_ID]);
        values[DATA_SOURCE_ID]=DBConvert.getGUIDasString(values[DATA_SOURCE_ID]);
        values[DATA_SOURCE_NAME]=DBConvert.getString(values[DATA_SOURCE_NAME]);
        values[DATA_SOURCE_TYPE_ID]=DBConvert.getGUIDasString(values[DATA_SOURCE_TYPE_ID]);
        values[MASKED_ATTRIBUTES]=DBConvert.getInteger(values[MASKED_ATTRIBUTES]);
        values[TRANSACTION_METHODS_CLASS_ID]=DBConvert.getGUIDasString(values[TRANSACTION_METHODS_CLASS_ID]);
    }


    public static final String[] PRIMARY_KEY = new String[] {"data_source_id"};
    public static final String[][] aks = new String[][] { new String[] {"data_source_name"}};
    /**
     * Each inner array lists the columns of one non-unique key: 0 app_module_id, 1 code_page_id, 2
     * data_source_type_id, 3 transaction_methods_class_id.
     */
    public static final String[][] nonUniqueKeys = new String[][] { new String[] {"app_module_id"}, new String[] {"code_page_id"}, new String[] {"data_source_type_id"}, new String[] {"transaction_methods_class_id"}};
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
        colNameToIndex.put("data_source_id", new Integer(DATA_SOURCE_ID));
        colNameToIndex.put("data_source_name", new Integer(DATA_SOURCE_NAME));
        colNameToIndex.put("data_source_type_id", new Integer(DATA_SOURCE_TYPE_ID));
        colNameToIndex.put("transaction_methods_class_id", new Integer(TRANSACTION_METHODS_CLASS_ID));
        colNameToIndex.put("code_page_id", new Integer(CODE_PAGE_ID));
        colNameToIndex.put("masked_attributes", new Integer(MASKED_ATTRIBUTES));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    }

    static {
        parentNameToIndex = new java.util.HashMap();
        // Each value is {parent slot, foreign-key column index, parent table name}. For example,
        // app_module_id maps to slot 0, column 6 and table app_module.
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
        parentNameToIndex.put("code_page_id", new Object[] { new Integer(CODE_PAGE_OBJ), new Integer(CODE_PAGE_ID), "code_page" });
        parentNameToIndex.put("transaction_methods_class_id", new Object[] { new Integer(TRANSACTION_METHODS_CLASS_OBJ), new Integer(TRANSACTION_METHODS_CLASS_ID), "dp_impl_class_type" });
        parentNameToIndex.put("data_source_type_id", new Object[] { new Integer(DATA_SOURCE_TYPE_OBJ), new Integer(DATA_SOURCE_TYPE_ID), "data_source_type" });
    }

    static {
        childNameToIndex = new java.util.HashMap();
        // Maps each child relation name to its childObjs slot; for example,
        // sql_attribute_domain_by_data_source_id maps to 4.
        childNameToIndex.put("data_recordset_by_data_source_id", new Integer(DATA_RECORDSET_BY_DATA_SOURCE_ID));
        childNameToIndex.put("eai_dataprovider_by_data_source_id", new Integer(EAI_DATAPROVIDER_BY_DATA_SOURCE_ID));
        childNameToIndex.put("property_value_by_object_id", new Integer(PROPERTY_VALUE_BY_OBJECT_ID));
        childNameToIndex.put("report_data_source_by_mapped_data_source_id", new Integer(REPORT_DATA_SOURCE_BY_MAPPED_DATA_SOURCE_ID));
        childNameToIndex.put("sql_attribute_domain_by_data_source_id", new Integer(SQL_ATTRIBUTE_DOMAIN_BY_DATA_SOURCE_ID));
    }

}
