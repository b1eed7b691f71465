/*
 * Wraps one css_style row, reading its ID and name, lazily loading a parent AppModule from slot 2,
 * and loading the PropertyValue rows whose object_id equals this style's ID. setup must run before
 * either relationship getter because it creates the one-element parentObjs and childObjs arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class CssStyleBase extends BaseMetaObject {

  public String getID() { return (String) row[0]; }
  // ==== Field Getters ====

  public String getCssStyleId() { return (String) row[0]; }

  public String getCssStyleName() { return (String) row[1]; }



  // ==== Relationship Getters ====

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null app_module_id or a NULL_PARENT marker gives null. Otherwise the cached AppModule is
    // reused, or it is loaded by id and stored.
    if ( row[2] == null )  { return null; }
    Object retValue = parentObjs[0];
    if ( retValue instanceof WeakReference )  retValue = ( (WeakReference) retValue ).get( );
    if ( retValue == BaseMetaObject.NULL_PARENT ) return null;
    if ( retValue == null ) {
      retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[2] );
      parentObjs[0] = wrapIfNeeded( retValue );
    }
    return (AppModule) retValue;
  }


  public synchronized PropertyValue[] getPropertyValueByObjectId( ) throws MetaLoadRuntimeException {
  Object retValue = childObjs[0];
  if (retValue instanceof WeakReference) { retValue = ((WeakReference) retValue ).get(); }
  if (retValue == null) {
  // If the factory answers null, a zero-length PropertyValue array is allocated, stored in child
  // slot 0 and returned instead.
  retValue = getMetaFactory().getPropertyValueFactory().getByObjectId( getID() );
  if ( retValue == null ) {
    retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray( 0 );
    childObjs[0] = wrapIfNeeded( retValue );
  }
  }
  return (PropertyValue[]) retValue;
}


  // ==== Lifecycle ====
  @Override
  public void setup( BaseFactory myFactory, Object[] row ) {
    super.setup( myFactory, row );
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }
  public void init() {}

}
