package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.push.useraction.SimulatedUserAction;
import com.quaretec.shr.ui.controller.field.Field;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.UIRegistryHelper;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.cookie.CookieSpecBase;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 *  Class which actually makes the servlet calls to the appserver in order to create the content for the push.
 */
public class PushTaskProcessor implements PushEventProcessor{
	PushSubscription pushSubscription = null;
	private PushCallback listener = null;
	
	/** Constructor, passing in the push listener. */
	public PushTaskProcessor(PushCallback ps){
		listener = ps;		
	}
	
	/** Sets the PushSubscription */
	public void setSubscription(PushSubscription ps) {
		this.pushSubscription = ps;
	}
	/** Gets the PushSubscription */
	public PushSubscription getSubscription(){
		return pushSubscription;
	}	
	
	/** Cleans up to prevent memory leaks */
	public void cleanup(){
		pushSubscription = null;
		listener = null;
	}
	
	/**
	 * Calls back into the appserver with the event's simulated user actions and stores
	 * the returned HTML in the event's "interactionHTML" property.
	 *  @param event - Event which should be pushed from different areas of the system
	 *  @param interactionID - The interactionID of the respective event.
	 *  @param state - The most recent controller state
	 */
    public void processEvent(Event event, String interactionID, EpnyControllerState state) throws PushException{
		PushSubscription ps = getSubscription();
		ps.saveEvent(interactionID, event);
		String type = (String)event.getEventProperty("type");
		String agentId = (String)event.getEventProperty("agent");		
		HttpConnection connection = getPushBackConnection(state.getRequest());
		HttpState hstate = new HttpState();
		hstate.setCookiePolicy(CookiePolicy.COMPATIBILITY);
		String formName = null;	
		String slotName = null;
		String formWidgetName = null;
		String eventName = null;
		String bioRef = null;
        // simulated user action , get the SimulatedUserAction objects and
        // pass each item in the object to the servlet
        SimulatedUserAction userActions[] = (SimulatedUserAction []) event.getEventProperty("USER_ACTION");
        HashMap arrayContents = new HashMap();
        for (int i=0; userActions != null && i<userActions.length ;i++)
        {
            arrayContents.put("push_formName" + i, userActions[i]._formName);
            arrayContents.put("push_slotName" + i, userActions[i]._slotName);
            arrayContents.put("push_formWidgetName" + i, userActions[i]._formWidgetName);
            arrayContents.put("push_eventName" + i, userActions[i]._eventName);
            if (userActions[i]._bioRef != null)
            	arrayContents.put("push_bioRef" + i, userActions[i]._bioRef.getBioRefString());
            else
            	arrayContents.put("push_bioRef" + i, null);
        }
    	
    	String appURL = System.getProperty("app.url");
		String reqURI = state.getRequest().getParameter("sru");
		if(reqURI != null && reqURI.indexOf(appURL + "/") < 0) {
			reqURI = "/" + appURL + reqURI;
		}
        String appUrlKey = (String) event.getEventProperty("appUrlKey");
        if (appUrlKey != null) {
			String url = UIRegistryHelper.getInstance().getAppUrl(appUrlKey);
			if (url != null)
				reqURI = getScheme(state.getRequest()) + "://" + url; // the sru parameter is not used here
        }
		GetMethod method = new GetMethod(reqURI);

		arrayContents.put("PUSH_REQUEST", "true");
		arrayContents.put("PUSH_REQUEST", "true");
		arrayContents.put(Field.FULL_USER_TOKEN_NAME, state.getUserToken());
		arrayContents.put("interactionID", interactionID);	
		arrayContents.put("agent", agentId);
		arrayContents.put("push_subscription_id", new Integer(ps.getSubscriptionId()).toString());
		arrayContents.put("type", type);	
		arrayContents.put("S|G|E", state.getSessionId());
		arrayContents.put("S|G|loginRequest", state.getLoginRequestId());
		arrayContents.put("S|G|AE", (state.isActiveEditingOn() == true) ? "1" : "0");
    	arrayContents.put("PUSH_REQUEST_SSL", isSecure(state.getRequest()) ? "true" : "false");
		arrayContents.put("S|G|VI", "ctrl_click_0");
        
		NameValuePair nvArr[] = new NameValuePair[arrayContents.size()];
	    int counter = 0;
	    for( Iterator iterator = arrayContents.keySet().iterator(); iterator.hasNext();)
        {
            String key = (String)iterator.next();
            String value = (String)arrayContents.get(key);
            nvArr[counter] = new NameValuePair(key,value);
			counter++;
        }
		method.setQueryString(nvArr);
		method.setRequestHeader("User-Agent", state.getRequest().getHeader("User-Agent"));
		method.setRequestHeader("Host", state.getRequest().getHeader("Host"));
		method.setStrictMode(true);
		
		// Place in the cookies that were stored when the subscription was created.
		Cookie[] cookies = pushSubscription.getCookies();
		CookiePolicy.setDefaultPolicy(CookiePolicy.COMPATIBILITY);

		if(cookies != null){
			for(int i=0;i<cookies.length;i++){
				String name = cookies[i].getName();
				// Log the cookies being passed in, without their values.
				Object[] args = { name, "****", cookies[i].getDomain(), cookies[i].getPath()};			
				_logger.debug("PUSH_CHANNEL_COOKIE_SENDING", "Sending cookies for the push channel loopback. Name={0}, Value={1} Domain={2} Path={3}", SuggestedCategory.PUSH, args);
			}
			CookieSpecBase csb = new CookieSpecBase();
			Header h = csb.formatCookieHeader(cookies);
			if (h != null)
				method.addRequestHeader(h);
			hstate.addCookies(cookies);
		}
		        
        try{        	
            if(_logger.isEnabledFor(10000)){
				_logger.debug("LOG_PUSH_EVENT_TASK_PROCESSOR_BEFORE", "Before making call to simulated user action", SuggestedCategory.PUSH);
            }
            connection.open();
			method.execute(hstate, connection);
			InputStream responseStream = method.getResponseBodyAsStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

			StringBuffer buf = new StringBuffer(20000);
			String in = null;
			while((in=reader.readLine())!=null){
				buf.append("\n");
				buf.append(in);
			}
			
			// Store cookies returned from loopback back into the PushSubscription
			storeResponseCookies(hstate);
						
			event.setEventProperty("interactionHTML", buf.toString());	
            if(_logger.isEnabledFor(10000)){
            	String pHtml = (String)event.getEventProperty("interactionHTML");
            	String pAgentId = (String)event.getEventProperty("agent");
            	String pInteractionId = (String)event.getEventProperty("interactionID");
            	String pType = (String)event.getEventProperty("type");
            	_logger.debug("LOG_PUSH_EVENT_TASK_PROCESSOR_AFTER", "InteractionId-{0},AgentId -{1},Push Type- {2}, HTML Sent-{3}",
            			SuggestedCategory.PUSH, new Object[] {pInteractionId, pAgentId, pType, pHtml});
            }
			// Rethrow any error recorded for this interaction.
			Exception pushError = pushSubscription.getError(interactionID);
			if(pushError != null){
				pushSubscription.removeError(interactionID);
				throw pushError;
			}
			
		} catch (HttpException he) {
			throw new PushException("EXP_PUSH_INTERACTION_HTML_HTTPE",
				"Error getting html from servlet for agent {0} and interaction id {1}.  The Push service is unable to connect back to the webserver.  This will prevent pushed popups and interactions (for Alerts and Active Dispatching) from being displayed.  Check the web.server and web.port properties in installer.properties:\n" +
				"    Currently, web.server = <{2}> and web.port = <{3}>.\n" +
				"    Check that app.server is set to the server hostname.  It should only be set to localhost on the mobile client, or if the appserver is really listening on localhost instead of the hostname.\n" +
				"    Check that app.port is set to the correct appserver HTTP port.",
				he, new String[]{agentId, interactionID, System.getProperty("web.server"), System.getProperty("web.port")});
		} catch (IOException ioe) {
			throw new PushException("EXP_PUSH_INTERACTION_HTML_IOE",
				"Error getting html from servlet for agent {0} and interaction id {1}.  The Push service is unable to connect back to the appserver HTTP port.  This will prevent pushed popups and interactions (for Alerts and Active Dispatching) from being displayed.  Check the app.server and app.port properties in installer.properties:\n" +
				"    Currently, app.server = <{2}> and app.port = <{3}>.\n" +
				"    Check that app.server is set to the server hostname.  It should only be set to localhost on the mobile client, or if the appserver is really listening on localhost instead of the hostname.\n" +
				"    Check that app.port is set to the correct appserver HTTP port.",
				ioe, new String[]{agentId, interactionID, System.getProperty("app.server"), System.getProperty("app.port")});
		} catch (Exception exc) {
			throw new PushException("EXP_PUSH_INTERACTION_HTML",
				"Error getting html from servlet for agent {0} and interaction id {1}",exc,
				new Object[]{agentId, interactionID });
		} finally {
			// always remove the event from the map after processing
			pushSubscription.removeEvent(interactionID);
			method.releaseConnection();
			connection.close();
		}
	}

	
	/** 
	 * A test to determine that the IP and port are defined correctly. 
	 */
	public static void testPushBackConnection() throws HttpException,IOException{
		HttpConnection connection = getPushBackConnection(null);	
		HttpState hstate = new HttpState();
		GetMethod method = new GetMethod();
		connection.open();
		method.execute(hstate, connection);

	}
	
	
	/** Gets the HttpConnection to use for the callback, using the web.server and web.port properties.
     * @param request the original request from the client, used to choose the scheme.
     *                the push channel may be enabled without a client request, so a null value is allowed.
     */
	protected static HttpConnection getPushBackConnection(HttpServletRequest request){
		String portStr = System.getProperty("web.port");
		int port = Integer.parseInt(portStr);
		String localIP = System.getProperty("web.server");
        Protocol protocol = Protocol.getProtocol(getScheme(request));
        HttpConnection connection = new HttpConnection(localIP,port, protocol);
        return connection;
    }
	
