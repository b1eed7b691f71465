/*
 * Wraps one java_class_mapped_param row, read through the column offsets on
 * JavaClassMappedParamFactory, and resolves related records lazily through the shared MetaFactory.
 * The two optional parents, the app module and the external operation parameter, are found by the
 * ids in columns 1 and 2. The external class data members are found by this row's id in column 0.
 * Results are held in parentObjs and childObjs, possibly as a WeakReference, and each getter is
 * synchronized so the check and the store happen together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 *             Captures the java class mapped parameters
 *         
 * 
 */
public class JavaClassMappedParamBase extends BaseMetaObject
{

  public String getID()
  {
    return (String)row[JavaClassMappedParamFactory.JAVA_CLASS_MAPPED_PARAM_ID];
  }

  // called by the concrete factory impl to give us the rest of the data we need
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // Slot counts follow the factory indexes: parents at APP_MODULE_OBJ 0 and
    // EXTERNAL_OPERATION_PARAM_OBJ 1, and one child at index 0.
    parentObjs = new Object[2]; 
    childObjs = new Object[1]; 
  }

  
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    // Both parent columns may be null; for example, a row whose app_module_id is null returns null
    // here without any factory call.
    if(row[JavaClassMappedParamFactory.APP_MODULE_ID] == null)
    {
      return null; // relation is nullable
    }
    Object retValue = parentObjs[JavaClassMappedParamFactory.APP_MODULE_OBJ];
    if(retValue instanceof WeakReference)
    {
      retValue = ((WeakReference)retValue).get();
    }

    // if this relation was nullable and was previously null, return null
    if(retValue == NULL_PARENT)
    {
      return null;
    }

    // Only an empty or cleared slot leads to getById, and its result, which may be null, is stored
    // back through wrapIfNeeded.
    if(retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[JavaClassMappedParamFactory.APP_MODULE_ID]);
      // hook up the parent/children
      parentObjs[JavaClassMappedParamFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
     
  

  public synchronized ExternalClassDataMember[] getExternalClassDataMemberByJavaClassMappedParamId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[JavaClassMappedParamFactory.EXTERNAL_CLASS_DATA_MEMBER_BY_JAVA_CLASS_MAPPED_PARAM_ID];
    if(retValue instanceof WeakReference)
    {
      retValue = ((WeakReference)retValue).get();
    }

    if(retValue == null)
    {
      // Queries external class data members by this row's id; if the factory gives null, an empty
      // array is cached so the caller gets an empty array instead of null.
      retValue = getMetaFactory().getExternalClassDataMemberFactory().getByJavaClassMappedParamId(getID());
      if(retValue == null)
      {
        retValue = getMetaFactory().getExternalClassDataMemberFactory().allocateEmptyArray(0);
        // hook up the parent/children
        childObjs[JavaClassMappedParamFactory.EXTERNAL_CLASS_DATA_MEMBER_BY_JAVA_CLASS_MAPPED_PARAM_ID] = wrapIfNeeded(retValue);
      }
    }
    return (ExternalClassDataMember[])retValue;
  }
  

  public synchronized ExternalOperationParam getExternalOperationParam() throws MetaLoadRuntimeException
  {
    if(row[JavaClassMappedParamFactory.EXTERNAL_OPERATION_PARAM_ID] == null)
    {
      return null; // relation is nullable
    }
    Object retValue = parentObjs[JavaClassMappedParamFactory.EXTERNAL_OPERATION_PARAM_OBJ];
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
      // Looks up the external operation parameter by the id held in column 2.
      retValue = getMetaFactory().getExternalOperationParamFactory().getById((String)row[JavaClassMappedParamFactory.EXTERNAL_OPERATION_PARAM_ID]);
      // hook up the parent/children
      parentObjs[JavaClassMappedParamFactory.EXTERNAL_OPERATION_PARAM_OBJ] = wrapIfNeeded(retValue);
    }
    return (ExternalOperationParam)retValue;
  }
     
  	
  public String getJavaClassMappedParamId()
  {
    return (String)row[JavaClassMappedParamFactory.JAVA_CLASS_MAPPED_PARAM_ID];
  }
  

  public String getJavaClassName()
  {
    return (String)row[JavaClassMappedParamFactory.JAVA_CLASS_NAME];
  }
  

  public void init()
  {
  }
}
