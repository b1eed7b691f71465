/*
 * Represents one server-side web service and sends calls to it through its ports. The constructors
 * register the service with ServiceFactory under its URI. init creates the native port through
 * ProtocolType, and initPort adds extra ports. invoke runs each Call on the port bound to the
 * session or on the native port, after swapping in an SSO token for calls that carry credentials.
 * getProxy builds proxies through ProxyBuilder and caches them: per session when the service is
 * stateful, or once for all callers otherwise.
 */
package com.quaretec.shr.ecs.components;

import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.util.ProxyBuilder;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * 
 * The implementation class for a server web service.
 *  
 */
public class Service extends EEWSObject
{
	/**
	 * Shared proxy that getProxy returns to every session whenever it is called without args.
	 */
	private Object proxy = null;
	private boolean stateful = false;
	private ServiceURI serviceURI;
	/**
	 * Maps each ProtocolType to a list of ports in the order they were added. getPort only ever
	 * returns the first entry of a list.
	 */
	private HashMap protocolTypeToPorts = new HashMap();
	/**
	 * Only the keys matter here; canBuildBridge checks whether the protocol type is present.
	 */
	private HashMap canBridgeForProtocolType = new HashMap();
	private HashMap bridgeHandles = new HashMap();
	private Port nativePort;
	/**
	 * Filled only when the service is stateful, so a stateless service never binds a session to a
	 * port.
	 */
	private HashMap sessionIDToPortUsed = new HashMap();
	private HashMap sessionIDToProxyUsed = new HashMap();
	private String serviceInterface = null;
	private String serviceHomeInterface = null;
	/**
	 * Maps a method name to its parameter types, filled by setServiceInterface. For overloaded
	 * methods, the last one returned by getDeclaredMethods wins.
	 */
	private HashMap paramTypes	= new HashMap();

	/**
	 * The URI must be set before addService, because registration keys the service by
	 * serviceURI.getURI().
	 */
	public Service() 
	{
		serviceURI = new ServiceURI();
		ServiceFactory.addService(this);
	}

	public Service(ServiceURI uri)
	{
		serviceURI = uri;
		ServiceFactory.addService(this);
	}

	/**
	 * The bridge flag is put first, so the getHandle call already sees canBuildBridge as true.
	 * When no local port exists, it falls back to Port.getAccessHandle because bridgeHandles has
	 * no entry yet.
	 */
	public void canAccessOverProtocol(int type)
	{
		canBridgeForProtocolType.put(ProtocolType.getType(type), ProtocolType.getType(type));
		bridgeHandles.put(ProtocolType.getType(type), getHandle(ProtocolType.getType(type)));
	}
	
	public void init(int ptype, Properties props) throws EpiException
	{
		ProtocolType protType = ProtocolType.getType(ptype);
		init(protType,props);
	}
	
	/**
	 * Initialize the Port with protocol type
	 * @param type
	 * 		protocol type
	 * @param props
	 * 		init properties
	 * @throws EpiException
	 */
	public void init(ProtocolType type, Properties props) throws EpiException
	{
		nativePort = type.getPort(props);
		// The URI is set before addPort and initHandle, so the port already knows its service when
		// its handle is initialised.
		nativePort.setServiceURI(serviceURI);
		addPort(nativePort);
		nativePort.initHandle(props);
	}
	
	/**
	 * Unlike init, this leaves nativePort unchanged. A second port of an existing type is appended
	 * but never returned by getPort.
	 */
	public void initPort(int ptype, Properties props) throws EpiException
	{
		ProtocolType type = ProtocolType.getType(ptype);
		Port port = type.getPort(props);
		port.setServiceURI(serviceURI);
		addPort(port);
		port.initHandle(props);
	}
	
	public ServiceURI getURI()
	{
		return serviceURI;
	}

	public void setStateful()
	{
		stateful = true;
	}
	
	public boolean isStateful()
	{
		return stateful;
	}
	
	private void addPort(Port port)
	{
		ProtocolType type = port.getProtocolType();
		ArrayList list = (ArrayList)protocolTypeToPorts.get(type);
		if(list == null)
		{
			list = new ArrayList();
			protocolTypeToPorts.put(port.getProtocolType(), list);
		}
		list.add(port);
	}

	/**
	 * Tries a local port first, then a cached bridge handle, then a freshly built access handle.
	 * It returns null when no port exists and the type was never enabled by canAccessOverProtocol.
	 */
	public Handle getHandle(ProtocolType protType)
	{
		Port port = null;
		Handle handle = null;
		port = getPort(protType);
		if(port == null)
		{
			boolean bridge = canBuildBridge(protType);
			if(bridge)
			{
				handle = (Handle)bridgeHandles.get(protType);
				if(handle == null)
				{
					handle = Port.getAccessHandle(serviceURI, protType);
				}
			}
		}
		else
		{
			handle = port.getHandle();
		}
		return handle;
	}
	
	protected boolean canBuildBridge(ProtocolType protType)
	{
		if(canBridgeForProtocolType.containsKey(protType))
		{
			return true;
		}
		return false;
	}
	
