/*
 * Wraps one metadata_manager row. Cell 0 is the classname and also the id, cell 2 is the enabled
 * flag, and cell 1 is the app_module key that getAppModule resolves on first use and caches in
 * parentObjs slot 0.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MetadataManagerBase extends BaseMetaObject {
  public String getID( ) { 
    return (String)row[0] ;
  }
  public void setup( BaseFactory myFactory, Object[] theRow ) {
    super.setup( myFactory, theRow );
    this.parentObjs= new Object[1];
    this.childObjs= new Object[1];
  }
  public synchronized AppModule getAppModule () throws MetaLoadRuntimeException {
	  // A null key means there is no parent, so no lookup is made.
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
	  // An empty slot or a cleared weak reference both land here. The AppModule is fetched by the
	  // id in cell 1 and stored back through wrapIfNeeded.
	  if ( retValue== null ) {
		retValue= this.getMetaFactory( )
                              .getAppModuleFactory( )
                              .getById( (String)this.row[1] );  
	    this.parentObjs[0] = wrapIfNeeded( retValue );
	  }
	  return ( AppModule)retValue;
  }
  public String getClassname( ) { 
    return (String)row[0] ;
  }
  public Boolean getIsEnabled( ) { 
    return (Boolean)row[2] ;
  }
  public void init( ) {
 
  }
}