    private static ConfigService cfgService = ConfigService.getInstance();
    private static boolean forceSSL = cfgService.safeGetBoolean("FrontEnd", "forceSSL");

    private static boolean isSecure(HttpServletRequest request) {
        if (null == request) {
            return forceSSL;
        }
        return request.isSecure() || forceSSL;
    }

    private static String getScheme(HttpServletRequest request) {
        return isSecure(request) ? "https" : "http";
    }

	/** Store cookies returned from loopback back into the PushSubscription */
	private void storeResponseCookies(HttpState hstate){
		Cookie[] cookies = hstate.getCookies();
		// Log the cookies being read from the response, without their values.
		if(_logger.isEnabledFor(10000)){
			for(int i=0;i<cookies.length;i++){
				String name = cookies[i].getName();
				_logger.debug("LOG_PUSH_READ_RESPONSE_COOKIES", "Got response cookies for the push channel loopback. Name={0}, Value={1} Domain={2} Path={3}", SuggestedCategory.PUSH, 
					new Object[]{name, "****", cookies[i].getDomain(), cookies[i].getPath()});
			}
		}
		
		pushSubscription.setCookies(cookies);	
	}			
	

	static final protected ILoggerCategory _logger = LoggerFactory.getInstance(PushTaskProcessor.class);

}
