package com.quaretec.shr.cti.middleware.avaya.provider;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.BaseProvider;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

/**
 * Avaya CTI provider. It keeps one AvayaAgent per agent user ID in the AVAYA_DATASTRUCTURE_AGENT
 * data structure and repackages events as client side monitor events for the UI.
 */
public class AvayaProvider extends BaseProvider {
   /** Name of the data structure for caching AvayaAgent.*/
   public static final String AVAYA_DATASTRUCTURE_AGENT = "AvayaAgent";

   /**
    * Provider initialization method.<br>
    * This method performs initialization operations as required by the Avaya Provider.<br>
    *
    * @param inName Name for the provider <code>Instance</code>.
    * @param inType Type of the provider <code>Instance</code>.
    * @param inVersion Version of the provider <code>Instance</code>.
    * @param inManager Reference to the <code>CtiManager</code> object.
    *                                 <code>inManager</code> must hold a non-null value.
    * @param inConfig  Reference to the <code>CtiConfig</code> object.
    *                                  <code>inConfig</code> must hold a non-null value.
    * @param inConfigBaseKey <code>String</code> containing the base key to read the configuration parameters.
    * @param inRequiredFields <code>Map</code> containing required fields that will be packaged with outgoing <code>CtiWorkItem</code>s.
    * @param inRuleEngine Reference to the <code>CtiRuleEngine</code> object.
    *                                     <code>inRuleEngine</code> must hold a non-null value.
    * @throws EpiException
    */
   public void initialize(
         String inName,
         String inType,
         String inVersion,
         CtiManager inManager,
         CtiConfig inConfig,
         String inConfigBaseKey,
         Map inRequiredFields,
         CtiRuleEngine inRuleEngine)
         throws EpiException {
      EpiException epiException = null;

      // Every failure, including the null-input check below, is rethrown wrapped in
      // EXP_CTI_AVAYA_EXCEPTION_DURING_INITIALIZE, so callers see the null-input code only as the
      // cause.
      try {
         /* According to the JavaDoc of this method:
          - manager *must* hold a valid (i.e., not-null) reference
          - config  *must* hold a valid (i.e., not-null) reference
          - ruleEngine *must* hold a valid (i.e., not-null) reference
         */
         if (inManager == null || inRuleEngine == null || inConfig == null) {

            throw new EpiException(
               "EXP_CTI_AVAYA_NULLINPUTS_DURING_INITIALIZE",
               "Exception during AvayaProvider initialization. Received null reference for one or more of the following objects: manager, rule engine, config");
         }

         // The null check runs before super.initialize, so base initialization never receives a
         // null manager, config or rule engine.
         _log.info("LOG_CTI_AVAYA_WILL_PERFORM_BASIC_INITIALIZATION", "AvayaProvider will perform basic initialization", SuggestedCategory.CTI);

         // Invoke super's initialize method
         super.initialize(
            inName,
            inType,
            inVersion,
            inManager,
            inConfig,
            inConfigBaseKey,
            inRequiredFields,
            inRuleEngine);

      } catch (Throwable exception) {

         throw new EpiException(
            "EXP_CTI_AVAYA_EXCEPTION_DURING_INITIALIZE",
            "Exception during AvayaProvider initialization",
            exception);
      }
   }

   /**
    * Start the CTI Provider.<br>
    * Specific provider startup operations should be initiated from this method.<br>
    */
   public void startup() throws EpiException {
      try {
         /* Call the super's startup
          */
         _log.info("LOG_CTI_AVAYA_WILL_PERFORM_BASIC_STARTUP", "AvayaProvider will perform basic startup (including work item processor thread)", SuggestedCategory.CTI);
         // Any failure from the base startup is rethrown wrapped in
         // EXP_CTI_AVAYA_EXCEPTION_DURING_STARTUP.
         super.startup();
      } catch (Throwable exception) {

         throw new EpiException("EXP_CTI_AVAYA_EXCEPTION_DURING_STARTUP", "Exception during AvayaProvider startUp", exception);
      }
   }

