package com.quaretec.shr.router;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.dispatcher.DispatcherBean;
import com.quaretec.shr.ibr.ibrservice.IBRServiceStartup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.router.util.RouterUtil;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.threadpool.ThreadPoolManager;
import com.quaretec.shr.util.threadpool.ThreadPoolService;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Router service. The fields _bio_service, _uow, _sourceQueue and _slo carry state from one method
 * to the next during a single routing call. One instance must therefore not run two routing calls
 * at the same time.
 */
public class RouterBean implements EpnyServiceBean, Router, EpnyEJBServiceStartup
{
       
	/** Log object */
	private static ILoggerCategory _log = LoggerFactory.getInstance(RouterBean.class);
	
	/** agent BIO name */
	private static final String AGENT_BIO = "agent";
	
	/** group queue BIO name */
	private static final String GROUP_BIO = "group_queue";
	
	/** agent id field in agent BIO */
	private static final String AGENT_ID = "agent_id";
	
	/** group queue id field in group queue BIO */
	private static final String GROUP_QUEUE_ID = "group_queue_id";
	
	/** reference code field in agent and group queue BIOs */
	private static final String REFERENCE_CODE = "reference_code";
	
	/** Routing reference code field in a routable item BIO */
	private static final String ROUTING_REFERENCE_CODE = "routing_reference_code";
	
	/** assigned agent id field in a routable item BIO */
	private static final String ASSIGNED_AGENT_ID = "assigned_agent_id";
	
	/** assigned group queue id field in a routable item BIO */
	private static final String ASSIGNED_GROUP_QUEUE_ID = "assigned_group_queue_id";
	
	private static final String ACTIVE_STATUS = "active_status_lkp"; 
	
	// territory bio and its id field
	private static final String TERRITORY_BIO = "e_territory";
	private static final String TERRITORY_ID = "e_territory_id";
		
	// sales person bio and its id field
	private static final String SALES_PERSON_ID = "owner_agent_id";
	private static final String SALES_PERSON = "sales_person";
	
    // const for number of retries
    private static final int NUMBER_OF_RETRIES = 3;
    private static final String USER_DATA_STATUS_ATTR_DOMAIN = "user_active_status_lookup_ad";
    private static final String STATUS_INACTIVE = "inactive";

    /** Local service context */
	private EpnyServiceContext _ctx;
	
	/** Bio Service for the UOW DB connection */
	private BioService _bio_service;
	
	/** UnitOfWork to save and rollback Routable item BIO changes */
	private UnitOfWork _uow;
	
    /** Queue the item is currently locked on */
    private String _sourceQueue;
    private Bio _slo = null;

	/**
	 * Constructor for RouterBean.
	 */
	public RouterBean()
	{
		super();
	}


	/**
	 * Performs any Service setup required.
	 * Creates the router private queue if it does not exist yet.
	 */
	public void startup() throws EpiException
	{
		QueuingService queueService = QueueUtil.getQueuingService();

		
		// The existence check and the create are separate steps. The ignored
		// QueueAlreadyExistsException covers another caller creating the queue in between.
		if (!queueService.doesQueueExist("RouterPrivateQueue"))
		{
			try
			{
				queueService.createQueue("Router_Pvt_Queue", "RouterPrivateQueue");
			}
			catch (QueueAlreadyExistsException e)
			{
				// Don't worry about this error... 
			}

		}
		

		// Releases the queuing service handle whether or not a queue was created.
		queueService.cleanup();
	}
	
	/**
	 * Performs any Service initialization required
	 */
	public void init()
	{
	}
	
	/**
	 * Performs any Service cleanup required.
	 */
	public void cleanup()
	{
	}
	
	/**
	 * method for setting the service context into the service
	 */
	public void setServiceContext(EpnyServiceContext context)
	{
		_ctx = context;
	}

	/**
	 * Reopen a routableItem, which has been previously been routed and closed 
	 * by an agent.  Rules could be run against this item by later invoking the
	 * route(Bio routableItem) method if desired Alternatively the item could be
	 * moved to a particular queue in the group or assigned to a particular agent
	 */
	public void reopenRoutableItem(Bio routableBio) throws EpiException
	{
		reopenRoutableItem(routableBio.getBioRef());
	}

	/**
	 * Reopen a routableItem, which has been previously been routed and closed 
	 * by an agent.  Rules could be run against this item by later invoking
	 * the route(BioRef routableItem) method if desired Alternatively the item 
	 * could be moved to a particular queue in the group or assigned to a particular agent
	 */	
	public void reopenRoutableItem(BioRef routableItem) throws EpiException
	{
		_log.debug("LOG_ROUTER_REOPENROUTABLEITEM", "reopenRoutableItem called with BioRef={0}", 0L, routableItem.getBioRefString());

		// Retry when the routable item was changed concurrently
		for (int attempt=0; attempt<NUMBER_OF_RETRIES; attempt++)
		{
			try
			{
				_bio_service = RouterUtil.getBioService(_ctx);
				try
				{
					_uow = RouterUtil.getUnitOfWork(_bio_service);
					Bio routableBio = _uow.fetchBio(routableItem);				
					
					// Clear the assignment attributes on reopen, so that the routing can be re-run
					QueueHelper.clearAssignmentAttributes(routableBio);

					_uow.save();
					break;
				}
				finally
				{
					if (_bio_service!=null) {_bio_service.cleanup();}
				}
			}
			catch (OptimisticLockFailureException olfe)
			{
				if (attempt<NUMBER_OF_RETRIES-1) _log.debug(olfe);
				else { _log.warn(olfe); throw olfe; }
			}
		}
	}

	/**
	 * Remove a routable item from any current queues it is in
	 */
	public void removeRoutableItem(Bio routableBio) throws EpiException 
	{
		removeRoutableItem(routableBio.getBioRef());
	}
	
