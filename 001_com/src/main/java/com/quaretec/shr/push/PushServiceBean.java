/*
 * Delivers push events to agent browser sessions. At startup it starts an HTTP listener, and an
 * HTTPS listener too when SSL is configured. Each public push method builds a typed Event with
 * getPushEvent, may add destination arrays through fillDestination, and passes it to sendEvent.
 * sendEvent retries with a configured wait and looks up the agent's destination again on each
 * retry. Delivery is local through a PushListener or remote through the PushService on the server
 * that holds the agent's subscription. setServiceContext must run before startup and the config
 * getters, and startup fills the static keep-alive and retry settings that sendEvent reads.
 */
package com.quaretec.shr.push;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.push.useraction.PushModalAcceptUserAction;
import com.quaretec.shr.push.useraction.PushModalUserAction;
import com.quaretec.shr.push.useraction.PushPopupUserAction;
import com.quaretec.shr.push.useraction.SimulatedUserAction;
import com.quaretec.shr.push.util.ASMHelper;
import com.quaretec.shr.push.util.PushServiceTraceByUsername;
import com.quaretec.shr.push.webserver.HttpServer;
import com.quaretec.shr.push.webserver.util.KeyStoreFactory;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts at once as the service bean, the push service and an EJB startup hook; the static settings
 * below are shared by every instance in the JVM and hold 0 until startup has run.
 */
public class PushServiceBean implements EpnyServiceBean, PushService, EpnyEJBServiceStartup {
    
    private static ILoggerCategory s_log = LoggerFactory.getInstance(PushServiceBean.class);
    
    /**
     * Cached messaging client, fetched lazily by getMessagingServiceClient and first requested
     * from init.
     */
    private MessagingService msgClient = null;
    
    /**
     * Service context supplied by setServiceContext; startup, the config getters and
     * pushPersistentPopup all read through it, so it must be set first.
     */
    protected EpnyServiceContext _ctx;
     
    /**
     * Keys read from the service configuration; the two push.*.port keys below are JVM system
     * properties that override the configured ports instead.
     */
    private static final String CONFIG_HTTP_PORT = "httpPort";
    private static final String CONFIG_HTTPS_PORT = "httpsPort";
    private static final String CONFIG_USE_SSL = "useSSL";
    private static final String CONFIG_PUSH_URL = "pushURL";
    private static final String CONFIG_KEYPASSWORD = "keyPassword";
    private static final String CONFIG_STOREPASSWORD = "storePassword";
    private static final String CONFIG_STORE = "keyStoreLocation";
    private static final String CONFIG_KEYFILE = "keyFileName";
    private static final String CONFIG_CERTFILE = "certFileName";
    private static final String CONFIG_MAXRETRIES = "maxRetries";
    private static final String CONFIG_RETRYWAITSECS = "retryWaitSecs";
    private static final String HTTP_PORT_PROPERTY = "push.http.port";
    private static final String HTTPS_PORT_PROPERTY = "push.https.port";
    /**
     * Lower bound for the keepAlive setting; startup raises any smaller configured value to this,
     * and its log message reports it in milliseconds.
     */
    private static final int CONFIG_KEEPALIVE_MINIMUM = 5000; 
    
    /**
     * Filled by startup from the keepAlive, maxRetries and retryWaitSecs settings; sendEvent reads
     * the retry values on every delivery.
     */
    private static int s_keepAliveFrequency;
    private static int s_maxRetries;
    private static int s_retryWaitSecs;
    
    /**
     * Writes per-agent trace entries whenever this bean cleans up a subscription.
     */
    private PushServiceTraceByUsername _traceByUsername = new PushServiceTraceByUsername();
    
    public PushServiceBean() {
    }
    
    public void setServiceContext(EpnyServiceContext ctx){
        _ctx  = ctx;
    }
    
    /**
     * Warms the messaging client cache; if the lookup fails, msgClient stays null and the next
     * getMessagingServiceClient call tries again.
     */
    public void init(){
    	try{
    		getMessagingServiceClient();
    	}catch (Exception ex) {
    	}
    }
    
