/*
 * Describes the bio_reference_path_type_lookup table to BaseFactory and finds its rows through the
 * storage manager, either by primary key or all at once. The table has two columns, the path type
 * key and app_module_id, no parent relations and two child relations.
 * BioReferencePathTypeLookupBase uses the child slot numbers for its childObjs cache. No alternate
 * or non-unique keys are declared, so both key arrays are empty.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class BioReferencePathTypeLookupFactoryBase extends BaseFactory {
  
  public final static String TABLE_NAME = "bio_reference_path_type_lookup";
  
  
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

  public final static int BIO_REFERENCE_PATH_TYPE = 0;

  public final static int APP_MODULE_ID = 1;

  /**
   * Child slot indices read by the two child getters of BioReferencePathTypeLookupBase. They must
   * stay within the two-element childObjs array created in its setup.
   */
  public final static int BIO_COLLECTION_REFERENCE_BY_BIO_REFERENCE_PATH_TYPE = 0;

  public final static int BIO_REFERENCE_PATH_BY_BIO_REFERENCE_PATH_TYPE = 1;

  public final static String[] PRIMARY_KEY = { "bio_reference_path_type" };

  /**
   * Both key arrays are empty, so getAK, getNonUniqueKey and getByAK throw
   * ArrayIndexOutOfBoundsException for any index.
   */
  public final static String aks[][] = {
  };

  public final static String nonUniqueKeys[][] = {
  };

  public final static String SORT_COLUMN = null;
  static {
    colNameToIndex.put("bio_reference_path_type", new Integer(BIO_REFERENCE_PATH_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

    // Stays empty, because this table declares no foreign-key parents.
    parentNameToIndex = new HashMap();

    childNameToIndex = new HashMap();
    childNameToIndex.put("bio_collection_reference_by_bio_reference_path_type", new Integer(BIO_COLLECTION_REFERENCE_BY_BIO_REFERENCE_PATH_TYPE));
    childNameToIndex.put("bio_reference_path_by_bio_reference_path_type", new Integer(BIO_REFERENCE_PATH_BY_BIO_REFERENCE_PATH_TYPE));
  }

  public BioReferencePathTypeLookupFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Matches id against the single primary key column, bio_reference_path_type.
   */
  public BioReferencePathTypeLookup getById(String id) {
    return (BioReferencePathTypeLookup) getMetaFactory().getStorageManager().queryMeta("bio_reference_path_type_lookup",
        PRIMARY_KEY, new Object[] { id });
  }

  public BioReferencePathTypeLookup getByAK(int akID, Object[] values) {
    return (BioReferencePathTypeLookup) getMetaFactory().getStorageManager().queryMeta("bio_reference_path_type_lookup",
        aks[akID], values);
  }

  public BaseMetaObject allocateEmpty() {
    return new BioReferencePathTypeLookup();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new BioReferencePathTypeLookup[num];
  }

  public BioReferencePathTypeLookup[] getAll() {
    return (BioReferencePathTypeLookup[]) getMetaFactory().getStorageManager().queryMeta("bio_reference_path_type_lookup", null, null);
  }

  public void init() {
  }

  /**
   * Converts the row in place: index 1 (app_module_id) to a String and index 0 (the path type key)
   * to a GUID string. values needs at least two elements.
   */
  public void convert(Object[] values)
  {
    values[1] = DBConvert.getString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
  }

}
