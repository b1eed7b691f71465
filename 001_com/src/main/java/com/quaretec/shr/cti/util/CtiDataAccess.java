package com.quaretec.shr.cti.util;

import java.util.List;

/**
 * Implementations also process work items, because this extends CtiAsyncWorkItemProcessor.
 */
public interface CtiDataAccess extends CtiAsyncWorkItemProcessor {
    
    /**
     * Set data associated with agent, call, etc.
     * The manager (AgentMgr, CallMgr, etc) uses 
     * these keys to access their data.
     */
    final String DS_AGENT_INFO = "AgentInfo"; // Java: AgentState
    final String DS_CALL_LIST = "CallList"; // Agent Instance Call Set
    final String DS_ASM_MGR = "ASMMgr";
   
    /**
     * For data not covered by DS.XXX constants.
     * @param id AGENT_ID, etc
     * @param key DS.XXX
     * @param data  
     */
    void setData(Object id, String key, Object data);
    
    /**
     * For data not covered by DS.XXX constants.
     * @param id AGENT_ID, etc
     * @param key DS.XXX
     * @return data
     */
    Object getData(Object id, String key);

    /**
     *  For data covered by DS.XXX constants.
     * @param state
     */
    void createFromStateServer(Object state);
    
    /**
     * Create an agent and put back to storage.     
     * @param agentID AGENT_ID
     */
    void createAgentState(Object agentID);
    
    /**
     * Query AgentInstance info on key and wait for a reply.
     * @param key AGENT_ID (or controller depending on implementation)
     * @return true if exists, false otherwise
     */
    boolean queryAgentState(Object key);    

    /**
     * Return all the AGENT_ID from the storage.
     * @return list of agent IDs
     */
    List getAgentList();
    
    /**
     * Forward the workItem to appropriate Channel.
     * @param workItem
     */
    void forwardWorkItem(CtiWorkItem workItem);
    
}
