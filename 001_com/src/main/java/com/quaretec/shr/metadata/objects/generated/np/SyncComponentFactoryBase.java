/*
 * Describes the sync_component table to the lazy metadata layer and loads SyncComponent rows from
 * it. Lookups pass the table name, an array of key columns (the primary key, the single alternate
 * key or one of the non-unique keys) and a value array to the storage manager taken from the
 * MetaFactory. The key columns and values must line up position by position. getAll passes null
 * for both to fetch the whole table. Static maps shared by all instances translate column names to
 * row indexes, parent foreign-key columns to a cache slot, column index and parent table, and
 * child relation names to indexes. convert rewrites a raw row in place by column index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SyncComponentFactoryBase extends BaseFactory
{

  public SyncComponentFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /**
   * Returns true for this table. The lazy getters in the object classes check each cached parent
   * or child slot for a WeakReference and reload the value when the reference has been cleared.
   */
  public boolean useWeakRefs()
  {
    return true;
  }
  
  
  /**
   * Looks up a row by alternate key aks[0]. The three values must be given in the order
   * sync_component_type_id, object_type_id, object_id, because getByAK pairs them with the aks[0]
   * columns by position. The cast result is returned unchanged, with no null-to-empty handling
   * like the non-unique getters below.
   */
  public SyncComponent getBySyncComponentTypeIdAndObjectTypeIdAndObjectId(String sync_component_type_id, String object_type_id, String object_id)
    throws MetaLoadRuntimeException
  {
    return  this.getByAK(0, new Object[]{
                   sync_component_type_id
                  ,object_type_id
                  ,object_id
                  });
  }
  
  /**
   * The query methods below pass this same string as a literal rather than through the constant,
   * so renaming the table means changing both places.
   */
  public static final String TABLE_NAME = "sync_component";

  public String getTableName()
  {
    return TABLE_NAME;
  }
  
  
  /**
   * PRIMARY_KEY has one column, so exactly one value is passed. The storage manager's result is
   * cast straight to SyncComponent, and a miss is returned as the storage manager gives it.
   */
  public SyncComponent getById(String sync_component_id)
  {
    return (SyncComponent) this.getMetaFactory().getStorageManager().queryMeta("sync_component", PRIMARY_KEY, new Object[]
        {
        sync_component_id
        });
  }

  /**
   * ak_id indexes aks, which holds one key, so only 0 is in range. Any other value throws
   * ArrayIndexOutOfBoundsException before the query runs. values must match the columns of
   * aks[ak_id] one for one.
   */
  public SyncComponent getByAK(int ak_id, Object[] values)
  {
    return (SyncComponent) this.getMetaFactory().getStorageManager().queryMeta("sync_component", aks[ak_id], values);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new SyncComponent();
  }
  /**
   * Returns a real SyncComponent[] so that a later cast to SyncComponent[] succeeds. A plain
   * BaseMetaObject[] of the same length would fail that cast.
   */
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new SyncComponent[num];
  }

  /**
   * Null key columns and null values request the whole table. Unlike the non-unique getters, a
   * null result is passed on and not replaced by an empty array.
   */
  public SyncComponent[] getAll()
  {
    return (SyncComponent[]) this.getMetaFactory().getStorageManager().queryMeta("sync_component", null, null);
  }

  public void init()
  {
  }

    /**
     * Shared by every instance. colNameToIndex is created here at declaration, but
     * childNameToIndex and parentNameToIndex stay null until the static blocks below assign them.
     */
    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

  /**
   * These are positions in a row array, and colNameToIndex maps each column name to one of them.
   * convert addresses the same positions by literal number, for example values[8] for OBJECT_ID,
   * so renumbering a constant means editing convert as well.
   */
  public static final int SYNC_COMPONENT_ID                 = 0;      //  getSyncComponentId

  public static final int SYNC_COMPONENT_NAME               = 1;      //  getSyncComponentName

  public static final int SYNC_COMPONENT_DESC               = 2;      //  getSyncComponentDesc

  public static final int SYNC_COMPONENT_LOC_ROOT           = 3;      //  getSyncComponentLocRoot

  public static final int SYNC_COMPONENT_LOCATION           = 4;      //  getSyncComponentLocation

  public static final int SYNC_COMPONENT_TYPE_ID            = 5;

  public static final int SYNC_ERROR_ACTION_TYPE_ID         = 6;

  public static final int OBJECT_TYPE_ID                    = 7;      //  getObjectTypeId

  public static final int OBJECT_ID                         = 8;      //  getObjectId

  public static final int MANDATORY_FLAG                    = 9;      //  getMandatoryFlag

  public static final int READ_ONLY_FLAG                    = 10;      //  getReadOnlyFlag

  public static final int SYNCED_FLAG                       = 11;      //  getSyncedFlag

  public static final int SERVER_RESTART_FLAG               = 12;      //  getServerRestartFlag

  public static final int PROPERTY_SYNCED_FLAG              = 13;      //  getPropertySyncedFlag

  public static final int DISABLE_CONFLICT_RES_FLAG         = 14;      //  getDisableConflictResFlag

  public static final int LAST_MODIFIED                     = 15;      //  getLastModified

  public static final int SYNC_DIRECTION_ID                 = 16;

  public static final int SYNC_REPLAY_LIMITATION_ID         = 17;

  public static final int REPLAY_REPLICA_ID                 = 18;      //  getReplayReplicaId

  public static final int APP_MODULE_ID                     = 19;      //  getAppModuleId

    /**
     * These return the static maps themselves, not copies, so a change made through one factory is
     * seen by all.
     */
    public Map getColNameToIndex(){return colNameToIndex;}
    public Map getChildNameToIndex(){return childNameToIndex;}
    public Map  getParentNameToIndex(){return parentNameToIndex;}


    /**
     * Cache-slot numbers for parent objects, stored as the first element of each parentNameToIndex
     * entry. They are separate from the column indexes: SYNC_DIRECTION_OBJ is 1 while
     * SYNC_DIRECTION_ID is 16.
     */
    public static final int SYNC_REPLAY_LIMITATION_OBJ = 0;
    public static final int SYNC_DIRECTION_OBJ = 1;
    public static final int SYNC_ERROR_ACTION_TYPE_OBJ = 2;
    public static final int SYNC_COMPONENT_TYPE_OBJ = 3;
    /**
     * Static initializers run in textual order, so colNameToIndex already exists when this block
     * starts filling it.
     */
    static
    {

      colNameToIndex.put("sync_component_id",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_ID));
      colNameToIndex.put("sync_component_name",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_NAME));
      colNameToIndex.put("sync_component_desc",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_DESC));
      colNameToIndex.put("sync_component_loc_root",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_LOC_ROOT));
      colNameToIndex.put("sync_component_location",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_LOCATION));
      colNameToIndex.put("sync_component_type_id",new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_TYPE_ID));
      colNameToIndex.put("sync_error_action_type_id",new Integer(SyncComponentFactoryBase.SYNC_ERROR_ACTION_TYPE_ID));
      colNameToIndex.put("object_type_id",new Integer(SyncComponentFactoryBase.OBJECT_TYPE_ID));
      colNameToIndex.put("object_id",new Integer(SyncComponentFactoryBase.OBJECT_ID));
      colNameToIndex.put("mandatory_flag",new Integer(SyncComponentFactoryBase.MANDATORY_FLAG));
      colNameToIndex.put("read_only_flag",new Integer(SyncComponentFactoryBase.READ_ONLY_FLAG));
      colNameToIndex.put("synced_flag",new Integer(SyncComponentFactoryBase.SYNCED_FLAG));
      colNameToIndex.put("server_restart_flag",new Integer(SyncComponentFactoryBase.SERVER_RESTART_FLAG));
      colNameToIndex.put("property_synced_flag",new Integer(SyncComponentFactoryBase.PROPERTY_SYNCED_FLAG));
      colNameToIndex.put("disable_conflict_res_flag",new Integer(SyncComponentFactoryBase.DISABLE_CONFLICT_RES_FLAG));
      colNameToIndex.put("last_modified",new Integer(SyncComponentFactoryBase.LAST_MODIFIED));
      colNameToIndex.put("sync_direction_id",new Integer(SyncComponentFactoryBase.SYNC_DIRECTION_ID));
      colNameToIndex.put("sync_replay_limitation_id",new Integer(SyncComponentFactoryBase.SYNC_REPLAY_LIMITATION_ID));
      colNameToIndex.put("replay_replica_id",new Integer(SyncComponentFactoryBase.REPLAY_REPLICA_ID));
      colNameToIndex.put("app_module_id",new Integer(SyncComponentFactoryBase.APP_MODULE_ID));


      // Each value is an array of {parent slot, column index, parent table name}. For example,
      // "sync_direction_id" maps to {1, 16, "sync_direction_lookup"}.
      parentNameToIndex = new HashMap();
      parentNameToIndex.put("sync_replay_limitation_id", new Object[]{new Integer(SyncComponentFactoryBase.SYNC_REPLAY_LIMITATION_OBJ),new Integer(SyncComponentFactoryBase.SYNC_REPLAY_LIMITATION_ID),"sync_replay_limitation_lookup"});
      parentNameToIndex.put("sync_direction_id", new Object[]{new Integer(SyncComponentFactoryBase.SYNC_DIRECTION_OBJ),new Integer(SyncComponentFactoryBase.SYNC_DIRECTION_ID),"sync_direction_lookup"});
      parentNameToIndex.put("sync_error_action_type_id", new Object[]{new Integer(SyncComponentFactoryBase.SYNC_ERROR_ACTION_TYPE_OBJ),new Integer(SyncComponentFactoryBase.SYNC_ERROR_ACTION_TYPE_ID),"sync_error_action_type"});
      parentNameToIndex.put("sync_component_type_id", new Object[]{new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_TYPE_OBJ),new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_TYPE_ID),"sync_component_type"});

      // Created empty here and filled by the later static block. That block would throw
      // NullPointerException if it ran first, which textual order prevents.
      childNameToIndex = new HashMap();
    }    


    /**
     * Indexes for child relations, registered under the relation names in childNameToIndex by the
     * next static block.
     */
    public static final int SYNC_COMPONENT_DEPENDENCY_BY_CHILD_ID = 0;
    public static final int SYNC_COMPONENT_DEPENDENCY_BY_PARENT_ID = 1;
    public static final int SYNC_COMPONENT_FILTER_BY_SYNC_COMPONENT_ID = 2;

  static
  {

      childNameToIndex.put("sync_component_dependency_by_child_id", new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_DEPENDENCY_BY_CHILD_ID));
      childNameToIndex.put("sync_component_dependency_by_parent_id", new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_DEPENDENCY_BY_PARENT_ID));
      childNameToIndex.put("sync_component_filter_by_sync_component_id", new Integer(SyncComponentFactoryBase.SYNC_COMPONENT_FILTER_BY_SYNC_COMPONENT_ID));
  }

 /**
  * One column, which is why getById passes a single-element value array.
  */
 public static final String[] PRIMARY_KEY = 
    {"sync_component_id"};
  
 /**
  * A single alternate key of three columns. Its index 0 is hard-coded in
  * getBySyncComponentTypeIdAndObjectTypeIdAndObjectId, and getAK accepts only i equal to 0.
  */
 public static final String[][] aks =
  {

  {
   "sync_component_type_id", "object_type_id", "object_id"        }
 
  };

  public String[] getPK(){return PRIMARY_KEY;}
  public String[] getAK(int i){return aks[i];}
  public String[][] getAKs(){return aks;}

 /**
  * The getters below use these rows by position: row 0 for getBySyncComponentTypeId through row 4
  * for getBySyncReplayLimitationId. Inserting or reordering rows changes which columns those
  * getters query.
  */
 public static final String[][] nonUniqueKeys =
  {

  {
   "sync_component_type_id"        },
  {
   "sync_component_type_id", "object_type_id"        },
  {
   "sync_direction_id"        },
  {
   "sync_error_action_type_id"        },
  {
   "sync_replay_limitation_id"        }
  };

    public String[] getNonUniqueKey(int i){return nonUniqueKeys[i];}
    public String[][] getNonUniqueKeys(){return nonUniqueKeys;}


 public static final String   SORT_COLUMN = null;
    public String getSortColumn(){return SORT_COLUMN;}
 

