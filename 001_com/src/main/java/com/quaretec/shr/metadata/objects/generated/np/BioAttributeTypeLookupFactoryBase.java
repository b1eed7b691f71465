/*
 * Describes the bio_attribute_type_lookup table and runs its queries. Static maps translate
 * column, parent and child names into the index constants that BioAttributeTypeLookupBase uses for
 * its row and cache arrays. Queries go through the meta factory's storage manager with a table
 * name, a key column list and values. convert rewrites both columns of a raw value array to
 * strings through DBConvert.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioAttributeTypeLookupFactoryBase extends BaseFactory {
  public static final String TABLE_NAME = "bio_attribute_type_lookup";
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
   * This field initializer runs before the static block below because it comes earlier in the
   * class, so the puts there find a map.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map parentNameToIndex;
  protected static Map childNameToIndex;
  public BioAttributeTypeLookupFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }
  public boolean useWeakRefs() {
    return true;
  }
  /**
   * These are row column positions, and convert and the object getters rely on bio_attribute_type
   * being 0 and app_module_id being 1.
   */
  public final static int BIO_ATTRIBUTE_TYPE = 0;
  public final static int APP_MODULE_ID = 1;

  /**
   * These cache slot indexes are separate from the column positions above, so sharing the value 0
   * with BIO_ATTRIBUTE_TYPE causes no clash.
   */
  public final static int APP_MODULE_OBJ = 0;
  public final static int BIO_ATTR_TYPE_CONV_BY_BIO_ATTRIBUTE_TYPE = 0;
  public final static int BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_BIO_ATTRIBUTE_TYPE = 1;
  public final static int BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_TYPE = 2;
  public final static int DATA_BINDING_VARIABLE_BY_BIO_ATTRIBUTE_TYPE = 3;

  public final static String[] PRIMARY_KEY = {"bio_attribute_type"};

  /**
   * No alternate keys are defined, so getAK or getByAK with any index throws
   * ArrayIndexOutOfBoundsException.
   */
  public final static String[][] aks = {
    
  };

  /**
   * Queries on the single primary key column, and whatever queryMeta returns is cast and returned,
   * with no empty substitute.
   */
  public BioAttributeTypeLookup getById(String id) {
    return (BioAttributeTypeLookup) getMetaFactory().getStorageManager()
        .queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
  }
  public BioAttributeTypeLookup getByAK(int akID, Object[] values) {
    return (BioAttributeTypeLookup) getMetaFactory().getStorageManager()
        .queryMeta(TABLE_NAME, aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new BioAttributeTypeLookup();
  }
  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BioAttributeTypeLookup[num];
  }

  public BioAttributeTypeLookup[] getAll() {
    return (BioAttributeTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null,
      null);
  }

  public static final String[][] nonUniqueKeys = {
    {"app_module_id"}
  };
  public void init() {
  }

  static {
    colNameToIndex.put("bio_attribute_type", new Integer(BIO_ATTRIBUTE_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    // The value holds the parent slot, the row column carrying the foreign key, and the name
    // string "app_module".
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});

    childNameToIndex = new HashMap();
    childNameToIndex.put("bio_attr_type_conv_by_bio_attribute_type", new Integer(BIO_ATTR_TYPE_CONV_BY_BIO_ATTRIBUTE_TYPE));
    childNameToIndex.put("bio_attrib_type_widget_type_by_bio_attribute_type", new Integer(BIO_ATTRIB_TYPE_WIDGET_TYPE_BY_BIO_ATTRIBUTE_TYPE));
    childNameToIndex.put("bio_attribute_by_bio_attribute_type", new Integer(BIO_ATTRIBUTE_BY_BIO_ATTRIBUTE_TYPE));
    childNameToIndex.put("data_binding_variable_by_bio_attribute_type", new Integer(DATA_BINDING_VARIABLE_BY_BIO_ATTRIBUTE_TYPE));
  }

  /**
   * Returns lookups whose app_module_id equals the argument. A null query result becomes a
   * zero-length array, so a module with no lookups yields length 0, not null.
   */
  public BioAttributeTypeLookup[]
      getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    BioAttributeTypeLookup[] ans = (BioAttributeTypeLookup[]) getMetaFactory()
        .getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
            new Object[]{app_module_id});
    if (ans == null) {
      return new BioAttributeTypeLookup[0];
    }
    return ans;
  }

  public static final String SORT_COLUMN = null;

  /**
   * Indexes 1 and 0 are APP_MODULE_ID and BIO_ATTRIBUTE_TYPE, and converting both to strings lets
   * the object getters cast those entries to String.
   */
  public void convert(Object[] values) {
    values[1] = DBConvert.getGUIDasString(values[1]);
        values[0] = DBConvert.getGUIDasString(values[0]);
  }
}
