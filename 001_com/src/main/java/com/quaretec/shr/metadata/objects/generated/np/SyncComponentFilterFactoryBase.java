/*
 * Describes the sync_component_filter table and loads SyncComponentFilter rows. Each lookup passes
 * the table name, key columns and matching values to the storage manager taken from the
 * MetaFactory. The table has a one-column primary key, no alternate keys and two single-column
 * non-unique keys. Static maps shared by all instances map column names to row indexes and the two
 * parent foreign-key columns to their cache slot, column index and parent table.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SyncComponentFilterFactoryBase extends BaseFactory
{

  public SyncComponentFilterFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  public boolean useWeakRefs()
  {
    return true;
  }
  
  
  
  public static final String TABLE_NAME = "sync_component_filter";

  public String getTableName()
  {
    return TABLE_NAME;
  }
  
  
  /**
   * One value for the one primary-key column. The result is cast without any null handling.
   */
  public SyncComponentFilter getById(String sync_component_filter_id)
  {
    return (SyncComponentFilter) this.getMetaFactory().getStorageManager().queryMeta("sync_component_filter", PRIMARY_KEY, new Object[]
        {
        sync_component_filter_id
        });
  }

  /**
   * aks has no entries, so this method and getAK throw ArrayIndexOutOfBoundsException for any
   * ak_id, before any query runs.
   */
  public SyncComponentFilter getByAK(int ak_id, Object[] values)
  {
    return (SyncComponentFilter) this.getMetaFactory().getStorageManager().queryMeta("sync_component_filter", aks[ak_id], values);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new SyncComponentFilter();
  }
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new SyncComponentFilter[num];
  }

  public SyncComponentFilter[] getAll()
  {
    // Null key columns and values fetch every row. A null result is returned as is.
    return (SyncComponentFilter[]) this.getMetaFactory().getStorageManager().queryMeta("sync_component_filter", null, null);
  }

  public void init()
  {
  }

    protected static Map colNameToIndex = new HashMap();
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;

  /**
   * Row positions. convert refers to the same positions by literal number, so renumbering a
   * constant means editing convert as well.
   */
  public static final int SYNC_COMPONENT_FILTER_ID          = 0;      //  getSyncComponentFilterId

  public static final int SYNC_COMPONENT_ID                 = 1;

  public static final int SYNC_FILTER_ID                    = 2;

  public static final int APP_MODULE_ID                     = 3;      //  getAppModuleId

    public Map getColNameToIndex(){return colNameToIndex;}
    public Map getChildNameToIndex(){return childNameToIndex;}
    public Map  getParentNameToIndex(){return parentNameToIndex;}


    /**
     * These slot numbers match the parentObjs indexes read in SyncComponentFilterBase: 0 by
     * getSyncComponent and 1 by getSyncFilter.
     */
    public static final int SYNC_COMPONENT_OBJ = 0;
    public static final int SYNC_FILTER_OBJ = 1;
    static
    {

      colNameToIndex.put("sync_component_filter_id",new Integer(SyncComponentFilterFactoryBase.SYNC_COMPONENT_FILTER_ID));
      colNameToIndex.put("sync_component_id",new Integer(SyncComponentFilterFactoryBase.SYNC_COMPONENT_ID));
      colNameToIndex.put("sync_filter_id",new Integer(SyncComponentFilterFactoryBase.SYNC_FILTER_ID));
      colNameToIndex.put("app_module_id",new Integer(SyncComponentFilterFactoryBase.APP_MODULE_ID));


      parentNameToIndex = new HashMap();
      // Entry layout is {slot, column index, parent table}. For example, "sync_component_id" maps
      // to {0, 1, "sync_component"}.
      parentNameToIndex.put("sync_component_id", new Object[]{new Integer(SyncComponentFilterFactoryBase.SYNC_COMPONENT_OBJ),new Integer(SyncComponentFilterFactoryBase.SYNC_COMPONENT_ID),"sync_component"});
      parentNameToIndex.put("sync_filter_id", new Object[]{new Integer(SyncComponentFilterFactoryBase.SYNC_FILTER_OBJ),new Integer(SyncComponentFilterFactoryBase.SYNC_FILTER_ID),"sync_filter"});

      // No child relations are registered, so this map stays empty.
      childNameToIndex = new HashMap();
    }    

 public static final String[] PRIMARY_KEY = 
    {"sync_component_filter_id"};
  
 public static final String[][] aks =
  {

  }
  ;

  public String[] getPK(){return PRIMARY_KEY;}
  public String[] getAK(int i){return aks[i];}
  public String[][] getAKs(){return aks;}

 /**
  * Row 0 serves getBySyncComponentId and row 1 serves getBySyncFilterId, so the row order and
  * those getters must stay in step.
  */
 public static final String[][] nonUniqueKeys =
  {

  {
   "sync_component_id"        },
  {
   "sync_filter_id"        }
  };

    public String[] getNonUniqueKey(int i){return nonUniqueKeys[i];}
    public String[][] getNonUniqueKeys(){return nonUniqueKeys;}


 public static final String   SORT_COLUMN = null;
    public String getSortColumn(){return SORT_COLUMN;}
 

//non-unique method for getBySyncComponentId
  public SyncComponentFilter[] getBySyncComponentId(String sync_component_id)
    throws MetaLoadRuntimeException
  {
  SyncComponentFilter[] ans = (SyncComponentFilter[])this.getMetaFactory().getStorageManager().queryMeta("sync_component_filter", nonUniqueKeys[0], new Object[]{
                      sync_component_id
                      });  

   // A null result becomes an empty array, the same rule getBySyncFilterId applies.
   if (ans == null)
    return new SyncComponentFilter[0];
   else
    return ans;
  }          
 

//non-unique method for getBySyncFilterId
  public SyncComponentFilter[] getBySyncFilterId(String sync_filter_id)
    throws MetaLoadRuntimeException
  {
  SyncComponentFilter[] ans = (SyncComponentFilter[])this.getMetaFactory().getStorageManager().queryMeta("sync_component_filter", nonUniqueKeys[1], new Object[]{
                      sync_filter_id
                      });  

   if (ans == null)
    return new SyncComponentFilter[0];
   else
    return ans;
  }          
 
  

  //return values that require converting
  //0 = sync_component_filter_id  GUID
  //1 = sync_component_id  GUID
  //2 = sync_filter_id  GUID
  public void convert(Object[] values)
  {
    // Converts in place, and each line touches only its own slot. values needs at least four
    // entries, indexes 0 through 3.
    values[0] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[0]);
    values[1] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[1]);
    values[2] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(values[2]);
    values[3] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[3]);
 
    }  

}
