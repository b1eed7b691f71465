/*
 * Wraps one row of the interface table and reads its values through the column offsets defined on
 * InterfaceFactory. Related records are looked up on demand through the shared MetaFactory. The
 * app module parent is found by the row's app_module_id. Interface attributes and value object
 * interfaces are found by this row's id. Results are held in parentObjs and childObjs, possibly
 * behind a WeakReference, so a cleared reference leads to a fresh lookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class InterfaceBase extends BaseMetaObject
{

  public String getID()
  {
    return (String)row[InterfaceFactory.INTERFACE_ID];
  }

  // called by the concrete factory impl to give us the rest of the data we need
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // The single parent slot (APP_MODULE_OBJ 0) and two child slots (indexes 0 and 1) match the
    // relation entries in InterfaceFactoryBase.
    parentObjs = new Object[1]; 
    childObjs = new Object[2]; 
  }

  
  /**
   * Synchronized so the read, lookup and store of the cached parent happen as one step for this
   * object; a null app_module_id returns null before the cache is touched.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if(row[InterfaceFactory.APP_MODULE_ID] == null)
    {
      return null; // relation is nullable
    }
    Object retValue = parentObjs[InterfaceFactory.APP_MODULE_OBJ];
    // The slot may hold a WeakReference, and a cleared one yields null, which falls through to a
    // new lookup by id.
    if(retValue instanceof WeakReference)
    {
      retValue = ((WeakReference)retValue).get();
    }

    // if this relation was nullable and was previously null, return null
    if(retValue == NULL_PARENT)
    {
      return null;
    }

    if(retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[InterfaceFactory.APP_MODULE_ID]);
      // hook up the parent/children
      parentObjs[InterfaceFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
     
  	
  public String getClassName()
  {
    return (String)row[InterfaceFactory.CLASS_NAME];
  }
  

  /**
   * Fetches the attributes whose interface_id equals this row's id; when the factory gives null,
   * an empty array is stored in the child slot and returned instead.
   */
  public synchronized InterfaceAttribute[] getInterfaceAttributeByInterfaceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[InterfaceFactory.INTERFACE_ATTRIBUTE_BY_INTERFACE_ID];
    if(retValue instanceof WeakReference)
    {
      retValue = ((WeakReference)retValue).get();
    }

    if(retValue == null)
    {
      retValue = getMetaFactory().getInterfaceAttributeFactory().getByInterfaceId(getID());
      if(retValue == null)
      {
        retValue = getMetaFactory().getInterfaceAttributeFactory().allocateEmptyArray(0);
        // hook up the parent/children
        childObjs[InterfaceFactory.INTERFACE_ATTRIBUTE_BY_INTERFACE_ID] = wrapIfNeeded(retValue);
      }
    }
    return (InterfaceAttribute[])retValue;
  }

  /**
   * Reads the same column 0 that getID reads.
   */
  public String getInterfaceId()
  {
    return (String)row[InterfaceFactory.INTERFACE_ID];
  }
  

  public String getInterfaceName()
  {
    return (String)row[InterfaceFactory.INTERFACE_NAME];
  }
  

  public String getPackageName()
  {
    return (String)row[InterfaceFactory.PACKAGE_NAME];
  }
  

  public synchronized ValueObjectInterface[] getValueObjectInterfaceByInterfaceId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[InterfaceFactory.VALUE_OBJECT_INTERFACE_BY_INTERFACE_ID];
    if(retValue instanceof WeakReference)
    {
      retValue = ((WeakReference)retValue).get();
    }

    if(retValue == null)
    {
      retValue = getMetaFactory().getValueObjectInterfaceFactory().getByInterfaceId(getID());
      if(retValue == null)
      {
        retValue = getMetaFactory().getValueObjectInterfaceFactory().allocateEmptyArray(0);
        // hook up the parent/children
        childObjs[InterfaceFactory.VALUE_OBJECT_INTERFACE_BY_INTERFACE_ID] = wrapIfNeeded(retValue);
      }
    }
    return (ValueObjectInterface[])retValue;
  }

  public void init()
  {
  }
}
