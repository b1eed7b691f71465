/*
 * Declares the "WfActivityDelay" event and its six fields to AEF, and consumes such events by
 * handing each one to the workflow service to create the delayed activity it describes.
 * addServiceEventDefinitions registers the event shape with EventDefinitionManager. onEvent then
 * receives events that carry Process_ID, Task_ID, App_BioRef, ActivityDef_ID and two loop
 * counters. As a MessageDrivenBean the class also holds the context the container supplies.
 * onEvent gets a WorkflowService for each call, releases it on every path, and logs workflow
 * errors instead of rethrowing them.
 */
package com.quaretec.shr.workflow.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;

/**
 * An EventListener to process a "WfActivityDelay" Event.
 */
public class WfActivityCreationDelayListener extends EventListener implements MessageDrivenBean {

    public WfActivityCreationDelayListener() {
        super();
    }
    
    /**
     * The EJB container supplies this context through setMessageDrivenContext; this class only
     * stores it and returns it.
     */
    private MessageDrivenContext mdbCtx;   

    public static ILoggerCategory _log = LoggerFactory.getInstance(WfActivityCreationDelayListener.class);

    /**
     * Defines the "WfActivityDelay" Event Definition and its fields to AEF.
     */
    public static void addServiceEventDefinitions() {
        // The event name serves as all three constructor arguments and again as the registration
        // key below, so a rename must change every occurrence together.
        EventDefinition eventDef = new EventDefinition(
        "WfActivityDelay", "WfActivityDelay",
        "WfActivityDelay" );
        EventField ef;
        ef = new EventField ( "Process_ID", "Process_ID","java.lang.String" );
        eventDef.addEventField ( ef );
        
        ef = new EventField ( "Task_ID", "Task_ID","java.lang.String" );
        eventDef.addEventField ( ef );
        ef = new EventField ( "App_BioRef", "App_BioRef","java.lang.String" );
        eventDef.addEventField ( ef );
        ef = new EventField ( "ActivityDef_ID", "ActivityDef_ID","java.lang.String" );
        eventDef.addEventField ( ef );
        
        // The two loop counters are declared as java.lang.Integer, while the identifiers and the
        // bio reference are carried as strings.
        ef = new EventField ( "OuterLoop_Count", "OuterLoop_Count","java.lang.Integer" );
        eventDef.addEventField ( ef );
        
        ef = new EventField ( "Loop_Count", "Loop_Count","java.lang.Integer" );
        eventDef.addEventField ( ef );
        
         // define events to AEF
         EventDefinitionManager.registerEventDefinition(
            "WfActivityDelay", eventDef );
        }

        public MessageDrivenContext getMessageDrivenContext() {
            return mdbCtx;
        }
        
        public void setMessageDrivenContext(MessageDrivenContext ctx) {
            mdbCtx = ctx;
        }
        
        /**
         * These are empty EJB lifecycle callbacks, because creation and removal need no setup or
         * teardown in this class.
         */
        public void ejbCreate() { }
        
        public void ejbRemove() { }
        

    /**
     * Creates the delayed workflow activity described by the passed Event.
     * @param event the event describing the delayed activity
     * @throws AEFCatchableException
     */
    public void onEvent ( Event event ) throws AEFCatchableException {
        
         WorkflowService wfservice = null;
         try {
            wfservice = WfUtil.getWorkflowService();
             
            wfservice.createDelayedActivity ( event );
            // Clearing the reference after cleanup keeps the finally block from releasing the same
            // service again.
            WfUtil.cleanupService(wfservice);
            wfservice = null;
            
         } catch ( EpiException ex ) {
            _log.error(ex);
         } finally {
            if ( wfservice != null ) {
               WfUtil.cleanupService(wfservice);
            }
         }
    }
}
