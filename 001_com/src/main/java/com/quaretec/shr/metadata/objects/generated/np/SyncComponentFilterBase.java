package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * One row of sync_component_filter, linking one sync component to one sync filter. Both parents
 * are loaded lazily and cached.
 */
public class SyncComponentFilterBase extends BaseMetaObject
{

  /**
   * getID and getSyncComponentFilterId both read row[0], the primary key column.
   */
  public String getID()
  {
    return (String) row[0];
  }

  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // Slot 0 holds the sync component and slot 1 the sync filter, matching SYNC_COMPONENT_OBJ and
    // SYNC_FILTER_OBJ in the factory.
    parentObjs = new Object[2];
    childObjs = new Object[3];
  }



  public void init()
  {
  }


  public String getAppModuleId()
  {
    return (String) row[3];
  }  
  
  /**
   * Synchronized because the cache slot is read, possibly reloaded and rewritten as one step. A
   * null foreign key returns null without a query.
   */
  public synchronized SyncComponent getSyncComponent() throws MetaLoadRuntimeException
  {    
    //transient parent fields make use of the generic NULL_PARENT marker -
    if( row[1] == null ) return null;      
    
    Object retValue = parentObjs[0];
    //if stored type is WeakReference, decode - as they may be cleared at anytime sync must be used
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    
    // The slot was either never loaded or reclaimed by the collector, so the parent is reloaded by
    // id and cached again.
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncComponentFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);  //allow cleanup if needed      
    }
      
    return (SyncComponent) retValue;      
  }

  public String getSyncComponentFilterId()
  {
    return (String) row[0];
  }  
  
  public synchronized SyncFilter getSyncFilter() throws MetaLoadRuntimeException
  {    
    //transient parent fields make use of the generic NULL_PARENT marker -
    if( row[2] == null ) return null;      
    
    Object retValue = parentObjs[1];
    //if stored type is WeakReference, decode - as they may be cleared at anytime sync must be used
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    
    if (retValue == null) 
    {
      retValue = this.getMetaFactory().getSyncFilterFactory().getById((String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);  //allow cleanup if needed      
    }
      
    return (SyncFilter) retValue;      
  }


}
