/*
 * Describes the field_mapped_attribute table to the lazy metadata layer and loads its rows as
 * FieldMappedAttribute objects. The static block fills the column map, the parent map for
 * app_module, data_field and bio_attribute, and the key arrays. The lookup methods pass those key
 * arrays, with matching values, to the storage manager's queryMeta. bio_attribute_id is the one
 * alternate key, so getByBioAttributeId returns a single object, while the app_module_id and
 * data_field_id lookups return arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class FieldMappedAttributeFactoryBase extends BaseFactory
{
  

  public FieldMappedAttribute getByBioAttributeId(java.lang.String  bio_attribute_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    // Alternate key 0 is the bio_attribute_id column, so the value array holds just that one id.
    return getByAK(0, new Object []{bio_attribute_id});
  }


  public String getTableName()
  {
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

  public String getSortColumn()
  {
    return SORT_COLUMN;
  }

  /**
   * The map is created at its declaration, ahead of the static block, so the puts there find a
   * map; static initialisers run in source order.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final String TABLE_NAME = "field_mapped_attribute";

  // These values must align with those in colNameToIndex.
  public static final int FIELD_MAPPED_ATTRIBUTE_ID = 0;
  public static final int BIO_ATTRIBUTE_ID = 1;
  public static final int DATA_FIELD_ID = 2;
  public static final int APP_MODULE_ID = 3;
  

  // These values must align with those in parentNameToIndex.
  public static final int APP_MODULE_OBJ = 0;
  public static final int DATA_FIELD_OBJ = 1;
  public static final int BIO_ATTRIBUTE_OBJ = 2;

  
  public static final String[] PRIMARY_KEY; 
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN; 

   
  static {

    // The row indexes are: id 0, bio_attribute_id 1, data_field_id 2, app_module_id 3.
    // FieldMappedAttributeBase reads rows through these constants, so a renumbering must change
    // map and constants together.
    colNameToIndex.put("field_mapped_attribute_id", new Integer(FIELD_MAPPED_ATTRIBUTE_ID) );    
    colNameToIndex.put("bio_attribute_id", new Integer(BIO_ATTRIBUTE_ID) );    
    colNameToIndex.put("data_field_id", new Integer(DATA_FIELD_ID) );    
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID) );    
    

    parentNameToIndex = new HashMap();
    // Each entry is {parent slot, key column row index, parent table}; for example data_field_id
    // gives slot 1, row index 2, table data_field. The slots match the three-entry parentObjs
    // array created in FieldMappedAttributeBase.setup.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    parentNameToIndex.put("data_field_id", new Object[]{new Integer(DATA_FIELD_OBJ), new Integer(DATA_FIELD_ID), "data_field"});
    parentNameToIndex.put("bio_attribute_id", new Object[]{new Integer(BIO_ATTRIBUTE_OBJ), new Integer(BIO_ATTRIBUTE_ID), "bio_attribute"});

    childNameToIndex = new HashMap();
      
           
    PRIMARY_KEY = new String []{"field_mapped_attribute_id"};
    // getByBioAttributeId relies on this single key sitting at index 0.
    aks = new String [][] {
      new String[] {"bio_attribute_id"}
    };

    // Entry 0 serves getByAppModuleId and entry 1 serves getByDataFieldId, so reordering breaks
    // both.
    nonUniqueKeys = new String [][] {
      new String[] {"app_module_id"}
,      new String[] {"data_field_id"}
    };

    SORT_COLUMN = null;

  }


  public FieldMappedAttributeFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
	  }
  
  public boolean useWeakRefs()
  {
    return true;
  }
	
  public FieldMappedAttribute getById(String id) 
  { 
    // Queries by the single primary-key column, with the id as its only value.
    return  (FieldMappedAttribute) getMetaFactory().getStorageManager().queryMeta("field_mapped_attribute", PRIMARY_KEY, new Object[] { id }); 
  }

  public FieldMappedAttribute getByAK(int akID,Object [] values)
  {
    // akID indexes aks, so only 0 is valid here, and values must line up with that key's columns.
    return (FieldMappedAttribute) getMetaFactory().getStorageManager().queryMeta("field_mapped_attribute",  aks[akID], values ); 
  }
   
  public BaseMetaObject allocateEmpty()
  {
    return new FieldMappedAttribute();
  }
  
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new FieldMappedAttribute[num];
  }
  
  public FieldMappedAttribute[] getAll()
  {
    // Passes no key columns or values to queryMeta, unlike the keyed lookups.
    return (FieldMappedAttribute[]) getMetaFactory().getStorageManager().queryMeta("field_mapped_attribute", null, null);
  }	
  public void init()
  {
  }

  public FieldMappedAttribute[] getByAppModuleId(java.lang.String  app_module_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    FieldMappedAttribute[] ans = 
      (FieldMappedAttribute[])getMetaFactory().getStorageManager().queryMeta("field_mapped_attribute", nonUniqueKeys[0], new Object[]{app_module_id});
    // A null from queryMeta is turned into an empty array, so the method never returns null.
    if (ans == null)
      return new FieldMappedAttribute[0];
    else
      return ans;
  }

  public FieldMappedAttribute[] getByDataFieldId(java.lang.String  data_field_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    FieldMappedAttribute[] ans = 
      (FieldMappedAttribute[])getMetaFactory().getStorageManager().queryMeta("field_mapped_attribute", nonUniqueKeys[1], new Object[]{data_field_id});
    // Same null-to-empty handling, keyed on data_field_id.
    if (ans == null)
      return new FieldMappedAttribute[0];
    else
      return ans;
  }


  
  public void convert(Object [] values)
  {

     // Rewrites all four columns in place as GUID strings through DBConvert; the array must be
     // indexed by the constants above.
     values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
     values[BIO_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[BIO_ATTRIBUTE_ID]);
     values[DATA_FIELD_ID] = DBConvert.getGUIDasString(values[DATA_FIELD_ID]);
     values[FIELD_MAPPED_ATTRIBUTE_ID] = DBConvert.getGUIDasString(values[FIELD_MAPPED_ATTRIBUTE_ID]);
  }
}
