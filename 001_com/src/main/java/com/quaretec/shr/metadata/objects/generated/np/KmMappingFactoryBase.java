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
public class KmMappingFactoryBase extends BaseFactory {

    /**
     * Static table name constant.
     */
    public static final String TABLE_NAME = "km_mapping";
    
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
     * Index for column km_mapping_id
     */
    public static final int KM_MAPPING_ID = 0;
    
    /**
     * Index for column km_index_field_id
     */
    public static final int KM_INDEX_FIELD_ID = 1;
    
    /**
     * Index for column km_bio_class_id
     */
    public static final int KM_BIO_CLASS_ID = 2;
    
    /**
     * Index for column km_bio_attribute_id
     */
    public static final int KM_BIO_ATTRIBUTE_ID = 3;
    
    /**
     * Index for column km_is_bio_attribute_mapping
     */
    public static final int KM_IS_BIO_ATTRIBUTE_MAPPING = 4;
    
    /**
     * Index for column km_map_if_child_only
     */
    public static final int KM_MAP_IF_CHILD_ONLY = 5;
    
    /**
     * Index for column km_parent_bio_class_id
     */
    public static final int KM_PARENT_BIO_CLASS_ID = 6;
    
    /**
     * Index for column APP_MODULE_ID
     */
    public static final int APP_MODULE_ID = 7;
    
    /**
     * Object array location of the KM_PARENT_BIO_CLASS_OBJ
     */
    public static final int KM_PARENT_BIO_CLASS_OBJ = 0;
    
    /**
     * Object array location of the KM_INDEX_FIELD_OBJ
     */
    public static final int KM_INDEX_FIELD_OBJ = 1;
    
    /**
     * Object array location of the APP_MODULE_OBJ
     */
    public static final int APP_MODULE_OBJ = 2;
    
    /**
     * Object array location of the KM_BIO_CLASS_OBJ
     */
    public static final int KM_BIO_CLASS_OBJ = 3;
    
    /**
     * Object array location of the KM_BIO_ATTRIBUTE_OBJ
     */
    public static final int KM_BIO_ATTRIBUTE_OBJ = 4;
    
    /**
     * Primary key fields.
     */
    public static final String[] PRIMARY_KEY = new String[] {
        "km_mapping_id"
    };
    
    /**
     * Alternate keys fields.
     */
    public static final String[][] aks = new String[][] {    };
    
