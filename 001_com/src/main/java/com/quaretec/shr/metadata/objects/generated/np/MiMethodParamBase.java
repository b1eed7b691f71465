/*
 * Wraps one mi_method_param row with the same lazy pattern as MiMethodBase, but reads row slots by
 * literal index. Slot 0 is the ID, 1 the app module, 2 the owning method, 3 the parameter type, 4
 * the argument position and 5 the name. MiMethod.init() relies on getArgPos, getMiMethodParamType
 * and getMiObjectParamByMiMethodParamId to sort and expand the parameters.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/*
 * Metadata Lazy-Loading class for table mi_method_param
 */

public class MiMethodParamBase extends BaseMetaObject 
{
    
  public String getID()
  {
    return (String)row[0];
  }
    
  public void setup( BaseFactory myFactory, Object[] values )
  {
    super.setup( myFactory, values );
    // Parent slot 0 is the app module, slot 1 the parameter type and slot 2 the owning method;
    // child slot 0 holds the object-parameter array.
    parentObjs = new Object[3];
    childObjs = new Object[1];
  } 
/*
 * returns a single "AppModule" object that is the parent of this object
 */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if ( row[1] == null )
    {
      return null;
    }
    Object retValue = parentObjs[0];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == NULL_PARENT )
      return null;
    if ( retValue == null )
    {
      retValue = getMetaFactory().getAppModuleFactory().getById( (String)row[1] );
      parentObjs[0] = wrapIfNeeded( retValue );
    }
    return (AppModule)retValue;
  }
  
  public Integer getArgPos()
  {
    // Returned as Integer so MiMethod can use it directly as a key matched against new Integer(i).
    return (Integer)row[4];
  }
    
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MiMethod getMiMethod() throws MetaLoadRuntimeException
  {
    if ( row[2] == null )
    {
      return null;
    }
    Object retValue = parentObjs[2];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == NULL_PARENT )
      return null;
    if ( retValue == null )
    {
      // The owning method is loaded by the method ID in column 2 and cached in parent slot 2.
      retValue = getMetaFactory().getMiMethodFactory().getById( (String)row[2] );
      parentObjs[2] = wrapIfNeeded( retValue );
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MiMethod)retValue;
  }
  
  public String getMiMethodParamId()
  {
    return (String)row[0];
  }
    
  public String getMiMethodParamName()
  {
    return (String)row[5];
  }
  
  public synchronized MiMethodParamTypeLookup getMiMethodParamType() throws MetaLoadRuntimeException
  {
    if ( row[3] == null )
    {
      return null;
    }
    Object retValue = parentObjs[1];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == NULL_PARENT )
      return null;
    if ( retValue == null )
    {
      // Supplies the type name that MiMethod.init() compares with INPUT to choose the input or
      // output list.
      retValue = getMetaFactory().getMiMethodParamTypeLookupFactory().getById( (String)row[3] );
      parentObjs[1] = wrapIfNeeded( retValue );
    }
    return (MiMethodParamTypeLookup)retValue;
  }
  
  public synchronized com.quaretec.shr.metadata.objects.generated.np.MiObjectParam[] getMiObjectParamByMiMethodParamId()throws MetaLoadRuntimeException
  {
        Object retValue = childObjs[0];
    if ( retValue instanceof WeakReference )
      retValue = ((WeakReference)retValue).get();
    if ( retValue == null )
    {
      // Object parameters are looked up by this parameter's ID; an empty result becomes a
      // zero-length array, never null.
      retValue = getMetaFactory().getMiObjectParamFactory().getByMiMethodParamId( this.getID() );
      if ( retValue == null )
      {
        retValue = getMetaFactory().getMiObjectParamFactory().allocateEmptyArray( 0 ); // return an 0  element array
        childObjs[0] = wrapIfNeeded( retValue );
      }
    }
    return (com.quaretec.shr.metadata.objects.generated.np.MiObjectParam[])retValue;
  }
  
  public void init()
  {
    
  }
  
}