	public Parameter invoke(Call call)
	{
		String sessionId = call.getSessionId();
		Class[] classes = call.getParamTypes();
		if(classes == null)
		{
			// Falls back to the interface's declared types by method name. This gives null if
			// setServiceInterface was never called or the name is unknown.
			classes = (Class[])paramTypes.get(	call.getMethodName());
		}
		call.setParamTypes(classes);
		// A session with no bound port uses the native port. For stateful services,
		// setPortForSession then binds that port so later calls reuse it.
		Port port = getPortFromSession(sessionId);
		if(port == null)
			port = getNativePort();
		setPortForSession(sessionId, port);
		
		// Don't process security information for anonymous calls
		if((call.getUserName()==null) && (call.getSSOToken()==null))
		{	return port.invoke(call);	}
		else
		{
			// Retrieve current context and set SSO token 
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			// The caller's security handle is saved here and restored in finally, even when
			// validation or the invocation throws.
			Serializable oldSSOToken = mgr.getSecurityHandle();
			try
			{
                // A supplied token is only revalidated. Without one, the user name and password
                // are validated, with system users going through validateSystemUser.
                String newSSOToken = call.getSSOToken();
                if(newSSOToken==null)
                {
					if(call.isSystemUser())
						newSSOToken = SSOManager.validateSystemUser(call.getUserName(),new String(call.getPassword()),false,false);
					else
						newSSOToken = SSOManager.validate(call.getUserName(), new String(call.getPassword()));
                }
                else
                {
                    try
                    {
                        newSSOToken = SSOManager.validateToken(newSSOToken);
                    }
                    catch(EpiException e)
                    {
    					throw new EEWSRuntimeException(
    						"EXP_ECS_SERVICE_INVALID_SSO_TOKEN", 
                            "Invalid SSO token given to ECS",
    						e);
                    }
                }
				mgr.setSecurityHandle(newSSOToken);
				return port.invoke(call);
			} catch (PasswordInvalidException e)
			{
				throw new EEWSRuntimeException(
					"EXP_ECS_SERVICE_INVALID_PASSWORD", 
					"Invalid user password given to ECS",
					e);
			}
			catch (UserDoesNotExistException e)
			{
				throw new EEWSRuntimeException(
					"EXP_ECS_SERVICE_INVALID_USERNAME", 
					"Invalid user name given to ECS",
					e);
			} finally
			{			// Restore context
				mgr.setSecurityHandle(oldSSOToken);
			}
		}// end if user,password passed in
	}
	
	/**
	 * Get the access port for specified protocol type
	 * @param protType specified protocol type
	 * @return port 
	 */
	private Port getPort(ProtocolType protType)
	{
		// Returns null for a type with no ports, which lets getHandle fall back to bridging.
		ArrayList list = (ArrayList)protocolTypeToPorts.get(protType);
		if(list == null)
		{
			return null;
		}
		else
			return (Port)list.get(0);		
		
	}
	
	/**
	 * Get the port bound to the session
	 * @param sessionId
	 * @return the port bound to the session, or null if none
	 */
	private Port getPortFromSession(String sessionId)
	{
		return (Port)sessionIDToPortUsed.get(sessionId);
	}
	
	/**
	 * Associate the session with the port
	 * @param sessionId
	 * @param port
	 */
	private void setPortForSession(String sessionId, Port port)
	{
		if(isStateful())
		{
			sessionIDToPortUsed.put(sessionId, port);
		}
	}
	
	public Port getNativePort()
	{
		return nativePort;
	}
	
	public void removePort(Port portToRemove)
	{
	}

	//Methods implement the J2EE functionalities
	public void setProxy(Object proxy)
	{
		this.proxy = proxy;
	}
	
	public String getServiceHomeInterface()
	{
		return serviceHomeInterface;
	}
	
	public void setServiceHomeInterface(String ifc)
	{
		this.serviceHomeInterface = ifc;
	}
	
	public String getServiceInterface()
	{
		return serviceInterface;
	}
	
	public void setServiceInterface(String ifc)
	{
		// A null interface is ignored, so any earlier interface and its paramTypes entries stay in
		// place.
		if(ifc == null)
			return;
		
			
		serviceInterface = ifc;
		Class ifcClass = null;
		try
		{
			ifcClass = Class.forName(ifc);
		}
		catch(Exception ex)
		{
			throw new EpiRuntimeException("EXP_INVALIDSERVICEINTERFACE", "Could not find the interface class {0} for service {1}", 0L, new String[]
				{
					ifc, serviceURI.toString()
				});
		}
		try
		{
			Method[] methods = ifcClass.getDeclaredMethods();
			Method ifcMethod = null;
			Class[] paramClasses = null;
			for(int i=0;i<methods.length;i++)
			{
				ifcMethod = methods[i];
				paramClasses = ifcMethod.getParameterTypes();
				paramTypes.put(ifcMethod.getName(), paramClasses);
			}
		}
		catch(Exception ex)
		{
			throw new EpiRuntimeException("EXP_SERVICEREFLECTIONERROR", "Error getting the methods of the interface class {0} for service {1}", 0L, new String[]
				{
					ifc, serviceURI.toString()
				});
		}
		
	}
	
	public Object getProxy(String sessionId) throws EpiException
	{
		return getProxy(sessionId, null);
	}
	
	/**
	 * Clears both the session proxy and the session port binding, so the next call from that
	 * session rebinds to the native port.
	 */
	public void removeProxy(String sessionId)
	{
		sessionIDToProxyUsed.remove(sessionId);
		sessionIDToPortUsed.remove(sessionId);
	}
	
	public Object getProxy(String sessionId, Object[] args) throws EpiException
	{
		// With args, the shared proxy is bypassed and the session cache is checked instead.
		if(proxy != null && args == null)
			return proxy;
		
		Object p = sessionIDToProxyUsed.get(sessionId);
		if(p == null)
		{
			p = ProxyBuilder.createServiceProxy(this, sessionId, serviceInterface,args);
			if(isStateful())
			{
				sessionIDToProxyUsed.put(sessionId, p);
			}
			else
			{
				// A stateless proxy built with args is neither stored per session nor shared, so
				// each such call builds a new proxy.
				if(args == null)
					setProxy(p);
			}
		}
		
		return p;
		
		
	}
}