	/**
	 * Remove a routable item from any current queues it is in
	 */
	public void removeRoutableItem(BioRef routableItem) throws EpiException 
	{
		_log.debug("LOG_ROUTER_REMOVEROUTABLEITEM", "removeRoutableItem called with BioRef={0}", 0L, routableItem.getBioRefString());

		// Retry when the routable item was changed concurrently
		for (int attempt=0; attempt<NUMBER_OF_RETRIES; attempt++)
		{
			try
			{
				_bio_service = RouterUtil.getBioService(_ctx);
				try
				{	
					_uow = RouterUtil.getUnitOfWork(_bio_service);
					Bio routableBio = _uow.fetchBio(routableItem);
	
					QueueHelper.removeItemFromCurrentQueue(routableBio);

					_uow.save();
					break;
				}
				finally
				{
					if (_bio_service!=null) {_bio_service.cleanup();}
				}
			}
			catch (OptimisticLockFailureException olfe)
			{
				if (attempt<NUMBER_OF_RETRIES-1) _log.debug(olfe);
				else { _log.warn(olfe); throw olfe; }
			}
		}
	}

	/**
	 * Synchronous method for routing the routable item.
	 * - Run rules against the routableItem, and dispatch to the correct queue or agent
	 */
	public void routeSynchronous(Bio routableBio, String callersQName) throws EpiException
	{
		routeSynchronous(routableBio.getBioRef(), callersQName);	
	}
		
	/**
	 * Synchronous method for routing the routable item.
	 * - Run rules against the routableItem, and dispatch to the correct queue or agent
	 */
	public void routeSynchronous(BioRef routableItem, String callersQName) throws EpiException
	{
		_log.debug("LOG_ROUTER_ROUTESYNCHRONOUS", "Routing item synchronously", 0L);

		// Rules run in a fresh unit of work, and the private queue is never touched.
		processItem(routableItem, null, null, false, true,null, true);
	}

	/**
	 * Asynchronous method for routing the routable items
	 * - Place the routable item on the router private queue, and hand it to the thread pool
	 */
	public void route(Bio routableBio, String callersQName) throws EpiException
	{
		route(routableBio.getBioRef(), callersQName);	
	}		

	/**
	 * Asynchronous method for routing the routable item.
	 * - Move the routable item from the caller's queue (or enqueue it) onto the router private queue,
	 *   and hand it to the thread pool
	 */
	public void route(BioRef routableItem, String callersQName) throws EpiException
	{
		_log.debug("LOG_ROUTER_ROUTE", "route called with BioRef={0}, BioType={1}, callersQName={2}", 0L, routableItem.getBioRefString(),routableItem.getBioTypeName(),callersQName);

		QueuingService qService = null;
		try
		{	
			qService = QueueUtil.getQueuingService();

			if (callersQName != null) 
            {
				// The item is locked on the caller's queue before it is moved to
				// RouterPrivateQueue.
				qService.lockItem(callersQName, routableItem);
			    qService.moveItem(callersQName, routableItem, "RouterPrivateQueue");
            }
			else
            {
			    qService.enqueue("RouterPrivateQueue", routableItem, 0, false);
            }
			
			RouterThreadPoolRunnable rtpr = new RouterThreadPoolRunnable(routableItem,callersQName, false);
			ThreadPoolService tps = ThreadPoolManager.getClusteredThreadPoolService();
			tps.placeInPool("RouterThreadPool", rtpr);
		}
		catch (EpiSQLException e)
		{
			// On a database error the lock on the caller's queue is released so the item stays
			// usable there. Unlock failures are only logged, so the reported error is the original
			// one.
			if (callersQName != null)
			{
                try
                {
				    qService.unlockItem(callersQName, routableItem);
                }
                catch (EpiException ee)
                {
                   _log.debug(ee);
                }
			}
			
			throw new EpiRouterException("EXP_ROUTER_CANNOT_ENQUEUE_ITEM", "Cannot move or enqueue {0} for routing", new Object[] {routableItem.getBioRefString()},e);
		}
		finally
		{
			if (qService != null) qService.cleanup();
		}
			
	}

	/**
	 * Dispatch an item synchronously to a given group queue
	 */
	public void routeToGroup(Bio routableBio, BioRef groupQueue) throws EpiException
	{
		routeToGroup(routableBio, groupQueue, null);
	}

	/**
	 * Dispatch an item synchronously to a given group queue
	 */
	public void routeToGroup(BioRef routableItem, BioRef groupQueue) throws EpiException
	{
		routeToGroup(routableItem, groupQueue, null);
	}

	/**
	 * Dispatch an item synchronously to a given group queue.
	 * If fromQueue is given, the item must currently be on that queue.
	 */
	public void routeToGroup(Bio routableBio, BioRef groupQueue, String fromQueue) throws EpiException
	{
		routeToGroup(routableBio.getBioRef(), groupQueue, fromQueue);
	}
	
	/**
	 * Dispatch an item synchronously to a given group queue.
	 * If fromQueue is given, the item must currently be on that queue.
	 */
	public void routeToGroup(BioRef routableItem, BioRef groupQueue, String fromQueue) throws EpiException
	{
		// Group dispatch without rules. A given fromQueue must match the item's current queue,
		// ignoring case.
		processItem(routableItem, groupQueue, null, true, false,fromQueue, false);
	}	

	/**
	 * Dispatch an item synchronously to a given agent within a group queue
	 */
	public void routeToAgent(Bio routableBio, BioRef groupQueue, BioRef agent) throws EpiException
	{
		routeToAgent(routableBio, groupQueue, agent, null);
	}
	
	/**
	 * Dispatch an item synchronously to a given agent within a group queue
	 */
	public void routeToAgent(BioRef routableItem, BioRef groupQueue, BioRef agent) throws EpiException
	{
		routeToAgent(routableItem, groupQueue, agent,null);
	}
	
	/**
	 * Dispatch an item synchronously to a given agent within a group queue
	 * If fromQueue is given, the item must currently be on that queue.
	 */
	public void routeToAgent(Bio routableBio, BioRef groupQueue, BioRef agent, String fromQueue) throws EpiException
	{
		routeToAgent(routableBio.getBioRef(), groupQueue, agent, fromQueue);
	}
	
	/**
	 * Dispatch an item synchronously to a given agent within a group queue
	 * If fromQueue is given, the item must currently be on that queue.
	 */
	public void routeToAgent(BioRef routableItem, BioRef groupQueue, BioRef agent, String fromQueue) throws EpiException
	{
		processItem(routableItem, groupQueue, agent, false, false,fromQueue,false);
	}
	
