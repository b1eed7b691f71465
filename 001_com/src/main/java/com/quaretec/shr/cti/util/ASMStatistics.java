package com.quaretec.shr.cti.util;

/**
*Defines types of statistical data that can be retrieved from the Agent State Machine
*and its components.<BR>
*List of possible statistics<BR>
* <UL> <LI> { @link #LOGIN_TIME } - the time the agent logged in.
* <LI>	{ @link #NUM_REQ_HANDLED } - the number of requests that the agent has handeled since logging in.
* <LI> { @link #TOTAL_TIME_WORKING } - the total amount of time the agent was working on something.
* <LI> { @link #LAST_REQUEST_TIME } - the last time the agent was given work that he started working on.
* <LI> { @link #TOTAL_IDLE_TIME } - the total amount of time the agent was idle.
*
*<ul>
*
* @see ASMParameters
*
*/
public interface ASMStatistics
{

/** the time the agent logged in */
public static final int LOGIN_TIME				= 1;
/** the number of requests that the agent has handeled since logging in */
public static final int NUM_REQ_HANDLED		= 2;
/** the total amount of time the agent was working on something */
public static final int TOTAL_TIME_WORKING	= 3;
/** the last time the agent was given work that he started working on */
public static final int LAST_REQUEST_TIME		= 4;
/** the total amount of time the agent was idle */
public static final int TOTAL_IDLE_TIME		= 5;
/** the total amount of time the agent was not available */
public static final int TOTAL_UNAVAILABLE_TIME = 6;


/** the time the agent logged in to skillgroup*/
public static final int SKILLGROUP_LOGIN_TIME		 = 7;
/** the number of requests that the agent has handeled since logging in to skillgroup*/
public static final int SKILLGROUP_NUM_REQ_HANDLED = 8;
/** the total amount of time the agent was working on skillgroup*/
public static final int SKILLGROUP_TOTAL_TIME_WORKING = 9;
	
}
