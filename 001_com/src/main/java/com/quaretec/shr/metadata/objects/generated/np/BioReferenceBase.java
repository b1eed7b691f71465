/*
 * Wraps one bio_reference row held in the inherited row array and resolves related metadata
 * objects on demand through the MetaFactory's per-table factories. setup must run first, because
 * it allocates the parentObjs and childObjs caches: two parent slots (0 app module, 1 bio
 * reference type) and ten child slots, matching the index constants in BioReferenceFactoryBase.
 * Each getter is synchronized on the instance. It reads its slot, unwraps a WeakReference if one
 * is there, and queries a factory only when nothing usable is cached. Parent lookups key on a
 * foreign-key column (row[2] or row[3]); child lookups key on getID(), the row[0] primary key.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioReferenceBase extends BaseMetaObject
{
  //Direct Column Accessors
  public String getID() {return (String) row[0];}
  /**
   * Same value as getID(); both read the bio_reference_id column at index 0.
   */
  public String getBioReferenceId() {return (String) row[0];}
  public String getBioReferenceName() {return (String) row[1];}
  public void init()
  {
  }
  /**
   * Calling any getter before setup fails on null cache arrays, and the sizes 2 and 10 must cover
   * every slot index the getters below use.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[10];
  }
  /**
   * Returns the AcpBioAttrWire rows whose bio reference id equals getID(). When the factory
   * returns null, a zero-length typed array is stored in slot 0 and returned, so later calls skip
   * the query and callers never get null; a non-null factory result is returned directly.
   */
  public synchronized AcpBioAttrWire[] getAcpBioAttrWireByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];

    // A cleared WeakReference yields null here, which sends the method on to reload from the
    // factory.
    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getAcpBioAttrWireFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        // allocateEmptyArray(0) gives an array of the factory's own element type, so the cast on
        // return succeeds.
        retValue = getMetaFactory().getAcpBioAttrWireFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (AcpBioAttrWire[])retValue;
  }
  /**
   * Same caching scheme as above on child slot 1, keyed by the subworkflow bio reference id.
   */
  public synchronized Activity[] getActivityBySubworkflowBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[1];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getActivityFactory().getBySubworkflowBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (Activity[])retValue;
  }
  /**
   * Resolves the parent app module from foreign-key column 3 into parent slot 0.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {

    // A null foreign key returns null at once and leaves the cache untouched.
    if (row[3] == null)
    {
      return null;
    }
    Object retValue = parentObjs[0];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    // Finding the sentinel returns null without running a new query.
    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      // Whatever getById returns is cached through wrapIfNeeded and returned as is.
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
  /**
   * Child slot 2; an empty result is cached as a zero-length array, as in the methods above.
   */
  public synchronized BioCollectionReference[] getBioCollectionReferenceByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[2];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getBioCollectionReferenceFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getBioCollectionReferenceFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (BioCollectionReference[])retValue;
  }
  /**
   * Same scheme on child slot 3.
   */
  public synchronized BioReferencePath[] getBioReferencePathByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[3];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getBioReferencePathFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getBioReferencePathFactory().allocateEmptyArray(0);
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }
    return (BioReferencePath[])retValue;
  }
  /**
   * Parent lookup like getAppModule, but on column 2 (bio_reference_type) and parent slot 1, so
   * the column and slot numbers differ.
   */
  public synchronized BioReferenceType getBioReferenceType() throws MetaLoadRuntimeException
  {

    if (row[2] == null)
    {
      return null;
    }
    Object retValue = parentObjs[1];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioReferenceTypeFactory().getById((String)row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (BioReferenceType)retValue;
  }
  /**
   * Same child scheme on slot 4.
   */
  public synchronized DblAction[] getDblActionByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[4];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getDblActionFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getDblActionFactory().allocateEmptyArray(0);
        childObjs[4] = wrapIfNeeded(retValue);
      }
    }
    return (DblAction[])retValue;
  }
  /**
   * Same child scheme on slot 5.
   */
  public synchronized DblExpression[] getDblExpressionByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[5];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getDblExpressionFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);
        childObjs[5] = wrapIfNeeded(retValue);
      }
    }
    return (DblExpression[])retValue;
  }
  /**
   * Same child scheme on slot 6.
   */
  public synchronized FormSlotDef[] getFormSlotDefByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[6];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getFormSlotDefFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
        childObjs[6] = wrapIfNeeded(retValue);
      }
    }
    return (FormSlotDef[])retValue;
  }
  /**
   * Same child scheme on slot 7.
   */
  public synchronized Menu[] getMenuByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[7];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getMenuFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getMenuFactory().allocateEmptyArray(0);
        childObjs[7] = wrapIfNeeded(retValue);
      }
    }
    return (Menu[])retValue;
  }
  /**
   * Same child scheme on slot 8.
   */
  public synchronized NavigationDef[] getNavigationDefByBioReferenceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[8];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getNavigationDefFactory().getByBioReferenceId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
        childObjs[8] = wrapIfNeeded(retValue);
      }
    }
    return (NavigationDef[])retValue;
  }
  /**
   * Returns a single WorkflowTaskType, not an array, from child slot 9 using the parent-style
   * pattern: a NULL_PARENT entry yields null, and otherwise the factory result is cached through
   * wrapIfNeeded. It declares no MetaLoadRuntimeException and has no foreign-key null check,
   * because it keys on getID().
   */
  public synchronized WorkflowTaskType getWorkflowTaskTypeByCondBioReferenceId()
  {
    Object retValue = childObjs[9];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getWorkflowTaskTypeFactory().getByCondBioReferenceId(getID());
      childObjs[9] = wrapIfNeeded(retValue);
    }
    return (WorkflowTaskType)retValue;
  }
}