	/**
	 *   - If stale:
	 * 		run the rules 
	 *   - Else:
	 *      lock the item on the router private queue, run the rules,
	 *      plus pick up other items on the queue with an expired stale time
	 */
	public void routeFromQ(BioRef routableItem, boolean isStale) throws EpiException
	{
		_log.debug("LOG_ROUTER_ROUTEFROMQ", "routeFromQ called with BioRef={0}, BioType={1}, isStale={2}", 0L, routableItem.getBioRefString(),routableItem.getBioTypeName(),new Boolean(isStale));
		
		QueuingService qService = null;
		try
		{
			if (isStale) 
			{
				processItem(routableItem, null, null, false, true, null, false);
			}
			else
			{
				// Items arriving from route() are locked on the private queue before processing.
				qService = QueueUtil.getQueuingService();
				qService.lockItem("RouterPrivateQueue", routableItem);
				processItem(routableItem, null, null, false, true, null, false);

				// Each non-stale run also sweeps the private queue for items older than the stale
				// cutoff.
				processStaleItems();
			}
		}
		catch (QueueItemNotFoundException e)
		{
			// An item no longer on the private queue ends the call quietly, with only a debug log.
			_log.debug(e); 
            return;
		}
		finally
		{
			if (qService != null) qService.cleanup();
		}
	}
	
	/* 
	 * Run rules against any existing items in the routerPvtQueue that have expired since the last peek call.
	 */
	private void processStaleItems()
	{
		QueuingService qService = null;

		try
		{
			EpnyServiceConfig configService = _ctx.getConfigHandle();
			// The stale time in seconds is negated so the calendar moves back. A
			// RouterQueueItemStaleTime of 300 gives a cutoff 300 seconds before now, which is
			// passed to peekItems. The property must hold an Integer.
			int staleTime = -(((Integer)configService.getProperty("RouterQueueItemStaleTime")).intValue());
			
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, staleTime);

			qService = QueueUtil.getQueuingService();
			Vector v = qService.peekItems("RouterPrivateQueue", null, false, false, 0, null, cal, null);
			ThreadPoolService tps = null;
			
			tps = ThreadPoolManager.getClusteredThreadPoolService();

			for (int i=0; i<v.size(); i++)
			{
				BioRef routableItem = null;

				try
				{
					 routableItem = ((QueueItem)v.elementAt(i)).getItem();
					 // Each stale item is locked here before it goes to the pool. That is why
					 // routeFromQ does not lock again when isStale is true.
					 qService.lockItem("RouterPrivateQueue", routableItem);
				}
				catch (QueueItemNotFoundException e)
				{	
					// A missing item is skipped and the rest of the batch still runs.
					continue; //we've fallen behind the processing.  Move right along
				}

	            _log.debug("LOG_ROUTER_PROCESSSTALEITEMS", "processStaleItems calling routeFromQ with BioRef={0}, BioType={1}", 0L, routableItem.getBioRefString(),routableItem.getBioTypeName());
				RouterThreadPoolRunnable rtpr = new RouterThreadPoolRunnable(routableItem, null, true);
				tps.placeInPool("RouterThreadPool", rtpr);
			}
		}
		catch (EpiException e) 
		{
			// Errors are only logged at debug level, so a failed stale sweep never fails the
			// routing run that triggered it.
			_log.debug(e);
		}
		finally
		{
			if (qService != null)
			{
				qService.cleanup();
			}
		}
	}

	/*
	 * Routes a routable item to the given group queue and agent using the rule engine optionally
	 */
    private void processItem(BioRef routableItem, BioRef groupQueue, BioRef agent, boolean isGroup, boolean runRules, String fromQueue,boolean isSynchronous) throws EpiException
	{	
		_log.debug("LOG_ROUTER_PROCESSITEM", "processItem called with BioRef={0}, groupQueue={1}, agent={2}, isGroup={3}, runRules={4}, fromQueue={5}, isSynchronous={6}", 0L, new Object[] {routableItem.getBioRefString(),groupQueue,agent,new Boolean(isGroup),new Boolean(runRules),fromQueue, new Boolean(isSynchronous)});
			
		boolean retval = true;
		Bio routableBio = null;
		// Retry when the routable item was changed concurrently
		for (int attempt=0; attempt<NUMBER_OF_RETRIES; attempt++)
		{

			Object[] eventParams = null;
            try
            {
                _bio_service = RouterUtil.getBioService(_ctx);
                try
                {
                    _uow = RouterUtil.getUnitOfWork(_bio_service);
                    // getting Bio with respect to routable item
                    routableBio = _uow.fetchBio(routableItem);

                    eventParams = new Object[3];

                        try
                        {
                            retval = callDispatcher(routableBio, groupQueue, agent, isGroup, runRules, eventParams,fromQueue);
                        }
                        catch (Throwable boo)
                        {
                            EpiRouterException boo2 = new EpiRouterException("EXP_DISPATCHER_THROWN","The dispatcher threw an exception",boo);
                            _log.error(boo2);
                            throw boo2;
                        }

                        //only saves the uow if successful
                        if (retval)
                        {
                            _uow.save();
                        }
                }
                finally
                {
                    if (_bio_service!=null) {_bio_service.cleanup();}
                }
            }
			catch (OptimisticLockFailureException olfe) // routable item changed
			{	
				if (attempt<NUMBER_OF_RETRIES-1) _log.debug(olfe);
				else _log.warn(olfe);

				try
				{
					rollbackAndUnlock(routableBio.getBioRef());
				}
				catch (EpiException ee)
				{
				   _log.debug(ee);
				}
				if (attempt>=NUMBER_OF_RETRIES-1) throw olfe;
				continue;
			}

			// Only asynchronous rule-driven routing went through RouterPrivateQueue, so only then
			// is the item taken off it. This runs before the false-result check, so the item
			// leaves the queue even when dispatch fails.
			if (!isSynchronous && runRules) dequeueFromPrivateQueue(routableItem);

			// The dispatcher fills eventParams. A non-null first entry causes the event to be
			// fired once the save is done.
			if (retval && eventParams != null && eventParams[0] != null)
			{			
	            DispatcherBean.fireEvent(2, "ItemDispatchedToAgent Extension Failed", eventParams);
			}
			
			if (!retval) throw new EpiRouterException("EXP_ROUTER_DISPATCHER_RETURNED_FALSE","Failed to dispatch routable item {0}. Dispatcher returned false.",new Object[] {routableItem.getBioRefString()});

			// no exception was thrown, breaking the loop.
			break;
	    }
	}

    public void routeToDestination(Bio routableItem) throws EpiException {
        String refCode=(String)routableItem.get(ROUTING_REFERENCE_CODE);
        // A null routing reference code runs the rules synchronously in the item's own unit of
        // work. An empty code does nothing.
        if (refCode==null){
            processItem(routableItem,null,null,true,true,null,true);
        } else if (refCode!=null && refCode.length()>0) {
            String assignedRef = getAssignedQueue(routableItem);
            // Nothing is done when the item already sits on the queue the code names.
            if (!refCode.equals(assignedRef))
            {
                _log.info("LOG_ROUTER_ROUTE_TO_DESTINATION", "Routing using existing reference code (refCode)({0})", 0L, refCode);
                UnitOfWork uow = routableItem.getUnitOfWork();
                // Codes containing AGNT_ go to that agent and codes containing GRPQ_ to that group
                // queue. Any other code is left alone.
                if (refCode.indexOf("AGNT_") != -1) { // agent
                    Bio agentBio = getAgentUserBioFromReferenceCode(uow,refCode);
                    if (agentBio == null || !isActive(agentBio))
                    {
                        Object agentID=agentBio!=null?agentBio.get(AGENT_ID):refCode;
                        String itemBR=routableItem.getBioRef().getBioRefString();
                        throw new EpiException("EXP_ROUTER_ROUTE_TO_DESTINATION","Unable to find agent (agentID,routableItem) ({0},{1})",new Object[] {agentID,itemBR});
                    }
                    // The agent is dispatched within the item's current group queue, or with none
                    // when no group is assigned.
                    Bio gqBio = getCurrentGroupQueue(routableItem);
                    processItem(routableItem,gqBio!=null?gqBio.getBioRef():null ,agentBio.getBioRef(),false,false,null,false);
                } else if (refCode.indexOf("GRPQ_") != -1){ // group queue
                    Bio groupQueueBio = getGroupQBioFromReferenceCode(uow,refCode);
                    if (groupQueueBio == null)
                    {
                        throw new EpiException("EXP_ROUTER_ROUTE_TO_DESTINATION","Unable to find group queue (refCode,routableItem) ({0},{1})",new Object[] {refCode,routableItem.getBioRef().getBioRefString()});
                    }
                    processItem(routableItem,groupQueueBio.getBioRef(),null,true,false,null,false);
                }
            }
        }
        
    }