   /**
    * Stops the CTI Provider.<br>
    * Specific provider shutdown operations should be initiated from this method.<br>
    * @throws EpiException
    */
   public void shutdown() throws EpiException {

      // This method only logs; nothing is stopped or released here.
      try {
         _log.info("LOG_CTI_AVAYA_WILL_PERFORM_BASIC_SHUTDOWN", "AvayaProvider will perform basic shutdown", SuggestedCategory.CTI);

      } catch (Throwable exception) {
         throw new EpiException("EXP_CTI_AVAYA_EXCEPTION_DURING_SHUTDOWN", "Exception during AvayaProvider shutdown", exception);
      }
   }

   /**
    * Process the work item contained in the <code>CtiWorkItem</code> object.<br>
    * For a reassigned agent the agent's data is loaded from the state server first,
    * and the previously assigned server is notified to clean up afterwards.
    * <br>
    * @param item <code>CtiWorkItem</code> object to process.
    * @throws EpiException
    */
   protected void proceedWorkItem(CtiWorkItem item) throws EpiException {
      Object lAgentLogin = null;
      // The agent user ID may be null. Reassignment handling is then skipped, but the item is
      // still processed and saveUpdates still receives null.
      lAgentLogin = item.getParameter("epnyParam_Agent_User_ID");

      //this is agent transition case.
      if (lAgentLogin != null && item.getType().equals("epnyAgentReassigned")) {
         // try to create the key to refer to the data structure before calling proceedAvayaWorkItem
         createFromStateServer(lAgentLogin);
      }

      // Runs after createFromStateServer, so the agent lookup inside finds the reassigned agent's
      // restored data instead of building a new agent.
      proceedAvayaWorkItem(item);

      // save changed data to state server
      saveUpdates(lAgentLogin);

      // notify previous work item to clean up
      if (lAgentLogin != null && item.getType().equals("epnyAgentReassigned")) {
         // Cleanup on the previous server is requested only after this agent's changes are saved.
         // Nothing is sent when the item carries no previous server.
         ServerRef oldAssign = (ServerRef) item.getParameter("epnyParam_PreviousAssignedServer");
         if (oldAssign != null)
            notifyAgentCleanup(lAgentLogin.toString(), oldAssign);
      }
      // Discarded items have already been processed above; this branch only logs them.
      if (item.getDestination().getLocationType() != null &&
          item.getDestination().getLocationType().equals("discarded")) {
         _log.info(
            "LOG_CTI_AVAYA_DISCARD_ITEM",
            "Discarding Item (Type, AgentID)({0}, {1})",
            SuggestedCategory.CTI,
            item.getType(),
            item.getParameter("epnyParam_Agent_ID"));
      }

   }

