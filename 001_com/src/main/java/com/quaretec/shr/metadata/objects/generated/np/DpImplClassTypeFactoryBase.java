/*
 * Describes the dp_impl_class_type table to the lazy metadata loader: where each column sits in a
 * row array, the primary and non-unique key columns, two parent relations and six child relations.
 * The static maps are filled once when the class loads and are handed out by the getters. Each
 * query method passes a table name, key column names and values to the storage manager reached
 * through the MetaFactory given to the constructor. convert rewrites a raw row in place by column
 * position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

//#############################################################################
//          Generated class Factory. DO NOT MODIFY
//#############################################################################
public class DpImplClassTypeFactoryBase extends BaseFactory
{
  public boolean useWeakRefs() { return true; }
  /*#######################################################################*/
  /*########################___IDENTITY___###########################*/
  /*#######################################################################*/

   public static final String TABLE_NAME = "dp_impl_class_type";
   public String getTableName() { return TABLE_NAME; }

   public Map getColNameToIndex() { return colNameToIndex; }
   public Map getChildNameToIndex() { return childNameToIndex; }
   public Map getParentNameToIndex() { return parentNameToIndex; }
   public String[] getPK() { return PRIMARY_KEY; }
   /**
    * aks is empty, so no alternate key is declared and any index passed here or to getByAK throws
    * ArrayIndexOutOfBoundsException.
    */
   public String[] getAK( int i ) { return aks[i]; }
   public String[][] getAKs() { return aks; }
   /**
    * Index 0 is the app_module_id column and index 1 the data_source_type_id column, which are the
    * positions getByAppModuleId and getByDataSourceTypeId use.
    */
   public String[] getNonUniqueKey( int i ) { return nonUniqueKeys[i]; }
   public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
   public String getSortColumn() { return SORT_COLUMN; }


   /**
    * These maps are static, so every instance of this factory and its subclasses shares them. This
    * one maps each column name to its position in a row array, for example "app_module_id" to 4.
    */
   protected static Map colNameToIndex = new HashMap();
   protected static Map childNameToIndex ;
   protected static Map parentNameToIndex;

  /*#######################################################################*/
  /*####################___INDEX CONSTANTS___###########################*/
  /*#######################################################################*/

   public static final int DATA_PROVIDER_IMPL_CLASS_ID = 0;
   public static final int DATA_SOURCE_TYPE_ID = 1;
   public static final int IMPLEMENTATION_CLASS_NAME = 2;
   public static final int DEFAULT_IMPLEMENTATION_FLAG = 3;
   public static final int APP_MODULE_ID = 4;
   /**
    * APP_MODULE_OBJ and DATA_SOURCE_TYPE_OBJ number the parent-object slots, which is a separate
    * numbering from the row positions above, so sharing the value 0 with
    * DATA_PROVIDER_IMPL_CLASS_ID is no clash.
    */
   public static final int APP_MODULE_OBJ = 0;
   public static final int DATA_SOURCE_TYPE_OBJ = 1;

  /**
   * Child relation slots 0 to 5 must stay equal to the literal numbers that childNameToIndex gives
   * the same child names in the static block.
   */
  public static final int DATA_RECORDSET_BY_UPDATE_METHOD_CLASS_ID = 0;
  public static final int DATA_RECORDSET_BY_INSERT_METHOD_CLASS_ID = 1;
  public static final int DATA_RECORDSET_BY_QUERY_METHOD_CLASS_ID = 2;
  public static final int DATA_RECORDSET_BY_DELETE_METHOD_CLASS_ID = 3;
  public static final int DATA_RECORDSET_BY_FETCH_METHOD_CLASS_ID = 4;
  public static final int DATA_SOURCE_BY_TRANSACTION_METHODS_CLASS_ID = 5;

  /*#######################################################################*/
  /*################################___KEYS___###########################*/
  /*#######################################################################*/

   public static final String PRIMARY_KEY[] =
           {"data_provider_impl_class_id"};
   public static final String aks[][] =
   {
   };
   public static final String nonUniqueKeys[][] =
   {
           {"app_module_id"},
           {"data_source_type_id"}
   };

   public static final String SORT_COLUMN =
           null;



  /*#######################################################################*/
  /*#########################___REFERENCES___###########################*/
  /*#######################################################################*/
   static
   {
     /*
      * Base Table column mappings
      */
      colNameToIndex.put( "data_provider_impl_class_id", new Integer(DATA_PROVIDER_IMPL_CLASS_ID) );
      colNameToIndex.put( "data_source_type_id", new Integer(DATA_SOURCE_TYPE_ID) );
      colNameToIndex.put( "implementation_class_name", new Integer(IMPLEMENTATION_CLASS_NAME) );
      colNameToIndex.put( "default_implementation_flag", new Integer(DEFAULT_IMPLEMENTATION_FLAG) );
      colNameToIndex.put( "app_module_id", new Integer(APP_MODULE_ID) );


     /*
      * Parent table info defined in table (not MetaObject array index)
      * Object[0] is this's colindex of FK to parent
      * Object[1] is parents colindex in parent table
      * Object[2] is parent table name
      */
      parentNameToIndex = new HashMap();

      parentNameToIndex.put( "app_module_id", new Object[] {new Integer(0), new Integer(4), "app_module" });
      parentNameToIndex.put( "data_source_type_id", new Object[] {new Integer(1), new Integer(1), "data_source_type" });


     /*
      * Child table colums, defined in tables.
      */
   
      childNameToIndex = new HashMap();

      // The numbers are written as literals rather than the constants above, so changing a child
      // constant means changing its entry here as well.
      childNameToIndex.put( "data_recordset_by_update_method_class_id", new Integer(0) );
      childNameToIndex.put( "data_recordset_by_insert_method_class_id", new Integer(1) );
      childNameToIndex.put( "data_recordset_by_query_method_class_id", new Integer(2) );
      childNameToIndex.put( "data_recordset_by_delete_method_class_id", new Integer(3) );
      childNameToIndex.put( "data_recordset_by_fetch_method_class_id", new Integer(4) );
      childNameToIndex.put( "data_source_by_transaction_methods_class_id", new Integer(5) );

   }


  /*#######################################################################*/
  /*##############################___CTOR_CTOR___############################*/
  /*#######################################################################*/

  public DpImplClassTypeFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /*#######################################################################*/
  /*##########################___QUERY_QUERY___############################*/
  /*#######################################################################*/

  public DpImplClassType getById(String id) {
    // Looks up by the single primary key column with the id as its only value. The storage manager
    // must return a DpImplClassType or null here, or the cast throws ClassCastException.
    return (DpImplClassType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY, new Object[] {id} );
  }

  public DpImplClassType getByAK( int akID, Object[] akValues ) {
    return (DpImplClassType) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], akValues );
  }

  /*#######################################################################*/
  /*###########################___ALLOC_ALLOC___###########################*/
  /*#######################################################################*/

  public BaseMetaObject allocateEmpty() {
    return new DpImplClassType();
  }

  public BaseMetaObject[] allocateEmptyArray(int length)
  {
    // The runtime type is DpImplClassType[], so a cast of the result to DpImplClassType[]
    // succeeds, whereas a plain BaseMetaObject[] would fail that cast.
    return new DpImplClassType[length];
  }

  public DpImplClassType [] getAll()
  {
    // Passes null for both key columns and values instead of a key, and returns a null result
    // unchanged, unlike the non-unique lookups below.
    return (DpImplClassType[])getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
  }

  public void init() { }
  /*#######################################################################*/
  /*##################___QUERY_QUERY_NONUNIQUE___#########################*/
  /*#######################################################################*/




    public DpImplClassType[] getByAppModuleId( String app_module_id )
            throws MetaLoadRuntimeException
    {
    DpImplClassType[] ans = (DpImplClassType[]) ( getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[0],new Object[] { app_module_id } ) );
      // A null answer becomes a zero-length array, so callers can loop over the result without a
      // null check.
      if ( ans == null )
        return new DpImplClassType[]{};
      else
        return ans;
    }



    public DpImplClassType[] getByDataSourceTypeId( String data_source_type_id )
            throws MetaLoadRuntimeException
    {
    // This is the same pattern as getByAppModuleId, but it uses nonUniqueKeys[1], the
    // data_source_type_id column.
    DpImplClassType[] ans = (DpImplClassType[]) ( getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, nonUniqueKeys[1],new Object[] { data_source_type_id } ) );
      if ( ans == null )
        return new DpImplClassType[]{};
      else
        return ans;
    }



  /**
   * Uses the column constants as positions. The three id columns go through getGUIDasString, the
   * flag through getBoolean and the class name through getString. The array needs at least five
   * slots, since APP_MODULE_ID is 4.
   */
  public void convert(Object[] values)
  {
   values[ APP_MODULE_ID ] = DBConvert.getGUIDasString(values[ APP_MODULE_ID ]);
   values[ DATA_PROVIDER_IMPL_CLASS_ID ] = DBConvert.getGUIDasString(values[ DATA_PROVIDER_IMPL_CLASS_ID ]);
   values[ DATA_SOURCE_TYPE_ID ] = DBConvert.getGUIDasString(values[ DATA_SOURCE_TYPE_ID ]);
   values[ DEFAULT_IMPLEMENTATION_FLAG ] = DBConvert.getBoolean(values[ DEFAULT_IMPLEMENTATION_FLAG ]);
   values[ IMPLEMENTATION_CLASS_NAME ] = DBConvert.getString(values[ IMPLEMENTATION_CLASS_NAME ]);
  }



}
