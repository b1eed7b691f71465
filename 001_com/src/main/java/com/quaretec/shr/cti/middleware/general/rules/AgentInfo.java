package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Per-agent CTI state and UI data. State values come from AgentStates and are compared as strings.
 */
public class AgentInfo extends com.quaretec.shr.cti.util.CtiGenericParamsImpl
  implements AgentStates, Serializable
{

  public static final String AGENT_SERVERSTATE_MONITOR = "epnyServerStateMonitor";

  /** the ID of the Agent */
  private String _ID;
  /** the user ID of the Agent */
  private String _userID;
  /** this data should be set to the converted provider agent integer id  */
  private String _data;  /** the phone instrument */
  private String _instrument;  /** the current state of the agent */
  /**
   * Starts as the CTI_AGENT_NULL value until setState is called.
   */
  private String _state = "invalid";  /** the agent-specific session id set by the provider */
  private String _sessionID;
  /** queue information (Name of the queue) */
  private String _QueueInfo;
  /** Current ui state */
  private String _currentAgentUIState;
  /** Map for storing UI data generically */
  private HashMap _uiData;
  /** Current app pref state */
  private String _appPrefState;
  /** agent's locale */
  private Locale _locale;
  /** boolean to allow Agent to have an error window displayed */
  private Boolean _showingErrorMessage;
  /** The Agent's last user generated changed Readystate Value */
  private String _lastRequestedReadyState;
  /** The agent's queue reference code */
  private String _refCode;
  /** Integration Type **/
  private String integrationType = null;

  /** Integer monitoring the failures in the server side state update*/
  private int _pushKeepAliveFailure;

  public AgentInfo()
  {
    super();
    _uiData = new HashMap();
    _pushKeepAliveFailure = 0;
    // The error window is allowed by default.
    _showingErrorMessage = Boolean.TRUE;
    // setLastRequestedReadyState can never set this back, so it marks that no ready state has been
    // requested yet.
    _lastRequestedReadyState = CTI_AGENT_NULL;
  }

  public int getPushKeepAliveFailure()
  {
    return _pushKeepAliveFailure;
  }

  public void setPushKeepAliveFailure(int pushKeepAliveFailure)
  {
    _pushKeepAliveFailure = pushKeepAliveFailure;
  }

  public String getReferenceCode()
  {
    return _refCode;
  }

  public void setReferenceCode(String refCode)
  {
    _refCode = refCode;
  }

  public String getID()
  {
    return _ID;
  }

  public void setID(String newID)
  {
    _ID = newID;
  }

  public String getUserID()
  {
    return _userID;
  }

  public void setUserID(String newUserID)
  {
    _userID = newUserID;
  }

  public String getData()
  {
    return _data;
  }

  public void setData(String newData)
  {
    _data = newData;
  }

  /**
   * return the current agent state being used to support ASM.
   */
  public String getState()
  {
    return _state;
  }

  public String getCurrentUIState()
  {
    return _currentAgentUIState;
  }
  public void setAgentApplicationUIState(String newAgentAppState)
  {
    _currentAgentUIState = newAgentAppState;
  }

  /**
   * set the current agent state being used to support ASM.
   *
   * @param newState a valid CTI Agent State as defined in the interface AgentStates
   */
  public void setState(String newState)
  {
    _state = newState;
    // newState is not checked against AgentStates. Every change is logged at info level with the
    // agent ID.
    _log.info("LOG_CTI_AGENTINFO_CHANGESTATE", "Agent {0} state changed to {1}", SuggestedCategory.CTI, _ID, _state);
  }

  /**
   * The phone instrument of the agent.
   */
  public void setInstrument(String inInstrument)
  {
    _instrument = inInstrument;
  }

  public String getInstrument()
  {
    return _instrument;
  }

  /**
   * The Agent-specific session ID should be assigned by the provider.
   */
  public void setSessionID(String sesID)
  {
    _sessionID = sesID;
  }

  public String getSessionID()
  {
    return _sessionID;
  }

  /**
   * Queue information (name of the queue).
   */
  public void setQueueInfo(String inQueue)
  {
    _QueueInfo = inQueue;
  }

  public String getQueueInfo()
  {
    return _QueueInfo;
  }

  public String getUIData(String key)
  {
    // Values can only come from setUIData, so the cast holds. An unknown key returns null.
    return (String)_uiData.get(key);
  }

  public void setUIData(String key, String value)
  {
    _uiData.put(key, value);
  }

  /**
   * Current App Pref State
   */
  public void setAppPrefState(String state)
  {
    _appPrefState = state;
  }

  public String getAppPrefState()
  {
    return _appPrefState;
  }

  /**
   * Agent's Locale preference
   */
  public Locale getLocale()
  {
    return _locale;
  }

  public void setLocale(Locale locale)
  {
    _locale = locale;
  }

  /**
   * whether to show an error message window
   */
  public Boolean getShowingErrorMessage()
  {
    return _showingErrorMessage;
  }

  public void setShowingErrorMessage(Boolean showingErrorMessage)
  {
    _showingErrorMessage = showingErrorMessage;
  }

  /**
   * Non Final State that was last requested by the Agent
   * such as READY, Ready AutoIn, and Ready ManualIn
   */
  public String getLastRequestedReadyState()
  {
    return _lastRequestedReadyState;
  }

  public void setLastRequestedReadyState(String lastRequestedReadyState)
  {
    // Only the three ready variants are stored. Null and any other state are silently ignored, so
    // this always holds the last ready-type request.
    if ((lastRequestedReadyState != null) &&
      ((lastRequestedReadyState.equals(AgentStates.CTI_AGENT_READY_AUTO_IN)) ||
       (lastRequestedReadyState.equals(AgentStates.CTI_AGENT_READY_MANUAL_IN)) ||
       (lastRequestedReadyState.equals(AgentStates.CTI_AGENT_READY))))
      _lastRequestedReadyState = lastRequestedReadyState;
  }

  /**
   * Write-once: the first non-null type sticks, and later calls are ignored.
   */
  void setIntegrationType(String type)
  {
    if (integrationType == null)
      integrationType = type;
  }

  public String getIntegrationType()
  {
    return integrationType;
  }

  private static ILoggerCategory _log =
    LoggerFactory.getInstance(AgentInfo.class);
}
