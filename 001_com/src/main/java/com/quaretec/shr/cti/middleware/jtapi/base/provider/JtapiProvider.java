/*
 * Connects the CTI middleware's work items to a JTAPI telephony provider. startup reads the host
 * and credentials from configuration and gets a Provider from the default JtapiPeer. It also
 * creates two maps that it hands to a JtapiEventHandler: agent ID to AgentInfo, and party number
 * (DN) to agent ID. receiveWorkItem sends each work item, by type, to a handler. A handler either
 * attaches call observers to an address or finds a CallInfo by agent ID and call ID and runs the
 * matching JTAPI call-control operation. startup must run before any work item arrives, because
 * the handlers use _provider and the maps; failures while handling a work item are logged, not
 * thrown to the caller.
 */
package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.quaretec.shr.cti.middleware.general.provider.BaseProvider;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.telephony.Address;
import javax.telephony.Call;
import javax.telephony.CallObserver;
import javax.telephony.Connection;
import javax.telephony.JtapiPeer;
import javax.telephony.JtapiPeerFactory;
import javax.telephony.Provider;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCall;
import javax.telephony.callcontrol.CallControlConnection;
import javax.telephony.callcontrol.CallControlTerminalConnection;

public class JtapiProvider extends BaseProvider
{
    /**
     * Per-agent state kept in _AgentsMap: the call observer attached to the agent's address, kept
     * so it can be removed on re-registration or unregistration, and a map from call ID to
     * CallInfo that the call-control handlers read.
     */
    class AgentInfo
    {
        public String _agentID = null;
        public String _agentUserID = null;
        public CallObserver _callObserver = null;
        public HashMap _callInfoMap = null;
        public boolean _isAgentInConsult = false;

        private AgentInfo()
        {

        }

        /**
         * A new agent starts with an empty call map and is not in consult.
         */
        public AgentInfo(String inAgentID, String inAgentUserID, CallObserver inCallObserver)
        {
            _agentID = inAgentID;
            _agentUserID = inAgentUserID;
            _callObserver = inCallObserver;
            _callInfoMap = new HashMap();
            _isAgentInConsult = false;

        }
    }

    /**
     * One call as seen from an agent's address. The terminal connection is what answer, hold and
     * unhold act on; the connection is used to disconnect and to reach the Call for transfer and
     * conference.
     */
    class CallInfo
    {
        /**
         * Values for _callState; this class only ever assigns CALL_STATE_UNKNOWN.
         */
        public static final int
            CALL_STATE_UNKNOWN = 0,
            CALL_STATE_DIALING = 1,
            CALL_STATE_RINGING = 2,
            CALL_STATE_ESTABLISHED = 3,
            CALL_STATE_HELD = 4,
            CALL_STATE_DISCONNECTED = 5;


        public Address _address = null;
        public TerminalConnection _termConn = null;
        public Connection _conn = null;
        public int _callState = CALL_STATE_UNKNOWN;
        public boolean _startedConsult = false;

        private CallInfo()
        {

        }

        public CallInfo(Address inAddress, TerminalConnection inTermConn, Connection inConn)
        {
            _address = inAddress;
            _termConn = inTermConn;
            _conn = inConn;
            _callState = CALL_STATE_UNKNOWN;
            _startedConsult = false;
        }
    }


    /**
     * Provider host and credentials, read in startup and joined into the provider string.
     */
    private String _providerName = null;
    private String _login = null;
    private String _passwd = null;

    private Provider _provider = null;

    /**
     * Agent ID to AgentInfo; startup hands these same map objects to the event handler.
     */
    private HashMap _AgentsMap = null;
    /**
     * Party number (DN) to agent ID; the reverse direction has no index and is found by the scan
     * in findPartyNumber.
     */
    private HashMap _dnAgentIDMap = null;

    private JtapiEventHandler _eventHandler = null;



