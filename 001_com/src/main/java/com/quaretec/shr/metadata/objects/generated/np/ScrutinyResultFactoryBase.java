package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Name: metadata table scrutiny_result
 * TABLE: scrutiny_result ;
 *
 * Results of a scrutiny validation.
 *
 * Columns: scrutiny_result_id, scrutiny_validation_query_id, object_type_id, object_id,
 * object_type_name, missing_object_type_id, missing_object_id, masked_attributes.
 *
 * Factory for meta table scrutiny_result, an persistent instance of ScrutinyResult
 * sub class of BaseMetaObject needs class ScrutinyResult to operate.
 *
 */
public class ScrutinyResultFactoryBase extends BaseFactory  {

    public static final String TABLE_NAME = "scrutiny_result";

/**
 * returns the base table name associated with this class.
 */
public String getTableName() { return TABLE_NAME; }

    /**
     * Constructor taking the metadata factory of the component.
     */
    public ScrutinyResultFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }


  public void init() { 
  }

  /**
   * Position on the index of the SCRUTINY_RESULT_ID column.
   */

  public static final int SCRUTINY_RESULT_ID  = 0;

      /**
   * Position on the index of the SCRUTINY_VALIDATION_QUERY_ID column.
   */

  public static final int SCRUTINY_VALIDATION_QUERY_ID  = 1;

      /**
   * Position on the index of the OBJECT_TYPE_ID column.
   */

  public static final int OBJECT_TYPE_ID  = 2;

      /**
   * Position on the index of the OBJECT_ID column.
   */

  public static final int OBJECT_ID  = 3;

      /**
   * Position on the index of the OBJECT_TYPE_NAME column.
   */

  public static final int OBJECT_TYPE_NAME  = 4;

      /**
   * Position on the index of the MISSING_OBJECT_TYPE_ID column.
   */

  public static final int MISSING_OBJECT_TYPE_ID  = 5;

      /**
   * Position on the index of the MISSING_OBJECT_ID column.
   */

  public static final int MISSING_OBJECT_ID  = 6;

      /**
   * Position on the index of the MASKED_ATTRIBUTES column.
   */

  public static final int MASKED_ATTRIBUTES  = 7;


/**
 * Keys are the lowercase SQL column names and values are row positions matching the eight index
 * constants. The static map is shared and returned as-is by getColNameToIndex.
 */
protected static Map colNameToIndex = new HashMap();
static {
   colNameToIndex.put("scrutiny_result_id", new Integer(SCRUTINY_RESULT_ID));
   colNameToIndex.put( "scrutiny_validation_query_id", new Integer(SCRUTINY_VALIDATION_QUERY_ID));
   colNameToIndex.put( "object_type_id", new Integer(OBJECT_TYPE_ID));
   colNameToIndex.put( "object_id", new Integer(OBJECT_ID));
   colNameToIndex.put( "object_type_name", new Integer(OBJECT_TYPE_NAME));
   colNameToIndex.put( "missing_object_type_id", new Integer(MISSING_OBJECT_TYPE_ID));
   colNameToIndex.put( "missing_object_id", new Integer(MISSING_OBJECT_ID));
   colNameToIndex.put( "masked_attributes", new Integer(MASKED_ATTRIBUTES));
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
   * Cache slot order differs from column order. For example, OBJECT_TYPE_OBJ is 0 while
   * OBJECT_TYPE_ID is 2, so the two sets of constants are not interchangeable.
   */
  public  static final int OBJECT_TYPE_OBJ = 0;
  public  static final int MISSING_OBJECT_TYPE_OBJ = 1;
  public  static final int SCRUTINY_VALIDATION_QUERY_OBJ = 2;

  static {
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("object_type_id", new Object[]{new Integer(OBJECT_TYPE_OBJ), new Integer(OBJECT_TYPE_ID),"object_type"});
    // A second foreign key into object_type gets its own slot, 1, so both parents can be cached at
    // once.
    parentNameToIndex.put("missing_object_type_id", new Object[]{new Integer(MISSING_OBJECT_TYPE_OBJ), new Integer(MISSING_OBJECT_TYPE_ID),"object_type"});
    parentNameToIndex.put("scrutiny_validation_query_id", new Object[]{new Integer(SCRUTINY_VALIDATION_QUERY_OBJ), new Integer(SCRUTINY_VALIDATION_QUERY_ID),"scrutiny_validation_query"});
    childNameToIndex = new HashMap();
  }

public Map getChildNameToIndex(){return ScrutinyResultFactoryBase.childNameToIndex;};

public Map getParentNameToIndex(){ return ScrutinyResultFactoryBase.parentNameToIndex;};

  public static final String[] PRIMARY_KEY = {"scrutiny_result_id"};

public String[] getPK(){return PRIMARY_KEY;}

  /**
   * No alternate keys are declared, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
   * any index.
   */
  public static final String[][] aks = {
  };
public String[] getAK(int i){return ScrutinyResultFactoryBase.aks[i];}
public String[][] getAKs(){return ScrutinyResultFactoryBase.aks;}

/**
 * The order here is fixed by the finders: getByMissingObjectTypeId uses entry 0, getByObjectTypeId
 * uses 1 and getByScrutinyValidationQueryId uses 2. Reordering the entries would make them query
 * the wrong column.
 */
public static final String[][] nonUniqueKeys = {
    { "missing_object_type_id" },
    { "object_type_id" },
    { "scrutiny_validation_query_id" }
  };
public String[] getNonUniqueKey(int i){return ScrutinyResultFactoryBase.nonUniqueKeys[i];}
public String[][] getNonUniqueKeys(){return ScrutinyResultFactoryBase.nonUniqueKeys;}

/**
 * No sort column is declared for this table.
 */
public static final String  SORT_COLUMN = null;

public String getSortColumn(){return ScrutinyResultFactoryBase.SORT_COLUMN;}

public ScrutinyResult getById(String scrutiny_result_id){

    return (ScrutinyResult)getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, PRIMARY_KEY
                                                   , new Object[] { scrutiny_result_id} );

  }

