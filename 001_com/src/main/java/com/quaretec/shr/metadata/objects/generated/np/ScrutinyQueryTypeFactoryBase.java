package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Name: metadata table scrutiny_query_type
 * TABLE: scrutiny_query_type ;
 *
 * Associates a type name to a scrutiny_validation query.
 *
 * Columns: scrutiny_query_type_id, scrutiny_type, scrutiny_validation_query_id, app_module_id.
 *
 * Factory for meta table scrutiny_query_type, an persistent instance of ScrutinyQueryType
 * sub class of BaseMetaObject needs class ScrutinyQueryType to operate.
 *
 */
public class ScrutinyQueryTypeFactoryBase extends BaseFactory  {

    public static final String TABLE_NAME = "scrutiny_query_type";

/**
 * returns the base table name associated with this class.
 */
public String getTableName() { return TABLE_NAME; }

    /**
     * Constructor taking the metadata factory of the component.
     */
    public ScrutinyQueryTypeFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }


  public void init() { 
  }

  /**
   * Position on the index of the SCRUTINY_QUERY_TYPE_ID column.
   */

  public static final int SCRUTINY_QUERY_TYPE_ID  = 0;

      /**
   * Position on the index of the SCRUTINY_TYPE column.
   */

  public static final int SCRUTINY_TYPE  = 1;

      /**
   * Position on the index of the SCRUTINY_VALIDATION_QUERY_ID column.
   */

  public static final int SCRUTINY_VALIDATION_QUERY_ID  = 2;

      /**
   * Position on the index of the APP_MODULE_ID column.
   */

  public static final int APP_MODULE_ID  = 3;


/**
 * Keys are the lowercase SQL column names and values are row positions, which must agree with the
 * index constants. The static map is shared and returned directly by getColNameToIndex.
 */
protected static Map colNameToIndex = new HashMap();
static {
   colNameToIndex.put("scrutiny_query_type_id", new Integer(SCRUTINY_QUERY_TYPE_ID));
   colNameToIndex.put( "scrutiny_type", new Integer(SCRUTINY_TYPE));
   colNameToIndex.put( "scrutiny_validation_query_id", new Integer(SCRUTINY_VALIDATION_QUERY_ID));
   colNameToIndex.put( "app_module_id", new Integer(APP_MODULE_ID));
}

/**
 *   Returns raw column name to int index map.
 *   key is the sql column name, value is the int index into row array for this table class
 *    @ return Map  the not-typesafe colName to ordinal position map
 *
 */
  public Map getColNameToIndex() {
    return colNameToIndex;
  }

  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  /**
   * These are cache slots in parentObjs, and their order differs from the column order. For
   * example, APP_MODULE_OBJ is 0 while APP_MODULE_ID is 3. Mixing up the two sets of constants
   * would read the wrong entry.
   */
  public  static final int APP_MODULE_OBJ = 0;
  public  static final int SCRUTINY_VALIDATION_QUERY_OBJ = 1;
  public  static final int SCRUTINY_TYPE_OBJ = 2;

  static {
    parentNameToIndex = new HashMap();
    // Each entry is {parentObjs slot, foreign key column index, parent table name}.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID),"app_module"});
    parentNameToIndex.put("scrutiny_validation_query_id", new Object[]{new Integer(SCRUTINY_VALIDATION_QUERY_OBJ), new Integer(SCRUTINY_VALIDATION_QUERY_ID),"scrutiny_validation_query"});
    // The scrutiny_type column is a foreign key into scrutiny_type_lookup, not a plain type name.
    parentNameToIndex.put("scrutiny_type", new Object[]{new Integer(SCRUTINY_TYPE_OBJ), new Integer(SCRUTINY_TYPE),"scrutiny_type_lookup"});
    childNameToIndex = new HashMap();
  }

public Map getChildNameToIndex(){return ScrutinyQueryTypeFactoryBase.childNameToIndex;};

public Map getParentNameToIndex(){ return ScrutinyQueryTypeFactoryBase.parentNameToIndex;};

  public static final String[] PRIMARY_KEY = {"scrutiny_query_type_id"};