    public void startup() throws EpiException
    {
        try
        {
            // the provider's server and user from its settings (CtiManagerStartup: Server Host,
            // Username, Password); a provider with no server configured does not start
            _providerName = _cfg.getStringValue(_cfgBaseKey + "Host");
            _login = _cfg.getStringValue(_cfgBaseKey + "Username");
            _passwd = _cfg.getStringValue(_cfgBaseKey + "Password");

            // Only a missing Host is rejected; a null Username or Password is concatenated as the
            // text "null" into the provider string.
            if(_providerName == null)
            {
                throw new EpiException("EXP_CTI_JTAPIPROVIDER_NO_HOST", "No server Host is configured for the JTAPI provider");
            }

            // A null class name asks the factory for its default JtapiPeer implementation.
            JtapiPeer peer = JtapiPeerFactory.getJtapiPeer(null);

            // The provider string has the form host;login=user;passwd=password, for example
            // "host1;login=u;passwd=p".
            String providerString = _providerName;
            providerString += ";login=" + _login;
            providerString += ";passwd=" + _passwd;

            _provider = peer.getProvider(providerString);

            // This observer only writes provider state changes to the log.
            _provider.addObserver(new JtapiProviderObserver());

            // The maps are created before the event handler so that it receives these exact
            // instances; a new pair on each startup also drops any earlier registrations.
            _AgentsMap = new HashMap();
            _dnAgentIDMap = new HashMap();
            _eventHandler = new JtapiEventHandler(_AgentsMap, _dnAgentIDMap, this);



            // The base provider is started only after the JTAPI provider and maps are ready.
            super.startup();

        }catch(Throwable boo)
        {
            // Any failure, including the missing Host above, is rewrapped with the original as
            // cause, so callers see EXP_CTI_JTAPIPROVIDER_STARTUP.
            throw new EpiException("EXP_CTI_JTAPIPROVIDER_STARTUP", "Exception in JTAPI Provider.startup()",             boo);
        }
    }

    public void shutdown() throws EpiException
    {

        try
        {
            // The JTAPI provider is shut down first; if that throws, the maps are kept and
            // super.shutdown is not reached.
            _provider.shutdown();

            // After this, any work item that touches the maps fails, and the failure is logged,
            // until startup runs again.
            _AgentsMap = null;
            _dnAgentIDMap = null;

            super.shutdown();
        }catch(Throwable boo)
        {
            throw new EpiException("EXP_CTI_JTAPIPROVIDER_SHUTDOWN", "Exception in JTAPI Provider.shutdown()",         boo);
        }

    }


    protected void receiveWorkItem(CtiWorkItem item)
    {

        try
        {
        String wiType = item.getType();
        // Types are matched exactly and case-sensitively. Several types share a handler: the three
        // initiate types and epnySingleStepConference go to initiateConsultCall, and both complete
        // types go to completeConsultCall.
        if(wiType.equals("epnyLoginAgent") || wiType.equals("epnyLogoutAgent"))
        {
            //we've got agent login/logout
            handleAgentRequest(item);
        }
        else if(wiType.equals("epnyPartyRegistered") || wiType.equals("epnyPartyUnregistered"))
        {
            handlePartyRequest(item);
        }
        else if(wiType.equals("epnyMakeCall"))
        {
            makeCall(item);
        }
        else if(wiType.equals("epnyAnswerCall"))
        {
            answerCall(item);
        }
        else if(wiType.equals("epnyHoldCall"))
        {
            holdCall(item);
        }
        else if(wiType.equals("epnyRetrieveCall"))
        {
            retrieveCall(item);
        }
        else if(wiType.equals("epnyHangupCall"))
        {
            hangupCall(item);
        }
        else if(wiType.equals("epnyPickupCall"))
        {
            pickupCall(item);
        }
        else if(wiType.equals("epnySingleStepTransfer"))
        {
            singleStepTransfer(item);
        }
        else if(wiType.equals("epnySingleStepConference"))
        {
            initiateConsultCall(item);
        }
        else if(wiType.equals("epnyCompleteConference"))
        {
            completeConsultCall(item);
        }
        else if(wiType.equals("epnyCompleteTransfer"))
        {
            completeConsultCall(item);
        }
        else if(wiType.equals("epnyInitiateConference"))
        {
            initiateConsultCall(item);
        }
        else if(wiType.equals("epnyInitiateTransfer"))
        {
            initiateConsultCall(item);
        }
        else if(wiType.equals("epnyInitiateConsultation"))
        {
            initiateConsultCall(item);
        }
        else
        {
            // Any type not listed above is left to the base provider.
            super.receiveWorkItem(item);
        }
        }catch(Throwable thr)
        {
            // Exceptions are logged and swallowed here, including the NullPointerException from a
            // null type.
            _log.error(new EpiException("EXP_CTI_JTAPI_RECEIVE_WORKITEM", "Exception in ReceiveWorkItem", thr));
        }
    }

