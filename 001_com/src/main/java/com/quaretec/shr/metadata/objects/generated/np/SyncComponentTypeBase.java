package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * One row of sync_component_type, with two lazily loaded parents and two lazily loaded child
 * lists.
 */
public class SyncComponentTypeBase extends BaseMetaObject
{

  public String getID()
  {
    return (String) row[0];
  }

  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // Parent slot 0 holds the treatment type and slot 1 the error action type. Child slot 0 holds
    // the components and slot 1 the type filters.
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }



  public void init()
  {
  }


  /**
   * Row positions used by the plain getters: 1 is the description, 4 to 6 are class names, 7 and 8
   * are flags, 9 is the parent type id and 10 is the app module id.
   */
  public String getAppModuleId()
  {
    return (String) row[10];
  }  
  public String getConflictResolveClassName()
  {
    return (String) row[6];
  }  
  public Boolean getLogByDefaultFlag()
  {
    return (Boolean) row[8];
  }  
  public String getLoggingPluginClassName()
  {
    return (String) row[4];
  }  
  public String getParentSyncComponentTypeId()
  {
    return (String) row[9];
  }  
  public String getReplayPluginClassName()
  {
    return (String) row[5];
  }  
  
  /**
   * Synchronized because the child cache can be cleared at any time and is read and rewritten in
   * one step. Children are found by this row's own id.
   */
  public synchronized SyncComponent[] getSyncComponentBySyncComponentTypeId() throws MetaLoadRuntimeException
  {
    //cached children relationships may be stored as WeakReferences, so they may be cleared at anytime
    Object retValue = childObjs[0];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
       
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncComponentFactory().getBySyncComponentTypeId(getID());
      if (retValue == null) 
      {
        retValue = this.getMetaFactory().getSyncComponentFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);    
      }
    }
    
    return (SyncComponent[]) retValue;
  }

  public String getSyncComponentDesc()
  {
    return (String) row[1];
  }  
  
  public synchronized SyncComponentTypeFilter[] getSyncComponentTypeFilterBySyncComponentTypeId() throws MetaLoadRuntimeException
  {
    //cached children relationships may be stored as WeakReferences, so they may be cleared at anytime
    Object retValue = childObjs[1];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
       
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncComponentTypeFilterFactory().getBySyncComponentTypeId(getID());
      if (retValue == null) 
      {
        retValue = this.getMetaFactory().getSyncComponentTypeFilterFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);    
      }
    }
    
    return (SyncComponentTypeFilter[]) retValue;
  }

  public String getSyncComponentTypeId()
  {
    return (String) row[0];
  }  
  public Boolean getSyncedFlag()
  {
    return (Boolean) row[7];
  }  
  
  /**
   * Reads foreign key row[2] but caches in parentObjs[1]; the slot and column numbers differ, so
   * change them together.
   */
  public synchronized SyncErrorActionType getSyncErrorActionType() throws MetaLoadRuntimeException
  {    
    //transient parent fields make use of the generic NULL_PARENT marker -
    if( row[2] == null ) return null;      
    
    Object retValue = parentObjs[1];
    //if stored type is WeakReference, decode - as they may be cleared at anytime sync must be used
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncErrorActionTypeFactory().getById((String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);  //allow cleanup if needed      
    }
      
    return (SyncErrorActionType) retValue;      
  }

  /**
   * The foreign key is row[3] and the cache slot is 0. A null key returns null without a query,
   * and a cached NULL_PARENT also yields null.
   */
  public synchronized SyncTreatmentType getSyncTreatmentType() throws MetaLoadRuntimeException
  {    
    //transient parent fields make use of the generic NULL_PARENT marker -
    if( row[3] == null ) return null;      
    
    Object retValue = parentObjs[0];
    //if stored type is WeakReference, decode - as they may be cleared at anytime sync must be used
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncTreatmentTypeFactory().getById((String) row[3]);
      parentObjs[0] = wrapIfNeeded(retValue);  //allow cleanup if needed      
    }
      
    return (SyncTreatmentType) retValue;      
  }


}
