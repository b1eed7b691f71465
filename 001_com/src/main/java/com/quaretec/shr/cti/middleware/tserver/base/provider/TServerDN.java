/*
 * Represents one telephony directory number (DN). It holds a transient link and address proxy that
 * talk to the telephony server, a fixed array of line objects numbered from 1, and serializable
 * bookkeeping of agent IDs and call and connection IDs. Events from the link enter
 * teleDispatchHandler and are posted as raw work items unless dispatching is suppressed. Requests
 * go the other way through delegating methods, which forward to the proxy or link, or log and
 * return null, -1 or nothing when that transient object is null, as after Java deserialization.
 * recreateTransientData must run on a deserialized instance before these methods can reach the
 * server.
 */
package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddrStatus;
import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleAddressType;
import Genesys.JTele.TeleAgentType;
import Genesys.JTele.TeleAgentWorkMode;
import Genesys.JTele.TeleCall;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleControlMode;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleForwardMode;
import Genesys.JTele.TeleLineException;
import Genesys.JTele.TeleRegisterMode;
import Genesys.JTele.TeleServerContext;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVListException;
import Genesys.JTele.TeleTKVPair;
import Genesys.TLib.TConnectionID;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the non-transient fields survive serialization; the link, proxy, data access object,
 * simulated reference IDs and pending request map come back null or zero and are rebuilt by
 * recreateTransientData.
 */
public class TServerDN implements TServerTeleObject, Serializable {
   /**
    * Key under which setReasons(CtiWorkItem) stores the item's reason code in the one-pair list it
    * hands to the address proxy.
    */
   public static final String TSERVER_TELETKVLISTREASONSKEY_REASONCODE    = "ReasonCode";

   public static final String TSERVER_TELETKVLISTEXTENSIONSKEY_AGENTSTATUS   = "AgentStatus";
   public static final String TSERVER_TELETKVLISTEXTENSIONSKEY_CONN1         = "conn-1";
   public static final String TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_CONN    = "conn-";
   public static final String TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_QUEUE   = "queue-";
   public static final String TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_STATE   = "state-";
   public static final String TSERVER_TELETKVLISTEXTENSIONSKEYPREFIX_CALL    = "call-";

   /**
    * Numeric agent status codes from 0 to 4, one per state named in the constant.
    */
   public static final long TSERVER_TELETKVLISTEXTENSIONSVALUE_AGENTSTATUS_LOGGEDOUT  = 0;
   public static final long TSERVER_TELETKVLISTEXTENSIONSVALUE_AGENTSTATUS_LOGGEDIN   = 1;
   public static final long TSERVER_TELETKVLISTEXTENSIONSVALUE_AGENTSTATUS_READY      = 2;
   public static final long TSERVER_TELETKVLISTEXTENSIONSVALUE_AGENTSTATUS_NOTREADY   = 3;
   public static final long TSERVER_TELETKVLISTEXTENSIONSVALUE_AGENTSTATUS_ACW        = 4;

   public static final String  TSERVER_TELETKVLISTUSERDATAKEY_DERIVED_FROM_AGENTSTATUS_DISCOVERY = "DerivedFromAgentStatusDiscovery";
   /**
    * The key set createWorkItem passes to copyParameters when it builds a new item from a source
    * item.
    */
   public static final Object[]  TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM = {
      "epnyParam_Agent_User_ID",
      "epnyParam_Agent_ID",
      "epnyParam_Agent_Group",
      "epnyParam_Party_Number",
      "epnyParam_Request_ID"
   };

   /**
    * Address proxy through which telephony requests and most address state go. It is transient, so
    * it is null after deserialization until recreateTransientData rebuilds it, which is why every
    * delegating method below checks it first.
    */
   private transient TeleAddressProxy       _teleAddress;
   /**
    * When true, teleDispatchHandler drops incoming events instead of posting them;
    * setDispatchingSuppressed keeps it in step with the link's own flag.
    */
   protected boolean                        _dispatchingSuppressed;
   /**
    * Free-form state string that starts as "inactive"; setActivationState accepts any value
    * without checking it.
    */
   protected String                         _activationState;


   protected String                         _agentUserID;
   protected String                         _agentID;
   /**
    * Length of _tServerLines; the line numbers used by the public methods run from 1 up to this
    * value, not from 0.
    */
   protected int                            _numberOfLines;
   /**
    * Copy of the DN kept outside the transient proxy, so getDN and recreateTransientData still
    * have it when the proxy is null.
    */
   protected String                         _dn;
   protected TServerLine[]                  _tServerLines;
   /**
    * Connection IDs stored as strings; being a list, the same ID can appear more than once.
    */
   protected ArrayList                      _previousCallConnIDs;
   /**
    * Maps call ID to connection ID, both strings; putting an existing call ID replaces its
    * connection ID.
    */
   protected HashMap                        _callIDsAndConnIDs;
   protected transient CtiDataAccess        _tServerDataAccess; // transient; not persistent
   protected transient TServerDNLink        _link;// transient; not persistent
   /**
    * -1 means no simulated request is recorded; the constructor and recreateTransientData both
    * reset these two fields to -1.
    */
   protected transient int                  _simulatedReferenceIDForLinkDN; // transient; not persistent
   protected transient int                  _simulatedReferenceIDForUnlinkDN; // transient; not persistent
   /**
    * Returned as-is by getReferencedTServerRequests; being transient, recreateTransientData
    * replaces it with an empty map.
    */
   protected transient HashMap              _referencedTServerRequests; // transient; not persistent

