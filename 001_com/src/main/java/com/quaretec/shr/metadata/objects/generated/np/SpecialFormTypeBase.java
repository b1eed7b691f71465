/*
 * Wraps one special form type row by fixed column positions: 0 is the id, 1 the name and 2 the app
 * module foreign key. getAppModule resolves its parent and caches it in one parentObjs slot. Three
 * synchronized child getters fetch the form slot, navigation and UI handler records that refer to
 * this id, each through its own childObjs slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class SpecialFormTypeBase  extends BaseMetaObject {
    public String getID() { return (String)row[0]; }

    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup (myFactory, values);
        parentObjs = new Object[1];
        // The three child slots are 0 for form slot defs, 1 for navigation defs and 2 for UI
        // handlers.
        childObjs = new Object[3]; 
    }

    public SpecialFormTypeBase() {
        super();      
    }
    public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // Column 2 is the app module id; a null there means no parent and no query.
  if (row[2] == null) return null;
  Object retValue = parentObjs[0];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == NULL_PARENT) return null;
  if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
      parentObjs[0] = wrapIfNeeded(retValue);
  }
  return (AppModule) retValue;
}

public synchronized FormSlotDef[] getFormSlotDefBySpecialFormTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  Object retValue = childObjs[0];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  // A null slot means not yet loaded or a cleared reference, so the children are fetched by this
  // object's id.
  if (retValue == null) {
      retValue = getMetaFactory().getFormSlotDefFactory().getBySpecialFormTypeId(getID());
      // A null query result is replaced by a zero-length array, which is cached, so the caller
      // gets an empty array rather than null.
      if (retValue == null) {
          retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
          childObjs[0] = wrapIfNeeded(retValue);
      }
  }
  return(FormSlotDef[]) retValue;
}

public synchronized NavigationDef[] getNavigationDefBySpecialFormTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  Object retValue = childObjs[1];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == null) {
      retValue = getMetaFactory().getNavigationDefFactory().getBySpecialFormTypeId(getID());
      if (retValue == null) {
          retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
          childObjs[1] = wrapIfNeeded(retValue);
      }
  }
  return(NavigationDef[]) retValue;
}

public String getSpecialFormTypeId() {  return (String)row[0];}
public String getSpecialFormTypeName() {  return (String)row[1];}

public synchronized UiHandler[] getUiHandlerBySpecialFormTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  Object retValue = childObjs[2];
  if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
  if (retValue == null) {
      retValue = getMetaFactory().getUiHandlerFactory().getBySpecialFormTypeId(getID());
      if (retValue == null) {
          retValue = getMetaFactory().getUiHandlerFactory().allocateEmptyArray(0);
          childObjs[2] = wrapIfNeeded(retValue);
      }
  }
  return(UiHandler[]) retValue;
}

public void init() {}

}
