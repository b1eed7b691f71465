package com.quaretec.shr.ecs.access;

import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 * Base class for access objects that register themselves as the proxy of an ECS access service.
 */
abstract public class ECSAccess
{
    public ECSAccess()
    {

    }

    /**
     * Creates a Service Object and adds it to the access services
     * of the ECS, with this object as its proxy.
     *
     * This method uses:
     *      getAccessType()
     *      getServiceURI()
     *      getAccessProperties()
     */
    public void registerAccessService() throws EpiException
    {
        // The service gets its type, properties and proxy before it is added to the factory, so it
        // is fully set up when added.
        ServiceURI uri = getServiceURI();
        Service service = new Service(uri);
        service.init(getAccessType(), getAccessProperties());
        service.setProxy(this);
        ServiceFactory.addAccessService(service);
    }

    /**
     * All objects that inherit from this class must implement this 
     * method to return an int for the Access's Type.  
     */
    abstract protected int getAccessType();

    /**
     * All objects that inherit from this class must implement this
     * method to return a ServiceURI that identifies this service.
     */
    abstract protected ServiceURI getServiceURI();

    /**
     * All objects that inherit from this class must implement this
     * method to return a Properties object containing a list of 
     * properties that that access needs to run.
     */
    abstract protected Properties getAccessProperties();
}
