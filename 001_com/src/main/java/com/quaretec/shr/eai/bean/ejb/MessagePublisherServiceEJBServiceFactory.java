package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Factory for EJB Service classes.
 */
public class MessagePublisherServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {
    
    private String _serviceName;
    
    /**
     * Configures the name of the service created by this factory.
     */
    public void setServiceName( String serviceName ) {
        
        // If this is never called, _serviceName stays null and reaches the wrapper as null.
        _serviceName = serviceName;
    }
    
    /**
     * Instantiates a new EJB Service Wrapper that can be invoked.
     */
    public EpnyService createEJBService( ServerRef serverRef) throws EpiException  {
        
        // Get an instance of the EJB service
        MessagePublisherService ejb = null;
        
        // Get the Home interface for the EJB, and then create an instance of it.
        try {
            
            MessagePublisherServiceHome ejbHome = (MessagePublisherServiceHome)
                getEjbHome(MessagePublisherServiceHome.class);
            
            ejb = ejbHome.create();
        }
        catch ( Throwable t ) {
            
            // Throwable is caught, so a NoClassDefFoundError of a missing home class, a failed cast
            // or a failing create() all surface as EpiException "EXP_SF_CREATE" with the cause
            // attached.
            throw new EpiException( "EXP_SF_CREATE", "Could not create object", t );
        }
        
        // Wrap the EJB service, and return it
        return new MessagePublisherServiceEJBWrapper( _serviceName, ejb, getServiceManager() );
        
    }

}