    /**
     * Non-unique keys fields.
     */
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] { "app_module_id" },
        new String[] { "km_bio_attribute_id" },
        new String[] { "km_bio_class_id" },
        new String[] { "km_index_field_id" },
        new String[] { "km_parent_bio_class_id" }
    };
    
    /**
     * Sort column name as string.
     */
    public static final String SORT_COLUMN = null;
    
    /**
     * Default constructor passing factory we belong to.
     */
    public KmMappingFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    static {
        colNameToIndex.put("km_mapping_id", new Integer(KM_MAPPING_ID));
        colNameToIndex.put("km_index_field_id", new Integer(KM_INDEX_FIELD_ID));
        colNameToIndex.put("km_bio_class_id", new Integer(KM_BIO_CLASS_ID));
        colNameToIndex.put("km_bio_attribute_id", new Integer(KM_BIO_ATTRIBUTE_ID));
        colNameToIndex.put("km_is_bio_attribute_mapping", new Integer(KM_IS_BIO_ATTRIBUTE_MAPPING));
        colNameToIndex.put("km_map_if_child_only", new Integer(KM_MAP_IF_CHILD_ONLY));
        colNameToIndex.put("km_parent_bio_class_id", new Integer(KM_PARENT_BIO_CLASS_ID));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("km_parent_bio_class_id", new Object[] {
            new Integer(KM_PARENT_BIO_CLASS_OBJ), new Integer(KM_PARENT_BIO_CLASS_ID), "bio_class" });
        parentNameToIndex.put("km_index_field_id", new Object[] {
            new Integer(KM_INDEX_FIELD_OBJ), new Integer(KM_INDEX_FIELD_ID), "km_index_field" });
        parentNameToIndex.put("app_module_id", new Object[] {
            new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
        parentNameToIndex.put("km_bio_class_id", new Object[] {
            new Integer(KM_BIO_CLASS_OBJ), new Integer(KM_BIO_CLASS_ID), "bio_class" });
        parentNameToIndex.put("km_bio_attribute_id", new Object[] {
            new Integer(KM_BIO_ATTRIBUTE_OBJ), new Integer(KM_BIO_ATTRIBUTE_ID), "bio_attribute" });

        
        childNameToIndex = new HashMap();
    }
    
    public boolean useWeakRefs() {
        return true;
    }

    /**
     * Pass through for finding the object by the primary key.
     */
    public KmMapping getById(String id) {
        return (KmMapping) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
    }
    
    /**
     * Pass through for finding by alternate key.
     */
    public KmMapping getByAK(int akID, Object[] values) {
        return (KmMapping) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }
    
    public BaseMetaObject allocateEmpty() {
        return new KmMapping();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new KmMapping[num];
    }

    /**
     * Everything.
     */
    public KmMapping[] getAll() {
        return (KmMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }
    
    /**
     * Do initialization of static factory references here.
     */
    public void init() {
    }
    
    public KmMapping[] getByAppModuleId(
            String app_module_id) throws MetaLoadRuntimeException {
        KmMapping[] ans = (KmMapping[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {
                        app_module_id });
        if (ans == null) return new KmMapping[0];
        return ans;
    }
    
    public KmMapping[] getByKmBioAttributeId(
            String km_bio_attribute_id) throws MetaLoadRuntimeException {
        KmMapping[] ans = (KmMapping[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {
                        km_bio_attribute_id });
        if (ans == null) return new KmMapping[0];
        return ans;
    }
    
    public KmMapping[] getByKmBioClassId(
            String km_bio_class_id) throws MetaLoadRuntimeException {
        KmMapping[] ans = (KmMapping[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {
                        km_bio_class_id });
        if (ans == null) return new KmMapping[0];
        return ans;
    }
    
    public KmMapping[] getByKmIndexFieldId(
            String km_index_field_id) throws MetaLoadRuntimeException {
        KmMapping[] ans = (KmMapping[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {
                        km_index_field_id });
        if (ans == null) return new KmMapping[0];
        return ans;
    }
    
    public KmMapping[] getByKmParentBioClassId(
            String km_parent_bio_class_id) throws MetaLoadRuntimeException {
        KmMapping[] ans = (KmMapping[]) getMetaFactory().getStorageManager()
                .queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] {
                        km_parent_bio_class_id });
        if (ans == null) return new KmMapping[0];
        return ans;
    }
    
    /**
     * Called by Lazy Objects to convert values in the fragile Object[] data
     * storage to the needed types that will not change.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[KM_BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[KM_BIO_ATTRIBUTE_ID]);
        values[KM_BIO_CLASS_ID] = DBConvert.getGUIDasString(values[KM_BIO_CLASS_ID]);
        values[KM_INDEX_FIELD_ID] = DBConvert.getGUIDasString(values[KM_INDEX_FIELD_ID]);
        values[KM_IS_BIO_ATTRIBUTE_MAPPING] = DBConvert.getInteger(values[KM_IS_BIO_ATTRIBUTE_MAPPING]);
        values[KM_MAP_IF_CHILD_ONLY] = DBConvert.getInteger(values[KM_MAP_IF_CHILD_ONLY]);
        values[KM_MAPPING_ID] = DBConvert.getGUIDasString(values[KM_MAPPING_ID]);
        values[KM_PARENT_BIO_CLASS_ID] = DBConvert.getGUIDasString(values[KM_PARENT_BIO_CLASS_ID]);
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
