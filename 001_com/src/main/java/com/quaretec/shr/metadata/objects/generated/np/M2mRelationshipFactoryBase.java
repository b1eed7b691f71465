/*
 * Describes the m2m_relationship table to the lazy metadata layer and runs its lookups. The
 * constants fix the order of the six row columns, the parent and child slots used by
 * M2mRelationshipBase, and the primary, alternate and non-unique key column lists. The static maps
 * translate column names into those indexes. Each query passes the table name, a key column list
 * and matching values to the storage manager's queryMeta. convert rewrites raw column values into
 * string GUIDs, one per column.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This is the Base Factory for the M2mRelationship Class.
 * All functionality for M2mRelationship will go in the M2mRelationshipFactory.
 *
 */
public class M2mRelationshipFactoryBase extends BaseFactory
{

  /**
   * Every queryMeta call below passes this same literal table name.
   */
  public static final String TABLE_NAME = "m2m_relationship";
  public String getTableName()
  {
    return TABLE_NAME;
  }
  /**
   * Positions in the row array; these must match the colNameToIndex entries and the column order
   * that convert handles.
   */
  public static final int M2M_RELATIONSHIP_ID = 0;
  public static final int BIO_CLASS_ID = 1;
  public static final int LEFT_SIDE_BIO_ATTRIBUTE_ID = 2;
  public static final int APP_MODULE_ID = 3;
  public static final int RIGHT_SIDE_BIO_ATTRIBUTE_ID = 4;
  public static final int ROLE_BIO_ATTRIBUTE_ID = 5;


  /**
   * Static maps are shared by every factory instance. This map is created at its declaration,
   * which runs before the static block further down fills it.
   */
  protected static Map colNameToIndex =   new HashMap();

  public Map getColNameToIndex()
  {
    return colNameToIndex;
  }


  /**
   * Left unset here and built in the static block below.
   */
  protected static Map childNameToIndex;

  public Map getChildNameToIndex()
  {
    return childNameToIndex;
  }


  protected static Map parentNameToIndex;

  public Map getParentNameToIndex()
  {
    return parentNameToIndex;
  }


  /**
   * Parent slot indexes form their own range starting at 0, separate from the column indexes. For
   * example, ROLE_BIO_ATTRIBUTE_OBJ is slot 0 but reads column 5. The two child slot constants
   * start again at 0.
   */
  public static final int ROLE_BIO_ATTRIBUTE_OBJ = 0;
  public static final int RIGHT_SIDE_BIO_ATTRIBUTE_OBJ = 1;
  public static final int LEFT_SIDE_BIO_ATTRIBUTE_OBJ = 2;
  public static final int BIO_CLASS_OBJ = 3;
  public static final int APP_MODULE_OBJ = 4;  public static final int M2M_REL_MAPPED_BIO_BY_M2M_RELATIONSHIP_ID = 0;
  public static final int M2M_RELATIONSHIP_ROLE_BY_M2M_RELATIONSHIP_ID = 1;


  /**
   * A single-column key, so getById passes a one-element value array.
   */
  public static final String[] PRIMARY_KEY = {"m2m_relationship_id"};


  public String[] getPK()
  {
    return PRIMARY_KEY;
  }


  /**
   * Only one alternate key exists, so index 0 is the only valid argument to getAK and getByAK; any
   * other index throws ArrayIndexOutOfBoundsException.
   */
  public static final String[][] aks = {{"bio_class_id"}};
  public String[] getAK(int i)
  {
    return aks[i];
  }
  public String[][] getAKs()
  {
    return aks;
  }


  /**
   * The position in this array is what the getByXxxId methods pass: 0 app module, 1 left, 2 right,
   * 3 role attribute; reordering it would change which column each method queries.
   */
  public static final String[][] nonUniqueKeys = {{"app_module_id"}, {"left_side_bio_attribute_id"}, {"right_side_bio_attribute_id"}, {"role_bio_attribute_id"}};
  public String[] getNonUniqueKey(int i)
  {
    return nonUniqueKeys[i];
  }
  public String[][] getNonUniqueKeys()
  {
    return nonUniqueKeys;
  }


  /**
   * Null means no sort column is declared for this table.
   */
  public static final String SORT_COLUMN = null;

  public String getSortColumn()
  {
    return SORT_COLUMN;
  }

  public boolean useWeakRefs()
  {
    return true;
  }


  /**
   * The result is cast to a single M2mRelationship, unlike the array casts on the non-unique
   * lookups.
   */
  public M2mRelationship getById(String id)
  {
    return (M2mRelationship)getMetaFactory().getStorageManager().queryMeta("m2m_relationship", PRIMARY_KEY, new Object[]{id});
  }

