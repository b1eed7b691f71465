/*
 * Drives a CtiService from JUnit by sending it work items and checking the replies. setUp gets the
 * local CtiService and the local ServerRef from the service-manager singleton. Each helper method
 * builds one named work item with agent, channel, skill-group or task parameters, routes it to the
 * "manager" location type and waits for the reply through processWorkItemSync. The ASM test
 * methods chain these helpers to move agents through EPNY login, EMAIL channel login, accepting,
 * reservation, task start, wrap-up and task done. After each step they read the agent's state back
 * from the single-agent statistics item. setUp must run before any helper, because every helper
 * dereferences _ejbSvc, which tearDown sets back to null.
 */
package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.ASMAgentStates;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The three ASM tests each log in their own pair of agent user IDs (1 and 2, 3 and 4, 5 and 6).
 * testRoutingLogic, testFindLoginServer and the flag-guarded tests all reuse TestAgentUser_1. An
 * agent that a failed test leaves logged in therefore keeps that ID for the tests that run after
 * it.
 */
public class CtiSvcAccessTest extends ServerSideEpnyTestCase {

	/**
	 * Filled in setUp from the service manager. testRoutingLogic uses its host-and-port string to
	 * build the name that the service-level ping must report as its destination.
	 */
	private ServerRef _localServerRef = null;

	private CtiService _startupSvc;

	// Client-side object to the local CtiService.
	private CtiService _ejbSvc;

	private CtiManager _ctiManager;

	/**
	 * JUnit 3's TestSuite(Class) builds one instance per test method through this String
	 * constructor, so the name passed here selects the method that runs.
	 */
	public CtiSvcAccessTest(String name) {
		super(name);
	}

	/**
	 * Runs before every test method. The local CtiService is looked up by its registered name
	 * "CtiService" and cast. If the lookup returns some other type, the ClassCastException fails
	 * the test before any work item is sent.
	 */
	public void setUp() throws Exception {

		// The base class's set-up runs before the service manager is queried below.
		super.setUp();
		
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		_ejbSvc = (CtiService) mgr.getLocalService("CtiService");
		_localServerRef = mgr.getLocalServerRef();
	}

	/**
	 * Clears the service references after the base tear-down. A helper called after this point
	 * would throw NullPointerException on _ejbSvc.
	 */
	public void tearDown() throws Exception {
		super.tearDown();
		_startupSvc = null;
		_ejbSvc = null;
	}

	/**
	 * Sends "epnyASMAgentLogin" with the agent user ID and subsystem, then returns the reply item
	 * from processWorkItemSync, not the request it built. The tests call it with a null agent ID
	 * as well. They write (String) null because a bare null would match both this overload and the
	 * GUID overload, which the compiler rejects as ambiguous.
	 */
	public CtiWorkItem ASMLogin (String agentID, String sub) throws RemoteException {
		CtiWorkItem ci = null;

    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
    	tReq.setParameter("epnyASMParam_Subsystem", sub);		
		// Every helper sets the location type to "manager" before sending. testRoutingLogic shows
		// that "service", "manager" and "provider" reach different destinations for the same ping.
		tReq.getDestination().setLocationType("manager");
		ci = _ejbSvc.processWorkItemSync(tReq);
		
		return ci;
	}

	/**
	 * Mirror of ASMLogin: the same two parameters under the same keys, sent as
	 * "epnyASMAgentLogout", returning the reply item.
	 */
	public CtiWorkItem ASMLogout (String agentID, String sub) throws RemoteException {
		CtiWorkItem ci = null;

    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogout");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
    	tReq.setParameter("epnyASMParam_Subsystem", sub);		
		tReq.getDestination().setLocationType("manager");
		ci = _ejbSvc.processWorkItemSync(tReq);
		
		return ci;
	}

	/**
	 * Converts the GUID with getStringForInsert and delegates. A GUID caller and a String caller
	 * therefore put the same kind of value, a String, under "epnyParam_Agent_User_ID".
	 */
	public CtiWorkItem ASMLogin (GUID agentID, String sub) throws RemoteException {		
		return ASMLogin(agentID.getStringForInsert(), sub);
	}

	/**
	 * GUID counterpart of the String logout. Like the login overload, it sends the
	 * getStringForInsert form of the ID.
	 */
	public CtiWorkItem ASMLogout (GUID agentID, String sub) throws RemoteException {
		return ASMLogout(agentID.getStringForInsert(), sub);
	}

