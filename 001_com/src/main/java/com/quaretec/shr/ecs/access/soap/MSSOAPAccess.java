package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.Handle;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.net.URL;
import java.util.Properties;

import org.apache.soap.SOAPException;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.TypeMapping;
import org.apache.soap.util.xml.QName;

/** 
 * The main access class for Microsoft style SOAP. It registers the main service URI specified by
 * SERVICE_URI under the Apache SOAP router, thereby enabling other calls to services
 * registered under MS style WSDL. 
 */
public class MSSOAPAccess extends ECSAccess {
	
    /**
     * Section name under which ConfigService holds the provider class, the SOAP router name and
     * the WSDL location read in the static block.
     */
    private static final String ECS = "ECS-SOAP";
    
	public static String SERVICE_URI           = "MSSOAPAccess";
	public static String SERVICE_LOCATION      = null;
	public static String SERVICE_PROVIDER      = null;	// read from the ECS-SOAP configuration
	public static String SERVICE_WSDL          = "MSSOAPAccess.wsdl";
	public static String SERVICE_PORT_NAME     = "MSSOAPAccessPort";
	public static String SERVICE_NAME          = "MSSOAPAccess";
	public static String SERVICE_URI_PART_NAME = "uri";
	public static URL    SERVICE_LOCATION_URL  = null;
	public static String WSDL_BASE             = null;
	
	
	/**
	 * Only these names go into the access service's deployment descriptor, so the router exposes
	 * just these three lookups; a new public lookup needs an entry here too.
	 */
	private static String[] METHODS = new String [] {
								"getWSDLLocation",
	                            "getServiceName",
	                            "getPort"			
	};
		
	private static ILoggerCategory _log = LoggerFactory.getInstance(MSSOAPAccess.class);

    static {
        
        // read these from the ECS-SOAP configuration
        SERVICE_PROVIDER = ConfigService.getInstance().getProperty(ECS, "ApacheSOAPProvider");
        String routerName = ConfigService.getInstance().getProperty(ECS, "ApacheSOAPRouter");
        String wsdlLocation = ConfigService.getInstance().getProperty(ECS, "WSDLLocation");
        
        // When both system properties are set, ecs.url wins over app.url and becomes the path
        // segment of SERVICE_LOCATION.
        String appUrl = System.getProperty("app.url");
        String ecsUrl = System.getProperty("ecs.url");
        if (ecsUrl != null) {
	        appUrl = ecsUrl;
        }
        
        WSDL_BASE = "http://" 
            + ApacheSOAPAccess.SOAP_SERVER + ":"
            + ApacheSOAPAccess.SOAP_PORT
            + wsdlLocation;            
        
        SERVICE_LOCATION = "http://"
	        + ApacheSOAPAccess.SOAP_SERVER + ":"
	        + ApacheSOAPAccess.SOAP_PORT + "/"
	        + appUrl + "/"
	        + routerName;
        _log.info("LOG_ECS_MSSOAP_URL_PRINT", "Service URL for MS SOAP: {0}", SuggestedCategory.ECS,
            new Object[] {SERVICE_LOCATION});
        _log.info("LOG_ECS_MSSOAP_WSDL_LOCATION", "The location for WSDL files: {0}", SuggestedCategory.ECS,
            new Object[] {WSDL_BASE});        
        // A malformed location is only logged, so SERVICE_LOCATION_URL stays null and class
        // initialisation still completes.
        try {
        	SERVICE_LOCATION_URL = new URL(SERVICE_LOCATION);
        } catch (Exception e) {
        	_log.error("LOG_ECS_MS_SOAP_BAD_URL", "Cannot find URL to apache soap router {0}", e,
        		new Object[] {SERVICE_LOCATION});
        }
    }
    

   /**
    * Descriptor for the access service itself, registered under SERVICE_URI, with the configured
    * provider as both provider and service class.
    */
   public static DeploymentDescriptor getDeploymentDescriptor() {
   	DeploymentDescriptor dd = new DeploymentDescriptor();
		dd.setProviderClass(SERVICE_PROVIDER);
		dd.setServiceClass(SERVICE_PROVIDER);
		// user-defined provider type
		dd.setProviderType((byte) 3);
		dd.setID(SERVICE_URI);
		dd.setMethods(METHODS);
		
		TypeMapping[] types = new TypeMapping[1];
		
		QName elementType = null;
		String javaType   = null;
		String java2XMLClassName  = null;
		String xml2JavaClassName = "org.apache.soap.encoding.soapenc.StringDeserializer";
		// The one mapping decodes the "uri" part, the argument of all three lookups, as a string;
		// only a deserializer is set because only incoming values are mapped.
		elementType = new QName("", SERVICE_URI_PART_NAME);
		types[0] = new TypeMapping("http://schemas.xmlsoap.org/soap/encoding/", elementType, 
			javaType, java2XMLClassName, xml2JavaClassName); 
		dd.setMappings(types);

		return dd;
	}
	

	/**
	 * Get WSDL information about this service
	 */
	public String getWSDLLocation(String uri) throws SOAPException {
		// Looks up the handle for protocol type 3, the same type getAccessType returns.
		Service service = ServiceFactory.getService(uri);
		Handle handle = service.getHandle(ProtocolType.getType(3));
		String wsdlURLString = (String) handle.getValue(MSSOAPHandle.WSDL_URL);
		return wsdlURLString;
	}
	
	/**
	 * Get WSDL information about this service
	 */
	public String getServiceName(String uri) {
		Service service = ServiceFactory.getService(uri);
		Handle handle = service.getHandle(ProtocolType.getType(3));
		String serviceName = (String) handle.getValue(MSSOAPHandle.SERVICE_NAME);
		return serviceName;
	}
	
	/**
	 * Get WSDL information about this service
	 */
	public String getPort(String uri) {
		Service service = ServiceFactory.getService(uri);
		Handle handle = service.getHandle(ProtocolType.getType(3));
		String port = (String) handle.getValue(MSSOAPHandle.PORT_NAME);
		return port;
	}
	

    /* ----------------- ECSAccess implementations  ---------------------------------- */
    
    /** 
     * Constant that signifies the type of access that this class provides. 
     * @see com.quaretec.shr.ecs.access.ECSAccess#getAccessType()
     */
    protected int getAccessType() {
		// Type 3 matches the protocol type used by the lookups above and by the MSSOAPPort
		// constructors.
		return 3;
	}
    
    /** 
     * Get the service URI we want to register under. This is the URI under the
     * Apache SOAP router.
     * @see com.quaretec.shr.ecs.access.ECSAccess#getServiceURI()
     */
    protected ServiceURI getServiceURI() {
    	String uri = SERVICE_URI;
		return new ServiceURI(uri);
    }

    /**
     * Get the properties which are loaded into the handle and describe this service.
     * It contains the service name, the port name, and the location of the WSDL.
     * 
     * @return The properties that describe this service.
     * @see com.quaretec.shr.ecs.access.ECSAccess#getAccessProperties() 
     */
    protected Properties getAccessProperties() {
    	Properties props = new Properties();
    	props.setProperty(MSSOAPHandle.PORT_NAME,    SERVICE_PORT_NAME);
		props.setProperty(MSSOAPHandle.SERVICE_NAME, SERVICE_NAME);
		props.setProperty(MSSOAPHandle.WSDL_URL, WSDL_BASE + SERVICE_WSDL);
		return props;
    }
}