    /**
     * Starts the plain HTTP push listener, starts the HTTPS listener only when useSSL is set, and
     * last binds the subscription manager to this service's ID.
     */
    public void startup() throws EpiException {
        
        String httpPort = "8080";
        String httpsPort = "8081";
        boolean useSSL = false;
        String pushURL = "";
        String keyPassword = null;
        String storePassword = null;
        String keyStore = null;
        String keyFile = null;
        String certFile = null;
        
        EpnyServiceConfig config  = _ctx.getConfigHandle();
        
        // The port comes from getPushWebserverPort, where the push.http.port system property wins
        // over the configured httpPort; the literal default above is replaced here.
        httpPort = (new Integer(getPushWebserverPort())).toString();
        useSSL = config.getBooleanProperty(CONFIG_USE_SSL);
        pushURL = config.getStringProperty(CONFIG_PUSH_URL);
        
        // Yields address:port; for example app.server=host1 and port 9000 give host1:9000.
        String appserverPort = makeAppserverPortString(httpPort);
                
        // start HTTP server used for regular push
        HttpServer.startHttpServer(appserverPort, false, null);
        
        s_log.info("LOG_PUSH_HTTP_SERVER_STARTED", 
        		"Push HTTP server has been started on address:port <{0}>.  Using SSL = <{1}>.  Push URL = <{2}>.", 
        		SuggestedCategory.PUSH, (new Object[] {appserverPort, new Boolean(useSSL), pushURL}));

        
        // Example: a keepAlive of 2000 is logged and replaced by 5000, while 30000 is kept as is.
        s_keepAliveFrequency = config.getIntProperty("keepAlive");
        if (s_keepAliveFrequency < CONFIG_KEEPALIVE_MINIMUM) {
        	s_log.info("LOG_PUSH_KEEPALIVE_MINIMUM", 
        		"Push service keep-alive is configured too low ({0}), using minimum of {1} msec", 
        		SuggestedCategory.PUSH, (new Object[] {new Integer(s_keepAliveFrequency), new Integer(CONFIG_KEEPALIVE_MINIMUM)}));
        	s_keepAliveFrequency = CONFIG_KEEPALIVE_MINIMUM;
        }
        
        // Retry count and wait are read once here; changing them in configuration has no effect
        // until startup runs again.
        s_maxRetries = config.getIntProperty(CONFIG_MAXRETRIES);
        s_retryWaitSecs = config.getIntProperty(CONFIG_RETRYWAITSECS);
        
        if(useSSL) {
            httpsPort = (new Integer(getPushWebserverSSLPort())).toString();
            keyStore = config.getStringProperty(CONFIG_STORE);
            keyPassword = config.getStringProperty(CONFIG_KEYPASSWORD);
            storePassword = config.getStringProperty(CONFIG_STOREPASSWORD);
            keyFile = config.getStringProperty(CONFIG_KEYFILE);
            certFile = config.getStringProperty(CONFIG_CERTFILE);
            
            // A keyStoreLocation setting takes precedence; without it the key pair is built from
            // the separate key and certificate files, using only the key password.
            KeyStoreFactory ks = null;
            if(keyStore != null) {
        	    ks = KeyStoreFactory.getInstance(keyStore, null, storePassword, keyPassword);
            } else {
        	    ks = KeyStoreFactory.getInstance(keyFile, certFile, keyPassword);
            }
            
            // The HTTPS listener uses the same app.server address with its own port.
            String sslAppserverPort = makeAppserverPortString(httpsPort);
            
            //start HTTPS server used for regular push
            HttpServer.startHttpServer(sslAppserverPort, true, ks);
            
            s_log.info("LOG_PUSH_SSL_HTTPS_SERVER_STARTED", 
            		"Push SSL HTTPS server has been started on address:port <{0}>.  Push URL = <{1}>.", 
            		SuggestedCategory.PUSH, (new Object[] {sslAppserverPort, pushURL}));

            
        }
        //
		// Bind a push subscription manager to a serverRef      
        //
        PushSubscriptionManager.getInstance().setPushServiceId(_ctx.getID());
    }
    
    //
    // Helper to make the address part of an app server port.
    //     returned as:   "<address part>:<portnumber>"
    //
    private String makeAppserverPortString(String port) {
        
        // System.getProperty returns null when app.server is unset, and StringBuffer then appends
        // the text null before the colon.
        return new StringBuffer().append(System.getProperty("app.server")).append(":").append(port).toString();
    }

    /**
     * Returns the value fixed at startup, which is never below 5000 once startup has run and is 0
     * before that.
     */
    public int getKeepAliveFrequency(){
    	return s_keepAliveFrequency;
    }
    
    /**
     * Read from configuration on every call, unlike the keep-alive and retry settings cached at
     * startup.
     */
    public int getTimeout(){
    	return _ctx.getConfigHandle().getIntProperty("timeout");
    }
    
    private int getMaxRetries(){
    	return s_maxRetries;
    }

    private int getRetryWaitSecs(){
    	return s_retryWaitSecs;
    }
    
    public String getPushURL(){
    	return _ctx.getConfigHandle().getStringProperty(CONFIG_PUSH_URL);
    }
    
    /**
     * Example: httpPort 9000 in config with -Dpush.http.port=9100 yields 9100; Integer.getInteger
     * returns null when the property is absent or not a number, which leaves the configured value.
     */
    public int getPushWebserverPort() {
    	int httpPort = _ctx.getConfigHandle().getIntProperty(CONFIG_HTTP_PORT);
    	Integer portOverride = Integer.getInteger(HTTP_PORT_PROPERTY);
    	if(portOverride != null) { httpPort = portOverride.intValue(); }
        return httpPort;
    }
    
    /**
     * Same override rule as the HTTP port: push.https.port wins over httpsPort.
     */
    public int getPushWebserverSSLPort() {
    	int httpsPort = _ctx.getConfigHandle().getIntProperty(CONFIG_HTTPS_PORT);
    	Integer portOverride = Integer.getInteger(HTTPS_PORT_PROPERTY);
    	if(portOverride != null) { httpsPort = portOverride.intValue(); }
        return httpsPort;
    }
    
    public void cleanup() {}
    
   
    
    /**
     * Creates the client on first use and returns the same instance afterwards.
     */
    private MessagingService getMessagingServiceClient() throws Exception{
    	if (msgClient == null){
    		msgClient = AEFServiceFactory.getMessagingService();
    	}
    	return msgClient;
    }

    /**
     * Returns a ServerRef for the server that is running the agent's push services
     *  
     * @param agentId
     * @return the agent's server, or null if none is known
     */
    private ServerRef getAgentServer(String agentId) throws EpiException {
    	ServerRef agentServer = null;
        EpnyServiceManager mgr  = EpnyServiceManagerFactory.getInstance();
        
        // With ASM enabled, the ASM helper resolves the agent's server. Otherwise only a
        // subscription held in this JVM can be found, and any other agent yields null.
        if( ASMHelper.isASMEnabled() ){
            agentServer = ASMHelper.getInstance().getAgentServer(agentId);
        }else{
            if(PushSubscriptionManager.getInstance().getSubscription(agentId) != null) {
            	// Subscription resides in this server, so create a ServerRef to this server
                agentServer = mgr.getLocalServerRef();
            }
        }
    	
    	return agentServer;
    }
   
