/*
 * Holds the string names used to look up CTI metadata: parts of a stored entry, category names,
 * provider-specific configuration keys with arrays grouping some of them, validation rule names,
 * pop-up and statistics switches, and general settings. Interface fields are implicitly public
 * static final, and these are constant expressions, so their values are inlined into every class
 * that uses them; changing a value takes effect in a user only after that user is recompiled. The
 * arrays are final references, but their elements can still be reassigned, and any such change is
 * seen by all readers.
 */
package com.quaretec.shr.cti.util;

/** This interface contains all the constants used by the shr-cti Metadata */

public interface CtiMetadataParams 
{
    /**
     * These *_STORAGE values name the parts of a metadata entry (category, subcategory, entry,
     * name, value columns, version), so changing one changes which stored name is looked up.
     */
    public static String CATEGORY_STORAGE = "Category"; 
	public static String SUBCAT_STORAGE = "Subcategory"; 
	public static String ENTRY_STORAGE = "Entry"; 
	public static String NAME_STORAGE = "Name"; 
	public static String VALUE_STORAGE = "Value"; 
	public static String VALUE2_STORAGE = "Value2"; 
	public static String VALUE3_STORAGE = "Value3"; 
	public static String VERSION_STORAGE = "Version";
	
	/**
	 * Names for a parameter's type, implementing class and enabled flag within a metadata entry.
	 */
	public static String PARAM_STORAGE = "Param"; 
	public static String TYPE_STORAGE = "Type";
	public static String IMPLCLASS_STORAGE = "ImplClass";
	public static String ENABLED_STORAGE = "Enabled";

	// The metadata constants
    public static String APPLICATION_CATEGORY = "Application";
    public static String MANAGER_CATEGORY = "Manager";
    public static String PARAMETERVALIDATIONS_CATEGORY = "ParameterValidations";
    public static String PROVIDERS_CATEGORY = "Providers";
	public static String CHANNELS_CATEGORY = "Channels";
	public static String AEF_CATEGORY = "AEF";
	public static String AEF_TOPIC_INFO = "TopicInfo";
	public static String AEF_CHANNELS_APPLICATION_TOPIC = "ChannelsApplicationTopic";
	public static String AEF_SUBSCRIPTION_INFO = "SubscriptionInfo";
	/**
	 * The value contains spaces and is used verbatim, so stored data must match it character for
	 * character.
	 */
	public static String AEF_UNIVERSAL_CHANNELS_APPLICATION_LISTENER = "Universal Channels Application Listener";
	public static String AEF_LISTENER_NAME = "listenerName";
    public static String PROVIDER_INTEGRATION_TYPE = "IntegrationType";
    public static String RULES_CATEGORY = "Rules";
    public static String BEHAVIORS_CATEGORY = "Behaviors";
    public static String ASSOCIATIONS_CATEGORY = "Associations";
	
    /**
     * The key text differs from the constant name: the pool size is stored under ManagerPoolSize,
     * so search stored data for the value, not for the constant name.
     */
    public static String CTI_NUM_MANAGERS = "ManagerPoolSize";
	public static String CTI_WT_IDLETIME = "WorkerThreadIdleTime";
	public static String CTI_WT_LOGLOOPCOUNT = "WorkerThreadLogLoopCount";
	public static String CTI_CALLGEN_PROVIDER = "CallGeneratorProvider";

	public static String PARAMCLASSES = "ParameterClasses";
	/**
	 * Used together with PARAMCLASSES to name parameter classes in metadata.
	 */
	public static String CLASS_STORAGE = "Class";
			
	public static String RULE_STORAGE = "Rule";
	public static String BEHAVIOR_STORAGE = "Behavior";
	public static String ASSOCIATION_STORAGE = "Association";	

	/**
	 * Keys for a provider's primary and backup connection endpoints and credentials.
	 */
	public static String PROVIDER_STORAGE = "Provider";
	public static String SERVER_STORAGE = "Server";
	public static String HOST_STORAGE = "Host";
    public static String PORT_STORAGE = "Port";
    public static String BACKUPHOST_STORAGE = "BackupHost";
    public static String BACKUPPORT_STORAGE = "BackupPort";
	public static String CALLPICKUPACCESSCODE_STORAGE = "CallPickupAccessCode";
	public static String VALIDAGENTIDS_STORAGE = "ValidAgentIDs";
	public static String CHECKAGENTID_STORAGE = "CheckAgentID";
    public static String USERNAME_STORAGE = "Username";
    public static String PASSWORD_STORAGE = "Password";
	
