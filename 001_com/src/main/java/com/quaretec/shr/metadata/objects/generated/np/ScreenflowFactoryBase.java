/*
 * Describes and queries the screenflow table: column positions, parent links to a start step and
 * an app module, four child collections, primary, alternate and non-unique keys, and in-place
 * conversion of raw values. Lookups pass the table name, a key-column array and matching values to
 * the storage manager's queryMeta, then cast the answer to Screenflow or Screenflow[]. The column
 * constants, the static maps and convert must stay in step with the fixed row positions that
 * ScreenflowBase reads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ScreenflowFactoryBase extends BaseFactory {

   public static final String TABLE_NAME = "screenflow";

   
   public ScreenflowFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   
   public boolean useWeakRefs(){
      return true;
   }
   
   
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow getById(String screenflow_id) {
      return (com.quaretec.shr.metadata.objects.generated.np.Screenflow)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{screenflow_id});
   }
      
   /**
    * akID indexes aks, and values must follow the chosen key's column order.
    */
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow getByAK(int akID, Object[] values) {
      return (com.quaretec.shr.metadata.objects.generated.np.Screenflow)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }
      

   /**
    * Name and version number together form alternate key 0; the name comes first to match its
    * column order.
    */
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow getByScreenflowNameAndVersionNumber(String screenflow_name, Integer version_number) throws MetaLoadRuntimeException {
      return getByAK(0,new Object[]{ screenflow_name, version_number });
   }
   

   public BaseMetaObject allocateEmpty(){
      return new com.quaretec.shr.metadata.objects.generated.np.Screenflow();
   }
      
   /**
    * The runtime type is Screenflow[], so the result can be cast to the concrete array type, as
    * ScreenflowBase does with the empty arrays it gets from other factories.
    */
   public BaseMetaObject[] allocateEmptyArray(int len){
      return new com.quaretec.shr.metadata.objects.generated.np.Screenflow[len];
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow[] getAll() {
      return (com.quaretec.shr.metadata.objects.generated.np.Screenflow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   
   public void init(){
   }
   
   /**
    * Created by its initializer before the static block runs, so the block can fill it; because it
    * is static, all instances share it.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex = null;
   protected static Map parentNameToIndex = null;
   
   static {
      colNameToIndex.put("screenflow_id", new Integer(0));
      colNameToIndex.put("start_step_id", new Integer(1));
      colNameToIndex.put("app_module_id", new Integer(2));
      colNameToIndex.put("screenflow_name", new Integer(3));
      colNameToIndex.put("screenflow_data", new Integer(4));
      colNameToIndex.put("masked_attributes", new Integer(5));
      colNameToIndex.put("version_number", new Integer(6));
      // parent entries: { parent object slot, column index, parent table }
      parentNameToIndex = new HashMap();
      // start_step_id maps to parent slot 0, column 1, table screenflow_step; app_module_id maps
      // to parent slot 1, column 2, table app_module.
      parentNameToIndex.put("start_step_id", new Object[]{new Integer(0), new Integer(1), "screenflow_step"});
      parentNameToIndex.put("app_module_id", new Object[]{new Integer(1), new Integer(2), "app_module"});
      childNameToIndex = new HashMap();
      // Maps each child collection name to its slot in childObjs; the indexes match the four child
      // getters in ScreenflowBase and the constants below.
      childNameToIndex.put("data_binding_variable_by_object_id", new Integer(0));
      childNameToIndex.put("screenflow_link_by_screenflow_id", new Integer(1));
      childNameToIndex.put("screenflow_step_by_screenflow_id", new Integer(2));
      childNameToIndex.put("ui_handler_by_screenflow_id", new Integer(3));
   }
   
   public String getTableName(){
		return TABLE_NAME;
	}
	
	
	public Map getColNameToIndex(){
		return colNameToIndex;
	}
	
	public Map getChildNameToIndex(){
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex(){
		return parentNameToIndex;
	}
	
	

   
   public static final int SCREENFLOW_ID = 0;
   
   
   public static final int START_STEP_ID = 1;
   
   
   public static final int APP_MODULE_ID = 2;
   
   
   public static final int SCREENFLOW_NAME = 3;
   
   
   public static final int SCREENFLOW_DATA = 4;
   
   
   public static final int MASKED_ATTRIBUTES = 5;
   
   
   public static final int VERSION_NUMBER = 6;
   
   
      /**
       * Parent slot indexes are separate from column indexes: the start step object sits in slot
       * 0, though its id is column 1.
       */
      public static final int START_STEP_OBJ = 0;
      
      public static final int APP_MODULE_OBJ = 1;
      
   
   
      /**
       * Child slot indexes, equal to the values in childNameToIndex.
       */
      public static final int DATA_BINDING_VARIABLE_BY_OBJECT_ID = 0;
      
      public static final int SCREENFLOW_LINK_BY_SCREENFLOW_ID = 1;
      
      public static final int SCREENFLOW_STEP_BY_SCREENFLOW_ID = 2;
      
      public static final int UI_HANDLER_BY_SCREENFLOW_ID = 3;
      
   
   
   public static final String[] PRIMARY_KEY = new String[] { "screenflow_id" };
   

   
   /**
    * A key's position in this outer array is its akID; with only one key, getAK and getByAK accept
    * only 0.
    */
   public static final String[][] aks = new String[][]{
       new String[] { "screenflow_name", "version_number" }
   };
   

   
   /**
    * Index 0 backs getByAppModuleId and index 1 backs getByStartStepId.
    */
   public static final String [][] nonUniqueKeys = new String[][]{
         new String[]{"app_module_id"},
         new String[]{"start_step_id"},
      };
   
   
   public String[] getPK(){
      return PRIMARY_KEY;
   }
   
   public String[] getAK(int ak){
      return aks[ak];
   }
   
   public String[][] getAKs(){
      return aks;
   }
      
   public String[] getNonUniqueKey(int key){
      return nonUniqueKeys[key];
   } 
   
   public String[][] getNonUniqueKeys(){
      return nonUniqueKeys;
   } 
   
   /**
    * No sort column is configured.
    */
   public static final String SORT_COLUMN = null;
   
   public String getSortColumn(){
      return SORT_COLUMN;
   }
   
   

   
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
         com.quaretec.shr.metadata.objects.generated.np.Screenflow[] ans = (com.quaretec.shr.metadata.objects.generated.np.Screenflow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
         // A null answer becomes an empty Screenflow array, so this lookup never returns null.
         if (ans==null) {
            return new com.quaretec.shr.metadata.objects.generated.np.Screenflow[]{};
         }
         return ans;
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.Screenflow[] getByStartStepId(String start_step_id) throws MetaLoadRuntimeException {
         com.quaretec.shr.metadata.objects.generated.np.Screenflow[] ans = (com.quaretec.shr.metadata.objects.generated.np.Screenflow[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ start_step_id });
         if (ans==null) {
            return new com.quaretec.shr.metadata.objects.generated.np.Screenflow[]{};
         }
         return ans;
   }
   
   /**
    * Rewrites the row in place: the three id columns become GUID strings, name and data become
    * strings, and masked attributes and version become integers; each line touches only its own
    * column, so their order is free.
    */
   public void convert(Object[] row){
      row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
      row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
      row[SCREENFLOW_DATA] = DBConvert.getString(row[SCREENFLOW_DATA]);
      row[SCREENFLOW_ID] = DBConvert.getGUIDasString(row[SCREENFLOW_ID]);
      row[SCREENFLOW_NAME] = DBConvert.getString(row[SCREENFLOW_NAME]);
      row[START_STEP_ID] = DBConvert.getGUIDasString(row[START_STEP_ID]);
      row[VERSION_NUMBER] = DBConvert.getInteger(row[VERSION_NUMBER]);
   }
   
      
}
