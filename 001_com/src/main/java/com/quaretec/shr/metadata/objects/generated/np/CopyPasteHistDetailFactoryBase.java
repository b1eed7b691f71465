/*
 * Maps copy_paste_hist_detail rows to CopyPasteHistDetail objects and answers lookups by primary
 * key, by copy_paste_history_id and by object_type_id. Static tables hold the column slots, the
 * key columns and the two parent links to copy_paste_history and object_type, and the base factory
 * reads them through the overridden getters. Each lookup hands the table name, key columns and
 * values to the storage manager's queryMeta and casts the answer, and convert normalizes a fetched
 * row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Meta Factory generated from table: copy_paste_hist_detail */
public class CopyPasteHistDetailFactoryBase extends BaseFactory {
  public CopyPasteHistDetailFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  @Override public boolean useWeakRefs() { return true; }

  public static final String TABLE_NAME = "copy_paste_hist_detail";
  @Override public String getTableName() { return TABLE_NAME; }


  @Override public Map getColNameToIndex() { return colNameToIndex; }
  @Override public Map getChildNameToIndex() { return childNameToIndex; }
  @Override public Map getParentNameToIndex() { return parentNameToIndex; }

  @Override public String[] getPK() { return PRIMARY_KEY; }
  /**
   * aks is empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for every akID.
   */
  @Override public String[] getAK( int akID ) { return aks[akID]; }
  @Override public String[][] getAKs() { return aks; }

  @Override public String[] getNonUniqueKey( int nukID ) { return nonUniqueKeys[nukID]; }
  @Override public String[][] getNonUniqueKeys() { return nonUniqueKeys; }
  @Override public String getSortColumn() { return SORT_COLUMN; }

