/*
 * Describes the permission_type_lookup table to the shared BaseFactory machinery and loads
 * PermissionTypeLookup rows through the MetaFactory's storage manager. Static maps and key arrays
 * give the column positions, the single parent link to app_module and the key column lists. The
 * query methods pass the table name plus one of these column lists and matching values to
 * queryMeta, then cast the result. Column and slot numbers here must match what
 * PermissionTypeLookupBase reads: row[0] is the id, row[1] the app module id, and parentObjs[0]
 * the cached AppModule.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class PermissionTypeLookupFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "permission_type_lookup";
    public String getTableName() { return TABLE_NAME; }
    public Map getColNameToIndex() {return colNameToIndex; }
    public Map getChildNameToIndex() {return childNameToIndex; }
    public Map getParentNameToIndex() {return parentNameToIndex; }
    public String[] getPK() { return PRIMARY_KEY; }
    /**
     * aks is empty here, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
     */
    public String[] getAK(int i) { return aks[i];}
    public String[][] getAKs() {return aks;}
    public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];}
    public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
    public String getSortColumn() {return SORT_COLUMN;}    
    
    /**
     * Shared by every factory instance; filled once in the static block and handed out directly by
     * the getters above.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    
    static {
        colNameToIndex.put("permission_type", new Integer(0));
        colNameToIndex.put("app_module_id", new Integer(1));
        parentNameToIndex = new HashMap();
        // Each entry holds the parent slot, the row column and the parent table; slot 0 and row[1]
        // are what PermissionTypeLookupBase.getAppModule reads.
        parentNameToIndex.put("app_module_id",new Object[] {new Integer(0),new Integer(1), "app_module"});
        childNameToIndex = new HashMap();
    }
    
    /**
     * Constants for column access 
     */
    public static final int PERMISSION_TYPE = 0;
    public static final int APP_MODULE_ID = 1;
    
    /**
     * Constants for parent access
     */
    public static final int APP_MODULE_OBJ = 0;
    
    public PermissionTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() {return true;}
    
    public static final String[] PRIMARY_KEY = {"permission_type"};
    public static final String[][] aks = {};
    /**
     * Position 0 is the app_module_id list that getByAppModuleId queries by, so reordering would
     * change what it looks up.
     */
    public static final String[][] nonUniqueKeys = {{"app_module_id"}};
    
    public static final String SORT_COLUMN = null;
    
    
    public PermissionTypeLookup getById(String id) {
        return (PermissionTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY
        ,new Object[] {id});
    }
    public PermissionTypeLookup getByAK(int akID, Object[] values) {
        return (PermissionTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
    }
    public BaseMetaObject allocateEmpty() { return new PermissionTypeLookup(); }
    public BaseMetaObject[] allocateEmptyArray(int num) { return new PermissionTypeLookup[num]; }
    public PermissionTypeLookup[] getAll() { return (PermissionTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }
    
    public void init() {
        //Override this to do any static initialization 
    }
    

    public PermissionTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
        
        PermissionTypeLookup[] ans = (PermissionTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],
            new Object[] {app_module_id});
        
        // A null from the storage manager becomes an empty array, so callers can loop without a
        // null check.
        if (ans == null) {return new PermissionTypeLookup[0];}
        return ans ;
    }
    
    /**
     * Converts the values to their correct in Meta Language
     * @param values
     */
    public void convert(Object[] values){
         // Replaces each entry of values in place, so values needs at least two slots in column
         // order.
         values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
         values[PERMISSION_TYPE] = DBConvert.getGUIDasString(values[PERMISSION_TYPE]);
     }

}
