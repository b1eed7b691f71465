/*
 * Describes the method_param table to the lazy metadata loader and runs its queries. The static
 * block builds the column map, three parent entries and two child entries, plus a one-column
 * primary key and three single-column non-unique keys. Keyed lookups hand the table name, the key
 * columns and the values to the MetaFactory's storage manager and cast the answers to MethodParam
 * or MethodParam[]. The slot constants here must agree with the indexes hard-coded in
 * MethodParamBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MethodParamFactoryBase extends BaseFactory {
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
   * Static and shared by all instances; filled by the static block, which runs after this
   * initializer.
   */
  protected static Map colNameToIndex= new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;
  public final static String TABLE_NAME = "method_param";
  /**
   * Row cells. The ids sit in cells 0 to 3 in this order, which convert and the MethodParamBase
   * getters both rely on.
   */
  public final static int METHOD_PARAM_ID = 0;
  public final static int DATA_FIELD_ID = 1;
  public final static int ACTUAL_TYPE = 2;
  public final static int APP_MODULE_ID = 3;
  /**
   * parentObjs slots, which follow a different order from the cells. For example, DATA_FIELD_ID is
   * cell 1 but DATA_FIELD_OBJ is slot 2.
   */
  public final static int ACTUAL_TYPE_OBJ = 0;
  public final static int APP_MODULE_OBJ = 1;
  public final static int DATA_FIELD_OBJ = 2;
  /**
   * childObjs slots used by the two child getters in MethodParamBase.
   */
  public final static int EXT_OP_DIRECT_MAPPED_PARAM_BY_METHOD_PARAM_ID = 0;
  public final static int EXTERNAL_CLASS_DATA_MEMBER_BY_METHOD_PARAM_ID = 1;
  public final static String[] PRIMARY_KEY ;
  public final static String[][] aks ;
  public final static String[][] nonUniqueKeys ;
  
  public final static String SORT_COLUMN = null ;

  static {
    colNameToIndex.put( "method_param_id", new Integer( 0 ) );
    colNameToIndex.put( "data_field_id", new Integer( 1 ) );
    colNameToIndex.put( "actual_type", new Integer( 2 ) );
    colNameToIndex.put( "app_module_id", new Integer( 3 ) );
    
    parentNameToIndex = new HashMap();
    // Entry format is {parentObjs slot, row cell, parent table}. actual_type is read from cell 2
    // and cached in slot 0, the same pair getActualType uses.
    parentNameToIndex.put( "actual_type", 
     new Object[] { new Integer(0), new Integer( 2), "actual_type_lookup"} );
    parentNameToIndex.put( "app_module_id", 
     new Object[] { new Integer(1), new Integer( 3), "app_module"} );
    parentNameToIndex.put( "data_field_id", 
     new Object[] { new Integer(2), new Integer( 1), "data_field"} );
     
  childNameToIndex = new HashMap();
  childNameToIndex.put( "ext_op_direct_mapped_param_by_method_param_id", 
                        new Integer( 0 ) );
  childNameToIndex.put( "external_class_data_member_by_method_param_id", 
                        new Integer( 1 ) );
                      
    PRIMARY_KEY = new String[]{

      "method_param_id", 
};

    // No alternate keys, so any akID makes getAK and getByAK throw ArrayIndexOutOfBoundsException.
    aks= new String[][]{

};

    // The order matters: getByActualType, getByAppModuleId and getByDataFieldId read entries 0, 1
    // and 2.
    nonUniqueKeys= new String[][]{

      { "actual_type" }, 
      { "app_module_id" }, 
      { "data_field_id" }, 
};
  }

  public MethodParamFactoryBase( MetaFactory metaFactory) {
    super( metaFactory);
  }
  public boolean useWeakRefs( ) {
     return true;
  }
  public MethodParam getById( String method_param_id )  {
    return (MethodParam)((this.getMetaFactory( ))
                               .getStorageManager( ))
                               .queryMeta( "method_param",
                                           PRIMARY_KEY,
                                           new Object[]{
                                             method_param_id });
  }
  public MethodParam getByAK( int akID, Object[] psValues ) {
    return (MethodParam)this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "method_param",
                               this.aks[akID], psValues );
  }
  public BaseMetaObject allocateEmpty( ) {
    return new MethodParam( );
  }
  public BaseMetaObject[] allocateEmptyArray( int size ) {
    return new MethodParam[size];
  }
  /**
   * The cast succeeds only if the storage manager returns an array whose runtime type is
   * MethodParam[], such as one from allocateEmptyArray; a plain Object[] would throw
   * ClassCastException.
   */
  public MethodParam[] getAll( ) {
    return (MethodParam[])this.getMetaFactory( ).getStorageManager( )
                   .queryMeta( "method_param", null, null );
  }
  public void init( ) {
 
  }
  public MethodParam[] getByActualType( String actual_type )
	          throws MetaLoadRuntimeException {
    Object[] results
	      = (MethodParam[]) this.getMetaFactory( ).getStorageManager( )
	               .queryMeta( "method_param",
                                   this.nonUniqueKeys[0],
                                   new Object[] { actual_type } ) ;
    // A null result becomes an empty MethodParam array, so callers can iterate without a null
    // check; the same holds for the two lookups below.
    if( results == null ) {
	return new MethodParam[0];
    }                                
    else {
      return ( MethodParam[] ) results;
    }
  }
  public MethodParam[] getByAppModuleId( String app_module_id )
	          throws MetaLoadRuntimeException {
    Object[] results
	      = (MethodParam[]) this.getMetaFactory( ).getStorageManager( )
	               .queryMeta( "method_param",
                                   this.nonUniqueKeys[1],
                                   new Object[] { app_module_id } ) ;
    if( results == null ) {
	return new MethodParam[0];
    }                                
    else {
      return ( MethodParam[] ) results;
    }
  }
  public MethodParam[] getByDataFieldId( String data_field_id )
	          throws MetaLoadRuntimeException {
    Object[] results
	      = (MethodParam[]) this.getMetaFactory( ).getStorageManager( )
	               .queryMeta( "method_param",
                                   this.nonUniqueKeys[2],
                                   new Object[] { data_field_id } ) ;
    if( results == null ) {
	return new MethodParam[0];
    }                                
    else {
      return ( MethodParam[] ) results;
    }
  }
  /**
   * All four id cells are rewritten in place with DBConvert.getGUIDasString. The conversions are
   * independent, so their order has no effect.
   */
  public void convert( Object[] row ) {
	row[ 2 ]= DBConvert.getGUIDasString( row[ 2 ] );
	row[ 3 ]= DBConvert.getGUIDasString( row[ 3 ] );
	row[ 1 ]= DBConvert.getGUIDasString( row[ 1 ] );
	row[ 0 ]= DBConvert.getGUIDasString( row[ 0 ] );
  }
}
