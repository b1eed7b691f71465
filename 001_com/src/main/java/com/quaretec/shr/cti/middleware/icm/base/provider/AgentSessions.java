package com.quaretec.shr.cti.middleware.icm.base.provider;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the agent sessions, keyed by agent ID.
 */
public class AgentSessions {

  	protected ILoggerCategory _log = LoggerFactory.getInstance(this.getClass());
  	/**
  	 * This is the collection of AgentSessions being managed.
  	 */
  	private HashMap AgentSessions = new HashMap();

    /** 
     * Does the handler contain a particular agent session.
     * 
     * @param sesId -- id of the agent in question.
     * @return -- true if the session is found in the collection.
     */
    protected boolean containsSession(Object sesId){
        // The map is not synchronized, so callers must serialize all access to this class.
        return AgentSessions.containsKey(sesId);
    }

    /**
     * Go through all sessions and disconnect them.
     */
    protected void disconnectAllSessions() {
        // Sessions are only disconnected here; they stay in the map.
        if (AgentSessions != null) {
            AgentSession ses;
            Collection sesVals = AgentSessions.values();
            if (sesVals != null) {
                Iterator sesIter = sesVals.iterator();
                while (sesIter.hasNext()) {
                    ses = (AgentSession) sesIter.next();
                    if (ses != null) {
                        ses.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Clear all sessions and release the collection.
     */
    protected void cleanupAllSessions(){
        // After this the map is null. Only getAgentSession and disconnectAllSessions allow for
        // that; the contains, add and remove methods expect a map.
        if(AgentSessions != null){
          AgentSessions.clear();
           _log = null;
          AgentSessions = null;
        }
    }

    /** 
     * Get an session based on an Agent Id.
     * 
     * @param agentID -- Id of the session  .
     * @return -- the AgentSession object wanted.
     */
    protected AgentSession getAgentSession(String agentID){
       if(AgentSessions != null){
          // Null both for an unknown ID and after cleanupAllSessions.
          return (AgentSession)AgentSessions.get(agentID);
       }
       else {
       	  return null;
       }
    }

    /** 
     * Add an AgentSession under an Agent Id.
     * 
     * @param agentID -- Id of the session  .
     * @param agentSes -- The agent session in question.
     */
    protected void addSession(String agentID, AgentSession agentSes){
      // An existing session under the same ID is replaced without being disconnected.
      AgentSessions.put(agentID, agentSes);
    }

    /** 
     * Remove an AgentSession based on an Agent Id.
     * 
     * @param agentID -- Id of the agent in question .
     * @return -- the session removed.
     */
    protected AgentSession removeSession(String agentID){
        return (AgentSession)AgentSessions.remove(agentID);
    }
}
