package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// Meta Object Base

public class DblFunctionArgInstBase extends BaseMetaObject {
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
    // Four parent slots: 0 is the app module, 1 the expression, 2 the function instance and 3 the
    // function argument. One child slot is allocated even though the factory registers no child
    // relations.
    parentObjs = new Object[4];
    childObjs = new Object[1];
  }

  /**
  * get or load a new field. Get the application module of this function argument instance.
  */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // Here app_module_id is row column 4, not column 5 as in DblFunctionArgBase.
    if (row[4] == null) {
      return null;
    }
    Object retValue = parentObjs[0];
    // A cleared weak reference reads as null and causes a fresh lookup.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) {
      // we already checked, was null
      return null;
    }
    if (retValue == null) {
      // get and put in wrapped form
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
  * get or load the DBL expression referenced by this function argument instance
  */
  public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException {
    // A null dbl_expression_id column returns null without querying the factory.
    if (row[3] == null) {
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
      retValue = getMetaFactory().getDblExpressionFactory().getById((String) row[3]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (DblExpression) retValue;
  }

  public synchronized DblFunctionArg getDblFunctionArg() throws MetaLoadRuntimeException {
    if (row[2] == null) {
      return null;
    }
    // This parent uses slot 3 but row column 2, as listed in the factory's parentNameToIndex.
    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) {
      // we already checked, was null
      return null;
    }
    if (retValue == null) {
      // get and put in wrapped form
      retValue = getMetaFactory().getDblFunctionArgFactory().getById((String) row[2]);
      // Cache the argument in slot 3 so later calls skip the factory.
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (DblFunctionArg) retValue;
  }

  /**
  * id of this DBL function argument instance
  */
  public String getDblFunctionArgInstId() {
    return (String)row[0];
  }

  public synchronized DblFunctionInstance getDblFunctionInstance() throws MetaLoadRuntimeException {
    if (row[1] == null) {
      return null;
    }
    // The function instance is cached in slot 2 and read from column 1.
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
      retValue = getMetaFactory().getDblFunctionInstanceFactory().getById((String) row[1]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (DblFunctionInstance) retValue;
  }

  /**
  * Custom initialization hook; does nothing here.
  */
  public void init() {
  }

}