  /**
   * Matches one value against copy_paste_hist_detail_id and casts the queryMeta answer to a single
   * object.
   */
  public CopyPasteHistDetail getById( String copy_paste_hist_detail_id ) {
    return (CopyPasteHistDetail) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, PRIMARY_KEY,
    new Object[] { copy_paste_hist_detail_id } );
  }

  public CopyPasteHistDetail getByAK( int akID, Object[] fields ) {
    return (CopyPasteHistDetail) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, aks[akID], fields );
  }

  @Override public BaseMetaObject allocateEmpty() {
    return new CopyPasteHistDetail( );
  }

  @Override public BaseMetaObject[] allocateEmptyArray( int numElements ) {
    return new CopyPasteHistDetail[numElements];
  }


  /**
   * Passes null key columns and null values to queryMeta and casts the answer to an array.
   */
  public CopyPasteHistDetail[] getAll() {
    return (CopyPasteHistDetail[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME, null, null );
  }

  // ============== Columns ==============
  public static final int COPY_PASTE_HIST_DETAIL_ID = 0;
  /**
   * Slot numbers in the row array, used by convert and colNameToIndex; the eight columns fill
   * slots 0 to 7.
   */
  public static final int COPY_PASTE_HISTORY_ID = 1;
  public static final int OBJECT_TYPE_ID = 2;
  public static final int OBJECT_ID = 3;
  public static final int CREATED_ORDER = 4;
  public static final int CP_DETAIL_DESC = 5;
  public static final int NEW_LABEL_COL_TEXT = 6;
  public static final int OLD_LABEL_COL_TEXT = 7;
  /**
   * Maps each column name to its boxed slot, for example created_order to 4, and is filled once
   * when the class loads.
   */
  protected static Map colNameToIndex = new HashMap();
  static {
    colNameToIndex.put( "copy_paste_hist_detail_id", new Integer( COPY_PASTE_HIST_DETAIL_ID ) );
    colNameToIndex.put( "copy_paste_history_id", new Integer( COPY_PASTE_HISTORY_ID ) );
    colNameToIndex.put( "object_type_id", new Integer( OBJECT_TYPE_ID ) );
    colNameToIndex.put( "object_id", new Integer( OBJECT_ID ) );
    colNameToIndex.put( "created_order", new Integer( CREATED_ORDER ) );
    colNameToIndex.put( "cp_detail_desc", new Integer( CP_DETAIL_DESC ) );
    colNameToIndex.put( "new_label_col_text", new Integer( NEW_LABEL_COL_TEXT ) );
    colNameToIndex.put( "old_label_col_text", new Integer( OLD_LABEL_COL_TEXT ) );
  }

  // ==== Relationships ====
  public static final int COPY_PASTE_HISTORY_OBJ = 0;
  public static final int OBJECT_TYPE_OBJ = 1;

  /**
   * This table has no child relationships, so childNameToIndex stays empty.
   */
  protected static Map childNameToIndex = new HashMap();
  protected static Map parentNameToIndex = new HashMap();
  static {
    // Each value holds the parent slot, the foreign-key column slot and the parent table name,
    // here 0, 1 and "copy_paste_history".
    parentNameToIndex.put( "copy_paste_history_id", new Object[] { new Integer( COPY_PASTE_HISTORY_OBJ ),
      new Integer( COPY_PASTE_HISTORY_ID ), "copy_paste_history" } );
    parentNameToIndex.put( "object_type_id", new Object[] { new Integer( OBJECT_TYPE_OBJ ),
      new Integer( OBJECT_TYPE_ID ), "object_type" } );
}
  public static final String[] PRIMARY_KEY = { "copy_paste_hist_detail_id" };
  public static final String[][] aks = {  };
  /**
   * getByCopyPasteHistoryId uses index 0 and getByObjectTypeId uses index 1, so reordering these
   * arrays changes which column each method queries.
   */
  public static final String[][] nonUniqueKeys = { { "copy_paste_history_id" }, { "object_type_id" } };
  public static final String SORT_COLUMN = null;
  /**
   * Replaces raw values in place: GUID ID columns become strings, created_order becomes an Integer
   * and the rest become Strings. Each step writes only its own slot, so their order does not
   * matter.
   */
  public void convert( Object[] row ) {

    row[COPY_PASTE_HIST_DETAIL_ID] = DBConvert.getGUIDasString( row[COPY_PASTE_HIST_DETAIL_ID] );
    row[COPY_PASTE_HISTORY_ID] = DBConvert.getGUIDasString( row[COPY_PASTE_HISTORY_ID] );
    row[CP_DETAIL_DESC] = DBConvert.getString( row[CP_DETAIL_DESC] );
    row[CREATED_ORDER] = DBConvert.getInteger( row[CREATED_ORDER] );
    row[NEW_LABEL_COL_TEXT] = DBConvert.getString( row[NEW_LABEL_COL_TEXT] );
    row[OBJECT_ID] = DBConvert.getString( row[OBJECT_ID] );
    row[OBJECT_TYPE_ID] = DBConvert.getGUIDasString( row[OBJECT_TYPE_ID] );
    row[OLD_LABEL_COL_TEXT] = DBConvert.getString( row[OLD_LABEL_COL_TEXT] );
  }

  public CopyPasteHistDetail[] getByCopyPasteHistoryId( String copyPasteHistoryId )
    throws MetaLoadRuntimeException {
  // A null answer becomes a zero-length array, so callers can loop over the result without a null
  // check.
  CopyPasteHistDetail[] ansArr = (CopyPasteHistDetail[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME,
      nonUniqueKeys[0], new Object[] { copyPasteHistoryId } );
  if ( ansArr == null) {
    return new CopyPasteHistDetail[0];
  } else {
    return ansArr;
  }
}

  public CopyPasteHistDetail[] getByObjectTypeId( String objectTypeId )
    throws MetaLoadRuntimeException {
  // Same pattern on object_type_id through nonUniqueKeys[1].
  CopyPasteHistDetail[] ansArr = (CopyPasteHistDetail[]) getMetaFactory().getStorageManager().queryMeta( TABLE_NAME,
      nonUniqueKeys[1], new Object[] { objectTypeId } );
  if ( ansArr == null) {
    return new CopyPasteHistDetail[0];
  } else {
    return ansArr;
  }
}



  /** Override this to create a snapshot of this table in memory. */
  public void init() {
  }
}
