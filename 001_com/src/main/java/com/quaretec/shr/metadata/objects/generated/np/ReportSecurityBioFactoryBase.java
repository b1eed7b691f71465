/*
 * Describes the report_security_bio table, whose rows carry a bio class, a report and an app
 * module id, and loads those rows as ReportSecurityBio objects. Shared static maps give the column
 * positions and the three parent links that ReportSecurityBioBase's accessors read. The key arrays
 * list the primary key and three non-unique keys. Each lookup sends the table name with
 * equal-length column and value arrays to the storage manager. convert turns the four raw GUID
 * columns into strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportSecurityBioFactoryBase extends BaseFactory {

  public static final String TABLE_NAME = "report_security_bio";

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

  public String[] getAK( int akID ) {
    return aks[ akID ];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey( int id ) {
    return nonUniqueKeys[ id ];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Static and shared by all instances; it is created here, before the static block fills it.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int REPORT_SECURITY_BIO_ID = 0;
  public static final int BIO_CLASS_ID = 1;
  public static final int REPORT_ID = 2;
  public static final int APP_MODULE_ID = 3;

  public static final int BIO_CLASS_OBJ = 0;
  public static final int REPORT_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;

  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static {
    colNameToIndex.put("report_security_bio_id", new Integer( 0 ));
    colNameToIndex.put("bio_class_id", new Integer( 1 ));
    colNameToIndex.put("report_id", new Integer( 2 ));
    colNameToIndex.put("app_module_id", new Integer( 3 ));

    parentNameToIndex = new HashMap();
    // Entries are {parentObjs slot, foreign-key row index, parent table}. getBioClass, getReport
    // and getAppModule read exactly these pairs; for example, report_id uses slot 1 and row[2].
    parentNameToIndex.put("bio_class_id", new Object[] {new Integer( 0 ), new Integer( 1 ), "bio_class"});
    parentNameToIndex.put("report_id", new Object[] {new Integer( 1 ), new Integer( 2 ), "report"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer( 2 ), new Integer( 3 ), "app_module"});

    // No child relations are registered.
    childNameToIndex = new HashMap();

    PRIMARY_KEY = new String[] { 
      "report_security_bio_id"      };
    // No alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for every akID.
    aks = new String[][] {
    };    
    // The getBy methods fix this order: 0 is app_module_id, 1 bio_class_id and 2 report_id.
    nonUniqueKeys = new String[][] {
      { "app_module_id"},
      { "bio_class_id"},
      { "report_id"    },  };

    SORT_COLUMN = null;
  }

  public ReportSecurityBioFactoryBase( MetaFactory metaFactory ) {
    super( metaFactory );
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * A single-column primary-key lookup; the result is cast without a null check.
   */
  public ReportSecurityBio getById( String id ) {
    return ( ReportSecurityBio ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", PRIMARY_KEY, new Object[] { id } );
  }

  public ReportSecurityBio getByAK( int akID, Object[] values ) {
    return ( ReportSecurityBio ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", aks[ akID ], values );
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportSecurityBio();
  }

  public BaseMetaObject[] allocateEmptyArray( int num ) {
    return new ReportSecurityBio[ num ];
  }

  public ReportSecurityBio[] getAll() {
    // Passes no key columns or values, unlike every other lookup here.
    return ( ReportSecurityBio[] ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", null, null );
  }

  public void init() { 
    
  }

  public ReportSecurityBio[] getByAppModuleId( String app_module_id) 
        throws MetaLoadRuntimeException {
    ReportSecurityBio[] ans = ( ReportSecurityBio[] ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", nonUniqueKeys[ 0 ], new Object[] { app_module_id } );

    // Turns a null result into an empty array, so callers can loop without a null check;
    // getByBioClassId and getByReportId do the same.
    if (ans == null) { return new ReportSecurityBio[0]; }
    return ans;
  }
  public ReportSecurityBio[] getByBioClassId( String bio_class_id) 
        throws MetaLoadRuntimeException {
    ReportSecurityBio[] ans = ( ReportSecurityBio[] ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", nonUniqueKeys[ 1 ], new Object[] { bio_class_id } );

    if (ans == null) { return new ReportSecurityBio[0]; }
    return ans;
  }
  public ReportSecurityBio[] getByReportId( String report_id) 
        throws MetaLoadRuntimeException {
    ReportSecurityBio[] ans = ( ReportSecurityBio[] ) getMetaFactory().getStorageManager().queryMeta( "report_security_bio", nonUniqueKeys[ 2 ], new Object[] { report_id } );

    if (ans == null) { return new ReportSecurityBio[0]; }
    return ans;
  }
  /**
   * All four columns are GUIDs converted to strings. Each line writes only its own slot, so the
   * order does not matter.
   */
  public void convert(Object[] values) { 
	  values[3] = DBConvert.getGUIDasString(values[3]); 
	  values[1] = DBConvert.getGUIDasString(values[1]); 
	  values[2] = DBConvert.getGUIDasString(values[2]); 
	  values[0] = DBConvert.getGUIDasString(values[0]); 
  }
}
