/*
 * Maps the db_server_type table onto DbServerType objects and offers lookup by primary key and a
 * whole-table query through the storage manager. It declares no alternate or non-unique keys and
 * no parent or child relationships, so its maps for those stay empty. convert passes the ID column
 * through DBConvert.getGUIDasString and the other two through DBConvert.getString.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class DbServerTypeFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "db_server_type";
    public boolean useWeakRefs() { return true; }
    
  public DbServerType getById(String db_server_type_id) {
    return(DbServerType)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {db_server_type_id}));
  }
  
    /**
     * aks is empty here, so any akID throws ArrayIndexOutOfBoundsException before queryMeta runs.
     */
    public DbServerType getByAK(int akID, Object[] key) {
    return(DbServerType)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], key));
  }

    public String getTableName() {
      return(TABLE_NAME);
    }
    
    public BaseMetaObject allocateEmpty() { return new DbServerType(); }
    public BaseMetaObject[] allocateEmptyArray(int size) { return new DbServerType[size]; }
    /**
     * Null key columns and values ask queryMeta for every row. The answer is cast without
     * null-to-empty substitution.
     */
    public DbServerType[] getAll() {
      return (DbServerType[])(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null));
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

    colNameToIndex.put("db_server_type_id", new Integer(0));
    colNameToIndex.put("db_server_type_desc", new Integer(1));
    colNameToIndex.put("app_module_id", new Integer(2));
    }
    protected static Map childNameToIndex;
    static {
        childNameToIndex = new HashMap();
    }
    protected static Map parentNameToIndex;
    static {
        parentNameToIndex = new HashMap();
    }
    public DbServerTypeFactoryBase(MetaFactory metaClient) {
      super(metaClient);
    }
        
    public void convert(Object[] row) {
        // Unlike the other factories, app_module_id (column 2) goes through DBConvert.getString
        // rather than getGUIDasString, so only column 0 is treated as a GUID.
        row[2] = DBConvert.getString(row[2]);
        row[1] = DBConvert.getString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
    }
    /**
     * indexes for columns
     */
public static final int DB_SERVER_TYPE_ID = 0;
public static final int DB_SERVER_TYPE_DESC = 1;
public static final int APP_MODULE_ID = 2;
     
    public void init() {
    }
    
    public static final String[] PRIMARY_KEY = new String[] {
 "db_server_type_id" 
    };
    /**
     * Empty, so getAKs and getNonUniqueKeys return zero-length arrays, and getAK or
     * getNonUniqueKey throws for every index.
     */
    public static final String[][] aks = new String[][] {
                   } ;
    
    public static final String[][] nonUniqueKeys = new String[][] {
              } ;
    
    public static final String SORT_COLUMN = null;
}
