/*
 * Drives CtiService end to end from a server-side JUnit test that has no assertions, so a test
 * passes unless a request throws. Each helper gets a work item from the local CtiService and fills
 * named parameters from the agent arrays declared below. Manager-bound helpers wait for the reply
 * from processWorkItemSync, while the CTI provider helpers and makeASMAgentRequest call
 * processWorkItem and ignore any result. The test methods chain these requests into agent login,
 * party registration, ready states, call-control scenarios and logout. Steps are separated by
 * sleeps, and the scenarios send requests for agents that earlier tests logged in and set ready.
 */
package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Each test method runs on its own instance, which the suite below creates. Instance fields such
 * as requestID and the service reference therefore start fresh for every test, while the static
 * agent arrays are shared by all of them.
 */
public class CtiGenesysTest extends ServerSideEpnyTestCase  {

	/**
	 * Set in setUp from the same service manager that supplies the CtiService.
	 */
	private ServerRef _localServerRef = null; 
	
	//local EJB object
	private CtiService _ejbSvc; 
	private CtiManager _ctiManager;

	// set parameters for use with test calls
	// test assumes these agent usernames are pre-created
	// on Genesys test configuration

	static int TEST_AGENTPARAMETERINDEX_AGENTUSERID = 0;
	/**
	 * Together with the user ID index above, these positions index every agent array below:
	 * position 0 is sent as the agent user ID, 1 as the agent ID, 2 as the party number and 3 as
	 * the agent group.
	 */
	static int TEST_AGENTPARAMETERINDEX_AGENTID = 1;
	static int TEST_AGENTPARAMETERINDEX_PARTYNUMBER = 2;
	static int TEST_AGENTPARAMETERINDEX_AGENTGROUP = 3;
	
	// test assumes these TServer test configuration parameter values are valid
	static String [] phone3108Params     = {"phone3108",     "3138", "3108", "3124"};
	/**
	 * Each array follows the four index positions above. The four arrays in this block share one
	 * group entry, as do the four in each block below, and only this block is mapped to agents A
	 * to D.
	 */
	static String [] phone3109Params     = {"phone3109",     "3139", "3109", "3124"};
	static String [] phone3110Params     = {"phone3110",     "3140", "3110", "3124"};
	static String [] phone3111Params     = {"phone3111",     "3141", "3111", "3124"};

	/**
	 * This block's group entry differs from the block above, so pointing an agent at one of these
	 * arrays changes the group value in every request that agent sends.
	 */
	static String [] phone3112Params     = {"phone3112",     "3142", "3112", "3126"};
	static String [] phone3113Params     = {"phone3113",     "3143", "3113", "3126"};
	static String [] phone3114Params     = {"phone3114",     "3144", "3114", "3126"};
	static String [] phone3115Params     = {"phone3115",     "3145", "3115", "3126"};

	static String [] phone3116Params     = {"phone3116",     "3146", "3116", "3129"};
	static String [] phone3117Params     = {"phone3117",     "3147", "3117", "3129"};
	static String [] phone3118Params     = {"phone3118",     "3148", "3118", "3129"};
	static String [] phone3119Params     = {"phone3119",     "3149", "3119", "3129"};

	static String [] phone3212Params     = {"phone3212",     "3242", "3212", "3226"};
	static String [] phone3213Params     = {"phone3213",     "3243", "3213", "3226"};
	static String [] phone3214Params     = {"phone3214",     "3244", "3214", "3226"};
	static String [] phone3215Params     = {"phone3215",     "3245", "3215", "3226"};

	// agents A, B, C and D used by the call tests

	static String [] agentAParameters    = phone3108Params;
	/**
	 * Agents A to D all come from the first block, so they carry the same group entry.
	 * epnyMakeCall dials B's group entry rather than B's party number.
	 */
	static String [] agentBParameters    = phone3109Params;
	static String [] agentCParameters    = phone3110Params;
	static String [] agentDParameters    = phone3111Params;
	
