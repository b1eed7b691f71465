/*
 * Describes the widget-type table for the lazy loader and runs its queries through the storage
 * manager of the MetaFactory given to the constructor. Static maps shared by every instance
 * translate column names to row indices and the app module column to its parent slot. They also
 * map child relation names to the four childObjs slots that WidgetTypeBase's child getters use.
 * Besides the primary key, the widget type name serves as an alternate key and the app module id
 * as a non-unique key.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;


public class WidgetTypeFactoryBase extends BaseFactory {

  
  public boolean useWeakRefs() {
    return true;
  }
  public String getTableName() {
    return TABLE_NAME;
  }



  public static final String TABLE_NAME = "widget_type";
  /**
   * Built at declaration because the static block fills it; the parent and child maps are created
   * inside that block.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  //accessor methods for col/child/parent name maps, below...
  public Map getColNameToIndex() {
    return colNameToIndex;
  }
  
  public Map getChildNameToIndex() {
    return childNameToIndex;
  }
  public Map getParentNameToIndex() {
    return parentNameToIndex;
  }
  
    /**
     * Row positions used by convert, colNameToIndex and WidgetTypeBase; for example,
     * getWidgetTypeName reads row[1].
     */
    public static final int WIDGET_TYPE_ID = 0;


    public static final int WIDGET_TYPE_NAME = 1;


    public static final int WIDGET_TYPE_JAVA_CLASS = 2;


    public static final int MASKED_ATTRIBUTES = 3;


    public static final int APP_MODULE_ID = 4;

    //now define the index values for parent objects into parentObjs and child objects into childObjs

        public static final int APP_MODULE_OBJ = 0;


        /**
         * Child slot numbers restart at 0 because they index childObjs, a separate array from
         * parentObjs.
         */
        public static final int BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_WIDGET_TYPE_ID = 0;


        public static final int BIO_DISPLAY_ATTRIBUTE_BY_WIDGET_TYPE_ID = 1;


        public static final int FORM_WIDGET_BY_WIDGET_TYPE_ID = 2;


        public static final int PARAMETER_BY_OBJECT_ID = 3;

  static {
    colNameToIndex.put("widget_type_id", new Integer(WIDGET_TYPE_ID));
    colNameToIndex.put("widget_type_name", new Integer(WIDGET_TYPE_NAME));
    colNameToIndex.put("widget_type_java_class", new Integer(WIDGET_TYPE_JAVA_CLASS));
    colNameToIndex.put("masked_attributes", new Integer(MASKED_ATTRIBUTES));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    
    // parent entry: {index into parentObjs, column index, parent table}
    parentNameToIndex = new HashMap();
    // The entry {0, 4, "app_module"} ties parentObjs[0] to the key in row[4], the pair
    // getAppModule uses.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    
    childNameToIndex = new HashMap();
    childNameToIndex.put("bio_attrib_type_widget_type_by_widget_type_id", new Integer(BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_WIDGET_TYPE_ID));
    childNameToIndex.put("bio_display_attribute_by_widget_type_id", new Integer(BIO_DISPLAY_ATTRIBUTE_BY_WIDGET_TYPE_ID));
    childNameToIndex.put("form_widget_by_widget_type_id", new Integer(FORM_WIDGET_BY_WIDGET_TYPE_ID));
    childNameToIndex.put("parameter_by_object_id", new Integer(PARAMETER_BY_OBJECT_ID));
    
  }

    //declare PK/AK/Non-Unique columns
    public static final String[] PRIMARY_KEY = new String[]{"widget_type_id"};
    
    /**
     * A single alternate key at index 0, which getByWidgetTypeName passes to getByAK.
     */
    public static final String[][] aks = new String[][]{ 
                                                       {"widget_type_name"} 
                                                    };
    /**
     * The trailing comma adds no element; the array holds one key, which getByAppModuleId reads as
     * entry 0.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
                                                       {"app_module_id"}, 
                                                    };
    //accessor methods for keys/non-unique keys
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
   
    //sort column
    public static final String SORT_COLUMN = null;
    public String getSortColumn() {
      return SORT_COLUMN;
    }


  
  public WidgetTypeFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
    
  }
  
  /**
   * converts the raw column values of a row in place to their column types
   */
  public void convert(Object[] row) {
    // Each assignment touches only its own column, so order is irrelevant. The id columns become
    // strings to match the String casts in WidgetTypeBase and the getById calls.
    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    row[MASKED_ATTRIBUTES] = DBConvert.getInteger(row[MASKED_ATTRIBUTES]);
    row[WIDGET_TYPE_ID] = DBConvert.getGUIDasString(row[WIDGET_TYPE_ID]);
    row[WIDGET_TYPE_JAVA_CLASS] = DBConvert.getString(row[WIDGET_TYPE_JAVA_CLASS]);
    row[WIDGET_TYPE_NAME] = DBConvert.getString(row[WIDGET_TYPE_NAME]);
  }
  
  //build accessor methods for each getByIndex method
  public WidgetType getById(java.lang.String widget_type_id) {
    return (WidgetType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {widget_type_id});
  }
  
    public WidgetType getByWidgetTypeName(java.lang.String widget_type_name) throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    // Example: getByWidgetTypeName(name) queries with aks[0] = {"widget_type_name"} and values
    // {name}, then casts queryMeta's result with no null check.
    return getByAK(0, new Object[] {widget_type_name});
  }
  
  //build a polymorphic getByIndex method for AK
  public WidgetType getByAK(int akID, Object[] vals) {
    return (WidgetType)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
  }
  
  
  public BaseMetaObject allocateEmpty() {
    return new WidgetType();
  }
  
  public BaseMetaObject[] allocateEmptyArray(int size) {
    return new WidgetType[size];
  }
  
  /**
   * returns an array of all objects
   */
  public WidgetType[] getAll() {
    // Cast as returned, with no empty-array substitution, unlike getByAppModuleId.
    return (WidgetType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }


  
  public void init() {
    
  }


  public WidgetType[] getByAppModuleId(java.lang.String app_module_id)  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
    WidgetType[] ans = (WidgetType[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // A null result from the storage manager becomes a zero-length array.
    if (ans == null) {
      return new WidgetType[0];
    }
    return ans;
  }
}