	/**
	 * Sends the agent's skill-group Vector under "epnyASMParam_SkillGroupVector", the same key
	 * that ASMChannelLogin uses, but without a channel parameter.
	 */
	public CtiWorkItem SkillGroupLogin (String agentID, Vector v) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyAgentSkillGroupLogin");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
    	tReq.setParameter("epnyASMParam_SkillGroupVector", v);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Logs the agent into one channel with a Vector of skill-group names. The tests pass "EMAIL"
	 * and a Vector holding "Skillgroup1" and "Skillgroup2", so both of their agents can be picked
	 * when an agent is reserved on Skillgroup2.
	 */
	public CtiWorkItem ASMChannelLogin (String agentID, String Channel, Vector v) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentChannelLogin");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
    	tReq.setParameter("epnyASMParam_SkillGroupVector", v);		
    	tReq.setParameter("epnyASMParam_Channel", Channel);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Carries only the agent user ID and channel name. In testSimpleASM an agent that is logged
	 * out of EMAIL here must then report UNAVAILABLE and not accepting emails.
	 */
	public CtiWorkItem ASMChannelLogout (String agentID, String Channel) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentChannelLogout");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
    	tReq.setParameter("epnyASMParam_Channel", Channel);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Like the other single-agent helpers, this sends only the agent user ID under the operation
	 * name and returns the manager's reply.
	 */
	public CtiWorkItem MakeUnavailable (String agentID) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeUnavailable");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Same single-parameter shape as MakeUnavailable, sent as "epnyASMMakeAvailable".
	 */
	public CtiWorkItem MakeAvailable (String agentID) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeAvailable");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * The tests expect an agent who is idle on EMAIL to report acceptingEmails() true and
	 * ASM_AGENT_AVAILABLE after this call. MakeUnaccepting reverses both, to false and
	 * ASM_AGENT_UNAVAILABLE.
	 */
	public CtiWorkItem MakeAccepting (String agentID) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeAccepting");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	public CtiWorkItem MakeUnaccepting (String agentID) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeUnaccepting");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * The reply carries an ASMGetAgentStatistics object under "epnyASMParam_SingleAgentStats".
	 * Every state check in the tests reads that key and casts it without a null check, except the
	 * first check in each ASM test.
	 */
	public CtiWorkItem SingleAgentStats (String agentID) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnySingleAgentStats");
    	tReq.setParameter("epnyParam_Agent_User_ID", agentID);		
		tReq.getDestination().setLocationType("manager");
		return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Sends a machine-wide statistics request with no parameters and returns the reply as is.
	 */
	public CtiWorkItem SingleMachineStats () throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnySingleMachineStats");
		tReq.getDestination().setLocationType("manager");
		CtiWorkItem wireq = _ejbSvc.processWorkItemSync(tReq);

		return wireq;
	}

	/**
	 * Asks the manager to reserve an agent from skill group id for task taskid. The reply names
	 * the chosen agent under "epnyParam_Agent_User_ID", and the ASM tests read it from there. The
	 * dispatcher arguments map holds an Algorithm built from 0 and an explicitly null "agentID".
	 */
	public CtiWorkItem ReserveAgent (String id, GUID taskid) throws RemoteException {
    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyReserveAgent");
    	tReq.setParameter("epnyASMParam_SkillGroupID",id);
    	tReq.setParameter("epnyASMParam_TaskID", taskid);
		HashMap args = new HashMap();
		args.put("algorithm", new Algorithm(0));
		// HashMap allows null values, so the map contains the "agentID" key even though
		// get("agentID") returns null.
		args.put("agentID", null);
    	tReq.setParameter("epnyASMParam_DispatcherArgs", args);
		tReq.getDestination().setLocationType("manager");					
    	return _ejbSvc.processWorkItemSync(tReq);
	}

	/**
	 * Prints one statistics object to standard output. Login times are read only when the matching
	 * logged-in flag is true, so a missing time is never dereferenced for an agent who is not
	 * logged in.
	 */
	public void PrintSingleAgentStats (ASMGetAgentStatistics a) {
		System.out.println("Statistics for Agent " + a.getAgentID().toString());
		System.out.println("Current State is " + a.getCurrentAgentState());
		if (a.loggedinCTI()) {
			System.out.println("logged into CTI at time " + a.getCtiLoginTime().toString());
		} else {
			System.out.println("not logged into CTI");
		} 
		if (a.loggedInEPNY()) {
			System.out.println("logged into EPNY at time " + a.getEPNYLoginTime().toString());
		} else {
			System.out.println("not logged into EPNY");
		}
		a.getSkillGroupHash();
		int numRequests = a.getTotalNumRequests();
		System.out.println("Total num requests so far " + numRequests);
		// The time of the last request is printed only when at least one request has been counted.
		if (numRequests > 0) 	System.out.println("Last Request Time " + a.getLastRequestTime());

		// Prints the time accumulated for state codes 1 through 6 inclusive. Code 1 is the state
		// the ASM tests expect right after EPNY login.
		for (int i = 1; i < 7; i++) {
			System.out.println ("On state " + i + ", spent time " + a.getTotalTimeByState(i));
		}
	}

    /**
     * Sends "epnyAgentModeChanged" with an agent ID, a user ID and the mode "other work". Unlike
     * the helpers, it sets no destination location type, and it ignores the reply.
     */
    public void qtestSendConfirmationASM () throws RemoteException {

    	CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyAgentModeChanged");

    	tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");	
		tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
		tReq.setParameter("epnyParam_Agent_Mode", "other work");
		
		_ejbSvc.processWorkItemSync(tReq);
    }
    
	/**
	 * Full task cycle for an agent who stays accepting. It runs EPNY login, EMAIL channel login,
	 * an accepting toggle, reserve, start, wrap-up and done, and expects the agent to end
	 * AVAILABLE. It then logs agent one out of EMAIL, checks that it is UNAVAILABLE, and logs both
	 * agents out.
	 */
	public void testSimpleASM () throws RemoteException {
    	
		try {
			CtiWorkItem ci = null;

			// Login with a null agent ID and the EPNY subsystem. Its reply is not checked, and the
			// test ends with the matching null logout.
			ASMLogin((String)null, "EPNY");
			
			String a1 = "TestAgentUser_1";
			String a2 = "TestAgentUser_2";

			// The login replies are stored in ci but never inspected. Whether a step succeeded is
			// judged only through the SingleAgentStats reads that follow.
			ci = this.ASMLogin(a1, "EPNY");

			ci = this.ASMLogin(a2, "EPNY");

			ASMGetAgentStatistics a = null;
			CtiWorkItem tReq = this.SingleAgentStats(a1);		
			// Only this first statistics read checks that the key is present before the cast.
			// Later reads cast directly, so a missing key there throws NullPointerException when
			// the state is read, and that is caught below.
			if (!tReq.containsParameter("epnyASMParam_SingleAgentStats"))
				fail ("Single Agent Statistics not present");
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertNotNull(a);

			String r1 = a.getAgentID();
			// The statistics must belong to the agent that was asked about. A mismatch fails
			// without a message.
			if (!(r1.equals(a1))) fail();

			int rstate = a.getCurrentAgentState();
			// Right after EPNY login, before any channel login, the agent must report raw state
			// code 1.
			if (rstate != 1) fail();

			// An agent who is logged in but has no channel and has not been made accepting must
			// not accept emails.
			if (a.acceptingEmails()) fail();

			Vector v = new Vector();
			String sg1 = "Skillgroup1";
			String sg2 = "Skillgroup2";
			v.add(sg1);
			v.add(sg2);
			ci = this.ASMChannelLogin(a1, "EMAIL", v);
			// Both agents join EMAIL with the same two skill groups. The reservation below on
			// Skillgroup2 can then pick either of them.
			ci = this.ASMChannelLogin(a2, "EMAIL", v);

			////BEING AVAILABLE
			ci = this.MakeAccepting(a1);
			// After MakeAccepting on an EMAIL-logged agent, the statistics must show accepting and
			// AVAILABLE together.
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_AVAILABLE);

			// Turning accepting off must move the agent to UNAVAILABLE and clear the accepting
			// flag.
			ci = this.MakeUnaccepting(a1);
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (!a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_UNAVAILABLE);

			// Both agents are made accepting before the reservation, so the dispatcher has two
			// candidates. The test does not assume which one it picks and follows reta, the ID
			// returned in the reply.
			ci = this.MakeAccepting(a1);
			ci = this.MakeAccepting(a2);

			////BEGIN A TASK
			ci = this.ReserveAgent(sg2, new GUID("task1"));			
			String reta = null;
			// The reply must contain the agent user ID key with a non-null value. A missing key or
			// a null value each fails through assertTrue(false).
			if (ci.containsParameter("epnyParam_Agent_User_ID")) {
				reta = (String)ci.getParameter("epnyParam_Agent_User_ID");
				if (reta == null) {
					assertTrue (false);
				} else {
					tReq = this.SingleAgentStats(reta);
					a = 
						(ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// Reservation alone must put the chosen agent into ASM_AGENT_RESERVED before
					// any start-task item is sent.
					assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_RESERVED);

					// Start, wrap-up and done are built inline with the same three parameters:
					// skill group sg2, the agent reta and a task GUID. Each step builds a fresh
					// GUID from "task1" instead of reusing one object.
					tReq = _ejbSvc.createWorkItem("epnyASMAgentStartTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					System.out.println("!!!!THE AGENT STATE IS " + a.getCurrentAgentState());
					// After the start-task item the agent must be BUSY. The state is printed
					// first, so a failure still shows the state that was reached.
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_BUSY)
						assertTrue(false);


					tReq = _ejbSvc.createWorkItem("epnyASMAgentWrappingupTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// The wrap-up item must move the busy agent to ASM_AGENT_WRAPPINGUP.
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_WRAPPINGUP)
						assertTrue(false);

					tReq = _ejbSvc.createWorkItem("epnyASMAgentTaskDone");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// The agent is still accepting, so finishing the task must return it to
					// AVAILABLE. Compare testComplexASM, where accepting is turned off during
					// wrap-up and the expected end state is UNAVAILABLE.
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_AVAILABLE)
						assertTrue(false);

				}
			} else {
				assertTrue(false);
			}

			// Leaving the EMAIL channel must leave agent one UNAVAILABLE and not accepting, even
			// though it was accepting before.
			ci = this.ASMChannelLogout(a1, "EMAIL");

			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_UNAVAILABLE)
				assertTrue(false);
			assertTrue (!a.acceptingEmails());

			// EPNY logouts for both agents and for the null agent. They run only if every check
			// above passed, so a failure leaves these agents logged in.
			ci = this.ASMLogout(a1, "EPNY");
			
			ci = this.ASMLogout(a2, "EPNY");

			ci = this.ASMLogout((String)null, "EPNY");
		
		} catch ( Exception e ) {
			// Assertion failures are Errors, not Exceptions, so they pass through this catch with
			// their own message. Only exceptions such as RemoteException, ClassCastException or
			// NullPointerException land here. They end as an assertion failure with no message,
			// and the logouts above are skipped.
			EpiException ei = 
				new EpiException ("EXP_CTISVCACCESSTEST_TESTSIMPLEASM",
									"Exception thrown!",
									e);
			assertTrue(false);
		}
	}


	/**
	 * Same path as testSimpleASM up to wrap-up. The reserved agent is then made unaccepting while
	 * wrapping up, so finishing the task must leave it UNAVAILABLE, not AVAILABLE. Unlike
	 * testSimpleASM, the agents are logged out of EPNY without an EMAIL channel logout first.
	 */
	public void testComplexASM () throws RemoteException {
    	
		try {
			CtiWorkItem ci = null;

			ASMLogin((String)null, "EPNY");
			
			String a1 = "TestAgentUser_3";
			String a2 = "TestAgentUser_4";

			ci = this.ASMLogin(a1, "EPNY");

			ci = this.ASMLogin(a2, "EPNY");

			ASMGetAgentStatistics a = null;
			CtiWorkItem tReq = this.SingleAgentStats(a1);		
			if (!tReq.containsParameter("epnyASMParam_SingleAgentStats"))
				fail ("Single Agent Statistics not present");
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertNotNull(a);

			String r1 = a.getAgentID();
			if (!(r1.equals(a1))) fail();

			int rstate = a.getCurrentAgentState();
			// State code 1 is expected right after EPNY login, as in testSimpleASM.
			if (rstate != 1) fail();

			if (a.acceptingEmails()) fail();

			Vector v = new Vector();
			String sg1 = "Skillgroup1";
			String sg2 = "Skillgroup2";
			v.add(sg1);
			v.add(sg2);
			ci = this.ASMChannelLogin(a1, "EMAIL", v);
			// Both agents join EMAIL with Skillgroup1 and Skillgroup2, making either one eligible
			// for the Skillgroup2 reservation.
			ci = this.ASMChannelLogin(a2, "EMAIL", v);

			////BEING AVAILABLE
			ci = this.MakeAccepting(a1);
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_AVAILABLE);

			ci = this.MakeUnaccepting(a1);
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (!a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_UNAVAILABLE);

			ci = this.MakeAccepting(a1);
			ci = this.MakeAccepting(a2);

			////BEGIN A TASK
			ci = this.ReserveAgent(sg2, new GUID("task1"));			
			String reta = null;
			if (ci.containsParameter("epnyParam_Agent_User_ID")) {
				reta = (String)ci.getParameter("epnyParam_Agent_User_ID");
				if (reta == null) {
					assertTrue (false);
				} else {
					tReq = this.SingleAgentStats(reta);
					a = 
						(ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// The chosen agent must be RESERVED before the start-task item is sent.
					assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_RESERVED);

					tReq = _ejbSvc.createWorkItem("epnyASMAgentStartTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					System.out.println("!!!!THE AGENT STATE IS " + a.getCurrentAgentState());
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_BUSY)
						assertTrue(false);


					tReq = _ejbSvc.createWorkItem("epnyASMAgentWrappingupTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_WRAPPINGUP)
						assertTrue(false);

					// Accepting is turned off while the agent is still WRAPPINGUP. Only the flag
					// is checked here; the state change is checked after task done.
					ci = this.MakeUnaccepting(reta);
					tReq = this.SingleAgentStats(reta);		
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					assertTrue (!a.acceptingEmails());

					tReq = _ejbSvc.createWorkItem("epnyASMAgentTaskDone");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// Because accepting was turned off during wrap-up, task done must leave the
					// agent UNAVAILABLE instead of returning it to AVAILABLE.
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_UNAVAILABLE)
						assertTrue(false);

				}
			} else {
				assertTrue(false);
			}

			// Logs out of EPNY directly, with no ASMChannelLogout for EMAIL first.
			ci = this.ASMLogout(a1, "EPNY");
			
			ci = this.ASMLogout(a2, "EPNY");

			ci = this.ASMLogout((String)null, "EPNY");
		
		} catch ( Exception e ) {
			EpiException ei = 
				new EpiException ("EXP_CTISVCACCESSTEST_TESTCOMPLEXASM",
									"Exception thrown!",
									e);
			assertTrue(false);
		}
	}


	/**
	 * Like testComplexASM up to the accepting-off step during wrap-up. After task done the agent
	 * is made accepting again and must then report AVAILABLE. The end state is not checked between
	 * task done and that MakeAccepting call.
	 */
	public void testAcceptingASM () throws RemoteException {
    	
		try {
			CtiWorkItem ci = null;

			ASMLogin((String)null, "EPNY");
			
			String a1 = "TestAgentUser_5";
			String a2 = "TestAgentUser_6";

			ci = this.ASMLogin(a1, "EPNY");

			ci = this.ASMLogin(a2, "EPNY");

			ASMGetAgentStatistics a = null;
			CtiWorkItem tReq = this.SingleAgentStats(a1);		
			if (!tReq.containsParameter("epnyASMParam_SingleAgentStats"))
				fail ("Single Agent Statistics not present");
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertNotNull(a);

			String r1 = a.getAgentID();
			if (!(r1.equals(a1))) fail();

			int rstate = a.getCurrentAgentState();
			// Agent five must report state code 1 right after EPNY login.
			if (rstate != 1) fail();

			if (a.acceptingEmails()) fail();

			Vector v = new Vector();
			String sg1 = "Skillgroup1";
			String sg2 = "Skillgroup2";
			v.add(sg1);
			v.add(sg2);
			ci = this.ASMChannelLogin(a1, "EMAIL", v);
			// Both agents get the same EMAIL skill-group list, so the Skillgroup2 reservation may
			// pick either.
			ci = this.ASMChannelLogin(a2, "EMAIL", v);

			////BEING AVAILABLE
			ci = this.MakeAccepting(a1);
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_AVAILABLE);

			ci = this.MakeUnaccepting(a1);
			tReq = this.SingleAgentStats(a1);		
			a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
			assertTrue (!a.acceptingEmails());
			assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_UNAVAILABLE);

			ci = this.MakeAccepting(a1);
			ci = this.MakeAccepting(a2);

			////BEGIN A TASK
			ci = this.ReserveAgent(sg2, new GUID("task1"));			
			String reta = null;
			if (ci.containsParameter("epnyParam_Agent_User_ID")) {
				reta = (String)ci.getParameter("epnyParam_Agent_User_ID");
				if (reta == null) {
					assertTrue (false);
				} else {
					tReq = this.SingleAgentStats(reta);
					a = 
						(ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// The chosen agent must be RESERVED before the task starts.
					assertTrue (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_RESERVED);

					tReq = _ejbSvc.createWorkItem("epnyASMAgentStartTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// After the start-task item the agent must be BUSY. This test does not print
					// the state first.
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_BUSY)
						assertTrue(false);


					tReq = _ejbSvc.createWorkItem("epnyASMAgentWrappingupTask");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_WRAPPINGUP)
						assertTrue(false);

					//make him NOT accepting
					ci = this.MakeUnaccepting(reta);
					tReq = this.SingleAgentStats(reta);		
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					// Only the accepting flag is asserted after turning it off during wrap-up.
					assertTrue (!a.acceptingEmails());


					tReq = _ejbSvc.createWorkItem("epnyASMAgentTaskDone");
					tReq.setParameter("epnyASMParam_SkillGroupID",sg2);
					tReq.setParameter("epnyASMParam_TaskID", new GUID("task1"));
					tReq.setParameter("epnyParam_Agent_User_ID", reta);
					tReq.getDestination().setLocationType("manager");					
					ci = _ejbSvc.processWorkItemSync(tReq);

					// Turning accepting back on after task done must bring the agent to AVAILABLE,
					// the state checked just below.
					ci = this.MakeAccepting(reta);

					tReq = this.SingleAgentStats(reta);
					a = (ASMGetAgentStatistics)tReq.getParameter("epnyASMParam_SingleAgentStats");
					if (a.getCurrentAgentState() != ASMAgentStates.ASM_AGENT_AVAILABLE)
						assertTrue(false);

				}
			} else {
				assertTrue(false);
			}

			// EPNY logout with no EMAIL channel logout, as in testComplexASM.
			ci = this.ASMLogout(a1, "EPNY");
			
			ci = this.ASMLogout(a2, "EPNY");

			ci = this.ASMLogout((String)null, "EPNY");
		
		} catch ( Exception e ) {
			EpiException ei = 
				new EpiException ("EXP_CTISVCACCESSTEST_TESTCOMPLEXASM",
									"Exception thrown!",
									e);
			assertTrue(false);
		}
	}


	public void qtestASM () throws RemoteException {
	}

 	/**
 	 * Logs two agents into ASM, then sends CTI-level items to the "provider" location type. In
 	 * order: log both agents in with their party numbers, set agent two to "ready", place a call
 	 * from agent one to agent two's party number, answer it as agent two, hang up as agent one,
 	 * and log both out.
 	 */
 	public void qtestICM () throws RemoteException {

 		String AGENT_USER_1 = "TestAgentUser_1";
 		String AGENT_1 = "3145";
 		String INSTR_1 = "3115";
 		String AGENT_USER_2 = "TestAgentUser_2";
 		String AGENT_2 = "3146";
 		String INSTR_2 = "3116";
 		String EPNY = "EPNY";

 		try {
 			GUID a1 = new GUID(AGENT_USER_1);
 			this.ASMLogin(a1, EPNY);

 			GUID a2 = new GUID(AGENT_USER_2);	
 			this.ASMLogin(a2, EPNY);

 			// Waits one second after the ASM logins before the first provider item.
 			Thread.sleep(1000);
 		
 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoginAgent");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_1);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_1);
 			tReq.setParameter("epnyParam_Party_Number", INSTR_1);			
 			tReq.getDestination().setLocationType("provider");
 			// processWorkItem returns without a reply. Only the sleeps separate these provider
 			// steps in time, and nothing checks that one step finished before the next is sent.
 			_ejbSvc.processWorkItem(tReq);

 			tReq = _ejbSvc.createWorkItem("epnyLoginAgent");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_2);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_2);
 			tReq.setParameter("epnyParam_Party_Number", INSTR_2);			
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);

 			
 			Thread.sleep(4000);

 			
 			tReq = _ejbSvc.createWorkItem("epnySetAgentStatus");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_2);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_2);
 			tReq.setParameter("epnyParam_Agent_Mode", "ready");
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);

 			Thread.sleep(4000);

 			tReq = _ejbSvc.createWorkItem("epnyMakeCall");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_1);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_1);
 			// Session ID 1 and call handle 1 are also used by the answer and hangup items below,
 			// which tie those items to this call.
 			tReq.setParameter("epnyParam_Agent_SessionID", new Integer(1));
 			tReq.setParameter("epnyParam_Call_Handle_ID", new Integer(1));
 			tReq.setParameter("epnyParam_Party_Number", INSTR_2);
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);
 			

 			Thread.sleep(4000);
 			// now that call is dialing INSTR_2, answer it
 			tReq = _ejbSvc.createWorkItem("epnyAnswerCall");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_2);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_2);
 			tReq.setParameter("epnyParam_Agent_SessionID", new Integer(1));
 			tReq.setParameter("epnyParam_Call_Handle_ID", new Integer(1));
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);

 			
 			Thread.sleep(4000);

 			// now hangup the call
 			tReq = _ejbSvc.createWorkItem("epnyHangupCall");																				
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_1);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_1);
 			tReq.setParameter("epnyParam_Agent_SessionID", new Integer(1));
 			tReq.setParameter("epnyParam_Call_Handle_ID", new Integer(1));
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);
			 						
 			Thread.sleep(4000);
 			
 			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_1);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_1);																	
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);

 			
 			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
 			tReq.setParameter("epnyParam_Agent_ID", AGENT_2);
 			tReq.setParameter("epnyParam_Agent_User_ID", AGENT_USER_2);																	
 			tReq.getDestination().setLocationType("provider");
 			_ejbSvc.processWorkItem(tReq);


 			Thread.sleep(1000);

 			// Logs both agents out of ASM through the GUID overloads after a last one-second wait.
 			this.ASMLogout(a1, EPNY);
 			this.ASMLogout(a2, EPNY);


 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_QTESTICM",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}

 	}
 	
 	/**
 	 * The local flag is true, so the method returns before sending anything and passes. The body
 	 * logs two agents into ASM and sends CTI login and logout items with no destination location
 	 * type.
 	 */
 	public void testEJBaccess () throws RemoteException {
 		boolean disabled = true;
 		if (disabled) return;
 		
 		try {
			//test all the ejb stateless calls.
			CtiWorkItem ci = null;


			GUID a1 = new GUID("TestAgentUser_1");
			ci = this.ASMLogin(a1, new String("EPNY"));
			CtiWorkItem tReq = 
				_ejbSvc.createWorkItem("epnyLoginAgent");																				
			
			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
			// The CTI login and logout items here are sent synchronously, but their replies are
			// not checked.
			ci = _ejbSvc.processWorkItemSync(tReq);


			Thread.currentThread ();
			Thread.sleep (2000);

			GUID a2 = new GUID("TestAgentUser_2");
			ci = this.ASMLogin(a2, new String("EPNY"));
			tReq = _ejbSvc.createWorkItem("epnyLoginAgent");																				
				
			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_2");
			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_2");
			ci = _ejbSvc.processWorkItemSync(tReq);

				Thread.currentThread ();
				Thread.sleep (2000);


			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
			
			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_2");
			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_2");
			ci = _ejbSvc.processWorkItemSync(tReq);
			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
			ci = _ejbSvc.processWorkItemSync(tReq);

			Thread.currentThread ();
			Thread.sleep (1000);

			ci = this.ASMLogout(a1, new String("EPNY"));
			ci = this.ASMLogout(a2, new String("EPNY"));



	    } catch ( Exception e ) {
			EpiException ei = 
				new EpiException ("EXP_CTISVCACCESSTEST_TESTEJBACCESS",
									"Exception thrown!",
									e);
			assertTrue(false);
	    }
 	}

	/**
	 * Has no try/catch, so any exception reaches JUnit as a test error with its own stack trace.
	 * It checks that a ping reaches the expected destination at service, top-level manager,
	 * per-manager and per-provider level, and that each destination reports its own name.
	 */
	public void testRoutingLogic () throws RemoteException {
		GUID a1 = new GUID("TestAgentUser_1");
		CtiWorkItem ci = null;

		ci = this.ASMLogin(a1, "EPNY");

		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoginAgent");
		// The CTI login goes to the manager with agent group "1234" and party number "1234". The
		// logout at the end repeats both values.
		tReq.getDestination().setLocationType("manager");
		
		tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
		tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
		tReq.setParameter("epnyParam_Agent_Group", "1234");
		tReq.setParameter("epnyParam_Party_Number", "1234");
		ci = _ejbSvc.processWorkItemSync(tReq);

		// Now ping the service to see who it hashes to
		tReq = _ejbSvc.createWorkItem("epnyPing");
		// A "service" ping names the startup service it reached and returns the list of manager
		// names that the loop below pings.
		tReq.getDestination().setLocationType("service");
		tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
		tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
		tReq = _ejbSvc.processWorkItemSync(tReq);

		// The expected name is "CtiServiceStartup" followed directly by the host-and-port string,
		// with no separator.
		String expectedDest = "CtiServiceStartup" + _localServerRef.getHostnameAndPort();
		assertEquals(expectedDest, (String) tReq.getParameter("epnyParam_PingDest"));
		// The result must be a String array, or the cast throws ClassCastException. It is asserted
		// non-null, but an empty array simply skips the manager loop.
		String[] mgrList = (String[]) tReq.getParameter("epnyParam_Result");
		assertNotNull(mgrList);

		// Ping the top-level manager
		tReq = _ejbSvc.createWorkItem("epnyPing");
		tReq.getDestination().setLocationType("manager");
		// Targeting the manager named "CtiManager" returns that manager's provider list under the
		// same result key, read as Object[].
		tReq.getDestination().setManager("CtiManager");
		tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
		tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
		tReq = _ejbSvc.processWorkItemSync(tReq);
		expectedDest = "CtiManager";
		assertEquals(expectedDest, (String) tReq.getParameter("epnyParam_PingDest"));
		Object[] providerList = (Object[]) tReq.getParameter("epnyParam_Result");

		// Ping each manager returned by the service
		for (int i = 0; i < mgrList.length; i++) {
			tReq = _ejbSvc.createWorkItem("epnyPing");
			tReq.getDestination().setLocationType("manager");
			tReq.getDestination().setManager(mgrList[i]);
			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
			tReq = _ejbSvc.processWorkItemSync(tReq);
			expectedDest = "CtiManager" + String.valueOf(i);
			assertEquals(expectedDest, (String) tReq.getParameter("epnyParam_PingDest"));
		}

		// Ping each provider returned by the manager
		if (providerList != null) {
			for (int i = 0; i < providerList.length; i++) {
				tReq = _ejbSvc.createWorkItem("epnyPing");
				tReq.getDestination().setLocationType("provider");
				tReq.getDestination().setProvider((String) providerList[i]);
				tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
				tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
				tReq = _ejbSvc.processWorkItemSync(tReq);
				expectedDest = (String) providerList[i];
				// Each provider is addressed by its own name and must report that same name as its
				// ping destination.
				assertEquals(expectedDest, (String) tReq.getParameter("epnyParam_PingDest"));
			}
		}

		tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
		tReq.getDestination().setLocationType("manager");
		tReq.setParameter("epnyParam_Agent_ID", "TestAgent_1");
		tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_1");
		tReq.setParameter("epnyParam_Agent_Group", "1234");
		tReq.setParameter("epnyParam_Party_Number", "1234");
		ci = _ejbSvc.processWorkItemSync(tReq);

		// The ASM logout runs after the manager-level CTI logout, reversing the login order at the
		// start.
		ci = this.ASMLogout(a1, "EPNY");
	}


 	/**
 	 * The local flag is true, so the method returns before sending anything. The body queues 500
 	 * ASM logins and 500 CTI logins asynchronously, brackets them with a synchronous login and
 	 * logout of a "qqqq" agent, then sends some cancel-call and logout items.
 	 */
 	public void testCTISyncItems () throws RemoteException {
 		boolean disabled = true;
 		if (disabled) return;

 		try {

 			// With 500 as the limit, the loop below builds 500 items of each kind, and 1000
 			// asynchronous items are sent in total.
 			int maxItems = 500;
			CtiWorkItem ci = null;
			// First fire of a huge number of requests from asynchronous onto a queue
 			CtiWorkItem [] workItems = new CtiWorkItem[maxItems];
 			CtiWorkItem [] workItems2 = new CtiWorkItem[maxItems];
 			for (int i = 0; i < maxItems; i++) {
 				CtiWorkItem tReq;

 				tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");
 				// Here the agent user ID parameter is a GUID object, not the String form that the
 				// ASMLogin helpers send. These batch items also set no destination location type.
 				tReq.setParameter("epnyParam_Agent_User_ID", new GUID("TestAgentUser_" + String.valueOf(i)));
 				workItems[i] = tReq;

 				tReq = _ejbSvc.createWorkItem("epnyLoginAgent");
 				tReq.setParameter("epnyParam_Agent_ID", "TestAgent_" + String.valueOf(i));
 				tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_" + String.valueOf(i));
 				tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 				tReq.setParameter("epnyParam_Party_Number", "1234");


 				workItems2[i] = tReq;

 			}

 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");
 			tReq.setParameter("epnyParam_Agent_User_ID", new GUID("TestAgentUser_qqqq"));
 			tReq.getDestination().setLocationType("manager");
 			ci = _ejbSvc.processWorkItemSync(tReq);

 			tReq = _ejbSvc.createWorkItem("epnyLoginAgent");
 			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_qqqq");
 			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_qqqq");
 			tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 			tReq.setParameter("epnyParam_Party_Number", "1234");
 			tReq.getDestination().setLocationType("manager");
 			ci = _ejbSvc.processWorkItemSync(tReq);
 			
			Thread.sleep(2000);
			

 			// Items are queued in pairs: index i's ASM login goes out immediately before the CTI
 			// login for the same index.
 			for (int i = 0; i < maxItems; i++) {
 				_ejbSvc.processWorkItem(workItems[i]);
 				_ejbSvc.processWorkItem(workItems2[i]);
 			}
 			System.out.println("Done sending items to service");

 			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
 			tReq.setParameter("epnyParam_Agent_ID", "TestAgent_qqqq");
 			tReq.setParameter("epnyParam_Agent_User_ID", "TestAgentUser_qqqq");
 			tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 			tReq.setParameter("epnyParam_Party_Number", "1234");
 			ci = _ejbSvc.processWorkItemSync(tReq);


 			//test all the stateless calls.
 			Thread.currentThread ();
 			// Waits five seconds after the synchronous logout before the remaining requests.
 			Thread.sleep (5000);

 			tReq = _ejbSvc.createWorkItem("epnyLoginAgent");																				
 			tReq.setParameter("epnyParam_Agent_ID", new String("TestAgent_2"));
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_2"));
 			tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 			tReq.setParameter("epnyParam_Party_Number", "1234");
 			ci = _ejbSvc.processWorkItemSync(tReq);

 			tReq = _ejbSvc.createWorkItem("epnyCancelCall");
 			tReq.setParameter("epnyParam_Agent_ID", new String("TestAgent_2"));
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_2"));
 			_ejbSvc.processWorkItem(tReq);


 			Thread.currentThread ();
 			Thread.sleep (2000);

 			tReq = _ejbSvc.createWorkItem("epnyCancelCall");
 			tReq.setParameter("epnyParam_Agent_ID", new String("TestAgent_3"));
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_3"));
 			_ejbSvc.processWorkItem(tReq);

 			Thread.currentThread ();
 			Thread.sleep (2000);

 			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
 			tReq.setParameter("epnyParam_Agent_ID", new String("TestAgent_2"));
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_2"));
 			tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 			tReq.setParameter("epnyParam_Party_Number", "1234");
 			_ejbSvc.processWorkItem(tReq);

 			Thread.currentThread ();
 			Thread.sleep (1000);

 			tReq = _ejbSvc.createWorkItem("epnyLogoutAgent");
 			tReq.setParameter("epnyParam_AEF_AgentID", new String("TestAgent_1"));
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_1"));
 			tReq.setParameter("epnyParam_Agent_Group", new Integer(1234));
 			tReq.setParameter("epnyParam_Party_Number", "1234");
 			_ejbSvc.processWorkItem(tReq);

 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTCTISYNCITEMS",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	}

 	
 	/**
 	 * Logs agent one into ASM and asks the service for the server where that agent is logged in.
 	 * The answer comes back in the reply's destination, not in a parameter, and must be a
 	 * ServerRef.
 	 */
 	public void testFindLoginServer () throws RemoteException {
 		try {
 			CtiWorkItem ci = null;

 			// Test agent 1 logged in
 			GUID a1 = new GUID("TestAgentUser_1");
			ci = this.ASMLogin(a1, "EPNY");

 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyFindLoginServer");
 			tReq.setParameter("epnyParam_Agent_User_ID", new String("TestAgentUser_1"));
 			// "service" location type, the same level as the first ping in testRoutingLogic.
 			tReq.getDestination().setLocationType("service");
 			ci = _ejbSvc.processWorkItemSync(tReq);

 			assertNotNull(ci.getDestination().getServer());
 			assertTrue(ci.getDestination().getServer() instanceof ServerRef);
 			
 			// The logout runs only if both assertions pass. An exception in between skips it and
 			// ends in the catch below.
 			ci = this.ASMLogout(a1, "EPNY");
 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTSIMPLEASM",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	}

 	
 	/**
 	 * Asks the manager to load its rule engine. No category is set; qtestReloadProvRE sends the
 	 * same item with Category "Providers".
 	 */
 	public void qtestReloadMgrRE () throws RemoteException {
 		try {
 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoadRuleEngine");
 			tReq.getDestination().setLocationType("manager");
 			tReq = _ejbSvc.processWorkItemSync(tReq);
 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTRELOADMGRRE",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	} 	 

 	
 	public void qtestReloadMgrVR () throws RemoteException {
 		try {
 			// Validation-rule counterpart of the rule-engine reload. It sends no category
 			// parameter and ignores the reply.
 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoadValidationRules");
 			tReq.getDestination().setLocationType("manager");
 			tReq = _ejbSvc.processWorkItemSync(tReq);
 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTRELOADMGRRE",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	} 	


 	
 	public void qtestReloadProvRE () throws RemoteException {
 		try {
 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoadRuleEngine");
 			// The "Providers" category is the only difference from qtestReloadMgrRE.
 			tReq.setParameter("Category", "Providers");
 			tReq.getDestination().setLocationType("manager");
 			tReq = _ejbSvc.processWorkItemSync(tReq);
 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTRELOADMGRRE",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	} 	 


 	
 	public void qtestReloadProvVR () throws RemoteException {
 		try {
 			CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyLoadValidationRules");
 			// The "Providers" category is the only difference from qtestReloadMgrVR.
 			tReq.setParameter("Category", "Providers");
 			tReq.getDestination().setLocationType("manager");
 			tReq = _ejbSvc.processWorkItemSync(tReq);
 		} catch ( Exception e ) {
 			EpiException ei = 
 				new EpiException ("EXP_CTISVCACCESSTEST_TESTRELOADMGRRE",
 									"Exception thrown!",
 									e);
 			assertTrue(false);
 		}
 	} 	
	
 	/**
 	 * TestSuite(Class) picks up only the public "test" methods, so the "qtest" methods never run
 	 * from here.
 	 */
 	public static Test suite() {
 		return new TestSuite(CtiSvcAccessTest.class); 
 	}

}
