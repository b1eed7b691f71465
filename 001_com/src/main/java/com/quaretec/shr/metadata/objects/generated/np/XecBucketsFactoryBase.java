package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Generated code - do not edit
public class XecBucketsFactoryBase extends BaseFactory
{ 

  public static final String TABLE_NAME = "xec_buckets";

  /* generated map from column name to its index */
  protected static Map colNameToIndex = new HashMap();

  public String getTableName()
  { return TABLE_NAME; }

  public Map getColNameToIndex()
  { return colNameToIndex; }

 /* generated public index into values array */
  public static final int BUCKET_ID = 0;
  public static final int BUCKET_NM = BUCKET_ID + 1;
  public static final int OWNER_ID = BUCKET_NM + 1;
  public static final int TEXT_DESC = OWNER_ID + 1;
  public static final int KEY_TBL = TEXT_DESC + 1;
  public static final int KEY_COL = KEY_TBL + 1;
  public static final int ENTITY_ID = KEY_COL + 1;
  public static final int MASK_ATTRS = ENTITY_ID + 1;
  public static final int DYNA_FROM = MASK_ATTRS + 1;
  public static final int DYNA_FLTR = DYNA_FROM + 1;
  public static final int APP_MODULE_ID = DYNA_FLTR + 1;


  protected static Map childNameToIndex;

  public Map getChildNameToIndex()
  { return childNameToIndex; }


 /* generated map from parent name to an array of info containing:
     embeddedID, fullID and its factory name. */
  protected static Map parentNameToIndex;

  public Map getParentNameToIndex()
  { return parentNameToIndex; }


  public XecBucketsFactoryBase(MetaFactory metaFactory) 
  {
    super(metaFactory);
  }

  public static final String[] PRIMARY_KEY;

  public String[] getPK() 
  { return PRIMARY_KEY; }

  public static final String[][] aks;
  public String[] getAK(int index) 
  { return aks[index]; }

  public String[][] getAKs() 
  { return aks; }

  public boolean useWeakRefs()
  { return true; }

  public XecBuckets getById(String id) 
  {
    return (XecBuckets)getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, PRIMARY_KEY, new Object[] { id});
  }

  public XecBuckets getByAK(int akID, Object[] values)
  {
    return (XecBuckets)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }  

  public BaseMetaObject allocateEmpty() 
  {
    return new XecBuckets();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) 
  {
    return new XecBuckets[num];
  }

  public static final String[][] nonUniqueKeys;
  public String[] getNonUniqueKey(int index) 
  { return nonUniqueKeys[index]; }

  public String[][] getNonUniqueKeys() 
  { return nonUniqueKeys; }

  public static final String SORT_COLUMN;
  public String getSortColumn()
  { return SORT_COLUMN; }

  public XecBuckets[] getAll()
  {
    return (XecBuckets[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
 
 }  

  public XecBuckets[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    XecBuckets ans[] = (XecBuckets[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) return new XecBuckets[0];
    return ans;
  }

  public void convert(Object[] values)
  {
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[BUCKET_ID] = DBConvert.getGUIDasString(values[BUCKET_ID]);
    values[BUCKET_NM] = DBConvert.getString(values[BUCKET_NM]);
    values[DYNA_FLTR] = DBConvert.getString(values[DYNA_FLTR]);
    values[DYNA_FROM] = DBConvert.getString(values[DYNA_FROM]);
    values[ENTITY_ID] = DBConvert.getString(values[ENTITY_ID]);
    values[KEY_COL] = DBConvert.getString(values[KEY_COL]);
    values[KEY_TBL] = DBConvert.getString(values[KEY_TBL]);
    values[MASK_ATTRS] = DBConvert.getInteger(values[MASK_ATTRS]);
    values[OWNER_ID] = DBConvert.getString(values[OWNER_ID]);
    values[TEXT_DESC] = DBConvert.getString(values[TEXT_DESC]);
  }

  /* generated code for parent array */
  public static final int APP_MODULE_OBJ = 0;

  /* generated code for column, parent, child and key tables */
  static
  {
    colNameToIndex.put("bucket_id", new Integer(BUCKET_ID));
    colNameToIndex.put("bucket_nm", new Integer(BUCKET_NM));
    colNameToIndex.put("owner_id", new Integer(OWNER_ID));
    colNameToIndex.put("text_desc", new Integer(TEXT_DESC));
    colNameToIndex.put("key_tbl", new Integer(KEY_TBL));
    colNameToIndex.put("key_col", new Integer(KEY_COL));
    colNameToIndex.put("entity_id", new Integer(ENTITY_ID));
    colNameToIndex.put("mask_attrs", new Integer(MASK_ATTRS));
    colNameToIndex.put("dyna_from", new Integer(DYNA_FROM));
    colNameToIndex.put("dyna_fltr", new Integer(DYNA_FLTR));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    childNameToIndex = new HashMap();
    PRIMARY_KEY = new String[] { "bucket_id" };
    aks = new String[][] { };
    nonUniqueKeys = new String[][] { { "app_module_id" }};
    SORT_COLUMN = null;
  }

}
