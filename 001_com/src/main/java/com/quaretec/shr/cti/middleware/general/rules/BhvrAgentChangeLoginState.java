/*
 * Handles agent login, logout, status and error-message work items for the CTI manager, keeping
 * each agent's AgentInfo record in step with them. evaluate checks that the data access object is
 * a CtiManagerDataAccess, picks a handler by the work item's type string, and returns that
 * handler's code: 0 for success, -1 or -2 for failure, and 2 when a status change is refused. The
 * handlers read the agent's AgentInfo through the data access object, change its state,
 * preference, UI state or error flag, and copy values back onto the work item as parameters. On a
 * logged-off event, each call still held for the agent is removed, and a call-cleared item is
 * forwarded for each one whose tab is open. For items bound for an application, evaluate also
 * records the item type as the agent event message.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerDataAccess;
import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds no instance fields; the shared data is the two static maps and the logger.
 */
public class BhvrAgentChangeLoginState extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  /**
   * UI property changes attached to each call-cleared item sent to applications of base version
   * 6.0 or lower: the two save controls are shown, and the five numbered buttons and the transfer
   * number field are hidden. The same map instance is attached to every such item, so a receiver
   * that changed it would change it for all later items.
   */
  private static HashMap clearedPropertiesUpdates = new HashMap();
  /**
   * UI value changes attached to those same call-cleared items; it sets PageText to save and is
   * built in the static block after the property map.
   */
  private static HashMap clearedValueUpdates;
  
  static {
    clearedPropertiesUpdates.put("SaveQueue", BhvrManageUIState._ppShow);
    clearedPropertiesUpdates.put("SaveClose", BhvrManageUIState._ppShow);
    clearedPropertiesUpdates.put("Button0", BhvrManageUIState._ppHide);
    clearedPropertiesUpdates.put("Button1", BhvrManageUIState._ppHide);
    clearedPropertiesUpdates.put("Button2", BhvrManageUIState._ppHide);
    clearedPropertiesUpdates.put("Button3", BhvrManageUIState._ppHide);
    clearedPropertiesUpdates.put("Button4", BhvrManageUIState._ppHide);
    clearedPropertiesUpdates.put("TransferNumber", BhvrManageUIState._ppHide);
    
    clearedValueUpdates = new HashMap();
    clearedValueUpdates.put("PageText", "save");
  }


  protected static ILoggerCategory _log = LoggerFactory.getInstance(BhvrAgentChangeLoginState.class);
  
  /**
   * Returns the handler's code unchanged; a type that matches none of the branches below leaves
   * retV at 0, so unknown work items count as handled with no change.
   */
  public int evaluate(CtiWorkItem workItem, CtiDataAccess data) {
    // Accepts CtiManagerDataAccess or any subclass of it. Anything else is logged and the item
    // ends with -2 before any handler runs, which keeps the cast below from throwing.
    if (! CtiManagerDataAccess.class.isAssignableFrom(data.getClass())) {
      _log.error("LOG_CTI_MANAGERDATAACCESS_NOT_ASSIGNABLE", "The type of data access object being used to evaluate this CTI manager behavior cannot be converted to a CTI manager type data access object (itemType,behavior) ({0},{1})", SuggestedCategory.CTI, workItem.getType(), getClass().toString());
      return -2; //item done in error
    }
    CtiManagerDataAccess managerData = (CtiManagerDataAccess) data;
    int retV = 0; //default success
    String wiType = workItem.getType();
    _log.info("LOG_CTI_BHVR_AGENT_STATE", "CTI BhvrAgentChangeLoginState (WorkItemType,AgentUserID,dest)({0},{1},{2})", SuggestedCategory.CTI, wiType, workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getDestination());
  
    // Each call passes managerData, whose declared type is CtiManagerDataAccess, so Java binds it
    // to the overload taking that type rather than the CtiDataAccess one. Type strings are
    // compared exactly, including case.
    if (wiType.equals("epnyLoginAgent")) {
      retV = doAgentLogin(workItem, managerData);
    }
    else if (wiType.equals("epnyLogoutAgent")) {
      retV = doAgentLogout(workItem, managerData);
    }
    else if (wiType.equals("epnySetAgentStatus")) {
      retV = doSetAgentStatus(workItem, managerData);
    }
    else if (wiType.equals("epnyGetAgentStatus")) {
      retV = doGetAgentStatus(workItem, managerData);
    }
    else if (wiType.equals("epnyAgentLoggedOff")) {
      retV = doAgentLoggedOff(workItem, managerData);
    }
    else if (wiType.equals("epnyAgentLoggedOn")) {
      retV = doAgentLoggedOn(workItem, managerData);
    }
    else if (wiType.equals("epnyAgentModeChanged")) {
      retV = doAgentModeChange(workItem, managerData);
    }
    else if (wiType.equals("epnyQueryAgent")) {
      retV = doAgentQueryInfo(workItem, managerData);
    }
    else if (wiType.equals("epnyPartyError")) {
      retV = doPartyError(workItem, managerData);
    }
    else if (wiType.equals("epnyPartyErrorMessageCleared")) {
      retV = doPartyErrorMessageCleared(workItem, managerData);
    }
    // Runs after the handler whatever code it returned, so even an item that failed with -2
    // carries its own type as the event message when its destination is an application; a null
    // location type is skipped by the first test.
    if ((workItem.getDestination().getLocationType()!=null)&&(workItem.getDestination().getLocationType().equals("application"))){
      workItem.setParameter("epnyParam_Agent_Event_Message", workItem.getType());
      _log.info("LOG_CTI_BHVR_AGENT_STATE_TO_APP", "CTI BhvrAgentChangeLoginState going to App, Work Item Type: {0}", SuggestedCategory.CTI, wiType);
    }
    return retV;
  }
  /**
   * Allows a login only when the agent has no record, or is in the login, logout, invalid or null
   * state; for example, a stored state of ready returns -2 and leaves the record alone. An agent
   * whose integration type is noIntegration returns 0 at once, with no new record and no change.
   */
  private int doAgentLogin(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo != null) {
      if ("noIntegration".equals(aInfo.getIntegrationType())) {
        return retV;
      }
      String cState = aInfo.getState();
      if (cState != null && !cState.equals("login") && !cState.equals("logout") && !cState.equals("invalid")) {
        // Invalid agent state
        return -2;
      }
    }
    // With no record, a second lookup passes true; if that still yields null, the method returns
    // -1. With an existing record, a fresh one from createAgentInfo is stored under the item's
    // agent user ID with the key AgentInfo, so later lookups see the new object rather than the
    // old one.
    if (aInfo == null) {
      aInfo = managerData.getAgentInfo(workItem, true);
    } else {
      aInfo = managerData.createAgentInfo(workItem);
      Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
      managerData.setData(agentLogin, "AgentInfo", aInfo);
    }
    if (aInfo != null) {
      aInfo.setState("login");
      aInfo.setSessionID(workItem.getStringParameter("epnyParam_Agent_SessionID"));
      // The locale parameter must be a Locale or null; otherwise this cast throws
      // ClassCastException, and the login stops after state and session ID are already set.
      aInfo.setLocale((Locale)workItem.getParameter("epnyParam_Agent_Locale"));
      try {
        String userID = aInfo.getUserID();
        // The integration type comes from the ASMManager held in the data store under ASMMgr with
        // a null first key, looked up by the new record's user ID. It is set only after the login
        // state and session have been recorded.
        aInfo.setIntegrationType(((ASMManager)managerData.getData(null, "ASMMgr")).getAgentIntegrationType(userID)); 
        _log.info("LOG_CTI_BHVR_AGENT_INTEGRATION_TYPE", "CTI BhvrAgentChangeLoginState set agent integrationType : {0}", SuggestedCategory.CTI, aInfo.getIntegrationType());
      } catch (EpiException exc) {
        // integration type stays unset; login still succeeds
      }
    }
    else {
      retV = -1; //that we're throwing out the work item
    }
    return retV;
  }

  /**
   * Same steps as the overload above, with data cast to CtiManagerDataAccess at each lookup and
   * the new record stored through the CtiDataAccess setData; an EpiException from the integration
   * lookup is likewise ignored.
   */
  private int doAgentLogin(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo != null) {
      if ("noIntegration".equals(aInfo.getIntegrationType())) {
        return retV;
      }
      String cState = aInfo.getState();
      if (cState != null && !cState.equals("login") && !cState.equals("logout") && !cState.equals("invalid")) {
        // Invalid agent state
        return -2;
      }
    }
    if (aInfo == null) {
      aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, true);
    } else {
      aInfo = ((CtiManagerDataAccess)data).createAgentInfo(workItem);
      Object agentLogin = workItem.getParameter("epnyParam_Agent_User_ID");
      data.setData(agentLogin, "AgentInfo", aInfo);
    }
    if (aInfo != null) {
      aInfo.setState("login");
      aInfo.setSessionID(workItem.getStringParameter("epnyParam_Agent_SessionID"));
      aInfo.setLocale((Locale)workItem.getParameter("epnyParam_Agent_Locale"));
      try {
        String userID = aInfo.getUserID();
        aInfo.setIntegrationType(((ASMManager)data.getData(null, "ASMMgr")).getAgentIntegrationType(userID));
        _log.info("LOG_CTI_BHVR_AGENT_INTEGRATION_TYPE", "CTI BhvrAgentChangeLoginState set agent integrationType : {0}", SuggestedCategory.CTI, aInfo.getIntegrationType());
      } catch (EpiException exc) {}
    }
    else {
      retV = -1; //that we're throwing out the work item
    }

    return retV;
  }
  /**
   * Only checks whether a logout may proceed and changes no state. It returns 0 when the agent has
   * a record whose state is anything but logout, including null, and -2 otherwise. The state
   * becomes logout only when the logged-off event is handled.
   */
  private int doAgentLogout(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo != null && ! "logout".equals(aInfo.getState())) {
      return retV;
    }
    else { //no agent or already in a logged out state
      
      retV = -2;
    }
    return retV;
  }
  /**
   * Same check as the overload above, reaching getAgentInfo through a cast of data.
   */
  private int doAgentLogout(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo != null && ! "logout".equals(aInfo.getState())) {
      return retV;
    }
    else { //no agent or already in a logged out state
      
      retV = -2;
    }
    return retV;
  }
  /**
   * Returns -2 for an unknown agent. Otherwise the requested mode becomes the agent's state and
   * last requested ready state, and the item gets the agent's integration type.
   */
  private int doSetAgentStatus(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo == null) {
      return -2;
    }
    String currentState = aInfo.getState();
    // Return 2, not an error code, when the agent has no state, is "invalid" or "logout"; the
    // stored state and the work item are left as they were.
    if (currentState == null || currentState.equals("invalid")) {
      _log.info("LOG_CTI_SET_STATUS_ABORTED_AGENT_NULL", "CTI manager will not set new agent status. Current status is null (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
      return 2;
    }
    if (currentState.equals("logout")) {
      _log.info("LOG_CTI_SET_STATUS_ABORTED_AGENT_LOGGEDOUT", "CTI manager will not set new agent status. Current status is logged out (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
      return 2;
    }
    // The mode parameter is compared with equals, so it has to be present on the item.
    String newState = workItem.getStringParameter("epnyParam_Agent_Mode");
    // A request for application preference resolves to the stored preference, or to not ready when
    // none is stored, and the item's mode parameter is rewritten so later steps see the concrete
    // mode. For example, with a stored preference of ready the agent is set to ready; the
    // preference itself is not changed on this path.
    if (newState.equals("application preference")) {
      newState = aInfo.getAppPrefState();
      if (newState != null) {
        _log.info("LOG_CTI_SET_STATUS_APP_PREFERENCE", "CTI manager will set agent status to the current app preference (agentUserID,agentID,appPreference) ({0},{1},{2})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID(), newState);
      } else {
        _log.info("LOG_CTI_SET_STATUS_NO_APP_PREFERENCE", "CTI manager cannot set agent status the current app preference - no app preference exists. Will set to agent to not ready (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
        newState="not ready";
      }
      workItem.setParameter("epnyParam_Agent_Mode", newState);
    }
    else {
      // Any explicit mode is remembered as the new preference, so a request for not ready followed
      // by one for application preference yields not ready.
      aInfo.setAppPrefState(newState);
    }    
    workItem.setParameter("epnyParam_IntegrationType",aInfo.getIntegrationType());
    aInfo.setState(newState);
    // Receives the same value as the state, whether it came from the request, the stored
    // preference or the not ready default.
    aInfo.setLastRequestedReadyState(newState);

    return retV;
  }
  /**
   * Same flow as the overload above, except that it does not record the last requested ready
   * state.
   */
  private int doSetAgentStatus(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo == null) {
      return -2;
    }
    String currentState = aInfo.getState();
    if (currentState.equals("invalid")) {
      _log.info("LOG_CTI_SET_STATUS_ABORTED_AGENT_NULL", "CTI manager will not set new agent status. Current status is null (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
      return 2;
    }
    if (currentState.equals("logout")) {
      _log.info("LOG_CTI_SET_STATUS_ABORTED_AGENT_LOGGEDOUT", "CTI manager will not set new agent status. Current status is logged out (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
      return 2;
    }
    String newState = workItem.getStringParameter("epnyParam_Agent_Mode");
    if (newState.equals("application preference")) {
      newState = aInfo.getAppPrefState();
      if (newState != null) {
        _log.info("LOG_CTI_SET_STATUS_APP_PREFERENCE", "CTI manager will set agent status to the current app preference (agentUserID,agentID,appPreference) ({0},{1},{2})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID(), newState);
      } else {
        _log.info("LOG_CTI_SET_STATUS_NO_APP_PREFERENCE", "CTI manager cannot set agent status the current app preference - no app preference exists. Will set to agent to not ready (agentUserID,agentID) ({0},{1})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID());
        newState="not ready";
      }
      workItem.setParameter("epnyParam_Agent_Mode", newState);
    }
    else {
      aInfo.setAppPrefState(newState);
    }    
    workItem.setParameter("epnyParam_IntegrationType",aInfo.getIntegrationType());
    aInfo.setState(newState);

    return retV;
  }
  /**
   * Copies the agent's current state, which may be null, onto the item as the mode, and sets
   * CallsInProgress to a Boolean taken from areAnyCallsInProgress. An unknown agent returns -2,
   * and the item gets neither parameter.
   */
  private int doGetAgentStatus(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    // This initial value is never reported: the null check returns first, and otherwise the stored
    // state overwrites it.
    String newState = "invalid";
    if (aInfo == null) {
      return -2;
    }
    newState = aInfo.getState();   
    workItem.setParameter("epnyParam_Agent_Mode",newState);
    boolean callsInProgress = managerData.areAnyCallsInProgress(workItem);
    if (callsInProgress)
      workItem.setParameter("epnyParam_CallsInProgress",Boolean.TRUE);
    else
      workItem.setParameter("epnyParam_CallsInProgress",Boolean.FALSE);

    return retV;
  }
  /**
   * Same lookup and parameters as the overload above, through casts of data.
   */
  private int doGetAgentStatus(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    String newState = "invalid";
    if (aInfo == null) {
      return -2;
    }
    newState = aInfo.getState();   
    workItem.setParameter("epnyParam_Agent_Mode",newState);
    boolean callsInProgress = ((CtiManagerDataAccess)data).areAnyCallsInProgress(workItem);
    if (callsInProgress)
      workItem.setParameter("epnyParam_CallsInProgress",Boolean.TRUE);
    else
      workItem.setParameter("epnyParam_CallsInProgress",Boolean.FALSE);

    return retV;
  }
  /**
   * Handles the event that the agent has logged off. It returns -2 when there is no record or the
   * state is null. Otherwise it sets the state to logout, copies the session ID and error-message
   * flag onto the item, clears every call held for the agent, and finally sets the UI state to
   * logout.
   */
  private int doAgentLoggedOff(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo==null) return -2;
    if (aInfo.getState()!=null) {
      aInfo.setState("logout");
      workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
      workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());

      // If the agent is logged out, clear all the calls on the agent's computer
      for (CtiCallObject currentCall=managerData.getCallObject(workItem,true); currentCall!=null; currentCall = managerData.getCallObject(workItem,true)) {
        // The tab flag is read before removeCallObject, so the forward decision reflects the call
        // as it was. The loop fetches again after each removal and ends only when getCallObject
        // returns null, so each removal must take that call out of what getCallObject returns, or
        // the same call comes back.
        boolean callTabOpen = currentCall.isCallTabOpen();
        
        // Each cleared call gets its own new item addressed to the application. It carries only
        // the agent user ID from the logged-off item, plus the call ID, the application handle and
        // its own type as the event message.
        CtiWorkItem tempItem = managerData.createWorkItem("epnyCallCleared");
        tempItem.copyParameters(workItem, new Object[] { "epnyParam_Agent_User_ID" });
        tempItem.getDestination().setLocationType("application");
        tempItem.setParameter("epnyParam_Call_ID", currentCall.getCallID());
        tempItem.setParameter("epnyParam_Call_Handle_ID", currentCall.getApplicationHandle());
        tempItem.setParameter("epnyParam_Call_Event_Message",tempItem.getType());
        
        // Applications at base version 6.0 or lower get the static UI maps; for example, version
        // 6.0 takes this branch and 6.1 takes the else branch.
        if (CtiManagerStartup.getApplicationBaseVersion()<=6.0d) {
          tempItem.setParameter("epnyParam_UIPropsUpdates", clearedPropertiesUpdates);
          tempItem.setParameter("epnyParam_UIValuesUpdates", clearedValueUpdates);
        }  
        else {
          // Newer applications instead get the logout agent state, integration type, locale and
          // call details; setParameterIfNotNull leaves out any detail the call object lacks.
          tempItem.setParameter("epnyASMParam_AgentState","logout");
          tempItem.setParameter("epnyParam_IntegrationType",aInfo.getIntegrationType());
          tempItem.setParameter("epnyParam_Agent_Locale",aInfo.getLocale());
          tempItem.setParameterIfNotNull("epnyParam_Call_State", currentCall.getCurrentUICallState());
          tempItem.setParameterIfNotNull("epnyParam_Call_State_Previous", currentCall.getPreviousUICallState());
          tempItem.setParameterIfNotNull("epnyParam_Call_IsOutbound", currentCall.getParameter("epnyParam_Call_IsOutbound"));
          tempItem.setParameterIfNotNull("epnyParam_Call_DNIS", currentCall.getParameter("epnyParam_Call_DNIS"));
          tempItem.setParameterIfNotNull("epnyParam_Call_DialedNumber", currentCall.getParameter("epnyParam_Call_DialedNumber"));
          tempItem.setParameterIfNotNull("epnyParam_Call_ANI", currentCall.getParameter("epnyParam_Call_ANI"));
          tempItem.setParameterIfNotNull("epnyParam_CallingNumber", currentCall.getParameter("epnyParam_CallingNumber"));
        }
        tempItem.setParameter("epnyParam_CallPopupOpen", currentCall.getCallPopupOpen());
        tempItem.setParameter("epnyParam_CallTabOpen", currentCall.getCallTabOpen());
        
        // The call object is removed using the new item, which holds the call ID, whether or not
        // that item is then forwarded.
        managerData.removeCallObject(tempItem);
        // Only calls whose tab was open produce a forwarded call-cleared item; with the tab closed
        // the call is still removed, but nothing is sent.
        if(callTabOpen)
        {
        _log.info("LOG_CTI_BHVR_AGENT_LOGGED_OFF_CALL_TAB_OPEN", "Agent is logged off but call tab is still open. Will forward call cleared item (itemAgentUserID,callID) ({0},{1})", SuggestedCategory.CTI, workItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID());
        managerData.forwardWorkItem(tempItem);
        }
        else
        {
        _log.info("LOG_CTI_BHVR_AGENT_LOGGED_OFF_CALL_TAB_CLOSED", "Agent is logged off and tab for existing call is closed. Will skip forwarding call cleared item (itemAgentUserID,callID) ({0},{1})", SuggestedCategory.CTI, workItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID());
        }
      }  
      aInfo.setAgentApplicationUIState("logout");
    }
    else {
      retV = -2;
    }
    return retV;
  }
  /**
   * Same clearing loop as the overload above, but it always attaches the static UI maps and never
   * checks the application base version, so the logout state, locale and call details are never
   * added.
   */
  private int doAgentLoggedOff(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo==null) return -2;
    if (aInfo.getState()!=null) {
      aInfo.setState("logout");
      workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
      workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());

      // If the agent is logged out, clear all the calls on the agent's computer
      for (CtiCallObject currentCall=((CtiManagerDataAccess)data).getCallObject(workItem,true); currentCall!=null; currentCall = ((CtiManagerDataAccess)data).getCallObject(workItem,true)) {
        boolean callTabOpen = currentCall.isCallTabOpen();
        
        CtiWorkItem tempItem = data.createWorkItem("epnyCallCleared");
        tempItem.copyParameters(workItem, new Object[] { "epnyParam_Agent_User_ID" });
        tempItem.getDestination().setLocationType("application");
        tempItem.setParameter("epnyParam_Call_ID", currentCall.getCallID());
        tempItem.setParameter("epnyParam_Call_Handle_ID", currentCall.getApplicationHandle());
        tempItem.setParameter("epnyParam_Call_Event_Message",tempItem.getType());
        
        tempItem.setParameter("epnyParam_UIPropsUpdates", clearedPropertiesUpdates);
        tempItem.setParameter("epnyParam_UIValuesUpdates", clearedValueUpdates);
        
        tempItem.setParameter("epnyParam_CallPopupOpen", currentCall.getCallPopupOpen());
        tempItem.setParameter("epnyParam_CallTabOpen", currentCall.getCallTabOpen());
        
        ((CtiManagerDataAccess)data).removeCallObject(tempItem);
        if(callTabOpen)
        {
        _log.info("LOG_CTI_BHVR_AGENT_LOGGED_OFF_CALL_TAB_OPEN", "Agent is logged off but call tab is still open. Will forward call cleared item (itemAgentUserID,callID) ({0},{1})", SuggestedCategory.CTI, workItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID());
        data.forwardWorkItem(tempItem);
        }
        else
        {
        _log.info("LOG_CTI_BHVR_AGENT_LOGGED_OFF_CALL_TAB_CLOSED", "Agent is logged off and tab for existing call is closed. Will skip forwarding call cleared item (itemAgentUserID,callID) ({0},{1})", SuggestedCategory.CTI, workItem.getStringParameter("epnyParam_Agent_User_ID"), currentCall.getCallID());
        }
      }  
      aInfo.setAgentApplicationUIState("logout");
    }
    else {
      retV = -2;
    }
    return retV;
  }
  /**
   * Leaves the agent state alone: it copies the session ID and error-message flag onto the item
   * and sets only the application UI state to login. An unknown agent returns -2.
   */
  private int doAgentLoggedOn(CtiWorkItem workItem,CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo==null) return -2;
    workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
    workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());
    aInfo.setAgentApplicationUIState("login");
    return retV;
  }
  /**
   * Same as the overload above, through a cast of data.
   */
  private int doAgentLoggedOn(CtiWorkItem workItem,CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo==null) return -2;
    workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
    workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());
    aInfo.setAgentApplicationUIState("login");
    return retV;
  }
  
  /**
   * Applies a mode change reported for the agent: the mode becomes both the state and the UI
   * state, and the item gets the session ID. An unknown agent returns -2.
   */
  private int doAgentModeChange(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo==null) return -2;

    // Copied before the mode is checked, so the item carries the error flag even when it ends with
    // -1 for a missing mode.
    workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());
    String wStateObj = workItem.getStringParameter("epnyParam_Agent_Mode");
    if (wStateObj != null) {
      aInfo.setState(wStateObj);
      aInfo.setAgentApplicationUIState(wStateObj);
      workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
      String currentAppPreference = aInfo.getAppPrefState();
      // The mode seeds the preference only when none exists. An existing preference is kept, so
      // after a preference of ready, a change to not ready leaves ready as what application
      // preference resolves to.
      if(currentAppPreference==null) {
        _log.info("LOG_CTI_AGENT_MODE_CHANGE_NO_APP_PREFERENCE", "CTI manager will set the preferred agent status to be the current mode change value. There was no prior value for preferred status (agentUserID,agentID,agentMode) ({0},{1},{2})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID(), wStateObj);
        aInfo.setAppPrefState(wStateObj);
      }
    } else {
      // A missing mode leaves the state, UI state and preference unchanged.
      retV = -1;
    }
    return retV;
  }
  /**
   * Same as the overload above, through casts of data.
   */
  private int doAgentModeChange(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo==null) return -2;

    workItem.setParameter("epnyParam_AgentShowingErrorMessage", aInfo.getShowingErrorMessage());
    String wStateObj = workItem.getStringParameter("epnyParam_Agent_Mode");
    if (wStateObj != null) {
      aInfo.setState(wStateObj);
      aInfo.setAgentApplicationUIState(wStateObj);
      workItem.setParameter("epnyParam_Agent_SessionID", aInfo.getSessionID());
      String currentAppPreference = aInfo.getAppPrefState();
      if(currentAppPreference==null) {
        _log.info("LOG_CTI_AGENT_MODE_CHANGE_NO_APP_PREFERENCE", "CTI manager will set the preferred agent status to be the current mode change value. There was no prior value for preferred status (agentUserID,agentID,agentMode) ({0},{1},{2})", SuggestedCategory.CTI, aInfo.getUserID(), aInfo.getID(), wStateObj);
        aInfo.setAppPrefState(wStateObj);
      }
    } else {
      retV = -1;
    }
    return retV;
  }
   
  /**
   * Copies the agent ID, agent data, instrument as party number, queue info as group, reference
   * code and integration type onto the item. Returns 0 even for an unknown agent, which leaves the
   * item without these parameters.
   */
  private int doAgentQueryInfo(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    int retV = 0;
    AgentInfo aInfo = managerData.getAgentInfo(workItem, false);
    if (aInfo!=null) {
      workItem.setParameter("epnyParam_Agent_ID", aInfo.getID());
      workItem.setParameter("epnyParam_Agent_Data", aInfo.getData());
      workItem.setParameter("epnyParam_Party_Number", aInfo.getInstrument());
      workItem.setParameter("epnyParam_Agent_Group", aInfo.getQueueInfo());
      workItem.setParameter("epnyParam_Party_RefCode",aInfo.getReferenceCode());
      workItem.setParameter("epnyParam_IntegrationType",aInfo.getIntegrationType());
    }
    return retV;
  }
  /**
   * Same copy as the overload above, through a cast of data.
   */
  private int doAgentQueryInfo(CtiWorkItem workItem, CtiDataAccess data) {
    int retV = 0;
    AgentInfo aInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (aInfo!=null) {
      workItem.setParameter("epnyParam_Agent_ID"         , aInfo.getID());
      workItem.setParameter("epnyParam_Agent_Data"       , aInfo.getData());
      workItem.setParameter("epnyParam_Party_Number"     , aInfo.getInstrument());
      workItem.setParameter("epnyParam_Agent_Group"      , aInfo.getQueueInfo());
      workItem.setParameter("epnyParam_Party_RefCode"    , aInfo.getReferenceCode());
      workItem.setParameter("epnyParam_IntegrationType"  , aInfo.getIntegrationType());
    }
    return retV;
  }
  /**
   * Records that an error message is showing for the agent and gives the item the agent's locale.
   * The flag is later copied onto logged-on, logged-off and mode-change items. Always returns 0,
   * with no change for an unknown agent.
   */
  private int doPartyError(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    AgentInfo agentInfo = managerData.getAgentInfo(workItem, false);
    if (agentInfo != null) {
      workItem.setParameter("epnyParam_Agent_Locale",agentInfo.getLocale());
      _log.info("LOG_CTI_BHVRAGENTCHANGELOGINSTATE_INDICATE_ERROR_MESSAGE_SHOWING", "Will store the indication that an error message has been sent to the agent control panel (itemType,itemAgentUserID,itemAgentID,itemPartyNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Agent_ID"), workItem.getStringParameter("epnyParam_Party_Number"));
      // Indicate that an error message is showing on the agent's screen, store this in the agent info.
      agentInfo.setShowingErrorMessage(Boolean.TRUE);
    }
    return 0;
  }
  /**
   * Same as the overload above, through a cast of data.
   */
  private int doPartyError(CtiWorkItem workItem, CtiDataAccess data) {
    AgentInfo agentInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (agentInfo != null) {
      workItem.setParameter("epnyParam_Agent_Locale",agentInfo.getLocale());
      _log.info("LOG_CTI_BHVRAGENTCHANGELOGINSTATE_INDICATE_ERROR_MESSAGE_SHOWING", "Will store the indication that an error message has been sent to the agent control panel (itemType,itemAgentUserID,itemAgentID,itemPartyNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Agent_ID"), workItem.getStringParameter("epnyParam_Party_Number"));
      // Indicate that an error message is showing on the agent's screen, store this in the agent info.
      agentInfo.setShowingErrorMessage(Boolean.TRUE);
    }
    return 0;
  }
  /**
   * Clears the flag set on party errors. Always returns 0, and an unknown agent leaves nothing
   * changed.
   */
  private int doPartyErrorMessageCleared(CtiWorkItem workItem, CtiManagerDataAccess managerData) {
    AgentInfo agentInfo = managerData.getAgentInfo(workItem, false);
    if (agentInfo != null) {
      _log.info("LOG_CTI_BHVRAGENTCHANGELOGINSTATE_INDICATE_ERROR_MESSAGE_CLEARED", "Will store the indication that an error message has been cleared from the agent control panel (itemType,itemAgentUserID,itemAgentID,itemPartyNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Agent_ID"), workItem.getStringParameter("epnyParam_Party_Number"));
      // Indicate that the error message that was showing is now cleared.
      agentInfo.setShowingErrorMessage(Boolean.FALSE);
    }
    return 0;
  }
  /**
   * Same as the overload above, through a cast of data.
   */
  private int doPartyErrorMessageCleared(CtiWorkItem workItem, CtiDataAccess data) {
    AgentInfo agentInfo = ((CtiManagerDataAccess)data).getAgentInfo(workItem, false);
    if (agentInfo != null) {
      _log.info("LOG_CTI_BHVRAGENTCHANGELOGINSTATE_INDICATE_ERROR_MESSAGE_CLEARED", "Will store the indication that an error message has been cleared from the agent control panel (itemType,itemAgentUserID,itemAgentID,itemPartyNumber) ({0},{1},{2},{3})", SuggestedCategory.CTI, workItem.getType(), workItem.getStringParameter("epnyParam_Agent_User_ID"), workItem.getStringParameter("epnyParam_Agent_ID"), workItem.getStringParameter("epnyParam_Party_Number"));
      // Indicate that the error message that was showing is now cleared.
      agentInfo.setShowingErrorMessage(Boolean.FALSE);
    }
    return 0;
  }
}
