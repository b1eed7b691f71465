/*
 * Holds the asu_session_var table's schema for the lazy metadata layer and runs its lookups.
 * AsuSessionVarBase reads the column and relation constants through the AsuSessionVarFactory
 * subclass to index its row and its parent and child caches. These numbers must therefore stay in
 * step with the array sizes set in its setup. Lookups pass TABLE_NAME, key columns and values to
 * the storage manager and cast the answer, and convert normalizes a raw row's values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuSessionVarFactoryBase extends BaseFactory {

   // initialize user-defined partial methods (no-op)
   public void init() {
   }


   public final static String TABLE_NAME = "asu_session_var";
   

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
   
   /**
    * Only i = 0 is valid; aks has one entry.
    */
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

   public boolean useWeakRefs() {
      return true;
   }

   // primary key accessor
   public AsuSessionVar getById(String key) {
      // The key value lines up with the single column in PRIMARY_KEY, asu_session_var_key.
      return (AsuSessionVar)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{key});
   }

   // alternate key accessor
   public AsuSessionVar getByAK(int index, Object[] opts) {
      // opts must follow the column order of aks[index]; for index 0 that is chain key, then
      // variable name, as getByAsuChainKeyAndAsuSessionVarName passes them.
      return (AsuSessionVar)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], opts);
   }

   // lookup by alternate key 0
   public AsuSessionVar getByAsuChainKeyAndAsuSessionVarName(String asu_chain_key, String asu_session_var_name) throws MetaLoadRuntimeException {
      return getByAK(0, new Object[] {asu_chain_key, asu_session_var_name});
   }

   public BaseMetaObject allocateEmpty() {
      return new AsuSessionVar();
   }
   
   public BaseMetaObject[] allocateEmptyArray(int len) {
      return new AsuSessionVar[len];
   }

   public AsuSessionVar[] getAll() {
      // No key columns or values are given, and unlike getByAsuChainKey a null answer is passed
      // back unchanged.
      return (AsuSessionVar[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public AsuSessionVar[] getByAsuChainKey(String asu_chain_key) throws MetaLoadRuntimeException {
      AsuSessionVar[] ans = (AsuSessionVar[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {asu_chain_key});
      // Turns a null answer into an empty array, so this method never returns null.
      if (ans == null) {
         return new AsuSessionVar[0];
      }
      return ans;
   }
   
   protected static Map colNameToIndex;
   static {
      colNameToIndex = new HashMap();
      // Positions 0 to 3 match the index constants below, and AsuSessionVarBase casts row[0],
      // row[2] and row[3] to String.
      colNameToIndex.put("asu_session_var_key", new Integer(0));
      colNameToIndex.put("asu_chain_key", new Integer(1));
      colNameToIndex.put("asu_session_var_name", new Integer(2));
      colNameToIndex.put("app_module_id", new Integer(3));
   }

   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   static {
      // These static blocks read compile-time constants, so referring to them before their
      // declarations is valid.
      parentNameToIndex = new HashMap();
      // The entry is {parentObjs slot 0, foreign key column 1, parent table};
      // AsuSessionVarBase.getAsuChainKey uses the same two constants to cache and fetch the chain.
      parentNameToIndex.put("asu_chain_key", new Object[]{ new Integer(AsuSessionVarFactoryBase.ASU_CHAIN_KEY_OBJ), new Integer(AsuSessionVarFactoryBase.ASU_CHAIN_KEY), "asu_chain" });
   }
   static {
      childNameToIndex = new HashMap();
      // Slots 0 to 4 index childObjs, which AsuSessionVarBase.setup allocates with exactly five
      // entries.
      childNameToIndex.put("asu_action_query_param_by_asu_session_var_key", new Integer(AsuSessionVarFactoryBase.ASU_ACTION_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY));
      childNameToIndex.put("asu_function_call_arg_by_asu_session_var_key", new Integer(AsuSessionVarFactoryBase.ASU_FUNCTION_CALL_ARG_BY_ASU_SESSION_VAR_KEY));
      childNameToIndex.put("asu_function_call_retval_by_asu_session_var_key", new Integer(AsuSessionVarFactoryBase.ASU_FUNCTION_CALL_RETVAL_BY_ASU_SESSION_VAR_KEY));
      childNameToIndex.put("asu_query_param_by_asu_session_var_key", new Integer(AsuSessionVarFactoryBase.ASU_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY));
      childNameToIndex.put("asu_question_binding_by_asu_session_var_key", new Integer(AsuSessionVarFactoryBase.ASU_QUESTION_BINDING_BY_ASU_SESSION_VAR_KEY));
   }

   public final static int ASU_SESSION_VAR_KEY = 0;
   public final static int ASU_CHAIN_KEY = 1;
   public final static int ASU_SESSION_VAR_NAME = 2;
   public final static int APP_MODULE_ID = 3;
   /**
    * Indexes parentObjs, which AsuSessionVarBase.setup sizes at 1, not the row.
    */
   public final static int ASU_CHAIN_KEY_OBJ = 0;

   public final static int ASU_ACTION_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY = 0;
   public final static int ASU_FUNCTION_CALL_ARG_BY_ASU_SESSION_VAR_KEY = 1;
   public final static int ASU_FUNCTION_CALL_RETVAL_BY_ASU_SESSION_VAR_KEY = 2;
   public final static int ASU_QUERY_PARAM_BY_ASU_SESSION_VAR_KEY = 3;
   public final static int ASU_QUESTION_BINDING_BY_ASU_SESSION_VAR_KEY = 4;

   public AsuSessionVarFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public final static String[] PRIMARY_KEY = new String[] { "asu_session_var_key"};
   public final static String[][] aks = new String[][] {{ "asu_chain_key", "asu_session_var_name"}};

   public final static String[][] nonUniqueKeys = new String[][] {{ "asu_chain_key"}};

   public final static String SORT_COLUMN = null;

   public void convert(Object[] oaIn) {

      // Each slot converts only its own value, so order is free: 0 and 1 become GUID strings and 2
      // and 3 strings, which the String casts in AsuSessionVarBase rely on.
      oaIn[3] = DBConvert.getString(oaIn[3]);
      oaIn[1] = DBConvert.getGUIDasString(oaIn[1]);
      oaIn[0] = DBConvert.getGUIDasString(oaIn[0]);
      oaIn[2] = DBConvert.getString(oaIn[2]);
   }
}
