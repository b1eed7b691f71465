/*
 * Describes the menu table to the lazy metadata layer and runs its lookups through the
 * MetaFactory's storage manager. Static tables, shared by all instances, give each column's row
 * index, three parent links, six child relation slots and the key column sets. Lookup results are
 * cast to Menu or Menu[]. The menu_name alternate key backs getByMenuName, and convert turns raw
 * column values into GUID strings, a name string and an integer.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class MenuFactoryBase extends BaseFactory {
  
  public static final String TABLE_NAME = "menu";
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
   * Column indexes 0 to 5, matching MENU_ID through APP_MODULE_ID.
   */
  protected static Map colNameToIndex  = new  HashMap(); 
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  
  static {
     colNameToIndex.put( "menu_id", new Integer(0));
     colNameToIndex.put( "bio_format_id", new Integer(1));
     colNameToIndex.put( "menu_name", new Integer(2));
     colNameToIndex.put( "bio_reference_id", new Integer(3));
     colNameToIndex.put( "masked_attributes", new Integer(4));
     colNameToIndex.put( "app_module_id", new Integer(5));
   }

  static {
     parentNameToIndex = new HashMap();

  // Entries are {parent cache slot, column index, parent table}. For example, bio_reference_id
  // caches in slot 1 (BIO_REFERENCE_OBJ) and is read from column 3 (BIO_REFERENCE_ID).
  parentNameToIndex.put( "bio_format_id", new Object[]{ new Integer(0), new Integer(1), "bio_format"} );
  parentNameToIndex.put( "bio_reference_id", new Object[]{ new Integer(1), new Integer(3), "bio_reference"} );
  parentNameToIndex.put( "app_module_id", new Object[]{ new Integer(2), new Integer(5), "app_module"} );
  }

  static {
     childNameToIndex = new HashMap();

  // Child relation slots 0 to 5 match the *_BY_* constants. menu_contents links here twice, once
  // by sub_menu_id and once by menu_id, and each link has its own slot.
  childNameToIndex.put( "extension_instance_by_object_id", new Integer(0) );
  childNameToIndex.put( "menu_contents_by_sub_menu_id", new Integer(1) );
  childNameToIndex.put( "menu_contents_by_menu_id", new Integer(2) );
  childNameToIndex.put( "menu_item_by_menu_id", new Integer(3) );
  childNameToIndex.put( "navigation_by_object_id", new Integer(4) );
  childNameToIndex.put( "ui_handler_by_menu_id", new Integer(5) );
  }

  public static final int MENU_ID  = 0;
  public static final int BIO_FORMAT_ID  = 1;
  public static final int MENU_NAME  = 2;
  public static final int BIO_REFERENCE_ID  = 3;
  public static final int MASKED_ATTRIBUTES  = 4;
  public static final int APP_MODULE_ID  = 5;
  /**
   * Parent cache slots, numbered independently of the column indexes above.
   */
  public static final int BIO_FORMAT_OBJ = 0;
  public static final int BIO_REFERENCE_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;

  public static final int EXTENSION_INSTANCE_BY_OBJECT_ID = 0;
  public static final int MENU_CONTENTS_BY_SUB_MENU_ID = 1;
  public static final int MENU_CONTENTS_BY_MENU_ID = 2;
  public static final int MENU_ITEM_BY_MENU_ID = 3;
  public static final int NAVIGATION_BY_OBJECT_ID = 4;
  public static final int UI_HANDLER_BY_MENU_ID = 5;

  public static final String[] PRIMARY_KEY = new String[] {"menu_id"};
  /**
   * Alternate key 0 is menu_name, the only one, and it is the key getByMenuName uses.
   */
  public static final String[][] aks = new String[][] {
{"menu_name"}, 
  };
  /**
   * The order fixes the indexes used by getByAppModuleId (0), getByBioFormatId (1) and
   * getByBioReferenceId (2).
   */
  public static final String[][] nonUniqueKeys = new String[][] {
{"app_module_id"}, 
{"bio_format_id"}, 
{"bio_reference_id"}, 
  };
  public static final String SORT_COLUMN = null;
   
   public MenuFactoryBase(MetaFactory metaFactory) {
       super(metaFactory);
   }  
   public boolean useWeakRefs() { return true;}
   /**
    * Single-column primary key lookup on menu_id, with the result cast to Menu.
    */
   public Menu getById(String val_0) {
      return (Menu)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {  val_0 });
   }
   /**
    * akID indexes aks, so only 0 is in range; any other value throws
    * ArrayIndexOutOfBoundsException.
    */
   public Menu   getByAK(int akID, Object[] key)  {
     return (Menu)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], key);
   }
   public BaseMetaObject  allocateEmpty() {
     return new Menu();
   }
   public BaseMetaObject[]  allocateEmptyArray(int size) { 
     return new Menu[size]; 
   }
   /**
    * Passes null key columns and values to queryMeta and casts the result to Menu[].
    */
   public Menu[] getAll() {
      return (Menu[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
   }
  public void init(){
    // override this method to add behaviour
		// note that the only object ref this has is the MetaFactory
		// that is also what is passed to its constructor
	}  
   /**
    * Alternate key lookup on menu_name through getByAK slot 0, with the name as the single key
    * value.
    */
   public com.quaretec.shr.metadata.objects.generated.np.Menu getByMenuName(String val_0) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
return getByAK(0, new Object[] {val_0});
}
   /**
    * A null result becomes a zero-length array, and the two getters below follow the same rule.
    */
   public com.quaretec.shr.metadata.objects.generated.np.Menu [] getByAppModuleId(String val_0) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     Menu[] ans =  (Menu[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {val_0}); 
   	if (ans == null) return new Menu[0];
     return  ans;
  }
   public com.quaretec.shr.metadata.objects.generated.np.Menu [] getByBioFormatId(String val_1) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     Menu[] ans =  (Menu[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {val_1}); 
   	if (ans == null) return new Menu[0];
     return  ans;
  }
   public com.quaretec.shr.metadata.objects.generated.np.Menu [] getByBioReferenceId(String val_2) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
     Menu[] ans =  (Menu[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {val_2}); 
   	if (ans == null) return new Menu[0];
     return  ans;
  }



  /**
   * Rewrites values in place, with each statement touching its own slot. Four id columns go
   * through getGUIDasString, masked_attributes through getInteger and menu_name through getString.
   */
  public void convert(Object[] values) {
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.APP_MODULE_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.APP_MODULE_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.BIO_FORMAT_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.BIO_FORMAT_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.BIO_REFERENCE_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.BIO_REFERENCE_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MASKED_ATTRIBUTES] =  DBConvert.getInteger(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MASKED_ATTRIBUTES]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MENU_ID] =  DBConvert.getGUIDasString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MENU_ID]);    
  values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MENU_NAME] =  DBConvert.getString(values[ com.quaretec.shr.metadata.objects.generated.np.MenuFactory.MENU_NAME]);    
  }  
  
}
