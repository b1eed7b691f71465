package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExtOpDirectMappedParamBase extends BaseMetaObject
{
    public String getID() { return(String) row[ExtOpDirectMappedParamFactoryBase.EXT_OP_DIRECT_MAPPED_PARAM_ID]; } 


    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[3];
    }


    /** @generated */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if( row[ExtOpDirectMappedParamFactoryBase.APP_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[ExtOpDirectMappedParamFactoryBase.APP_MODULE_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getAppModuleFactory().
                    getById((String)row[ExtOpDirectMappedParamFactoryBase.APP_MODULE_ID]);
            parentObjs[ExtOpDirectMappedParamFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }


    /** @generated */
    public synchronized ExternalOperationParam getExternalOperationParam() throws MetaLoadRuntimeException
    {
        if( row[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_ID] == null ) return null;
        Object retValue = parentObjs[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getExternalOperationParamFactory().
                    getById((String)row[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_ID]);
            parentObjs[ExtOpDirectMappedParamFactoryBase.EXTERNAL_OPERATION_PARAM_OBJ] = wrapIfNeeded(retValue);
        }
        return (ExternalOperationParam)retValue;
    }


    /** @generated */
    public String getExtOpDirectMappedParamId()
    {
        return (String)row[ExtOpDirectMappedParamFactoryBase.EXT_OP_DIRECT_MAPPED_PARAM_ID];
    }


    /** @generated */
    public synchronized MethodParam getMethodParam() throws MetaLoadRuntimeException
    {
        if( row[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_ID] == null ) return null;
        Object retValue = parentObjs[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getMethodParamFactory().
                    getById((String)row[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_ID]);
            parentObjs[ExtOpDirectMappedParamFactoryBase.METHOD_PARAM_OBJ] = wrapIfNeeded(retValue);
        }
        return (MethodParam)retValue;
    }


    public void init() {}
}
