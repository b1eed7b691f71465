/*
 * Describes the metadata_manager table to the lazy metadata loader and runs its keyed queries.
 * Static maps give the cell of classname, app_module_id and is_enabled, and the one parent link to
 * app_module; no child links are registered. Lookups by primary key, alternate key, app_module_id
 * or for all rows go through the MetaFactory's storage manager, and the answers are cast to
 * MetadataManager. convert normalises a row's cells in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MetadataManagerFactoryBase extends BaseFactory {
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
   * Static, so every factory instance shares the same map; the static block below fills it.
   */
  protected static Map colNameToIndex= new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public final static String TABLE_NAME = "metadata_manager";
  /**
   * Row cells, matching colNameToIndex and the casts in the MetadataManagerBase getters.
   */
  public final static int CLASSNAME = 0;
  public final static int APP_MODULE_ID = 1;
  public final static int IS_ENABLED = 2;
  public final static int APP_MODULE_OBJ = 0;
  public final static String[] PRIMARY_KEY ;
  public final static String[][] aks ;
  public final static String[][] nonUniqueKeys ;
  
  public final static String SORT_COLUMN = null ;

  static {
    colNameToIndex.put( "classname", new Integer( 0 ) );
    colNameToIndex.put( "app_module_id", new Integer( 1 ) );
    colNameToIndex.put( "is_enabled", new Integer( 2 ) );
    
    parentNameToIndex = new HashMap();
    // Entry format is {parentObjs slot, row cell holding the key, parent table}: slot 0 is filled
    // from cell 1.
    parentNameToIndex.put( "app_module_id", 
     new Object[] { new Integer(0), new Integer( 1), "app_module"} );
     
  // Left empty: metadata_manager has no registered child relations.
  childNameToIndex = new HashMap();
                      
    PRIMARY_KEY = new String[]{

      "classname", 
};

    // Empty, so every akID given to getAK or getByAK throws ArrayIndexOutOfBoundsException.
    aks= new String[][]{

};

    // Entry 0 is the column getByAppModuleId queries; reordering would change that method's
    // filter.
    nonUniqueKeys= new String[][]{

      { "app_module_id" }, 
};
  }

  public MetadataManagerFactoryBase( MetaFactory metaFactory) {
    super( metaFactory);
  }
  public boolean useWeakRefs( ) {
     return true;
  }
  public MetadataManager getById( String classname )  {
    return (MetadataManager)((this.getMetaFactory( ))
                               .getStorageManager( ))
                               .queryMeta( "metadata_manager",
                                           PRIMARY_KEY,
                                           new Object[]{
                                             classname });
  }
  public MetadataManager getByAK( int akID, Object[] psValues ) {
    return (MetadataManager)this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "metadata_manager",
                               this.aks[akID], psValues );
  }
  public BaseMetaObject allocateEmpty( ) {
    return new MetadataManager( );
  }
  public BaseMetaObject[] allocateEmptyArray( int size ) {
    return new MetadataManager[size];
  }
  public MetadataManager[] getAll( ) {
    return (MetadataManager[])this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "metadata_manager", null, null );
  }
  public void init( ) {
 
  }
  /**
   * A null from queryMeta is turned into a zero-length array, so callers never receive null from
   * this method.
   */
  public MetadataManager[] getByAppModuleId( String app_module_id )
	          throws MetaLoadRuntimeException {
    Object[] results
	      = (MetadataManager[]) this.getMetaFactory( ).getStorageManager( )
	               .queryMeta( "metadata_manager",
                                   this.nonUniqueKeys[0],
                                   new Object[] { app_module_id } ) ;
    if( results == null ) {
	return new MetadataManager[0];
    }                                
    else {
      return ( MetadataManager[] ) results;
    }
  }
  /**
   * Cells 1 and 0 go through DBConvert.getGUIDasString and cell 2 through DBConvert.getBoolean.
   * getIsEnabled in MetadataManagerBase casts cell 2 to Boolean and fails if it holds another
   * type.
   */
  public void convert( Object[] row ) {
	row[ 1 ]= DBConvert.getGUIDasString( row[ 1 ] );
	row[ 0 ]= DBConvert.getGUIDasString( row[ 0 ] );
	row[ 2 ]= DBConvert.getBoolean(  row[ 2 ] );
  }
}
