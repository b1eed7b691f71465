/*
 * Describes the menu_contents table to the lazy metadata layer and runs its lookups. Static maps
 * and arrays, shared by every factory instance, give column positions, parent links and key column
 * sets. The query methods pass a table name, key columns and values to the MetaFactory's storage
 * manager and cast the result to MenuContents or MenuContents[]. convert normalizes a raw row's
 * values in place, so the getters in MenuContentsBase can cast them to String and Integer.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class MenuContentsFactoryBase extends BaseFactory {
  
  public static final String TABLE_NAME = "menu_contents";
  public String getTableName() { return TABLE_NAME; }
  
  public Map  getColNameToIndex() { return colNameToIndex;  }
  public Map  getChildNameToIndex() { return childNameToIndex;  }
  public Map  getParentNameToIndex() { return parentNameToIndex;  }
  public String[] getPK() {return PRIMARY_KEY; }
  public String[] getAK(int i) {return aks[i]; }
  public String[][] getAKs() {return aks; }
  public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i]; }
  public String[][] getNonUniqueKeys() {return nonUniqueKeys; }
  public String getSortColumn() { return SORT_COLUMN; }
  
  /**
   * Maps each column name to its row index. The values must match the constants below: for
   * example, menu_item_id maps to 2, like MENU_ITEM_ID.
   */
  protected static Map colNameToIndex  = new  HashMap(); 
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  
  static {
     colNameToIndex.put( "menu_contents_id", new Integer(0));
     colNameToIndex.put( "menu_id", new Integer(1));
     colNameToIndex.put( "menu_item_id", new Integer(2));
     colNameToIndex.put( "sub_menu_id", new Integer(3));
     colNameToIndex.put( "menu_contents_listorder", new Integer(4));
     colNameToIndex.put( "app_module_id", new Integer(5));
   }

  static {
     parentNameToIndex = new HashMap();

  // Each entry is {parent cache slot, column index, parent table}. For example, app_module_id uses
  // slot 0 (APP_MODULE_OBJ) and column 5 (APP_MODULE_ID). Both sub_menu_id and menu_id point at
  // the menu table but keep separate slots.
  parentNameToIndex.put( "app_module_id", new Object[]{ new Integer(0), new Integer(5), "app_module"} );
  parentNameToIndex.put( "menu_item_id", new Object[]{ new Integer(1), new Integer(2), "menu_item"} );
  parentNameToIndex.put( "sub_menu_id", new Object[]{ new Integer(2), new Integer(3), "menu"} );
  parentNameToIndex.put( "menu_id", new Object[]{ new Integer(3), new Integer(1), "menu"} );
  }

  static {
     // No child relations are registered for this table.
     childNameToIndex = new HashMap();

  }

  public static final int MENU_CONTENTS_ID  = 0;
  public static final int MENU_ID  = 1;
  public static final int MENU_ITEM_ID  = 2;
  public static final int SUB_MENU_ID  = 3;
  public static final int MENU_CONTENTS_LISTORDER  = 4;
  public static final int APP_MODULE_ID  = 5;
  /**
   * Parent cache slots, numbered independently of the column indexes above.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int MENU_ITEM_OBJ = 1;
  public static final int SUB_MENU_OBJ = 2;
  public static final int MENU_OBJ = 3;

  public static final String[] PRIMARY_KEY = new String[] {"menu_contents_id"};
  /**
   * With no alternate keys, getByAK throws ArrayIndexOutOfBoundsException for any akID.
   */
  public static final String[][] aks = new String[][] {};
  /**
   * The order fixes the indexes used by getByAppModuleId (0) through getBySubMenuId (3).
   */
  public static final String[][] nonUniqueKeys = new String[][] {
{"app_module_id"}, 
{"menu_id"}, 
{"menu_item_id"}, 
{"sub_menu_id"}, 
  };
  public static final String SORT_COLUMN = null;
   
   public MenuContentsFactoryBase(MetaFactory metaFactory) {
       super(metaFactory);
   }  
   public boolean useWeakRefs() { return true;}
   /**
    * Single-column primary key lookup on menu_contents_id, with the result cast to MenuContents.
    */
   public MenuContents getById(String val_0) {
      return (MenuContents)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {  val_0 });
   }
   public MenuContents   getByAK(int akID, Object[] key)  {
     return (MenuContents)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], key);
   }
   public BaseMetaObject  allocateEmpty() {
     return new MenuContents();
   }
   public BaseMetaObject[]  allocateEmptyArray(int size) { 
     return new MenuContents[size]; 
   }
   /**
    * Passes null key columns and values to queryMeta and casts the result to an array.
    */
   public MenuContents[] getAll() {
      return (MenuContents[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }
  public void init(){
    // override this method to add behaviour
		// note that the only object ref this has is the MetaFactory
		// that is also what is passed to its constructor
	}  
   /**
    * A null result from the storage manager becomes a zero-length array, so callers can loop
    * without a null check. The three getters below follow the same rule.
    */
   public com.quaretec.shr.metadata.objects.generated.np.MenuContents [] getByAppModuleId(String val_0) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     MenuContents[] ans =  (MenuContents[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {val_0}); 
   	if (ans == null) return new MenuContents[0];
     return  ans;
  }
   public com.quaretec.shr.metadata.objects.generated.np.MenuContents [] getByMenuId(String val_1) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     MenuContents[] ans =  (MenuContents[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {val_1}); 
   	if (ans == null) return new MenuContents[0];
     return  ans;
  }
   public com.quaretec.shr.metadata.objects.generated.np.MenuContents [] getByMenuItemId(String val_2) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     MenuContents[] ans =  (MenuContents[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {val_2}); 
   	if (ans == null) return new MenuContents[0];
     return  ans;
  }
   public com.quaretec.shr.metadata.objects.generated.np.MenuContents [] getBySubMenuId(String val_3) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     MenuContents[] ans =  (MenuContents[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {val_3}); 
   	if (ans == null) return new MenuContents[0];
     return  ans;
  }



  /**
   * Rewrites values in place, with each statement touching only its own slot, so their order does
   * not matter. The five id columns go through DBConvert.getGUIDasString and the list order
   * through DBConvert.getInteger, so every index from 0 to 5 is converted.
   */
  public void convert(Object[] values) {
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.APP_MODULE_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_LISTORDER] =  DBConvert.getInteger(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_CONTENTS_LISTORDER]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.MENU_ITEM_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuContentsFactory.SUB_MENU_ID]);    
  }  
  
}