	// Providers
	public static String PROVIDER_BASE = "Base";
	
	/**
	 * The deeper indentation of the lines that follow has no effect in Java; every constant is a
	 * direct member of this interface, grouped under ICM only by position.
	 */
	public static String PROVIDER_ICM = "ICM";
    	public static String ICM_CFG_CTIOSA = "CtiosA";
    	public static String ICM_CFG_CTIOSB = "CtiosB";
    	public static String ICM_CFG_PORTA = "PortA";
    	public static String ICM_CFG_PORTB = "PortB";
    	public static String ICM_CFG_PERIPHERALID = "PeripheralID";
    	public static String ICM_CFG_HEARTBEAT = "Heartbeat";
    	public static String ICM_CFG_MAXHEARTBEATS = "MaxHeartBeats";
    	public static String ICM_CFG_CILLOGFILE = "CilLogFile";
    	public static String ICM_CFG_CILTRACEMASK = "CilTraceMask";
            /**
             * Lists five of the nine ICM keys; CtiosA, CtiosB, PortA and PortB are not in it, so
             * code that iterates this array never sees the connection keys.
             */
            public static String[] ICM_PARAMS = {ICM_CFG_PERIPHERALID,
                                                   ICM_CFG_HEARTBEAT,
                                                   ICM_CFG_MAXHEARTBEATS,
                                                   ICM_CFG_CILLOGFILE,
                                                   ICM_CFG_CILTRACEMASK};
	
	public static String PROVIDER_TSERVER = "TServer";
	    public static String TS_MIDDLEWAREPORT = "MiddlewarePort";
	    public static String TS_MIDDLEWAREHOSTNAME = "MiddlewareHostName";
	    public static String TS_BACKUPMIDDLEWAREPORT = "BackupMiddlewarePort";
	    public static String TS_BACKUPMIDDLEWAREHOSTNAME = "BackupMiddlewareHostName";
	    public static String TS_MIDDLEWARE_APPLICATIONNAME="MiddlewareApplicationName";
	    public static String TS_APPLICATIONPASSWORD = "MiddlewareApplicationPassword";
	     public static String TS_MAXKVPAIRS = "MaxNumberOfNestedKVPairListsAllowed";
		   /**
		    * Has the same text as AIL_MONITORING_INTERVAL, so the two keys can be told apart only
		    * by the provider whose settings are being read.
		    */
		   public static String TS_MONITORING_INTERVAL = "MonitoringInterval";
		 public static String TS_NUMBER_OF_RETRIES_BEFORE_SWITCHING_CONTEXT = "NumberOfRetriesBeforeSwitchingContext";   
		public static String TS_MAXRETRYDELAY= "MaxRetryDelay";
		public static String TS_RETRYDELAYINCREMENT= "RetryDelayIncrement";
	
    	/**
    	 * Lists five of the eleven TServer keys; the middleware host, port, backup, application
    	 * name and password keys are not in it.
    	 */
    	public static String[] TS_PARAMS = {TS_MAXKVPAIRS,
    										TS_MONITORING_INTERVAL,
    										TS_NUMBER_OF_RETRIES_BEFORE_SWITCHING_CONTEXT,
    										TS_MAXRETRYDELAY,
    										TS_RETRYDELAYINCREMENT};
	
	public static String PROVIDER_AIL = "AIL";
	    public static String AIL_MONITORING_INTERVAL = "MonitoringInterval";
	    public static String AIL_APPLICATION_NAME = "ApplicationName";
	    public static String AIL_CONNECTION_TIMEOUT = "ConnectionTimeout";
    	    /**
    	     * Lists all three AIL keys, in declaration order.
    	     */
    	    public static String[] AIL_PARAMS = {AIL_MONITORING_INTERVAL,
    	    										  AIL_APPLICATION_NAME,
    	    										  AIL_CONNECTION_TIMEOUT};
	
