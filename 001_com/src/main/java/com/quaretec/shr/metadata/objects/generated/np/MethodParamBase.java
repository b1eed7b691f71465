/*
 * Wraps one method_param row and resolves its links on demand. Three parent getters turn key cells
 * 2, 3 and 1 into ActualTypeLookup, AppModule and DataField objects, cached in parentObjs slots 0,
 * 1 and 2. Two child getters fetch the ExtOpDirectMappedParam and ExternalClassDataMember rows for
 * this id, using childObjs slots 0 and 1. All getters are synchronized, so a slot is checked and
 * filled under the object's own lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MethodParamBase extends BaseMetaObject {
  /**
   * Cell 0 is both the id and the value the child lookups query by.
   */
  public String getID( ) { 
    return (String)row[0] ;
  }
  public String getMethodParamId( ) { 
    return (String)row[0] ;
  }
  public void setup( BaseFactory myFactory, Object[] theRow ) {
    super.setup( myFactory, theRow );
    // The array sizes must cover every slot used below: parent slots 0 to 2 and child slots 0 and
    // 1, matching the slot constants in MethodParamFactoryBase.
    this.parentObjs= new Object[3];
    this.childObjs= new Object[2];
  }
  public synchronized ActualTypeLookup getActualType () throws MetaLoadRuntimeException {
	  // A null key cell means no parent, so null is returned before the cache is touched.
	  if( row[2]== null ) {
		  return null ;
	  }
	  Object retValue= this.parentObjs[0];
	  if( retValue instanceof WeakReference ) {
		retValue= ((WeakReference)retValue).get();
	  }
	  // NULL_PARENT in the slot is returned as null without a query.
	  if( retValue== NULL_PARENT ) {
		return null;
	  }
	  // Reached when the slot is empty or its weak reference was cleared. The parent is loaded by
	  // the id in cell 2 and stored back through wrapIfNeeded.
	  if ( retValue== null ) {
		retValue= this.getMetaFactory( )
                              .getActualTypeLookupFactory( )
                              .getById( (String)this.row[2] );  
	    this.parentObjs[0] = wrapIfNeeded( retValue );
	  }
	  return ( ActualTypeLookup)retValue;
  }
  public synchronized AppModule getAppModule () throws MetaLoadRuntimeException {
	  if( row[3]== null ) {
		  return null ;
	  }
	  Object retValue= this.parentObjs[1];
	  if( retValue instanceof WeakReference ) {
		retValue= ((WeakReference)retValue).get();
	  }
	  if( retValue== NULL_PARENT ) {
		return null;
	  }
	  if ( retValue== null ) {
		retValue= this.getMetaFactory( )
                              .getAppModuleFactory( )
                              .getById( (String)this.row[3] );  
	    this.parentObjs[1] = wrapIfNeeded( retValue );
	  }
	  return ( AppModule)retValue;
  }
  public synchronized DataField getDataField () throws MetaLoadRuntimeException {
	  // The cell and slot differ for this parent: data_field_id is cell 1 but is cached in slot 2.
	  if( row[1]== null ) {
		  return null ;
	  }
	  Object retValue= this.parentObjs[2];
	  if( retValue instanceof WeakReference ) {
		retValue= ((WeakReference)retValue).get();
	  }
	  if( retValue== NULL_PARENT ) {
		return null;
	  }
	  if ( retValue== null ) {
		retValue= this.getMetaFactory( )
                              .getDataFieldFactory( )
                              .getById( (String)this.row[1] );  
	    this.parentObjs[2] = wrapIfNeeded( retValue );
	  }
	  return ( DataField)retValue;
  }
  public synchronized ExternalClassDataMember[] getExternalClassDataMemberByMethodParamId() 
			 throws  MetaLoadRuntimeException {
    Object retValue= this.childObjs[1];
    if( retValue instanceof WeakReference ) {
      retValue= ((WeakReference)retValue).get();
    }
    if( retValue== null ) {
      retValue= this.getMetaFactory( )
                    .getExternalClassDataMemberFactory( )
                    .getByMethodParamId( this.getID( ) );
      // Only when the factory answers null is a zero-length array made and stored in slot 1, so
      // later calls can reuse it without querying.
      if( retValue== null ) {
        retValue= this.getMetaFactory( )
                      .getExternalClassDataMemberFactory( )
                      .allocateEmptyArray( 0 );
        this.childObjs[1]= wrapIfNeeded( retValue );
      }
    }
    return (ExternalClassDataMember[])retValue;
  }
  public synchronized ExtOpDirectMappedParam[] getExtOpDirectMappedParamByMethodParamId() 
			 throws  MetaLoadRuntimeException {
    Object retValue= this.childObjs[0];
    if( retValue instanceof WeakReference ) {
      retValue= ((WeakReference)retValue).get();
    }
    if( retValue== null ) {
      retValue= this.getMetaFactory( )
                    .getExtOpDirectMappedParamFactory( )
                    .getByMethodParamId( this.getID( ) );
      if( retValue== null ) {
        retValue= this.getMetaFactory( )
                      .getExtOpDirectMappedParamFactory( )
                      .allocateEmptyArray( 0 );
        this.childObjs[0]= wrapIfNeeded( retValue );
      }
    }
    return (ExtOpDirectMappedParam[])retValue;
  }
  public void init( ) {
 
  }
}