   protected static ILoggerCategory         _log = LoggerFactory.getInstance(TServerDN.class);
   /**
    * Shared by all instances; here it only traces a failed simulated request, keyed by the item's
    * party number.
    */
   private static TServerTraceByExtension   _traceByExtension = new TServerTraceByExtension();
   // CONSTRUCTOR

   public TServerDN(TeleServerContext inTeleServerContext, CtiDataAccess inTServerDataAccess, String inDN, int inNumberOfLines)  throws TeleLineException, TeleAddressException, TeleCallException {

      // The link is created first because the proxy is built from the link and this object.
      _link                            = new TServerDNLink(inTeleServerContext, inTServerDataAccess, this);
      _teleAddress                     = new TeleAddressProxy(_link, this);
      _teleAddress.setDN(inDN); // TeleAddressProxy does not take the DN as a constructor parameter, so we set it immediately
      _dispatchingSuppressed           = false; // defaults to false
      // Kept alongside the proxy's DN so the value outlives the transient proxy.
      _dn                              = inDN;
      _teleAddress.setReserveForDial(true);
      _tServerDataAccess               = inTServerDataAccess;
      _activationState                 = "inactive"; // default activation state for a TServerDN is inactive
      _previousCallConnIDs             = new ArrayList();
      _callIDsAndConnIDs               = new HashMap();
      _simulatedReferenceIDForLinkDN   = -1; // Indicates no simulated request for link
      _simulatedReferenceIDForUnlinkDN = -1; // Indicates no simulated request for unlink
      _referencedTServerRequests       = new HashMap();
      _numberOfLines                   = inNumberOfLines;

      // Lines are numbered 1 to n and built on the same proxy, so all of them share it with this
      // DN. A negative count makes the array allocation throw, and zero leaves the DN with no
      // lines, so line lookups for dial requests return null.
      _tServerLines                    = new TServerLine[_numberOfLines];

      for (int i = 0; i < _numberOfLines; i++) {
         _tServerLines[i] = new TServerLine(_teleAddress, _tServerDataAccess, i + 1);
      }
   }

   /**
    * Rebuilds every transient field from the persisted _dn and _numberOfLines, and resets the
    * simulated IDs, pending request map and activation state. The existing line objects are kept
    * and given the new proxy and data access object rather than recreated. The
    * dispatching-suppressed flag is not reapplied to the new link here.
    */
   public void recreateTransientData(TeleServerContext inTeleServerContext, CtiDataAccess inDataAccess)
      throws TeleLineException, TeleAddressException, TeleCallException {

      _link = new TServerDNLink(inTeleServerContext, inDataAccess, this);
      _teleAddress = new TeleAddressProxy(_link, this);
      _teleAddress.setDN(_dn);
      _teleAddress.setReserveForDial(true);
      _tServerDataAccess = inDataAccess;
      _simulatedReferenceIDForLinkDN   = -1; // Indicates no simulated request for link
      _simulatedReferenceIDForUnlinkDN = -1; // Indicates no simulated request for unlink
      _referencedTServerRequests       = new HashMap();
      _activationState                 = "inactive"; // default activation state

      for (int i = 0; i < _numberOfLines; i++) {
         _tServerLines[i].recreateTransientData(_teleAddress, _tServerDataAccess);
      }
   }

   /**
    * Copies agent IDs, queue and call bookkeeping from another instance. The ID setters skip
    * nulls, so a null in the source leaves this object's value in place. The queue is written
    * through this instance's proxy. The list and map are assigned by reference, so both instances
    * then share the same collections and a change through one shows in the other.
    */
   public void copyNonTransientData(TServerDN inSourceTServerDN) {
      setAgentUserID(inSourceTServerDN.getAgentUserID());
      setAgentID(inSourceTServerDN.getAgentID());
      setQueue(inSourceTServerDN.getQueue());
      setPreviousCallConnIDs(inSourceTServerDN.getPreviousCallConnIDs());
      setCallIDsAndConnIDs(inSourceTServerDN.getCallIDsAndConnIDs());
   }

