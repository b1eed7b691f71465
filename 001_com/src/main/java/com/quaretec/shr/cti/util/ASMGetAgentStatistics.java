package com.quaretec.shr.cti.util;

import java.util.Date;
import java.util.Hashtable;

/**
*This interface returns statistical data from the CTI service
*/

public interface ASMGetAgentStatistics {
	
	/** This function returns the agent id of the agent associated with this record
	* 
	* @return String the agent id
	*/
	String getAgentID();
	
	/** This function returns the state of the agent as stored by the Agent State Manager
	*	The return type is one of ASMAgentState
	* 
	*/
	int getCurrentAgentState();
	
	/** This function returns whether the agent has logged in to CTI
	* 
	* @return boolean whether the agent has logged into CTI
	*/
	boolean loggedinCTI();
	
	/** This function returns the time the agent logged into the cti service
	*	This value can also be null, it does not mean that the agent has an empty date
	*  time, just that the agent wasn't logged in. For all other intents, this time 
	* represents the the agent has not been logged in at all to the CTIService
	* @return Date the login time in the date format
	*/
	Date getCtiLoginTime();
	
	/** This function returns whether the agent has logged into the EphServer
	* 
	* @return boolean whether the agent has logged into the Ephserver using the epServer.login call
	*/
	boolean loggedInEPNY();
	
	/** This function returns whether an agent is accepting email or not
	* 
	*/
	boolean acceptingEmails();
	/** 
	* This function returns the time that the agent logged into the EPNY system
	*/
	Date getEPNYLoginTime();
	/**
	* This function returns a single hash table which maps skillgroup id to an agent's stats
	* for that skill group.
	* @return Hashtable A hashtable whose keys are the skill group id and whose object is an ASMGetAgentSkillGroupStatistics
	*/
	Hashtable getSkillGroupHash();
	
	/** This function gets the number of requests that this agent has handled. This number represents the amount of requests
	* that have come through to this agent since he has logged in
	* 
	* @return int the number of requests the agent has handled since logging in
	*/ 
	int getTotalNumRequests();
	
	/** This function returns the number of CTI requests that this agent has handled
	* 
	* @return int the number of cti requests agent has handled 
	*/
	int getNumCTIRequests();
	
	/** This function returns the last time this agent has received work
	* 
	* @return Date the date that the agent last received work 
	*/
	Date getLastRequestTime();
	
	/** This function returns time that this agent has spent in a a particular state.
	*	The return type is one of the states defined in ASMAgentState
	* 
	*/
	long getTotalTimeByState(int state);
	
	/** This function set the loginstate of agent, by default is false. 
	*   when agent logs into CTI machine(HiCalibur or MACD), set this to true
	*   when agent does logout from CTI machine, reset it to false.
	*
	*/
	void setLoginState(boolean state);
	

	/**
	 * Returns the flag last set by setLoginState. It is false by default, becomes true when the
	 * agent logs into a CTI machine, and is reset to false on logout from it.
	 */
	boolean getLoginState();
	
}
