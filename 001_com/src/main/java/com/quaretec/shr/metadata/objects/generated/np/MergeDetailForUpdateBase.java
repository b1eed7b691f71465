/*
 * Wraps one merge_detail_for_update row, exposing its seven columns by fixed index. It also gives
 * a lazily loaded link to the owning MergeDetail through column 1. setup passes the row to
 * BaseMetaObject and creates the parent and child caches that getMergeDetail uses.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class MergeDetailForUpdateBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject
{
  public java.lang.String getID()
  {
    return (java.lang.String) row[0];
  }



  public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);

    parentObjs = new Object[1];


    childObjs = new Object[5];

  }
  public java.lang.String getAppModuleId()
  {
    return (java.lang.String) row[6];
  }
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MergeDetail getMergeDetail()
      throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
  {
    // A null merge detail id means there is no parent, so nothing is looked up.
    if (row[1] == null)
      return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof java.lang.ref.WeakReference)
      retValue = ((java.lang.ref.WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      // Fetches the parent by the id in column 1 and caches it in slot 0 through wrapIfNeeded. A
      // NULL_PARENT marker in that slot returns null early, above.
      retValue = getMetaFactory().getMergeDetailFactory().getById((java.lang.String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MergeDetail) retValue;
  }
  public java.lang.String getMergeDetailForUpdateId()
  {
    return (java.lang.String) row[0];
  }
  public java.lang.String getNewValue()
  {
    return (java.lang.String) row[5];
  }
  public java.lang.String getOldValue()
  {
    return (java.lang.String) row[4];
  }
  public java.lang.String getUpdatedBy()
  {
    return (java.lang.String) row[3];
  }
  public java.lang.String getUpdatedColumnName()
  {
    return (java.lang.String) row[2];
  }

  public void init()
  {
  }

}