	/**
	 * Sent as the subsystem by makeASMAgentRequest; ASMLogin and ASMLogout take theirs as an
	 * argument instead.
	 */
	static String subsystemParameter      = "EPNY"; 

	/**
	 * Passed as the agent mode of epnySetAgentStatus requests, exactly as written here.
	 */
	static String agentStateReady         = "ready";
	static String agentStateNotReady      = "not ready";
	static String agentStateAfterCallWork = "after call work";

	/**
	 * Call IDs are plain strings chosen per step. In the scenarios, "1" is used for the call A
	 * places, while "2" and "3" appear on answers by C and D after a transfer, conference or
	 * consultation step. makeCTICallRequestForTServer also compares against "1" and "2" to pick
	 * associated data.
	 */
	static String callOneCallIDParameter = "1";
	static String callTwoCallIDParameter = "2";
	static String callThreeCallIDParameter = "3";

	/**
	 * Every call request in this class uses line one.
	 */
	static String callSelectedLineOneParameter = "1";
	
	/**
	 * Stamped on provider requests as epnyParam_Request_ID. It is incremented before use, so the
	 * first request of a test carries 1.
	 */
	int requestID = 0;

	

	/**
	 * JUnit 3 passes in the name of the test method this instance will run.
	 */
	public CtiGenesysTest (String name) {

		super (name);
		
	}

	/**
	 * Must run before any helper, because it resolves the CtiService that every helper uses. The
	 * base class setup runs first, before the service manager is asked for services.
	 */
	public void setUp() throws Exception {

		super.setUp();

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

		// Looked up by service name. If the object is not a CtiService, the cast fails and every
		// test fails at setup.
		_ejbSvc = (CtiService) mgr.getLocalService("CtiService");

		_localServerRef = mgr.getLocalServerRef();

	}

	/**
	 * The service reference is dropped after the base teardown, so a finished test instance keeps
	 * no hold on it.
	 */
	public void tearDown() throws Exception {

		super.tearDown();
		_ejbSvc = null;
	}
	
	/**
	 * Sends an agent login to the manager side and returns the reply item from
	 * processWorkItemSync. The agent is identified by a GUID here, unlike the provider helpers,
	 * which send the raw user ID string.
	 */
	public CtiWorkItem ASMLogin (GUID agentID, String sub) throws RemoteException {
		
		CtiWorkItem ci = null;

		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);  
        // "manager" routes the item to the manager side. The provider helpers below set "provider"
        // instead.
        tReq.getDestination().setLocationType("manager");
           
        return  _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Same as ASMLogin but with the logout work item type, the same two parameters and a
	 * synchronous reply.
	 */
	public CtiWorkItem ASMLogout (GUID agentID, String sub) throws RemoteException {
		
		CtiWorkItem ci = null;

		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogout");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);  
        tReq.getDestination().setLocationType("manager");
           
        return  _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * The skill groups go out as a single Vector parameter, passed as given. Nothing here checks
	 * the vector's contents or whether it is empty.
	 */
	public CtiWorkItem SkillGroupLogin (GUID agentID, Vector skillGroups) throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyAgentSkillGroupLogin");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_SkillGroupVector",skillGroups);  
        tReq.getDestination().setLocationType("manager");

        return _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Carries only the agent GUID, with no subsystem, and returns the manager's reply.
	 */
	public CtiWorkItem MakeUnavailable (GUID agentID) throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeUnavailable");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.getDestination().setLocationType("manager");
           
        return _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Counterpart of MakeUnavailable, with the same single parameter.
	 */
	public CtiWorkItem MakeAvailable (GUID agentID) throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeAvailable");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.getDestination().setLocationType("manager");
           
        return  _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Synchronous manager request carrying only the agent GUID. The reply item is returned
	 * unchanged for the caller to inspect.
	 */
	public CtiWorkItem SingleAgentStats (GUID agentID) throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnySingleAgentStats");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.getDestination().setLocationType("manager");
           
