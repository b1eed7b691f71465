/*
 * Describes the merge_operation_lookup table to the lazy metadata loader and runs its keyed
 * queries. Static maps record each column's position in a row, which cell feeds the single
 * app_module parent link, and which childObjs slot the merge_detail list uses. The instance
 * methods hand those maps and key arrays to BaseFactory. They send lookups through the
 * MetaFactory's storage manager and cast the answers to MergeOperationLookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MergeOperationLookupFactoryBase extends BaseFactory {
  public String getTableName() {
    return this.TABLE_NAME;
  }
  public Map getColNameToIndex( ) {
    return this.colNameToIndex;
  }
  public Map getChildNameToIndex( ) {
    return this.childNameToIndex;
  }
  public Map getParentNameToIndex( ) {
    return this.parentNameToIndex;
  }
  public String[] getPK( ) {
    return this.PRIMARY_KEY;
  }
  public String[] getAK( int akID ) {
    return this.aks[ akID ];
  }
  public String[][ ] getAKs( ) {
    return this.aks;
  }
  public String[] getNonUniqueKey( int nukID ) {
    return this.nonUniqueKeys[ nukID ];
  }
  public String[][ ] getNonUniqueKeys( ) {
    return this.nonUniqueKeys;
  }
  public String getSortColumn( ) {
    return this.SORT_COLUMN;
  }
  /**
   * Column name to row cell, shared by every instance because it is static. It is filled in the
   * static block below, which runs after this initializer because it appears later in the class.
   */
  protected static Map colNameToIndex= new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public final static String TABLE_NAME = "merge_operation_lookup";
  public final static int MERGE_OP_LOOKUP_TYPE = 0;
  public final static int APP_MODULE_ID = 1;
  /**
   * APP_MODULE_OBJ is the parentObjs slot for the AppModule. MERGE_DETAIL_BY_MERGE_OP_LOOKUP_TYPE
   * is the childObjs slot for merge_detail rows.
   */
  public final static int APP_MODULE_OBJ = 0;
  public final static int MERGE_DETAIL_BY_MERGE_OP_LOOKUP_TYPE = 0;
  public final static String[] PRIMARY_KEY ;
  public final static String[][] aks ;
  public final static String[][] nonUniqueKeys ;
  
  public final static String SORT_COLUMN = null ;

  static {
    colNameToIndex.put( "merge_op_lookup_type", new Integer( 0 ) );
    colNameToIndex.put( "app_module_id", new Integer( 1 ) );
    
    parentNameToIndex = new HashMap();
    // Parent entries are {parentObjs slot, row cell holding the key, parent table}. Here slot 0
    // caches the app_module found from cell 1.
    parentNameToIndex.put( "app_module_id", 
     new Object[] { new Integer(0), new Integer( 1), "app_module"} );
     
  childNameToIndex = new HashMap();
  childNameToIndex.put( "merge_detail_by_merge_op_lookup_type", 
                        new Integer( 0 ) );
                      
    PRIMARY_KEY = new String[]{

      "merge_op_lookup_type", 
};

    // No alternate keys are declared, so any akID passed to getAK or getByAK is out of range and
    // throws ArrayIndexOutOfBoundsException.
    aks= new String[][]{

};

    // getByAppModuleId reads entry 0, so putting another key ahead of this one would change which
    // column it queries.
    nonUniqueKeys= new String[][]{

      { "app_module_id" }, 
};
  }

  public MergeOperationLookupFactoryBase( MetaFactory metaFactory) {
    super( metaFactory);
  }
  public boolean useWeakRefs( ) {
     return true;
  }
  public MergeOperationLookup getById( String merge_op_lookup_type )  {
    return (MergeOperationLookup)((this.getMetaFactory( ))
                               .getStorageManager( ))
                               .queryMeta( "merge_operation_lookup",
                                           PRIMARY_KEY,
                                           new Object[]{
                                             merge_op_lookup_type });
  }
  public MergeOperationLookup getByAK( int akID, Object[] psValues ) {
    return (MergeOperationLookup)this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "merge_operation_lookup",
                               this.aks[akID], psValues );
  }
  public BaseMetaObject allocateEmpty( ) {
    return new MergeOperationLookup( );
  }
  public BaseMetaObject[] allocateEmptyArray( int size ) {
    return new MergeOperationLookup[size];
  }
  public MergeOperationLookup[] getAll( ) {
    return (MergeOperationLookup[])this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "merge_operation_lookup", null, null );
  }
  public void init( ) {
 
  }
  /**
   * A null answer from queryMeta becomes a zero-length array, so callers can loop over the result
   * without a null check.
   */
  public MergeOperationLookup[] getByAppModuleId( String app_module_id )
	          throws MetaLoadRuntimeException {
    Object[] results
	      = (MergeOperationLookup[]) this.getMetaFactory( ).getStorageManager( )
	               .queryMeta( "merge_operation_lookup",
                                   this.nonUniqueKeys[0],
                                   new Object[] { app_module_id } ) ;
    if( results == null ) {
	return new MergeOperationLookup[0];
    }                                
    else {
      return ( MergeOperationLookup[] ) results;
    }
  }
  /**
   * Overwrites cells 1 and 0 in place with DBConvert.getGUIDasString of their current values. Each
   * cell is handled on its own, so their order does not matter.
   */
  public void convert( Object[] row ) {
	row[ 1 ]= DBConvert.getGUIDasString( row[ 1 ] );
	row[ 0 ]= DBConvert.getGUIDasString( row[ 0 ] );
  }
}
