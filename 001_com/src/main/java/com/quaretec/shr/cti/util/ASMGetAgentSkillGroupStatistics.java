package com.quaretec.shr.cti.util;

import java.util.Date;

/**
*This interface returns the data as received from the CTIService
*/

public interface ASMGetAgentSkillGroupStatistics {
	
	/** This function returns the skill group id of this skillgroup
	* 
	* @return String The skill group id
	*/
	String getSkillGroupID();
	
	/**
	* This function returns the total number of requests handled by this agents for this skill
	* 
	* @return int The number of requests
	*/
	int getTotalNumRequests();
	
	/** This fuction returns the number of seconds this agent has been working on this skill
	* 
	* @return long number of seconds agent has spent working on this skill
	*/
	long getTotalTimeWorking();
	
	/** This fucntion returns the number of seconds this agent spent doing afterwork for this skill
	* 
	* @return long the number of seconds spent doing after work for this skill
	*/
	long getTotalTimeAfterTaskWork();
	
	/** This fution returns the time that the agent logged into this skill
	* @return Date the login time in date form 
	*/
	Date getLoginTime();
}
