package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This class contains information about the entity: acp_table_path.   This class
 *  will be extended by the manual AcpTablePath class.
 *
 * Holds the paths to find the acp db table data row connected to a particular biological ref path.
 *
 */

public  class AcpTablePathBase extends BaseMetaObject
{
// -------------- GENERATED PUBLIC METHODS --------------

/**
 * Setup this object
 */

    public  void setup(BaseFactory myFactory, Object [] values)
    {
    super.setup(myFactory, values);

    // One slot per parent object index, ACP_TABLE_DATA_OBJ through BIO_REFERENCE_PATH_OBJ (0 to
    // 3). Adding a parent needs a larger array.
    this.parentObjs = new Object[4];

    this.childObjs = new Object[1];

    }

/**
 * Get the parent AcpTableData that this AcpTablePath has
 * @jmi.name parentObj
 */

    public synchronized AcpTableData getAcpTableData()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    // A null foreign key means there is no parent, so no lookup is made.
    if (row[AcpTablePathFactory.ACP_TABLE_DATA_ID] == null)
      return null;

    retValue = parentObjs[AcpTablePathFactory.ACP_TABLE_DATA_OBJ];

    // Cached parents may sit behind a WeakReference, since the factory enables weak refs. Once the
    // referent is collected, get() returns null and the parent is reloaded below.
    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    // The NULL_PARENT marker in the slot yields null without a new query.
    if (retValue == NULL_PARENT)
       return null;

    if (retValue == null)
     {
     // Loads the parent by its id and caches it through wrapIfNeeded. The method is synchronized,
     // so concurrent callers do not fill the slot at the same time.
     retValue = getMetaFactory().getAcpTableDataFactory().getById((String)row[AcpTablePathFactory.ACP_TABLE_DATA_ID]);
     parentObjs[AcpTablePathFactory.ACP_TABLE_DATA_OBJ] = wrapIfNeeded(retValue);
     }

     return (AcpTableData) retValue;
    }

/**
 * Get column acp_table_path_id
 */

    public  String getAcpTablePathId()
    {
    return (String)row[AcpTablePathFactory.ACP_TABLE_PATH_ID];
    }

/**
 * Get the parent AppModule that this AcpTablePath has
 * @jmi.name parentObj
 */

    public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    if (row[AcpTablePathFactory.APP_MODULE_ID] == null)
      return null;

    retValue = parentObjs[AcpTablePathFactory.APP_MODULE_OBJ];

    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
       return null;

    if (retValue == null)
     {
     retValue = getMetaFactory().getAppModuleFactory().getById((String)row[AcpTablePathFactory.APP_MODULE_ID]);
     parentObjs[AcpTablePathFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
     }

     return (AppModule) retValue;
    }

/**
 * Get the parent BioReferencePath that this AcpTablePath has
 * @jmi.name parentObj
 */

    public synchronized BioReferencePath getBioReferencePath()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    if (row[AcpTablePathFactory.BIO_REFERENCE_PATH_ID] == null)
      return null;

    retValue = parentObjs[AcpTablePathFactory.BIO_REFERENCE_PATH_OBJ];

    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
       return null;

    if (retValue == null)
     {
     retValue = getMetaFactory().getBioReferencePathFactory().getById((String)row[AcpTablePathFactory.BIO_REFERENCE_PATH_ID]);
     parentObjs[AcpTablePathFactory.BIO_REFERENCE_PATH_OBJ] = wrapIfNeeded(retValue);
     }

     return (BioReferencePath) retValue;
    }

/**
 * Get the parent AcpTablePathTypeLookup that this AcpTablePath has
 * @jmi.name parentObj
 */

    public synchronized AcpTablePathTypeLookup getType()
    throws MetaLoadRuntimeException
    {
    Object retValue = null;

    // type holds the lookup row's key, which AcpTablePathTypeLookup uses as its ID.
    if (row[AcpTablePathFactory.TYPE] == null)
      return null;

    retValue = parentObjs[AcpTablePathFactory.TYPE_OBJ];

    if (retValue instanceof WeakReference)
       retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
       return null;

    if (retValue == null)
     {
     retValue = getMetaFactory().getAcpTablePathTypeLookupFactory().getById((String)row[AcpTablePathFactory.TYPE]);
     parentObjs[AcpTablePathFactory.TYPE_OBJ] = wrapIfNeeded(retValue);
     }

     return (AcpTablePathTypeLookup) retValue;
    }

/**
 * custom initialization method -  to be implemented by extending class
 */

    public  void init()
      {
      }

// -------------- GENERATED ID METHOD --------------

/**
 * Get the value for col acp_table_path_id
 */

    public  String getID()
    {
    // Returns the same column as getAcpTablePathId, column 0.
    return (String)row[AcpTablePathFactory.ACP_TABLE_PATH_ID];
    }
}
