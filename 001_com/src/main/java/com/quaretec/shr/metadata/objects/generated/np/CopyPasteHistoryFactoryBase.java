/*
 * Maps copy_paste_history rows to CopyPasteHistory objects. Static tables give the column slots,
 * the primary key, one non-unique key and the parent and child relationship names, and the base
 * factory reads them through the overridden getters. Lookups hand the table name, key columns and
 * values to the storage manager's queryMeta and cast the answer, and convert normalizes each
 * fetched row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Meta Factory generated from table: copy_paste_history */
public class CopyPasteHistoryFactoryBase extends BaseFactory {
  public CopyPasteHistoryFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  @Override public boolean useWeakRefs() { return true; }

  public static final String TABLE_NAME = "copy_paste_history";
  @Override public String getTableName() { return TABLE_NAME; }


  @Override public Map getColNameToIndex() { return colNameToIndex; }
  @Override public Map getChildNameToIndex() { return childNameToIndex; }
  @Override public Map getParentNameToIndex() { return parentNameToIndex; }

  @Override public String[] getPK() { return PRIMARY_KEY; }
  /**
   * aks is empty here, so any akID makes getAK and getByAK throw ArrayIndexOutOfBoundsException.
   */
  @Override public String[] getAK( int akID ) { return aks[akID]; }
  @Override public String[][] getAKs() { return aks; }

  @Override public String[] getNonUniqueKey( int nukID ) { return nonUniqueKeys[nukID]; }
  @Override public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  @Override public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Matches one value against copy_paste_history_id and casts the answer to a single
   * CopyPasteHistory.
   */
  public CopyPasteHistory getById( String copy_paste_history_id ) {
    return (CopyPasteHistory) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY,
    new Object[] { copy_paste_history_id } );
  }

  public CopyPasteHistory getByAK( int akID, Object[] fields ) {
    return (CopyPasteHistory) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], fields );
  }

  @Override public BaseMetaObject allocateEmpty() {
    return new CopyPasteHistory( );
  }

  @Override public BaseMetaObject[] allocateEmptyArray( int numElements ) {
    return new CopyPasteHistory[numElements];
  }


  public CopyPasteHistory[] getAll() {
    return (CopyPasteHistory[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
  }

  // ============== Columns ==============
  public static final int COPY_PASTE_HISTORY_ID = 0;
  /**
   * Slot numbers in the row array. CopyPasteHistoryBase reads the same numbers directly, for
   * example row[3] for cp_date_time, so changing a number here needs the matching getter changed
   * too.
   */
  public static final int OBJECT_TYPE_ID = 1;
  public static final int USER_ID = 2;
  public static final int CP_DATE_TIME = 3;
  public static final int SECTION_ID = 4;
  public static final int OBJECT_ID = 5;
  public static final int CP_DESC = 6;
  protected static Map colNameToIndex = new HashMap();
  static {
    colNameToIndex.put( "copy_paste_history_id", new Integer( COPY_PASTE_HISTORY_ID ) );
    colNameToIndex.put( "object_type_id", new Integer( OBJECT_TYPE_ID ) );
    colNameToIndex.put( "user_id", new Integer( USER_ID ) );
    colNameToIndex.put( "cp_date_time", new Integer( CP_DATE_TIME ) );
    colNameToIndex.put( "section_id", new Integer( SECTION_ID ) );
    colNameToIndex.put( "object_id", new Integer( OBJECT_ID ) );
    colNameToIndex.put( "cp_desc", new Integer( CP_DESC ) );
  }

  // ==== Relationships ====
  public static final int OBJECT_TYPE_OBJ = 0;
  /**
   * Both relationship constants are 0 because they index different arrays: parent slots in
   * parentObjs and child slots in childObjs, each of length one in CopyPasteHistoryBase.
   */
  public static final int COPY_PASTE_HIST_DETAIL_BY_COPY_PASTE_HISTORY_ID = 0;

  protected static Map childNameToIndex = new HashMap();
  static {
    // Names the child relationship from copy_paste_hist_detail rows that point back through
    // copy_paste_history_id; it occupies child slot 0.
    childNameToIndex.put( "copy_paste_hist_detail_by_copy_paste_history_id",
      new Integer( COPY_PASTE_HIST_DETAIL_BY_COPY_PASTE_HISTORY_ID ) );
  }

  protected static Map parentNameToIndex = new HashMap();
  static {
    // The entry value is the parent slot, the foreign-key column slot and the parent table name:
    // 0, 1 and "object_type".
    parentNameToIndex.put( "object_type_id", new Object[] { new Integer( OBJECT_TYPE_OBJ ),
      new Integer( OBJECT_TYPE_ID ), "object_type" } );
}
  public static final String[] PRIMARY_KEY = { "copy_paste_history_id" };
  public static final String[][] aks = {  };
  public static final String[][] nonUniqueKeys = { { "object_type_id" } };
  public static final String SORT_COLUMN = null;

  /**
   * Normalizes raw values in place: the ID and object-type columns go through getGUIDasString,
   * cp_date_time goes through getDate and the rest go through getString. The row needs at least
   * seven entries.
   */
  public void convert( Object[] row ) {

    row[COPY_PASTE_HISTORY_ID] = DBConvert.getGUIDasString( row[COPY_PASTE_HISTORY_ID] );
    row[CP_DATE_TIME] = DBConvert.getDate( row[CP_DATE_TIME] );
    row[CP_DESC] = DBConvert.getString( row[CP_DESC] );
    row[OBJECT_ID] = DBConvert.getString( row[OBJECT_ID] );
    row[OBJECT_TYPE_ID] = DBConvert.getGUIDasString( row[OBJECT_TYPE_ID] );
    row[SECTION_ID] = DBConvert.getString( row[SECTION_ID] );
    row[USER_ID] = DBConvert.getString( row[USER_ID] );
  }

/** Get the CopyPasteHistory objects by their ObjectTypeId */
public CopyPasteHistory[] getByObjectTypeId( String objectTypeId )
    throws MetaLoadRuntimeException {
  // Queries the object_type_id column via nonUniqueKeys[0] and turns a null answer into an empty
  // array, so callers never receive null.
  CopyPasteHistory[] ansArr = (CopyPasteHistory[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME,
      nonUniqueKeys[0], new Object[] { objectTypeId } );
  if ( ansArr == null) {
    return new CopyPasteHistory[0];
  } else {
    return ansArr;
  }
}
  /** Override this to create a snapshot of this table in memory. */
  public void init() {
  }
}
