package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This code is automatically generated, do not edit.
 */
public class RpBioTypeFactoryBase extends BaseFactory {
                                                         
  public static final String TABLE_NAME = "rp_bio_type";
  
  public RpBioTypeFactoryBase(MetaFactory factory) {
    super(factory);
  }
  public boolean useWeakRefs() {
    return true;
  }
  
  public RpBioType getById(String id) {
    return (RpBioType)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
  }
  
  public RpBioType getByAK(int akID, Object[] values) {
    return (RpBioType)this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
  }
  
  public RpBioType getByTypeName(String type_name) throws MetaLoadRuntimeException {
    return this.getByAK(0, new Object[] { type_name } );
  }
  
  public BaseMetaObject allocateEmpty() {
    return new RpBioType();
  }

  public BaseMetaObject[] allocateEmptyArray(int size) {
    return new RpBioType[size];
  }

  public RpBioType[] getAll() {
    return (RpBioType[])this.getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }                                       
  public void init() {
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

  public String[] getAK(int index) {
    return aks[index];
  }
  
  public String[][] getAKs() {
    return aks;
  }

  public String[] getNonUniqueKey(int index) {
    return nonUniqueKeys[index];
  }
  
  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }
    
  protected static Map colNameToIndex = new HashMap();
  
  protected static Map parentNameToIndex;
  
  protected static Map childNameToIndex;
  
                                   
  static {
    colNameToIndex.put("rp_bio_type_id", new Integer(RpBioTypeFactoryBase.RP_BIO_TYPE_ID));
    colNameToIndex.put("type_name", new Integer(RpBioTypeFactoryBase.TYPE_NAME));
    colNameToIndex.put("alternate_key_name", new Integer(RpBioTypeFactoryBase.ALTERNATE_KEY_NAME));
    colNameToIndex.put("visible_flag", new Integer(RpBioTypeFactoryBase.VISIBLE_FLAG));
    colNameToIndex.put("offer_type_flag", new Integer(RpBioTypeFactoryBase.OFFER_TYPE_FLAG));
    colNameToIndex.put("app_module_id", new Integer(RpBioTypeFactoryBase.APP_MODULE_ID));
    
    parentNameToIndex = new HashMap();
    
    childNameToIndex = new HashMap();
  }
  
  public static final int RP_BIO_TYPE_ID = 0;
  
  public static final int TYPE_NAME = 1;
  
  public static final int ALTERNATE_KEY_NAME = 2;
  
  public static final int VISIBLE_FLAG = 3;
  
  public static final int OFFER_TYPE_FLAG = 4;
  
  public static final int APP_MODULE_ID = 5;

                                                        
  public static final String PRIMARY_KEY[] = { "rp_bio_type_id" };
  
  public static final String aks[][] = {
    { "type_name" }
  };
  
  public static final String nonUniqueKeys[][] = {
  };    
  
  public static final String SORT_COLUMN = null;          
    
  
  public void convert(Object[] val) {
    val[ALTERNATE_KEY_NAME] = DBConvert.getString(val[ALTERNATE_KEY_NAME]);
    
    val[APP_MODULE_ID] = DBConvert.getString(val[APP_MODULE_ID]);
    
    val[OFFER_TYPE_FLAG] = DBConvert.getBoolean(val[OFFER_TYPE_FLAG]);
    
    val[RP_BIO_TYPE_ID] = DBConvert.getGUIDasString(val[RP_BIO_TYPE_ID]);
    
    val[TYPE_NAME] = DBConvert.getString(val[TYPE_NAME]);
    
    val[VISIBLE_FLAG] = DBConvert.getBoolean(val[VISIBLE_FLAG]);
  }
}
