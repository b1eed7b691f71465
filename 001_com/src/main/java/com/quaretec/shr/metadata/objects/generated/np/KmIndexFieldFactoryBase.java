package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Generated code, do not edit.
 */
public class KmIndexFieldFactoryBase extends BaseFactory {

    /**
     * Static table name constant.
     */
    public static final String TABLE_NAME = "km_index_field";
    
    /**
     * Pass through for the KM_INDEX_FIELD_NAME field from the AK.
     */
    public KmIndexField getByKmIndexFieldName(
            String km_index_field_name) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] { km_index_field_name });
    }
    
    /**
     * Get the table name associated with this factory.
     */
    public String getTableName() {
        return TABLE_NAME;
    }
    
    /**
     * A map of column name of a table to a column index.
     */
    protected static Map colNameToIndex = new HashMap();
    
    /**
     * A map of child relation names to their Integer index within the
     * "childObjs" array.
     */
    protected static Map childNameToIndex;
    
    /**
     * A map of column names that are parents to the objects
     * index within the "parentObjs" array, data row column index, and 
     * table name.  The objects index is an Integer, the data column index 
     * is an Integer, and the table name is a String.
     */
    protected static Map parentNameToIndex;
    
    /**
     * Index for column km_index_field_id
     */
    public static final int KM_INDEX_FIELD_ID = 0;
    
    /**
     * Index for column km_data_type_id
     */
    public static final int KM_DATA_TYPE_ID = 1;
    
    /**
     * Index for column km_index_field_name
     */
    public static final int KM_INDEX_FIELD_NAME = 2;
    
    /**
     * Index for column APP_MODULE_ID
     */
    public static final int APP_MODULE_ID = 3;
    
    /**
     * Object array location of the APP_MODULE_OBJ
     */
    public static final int APP_MODULE_OBJ = 0;
    
    /**
     * Object array location of the KM_DATA_TYPE_OBJ
     */
    public static final int KM_DATA_TYPE_OBJ = 1;
    
    /**
     * Object array location of the KM_MAPPING_BY_KM_INDEX_FIELD_ID
     */
    public static final int KM_MAPPING_BY_KM_INDEX_FIELD_ID = 0;
    
    /**
     * Primary key fields.
     */
    public static final String[] PRIMARY_KEY = new String[] {
        "km_index_field_id"
    };
    
    /**
     * Alternate keys fields.
     */
    public static final String[][] aks = new String[][] {
        new String[] { "km_index_field_name" }
    };
    
    /**
     * Non-unique keys fields.
     */
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] { "app_module_id" },
        new String[] { "km_data_type_id" }
    };
    
    /**
     * Sort column name as string.
     */
    public static final String SORT_COLUMN = null;
    
    /**
     * Default constructor passing factory we belong to.
     */
    public KmIndexFieldFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    static {
        colNameToIndex.put("km_index_field_id", new Integer(KM_INDEX_FIELD_ID));
        colNameToIndex.put("km_data_type_id", new Integer(KM_DATA_TYPE_ID));
        colNameToIndex.put("km_index_field_name", new Integer(KM_INDEX_FIELD_NAME));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[] {
            new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
        parentNameToIndex.put("km_data_type_id", new Object[] {
            new Integer(KM_DATA_TYPE_OBJ), new Integer(KM_DATA_TYPE_ID), "data_type" });

        
        childNameToIndex = new HashMap();
        childNameToIndex.put("km_mapping_by_km_index_field_id", new Integer(KM_MAPPING_BY_KM_INDEX_FIELD_ID));

    }
    
    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Pass through for finding the object by the primary key.
     */
    public KmIndexField getById(String id) {
        return (KmIndexField) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }
    
    /**
     * Pass through for finding by alternate key.
     */
    public KmIndexField getByAK(int akID, Object[] values) {
        return (KmIndexField) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty() {
        return new KmIndexField();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new KmIndexField[num];
    }

    /**
     * Everything.
     */
    public KmIndexField[] getAll() {
        return (KmIndexField[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    /**
     * Do initialization of static factory references here.
     */
    public void init() {
    }
    
    public KmIndexField[] getByAppModuleId(
            String app_module_id) throws MetaLoadRuntimeException {
        KmIndexField[] ans = (KmIndexField[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
                        app_module_id });
        if (ans == null) return new KmIndexField[0];
        return ans;
    }
    
    public KmIndexField[] getByKmDataTypeId(
            String km_data_type_id) throws MetaLoadRuntimeException {
        KmIndexField[] ans = (KmIndexField[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {
                        km_data_type_id });
        if (ans == null) return new KmIndexField[0];
        return ans;
    }
    
    /**
     * Called by Lazy Objects to convert values in the fragile Object[] data
     * storage to the needed types that will not change.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[KM_DATA_TYPE_ID] = DBConvert.getGUIDasString(values[KM_DATA_TYPE_ID]);
        values[KM_INDEX_FIELD_ID] = DBConvert.getGUIDasString(values[KM_INDEX_FIELD_ID]);
        values[KM_INDEX_FIELD_NAME] = DBConvert.getString(values[KM_INDEX_FIELD_NAME]);
    }
    
    /**
     * Return the map of column names to their Integer index into the
     * Object[] of column data.
     */
    public Map getColNameToIndex() {
        return colNameToIndex;
    }
    
    /**
     * Return the map of child relation names to their index into the
     * child objects array.
     */
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }
    
    /**
     * Return the map of parent foreign key column names to their parent
     * object index, column index and table name.
     */
    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }
    
    /**
     * Return a String[] of primary key fields.
     */
    public String[] getPK() {
        return PRIMARY_KEY;
    }
    
    /**
     * Return a String[] of alternate key fields.
     */
    public String[] getAK(int i) {
        return aks[i];
    }
    
    /**
     * Return a String[][] of alternate key fields.
     */
    public String[][] getAKs() {
        return aks;
    }
    
    /**
     * Return a String[] of non-unique key fields.
     */
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }
    
    /**
     * Return a String[][] of non-unique key fields.
     */
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }
    
    /**
     * Return the sort column name, or null if there is none.
     */
    public String getSortColumn() {
        return SORT_COLUMN;
    }

}
