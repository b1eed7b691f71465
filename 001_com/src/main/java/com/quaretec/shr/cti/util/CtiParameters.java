package com.quaretec.shr.cti.util;

/**
 * Parameter constants used as keys for the data carried by a work item.
 * Information passed between the application, middleware, provider and switch is looked up by string keys,
 * so the keys are kept in one place and clearly named.
 *
 *         Note that it is also important that there are no duplicate keys here.
 *
 */
public interface CtiParameters
{
   // Some uiData from XML file
   public static final String EPNY_PARAM_APPLICATION_DATA               = "epnyParam_ApplicationData";

   // delete all from XML file
   public static final String EPNY_PARAM_DELETE_ALL                     = "epnyParam_DeleteAll";

   // called number parameters from XML file
   public static final String EPNY_PARAM_CALLED_NUMBER                  = "epnyParam_CalledNumber";

   // Calling Party info
   public static final String EPNY_PARAM_CALLING_NUMBER                 = "epnyParam_CallingNumber";
   /**
    * Values, not constant names, are what the work item is keyed by. Each value must stay unique
    * across this interface, or two fields would share one entry in the work item.
    */
   public static final String EPNY_PARAM_CALLING_NUMBER_PLACE           = "epnyParam_CallingNumberPlace";

   // UI data parameters from XML file
   public static final String EPNY_PARAM_UIDATA_KEY                     = "epnyParam_UIDataKey";
   /**
    * This is a separate key from EPNY_PARAM_UIDATA_KEY, so a work item carries the key and the
    * value side by side under these two names.
    */
   public static final String EPNY_PARAM_UIDATA_VALUE                   = "epnyParam_UIDataValue";

   /**
    * These update keys are distinct from the UIDATA keys above and from each other.
    */
   public static final String EPNY_PARAM_UIPROPS_UPDATES = "epnyParam_UIPropsUpdates";
   public static final String EPNY_PARAM_UIVALUES_UPDATES = "epnyParam_UIValuesUpdates";
      /** Key holding the provider's integration type. */
   public static final String EPNY_PARAM_PROVIDER_INTEGRATION_TYPE      = "epnyParam_IntegrationType";


   /**
    * Agent values mostly begin with epnyParam_Agent_. Search by value, because names and values do
    * not always match word for word.
    */
   public static final String EPNY_PARAM_AGENT_DATA                     = "epnyParam_Agent_Data";

   public static final String EPNY_PARAM_AGENT_GROUP                    = "epnyParam_Agent_Group";
   public static final String EPNY_PARAM_AGENT_ID                       = "epnyParam_Agent_ID";

   public static final String EPNY_PARAM_AGENT_MODE                     = "epnyParam_Agent_Mode";
   public static final String EPNY_PARAM_AGENT_EVENT_MESSAGE            = "epnyParam_Agent_Event_Message";
   public static final String EPNY_PARAM_AGENT_SESSION_ID               = "epnyParam_Agent_SessionID";
   // Tells whether the agent picked up the call or not!!
   public static final String EPNY_PARAM_AGENT_PICKED_UP_A_CALL         = "epnyParam_Agent_Picked_Up_A_Call";
   public static final String EPNY_PARAM_AGENT_USER_ID                  = "epnyParam_Agent_User_ID";
   /**
    * For example, this name ends in OLD_DESTINATION, but the value ends in OldDest.
    */
   public static final String EPNY_PARAM_AGENT_OLD_DESTINATION          = "epnyParam_Agent_OldDest";
   
   // AgentVector parameters for outbound type ahead skill groups
   public static final String EPNY_PARAM_AGENT_GROUP_VECTOR             = "epnyParam_Agent_Group_Vector";
   public static final String EPNY_PARAM_AGENT_LOCALE                   = "epnyParam_Agent_Locale";

   /**
    * Unlike most agent keys, these two values have no underscore after Agent.
    */
   public static final String EPNY_PARAM_AGENT_SHOWING_ERROR_MESSAGE    = "epnyParam_AgentShowingErrorMessage";
   public static final String EPNY_PARAM_AGENT_LAST_REQUESTED_READY_STATE = "epnyParam_AgentLastRequestedReadyState";

