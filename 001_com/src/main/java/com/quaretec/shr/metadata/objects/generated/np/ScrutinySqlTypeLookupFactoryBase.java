package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory and static metadata for scrutiny_sql_type_lookup: column, parent and child indexes,
 * keys, and typed query helpers.
 */
public class ScrutinySqlTypeLookupFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "scrutiny_sql_type_lookup";

  /**
   * Return the Table Name managed by this factory.
   *
   * @return the table name
   */
  public String getTableName() {
    // Goes through the subclass name but resolves to the constant declared here.
    return ScrutinySqlTypeLookupFactory.TABLE_NAME;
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
   * These maps are static, so all factory instances share them. The static block below fills them
   * once.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  // Column indices in the data row
  public static final int SCRUTINY_SQL_TYPE = 0;
  /**
   * Row slot order. The values arrays passed to setup and convert use these positions.
   */
  public static final int APP_MODULE_ID = 1;

  // Index of parents in the parents array
  public static final int APP_MODULE_OBJ = 0;

  // Index of children in the children array
  public static final int SCRUTINY_VALIDATION_SQL_BY_SCRUTINY_SQL_TYPE = 0;
  /**
   * The key metadata finals are assigned only in the static block, so each is set exactly once.
   */
  public static final String[] PRIMARY_KEY;
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN;

  static {
    colNameToIndex.put("scrutiny_sql_type", new Integer(SCRUTINY_SQL_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    // Parent entry layout: the parent slot index, the FK column index in the row, then the parent
    // table name.
    parentNameToIndex.put(
        "app_module_id",
        new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

    childNameToIndex = new HashMap();
    childNameToIndex.put(
        "scrutiny_validation_sql_by_scrutiny_sql_type",
        new Integer(SCRUTINY_VALIDATION_SQL_BY_SCRUTINY_SQL_TYPE));

    // Single-column key, so getById passes exactly one value.
    PRIMARY_KEY = new String[] {"scrutiny_sql_type"};

    // There are no alternate keys. getAK and getByAK throw ArrayIndexOutOfBoundsException for any
    // index.
    aks =
        new String[][] {
        };

    // Entry 0 is app_module_id, the key that getByAppModuleId queries with.
    nonUniqueKeys =
        new String[][] {
          {"app_module_id"},
        };

    // No sort column is declared for this table.
    SORT_COLUMN = null;
  }

  public ScrutinySqlTypeLookupFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
      // The object getters unwrap WeakReference slots, so cached parents and child lists can be
      // collected and reloaded on the next call.
      return true;
  }

  /**
   * Get a ScrutinySqlTypeLookup object by primary key.
   *
   * @param scrutiny_sql_type The scrutiny_sql_type to get the ScrutinySqlTypeLookup object for
   * @return the ScrutinySqlTypeLookup object
   * @exception MetaLoadRuntimeException
   */
  public ScrutinySqlTypeLookup getById(String scrutiny_sql_type) {
    return (ScrutinySqlTypeLookup)
        getMetaFactory()
            .getStorageManager()
            .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {scrutiny_sql_type});
  }

  /**
   * Get a ScrutinySqlTypeLookup object by one of the alternate keys.
   *
   * @param akID the alternate key id to look in
   * @param akValues the values for this key
   * @return the ScrutinySqlTypeLookup object
   * @exception MetaLoadRuntimeException
   */
  public ScrutinySqlTypeLookup getByAK(int akID, Object[] akValues) {
    // akID must index into aks. With none declared, every call fails before any query runs.
    return (ScrutinySqlTypeLookup)
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], akValues);
  }

  /**
   * Return a single empty ScrutinySqlTypeLookup object.
   *
   * @return the ScrutinySqlTypeLookup object
   */
  public BaseMetaObject allocateEmpty() {
    return new ScrutinySqlTypeLookup();
  }

  /**
   * Return an array of empty ScrutinySqlTypeLookup objects.
   *
   * @param numElems number of elems in the returned array
   * @return the ScrutinySqlTypeLookup array
   */
  public BaseMetaObject[] allocateEmptyArray(int numElems) {
    return new ScrutinySqlTypeLookup[numElems];
  }

  /**
   * Initialize the factory.
   */
  public void init() {
    // Extend this method to initialze your factory
  }

  /**
   * Get an array of all ScrutinySqlTypeLookup objects.
   *
   * @return An ScrutinySqlTypeLookup object array
   * @exception MetaLoadRuntimeException
   */
  public ScrutinySqlTypeLookup[] getAll() {
    // Passes no key columns or values, which is how all rows are requested here.
    return (ScrutinySqlTypeLookup[]) getMetaFactory().getStorageManager()
        .queryMeta(TABLE_NAME, null, null);
  }

  /**
   * Get an array of ScrutinySqlTypeLookup objects by non unique key id.
   *
   * @param app_module_id value to lookup by
   * @return An ScrutinySqlTypeLookup object array
   * @exception MetaLoadRuntimeException
   */
  public ScrutinySqlTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    
    ScrutinySqlTypeLookup[] ans = (ScrutinySqlTypeLookup[])
               getMetaFactory().getStorageManager()
                               .queryMeta(TABLE_NAME,
                                          nonUniqueKeys[0],
                                          new Object[] {app_module_id});
    // When no rows match, the query may yield null. Callers get a zero-length array instead.
    if (ans == null) {
      ans = new ScrutinySqlTypeLookup[0];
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
  	// Both columns go through the GUID-to-string conversion. The stored row then holds Strings,
  	// matching the String casts in the object getters.
  	values[ScrutinySqlTypeLookupFactory.APP_MODULE_ID] = DBConvert.getGUIDasString(values[ScrutinySqlTypeLookupFactory.APP_MODULE_ID]);
  	values[ScrutinySqlTypeLookupFactory.SCRUTINY_SQL_TYPE] = DBConvert.getGUIDasString(values[ScrutinySqlTypeLookupFactory.SCRUTINY_SQL_TYPE]);
  }
}