public void routeToAgent(Bio routableBio, Object agentID) throws EpiException {
	int size=0;
	_log.info("LOG_ROUTER_IBR_ROUTE_TO_AGENT", "Routing to agent via IBR", 0L);
	// The agent ID is escaped and quoted inside the query text.
	Query agentData= new Query(AGENT_BIO,AGENT_BIO+"."+ AGENT_ID +" = \""+QueryHelper.escape(String.valueOf(agentID))+"\"","");
	UnitOfWork uow = routableBio.getUnitOfWork();
	BioCollection bcAgent=uow.findByQuery(agentData);
	if (bcAgent!=null) size= bcAgent.size();
	
	Bio bioAgent=null;
	// Exactly one match is required. Zero agents, several agents, or an inactive agent all end in
	// the exception below.
	if (size==1) 
	{
	    bioAgent=bcAgent.elementAt(0);
	    if (!isActive(bioAgent)) bioAgent=null;
	} 
	if (bioAgent==null )
	{
		throw new EpiException("EXP_ROUTER_ROUTE_TO_AGENT","Unable to find agent (agentID,routableItem) ({0},{1})",new Object[] {agentID,routableBio.getBioRef().getBioRefString()});
	}
	
	Bio gqBio = getCurrentGroupQueue(routableBio);
	processItem(routableBio,gqBio!=null?gqBio.getBioRef():null ,bioAgent.getBioRef(),false,false,null,false);
}

public void routeToGroup(Bio routableBio, Object groupQueueID) throws EpiException 
{
	_log.info("LOG_ROUTER_IBR_ROUTE_TO_GROUP", "Routing to group queue via IBR", 0L);
	Query groupData= new Query(GROUP_BIO,GROUP_BIO+"."+ GROUP_QUEUE_ID +" = \""+QueryHelper.escape(String.valueOf(groupQueueID))+"\"","");
	UnitOfWork uow = routableBio.getUnitOfWork();
	BioCollection bcGroup=uow.findByQuery(groupData);
	int size=0;
	if (bcGroup!=null) 
	{
        size= bcGroup.size();
	} 
	// Exactly one group queue must match. On mobile a missing group is not an error and the item
	// is left unrouted.
	if (size!=1)
	{
		if (SyncMetadataUtils.isMobile(null))
		{
		    _log.info("LOG_ROUTER_IBR_RTG_CANCELED","Will not route the item because the method is called on mobile (group queue ID)({0})", 0L, groupQueueID);
		    return;
		}
		_log.error("LOG_ROUTER_IBR_RTG_NOGROUP","Unable to find group queue BIO. Possibly the group queue was deleted (group queue ID)({0})", 0L, groupQueueID);
		throw new FormException("EXP_ROUTER_IBR_RTG_NOGROUP","Unable to find group queue BIO. Possibly the group queue was deleted (group queue ID)({0})",new Object[] {groupQueueID});	
	}
	processItem(routableBio, bcGroup.elementAt(0).getBioRef(),null,true,false,null,false);
}