    /**
     * Has an empty body, so calls do nothing and never throw; the same holds for
     * unRegisterPushChannel.
     */
    public void registerPushChannel(String userName, Long timeStamp, ServerRef ref) throws PushException {
	}

    public void unRegisterPushChannel(String userName, Long timeStamp) throws PushException {
        
    }
    
    /**
     * Removes the push subscription, with ASM logout.
     * 
     * @param agentId
     */
    public void removePushSubscription(String agentId) {
   		removePushSubscription(agentId, true);
    	
    }
   
    /**
     * Forwards the removal to the agent's server when that is a different server, then cleans up
     * any subscription still held locally. Both steps run, so a local copy is dropped even after a
     * forward.
     */
    public void removePushSubscription(String agentId, boolean doASMLogout) {
    	
    	
    	// Any failure to look up or reach the other server is swallowed, so the local cleanup
    	// below still runs.
    	try{
	    	EpnyServiceManager mgr  = EpnyServiceManagerFactory.getInstance();
	    	ServerRef agentServer = getAgentServer(agentId);
			// Forwards only when the agent's server is known and is not this server, which keeps
			// the call from coming back to itself.
			if (agentServer != null && !mgr.getLocalServerRef().equals(agentServer)) {
	            // Subscription is on some other server, so forward the call to that server
	            PushService push = (PushService)mgr.getServiceAtServer("PushService", agentServer);
	            push.removePushSubscription(agentId);
	        }
    	}catch (Exception e){
    		
    	}
    	
    	PushSubscription ps = PushSubscriptionManager.getInstance().getSubscription(agentId);

    	if (ps != null) {

            _traceByUsername.info(ps.getAgentId(), 
                "LOG_PUSH_TRACE_WILL_CLEANUP_SUB_DURING_PUSH_BEAN_REMOVE_SUB",
                "PushServiceBean will cleanup subscription {0}", SuggestedCategory.CTI, ps);
            
    		// doASMLogout is passed through, so the two-argument caller can clean up without an
    		// ASM logout.
    		ps.cleanup(doASMLogout);

    	}
    }

    
    /**
     * Tries delivery once, then up to maxRetries more times, sleeping retryWaitSecs before each
     * retry. Example with maxRetries 2 and retryWaitSecs 3: attempt 0 runs at once. After a
     * failure, retry becomes 1, the loop sleeps 3 s and tries again. A third failure makes retry
     * 3, which exceeds 2, so a PushException carrying the last cause is thrown after three
     * attempts in all.
     */
    public void sendEvent(String userName, Event event, boolean fRetry) throws PushException {
    	
    	// The type property must be present, since equals is called on it below; every event built
    	// in this class sets it.
    	String type = (String)event.getEventProperty("type");
    	String agentId = userName;
    	
		if (s_log.isEnabledFor(10000)){
            s_log.debug("LOG_PUSH_SEND_EVENT", "Sending event of type {0} to agent {1}", SuggestedCategory.PUSH, type, agentId);
		}
    	
    	// Copied to locals because the two checks below may zero the retry count for this call
    	// only.
    	int max_retries = getMaxRetries();
    	int retryWaitSecs = getRetryWaitSecs();
    	
    	// keepAlive events get a single attempt, so pingActiveSubscription fails fast on a dead
    	// channel.
    	if (type.equals("keepAlive")){
    		// never retry to deliver keep-alive events
    		max_retries = 0;
    	}
    	
    	if (!fRetry) {
    		// in some cases the push should not be retried, such as for the logout keepAlive.
    		// In these cases, specify fRetry=false
    		max_retries = 0;
    	}
    	
    	boolean fSuccessful = false;
    	int retry = 0;
    	// The bound is max_retries + 1, so max_retries 0 means exactly one attempt.
    	while (retry < (max_retries + 1) && !fSuccessful) {

    		if (retry > 0){
    			// this is a retry - wait for the specified time first
        		if (s_log.isEnabledFor(10000)){
                    s_log.debug("LOG_PUSH_SEND_EVENT_RETRY", "Retrying send event of type {0} to agent {1}:  Retry #{2}/{4}.  Sleeping for <{3}> seconds.", 
                    		SuggestedCategory.PUSH, new Object[] {type, agentId, new Integer(retry), new Integer(retryWaitSecs), new Integer(max_retries)});
        		}

        		try{
	        		// An interrupted or failed sleep is ignored and the retry proceeds at once.
	        		Thread.sleep(retryWaitSecs*1000);
	        	}catch (Exception ex){}

    		}
    		
	    	try{
	    		// First attempt: deliver in place when this JVM holds the agent's subscription and
	    		// retries are allowed; otherwise look up the agent's server without touching local
	    		// subscriptions. Every later attempt looks up the server again and may clean up a
	    		// local leftover.
	    		if (retry == 0) {
                    PushSubscription sub = PushSubscriptionManager.getInstance().getSubscription(userName);

                    if (sub != null && fRetry) {
                        sendEvent(ServerRef.LOCALSERVER, userName, event);
                    } else {
                        sendEventForward(userName, event, false);
                    }
	    		}else if (retry > 0){
	    			// this is a retry, so be sure to look up the correct push destination again
		        	// just in case it's changed since the last try
        			sendEventForward(userName, event, true);
	    		}
	    		fSuccessful = true;
	    		
	    	}catch (Exception pe){

	    		// The counter moves only on failure; on success fSuccessful ends the loop.
	    		retry++;
	    		if (retry > max_retries){
		    		throw new PushException("LOG_PUSH_SEND_EVENT_FAILURE_FINAL", "Send event of type {0} to agent {1} failed after initial + {2} attempts.  No more retries.", pe, new Object[] {type, agentId, new Integer(max_retries)});	    			
	    		}
	    		
	    		s_log.info("LOG_PUSH_SEND_EVENT_FAILURE_WILL_RETRY", "Send event of type {0} to agent {1} failed.  Will retry.  Exception message: {2}.", 
	    				SuggestedCategory.PUSH, new String[] {type, agentId, pe.getMessage()});
	    		// The full stack goes to the debug log, while the info line above carries only the
	    		// message.
	    		s_log.debug(new EpiException("EXP_PUSH_SEND_EVENT_FAILURE_DETAILS", "Failure to send event of type {0} to agent {1} shows the following execution stack.", 
	    				SuggestedCategory.PUSH, pe, new String[] {type, agentId}));
	    		
	    	}    	
    	
    	}
        
    }
    
