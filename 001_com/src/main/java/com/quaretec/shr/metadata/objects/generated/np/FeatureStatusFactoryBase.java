/*
 * Describes the feature_status table to the lazy metadata layer and loads its rows as
 * FeatureStatus objects. The static block fills the maps and key arrays once. These tell the base
 * factory how column names map to row positions and which columns point at parent rows in
 * app_module and version. Every lookup goes through the storage manager's queryMeta with the table
 * name, a list of key columns and matching values. convert rewrites a raw row array in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;

public class FeatureStatusFactoryBase extends BaseFactory
{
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
   * The map is created at its declaration, which runs before the static block below, so the puts
   * there find a map; static initialisers run in source order.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public static final String TABLE_NAME = "feature_status";

  // These values must align with those in colNameToIndex.
  public static final int FEATURE_STATUS_ID = 0;
  public static final int APP_MODULE_ID = 1;
  public static final int VERSION_NAME = 2;
  public static final int IS_ENABLED = 3;
  

  // These values must align with those in parentNameToIndex.
  public static final int APP_MODULE_OBJ = 0;
  public static final int VERSION_NAME_OBJ = 1;

  
  public static final String[] PRIMARY_KEY; 
  public static final String[][] aks;
  public static final String[][] nonUniqueKeys;
  public static final String SORT_COLUMN; 

   
  static {

    // Each column name maps to the row index used by convert and by the generated getters, so
    // these entries and the constants above must change together.
    colNameToIndex.put("feature_status_id", new Integer(FEATURE_STATUS_ID) );    
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID) );    
    colNameToIndex.put("version_name", new Integer(VERSION_NAME) );    
    colNameToIndex.put("is_enabled", new Integer(IS_ENABLED) );    
    

    parentNameToIndex = new HashMap();
    // Each parent entry holds the cached-parent slot, the row index of the foreign-key column and
    // the parent table name; for example version_name gives slot 1, row index 2, table version.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    parentNameToIndex.put("version_name", new Object[]{new Integer(VERSION_NAME_OBJ), new Integer(VERSION_NAME), "version"});

    childNameToIndex = new HashMap();
      
           
    PRIMARY_KEY = new String []{"feature_status_id"};
    // No alternate keys are declared, so getAK and getByAK have no valid index for this table.
    aks = new String [][] {
      
    };

    // Order matters: getByAppModuleId reads entry 0 and getByVersionName reads entry 1.
    nonUniqueKeys = new String [][] {
      new String[] {"app_module_id"}
,      new String[] {"version_name"}
    };

    SORT_COLUMN = null;

  }


  public FeatureStatusFactoryBase(MetaFactory metaFactory)
  {
    super(metaFactory);
	  }
  
  public boolean useWeakRefs()
  {
    return true;
  }
	
  public FeatureStatus getById(String id) 
  { 
    // Queries by the single primary-key column, passing the id as its only value.
    return  (FeatureStatus) getMetaFactory().getStorageManager().queryMeta("feature_status", PRIMARY_KEY, new Object[] { id }); 
  }

  public FeatureStatus getByAK(int akID,Object [] values)
  {
    return (FeatureStatus) getMetaFactory().getStorageManager().queryMeta("feature_status",  aks[akID], values ); 
  }
   
  public BaseMetaObject allocateEmpty()
  {
    return new FeatureStatus();
  }
  
  public BaseMetaObject[] allocateEmptyArray(int num)
  {
    return new FeatureStatus[num];
  }
  
  /**
   * Passes no key columns or values to queryMeta, unlike the keyed lookups.
   */
  public FeatureStatus[] getAll()
  {
    return (FeatureStatus[]) getMetaFactory().getStorageManager().queryMeta("feature_status", null, null);
  }	
  public void init()
  {
  }

  public FeatureStatus[] getByAppModuleId(java.lang.String  app_module_id)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    FeatureStatus[] ans = 
      (FeatureStatus[])getMetaFactory().getStorageManager().queryMeta("feature_status", nonUniqueKeys[0], new Object[]{app_module_id});
    // A null result from the storage manager becomes an empty array, so callers can loop without a
    // null check.
    if (ans == null)
      return new FeatureStatus[0];
    else
      return ans;
  }

  public FeatureStatus[] getByVersionName(java.lang.String  version_name)
    throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    FeatureStatus[] ans = 
      (FeatureStatus[])getMetaFactory().getStorageManager().queryMeta("feature_status", nonUniqueKeys[1], new Object[]{version_name});
    if (ans == null)
      return new FeatureStatus[0];
    else
      return ans;
  }


  
  public void convert(Object [] values)
  {

     // Rewrites the row in place through DBConvert: app_module_id, feature_status_id and
     // version_name become GUID strings and is_enabled becomes a Boolean. values must be indexed
     // by the constants above.
     values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
     values[FEATURE_STATUS_ID] = DBConvert.getGUIDasString(values[FEATURE_STATUS_ID]);	 
     values[IS_ENABLED] = DBConvert.getBoolean(values[IS_ENABLED]);	 
     values[VERSION_NAME] = DBConvert.getGUIDasString(values[VERSION_NAME]);	 
  }
}
