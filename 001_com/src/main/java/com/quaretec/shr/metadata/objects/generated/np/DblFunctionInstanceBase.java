/*
 * Wraps one dbl_function_instance row: its id, plus lazy links to three parents (app module,
 * expression, function) and to its function argument instances. Each parent getter reads the
 * foreign key from the row and returns null when it is null. Otherwise it resolves the parent
 * through the MetaFactory into the parentObjs slot that setup sized. The getters are synchronized
 * because those slots are shared mutable state.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblFunctionInstanceBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * Three parent slots (app module 0, expression 1, function 2) and one child slot, matching
   * parentNameToIndex and childNameToIndex in the factory base.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[3];
    childObjs = new Object[1];
  }

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[3] == null) {
      return null;
    } else {
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }

      if (retValue == null) {
        retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
        parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
    }
  }

  public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException {
    if (row[1] == null) {
      return null;
    } else {
      Object retValue = parentObjs[1];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }

      if (retValue == null) {
        retValue = getMetaFactory().getDblExpressionFactory().getById((String) row[1]);
        parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (DblExpression) retValue;
    }
  }

  /**
   * The foreign key in row[2] leads back to the defining DblFunction. A cleared WeakReference or
   * an empty slot 2 triggers a fresh getById, and the result is stored back.
   */
  public synchronized DblFunction getDblFunction() throws MetaLoadRuntimeException {
    if (row[2] == null) {
      return null;
    } else {
      Object retValue = parentObjs[2];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference) retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }

      if (retValue == null) {
        retValue = getMetaFactory().getDblFunctionFactory().getById((String) row[2]);
        parentObjs[2] = wrapIfNeeded(retValue);
      }
      return (DblFunction) retValue;
    }
  }

  /**
   * Child lookup by this instance's id. A null factory result is replaced by an empty array, which
   * is stored in childObjs[0] for later calls.
   */
  public synchronized DblFunctionArgInst[] getDblFunctionArgInstByDblFunctionInstanceId()
    throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getDblFunctionArgInstFactory().getByDblFunctionInstanceId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getDblFunctionArgInstFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (DblFunctionArgInst[]) retValue;
  }

  public String getDblFunctionInstanceId() {
    return (String) row[0];
  }


  public void init() {
  }


}