    /**
     * Resolves the agent's current server and sends there. When removeOldSubscription is set and
     * the target is not the local server, a subscription still held locally for the user is
     * cleaned up, since the push went elsewhere.
     */
    private void sendEventForward(String userName, Event event, boolean removeOldSubscription) throws PushException { 

        ServerRef ref;

        try {
            // A lookup failure and a missing server both become PushExceptions, which sendEvent
            // counts as a failed attempt.
            ref = getAgentServer(userName);
        }catch (Exception re) {
            throw new PushException("EXP_PUSHSUBSCRIPTIONCREATION", "Error finding server reference for agent {0}  ", new Object[] { userName });
        }

        if (ref == null) {
			throw new PushException("EXP_NOPUSHCHANNEL", "There is no push channel available for agent {0} ", new Object[] { userName });
        }

        sendEvent(ref, userName, event);

        // Compared against the LOCALSERVER constant, so only pushes sent to another server
        // reference trigger the cleanup.
        if (!ref.equals(ServerRef.LOCALSERVER) && removeOldSubscription) {
            // Push was forwarded, so cleanup any old subscriptions for this user
            PushSubscription oldPs = PushSubscriptionManager.getInstance().getSubscription(userName);

            if(oldPs != null) {
                s_log.debug("LOG_PUSH_FORWARD_REMOVING_OLD_SUBSCRIPTION", "Push was forwarded.  Removing old local subscription.", 
                        SuggestedCategory.PUSH);

                _traceByUsername.info(oldPs.getAgentId(),
                    "LOG_PUSH_TRACE_WILL_CLEANUP_OLD_SUB_DURING_SEND_EVENT_FORWARD",
                    "PushServiceBean will cleanup old subscription during send event forward {0}", SuggestedCategory.CTI, oldPs);

                oldPs.cleanup();
            }
        }
    }
    
    /**
     * When ref is the local server constant, hands the event to a new PushListener. Otherwise
     * calls the PushService at ref with fRetry false, so the receiving bean makes one attempt and
     * resolves the destination itself through sendEventForward.
     */
    private void sendEvent(ServerRef ref, String userName, Event event) throws PushException { 

        ServerRef localRef = ServerRef.LOCALSERVER;
    	String type = (String)event.getEventProperty("type");

        if (s_log.isEnabledFor(10000)){
            s_log.debug("LOG_PUSH_SEND_EVENT_WHERE", "Attempting to send event of type {0} to agent {1} on server <{2}>", 
            	SuggestedCategory.PUSH, new Object[] {type, userName, ref.toString()});
        }
            
        if(ref.equals(localRef)) {

            // Any exception the listener throws reaches the retry loop in sendEvent.
            PushListener pl = new PushListener ();
            pl.handleEvent(event);    
            
        }else{
            try{
                EpnyServiceManager mgr  = EpnyServiceManagerFactory.getInstance();
                PushService push = (PushService)mgr.getServiceAtServer("PushService", ref);

                push.sendEvent(userName, event, false);
                
            }catch(PushException pe){
                // PushExceptions from the remote side keep their own code and message; any other
                // failure is wrapped below with the server, user and interaction ID.
                throw pe;
            }catch(Exception re){
                throw new PushException("EXP_REMOTEPUSHFAILED","Sending the push to {0} failed for {1} and interaction {2}",
                		re, new Object[] {ref.toString(), userName, (String)event.getEventProperty("interactionID")});
            }
        }
    }
    
    /**
     * Shorthand with no appUrlKey.
     */
    private Event getPushEvent(String agentId, String interactionID, String pushType) {
        return getPushEvent(agentId, interactionID, pushType, null);
    }
    
    /**
     * Every push event carries agent, interactionID, type and appUrlKey; interactionID and
     * appUrlKey may be null, as when pushBrowserRefresh passes no interaction.
     */
    private Event getPushEvent(String agentId, String interactionID, String pushType, String appUrlKey) {
        Event event = new Event();
        event.setEventProperty("agent", agentId);
        event.setEventProperty("interactionID", interactionID); 
        event.setEventProperty("type", pushType);
        event.setEventProperty("appUrlKey", appUrlKey);
        return event;
    }

