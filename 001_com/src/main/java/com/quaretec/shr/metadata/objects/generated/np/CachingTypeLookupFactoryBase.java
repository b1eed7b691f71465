/*
 * Describes the caching_type_lookup table and fetches CachingTypeLookup rows through the storage
 * manager of the owning MetaFactory. Static constants give two column indexes, one parent slot for
 * the app module and one child slot for data recordsets. caching_type is the primary key and
 * app_module_id the only non-unique key. convert rewrites a raw two-column row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class CachingTypeLookupFactoryBase extends BaseFactory {

    public boolean useWeakRefs() {
        return true;
    }

    /**
     * caching_type is the primary key, so id is a caching type value, the same value getID returns
     * on the object.
     */
    public CachingTypeLookup getById(String id) {
        
        return (CachingTypeLookup) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                PRIMARY_KEY,
                new Object[] { id });
    }

    /**
     * aks is empty, so this method and getAK throw ArrayIndexOutOfBoundsException for every akID.
     */
    public CachingTypeLookup getByAK(int akID, Object [] values) {
        
        return (CachingTypeLookup) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                aks[akID],
                values);
    }

    public BaseMetaObject allocateEmpty() {
        return new CachingTypeLookup();
    }
    
    public BaseMetaObject[] allocateEmptyArray(int num) {
        return new CachingTypeLookup[num];
    }

    public CachingTypeLookup[] getAll() {
        
        return (CachingTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(
                TABLE_NAME,
                null,
                null);
    }

    public void init() {
        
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
    
    public String [] getPK() {
        return PRIMARY_KEY;
    }
    
    public String [] getAK(int akID) {
        return aks[akID];
    }
    
    public String [][] getAKs() {
        return aks;
    }
    
    public String[] getNonUniqueKey(int nonUniqueKeyID) {
        return nonUniqueKeys[nonUniqueKeyID];
    }
    
    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

    public String getSortColumn() {
        return SORT_COLUMN;
    }    

    /**
     * Created at its declaration so the static block below can fill it; the other two maps are
     * made inside that block.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    public static final String TABLE_NAME = "caching_type_lookup";
    
    public static final int CACHING_TYPE = 0;
    public static final int APP_MODULE_ID = 1;

    public static final int APP_MODULE_OBJ = 0;
    
    public static final int DATA_RECORDSET_BY_CACHING_TYPE = 0;
    
    static {
        colNameToIndex.put("caching_type", new Integer(CACHING_TYPE));
        colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
        
        parentNameToIndex = new HashMap();
        // The single parent entry reads {slot 0, column 1, "app_module"}: the app module object is
        // kept in parentObjs[0] and its id is read from row[1].
        parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"} );

        childNameToIndex = new HashMap();
        childNameToIndex.put("data_recordset_by_caching_type", new Integer(DATA_RECORDSET_BY_CACHING_TYPE));
        
    }
    
    public static final String[] PRIMARY_KEY = new String[] {
        "caching_type"
    };
        
    /**
     * This table has no alternate keys, so getAKs returns a zero-length array.
     */
    public static final String[][] aks = new String[][] 
    {
    };  
    
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] {
            "app_module_id"
        }
    };
    
    public static final String SORT_COLUMN = null;

    public CachingTypeLookupFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }
    
    /**
     * Uses nonUniqueKeys[0], the app_module_id column, and turns a null result into an empty array
     * so callers never receive null.
     */
    public CachingTypeLookup[] getByAppModuleId(
        String app_module_id) throws MetaLoadRuntimeException {
        CachingTypeLookup[] ans = (CachingTypeLookup[])
            getMetaFactory().getStorageManager().queryMeta(
                        TABLE_NAME,
                        nonUniqueKeys[0],
                        new Object[] { app_module_id });
        
        if(ans == null) return new CachingTypeLookup[0];
        else return ans;
    }

    /**
     * Both columns, the caching_type key as well as app_module_id, pass through getGUIDasString
     * and overwrite the caller's array slots in place.
     */
    public void convert(Object [] values) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[CACHING_TYPE] = DBConvert.getGUIDasString(values[CACHING_TYPE]);
    }
}
