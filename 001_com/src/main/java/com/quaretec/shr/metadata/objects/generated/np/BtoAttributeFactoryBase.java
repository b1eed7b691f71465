package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Table metadata and queries for bto_attribute. The constants here must stay in step with the
 * slots BtoAttributeBase reads.
 */
public class BtoAttributeFactoryBase extends BaseFactory {

  /**
   * Name of the table
   */
  public static final String TABLE_NAME = "bto_attribute";

  /**
   * load an object by its unique key
   */
  public BtoAttribute getByBtoAttributeNameAndBtoId(String bto_attribute_name, String bto_id) throws MetaLoadRuntimeException {
    // The name and bto_id pair is the only alternate key, index 0. Values must follow its column
    // order.
    return getByAK(0, new Object[] {bto_attribute_name, bto_id});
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
  public static final int BTO_ATTRIBUTE_ID = 0;
  public static final int BTO_ATTRIBUTE_NAME = 1;
  public static final int BIO_ATTRIBUTE_ID = 2;
  public static final int BTO_ID = 3;
  public static final int MASKED_ATTRIBUTE = 4;
  public static final int DEST_BTO_ID = 5;
  /**
   * Column indexes are row positions. The same numbers appear in colNameToIndex,
   * parentNameToIndex, convert and the getters.
   */
  public static final int APP_MODULE_ID = 6;

  /**
   * Parent method index
   */
  public static final int BTO_OBJ = 0;
  public static final int BIO_ATTRIBUTE_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;
  /**
   * Parent slot indexes differ from column indexes: DEST_BTO_OBJ is slot 3, but its key is column
   * 5.
   */
  public static final int DEST_BTO_OBJ = 3;

  /**
   * Primary key columns
   */
  public final static String[] PRIMARY_KEY = new String[] {"bto_attribute_id"};
  /**
   * Alternate key columns
   */
  public final static String[][] aks = new String[][] {{"bto_attribute_name", "bto_id"}};
  /**
   * Non unique key columns
   */
  public final static String[][] nonUniqueKeys = new String[][] {{"app_module_id"}, {"bio_attribute_id"}, {"bto_id"}, {"dest_bto_id"}};
  /**
   * Column to sort on
   */
  public final static String SORT_COLUMN = null;

  static {
    colNameToIndex.put("bto_attribute_id", new Integer(0));
    colNameToIndex.put("bto_attribute_name", new Integer(1));
    colNameToIndex.put("bio_attribute_id", new Integer(2));
    colNameToIndex.put("bto_id", new Integer(3));
    colNameToIndex.put("masked_attribute", new Integer(4));
    colNameToIndex.put("dest_bto_id", new Integer(5));
    colNameToIndex.put("app_module_id", new Integer(6));
    parentNameToIndex = new HashMap();
	// Each entry is {parent slot, column, parent table}. For example, bto_id maps slot 0 to row[3]
	// in table bto.
	parentNameToIndex.put("bto_id", new Object[] { new Integer(0), new Integer(3), "bto"});
	parentNameToIndex.put("bio_attribute_id", new Object[] { new Integer(1), new Integer(2), "bio_attribute"});
	parentNameToIndex.put("app_module_id", new Object[] { new Integer(2), new Integer(6), "app_module"});
	// dest_bto_id also points at table bto, through its own slot 3.
	parentNameToIndex.put("dest_bto_id", new Object[] { new Integer(3), new Integer(5), "bto"});
    // No children are registered for this table, so the map stays empty.
    childNameToIndex = new HashMap();

  }

  /**
   * Constructor
   */
  public BtoAttributeFactoryBase(final MetaFactory metaFactory) {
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
  public BtoAttribute getById(String id) {
    return (BtoAttribute) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
  }

  /**
   * load an object by an alternate key
   */
  public BtoAttribute getByAK(int akID, Object[] values) {
    // aks has one entry, so aks[akID] throws for any akID other than 0.
    return (BtoAttribute) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }

  /**
   * allocate an empty object of the current factory's type
   */
  public BaseMetaObject allocateEmpty() {
    return new BtoAttribute();
  }

  /**
   * allocate an empty array of an objects of the current factory's type
   */
  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BtoAttribute[num];
  }

  /**
   * get an array of all objects for this factory
   */
  public BtoAttribute[] getAll() {
    // Unlike the getByX lookups, a null result is returned unchanged.
    return (BtoAttribute[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /**
   * any additional create actions go in here
   */
  public void init() {
  }

  /**
   * load a list of objects by a non unique key
   */
  public BtoAttribute[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    // nonUniqueKeys is indexed by position: 0 is app_module_id, 1 bio_attribute_id, 2 bto_id, 3
    // dest_bto_id. The four lookups below depend on this order.
    BtoAttribute[] ans = (BtoAttribute[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // No match yields an empty array rather than null, so callers can iterate directly.
    if (ans == null) {
      return new BtoAttribute[0];
    }
    return ans;
  }

  /**
   * load a list of objects by a non unique key
   */
  public BtoAttribute[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException {
    BtoAttribute[] ans = (BtoAttribute[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {bio_attribute_id});
    if (ans == null) {
      return new BtoAttribute[0];
    }
    return ans;
  }

  /**
   * load a list of objects by a non unique key
   */
  public BtoAttribute[] getByBtoId(String bto_id) throws MetaLoadRuntimeException {
    BtoAttribute[] ans = (BtoAttribute[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {bto_id});
    if (ans == null) {
      return new BtoAttribute[0];
    }
    return ans;
  }

  /**
   * load a list of objects by a non unique key
   */
  public BtoAttribute[] getByDestBtoId(String dest_bto_id) throws MetaLoadRuntimeException {
    BtoAttribute[] ans = (BtoAttribute[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] {dest_bto_id});
    if (ans == null) {
      return new BtoAttribute[0];
    }
    return ans;
  }

  /**
   * The four key columns go through getGUIDasString, the name through getString and
   * masked_attribute through getInteger. Each slot is independent, so their order does not matter.
   */
  public void convert(Object[] values) {
	values[6] = DBConvert.getGUIDasString(values[6]);
	values[2] = DBConvert.getGUIDasString(values[2]);
	values[3] = DBConvert.getGUIDasString(values[3]);
	values[0] = DBConvert.getGUIDasString(values[0]);
	values[1] = DBConvert.getString(values[1]);
	values[5] = DBConvert.getGUIDasString(values[5]);
	values[4] = DBConvert.getInteger(values[4]);
  }

}
