package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This data object is used to interface with the metadata for table "service_config".  Normally this 
 * class should not be modified.  To modify or add additional functionality for this class, it is suggested that
 * you use the subclass ServiceConfig which extends this class.
 *      
 */
public class ServiceConfigBase extends BaseMetaObject
{
    /**
     * Get the value of the id for this object.
     * @return The value of the id for this object.
     */
    public String getID()
    {
        // Column 0 is service_config_id, and getServiceConfigId reads the same slot.
        return ( String ) row[0];
    }

    /**
     * Called once after the constructor to set our context: our factory, dataArray, etc...
     */
    public void setup(BaseFactory myFactory, Object[] newRow)
    {
        super.setup(myFactory, newRow);

        // Parent slots are 0 for the app module, 1 for the parent service config and 2 for the
        // service definition. Child slots are 0 for parameters, 1 for child service configs and 2
        // for service config orders.
        parentObjs = new Object[3];
        childObjs  = new Object[3];
    }

    /**
     * Get the value of the allow_multiple_values_flag for this object.
     * @return The value of the allow_multiple_values_flag for this object.
     */
    public Boolean getAllowMultipleValuesFlag()
    {
        return ( Boolean ) row[3];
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
        // row[4] is app_module_id, cached in parent slot 0. The method is synchronized, so the
        // slot is read and filled under the object's lock.
        Object retValue = parentObjs[0];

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
            retValue = getMetaFactory().getAppModuleFactory().getById(( String ) row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( AppModule ) retValue;
    }

    /**
     * Get the value of the level_num for this object.
     * @return The value of the level_num for this object.
     */
    public Integer getLevelNum()
    {
        return ( Integer ) row[5];
    }

    /**
     * Get all parameter child objects.
     * @return An array of all parameter child objects.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException
    {
        // Child lists have no null-key shortcut. The lookup runs by this object's id whenever the
        // slot is empty or its reference was cleared.
        Object retValue = childObjs[0];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            retValue = (( WeakReference ) retValue).get();
        }
        // Has not been retrieved before?
        if (retValue == null)
        {
            retValue = getMetaFactory().getParameterFactory().getByObjectId(getID());
            // A null lookup result is replaced by a zero-length array from the parameter factory.
            // That empty array is cached, so the next call skips the query.
            if (retValue == null)
            {
                // if nothing was found, make an empty array and cache it
                retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }

        // Return value.
        return ( Parameter[] ) retValue;
    }

    /**
     * Get all child service_config objects by parent_service_config_id.
     * @return An array of all child service_config objects.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized ServiceConfig[] getServiceConfigByParentServiceConfigId() throws MetaLoadRuntimeException
    {
        // service_config refers to itself: the children are service_config rows whose
        // parent_service_config_id equals this id.
        Object retValue = childObjs[1];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            retValue = (( WeakReference ) retValue).get();
        }
        // Has not been retrieved before?
        if (retValue == null)
        {
            retValue = getMetaFactory().getServiceConfigFactory().getByParentServiceConfigId(getID());
            if (retValue == null)
            {
                // if nothing was found, make an empty array and cache it
                retValue = getMetaFactory().getServiceConfigFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }

        // Return value.
        return ( ServiceConfig[] ) retValue;
    }

    /**
     * Get the value of the service_config_id for this object.
     * @return The value of the service_config_id for this object.
     */
    public String getServiceConfigId()
    {
        return ( String ) row[0];
    }

    /**
     * Get all service_config_order_obj child objects.
     * @return An array of all service_config_order_obj child objects.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized ServiceConfigOrder[] getServiceConfigOrderByServiceConfigId() throws MetaLoadRuntimeException
    {
        // This follows the same pattern with child slot 2: a null result is replaced by a cached
        // zero-length array.
        Object retValue = childObjs[2];

        // Could be in the data cache.
        if (retValue instanceof WeakReference)
        {
            retValue = (( WeakReference ) retValue).get();
        }
        // Has not been retrieved before?
        if (retValue == null)
        {
            retValue = getMetaFactory().getServiceConfigOrderFactory().getByServiceConfigId(getID());
            if (retValue == null)
            {
                // if nothing was found, make an empty array and cache it
                retValue = getMetaFactory().getServiceConfigOrderFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }

        // Return value.
        return ( ServiceConfigOrder[] ) retValue;
    }

    /**
     * Return the value of the service_definition_obj parent object.
     * @return The parent service_definition_obj object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized ServiceDefinition getServiceDefinition() throws MetaLoadRuntimeException
    {
        // Can be null.
        if (row[2] == null)
           return null;
        // row[2] holds the service definition id, cached in parent slot 2.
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
            retValue = getMetaFactory().getServiceDefinitionFactory().getById(( String ) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( ServiceDefinition ) retValue;
    }

    /**
     * Return the value of the parent_service_config_obj parent object.
     * @return The parent parent_service_config_obj object.
     * @throws MetaLoadRuntimeException if there is a problem loading the metadata
     */
    public synchronized ServiceConfig getParentServiceConfig() throws MetaLoadRuntimeException
    {
        // Can be null.
        if (row[1] == null)
           return null;
        // row[1] is parent_service_config_id; when it is null, the method returns null without a
        // lookup. Only one level is loaded per call, so walking up to the root takes one call per
        // ancestor.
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
            retValue = getMetaFactory().getServiceConfigFactory().getById(( String ) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        // Return value.
        return ( ServiceConfig ) retValue;
    }

    /**
     * Object initialization hook; does nothing here.
     */
    @Override
    public void init()
    {

    }
}
