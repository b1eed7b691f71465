/*
 * Starts the AEF service: it fills a service info record and stores it in a one-entry map,
 * initializes the JMS implementation info, runs an overridable hook, registers the system event
 * definitions, and then starts JMSUtil. Source-system event listeners are registered from
 * configuration only when the server is a mobile server. The same info object stays in the map, so
 * its state field, set to the success or failure value at the end of startup, is visible through
 * getServiceStartupInfo.
 */
package com.quaretec.shr.aef.startup;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.listener.AEFSystemEventListener;
import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.aef.subscription.listener.EventListenerFactory;
import com.quaretec.shr.aef.subscription.listener.InvokerWithReply;
import com.quaretec.shr.aef.test.AEFTestEventDefinition;
import com.quaretec.shr.aef.util.JMSImplementationInfo;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.alerts.AlertsListener;
import com.quaretec.shr.alerts.AlertsSchedulerListener;
import com.quaretec.shr.cti.util.aef.CtiApplicationEventListener;
import com.quaretec.shr.dispatcher.AgentIsFreeListener;
import com.quaretec.shr.eai.event.listener.EAIConsumerEventListener;
import com.quaretec.shr.eai.event.listener.EAIPublisherEventListener;
import com.quaretec.shr.ecs.access.eai.EAIService;
import com.quaretec.shr.push.PushListener;
import com.quaretec.shr.reminder.ReminderSchedulerListener;
import com.quaretec.shr.router.RouterRulesChangedListener;
import com.quaretec.shr.scheduler.impl.TaskEventListener;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;
import com.quaretec.shr.workflow.listener.WfActivityCreationDelayListener;
import com.quaretec.shr.workflow.listener.WfCompletingTasksListener;

import java.util.HashMap;

public class AEFStartup implements EpnyStartupInterface {
 
    /**
     * Used both as the service name key in the startup map and as the configuration category,
     * including the composite category "AEF::Source System Listeners".
     */
    public static final String  AEF_CATEGORY     = "AEF";
                                                
    private EpnyServiceInfo     info = new EpnyServiceInfo();
    /**
     * Holds exactly one entry, keyed by AEF_CATEGORY, whose value is the info object above.
     */
    private HashMap             serviceStartupInfo = new HashMap(1);

    
    /**
     * setEpnyServiceInfo runs before the try, so the map entry exists even when a later step
     * fails. Only EpiException and its subtypes set the failure state; any other exception
     * propagates with the state left at its initial value.
     */
    public void startup(HashMap hmSingletons) throws EpiException {
        setEpnyServiceInfo();
        try{
        	
        	// initialize info object so 
        	//  anyone may check which app server
        	//  and jms provider we are running against.
        	initJMSImplementationInfo(hmSingletons);
        	
	    	// hook for implementation-specific startup steps
	    	implementationSpecificStartup(hmSingletons);
        	loadEventDefinitions();
            // Event definitions are loaded on every server, but listeners are registered only on a
            // mobile server.
            if(ConfigService.getInstance().isMobileServer()){
				setupEventListeners();
            }
            // Runs after definitions and listeners are registered, so they are in place when JMS
            // starts.
            JMSUtil.startup(); 

            // startup completed
            info.state = 2;
        
        }
        catch(EpiException ex){
            // startup failed
            info.state = 4;
            // The failure state is recorded first, then the exception is rethrown so the caller
            // also sees it.
            throw ex;
        }
    }
    
    
    /**
     * The hmSingletons argument is not used here. The method is public and non-final, so a
     * subclass can replace it.
     */
    public void initJMSImplementationInfo(HashMap hmSingletons) throws AEFCatchableException { 
    	JMSImplementationInfo.init();
    }
    
    /**
     * Empty by default. It runs after the JMS info is initialized and before the event definitions
     * are loaded.
     */
    public void implementationSpecificStartup(HashMap hmSingletons) throws EpiException {
    }
    
    
    /**
     * Each config parameter name under "Source System Listeners" is looked up as a key in the
     * composite category to get a class name. For example, a name S whose property is C registers
     * class C under name S. Names without a property are skipped.
     */
    private void setupEventListeners() {
               
        // event listeners for source systems
        String[] sourceSystems = ConfigService.getInstance().safeGetConfigParamNames(AEF_CATEGORY, "Source System Listeners");
        String cat = AEF_CATEGORY + "::Source System Listeners";

        if (sourceSystems != null) {
            for (int i = 0; i < sourceSystems.length; i++) {
                // get the listener
                String eventListenerClass = ConfigService.getInstance().safeGetProperty(cat, sourceSystems[i]);
                if (eventListenerClass != null) {
                    EventListenerFactory.getInstance().registerEventListener(sourceSystems[i], eventListenerClass);
                } 

            }
        }
       
    }
    
    /**
     * load system topics 
     */
    private void loadEventDefinitions(){
        // Each listener class adds its own event definitions. The test definitions are set up
        // last.
        AEFSystemEventListener.registerEventDefinition();
    	DistributedInvokerListener.registerEventDefinition();
    	InvokerWithReply.registerEventDefinition();
        EAIConsumerEventListener.addServiceEventDefinitions();
        EAIPublisherEventListener.addServiceEventDefinitions();
        EAIService.addServiceEventDefinitions();
        CtiApplicationEventListener.addCtiEventDefinitions();
        CtiApplicationEventListener.addChannelsEventDefinitions();
        AgentIsFreeListener.addDispatcherEventDefinitions();
        RouterRulesChangedListener.addRouterEventDefinitions();
        AlertsListener.addAlertsEventDefinitions();
        AlertsSchedulerListener.addAlertsEventDefinitions();
        ReminderSchedulerListener.addReminderEventDefinitions();
        WfCompletingTasksListener.addServiceEventDefinitions();
        WfActivityCreationDelayListener.addServiceEventDefinitions();
        PushListener.registerEventDefinition();
        TaskEventListener.addServiceEventDefinitions();
        
        AEFTestEventDefinition.setup();
    }
    
    
    
    /**
     * Marks the service as critical, with no metabase dependency and no EJB, so the local and
     * remote service references stay null.
     */
    private void setEpnyServiceInfo(){
        
                
        info.serviceName        = AEF_CATEGORY;
                    
        // Do not depend on metabase            
        info.bUsesMetaDB        = false;
        
        // No EJB Service
        info.bIsEjb             = false;
        info.localService       = null;
        info.remoteService      = null;
        
        // core service
        info.bIsCritical        = true;
        
        // start it up 
        info.state 		    = 1;
        info.serviceStartupMessages = null;
        
        // Store all the service startup info into a hashmap       
        serviceStartupInfo.put(info.serviceName, info);
        
    }
    
    /**
     * Returns the field itself rather than a copy, so callers see later changes to the state.
     */
    public HashMap getServiceStartupInfo(){
        return serviceStartupInfo;
    }
    
}
