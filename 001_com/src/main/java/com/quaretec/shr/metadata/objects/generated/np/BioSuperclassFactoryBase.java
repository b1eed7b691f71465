package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the bio_superclass table: each column's position in the row array, the parent and
 * child cache slots, and the key column lists passed to the storage manager's queryMeta.
 */
public class BioSuperclassFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "bio_superclass";

    /**
     * Static and shared by every factory instance. It is filled once in the static block below.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;


    /**
     * Positions in the row array. convert() and the BioSuperclass getters index by these, so they
     * must match colNameToIndex.
     */
    public static final int BIO_SUPERCLASS_ID = 0;
    public static final int BIO_CLASS_ID = 1;
    public static final int CLASS_TYPE_ATTRIBUTE_ID = 2;
    public static final int IS_ABSTRACT_FLAG = 3;
    public static final int APP_MODULE_ID = 4;

    /**
     * Slots in parentObjs. BioSuperclassBase.setup allocates 3, so every value here must stay
     * below 3.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int CLASS_TYPE_ATTRIBUTE_OBJ = 1;
    public static final int BIO_CLASS_OBJ = 2;

    /**
     * Slot in childObjs. setup allocates a single slot.
     */
    public static final int BIO_SUBCLASS_BY_BIO_SUPERCLASS_ID = 0;


    static {
        colNameToIndex.put("bio_superclass_id", new Integer(BioSuperclassFactoryBase.BIO_SUPERCLASS_ID /* 0 */));
        colNameToIndex.put("bio_class_id", new Integer(BioSuperclassFactoryBase.BIO_CLASS_ID /* 1 */));
        colNameToIndex.put("class_type_attribute_id", new Integer(BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_ID /* 2 */));
        colNameToIndex.put("is_abstract_flag", new Integer(BioSuperclassFactoryBase.IS_ABSTRACT_FLAG /* 3 */));
        colNameToIndex.put("app_module_id", new Integer(BioSuperclassFactoryBase.APP_MODULE_ID /* 4 */));

        // Each entry is {parent slot, row index of the foreign key, parent table name}. For
        // example, app_module_id maps to {0, 4, "app_module"}, which is APP_MODULE_OBJ and
        // APP_MODULE_ID. The literals must match the constants above.
        parentNameToIndex = new HashMap();
        /**
         * This maps the foreign key: APP_MODULE_ID -> APP_MODULE.APP_MODULE_ID
         */
        parentNameToIndex.put("app_module_id", new Object[]{
                /**
                 * Type of Parent Object within BioSuperclass (APP_MODULE_OBJ)
                 */
                new Integer(0),
                /**
                 * BioSuperclass index into the row array for APP_MODULE_ID
                 */
                new Integer(4),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "app_module"});
        /**
         * This maps the foreign key: CLASS_TYPE_ATTRIBUTE_ID -> BIO_ATTRIBUTE.BIO_ATTRIBUTE_ID
         */
        parentNameToIndex.put("class_type_attribute_id", new Object[]{
                /**
                 * Type of Parent Object within BioSuperclass (CLASS_TYPE_ATTRIBUTE_OBJ)
                 */
                new Integer(1),
                /**
                 * BioSuperclass index into the row array for CLASS_TYPE_ATTRIBUTE_ID
                 */
                new Integer(2),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "bio_attribute"});
        /**
         * This maps the foreign key: BIO_CLASS_ID -> BIO_CLASS.BIO_CLASS_ID
         */
        parentNameToIndex.put("bio_class_id", new Object[]{
                /**
                 * Type of Parent Object within BioSuperclass (BIO_CLASS_OBJ)
                 */
                new Integer(2),
                /**
                 * BioSuperclass index into the row array for BIO_CLASS_ID
                 */
                new Integer(1),
                /**
                 * In case you have multiple ways to get to the same object, this
                 * is the unique ID
                 */
                "bio_class"});

        // Maps each child relation name to its childObjs slot.
        childNameToIndex = new HashMap();
        /**
         * This maps child objects related by array with foreign key:
         * BIO_SUPERCLASS_ID in the child maps to
         * BIO_SUPERCLASS_ID here.
         */
        childNameToIndex.put("bio_subclass_by_bio_superclass_id", new Integer(BioSuperclassFactoryBase.BIO_SUBCLASS_BY_BIO_SUPERCLASS_ID /* 0 */));

    }

    /**
     * Array of primary keys
     */
    public static final String[] PRIMARY_KEY = {
            "bio_superclass_id"};


    /**
     * Array of alternate keys
     */
    public static final String[][] aks = {
            {"bio_class_id"}};


    /**
     * Array of non-unique keys
     */
    public static final String[][] nonUniqueKeys = {
            {"app_module_id"}, {"class_type_attribute_id"}};


    public BioSuperclassFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * Objects of this factory are cached through weak references
     */
    public boolean useWeakRefs() {
        return true;
    }

    public BioSuperclass getById(String id) {
        // Queries by the single primary key column, so the value array holds exactly one id.
        return (BioSuperclass) getMetaFactory().getStorageManager().queryMeta("bio_superclass", PRIMARY_KEY, new Object[]{id});
    }

    public BioSuperclass getByAK(int akID, Object[] values) {
        // akID indexes aks. Only index 0 exists here, so any other value throws
        // ArrayIndexOutOfBoundsException. The values must follow that key's column order.
        return (BioSuperclass) getMetaFactory().getStorageManager().queryMeta("bio_superclass", aks[akID], values);
    }


    public BaseMetaObject allocateEmpty() {
        return new BioSuperclass();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Gives typed arrays, so callers such as allocateEmptyArray(0) get an empty
        // BioSuperclass[] rather than null.
        return new BioSuperclass[num];
    }

    public BioSuperclass[] getAll() {
        return (BioSuperclass[]) getMetaFactory().getStorageManager().queryMeta("bio_superclass", null, null);
    }

    public void init() {
    }

    /**
     * Array of child objects related by matching APP_MODULE_ID
     * The associated foreign key maps to APP_MODULE in APP_MODULE
     */
    public BioSuperclass[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[0] is {"app_module_id"}. Reordering nonUniqueKeys changes which column
        // this method queries.
        BioSuperclass[] ans = (BioSuperclass[]) getMetaFactory().getStorageManager().queryMeta("bio_superclass", nonUniqueKeys[0], new Object[]{app_module_id});
        // A null query result becomes an empty array, so callers never receive null.
        if (ans == null)
            return new BioSuperclass[0];
        else {
            return ans;
        }
    }

    /**
     * Array of child objects related by matching CLASS_TYPE_ATTRIBUTE_ID
     * The associated foreign key maps to BIO_ATTRIBUTE in BIO_ATTRIBUTE
     */
    public BioSuperclass[] getByClassTypeAttributeId(String class_type_attribute_id) throws MetaLoadRuntimeException {
        // nonUniqueKeys[1] is {"class_type_attribute_id"}. The same ordering dependency applies.
        BioSuperclass[] ans = (BioSuperclass[]) getMetaFactory().getStorageManager().queryMeta("bio_superclass", nonUniqueKeys[1], new Object[]{class_type_attribute_id});
        if (ans == null)
            return new BioSuperclass[0];
        else {
            return ans;
        }
    }

    /**
     * Object associated with the unique AK for this Factory.
     * The value is bio_class_id
     */
    public BioSuperclass getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException {
        // Alternate key 0 is {"bio_class_id"}, so this returns a single object or null.
        BioSuperclass ans = getByAK(0, new Object[]{bio_class_id});
        return ans;
    }

    /**
     * Convert the Row Object[] retrieved from the DB to the proper type for the
     * Object[] row of this object.
     */
    public void convert(Object[] values) {
        // Rewrites the DB row in place. The id columns become Strings and the flag becomes a
        // Boolean, matching the casts in the BioSuperclass getters.
        values[BioSuperclassFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[BioSuperclassFactoryBase.APP_MODULE_ID]);
        values[BioSuperclassFactoryBase.BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BioSuperclassFactoryBase.BIO_CLASS_ID]);
        values[BioSuperclassFactoryBase.BIO_SUPERCLASS_ID] = DBConvert.getGUIDasString(values[BioSuperclassFactoryBase.BIO_SUPERCLASS_ID]);
        values[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_ID]);
        values[BioSuperclassFactoryBase.IS_ABSTRACT_FLAG] = DBConvert.getBoolean(values[BioSuperclassFactoryBase.IS_ABSTRACT_FLAG]);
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
     * Null means no sort column is defined for this table.
     */
    public static final String SORT_COLUMN = null;

    public String getSortColumn() {
        return SORT_COLUMN;
    }

}
