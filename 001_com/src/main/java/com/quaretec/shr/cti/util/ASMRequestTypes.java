package com.quaretec.shr.cti.util;

/**
*Defines all the callable methods of the Agent State Machine.
*	Below is a description of all the request types. For the required parameters and their usage, refer to
*	{ @link ASMParameters }.
* <LI> { @link #ASM_AGENT_LOGIN } - the argument is the agent's id </LI>
* <LI> { @link #ASM_AGENT_LOGOUT } - the argument is the agent's id</LI>
* <LI> { @link #ASM_AGENT_CHANNEL_LOGIN } - informational method, only used by web or channel modules</LI>
* <LI> { @link #ASM_AGENT_CHANNEL_LOGOUT } - informational method, only used by web or channel modules</LI>
* <LI> { @link #ASM_MAKE_ACCEPTING } - informational method, the { @link #EPNY_ASM_PARAM_AGENT_ID }
*	parameter should be set</LI>
* <LI> { @link #ASM_MAKE_UNACCEPTING } - informational method, the { @link #EPNY_ASM_PARAM_AGENT_ID }
*	parameter should be set</LI>
* <LI> { @link #ASM_AGENT_START_TASK } - notifies the ASM that the agent has started work</LI>
* <LI> { @link #ASM_AGENT_TASK_DONE } - notifies the ASM that the agent has finished work</LI>
* <LI> { @link #ASM_AGENT_WRAPPINGUP_TASK } - notifies the ASM that the agent has started wrapping up work</LI>
* <LI> { @link #ASM_MAKE_UNAVAILABLE } - returns NOT OK if the agent is currently scheduled</LI>
* <LI> { @link #ASM_SINGLE_AGENT_STATS } - get the statistics for a single agent</LI>
* <LI> { @link #ASM_SINGLE_MACHINE_STATS } - get the statistics for a single CTI machine</LI>
* <LI> { @link #ASM_ALL_AGENT_STATS } - get the statistics for all the agents on all machines</LI>
*
*</ul>
*
* @see ASMAgentStates
* @see ASMStatistics
* @see ASMParameters
*
*/
public interface ASMRequestTypes extends CtiWorkItemTypes {
	// Agent Login and State Machine related requests
	final static String ASM_AGENT_LOGIN				= "epnyASMAgentLogin";
	/**
	 * Like login, logout takes the agent's id.
	 */
	final static String ASM_AGENT_LOGOUT			= "epnyASMAgentLogout";
	final static String ASM_AGENT_CHANNEL_LOGIN	= "epnyASMAgentChannelLogin";
	final static String ASM_AGENT_CHANNEL_LOGOUT	= "epnyASMAgentChannelLogout";
	final static String ASM_MAKE_ACCEPTING			= "epnyASMMakeAccepting";
	final static String ASM_MAKE_UNACCEPTING		= "epnyASMMakeUnaccepting";
	final static String ASM_AGENT_START_TASK		= "epnyASMAgentStartTask";
	final static String ASM_AGENT_WRAPPINGUP_TASK	= "epnyASMAgentWrappingupTask";
	final static String ASM_AGENT_TASK_DONE		= "epnyASMAgentTaskDone";
	/**
	 * Answers NOT OK if the agent is currently scheduled. ASM_MAKE_AVAILABLE, the reverse request,
	 * is not described in the list above.
	 */
	final static String ASM_MAKE_UNAVAILABLE		= "epnyASMMakeUnavailable";
	final static String ASM_MAKE_AVAILABLE			= "epnyASMMakeAvailable";
	/**
	 * These request values use the "epny" prefix and differ from the ASMParameters statistics
	 * keys, such as "epnyASMParam_SingleAgentStats". A request type cannot be used as a parameter
	 * name.
	 */
	final static String ASM_SINGLE_AGENT_STATS	= "epnySingleAgentStats";
	final static String ASM_SINGLE_MACHINE_STATS	= "epnySingleMachineStats";
	final static String ASM_ALL_AGENT_STATS			= "epnyAllAgentStats";
	
	// Admin related requests for reserving/unreserving an agent
	
	final static String	ASM_AGENT_SKILLGROUP_LOGIN	="epnyAgentSkillGroupLogin";
	/**
	 * The skill group is given through EPNY_ASM_PARAM_SKILL_GROUP or
	 * EPNY_ASM_PARAM_SKILL_GROUP_VECTOR.
	 */
	final static String	ASM_AGENT_SKILLGROUP_LOGOUT="epnyAgentSkillGroupLogout";
	/**
	 * Reserving and unreserving are admin requests and act on the skill groups listed for the
	 * agent.
	 */
	final static String	ASM_RESERVE_AGENT					="epnyReserveAgent";
	final static String	ASM_UNRESERVE_AGENT				="epnyUnreserveAgent";
	final static String	ASM_GET_AGENT_INTEGRATION_TYPE = "epnyGetAgentIntegrationType";

}