//non-unique method for getBySyncComponentTypeId
  public SyncComponent[] getBySyncComponentTypeId(String sync_component_type_id)
    throws MetaLoadRuntimeException
  {
  // Single-column lookup on nonUniqueKeys[0].
  SyncComponent[] ans = (SyncComponent[])this.getMetaFactory().getStorageManager().queryMeta("sync_component", nonUniqueKeys[0], new Object[]{
                      sync_component_type_id
                      });  

   // A null result from the storage manager becomes an empty array, so callers can loop over the
   // result without a null check. The other non-unique getters follow the same rule.
   if (ans == null)
    return new SyncComponent[0];
   else
    return ans;
  }          
 

//non-unique method for getBySyncComponentTypeIdObjectTypeId
  public SyncComponent[] getBySyncComponentTypeIdObjectTypeId(String sync_component_type_id, String object_type_id)
    throws MetaLoadRuntimeException
  {
  // Two values, in the column order of nonUniqueKeys[1]: the type id first, then the object type
  // id.
  SyncComponent[] ans = (SyncComponent[])this.getMetaFactory().getStorageManager().queryMeta("sync_component", nonUniqueKeys[1], new Object[]{
                      sync_component_type_id
                    , object_type_id
                      });  

   if (ans == null)
    return new SyncComponent[0];
   else
    return ans;
  }          
 

