/*
 * Describes the activity_type_lookup table to the lazy metadata layer: two columns, primary key
 * activity_type, one parent link to app_module and one child list of activities. Lookups pass
 * TABLE_NAME, key columns and values to the storage manager and cast the result. convert turns
 * both columns into strings in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class ActivityTypeLookupFactoryBase extends BaseFactory {

    public  static final String TABLE_NAME = "activity_type_lookup";
    
	public String getTableName() { return TABLE_NAME; }
	public java.util.Map getColNameToIndex() { return colNameToIndex; }
	public java.util.Map getChildNameToIndex() { return childNameToIndex; }
	public java.util.Map getParentNameToIndex() { return parentNameToIndex; }
	public String[] getPK() { return PRIMARY_KEY; }
	/**
	 * aks is empty, so getAK here and getByAK below throw ArrayIndexOutOfBoundsException for any
	 * index.
	 */
	public String[] getAK(int i) { return aks[i]; }
	public String[][] getAKs() { return aks; }
	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
	public String getSortColumn() { return SORT_COLUMN; }


    /**
     * Static and shared by every instance; it is filled in the first static block, which runs
     * after this initializer.
     */
    protected static java.util.Map colNameToIndex = new java.util.HashMap();
    protected static java.util.Map childNameToIndex;
    protected static java.util.Map parentNameToIndex;
    
    /**
     * index to column activity_type
     */
    public final static int ACTIVITY_TYPE = 0;

    /**
     * index to column app_module_id
     */
    public final static int APP_MODULE_ID = 1;

    /**
     * index to parent object app_module_id
     */
    public final static int APP_MODULE_OBJ = 0;

    
    /**
     * index to children number 0 which is class activity for activity_type
     */
    public final static int ACTIVITY_BY_ACTIVITY_TYPE = 0;

    public final static String[] PRIMARY_KEY = new String[]{"activity_type"};

    public final static String[][] aks = new String[][]{
    };

    /**
     * Entry 0, app_module_id, is the key used by getByAppModuleId.
     */
    public final static String[][] nonUniqueKeys = new String[][]{
        new String[]{"app_module_id"}
    };
    
    public final static String SORT_COLUMN = null;
    
    static {
        colNameToIndex.put("activity_type", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
    }
    static {
        parentNameToIndex = new java.util.HashMap();
        // The value is {parent slot 0 (APP_MODULE_OBJ), column 1 (APP_MODULE_ID), table
        // app_module}.
        parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
    }
    static {
        childNameToIndex = new java.util.HashMap();
        // Child slot 0 holds the activities whose activity_type refers to this row.
        childNameToIndex.put("activity_by_activity_type", new Integer(0));
    }
    public ActivityTypeLookupFactoryBase(MetaFactory parentFactory) {
        super(parentFactory);
    }
    
    public boolean useWeakRefs() {
        return true;
    }
        
    /**
     * The lookup code itself is the id, because activity_type is the primary key.
     */
    public ActivityTypeLookup getById(String id) {
        return (ActivityTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id});
    }
    
    public ActivityTypeLookup getByAK(int akId, Object[] parms) {
        return (ActivityTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akId], parms);
    }
    
    public BaseMetaObject allocateEmpty() {
        return new ActivityTypeLookup();
    }
    
    /**
     * A typed array keeps casts to ActivityTypeLookup[] valid.
     */
    public BaseMetaObject[] allocateEmptyArray(int size) {
        return new ActivityTypeLookup[size];
    }
    
    public ActivityTypeLookup[] getAll() {
        return (ActivityTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

    public void init() {
    }

    
    /**
     * A null result from queryMeta becomes a zero-length array, so this never returns null.
     */
    public ActivityTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
       ActivityTypeLookup[] ans =   (ActivityTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
       if ( ans == null ) return new ActivityTypeLookup[0];
       else return ans;
    }
    

    /**
     * Both columns are identifiers and both go through getGUIDasString; the row needs at least two
     * slots.
     */
    public void convert(Object[] row) {
        row[ACTIVITY_TYPE] = DBConvert.getGUIDasString(row[ACTIVITY_TYPE]); 
        row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]); 
    }
}