  /**
   * akID selects the key columns from aks; values must line up with those columns one to one.
   */
  public M2mRelationship getByAK(int akID, Object[] values)
  {
      return (M2mRelationship)getMetaFactory().getStorageManager().queryMeta("m2m_relationship", aks[akID], values);
  }

  public BaseMetaObject allocateEmpty()
  {
    return new M2mRelationship();
  }

  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new M2mRelationship[num];
  }


  /**
   * Passing null keys and null values asks queryMeta for the whole table.
   */
  public M2mRelationship[] getAll()
  {
    return (M2mRelationship[])getMetaFactory().getStorageManager().queryMeta("m2m_relationship", null, null);
  }


  public M2mRelationshipFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  public void init(){}

  /**
   * Each parent entry is {parent slot, row column, parent table}. For example, "app_module_id"
   * maps to slot 4 (APP_MODULE_OBJ), column 3 (APP_MODULE_ID) and table "app_module". Child
   * entries map a name to a childObjs slot.
   */
  static
   {
    colNameToIndex.put("m2m_relationship_id", new Integer(0));
    colNameToIndex.put("bio_class_id", new Integer(1));
    colNameToIndex.put("left_side_bio_attribute_id", new Integer(2));
    colNameToIndex.put("app_module_id", new Integer(3));
    colNameToIndex.put("right_side_bio_attribute_id", new Integer(4));
    colNameToIndex.put("role_bio_attribute_id", new Integer(5));

    parentNameToIndex = new HashMap();
    parentNameToIndex.put("role_bio_attribute_id", new Object[] {new Integer(0), new Integer(5), "bio_attribute"});
    parentNameToIndex.put("right_side_bio_attribute_id", new Object[] {new Integer(1), new Integer(4), "bio_attribute"});
    parentNameToIndex.put("left_side_bio_attribute_id", new Object[] {new Integer(2), new Integer(2), "bio_attribute"});
    parentNameToIndex.put("bio_class_id", new Object[] {new Integer(3), new Integer(1), "bio_class"});
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(4), new Integer(3), "app_module"});

    childNameToIndex = new HashMap();
    childNameToIndex.put("m2m_rel_mapped_bio_by_m2m_relationship_id",  new Integer(0));
    childNameToIndex.put("m2m_relationship_role_by_m2m_relationship_id",  new Integer(1));

  }


  /**
   * A null query result is turned into a new empty array, so callers can loop over the result
   * without a null check; the next three lookups do the same with their own key.
   */
  public M2mRelationship[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    M2mRelationship ans[] = (M2mRelationship[])getMetaFactory().getStorageManager().queryMeta("m2m_relationship", nonUniqueKeys[0], new Object[]{app_module_id});
    if (ans == null)
      return new M2mRelationship[0];
    else
      return ans;
  }

  public M2mRelationship[] getByLeftSideBioAttributeId(String left_side_bio_attribute_id) throws MetaLoadRuntimeException
  {
    M2mRelationship ans[] = (M2mRelationship[])getMetaFactory().getStorageManager().queryMeta("m2m_relationship", nonUniqueKeys[1], new Object[]{left_side_bio_attribute_id});
    if (ans == null)
      return new M2mRelationship[0];
    else
      return ans;
  }

  public M2mRelationship[] getByRightSideBioAttributeId(String right_side_bio_attribute_id) throws MetaLoadRuntimeException
  {
    M2mRelationship ans[] = (M2mRelationship[])getMetaFactory().getStorageManager().queryMeta("m2m_relationship", nonUniqueKeys[2], new Object[]{right_side_bio_attribute_id});
    if (ans == null)
      return new M2mRelationship[0];
    else
      return ans;
  }

  public M2mRelationship[] getByRoleBioAttributeId(String role_bio_attribute_id) throws MetaLoadRuntimeException
  {
    M2mRelationship ans[] = (M2mRelationship[])getMetaFactory().getStorageManager().queryMeta("m2m_relationship", nonUniqueKeys[3], new Object[]{role_bio_attribute_id});
    if (ans == null)
      return new M2mRelationship[0];
    else
      return ans;
  }

  /**
   * Goes through alternate key 0 (bio_class_id), so it returns one object rather than an array.
   */
  public M2mRelationship getByBioClassId(String bio_class_id) throws MetaLoadRuntimeException
  {
    return getByAK(0, new Object[]{bio_class_id});
  }

  /**
   * Converts every column in place because all six hold ids; the order does not matter, since each
   * index is handled on its own. values needs at least six entries.
   */
  public void convert(Object[] values)
  {
    values[3] = DBConvert.getGUIDasString(values[3]);
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[2] = DBConvert.getGUIDasString(values[2]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[4] = DBConvert.getGUIDasString(values[4]);
    values[5] = DBConvert.getGUIDasString(values[5]);
  }
}
