/*
 * Turns Genesys AIL agent, DN and interaction callbacks for one agent at one place into CTI work
 * items that are handed to a CtiDataAccess. handleDnEvent tracks logon in _isLoggedIn. The first
 * working status sends a synthetic logged-on item, a logout sends a logged-off item, and each
 * status also sends a mode-change item. handleInteractionEvent reduces each phone-call event to a
 * single work-item type. It passes that type to sendCtiWorkItem, which adds call details by type,
 * and call items go out only once the agent is logged in. fillInParameters stamps each item with
 * the agent's identity, and the other callbacks only log.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.event.AgentListener;
import com.genesyslab.ail.event.InteractionEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves one agent and place. The private identity fields are set only in the
 * constructor and copied into work items, while _isLoggedIn is the state that changes as events
 * arrive.
 */
public class GenesysAilAgentListener implements AgentListener
{
   private String _agentID        = null;

   private String _agentUserID    = null;

   private String _agentGroup     = null;

   /**
    * Also treated as the agent's own party. getOtherParty skips the DN equal to it, and
    * fillInParameters sends it as epnyParam_Party_Number.
    */
   private String _placeName      = null;

   /**
    * Creates and receives all work items and supplies the AIL version for the place trace. Every
    * handler dereferences it inside its try, so a null here makes each event fail into the catch
    * and log an error.
    */
   private CtiDataAccess _dataAccess = null;

   /**
    * Set true by the first working status in handleDnEvent and cleared by logout.
    * handleInteractionEvent reads it to decide whether call items may be sent, and it is public,
    * so code outside this class can read or write it.
    */
   public boolean _isLoggedIn      = false;

   private static ILoggerCategory _log =
      LoggerFactory.getInstance(GenesysAilAgentListener.class);
   /**
    * Static, so one tracer is shared by every listener instance. Each call passes _placeName first
    * to tell the places apart.
    */
   private static GenesysAilTraceByPlace _traceByPlace = new GenesysAilTraceByPlace();

   /**
    * Private so a listener cannot be built without its agent identity.
    */
   private GenesysAilAgentListener()
   {
   }
    
   /**
    * Stores the values exactly as given, and none of them is checked here.
    */
   public GenesysAilAgentListener(String inAgentID, String inAgentUserID, String inAgentGroup, String inPlaceName, CtiDataAccess inDataAccess)
   {
      super();
      _agentID = inAgentID;
      _agentUserID = inAgentUserID;
      _agentGroup = inAgentGroup;
      _placeName = inPlaceName;
      _dataAccess = inDataAccess;
   }

   /**
    * This method is invoked when an event involving the Agent is received.  Register with the
    * AgentManager to receive Agent events.
    */
   public void handleAgentEvent(com.genesyslab.ail.event.AgentEvent inEvent)
   {
      // Only logs and produces no work item. The catch keeps any failure from propagating to the
      // caller.
      try
      {         
         _log.info("LOG_CTI_AIL_AGENT_EVENT", "Receive Agent Event", SuggestedCategory.CTI);
      }
      catch(Throwable thr)
      {
         _log.error(new EpiException("EXP_CTI_AIL_AGENT_EVENT","Exception in handleAgentEvent",thr));
      }
   }

