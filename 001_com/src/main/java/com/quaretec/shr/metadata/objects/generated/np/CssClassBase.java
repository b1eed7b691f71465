/*
 * Wraps one css_class row, reading its ID and name by slot, and lazily loads a parent AppModule
 * from the app_module_id in slot 2. setup must run first because it creates the parentObjs slot
 * the getter caches into.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class CssClassBase extends BaseMetaObject {

  public String getID() { return (String) row[0]; }
  // ==== Field Getters ====

  public String getCssClassId() { return (String) row[0]; }

  public String getCssClassName() { return (String) row[1]; }



  // ==== Relationship Getters ====

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null app_module_id returns null without a lookup; NULL_PARENT in the cache also means no
    // parent.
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



  // ==== Lifecycle ====
  @Override
  public void setup( BaseFactory myFactory, Object[] row ) {
    super.setup( myFactory, row );
    parentObjs = new Object[1];
    childObjs = new Object[1];
  }
  public void init() {}

}
