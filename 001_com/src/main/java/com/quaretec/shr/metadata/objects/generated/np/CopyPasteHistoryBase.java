/*
 * Wraps one copy_paste_history row, reads its columns by fixed slot, and lazily loads links to the
 * parent object type and the child detail rows. setup must run before either relationship getter
 * because it creates the one-element parentObjs and childObjs arrays those getters use.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CopyPasteHistoryBase extends BaseMetaObject {

  public String getID() { return (String) row[0]; }
  // ==== Field Getters ====

  public String getCopyPasteHistoryId() { return (String) row[0]; }

  public Date getCpDateTime() { return (Date) row[3]; }

  public String getCpDesc() { return (String) row[6]; }

  public String getObjectId() { return (String) row[5]; }

  public String getSectionId() { return (String) row[4]; }

  public String getUserId() { return (String) row[2]; }



  // ==== Relationship Getters ====

  public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException {
    // A null object_type_id gives null without a lookup. Otherwise a cached parent, possibly
    // behind a WeakReference, is reused, and NULL_PARENT gives null. A missing parent is loaded by
    // id and stored back.
    if ( row[1] == null )  { return null; }
    Object retValue = parentObjs[0];
    if ( retValue instanceof WeakReference )  retValue = ( (WeakReference) retValue ).get( );
    if ( retValue == BaseMetaObject.NULL_PARENT ) return null;
    if ( retValue == null ) {
      retValue = getMetaFactory().getObjectTypeFactory().getById( (String) row[1] );
      parentObjs[0] = wrapIfNeeded( retValue );
    }
    return (ObjectType) retValue;
  }


  public synchronized CopyPasteHistDetail[] getCopyPasteHistDetailByCopyPasteHistoryId( ) throws MetaLoadRuntimeException {
  Object retValue = childObjs[0];
  if (retValue instanceof WeakReference) { retValue = ((WeakReference) retValue ).get(); }
  if (retValue == null) {
  // Loads the details whose copy_paste_history_id equals this row's ID.
  retValue = getMetaFactory().getCopyPasteHistDetailFactory().getByCopyPasteHistoryId( getID() );
  if ( retValue == null ) {
    retValue = getMetaFactory().getCopyPasteHistDetailFactory().allocateEmptyArray( 0 );
    childObjs[0] = wrapIfNeeded( retValue );
  }
  }
  return (CopyPasteHistDetail[]) retValue;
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
