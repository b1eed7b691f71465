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

import org.apache.soap.server.DeploymentDescriptor;

/**
 * This class returns the information necessary to initialize the ECS SOAPAccess
 * for the Apache SOAP router.
 */
public class ApacheSOAPAccess extends ECSAccess {
    /**
     * Configuration section for the ECS SOAP settings; the provider class and router name are read
     * from it.
     */
    private static final String ECS = "ECS-SOAP";
    private static ILoggerCategory _log = LoggerFactory.getInstance(ApacheSOAPAccess.class);

    public static String SERVICE_URI = "ApacheSOAPAccess";
    public static String SERVICE_LOCATION = null;
    public static String SERVICE_PROVIDER = null;
    private static URL SERVICE_LOCATION_URL = null;
    private static String[] METHODS = {"getLocation", "getTargetObjectURI"};
    public static String SOAP_SERVER = null;
    public static String SOAP_PORT = null;

    /**
     * Init default variables for the soap service
     */

    static {
        SERVICE_PROVIDER = ConfigService.getInstance().getProperty(ECS, "ApacheSOAPProvider");
        String routerName = ConfigService.getInstance().getProperty(ECS, "ApacheSOAPRouter");
        String appUrl = System.getProperty("app.url");
        String ecsUrl = System.getProperty("ecs.url");

        // ecs.url takes precedence over app.url when both are set. The chosen value becomes the
        // path segment after host and port.
        if (ecsUrl != null) {
            appUrl = ecsUrl;
        }

        SOAP_PORT = System.getProperty("soap.port");
        // Falls back to web.port. If neither is set, SOAP_PORT stays null and the location below
        // holds the text "null" in its place.
        if (SOAP_PORT == null) {
            SOAP_PORT = System.getProperty("web.port");
            _log.info("LOG_ECS_CANNOT_FIND_SOAP_PORT", "Cannot find soap.port system property.  Defaulting to web.port.", SuggestedCategory.ECS);
        }

        SOAP_SERVER = System.getProperty("soap.server");
        if (SOAP_SERVER == null) {
            SOAP_SERVER = System.getProperty("web.server");
            _log.info("LOG_ECS_CANNOT_FIND_SOAP_SERVER", "Cannot find soap.server system property.  Defaulting to web.server.", SuggestedCategory.ECS);
        }

        // build SOAP access url from soap.server, soap.port and ecs.url (app.url)
        SERVICE_LOCATION = ("http://" + SOAP_SERVER + ":" + SOAP_PORT + "/" + appUrl + "/" + routerName);
        _log.info("LOG_ECS_APACHE_URL_NAME", "URL for Apache SOAP: {0}", SuggestedCategory.ECS, new Object[]{SERVICE_LOCATION});

        // A malformed location is only logged. Class initialization still completes, and
        // SERVICE_LOCATION_URL stays null.
        try {
            SERVICE_LOCATION_URL = new URL(SERVICE_LOCATION);
        } catch (Exception e) {
            _log.error("LOG_ECS_APACHE_SOAP_BAD_URL", "Cannot find URL to apache soap router {0}", e, new Object[]{SERVICE_LOCATION});
        }
    }

    /**
     * retrieve the deployment descriptor
     */
    public static DeploymentDescriptor getDeploymentDescriptor() {
        // Descriptor for this access class itself. It exposes only the METHODS names, under the ID
        // "ApacheSOAPAccess".
        DeploymentDescriptor dd = new DeploymentDescriptor();
        dd.setProviderClass(SERVICE_PROVIDER);
        dd.setServiceClass(SERVICE_PROVIDER);
        // user defined provider type
        dd.setProviderType((byte) 3);
        dd.setID(SERVICE_URI);
        dd.setMethods(METHODS);
        return dd;
    }


    /*
     * Getter methods used for setting up deployment descriptors.
     * They retrieve the information necessary to create SOAP ports.
     */

    /**
     * get the location of a particular service
     *
     * @return String location of a particular service
     */
    public String getLocation(String uri) {
        // Protocol type 0 is the same code returned by getAccessType, so this reads the handle
        // this access registered.
        Service service = ServiceFactory.getService(uri);
        Handle handle = service.getHandle(ProtocolType.getType(0));
        return (String) handle.getValue(ApacheSOAPHandle.LOCATION);
    }

    /**
     * @return String getTargetObjectURI a particular service
     */
    public String getTargetObjectURI(String uri) {
        Service service = ServiceFactory.getService(uri);
        Handle handle = service.getHandle(ProtocolType.getType(0));
        String targetObjectURI = (String) handle.getValue("targetObjectURI");
        return targetObjectURI;
    }


    /**
     * returns the access type as defined in ProtocolType
     *
     * @return access type as defined in ProtocolType
     */
    protected int getAccessType() {
        // 0 is also used by getLocation, getTargetObjectURI and the ApacheSOAPPort constructors;
        // change them together.
        return (0);
    }

    /**
     * returns the service uri
     *
     * @return service uri
     */
    protected ServiceURI getServiceURI() {
        return new ServiceURI(this.SERVICE_URI);
    }

    /**
     * retrieve the access specific information as a Properties object
     *
     * @return access specific information as a Properties object
     */
    protected Properties getAccessProperties() {
        // These keys must match the ones read back in ApacheSOAPPort.makeCall and
        // getTargetObjectURI.
        Properties props = new Properties();
        props.setProperty(ApacheSOAPHandle.LOCATION, SERVICE_LOCATION);
        props.setProperty("targetObjectURI", getServiceURI().getURI());
        return props;
    }
}
