/*
 * Describes the report_param_type_lookup table and answers lookups for its rows through the
 * storage manager held by the MetaFactory. The table has two columns, the key
 * report_parameter_type at 0 and app_module_id at 1. It has one parent relation to app_module, one
 * child relation to report_parameter by parameter_data_type, no alternate keys, and one non-unique
 * key on app_module_id. convert turns both cells into GUID strings.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ReportParamTypeLookupFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "report_param_type_lookup";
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
    colNameToIndex.put("report_parameter_type",new Integer(0));
    colNameToIndex.put("app_module_id",new Integer(1));
  }
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex = new HashMap();
  static { 
    // The value holds parent slot 0, foreign-key column 1 and parent table app_module, which
    // matches APP_MODULE_OBJ and APP_MODULE_ID.
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(0),new Integer(1),"app_module"});
  }
  static {
    childNameToIndex = new HashMap();
    childNameToIndex.put("report_parameter_by_parameter_data_type",new Integer(0));
  }

  public static final int REPORT_PARAMETER_TYPE = 0;
  public static final int APP_MODULE_ID = 1;


  public static final int APP_MODULE_OBJ = 0;

  public static final int REPORT_PARAMETER_BY_PARAMETER_DATA_TYPE = 0;

  public static final String[] PRIMARY_KEY = new String[] {"report_parameter_type"};

  /**
   * aks is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any akID.
   */
  public static final String[][] aks = new String[][] {
};
  public static final int NON_UNIQUE_INDEX_APP_MODULE_ID = 0;
  public static final String[][] nonUniqueKeys = new String[][] {
{"app_module_id"},

};
  public static final String SORT_COLUMN = null;
  public ReportParamTypeLookupFactoryBase(MetaFactory metaFactory){ super(metaFactory);}

  public boolean useWeakRefs() { return true; }

  public ReportParamTypeLookup getById(String id) {    
    // Matches id against report_parameter_type, the key that
    // ReportParameterBase.getParameterDataType passes in from its cell 5.
    return (ReportParamTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {id}); }
  public ReportParamTypeLookup getByAK(int akID, Object[] values) {    
    return (ReportParamTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values); }
  public BaseMetaObject allocateEmpty() { return new ReportParamTypeLookup(); }
  public BaseMetaObject[] allocateEmptyArray(int num) { return new ReportParamTypeLookup[num]; }
  public ReportParamTypeLookup[] getAll() { return (ReportParamTypeLookup []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null); }
  public void init() {}

  /**
   * A null result becomes an empty array, so callers never see null.
   */
  public ReportParamTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException{
    ReportParamTypeLookup[]ans = (ReportParamTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[NON_UNIQUE_INDEX_APP_MODULE_ID],new Object[]{app_module_id});
    if (ans == null) return new ReportParamTypeLookup[0]; else return ans; }
  /**
   * Both cells pass through getGUIDasString, so the type key in cell 0 is stored as a String,
   * which is the type getID and getReportParameterType cast to.
   */
  public void convert(Object[] values) {
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
  }
}
