package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This code is automatically generated, do not edit.
 */
public class ScreenScreenSlotFactoryBase extends BaseFactory {
                                                         
  public static final String TABLE_NAME = "screen_screen_slot";
  
  public ScreenScreenSlotFactoryBase(MetaFactory factory) {
    super(factory);
  }
  public boolean useWeakRefs() {
    return true;
  }
  
  public ScreenScreenSlot getById(String id) {
    return (ScreenScreenSlot)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }
  
  public ScreenScreenSlot getByAK(int akID, Object[] values) {
    return (ScreenScreenSlot)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }
  
  public ScreenScreenSlot getByScreenIdAndScreenSlotId(String screen_id, String screen_slot_id) throws MetaLoadRuntimeException {
    return this.getByAK(0, new Object[] { screen_id, screen_slot_id } );
  }
  
  public BaseMetaObject allocateEmpty() {
    return new ScreenScreenSlot();
  }

  public BaseMetaObject[] allocateEmptyArray(int size) {
    return new ScreenScreenSlot[size];
  }

  public ScreenScreenSlot[] getAll() {
    return (ScreenScreenSlot[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }                                       
  public void init() {
  }                                                                                                           
  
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

  public String[] getAK(int index) {
    return aks[index];
  }
  
  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int index) {
    return nonUniqueKeys[index];
  }
  
  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }
    
  protected static Map colNameToIndex = new HashMap();
  
  protected static Map parentNameToIndex;
  
  protected static Map childNameToIndex;
  
                       
  static {
    colNameToIndex.put("screen_screen_slot_id", new Integer(ScreenScreenSlotFactoryBase.SCREEN_SCREEN_SLOT_ID));
    colNameToIndex.put("screen_id", new Integer(ScreenScreenSlotFactoryBase.SCREEN_ID));
    colNameToIndex.put("screen_slot_id", new Integer(ScreenScreenSlotFactoryBase.SCREEN_SLOT_ID));
    colNameToIndex.put("app_module_id", new Integer(ScreenScreenSlotFactoryBase.APP_MODULE_ID));
    
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(ScreenScreenSlotFactoryBase.APP_MODULE_OBJ), new Integer(ScreenScreenSlotFactoryBase.APP_MODULE_ID), "app_module" });
    parentNameToIndex.put("screen_id", new Object[] { new Integer(ScreenScreenSlotFactoryBase.SCREEN_OBJ), new Integer(ScreenScreenSlotFactoryBase.SCREEN_ID), "screen" });
    parentNameToIndex.put("screen_slot_id", new Object[] { new Integer(ScreenScreenSlotFactoryBase.SCREEN_SLOT_OBJ), new Integer(ScreenScreenSlotFactoryBase.SCREEN_SLOT_ID), "screen_slot" });
    
    childNameToIndex = new HashMap();
  }
                               
  public static final int SCREEN_SCREEN_SLOT_ID = 0;
  
  public static final int SCREEN_ID = 1;
  
  public static final int SCREEN_SLOT_ID = 2;
  
  public static final int APP_MODULE_ID = 3;

  public static final int APP_MODULE_OBJ = 0;

  public static final int SCREEN_OBJ = 1;

  public static final int SCREEN_SLOT_OBJ = 2;

                                                        
  public static final String PRIMARY_KEY[] = { "screen_screen_slot_id" };
  
  public static final String aks[][] = {
    { "screen_id", "screen_slot_id" }
  };
  
  public static final String nonUniqueKeys[][] = {
  { "app_module_id" }, { "screen_id" }, { "screen_slot_id" }, 
  };    
  
  public static final String SORT_COLUMN = null;          
    
  
  public ScreenScreenSlot[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    ScreenScreenSlot[] ans = (ScreenScreenSlot[])(this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id }));
    if (ans == null) {
      return new ScreenScreenSlot[0];
    }
    return ans; 
  }
    
  public ScreenScreenSlot[] getByScreenId(String screen_id) throws MetaLoadRuntimeException {
    ScreenScreenSlot[] ans = (ScreenScreenSlot[])(this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { screen_id }));
    if (ans == null) {
      return new ScreenScreenSlot[0];
    }
    return ans; 
  }
    
  public ScreenScreenSlot[] getByScreenSlotId(String screen_slot_id) throws MetaLoadRuntimeException {
    ScreenScreenSlot[] ans = (ScreenScreenSlot[])(this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { screen_slot_id }));
    if (ans == null) {
      return new ScreenScreenSlot[0];
    }
    return ans; 
  }
       
  
  public void convert(Object[] val) {
    val[APP_MODULE_ID] = DBConvert.getGUIDasString(val[APP_MODULE_ID]);
    
    val[SCREEN_ID] = DBConvert.getGUIDasString(val[SCREEN_ID]);
    
    val[SCREEN_SCREEN_SLOT_ID] = DBConvert.getGUIDasString(val[SCREEN_SCREEN_SLOT_ID]);
    
    val[SCREEN_SLOT_ID] = DBConvert.getGUIDasString(val[SCREEN_SLOT_ID]);
  }
}
