/*
 * Describes the user_pref_tmpl table to the shared factory layer and turns lookups into queries on
 * it. The static maps and key arrays give the column positions, the parent links, the primary key,
 * one alternate key and two non-unique keys. Every lookup method passes TABLE_NAME, one of these
 * column lists and the values to the storage manager's queryMeta, then casts the answer. convert
 * normalizes a raw row in place, and allocateEmpty and allocateEmptyArray supply the UserPrefTmpl
 * instances and arrays that results are built into.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class UserPrefTmplFactoryBase extends BaseFactory
{
   public static final String TABLE_NAME="user_pref_tmpl";

   /**
    * Goes through alternate key 0, whose single column is user_pref_tmpl_name, so the name is
    * passed as a one-element value array.
    */
   public UserPrefTmpl getByUserPrefTmplName(String user_pref_tmpl_name) throws MetaLoadRuntimeException
   {
        return getByAK(0, new Object[] {user_pref_tmpl_name});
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
    * Maps each column name to its position in a row array, using the index constants below; the
    * static block fills it once when the class loads, and every instance shares it.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   static {
      // The index constants are declared further down, but as compile-time constants they can
      // already be used here.
      colNameToIndex.put("user_pref_tmpl_id", new Integer(UserPrefTmplFactoryBase.USER_PREF_TMPL_ID));
      colNameToIndex.put("property_value_type_id", new Integer(UserPrefTmplFactoryBase.PROPERTY_VALUE_TYPE_ID));
      colNameToIndex.put("app_module_id", new Integer(UserPrefTmplFactoryBase.APP_MODULE_ID));
      colNameToIndex.put("user_pref_tmpl_name", new Integer(UserPrefTmplFactoryBase.USER_PREF_TMPL_NAME));
      colNameToIndex.put("default_value_str", new Integer(UserPrefTmplFactoryBase.DEFAULT_VALUE_STR));
      colNameToIndex.put("system_managed_flag", new Integer(UserPrefTmplFactoryBase.SYSTEM_MANAGED_FLAG));
      colNameToIndex.put("user_editable_flag", new Integer(UserPrefTmplFactoryBase.USER_EDITABLE_FLAG));


      parentNameToIndex = new HashMap();
      // Each parent entry holds the parent's slot in parentObjs, the foreign-key column index and
      // the parent table name; for example, app_module_id maps to {1, 2, app_module}.
      parentNameToIndex.put("property_value_type_id", new Object[] {new Integer(UserPrefTmplFactoryBase.PROPERTY_VALUE_TYPE_OBJ), new Integer(UserPrefTmplFactoryBase.PROPERTY_VALUE_TYPE_ID), "property_value_type"}); 
      parentNameToIndex.put("app_module_id", new Object[] {new Integer(UserPrefTmplFactoryBase.APP_MODULE_OBJ), new Integer(UserPrefTmplFactoryBase.APP_MODULE_ID), "app_module"}); 


      // Left empty because no child collections are reached from this table.
      childNameToIndex = new HashMap();

   }

   public final static int USER_PREF_TMPL_ID=0;
   public final static int PROPERTY_VALUE_TYPE_ID=1;
   public final static int APP_MODULE_ID=2;
   public final static int USER_PREF_TMPL_NAME=3;
   public final static int DEFAULT_VALUE_STR=4;
   public final static int SYSTEM_MANAGED_FLAG=5;
   public final static int USER_EDITABLE_FLAG=6;

   /**
    * Slot numbers in a loaded object's parentObjs, separate from the column indexes above.
    */
   public final static int PROPERTY_VALUE_TYPE_OBJ=0;
   public final static int APP_MODULE_OBJ=1;
   public static final String[] PRIMARY_KEY= {"user_pref_tmpl_id"};
   public static final String[][] aks = { {"user_pref_tmpl_name"},  };
   /**
    * Position in this array decides the lookup: entry 0 serves getByAppModuleId and entry 1 serves
    * getByPropertyValueTypeId, so reordering the entries changes which column each method queries.
    */
   public static final String[][] nonUniqueKeys = {{"app_module_id"},  {"property_value_type_id"},};
   public static final String SORT_COLUMN= null;

	public boolean useWeakRefs() {
		return true;
	}

   public UserPrefTmpl getById(String id) 
   {
      return (UserPrefTmpl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
   }

   /**
    * akID indexes aks, so any value other than 0 throws ArrayIndexOutOfBoundsException; values
    * must line up with that key's columns.
    */
   public UserPrefTmpl getByAK(int akID, Object[] values) 
   {
      return (UserPrefTmpl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }

   public UserPrefTmplFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public BaseMetaObject allocateEmpty() 
   {
      return new UserPrefTmpl();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) 
   {
      return new UserPrefTmpl[num];
   }

   public com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl[] getAll() 
   {
      return (UserPrefTmpl[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }
   

   public void init() {
   }

    public UserPrefTmpl[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
       UserPrefTmpl[] ans = (UserPrefTmpl[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
                      new Object[] {app_module_id});
       // A null query result becomes an empty array, so callers can loop without a null check.
       if (ans == null) {
           return new UserPrefTmpl[0];
       }
       return ans;
    }
    public UserPrefTmpl[] getByPropertyValueTypeId(String property_value_type_id) throws MetaLoadRuntimeException {
       UserPrefTmpl[] ans = (UserPrefTmpl[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
                      new Object[] {property_value_type_id});
       if (ans == null) {
           return new UserPrefTmpl[0];
       }
       return ans;
    }

   /**
    * Each column is replaced at its own index, so the order of the calls does not matter. values
    * needs at least seven entries, since USER_EDITABLE_FLAG is index 6. The three id columns
    * become GUID strings, the two flags become Booleans, and the name and default value become
    * Strings.
    */
   public void convert(Object[] values) {
        values[APP_MODULE_ID]= DBConvert.getGUIDasString(values[APP_MODULE_ID]);
        values[DEFAULT_VALUE_STR]= DBConvert.getString(values[DEFAULT_VALUE_STR]);
        values[PROPERTY_VALUE_TYPE_ID]= DBConvert.getGUIDasString(values[PROPERTY_VALUE_TYPE_ID]);
        values[SYSTEM_MANAGED_FLAG]= DBConvert.getBoolean(values[SYSTEM_MANAGED_FLAG]);
        values[USER_EDITABLE_FLAG]= DBConvert.getBoolean(values[USER_EDITABLE_FLAG]);
        values[USER_PREF_TMPL_ID]= DBConvert.getGUIDasString(values[USER_PREF_TMPL_ID]);
        values[USER_PREF_TMPL_NAME]= DBConvert.getString(values[USER_PREF_TMPL_NAME]);
   }
}
