/*
 * Handles an AEF event by running the workflow service's pass over its tasks for completion, and
 * never reads the event itself. A WorkflowService is taken from WfUtil for each call and released
 * before the method returns. Workflow errors end up in the log instead of propagating.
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
 * An EventListener that combs through workflow tasks for completion.
 */
public class MobileWfCompletingTasksListener extends EventListener {
   public MobileWfCompletingTasksListener() {
      super();
   }

   public static ILoggerCategory _log = LoggerFactory.getInstance(MobileWfCompletingTasksListener.class);

   /**
    * Combs through the workflow tasks for completion.
    * @param event the triggering event
    * @throws AEFCatchableException
    */
    public void onEvent ( Event event ) throws AEFCatchableException {
        
         WorkflowService wfservice = null;
         try {
            wfservice = WfUtil.getWorkflowService();
             
            wfservice.combThroughTasksForCompletion ( );
            // Clearing the reference after cleanup means the finally block releases the service
            // only when an exception left the reference set.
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
