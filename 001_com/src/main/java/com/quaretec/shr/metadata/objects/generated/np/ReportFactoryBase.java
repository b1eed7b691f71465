/*
 * Describes the report table to the shared lazy-loading factory code and answers lookups for
 * Report rows. Static maps and arrays fix each column's position in a row, the parent and child
 * relation slots, the primary key, one alternate key on report_name and three non-unique keys, and
 * the getters hand these to BaseFactory. Every finder builds an array of key columns and an array
 * of values and passes them, with TABLE_NAME, to the storage manager reached through
 * getMetaFactory(), then casts what comes back. convert normalises a raw row in place so that
 * Report's typed getters can cast its cells.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "report";
  /**
   * Looks up by alternate key 0, whose only column is report_name, so the single name is wrapped
   * in a one-element values array.
   */
  public Report getByReportName(String report_name) throws MetaLoadRuntimeException { 
    return getByAK(AK_REPORT_REPORT_NAME, new Object[] { report_name }); 
  }
  public String getTableName() { return TABLE_NAME;    }
  public Map getColNameToIndex() { return colNameToIndex; }
  public Map getChildNameToIndex() { return childNameToIndex; }
  public Map getParentNameToIndex() { return parentNameToIndex; }
  public String[] getPK() { return PRIMARY_KEY; }
  public String[] getAK(int akID) { return aks[akID]; }
  public String[][] getAKs() { return aks; }
  public String[] getNonUniqueKey(int keyIndex) { return nonUniqueKeys[keyIndex]; }
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }  
  public String getSortColumn() {  return SORT_COLUMN; }
  protected static Map colNameToIndex = new HashMap();
  static {  
    // Maps each column name to its position in the row array. These positions agree with the
    // REPORT_ID to APP_MODULE_ID constants and with the indexes that convert rewrites.
    colNameToIndex.put("report_id",new Integer(0));
    colNameToIndex.put("report_name",new Integer(1));
    colNameToIndex.put("display_flag",new Integer(2));
    colNameToIndex.put("crystal_wcs_id",new Integer(3));
    colNameToIndex.put("report_data",new Integer(4));
    colNameToIndex.put("report_category_id",new Integer(5));
    colNameToIndex.put("locale_id",new Integer(6));
    colNameToIndex.put("app_module_id",new Integer(7));
  }
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex = new HashMap();
  static { 
    // Each value is {parent slot index, column index holding the foreign key, parent table name}.
    // For example, locale_id maps to slot 0 (LOCALE_OBJ) and column 6 (LOCALE_ID) of table locale.
    parentNameToIndex.put("locale_id", new Object[] {
      new Integer(0),new Integer(6),"locale"});
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(1),new Integer(7),"app_module"});
    parentNameToIndex.put("report_category_id", new Object[] {
      new Integer(2),new Integer(5),"report_category"});
  }
  static {
    // Child relation names map to child slots 0 to 3, matching the REPORT_*_BY_REPORT_ID
    // constants.
    childNameToIndex = new HashMap();
    childNameToIndex.put("report_bio_by_report_id",new Integer(0));
    childNameToIndex.put("report_data_source_by_report_id",new Integer(1));
    childNameToIndex.put("report_parameter_by_report_id",new Integer(2));
    childNameToIndex.put("report_security_bio_by_report_id",new Integer(3));
  }

  public static final int REPORT_ID = 0;
  public static final int REPORT_NAME = 1;
  public static final int DISPLAY_FLAG = 2;
  public static final int CRYSTAL_WCS_ID = 3;
  public static final int REPORT_DATA = 4;
  public static final int REPORT_CATEGORY_ID = 5;
  public static final int LOCALE_ID = 6;
  public static final int APP_MODULE_ID = 7;


  public static final int LOCALE_OBJ = 0;
  public static final int APP_MODULE_OBJ = 1;
  public static final int REPORT_CATEGORY_OBJ = 2;

  public static final int REPORT_BIO_BY_REPORT_ID = 0;
  public static final int REPORT_DATA_SOURCE_BY_REPORT_ID = 1;
  public static final int REPORT_PARAMETER_BY_REPORT_ID = 2;
  public static final int REPORT_SECURITY_BIO_BY_REPORT_ID = 3;

  public static final String[] PRIMARY_KEY = new String[] {"report_id"};

  public static final int AK_REPORT_REPORT_NAME = 0;
  /**
   * The trailing comma adds no element, so aks has one entry and AK_REPORT_REPORT_NAME (0) is its
   * only valid index.
   */
  public static final String[][] aks = new String[][] {
{"report_name"},

};
  public static final int NON_UNIQUE_INDEX_APP_MODULE_ID = 0;
  public static final int NON_UNIQUE_INDEX_LOCALE_ID = 1;
  public static final int NON_UNIQUE_INDEX_REPORT_CATEGORY_ID = 2;
  /**
   * Positions here must stay in step with the NON_UNIQUE_INDEX_* constants that the getBy*Id
   * finders use to pick a key.
   */
  public static final String[][] nonUniqueKeys = new String[][] {
{"app_module_id"},
{"locale_id"},
{"report_category_id"},

};
  public static final String SORT_COLUMN = null;
  public ReportFactoryBase(MetaFactory metaFactory){ super(metaFactory);}

  public boolean useWeakRefs() { return true; }

  public Report getById(String id) {    
    // The id is matched against the single primary key column, report_id.
    return (Report) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id}); }
  public Report getByAK(int akID, Object[] values) {    
    return (Report) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values); }
  public BaseMetaObject allocateEmpty() { return new Report(); }
  public BaseMetaObject[] allocateEmptyArray(int num) { return new Report[num]; }
  /**
   * Passes null for both the key columns and the values, and returns the result as it comes,
   * without the empty-array substitution the getBy*Id finders apply.
   */
  public Report[] getAll() { return (Report []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }
  public void init() {}

  /**
   * A null query result becomes an empty array, so callers of the three non-unique finders can
   * iterate without a null check.
   */
  public Report[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
    Report[]ans = (Report[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[NON_UNIQUE_INDEX_APP_MODULE_ID],new Object[]{app_module_id});
    if (ans == null) return new Report[0]; else return ans; }

  public Report[] getByLocaleId(String locale_id) throws MetaLoadRuntimeException{
    Report[]ans = (Report[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[NON_UNIQUE_INDEX_LOCALE_ID],new Object[]{locale_id});
    if (ans == null) return new Report[0]; else return ans; }

  public Report[] getByReportCategoryId(String report_category_id) throws MetaLoadRuntimeException{
    Report[]ans = (Report[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[NON_UNIQUE_INDEX_REPORT_CATEGORY_ID],new Object[]{report_category_id});
    if (ans == null) return new Report[0]; else return ans; }
  /**
   * Rewrites a raw row in place by column index: ids at 0, 5, 6 and 7 become GUID strings, cell 3
   * an Integer, cell 2 a Boolean, and cells 1 and 4 Strings. The statement order does not matter
   * because each statement touches a different cell.
   */
  public void convert(Object[] values) {
    values[7] = DBConvert.getGUIDasString(values[7]);
    values[3]= DBConvert.getInteger(values[3]);
    values[2]= DBConvert.getBoolean(values[2]);
    values[6] = DBConvert.getGUIDasString(values[6]);
    values[5] = DBConvert.getGUIDasString(values[5]);
    values[4]= DBConvert.getString(values[4]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[1]= DBConvert.getString(values[1]);
  }
}
