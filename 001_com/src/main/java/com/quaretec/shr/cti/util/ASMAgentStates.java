package com.quaretec.shr.cti.util;

/**
*Constants that represent the different states of an agent's availability as understood by the Agent State Machine
*<ul>
* <LI> { @link #ASM_AGENT_UNAVAILABLE } - The agent is not logged in and so cannot receive work </LI>
* <LI> { @link #ASM_AGENT_AVAILABLE } - The agent is logged in and is ready to receive work </LI>
* <LI> { @link #ASM_AGENT_RESERVED } - The agent is logged in and is currently reserved and ready to receive work </LI>
* <LI> { @link #ASM_AGENT_BUSY } - The agent is logged in and is currently working on a task </LI>
* <LI> { @link #ASM_AGENT_WRAPPINGUP } - The agent is logged in and is currently wrapping up a task </LI>
* <LI> { @link #ASM_AGENT_MAX_STATE } - The maximum number of states </LI>
*</ul>
*
*/
public interface ASMAgentStates
{
// the different states
/** agent is not available */
public static final int ASM_AGENT_UNAVAILABLE   = 1;
/** agent is available */
public static final int ASM_AGENT_AVAILABLE     = 2;
/** agent is available but reserved */
public static final int ASM_AGENT_RESERVED      = 3;
/** agent is working on a task */
public static final int ASM_AGENT_BUSY          = 4;
/** agent is wrapping up a task */
public static final int ASM_AGENT_WRAPPINGUP    = 5;
/** agent is busy talking on some machine through CTI
*	this does not mean any chat sessions/PR/email
**/
public static final int ASM_AGENT_CTI_BUSY	  = 6;


/** the maximum number of states */
public static final int ASM_AGENT_MAX_STATE     = 7;


}
