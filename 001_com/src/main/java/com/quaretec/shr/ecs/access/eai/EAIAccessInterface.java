package com.quaretec.shr.ecs.access.eai;

import com.quaretec.shr.ecs.components.runtime.Parameter;

import java.util.HashMap;

/**
 * ECS call entry points. The sync overloads without reqResp use true. The overloads with an HTTP
 * URI prefix pass it in the custom property map under HTTP_URL_Prefix. In EAIAccess, a null or
 * empty sessionId gets a generated one, and a null methodName means sendMessageAsync or
 * sendMessageSync.
 */
public interface EAIAccessInterface {

	/**
	 * Performs asynchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId for complex services, like stateful
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the method that should be invoked
	 * @param request
	 *            the request
	 * @param replyToChannel
	 *            the channel where the response should be sent
	 * @param timeout
	 *            the timeout for the response
	 * @throws EAINoResponseReceived
	 *             if there is an error with the asynchronous call
	 */

	public void getAsyncResponse(String sessionId, String uri,
			String methodName, Object request, String replyToChannel, int timeout)
			throws EAINoResponseReceived;

	/**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param request
	 *            the request
	 * @return The response
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */

	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request) throws EAINoResponseReceived;

	/**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param request
	 *            the request
	 * @param httpUriPrefix 
	 *            the uri prefix that should be used for the invocation.
	 * @return The response
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */

	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request, String httpUriPrefix)
			throws EAINoResponseReceived;
	
	/**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param request
	 *            the request
	 * @param httpUriPrefix 
	 *            the uri prefix that should be used for the invocation.
	 * @param reqResp 
	 * 			  To indicate if this call requires response. Defaults to TRUE in case this method is called without it   
	 * @return The response
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */

	public Object getSyncResponse(String sessionId, String uri,
			String methodName, Object request, String httpUriPrefix, boolean reqResp)
			throws EAINoResponseReceived;

	 /**
	     * Performs synchronously an ECS call.
	     * 
	     * @param sessionId
	     *            the sessionId
	     * @param uri
	     *            the URI of the service that should be called
	     * @param methodName
	     *            the name of the method that should be invoked
	     * @param params
	     *            the params of the method
	     * @param httpUriPrefix 
	     *            the uri prefix that should be used for the invocation.
	     * @return The response
	     * @throws EAINoResponseReceived
	     *             if there is an error
	     */     
    public Object getSyncResponse(String sessionId, String uri,
            String methodName, Object[] params, String httpUriPrefix)
	    throws EAINoResponseReceived;
    
    
    /**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param params
	 *            the params of the method
	 * @param paramTypes
	 *           the types of the params
	 * @param paramNames
	 *           the names of the params
	 * @param returnType
	 *           the return type of the method
	 * @param returnValName
	 *           the name of the return value
	 * @param httpUriPrefix 
	 *            the uri prefix that should be used for the invocation.
	 * @return The response
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */
    public Object getSyncResponse(String sessionId, String uri,
            String methodName, Object[] params, Class[] paramTypes,
            String[] paramNames, Class returnType, String returnValName,String httpUriPrefix)
	        throws EAINoResponseReceived;
    
	
    /**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param request
	 *            the request
	 * @param reqResp 
	 * 			  To indicate if this call requires response.
	 * @param customPropertiesMap
	 *            the custom properties passed with the call
	 * @return The response parameter
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */

	public com.quaretec.shr.ecs.components.runtime.Parameter getSyncResponseParameter(
			String sessionId, String uri, String methodName, Object request, boolean reqResp, HashMap customPropertiesMap)
			throws EAINoResponseReceived;


	
	/**
	 * Performs synchronously an ECS call.
	 * 
	 * @param sessionId
	 *            the sessionId
	 * @param uri
	 *            the URI of the service that should be called
	 * @param methodName
	 *            the name of the method that should be invoked
	 * @param params
	 *            the params of the method
	 * @param paramTypes
	 *           the types of the params
	 * @param paramNames
	 *           the names of the params
	 * @param returnType
	 *           the return type of the method
	 * @param returnValName
	 *           the name of the return value 
	 * @param reqResp 
	 * 			  To indicate if this call requires response.
	 * @param customPropertiesMap
	 *            the custom properties passed with the call
	 * @return The response parameter
	 * @throws EAINoResponseReceived
	 *             if there is an error
	 */
	public com.quaretec.shr.ecs.components.runtime.Parameter getSyncResponseParameter(
			String sessionId, String uri, String methodName, Object[] params, Class[] paramTypes,
			String[] paramNames, Class returnType, String returnValName, boolean reqResp, HashMap customPropertiesMap)
			throws EAINoResponseReceived;
}
