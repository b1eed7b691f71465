/*
 * Describes the bio_format_detail table to the lazy-loading base factory: column positions,
 * primary key, foreign-key lookup columns and parent relations, all held in static fields that the
 * static blocks fill when the class loads. Row objects index their row arrays with the column
 * constants and their parent caches with the *_OBJ constants, so these numbers must agree with the
 * cache sizes BioFormatDetailBase.setup allocates. Every lookup passes the table name, an array of
 * key columns and a matching array of values to the storage manager's queryMeta, then casts the
 * result to BioFormatDetail or BioFormatDetail[]. convert rewrites the four id columns of a raw
 * row as strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class BioFormatDetailFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
    public static final String TABLE_NAME = "bio_format_detail";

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


    public BioFormatDetailFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {return true;}

    public BioFormatDetail getById(String id) {
        // PRIMARY_KEY holds one column, so the one-element values array pairs with it position by
        // position.
        return (BioFormatDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }

    public BioFormatDetail getByAK(int akID, Object[] values) {
        return (BioFormatDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
        return new BioFormatDetail();
    }

    public BaseMetaObject[] allocateEmptyArray(int num) {
        // Returns a BioFormatDetail[] so a row object's child getter can cast the result to that
        // type; with num 0 it gives the empty result used when no children are found.
        return new BioFormatDetail[num];
    }

    /**
     * Passes null for both the key columns and the values, so no key filter is given.
     */
    public BioFormatDetail[] getAll() {return (BioFormatDetail []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);}

    public void init() {}


    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    /**
     * Row layout: detail id at 0, bio_format_id at 1, bio_attribute_id at 2, app_module_id at 3.
     */
    public static final int BIO_FORMAT_DETAIL_ID = 0;
    public static final int BIO_FORMAT_ID = 1;
    public static final int BIO_ATTRIBUTE_ID = 2;
    public static final int APP_MODULE_ID = 3;

    protected static Map parentNameToIndex;
    /**
     * Slots in the row object's parentObjs, which holds three entries. The order differs from the
     * column order, for example app_module_id is column 3 but slot 0.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int BIO_ATTRIBUTE_OBJ = 1;
    public static final int BIO_FORMAT_OBJ = 2;

    public static final String [] PRIMARY_KEY = new String[] {
"bio_format_detail_id"};
    public static final String [][] aks = new String[][] {};
    /**
     * Order matters: getByAppModuleId uses entry 0, getByBioAttributeId entry 1 and
     * getByBioFormatId entry 2.
     */
    public static final String [][] nonUniqueKeys = new String[][] {
        {"app_module_id"},
        {"bio_attribute_id"},
        {"bio_format_id"}};

    public static final String SORT_COLUMN = null;


    static {
        // Maps each column name to its row index boxed as an Integer, for example
        // "bio_attribute_id" to 2.
        colNameToIndex.put("bio_format_detail_id", new Integer(BIO_FORMAT_DETAIL_ID)); 
        colNameToIndex.put("bio_format_id", new Integer(BIO_FORMAT_ID)); 
        colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID)); 
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID)); 
    }
    static {
        parentNameToIndex = new HashMap();
        // Each value is {parent slot, foreign-key column, parent table name}; for example
        // "bio_format_id" gives {2, 1, "bio_format"}.
        parentNameToIndex.put("app_module_id", new Object[]{ new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
        parentNameToIndex.put("bio_attribute_id", new Object[]{ new Integer(BIO_ATTRIBUTE_OBJ), new Integer(BIO_ATTRIBUTE_ID), "bio_attribute"});
        parentNameToIndex.put("bio_format_id", new Object[]{ new Integer(BIO_FORMAT_OBJ), new Integer(BIO_FORMAT_ID), "bio_format"});
    }
    static {
        // This table has no child relations, so the map is left empty rather than null.
        childNameToIndex = new HashMap();
    }

    /**
     * Rewrites the values array in place. The row getters cast these slots to String, so each id
     * must be a String by the time they read it.
     */
    public void convert(Object[] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
        values[BIO_FORMAT_ID] = DBConvert.getGUIDasString(values[BIO_FORMAT_ID]);
        values[BIO_FORMAT_DETAIL_ID] = DBConvert.getGUIDasString(values[BIO_FORMAT_DETAIL_ID]);
    }

    public com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[] getByAppModuleId(String app_module_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail [] ans = (com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        // A null result becomes a zero-length array, so callers can loop over the result without a
        // null check; a bio attribute with no details gives length 0.
        if (ans == null) ans = new com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[0];
        return ans;
    }
    public com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[] getByBioAttributeId(String bio_attribute_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail [] ans = (com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_attribute_id});
        if (ans == null) ans = new com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[0];
        return ans;
    }
    public com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[] getByBioFormatId(String bio_format_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail [] ans = (com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {bio_format_id});
        if (ans == null) ans = new com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail[0];
        return ans;
    }
}
