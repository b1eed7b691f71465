/*
 * Factory base for the label_type_lookup table. It describes the table's four columns, its
 * primary, alternate and non-unique keys, and its parent and child links. It answers lookups by
 * passing TABLE_NAME, a key's column names and matching values to the storage manager reached
 * through the MetaFactory, then casting the result to LabelTypeLookup or an array of it. The
 * static maps tie column names to the index constants used to address row arrays, and convert
 * normalises a raw row in place by those same indices.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class LabelTypeLookupFactoryBase extends BaseFactory {

    /**
     * The name is the only column of alternate key 0, so this wraps it in a one-element value
     * array for getByAK.
     */
    public LabelTypeLookup getByLabelTypeLookupName(String label_type_lookup_name) throws MetaLoadRuntimeException {
        return getByAK(0, new Object[] { label_type_lookup_name });
    }

    public String getTableName() { return TABLE_NAME; }

    public Map getColNameToIndex() { return colNameToIndex; }

    public Map getChildNameToIndex() { return childNameToIndex; }

    public Map getParentNameToIndex() { return parentNameToIndex; }

    public String[] getPK() { return PRIMARY_KEY; }

    public String[] getAK(int i) { return aks[i]; }

    public String[][] getAKs() { return aks; }

    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }

    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

    public String getSortColumn() { return SORT_COLUMN; }

    public static final String TABLE_NAME = "label_type_lookup";
    
        // LabelTypeLookup GUID
    public static final int LABEL_TYPE_LOOKUP_ID = 0;
    /**
     * These are the positions of each column in a row's value array. colNameToIndex and convert
     * use the same numbers, so a change here must be made there too.
     */
    public static final int LABEL_TYPE_LOOKUP_NAME = 1;
    public static final int CAN_USE_LONG_TEXT_FLAG = 2;
    public static final int APP_MODULE_ID = 3;
    
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    static {
    
        // Keys are the database column names. For example "can_use_long_text_flag" maps to 2, the
        // same index as CAN_USE_LONG_TEXT_FLAG.
        colNameToIndex.put("label_type_lookup_id", new Integer(0));
        colNameToIndex.put("label_type_lookup_name", new Integer(1));
        colNameToIndex.put("can_use_long_text_flag", new Integer(2));
        colNameToIndex.put("app_module_id", new Integer(3));
    
        parentNameToIndex = new HashMap();
        // Each parent entry is an Object[] of three values: the parent slot 0 (APP_MODULE_OBJ),
        // the row index 3 of the foreign key column, and the string "app_module".
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(LabelTypeLookupFactoryBase.APP_MODULE_ID), "app_module" });
    
        childNameToIndex = new HashMap();
        // These constants are declared further down. Using them here is legal because static final
        // ints with constant initialisers are compile-time constants.
        childNameToIndex.put("label_by_label_type_lookup_id", new Integer(LabelTypeLookupFactoryBase.LABEL_BY_LABEL_TYPE_LOOKUP_ID));
        childNameToIndex.put("object_type_label_type_by_label_type_lookup_id", new Integer(LabelTypeLookupFactoryBase.OBJECT_TYPE_LABEL_TYPE_BY_LABEL_TYPE_LOOKUP_ID));
    }
    
    // Parent names
    public static final int APP_MODULE_OBJ = 0;
    
    // Child names
    public static final int LABEL_BY_LABEL_TYPE_LOOKUP_ID = 0;
    public static final int OBJECT_TYPE_LABEL_TYPE_BY_LABEL_TYPE_LOOKUP_ID = 1;
    
    public static final String[] PRIMARY_KEY = new String[]  { "label_type_lookup_id" };
    public static final String[][] aks = new String[][] { new String[] { "label_type_lookup_name" } };
    public static final String[][] nonUniqueKeys = new String[][] { new String[] { "app_module_id" } };
    public static final String SORT_COLUMN = null;
    
    public boolean useWeakRefs() { return true; }

    public LabelTypeLookupFactoryBase(MetaFactory metaFactory) { super(metaFactory); }
	
    public LabelTypeLookup getById(String id) {
            return (LabelTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
        }
    
    /**
     * akID indexes aks, so only 0 is in range here, and values must line up with that key's
     * columns.
     */
    public LabelTypeLookup getByAK(int akID, Object[] values) { return (LabelTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values); }

    public BaseMetaObject allocateEmpty() {
        return new LabelTypeLookup();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new LabelTypeLookup[num];
    }
    
    public LabelTypeLookup[] getAll() {
    	return (LabelTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    
    public void init() {
        
    }
    
        // Non-unique key (app_module_id) queries 
    public LabelTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        
        LabelTypeLookup[] ans = (LabelTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
        // A null result is replaced by an empty array, so callers can loop over the answer without
        // a null check.
        if (ans == null) ans = new LabelTypeLookup[0];
        return ans;
    }

    /**
     * Rewrites a raw row in place, index by index: GUID columns go through getGUIDasString, the
     * flag through getBoolean and the name through getString. Each step writes a different index,
     * so their order does not matter, but values must hold at least four entries.
     */
    public void convert(Object[] values) {
        
        // app_module_id GUID datatype covert from String
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);

        // can_use_long_text_flag flag datatype conversion
        values[CAN_USE_LONG_TEXT_FLAG] = DBConvert.getBoolean(values[CAN_USE_LONG_TEXT_FLAG]);

        // label_type_lookup_id GUID datatype covert from String
        values[LABEL_TYPE_LOOKUP_ID] = DBConvert.getGUIDasString(values[LABEL_TYPE_LOOKUP_ID]);

        // label_type_lookup_name CF datatype convert from String
        values[LABEL_TYPE_LOOKUP_NAME] = DBConvert.getString(values[LABEL_TYPE_LOOKUP_NAME]);
    }
}
