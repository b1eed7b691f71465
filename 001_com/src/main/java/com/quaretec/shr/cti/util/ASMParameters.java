package com.quaretec.shr.cti.util;

/**
*CtiService Parameters used by the Agent State Machine component.
*These parameters should be used when adding work using CtiService for the Agent State Machine.
*Below is a description of each of the parameters.
* <LI> { @link #EPNY_ASM_PARAM_SKILL_GROUP } & { @link #EPNY_ASM_PARAM_SKILL_GROUP_VECTOR } - 
*	The skill groups listed by agent are those files monitored by the agent state manager. This is used
*	for reserving/unreserving agent</LI>
* <LI> { @link #EPNY_ASM_PARAM_SINGLE_AGENT_STATS } - This parameter should not be set by the client. The returned WorkItem
*	has the statistics of a single agent (whose id is specified in the { @link #EPNY_ASM_PARAM_AGENT_ID } param).</LI>
* <LI> { @link #EPNY_ASM_PARAM_SINGLE_MACHINE_STATS } - This parameter should not be set by the client. The returned WorkItem
*	has the statistics of a all agents handeled by a single CTI machine (whose name is specified in the 
* { @link #EPNY_ASM_PARAM_AGENT_ID } param).</LI>
* <LI> { @link #EPNY_ASM_PARAM_ALL_AGENT_STATS } - This parameter should not be set by the client. The returned WorkItem
*	has the statistics of all agents handeled by all CTI machines.</LI>
*
*</ul>
*
*/
public interface ASMParameters extends CtiParameters {


	/** parameter name to identify the agent targetted by this request */
	static final String EPNY_ASM_PARAM_AGENT_ID			= "epnyParam_Agent_User_ID";
	/** parameter name to identify the subsystem that is making the request (cti or mui or ccs) */
	static final String EPNY_ASM_PARAM_SUBSYSTEM			= "epnyASMParam_Subsystem";
	/** parameter value for Epny_ASM_parem_subsystem when request is coming from EPNY */
	static final String EPNY_ASM_PARAM_VALUE_EPNY			= "EPNY";
	/** parameter value for Epny_ASM_parem_subsystem when request is coming from CTI */
	static final String EPNY_ASM_PARAM_VALUE_CTI			= "CTI";
	
	/** class loader might request any CtiChannel(SHR,UI), it is mandatory from interaction manager,for rest of them it is optional */
	static final String EPNY_ASM_PARAM_CHANNEL			= "epnyASMParam_Channel";
	/**
	 * These are the values for EPNY_ASM_PARAM_CHANNEL. The CTI channel value is the same string as
	 * EPNY_ASM_PARAM_VALUE_CTI, so the two can only be told apart by the parameter they are stored
	 * under.
	 */
	static final String EPNY_ASM_PARAM_VALUE_CTI_CHANNEL		= "CTI";
	static final String EPNY_ASM_PARAM_VALUE_EMAIL_CHANNEL		= "EMAIL";
	static final String EPNY_ASM_PARAM_VALUE_CLIENT_MONITOR_CHANNEL = "CLIENT_MONITOR";

	/**
	 * The vector form carries several skill groups and the single form carries one. Both are used
	 * for reserving and unreserving an agent.
	 */
	static final String	EPNY_ASM_PARAM_SKILL_GROUP_VECTOR			= "epnyASMParam_SkillGroupVector";
	static final String	EPNY_ASM_PARAM_SKILL_GROUP						= "epnyASMParam_SkillGroupID";
	static final String	EPNY_ASM_PARAM_TASK_ID 							= "epnyASMParam_TaskID";
	static final String	EPNY_ASM_PARAM_AGENT_STATE 					= "epnyASMParam_AgentState";
	/**
	 * This key is set on the returned WorkItem, not by the client, and holds one agent's
	 * statistics. The agent is named in EPNY_ASM_PARAM_AGENT_ID.
	 */
	static final String	EPNY_ASM_PARAM_SINGLE_AGENT_STATS		= "epnyASMParam_SingleAgentStats";
	/**
	 * The machine name is also carried in EPNY_ASM_PARAM_AGENT_ID, not in a parameter of its own.
	 */
	static final String	EPNY_ASM_PARAM_SINGLE_MACHINE_STATS	= "epnyASMParam_SingleMachineStats";
	/**
	 * This key is set on the returned WorkItem and holds the statistics of all agents on all CTI
	 * machines.
	 */
	static final String	EPNY_ASM_PARAM_ALL_AGENT_STATS			= "epnyASMParam_AllAgentStats";
	/** any arguments for the dispatcher get stored under this parameter */
	static final String	EPNY_ASM_PARAM_DISPATCHER_ARGS			= "epnyASMParam_DispatcherArgs";
	/** the dispatcher algorithm, in case an agent reservation strategy is used */
	static final String	EPNY_ASM_PARAM_DISPATCHER_ALGORITHM	= "algorithm";
	/** this is set to repeat what the request was made */
	static final String	EPNY_ASM_PARAM_DISPATCHER_AGENT			= "agentID";
	/** the routable type of the routable involved in this request */
	static final String	EPNY_ASM_PARAM_DISPATCHER_ROUTABLETYPE = "routableType";
	
	
	/** whether this call is being made remotely 
		    Unlike other CTI parameters which have the prefix of epnyParam,
		    this parameter does not have that prefix. This is because this
			parameter is not used by workflow. It is only used internally and should
			never be returned with a WorkItem*/
	
	static final String EPNY_ASM_PARAM_REMOTE = "epnyASMParam_Remote";
	
	/** parameter to determine whether or not agent hint can be used in ASM;
		If this flag is set to true an agent hint will be picked and its state
		will be established before routing to dispatcher.
	
		Unlike other CTI parameters which have the prefix of epnyParam,
		this parameter does not have that prefix. This is because this
		parameter is not used by workflow. It is only used internally and should
		never be returned with a WorkItem*/
	static final String EPNY_ASM_PARAM_USE_AGENTHINT_ONLY = "epnyASMParam_useAgentHintOnly";
	/**
	 * These are result values. For example, ASM_MAKE_UNAVAILABLE answers NOT OK when the agent is
	 * currently scheduled.
	 */
	static final String EPNY_ASM_PARAM_VALUE_OK = "OK";
	static final String EPNY_ASM_PARAM_VALUE_NOT_OK = "NOT_OK";

	/** parameter to indicate inform agent is free parameter. 
	 * This will indicate the dispatcher that Agent is provided through dispacther domain 
	 * and hence do not send inform agent is free events
	*/
	static final String EPNY_ASM_PARAM_SEND_AGENTISFREE_EVENT= "epnyASMParam_sendAgentIsFreeEvent";

}
