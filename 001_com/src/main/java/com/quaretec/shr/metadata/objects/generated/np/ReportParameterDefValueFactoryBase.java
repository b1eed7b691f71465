/*
 * Describes the report_parameter_def_value table to the lazy metadata layer and looks up its rows
 * as ReportParameterDefValue objects. A static block fills the column, parent and key structures
 * once. The getters hand these shared structures to the base factory. Every lookup passes the
 * table name, a column-name array and a value array of the same length to the MetaFactory's
 * storage manager. convert rewrites a raw row in place, position by position.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportParameterDefValueFactoryBase extends BaseFactory {

  public static final String TABLE_NAME = "report_parameter_def_value";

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
   * Static, so every instance shares one copy. It is created here because static initializers run
   * in textual order, so the map exists before the static block below fills it.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int REPORT_PARAMETER_DEF_VALUE_ID = 0;
  public static final int REPORT_PARAMETER_ID = 1;
  public static final int DEFAULT_VALUE = 2;
  public static final int APP_MODULE_ID = 3;

  public static final int APP_MODULE_OBJ = 0;
  public static final int REPORT_PARAMETER_OBJ = 1;

  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static {
    // Positions 0 to 3 must agree with the int constants above and with the slots that convert
    // writes.
    colNameToIndex.put("report_parameter_def_value_id", new Integer( 0 ));
    colNameToIndex.put("report_parameter_id", new Integer( 1 ));
    colNameToIndex.put("default_value", new Integer( 2 ));
    colNameToIndex.put("app_module_id", new Integer( 3 ));

    parentNameToIndex = new HashMap();
    // Each parent entry holds the parent-object slot (matching the _OBJ constants), the row index
    // of the foreign-key column and the parent table name; for example, app_module_id maps to slot
    // 0 and column 3.
    parentNameToIndex.put("app_module_id", new Object[] {new Integer( 0 ), new Integer( 3 ), "app_module"});
    parentNameToIndex.put("report_parameter_id", new Object[] {new Integer( 1 ), new Integer( 1 ), "report_parameter"});

    childNameToIndex = new HashMap();

    PRIMARY_KEY = new String[] { 
      "report_parameter_def_value_id"      };
    // No alternate keys are defined, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
    // any akID.
    aks = new String[][] {
    };    
    // The order is fixed by the lookups below: getByAppModuleId reads entry 0 and
    // getByReportParameterId reads entry 1.
    nonUniqueKeys = new String[][] {
      { "app_module_id"},
      { "report_parameter_id"    },  };

    SORT_COLUMN = null;
  }

  public ReportParameterDefValueFactoryBase( MetaFactory metaFactory ) {
    super( metaFactory );
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Queries on the single primary-key column with the id as its one value; the result is cast and
   * returned with no null replacement.
   */
  public ReportParameterDefValue getById( String id ) {
    return ( ReportParameterDefValue ) getMetaFactory().getStorageManager().queryMeta( "report_parameter_def_value", PRIMARY_KEY, new Object[] { id } );
  }

  public ReportParameterDefValue getByAK( int akID, Object[] values ) {
    return ( ReportParameterDefValue ) getMetaFactory().getStorageManager().queryMeta( "report_parameter_def_value", aks[ akID ], values );
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportParameterDefValue();
  }

  public BaseMetaObject[] allocateEmptyArray( int num ) {
    return new ReportParameterDefValue[ num ];
  }

  public ReportParameterDefValue[] getAll() {
    // Passes no key columns or values, unlike every keyed lookup here.
    return ( ReportParameterDefValue[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter_def_value", null, null );
  }

  public void init() { 
    
  }

  public ReportParameterDefValue[] getByAppModuleId( String app_module_id) 
        throws MetaLoadRuntimeException {
    ReportParameterDefValue[] ans = ( ReportParameterDefValue[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter_def_value", nonUniqueKeys[ 0 ], new Object[] { app_module_id } );

    // A null result becomes an empty array, so callers can loop without a null check.
    if (ans == null) { return new ReportParameterDefValue[0]; }
    return ans;
  }
  public ReportParameterDefValue[] getByReportParameterId( String report_parameter_id) 
        throws MetaLoadRuntimeException {
    ReportParameterDefValue[] ans = ( ReportParameterDefValue[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter_def_value", nonUniqueKeys[ 1 ], new Object[] { report_parameter_id } );

    if (ans == null) { return new ReportParameterDefValue[0]; }
    return ans;
  }
  /**
   * Each statement reads and writes only its own slot, so their order does not matter. Slots 0, 1
   * and 3 are GUID columns turned into strings, and slot 2 is the default value as a string.
   */
  public void convert(Object[] values) { 
	  values[3] = DBConvert.getGUIDasString(values[3]); 
	  values[2] = DBConvert.getString(values[2]); 
	  values[1] = DBConvert.getGUIDasString(values[1]); 
	  values[0] = DBConvert.getGUIDasString(values[0]); 
  }
}
