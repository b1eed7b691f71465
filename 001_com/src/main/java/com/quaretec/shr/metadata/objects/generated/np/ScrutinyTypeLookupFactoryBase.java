package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory and static metadata for scrutiny_type_lookup: column, parent and child indexes, keys,
 * and typed query helpers.
 */
public class ScrutinyTypeLookupFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "scrutiny_type_lookup";

  /**
   * Return the Table Name managed by this factory.
   *
   * @return the table name
   */
  public String getTableName() {
    // Resolves to the TABLE_NAME constant declared in this class.
    return ScrutinyTypeLookupFactory.TABLE_NAME;
  }

  /**
   * Returns the shared static map, so changes through it affect every instance.
   */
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

  public String[] getAK(int akNo) {
    return aks[akNo];
  }

  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int key) {
    return nonUniqueKeys[key];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * These maps are static and shared across instances. The static block fills them once.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  // Column indices in the data row
  public static final int SCRUTINY_TYPE = 0;
  /**
   * Row slot order used by setup and convert, and by every getter in ScrutinyTypeLookupBase.
   */
  public static final int APP_MODULE_ID = 1;

  // Index of parents in the parents array
  public static final int APP_MODULE_OBJ = 0;

  // Index of children in the children array
  public static final int SCRUTINY_QUERY_TYPE_BY_SCRUTINY_TYPE = 0;
  /**
   * These finals are assigned only in the static block.
   */
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static {
    colNameToIndex.put("scrutiny_type", new Integer(SCRUTINY_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    // Parent entry layout: parent slot index, FK column index in the row, and the parent table
    // name.
    parentNameToIndex.put(
        "app_module_id",
        new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

    childNameToIndex = new HashMap();
    childNameToIndex.put(
        "scrutiny_query_type_by_scrutiny_type",
        new Integer(SCRUTINY_QUERY_TYPE_BY_SCRUTINY_TYPE));

    // Single-column key, so getById supplies one value.
    PRIMARY_KEY = new String[] {"scrutiny_type"};

    // No alternate keys are declared, so getAK and getByAK fail for any index.
    aks =
        new String[][] {
        };

    // Entry 0 is the app_module_id key used by getByAppModuleId.
    nonUniqueKeys =
        new String[][] {
          {"app_module_id"},
        };

    SORT_COLUMN = null;
  }

  public ScrutinyTypeLookupFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
      // The object getters unwrap WeakReference slots, so cached links can be collected and
      // reloaded later.
      return true;
  }

  /**
   * Get a ScrutinyTypeLookup object by primary key.
   *
   * @param scrutiny_type The scrutiny_type to get the ScrutinyTypeLookup object for
   * @return the ScrutinyTypeLookup object
   * @exception MetaLoadRuntimeException
   */
  public ScrutinyTypeLookup getById(String scrutiny_type) {
    return (ScrutinyTypeLookup)
        getMetaFactory()
            .getStorageManager()
            .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {scrutiny_type});
  }

  /**
   * Get a ScrutinyTypeLookup object by one of the alternate keys.
   *
   * @param akID the alternate key id to look in
   * @param akValues the values for this key
   * @return the ScrutinyTypeLookup object
   * @exception MetaLoadRuntimeException
   */
  public ScrutinyTypeLookup getByAK(int akID, Object[] akValues) {
    // akID must index into aks. With none declared, every call throws before querying.
    return (ScrutinyTypeLookup)
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
  }

  /**
   * Return a single empty ScrutinyTypeLookup object.
   *
   * @return the ScrutinyTypeLookup object
   */
  public BaseMetaObject allocateEmpty() {
    return new ScrutinyTypeLookup();
  }

  /**
   * Return an array of empty ScrutinyTypeLookup objects.
   *
   * @param numElems number of elems in the returned array
   * @return the ScrutinyTypeLookup array
   */
  public BaseMetaObject[] allocateEmptyArray(int numElems) {
    return new ScrutinyTypeLookup[numElems];
  }

  /**
   * Initialize the factory.
   */
  public void init() {
    // Extend this method to initialze your factory
  }

  /**
   * Get an array of all ScrutinyTypeLookup objects.
   *
   * @return An ScrutinyTypeLookup object array
   * @exception MetaLoadRuntimeException
   */
  public ScrutinyTypeLookup[] getAll() {
    // Passes no key columns or values, which is how all rows are requested.
    return (ScrutinyTypeLookup[]) getMetaFactory().getStorageManager()
        .queryMeta(TABLE_NAME, null, null);
  }

  /**
   * Get an array of ScrutinyTypeLookup objects by non unique key id.
   *
   * @param app_module_id value to lookup by
   * @return An ScrutinyTypeLookup object array
   * @exception MetaLoadRuntimeException
   */
  public ScrutinyTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    
    ScrutinyTypeLookup[] ans = (ScrutinyTypeLookup[])
               getMetaFactory().getStorageManager()
                               .queryMeta(TABLE_NAME,
                                          nonUniqueKeys[0],
                                          new Object[] {app_module_id});
    // An empty result is turned into a zero-length array, so callers never receive null from this
    // method.
    if (ans == null) {
      ans = new ScrutinyTypeLookup[0];
    }
    return ans;
  }

  /**
   * Convert the values to a canonical form.  In this case, convert the binary data
   * fields to GUID strings.
   *
   * @param values the object array
   *
   */
  public void convert(Object[] values) {
  	// Both columns are converted from GUID form to String, which matches the String casts in the
  	// object getters.
  	values[ScrutinyTypeLookupFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(values[ScrutinyTypeLookupFactory.APP_MODULE_ID]);
  	values[ScrutinyTypeLookupFactory.SCRUTINY_TYPE] = DBConvert.getGUIDasString(values[ScrutinyTypeLookupFactory.SCRUTINY_TYPE]);
  }
}
