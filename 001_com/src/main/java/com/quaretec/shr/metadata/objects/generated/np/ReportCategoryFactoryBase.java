/*
 * Describes the report_category table to the metadata layer and loads ReportCategory rows through
 * the storage manager. Rows come by primary key, by unique name, or by app module or parent
 * category. The static column positions and the parent and child slot numbers are class-wide and
 * are read by ReportCategoryBase, which sizes parentObjs and childObjs to two each to match.
 * convert normalises a loaded row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages all the objects for the table 'report_category'.
 *
 * Objects of this type can be obtained using their primary/alternate keys
 * or one of the non-unique 1:M indexes.
 *
 * Use ReportCategoryFactory, which extends this class, for customizations.
 *
 */

public class ReportCategoryFactoryBase extends BaseFactory {

  /** table name */
  public static final String TABLE_NAME = "report_category";
  public String getTableName() { return TABLE_NAME; }

  /**
   * Returns the shared static map, so a change made through it reaches every factory instance.
   */
  public Map getColNameToIndex() {
    return ReportCategoryFactoryBase.colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return ReportCategoryFactoryBase.childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return ReportCategoryFactoryBase.parentNameToIndex;
  }

  public String[] getPK() { return PRIMARY_KEY; }

  /**
   * aks holds one key, {"report_category_name"}, so 0 is the only valid akID.
   */
  public String[] getAK(int akID) { return aks[akID]; }
  public String[][] getAKs() { return aks; }

  public String[] getNonUniqueKey(int keyID) { return nonUniqueKeys[keyID]; }
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Assigned at declaration because it comes before the static block that fills it.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /**
   * Row positions; they must match the Integer values put into colNameToIndex below.
   */
  public static final int REPORT_CATEGORY_ID = 0;
  public static final int REPORT_CATEGORY_NAME = 1;
  public static final int PARENT_REPORT_CATEGORY_ID = 2;
  public static final int APP_MODULE_ID = 3;

  /**
   * Slots in ReportCategoryBase.parentObjs, used by getAppModule and getParentReportCategory.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int PARENT_REPORT_CATEGORY_OBJ = 1;

  /**
   * Slots in ReportCategoryBase.childObjs for the cached Report list and the sub-category list.
   */
  public static final int REPORT_BY_REPORT_CATEGORY_ID = 0;
  public static final int REPORT_CATEGORY_BY_PARENT_REPORT_CATEGORY_ID = 1;

  public static final String[] PRIMARY_KEY = {"report_category_id"};

  public static final String[][] aks = {
    { "report_category_name",
      },
  };

  /**
   * Read by position: getByAppModuleId uses entry 0 and getByParentReportCategoryId entry 1.
   */
  public static final String[][] nonUniqueKeys = {
  {"app_module_id",},{"parent_report_category_id",}
 };

  public static final String SORT_COLUMN = null;

  static {
    ReportCategoryFactoryBase.colNameToIndex.put("report_category_id", new Integer(0));
    ReportCategoryFactoryBase.colNameToIndex.put("report_category_name", new Integer(1));
    ReportCategoryFactoryBase.colNameToIndex.put("parent_report_category_id", new Integer(2));
    ReportCategoryFactoryBase.colNameToIndex.put("app_module_id", new Integer(3));

    ReportCategoryFactoryBase.parentNameToIndex = new HashMap();
    ReportCategoryFactoryBase.parentNameToIndex.put("app_module_id",new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
    // The entry {1, 2, "report_category"} links a category to another row of this same table.
    ReportCategoryFactoryBase.parentNameToIndex.put("parent_report_category_id",new Object[] { new Integer(PARENT_REPORT_CATEGORY_OBJ), new Integer(PARENT_REPORT_CATEGORY_ID), "report_category" });
    ReportCategoryFactoryBase.childNameToIndex = new HashMap();
    // Child entries carry only the childObjs slot number, with no column or table.
    ReportCategoryFactoryBase.childNameToIndex.put("report_by_report_category_id",new Integer(REPORT_BY_REPORT_CATEGORY_ID));
    ReportCategoryFactoryBase.childNameToIndex.put("report_category_by_parent_report_category_id",new Integer(REPORT_CATEGORY_BY_PARENT_REPORT_CATEGORY_ID));
  }

  public ReportCategoryFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() { return true; }

  public ReportCategory getById(String id) {
    return (ReportCategory) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME,
						  PRIMARY_KEY,
						  new Object[] { id });
  }

  /**
   * Key values are positional and must line up with the columns in aks[akID].
   */
  public ReportCategory getByAK(int akID, Object[] key) {
    return (ReportCategory) getMetaFactory().getStorageManager().queryMeta(
						      TABLE_NAME,
						      aks[akID],
						      key);
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportCategory();
  }
  /**
   * ReportCategoryBase calls this with length 0 to build the empty array it caches when a
   * sub-category lookup returns null.
   */
  public BaseMetaObject[] allocateEmptyArray(int len) {
    return new ReportCategory[len];
  }

  /**
   * Null columns and values fetch the whole table; a null result is not replaced by an empty
   * array.
   */
  public ReportCategory[] getAll() {
    return (ReportCategory[]) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME, null, null);
  }


  public void init() {
  }

  /** retrieve all the child records of ReportCategory by appModuleId */
public ReportCategory[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    ReportCategory[] ans;

    // Matches only on app_module_id, the one column of nonUniqueKeys[0].
    ans = (ReportCategory[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[0],
    new Object[] {
    appModuleId    }
 );

  // A null result becomes a fresh zero-length array so callers can iterate without checking.
  if (ans == null) {
    return new ReportCategory[0];
  } else {
    return ans;
  }
}

  public ReportCategory getByReportCategoryName(String

                                                reportCategoryName

                                                ) throws MetaLoadRuntimeException {


    // Wraps the single name because getByAK expects values in the column order of aks[0].
    return getByAK(0 , new Object[] {

      reportCategoryName
      });
  }
  /** retrieve all the child records of ReportCategory by parentReportCategoryId */
public ReportCategory[] getByParentReportCategoryId(String parentReportCategoryId) throws MetaLoadRuntimeException {
    ReportCategory[] ans;

    // ReportCategoryBase passes its own id here to list the categories that name it as parent.
    ans = (ReportCategory[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[1],
    new Object[] {
    parentReportCategoryId    }
 );

  if (ans == null) {
    return new ReportCategory[0];
  } else {
    return ans;
  }
}

/** Normalizes the raw column values of a row: GUID columns are converted to strings,
 * string columns are passed through DBConvert.getString. */
public void convert(Object[] row) {
    /* for each column of GUID type, we should convert them */
            row[ReportCategoryFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(row[ReportCategoryFactoryBase.APP_MODULE_ID]);
        // Only the id columns get the GUID conversion and the name gets getString; the row must
        // have at least four entries.
        row[ReportCategoryFactoryBase.PARENT_REPORT_CATEGORY_ID] = DBConvert.getGUIDasString(row[ReportCategoryFactoryBase.PARENT_REPORT_CATEGORY_ID]);
        row[ReportCategoryFactoryBase.REPORT_CATEGORY_ID] = DBConvert.getGUIDasString(row[ReportCategoryFactoryBase.REPORT_CATEGORY_ID]);
    /* and the string columns */
    row[ReportCategoryFactoryBase.REPORT_CATEGORY_NAME] = DBConvert.getString(row[ReportCategoryFactoryBase.REPORT_CATEGORY_NAME]);

}

}
