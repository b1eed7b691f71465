/*
 * Describes the sync_direction_lookup table to the lazy metadata layer and loads its rows as
 * SyncDirectionLookup objects. Its three columns have fixed row positions, it has no foreign keys
 * of its own, and sync_component rows point at it through one child relation. Lookups by id or for
 * the whole table go through the storage manager's queryMeta, and convert normalizes a raw row in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class SyncDirectionLookupFactoryBase extends BaseFactory
{

  public final static String TABLE_NAME = "sync_direction_lookup";
  public String getTableName()
  {
     return TABLE_NAME;
  }
  public Map getColNameToIndex(){return colNameToIndex;}
  public Map getChildNameToIndex(){return childNameToIndex;}
  public Map getParentNameToIndex(){return parentNameToIndex;}
  public String[] getPK(){return PRIMARY_KEY;}
  public String[] getAK(int i){return aks[i];}
  public String[][] getAKs(){return aks;}
  public String[] getNonUniqueKey(int i){return nonUniqueKeys[i];}
  public String[][] getNonUniqueKeys(){return nonUniqueKeys;}
  public String getSortColumn(){return SORT_COLUMN;}
  
  /**
   * Built at declaration because the static block fills it and static initializers run in source
   * order.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;  // FKs on other tables pointing at this one 
  protected static Map parentNameToIndex;  // FKs on this table pointing at other ones
  
  public static final int SYNC_DIRECTION_ID = 0;
  
  public static final int SYNC_DIRECTION_NAME = 1;
  
  public static final int APP_MODULE_ID = 2;
  
  /**
   * Slot in a lookup object's childObjs, matching the childNameToIndex value.
   */
  public static final int SYNC_COMPONENT_BY_SYNC_DIRECTION_ID = 0;
  
  static
  {
     colNameToIndex.put("sync_direction_id",new Integer(0));
  
     colNameToIndex.put("sync_direction_name",new Integer(1));
  
     colNameToIndex.put("app_module_id",new Integer(2));
  
    // Left empty because this table has no foreign keys to other tables.
    parentNameToIndex = new HashMap();
  
  
    childNameToIndex = new HashMap();
    
    childNameToIndex.put("sync_component_by_sync_direction_id", new Integer(0));
  }
  
  public static final String[] PRIMARY_KEY = new String[] {
    "sync_direction_id"
  };
  
    /**
     * No alternate or non-unique keys, so getAK, getByAK and getNonUniqueKey throw
     * ArrayIndexOutOfBoundsException for any index.
     */
    public static final String[][] aks = new String[0][];
  
    public static final String[][] nonUniqueKeys = new String[0][];
  
  public static final String SORT_COLUMN = null;
  
  public SyncDirectionLookupFactoryBase(MetaFactory metaFactoryIn)
  {
     super(metaFactoryIn);
  }
  
  public boolean useWeakRefs() {
    return true;
  }
  
  
  /**
   * Queries the single primary key column with the given id.
   */
  public SyncDirectionLookup getById(String sync_direction_id)
  {
     return (SyncDirectionLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[] {sync_direction_id});
  }
   
  
  public SyncDirectionLookup getByAK(int akID,Object[] values){
     return (SyncDirectionLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
  }
  
  public BaseMetaObject allocateEmpty()
  {
    return new SyncDirectionLookup();
  } 
  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new SyncDirectionLookup[size];
  }
  public SyncDirectionLookup[] getAll()
  {
    return  (SyncDirectionLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
  }
  
  

  
    public void init()
  {
  	// do nothing for now
  }

  
    
  
  
  /**
   * Cell 0 becomes a GUID string, cells 1 and 2 strings.
   */
  public void convert(Object[] values)
  {
        values[2] = DBConvert.getString(values[2]);
        values[0] = DBConvert.getGUIDasString(values[0]);
        values[1] = DBConvert.getString(values[1]);
        
      }
}
