/*
 * Describes the alert_event table and loads its rows as AlertEvent objects. Static maps give the
 * positions of eleven columns and two parent links, one to dbl_expression and one to app_module.
 * Lookups by primary key, by either non-unique key or with no key go through the meta factory's
 * storage manager with this table name. convert sets the Java type of each column, and the casts
 * in AlertEventBase's getters depend on those types. init does nothing here, and AlertEventFactory
 * overrides it to build a name index.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AlertEventFactoryBase extends BaseFactory {
public static final String TABLE_NAME = "alert_event";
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
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
static {
        // Maps a column name to its row position. The positions must match the ALERT_EVENT_ID to
        // EDGE_TRIGGERED constants below.
        colNameToIndex.put("alert_event_id",                new Integer(0));
        colNameToIndex.put("alert_event_name",                new Integer(1));
        colNameToIndex.put("description",                new Integer(2));
        colNameToIndex.put("event_type_id",                new Integer(3));
        colNameToIndex.put("owner_id",                new Integer(4));
        colNameToIndex.put("trigger_ibr_expr_id",                new Integer(5));
        colNameToIndex.put("app_bio_name",                new Integer(6));
        colNameToIndex.put("priority",                new Integer(7));
        colNameToIndex.put("enabled_flag",                new Integer(8));
        colNameToIndex.put("app_module_id",                new Integer(9));
        colNameToIndex.put("edge_triggered",                new Integer(10));
    parentNameToIndex = new HashMap();
        // Each value holds the parent slot, the row column and the parent table, in that order.
        // Slots 0 and 1 match getTriggerIbrExpr and getAppModule in AlertEventBase.
        parentNameToIndex.put("trigger_ibr_expr_id", new Object[]  {new Integer(0),new Integer(5), "dbl_expression"});
        parentNameToIndex.put("app_module_id", new Object[]  {new Integer(1),new Integer(9), "app_module"});
    childNameToIndex = new HashMap();
}
    public static final int ALERT_EVENT_ID=0;
    public static final int ALERT_EVENT_NAME=1;
    public static final int DESCRIPTION=2;
    public static final int EVENT_TYPE_ID=3;
    public static final int OWNER_ID=4;
    public static final int TRIGGER_IBR_EXPR_ID=5;
    public static final int APP_BIO_NAME=6;
    public static final int PRIORITY=7;
    public static final int ENABLED_FLAG=8;
    public static final int APP_MODULE_ID=9;
    public static final int EDGE_TRIGGERED=10;
    /**
     * These are parentObjs slot indices, not row columns, so they restart at 0.
     */
    public static final int TRIGGER_IBR_EXPR_OBJ=0;
    public static final int APP_MODULE_OBJ=1;





public static final String[] PRIMARY_KEY = {"alert_event_id"};
/**
 * No alternate keys are declared, so getByAK has no valid index for this table.
 */
public static final String[][] aks = {};
/**
 * Index 0 is app_module_id and index 1 is trigger_ibr_expr_id. The two getBy methods below depend
 * on this order.
 */
public static final String[][] nonUniqueKeys = {{"app_module_id"},{"trigger_ibr_expr_id"}};
public static final String SORT_COLUMN = null;
  /**
   * Defaults to do nothing - subclasses override as needed.
   */
  public void init() {}

  public AlertEventFactoryBase(MetaFactory mf) {
    super(mf);
  }

  /**
   * When true, objects of this factory are held through weak references.
   */
  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Passes the single primary key column with the given id and casts the result to one AlertEvent.
   */
  public AlertEvent getById(String alert_event_id) {
      return (AlertEvent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{alert_event_id});
  }

  public AlertEvent getByAK(int akID, Object[] params) {
      return (AlertEvent) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], params);
  }
 public BaseMetaObject allocateEmpty() {return new AlertEvent();}
  public BaseMetaObject[] allocateEmptyArray(int size) {return new AlertEvent[size];}

  public AlertEvent[] getAll() {








    // Passes null for both the key columns and the values. Unlike the non-unique lookups, a null
    // result is not replaced by an empty array.
    return (AlertEvent[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

    /**
     * Queries on app_module_id, nonUniqueKeys[0]. A null result becomes an empty array, so callers
     * can loop over it directly.
     */
    public AlertEvent[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    AlertEvent[] ans = (AlertEvent[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {app_module_id});
    if ( null == ans ) return new AlertEvent[0];
    return ans;
  }

    /**
     * Queries on trigger_ibr_expr_id, nonUniqueKeys[1], with the same rule that a null result
     * becomes an empty array.
     */
    public AlertEvent[] getByTriggerIbrExprId(String trigger_ibr_expr_id) throws MetaLoadRuntimeException {
    AlertEvent[] ans = (AlertEvent[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1], new Object[] {trigger_ibr_expr_id});
    if ( null == ans ) return new AlertEvent[0];
    return ans;
  }

    /**
     * Columns 0, 5 and 9 hold identifiers and become GUID strings. Column 7 becomes an Integer,
     * columns 8 and 10 become Booleans, and the rest become strings. For example, column 10 must
     * be a Boolean because getEdgeTriggered casts it to Boolean. Changing a type here means
     * changing the matching getter.
     */
    public void convert(Object[] data) {
        data[0]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[0]);
        data[1]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[1]);
        data[6]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[6]);
        data[9]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[9]);
        data[2]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[2]);
        data[10]=com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(data[10]);
        data[8]=com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(data[8]);
        data[3]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[3]);
        data[4]=com.quaretec.shr.metadata.lazy.DBConvert.getString(data[4]);
        data[7]=com.quaretec.shr.metadata.lazy.DBConvert.getInteger(data[7]);
        data[5]=com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(data[5]);
    }

}
