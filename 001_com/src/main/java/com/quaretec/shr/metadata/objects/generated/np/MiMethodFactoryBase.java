/*
 * Describes the mi_method table to the lazy-loading base factory and runs its queries. Static maps
 * and arrays give the column indices, the parent and child relation slots, the primary key, an
 * empty alternate-key list and two non-unique keys on the foreign-key columns. Getters expose
 * these to BaseFactory. Lookups pass the table name, a key column list and matching values to the
 * storage manager's queryMeta. convert() rewrites a raw row in place into the String and Integer
 * types that the MiMethodBase getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/*
 * Metadata Lazy-Loading class for table mi_method
 */
public class MiMethodFactoryBase extends BaseFactory
{
    public String getTableName()
    {
        return TABLE_NAME;
    }
  
  public  Map getColNameToIndex()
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
  
  public String [] getPK()
  {
      return PRIMARY_KEY;
  }

  /**
   * aks is empty, so any index here, and in getByAK, is out of range.
   */
  public String [] getAK(int i)
  {
      return aks[i];
  }
  
  public String [][] getAKs()
  {
      return aks;
  }

  public String [] getNonUniqueKey(int i)
  {
      return nonUniqueKeys[i];
  }
  
  public String [][] getNonUniqueKeys()
  {
      return nonUniqueKeys;
  }
  public String getSortColumn()
  {
      return SORT_COLUMN;
  }
    
  public boolean useWeakRefs()
  {
      return true;
  }
  
  public MiMethod getById( String id )
  {
        // The single value is matched against the one primary-key column, mi_method_id.
        return (MiMethod) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] { id } );
    }
  public MiMethod getByAK( int akID, Object[] values )
  {
        return (MiMethod) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], values );
  }

  /**
   * Supplies the concrete MiMethod type, so loaded rows get its init() and derived views.
   */
  public BaseMetaObject allocateEmpty()
  {
    return new MiMethod();
  }
  public BaseMetaObject[] allocateEmptyArray( int num )
  {
    return new MiMethod[num];
  }
  public MiMethod[] getAll()
  {
    // A null key and null values select every row of the table.
    return (MiMethod[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
  }

  public void init()
  {
    //empty
  }

  public MiMethod[] getByAppModuleId( String app_module_id ) throws MetaLoadRuntimeException
  {
    // Index 0 of nonUniqueKeys is app_module_id; a null result becomes an empty array, so callers
    // can iterate without a null check.
    MiMethod[] ans = (MiMethod[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id } );
    if ( ans == null )
      return new MiMethod[0];
    return ans;
  }

  public MiMethod[] getByEaiMiproviderId( String eai_miprovider_id ) throws MetaLoadRuntimeException
  {
    // Index 1 of nonUniqueKeys is eai_miprovider_id, with the same empty-array result when nothing
    // matches.
    MiMethod[] ans = (MiMethod[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1], new Object[] { eai_miprovider_id } );
    if ( ans == null )
      return new MiMethod[0];
    return ans;
  }

    /**
     * Filled by the first static block below; the static blocks run in textual order when the
     * class initialises.
     */
    protected static Map colNameToIndex = new HashMap(); //Map of column name to index
    protected static Map childNameToIndex;
    protected static Map parentNameToIndex;
    /**
     * Row array indices; they must agree with colNameToIndex and with the slots that convert()
     * rewrites.
     */
    public static final int MI_METHOD_ID = 0; // pk # 0 "mi_method_id"
    public static final int APP_MODULE_ID = 1; // fk # 1 "app_module_id"
    public static final int EAI_MIPROVIDER_ID = 2; // fk # 2 "eai_miprovider_id"
    public static final int METHOD_NAME = 3;  // # 3 "method_name"
    public static final int OUTPUT_COLLECTION_CONVERTER = 4;  // # 4 "output_collection_converter"
    public static final int DESCRIPTION = 5;  // # 5 "description"
    public static final int SERVICE_NAME = 6;  // # 6 "service_name"
    public static final int MASKED_ATTRIBUTE = 7;  // # 7 "masked_attribute"
    public static final int MI_PRIORITY = 8;  // # 8 "mi_priority"
//constants for parent relationship index
public static final int APP_MODULE_OBJ = 0;
/**
 * Parent slot indices, matching the parentObjs positions that MiMethodBase uses.
 */
public static final int EAI_MIPROVIDER_OBJ = 1;
//constants for child relationship index
public static final int MI_METHOD_PARAM_BY_MI_METHOD_ID = 0;
/**
 * Child slot indices, matching the childObjs positions that MiMethodBase uses.
 */
public static final int MI_OUTPUT_DEFAULT_DEF_BY_MI_METHOD_ID = 1;

/**
 * Names mi_priority as the sort column for this table.
 */
public static final String SORT_COLUMN = "mi_priority";

public static final String TABLE_NAME = "mi_method";

    static
    {
      colNameToIndex.put("mi_method_id", new Integer(0));
      colNameToIndex.put("app_module_id", new Integer(1));
      colNameToIndex.put("eai_miprovider_id", new Integer(2));
      colNameToIndex.put("method_name", new Integer(3));
      colNameToIndex.put("output_collection_converter", new Integer(4));
      colNameToIndex.put("description", new Integer(5));
      colNameToIndex.put("service_name", new Integer(6));
      colNameToIndex.put("masked_attribute", new Integer(7));
      colNameToIndex.put("mi_priority", new Integer(8));
    }

static
    {
        parentNameToIndex = new HashMap();

        // Each entry holds the parent slot, the foreign-key column index and the parent table
        // name; for app_module_id that is slot 0, column 1 and table app_module.
        parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(1), "app_module" });

        parentNameToIndex.put("eai_miprovider_id", new Object[] { new Integer(EAI_MIPROVIDER_OBJ), new Integer(2), "eai_miprovider" });

    }