   /**
    * This method is used to notify agent listeners when the AgentGroup they are listening on has
    * been deleted.
    */
   public void deleted()
   {
      // Only logs and leaves _isLoggedIn as it was.
      _log.info("LOG_CTI_AIL_DELETED", "AgentListener have been deleted (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
   }

   /**
    * This method is used to notify agent listeners when the AgentId changes.
    */
   public void idModified(java.lang.String inID)
   {
      // Only logs the new ID. _agentID is not updated, so later work items still carry the ID
      // given at construction.
      _log.info("LOG_CTI_AIL_ID_MODIFIED", "The current Id has been modified to ID {0}", SuggestedCategory.CTI, inID);
   }

   /**
    * This method is invoked when an event involving an interaction of the Agent is received.
    */
   public void handleInteractionEvent(com.genesyslab.ail.event.InteractionEvent inEvent)
   {
      try
      {
         // Logged for every interaction event before the phone-call filter, so non-phone
         // interactions still leave a trace.
         _log.info("LOG_CTI_AIL_INTERACTION_EVENT", "I Received an Interaction Event (AgentID, InteractionID, EventReason, EventStatus) ({0}, {1}, {2}, {3})", SuggestedCategory.CTI, _agentID, inEvent.getSource().getId(), inEvent.getEventReason(), inEvent.getStatus());

         // The AIL version is fetched under the key GenesysAilVersion. A value of another type
         // makes the cast throw, and the catch then skips the whole event.
         _traceByPlace.info(_placeName, "LOG_CTI_AILAGENTLISTENER_TRACE_WILL_HANDLE_INTERACTIONEVENT", "GenesysAilAgentListener will handle interaction event {0} {1}", SuggestedCategory.CTI, (AilVersion) _dataAccess.getData(null, "GenesysAilVersion"), this, inEvent);
         //Check if this is for a phone
         if (inEvent.getSource().getObjectType() == "interaction" && Interaction.Type.PHONE_CALL.equals(((Interaction) inEvent.getSource()).getType()))
         {
            //Got a Phone interaction
            InteractionVoice lPhoneCall = (InteractionVoice) inEvent.getSource();
            // Stays null for statuses that only log, such as NEW, ORIGINATING, UNKNOWN and
            // unmatched ones, so no work item is sent for them. Within a branch, later assignments
            // override earlier ones, so the last matching rule wins.
            String lType = null;

            if (inEvent.getStatus() == Interaction.Status.DIALING)
            {
               //Dialing...
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_DIALING", "Received DIALING Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
               // The checks below run in order and may overwrite this default. A consult call with
               // an initial interaction becomes epnyCallConsultationInitiated, and a
               // DESTINATION_BUSY reason overrides both, even for a consult call.
               lType = "epnyCallDialing";
               if (lPhoneCall.getCallType() == InteractionVoice.CallType.CONSULT
                     && lPhoneCall.getInitialInteraction() != null)
               {
                  lType = "epnyCallConsultationInitiated";
               }

               if (inEvent.getEventReason() == InteractionEvent.EventReason.DESTINATION_BUSY)
               {
                  lType = "epnyCallDestinationBusy";
               }
            }
            else if (inEvent.getStatus() == Interaction.Status.HELD && inEvent.isStatusChanged())
            {
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_HELD", "Received HELD Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
               // Reached only when the status actually changed to HELD. Repeated HELD updates
               // match no later branch, so they leave lType null and send nothing.
               lType = "epnyCallHeld";
            }
            else if (inEvent.getStatus() == Interaction.Status.IDLE)
            {
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_IDLE", "Received IDLE Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
               // The IDLE case is also the only one where the call may be marked done after its
               // item is sent.
               lType = "epnyCallDisconnected";
            }
            else if (inEvent.getStatus() == Interaction.Status.NEW)
            {
               // NEW only logs and leaves lType null, so no work item is produced.
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_NEW", "Received NEW Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
            }
            else if (inEvent.getStatus() == Interaction.Status.ORIGINATING)
            {
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_ORIGINATING", "Received ORIGINATING Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
            }
            else if (inEvent.getStatus() == Interaction.Status.RINGING)
            {
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_RINGING", "Received RINGING Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
               lType = "epnyCallRinging";
            }
            else if (inEvent.getStatus() == Interaction.Status.TALKING)
            {
               // The reason is converted only when non-null. isStatusChanged is logged to tell a
               // fresh answer from an update on a call that is already talking.
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_TALKING", "Received TALKING Interaction Event (AgentID, CallID, EventReason, StatusChanged) ({0}, {1}, {2}, {3})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId(), inEvent.getEventReason() != null ? inEvent.getEventReason().toString() : null, String.valueOf(inEvent.isStatusChanged()));
               // A status change into TALKING means a newly answered call, but the reason checks
               // below can still override it. With no status change and no matching reason, lType
               // stays null and nothing is sent.
               if (inEvent.isStatusChanged())
               {
                  //Got an answered call
                  lType = "epnyCallEstablished";
               }

               //Were we conferenced
               Set lSet = lPhoneCall.getParties();
               if (inEvent.getEventReason() == InteractionEvent.EventReason.RETRIEVED)
               {
                  // RETRIEVED takes precedence over epnyCallEstablished, so a call taken off hold
                  // is reported as retrieved rather than answered again.
                  lType = "epnyCallRetrieved";
               }
               else if (inEvent.getEventReason() == InteractionEvent.EventReason.INFO_CHANGED)
               {
                  // Extensions are tested by key presence only, and their values are never read.
                  Map eventExtensions = inEvent.getExtensions();
                  _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_TALKING_INFO", "Found event reason is INFO CHANGED during TALKING (NumberOfParties, EventExtensions) ({0},{1})", SuggestedCategory.CTI, (lSet != null) ? String.valueOf(lSet.size()) : null, (eventExtensions != null) ? eventExtensions.toString() : null);
                  if (eventExtensions != null)
                  {
                     // A conference needs a Party Added or Party Changed key and more than one
                     // party. For example, Party Added with parties {A, B} gives
                     // epnyCallConferenced, while the same key with one party falls through to the
                     // attached-data check. If neither matches, lType keeps its earlier value.
                     if ((eventExtensions.containsKey("Party Added") || eventExtensions.containsKey("Party Changed")) && lSet != null
                           && lSet.size() > 1)
                     {
                        //Got conference
                        lType = "epnyCallConferenced";
                     }
                     else if (eventExtensions.containsKey("Attached Data Changed"))
                     {
                        lType = "epnyCallInformation";
                     }
                  }
               }
            }
            else if (inEvent.getStatus() == Interaction.Status.UNKNOWN)
            {
               // UNKNOWN only logs, so no work item follows.
               _log.info("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_UNKNOWN", "Received UNKNOWN Interaction Event (AgentID, CallID) ({0}, {1})", SuggestedCategory.CTI, _agentID, lPhoneCall.getId());
            }

            if (lType != null)
            {
               if (!_isLoggedIn)
               {
                  //Agent has not been return a Logged In event yet. Wait briefly to give the
                  //user a chance to log in
                  _log.warn("LOG_CTI_AIL_HANDLEINTERACTION_DELAYED", "CTI workitem will be DELAYED because the agent is not logged in (item, agent)({0},{1})", SuggestedCategory.CTI, lType, _agentID);
                  try
                  {
                     // When no logon has been recorded yet, the thread pauses once for one second
                     // and the flag is read again below. A logon recorded by handleDnEvent in the
                     // meantime lets the item through. The pause holds up the thread that
                     // delivered the event, and any exception from sleep is ignored.
                     Thread.currentThread().sleep(1000);
                  }
                  catch(Throwable boo){}
               }

               // Checked again after the pause. If the agent is still not logged in, the item is
               // dropped with a warning and never retried.
               if (_isLoggedIn)
               {
                  //Active module related to this event and send it on
                  sendCtiWorkItem(lType, lPhoneCall, inEvent);
                  //See what we should do with the interaction
                  if (inEvent.getStatus().toInt() == 2) //idle status
                  {
                     // The interaction is marked done only when idle status comes with reason code
                     // 50, and any other reason leaves it open. markDone runs after
                     // sendCtiWorkItem has handed over the disconnect item.
                     if (inEvent.getEventReason().toInt() == 50)
                     {
                        _log.debug("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_MARK_DONE", "GenesysAilAgentListener will mark phone interaction done in response to this status-idle event (interactionEvent, phoneInteraction) ({0}, {1})", SuggestedCategory.CTI, inEvent.toString(), lPhoneCall.toString());
                        lPhoneCall.markDone();
                     }
                     else
                     {
                        _log.debug("LOG_CTI_AIL_PHONE_INTERACTION_EVENT_NO_MARK_DONE", "GenesysAilAgentListener will NOT mark phone interaction done in response to this status-idle event (interactionEvent, phoneInteraction) ({0}, {1})", SuggestedCategory.CTI, inEvent.toString(), lPhoneCall.toString());
                     }
                  }
               }
               else
               {
                  _log.warn("LOG_CTI_AIL_HANDLEINTERACTION_CANCELED", "CTI workitem will be CANCELED because the agent is not logged in (item, agent)({0},{1})", SuggestedCategory.CTI, lType, _agentID);
               }
            }
         }
      }
      catch(Throwable thr)
      {
         // Any failure, such as a failed cast or a null from the AIL objects, is logged here and
         // does not propagate to the caller.
         _log.error(new EpiException("EXP_CTI_AIL_HANDLE_CALL_EVENT", "Exception in Handle Call Event",thr));
      }
   }

