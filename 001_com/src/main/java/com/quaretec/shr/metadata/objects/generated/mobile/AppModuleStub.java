/*
 * Exposes AppModuleImpl data through the AppModuleSuperStub type by delegating every getter to the
 * wrapped impl, without caching anything. The list getters pass through the lists that the impl
 * returns, which are its own fields. Those lists therefore show children added during relation
 * loading and the order left by sortChildCollections, and any change made through them changes the
 * impl.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class AppModuleStub extends AppModuleSuperStub
{
    public AppModuleStub(MetadataObjectImpl obj)
    {
        super(obj);
    }

    /**
     * Casts the framework-held impl; it throws ClassCastException if the stub wraps another type.
     */
    private AppModuleImpl getMyImpl()
    {
        return (AppModuleImpl)super.getImpl();
    }

    /**
     * Returns the impl's list, so children added after this call still show up in it.
     */
    public List getActivexControlByAppModuleId()
    {
        return getMyImpl().getActivexControlByAppModuleId();
    }

    public GUID getAppModuleId()
    {
        return getMyImpl().getAppModuleId();
    }

    public String getAppModuleName()
    {
        return getMyImpl().getAppModuleName();
    }

    /**
     * Ordered by list order (nulls first) once the impl's sortChildCollections has run; before
     * that it keeps the insertion order.
     */
    public List getBioXformAttrMapByAppModuleId()
    {
        return getMyImpl().getBioXformAttrMapByAppModuleId();
    }

    public List getBioXformElementFilterByAppModuleId()
    {
        return getMyImpl().getBioXformElementFilterByAppModuleId();
    }

    public List getBioXformMapByAppModuleId()
    {
        return getMyImpl().getBioXformMapByAppModuleId();
    }

    public List getBioXformPathByAppModuleId()
    {
        return getMyImpl().getBioXformPathByAppModuleId();
    }

    /**
     * Ordered by list order (nulls first) once sortChildCollections has run on the impl.
     */
    public List getBioXformPathElementByAppModuleId()
    {
        return getMyImpl().getBioXformPathElementByAppModuleId();
    }

    public String getFolderName()
    {
        return getMyImpl().getFolderName();
    }

    public Boolean getIsSystemModuleFlag()
    {
        // Passes through the boxed value, so a null column value reaches the caller as null.
        return getMyImpl().getIsSystemModuleFlag();
    }

    public Integer getLastSavedTransactionId()
    {
        return getMyImpl().getLastSavedTransactionId();
    }

    public Integer getMaskedAttribute()
    {
        return getMyImpl().getMaskedAttribute();
    }

    public Integer getModuleVersion()
    {
        return getMyImpl().getModuleVersion();
    }

    public List getObjectTypeByAppModuleId()
    {
        return getMyImpl().getObjectTypeByAppModuleId();
    }

    public List getPourableBioByAppModuleId()
    {
        return getMyImpl().getPourableBioByAppModuleId();
    }

    public List getQbeOperatorByAppModuleId()
    {
        return getMyImpl().getQbeOperatorByAppModuleId();
    }

    public List getQbeOperatorTypeLookupByAppModuleId()
    {
        return getMyImpl().getQbeOperatorTypeLookupByAppModuleId();
    }

    public Integer getTransactionId()
    {
        return getMyImpl().getTransactionId();
    }
}