    /**
     * For login, the epnyAgentLoggedOn reply goes to processWorkItem before the DN is registered,
     * so a registration failure, which handlePartyRequest only logs, does not hold the reply back.
     * For logout, the reply and the unregistration come before commitLogout.
     */
    private void handleAgentRequest(CtiWorkItem item)
    {
        try
        {
            String iType = item.getType();
            if(iType.equals("epnyLoginAgent") == true)
            {
                // create workitem and return
                CtiWorkItem reply = createWorkItem("epnyAgentLoggedOn");
                beginLogin(item.getStringParameter("epnyParam_Agent_ID"),item.getStringParameter("epnyParam_Agent_User_ID"));
                reply.copyParameters(item, _keysToCopy);
                reply.setParameter("epnyParam_Agent_Group", item.getParameter("epnyParam_Agent_Group"));
                reply.getDestination().setLocationType("application");
                commitLogin(item.getStringParameter("epnyParam_Agent_ID"));
                processWorkItem(reply);

                // The login item also carries epnyParam_Party_Number, so the same item registers
                // the agent's DN.
                handlePartyRequest(item);
            }
            else if(iType.equals("epnyLogoutAgent"))
            {
                CtiWorkItem reply = createWorkItem("epnyAgentLoggedOff");
                reply.copyParameters(item, _keysToCopy);
                reply.setParameter("epnyParam_Agent_Group", item.getParameter("epnyParam_Agent_Group"));
                reply.getDestination().setLocationType("application");
                processWorkItem(reply);
                // The type here is epnyLogoutAgent, so handlePartyRequest takes its unregister
                // branch.
                handlePartyRequest(item);

                commitLogout(item.getStringParameter("epnyParam_Agent_ID"));

                // The event handler's static call ID counter is shared by all agents and goes back
                // to zero on any agent's logout.
                JtapiEventHandler._callIDCounter =  0;
            }
        }catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_HANDLE_AGENT_REQUEST", "Exception in handleAgentRequest()", thr));
        }

    }

    private boolean isAgentRegistered(String inAgentID)
    {
        return _AgentsMap.containsKey(inAgentID);
    }

    /**
     * Scans every entry and returns the first DN whose value equals the agent ID, or null if none
     * matches or the ID is null.
     */
    private String findPartyNumber(String inAgentID)
    {
        Iterator lIter = _dnAgentIDMap.entrySet().iterator();
        while(lIter.hasNext())
        {
            Map.Entry lEntry = (Map.Entry)lIter.next();
            if(inAgentID != null && inAgentID.equals(lEntry.getValue()))
                return (String)lEntry.getKey();
        }
        return null;
    }


    private void handlePartyRequest(CtiWorkItem item)
    {

        String lPartyNumber = null;
        String lAgentID = null;
        String lAgentUserID = null;
        String lType = null;
        Address lAddress = null;
        AgentInfo lAgentInfo = null;
        CallObserver lCallObserver = null;



        try
        {
            lPartyNumber = item.getStringParameter("epnyParam_Party_Number");
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lAgentUserID = item.getStringParameter("epnyParam_Agent_User_ID");
            lType = item.getType();

            // Registration first detaches whatever is bound to this DN, then whatever is bound to
            // this agent, so afterwards the DN and the agent map only to each other. Example:
            // agent A on 100 registers on 200, which B holds. B and its observer leave 200, A's
            // observer leaves 100, and 200 -> A is stored.
            if(lType.equals("epnyLoginAgent") || lType.equals("epnyPartyRegistered"))
            {
                // register the party number (register only the first phone)
                _log.info("LOG_CTI_JTAPI_REGISTER_DN","Register (AgentID, DN) ({0},{1})",SuggestedCategory.CTI,lAgentID,lPartyNumber);
                lAddress = _provider.getAddress(lPartyNumber);
                // remove returns the agent that held this DN, if there was one.
                String lOldAgentID = (String)_dnAgentIDMap.remove(lPartyNumber);
                AgentInfo lOldAgentInfo = (lOldAgentID == null) ? null : (AgentInfo)_AgentsMap.remove(lOldAgentID);
                if(lOldAgentInfo != null)
                {
                    lAddress.removeCallObserver(lOldAgentInfo._callObserver);
                }

                lAgentInfo = (AgentInfo)_AgentsMap.remove(lAgentID);

                if(lAgentInfo != null)
                {
                    String lOldPartyNumber = findPartyNumber(lAgentID);
                    if(lOldPartyNumber != null)
                    {
                        _dnAgentIDMap.remove(lOldPartyNumber);
                        _provider.getAddress(lOldPartyNumber).removeCallObserver(lAgentInfo._callObserver);
                    }
                    else
                    {
                        // The agent has an AgentInfo but no DN entry, so the removal is tried on
                        // the new address instead.
                        lAddress.removeCallObserver(lAgentInfo._callObserver);
                    }
                }

                // The observer is bound to the first terminal on the address. If the address has
                // no terminals, this line throws after the old bindings are already removed, and
                // nothing new is registered.
                lCallObserver = new JtapiCallControlCallObserver(lPartyNumber, lAddress.getTerminals()[0].getName(), _eventHandler);
                lAgentInfo = new AgentInfo(lAgentID, lAgentUserID, lCallObserver);

                // The observer is added before the maps change, so if addCallObserver throws,
                // neither map gets the new entries.
                lAddress.addCallObserver(lCallObserver);

                _AgentsMap.put(lAgentID, lAgentInfo);
                _dnAgentIDMap.put(lPartyNumber, lAgentID);

            }
            else
            {
                // Unregistration takes the work item's DN and agent ID as they are. For an unknown
                // agent, lAgentInfo is null and the observer removal throws after both map entries
                // are already removed; the catch logs it.
                _log.info("LOG_CTI_JTAPI_UNREGISTER_DN","Unregister (AgentID, DN) ({0},{1})",SuggestedCategory.CTI,lAgentID,lPartyNumber);

                lAgentInfo = (AgentInfo)_AgentsMap.remove(lAgentID);
                _dnAgentIDMap.remove(lPartyNumber);
                lAddress = _provider.getAddress(lPartyNumber);
                lAddress.removeCallObserver(lAgentInfo._callObserver);
            }

        }catch(Throwable thr)
        {
            _log.error(new EpiException("EXP_CTI_JTAPI_REGISTER", "Exception in Register DN", thr));
        }

    }

    /**
     * Places an outgoing call from the party number's address, through its first terminal, to the
     * dialed number; no CallInfo is created in this method.
     */
    private void makeCall(CtiWorkItem item)
    {
        String lCalledNumber = null;
        String lPartyNumber = null;
        Address lOrigAddress = null;
        Call lCall = null;


        try
        {
            lCalledNumber = item.getStringParameter("epnyParam_Call_DialedNumber");
            lPartyNumber = item.getStringParameter("epnyParam_Party_Number");

            _log.info("LOG_CTI_JTAPI_MAKE_CALL","Make Call (src,dest) ({0},{1})",SuggestedCategory.CTI, lPartyNumber, lCalledNumber);

            lOrigAddress = _provider.getAddress(lPartyNumber);

            lCall = _provider.createCall();


            //connect on the first phone
            lCall.connect(lOrigAddress.getTerminals()[0], lOrigAddress, lCalledNumber);


        }catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_MAKE_CALL", "Exception in MakeCall()", thr));
        }

    }

    private void answerCall(CtiWorkItem item)
    {
        String lCallID = null;
        String lAgentID = null;
        CallInfo lCallInfo = null;

        try
        {
            lCallID = item.getStringParameter("epnyParam_Call_ID");
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");

            _log.info("LOG_CTI_JTAPI_ANSWER_CALL","Answer Call for (AgentID, CallID) ({0},{1})",SuggestedCategory.CTI,lAgentID,lCallID);

            // Two-step lookup: AgentInfo by agent ID, then CallInfo by call ID. An unknown agent
            // or call makes a null dereference throw, and the catch logs it; the other handlers
            // use the same lookup.
            lCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

            lCallInfo._termConn.answer();

        }catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_ANSWER_CALL", "Exception in Answer Call()", thr));
        }

    }

    private void hangupCall(CtiWorkItem item)
    {
        String lAgentID = null;
        String lCallID = null;
        CallInfo lCallInfo = null;

        try
        {
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lCallID = item.getStringParameter("epnyParam_Call_ID");

            _log.info("LOG_CTI_JTAPI_HANGUP_CALL","Hangup Call for (AgentID, CallID) ({0},{1})",SuggestedCategory.CTI,lAgentID,lCallID);

            lCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

            // Disconnecting the Connection drops the agent's address from the call, not just one
            // terminal.
            lCallInfo._conn.disconnect();
        }
        catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_HANGUP_CALL", "Exception in Hangup Call()", thr));
        }

    }

    private void holdCall(CtiWorkItem item)
    {
        String lAgentID = null;
        String lCallID = null;
        CallInfo lCallInfo = null;

        try
        {
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lCallID = item.getStringParameter("epnyParam_Call_ID");

            _log.info("LOG_CTI_JTAPI_HOLD_CALL","Hold Call for (AgentID, CallID) ({0},{1})",SuggestedCategory.CTI,lAgentID,lCallID);


            // hold and unhold come from the call-control extension, so the stored terminal
            // connection must implement CallControlTerminalConnection; otherwise the cast throws
            // and is logged.
            lCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

            ((CallControlTerminalConnection)lCallInfo._termConn).hold();

        }catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_HOLD_CALL", "Exception in Hold Call()", thr));
        }
    }

    private void retrieveCall(CtiWorkItem item)
    {

        String lAgentID = null;
        String lCallID = null;
        CallInfo lCallInfo = null;

        try
        {
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lCallID = item.getStringParameter("epnyParam_Call_ID");
            _log.info("LOG_CTI_JTAPI_RETRIEVE_CALL","Retrieve Call for (AgentID, CallID) ({0}, {1})",SuggestedCategory.CTI,lAgentID, lCallID);

            // Reverses holdCall on the same terminal connection.
            lCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

            ((CallControlTerminalConnection)lCallInfo._termConn).unhold();
        }catch(Throwable thr)
        {

            _log.error(new EpiException("EXP_CTI_JTAPI_RETRIEVE_CALL", "Exception in Retreive Call()", thr));
        }

    }


    private void pickupCall(CtiWorkItem item)
    {
        String lPartyNumber = null;
        Address lAddress = null;
        CallControlConnection lConnection = null;



    }

    /**
     * Creates a new call and consults from the agent's existing terminal connection to the dialed
     * number. For epnySingleStepConference it then waits one second and conferences the primary
     * call with the consult call in the same request.
     */
    private void initiateConsultCall(CtiWorkItem item)
    {

        String lDestPartyNumber = null;
        CallControlCall lConsultCall = null;
        String lAgentID = null;
        String lCallID = null;
        CallInfo lCallInfo = null;


        try
        {
            lDestPartyNumber = item.getStringParameter("epnyParam_Call_DialedNumber");
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lCallID = item.getStringParameter("epnyParam_Call_ID");

            _log.info("LOG_CTI_JTAPI_INIT_CONSULT","initializing the consult call (AgentID, CallID, Destination)({0}, {1}, {2})",SuggestedCategory.CTI,lAgentID,lCallID, lDestPartyNumber);
            lConsultCall = (CallControlCall)_provider.createCall();
            lCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

            //by default transfer is set to true
            if(item.getType().equals("epnyInitiateConference") ||
               item.getType().equals("epnySingleStepConference"))
            {
                lConsultCall.setTransferEnable(false);
                lConsultCall.setConferenceEnable(true);
            }
            else
            {
                // Conference enable is left at the new call's default here.
                lConsultCall.setTransferEnable(true);
            }

            // The consult leg starts from the primary call's terminal connection, so the primary
            // call must already be present in the agent's call map.
            lConsultCall.consult(lCallInfo._termConn, lDestPartyNumber);

            if(item.getType().equals("epnySingleStepConference"))
            {
                CallInfo lPrimaryCallInfo = null;
                CallControlCall lPrimaryCall = null;
                // A fixed one-second pause; the thread handling this work item is blocked for that
                // time.
                Thread.sleep(1000);


                // Same agent ID and call ID as the lookup above, so this reads the same CallInfo
                // as lCallInfo.
                lPrimaryCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lCallID);

                // conference is called on the original Call, reached through its stored
                // Connection, with the consult call as argument.
                lPrimaryCall = (CallControlCall)lPrimaryCallInfo._conn.getCall();

                lPrimaryCall.conference(lConsultCall);

            }

        }catch(Throwable thr)
        {
            _log.error(new EpiException("EXP_CTI_JTAPI_INIT_CONSULT", "Exception in intiateConsultCall()", thr));
        }


    }


    /**
     * Joins the primary call (epnyParam_Call_ID) with the consult call
     * (epnyParam_Call_SecondaryID), both looked up under the same agent.
     */
    private void completeConsultCall(CtiWorkItem item)
    {

        String lPartyNumber = null;
        String lPrimaryCallID = null;
        String lSecondaryCallID = null;
        String lAgentID = null;
        CallInfo lPrimaryCallInfo = null;
        CallInfo lSecondaryCallInfo = null;
        CallControlCall lPrimaryCall = null;
        CallControlCall lSecondaryCall = null;



        try
        {
            lPartyNumber = item.getStringParameter("epnyParam_Party_Number");
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lPrimaryCallID = item.getStringParameter("epnyParam_Call_ID");
            lSecondaryCallID = item.getStringParameter("epnyParam_Call_SecondaryID");

            _log.info("LOG_CTI_JTAPI_COMPLETE_CONSULT","Completing CONSULT on (AgentID, PrimaryCallID, SecondaryCallID, Type) ({0}, {1}, {2}, {3})",SuggestedCategory.CTI,lAgentID,lPrimaryCallID,lSecondaryCallID,item.getType());

            lPrimaryCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lPrimaryCallID);
            lSecondaryCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lSecondaryCallID);

            // epnyCompleteConference conferences the two calls; any other type that reaches here,
            // in practice epnyCompleteTransfer, transfers them.
            lPrimaryCall = (CallControlCall)lPrimaryCallInfo._conn.getCall();
            lSecondaryCall = (CallControlCall)lSecondaryCallInfo._conn.getCall();

            if(item.getType().equals("epnyCompleteConference"))
                lPrimaryCall.conference(lSecondaryCall);
            else
                lPrimaryCall.transfer(lSecondaryCall);


        }catch(Throwable thr)
        {
            _log.error(new EpiException("EXP_CTI_JTAPI_COMPLETE_CONSULT", "Exception in completeConsultCall()", thr));
        }

    }


    /**
     * Transfers the primary call straight to a dialed number without a consult call.
     */
    private void singleStepTransfer(CtiWorkItem item)
    {
        String lPartyNumber = null;
        String lPrimaryCallID = null;
        String lAgentID = null;
        String lDestPartyNumber = null;
        CallInfo lPrimaryCallInfo = null;
        CallControlCall lPrimaryCall = null;

        try
        {
            lPartyNumber = item.getStringParameter("epnyParam_Party_Number");
            lAgentID = item.getStringParameter("epnyParam_Agent_ID");
            lPrimaryCallID = item.getStringParameter("epnyParam_Call_ID");
            lDestPartyNumber = item.getStringParameter("epnyParam_Call_DialedNumber");

            _log.info("LOG_CTI_JTAPI_SINGLE_STEP_TRANSFER","Single Step Transfer (controller, dest, Type) ({0}, {1}, {2})",SuggestedCategory.CTI,lPartyNumber,lDestPartyNumber,item.getType());

            lPrimaryCallInfo = (CallInfo)((AgentInfo)_AgentsMap.get(lAgentID))._callInfoMap.get(lPrimaryCallID);
            lPrimaryCall = (CallControlCall)lPrimaryCallInfo._conn.getCall();

            // The agent's terminal connection is named the transfer controller before
            // transfer(String) runs.
            lPrimaryCall.setTransferController(lPrimaryCallInfo._termConn);
            lPrimaryCall.transfer(lDestPartyNumber);


        }catch(Throwable thr)
        {
            _log.error(new EpiException("EXP_CTI_JTAPI_TRANSFER","Exception in completeConsultCall()", thr));
        }



    }

    private CallControlTerminalConnection getCallControlTerminalConnection(CtiWorkItem item) throws EpiException
    {
        CallControlTerminalConnection lTerminalConnection = null;

        try
        {
            String lPartyNumber = item.getStringParameter("epnyParam_Party_Number");

           _log.info("LOG_CTI_JTAPI_GET_CALL_TERMINAL_CONNECTION","Getting Terminal Conenction from (DN) ({0})",SuggestedCategory.CTI,lPartyNumber);

            Address lAddress = _provider.getAddress(lPartyNumber);
            Terminal[] lTerminals = lAddress.getTerminals();

            //get the first terminal conneciton
            lTerminalConnection = (CallControlTerminalConnection) lTerminals[0].getTerminalConnections()[0];
            return lTerminalConnection;

        }catch(Throwable thr)
        {
            throw new EpiException("EXP_CTI_JTAPI_GET_TERMINAL", "Exception in getting terminal connection", thr);
        }
    }


}
