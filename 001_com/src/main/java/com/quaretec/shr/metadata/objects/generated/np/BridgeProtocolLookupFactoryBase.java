package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Table metadata and queries for bridge_protocol_lookup. The index constants here must match the
 * slots BridgeProtocolLookupBase reads.
 */
public class BridgeProtocolLookupFactoryBase extends BaseFactory {

  /**
   * Name of the table
   */
  public static final String TABLE_NAME = "bridge_protocol_lookup";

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
  public String[] getAK(int i) {
    return aks[i];
  }
  public String[][] getAKs() {
    return aks;
  }
  public String[] getNonUniqueKey(int i) {
    return nonUniqueKeys[i];
  }
  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }
  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Map of the column names to column position
   */
  protected static Map colNameToIndex = new HashMap();
  /**
   * Map of the child names to child position
   */
  protected static Map childNameToIndex;
  /**
   * Map of the parent names to parent position and column position
   */
  protected static Map parentNameToIndex;

  /**
   * Index of each column
   */
  public static final int BRIDGE_PROTOCOL = 0;
  /**
   * Column indexes are row positions. A change here needs the same change in colNameToIndex,
   * convert and the getters.
   */
  public static final int APP_MODULE_ID = 1;

  /**
   * Parent method index
   */
  public static final int APP_MODULE_OBJ = 0;

  /**
   * Child method index
   */
  public static final int SERVICE_BRIDGE_PROTOCOL_BY_BRIDGE_PROTOCOL = 0;

  /**
   * Primary key columns
   */
  public final static String[] PRIMARY_KEY = new String[] {"bridge_protocol"};
  /**
   * Alternate key columns
   */
  public final static String[][] aks = new String[][] {};
  /**
   * Non unique key columns
   */
  public final static String[][] nonUniqueKeys = new String[][] {{"app_module_id"}};
  /**
   * Column to sort on
   */
  public final static String SORT_COLUMN = null;

  static {
    // colNameToIndex is created at its declaration, which runs before this block.
    colNameToIndex.put("bridge_protocol", new Integer(0));
    colNameToIndex.put("app_module_id", new Integer(1));
    parentNameToIndex = new HashMap();
	// Each entry is {parent slot, column, parent table}. Here slot 0 caches the app_module row
	// found through row[1].
	parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1), "app_module"});
    childNameToIndex = new HashMap();
	childNameToIndex.put("service_bridge_protocol_by_bridge_protocol", new Integer(0));

  }

  /**
   * Constructor
   */
  public BridgeProtocolLookupFactoryBase(final MetaFactory metaFactory) {
      super(metaFactory);
  }

  /**
   * Are weak references used in the child and parent arrays
   */
  public boolean useWeakRefs() {
	return true;
  }
  
  /**
   * load an object by its primary key
   */
  public BridgeProtocolLookup getById(String id) {
    return (BridgeProtocolLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
  }

  /**
   * load an object by an alternate key
   */
  public BridgeProtocolLookup getByAK(int akID, Object[] values) {
    // aks is empty for this table, so every akID is out of range and throws
    // ArrayIndexOutOfBoundsException.
    return (BridgeProtocolLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  /**
   * allocate an empty object of the current factory's type
   */
  public BaseMetaObject allocateEmpty() {
    return new BridgeProtocolLookup();
  }

  /**
   * allocate an empty array of an objects of the current factory's type
   */
  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BridgeProtocolLookup[num];
  }

  /**
   * get an array of all objects for this factory
   */
  public BridgeProtocolLookup[] getAll() {
    // The storage result is returned as is; a null is not replaced by an empty array here.
    return (BridgeProtocolLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /**
   * any additional create actions go in here
   */
  public void init() {
  }

  /**
   * load a list of objects by a non unique key
   */
  public BridgeProtocolLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    // nonUniqueKeys[0] is app_module_id; reordering nonUniqueKeys changes which column this
    // queries.
    BridgeProtocolLookup[] ans = (BridgeProtocolLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // Callers get an empty array, never null, when no row matches.
    if (ans == null) {
      return new BridgeProtocolLookup[0];
    }
    return ans;
  }

  public void convert(Object[] values) {
	// Both columns hold keys that the getters cast to String.
	values[1] = DBConvert.getGUIDasString(values[1]);
	values[0] = DBConvert.getGUIDasString(values[0]);
  }

}
