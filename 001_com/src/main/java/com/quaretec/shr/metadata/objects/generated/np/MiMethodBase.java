/*
 * Wraps one mi_method row for lazy loading. Plain getters cast the row slot at the matching
 * MiMethodFactory column index. Relation getters resolve parent and child objects through the meta
 * factory when first asked. setup() must run first, because it allocates the parent and child slot
 * arrays that those getters index into. A slot may hold the object, a WeakReference that the
 * getters unwrap, or the NULL_PARENT marker, which means the parent is known to be missing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/*
 * Metadata Lazy-Loading class for table mi_method
 */

public class MiMethodBase extends BaseMetaObject 
{
    
  /**
   * Reads the same column as getMiMethodId; this primary key is what the child lookups pass to
   * their factories.
   */
  public String getID()
  {
    return (String)row[MiMethodFactory.MI_METHOD_ID];
  }
    
  public void setup( BaseFactory myFactory, Object[] values )
  {
    super.setup( myFactory, values );
    // Two parent slots for the app module and the provider, and two child slots indexed by
    // MI_METHOD_PARAM_BY_MI_METHOD_ID and MI_OUTPUT_DEFAULT_DEF_BY_MI_METHOD_ID.
    parentObjs = new Object[2];
    childObjs = new Object[2];
  } 
/*
 * returns a single "AppModule" object that is the parent of this object
 */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    // A null foreign key returns null before the slot is read.
    if ( row[MiMethodFactory.APP_MODULE_ID] == null )
    {
      return null;
    }
    Object retValue = parentObjs[0];
    // A cleared weak reference yields null here, which falls through to a fresh lookup by ID.
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == NULL_PARENT )
      return null;
    if ( retValue == null )
    {
      // Loads the parent by its foreign-key value and stores it in slot 0 for later calls.
      retValue = getMetaFactory().getAppModuleFactory().getById( (String)row[MiMethodFactory.APP_MODULE_ID] );
      parentObjs[0] = wrapIfNeeded( retValue );
    }
    return (AppModule)retValue;
  }
  
  public String getDescription()
  {
    return (String)row[MiMethodFactory.DESCRIPTION];
  }
  
  public synchronized com.quaretec.shr.metadata.objects.generated.np.EaiMiprovider getEaiMiprovider() throws MetaLoadRuntimeException
  {
    if ( row[MiMethodFactory.EAI_MIPROVIDER_ID] == null )
    {
      return null;
    }
    // Slot 1 follows the same pattern, holding the provider resolved from the eai_miprovider_id
    // column.
    Object retValue = parentObjs[1];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == NULL_PARENT )
      return null;
    if ( retValue == null )
    {
      retValue = getMetaFactory().getEaiMiproviderFactory().getById( (String)row[MiMethodFactory.EAI_MIPROVIDER_ID] );
      parentObjs[1] = wrapIfNeeded( retValue );
    }
    return (com.quaretec.shr.metadata.objects.generated.np.EaiMiprovider)retValue;
  }
  
    public Integer getMaskedAttribute()
  {
    return (Integer)row[MiMethodFactory.MASKED_ATTRIBUTE];
  }
    
  public String getMethodName()
  {
    return (String)row[MiMethodFactory.METHOD_NAME];
  }
    
  public String getMiMethodId()
  {
    return (String)row[MiMethodFactory.MI_METHOD_ID];
  }
  
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MiMethodParam[] getMiMethodParamByMiMethodId()throws MetaLoadRuntimeException
  {
        // Children are looked up by this method's ID; an empty result becomes a zero-length array,
        // so MiMethod.init() receives no null from here.
        Object retValue = childObjs[MiMethodFactory.MI_METHOD_PARAM_BY_MI_METHOD_ID];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == null )
    {
      retValue = getMetaFactory().getMiMethodParamFactory().getByMiMethodId( this.getID() );
      if ( retValue == null )
      {
        retValue = getMetaFactory().getMiMethodParamFactory().allocateEmptyArray( 0 ); // return an 0  element array
        childObjs[MiMethodFactory.MI_METHOD_PARAM_BY_MI_METHOD_ID] = wrapIfNeeded( retValue );
      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MiMethodParam[])retValue;
  }
  
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MiOutputDefaultDef[] getMiOutputDefaultDefByMiMethodId()throws MetaLoadRuntimeException
  {
        Object retValue = childObjs[MiMethodFactory.MI_OUTPUT_DEFAULT_DEF_BY_MI_METHOD_ID];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == null )
    {
      // Output default definitions follow the same pattern, returning a zero-length array when
      // nothing is found.
      retValue = getMetaFactory().getMiOutputDefaultDefFactory().getByMiMethodId( this.getID() );
      if ( retValue == null )
      {
        retValue = getMetaFactory().getMiOutputDefaultDefFactory().allocateEmptyArray( 0 ); // return an 0  element array
        childObjs[MiMethodFactory.MI_OUTPUT_DEFAULT_DEF_BY_MI_METHOD_ID] = wrapIfNeeded( retValue );
      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MiOutputDefaultDef[])retValue;
  }
  
  public Integer getMiPriority()
  {
    return (Integer)row[MiMethodFactory.MI_PRIORITY];
  }
    
  public String getOutputCollectionConverter()
  {
    return (String)row[MiMethodFactory.OUTPUT_COLLECTION_CONVERTER];
  }
    
  public String getServiceName()
  {
    return (String)row[MiMethodFactory.SERVICE_NAME];
  }
    
  /**
   * Empty hook that MiMethod overrides with its parameter indexing.
   */
  public void init()
  {
    
  }
  
}
