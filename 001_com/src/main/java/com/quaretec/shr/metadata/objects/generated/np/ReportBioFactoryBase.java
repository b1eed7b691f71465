/*
 * Describes the report_bio table to the lazy metadata layer and loads ReportBio rows through the
 * meta factory's storage manager. Static int constants and maps fix where each column sits in a
 * row array and which parentObjs slot each foreign key fills. Each lookup passes a column list and
 * matching values to queryMeta, and convert normalises a loaded row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportBioFactoryBase extends BaseFactory {

    /** table name */
    public static final String TABLE_NAME = "report_bio";
  public String getTableName() { return TABLE_NAME; }

  /**
   * Returns the shared static map filled by the static block, so every factory instance sees the
   * same object.
   */
  public Map getColNameToIndex() {
    return ReportBioFactoryBase.colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return ReportBioFactoryBase.childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return ReportBioFactoryBase.parentNameToIndex;
  }

    public String[] getPK() { return PRIMARY_KEY; }

    /**
     * aks is empty for this table, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
     * any akID.
     */
    public String[] getAK(int akID) { return aks[akID]; }
    public String[][] getAKs() { return aks; }

    public String[] getNonUniqueKey(int keyID) { return nonUniqueKeys[keyID]; }
    public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Created at declaration because this line runs before the static block that fills it; the other
   * two maps are assigned inside the block.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  /**
   * Row positions; each must equal the value colNameToIndex holds for that column, e.g. report_id
   * is 3 in both.
   */
  public static final int REPORT_BIO_ID = 0;
  public static final int BIO_CLASS_ID = 1;
  public static final int APP_MODULE_ID = 2;
  public static final int REPORT_ID = 3;

  /**
   * parentObjs slots, numbered apart from row positions: BIO_CLASS_OBJ is slot 0 while its column
   * BIO_CLASS_ID is position 1.
   */
  public static final int BIO_CLASS_OBJ = 0;
  public static final int APP_MODULE_OBJ = 1;
  public static final int REPORT_OBJ = 2;

    public static final String[] PRIMARY_KEY = {"report_bio_id"};

    public static final String[][] aks = {
  };

    /**
     * Read by position: getByAppModuleId uses entry 0, getByBioClassId entry 1, getByReportId
     * entry 2, so reordering breaks them.
     */
    public static final String[][] nonUniqueKeys = {
  {"app_module_id",},{"bio_class_id",},{"report_id",}
 };

  public static final String SORT_COLUMN = null;

  static {
    ReportBioFactoryBase.colNameToIndex.put("report_bio_id", new Integer(0));
    ReportBioFactoryBase.colNameToIndex.put("bio_class_id", new Integer(1));
    ReportBioFactoryBase.colNameToIndex.put("app_module_id", new Integer(2));
    ReportBioFactoryBase.colNameToIndex.put("report_id", new Integer(3));

    ReportBioFactoryBase.parentNameToIndex = new HashMap();
    // Each parent entry is {parentObjs slot, row column, parent table}; here {0, 1, "bio_class"}.
    ReportBioFactoryBase.parentNameToIndex.put("bio_class_id",new Object[] { new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class" });
    ReportBioFactoryBase.parentNameToIndex.put("app_module_id",new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
    ReportBioFactoryBase.parentNameToIndex.put("report_id",new Object[] { new Integer(REPORT_OBJ), new Integer(REPORT_ID), "report" });

    // Empty but non-null, so getChildNameToIndex never returns null; no child relations are
    // declared.
    ReportBioFactoryBase.childNameToIndex = new HashMap();
  }

  public ReportBioFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() { return true; }


  /**
   * One primary-key column matched against one value; the cast result is returned without a null
   * check.
   */
  public ReportBio getById(String id) {
    return (ReportBio) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME,
						  PRIMARY_KEY,
						  new Object[] { id });
  }

  public ReportBio getByAK(int akID, Object[] key) {
    return (ReportBio) getMetaFactory().getStorageManager().queryMeta(
						      TABLE_NAME,
						      aks[akID],
						      key);
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportBio();
  }
  public BaseMetaObject[] allocateEmptyArray(int len) {
    return new ReportBio[len];
  }

  /**
   * Null columns and values request the whole table; unlike the getBy lists, a null result is
   * passed straight back.
   */
  public ReportBio[] getAll() {
    return (ReportBio[]) getMetaFactory().getStorageManager().queryMeta(
						  TABLE_NAME, null, null);
  }

  public void init() {
  }

  /** retrieve all the child records of ReportBio by appModuleId */
  public ReportBio[] getByAppModuleId(String appModuleId) throws MetaLoadRuntimeException {
    ReportBio[] ans;

    ans = (ReportBio[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[0],
    new Object[] {
      appModuleId    }
  );
  // A null result becomes a fresh zero-length array, so callers can loop without checking.
  if (ans == null) {
    return new ReportBio[0];
  } else {
    return ans;
  }
}


  /** retrieve all the child records of ReportBio by bioClassId */
  public ReportBio[] getByBioClassId(String bioClassId) throws MetaLoadRuntimeException {
    ReportBio[] ans;

    // Single-column match on bio_class_id via nonUniqueKeys[1].
    ans = (ReportBio[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[1],
    new Object[] {
      bioClassId    }
  );
  if (ans == null) {
    return new ReportBio[0];
  } else {
    return ans;
  }
}


  /** retrieve all the child records of ReportBio by reportId */
  public ReportBio[] getByReportId(String reportId) throws MetaLoadRuntimeException {
    ReportBio[] ans;

    // Single-column match on report_id via nonUniqueKeys[2].
    ans = (ReportBio[]) getMetaFactory().getStorageManager().queryMeta(
    TABLE_NAME,
    nonUniqueKeys[2],
    new Object[] {
      reportId    }
  );
  if (ans == null) {
    return new ReportBio[0];
  } else {
    return ans;
  }
}


/** Normalizes the raw column values of a row: GUID columns are converted to strings. */
public void convert(Object[] row) {
    /* for each column of GUID type, we should convert them */
            row[ReportBioFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(row[ReportBioFactoryBase.APP_MODULE_ID]);
        // Each assignment rewrites only its own slot, so the order is free; the row needs at least
        // four entries or an ArrayIndexOutOfBoundsException is thrown.
        row[ReportBioFactoryBase.BIO_CLASS_ID] = DBConvert.getGUIDasString(row[ReportBioFactoryBase.BIO_CLASS_ID]);
        row[ReportBioFactoryBase.REPORT_ID] = DBConvert.getGUIDasString(row[ReportBioFactoryBase.REPORT_ID]);
        row[ReportBioFactoryBase.REPORT_BIO_ID] = DBConvert.getGUIDasString(row[ReportBioFactoryBase.REPORT_BIO_ID]);

}

}
