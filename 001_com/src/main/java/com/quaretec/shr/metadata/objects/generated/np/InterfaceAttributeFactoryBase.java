package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class InterfaceAttributeFactoryBase extends BaseFactory
{


  /**
   * Alternate key 0, so the arguments must follow the column order in aks[0]: attribute name
   * first, then interface id.
   */
  public InterfaceAttribute getByInterfaceAttributeNameAndInterfaceId(String interface_attribute_name, String interface_id) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[]{interface_attribute_name, interface_id});
  }


  /* begin abstract implementor methods */
  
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

  public String[] getAK(int i) 
  {
        return aks[i];
  }

  public String[][] getAKs()
  {
        return aks;
  }

  public String[] getNonUniqueKey(int i) 
  {
        return nonUniqueKeys[i];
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
   * Subclasses of BaseFactory should define TABLE_NAME with the meta
   * table name.
   */
  public static final String TABLE_NAME = "interface_attribute";

  /**
   * Each index must equal the matching column offset constant below, because the getters and
   * convert read the row through those constants.
   */
  protected static Map colNameToIndex = new HashMap();
  static
  {
    colNameToIndex.put("interface_attribute_id", new Integer(0)); 
    colNameToIndex.put("interface_attribute_name", new Integer(1)); 
    colNameToIndex.put("interface_id", new Integer(2)); 
    colNameToIndex.put("voa_data_type", new Integer(3)); 
    colNameToIndex.put("vo_attribute_object_id", new Integer(4)); 
    colNameToIndex.put("vo_attribute_object_type_id", new Integer(5)); 
    colNameToIndex.put("attribute_domain_id", new Integer(6)); 
    colNameToIndex.put("array_flag", new Integer(7)); 
    colNameToIndex.put("app_module_id", new Integer(8)); 
  }

  protected static Map childNameToIndex;
  static
  {
    // This table has no child relations, so the map stays empty.
    childNameToIndex = new HashMap();
  }

  protected static Map parentNameToIndex;
  static
  {
    parentNameToIndex = new HashMap();
    // Each entry is {parent object slot, column offset in this row, parent table}. For example,
    // interface_id maps to slot 1 (INTERFACE_OBJ), column 2 (INTERFACE_ID) and table "interface".
    parentNameToIndex.put("voa_data_type", new Object[] { new Integer(0), new Integer(3), "voa_data_type_lookup" } );
    parentNameToIndex.put("interface_id", new Object[] { new Integer(1), new Integer(2), "interface" } );
    parentNameToIndex.put("attribute_domain_id", new Object[] { new Integer(2), new Integer(6), "attribute_domain" } );
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(3), new Integer(8), "app_module" } );
  }

  /* the following column offsets are related to the table row format */
  public static final int INTERFACE_ATTRIBUTE_ID = 0;
  public static final int INTERFACE_ATTRIBUTE_NAME = 1;
  public static final int INTERFACE_ID = 2;
  public static final int VOA_DATA_TYPE = 3;
  public static final int VO_ATTRIBUTE_OBJECT_ID = 4;
  public static final int VO_ATTRIBUTE_OBJECT_TYPE_ID = 5;
  public static final int ATTRIBUTE_DOMAIN_ID = 6;
  public static final int ARRAY_FLAG = 7;
  public static final int APP_MODULE_ID = 8;

  /* the following parent index entries are the index of the parent object, followed by offsets to key cols in this row */
  public static final int VOA_DATA_TYPE_OBJ = 0;
  /**
   * These slot numbers are the first element of each parentNameToIndex entry and do not follow the
   * column order.
   */
  public static final int INTERFACE_OBJ = 1;
  public static final int ATTRIBUTE_DOMAIN_OBJ = 2;
  public static final int APP_MODULE_OBJ = 3;

  /* the following column names comprise the primary key */
  public static final String[] PRIMARY_KEY  = new String[] { "interface_attribute_id" }  ;
  /* the following column names comprise an alternate key  */
  public static final String[][] aks = new String[][] {
     new String[] { "interface_attribute_name", "interface_id" }
  };
  /* the following column names comprise nonUinque keys, ie foreign keys.*/
  public static final String[][] nonUniqueKeys = new String[][] {
     new String[] { "app_module_id" }
     , new String[] { "attribute_domain_id" }
     , new String[] { "interface_id" }
     , new String[] { "voa_data_type" }
  };
  /*if there is a column name, that we should sort by when we search - otherwise the database default.*/
  public static final String SORT_COLUMN = null;
  
  /* end abstract implementor methods */
  
  
  /**
   * Constructor.
   */
  public InterfaceAttributeFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  
  /**
   * Returns true if we should use weak refs to cache our
   * objects - normally true unless we're doing something special
   * like loading up all objects with no intention of releasing
   * until we say so.
   */
  public boolean useWeakRefs()
  {
    return true;
  }
  

  /**
   * Returns the object with the given id or null.
   */
  public InterfaceAttribute getById(String id)
  {
    // The single id value matches the one primary key column, interface_attribute_id.
    return (InterfaceAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }

  /**
   * Returns the object with the given alternate key or null.
   */
  public InterfaceAttribute getByAK(int akID, Object[] values)
  {
    // akID indexes aks, which holds only entry 0 here, so any other value throws
    // ArrayIndexOutOfBoundsException.
    return (InterfaceAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  // Returns a new empty object
  public BaseMetaObject allocateEmpty()
  {
    return new InterfaceAttribute();
  }

  // Returns a new array of the given size
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new InterfaceAttribute[num];
  }

  /**
   * Unlike the getByX lookups, this passes a null result through instead of replacing it with an
   * empty array.
   */
  public InterfaceAttribute[] getAll()
  {
    return (InterfaceAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  /**
   * Each getByX method picks its key by position in nonUniqueKeys. Reordering that array silently
   * changes which column each method queries.
   */
  public InterfaceAttribute[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    InterfaceAttribute[] ans = (InterfaceAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
    // Callers always get an array, because a null result becomes a new zero-length array.
    if(ans == null)
      return new InterfaceAttribute[0];
    return ans;
  }

  public InterfaceAttribute[] getByAttributeDomainId(String attribute_domain_id) throws MetaLoadRuntimeException
  {
    InterfaceAttribute[] ans = (InterfaceAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{attribute_domain_id});
    if(ans == null)
      return new InterfaceAttribute[0];
    return ans;
  }

  public InterfaceAttribute[] getByInterfaceId(String interface_id) throws MetaLoadRuntimeException
  {
    InterfaceAttribute[] ans = (InterfaceAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{interface_id});
    if(ans == null)
      return new InterfaceAttribute[0];
    return ans;
  }

  public InterfaceAttribute[] getByVoaDataType(String voa_data_type) throws MetaLoadRuntimeException
  {
    InterfaceAttribute[] ans = (InterfaceAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[]{voa_data_type});
    if(ans == null)
      return new InterfaceAttribute[0];
    return ans;
  }

  /**
   * Rewrites the raw row in place by column offset. The id and foreign key columns become GUID
   * strings, which the object getters cast to String. array_flag goes through getBoolean.
   */
  public void convert(Object[] values)
  {
    values[INTERFACE_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[INTERFACE_ATTRIBUTE_ID]);
    values[INTERFACE_ATTRIBUTE_NAME] = DBConvert.getString(values[INTERFACE_ATTRIBUTE_NAME]);
    values[INTERFACE_ID] = DBConvert.getGUIDasString(values[INTERFACE_ID]);
    values[VOA_DATA_TYPE] = DBConvert.getGUIDasString(values[VOA_DATA_TYPE]);
    values[VO_ATTRIBUTE_OBJECT_ID] = DBConvert.getString(values[VO_ATTRIBUTE_OBJECT_ID]);
    values[VO_ATTRIBUTE_OBJECT_TYPE_ID] = DBConvert.getString(values[VO_ATTRIBUTE_OBJECT_TYPE_ID]);
    values[ATTRIBUTE_DOMAIN_ID] = DBConvert.getGUIDasString(values[ATTRIBUTE_DOMAIN_ID]);
    values[ARRAY_FLAG] = DBConvert.getBoolean(values[ARRAY_FLAG]);
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
  }
}
