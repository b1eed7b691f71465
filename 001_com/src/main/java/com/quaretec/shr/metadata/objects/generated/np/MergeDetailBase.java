/*
 * Wraps one merge_detail row and gives typed access to its 18 columns by fixed index, plus lazy
 * navigation to related objects. setup hands the row to BaseMetaObject and sizes the link caches:
 * one parent slot for the merge operation lookup and five child slots whose indexes match the
 * factory's child constants. The link getters are synchronized and follow one pattern. Each reads
 * its cached slot, unwraps a WeakReference, and on a miss asks the matching factory on the
 * MetaFactory, keyed by this row's id. The plain getters only cast row entries, so they rely on
 * convert having already produced those types.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject
{
  /**
   * Returns the same value as getMergeDetailId; both read the primary key in column 0.
   */
  public java.lang.String getID()
  {
    return (java.lang.String) row[0];
  }



  public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);

    // Sized for the single parent link, MERGE_OP_LOOKUP_TYPE_OBJ in slot 0.
    parentObjs = new Object[1];


    // Five child slots, indexed by the MERGE_DETAIL_..._BY_... constants 0 through 4 in
    // MergeDetailFactoryBase.
    childObjs = new Object[5];

  }
  public java.lang.String getAppModuleId()
  {
    return (java.lang.String) row[16];
  }

  public java.lang.Boolean getCanAutoResolve()
  {
    return (java.lang.Boolean) row[1];
  }

  public java.lang.Integer getErrorCode()
  {
    return (java.lang.Integer) row[12];
  }

  public java.lang.String getErrorDescription()
  {
    return (java.lang.String) row[13];
  }

  public java.lang.Boolean getIsResolved()
  {
    return (java.lang.Boolean) row[2];
  }
  public synchronized MergeDetailForUpdate[] getMergeDetailForUpdateByMergeDetailId()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];
    // A slot may hold a WeakReference. If its target was collected, get() returns null and the
    // lookup below runs again.
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getMergeDetailForUpdateFactory().getByMergeDetailId(getID());
      // The query can come back null. An empty array is stored in its place so that a later call
      // finds a non-null value and skips the query.
      if (retValue == null)
      {
        retValue = getMetaFactory().getMergeDetailForUpdateFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }



      return (MergeDetailForUpdate[]) retValue;
  }
  public synchronized MergeDetailHier[] getMergeDetailHierByMergeDetailId()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    Object retValue = childObjs[1];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getMergeDetailHierFactory().getByMergeDetailId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getMergeDetailHierFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }



    return (MergeDetailHier[]) retValue;
  }
  public synchronized MergeDetailHier[] getMergeDetailHierByTopMergeDetailId()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    Object retValue = childObjs[2];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getMergeDetailHierFactory().getByTopMergeDetailId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getMergeDetailHierFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }



    return (MergeDetailHier[]) retValue;
  }
  public java.lang.String getMergeDetailId()
  {
    return (java.lang.String) row[0];
  }
  public synchronized MergeDetailRelationship[] getMergeDetailRelationshipByChildMergeDetailId()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    // Slot 4 is the child-id link and slot 3, in the next method, is the parent-id link. This
    // matches the factory constants even though the methods appear in the opposite order.
    Object retValue = childObjs[4];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getMergeDetailRelationshipFactory().getByChildMergeDetailId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getMergeDetailRelationshipFactory().allocateEmptyArray(0);
        childObjs[4] = wrapIfNeeded(retValue);
      }
    }



    return (MergeDetailRelationship[]) retValue;
  }
  public synchronized MergeDetailRelationship[] getMergeDetailRelationshipByParentMergeDetailId()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    Object retValue = childObjs[3];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getMergeDetailRelationshipFactory().getByParentMergeDetailId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getMergeDetailRelationshipFactory().allocateEmptyArray(0);
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }



    return (MergeDetailRelationship[]) retValue;
  }
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MergeOperationLookup getMergeOpLookupType()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    // With no foreign key in column 14 there is no parent, so no lookup is attempted.
    if (row[14] == null)
      return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    // A NULL_PARENT marker means the parent was already found absent, so this returns null without
    // querying.
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      // Looks the parent up by the GUID string in column 14. The result is stored through
      // wrapIfNeeded, which is why the reads above unwrap a WeakReference.
      retValue = getMetaFactory().getMergeOperationLookupFactory().getById((java.lang.String) row[14]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MergeOperationLookup) retValue;
  }
  public java.lang.String getObjectInstanceName()
  {
    return (java.lang.String) row[5];
  }
  public java.lang.String getObjectTypeId()
  {
    return (java.lang.String) row[4];
  }
  public java.lang.Boolean getPostProcessedFlag()
  {
    return (java.lang.Boolean) row[17];
  }
  public java.lang.String getPrimaryKeyColumnName()
  {
    return (java.lang.String) row[10];
  }
  public java.lang.String getPrimaryKeyValue()
  {
    return (java.lang.String) row[11];
  }
  public java.lang.Boolean getSelectedToResolve()
  {
    return (java.lang.Boolean) row[3];
  }
  public java.lang.String getTable1AppModuleId()
  {
    return (java.lang.String) row[8];
  }
  public java.lang.String getTable1Name()
  {
    return (java.lang.String) row[6];
  }
  public java.lang.String getTable2AppModuleId()
  {
    return (java.lang.String) row[9];
  }
  public java.lang.String getTable2Name()
  {
    return (java.lang.String) row[7];
  }
  public java.lang.String getUpdatedColumnName()
  {
    return (java.lang.String) row[15];
  }

  public void init()
  {
  }

}
