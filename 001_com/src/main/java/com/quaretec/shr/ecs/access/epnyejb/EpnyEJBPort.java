package com.quaretec.shr.ecs.access.epnyejb;

import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * This is the implementer of the Port connector for the EpnyEJB protocol.
 */
public class EpnyEJBPort extends Port 
{
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(EpnyEJBPort.class);
	public static final String CREATE_METHOD = "create";

	public EpnyEJBPort()
	{
	}
	
	public EpnyEJBPort(ServiceURI uri, Properties props)
	{
		super(uri, 1, props);
	}
	
	/**
	 * Constructor for the EpnyEJB port
	 * @param uri  Service URI
	 * @param wsdlFile wsdl file name
	 */
	public EpnyEJBPort(ServiceURI uri,String wsdlFile)
	{
		super(uri,1,wsdlFile);
	}

 	/**
 	 * Not used; always returns null
	 */
	protected Object makeConstructorCall(Call call)
	{
		return null;
	}

	/**
	 * Executes the method on the local service named in the handle.
	 * @param call The call object from the client side stub
	 * @param home The instance
	 * @return a <code>Parameter</code> object holding the return value of the invoked method,
	 * or null when the cleanup method was invoked
	 */
	protected Parameter makeCall(Call call, Object home) 
	{
		ReturnValue returnVal=null;
		
		try
		{
			EpnyServiceManagerServer mgr = EpnyServiceManagerServer.getInstance();
			// A null user context leaves the manager's current context unchanged.
			if (call.getUserContext() != null)
				mgr.setUserContext(call.getUserContext());	
			// The target is found by the name stored under serviceName in the handle, not from the
			// call; the home argument is not used.
			Object obj = mgr.getLocalService(handle.get(EpnyEJBHandle.SF_SERVICE_NAME));
			// getMethod finds only public methods whose parameter types match exactly; no match
			// ends in the runtime exception below.
			Method m = obj.getClass().getMethod(call.getMethodName(),
					call.getParamTypes());
			returnVal = new ReturnValue(m.invoke(obj, call.getParams()));
			
			// Cleanup is still invoked; only its result is dropped, so the caller gets null.
			if (!"cleanup".equals(m.getName())) 
			{
				return returnVal;
			}
			return null;
			
		}
		catch (Exception ex)
		{
			// Every failure is logged and rethrown unchecked with the method name. Exceptions
			// thrown by the target arrive wrapped in InvocationTargetException.
			EEWSRuntimeException newEx=new EEWSRuntimeException("EXP_ECS_EPNYEJB_PORT_INVOKE_ERROR",
				"Error executing the method {0}",ex,new String[]{call.getMethodName()} );
			_log.error(newEx);
			throw newEx;
		}
	}
	
	/**
	 * Not used
	 */
	protected void makeCleanupCall(Call call, Object instance) 
	{
		return;
	}
}
