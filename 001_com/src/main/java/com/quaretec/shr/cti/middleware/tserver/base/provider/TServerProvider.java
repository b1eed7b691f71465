package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddressInfoType;
import Genesys.JTele.TeleAddressStatusInfoType;
import Genesys.JTele.TeleAgentWorkMode;
import Genesys.JTele.TeleCallHistoryInfo;
import Genesys.JTele.TeleCallState;
import Genesys.JTele.TeleCallStatus;
import Genesys.JTele.TeleCallType;
import Genesys.JTele.TeleConnectionID;
import Genesys.JTele.TeleDNRole;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventMask;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleLocationInfoType;
import Genesys.JTele.TeleMediaType;
import Genesys.JTele.TeleMonitorNextCallType;
import Genesys.JTele.TeleRouteType;
import Genesys.JTele.TeleServerRole;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVPair;
import Genesys.JTele.TeleTKVType;
import Genesys.JTele.TeleTimeStamp;
import Genesys.JTele.TeleTreatmentType;
import Genesys.JTele.TeleTypeException;
import Genesys.JTele.TeleXRouteType;
import Genesys.TLib.TEvent;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.middleware.general.provider.BaseProvider;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TServerProvider extends BaseProvider
{
    // Default value for the maximum number of nested KV pair lists allowed.
    public static final Integer TSERVER_DEFAULTVALUE_MAX_NUMBER_OF_NESTED_KVPAIR_LISTS_ALLOWED = IntegerConstants.getInteger(
        3 );

    // Constants for data structure keys.
    public static final String TSERVER_DATASTRUCTUREKEY_TELESERVER_CONTEXT = "TeleServerContext";
    public static final String TSERVER_DATASTRUCTUREKEY_TSERVER_CONNECTION = "TServerConnection";
    public static final String TSERVER_DATASTRUCTUREKEY_TSERVER_DNS = "TServerDNs";
    /**
     * postReferencedSimulatedRawWorkItem decrements this counter and uses only results below -1 as
     * reference IDs.
     */
    public static final String TSERVER_DATASTRUCTUREKEY_TSERVER_SIMULATED_REFERENCEID_COUNTER = "TServerSimulatedReferenceIDCounter";
    public static final String TSERVER_DATASTRUCTUREKEY_REFERENCED_TSERVERREQUESTS = "ReferencedTServerRequests";
    public static final String TSERVER_DATASTRUCTUREKEY_EXPECTED_TELEEVENTTYPES = "ExpectedTeleEventTypes";
    /**
     * getData reads this entry as an Integer and unboxes it on every call, so it must be set
     * before any TKV list is copied.
     */
    public static final String TSERVER_DATASTRUCTUREKEY_MAX_NUMBER_OF_NESTED_KVPAIR_LISTS_ALLOWED = "MaxNumberOfNestedKVPairListsAllowed";
    public static final String TSERVER_DATASTRUCTUREKEY_SWITCHSPECIFIC_TELEEVENTTYPE_CAPABILITIES = "SwitchSpecificTeleEventTypeCapabilities";
    public static final String TSERVER_DATASTRUCTUREKEY_CALLPICKUP_ACCESSCODE = "CallPickupAccessCode";

    // Constants for work item parameter keys.
    public static final String TSERVER_WORKITEMPARAMETERKEY_TELEOBJECT = "tServerParam_TeleObject";
    public static final String TSERVER_WORKITEMPARAMETERKEY_TELEEVENT = "tServerParam_TeleEvent";
    /**
     * Holds an ArrayList of CtiWorkItem, created by setParameterFollowupWorkItems. These items are
     * reprocessed once the request of the item holding them is acknowledged.
     */
    public static final String TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS = "tServerParam_Followup_WorkItems";
    /**
     * Boolean.TRUE makes postFollowupWorkItems run the follow-ups even when the request was not
     * fulfilled.
     */
    public static final String TSERVER_WORKITEMPARAMETERKEY_IGNORE_FULFILLMENT = "tServerParam_Ignore_Fulfillment";
    /**
     * Boolean.TRUE makes postHoldWorkItemForOtherEstablishedLine post no hold item. It is set on
     * an item once a hold has been posted on its behalf.
     */
    public static final String TSERVER_WORKITEMPARAMETERKEY_IGNORE_OTHER_ESTABLISHED_LINE = "tServerParam_Ignore_Other_Established_Line";
    public static final String TSERVER_WORKITEMPARAMETERKEY_NUMBER_OF_QUERYPARTY_REQUESTS_PERFORMED = "tServerParam_Number_Of_QueryParty_Requests_Performed";
    public static final String TSERVER_WORKITEMPARAMETERKEY_DERIVED_FROM_SERVERCONNECTED_DISCOVERY = "tServerParam_Derived_From_ServerConnected_Discovery";

    // Constant for error code indicating there is no actual error.
    public static final String TSERVER_BOUNCE_ERRORCODE_NONE = "-1";

    // Constants for error codes and default descriptions for bounce work items.
    public static final String TSERVER_BOUNCE_CODE_CONNECTION_UNAVAILABLE = "TXT_CONNECTION_UNAVAILABLE";
    public static final String TSERVER_BOUNCE_DESC_CONNECTION_UNAVAILABLE =
        "The connection to the phone server is temporarily unavailable. Use the physical phone to control calls or make changes to agent status. If this problem persists, contact your administrator.";
    
    public static final String TSERVER_BOUNCE_CODE_DN_INACTIVE = "TXT_DN_INACTIVE";
    public static final String TSERVER_BOUNCE_DESC_DN_INACTIVE =
        "Phone extension not registered with CTI middleware";
    
    public static final String TSERVER_BOUNCE_CODE_DN_ACTIVATION_PENDING = "TXT_DN_ACTIVATION_PENDING";
    public static final String TSERVER_BOUNCE_DESC_DN_ACTIVATION_PENDING =
        "Phone extension not registered with CTI middleware, but registration is pending";

    public static final String TSERVER_BOUNCE_CODE_DN_DEACTIVATION_PENDING = "TXT_DN_DEACTIVATION_PENDING";
    public static final String TSERVER_BOUNCE_DESC_DN_DEACTIVATION_PENDING =
        "Phone extension is being unregistered from CTI middleware";

    public static final String TSERVER_BOUNCE_CODE_LINE_NOT_ACTIVE = "TXT_LINE_NOT_ACTIVE";
    public static final String TSERVER_BOUNCE_DESC_LINE_NOT_ACTIVE =
        "Agent must be logged in to CTI before making call requests";

    public static final String TSERVER_BOUNCE_CODE_NO_CONNECTION_OBJECT = "TXT_NO_CONNECTION_OBJECT";
    public static final String TSERVER_BOUNCE_DESC_NO_CONNECTION_OBJECT = "No CTI middleware connection object";

    public static final String TSERVER_BOUNCE_CODE_NO_DN_OBJECT = "TXT_NO_DN_OBJECT";
    public static final String TSERVER_BOUNCE_DESC_NO_DN_OBJECT = "No phone extension object";

    public static final String TSERVER_BOUNCE_CODE_NO_LINE_OBJECT = "TXT_NO_LINE_OBJECT";
    public static final String TSERVER_BOUNCE_DESC_NO_LINE_OBJECT = "No phone line object";
    
    public static final String TSERVER_BOUNCE_CODE_AGENT_NOT_LOGGED_IN = "TXT_AGENT_NOT_LOGGED_IN";
    public static final String TSERVER_BOUNCE_DESC_AGENT_NOT_LOGGED_IN = "Agent not logged into CTI middleware";
    
    public static final String TSERVER_BOUNCE_CODE_AGENT_ALREADY_LOGGEDIN_TO_THIS_DN = "TXT_AGENT_ALREADY_LOGGEDIN_TO_THIS_DN";
    public static final String TSERVER_BOUNCE_DESC_AGENT_ALREADY_LOGGEDIN_TO_THIS_DN =
        "Agent already logged in to this phone extension at another browser. Wait while extension is re-registered for this browser. Once re-registration is successful, then this current login will resume";

    public static final String TSERVER_BOUNCE_CODE_AGENT_ALREADY_LOGGEDIN_TO_A_DN = "TXT_AGENT_ALREADY_LOGGEDIN_TO_A_DN";
    /**
     * {0} is the requested extension and {1} is the extension currently logged in.
     */
    public static final String TSERVER_BOUNCE_DESC_AGENT_ALREADY_LOGGEDIN_TO_A_DN =
        "Agent already logged in to a phone extension at another browser. Wait while logout is attempted. If logout is successful, then this current login will resume. If logout fails, there may be active calls on that extension which would need to be ended. Then this login would need to be reattempted (requested extension, extension currently logged in) ({0}, {1})";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_MAKE_CALL = "TXT_INVALID_LINE_STATUS_FOR_MAKE_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_MAKE_CALL =
        "Phone line must be clear before making a call";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_PICKUP_CALL = "TXT_INVALID_LINE_STATUS_FOR_PICKUP_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_PICKUP_CALL =
        "Phone line must be clear before picking up a call";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_ANSWER_CALL = "TXT_INVALID_LINE_STATUS_FOR_ANSWER_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_ANSWER_CALL =
        "Phone line must be ringing before attempting to answer";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_HOLD_CALL = "TXT_INVALID_LINE_STATUS_FOR_HOLD_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_HOLD_CALL =
        "Phone line must be in an active call before attempting hold";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_RETRIEVE_CALL = "TXT_INVALID_LINE_STATUS_FOR_RETRIEVE_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_RETRIEVE_CALL =
        "Phone line must be in an active call and on hold before attempting retrieve";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_SINGLE_STEP_MERGE = "TXT_INVALID_LINE_STATUS_FOR_SINGLE_STEP_MERGE";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_SINGLE_STEP_MERGE =
        "Phone line must be in an active call before attempting single-step merge";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_INITIATE_MERGE = "TXT_INVALID_LINE_STATUS_FOR_INITIATE_MERGE";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_INITIATE_MERGE =
        "Phone line must be in an active call before attempting to initiate merge";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_ASSOCIATE_DATA = "TXT_INVALID_LINE_STATUS_FOR_ASSOCIATE_DATA";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_ASSOCIATE_DATA =
        "Phone line must be in an active call before attempting to associate data";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_DISSOCIATE_DATA = "TXT_INVALID_LINE_STATUS_FOR_DISSOCIATE_DATA";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_DISSOCIATE_DATA =
        "Phone line must be in an active call before attempting to dissociate data";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUS_FOR_COMPLETE_MERGE = "TXT_CODE_INVALID_LINE_STATUS_FOR_COMPLETE_MERGE";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUS_FOR_COMPLETE_MERGE =
        "Phone line must be in an active call and on hold before attempting to complete merge";

    public static final String TSERVER_BOUNCE_CODE_INVALID_LINE_STATUSES_FOR_SWAP_CALL = "TXT_CODE_INVALID_LINE_STATUSES_FOR_SWAP_CALL";
    public static final String TSERVER_BOUNCE_DESC_INVALID_LINE_STATUSES_FOR_SWAP_CALL =
        "One phone line must be in an active call (and not on hold) and the other must be on hold before you attempt to swap the two";

    public static final String TSERVER_BOUNCE_CODE_INVALID_CONSULT_CALL_LINE_STATUS_FOR_COMPLETE_MERGE = "TXT_INVALID_CONSULT_CALL_LINE_STATUS_FOR_COMPLETE_MERGE";
    public static final String TSERVER_BOUNCE_DESC_INVALID_CONSULT_CALL_LINE_STATUS_FOR_COMPLETE_MERGE =
        "Consult call must be dialing or active before attempting to complete merge";

    public static final String TSERVER_BOUNCE_CODE_NO_CONSULT_CALL_ID_FOR_COMPLETE_MERGE = "TXT_NO_CONSULT_CALL_ID_FOR_COMPLETE_MERGE";
    public static final String TSERVER_BOUNCE_DESC_NO_CONSULT_CALL_ID_FOR_COMPLETE_MERGE = "No consult call ID for completing the merge";

    public static final String TSERVER_BOUNCE_CODE_NO_CONSULT_CALL_LINE_OBJECT_FOR_COMPLETE_MERGE = "TXT_NO_CONSULT_CALL_LINE_OBJECT_FOR_COMPLETE_MERGE";
    public static final String TSERVER_BOUNCE_DESC_NO_CONSULT_CALL_LINE_OBJECT_FOR_COMPLETE_MERGE = "No other phone line object for completing the merge";
    
    public static final String TSERVER_BOUNCE_CODE_NO_CONSULT_CALL_ID_FOR_CANCEL_CALL = "TXT_NO_CONSULT_CALL_ID_FOR_CANCEL_CALL";
    public static final String TSERVER_BOUNCE_DESC_NO_CONSULT_CALL_ID_FOR_CANCEL_CALL = "No consult call ID for cancelling the call";
    
    public static final String TSERVER_BOUNCE_CODE_NO_CONSULT_CALL_LINE_OBJECT_FOR_CANCEL_CALL = "TXT_NO_CONSULT_CALL_LINE_OBJECT_FOR_CANCEL_CALL";
    public static final String TSERVER_BOUNCE_DESC_NO_CONSULT_CALL_LINE_OBJECT_FOR_CANCEL_CALL = "No other phone line object for cancelling the call";
    
    public static final String TSERVER_BOUNCE_CODE_NO_SECONDARY_CALL_LINE_OBJECT_FOR_SWAP_CALL = "TXT_NO_SECONDARY_CALL_LINE_OBJECT_FOR_SWAP_CALL";
    public static final String TSERVER_BOUNCE_DESC_NO_SECONDARY_CALL_LINE_OBJECT_FOR_SWAP_CALL = "No phone line object for other call being swapped";

    public static final String TSERVER_BOUNCE_CODE_NO_ACCESS_CODE_CONFIGURED_FOR_PICKUP_CALL = "TXT_NO_ACCESS_CODE_CONFIGURED_FOR_PICKUP_CALL";
    public static final String TSERVER_BOUNCE_DESC_NO_ACCESS_CODE_CONFIGURED_FOR_PICKUP_CALL = "No access code configured for call pickup";

    public static final String TSERVER_BOUNCE_CODE_BAD_RETURN_CODE_FROM_TSERVER = "TXT_BAD_RETURN_CODE_FROM_TSERVER";
    public static final String TSERVER_BOUNCE_DESC_BAD_RETURN_CODE_FROM_TSERVER = "Received bad return code from TServer";

    public static final String TSERVER_BOUNCE_MESSAGE_KEY_EXCEPTION_DURING_LINK_REQUEST = "TXT_TSERVER_BOUNCE_MESSAGE_EXCEPTION_DURING_LINK_REQUEST";
    public static final String TSERVER_BOUNCE_MESSAGE_DEFAULT_DESCRIPTION_EXCEPTION_DURING_LINK_REQUEST =
        "Login failed. Could not link DN to TServer";

    public static final String TSERVER_BOUNCE_MESSAGE_KEY_EXCEPTION_DURING_UNLINK_REQUEST = "TXT_TSERVER_BOUNCE_MESSAGE_EXCEPTION_DURING_UNLINK_REQUEST";
    public static final String TSERVER_BOUNCE_MESSAGE_DEFAULT_DESCRIPTION_EXCEPTION_DURING_UNLINK_REQUEST =
        "Problem encountered trying to unlink DN from TServer. Will assume DN link is already closed";


    // Constants for the generic error event message key and default description.
    public static final String TSERVER_ERROREVENT_GENERIC_MESSAGE_KEY = "TXT_TSERVER_ERROREVENT_GENERIC_MESSAGE";
    /**
     * {0} is the error code and {1} is the description.
     */
    public static final String TSERVER_ERROREVENT_GENERIC_MESSAGE_DEFAULT_DESCRIPTION = "Genesys middleware error (code, description) ({0}, {1})";

    // Constants for TKV value types.
    public static final TeleTKVType TSERVER_TELETKVTYPE_STRING = new TeleTKVType(0);
    /**
     * These enum values 0 to 3 match the literals compared in getValueByKeyAndValueType, getData
     * and the logging loops. Changing one here without those would put the two out of step.
     */
    public static final TeleTKVType TSERVER_TELETKVTYPE_INTEGER = new TeleTKVType(1);
    public static final TeleTKVType TSERVER_TELETKVTYPE_BINARY = new TeleTKVType(2);
    public static final TeleTKVType TSERVER_TELETKVTYPE_LIST = new TeleTKVType(3);

    // Constant indicating number of TServerLine objects managed by a TServerDN.
    public static final int TSERVER_NUMBER_OF_LINES = 4;

    // Constant indicating maximum number of allowed retries for RequestQueryParty requests.
    public static final int TSERVER_MAX_NUMBER_OF_QUERYPARTY_RETRIES_ALLOWED = 20;

    // Logger instance for TServerProvider.
    private static ILoggerCategory _tServerLog = LoggerFactory.getInstance(TServerProvider.class);

    // Instance of TServerTraceByExtension.
    private static TServerTraceByExtension _traceByExtension = new TServerTraceByExtension();

    /**
     * Fails with an EpiException when the manager, rule engine or config is null; the superclass
     * is not initialized in that case. Any Throwable from the superclass, including an
     * EpiException, is wrapped into a new EpiException.
     */
    public void initialize( String inName, String inType, String inVersion, CtiManager inManager, CtiConfig inConfig, String inConfigBaseKey, Map inRequiredFields, CtiRuleEngine inRuleEngine ) throws EpiException
    {
        // Holder for any initialization exception that occurs.
        EpiException epiException = null;

        try
        {
            // Check for non-null references to manager, rule engine, and config.
            if ( inManager == null || inRuleEngine == null || inConfig == null )
            {
                // The exception is only recorded here and thrown after the catch, so it reaches
                // the caller unwrapped.
                epiException = new EpiException( "EXP_CTI_TSERVERPROVIDER_NULLINPUTS_DURING_INITIALIZE", "Exception during TServerProvider initialization. Received null reference for one or more of the following objects: manager, rule engine, config" );
            }
            else
            {
                // Log that basic initialization will occur.
                _log.info( "LOG_CTI_TSERVERPROVIDER_WILL_PERFORM_BASIC_INITIALIZATION", "TServerProvider will perform basic initialization", SuggestedCategory.CTI );

                // Invoke superclass initialization.
                super.initialize( inName, inType, inVersion, inManager, inConfig, inConfigBaseKey, inRequiredFields, inRuleEngine );
            }
        }
        catch ( Throwable exception )
        {
            // Record the initialization exception.
            epiException = new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_INITIALIZE", "Exception during TServerProvider initialization", exception );
        }

        // If there was an initialization exception, throw it.
        if ( epiException != null )
        {
            throw epiException;
        }
    }

    /**
     * The superclass starts first; its log message says this includes the work item processor
     * thread. Only then is the item that opens the middleware connection processed. Any failure is
     * wrapped into one EpiException.
     */
    public void startup() throws EpiException
    {
        try
        {
            // Log that basic startup will occur.
            _log.info( "LOG_CTI_TSERVERPROVIDER_WILL_PERFORM_BASIC_STARTUP", "TServerProvider will perform basic startup (including work item processor thread)", SuggestedCategory.CTI );

            // Call superclass startup().
            super.startup();

            // Process work item to activate TServerConnection.
            CtiWorkItem activateTServerConnectionItem = TServerConnection.createWorkItem( this, "epnyOpenMiddlewareConnection" );

            // Log info about work item for activating TServerConnection.
            _log.info( "LOG_CTI_TSERVERPROVIDER_WILL_PROCESS_TSERVERCONNECTIONACTIVATIONITEM", "TServerProvider will process work item for activating TServerConnection (itemTypeForTServerConnection) ({0})", SuggestedCategory.CTI, activateTServerConnectionItem.getType() );

            processWorkItem( activateTServerConnectionItem );
        }
        catch ( Throwable exception )
        {
            // Throw an epi exception.
            throw new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_STARTUP", "Exception during TServerProvider startup", exception );
        }
    }

    /**
     * Unregisters all parties, then closes the middleware connection. Both items share one try, so
     * a failure in the first means the second is never processed.
     */
    public void shutdown() throws EpiException
    {
        try
        {
            // Create a work item for deactivating TServerDNs.
            CtiWorkItem deactivateTServerDNsItem = TServerConnection.createWorkItem( this, "epnyUnregisterAllParties" );

            // Create a work item for deactivating TServerConnection.
            CtiWorkItem deactivateTServerConnectionItem = TServerConnection.createWorkItem( this, "epnyCloseMiddlewareConnection" );

            // Log info about deactivation work items.
            _log.info( "LOG_CTI_TSERVERPROVIDER_WILL_PROCESS_DEACTIVATIONITEMSFORTSERVERCONNECTIONANDDNS", "TServerProvider will process work items for deactivating TServerDNs and TServerConnection (itemTypeForTServerDNs,itemTypeForTServerConnection) ({0},{1})", SuggestedCategory.CTI,
                deactivateTServerDNsItem.getType(), deactivateTServerConnectionItem.getType() );

            // Process deactivation work items.
            processWorkItem( deactivateTServerDNsItem );
            // The connection is closed second, so the party unregistration is processed while it
            // is still open.
            processWorkItem( deactivateTServerConnectionItem );
        }
        catch ( Throwable exception )
        {
            // Throw an epi exception.
            throw new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_SHUTDOWN", "Exception during TServerProvider shutdown", exception );
        }
    }
    
    /**
     * Wraps an event and its tele object in a raw work item and processes it. The item type is the
     * event type's string form. The source is "middleware", the destination is "provider", and the
     * event and object are stored under the TeleEvent and TeleObject keys. isValidRawWorkItem
     * checks exactly these settings, so they must change together. The event's type must be
     * non-null.
     */
    public static void postRawWorkItem( CtiDataAccess inTServerDataAccess, TServerTeleObject inTeleObject, TeleEvent inTeleEvent ) throws EpiException
    {
        // Create raw work item.
        CtiWorkItem rawItem = inTServerDataAccess.createWorkItem( null );

        // Set item type to string version of TeleEventType associated with current event.
        rawItem.setType( inTeleEvent.getEventType().toString() );

        // Set source and destination parameters appropriately.
        rawItem.getSource().setLocationType( "middleware" );
        // isValidRawWorkItem rejects any item whose source type is not "middleware".
        rawItem.getDestination().setLocationType( "provider" );

        // Set TeleObject and TeleEvent parameters.
        rawItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_TELEOBJECT, inTeleObject );
        // Both parameters must be set, and of types TeleEvent and TServerTeleObject, for the item
        // to pass isValidRawWorkItem.
        rawItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_TELEEVENT, inTeleEvent );

        // Set party number parameter.
        rawItem.setParameter( "epnyParam_Party_Number", inTeleEvent.getThisDN() );

        // Also set agentUserID and agentID parameters (if available).
        if ( inTeleObject instanceof TServerDN )
        {
            // Agent IDs come from the DN itself here and from the line's owning DN below. A
            // TServerConnection object gets neither parameter.
            rawItem.setParameter( "epnyParam_Agent_User_ID", ( (TServerDN)inTeleObject ).getAgentUserID() );
            rawItem.setParameter( "epnyParam_Agent_ID", ( (TServerDN)inTeleObject ).getAgentID() );
        }
        else if ( inTeleObject instanceof TServerLine )
        {
            rawItem.setParameter( "epnyParam_Agent_User_ID", ( (TServerLine)inTeleObject ).getTServerDN().getAgentUserID() );
            rawItem.setParameter( "epnyParam_Agent_ID", ( (TServerLine)inTeleObject ).getTServerDN().getAgentID() );
        }

        // Log that raw work item will be processed.
        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_PROCESS_RAWITEM", "TServerProvider will process raw work item for this TeleEvent (rawItemType) ({0})", SuggestedCategory.CTI, rawItem.getType() );

        // Process raw work item.
        inTServerDataAccess.processWorkItem( rawItem );
    }

    /**
     * Posts a locally built event as if the middleware had answered the request in inItem. The
     * event's reference ID is taken from the shared counter, and a TServerRequest is stored under
     * that ID. The normal lookup by reference ID in getTServerRequest therefore ties the simulated
     * event back to inItem and its follow-up items. The request is stored before the event is
     * posted, so handling of the posted event can already find it.
     */
    public static void postReferencedSimulatedRawWorkItem( CtiDataAccess inTServerDataAccess, TeleEvent inSimulatedTeleEvent, TeleEventType inRequestType, CtiWorkItem inItem, TServerTeleObject inTeleObject ) throws EpiException
    {
        // Get decremented value of next simulated reference ID from TServerSimulatedReferenceIDCounter in data structure.
        TServerSimulatedReferenceIDCounter simulatedReferenceIDCounter = (TServerSimulatedReferenceIDCounter)inTServerDataAccess.getData( null, TSERVER_DATASTRUCTUREKEY_TSERVER_SIMULATED_REFERENCEID_COUNTER );
        // Only IDs below -1 are used. If the counter yields -1 or anything higher, no request is
        // stored. The event is still posted with whatever reference ID it already carried, so no
        // TServerRequest will match it and inItem's follow-up items are not reached through it.
        int referenceID = simulatedReferenceIDCounter.decrement();

        // Verify that reference ID is still a negative, non-sentinel (i.e., < -1) value. If it is, then use the
        // reference ID to set referenced fields. Otherwise, it can no longer be used.
        if ( referenceID < -1 )
        {
            // Log info about associating the simulated event with this original request.
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_SET_REFERENCEID_AND_TSERVERREQUEST_FOR_SIMULATEDRAWITEM", "TServerProvider will set referenceID for simulated raw work item (referenceID,teleEventType,teleRequestType,originalItemType) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( referenceID ),
                inSimulatedTeleEvent.getEventType().toString(), inRequestType, inItem.getType() );

            // Set reference ID of simulated event to match original request.
            inSimulatedTeleEvent.setReferenceID( referenceID );

            // Store context indicating an unanswered request.
            TServerProvider.setTServerRequest( inTServerDataAccess, referenceID, inItem, inRequestType, inTeleObject );
        }
        else
        {
            // The trace records the request that could not be stored, keyed by the party number of
            // the original item.
            _traceByExtension.info( 
                    inItem.getParameter( "epnyParam_Party_Number" ),
                    "LOG_CTI_TSERVERPROVIDER_TRACE_FAILED_REQUEST", "TServerProvider failed to set request {0}",
                    SuggestedCategory.CTI, new TServerRequest( referenceID, inRequestType, inItem, inTeleObject ) );

            // Log warning indicating that simulated event will not be associated with original request.
            _tServerLog.warn( "LOG_CTI_TSERVERPROVIDER_FAILED_TO_SET_REFID_OR_TSERVERREQ_FOR_SIMULATEDRAWITEM_BADID_FROM_COUNTER", "TServerProvider failed to set referenceID for simulated raw work item. Received bad referenceID from TServerSimulatedReferenceIDCounter (referenceID,teleRequestType,originalItemType) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( referenceID ), inRequestType,
                inItem.getType() );
        }

        // Log info about posting simulated raw work item.
        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_POST_SIMULATEDRAWITEM", "TServerProvider will post simulated raw work item (teleEventType,teleRequestType,originalItemType) ({0},{1},{2})", SuggestedCategory.CTI, inSimulatedTeleEvent.getEventType().toString(), inRequestType, inItem.getType() );

        // Post simulated event as a raw work item.
        TServerProvider.postRawWorkItem( inTServerDataAccess, inTeleObject, inSimulatedTeleEvent );
    }

    /**
     * Before inItem acts on inTServerLine, this checks whether another line of the same DN is
     * still ESTABLISHED. If one is, a hold item is posted for that line with inItem as its
     * follow-up, and true is returned. The caller should then stop handling inItem, because it is
     * reprocessed once the hold is acknowledged. Returns false when inItem is flagged to ignore
     * other lines or no other ESTABLISHED line exists. Lines are numbered from 1 to
     * getNumberOfLines(), inclusive.
     */
    public static boolean postHoldWorkItemForOtherEstablishedLine( CtiDataAccess inTServerDataAccess, TServerLine inTServerLine, CtiWorkItem inItem ) throws EpiException
    {
        // Boolean for returning whether hold work item was posted.
        boolean holdItemPosted = false;

        // Possible boolean indicating that other ESTABLISHED line should be ignored (and that a hold item should not be posted for it).
        Boolean ignoreOtherEstablishedLine = (Boolean)inItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_IGNORE_OTHER_ESTABLISHED_LINE );

        // Check whether ESTABLISHED line should be ignored.
        if ( ignoreOtherEstablishedLine != null && ignoreOtherEstablishedLine.booleanValue() )
        {
            // This branch is reached when inItem comes back as a follow-up of the hold item posted
            // below. The flag set on that earlier pass stops a second hold item and an endless
            // hold and reprocess cycle.
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_IGNORE_OTHERESTABLISHEDLINE_AND_SKIP_POSTING_HOLDITEM", "TServerProvider will ignore other ESTABLISHED line and skip posting hold work item (itemType,itemDN,itemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Call_ID" ) );
        }
        else
        {
            // Retrieve referenced TServerDN.
            TServerDN tServerDN = inTServerLine.getTServerDN();

            // Iterate over TServerLines, looking for one that is still ESTABLISHED. If one exists, create a hold work item with the original work item as its follow up,
            // for it to be processed as soon as the other call gets held.
            for ( int i = 1; i <= tServerDN.getNumberOfLines(); i++ )
            {
                // Retrieve reference to a TServerLine.
                TServerLine currentTServerLine = tServerDN.getTServerLine( i );

                // Make sure that current TServerLine does not also match inputs.
                if ( currentTServerLine == inTServerLine )
                {
                    // The line inItem targets is never held on inItem's behalf, even if it is
                    // itself ESTABLISHED.
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_SKIP_CHECK_LINESTATUS_ESTABLISHED_CURTSERVERLINE_SAME_AS_INPUTTSERVERLINE", "TServerProvider will skip checking for line status ESTABLISHED. Current TServerLine same as input TServerLine (originalItemType,originalItemDN,originalItemCallID) ({0},{1},{2})", SuggestedCategory.CTI,
                        inItem.getType(), inItem.getParameter( "epnyParam_Party_Number" ), inItem.getParameter( "epnyParam_Call_ID" ) );
                }
                // Check if current TServerLine is ESTABLISHED. If it is, then create a hold work item for it,
                // where the hold work item will have the original work item as its conditional follow up, to be processed when the other call gets held.
                else if ( currentTServerLine.getTeleCallStatus().equals( TeleCallStatus.ESTABLISHED ) && !currentTServerLine.getTeleCallStatus().equals( TeleCallStatus.HELD ) )
                {
                    // Create work item to hold the other call.
                    CtiWorkItem otherCallHoldItem = currentTServerLine.createWorkItem( null, null, "epnyHoldCall" );

                    // Set the original item as a followup.
                    setParameterFollowupWorkItems( otherCallHoldItem, inItem );

                    // Hold item will need to ignore fulfillment condition.
                    otherCallHoldItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_IGNORE_FULFILLMENT, Boolean.TRUE );

                    // Set parameter on original item so that it knows that other ESTABLISHED line should be ignored for future processing.
                    inItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_IGNORE_OTHER_ESTABLISHED_LINE, Boolean.TRUE );

                    // inItem has already been flagged to ignore other ESTABLISHED lines at this
                    // point. If the hold item's follow-ups run before this call returns, inItem is
                    // not checked for a hold again. The hold item also ignores fulfillment, so
                    // inItem is reprocessed even when the hold request is not reported as
                    // fulfilled.
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_PROCESS_OTHERCALLHOLDITEM", "TServerProvider will process other call hold work item (originalItemType,otherCallHoldItemDN,otherCallHoldItemCallID) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                        otherCallHoldItem.getParameter( "epnyParam_Party_Number" ), otherCallHoldItem.getParameter( "epnyParam_Call_ID" ) );

                    // Process hold work item.
                    inTServerDataAccess.processWorkItem( otherCallHoldItem );

                    // Only the first other ESTABLISHED line found gets a hold item. Any further
                    // ones are not examined in this pass.
                    holdItemPosted = true;

                    // After finding other ESTABLISHED line for the party, break out of loop.
                    break;
                }
            }
        }

        // True means inItem now waits as the hold item's follow-up and should not be processed
        // further by the caller.
        return holdItemPosted;
    }

    /**
     * The on-call mode change is forwarded to the manager, not processed by this provider.
     */
    public static void postAgentOnCallWorkItem( CtiDataAccess inTServerDataAccess, TServerDN inTServerDN ) throws EpiException
    {
        // Create work item indicating that agent is on call.
        CtiWorkItem agentOnCallItem = inTServerDN.createWorkItem( null, "epnyAgentModeChanged", false );
        // This literal is the mode value the manager receives.
        agentOnCallItem.setParameter( "epnyParam_Agent_Mode", "on call" );

        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_FORWARD_AGENTONCALLITEM_TO_MANAGER", "TServerProvider will forward agent on call work item to manager (onCallItemPartyNumber,onCallItemAgentID) ({0},{1})", SuggestedCategory.CTI, agentOnCallItem.getParameter( "epnyParam_Party_Number" ),
            agentOnCallItem.getParameter( "epnyParam_Agent_ID" ) );

        // Forward work item to manager.
        inTServerDataAccess.forwardWorkItem( agentOnCallItem );
    }

    /**
     * Runs the follow-up items queued on the original work item of a request, after the middleware
     * event for that request has arrived. A null request is only logged, since no original item is
     * known to read follow-ups from.
     */
    public static void postFollowupWorkItems( TServerRequest inTServerRequest, CtiDataAccess inTServerDataAccess, TeleEvent inTeleEvent ) throws EpiException
    {
        // Do nothing more than log if there is no associated TServerRequest.
        if ( inTServerRequest == null )
        {
            _tServerLog.error( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_POST_FOLLOWUPITEMS_NULLTSERVERREQUESTINPUT", "TServerProvider could not post followup work items. Received null reference for TServerRequest (teleEventType) ({0})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString() );
        }
        else
        {
            // Check whether request was fulfilled (or fulfillment is ignored) and whether there are any followup work items.
            Boolean ignoreFulfillment = (Boolean)inTServerRequest.getOriginalWorkItem().getParameter( TSERVER_WORKITEMPARAMETERKEY_IGNORE_FULFILLMENT );
            // Follow-ups run only if the request was fulfilled or its original item carries the
            // ignore-fulfillment flag as Boolean.TRUE. A missing flag counts as false. Otherwise
            // the follow-ups are skipped, and the only trace is the log entry.
            if ( !inTServerRequest.isFulfilled() && ( ignoreFulfillment == null || !ignoreFulfillment.booleanValue() ) )
            {
                _tServerLog.info( "LOG_CTI_TSERVERPROVIDER_DID_NOT_POST_FOLLOWUPITEMS_TSERVERREQUEST_NOT_FULFILLED", "TServerProvider did not post followup work items. TServerRequest was not fulfilled (teleEventType,teleRequestType) ({0},{1})", SuggestedCategory.CTI, inTeleEvent.getEventType().toString(),
                    inTServerRequest.getTeleRequestType() );
            }
            else if ( inTServerRequest.getOriginalWorkItem().containsParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) )
            {
                // Get iterator for followup work items, which should be stored as a list parameter.
                ArrayList followupItems = (ArrayList)inTServerRequest.getOriginalWorkItem().getParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS );
                // Items are reprocessed in the order they were added. The list stays on the
                // original work item after this loop. Reprocessing must not add to this same list
                // while the loop runs, because the ArrayList iterator would then throw
                // ConcurrentModificationException.
                Iterator followupItemsIterator = followupItems.iterator();
                while ( followupItemsIterator.hasNext() )
                {
                    // Get reference to just one of the followup work items.
                    CtiWorkItem currentFollowupItem = (CtiWorkItem)followupItemsIterator.next();

                    // Reprocess each followup item.
                    inTServerDataAccess.processWorkItem( currentFollowupItem );
                }
            }
        }
    }

    /**
     * Hands the entire follow-up list of inSourceItem to inDestinationItem and then sets the
     * source entry to null. The items are then reached only through the destination. Any exception
     * is logged and not rethrown, despite the throws clause.
     */
    public static void moveFollowupWorkItems( CtiWorkItem inSourceItem, CtiWorkItem inDestinationItem, boolean inIgnoreFulfillment ) throws EpiException
    {
        try
        {
            if ( !inSourceItem.containsParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) )
            {
                // Log debug information about there being no followup items to move.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_MOVE_FOLLOWUPITEMS_NONE_FOUND_IN_SOURCEITEM", "TServerProvider did not move followup work items. There were none found in source work item (sourceItemType,sourceDN,destinationItemType,destinationDN) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                    inSourceItem.getType(), inSourceItem.getStringParameter( "epnyParam_Party_Number" ), inDestinationItem.getType(), inDestinationItem.getStringParameter( "epnyParam_Party_Number" ) );
            }
            else
            {
                // Move followup items to destination item.
                inDestinationItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS, inSourceItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) );
                // Setting the source entry to null keeps the items from also running from the
                // source item.
                inSourceItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS, null );

                // Also set ignore fulfillment parameter if necessary.
                if ( inIgnoreFulfillment )
                {
                    // The destination's ignore-fulfillment flag is set only when follow-ups were
                    // actually moved.
                    inDestinationItem.setParameter( TSERVER_WORKITEMPARAMETERKEY_IGNORE_FULFILLMENT, Boolean.TRUE );
                }
            }
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_MOVEFOLLOWUPWORKITEMS", "Exception while TServerProvider was moving followup work items", exception ) );
        }
    }

    /**
     * Moves the follow-ups of inSourceItem that belong to inTServerLine's call onto
     * inDestinationItem. A follow-up belongs to the line when its epnyParam_Call_ID equals the
     * line's connID string. Follow-ups without a call ID are reprocessed at once. Follow-ups with
     * a different call ID stay on the source. A line with no connID moves nothing. Any exception
     * is logged and not rethrown. If it occurs inside the first loop, nothing is removed from the
     * source, and items already appended to the destination stay on both items.
     */
    public static void moveFollowupWorkItemsForTServerLine( CtiDataAccess inTServerDataAccess, CtiWorkItem inSourceItem, CtiWorkItem inDestinationItem, TServerLine inTServerLine ) throws EpiException
    {
        try
        {
            if ( inTServerLine.getConnectionID() == null )
            {
                // Log warning about there being no connectionID for the TServerLine.
                _tServerLog.warn( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_MOVE_FOLLOWUPITEMS_NULLTSERVERLINECONNID", "TServerProvider could not move followup work items. Received TServerLine with null reference to connID (sourceItemType,destinationItemType,destinationDN,destinationLineNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                    inSourceItem.getType(), inDestinationItem.getType(), inTServerLine.getTServerDN().getDN(), String.valueOf( inTServerLine.getLineNumber() ) );
            }
            else if ( !inSourceItem.containsParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) )
            {
                // Log debug information about there being no followup items to move for the TServerLine.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_MOVE_FOLLOWUPITEMS_FOR_TSERVERLINE_NONE_FOUND_IN_SOURCEITEM", "TServerProvider did not move followup work items for TServerLine. There were none found in source work item (sourceItemType,destinationItemType,destinationDN,destinationLineNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                    inSourceItem.getType(), inDestinationItem.getType(), inTServerLine.getTServerDN().getDN(), String.valueOf( inTServerLine.getLineNumber() ) );
            }
            else
            {
                // Matching items are gathered first and removed after the loop. Removing them from
                // sourceFollowupItems while iterating would make the iterator throw
                // ConcurrentModificationException.
                ArrayList sourceFollowupItemsToRemove = new ArrayList();
                ArrayList sourceFollowupItems = (ArrayList)inSourceItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS );
                Iterator sourceFollowupItemsIterator = sourceFollowupItems.iterator();
                while ( sourceFollowupItemsIterator.hasNext() )
                {
                    CtiWorkItem sourceFollowupItem = (CtiWorkItem)sourceFollowupItemsIterator.next();

                    // Check whether follow up item has a callID.
                    if ( sourceFollowupItem.containsParameter( "epnyParam_Call_ID" ) )
                    {
                        // Retrieve follow up item's callID.
                        String sourceFollowupItemCallID = sourceFollowupItem.getStringParameter( "epnyParam_Call_ID" );

                        // Check if follow up item's callID matches that of TServerLine connID.
                        if ( sourceFollowupItemCallID.equals( inTServerLine.getConnectionID().connIDtoString() ) )
                        {
                            // Log debug information about callID matching TServerLine connID.
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_MOVE_FOLLOWUPITEM_CALLID_MATCHES_TSERVERLINECONNID", "TServerProvider will move followup item. CallID matches TServerLine connID (sourceItemType,destinationItemType,sourceItemCallID,destinationDN,destinationLineNumber) ({0},{1},{2},{3},{4})",
                                SuggestedCategory.CTI, inSourceItem.getType(), inDestinationItem.getType(), sourceFollowupItemCallID, inTServerLine.getTServerDN().getDN(), String.valueOf( inTServerLine.getLineNumber() ) );

                            // Add source follow up item to list of items to be removed.
                            sourceFollowupItemsToRemove.add( sourceFollowupItem );

                            // Set follow up item as destination follow up item.
                            TServerProvider.setParameterFollowupWorkItems( inDestinationItem, sourceFollowupItem );
                        }
                        else
                        {
                            // Log debug information about callID not matching TServerLine connID.
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_MOVE_FOLLOWUPITEM_CALLID_DID_NOT_MATCH_TSERVERLINECONNID", "TServerProvider did not move followup item. CallID did not match TServerLine connID (sourceItemType,destinationItemType,sourceItemCallID,destinationDN,destinationLineNumber) ({0},{1},{2},{3},{4})",
                                SuggestedCategory.CTI, inSourceItem.getType(), inDestinationItem.getType(), sourceFollowupItemCallID, inTServerLine.getTServerDN().getDN(), String.valueOf( inTServerLine.getLineNumber() ) );
                        }
                    }
                    else
                    {
                        // Log debug information about follow up being processed since it does not contain any callID.
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_PROCESS_FOLLOWUPITEM_NO_CALLID_TO_MATCH_AGAINST_MUST_BE_DIALREQUEST", "TServerProvider will process followup item, since it does not contain a callID. Must be a dial request (sourceItemType,destinationItemType,destinationDN,destinationLineNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                            inSourceItem.getType(), inDestinationItem.getType(), inTServerLine.getTServerDN().getDN(), String.valueOf( inTServerLine.getLineNumber() ) );

                        // Add source follow up item to list of items to be removed.
                        sourceFollowupItemsToRemove.add( sourceFollowupItem );

                        // If follow up item did not have any callID to match against, then it must be a dial request.
                        // In these cases, reprocess follow up items.
                        inTServerDataAccess.processWorkItem( sourceFollowupItem );
                    }
                }

                // Remove source follow up items that either were processed or were moved to destination TServerLine.
                Iterator sourceFollowupItemsToRemoveIterator = sourceFollowupItemsToRemove.iterator();
                // Removal uses ArrayList.remove(Object), which drops the first element that equals
                // each gathered item.
                while ( sourceFollowupItemsToRemoveIterator.hasNext() )
                {
                    CtiWorkItem sourceFollowupItemToRemove = (CtiWorkItem)sourceFollowupItemsToRemoveIterator.next();
                    sourceFollowupItems.remove( sourceFollowupItemToRemove );
                }
            }
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_MOVEFOLLOWUPWORKITEMSFORTSERVERLINE", "Exception while TServerProvider was moving followup work items for TServerLine", exception ) );
        }
    }

    /**
     * Moves follow-ups that carry a call ID, plus epnyMakeCall and epnyPickupCall items, from
     * inSourceItem to inDestinationItem. The dial and pickup items have no call ID yet. All other
     * follow-ups stay on the source. Nothing is reprocessed here. Any exception is logged and not
     * rethrown.
     */
    public static void moveFollowupWorkItemsForTServerLines( CtiWorkItem inSourceItem, CtiWorkItem inDestinationItem )
    {
        try
        {
            if ( !inSourceItem.containsParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) )
            {
                // Log that there are no followup items present to move for TServerLines.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_NOT_MOVE_FOLLOWUPITEMSFORTSERVERLINES_NO_FOLLOWUPITEMS_FOUND_IN_SOURCEITEM", "TServerProvider did not move followup work items for TServerLines. There were no followup items found in source work item (sourceItemType,destinationItemType) ({0},{1})", SuggestedCategory.CTI,
                    inSourceItem.getType(), inDestinationItem.getType() );
            }
            else
            {
                // As in the single-line variant, removal waits until iteration ends to avoid
                // ConcurrentModificationException.
                ArrayList sourceFollowupItemsToRemove = new ArrayList();
                ArrayList sourceFollowupItems = (ArrayList)inSourceItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS );
                Iterator sourceFollowupItemsIterator = sourceFollowupItems.iterator();
                while ( sourceFollowupItemsIterator.hasNext() )
                {
                    CtiWorkItem sourceFollowupItem = (CtiWorkItem)sourceFollowupItemsIterator.next();

                    // Followup items that contain a callID, as well as dial and pickup items (which do not have an
                    // associated callID yet), are transferred to the destination item.
                    if ( sourceFollowupItem.containsParameter( "epnyParam_Call_ID" ) || sourceFollowupItem.getType().equals( "epnyMakeCall" ) ||
                        sourceFollowupItem.getType().equals( "epnyPickupCall" ) )
                    {
                        // Log debug information about followup item being transferred to TServerLine.
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_MOVE_FOLLOWUPITEMFORTSERVERLINE_DIALREQUEST_OR_CONTAINS_CALLID", "TServerProvider will move followup item for TServerLine. Item must be dial request or else contains callID (sourceItemType,destinationItemType) ({0},{1})", SuggestedCategory.CTI, inSourceItem.getType(),
                            inDestinationItem.getType() );

                        // Add source followup item to list of items to be removed.
                        sourceFollowupItemsToRemove.add( sourceFollowupItem );

                        // Transfer the followup item.
                        setParameterFollowupWorkItems( inDestinationItem, sourceFollowupItem );
                    }
                    else
                    {
                        // Log debug information about a followup item not being transferred.
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_MOVE_FOLLOWUPITEM_NOT_DIALREQUEST_AND_NO_CALLID", "TServerProvider did not move followup item. Item was not dial request and did not contain callID (sourceItemType,destinationItemType) ({0},{1})", SuggestedCategory.CTI, inSourceItem.getType(),
                            inDestinationItem.getType() );
                    }
                }

                // Remove the transferred source followup items from source item.
                Iterator sourceFollowupItemsToRemoveIterator = sourceFollowupItemsToRemove.iterator();
                // Moved items are appended to any follow-ups the destination already holds.
                while ( sourceFollowupItemsToRemoveIterator.hasNext() )
                {
                    CtiWorkItem sourceFollowupItemToRemove = (CtiWorkItem)sourceFollowupItemsToRemoveIterator.next();
                    sourceFollowupItems.remove( sourceFollowupItemToRemove );
                }
            }
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_MOVEFOLLOWUPWORKITEMSFORTSERVERLINES", "Exception while TServerProvider was moving followup work items for TServerLines", exception ) );
        }
    }

    /**
     * Reports a failed request by forwarding a new error item to the manager. inItem itself is not
     * changed. With a call ID, the item is epnyCallError and carries the line's critical
     * parameters. With only a party number, it is epnyPartyError and carries the DN's. With
     * neither, it is epnySystemError and carries the connection's. The call ID test comes first,
     * so an item with both is reported as a call error.
     */
    public static void bounceWorkItem( CtiDataAccess inTServerDataAccess, CtiWorkItem inItem, String inErrorCode, String inErrorDescription, Object[] inErrorDescriptionArguments ) throws EpiException
    {
        // Construct new work item to gather context for error description.
        CtiWorkItem errorItemForManager = inTServerDataAccess.createWorkItem( null );

        // Set type and copy critical parameters from original item, depending on whether call ID or party number are available.
        if ( inItem.containsParameter( "epnyParam_Call_ID" ) )
        {
            // Set type of error item for manager.
            errorItemForManager.setType( "epnyCallError" );

            // Copy critical parameters from original input item.
            errorItemForManager.copyParameters( inItem, TServerLine.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM );
        }
        else if ( inItem.containsParameter( "epnyParam_Party_Number" ) )
        {
            // Set type of error item for manager.
            errorItemForManager.setType( "epnyPartyError" );

            // Copy critical parameters from original input item.
            errorItemForManager.copyParameters( inItem, TServerDN.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM );
        }
        else
        {
            // Set type of error item for manager.
            errorItemForManager.setType( "epnySystemError" );

            // Copy critical parameters from original input item.
            errorItemForManager.copyParameters( inItem, TServerConnection.TSERVER_CRITICAL_PARAMETERKEYS_FOR_WORKITEM );
        }

        // Also indicate error code and description.
        errorItemForManager.setParameter( "epnyParam_Error_Code", inErrorCode );
        errorItemForManager.setParameter( "epnyParam_Error_Description", inErrorDescription );
        // Description arguments fill placeholders such as {0} and {1} in the description. They are
        // set only when non-null.
        errorItemForManager.setParameterIfNotNull( "epnyParam_Error_Description_Arguments", inErrorDescriptionArguments );

        // Log that error item for manager will be forwarded.
        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_FORWARD_BOUNCEITEM_TO_MANAGER", "TServerProvider will forward error work item to manager in response to original work item (originalItemType,errorItemType,errorItemPartyNumber,errorItemAgentID,errorItemCallID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI,
            inItem.getType(), errorItemForManager.getType(), errorItemForManager.getParameter( "epnyParam_Party_Number" ), errorItemForManager.getParameter( "epnyParam_Agent_ID" ),
            errorItemForManager.getParameter( "epnyParam_Call_ID" ) );

        // Forward work item to manager.
        inTServerDataAccess.forwardWorkItem( errorItemForManager );
    }

    /**
     * Converts a TLib TEvent into a JTele TeleEvent. String fields are copied as they are.
     * Enumerated integer fields are converted only when they are 0 or greater; a negative value
     * leaves the TeleEvent field unset. A TeleTypeException from any conversion aborts the whole
     * event.
     */
    public static TeleEvent createTeleEvent( TEvent inTEvent ) throws TeleTypeException
    {
        // Construct new TeleEvent object.
        TeleEvent teleEvent = new TeleEvent();

        // Copy over all string values.
        teleEvent.setANI( inTEvent.ANI );
        teleEvent.setCallID( inTEvent.CallID );
        teleEvent.setCallingLineName( inTEvent.CallingLineName );
        teleEvent.setCLID( inTEvent.CLID );
        teleEvent.setCollectedDigits( inTEvent.CollectedDigits );
        teleEvent.setCustomerID( inTEvent.CustomerID );
        teleEvent.setDNIS( inTEvent.DNIS );
        teleEvent.setErrorCode( inTEvent.ErrorCode );
        teleEvent.setErrorMessage( inTEvent.ErrorMessage );
        teleEvent.setFileHandle( inTEvent.FileHandle );
        teleEvent.setHomeLocation( inTEvent.HomeLocation );
        teleEvent.setNetworkCallID( inTEvent.NetworkCallID );
        teleEvent.setNetworkNodeID( inTEvent.NetworkNodeID );
        teleEvent.setNodeID( inTEvent.NodeID );
        teleEvent.setOtherDN( inTEvent.OtherDN );
        teleEvent.setOtherQueue( inTEvent.OtherQueue );
        teleEvent.setOtherTrunk( inTEvent.OtherTrunk );
        teleEvent.setPlace( inTEvent.Place );
        // The reference ID is the key getTServerRequest uses to find the pending request for this
        // event.
        teleEvent.setReferenceID( inTEvent.ReferenceID );
        teleEvent.setServerVersion( inTEvent.ServerVersion );
        teleEvent.setThirdPartyDN( inTEvent.ThirdPartyDN );
        teleEvent.setThirdPartyQueue( inTEvent.ThirdPartyQueue );
        teleEvent.setThirdPartyTrunk( inTEvent.ThirdPartyTrunk );
        teleEvent.setThisDN( inTEvent.ThisDN );
        teleEvent.setThisQueue( inTEvent.ThisQueue );
        teleEvent.setThisTrunk( inTEvent.ThisTrunk );
        teleEvent.setTimeout( inTEvent.Timeout );
        teleEvent.setXReferenceID( inTEvent.XReferenceID );

        // Set all integer-type fields that have an associated field.
        if ( inTEvent.CallState >= 0 )
        {
            teleEvent.setCallState( TeleCallState.fromInt( inTEvent.CallState ) );
        }
        if ( inTEvent.CallType >= 0 )
        {
            teleEvent.setCallType( TeleCallType.fromInt( inTEvent.CallType ) );
        }
        if ( inTEvent.Event >= 0 )
        {
            // The event type is set only when TEvent.Event is 0 or greater. postRawWorkItem calls
            // toString() on it, so an event left without a type cannot be posted.
            teleEvent.setEventType( TeleEventType.fromInt( inTEvent.Event ) );
        }
        if ( inTEvent.InfoStatus >= 0 )
        {
            teleEvent.setInfoStatus( TeleAddressStatusInfoType.fromInt( inTEvent.InfoStatus ) );
        }
        if ( inTEvent.InfoType >= 0 )
        {
            teleEvent.setInfoType( TeleAddressInfoType.fromInt( inTEvent.InfoType ) );
        }
        if ( inTEvent.OtherDNRole >= 0 )
        {
            teleEvent.setOtherDNRole( TeleDNRole.fromInt( inTEvent.OtherDNRole ) );
        }
        if ( inTEvent.RouteType >= 0 )
        {
            teleEvent.setRouteType( TeleRouteType.fromInt( inTEvent.RouteType ) );
        }
        if ( inTEvent.ServerRole >= 0 )
        {
            teleEvent.setServerRole( TeleServerRole.fromInt( inTEvent.ServerRole ) );
        }
        if ( inTEvent.ThirdPartyDNRole >= 0 )
        {
            teleEvent.setThirdPartyDNRole( TeleDNRole.fromInt( inTEvent.ThirdPartyDNRole ) );
        }
        if ( inTEvent.ThisDNRole >= 0 )
        {
            teleEvent.setThisDNRole( TeleDNRole.fromInt( inTEvent.ThisDNRole ) );
        }
        if ( inTEvent.TreatmentType >= 0 )
        {
            teleEvent.setTreatmentType( TeleTreatmentType.fromInt( inTEvent.TreatmentType ) );
        }
        if ( inTEvent.WorkMode >= 0 )
        {
            teleEvent.setWorkMode( TeleAgentWorkMode.fromInt( inTEvent.WorkMode ) );
        }
        if ( inTEvent.XRouteType >= 0 )
        {
            teleEvent.setXRouteType( TeleXRouteType.fromInt( inTEvent.XRouteType ) );
        }

        // Set all list-type fields that have an associated field.
        teleEvent.setExtensions( new TeleTKVList( inTEvent.Extensions ) );
        teleEvent.setReasons( new TeleTKVList( inTEvent.Reasons ) );
        teleEvent.setTreatmentParameters( new TeleTKVList( inTEvent.TreatmentParameters ) );
        teleEvent.setUserData( new TeleTKVList( inTEvent.UserData ) );

        // Set all binary-type fields that have an associated field.
        if ( inTEvent.ConnID != null )
        {
            // ConnID and PreviousConnID are wrapped only when present. Code reading them must
            // handle null.
            teleEvent.setConnID( new TeleConnectionID( inTEvent.ConnID ) );
        }
        if ( inTEvent.PreviousConnID != null )
        {
            teleEvent.setPreviousConnID( new TeleConnectionID( inTEvent.PreviousConnID ) );
        }

        // Copy over call history information.
        if ( inTEvent.CallHistory != null )
        {
            TeleCallHistoryInfo teleCallHistoryInfo = new TeleCallHistoryInfo();
            if ( inTEvent.CallHistory.FirstTransfer != null )
            {
                teleCallHistoryInfo.setFirstTransferHomeLocation( inTEvent.CallHistory.FirstTransfer.HomeLocation );
                teleCallHistoryInfo.setFirstTransferOrigDN( inTEvent.CallHistory.FirstTransfer.OrigDN );
            }
            if ( inTEvent.CallHistory.LastTransfer != null )
            {
                teleCallHistoryInfo.setLastTransferHomeLocation( inTEvent.CallHistory.LastTransfer.HomeLocation );
                teleCallHistoryInfo.setLastTransferOrigDN( inTEvent.CallHistory.LastTransfer.OrigDN );
            }

            // If any of the fields are non-null, then set TeleCallHistoryInfo. Otherwise, leave the field set to null.
            if ( teleCallHistoryInfo.getFirstTransferHomeLocation() != null || teleCallHistoryInfo.getFirstTransferOrigDN() != null ||
                teleCallHistoryInfo.getLastTransferHomeLocation() != null || teleCallHistoryInfo.getLastTransferOrigDN() != null )
            {
                // The history object is attached only if at least one of its four fields is
                // non-null. Otherwise the TeleEvent keeps a null history rather than an empty one.
                teleEvent.setTeleCallHistoryInfo( teleCallHistoryInfo );
            }
        }

        // Copy over all class-type fields that have an associated field.
        if ( inTEvent.Capabilities != null )
        {
            // Only the value of TEvent.Capabilities is carried into the mask.
            teleEvent.setTeleEventMask( new TeleEventMask( inTEvent.Capabilities.getValue(), 0 ) );
        }
        if ( inTEvent.LocationInfo >= 0 )
        {
            teleEvent.setTeleLocationInfoType( TeleLocationInfoType.fromInt( inTEvent.LocationInfo ) );
        }
        if ( inTEvent.MediaType >= 0 )
        {
            teleEvent.setTeleMediaType( TeleMediaType.fromInt( inTEvent.MediaType ) );
        }
        if ( inTEvent.MonitorNextCallType >= 0 )
        {
            teleEvent.setTeleMonitorNextCallType( TeleMonitorNextCallType.fromInt( inTEvent.MonitorNextCallType ) );
        }
        if ( inTEvent.Time != null )
        {
            // Only the seconds field of TEvent.Time is read.
            teleEvent.setTeleTimeStamp( new TeleTimeStamp( inTEvent.Time.seconds, 0 ) );
        }

        return teleEvent;
    }

    /**
     * Finds the pending request whose reference ID matches the event. Connection requests are kept
     * in the provider-wide map in the data structure. DN requests are kept in the DN's own map.
     * Line requests are kept in the map of the line's owning DN, so all lines of a DN share one
     * map. This selection must stay the same as in setTServerRequest, or stored requests are never
     * found. Any other object type leaves the map null, and null is returned.
     */
    public static TServerRequest getTServerRequest( CtiDataAccess inTServerDataAccess, TeleEvent inTeleEvent, TServerTeleObject inAssociatedTeleObject, boolean inRemove )
    {
        // Variable for the TServerRequest associated with referenceID.
        TServerRequest referencedTServerRequest = null;

        // Retrieve event's reference ID, used as the key when retrieving the original request.
        int referenceID = inTeleEvent.getReferenceID();
    
        // Initialize map of referenced TServer requests.
        HashMap referencedTeleRequests = null;
        
        // Retrieve reference to TServer requests. This depends on whether request originated at TServerConnection, TServerDN, or TServerLine object.
        if ( inAssociatedTeleObject instanceof TServerConnection )
        {
            referencedTeleRequests = (HashMap)inTServerDataAccess.getData( null, TSERVER_DATASTRUCTUREKEY_REFERENCED_TSERVERREQUESTS );
        }
        else if ( inAssociatedTeleObject instanceof TServerDN )
        {
            referencedTeleRequests = (HashMap)( (TServerDN)inAssociatedTeleObject ).getReferencedTServerRequests();
        }
        else if ( inAssociatedTeleObject instanceof TServerLine )
        {
            // Make sure that that reference to the TServerDN that "owns" the TServerLine is non-null.
            if ( ( (TServerLine)inAssociatedTeleObject ).getTServerDN() != null )
            {
                // The line's own map is never used; requests for a line live in its DN's map.
                referencedTeleRequests = (HashMap)( (TServerLine)inAssociatedTeleObject ).getTServerDN().getReferencedTServerRequests();
            }
            // If TServerLine does not have an associated TServerDN, then no further processing is possible.
            else
            {
                // Log how TServerLine did not contain reference to TServerDN.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_FOUND_NULLTSERVERDN_FOR_TSERVERLINE_DURING_REQUEST", "TServerProvider found null reference to TServerDN from TServerLine while trying to get TServerRequest (referenceID,thisDN) ({0},{1})", SuggestedCategory.CTI, String.valueOf( referenceID ), inTeleEvent.getThisDN() );
            }
        }

        // Make sure that the map is not null before trying to get the TServerRequest.
        if ( referencedTeleRequests != null )
        {
            // Retrieve TServerRequest from map, using referenceID as the key.
            // If inRemove is true, then TServerRequest will also be removed from cumulative map.
            if ( inRemove )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_REMOVE_TSERVERREQUEST_FROM_MAP_BY_REFERENCEID", "TServerProvider will remove TServerRequest from map, based on referenceID (referenceID,thisDN,currentSizeOfReferencedTServerRequestMap) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( referenceID ), inTeleEvent.getThisDN(),
                    String.valueOf( referencedTeleRequests.size() ) );

                // With inRemove true, the entry is taken out so a later event with the same
                // reference ID no longer finds it. With false, it stays for further events.
                // Integer keys compare by value, so a new Integer matches the one stored by
                // setTServerRequest.
                referencedTServerRequest = (TServerRequest)referencedTeleRequests.remove( new Integer( referenceID ) );
            }
            else
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_GET_TSERVERREQUEST_FROM_MAP_BY_REFERENCEID", "TServerProvider will get TServerRequest from map, based on referenceID (referenceID,thisDN,currentSizeOfReferencedTServerRequestMap) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( referenceID ), inTeleEvent.getThisDN(),
                    String.valueOf( referencedTeleRequests.size() ) );

                // A matching request gets setAcknowledgment with this event whether or not it is
                // removed.
                referencedTServerRequest = (TServerRequest)referencedTeleRequests.get( new Integer( referenceID ) );
            }

            // If request existed, then set its acknowledgment.
            if ( referencedTServerRequest != null )
            {
                // Log info about having found original request for reference ID.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_PULLED_TSERVERREQUEST_FROM_MAP_BY_REFERENCEID", "TServerProvider pulled TServerRequest from map, based on referenceID (referenceID,thisDN,currentSizeOfReferencedTServerRequestMap) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( referenceID ),
                    inTeleEvent.getThisDN(), String.valueOf( referencedTeleRequests.size() ) );

                // Finalize TServerRequest.
                referencedTServerRequest.setAcknowledgment( inTServerDataAccess, inTeleEvent );
            }
            else
            {
                // Log info about not having found original request for reference ID.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_TRIED_TO_PULL_TSERVERREQUEST_FROM_MAP_BY_REFERENCEID_NO_ENTRY", "TServerProvider tried to pull TServerRequest from map, based on referenceID. No entry found (referenceID,thisDN,currentSizeOfReferencedTServerRequestMap) ({0},{1},{2})", SuggestedCategory.CTI,
                    String.valueOf( referenceID ), inTeleEvent.getThisDN(), String.valueOf( referencedTeleRequests.size() ) );
            }
        }
        else
        {
            _tServerLog.error( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_GET_TSERVERREQUEST_FROM_MAP_NULLMAP", "TServerProvider could not get TServerRequest from map. Found null reference to map (referenceID,thisDN) ({0},{1})", SuggestedCategory.CTI, String.valueOf( referenceID ), inTeleEvent.getThisDN() );
        }

        return referencedTServerRequest;
    }

    /**
     * Returns the value of the first pair whose key equals inKey and whose type equals
     * inValueType. Only string and integer types are supported; integers come back as Long. A
     * matching pair with a null string value is passed over and the search continues. For pairs
     * ("A", int 5), ("A", string "x"), a string request for "A" returns "x". A null list, no
     * match, or an unsupported type returns null. inValueType must be non-null.
     */
    public static Object getValueByKeyAndValueType( TeleTKVList inTeleTKVList, String inKey, TeleTKVType inValueType )
    {
        // Variable for holding value.
        Object value = null;

        // Check for null TKV list.
        if ( inTeleTKVList != null )
        {
            // Iterate over the TKV list, looking for the first pair to match key and value type.
            // Return this value as soon as it is found. If the requested key-valueType pairing is
            // never found, then the return value will be null.
            for ( int i = 0; i < inTeleTKVList.getCount(); i++ )
            {
                // Retrieve pointer to a single TKV pair.
                TeleTKVPair currentPair = inTeleTKVList.get( i );
                
                // Check that the key matches the required key.
                if ( currentPair.getKey().equals( inKey ) )
                {
                    // Variable for holding value retrieved from current pair.
                    Object currentPairValue = null;

                    // Check that pair's type matches required type.
                    if ( currentPair.getType().getEnumValue() == inValueType.getEnumValue() )
                    {
                        // For string-type requests, set value--if non-null, then it will be returned and this iteration will complete.
                        if ( inValueType.getEnumValue() == 0 )
                        {
                            currentPairValue = currentPair.getStringValue();
                        }
                        // For long-type requests, set value--if non-null, then it will be returned and this iteration will complete.
                        else if ( inValueType.getEnumValue() == 1 )
                        {
                            // Integer-typed values are returned boxed as Long.
                            currentPairValue = new Long( currentPair.getNumValue() );
                        }
                        // For unsupported requests, fall through to null value and this iteration will not complete.
                        else
                        {
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_FIND_VALUE_FROM_PAIR_VALUETYPE_NOT_SUPPORTED", "TServerProvider did not find value from current pair. Key and value type both match, but value type not supported (requiredKey,valueType) ({0},{1})", SuggestedCategory.CTI, inKey, inValueType.toString() );
                        }

                        // If pair's value was not null, then it must have matched the required type.
                        // Return the value.
                        if ( currentPairValue != null )
                        {
                            value = currentPairValue;
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_FOUND_VALUE_FROM_PAIR_THAT_MATCHES_KEY_AND_VALUETYPE", "TServerProvider found value that match key and value type (requiredKey,valueType) ({0},{1})", SuggestedCategory.CTI, inKey, inValueType.toString() );

                            break;
                        }
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_FIND_VALUE_FROM_PAIR_VALUETYPE_DOES_NOT_MATCH", "TServerProvider did not find value from current pair. Key matches, but value type is not a match (currentKey,requiredKey,currentValueType,expectedValueType) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                            currentPair.getKey(), inKey, currentPair.getType().toString(), inValueType.toString() );
                    }
                }
                else
                {
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_FIND_VALUE_FROM_PAIR_KEY_DOES_NOT_MATCH", "TServerProvider did not find value from current pair. Key does not match (currentKey,requiredKey,valueType) ({0},{1},{2})", SuggestedCategory.CTI, currentPair.getKey(), inKey, inValueType.toString() );
                }
            }
        }
        else
        {
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_GET_VALUE_NULLKVLISTINPUT", "TServerProvider could not get value that matches key and value type. Received null reference to TeleTKVList (requiredKey,valueType) ({0},{1})", SuggestedCategory.CTI, inKey, inValueType.toString() );
        }

        return value;
    }

    /**
     * Collects the values of all pairs whose key starts with inKeyPrefix and whose type matches,
     * in list order. Only string and integer types are supported; integers are added as Long. A
     * null list or no match returns an empty list, never null.
     */
    public static ArrayList getValuesByKeyPrefixAndValueType( TeleTKVList inTeleTKVList, String inKeyPrefix, TeleTKVType inValueType )
    {
        // List for values matching key prefix and value type requirements.
        ArrayList values = new ArrayList();

        // Check for null TKV list.
        if ( inTeleTKVList != null )
        {
            // Iterate over the TKV list, looking for the all pairs to match key and value type.
            for ( int i = 0; i < inTeleTKVList.getCount(); i++ )
            {
                // Retrieve pointer to a single TKV pair.
                TeleTKVPair currentPair = inTeleTKVList.get( i );

                // Check that the key matches the required key prefix.
                if ( currentPair.getKey().startsWith( inKeyPrefix ) )
                {
                    // Variable for holding value retrieved from current pair.
                    Object currentPairValue = null;

                    // Check that pair's type matches required type.
                    if ( currentPair.getType().getEnumValue() == inValueType.getEnumValue() )
                    {
                        // For string-type requests, set value--if non-null, then it will be added to the list of values.
                        if ( inValueType.getEnumValue() == 0 )
                        {
                            currentPairValue = currentPair.getStringValue();
                        }
                        // For long-type requests, set value--if non-null, then it will be added to the list of values.
                        else if ( inValueType.getEnumValue() == 1 )
                        {
                            currentPairValue = new Long( currentPair.getNumValue() );
                        }
                        // For unsupported requests, fall through to null value and nothing will be added.
                        else
                        {
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_ADD_VALUE_FROM_PAIR_VALUETYPE_NOT_SUPPORTED", "TServerProvider did not add value from current pair to list of values. Key prefix and value type both match, but value type not supported (keyPrefix,valueType) ({0},{1})", SuggestedCategory.CTI,
                                inKeyPrefix, inValueType.toString() );
                        }

                        // If pair's value was not null, then it must have matched the required type.
                        // Add the value to the list of values.
                        if ( currentPairValue != null )
                        {
                            values.add( currentPairValue );
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_ADDED_VALUE_FROM_PAIR_THAT_MATCHES_KEYPREFIX_AND_VALUETYPE", "TServerProvider found and added a new value to the list of values that match key prefix and value type (keyPrefix,valueType) ({0},{1})", SuggestedCategory.CTI, inKeyPrefix,
                                inValueType.toString() );
                        }
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_ADD_VALUE_FROM_PAIR_VALUETYPE_DOES_NOT_MATCH", "TServerProvider did not add value from current pair to list of values. Key matches key prefix, but value type is not a match (currentKey,keyPrefix,currentValueType,expectedValueType) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                            currentPair.getKey(), inKeyPrefix, currentPair.getType().toString(), inValueType.toString() );
                    }
                }
                else
                {
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_ADD_VALUE_FROM_PAIR_KEY_DOES_NOT_MATCH_KEYPREFIX", "TServerProvider did not add value from current pair to list of values. Key does not match key prefix (currentKey,keyPrefix,valueType) ({0},{1},{2})", SuggestedCategory.CTI, currentPair.getKey(), inKeyPrefix, inValueType.toString() );
                }
            }
        }
        else
        {
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_ADD_ANY_VALUES_TO_LIST_NULLKVLISTINPUT", "TServerProvider could not add any values that match key prefix and value type. Received null reference to TeleTKVList (keyPrefix,valueType) ({0},{1})", SuggestedCategory.CTI, inKeyPrefix, inValueType.toString() );
        }

        return values;
    }

    /**
     * Builds a map from numbered key groups in one TKV list. Each string-typed pair whose key
     * starts with the primary prefix gives one entry. The map key is the Integer identifier taken
     * from the key. The value is an Object[] holding the primary string, the value under secondary
     * prefix plus identifier, and, if requested, the value under tertiary prefix plus identifier.
     * Only a string primary type is supported; any other primary type adds nothing. A missing or
     * mistyped secondary or tertiary pair leaves null in its slot, and the entry is still added. A
     * null list returns an empty map, never null.
     */
    public static HashMap getValuesByKeyPrefixesAndValueTypes( TeleTKVList inTeleTKVList, String inPrimaryKeyPrefix, String inSecondaryKeyPrefix, String inTertiaryKeyPrefix, TeleTKVType inPrimaryValueType, TeleTKVType inSecondaryValueType,
                                                               TeleTKVType inTertiaryValueType )
    {
        // HashMap for key-value pairs matching key prefixes and value type requirements.
        HashMap values = new HashMap();

        // Check whether a tertiary key-value pair is also being requested.
        boolean tertiaryKVPairDetailsProvided = false;
        // The tertiary lookup runs only when both the tertiary prefix and the tertiary type are
        // non-null. Then every array gets three slots; otherwise it gets two.
        if ( inTertiaryKeyPrefix != null && inTertiaryValueType != null )
        {
            tertiaryKVPairDetailsProvided = true;
        }

        // Check for null TKV list.
        if ( inTeleTKVList != null )
        {
            // Iterate over the TKV list, looking for the all pairs to match key and value type.
            for ( int i = 0; i < inTeleTKVList.getCount(); i++ )
            {
                // Retrieve pointer to a single TKV pair.
                TeleTKVPair currentPrimaryPair = inTeleTKVList.get( i );

                // Check that the key matches the required key prefix.
                if ( currentPrimaryPair.getKey().startsWith( inPrimaryKeyPrefix ) )
                {
                    // Check that pair's type matches required type.
                    if ( currentPrimaryPair.getType().getEnumValue() == inPrimaryValueType.getEnumValue() )
                    {
                        // Variable for key -- the key-value pair number with respect to the TKV list.
                        Integer currentNumericalIdentifier = null;

                        // Variable for array of values from the TKV pairs that are referenced by the current primary.
                        Object[] currentValues = new Object[tertiaryKVPairDetailsProvided ? 3 : 2];

                        // For string-type requests, set value--if non-null, then it will be added to map of values.
                        if ( inPrimaryValueType.getEnumValue() == 0 )
                        {
                            // Parse the primary keys for the number that identifies this key-value pair with respect to the TKV list.
                            currentNumericalIdentifier = IntegerConstants.getInteger( Character.getNumericValue( currentPrimaryPair.getKey().charAt( inPrimaryKeyPrefix.length() ) ) );

                            // Build the secondary key from the parsed number and retrieve its value with the required value type.
                            String correspondingSecondaryKey = new StringBuffer().append( inSecondaryKeyPrefix ).append( currentNumericalIdentifier.toString() ).toString();
                            // The identifier parsed above is the single character right after the
                            // primary prefix, converted with Character.getNumericValue. With
                            // primary prefix "Phone" and secondary prefix "Type", key "Phone3"
                            // gives 3 and the secondary key "Type3". Key "Phone12" also gives 1,
                            // so it shares an entry with "Phone1". A character with no numeric
                            // value gives -1, and letters give 10 to 35, so "PhoneX" gives 33. A
                            // key equal to the prefix makes charAt throw
                            // StringIndexOutOfBoundsException, and this method does not catch it.
                            currentValues[0] = currentPrimaryPair.getStringValue();
                            // Each secondary lookup rescans the whole list and returns the first
                            // pair with the matching key and type.
                            currentValues[1] = TServerProvider.getValueByKeyAndValueType( inTeleTKVList, correspondingSecondaryKey, inSecondaryValueType );

                            // If a tertiary TKV pair was also requested, then retrieve its value with the required value type.
                            if ( tertiaryKVPairDetailsProvided )
                            {
                                String correspondingTertiaryKey = new StringBuffer().append( inTertiaryKeyPrefix ).append( currentNumericalIdentifier.toString() ).toString();
                                currentValues[2] = TServerProvider.getValueByKeyAndValueType( inTeleTKVList, correspondingTertiaryKey, inTertiaryValueType );
                            }
                        }
                        // For unsupported requests, skip the current primary TKV pair and continue to the next.
                        else
                        {
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_ADD_VALUE_FROM_PRIMARYPAIR_VALUETYPE_NOT_SUPPORTED", "TServerProvider did not add value from current primary pair to map of values. Primary key prefix and value type both match, but value type not supported (primaryKeyPrefix,primaryValueType) ({0},{1})", SuggestedCategory.CTI, inPrimaryKeyPrefix, inPrimaryValueType.toString() );
                        }

                        // If pair's first value was not null, then it must have matched the required type.
                        // Add the values to the map of values.
                        if ( currentValues[0] != null )
                        {
                            // A later primary pair with the same identifier replaces the earlier
                            // entry. For example, "Phone1" followed by "Phone12" keeps only the
                            // values found for "Phone12". A primary whose string value is null is
                            // not added.
                            values.put( currentNumericalIdentifier, currentValues );
                            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_ADDED_VALUES_THAT_MATCH_KEYPREFIXES_AND_VALUETYPES", "TServerProvider found and added a new value to the map of values that match key prefixes and value types (primaryKeyPrefix,primaryValueType) ({0},{1})", SuggestedCategory.CTI, inPrimaryKeyPrefix,
                                inPrimaryValueType.toString() );
                        }
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_DID_NOT_ADD_VALUE_FROM_PRIMARYPAIR_PRIMARYVALUETYPE_DOES_NOT_MATCH", "TServerProvider did not add value from current primary pair to map of values. Primary key matches primary key prefix, but primary value type is not a match (currentKey,primaryKeyPrefix,currentValueType,expectedPrimaryValueType) ({0},{1},{2},{3})", SuggestedCategory.CTI,
                            currentPrimaryPair.getKey(), inPrimaryKeyPrefix, currentPrimaryPair.getType().toString(), inPrimaryValueType.toString() );
                    }
                }
                else
                {
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_NOT_ADD_VALUE_FROM_PRIMARYPAIR_PRIMARYKEY_DOES_NOT_MATCH_PRIMARYKEYPREFIX", "TServerProvider did not add value from current primary pair to map of values. Primary key does not match primary key prefix (currentKey,primaryKeyPrefix,primaryValueType) ({0},{1},{2})", SuggestedCategory.CTI, currentPrimaryPair.getKey(), inPrimaryKeyPrefix, inPrimaryValueType.toString() );
                }
            }
        }
        else
        {
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_ADD_ANY_VALUES_TO_MAP_NULLKVLISTINPUT", "TServerProvider could not add any values that match key prefixes and value types. Received null reference to TeleTKVList (primaryKeyPrefix,primaryValueType) ({0},{1})", SuggestedCategory.CTI, inPrimaryKeyPrefix, inPrimaryValueType.toString() );
        }

        return values;
    }

    /**
     * Two-level form of the method above. Each map value is an Object[] of length 2.
     */
    public static HashMap getValuesByKeyPrefixesAndValueTypes( TeleTKVList inTeleTKVList, String inPrimaryKeyPrefix, String inSecondaryKeyPrefix, TeleTKVType inPrimaryValueType, TeleTKVType inSecondaryValueType )
    {
        return TServerProvider.getValuesByKeyPrefixesAndValueTypes( inTeleTKVList, inPrimaryKeyPrefix, inSecondaryKeyPrefix, null, inPrimaryValueType, inSecondaryValueType, null );
    }

    /**
     * Copies a TKV list into a HashMap, recursing into nested lists. String values are stored as
     * String, integer values as Long, binary values as returned by getBinaryValue, and list values
     * as nested HashMaps. The top call is made with level 0. A null list, an empty list, or a list
     * that yields no entries returns null rather than an empty map. A pair whose key repeats
     * overwrites the earlier value.
     */
    public static Map getData( CtiDataAccess inTServerDataAccess, TeleTKVList inTeleTKVList, int inCurrentLevelOfNesting )
    {
        // Map for returning copy of list.
        HashMap map = null;

        // Retrieve maxNumberOfNestedKVPairListsAllowed from data structure.
        int maxNumberOfNestedKVPairListsAllowed = ( (Integer)inTServerDataAccess.getData( null, TServerProvider.TSERVER_DATASTRUCTUREKEY_MAX_NUMBER_OF_NESTED_KVPAIR_LISTS_ALLOWED ) ).intValue();

        // Lists at a level above the stored maximum are not copied. With the default maximum of 3,
        // levels 0 to 3 are copied. A list found at level 3 recurses to level 4, returns null, and
        // its key maps to null. The maximum is read from the data structure as an Integer and
        // unboxed, so that entry must be set before any copy.
        if ( inCurrentLevelOfNesting > maxNumberOfNestedKVPairListsAllowed )
        {
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_SKIP_COPYING_NESTEDLIST_LEVELOFNESTING_EXCEEDS_SUPPORTEDLEVEL", "TServerProvider will skip copying nested list from TeleTKVList to Map, since level of nesting exceeds supported level (currentLevelOfNesting,maxNumberOfKVPairListsAllowed) ({0},{1})", SuggestedCategory.CTI,
                String.valueOf( inCurrentLevelOfNesting ), String.valueOf( maxNumberOfNestedKVPairListsAllowed ) );
        }
        // Ensure that TeleTKVList is not null.
        else if ( inTeleTKVList == null )
        {
            // Log about null TeleTKVList.
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_COPY_LIST_NULLKVLISTINPUT", "TServerProvider could not copy TeleTKVList to Map. Received null reference for TeleTKVList", SuggestedCategory.CTI );
        }
        // Ensure that TeleTKVList is not empty.
        else if ( inTeleTKVList.empty() )
        {
            // Log about empty TeleTKVList.
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_COPY_LIST_EMPTYKVLIST", "TServerProvider could not copy TeleTKVList to Map. Received empty TeleTKVList", SuggestedCategory.CTI );
        }
        else
        {
            // Variable for holding individual node of TeleTKVList, for use in copying to map.
            TeleTKVPair currentDataNode = null;

            // Variables for holding individual key and value, for use in copying to map.
            String currentKey = null;
            Object currentValue = null;

            // Allocate a new HashMap to save data from list.
            map = new HashMap();

            // Iterate over contents of list, while data is still available.
            int highLevelMapEntryCount = 0;
            // highLevelMapEntryCount only numbers the log lines. It counts non-list pairs at level
            // 0 and is not used for the map.
            for ( int i = 0; i < inTeleTKVList.getCount(); i++ )
            {
                // Retrieve TeleTKVPair corresponding to list position.
                currentDataNode = inTeleTKVList.get( i );
    
                // Retrieve key of current data node.
                currentKey = currentDataNode.getKey();
    
                // Check what type of value the data node contains. Depending on value type, copy to map accordingly.
                if ( currentDataNode.getType().getEnumValue() == 0 )
                {
                    currentValue = currentDataNode.getStringValue();

                    // If not currently nested, then list entry is beginning of new entry. Otherwise, it is just a nested element.
                    if ( inCurrentLevelOfNesting == 0 )
                    {
                        highLevelMapEntryCount++;
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_COPY_STRINGTYPEDATANODE", "TServerProvider will copy string-type data node from TeleTKVList to Map (TeleTKVList:index,key,value) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( highLevelMapEntryCount ),
                            currentKey, currentValue );
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_GRAB_NESTEDSTRINGTYPEDATANODE", "TServerProvider will grab string-type data node nested in TeleTKVList (TeleTKVList:key,value) ({0},{1})", SuggestedCategory.CTI, currentKey, currentValue );
                    }

                    map.put( currentKey, currentValue );
                }
                else if ( currentDataNode.getType().getEnumValue() == 1 )
                {
                    currentValue = new Long( currentDataNode.getNumValue() );

                    // If not currently nested, then list entry is beginning of new entry. Otherwise, it is just a nested element.
                    if ( inCurrentLevelOfNesting == 0 )
                    {
                        highLevelMapEntryCount++;
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_COPY_INTTYPEDATANODE_AS_STRING", "TServerProvider will copy long-type data node (as string) from TeleTKVList to Map (TeleTKVList:index,key,value) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( highLevelMapEntryCount ), currentKey,
                            currentValue );
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_GRAB_NESTEDINTTYPEDATANODE_AS_STRING", "TServerProvider will grab long-type data node (as string) nested in TeleTKVList (TeleTKVList:key,value) ({0},{1})", SuggestedCategory.CTI, currentKey, currentValue );
                    }

                    map.put( currentKey, currentValue );
                }
                else if ( currentDataNode.getType().getEnumValue() == 2 )
                {
                    currentValue = currentDataNode.getBinaryValue();

                    // If not currently nested, then list entry is beginning of new entry. Otherwise, it is just a nested element.
                    if ( inCurrentLevelOfNesting == 0 )
                    {
                        highLevelMapEntryCount++;
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_COPY_BYTETYPEDATANODE_AS_STRING", "TServerProvider will copy byte-type data node (as string) from TeleTKVList to Map (TeleTKVList:index,key,value) ({0},{1},{2})", SuggestedCategory.CTI, String.valueOf( highLevelMapEntryCount ), currentKey,
                            currentValue );
                    }
                    else
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_GRAB_NESTEDBYTETYPEDATANODE_AS_STRING", "TServerProvider will grab byte-type data node (as string) nested in TeleTKVList (TeleTKVList:key,value) ({0},{1})", SuggestedCategory.CTI, currentKey, currentValue );
                    }

                    map.put( currentKey, currentValue );
                }
                else if ( currentDataNode.getType().getEnumValue() == 3 )
                {
                    // Copy nested list recursively.
                    HashMap nestedMap = (HashMap)TServerProvider.getData( inTServerDataAccess, currentDataNode.getListValue(), inCurrentLevelOfNesting + 1 );

                    // A nested list that is empty, null, or too deep is stored as a null value
                    // under its key, so the key is present but maps to null.
                    map.put( currentKey, nestedMap );
                }
            }

            // Check whether map is empty. If it is, then log and return null.
            if ( map.isEmpty() )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_TRIED_COPYING_DATANODES_NONE_COPIED", "TServerProvider tried to copy TeleTKVList to Map, but resulting Map is empty. Data nodes were not copied", SuggestedCategory.CTI );
                // A list made only of pairs with a type outside 0 to 3 ends up here and returns
                // null.
                map = null;
            }
        }

        return map;
    }

    /**
     * Stores a pending request under its reference ID in the map chosen by object type, using the
     * same rules as getTServerRequest. A later request with the same ID replaces the earlier one
     * in that map. A null original item or tele object stores nothing and only logs an error. A
     * line without an owning DN also stores nothing.
     */
    public static void setTServerRequest( CtiDataAccess inTServerDataAccess, int inReferenceID, CtiWorkItem inOriginalItem, TeleEventType inTeleRequestType, TServerTeleObject inResponsibleTeleObject )
    {
        // Ensure that neither original work item nor responsible tele object are null.
        if ( !( inOriginalItem == null || inResponsibleTeleObject == null ) )
        {
            // Construct an Integer wrapper object from reference ID, for use with map operations.
            Integer referenceID = new Integer( inReferenceID );

            // Create new TServerRequest object to encapsulate context for original work item.
            TServerRequest tServerRequest = new TServerRequest( inReferenceID, inTeleRequestType, inOriginalItem, inResponsibleTeleObject );
            
            // The trace is keyed by the party number of the original item, so it follows the
            // extension that issued the request.
            _traceByExtension.info( 
                    inOriginalItem.getParameter( "epnyParam_Party_Number" ),
                    "LOG_CTI_TSERVERPROVIDER_TRACE_SETTING_REQUEST", "TServerProvider setting request {0}",
                    SuggestedCategory.CTI, tServerRequest);
            // Initialize reference to map, which stores details about tracked request. This depends on whether event originated at TServerConnection, TServerDN, or TServerLine object.
            HashMap tServerRequests = null;
            // Keep these branches in step with getTServerRequest. A request stored through one map
            // is invisible to lookups that resolve to another.
            if ( inResponsibleTeleObject instanceof TServerConnection )
            {
                tServerRequests = (HashMap)inTServerDataAccess.getData( null, TSERVER_DATASTRUCTUREKEY_REFERENCED_TSERVERREQUESTS );
            }
            else if ( inResponsibleTeleObject instanceof TServerDN )
            {
                tServerRequests = (HashMap)( (TServerDN)inResponsibleTeleObject ).getReferencedTServerRequests();
            }
            else if ( inResponsibleTeleObject instanceof TServerLine )
            {
                // Make sure that that reference to the TServerDN that "owns" the TServerLine is non-null before trying to access map.
                if ( ( (TServerLine)inResponsibleTeleObject ).getTServerDN() != null )
                {
                    tServerRequests = (HashMap)( (TServerLine)inResponsibleTeleObject ).getTServerDN().getReferencedTServerRequests();
                }
                // If TServerLine does not have an associated TServerDN, then no further processing is possible.
                else
                {
                    _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_FOUND_NULLTSERVERDN_FOR_TSERVERLINE", "TServerProvider found null reference to TServerDN from TServerLine while trying to set TServerRequest (referenceID,teleRequestType,originalItemType,originalItemDN,originalItemCallID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI,
                        String.valueOf( inReferenceID ), inTeleRequestType, inOriginalItem.getType(), inOriginalItem.getParameter( "epnyParam_Party_Number" ),
                        inOriginalItem.getParameter( "epnyParam_Call_ID" ) );
                }
            }
            
            // Ensure that map could be retrieved before trying to put value into it.
            if( tServerRequests != null )
            {
                // Log debug information about work item having been stored.
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_WILL_ADD_TSERVERREQUEST_TO_MAP", "TServerProvider will add TServerRequest to map, for future reference (referenceID,teleRequestType,originalItemType,originalItemDN,originalItemCallID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI,
                    String.valueOf( inReferenceID ), inTeleRequestType, inOriginalItem.getType(), inOriginalItem.getParameter( "epnyParam_Party_Number" ), inOriginalItem.getParameter( "epnyParam_Call_ID" ) );

                // Place original work item, keyed off of the reference ID.
                tServerRequests.put( referenceID, tServerRequest );
            }
            else
            {
                _tServerLog.error( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_ADD_TSERVERREQUEST_TO_MAP_NULLMAP", "TServerProvider could not add TServerRequest to map. Found null reference to map (referenceID,teleRequestType,originalItemType,originalItemDN,originalItemCallID) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI,
                    String.valueOf( inReferenceID ), inTeleRequestType, inOriginalItem.getType(), inOriginalItem.getParameter( "epnyParam_Party_Number" ), inOriginalItem.getParameter( "epnyParam_Call_ID" ) );
            }
        }
        else
        {
            _tServerLog.error( "LOG_CTI_TSERVERPROVIDER_COULD_NOT_ADD_TSERVERREQUEST_TO_MAP_NULLINPUTS", "TServerProvider could not add TServerRequest to map. Received null reference for one or more of the following objects: originalWorkItem, teleRequestType, responsibleTeleObject", SuggestedCategory.CTI );
        }
    }

    /**
     * Appends one follow-up to inItem's list, creating and storing the list on first use. The
     * value under this key must be an ArrayList, or the cast fails. Duplicates are not filtered,
     * and insertion order is the order postFollowupWorkItems reprocesses in.
     */
    public static void setParameterFollowupWorkItems( CtiWorkItem inItem, CtiWorkItem inFollowupItem )
    {
        // List that will hold followup work items for the item.
        ArrayList followupItems = null;

        // Check if item already has followup items. If so, get its list. If not, create a new one.
        if ( inItem.containsParameter( TServerProvider.TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS ) )
        {
            followupItems = (ArrayList)inItem.getParameter( TServerProvider.TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS );
        }
        else
        {
            // The new list is stored before the add below. Later adds through this reference
            // assume the work item holds the list object it was given.
            followupItems = new ArrayList();

            inItem.setParameter( TServerProvider.TSERVER_WORKITEMPARAMETERKEY_FOLLOWUP_WORKITEMS, followupItems );
        }

        // Add followup item to the list.
        followupItems.add( inFollowupItem );
    }

    /**
     * Logs the getter values of every agent's DN and of each of its lines, for diagnosis. The
     * first exception is logged and ends the pass.
     */
    public static void logAllTServerDNs( CtiDataAccess inTServerDataAccess, String inOccasion )
    {
        try
        {
            // Retrieve list of agent UserIDs from Manager (CtiDataAccess).
            List agentUserIDs = inTServerDataAccess.getAgentList();

            // Iterate over list of agent UserIDs, retrieving corresponding TServerDNs and logging
            // all of their get methods (including those for their constituent TServerLines).
            Iterator agentUserIDsIterator = agentUserIDs.iterator();
            while ( agentUserIDsIterator.hasNext() )
            {
                // Retrieve reference to current agent's user ID.
                Object currentAgentUserID = agentUserIDsIterator.next();
    
                // Check that current agent user ID is non-null.
                if ( currentAgentUserID != null )
                {
                    // Retrieve reference to data structure entry corresponding to current agent's user ID.
                    TServerDN currentTServerDN = (TServerDN)inTServerDataAccess.getData( currentAgentUserID, TSERVER_DATASTRUCTUREKEY_TSERVER_DNS );
    
                    // Check that current extension object is non-null.
                    if ( currentTServerDN != null )
                    {
                        // Log all TServerDN get methods.
                        currentTServerDN.logGetMethods( inOccasion );
    
                        // Log all TServerLine gets methods for current TServerDN's constituent TServerLines.
                        int currentNumberOfLines = currentTServerDN.getNumberOfLines();
                        // Lines are numbered from 1 up to getNumberOfLines(), inclusive.
                        for ( int i = 1; i <= currentNumberOfLines; i++ )
                        {
                            // Retrieve reference to current line.
                            TServerLine currentTServerLine = currentTServerDN.getTServerLine( i );
    
                            // Log all TServerLine get methods for current TServerLine.
                            currentTServerLine.logGetMethods( inOccasion );
                        }
                    }
                }
            }
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_LOGALLTSERVERDNS", "Exception while TServerProvider was logging all TServerDNs", exception ) );
        }
    }

    /**
     * Logs the event's fields for diagnosis. Enumerated fields are logged only when present. For
     * extensions, user data and reasons, string and integer values are logged with their keys,
     * while binary and list entries show only their index and type. Any exception is logged and
     * ends the logging.
     */
    public static void logTeleEvent( TeleEvent inTeleEvent )
    {
        try
        {
            // Initialize variables for connection IDs. They will be computed if event has a populated connID and PreviousConnID fields.
            String connID = null, previousConnID = null;

            _tServerLog.info( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EVENTNAME_REFID_AGENTID_THISDN_THISQUEUE", "TServerProvider is logging TeleEvent (eventName,referenceID,agentID,thisDN,thisQueue) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, inTeleEvent.getName(),
                String.valueOf( inTeleEvent.getReferenceID() ), inTeleEvent.getAgentID(), inTeleEvent.getThisDN(), inTeleEvent.getThisQueue() );

            // Compute connection IDs for current event.
            if ( inTeleEvent.getConnID() != null )
            {
                connID = inTeleEvent.getConnID().connIDtoString();
            }
            if ( inTeleEvent.getPreviousConnID() != null )
            {
                previousConnID = inTeleEvent.getPreviousConnID().connIDtoString();
            }

            _tServerLog.info( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CONNID_PREVIOUSCONNID_OTHERDN_THIRDPARTYDN_ANI", "TServerProvider is logging TeleEvent (connID,previousConnID,otherDN,thirdPartyDN,ANI) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, connID, previousConnID,
                inTeleEvent.getOtherDN(), inTeleEvent.getThirdPartyDN(), inTeleEvent.getANI() );
            if ( inTeleEvent.getEventType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EVENTTYPE", "TServerProvider is logging TeleEvent (eventTypeEnum,eventType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getEventType().getEnumValue() ),
                    inTeleEvent.getEventType() );
            }
            if ( inTeleEvent.getThisDNRole() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_THISDNROLE", "TServerProvider is logging TeleEvent (thisDNRoleEnum,thisDNRole) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getThisDNRole().getEnumValue() ),
                    inTeleEvent.getThisDNRole().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_THISTRUNK", "TServerProvider is logging TeleEvent (thisTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getThisTrunk() ) );
            if ( inTeleEvent.getWorkMode() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_WORKMODE", "TServerProvider is logging TeleEvent (workModeEnum,workMode) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getWorkMode().getEnumValue() ),
                    inTeleEvent.getWorkMode().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CALLID", "TServerProvider is logging TeleEvent (callID) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getCallID() ));
            if ( inTeleEvent.getCallState() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CALLSTATE", "TServerProvider is logging TeleEvent (callStateEnum,callState) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getCallState().getEnumValue() ),
                    inTeleEvent.getCallState().toString() );
            }
            if ( inTeleEvent.getCallType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CALLTYPE", "TServerProvider is logging TeleEvent (callTypeEnum,callType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getCallType().getEnumValue() ),
                    inTeleEvent.getCallType().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CALLINGLINENAME", "TServerProvider is logging TeleEvent (callingLineName) ({0})", SuggestedCategory.CTI, inTeleEvent.getCallingLineName() );
            if ( inTeleEvent.getOtherDNRole() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_OTHERDNROLE", "TServerProvider is logging TeleEvent (otherDNRoleEnum,otherDNRole) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getOtherDNRole().getEnumValue() ),
                    inTeleEvent.getOtherDNRole().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_OTHERQUEUE", "TServerProvider is logging TeleEvent (otherQueue) ({0})", SuggestedCategory.CTI, inTeleEvent.getOtherQueue() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_OTHERTRUNK", "TServerProvider is logging TeleEvent (otherTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getOtherTrunk() ));
            if ( inTeleEvent.getThirdPartyDNRole() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_THIRDPARTYDNROLE", "TServerProvider is logging TeleEvent (thirdPartyDNRoleEnum,thirdPartyDNRole) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getThirdPartyDNRole().getEnumValue() ),
                    inTeleEvent.getThirdPartyDNRole().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_THIRDPARTYQUEUE", "TServerProvider is logging TeleEvent (thirdPartyQueue) ({0})", SuggestedCategory.CTI, inTeleEvent.getThirdPartyQueue() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_THIRDPARTYTRUNK", "TServerProvider is logging TeleEvent (thirdPartyTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getThirdPartyTrunk() ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_DNIS", "TServerProvider is logging TeleEvent (DNIS) ({0})", SuggestedCategory.CTI, inTeleEvent.getDNIS() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CLID", "TServerProvider is logging TeleEvent (CLID) ({0})", SuggestedCategory.CTI, inTeleEvent.getCLID() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_COLLECTEDDIGITS", "TServerProvider is logging TeleEvent (collectedDigits) ({0})", SuggestedCategory.CTI, inTeleEvent.getCollectedDigits() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ERRORCODE", "TServerProvider is logging TeleEvent (errorCode) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getErrorCode() ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ERRORMESSAGE", "TServerProvider is logging TeleEvent (errorMessage) ({0})", SuggestedCategory.CTI, inTeleEvent.getErrorMessage() );
            if ( inTeleEvent.getRouteType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ROUTETYPE", "TServerProvider is logging TeleEvent (routeTypeEnum,routeType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getRouteType().getEnumValue() ),
                    inTeleEvent.getRouteType().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_CUSTOMERID", "TServerProvider is logging TeleEvent (customerID) ({0})", SuggestedCategory.CTI, inTeleEvent.getCustomerID() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ACCESSNUMBER", "TServerProvider is logging TeleEvent (accessNumber) ({0})", SuggestedCategory.CTI, inTeleEvent.getAccessNumber() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_HOMELOCATION", "TServerProvider is logging TeleEvent (homeLocation) ({0})", SuggestedCategory.CTI, inTeleEvent.getHomeLocation() );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_PLACE", "TServerProvider is logging TeleEvent (place) ({0})", SuggestedCategory.CTI, inTeleEvent.getPlace() );
            if ( inTeleEvent.getInfoStatus() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ADDRESSSTATUSINFO", "TServerProvider is logging TeleEvent (addressStatusInfoEnum,addressStatusInfo) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getInfoStatus().getEnumValue() ),
                    inTeleEvent.getInfoStatus().toString() );
            }
            if ( inTeleEvent.getInfoType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_ADDRESSINFOTYPE", "TServerProvider is logging TeleEvent (addressInfoTypeEnum,addressInfoType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getInfoType().getEnumValue() ),
                    inTeleEvent.getInfoType().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_NODEID", "TServerProvider is logging TeleEvent (nodeID) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getNodeID() ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_NETWORKCALLID", "TServerProvider is logging TeleEvent (networkCallID) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getNetworkCallID() ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_NETWORKNODEID", "TServerProvider is logging TeleEvent (networkNodeID) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getNetworkNodeID() ) );
            if ( inTeleEvent.getServerRole() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_SERVERROLE", "TServerProvider is logging TeleEvent (serverRoleEnum,serverRole) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getServerRole().getEnumValue() ),
                    inTeleEvent.getServerRole().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_SERVERVERSION", "TServerProvider is logging TeleEvent (serverVersion) ({0})", SuggestedCategory.CTI, inTeleEvent.getServerVersion() );
            if ( inTeleEvent.getTeleLocationInfoType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_LOCATIONINFOTYPE", "TServerProvider is logging TeleEvent (locationInfoTypeEnum,locationInfoType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getTeleLocationInfoType().getEnumValue() ),
                    inTeleEvent.getTeleLocationInfoType().toString() );
            }
            if ( inTeleEvent.getTeleMediaType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_MEDIATYPE", "TServerProvider is logging TeleEvent (mediaTypeEnum,mediaType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getTeleMediaType().getEnumValue() ),
                    inTeleEvent.getTeleMediaType().toString() );
            }
            if ( inTeleEvent.getTeleMonitorNextCallType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_MONITORNEXTCALLTYPE", "TServerProvider is logging TeleEvent (monitorNextCallTypeEnum,monitorNextCallType) ({0},{1})", SuggestedCategory.CTI,
                    String.valueOf( inTeleEvent.getTeleMonitorNextCallType().getEnumValue() ), inTeleEvent.getTeleMonitorNextCallType().toString() );
            }
            if ( inTeleEvent.getTreatmentType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_TREATMENTTYPE", "TServerProvider is logging TeleEvent (treatmentTypeEnum,treatmentType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getTreatmentType().getEnumValue() ),
                    inTeleEvent.getTreatmentType().toString() );
            }
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_XREFERENCEID", "TServerProvider is logging TeleEvent (xReferenceID) ({0})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getXReferenceID() ) );
            if ( inTeleEvent.getXRouteType() != null )
            {
                _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_XROUTETYPE", "TServerProvider is logging TeleEvent (xRouteTypeEnum,xRouteType) ({0},{1})", SuggestedCategory.CTI, String.valueOf( inTeleEvent.getXRouteType().getEnumValue() ),
                    inTeleEvent.getXRouteType().toString() );
            }

            // Log all of the extensions currently available in event.
            if ( inTeleEvent.getExtensions() != null )
            {
                TeleTKVList extensions = inTeleEvent.getExtensions();
                TeleTKVPair currentExtension = null;
                // Types 0 to 3 here follow the TSERVER_TELETKVTYPE_* constants.
                for ( int i = 0; i < extensions.getCount(); i++ )
                {
                    // Retrieve reference to current extension.
                    currentExtension = extensions.get( i );
        
                    // Check whether current extension contains a string value.
                    if ( currentExtension.getType().getEnumValue() == 0 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EXTENSION_STRINGTYPE", "TServerProvider is logging TeleEvent (extension:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentExtension.getType().toString(),
                            currentExtension.getKey(), currentExtension.getStringValue() );
                    }
                    else if ( currentExtension.getType().getEnumValue() == 1 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EXTENSION_INTTYPE", "TServerProvider is logging TeleEvent (extension:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentExtension.getType().toString(),
                            currentExtension.getKey(), String.valueOf( currentExtension.getNumValue() ) );
                    }
                    else if ( currentExtension.getType().getEnumValue() == 2 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EXTENSION_BINARYTYPE", "TServerProvider is logging TeleEvent (extension:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentExtension.getType().toString() );
                    }
                    else if ( currentExtension.getType().getEnumValue() == 3 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_EXTENSION_LISTTYPE", "TServerProvider is logging TeleEvent (extension:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentExtension.getType().toString() );
                    }
                }
            }

            // Log all of the user data nodes currently available in event.
            if ( inTeleEvent.getUserData() != null )
            {
                TeleTKVList userData = inTeleEvent.getUserData();
                TeleTKVPair currentDataNode = null;
                for ( int i = 0; i < userData.getCount(); i++ )
                {
                    // Retrieve reference to current user data node.
                    currentDataNode = userData.get( i );
    
                    // Check whether current user data node contains a string value.
                    if ( currentDataNode.getType().getEnumValue() == 0 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_USERDATANODE_STRINGTYPE", "TServerProvider is logging TeleEvent (userData:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentDataNode.getType().toString(),
                            currentDataNode.getKey(), currentDataNode.getStringValue() );
                    }
                    else if ( currentDataNode.getType().getEnumValue() == 1 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_USERDATANODE_INTTYPE", "TServerProvider is logging TeleEvent (userData:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentDataNode.getType().toString(),
                            currentDataNode.getKey(), String.valueOf( currentDataNode.getNumValue() ) );
                    }
                    else if ( currentDataNode.getType().getEnumValue() == 2 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_USERDATANODE_BINARYTYPE", "TServerProvider is logging TeleEvent (userData:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentDataNode.getType().toString() );
                    }
                    else if ( currentDataNode.getType().getEnumValue() == 3 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_USERDATANODE_LISTTYPE", "TServerProvider is logging TeleEvent (userData:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentDataNode.getType().toString() );
                    }
                }
            }

            // Log each of the reasons currently available in event.
            if ( inTeleEvent.getReasons() != null )
            {
                TeleTKVList reasons = inTeleEvent.getReasons();
                TeleTKVPair currentReason = null;
                for ( int i = 0; i < reasons.getCount(); i++ )
                {
                    // Retrieve reference to current reason.
                    currentReason = reasons.get( i );
    
                    // Check if this TKV has a string value.
                    if ( currentReason.getType().getEnumValue() == 0 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_REASON_STRINGTYPE", "TServerProvider is logging TeleEvent (reason:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentReason.getType().toString(),
                            currentReason.getKey(), currentReason.getStringValue() );
                    }
                    // Check if value is an integer.
                    else if ( currentReason.getType().getEnumValue() == 1 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_REASON_INTTYPE", "TServerProvider is logging TeleEvent (reason:index,type,key,value) ({0},{1},{2},{3})", SuggestedCategory.CTI, String.valueOf( i ), currentReason.getType().toString(),
                            currentReason.getKey(), String.valueOf( currentReason.getNumValue() ) );
                    }
                    else if ( currentReason.getType().getEnumValue() == 2 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_REASON_BINARYTYPE", "TServerProvider is logging TeleEvent (reason:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentReason.getType().toString() );
                    }
                    else if ( currentReason.getType().getEnumValue() == 3 )
                    {
                        _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TELEEVENT_REASON_LISTTYPE", "TServerProvider is logging TeleEvent (reason:index,type) ({0},{1})", SuggestedCategory.CTI, String.valueOf( i ), currentReason.getType().toString() );
                    }
                }
            }
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_LOGTELEEVENT", "Exception while TServerProvider was logging TeleEvent", exception ) );
        }
    }

    /**
     * Logs the raw TEvent fields, with enumerated fields as their integer values. A negative value
     * is one that createTeleEvent leaves unset.
     */
    public static void logTEvent( TEvent inTEvent )
    {
        try
        {
            // Initialize variables for connection IDs. They will be computed if TEvent has a populated ConnID and PreviousConnID fields.
            String connID = null, previousConnID = null;

            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_EVENTNAME_REFID_AGENTID_THISDN_THISQUEUE", "TServerProvider is logging TEvent (eventName,referenceID,agentID,thisDN,thisQueue) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, inTEvent.getEventName(),
                String.valueOf( inTEvent.ReferenceID ), inTEvent.AgentID, inTEvent.ThisDN, inTEvent.ThisQueue );

            // Compute connection IDs for TEvent.
            if ( inTEvent.ConnID != null )
            {
                connID = inTEvent.ConnID.toString();
            }
            if ( inTEvent.PreviousConnID != null )
            {
                previousConnID = inTEvent.PreviousConnID.toString();
            }

            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CONNID_PREVIOUSCONNID_OTHERDN_THIRDPARTYDN_ANI", "TServerProvider is logging TEvent (connID,previousConnID,otherDN,thirdPartyDN,ANI) ({0},{1},{2},{3},{4})", SuggestedCategory.CTI, connID, previousConnID, inTEvent.OtherDN,
                inTEvent.ThirdPartyDN, inTEvent.ANI );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_THISDNROLE", "TServerProvider is logging TEvent (thisDNRoleEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ThisDNRole ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_THISTRUNK", "TServerProvider is logging TEvent (thisTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ThisTrunk ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_WORKMODE", "TServerProvider is logging TEvent (workModeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.WorkMode ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CALLID", "TServerProvider is logging TEvent (callID) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.CallID ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CALLSTATE", "TServerProvider is logging TEvent (callStateEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.CallState ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CALLTYPE", "TServerProvider is logging TEvent (callTypeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.CallType ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CALLINGLINENAME", "TServerProvider is logging TEvent (callingLineName) ({0})", SuggestedCategory.CTI, inTEvent.CallingLineName );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_OTHERDNROLE", "TServerProvider is logging TEvent (otherDNRoleEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.OtherDNRole ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_OTHERQUEUE", "TServerProvider is logging TEvent (otherQueue) ({0})", SuggestedCategory.CTI, inTEvent.OtherQueue );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_OTHERTRUNK", "TServerProvider is logging TEvent (otherTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.OtherTrunk ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_THIRDPARTYDNROLE", "TServerProvider is logging TEvent (thirdPartyDNRoleEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ThirdPartyDNRole ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_THIRDPARTYQUEUE", "TServerProvider is logging TEvent (thirdPartyQueue) ({0})", SuggestedCategory.CTI, inTEvent.ThirdPartyQueue );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_THIRDPARTYTRUNK", "TServerProvider is logging TEvent (thirdPartyTrunk) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ThirdPartyTrunk ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_DNIS", "TServerProvider is logging TEvent (DNIS) ({0})", SuggestedCategory.CTI, inTEvent.DNIS );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CLID", "TServerProvider is logging TEvent (CLID) ({0})", SuggestedCategory.CTI, inTEvent.CLID );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_COLLECTEDDIGITS", "TServerProvider is logging TEvent (collectedDigits) ({0})", SuggestedCategory.CTI, inTEvent.CollectedDigits );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ERRORCODE", "TServerProvider is logging TEvent (errorCode) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ErrorCode ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ERRORMESSAGE", "TServerProvider is logging TEvent (errorMessage) ({0})", SuggestedCategory.CTI, inTEvent.ErrorMessage );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ROUTETYPE", "TServerProvider is logging TEvent (routeTypeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.RouteType ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_CUSTOMERID", "TServerProvider is logging TEvent (customerID) ({0})", SuggestedCategory.CTI, inTEvent.CustomerID );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ACCESSNUMBER", "TServerProvider is logging TEvent (accessNumber) ({0})", SuggestedCategory.CTI, inTEvent.AccessNumber );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_HOMELOCATION", "TServerProvider is logging TEvent (homeLocation) ({0})", SuggestedCategory.CTI, inTEvent.HomeLocation );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_PLACE", "TServerProvider is logging TEvent (place) ({0})", SuggestedCategory.CTI, inTEvent.Place );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ADDRESSSTATUSINFO", "TServerProvider is logging TEvent (addressStatusInfoEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.InfoStatus ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_ADDRESSINFOTYPE", "TServerProvider is logging TEvent (addressInfoTypeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.InfoType ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_NODEID", "TServerProvider is logging TEvent (nodeID) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.NodeID ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_NETWORKCALLID", "TServerProvider is logging TEvent (networkCallID) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.NetworkCallID ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_NETWORKNODEID", "TServerProvider is logging TEvent (networkNodeID) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.NetworkNodeID ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_SERVERROLE", "TServerProvider is logging TEvent (serverRoleEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.ServerRole ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_SERVERVERSION", "TServerProvider is logging TEvent (serverVersion) ({0})", SuggestedCategory.CTI, inTEvent.ServerVersion );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_TREATMENTTYPE", "TServerProvider is logging TEvent (treatmentTypeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.TreatmentType ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_XREFERENCEID", "TServerProvider is logging TEvent (xReferenceID) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.XReferenceID ) );
            _tServerLog.debug( "LOG_CTI_TSERVERPROVIDER_IS_LOGGING_TEVENT_XROUTETYPE", "TServerProvider is logging TEvent (xRouteTypeEnum) ({0})", SuggestedCategory.CTI, String.valueOf( inTEvent.XRouteType ) );
        }
        catch ( Throwable exception )
        {
            _tServerLog.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_LOGTEVENT", "Exception while TServerProvider was logging TEvent", exception ) );
        }
    }

    /**
     * Returns true only for items as built by postRawWorkItem. The source location type must be
     * "middleware", and the item must carry a TeleEvent under the TeleEvent key and a
     * TServerTeleObject under the TeleObject key. The destination is not checked. Any exception
     * during the checks is logged and yields false.
     */
    public static boolean isValidRawWorkItem( CtiWorkItem inItem )
    {
        boolean valid = false;

        try
        {
            // Check for a non-null source location. This ensures that middleware-specific elements can be interrogated, without NullPointerExceptions.
            CtiLocation source = inItem.getSource();
            // A null source means the item cannot be a raw item, and this check keeps the calls
            // below from dereferencing it.
            if ( source == null )
            {
                // If no source is given, then it is impossible to tell if item is raw; therefore, invalid. Just log and leave at false.
                _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_NO_SOURCE", "TServerProvider found that item is either not a raw item, or not a valid one. No source location specified (itemType) ({0})", SuggestedCategory.CTI, inItem.getType() );
            }
            else
            {
                // Verify that source specifies middleware as source location type.
                String sourceType = source.getLocationType();
                if ( sourceType == null )
                {
                    // If no source type is given, then it is impossible to tell if item is raw; therefore, invalid. Just log and leave at false.
                    _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_NO_SOURCETYPE", "TServerProvider found that item is either not a raw item, or not a valid one. No source location type specified (itemType) ({0})", SuggestedCategory.CTI, inItem.getType() );
                }
                else if ( !sourceType.equals( "middleware" ) )
                {
                    // If the source type is not equal to "middleware", then it is not raw; therefore, invalid. Just log and leave at false.
                    _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_SOURCETYPE_NOT_MIDDLEWARE", "TServerProvider found that item is either not a raw item, or not a valid one. Source location type is not appropriate (itemType,itemSourceType,expectedSourceType) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                        sourceType, "middleware" );
                }
                // Valid raw items should contain an event parameter.
                else if ( !inItem.containsParameter( TSERVER_WORKITEMPARAMETERKEY_TELEEVENT ) )
                {
                    _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_NO_TELEEVENT", "TServerProvider found that raw item is invalid. Does not contain TServer event parameter (itemType,itemSourceType,expectedEventParameter) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                        sourceType, TSERVER_WORKITEMPARAMETERKEY_TELEEVENT );
                }
                // Valid raw items should also contain an object parameter.
                else if ( !inItem.containsParameter( TSERVER_WORKITEMPARAMETERKEY_TELEOBJECT ) )
                {
                    _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_NO_TELEOBJECT", "TServerProvider found that raw item is invalid. Does not contain TServer object parameter (itemType,itemSourceType,expectedObjectParameter) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                        sourceType, TSERVER_WORKITEMPARAMETERKEY_TELEOBJECT );
                }
                else
                {
                    // Event parameter must be instance of TeleEvent.
                    Object teleEvent = inItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_TELEEVENT );
                    // The class lookups in the two messages below are only for the log text, and
                    // are resolved on first use.
                    if ( !( teleEvent instanceof TeleEvent ) )
                    {
                        _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_BAD_TELEEVENT", "TServerProvider found that raw item is invalid. Unexpected class for TServer event parameter (itemType,itemSourceType,expectedClassForEventParameter) ({0},{1},{2})", SuggestedCategory.CTI,
                            inItem.getType(), sourceType, TeleEvent.class.getName() );
                    }
                    else
                    {
                        // Object parameter must be instance of TServerTeleObject.
                        Object teleObject = inItem.getParameter( TSERVER_WORKITEMPARAMETERKEY_TELEOBJECT );
                        if ( !( teleObject instanceof TServerTeleObject ) )
                        {
                            _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_BAD_TELEOBJECT", "TServerProvider found that raw item is invalid. Unexpected class for TServer object parameter (itemType,itemSourceType,expectedClassForObjectParameter) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(),
                                sourceType, TServerTeleObject.class.getName() );
                        }
                        else
                        {
                            // All checks passed.
                            _tServerLog.debug( "LOG_CTI_TSPROVIDER_ISVALIDRAWITEM_TRUE", "TServerProvider found that item is a valid raw item (itemType,itemSourceType) ({0},{1})", SuggestedCategory.CTI, inItem.getType(), sourceType );
                            valid = true;
                        }
                    }
                }
            }
        }
        catch ( Throwable exception )
        {
            // Exceptions are logged at info level and the result stays false.
            _tServerLog.info( "EXP_CTI_TSPROVIDER_EXCEPTION_DURING_ISVALIDRAWITEM", "Exception while TServerProvider was checking for a valid raw item", SuggestedCategory.CTI, exception );
        }

        return valid;
    }

    /**
     * The trace is skipped for items whose destination type is "discarded". Those items are still
     * passed to the superclass.
     */
    public void forwardWorkItem( CtiWorkItem inItem )
    {
        if ( inItem.getDestination().getLocationType() == null ||
             !( inItem.getDestination().getLocationType().equals( "discarded" ) ) )
        {
            _traceByExtension.info( 
                    inItem.getParameter( "epnyParam_Party_Number" ),
                    "LOG_CTI_TSERVERPROVIDER_TRACE_WILL_FORWARD_ITEM", "TServerProvider will forward item {0}",
                    SuggestedCategory.CTI, inItem);
        }
        super.forwardWorkItem( inItem );
    }

    /**
     * Every processed item is traced by its party number before the superclass handles it.
     */
    public void processWorkItem( CtiWorkItem inItem )
    {
        _traceByExtension.info( 
                inItem.getParameter( "epnyParam_Party_Number" ),
                "LOG_CTI_TSERVERPROVIDER_TRACE_WILL_PROCESS_ITEM", "TServerProvider will process item {0}",
                SuggestedCategory.CTI, inItem);
        super.processWorkItem( inItem );
    }
   
    // Provider override of proceedWorkItem - special handling for agent reassignment and cleanup.
    protected void proceedWorkItem( CtiWorkItem inItem ) throws EpiException
    {
        try
        {    
            // Log that the rule engine will evaluate rules for the work item.
            _log.debug( "LOG_CTI_TSERVERPROVIDER_WILL_HAVE_RULEENGINE_EVALUATE_RULES_FOR_ITEM", "TServerProvider will have rule engine evaluate rules for work item (type,source,destination) ({0},{1},{2})", SuggestedCategory.CTI, inItem.getType(), inItem.getSource(), inItem.getDestination() );
            
            // For epnyAgentReassigned, the agent's TServer resources are released and its state is
            // rebuilt before the rules run, so the rules see the reassigned state. For
            // epnyAgentCleanup, the release and state removal come after the rules, so the rules
            // still see the agent's state. Both use the epnyParam_Agent_User_ID value as the agent
            // key.
            Object agentLogin = inItem.getParameter( "epnyParam_Agent_User_ID" ) ;
            
            if ( inItem.getType().equals( "epnyAgentReassigned" ))
            {
                releaseResources( agentLogin ) ;
                createFromStateServer( agentLogin ) ;
            }
            
            // Any Throwable from the rules, from the agent state calls, or from the reassign and
            // cleanup steps is wrapped into one EpiException.
            _ruleEngine.evaluate( inItem, this );
    
            if ( inItem.getType().equals( "epnyAgentCleanup" ) )
            {
                releaseResources( agentLogin ) ;
                removeAgentState( agentLogin ) ;
            }
            
            // If the work item came from some component other than middleware, then save the updates to agent state.
            if ( !inItem.getSource().getLocationType().equals( "middleware" ) )
            {
                // Items from the middleware do not save agent state here; only items from other
                // sources do. getSource() must be non-null. A null source ends up wrapped in the
                // EpiException below, like any other Throwable.
                saveUpdates( agentLogin ) ;
            }
        }
        catch ( Throwable exception )
        {
            // Throw an EpiException to indicate exception.
            throw new EpiException( "EXP_CTI_TSERVERPROVIDER_EXCEPTION_DURING_PROCEEDWORKITEM", "Exception while TServerProvider was proceeding work item", exception );
        }
    }
    
    // Release resources held by the agent's TServerDN and its lines.
    private void releaseResources( Object agentLogin )
    {
        try
        {
            TServerDN tsDN =  (TServerDN)getData(agentLogin, TSERVER_DATASTRUCTUREKEY_TSERVER_DNS);
            if ( tsDN != null )
            {
                // Dispatching is suppressed on the DN and on every non-null line before unRegister
                // and unlink. Whatever those steps trigger then happens under suppression.
                tsDN.setDispatchingSuppressed( true ) ;
                // Line indexes start at 1 and run to getNumberOfLines(), inclusive.
                for (int i=1; i<= tsDN.getNumberOfLines(); i++)
                {
                    TServerLine tsLine = tsDN.getTServerLine( i ) ;
                    if ( tsLine != null )
                        tsLine.setDispatchingSuppressed( true ) ;
                }
                
                // Failures here are logged, not thrown. proceedWorkItem goes on to
                // createFromStateServer or removeAgentState even if the release failed.
                tsDN.unRegister() ;
                tsDN.unlink() ;
            }
        }
        catch( Throwable exception )
        { 
            _log.error( new EpiException( "EXP_CTI_TSERVERPROVIDER_RELEASERESOURCES", 
                                    "Unexpected exception while trying to release resources of the provider (agentLogin)({0})", SuggestedCategory.CTI, 
                                    new Object[] { agentLogin } ) );
        }
    }

}
