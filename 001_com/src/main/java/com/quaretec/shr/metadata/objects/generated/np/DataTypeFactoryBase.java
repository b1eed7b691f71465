/*
 * Maps the data_type table onto DataType objects and answers lookups by primary key, by unique
 * name, and by app module or base type. Each query pairs key columns from PRIMARY_KEY, aks or
 * nonUniqueKeys with values and passes them to the storage manager's queryMeta. Static maps give
 * each column's row position, each reverse relationship's childObjs slot and, for each foreign
 * key, its parentObjs slot, column and parent table. convert gives the raw row values their types
 * before getters read them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataTypeFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "data_type";
    public boolean useWeakRefs() { return true; }
    
  public DataType getById(String data_type_id) {
    return(DataType)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {data_type_id}));
  }
  
  /**
   * Uses aks[0], whose only column is data_type_name.
   */
  public DataType getByDataTypeName(String data_type_name) throws MetaLoadRuntimeException {
    return getByAK(0, new Object[] {data_type_name});
  }

    /**
     * akID must be 0: aks holds one entry, so any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public DataType getByAK(int akID, Object[] key) {
    return(DataType)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], key));
  }

    public String getTableName() {
      return(TABLE_NAME);
    }
    
    public BaseMetaObject allocateEmpty() { return new DataType(); }
    public BaseMetaObject[] allocateEmptyArray(int size) { return new DataType[size]; }
    /**
     * Null key columns and values ask queryMeta for the whole table. A null answer is passed
     * through, unlike getByAppModuleId and getByBaseDataType.
     */
    public DataType[] getAll() {
      return (DataType[])(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null));
    }
  
    public Map getColNameToIndex() { return colNameToIndex; }
    
    public Map getChildNameToIndex() { return childNameToIndex; }
    
    public Map getParentNameToIndex() { return parentNameToIndex; }
    
    public String[] getPK() { return PRIMARY_KEY; }

    public String[] getAK(int i) { return aks[i]; }

    public String[][] getAKs() { return aks; }
    
    public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }
    
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    
    public String getSortColumn() { return SORT_COLUMN; }
    
    protected static Map colNameToIndex = new HashMap();
    static {

    // These indices must agree with DATA_TYPE_ID to APP_MODULE_ID and with the positions convert
    // rewrites.
    colNameToIndex.put("data_type_id", new Integer(0));
    colNameToIndex.put("data_type_name", new Integer(1));
    colNameToIndex.put("is_array_flag", new Integer(2));
    colNameToIndex.put("base_data_type", new Integer(3));
    colNameToIndex.put("app_module_id", new Integer(4));
    }
    protected static Map childNameToIndex;
    static {
        childNameToIndex = new HashMap();
            // Each value is a childObjs slot and equals a reverse-relationship constant; for
            // example, data_field_by_data_type_id is 2, the same as DATA_FIELD_BY_DATA_TYPE_ID.
            childNameToIndex.put("array_data_type_by_array_elem_data_type_id", new Integer(0));
            childNameToIndex.put("array_data_type_by_data_type_id", new Integer(1));
            childNameToIndex.put("data_field_by_data_type_id", new Integer(2));
            childNameToIndex.put("km_index_field_by_km_data_type_id", new Integer(3));
    }
    // value: parent object index, column index, parent table name
    protected static Map parentNameToIndex;
    static {
        parentNameToIndex = new HashMap();
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module" });
            // Example: base_data_type maps to parentObjs slot 1 (BASE_DATA_TYPE_OBJ), row column 3
            // (BASE_DATA_TYPE) and table base_data_type_lookup.
            parentNameToIndex.put("base_data_type", new Object[] {new Integer(1), new Integer(3), "base_data_type_lookup" });
    }
    public DataTypeFactoryBase(MetaFactory metaClient) {
      super(metaClient);
    }
        
    public DataType[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
           // nonUniqueKeys[0] is {app_module_id}. A null answer becomes a zero-length array, so
           // callers never get null.
           Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
           if (ans == null) {
               return new DataType[0];
           } else {
               return (DataType[])ans;
           }
        }   
    public DataType[] getByBaseDataType(String base_data_type) throws MetaLoadRuntimeException {
           // nonUniqueKeys[1] is {base_data_type}, with the same null-to-empty rule.
           Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {base_data_type});
           if (ans == null) {
               return new DataType[0];
           } else {
               return (DataType[])ans;
           }
        }   
    
    /**
     * Rewrites the row in place. The three ID columns go through getGUIDasString, the name through
     * getString and is_array_flag through getBoolean, matching the String and Boolean casts in the
     * DataTypeBase getters.
     */
    public void convert(Object[] row) {
        row[4] = DBConvert.getGUIDasString(row[4]);
        row[3] = DBConvert.getGUIDasString(row[3]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[1] = DBConvert.getString(row[1]);
        row[2] = DBConvert.getBoolean(row[2]);
    }
    /**
     * indexes for columns
     */
public static final int DATA_TYPE_ID = 0;
public static final int DATA_TYPE_NAME = 1;
public static final int IS_ARRAY_FLAG = 2;
public static final int BASE_DATA_TYPE = 3;
public static final int APP_MODULE_ID = 4;
     
    /**
     * indexes for forward relationships
     */
public static final int APP_MODULE_OBJ = 0;
public static final int BASE_DATA_TYPE_OBJ = 1;
     
    /**
     * indexes for reverse relationships
     */
public static final int ARRAY_DATA_TYPE_BY_ARRAY_ELEM_DATA_TYPE_ID = 0;
public static final int ARRAY_DATA_TYPE_BY_DATA_TYPE_ID = 1;
public static final int DATA_FIELD_BY_DATA_TYPE_ID = 2;
public static final int KM_INDEX_FIELD_BY_KM_DATA_TYPE_ID = 3;
     
    public void init() {
    }
    
    public static final String[] PRIMARY_KEY = new String[] {
 "data_type_id" 
    };
    public static final String[][] aks = new String[][] {
          new String[] {"data_type_name"} 
    } ;
    
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] {"app_module_id"}, 
        new String[] {"base_data_type"} 
    } ;
    
    public static final String SORT_COLUMN = null;
}