        return _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Same pattern with no parameters at all: only the type and the manager destination are set.
	 */
	public CtiWorkItem SingleMachineStats () throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnySingleMachineStats");

        tReq.getDestination().setLocationType("manager");
           
        return  _ejbSvc.processWorkItemSync(tReq);

	}
	
	/**
	 * Sends a skill group id and a task id to the manager. The id argument is stored under the
	 * skill group key. The dispatcher arguments map holds the Algorithm built here and an explicit
	 * null under agentID. HashMap accepts null values, so the key is present but has no value.
	 */
	public CtiWorkItem ReserveAgent (GUID id, GUID taskid) throws RemoteException {
		
		CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyReserveAgent");

		tReq.setParameter("epnyASMParam_SkillGroupID", id);
		tReq.setParameter("epnyASMParam_TaskID", taskid);
		
		HashMap args = new HashMap();
		args.put("algorithm", new Algorithm(2));
		args.put("agentID", null);
		tReq.setParameter("epnyASMParam_DispatcherArgs", args);
		
        tReq.getDestination().setLocationType("manager");
           
        return  _ejbSvc.processWorkItemSync(tReq);

	}

	/**
	 * Prints the statistics to standard out. The CTI and EPNY login times are fetched only when
	 * the matching logged-in flag is true, so their getters are never called for an agent that is
	 * not logged in.
	 */
	public void printSingleAgentStats (ASMGetAgentStatistics agentStatistics) {
			
			System.out.println("Statistics for Agent " + agentStatistics.getAgentID().toString());
			
			System.out.println("Current State is " + agentStatistics.getCurrentAgentState());
			
			if (agentStatistics.loggedinCTI()) System.out.println("logged into CTI at time " + agentStatistics.getCtiLoginTime().toString());
			else System.out.println("not logged into CTI");
			
			if (agentStatistics.loggedInEPNY()) System.out.println("logged into EPNY at time " + agentStatistics.getEPNYLoginTime().toString());
			else System.out.println("not logged into EPNY");
			
			agentStatistics.getSkillGroupHash();
			
			int numRequests = agentStatistics.getTotalNumRequests();
			
			System.out.println("Total num requests so far " + numRequests);
			
			// The last request time is printed only when at least one request has been counted.
			if (numRequests > 0) System.out.println("Last Request Time " + agentStatistics.getLastRequestTime());
			
			// Walks state codes 1 through 6 inclusive, since i starts at 1 and stops before 7.
			// Changing the set of states means changing both bounds.
			for (int i=1; i<7; i++) {
			
				System.out.println("On state " + i + ", spent time " + agentStatistics.getTotalTimeByState(i));			
			}
		}
		
	
   
    
	/**
	 * Asynchronous manager request: the result of processWorkItem, if any, is ignored, so callers
	 * must sleep before relying on the outcome. The subsystem is always the static
	 * subsystemParameter.
	 */
	public void makeASMAgentRequest(String inWorkItemType, String inAgentParameters[]) {

		CtiWorkItem	requestItem  = null;

	    requestItem = _ejbSvc.createWorkItem(inWorkItemType);
        requestItem.getDestination().setLocationType("manager");   
        // Index 0 holds the user ID string. Here it is wrapped in a new GUID, while the provider
        // helpers send the same string unwrapped.
        requestItem.setParameter("epnyParam_Agent_User_ID", new GUID(inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTUSERID]));
        requestItem.setParameter("epnyASMParam_Subsystem",subsystemParameter);          

        _ejbSvc.processWorkItem(requestItem);	
        
	}
		    	
    /**
     * Builds a provider-bound agent request from all four entries of the agent array, each sent as
     * a plain string. The agent mode is set only when it is non-null, so register, login and
     * logout requests leave it out, while epnySetAgentStatus passes a state string. For example,
     * testTServerProviderAgentLoginAndReady sends four logins with IDs 1 to 4, then two status
     * changes with IDs 5 and 6.
     */
    public void makeCTIAgentRequestForTServer(String inWorkItemType, String inAgentParameters[], String inAgentMode) {

	CtiWorkItem	requestItem  = null;

	    requestItem = _ejbSvc.createWorkItem(inWorkItemType);

        requestItem.getDestination().setLocationType("provider");          
           
        requestItem.setParameter("epnyParam_Agent_User_ID", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTUSERID]);          
        requestItem.setParameter("epnyParam_Agent_ID", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTID]);          
        requestItem.setParameter("epnyParam_Party_Number", inAgentParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER]);          
        requestItem.setParameter("epnyParam_Agent_Group", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP]);          

		if (inAgentMode != null) {
        	requestItem.setParameter("epnyParam_Agent_Mode", inAgentMode);          
		}

        requestID++;
        requestItem.setParameter("epnyParam_Request_ID", IntegerConstants.getInteger(requestID));          

        _ejbSvc.processWorkItem(requestItem);

	}
		    	
   	/**
   	 * Provider-bound call request. It sends the same four agent fields as agent requests, plus the
   	 * selected line, an optional dialed number and an optional call ID, each optional value set
   	 * only when non-null. In the scenarios, the dialed number is B's group entry for epnyMakeCall
   	 * and another agent's party number for transfer, conference and consultation steps.
   	 */
   	public void makeCTICallRequestForTServer(String inWorkItemType, String inAgentParameters[], String inSelectedLineParameter, String inDialedNumberParameter, String inCallIDParameter) {

	CtiWorkItem	requestItem  = null;

	    requestItem = _ejbSvc.createWorkItem(inWorkItemType);

        requestItem.getDestination().setLocationType("provider");          
           
        requestItem.setParameter("epnyParam_Agent_User_ID", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTUSERID]);          
        requestItem.setParameter("epnyParam_Agent_ID", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTID]);          
        requestItem.setParameter("epnyParam_Party_Number", inAgentParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER]);          
        requestItem.setParameter("epnyParam_Agent_Group", inAgentParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP]);          

        requestItem.setParameter("epnyParam_Party_SelectedLine", inSelectedLineParameter);          

		if (inDialedNumberParameter != null) {
        	requestItem.setParameter("epnyParam_Call_DialedNumber", inDialedNumberParameter);          
		}

		if (inCallIDParameter != null) {
       	 	requestItem.setParameter("epnyParam_Call_ID", inCallIDParameter);          
		}

		// Only epnyAssociateData gets application data. The call ID must be non-null for this
		// type, because equals is called on it. Call IDs "1" and "2" each get their own
		// three-entry set, and any other ID sends an empty map.
		if (inWorkItemType.equals("epnyAssociateData")) {
			HashMap appData = new HashMap();
			if (inCallIDParameter.equals(callOneCallIDParameter)) {
				appData.put("user.epiphany.customerCode", "FGE1234XYZ");
				appData.put("user.epiphany.accountNumber", "000FGE1234XYZ");
				appData.put("user.epiphany.emailAddress", "test.customer@mail-one.example");
			} else if (inCallIDParameter.equals(callTwoCallIDParameter)) {
				appData.put("user.epiphany.customerCode", "FGE5678XYZ");
				appData.put("user.epiphany.accountNumber", "000FGE5678XYZ");
				appData.put("user.epiphany.emailAddress", "test.customer@mail-two.example");
			}
        	requestItem.setParameter("epnyParam_ApplicationData", appData);          
		}
				
        // This counter is shared with agent requests, so request IDs keep rising in send order
        // across both helpers within one test.
        requestID++;
        requestItem.setParameter("epnyParam_Request_ID", IntegerConstants.getInteger(requestID));          

        _ejbSvc.processWorkItem(requestItem);

	}

	/**
	 * Logs agents A to D in through the manager asynchronously, then sleeps so the test does not
	 * end before the requests are processed. Nothing checks the outcome.
	 */
	public void testASMLogin() throws Exception {

		makeASMAgentRequest("epnyASMAgentLogin", agentAParameters);
		makeASMAgentRequest("epnyASMAgentLogin", agentBParameters);
		makeASMAgentRequest("epnyASMAgentLogin", agentCParameters);
		makeASMAgentRequest("epnyASMAgentLogin", agentDParameters);

		               
        Thread.sleep(1500);

	}


	/**
	 * Registers the party of each of A to D with the provider. The scenarios below send call
	 * requests for these same parties.
	 */
	public void testTServerProviderDNRegistration() throws Exception {

        makeCTIAgentRequestForTServer("epnyRegisterParty", agentAParameters, null);          
        makeCTIAgentRequestForTServer("epnyRegisterParty", agentBParameters, null);          
        makeCTIAgentRequestForTServer("epnyRegisterParty", agentCParameters, null);          
        makeCTIAgentRequestForTServer("epnyRegisterParty", agentDParameters, null);          

        Thread.sleep(2000);

	}

   	/**
   	 * Logs all four agents in, waits, then sets only A and B to ready. The later scenarios still
   	 * have C and D answer calls.
   	 */
   	public void testTServerProviderAgentLoginAndReady() throws Exception {

	        makeCTIAgentRequestForTServer("epnyLoginAgent", agentAParameters, null);          
	        makeCTIAgentRequestForTServer("epnyLoginAgent", agentBParameters, null);          
	        makeCTIAgentRequestForTServer("epnyLoginAgent", agentCParameters, null);          
	        makeCTIAgentRequestForTServer("epnyLoginAgent", agentDParameters, null);          

	        
	        // The pause lets the logins be processed before status changes are sent for the same
	        // agents.
	        Thread.sleep(2000);


	        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentAParameters, agentStateReady);          
	        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          

	        Thread.sleep(1500);

	  }

	/**
	 * A dials B's group entry, B answers call "1", A holds and then retrieves it, B hangs up, and
	 * B is set back to ready. Each step sleeps 1.5 seconds because the requests are asynchronous,
	 * and the next step refers to the call the previous one created or changed.
	 */
	public void testTServerProviderSimpleCallBehavior() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHoldCall", 					agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyRetrieveCall", 			agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 		 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Single-step transfer: after B answers, epnySingleStepTransfer names C's party number on call
	 * "1". C answers under the same call ID, A hangs up, and B is set back to ready.
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBBlindTxToCAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);
		
		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnySingleStepTransfer", 				agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Two-step transfer: B initiates toward C's party number and completes the transfer, and only
	 * then does C answer, still on call "1". In the consultation scenarios below, by contrast, the
	 * target answers before the transfer is completed.
	 */
	public void testTServerProviderAdvancedCallBehaviorAlternateACallBBBlindTxToCAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);
		
		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateTransfer", 				agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Single-step conference: B names C's party number on call "1", C answers, then A and then C
	 * hang up. B sends no hangup here but is still set back to ready.
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBBlindConfToCAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnySingleStepConference", 				agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * The first epnyCompleteConference carries C's party number and the second carries none. Both
	 * use call "1", and C answers only after the second.
	 */
	public void testTServerProviderAdvancedCallBehaviorAlternateACallBBBlindConfToCAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 			agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * The first complete-conference request names C's party, and C answers as call "2". B then
	 * sends a second complete-conference request on call "1", after which C and then A hang up
	 * call "1".
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBCompleteConfToCCDropAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 			agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 					agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * B initiates a transfer to C, C answers as call "2", and B completes the transfer. C then
	 * opens a consultation to B's party, B answers as call "3", C completes a conference on call
	 * "1", and B and then A hang up.
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBCompleteTxToCCCompleteConfToBBDropAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateTransfer", 				agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateConsultation", 				agentCParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callThreeCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 	agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 			agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Nested transfers: B initiates toward C, who answers as "2", then C initiates toward D on
	 * call "2", who answers as "3". C completes on "2" before B completes on "1", innermost leg
	 * first, and A hangs up call "1".
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBInitTxToCCInitTxToDCCompleteTxBCompleteTxAHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 			agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateTransfer", 			agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateTransfer", 			agentCParameters, callSelectedLineOneParameter, agentDParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentDParameters, callSelectedLineOneParameter, null, callThreeCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 	agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 	agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 			 		agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * B initiates a conference to C, who answers as "2", and B completes it on "1". C then names
	 * D's party on call "3", D answers, C completes on "1", and D, C and B hang up call "1" in
	 * that order.
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBCompleteConfToCCCompleteConfToDDDropCDropBHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateConference", 			agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 	agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 	agentCParameters, callSelectedLineOneParameter, agentDParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callThreeCallIDParameter);          
        Thread.sleep(1500);
		
		makeCTICallRequestForTServer("epnyAnswerCall", 				agentDParameters, callSelectedLineOneParameter, null, callThreeCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 	agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentDParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Same start as the scenario above, but C's next step is epnyCompleteTransfer toward D on call
	 * "3", followed by a second one on call "1". D and B then hang up, and A sends no hangup here.
	 */
	public void testTServerProviderAdvancedCallBehaviorACallBBCompleteConfToCCCompleteTxToDDDropBHangup() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 			agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteConference", 	agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 	agentCParameters, callSelectedLineOneParameter, agentDParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callThreeCallIDParameter);          
        Thread.sleep(1500);
		
		makeCTICallRequestForTServer("epnyAnswerCall", 				agentDParameters, callSelectedLineOneParameter, null, callThreeCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 	agentCParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentDParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Attaches application data twice as B: on call "1" before answering, and on call "2" after
	 * answering, before the transfer to C. The two call IDs pick the two data sets in
	 * makeCTICallRequestForTServer.
	 */
	public void testTServerProviderSettingAndRetrievingStringAppDataDuringAdvancedCallBehavior() throws Exception {

		makeCTICallRequestForTServer("epnyMakeCall", 				agentAParameters, callSelectedLineOneParameter, agentBParameters[TEST_AGENTPARAMETERINDEX_AGENTGROUP], null);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAssociateData", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAssociateData", 				agentBParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyInitiateTransfer", 				agentBParameters, callSelectedLineOneParameter, agentCParameters[TEST_AGENTPARAMETERINDEX_PARTYNUMBER], callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyAnswerCall", 				agentCParameters, callSelectedLineOneParameter, null, callTwoCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyCompleteTransfer", 			agentBParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

		makeCTICallRequestForTServer("epnyHangupCall", 				agentAParameters, callSelectedLineOneParameter, null, callOneCallIDParameter);          
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateReady);          
        Thread.sleep(1500);

	}

	/**
	 * Puts A in not ready and B in after call work, waits, then logs out all four agents. Any call
	 * scenario run after this would send requests for agents already logged out.
	 */
	public void testTServerProviderAgentNotReadyAndLogout() throws Exception {

        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentAParameters, agentStateNotReady);          
        makeCTIAgentRequestForTServer("epnySetAgentStatus", agentBParameters, agentStateAfterCallWork);          
        
        Thread.sleep(1500);

        makeCTIAgentRequestForTServer("epnyLogoutAgent", agentAParameters, null);          
        makeCTIAgentRequestForTServer("epnyLogoutAgent", agentBParameters, null);          
        makeCTIAgentRequestForTServer("epnyLogoutAgent", agentCParameters, null);          
        makeCTIAgentRequestForTServer("epnyLogoutAgent", agentDParameters, null);          
        
        Thread.sleep(1500);

	}

	/**
	 * Builds the suite by reflection over the public test methods, with one instance of this class
	 * per method. JUnit 3 does not promise that the methods run in the order written, while the
	 * scenarios need login before calls and logout last.
	 */
	public static Test suite() {
		return new TestSuite(CtiGenesysTest.class);
	}

}
