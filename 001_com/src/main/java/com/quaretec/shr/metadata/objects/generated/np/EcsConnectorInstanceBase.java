package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Meta object class that represents an EcsConnectorInstance meta object.
 */
public class EcsConnectorInstanceBase extends BaseMetaObject
{

    /**
     * The primary key identifier for the object of type EcsConnectorInstance.
     */
    public String getID()
    {
        return (String) row[0];
        
    }

    /**
     * @see com.quaretec.shr.metadata.lazy.BaseMetaObject#setup(BaseFactory, Object[])
     */
    public void setup( BaseFactory myFactory, Object[] row )
    {

        super.setup( myFactory, row );
        
        // Parent slot 0 is EcsConnectorInfo and slot 1 is AppModule. The getters index these slots
        // directly, so the array must cover both.
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }

    
    /**
     *
     * Returns object of type AppModule
     *

     *
     * EcsConnectorInstance is child to these Parent(s).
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
            retValue = getMetaFactory().getAppModuleFactory().getById(

            	 (String)
            	
                    row[5] );
            // Slot 1 caches the AppModule found through the key in row[5].
            parentObjs[1] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (AppModule) retValue;

    }
    /**
     * Returns the value of ecs_connector_instance_id attribute which happens to be the primary key for the generated object.
     */
    public String getEcsConnectorInstanceId(){
        // This reads the same column as getID().
        return (String) this.row[0];
    }
    

    
    /**
     *
     * Returns object of type EcsConnectorInfo
     *

     *
     * EcsConnectorInstance is child to these Parent(s).
     * 
     * @exception MetaLoadRuntimeException can be thrown
     */
    public synchronized EcsConnectorInfo getEcsConnectorInfo()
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
            retValue = getMetaFactory().getEcsConnectorInfoFactory().getById(

            	 (String)
            	
                    row[1] );
            // Slot 0 caches the EcsConnectorInfo found through the key in row[1]. That connector's
            // child getter lists instances by its own id.
            parentObjs[0] = wrapIfNeeded( retValue );
        }

        // return the requested relative

        return (EcsConnectorInfo) retValue;

    }

    
/* Bean-style getters */
    
    /* 
     * returns the value of ecs_service_uri attribute for the object of type EcsConnectorInstance
     */
    public String getEcsServiceUri(){

        return (String) row[2];
    }
    
    /* 
     * returns the value of destination attribute for the object of type EcsConnectorInstance
     */
    public String getDestination(){

        return (String) row[4];
    }
    
    /* 
     * returns the value of service_enabled attribute for the object of type EcsConnectorInstance
     */
    public Boolean getServiceEnabled(){

        // The cast requires row[3] to hold a Boolean or null; any other type throws
        // ClassCastException.
        return (Boolean) row[3];
    }

        /**
         * @see com.quaretec.shr.metadata.lazy.BaseMetaObject#init()
         */
        public void init() {
        }    
}
