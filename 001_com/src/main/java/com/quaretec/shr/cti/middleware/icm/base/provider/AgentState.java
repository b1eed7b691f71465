package com.quaretec.shr.cti.middleware.icm.base.provider;

/**
 * This data structure holds an agent state, skill group number, and agent id.
 */
class AgentState {
    /**
     * Plain holder with no checks or locking. The state reads 0 and the strings read null until
     * set.
     */
    private int _agentState;
    private String _skillGroupNum;
    private String _agentID;
    
    
	/**
	 * Constructor for AgentState.
	 */
	public AgentState() {
		super();
	}

    /**
     * Method setAgentState.
     * @param agentState
     */
    public void setAgentState(int agentState) {
        _agentState = agentState;
    }
    
    /**
     * Method getAgentState.
     * 
     * @return int
     */
    public int getAgentState() {
        return _agentState;
    }

	/**
	 * Method setSkillGroupNum.
	 * @param skillGroupNum
	 */
	public void setSkillGroupNum(String skillGroupNum) {
		_skillGroupNum = skillGroupNum;
	}
	
	/**
	 * Method getSkillGroupNum.
	 * 
	 * @return String
	 */
	public String getSkillGroupNum() {
        return _skillGroupNum;
	}

    /**
     * Method setAgentID.
     * @param agentID
     */
    public void setAgentID(String agentID) {
        this._agentID = agentID;
    }
    /**
     * Method getAgentID.
     * 
     * @return String
     */
    public String getAgentID() {
        return _agentID;
    }
}