   /**
    * Looks up or builds the AvayaAgent object for the work item and dispatches the item
    * by its source and type.
    * @param item The work item to handle.
    */
   private void proceedAvayaWorkItem(CtiWorkItem item) throws EpiException {
      AvayaAgent lAgent = null;
      String lType = null;
      String lAgentID = null;
      String lAgentUserID = null;

      lType = item.getType();
      lAgentID = item.getStringParameter("epnyParam_Agent_ID");
      lAgentUserID = item.getStringParameter("epnyParam_Agent_User_ID");
      _log.info("LOG_CTI_AVAYAPROCEED_WORKITEM", "Proceed Avaya WorkItem (Type, AgentID) ({0}, {1})", SuggestedCategory.CTI, lType, lAgentID);

      // if not found then create one
      lAgent = (AvayaAgent)getData(item.getParameter("epnyParam_Agent_User_ID"), AVAYA_DATASTRUCTURE_AGENT);
      // The lookup is keyed by agent user ID. On a miss, a new agent is built from this item's
      // fields and cached.
      if (lAgent == null) {
         // set all the values for the agent object
         // create state
         lAgent = setupAgent(item);
         // setupAgent returns null when the agent ID or agent user ID is missing. Such items are
         // dropped without dispatch.
         if (lAgent == null) {
            _log.debug("LOG_CTI_AVAYA_FAILED_TO_SETUP_AGENT", "Failed to setup agent (AgentID) ({0})", SuggestedCategory.CTI, lAgentID);
            return;
         }
      }

      // Items from the provider are agent or call events. Any other source is handled as a login,
      // logout or unregister request, and other types from that side are ignored.
      if (item.getSource().getLocationType().equals("provider")) {
         // Handle Agent Event
         if (lType.equals("epnyAgentLoggedOn")
            || lType.equals("epnyAgentLoggedOff")
            || lType.equals("epnyAgentModeChanged")) {

            handleAvayaAgentEvent(lAgent, item);
         }
         // Handle call Event
         else {
            // Every provider type except the three agent events ends up here, not only call types.
            handleAvayaCallEvent(lAgent, item);
         }
      } else {
         // Handle login and logoff
         if (lType.equals("epnyLoginAgent")) {
            // The request item itself is retyped and sent back to the UI as a logged-on event.
            setEventSendToUI("epnyAgentLoggedOn", item);
            lAgent._isRegistered = true;
            // Sends a second event with the cached agent state. Only the state "login" maps to
            // logged-on; any other state is sent as a mode change.
            sendAgentStatusToUI(lAgent);
         } else if (lType.equals("epnyLogoutAgent")) {
            // The flag is cleared first, so later agent and call events for this agent are not
            // forwarded to the UI.
            lAgent._isRegistered = false;
            setEventSendToUI("epnyAgentLoggedOff", item);
         } else if (lType.equals("epnyUnregisterParty")) {
            // Stores null for this user ID. When getData then returns null, the next item for the
            // user builds a fresh agent through setupAgent.
            setData(lAgentUserID, AVAYA_DATASTRUCTURE_AGENT, null);
         }

      }
   }

   /**
    * Builds an agent from the item, creates its state and caches it under the agent user ID. If
    * the agent ID or agent user ID is missing, it returns null and nothing is created or cached.
    */
   private AvayaAgent setupAgent(CtiWorkItem inItem) {
      AvayaAgent lAgent = null;
      lAgent = new AvayaAgent();
      lAgent._agentID = inItem.getStringParameter("epnyParam_Agent_ID");
      lAgent._agentPassword = inItem.getStringParameter("epnyParam_Agent_Data");
      lAgent._agentUserID = inItem.getStringParameter("epnyParam_Agent_User_ID");
      lAgent._dn = inItem.getStringParameter("epnyParam_Party_Number");
      lAgent._skillGroup = inItem.getStringParameter("epnyParam_Agent_Group");

      if (lAgent._agentID == null || lAgent._agentUserID == null)
         return null;

      // Agent state is created before the agent is cached.
      createAgentState(lAgent._agentUserID);
      setData(lAgent._agentUserID, AVAYA_DATASTRUCTURE_AGENT, lAgent);

      _log.debug("LOG_CTI_AVAYA_SETTING_UP_AGENT", "Setting up the Agent Object (AgentID) ({0})", SuggestedCategory.CTI, lAgent._agentID);
      return lAgent;
   }

   // Sends the agent's current state to the UI.
   private void sendAgentStatusToUI(AvayaAgent inAgent) {
      try {
         CtiWorkItem lItem = null;
         // A null state throws here and is only logged by the catch below, so no event is sent.
         if (inAgent._agentState.equals("login")) {
            lItem = createWorkItem("epnyAgentLoggedOn");
         } else {
            lItem = createWorkItem("epnyAgentModeChanged");
         }
         lItem.setParameter("epnyParam_Agent_ID", inAgent._agentID);
         lItem.setParameter("epnyParam_Agent_User_ID", inAgent._agentUserID);
         lItem.setParameter("epnyParam_Agent_Mode", inAgent._agentState);
         lItem.setParameter("epnyParam_Party_Number", inAgent._dn);
         lItem.setParameter("epnyParam_Agent_Group", inAgent._skillGroup);
         _log.debug("LOG_CTI_AVAYA_SENDING_AGENT_STATUS", "Sending up Agent Status (AgentID, Status) ({0}, {1})", SuggestedCategory.CTI, inAgent._agentID, inAgent._agentState);
         sendEventToUI(lItem);
      } catch (Throwable thr) {
         _log.error(new EpiException("EXP_CTI_AVAYA_SEND_AGENT_STATUS", "Exception in sending agent status", thr));
      }
   }

