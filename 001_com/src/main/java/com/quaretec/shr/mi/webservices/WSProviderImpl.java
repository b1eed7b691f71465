/*
 * Provides the web-services provider. invokeMethod treats the connection info as a service URI
 * string, optionally traces the call, and sends it synchronously through _eaiAccess with the
 * current data-integration session id. Service runtime failures come back as
 * EAINoResponseReceived.
 */
package com.quaretec.shr.mi.webservices;

import com.quaretec.shr.ecs.access.eai.EAINoResponseReceived;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.ecs.exceptions.EEWSRuntimeException;
import com.quaretec.shr.mi.shr.MILogger;
import com.quaretec.shr.mi.shr.MIProviderImpl;

public class WSProviderImpl extends MIProviderImpl
{
  public static final String MI_PROVIDER_NAME = "WebServicesProviderImpl";

  
  public WSProviderImpl()
  {
    super(MI_PROVIDER_NAME);
  }

  /**
   * Invokes the method on the service without parameter or return type information.
   * @param connectionInfo the service URI
   * @param methodName
   * @param params
   * @return the response of the external call
   * @throws EAINoResponseReceived
   */
  protected Object invokeMethod(Object connectionInfo, String methodName,
      Object[] params) throws EAINoResponseReceived
  {
    // Passes null type, name and return information on unchanged to the seven-argument form.
    return invokeMethod(connectionInfo, methodName, params, null, null, null, null);
  }
  
  protected Object invokeMethod(Object connectionInfo, String methodName,
		  Object[] params, Class[] paramTypes, String[] paramNames, Class returnType,
	      String returnValName) throws EAINoResponseReceived
  {
    try
    {
      // Connection info that is not a String fails here with a ClassCastException, which the catch
      // below does not handle.
      String serviceURI = (String) connectionInfo;

      if (MILogger.isDebugEnabled())
      {
        // Built only when debug is on; for method getTemp with the single param 12345 on
        // EAI.TempService the message reads: Making external call getTemp (12345) on service
        // EAI.TempService.
        StringBuffer msg = new StringBuffer("Making external call ");
        msg.append(methodName);
        msg.append(" (");
        for (int i = 0; i < params.length; i++)
        {
          msg.append(params[i]);
          if (i < params.length-1)
            msg.append(", ");
          else
            break;
        }
        msg.append(") on service ");
        msg.append(serviceURI);

        if (MILogger.isDebugEnabled())
        		MILogger.trace(msg.toString());
      }

      return _eaiAccess.getSyncResponse(ECSSessionController.getDataIntegrationSessionId(), serviceURI, 
    		  methodName, params, paramTypes, paramNames, returnType, returnValName);
    }
    catch (EEWSRuntimeException e)
    {
      // Only EEWSRuntimeException is converted; other runtime exceptions pass through unchanged.
      throw new EAINoResponseReceived("EXP_ECS_INVOCATION_EXCEPTION",
          "Exception while invoking external system method.", e);
    }
  }
}
