package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**  @generated */
public class ExportModuleElementBase extends BaseMetaObject
{
    public String getID() { return(String) row[ExportModuleElementFactoryBase.EXPORT_MODULE_ELEMENT_ID]; } 


    public void setup(BaseFactory myFactory, Object[] values)
    {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[3];
    }


    /** @generated */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        if( row[ExportModuleElementFactoryBase.APP_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[ExportModuleElementFactoryBase.APP_MODULE_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getAppModuleFactory().
                    getById((String)row[ExportModuleElementFactoryBase.APP_MODULE_ID]);
            parentObjs[ExportModuleElementFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }


    /** @generated */
    public synchronized ExportElement getExportElement() throws MetaLoadRuntimeException
    {
        if( row[ExportModuleElementFactoryBase.EXPORT_ELEMENT_ID] == null ) return null;
        Object retValue = parentObjs[ExportModuleElementFactoryBase.EXPORT_ELEMENT_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getExportElementFactory().
                    getById((String)row[ExportModuleElementFactoryBase.EXPORT_ELEMENT_ID]);
            parentObjs[ExportModuleElementFactoryBase.EXPORT_ELEMENT_OBJ] = wrapIfNeeded(retValue);
        }
        return (ExportElement)retValue;
    }


    /** @generated */
    public synchronized AppModule getExportModule() throws MetaLoadRuntimeException
    {
        if( row[ExportModuleElementFactoryBase.EXPORT_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[ExportModuleElementFactoryBase.EXPORT_MODULE_OBJ];
        if( retValue instanceof WeakReference ) retValue = ((WeakReference)retValue).get();
        if( retValue == NULL_PARENT ) return null;
        if( retValue == null )
        {
            retValue = 
                getMetaFactory().getAppModuleFactory().
                    getById((String)row[ExportModuleElementFactoryBase.EXPORT_MODULE_ID]);
            parentObjs[ExportModuleElementFactoryBase.EXPORT_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }


    /** @generated */
    public String getExportModuleElementId()
    {
        return (String)row[ExportModuleElementFactoryBase.EXPORT_MODULE_ELEMENT_ID];
    }


    public void init() {}
}
