/*
 * Describes and queries the screen_slot_position table for the lazy metadata layer. It maps column
 * names to row positions, names the primary, alternate and non-unique key columns, declares which
 * columns point at parent rows, and turns raw database values into Java types. Every lookup hands
 * a table name, a key-column array and a matching value array to the storage manager's queryMeta,
 * then casts the answer to ScreenSlotPosition or ScreenSlotPosition[]. The column-index constants,
 * colNameToIndex and convert must all agree on the same seven positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ScreenSlotPositionFactoryBase extends BaseFactory {

   public static final String TABLE_NAME = "screen_slot_position";

   
   public ScreenSlotPositionFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
   }

   
   public boolean useWeakRefs(){
      return true;
   }
   
   
   /**
    * Looks up by the single primary-key column; the one-element value array lines up with
    * PRIMARY_KEY.
    */
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition getById(String screen_slot_position_id) {
      return (com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{screen_slot_position_id});
   }
      
   /**
    * akID indexes aks, so only 0 and 1 are valid here, and values must follow that key's column
    * order; for example akID 1 takes one embedded layout id.
    */
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition getByAK(int akID, Object[] values) {
      return (com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
   }
      

   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition getByContainerLayoutIdAndScreenSlotPositionListorder(String container_layout_id, Integer screen_slot_position_listorder) throws MetaLoadRuntimeException {
      // Uses alternate key 0, so the values go container layout id first, then list order.
      return getByAK(0,new Object[]{ container_layout_id, screen_slot_position_listorder });
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition getByEmbeddedLayoutId(String embedded_layout_id) throws MetaLoadRuntimeException {
      return getByAK(1,new Object[]{ embedded_layout_id });
   }
   

   public BaseMetaObject allocateEmpty(){
      return new com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition();
   }
      
   /**
    * The array's runtime type is ScreenSlotPosition[], not BaseMetaObject[], so it can later be
    * cast to the concrete array type.
    */
   public BaseMetaObject[] allocateEmptyArray(int len){
      return new com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[len];
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[] getAll() {
      // Passes null for both the key columns and the values.
      return (com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }

   
   public void init(){
   }
   
   /**
    * Static, so every instance of this factory shares it; its initializer runs before the static
    * block below, so the map exists when the block fills it.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex = null;
   protected static Map parentNameToIndex = null;
   
   static {
      // These indexes must match the int constants further down and the positions that convert
      // rewrites.
      colNameToIndex.put("screen_slot_position_id", new Integer(0));
      colNameToIndex.put("embedded_layout_id", new Integer(1));
      colNameToIndex.put("container_layout_id", new Integer(2));
      colNameToIndex.put("screen_slot_position_listorder", new Integer(3));
      colNameToIndex.put("size_in_pixels", new Integer(4));
      colNameToIndex.put("size_in_percent", new Integer(5));
      colNameToIndex.put("app_module_id", new Integer(6));
      // parent entries: { parent object slot, column index, parent table }
      parentNameToIndex = new HashMap();
      // Entry for app_module_id: parent slot 0 (APP_MODULE_OBJ), row column 6 (APP_MODULE_ID),
      // parent table app_module.
      parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(6), "app_module"});
      // Both layout columns point at screen_slot_layout, so only the slot number (1 or 2) and the
      // column index tell the container parent from the embedded one.
      parentNameToIndex.put("container_layout_id", new Object[]{new Integer(1), new Integer(2), "screen_slot_layout"});
      parentNameToIndex.put("embedded_layout_id", new Object[]{new Integer(2), new Integer(1), "screen_slot_layout"});
      // Left empty, because this table declares no child collections.
      childNameToIndex = new HashMap();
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
	

   
   public static final int SCREEN_SLOT_POSITION_ID = 0;
   
   
   public static final int EMBEDDED_LAYOUT_ID = 1;
   
   
   public static final int CONTAINER_LAYOUT_ID = 2;
   
   
   public static final int SCREEN_SLOT_POSITION_LISTORDER = 3;
   
   
   public static final int SIZE_IN_PIXELS = 4;
   
   
   public static final int SIZE_IN_PERCENT = 5;
   
   
   public static final int APP_MODULE_ID = 6;
   
   
      /**
       * Parent object slots are numbered apart from the column indexes; for example, the container
       * layout object sits in slot 1, but its id is column 2.
       */
      public static final int APP_MODULE_OBJ = 0;
      
      public static final int CONTAINER_LAYOUT_OBJ = 1;
      
      public static final int EMBEDDED_LAYOUT_OBJ = 2;
      
   
   
   public static final String[] PRIMARY_KEY = new String[] { "screen_slot_position_id" };
   

   
   /**
    * Each inner array is one alternate key, and its position in the outer array is the akID that
    * getByAK and getAK take.
    */
   public static final String[][] aks = new String[][]{
       new String[] { "container_layout_id", "screen_slot_position_listorder" },
       new String[] { "embedded_layout_id" }
   };
   

   
   /**
    * Index 0 backs getByAppModuleId and index 1 backs getByContainerLayoutId; container_layout_id
    * alone is non-unique here, while paired with list order it forms alternate key 0.
    */
   public static final String [][] nonUniqueKeys = new String[][]{
         new String[]{"app_module_id"},
         new String[]{"container_layout_id"},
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
    * No sort column is configured, so getSortColumn returns null.
    */
   public static final String SORT_COLUMN = null;
   
   public String getSortColumn(){
      return SORT_COLUMN;
   }
   
   

   
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
         com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[] ans = (com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{ app_module_id });
         // A null answer from the storage manager becomes an empty array, so this method never
         // returns null.
         if (ans==null) {
            return new com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[]{};
         }
         return ans;
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[] getByContainerLayoutId(String container_layout_id) throws MetaLoadRuntimeException {
         com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[] ans = (com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{ container_layout_id });
         if (ans==null) {
            return new com.quaretec.shr.metadata.objects.generated.np.ScreenSlotPosition[]{};
         }
         return ans;
   }
   
   /**
    * Rewrites the row in place, and each line touches only its own column, so their order does not
    * matter: the four id columns become GUID strings, list order and pixel size become integers,
    * and percent size becomes a double.
    */
   public void convert(Object[] row){
      row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
      row[CONTAINER_LAYOUT_ID] = DBConvert.getGUIDasString(row[CONTAINER_LAYOUT_ID]);
      row[EMBEDDED_LAYOUT_ID] = DBConvert.getGUIDasString(row[EMBEDDED_LAYOUT_ID]);
      row[SCREEN_SLOT_POSITION_ID] = DBConvert.getGUIDasString(row[SCREEN_SLOT_POSITION_ID]);
      row[SCREEN_SLOT_POSITION_LISTORDER] = DBConvert.getInteger(row[SCREEN_SLOT_POSITION_LISTORDER]);
      row[SIZE_IN_PERCENT] = DBConvert.getDouble(row[SIZE_IN_PERCENT]);
      row[SIZE_IN_PIXELS] = DBConvert.getInteger(row[SIZE_IN_PIXELS]);
   }
   
      
}