   /**
    * Entry point for events delivered by the link. Throwable is caught so an error while posting
    * is logged and never propagates back to the code delivering the event.
    */
   public void teleDispatchHandler(TeleEvent inTeleEvent) {
      try {
         if (_dispatchingSuppressed == false) {
            _log.info("LOG_CTI_TSERVERDN_WILL_POST_RAWITEM_TSERVERDN_NOT_SUPPRESSING_EVENTS",
               "TServerDN will post event as raw work item (eventType,tServerDN) ({0},{1})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString(), toString());
            // Hands the event, together with this DN, to the provider as a raw work item.
            TServerProvider.postRawWorkItem(_tServerDataAccess, this, inTeleEvent);
         } else {
            _log.debug("LOG_CTI_TSERVERDN_WILL_NOT_POST_RAWITEM_TSERVERDN_SUPPRESSING_EVENTS",
               "TServerDN will not post event as raw work item. TServerDN is suppressing dispatched events (eventType,tServerDN) ({0},{1})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString(), toString());
         }
      }
      catch (Throwable exception) {
         _log.error(new EpiException("EXP_CTI_TSERVERDN_EXCEPTION_DURING_TELEDISPATCHHANDLER",
            "Exception while TServerDN was handling dispatched event from TServer", exception));
      }
   } // teleDispatchHandler

   /**
    * Builds an event that did not come from the server. With an item, DN, agent ID and queue come
    * from the item's parameters and inQueue is ignored. Without one, they come from this DN's
    * state and inQueue. User data is attached only when non-null.
    */
   public TeleEvent createSimulatedTeleEvent(TeleEventType inEventType, String inQueue, CtiWorkItem inItem, TeleTKVList inUserData) {
      TeleEvent teleEvent = new TeleEvent(inEventType);

      if (inItem != null) {
         teleEvent.setThisDN(inItem.getStringParameter("epnyParam_Party_Number"));
         teleEvent.setAgentID(inItem.getStringParameter("epnyParam_Agent_ID"));
         teleEvent.setThisQueue(inItem.getStringParameter("epnyParam_Agent_Group"));
      } else {
         teleEvent.setThisDN(getDN());
         teleEvent.setAgentID(getAgentID());
         teleEvent.setThisQueue(inQueue);
      }
      if (inUserData != null) {
         teleEvent.setUserData(inUserData);
      }
      return teleEvent;
   }

   /**
    * Creates a new item of the requested type through the data access object, marking its
    * destination as "provider" when the flag is true. With a source item only the critical
    * parameter keys are passed to copyParameters. Without one, agent user ID and party number are
    * set with setParameter, while agent ID and queue go through setParameterIfNotNull.
    */
   public CtiWorkItem createWorkItem(CtiWorkItem inSourceItem, String inDesiredItemType, boolean inItemDestinationTypeProvider) {
      CtiWorkItem item = _tServerDataAccess.createWorkItem(inDesiredItemType);

      if (inItemDestinationTypeProvider == true) {
         item.getDestination().setLocationType("provider");
      }
      if (inSourceItem != null) {
         item.copyParameters(inSourceItem, TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM);
      } else {
         item.setParameter("epnyParam_Agent_User_ID",   getAgentUserID());
         item.setParameterIfNotNull("epnyParam_Agent_ID", getAgentID());
         item.setParameter("epnyParam_Party_Number",    getDN());
         item.setParameterIfNotNull("epnyParam_Agent_Group", getQueue());
      }
      return item;
   }

   public String getAgentUserID()                         { return _agentUserID; }
   public String getAgentID()                         { return _agentID; }

   /**
    * Prefers the agent ID carried by the event and falls back to the stored one only when the
    * event has none. Reading an event this way never updates the stored field.
    */
   public String getAgentID(TeleEvent inTeleEvent) {
      String agentID = null;

      if (inTeleEvent.getAgentID() != null) {
         agentID = inTeleEvent.getAgentID();
      } else {
         agentID = getAgentID();
      }
      return agentID;
   }


   /**
    * Same precedence as getAgentID(TeleEvent): the event's queue first, then the proxy's queue,
    * which is null when the proxy is.
    */
   public String getQueue(TeleEvent inTeleEvent) {
      String queue = null;

      if (inTeleEvent.getThisQueue() != null) {
         queue = inTeleEvent.getThisQueue();
      } else {
         queue = getQueue();
      }
      return queue;
   }

   public int getNumberOfLines() {
      return _numberOfLines;
   }

   /**
    * Matches by reference, not by equals, and returns the 1-based position. For example, the
    * second array element gives 2. -1 means a null argument or a line that this DN does not own.
    */
   public int getLineNumber(TServerLine inTServerLine) {
      int lineNumber = -1;

      if (inTServerLine != null) {
         for (int i = 0; i < _numberOfLines; i++) {
            if (_tServerLines[i] == inTServerLine) {
               lineNumber = i + 1;
               break;
            }
         }
      } else {
         _log.error("LOG_CTI_TSERVERDN_COULD_NOT_GET_LINENUMBER_NULLTSERVERLINE",
            "TServerDN could not get line number for TServerLine. Received null TServerLine reference", SuggestedCategory.CTI);
      }
      return lineNumber;
   }

   /**
    * Accepts 1 to _numberOfLines. For a DN with 3 lines, 3 returns the last array element, while 0
    * or 4 log a warning and return null.
    */
   public TServerLine getTServerLine(int inLineNumber) {
      TServerLine tServerLine = null;

      if ((inLineNumber > 0) && (inLineNumber <= _numberOfLines)) {
         tServerLine = _tServerLines[inLineNumber - 1];
      } else {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_GET_TSERVERLINE_OUTOFBOUNDSLINENUMBER",
            "TServerDN could not retrieve TServerLine. Out-of-bounds line number requested (requestedLineNumber,totalNumberOfLines) ({0},{1})", SuggestedCategory.CTI, String.valueOf(inLineNumber), String.valueOf(_numberOfLines));
      }
      return tServerLine;
   }

   /**
    * Chooses the line a request acts on. Make-call and pickup requests take the first line whose
    * status is UNKNOWN. Every other item type is resolved through its call ID. The result is null
    * when no line fits or the call cannot be found.
    */
   public TServerLine getTServerLine(CtiWorkItem inItem) throws TeleAddressException {
      TServerLine tServerLine = null;

      if (inItem.getType().equals("epnyMakeCall") || inItem.getType().equals("epnyPickupCall")) {
         // Associate this make call/pick-up call with the unknown line
         for (int i = 0; i < _numberOfLines; i++) {
            // i + 1 stays within 1 to _numberOfLines, so getTServerLine(int) returns a non-null
            // line in both loops.
            TServerLine currentTServerLine = getTServerLine(i + 1);

            if (currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.UNKNOWN)) {
               tServerLine = currentTServerLine;
               break;
            }
         }
         if (tServerLine == null) { // no unknown line
            // Associate this make call/pick-up call with the first available line
            for (int i = 0; i < _numberOfLines; i++) {
               TServerLine currentTServerLine = getTServerLine(i + 1);

               if (currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.DIALING) == false
                  && currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.RINGING) == false
                  && currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.ESTABLISHED) == false
                  && (currentTServerLine.isInRecoveredCall() == false
                  || currentTServerLine.getTeleCallStatus().equals(TeleCallStatus.HELD) == false)) {
                  tServerLine = currentTServerLine;
                  break;
               }
            }
         }
      } else {
         // Any request other than dialing must carry a call ID; without it, the method logs an
         // error and returns null.
         String itemCallID = inItem.getStringParameter("epnyParam_Call_ID");

         if (itemCallID == null) { // error situation
            _log.error("LOG_CTI_TSERVERDN_COULD_NOT_GET_TSERVERLINE_NULLCALLID_AND_NOT_DIALREQUEST",
               "TServerDN could not get TServerLine. Received null reference to callID in work item, and not request to dial (itemType,itemDN) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"));
         } else {
            // The item's call ID string is used as the connection ID. The cast on the next line
            // requires the address to return TeleCallProxy objects, which know their owning line.
            TeleConnectionID teleConnectionID = new TeleConnectionID(itemCallID);
            TeleCallProxy tcProxy = (TeleCallProxy) getTeleCallByConnID(teleConnectionID);

            if (tcProxy == null) { // error situation
               _log.error("LOG_CTI_TSERVERDN_COULD_NOT_GET_TSERVERLINE_NULLTELECALLPROXY_FROM_CALLID",
                  "TServerDN could not get TServerLine. Received null reference to TeleCallProxy, even though callID provided (itemType,itemDN,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getParameter("epnyParam_Party_Number"), itemCallID);
            } else {
               tServerLine = tcProxy.getTServerLine();
            }
         }
      }
      return tServerLine;
   }

   /**
    * Resolves a connection ID to its line through the proxy. A null ID, a null proxy or an unknown
    * call all give null, logged only at debug level.
    */
   public TServerLine getTServerLine(TConnectionID inTConnID) throws TeleAddressException {
      TServerLine tServerLine = null;

      if (inTConnID != null) {
         TeleCallProxy tcProxy = (TeleCallProxy) getTeleCallByConnID(inTConnID);

         if (tcProxy != null) {
            tServerLine = tcProxy.getTServerLine();
         } else {
            _log.debug("LOG_CTI_TSERVERDN_COULD_NOT_GET_TSERVERLINE_NULLTELECALLPROXY_FROM_CONNID",
               "TServerDN could not get TServerLine. Found null reference to TeleCallProxy even though connID provided (DN,connID) ({0},{1})", SuggestedCategory.CTI, getDN(), inTConnID.toString());
         }
      } else {
         _log.debug("LOG_CTI_TSERVERDN_COULD_NOT_GET_TSERVERLINE_NULLCONNID",
            "TServerDN could not get TServerLine. Received null reference to connID (DN) ({0})", SuggestedCategory.CTI, getDN());
      }
      return tServerLine;
   }

   public int getSimulatedReferenceIDForLinkDN() {
      return _simulatedReferenceIDForLinkDN;
   }

   public int getSimulatedReferenceIDForUnlinkDN() {
      return _simulatedReferenceIDForUnlinkDN;
   }

   /**
    * Returns the live map, so callers add and remove pending requests on this DN directly.
    */
   public Map getReferencedTServerRequests() {
      return _referencedTServerRequests;
   }

   public String getActivationState() {
      return _activationState;
   }

   public void setActivationState(String inActivationState) {
      _log.debug("LOG_CTI_TSERVERDN_WILL_SET_ACTIVATIONSTATE",
         "TServerDN will set activation state (currentActivationState,requestedActivationState) ({0},{1})", SuggestedCategory.CTI, _activationState, inActivationState);
      // No check is made on the value; any string, including null, is stored.
      _activationState = inActivationState;
      _log.debug("LOG_CTI_TSERVERDN_SET_ACTIVATIONSTATE",
         "TServerDN set activation state (currentActivationState,requestedActivationState) ({0},{1})", SuggestedCategory.CTI, _activationState, inActivationState);
   }

   /**
    * The local flag changes only when the link exists. With a null link neither flag changes, and
    * teleDispatchHandler keeps its previous behaviour.
    */
   public void setDispatchingSuppressed(boolean inDispatchingSuppressed) {
      if (_link != null) {
         _dispatchingSuppressed = inDispatchingSuppressed;
         _link.setDispatchingSuppressed(inDispatchingSuppressed);
      } else {
         _log.debug("LOG_CTI_TSERVERDN_SET_DISPATCHING_SUPPRESSED",
            "TServerDN could not suppress dispatching - and does not need to - since transient TServerDNLink object is null", SuggestedCategory.CTI);
      }
   }

   /**
    * Both this getter and getCallIDsAndConnIDs return the live collections, so changes made by
    * callers alter this DN's state.
    */
   public ArrayList getPreviousCallConnIDs() {
      return _previousCallConnIDs;
   }

   public HashMap getCallIDsAndConnIDs() {
      return _callIDsAndConnIDs;
   }

   public void setSimulatedReferenceIDForLinkDN(int inSimulatedReferenceIDForLinkDN) {
      _simulatedReferenceIDForLinkDN = inSimulatedReferenceIDForLinkDN;
   }

   public void setSimulatedReferenceIDForUnlinkDN(int inSimulatedReferenceIDForUnlinkDN) {
      _simulatedReferenceIDForUnlinkDN = inSimulatedReferenceIDForUnlinkDN;
   }

   /**
    * Takes a reference ID from the shared counter stored in the data access object and registers
    * the item under it as a pending request. Only results below -1 are accepted. If decrement
    * returns -5, the request is stored under -5 and -5 is returned. If it returns -1 or higher,
    * the failure is traced and logged, and -1 is returned, the same value the link and unlink
    * fields use for "none".
    */
   public int setTServerRequestWithSimulatedReferenceID(CtiDataAccess inTServerDataAccess, CtiWorkItem inItem) {
      TServerSimulatedReferenceIDCounter simulatedReferenceIDCounter = (TServerSimulatedReferenceIDCounter) inTServerDataAccess.getData(null, "TServerSimulatedReferenceIDCounter");
      int                                referenceID = simulatedReferenceIDCounter.decrement();

      if (referenceID < -1) { // valid
         _log.debug("LOG_CTI_TSERVERDN_WILL_SET_TSERVERREQUEST_WITH_SIMULATEDREFERENCEID",
            "TServerDN will set TServerRequest with simulated referenceID for future reference (referenceID,originalItemType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(referenceID), inItem.getType());
         TServerProvider.setTServerRequest(inTServerDataAccess, referenceID, inItem, null, this);
      } else { // invalid
         _traceByExtension.info(inItem.getParameter("epnyParam_Party_Number"), "LOG_CTI_TSERVERDN_TRACE_FAILED_REQUEST",
            "TServerDN failed to set request {0}", SuggestedCategory.CTI, new TServerRequest(referenceID, null, inItem, this));
         _log.warn("LOG_CTI_TSERVERDN_FAILED_TO_SET_TSERVERREQUEST_BADID_FROM_COUNTER",
            "TServerDN failed to set TServerRequest. Received bad referenceID from TServerSimulatedReferenceIDCounter (referenceID,originalItemType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(referenceID), inItem.getType());
         referenceID = -1;
      }
      return referenceID;
   }

   /**
    * Stores the string form of the ID. Null or empty IDs are rejected with a warning, and an ID
    * already present is appended again, not merged.
    */
   public void setPreviousCallConnID(TeleConnectionID inConnID) {
      if ((inConnID != null) && (inConnID.connIDtoString().length() > 0)) {
         _previousCallConnIDs.add(inConnID.connIDtoString());
      } else {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_SET_PREVIOUSCALLCONNID_RECEIVED_NULLINPUT",
            "TServerDN could not set previous call connID. Received null reference", SuggestedCategory.CTI);
      }
   }

   /**
    * Replaces the list instance itself rather than copying its elements.
    */
   public void setPreviousCallConnIDs(ArrayList inPreviousCallConnIDs) {
      _previousCallConnIDs = inPreviousCallConnIDs;
   }

   /**
    * Both parts must be non-null. An existing entry for the same call ID is overwritten.
    */
   public void setCallIDAndConnID(String inCallID, String inConnID) {
      if ((inCallID != null) && (inConnID != null)) {
         _callIDsAndConnIDs.put(inCallID, inConnID);
      } else {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_SET_CALLIDANDCONNID_RECEIVED_NULLINPUT",
            "TServerDN could not set callID-connID pair. Received null reference", SuggestedCategory.CTI);
      }
   }

   /**
    * Replaces the map instance itself, as copyNonTransientData relies on.
    */
   public void setCallIDsAndConnIDs(HashMap inCallIDsAndConnIDs) {
      _callIDsAndConnIDs = inCallIDsAndConnIDs;
   }

   /**
    * A null argument is ignored, so this setter and setAgentID can replace a stored ID but never
    * clear it.
    */
   public void setAgentUserID(String inAgentUserID) {
      if (inAgentUserID == null) {
         _log.debug("LOG_CTI_TSERVERDN_DID_NOT_SET_AGENTUSERID_NULLINPUT",
            "TServerDN did not set agentUserID. Received null reference (dn) ({0})", SuggestedCategory.CTI, getDN());
      } else {
         _agentUserID = inAgentUserID;
      }
   }

   public void setAgentID(String inAgentID) {
      if (inAgentID == null) {
         _log.debug("LOG_CTI_TSERVERDN_DID_NOT_SET_AGENTID_NULLINPUT",
            "TServerDN did not set agentID. Received null reference (dn) ({0})", SuggestedCategory.CTI, getDN());
      } else {
         _agentID = inAgentID;
      }
   }

   /**
    * Reads the agent group parameter and writes it through setQueue(String) to the proxy. A
    * missing parameter leaves the current queue unchanged.
    */
   public void setQueue(CtiWorkItem inItem) {
      // ASSUMES WORK ITEM IS ONE WHERE queue IS DEFINED
      String itemThisQueue = inItem.getStringParameter("epnyParam_Agent_Group");

      if (itemThisQueue != null) {
         _log.debug("LOG_CTI_TSERVERDN_WILL_SET_QUEUE",
            "TServerDN will set queue. Received valid value from work item (itemQueue,dn,itemType) ({0},{1},{2})", SuggestedCategory.CTI, itemThisQueue, getDN(), inItem.getType());
         setQueue(itemThisQueue);
      } else {
         _log.debug("LOG_CTI_TSERVERDN_DID_NOT_SET_QUEUE_NULLPARAMETER",
            "TServerDN did not set queue. Received null reference from work item (dn,itemType) ({0},{1})", SuggestedCategory.CTI, getDN(), inItem.getType());
      }
   }

   /**
    * Builds a one-pair list, ReasonCode to the item's reason code, and replaces the reasons on the
    * proxy with it. When the item has no reason code, the reasons already on the address stay as
    * they are.
    */
   public void setReasons(CtiWorkItem inItem) throws TeleTKVListException {
      String itemReasonCode = inItem.getStringParameter("epnyParam_Reason_Code");

      if (itemReasonCode != null) {
         TeleTKVList reasons = new TeleTKVList();
         TeleTKVPair reasonKVPair = null;
         String reasonKey = TSERVER_TELETKVLISTREASONSKEY_REASONCODE;
         String reasonValue = itemReasonCode;

         reasonKVPair = new TeleTKVPair(reasonKey, reasonValue);
         _log.debug("LOG_CTI_TSERVERDN_WILL_SET_REASONCODE",
            "TServerDN will set reason code into TeleTKVList (itemType,key,value) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), reasonKey, reasonValue);
         reasons.addTail(reasonKVPair);
         setReasons(reasons);
      } else {
         _log.debug("LOG_CTI_TSERVERDN_DID_NOT_SET_REASONCODE_NULLPARAMETER",
            "TServerDN did not set reason code into TeleTKVList. Received null reference for reason code value", SuggestedCategory.CTI);
      }
   }

   /**
    * A call ID with no entry changes nothing; the size is still logged.
    */
   public void removeCallIDAndConnID(String inCallID) {
      if (inCallID == null) {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_REMOVE_CALLIDANDCONNID_NULLINPUT",
            "TServerDN could not remove this callID-connID pair. Received bad callID reference", SuggestedCategory.CTI);
         return;
      }
      _log.debug("LOG_CTI_TSERVERDN_WILL_REMOVE_CALLIDANDCONNID",
         "TServerDN will remove this callID-connID pair (callID) ({0})", SuggestedCategory.CTI, inCallID);
      _callIDsAndConnIDs.remove(inCallID);
      _log.debug("LOG_CTI_TSERVERDN_IS_REPORTING_NUMBER_OF_CALLIDSANDCONNIDS_AFTER_REMOVAL",
         "TServerDN is reporting the number of callID-connID pairs after this removal (numberOfCallIDConnIDPairs) ({0})", SuggestedCategory.CTI, String.valueOf(_callIDsAndConnIDs.size()));
   }

   /**
    * Removing from a list takes out only the first matching entry, so an ID that was added twice
    * is still present after one removal.
    */
   public void removePreviousCallConnID(TeleConnectionID inConnID) {
      if ((inConnID != null) && (inConnID.connIDtoString().length() > 0)) {
         if (_previousCallConnIDs.contains(inConnID.connIDtoString())) {
            _log.debug("LOG_CTI_TSERVERDN_FOUND_THIS_PREVIOUSCALLCONNID_WILL_REMOVE",
               "TServerDN found this previous call connID. Will remove (connID) ({0})", SuggestedCategory.CTI, inConnID.connIDtoString());
            _previousCallConnIDs.remove(inConnID.connIDtoString());
         } else {
            _log.debug("LOG_CTI_TSERVERDN_COULD_NOT_REMOVE_PREVIOUSCALLCONNID_NOT_FOUND",
               "TServerDN could not remove this previous call connID. This connID was not found (connID) ({0})", SuggestedCategory.CTI, inConnID.connIDtoString());
         }
         _log.debug("LOG_CTI_TSERVERDN_IS_REPORTING_NUMBER_OF_PREVIOUSCALLCONNIDS_AFTER_REMOVAL",
            "TServerDN is reporting the number of previous call connIDs after this removal (numberOfPreviousCallConnIDs) ({0})", SuggestedCategory.CTI, String.valueOf(_previousCallConnIDs.size()));
      } else {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_REMOVE_PREVIOUSCALLCONNID_NULLINPUT",
            "TServerDN could not remove this previous call connID. Received bad connID reference", SuggestedCategory.CTI);
      }
   }

   /**
    * Clears in place, so any other holder of the same list, such as an instance that shared it
    * through copyNonTransientData, sees it emptied.
    */
   public void clearPreviousCallConnIDs() {
      _previousCallConnIDs.clear();
   }

   /**
    * Null or empty IDs give false with a warning instead of throwing.
    */
   public boolean containsPreviousCallConnID(TeleConnectionID inConnID) {
      if ((inConnID != null) && (inConnID.connIDtoString().length() > 0)) {
         return _previousCallConnIDs.contains(inConnID.connIDtoString());
      } else {
         _log.warn("LOG_CTI_TSERVERDN_COULD_NOT_CHECK_FOR_PREVIOUSCALLCONNID_RECEIVED_NULLINPUT",
            "TServerDN could not check for previous call conn ID. Received null reference", SuggestedCategory.CTI);
         return false;
      }
   }

   /**
    * Debug-logs a snapshot of the proxy's properties, tagged with inOccasion. Each property is
    * logged only when non-null, and Throwable is caught so this diagnostic never disrupts the
    * caller.
    */
   public void logGetMethods(String inOccasion) {
      try {
         String dnStatus = null;

         if (_teleAddress != null) {
            if (_teleAddress.getTeleAddrStatus() != null) {
               dnStatus = _teleAddress.getTeleAddrStatus().toString();
            }
            // the agent password is masked so it never reaches the log
            _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_PASSWORD_DN_QUEUE_DNSTATUS",
               "TServerDN is logging get methods <occasion> (password,dn,queue,dnStatus) <{0}> ({1},{2},{3},{4})", SuggestedCategory.CTI, inOccasion, (_teleAddress.getAgentPassword() != null ? "********" : null), _teleAddress.getDN(), _teleAddress.getQueue(), (dnStatus != null ? dnStatus.trim() : null));
            if (_teleAddress.getTeleAddrStatus() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_ADDRESSSTATUS",
                  "TServerDN is logging get methods (addressStatusEnum) ({0})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleAddrStatus().getEnumValue()));
            }
            if (_teleAddress.getTeleAddressInfoType() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_ADDRESSINFOTYPE",
                  "TServerDN is logging get methods (addressInfoTypeEnum,addressInfoType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleAddressInfoType().getEnumValue()), _teleAddress.getTeleAddressInfoType().toString());
            }
            if (_teleAddress.getTeleAddressType() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_ADDRESSTYPE",
                  "TServerDN is logging get methods (addressTypeEnum,addressType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleAddressType().getEnumValue()), _teleAddress.getTeleAddressType().toString());
            }
            if (_teleAddress.getTeleAgentType() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_AGENTTYPE",
                  "TServerDN is logging get methods (agentTypeEnum,agentType) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleAgentType().getEnumValue()), _teleAddress.getTeleAgentType().toString());
            }
            if (_teleAddress.getTeleAgentWorkMode() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_AGENTWORKMODE",
                  "TServerDN is logging get methods (agentWorkModeEnum,agentWorkMode) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleAgentWorkMode().getEnumValue()), _teleAddress.getTeleAgentWorkMode().toString());
            }
            if (_teleAddress.getTeleCtrlMode() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_CONTROLMODE",
                  "TServerDN is logging get methods (controlModeEnum,controlMode) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleCtrlMode().getEnumValue()), _teleAddress.getTeleCtrlMode().toString());
            }
            if (_teleAddress.getTeleForwardMode() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_FORWARDMODE",
                  "TServerDN is logging get methods (forwardModeEnum,forwardMode) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleForwardMode().getEnumValue()), _teleAddress.getTeleForwardMode().toString());
            }
            if (_teleAddress.getTeleRegisterMode() != null) {
               _log.debug("LOG_CTI_TSERVERDN_IS_LOGGING_GETMETHODS_REGISTERMODE",
                  "TServerDN is logging get methods (registerModeEnum,registerMode) ({0},{1})", SuggestedCategory.CTI, String.valueOf(_teleAddress.getTeleRegisterMode().getEnumValue()), _teleAddress.getTeleRegisterMode().toString());
            }
         } else {
            _log.info("LOG_CTI_TSERVERDN_LOGGETMETHODS",
               "TServerDN could not get log get methods from TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         }
      }
      catch (Throwable exception) {
         _log.error(new EpiException("EXP_CTI_TSERVERDN_EXCEPTION_DURING_LOGGETMETHODS",
            "Exception while TServerDN was logging get methods", exception));
      }
   } // logGetMethods

   /**
    * Prefers the proxy's DN and falls back to _dn, the value written into the proxy at
    * construction and on recreation.
    */
   public String getDN() {
      if (_teleAddress != null) {
         return _teleAddress.getDN();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETDN",
            "TServerDN could not get DN from TeleAddress, since that transient object is null - will use alternate DN string (dn) ({0})", SuggestedCategory.CTI, _dn);
         return _dn;
      }
   }

   /**
    * The queue lives only in the proxy, not in a field of this class, so it is null here whenever
    * the proxy is. copyNonTransientData copies it across explicitly.
    */
   public String getQueue() {
      if (_teleAddress != null) {
         return _teleAddress.getQueue();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETQUEUE",
            "TServerDN could not get queue from TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   /**
    * Null when the proxy is missing. The lookups in this class cast a non-null result to
    * TeleCallProxy.
    */
   public TeleCall getTeleCallByConnID(TConnectionID inConnID) throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.getTeleCallByConnID(inConnID);
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELECALLBYCONNID",
            "TServerDN could not get TeleCall by connID from TeleAddress, since transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public void setQueue(String inQueue) {
      if (_teleAddress != null) {
         _teleAddress.setQueue(inQueue);
      } else {
         _log.info("LOG_CTI_TSERVERDN_SETQUEUE",
            "TServerDN could not set queue on TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
      }
   }

   public TeleAddrStatus getTeleAddrStatus() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleAddrStatus();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEADDRESSSTATUS",
            "TServerDN could not get TeleAddressStatus from TeleAddress, since transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   /**
    * No copy of the password is kept in this class, so it exists only in the transient proxy and
    * is null after deserialization.
    */
   public void setAgentPassword(String inAgentPassword) {
      if (_teleAddress != null) {
         _teleAddress.setAgentPassword(inAgentPassword);
      } else {
         _log.info("LOG_CTI_TSERVERDN_SETAGENTPASSWORD",
            "TServerDN could not set agent password on TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
      }
   }

   /**
    * The list replaces the proxy's reasons as a whole. setReasons(CtiWorkItem) builds the one-pair
    * list used here.
    */
   public void setReasons(TeleTKVList inReasons) {
      if (_teleAddress != null) {
         _teleAddress.setReasons(inReasons);
      } else {
         _log.info("LOG_CTI_TSERVERDN_SETREASONS",
            "TServerDN could not set reasons on TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
      }
   }

   /**
    * The work mode is held only by the proxy; when the proxy is null, the request is logged and
    * dropped.
    */
   public void setTeleAgentWorkMode(TeleAgentWorkMode inTeleAgentWorkMode) {
      if (_teleAddress != null) {
         _teleAddress.setTeleAgentWorkMode(inTeleAgentWorkMode);
      } else {
         _log.info("LOG_CTI_TSERVERDN_SETTELEAGENTWORKMODE",
            "TServerDN could not set TeleAgentWorkMode on TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
      }
   }

   public TeleAgentWorkMode getTeleAgentWorkMode() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleAgentWorkMode();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEAGENTWORKMODE",
            "TServerDN could not get TeleAgentWorkMode from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public void setTeleAddressInfoType(TeleAddressInfoType inTeleAddressInfoType) {
      if (_teleAddress != null) {
         _teleAddress.setTeleAddressInfoType(inTeleAddressInfoType);
      } else {
         _log.info("LOG_CTI_TSERVERDN_SETTELEADDRESSINFOTYPE",
            "TServerDN could not set TeleAddressInfoType on TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
      }
   }

   /**
    * This method and the other request methods below return the proxy's result. When the proxy is
    * null they return -1 without contacting the server.
    */
   public int register() throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.register();
      } else {
         _log.info("LOG_CTI_TSERVERDN_REGISTER",
            "TServerDN could not register TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   public int unRegister() throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.unRegister();
      } else {
         _log.info("LOG_CTI_TSERVERDN_UNREGISTER",
            "TServerDN could not unregister TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   /**
    * The login ID is passed straight through; the agent password must already be set on the proxy
    * through setAgentPassword.
    */
   public int login(String inLoginID) throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.login(inLoginID);
      } else {
         _log.info("LOG_CTI_TSERVERDN_LOGIN",
            "TServerDN could not login TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   public int logout() throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.logout();
      } else {
         _log.info("LOG_CTI_TSERVERDN_LOGOUT",
            "TServerDN could not logout TeleAddress, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   /**
    * A single method covers both directions; inReady is passed through to the proxy unchanged.
    */
   public int ready(boolean inReady) throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.ready(inReady);
      } else {
         _log.info("LOG_CTI_TSERVERDN_READY",
            "TServerDN could not set TeleAddress availability, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   /**
    * Returns -1 without a query when the proxy is null, like the other request methods.
    */
   public int queryAddress() throws TeleAddressException {
      if (_teleAddress != null) {
         return _teleAddress.queryAddress();
      } else {
         _log.info("LOG_CTI_TSERVERDN_QUERYADDRESS",
            "TServerDN could not query TeleAddress address, since that transient object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return -1;
      }
   }

   public String getAgentPassword() {
      if (_teleAddress != null) {
         return _teleAddress.getAgentPassword();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETAGENTPASSWORD",
            "TServerDN could not get agent password from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleAddressInfoType getTeleAddressInfoType() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleAddressInfoType();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEADDRESSINFOTYPE",
            "TServerDN could not get TeleAddressInfoType from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleAddressType getTeleAddressType() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleAddressType();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEADDRESSTYPE",
            "TServerDN could not get TeleAddressType from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleAgentType getTeleAgentType() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleAgentType();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEAGENTTYPE",
            "TServerDN could not get TeleAgentType from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleForwardMode getTeleForwardMode() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleForwardMode();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEFORWARDMODE",
            "TServerDN could not get TeleForwardMode from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleRegisterMode getTeleRegisterMode() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleRegisterMode();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELEREGISTERMODE",
            "TServerDN could not get TeleRegisterMode from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   public TeleControlMode getTeleCtrlMode() {
      if (_teleAddress != null) {
         return _teleAddress.getTeleCtrlMode();
      } else {
         _log.info("LOG_CTI_TSERVERDN_GETTELECTRLMODE",
            "TServerDN could not get TeleCtrlMode from TeleAddress, since the transient TeleAddress object is null (dn) ({0})", SuggestedCategory.CTI, _dn);
         return null;
      }
   }

   /**
    * Opens the link that delivers events to teleDispatchHandler. With a null link nothing is
    * opened and nothing is thrown, only an info log.
    */
   public void link() throws TeleLineException {
      if (_link != null) {
         _link.open();
      } else {
         _log.info("LOG_CTI_TSERVERDN_LINK",
            "TServerDN could not open link since transient TServerDNLink object is null", SuggestedCategory.CTI);
      }
   }

   /**
    * Closes the same link. With a null link this is a logged no-op.
    */
   public void unlink() throws TeleLineException {
      if (_link != null) {
         _link.close();
      } else {
         _log.info("LOG_CTI_TSERVERDN_UNLINK",
            "TServerDN could not close link since transient TServerDNLink object is null", SuggestedCategory.CTI);
      }
   }
} // TServerDN
