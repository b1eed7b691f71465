/*
 * Describes the asu_question table to the lazy metadata layer and looks up its rows. Static maps
 * and constants tie column names to positions in a row array and relation names to cache slots.
 * They also list the primary, alternate and non-unique key columns, which BaseFactory reads
 * through the getters. Each lookup hands TABLE_NAME, key columns and values to the storage manager
 * from getMetaFactory and casts the answer.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuQuestionFactoryBase extends BaseFactory {

   // initialize user-defined partial methods (no-op)
   public void init() {
   }


   public final static String TABLE_NAME = "asu_question";
   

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
    * Only i = 0 is valid, since aks holds a single key; any other i throws
    * ArrayIndexOutOfBoundsException.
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

   /**
    * Always true here; generated objects check their relation caches for WeakReference entries and
    * unwrap them.
    */
   public boolean useWeakRefs() {
      return true;
   }

   // primary key accessor
   public AsuQuestion getById(String key) {
      // The key is wrapped in a one-element array lining up with the single column in PRIMARY_KEY.
      return (AsuQuestion)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{key});
   }

   // alternate key accessor
   public AsuQuestion getByAK(int index, Object[] opts) {
      // opts must list values in the column order of aks[index], and index 0 is the only one that
      // exists.
      return (AsuQuestion)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], opts);
   }

   // lookup by alternate key 0
   public AsuQuestion getByAsuNodeKeyAndAsuQuestionName(String asu_node_key, String asu_question_name) throws MetaLoadRuntimeException {
      return getByAK(0, new Object[] {asu_node_key, asu_question_name});
   }

   public BaseMetaObject allocateEmpty() {
      return new AsuQuestion();
   }
   
   public BaseMetaObject[] allocateEmptyArray(int len) {
      return new AsuQuestion[len];
   }

   public AsuQuestion[] getAll() {
      // No key columns or values are given, and unlike getByAsuNodeKey a null answer is returned
      // unchanged.
      return (AsuQuestion[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public AsuQuestion[] getByAsuNodeKey(String asu_node_key) throws MetaLoadRuntimeException {
      AsuQuestion[] ans = (AsuQuestion[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {asu_node_key});
      // A null answer becomes an empty array, so callers can loop without a null check.
      if (ans == null) {
         return new AsuQuestion[0];
      }
      return ans;
   }
   
   protected static Map colNameToIndex;
   static {
      colNameToIndex = new HashMap();
      // Each position must equal its index constant below, e.g. asu_node_key is 1 like
      // ASU_NODE_KEY.
      colNameToIndex.put("asu_question_key", new Integer(0));
      colNameToIndex.put("asu_node_key", new Integer(1));
      colNameToIndex.put("asu_question_name", new Integer(2));
      colNameToIndex.put("is_nullable", new Integer(3));
      colNameToIndex.put("dblog_enabled", new Integer(4));
      colNameToIndex.put("app_module_id", new Integer(5));
   }

   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   static {
      // The constants used here are compile-time constants, so reading them before their
      // declarations below is valid.
      parentNameToIndex = new HashMap();
      // The entry holds the parentObjs slot (0), the row column holding the foreign key (1) and
      // the parent table name.
      parentNameToIndex.put("asu_node_key", new Object[]{ new Integer(AsuQuestionFactoryBase.ASU_NODE_KEY_OBJ), new Integer(AsuQuestionFactoryBase.ASU_NODE_KEY), "asu_node" });
   }
   static {
      childNameToIndex = new HashMap();
      // Values are childObjs slots 0 to 3, taken from the constants below.
      childNameToIndex.put("asu_answer_choice_by_asu_question_key", new Integer(AsuQuestionFactoryBase.ASU_ANSWER_CHOICE_BY_ASU_QUESTION_KEY));
      childNameToIndex.put("asu_content_answer_form_by_asu_question_key", new Integer(AsuQuestionFactoryBase.ASU_CONTENT_ANSWER_FORM_BY_ASU_QUESTION_KEY));
      childNameToIndex.put("asu_default_answer_by_asu_question_key", new Integer(AsuQuestionFactoryBase.ASU_DEFAULT_ANSWER_BY_ASU_QUESTION_KEY));
      childNameToIndex.put("asu_question_binding_by_asu_question_key", new Integer(AsuQuestionFactoryBase.ASU_QUESTION_BINDING_BY_ASU_QUESTION_KEY));
   }

   public final static int ASU_QUESTION_KEY = 0;
   public final static int ASU_NODE_KEY = 1;
   public final static int ASU_QUESTION_NAME = 2;
   public final static int IS_NULLABLE = 3;
   public final static int DBLOG_ENABLED = 4;
   public final static int APP_MODULE_ID = 5;
   public final static int ASU_NODE_KEY_OBJ = 0;

   public final static int ASU_ANSWER_CHOICE_BY_ASU_QUESTION_KEY = 0;
   public final static int ASU_CONTENT_ANSWER_FORM_BY_ASU_QUESTION_KEY = 1;
   public final static int ASU_DEFAULT_ANSWER_BY_ASU_QUESTION_KEY = 2;
   public final static int ASU_QUESTION_BINDING_BY_ASU_QUESTION_KEY = 3;

   public AsuQuestionFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public final static String[] PRIMARY_KEY = new String[] { "asu_question_key"};
   public final static String[][] aks = new String[][] {{ "asu_node_key", "asu_question_name"}};

   public final static String[][] nonUniqueKeys = new String[][] {{ "asu_node_key"}};

   public final static String SORT_COLUMN = null;

   public void convert(Object[] oaIn) {

      // Each slot is converted only from its own raw value, so call order does not matter: 0 and 1
      // become GUID strings, 2 and 5 strings, and 3 and 4 booleans, matching the column constants.
      oaIn[5] = DBConvert.getString(oaIn[5]);
      oaIn[1] = DBConvert.getGUIDasString(oaIn[1]);
      oaIn[0] = DBConvert.getGUIDasString(oaIn[0]);
      oaIn[2] = DBConvert.getString(oaIn[2]);
      oaIn[4] = DBConvert.getBoolean(oaIn[4]);
      oaIn[3] = DBConvert.getBoolean(oaIn[3]);
   }
}
