package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class contains information about the entity: acp_table_path_type_lookup.   This class
 *  will be extended by the manual AcpTablePathTypeLookup class.
 *
 * Lookup table for the path type
 *
 */

public  class AcpTablePathTypeLookupBase extends BaseMetaObject
{
// -------------- GENERATED PUBLIC METHODS --------------

/**
 * Setup this object
 */

    public  void setup(BaseFactory myFactory, Object [] values)
    {
    super.setup(myFactory, values);

    // A single parent slot, used by getAppModule.
    this.parentObjs = new Object[1];

    this.childObjs = new Object[1];

    }

/**
 * Get the child AcpTablePath objects for this AcpTablePathTypeLookup
 * @jmi.name childObj
 */

    public synchronized AcpTablePath [] getAcpTablePathByType()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    // child index of acp_table_path by type
    retValue = childObjs[0];

    // A collected WeakReference reads as null, which triggers a fresh query.
    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    if (retValue == null)
     {
     // Children are the AcpTablePath rows whose type column equals this row's ID.
     retValue = getMetaFactory().getAcpTablePathFactory().getByType(getID());

     if (retValue == null)
      {
      retValue = getMetaFactory().getAcpTablePathFactory().allocateEmptyArray(0);
      childObjs[0] = wrapIfNeeded(retValue);
      }
     }

     return (AcpTablePath[])retValue;
    }

/**
 * Get the parent AppModule that this AcpTablePathTypeLookup has
 * @jmi.name parentObj
 */

    public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    // column 1 holds app_module_id
    if (row[1] == null)
      return null;

    // Slot 0 is the only parent slot, and it caches the AppModule.
    retValue = parentObjs[0];

    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
       return null;

    if (retValue == null)
     {
     retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
     parentObjs[0] = wrapIfNeeded(retValue);
     }

     return (AppModule) retValue;
    }

/**
 * Get column type
 */

    public  String getType()
    {
    // Column 0 is both the type value and the ID, so the lookup is keyed by its type string.
    return (String)row[0];
    }

/**
 * custom initialization method -  to be implemented by extending class
 */

    public  void init()
      {
      }

// -------------- GENERATED ID METHOD --------------

/**
 * Get the value for col type
 */

    public  String getID()
    {
    return (String)row[0];
    }
}