    /**
     * Wraps one destination in length-one arrays, so events have the same shape as the
     * multi-destination form. Example: tfmap {a=1, b=2} gives tfKey [[a, b]] and tfValue [[1, 2]]
     * in the map's iteration order, with keys and values aligned by index. With a null tfmap,
     * tfKey and tfValue are not set at all.
     */
    private void fillDestination(Event event, PushDestination dest) {
        event.setEventProperty("slotName", new String[] {dest.slotName});
        event.setEventProperty("formNumber", new Integer[] {new Integer(dest.formNumber)});
        event.setEventProperty("formName", new String[] {dest.formName});
        event.setEventProperty("row", new String[] {dest.row});
        event.setEventProperty("pageId", new String[] {dest.pageId});
        
        HashMap tfMap = dest.tfmap;
        if(tfMap != null) {
            String tfKeys[][] = new String[1][tfMap.size()];
            String tfValues[][] = new String[1][tfMap.size()];
            Iterator iter = tfMap.keySet().iterator();
            int i = 0;
            while(iter.hasNext()) {
                tfKeys[0][i] = (String)iter.next();
                tfValues[0][i] = (String)tfMap.get(tfKeys[0][i]);
                i++;
            }
            event.setEventProperty("tfKey", tfKeys);
            event.setEventProperty("tfValue", tfValues);
        }
    }
    
    /**
     * Builds parallel arrays indexed by destination, so slotName[i], formNumber[i] and the rest
     * all describe dests[i]. tfKey[i] and tfValue[i] stay null for a destination without a tfmap,
     * while both properties are always set. An empty array yields empty arrays.
     */
    private void fillDestination(Event event, PushDestination dests[]) {
        String slots[] = new String[dests.length];
        Integer formNumbers[] = new Integer[dests.length];
        String formNames[] = new String[dests.length];
        String rows[] = new String[dests.length];
        String pageIds[] = new String[dests.length];
        String tfKeys[][] = new String[dests.length][];
        String tfValues[][] = new String[dests.length][];
        for(int i = 0; i < dests.length; i++) {
            slots[i] = dests[i].slotName;
            formNumbers[i] = new Integer(dests[i].formNumber);
            formNames[i] = dests[i].formName;
            rows[i] = dests[i].row;
            pageIds[i] = dests[i].pageId;
            
            HashMap tfMap = dests[i].tfmap;
            if(tfMap != null) {
                tfKeys[i] = new String[tfMap.size()];
                tfValues[i] = new String[tfMap.size()];
                Iterator iter = tfMap.keySet().iterator();
                int j = 0;
                while(iter.hasNext()) {
                    tfKeys[i][j] = (String)iter.next();
                    tfValues[i][j] = (String)tfMap.get(tfKeys[i][j]);
                    j++;
                }
            }
        }
        event.setEventProperty("slotName", slots);
        event.setEventProperty("formNumber", formNumbers);
        event.setEventProperty("formName", formNames);
        event.setEventProperty("row", rows);
        event.setEventProperty("pageId", pageIds);
        event.setEventProperty("tfKey", tfKeys);
        event.setEventProperty("tfValue", tfValues);
    }

    /**
     * value and formWidgetName are indexed [destination][widget], so one widget on one destination
     * is [[value]].
     */
    public void pushValue(String agentId, String interactionID, PushDestination dest, String widgetName, String value)
    	throws PushException {
        Event event = getPushEvent(agentId, interactionID, "VALUE");
        fillDestination(event, dest);
        event.setEventProperty("value", new String[][] {{value}});
        event.setEventProperty("formWidgetName", new String[][] {{widgetName}});
        
        sendEvent(agentId, event, true);
    }

    /**
     * Same layout as pushValue, but typed DIRTY_VALUE.
     */
    public void pushDirtyValue(String agentId, String interactionID, PushDestination dest, String widgetName, String value)
	throws PushException{
        
        Event event = getPushEvent(agentId, interactionID, "DIRTY_VALUE");
        fillDestination(event, dest);
        event.setEventProperty("value", new String[][] {{value}});
        event.setEventProperty("formWidgetName", new String[][] {{widgetName}});
        
        sendEvent(agentId, event, true);
	}
    
    /**
     * Example: update {name=Ann, city=Oslo} gives formWidgetName [[name, city]] and value [[Ann,
     * Oslo]], aligned by position in the map's iteration order; an empty map yields one empty row,
     * [[]].
     */
    public void pushValues(String agentId, String interactionID, PushDestination dest, HashMap update)
			throws PushException{
    	
        Event event = getPushEvent(agentId, interactionID, "VALUE");
        fillDestination(event, dest);
		
        Iterator iter = update.keySet().iterator();
        String widgetNames[][] = new String[1][update.keySet().size()];
        String widgetVals[][] = new String[1][update.keySet().size()];
        int i=0;
        while(iter.hasNext()) {
            widgetNames[0][i] = (String)iter.next();
            widgetVals[0][i] = (String)update.get(widgetNames[0][i]);
            i++;
        }
        
        event.setEventProperty("value", widgetVals);
        event.setEventProperty("formWidgetName", widgetNames);
        sendEvent(agentId, event, true);
        
	}
    
