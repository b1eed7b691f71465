package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

// Generated code - do not edit
public class XecBucketRelsFactoryBase extends BaseFactory
{ 

  public static final String TABLE_NAME = "xec_bucket_rels";

  /* generated map from column name to its index */
  protected static Map colNameToIndex = new HashMap();

  public String getTableName()
  { return TABLE_NAME; }

  public Map getColNameToIndex()
  { return colNameToIndex; }

 /* generated public index into values array */
  public static final int BKREL_ID = 0;
  public static final int RSLT_ENT = BKREL_ID + 1;
  public static final int RSLT_QUAL = RSLT_ENT + 1;
  public static final int RSLT_COL = RSLT_QUAL + 1;
  public static final int FLTR_ENT = RSLT_COL + 1;
  public static final int FLTR_QUAL = FLTR_ENT + 1;
  public static final int FLTR_COL = FLTR_QUAL + 1;
  public static final int FLTR_RELID = FLTR_COL + 1;
  public static final int MASK_ATTRS = FLTR_RELID + 1;
  public static final int APP_MODULE_ID = MASK_ATTRS + 1;


  protected static Map childNameToIndex;

  public Map getChildNameToIndex()
  { return childNameToIndex; }


 /* generated map from parent name to an array of info containing:
     embeddedID, fullID and its factory name. */
  protected static Map parentNameToIndex;

  public Map getParentNameToIndex()
  { return parentNameToIndex; }


  public XecBucketRelsFactoryBase(MetaFactory metaFactory) 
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

  public XecBucketRels getById(String id) 
  {
    return (XecBucketRels)getMetaFactory().getStorageManager().queryMeta(
        TABLE_NAME, PRIMARY_KEY, new Object[] { id});
  }

  public XecBucketRels getByAK(int akID, Object[] values)
  {
    return (XecBucketRels)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }  

  public BaseMetaObject allocateEmpty() 
  {
    return new XecBucketRels();
  }

  public BaseMetaObject[] allocateEmptyArray(int num) 
  {
    return new XecBucketRels[num];
  }

  public static final String[][] nonUniqueKeys;
  public String[] getNonUniqueKey(int index) 
  { return nonUniqueKeys[index]; }

  public String[][] getNonUniqueKeys() 
  { return nonUniqueKeys; }

  public static final String SORT_COLUMN;
  public String getSortColumn()
  { return SORT_COLUMN; }

  public XecBucketRels[] getAll()
  {
    return (XecBucketRels[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init()
  {
 
 }  

  public XecBucketRels[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
  {
    XecBucketRels ans[] = (XecBucketRels[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    if (ans == null) return new XecBucketRels[0];
    return ans;
  }

  public void convert(Object[] values)
  {
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
    values[BKREL_ID] = DBConvert.getGUIDasString(values[BKREL_ID]);
    values[FLTR_COL] = DBConvert.getString(values[FLTR_COL]);
    values[FLTR_ENT] = DBConvert.getString(values[FLTR_ENT]);
    values[FLTR_QUAL] = DBConvert.getString(values[FLTR_QUAL]);
    values[FLTR_RELID] = DBConvert.getString(values[FLTR_RELID]);
    values[MASK_ATTRS] = DBConvert.getInteger(values[MASK_ATTRS]);
    values[RSLT_COL] = DBConvert.getString(values[RSLT_COL]);
    values[RSLT_ENT] = DBConvert.getString(values[RSLT_ENT]);
    values[RSLT_QUAL] = DBConvert.getString(values[RSLT_QUAL]);
  }

  /* generated code for parent array */
  public static final int APP_MODULE_OBJ = 0;

  /* generated code for column, parent, child and key tables */
  static
  {
    colNameToIndex.put("bkrel_id", new Integer(BKREL_ID));
    colNameToIndex.put("rslt_ent", new Integer(RSLT_ENT));
    colNameToIndex.put("rslt_qual", new Integer(RSLT_QUAL));
    colNameToIndex.put("rslt_col", new Integer(RSLT_COL));
    colNameToIndex.put("fltr_ent", new Integer(FLTR_ENT));
    colNameToIndex.put("fltr_qual", new Integer(FLTR_QUAL));
    colNameToIndex.put("fltr_col", new Integer(FLTR_COL));
    colNameToIndex.put("fltr_relid", new Integer(FLTR_RELID));
    colNameToIndex.put("mask_attrs", new Integer(MASK_ATTRS));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    childNameToIndex = new HashMap();
    PRIMARY_KEY = new String[] { "bkrel_id" };
    aks = new String[][] { };
    nonUniqueKeys = new String[][] { { "app_module_id" }};
    SORT_COLUMN = null;
  }

}
