/*
 * Describes the dbl_statement table to the lazy-loading layer and answers queries against it.
 * Static constants fix where each column sits in a row array and which cache slot each parent and
 * child relation uses, and static maps publish the same positions by column or relation name.
 * Every lookup hands a table name, a list of key columns and the key values to the storage manager
 * reached through getMetaFactory(). The typed getters on DblStatementBase rely on convert having
 * normalised the raw cells first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Factory class generated from 'dbl_statement' table
public class DblStatementFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "dbl_statement";
  public boolean useWeakRefs() { return true; }
  public String getTableName() { return TABLE_NAME; }
  /**
   * Queries on PRIMARY_KEY, so key is matched against dbl_statement_id.
   */
  public DblStatement getById(String key) { return (DblStatement)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{key}); }
  /**
   * ak_ID indexes aks, which has exactly one entry: 0 selects dbl_statement_name, and any other
   * value throws ArrayIndexOutOfBoundsException before the query runs. The key values must line up
   * with that column list.
   */
  public DblStatement getByAK(int ak_ID, Object[] key) { return (DblStatement)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak_ID], key); }
  /**
   * Uses alternate key 0, whose only column is dbl_statement_name, and returns the single
   * DblStatement cast from the query result.
   */
  public DblStatement getByDblStatementName(String dbl_statement_name) throws MetaLoadRuntimeException { return getByAK(0, new Object[]{dbl_statement_name}); }
  public BaseMetaObject allocateEmpty() { return new DblStatement(); } 
  /**
   * Creates a typed DblStatement array; DblStatementBase calls it with size 0 to build an empty
   * child result.
   */
  public BaseMetaObject[] allocateEmptyArray(int size) { return new DblStatement[size]; }
  /**
   * Passing null for both the key columns and the values asks the storage manager for the whole
   * table.
   */
  public DblStatement[] getAll() { return (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
  
public DblStatementFactoryBase(MetaFactory _metaFactory) { super(_metaFactory); }

/* ------------------------- Metadata (static) ------------------------- */

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
    /**
     * Row positions 0 to 11. convert, the getters in DblStatementBase and colNameToIndex all index
     * the row with these values, so changing one moves where every reader looks.
     */
    public static final int DBL_STATEMENT_ID = 0;
    public static final int DBL_STATEMENT_NAME = 1;
    public static final int IS_ENABLED_FLAG = 2;
    public static final int START_DATE = 3;
    public static final int STOP_DATE = 4;
    public static final int EVENT_CATEGORY_ID = 5;
    public static final int CATEGORY_ID = 6;
    public static final int BIO_CLASS_ID = 7;
    public static final int MASKED_ATTRIBUTES = 8;
    public static final int APP_MODULE_ID = 9;
    public static final int TREE_ROOT_ID = 10;
    public static final int REFERENCE_CODE_SEED = 11;
    /**
     * Parent cache slots 0 to 4, which must fit the five-slot parentObjs array created in
     * DblStatementBase.setup.
     */
    public static final int TREE_ROOT_OBJ = 0;
    public static final int BIO_CLASS_OBJ = 1;
    public static final int CATEGORY_OBJ = 2;
    public static final int EVENT_CATEGORY_OBJ = 3;
    public static final int APP_MODULE_OBJ = 4;
    /**
     * Child cache slots 0 to 4, which must fit the five-slot childObjs array.
     */
    public static final int BIO_DISPLAY_ATTRIBUTE_BY_DBL_STATEMENT_ID = 0;
    public static final int DBL_ACTION_BY_ACTION_STATEMENT_ID = 1;
    public static final int DBL_ACTION_LIST_BY_DBL_STATEMENT_ID = 2;
    public static final int DBL_STATEMENT_BY_TREE_ROOT_ID = 3;
    public static final int DBL_STATEMENT_XML_BY_DBL_STATEMENT_ID = 4;
  static {
    colNameToIndex.put("dbl_statement_id"  , new Integer(DBL_STATEMENT_ID));
    colNameToIndex.put("dbl_statement_name"  , new Integer(DBL_STATEMENT_NAME));
    colNameToIndex.put("is_enabled_flag"  , new Integer(IS_ENABLED_FLAG));
    colNameToIndex.put("start_date"  , new Integer(START_DATE));
    colNameToIndex.put("stop_date"  , new Integer(STOP_DATE));
    colNameToIndex.put("event_category_id"  , new Integer(EVENT_CATEGORY_ID));
    colNameToIndex.put("category_id"  , new Integer(CATEGORY_ID));
    colNameToIndex.put("bio_class_id"  , new Integer(BIO_CLASS_ID));
    colNameToIndex.put("masked_attributes"  , new Integer(MASKED_ATTRIBUTES));
    colNameToIndex.put("app_module_id"  , new Integer(APP_MODULE_ID));
    colNameToIndex.put("tree_root_id"  , new Integer(TREE_ROOT_ID));
    colNameToIndex.put("reference_code_seed"  , new Integer(REFERENCE_CODE_SEED));

    parentNameToIndex = new HashMap();
    // Each parent entry is {cache slot, column index, parent table}. For example, tree_root_id
    // maps to {0, 10, dbl_statement}, a link back into this same table.
    parentNameToIndex.put("tree_root_id", new Object[] {new Integer(TREE_ROOT_OBJ), new Integer(TREE_ROOT_ID), TABLE_NAME});
    parentNameToIndex.put("bio_class_id", new Object[] {new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class"});
    parentNameToIndex.put("category_id", new Object[] {new Integer(CATEGORY_OBJ), new Integer(CATEGORY_ID), "category"});
    parentNameToIndex.put("event_category_id", new Object[] {new Integer(EVENT_CATEGORY_OBJ), new Integer(EVENT_CATEGORY_ID), "event_category"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
   
    childNameToIndex = new HashMap();
    // Each key is the child table name joined by _by_ to its linking column, mapped to that
    // relation's childObjs slot.
    childNameToIndex.put("bio_display_attribute_by_dbl_statement_id", new Integer(BIO_DISPLAY_ATTRIBUTE_BY_DBL_STATEMENT_ID));
    childNameToIndex.put("dbl_action_by_action_statement_id", new Integer(DBL_ACTION_BY_ACTION_STATEMENT_ID));
    childNameToIndex.put("dbl_action_list_by_dbl_statement_id", new Integer(DBL_ACTION_LIST_BY_DBL_STATEMENT_ID));
    childNameToIndex.put("dbl_statement_by_tree_root_id", new Integer(DBL_STATEMENT_BY_TREE_ROOT_ID));
    childNameToIndex.put("dbl_statement_xml_by_dbl_statement_id", new Integer(DBL_STATEMENT_XML_BY_DBL_STATEMENT_ID));
  }

  public Map getColNameToIndex() { return colNameToIndex; }
  public Map getChildNameToIndex() { return childNameToIndex; }
  public Map getParentNameToIndex() { return parentNameToIndex; }
    public static final String[] PRIMARY_KEY = new String[] {"dbl_statement_id"};
    public static final String[][] aks = new String[][] {{"dbl_statement_name"}};
  public String[] getPK() { return PRIMARY_KEY; } 
  public String[] getAK(int ak_id) { return aks[ak_id]; }
  public String[][] getAKs() { return aks; }
  /**
   * Position matters: the getBy methods below read nonUniqueKeys[0] to [4] directly, so reordering
   * this array would make, for example, getByAppModuleId query the wrong column.
   */
  public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"bio_class_id"}, {"category_id"}, {"event_category_id"}, {"tree_root_id"}};
  public String[] getNonUniqueKey(int nonUnique_ID) { return nonUniqueKeys[nonUnique_ID]; } 
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  /**
   * Null means this table reports no sort column.
   */
  public static final String SORT_COLUMN = null;
  public String getSortColumn() { return SORT_COLUMN; }

  public DblStatement[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      // Example: getByAppModuleId(x) queries with columns {app_module_id} and values {x}. A null
      // result becomes a zero-length array, so none of these five methods returns null.
      DblStatement[] ans = (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if(ans == null) ans = new DblStatement[0];
      return ans;
  }
  public DblStatement[] getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException {
      DblStatement[] ans = (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_class_id});
      if(ans == null) ans = new DblStatement[0];
      return ans;
  }
  public DblStatement[] getByCategoryId(String category_id) throws MetaLoadRuntimeException {
      DblStatement[] ans = (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {category_id});
      if(ans == null) ans = new DblStatement[0];
      return ans;
  }
  public DblStatement[] getByEventCategoryId(String event_category_id) throws MetaLoadRuntimeException {
      DblStatement[] ans = (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {event_category_id});
      if(ans == null) ans = new DblStatement[0];
      return ans;
  }
  public DblStatement[] getByTreeRootId(String tree_root_id) throws MetaLoadRuntimeException {
      // Called by DblStatementBase.getDblStatementByTreeRootId to list the statements whose tree
      // root is a given statement.
      DblStatement[] ans = (DblStatement[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] {tree_root_id});
      if(ans == null) ans = new DblStatement[0];
      return ans;
  }
  /**
   * Rewrites the raw row in place, cell by cell, into the types the getters cast to. ID columns
   * become strings through getGUIDasString, the name becomes a String, the flag a Boolean, the two
   * dates Date, and masked_attributes and reference_code_seed become Integer.
   */
  public void convert(Object[] row) {
    row[DblStatementFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.APP_MODULE_ID]); 
    row[DblStatementFactory.BIO_CLASS_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.BIO_CLASS_ID]); 
    row[DblStatementFactory.CATEGORY_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.CATEGORY_ID]); 
    row[DblStatementFactory.DBL_STATEMENT_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.DBL_STATEMENT_ID]); 
    row[DblStatementFactory.DBL_STATEMENT_NAME] = DBConvert.getString(row[DblStatementFactory.DBL_STATEMENT_NAME]); 
    row[DblStatementFactory.EVENT_CATEGORY_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.EVENT_CATEGORY_ID]); 
    row[DblStatementFactory.IS_ENABLED_FLAG] = DBConvert.getBoolean(row[DblStatementFactory.IS_ENABLED_FLAG]); 
    row[DblStatementFactory.MASKED_ATTRIBUTES] = DBConvert.getInteger(row[DblStatementFactory.MASKED_ATTRIBUTES]); 
    row[DblStatementFactory.REFERENCE_CODE_SEED] = DBConvert.getInteger(row[DblStatementFactory.REFERENCE_CODE_SEED]); 
    row[DblStatementFactory.START_DATE] = DBConvert.getDate(row[DblStatementFactory.START_DATE]); 
    row[DblStatementFactory.STOP_DATE] = DBConvert.getDate(row[DblStatementFactory.STOP_DATE]); 
    row[DblStatementFactory.TREE_ROOT_ID] = DBConvert.getGUIDasString(row[DblStatementFactory.TREE_ROOT_ID]); 
  }
  public void init() {
  
  }
  
  }
