/*
 * Describes the user_permission table to the lazy metadata layer and fetches its rows as
 * UserPermission objects through the meta factory's storage manager. Static maps give column
 * positions, the single parent link to app_module, and four child collections keyed by this row's
 * id. UserPermissionBase relies on the slot constants and map sizes here to build and index its
 * caches. convert normalises raw row values in place before they are used.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class UserPermissionFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "user_permission";

    /**
     * Both lookups go through getByAK, with the column chosen by index into aks: 0 for the name, 1
     * for the list order.
     */
    public UserPermission getByUserPermissionName (String user_permission_name) throws MetaLoadRuntimeException {
    	return getByAK (0, new Object[] {user_permission_name});
    }
    public UserPermission getByUserPermissionListorder (Integer user_permission_listorder) throws MetaLoadRuntimeException {
    	return getByAK (1, new Object[] {user_permission_listorder});
    }

    public String getTableName () {
        return TABLE_NAME;
    }

    public Map getColNameToIndex () {
        return colNameToIndex;
    }

    public Map getChildNameToIndex () {
        return childNameToIndex;
    }

    public Map getParentNameToIndex () {
        return parentNameToIndex;
    }

    public String[] getPK () {
        return PRIMARY_KEY;
    }

    public String[] getAK (int i) {
        return aks [i];
    }

    public String[][] getAKs () {
        return aks;
    }

    public String[] getNonUniqueKey (int i) {
        return nonUniqueKeys [i];
    }

    public String[][] getNonUniqueKeys () {
        return nonUniqueKeys;
    }

    public String getSortColumn () {
        return SORT_COLUMN;
    }

    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    
    
    
    /**
     * Row positions. convert and the accessors in UserPermissionBase index by these, so they must
     * match colNameToIndex.
     */
    public static final int USER_PERMISSION_ID = 0;
    public static final int USER_PERMISSION_NAME = 1;
    public static final int USER_PERMISSION_LISTORDER = 2;
    public static final int APP_MODULE_ID = 3;
    
    public static final int APP_MODULE_OBJ = 0;
    

    /**
     * Child slot indices used by UserPermissionBase's collection getters. Their count sets the
     * size of its childObjs array via childNameToIndex.
     */
    public static final int APP_OBJECT_PERMISSION_BY_USER_PERMISSION_ID = 0;
    public static final int BIO_ROW_PERMISSIONS_BY_USER_PERMISSION_ID = 1;
    public static final int OBJECT_TYPE_USER_PERMISSION_BY_USER_PERMISSION_ID = 2;
    public static final int PERMISSION_PROFILE_MAPPING_BY_USER_PERMISSION_ID = 3;
    
    public static final String[] PRIMARY_KEY = {"user_permission_id"};
    public static final String[][] aks = { {"user_permission_name"}, {"user_permission_listorder"} };
    public static final String[][] nonUniqueKeys = { {"app_module_id"} };
    
    public static final String SORT_COLUMN = null;

    static {
        colNameToIndex.put ("user_permission_id", new Integer(0));
        colNameToIndex.put ("user_permission_name", new Integer(1));
        colNameToIndex.put ("user_permission_listorder", new Integer(2));
        colNameToIndex.put ("app_module_id", new Integer(3));

        parentNameToIndex = new HashMap();
        
            // Triple of {parent cache slot APP_MODULE_OBJ, row column APP_MODULE_ID, parent
            // table}. It is the only entry, so parentObjs has length 1.
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
        

        childNameToIndex = new HashMap();
        
        
            // Values repeat the child slot constants above. Keys combine the child table name with
            // the linking column.
            childNameToIndex.put("app_object_permission_by_user_permission_id", new Integer(0));
            
            childNameToIndex.put("bio_row_permissions_by_user_permission_id", new Integer(1));
            
            childNameToIndex.put("object_type_user_permission_by_user_permission_id", new Integer(2));
            
            childNameToIndex.put("permission_profile_mapping_by_user_permission_id", new Integer(3));
            
    }

    public UserPermissionFactoryBase (MetaFactory metaFactory) {
        super (metaFactory);
    }

    public boolean useWeakRefs () {
        return true;
    }

    public UserPermission getById (String id) {
        return (UserPermission) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, PRIMARY_KEY, new Object[] {id});
    }

    /**
     * values must hold one entry per column of aks[akID], in order. An akID outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public UserPermission getByAK (int akID, Object[] values) {
        return (UserPermission) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty () {
        return new UserPermission ();
    }

    public BaseMetaObject[] allocateEmptyArray (int num) {
        return new UserPermission [num];
    }

    public UserPermission[] getAll () {
        return (UserPermission[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, null, null);
    }

    public void init () {}

    public UserPermission[] getByAppModuleId (String app_module_id) throws MetaLoadRuntimeException {
    	// A null result from the storage manager becomes an empty array, so callers never receive
    	// null from this lookup.
    	UserPermission[] ans = (UserPermission[]) getMetaFactory ().getStorageManager ().queryMeta (TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
        if (ans == null) {
            return new UserPermission [0];
        }
        return ans;
    }
    
    /**
     * Rewrites values in place. The array needs at least four slots ordered as the column
     * constants: id and app module through getGUIDasString, list order through getInteger, name
     * through getString.
     */
    public void convert (Object values[]) {
        values[APP_MODULE_ID] = DBConvert.getGUIDasString (values[APP_MODULE_ID]);
        values[USER_PERMISSION_ID] = DBConvert.getGUIDasString (values[USER_PERMISSION_ID]);
        values[USER_PERMISSION_LISTORDER] = DBConvert.getInteger (values[USER_PERMISSION_LISTORDER]);
        values[USER_PERMISSION_NAME] = DBConvert.getString (values[USER_PERMISSION_NAME]);
    }
}
