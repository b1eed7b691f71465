package com.quaretec.shr.cti.ctiservice;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.AgentCleanupNotifier;
import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.CtiLocation;
import com.quaretec.shr.cti.util.CtiParameters;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.CtiWorkItemTypes;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.FeatureManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

/**
 * Initializer for the CTI service.  Starts up the CTI manager, and routes requests to
 * the correct service/manager pair on other machines.
 *
 */
public class CtiServiceStartup implements CtiService, EpnyStartupService, CtiWorkItemTypes, CtiParameters {
	private EpnyServiceContext _ctx;
	private static ILoggerCategory _log = LoggerFactory.getInstance(CtiServiceStartup.class);
	private CtiManager _mgr;
        private String[] _mgrList;
	// Pending agent reservations
	public static Hashtable pendingReservations = new Hashtable();

	private ServerRef _localServerRef = null;
	private AgentLockConnector _ALConnector = null;
        private Random _rand = new Random();
        private CtiServiceTraceByUsername _traceByUsername = new CtiServiceTraceByUsername();

    /* (non-Javadoc)
     * @see com.quaretec.shr.sf.EpnyService#setServiceContext(com.quaretec.shr.sf.EpnyServiceContext)
     */
    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }
        
        /**
         * Called from EpnyServiceManager when the server is shutting down.
         * @see com.quaretec.shr.sf.EpnyStartupService#cleanup()
         */
        public void cleanup() {
                _log.info("LOG_CTI_SVC_CLEANUP","cleanup called on CTIService",SuggestedCategory.CTI);
        }
	
	
	/**
	 * Called from EpnyServiceManager when the server is starting up.  
	 * This causes the CTI manager to startup and start listening for CTI events.
	 * @see com.quaretec.shr.sf.EpnyStartupService#init()
	 */
	public void init() throws EpiException {
        _log.info("LOG_CTI_SVC_INIT","init called on CTIService",SuggestedCategory.CTI);
        FeatureManager.logFeatures(_log);
		
		_mgr = (CtiManager)_ctx.getStartupService("CtiManager");
		_localServerRef = _ctx.getLocalServerRef();
		// The manager must be started before its list is read.
		_mgr.startup();
        _mgrList = _mgr.getMgrList();
        if (checkALConnector()) {
                // Any lock state the connector holds for this server is reset at startup.
                _ALConnector.resetServer(_localServerRef); 
        }
	// Agent cleanup starts only when the AgentCleanupEnabled property is true.
	if (_ctx.getConfigHandle().getBooleanProperty("AgentCleanupEnabled")) {
		AgentCleanupNotifier.initInstance(_ctx.getConfigHandle());
	}
	}

	/**
	 * @see com.quaretec.shr.cti.ctiservice.CtiService#createWorkItem(java.lang.String)
	 */
	public CtiWorkItem createWorkItem(String type) {
		CtiWorkItem item = _mgr.createWorkItem(type);
		// Items created here are marked as coming from the service.
		item.getSource().setLocationType("service");
		return item;
	}

	/** handle item type epnyPing -
	 * 
	 * @param item
	 */
   protected void handlePingRequest(CtiWorkItem item){
        // Set destination class name in the work item,
        // Set the hostname and port, 
        // and the list of all managers loaded by this service on this machine
        // --------------------------------------------------------------------------------
        String location = "CtiServiceStartup" + _localServerRef.getHostnameAndPort();
		_log.info("LOG_CTI_SVC_PING_WI","Ping request arrived at destination service (component)({0})",SuggestedCategory.CTI,location);
		item.setParameter("epnyParam_PingDest",location);
        
        // the list of all managers loaded on this machine
        item.setParameter("epnyParam_Result",_mgrList.clone());
        
        // If there was a semaphore set up in the parameters, then we should increment it.
        // --------------------------------------------------------------------------------
		if (item.containsParameter("epnyParam_Semaphore")){
			Semaphore resultSem = (Semaphore) item.getParameter("epnyParam_Semaphore");
			resultSem.release();
		}			
    }
	/** 
	 * Asynchronous processing of a work item by the service.
	 * This is typically the entry point for all client calls
	 * 
	 * @see com.quaretec.shr.cti.ctiservice.CtiService#processWorkItem(com.quaretec.shr.cti.util.CtiWorkItem)
	 */
	public void processWorkItem(CtiWorkItem item) {
		// Check to make sure that valid work items are sent.
		if ((item.getDestination().getLocationType() != null) &&
				(item.getDestination().getLocationType().equals("undefined"))){
			// A bad destination is only logged, and the item is still routed.
			_log.error(
				new EpiException("EXP_CTI_DEST_VIOLATION",
				"Work items need to have valid destination.  Bad work item found. " +
				"type, Source, dest, direction ({0},{1},{2},{3})",
                                new Object[]{item.getType(),item.getSource(),item.getDestination(),item.getDirection()}));
		}
        
		try {
			_log.info("LOG_CTI_SVC_PROCESSWORKITEM","Service startup process work item (type)({0})",SuggestedCategory.CTI, item.getType());
			_traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_PROCESS_ITEM", "CtiServiceStartup will process item {0}", SuggestedCategory.CTI, item);
			routeWorkItem(item,false);
		} catch (Throwable excpt) {
			_log.error(new EpiException(
				"EXP_CTI_SVC_PROCESS_REQUEST",
				"Process work item failed (type)=({0})",
				excpt,
                                new Object[]{item.getType()}));
		}
	}
	
	/**
	 * Synchronous processing of a work item by the service.
	 * 
	 * @see com.quaretec.shr.cti.ctiservice.CtiService#processWorkItemSync(com.quaretec.shr.cti.util.CtiWorkItem)
	 */
	public CtiWorkItem processWorkItemSync(CtiWorkItem item) {
		// Check to make sure that valid work items are sent.
		if ((item.getDestination().getLocationType() != null) &&
				(item.getDestination().getLocationType().equals("undefined"))){
			_log.error(
				new EpiException("EXP_CTI_DEST_VIOLATION",
				"Work items need to have valid destination.  Bad work item found. " +
				"type, Source, dest, direction ({0},{1},{2},{3})",
                                new Object[]{item.getType(),item.getSource(),item.getDestination(),item.getDirection()}));
		}
		try {
			_log.info("LOG_CTI_SVC_PROCESSWORKITEMSYNC","Service startup process work item sync (type)({0})",SuggestedCategory.CTI, item.getType());
			_traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_PROCESS_SYNC_ITEM", "CtiServiceStartup will process item sync {0}", SuggestedCategory.CTI, item);
			// Statistics and reservation items bypass normal routing. They fan out to managers or
			// servers and merge the results.
			if ("epnyAllAgentStats".equals(item.getType()) || "epnySingleMachineStats".equals(item.getType()) ||
				"epnyReserveAgent".equals(item.getType()) ) 
				{
					return handleASMItems(item);
				} else if (item.getType().equals("epnyLoadRuleEngine") || item.getType().equals("epnyLoadValidationRules")) {
					return reload(item.getType(),item);
				} else {
					item = routeWorkItem(item,true);

				}

		} catch (Exception excpt) {
			// On failure, the item is returned in whatever state it reached.
			_log.error(new EpiException(
				"EXP_CTI_SVC_PROCESS_REQUEST_SYNC",
				"Process work item sync failed (type)=({0})",
				excpt,
                                new Object[]{item.getType()}));
		}
		return item;
	}
	
	/**
	 * Reloads the rule engine or validation rules of the managers, or of the
	 * providers when the "Category" parameter is "Providers".
	 *
	 * @param type the reload work item type
	 * @param item the work item
	 */
	public CtiWorkItem reload(String type,CtiWorkItem item) throws EpiException{
			// A null category reloads the managers and "Providers" reloads the providers. Any
			// other value is logged, and the item is returned unchanged.
			String category = (String) item.getParameter("Category");
			if (category == null)
			{
				_log.info("LOG_CTI_SVC_RELOAD_MGR","Mgr: Reload (type)({0})",SuggestedCategory.CTI,type);
				if (type.equals("epnyLoadRuleEngine"))
					_mgr.loadMgrRuleEngine();
				else if (type.equals("epnyLoadValidationRules"))
					_mgr.loadMgrValidationRules();
			}	
			else if (category.equals("Providers"))
			{
				_log.info("LOG_CTI_SVC_RELOAD_PROVIDER","Provider: Reload (type)({0})",SuggestedCategory.CTI,type);
				if (type.equals("epnyLoadRuleEngine"))
					_mgr.loadProviderRuleEngine();
				else if (type.equals("epnyLoadValidationRules"))
					_mgr.loadProviderValidationRules();
			}
			else
			{
				_log.error("LOG_CTI_SVC_INVALID_RELOAD","Invalid parameters in reload",SuggestedCategory.CTI);
			}
			return item;	
	}

     public CtiWorkItem broadCastProcessWorkItem(CtiWorkItem request) {
          // never done yet
          return null;
    }   
	/**
	 * Broadcast a synchronous request to the entire cluster.
	 *
	 * @param request The work item to broadcast to the cluster
	 * @return The completed work item
	 */
	public CtiWorkItem broadCastProcessWorkItemSync(CtiWorkItem request) {
		//broadcast on the cluster
		//wait in the caller.s thread

		ServerRef s_save = request.getDestination().getServer();
	
		CtiWorkItem item ;
		HashMap results = new HashMap();
		try
		{	
			if(checkALConnector()){
				// Putting the refs in a set means each server is called once even if the connector
				// lists it more than once.
				HashSet hs = new HashSet();
				Collection c = _ALConnector.getAllServerRefs();
				hs.addAll(c);
				// If no connector or no servers are available, the result map stays empty.
				if(hs.size() > 0){
					Iterator hsIter = hs.iterator();
					while(hsIter.hasNext()){
						ServerRef s = (ServerRef)hsIter.next();
		
						// Each server gets the same request object, addressed to itself, so its
						// routing treats the request as local.
						request.getDestination().setServer(s); //set the serverref
				
						CtiService svc = (CtiService)_ctx.getServiceAtServer("CtiService", s);  
						results.put(s, svc.processWorkItemSync(request));
					}
				}
			}
	 	}
		catch (Exception e)
		{ 	
			_log.error(new EpiException(
				"EXP_CTI_SVC_BROADCAST_WI_SYNC",
				"Broadcast work item sync failed (type)=({0})",                                
				new Object[]{request.getType()}));
		}
	
		// The original destination server is restored even after a failure, so the caller does not
		// see the server that was addressed last.
		request.getDestination().setServer(s_save); //restore the original destination server
		request.setParameter("epnyParam_Result", results);
		item = request;		
		return item;
		
	}
	
	/** 
	 * Makes sure the work item carries the agent user ID, looking it up by CTI login
	 * or taking it from the context, and returns it.
	 *
	 * @param inItem
	 */
	private String addAgentUserID(CtiWorkItem inItem) {
		String retV = null;
		// An existing agent user ID wins. Otherwise the CTI login is looked up, and if that fails
		// the context user name is used.
		Object oldUserID = inItem.getParameter("epnyParam_Agent_User_ID");
		if (oldUserID == null) {
			String ctiLogin = (String)inItem.getParameter("epnyParam_Agent_ID");
			if (ctiLogin != null) {
				if (checkALConnector()) {
					try {
						retV = _ALConnector.findAgentByCtiLogin(ctiLogin);
						if (retV != null)
						{
							inItem.setParameter("epnyParam_Agent_User_ID", retV);
						}
					} catch (EpiException boo) {
						_log.error(boo);
					}
				}
			}
			if (retV == null) {
				retV = _ctx.getUserName();
				// A null or empty user name leaves the parameter unset. The method then returns
				// null or "" to routeWorkItem.
				if (retV == null || retV.equals("")) {
					// log it to warn level
					_log.warn("LOG_CTI_SVC_NO_SSO_CRED","Call is being made to the CTI service with no associated agent user ID.(type)({0})",SuggestedCategory.CTI,inItem.getType());
				} else {
					// log it to info level
					_log.info("LOG_CTI_SVC_ADD_AGENT_USER_ID","Service startup adding AgentUserID from the context (type,agentUserId)({0},{1})",SuggestedCategory.CTI,inItem.getType(),retV);
					inItem.setParameter("epnyParam_Agent_User_ID", retV);
				}
			}
		} else {
			retV = oldUserID.toString();
		}
		_log.debug("LOG_CTI_SVC_ADD_AGENT_USER_ID_RET","Service startup adding AgentUserID (type,agentUserID)({0},{1})",SuggestedCategory.CTI,inItem.getType(),retV);
		return retV;
	}

	/**
	 * Routes a work item to the server that has the agent logged in, or to the local manager.
	 *
	 * @param item The work item to route
	 * @param syncFlag does this do synchronous processing or not
	 * @return The completed work item
	 */
	private CtiWorkItem routeWorkItem(CtiWorkItem item, boolean syncFlag) throws EpiException {
		_log.info("LOG_CTI_SVC_ROUTE_WORK_ITEM","Service startup is routing the work item (itemType,synchronous)({0},{1})",SuggestedCategory.CTI,item.getType(),String.valueOf(syncFlag));
		
		String itemType = item.getType();
		String agusID = addAgentUserID(item);
		CtiLocation dest = item.getDestination();

		_log.debug("LOG_CTI_SVC_ROUTE_WORK_ITEM_USER_DEST","Service startup is routing the work item (itemType,synchronous,AgentUserID,Destination)({0},{1},{2},{3})",SuggestedCategory.CTI,item.getType(),String.valueOf(syncFlag),agusID,dest);

// here we find who to send it to
        boolean destResolved = false;
	boolean discardItem = false;
        // Login and integration-type requests always run locally. The login is what creates the
        // agent's assignment to this server.
        if (itemType.equals("epnyASMAgentLogin") || itemType.equals("epnyGetAgentIntegrationType")) {
            dest.setServer(_localServerRef);
            destResolved = true;
        } else {
            // first, if the work item has the agent assigned locally, then we will go with local      
            if (_localServerRef.equals(dest.getServer())) {
                // does the current server have the agent logged in?
				destResolved = _mgr.isAgentLoggedIn(agusID);
                if(!destResolved)
                {
                        //reqests from remote agent can get here in superuser context
                        EpnyServiceManager srcMgr = EpnyServiceManagerFactory.getInstance();
                        if (srcMgr instanceof EpnyServiceManagerServer) {
                                EpnyServiceManagerServer srcSrv =  (EpnyServiceManagerServer) srcMgr;
								destResolved = srcSrv.isSuperUser(_ctx.getUserContext());

                        }
                }
            }               
            if (!destResolved) {
                // lets find some servers that may have the agent logged in
                destResolved = fillInDestServer(dest, agusID); 

            }
        }
	

	// epnyFindLoginServer only wants the resolved dest server. Returning here skips the lock and
	// unlock steps and never hands the item to a manager.
	if ("epnyFindLoginServer".equals(item.getType())) {
            // we just wanted to know what the server is - no need to page it
            return item;
        }

        boolean agentReassigned = false;
	    ServerRef oldAssign = null;

        if (itemType.equals("epnyASMAgentLogin")) {

            if (checkALConnector())
            {
                // The previous login server is read before lockAgent so it can be passed on in the
                // reassign notice.
                oldAssign = _ALConnector.findLoginServer(agusID);
       
                if (oldAssign == null)
                {
                    // the assignment is brand new
                }
                else if (!oldAssign.equals(_localServerRef))
                {
                    _log.info("LOG_CTI_SVC_OLDASSIGNMENT_FOUND","Found old assignment (agent,server)({0},{1})",SuggestedCategory.CTI,agusID,oldAssign);
                    agentReassigned = true;
                }
                _ALConnector.lockAgent(agusID,0);
                String ctiLogin = _ALConnector.findCtiLoginByAgent(agusID);
                _log.info("LOG_CTI_SVC_SEARCHED_FOR_CTILOGIN_BY_AGENT","Searched for CTI login by agent (agent,ctiLogin)({0},{1})",SuggestedCategory.CTI,agusID,ctiLogin);
                item.setParameterIfNotNull("epnyParam_Agent_ID",ctiLogin);
            } 
            
        } else if (itemType.equals("epnyASMAgentLogout")) {
            if (checkALConnector())
            {
                _ALConnector.unlockAgent(agusID); 
            }
        }

        boolean tryToAcquireLock = false;
	
	if (!destResolved) {
            _log.error("EXP_CTI_SVC_ROUTING_ERR_NOTARGETSERVER","No target server found for work item (possibly, the agent is not logged in)(type,agentLogin)({0},{1})",SuggestedCategory.CTI, item.getType(),agusID);
            tryToAcquireLock = true;
        } else if (!_localServerRef.equals(dest.getServer())) {
            try {
                // this item is meant for another server, so forward it
                _log.info("LOG_CTI_SVC_ROUTE_WORK_ITEM_FORWARD","Service startup is forwarding the work item (itemType,synchronous,AgentUserID,Dest Server)({0},{1},{2},{3})",SuggestedCategory.CTI,item.getType(),String.valueOf(syncFlag),agusID,dest.getServer());
					
                CtiService svc = (CtiService)_ctx.getServiceAtServer("CtiService", dest.getServer());   
    				if (syncFlag)
    				{
				    _traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_HAVE_OTHER_SVC_PROCESS_SYNC_ITEM", "CtiServiceStartup will have other service process item sync {0}", SuggestedCategory.CTI, item);
    					// The sync result is the remote service's returned item, which may not be
    					// the object that was passed in.
    					CtiWorkItem returnItem = svc.processWorkItemSync(item);
					_traceByUsername.info(returnItem.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_HAD_OTHER_SVC_PROCESS_SYNC_ITEM", "CtiServiceStartup had other service process item sync {0}", SuggestedCategory.CTI, returnItem);
    					return returnItem;
    				}	
    				else
    				{
					_traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_HAVE_OTHER_SVC_PROCESS_ITEM", "CtiServiceStartup will have other service process item {0}", SuggestedCategory.CTI, item);
    					svc.processWorkItem(item);
    					return item;
    				}
            } catch (Throwable boo) {
                    _log.error(new EpiException(
                                    "EXP_CTI_SVC_GETSERVICEATSERVER",
                                    "Exception while getting service at server (agentUserID,destServer)({0},{1})",
                                    SuggestedCategory.CTI,
                                    boo,
                                    new Object[]{agusID,dest.getServer()}));
                    tryToAcquireLock = true;
            }
	}
        
        if (tryToAcquireLock) {
            // If the agent was assigned recently, try to acquire the lock for the agent
            // and take it over on the local server
            boolean lockAcquired = false;
            if (checkALConnector())
            {
                // The login server is read again here. A null means the agent has no recent login,
                // so the item is marked as discarded instead of being taken over.
                oldAssign = _ALConnector.findLoginServer(agusID);
                if (oldAssign == null)
                {
                    _log.warn("LOG_CTI_SVC_REASSIGN_CANCELED","Will not try to reassign the item because the agent was not logged in recently (agent)({0})",SuggestedCategory.CTI,agusID);
		     discardItem = true;
                }
                else
                {
                    _log.error("LOG_CTI_SVC_FAILED_TO_ROUTE_WI_WILL_REASSIGN","Failed to route workitem, will reassign the agent (agent,dest,newAssignment)({0}.{1},{2})",SuggestedCategory.CTI,agusID,dest!=null?dest.getServer():null,_localServerRef);
                    // The lock is requested for 30000 ms. Only when it is granted does this server
                    // take the agent over and send the reassign notice.
                    lockAcquired = _ALConnector.lockAgent(agusID,30000); // it is only for 30s, BTW
                    if (lockAcquired)
                    {
                        // we got the lock
                        _log.info("LOG_CTI_SVC_ACQUIRED_LOCK","Successfully acquired lock for the agent (agent)({0})",SuggestedCategory.CTI,agusID);
                        dest.setServer(_localServerRef);
                        destResolved = true;
                    } else {
                        // we could not acquire a lock, lets try to go with some pre-defined server
                        _log.info("LOG_CTI_SVC_CANTACQUIRELOCK","Cannot acquire lock for the agent, will be waiting for assignment from other servers (agent)({0})",SuggestedCategory.CTI,agusID);
                        // This only updates dest. Unless the item was discarded, it still goes to
                        // the local manager below.
                        destResolved = fillInDestServer(dest,agusID);
                        
                    }
                }
            } 
            if (lockAcquired)
            {
                reassignAgent(agusID,oldAssign);
            }
        }
        
		// A ping addressed to a service is answered here and never reaches a manager.
		if (item.getType().equals("epnyPing") && dest.getLocationType().equals("service")){
                        handlePingRequest(item);
                        return item;
		}   
			        // A discarded item is returned without any manager processing it.
			        if( !discardItem){
                _log.info("LOG_CTI_SVC_ROUTE_WORK_ITEM_LOCAL","Service startup is sending work item to local manager startup (itemType,synchronous,AgentUserID,Dest Server)({0},{1},{2})",SuggestedCategory.CTI,item.getType(),String.valueOf(syncFlag),agusID);
                // agentReassigned is set only for epnyASMAgentLogin items. Those always resolve to
                // the local server, so the lock takeover above never runs for them and the
                // reassign notice is sent at most once per item.
                if (agentReassigned)
                {
					// The provider is told about the previous server before the manager processes
					// the login itself.
					reassignAgent(agusID,oldAssign); 
                }
 	
                if (syncFlag) {
                	_traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_HAVE_MGR_PROCESS_SYNC_ITEM", "CtiServiceStartup will have manager process item sync {0}", SuggestedCategory.CTI, item);
                	_mgr.processWorkItemSync(item);
                } else {
					_traceByUsername.info(item.getStringParameter("epnyParam_Agent_User_ID"), "LOG_CTISVCSTART_TRACE_WILL_HAVE_MGR_PROCESS_ITEM", "CtiServiceStartup will have manager process item {0}", SuggestedCategory.CTI, item);
                	_mgr.processWorkItem(item);
                }      
	  }   
      		return item;

	}
	 private void reassignAgent(String agusID,ServerRef oldAssign) throws EpiException{
		  _log.info("LOG_CTI_REASSIGN","Agent reassign is called ",SuggestedCategory.CTI);
		// createWorkItem marks the source as "service". The notice goes to the provider on this
		// server and is processed synchronously, so it completes before the triggering item is
		// handed on.
		CtiWorkItem workItem = createWorkItem("epnyAgentReassigned");
		workItem.getDestination().setLocationType("provider"); 
		workItem.getDestination().setServer(_localServerRef);
		workItem.setParameter("epnyParam_PreviousAssignedServer", oldAssign);
		workItem.setParameter("epnyParam_Agent_User_ID",agusID);
		_mgr.processWorkItemSync(workItem);
	 }
	 /**
	  * Sets the destination server to the server the agent is logged in to, if known.
	  *
	  * @param dest
	  * @param agentLogin
	  * @return true if the destination server was resolved
	  */
	private boolean fillInDestServer(CtiLocation dest, String agentLogin) {
		// Never throws. Any failure is logged, false is returned, and dest is left unchanged.
		boolean destResolved = false;
        try {
            if (checkALConnector())
            {
			ServerRef destServer = _ALConnector.findLoginServer(agentLogin);
			// set the current server in the destination
			if (destServer != null) {
				dest.setServer(destServer);
				destResolved = true;
			}
            }
        
		  } catch (Throwable boo) {
			_log.error(new EpiException(
						"EXP_CTI_SVC_FILLINDESTSERVER",
						"Exception, while resolving destination server (agent)({0})",
						SuggestedCategory.CTI,
							boo,
							new Object[]{agentLogin}));
		  }
		return destResolved;
	}

	/**
	 * Obtains the agent lock connector, initializing it if needed.
	 *
	 * @return true if a connector is available
	 */
	 private boolean checkALConnector() {

		// The connector is read from the singleton on every call and initialized only when none
		// exists. A failed init is logged and retried on the next call. Callers skip all lock
		// steps while this returns false.
		_ALConnector = AgentLockConnector.getInstance();
		if (_ALConnector == null) {
			try {
				_ALConnector = AgentLockConnector.initInstance(_localServerRef,_ctx.getConfigHandle());
			} catch (Throwable boo) {
				_log.error(new EpiException(
        	                                                "EXP_CTI_SVC_CANTOBTAINAGENTLOCKCONNECTOR",
								"Cannot obtain agent lock connector",
                                        	                SuggestedCategory.CTI,
                                                	        boo));
			}
		}
	return (_ALConnector != null);		
	}
	
	/**
	 * Convenience method to allow services to retrieve agent user names from cti logins.
	 *
	 * @param ctiID
	 * @return the agent user name, or null if not found
	 * @throws EpiException
	 */
	public String getAgentIDByCtiID(String ctiID) throws EpiException {
	
		String retVal = null;
		
		if (checkALConnector()) {
			retVal = _ALConnector.findAgentByCtiLogin(ctiID);
		}
		 	
		return retVal;

	}

	/**
	 * We need the ability to broadcast this work item on the cluster via the AgentLockConnector list of
	 * servers and compile the results into a single set.
	 * 
	 * @param request
	 */

 	public CtiWorkItem handleASMItems(CtiWorkItem request) throws EpiException, InterruptedException {
	// wait in the caller's task and give feedback
	_log.info("LOG_CTI_SVC_HANDLEASMITEMS","Service startup handling ASM item(type)({0})",SuggestedCategory.CTI, request.getType());
	if ("epnyAllAgentStats".equals(request.getType()) ) {  
		 CtiWorkItem item = createWorkItem("epnySingleMachineStats");	

                 CtiWorkItem result = broadCastProcessWorkItemSync(item);

                  // Each machine's reply is expected to be a HashMap whose values are work items
                  // carrying that machine's stats array. The arrays are flattened in the order the
                  // map's values iterate. For example, replies with 3 and 5 entries give an
                  // 8-element array.
                  HashMap hm = (HashMap)result.getParameter("epnyParam_Result");
                  Collection c = hm.values();
		int nummachines = c.size();
		ASMGetAgentStatistics[][] retval = new ASMGetAgentStatistics[nummachines][];
		Iterator it = c.iterator();
		int k = 0;
		int size = 0;
		CtiWorkItem temp = null;
		while(it.hasNext())
		{
			temp =(CtiWorkItem)it.next();
			ASMGetAgentStatistics[] rv = (ASMGetAgentStatistics[])temp.getParameter("epnyASMParam_SingleMachineStats");
			retval[k] = rv;
			size += rv.length;
			k++;
		}
		ASMGetAgentStatistics[] allstats = new ASMGetAgentStatistics[size];
		 int cnt = 0;
		  for(int i = 0; i < nummachines; i++)
			for(int j = 0; j < retval[i].length; j++)
		 	{       
				 allstats[cnt] =  retval[i][j]; 
				 cnt++;
		 	}
		//set the result
		request.setParameter("epnyASMParam_AllAgentStats", allstats);

	
	} else if("epnySingleMachineStats".equals(request.getType())) {
	
		// Each local manager is queried through routeWorkItem, and the results are concatenated in
		// manager-list order. For example, managers returning 2 and 4 entries give 6 entries, with
		// the first manager's entries first.
		ASMGetAgentStatistics[][] retval = new ASMGetAgentStatistics[_mgrList.length][];
		int size = 0;
		 for(int i = 0; i < _mgrList.length; i++)
		 {
		 	CtiWorkItem item = createWorkItem(request.getType());
		 	item.getDestination().setManager(_mgrList[i]);
		 	item.getDestination().setServer(_localServerRef);
		 	item.getDestination().setLocationType("manager");
		 	item = routeWorkItem(item, true); //reenter to handle local, etc
		 	ASMGetAgentStatistics[] rv = (ASMGetAgentStatistics[])item.getParameter("epnyASMParam_SingleMachineStats");
		 	retval[i] = rv; 
		 	size += rv.length;
			 }
		 	ASMGetAgentStatistics[] allstats = new ASMGetAgentStatistics[size];
		 int cnt = 0;
		 for(int i = 0; i < _mgrList.length; i++)
			for(int j = 0; j < retval[i].length; j++)
		 {
				 allstats[cnt] =  retval[i][j]; 
				 cnt++;
		 }
		//set the result
		request.setParameter("epnyASMParam_SingleMachineStats", allstats);
	
	} else if ("epnyReserveAgent".equals(request.getType())) {
		// reserve agent strategy -
		// try a local re-assignment based on the agent ID that comes in with the
		// work item.  If not found, do a local search of all active managers.  If not
		// found, send the item to the clustered service.

		  // first try an exact match on the agent
		  String agentid = (String)request.getParameter("epnyParam_Agent_User_ID");
		  // With a known agent, the request is routed to the server that agent is logged in to.
		  if (agentid != null) {
			// we know who the agent is - the agent (id) is assigned to a specific server 
			request.getDestination().setLocationType("manager");	// routeWorkItem may try to send this
									// back to the manager if this is the right server, so make sure that
									// it knows that this is appropriate
			request = routeWorkItem(request, true);
		  }  

		  agentid = (String)request.getParameter("epnyParam_Agent_User_ID");
		  Boolean bHintOnly = (Boolean)request.getParameter("epnyASMParam_useAgentHintOnly");
		  // A TRUE useAgentHintOnly stops the search after the hinted agent. A missing flag or
		  // FALSE allows the local manager scan and the clustered lookup.
		  boolean keepTrying = bHintOnly == null || bHintOnly.booleanValue() == false;

		  if (agentid == null && keepTrying) {
		// in more specific search routines when an agent's not found, the agentid
		// parameter is not set, so we'll check that here
		  // try each local manager, starting with one at random so that the load
		  // is spread over the managers
		    	request.getDestination().setServer(_localServerRef);
                // The random start spreads reservations over the local managers. For example, with
                // three managers and spot 2, they are tried in the order 2, 0, 1. An empty manager
                // list makes nextInt throw IllegalArgumentException.
                int spot = _rand.nextInt(_mgrList.length);
		  	for (int i = 0 ; i < _mgrList.length ; i++) {
                    request.getDestination().setManager(_mgrList[(i + spot) % _mgrList.length]);
                    request.getDestination().setLocationType("manager");
                    _mgr.processWorkItemSync(request);

			// check to see if we have an agent on the way
			agentid = (String)request.getParameter("epnyParam_Agent_User_ID");
			if (agentid != null) {
			   break;
			}
		   }
		}
	
		if (agentid == null && keepTrying) {
			// this is where we hand the request to the clustered service
			// to locate agents that match the criteria of this request.

			Boolean b = (Boolean)request.getParameter("epnyASMParam_Remote");
			// Only an explicit TRUE sends the request to the clustered service.
			if(b != null && b) {
				CtiService ctiSvc = (CtiService)_ctx.getClusteredService("CtiService");
				// The flag is cleared before the request goes to the clustered service, so the
				// receiving service does its local search but does not hand the request on again.
				// Whatever agent id comes back is copied over, including null.
				request.setParameter("epnyASMParam_Remote", new Boolean(false));
				CtiWorkItem wi = ctiSvc.processWorkItemSync(request);
				request.setParameter("epnyParam_Agent_User_ID", wi.getParameter("epnyParam_Agent_User_ID"));
			}	
			
		}
	}
return request;
}

	/**
	 * @see com.quaretec.shr.sf.EpnyService#getServiceMessages()
	 */
	public ArrayList getServiceMessages() {
	    return null;
    }

}
