/*
 * Exposes ActivexControlImpl data through the ActivexControlSuperStub type by delegating every
 * getter to the wrapped impl. Because nothing is cached here, each call reflects the impl's state
 * at that moment, including an app module that is attached after relation loading.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ActivexControlSuperStub;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

public class ActivexControlStub extends ActivexControlSuperStub
{
    public ActivexControlStub(MetadataObjectImpl obj)
    {
        super(obj);
    }

    /**
     * Casts the framework-held impl; it throws ClassCastException if the stub wraps another type.
     */
    private ActivexControlImpl getMyImpl()
    {
        return (ActivexControlImpl)super.getImpl();
    }

    public GUID getActivexControlId()
    {
        return getMyImpl().getActivexControlId();
    }

    public String getActivexName()
    {
        return getMyImpl().getActivexName();
    }

    /**
     * Null until the queued relation has called addAppModule on the impl.
     */
    public AppModuleIfc getAppModule()
    {
        return getMyImpl().getAppModule();
    }

    public String getClassId()
    {
        return getMyImpl().getClassId();
    }

    public String getFileName()
    {
        return getMyImpl().getFileName();
    }

    public String getVersionNo()
    {
        return getMyImpl().getVersionNo();
    }
}
