/*
 * Calls a SOAP service through a dynamically built Axis Call instead of a generated stub.
 * makeConstructorCall reads the bind-by-name and multi-ref flags once, then hands out a new Call.
 * makeCall configures that Call from the handle and the call: endpoint, operation QName,
 * parameters, return type, complex type mappings, options and credentials. It then invokes the
 * Call with the call's arguments. Serializer factories for complex types are cached per type name
 * across calls, and makeCall's failures come back as a Parameter holding an ExternalError rather
 * than as exceptions.
 */
package com.quaretec.shr.ecs.access.soap.axis;

import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.ecs.registration.AxisTypeMappingInfo;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Service;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;
import org.apache.axis.utils.Options;

/**
 * The port for SOAP service on AXIS
 *
 */

public class AxisSOAPPort extends Port 
{
	
	/**
	 * Both flags default to false and are filled once from the handle by setup; _notInitialized
	 * gates that one-time read.
	 */
	private boolean _disableMultiRef = false;
	private boolean _bindByParamName = false;
	private boolean _notInitialized  = true;
	/**
	 * Caches factories per type name string exactly as configured, shared by all calls on this
	 * port so each mapping's classes are loaded once.
	 */
	private HashMap _complexObjectFactories = new HashMap();
	
    // Register the SSL protocol handler and security provider
	static 
	{
	  System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
	  Security.addProvider(new Provider());
	}

	// trivial constructor
	public AxisSOAPPort() {}
	
	public AxisSOAPPort(ServiceURI uri, Properties props) 
	{
        super(uri, 9, props);
    }

    public AxisSOAPPort(ServiceURI uri, String fileName) 
    {
        super(uri, 9, fileName);
    }

	private void setup()
	{
		if (_notInitialized)
		{
			synchronized (this)
			{
				if (_notInitialized)
				{
					// Get AXIS bind by param name and disable multi ref options
					String flag = this.getHandle().get(AxisSOAPHandle.BIND_BY_PARAM_NAME);
					if (flag != null)
					{
						// Boolean.valueOf yields true only for "true" in any letter case; any
						// other text gives false, and a missing key keeps the default.
						_bindByParamName = Boolean.valueOf(flag).booleanValue();
					}
					flag = this.getHandle().get(AxisSOAPHandle.DISABLE_MULTI_REF);
					if (flag != null)
					{
						_disableMultiRef = Boolean.valueOf(flag).booleanValue();
					}
					// Cleared only after both flags are read, inside the lock, so a thread that
					// was waiting on the lock skips the reads.
					_notInitialized = false;
				}
			}
		}
	}
	
    /**
     * Builds a fresh Axis Call for every invocation and ignores the call argument; if creation
     * fails the error is logged and null is returned, which later makes makeCall end in its error
     * result.
     */
    protected Object makeConstructorCall(Call call) 
    {
        setup();
        org.apache.axis.client.Call soapCall = null;
        try
        {
            Service service = new Service();    // Create the AXIS SOAP service
            soapCall = (org.apache.axis.client.Call) service.createCall();
        }
        catch (Exception exp)
        {
			LoggerFactory.getInstance(AxisSOAPPort_AxisSOAPPort_Class$ == null ? (AxisSOAPPort_AxisSOAPPort_Class$ = AxisSOAPPort.loadClass("com.quaretec.shr.ecs.access.soap.axis.AxisSOAPPort")) : AxisSOAPPort_AxisSOAPPort_Class$).error("LOG_ECS_AXIS_PORT_ERROR", "Error during porting to AXIS SOAP", exp);
        }
        return soapCall;
    }

