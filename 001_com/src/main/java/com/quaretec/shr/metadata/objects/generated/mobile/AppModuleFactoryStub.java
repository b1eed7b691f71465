/*
 * Exposes the AppModule factory lookups through the AppModuleFactorySuperStub type by forwarding
 * each call to the wrapped AppModuleFactoryImpl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

public class AppModuleFactoryStub extends AppModuleFactorySuperStub
{
    public AppModuleFactoryStub(MetadataObjectFactoryImpl obj)
    {
        super(obj);
    }

    /**
     * Calls findByID directly on the impl and casts the result here.
     */
    public AppModuleIfc getByID(GUID id)
    {
        return (AppModuleIfc)getMyImpl().findByID(id);
    }

    public AppModuleIfc getByAppModuleName(String app_module_name)
    {
        return getMyImpl().getByAppModuleName(app_module_name);
    }

    /**
     * The cast throws ClassCastException if this stub wraps another factory type.
     */
    private AppModuleFactoryImpl getMyImpl()
    {
        return (AppModuleFactoryImpl)super.getImpl();
    }
}
