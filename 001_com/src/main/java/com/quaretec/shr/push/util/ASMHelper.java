package com.quaretec.shr.push.util;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Locale;

/**
 * 
 * A helper util class for ASM related activities
 */

public class ASMHelper 
{
   
    CtiService _cti;

    /**
     * The instance is created on first use and then shared. If the constructor throws, the field
     * stays null and the next call tries again.
     */
    private static ASMHelper  _asmHelper;

    protected static ILoggerCategory s_log = 
                      LoggerFactory.getInstance(ASMHelper.class);


    public static ASMHelper getInstance() throws EpiException
    {
        if (_asmHelper == null)
        {
            _asmHelper = new ASMHelper();
        }
       return _asmHelper;
    }

    public ASMHelper() throws EpiException
    {
        // Every ASM request goes through the local CtiService looked up here.
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        _cti = (CtiService) mgr.getLocalService("CtiService");
    }

    public static boolean isASMEnabled()
    {
        boolean enabled = false;
        try
        {
            // Reported as enabled only when getInstance completes. An EpiException from the
            // service lookup yields false.
            enabled = getInstance() != null;
        }
        catch( EpiException epie)
        {
            //do nothing. ASM is reported as not enabled.
        }
        return enabled;
    }



    /**
    * Logs agentId into ASM
    */
    public CtiWorkItem asmLogin(String agentId, String sub, Locale locale)
    {


            // The login request is sent to the "manager" location type and processed
            // synchronously. The reply work item is returned.
            CtiWorkItem tReq = _cti.createWorkItem("epnyASMAgentLogin");

            tReq.setParameter("epnyParam_Agent_User_ID", agentId);
            tReq.setParameter("epnyASMParam_Subsystem", sub);
            tReq.setParameter("epnyParam_Agent_Locale", locale );

            //Set the destination type to "manager"
            tReq.getDestination().setLocationType("manager");

            return _cti.processWorkItemSync(tReq);

    }

    /**
    *  Logs out agentId from ASM
    */
    public CtiWorkItem asmLogout(String agentID, String sub )
    {
        s_log.info("LOG_PUSH_ASM_LOGOUT", "Logging out agent <{0}>", SuggestedCategory.PUSH, new String[] {agentID});
        CtiWorkItem tReq = _cti.createWorkItem("epnyASMAgentLogout");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem", sub);
        tReq.getDestination().setLocationType("manager");
        return _cti.processWorkItemSync(tReq);

    }

    /**
    * Logs out agentId from ASM if the agent's ASM login server is the local server.
    */
    public CtiWorkItem asmLogoutIfLocalAgentServer(String agentId, String sub )
    {
        // Stays null when no login server is found or the agent's login server is not the local
        // server.
        CtiWorkItem ci = null;
        try
        {
            ServerRef agentServer = getAgentServer(agentId);
            if (EpnyServiceManagerFactory.getInstance().getLocalServerRef().equals(agentServer))
            {
                ci = asmLogout(agentId, sub);
            }
        }
        catch(EpiException epie )
        {
            //doing nothing. No login server was found, so there is nothing to log out
        }
        return ci;
    }

    /**
     * Returns false only when ASM names the local server as the agent's login server. No server
     * found, or a different server, means log in again.
     */
    public boolean shouldDoASMLogin( String agentId )
    {
        try
        {
            ServerRef agentServer = getAgentServer(agentId);
            if (EpnyServiceManagerFactory.getInstance().getLocalServerRef().equals(agentServer))
            {
                return false;
            }
        }
        catch(EpiException epie )
        {
           //Doing Nothing. No login server was found for the agent
        }

        //Got a no login server or a different login server for the agent than the earlier agent server
        //The old server may have gone down. Login will be done again
        s_log.debug("ASM_LOGIN_DIFF",
                    "Found a no login server or a different login server for the agent than the earlier agent server.The old server may have gone down.Will do ASM login again",
                    SuggestedCategory.PUSH);

        return true;
    }

    /**
     * Finds the server in which the agent is logged in by looking up the ASM
     */
    public ServerRef getAgentServer( String agentId ) throws EpiException
    {
        // This lookup goes to the "service" location type, unlike login and logout, which go to
        // "manager". The server is read from the destination of the reply.
        CtiWorkItem tReq = _cti.createWorkItem("epnyFindLoginServer");

        tReq.setParameter("epnyParam_Agent_User_ID", agentId);

        tReq.getDestination().setLocationType("service");

        tReq = _cti.processWorkItemSync(tReq);

        ServerRef serverRef = tReq.getDestination().getServer();
        if (serverRef == null)
        {
            throw new EpiException("LOG_PUSH_ASM_NO_SERVER_FOR_AGENT",
                    "No server was found in ASM for agent <{0}>",
                    SuggestedCategory.PUSH,
                    new String[] {agentId});
        }
        return serverRef;
    }
    
}