   // Outbound campaign call parameters
   public static final String EPNY_PARAM_AGENT_OUTBOUND_CAMPAIGN_CALL_HANDLE_ID             = "epnyParam_Agent_Outbound_Campaign_Call_Handle_ID";
   /**
    * These campaign keys are separate from EPNY_PARAM_CALL_DIALED_NUMBER and
    * EPNY_PARAM_CALLED_NUMBER, so the same number can sit under more than one key.
    */
   public static final String EPNY_PARAM_AGENT_OUTBOUND_CAMPAIGN_CALL_DIALED_NUMBER   = "epnyParam_Agent_Outbound_Campaign_Call_Dialed_Number";
   public static final String EPNY_PARAM_AGENT_OUTBOUND_CAMPAIGN_CALL_TIME_OF_DIAL           = "epnyParam_Agent_Outbound_Campaign_Call_Time_Of_Dial";

   // Call Info parameters
   public static final String EPNY_PARAM_CALL_ID                        = "epnyParam_Call_ID";

   // Call handle id, used to track party info (including parties in conferences) where the call object ID
   // is not enough to identify the call.
   public static final String EPNY_PARAM_CALL_HANDLE_ID                 = "epnyParam_Call_Handle_ID";
   
   // when both party and call id are needed to track call information, this parameter holds the primary id
   public static final String EPNY_PARAM_CALL_HANDLE_PRIMARY_ID         = "epnyParam_Call_Handle_Primary_ID";

   // same idea but for secondary id
   public static final String EPNY_PARAM_CALL_HANDLE_SECONDARY_ID         = "epnyParam_Call_Handle_Secondary_ID";
   
   /**
    * These values differ from the CALL_HANDLE keys above. EPNY_PARAM_CALL_SECONDARY_ID and
    * EPNY_PARAM_CALL_HANDLE_SECONDARY_ID are two separate entries.
    */
   public static final String EPNY_PARAM_CALL_OLD_ID                    = "epnyParam_Call_OldID";
   public static final String EPNY_PARAM_CALL_SECONDARY_ID              = "epnyParam_Call_SecondaryID";

   // this is the string representation of the Call's integer state.
   public static final String EPNY_PARAM_CALL_STATE                     = "epnyParam_Call_State";
   // great for getting a callstate transition window
   public static final String EPNY_PARAM_CALL_STATE_PREVIOUS            = "epnyParam_Call_State_Previous";

   /**
    * This key is separate from EPNY_PARAM_SIMULATED_CALL_TYPE, and setting one does not set the
    * other.
    */
   public static final String EPNY_PARAM_CALL_TYPE                      = "epnyParam_Call_Type";

   public static final String EPNY_PARAM_CALL_DNIS                      = "epnyParam_Call_DNIS";
   public static final String EPNY_PARAM_CALL_ANI                       = "epnyParam_Call_ANI";
   /**
    * This key is separate from EPNY_PARAM_CALLING_NUMBER_PLACE.
    */
   public static final String EPNY_PARAM_CALL_ANI_PLACE                 = "epnyParam_Call_ANIPlace";
   public static final String EPNY_PARAM_CALL_CED                       = "epnyParam_Call_CED";
   public static final String EPNY_PARAM_CALL_EVENT_MESSAGE             = "epnyParam_Call_Event_Message";
   /**
    * This key is kept apart from EPNY_PARAM_CALL_EVENT_MESSAGE, so the current and previous
    * messages can both be present.
    */
   public static final String EPNY_PARAM_CALL_PREVIOUS_EVENT_MESSAGE    = "epnyParam_Call_Previous_Event_Message";
   // Brief description of the event for logging, tracing purposes.
   public static final String EPNY_PARAM_CALL_EVENT_DESCRIPTION         = "epnyParam_Call_Event_Description";

   public static final String EPNY_PARAM_CALL_DIALED_NUMBER             = "epnyParam_Call_DialedNumber";
   
   // Number of parties on the call, where the switch makes it available.
   public static final String EPNY_PARAM_CALL_NUMBER_OF_PARTIES             = "epnyParam_Call_NumberOfParties";
   
   // Prefix for the numbers identifying conference parties.
   public static final String EPNY_PARAMPREFIX_CALL_CONFERENCE_PARTY_NUMBER  = "epnyParam_Call_ConferencePartyNumber_";
   
