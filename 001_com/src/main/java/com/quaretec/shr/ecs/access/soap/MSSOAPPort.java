/*
 * Turns an ECS call into an Apache SOAP RPC call by reading a WSDL definition. The WSDL URL,
 * service name and port name come from the handle. initHandle loads the definition and fills in
 * any missing names from the first service and port type the WSDL lists. makeConstructorCall hands
 * out an empty SOAP call. makeCall reads the endpoint, namespace, action, input part names and
 * output type of the operation named by the ECS call, fills the SOAP call with them and passes it
 * to SoapCaller.
 */
package com.quaretec.shr.ecs.access.soap;

import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.type.TypeManager;
import com.quaretec.shr.ecs.definition.esdl.ESDLServiceDefinition;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.QName;

/**
 * A port represents an actual endpoint for a service. 
 * This port calls SOAP services described by WSDL, handling typed
 * arguments and multiple operations.
 *
 */
public class MSSOAPPort extends Port {
	
	/**
	 * Loaded once per port instance by setWSDLDefinition and then reused by every later call, so a
	 * later change to the handle's WSDL URL does not reload it.
	 */
	ESDLServiceDefinition wsdlDefinition = null;

    /* -----------------------------  Constructors -------------------------------------- */
	public MSSOAPPort()                                         { super(); }
	/**
	 * Both constructors pass access type 3, the same value MSSOAPAccess.getAccessType returns.
	 */
	public MSSOAPPort(ServiceURI uri, Properties props)         { super(uri, 3, props); }
    public MSSOAPPort(ServiceURI uri, String fileName)          { super(uri, 3, fileName);
	}

          
    /* -------- Implement "World-To-ECS" Adapters (aka: SOAP Clients) ---------*/
    
    

    /**
     *  Create and return the object supporting the method call 
     */
     protected Object makeConstructorCall(Call c) {
         // The returned SOAP call is empty; makeCall receives it as its instance argument and sets
         // its target, method, parameters and encoding.
         Object target = null;
         org.apache.soap.rpc.Call soapCall = new org.apache.soap.rpc.Call();     		    	    
         target = soapCall;
         return target;
     }
	 /**
	  * Service and port names that are already set are kept; only null ones are replaced, and both
	  * are written back so makeCall can read them from the handle.
	  */
	 public void initHandle(Object props) {
		handle = getProtocolType().getHandle(props);
		String serviceName = handle.get(MSSOAPHandle.SERVICE_NAME);
		String portName = handle.get(MSSOAPHandle.PORT_NAME);
		String wsdlLocation = handle.get(MSSOAPHandle.WSDL_URL);
		
		// Must run before the fallbacks below, because they read the loaded definition.
		setWSDLDefinition(wsdlLocation);

		if (serviceName == null) {
			String[] serviceNames  = wsdlDefinition.getServiceNames();
			serviceName = serviceNames[0]; 
		}

		if (portName == null) {
			String[] portTypeNames = wsdlDefinition.getPortTypeNames();
			portName = portTypeNames[0];
		}
		
		handle.set(MSSOAPHandle.SERVICE_NAME, serviceName);
		handle.set(MSSOAPHandle.PORT_NAME, portName);					
	}
	
