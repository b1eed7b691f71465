package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import org.apache.soap.server.DeploymentDescriptor;

/**
 * This handle holds the information needed to register an
 * apache soap service.
 */
public class ApacheSOAPHandle extends SOAPHandle {

// pre-defined service handle properties
    public static final String LOCATION = "location";

    /**
     * sets the target object URI of this handle for a service
     *
     * @param uri service to which this handle is applied
     */
    public void setForService(ServiceURI uri) {
        // The service URI becomes the SOAP target object URI, which getDD later uses as the
        // descriptor ID.
        String targetObjectURI = uri.getURI();
        super.get(LOCATION);
        super.set("targetObjectURI", targetObjectURI);
        super.setForService(uri);
    }

    /**
     * Builds a new descriptor on every call. Its method list holds a single empty name.
     */
    public DeploymentDescriptor getDD() {
        String targetObjectURI = super.get("targetObjectURI");
        super.get(LOCATION);
        DeploymentDescriptor dd = null;
        if (dd == null) {
            dd = new DeploymentDescriptor();
            dd.setProviderClass(ApacheSOAPAccess.SERVICE_PROVIDER);
            dd.setServiceClass(ApacheSOAPAccess.SERVICE_PROVIDER);
            // user defined provider type
            dd.setProviderType((byte) 3);
            dd.setID(targetObjectURI);
            dd.setMethods(new String[]{""});
        }
        return dd;
    }

// register the apache DD for this handle's service
    public void setupDD() throws EpiException {
        // The descriptor is handed to the inherited registerDD.
        DeploymentDescriptor dd = getDD();
        registerDD(dd);
    }

}
