package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// Meta Object Base

public class DblFunctionArgBase extends BaseMetaObject {
  /**
  * Returns the primary ID for this table.
  */
  public String getID() {
    return (String) row[0];
  }

  /**
  * sets the absolute minimal stuff we need to se
  */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Three parent slots: 0 is the app module, 1 the property value type and 2 the DBL function,
    // matching the factory's *_OBJ constants. The single child slot holds argument instances.
    parentObjs = new Object[3];
    childObjs = new Object[1];
  }

  /**
  * get or load a new field. Get the application module of this function argument.
  */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null app_module_id column (row[5]) means there is no parent, so the factory is never
    // queried.
    if (row[5] == null) {
      return null;
    }
    Object retValue = parentObjs[0];
    // The slot may hold a WeakReference. A cleared reference reads as null and causes a fresh
    // lookup below.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) {
      // we already checked, was null
      return null;
    }
    if (retValue == null) {
      // get and put in wrapped form
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);
      // Cache the loaded module in slot 0 so later calls skip the factory.
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  public synchronized DblFunction getDblFunction() throws MetaLoadRuntimeException {
    if (row[1] == null) {
      return null;
    }
    // This parent uses slot 2 but row column 1, because parent slots and row columns are numbered
    // independently.
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) {
      // we already checked, was null
      return null;
    }
    if (retValue == null) {
      // get and put in wrapped form
      retValue = getMetaFactory().getDblFunctionFactory().getById((String) row[1]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (DblFunction) retValue;
  }

  /**
  * id of this DBL function argument
  */
  public String getDblFunctionArgId() {
    return (String)row[0];
  }

  public synchronized DblFunctionArgInst[] getDblFunctionArgInstByDblFunctionArgId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getDblFunctionArgInstFactory().getByDblFunctionArgId(getID());
      // No children yields an empty array rather than null.
      if (retValue == null) {
        // no children
        retValue = getMetaFactory().getDblFunctionArgInstFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (DblFunctionArgInst[]) retValue;
  }

  /**
  * the order of the function arguments
  */
  public Integer getDblFunctionArgListorder() {
    // Returns an Integer, not an int, so it is null when the column is null.
    return (Integer)row[3];
  }

  /**
  * name of the function argument
  */
  public String getDblFunctionArgName() {
    return (String)row[2];
  }

  /**
  * get or load a new field. 
  */
  public synchronized PropertyValueType getPropertyValueType() throws MetaLoadRuntimeException {
    if (row[4] == null) {
      return null;
    }
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) {
      // we already checked, was null
      return null;
    }
    if (retValue == null) {
      // get and put in wrapped form
      retValue = getMetaFactory().getPropertyValueTypeFactory().getById((String) row[4]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (PropertyValueType) retValue;
  }

  /**
  * Custom initialization hook; does nothing here.
  */
  public void init() {
  }

}