public void assignToTerritory(Bio routableItem, GUID territoryID) throws EpiException 
{
    if (territoryID!=null)
    {
    	_log.info("LOG_ROUTER_IBR_ASSIGNED_TERRITORY", "Routable item is assigned to a territory (item,territory)({0},{1})", 0L, routableItem.toString(),territoryID.toString());
        // The territory is set directly and dispatched without an IBR tree.
        routableItem.set(TERRITORY_ID,territoryID);
        //invoke the dispatcher directly, without the router private queue
        invokeDispatcher(routableItem,null);
    }
    else
    {
    	//no territory and no agent given
    	assignToTerritory(routableItem,null,null,null);
    }
}

/* 
 * input parameters:
 *      item: the item to be routed
 *      territory: null, or a directly assigned territory
 *      agent: null, or a directly assigned sales person
 *      treeName:  (1) null : there is no IBR; (2) a valid IBR name
 */
public void assignToTerritory(Bio item, Bio territory, Bio agent, String treeName) throws EpiException 
{
    // With no territory given, a named tree sets the territory through IBR. With no tree name, the
    // item's current territory is kept.
    if (territory==null) //null territory means we will call IBRService
    {
        if (treeName!=null)
        {
            IBRServiceStartup ibrService = (IBRServiceStartup)_ctx.getStartupService("IBRService");
            try
            {
                ibrService.evaluateTree(item,treeName);
            }
            finally
            {
               // The IBR service is cleaned up even when evaluation throws.
               if (ibrService != null) ibrService.cleanup();
            }
        }
    }
    else//has direct assigned Territory
    {
    	Object territoryID = territory.get(TERRITORY_ID);
    	_log.info("LOG_ROUTER_DIRECT_ASSIGNED_TERRITORY", "Routable item is directly assigned to a territory (item,territory)({0},{1})", 0L, item.toString(),territoryID.toString());
        item.set(TERRITORY_ID, territoryID);
    }
    
    // A directly given agent becomes the sales person, and the dispatcher is not called.
    if (agent != null) 
    {
    	//directly assigned sales person
		Object agentID = agent.get(AGENT_ID);
		_log.info("LOG_ROUTER_DIRECT_ASSIGNED_SALESPERSON", "Routable item is directly assigned to a salesperson (item,territory)({0},{1})", 0L, item.toString(),agentID.toString());
    	item.set(SALES_PERSON_ID, agentID);
    }
    else 
    {
        //via territory: invoke dispatcher
        Object salesPersonID = null;
        if (BioUtil.isInitialized(item,SALES_PERSON_ID)) salesPersonID = item.get(SALES_PERSON_ID);
        // The dispatcher runs only when no sales person is set yet, so an existing owner is kept.
        if (salesPersonID == null)  //salesperson is not assigned yet
        {
        	//call the dispatcher directly, without the router private queue
        	boolean retV = invokeDispatcher(item, territory);
        	if (!retV) {
        		EpiRouterException boo = new EpiRouterException("EXP_ROUTER_DISPATCHER_RETURNED_FALSE","Failed to dispatch routable item {0}. Dispatcher returned false.",new Object[] { item.getBioRef().getBioRefString() });
        		_log.info(boo);
        		throw boo;
        	}
        }
    }
}


public void massReassignTerritory(List itemColl, String treeName) throws EpiException 
{
	// clear territory and sales person, then reassign using IBR
    for (int i=0; i<itemColl.size(); ++i)
    {
        Bio nextItem = (Bio)itemColl.get(i);
        // Clearing both fields first makes assignToTerritory see no sales person, so the
        // dispatcher runs after the tree sets the new territory. Nothing here saves the items. An
        // exception stops the loop and leaves earlier items changed.
        nextItem.set(TERRITORY_ID,null);
        nextItem.set(SALES_PERSON_ID,null);

        assignToTerritory(nextItem,null,null, treeName);
    }
}


public void massAssignTerritory(List itemColl, Bio agent, String treeName) throws EpiException 
{
	// assign each item to the given agent, evaluating the IBR tree
    for (int i=0; i<itemColl.size(); ++i)
    {
        Bio nextItem = (Bio)itemColl.get(i);

        // Every item gets the same sales person; the tree only sets the territory.
        assignToTerritory(nextItem,null,agent, treeName);
    }
}

/**
 * Removes an item from the current queue.
 */
public void removeItemFromQueue(Bio itemToRemove) throws EpiException
{
    _log.debug("LOG_ROUTER_REMOVEITEMFROMQUEUE","removeItemFromQueue called with Bio {0}", 0L, itemToRemove);
    BioService bioService = null;
    UnitOfWork uow = null;

    for (int attempt=0; attempt<NUMBER_OF_RETRIES; attempt++)
    {
        try
        {
            BioRef itemRef = itemToRemove.getBioRef();
           
            // Each attempt fetches the item into a new unit of work, so the caller's unit of work
            // is not saved here.
            bioService = RouterUtil.getBioService();
            uow = RouterUtil.getUnitOfWork(bioService);
            Bio itrNewUOW = uow.fetchBio(itemRef);
            
            QueueHelper.removeItemFromCurrentQueue(itrNewUOW);
            
            uow.save();
            break;
        }
        catch (OptimisticLockFailureException olfe) // routable item changed
        {   
            if (attempt < NUMBER_OF_RETRIES-1)
            {
                _log.debug(olfe);
            }
            else
            { 
                _log.warn(olfe);
                throw olfe;
            }
        }
        finally
        {
            // Runs after every attempt, including the one that breaks out.
            if (bioService != null) bioService.cleanup();
        }
    }
}

/**
 * Dispatch an item synchronously to the given agent using the given SLO
 */
public void routeToAgent(Bio routableBio, Object agentID, Object sloID) throws EpiException
{
	_log.info("LOG_ROUTER_ROUTE_TO_AGENT_WITHSLO","Routing to agent with SLO", 0L);
    // The finally below clears _slo, so later calls on this instance dispatch without an SLO even
    // when routing throws.
    _slo = SLOUtil.retrieveSLO(routableBio.getUnitOfWork(), sloID);
    try
    {
	    routeToAgent(routableBio,agentID);
    }
    finally
    {
	    _slo=null;
    }
}

/**
 * Dispatch an item synchronously to the given group queue using the given SLO
 */
