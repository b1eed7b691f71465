/*
 * Describes the report_data_source table to the metadata layer and loads ReportDataSource rows
 * through the storage manager. Rows come by primary key, or by app module, mapped data source or
 * report. The static column positions and parent-slot numbers are class-wide and are read by
 * ReportDataSourceBase, which caches its three parent links in a three-slot parentObjs array.
 * convert rewrites a loaded row's values in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages all the objects for the table 'report_data_source'.
 *
 * Objects of this type can be obtained using their primary/alternate keys
 * or one of the non-unique 1:M indexes.
 *
 * Use ReportDataSourceFactory, which extends this class, for customizations.
 *
 */

public class ReportDataSourceFactoryBase extends BaseFactory {

  /** table name */
  public static final String TABLE_NAME = "report_data_source";
  public String getTableName() { return TABLE_NAME; }

  /**
   * Returns the shared static map; every factory instance gets the same object.
   */
  public Map getColNameToIndex() {
    return ReportDataSourceFactoryBase.colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return ReportDataSourceFactoryBase.childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return ReportDataSourceFactoryBase.parentNameToIndex;
  }

  public String[] getPK() { return PRIMARY_KEY; }

  /**
   * aks is empty here, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any akID.
   */
  public String[] getAK(int akID) { return aks[akID]; }
  public String[][] getAKs() { return aks; }

  public String[] getNonUniqueKey(int keyID) { return nonUniqueKeys[keyID]; }
  public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Initialised at declaration so it exists before the static block fills it; the other two maps
   * are created inside that block.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /**
   * Row positions, which must agree with colNameToIndex, e.g. mapped_data_source_id is 3 in both.
   */
  public static final int REPORT_DATA_SOURCE_ID = 0;
  public static final int REPORT_DATA_SOURCE_NAME = 1;
  public static final int REPORT_ID = 2;
  public static final int MAPPED_DATA_SOURCE_ID = 3;
  public static final int APP_MODULE_ID = 4;

  /**
   * parentObjs slots, numbered apart from row positions: MAPPED_DATA_SOURCE_OBJ is slot 0 while
   * its column is position 3.
   */
  public static final int MAPPED_DATA_SOURCE_OBJ = 0;
  public static final int APP_MODULE_OBJ = 1;
  public static final int REPORT_OBJ = 2;

    public static final String[] PRIMARY_KEY = {"report_data_source_id"};

    public static final String[][] aks = {
  };

    /**
     * Read by position: entry 0 for getByAppModuleId, 1 for getByMappedDataSourceId, 2 for
     * getByReportId.
     */
    public static final String[][] nonUniqueKeys = {
  {"app_module_id",},{"mapped_data_source_id",},{"report_id",}
 };

  public static final String SORT_COLUMN = null;

  static {
    ReportDataSourceFactoryBase.colNameToIndex.put("report_data_source_id", new Integer(0));
    ReportDataSourceFactoryBase.colNameToIndex.put("report_data_source_name", new Integer(1));
    ReportDataSourceFactoryBase.colNameToIndex.put("report_id", new Integer(2));
    ReportDataSourceFactoryBase.colNameToIndex.put("mapped_data_source_id", new Integer(3));
    ReportDataSourceFactoryBase.colNameToIndex.put("app_module_id", new Integer(4));

    ReportDataSourceFactoryBase.parentNameToIndex = new HashMap();
    // Parent entries are {parentObjs slot, row column, parent table}; here {0, 3, "data_source"},
    // so the column name and target table differ.
    ReportDataSourceFactoryBase.parentNameToIndex.put("mapped_data_source_id",new Object[] { new Integer(MAPPED_DATA_SOURCE_OBJ), new Integer(MAPPED_DATA_SOURCE_ID), "data_source" });
    ReportDataSourceFactoryBase.parentNameToIndex.put("app_module_id",new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
    ReportDataSourceFactoryBase.parentNameToIndex.put("report_id",new Object[] { new Integer(REPORT_OBJ), new Integer(REPORT_ID), "report" });

    // Empty but non-null; no child relations are declared for this table.
    ReportDataSourceFactoryBase.childNameToIndex = new HashMap();
  }

  public ReportDataSourceFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() { return true; }


  /**
   * One primary-key column matched against one value; the cast result is returned without a null
   * check.
   */
  public ReportDataSource getById(String id) {
    return (ReportDataSource) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME,
						  PRIMARY_KEY,
						  new Object[] { id });
  }

