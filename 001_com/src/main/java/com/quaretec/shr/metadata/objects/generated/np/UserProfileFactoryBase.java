/*
 * Describes the user_profile table to the shared factory layer and turns lookups into
 * storage-manager queries. Static maps give each column's row position, the single parent link to
 * app_module and the two child collections reached from a profile. Key arrays name the primary
 * key, the user_profile_name alternate key and the app_module_id non-unique key. Each lookup
 * passes TABLE_NAME, one of these column lists and the values to queryMeta and casts the answer.
 * convert normalizes a raw row in place before it becomes a UserProfile.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class UserProfileFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME="user_profile";

   /**
    * Uses alternate key 0, the user_profile_name column, with the name as the only value.
    */
   public UserProfile getByUserProfileName(String user_profile_name) throws MetaLoadRuntimeException
   {
        return getByAK(0, new Object[] {user_profile_name});
   }
   public String getTableName() {
      return TABLE_NAME;
   }
   public Map getColNameToIndex() {return colNameToIndex;} 
   public Map getChildNameToIndex() {return childNameToIndex;}
   public Map getParentNameToIndex() {return parentNameToIndex;} 
   public String[] getPK() {return PRIMARY_KEY;}
   public String[] getAK(int i) {return aks[i];}
   public String[][] getAKs() {return aks;} 
   public String[] getNonUniqueKey(int i)   {return nonUniqueKeys[i];} 
   public String[][] getNonUniqueKeys() {return nonUniqueKeys;}
   public String getSortColumn() {return SORT_COLUMN;}

   /**
    * Maps column names to row indexes; UserProfileBase reads rows at these same positions (for
    * example masked_attributes at row[3]), so the two must change together.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   static {
      colNameToIndex.put("user_profile_id", new Integer(UserProfileFactoryBase.USER_PROFILE_ID));
      colNameToIndex.put("user_profile_name", new Integer(UserProfileFactoryBase.USER_PROFILE_NAME));
      colNameToIndex.put("app_module_id", new Integer(UserProfileFactoryBase.APP_MODULE_ID));
      colNameToIndex.put("masked_attributes", new Integer(UserProfileFactoryBase.MASKED_ATTRIBUTES));
      colNameToIndex.put("system_profile_flag", new Integer(UserProfileFactoryBase.SYSTEM_PROFILE_FLAG));


      parentNameToIndex = new HashMap();
      // The entry is {parent slot 0, column 2, app_module}: the parent object lives in
      // parentObjs[0] and its key in row[2].
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(UserProfileFactoryBase.APP_MODULE_OBJ), new Integer(UserProfileFactoryBase.APP_MODULE_ID), "app_module"}); 


      childNameToIndex = new HashMap();
      // Child names map to childObjs slots, 0 for permission profile mappings and 1 for profile
      // role mappings, matching the two-slot array that UserProfileBase.setup creates.
      childNameToIndex.put("permission_profile_mapping_by_user_profile_id", new Integer(UserProfileFactoryBase.PERMISSION_PROFILE_MAPPING_BY_USER_PROFILE_ID)); 
      childNameToIndex.put("profile_role_mapping_by_user_profile_id", new Integer(UserProfileFactoryBase.PROFILE_ROLE_MAPPING_BY_USER_PROFILE_ID)); 

   }

   public final static int USER_PROFILE_ID=0;
   public final static int USER_PROFILE_NAME=1;
   public final static int APP_MODULE_ID=2;
   public final static int MASKED_ATTRIBUTES=3;
   public final static int SYSTEM_PROFILE_FLAG=4;

   public final static int APP_MODULE_OBJ=0;
   /**
    * Child slot numbers start again at 0 because they index childObjs, not the row.
    */
   public final static int PERMISSION_PROFILE_MAPPING_BY_USER_PROFILE_ID=0;
   public final static int PROFILE_ROLE_MAPPING_BY_USER_PROFILE_ID=1;
   public static final String[] PRIMARY_KEY= {"user_profile_id"};
   public static final String[][] aks = { {"user_profile_name"},  };
   public static final String[][] nonUniqueKeys = {{"app_module_id"},};
   public static final String SORT_COLUMN= null;

	public boolean useWeakRefs() {
		return true;
	}

   public UserProfile getById(String id) 
   {
      return (UserProfile)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   /**
    * Only akID 0 exists; any other value throws ArrayIndexOutOfBoundsException.
    */
   public UserProfile getByAK(int akID, Object[] values) 
   {
      return (UserProfile)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   public UserProfileFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public BaseMetaObject allocateEmpty() 
   {
      return new UserProfile();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) 
   {
      return new UserProfile[num];
   }

   public com.quaretec.shr.metadata.objects.generated.np.UserProfile[] getAll() 
   {
      return (UserProfile[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }
   

   public void init() {
   }

    public UserProfile[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
       UserProfile[] ans = (UserProfile[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
                      new Object[] {app_module_id});
       // Turns a null result into an empty array, so callers can iterate directly.
       if (ans == null) {
           return new UserProfile[0];
       }
       return ans;
    }

   /**
    * values needs at least five entries. masked_attributes becomes an Integer, which the
    * profile-type checks in UserProfile compare against 0 and 1.
    */
   public void convert(Object[] values) {
        values[APP_MODULE_ID]= DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[MASKED_ATTRIBUTES]= DBConvert.getInteger(values[MASKED_ATTRIBUTES]);
        values[SYSTEM_PROFILE_FLAG]= DBConvert.getBoolean(values[SYSTEM_PROFILE_FLAG]);
        values[USER_PROFILE_ID]= DBConvert.getGUIDasString(values[USER_PROFILE_ID]);
        values[USER_PROFILE_NAME]= DBConvert.getString(values[USER_PROFILE_NAME]);
   }
}
