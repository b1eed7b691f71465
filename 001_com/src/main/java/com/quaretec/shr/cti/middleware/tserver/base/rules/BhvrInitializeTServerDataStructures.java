/*
 * Builds the shared T-Server connection state from configuration and stores it in the data access
 * for later behaviors. evaluate reads the config object and a base key from the work item, and
 * prefixes every config key with that base key. It then creates a TeleServerContext and a
 * TServerConnection for the main host and port plus a backup pair, and applies optional retry and
 * monitoring settings. Next it stores the context, the connection, a reference-ID counter, several
 * empty maps and two optional values under fixed names, and fills the ExpectedTeleEventTypes map
 * through loadTeleEventTypesExpectedForReferencedTeleRequestTypes, which needs that map already
 * stored. Only a run that reaches the end returns 0; a missing config, a missing base key or any
 * thrown error returns 2.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import Genesys.JTele.TeleEventType;
import Genesys.JTele.TeleServerContext;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerSimulatedReferenceIDCounter;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

public class BhvrInitializeTServerDataStructures extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{   
	/**
	 * One logger shared by all instances of this behavior.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(BhvrInitializeTServerDataStructures.class); 
    
    public int evaluate(CtiWorkItem inWorkItem, CtiDataAccess inTServerDataAccess)
    {
        // Starts as the failure value 2 and becomes 0 only after every entry has been stored and
        // the expected-event map is filled.
        int result = 2;
        try
        {
            // A null config is only logged; nothing is stored and the method returns 2.
            CtiConfig config = (CtiConfig) inWorkItem.getParameter("epnyParam_Config");
            if (config == null)
            {
                _log.error(new EpiException("EXP_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_NULLCONFIG_DURING_EVALUATE",
                                        "Exception while BhvrInitializeTServerDataStructures was evaluating. " +
                                        "Received null reference for config object"));
            }
            else
            {
                // Every key below is this base key followed by a fixed suffix. For example, a base
                // key of X reads XMiddlewareHostName and XMiddlewarePort.
                String configBaseKey = inWorkItem.getStringParameter("epnyParam_Config_Base_Key");
                if (configBaseKey == null)
                {
                    _log.error(new EpiException("EXP_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_NULLCONFIGBASEKEY_DURING_EVALUATE",
                                            "Exception while BhvrInitializeTServerDataStructures was evaluating. " +
                                            "Received null reference for config base key"));
                }
                else
                {
                    // The main host and port have no null check or default, unlike the optional
                    // parameters further down.
                    String hostName = config.getStringValue(configBaseKey+"MiddlewareHostName");
                    int port = config.getIntValue(configBaseKey+"MiddlewarePort");

                    // without a complete backup configuration the main host and port are used as backup
                    String backupHostName = hostName;
                    int backupPort = port;

                    // The backup pair replaces the main values only when both backup keys exist.
                    // If only BackupMiddlewareHostName is configured, backup host and port both
                    // stay equal to the main host and port.
                    if (config.containsKey(configBaseKey+
                        "BackupMiddlewareHostName") &&
                        config.containsKey(configBaseKey+
                        "BackupMiddlewarePort"))
                    {

                        backupHostName = config.getStringValue(configBaseKey+
                            "BackupMiddlewareHostName");
                        backupPort = config.getIntValue(configBaseKey+
                            "BackupMiddlewarePort");
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_BACKUPTSERVER_CONFIGURED",
                        		"BhvrInitializeTServerDataStructures found backup host and port parameters " +
                        		"(hostName,port,backupHostName,backupPort) ({0},{1},{2},{3})",
                                          SuggestedCategory.CTI, hostName, String.valueOf(port), backupHostName, String.valueOf(backupPort));
                    }
                    else
                    {
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_BACKUPTSERVER_NOT_CONFIGURED",
                        		"BhvrInitializeTServerDataStructures found that backup host and/or port parameters do not exist. " +
                        		"Will use main host and port values for backup (hostName,port,backupHostName,backupPort) ({0},{1},{2},{3})",
                                          SuggestedCategory.CTI, hostName, String.valueOf(port), backupHostName, String.valueOf(backupPort));
                    }

                    // The context is built from the main host and port only, while the connection
                    // receives both pairs together with the data access.
                    TeleServerContext teleServerContext = new TeleServerContext(hostName, port);
                    TServerConnection tServerConnection = new TServerConnection(teleServerContext, inTServerDataAccess,
                                                                                hostName, port, backupHostName, backupPort);

                    // The cast assumes an Integer; a value of another type throws and ends the run
                    // with result 2. A null value falls back to the default constant from
                    // TServerProvider.
                    Integer maxNumberOfNestedKVPairListsAllowed = (Integer) config.getValue(configBaseKey+"MaxNumberOfNestedKVPairListsAllowed");
                    if (maxNumberOfNestedKVPairListsAllowed==null)
                    {
                        // The default is assigned before logging, so the log line shows the value
                        // that will actually be stored.
                        maxNumberOfNestedKVPairListsAllowed = TServerProvider.TSERVER_DEFAULTVALUE_MAX_NUMBER_OF_NESTED_KVPAIR_LISTS_ALLOWED;
                        _log.info("LOG_CTI_BHVRINITTSERVERDATASTRUCT_USE_DEFAULTVAL_FOR_OPTIONALPARAM_MAXNESTEDKVPAIRLISTSALLOWED",
                        		"BhvrInitializeTServerDataStructures found null value for optional config parameter. " +
                                "Will use default (configParameter,default) ({0},{1})",
                                SuggestedCategory.CTI, "MaxNumberOfNestedKVPairListsAllowed",
                                maxNumberOfNestedKVPairListsAllowed.toString());
                    }
                    else
                    {
                        _log.info("LOG_CTI_BHVRINITTSERVERDATASTRUCT_FOUND_VALUE_FOR_OPTIONALPARAM_MAXNESTEDKVPAIRLISTSALLOWED",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                SuggestedCategory.CTI, "MaxNumberOfNestedKVPairListsAllowed",
                                maxNumberOfNestedKVPairListsAllowed.toString());
                    }

                    // Each optional connection setting is applied only when present; when a key is
                    // absent its setter is not called.
                    Integer monitoringInterval = (Integer) config.getValue(configBaseKey+"MonitoringInterval");
                    if (monitoringInterval != null)
                    {
                        tServerConnection.setMonitoringInterval(monitoringInterval);
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_VALUE_FOR_OPTIONALPARAMETER_MONITORINGINTERVAL",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                          SuggestedCategory.CTI, "MonitoringInterval",
                                          monitoringInterval.toString());
                    }
                    // Like the monitoring interval, this is applied only when configured.
                    Integer numberOfRetriesBeforeSwitchingContext = (Integer) config.getValue(configBaseKey+"NumberOfRetriesBeforeSwitchingContext");
                    if (numberOfRetriesBeforeSwitchingContext != null)
                    {
                        tServerConnection.setNumberOfRetriesBeforeSwitchingContext(numberOfRetriesBeforeSwitchingContext);
                        _log.info("LOG_CTI_BHVRINITTSERVERDATASTRUCT_FOUND_VALUE_FOR_OPTIONALPARAM_NOOFRETRIESBEFORESWITCHINGCONTEXT",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                          SuggestedCategory.CTI, "NumberOfRetriesBeforeSwitchingContext",
                                          numberOfRetriesBeforeSwitchingContext.toString());
                    }
                    // MaxRetryDelay and RetryDelayIncrement are checked independently, so either
                    // one may be set without the other.
                    Integer maxRetryDelay = (Integer) config.getValue(configBaseKey+"MaxRetryDelay");
                    if (maxRetryDelay != null)
                    {
                        tServerConnection.setMaxRetryDelay(maxRetryDelay);
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_VALUE_FOR_OPTIONALPARAMETER_MAXRETRYDELAY",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                          SuggestedCategory.CTI, "MaxRetryDelay",
                                          maxRetryDelay.toString());
                    }
                    Integer retryDelayIncrement = (Integer) config.getValue(configBaseKey+"RetryDelayIncrement");
                    if (retryDelayIncrement != null)
                    {
                        // The increment goes to the connection together with the other retry
                        // settings read above.
                        tServerConnection.setRetryDelayIncrement(retryDelayIncrement);
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_VALUE_FOR_OPTIONALPARAMETER_RETRYDELAYINCREMENT",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                          SuggestedCategory.CTI, "RetryDelayIncrement",
                                          retryDelayIncrement.toString());
                    }

                    //this is an optional parameter; without a value the feature is not supported
                    String callPickupAccessCode = (String) config.getValue(configBaseKey+"CallPickupAccessCode");
                    // A missing pickup code is only logged; the null is still stored under
                    // CallPickupAccessCode below.
                    if (callPickupAccessCode == null)
                    {
                        _log.info("LOG_CTI_BHVRINITTSERVERDATASTRUCT_NULLVAL_OPTIONALPARAM_CALLPICKUPACCESSCODE_NOT_SUPPORT_FEATURE",
                                                "BhvrInitializeTServerDataStructures found null value for optional config parameter. " +
                                                                        "Feature will not be supported (configParameter) ({0})",
                                                    SuggestedCategory.CTI, "CallPickupAccessCode");
                    }
                    else
                    {
                        _log.info("LOG_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_FOUND_VALUE_FOR_OPTIONALPARAMETER_CALLPICKUPACCESSCODE",
                        		"BhvrInitializeTServerDataStructures found value for optional config parameter " +
                        		"(configParameter,value) ({0},{1})",
                                          SuggestedCategory.CTI, "CallPickupAccessCode",
                                          callPickupAccessCode);
                    }

                    // store these structures for use by behaviors
                    inTServerDataAccess.setData(null, "TeleServerContext", teleServerContext);
                    // All entries are stored under fixed names with a null first argument; later
                    // behaviors look them up by these same names.
                    inTServerDataAccess.setData(null, "TServerConnection", tServerConnection);
                    // Each call to evaluate stores a new counter and new empty maps under these
                    // names.
                    inTServerDataAccess.setData(null, "TServerSimulatedReferenceIDCounter",
                                                new TServerSimulatedReferenceIDCounter());
                    inTServerDataAccess.setData(null, "ReferencedTServerRequests",
                                                new HashMap());
                    // This map must be stored before the load call below, because that method
                    // fetches it from the data access by name rather than taking it as an
                    // argument.
                    inTServerDataAccess.setData(null, "ExpectedTeleEventTypes",
                                                new HashMap());
                    // Stores the resolved value, either the configured one or the default.
                    inTServerDataAccess.setData(null, "MaxNumberOfNestedKVPairListsAllowed",
                                                maxNumberOfNestedKVPairListsAllowed);
                    inTServerDataAccess.setData(null, "SwitchSpecificTeleEventTypeCapabilities",
                                                new HashMap());

                    // Stored even when null, so this name holds null when the feature is not
                    // configured.
                    inTServerDataAccess.setData(null, "CallPickupAccessCode", callPickupAccessCode);

                    // Runs last, after the ExpectedTeleEventTypes map has been stored.
                    loadTeleEventTypesExpectedForReferencedTeleRequestTypes(inTServerDataAccess);
                    // Reached only if nothing above threw and both config checks passed.
                    result = 0;
                }
            }
        }
        catch (Throwable exception)
        {
            // An error thrown after some setData calls leaves those earlier entries stored, even
            // though the result is 2.
            _log.error(new EpiException("EXP_CTI_BHVRINITIALIZETSERVERDATASTRUCTURES_EXCEPTION_DURING_EVALUATE",
                                        "Exception while BhvrInitializeTServerDataStructures was evaluating", exception));
            result = 2;
        }

        return result;
    }

    /**
     * Loads the HashMap that maps TeleRequestTypes to the names of the TeleEventTypes
     * that are expected after a TRequest of that type has been sent.
     *
     * @param inTServerDataAccess The data access holding the ExpectedTeleEventTypes HashMap.
     */
    protected void loadTeleEventTypesExpectedForReferencedTeleRequestTypes(CtiDataAccess inTServerDataAccess)
    {
        // Keys are TeleEventType request constants and values are event names as strings, taken
        // from toString(), not the event constants themselves.
        HashMap expectedTeleEventTypes = (HashMap) inTServerDataAccess.getData(null, "ExpectedTeleEventTypes");
        expectedTeleEventTypes.put(TeleEventType.RequestQueryServer, TeleEventType.EventServerInfo.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestQuerySwitch, TeleEventType.EventSwitchInfo.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestQueryLocation, TeleEventType.EventLocationInfo.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestRegisterAddress, TeleEventType.EventRegistered.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestUnregisterAddress, TeleEventType.EventUnregistered.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAgentLogin, TeleEventType.EventAgentLogin.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAgentLogout, TeleEventType.EventAgentLogout.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAgentReady, TeleEventType.EventAgentReady.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAgentNotReady, TeleEventType.EventAgentNotReady.toString());
        // Several requests share one expected event. MakeCall, MuteTransfer, InitiateTransfer and
        // InitiateConference all map to the EventDialing name, so the value alone does not
        // identify the request.
        expectedTeleEventTypes.put(TeleEventType.RequestMakeCall, TeleEventType.EventDialing.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAnswerCall, TeleEventType.EventEstablished.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestHoldCall, TeleEventType.EventHeld.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestRetrieveCall, TeleEventType.EventRetrieved.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestReleaseCall, TeleEventType.EventReleased.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestAttachUserData, TeleEventType.EventAttachedDataChanged.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestMuteTransfer, TeleEventType.EventDialing.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestInitiateTransfer, TeleEventType.EventDialing.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestInitiateConference, TeleEventType.EventDialing.toString());
        // Completing a transfer or a conference expects the same EventReleased name as
        // ReleaseCall.
        expectedTeleEventTypes.put(TeleEventType.RequestCompleteTransfer, TeleEventType.EventReleased.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestCompleteConference, TeleEventType.EventReleased.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestQueryCall, TeleEventType.EventPartyInfo.toString());
        expectedTeleEventTypes.put(TeleEventType.RequestQueryAddress, TeleEventType.EventAddressInfo.toString());
        // AlternateCall expects EventHeld, like HoldCall. Because HashMap.put replaces existing
        // values, running this method again only rewrites the same entries.
        expectedTeleEventTypes.put(TeleEventType.RequestAlternateCall, TeleEventType.EventHeld.toString());
    }
}
