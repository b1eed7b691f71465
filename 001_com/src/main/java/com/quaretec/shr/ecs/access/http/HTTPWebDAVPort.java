/*
 * Sends calls as WebDAV requests through Apache Commons HttpClient, handing sendHttpGet calls to
 * HTTPPort unchanged. For other operations it builds a WebDAVMethod from the call's method name
 * and the service URL, then adjusts its path with an optional "HTTP_URL_Prefix". It adds custom
 * headers and sets NTLM or Basic credentials depending on whether the user name carries a domain.
 * It executes the request and returns the body with the response headers attached, or error code 4
 * on any failure.
 */
package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class HTTPWebDAVPort extends HTTPPort
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(HTTPWebDAVPort.class);

	public HTTPWebDAVPort() 
	{
		super();
	}

	public HTTPWebDAVPort(ServiceURI uri, Properties props) 
	{
		super(uri, props);
	}

	public HTTPWebDAVPort(ServiceURI uri, String fileName) 
	{
		super(uri, fileName);
	}

	@Override
	public void initHandle(Object props) 
	{
		super.initHandle(props);
	}
	
	/**
	 * Sends the call as a WebDAV request; HTTP Get calls go to the plain HTTP port
	 * 
	 * @return A new PORTParameter created from objVal & call info
	 */
	@Override
    protected Parameter makeCall(Call call, Object instance) 
	{
	    // Reads the same "serviceURL" property key that HTTPPort uses.
	    String serviceURL = getHandle().get(HTTPWebDAVHandle.SERVICE_URL);
	    Object[] argList = call.getParams();
	    call.getParamNames();

	    // Unlike HTTPPort, there is no fallback to the handle's "operationName": the call's own
	    // method name is used as given.
	    String methodName = call.getMethodName();
		
		if(HTTPServiceInterface.HTTP_GET.equals(methodName))
		{
			// The whole GET path, including URL prefix and query building, is handled by HTTPPort.
			return super.makeCall(call, instance);
		}
					
		if(methodName==null || methodName.equals("")) 
		{
        	ECSException ex = new ECSException("LOG_ECS_HTTP_WEBDAVPORT_ERROR01", "Operation name not specified in port. Please set the operation_name property." );
        	LoggerFactory.getInstance(HTTPWebDAVPort.class).error(ex);
        	return new Parameter(new ExternalError(4, ex));
		}
	    String reqData = null;
		HashMap customPropertiesMap = call.getCustomPropertiesMap();
		HTTPHeaders httpRequestHeaders = (HTTPHeaders) customPropertiesMap.get("HTTP_Request_Headers");
	    // A body is sent only when the first argument is a String; otherwise the request goes out
	    // without content.
	    if(argList != null && argList.length >= 1 && (argList[0] instanceof String)) {
	        reqData = (String)argList[0];
	    }
	    try
	    {
	    	serviceURL = replaceGlobalConstant(serviceURL);
	    }
	    catch(Exception e)
	    {
	        ECSException ex = new ECSException("LOG_ECS_HTTP_WEBDAVPORT_ERROR02", "Error during porting to WebDAV",e);
	        LoggerFactory.getInstance(HTTPWebDAVPort.class).error(ex);
	        return new Parameter(new ExternalError(4, ex));
	    }
	    
	    HttpClient httpClient = new HttpClient();
	    WebDAVMethod httpMethod = null;
	    try
	    {

		boolean hasContent = (reqData != null);
		
		httpMethod = new WebDAVMethod(methodName, serviceURL);
		String uriPath = httpMethod.getPath();
		if(uriPath.equals("/"))
			uriPath = "/exchange/";
		
		
		String httpURLPrefix = (String)customPropertiesMap.get("HTTP_URL_Prefix");
		// A prefix starting with "/" replaces the path; any other prefix is appended after a
		// slash, e.g. "/exchange" with "inbox" gives "/exchange/inbox", and an empty prefix just
		// adds the trailing slash.
		if(httpURLPrefix != null && httpURLPrefix.startsWith("/"))
		{
			uriPath= httpURLPrefix;
		}
		else if(httpURLPrefix != null)
		{
			if(uriPath.charAt(uriPath.length() - 1) != '/')
			{
				uriPath = new StringBuffer().append(uriPath).append('/').toString();
			}
			uriPath = new StringBuffer().append(uriPath).append(httpURLPrefix).toString();
		}

		httpMethod.setPath(uriPath.toString());
		if(_log.isDebugEnabled())
			_log.debug("LOG_WEBDAV_PORT_SET_PATH", "Setting path of WebDAV request to be {0}", SuggestedCategory.ECS, uriPath);
		
		//set custom request headers
		if(httpRequestHeaders != null)
		{
			Iterator it = httpRequestHeaders.getHeaderNames();
			while(it.hasNext())
			{
				String name = (String)it.next();
				String value = httpRequestHeaders.getHeaderValue(name);
				httpMethod.setRequestHeader(name,value);
			}
		}

		Object[] loginInfo = this.getLoginInfo();
		
		String userName = (String)loginInfo[0];
		String password = new String((char[])loginInfo[1]);
		// Support for NTCredential
		int idx = userName.indexOf('\\');
		if(idx != -1)
		{
			String domain = userName.substring(0, idx);
			userName = userName.substring(idx + 1);
			
			_log.debug("LOG_WEBDAV_PORT_NTLM_AUTH", "WebDAV authenticating with NTLM user={0} domain={1}", SuggestedCategory.ECS, new Object[]{userName, domain});
			
			httpClient.getState().setCredentials(null,
						      null, 
						      new NTCredentials(userName, password, serviceURL, domain)); 
		}
		else
		{
			_log.debug("LOG_WEBDAV_PORT_BASIC_AUTH", "WebDAV authenticating with Basic user={0}", SuggestedCategory.ECS, userName );

			httpClient.getState().setCredentials(null,
						      null, 
						      new UsernamePasswordCredentials(userName, password)); 
		}
		
		httpMethod.setDoAuthentication(true);
		// Preemptive mode sends the credentials with the first request instead of waiting for a
		// challenge.
		httpClient.getState().setAuthenticationPreemptive(true);

		//set the user agent
		httpMethod.setRequestHeader("User-Agent", getService().getURI().getURI()); 

		if (hasContent) 
		{
			httpMethod.setRequestBody(reqData);
		}
		
		if(_log.isDebugEnabled())
		{
			_log.debug("LOG_HTTPWEBDAVPORT_SEND", "Sending to WebDav port {0}\r\n{1}", SuggestedCategory.EXTERNAL_DEVICE, new Object[]{serviceURL,reqData});
		}
		httpClient.executeMethod(httpMethod);
			
		String recv = null;
		// The body is read only for request-response calls, and a null body leaves recv null.
		if(call.getReqResp()) 
		{
			byte[] recvBytes = httpMethod.getResponseBody();
			if(recvBytes != null)
			{
				recv = new String(recvBytes);
			}
		} 
		
		if(_log.isDebugEnabled())
		{
			_log.debug("LOG_HTTPWEBDAVPORT_RESP", "Response from port {0}\r\n{1}", 0L, new Object[]{serviceURL,recv});
		}

		//now get all  the custom header information in the HTTP response
		HTTPHeaders httpResponseHeaders = new HTTPHeaders(httpMethod);

		ReturnValue returnValue = new ReturnValue(recv);
		returnValue.setCustomReturnProperty("HTTP_Response_Headers", httpResponseHeaders);
		return returnValue;
	    } catch(Exception e) {
		ECSException ex = new ECSException("LOG_ECS_HTTP_WEBDAVPORT_ERROR03", "Error during porting to WebDAV",e);
		_log.error(ex);
		return new Parameter(new ExternalError(4, ex));

	    } finally {
		// Releases the connection on every path once the method object exists.
		if (httpMethod != null) {
		    httpMethod.releaseConnection();
		}
	    }
	}
}
