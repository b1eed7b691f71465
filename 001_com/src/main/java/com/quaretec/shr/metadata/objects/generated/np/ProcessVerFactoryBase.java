/*
 * Describes the process_ver table to the lazy metadata layer and loads its rows as ProcessVer
 * objects. Static maps and arrays, filled once per class, give each column, parent link and child
 * link a fixed index, and the int constants repeat those indexes for callers. Each lookup builds a
 * column list (the primary key, the one alternate key or one non-unique key) plus matching values,
 * hands both to the storage manager of the owning MetaFactory, and casts the answer. convert
 * rewrites a raw value array in place, using the same column positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.util.HashMap;
import java.util.Map;

public class ProcessVerFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory {
   public static final String TABLE_NAME = "process_ver";

      /**
       * The static block below fills this map. Java runs static initializers in textual order, so
       * the map must be created here, above that block, or its put calls would throw
       * NullPointerException. getColNameToIndex hands out this one shared map, not a copy.
       */
      protected static Map colNameToIndex = new HashMap();

   /**
    * The values must follow the column order of aks[0], version first and process_id second.
    * Swapping them would search each column with the other's value.
    */
   public  ProcessVer getByVersionAndProcessId(Integer version, String process_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      return getByAK(0,new Object[] {version,process_id});
   }

   public String getTableName() {
      return "process_ver";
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
         colNameToIndex.put("process_ver_id", new Integer(0));
         colNameToIndex.put("duration_unit" , new Integer(1));
         colNameToIndex.put("process_id", new Integer(2));
         colNameToIndex.put("version", new Integer(3));
         colNameToIndex.put("expected_duration", new Integer(4));
         colNameToIndex.put("creation_date" , new Integer(5));
         colNameToIndex.put("publication_status" , new Integer(6));
         colNameToIndex.put("app_module_id" , new Integer(7));
         colNameToIndex.put("author_refcode" , new Integer(8));
         colNameToIndex.put("responsible_user_refcode" , new Integer(9));
         // Each entry is {parent slot, foreign key column, parent table}. For example, process_id
         // gives {1, 2, "process"}, which is PROCESS_OBJ and PROCESS_ID below, so these numbers
         // must stay in step with those constants.
         parentNameToIndex = new HashMap();
         parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(7), "app_module"});
         parentNameToIndex.put("process_id", new Object[] {new Integer(1), new Integer(2), "process"});
         parentNameToIndex.put("duration_unit", new Object[] {new Integer(2), new Integer(1), "duration_unit_lookup"});
         childNameToIndex = new HashMap();
         childNameToIndex.put("activity_by_process_ver_id", new Integer(0));
         childNameToIndex.put("workflow_variable_by_process_ver_id", new Integer(1));
   }
   /**
    * Column positions. They must equal the values put into colNameToIndex and the indexes used in
    * convert.
    */
   public static final int PROCESS_VER_ID = 0;
   public static final int DURATION_UNIT = 1;
   public static final int PROCESS_ID = 2;
   public static final int VERSION = 3;
   public static final int EXPECTED_DURATION = 4;
   public static final int CREATION_DATE = 5;
   public static final int PUBLICATION_STATUS = 6;
   public static final int APP_MODULE_ID = 7;
   public static final int AUTHOR_REFCODE = 8;
   public static final int RESPONSIBLE_USER_REFCODE = 9;

   public static final int APP_MODULE_OBJ = 0;
   public static final int PROCESS_OBJ = 1;
   public static final int DURATION_UNIT_OBJ = 2;

   public static final int ACTIVITY_BY_PROCESS_VER_ID = 0;
   public static final int WORKFLOW_VARIABLE_BY_PROCESS_VER_ID = 1;

   public static final String[] PRIMARY_KEY = new String[] {"process_ver_id"};

   /**
    * There is only one alternate key, so getByAK accepts only akID 0; any other index throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final String[][] aks = {
      new String[] {"version","process_id"}
   };

      /**
       * The list lookups below address these entries by position: 0 is app_module_id, 1 is
       * duration_unit and 2 is process_id. Reordering the array changes which column each lookup
       * searches.
       */
      public static final String[][] nonUniqueKeys = {
      new String[] {"app_module_id"},new String[] {"duration_unit"},new String[] {"process_id"}
   };

      public static final String SORT_COLUMN = null;

   public ProcessVerFactoryBase(
      MetaFactory metaFactory
   ) {
      super(metaFactory);
   }

   public boolean useWeakRefs() {
      return true;
   }


   public ProcessVer getById(String id) {
      return (ProcessVer) (getMetaFactory().getStorageManager().queryMeta("process_ver", PRIMARY_KEY, new Object[] {id}));
   }

   public ProcessVer getByAK(int akID, Object[] values) {
      return (ProcessVer) (getMetaFactory().getStorageManager().queryMeta("process_ver", aks[akID], values));
   }

   public BaseMetaObject allocateEmpty() {
      return new ProcessVer();
   }

   public BaseMetaObject[] allocateEmptyArray(int num) {
      return new ProcessVer[num];
   }

   public ProcessVer[] getAll() {
      // Passes null for both the key columns and the values. Unlike the list lookups, it does not
      // turn a null answer into an empty array, so the storage manager's result is returned as is.
      return (ProcessVer[]) (getMetaFactory().getStorageManager().queryMeta("process_ver", null, null));
   }

      public void init() {
   }

         public  ProcessVer[] getByAppModuleId(String app_module_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProcessVer[] ans = (ProcessVer[]) (getMetaFactory().getStorageManager().queryMeta("process_ver", nonUniqueKeys[0], new Object[] {app_module_id}));
      // A null answer becomes a zero-length array, so callers can loop over the result without
      // checking for null.
      if (ans == null)
         return new ProcessVer[0];
      return ans;
   }

      public  ProcessVer[] getByDurationUnit(String duration_unit) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProcessVer[] ans = (ProcessVer[]) (getMetaFactory().getStorageManager().queryMeta("process_ver", nonUniqueKeys[1], new Object[] {duration_unit}));
      if (ans == null)
         return new ProcessVer[0];
      return ans;
   }

      public  ProcessVer[] getByProcessId(String process_id) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
      ProcessVer[] ans = (ProcessVer[]) (getMetaFactory().getStorageManager().queryMeta("process_ver", nonUniqueKeys[2], new Object[] {process_id}));
      if (ans == null)
         return new ProcessVer[0];
      return ans;
   }

   /**
    * Converts each raw value in place through DBConvert, one column at a time: 0, 1, 2 and 7 via
    * getGUIDasString; 3, 4 and 6 via getInteger; 5 via getDate; 8 and 9 via getString. Each slot
    * is handled independently, so the statement order has no effect.
    */
   public void convert(Object [] values) {
      values[7] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[7]);
      values[8] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[8]);
      values[5] = com.quaretec.shr.metadata.lazy.DBConvert.getDate(values[5]);
      values[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[1]);
      values[4] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(values[4]);
      values[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[2]);
      values[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]);
      values[6] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(values[6]);
      values[9] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[9]);
      values[3] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(values[3]);
   }

}