public ScrutinyResult getByAK(int key, Object[] values){
      return (ScrutinyResult)getMetaFactory()
                         .getStorageManager()
                         .queryMeta(TABLE_NAME, aks[key]
                                                   , values );

  }

public BaseMetaObject allocateEmpty(){ return new ScrutinyResult(); };

public BaseMetaObject[] allocateEmptyArray(int length){ return new ScrutinyResult[length]; };

public ScrutinyResult[] getAll(){

    // Unlike the keyed list finders below, this result is not replaced by an empty array when it
    // is null.
    return (ScrutinyResult[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, null, null );
}


public ScrutinyResult[]   getByMissingObjectTypeId(String missing_object_type_id) throws MetaLoadRuntimeException {
      ScrutinyResult[] ans =  (ScrutinyResult[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[0]
                                                    , new Object[] {missing_object_type_id} );
        // A null result is turned into an empty array, so callers never need a null check.
        return (ans == null)? new ScrutinyResult[0] : ans;
  }

public ScrutinyResult[]   getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException {
      ScrutinyResult[] ans =  (ScrutinyResult[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[1]
                                                    , new Object[] {object_type_id} );
        return (ans == null)? new ScrutinyResult[0] : ans;
  }

public ScrutinyResult[]   getByScrutinyValidationQueryId(String scrutiny_validation_query_id) throws MetaLoadRuntimeException {
      ScrutinyResult[] ans =  (ScrutinyResult[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[2]
                                                    , new Object[] {scrutiny_validation_query_id} );
        return (ans == null)? new ScrutinyResult[0] : ans;
  }

  //
  // Converts the raw column values of a row to their java types.
  //

  public void convert(Object[] values) {

    // Slots are replaced in place, so values needs eight entries. The id columns go through
    // getGUIDasString, but object_id and missing_object_id go through getString, and
    // masked_attributes becomes an Integer.
    values[MASKED_ATTRIBUTES] = DBConvert.getInteger(values[MASKED_ATTRIBUTES]); 
    values[MISSING_OBJECT_ID] = DBConvert.getString(values[MISSING_OBJECT_ID]); 
    values[MISSING_OBJECT_TYPE_ID] = DBConvert.getGUIDasString(values[MISSING_OBJECT_TYPE_ID]); 
    values[OBJECT_ID] = DBConvert.getString(values[OBJECT_ID]); 
    values[OBJECT_TYPE_ID] = DBConvert.getGUIDasString(values[OBJECT_TYPE_ID]); 
    values[OBJECT_TYPE_NAME] = DBConvert.getString(values[OBJECT_TYPE_NAME]); 
    values[SCRUTINY_RESULT_ID] = DBConvert.getGUIDasString(values[SCRUTINY_RESULT_ID]); 
    values[SCRUTINY_VALIDATION_QUERY_ID] = DBConvert.getGUIDasString(values[SCRUTINY_VALIDATION_QUERY_ID]); 

  }

}
