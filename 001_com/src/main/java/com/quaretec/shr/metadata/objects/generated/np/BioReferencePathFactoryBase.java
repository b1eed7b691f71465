/*
 * Maps rows of the bio_reference_path table to BioReferencePath objects and finds them through the
 * storage manager reached via getMetaFactory(). Static tables fix the row layout: column names map
 * to row indices, foreign-key columns map to a parent slot, a row index and a parent table, and
 * child relation names map to child slots. Every finder passes queryMeta a column list from
 * PRIMARY_KEY, aks or nonUniqueKeys plus matching values. convert normalizes raw row values in
 * place, using the same column indices.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class BioReferencePathFactoryBase extends BaseFactory {
  
  public final static String TABLE_NAME = "bio_reference_path";
  
  /**
   * Finds the one path for a reference at a list position through alternate key 0. The values must
   * follow the aks[0] column order, so ("r1", 2) queries bio_reference_id = "r1" and
   * bio_reference_path_listorder = 2.
   */
  public BioReferencePath getByBioReferenceIdAndBioReferencePathListorder(
    String bio_reference_id, 
    Integer bio_reference_path_listorder)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    return getByAK(0, new Object[] { bio_reference_id, bio_reference_path_listorder });
  }
  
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
   * Maps each column name to its row index, for example "query_string" to 6. It is filled in the
   * static block below, together with the other two maps.
   */
  protected static Map colNameToIndex = new HashMap();

  protected static Map childNameToIndex;

  protected static Map parentNameToIndex;

  /**
   * Row positions of the eight columns. convert and the maps below use the same numbering, so
   * changing an index means changing it in all of them.
   */
  public final static int BIO_REFERENCE_PATH_ID = 0;

  public final static int BIO_REFERENCE_ID = 1;

  public final static int BIO_ATTRIBUTE_ID = 2;

  public final static int BIO_REFERENCE_PATH_LISTORDER = 3;

  public final static int BIO_REFERENCE_PATH_TYPE = 4;

  public final static int BIO_SORTING_ID = 5;

  public final static int QUERY_STRING = 6;

  public final static int APP_MODULE_ID = 7;

  /**
   * Parent slots, referenced by the first element of each parentNameToIndex entry.
   */
  public final static int BIO_REFERENCE_PATH_TYPE_OBJ = 0;

  public final static int APP_MODULE_OBJ = 1;

  public final static int BIO_SORTING_OBJ = 2;

  public final static int BIO_REFERENCE_OBJ = 3;

  public final static int BIO_ATTRIBUTE_OBJ = 4;

  /**
   * Child slots, keyed by relation name in childNameToIndex.
   */
  public final static int ACP_BIO_CAST_PATH_BY_BIO_REFERENCE_PATH_ID = 0;

  public final static int ACP_TABLE_PATH_BY_BIO_REFERENCE_PATH_ID = 1;

  public final static String[] PRIMARY_KEY = { "bio_reference_path_id" };

  /**
   * Only alternate key index 0 exists, so getByAK throws ArrayIndexOutOfBoundsException for any
   * other akID.
   */
  public final static String aks[][] = { {"bio_reference_id","bio_reference_path_listorder"} };

  /**
   * The finders below pick their entry by position, from 0 (app_module_id) to 4 (bio_sorting_id).
   * Reordering or inserting entries changes which column each finder queries.
   */
  public final static String nonUniqueKeys[][] = {
    { "app_module_id" },
    { "bio_attribute_id" },
    { "bio_reference_id" },
    { "bio_reference_path_type" },
    { "bio_sorting_id" }
  };

  /**
   * Null, so getSortColumn names no sort column for this table.
   */
  public final static String SORT_COLUMN = null;
  static {
    colNameToIndex.put("bio_reference_path_id", new Integer(BIO_REFERENCE_PATH_ID));
    colNameToIndex.put("bio_reference_id", new Integer(BIO_REFERENCE_ID));
    colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID));
    colNameToIndex.put("bio_reference_path_listorder", new Integer(BIO_REFERENCE_PATH_LISTORDER));
    colNameToIndex.put("bio_reference_path_type", new Integer(BIO_REFERENCE_PATH_TYPE));
    colNameToIndex.put("bio_sorting_id", new Integer(BIO_SORTING_ID));
    colNameToIndex.put("query_string", new Integer(QUERY_STRING));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    // Each entry is {parent slot, foreign-key row index, parent table}. For example,
    // bio_reference_id maps to slot 3, row index 1 and table bio_reference.
    parentNameToIndex.put("bio_reference_path_type", new Object[] {
      new Integer(BIO_REFERENCE_PATH_TYPE_OBJ),
      new Integer(BIO_REFERENCE_PATH_TYPE),
      "bio_reference_path_type_lookup"
    });
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(APP_MODULE_OBJ),
      new Integer(APP_MODULE_ID),
      "app_module"
    });
    parentNameToIndex.put("bio_sorting_id", new Object[] {
      new Integer(BIO_SORTING_OBJ),
      new Integer(BIO_SORTING_ID),
      "bio_sorting"
    });
    parentNameToIndex.put("bio_reference_id", new Object[] {
      new Integer(BIO_REFERENCE_OBJ),
      new Integer(BIO_REFERENCE_ID),
      "bio_reference"
    });
    parentNameToIndex.put("bio_attribute_id", new Object[] {
      new Integer(BIO_ATTRIBUTE_OBJ),
      new Integer(BIO_ATTRIBUTE_ID),
      "bio_attribute"
    });

    childNameToIndex = new HashMap();
    childNameToIndex.put("acp_bio_cast_path_by_bio_reference_path_id", new Integer(ACP_BIO_CAST_PATH_BY_BIO_REFERENCE_PATH_ID));
    childNameToIndex.put("acp_table_path_by_bio_reference_path_id", new Integer(ACP_TABLE_PATH_BY_BIO_REFERENCE_PATH_ID));
  }

  public BioReferencePathFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  /**
   * Returns true for this table. The lazy getters of the object classes shown here check for and
   * unwrap a WeakReference in their cache slots, so a cleared slot leads to a new query.
   */
  public boolean useWeakRefs() {
    return true;
  }

  public BioReferencePath getById(String id) {
    return (BioReferencePath) getMetaFactory().getStorageManager().queryMeta("bio_reference_path",
        PRIMARY_KEY, new Object[] { id });
  }

  /**
   * akID selects the column list from aks, and values must match that list in length and order.
   */
  public BioReferencePath getByAK(int akID, Object[] values) {
    return (BioReferencePath) getMetaFactory().getStorageManager().queryMeta("bio_reference_path",
        aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new BioReferencePath();
  }

  /**
   * BioReferencePathTypeLookupBase uses allocateEmptyArray(0) when no paths come back, so its cast
   * to BioReferencePath[] succeeds.
   */
  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BioReferencePath[num];
  }

  public BioReferencePath[] getAll() {
    return (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta("bio_reference_path", null, null);
  }

  public void init() {
  }

  /**
   * Returns a zero-length array instead of null when queryMeta finds nothing. The other four
   * finders follow the same pattern, each with its own nonUniqueKeys entry.
   */
  public BioReferencePath[] getByAppModuleId(String app_module_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferencePath[] ans = (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
    if (ans == null)
      return new BioReferencePath[0];
    return ans;
  }

  public BioReferencePath[] getByBioAttributeId(String bio_attribute_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferencePath[] ans = (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { bio_attribute_id });
    if (ans == null)
      return new BioReferencePath[0];
    return ans;
  }

  public BioReferencePath[] getByBioReferenceId(String bio_reference_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferencePath[] ans = (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { bio_reference_id });
    if (ans == null)
      return new BioReferencePath[0];
    return ans;
  }

  /**
   * Called by BioReferencePathTypeLookupBase with its own ID to list the paths of that type.
   */
  public BioReferencePath[] getByBioReferencePathType(String bio_reference_path_type)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferencePath[] ans = (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { bio_reference_path_type });
    if (ans == null)
      return new BioReferencePath[0];
    return ans;
  }

  public BioReferencePath[] getByBioSortingId(String bio_sorting_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferencePath[] ans = (BioReferencePath[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] { bio_sorting_id });
    if (ans == null)
      return new BioReferencePath[0];
    return ans;
  }

  /**
   * Normalizes a raw row in place: GUID columns become strings, the list order becomes an Integer
   * and query_string becomes a String. values needs at least eight elements, and each index is
   * converted on its own, so the statement order does not matter.
   */
  public void convert(Object[] values)
  {
    values[7] = DBConvert.getGUIDasString(values[7]);
    values[2] = DBConvert.getGUIDasString(values[2]);
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[3] = DBConvert.getInteger(values[3]);
    values[4] = DBConvert.getGUIDasString(values[4]);
    values[5] = DBConvert.getGUIDasString(values[5]);
    values[6] = DBConvert.getString(values[6]);
  }

}
