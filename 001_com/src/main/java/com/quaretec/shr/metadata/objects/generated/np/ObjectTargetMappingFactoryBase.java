/*
 * Describes the object_target_mapping table to the BaseFactory code and offers typed queries over
 * it. Static tables map column names to row indexes and parent columns to a parent slot, a column
 * index and a factory name. They also list the key column sets used for lookups. Each getBy method
 * passes one of those key sets and its values to the storage manager's queryMeta and casts the
 * result. The index constants must stay in step with the maps, with the getters in
 * ObjectTargetMappingBase and with convert, because all of them address the same eight-element
 * row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ObjectTargetMappingFactoryBase extends BaseFactory {

  /*
  ============================================
  Metadata We Need
  ============================================
   */

  public static final String TABLE_NAME = "object_target_mapping";

  public String getTableName() {
    return TABLE_NAME;
  }

  public Map getColNameToIndex() {
    return colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return parentNameToIndex;
  }

  /**
   * Returns the shared static array itself, a single column object_target_mapping_id.
   */
  public String[] getPK() {
    return PRIMARY_KEY;
  }

  /**
   * aks is empty, so any index throws ArrayIndexOutOfBoundsException; getByAK below has the same
   * limit.
   */
  public String[] getAK(int i) {
       return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int i) {
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
      return SORT_COLUMN;
  }
  /**
   * Answers true for this table; the parent getters in ObjectTargetMappingBase unwrap
   * WeakReference slots and reload cleared ones.
   */
  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Static, so every factory instance shares these maps; the static initializer below fills them
   * once when the class loads.
   */
  protected static Map colNameToIndex;
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;


  /*
  ============================================
  Indices of properties.
  ============================================
   */


   public static final int OBJECT_TARGET_MAPPING_ID = 0;
  /**
   * Row indexes for the columns; the same numbers appear in colNameToIndex, in the second element
   * of each parentNameToIndex entry, and in convert.
   */
  public static final int OBJECT_ID = 1;
  public static final int SERVER_ENVIRONMENT_ID = 2;
  public static final int SERVICE_PARTITION_ID = 3;
  public static final int REPLICA_ID = 4;
  public static final int TARGET_TYPE = 5;
  public static final int OBJECT_TYPE_ID = 6;
  public static final int APP_MODULE_ID = 7;

  /*
  ============================================
  Indices of parent objects.
  ============================================
   */


   public static final int OBJECT_TYPE_OBJ = 0;
  /**
   * Slot indexes into parentObjs, 0 to 6, matching the seven slots ObjectTargetMappingBase.setup
   * allocates.
   */
  public static final int SERVICE_PARTITION_OBJ = 1;
  public static final int OBJECT_OBJ = 2;
  public static final int SERVER_ENVIRONMENT_OBJ = 3;
  public static final int REPLICA_OBJ = 4;
  public static final int TARGET_TYPE_OBJ = 5;
  public static final int APP_MODULE_OBJ = 6;

  /*
  ============================================
  Keys.
  ============================================
   */




  public static final String [] PRIMARY_KEY =  new String [] { "object_target_mapping_id" };


  public static final String [][] aks =  new String [][] { };

  /**
   * Order matters: each getBy method below picks its key by position, for example getByReplicaId
   * uses entry 4, {"replica_id"}, and getByObjectIdObjectTypeId uses entry 2, the only two-column
   * key.
   */
  public static final  String [][] nonUniqueKeys =  new String [][] {  new String [] { "app_module_id" },
    new String [] { "object_id" },
    new String [] { "object_id", "object_type_id" },
    new String [] { "object_type_id" },
    new String [] { "replica_id" },
    new String [] { "server_environment_id" },
    new String [] { "service_partition_id" },
    new String [] { "target_type" } };


    /**
     * No sort column is declared; getSortColumn returns null.
     */
    public static final String SORT_COLUMN  = null  ;

  /*
  ============================================
  Static code to initialize colNameToIndex.
  ============================================
   */

  static {

       // Integer values, not primitives, since a raw HashMap holds objects.
       colNameToIndex = new HashMap();

       colNameToIndex.put ( "object_target_mapping_id" , new Integer(0));
    colNameToIndex.put ( "object_id" , new Integer(1));
    colNameToIndex.put ( "server_environment_id" , new Integer(2));
    colNameToIndex.put ( "service_partition_id" , new Integer(3));
    colNameToIndex.put ( "replica_id" , new Integer(4));
    colNameToIndex.put ( "target_type" , new Integer(5));
    colNameToIndex.put ( "object_type_id" , new Integer(6));
    colNameToIndex.put ( "app_module_id" , new Integer(7));

    /*
     ============================================
     Static code to initialize parentNameToIndex.
     ============================================
     */

  parentNameToIndex = new HashMap();

    // first column is index into parentObjs, second is index into columns
    // third column is the name for this factory.

    parentNameToIndex.put("object_type_id", new Object [] {new Integer (0), new Integer (6), "object_type"});
    // Example: service_partition_id maps to parent slot 1 and row column 3, matching
    // getServicePartition, which reads row[3] and caches into parentObjs[1].
    parentNameToIndex.put("service_partition_id", new Object [] {new Integer (1), new Integer (3), "service_partition"});
    parentNameToIndex.put("object_id", new Object [] {new Integer (2), new Integer (1), "export_file_element_action"});
    parentNameToIndex.put("server_environment_id", new Object [] {new Integer (3), new Integer (2), "server_environment"});
    parentNameToIndex.put("replica_id", new Object [] {new Integer (4), new Integer (4), "replica"});
    parentNameToIndex.put("target_type", new Object [] {new Integer (5), new Integer (5), "target_type_lookup"});
    parentNameToIndex.put("app_module_id", new Object [] {new Integer (6), new Integer (7), "app_module"});
  /*
   ============================================
   Static code to initialize childNameToIndex.
   ============================================
   */

    childNameToIndex = new HashMap();

  }

  /*
  ============================================
  Constructor
  ============================================
   */


  public ObjectTargetMappingFactoryBase(MetaFactory metaFactory) {
      // The meta factory passed here is what getMetaFactory returns to every query below.
      super(metaFactory);
    }





  /**
   * Queries by the primary key column with the id as its only value and casts the single result; a
   * missing row is returned as whatever queryMeta gives, with no empty fallback.
   */
  public ObjectTargetMapping getById (String id) {
    return (ObjectTargetMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] {id} ) ;
  }

  public ObjectTargetMapping getByAK(int akID, Object [] values) {
      return (ObjectTargetMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values) ;
  }


  /**
   * Supplies a blank ObjectTargetMapping for the base factory to fill.
   */
  public BaseMetaObject allocateEmpty() {
    return new ObjectTargetMapping();
  }

  /**
   * The runtime element type is ObjectTargetMapping, so an array built here passes the
   * (ObjectTargetMapping[]) casts in the query methods; a plain BaseMetaObject array would fail
   * them.
   */
  public BaseMetaObject[] allocateEmptyArray(int num) {
      return new ObjectTargetMapping[num];
  }

  /**
   * Passes no key columns and no values, and casts the result to the mapping array type.
   */
  public ObjectTargetMapping[] getAll() {
      return (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /**
   * Does nothing here; ObjectTargetMappingFactory overrides it to build its targeting lists.
   */
  public void init() {
    // default implementation
  }

  public ObjectTargetMapping [] getByAppModuleId(
    String app_module_id
  ) throws MetaLoadRuntimeException
  {
    // Uses nonUniqueKeys[0], app_module_id; a null result becomes an empty array, so callers can
    // loop without a null check, unlike getById and getAll.
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object [] { app_module_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByObjectId(
    String object_id
  ) throws MetaLoadRuntimeException
  {
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object [] { object_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByObjectIdObjectTypeId(
    String object_id
  , String object_type_id
  ) throws MetaLoadRuntimeException
  {
    // The values array lists object_id then object_type_id, the same order as nonUniqueKeys[2];
    // swapping them would match the wrong columns.
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object [] { object_id , object_type_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByObjectTypeId(
    String object_type_id
  ) throws MetaLoadRuntimeException
  {
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object [] { object_type_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByReplicaId(
    String replica_id
  ) throws MetaLoadRuntimeException
  {
    // Uses nonUniqueKeys[4], {"replica_id"}, with the one given value.
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object [] { replica_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByServerEnvironmentId(
    String server_environment_id
  ) throws MetaLoadRuntimeException
  {
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object [] { server_environment_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByServicePartitionId(
    String service_partition_id
  ) throws MetaLoadRuntimeException
  {
    // ObjectTargetMappingFactory calls this to collect the objects mapped to the server's
    // partition.
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object [] { service_partition_id  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }

  public ObjectTargetMapping [] getByTargetType(
    String target_type
  ) throws MetaLoadRuntimeException
  {
    ObjectTargetMapping[] ans = (ObjectTargetMapping[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[7], new Object [] { target_type  } ) ;
    if( ans == null )
       return new ObjectTargetMapping[0];
    else
      return ans;
  }


  /**
   * Rewrites each of the eight column values in place with DBConvert.getGUIDasString; values must
   * hold at least eight elements, and the order of the steps does not matter since each touches
   * one index.
   */
  public void convert(Object [] values ) {

    // TODO - need to skip if not a guid field

      values[7] = DBConvert.getGUIDasString(values[7]);
      values[1] = DBConvert.getGUIDasString(values[1]);
      values[0] = DBConvert.getGUIDasString(values[0]);
      values[6] = DBConvert.getGUIDasString(values[6]);
      values[4] = DBConvert.getGUIDasString(values[4]);
      values[2] = DBConvert.getGUIDasString(values[2]);
      values[3] = DBConvert.getGUIDasString(values[3]);
      values[5] = DBConvert.getGUIDasString(values[5]);

  }







}
