package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class InterfaceFactoryBase extends BaseFactory
{


  /**
   * Alternate key 0, so the arguments must follow aks[0]: package name, then class name.
   */
  public Interface getByPackageNameAndClassName(String package_name, String class_name) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[]{package_name, class_name});
  }

  /**
   * Alternate key 1, which is the interface name alone.
   */
  public Interface getByInterfaceName(String interface_name) throws MetaLoadRuntimeException
  {
    return getByAK(1, new Object[]{interface_name});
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
  public static final String TABLE_NAME = "interface";

  /**
   * Each index must equal the matching column offset constant below, because the getters and
   * convert read the row through those constants.
   */
  protected static Map colNameToIndex = new HashMap();
  static
  {
    colNameToIndex.put("interface_id", new Integer(0)); 
    colNameToIndex.put("interface_name", new Integer(1)); 
    colNameToIndex.put("package_name", new Integer(2)); 
    colNameToIndex.put("class_name", new Integer(3)); 
    colNameToIndex.put("app_module_id", new Integer(4)); 
  }

  protected static Map childNameToIndex;
  static
  {
    // The values are the child constants below and index the two-element childObjs array that
    // InterfaceBase allocates.
    childNameToIndex = new HashMap();
    childNameToIndex.put("interface_attribute_by_interface_id", new Integer(0));
    childNameToIndex.put("value_object_interface_by_interface_id", new Integer(1));
  }

  protected static Map parentNameToIndex;
  static
  {
    parentNameToIndex = new HashMap();
    // The entry reads as parent slot 0 (APP_MODULE_OBJ), column 4 (APP_MODULE_ID), parent table
    // "app_module".
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(4), "app_module" } );
  }

  /* the following column offsets are related to the table row format */
  public static final int INTERFACE_ID = 0;
  public static final int INTERFACE_NAME = 1;
  public static final int PACKAGE_NAME = 2;
  public static final int CLASS_NAME = 3;
  public static final int APP_MODULE_ID = 4;

  /* the following parent index entries are the index of the parent object, followed by offsets to key cols in this row */
  public static final int APP_MODULE_OBJ = 0;

  /**
   * Child slots index childObjs, not parentObjs, so they also start at 0.
   */
  public static final int INTERFACE_ATTRIBUTE_BY_INTERFACE_ID = 0;
  public static final int VALUE_OBJECT_INTERFACE_BY_INTERFACE_ID = 1;

  /* the following column names comprise the primary key */
  public static final String[] PRIMARY_KEY  = new String[] { "interface_id" }  ;
  /* the following column names comprise an alternate key  */
  public static final String[][] aks = new String[][] {
     new String[] { "package_name", "class_name" }
     , new String[] { "interface_name" }
  };
  /* the following column names comprise nonUinque keys, ie foreign keys.  */
  public static final String[][] nonUniqueKeys = new String[][] {
     new String[] { "app_module_id" }
  };
  /*if there is a column name, that we should sort by when we search - otherwise the database default.  */
  public static final String SORT_COLUMN = null;
  
  /* end abstract implementor methods */
  
  
  /**
   * Constructor.
   */
  public InterfaceFactoryBase(MetaFactory metaFactory)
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
  public Interface getById(String id)
  {
    return (Interface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }

  /**
   * Returns the object with the given alternate key or null.
   */
  public Interface getByAK(int akID, Object[] values)
  {
    // akID must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
    return (Interface)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  // Returns a new empty object
  public BaseMetaObject allocateEmpty()
  {
    return new Interface();
  }

  // Returns a new array of the given size
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new Interface[num];
  }

  public Interface[] getAll()
  {
    // A null result is returned as is, not replaced with an empty array.
    return (Interface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  public Interface[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    Interface[] ans = (Interface[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
    // Returns an empty array rather than null when nothing matches.
    if(ans == null)
      return new Interface[0];
    return ans;
  }

  public void convert(Object[] values)
  {
    // The row is converted in place. The two id columns become GUID strings, and the name columns
    // become strings.
    values[INTERFACE_ID] = DBConvert.getGUIDasString(values[INTERFACE_ID]);
    values[INTERFACE_NAME] = DBConvert.getString(values[INTERFACE_NAME]);
    values[PACKAGE_NAME] = DBConvert.getString(values[PACKAGE_NAME]);
    values[CLASS_NAME] = DBConvert.getString(values[CLASS_NAME]);
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
  }
}
