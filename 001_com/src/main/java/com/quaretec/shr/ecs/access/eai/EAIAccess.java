/*
 * Turns EAI requests into ECS Call objects and invokes them on the native port of the service
 * registered under a URI. Both the async and the sync paths first make sure there is a session: an
 * empty id is replaced by a generated one, and a given id has the service URI registered with
 * ECSSessionController. Both paths then look the service up, fail with EAINoResponseReceived if it
 * is absent, and default the method name. The sync overloads all funnel into the ten-argument
 * getSyncResponseParameter. Along the way a single request is wrapped into a parameter array and
 * an HTTP URL prefix is put into the custom properties map. A returned ExternalError is mapped to
 * an EAINoResponseReceived whose key depends on the error code. When PerfMonitor is enabled, each
 * call is timed, and the event is stopped in a finally block even if the call throws.
 */
package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.ecs.components.AsyncResponseInfo;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.util.Date;
import java.util.HashMap;

public class EAIAccess implements EAIAccessInterface {

    private static ILoggerCategory _log = LoggerFactory
                                                .getInstance(EAIAccess.class);

    /**
     * Message key and pattern used by trace; the pattern's {2} receives the trace text.
     */
    private static String ECS_EAI_TRACE_MSG =
            "ECS_EAI_TRACE_MSG";
    
    // {0} - Timestamp {1} - Thread
    private static String ECS_EAI_TRACE_HEADER =
            "ECS EAI TRACING - {0} Thread: {1}\n{2}";

    /**
     * The timestamp and thread text are built only when debug logging is on, so callers pay
     * nothing otherwise.
     */
    private static void trace(String msg)
    {
      if (_log.isDebugEnabled()){
          _log.debug(ECS_EAI_TRACE_MSG,
              ECS_EAI_TRACE_HEADER, 
              34361835520L,
              new Date().toString(), 
              Thread.currentThread().toString(), 
              msg);
      }
    }
    
