package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.type.TypeManager;
import com.quaretec.shr.ecs.definition.esdl.ESDLServiceDefinition;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.TypeMapping;
import org.apache.soap.util.xml.QName;

/**
 * The Handle is used to store information that initializes access to a service.(eg. EJB Home object).
 * This specialized version of the Handle is used for real implementations of SOAP web services that
 * have their own URIs/WSDL location etc. 
 *
 */
public class MSSOAPHandle extends SOAPHandle {
	
    
	/**
	 *  The handle uses property called "wsdlFileName" to store the location of the WSDL
	 */
	public static final String WSDL_URL = "wsdlFileName";
	
	/**
	 * Filled from the WSDL by buildDeploymentDescriptor and read back by MSSOAPPort and
	 * MSSOAPAccess.
	 */
	public static final String SERVICE_NAME = "serviceName";
	
	public static final String PORT_NAME = "portName";
	
    /* ----------------------- Methods used by the SOAP Framework ------------------------ */
    
    /** 
     * Sets up the Handle for this service. Puts the WSDL location into the handle
     * @see com.quaretec.shr.ecs.access.soap.SOAPHandle#setForService(ServiceURI uri)
     */
	public void setForService(ServiceURI uri) {
		String serviceURI = uri.getURI();
		String wsdlURLString = MSSOAPAccess.WSDL_BASE + serviceURI + ".wsdl";
		// Both keys must be set before super.setForService, which builds the descriptor through
		// getDD, and getDD reads them.
		super.set(WSDL_URL, wsdlURLString);		
		super.set(TARGET_OBJECT_URI, uri.getURI());
		super.setForService(uri);
	}
	
	/** 
	 * Gets the deployment descriptor for the web service. Does this
	 * dynamically at the moment, getting the data from the WSDL specified in
	 * the handle.
	 * @see com.quaretec.shr.ecs.access.soap.SOAPHandle#getDD()
	 */
	public DeploymentDescriptor getDD() {
		
		// get the target object URI
		String uri = super.get(TARGET_OBJECT_URI);
		// get the WSDL location
   		String wsdlURLString = super.get(WSDL_URL);
		// If the build throws EpiException, it is logged as a warning and null is returned.
		DeploymentDescriptor dd = null;
		if (dd == null) {			
			try {
				dd = buildDeploymentDescriptor(uri, wsdlURLString);
			} catch (EpiException ex) {
				LoggerFactory.getInstance(MSSOAPHandle.class).warn(ex);
			}
		}
		return dd;
	}
	
	/** 
	 * Gets and deploys the deployment descriptor for the web service. Does this
	 * dynamically at the moment, getting the data from the WSDL specified in
	 * the handle.
	 * @see com.quaretec.shr.ecs.access.soap.SOAPHandle#setupDD()
	 */
	public void setupDD() throws EpiException {
		DeploymentDescriptor dd = getDD();
		// registerDD deploys through the ServiceManagerClient that SOAPHandle.getDD(String,
		// String) creates.
		registerDD(dd);
	}

	/**
	 * Builds the deployment descriptor from the WSDL, with type mappings for the input parts
	 * of each operation. Also stores the service and port names in the handle.
	 */
	private DeploymentDescriptor buildDeploymentDescriptor(String uri, String wsdlURLString) throws EpiException {
		
		ESDLServiceDefinition wsdlDefinition = null;
		URL wsdlURL = null;
		try {
			wsdlURL = new URL(wsdlURLString);	
		} catch (MalformedURLException mue) {
			throw new EEWSRuntimeException("EXP_ECS_MSSOAP_MALFORMED_URL", "Invalid URL for deployment descriptor: {0}", mue, new String[] {wsdlURLString});
		}
		wsdlDefinition = new ESDLServiceDefinition(wsdlURL);
		wsdlDefinition.load();
		
		String[] serviceNames  = wsdlDefinition.getServiceNames();
		String[] portTypeNames = wsdlDefinition.getPortTypeNames();
		
		// Only the first service and the first port type in the WSDL are used; an empty list fails
		// here with an index exception.
		String portName    = portTypeNames[0];
		String serviceName = serviceNames[0];
		
		// Once these are stored, MSSOAPPort.initHandle keeps them, because it falls back to the
		// WSDL only when a key is null.
		super.set(SERVICE_NAME, serviceName);
		super.set(PORT_NAME, portName);
		
		String bindingName    = wsdlDefinition.getBindingName(serviceName, portName);
		String[] operationNames = wsdlDefinition.getOperations(bindingName);
		
		ArrayList types = new ArrayList();
		QName elementType = null;
		String javaType   = null;
		String java2XMLClassName = null;
		String xml2JavaClassName = null;
		
		for (int i = 0; i < operationNames.length; i++) {
			// get info about input parameters to this operation:
			String[] inputPartNames = wsdlDefinition.getInputPartNames(bindingName, operationNames[i]);
			String[] inputTypes     = wsdlDefinition.getInputTypes(bindingName, operationNames[i]);
			
			// Part names and types are paired by index. Each input part is mapped by its
			// unqualified name with a deserializer only, so the router can decode incoming
			// arguments.
			for (int j = 0; j < inputTypes.length; j++) {
				elementType = new QName("", inputPartNames[j]);
				xml2JavaClassName = TypeManager.getXMLDeserializer(inputTypes[j]);
				types.add(new TypeMapping("http://schemas.xmlsoap.org/soap/encoding/", elementType, javaType, 
				java2XMLClassName, xml2JavaClassName));
			}
			
		}
		TypeMapping[] typesArr = new TypeMapping[types.size()];
		typesArr = (TypeMapping [])types.toArray(typesArr);
					
		DeploymentDescriptor dd = new DeploymentDescriptor();
		dd.setProviderClass(MSSOAPAccess.SERVICE_PROVIDER);
		dd.setServiceClass(MSSOAPAccess.SERVICE_PROVIDER);
		// user-defined provider type
		dd.setProviderType((byte) 3);
		dd.setID(uri);	
		dd.setMethods(new String[] {""});
		
		if (types != null)
			dd.setMappings(typesArr);
				
		return dd;
	}


}