    /**
     * Same conversion as the single-destination pushValues, typed DIRTY_VALUE.
     */
    public void pushDirtyValues(String agentId, String interactionID, PushDestination dest, HashMap update)
	throws PushException{
    	
        Event event = getPushEvent(agentId, interactionID, "DIRTY_VALUE");
        fillDestination(event, dest);
		
        Iterator iter = update.keySet().iterator();
        String widgetNames[][] = new String[1][update.keySet().size()];
        String widgetVals[][] = new String[1][update.keySet().size()];
        int i=0;
        while(iter.hasNext()) {
            widgetNames[0][i] = (String)iter.next();
            widgetVals[0][i] = (String)update.get(widgetNames[0][i]);
            i++;
        }
        
        event.setEventProperty("value", widgetVals);
        event.setEventProperty("formWidgetName", widgetNames);
        sendEvent(agentId, event, true);
        
	}
    
    
    /**
     * updates[j] belongs to dests[j], so both arrays must have the same length; row j of value and
     * formWidgetName lists that destination's widgets.
     */
    public void pushValues(String agentId, String interactionID, PushDestination dests[], HashMap updates[])
			throws PushException{
    	
        Event event = getPushEvent(agentId, interactionID, "VALUE");
        fillDestination(event, dests);
        
        String widgetNames[][] = new String[updates.length][];
        String widgetVals[][] = new String[updates.length][];
        for(int j = 0; j < updates.length; j++) {  
            HashMap update = updates[j];
	    
            Iterator iter = update.keySet().iterator();
            widgetNames[j] = new String[update.keySet().size()];
            widgetVals[j] = new String[update.keySet().size()];
            int i=0;
            while(iter.hasNext()) {
                widgetNames[j][i] = (String)iter.next();
                widgetVals[j][i] = (String)update.get(widgetNames[j][i]);
                i++;
            }
        }
        
        event.setEventProperty("value", widgetVals);
        event.setEventProperty("formWidgetName", widgetNames);
        sendEvent(agentId, event, true);
        
	}
    
    /**
     * Unpacks the PushProperty into its name and value.
     */
    public void pushProperty(String agentId,String interactionID,PushDestination dest, String widgetName, PushProperty prop) throws PushException{
        pushProperty(agentId, interactionID,dest, widgetName, prop.name, prop.value);
    }
	
    /**
     * Property events add a third level, [destination][widget][property], so a single property is
     * [[[value]]], with the matching name at the same position in propertyName.
     */
    public void pushProperty(String agentId,String interactionID, PushDestination dest, String widgetName, String propName, String value) throws PushException {
    	
        
        Event event = getPushEvent(agentId, interactionID, "PROPERTY");

        fillDestination(event, dest);
        
        event.setEventProperty("formWidgetName", new String[][] {{widgetName}});
        event.setEventProperty("value", new String[][][] {{{value}}});
        event.setEventProperty("propertyName", new String[][][] {{{propName}}});
        sendEvent(agentId, event, true);
            
    }
    
    
    /**
     * propUpdates maps each widget name to a PushProperty array. Example: {btn=[enabled=false,
     * label=Go]} gives formWidgetName [[btn]], propertyName [[[enabled, label]]] and value
     * [[[false, Go]]].
     */
    public void pushProperties(String agentId, String interactionID, PushDestination dest, HashMap propUpdates)
			throws PushException{
    	

        Event event = getPushEvent(agentId, interactionID, "PROPERTY");
        fillDestination(event, dest);

        Iterator iter = propUpdates.keySet().iterator();
        String widgetNames[][] = new String[1][propUpdates.keySet().size()];
        String propNames[][][] = new String[1][propUpdates.keySet().size()][];
        String propValues[][][] = new String[1][propUpdates.keySet().size()][];
        int i = 0;
        int j;
        while(iter.hasNext()) {
            widgetNames[0][i] = (String)iter.next();
            PushProperty pushProps[] = (PushProperty[])propUpdates.get(widgetNames[0][i]);
            propNames[0][i] = new String[pushProps.length];
            propValues[0][i] = new String[pushProps.length];            
            for(j = 0; j < pushProps.length; j++) {
                propNames[0][i][j] = pushProps[j].name;
                propValues[0][i][j] = pushProps[j].value;
            }
            i++;
        }
        
        event.setEventProperty("formWidgetName", widgetNames);
        event.setEventProperty("value", propValues);
        event.setEventProperty("propertyName", propNames);
        sendEvent(agentId, event, true);
        
	}
    
    
    /**
     * props[k] belongs to dests[k] and is converted as in the single-destination form, filling row
     * k of each array.
     */
    public void pushProperties(String agentId, String interactionID, PushDestination dests[], HashMap props[])
			throws PushException{
    	

        Event event = getPushEvent(agentId, interactionID, "PROPERTY");
        fillDestination(event, dests);
        
         
        String widgetNames[][] = new String[props.length][];
        String propNames[][][] = new String[props.length][][];
        String propValues[][][] = new String[props.length][][];
        for(int k = 0; k < props.length; k++) {  
            HashMap propUpdates = props[k]; 
                    
            Iterator iter = propUpdates.keySet().iterator();
            widgetNames[k] = new String[propUpdates.keySet().size()];
            propNames[k] = new String[propUpdates.keySet().size()][];
            propValues[k] = new String[propUpdates.keySet().size()][];
            int i = 0;
            int j;
            while(iter.hasNext()) {
                widgetNames[k][i] = (String)iter.next();
                PushProperty pushProps[] = (PushProperty[])propUpdates.get(widgetNames[k][i]);
                propNames[k][i] = new String[pushProps.length];
                propValues[k][i] = new String[pushProps.length];            
                for(j = 0; j < pushProps.length; j++) {
                    propNames[k][i][j] = pushProps[j].name;
                    propValues[k][i][j] = pushProps[j].value;
                }
                i++;
            }
        }
             
        event.setEventProperty("formWidgetName", widgetNames);
        event.setEventProperty("value", propValues);
        event.setEventProperty("propertyName", propNames);
        sendEvent(agentId, event, true);
        
	}
    
