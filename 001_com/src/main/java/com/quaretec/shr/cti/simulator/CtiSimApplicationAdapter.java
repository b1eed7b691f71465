package com.quaretec.shr.cti.simulator;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;

/**
 * <p><b>CtiSimApplicationAdapter</b> is an Application Adapter for 
 *    CTI simulation testing purposes.
 *
 * <p>It declares the <code>CallAction</code> and <code>AgentAction</code> callback
 *    interfaces used by the simulator.
 */
public class CtiSimApplicationAdapter
{
	/**
	 * Static and protected: one logger category for the class, usable from subclasses and from
	 * code in the same package.
	 */
	protected static ILoggerCategory _log = 
	LoggerFactory.getInstance( CtiSimApplicationAdapter.class);

	/**
	 * <p><b>CallAction</b> is a callback executed by the simulator for a call.
	 */
	public interface CallAction
	{
		/** 
		 * Execute the given action for the specified Agent, CallId and Action Parameter pair.
		 * 
		 * @param inAgentId		The AgentId to be acted on.
		 * @param inCallId		The CallId of the call to be acted on.
		 * @param inNumber		A party number to be called.
		 * @param inCallType		A call type specifier.
		 * @param inCallState		A call state specifier.
		 * @param inCallDetail		Additional call information.
		 * @param inCorrelationId		The id used to correlate related calls.
		 * @param inParams				HashMap of Name/Value pairs not specified above.
		 * @throws EpiException if there is an general error.
		 */
		void executeCallAction( String inAgentId, String inCallId, String inNumber, 
			String inCallType, String inCallState, String inCallDetail, Object inCorrelationId, HashMap inParams)
		  throws EpiException;
	}

	/**
	 * <p><b>AgentAction</b> is a callback executed by the simulator for an agent.
	 */
	public interface AgentAction
	{
		/** 
		 * Execute the given action for the specified Agent.
		 * 
		 * @param inAgentId		The AgentId to be acted on.
		 * @param inAgentLoginId		The AgentLoginId to be acted on.
		 * @param inAgentState		The AgentState to be applied.
		 * @param inPassword		The Password of the agent to be acted on.
		 * @param inLocale			The Locale matching the user's platform disposition.
		 * @throws EpiException if there is an general error.
		 */
		void executeAgentAction( String inAgentId, String inAgentLoginId, String inAgentState,
			String inPassword, Locale inLocale)
		  throws EpiException;
	}
	/**
	 * Releases no resources; intentionally empty.
	 *
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize()
	{
	}

} // CtiSimApplicationAdapter
