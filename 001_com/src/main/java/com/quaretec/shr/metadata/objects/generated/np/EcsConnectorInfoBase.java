package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Meta object class that represents an EcsConnectorInfo meta object.
 */
public class EcsConnectorInfoBase extends BaseMetaObject
{

    /**
     * The primary key identifier for the object of type EcsConnectorInfo.
     */
    public String getID()
    {
        // Index 0 is ECS_CONNECTOR_INFO_ID in the factory's column numbering.
        return (String) row[0];
        
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseMetaObject#setup(BaseFactory, Object[])
     */
    public void setup( BaseFactory myFactory, Object[] row )
    {

        super.setup( myFactory, row );
        
        // Slots follow the factory's relationship constants: 0 is the JMS connector definition, 1
        // the connector type, 2 the security info and 3 the app module. Child slot 0 holds the
        // EcsConnectorInstance array.
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    
    /**
     *
     * Returns object of type AppModule
     *

     *
     * EcsConnectorInfo is child to these Parent(s).
     * 
     * @exception MetaLoadRuntimeException can be thrown
     */
    public synchronized AppModule getAppModule()
          throws MetaLoadRuntimeException
    {
        // if key null, then return null

        if( row[5] == null )
            return null;

        // get from cache via disc pointer (ieObjs)
        Object retValue = parentObjs[3];

        // do weak ref - so use weak.get()
        if ( retValue instanceof WeakReference )
            retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) //don't check again since we already know it's null
        	return null;

        // if weak.get() is null, query and store new object
        if (retValue == null)
        {
            // query and store object (pointer), then retrieve from weak object
            retValue = getMetaFactory().getAppModuleFactory().getById(

            	 (String)
            	
                    row[5] );
            // Slot 3 is APP_MODULE_OBJ and row[5] is APP_MODULE_ID; both must move together if the
            // columns are renumbered. The looked-up object itself is returned, so the caller holds
            // a direct reference even when the cache entry is weak.
            parentObjs[3] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (AppModule) retValue;

    }
    /**
     * Returns the value of ecs_connector_info_id attribute which happens to be the primary key for the generated object.
     */
    public String getEcsConnectorInfoId(){
        // This reads the same column as getID().
        return (String) this.row[0];
    }
    
    /**
     * Returns objects of EcsConnectorInstance related to by the Parent-Child 1->M relationship
     *     ecs_connector_info.ecs_connector_info_id = ecs_connector_instance.ecs_connector_info_id
     * @exception MetaLoadRuntimeException can be thrown
     */

    public synchronized EcsConnectorInstance[] getEcsConnectorInstanceByEcsConnectorInfoId()

    	throws MetaLoadRuntimeException

    {

        // get from cache via disc pointer (ieObjs)
        Object retValue = childObjs[0];

        // do weak ref - so use weak.get()
        if ( retValue instanceof WeakReference )
            retValue = ((WeakReference) retValue).get();

        // if weak.get() is null, query and store new object
        if (retValue == null)
        {
            // query and store object (pointer), then retrieve from weak object
            retValue = getMetaFactory().getEcsConnectorInstanceFactory().
            			getByEcsConnectorInfoId(getID());
            if (retValue == null) {
                // A null query result becomes a zero-length typed array, so callers get an array
                // from this branch.
                retValue = getMetaFactory().getEcsConnectorInstanceFactory().
				 allocateEmptyArray(0);
                this.childObjs[0] = wrapIfNeeded( retValue );
            }
            
        }

        // return the requested relative

        return (EcsConnectorInstance[]) retValue;

    }

    
    /**
     *
     * Returns object of type EcsConnectorSecurityInfo
     *

     *
     * EcsConnectorInfo is child to these Parent(s).
     * 
     * @exception MetaLoadRuntimeException can be thrown
     */
    public synchronized EcsConnectorSecurityInfo getEcsConnectorSecurityInfo()
          throws MetaLoadRuntimeException
    {
        // if key null, then return null

        if( row[3] == null )
            return null;

        // get from cache via disc pointer (ieObjs)
        Object retValue = parentObjs[2];

        // do weak ref - so use weak.get()
        if ( retValue instanceof WeakReference )
            retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) //don't check again since we already know it's null
        	return null;

        // if weak.get() is null, query and store new object
        if (retValue == null)
        {
            // query and store object (pointer), then retrieve from weak object
            retValue = getMetaFactory().getEcsConnectorSecurityInfoFactory().getById(

            	 (String)
            	
                    row[3] );
            // Slot 2 and row[3] are the security-info relationship and its foreign key column.
            parentObjs[2] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (EcsConnectorSecurityInfo) retValue;

    }

    
    /**
     *
     * Returns object of type EcsConnectorTypeLookup
     *

     *
     * EcsConnectorInfo is child to these Parent(s).
     * 
     * @exception MetaLoadRuntimeException can be thrown
     */
    public synchronized EcsConnectorTypeLookup getEcsConnectorType()
          throws MetaLoadRuntimeException
    {
        // if key null, then return null

        if( row[2] == null )
            return null;

        // get from cache via disc pointer (ieObjs)
        Object retValue = parentObjs[1];

        // do weak ref - so use weak.get()
        if ( retValue instanceof WeakReference )
            retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) //don't check again since we already know it's null
        	return null;

        // if weak.get() is null, query and store new object
        if (retValue == null)
        {
            // query and store object (pointer), then retrieve from weak object
            retValue = getMetaFactory().getEcsConnectorTypeLookupFactory().getById(

            	 (String)
            	
                    row[2] );
            // Slot 1 is ECS_CONNECTOR_TYPE_OBJ. The ecs_connector_type value in row[2] is used as
            // the primary key of the type lookup table.
            parentObjs[1] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (EcsConnectorTypeLookup) retValue;

    }

    
    /**
     *
     * Returns object of type JmsConnectorDefinition
     *

     *
     * EcsConnectorInfo is child to these Parent(s).
     * 
     * @exception MetaLoadRuntimeException can be thrown
     */
    public synchronized JmsConnectorDefinition getJmsConnectorDefinition()
          throws MetaLoadRuntimeException
    {
        // if key null, then return null

        if( row[1] == null )
            return null;

        // get from cache via disc pointer (ieObjs)
        Object retValue = parentObjs[0];

        // do weak ref - so use weak.get()
        if ( retValue instanceof WeakReference )
            retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) //don't check again since we already know it's null
        	return null;

        // if weak.get() is null, query and store new object
        if (retValue == null)
        {
            // query and store object (pointer), then retrieve from weak object
            retValue = getMetaFactory().getJmsConnectorDefinitionFactory().getById(

            	 (String)
            	
                    row[1] );
            // Slot 0 and row[1] are the JMS connector definition relationship and its foreign key
            // column.
            parentObjs[0] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (JmsConnectorDefinition) retValue;

    }
    
/* Bean-style getters */
    
    /* 
     * returns the value of service_interface attribute for the object of type EcsConnectorInfo
     */
    public String getServiceInterface(){

        // Index 4 is SERVICE_INTERFACE, the only column converted with getString rather than
        // getGUIDasString.
        return (String) row[4];
    }

        /**
         * @see com.quaretec.shr.metadata.lazy.BaseMetaObject#init()
         */
        public void init() {
        }    
}
