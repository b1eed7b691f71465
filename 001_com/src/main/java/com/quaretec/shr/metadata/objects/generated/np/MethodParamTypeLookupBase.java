/*
 * Wraps one method_param_type lookup row whose cell 0 is both its id and its type value.
 * getAppModule resolves the key in cell 1 and caches it in parentObjs slot 0.
 * getExternalOperationParamByMethodParamType fetches the ExternalOperationParam rows for this id
 * through childObjs slot 0. Both getters are synchronized on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MethodParamTypeLookupBase extends BaseMetaObject {
  public String getID( ) { 
    return (String)row[0] ;
  }
  public String getMethodParamType( ) { 
    return (String)row[0] ;
  }
  public void setup( BaseFactory myFactory, Object[] theRow ) {
    super.setup( myFactory, theRow );
    this.parentObjs= new Object[1];
    this.childObjs= new Object[1];
  }
  public synchronized AppModule getAppModule () throws MetaLoadRuntimeException {
	  // A null key means no parent, and the cache is not consulted.
	  if( row[1]== null ) {
		  return null ;
	  }
	  Object retValue= this.parentObjs[0];
	  if( retValue instanceof WeakReference ) {
		retValue= ((WeakReference)retValue).get();
	  }
	  if( retValue== NULL_PARENT ) {
		return null;
	  }
	  if ( retValue== null ) {
		retValue= this.getMetaFactory( )
                              .getAppModuleFactory( )
                              .getById( (String)this.row[1] );  
	    this.parentObjs[0] = wrapIfNeeded( retValue );
	  }
	  return ( AppModule)retValue;
  }
  public synchronized ExternalOperationParam[] getExternalOperationParamByMethodParamType() 
			 throws  MetaLoadRuntimeException {
    Object retValue= this.childObjs[0];
    if( retValue instanceof WeakReference ) {
      retValue= ((WeakReference)retValue).get();
    }
    // Reached when the slot is empty or its weak reference was cleared; the rows are queried with
    // getByMethodParamType and this object's id. A null answer is replaced by a zero-length array
    // that is cached in slot 0.
    if( retValue== null ) {
      retValue= this.getMetaFactory( )
                    .getExternalOperationParamFactory( )
                    .getByMethodParamType( this.getID( ) );
      if( retValue== null ) {
        retValue= this.getMetaFactory( )
                      .getExternalOperationParamFactory( )
                      .allocateEmptyArray( 0 );
        this.childObjs[0]= wrapIfNeeded( retValue );
      }
    }
    return (ExternalOperationParam[])retValue;
  }
  public void init( ) {
 
  }
}