public void routeToGroup(Bio routableBio, Object groupQueueID, Object sloID) throws EpiException
{
    _log.info("LOG_ROUTER_ROUTE_TO_GROUP_WITHSLO","Routing to group with SLO", 0L);
    // Same SLO lifetime as in the agent variant above.
    _slo = SLOUtil.retrieveSLO(routableBio.getUnitOfWork(), sloID);
    try
    {
        routeToGroup(routableBio, groupQueueID);
    }
    finally
    {
        _slo=null;
    }
}


// Routes the item within the unit of work it belongs to
private void processItem(Bio routableBio, BioRef groupQueue, BioRef agent, boolean isGroup, boolean runRules, String fromQueue,boolean isSynchronous) throws EpiException
{   
    _log.info("LOG_ROUTER_PROCESSITEM_BIO_UOW", "processItem called using routable item contained unit of work with Bio={0}, groupQueue={1}, agent={2}, isGroup={3}, runRules={4}, fromQueue={5}, isSynchronous={6}", 0L, new Object[] {routableBio,groupQueue,agent,new Boolean(isGroup),new Boolean(runRules),fromQueue, new Boolean(isSynchronous)});
    
    boolean retval = true;
    _uow = null;

    for (int attempt=0; attempt<NUMBER_OF_RETRIES; attempt++)
    {
        Object[] eventParams = null;
        try
        {
            // This variant works in the item's own unit of work, and retries reuse that same unit
            // of work.
            UnitOfWork uow=routableBio.getUnitOfWork();
            String routingRefCode = getAttributeValue(routableBio,ROUTING_REFERENCE_CODE,false);
            // An invalid code is thrown straight out; it is not a lock failure and is not retried.
            if (!RouterUtil.verifyReferenceCode(routingRefCode)) {
                throw new EpiException("EXP_ROUTER_INVALID_REF_CODE","Invalid reference code (code,bioref)({0},{1})",new Object[]{routingRefCode,routableBio.getBioRef().getBioRefString()});
            }
            // If the item is already on the queue its routing reference code names, nothing is
            // dispatched or saved.
            if (routingRefCode!=null && routingRefCode.length() >0 && routingRefCode.equals(getAssignedQueue(routableBio))){
                _log.info("LOG_ROUTER_PROCESSITEM_ROUTING_NOT_NEEDED", "Item already routed to {0}", 0L, routingRefCode);
                return;
            }
             
            eventParams = new Object[3];
            
                try
                {
                    retval = callDispatcher(routableBio, groupQueue, agent, isGroup, runRules, eventParams, fromQueue);
                }
                catch (Throwable boo)
                {
                    EpiRouterException boo2 = new EpiRouterException("EXP_DISPATCHER_THROWN","The dispatcher threw an exception",boo);
                    _log.error(boo2);
                    throw boo2;
                }
              
                if (retval)
                {
                    // getAttributeValue returns "" for unset values, so these comparisons never
                    // see null. The reference code is rewritten only when the assigned agent or
                    // group changed, which lets the check above skip the item next time.
                    String oldAgent = getAttributeValue(routableBio,ASSIGNED_AGENT_ID,true);
                    String newAgent = getAttributeValue(routableBio,ASSIGNED_AGENT_ID,false);
                    String oldGroup = getAttributeValue(routableBio,ASSIGNED_GROUP_QUEUE_ID,true);
                    String newGroup = getAttributeValue(routableBio,ASSIGNED_GROUP_QUEUE_ID,false);
                    if ((newAgent != null && !newAgent.equals(oldAgent))||(newGroup!=null && !newGroup.equals(oldGroup)))
                    {
                        routableBio.set(ROUTING_REFERENCE_CODE,getAssignedQueue(routableBio));
                    }
                    uow.save();
                }
           
	    }
		catch (OptimisticLockFailureException olfe) // routable item changed
		{	
			if (attempt<NUMBER_OF_RETRIES-1) _log.debug(olfe);
			else _log.warn(olfe);

			try
			{
				rollbackAndUnlock(routableBio.getBioRef());
			}
			catch (EpiException ee)
			{
			   _log.debug(ee);
			}
			if (attempt>=NUMBER_OF_RETRIES-1) throw olfe;
			continue;
		}
	
		// Same rule as the BioRef variant: only asynchronous rule runs leave the private queue,
		// and this happens before a false result is thrown.
		if (!isSynchronous && runRules) dequeueFromPrivateQueue(routableBio.getBioRef());

		if (retval && eventParams != null && eventParams[0] != null)
		{
			DispatcherBean.fireEvent(2, "ItemDispatchedToAgent Extension Failed", eventParams);				
		}
		
		if (!retval) throw new EpiRouterException("EXP_ROUTER_DISPATCHER_RETURNED_FALSE","Failed to dispatch routable item {0}. Dispatcher returned false.",new Object[] {routableBio});
        	break;
            
    }
}

//returns the item's current assigned queue, releasing the queuing service afterwards
private String getAssignedQueue(Bio routableBio) throws EpiException {
    QueuingService qs = QueueUtil.getQueuingService();
    try {
        return QueueHelper.getCurrentAssignedQueue(routableBio,qs);
    } finally {
        qs.cleanup();
    }
}

//returns BIO's attribute as a string or empty string
private String getAttributeValue(Bio routableBio,String attr, boolean old)throws EpiException{
    // Never returns null. Uninitialized or null attributes give "", and old set to true reads the
    // old value rather than the current one.
    Object bioAttributeValue=null;
    String bioAttributeValueStr=null;
    if (BioUtil.isInitialized(routableBio,attr))
    {
        bioAttributeValue=routableBio.get(attr,old);
    }
    if (bioAttributeValue!=null){
        bioAttributeValueStr=bioAttributeValue.toString();
    } else {
        bioAttributeValueStr=new String();
    }
    return bioAttributeValueStr;
}

