/*
 * Handles an AEF event by asking the workflow service to create the delayed activity the event
 * describes. Each call gets its own WorkflowService from WfUtil and releases it before returning,
 * whether or not creation succeeded. Workflow errors are logged, not passed back to the event
 * framework.
 */
package com.quaretec.shr.workflow.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/**
 * An EventListener that creates delayed workflow activities.
 */
public class MobileWfActivityCreationDelayListener extends EventListener {

    public MobileWfActivityCreationDelayListener() {
        super();
    }
    
    public static ILoggerCategory _log = LoggerFactory.getInstance(MobileWfActivityCreationDelayListener.class);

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
            // On the success path the service is released here and the reference is then cleared,
            // so the finally block does not release it a second time.
            WfUtil.cleanupService(wfservice);
            wfservice = null;
            
         } catch ( EpiException ex ) {
            // An EpiException is only logged, so onEvent returns normally and the caller never
            // sees the failure.
            _log.error(ex);
         } finally {
            if ( wfservice != null ) {
               WfUtil.cleanupService(wfservice);
            }
         }
    }
}
