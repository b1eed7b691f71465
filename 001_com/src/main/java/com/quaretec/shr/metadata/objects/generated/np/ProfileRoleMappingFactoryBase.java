/*
 * Describes the profile_role_mapping table to the lazy metadata layer: four id columns, three
 * parent links and no child links. Static tables, fixed at class load, give each column and parent
 * link its index. Every lookup passes a column list and matching values to the MetaFactory's
 * storage manager and casts the result to ProfileRoleMapping. List lookups turn a null answer into
 * an empty array, and convert normalizes a raw row in place by column index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.util.HashMap;
import java.util.Map;

public class ProfileRoleMappingFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
   public static final String TABLE_NAME = "profile_role_mapping";

      /**
       * This map must be created here, above the static block that fills it, because static
       * initializers run in textual order.
       */
      protected static Map colNameToIndex = new HashMap();

   /**
    * The value order follows aks[0]: role id first, then profile id.
    */
   public  ProfileRoleMapping getByUserRoleIdAndUserProfileId(String user_role_id, String user_profile_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      return getByAK(0,new Object[] {user_role_id,user_profile_id});
   }

   public String getTableName() {
      return "profile_role_mapping";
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

   public String getSortColumn() {
      return SORT_COLUMN;
   }

   public Map getColNameToIndex() {
      return colNameToIndex;
   }

      protected static Map childNameToIndex;
   public Map getChildNameToIndex() {
      return childNameToIndex;
   }

      protected static Map parentNameToIndex;
   public Map getParentNameToIndex() {
      return parentNameToIndex;
   }

   static {
         colNameToIndex.put("profile_role_mapping_id", new Integer(0));
         colNameToIndex.put("user_role_id" , new Integer(1));
         colNameToIndex.put("user_profile_id", new Integer(2));
         colNameToIndex.put("app_module_id" , new Integer(3));
         parentNameToIndex = new HashMap();
         // Each entry is {parent slot, key column, table}. For example, user_profile_id gives {0,
         // 2, "user_profile"}, the slot and column that ProfileRoleMappingBase.getUserProfile
         // reads.
         parentNameToIndex.put("user_profile_id", new Object[] {new Integer(0), new Integer(2), "user_profile"});
         parentNameToIndex.put("app_module_id", new Object[] {new Integer(1), new Integer(3), "app_module"});
         parentNameToIndex.put("user_role_id", new Object[] {new Integer(2), new Integer(1), "user_role"});
         // Left empty: no child relation is registered for this table.
         childNameToIndex = new HashMap();
   }
   public static final int PROFILE_ROLE_MAPPING_ID = 0;
   public static final int USER_ROLE_ID = 1;
   public static final int USER_PROFILE_ID = 2;
   public static final int APP_MODULE_ID = 3;

   /**
    * Parent slot indexes shared with ProfileRoleMappingBase, which reads parentObjs[0], [1] and
    * [2] in getUserProfile, getAppModule and getUserRole.
    */
   public static final int USER_PROFILE_OBJ = 0;
   public static final int APP_MODULE_OBJ = 1;
   public static final int USER_ROLE_OBJ = 2;

   public static final String[] PRIMARY_KEY = new String[] {"profile_role_mapping_id"};

   /**
    * The single alternate key; getByAK with any akID other than 0 throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final String[][] aks = {
      new String[] {"user_role_id","user_profile_id"}
   };

      /**
       * The list lookups below address these entries by position: 0 is app module, 1 is user
       * profile and 2 is user role. Reordering the array changes which column each lookup
       * searches.
       */
      public static final String[][] nonUniqueKeys = {
      new String[] {"app_module_id"},new String[] {"user_profile_id"},new String[] {"user_role_id"}
   };

      public static final String SORT_COLUMN = null;

   public ProfileRoleMappingFactoryBase(
      MetaFactory metaFactory
   ) {
      super(metaFactory);
   }

   public boolean useWeakRefs() {
      return true;
   }


   public ProfileRoleMapping getById(String id) {
      return (ProfileRoleMapping) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", PRIMARY_KEY, new Object[] {id}));
   }

   public ProfileRoleMapping getByAK(int akID, Object[] values) {
      return (ProfileRoleMapping) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", aks[akID], values));
   }

   public BaseMetaObject allocateEmpty() {
      return new ProfileRoleMapping();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new ProfileRoleMapping[num];
   }

   public ProfileRoleMapping[] getAll() {
      // The null key columns and null values are passed straight through. The result is returned
      // without the null-to-empty step that the list lookups apply.
      return (ProfileRoleMapping[]) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", null, null));
   }

      public void init() {
   }

         public  ProfileRoleMapping[] getByAppModuleId(String app_module_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProfileRoleMapping[] ans = (ProfileRoleMapping[]) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", nonUniqueKeys[0], new Object[] {app_module_id}));
      // Replaces a null answer with a zero-length array, so callers can loop without a check.
      if (ans == null)
         return new ProfileRoleMapping[0];
      return ans;
   }

      public  ProfileRoleMapping[] getByUserProfileId(String user_profile_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProfileRoleMapping[] ans = (ProfileRoleMapping[]) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", nonUniqueKeys[1], new Object[] {user_profile_id}));
      if (ans == null)
         return new ProfileRoleMapping[0];
      return ans;
   }

      public  ProfileRoleMapping[] getByUserRoleId(String user_role_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProfileRoleMapping[] ans = (ProfileRoleMapping[]) (getMetaFactory().getStorageManager().queryMeta("profile_role_mapping", nonUniqueKeys[2], new Object[] {user_role_id}));
      if (ans == null)
         return new ProfileRoleMapping[0];
      return ans;
   }

   /**
    * All four columns are ids and go through getGUIDasString in place; ProfileRoleMappingBase
    * later reads each one with a (String) cast.
    */
   public void convert(Object [] values) {
      values[3] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[3]);
      values[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]);
      values[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[2]);
      values[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[1]);
   }

}
