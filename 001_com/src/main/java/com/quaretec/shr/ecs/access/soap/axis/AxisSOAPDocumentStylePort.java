/*
 * Calls a document-style SOAP service through an Axis stub obtained by reflection. The first
 * makeConstructorCall runs setup under a double-checked lock. Setup instantiates the configured
 * service implementation and finds the service interface method that takes one URL. It calls that
 * method with the handle's location to get the stub, then loads the port type class and sets Basic
 * Authentication credentials. makeCall resolves the requested method on the port type class and
 * invokes it on that shared stub, returning the result or an error wrapped in a Parameter.
 */
package com.quaretec.shr.ecs.access.soap.axis;

import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.sun.net.ssl.internal.ssl.Provider;

import java.lang.reflect.Method;
import java.net.URL;
import java.security.Security;
import java.util.Properties;

import org.apache.axis.client.Stub;

public class AxisSOAPDocumentStylePort extends Port
{
	private static final String URL_CLASS_NAME = "java.net.URL";

	// Register the SSL protocol handler and security provider
	static 
	{
	  // Runs once when the class loads and affects the whole JVM: it replaces any earlier value of
	  // the protocol handler property and adds the SSL provider to the security provider list.
	  System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
	  Security.addProvider(new Provider());
	}
	
	/**
	 * Volatile so the unlocked null check in makeConstructorCall sees a fully set up stub; setup
	 * writes it last, after _portTypeClass and the credentials.
	 */
	private volatile Stub _stub;
	private Class _portTypeClass;

	// trivial constructor
	public AxisSOAPDocumentStylePort() {}
	
	public AxisSOAPDocumentStylePort(ServiceURI uri, Properties props) 
	{
        super(uri, 9, props);
    }

    public AxisSOAPDocumentStylePort(ServiceURI uri, String fileName) 
    {
        super(uri, 9, fileName);
    }

	public void setup()
	{
			String qualifiedPortName = this.getHandle().get(AxisSOAPHandle.PORT_TYPE);
			String serviceInterface  = this.getHandle().get(AxisSOAPHandle.SERVICE_INTERFACE);
			String serviceImplementation = this.getHandle().get(AxisSOAPHandle.SERVICE_IMPLEMENTATION);

			try
			{
				// Get an instance of $ServiceImplementationName
				Object serviceImpl = Class.forName(serviceImplementation).newInstance();
				// Load the $ServiceInterfaceName class
				Class serviceInterfaceClass = Class.forName(serviceInterface);
				// Get getting stub method
				Method [] methods = serviceInterfaceClass.getMethods();
				// Scans every public method of the service interface for one taking a single
				// java.net.URL; if several match, the last one found wins.
				Method gettingStubMethod = null;
				for (int i=0; i<methods.length; i ++)
				{
					Class [] paramTypes = methods[i].getParameterTypes();
					if (paramTypes.length == 1)
					{
						if (paramTypes[0].getName().equals(URL_CLASS_NAME))
						{
							gettingStubMethod = methods[i];
						}
					}
				}
				if (gettingStubMethod == null)
				{
					throw new EEWSRuntimeException("ECS_AXIS_DOC_GETTING_STUB_CREATOR_ERROR", "Cannot getting the method for creating the stub of Web Service " + this.getService().getURI().getURI());
				}
				// Get SOAP location URL
				String uri = this.getHandle().get(AxisSOAPHandle.LOCATION);
				if (uri == null || uri.length() == 0)
				{
					throw new EEWSRuntimeException("ECS_AXIS_DOC_MISS_DESTINATION_NAME_ERROR", "Miss the destination_name property in ECS service " + this.getService().getURI().getURI());
				}
				// Create URL
				URL url = new URL(uri);
				// A result that is not an Axis Stub fails the cast and lands in the catch below.
				Stub stub = (org.apache.axis.client.Stub) gettingStubMethod.invoke(serviceImpl, new Object[] {url});				
				_portTypeClass = Class.forName(qualifiedPortName);
				
				// set userName and password for Basic Authentication
				Object [] loginInfo = this.getLoginInfo();
				// Credentials are applied only when a user name is present; the second element is
				// then expected to be a char array password.
				if (loginInfo[0] != null)
				{
					stub.setUsername((String) loginInfo[0]);
					stub.setPassword(new String((char[])loginInfo[1]));
				}
				_stub = stub;
			}
			catch (Exception e)
			{
				throw new EEWSRuntimeException("ECS_AXIS_DOC_SET_UP_ERROR", "Error on getting the service implementation of Web Service " + this.getService().getURI().getURI(), e);
			}
	}

    /**
     * Ignores the call argument and returns the single shared stub, running setup at most once
     * under the lock; if setup throws, _stub stays null and the next call tries again.
     */
    protected Object makeConstructorCall(Call call) 
    {
       	if (_stub == null)
       	{
       		synchronized (this)
       		{
       			if (_stub == null)
       			{
       				setup();
       			}
       		}
       	}
        return _stub;
    }

    /**
     * Works on the shared _stub and _portTypeClass rather than the instance argument, so
     * makeConstructorCall must have run first; the method is resolved by name and the call's
     * parameter types.
     */
    protected Parameter makeCall(Call call, Object instance) 
    {
		Object [] args = call.getParams();
	    Class [] paramTypes = call.getParamTypes();
	    String methodName = call.getMethodName();
	    
				String serviceName = this.getService().getURI().getURI();
		
				try
				{
					// Get the method of service interface on port type class
					Method method = _portTypeClass.getMethod(methodName, paramTypes);
					// printout entering debug info
					ECSLogger.printStartingMsg(serviceName, call);
					// Call service
					Object returnVal = method.invoke(_stub, args);
					// printout exit debug info
					ECSLogger.printEndingMsg(serviceName, call, returnVal);
	
					return new Parameter(returnVal);
				}
				// errors thrown by reflection or by the service call
				catch(Exception exp)
				{
					// Failures are logged and handed back as a Parameter holding an ExternalError
					// with code 3 instead of being thrown; the logger is looked up for the
					// AxisSOAPPort class, cached in the static field after the first load.
					ECSException ee = new ECSException("LOG_ECS_AXIS_PORT_ERROR", "Error during porting to AXIS SOAP", exp);
					LoggerFactory.getInstance(AxisSOAPDocumentStylePort_AxisSOAPPort_Class$ == null ? (AxisSOAPDocumentStylePort_AxisSOAPPort_Class$ = loadClass("com.quaretec.shr.ecs.access.soap.axis.AxisSOAPPort")) : AxisSOAPDocumentStylePort_AxisSOAPPort_Class$).error(ee);
					return new Parameter( new ExternalError(3, ee));
				}            
    }
    
    /**
     * Load Class Utility
     * 
     */
    static Class loadClass(String className)
	{
		// Turns ClassNotFoundException into the unchecked NoClassDefFoundError so the lookup can
		// sit inside an expression.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

	// Class Object for com.quaretec.shr.ecs.access.soap.axis.AxisSOAPPort used by call instance of LoggerFactory
	static Class AxisSOAPDocumentStylePort_AxisSOAPPort_Class$;

}
