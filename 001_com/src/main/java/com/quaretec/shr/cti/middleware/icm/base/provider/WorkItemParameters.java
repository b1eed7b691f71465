package com.quaretec.shr.cti.middleware.icm.base.provider;

/**
 * Interface for event work item parameter keys
 */
public interface WorkItemParameters
{

  /**
   * key in map indicating agent state
   */
  String EPNY_PARAM_ICM_AGENT_STATE = "epnyParam_ICM_Agent_State";

  /**
   * key in map indicating OldCallID
   */
  String EPNY_PARAM_ICM_OLD_CALL_ID = "epnyParam_ICM_Old_Call_ID";

  /**
   * key in map indicating NewCallID
   */
  String EPNY_PARAM_ICM_NEW_CALL_ID = "epnyParam_ICM_New_Call_ID";

  /**
   * key in map indicating Pending Login Flag (for ICM)
   */
  String EPNY_PARAM_ICM_PENDING_LOGIN_FLAG = "epnyParam_ICM_Pending_Login_Flag";

  /**
   * key in map indicating Call Status (for ICM)
   */
  String EPNY_PARAM_ICM_CALL_STATUS = "epnyParam_ICM_Call_Status";

  /**
   * key in map indicating Error message (for ICM)
   */
  String EPNY_PARAM_ICM_ERROR_MESSAGE = "epnyParam_ICM_Error_Message";

  /**
   * key in map indicating Failure code (for ICM)
   */
  String EPNY_PARAM_ICM_FAILURE_CODE = "epnyParam_ICM_Failure_Code";

  /**
   * key in map indicating Message Type (for ICM)
   */
  String EPNY_PARAM_ICM_MESSAGE_TYPE = "epnyParam_ICM_Message_Type";
  
  /**
   * key in map indicating Work Not Ready Flag
   */
  String EPNY_PARAM_ICM_WORK_NOT_READY =  "epnyParam_ICM_WorkNotReady";

  /**
   * key in map indicating Call recovery Flag
   */
  String EPNY_PARAM_ICM_CALL_RECOVERY = "epnyParam_ICM_CallRecovery";
  
  /**
   * key in map indicating existing connection reconnect
   */
  String EPNY_PARAM_ICM_CALL_RECONNECT = "epnyParam_ICM_CallReconnect";
  
  /**
   * key in map indicating agent reassigned state
   */
  String EPNY_PARAM_ICM_IS_AGENT_REASSIGNED = "epnyParam_ICM_IsAgentReassigned";
}
