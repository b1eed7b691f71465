/*
 * Carries out one telephony request work item on the line object that owns it. evaluate looks up
 * the agent's TServerDN by user ID in the data access, asks that DN for the TServerLine matching
 * the item, and hands both to proceedWorkItem, which routes on the item's type string to one
 * request method. Each request method checks the line's call status and then does one of four
 * things: bounces the item with a message key, posts a simulated event, processes a helper work
 * item first (hold, retrieve, hangup or a reversed swap), or calls makeReferencedTServerRequest.
 * That method calls the matching line operation and, when the returned reference ID is positive,
 * records a TServerRequest under that ID; otherwise it traces and bounces the item. The only
 * instance state is a logger and a tracer, so nothing about one item is carried over to the next
 * call.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleCallInfoType;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleMergeType;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVListException;
import Genesys.JTele.TeleTKVPair;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerDN;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerLine;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerTraceByExtension;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TeleCallProxy;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
  * <p>
  *   Rule behavior that carries out a request work item on the TServerLine
  *   responsible for it.  The work item type decides which request method is
  *   called; subclasses may override the individual request methods.
  * </p>
  *
  */

public class BhvrProceedTServerLineRequest extends CtiRuleBehaviorCommonImpl
    implements CtiBehavior
{
  /**
   * Logger shared by all instances. Every message below passes a message key, a pattern whose {n}
   * placeholders are filled in order from the trailing arguments, and the CTI category.
   */
  private static ILoggerCategory _log
      = LoggerFactory.getInstance(BhvrProceedTServerLineRequest.class);
  /**
   * Tracer keyed by the item's party number. It is used only in makeReferencedTServerRequest, to
   * record requests whose returned reference ID was not positive.
   */
  private TServerTraceByExtension _traceByExtension = new TServerTraceByExtension();

  /**
    *
    *  Proceeds the work item on the TServerLine of the agent's TServerDN.
    *
    *  @param  inItem
    *          must contain the agent user ID.
    *  @param  inTServerDataAccess
    *          data access used to look up the TServerDN.
    *
    *  @return                     0 - success
    *                              -2 - no TServerDN or TServerLine found
    *                              2 - exception during evaluation
    *
    */
  public int evaluate(CtiWorkItem inItem, CtiDataAccess inTServerDataAccess)
  {
    // Starts at -2 so that both early returns below (no DN, no line) report "not found" without
    // another assignment. Only the full path sets 0, and the catch sets 2.
    int result = -2;

    // The lookups, the bounce calls and the dispatched request all run inside one catch of
    // Throwable. A failure anywhere in the chain therefore becomes result 2 and is never
    // propagated to the caller.
    try {

      // The agent user ID is the key for the lookup in the "TServerDNs" collection. If the
      // parameter is absent, the lookup receives null and whatever getData returns for it decides
      // the branch below.
      Object itemAgentUserID = inItem.getParameter("epnyParam_Agent_User_ID");
      // The cast assumes the stored object is a TServerDN. Any other stored type throws
      // ClassCastException, which ends in the catch with result 2.
      TServerDN associatedTServerDN
          = (TServerDN) inTServerDataAccess.getData(itemAgentUserID, "TServerDNs");
      if (associatedTServerDN == null) {
        // The log line identifies the item by type, party number, call ID, dialed number and
        // secondary call ID. The same five fields are used in most messages below.
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_ITEM_NULLTSERVERDN",
            "BhvrProceedTServerLineRequest could not proceed work item. Found null reference " +
            "for TServerDN associated with this work item " +
            "(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
            inItem.getParameter("epnyParam_Call_SecondaryID"));
        // The item is handed back with a message key and default text, so the requester receives a
        // reason instead of silence. The method then returns -2 without touching any line.
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_NO_DN_OBJECT", "No phone extension object", null);
        return result;
      }
      // The DN chooses which of its lines the item belongs to. A null result means no line matched
      // the item, which is handled like a missing DN.
      TServerLine responsibleTServerLine = associatedTServerDN.getTServerLine(inItem);
      if (responsibleTServerLine == null) {
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_ITEM_NULLTSERVERLINE",
            "BhvrProceedTServerLineRequest could not proceed work item. Found null reference " +
            "for responsible TServerLine " +
            "(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
            inItem.getParameter("epnyParam_Call_SecondaryID"));
        // This bounce is the same as the one above but carries a line-specific message key; the
        // result is still -2.
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_NO_LINE_OBJECT", "No phone line object", null);
        return result;
      }
      // logGetMethods is called with a "before proceeding <type>" label here and an "after
      // proceeding <type>" label below. The two entries bracket the dispatch in the log, so any
      // change the request makes to the line shows between them.
      responsibleTServerLine.logGetMethods(
          new StringBuffer()
          .append("before proceeding ")
          .append(inItem.getType())
          .toString());
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_PROCEED_ITEM",
          "BhvrProceedTServerLineRequest will proceed work item " +
          "via TServerLine " +
          "(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) ({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));

      // An item type that matches no branch in proceedWorkItem does nothing: there is no bounce
      // and no log line, and the result below is still 0.
      proceedWorkItem(inTServerDataAccess, inItem, responsibleTServerLine);
      responsibleTServerLine.logGetMethods(
          new StringBuffer()
          .append("after proceeding ")
          .append(inItem.getType())
          .toString());

      // Set whenever proceedWorkItem returns without throwing, whichever branch of a request
      // method ran. So 0 means the item was dispatched, not that the TServer accepted the request.
      result = 0;
    }
    catch (Throwable exception) {
      // The throwable is wrapped in an EpiException only for logging. It is not rethrown, and the
      // numeric result is the only signal the caller gets.
      _log.error(new EpiException("EXP_CTI_BHVRPROCEEDTSERVERLINEREQUEST_EXCEPTION_DURING_EVALUATE",
          "Exception while BhvrProceedTServerLineRequest was evaluating",
          exception));
      // 2 separates a runtime failure from the -2 of a missing DN or line.
      result = 2;
    }

    return result;
  }

  /**
    * Dispatches the work item to the request method matching its type.
    *
    */
  protected void proceedWorkItem(CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItem, TServerLine inTServerLine)
      throws TeleAddressException, TeleCallException, TeleTKVListException, EpiException
  {
    // Each branch compares the type string exactly against one known request type. getType() is
    // called again for every comparison. A null type throws NullPointerException here, which
    // evaluate turns into result 2.
    if (inItem.getType().equals("epnyMakeCall")) {
      proceedRequestMakeCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyAnswerCall")) {
      proceedRequestAnswerCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyHoldCall")) {
      proceedRequestHoldCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyRetrieveCall")) {
      proceedRequestRetrieveCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyHangupCall")) {
      proceedRequestHangupCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyCancelCall")) {
      proceedRequestCancelCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnySingleStepTransfer")) {
      // Single-step transfer and single-step conference share one method. The merge type passed
      // here is what selects the line call inside it.
      proceedSingleStepMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleMergeType.MergeForTransfer);
    }
    else if (inItem.getType().equals("epnySingleStepConference")) {
      proceedSingleStepMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleMergeType.MergeForConference);
    }
    else if (inItem.getType().equals("epnyInitiateTransfer")) {
      // Initiate transfer and initiate conference share one method and pass the request event type
      // straight through to makeReferencedTServerRequest.
      proceedInitiateMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleEventType.RequestInitiateTransfer);
    }
    else if (inItem.getType().equals("epnyInitiateConference")) {
      proceedInitiateMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleEventType.RequestInitiateConference);
    }
    else if (inItem.getType().equals("epnyInitiateConsultation")) {
      // Consultation passes RequestInitiateTransfer, the same type as epnyInitiateTransfer. Both
      // item types therefore end in initiateTransfer on the line.
      proceedInitiateMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleEventType.RequestInitiateTransfer);
    }
    else if (inItem.getType().equals("epnyCompleteTransfer")) {
      // Complete transfer and complete conference differ only in the request type passed. Both
      // need a held primary line and a consult call ID.
      proceedCompleteMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleEventType.RequestCompleteTransfer);
    }
    else if (inItem.getType().equals("epnyCompleteConference")) {
      proceedCompleteMergeRequest(inTServerDataAccess, inItem, inTServerLine,
          TeleEventType.RequestCompleteConference);
    }
    else if (inItem.getType().equals("epnyAssociateData")) {
      // Associate and dissociate data both refuse an idle line. Only associate converts nested map
      // data into a key-value list.
      proceedRequestAssociateData(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyDissociateData")) {
      proceedRequestDissociateData(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyQueryCall")) {
      // Query has no status check. It sends a request in every case, and falls back to a status
      // query when the info type is missing.
      proceedRequestQueryCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnySwapCall")) {
      proceedRequestSwapCall(inTServerDataAccess, inItem, inTServerLine);
    }
    else if (inItem.getType().equals("epnyPickupCall")) {
      // This is the last recognised type. Any other string falls through every branch without
      // logging or bouncing.
      proceedRequestPickupCall(inTServerDataAccess, inItem, inTServerLine);
    }
  }

  /**
    * Processes a request to make a call.
    *
    */
  protected void proceedRequestMakeCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // Making a call requires an idle line, which this code expresses as status UNKNOWN. Any other
    // status, such as ESTABLISHED or RINGING, bounces the item.
    if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_DIALREQUEST_"
          +"LINESTATUS_MUST_BE_UNKNOWN",
          "BhvrProceedTServerLineRequest could not proceed request to dial. Line status "
          +"must be UNKNOWN "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // Once bounced, the item goes no further: no hold is posted and the line is not dialed.
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_MAKE_CALL", "Phone line must be clear before "
          +"making a call", null);
    }
    else if (TServerProvider.postHoldWorkItemForOtherEstablishedLine(
        inTServerDataAccess, inTServerLine, inItem))
    {
      // The other established call is put on hold first
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_POSTED_OTHERESTABLISHEDCALLHOLDITEM_"
          +"PRIOR_TO_DIALREQUEST",
          "BhvrProceedTServerLineRequest posted hold item for other ESTABLISHED call "
          +"as preliminary to this request to dial "
          +"(itemType,itemDN,itemCallID) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"));
    }
    else {
      // Reached only when the line is UNKNOWN and postHoldWorkItemForOtherEstablishedLine returned
      // false, meaning no hold item was posted for another established call. The item's dialed
      // number becomes the destination passed to dial.
      makeReferencedTServerRequest(
          inTServerDataAccess, TeleEventType.RequestMakeCall, inItem,
          inItem.getStringParameter("epnyParam_Call_DialedNumber"),
          null, null, false, null, inTServerLine);
    }
  }

  /**
   * Processes a request to answer a call.
   *
   */
  protected void proceedRequestAnswerCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // An ESTABLISHED line is treated as already answered. No answer request is sent to the
    // TServer; a simulated event is posted instead.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED)) {
      // Already answered: simulate the event instead of asking the TServer
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_POST_SIMULATEDEVENTESTABLISHED_"
          +"LINESTAT_ALREADY_ESTABLISHED",
          "BhvrProceedTServerLineRequest will post simulated EventEstablished. Line "
          +"status is already ESTABLISHED "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // Builds an EventEstablished for this item, with both middle arguments null.
      TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(
          TeleEventType.EventEstablished, null, null, inItem);
      // The simulated event is posted tied to the item and to RequestAnswerCall. No line operation
      // is called on this path and no reference ID is recorded.
      TServerProvider.postReferencedSimulatedRawWorkItem(
          inTServerDataAccess, simulatedTeleEvent,
          TeleEventType.RequestAnswerCall, inItem, inTServerLine);
    }
    else if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.RINGING)) {
      // Reached when the status is neither ESTABLISHED nor RINGING, for example UNKNOWN or HELD.
      // Answering needs a ringing line, so the item is bounced.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_ANSWERREQUEST_"
          +"LINESTATUS_MUST_BE_RINGING",
          "BhvrProceedTServerLineRequest could not proceed request to answer. Line "
          +"status must be RINGING "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_ANSWER_CALL", "Phone line must be ringing before "
          +"attempting to answer", null);
    }
    else if (TServerProvider.postHoldWorkItemForOtherEstablishedLine(
        inTServerDataAccess, inTServerLine, inItem))
    {
      // The line is ringing, but another call was established and a hold item for it has just been
      // posted. This answer item is not sent to the TServer by this call.
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_POSTED_OTHERESTABLISHEDCALLHOLDITEM"
          +"_PRIOR_TO_ANSWERREQUEST",
          "BhvrProceedTServerLineRequest posted hold item for other ESTABLISHED call "
          +"as preliminary to this request to answer "
          +"(itemType,itemDN,itemCallID) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"));
    }
    else {
      // Only a RINGING line with no other established call reaches the answer request. No
      // destination, connection ID, user data or query type is needed.
      makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestAnswerCall,
          inItem, null, null, null, false, null, inTServerLine);
    }
  }

  /**
    * Processes a request to hold a call.
    *
    */
  protected void proceedRequestHoldCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // A line that is already HELD gets a simulated EventHeld instead of a second hold request.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD)) {
      // Already held: simulate the event instead of asking the TServer
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_POST_SIMULATEDEVENTHELD_"
          +"LINESTATUS_ALREADY_HELD",
          "BhvrProceedTServerLineRequest will post simulated EventHeld. Line status is "
          +"already HELD "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // The simulated event is built from the item, just as the answer and retrieve paths build
      // theirs.
      TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(
          TeleEventType.EventHeld, null, null, inItem);
      // The simulated event is tied to RequestHoldCall, so it is recorded against the hold request
      // type rather than an answer or retrieve.
      TServerProvider.postReferencedSimulatedRawWorkItem(
          inTServerDataAccess, simulatedTeleEvent,
          TeleEventType.RequestHoldCall, inItem, inTServerLine);
    }
    else if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.DIALING)
        || inTServerLine.getTeleCallStatus().equals(TeleCallStatus.RINGING)
        || inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN))
    {
      // Hold is refused for DIALING, RINGING and UNKNOWN. Every other status, for example
      // ESTABLISHED, falls through to a real hold request.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_NOT_PROCEED_HOLDREQ_"
          +"LINESTAT_CANT_BE_DIALING_RINGING_UNKNOWN",
          "BhvrProceedTServerLineRequest could not proceed request to hold. Line status "
          +"cannot be DIALING, RINGING or UNKNOWN "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_HOLD_CALL",
          "Phone line must be in an active call before attempting hold", null);
    }
    else {
      // Sends the hold through makeReferencedTServerRequest, which calls hold() on the line and
      // records the returned reference ID.
      makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestHoldCall,
          inItem, null, null, null, false, null, inTServerLine);
    }
  }

  /**
    * Processes a request to retrieve a held call.
    *
    */
  protected void proceedRequestRetrieveCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // A line in a recovered call is accepted even when not ESTABLISHED
    if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED)
        && !inTServerLine.isInRecoveredCall())
    {
      // Bounces unless the status is ESTABLISHED or the line reports a recovered call. Only lines
      // passing this check go on to the simulated-event or request branches below.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_RETRIEVEREQUEST_"
          +"LINESTATUS_MUST_BE_HELD",
          "BhvrProceedTServerLineRequest could not proceed request to retrieve. Line "
          +"status must be HELD "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // After a bounce, none of the later branches run for this item.
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_RETRIEVE_CALL",
          "Phone line must be in an active call and on hold before attempting retrieve",
          null);
    }
    else if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD)) {
      // Not held: simulate the event instead of asking the TServer
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_POST_SIMEVENTRETRIEVED_"
          +"LINESTAT_ALREADY_ESTABLISHED_AND_NOT_HELD",
          "BhvrProceedTServerLineRequest will post simulated EventRetrieved. Line "
          +"status is already ESTABLISHED and not HELD "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // Reached when the line passed the check above but its status is not HELD, for example
      // ESTABLISHED. A simulated EventRetrieved stands in for a retrieve the line does not need.
      TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(
          TeleEventType.EventRetrieved, null, null, inItem);
      // The simulated event is tied to RequestRetrieveCall and to this line, as in the hold and
      // answer cases.
      TServerProvider.postReferencedSimulatedRawWorkItem(
          inTServerDataAccess, simulatedTeleEvent,
          TeleEventType.RequestRetrieveCall, inItem, inTServerLine);
    }
    else if (TServerProvider.postHoldWorkItemForOtherEstablishedLine(
        inTServerDataAccess, inTServerLine, inItem))
    {
      // The line is HELD and another established call exists, so a hold item for that call was
      // posted first. This retrieve is not sent here.
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_POSTED_OTHERESTABLISHEDCALLHOLDITEM"
          +"_PRIOR_TO_RETRIEVEREQUEST",
          "BhvrProceedTServerLineRequest posted hold item for other ESTABLISHED call "
          +"as preliminary to this request to retrieve "
          +"(itemType,itemDN,itemCallID) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"));
    }
    else {
      // A real retrieve is sent only for a HELD line with no other established call.
      makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestRetrieveCall,
          inItem, null, null, null, false, null, inTServerLine);
    }
  }

  /**
    * Processes a request to hang up a call.
    *
    */
  protected void proceedRequestHangupCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // A hangup on a line already at UNKNOWN is answered with a simulated EventReleased instead of
    // a release request.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
      // Already released: simulate the event instead of asking the TServer
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_POST_SIMULATEDEVENTRELEASED_"
          +"LINESTATUS_ALREADY_UNKNOWN",
          "BhvrProceedTServerLineRequest will post simulated EventReleased. Line "
          +"status is already UNKNOWN "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      TeleEvent simulatedTeleEvent = inTServerLine.createSimulatedTeleEvent(
          TeleEventType.EventReleased, null, null, inItem);
      // The simulated release is tied to RequestReleaseCall, which is the request type the real
      // release below also uses.
      TServerProvider.postReferencedSimulatedRawWorkItem(
          inTServerDataAccess, simulatedTeleEvent,
          TeleEventType.RequestReleaseCall, inItem, inTServerLine);
    }
    else if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD)) {
      // A held call is retrieved first; the original item follows the retrieve item
      CtiWorkItem retrieveItem = inTServerLine.createWorkItem(null, null, "epnyRetrieveCall");
      // The first argument receives the second as a follow-up, so the retrieve item carries this
      // hangup item. proceedRequestSwapCall calls the same method the other way round, with the
      // original item first.
      TServerProvider.setParameterFollowupWorkItems(retrieveItem, inItem);
      // The log names the original type together with the retrieve item's own party number and
      // call ID, which come from the line that created it.
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_PROCESS_RETRIEVEITEM_"
          +"PRIOR_TO_HANGUPREQUEST",
          "BhvrProceedTServerLineRequest will process retrieve item as preliminary "
          +"to this request to hangup "
          +"(originalItemType,retrieveItemDN,retrieveItemCallID) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), retrieveItem.getParameter("epnyParam_Party_Number"),
          retrieveItem.getParameter("epnyParam_Call_ID"));
      // Only the new retrieve item is handed to processWorkItem. The original hangup is not
      // requested directly on this path; it depends on the follow-up link set above.
      inTServerDataAccess.processWorkItem(retrieveItem);
    }
    else {
      // Every other status, including ESTABLISHED, DIALING and RINGING, sends a release request.
      makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestReleaseCall,
          inItem, null, null, null, false, null, inTServerLine);
    }
  }

  /**
    * Processes a request to cancel a consult call.
    *
    */
  protected void proceedRequestCancelCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleAddressException, EpiException
  {
    // The connection ID stays null unless the item carries a secondary call ID, which names the
    // consult call to cancel.
    TeleConnectionID consultCallConnID = null;
    if (inItem.containsParameter("epnyParam_Call_SecondaryID")) {
      _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_FOUND_CONSULTCALLCONNID_FROM_"
          +"ITEMSECONDARYCALLID_DURING_CANCELREQ",
          "BhvrProceedTServerLineRequest found consult call connID from secondary "
          +"callID during request to cancel "
          +"(itemType,itemDN,itemCallID,itemSecondaryCallID) "
          +"({0},{1},{2},{3})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));
      // The secondary call ID string is converted into a connection ID for the lookup on this
      // line's DN.
      consultCallConnID
          = new TeleConnectionID(inItem.getStringParameter("epnyParam_Call_SecondaryID"));
      // The consult call is found through this line's DN by its connection ID. The cast assumes
      // the DN returns a TeleCallProxy.
      TeleCallProxy tcProxy
          = (TeleCallProxy) inTServerLine
          .getTServerDN()
          .getTeleCallByConnID(consultCallConnID);
      // Both the call and its owning line must exist. If either is missing, the cancel is bounced
      // instead.
      if (tcProxy != null && tcProxy.getTServerLine() != null) {
        TServerLine consultCallTServerLine = tcProxy.getTServerLine();
        // Cancelling is done as a hangup on the consult call's own line, not on this line, using
        // the consult connection ID.
        CtiWorkItem consultHangupItem = consultCallTServerLine.createWorkItem(
            null, consultCallConnID, "epnyHangupCall");
        // The request ID is copied only when the cancel item has one, so the hangup carries the
        // same request ID as the cancel.
        consultHangupItem.setParameterIfNotNull("epnyParam_Request_ID",
            inItem.getParameter("epnyParam_Request_ID"));
        _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_PROCESS_CONSULTCALLHANGUPITEM_"
            +"FOR_CANCELREQUEST",
            "BhvrProceedTServerLineRequest will process consult call hangup item for "
            +"request to cancel "
            +"(consultHangupItemType,consultHangupItemDN,consultHangupItemCallID,cancelItemCallID,"
            +"cancelItemSecondaryCallID) "
            +"({0},{1},{2},{3},{4})",
            SuggestedCategory.CTI, consultHangupItem.getType(),
            consultHangupItem.getParameter("epnyParam_Party_Number"),
            consultHangupItem.getParameter("epnyParam_Call_ID"),
            inItem.getParameter("epnyParam_Call_ID"),
            inItem.getParameter("epnyParam_Call_SecondaryID"));
        // The hangup item is processed at once. The cancel item itself is never sent to the
        // TServer and gets no reference ID of its own.
        inTServerDataAccess.processWorkItem(consultHangupItem);
      }
      else {
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_FIND_TSERVERLINE_FOR_"
            +"CONSULTCALLCONNID_DURING_CANCELREQ",
            "BhvrProceedTServerLineRequest could not find TServerLine associated with "
            +"consult call connID during request to cancel "
            +"(itemType,itemDN,itemCallID,itemSecondaryCallID) "
            +"({0},{1},{2},{3})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));
        // Bounced when the secondary call ID is present but no call or line is known for it on
        // this DN.
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_NO_CONSULT_CALL_LINE_OBJECT_FOR_CANCEL_CALL",
            "No other phone line object for cancelling the call", null);
      }
    }
    else {
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_FIND_CONSULTCALLCONNID_"
          +"DURING_CANCELREQUEST",
          "BhvrProceedTServerLineRequest could not find consult call connID during "
          +"request to cancel "
          +"(itemType,itemDN,itemCallID,itemSecondaryCallID) "
          +"({0},{1},{2},{3})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));
      // Bounced when the item has no secondary call ID at all, so there is no consult call to look
      // up.
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_NO_CONSULT_CALL_ID_FOR_CANCEL_CALL",
          "No consult call ID for cancelling the call", null);
    }
  }

  /**
    * Processes requests for both a single-step transfer and a single-step
    * conference.
    *
    */
  protected void proceedSingleStepMergeRequest(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine, TeleMergeType inMergeType)
      throws TeleCallException, EpiException
  {
    // Read before the status check but used only on the established path. It may be null if the
    // parameter is absent.
    String itemDialedNumber = inItem.getStringParameter("epnyParam_Call_DialedNumber");
    // Both single-step variants need an ESTABLISHED line; any other status is bounced below with
    // the status text in the log.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED)) {
      if (inMergeType.equals(TeleMergeType.MergeForTransfer)) {
        // A single-step transfer becomes a mute transfer to the dialed number.
        makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestMuteTransfer,
            inItem, itemDialedNumber, null, null, false, null, inTServerLine);
      }
      else if (inMergeType.equals(TeleMergeType.MergeForConference)) {
        // A single-step conference sends RequestInitiateConference, the same line call as a
        // two-step initiate conference. A merge type other than these two does nothing and is not
        // bounced.
        makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestInitiateConference,
            inItem, itemDialedNumber, null, null, false, null, inTServerLine);
      }
    }
    else {
      // Unlike most messages, the last log field is the line's trimmed status text rather than the
      // secondary call ID.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_PROCEED_SINGLESTEPMERGEREQ_"
          +"LINESTATUS_MUST_BE_ESTABLISHED",
          "BhvrProceedTServerLineRequest could not proceed single-step merge request. "
          +"Line status must be ESTABLISHED "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,lineStatus) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inTServerLine.getTeleCallStatus().toString().trim());
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_SINGLE_STEP_MERGE",
          "Phone line must be in an active call before attempting single-step merge",
          null);
    }
  }

  /**
    * Processes a request to initiate a transfer, conference, or consultation.
    *
    */
  protected void proceedInitiateMergeRequest(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine, TeleEventType inTeleRequestType)
      throws TeleCallException, EpiException
  {
    // The dialed number is the destination for initiateTransfer or initiateConference, chosen by
    // the request type passed in.
    String itemDialedNumber = inItem.getStringParameter("epnyParam_Call_DialedNumber");
    // Initiating any merge requires an ESTABLISHED line; every other status is bounced.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED)) {
      // The request type passed by proceedWorkItem is forwarded unchanged.
      makeReferencedTServerRequest(inTServerDataAccess, inTeleRequestType,
          inItem, itemDialedNumber, null, null, false, null, inTServerLine);
    }
    else {
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_PROCEED_INITIATEMERGEREQ_"
          +"LINESTATUS_MUST_BE_ESTABLISHED",
          "BhvrProceedTServerLineRequest could not proceed request to initiate merge. "
          +"Line status must be ESTABLISHED "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,lineStatus) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inTServerLine.getTeleCallStatus().toString().trim());
      // After this bounce nothing is sent to the TServer.
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_INITIATE_MERGE",
          "Phone line must be in an active call before attempting to initiate merge",
          null);
    }
  }

  /**
    * Processes a request to complete a transfer or conference.
    *
    */
  protected void proceedCompleteMergeRequest(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine, TeleEventType inTeleRequestType)
      throws TeleCallException, TeleAddressException, EpiException
  {
    // The original line must be held
    if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD)) {
      // A complete request is refused unless the primary line is HELD. The consult call is not
      // checked in that case.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_COMPLETEMERGEREQUEST"
          +"_LINESTATUS_MUST_BE_HELD",
          "BhvrProceedTServerLineRequest could not proceed request to complete merge. "
          +"Primary line status must be HELD "
          +"(itemType,itemDN,itemCallID,itemSecondaryCallID,lineStatus) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"),
          inTServerLine.getTeleCallStatus().toString().trim());
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_CODE_INVALID_LINE_STATUS_FOR_COMPLETE_MERGE",
          "Phone line must be in an active call and on hold before attempting to complete merge",
          null);
    }
    else {
      // The consult call is named by the item's secondary call ID. Without one, the item is
      // bounced at the end of this method.
      TeleConnectionID consultCallConnID = null;
      if (inItem.containsParameter("epnyParam_Call_SecondaryID")) {
        _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_CONSULTCALLCONNID_FROM_ITEMSECCALLID"
            +"_DURING_COMPLETEMERGEREQ",
            "BhvrProceedTServerLineRequest found consult call connID from secondary "
            +"callID during request to complete merge "
            +"(itemType,itemDN,itemCallID,itemSecondaryCallID) "
            +"({0},{1},{2},{3})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));
        // The connection ID built here is also used in the log below and is passed to the complete
        // request.
        consultCallConnID
            = new TeleConnectionID(inItem.getStringParameter("epnyParam_Call_SecondaryID"));
        // The consult call is looked up through the primary line's DN, as in the cancel path.
        TeleCallProxy tcProxy
            = (TeleCallProxy) inTServerLine
            .getTServerDN()
            .getTeleCallByConnID(consultCallConnID);
        // Both the proxy and its line must be present before the consult line's status can be
        // checked.
        if (tcProxy != null && tcProxy.getTServerLine() != null) {
          TServerLine consultCallTServerLine = tcProxy.getTServerLine();
          // The consult call must be established or dialing
          if (!consultCallTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED)
              && !consultCallTServerLine.getTeleCallStatus().equals(TeleCallStatus.DIALING))
          {
            // The consult line must be ESTABLISHED or DIALING, so a transfer or conference can be
            // completed while the consult call still rings out.
            _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_PROCEED_COMPLETEMERGEREQ"
                +"_CONSULTLINESTAT_MUST_EST_DIALING",
                "BhvrProceedTServerLineRequest could not proceed request to complete merge. "
                +"Consult call line status must be ESTABLISHED or DIALING "
                +"(itemType,itemDN,itemCallID,consultCallID,consultCallLineStatus) "
                +"({0},{1},{2},{3},{4})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), consultCallConnID.connIDtoString(),
                consultCallTServerLine.getTeleCallStatus().toString().trim());
            TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
                "TXT_INVALID_CONSULT_CALL_LINE_STATUS_FOR_COMPLETE_MERGE",
                "Consult call must be dialing or active before attempting to complete merge",
            null);
          }
          else {
            // Sends the complete request on the held primary line, passing the consult call's
            // connection ID. The destination and user data stay null.
            makeReferencedTServerRequest(inTServerDataAccess, inTeleRequestType,
                inItem, null, consultCallConnID, null, false, null, inTServerLine);
          }
        }
        else {
          // Bounced when the secondary ID names no call, or a call without a line, on this DN.
          _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_FIND_TSERVERLINE_CONSULTCALLCONNID"
              +"_DURING_COMPLETEMERGEREQ",
              "BhvrProceedTServerLineRequest could not find TServerLine associated "
              +"with consult call connID during request to complete merge "
              +"(itemType,itemDN,itemCallID,itemSecondaryCallID,consultCallConnID) "
              +"({0},{1},{2},{3},{4})",
              SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
              inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"),
            consultCallConnID.connIDtoString());
          TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
              "TXT_NO_CONSULT_CALL_LINE_OBJECT_FOR_COMPLETE_MERGE",
              "No other phone line object for completing the merge", null);
        }
      }
      else {
        // The secondary call ID is missing, so there is no consult call to complete the merge
        // with.
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_FIND_CONSULTCALLCONNID"
            +"_DURING_COMPLETEMERGEREQUEST",
            "BhvrProceedTServerLineRequest could not find consult call connID during "
            +"request to complete merge "
            +"(itemType,itemDN,itemCallID,itemSecondaryCallID) "
            +"({0},{1},{2},{3})",
            SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_NO_CONSULT_CALL_ID_FOR_COMPLETE_MERGE",
            "No consult call ID for completing the merge", null);
      }
    }
  }

  /**
    * Recursively convert a nested HashMap to a TeleTKVList.
    *
    * @param inMap the input java.util.HashMap
    * @return the TeleTKVList created, or NULL if the HashMap is empty or NULL
    *         or the level of nesting exceeds the allowed maximum.
    * @throws TeleTKVListException
    */
  private TeleTKVList map2TKVList(HashMap inMap, int currentLevelOfNesting, int maxNumberOfNestedKVPairListsAllowed)
      throws TeleTKVListException
  {
    // check if maximum level of nesting has been exceeded
    if(currentLevelOfNesting > maxNumberOfNestedKVPairListsAllowed)
    {
      // A map at a depth above the limit returns null, and the caller one level up skips that key.
      // Deep branches are therefore dropped with only this debug line. For example, with a limit
      // of 2, maps at levels 0, 1 and 2 are converted and a map at level 3 is dropped.
      _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_LEVELOFNESTING_EXCEEDS_SUPPORTEDLEVEL",
                  "No more nested HashMap will be converted to TeleTKVList, since level of nesting exceeds supported level "+
                  "(currentLevelOfNesting, maxNumberOfKVPairListsAllowed) ({0},{1})",
                  SuggestedCategory.CTI, String.valueOf(currentLevelOfNesting), String.valueOf(maxNumberOfNestedKVPairListsAllowed));
      return null;
    }

    // A null or empty map also returns null. So an empty nested map is dropped the same way as a
    // too-deep one, and an empty top-level map yields null.
    if( null == inMap || inMap.isEmpty() )
      return null;

    TeleTKVList kvList = new TeleTKVList();
    TeleTKVPair currentKVPair = null;
    String currentKey = null;
    Object currentValue = null;

    // Iteration follows the HashMap's key order, which is unspecified. Pairs therefore reach the
    // list in an order unrelated to insertion.
    Set allKeys = inMap.keySet();
    for( Iterator keysIterator = allKeys.iterator(); keysIterator.hasNext(); )
    {
      // Keys are cast to String. A non-String key throws ClassCastException, which propagates out
      // of the conversion.
      currentKey = (String)keysIterator.next();
      currentValue = inMap.get(currentKey);

      // Entries with null values are skipped without any log line.
      if( null == currentValue )
        continue;
      // Only String, Integer, byte[] and HashMap values are converted. An Integer becomes an int
      // pair and a byte[] a binary pair. Any other type, such as a Long or a TreeMap, falls to the
      // warning branch and is skipped.
      if( currentValue instanceof String )
        currentKVPair = new  TeleTKVPair(currentKey, (String)(currentValue) );
      else if( currentValue instanceof Integer )
        currentKVPair = new TeleTKVPair( currentKey, ((Integer)currentValue).intValue() );
      else if( currentValue instanceof byte[] )
        currentKVPair = new TeleTKVPair( currentKey, (byte[])currentValue);
      else if( currentValue instanceof HashMap )
      {
        // Nested maps recurse with the level raised by one and the same limit, so each nesting
        // step counts against the limit once.
        TeleTKVList value = map2TKVList((HashMap)currentValue, (currentLevelOfNesting+1), maxNumberOfNestedKVPairListsAllowed);
        // A nested map that came back null, because it was empty or too deep, leaves no key in the
        // list.
        if (value == null) continue;
        currentKVPair = new TeleTKVPair( currentKey, value);
      }
      else
      {
        _log.warn("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_UNMATCH_TYPE",
        "the associate value is not one of the types (String, byte[] or integer), it cannot be stored",
        SuggestedCategory.CTI);
        continue;
      }

      // addTail appends each pair, so the list keeps the iteration order of the keys.
      kvList.addTail( currentKVPair );
    }
    // A non-empty input whose values were all skipped still returns an empty list, not null.
    return kvList;
  }

  /**
    * Processes associate data requests.
    *
    */
  protected void proceedRequestAssociateData(
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItem, TServerLine inTServerLine)
      throws TeleCallException, TeleTKVListException, EpiException
  {
    // Associating data is refused only for an idle (UNKNOWN) line. Every other status continues.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_NOT_PROCEED_ASSOCIATEDATAREQ_"
          +"LINESTATUS_CANT_BE_UNKNOWN",
          "BhvrProceedTServerLineRequest could not proceed request to associate data. "
          +"Line status cannot be UNKNOWN "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_ASSOCIATE_DATA",
          "Phone line must be in an active call before attempting to associate data",
          null);
    }
    else{
      //No input data is not an error: return normally without processing.
      HashMap itemAppData = (HashMap)inItem.getParameter("epnyParam_ApplicationData");
      // Missing or empty application data is not an error. It is logged at info level and the
      // method returns with no request and no bounce.
      if( null ==  itemAppData || itemAppData.isEmpty() )
      {
        _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_NOATTACHDATA",
          "No input data, "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      }
      else
      {
        //map input java.util.HashMap to TeleTKVList

        //The maximum level of nesting, read from the datastore key
        //"MaxNumberOfNestedKVPairListsAllowed", stops endless recursion on cyclic data.
        int maxNumberOfNestedKVPairListsAllowed = (Integer)inTServerDataAccess.getData(null, "MaxNumberOfNestedKVPairListsAllowed");

        // Conversion starts at level 0. The limit read just above must be present, because a null
        // there throws NullPointerException when unboxed, which evaluate turns into result 2. If
        // every value is skipped, userData is an empty list.
        TeleTKVList userData = map2TKVList(itemAppData, 0, maxNumberOfNestedKVPairListsAllowed);

        // Attaches the converted list with the add flag false. No destination, connection ID or
        // query type is used.
        makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestAttachUserData,
            inItem, null, null, userData, false, null, inTServerLine);
        }
    }
  }

  /**
    * Processes dissociate data requests.
    *
    */
  protected void proceedRequestDissociateData(
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItem, TServerLine inTServerLine)
      throws TeleCallException, TeleTKVListException, EpiException
  {
    // Dissociating data is refused only for an idle (UNKNOWN) line, using the same message key and
    // text as the associate path.
    if (inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_NOT_PROCEED_DISSOCIATEDATAREQ_"
          +"LINESTATUS_CANT_BE_UNKNOWN",
          "BhvrProceedTServerLineRequest could not proceed request to dissociate data. "
          +"Line status cannot be UNKNOWN "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_ASSOCIATE_DATA",
          "Phone line must be in an active call before attempting to associate data",
          null);
    }
    else {
      //otherParams carries the delete-all flag and the keys to delete.
      Map otherParams = new HashMap();
      // The cast requires a Boolean or null. Only true is copied, so false and an absent flag look
      // the same to makeReferencedTServerRequest.
      Boolean deleteAll = (Boolean)inItem.getParameter("epnyParam_DeleteAll");
      if(deleteAll != null && deleteAll.booleanValue() == true){
        otherParams.put("epnyParam_DeleteAll", deleteAll);
      }

      // The keys may be a String or a String[]. They are passed on unchanged, and their type is
      // checked only in makeReferencedTServerRequest.
      Object keys = inItem.getParameter("epnyParam_ApplicationData");
      if(keys != null){
        otherParams.put("epnyParam_ApplicationData", keys);
      }

      // Uses the overload that takes otherParams. The map is never null here, so the null guard in
      // makeReferencedTServerRequest does not stop this path.
      makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestDeleteUserData,
          inItem, null, null, null, false, null, inTServerLine, otherParams);
    }
  }

  /**
    * Processes requests to query call information.
    *
    */
  protected void proceedRequestQueryCall(
      CtiDataAccess inTServerDataAccess,
      CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    TeleCallInfoType infoTypeForQuery = null;
    // The parameter holds the string form of the wanted info type and may be missing.
    String itemInfoTypeForQuery = inItem.getStringParameter("epnyParam_InfoType_For_CallInfoQuery");
    // The constant's toString is the receiver of equals, so a missing parameter simply fails the
    // comparison. A missing or unrecognised value falls through to the status-query default.
    if (TeleCallInfoType.CallInfoPartiesQuery.toString().equals(itemInfoTypeForQuery)) {
      infoTypeForQuery = TeleCallInfoType.CallInfoPartiesQuery;
    }
    else if (TeleCallInfoType.CallInfoStatusQuery.toString().equals(itemInfoTypeForQuery)) {
      infoTypeForQuery = TeleCallInfoType.CallInfoStatusQuery;
    }
    else {
      _log.debug("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_FOUND_NO_INFOTYPE_WILL_ASSUME_STATUSINFO",
          "BhvrProceedTServerLineRequest did not find an info type specified for "
          +"this query request, will proceed as if status info was requested "
          +"(itemType,itemDN,itemCallID,itemDialedNumber,itemSecondaryCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_DialedNumber"),
          inItem.getParameter("epnyParam_Call_SecondaryID"));
      // The default makes status info the fallback for any unrecognised string.
      infoTypeForQuery = TeleCallInfoType.CallInfoStatusQuery;
    }
    // The query is sent whatever the line status; only the info type varies.
    makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestQueryCall,
         inItem, null, null, null, false, infoTypeForQuery, inTServerLine);
  }

  /**
    * Processes requests to swap calls.
    *
    * One line must be held while the other is established and not held.
    * If this line is the held one, a new swap item with the calls reversed
    * is processed instead.
    */
  protected void proceedRequestSwapCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, TeleAddressException, EpiException
  {
    // The line status is read once and used in all the comparisons below.
    TeleCallStatus lineStatus = inTServerLine.getTeleCallStatus();

    // A swap needs the other call's ID in the secondary call ID. Unlike cancel and complete merge,
    // no containsParameter check comes before this.
    TeleConnectionID secondaryTeleConnectionID = new TeleConnectionID(
        inItem.getStringParameter("epnyParam_Call_SecondaryID"));
    // The other call is looked up through this line's DN, as in the cancel and complete paths.
    TeleCallProxy tcProxy
        = (TeleCallProxy) inTServerLine
            .getTServerDN()
            .getTeleCallByConnID(secondaryTeleConnectionID);
    if (tcProxy != null && tcProxy.getTServerLine() != null) {
      TServerLine secondaryLine = tcProxy.getTServerLine();
      TeleCallStatus secondaryLineStatus = secondaryLine.getTeleCallStatus();

      // When this line is HELD and the other is ESTABLISHED, the request is restarted from the
      // other line. The swap request then always runs from the established side.
      if(lineStatus.equals(TeleCallStatus.HELD) && secondaryLineStatus.equals(TeleCallStatus.ESTABLISHED) &&
         !secondaryLineStatus.equals(TeleCallStatus.HELD)){
        // Reverse the calls so the request runs on the established line
        CtiWorkItem newReverseSwapItem = secondaryLine.createWorkItem(null,secondaryTeleConnectionID, "epnySwapCall");
        // The new item's call ID comes from the secondary line, and its secondary ID is this
        // item's call ID. This swaps the roles of the two calls.
        newReverseSwapItem.setParameter("epnyParam_Call_SecondaryID",
                                           inItem.getParameter("epnyParam_Call_ID"));
        // Copies the request ID when present, so the reversed item carries the same request ID as
        // the original.
        newReverseSwapItem.setParameterIfNotNull("epnyParam_Request_ID",
            inItem.getParameter("epnyParam_Request_ID"));
      	_log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_WILL_PROCESS_NEWREVERSESWAPITEM_"
              +"FOR_SWAPREQUEST",
              "BhvrProceedTServerLineRequest will process new swap item with callID and "
              +"secondary callID reversed on behalf of this request to swap "
              +"(newSwapItemDN,newSwapItemCallID,newSwapItemSecondaryCallID,originalSwapItemCallID,"
              +"originalSwapItemSecondaryCallID) "
              +"({0},{1},{2},{3},{4})",
              SuggestedCategory.CTI,
              newReverseSwapItem.getParameter("epnyParam_Party_Number"),
              newReverseSwapItem.getParameter("epnyParam_Call_ID"),
              newReverseSwapItem.getParameter("epnyParam_Call_SecondaryID"),
              inItem.getParameter("epnyParam_Call_ID"),
              inItem.getParameter("epnyParam_Call_SecondaryID"));
        // The reversed item is processed at once. The original swap item is not sent to the
        // TServer.
        inTServerDataAccess.processWorkItem(newReverseSwapItem);
      }
      else if (!secondaryLineStatus.equals(TeleCallStatus.HELD) ||
          !lineStatus.equals(TeleCallStatus.ESTABLISHED) || lineStatus.equals(TeleCallStatus.HELD)){
        // Execution continues past this branch only when this line is ESTABLISHED and not HELD and
        // the secondary line is HELD. Every other combination is bounced.
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQ_NOT_PROCEED_ALTERNATEREQ_LINESTAT_NOT_HELD_PLUS_EST_NOT_HELD",
          "BhvrProceedTServerLineRequest could not proceed request to alternate. One line status "
          +"must be HELD while the other is ESTABLISHED and not HELD "
          +"(itemDN,itemCallID,itemSecondaryCallID,lineStatus,secondaryLineStatus) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI,
          inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"),
          inItem.getParameter("epnyParam_Call_SecondaryID"),
          lineStatus.toString().trim(),
          secondaryLineStatus.toString().trim());
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_CODE_INVALID_LINE_STATUSES_FOR_SWAP_CALL",
            "One phone line must be in an active call (and not on hold) and the "
            +"other must be on hold before you attempt to swap the two", null);
        // The early return keeps a bounced item from reaching the capability check below.
        return;
      }

      // The capability map must exist in the data store; a null map throws NullPointerException,
      // which evaluate turns into result 2. Its keys are request type names in string form.
      HashMap switchSpecificCapabilities = (HashMap) inTServerDataAccess.getData(null, "SwitchSpecificTeleEventTypeCapabilities");
      // The switch's capability entry decides between a single alternate request and a hold
      // followed by a retrieve.
      if (switchSpecificCapabilities.containsKey(TeleEventType.RequestAlternateCall.toString())) {
        // If the switch lists RequestAlternateCall, a single alternate request carries the other
        // call's connection ID.
        makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestAlternateCall,
            inItem, null, secondaryTeleConnectionID, null, false, null, inTServerLine);
      }
      // Without the alternate capability the swap is simulated: hold this call,
      // with a retrieve of the other call as followup
      else {
        // The retrieve item is built on the secondary line for the other call's connection ID.
        CtiWorkItem followupItem = secondaryLine.createWorkItem(null,secondaryTeleConnectionID,
              "epnyRetrieveCall");
        // Here the original swap item receives the retrieve as its follow-up, the reverse argument
        // order of the hangup case.
        TServerProvider.setParameterFollowupWorkItems(inItem, followupItem);
        _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQMAKE_REFERENCEDHOLDREQUEST_HOLD_IS_CAP_THISSWITCH",
            "BhvrProceedTServerLineRequest will make referenced hold request. Hold is a "
            +"capability of this switch "
            +"(itemDN,itemCallID,itemSecondaryCallID) "
            +"({0},{1},{2})",
            SuggestedCategory.CTI, inItem.getParameter("epnyParam_Party_Number"),
            inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"));

        // Only the hold of this line is requested now. The retrieve of the other call depends on
        // the follow-up link set above.
        makeReferencedTServerRequest(inTServerDataAccess, TeleEventType.RequestHoldCall,
            inItem, null, null, null, false, null, inTServerLine);
      }
    }
    else {
      // Bounced when the secondary call ID names no call, or a call without a line, on this DN.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQNOT_PROCEED_ALTERNATEREQ_"
          +"NO_TELECALL_FOR_SECONDARYCONNID",
          "BhvrProceedTServerLineRequest could not proceed request to alternate. Did "
          +"not find TServerLine object associated with secondary callID "
          +"(itemDN,itemCallID,itemSecondaryCallID,lineStatus) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"), inItem.getParameter("epnyParam_Call_SecondaryID"),
          lineStatus.toString().trim());
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_NO_SECONDARY_CALL_LINE_OBJECT_FOR_SWAP_CALL",
          "No phone line object for other call being swapped", null);
    }
  }

  /**
    *   Processes a request to pick up a call by dialing the configured
    *   callPickupAccessCode.
    *
    */
  protected void proceedRequestPickupCall(
      CtiDataAccess inTServerDataAccess, CtiWorkItem inItem,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // The pickup access code is configuration read from the data store. It is cast to String, so
    // any other stored type throws ClassCastException.
    String callPickupAccessCode = (String)inTServerDataAccess.getData(null, "CallPickupAccessCode");
    // Without a configured code there is nothing to dial, so the item is bounced before the line
    // status is checked.
    if( callPickupAccessCode == null){
        _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_PICKUPREQUEST_NO_ACCESSCODE_CONFIGURED",
          "BhvrProceedTServerLineRequest could not proceed request to pickup. No access code configured "
          +"(itemType,itemDN) "
          +"({0},{1})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"));
        TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
            "TXT_NO_ACCESS_CODE_CONFIGURED_FOR_PICKUP_CALL",
            "No access code configured for call pickup", null);
    }else if (!inTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
      // Like make call, pickup needs an idle (UNKNOWN) line. The log includes the access code.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_COULD_NOT_PROCEED_PICKUPREQUEST"
          +"_LINESTATUS_MUST_BE_UNKNOWN",
          "BhvrProceedTServerLineRequest could not proceed request to pickup. Line "
          +"status must be UNKNOWN "
          +"(itemType,itemDN,callPickupAccessCode) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"), callPickupAccessCode);
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_INVALID_LINE_STATUS_FOR_PICKUP_CALL", "Phone line must be clear before "
          +"picking up a call", null);
    }
    else if (TServerProvider.postHoldWorkItemForOtherEstablishedLine(
        inTServerDataAccess, inTServerLine, inItem))
    {
      // Another established call exists, so a hold item for it was posted first and this pickup is
      // not dialed here.
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_POSTED_OTHERESTABLISHEDCALLHOLDITEM"
          +"_PRIOR_TO_PICKUPREQUEST",
          "BhvrProceedTServerLineRequest posted hold item for other ESTABLISHED call "
          +"as preliminary to this request to pickup "
          +"(itemType,itemDN,itemCallID) "
          +"({0},{1},{2})",
          SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"),
          inItem.getParameter("epnyParam_Call_ID"));
    }else {
      // A pickup is a make-call request whose destination is the access code. It is recorded under
      // RequestMakeCall, not under a pickup type.
      makeReferencedTServerRequest(
          inTServerDataAccess, TeleEventType.RequestMakeCall, inItem,
          callPickupAccessCode, null, null, false, null, inTServerLine);
    }
  }

  /**
   * Makes the request without extra parameters.
   */
  protected void makeReferencedTServerRequest(
      CtiDataAccess inTServerDataAccess, TeleEventType inTeleRequestType,
      CtiWorkItem inItem, String inDestinationDN,
      TeleConnectionID inOtherCallConnID,
      TeleTKVList inUserData, boolean inAddUserData,
      TeleCallInfoType inInfoTypeForQuery,
      TServerLine inTServerLine)
      throws TeleCallException, EpiException
  {
    // Passes a null otherParams. For RequestDeleteUserData this makes the ten-argument method
    // return with no request, no record, no bounce and no log line.
    makeReferencedTServerRequest(inTServerDataAccess, inTeleRequestType, inItem, inDestinationDN,
        inOtherCallConnID, inUserData, inAddUserData, inInfoTypeForQuery, inTServerLine, null);
  }

  /**
   * @param inTServerDataAccess TelePort DataStore
   * @param inTeleRequestType the type of this request
   * @param inItem the original request work item
   * @param inDestinationDN when the request type is RequestMakeCall, this is the number
   *        to dial
   * @param inOtherCallConnID connection ID of other call when doing a transfer,
   *        conference or alternate
   * @param inUserData the user data to attach (if the request is
   *        RequestAttachUserData)
   * @param inAddUserData whether to replace existing user data or add keys (if the
   *        request is RequestAttachUserData)
   * @param inInfoTypeForQuery when the request type is RequestQueryCall, this is the
   *        type of information desired by the query
   * @param inTServerLine the TServerLine object on which to perform the request
   * @param otherParams delete-all flag and keys for RequestDeleteUserData
   */
  protected void makeReferencedTServerRequest(
      CtiDataAccess inTServerDataAccess, TeleEventType inTeleRequestType,
      CtiWorkItem inItem, String inDestinationDN,
      TeleConnectionID inOtherCallConnID,
      TeleTKVList inUserData, boolean inAddUserData,
      TeleCallInfoType inInfoTypeForQuery,
      TServerLine inTServerLine, Map otherParams)
      throws TeleCallException, EpiException
  {
    // referenceID stays 0 unless one branch assigns it. 0 is treated as failure below, so an
    // unlisted request type, or a delete whose key is neither String nor String[], is bounced as a
    // bad TServer return code.
    int referenceID = 0;
    // Request types are compared by their integer enum values. Each branch calls one line method
    // and takes the reference ID it returns.
    if (inTeleRequestType.getEnumValue() == TeleEventType.RequestMakeCall.getEnumValue()) {
      referenceID = inTServerLine.dial(inDestinationDN);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAnswerCall.getEnumValue()) {
      referenceID = inTServerLine.answer();
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestHoldCall.getEnumValue()) {
      referenceID = inTServerLine.hold();
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestRetrieveCall.getEnumValue()) {
      referenceID = inTServerLine.retrieve();
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestReleaseCall.getEnumValue()) {
      referenceID = inTServerLine.release();
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAttachUserData.getEnumValue()) {
      referenceID = inTServerLine.attachUserData(inUserData, inAddUserData);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestDeleteUserData.getEnumValue()) {
      // A delete with no parameter map returns before any request, record or bounce.
      if (otherParams == null)
        return;
      // Delete-all takes priority: when it is true, any keys in the map are ignored.
      Boolean deleteAll = (Boolean)otherParams.get("epnyParam_DeleteAll");
      if( deleteAll != null && deleteAll.booleanValue() == true ){
        referenceID = inTServerLine.deleteAllUserData();

      }else
      {

        // The key value may be a single String or an array of them.
        Object key = otherParams.get("epnyParam_ApplicationData");
        if( null != key ){
            // An array is split into one recursive call per key, each with a one-key map. For
            // example, with three keys the same item gets three separate deleteUserData calls, and
            // each is recorded or bounced on its own.
            if( key instanceof String[] )
            {
              // One request per key
              String [] allkeys =  (String[])key;
              int len = allkeys.length;
              for (int i = 0; i < len; i++)
              {
                HashMap param = new HashMap();
                param.put("epnyParam_ApplicationData", allkeys[i]);
                this.makeReferencedTServerRequest(
                     inTServerDataAccess, inTeleRequestType,
                     inItem, inDestinationDN,
                     inOtherCallConnID,
                     inUserData, inAddUserData,
                     inInfoTypeForQuery,
                     inTServerLine, param);
              }
              // Each key's request has already been handled on its own
              return;
            }else if( key instanceof String ){
              // A single String key sends one deleteUserData request for that key.
              referenceID = inTServerLine.deleteUserData((String)key);
            }
        }
      }
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestMuteTransfer.getEnumValue()) {
      // A mute transfer sends the call to the dialed number in one step.
      referenceID = inTServerLine.muteTransfer(inDestinationDN);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestInitiateTransfer.getEnumValue()) {
      referenceID = inTServerLine.initiateTransfer(inDestinationDN);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestInitiateConference.getEnumValue()) {
      referenceID = inTServerLine.initiateConference(inDestinationDN);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestCompleteTransfer.getEnumValue()) {
      // Completing a transfer or conference needs the consult call's connection ID, not a
      // destination number.
      referenceID = inTServerLine.completeTransfer(inOtherCallConnID);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestCompleteConference.getEnumValue()) {
      referenceID = inTServerLine.completeConference(inOtherCallConnID);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestQueryCall.getEnumValue())
    {
        // The query type was chosen by proceedRequestQueryCall and is never null on that path.
        referenceID = inTServerLine.queryTeleCall(inInfoTypeForQuery);
    }
    else if (inTeleRequestType.getEnumValue() == TeleEventType.RequestAlternateCall.getEnumValue()) {
       // Alternate uses the other call's connection ID, as the completes do.
       referenceID = inTServerLine.alternate(inOtherCallConnID);
    }
    // Only a positive reference ID counts as success; 0 and negative values take the failure
    // branch.
    if (referenceID > 0) {
      _log.info("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_MADE_REQUEST_TO_TSERVER_WITH_REFERENCEID",
          "BhvrProceedTServerLineRequest made request to TServer. Will set TServerRequest "
          +"for future reference "
          +"(referenceID,teleRequestType,originalItemType,originalItemDN,originalItemCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, String.valueOf(referenceID), inTeleRequestType, inItem.getType(),
          inItem.getParameter("epnyParam_Party_Number"), inItem.getParameter("epnyParam_Call_ID"));
      // Stores the request under its reference ID together with the item, the request type and the
      // line, so a later TServer event carrying the same ID can be matched to this item.
      TServerProvider.setTServerRequest(inTServerDataAccess, referenceID, inItem,
          inTeleRequestType, inTServerLine);
    }
    else {
        // Trace the failed request by the line's extension
        _traceByExtension.info(
          inItem.getParameter("epnyParam_Party_Number"),
          "LOG_CTI_BHVRTSLINEREQUEST_TRACE_FAILED_REQUEST",
          "BhvrProceedTServerLineRequest failed to make request {0}",
          SuggestedCategory.CTI,
          new TServerRequest(
              referenceID,
              inTeleRequestType,
              inItem,
              inTServerLine));
      // Logged after the extension trace, with the same five fields as the success message.
      _log.error("LOG_CTI_BHVRPROCEEDTSERVERLINEREQUEST_FAILED_TO_MAKE_REQUEST_TO_"
          +"TSERVER_BADREFERENCEID",
          "BhvrProceedTServerLineRequest failed to make request to TServer. Received bad "
          +"referenceID return value "
          +"(referenceID,teleRequestType,originalItemType,originalItemDN,originalItemCallID) "
          +"({0},{1},{2},{3},{4})",
          SuggestedCategory.CTI, String.valueOf(referenceID), inTeleRequestType, inItem.getType(),
          inItem.getParameter("epnyParam_Party_Number"), inItem.getParameter("epnyParam_Call_ID"));
      // On any non-positive reference ID the item is bounced. For an array of keys, this can
      // happen once per failed key.
      TServerProvider.bounceWorkItem(inTServerDataAccess, inItem,
          "TXT_BAD_RETURN_CODE_FROM_TSERVER", "Received bad return code from TServer",
          null);
    }
  }

}
