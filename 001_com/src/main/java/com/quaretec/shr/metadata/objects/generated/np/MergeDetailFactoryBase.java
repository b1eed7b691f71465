/*
 * Describes the merge_detail table to the lazy metadata layer and loads MergeDetail objects from
 * it. Static data built once at class load maps the 18 column names to row indexes, one parent
 * link to merge_operation_lookup, and five child link names to cache slots. It also lists the
 * primary key and six non-unique lookup keys, and the instance getters return these shared
 * statics. Every query method forwards TABLE_NAME, a key column list and values in the same order
 * to the MetaFactory's storage manager and casts the answer. List lookups turn a null answer into
 * an empty array, and convert types a raw row before MergeDetailBase reads it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.DBConvert;

public class MergeDetailFactoryBase extends com.quaretec.shr.metadata.lazy.BaseFactory
{

  public static final String TABLE_NAME = "merge_detail";

  public String getTableName() {
    return TABLE_NAME;
  }

  public java.util.Map getColNameToIndex() {
    return colNameToIndex;
  }

  public java.util.Map getChildNameToIndex() {
    return childNameToIndex;
  }

  public java.util.Map getParentNameToIndex() {
    return parentNameToIndex;
  }

  public String[] getPK() {
    return PRIMARY_KEY;
  }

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
   * Created here so the first static block, which runs after this initializer in textual order,
   * can fill it.
   */
  protected static java.util.Map colNameToIndex = new java.util.HashMap();
  protected static java.util.Map childNameToIndex;
  protected static java.util.Map parentNameToIndex;

  /**
   * Row indexes used by MergeDetailBase's getters; for example, getErrorCode reads ERROR_CODE,
   * which is 12.
   */
  public static final int MERGE_DETAIL_ID = 0;
  public static final int CAN_AUTO_RESOLVE = 1;
  public static final int IS_RESOLVED = 2;
  public static final int SELECTED_TO_RESOLVE = 3;
  public static final int OBJECT_TYPE_ID = 4;
  public static final int OBJECT_INSTANCE_NAME = 5;
  public static final int TABLE1_NAME = 6;
  public static final int TABLE2_NAME = 7;
  public static final int TABLE1_APP_MODULE_ID = 8;
  public static final int TABLE2_APP_MODULE_ID = 9;
  public static final int PRIMARY_KEY_COLUMN_NAME = 10;
  public static final int PRIMARY_KEY_VALUE = 11;
  public static final int ERROR_CODE = 12;
  public static final int ERROR_DESCRIPTION = 13;
  public static final int MERGE_OP_LOOKUP_TYPE = 14;
  public static final int UPDATED_COLUMN_NAME = 15;
  public static final int APP_MODULE_ID = 16;
  public static final int POST_PROCESSED_FLAG = 17;

  /**
   * There is only one parent link, so MergeDetailBase allocates a one-slot parent cache.
   */
  public static final int MERGE_OP_LOOKUP_TYPE_OBJ = 0;

  /**
   * Child cache slots; MergeDetailBase sizes childObjs to five so it can hold indexes 0 through 4.
   */
  public static final int MERGE_DETAIL_FOR_UPDATE_BY_MERGE_DETAIL_ID = 0;
  public static final int MERGE_DETAIL_HIER_BY_MERGE_DETAIL_ID = 1;
  public static final int MERGE_DETAIL_HIER_BY_TOP_MERGE_DETAIL_ID = 2;
  public static final int MERGE_DETAIL_RELATIONSHIP_BY_PARENT_MERGE_DETAIL_ID = 3;
  public static final int MERGE_DETAIL_RELATIONSHIP_BY_CHILD_MERGE_DETAIL_ID = 4;

  public  MergeDetailFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  /**
   * Cache objects in weak references.
   */
  public boolean useWeakRefs()
  {
    return true;
  }

  static
  {
    colNameToIndex.put("merge_detail_id", new Integer(0));
    colNameToIndex.put("can_auto_resolve", new Integer(1));
    colNameToIndex.put("is_resolved", new Integer(2));
    colNameToIndex.put("selected_to_resolve", new Integer(3));
    colNameToIndex.put("object_type_id", new Integer(4));
    colNameToIndex.put("object_instance_name", new Integer(5));
    colNameToIndex.put("table1_name", new Integer(6));
    colNameToIndex.put("table2_name", new Integer(7));
    colNameToIndex.put("table1_app_module_id", new Integer(8));
    colNameToIndex.put("table2_app_module_id", new Integer(9));
    colNameToIndex.put("primary_key_column_name", new Integer(10));
    colNameToIndex.put("primary_key_value", new Integer(11));
    colNameToIndex.put("error_code", new Integer(12));
    colNameToIndex.put("error_description", new Integer(13));
    colNameToIndex.put("merge_op_lookup_type", new Integer(14));
    colNameToIndex.put("updated_column_name", new Integer(15));
    colNameToIndex.put("app_module_id", new Integer(16));
    colNameToIndex.put("post_processed_flag", new Integer(17));
  }

  static
  {

    parentNameToIndex = new java.util.HashMap();
    // The value is {parent slot 0, row column 14 (MERGE_OP_LOOKUP_TYPE), parent table
    // merge_operation_lookup}. Column 14 is the same column getMergeOpLookupType reads.
    parentNameToIndex.put("merge_op_lookup_type", new Object[]{new Integer(0), new Integer(14), "merge_operation_lookup"});
  }



  static
  {
    childNameToIndex = new java.util.HashMap();
    childNameToIndex.put("merge_detail_for_update_by_merge_detail_id", new Integer(0));
    childNameToIndex.put("merge_detail_hier_by_merge_detail_id", new Integer(1));
    childNameToIndex.put("merge_detail_hier_by_top_merge_detail_id", new Integer(2));
    childNameToIndex.put("merge_detail_relationship_by_parent_merge_detail_id", new Integer(3));
    childNameToIndex.put("merge_detail_relationship_by_child_merge_detail_id", new Integer(4));
  }



  public static final String[] PRIMARY_KEY =
  {
    "merge_detail_id" // MERGE_DETAIL_ID
  };

  public MergeDetail getById(java.lang.String merge_detail_id)
  {
    return (MergeDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
        new Object[] {merge_detail_id});
  }

  /**
   * There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
   * index.
   */
  public static final String[][] aks =
  {
  };

  /**
   * The values must line up, one for one, with the columns of aks[akID].
   */
  public MergeDetail getByAK(int akID, Object[] values)
  {
    return (MergeDetail) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty()
  {
    return new MergeDetail();
  }

  public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new MergeDetail[num];
  }

  public MergeDetail[] getAll()
  {
    // Null keys and null values select the whole table.
    return (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }


  public void init()
  {
  }





  /**
   * Position matters: each getBy method below picks its entry by index, for example
   * getByTable2Name uses 5. Inserting an entry shifts every later method onto the wrong columns.
   */
  public static final String[][] nonUniqueKeys =
  {
    {"merge_op_lookup_type"},

    {"object_type_id"},

    {"primary_key_value"},

    {"primary_key_value","merge_op_lookup_type"},

    {"table1_name"},

    {"table2_name"}

  };

  public MergeDetail[] getByMergeOpLookupType(java.lang.String merge_op_lookup_type)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
        new Object[] {merge_op_lookup_type});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }

  public MergeDetail[] getByObjectTypeId(java.lang.String object_type_id)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
        new Object[] {object_type_id});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }

  public MergeDetail[] getByPrimaryKeyValue(java.lang.String primary_key_value)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2],
        new Object[] {primary_key_value});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }

  public MergeDetail[] getByPrimaryKeyValueMergeOpLookupType(java.lang.String primary_key_value,
                                                             java.lang.String merge_op_lookup_type)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    // Entry 3 is composite, so the values array must list primary_key_value before
    // merge_op_lookup_type to match its column order.
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3],
        new Object[] {primary_key_value, merge_op_lookup_type});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }

  public MergeDetail[] getByTable1Name(java.lang.String table1_name)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4],
        new Object[] {table1_name});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }

  public MergeDetail[] getByTable2Name(java.lang.String table2_name)
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    MergeDetail[] ans = (MergeDetail[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5],
        new Object[] {table2_name});
    if (ans == null)
      return new MergeDetail[0];
    return ans;
  }


  public static final String SORT_COLUMN = null;

  /**
   * Rewrites a raw row in place into the types MergeDetailBase casts to. Columns 1, 2, 3 and 17
   * become Boolean, column 12 becomes Integer, and the key (0) and foreign key (14) become GUID
   * strings; the rest go through getString. Each slot is independent, so order does not matter,
   * but values needs all 18 entries.
   */
  public void convert(Object[] values)
  {
    values[16] = DBConvert.getString(values[16]);
    values[1] = DBConvert.getBoolean(values[1]);
    values[12] = DBConvert.getInteger(values[12]);
    values[13] = DBConvert.getString(values[13]);
    values[2] = DBConvert.getBoolean(values[2]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[14] = DBConvert.getGUIDasString(values[14]);
    values[5] = DBConvert.getString(values[5]);
    values[4] = DBConvert.getString(values[4]);
    values[17] = DBConvert.getBoolean(values[17]);
    values[10] = DBConvert.getString(values[10]);
    values[11] = DBConvert.getString(values[11]);
    values[3] = DBConvert.getBoolean(values[3]);
    values[8] = DBConvert.getString(values[8]);
    values[6] = DBConvert.getString(values[6]);
    values[9] = DBConvert.getString(values[9]);
    values[7] = DBConvert.getString(values[7]);
    values[15] = DBConvert.getString(values[15]);

  }


}
