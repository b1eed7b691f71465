package com.quaretec.shr.cti.util;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.IPThread;
import com.quaretec.shr.ui.state.stateserver.StateServerImplFactory;
import com.quaretec.shr.ui.state.stateserver.StateServerInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CtiWorkItemProcessorImpl provides everything needed to pass workitems around
 * to the appropriate subsystem, right now. It is not ready for reuse by
 * subsystems outside of CTI, thus it shouldn't be implemented by any of the
 * components that are outside of the shr.cti package.
 */

public abstract class CtiWorkItemProcessorImpl implements
        CtiWorkItemProcessor, CtiDataAccess {
    /*
     * static final members
     */

    protected static final String WORK_ITEM_ASYNC_LIST_NAME = "workItemAsyncList";
    protected static final String WORK_ITEM_SYNC_LIST_NAME = "workItemSyncList";

    /*
     * protected members
     */

    protected CtiWorkItemProcessorDiagnostics _diagnostics;

    protected ILoggerCategory _log = LoggerFactory.getInstance(getClass());

    protected Object _uniqueID = null;

    protected LinkedList _workItemList = null;

    // _workItemSyncList is for WorkItemBlocks, which must be synchronized.

    protected LinkedList _workItemSyncList = null;

    protected CtiConfig _cfg = null;

    protected WorkerThread _workerThread = null;

    /**
     * Counts queued work: every enqueue into either list releases one permit and the worker takes
     * one permit per item it removes. It starts at zero, so the worker blocks until the first item
     * arrives.
     */
    protected Semaphore _queueSemaphore = new Semaphore(0);

    protected CtiRuleEngine _ruleEngine;

    protected String _logName = null;

    protected String _componentId = null;

    /*
     * private members
     */

    private HashMap _applicationData = new HashMap();

    private HashMap _agentData = new HashMap();

    protected boolean _hasWorkItemSyncQueue = false;

    private static final String WORKER_THREAD = "Cti Worker Thread";

    /*
     * reference to the state server
     */

    ChannelStateServer _cssRef = null;

    /**
     * Intitialize CtiWorkItemProcessor with mutliply queue or not multiply
     * queue option.
     *
     * @param cfg  The config object; the worker thread reads its idle time from it
     * @param newID  A unique ID for this component, appended to the worker thread name if not null
     * @param hasQueryQueue  To indicate if we need to have two queue, one for synchronizing work item block
     * @param logName  To identifiy the log name, which is the subsystem name
     * @param ruleEng  The rule engine we need to initailize
     */

    public void init(CtiConfig cfg, Object newID, boolean hasQueryQueue,
                     String logName, CtiRuleEngine ruleEng) {
        _logName = logName;
        _hasWorkItemSyncQueue = hasQueryQueue;
        _cfg = cfg;
        // The ID is set before the diagnostics object and the thread name are built, so both use
        // the new ID. On the first init the diagnostics object is still null, so it is not updated
        // here.
        setUniqueID(newID);
        _ruleEngine = ruleEng;
        _workItemList = new LinkedList();

        HashMap namedCollections = new HashMap();
        namedCollections.put(WORK_ITEM_ASYNC_LIST_NAME, _workItemList);

        // Without this flag _workItemSyncList stays null and processWorkItemSync rejects non-ping
        // items.
        if (_hasWorkItemSyncQueue) {
            _workItemSyncList = new LinkedList();
            namedCollections.put(WORK_ITEM_SYNC_LIST_NAME, _workItemSyncList);
        }

        try {
            // A failure here is only logged. _diagnostics then remains null, which is why every
            // use of it is null-checked.
            _diagnostics = new CtiWorkItemProcessorDiagnostics(_uniqueID,
                                                               getClass()
                                                                       .getName(),
                                                               namedCollections);
        } catch (Throwable exception) {
            _log.warn("EXP_CTI_WIPROCESSORIMPL_INIT_DIAGNOSTICS",
                      "CtiWorkItemProcessorImpl encountered an unexpected exception while trying to create a new CtiWorkItemProcessorDiagnostics instance",
                      exception);
        }

        // construct worker thread.
        // we cannot start it until init is called otherwise we won't know the
        // unique id

        Application curApp = null;

        StringBuffer thrNameBuffer = new StringBuffer(WORKER_THREAD);

        if (_uniqueID != null) {
            thrNameBuffer.append(" (");
            thrNameBuffer.append(_uniqueID.toString());
            thrNameBuffer.append(")");
        }

        // The worker inherits the Application of the thread calling init, if that thread is an
        // IPThread; otherwise it gets null.
        Thread thread = Thread.currentThread();

        if (thread instanceof IPThread) {
            curApp = ((IPThread) thread).getApplication();
        }

        // The thread is only created here; runWorkerThread starts it. A later setUniqueID does not
        // rename it.
        _workerThread = new WorkerThread(this, thrNameBuffer.toString(), curApp);

        // obtain reference to channel state server
        obtainChannelStateServer();
    }

    /**
     * update unique id of CtiWorkItemProcessor
     *
     * @param newID  The unique ID
     */

    public void setUniqueID(Object newID) {
        Object oldUniqueID = _uniqueID;
        _uniqueID = newID;
        _log.info("LOG_CTI_SET_UNIQUEID",
                  "Unique ID has been changed (component,old,new) ({0},{1},{2})",
                  SuggestedCategory.CTI, _logName, oldUniqueID,
                  _uniqueID);

        if (_diagnostics != null) {
            _diagnostics.setItemProcessorUniqueId(_uniqueID);
        }
    }

    /**
     * @return The unique ID of CtiWorkItemProcessor
     */

    public Object getUniqueID() {
        return (_uniqueID);
    }

    /**
     * Set/update the rule engine that CtiWorkItemProcessor will be invoking
     *
     * @param ruleEngine  The new rule engine to be set
     */

    public void setRuleEngine(CtiRuleEngine ruleEngine) {
        _log.info("LOG_CTI_SET_RULEENGINE", "Set to new Rule Engine",
                  SuggestedCategory.CTI);
        _ruleEngine = ruleEngine;
    }

    /**
     * Start the work item thread
     */

    public void runWorkerThread() {
        // _workerThread is null until init has run.
        if (_workerThread != null) {
            _workerThread.start();
        } else {
            _log.error("LOG_CTI_RUNWT_FAIL",
                       "Can't run the worker thread because it is not created yet (component)({0})",
                       SuggestedCategory.CTI, _logName);
        }
    }

    /**
     * Get Data from the CtiWorkItemProcessor, this data is shared by all
     * WorkItem behaviors.
     *
     * @param name  data identifier
     * @return The data has been get from CtiWorkItemProcessor
     */

    public Object getDataStructure(String name) {
        _log.assertCondition((name != null),
                             "getDataStructure Null value passed");

        return _applicationData.get(name);
    }

    /**
     * Create or update Data from the CtiWorkItemProcessor, this data is shared
     * by all WorkItem behaviors.
     *
     * @param name  data identifier
     * @param value  the new data to create
     */

    public void createDataStructure(String name, Object value) {
        _log.info("LOG_CTI_MGR_CREATEDATASTRUCTURE",
                  "Creating (Data, manager): ({0}, {1})",
                  SuggestedCategory.CTI, name, _uniqueID);

        // Overwrites any value stored under the same name, including one set through setData with
        // a null login.
        _applicationData.put(name, value);
    }

    /**
     * @implement subclass can has different behavior when treating workitem
     * targeting the manager
     */

    public void forwardWorkItem(CtiWorkItem item) {
        // By default the item is ignored; subclasses override this.
        return;
    }

    //
    // Methods of the CtiDataAccess interface
    //

    public void setData(Object agentLogin, String name, Object data) {
        // A null login addresses the application-wide data shared with createDataStructure and
        // getDataStructure.
        if (agentLogin == null) {
            _applicationData.put(name, data);
        } else {
            AgentState agState = (AgentState) _agentData.get(agentLogin);

            // Data for an unknown agent is logged and dropped; this does not create an AgentState.
            if (agState != null) {
                agState.setData(name, data);
            } else {
                _log.error("LOG_CTI_WIPIMPL_SETDATA_NOAGENT",
                           "Cannot find/create AgentState (agent)({0})",
                           SuggestedCategory.CTI, agentLogin);
            }
        }
    }

    public Object getData(Object agentLogin, String name) {
        Object retV = null;

        try {
            if (agentLogin == null) {
                retV = _applicationData.get(name);
            } else {
                AgentState agState = (AgentState) _agentData.get(agentLogin);

                if (agState != null) {
                    retV = agState.getData(name);
                }
            }
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_WIPIMPL_GETDATA",
                                        "Exception, in getData() (agent)({0})",
                                        boo, new Object[] { agentLogin }));
        }

        // Null is returned both for missing data and after a caught exception, and both cases are
        // logged as not found.
        if (retV == null) {
            _log.info("LOG_CTI_WIPIMPL_GETDATA_NODATA",
                      "Requested data is not found (agentLogin,name)({0},{1})",
                      SuggestedCategory.CTI, agentLogin, name);
        }

        return retV;
    }

    public void createFromStateServer(Object agentLogin) {
        /* what about CSS exceptions ?? */

        try {
            if (agentLogin != null) {
                AgentState agState = (AgentState) _agentData.get(agentLogin);

                // State is created on demand, and the lookup is repeated to pick up the new entry.
                if (agState == null) {
                    createAgentState(agentLogin);
                    agState = (AgentState) _agentData.get(agentLogin);
                }

                if (agState != null) {
                    _log.info("LOG_CTI_WIPIMPL_CREATEFROMSS_RETRIEVING_STATE",
                              "Retrieving state from the state server (agent,component)({0},{1})",
                              SuggestedCategory.CTI, agentLogin,
                              _componentId);

                    // A null _cssRef (state server lookup failed) ends up in the catch below and
                    // is only logged.
                    Map updates = _cssRef.retrieveAll(agentLogin.toString(),
                                                      _componentId);

                    if ((updates != null) && (updates.size() > 0)) {
                        agState.createFromMap(updates);
                    } else {
                        //
                        // there are no updates for this agent
                        //

                        _log.warn("LOG_CTI_WIPIMPL_CREATEFROMSS_INVALID_STATE",
                                  "Cannot retrieve state from the state server (agent,component)({0},{1})",
                                  SuggestedCategory.CTI, agentLogin,
                                  _componentId);

                        // An empty or null result from the state server removes the agent's entry
                        // entirely, including one that existed before this call.
                        _agentData.remove(agentLogin);
                    }
                } else {
                    _log.error("LOG_CTI_WIPIMPL_CREATEFROMMAP_NOAGENTSTATE",
                               "Cannot find/create AgentState (agent)({0})",
                               SuggestedCategory.CTI, agentLogin);
                }
            } else {
                _log.error("LOG_CTI_WIPIMPL_CREATEFROMMAP_NOAGENT",
                           "Agent login must be specified when creating agent from map of updates",
                           SuggestedCategory.CTI);
            }
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_WIPIMPL_CREATEFROMMAP",
                                        "Exception, in createFromMap() (agent)({0})",
                                        boo, new Object[] { agentLogin }));
        }
    }

    public void createAgentState(Object agentLogin) {
        AgentState agState = new AgentState();

        if (agState != null) {
            // Replaces any existing state for this login, dropping the data it held.
            _agentData.put(agentLogin, agState);

            _log.info("LOG_CTI_WIPIMPL_CREATEAGENTSTATE",
                      "Created new Agent State (agentLogin)({0})",
                      SuggestedCategory.CTI, agentLogin);
        }
    }

    public void removeAgentState(Object agentLogin) {
        if (_agentData.remove(agentLogin) != null) {
            _log.info("LOG_CTI_WIPIMPL_REMOVEAGENTSTATE",
                      "Removing Agent State (agentLogin)({0})",
                      SuggestedCategory.CTI, agentLogin);
        }
    }

    public boolean queryAgentState(Object agentLogin) {
        return (_agentData.containsKey(agentLogin));
    }

    public List getAgentList() {
        List retV = new ArrayList();

        Set mapSet = _agentData.entrySet();
        Iterator mapIter = mapSet.iterator();

        while (mapIter.hasNext()) {
            Map.Entry entry = (Map.Entry) mapIter.next();

            // Returns a new list holding only logins whose state is non-null, so changes to it do
            // not affect the agent map.
            if (entry.getValue() != null) {
                retV.add(entry.getKey());
            }
        }

        return (retV);
    }

    protected void saveUpdates(Object agentLogin) throws EpiException {
        Map updates = null;

        try {
            if (agentLogin != null) {
                AgentState agState = (AgentState) _agentData.get(agentLogin);

                if (agState != null) {
                    updates = agState.prepareUpdates();
                } else {
                    // A missing agent saves nothing and raises no exception.
                    _log.info("LOG_CTI_WIPIMPL_SAVEUPDATES_NOAGENTSTATE",
                              "No entry for agent in agent state map (agent)({0})",
                              SuggestedCategory.CTI, agentLogin);
                }

                if ((updates != null) && !updates.isEmpty()) {
                    _log.info("LOG_CTI_WIPIMPL_SAVETOSS_SAVING_STATE",
                              "Saving state to the state server (agent,component)({0},{1})",
                              SuggestedCategory.CTI, agentLogin,
                              _componentId);

                    Set mapSet = updates.entrySet();
                    Iterator mapIter = mapSet.iterator();

                    while (mapIter.hasNext()) {
                        Map.Entry entry = (Map.Entry) mapIter.next();

                        if (entry.getKey() != null) {
                            String dsName = entry.getKey().toString();

                            // Each value must be a byte array. A failure partway through leaves
                            // the earlier entries saved and is rethrown wrapped in an
                            // EpiException.
                            _cssRef.saveData(agentLogin.toString(),
                                             _componentId, dsName,
                                             (byte[]) entry.getValue());
                        }
                    }
                }
            } else {
                _log.info("LOG_CTI_WIPIMPL_SAVEUPDATES_NOAGENTLOGIN",
                          "Cannot save updates because agent login is null",
                          SuggestedCategory.CTI);
            }
        } catch (Throwable boo) {
            //
            // something bad happened
            //
            throw new EpiException("EXP_CTI_WIPIMPL_SAVEUPDATES",
                                   "Exception while saving updates (component,agentLogin)({0},{1})",
                                   SuggestedCategory.CTI, boo,
                                   new Object[] { _logName, agentLogin });
        }
    }

    private void obtainChannelStateServer() {
        try {
            // mode 2 selects the channel state server
            StateServerInterface stateServer = StateServerImplFactory.getStateServer(2);
            // If the factory returns another type, the ClassCastException is caught and _cssRef
            // stays null.
            _cssRef = (ChannelStateServer) stateServer;
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_CTI_WIPIMPL_OBTAINCSS",
                                        "Exception while obtaining reference to the state server (component)({0})",
                                        SuggestedCategory.CTI, boo, new Object[] { _logName }));
        }
    }

    protected void handlePingRequest(CtiWorkItem item) {
        _log.info("LOG_CTI_WIPIMPL_PING_WI",
                  "Ping request arrived at work item processor (component)({0})",
                  SuggestedCategory.CTI, _logName);

        item.setParameter("epnyParam_PingDest",
                          _logName);

        // The caller may attach a Semaphore to learn that the ping was handled. It is released
        // after the destination name is set, so a woken sender already sees epnyParam_PingDest.
        if (item.containsParameter("epnyParam_Semaphore")) {
            Semaphore resultSem = (Semaphore) item.getParameter("epnyParam_Semaphore");
            resultSem.release();
        }
    }

    /**
     * specialized this method processing different work item object there
     * specialized this method also process the destination discard. In the
     * future, we may allow the component to handle the discarded destination
     *
     * @param item  The work item to be processed
     * @param agents  The list of mariposa agent. this list should be hide at somewhere.
     * @param requiredFields  The required fields of this work item
     */

    protected void processWorkItem(CtiWorkItem item, Map agents,
                                   Map requiredFields) {
        // With a synchronous queue the sizes of all registered collections are printed; otherwise
        // only the asynchronous list is printed.
        if ((_diagnostics != null) && _diagnostics.isEnabled()) {
            // log diagnostic information about the state of work item queues

            if (_hasWorkItemSyncQueue) {
                _diagnostics.printCollectionSizes(item);
            } else {
                _diagnostics.printCollectionSize(WORK_ITEM_ASYNC_LIST_NAME,
                                                 _workItemList, item);
            }
        }

        _log.info("LOG_CTI_PROCESS_WI",
                  "Process WorkItem called (component,type)({0},{1})",
                  SuggestedCategory.CTI, _logName, item.getType());

        // Ping items skip validation and queuing and are answered at once on the calling thread. A
        // null item type fails here with a NullPointerException.
        if (item.getType().equals("epnyPing")) {
            handlePingRequest(item);

            /*
             * this event type does not go down further processing
             */

            return;
        }

        // do general validation on all work items
        if (!validateEvent(item, agents, requiredFields)) {
            _log.error("LOG_CTI_PROCESS_WI_FAIL",
                       "Validation Error: not a valid item: {0}",
                       SuggestedCategory.CTI, item.getType());

            return;
        }

        CtiLocation lDest = item.getDestination();

        // "discarded" is an accepted destination type in validateEvent, so such items pass
        // validation and are dropped only here, never queued. A null location type is not treated
        // as discarded.
        if ((lDest.getLocationType() != null)
                && lDest.getLocationType().equals("discarded")) {
            _log.debug("LOG_CTI_DEST_DISCARD", "Workitem discarded (type)({0})",
                       SuggestedCategory.CTI, item.getType());

            return;
        }

        // Asynchronous work items

        synchronized (_workItemList) {
            _workItemList.addLast(item);
            _queueSemaphore.release();
        }
    }

    /**
     * Overload of processWorkItemSync(item, agents, requiredFields) without
     * validation arguments. Not implemented here.
     *
     * @param item  The work item to be processed
     * @throws EpiException always, since this method is not implemented
     */

    public void processWorkItemSync(CtiWorkItem item) throws EpiException {
        throw new EpiException("EXP_CTI_PROCESS_WI_SYNC_NOIMPL",
                               "This method is not yet implemented");
    }

    /**
     * specialized this method if this method only handle the synchronous work
     * item which is only used by the subclass. If the subclass need to handle
     * both synchronize and non synchronous work item, the subclass need to be
     * responible to handle both work item
     *
     * @param item  The work item to be processed
     * @param agents  The list of mariposa agent. this list should be hide at somewhere.
     * @param requiredFields  The required fields of this work item
     * @throws EpiException if the component call this method and it is not supported by the component
     */

    public void processWorkItemSync(CtiWorkItem item, Map agents,
                                    Map requiredFields) throws EpiException {
        if ((_diagnostics != null) && _diagnostics.isEnabled()) {
            // log diagnostic information about the state of work item queues

            if (_hasWorkItemSyncQueue) {
                _diagnostics.printCollectionSizes(item);
            } else {
                _diagnostics.printCollectionSize(WORK_ITEM_ASYNC_LIST_NAME,
                                                 _workItemList, item);
            }
        }

        _log.info("LOG_CTI_PROCESS_WI_SYNC",
                  "Process WorkItemSync called (component,type))({0},{1})",
                  SuggestedCategory.CTI, _logName, item.getType());

        // Ping items skip validation and the queue, and they are answered on the caller's thread.
        if (item.getType().equals("epnyPing")) {
            handlePingRequest(item);

            /*
             * this event type does not go down further processing
             */

            return;
        }

        /*
         * not support this method
         */

        if (!_hasWorkItemSyncQueue) {
            // Ping requests are answered before this check, so they succeed even on processors
            // without a synchronous queue. Every other item is rejected here before validation.
            throw new EpiException("EXP_CTI_PROCESS_WI_SYNC_NOT_SUPPORTED",
                                   "This method is not supported on this class");
        }

        // do general validation on all work items
        if (!validateEvent(item, agents, requiredFields)) {
            _log.error("LOG_CTI_PROCESS_WI_SYNC_FAIL",
                       "Validation Error: not a valid item: {0}",
                       SuggestedCategory.CTI, item.getType());

            return;
        }

        WorkItemBlock block;

        block = new WorkItemBlock(item);

        // The list is locked because the worker removes from it concurrently. The permit is
        // released only after the block is in the list, so a worker woken by it finds an entry.
        synchronized (_workItemSyncList) {
            _workItemSyncList.addLast(block);
            _queueSemaphore.release();
        }

        try {
            // Blocks until the worker thread completes this block. It must not be called from the
            // worker thread itself, because only that thread can complete the block it would be
            // waiting on.
            block.waitForProcessingComplete();

            if (block.didProcessingFail()) {
                _log.error(new EpiException("EXP_CTI_PROCESS_WI_SYNC_COMPLETE_BUT_FAILED",
                                            "Exception: Processing is complete, but the work item "
                                                    + "block indicates that processing failed."));
            }
        } catch (InterruptedException e) {
            // On interrupt the caller returns without knowing the outcome. The block stays queued
            // and the worker still processes it later.
            _log.error("LOG_CTI_PROCESS_WAIT_BLOCK_FAIL",
                       "Interrupted while waiting for a work item block.  Synchronous request may fail.",
                       SuggestedCategory.CTI);
        }
    }

    /**
     * Use this method only to process work items from a behavior. Its use is
     * detected and prevented if this method is called from other threads.
     * Calling this method from another thread may interfere with normal
     * processing from within the worker thread.
     *
     * @param item  The work item to be processed
     * @return true if the item was processed, false if called from another thread
     * @throws EpiException
     */

    public boolean processWorkItemNow(CtiWorkItem item) throws EpiException {
        // Returns false without processing when called from any thread other than the worker.
        // Throws NullPointerException if init has not created the worker.
        return (_workerThread.runWorkItemNow(item));
    }

    /**
     * @param eventType
     * @return workitem of the specific type
     */

    public abstract CtiWorkItem createWorkItem(String eventType);

    /**
     * @param item
     * @throws EpiException
     * @implements to customize the synchronize work item processing
     */

    protected void proceedWorkItemSync(CtiWorkItem item) throws EpiException {
        // By default a synchronous item completes successfully without doing anything.
        return;
    }

    /**
     * @param item
     * @throws EpiException
     * @to customize how a work item is processed
     */

    protected abstract void proceedWorkItem(CtiWorkItem item)
            throws EpiException;

    public abstract void initRuleEngine() throws EpiException;

    /*
     * validation of event super type check the event object per component
     * requirement
     */

    protected boolean validateEvent(CtiWorkItem event, Map Agents,
                                    Map requirefields) {
        boolean ret = true;

        CtiValidation valid = new CtiValidation();
        ret = valid.validation(event, requirefields);

        /*
         * Validate Agent ID
         */

        if (ret) {
            Object evAgent = event.getParameter("epnyParam_Agent_ID");

            // A null agent map skips the agent check entirely. With a map, an item without an
            // agent parameter is valid only if the map has a null key.
            if (Agents != null) {
                ret = Agents.containsKey(evAgent);

                if (!ret) {
                    _log.error("LOG_CTI_WI_INVALID_BAD_AGENT",
                               "Workitem is invalid because agentID is unknown (agent)({0})",
                               SuggestedCategory.CTI, evAgent);
                }
            }
        }

        /*
         * Validate Destination
         */

        if (ret) {
            String destType = event.getDestination().getLocationType();

            // A null destination type passes this check. Any non-null type outside this list
            // invalidates the item.
            if ((destType != null)
                    && !(destType.equals("application")
                    || destType.equals("manager")
                    || destType.equals("service")
                    || destType.equals("middleware")
                    || destType.equals("provider")
                    || destType.equals("callgenerator") || destType.equals("discarded"))) {
                ret = false;
                _log.error("LOG_CTI_WI_INVALID_BAD_DEST",
                           "Workitem is invalid because destination is unknown (destination)({0})",
                           SuggestedCategory.CTI, destType);
            }
        }

        return (ret);
    }

    /**
     * Thread class that handles work items sent to all work item processors.
     */

    public static class WorkerThread extends IPThread {
        //
        // private members
        //

        private final CtiWorkItemProcessorImpl processor;

        //
        // constructor
        //

        public WorkerThread(CtiWorkItemProcessorImpl processor, String name,
                            Application app) {
            super(name, app);
            this.processor = processor;

            processor._log.info("LOG_CTI_START_WT_OK",
                                "Creating thread: (component,name)({0},{1})",
                                SuggestedCategory.CTI, processor._logName,
                                name);
        }

        /**
         * For use only within behaviors of the parent processor. This method
         * allows behaviors to dispatch work items without using the processor's
         * queue.
         *
         * @param item  The work item to be processed
         * @return Behaviors should exit if this call returns true
         * @throws EpiException
         */

        public boolean runWorkItemNow(CtiWorkItem item) throws EpiException {
            // ensure that this method is not called inappropriately

            if (Thread.currentThread() != this) {
                processor._log.error("LOG_CTI_RUN_NOW_BAD_CALL",
                                     "The runWorkItemNow method was "
                                             + "called inappropriately, it is for use in behaviors only.  "
                                             + "(calling thread) ({0})",
                                     SuggestedCategory.CTI,
                                     Thread.currentThread().getName());

                return (false);
            }

            // Runs the item directly on the worker thread, bypassing the queue, validation and the
            // semaphore, so no permit is consumed.
            processor.proceedWorkItem(item);

            return (true);
        }

        protected void runInternal() {
            processor._log.info("LOG_CTI_WT_RUN",
                                "Running thread (component,name))({0},{1})",
                                SuggestedCategory.CTI, processor._logName,
                                Thread.currentThread().getName());

            boolean semaphoreBroken = false;

            // Default sleep in ms between polls after the semaphore breaks. It is kept if reading
            // the configuration throws, and it is read only once per thread start.
            int idleTime = 2000;

            try {
                idleTime = processor._cfg.getIntValue("WorkerThreadIdleTime");
            } catch (final Throwable thr) {
                processor._log.error(new EpiException("EXP_CTI_RUN_THREAD",
                                                      "Exception in Run Internal",
                                                      thr));
            }

            // This loop never exits. Every failure, including the exception rethrown after a
            // failed synchronous item, is caught at the bottom and logged, and the worker goes
            // back to waiting.
            while (true) {
                try
                {
                    boolean acquiredSemaphore = false;

                    // only wait on the semaphore if it has not been broken.
                    // when it is broken we avoid this call that will throw an
                    // exception

                    if (!semaphoreBroken) {
                        try {
                            // Waits up to 300000 ms (five minutes) for a permit. A timeout returns
                            // false and the loop waits again, so an idle worker wakes every five
                            // minutes.
                            acquiredSemaphore = processor._queueSemaphore.attempt(300000);
                        } catch (InterruptedException ex) {
                            // we have been interrupted, this may be due to work
                            // which is
                            // being done somewhere else. continue waiting on
                            // the semaphore.

                            processor._log.info("LOG_CTI_WT_SEM_WAKE",
                                                "Thread is still waiting on "
                                                        + "queue semaphore (component,name))({0},{1})",
                                                SuggestedCategory.CTI,
                                                processor._logName,
                                                Thread.currentThread()
                                                        .getName());

                            // An interrupt does not stop the worker; it only restarts the wait.
                            continue;
                        }

                        // if the thread did not acquire the semaphore, return
                        // to top of loop and wait again.

                        if (!acquiredSemaphore) {
                            continue;
                        }
                    }

                    Object queueItem = null;

                    // if we are dealing with a processor that allows for a
                    // synchronized work item queue, attempt to take entries out
                    // of
                    // that queue.

                    if (processor._hasWorkItemSyncQueue
                            && !processor._workItemSyncList.isEmpty()) {
                        synchronized (processor._workItemSyncList) {
                            queueItem = processor._workItemSyncList.removeFirst();
                        }

                        if (queueItem != null) {
                            WorkItemBlock block;
                            CtiWorkItem item;

                            // work item that has been removed from this queue
                            // is wrapped in a work item block.  the block is 
                            // used to synchronize the two threads.  one that
                            // called processWorkItemSync and one that owns this
                            // processor and its queue and processes them

                            block = (WorkItemBlock) queueItem;
                            item = block.getWorkItem();

                            // this processor should be aware of the protocol
                            // that is
                            // followed using the work item block.

                            try {
                                // The finally block always signals completion, so the caller
                                // waiting on the block wakes whether processing succeeds or fails.
                                // Only an EpiException marks the block as failed. Any other
                                // exception still completes the block without the failure flag and
                                // is logged by the outer catch.
                                processor.proceedWorkItemSync(item);
                            } catch (EpiException ex) {
                                // report an exception to the block.  We are 
                                // done using the block so signal that we are 
                                // done, the thread that created the block will
                                // wake up and continue.

                                block.signalProcessingFailed();

                                // and now try to handle the exception.  for now
                                // I have
                                // decided not to handle the exception but just 
                                // to pass it up, because at this point we are 
                                // probably already in trouble!

                                throw new EpiException("EXP_CTI_PROCESS_SYNC_FAIL",
                                                       "Exception encountered while processing a synchronous work item.",
                                                       ex);
                            } finally {
                                block.signalProcessingComplete();
                            }
                        } else {
                            processor._log.warn("LOG_CTI_WT_NULL_QUEUE_ITEM",
                                                "Thread had null queue item (component,name)({0},{1})",
                                                SuggestedCategory.CTI,
                                                processor._logName,
                                                Thread.currentThread()
                                                        .getName());
                        }
                    } else if (!processor._workItemList.isEmpty()) {
                        synchronized (processor._workItemList) {
                            queueItem = processor._workItemList.removeFirst();
                        }

                        if (queueItem != null) {
                            processor.proceedWorkItem((CtiWorkItem) queueItem);
                        } else {
                            processor._log.warn("LOG_CTI_WT_NULL_QUEUE_ITEM",
                                                "Thread had null queue item (component,name)({0},{1})",
                                                SuggestedCategory.CTI,
                                                processor._logName,
                                                Thread.currentThread()
                                                        .getName());
                        }
                    } else {
                        // something went horribly wrong, we don't believe we
                        // are
                        // waiting on the work_item queue but we have somehow
                        // missed all of the work items placed in the queues

                        if (!semaphoreBroken) {
                            // A permit was taken but both queues were empty. From here on the
                            // worker stops waiting on the semaphore and polls the queues, sleeping
                            // idleTime ms whenever both are empty. The flag is never cleared.
                            processor._log.fatal("LOG_CTI_WT_SEM_BROKEN",
                                                 "Thread has broken semaphore (component,name)({0},{1})",
                                                 SuggestedCategory.CTI,
                                                 processor._logName,
                                                 Thread.currentThread()
                                                         .getName());

                            semaphoreBroken = true;
                        }

                        // this is a problem but keep trying anyway

                        sleep(idleTime);
                    }
                } catch (Throwable excpt) {
                    EpiException ex = new EpiException("LOG_CTI_WT_GENEXPCT",
                                                       "Exception in (component,thread)({0},{1})",
                                                       SuggestedCategory.CTI,
                                                       excpt,
                                                       new Object[] {
                                                               processor._logName,
                                                               Thread.currentThread()
                                                                       .getName() });

                    processor._log.error(ex);
                }
            }
        }
    }
}