   /* This method repackages the work item for the UI.
      The following changes are made:
      1) Set the work item type to the one passed in.
      2) Set the location types.
    */
   private void setEventSendToUI(String inType, CtiWorkItem oldItem) {
      // Mutates the caller's item in place, so its old type and location types are lost. Failures
      // are logged and not thrown.
      try {
         _log.debug("LOG_CTI_AVAYA_SETTING_NEW_TYPE", "Setting new workitem type (oldType, newType, AgentID) ({0}, {1}, {2})", SuggestedCategory.CTI, oldItem.getType(), inType, oldItem.getParameter("epnyParam_Agent_ID"));
         oldItem.setType(inType);
         //send event to javascript
         oldItem.getSource().setLocationType("provider");
         oldItem.getDestination().setLocationType("application");
         sendEventToUI(oldItem);
      } catch (Throwable thr) {
         _log.error(new EpiException("EXP_CTI_AVAYA_SENT_EVENT_UI", "Exception in sending events to UI", thr));
      }
   }

   /* Marks the work item as a client side monitor event and hands it to the manager.
    */
   private void sendEventToUI(CtiWorkItem inItem) throws EpiException {
      _log.info("LOG_CTI_AVAYA_SEND_EVENT", "sending event to UI (Type, Agent) ({0}, {1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Agent_ID"));
      // Every event sent to the UI is marked as client side monitor and has its
      // forward-direct-provider parameter cleared.
      inItem.setParameter("epnyParam_IntegrationType", "clientSideMonitor");
      inItem.setParameter("epnyParam_Forward_Direct_Provider", null);
      // Exceptions from the manager propagate to the caller.
      _mgr.processWorkItem(inItem);
   }

   /* Updates the agent state from an agent event and forwards the change
      to the UI when the agent is registered.
    */
   private void handleAvayaAgentEvent(AvayaAgent inAgent, CtiWorkItem inItem) {
      String lType = null;
      lType = inItem.getType();

      // if there is no change in the state then no need to do anything in here, just return.
      if (inAgent._agentState.equals(inItem.getStringParameter("epnyParam_Agent_Mode")))
         return;

      // A repeated mode has already returned above without changing the agent. For a logoff, the
      // mode taken here is then overridden with "logout".
      inAgent._agentState = inItem.getStringParameter("epnyParam_Agent_Mode");
      // A logoff reaches the UI as a mode change with mode "logout", not as a logged-off event.
      if (lType.equals("epnyAgentLoggedOff")) {
         // set the agent status as logout
         inAgent._agentState = "logout";
         inItem.setParameter("epnyParam_Agent_Mode", "logout");
         // An unregistered agent still has its state updated; only the UI notification is skipped.
         if (inAgent._isRegistered) {
            setEventSendToUI("epnyAgentModeChanged", inItem);
         }
      } else {
         if (inAgent._isRegistered) {
            setEventSendToUI(lType, inItem);
         }
      }

   }

   /**
    * Forwards call events to the UI for registered agents. An established call is first sent as a
    * dialing or ringing event, then as itself. Any failure is rethrown as
    * EXP_CTI_AVAYA_HANDLE_CALL_EVENT.
    */
   private void handleAvayaCallEvent(AvayaAgent inAgent, CtiWorkItem inItem) throws EpiException {

      String lType = null;
      String lCallID = null;

      try {
         lType = inItem.getType();
         lCallID = inItem.getStringParameter("epnyParam_Call_ID");

         //if it is a call established and had been sent already, then there is no need to send it again.
         if (lType.equals("epnyCallEstablished")) {
            // A repeated established event for a call ID already in the list sends nothing.
            if (inAgent._callList.containsKey(lCallID)) {
               return;
            }
            // Add this call to the list that will be kept as part of the agent instance.
            inAgent._callList.put(lCallID, "true");

            // The call ID is recorded before the registration check, so it is remembered even when
            // the UI is not told.
            if (!inAgent._isRegistered) {
               return;
            }
            // check the DN number and agent Number
            // if two numbers are the same then it is calling type
            String lPartyNumber = null;
            String lANI = null;
            String lDNIS = null;

            lPartyNumber = inItem.getStringParameter("epnyParam_Party_Number");
            lANI = inItem.getStringParameter("epnyParam_Call_ANI");
            lDNIS = inItem.getStringParameter("epnyParam_Call_DNIS");

            // A party number equal to the ANI is sent as dialing; anything else is sent as
            // ringing. A null party number throws and is wrapped by the catch below.
            if (lPartyNumber.equals(lANI)) {
               // send the CALL_DIALING to the UI
               CtiWorkItem lNewItem = createWorkItem("epnyCallDialing");
               lNewItem.setParameter("epnyParam_Agent_ID", inItem.getParameter("epnyParam_Agent_ID"));
               lNewItem.setParameter("epnyParam_Agent_User_ID", inItem.getParameter("epnyParam_Agent_User_ID"));
               lNewItem.setParameter("epnyParam_Agent_Group", inItem.getParameter("epnyParam_Agent_Group"));
               lNewItem.setParameter("epnyParam_Agent_Mode", inAgent._agentState);
               lNewItem.setParameter("epnyParam_Party_Number", inItem.getParameter("epnyParam_Party_Number"));
               lNewItem.setParameter("epnyParam_Call_ID", inItem.getParameter("epnyParam_Call_ID"));
               lNewItem.setParameter("epnyParam_Call_ANI", inItem.getParameter("epnyParam_Call_ANI"));
               lNewItem.setParameter("epnyParam_Call_DNIS", inItem.getParameter("epnyParam_Call_DNIS"));
               // The dialed number is filled from the DNIS.
               lNewItem.setParameter("epnyParam_Call_DialedNumber", inItem.getParameter("epnyParam_Call_DNIS"));
               sendEventToUI(lNewItem);
            } else {
               // send the CALL_RINGING to the UI
               CtiWorkItem lNewItem = createWorkItem("epnyCallRinging");
               lNewItem.setParameter("epnyParam_Agent_ID", inItem.getParameter("epnyParam_Agent_ID"));
               lNewItem.setParameter("epnyParam_Agent_User_ID", inItem.getParameter("epnyParam_Agent_User_ID"));
               lNewItem.setParameter("epnyParam_Agent_Group", inItem.getParameter("epnyParam_Agent_Group"));
               lNewItem.setParameter("epnyParam_Agent_Mode", inAgent._agentState);
               lNewItem.setParameter("epnyParam_Party_Number", inItem.getParameter("epnyParam_Party_Number"));
               lNewItem.setParameter("epnyParam_Call_ID", inItem.getParameter("epnyParam_Call_ID"));
               lNewItem.setParameter("epnyParam_Call_ANI", inItem.getParameter("epnyParam_Call_ANI"));
               lNewItem.setParameter("epnyParam_Call_DNIS", inItem.getParameter("epnyParam_Call_DNIS"));
               lNewItem.setParameter("epnyParam_Call_DialedNumber", inItem.getParameter("epnyParam_Call_DNIS"));
               sendEventToUI(lNewItem);
            }
         } else {
            // Check to make sure that this call id exists before it sends it up to the UI
            if (lType.equals("epnyPushSelectedInteraction")) {
               // A selected interaction is forwarded only for a call this agent has seen
               // established.
               if (!inAgent._callList.containsKey(lCallID)) {
                  return;
               }
            }
         }

         // Short pause before forwarding the event
         try {
            // Pauses the calling thread 500 ms for every call event that gets this far, including
            // after a dialing or ringing event has been sent.
            Thread.sleep(500);
         } catch (Exception ex) {
         } // ignored

         // Registration is checked again after the pause.
         if (!inAgent._isRegistered) {
            return;
         }
         // For an established call, this forwards the original item after the dialing or ringing
         // event.
         setEventSendToUI(lType, inItem);
      } catch (Throwable thr) {
         throw new EpiException("EXP_CTI_AVAYA_HANDLE_CALL_EVENT", "Exception in handle call event", thr);
      }
   }

}
