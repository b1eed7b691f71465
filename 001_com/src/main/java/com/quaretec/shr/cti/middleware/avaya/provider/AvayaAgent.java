package com.quaretec.shr.cti.middleware.avaya.provider;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds one agent's login details, state and calls. Being Serializable, any value put in _callList
 * must also be serializable or serializing the agent fails.
 */
public class AvayaAgent implements Serializable {
    //-------------------------------------------------------------
    // These are the inherent properties of the agent.
    //-------------------------------------------------------------
    public String _agentID = null;
    public String _agentUserID = null;
    public String _agentPassword = null;
    public String _skillGroup = null;
    public String _dn = null;

    //-------------------------------------------------------------
    // These indicate the agent's state within the system (across 
    // all workstations).
    //-------------------------------------------------------------
    public String _agentState = "invalid";
    public boolean _isLogin = false; 
    public boolean _isRegistered = false; 
    
    //-------------------------------------------------------------
    // These are data associated with calls this agent has.
    //-------------------------------------------------------------
    public HashMap _callList = new HashMap();    
}
