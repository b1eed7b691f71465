/*
 * Maps css_class rows to CssClass objects and answers lookups by primary key, by the unique
 * css_class_name and by app_module_id. Static tables give the column slots, the keys and the
 * single parent link to app_module, and the base factory reads them through the overridden
 * getters. Every lookup goes through the storage manager's queryMeta.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Meta Factory generated from table: css_class */
public class CssClassFactoryBase extends BaseFactory {
  public CssClassFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  @Override public boolean useWeakRefs() { return true; }

  public static final String TABLE_NAME = "css_class";
  @Override public String getTableName() { return TABLE_NAME; }


  @Override public Map getColNameToIndex() { return colNameToIndex; }
  @Override public Map getChildNameToIndex() { return childNameToIndex; }
  @Override public Map getParentNameToIndex() { return parentNameToIndex; }

  @Override public String[] getPK() { return PRIMARY_KEY; }
  @Override public String[] getAK( int akID ) { return aks[akID]; }
  @Override public String[][] getAKs() { return aks; }

  @Override public String[] getNonUniqueKey( int nukID ) { return nonUniqueKeys[nukID]; }
  @Override public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  @Override public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Matches one value against css_class_id and casts the answer to a single CssClass.
   */
  public CssClass getById( String css_class_id ) {
    return (CssClass) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY,
    new Object[] { css_class_id } );
  }

  public CssClass getByAK( int akID, Object[] fields ) {
    return (CssClass) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], fields );
  }

  @Override public BaseMetaObject allocateEmpty() {
    return new CssClass( );
  }

  @Override public BaseMetaObject[] allocateEmptyArray( int numElements ) {
    return new CssClass[numElements];
  }


  /**
   * Passes null key columns and null values to queryMeta and casts the answer to an array.
   */
  public CssClass[] getAll() {
    return (CssClass[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
  }

  // ============== Columns ==============
  public static final int CSS_CLASS_ID = 0;
  /**
   * Slot numbers in the row array. CssClassBase reads row[1] as the name and row[2] as the parent
   * id, so these numbers must stay in step with it.
   */
  public static final int CSS_CLASS_NAME = 1;
  public static final int APP_MODULE_ID = 2;
  protected static Map colNameToIndex = new HashMap();
  static {
    colNameToIndex.put( "css_class_id", new Integer( CSS_CLASS_ID ) );
    colNameToIndex.put( "css_class_name", new Integer( CSS_CLASS_NAME ) );
    colNameToIndex.put( "app_module_id", new Integer( APP_MODULE_ID ) );
  }

  // ==== Relationships ====
  public static final int APP_MODULE_OBJ = 0;

  /**
   * css_class has no child relationships, so this map stays empty.
   */
  protected static Map childNameToIndex = new HashMap();
  protected static Map parentNameToIndex = new HashMap();
  static {
    // The value is parent slot 0, column slot 2 and the parent table name "app_module".
    parentNameToIndex.put( "app_module_id", new Object[] { new Integer( APP_MODULE_OBJ ),
      new Integer( APP_MODULE_ID ), "app_module" } );
}
  public static final String[] PRIMARY_KEY = { "css_class_id" };
  /**
   * The one alternate key is css_class_name, at index 0, which getByCssClassName passes to
   * getByAK.
   */
  public static final String[][] aks = {{"css_class_name"}  };
  public static final String[][] nonUniqueKeys = { { "app_module_id" } };
  public static final String SORT_COLUMN = null;
  /**
   * Converts the two ID columns from GUIDs to strings and the name to a String, in place; the row
   * needs at least three entries.
   */
  public void convert( Object[] row ) {
    row[APP_MODULE_ID] = DBConvert.getGUIDasString( row[APP_MODULE_ID] );
    row[CSS_CLASS_ID] = DBConvert.getGUIDasString( row[CSS_CLASS_ID] );
    row[CSS_CLASS_NAME] = DBConvert.getString( row[CSS_CLASS_NAME] );
  }

/** Get the CssClass objects by their AppModuleId */
public CssClass[] getByAppModuleId( String appModuleId )
    throws MetaLoadRuntimeException {
  // A null answer becomes an empty array, so callers never receive null.
  CssClass[] ansArr = (CssClass[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME,
      nonUniqueKeys[0], new Object[] { appModuleId } );
  if ( ansArr == null) {
    return new CssClass[0];
  } else {
    return ansArr;
  }
}
/** Get the CssClass object by its CssClassName */
public CssClass getByCssClassName( String cssClassName )
    throws MetaLoadRuntimeException {
  // Builds the one-element value array for alternate key 0; the result is a single CssClass.
  return getByAK( 0, new Object[] { cssClassName } );
}
  /** Override this to create a snapshot of this table in memory. */
  public void init() {
  }
}
