/*
 * Turns one raw TServer line event into a typed work item for the manager and forwards it.
 * evaluate takes the TServerLine and TeleEvent from the raw item and looks up the matching
 * TServerRequest. convertTeleEvent then fills the call parameters common to all events and
 * dispatches on the event type to a single convert method, which sets the item type and extra
 * parameters or marks its destination "discarded". Several convert methods also change state kept
 * on the line's TServerDN (call and conn IDs, remembered previous conn IDs) and the line's
 * recovered-call status. Some also push follow-up query items or simulated raw events back through
 * the data access. Whenever conversion finishes without throwing, the built item is forwarded,
 * including items marked for discard.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleCallInfoType;
import Genesys.JTele.TeleCallState;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleDNRole;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;

/**
 * Proceed TServerLine event.
 * 
 * Expected environment: Genesys TServer middleware
 */
public class BhvrProceedTServerLineEvent
    extends CtiRuleBehaviorCommonImpl
    implements CtiBehavior
{
  /**
   * Logger for this class used internally.
   */
  private static ILoggerCategory _log =
    LoggerFactory.getInstance(BhvrProceedTServerLineEvent.class);


  /**
   * Main method for evaluating this behavior.
   *
   * @param inItem  Work item which triggered this behavior (raw work item).
   * @param inTServerDataAccess  Data access object used to manipulate this work item.
   */
  public int evaluate
    (
      CtiWorkItem inItem,
      CtiDataAccess inTServerDataAccess
    )
  {
    // The result stays -2 when the raw item lacks the line or the event. It becomes 0 once the
    // converted item has been forwarded, and 2 when anything thrown along the way is caught below.
    int returnValue = -2;

    // Catching Throwable turns any failure into a logged error and a result of 2; no item is
    // forwarded then. This includes a ClassCastException from a wrongly typed parameter and a
    // NullPointerException from a missing event field.
    try
    {
      // The line is read first because every convert method and the request lookup depend on it.
      TServerLine aTServerLine = (TServerLine)
        inItem.getParameter("tServerParam_TeleObject");
      // A missing line only logs an error; the event parameter is not even read, and nothing is
      // forwarded.
      if (aTServerLine == null)
      {
        _log.error(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTSERVERLINE",
            "BhvrProceedTServerLineEvent could not proceed raw work item. " +
            "Found null reference for responsible TServerLine (rawItemType) ({0})",
            SuggestedCategory.CTI,
            inItem.getType());
      }
      else
      {
        // The event is read only once the line is known to exist.
        TeleEvent aTeleEvent = (TeleEvent)
          inItem.getParameter("tServerParam_TeleEvent");
        // A missing event is handled like a missing line: an error is logged and -2 is returned.
        if (aTeleEvent == null)
        {
          _log.error(
              "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTELEEVENT",
              "BhvrProceedTServerLineEvent could not proceed raw work item. " +
              "Found null reference for TeleEvent (rawItemType) ({0})",
              SuggestedCategory.CTI,
              inItem.getType());
        }
        else
        {
          // The event is logged before any conversion so the raw input is on record even if
          // conversion throws.
          TServerProvider.logTeleEvent(aTeleEvent);

          // The request lookup may yield null, for example for events not caused by a request from
          // this side. Every later use of it in this class checks for null first.
          TServerRequest aTServerRequest = TServerProvider.getTServerRequest(
              inTServerDataAccess, aTeleEvent, aTServerLine, true);

          // This snapshot of the line is taken before conversion, because the convert methods
          // change the line's call info and its DN state.
          aTServerLine.logGetMethods("before converting " +
            aTeleEvent.getEventType().toString());

          _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_WILL_CONVERT_RAWITEM",
            "BhvrProceedTServerLineEvent will convert raw work item (rawItemType) ({0})",
            SuggestedCategory.CTI,
            inItem.getType());

          // The outgoing item starts empty. If the event type matches none of the dispatch
          // branches, it keeps only the common parameters and whatever type createWorkItem gave
          // it.
          CtiWorkItem itemForManager = inTServerDataAccess.createWorkItem(null);
          // TeleAddressException or EpiException thrown during conversion goes straight to the
          // catch, so a half-filled item is never forwarded.
          convertTeleEvent(inTServerDataAccess, itemForManager, aTeleEvent, aTServerLine,
              aTServerRequest);

          // The logged values are read back from the converted item, so they show the final type
          // and IDs, e.g. the previous conn ID as call ID after a transfer.
          _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_WILL_FORWARD_ITEM",
            "BhvrProceedTServerLineEvent will forward work item " +
            "(itemType,itemDestination,itemDN,itemCallID,itemSecondaryCallID) " +
            "({0},{1},{2},{3},{4})",
            SuggestedCategory.CTI,
            itemForManager.getType(),
            itemForManager.getDestination(),
            itemForManager.getParameter("epnyParam_Party_Number"),
            itemForManager.getParameter("epnyParam_Call_ID"),
            itemForManager.getParameter("epnyParam_Call_SecondaryID"));

          // Forwarding happens even when a convert method set the destination's location type to
          // "discarded"; the discard mark travels with the item.
          inTServerDataAccess.forwardWorkItem(itemForManager);
          returnValue = 0;
        }
      }
    }
    catch (Throwable e)
    {
      // The Throwable is wrapped in an EpiException so the logger receives one error carrying both
      // a message key and the cause.
      _log.error(new EpiException
        (
         "EXP_CTI_BHVRPROCEEDTSERVERLINEEVENT_EXCEPTION_DURING_EVALUATE",
          "Exception while BhvrProceedTServerLineEvent was evaluating", e));
      returnValue = 2;
    }
    return returnValue;
  }

  /**
   * Convert a TeleEvent.
   */
  protected void convertTeleEvent
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine,
      TServerRequest inTServerRequest
    )
    throws TeleAddressException, EpiException
  {
    // These four parameters are set for every event type before dispatch. The agent user ID and
    // line number come from line state, and the party number and call ID from the event.
    inItemForManager.setParameter("epnyParam_Agent_User_ID",
        inTServerLine.getTServerDN().getAgentUserID());
    inItemForManager.setParameter("epnyParam_Party_SelectedLine",
        Integer.toString(inTServerLine.getLineNumber()));
    inItemForManager.setParameter("epnyParam_Party_Number",
        inTeleEvent.getThisDN());
    // The call ID starts as the event's own conn ID. The dialing, released, destination-busy and
    // party-changed converters may replace it with the previous conn ID or add a secondary ID.
    inItemForManager.setParameter("epnyParam_Call_ID",
        inTeleEvent.getConnID().connIDtoString());
    // The IfNotNull setters leave the key unset when agent ID, queue, ANI or DNIS is null, so
    // receivers can test whether the key is present.
    inItemForManager.setParameterIfNotNull("epnyParam_Agent_ID",
        inTServerLine.getTServerDN().getAgentID(inTeleEvent));
    inItemForManager.setParameterIfNotNull("epnyParam_Agent_Group",
        inTServerLine.getTServerDN().getQueue(inTeleEvent));
    inItemForManager.setParameterIfNotNull("epnyParam_Call_ANI",
        inTeleEvent.getANI());
    inItemForManager.setParameterIfNotNull("epnyParam_Call_DNIS",
        inTeleEvent.getDNIS());

    // Only the first matching branch runs. Event types not listed here get no type change and no
    // line-state update from this method.
    if (inTeleEvent.getEventType().equals(TeleEventType.EventDialing))
    {
      convertEventDialing(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine,
          inTServerRequest);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventRinging))
    {
      convertEventRinging(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventEstablished))
    {
      convertEventEstablished(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventHeld))
    {
      convertEventHeld(inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventRetrieved))
    {
      convertEventRetrieved(inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventReleased))
    {
      convertEventReleased(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventAbandoned))
    {
      convertEventAbandoned(inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventDestinationBusy))
    {
      convertEventDestinationBusy(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventPartyChanged))
    {
      convertEventPartyChanged(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventPartyAdded))
    {
      convertEventPartyAdded(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventPartyDeleted))
    {
      convertEventPartyDeleted(inItemForManager, inTeleEvent);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventPartyInfo))
    {
      convertEventPartyInfo(inTServerDataAccess, inItemForManager, inTeleEvent, inTServerLine,
          inTServerRequest);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventAttachedDataChanged))
    {
      convertEventAttachedDataChanged(inTServerDataAccess, inItemForManager, inTeleEvent,
          inTServerLine);
    }
    else if (inTeleEvent.getEventType().equals(TeleEventType.EventError))
    {
      convertEventError(inItemForManager, inTeleEvent, inTServerRequest, inTServerLine);
    }
    // This step runs after dispatch, so a follow-up item that convertEventDialing attached to the
    // original work item is already there when postFollowupWorkItems runs. The request ID is also
    // copied back so the forwarded item can be matched to the request that caused it.
    if (inTServerRequest != null)
    {
      inItemForManager.setParameter("epnyParam_Request_ID",
          inTServerRequest.getOriginalWorkItem().getParameter("epnyParam_Request_ID"));
      TServerProvider.postFollowupWorkItems(inTServerRequest, inTServerDataAccess, inTeleEvent);
    }
  }

  /**
   * Convert a Dialing event.
   */
  protected void convertEventDialing
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine,
      TServerRequest inTServerRequest
    )
    throws TeleAddressException, EpiException
  {
    // A dialing event counts only with a non-empty otherDN. Null or "" sends the item down the
    // discard branch below.
    if ((inTeleEvent.getOtherDN() != null) && (inTeleEvent.getOtherDN().length() > 0))
    {
      // This is the plain dialing type; the consultation case below overwrites it.
      inItemForManager.setType("epnyCallDialing");
      inItemForManager.setParameter("epnyParam_Call_DialedNumber",
          inTeleEvent.getOtherDN());
      inItemForManager.setParameter("epnyParam_CallingNumber",
          inTeleEvent.getThisDN());
      // Application data is built from the event's user data and is set only when getData returns
      // non-null.
      inItemForManager.setParameterIfNotNull("epnyParam_ApplicationData",
          (HashMap)TServerProvider.getData(inTServerDataAccess, inTeleEvent.getUserData(), 0));

      // A previous conn ID marks this dial as a consultation started from an existing call. That
      // ID is remembered on the DN so that a later transferred EventReleased can be matched
      // through containsPreviousCallConnID.
      if (inTeleEvent.getPreviousConnID() != null)
      {
        inTServerLine.getTServerDN().setPreviousCallConnID(inTeleEvent.getPreviousConnID());

        inItemForManager.setType("epnyCallConsultationInitiated");
        // For a consultation, the call ID names the original call and the secondary ID names the
        // new consult call, e.g. previous A and current B give Call_ID A, SecondaryID B.
        inItemForManager.setParameter("epnyParam_Call_ID",
            inTeleEvent.getPreviousConnID().connIDtoString());
        inItemForManager.setParameter("epnyParam_Call_SecondaryID",
            inTeleEvent.getConnID().connIDtoString());

        // Only a request whose original item is a single step conference triggers this. In that
        // case a complete-conference item is queued for the original call, carrying the consult
        // call's ID.
        if ((inTServerRequest != null) &&
            (inTServerRequest.getOriginalWorkItem().getType().equals("epnySingleStepConference")))
        {
          _log.debug(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_PREVIOUSCONNID_IN_EVENTDIALING_ORIGWI_SINGLESTEPCONFERENCE",
            "BhvrProceedTServerLineEvent found previous connID in EventDialing " +
            "and original work item was single step conference " +
            "(eventThisDN,eventConnID,eventOtherDN,eventPreviousConnID) ({0},{1},{2},{3})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString(),
            inTeleEvent.getOtherDN(),
            inTeleEvent.getPreviousConnID().connIDtoString());

          CtiWorkItem followupItem = inTServerLine.createWorkItem(null, inTeleEvent.getPreviousConnID(),
            "epnyCompleteConference");
          followupItem.setParameter("epnyParam_Call_SecondaryID",
              inTeleEvent.getConnID().connIDtoString());
          // The follow-up is attached to the original work item, not processed here.
          // convertTeleEvent posts it afterwards through postFollowupWorkItems.
          TServerProvider.setParameterFollowupWorkItems(inTServerRequest.getOriginalWorkItem(),
              followupItem);
        }
      }
      else
      {
        _log.debug(
           "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_DID_NOT_FIND_PREVIOUSCONNID_IN_EVENTDIALING",
          "BhvrProceedTServerLineEvent found null for previous connID in EventDialing " +
          "(eventThisDN,eventConnID,eventOtherDN) ({0},{1},{2})",
          SuggestedCategory.CTI,
          inTeleEvent.getThisDN(),
          inTeleEvent.getConnID().connIDtoString(),
          inTeleEvent.getOtherDN());
      }
    }
    else
    {
      _log.debug(
         "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_DID_NOT_FIND_OTHERDN_IN_EVENTDIALING_WILL_DISCARD_ITEM",
        "BhvrProceedTServerLineEvent did not find a valid otherDN in EventDialing. " +
        "Will mark work item for discard " +
        "(eventThisDN,eventConnID,eventOtherDN) ({0},{1},{2})",
        SuggestedCategory.CTI,
        inTeleEvent.getThisDN(),
        inTeleEvent.getConnID().connIDtoString(),
        inTeleEvent.getOtherDN());
      // The item is marked for discard, but the DN and line updates below still run.
      inItemForManager.getDestination().setLocationType("discarded");
    }
    // Call ID and conn ID are recorded on the DN whichever branch above was taken.
    // convertEventReleased later removes them by call ID.
    inTServerLine.getTServerDN().setCallIDAndConnID(
        String.valueOf(inTeleEvent.getCallID()),
        inTeleEvent.getConnID().connIDtoString());

    // Line call info is set to DIALING only if the line is in a recovered call; the same call is
    // used with other statuses by the other converters.
    inTServerLine.setTeleCallInfoIfInRecoveredCall(inTeleEvent.getConnID(), TeleCallStatus.DIALING);
  }

  /**
   * Convert a Ringing event.
   */
  protected void convertEventRinging
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
  {
    // Ringing always gets this type; the calling number is the event's otherDN and is set only
    // when present.
    inItemForManager.setType("epnyCallRinging");
    inItemForManager.setParameterIfNotNull("epnyParam_CallingNumber",
        inTeleEvent.getOtherDN());
    inItemForManager.setParameterIfNotNull("epnyParam_ApplicationData",
        (HashMap)TServerProvider.getData(inTServerDataAccess, inTeleEvent.getUserData(), 0));

    // Collected digits and user data are handed to the line, which decides whether to set a CED
    // parameter on the item.
    inTServerLine.setParameterCEDIfNotNull(inItemForManager, inTeleEvent.getCollectedDigits(),
        inTeleEvent.getUserData());

    // As with dialing, the call/conn ID pair is recorded on the DN so the later release can remove
    // it by call ID.
    inTServerLine.getTServerDN().setCallIDAndConnID(
        String.valueOf(inTeleEvent.getCallID()),
        inTeleEvent.getConnID().connIDtoString());

    inTServerLine.setTeleCallInfoIfInRecoveredCall(inTeleEvent.getConnID(), TeleCallStatus.RINGING);
  }

  /**
   * Convert an Established event.
   */
  protected void convertEventEstablished
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
    throws EpiException
  {
    // Established sets its type and optional application data, then updates line status before
    // posting the agent item.
    inItemForManager.setType("epnyCallEstablished");
    inItemForManager.setParameterIfNotNull("epnyParam_ApplicationData",
        (HashMap)TServerProvider.getData(inTServerDataAccess, inTeleEvent.getUserData(), 0));

    inTServerLine.setTeleCallInfoIfInRecoveredCall(inTeleEvent.getConnID(), TeleCallStatus.ESTABLISHED);

    // Finally, post agent on call item to manager since call is now established

    _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_WILL_POST_AGENTONCALLITEM_IN_EVENTESTABLISHED",
      "BhvrProceedTServerLineEvent will post agent on call work item to manager " +
      "in EventEstablished (eventThisDN,eventConnID) ({0},{1})",
      SuggestedCategory.CTI,
      inTeleEvent.getThisDN(),
      inTeleEvent.getConnID().connIDtoString());

    // An agent-on-call item for this line's DN is posted in addition to the call-established item
    // forwarded by evaluate.
    TServerProvider.postAgentOnCallWorkItem(inTServerDataAccess, inTServerLine.getTServerDN());
  }

  /**
   * Convert an Held event.
   */
  protected void convertEventHeld
    (
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
  {
    // Held only sets the type and, for a recovered call, the HELD status.
    inItemForManager.setType("epnyCallHeld");

    inTServerLine.setTeleCallInfoIfInRecoveredCall(inTeleEvent.getConnID(), TeleCallStatus.HELD);
  }

  /**
   * Convert a Retrieved event.
   */
  protected void convertEventRetrieved
    (
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
  {
    inItemForManager.setType("epnyCallRetrieved");

    // Retrieving a held call returns the recovered-call status to ESTABLISHED; there is no
    // separate retrieved status.
    inTServerLine.setTeleCallInfoIfInRecoveredCall(inTeleEvent.getConnID(),
        TeleCallStatus.ESTABLISHED);
  }

  /**
   * Convert a Release event.
   */
  protected void convertEventReleased
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
    throws EpiException
  {
    // Released events map to a disconnect unless a transfer or conference is detected below
    inItemForManager.setType("epnyCallDisconnected");

    // This flag decides whether this event's own conn ID is removed from the DN's previous conn
    // IDs at the end. Only the two transferred discard branches clear it.
    boolean removeThisConnIDFromPreviousCallConnIDs = true;

    // With no call state the item stays a plain disconnect, and only the cleanup after this block
    // runs.
    if (inTeleEvent.getCallState() != null)
    {
      if (inTeleEvent.getCallState().equals(TeleCallState.CallStateTransferred))
      {
        // In a transfer, a release without a previous conn ID belongs to the original call. The
        // item is discarded and the transfer is reported on the consult call's release instead.
        if (inTeleEvent.getPreviousConnID() == null)
        {
          removeThisConnIDFromPreviousCallConnIDs = false;
          _log.debug(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NOT_FIND_PREVCONNID_IN_EVENTRELEASED_DISCARD_AND_WAIT_OTHER",
            "BhvrProceedTServerLineEvent found null for previous connID, indicating this is EventReleased for " +
            "the original call. Will mark work item for discard, since a subsequent " +
            "EventReleased for the consult call is expected (eventThisDN,eventConnID) ({0},{1})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString());
          inItemForManager.getDestination().setLocationType("discarded");
        }
        else if (!inTServerLine.getTServerDN().containsPreviousCallConnID(inTeleEvent.getPreviousConnID()))
        {
          removeThisConnIDFromPreviousCallConnIDs = false;
          _log.debug(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_FOUND_PREVCONNID_EVREL_NOT_IN_TSERVERDN_DISCARDANDWAIT_OTHER",
            "BhvrProceedTServerLineEvent found previous connID, but its not " +
            "contained in TServerDN, indicating this is EventReleased for " +
            "the original call. Will mark work item for discard, since a subsequent " +
            "EventReleased for the consult call is expected (eventThisDN,eventConnID) ({0},{1})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString());
          inItemForManager.getDestination().setLocationType("discarded");
        }
        else
        {
          // A recorded previous conn ID completes the transfer. With previous A recorded at
          // dialing and this event on consult B, the item is epnyCallTransferred with Call_ID A
          // and SecondaryID B, and A is then dropped from the DN.
          inItemForManager.setType("epnyCallTransferred");
          inItemForManager.setParameter("epnyParam_Call_ID", inTeleEvent.getPreviousConnID().connIDtoString());
          inItemForManager.setParameter("epnyParam_Call_SecondaryID", inTeleEvent.getConnID().connIDtoString());

          inTServerLine.getTServerDN().removePreviousCallConnID(inTeleEvent.getPreviousConnID());
        }
      }
      else if (inTeleEvent.getCallState().equals(TeleCallState.CallStateConferenced))
      {
        // A conference release without a previous conn ID is discarded like in the transfer case.
        // Here the flag stays true, so this conn ID is still removed below.
        if (inTeleEvent.getPreviousConnID() == null)
        {
          _log.debug(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NOT_FIND_PREVIOUSCONNID_EVENTRELEASED_DISCARDANDWAIT_OTHER",
            "BhvrProceedTServerLineEvent found null for previous connID, indicating this is EventReleased for " +
            "the original call. Will mark work item for discard, since a subsequent " +
            "EventReleased for the consult call is expected (eventThisDN,eventConnID) ({0},{1})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString());
          inItemForManager.getDestination().setLocationType("discarded");
        }
        else
        {
          inItemForManager.setParameter("epnyParam_Call_ID", inTeleEvent.getPreviousConnID().connIDtoString());
          inItemForManager.setParameter("epnyParam_Call_SecondaryID", inTeleEvent.getConnID().connIDtoString());

          inItemForManager.setType("epnyCallConferenced");
          // OldID is the conn ID of the released consult call, the same value as SecondaryID.
          inItemForManager.setParameter("epnyParam_Call_OldID",
            inTeleEvent.getConnID().connIDtoString());

          // A parties query on the surviving call (the previous conn ID) is processed right away
          // so the conference membership can be refreshed.
          CtiWorkItem followupItem = inTServerLine.createWorkItem(null, inTeleEvent.getPreviousConnID(),
            "epnyQueryCall");
          followupItem.setParameter("epnyParam_InfoType_For_CallInfoQuery",
                                    TeleCallInfoType.CallInfoPartiesQuery.toString());
          inTServerDataAccess.processWorkItem(followupItem);
        }
      }
    }

    // The call/conn pair stored at dialing or ringing is removed by call ID in every branch,
    // including discarded ones.
    inTServerLine.getTServerDN().removeCallIDAndConnID(String.valueOf(inTeleEvent.getCallID()));
    if (removeThisConnIDFromPreviousCallConnIDs)
    {
      inTServerLine.getTServerDN().removePreviousCallConnID(inTeleEvent.getConnID());
    }

    // Passing null with UNKNOWN clears the recovered-call info after any release.
    inTServerLine.setTeleCallInfoIfInRecoveredCall(null, TeleCallStatus.UNKNOWN);

    // When no other line on the DN is still established, a DN status query is issued so the agent
    // state can be brought up to date. The counter starts at 1 on the new query item.
    if (!inTServerLine.areAnyOtherLinesEstablished())
    {
      // get up-to-date agent status
      CtiWorkItem followupItem = inTServerLine.getTServerDN().createWorkItem(null,
          "epnyQueryParty", true);
      followupItem.setParameter("epnyParam_InfoType_For_PartyInfoQuery",
          TeleAddressInfoType.AddressInfoDNStatus.toString());
      followupItem.setParameter("tServerParam_Number_Of_QueryParty_Requests_Performed",
          IntegerConstants.getInteger(1));
      inTServerDataAccess.processWorkItem(followupItem);
    }
  }

  /**
   * Convert an Abandoned event.
   */
  protected void convertEventAbandoned
    (
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
  {
    // An abandoned call maps to the same disconnected type as a plain release, but skips the
    // transfer and conference handling.
    inItemForManager.setType("epnyCallDisconnected");

    // Only this conn ID is removed from the DN's previous conn IDs; call IDs and other lines are
    // not touched here.
    inTServerLine.getTServerDN().removePreviousCallConnID(inTeleEvent.getConnID());

    inTServerLine.setTeleCallInfoIfInRecoveredCall(null, TeleCallStatus.UNKNOWN);
  }

  /**
   * Convert a DestinationBusy event.
   */
  protected void convertEventDestinationBusy
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
    throws EpiException
  {
    // The dialed number is set without a null check, unlike the IfNotNull setters used elsewhere.
    inItemForManager.setType("epnyCallDestinationBusy");
    inItemForManager.setParameter("epnyParam_Call_DialedNumber",
        inTeleEvent.getOtherDN());
    // For a busy consult call, the call ID is switched to the original call and the secondary ID
    // names the failed consult, as in a consultation dial.
    if (inTeleEvent.getPreviousConnID() != null)
    {
      inItemForManager.setParameter("epnyParam_Call_ID",
          inTeleEvent.getPreviousConnID().connIDtoString());
      inItemForManager.setParameter("epnyParam_Call_SecondaryID",
          inTeleEvent.getConnID().connIDtoString());
    }

    // The busy conn ID is removed from the DN's previous conn IDs, so a later release cannot be
    // matched against it.
    inTServerLine.getTServerDN().removePreviousCallConnID(inTeleEvent.getConnID());

    // DESTINATIONBUSY is recorded as the recovered-call status.
    inTServerLine.setTeleCallInfoIfInRecoveredCall(null, TeleCallStatus.DESTINATIONBUSY);
  }

  /**
   * Convert an PartyChanged event.
   */
  protected void convertEventPartyChanged
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
    throws EpiException
  {
    // Only maps to a conferenced or a party changed work item
    if ( (inTeleEvent.getPreviousConnID() != null) && (inTeleEvent.getCallState() != null) )
    {
      // Both a previous conn ID and a call state are required. Without them, or with a call state
      // other than transferred or conferenced, no type is set and the item keeps only the common
      // parameters.
      if (inTeleEvent.getCallState().equals(TeleCallState.CallStateTransferred))
      {
        // A transferred call where this DN is a conference member is reported as conferenced
        // rather than as a party change.
        if ( (inTeleEvent.getThisDNRole() != null) &&
             (inTeleEvent.getThisDNRole().equals(TeleDNRole.RoleConferenceMember)) )
        {
          inItemForManager.setType("epnyCallConferenced");
          // Secondary and old ID both take the previous conn ID, while Call_ID keeps the event's
          // current conn ID.
          inItemForManager.setParameter("epnyParam_Call_SecondaryID", inTeleEvent.getPreviousConnID().connIDtoString());
          inItemForManager.setParameter("epnyParam_Call_OldID", inTeleEvent.getPreviousConnID().connIDtoString());

          // The parties query is built with a null conn ID, unlike the released case, which passes
          // the previous conn ID.
          CtiWorkItem followupItem = inTServerLine.createWorkItem(null, null,
            "epnyQueryCall");
          followupItem.setParameter("epnyParam_InfoType_For_CallInfoQuery",
                                    TeleCallInfoType.CallInfoPartiesQuery.toString());
          inTServerDataAccess.processWorkItem(followupItem);
        }
        else
        {
          // Otherwise the transfer is reported as a party change with the new other party as the
          // dialed number.
          inItemForManager.setType("epnyCallPartyChanged");
          inItemForManager.setParameter("epnyParam_Call_DialedNumber", inTeleEvent.getOtherDN());
          inItemForManager.setParameter("epnyParam_Call_OldID", inTeleEvent.getPreviousConnID().connIDtoString());
        }
      }
      else if (inTeleEvent.getCallState().equals(TeleCallState.CallStateConferenced))
      {
        // The conferenced case is built the same way as the conference-member branch above,
        // parties query included.
        inItemForManager.setType("epnyCallConferenced");
        inItemForManager.setParameter("epnyParam_Call_SecondaryID", inTeleEvent.getPreviousConnID().connIDtoString());
        inItemForManager.setParameter("epnyParam_Call_OldID", inTeleEvent.getPreviousConnID().connIDtoString());

        CtiWorkItem followupItem = inTServerLine.createWorkItem(null, null,
          "epnyQueryCall");
        followupItem.setParameter("epnyParam_InfoType_For_CallInfoQuery",
                                  TeleCallInfoType.CallInfoPartiesQuery.toString());
        inTServerDataAccess.processWorkItem(followupItem);
      }
    }
  }

  /**
   * Convert an PartyAdded event.
   */
  protected void convertEventPartyAdded
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
    throws EpiException
  {
    // Filter out the event if the added party is this DN itself
    if ( (inTeleEvent.getThirdPartyDN() != null) &&
         (inTeleEvent.getThisDN().equals(inTeleEvent.getThirdPartyDN())) )
    {
      // An added party equal to this DN itself is logged and discarded. The role is only logged
      // next to the expected role; it does not decide the outcome.
      _log.debug(
        "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_THISDN_EQUALS_THIRDPARTYDN_IN_EVENTPARTYADDED_DISCARD_ITEM",
        "BhvrProceedTServerLineEvent found this DN equals third party DN in EventPartyAdded. " +
        "Will mark work item for discard " +
        "(eventThisDN,eventThirdPartyDN,eventThirdPartyDNRole,thirdPartyDNRoleExpectedForDiscard) " +
        "({0},{1},{2},{3})",
        SuggestedCategory.CTI,
        inTeleEvent.getThisDN(),
        inTeleEvent.getThirdPartyDN(),
        inTeleEvent.getThirdPartyDNRole().toString(),
        TeleDNRole.RoleAddedBy.toString());
      inItemForManager.getDestination().setLocationType("discarded");
    }
    else
    {
      // Any other added party is reported as conferenced, with this event's conn ID as the old ID,
      // and a parties query follows.
      inItemForManager.setType("epnyCallConferenced");
      inItemForManager.setParameter("epnyParam_Call_OldID", inTeleEvent.getConnID().connIDtoString());

      CtiWorkItem followupItem = inTServerLine.createWorkItem(null, null,
        "epnyQueryCall");
      followupItem.setParameter("epnyParam_InfoType_For_CallInfoQuery",
                                TeleCallInfoType.CallInfoPartiesQuery.toString());
      inTServerDataAccess.processWorkItem(followupItem);
    }
  }

  /**
   * Convert an PartyDeleted event.
   */
  protected void convertEventPartyDeleted
    (
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent
    )
  {
    // Party removal from a conference carries only the removed number from otherDN; there is no
    // line or DN state change.
    inItemForManager.setType("epnyCallConferencePartyRemoved");
    inItemForManager.setParameter(
      "epnyParam_Call_ConferencePartyNumberRemoved", inTeleEvent.getOtherDN());
  }

  /**
   * Convert a PartyInfo event.
   */
  protected void convertEventPartyInfo
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine,
      TServerRequest inTServerRequest
    )
    throws EpiException
  {
    // The info type of the original call info query decides how the event is handled
    if (inTServerRequest == null)
    {
      // Without a request, the info type that was asked for is unknown, so the item is discarded.
      _log.warn("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NOT_CONVERT_EVENTPARTYINFO_NO_ORIGINALREQUESTITEM_DISCARD_ITEM",
        "BhvrProceedTServerLineEvent could not convert EventPartyInfo since " +
        "there was no original request item. Will mark work item for discard (eventThisDN,eventConnID) ({0},{1})",
        SuggestedCategory.CTI,
        inTeleEvent.getThisDN(),
        inTeleEvent.getConnID().connIDtoString());
      inItemForManager.getDestination().setLocationType("discarded");
    }
    else if (TeleCallInfoType.CallInfoPartiesQuery.toString().equals(
             inTServerRequest.getOriginalWorkItem().getStringParameter(
               "epnyParam_InfoType_For_CallInfoQuery")))
    {
      // The line reads party details from the event extensions into the item. Whether the party
      // count was found decides between the conference info type and discard.
      inTServerLine.setParametersPartyInfo(inItemForManager, inTeleEvent.getExtensions());
      if (inItemForManager.containsParameter("epnyParam_Call_NumberOfParties"))
      {
        inItemForManager.setType("epnyConferenceInfo");
      }
      else
      {
        _log.warn("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NOT_GET_ANY_PARTIESINFO_IN_EVENTPARTYINFO_DISCARD_ITEM",
          "BhvrProceedTServerLineEvent could not obtain useful party info such as number of parties in EventPartyInfo. " +
          "Will mark work item for discard (eventThisDN,eventConnID) ({0},{1})",
          SuggestedCategory.CTI,
          inTeleEvent.getThisDN(),
          inTeleEvent.getConnID().connIDtoString());
        inItemForManager.getDestination().setLocationType("discarded");
      }
    }
    else
    {
      // Any info type other than the parties query, including an absent one, is handled as a
      // status query; only a value other than the status type is logged.
      if (!TeleCallInfoType.CallInfoStatusQuery.toString().equals(
           inTServerRequest.getOriginalWorkItem().getStringParameter(
             "epnyParam_InfoType_For_CallInfoQuery")))
      {
        _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_FOUND_NO_INFOTYPE_WILL_ASSUME_STATUSINFO_IN_EVENTPARTYINFO",
          "BhvrProceedTServerLineEvent did not find an info type specified in the original " +
          "request item, will proceed as if status info was requested in EventPartyInfo (eventThisDN,eventConnID) ({0},{1})",
          SuggestedCategory.CTI,
          inTeleEvent.getThisDN(),
          inTeleEvent.getConnID().connIDtoString());
      }
      // The line's current call status picks which simulated events are posted. The events go back
      // in as raw work items, so they are converted later by this same class.
      if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD))
      {
        // first simulate being established
        TeleEvent simulatedTeleEventEstablished = inTServerLine.createSimulatedTeleEvent(
            TeleEventType.EventEstablished, inTServerLine.getTServerDN().getQueue(),
            inTServerLine.getConnectionID(), null);
        // For a held call, Established is posted before Held so that the later conversions see the
        // call established first and then held.
        TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerLine,
            simulatedTeleEventEstablished);

        // then simulate being held
        TeleEvent simulatedTeleEventHeld = inTServerLine.createSimulatedTeleEvent(
            TeleEventType.EventHeld, inTServerLine.getTServerDN().getQueue(),
            inTServerLine.getConnectionID(), null);
        TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerLine, simulatedTeleEventHeld);
      }
      else if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED))
      {
        // simulate being established
        TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(TeleEventType.EventEstablished,
            inTServerLine.getTServerDN().getQueue(), inTServerLine.getConnectionID(), null);
        TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerLine, simulatedTeleEvent);
      }
      else if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.RINGING))
      {
        // simulate being ringing
        TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(TeleEventType.EventRinging,
            inTServerLine.getTServerDN().getQueue(), inTServerLine.getConnectionID(), null);
        TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerLine, simulatedTeleEvent);
      }
      else if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.DIALING))
      {
        // simulate dialing to the number fetched during party info
        TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(TeleEventType.EventDialing,
            inTServerLine.getTServerDN().getQueue(), inTServerLine.getConnectionID(), null);
        // The dialed number comes from the party info extensions; if none is found, otherDN stays
        // null and nothing is posted.
        inTServerLine.setSimulatedOtherDN(simulatedTeleEvent, inTeleEvent.getExtensions(),
            inTeleEvent.getThisDN());
        // Posting without an otherDN would only be discarded by convertEventDialing, which
        // requires a non-empty otherDN.
        if (simulatedTeleEvent.getOtherDN() != null)
        {
          _log.debug(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_FOUND_AND_SET_DIALEDNUMBER_WILL_POST_SIMULATEDEVENTDIALING",
            "BhvrProceedTServerLineEvent found and set dialed number. Will post simulated EventDialing " +
            "(eventThisDN,eventConnID,simulatedEventDialedNumber) ({0},{1},{2})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString(),
            simulatedTeleEvent.getOtherDN());
          TServerProvider.postRawWorkItem(inTServerDataAccess, inTServerLine, simulatedTeleEvent);
        }
        else
        {
          _log.warn(
            "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_COULD_NOT_SET_DIALEDNUMBER_WILL_NOT_POST_SIMULATEDEVENTDIALING",
            "BhvrProceedTServerLineEvent could not set dialed number. Will not post simulated EventDialing " +
            "(eventThisDN,eventConnID) ({0},{1})",
            SuggestedCategory.CTI,
            inTeleEvent.getThisDN(),
            inTeleEvent.getConnID().connIDtoString());
        }
      }
      else
      {
        // Statuses other than held, established, ringing and dialing post nothing; only the status
        // is logged.
        _log.info(
          "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NO_SIMEVENT_POSTED_IN_EVENTPARTYINFO_CURCALLSTAT_NOT_SUPPORTED",
          "BhvrProceedTServerLineEvent will not post a simulated TeleEvent in EventPartyInfo. " +
          "Current TeleCallStatus not supported " +
          "(eventThisDN,eventConnID,currentTeleCallStatus) ({0},{1},{2})",
          SuggestedCategory.CTI,
          inTeleEvent.getThisDN(),
          inTeleEvent.getConnID().connIDtoString(),
          inTServerLine.getTeleCallStatus().toString());
      }

      _log.debug(
        "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_DISCARD_ITEM_SINCE_STATUSINFO_YIELDS_SIMEVENT_IN_EVENTPARTYINFO",
        "BhvrProceedTServerLineEvent will mark work item for discard, since status info yields " +
        "simulated TeleEvents in EventPartyInfo " +
        "(eventThisDN,eventConnID) ({0},{1})",
        SuggestedCategory.CTI,
        inTeleEvent.getThisDN(),
        inTeleEvent.getConnID().connIDtoString());
      // In the status branch the PartyInfo item itself is always discarded, whether or not a
      // simulated event was posted; the simulated events carry the information.
      inItemForManager.getDestination().setLocationType("discarded");
    }
  }

  /**
   * Convert an AttachedDataChanged event.
   */
  protected void convertEventAttachedDataChanged
    (
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerLine inTServerLine
    )
  {
    // Application data is built from the event's user data; its presence alone decides between the
    // information type and discard.
    inItemForManager.setParameterIfNotNull("epnyParam_ApplicationData",
        (HashMap)TServerProvider.getData(inTServerDataAccess, inTeleEvent.getUserData(), 0));
    // When getData returns null the key stays unset and the item is discarded.
    if (inItemForManager.containsParameter("epnyParam_ApplicationData"))
    {
      inItemForManager.setType("epnyCallInformation");
    }
    else
    {
      _log.warn("LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_NOT_GET_ANY_APPDATA_IN_EVENTATTACHEDDATACHANGED_DISCARD_ITEM",
        "BhvrProceedTServerLineEvent could not obtain useful app data from EventAttachedDataChanged. " +
        "Will mark work item for discard (eventThisDN,eventConnID) ({0},{1})",
        SuggestedCategory.CTI,
        inTeleEvent.getThisDN(),
        inTeleEvent.getConnID().connIDtoString());
      inItemForManager.getDestination().setLocationType("discarded");
    }
  }

  /**
   * Convert an Error event.
   */
  protected void convertEventError
    (
      CtiWorkItem inItemForManager,
      TeleEvent inTeleEvent,
      TServerRequest inTServerRequest,
      TServerLine inTServerLine
    )
  {
    // The raw code and message are logged before they are put into generic error parameters.
    _log.info(
        "LOG_CTI_BHVRPROCEEDTSERVERLINEEVENT_FOUND_ERRORDETAILS_IN_EVENTERROR",
        "BhvrProceedTServerLineEvent found error details in EventError " +
        "(eventErrorCode,eventErrorMessage) ({0},{1})",
        SuggestedCategory.CTI,
        Integer.toString(inTeleEvent.getErrorCode()),
        inTeleEvent.getErrorMessage());

    inItemForManager.setType("epnyCallError");

    // The two arguments fill the {0} and {1} placeholders of the description text below, e.g. code
    // 42 becomes "42".
    Object[] itemErrorDescriptionArguments = new Object[2];
    itemErrorDescriptionArguments[0] = Integer.toString(inTeleEvent.getErrorCode());
    itemErrorDescriptionArguments[1] = inTeleEvent.getErrorMessage();
    // The error code parameter holds a fixed message key, not the middleware code; the numeric
    // code goes into the description arguments only.
    inItemForManager.setParameter("epnyParam_Error_Code",
         "TXT_TSERVER_ERROREVENT_GENERIC_MESSAGE");
    inItemForManager.setParameter("epnyParam_Error_Description",
        "Genesys middleware error (code, description) ({0}, {1})");
    inItemForManager.setParameterIfNotNull("epnyParam_Error_Description_Arguments",
        itemErrorDescriptionArguments);

    // With a request, the line's critical parameter keys are copied from the original work item,
    // so the error can be tied to the request that failed.
    if (inTServerRequest != null)
    {
      inItemForManager.copyParameters(inTServerRequest.getOriginalWorkItem(),
                                      TServerLine.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM);
    }
    // ERROR is recorded with a null conn ID, the same form used for released and abandoned calls.
    inTServerLine.setTeleCallInfoIfInRecoveredCall(null, TeleCallStatus.ERROR);
  }
}