    /**
     * Push message that a new interaction exists.
     * @param agentId
     * @param interactionID
     * @param dialogBio
     * @throws com.quaretec.shr.push.PushException 
     * 
     */
    public void pushNewInteraction(String agentId,String interactionID,BioRef dialogBio, boolean ask) throws PushException{
    	pushNewInteraction(agentId, interactionID, dialogBio, ask, null);
    }
    
    /**
     * Passes a null form name, so the non-ask path falls back to the configured footer form.
     */
    public void pushNewInteraction(String agentId,String interactionID,BioRef dialogBio, boolean ask, String appUrlKey) throws PushException{
        pushNewInteraction(agentId, interactionID, null, dialogBio, ask, appUrlKey);
    }
    
    public void pushNewInteraction(String agentId,String interactionID, String formName,BioRef dialogBio, boolean ask) throws PushException{
    	
    	pushNewInteraction(agentId, interactionID, formName, dialogBio, ask, null);
    	
    }
    
    /**
     * With ask set, sends INTERACTION_ASK carrying only a modal action. Otherwise it sends
     * INTERACTION_NEW with the modal action followed by an accept action on formName. Both paths
     * allow retries.
     */
    public void pushNewInteraction(String agentId,String interactionID, String formName,BioRef dialogBio, boolean ask, String appUrlKey) throws PushException{
    	
        SimulatedUserAction[] userActions = null;
        Event event = null;
        
        if (ask) {
            event = getPushEvent(agentId, interactionID, "INTERACTION_ASK", appUrlKey);
            userActions = new SimulatedUserAction[] {new PushModalUserAction(dialogBio)};
        }else {
            event = getPushEvent(agentId, interactionID, "INTERACTION_NEW", appUrlKey);
            
            if (formName == null) {
                // The interactionFooterForm setting is cast to Form, and only its name is used.
                Form interactionForm = (Form)_ctx.getConfigHandle().getProperty("interactionFooterForm");
                formName = interactionForm.getName();
            }
        
            userActions = new SimulatedUserAction[] {new PushModalUserAction(dialogBio), new PushModalAcceptUserAction(formName)};
        }
        
        pushSimulatedUserActions(event, agentId, interactionID, userActions, true);
    }
    
    public void pushScreenTab(String agentId,String interactionId,String formWidgetName,BioRef focusBio) throws PushException {

    	pushScreenTab(agentId, interactionId, formWidgetName, focusBio, null);
    }

    /**
     * Sends INTERACTION_NEW with a popup action for the widget; focusBio is not placed in the
     * event.
     */
    public void pushScreenTab(String agentId, String interactionId, String formWidgetName, BioRef focusBio, String appUrlKey) throws PushException {
    	
        Event event = getPushEvent(agentId, interactionId, "INTERACTION_NEW", appUrlKey);
        SimulatedUserAction[] userActions = {new PushPopupUserAction(formWidgetName)};
        pushSimulatedUserActions(event, agentId, interactionId, userActions, true);
    }

    
    public void pushPopup(String agentId,String popupId,String formWidgetName) throws PushException{
        pushPopup(agentId, popupId, formWidgetName, null);
    }

    /**
     * The popup ID serves as the event's interactionID.
     */
    public void pushPopup(String agentId,String popupId,String formWidgetName, String appUrlKey) throws PushException{
        Event event = getPushEvent(agentId, popupId, "POPUP", appUrlKey);
        SimulatedUserAction[] userActions = {new PushPopupUserAction(formWidgetName)};
        pushSimulatedUserActions(event, agentId, popupId, userActions, true);
    }
    
    public void pushPersistentPopup(BioRef popupBioRef) throws PushException{
    	pushPersistentPopup(popupBioRef, null);
    }
    
    /**
     * Loads the popup bio and pushes it to the agent named in user_name, using form_name as the
     * widget and the bio ref string as the popup ID. It then records the outcome: delivered_flag 1
     * plus date_delivered on success, 0 on a PushException. The unit of work is saved in either
     * case.
     */
    public void pushPersistentPopup(BioRef popupBioRef, String appUrlKey) throws PushException{
    	
    	BioService bioService = null;
    	UnitOfWork uow = null;
    	Bio popupBio = null;
		
    	try{
	    	
			// The bio service is looked up by this service's application name.
			bioService = BioServiceUtil.getBioService(_ctx.getAppName());
			uow = bioService.getUnitOfWork();
			popupBio = uow.fetchBio(popupBioRef);
			
			String agent = null;
			try{
				agent = popupBio.getString("user_name");
				pushPopup(agent, popupBioRef.getBioRefString(), popupBio.getString("form_name"), appUrlKey);
				popupBio.set("date_delivered", new GregorianCalendar());
				// successfully delivered, so set the delivered_flag to 1
				popupBio.set("delivered_flag", new Integer(1));
			}catch (PushException pe) {
				// A failed delivery is logged and recorded in the bio rather than thrown, so the
				// caller sees no exception for it.
				s_log.info("LOG_PUSH_PERSISTENT_POPUP_UNDELIVERED", 
						"A persistent popup was not delivered to agent <{0}> due to errors.  " +
						"The errors will be logged to the DEBUG logs.  The popup is persisted as bio ref <{1}>.", 
						SuggestedCategory.PUSH, 
						new Object[]{agent, popupBioRef});
				s_log.debug(pe);
				// not delivered, so set the delivered_flag to 0, indicating no delivery
				popupBio.set("delivered_flag", new Integer(0));
			}finally{		
				// Saving in finally stores whichever flag the branch above set.
				uow.save();
			}
    	
    	}catch (EpiException ee){
    		// Failures to get the service, fetch the bio or save surface as a PushException; the
    		// finally below still releases the bio service.
    		throw new PushException("EXP_PUSHPERSISTENTPOPUPFAILED", "Push persistent popup bio failed", ee, null);
    	}finally {
    		try{ // release bio service
    			if(bioService != null) bioService.cleanup();
    		}catch(Exception e){
            	s_log.warn(new PushException("EXP_PUSH_SERVICE_SEND_POPUP_CLEANUP", "Exception on PushService send popup cleanup", e, null));
    		}
    	}
    	
        
    }
    
