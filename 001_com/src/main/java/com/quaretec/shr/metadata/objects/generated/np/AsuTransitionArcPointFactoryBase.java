/*
 * Describes the asu_transition_arc_point table to the lazy metadata layer through column and
 * relation index constants, key definitions and row conversion. Its lookups hand TABLE_NAME, key
 * columns and values to the storage manager from getMetaFactory. Unlike the other tables here it
 * declares no alternate keys and no child relations, so its one relation is the parent transition
 * reached through asu_transition_key.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuTransitionArcPointFactoryBase extends BaseFactory {

   // initialize user-defined partial methods (no-op)
   public void init() {
   }


   public final static String TABLE_NAME = "asu_transition_arc_point";
   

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
    * aks is empty, so any i throws ArrayIndexOutOfBoundsException.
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
   public AsuTransitionArcPoint getById(String key) {
      return (AsuTransitionArcPoint)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{key});
   }

   // alternate key accessor
   public AsuTransitionArcPoint getByAK(int index, Object[] opts) {
      // With no alternate keys declared, every index fails on aks[index] before the storage
      // manager is called.
      return (AsuTransitionArcPoint)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[index], opts);
   }

   public BaseMetaObject allocateEmpty() {
      return new AsuTransitionArcPoint();
   }
   
   public BaseMetaObject[] allocateEmptyArray(int len) {
      return new AsuTransitionArcPoint[len];
   }

   public AsuTransitionArcPoint[] getAll() {
      // A null answer from the storage manager is returned unchanged here.
      return (AsuTransitionArcPoint[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   public AsuTransitionArcPoint[] getByAsuTransitionKey(String asu_transition_key) throws MetaLoadRuntimeException {
      AsuTransitionArcPoint[] ans = (AsuTransitionArcPoint[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {asu_transition_key});
      // A null answer becomes an empty array, so callers can loop without a null check.
      if (ans == null) {
         return new AsuTransitionArcPoint[0];
      }
      return ans;
   }
   
   protected static Map colNameToIndex;
   static {
      colNameToIndex = new HashMap();
      // Positions must match the index constants below, e.g. point_x is 3 like POINT_X.
      colNameToIndex.put("asu_transition_arc_point_key", new Integer(0));
      colNameToIndex.put("asu_transition_key", new Integer(1));
      colNameToIndex.put("listorder", new Integer(2));
      colNameToIndex.put("point_x", new Integer(3));
      colNameToIndex.put("point_y", new Integer(4));
      colNameToIndex.put("app_module_id", new Integer(5));
   }

   protected static Map childNameToIndex;
   protected static Map parentNameToIndex;
   static {
      parentNameToIndex = new HashMap();
      // Holds {parentObjs slot 0, foreign key column 1, table asu_transition};
      // AsuTransitionArcPointBase.getAsuTransitionKey uses the same constants.
      parentNameToIndex.put("asu_transition_key", new Object[]{ new Integer(AsuTransitionArcPointFactoryBase.ASU_TRANSITION_KEY_OBJ), new Integer(AsuTransitionArcPointFactoryBase.ASU_TRANSITION_KEY), "asu_transition" });
   }
   static {
      // Left empty because the table has no child relations; getChildNameToIndex still returns a
      // non-null map.
      childNameToIndex = new HashMap();
   }

   public final static int ASU_TRANSITION_ARC_POINT_KEY = 0;
   public final static int ASU_TRANSITION_KEY = 1;
   public final static int LISTORDER = 2;
   public final static int POINT_X = 3;
   public final static int POINT_Y = 4;
   public final static int APP_MODULE_ID = 5;
   /**
    * Slot in parentObjs, distinct from the row column ASU_TRANSITION_KEY (1).
    */
   public final static int ASU_TRANSITION_KEY_OBJ = 0;

   public AsuTransitionArcPointFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   public final static String[] PRIMARY_KEY = new String[] { "asu_transition_arc_point_key"};
   /**
    * Empty, so getAKs returns a zero-length array and no getByAK index is usable.
    */
   public final static String[][] aks = new String[][] {
};

   public final static String[][] nonUniqueKeys = new String[][] {{ "asu_transition_key"}};

   public final static String SORT_COLUMN = null;

   public void convert(Object[] oaIn) {

      oaIn[5] = DBConvert.getString(oaIn[5]);
      oaIn[0] = DBConvert.getGUIDasString(oaIn[0]);
      oaIn[1] = DBConvert.getGUIDasString(oaIn[1]);
      // Slots 2 to 4 become Integers, which the Integer casts in AsuTransitionArcPointBase for
      // list order and point coordinates rely on; 0 and 1 become GUID strings and 5 a string.
      oaIn[2] = DBConvert.getInteger(oaIn[2]);
      oaIn[3] = DBConvert.getInteger(oaIn[3]);
      oaIn[4] = DBConvert.getInteger(oaIn[4]);
   }
}
