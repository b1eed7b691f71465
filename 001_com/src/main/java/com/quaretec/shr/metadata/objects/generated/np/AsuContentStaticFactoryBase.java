/*
 * Describes the asu_content_static table to the lazy metadata layer and loads its rows as
 * AsuContentStatic objects. Static tables built once per class give column positions, the link
 * from asu_node_content_key to its asu_node_content parent, a one-column primary key and one
 * non-unique key, and the getters hand out these shared maps and arrays. Each finder passes the
 * table name, key columns and matching values to the storage manager of the owning MetaFactory and
 * casts the result, while convert rewrites a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Specialized metadata wrapper for database table: asu_content_static.
 */
public class AsuContentStaticFactoryBase extends BaseFactory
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

  /**
   * Shared by every instance; keys are lower-case column names and values are row positions, e.g.
   * "locale" maps to 3, matching LOCALE.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final String TABLE_NAME = "asu_content_static";
  public static final int ASU_CONTENT_STATIC_KEY = 0; 
  public static final int ASU_NODE_CONTENT_KEY = 1; 
  public static final int THE_CONTENT = 2; 
  public static final int LOCALE = 3; 
  public static final int APP_MODULE_ID = 4; 
  /**
   * Index of the cached parent object, counted apart from column positions, which is why it is 0
   * while the key column is 1.
   */
  public static final int ASU_NODE_CONTENT_KEY_OBJ = 0;
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static
  {
    colNameToIndex.put("asu_content_static_key", new Integer(0));
    colNameToIndex.put("asu_node_content_key", new Integer(1));
    colNameToIndex.put("the_content", new Integer(2));
    colNameToIndex.put("locale", new Integer(3));
    colNameToIndex.put("app_module_id", new Integer(4));
     
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("asu_node_content_key", new Object[]
    {
      new Integer(ASU_NODE_CONTENT_KEY),
      new Integer(ASU_NODE_CONTENT_KEY_OBJ),
      "asu_node_content"
    });     
    
    childNameToIndex = new HashMap();
    PRIMARY_KEY = new String[1];
    PRIMARY_KEY[0] = "asu_content_static_key";
    // No alternate keys are defined, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
    // any akID.
    aks = new String[0][0];
    nonUniqueKeys = new String[1][1];
    nonUniqueKeys[0][0] = "asu_node_content_key";
    SORT_COLUMN = null;
  }

  public AsuContentStaticFactoryBase(MetaFactory myParent)
  {
    super(myParent);
  }

  public boolean useWeakRefs()
  {
    return true;
  }

  public AsuContentStatic getById(String id)
  {
    return (AsuContentStatic)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
  }

  public AsuContentStatic getByAK(int akID, Object[] obj)
  {
    return (AsuContentStatic)getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, aks[akID], obj);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new AsuContentStatic();
  }

  public BaseMetaObject[] allocateEmptyArray(int size)
  {
    return new AsuContentStatic[size];
  }

  public AsuContentStatic[] getAll()
  {
    return (AsuContentStatic[])getMetaFactory().getStorageManager().
      queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
    //do nothing
  }
  
public AsuContentStatic[] getByAsuNodeContentKey(String asu_node_content_key) throws MetaLoadRuntimeException
{
  AsuContentStatic[] ans = (AsuContentStatic[])getMetaFactory().getStorageManager()
      .queryMeta(AsuContentStaticFactory.TABLE_NAME, nonUniqueKeys[0], new Object[]
  {asu_node_content_key});

  // A null result becomes an empty array so callers can loop without a null check; getAll does not
  // do this.
  if (ans == null)
  {
    ans = new AsuContentStatic[0];
  }
  return ans;
}

  /**
   * Each slot is replaced only from itself, so statement order has no effect; key columns 0 and 1
   * go through getGUIDasString and text columns 2 to 4 through getString.
   */
  public void convert(Object[] row)
  {
    row[4] = DBConvert.getString(row[4]);
    row[0] = DBConvert.getGUIDasString(row[0]);
    row[1] = DBConvert.getGUIDasString(row[1]);
    row[3] = DBConvert.getString(row[3]);
    row[2] = DBConvert.getString(row[2]);
  }
}
