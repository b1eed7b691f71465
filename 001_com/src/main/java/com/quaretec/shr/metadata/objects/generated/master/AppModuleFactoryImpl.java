/*
 * Builds AppModule objects from loaded rows and finds them by GUID or by app module name.
 * createMetadataObject wraps each row in an AppModuleImpl and files it under an alternate key made
 * from row column 2. getByAppModuleName rebuilds that key from its argument to find the entry, and
 * AppModuleFactoryStub forwards its calls here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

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
  /**
   * Holds one entry per distinct name key. A second row with the same column-2 value replaces the
   * first, because HashMap.put keeps the latest.
   */
  private HashMap _map_app_module_name = new HashMap();

    public AppModuleFactoryImpl(AccessConsistencyInfo accessInfo)
    {
      super(accessInfo);
    }
    public AppModuleIfc getByID(GUID id)
    {
      AppModuleIfc retval = null;

      retval = (AppModuleIfc)super.findByID(id);

      return retval;
    } //end getByID


    public AppModuleIfc getByAppModuleName(String app_module_name)
    {
      AppModuleIfc retval = null;


      // Create the Alternate key
      ArrayList key_vals = new ArrayList();
      key_vals.add(app_module_name);

      Object obj = _map_app_module_name.get(createAKCacheKey(key_vals));
      if (obj != null)
      {
        // A hit returns the impl's stub; a name not yet filed returns null.
        retval = (AppModuleIfc) ((AppModuleImpl)obj).getStub();
      }

      return retval;

    } //end getByAppModuleName

    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
    {
      return new AppModuleFactoryStub(this);
    }

    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList later_loads)
    {
      AppModuleImpl impl = new AppModuleImpl(accessInfo, row, later_loads);

      // populate unique key map
      ArrayList key_vals = new ArrayList();
      // Column 2 is the value getByAppModuleName is matched against, so a change in row layout
      // must move this index as well.
      key_vals.add(row.get(2));
      _map_app_module_name.put(createAKCacheKey(key_vals), impl);
      return impl;
    }

    public MetadataObjectType getObjectTypeID()
    {
      return MetadataObjectType.APP_MODULE;

    } //end getObjectTypeID()

    
}
