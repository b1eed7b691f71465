/*
 * Describes the asu_db_log_level table to the lazy metadata layer and loads its rows as
 * AsuDbLogLevel objects. Its static tables give two column positions, a one-column primary key on
 * asu_db_log_level_name and one child relation to asu_chain, with no parents, alternate keys or
 * non-unique keys. Lookups go through the storage manager of the owning MetaFactory by table name,
 * key columns and values, and convert prepares each raw row before AsuDbLogLevelBase reads it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * Specialized metadata wrapper for database table: asu_db_log_level.
 */
public class AsuDbLogLevelFactoryBase extends BaseFactory
{

  public String getTableName()
  {
    return TABLE_NAME;
  }

  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }

  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }

  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }

  public String[] getPK()
  {
    return PRIMARY_KEY;
  }

  public String[] getAK(int akNum)
  {
    return aks[akNum];
  }

  public String[][] getAKs()
  {
    return aks;
  }

  public String[] getNonUniqueKey(int id)
  {
    return nonUniqueKeys[id];
  }

  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }

  public String getSortColumn()
  {
	  return SORT_COLUMN;
  }

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final String TABLE_NAME = "asu_db_log_level";
  public static final int ASU_DB_LOG_LEVEL_NAME = 0; 
  public static final int APP_MODULE_ID = 1; 
  /**
   * Slot in childObjs where AsuDbLogLevelBase caches the AsuChain array found by this level's
   * name.
   */
  public static final int ASU_CHAIN_BY_ASU_DB_LOG_LEVEL_NAME = 0;
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static
  {
    colNameToIndex.put("asu_db_log_level_name", new Integer(0));
    colNameToIndex.put("app_module_id", new Integer(1));
     
    parentNameToIndex = new HashMap();
    childNameToIndex = new HashMap();
    childNameToIndex.put("asu_chain_by_asu_db_log_level_name", new Integer(ASU_CHAIN_BY_ASU_DB_LOG_LEVEL_NAME));
    PRIMARY_KEY = new String[1];
    PRIMARY_KEY[0] = "asu_db_log_level_name";
    // Both key tables are empty arrays, so getAK, getByAK and getNonUniqueKey throw
    // ArrayIndexOutOfBoundsException for any index.
    aks = new String[0][0];
    nonUniqueKeys = new String[0][0];
    SORT_COLUMN = null;
  }

  public AsuDbLogLevelFactoryBase(MetaFactory myParent)
  {
    super(myParent);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  public AsuDbLogLevel getById(String id)
  {
    return (AsuDbLogLevel)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

  public AsuDbLogLevel getByAK(int akID, Object[] obj)
  {
    return (AsuDbLogLevel)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, aks[akID], obj);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new AsuDbLogLevel();
  }

  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new AsuDbLogLevel[size];
  }

  /**
   * Passes null for both key columns and values; the cast result is returned as is, with no
   * null-to-empty replacement.
   */
  public AsuDbLogLevel[] getAll()
  {
    return (AsuDbLogLevel[])getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
    //do nothing
  }
  
  /**
   * Converts in place: column 0 with getGUIDasString, column 1 with getString.
   */
  public void convert(Object[] row)
  {
    row[1] = DBConvert.getString(row[1]);
    row[0] = DBConvert.getGUIDasString(row[0]);
  }
}
