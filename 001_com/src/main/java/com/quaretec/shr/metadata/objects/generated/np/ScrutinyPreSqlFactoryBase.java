package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Name: metadata table scrutiny_pre_sql
 * TABLE: scrutiny_pre_sql;
 *
 * Columns: scrutiny_pre_sql_id, the_sql, listorder, app_module_id.
 *
 * Factory for meta table scrutiny_pre_sql, an persistent instance of ScrutinyPreSql
 * sub class of BaseMetaObject needs class ScrutinyPreSql to operate.
 *
 */
public class ScrutinyPreSqlFactoryBase extends BaseFactory  {

    public static final String TABLE_NAME = "scrutiny_pre_sql";

/**
 * returns the base table name associated with this class.
 */
public String getTableName() { return TABLE_NAME; }

    /**
     * Constructor taking the metadata factory of the component.
     */
    public ScrutinyPreSqlFactoryBase(MetaFactory metaFactory) {
        super(metaFactory);
    }

    public boolean useWeakRefs() { return true; }


  public void init() { 
  }

  /**
   * Position on the index of the SCRUTINY_PRE_SQL_ID column.
   */

  public static final int SCRUTINY_PRE_SQL_ID  = 0;

      /**
   * Position on the index of the THE_SQL column.
   */

  public static final int THE_SQL  = 1;

      /**
   * Position on the index of the LISTORDER column.
   */

  public static final int LISTORDER  = 2;

      /**
   * Position on the index of the APP_MODULE_ID column.
   */

  public static final int APP_MODULE_ID  = 3;


/**
 * Keys are the lowercase SQL column names and values are the row-array positions, so every entry
 * must match the index constants above. This single static map is returned as-is by
 * getColNameToIndex, so a change made through it affects every instance.
 */
protected static Map colNameToIndex = new HashMap();
static {
   colNameToIndex.put("scrutiny_pre_sql_id", new Integer(SCRUTINY_PRE_SQL_ID));
   colNameToIndex.put( "the_sql", new Integer(THE_SQL));
   colNameToIndex.put( "listorder", new Integer(LISTORDER));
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
  public  static final int APP_MODULE_OBJ = 0;

  static {
    parentNameToIndex = new HashMap();
    // Each parent entry holds three things: the slot in parentObjs, the row index of the foreign
    // key column, and the parent table name. Here the cache slot is 0 while the key column sits at
    // index 3.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID),"app_module"});
    // No child tables are declared, so this map stays empty.
    childNameToIndex = new HashMap();
  }

public Map getChildNameToIndex(){return ScrutinyPreSqlFactoryBase.childNameToIndex;};

public Map getParentNameToIndex(){ return ScrutinyPreSqlFactoryBase.parentNameToIndex;};

  public static final String[] PRIMARY_KEY = {"scrutiny_pre_sql_id"};

public String[] getPK(){return PRIMARY_KEY;}

  /**
   * No alternate keys are declared, so getAK and getByAK throw ArrayIndexOutOfBoundsException for
   * any index.
   */
  public static final String[][] aks = {
  };
public String[] getAK(int i){return ScrutinyPreSqlFactoryBase.aks[i];}
public String[][] getAKs(){return ScrutinyPreSqlFactoryBase.aks;}

public static final String[][] nonUniqueKeys = {
    { "app_module_id" }
  };
public String[] getNonUniqueKey(int i){return ScrutinyPreSqlFactoryBase.nonUniqueKeys[i];}
public String[][] getNonUniqueKeys(){return ScrutinyPreSqlFactoryBase.nonUniqueKeys;}

/**
 * No sort column is declared for this table.
 */
public static final String  SORT_COLUMN = null;

public String getSortColumn(){return ScrutinyPreSqlFactoryBase.SORT_COLUMN;}

public ScrutinyPreSql getById(String scrutiny_pre_sql_id){

    return (ScrutinyPreSql)getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, PRIMARY_KEY
                                                   , new Object[] { scrutiny_pre_sql_id} );

  }

public ScrutinyPreSql getByAK(int key, Object[] values){
      return (ScrutinyPreSql)getMetaFactory()
                         .getStorageManager()
                         .queryMeta(TABLE_NAME, aks[key]
                                                   , values );

  }

public BaseMetaObject allocateEmpty(){ return new ScrutinyPreSql(); };

public BaseMetaObject[] allocateEmptyArray(int length){ return new ScrutinyPreSql[length]; };

public ScrutinyPreSql[] getAll(){

    return (ScrutinyPreSql[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, null, null );
}


public ScrutinyPreSql[]   getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
      ScrutinyPreSql[] ans =  (ScrutinyPreSql[])getMetaFactory()
                          .getStorageManager()
                          .queryMeta(TABLE_NAME, nonUniqueKeys[0]
                                                    , new Object[] {app_module_id} );
        // A null result becomes an empty array, so callers get an array and never null, even when
        // no row matches.
        return (ans == null)? new ScrutinyPreSql[0] : ans;
  }

  //
  // Converts the raw column values of a row to their java types.
  //

  public void convert(Object[] values) {

    // Each slot is replaced in place at the positions given by the index constants, so values
    // needs at least four entries. The two ids become GUID strings and listorder becomes an
    // Integer.
    values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]); 
    values[LISTORDER] = DBConvert.getInteger(values[LISTORDER]); 
    values[SCRUTINY_PRE_SQL_ID] = DBConvert.getGUIDasString(values[SCRUTINY_PRE_SQL_ID]); 
    values[THE_SQL] = DBConvert.getString(values[THE_SQL]); 

  }

}
