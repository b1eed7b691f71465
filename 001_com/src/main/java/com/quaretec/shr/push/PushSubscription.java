/*
 * Keeps one HTTP response open per agent and streams events into it as script built from
 * templates. The constructor takes the request and response from the controller state and calls
 * initialize. initialize writes the header template, copies request cookies for the push-back
 * connection, registers with PushSubscriptionManager and settles any older subscription for the
 * same agent. push turns an Event into a JavaScript argument list through getJavaScript and
 * getJSForObject and writes it with the synchronized sendToBrowser. Repeated keep-alive failures
 * call cleanup, which sends a close event, deregisters, releases the state and nulls most fields,
 * so this object is unusable afterwards.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.push.util.ASMHelper;
import com.quaretec.shr.push.util.PushServiceTraceByUsername;
import com.quaretec.shr.push.webserver.HttpResponse;
import com.quaretec.shr.push.webserver.PushServletResponseWrapper;
import com.quaretec.shr.push.webserver.util.UrlEncoded;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.controller.field.Field;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.device.Device;
import com.quaretec.shr.ui.util.device.DeviceFactory;
import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.template.Template;
import com.quaretec.shr.util.template.TemplateContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.Cookie;

/*
 * This class will represent a push channel subscription
 */
public class PushSubscription
{
    
    public static final String PUSH_CATEGORY = "Push";
    
    private static final String    KEEP_ALIVE     = "keepAlive";
    private static final String    FREQUENCY      = "frequency";
    public static final String  PUSH_CLOSE = "CLOSE_CHANNEL";
    protected static ILoggerCategory _log = LoggerFactory.getInstance(PushSubscription.class);
    protected static long LOGCAT = SuggestedCategory.PUSH;
    
    private static final String IS_PUSH_RECONNECTION_VAR = "is_push_reconnection";
    private static final String IS_PUSH_ACTIVATION_VAR = "is_push_activation";
    
    private static final String END = "</BODY></HTML>";
    
    private PushServiceTraceByUsername _traceByUsername = new PushServiceTraceByUsername();
    
    /**
     * The request, response and writer are set during construction and nulled by cleanup; every
     * write goes through writer.
     */
    HttpServletRequest request         = null;
    HttpServletResponse response        = null;
    PrintWriter writer = null;
    
    KeepAlive          keepAlive       = null;
    EpnyControllerState            state = null;
    String                         agentId = null;
    long                           timeStamp = -1;
    PushService       pushService     = null;
    int frequency = 30000; 
    
    boolean isAlive = true;
    
    /**
     * Set from the system property push.loadTest; when true, each keep-alive ends the page and
     * closes the channel instead of holding it open.
     */
    boolean inLoadTestMode = false;
    
    /**
     * Per-interaction events and errors keyed by interaction ID; both maps are nulled by cleanup,
     * so the accessors throw NullPointerException after it.
     */
    HashMap   interactionData;
    HashMap   interactionError;
    Cookie[] cookies = null;
    
    /**
     * Counts consecutive failed keep-alive sends; any successful push resets it, and reaching
     * MAX_FAILURE_COUNT makes push call cleanup.
     */
    int failure_count = 0;
    private static final int MAX_FAILURE_COUNT = 4;
    
    int _pushSubscriptionId = new  Random().nextInt();
    /**
     * Starts true and is changed only through setPending.
     */
    boolean _fPending = true;
    
    public PushSubscription(EpnyControllerState state) throws IOException, PushException
    {
        
        // Read back through getTimeStamp; it records when the subscription was created.
        timeStamp = System.currentTimeMillis();
        
        this.request = state.getRequest() ;
        this.response = state.getResponse() ;
        this.state = state;
        
        // Default frequency is 30 seconds
        if(pushService != null)
           frequency = pushService.getKeepAliveFrequency();
        
        // Boolean.getBoolean reads a system property, so a missing or non-"true" value gives
        // false.
        inLoadTestMode = Boolean.getBoolean("push.loadTest");
        
        // The maps are created before initialize, because initialize registers this object with
        // the manager and other code may use it from then on.
        interactionData = new HashMap();
        interactionError = new HashMap();
        
        initialize() ;
    
    }
    