	public void getAsyncResponse(String sessionId, String uri, String methodName,
			Object request, String replyToChannel, int timeout)
			throws EAINoResponseReceived {
		// The handle is -1 when profiling is off; stopEvent in the finally block is guarded by the
		// same check.
		int tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor.startEvent(EAIAccess.class, "making an ecs call " + methodName+" at service "+uri) : -1;
		try
		{
			// The session handling here is the same as in the sync path.
			if (sessionId == null || sessionId.length() == 0) {
				sessionId = ECSIdGenerator.generateSessionId();
			} else {
				ECSSessionController.addECService(sessionId, uri);
			}
			// get Service instance from the generated services
			Service service = ServiceFactory.getService(uri);
			if (service == null) {
				throw new EAINoResponseReceived(
						"EXP_WRONG_CONFIGURATION",
						"Cannot find ECS service - {0}. Please verify that the ECS service defined in EAMetadata.xml and the Service Uri for the ECS Connector Definition match.",
						new Object[] { uri });
			}
			Port port = service.getNativePort();
			// Unlike the sync path, the async call sets only the parameters and the session id.
			// The reply channel and timeout travel separately in this info object.
			AsyncResponseInfo info = new AsyncResponseInfo(replyToChannel,
					timeout);

			Object[] params = { request };
			// do the call
			Call call = null;
			if (methodName == null) {
				call = new Call("sendMessageAsync", false);
			} else {
				call = new Call(methodName, false);
			}
			call.setParams(params);
			call.setSessionId(sessionId);
			if (isDebugEnabled()) {
				trace("Making asynchronous ECS call " + methodName
						+ " on service " + uri + " with reply channel "
						+ replyToChannel + " and timeout "
						+ Integer.toString(timeout));
			}
			port.invoke(call, info);
		}
		finally
		{
			if(PerfMonitor.isPlatformEnabled())
				PerfMonitor.stopEvent(tthndl,null,null);				
		}
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request) throws EAINoResponseReceived {
		// Uses reqResp true and a null properties map, which getSyncResponseParameter replaces
		// with an empty map.
		Parameter retValue=getSyncResponseParameter(sessionId, uri, methodName, request, true, null);
		return retValue.getValue();
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request, String httpUrlPrefix)
			throws EAINoResponseReceived {
		return getSyncResponse(sessionId, uri, methodName, request, httpUrlPrefix, true);
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request, String httpUrlPrefix, boolean reqResp)
			throws EAINoResponseReceived {
		HashMap customPropertiesMap= new HashMap();
		// The key is the same literal as EAICustomProperties.HTTP_URL_PREFIX. A null prefix is
		// still stored as a null value under that key.
		customPropertiesMap.put("HTTP_URL_Prefix",httpUrlPrefix);
		Parameter retValue=getSyncResponseParameter(sessionId, uri, methodName, request, reqResp, customPropertiesMap);
		return retValue.getValue();
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object[] params, Class[] paramTypes,
			String[] paramNames, Class returnType, String returnValName)
			throws EAINoResponseReceived {
		Parameter retValue=getSyncResponseParameter(sessionId, uri, methodName, params, paramTypes, paramNames, returnType, returnValName, true, null);
		return retValue.getValue();
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object[] params, String httpUriPrefix)
			throws EAINoResponseReceived {
		HashMap customPropertiesMap= new HashMap();
		customPropertiesMap.put("HTTP_URL_Prefix",httpUriPrefix);
		// Passing null types lets the port derive them from the parameter values.
		Parameter retValue=getSyncResponseParameter(sessionId, uri, methodName, params, null, null, null, null, true, customPropertiesMap);
		return retValue.getValue();
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object[] params, String httpUriPrefix, boolean reqResp)
			throws EAINoResponseReceived {
		return getSyncResponse(sessionId, uri, methodName, params, null, null, null, null, httpUriPrefix, reqResp);
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object[] params, Class[] paramTypes,
			String[] paramNames, Class returnType, String returnValName,
			String httpUriPrefix) throws EAINoResponseReceived {
		return getSyncResponse(sessionId, uri, methodName, params, paramTypes, paramNames, returnType, returnValName, httpUriPrefix, true);
	}

	
	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object[] params, Class[] paramTypes,
			String[] paramNames, Class returnType, String returnValName,
			String httpUriPrefix, boolean reqResp) throws EAINoResponseReceived {
		HashMap customPropertiesMap= new HashMap();
		customPropertiesMap.put("HTTP_URL_Prefix",httpUriPrefix);
		Parameter retValue=getSyncResponseParameter(sessionId, uri, methodName, params, paramTypes, paramNames, returnType, returnValName, reqResp, customPropertiesMap);
		return retValue.getValue();
	}


	public com.quaretec.shr.ecs.components.runtime.Parameter getSyncResponseParameter(
			String sessionId, String uri, String methodName, Object request, boolean reqResp, HashMap customPropertiesMap) throws EAINoResponseReceived {
		// A null request yields a null parameter array, not a one-element array holding null.
		Object[] params = null;
		if (request != null)
			params = new Object[] { request };
		return getSyncResponseParameter(sessionId, uri, methodName, params, null, null, null, null, reqResp, customPropertiesMap);
	}

	
	public com.quaretec.shr.ecs.components.runtime.Parameter getSyncResponseParameter(
			String sessionId, String uri, String methodName, Object[] params, Class[] paramTypes, String[] paramNames, Class returnType, String returnValName, boolean reqResp, HashMap customPropertiesMap) throws
			EAINoResponseReceived {
		int tthndl = PerfMonitor.isPlatformEnabled() ? PerfMonitor.startEvent(EAIAccess.class, "making an ecs call " + methodName+" at service "+uri) : -1;
		try
		{
			if (sessionId == null || sessionId.length() == 0) {
				sessionId = ECSIdGenerator.generateSessionId();
			} else {
				ECSSessionController.addECService(sessionId, uri);
			}
			// get Service instance from the generated services
			Service service = ServiceFactory.getService(uri);
			if (service == null) {
				throw new EAINoResponseReceived(
						"EXP_WRONG_CONFIGURATION",
						"Cannot find ECS service - {0}. Please verify that the ECS service defined in EAMetadata.xml and the Service Uri for the ECS Connector Definition match.",
						new Object[] { uri });
			}
			Port port = service.getNativePort();
			// do the call
			Call call = null;
			if (methodName == null) {
				call = new Call("sendMessageSync", false);
			} else {
				call = new Call(methodName, false);
			}
			// Param types not given are those of the params (a port finds the method, or types the
			// request's parameters, by them). The other fields are set even when null.
			call.setParamTypes(paramTypes != null ? paramTypes : Call.typesOf(params));
			
			call.setParams(params);
			call.setReturnType(returnType);
			call.setParamNames(paramNames);
			call.setSessionId(sessionId);
			call.setReturnValName(returnValName);
			call.setReqResp(reqResp);
			// The port is always given a map, even if it is empty.
			if(customPropertiesMap == null)
				customPropertiesMap= new HashMap();
			call.setCustomPropertiesMap(customPropertiesMap);
			if (isDebugEnabled()) {
				trace("Making synchronous ECS call "
						+ methodName + " on service " + uri);
			}
			Parameter retVal = port.invoke(call);
			// The error code selects the exception: 2 is a timeout, 3 an external error, 4 an
			// internal error, 5 an HTTP error, and any other code a generic call error. Codes 3, 4
			// and other codes pass error.getError() on. For code 5 the {2} placeholder is filled
			// from getErrorCode, so it reads "5", and {3} comes from getErrorStr.
			if (retVal.getValue() instanceof ExternalError) {
				ExternalError error = (ExternalError) retVal.getValue();
				int errorCode = error.getErrorCode();
				if (errorCode == 2) {
					throw new EAINoResponseReceived(
							"EXP_EAI_ACCESS_TIMEOUT",
							"Timeout on service {0} for method {1}.",
							new Object[] { uri, methodName });
				} else if (errorCode == 3) {
					throw new EAINoResponseReceived(
							"EXP_ECS_EXTERNAL_ERROR",
							"External error on service {0} for method {1}.",
							error.getError(),
							new Object[] { uri, methodName });
				} else if (errorCode == 4) {
					throw new EAINoResponseReceived(
							"EXP_ECS_INTERNAL_ERROR",
							"Internal error on service {0} for method {1}.",
							error.getError(),
							new Object[] { uri, methodName });
				} else if (errorCode == 5) {
					throw new EAINoResponseReceived(
							"EXP_ECS_HTTP_ERROR",
							"HTTP error on service {0} for method {1}. Error code {2}. Response message {3}.",
							new Object[] { uri, methodName,
									Integer.toString(error.getErrorCode()),
									error.getErrorStr() });
				} else {
					throw new EAINoResponseReceived(
							"EXP_ECS_SERVICE_CALL_ERROR",
							"Error on making call in service {0} for method {1}.",
							error.getError(),
							new Object[] { uri, methodName });
				}
			}
			// A non-error value is returned as is, still wrapped in its Parameter.
			return retVal;
		}
		finally
		{
			if(PerfMonitor.isPlatformEnabled())
				PerfMonitor.stopEvent(tthndl,null,null);						
		}
	}

	private static boolean isDebugEnabled() {
		return _log.isDebugEnabled();
	}

	/**
	 * Joins the parameters with ", " inside parentheses, with no separator after the last one. For
	 * example, {1, "x"} gives "(1, x)", and a null or empty array gives "()".
	 */
	private static String getParamsString(Object[] params) {
		StringBuffer msg = new StringBuffer("(");
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				msg.append(params[i]);
				if (i >= params.length - 1) {
					break;
				}
				msg.append(", ");
			}
		}
		msg.append(")");
		return msg.toString();
	}
}
