/*
 * Turns a raw connection-level TeleEvent (link up or down, server connected or disconnected,
 * server, switch or location info, error) into a new work item and forwards it to the manager.
 * evaluate reads the TServerConnection and TeleEvent from the incoming item's parameters and looks
 * up the pending TServerRequest this event answers. It then calls convertTeleEvent, which
 * dispatches on the event type to one convertEvent* method that sets the outgoing item's type and
 * may mark its destination "discarded". Some converters also change shared state: server-connected
 * issues follow-up items and resets the connection's retry counters, server-disconnected sets the
 * connection inactive, and the discovery server-info reply rebuilds the shared switch-capability
 * map.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleEventMask;
import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleSwitchInfoType;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerRequest;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BhvrProceedTServerConnectionEvent extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BhvrProceedTServerConnectionEvent.class );

    /**
     * @see com.quaretec.shr.cti.ctirules.CtiBehavior#evaluate(CtiWorkItem, CtiDataAccess)
     */
    public int evaluate(CtiWorkItem inItem, CtiDataAccess inTServerDataAccess) {

        // Stays -2 only when a required parameter is missing; it becomes 0 after a successful
        // forward and 2 when anything throws.
        int result = -2;

        try {

            TServerConnection responsibleTServerConnection =
                (TServerConnection) inItem.getParameter( "tServerParam_TeleObject" );
            // A missing connection or event is only logged; nothing is converted or forwarded and
            // no exception is raised.
            if (responsibleTServerConnection == null) {
                _log.error( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTSERVERCONNECTION",
                            "BhvrProceedTServerConnectionEvent could not proceed raw work item. Found null reference for responsible TServerConnection (rawItemType) ({0})",
                            Long.parseLong( "01000000", 16 ),
                            new Object[] { inItem.getType() } );
            }
            else {

                TeleEvent teleEvent = (TeleEvent) inItem.getParameter( "tServerParam_TeleEvent" );
                if (teleEvent == null) {
                    _log.error( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_COULD_NOT_PROCEED_RAWITEM_NULLTELEEVENT",
                                "BhvrProceedTServerConnectionEvent could not proceed raw work item. Found null reference for TeleEvent (rawItemType) ({0})",
                                Long.parseLong( "01000000", 16 ),
                                new Object[] { inItem.getType() } );
                }
                else {
                    TServerProvider.logTeleEvent( teleEvent );
                    // The returned request may be null. convertTeleEvent and
                    // convertEventServerInfo treat null as an unsolicited event that answers no
                    // request of ours.
                    TServerRequest referencedTServerRequest =
                        TServerProvider.getTServerRequest( inTServerDataAccess,
                                                           teleEvent,
                                                           responsibleTServerConnection,
                                                           true );

                    responsibleTServerConnection.logGetMethods( "before converting " + teleEvent.getEventType().toString() );
                    _log.debug( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_WILL_CONVERT_RAWITEM",
                                "BhvrProceedTServerConnectionEvent will convert raw work item (rawItemType) ({0})",
                                Long.parseLong( "01000000", 16 ),
                                new Object[] { inItem.getType() } );
                    // The outgoing item is built fresh rather than reusing the raw item;
                    // convertTeleEvent fills in its type, parameters and destination before it is
                    // forwarded.
                    CtiWorkItem itemForManager = inTServerDataAccess.createWorkItem( null );
                    convertTeleEvent( inTServerDataAccess, itemForManager, teleEvent, responsibleTServerConnection, referencedTServerRequest );
                    _log.info( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_WILL_FORWARD_ITEM",
                               "BhvrProceedTServerConnectionEvent will forward work item (itemType,itemDestination,itemAgentUserID) ({0},{1},{2})",
                               Long.parseLong( "01000000", 16 ),
                                new Object[] {
                                    itemForManager.getType(),
                                    itemForManager.getDestination(),
                                    itemForManager.getParameter( "epnyParam_Agent_User_ID" ) } );
                    // Forwarded even when a converter set the destination location type to
                    // "discarded"; what happens to such items is decided by forwardWorkItem.
                    inTServerDataAccess.forwardWorkItem( itemForManager );
                    result = 0;
                }
            }
        }
        catch (Throwable exception) {
            // Catching Throwable means any failure during lookup, conversion, follow-up posting or
            // reflection ends here with result 2 rather than propagating to the caller.
            _log.error(new EpiException( "EXP_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_EXCEPTION_DURING_EVALUATE" ,
                            "Exception while BhvrProceedTServerConnectionEvent was evaluating" ,
                            exception));
            result = 2;
        }
        return result;
    }

    protected void convertTeleEvent( CtiDataAccess inTServerDataAccess,
                                     CtiWorkItem inItemForManager,
                                     TeleEvent inTeleEvent,
                                     TServerConnection inTServerConnection,
                                     TServerRequest inTServerRequest )
        throws EpiException, IllegalAccessException {

        // Set before the dispatch, so every converted item carries the pseudo agent user ID,
        // including event types that match none of the branches below.
        inItemForManager.setParameter( "epnyParam_Agent_User_ID", TServerConnection.getPseudoAgentUserID() );
        // At most one converter runs per event. An unrecognized event type falls through all
        // branches and gets no type from this method.
        if (inTeleEvent.getEventType().equals( TeleEventType.EventLinkConnected ))
            convertEventLinkConnected( inItemForManager, inTeleEvent );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventLinkDisconnected ))
            convertEventLinkDisconnected( inItemForManager, inTeleEvent );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventServerConnected ))
            convertEventServerConnected( inTServerDataAccess, inItemForManager, inTServerConnection );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventServerDisconnected ))
            convertEventServerDisconnected( inTServerDataAccess, inItemForManager, inTeleEvent, inTServerConnection );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventServerInfo ))
            convertEventServerInfo( inTServerDataAccess, inItemForManager, inTeleEvent, inTServerRequest );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventSwitchInfo ))
            convertEventSwitchInfo( inItemForManager, inTeleEvent );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventLocationInfo ))
            convertEventLocationInfo( inItemForManager, inTeleEvent );
        else if (inTeleEvent.getEventType().equals( TeleEventType.EventError ))
            convertEventError( inItemForManager, inTeleEvent );

        // For a solicited event, copy Request_ID from the work item that started the request so
        // the reply can be matched to it, then post that request's follow-up items. This runs
        // after the type-specific converter, so it also applies to items already marked discarded.
        if (inTServerRequest != null) {
            inItemForManager.setParameter( "epnyParam_Request_ID",
                                           inTServerRequest.getOriginalWorkItem().getParameter( "epnyParam_Request_ID" ) );
            TServerProvider.postFollowupWorkItems( inTServerRequest, inTServerDataAccess, inTeleEvent );
        }
    }

    protected void convertEventLinkConnected( CtiWorkItem inItemForManager,
                                              TeleEvent inTeleEvent ) {
        // Link state changes are given a type but are not passed on to the manager.
        inItemForManager.setType( "epnySwitchConnectedToMiddleware" );
        inItemForManager.getDestination().setLocationType( "discarded" );
    }

    protected void convertEventLinkDisconnected( CtiWorkItem inItemForManager,
                                                 TeleEvent inTeleEvent ) {
        inItemForManager.setType( "epnySwitchDisconnectedFromMiddleware" );
        inItemForManager.getDestination().setLocationType( "discarded" );
    }

    protected void convertEventServerConnected( CtiDataAccess inTServerDataAccess,
                                                CtiWorkItem inItemForManager,
                                                TServerConnection inTServerConnection )
        throws EpiException {

        inItemForManager.setType( "epnyMiddlewareConnected" );
        // Three follow-ups are processed in order: register all parties, query the switch for
        // classifier statistics, then query the middleware. The last carries the discovery flag
        // that convertEventServerInfo checks before it rebuilds the capability map.
        CtiWorkItem registerAllPartiesFollowupItem = TServerConnection.createWorkItem( inTServerDataAccess, "epnyRegisterAllParties" );
        inTServerDataAccess.processWorkItem( registerAllPartiesFollowupItem );

        CtiWorkItem querySwitchFollowupItem = TServerConnection.createWorkItem( inTServerDataAccess, "epnyQuerySwitch" );
        querySwitchFollowupItem.setParameter( "epnyParam_InfoType_For_SwitchInfoQuery", TeleSwitchInfoType.SwitchInfoClassifierStat.toString() );
        inTServerDataAccess.processWorkItem( querySwitchFollowupItem );

        CtiWorkItem queryServerFollowupItem = TServerConnection.createWorkItem( inTServerDataAccess, "epnyQueryMiddleware" );
        queryServerFollowupItem.setParameter( "tServerParam_Derived_From_ServerConnected_Discovery", Boolean.TRUE );
        inTServerDataAccess.processWorkItem( queryServerFollowupItem );
        // A successful connect resets the reconnect retry count, context-switch count and delay.
        // Setting the state to "active" comes last; BhvrVerifyTServerConnectionActivation checks
        // that exact state before it lets work items through.
        inTServerConnection.setNumberOfRetriesExecutedWithSameContext( 0 );
        inTServerConnection.setNumberOfContextSwitchesPerformed( 0 );
        inTServerConnection.setRetryDelay( 0 );

        inTServerConnection.setActivationState( "active" );
    }

    protected void convertEventServerDisconnected( CtiDataAccess inTServerDataAccess,
                                                   CtiWorkItem inItemForManager,
                                                   TeleEvent inTeleEvent,
                                                   TServerConnection inTServerConnection )
        throws EpiException {

        inItemForManager.setType( "epnyMiddlewareDisconnected" );
        // Unless a deactivation was requested, a reconnect is started by processing an
        // "epnyOpenMiddlewareConnection" item.
        if (!inTServerConnection.getActivationState().equals( "deactiviation pending" )) {
            CtiWorkItem followupItem = TServerConnection.createWorkItem( inTServerDataAccess, "epnyOpenMiddlewareConnection" );
            inTServerDataAccess.processWorkItem( followupItem );

            HashMap userData = (HashMap) TServerProvider.getData( inTServerDataAccess, inTeleEvent.getUserData(), 0 );
            // The disconnect reaches the manager only when the event's user data maps
            // "RepeatedOpenRetriesFailed" to the string "true". With no user data, no such key or
            // any other value, the item is discarded. For example, empty user data gives
            // discarded, while {RepeatedOpenRetriesFailed=true} gives forwarded.
            if ((userData == null) || !userData.containsKey( "RepeatedOpenRetriesFailed" ) || !((String) userData.get( "RepeatedOpenRetriesFailed" )).equals( "true" ))
                inItemForManager.getDestination().setLocationType( "discarded" );
        }
        // Reached on both paths, so a pending deactivation also ends in "inactive".
        inTServerConnection.setActivationState( "inactive" );
    }

    protected void convertEventServerInfo( CtiDataAccess inTServerDataAccess,
                                           CtiWorkItem inItemForManager,
                                           TeleEvent inTeleEvent,
                                           TServerRequest inTServerRequest )
        throws IllegalAccessException {

        inItemForManager.setType( "epnyMiddlewareInfo" );
        inItemForManager.setParameter( "epnyParam_Middleware_Version", inTeleEvent.getServerVersion() );
        // Server info that answers no request is recorded with its version but not forwarded.
        if (inTServerRequest == null)
            inItemForManager.getDestination().setLocationType( "discarded" );
        else {

            // Additional information gathering performed as a follow-up action for the connection with the middleware gateway
            Boolean derivedFromServerConnectedDiscovery =
                (Boolean) inTServerRequest.getOriginalWorkItem().getParameter( "tServerParam_Derived_From_ServerConnected_Discovery" );
            // Only the reply to the query sent from convertEventServerConnected carries this flag,
            // and only that reply is forwarded. Other solicited info replies are discarded in the
            // else branch.
            if ((derivedFromServerConnectedDiscovery != null) && derivedFromServerConnectedDiscovery.booleanValue()) {

                // Switch-specific TeleEventTypes
                TeleEventMask teleEventMask = inTeleEvent.getTeleEventMask();
                // With no mask, the previously stored capabilities are kept unchanged and only a
                // warning is logged.
                if (teleEventMask == null) {
                    _log.warn( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_NOT_RELOAD_SWITCHSPECIFICCAPABILITIES_NULLTELEEVENTMASK",
                               "BhvrProceedTServerConnectionEvent could not reload switch-specific capabilities. Received null reference for TeleEventMask (eventType,eventServerVersion) ({0},{1})",
                               Long.parseLong( "01000000", 16 ),
                               new Object[] {
                                    inTeleEvent.getEventType().toString(),
                                    inTeleEvent.getServerVersion() } );
                }
                else {
                    HashMap switchSpecificCapabilities =
                        (HashMap) inTServerDataAccess.getData( null, "SwitchSpecificTeleEventTypeCapabilities" );
                    _log.debug( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_CLEAR_SWITCHSPECIFICCAP_BEFORE_RELOAD_TELEEVENTMASK",
                                "BhvrProceedTServerConnectionEvent will clear switch-specific capabilities before reloading from TeleEventMask (eventType,eventServerVersion) ({0},{1})",
                                Long.parseLong( "01000000", 16 ),
                                new Object[] {
                                    inTeleEvent.getEventType().toString(),
                                    inTeleEvent.getServerVersion() } );
                    // Cleared in place, so the shared map returned by getData ends up holding only
                    // the types set in this mask, with nothing left over from an earlier
                    // connection.
                    switchSpecificCapabilities.clear();
                    // Reflection walks the fields declared by TeleEventType and keeps those whose
                    // type is TeleEventType itself, that is, its constant instances. get(null)
                    // reads each one as a static field.
                    Field[] teleEventTypeClassFields = TeleEventType.class.getDeclaredFields();
                    for (int i = 0; i < teleEventTypeClassFields.length; ++i)
                        if (teleEventTypeClassFields[i].getType().toString().equals( TeleEventType.class.toString() )) {
                            TeleEventType currentCapability = (TeleEventType)teleEventTypeClassFields[i].get( null );
                            if (teleEventMask.TMaskIsSet( currentCapability.getEnumValue() )) {
                                _log.debug( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_TELEEVENTTYPE_SET_TELEEVENTMASK_ADD_SWITCHSPECIFICCAP",
                                            "BhvrProceedTServerConnectionEvent found current TeleEventType set in TeleEventMask. Will add to switch-specific capabilities (eventType,eventServerVersion,currentTeleEventTypeCapability) ({0},{1},{2})",
                                            Long.parseLong( "01000000", 16 ),
                                            new Object[] {
                                                inTeleEvent.getEventType().toString(),
                                                inTeleEvent.getServerVersion(),
                                                currentCapability.toString() } );
                                // Key is the constant's toString and value is its enum value as an
                                // Integer. A type whose enum value is, say, 5 and whose bit 5 is
                                // set in the mask is stored as name to 5; types not set in the
                                // mask are left out.
                                switchSpecificCapabilities.put( currentCapability.toString(), IntegerConstants.getInteger( currentCapability.getEnumValue() ) );
                            }
                            else
                                _log.debug( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_NOT_FIND_TELEEVENTTYPE_SET_TELEEVENTMASK_NOT_CAP_THISSWIT",
                                            "BhvrProceedTServerConnectionEvent did not find current TeleEventType set in TeleEventMask. Not a capability of this switch (eventType,eventServerVersion,currentTeleEventType) ({0},{1},{2})",
                                            Long.parseLong( "01000000", 16 ),
                                            new Object[] {
                                                inTeleEvent.getEventType().toString(),
                                                inTeleEvent.getServerVersion(),
                                                currentCapability.toString() } );
                        }
                }
            }
            else
                inItemForManager.getDestination().setLocationType( "discarded" );
        }
    }

    protected void convertEventSwitchInfo( CtiWorkItem inItemForManager,
                                           TeleEvent inTeleEvent ) {
        inItemForManager.setType( "epnySwitchInfo" );
        // Switch info is typed but not forwarded, regardless of whether it answers a request.
        inItemForManager.getDestination().setLocationType( "discarded" );
    }

    protected void convertEventLocationInfo( CtiWorkItem inItemForManager,
                                             TeleEvent inTeleEvent ) {
        inItemForManager.setType( "epnyRemoteLocationInfo" );
        // Location info is treated the same way as switch info: typed, then discarded.
        inItemForManager.getDestination().setLocationType( "discarded" );
    }

    protected void convertEventError( CtiWorkItem inItemForManager,
                                      TeleEvent inTeleEvent ) {

        _log.info( "LOG_CTI_BHVRPROCEEDTSERVERCONNECTIONEVENT_FOUND_ERRORDETAILS_IN_EVENTERROR",
                   "BhvrProceedTServerConnectionEvent found error details in EventError (eventErrorCode,eventErrorMessage) ({0},{1})",
                   Long.parseLong( "01000000", 16 ),
                   new Object[] {
                        Integer.toString( inTeleEvent.getErrorCode() ),      inTeleEvent.getErrorMessage() } );
        // Error code and description are fixed keys and a template. The event's real code and
        // message travel as its {0} and {1} arguments; for example, code 71 with message "x"
        // becomes arguments {"71", "x"}.
        inItemForManager.setType( "epnySystemError" );
        Object[] itemErrorDescriptionArguments = { Integer.toString( inTeleEvent.getErrorCode() ), inTeleEvent.getErrorMessage() };
        inItemForManager.setParameter( "epnyParam_Error_Code", "TXT_TSERVER_ERROREVENT_GENERIC_MESSAGE" );
        inItemForManager.setParameter( "epnyParam_Error_Description", "Genesys middleware error (code, description) ({0}, {1})" );
        inItemForManager.setParameterIfNotNull( "epnyParam_Error_Description_Arguments", itemErrorDescriptionArguments );
    }
}
