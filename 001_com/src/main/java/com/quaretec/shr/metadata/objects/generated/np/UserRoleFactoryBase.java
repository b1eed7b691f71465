/*
 * Maps the user_role table onto UserRole objects: static tables describe its columns, key columns
 * and parent and child links, and each query method passes key column names with the caller's
 * values to the storage manager's queryMeta. The indexes in colNameToIndex are the row slots that
 * convert normalises in place. The constants, the maps, the key arrays and convert must therefore
 * change together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class UserRoleFactoryBase extends BaseFactory {
    public static final String TABLE_NAME = "user_role";

    /**
     * If your unique key only has one column, you can use this method
     * to get it's value.
     */
    public UserRole getByUserRoleName(String user_role_name) throws MetaLoadRuntimeException {
     // Alternate key 0 holds only user_role_name, so the name is sent as a one-element value
     // array.
     return getByAK(0, new Object[]{user_role_name});
    }

    /**
     * If your unique key only has one column, you can use this method
     * to get it's value.
     */
    public UserRole getByUserRoleListorder(Integer user_role_listorder) throws MetaLoadRuntimeException {
     // Alternate key 1 holds only user_role_listorder; the Integer goes into the value array as
     // given, null included.
     return getByAK(1, new Object[]{user_role_listorder});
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

    public String[] getAK(int i) {
        return aks[i];
    }

    public String[][] getAKs() {
        return aks;
    }

    public String[] getNonUniqueKey(int i) {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys() {
        return nonUniqueKeys;
    }

   public boolean useWeakRefs() {
     return true;
   }

    public String getSortColumn() {
     return SORT_COLUMN;
    }

    /**
     * Filled once by the static initialiser below and shared by every instance; the getters hand
     * out these same maps, so a change through one is seen by all.
     */
    protected static Map colNameToIndex;
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

    public static final int USER_ROLE_ID = 0;
    public static final int USER_ROLE_NAME = 1;
    public static final int USER_ROLE_LISTORDER = 2;
    public static final int SSO_ROLE_NAME = 3;
    public static final int APP_MODULE_ID = 4;
    public static final int MASKED_ATTRIBUTES = 5;
    public static final int SYSTEM_PROFILE_FLAG = 6;

    /**
     * This is a slot in a UserRole's parent objects, not a row column; it can share the value 0
     * with the child constant because parent and child slots are counted separately.
     */
    public static final int APP_MODULE_OBJ = 0;
    public static final int PROFILE_ROLE_MAPPING_BY_USER_ROLE_ID = 0;

    static {
     colNameToIndex = new HashMap();
     colNameToIndex.put("user_role_id", new Integer(USER_ROLE_ID));
     colNameToIndex.put("user_role_name", new Integer(USER_ROLE_NAME));
     colNameToIndex.put("user_role_listorder", new Integer(USER_ROLE_LISTORDER));
     colNameToIndex.put("sso_role_name", new Integer(SSO_ROLE_NAME));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
     colNameToIndex.put("masked_attributes", new Integer(MASKED_ATTRIBUTES));
     colNameToIndex.put("system_profile_flag", new Integer(SYSTEM_PROFILE_FLAG));
     parentNameToIndex = new HashMap();
     // Parent entries are {parent slot, foreign key column, parent table}: here slot 0 holds the
     // app_module row found through column 4.
     parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
     childNameToIndex = new HashMap();
     childNameToIndex.put("profile_role_mapping_by_user_role_id", new Integer(PROFILE_ROLE_MAPPING_BY_USER_ROLE_ID));
    }

    public static final String[] PRIMARY_KEY = new String[]{"user_role_id"};
    /**
     * Alternate keys are chosen by position: getByAK(0, ...) queries user_role_name and getByAK(1,
     * ...) queries user_role_listorder, and any other akID throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = new String[][]{
     new String[]{"user_role_name"},
     new String[]{"user_role_listorder"}
    };
    public static final String[][] nonUniqueKeys = new String[][]{
     new String[]{"app_module_id"}
    };

    public static final String SORT_COLUMN = null;

   public UserRoleFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
   }

   /**
    * Queries on the single primary key column with the id as its one value; a null from queryMeta
    * is returned as null through the cast.
    */
   public UserRole getById(String id) {
    return (UserRole)
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, PRIMARY_KEY, new Object[]{id});
   }

    public UserRole getByAK(int akID, Object[] values) {
     return (UserRole)
       getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, aks[akID], values);
    }

    public BaseMetaObject allocateEmpty() {
     return new UserRole();
    }

    public BaseMetaObject[] allocateEmptyArray(int numElms) {
     return new UserRole[numElms];
    }

    /**
     * Null key columns and null values ask queryMeta for the whole table; unlike getByAppModuleId,
     * a null answer is not replaced.
     */
    public UserRole[] getAll() {
     return (UserRole[]) getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, null, null);
    }

    public void init() {
    }

    public UserRole[] getByAppModuleId(String app_module_id)
              throws MetaLoadRuntimeException {
     UserRole[] ans = (UserRole[])
      getMetaFactory().getStorageManager().queryMeta(
       TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
     // A null answer becomes a zero-length array, so callers can loop over the result without a
     // null check.
     if (ans == null)
      return new UserRole[0];
     return ans;
    }

    /**
     * Normalises a raw row in place: id (0) and app_module_id (4) become GUID strings, listorder
     * (2) and masked_attributes (5) become Integers, the names (1, 3) become Strings and
     * system_profile_flag (6) becomes a Boolean. Each line touches its own slot, so the order does
     * not matter, but the row needs at least seven elements.
     */
    public void convert(Object[] row) {
     row[4] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[4]);
     row[5] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(row[5]);
     row[3] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[3]);
     row[6] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(row[6]);
     row[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[0]);
     row[2] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(row[2]);
     row[1] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[1]);
    }
}
