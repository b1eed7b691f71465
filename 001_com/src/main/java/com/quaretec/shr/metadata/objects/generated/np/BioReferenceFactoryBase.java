/*
 * Describes the bio_reference table for the lazy metadata layer and runs its queries. Static maps
 * translate column names to row positions, parent names to {parentObjs slot, column, parent table}
 * triples, and child names to childObjs slots. These numbers must agree with the hardcoded indexes
 * in BioReferenceBase. Lookups pass TABLE_NAME, a key column list and matching values to the
 * storage manager, then cast the result to BioReference or BioReference[]. convert normalises a
 * raw values array before it becomes a row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BioReferenceFactoryBase extends BaseFactory
{
  public static final String TABLE_NAME = "bio_reference";

  public String getTableName()
  {
    return TABLE_NAME;
  }
  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }
  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }
  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }
  public String [] getPK()
  {
    return PRIMARY_KEY;
  }
  /**
   * aks is empty, so every index throws ArrayIndexOutOfBoundsException.
   */
  public String [] getAK(int i)
  {
    return aks[i];
  }
  public String [][] getAKs()
  {
    return aks;
  }
  public String [] getNonUniqueKey(int i)
  {
    return nonUniqueKeys[i];
  }
  public String [][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }
  public String getSortColumn()
  {
    return SORT_COLUMN;
  }
  /**
   * Column positions here equal the BIO_REFERENCE_* constants below and the row indexes read by
   * BioReferenceBase.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final int BIO_REFERENCE_ID = 0;
  public static final int BIO_REFERENCE_NAME = 1;
  public static final int BIO_REFERENCE_TYPE = 2;
  public static final int APP_MODULE_ID = 3;
  /**
   * These are slots in parentObjs, not column positions: the app module sits in slot 0, but its id
   * is in column 3.
   */
  public static final int APP_MODULE_OBJ = 0;
  public static final int BIO_REFERENCE_TYPE_OBJ = 1;
  /**
   * These are slots in childObjs; BioReferenceBase sizes that array to 10 and reads these same
   * positions.
   */
  public static final int ACP_BIO_ATTR_WIRE_BY_BIO_REFERENCE_ID = 0;
  public static final int ACTIVITY_BY_SUBWORKFLOW_BIO_REFERENCE_ID = 1;
  public static final int BIO_COLLECTION_REFERENCE_BY_BIO_REFERENCE_ID = 2;
  public static final int BIO_REFERENCE_PATH_BY_BIO_REFERENCE_ID = 3;
  public static final int DBL_ACTION_BY_BIO_REFERENCE_ID = 4;
  public static final int DBL_EXPRESSION_BY_BIO_REFERENCE_ID = 5;
  public static final int FORM_SLOT_DEF_BY_BIO_REFERENCE_ID = 6;
  public static final int MENU_BY_BIO_REFERENCE_ID = 7;
  public static final int NAVIGATION_DEF_BY_BIO_REFERENCE_ID = 8;
  public static final int WORKFLOW_TASK_TYPE_BY_COND_BIO_REFERENCE_ID = 9;
  static
  {
    //Columns;
    colNameToIndex.put("bio_reference_id", new Integer(0));
    colNameToIndex.put("bio_reference_name", new Integer(1));
    colNameToIndex.put("bio_reference_type", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
    parentNameToIndex = new HashMap();
    // Triple order is slot, column, table. For example, app_module_id maps to slot 0, column 3,
    // table app_module, matching getAppModule in BioReferenceBase.
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(0), new Integer(3), "app_module"});
    parentNameToIndex.put("bio_reference_type", new Object[] {new Integer(1), new Integer(2), "bio_reference_type"});
    childNameToIndex = new HashMap();
    childNameToIndex.put("acp_bio_attr_wire_by_bio_reference_id", new Integer(0));
    childNameToIndex.put("activity_by_subworkflow_bio_reference_id", new Integer(1));
    childNameToIndex.put("bio_collection_reference_by_bio_reference_id", new Integer(2));
    childNameToIndex.put("bio_reference_path_by_bio_reference_id", new Integer(3));
    childNameToIndex.put("dbl_action_by_bio_reference_id", new Integer(4));
    childNameToIndex.put("dbl_expression_by_bio_reference_id", new Integer(5));
    childNameToIndex.put("form_slot_def_by_bio_reference_id", new Integer(6));
    childNameToIndex.put("menu_by_bio_reference_id", new Integer(7));
    childNameToIndex.put("navigation_def_by_bio_reference_id", new Integer(8));
    childNameToIndex.put("workflow_task_type_by_cond_bio_reference_id", new Integer(9));
  }
  public boolean useWeakRefs()
  {
    return true;
  }
  public BioReferenceFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }
  public static final String[] PRIMARY_KEY = new String[] { "bio_reference_id"};

  public static final String[][] aks = new String[][] {};

  /**
   * Index 0 (app_module_id) serves getByAppModuleId and index 1 (bio_reference_type) serves
   * getByBioReferenceType, so reordering these rows changes those lookups.
   */
  public static final String[][] nonUniqueKeys = new String[][] {
      {"app_module_id"} ,
      {"bio_reference_type"}
    };

  public static final String SORT_COLUMN = null;

  public BioReference getById(String bio_reference_id)
  {
    // The storage manager's result is cast directly, so a match must come back as a BioReference.
    return (BioReference)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME , PRIMARY_KEY , new Object[] { bio_reference_id});
  }

  public BioReference getByAK(int keyIndex, Object [] vals)
  {
    return (BioReference)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME , aks[keyIndex] , vals);
  }
  public BaseMetaObject allocateEmpty()
  {
    return new BioReference();
  }
  /**
   * Gives a BioReference-typed array, so callers can cast a zero-length result to BioReference[].
   */
  public BaseMetaObject[] allocateEmptyArray(int in)
  {
    return new BioReference[in];
  }
  public BioReference [] getAll()
  {
    // Unlike the non-unique lookups, this returns a null result unchanged.
    return (BioReference[])getMetaFactory().getStorageManager().queryMeta(this.TABLE_NAME, null, null);
  }
  public void init()
  {
  }
  public BioReference[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    BioReference[] ans = (BioReference[])  getMetaFactory().getStorageManager().queryMeta(TABLE_NAME , nonUniqueKeys[0] , new Object[] {app_module_id});
    // A null query result becomes a zero-length array, so callers never receive null.
    if (ans == null)
      return new BioReference[0];
    else
      return ans;
  }
  public BioReference[] getByBioReferenceType(String bio_reference_type) throws MetaLoadRuntimeException
  {
    // Same null handling, using non-unique key index 1.
    BioReference[] ans = (BioReference[])  getMetaFactory().getStorageManager().queryMeta(TABLE_NAME , nonUniqueKeys[1] , new Object[] {bio_reference_type});
    if (ans == null)
      return new BioReference[0];
    else
      return ans;
  }
  /**
   * Converts data to database primitive types.
   * @param values Elements are converted to database primitive type.
   */
  public void convert(Object [] values)
  {
    // Each write touches its own slot, so order does not matter. Columns 0, 2 and 3 hold GUIDs
    // converted to strings, and column 1 is a plain string, matching colNameToIndex.
    values[3] = DBConvert.getGUIDasString(values[3]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[1] = DBConvert.getString(values[1]);
    values[2] = DBConvert.getGUIDasString(values[2]);
  }
}
