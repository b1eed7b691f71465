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
public class ScreenFactoryBase extends BaseFactory {
                                                         
  public static final String TABLE_NAME = "screen";
  
  public ScreenFactoryBase(MetaFactory factory) {
    super(factory);
  }
  public boolean useWeakRefs() {
    return true;
  }
  
  public Screen getById(String id) {
    return (Screen)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }
  
  public Screen getByAK(int akID, Object[] values) {
    return (Screen)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }
  
  public Screen getByScreenName(String screen_name) throws MetaLoadRuntimeException {
    return this.getByAK(0, new Object[] { screen_name } );
  }
  
  public BaseMetaObject allocateEmpty() {
    return new Screen();
  }

  public BaseMetaObject[] allocateEmptyArray(int size) {
    return new Screen[size];
  }

  public Screen[] getAll() {
    return (Screen[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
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
    colNameToIndex.put("screen_id", new Integer(ScreenFactoryBase.SCREEN_ID));
    colNameToIndex.put("screen_name", new Integer(ScreenFactoryBase.SCREEN_NAME));
    colNameToIndex.put("web_page_resource_id", new Integer(ScreenFactoryBase.WEB_PAGE_RESOURCE_ID));
    colNameToIndex.put("app_module_id", new Integer(ScreenFactoryBase.APP_MODULE_ID));
    
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(ScreenFactoryBase.APP_MODULE_OBJ), new Integer(ScreenFactoryBase.APP_MODULE_ID), "app_module" });
    parentNameToIndex.put("web_page_resource_id", new Object[] { new Integer(ScreenFactoryBase.WEB_PAGE_RESOURCE_OBJ), new Integer(ScreenFactoryBase.WEB_PAGE_RESOURCE_ID), "web_page_resource" });
    
    childNameToIndex = new HashMap();
    childNameToIndex.put("app_application_by_screen_id", new Integer(ScreenFactoryBase.APP_APPLICATION_BY_SCREEN_ID) );
    childNameToIndex.put("screen_screen_slot_by_screen_id", new Integer(ScreenFactoryBase.SCREEN_SCREEN_SLOT_BY_SCREEN_ID) );
  }
                               
  public static final int SCREEN_ID = 0;
  
  public static final int SCREEN_NAME = 1;
  
  public static final int WEB_PAGE_RESOURCE_ID = 2;
  
  public static final int APP_MODULE_ID = 3;

  public static final int APP_MODULE_OBJ = 0;

  public static final int WEB_PAGE_RESOURCE_OBJ = 1;

  public static final int APP_APPLICATION_BY_SCREEN_ID = 0;

  public static final int SCREEN_SCREEN_SLOT_BY_SCREEN_ID = 1;

                                                        
  public static final String PRIMARY_KEY[] = { "screen_id" };
  
  public static final String aks[][] = {
    { "screen_name" }
  };
  
  public static final String nonUniqueKeys[][] = {
  { "app_module_id" }, { "web_page_resource_id" }, 
  };    
  
  public static final String SORT_COLUMN = null;          
    
  
  public Screen[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    Screen[] ans = (Screen[])(this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id }));
    if (ans == null) {
      return new Screen[0];
    }
    return ans; 
  }
    
  public Screen[] getByWebPageResourceId(String web_page_resource_id) throws MetaLoadRuntimeException {
    Screen[] ans = (Screen[])(this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { web_page_resource_id }));
    if (ans == null) {
      return new Screen[0];
    }
    return ans; 
  }
       
  
  public void convert(Object[] val) {
    val[APP_MODULE_ID] = DBConvert.getGUIDasString(val[APP_MODULE_ID]);
    
    val[SCREEN_ID] = DBConvert.getGUIDasString(val[SCREEN_ID]);
    
    val[SCREEN_NAME] = DBConvert.getString(val[SCREEN_NAME]);
    
    val[WEB_PAGE_RESOURCE_ID] = DBConvert.getGUIDasString(val[WEB_PAGE_RESOURCE_ID]);
  }
}
