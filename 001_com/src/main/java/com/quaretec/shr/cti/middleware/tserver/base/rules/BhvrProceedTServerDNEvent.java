/*
 * Turns one raw telephony-server event, carried in an incoming work item, into a work item for the
 * manager, and updates the state of the DN and its lines along the way. evaluate takes the DN and
 * the event out of the item and looks up the request the event answers, which may be null. It then
 * lets convertTeleEvent fill the new item and forwards the result. convertTeleEvent sets the
 * shared fields, calls one handler chosen by event type, and then attaches the request ID and
 * posts that request's follow-ups. The handlers set the item type and may change activation state,
 * run further DN work items, or post simulated events. Two kinds of info event drive recovery: DN
 * status info becomes simulated agent events, and calls-query info binds live calls to lines and
 * queries their status.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleAgentWorkMode;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleCallInfoType;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVListException;
import Genesys.JTele.TeleTKVPair;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TeleCallProxy;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps no per-event state of its own, since its only field is the static logger. Everything it
 * changes lives on the TServerDN and its lines or goes through the data access passed in, so one
 * instance can handle events for any DN.
 */
public class BhvrProceedTServerDNEvent extends CtiRuleBehaviorCommonImpl
   implements CtiBehavior
{
   /**
    * One logger shared by all instances, used for both the per-event trace and the error reports
    * raised in evaluate.
    */
   private static ILoggerCategory _log =
         LoggerFactory.getInstance(BhvrProceedTServerDNEvent.class);
   
   public BhvrProceedTServerDNEvent()
   {
      super();      
   }
   
   /**
    * Returns -2 when the item lacks its DN or its event, 0 once the converted item has been
    * forwarded, and 2 if anything throws along the way. For example, an item holding a DN but no
    * event logs the null event and returns -2 without creating or forwarding anything.
    */
   public int evaluate (CtiWorkItem inItem, CtiDataAccess inTServerDataAccess)
   {
      // Starts at -2 so that both early returns for missing parameters report the same code. Only
      // a full pass overwrites it with 0, and only the catch block sets 2.
      int result = -2;
      
      try
      {
         // A parameter of the wrong type makes this cast throw. That is caught below and gives 2,
         // not -2.
         TServerDN responsibleTServerDN = (TServerDN)
               inItem.getParameter("tServerParam_TeleObject");

         if (responsibleTServerDN == null)
         {
            _log.error(
                  "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTSERVERDN",
                  "BhvrProceedTServerDNEvent could not proceed raw work item. " +
                  "Found null reference for responsible TServerDN (rawItemType) " +
                  "({0})",
                  SuggestedCategory.CTI, inItem.getType());
            // Nothing has been created or forwarded yet, so returning here leaves the DN and the
            // data access untouched.
            return result;
         }
         
         TeleEvent teleEvent = (TeleEvent)
               inItem.getParameter("tServerParam_TeleEvent");

         if (teleEvent == null)
         {
            _log.error(
                  "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTELEEVENT",
                  "BhvrProceedTServerDNEvent could not proceed raw work item. " +
                  "Found null reference for TeleEvent (rawItemType) " +
                  "({0})",
                  SuggestedCategory.CTI, inItem.getType());
            return result;
         }
         
         // Logs the raw event before any lookup or conversion, so it is recorded even if a later
         // step throws.
         TServerProvider.logTeleEvent(teleEvent);
         
         // Finds the pending request this event is a reply to. A null result is allowed everywhere
         // below: handlers then skip moving follow-ups, and convertTeleEvent attaches no request
         // ID.
         TServerRequest referencedTServerRequest =
               TServerProvider.getTServerRequest(inTServerDataAccess, teleEvent,
                                                 responsibleTServerDN, true);
         
         // Records the DN's getter values before conversion, because the handlers change
         // activation state, agent ID, queue and line state.
         responsibleTServerDN.logGetMethods(
               "before converting "+teleEvent.getEventType().toString());
         
         _log.debug("LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_CONVERT_RAWITEM",
                    "BhvrProceedTServerDNEvent will convert raw work item " +
                    "(rawItemType) ({0})",
                    SuggestedCategory.CTI, inItem.getType());
         
         // Created with a null argument and filled entirely by convertTeleEvent. Event types that
         // have no branch there get only the shared parameters and no setType call.
         CtiWorkItem itemForManager = inTServerDataAccess.createWorkItem(null);

         convertTeleEvent(inTServerDataAccess, itemForManager, teleEvent,
                          responsibleTServerDN, referencedTServerRequest);

         _log.info("LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_FORWARD_ITEM",
                   "BhvrProceedTServerDNEvent will forward work item " +
                   "(itemType,itemDestination,itemPartyNumber," +
                   "itemAgentID,itemAgentMode) " +
                   "({0},{1},{2},{3},{4})",
                   SuggestedCategory.CTI, itemForManager.getType(),
                   itemForManager.getDestination(),
                   itemForManager.getParameter("epnyParam_Party_Number"),
                   itemForManager.getParameter("epnyParam_Agent_ID"),
                   itemForManager.getParameter("epnyParam_Agent_Mode"));

         // Forwarding happens last. Any work items run by the handlers, party-changed items, and
         // request follow-ups are therefore already dispatched before the manager gets this item.
         inTServerDataAccess.forwardWorkItem(itemForManager);
         result = 0;
      }
      catch (Throwable e)
      {
         // Catches Throwable, including Errors, so a failure inside any handler is logged instead
         // of escaping. Side effects the handler completed before the failure stay in place, and
         // the partly filled item is never forwarded.
         _log.error(new EpiException(
               "EXP_CTI_BHVRPROCEEDTSERVERDNEVENT_EXCEPTION_DURING_EVALUATE",
               "Exception while BhvrProceedTServerDNEvent was evaluating",
               e));

         result = 2;
      }
      
      return result;
   }

   /**
    * Fills the manager item in three phases: shared parameters, the handler for this event type,
    * then request bookkeeping. For example, an EventAgentReady gets the user ID, party number and
    * optional agent fields first, then convertEventAgentReady sets its type and mode, and finally
    * the request ID is added if a request matched. The shared fields must come first, because
    * convertCallsQueryInfoEvent copies them into party-changed items.
    */
   protected void convertTeleEvent(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws TeleAddressException, TeleCallException, TeleTKVListException,
                EpiException
   {
      // Set unconditionally even when the value is null, while the agent ID, group and reason code
      // below are only added when present.
      inItemForManager.setParameter("epnyParam_Agent_User_ID",
                                    inTServerDN.getAgentUserID());
      inItemForManager.setParameter("epnyParam_Party_Number",
                                    inTeleEvent.getThisDN());

      // Agent ID and queue are resolved by the DN with the event as context, so they can come from
      // either the event or what the DN has stored.
      inItemForManager.setParameterIfNotNull("epnyParam_Agent_ID",
                                             inTServerDN.getAgentID(inTeleEvent));
      
      inItemForManager.setParameterIfNotNull("epnyParam_Agent_Group",
                                             inTServerDN.getQueue(inTeleEvent));
      
      // Reads the "ReasonCode" entry of the event's reasons list as a string. When it is absent or
      // of another type, the lookup yields null and the parameter is left out.
      inItemForManager.setParameterIfNotNull("epnyParam_Reason_Code",
                                             (String)TServerProvider.getValueByKeyAndValueType(
                                                   inTeleEvent.getReasons(),
                                                   "ReasonCode",
                                                   TServerProvider.TSERVER_TELETKVTYPE_STRING));
      
      // Exactly one branch runs, compared against the event type each time. An event type not
      // listed here produces an item with only the shared fields and the request ID.
      if (inTeleEvent.getEventType().equals(TeleEventType.EventServerConnected))
      {
         convertEventServerConnected(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerRequest, inTServerDN);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventServerDisconnected))
      {
         convertEventServerDisconnected(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerRequest, inTServerDN);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventRegistered))
      {
         convertEventRegistered(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerDN, inTServerRequest);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventUnregistered))
      {
         convertEventUnregistered(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerDN, inTServerRequest);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAgentLogin))
      {
         convertEventAgentLogin(inItemForManager, inTeleEvent, inTServerDN);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAgentLogout))
      {
         convertEventAgentLogout(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerDN, inTServerRequest);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAgentNotReady))
      {
         convertEventAgentNotReady(inItemForManager, inTeleEvent, inTServerDN);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAgentReady))
      {
         convertEventAgentReady(inItemForManager, inTeleEvent, inTServerDN);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAgentAfterCallWork))
      {
         convertEventAgentAfterCallWork(inItemForManager, inTeleEvent);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventAddressInfo))
      {
         convertEventAddressInfo(inTServerDataAccess, inItemForManager, inTeleEvent,
                                 inTServerDN, inTServerRequest);
      }
      else if (inTeleEvent.getEventType().equals(TeleEventType.EventError))
      {
         convertEventError(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerRequest, inTServerDN);         
      }
      
      // Runs after the handler, so DN work items started by the handler are already processed
      // before the request's follow-up items are posted. The request ID is copied from the
      // request's original work item, which lets the receiver pair this reply with what it asked
      // for.
      if (inTServerRequest != null)
      {
         inItemForManager.setParameter("epnyParam_Request_ID",
                                       inTServerRequest.getOriginalWorkItem().
                                             getParameter("epnyParam_Request_ID"));

         TServerProvider.postFollowupWorkItems(inTServerRequest, inTServerDataAccess,
                                               inTeleEvent);
      }
   }

   /**
    * A server connection turns into a "party linked" item. Its destination is marked discarded,
    * although evaluate still forwards it.
    */
   protected void convertEventServerConnected(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerRequest inTServerRequest, TServerDN inTServerDN)
         throws EpiException
   {
      inItemForManager.setType("epnyPartyLinked");

      // Changes only the location type of the item's existing destination object and leaves the
      // other destination fields as created.
      inItemForManager.getDestination().setLocationType("discarded");
   }

   /**
    * Handles loss of the server link. It marks the DN inactive, clears its simulated link
    * reference and every request it was tracking, and then decides whether the stored DN survives.
    * If a request was pending, the DN is removed from the shared data under its agent user ID.
    * Otherwise it is kept for failover.
    */
   protected void convertEventServerDisconnected(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerRequest inTServerRequest, TServerDN inTServerDN)
         throws EpiException
   {
      inItemForManager.setType("epnyPartyUnlinked");

      inItemForManager.getDestination().setLocationType("discarded");

      // Writes the state only when it differs, so a DN that is already inactive is not set again.
      if (!inTServerDN.getActivationState().equals("inactive"))
      {
         inTServerDN.setActivationState("inactive");
      }
         
      // reset simulated reference ID for link DN requests
      inTServerDN.setSimulatedReferenceIDForLinkDN(-1);

      // reset DN and agent login requests since connection was lost
      inTServerDN.getReferencedTServerRequests().clear();
      
      // if disconnected during a request, drop the TServerDN
      if (inTServerRequest != null)
      {
         // A disconnect that arrives as the reply to a request means the request itself ended the
         // link. The DN entry keyed by this agent user ID in "TServerDNs" is therefore replaced
         // with null.
         _log.info(
               "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_SET_TSERVERDN_TO_NULL_DURING_EVENTSERVERDISCONNECTED",
               "BhvrProceedTServerDNEvent will set TServerDN to null. " +
               "There was a TServerRequest which prompted this EventServerDisconnected " +
               "(agentUserID,DN) " +
               "({0},{1})",
               SuggestedCategory.CTI, inTServerDN.getAgentUserID(), inTServerDN.getDN());
         
         // set the TServerDN to null
         inTServerDataAccess.setData(inTServerDN.getAgentUserID(),
                                     "TServerDNs", null);
      }
      else
      {
         // Do not set TServerDN to null. The existing TServerDN is needed for failover.
         _log.info(
               "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_NOT_SET_TSERVERDN_TO_NULL_DURING_EVENTSERVERDISCONNECTED",
               "BhvrProceedTServerDNEvent will not set TServerDN to null. " +
               "This EventServerDisconnected was not prompted by a TServerRequest. " +
               "The existing TServerDN is needed for failover " +
               "(agentUserID,DN) " +
               "({0},{1})",
               SuggestedCategory.CTI, inTServerDN.getAgentUserID(), inTServerDN.getDN());
      }
   }
   
   /**
    * Registration activates the DN, stores the agent ID if the event has one, and feeds the
    * event's extensions to DN status discovery. When the extensions show at least one call, it
    * also starts a calls query, so that existing calls can be bound to lines.
    */
   protected void convertEventRegistered(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws TeleTKVListException, EpiException
   {
      inItemForManager.setType("epnyPartyRegistered");

      // Keeps the DN's current agent ID when the registration event carries none.
      if (inTeleEvent.getAgentID() != null)
      {
         inTServerDN.setAgentID(inTeleEvent.getAgentID());
      }
      
      // Set before status discovery runs, so the simulated agent events posted from there find the
      // DN already active.
      inTServerDN.setActivationState("active");
      
      // Reuses the DN status logic because the registration event may carry an "AgentStatus"
      // extension. With status 1 an EventRegistered is not cut short after the login events,
      // unlike an address info event.
      convertDNStatusInfoEvent(inTServerDataAccess, inItemForManager, inTeleEvent,
                               inTServerDN, inTServerRequest);
      
      // Checks only for the first call entry. Call entries are indexed from 1 in the calls query,
      // so "conn-1" being present as a string means at least one call exists.
      Object connIDIndication =
            TServerProvider.getValueByKeyAndValueType(inTeleEvent.getExtensions(),
                                                      "conn-1",
                                                      TServerProvider.TSERVER_TELETKVTYPE_STRING);

      if (connIDIndication != null)
      {
         CtiWorkItem followupItem =
               inTServerDN.createWorkItem(null /* default recipient*/,
                                          "epnyQueryParty",
                                          true);

         // Requests the calls-query info type. Its reply reaches convertEventAddressInfo and then
         // convertCallsQueryInfoEvent.
         followupItem.setParameter("epnyParam_InfoType_For_PartyInfoQuery",
                                   TeleAddressInfoType.AddressInfoCallsQuery.toString());
         
         // Moves the original request's follow-up items for lines onto this query, so they travel
         // with the call recovery and not with the registration reply.
         if (inTServerRequest != null)
         {
            TServerProvider.moveFollowupWorkItemsForTServerLines(
                  inTServerRequest.getOriginalWorkItem(), followupItem);
         }
         
         // Run at once, so it is dispatched before evaluate forwards the registered item.
         inTServerDataAccess.processWorkItem(followupItem);
      }
   }

   /**
    * Unregistration marks the DN inactive and at once runs an unlink item for it. When a request
    * is pending, that request's follow-ups move onto the unlink item.
    */
   protected void convertEventUnregistered(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws EpiException
   {
      inItemForManager.setType("epnyPartyUnregistered");
      inTServerDN.setActivationState("inactive");
      
      CtiWorkItem unlinkDNItem = inTServerDN.createWorkItem(null, // default recipient
                                                            "epnyUnlinkParty",
                                                            true);
      
      // Passes true here, as the failed-unregister path in convertEventError also does, while the
      // logout path passes false.
      if (inTServerRequest != null)
      {
         TServerProvider.moveFollowupWorkItems(inTServerRequest.getOriginalWorkItem(),
                                               unlinkDNItem, true);
      }
      
      _log.info(
            "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_PROCESS_UNLINKTSERVERDNITEM_DURING_EVENTUNREGISTERED",
            "BhvrProceedTServerDNEvent will process work item to unlink DN in EventUnregistered " +
            "(unlinkItemType,unlinkItemDN,unlinkItemNumberOfLines,unlinkItemAgentID) " +
            "({0},{1},{2},{3})",
            SuggestedCategory.CTI, unlinkDNItem.getType(),
            unlinkDNItem.getParameter("epnyParam_Party_Number"),
            IntegerConstants.getInteger(4),
            unlinkDNItem.getParameter("epnyParam_Agent_ID"));
      
      inTServerDataAccess.processWorkItem(unlinkDNItem);
   }

   /**
    * Login marks every line active, one-based from 1 to the number of lines, so a DN with zero
    * lines changes no line state. It stores the agent ID and queue only when the event provides
    * them, so earlier values are not overwritten with null.
    */
   protected void convertEventAgentLogin(CtiWorkItem inItemForManager,
         TeleEvent inTeleEvent, TServerDN inTServerDN)
   {
      inItemForManager.setType("epnyAgentLoggedOn");
      
      for (int i = 1; i <= inTServerDN.getNumberOfLines(); i++)
      {
         inTServerDN.getTServerLine(i).setActivationState("active");
      }
      
      if (inTeleEvent.getAgentID() != null)
      {
         inTServerDN.setAgentID(inTeleEvent.getAgentID());
      }
      
      if (inTeleEvent.getThisQueue() != null)
      {
         inTServerDN.setQueue(inTeleEvent.getThisQueue());
      }
   }
   
   /**
    * Logout marks all lines inactive and reports "logged off". It also unregisters the DN, except
    * when the event is a simulated logout produced by DN status discovery, because then the DN
    * must stay registered.
    */
   protected void convertEventAgentLogout (CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws EpiException
   {
      for (int i = 1; i <= inTServerDN.getNumberOfLines(); i++)
      {
         inTServerDN.getTServerLine(i).setActivationState("inactive");
      }

      inItemForManager.setType("epnyAgentLoggedOff");
      
      // Converts the event's user data into a map. The result may be null, and the condition below
      // treats null the same as a missing marker.
      HashMap userData =
            (HashMap)TServerProvider.getData(inTServerDataAccess, inTeleEvent.getUserData(), 0);
      
      // if this logout event did not arise from the agent status discovery process,
      // unregister DN   
      if (userData == null || !userData.containsKey("DerivedFromAgentStatusDiscovery")
            || !((String)userData.get("DerivedFromAgentStatusDiscovery")).equals("true"))
      {
         // Reached for a genuine logout: no user data, no "DerivedFromAgentStatusDiscovery" key,
         // or a value other than "true". The simulated logout built in convertDNStatusInfoEvent
         // carries "true", so it skips this block. A non-string value would fail the cast, and
         // evaluate would return 2.
         CtiWorkItem deactivationItem = inTServerDN.createWorkItem(null, // default recipient
                                                                   "epnyUnregisterParty",
                                                                   true);

         // Follow-ups of the logout request move onto the unregister item with false as the last
         // argument, unlike the true used on the unlink paths.
         if (inTServerRequest != null)
         {
            TServerProvider.moveFollowupWorkItems(inTServerRequest.getOriginalWorkItem(),
                                                  deactivationItem, false);
         }

         _log.info(
               "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_PROCESS_TSERVERDNDEACTIVATIONITEM_DURING_EVENTAGENTLOGOUT",
               "BhvrProceedTServerDNEvent will process work item to deactivate DN in EventAgentLogout " +
               "(deactivationItemType,deactivationItemDN,deactivationItemNumberOfLines,deactivationItemAgentID) " +
               "({0},{1},{2},{3})",
               SuggestedCategory.CTI, deactivationItem.getType(),
               deactivationItem.getParameter("epnyParam_Party_Number"),
               IntegerConstants.getInteger(4),
               deactivationItem.getParameter("epnyParam_Agent_ID"));
         
         inTServerDataAccess.processWorkItem(deactivationItem);
      }
   }
   
   /**
    * Reports "after call work" only when the event's work mode is AgentAfterCallWork. A null or
    * any other work mode reports "not ready".
    */
   protected void convertEventAgentNotReady(CtiWorkItem inItemForManager,
         TeleEvent inTeleEvent, TServerDN inTServerDN)
   {
      inItemForManager.setType("epnyAgentModeChanged");

      if (inTeleEvent.getWorkMode() != null &&
            inTeleEvent.getWorkMode().equals(TeleAgentWorkMode.AgentAfterCallWork))
      {
         inItemForManager.setParameter("epnyParam_Agent_Mode",
                "after call work");
      }
      else
      {
         inItemForManager.setParameter("epnyParam_Agent_Mode",
                "not ready");
      }
   }
   
   /**
    * Picks the ready mode from the event's work mode or, when that does not decide it, from the
    * DN's stored mode. Manual-in is tested first across both sources. For example, an event saying
    * AgentAutoIn while the DN holds AgentManualIn gives "ready manual in", and two null modes give
    * plain "ready".
    */
   protected void convertEventAgentReady(CtiWorkItem inItemForManager,
         TeleEvent inTeleEvent, TServerDN inTServerDN)
   {
      inItemForManager.setType("epnyAgentModeChanged");

      // NOTE: WorkMode may not always be set in teleEvent, so also check DN workMode
      
      TeleAgentWorkMode eventWorkMode = inTeleEvent.getWorkMode();
      // The fallback source, since a ready event does not always carry a work mode.
      TeleAgentWorkMode dnWorkMode = inTServerDN.getTeleAgentWorkMode();
            
      if ((eventWorkMode != null && eventWorkMode.equals(TeleAgentWorkMode.AgentManualIn)) ||
            (dnWorkMode != null && dnWorkMode.equals(TeleAgentWorkMode.AgentManualIn)))
      {
         _log.debug(
              "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WORKMODE_MANUALIN_IN_EVENTAGENTREADY",
              "BhvrProceedTServerDNEvent found that the work mode in EventReady is manual in " +
              "(eventThisDN,eventWorkMode) " +
              "({0},{1})",
              SuggestedCategory.CTI, inTeleEvent.getThisDN(), inTeleEvent.getWorkMode());
         
         inItemForManager.setParameter("epnyParam_Agent_Mode",
                "ready manual in");
      }
      else if ((eventWorkMode != null && eventWorkMode.equals(TeleAgentWorkMode.AgentAutoIn)) ||
            (dnWorkMode != null && dnWorkMode.equals(TeleAgentWorkMode.AgentAutoIn)))
      {
         _log.debug(
              "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WORKMODE_AUTOIN_IN_EVENTAGENTREADY",
              "BhvrProceedTServerDNEvent found that the work mode in EventReady is auto in " +
              "(eventThisDN,eventWorkMode) " +
              "({0},{1})",
              SuggestedCategory.CTI, inTeleEvent.getThisDN(), inTeleEvent.getWorkMode());

         inItemForManager.setParameter("epnyParam_Agent_Mode",
               "ready auto in");
      }
      else
      {
         _log.debug(
              "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WORKMODE_GENERIC_IN_EVENTAGENTREADY",
              "BhvrProceedTServerDNEvent found that the work mode in EventReady is not " +
              "specified as manual in nor auto in. Will treat as generic ready " +
              "(eventThisDN,eventWorkMode) " +
              "({0},{1})",
              SuggestedCategory.CTI, inTeleEvent.getThisDN(), inTeleEvent.getWorkMode());

         inItemForManager.setParameter("epnyParam_Agent_Mode",
               "ready");
      }
   }
   
   /**
    * Always reports "after call work" and ignores the event's details.
    */
   protected void convertEventAgentAfterCallWork(CtiWorkItem inItemForManager,
         TeleEvent inTeleEvent)
   {
      inItemForManager.setType("epnyAgentModeChanged");
      
      inItemForManager.setParameter("epnyParam_Agent_Mode",
            "after call work");
   }
   
   /**
    * Address info always becomes a "party info" item with a discarded destination. Only the
    * DN-status and calls-query info types run further logic. A null info type, or any other type,
    * yields just the type and destination.
    */
   protected void convertEventAddressInfo (CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws TeleAddressException, TeleCallException, TeleTKVListException,
                EpiException
   {
      inItemForManager.setType("epnyPartyInfo");
      
      if (inTeleEvent.getInfoType() != null)
      {
         if (inTeleEvent.getInfoType().equals(TeleAddressInfoType.AddressInfoDNStatus))
         {
            convertDNStatusInfoEvent(inTServerDataAccess, inItemForManager, inTeleEvent,
                                     inTServerDN, inTServerRequest);
         }
         else if (inTeleEvent.getInfoType().equals(TeleAddressInfoType.AddressInfoCallsQuery))
         {
            convertCallsQueryInfoEvent(inTServerDataAccess, inItemForManager, inTeleEvent,
                                       inTServerDN, inTServerRequest);
         }
      }

      // Set after the sub-handlers, which do not touch this item's destination, so it applies
      // whichever info type was handled.
      inItemForManager.getDestination().setLocationType("discarded");
   }
   
   /**
    * An error reply is reported to the manager as a generic error, with the server's code and
    * message as arguments. When it answers a request that is not yet fulfilled, it also undoes the
    * DN step that request had begun, chosen by the request's type.
    */
   protected void convertEventError(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerRequest inTServerRequest, TServerDN inTServerDN)
         throws EpiException
   {
      _log.info(
            "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_FOUND_ERRORDETAILS_IN_EVENTERROR",
            "BhvrProceedTServerDNEvent found error details in EventError " +
            "(eventErrorCode,eventErrorMessage) " +
            "({0},{1})",
            SuggestedCategory.CTI, Integer.toString(inTeleEvent.getErrorCode()),
            inTeleEvent.getErrorMessage());
      
      inItemForManager.setType("epnyPartyError");

      // Two slots matching the {0} and {1} placeholders of the description set below: the error
      // code as text, then the message.
      Object[] itemErrorDescriptionArguments = new Object[2];
      itemErrorDescriptionArguments[0] = Integer.toString(inTeleEvent.getErrorCode());
      itemErrorDescriptionArguments[1] = inTeleEvent.getErrorMessage();

      inItemForManager.setParameter("epnyParam_Error_Code",
                                    "TXT_TSERVER_ERROREVENT_GENERIC_MESSAGE");
      inItemForManager.setParameter("epnyParam_Error_Description",
                                    "Genesys middleware error (code, description) ({0}, {1})");
      // The array is never null here, so this always sets the arguments. The message inside it may
      // still be null.
      inItemForManager.setParameterIfNotNull(
            "epnyParam_Error_Description_Arguments",
                  itemErrorDescriptionArguments);
   
      if (inTServerRequest != null)
      {
         // Copies the original request's critical keys into the error item, so the error is
         // addressed to the same party and agent as the failed request.
         inItemForManager.copyParameters(inTServerRequest.getOriginalWorkItem(),
                                         TServerDN.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM);
             
         CtiWorkItem originalWorkItem = inTServerRequest.getOriginalWorkItem();
      
         // A fulfilled request has already done its job, so an error then triggers no rollback.
         // Types other than the three below also get none.
         if (!inTServerRequest.isFulfilled())
         {
            // failed agent login: unregister the DN
            if (originalWorkItem.getType().equals("epnyLoginAgent"))
            {
               // A failed agent login leaves the DN registered but with no agent, so it is
               // unregistered.
               CtiWorkItem deactivationItem =
                     inTServerDN.createWorkItem(null /*default recipient */,
                                                "epnyUnregisterParty",
                                                true);

               _log.info(
                     "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_PROCESS_TSERVERDNDEACTIVATIONITEM_DURING_EVENTERROR",
                     "BhvrProceedTServerDNEvent will process work item to deactivate DN in EventError " +
                     "(originalRequestItemType,deactivationItemType,deactivationItemDN,deactivationItemNumberOfLines,deactivationItemAgentID) " +
                     "({0},{1},{2},{3},{4})",
                     SuggestedCategory.CTI, originalWorkItem.getType(),
                     deactivationItem.getType(),
                     deactivationItem.getParameter("epnyParam_Party_Number"),
                     IntegerConstants.getInteger(4),
                     deactivationItem.getParameter("epnyParam_Agent_ID"));

               inTServerDataAccess.processWorkItem(deactivationItem);
            }
            // failed register party: deactivate and unlink the DN
            else if (originalWorkItem.getType().equals("epnyRegisterParty"))
            {
               // Marked inactive before unlinking, matching what convertEventUnregistered does on
               // a normal unregister.
               inTServerDN.setActivationState("inactive");
               
               CtiWorkItem unlinkDNItem =
                     inTServerDN.createWorkItem(null /*default recipient */,
                                                "epnyUnlinkParty",
                                                true);
               
               _log.info(
                     "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_PROCESS_UNLINKTSERVERDNITEM_DURING_EVENTERROR",
                     "BhvrProceedTServerDNEvent will process work item to unlink DN in EventError " +
                     "(unlinkItemType,unlinkItemDN,unlinkItemNumberOfLines,unlinkItemAgentID) " +
                     "({0},{1},{2},{3})",
                     SuggestedCategory.CTI, unlinkDNItem.getType(),
                     unlinkDNItem.getParameter("epnyParam_Party_Number"),
                     IntegerConstants.getInteger(4),
                     unlinkDNItem.getParameter("epnyParam_Agent_ID"));

               inTServerDataAccess.processWorkItem(unlinkDNItem);
            }
            // failed unregister party: unlink the DN, carrying over the follow-up work items
            else if (originalWorkItem.getType().equals("epnyUnregisterParty"))
            {
               // A failed unregister still unlinks the DN. Unlike the register case, the original
               // request's follow-ups move onto the unlink item, so they are not lost with the
               // failed request.
               CtiWorkItem unlinkDNItem =
                     inTServerDN.createWorkItem(null /*default recipient */,
                                                "epnyUnlinkParty",
                                                true);
               
               TServerProvider.moveFollowupWorkItems(originalWorkItem, unlinkDNItem, true);
               
               _log.info(
                     "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_PROCESS_UNLINKTSERVERDNITEM_DURING_EVENTERROR",
                     "BhvrProceedTServerDNEvent will process work item to unlink DN in EventError " +
                     "(unlinkItemType,unlinkItemDN,unlinkItemNumberOfLines,unlinkItemAgentID) " +
                     "({0},{1},{2},{3})",
                     SuggestedCategory.CTI, unlinkDNItem.getType(),
                     unlinkDNItem.getParameter("epnyParam_Party_Number"),
                     IntegerConstants.getInteger(4),
                     unlinkDNItem.getParameter("epnyParam_Agent_ID"));

               inTServerDataAccess.processWorkItem(unlinkDNItem);
            }
         }   // request not fulfilled
      }   // request not null
   }

   /**
    * Reads the integer "AgentStatus" extension and turns it into simulated agent events posted for
    * this DN. Without the extension nothing happens. Unknown status may re-query the DN, 0 posts a
    * marked logout, 1 posts a login per queue, and 2, 3 and 4 post one mode event using the first
    * queue. Statuses above 4 post nothing.
    */
   protected void convertDNStatusInfoEvent(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws TeleTKVListException, EpiException
   {
      Object agentStatusIndication =
            TServerProvider.getValueByKeyAndValueType(inTeleEvent.getExtensions(),
                                                      "AgentStatus",
                                                      TServerProvider.TSERVER_TELETKVTYPE_INTEGER);
      
      if (agentStatusIndication != null)
      {
         // The integer lookup result is cast to Long, and the comparisons below work on that long
         // value.
         Long agentStatus = (Long)agentStatusIndication;

         // agent status: UNKNOWN (< 0), OFFLINE (0), LOGGED ON (1),
         // READY (2), NOT READY (3), AFTER CALL WORK (4)
         
         String currentQueue = null;
         TeleEvent currentSimulatedTeleEvent = null;

         if (agentStatus < 0L)
         {
            // Retries only when the current reply answers a party query that carries a request
            // counter. A query started without the counter, such as the calls query from
            // convertEventRegistered, is never retried here.
            if (inTServerRequest != null &&
                  inTServerRequest.getOriginalWorkItem().
                        getType().equals("epnyQueryParty") &&
                  inTServerRequest.getOriginalWorkItem().containsParameter(
                        "tServerParam_Number_Of_QueryParty_Requests_Performed"))
            {
               Integer numberOfQueryPartyRequestsPerformed =
                     inTServerRequest.getOriginalWorkItem().
                           getIntegerParameter("tServerParam_Number_Of_QueryParty_Requests_Performed");
               
               // Example: a counter of 20 still retries and sends 21, while a counter of 21 stops
               // and logs instead. The counter grows by one per retry, so retries end once it
               // passes 20.
               if (numberOfQueryPartyRequestsPerformed.intValue() <= 20)
               {
                  _log.info(
                        "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_RETRY_QUERYPARTY",
                        "BhvrProceedTServerDNEvent found agent status UNKNOWN in EventAddressInfo, " +
                        "info type AddressInfoDNStatus. Will retry query " +
                        "(eventThisDN,numberOfQueryPartyRequestsPerformed) " +
                        "({0},{1})",
                        SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                        numberOfQueryPartyRequestsPerformed.toString());
                  
                  // The retry asks for DN status again and carries the incremented counter, so its
                  // own unknown reply continues the count.
                  CtiWorkItem followupItem = inTServerDN.createWorkItem(null /*default recipient*/,
                                                                        "epnyQueryParty",
                                                                        true);
                  followupItem.setParameter(
                        "epnyParam_InfoType_For_PartyInfoQuery",
                        TeleAddressInfoType.AddressInfoDNStatus.toString());
                  followupItem.setParameter("tServerParam_Number_Of_QueryParty_Requests_Performed",
                        IntegerConstants.getInteger(numberOfQueryPartyRequestsPerformed.intValue() + 1));
                  
                  inTServerDataAccess.processWorkItem(followupItem);
               }
               else
               {
                  _log.info(
                        "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_EXCEEDED_MAX_QUERYPARTY_RETRIES",
                        "BhvrProceedTServerDNEvent found agent status UNKNOWN in EventAddressInfo, " +
                        "info type AddressInfoDNStatus. Will cease querying " +
                        "(eventThisDN,numberOfQueryPartyRequestsPerformed) " +
                        "({0},{1})",
                        SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                        numberOfQueryPartyRequestsPerformed.toString());
               }
            }
         }
         else if (agentStatus.longValue() == 0L)
         {
            // simulate a logout with no queue; the user data marks it as coming
            // from the agent status discovery process
            TeleTKVList userData = new TeleTKVList();
            userData.addTail(new TeleTKVPair("DerivedFromAgentStatusDiscovery",
                                             "true"));

            // The simulated logout has no queue and carries the marker list as user data. In
            // convertEventAgentLogout the marker keeps the DN registered.
            TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent(
                  TeleEventType.EventAgentLogout, null, null, userData);
            // Posted as a new raw item for this DN and not converted inline, so it takes the same
            // route as an event received from the server.
            TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerDN, simulatedTeleEvent);
         }
         else   // logged on
         {
            // Collects every "queue-" prefixed string extension. The list may be empty, in which
            // case the events below are built with a null queue.
            ArrayList queues = TServerProvider.getValuesByKeyPrefixAndValueType(
                  inTeleEvent.getExtensions(), "queue-",
                  TServerProvider.TSERVER_TELETKVTYPE_STRING);
            
            // first post all the EventLogins to all queues
            if (agentStatus.longValue() == 1L)
            {
               // Status 1 posts one simulated login per queue, in list order. An empty list posts
               // no login at all.
               Iterator queuesIterator = queues.iterator();
               
               while (queuesIterator.hasNext())
               {
                  currentQueue = (String)queuesIterator.next();
               
                  TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent(
                        TeleEventType.EventAgentLogin, currentQueue, null, null);
                  TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerDN,
                                                  simulatedTeleEvent);
               }
               
               // only an EventRegistered goes on past the logins
               if (!inTeleEvent.getEventType().equals(TeleEventType.EventRegistered))
               {
                  return;
               }
            }
            
            // For status 2, 3 or 4 only one queue is used, the one at index 0 of the collected
            // list. For example, status 3 with two queues posts a single EventAgentNotReady for
            // the first queue and no logins.
            if (queues.size() > 0)
            {
               // just use the first queue we find
               currentQueue = (String)queues.get(0);
            }

            // Status 3 maps to not ready, 2 to ready, and 4 to after call work. Status 1 reaches
            // this point only for EventRegistered and matches none of these.
            if (agentStatus.longValue() == 3L)
            {
               // send an "EventAgentNotReady"
               TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent(
                     TeleEventType.EventAgentNotReady, currentQueue, null, null);
               TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerDN, simulatedTeleEvent);
            }
            else if (agentStatus.longValue() == 2L)
            {
            // send an "EventAgentReady"
               TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent(
                     TeleEventType.EventAgentReady, currentQueue, null, null);
               TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerDN, simulatedTeleEvent);
            }
            else if (agentStatus.longValue() == 4L)
            {
            // send an "EventAgentAfterCallWork"
               TeleEvent simulatedTeleEvent = inTServerDN.createSimulatedTeleEvent(
                     TeleEventType.EventAgentAfterCallWork, currentQueue, null, null);
               TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerDN, simulatedTeleEvent);
            }
         }
      }
   }
   
   /**
    * The call entries come as a map from a one-based Integer index to a three-element array:
    * connection ID string, call state and call ID. Both the call-to-connection map and the list of
    * previous connection IDs belong to the DN, so updates here persist for later events. Each
    * bound line gets one status query at the end.
    */
   protected void convertCallsQueryInfoEvent(CtiDataAccess inTServerDataAccess,
         CtiWorkItem inItemForManager, TeleEvent inTeleEvent,
         TServerDN inTServerDN, TServerRequest inTServerRequest)
         throws TeleAddressException, TeleCallException, EpiException
   {
      // for each call in the event (conn ID, call state, call ID), report changed conn IDs,
      // then match the call to a TServerLine or assign it to an available one, and query
      // the call status for each such line.

      HashMap callIDsAndConnIDs = inTServerDN.getCallIDsAndConnIDs();
      ArrayList previousCallConnIDs = inTServerDN.getPreviousCallConnIDs();

      HashMap calls = TServerProvider.getValuesByKeyPrefixesAndValueTypes(
            inTeleEvent.getExtensions(),
            "conn-", "state-", "call-",
            TServerProvider.TSERVER_TELETKVTYPE_STRING,
            TServerProvider.TSERVER_TELETKVTYPE_INTEGER,
            TServerProvider.TSERVER_TELETKVTYPE_INTEGER);
      
      // An empty map means the DN has no calls, which is only logged, and no queries are issued.
      if (calls.size() > 0)
      {
         ArrayList tServerLinesWithCalls = new ArrayList();
         
         Object[] currentCall; 
         String currentConnID;
         Long currentCallState;
         Long currentCallID;
         
         // NOTE: call entries use a one-based index
         for (int i=1; i<=calls.size(); i++)
         {
            // Reads indices 1 to calls.size() only. A missing index gives null and is skipped, and
            // an index above the map size is never read.
            currentCall = (Object[])calls.get(IntegerConstants.getInteger(i));
            
            if ((currentCall != null))
            {
               currentConnID = (String)currentCall[0];
               currentCallState = (Long)currentCall[1];

               currentCallID = (Long)currentCall[2];

               _log.debug(
                     "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_FOUND_CALL_DURING_EVENTADDRESSINFO_FOR_CALLSQUERY",
                     "BhvrProceedTServerDNEvent found a call in EventAddressInfo, " +
                     "info type AddressInfoCallsQuery " +
                     "(eventThisDN,currentConnID,currentCallState,currentCallID) " +
                     "({0},{1},{2},{3})",
                     SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                     currentConnID, currentCallState.toString(),
                     String.valueOf(currentCallID));

               // A null call ID skips the connection-change check. The entry is still bound to a
               // line below.
               if (currentCallID != null)
               {
                  // if we have a previously-associated connID
                  String oldConnID = (String)callIDsAndConnIDs.get(currentCallID.toString());

                  _log.debug(
                        "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_FOUND_OLDCONNID_DURING_EVENTADDRESSINFO_FOR_CALLSQUERY",
                        "BhvrProceedTServerDNEvent found an old connID for this call in EventAddressInfo, " +
                        "info type AddressInfoCallsQuery " +
                        "(eventThisDN,currentConnID,currentCallState,currentCallID,oldConnID) " +
                        "({0},{1},{2},{3},{4})",
                        SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                        currentConnID, currentCallState.toString(),
                        currentCallID.toString(), oldConnID);
                  
                  // Reports a change only when the call ID was known with a stored connection ID
                  // and the event gives a connection ID. Example: call 7 stored with "A" and now
                  // reported with "B" forwards a party-changed item with ID "B" and old ID "A",
                  // maps 7 to "B", and swaps "A" for "B" in the previous list.
                  if ((oldConnID != null) && (currentConnID != null))
                  {
                     // create a call party changed item
                     CtiWorkItem partyChangedItem =
                           inTServerDataAccess.createWorkItem("epnyCallPartyChanged");
                     // Takes the critical keys from the manager item, which convertTeleEvent
                     // filled before dispatch, so the change names the same party number and agent
                     // ID.
                     partyChangedItem.copyParameters(inItemForManager,
                           TServerDN.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM);
                     partyChangedItem.setParameter("epnyParam_Call_ID", currentConnID);
                     partyChangedItem.setParameter("epnyParam_Call_OldID", oldConnID);
                           
                     _log.debug(
                           "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_WILL_FORWARD_PARTYCHANGEDITEM_TO_MANAGER",
                           "TServerProvider will forward party changed work item to manager " +
                           "(itemPartyNumber,itemAgentID,itemCallID,itemOldCallID) " +
                           "({0},{1},{2},{3})",
                           SuggestedCategory.CTI,
                           partyChangedItem.getParameter("epnyParam_Party_Number"),
                           partyChangedItem.getParameter("epnyParam_Agent_ID"),
                           partyChangedItem.getParameter("epnyParam_Call_ID"),
                           partyChangedItem.getParameter("epnyParam_Call_OldID"));

                     // Forwarded directly, so the manager sees the connection change before the
                     // party info item that evaluate forwards later.
                     inTServerDataAccess.forwardWorkItem(partyChangedItem);
                     
                     // update callIDsAndConnIDs hashmap
                     callIDsAndConnIDs.put(currentCallID.toString(), currentConnID);
                     
                     // now update the prev calls list
                     if (previousCallConnIDs.contains(oldConnID))
                     {
                        // The previous list is updated only when it held the old ID. The new ID is
                        // appended at the end, not put in the old one's place.
                        previousCallConnIDs.remove(oldConnID);
                        previousCallConnIDs.add(currentConnID);
                     }
                  }
               }
               
               // try to match the connectionID to a TServerLine
               TeleConnectionID currentTeleConnectionID = new TeleConnectionID(currentConnID);
               // Looks up a call the DN already tracks under this connection ID. Only a result
               // that has a line counts as a match.
               TeleCallProxy tcProxy =
                     (TeleCallProxy)inTServerDN.getTeleCallByConnID(currentTeleConnectionID);
      
               // Without a bound line, the call goes to the first free line. If every line is
               // busy, the call stays unbound and gets no status query.
               if ((tcProxy == null) || (tcProxy.getTServerLine() == null))
               {
                  _log.debug(
                        "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_NOT_FIND_TELECALL_CONNID_DURING_EVENTADDRESSINFO_CALLSQUERY",
                        "BhvrProceedTServerDNEvent could not find a TServerLine object already assigned to this " +
                        "TeleConnectionID in EventAddressInfo, info type AddressInfoCallsQuery. " +
                        "Will search for available TServerLine " +
                        "(eventThisDN,currentConnID,currentCallState) " +
                        "({0},{1},{2})",
                        SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                        currentConnID, currentCallState.toString());
                  
                  TServerLine existingTServerLine;
                  // Scans lines in order from 1 and stops at the first free one, so a recovered
                  // call always takes the lowest free line number.
                  for (int j = 0; j < inTServerDN.getNumberOfLines(); j++)
                  {
                     existingTServerLine = inTServerDN.getTServerLine(j+1); 

                     // A line counts as free when its connection ID is null, empty as a string, or
                     // cleared. Anything else means another call holds it.
                     if (existingTServerLine.getConnectionID() == null ||
                           existingTServerLine.getConnectionID().connIDtoString().length() <= 0 ||
                           existingTServerLine.getConnectionID().isClear())
                     {
                        _log.debug(
                              "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_SET_CALLINFO_INTO_AVAILTSERVERLINE_DURING_EVENTADDINFO_CALLQUERY",
                              "BhvrProceedTServerDNEvent will set TeleCall info for unassigned call into available " +
                              "TServerLine in EventAddressInfo, info type AddressInfoCallsQuery " +
                              "(eventThisDN,unassignedConnID,unassignedCallState,lineNumberOfExistingTServerLine) " +
                              "({0},{1},{2},{3})",
                              SuggestedCategory.CTI, inTeleEvent.getThisDN(), currentConnID,
                              currentCallState.toString(),
                              Integer.toString(existingTServerLine.getLineNumber()));
                        
                        // Gives the free line both the call state and this connection ID, then
                        // queues it for a status query.
                        existingTServerLine.setTeleCallInfoForRecoveredCall(currentCallState,
                                                                            currentTeleConnectionID);
                        tServerLinesWithCalls.add(existingTServerLine);
                        break;
                     }
                     else
                     {
                        _log.debug(
                              "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_FOUND_UNAVAILABLETSERVERLINE_DURING_EVENTADDRESSINFO_CALLSQUERY",
                              "BhvrProceedTServerDNEvent found an existing TServerLine already assigned " +
                              "to a call in EventAddressInfo, info type AddressInfoCallsQuery. " +
                              "Cannot set TeleCall info " +
                              "(eventThisDN,alreadyAssignedConnID,lineNumberOfExistingTServerLine) " +
                              "({0},{1},{2})",
                              SuggestedCategory.CTI, inTeleEvent.getThisDN(),
                              existingTServerLine.getConnectionID().connIDtoString(),
                              Integer.toString(existingTServerLine.getLineNumber()));
                     }
                  }
               }
               else
               {
                  // The call is already bound, so only its state is refreshed below. Null is
                  // passed as the connection ID because the line was found by this very ID.
                  TServerLine tServerLineByConnID = tcProxy.getTServerLine();

                  _log.debug(
                        "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_TSERVERLINE_CONNID_DURING_EVENTADDINFO_CALLSQUERY_SET_CALLINFO",
                        "BhvrProceedTServerDNEvent found a TServerLine object already assigned to this " +
                        "TeleConnectionID in EventAddressInfo, info type AddressInfoCallsQuery. " +
                        "Will set TeleCall info " +
                        "(eventThisDN,currentConnID,currentCallState,lineNumberOfCurrentTServerLine) " +
                        "({0},{1},{2},{3})",
                        SuggestedCategory.CTI, inTeleEvent.getThisDN(), currentConnID,
                        currentCallState.toString(),
                        Integer.toString(tServerLineByConnID.getLineNumber()));
                  
                  tServerLineByConnID.setTeleCallInfoForRecoveredCall(currentCallState, null);
                  tServerLinesWithCalls.add(tServerLineByConnID);
               }
            }
         }
         
         // create a query call for each line with a call
         TServerLine tServerLineWithCall;
         CtiWorkItem followupItem;

         // Issues one call status query per line collected above, in the order the calls were
         // read.
         Iterator tServerLinesWithCallsIterator = tServerLinesWithCalls.iterator();
         
         while (tServerLinesWithCallsIterator.hasNext())
         {
            tServerLineWithCall = (TServerLine)tServerLinesWithCallsIterator.next();

            // Built by the line itself with default recipient and decision point, so the query is
            // aimed at that line's call.
            followupItem =
                  tServerLineWithCall.createWorkItem(null, // recipient provider is default
                                                     null, // decision point is default
                                                     "epnyQueryCall");
            followupItem.setParameter("epnyParam_InfoType_For_CallInfoQuery",
                  TeleCallInfoType.CallInfoStatusQuery.toString());
         
            // With a pending request, the follow-ups that belong to this line move onto its query
            // before it runs.
            if (inTServerRequest != null)
            {
               TServerProvider.moveFollowupWorkItemsForTServerLine(
                     inTServerDataAccess, inTServerRequest.getOriginalWorkItem(),
                     followupItem, tServerLineWithCall);
            }            
            
            inTServerDataAccess.processWorkItem(followupItem);
         }
      }
      else
      {
         // Reached when the event lists no calls, so no line state changes and no query is issued.
         _log.debug(
               "LOG_CTI_BHVRPROCEEDTSERVERDNEVENT_DID_NOT_FIND_ANY_ACTIVECALLS_DURING_EVENTADDRESSINFO_CALLSQUERY",
               "BhvrProceedTServerDNEvent did not find any active calls in EventAddressInfo, " +
               "info type AddressInfoCallsQuery " +
               "(eventThisDN) " +
               "({0})",
               SuggestedCategory.CTI, inTeleEvent.getThisDN());
      }
   }
}
