/*
 * Registers the "WorkflowCombThroughTasksForCompletion" event with AEF and reacts to it by having
 * the workflow service check its tasks for completion. The event has no fields and onEvent does
 * not read it, so it acts only as a trigger. As a MessageDrivenBean the class keeps the context
 * the container supplies. Each onEvent call gets and releases its own WorkflowService and logs an
 * EpiException instead of rethrowing it.
 */
package com.quaretec.shr.workflow.listener;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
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
 * An EventListener to process a "WorkflowCombThroughTasksForCompletion" Event.
 */
public class WfCompletingTasksListener
   extends EventListener
   implements MessageDrivenBean
{
   private MessageDrivenContext mdbCtx;
   
   public WfCompletingTasksListener()
   {
      super();
   }

   public static ILoggerCategory _log = LoggerFactory.getInstance(WfCompletingTasksListener.class);

   /**
    * Defines the "WorkflowCombThroughTasksForCompletion" Event Definition to AEF.
    */
   public static void addServiceEventDefinitions()
   {
      // Unlike the delayed-activity event, no EventField is added here. The same name serves as
      // all three constructor arguments and as the registration key.
      EventDefinition eventDef = new    EventDefinition ( "WorkflowCombThroughTasksForCompletion",
                                                          "WorkflowCombThroughTasksForCompletion",
                                                          "WorkflowCombThroughTasksForCompletion" );

      // define event to AEF
      EventDefinitionManager.registerEventDefinition ( "WorkflowCombThroughTasksForCompletion",
                                                       eventDef );

   }

   public MessageDrivenContext getMessageDrivenContext() {
      return mdbCtx;
   }

   public void setMessageDrivenContext(MessageDrivenContext ctx) {
      mdbCtx = ctx;
   }

   public void ejbCreate() { }

   public void ejbRemove() { }

   /**
    * Combs through the workflow tasks for completion.
    * @param event the triggering event
    * @throws AEFCatchableException
    */
   public void onEvent ( Event event )
      throws AEFCatchableException
   {

      WorkflowService wfservice = null;
      try
      {
         wfservice = WfUtil.getWorkflowService();

         wfservice.combThroughTasksForCompletion();
         // The service is released here and the reference cleared, so the finally block releases
         // it only if an exception left the reference set.
         WfUtil.cleanupService ( wfservice );
         wfservice = null;

      }
      catch ( EpiException ex )
      {
         // Because the error is logged and not rethrown, AEF sees a normal return even when the
         // comb-through failed.
         _log.error ( ex );
      }
      finally
      {
         if ( wfservice != null )
         {
            WfUtil.cleanupService ( wfservice );
         }
      }
   }
}
