/*
 * Names the configuration keys the Axis ports read from the handle and builds the SOAP deployment
 * descriptor for the service: setForService stores the service URI under targetObjectURI, getDD
 * uses it as the descriptor ID, and setupDD registers the result.
 */
package com.quaretec.shr.ecs.access.soap.axis;

import com.quaretec.shr.ecs.access.soap.SOAPHandle;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.util.exceptions.EpiException;

import org.apache.soap.server.DeploymentDescriptor;

public class AxisSOAPHandle extends SOAPHandle {

    public static final String LOCATION     = "location";
    public static final String COMPLEX_TYPE_MAPPINGS = "complexTypeMappings";
    public static final String TYPE_NAME = "typeName";
    public static final String JAVA_TYPE = "javaType";
    public static final String SERIALIZER = "serializer";
    public static final String DESERIALIZER = "deserializer";    
    public static final String DISABLE_MULTI_REF = "disableMultiRef";
	public static final String BIND_BY_PARAM_NAME = "bindByParamName";
	public static final String BINDING_STYLE = "bindingStyle";
	public static final String PORT_TYPE = "portType";
	public static final String SERVICE_INTERFACE = "serviceInterface";
	public static final String SERVICE_IMPLEMENTATION = "serviceImplementation";

	public static final String DOCUMENT_STYLE = "Document";
	public static final String RPC_STYLE = "RPC";

    public void setForService( ServiceURI serviceURI ) {
        String targetObjectURI = serviceURI.getURI();
        // Stored before the base class runs so the key is already present; AxisSOAPPort reads it
        // as the default namespace for operation and type names.
        super.set("targetObjectURI", targetObjectURI);
        super.setForService( serviceURI );
    }


	public DeploymentDescriptor getDD() {
		String targetObjectURI = super.get("targetObjectURI");
		DeploymentDescriptor dd = null;
	
		// dd is null just above, so a new descriptor is built on every call; provider and service
		// class take whatever AxisSOAPAccess.SERVICE_PROVIDER holds at that moment, which starts
		// out null.
		if (dd == null) {
			dd = new DeploymentDescriptor();
			dd.setProviderClass(AxisSOAPAccess.SERVICE_PROVIDER);
			dd.setServiceClass(AxisSOAPAccess.SERVICE_PROVIDER);
            dd.setProviderType((byte) 3);
			dd.setID(targetObjectURI);
			dd.setMethods(new String[] { "" });
		}
	
		return dd;
	}
	
	public void setupDD() throws EpiException {

		DeploymentDescriptor dd = getDD();
		registerDD(dd);
	}

}