    protected Parameter makeCall(Call call, Object instance) 
    {
        String serviceName = this.getService().getURI().getURI();

        try
        {
            // Create AXIS Options class for identifying remote service
            Options opts = new Options(null);
            
            String soapLocation = this.getHandle().get(AxisSOAPHandle.LOCATION);
            
            // Set by AxisSOAPHandle.setForService; serves as the namespace for the operation,
            // return value and type names that carry no {namespace} prefix.
            String targetObjectNamespace = this.getHandle().get("targetObjectURI");

            // Must be present, even if empty, because the registration loop below calls size() on
            // it; a missing entry ends in the error result.
            ArrayList typeMappings = (ArrayList) this.getHandle().getObjectProperty(AxisSOAPHandle.COMPLEX_TYPE_MAPPINGS);

            //
            // Set the SOAP location URL to the Options class
            opts.setDefaultURL(soapLocation);
            // Use the SOAP call instance
            org.apache.axis.client.Call  soapCall = (org.apache.axis.client.Call) instance;
            soapCall.setTargetEndpointAddress(opts.getURL());

            // Set the method name
            // Convert it to Qualified Name first
            QName method = processName(targetObjectNamespace, call.getMethodName());
			// Set the method name to the SOAP call
            soapCall.setOperationName(method);

            //
            // Get input parameters of the service
            Object []  args = call.getParams();
            // Types and names are indexed in step with args, so both arrays need at least as many
            // entries as there are arguments.
            Class   [] paramTypes = call.getParamTypes();
            String []  paramNames = call.getParamNames();

	        // Adding service parameters
	        if (args != null)
	        {
	        	for (int i=0; i<args.length; i ++)
                {
                    // The element QName always uses the real parameter name in the operation's
                    // namespace; only the parameter name differs: with _bindByParamName, names
                    // amount and currency are added as amount and currency, otherwise as p0 and
                    // p1.
                    if (_bindByParamName)
                    {
    	        		soapCall.addParameter(paramNames[i], new QName(method.getNamespaceURI(), paramNames[i]), paramTypes[i], ParameterMode.IN);
                    }
                    else
                    {
                        soapCall.addParameter("p" + i, new QName(method.getNamespaceURI(), paramNames[i]), paramTypes[i], ParameterMode.IN);
					}
                }
	        }

            //
            // Get the returned type
            Class returnClass = call.getReturnType();
            // A null return type means no result, so the call is told to expect AXIS_VOID instead
            // of a named return element.
            if (returnClass != null)
            {
                soapCall.setReturnType(new QName(targetObjectNamespace, call.getReturnValName()), returnClass);
            }
            else
            {
	            soapCall.setReturnType(XMLType.AXIS_VOID);
            }

			// Register complex type mappings
			for (int i=0; i<typeMappings.size(); i++)
			{
				AxisTypeMappingInfo mapping = (AxisTypeMappingInfo) typeMappings.get(i);
				// Double-checked lookup: the common path reads the cache unlocked, and only a miss
				// takes the lock and checks again so two threads don't build the same factories
				// twice.
				FactoryInfo serAndDeser = (FactoryInfo) _complexObjectFactories.get(mapping.getTypeName());
				if (serAndDeser == null)
				{
					synchronized (this)
					{
						serAndDeser = (FactoryInfo) _complexObjectFactories.get(mapping.getTypeName());
						if (serAndDeser == null)
						{
							// Class names are trimmed before loading; a class that can't be found
							// lands in the catch below and the whole call returns an error.
							serAndDeser = new FactoryInfo(Class.forName(mapping.getJavaType().trim()),
												processName(targetObjectNamespace, mapping.getTypeName()),
												Class.forName(mapping.getSerializer().trim()),
												Class.forName(mapping.getDeserializer().trim()));

							_complexObjectFactories.put(mapping.getTypeName(), serAndDeser);
						}
					}
				}
				// Registered on every invocation because each Call is new and carries none of the
				// earlier mappings; only the factories themselves are reused.
				soapCall.registerTypeMapping(serAndDeser.getJavaType(),
											serAndDeser.getXMLType(),
											serAndDeser.getSerializerFactory(),
											serAndDeser.getDeserializerFactory());
			}
					
			// Disable send multi ref in AXIS SOAP
			if (_disableMultiRef)
			{
				soapCall.setOption("sendMultiRefs", new Boolean(false));
			}
			
			// set userName and password for Basic Authentication
			Object [] loginInfo = this.getLoginInfo();
			if (loginInfo[0] != null)
			{
				soapCall.setUsername((String) loginInfo[0]);
				soapCall.setPassword(new String((char[])loginInfo[1]));
			}

			// printout entering debug info
			ECSLogger.printStartingMsg(serviceName, call);
            // Invoke AXIS SOAP
            Object returnVal = soapCall.invoke(args);
			// printout exit debug info
			ECSLogger.printEndingMsg(serviceName, call, returnVal);

            return new Parameter(returnVal);
        }
		catch (Exception exp)
		{
			// Any failure in building or invoking the call is logged and becomes a Parameter
			// holding an ExternalError with code 3.
			ECSException ee = new ECSException("LOG_ECS_AXIS_PORT_ERROR","Error during porting to AXIS SOAP", exp);
			LoggerFactory.getInstance(AxisSOAPPort_AxisSOAPPort_Class$ == null ? (AxisSOAPPort_AxisSOAPPort_Class$ = AxisSOAPPort.loadClass("com.quaretec.shr.ecs.access.soap.axis.AxisSOAPPort")) : AxisSOAPPort_AxisSOAPPort_Class$).error(ee);
			return new Parameter( new ExternalError(3, ee));
		}
    }

	// Splits a "{namespace}localName" name; names without braces use the default namespace
 	private QName processName(String defaultNameSpace, String name)
 	{
		// Example: "{urn:a}op" gives namespace urn:a and local name op, while "op" gives the
		// default namespace and op; text before the brace is dropped, and a '{' with no '}' makes
		// substring throw.
		String namespace = defaultNameSpace;
		String localName = name;
		
		int startingIndex = name.indexOf('{');
		if (startingIndex != -1)
		{
			int endingIndex = name.indexOf('}');
			namespace = name.substring(startingIndex+1, endingIndex);
			localName = name.substring(endingIndex+1);
		}
		
		return new QName(namespace, localName);
 	}

	/**
	 * Bundles a Java type, its XML QName and the serializer and deserializer factories created
	 * from the configured factory classes, so they are built once per type name.
	 */
	class FactoryInfo
	{
		private SerializerFactory _serializer;
		private DeserializerFactory _deserializer;
		private Class _javaType;
		private QName _xmlType;

		FactoryInfo(Class javaType, QName xmlType, Class sfClass, Class dfClass)
		{
			_javaType = javaType;
			_xmlType = xmlType;
			_serializer = BaseSerializerFactory.createFactory(sfClass, javaType,xmlType);
			_deserializer = BaseDeserializerFactory.createFactory(dfClass, javaType, xmlType);
		}
		
		SerializerFactory getSerializerFactory()
		{
			return _serializer;
		}
		
		DeserializerFactory getDeserializerFactory()
		{
			return _deserializer;
		}
		
		Class getJavaType()
		{
			return _javaType;
		}
		
		QName getXMLType()
		{
			return _xmlType;
		}
	}

	/**
	 * Load Class Utility
	 * 
	 */
	 static Class loadClass(String className)
	 {
			// Wraps ClassNotFoundException in NoClassDefFoundError so the logger lookup can load
			// the class inside an expression.
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
	}


	// Class Object for com.quaretec.shr.ecs.access.soap.axis.AxisSOAPPort use by call instance of LoggerFactory
	static Class AxisSOAPPort_AxisSOAPPort_Class$;

}
