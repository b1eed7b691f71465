/*
 * Forwards AppModule factory lookups by GUID and by name to the AppModuleFactoryImpl it wraps.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

public class AppModuleFactoryStub extends AppModuleFactorySuperStub
{
    public AppModuleFactoryStub(MetadataObjectFactoryImpl impl)
    {
      super(impl);
    }
 
    public AppModuleIfc getByID(GUID id)
    {
      return (AppModuleIfc)getMyImpl().findByID(id);
    }

    public AppModuleIfc getByAppModuleName(String app_module_name)
    {
      return getMyImpl().getByAppModuleName(app_module_name);
    }

    private AppModuleFactoryImpl getMyImpl()
    {
      // The cast runs on each call, so wrapping a factory of another type fails here with
      // ClassCastException rather than at construction.
      return (AppModuleFactoryImpl)(super.getImpl());
    }
}
