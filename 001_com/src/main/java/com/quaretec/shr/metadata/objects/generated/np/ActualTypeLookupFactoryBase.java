/*
 * Describes the actual_type_lookup table to the metadata loader and fetches its rows as
 * ActualTypeLookup objects. Static maps and key arrays give the column positions, the one parent
 * link and the one child link, and the instance getters hand these shared statics to the base
 * class. Every lookup goes through the meta factory's storage manager with this table name, a list
 * of key columns and matching values. convert rewrites the raw values of a row in place before the
 * row is used.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ActualTypeLookupFactoryBase extends BaseFactory {
public static final String TABLE_NAME = "actual_type_lookup";
public String getTableName() {return TABLE_NAME;}
    public Map getColNameToIndex() {return colNameToIndex;}
    public Map getChildNameToIndex() {return childNameToIndex;}
    public Map getParentNameToIndex() {return parentNameToIndex;}
    public String[] getPK() {return PRIMARY_KEY;}
public String[] getAK(int i)  { return aks[i];}
public String[][] getAKs() {return aks;}
public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i]; }
public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
    public String getSortColumn() {return SORT_COLUMN;}
  /**
   * Maps a column name to its position in the row array. The positions must equal the ACTUAL_TYPE
   * and APP_MODULE_ID constants below, so change both together.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
static {
        colNameToIndex.put("actual_type",                new Integer(0));
        colNameToIndex.put("app_module_id",                new Integer(1));
    parentNameToIndex = new HashMap();
        // The value holds parent slot 0 (APP_MODULE_OBJ), row column 1 (APP_MODULE_ID) and the
        // parent table name, in that order.
        parentNameToIndex.put("app_module_id", new Object[]  {new Integer(0),new Integer(1), "app_module"});
    childNameToIndex = new HashMap();
                childNameToIndex.put("method_param_by_actual_type", new Integer(0));
}
    public static final int ACTUAL_TYPE=0;
    public static final int APP_MODULE_ID=1;
    public static final int APP_MODULE_OBJ=0;
    public static final int METHOD_PARAM_BY_ACTUAL_TYPE=0;
public static final String[] PRIMARY_KEY = {"actual_type"};
/**
 * No alternate keys are declared, so getAK and getByAK have no valid index for this table.
 */
public static final String[][] aks = {};
public static final String[][] nonUniqueKeys = {{"app_module_id"}};
public static final String SORT_COLUMN = null;
  /**
   * Defaults to do nothing - subclasses override as needed.
   */
  public void init() {}

  public ActualTypeLookupFactoryBase(MetaFactory mf) {
    super(mf);
  }

  /**
   * When true, objects of this factory are held through weak references.
   */
  public boolean useWeakRefs() {
    return true;
  }

  public ActualTypeLookup getById(String actual_type) {
      return (ActualTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{actual_type});
  }

  public ActualTypeLookup getByAK(int akID, Object[] params) {
      return (ActualTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
  }
 public BaseMetaObject allocateEmpty() {return new ActualTypeLookup();}
  public BaseMetaObject[] allocateEmptyArray(int size) {return new ActualTypeLookup[size];}

  public ActualTypeLookup[] getAll() {


    return (ActualTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

    /**
     * Queries on the single column in nonUniqueKeys[0], app_module_id. A null result becomes an
     * empty array, so callers can loop over the answer without a null check.
     */
    public ActualTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    ActualTypeLookup[] ans = (ActualTypeLookup[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {app_module_id});
    if ( null == ans ) return new ActualTypeLookup[0];
    return ans;
  }

    public void convert(Object[] data) {
        // Both columns hold identifiers, and each is replaced in place by its string form. data
        // needs at least two slots.
        data[0]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[0]);
        data[1]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[1]);
    }

}
