/*
 * Wraps one converted workflow-task-type row and lazily resolves its six foreign-key columns into
 * parent objects, plus the tasks that refer to it. Parent cache slots do not follow column order:
 * row[1] uses slot 0, row[4] slot 1, row[2] slot 2, row[3] slot 3, row[7] slot 4 and row[5] slot
 * 5. setup must run first so that parentObjs has six slots and childObjs one. Each parent getter
 * returns null for a null key and honours the NULL_PARENT marker. Otherwise it loads through the
 * relevant factory only on a cache miss and stores the result via wrapIfNeeded.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;


public class WorkflowTaskTypeBase extends BaseMetaObject {



  public String getID() {
    return (String)row[0];
  }



  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Six slots, one per parent getter; any slot index above 5 would throw.
    parentObjs = new Object[6];
    childObjs = new Object[1];
  }



  public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[7] == null)
        return null;

    Object retValue = parentObjs[4];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)(row[7]));
      parentObjs[4] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }




  /**
   * getBioClass and getCondBioClass both load through the BioClass factory, but they read
   * different columns (5 and 4) and cache in different slots (5 and 1), so neither returns the
   * other's object.
   */
  public synchronized BioClass getBioClass() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[5] == null)
        return null;

    Object retValue = parentObjs[5];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String)(row[5]));
      parentObjs[5] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }
  public synchronized BioClass getCondBioClass() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[4] == null)
        return null;

    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String)(row[4]));
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }
  /**
   * The conditional reference key is in row[1] and is cached in slot 0.
   */
  public synchronized BioReference getCondBioReference() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[1] == null)
        return null;

    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioReferenceFactory().getById((String)(row[1]));
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (BioReference)retValue;
  }
  public synchronized DblExpression getCondDblExpression() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[2] == null)
        return null;

    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getDblExpressionFactory().getById((String)(row[2]));
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (DblExpression)retValue;
  }



  public synchronized Perspective getPerspective() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[3] == null)
        return null;

    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getPerspectiveFactory().getById((String)(row[3]));
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (Perspective)retValue;
  }
  /**
   * Tasks are looked up by their workflow task type id, using this row's id. A null result becomes
   * a stored zero-length Task array, so null is never returned.
   */
  public synchronized Task[] getTaskByWorkflowTaskTypeId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getTaskFactory().getByWorkflowTaskTypeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getTaskFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (Task [])retValue;
  }
  /**
   * Column 6 holds the name; column 7, after it, holds the app module key.
   */
  public String getTaskTypeName() {
    return (String)row[6];
  }



  /**
   * Same value as getID(); both read row[0].
   */
  public String getWorkflowTaskTypeId() {
    return (String)row[0];
  }


  public void init() {

  }

}
