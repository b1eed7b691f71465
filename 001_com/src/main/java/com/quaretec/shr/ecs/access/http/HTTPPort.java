/*
 * Sends a service call to a configured URL through HttpURLConnection and returns the response body
 * as a ReturnValue, or an ExternalError wrapped in a Parameter. makeCall resolves the operation
 * name with getMethodName and builds the URL; for a GET it appends a query string built from the
 * HttpGetParamsInfo found in the call's custom properties. It then adds Basic authentication and
 * custom headers, and for a POST writes the first call argument as the body. The response is read
 * through getBytesPayload only for request-response calls, and the response headers are attached
 * to the result as a custom return property.
 */
package com.quaretec.shr.ecs.access.http;

import com.quaretec.shr.ecs.access.ECSLogger;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.components.runtime.ReturnValue;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.ecs.exceptions.ExternalError;
import com.quaretec.shr.util.algorithm.Base64;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class HTTPPort extends Port 
{
	/**
	 * Runs once when the class is loaded; both the system property and the security provider apply
	 * to the whole JVM, not only to this port.
	 */
	static 
	{
		//define the reference implementation of HTTPS protocol
		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		Security.addProvider(new Provider());
	}
	
    /**
     * Joins user name and password before Base64 encoding, e.g. user "u1" and password "pw" give
     * "u1:pw".
     */
    private final static String USER_ID_PWD_SEPARATOR = ":";

    static class NullHostnameVerifier implements HostnameVerifier 
	{
		public boolean verify(String urlHostname, String certHostname) 
		{
			return true;
		}
    }
    

    
    public HTTPPort() 
    {
    }
    
    public HTTPPort(ServiceURI uri, Properties props) 
    {
        super(uri, 6, props);
    }
	
	public HTTPPort(ServiceURI uri, String fileName) 
    {
        super(uri, 6, fileName);
    }

	
	 public void initHandle(Object props) 
	 {
		super.initHandle(props);
	}
	 

	/**
	 * No constructor arg is needed for a port based library.
	 */
	protected Object makeConstructorCall(Call call) 
	{
		// The instance value is not read by this class's makeCall, so any non-null placeholder is
		// enough here.
		return (new Integer(0));
	}

	
	/**
	 * Calls method with params; the timeout is ignored
	 * 
	 * @return A new PORTParameter created from objVal & call info
	 */
	protected Parameter makeCall(Call call, Object instance, long timeout) 
	{
		// TODO This timeout is not being used.
		return makeCall(call, instance);
	}
    
	/**
	 * The call's own method name wins unless it is null or "sendMessageSync", in which case the
	 * handle's "operationName" property is used; a missing property yields "", which makeCall
	 * rejects.
	 */
	private String getMethodName(String methodNameInCall)
	{
		if(methodNameInCall == null || methodNameInCall.equals("sendMessageSync"))
		{
			String methodNameInSvcDef = getHandle().get("operationName");
			if(methodNameInSvcDef == null)
			{
				return "";
			}
			else
			{
				return methodNameInSvcDef;
			}
		}
		else
		{
			return methodNameInCall;
		}
	}
	
    protected Parameter makeCall(Call call, Object instance) 
    {
		String serviceURL = getHandle().get("serviceURL");
		Object[] argList = call.getParams();
		call.getParamNames();
		ArrayList HTTPParamsNames, HTTPParamsValues;
		String methodName = getMethodName(call.getMethodName());
		// Rejected with error code 4 before any connection is opened.
		if(methodName==null || methodName.equals("")) 
		{
			ECSException ex = new ECSException("LOG_ECS_HTTP_PORT_ERROR01", "Operation name not specified in port. Please set the operation_name property." );
			LoggerFactory.getInstance(HTTPPort.class).error(ex);
			return new Parameter(new ExternalError(4, ex));
		}

		HashMap customPropertiesMap = call.getCustomPropertiesMap();
		// Optional; when absent, no custom headers are added further down.
		HTTPHeaders httpRequestHeaders = (HTTPHeaders) customPropertiesMap.get("HTTP_Request_Headers");

		if(HTTPServiceInterface.HTTP_GET.equals(methodName))
		{
			// A GET cannot be sent without its parameter list, so a missing "HTTP_Get_Params"
			// entry ends the call with error code 4.
			HttpGetParamsInfo httpGetParamInfo = (HttpGetParamsInfo) customPropertiesMap.get("HTTP_Get_Params");
			if(httpGetParamInfo == null)
			{
				String logMsg = "Parameter list not specified for HTTP Get method.";
				ECSException ex = new ECSException("LOG_ECS_HTTP_PORT_GET_ERROR", logMsg);
				LoggerFactory.getInstance(HTTPPort.class).error(ex);
				return new Parameter(new ExternalError(4, ex));
			}
			
			String httpURLPrefix = (String)customPropertiesMap.get("HTTP_URL_Prefix");
			// A non-empty prefix replaces the configured service URL outright; it is not prepended
			// to it.
			if(httpURLPrefix != null && !httpURLPrefix.equals(""))
			{
				serviceURL = httpURLPrefix;
			}

			//Retrieve HTTP Get parameter names and parameter value
			HTTPParamsNames = httpGetParamInfo.getParamNames(); 
			HTTPParamsValues = httpGetParamInfo.getParamValues();
	
			//proceed to store them in the buffer
			StringBuffer stringBuffer = new StringBuffer();
			
			//Check if we need to encode the parameter name and value
			Boolean encodingUrlParamsBool = handle.getBooleanProperty("encodingURLParams");
			// URL encoding is on unless the handle property is present and false.
			boolean encodingUrlParams = encodingUrlParamsBool == null ? true : encodingUrlParamsBool.booleanValue();
			// Names and values are paired by index, so both lists must have the same length; e.g.
			// names [q, n] and values ["a b", "2"] with encoding give "q=a+b&n=2".
			for (int i=0; i < HTTPParamsNames.size(); i++) 
			{
			   if (i > 0) 
			   {
					stringBuffer.append('&');	   
			   }
			   String key = (String) HTTPParamsNames.get(i);
			   if (encodingUrlParams) 
			   {
					stringBuffer.append(URLEncoder.encode(key));
			   } 
			   else 
			   {
					stringBuffer.append(key);
			   }	   
			   stringBuffer.append("=");
			   if (encodingUrlParams) 
			   {
					stringBuffer.append(URLEncoder.encode((String)HTTPParamsValues.get(i)));
			   } 
			   else 
			   {
					stringBuffer.append(HTTPParamsValues.get(i));
			   }
			}
			try
			{
				// Constants are substituted only in the base URL, before the query is appended, so
				// the query string is left as built.
				serviceURL = replaceGlobalConstant(serviceURL);
			}catch(Exception e)
			{
				ECSException ex = new ECSException("LOG_ECS_HTTP_PORT_ERROR02", "Error during porting to HTTP",e);
				LoggerFactory.getInstance(HTTPPort.class).error(ex);
	    		return new Parameter(new ExternalError(4, ex));
			}
			serviceURL = new StringBuffer().append(serviceURL).append("?").append(stringBuffer.toString()).toString();			
		}
		else
		{
			try
			{
				// Non-GET operations only get constant substitution; no query string is added.
				serviceURL = replaceGlobalConstant(serviceURL);
			}catch(Exception e)
			{
				ECSException ex = new ECSException("LOG_ECS_HTTP_PORT_ERROR02", "Error during porting to HTTP",e);
				LoggerFactory.getInstance(HTTPPort.class).error(ex);
	    		return new Parameter(new ExternalError(4, ex));
			}
		}		
		
		HttpURLConnection httpConn = null;
		String serviceName = getService().getURI().getURI();
		ECSLogger.printStartingMsg(serviceName, call);
		try
		{
			//access the URL
			URL url = new URL(serviceURL);
			httpConn = (HttpURLConnection)url.openConnection();
			
			//Basic authentication when a user name is configured
			Object[] loginInfo = this.getLoginInfo();
			// The Authorization header is sent only when a user name is configured; the password
			// in loginInfo[1] must be a char[].
			if(loginInfo[0] != null)
			{
				String encoding = Base64.encode((String)loginInfo[0] + USER_ID_PWD_SEPARATOR + new String((char[])loginInfo[1]));
				httpConn.setRequestProperty("Authorization", "Basic " + encoding);
			}

			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			
			if(HTTPServiceInterface.HTTP_POST.equals(methodName)) 
			{
				httpConn.setRequestProperty("Content-Type","application/form-data");
			}

			//set custom request headers
			if(httpRequestHeaders != null)
			{
				Iterator it = httpRequestHeaders.getHeaderNames();
				while(it.hasNext())
				{
					String name = (String)it.next();
					String value = httpRequestHeaders.getHeaderValue(name);
					httpConn.setRequestProperty(name,value);
				}
			}

			if(HTTPServiceInterface.HTTP_POST.equals(methodName)) 
			{		
				// The POST body is the first call argument and must be a String; it is written
				// with the platform's default charset.
				String data= (String) argList[0];			
			   httpConn.setDoInput(true);
			   if(LoggerFactory.getInstance(HTTPPort.class).isDebugEnabled())
			   {
				   LoggerFactory.getInstance(HTTPPort.class).debug("LOG_HTTPPORT_POST_SEND", "Sending to HTTP port {0}\r\n{1}", SuggestedCategory.EXTERNAL_DEVICE, new Object[]{url.toString(),data});
			   }
			   OutputStream os = httpConn.getOutputStream();
			   OutputStreamWriter osw = new OutputStreamWriter(os);
			   osw.write(data);
			   osw.flush();
			   osw.close();
			}
		
			String recv = null;
			//if method is not one way 
			if(call.getReqResp()) 
			{
				byte baos[] = getBytesPayload(httpConn.getInputStream());
				recv = new String(baos);
				if(LoggerFactory.getInstance(HTTPPort.class).isDebugEnabled())
				{
					LoggerFactory.getInstance(HTTPPort.class).debug("LOG_HTTPPORT_POST_RECEIVE", "Received from HTTP port {0}\r\n{1}", SuggestedCategory.EXTERNAL_DEVICE, new Object[]{url.toString(),recv});
				}
			}

			ECSLogger.printEndingMsg(serviceName, call, recv);

			// For request-response calls, HttpURLConnection's getInputStream already throws for
			// status 400 and above, so those end in the catch block with code 3 rather than in
			// this branch.
			int responseCode = httpConn.getResponseCode();

			//if responseCode is >= 400, there is a server or client error
			if (responseCode >= 400) 
			{
				byte baos[] = getBytesPayload(httpConn.getErrorStream());
				String errorStr = new String(baos);
				// Code 5 carries the HTTP status and both the normal and the error body text.
				return new Parameter(new ExternalError(5, responseCode, "INPUT STREAM: " + recv + " ERROR STREAM: " + errorStr)); // Application error
			}


			//now retrieving all the custom header information in the HTTP response
			HTTPHeaders httpResponseHeaders = new HTTPHeaders(httpConn);

			ReturnValue returnValue = new ReturnValue(recv);
			returnValue.setCustomReturnProperty("HTTP_Response_Headers", httpResponseHeaders);
			return returnValue;

		}
		catch(Exception e) 
		{
			LoggerFactory.getInstance(HTTPPort.class).error("LOG_ECS_HTTP_PORT_ERROR02", "Error during porting to HTTP", e);
			return new Parameter(new ExternalError(3, e));
		}
		finally 
		{
		   // Runs on every path, including the early error returns inside the try.
		   if(httpConn != null) 
		   {
			   httpConn.disconnect();
		   }
		}
    }

    

    /**
     * Reads the stream in 500-byte chunks until read returns -1, e.g. 1200 bytes arrive as 500,
     * 500 and 200. The input stream is not closed here; closing it is left to the caller's
     * disconnect.
     */
    protected byte[] getBytesPayload(InputStream inStream) throws IOException 
    {
		boolean doneReading = false;
		int offset = 0;
		ByteArrayOutputStream outStream=new ByteArrayOutputStream();

		try 
		{
			while(!doneReading)
			{
				int len = 500; 
				byte [] bytesRead = new byte[len];
				int numOfBytesRead = inStream.read(bytesRead,0,len);
				if (numOfBytesRead != -1)
				{
					outStream.write(bytesRead, 0, numOfBytesRead);
					offset += numOfBytesRead;
				} 
				else 
				{
					doneReading = true;
				}
			}
			byte[] byteArray = outStream.toByteArray();
		
			return byteArray;  
		}
		finally 
		{
			if (outStream != null) 
				outStream.close();
		}
    }
    
}