   /**
    * This method is invoked when the contact of an interaction has changed.
    */
   public void contactChanged(com.genesyslab.ail.event.InteractionEvent inEvent)
   {
      _log.info("LOG_CTI_AIL_CONTACT_CHANGED", "Received Contact Changed Event", SuggestedCategory.CTI);
   }

   /**
    * This method is invoked when an event involving the DN of the Agent is received.
    */
   public void handleDnEvent(com.genesyslab.ail.event.DnEvent inEvent)
   {
      try
      {
         _traceByPlace.info(_placeName, "LOG_CTI_AILAGENTLISTENER_TRACE_WILL_HANDLE_DNEVENT", "GenesysAilAgentListener will handle dn event {0} {1}", SuggestedCategory.CTI, (AilVersion) _dataAccess.getData(null, "GenesysAilVersion"), this, inEvent);
         //This is the DN Event handler
         CtiWorkItem lItem = null;
         // Each matching status branch sets lItem, which is completed and processed once at the
         // end. The out-of-service and unmatched branches leave lItem null.
         if (inEvent.getStatus() == Dn.Status.AFTERCALLWORK)
         {
            if (!_isLoggedIn)
            {
               // The first working status seen while logged out stands in for a logon. An
               // epnyAgentLoggedOn item is processed right away, before the mode-change item at
               // the end, so consumers get the logon first and then the mode. The same block
               // repeats in the busy, not-ready and ready branches.
               _log.info("LOG_CTI_AIL_AGENT_STATUS_LOGGED_ON", "Received LOGGED ON Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _isLoggedIn = true;
               CtiWorkItem lNewItem = _dataAccess.createWorkItem("epnyAgentLoggedOn");
               fillInParameters(lNewItem);
               lNewItem.setParameter("ailParam_DnEvent", inEvent);
               _dataAccess.processWorkItem(lNewItem);
            }
            lItem = _dataAccess.createWorkItem("epnyAgentModeChanged");
            lItem.setParameter("epnyParam_Agent_Mode", "after call work");
            _log.info("LOG_CTI_AIL_AGENT_STATUS_AFTER_CALL_WORK", "Received AFTER CALL WORK Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
         }
         else if (inEvent.getStatus() == Dn.Status.BUSY_NOTREADY || inEvent.getStatus() == Dn.Status.BUSY_READY || inEvent.getStatus() == Dn.Status.BUSY_AFTERCALLWORK)
         {
            if (!_isLoggedIn)
            {
               _log.info("LOG_CTI_AIL_AGENT_STATUS_LOGGED_ON", "Received LOGGED ON Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _isLoggedIn = true;
               CtiWorkItem lNewItem = _dataAccess.createWorkItem("epnyAgentLoggedOn");
               fillInParameters(lNewItem);
               lNewItem.setParameter("ailParam_DnEvent", inEvent);
               _dataAccess.processWorkItem(lNewItem);
            }
            // All three busy statuses report the same mode, on call.
            _log.info("LOG_CTI_AIL_AGENT_STATUS_ON_CALL", "Received ON CALL Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
            lItem = _dataAccess.createWorkItem("epnyAgentModeChanged");
            lItem.setParameter("epnyParam_Agent_Mode", "on call");
         }
         else if (inEvent.getStatus() == Dn.Status.NOTREADY)
         {
            if (!_isLoggedIn)
            {
               _log.info("LOG_CTI_AIL_AGENT_STATUS_LOGGED_ON", "Received LOGGED ON Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _isLoggedIn = true;
               CtiWorkItem lNewItem = _dataAccess.createWorkItem("epnyAgentLoggedOn");
               fillInParameters(lNewItem);
               lNewItem.setParameter("ailParam_DnEvent", inEvent);
               _dataAccess.processWorkItem(lNewItem);
            }
            lItem = _dataAccess.createWorkItem("epnyAgentModeChanged");
            lItem.setParameter("epnyParam_Agent_Mode", "not ready");
            _log.info("LOG_CTI_AIL_AGENT_STATUS_NOT_READY", "Received NOT_READY Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
         }
         else if (inEvent.getStatus() == Dn.Status.LOGGED_OUT || inEvent.getStatus() == Dn.Status.BUSY_LOGGED_OUT)
         {
            // A logout while already logged out returns early, so repeated logouts send only one
            // logged-off item.
            if (!_isLoggedIn)
            {
               //Filter extra logouts
               return;
            }
            // Cleared before the item is processed. From here on, call events are delayed and then
            // dropped until a new working status arrives.
            _isLoggedIn = false;
            lItem = _dataAccess.createWorkItem("epnyAgentLoggedOff");
            // Besides this listener itself, the logged-off item gets the agent fields and DN event
            // added in the common step at the end.
            lItem.setParameter("ailParam_AgentListener", this);
            _log.info("LOG_CTI_AIL_AGENT_STATUS_LOGOUT", "Received LOGOUT Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
         }
         else if (inEvent.getStatus() == Dn.Status.READY)
         {
            if (!_isLoggedIn)
            {
               _log.info("LOG_CTI_AIL_AGENT_STATUS_LOGGED_ON", "Received LOGGED ON Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _isLoggedIn = true;
               CtiWorkItem lNewItem = _dataAccess.createWorkItem("epnyAgentLoggedOn");
               fillInParameters(lNewItem);
               lNewItem.setParameter("ailParam_DnEvent", inEvent);
               _dataAccess.processWorkItem(lNewItem);
            }
            lItem = _dataAccess.createWorkItem("epnyAgentModeChanged");
            lItem.setParameter("epnyParam_Agent_Mode", "ready");
            _log.info("LOG_CTI_AIL_AGENT_STATUS_READY", "Received READY Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
         }
         else if (inEvent.getStatus() == Dn.Status.OUT_OF_SERVICE)
         {
            //Perform session operations and produce suitable workitems
            if(inEvent.getEventReason().toInt() == 1)
            {
               //It was working, but now broke down 
               CtiWorkItem dnOutOfServiceItem = _dataAccess.createWorkItem("ailDnStatusChanged_OutOfService");
               // Out-of-service items are processed inside this branch and leave lItem null. Event
               // reasons other than the two checked send nothing.
               fillInParameters(dnOutOfServiceItem);
               dnOutOfServiceItem.setParameter("ailParam_DnEvent", inEvent);
               _log.error("LOG_CTI_AIL_AGENT_STATUS_CHANGED_OUT_OF_SERVICE", "Received STATUS_CHANGED OUT_OF_SERVICE Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _dataAccess.processWorkItem(dnOutOfServiceItem);
            }
            else if(inEvent.getEventReason().toInt() == 0)
            {
               //DN was out of service from initialization
               CtiWorkItem dnOutOfServiceItem = _dataAccess.createWorkItem("ailDnInit_OutOfService");
               fillInParameters(dnOutOfServiceItem);
               dnOutOfServiceItem.setParameter("ailParam_DnEvent", inEvent);
               _log.error("LOG_CTI_AIL_AGENT_INIT_OUT_OF_SERVICE", "Received INIT OUT_OF_SERVICE Agent Event (AgentID) ({0})", SuggestedCategory.CTI, _agentID);
               _dataAccess.processWorkItem(dnOutOfServiceItem);
            }
         }
         else
         {
            // Statuses not listed above are only logged and produce no item.
            _log.info("LOG_CTI_AIL_AGENT_EVENT_NOT_MATCHED", "Received Agent Event that didn't match (AgentID) {0}", SuggestedCategory.CTI, _agentID);
         }

         // This common step adds the agent identity and the DN event after the branch-specific
         // parameters. The keys differ, so nothing set by a branch is overwritten.
         if (lItem != null)
         {
            fillInParameters(lItem);
            lItem.setParameter("ailParam_DnEvent", inEvent);
            _dataAccess.processWorkItem(lItem);
         }
      }
      catch(Throwable thr)
      {
         _log.error(new EpiException("EXP_CTI_AIL_AGENT_DN_EVENT","Exception in handling agent DN events",thr));
      }
   }

   /**
    * These accessors return the values fixed at construction.
    */
   public String getPlaceName()
   {
      return _placeName;
   }

   public String getAgentUserID()
   {
      return _agentUserID;
   }

   public String getAgentID()
   {
      return _agentID;
   }

   public String getAgentGroup()
   {
      return _agentGroup;
   }

   /**
    * Sets the four agent parameters, with the place name going into epnyParam_Party_Number, and
    * marks the item's source location type as middleware. A null item only produces a warning.
    */
   private void fillInParameters(CtiWorkItem inWorkItem)
   {
      if(inWorkItem != null)
      {
         inWorkItem.setParameter("epnyParam_Agent_ID", _agentID);
         inWorkItem.setParameter("epnyParam_Agent_User_ID", _agentUserID);
         inWorkItem.setParameter("epnyParam_Agent_Group", _agentGroup);
         inWorkItem.setParameter("epnyParam_Party_Number", _placeName);
         inWorkItem.getSource().setLocationType("middleware");
      }
      else
      {
         _log.warn("LOG_CTI_AIL_FILL_PARAMETER_NULL", "Function fillInParameters is call with null parameter", SuggestedCategory.CTI);
      }
   }

   /**
    * Builds one call work item of the given type with the call ID, agent fields, event, status and
    * reason. It then adds type-specific details and processes the item. Any exception is logged,
    * and nothing after the failing step is sent.
    */
   private void sendCtiWorkItem(String inType, InteractionVoice inPhoneCall, InteractionEvent inEvent)
   {
      try
      {
         //Active module related to this event and send it on
         CtiWorkItem lWorkItem = _dataAccess.createWorkItem(inType);
         // Set before the type branches so the consultation branch can replace it with the primary
         // call's ID.
         lWorkItem.setParameter("epnyParam_Call_ID", inPhoneCall.getId());
         fillInParameters(lWorkItem);
         lWorkItem.setParameter("ailParam_InteractionEvent", inEvent);
         lWorkItem.setParameter("ailParam_InteractionStatus", inEvent.getStatus().toString());
         lWorkItem.setParameter("ailParam_InteractionEventReason", inEvent.getEventReason().toString());
         _log.info("LOG_CTI_AIL_SENDING_CTI_EVENT", "Sending Cti Event (Type, AgentID, CallID) ({0}, {1}, {2})", SuggestedCategory.CTI, inType, _agentID, inPhoneCall.getId());
         // For outbound dialing or busy, the dialed number is the other party as chosen by
         // getOtherParty. If no party differs from the place name, that is its default value.
         if (inType.equals("epnyCallDialing")
               || inType.equals("epnyCallDestinationBusy"))
         {
            String lCalledNumber = getOtherParty(inPhoneCall);
            lWorkItem.setParameter("epnyParam_ApplicationData",GenesysAilCall.getAppData(inPhoneCall));
            lWorkItem.setParameter("epnyParam_Call_DialedNumber", lCalledNumber);
         }
         else if (inType.equals("epnyCallRinging"))
         {
            //Inbound call
            int lPartyNumber = inPhoneCall.getParties().size();
            // More than one party on a ringing call marks it as a conference. For example, parties
            // {1001, 2002, 3003} give Call_Type conference call and NumberOfParties 3, and with
            // one party neither parameter is set.
            if (lPartyNumber > 1)
            {
               lWorkItem.setParameter("epnyParam_Call_Type", "conference call");
               lWorkItem.setParameter("epnyParam_Call_NumberOfParties", IntegerConstants.getInteger(lPartyNumber));
            }

            //I know the call is coming from the other party
            String lCallingNumber = getOtherParty(inPhoneCall);
            // The calling number comes from getOtherParty, while ANI and DNIS are read straight
            // from the call.
            lWorkItem.setParameter("epnyParam_ApplicationData",GenesysAilCall.getAppData(inPhoneCall));
            lWorkItem.setParameter("epnyParam_CallingNumber", lCallingNumber);
            lWorkItem.setParameter("epnyParam_Call_ANI",inPhoneCall.getANI());
            lWorkItem.setParameter("epnyParam_Call_DNIS",inPhoneCall.getDNIS());
         }
         else if (inType.equals("epnyCallEstablished"))
         {
            //Get the app data
            Set lSet = inPhoneCall.getParties();
            // The dialed number and application data are set only when the call has exactly one
            // party, taking that party's DN. With more parties, the item carries only the common
            // fields.
            if (lSet.size() == 1)
            {
               String lDN = (String) lSet.iterator().next();
               lWorkItem.setParameter("epnyParam_Call_DialedNumber", lDN);
               lWorkItem.setParameter("epnyParam_ApplicationData",GenesysAilCall.getAppData(inPhoneCall));
            }
            // A separate on-call epnyAgentModeChanged item is processed here. This happens before
            // the call item at the end of the method, so an answered call reports the mode change
            // first.
            CtiWorkItem lNewItem = _dataAccess.createWorkItem("epnyAgentModeChanged");
            lNewItem.setParameter("epnyParam_Agent_Mode", "on call");
            fillInParameters(lNewItem);
            lNewItem.setParameter("ailParam_InteractionEvent", inEvent);
            _dataAccess.processWorkItem(lNewItem);
         }
         else if (inType.equals("epnyCallConsultationInitiated"))
         {
            String lCalledNumber = getOtherParty(inPhoneCall);
            lWorkItem.setParameter("epnyParam_Call_DialedNumber", lCalledNumber);
            lWorkItem.setParameter("epnyParam_Call_SecondaryID", inPhoneCall.getId()); //The consult call ID
            // The Call_ID set at the top is overwritten here. handleInteractionEvent chose this
            // type only when getInitialInteraction was non-null.
            InteractionVoice lPrimaryCall = inPhoneCall.getInitialInteraction();
            lWorkItem.setParameter("epnyParam_Call_ID",lPrimaryCall.getId()); //This value needs to go to GCTI, not call id above
         }
         else if (inType.equals("epnyCallConferenced"))
         {
            Set lSet = inPhoneCall.getParties();
            Iterator lIter = lSet.iterator();
            // OldID records the current call's ID. The loop below only logs each party DN and adds
            // nothing to the item.
            lWorkItem.setParameter("epnyParam_Call_NumberOfParties", IntegerConstants.getInteger(lSet.size()));
            lWorkItem.setParameter("epnyParam_Call_OldID", inPhoneCall.getId());
            while (lIter.hasNext())
            {
               String lDN = (String) lIter.next();
               _log.info("LOG_CTI_AIL_CONFERENCED_PARTIES", "Conferenced Parties for (Agent, CallID, OtherParty)({0}, {1}, {2})", SuggestedCategory.CTI, _agentID, inPhoneCall.getId(), lDN);
            }
         }
         else if(inType.equals("epnyCallInformation"))
         {
            //Get the app data
            lWorkItem.setParameter("epnyParam_ApplicationData",GenesysAilCall.getAppData(inPhoneCall));
         }

         // Types with no extra branch, such as epnyCallHeld, epnyCallRetrieved and
         // epnyCallDisconnected, carry only the common parameters set above.
         _dataAccess.processWorkItem(lWorkItem);
      }
      catch(Throwable thr)
      {
         _log.error(new EpiException("EXP_CTI_AIL_SEND_CTI_WORKITEM","Exception in SendCtiWorkItem",thr));
      }
   }

   /**
    * This method is invoked when an event involving the Place is received.  Register with the
    * ManagerPlace to receive Place events.
    */
   public void handlePlaceEvent(com.genesyslab.ail.event.PlaceEvent inEvent)
   {
      // Place events only log and cause no work item or state change.
      _log.info("LOG_CTI_AIL_PLACE_EVENT", "Received Place Event", SuggestedCategory.CTI);
   }

   /**
    * This method is invoked when Place information has changed on the Place.  Register with the
    * ManagerPlace to receive Place changed events.
    */
   public void placeChanged(com.genesyslab.ail.Place inPlace)
   {
      _log.info("LOG_CTI_AIL_PLACE_CHANGED_EVENT", "Received Place Changed Event", SuggestedCategory.CTI);
   }

   /**
    * This method is invoked when a DN has been added to the Place.  Register with the ManagerPlace
    * to receive Place changed events.
    */
   public void dnAdded(java.lang.String dn)
   {
      _log.info("LOG_CTI_AIL_DN_ADDED_EVENT", "Received DN Added Event(DN) ({0})", SuggestedCategory.CTI, dn);
   }

   /**
    * This method is invoked when a DN has been removed from the Place.  Register with the
    * ManagerPlace to receive Place changed events.
    */
   public void dnRemoved(java.lang.String dn)
   {
      _log.info("LOG_CTI_AIL_DN_REMOVED_EVENT", "Received DN Removed Event(DN) ({0})", SuggestedCategory.CTI, dn);
   }

   /**
    * This method is invoked when a user event is received for a DN.
    */
   public void handleUserEvent(java.lang.String inDN, java.util.Map inData)
   {
      // The user-event data map is not read, and only the DN is logged.
      _log.info("LOG_CTI_AIL_USER_EVENT", "Received User Event (DN) ({0})", SuggestedCategory.CTI, inDN);
   }

   /**
    * Returns the last party DN, in the set's iteration order, that differs from the place name.
    * For example, parties {1001, 2002} with place 1001 give 2002, while {1001} alone or an empty
    * set gives the default. If iteration throws, the value found so far is returned.
    */
   private String getOtherParty(InteractionVoice lPhoneCall)
   {
      String lRetVal = null;

      try
      {
         //Default when no other party is found
         lRetVal = "X5555";
         Set lDnSet = lPhoneCall.getParties();
         Iterator lIter = lDnSet.iterator();
         while (lIter.hasNext())
         {
            String lDN = (String) lIter.next();
            if (!lDN.equals(_placeName))
            {
               lRetVal = lDN;
            }
         }
      }
      catch(Throwable thr)
      {
         _log.error(new EpiException("EXP_CTI_AIL_GET_OTHER_PARTY","Exception in get other Party()",thr));
      }

      return lRetVal;
   }

   /**
    * Passed as this to the place trace calls. It lists the identity fields and logon flag, for
    * example {_agentId=A1,_agentUserID=u1,_agentGroup=g,_placeName=1001,_isLoggedIn=true}.
    */
   public String toString()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("{");
      buffer.append("_agentId=").append(_agentID);
      buffer.append(",");
      buffer.append("_agentUserID=").append(_agentUserID);
      buffer.append(",");
      buffer.append("_agentGroup=").append(_agentGroup);
      buffer.append(",");
      buffer.append("_placeName=").append(_placeName);
      buffer.append(",");
      buffer.append("_isLoggedIn=").append(_isLoggedIn);
      buffer.append("}");
      return buffer.toString();
   }
}