public String[] getPK(){return PRIMARY_KEY;}

  /**
   * The only alternate key is the pair (scrutiny_type, scrutiny_validation_query_id). Values
   * passed to getByAK(0, ...) must follow this column order.
   */
  public static final String[][] aks = {
    { "scrutiny_type", "scrutiny_validation_query_id" }
  };
public String[] getAK(int i){return ScrutinyQueryTypeFactoryBase.aks[i];}
public String[][] getAKs(){return ScrutinyQueryTypeFactoryBase.aks;}

/**
 * The order here is fixed by the finders: getByAppModuleId uses entry 0, getByScrutinyType uses 1
 * and getByScrutinyValidationQueryId uses 2. Reordering the entries would make them query the
 * wrong column.
 */
public static final String[][] nonUniqueKeys = {
    { "app_module_id" },
    { "scrutiny_type" },
    { "scrutiny_validation_query_id" }
  };
public String[] getNonUniqueKey(int i){return ScrutinyQueryTypeFactoryBase.nonUniqueKeys[i];}
public String[][] getNonUniqueKeys(){return ScrutinyQueryTypeFactoryBase.nonUniqueKeys;}

public static final String  SORT_COLUMN = null;

public String getSortColumn(){return ScrutinyQueryTypeFactoryBase.SORT_COLUMN;}

public ScrutinyQueryType getById(String scrutiny_query_type_id){

    return (ScrutinyQueryType)getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, PRIMARY_KEY
                                                   , new Object[] { scrutiny_query_type_id} );

  }

public ScrutinyQueryType getByAK(int key, Object[] values){
      return (ScrutinyQueryType)getMetaFactory()
                         .getStorageManager()
                         .queryMeta(TABLE_NAME, aks[key]
                                                   , values );

  }

public BaseMetaObject allocateEmpty(){ return new ScrutinyQueryType(); };

public BaseMetaObject[] allocateEmptyArray(int length){ return new ScrutinyQueryType[length]; };

public ScrutinyQueryType[] getAll(){

    return (ScrutinyQueryType[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, null, null );
}


/**
 * This delegates to alternate key 0, and the arguments are packed in the same column order as
 * aks[0].
 */
public ScrutinyQueryType   getByScrutinyTypeAndScrutinyValidationQueryId(String scrutiny_type, String scrutiny_validation_query_id) throws MetaLoadRuntimeException {

       return getByAK(0 , new Object[] { scrutiny_type, scrutiny_validation_query_id });

  }

public ScrutinyQueryType[]   getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      ScrutinyQueryType[] ans =  (ScrutinyQueryType[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[0]
                                                    , new Object[] {app_module_id} );
        // A null result is turned into an empty array, so callers never need a null check.
        return (ans == null)? new ScrutinyQueryType[0] : ans;
  }

public ScrutinyQueryType[]   getByScrutinyType(String scrutiny_type) throws MetaLoadRuntimeException {
      ScrutinyQueryType[] ans =  (ScrutinyQueryType[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[1]
                                                    , new Object[] {scrutiny_type} );
        return (ans == null)? new ScrutinyQueryType[0] : ans;
  }

public ScrutinyQueryType[]   getByScrutinyValidationQueryId(String scrutiny_validation_query_id) throws MetaLoadRuntimeException {
      ScrutinyQueryType[] ans =  (ScrutinyQueryType[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[2]
                                                    , new Object[] {scrutiny_validation_query_id} );
        return (ans == null)? new ScrutinyQueryType[0] : ans;
  }

  //
  // Converts the raw column values of a row to their java types.
  //

  public void convert(Object[] values) {

    // All four columns, including scrutiny_type, are GUID columns converted to strings in place.
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
    values[SCRUTINY_QUERY_TYPE_ID] = DBConvert.getGUIDasString(values[SCRUTINY_QUERY_TYPE_ID]); 
    values[SCRUTINY_TYPE] = DBConvert.getGUIDasString(values[SCRUTINY_TYPE]); 
    values[SCRUTINY_VALIDATION_QUERY_ID] = DBConvert.getGUIDasString(values[SCRUTINY_VALIDATION_QUERY_ID]); 

  }

}
