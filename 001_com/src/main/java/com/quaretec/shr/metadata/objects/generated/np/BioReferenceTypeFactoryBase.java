/*
 * Describes the bio_reference_type table to BaseFactory. The table has two columns, the type key
 * and app_module_id, one parent link to app_module and one child relation to bio_reference. Rows
 * are fetched through the storage manager by primary key, all at once, or by app_module_id through
 * the only non-unique key. BioReferenceTypeBase reads its fields and cache slots by the constants
 * declared here.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class BioReferenceTypeFactoryBase extends BaseFactory {
  
  public final static String TABLE_NAME = "bio_reference_type";
  
  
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

  protected static Map colNameToIndex = new HashMap();

  protected static Map childNameToIndex;

  protected static Map parentNameToIndex;

  public final static int BIO_REFERENCE_TYPE = 0;

  public final static int APP_MODULE_ID = 1;

  /**
   * Parent slot for the AppModule, index 0 of the one-element parentObjs created in
   * BioReferenceTypeBase.
   */
  public final static int APP_MODULE_OBJ = 0;

  /**
   * Child slot for the BioReference list, index 0 of the one-element childObjs.
   */
  public final static int BIO_REFERENCE_BY_BIO_REFERENCE_TYPE = 0;

  public final static String[] PRIMARY_KEY = { "bio_reference_type" };

  /**
   * There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
   * index.
   */
  public final static String aks[][] = {
  };

  public final static String nonUniqueKeys[][] = {
    { "app_module_id" }
  };

  public final static String SORT_COLUMN = null;
  static {
    colNameToIndex.put("bio_reference_type", new Integer(BIO_REFERENCE_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    parentNameToIndex = new HashMap();
    // Entry layout is {parent slot, foreign-key row index, parent table}; here that is slot 0, row
    // index 1 and table app_module.
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(APP_MODULE_OBJ),
      new Integer(APP_MODULE_ID),
      "app_module"
    });

    childNameToIndex = new HashMap();
    childNameToIndex.put("bio_reference_by_bio_reference_type", new Integer(BIO_REFERENCE_BY_BIO_REFERENCE_TYPE));
  }

  public BioReferenceTypeFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  public BioReferenceType getById(String id) {
    return (BioReferenceType) getMetaFactory().getStorageManager().queryMeta("bio_reference_type",
        PRIMARY_KEY, new Object[] { id });
  }

  public BioReferenceType getByAK(int akID, Object[] values) {
    return (BioReferenceType) getMetaFactory().getStorageManager().queryMeta("bio_reference_type",
        aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new BioReferenceType();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BioReferenceType[num];
  }

  public BioReferenceType[] getAll() {
    return (BioReferenceType[]) getMetaFactory().getStorageManager().queryMeta("bio_reference_type", null, null);
  }

  public void init() {
  }

  /**
   * Returns an empty array rather than null when queryMeta finds no rows. For example,
   * getByAppModuleId("m1") queries nonUniqueKeys[0] with app_module_id = "m1".
   */
  public BioReferenceType[] getByAppModuleId(String app_module_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException 
  {
    BioReferenceType[] ans = (BioReferenceType[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
    if (ans == null)
      return new BioReferenceType[0];
    return ans;
  }

  /**
   * Converts both columns in place to GUID strings; values needs at least two elements.
   */
  public void convert(Object[] values)
  {
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
  }

}