   // Set when a party has been removed from the conference; no number list is needed, only this.
   public static final String EPNY_PARAM_CALL_CONFERENCE_PARTY_NUMBER_REMOVED             = "epnyParam_Call_ConferencePartyNumberRemoved";

   /**
    * The value drops the underscore used by most call keys: epnyParam_CallPopupOpen.
    */
   public static final String EPNY_PARAM_CALL_POPUP_OPEN                = "epnyParam_CallPopupOpen";
   public static final String EPNY_PARAM_CALL_TAB_OPEN                  = "epnyParam_CallTabOpen";

   public static final String EPNY_PARAM_CALLS_IN_PROGRESS              = "epnyParam_CallsInProgress";

   public static final String EPNY_PARAM_CALL_SHOWING_ERROR_MESSAGE     = "epnyParam_CallShowingErrorMessage";

   // tells whether or not this call was answered (picked up) by software from an alert
   public static final String EPNY_PARAM_CALL_ANSWERED_BY_SOFTWARE      = "epnyParam_Call_AmsweredBySoftware";

   // holds the call control state of a simulated call
   public static final String EPNY_PARAM_CALL_PUSH_STATE      = "epnyParam_Call_PushState";
   // Indicates if an Alerting (incoming) call was cancelled by the caller
   // before anyone answered it.
   public static final String EPNY_PARAM_CALL_INCOMING_CANCELLED      = "epnyParam_Call_IncomingCancelled";

   // set to true or false.
   public static final String EPNY_PARAM_CALL_IS_OUTBOUND = "epnyParam_Call_IsOutbound";

   // Set to indicate that a simulated agent should appear to initiate an inbound interruption (pickup) or outbound
   // (dial) or callpending for an inbound call.
   public static final String EPNY_PARAM_SIMULATED_CALL_TYPE      = "epnyParam_Simulated_Call_Type";

   // Party Info parameters
   public static final String EPNY_PARAM_PARTY_DEVICE_TYPE              = "epnyParam_Party_DeviceType";
   /**
    * These keys hold one party's details. Conference parties are keyed through
    * EPNY_PARAMPREFIX_CALL_CONFERENCE_PARTY_NUMBER instead.
    */
   public static final String EPNY_PARAM_PARTY_NUMBER                   = "epnyParam_Party_Number";
   public static final String EPNY_PARAM_PARTY_QUALIFIER                = "epnyParam_Party_Qualifier";
   public static final String EPNY_PARAM_PARTY_TYPE                     = "epnyParam_Party_Type";
   public static final String EPNY_PARAM_PARTY_TRUNK_GROUP              = "epnyParam_Party_TrunkGroup";
   public static final String EPNY_PARAM_PARTY_TRUNK_MEMBER             = "epnyParam_Party_TrunkMember";
   public static final String EPNY_PARAM_PARTY_SELECTED_LINE            = "epnyParam_Party_SelectedLine";
   // Party Reference Code (RC)
   public static final String EPNY_PARAM_PARTY_REFERENCE_CODE           = "epnyParam_Party_RefCode";

   //Switch Info parameters
   public static final String EPNY_PARAM_MIDDLEWARE_VERSION             = "epnyParam_Middleware_Version";

   // Request ID and Reason code to correlate Async requests
   public static final String EPNY_PARAM_REQUEST_ID                     = "epnyParam_Request_ID";
   /**
    * This key is carried alongside EPNY_PARAM_REQUEST_ID.
    */
   public static final String EPNY_PARAM_REASON_CODE                    = "epnyParam_Reason_Code";

   // Keywords for Async Query Calls
   public static final String EPNY_PARAM_INFO_TYPE_FOR_CALL_INFO_QUERY = "epnyParam_InfoType_For_CallInfoQuery";
   public static final String EPNY_PARAM_INFO_TYPE_FOR_PARTY_INFO_QUERY = "epnyParam_InfoType_For_PartyInfoQuery";
   public static final String EPNY_PARAM_INFO_TYPE_FOR_SWITCH_INFO_QUERY = "epnyParam_InfoType_For_SwitchInfoQuery";
   /**
    * This key shares the InfoQuery suffix with the three keys above.
    */
   public static final String EPNY_PARAM_REMOTE_LOCATION_FOR_INFO_QUERY = "epnyParam_RemoteLocation_For_InfoQuery";

