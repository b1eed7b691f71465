package com.quaretec.shr.cti.middleware.icm.base.provider;

/**
 * interface for the ICM work item types
 */
public interface WorkItemTypes
{
  /**
   * Returned if event does not fall into a known category
   */
  String ICM_UNKNOWN_EVENT                  = "epnyICM_UnknownEvent";

  /**
   *  Returned on an agent or supervisor state change
   */
  String ICM_ON_AGENT_STATE_CHANGE          = "epnyICM_OnAgentStateChange";

  /**
   * Failed control request
   */
  String ICM_ON_CONTROL_FAILURE_CONF        = "epnyICM_OnControlFailureConf";

  /**
   *  Returned on a response to an agent state query
   */
  String ICM_ON_QUERY_AGENT_STATE_CONF      = "epnyICM_OnQueryAgentStateConf";

  /**
   * New call arriving at a device
   */
  String ICM_ON_CALL_BEGIN                  = "epnyICM_OnCallBegin";

  /**
   *  Call is terminated or otherwise ended
   */
  String ICM_ON_CALL_END                    = "epnyICM_OnCallEnd";

  /**
   *   Call data is updated
   */
  String ICM_ON_CALL_DATA_UPDATE            = "epnyICM_OnCallDataUpdate";

  /**
   * Associated party is connected to 'answer' the call
   */
  String ICM_ON_CALL_ESTABLISHED            = "epnyICM_OnCallEstablished";

  /**
   * Associated party is just being rung
   */
  String ICM_ON_CALL_DELIVERED              = "epnyICM_OnCallDelivered";

  /**
   * Primary call is put on hold
   */
  String ICM_ON_CALL_HELD                   = "epnyICM_OnCallHeld";

  /**
   * Failure with a call
   */
  String ICM_ON_CALL_FAILED                 = "epnyICM_OnCallFailed";

  /**
   *Primary call is returned from hold
   */
  String ICM_ON_CALL_RETRIEVED              = "epnyICM_OnCallRetrieved";

  /**
   *  Call has been terminated
   */
  String ICM_ON_CALL_CLEARED                = "epnyICM_OnCallCleared";

  /**
   * Party on one end of a call has disconnected
   */
  String ICM_ON_CALL_CONNECTION_CLEARED     = "epnyICM_OnCallConnectionCleared";

  /**
   * Outbound call
   */
  String ICM_ON_CALL_ORIGINATED             = "epnyICM_OnCallOriginated";

  /**
   * Primary and secondary calls are conferenced to a single call
   */
  String ICM_ON_CALL_CONFERENCED            = "epnyICM_OnCallConferenced";

  /**
   * Call is transferred
   */
  String ICM_ON_CALL_TRANSFERRED            = "epnyICM_OnCallTransferred";

  /**
   * A connection in a multi-party conference has been terminated
   */
  String ICM_ON_CONNECTION_CLOSED           = "epnyICM_OnConnectionClosed";

  /**
   *  Agent rejected a call
   */
  String ICM_ON_CONNECTION_REJECTED         = "epnyICM_OnConnectionRejected";

  /**
   * Primary and consult call are set up, and application may initiate conference or transfer
   */
  String ICM_ON_CONSULTATION_CALL_CONF      = "epnyICM_OnConsultationCallConf";

  /**
   * Agent is forcefully logged out
   */
  String ICM_ON_POST_LOGOUT                 = "epnyICM_OnPostLogout";

  /**
   * CTIOS Failure
   */
  String ICM_CTIOS_FAILURE                  = "epnyICM_CtiOSFailure";

  /**
   * ICM failure confirm
   */
  String ICM_FAILURE_CONF                   = "epnyICM_FailureConf";

  /**
   * ICM failure event
   */
  String ICM_FAILURE_EVENT                  = "epnyICM_FailureEvent";

  /**
   * CTIOS failure on a connection
   */
  String ICM_ON_CONNECTION_FAILURE          = "epnyICM_onConnectionFailure";

  /**
   * Call is diverted
   */
  String ICM_ON_CALL_DIVERTED               = "epnyICM_OnCallDiverted";

  /**
   * call is in service state
   */
  String ICM_ON_CALL_SERVICE_INITIATED      = "epnyICM_OnCallServiceInitiated";
}
