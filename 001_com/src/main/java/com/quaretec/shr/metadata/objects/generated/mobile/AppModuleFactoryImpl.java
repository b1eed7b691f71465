/*
 * Builds AppModuleImpl objects from loaded rows and indexes them by app module name (row column 2)
 * in a single alternate-key map. The map is filled in createMetadataObject and read by
 * getByAppModuleName, which returns the stub of the match. GUID lookups use the inherited
 * findByID.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class AppModuleFactoryImpl extends MetadataObjectFactoryImpl
{
    public AppModuleFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public AppModuleIfc getByID(GUID id)
    {
        return (AppModuleIfc)super.findByID(id);
    }

    /**
     * The key is built the same way as at registration; returns null when no row carried this
     * name.
     */
    public AppModuleIfc getByAppModuleName(String app_module_name)
    {
        ArrayList keyVals = new ArrayList();
        keyVals.add(app_module_name);
        Object obj = _map_app_module_name.get(createAKCacheKey(keyVals));
        if(obj != null)
        {
            AppModuleImpl impl = (AppModuleImpl)obj;
            return (AppModuleIfc)impl.getStub();
        } else
        {
            return null;
        }
    }

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl obj)
    {
        return new AppModuleFactoryStub(this);
    }

    /**
     * Index 2 is app_module_name in the column order of AppModuleImpl.registerObjectInfo; a later
     * row with an equal name replaces the earlier map entry.
     */
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
    {
        AppModuleImpl impl = new AppModuleImpl(accessInfo, row, loadLater);
        ArrayList key = new ArrayList();
        key.add(row.get(2));
        _map_app_module_name.put(createAKCacheKey(key), impl);
        return impl;
    }
    
    /**
     * Maps cache keys of module names to AppModuleImpl instances; written only in
     * createMetadataObject.
     */
    private HashMap _map_app_module_name = new HashMap();

    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.APP_MODULE;
    }
}