//non-unique method for getBySyncDirectionId
  public SyncComponent[] getBySyncDirectionId(String sync_direction_id)
    throws MetaLoadRuntimeException
  {
  // Uses nonUniqueKeys[2], which is the single column sync_direction_id.
  SyncComponent[] ans = (SyncComponent[])this.getMetaFactory().getStorageManager().queryMeta("sync_component", nonUniqueKeys[2], new Object[]{
                      sync_direction_id
                      });  

   if (ans == null)
    return new SyncComponent[0];
   else
    return ans;
  }          
 

//non-unique method for getBySyncErrorActionTypeId
  public SyncComponent[] getBySyncErrorActionTypeId(String sync_error_action_type_id)
    throws MetaLoadRuntimeException
  {
  SyncComponent[] ans = (SyncComponent[])this.getMetaFactory().getStorageManager().queryMeta("sync_component", nonUniqueKeys[3], new Object[]{
                      sync_error_action_type_id
                      });  

   if (ans == null)
    return new SyncComponent[0];
   else
    return ans;
  }          
 

//non-unique method for getBySyncReplayLimitationId
  public SyncComponent[] getBySyncReplayLimitationId(String sync_replay_limitation_id)
    throws MetaLoadRuntimeException
  {
  SyncComponent[] ans = (SyncComponent[])this.getMetaFactory().getStorageManager().queryMeta("sync_component", nonUniqueKeys[4], new Object[]{
                      sync_replay_limitation_id
                      });  

   if (ans == null)
    return new SyncComponent[0];
   else
    return ans;
  }          
 
  

  //return values that require converting
  //0 = sync_component_id  GUID
  //5 = sync_component_type_id  GUID
  //6 = sync_error_action_type_id  GUID
  //16 = sync_direction_id  GUID
  //17 = sync_replay_limitation_id  GUID
  //7 = object_type_id  string
  //8 = object_id  string
  //18 = replay_replica_id  string
  //9 = mandatory_flag  boolean  converted to Boolean
  //10 = read_only_flag  boolean  converted to Boolean
  //11 = synced_flag  boolean  converted to Boolean
  //12 = server_restart_flag  boolean  converted to Boolean
  //13 = property_synced_flag  boolean  converted to Boolean
  //14 = disable_conflict_res_flag  boolean  converted to Boolean
  //2 = sync_component_desc  string
  //3 = sync_component_loc_root  string
  //4 = sync_component_location  string
  //15 = last_modified  date  converted to java.util.Date
  public void convert(Object[] values)
  {
    // The caller's array is changed in place. Each statement reads and writes only its own slot,
    // so their order does not matter. values needs at least 20 entries, indexes 0 through 19, or
    // the values[19] line throws ArrayIndexOutOfBoundsException.
    values[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]);
    values[5] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[5]);
    values[6] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[6]);
    values[7] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[7]);
    values[8] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[8]);
    values[16] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[16]);
    values[17] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[17]);
    values[18] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[18]);
    values[2] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[2]);
    values[3] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[3]);
    values[4] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[4]);
    values[15] = com.quaretec.shr.metadata.lazy.DBConvert.getDate(values[15]);
    values[9] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[9]);
    values[10] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[10]);
    values[11] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[11]);
    values[12] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[12]);
    values[13] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[13]);
    values[14] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(values[14]);
    values[19] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[19]);
 
    }  


}