  /**
   * Key values are positional and must match the columns of aks[akID].
   */
  public ReportDataSource getByAK(int akID, Object[] key) {
    return (ReportDataSource) getMetaFactory().getStorageManager().queryMeta(
						      TABLE_NAME,
						      aks[akID],
						      key);
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportDataSource();
  }
  public BaseMetaObject[] allocateEmptyArray(int len) {
    return new ReportDataSource[len];
  }

  /**
   * Null columns and values fetch the whole table; a null result is passed straight back.
   */
  public ReportDataSource[] getAll() {
    return (ReportDataSource[]) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME, null, null);
  }

  public void init() {
  }

  /** retrieve all the child records of ReportDataSource by appModuleId */
  public ReportDataSource[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    ReportDataSource[] ans;

    // Matches only on app_module_id, the one column of nonUniqueKeys[0].
    ans = (ReportDataSource[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[0],
    new Object[] {
      appModuleId    }
  );
  // A null result is swapped for a new zero-length array so callers can loop without checking.
  if (ans == null) {
    return new ReportDataSource[0];
  } else {
    return ans;
  }
}


  /** retrieve all the child records of ReportDataSource by mappedDataSourceId */
  public ReportDataSource[] getByMappedDataSourceId(String mappedDataSourceId) throws MetaLoadRuntimeException {
    ReportDataSource[] ans;

    // Single-column match on mapped_data_source_id via nonUniqueKeys[1].
    ans = (ReportDataSource[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[1],
    new Object[] {
      mappedDataSourceId    }
  );
  if (ans == null) {
    return new ReportDataSource[0];
  } else {
    return ans;
  }
}


  /** retrieve all the child records of ReportDataSource by reportId */
  public ReportDataSource[] getByReportId(String reportId) throws MetaLoadRuntimeException {
    ReportDataSource[] ans;

    // Single-column match on report_id via nonUniqueKeys[2].
    ans = (ReportDataSource[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[2],
    new Object[] {
      reportId    }
  );
  if (ans == null) {
    return new ReportDataSource[0];
  } else {
    return ans;
  }
}


/** Normalizes the raw column values of a row: GUID columns are converted to strings,
 * string columns are passed through DBConvert.getString. */
public void convert(Object[] row) {
    /* for each column of GUID type, we should convert them */
            row[ReportDataSourceFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(row[ReportDataSourceFactoryBase.APP_MODULE_ID]);
        // Each assignment touches only its own slot, so the order is free; the row needs at least
        // five entries, since APP_MODULE_ID is position 4.
        row[ReportDataSourceFactoryBase.MAPPED_DATA_SOURCE_ID] = DBConvert.getGUIDasString(row[ReportDataSourceFactoryBase.MAPPED_DATA_SOURCE_ID]);
        row[ReportDataSourceFactoryBase.REPORT_ID] = DBConvert.getGUIDasString(row[ReportDataSourceFactoryBase.REPORT_ID]);
        row[ReportDataSourceFactoryBase.REPORT_DATA_SOURCE_ID] = DBConvert.getGUIDasString(row[ReportDataSourceFactoryBase.REPORT_DATA_SOURCE_ID]);
    /* and the string columns */
    row[ReportDataSourceFactoryBase.REPORT_DATA_SOURCE_NAME] = DBConvert.getString(row[ReportDataSourceFactoryBase.REPORT_DATA_SOURCE_NAME]);

}

}
