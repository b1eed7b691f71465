package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**  @generated */
public class ExtensionBase extends BaseMetaObject
{
    public String getID() { return(String) row[0]; } 


    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        childObjs = new Object[5];
    }


    /** @generated */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if( row[4] == null ) return null;
        Object retValue = parentObjs[1];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getAppModuleFactory().
                    getById((String)row[4]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }


    /** @generated */
    public synchronized ComputedAttribute[] getComputedAttributeByExtensionId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == null )
        {
            retValue =
                getMetaFactory().getComputedAttributeFactory().
                    getByExtensionId(getID());
            if( retValue == null )
            {
                retValue = getMetaFactory().getComputedAttributeFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (ComputedAttribute[])retValue;
    }


    /** @generated */
    public synchronized DataBindingVariable[] getDataBindingVariableByObjectId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == null )
        {
            retValue =
                getMetaFactory().getDataBindingVariableFactory().
                    getByObjectId(getID());
            if( retValue == null )
            {
                retValue = getMetaFactory().getDataBindingVariableFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (DataBindingVariable[])retValue;
    }


    /** @generated */
    public String getExtensionCode()
    {
        return (String)row[3];
    }


    /** @generated */
    public synchronized ExtensionEventCategory[] getExtensionEventCategoryByExtensionId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[2];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == null )
        {
            retValue =
                getMetaFactory().getExtensionEventCategoryFactory().
                    getByExtensionId(getID());
            if( retValue == null )
            {
                retValue = getMetaFactory().getExtensionEventCategoryFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (ExtensionEventCategory[])retValue;
    }


    /** @generated */
    public String getExtensionId()
    {
        return (String)row[0];
    }


    /** @generated */
    public synchronized ExtensionInstance[] getExtensionInstanceByExtensionId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[3];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == null )
        {
            retValue =
                getMetaFactory().getExtensionInstanceFactory().
                    getByExtensionId(getID());
            if( retValue == null )
            {
                retValue = getMetaFactory().getExtensionInstanceFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (ExtensionInstance[])retValue;
    }


    /** @generated */
    public String getExtensionName()
    {
        return (String)row[2];
    }


    /** @generated */
    public synchronized ExtensionTypeLookup getExtensionType() throws MetaLoadRuntimeException
    {
        if( row[1] == null ) return null;
        Object retValue = parentObjs[0];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getExtensionTypeLookupFactory().
                    getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (ExtensionTypeLookup)retValue;
    }


    /** @generated */
    public String getPackageName()
    {
        return (String)row[5];
    }


    /** @generated */
    public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[4];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == null )
        {
            retValue =
                getMetaFactory().getParameterFactory().
                    getByObjectId(getID());
            if( retValue == null )
            {
                retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (Parameter[])retValue;
    }


    public void init() {}
}
