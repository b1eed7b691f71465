package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This data object is used to interface with the metadata for table "service_bridge_protocol".  Normally this 
 * class should not be modified.  To modify or add additional functionality for this class, it is suggested that
 * you use the subclass ServiceBridgeProtocol which extends this class.
 *      
 */
public class ServiceBridgeProtocolBase extends BaseMetaObject
{
    /**
     * Get the value of the id for this object.
     * @return The value of the id for this object.
     */
    public String getID()
    {
        // Column 0 is service_bridge_protocol_id, so this returns the same value as
        // getServiceBridgeProtocolId.
        return ( String ) row[0];
    }

    /**
     * Called once after the constructor to set our context: our factory, dataArray, etc...
     */
    public void setup(BaseFactory myFactory, Object[] newRow)
    {
        super.setup(myFactory, newRow);

        // One parent slot per parent link, matching APP_MODULE_OBJ 0, SERVICE_INSTANCE_OBJ 1 and
        // BRIDGE_PROTOCOL_OBJ 2 in the factory.
        parentObjs = new Object[3];
        childObjs  = new Object[1];
    }

    /**
     * Return the value of the app_module_obj parent object.
     * @return The parent app_module_obj object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    {
        // Can be null.
        if (row[4] == null)
           return null;
        // row[4] is app_module_id, and its cached parent lives in slot 0. The method is
        // synchronized, so the check and fill of the slot are not interleaved with another thread.
        Object retValue = parentObjs[0];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            // A cleared reference yields null and falls through to a fresh lookup.
            retValue = (( WeakReference ) retValue).get();
        }
        // Known to have no parent.
        if (retValue == NULL_PARENT)
           return null;
        // Has not been retrieved before?
        if (retValue == null)
        {
            // The cast holds because the factory's convert turns this column into a GUID string.
            retValue = getMetaFactory().getAppModuleFactory().getById(( String ) row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( AppModule ) retValue;
    }

    /**
     * Return the value of the bridge_protocol_obj parent object.
     * @return The parent bridge_protocol_obj object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized BridgeProtocolLookup getBridgeProtocol() throws MetaLoadRuntimeException
    {
        // Can be null.
        if (row[2] == null)
           return null;
        // row[2] is bridge_protocol. Its parent is a bridge_protocol_lookup row, cached in slot 2.
        Object retValue = parentObjs[2];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            retValue = (( WeakReference ) retValue).get();
        }
        // Known to have no parent.
        if (retValue == NULL_PARENT)
           return null;
        // Has not been retrieved before?
        if (retValue == null)
        {
            retValue = getMetaFactory().getBridgeProtocolLookupFactory().getById(( String ) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( BridgeProtocolLookup ) retValue;
    }

    /**
     * Get the value of the sbp_listorder for this object.
     * @return The value of the sbp_listorder for this object.
     */
    public Integer getSbpListorder()
    {
        // The factory's convert stores column 3 as an Integer, which makes this cast hold.
        return ( Integer ) row[3];
    }

    /**
     * Get the value of the service_bridge_protocol_id for this object.
     * @return The value of the service_bridge_protocol_id for this object.
     */
    public String getServiceBridgeProtocolId()
    {
        return ( String ) row[0];
    }

    /**
     * Return the value of the service_instance_obj parent object.
     * @return The parent service_instance_obj object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized ServiceInstance getServiceInstance() throws MetaLoadRuntimeException
    {
        // Can be null.
        if (row[1] == null)
           return null;
        // row[1] is service_instance_id, and its parent is cached in slot 1.
        Object retValue = parentObjs[1];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            retValue = (( WeakReference ) retValue).get();
        }
        // Known to have no parent.
        if (retValue == NULL_PARENT)
           return null;
        // Has not been retrieved before?
        if (retValue == null)
        {
            retValue = getMetaFactory().getServiceInstanceFactory().getById(( String ) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( ServiceInstance ) retValue;
    }

    /**
     * Object initialization hook; does nothing here.
     */
    @Override
    public void init()
    {

    }
}
