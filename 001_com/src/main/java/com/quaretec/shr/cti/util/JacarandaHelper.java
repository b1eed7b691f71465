/*
 * Drives a CTI service over EJB remote calls for one agent session and spreads requests across one
 * or more servers. Callers register "host:port" strings with addHostNamePort and then call
 * initialize. For each host, initialize obtains user credentials from an authentication home and
 * creates a CtiService bean, storing both at the same index in two parallel arrays. Every request
 * method picks an index through getNextIndex, builds a named work item on that server's bean,
 * fills it from agent state saved by earlier calls and submits it; failures are caught and
 * returned as -1 (or null for GetUIData). LoginASM must precede LoginCTI, and LogoutCTI must
 * precede LogoutASM, which clears the agent user ID.
 */
package com.quaretec.shr.cti.util;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.cti.ctiservice.ejb.CtiService;
import com.quaretec.shr.cti.ctiservice.ejb.CtiServiceHome;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.naming.NamingService;

import java.util.ArrayList;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class JacarandaHelper
{
    /**
     * Set by LoginASM and cleared by LogoutASM; sent with every later request, so requests made
     * before LoginASM carry null.
     */
    private String _agentUserId;
    /**
     * Agent, device and split are saved by LoginCTI so LogoutCTI can repeat them; the agent ID
     * also goes out with SetState and the call and UI-data requests, and LogoutCTI clears it.
     */
    private String _agentId;
    private String _instrument;
    private String _split;
    /**
     * Setup result: 0 before initialize (and after it when no host was added), 1 once a host's
     * bean is created, -2 when a home returns a null bean, -1 when any step throws.
     */
    private int    _ready = 0;
	private String _errMessage = null;
	private ArrayList _hostPorts = new ArrayList();
	/**
	 * Parallel to _ctx: the bean and the credentials at one index come from the same host, and
	 * both arrays stay null until initialize finds at least one host.
	 */
	private CtiService[] _ejbSvc = null;
	private EpnyUserContext[] _ctx = null;
	private boolean _roundRobin = true;
	/**
	 * Index of the server used last; getNextIndex moves it before each request.
	 */
	private short _curIndex = 0;
	private short _arraySize = 1;
	/**
	 * Static, so the AIX switch in initialize changes the credentials for every instance in the
	 * JVM.
	 */
	private static String USER_ID = "EXAMPLECORP\\sampleuser";
	private static String USER_PASSWORD = "<password>";


	/**
	 * Parallel arrays read by main: entry i of each gives one TestThread its agent, device and
	 * split.
	 */
	private static final String[] _agents = { "3142", "3143","3144","3145"};
	private static final String[] _dns = { "3112", "3113","3114","3115"};
	private static final String[] _splits = { "3126", "3126","3126","3126" };

    
    public JacarandaHelper ()
    {
    	try
    	{
			// System properties are JVM-wide, so each new helper writes the same three values
			// again.
			addProperty("shared.root", "s:\\Shared\\Services");
			addProperty("epny.appsvr", "weblogic");
			addProperty("jndi1", "dummy");
    	}
    	catch(Throwable boo)
    	{
			_ready = -1;
    	}
    }

	/**
	 * Hosts are used in the order added; a host added after initialize is ignored until initialize
	 * runs again.
	 */
	public void addHostNamePort ( String hostNamePort )
	{
		_hostPorts.add(hostNamePort);
	}


    public int initialize()
    {
    	try
    	{
			Thread curThread = Thread.currentThread();
			// Makes this class's loader the thread's context loader, which naming and RMI-IIOP
			// code running on this thread use to load classes.
			curThread.setContextClassLoader(getClass().getClassLoader());

			_arraySize = (short)_hostPorts.size();
			if ( _arraySize > 0 )
			{
				_ctx = new EpnyUserContext[_arraySize];
				_ejbSvc = new CtiService [_arraySize];
			}
			
			for ( short idx=0; idx < _arraySize; idx++ )
			{
				String hostPort = (String)_hostPorts.get(idx);
			    Context initialCtx = NamingService.getInitialContext(hostPort);
		        Object objRef = initialCtx.lookup("EpnyAuthenticationService");
		        // narrow is required because a reference from an IIOP lookup cannot be cast
		        // directly to the home interface.
		        EpnyAuthenticationServiceHome home = (EpnyAuthenticationServiceHome)PortableRemoteObject.narrow(objRef, EpnyAuthenticationServiceHome.class);

		        EpnyAuthenticationService authnService = home.create();
				// The os.name comparison is exact and case-sensitive; on a match the shared static
				// credentials are replaced before they are used.
				if ( System.getProperty("os.name").compareTo("AIX") == 0 )
				{
					USER_ID = "sampleuser";
					USER_PASSWORD = "<password>";
				}
		        _ctx[idx] = authnService.getCredentials(USER_ID, USER_PASSWORD, null );

				objRef = initialCtx.lookup("CtiService");
				CtiServiceHome ctiSvcHome = (CtiServiceHome)PortableRemoteObject.narrow(objRef, CtiServiceHome.class);
				_ejbSvc[idx] = ctiSvcHome.create();
				// A null bean stops the loop, so hosts after it get no bean or credentials and
				// _ready ends as -2.
				if ( _ejbSvc[idx] == null )
				{
					_ready = -2;
					break;
				}
		
				// Set for each host in turn, so a later failure in the loop overwrites it.
				_ready = 1;
			}

			// The start index comes from the clock, so helpers created at different moments tend
			// to begin on different servers; with 3 hosts and a time ending in 1001 ms, 1001 % 3 =
			// 2, and getNextIndex then yields 0, 1, 2, 0.
			if ( _roundRobin && _arraySize > 0 )
				_curIndex = (short)(System.currentTimeMillis() % (long)_arraySize);
    	}
    	catch(Throwable boo)
    	{
			_ready = -1;
			_errMessage = boo.toString();
			boo.printStackTrace();
    	}
    	return _ready;
    }

	/**
	 * Returns 0 when the property is set and -1 when setProperty throws, such as a
	 * SecurityException under a security manager.
	 */
	public int addProperty(String key, String value)
	{
		int retV = 0;
		try
		{
			System.setProperty(key, value);
		}
		catch(Throwable boo)
		{
			retV = -1;
		}
		return retV;
	}
    

    public int isReady()
    {
    	return _ready;
    }
    
    public String getErrMessage()
    {
    	return _errMessage;
    }
    

    /**
     * Sends an ASM login to the manager with the agent user ID wrapped in a GUID; it must run
     * before LoginCTI, which sends that ID.
     */
    public int LoginASM ( String agentID )
    {
    	int retV = 0;
    	try
    	{
			_agentUserId = agentID;
			short idx = getNextIndex();
            // Each request picks the next server and uses the credentials obtained from that same
            // server.
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyASMAgentLogin");
            tReq.setParameter("epnyParam_Agent_User_ID", new GUID(_agentUserId));
            tReq.setParameter("epnyASMParam_Subsystem", "EPNY");
            tReq.getDestination().setLocationType("manager");
            // Nothing returned by processWorkItem is used, so 0 means only that the submit did not
            // throw.
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }
    
 
    public int LogoutASM ( )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyASMAgentLogout");
            tReq.setParameter("epnyParam_Agent_User_ID", new GUID(_agentUserId));
            tReq.setParameter("epnyASMParam_Subsystem", "EPNY");
            tReq.getDestination().setLocationType("manager");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
            // Cleared only after the submit succeeds; on failure the ID is kept.
            _agentUserId = null;
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }

 
    /**
     * Agent, device and split are saved before the request, so LogoutCTI still has them even if
     * this login fails.
     */
    public int LoginCTI ( String agentID, String deviceID, String split )
    {
    	int retV = 0;
    	try
    	{
			_agentId = agentID;
			_instrument = deviceID;
			_split = split;
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyLoginAgent");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Party_Number", _instrument );
            tReq.setParameter("epnyParam_Agent_Group", _split);
            // Agent and call requests go to the provider location; ASM and UI-data requests go to
            // the manager.
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }
    
  
    public int LogoutCTI ( )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyLogoutAgent");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Party_Number", _instrument);
            tReq.setParameter("epnyParam_Agent_Group", _split);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
            // Only the agent ID is cleared; device and split keep their values until the next
            // LoginCTI.
            _agentId = null;
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }

    /**
     * The state string is passed through unchanged as the agent mode.
     */
    public int SetState (String state)
    {
    int retV = 0;
        try
        {
            short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnySetAgentStatus");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Agent_Mode", state);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);

        }
        catch(Throwable boo )
        {
            retV = -1;
        }
        return retV;
    }
    
    public int MakeCall ( String dialedNumber )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyMakeCall");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            // The dialed number travels in the party-number parameter, the same one LoginCTI uses
            // for the device.
            tReq.setParameter("epnyParam_Party_Number", dialedNumber);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }


    /**
     * AnswerCall, HangupCall, HoldCall and RetrieveCall send the same request shape and differ
     * only in the work item name.
     */
    public int AnswerCall ( String callId )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyAnswerCall");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Call_ID", callId);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }
    

    public int HangupCall ( String callId )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyHangupCall");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Call_ID", callId);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }
    

    public int HoldCall ( String callId )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyHoldCall");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Call_ID", callId);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }
    

    public int RetrieveCall ( String callId )
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyRetrieveCall");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_Call_ID", callId);
            tReq.getDestination().setLocationType("provider");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }

	
    /**
     * Stores a key/value pair through the manager; GetUIData reads it back by the same key.
     */
    public int SetUIData ( String key, String value )    
    {
    	int retV = 0;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnySetUIData");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_UIDataKey", key);
            tReq.setParameter("epnyParam_UIDataValue", value);
            tReq.getDestination().setLocationType("manager");
            _ejbSvc[idx].processWorkItem(_ctx[idx], tReq);
    	}
    	catch(Throwable boo )
    	{
			retV = -1;
    	}
    	return retV;
    }


    /**
     * Unlike the other requests, this uses processWorkItemSync and reads the value from the item
     * it returns; any failure yields null instead of -1.
     */
    public String GetUIData ( String key )    
    {
    	String retV;
    	try
    	{
			short idx = getNextIndex();
            CtiWorkItem tReq = _ejbSvc[idx].createWorkItem(_ctx[idx], "epnyGetUIData");
            tReq.setParameter("epnyParam_Agent_ID", _agentId);
            tReq.setParameter("epnyParam_Agent_User_ID", _agentUserId);
            tReq.setParameter("epnyParam_UIDataKey", key);
            tReq.getDestination().setLocationType("manager");
            tReq = _ejbSvc[idx].processWorkItemSync(_ctx[idx], tReq);
            retV= (String)tReq.getParameter("epnyParam_UIDataValue");
    	}
    	catch(Throwable boo )
    	{
			retV = null;
    	}
    	return retV;
    }
    
    
    /**
     * Increments first and then wraps, so with two or more servers the index returned differs from
     * the previous call's, while with one server, or none, it is always 0; with _roundRobin false
     * it never moves.
     */
    private short getNextIndex()
    {
	    if ( _roundRobin )
	    {
			_curIndex++;
			if ( _curIndex >= _arraySize )
				_curIndex = 0;
	    }
    	    		
        return _curIndex;
    }

    
    
    
    
    /**
     * Starts one TestThread per agent entry; all helpers are built and initialized in the first
     * loop, on this thread, before any thread starts, and any throwable is swallowed.
     */
    public static void main ( String[] args )
    {
    	try
    	{
			TestThread[] insts = new TestThread[_agents.length];
			for ( int i=0; i < _agents.length; i++ )
			{
				insts[i] = new TestThread(_agents[i], _dns[i], _splits[i]);
			}

			for ( int i=0; i < insts.length; i++ )
			{
				insts[i].start();
			}
    	}
    	catch(Throwable boo )
    	{
    	}
    }

    
    
    static class TestThread extends Thread
    {
	 	private String _agent;
	 	private String _dn;
	 	private String _split;

	 	private JacarandaHelper inst;

	 	TestThread ( String agent, String dn, String split )
		{
		   _agent = agent;
		   _dn = dn;
		   _split=split;
		   inst = new JacarandaHelper();
		   inst.addHostNamePort("cti-host.example:8000");
		   // Runs here, so the context loader it sets applies to the constructing thread and not
		   // to run.
		   inst.initialize();
			
		}
		
		/**
		 * Runs the session in the required order with pauses between steps; return codes are
		 * ignored and any throwable ends the thread quietly.
		 */
		public void run()
		{
	       try {
	          inst.LoginASM(_agent);
	          sleep(1000);
	          inst.LoginCTI(_agent, _dn, _split);
	          sleep(5000);
		      // The key is built the same way twice so GetUIData asks for the value SetUIData
		      // stored.
		      String uiDataKey = _agent+"_uiData";
		      inst.SetUIData(uiDataKey, "Booo "+uiDataKey);
		      sleep(1000);
		      inst.GetUIData(_agent+"_uiData");
		      sleep(1000);
		      inst.LogoutCTI();
		      inst.LogoutASM();
           }
           catch ( Throwable boo )
           {
           }
		}
    }
}
