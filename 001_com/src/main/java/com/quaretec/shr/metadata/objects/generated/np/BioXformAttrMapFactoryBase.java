package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the bio_xform_attr_map table: row positions, parent and child cache slots, and the key
 * column lists used for storage manager queries.
 */
public class BioXformAttrMapFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "bio_xform_attr_map";

    /**
     * Static and shared by all instances. It is filled once in the static block.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;


    /**
     * Row array positions. convert() and the BioXformAttrMap getters depend on this exact order.
     */
    public static final int BIO_XFORM_ATTR_MAP_ID = 0;
    public static final int BIO_XFORM_MAP_ID = 1;
    public static final int SOURCE_BIO_XFORM_PATH_ID = 2;
    public static final int TARGET_BIO_XFORM_PATH_ID = 3;
    public static final int LIST_ORDER = 4;
    public static final int MASKED_ATTRIBUTES = 5;
    public static final int APP_MODULE_ID = 6;

    /**
     * parentObjs slots. BioXformAttrMapBase.setup allocates 4, so values must stay in 0 to 3.
     */
    public static final int TARGET_BIO_XFORM_PATH_OBJ = 0;
    public static final int SOURCE_BIO_XFORM_PATH_OBJ = 1;
    public static final int BIO_XFORM_MAP_OBJ = 2;
    public static final int APP_MODULE_OBJ = 3;

    /**
     * childObjs slot. setup allocates one.
     */
    public static final int BIO_XFORM_PATH_BY_BIO_XFORM_ATTR_MAP_ID = 0;


    static {
        colNameToIndex.put("bio_xform_attr_map_id", new Integer(BioXformAttrMapFactoryBase.BIO_XFORM_ATTR_MAP_ID /* 0 */));
        colNameToIndex.put("bio_xform_map_id", new Integer(BioXformAttrMapFactoryBase.BIO_XFORM_MAP_ID /* 1 */));
        colNameToIndex.put("source_bio_xform_path_id", new Integer(BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_ID /* 2 */));
        colNameToIndex.put("target_bio_xform_path_id", new Integer(BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_ID /* 3 */));
        colNameToIndex.put("list_order", new Integer(BioXformAttrMapFactoryBase.LIST_ORDER /* 4 */));
        colNameToIndex.put("masked_attributes", new Integer(BioXformAttrMapFactoryBase.MASKED_ATTRIBUTES /* 5 */));
        colNameToIndex.put("app_module_id", new Integer(BioXformAttrMapFactoryBase.APP_MODULE_ID /* 6 */));

        // Each entry is {parent slot, foreign key row index, parent table}. For example,
        // source_bio_xform_path_id maps to {1, 2, "bio_xform_path"} and target_bio_xform_path_id
        // maps to {0, 3, "bio_xform_path"}. The two share a table name, so the slot is what tells
        // them apart.
        parentNameToIndex = new HashMap();
        /**
         * This maps the foreign key: APP_MODULE_ID -> APP_MODULE.APP_MODULE_ID
         */
        parentNameToIndex.put("app_module_id", new Object[]{
                /**
                 * Type of Parent Object within BioXformAttrMap (APP_MODULE_OBJ)
                 */
                new Integer(3),
                /**
                 * BioXformAttrMap index into the row array for APP_MODULE_ID
                 */
                new Integer(6),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "app_module"});
        /**
         * This maps the foreign key: BIO_XFORM_MAP_ID -> BIO_XFORM_MAP.BIO_XFORM_MAP_ID
         */
        parentNameToIndex.put("bio_xform_map_id", new Object[]{
                /**
                 * Type of Parent Object within BioXformAttrMap (BIO_XFORM_MAP_OBJ)
                 */
                new Integer(2),
                /**
                 * BioXformAttrMap index into the row array for BIO_XFORM_MAP_ID
                 */
                new Integer(1),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "bio_xform_map"});
        /**
         * This maps the foreign key: SOURCE_BIO_XFORM_PATH_ID -> BIO_XFORM_PATH.BIO_XFORM_PATH_ID
         */
        parentNameToIndex.put("source_bio_xform_path_id", new Object[]{
                /**
                 * Type of Parent Object within BioXformAttrMap (SOURCE_BIO_XFORM_PATH_OBJ)
                 */
                new Integer(1),
                /**
                 * BioXformAttrMap index into the row array for SOURCE_BIO_XFORM_PATH_ID
                 */
                new Integer(2),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "bio_xform_path"});
        /**
         * This maps the foreign key: TARGET_BIO_XFORM_PATH_ID -> BIO_XFORM_PATH.BIO_XFORM_PATH_ID
         */
        parentNameToIndex.put("target_bio_xform_path_id", new Object[]{
                /**
                 * Type of Parent Object within BioXformAttrMap (TARGET_BIO_XFORM_PATH_OBJ)
                 */
                new Integer(0),
                /**
                 * BioXformAttrMap index into the row array for TARGET_BIO_XFORM_PATH_ID
                 */
                new Integer(3),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "bio_xform_path"});

        // Maps each child relation name to its childObjs slot.
        childNameToIndex = new HashMap();
        /**
         * This maps child objects related by array with foreign key:
         * BIO_XFORM_ATTR_MAP_ID in the child maps to
         * BIO_XFORM_ATTR_MAP_ID here.
         */
        childNameToIndex.put("bio_xform_path_by_bio_xform_attr_map_id", new Integer(BioXformAttrMapFactoryBase.BIO_XFORM_PATH_BY_BIO_XFORM_ATTR_MAP_ID /* 0 */));

    }

    /**
     * Array of primary keys
     */
    public static final String[] PRIMARY_KEY = {
            "bio_xform_attr_map_id"};


    /**
     * Array of alternate keys
     */
    public static final String[][] aks = {
            {"bio_xform_map_id", "list_order"}};


    /**
     * Array of non-unique keys
     */
    public static final String[][] nonUniqueKeys = {
            {"app_module_id"}, {"bio_xform_map_id"}, {"source_bio_xform_path_id"}, {"target_bio_xform_path_id"}};


    public BioXformAttrMapFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Objects of this factory are cached through weak references
     */
    public boolean useWeakRefs() {
        return true;
    }

    public BioXformAttrMap getById(String id) {
        // Queries by the single primary key column with one id value.
        return (BioXformAttrMap) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", PRIMARY_KEY, new Object[]{id});
    }

    public BioXformAttrMap getByAK(int akID, Object[] values) {
        // akID indexes aks. Only 0 exists, and its values must be ordered {bio_xform_map_id,
        // list_order}.
        return (BioXformAttrMap) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", aks[akID], values);
    }


    public BaseMetaObject allocateEmpty() {
        return new BioXformAttrMap();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Used by callers that need a typed empty result, such as allocateEmptyArray(0).
        return new BioXformAttrMap[num];
    }

    public BioXformAttrMap[] getAll() {
        return (BioXformAttrMap[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", null, null);
    }

    public void init() {
    }

    /**
     * Array of child objects related by matching APP_MODULE_ID
     * The associated foreign key maps to APP_MODULE in APP_MODULE
     */
    public BioXformAttrMap[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {"app_module_id"}, and a null result becomes an empty array.
        BioXformAttrMap[] ans = (BioXformAttrMap[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", nonUniqueKeys[0], new Object[]{app_module_id});
        if (ans == null)
            return new BioXformAttrMap[0];
        else {
            return ans;
        }
    }

    /**
     * Array of child objects related by matching BIO_XFORM_MAP_ID
     * The associated foreign key maps to BIO_XFORM_MAP in BIO_XFORM_MAP
     */
    public BioXformAttrMap[] getByBioXformMapId(String bio_xform_map_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is {"bio_xform_map_id"}, and a null result becomes an empty array.
        BioXformAttrMap[] ans = (BioXformAttrMap[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", nonUniqueKeys[1], new Object[]{bio_xform_map_id});
        if (ans == null)
            return new BioXformAttrMap[0];
        else {
            return ans;
        }
    }

    /**
     * Array of child objects related by matching SOURCE_BIO_XFORM_PATH_ID
     * The associated foreign key maps to BIO_XFORM_PATH in BIO_XFORM_PATH
     */
    public BioXformAttrMap[] getBySourceBioXformPathId(String source_bio_xform_path_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[2] is {"source_bio_xform_path_id"}. Reordering nonUniqueKeys would change
        // which column this queries.
        BioXformAttrMap[] ans = (BioXformAttrMap[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", nonUniqueKeys[2], new Object[]{source_bio_xform_path_id});
        if (ans == null)
            return new BioXformAttrMap[0];
        else {
            return ans;
        }
    }

    /**
     * Array of child objects related by matching TARGET_BIO_XFORM_PATH_ID
     * The associated foreign key maps to BIO_XFORM_PATH in BIO_XFORM_PATH
     */
    public BioXformAttrMap[] getByTargetBioXformPathId(String target_bio_xform_path_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[3] is {"target_bio_xform_path_id"}, and a null result becomes an empty
        // array.
        BioXformAttrMap[] ans = (BioXformAttrMap[]) getMetaFactory().getStorageManager().queryMeta("bio_xform_attr_map", nonUniqueKeys[3], new Object[]{target_bio_xform_path_id});
        if (ans == null)
            return new BioXformAttrMap[0];
        else {
            return ans;
        }
    }

    /**
     * Object associated with the unique AK for this Factory.
     * The values are bio_xform_map_id, list_order
     */
    public BioXformAttrMap getByBioXformMapIdAndListOrder(String bio_xform_map_id, Integer list_order) throws MetaLoadRuntimeException {
        // The value order follows aks[0]. list_order is passed as an Integer, the same type
        // convert() stores in the row.
        BioXformAttrMap ans = getByAK(0, new Object[]{bio_xform_map_id, list_order});
        return ans;
    }

    /**
     * Convert the Row Object[] retrieved from the DB to the proper type for the
     * Object[] row of this object.
     */
    public void convert(Object[] values) {
        // Rewrites the DB row in place. Ids become Strings, and list_order and masked_attributes
        // become Integers. The getters cast to exactly these types.
        values[BioXformAttrMapFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[BioXformAttrMapFactoryBase.APP_MODULE_ID]);
        values[BioXformAttrMapFactoryBase.BIO_XFORM_ATTR_MAP_ID] = DBConvert.getGUIDasString(values[BioXformAttrMapFactoryBase.BIO_XFORM_ATTR_MAP_ID]);
        values[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_ID] = DBConvert.getGUIDasString(values[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_ID]);
        values[BioXformAttrMapFactoryBase.LIST_ORDER] = DBConvert.getInteger(values[BioXformAttrMapFactoryBase.LIST_ORDER]);
        values[BioXformAttrMapFactoryBase.MASKED_ATTRIBUTES] = DBConvert.getInteger(values[BioXformAttrMapFactoryBase.MASKED_ATTRIBUTES]);
        values[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_ID] = DBConvert.getGUIDasString(values[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_ID]);
        values[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_ID] = DBConvert.getGUIDasString(values[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_ID]);
    }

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

    public String[] getAK(int index) {
        return aks[index];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int index) {
        return nonUniqueKeys[index];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    /**
     * Orders rows by list_order, the second column of the alternate key.
     */
    public static final String SORT_COLUMN = "list_order";

    public String getSortColumn() {
        return SORT_COLUMN;
    }

}
