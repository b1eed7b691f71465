package com.quaretec.shr.cti.middleware.general.rules;

/**
 * State values are plain strings and must be compared with equals(), as AgentInfo does.
 */
public interface AgentStates
{
  /**
   * Initial value of both AgentInfo state fields.
   */
  public static final String  CTI_AGENT_NULL = "invalid";
  public static final String  CTI_AGENT_LOGIN = "login";
  public static final String  CTI_AGENT_LOGOUT = "logout";
  public static final String  CTI_AGENT_NOT_READY = "not ready";
  public static final String  CTI_AGENT_READY = "ready";
  public static final String  CTI_AGENT_READY_AUTO_IN = "ready auto in";
  public static final String  CTI_AGENT_READY_MANUAL_IN = "ready manual in";
  public static final String  CTI_AGENT_ON_CALL = "on call";
  public static final String  CTI_AGENT_OTHER_WORK = "other work";
  public static final String CTI_AGENT_AFTER_CALL_WORK = "after call work";
  // indicates that the user has chosen to use the interaction agent
  // state based on the application preference rules
  public static final String CTI_AGENT_APP_PREFERENCE = "application preference";
}
