/*
 * Describes the lookup_ad_input table to the lazy metadata layer and answers queries for it
 * through the storage manager from getMetaFactory(). A static block fills shared name-to-index
 * maps once, at class load. The int constants must agree with those maps, because column positions
 * drive convert and LookupAdInputBase, and parent slots drive its cached parent lookups. Lookups
 * go by primary key, by the single alternate key (list order plus lookup attribute domain), or by
 * one of three non-unique foreign keys. Each lookup passes TABLE_NAME, a column list and matching
 * values to queryMeta.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LookupAdInputFactoryBase extends BaseFactory {
    public static final String  TABLE_NAME             = "lookup_ad_input";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Map getColNameToIndex() {
        return colNameToIndex;
    }

    @Override
    public Map getChildNameToIndex() {
        return childNameToIndex;
    }

    @Override
    public Map getParentNameToIndex() {
        return parentNameToIndex;
    }

    @Override
    public String[] getPK() {
        return PRIMARY_KEY;
    }

    @Override
    public String[] getAK(int i) {
        return aks[i];
    }

    @Override
    public String[][] getAKs() {
        return aks;
    }

    @Override
    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    @Override
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }

    /**
     * Static and shared by every factory instance; the getters return the maps themselves, so a
     * change made through one is visible everywhere.
     */
    protected static Map colNameToIndex;

    protected static Map childNameToIndex;

    protected static Map parentNameToIndex;

    static {

        colNameToIndex = new HashMap();
        // Each value must equal the int column constant of the same name below; for example,
        // "input_listorder" maps to 4, which is INPUT_LISTORDER.
        colNameToIndex.put("lookup_ad_input_id", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        colNameToIndex.put("lookup_attribute_domain_id", new Integer(2));
        colNameToIndex.put("attribute_domain_id", new Integer(3));
        colNameToIndex.put("input_listorder", new Integer(4));

        parentNameToIndex = new HashMap();
        // Each value is {parent slot, column index, table name}; for lookup_attribute_domain_id, 1
        // is LOOKUP_ATTRIBUTE_DOMAIN_OBJ and 2 is LOOKUP_ATTRIBUTE_DOMAIN_ID.
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(1), "app_module"});
        parentNameToIndex.put("lookup_attribute_domain_id", new Object[] {new Integer(1), new Integer(2), "lookup_attribute_domain"});
        parentNameToIndex.put("attribute_domain_id", new Object[] {new Integer(2), new Integer(3), "attribute_domain"});

        childNameToIndex = new HashMap();
        childNameToIndex.put("lookup_ad_input_set_def_by_lookup_ad_input_id", new Integer(0));

    }

    //these are the column mappings
    public static final int LOOKUP_AD_INPUT_ID                  = 0;
    public static final int APP_MODULE_ID                       = 1;
    public static final int LOOKUP_ATTRIBUTE_DOMAIN_ID          = 2;
    public static final int ATTRIBUTE_DOMAIN_ID                 = 3;
    public static final int INPUT_LISTORDER                     = 4;


    public static final int APP_MODULE_OBJ                      = 0;
    public static final int LOOKUP_ATTRIBUTE_DOMAIN_OBJ         = 1;
    public static final int ATTRIBUTE_DOMAIN_OBJ                = 2;

    public static final int LOOKUP_AD_INPUT_SET_DEF_BY_LOOKUP_AD_INPUT_ID    = 0;

    public static final String[] PRIMARY_KEY = {"lookup_ad_input_id"};
    /**
     * Alternate key 0; its column order fixes the order of the values that getByAK(0, ...) must
     * receive.
     */
    public static final String[][] aks = {{"input_listorder", "lookup_attribute_domain_id"}};

    /**
     * Positions are used directly: 0 by getByAppModuleId, 1 by getByAttributeDomainId and 2 by
     * getByLookupAttributeDomainId, so reordering this array breaks those lookups.
     */
    public static final String[][] nonUniqueKeys = {{"app_module_id"}, {"attribute_domain_id"}, {"lookup_attribute_domain_id"}};

    public static final String SORT_COLUMN = null;

    public LookupAdInputFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    /**
     * returns whether or not arrays of this type should use weak refs or not.
     */
    @Override
    public boolean useWeakRefs() {
        return true;
    }

    public LookupAdInput getById(String id) {
        // The single-element value array pairs with the one PRIMARY_KEY column.
        return (LookupAdInput) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    public LookupAdInput getByAK(int akID, Object[] ak) {
        // akID indexes aks, so only 0 is valid here, and ak must list its values in that key's
        // column order.
        return (LookupAdInput) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], ak);
    }

    @Override
    public BaseMetaObject allocateEmpty() {
        return new LookupAdInput();
    }

    @Override
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new LookupAdInput[size];
    }

    public LookupAdInput[] getAll() {
        return (LookupAdInput[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    @Override
    public void init() {
    }

    /**
     * Builds the value array as {inputListorder, lookupAttributeDomainId} to match aks[0];
     * swapping them would query the wrong columns.
     */
    public LookupAdInput getByInputListorderAndLookupAttributeDomainId(java.lang.Integer inputListorder, java.lang.String lookupAttributeDomainId)  throws MetaLoadRuntimeException {return getByAK(0, new Object[] {inputListorder, lookupAttributeDomainId});}




    /**
     * Returns every row with this app module id; a null query result becomes an empty array, so
     * callers never get null.
     */
    public LookupAdInput[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException
         { LookupAdInput[] ans = (LookupAdInput[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {appModuleId});
           if (ans == null) return new LookupAdInput[0]; else return ans;}

    /**
     * Same as getByAppModuleId, but on attribute_domain_id via nonUniqueKeys[1].
     */
    public LookupAdInput[] getByAttributeDomainId(String attributeDomainId) throws MetaLoadRuntimeException
         { LookupAdInput[] ans = (LookupAdInput[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {attributeDomainId});
           if (ans == null) return new LookupAdInput[0]; else return ans;}

    /**
     * Same pattern on lookup_attribute_domain_id via nonUniqueKeys[2].
     */
    public LookupAdInput[] getByLookupAttributeDomainId(String lookupAttributeDomainId) throws MetaLoadRuntimeException
         { LookupAdInput[] ans = (LookupAdInput[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {lookupAttributeDomainId});
           if (ans == null) return new LookupAdInput[0]; else return ans;}

    /**
     * Converts the raw row values to their column types.
     */
    @Override
    public void convert(Object[] rs) {
        // Replaces row values in place: the four id columns go through getGUIDasString and
        // input_listorder through getInteger. LookupAdInputBase later casts these slots to String
        // and Integer.
        rs[APP_MODULE_ID] = DBConvert.getGUIDasString(rs[APP_MODULE_ID]);
        rs[ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(rs[ATTRIBUTE_DOMAIN_ID]);
        rs[INPUT_LISTORDER] = DBConvert.getInteger(rs[INPUT_LISTORDER]);

        rs[LOOKUP_AD_INPUT_ID] = DBConvert.getGUIDasString(rs[LOOKUP_AD_INPUT_ID]);
        rs[LOOKUP_ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(rs[LOOKUP_ATTRIBUTE_DOMAIN_ID]);
    }
}