private boolean callDispatcher(Bio routableBio, BioRef groupQueue, BioRef agent, boolean isGroup, boolean runRules, Object[] eventParams, String fromQueue) throws EpiException	{

	String bioRefStr = null;

	UnitOfWork uow = null;
	Bio agentBio = null;
	Bio groupQueueBio = null;
	// A non-null _uow wins over the item's own unit of work. It is set by the BioRef-based entry
	// points and cleared by rollbackAndUnlock.
	if (_uow == null) uow = routableBio.getUnitOfWork();
	else uow = _uow;
			
	// Reset at the start of each dispatch, so rollbackAndUnlock only unlocks a queue that was
	// locked during this call.
	_sourceQueue = null;

	try
	{
        if (runRules)
        {
        	RuleEngine re = RuleEngine.getInstance();
        	Bio target = re.runRules(routableBio, uow);
        	if (target == null)
        		throw new EpiRouterException("EXP_ROUTER_NO_RULE_MATCHED", "No routing rule matched routable item {0}", routableBio.getBioRef().getBioRefString());
        	// The rule engine result picks the path. A group_queue BIO (any case) forces group
        	// dispatch, and any other type is treated as the agent. When runRules is true, the
        	// groupQueue and agent arguments are not used.
        	if (target.getTypeName().equalsIgnoreCase("group_queue"))
        	{
                groupQueueBio =  target;
                isGroup = true;
            }
            else agentBio = target;
        }
        else
        {
            if (agent != null)
            {
                agentBio =uow.fetchBio(agent);
            }
            if (groupQueue != null)
            {
                groupQueueBio = uow.fetchBio(groupQueue);
            }
        }
            
        boolean retval = lockAndDispatch(routableBio, groupQueueBio, agentBio, isGroup, eventParams, fromQueue);
        return retval;
	}
	catch (EpiException e) 
	{
		// On an EpiException the pending changes are dropped and the item's queue lock released
		// before the error is rethrown with the item's reference. Other throwables skip this and
		// pass straight up to processItem.
		try
		{
		    rollbackAndUnlock(routableBio.getBioRef());
		}
		catch (EpiException ee)
		{
		   _log.debug(ee);
		}
		
		throw new EpiRouterException("EXP_ROUTER_DISPATCH_FAILED","Failed to dispatch routable item {0}",new Object[] {routableBio.getBioRef().getBioRefString()},e);
	}
}


private boolean lockAndDispatch(Bio routableBio, Bio groupQueueBio, Bio agentBio, boolean isGroup, Object[] eventParams, String fromQueue) throws EpiException
{
	
	UnitOfWork uow = null;
	Dispatcher dispatcherService = null;
	if (_uow != null) uow = _uow;
	else uow = routableBio.getUnitOfWork();
	try
	{
			// Remember the queue the item is locked on for a later unlock
			_sourceQueue = QueueHelper.lockItemOnCurrentQueue(routableBio);
		}
		catch (EpiException boo)
		{
	        // If the item is on no queue, dispatch is skipped and false is returned. The
	        // processItem methods turn that into EXP_ROUTER_DISPATCHER_RETURNED_FALSE.
	        Throwable firstBoo = boo.getFirstException();
	        if (firstBoo instanceof QueueItemNotFoundException) {
	            _log.warn("LOG_DISPATCHER_QUEUEITEMNOTFOUND","Queue item is not found for the routable BIO (bioref)({0})",0L,routableBio.getBioRef());
	            return false;
	        }
	        throw boo;
		}
		
		// This check runs only after the lock succeeded, so the lock is still held when it throws.
		// The name comparison ignores case.
		if (fromQueue!=null && !fromQueue.equalsIgnoreCase(_sourceQueue))
		{
 			throw new EpiRouterException("EXP_ROUTER_LOCKONCURRENTQUEUE_FAILED","Failed to lock the item on its current queue (item, queue)({0},{1})",new Object[] {routableBio.getBioRef().toString(),fromQueue});
		}
		
		try
		{
			dispatcherService= (Dispatcher)_ctx.getLocalService("Dispatcher");
			if (isGroup)
			{
				// For group dispatch, priority must be set on the item as an Integer. It is not
				// read for agent dispatch.
				int priority = ((Integer)routableBio.get("priority")).intValue();
				// _slo is non-null only while a three-argument routeToAgent or routeToGroup call
				// is running; otherwise the SLO-free overloads run.
				if (_slo == null)
				{
				    return dispatcherService.dispatch(uow, groupQueueBio,routableBio, priority, eventParams);
				}
				else
				{
				    return dispatcherService.dispatch(uow, groupQueueBio,routableBio, _slo, priority, eventParams);
				}
			}
			else
			{
				if (_slo == null)
				{
			        return dispatcherService.dispatchToAgent(uow, groupQueueBio,routableBio, agentBio, eventParams);
				}
				else
				{
                    return dispatcherService.dispatchToAgent(uow, groupQueueBio,routableBio, agentBio, _slo, eventParams);
				}
			}

		}
		finally
		{
			if (dispatcherService != null) dispatcherService.cleanup();
		}


}


/*
 *  Discard any changes made and unlock the item via its queue.
 */
private void rollbackAndUnlock(BioRef routableItem) throws EpiException
{
	// Cleaning up the bio service drops the unit of work with its unsaved changes. A fresh service
	// and unit of work are opened only to unlock, and only when lockAndDispatch recorded a source
	// queue. _uow ends null, so later dispatch falls back to the item's own unit of work.
	_log.debug("LOG_ROUTER_ROLLBACKANDUNLOCK", "rollbackAndUnlock called with BioRef={0}, BioType={1}", 0L, routableItem.getBioRefString(),routableItem.getBioTypeName());

	if (_bio_service != null) _bio_service.cleanup();
	_uow=null;
	if (_sourceQueue != null)
	{
 		_bio_service = RouterUtil.getBioService(_ctx);
		_uow = RouterUtil.getUnitOfWork(_bio_service);
		Bio routableBio = _uow.fetchBio(routableItem);
		QueueHelper.unlockItemOnCurrentQueue(routableBio,_sourceQueue);
	}
	if (_bio_service != null) _bio_service.cleanup();
	_uow=null;
}

/*
 * Try to dequeue the item from the routerPrivateQueue.
 * If the item is not found, try to lock it first, and then dequeue.
 */
