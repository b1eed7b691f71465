package com.quaretec.shr.dispatcher;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.util.DispatcherHelper;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.log.ISyncTransactionManager;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.qhelper.QueueHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches routable items to an agent queue or a group queue, choosing real-time, non-real-time
 * or manual handling per group. Instances hold per-call SLO state in _sloBio, so concurrent calls
 * on one instance would share it.
 */
public class DispatcherBean implements EpnyServiceBean, Dispatcher, EpnyEJBServiceStartup {

    private static ILoggerCategory _log = LoggerFactory.getInstance(DispatcherBean.class);
    //always init the context
    protected EpnyServiceContext _ctx;

	/**
	 * Static and overwritten by every setServiceContext call. It stays null until one instance has
	 * received its context, and extension lookups key on it.
	 */
	private static GUID _serviceID;

    /*
     * Reference to the sync transaction manager service.
     */
    private ISyncTransactionManager _syncMgr = null;

    public void init() {}

    public void cleanup() {}

    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
		_serviceID = ctx.getID();
    }

    public void startup() throws EpiException {
		boolean isMobile = false;
		// A failure here is only logged as a warning. Startup then continues as if not on a mobile
		// client.
		try{
			isMobile = SyncMetadataUtils.isMobile(null);
		}
		catch(Throwable boo){
			_log.warn(new EpiException("EXP_DISPATCHER_STARTUP_MOBILE","Cannot determine whether the service is staring up on mobile client. Assuming it is not", 0L, boo));
		}

		// The selector and the monitor are process-wide. Each is created or started only once, no
		// matter how many beans start up.
		if (GlobalRTAgentSelector.getInstance() == null){
			GlobalRTAgentSelector.initInstance(_ctx.getConfigHandle());
		}
		if (!GroupQueueMonitor.isRunning()){
			GroupQueueMonitor.start(_ctx);
		}
    }

    /**
     * The sync manager lookup is retried on every call until it succeeds. A failed lookup leaves
     * it null. When it is present, the item is handed to the extension as an event instead of
     * being queued here.
     */
    private void addItemToGroupQueue(Bio routableItem, Bio groupQueue, boolean realTime)
        throws EpiException {
        if(_syncMgr == null) {
            try {
                _syncMgr = (SyncTransactionManagerProxyService)_ctx.getStartupService("SyncTransactionManagerProxyService");
            } catch (Exception e) {
               _syncMgr = null;
            }
        }
        if(_syncMgr != null) {
            //log addItemToGroupQueue on dispatcher extension
            Object[] args = new Object[3];

            args[0] = routableItem.getBioRef();
            args[1] = groupQueue.getBioRef();
            args[2] = new Boolean(realTime);
            ILoggedExtension ext = (ILoggedExtension) ExtensionManager.getExtensions(getDispatcherServiceGUID(), false);
            // send the log bio, args_meta, args and args head via the ExtensionMarshaller
            ext.fireEvent(_syncMgr, "DISPATCHER_EXTENSION", new SyncDefaultExtensionMarshaller(), 12, 3, null, args);
        }
        else if(_sloBio != null && SLOUtil.isSLOEnabled()) {
            QueueHelper.addItemToGroupQueue (routableItem, groupQueue, _sloBio, realTime);
        }
        else {
            QueueHelper.addItemToGroupQueue (routableItem, groupQueue, realTime);
        }

    }

    /**
     * Works in its own unit of work and saves it. Any failure, including a missing bio, is logged
     * and swallowed, so callers never see an exception. The bio service is cleaned up on both
     * paths.
     */
    public static void addItemToGroupQueue(BioRef routableItemRef, BioRef groupQueueRef, boolean realTime)
        throws EpiException {

        BioService bioService = null;
        try {
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_OPTIMISTIC);
            UnitOfWork uow = bioService.getUnitOfWork();
            Bio routableItem= uow.fetchBio(routableItemRef);
            Bio groupQueue = uow.fetchBio(groupQueueRef);
            Bio slo = SLOUtil.isSLOEnabled() ? SLOUtil.getSingleSLO(groupQueue) : null;

            if (slo != null)
                QueueHelper.addItemToGroupQueue (routableItem, groupQueue, slo, realTime);
            else
                QueueHelper.addItemToGroupQueue (routableItem, groupQueue, realTime);
            uow.save();

        }
        catch (Throwable boo){
            _log.error(new EpiException("EXP_DISPATCHER_ADDITEMTOGROUP","Exception while adding item to group", 0L, boo));
        }
        finally{
            if (bioService != null){
                bioService.cleanup();
            }
        }

    }


    // This is the hepler bio used by SLO segmentation
    // Set in dispatch method and used by add item methods
    private Bio _sloBio;
    /*This is reponsible for adding to agent queue by dispatcher*/
    public boolean dispatch(UnitOfWork uow,
                            Bio groupQueue,
                            Bio routableItem,
                            int priority,
                            Object[] r_eventParams) throws EpiException {

        // Mode comes from the group's config rule for group_queue groups. e_territory groups
        // always use mode 1, or manual when their lookup yields no algorithm. Any other group type
        // keeps mode -1 and takes the manual path without queuing the item.
        _log.debug("LOG_DISPATCHER_DISPATCH", "Dispatcher.dispatch() called with groupID={0} routableItem={1} priority={2}", 0L, DispatcherHelper.getGroupID(groupQueue), routableItem.toString(), IntegerConstants.getInteger(priority) );

        String routableType = routableItem.getActualTypeName();
        String groupType = groupQueue.getActualTypeName();
        Algorithm algorithm = null;
        //Whether to do Real Time, Non Real Time, or manual dispatching
        int mode = -1;
        boolean retV = false;
        boolean sloResolved = false;

        try {
        //Get the algorithm and the dispatch mode (non real time, real time)
        if (groupType.equals("group_queue")){
            // A null rule leaves mode at -1, so the item is still added to the group queue. The
            // rule's dispatch_mode and algorithm values must be non-null Integers.
            Bio configRule = getGroupQueueConfigRule(uow, groupQueue, routableType);
            if (configRule != null){
                mode = ((Integer)configRule.get("dispatch_mode")).intValue();
                if (mode!=2){
                    algorithm = new Algorithm(((Integer)configRule.get("algorithm")).intValue());
                }
            }
            else{
                _log.error("LOG_DISPATCHER_CANTFINDDISPRULE","Cannot find a group queue config rule (group queue, bio type)({0},{1})", 0L, DispatcherHelper.getGroupID(groupQueue),routableType);
            }
            //Check if the SLO is in context
            if (_sloBio == null && SLOUtil.isSLOEnabled()) {
                _sloBio = SLOUtil.getSingleSLO(groupQueue);
                sloResolved = true;
            }

            // A SLO resolved here is cleared again before this method returns.
            _log.debug("LOG_DISPATCHER_DISPATCH_SLO", "Dispatcher will use the folowing slo (sloBioRef)({0})", 0L, (_sloBio!= null ? _sloBio.getBioRef().getBioRefString():null));

        }
        else if (groupType.equals("e_territory")){
            mode=1;
          algorithm = DispatcherHelper.resolveAlgorithmFromLookupID(groupQueue.get("dist_method_lkp"));
          if (algorithm == null)
            mode=2;
        }
        // The extension's return code is ignored, so a failing extension does not stop
        // dispatching.
        if (algorithm != null){
          Object[] eventParams = {groupQueue,algorithm};
          fireEvent(0, "Dispactcher Algorithm Selected Extension Failed", eventParams);
        }

        // A mode outside -1..2 matches no case, and the method returns false without queuing.
        switch (mode){
            //  dispatch real time if there is an agent free otherwise add item to group queue
        case 0:
            retV = dispatchRealTime(uow, groupQueue, algorithm, routableItem, r_eventParams);
            break;
            //No rule found or manual: don't dispatch, just add item to group queue
        case -1:
        case 2:
            _log.debug("LOG_DISPATCHER_MANUAL","Manual Dispatching. Item type={0} to Group={1}", 0L, routableType, DispatcherHelper.getGroupName(groupQueue));
            // Only group_queue groups get the item added here. Other types still return true.
            if (groupType.equals("group_queue")){
                if (SLOUtil.isSLOEnabled() && _sloBio != null)
                    QueueHelper.addItemToGroupQueue (routableItem, groupQueue, _sloBio, true);
                else
                    QueueHelper.addItemToGroupQueue (routableItem, groupQueue, true);
            }
            retV= true;
            break;
            //Dispatch non real time
        case 1:
            retV = dispatchNonRealTime(uow, groupQueue, algorithm, routableItem, r_eventParams);
            break;
        }
        }
        finally {
            if (sloResolved)
                _sloBio = null;
        }
        return retV;
    }

    /*This is reponsible for adding to agent queue by dispatcher*/

    public boolean dispatch(UnitOfWork uow,
                            Bio groupQueue,
                            Bio routableItem,
                            int priority) throws EpiException  {
        return this.dispatch(uow, groupQueue, routableItem, priority, null);
    }

    public boolean dispatchToAgent(UnitOfWork uow,
                                   Bio groupQueue,
                                   Bio routableItem,
                                   Bio agent,
                                   Object[] r_eventParams ) throws EpiException{

        _log.debug("LOG_DISPATCHER_DISPATCHTOAGENT","Dispatcher.dispatchToAgent() called agentID={0} itemBioRef={1} sloBioRef={2}", 0L, agent.get("agent_id"), routableItem.getBioRef().getBioRefString() ,(_sloBio!= null ? _sloBio.getBioRef().getBioRefString():null));

        // Follows forward_to_agent links until an agent with available_flag 1 is found. If the
        // chain ends with none available, the originally given agent receives the item. A
        // forwarding cycle is followed only once around.
        Bio finalAgent = agent;
        Bio currentAgent = agent;
        Set visited = new HashSet();
        while(currentAgent != null && visited.add(currentAgent.getBioRef().getBioRefString())){
         int isAgentAvail = ((Integer) currentAgent.get("available_flag")).intValue();
         if(isAgentAvail==1){ //available
          finalAgent = currentAgent;
          break;
         }
         else //look at forwarding agent
          currentAgent = (Bio) currentAgent.get("forward_to_agent");
        }
        //Check if the SLO is in context and not provided as an argument
        Bio slo = _sloBio;
        if (slo == null && SLOUtil.isSLOEnabled() && groupQueue != null)
            slo = SLOUtil.getSingleSLO(groupQueue);
        if (slo != null)
            QueueHelper.addItemToAgentQueue(routableItem, groupQueue, finalAgent, slo);
        else
            QueueHelper.addItemToAgentQueue(routableItem, groupQueue, finalAgent);
        // r_eventParams needs at least three slots: agent ref, item ref, and false for a
        // non-real-time dispatch.
        if (r_eventParams != null){
            r_eventParams[0] = finalAgent.getBioRef();
            r_eventParams[1] = routableItem.getBioRef();
            r_eventParams[2] = new Boolean(false);

        }
        return true;
    }

    /*This is reponsible for adding to agent queue by dispatcher*/
    public boolean dispatchToAgent(UnitOfWork uow,
                                   Bio groupQueue,
                                   Bio routableItem,
                                   Bio agent ) throws EpiException{
        return this.dispatchToAgent(uow, groupQueue, routableItem, agent, null);
    }

    /**
     * The SLO is set only for this call. The finally block clears it even when dispatch throws.
     */
    public boolean dispatch(UnitOfWork uow, Bio groupQueue, Bio routableItem, Bio slo, int priority, Object[] r_eventParams) throws EpiException {
        _sloBio = slo;
        try {
            boolean retV = this.dispatch(uow, groupQueue, routableItem, priority, r_eventParams);
            return retV;
        }
        finally {
            _sloBio = null;
        }
    }

    /**
     * Same scoping as the SLO dispatch overload: the given SLO applies to this call only.
     */
    public boolean dispatchToAgent(UnitOfWork uow, Bio groupQueue, Bio routableItem, Bio agent, Bio slo, Object[] r_eventParams) throws EpiException {
        _sloBio = slo;
        try {
            boolean retV = this.dispatchToAgent(uow, groupQueue, routableItem, agent, r_eventParams);
            return retV;
        }
        finally {
            _sloBio = null;
        }
    }

    /**
     * Dispatch using Realtime algorithms.
     * Checks if agent is free. If so reserve the agent and adds the item to agent queue
     * Else moves the item to group queue
     *
     * @param uow BioService Unit Of Work
     * @param groupQueue Group Queue To Dispatch from
     * @param algorithm
     * @param routableItem
     * @return false if the reserved user or agent could not be used, true otherwise
     */
    private boolean dispatchRealTime( UnitOfWork uow,
                                      Bio groupQueue,
                                      Algorithm algorithm,
                                      Bio routableItem,
                                      Object[] r_eventParams )  throws EpiException {
        // The caller must supply a non-null algorithm. Mode 0 always has one, because only mode 2
        // skips creating it.
        String groupQueueName = (String)groupQueue.get("group_queue_name");
        String userName = null;
        String routableType = routableItem.getActualTypeName();
        GlobalRTAgentSelector GRTAS = GlobalRTAgentSelector.getInstance();
        // The global selector is used only for algorithm 1 while enabled. The item id is read from
        // the field "<type>_id", for example "ticket_id" for type "ticket".
        if (algorithm.getAlgorithmID() == 1 && GRTAS.isEnabled()){
            userName = GRTAS.getNextAgent(groupQueueName, (String)routableItem.get(routableType + "_id"), algorithm);
        }
        else{
            userName = DispatcherASMHelper.reserveAgent(null, groupQueueName, routableItem, algorithm);
        }
        // A null user means no agent was free. The item then goes back to the group queue with
        // realTime false, and the method still returns true.
        if (userName != null){
            try{
                //Fetch the user and agent from their respective data stores
                Query query = new Query ("user_data", "user_data.user_name=\"" + QueryHelper.escape( userName ) + '\"', null);
                BioCollection users = uow.findByQuery(query);
                if (users!= null && users.size()>0){
                    Bio user = users.elementAt(0);
                    String userDataID = (String)user.get("user_data_id");
                    query = new Query ("agent", "agent.user_data_id=\"" + userDataID + '\"', null);
                    BioCollection agents = uow.findByQuery(query);
                    if (agents!=null && agents.size()>0){
                        Bio agent = agents.elementAt(0);
                        //fire event to select the agent
                        Object[] eventParams = new Object[3];
                        eventParams[0] = agent;
                        eventParams[1] = groupQueue;
                        fireEvent(1, "Dispatcher AgentSelected Extension Failed", eventParams);
                        _log.debug("LOG_DISPATCHER_DISPATCH_REALTIME", "RT Dispatching (type, group, agent)({0},{1},{2})", 0L, routableType,groupQueue.get("group_queue_name"),agent.get("agent_name"));
                        if (_sloBio!= null)
                            QueueHelper.addItemToAgentQueue(routableItem, groupQueue, agent, _sloBio);
                        else
                            QueueHelper.addItemToAgentQueue(routableItem, groupQueue, agent);

                        if (r_eventParams != null){
                            r_eventParams[0] = agent.getBioRef();
                            r_eventParams[1] = routableItem.getBioRef();
                            r_eventParams[2] = new Boolean(true);
                            return true;
                        }
                        return true;
                    }
                    DispatcherASMHelper.unreserveAgent(userName);
                    return false;
                }
                else{
                    _log.error("LOG_DISPATCHER_DISPATCH_REALTIME_NO_MATCHING_AGENTS","RT_Dispatching cannot find user returned by the ASM (user)({0})", 0L, userName);
                    // The ASM reserved this user, so the reservation is released before reporting
                    // failure.
                    DispatcherASMHelper.unreserveAgent(userName);
                    return false;
                }
            }
            catch (Throwable boo){
                _log.error(new EpiException("EXP_DISPATCHER_DISPATCH_REALTIME","Exception while RT Dispatching (type, group, user)({0},{1},{2})", 0L, boo,new Object[]{routableType,groupQueue.get("group_queue_name"),userName}));
                // Any failure after reservation releases the user and returns false instead of
                // propagating.
                DispatcherASMHelper.unreserveAgent(userName);
                return false;
            }
        }
        //Return the conversation ID here back to the group not agent
        _log.debug("LOG_DISPATCHER_DISPATCHER_REALTIME_NO_AGENT", "RT Dispatching no agent available, Moving item to back to group queue (itemtype, group)({0},{1})", 0L, routableType,groupQueue.get("group_queue_name"));
        addItemToGroupQueue(routableItem, groupQueue, false);
        return true;

    }


    /**
     * Dispatch using Non Real Time algorithms.
     * Asks the non real time agent selector for an agent that is free
     *
     *
     * @param uow BioService Unit Of Work
     * @param groupQueue Group Queue To Dispatch from
     * @param algorithm
     * @param routableItem
     * @return always true
     */
    private boolean dispatchNonRealTime( UnitOfWork uow,
                                         Bio groupQueue,
                                         Algorithm algorithm,
                                         Bio routableItem,
                                         Object[] r_eventParams )  throws EpiException, EpiDataException {
        // The agent may be null, and the selection event below is fired even then.
        NonRealTimeAgentSelector agentSelector = new NonRealTimeAgentSelector();
        Bio agent = agentSelector.reserveAgent(uow, groupQueue, algorithm, routableItem);
        String routableType = routableItem.getActualTypeName();
        String groupTypeName = groupQueue.getActualTypeName();

        //fire event to select the agent
        Object[] eventParams = new Object[3];
        eventParams[0] = agent;
        eventParams[1] = groupQueue;
        fireEvent(1, "Dispatcher Agent Selected Extension Failed", eventParams);

        if (agent!=null){
            _log.info("LOG_DISPATCHER_DISPATCH_NONREALTIME","NRT Dispatching type={0} from Group={1} to Agent={2}", 0L, routableType, DispatcherHelper.getGroupName(groupQueue), agent.get("agent_name"));
            // Only group_queue items go on an agent queue. For other group types the agent becomes
            // the item's owner, and slot 1 of r_eventParams is left null.
            if (groupQueue.getActualTypeName().equals("group_queue")){
                if (_sloBio!= null)
                    QueueHelper.addItemToAgentQueue(routableItem, groupQueue, agent, _sloBio);
                else
                    QueueHelper.addItemToAgentQueue(routableItem, groupQueue, agent);
            }
            else{
                //Set the owner for the item to be dispatched
                routableItem.set("owner_agent_id",agent.get("agent_id"));
            }
            if (r_eventParams != null){
                r_eventParams[0] = agent.getBioRef();
                r_eventParams[1] = groupTypeName.equals("group_queue") ? routableItem.getBioRef() : null;
                r_eventParams[2] = new Boolean(false);
            }

        }
        else{
            _log.info("LOG_DISPATCHER_DISPATCH_NONREALTIME_NO_AGENT_FREE","NRT Dispatching could not find agent to dispatch to. Moving item to group queue. (item, group)({0},{1})", 0L, new Object[]{routableItem.toString(), DispatcherHelper.getGroupName(groupQueue)});
            // With no free agent, items in non group_queue groups are left untouched, yet the
            // method still returns true.
            if (groupQueue.getActualTypeName().equals("group_queue")){
                addItemToGroupQueue(routableItem, groupQueue, true);
            }
        }
        return true;

    }


    /**
     * This method selects the QueueConfigRule bio by looping through the collection and returning the first rule that matches that bio type
     * If it can't find one then it calls the Default Rule Manager to get the Queue Config Rule
     *
     * @param uow BioService Unit Of Work
     * @param groupQueue Group Queue To look Through
     * @param routableType Bio Type that the Rule has to match
     * @return the matching rule, or the default rule
     */
    protected Bio getGroupQueueConfigRule( UnitOfWork uow, Bio groupQueue, String routableType ) throws EpiDataException{
        Bio rule = null;
        // The first rule whose bio_type_name matches wins. If the group has no rules or none
        // match, the default rule is used, which may be null.
        BioCollection configRules = (BioCollection)groupQueue.get("group_queue_config_rules");
        if(configRules != null && configRules.size() >= 1)
        {
            Query configRulesQry = new Query("group_queue_config_rule", "group_queue_config_rule.bio_type_name = \'" + routableType + '\'', null);
            configRules = configRules.filter(configRulesQry);
            if(configRules != null && configRules.size() >= 1)
                rule = configRules.elementAt(0);
        }

        //Wasn't found in the group queue get the default rule
        if (rule == null){
            rule = DispatcherHelper.getDefaultRule(uow, routableType);
        }

        return rule;
    }



	public static GUID getDispatcherServiceGUID(){
		return _serviceID;
	}



	/**
	 * Fires a dispatcher extension event.
	 * @return  0 on success, otherwise the non 0 code returned by the extensions.
	 */

	public static int fireEvent(
			int eventCode,
			String errorMessage,
			Object[] params)
		throws EpiException {
		// Needs _serviceID to be set, so it must run only after some instance got its context. A
		// non-zero code is logged at debug level only.
		int return_code = 0;
		IExtension ext = ExtensionManager.getExtensions(getDispatcherServiceGUID(), false);
		return_code = ext.fireEvent( 12, eventCode,params);
		if (return_code!=0){
			_log.debug("LOG_EPI_DISPATCHER_EXTENSION_FAILED","{0}", 0L, errorMessage);
		}
		return return_code;
	}

}