   //For ConfigManager 
   public static final String EPNY_PARAM_CONFIG = "epnyParam_Config";
   /**
    * This key is distinct from EPNY_PARAM_CONFIG.
    */
   public static final String EPNY_PARAM_CONFIG_BASE_KEY = "epnyParam_Config_Base_Key";

	// If a followup item is assigned to this agent and the call for which the item was set gets
	// disconnected, the followup should automatically be converted to a simple agent note
	public static final String EPNY_PARAM_FOLLOWUP_ITEM_TO_CALL_DISCONNECTED = "epnyParam_FollowupItemToCallDisconnected";

   //Error Descripton and Error Code parameters
   public static final String EPNY_PARAM_ERROR_DESCRIPTION              = "epnyParam_Error_Description";
	/**
	 * The arguments sit under their own key next to EPNY_PARAM_ERROR_DESCRIPTION.
	 */
	public static final String EPNY_PARAM_ERROR_DESCRIPTION_ARGUMENTS    = "epnyParam_Error_Description_Arguments";
   public static final String EPNY_PARAM_ERROR_CODE                     = "epnyParam_Error_Code";
   public static final String EPNY_PARAM_ERROR_DATA                     = "epnyParam_Error_Data";

   // AEF Parameters
   public static final String EPNY_PARAM_AEF_ACTION                     = "epnyParam_AEF_Action";
   /**
    * AEF agent keys are distinct from the agent keys above. For example, epnyParam_AEF_AgentID is
    * not epnyParam_Agent_ID.
    */
   public static final String EPNY_PARAM_AEF_AGENT_ID                   = "epnyParam_AEF_AgentID";
   public static final String EPNY_PARAM_AEF_AGENT_USER_ID              = "epnyParam_AEF_AgentUserID";
   public static final String EPNY_PARAM_AEF_MACHINE_ID                 = "epnyParam_AEF_MachineID";
   public static final String EPNY_PARAM_AEF_CTIMANAGER_ID              = "epnyParam_AEF_CtiManagerID";
   public static final String EPNY_PARAM_AEF_WORKITEM                   = "epnyParam_AEF_WorkItem";
   public static final String EPNY_PARAM_AEF_AGENT_MAP                  = "epnyParam_AEF_AgentMap";


   public static final String EPNY_PARAM_RESULT                         = "epnyParam_Result";
   /**
    * The value is exactly as written, and lookups must use the constant.
    */
   public static final String EPNY_PARAM_SEMAPHORE                      = "epnyParam_Semaphore";
   public static final String EPNY_PARAM_PING_DESTINATION               = "epnyParam_PingDest";
   public static final String EPNY_PARAM_PREVIOUS_ASSIGNED_SERVER       = "epnyParam_PreviousAssignedServer";

   public static final String EPNY_PARAM_SYNC_PROCESSING                = "epnyParam_Sync_Processing";
   public static final String EPNY_PARAM_STATS_WORK_ITEM                = "epnyParam_Stats_Work_Item";

   /**
    * The value shortens the name: epnyParam_Sim_Active.
    */
   public static final String EPNY_PARAM_SIMULATOR_ACTIVE               = "epnyParam_Sim_Active";

	public static final String EPNY_PARAM_EXPIRE_TIME                    = "epnyParam_Expire_Time";

   public static final String EPNY_PARAM_KEEP_ALIVE_FAILURE             = "epnyParam_KeepAliveFailure";

   public static final String EPNY_PARAM_FORWARD_DIRECT_PROVIDER        = "epnyParam_Forward_Direct_Provider";

   /**
    * Email values spell out what the names abbreviate, for example EMAIL_MSG maps to
    * epnyParam_Email_Message.
    */
   public static final String EPNY_PARAM_EMAIL_ID                        = "epnyParam_Email_ID";

   public static final String EPNY_PARAM_EMAIL_MSG                       = "epnyParam_Email_Message";
   
   public static final String EPNY_PARAM_IS_CUSTOMER                       = "epnyParam_Is_Customer";
}
