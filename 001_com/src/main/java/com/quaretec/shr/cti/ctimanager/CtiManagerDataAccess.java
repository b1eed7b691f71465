package com.quaretec.shr.cti.ctimanager;

import com.quaretec.shr.cti.middleware.general.rules.AgentInfo;
import com.quaretec.shr.cti.middleware.general.rules.CtiCallObject;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiProviderInfo;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 * This interface is used by the CtiManager code for providing data access
 * to various objects like CtiProviderInfo, AgentInfo, CallObject, etc.
 */
public interface CtiManagerDataAccess extends CtiDataAccess
{
  /** data store for agent info **/
  String  DS_AGENT_INFO = "AgentInfo";
  /** data store for call object **/
  String  DS_CALL_LIST = "CallList";
  /** data store for cti mgr **/
  String  DS_ASM_MGR = "ASMMgr";

  /**
   * Checks if the agent declared in the work item is assigned to a provider.
   *
   * @param item Work item containing agent that should be assigned
   * @return true if agent is assigned to provider, false otherwise
   */
  boolean isAgentAssignedToProvider(CtiWorkItem item);

  /**
   * Retrieves CTIProviderInfo for agent described in the work item.
   *
   * @param item Work item containing agent to be retrieved from CTIProviderInfo
   * @return CTIProviderInfo for agent described in the work item.
   */
  CtiProviderInfo getProviderInfoForAgent(CtiWorkItem item);

  /**
   * Creates agent information for the work item.
   *
   * @param item Work item containing agent info.
   * @return AgentInfo created for work item.
   */
  AgentInfo createAgentInfo(CtiWorkItem item);

  /**
   * Creates call information for the work item.
   *
   * @param item Work item containing call info.
   * @return CallObject created for work item.
   */
  CtiCallObject createCallObject(CtiWorkItem item);

  /**
   * Retrieves agent information of the work item.
   *
   * @param item Work item containing agent info
   * @param create true if AgentInfo should be created if it does not exist,
   *   false otherwise
   * @return AgentInfo created for work item.
   */
  AgentInfo getAgentInfo(CtiWorkItem item, boolean create);

  /**
   * Retrieves call information of the work item.
   *
   * @param item Work item containing call info
   * @param create true if CallObject should be created if it does not exist,
   *   false otherwise
   * @return CallObject created for work item.
   */
  CtiCallObject getCallObject(CtiWorkItem item, boolean create);

  /**
   * Retrieves call information of the work item.
   *
   * @param item Work item containing call info
   * @param create true if CallObject should be created if it does not exist,
   *   false otherwise
   * @return CallObject created for work item.
   */
  CtiCallObject getCallObjectFromWorkItem(CtiWorkItem item, boolean create);

  /**
   * Removes call information of the work item.
   *
   * @param item Work item containing call info
   * @return true if call info is successfully removed, false otherwise
   */
  boolean removeCallObject(CtiWorkItem item);

  /**
   * Checks if tab for call associated with work item has closed.
   *
   * @param item Work item containing call and tab info
   * @return true if tab has been closed, false otherwise
   */
  boolean isTabClosedForCallWorkItem(CtiWorkItem item);

  /**
   * Checks if calls are in progress for the work item.
   *
   * @param item Work item containing call info
   * @return true if calls are in progress, false otherwise
   */
  boolean areAnyCallsInProgress(CtiWorkItem item);

  /**
   * Sets the agent id in the work item if the agent is assigned to the given
   * provider.
   *
   * @param item Work item containing agent and provider
   */
  void setAgentIDIfDestinationProvider(CtiWorkItem item);

  /**
   * Sends an error to the Application due to internal failure during rules
   * processing.
   *
   * @param item Work item with call associated to.
   * @param ctiMgrName The name of the CtiManager
   * @param eventNumber The number associated with the event
   * @param errParams Parameters of the error
   * @param replyNeeded True if a reply item should be generated, and false if
   * only an event item should be sent
   */
  void sendErrorItemToApplication(CtiWorkItem item, String ctiMgrName,
      String eventNumber, Object[] errParams, boolean replyNeeded);
}
