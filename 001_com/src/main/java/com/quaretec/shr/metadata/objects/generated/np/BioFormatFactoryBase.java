/*
 * Describes the bio_format table in the same shape as the detail factory: three columns, two
 * parent relations, and three child relations registered by name in childNameToIndex.
 * BioFormatBase uses the column constants to read its row, the *_OBJ constants to index
 * parentObjs, and the child constants to index childObjs. The child rows themselves are fetched by
 * the child factories, not here. Lookups go through the storage manager's queryMeta, and the
 * foreign-key lookups turn a null result into an empty array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class BioFormatFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
    public static final String TABLE_NAME = "bio_format";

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

    public String [] getPK() {
        return PRIMARY_KEY;
    }

    public String [] getAK(int i) {
        return aks[i];
    }

    public String [][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String [][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }


    public BioFormatFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {return true;}

    public BioFormat getById(String id) {
        // The single-column PRIMARY_KEY pairs with the one-element values array.
        return (BioFormat) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    public BioFormat getByAK(int akID, Object[] values) {
        return (BioFormat) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new BioFormat();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new BioFormat[num];
    }

    public BioFormat[] getAll() {return (BioFormat []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);}

    public void init() {}


    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    /**
     * Row layout: bio_format_id at 0, bio_class_id at 1, app_module_id at 2.
     */
    public static final int BIO_FORMAT_ID = 0;
    public static final int BIO_CLASS_ID = 1;
    public static final int APP_MODULE_ID = 2;

    protected static Map parentNameToIndex;
    /**
     * Parent cache slots, matching the two-entry parentObjs that BioFormatBase.setup allocates.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int BIO_CLASS_OBJ = 1;

    /**
     * Child cache slots 0 to 2, matching the three-entry childObjs that BioFormatBase.setup
     * allocates and that its three child getters index.
     */
    public static final int BIO_FORMAT_DETAIL_BY_BIO_FORMAT_ID = 0;
    public static final int FORM_BY_BIO_FORMAT_ID = 1;
    public static final int MENU_BY_BIO_FORMAT_ID = 2;

    public static final String [] PRIMARY_KEY = new String[] {
"bio_format_id"};
    public static final String [][] aks = new String[][] {};
    /**
     * getByAppModuleId uses entry 0 and getByBioClassId uses entry 1, so reordering these would
     * query the wrong column.
     */
    public static final String [][] nonUniqueKeys = new String[][] {
        {"app_module_id"},
        {"bio_class_id"}};

    public static final String SORT_COLUMN = null;


    static {
        colNameToIndex.put("bio_format_id", new Integer(BIO_FORMAT_ID)); 
        colNameToIndex.put("bio_class_id", new Integer(BIO_CLASS_ID)); 
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID)); 
    }
    static {
        parentNameToIndex = new HashMap();
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        // Value layout is {parent slot, column, table name}: "bio_class_id" gives {1, 1,
        // "bio_class"}, while "app_module_id" above gives {0, 2, "app_module"}.
        parentNameToIndex.put("bio_class_id", new Object[]{ new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class"});
    }
    static {
        childNameToIndex = new HashMap();
        // Keys name the child relation and values are childObjs slots, boxed as Integer.
        childNameToIndex.put("bio_format_detail_by_bio_format_id", new Integer(BIO_FORMAT_DETAIL_BY_BIO_FORMAT_ID));
        childNameToIndex.put("form_by_bio_format_id", new Integer(FORM_BY_BIO_FORMAT_ID));
        childNameToIndex.put("menu_by_bio_format_id", new Integer(MENU_BY_BIO_FORMAT_ID));
    }

    /**
     * Converts all three id columns in place, so the String casts in BioFormatBase find strings.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
        values[BIO_FORMAT_ID] = DBConvert.getGUIDasString(values[BIO_FORMAT_ID]);
    }

    public com.quaretec.shr.metadata.objects.generated.np.BioFormat[] getByAppModuleId(String app_module_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        com.quaretec.shr.metadata.objects.generated.np.BioFormat [] ans = (com.quaretec.shr.metadata.objects.generated.np.BioFormat[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        // Replaces a null query result with an empty array, so a module with no formats gives
        // length 0 rather than null.
        if (ans == null) ans = new com.quaretec.shr.metadata.objects.generated.np.BioFormat[0];
        return ans;
    }
    public com.quaretec.shr.metadata.objects.generated.np.BioFormat[] getByBioClassId(String bio_class_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        com.quaretec.shr.metadata.objects.generated.np.BioFormat [] ans = (com.quaretec.shr.metadata.objects.generated.np.BioFormat[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_class_id});
        if (ans == null) ans = new com.quaretec.shr.metadata.objects.generated.np.BioFormat[0];
        return ans;
    }
}
