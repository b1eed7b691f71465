/*
 * Maps the report_parameter table for the lazy metadata layer and returns its rows as
 * ReportParameter objects. A static block fills shared column, parent and child maps, plus the
 * primary, alternate and non-unique key column lists. The getters expose these to the base
 * factory. Each lookup builds a column-name array and a value array of equal length and sends them
 * with the table name to the storage manager. convert rewrites raw column values to their Java
 * types in place, using the same positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportParameterFactoryBase extends BaseFactory {

  public static final String TABLE_NAME = "report_parameter";

  /**
   * Relies on alternate key 0 being {report_id, parameter_name}. The values array lists them in
   * that same order, so reordering the key columns would pair each argument with the wrong column.
   */
  public ReportParameter getByReportIdAndParameterName( String report_id, String parameter_name)
        throws MetaLoadRuntimeException {
		return getByAK( 0, new Object[] { report_id, parameter_name } );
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
   * Static, so one copy serves every instance and subclass. It is created here, before the static
   * block that fills it runs.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public static final int REPORT_PARAMETER_ID = 0;
  public static final int ATTRIBUTE_DOMAIN_ID = 1;
  public static final int REPORT_ID = 2;
  public static final int PARAMETER_NAME = 3;
  public static final int PARAMETER_LABEL = 4;
  public static final int PARAMETER_DATA_TYPE = 5;
  public static final int DEFAULT_VALUE_FLAG = 6;
  public static final int MULTIPLE_VALUE_FLAG = 7;
  public static final int DISCRETE_RANGE_VALUE = 8;
  public static final int PARAMETER_LISTORDER = 9;
  public static final int APP_MODULE_ID = 10;

  public static final int ATTRIBUTE_DOMAIN_OBJ = 0;
  public static final int PARAMETER_DATA_TYPE_OBJ = 1;
  public static final int REPORT_OBJ = 2;
  public static final int APP_MODULE_OBJ = 3;

  /**
   * Child slot for the report_parameter_def_value rows that point at this parameter through their
   * report_parameter_id column.
   */
  public static final int REPORT_PARAMETER_DEF_VALUE_BY_REPORT_PARAMETER_ID = 0;

  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static {
    colNameToIndex.put("report_parameter_id", new Integer( 0 ));
    colNameToIndex.put("attribute_domain_id", new Integer( 1 ));
    colNameToIndex.put("report_id", new Integer( 2 ));
    colNameToIndex.put("parameter_name", new Integer( 3 ));
    colNameToIndex.put("parameter_label", new Integer( 4 ));
    colNameToIndex.put("parameter_data_type", new Integer( 5 ));
    colNameToIndex.put("default_value_flag", new Integer( 6 ));
    colNameToIndex.put("multiple_value_flag", new Integer( 7 ));
    colNameToIndex.put("discrete_range_value", new Integer( 8 ));
    colNameToIndex.put("parameter_listorder", new Integer( 9 ));
    colNameToIndex.put("app_module_id", new Integer( 10 ));

    parentNameToIndex = new HashMap();
    // Entries are {parent slot, foreign-key row index, parent table}. For example,
    // parameter_data_type uses slot 1 and column 5, matching PARAMETER_DATA_TYPE_OBJ and
    // PARAMETER_DATA_TYPE.
    parentNameToIndex.put("attribute_domain_id", new Object[] {new Integer( 0 ), new Integer( 1 ), "attribute_domain"});
    parentNameToIndex.put("parameter_data_type", new Object[] {new Integer( 1 ), new Integer( 5 ), "report_param_type_lookup"});
    parentNameToIndex.put("report_id", new Object[] {new Integer( 2 ), new Integer( 2 ), "report"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer( 3 ), new Integer( 10 ), "app_module"});

    childNameToIndex = new HashMap();
    // Its index 0 must equal REPORT_PARAMETER_DEF_VALUE_BY_REPORT_PARAMETER_ID.
    childNameToIndex.put("report_parameter_def_value_by_report_parameter_id", new Integer(0));

    PRIMARY_KEY = new String[] { 
      "report_parameter_id"      };
    // The only alternate key, index 0, used by getByReportIdAndParameterName; getByAK casts its
    // result to a single ReportParameter.
    aks = new String[][] {
      {"report_id", "parameter_name"},    };    
    // These are in alphabetical column order, not the _OBJ order: 0 is app_module_id, 1
    // attribute_domain_id, 2 parameter_data_type and 3 report_id. The four getBy methods below
    // index them directly, so inserting an entry shifts every later lookup.
    nonUniqueKeys = new String[][] {
      { "app_module_id"},
      { "attribute_domain_id"},
      { "parameter_data_type"},
      { "report_id"    },  };

    SORT_COLUMN = null;
  }

  public ReportParameterFactoryBase( MetaFactory metaFactory ) {
    super( metaFactory );
  }

  public boolean useWeakRefs() {
    return true;
  }

  public ReportParameter getById( String id ) {
    return ( ReportParameter ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", PRIMARY_KEY, new Object[] { id } );
  }

  /**
   * akID must be 0; any other value indexes past the one-element aks array and throws
   * ArrayIndexOutOfBoundsException.
   */
  public ReportParameter getByAK( int akID, Object[] values ) {
    return ( ReportParameter ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", aks[ akID ], values );
  }

  public BaseMetaObject allocateEmpty() {
    return new ReportParameter();
  }

  public BaseMetaObject[] allocateEmptyArray( int num ) {
    return new ReportParameter[ num ];
  }

  public ReportParameter[] getAll() {
    // Passes no key columns or values, unlike every keyed lookup here.
    return ( ReportParameter[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", null, null );
  }

  public void init() { 
    
  }

  public ReportParameter[] getByAppModuleId( String app_module_id) 
        throws MetaLoadRuntimeException {
    ReportParameter[] ans = ( ReportParameter[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", nonUniqueKeys[ 0 ], new Object[] { app_module_id } );

    // A null result becomes an empty array; each getBy lookup below uses the same guard.
    if (ans == null) { return new ReportParameter[0]; }
    return ans;
  }
  public ReportParameter[] getByAttributeDomainId( String attribute_domain_id) 
        throws MetaLoadRuntimeException {
    ReportParameter[] ans = ( ReportParameter[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", nonUniqueKeys[ 1 ], new Object[] { attribute_domain_id } );

    if (ans == null) { return new ReportParameter[0]; }
    return ans;
  }
  public ReportParameter[] getByParameterDataType( String parameter_data_type) 
        throws MetaLoadRuntimeException {
    // parameter_data_type holds a GUID string pointing at a report_param_type_lookup row, per the
    // parent map and convert, so the caller passes that id and not a type name.
    ReportParameter[] ans = ( ReportParameter[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", nonUniqueKeys[ 2 ], new Object[] { parameter_data_type } );

    if (ans == null) { return new ReportParameter[0]; }
    return ans;
  }
  public ReportParameter[] getByReportId( String report_id) 
        throws MetaLoadRuntimeException {
    ReportParameter[] ans = ( ReportParameter[] ) getMetaFactory().getStorageManager().queryMeta( "report_parameter", nonUniqueKeys[ 3 ], new Object[] { report_id } );

    if (ans == null) { return new ReportParameter[0]; }
    return ans;
  }
  /**
   * Slots 0, 1, 2, 5 and 10 are GUIDs as strings, 3 and 4 are strings, 6 and 7 are booleans, and 8
   * and 9 are integers. Each line touches only its own slot, so the unordered sequence does not
   * change the result.
   */
  public void convert(Object[] values) { 
	  values[10] = DBConvert.getGUIDasString(values[10]); 
	  values[1] = DBConvert.getGUIDasString(values[1]); 
	  values[6] = DBConvert.getBoolean(values[6]); 
	  values[8] = DBConvert.getInteger(values[8]); 
	  values[7] = DBConvert.getBoolean(values[7]); 
	  values[5] = DBConvert.getGUIDasString(values[5]); 
	  values[4] = DBConvert.getString(values[4]); 
	  values[9] = DBConvert.getInteger(values[9]); 
	  values[3] = DBConvert.getString(values[3]); 
	  values[2] = DBConvert.getGUIDasString(values[2]); 
	  values[0] = DBConvert.getGUIDasString(values[0]); 
  }
}