    public void pushModalPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio, boolean retry) throws PushException {
    	pushModalPopup(agentId, popupId, formWidgetName, focusBio, retry, null);
    }
    
    /**
     * Like pushPopup but typed INTERACTION_ASK, with the caller choosing whether sendEvent
     * retries.
     */
    public void pushModalPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio, boolean retry, String appUrlKey) throws PushException {

        Event event = getPushEvent(agentId, popupId, "INTERACTION_ASK", appUrlKey);
        
        SimulatedUserAction[] userActions = {new PushPopupUserAction(formWidgetName)};
        pushSimulatedUserActions(event, agentId, popupId, userActions, retry);
        
    }

    /**
     * Pings the agent with keep-alive events first, then attaches the actions under USER_ACTION
     * and sends. The ping's result is not consulted, and the ping catches its own failures.
     */
    public void pushSimulatedUserActions(Event event, String agentId,String interactionID, SimulatedUserAction[] userActions, boolean fRetry) throws PushException{
    	
    	pingActiveSubscription(agentId, false);
    	
        event.setEventProperty("USER_ACTION", userActions);
        sendEvent(agentId, event, fRetry);
        
    }
    
    /**
     * modal selects MODAL_CANCEL; otherwise INTERACTION_CANCEL is sent.
     */
    public void pushCancelInteraction(String agentId,String interactionId, boolean modal) throws PushException{

        Event event = null;
        
        if (modal) {
            event = getPushEvent(agentId, interactionId, "MODAL_CANCEL");
        }else {
            event = getPushEvent(agentId, interactionId, "INTERACTION_CANCEL");
        }
        sendEvent(agentId, event, true);
    }
    
    public void pushSelectInteraction(String agentId,String interactionID) throws PushException{

        Event event = getPushEvent(agentId, interactionID, "INTERACTION_SELECT");
        sendEvent(agentId, event, true);
        
    }

    /**
     * Each message gets a fresh random GUID as its interaction ID, since it belongs to no
     * interaction.
     */
    public void pushText(String agentId,String title, String text) throws PushException{
    	String interactionID = GUID.getRandomGuidAsStringForInsert();
        Event event = getPushEvent(agentId, interactionID, "MESSAGE");
        event.setEventProperty("message", text);
        event.setEventProperty("title", title);
        sendEvent(agentId, event, true);
        
    }

    
    public void pushClick(String agentId,String interactionID, PushDestination dest, String widgetName) throws PushException{
        Event event = getPushEvent(agentId, interactionID, "CLICK");
        fillDestination(event, dest);
        event.setEventProperty("formWidgetName", new String[][] {{widgetName}});
        sendEvent(agentId, event, true);
    }

    /**
     * A null errorMsg leaves the message property out entirely.
     */
    public void pushErrorMessage(String agentId,String interactionID, PushDestination dest, String errorMsg) throws PushException{
        Event event = getPushEvent(agentId, interactionID, "ERROR_MESSAGE");
        fillDestination(event, dest);
        
        // the message is optional
        if(errorMsg != null) {
            event.setEventProperty("message", errorMsg);
        }
        
        sendEvent(agentId, event, true);
    }
        
    
    /**
     * No interaction applies, so interactionID is null.
     */
    public void pushBrowserRefresh(String agentId) throws PushException{

        Event event = getPushEvent(agentId, null, "BROWSER_REFRESH");
        sendEvent(agentId, event, true);
    }

    /**
     * Pushes a modal popup to the agent, without retry, with this event property added:
     * 
     * 		event.setEventProperty("is_modal_logout", "true")
     *   
     * @param agentId
     * @param popupId
     * @param formWidgetName
     * @param focusBio
     * @throws PushException
     */
    public void pushModalLogoutPopup(String agentId, String popupId, String formWidgetName, BioRef focusBio) throws PushException {

        Event event = getPushEvent(agentId, popupId, "INTERACTION_ASK");
        SimulatedUserAction[] userActions = {new PushPopupUserAction(formWidgetName)};
        event.setEventProperty("is_modal_logout", "true");
        // Passing false makes both the keep-alive ping and this event single attempts, so a
        // failure is thrown at once with no retry wait.
        pushSimulatedUserActions(event, agentId, popupId, userActions, false);
        
    }
        
    /** Sends keepAlive events to an agentId and determines if there is an active agent listening
     * 
     * @param agentId
     * @return true if agent session, false otherwise or if this check could not be performed
     */
    public boolean pingActiveSubscription(String agentId, boolean retry) {
    	
    	boolean fActive;
    	try{
    	
	    	// Sends five keep-alive events. Each is a single attempt, since both the keepAlive
	    	// type and fRetry false zero the retries. The first failure caught as an EpiException
	    	// stops the loop, and the method returns false.
	    	for(int i=0;i<5;i++){
		    	Event event = new Event();
		        event.setEventProperty("agent", agentId);
		        event.setEventProperty("type", "keepAlive");
		        sendEvent(agentId, event, false);
	    	}
	    	fActive = true;
    	}catch(EpiException e){
    		fActive = false;
    	}
    	return fActive;
    	
    }
    
 }
