/*
 * Maps the data_source_view_rel table onto DataSourceViewRel objects. Each row ties a data source
 * view to a relationship inside an app module. Every lookup takes its key columns from
 * PRIMARY_KEY, aks or nonUniqueKeys, passes them with the values to the storage manager's
 * queryMeta, and casts the answer. The static maps turn column and parent names into row positions
 * and parentObjs slots. convert rewrites the four raw ID columns of a fetched row as strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataSourceViewRelFactoryBase extends BaseFactory {

    public static final String TABLE_NAME = "data_source_view_rel";
    public boolean useWeakRefs() { return true; }
    
  public DataSourceViewRel getById(String data_source_view_rel_id) {
    return(DataSourceViewRel)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {data_source_view_rel_id}));
  }
  
  /**
   * Looks up by alternate key 0, so the values must follow the column order in aks[0]: view ID
   * first, relationship ID second.
   */
  public DataSourceViewRel getByDataSourceViewIdAndRelationshipId(String data_source_view_id, String relationship_id) throws MetaLoadRuntimeException {
    return getByAK(0, new Object[] {data_source_view_id, relationship_id});
  }

    /**
     * akID indexes aks, which has only entry 0 here, so any other value throws
     * ArrayIndexOutOfBoundsException before queryMeta runs.
     */
    public DataSourceViewRel getByAK(int akID, Object[] key) {
    return(DataSourceViewRel)(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], key));
  }

    public String getTableName() {
      return(TABLE_NAME);
    }
    
    public BaseMetaObject allocateEmpty() { return new DataSourceViewRel(); }
    public BaseMetaObject[] allocateEmptyArray(int size) { return new DataSourceViewRel[size]; }
    /**
     * Null key columns and values ask queryMeta for the whole table. A null answer is passed
     * through as is, unlike the getBy... list methods below.
     */
    public DataSourceViewRel[] getAll() {
      return (DataSourceViewRel[])(getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null));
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

    // These positions must agree with the constants DATA_SOURCE_VIEW_REL_ID to APP_MODULE_ID and
    // with the indices convert rewrites.
    colNameToIndex.put("data_source_view_rel_id", new Integer(0));
    colNameToIndex.put("data_source_view_id", new Integer(1));
    colNameToIndex.put("relationship_id", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
    }
    protected static Map childNameToIndex;
    static {
        childNameToIndex = new HashMap();
    }
    // value: parent object index, column index, parent table name
    protected static Map parentNameToIndex;
    static {
        parentNameToIndex = new HashMap();
            parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module" });
            // Example: relationship_id maps to {1, 2, "relationship"}, meaning parentObjs slot 1
            // (RELATIONSHIP_OBJ), row column 2 (RELATIONSHIP_ID) and parent table relationship.
            parentNameToIndex.put("relationship_id", new Object[] {new Integer(1), new Integer(2), "relationship" });
            parentNameToIndex.put("data_source_view_id", new Object[] {new Integer(2), new Integer(1), "data_source_view" });
    }
    public DataSourceViewRelFactoryBase(MetaFactory metaClient) {
      super(metaClient);
    }
        
    public DataSourceViewRel[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
           // nonUniqueKeys[0] is {app_module_id}. A null answer from queryMeta becomes a
           // zero-length array, so callers can loop over the result without a null check.
           Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
           if (ans == null) {
               return new DataSourceViewRel[0];
           } else {
               return (DataSourceViewRel[])ans;
           }
        }   
    public DataSourceViewRel[] getByDataSourceViewId(String data_source_view_id) throws MetaLoadRuntimeException {
           // Same pattern with nonUniqueKeys[1], the data_source_view_id column.
           Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {data_source_view_id});
           if (ans == null) {
               return new DataSourceViewRel[0];
           } else {
               return (DataSourceViewRel[])ans;
           }
        }   
    public DataSourceViewRel[] getByRelationshipId(String relationship_id) throws MetaLoadRuntimeException {
           // Same pattern with nonUniqueKeys[2], the relationship_id column.
           Object ans = getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {relationship_id});
           if (ans == null) {
               return new DataSourceViewRel[0];
           } else {
               return (DataSourceViewRel[])ans;
           }
        }   
    
    /**
     * Rewrites the row in place. All four columns hold IDs and each goes through
     * DBConvert.getGUIDasString, so later getters can cast them to String.
     */
    public void convert(Object[] row) {
        row[3] = DBConvert.getGUIDasString(row[3]);
        row[1] = DBConvert.getGUIDasString(row[1]);
        row[0] = DBConvert.getGUIDasString(row[0]);
        row[2] = DBConvert.getGUIDasString(row[2]);
    }
    /**
     * indexes for columns
     */
public static final int DATA_SOURCE_VIEW_REL_ID = 0;
public static final int DATA_SOURCE_VIEW_ID = 1;
public static final int RELATIONSHIP_ID = 2;
public static final int APP_MODULE_ID = 3;
     
    /**
     * indexes for forward relationships
     */
public static final int APP_MODULE_OBJ = 0;
public static final int RELATIONSHIP_OBJ = 1;
public static final int DATA_SOURCE_VIEW_OBJ = 2;
     
    public void init() {
    }
    
    public static final String[] PRIMARY_KEY = new String[] {
 "data_source_view_rel_id" 
    };
    /**
     * Each inner array lists key columns in the order getByAK expects its values.
     */
    public static final String[][] aks = new String[][] {
          new String[] {"data_source_view_id", "relationship_id"} 
    } ;
    
    public static final String[][] nonUniqueKeys = new String[][] {
        new String[] {"app_module_id"}, 
        new String[] {"data_source_view_id"}, 
        new String[] {"relationship_id"} 
    } ;
    
    public static final String SORT_COLUMN = null;
}