    public int getFailureCount()
    {
        return this.failure_count;
    }
    
    public int getSubscriptionId()
    {
        return this._pushSubscriptionId;
    }
    
    private String getStaticURL()
    {
        return (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
    }
    
    private String getDynamicURL()
    {
        return (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
    }
    
    protected void setPending(boolean fPending)
    {
        this._fPending = fPending;
    }
    
    public boolean isPending()
    {
        return this._fPending;
    }
    
    public Event getEvent(String interactionID)
    {
        return (Event)interactionData.get(interactionID);
    }
    
    public void saveEvent(String interactionID, Event event)
    {
        interactionData.put(interactionID, event);
    }
    
    public void setError(String interactionID, Exception exc)
    {
        interactionError.put(interactionID, exc);
    }
    
    public void removeError(String interactionID)
    {
        interactionError.remove(interactionID);
    }
    
    public void removeEvent(String interactionID)
    {
        interactionData.remove(interactionID);
    }
    
    public Exception getError(String interactionID)
    {
        return (Exception) interactionError.get(interactionID);
    }
    
    public EpnyControllerState getState()
    {
        return state;
    }
    
    public Cookie[] getCookies()
    {
        return cookies;
    }
    
    public void setCookies(Cookie[] cookies)
    {
        this.cookies = cookies;
    }
    
    
    private void initialize() throws IOException, PushException
    {
        // The content type and charset are set before getWriter is called, as the servlet API
        // requires for the writer to encode in UTF-8.
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Expires", "1 Jan 1971");
        response.setHeader("Connection", "Close");
        response.setContentType("text/html; charset=utf-8");
        // A device found for this request may adjust the response before anything is written.
        Device d = DeviceFactory.getInstance().getDevice(request,response);
        if (d != null)
            d.prepareResponse();
        
        writer = response.getWriter();
        String s = "";
        try{
            TemplateContext context = new TemplateContext();
            context.put("staticURL", getStaticURL());
            context.put("dynamicURL", getDynamicURL());
            s = Template.mergeToString("push_header.vm", "push", context);
        }
        catch(EpiException e){
            // A header template failure ends construction with an unchecked exception before the
            // subscription is registered.
            throw new EpiRuntimeException("EXP_PUSH_HEADER_TEMPLATE", "Could not merge push_header.vm template",e );
        }
        // The header is written before the cookie copy and registration, so the browser gets the
        // page start even if a later step fails.
        sendToBrowser(s);
        // Copy the request cookies into httpclient cookies for the push-back connection.
        
        javax.servlet.http.Cookie[] javaxCookies = request.getCookies();
        Cookie[] httpclientCookies = null;
        ArrayList cookieList = new ArrayList();
        
        _log.debug("PUSH_SUBSCRIPTION_COOKIES", "Printing out cookie names for push Subscription", SuggestedCategory.PUSH);
        
        boolean isPushReconnection;
        boolean isActivation;
        
        if(javaxCookies != null)
        {
            for(int i=0; i < javaxCookies.length; i++)
            {
                String name = javaxCookies[i].getName();
                String value = javaxCookies[i].getValue();
                String encodedValue = null;
                if(value != null)
                {
                    encodedValue = UrlEncoded.encodeString1(value, null);
                }
                // JSESSIONID keeps its raw value; every other cookie value is URL-encoded, and a
                // null value stays null.
                String cookieValue = name.equals("JSESSIONID") ? value : encodedValue;
                
                _log.debug("PUSH_SUBSCRIPTION_COOKIE_FOUND", "Found cookie for the push Subscription. Name={0}, Value={1} Domain={2} Path={3}", SuggestedCategory.PUSH, new Object[] {(name), ("****"), (javaxCookies[i].getDomain()), (javaxCookies[i].getPath())});
                
                // The full user token cookie is never copied to the push-back cookies.
                if (Field.FULL_USER_TOKEN_NAME.equals(name))
                {
                    _log.debug("PUSH_SUBSCRIPTION_COOKIE_IGNORE", "Ignore {0} cookie", SuggestedCategory.PUSH, new Object[] {(Field.FULL_USER_TOKEN_NAME)});
                }
                else
                {
                    // Each copied cookie takes the host of the push-back connection as its domain
                    // and the path "/".
                    String domain = PushTaskProcessor.getPushBackConnection(request).getHost();
                    Cookie ck = new Cookie(domain, name, cookieValue);
                    ck.setPath("/");
                    cookieList.add(ck);
                }
            }
            // Cookies are stored only when the request had any; otherwise getCookies keeps
            // returning null.
            httpclientCookies = (Cookie[])cookieList.toArray(new Cookie[0]);
            setCookies(httpclientCookies);
        }
        
        agentId = state.getUser().getName() ;
        // Boolean.valueOf gives false for a missing parameter, so both flags default to false.
        isPushReconnection = Boolean.valueOf(request.getParameter(IS_PUSH_RECONNECTION_VAR)).booleanValue();
        isActivation = Boolean.valueOf(request.getParameter(IS_PUSH_ACTIVATION_VAR)).booleanValue();
        
        // Register with Subscription Manager
        PushSubscriptionManager psm = PushSubscriptionManager.getInstance();
        // Registration happens before the existing-subscription checks below.
        psm.addSubscription( this );
        
        if(!isPushReconnection) {
            // A new, non-activation connection for an agent who already has a subscription only
            // prompts and returns, so initializeSubscription is skipped and pushService stays
            // null.
            if(!isActivation && PushSubscriptionManager.getInstance().checkExistingSubscription(agentId)){ 
            	try {
            		PushSubscriptionManager.getInstance().pushLogoutOrContinuePrompt(this);
            	}catch(PushException pe) {
            		_log.warn(pe);
            	}
            	return;
            }
            
            // Otherwise the active subscription is told of a forced logout and then removed
            // through the local push service; this is the only place pushService is assigned.
            psm.pushForcedLogoutMessageToActiveSubscription(agentId);
            
            if( _log.isEnabledFor(10000) )
            {
                _log.debug("LOG_PUSH_INITIALIZE_REMOVE_SUBSCRIPTION",
                        "New Push connection received for agent <{0}>.  Removing any old Push subscriptions.",
                        SuggestedCategory.PUSH, new String[]{ agentId });
            }
            
            try
            {
                pushService = (PushService)EpnyServiceManagerServer.getInstance().getLocalService("PushService");
                
                pushService.removePushSubscription( agentId );
            }
            catch(EpiException epiEx)
            {
                _log.error( "LOG_PUSHSUBSETUP_FAIL_PUSH_SVC",
                        "Unable to retrieve a handle to push service during push subscription setup", 
                        epiEx );
            }
        }
        else if( isPushReconnection ) {
            // Push reconnection event recevied, keep the old subscription if one exist
            // First finds the agent server node for the old push subscription.
            String logMsgSuffix = "Keeping old Push subscription." ;
            try
            {
                // Only an old subscription on another node is removed here.
                ServerRef oldAgentServer = getAgentServer(this.agentId);
                EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                // A null server or the local node leaves the old subscription as it is; only one
                // on another node is removed.
                if(oldAgentServer != null && !mgr.getLocalServerRef().equals(oldAgentServer)){
                    PushService push;
                    push = (PushService)mgr.getServiceAtServer( "PushService", oldAgentServer );
                    
                    logMsgSuffix = "Removing old push subscription on old agent server node." ;
                    push.removePushSubscription( agentId , false);
                }
            }
            catch(EpiException epiEx)
            {
                _log.error( "LOG_PUSHSUBSETUP_FAIL_PUSH_SVC",
                        "Unable to retrieve a handle to push service during push subscription setup",
                        epiEx );
            }
            
            if( _log.isEnabledFor(10000) )
            {
                _log.debug("LOG_PUSH_INITIALIZE_KEEP_SUBSCRIPTION",
                        "Push reconnection received for agent <{0}>. {1}",
                        SuggestedCategory.PUSH, new String[]{ agentId, logMsgSuffix });
            }
            
        }
        
        boolean doasmLogin = false;
        // On reconnection, ask ASM whether a login is still required.
        if (isPushReconnection) {
			try {
				// Any exception from ASM is ignored and leaves doasmLogin false.
				doasmLogin = ASMHelper.getInstance().shouldDoASMLogin(agentId);
			} catch (EpiException e) {
			}
		}
		// The login flag is true for every new connection, and for a reconnection only when ASM
		// asked for one.
		PushSubscriptionManager.getInstance().initializeSubscription( this, !isPushReconnection || doasmLogin );
		
		if( _log.isEnabledFor(10000) )
            _log.debug("LOG_PUSHSUBSCRIPTIONSETUP",
                "Push channel set up for agent {0}",
                LOGCAT, agentId) ;
    }
    
    /**
     * With ASM enabled, the agent's server comes from ASM; otherwise the result is the local node
     * if the manager holds a subscription for the agent, and null if not.
     */
    private ServerRef getAgentServer(String agentId) throws EpiException {
    	ServerRef agentServer = null;
    	EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    	if(ASMHelper.isASMEnabled()){
    		agentServer = ASMHelper.getInstance().getAgentServer(agentId);
    	}else if(PushSubscriptionManager.getInstance().getSubscription(agentId) != null){
    		agentServer = mgr.getLocalServerRef();
    	}
		return agentServer;
	}

	public String getAgentId()
    {
        return agentId ;
    }
    
    /**
     * Sends one event to the browser; only keep-alive events touch the failure count, refresh the
     * SSO token or, in load test mode, close the channel.
     */
    public void push( Event event ) throws PushException
    {
        
        // The event must carry a "type" property; a missing one makes the equals checks below
        // throw NullPointerException.
        String type = (String)event.getEventProperty( "type" );
        
        try
        {
            if( _log.isEnabledFor(10000) )
                _log.debug("LOG_PUSHSUBSCRIPTIONSENDEVENT",
                    "Sending event of type {0} to agent {1}",
                    LOGCAT, type, agentId) ;
            
            sendEvent(event);
            // In load test mode a keep-alive closes the page and the channel and returns early,
            // skipping the SSO refresh and the failure count reset.
            if(inLoadTestMode && type.equals(KEEP_ALIVE)) {
                sendToBrowser(END) ;
                HttpResponse pushHttpResponse = ((PushServletResponseWrapper)response).getPushChannelResponse();
                try
                {
                    pushHttpResponse.cleanup();
                }
                catch(Exception exc)
                {
                }
                return;
            }
            
            // Refresh the SSO token on each keep alive
			if (type.equals(KEEP_ALIVE)) {
				state.refreshPushSSOToken();
			}
			failure_count = 0;
            
        }
        catch (Throwable t)
        {
            // Only keep-alive failures count; other failures are logged and rethrown without
            // changing the count. For example, four keep-alive failures in a row take
            // failure_count from 0 to 4, so the fourth calls cleanup and then throws.
            if (type.equals(KEEP_ALIVE)) {
				failure_count++;
            }
            if(!type.equals(KEEP_ALIVE))
            	_log.error( "EXP_PUSHSUBSCRIPTIONSENDFAILURE",
            			"Failure while sending event of type {0} to agent {1}",
            			LOGCAT, new String[]{type, agentId} ) ;
            // Clean up the subscription after too many failed keep alives
            if(failure_count >= MAX_FAILURE_COUNT) {
            	_traceByUsername.info(getAgentId(), "LOG_PUSH_TRACE_WILL_CLEANUP_SUB_DUE_TO_MAX_KEEP_ALIVE_FAILURE", "PushSubscription will clean itself up since max failure count was reached for keep alives {0}", SuggestedCategory.CTI, this);
				cleanup();
			}
            
            // Every failure is rethrown wrapped in PushException, after cleanup when the limit was
            // reached.
            throw new PushException( "EXP_PUSHSUBSCRIPTIONSENDFAILURE",
                    "Failure while sending event of type {0} to agent {1}", t, new Object[]{type, agentId}) ;
        }
    }
    
    
    private int getMaxRetries()
    {
        return 3 ;
    }
    
    private int getRetryWaitSecs()
    {
        return 5 ;
    }
    
    
    public long getTimeStamp()
    {
        return timeStamp ;
    }
    
    public void cleanup()
    {
    	cleanup(true);
    }
    
    /**
     * The close event is sent first, while the writer and state still exist; any exception from it
     * is logged and ignored so teardown always continues.
     */
    public void cleanup(boolean doASMLogout)
    {
        try {
        	sendEvent(getCloseEvent(agentId));
        }catch(Exception e){
        	_log.debug("LOG_PUSHSUB_CLEANUP", "Exception during push subscription cleanup, log and ignore.", e);
        }
        // isAlive turns false before deregistration and never turns true again.
        isAlive = false;
        PushSubscriptionManager.getInstance().removeSubscription(this, doASMLogout);
        
        if( _log.isEnabledFor(10000) )
            _log.debug("LOG_PUSHSUBSCRIPTIONREMOVE",
                       "Push channel removed for agent {0}",
                       LOGCAT, agentId) ;
        // The response is assumed to be a PushServletResponseWrapper; a second cleanup finds it
        // null and skips this step.
        if(response!=null){
            HttpResponse pushHttpResponse = ((PushServletResponseWrapper)response).getPushChannelResponse();
            try
            {
                pushHttpResponse.cleanup();
            }
            catch(Exception exc)
            {
            }
        }
        // The state is released and dropped once; on a later call the close-event send fails
        // inside its try and is ignored.
        if(state!=null){
            state.releaseResources(true);
            state = null;
        }
        request = null;
        response = null;     
        writer = null;   
        keepAlive = null;
        agentId = null;
        pushService = null;
        
        interactionData=null;
        interactionError=null;
    }
    
    
    
    /**
     * The close event carries the agent and type; getJavaScript leaves out "agent", so the browser
     * sees only the PUSH_CLOSE type.
     */
    private  Event getCloseEvent(String agentId){
        Event event = new Event();
        event.setEventProperty("agent", agentId);
        event.setEventProperty("type", PUSH_CLOSE);
        return event;
    }
    
    public boolean isAlive(){
        return isAlive;
    }
    /**
     * Nothing is written when getJavaScript returns null, that is when no property could be sent
     * or the template failed to merge.
     */
    private void sendEvent(Event event) throws IOException{
        
        String js = getJavaScript(event);
        
        if(null!=js) {
        	_traceByUsername.info(getAgentId(), "LOG_PUSH_TRACE_WILL_SEND_JAVASCRIPT_TO_BROWSER_FOR_EVENT", "PushSubscription will send javascript to browser for event {0} {1}", SuggestedCategory.CTI, event, js);
            sendEvent(js);
        }
    }
    
    private void sendEvent(String s) throws IOException{
        sendToBrowser(s);
    }

    /**
     * Synchronized so that writes from concurrent callers never interleave in the one open
     * response.
     */
    private synchronized void sendToBrowser(String s) throws IOException{
        writer.write(s);
        writer.flush();
        
        // A write error is sticky on the writer, so fetch a fresh one before failing
        boolean error = writer.checkError();
        if (error) {
            // The writer is replaced before the IOException so the next send does not fail on the
            // old error flag.
            writer=response.getWriter();
            _log.debug("EXP_PUSH_TEST_WRITER","Push Channel Writer object write error has been encountered in the sendToBrowser method. Resetting writer to clear out the error flag",LOGCAT);
            throw new IOException();                
        }
    }
    
    /**
     * Builds a flat list "'key',value,..." from every non-null property except "agent" and merges
     * it into push_push.vm as "push". For example, type=keepAlive gives 'type','keepAlive'.
     */
    private String getJavaScript(Event event){
        String js = "";
        Iterator iter = event.getEventPropertiesIterator();
        String eventProp = null;
        Object prop = null;
        String key        = null;
        String val = null;
        String keyVal  = null;
        
        while(iter.hasNext()){
            eventProp = (String)iter.next();
            if(!eventProp.equals("agent")){
                prop = event.getEventProperty(eventProp);
                if(prop!=null){
                    key        = HTMLEncoder.encodeJavaScriptStringInScript(eventProp);
                    val = getJSForObject(prop);
                    // A comma goes only before the second and later pairs, so the list has no
                    // leading or trailing comma.
                    keyVal = js.equals("")           ?  "":",";
                    keyVal = keyVal+"'"+key+"',"+val ;
                    
                    js=js+keyVal;
                }
            }
        }
        
        
        
        // An event with no sendable properties gives null rather than an empty script.
        if(js.equals("")){
            return null;
        }
        String retJS = null;
        try{
            TemplateContext context = new TemplateContext();
            context.put("push",js);
            context.put("staticURL", getStaticURL());
            context.put("dynamicURL", getDynamicURL());
            retJS = Template.mergeToString("push_push.vm", "push", context);
        }
        catch(EpiException e){
            // A template failure is logged and null is returned, so sendEvent writes nothing.
            _log.error(e) ;
        }
        return retJS;
    }
    
    
    /**
     * Turns a value into a JavaScript literal: arrays nested up to three levels become array
     * literals, and anything else, including deeper arrays, becomes a quoted string from toString.
     * For example, {"a", {"b","c"}} gives ['a',['b','c']]. A null element throws
     * NullPointerException.
     */
    private String getJSForObject(Object c){
        String js = "";
        if (c instanceof Object[]){
            js = "[";
            String sep = "";
            Object[] arr = (Object[]) c;
            for (int i=0;i <arr.length;i++){
                if (arr[i] instanceof Object[]){
                    js = js + "[";
                    Object[] arr2 = (Object[]) arr[i];
                    for (int j=0;j <arr2.length;j++){
                        if (arr2[j] instanceof Object[]){
                            js = js + "[ ";
                            Object[] arr3 = (Object[]) arr2[j];
                            for (int k=0;k <arr3.length;k++){
                                // sep is empty for the last element, so no array literal ends with
                                // a comma.
                                sep = k ==arr3.length-1 ? "" : ",";
                                js += "'" + HTMLEncoder.encodeJavaScriptStringInScript(arr3[k].toString()) + "'"+sep;
                            }
                            sep = j ==arr2.length-1 ? "" : ",";
                            js = js + "]"+sep;
                        }
                        else{
                            sep = j ==arr2.length-1 ? "" : ",";
                            js += "'" + HTMLEncoder.encodeJavaScriptStringInScript(arr2[j].toString()) + "'"+sep;
                        }
                    }
                    sep = i ==arr.length-1 ? "" : ",";
                    js = js + "]"+sep;
                }
                else{
                    sep = i ==arr.length-1 ? "" : ",";
                    js += "'" + HTMLEncoder.encodeJavaScriptStringInScript(arr[i].toString()) + "'"+sep;
                }
            }
            js = js + "]";
        }
        else{
            // A value that is not an array becomes one quoted, JavaScript-encoded string.
            js = js + "'" + HTMLEncoder.encodeJavaScriptStringInScript(c.toString())+ "'";
        }
        return js;
        
        
    }
    
}
