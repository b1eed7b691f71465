/*
 * Describes the dbl_statement_xml table, with its three columns dbl_statement_id, xml and
 * app_module_id, to the lazy-loading layer, and runs its lookups through the storage manager. The
 * layout mirrors DblStatementFactoryBase: static index constants, name-to-index maps filled in a
 * static block, key arrays, and a convert step that normalises raw cells before
 * DblStatementXmlBase casts them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Factory class generated from 'dbl_statement_xml' table
public class DblStatementXmlFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "dbl_statement_xml";
  public boolean useWeakRefs() { return true; }
  public String getTableName() { return TABLE_NAME; }
  /**
   * Matches key against dbl_statement_id, which holds the same value as the linked statement's ID.
   */
  public DblStatementXml getById(String key) { return (DblStatementXml)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{key}); }
  /**
   * aks is empty, so getByAK and getAK throw ArrayIndexOutOfBoundsException for any id, and getAKs
   * returns an empty array.
   */
  public DblStatementXml getByAK(int ak_ID, Object[] key) { return (DblStatementXml)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[ak_ID], key); }
  public BaseMetaObject allocateEmpty() { return new DblStatementXml(); } 
  public BaseMetaObject[] allocateEmptyArray(int size) { return new DblStatementXml[size]; }
  public DblStatementXml[] getAll() { return (DblStatementXml[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null); }
  
public DblStatementXmlFactoryBase(MetaFactory _metaFactory) { super(_metaFactory); }

/* ------------------------- Metadata (static) ------------------------- */

  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
    public static final int DBL_STATEMENT_ID = 0;
    public static final int XML = 1;
    public static final int APP_MODULE_ID = 2;
    public static final int APP_MODULE_OBJ = 0;
    public static final int DBL_STATEMENT_OBJ = 1;
  static {
    colNameToIndex.put("dbl_statement_id"  , new Integer(DBL_STATEMENT_ID));
    colNameToIndex.put("xml"  , new Integer(XML));
    colNameToIndex.put("app_module_id"  , new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    // Parent entry {1, 0, dbl_statement}: slot 1 is resolved from column 0, which is also this
    // table's primary key.
    parentNameToIndex.put("dbl_statement_id", new Object[] {new Integer(DBL_STATEMENT_OBJ), new Integer(DBL_STATEMENT_ID), DblStatementFactoryBase.TABLE_NAME});
   
    // Stays empty because no child relations are registered for this table.
    childNameToIndex = new HashMap();

  }

  public Map getColNameToIndex() { return colNameToIndex; }
  public Map getChildNameToIndex() { return childNameToIndex; }
  public Map getParentNameToIndex() { return parentNameToIndex; }
    public static final String[] PRIMARY_KEY = new String[] {"dbl_statement_id"};
    public static final String[][] aks = new String[][] {};
  public String[] getPK() { return PRIMARY_KEY; } 
  public String[] getAK(int ak_id) { return aks[ak_id]; }
  public String[][] getAKs() { return aks; }
  /**
   * getByAppModuleId reads entry 0 and getByDblStatementId reads entry 1, so the order of these
   * entries is fixed.
   */
  public static final String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"dbl_statement_id"}};
  public String[] getNonUniqueKey(int nonUnique_ID) { return nonUniqueKeys[nonUnique_ID]; } 
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  public static final String SORT_COLUMN = null;
  public String getSortColumn() { return SORT_COLUMN; }

  public DblStatementXml[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      DblStatementXml[] ans = (DblStatementXml[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
      if(ans == null) ans = new DblStatementXml[0];
      return ans;
  }
  public DblStatementXml[] getByDblStatementId(String dbl_statement_id) throws MetaLoadRuntimeException {
      // Called from DblStatementBase.getDblStatementXmlByDblStatementId with the statement's ID; a
      // null query result becomes a zero-length array.
      DblStatementXml[] ans = (DblStatementXml[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {dbl_statement_id});
      if(ans == null) ans = new DblStatementXml[0];
      return ans;
  }
  public void convert(Object[] row) {
    // The ID columns become strings through getGUIDasString and xml becomes a String, matching the
    // casts in DblStatementXmlBase.
    row[DblStatementXmlFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(row[DblStatementXmlFactory.APP_MODULE_ID]); 
    row[DblStatementXmlFactory.DBL_STATEMENT_ID] = DBConvert.getGUIDasString(row[DblStatementXmlFactory.DBL_STATEMENT_ID]); 
    row[DblStatementXmlFactory.XML] = DBConvert.getString(row[DblStatementXmlFactory.XML]); 
  }
  public void init() {
  
  }
  
  }