static
    {
        childNameToIndex = new HashMap();

        // Maps child relation names to the childObjs slots declared above.
        childNameToIndex.put("mi_method_param_by_mi_method_id", new Integer(MI_METHOD_PARAM_BY_MI_METHOD_ID));

        childNameToIndex.put("mi_output_default_def_by_mi_method_id", new Integer(MI_OUTPUT_DEFAULT_DEF_BY_MI_METHOD_ID));

    }

public static final String[] PRIMARY_KEY = new String[] { "mi_method_id"  };

public static final String[][] aks = new String[][]{ };

/**
 * Order matters here: index 0 backs getByAppModuleId and index 1 backs getByEaiMiproviderId.
 */
public static final String[][] nonUniqueKeys =  new String[][]
{
    new String[] { "app_module_id" },
    new String[] { "eai_miprovider_id" },
    };
    
public MiMethodFactoryBase( MetaFactory metaFactory ){

super( metaFactory );

}

public void convert( Object[] values )
{

    // ID columns become strings because the getters cast those slots to String; the last two
    // columns become Integer for getMaskedAttribute and getMiPriority.
    values[MI_METHOD_ID] = DBConvert.getGUIDasString( values[MI_METHOD_ID] );
    values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID] );
    values[EAI_MIPROVIDER_ID] = DBConvert.getGUIDasString( values[EAI_MIPROVIDER_ID] );
    values[METHOD_NAME] = DBConvert.getString( values[METHOD_NAME] );
    values[OUTPUT_COLLECTION_CONVERTER] = DBConvert.getString( values[OUTPUT_COLLECTION_CONVERTER] );
    values[DESCRIPTION] = DBConvert.getString( values[DESCRIPTION] );
    values[SERVICE_NAME] = DBConvert.getString( values[SERVICE_NAME] );
    values[MASKED_ATTRIBUTE] = DBConvert.getInteger( values[MASKED_ATTRIBUTE] );
    values[MI_PRIORITY] = DBConvert.getInteger( values[MI_PRIORITY] );

}

}