private void dequeueFromPrivateQueue(BioRef routableItem)
{
	_log.debug("LOG_ROUTER_DEQUEUEFROMPRIVATEQUEUE", "dequeueFromPrivateQueue called with BioRef={0}, BioType={1}", 0L, routableItem.getBioRefString(),routableItem.getBioTypeName());

	QueuingService qService = null;

	try
	{
		qService = QueueUtil.getQueuingService();				
		
		try
		{
			// Errors here are logged, not thrown, so a dispatch result already saved stands.
			qService.dequeue("RouterPrivateQueue", routableItem);
        }
        catch (QueueItemNotFoundException ee)   //Try and lock it first, then dequeue
        {
			// If the dequeue reports the item missing, it is locked and the dequeue is tried once
			// more.
			qService.lockItem("RouterPrivateQueue", routableItem);
			qService.dequeue("RouterPrivateQueue", routableItem);
		}
		
	}
	catch (EpiException e)
	{
		_log.error(e);
	}
	finally
	{
		if (qService != null)
		{
			qService.cleanup();
		}
	}
}

/*
 * If the territory BIO is not given, search it using the territory ID
 * of the routable item, then call the dispatcher.
 *
 * Returns the dispatcher's result; other failures are thrown as exceptions.
 */
private boolean invokeDispatcher(Bio routableItem, Bio territory) throws EpiException
{
    Dispatcher dispService = null;
    boolean retV = true;
    Object[] eventParams=null;
	try
	{
	    UnitOfWork uow = routableItem.getUnitOfWork();

	    if (territory == null)
	    {
	        // The item's territory ID must be set; the first matching territory is used.
	        Object territoryID = routableItem.get(TERRITORY_ID);
	        //search for the territory
			Query query = new Query(TERRITORY_BIO,TERRITORY_BIO+"."+TERRITORY_ID+"=\""+QueryHelper.escape(territoryID.toString())+'"',null);
            BioCollection bcTerr = uow.findByQuery(query);

            int tsize = bcTerr.size();
			if (tsize > 0)
			{
			    territory = bcTerr.elementAt(0);
			}
			else //the territory cannot be found by its ID
			{
			    _log.error("LOG_ROUTER_CANT_FIND_TERRITORY_BY_ID","Cannot find a territory by ID (id, itemType)({0},{1})",0L,territoryID,routableItem.getActualTypeName());
			    // A missing territory is thrown as FormException and then wrapped by the catch
			    // below like any other failure.
			    throw new FormException("LOG_ROUTER_CANT_FIND_TERRITORY_BY_ID","Cannot find a territory by ID (id, itemType)({0},{1})",new Object[] {territoryID,routableItem.getActualTypeName()});
		    }
	    }
	    if (territory != null)
	    {
			eventParams = new Object[3];
	        dispService = (Dispatcher)_ctx.getLocalService("Dispatcher");
	        retV = dispService.dispatch(uow, territory, routableItem, 0,eventParams);
	    }
	}
	catch (Throwable boo)
	{
	   throw new EpiRouterException("EXP_ROUTER_INVOKEDISPATCHER_FAILED", "invokeDispatcher() failed for routable item {0}",new Object[] {routableItem.toString()}, boo);
	}
	finally
	{
	   if (dispService != null) dispService.cleanup();
	}
	if (retV && eventParams != null && eventParams[0] != null)
	{
			DispatcherBean.fireEvent(2, "ItemDispatchedToAgent Extension Failed", eventParams);			
	}
	
	// False when the dispatcher did not dispatch the item; other failures surface as exceptions.
	return retV;

}


private Bio getAgentUserBioFromReferenceCode(UnitOfWork unitOfWork, String referenceCode) throws EpiDataException {
    String escReferenceCode=QueryHelper.escape(referenceCode);
    String agentQry=AGENT_BIO+'.'+REFERENCE_CODE+"=\""+escReferenceCode+'"';
    Query agentQuery= new Query(AGENT_BIO,agentQry,null);
    BioCollection agents=unitOfWork.findByQuery(agentQuery);
    if (agents!=null && agents.size()>0) {
        // The first agent with this reference code is returned.
        return agents.elementAt(0);
    } else
    return null;
}

private Bio getGroupQBioFromReferenceCode(UnitOfWork unitOfWork, String referenceCode) throws EpiDataException {
    String escReferenceCode=QueryHelper.escape(referenceCode);
    String strQuery= GROUP_BIO+'.'+REFERENCE_CODE+"=\""+escReferenceCode+'"';
    Query grpQuery=new Query(GROUP_BIO,strQuery,null);
    BioCollection grpQueues=unitOfWork.findByQuery(grpQuery);
    // Returns null when no group queue has this reference code.
    if (grpQueues.size()>0){
        return grpQueues.elementAt(0);
    }
    return null;
}

private Bio getCurrentGroupQueue(Bio routableBio) throws EpiDataException {
    Bio retV=null;
    // Returns null when the item has no assigned group queue or the ID matches none.
    String groupQueueID = (String)routableBio.get(ASSIGNED_GROUP_QUEUE_ID);
    if (groupQueueID != null)
    {
        UnitOfWork uow = routableBio.getUnitOfWork();
		Query grp_Q= new Query (GROUP_BIO,GROUP_BIO + "."+ GROUP_QUEUE_ID + "= \"" + QueryHelper.escape(groupQueueID) + "\"", null);
   		BioCollection grpQs = uow.findByQuery(grp_Q);
		if (grpQs.size() > 0) retV = grpQs.elementAt(0);
    }
    return retV;
}

 
private boolean isActive(Bio agentBio) throws EpiException
{
     boolean retV=true;
     // An agent counts as inactive only when the lookup domain exists and its inactive lookup ID
     // equals the agent's active_status_lkp value. Otherwise the agent is treated as active.
     LookupAttributeDomain lad = (LookupAttributeDomain)Metadata.getInstance().getAttributeDomain(USER_DATA_STATUS_ATTR_DOMAIN);
     if (lad != null)
     {
         String lkpID = lad.getLookupID(STATUS_INACTIVE);
         if (lkpID!=null && lkpID.equals(agentBio.get(ACTIVE_STATUS))) //this status is inactive
         {
             retV = false;
         }
     }
     return retV;
}

}
