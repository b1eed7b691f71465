package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *             Captures the java class mapped parameters
 *         
 * 
 */
public class JavaClassMappedParamFactoryBase extends BaseFactory
{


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

  /**
   * No alternate keys are defined here, so aks is empty and every index throws
   * ArrayIndexOutOfBoundsException.
   */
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
  public static final String TABLE_NAME = "java_class_mapped_param";

  protected static Map colNameToIndex = new HashMap();
  static
  {
    // Each index must equal the matching column offset constant below. Here app_module_id sits at
    // column 1, not last as in the interface tables.
    colNameToIndex.put("java_class_mapped_param_id", new Integer(0)); 
    colNameToIndex.put("app_module_id", new Integer(1)); 
    colNameToIndex.put("external_operation_param_id", new Integer(2)); 
    colNameToIndex.put("java_class_name", new Integer(3)); 
  }

  protected static Map childNameToIndex;
  static
  {
    childNameToIndex = new HashMap();
    // Index 0 is EXTERNAL_CLASS_DATA_MEMBER_BY_JAVA_CLASS_MAPPED_PARAM_ID and the only slot in
    // childObjs.
    childNameToIndex.put("external_class_data_member_by_java_class_mapped_param_id", new Integer(0));
  }

  protected static Map parentNameToIndex;
  static
  {
    parentNameToIndex = new HashMap();
    // Entries are {parent slot, row column, parent table}. app_module_id maps to slot 0 and column
    // 1, and external_operation_param_id maps to slot 1 and column 2.
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1), "app_module" } );
    parentNameToIndex.put("external_operation_param_id", new Object[] { new Integer(1), new Integer(2), "external_operation_param" } );
  }

  /* the following column offsets are related to the table row format */
  public static final int JAVA_CLASS_MAPPED_PARAM_ID = 0;
  public static final int APP_MODULE_ID = 1;
  public static final int EXTERNAL_OPERATION_PARAM_ID = 2;
  public static final int JAVA_CLASS_NAME = 3;

  /* the following parent index entries are the index of the parent object, followed by offsets to key cols in this row */
  public static final int APP_MODULE_OBJ = 0;
  public static final int EXTERNAL_OPERATION_PARAM_OBJ = 1;

  public static final int EXTERNAL_CLASS_DATA_MEMBER_BY_JAVA_CLASS_MAPPED_PARAM_ID = 0;

  /* the following column names comprise the primary key */
  public static final String[] PRIMARY_KEY  = new String[] { "java_class_mapped_param_id" }  ;
  /* the following column names comprise an alternate key  */
  public static final String[][] aks = new String[][] {
  };
  /* the following column names comprise nonUinque keys, ie foreign keys.  */
  public static final String[][] nonUniqueKeys = new String[][] {
     new String[] { "app_module_id" }
     , new String[] { "external_operation_param_id" }
  };
  /*if there is a column name, that we should sort by when we search - otherwise the database default.  */
  public static final String SORT_COLUMN = null;
  
  /* end abstract implementor methods */
  
  
  /**
   * Constructor.
   */
  public JavaClassMappedParamFactoryBase(MetaFactory metaFactory)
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
  public JavaClassMappedParam getById(String id)
  {
    return (JavaClassMappedParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }

  /**
   * Returns the object with the given alternate key or null.
   */
  public JavaClassMappedParam getByAK(int akID, Object[] values)
  {
    // aks is empty, so this throws ArrayIndexOutOfBoundsException for any akID.
    return (JavaClassMappedParam)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  // Returns a new empty object
  public BaseMetaObject allocateEmpty()
  {
    return new JavaClassMappedParam();
  }

  // Returns a new array of the given size
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new JavaClassMappedParam[num];
  }

  public JavaClassMappedParam[] getAll()
  {
    // A null result is returned as is, not replaced with an empty array.
    return (JavaClassMappedParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
  }

  /**
   * nonUniqueKeys[0] is app_module_id and nonUniqueKeys[1] is external_operation_param_id.
   * Reordering the array swaps what these two methods query.
   */
  public JavaClassMappedParam[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    JavaClassMappedParam[] ans = (JavaClassMappedParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
    // Callers always get an array, never null.
    if(ans == null)
      return new JavaClassMappedParam[0];
    return ans;
  }

  public JavaClassMappedParam[] getByExternalOperationParamId(String external_operation_param_id) throws MetaLoadRuntimeException
  {
    JavaClassMappedParam[] ans = (JavaClassMappedParam[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{external_operation_param_id});
    if(ans == null)
      return new JavaClassMappedParam[0];
    return ans;
  }

  public void convert(Object[] values)
  {
    // The row is converted in place. The three id columns become GUID strings, which the getters
    // cast to String, and java_class_name becomes a string.
    values[JAVA_CLASS_MAPPED_PARAM_ID] = DBConvert.getGUIDasString(values[JAVA_CLASS_MAPPED_PARAM_ID]);
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[EXTERNAL_OPERATION_PARAM_ID] = DBConvert.getGUIDasString(values[EXTERNAL_OPERATION_PARAM_ID]);
    values[JAVA_CLASS_NAME] = DBConvert.getString(values[JAVA_CLASS_NAME]);
  }
}
