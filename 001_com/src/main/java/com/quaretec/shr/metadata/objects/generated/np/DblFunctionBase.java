/*
 * Wraps one row of the dbl_function table as a metadata object. Plain getters cast fixed slots of
 * the row array, using the column indexes declared in DblFunctionFactoryBase. Parents (app module,
 * property value type) and children (function args, function instances) are resolved lazily
 * through the MetaFactory and held in the parentObjs and childObjs slots that setup allocates, so
 * setup must run before any relation getter. The relation getters are synchronized because they
 * read and write those shared slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblFunctionBase extends BaseMetaObject {

  public String getID() {
    return (String) row[0];
  }

  /**
   * Two parent slots and two child slots, one per relation getter; adding a relation without
   * growing these arrays makes its getter index past the end.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }

  /**
   * A null foreign key in row[5] gives null with no lookup. Otherwise a stored WeakReference is
   * dereferenced; if it was cleared or nothing was stored yet, the module is fetched by id and the
   * slot refilled. A NULL_PARENT marker in the slot also yields null.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[5] == null) {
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
        retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);
        parentObjs[0] = wrapIfNeeded(retValue);
      }
      return (AppModule) retValue;
    }
  }

  /**
   * Loads the arguments whose dbl_function_id equals this row's id. If the factory yields null, a
   * zero-length array is built and stored in childObjs[0], so callers get an empty array instead
   * of null.
   */
  public synchronized DblFunctionArg[] getDblFunctionArgByDblFunctionId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getDblFunctionArgFactory().getByDblFunctionId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getDblFunctionArgFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (DblFunctionArg[]) retValue;
  }

  /**
   * Same value as getID: both read primary key column 0.
   */
  public String getDblFunctionId() {
    return (String) row[0];
  }

  /**
   * Same pattern as the argument lookup, using child slot 1 and the instance factory.
   */
  public synchronized DblFunctionInstance[] getDblFunctionInstanceByDblFunctionId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getDblFunctionInstanceFactory().getByDblFunctionId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getDblFunctionInstanceFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (DblFunctionInstance[]) retValue;
  }

  public String getDblFunctionJavaClass() {
    return (String) row[2];
  }

  public String getDblFunctionName() {
    return (String) row[1];
  }

  public Boolean getIsInfixOperatorFlag() {
    return (Boolean) row[4];
  }

  public Integer getListorder() {
    return (Integer) row[6];
  }

  /**
   * Same lazy parent pattern as getAppModule, with the foreign key in row[3] and the result held
   * in parentObjs[1].
   */
  public synchronized PropertyValueType getPropertyValueType() throws MetaLoadRuntimeException {
    if (row[3] == null) {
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
        retValue = getMetaFactory().getPropertyValueTypeFactory().getById((String) row[3]);
        parentObjs[1] = wrapIfNeeded(retValue);
      }
      return (PropertyValueType) retValue;
    }
  }

  public String getSubType() {
    return (String) row[7];
  }

  public void init() {
  }


}