	/**
	 * Synchronized so that concurrent first calls load the WSDL only once. The field is assigned
	 * only after load() returns, so if loading throws, the field stays null and the next call
	 * tries again.
	 */
	private synchronized void setWSDLDefinition(String wsdlLocation) {
		if (wsdlDefinition == null) {
			URL wsdlURL = null;
			try {
				wsdlURL = new URL(wsdlLocation);
			} catch (MalformedURLException mue) {
				throw new EEWSRuntimeException("EXP_ECS_SOAP_MALFORMED_URL", "Malformed SOAP URL:{0} ", mue, new String[] {wsdlLocation});			
			}
			ESDLServiceDefinition definition = new ESDLServiceDefinition(wsdlURL);
			definition.load();
			wsdlDefinition = definition;
		}
	}
	/**
	 *  Make the object method call. 
	 *  Each method calls it's own actual method here.
	 *
	 *  \param call     - the ECS Call object that we're part of
	 *  \param instance - either the properties for access object or the instance of an
	 *                    access object; we created this when makeConstructorCall was called
	 */
	protected Parameter makeCall(Call call, Object instance) {
		// The instance must be the SOAP call made by makeConstructorCall; any other object fails
		// this cast.
		org.apache.soap.rpc.Call soapCall = (org.apache.soap.rpc.Call)instance;

		String serviceName = getHandle().get(MSSOAPHandle.SERVICE_NAME);
		String portName    = getHandle().get(MSSOAPHandle.PORT_NAME);
		String wsdlLocation = getHandle().get(MSSOAPHandle.WSDL_URL);
		// Loads the definition if it is not yet loaded; once it is loaded, this call does nothing.
		setWSDLDefinition(wsdlLocation);

		String bindingName    = wsdlDefinition.getBindingName(serviceName, portName);

		String soapLocation     = wsdlDefinition.getLocation(serviceName, portName);
		// The operation's input target namespace becomes the SOAP target object URI, and the
		// SOAPAction value comes from the same binding and operation.
		String targetObjectURI  = wsdlDefinition.getInputTargetNameSpace(bindingName, call.getMethodName());
		String actionURI        = wsdlDefinition.getAction(bindingName, call.getMethodName());
    
		String[] inputPartNames = wsdlDefinition.getInputPartNames(bindingName, call.getMethodName());
		wsdlDefinition.getInputNameSpaces(bindingName, call.getMethodName());
		wsdlDefinition.getInputTypes(bindingName, call.getMethodName());

		String responsePartName     = wsdlDefinition.getOutputPartName(bindingName, call.getMethodName());
		String responsePartNameSpace    = wsdlDefinition.getOutputNameSpace(bindingName, call.getMethodName());
		String responseType         = wsdlDefinition.getOutputType(bindingName, call.getMethodName());

		URL url = null;
		try {
			// A malformed endpoint is only logged here, so url stays null and is still passed on
			// to SoapCaller.
			url = new URL(soapLocation);
		} catch (MalformedURLException mue) {
			LoggerFactory.getInstance(MSSOAPPort.class).error("LOG_ECS_MS_SOAP_PORT", "Malformed web service URL: {0}", mue, new Object [] { soapLocation });
		}
    
		// A deserializer is registered only when the operation declares an output part. Its class
		// name comes from TypeManager for the output type and is instantiated by reflection.
		if (responsePartName != null) {
			SOAPMappingRegistry smr = new SOAPMappingRegistry();  
  
			String dsName = TypeManager.getXMLDeserializer(responseType);

			Deserializer ds = null;
			try {
				ds = (Deserializer)Class.forName(dsName).newInstance();
			} catch (Exception ex) { 
				throw new EEWSRuntimeException("EXP_ECS_SOAP_CANNOT_FIND_TYPE_INFO", "Cannot find deserializer for type {0}", ex, new String [] {dsName});
			}

			smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/", new QName(responsePartNameSpace, responsePartName),            
			null, 
			null,                          
			ds);  

    		soapCall.setSOAPMappingRegistry(smr);
		}        
    		
		// set the targetObjectURI so we know where to look for the object we're going to call on
		soapCall.setTargetObjectURI(targetObjectURI);
		
		soapCall.setMethodName(call.getMethodName());
		Object[] args =  call.getParams();
		Class[] paramTypes = call.getParamTypes();	
		
		Vector params = new Vector();			
		if (args != null) {
			// Arguments are matched to input part names and parameter types by position: two
			// arguments become parts inputPartNames[0] and inputPartNames[1]. With null args, an
			// empty parameter list is sent.
			for (int i = 0; i < args.length; i++) {
				org.apache.soap.rpc.Parameter p = new org.apache.soap.rpc.Parameter(inputPartNames[i], paramTypes[i], args[i], "http://schemas.xmlsoap.org/soap/encoding/");
				params.add(p);
			}
		}			
		soapCall.setParams(params);
		
		soapCall.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		
		// call the service
		return SoapCaller.makeSOAPCall(soapCall, url, actionURI);
	}	    
}