    // The metadata object names
	public static String CTIPROVIDER = "CtiProvider";
	/**
	 * Object names under which provider, general, CTI manager and ASM manager metadata is stored.
	 */
	public static String GENERAL_STORAGE = "General";
	public static String CTIMANAGER = "CtiManager";
	public static String ASMMANAGER = "AsmManager";
	
	// The parameter validation rules details	
	public static String PARAMVALIDRULE_STORAGE = "ParameterValidation";
    /**
     * Rule names contain spaces and mixed case, for example Non Blank, and must match the stored
     * rule text exactly.
     */
    public static String LOADVALIDATION_NONBLANK = "Non Blank";
    public static String LOADVALIDATION_INTEGER = "Integer";
    public static String LOADVALIDATION_NONZERO = "Non Zero";
    public static String LOADVALIDATION_NONNEGATIVE = "Non Negative";

    /**
     * Same text as GLOBALSETTING_EXPECTED_CALL_TIME, so the two constants are interchangeable in
     * any lookup.
     */
    public static String EXPECTED_CALL_TIME = "ExpectedCallTime";
    
//              Pop Criteria
    public static String ANSWER_POPUP_ENABLED = "AnswerPopupEnabled";
    public static String SKIP_SEARCH_SCREEN = "SkipSearchScreenWhenCustomerIdentified";
    /**
     * Differs from GLOBALSETTING_NEW_CALL_SKIP_SEARCH_SCREEN_ALWAYS, whose text is
     * NewCallSkipSearchScreenAlways, so the two read different settings.
     */
    public static String SKIP_SEARCH_SCREEN_ALWAYS = "AlwaysSkipSearchScreen";
    public static String REMOVE_MUTE_TRANSFER = "RemoveMuteTransfer";
    public static String REMOVE_MUTE_CONFERENCE = "RemoveMuteConference";

//  stats
    public static String AGENT_STATISTICS="AgentStatistics";
    public static String CALL_STATISTICS="CallStatistics";
	public static String STATISTICS = "Statistics";
    public static String UPDATE_RATE = "UpdateRate";
    /**
     * Holds the name of the key under which a class name is stored, not a class name itself.
     */
    public static String UI_UPDATE_HANDLER_CLASS_NAME = "UIUpdateHandlerClassName";
    public static String TELEPHONY_INTEGRATION_ENABLED = "TelephonyIntegrationEnabled";	
	public static String ACTIVE_DISPATCHING_ENABLED = "ActiveDispatchingEnabled";
	
	// Gen settings
	public static String GLOBALSETTING_EXPECTED_CALL_TIME = "ExpectedCallTime";
	public static String GLOBALSETTING_NEW_CALL_DETAIL_LANDING_SCREEN = "NewCallDetailLandingScreen";
	public static String GLOBALSETTING_NEW_CALL_POPUP_ALERT = "NewCallPopupAlert";
	public static String GLOBALSETTING_NEW_CALL_SKIP_SEARCH_SCREEN_ALWAYS = "NewCallSkipSearchScreenAlways";
	public static String GLOBALSETTING_NEW_CALL_SKIP_SEARCH_SCREEN_WHEN_CUSTOMER_IDENTIFIED = "NewCallSkipSearchScreenWhenCustomerIdentified";
	public static String GLOBALSETTING_NEW_DISPATCHED_ITEM_POPUP_ALERT = "NewDispatchedItemPopupAlert";
    /**
     * Keys for agent cleanup (on/off switch, retry count, interval) and for agent verification
     * (switch and cache expiry).
     */
    public static String AGENT_CLEANUP_ENABLED = "AgentCleanupEnabled";
	public static String AGENT_CLEANUP_RETRIES = "AgentCleanupRetries";
	public static String AGENT_CLEANUP_INTERVAL = "AgentCleanupInterval";
	public static String AGENT_VERIFICATION_ENABLED = "AgentVerificationEnabled";
	public static String AGENT_VERIFICATION_CACHE_EXPIRY = "AgentVerificationCacheExpiry";

}
