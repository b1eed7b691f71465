package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.util.IQueueFilter;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Integration tests for the Dispatcher.
 */

public class DispatcherTests extends ServerSideEpnyTestCase
{

    // BIO names
    public static final String USER_DATA_BIO = "user_data";

    /**
     * These are the field names written by createUserData. The _VALUE constants are lookup codes
     * stored verbatim.
     */
    public static final String USER_DATA_NAME = "user_name";
    public static final String USER_DATA_ID = "user_data_id";
    public static final String USER_DATA_LKP = "user_type_lkp";
    public static final String USER_DATA_LKP_VALUE = "UserTypeLkp1";
    public static final String USER_DATA_ACTIVE_LKP = "user_active_status_lkp";
    public static final String USER_DATA_ACTIVE_LKP_VALUE = "ActiveStatusLkp1";


    public static final String GROUP_QUEUE_DESCRIPTION = "description";
    public static final String GROUP_QUEUE_CTI_FLAG = "cti_flag";

    public static final String AGENT_OPER_GROUP_QUEUE_BIO = "agnt_oper_grp_queue";
    public static final String AGENT_OPER_GROUP_QUEUE_BIOCOLLECTION = "agnt_oper_grp_queues";
    public static final String AGENT_OPER_GROUP_QUEUE_ID = "agnt_oper_grp_queue_id";
    public static final String AGENT_OPER_GROUP_QUEUE_ENABLED = "enabled_flag";
    public static final String AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_LINK = "group_queue";
    public static final String AGENT_OPER_GROUP_QUEUE_OBSOLETE_FLAG = "obsolete_flag";
    public static final String AGENT_OPER_GROUP_QUEUE_AGENT_ID = "agent_id";

    /**
     * These are the field names written by createTask. TASK_PRIORITY_VALUE goes into both the
     * perceived and the determined priority lookups.
     */
    public static final String TASK_BIO = "workflow_task";
    public static final String TASK_ID = "task_id";
    public static final String TASK_ASSIGNED_AGENT_ID = "assigned_agent_id";
    public static final String TASK_PRIORITY = "priority";
    public static final String TASK_PERCEIVED_PRIORITY = "perceived_priority_lkp";
    public static final String TASK_DETERMINED_PRIORITY = "determined_priority_lkp";
    public static final String TASK_ESCALATED_FLAG = "escalated_flag";
    public static final String TASK_REMINDER_FLAG = "reminder_flag";
    public static final String TASK_PRIORITY_VALUE = "PriorityLkp1";


    /**
     * The value is read once when the class loads, from the application.name system property.
     * Every unit of work opened in this class uses it as its application name, so the property
     * must be set before the class is first used.
     */
    private static final String APPNAME = System.getProperty("application.name");

    /**
     * The logger category comes from the Dispatcher class, not this test class, so errors logged
     * by addItemToQueue appear under the Dispatcher's category.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

    // Credential of an already logged-in user, used as the security handle.

    public static final String _credentialValue = "SsoValue1";


    private CtiService _ejbSvc;

    public DispatcherTests(String name)
    {
        super(name);
    }

    public void setUp() throws Exception
    {
        super.setUp();

        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
        ();
        // The security handle is set on the manager before CtiService is fetched from it, so the
        // service is obtained after the credential is in place.
        mgr.setSecurityHandle(_credentialValue);


        // All ASM and skill group helpers send their work items through this service. It is null
        // after tearDown, so those helpers only work between setUp and tearDown.
        _ejbSvc = (CtiService) mgr.getLocalService("CtiService");

    }

    public void tearDown() throws Exception
    {
        super.tearDown();
        _ejbSvc = null;

    }

    /**
     * Sends an agent login work item synchronously to the "manager" location and returns the reply
     * item. The tests pass "EPNY" as the subsystem and do not inspect the reply.
     */
    public CtiWorkItem ASMLogin(GUID agentID, String sub) throws RemoteException
    {

        CtiWorkItem ci = null;
        CtiWorkItem tReq = _ejbSvc.createWorkItem
                           ("epnyASMAgentLogin");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);
        tReq.getDestination().setLocationType("manager");
        ci = _ejbSvc.processWorkItemSync(tReq);

        return ci;


    }

    /**
     * This mirrors ASMLogin with the logout work item. The tests call it last, after queues and
     * bios are gone, with the same agent ID and subsystem used at login.
     */
    public CtiWorkItem ASMLogout(GUID agentID, String sub) throws RemoteException
    {

        CtiWorkItem ci = null;
        CtiWorkItem tReq = _ejbSvc.createWorkItem
                           ("epnyASMAgentLogout");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);
        tReq.getDestination().setLocationType("manager");
        ci = _ejbSvc.processWorkItemSync(tReq);

        return ci;


    }

    /**
     * The tests fill skillGroups with a single group queue GUID, so the agent is logged in to that
     * group queue's skill group. It is called only after ASMLogin for the same agent.
     */
    public CtiWorkItem SkillGroupLogin(GUID agentID,Vector skillGroups) throws
        RemoteException
    {

        CtiWorkItem ci = null;

        CtiWorkItem tReq = _ejbSvc.createWorkItem(
                               "epnyAgentSkillGroupLogin");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_SkillGroupVector",skillGroups);
        tReq.getDestination().setLocationType("manager");
        ci = _ejbSvc.processWorkItemSync(tReq);

        return ci;

    }

    /**
     * Sends the unavailable request for the agent to the "manager" location. Tests call it only
     * after ASMLogin and SkillGroupLogin for that agent, so the agent is already logged in to a
     * skill group when marked unavailable.
     */
    public CtiWorkItem MakeUnavailable(GUID agentID) throws RemoteException
    {

        CtiWorkItem ci = null;

        CtiWorkItem tReq = _ejbSvc.createWorkItem(
                               "epnyASMMakeUnavailable");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);

        tReq.getDestination().setLocationType("manager");
        ci = _ejbSvc.processWorkItemSync(tReq);

        return ci;

    }

    /**
     * This builds the same request as MakeUnavailable, using the available work item instead.
     */
    public CtiWorkItem MakeAvailable(GUID agentID) throws RemoteException
    {

        CtiWorkItem ci = null;

        CtiWorkItem tReq = _ejbSvc.createWorkItem(
                               "epnyASMMakeAvailable");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);

        tReq.getDestination().setLocationType("manager");
        ci = _ejbSvc.processWorkItemSync(tReq);

        return ci;

    }

    /**
     * Creates and saves a group_queue bio in a short-lived unit of work that is closed before
     * returning. Callers use the returned bio for its BioRef and as a link value. When they need
     * the group queue inside their own open unit of work, they query for it again. reference_code
     * equals the name, so getNumItemsInQueue can find the queue service queue of the same name.
     */
    public Bio createGroupQueue(GUID groupQueueID,String groupQueueName) throws
        EpiException
    {
        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio("group_queue");
        bio.set("group_queue_id", groupQueueID);
        bio.set("group_queue_name",groupQueueName);
        bio.set(GROUP_QUEUE_CTI_FLAG,"0");
        bio.set("internal_state", null);
        bio.set(GROUP_QUEUE_DESCRIPTION, groupQueueName + " " + "Description");
        bio.set("reference_code",groupQueueName);
        uow.save();
        uow.close();
        return bio;
    }

    /**
     * This links an agent, by agent_id, to the given group queue bio. The link is stored with
     * enabled_flag "1" and obsolete_flag "0", and the unit of work is saved and closed before
     * returning.
     */
    public Bio createAgentOperGroupQueue(GUID agntOperGroupQueueID,
                                         Bio groupQueue, GUID agentID) throws
        EpiException
    {
        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio(AGENT_OPER_GROUP_QUEUE_BIO);
        bio.set(AGENT_OPER_GROUP_QUEUE_ID, new GUID());
        bio.set(AGENT_OPER_GROUP_QUEUE_ENABLED,"1");
        bio.set(AGENT_OPER_GROUP_QUEUE_GROUP_QUEUE_LINK,groupQueue);
        bio.set(AGENT_OPER_GROUP_QUEUE_OBSOLETE_FLAG , "0");
        bio.set(AGENT_OPER_GROUP_QUEUE_AGENT_ID,agentID);
        uow.save();
        uow.close();
        return bio;
    }

    /**
     * Each call stores a fresh user_data_id, so two calls with the same name create two distinct
     * rows. Both lookups receive the fixed constant values.
     */
    public Bio createUserData(String userName) throws EpiException
    {
        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio(USER_DATA_BIO);
        bio.set(USER_DATA_ID, new GUID());
        bio.set(USER_DATA_NAME,userName);
        bio.set(USER_DATA_LKP,USER_DATA_LKP_VALUE);
        bio.set(USER_DATA_ACTIVE_LKP,USER_DATA_ACTIVE_LKP_VALUE);
        uow.save();

        uow.close();
        return bio;

    }

    /**
     * available goes straight into available_flag. The tests pass "1", except for agent 1 in 4b,
     * which gets "0". reference_code equals agentName, so the individual queue created under that
     * name is the one counted for this agent.
     */
    public Bio createAgent(String agentName, Bio userData, GUID agentID, BioCollection operGroupQueues,String available) throws
        EpiException
    {
        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio("agent");
        bio.set("agent_id", agentID);
        bio.set("agent_name", agentName);
        bio.set("available_flag", available);
        bio.set("reference_code",agentName);
        bio.set("user_data", userData);

        uow.save();

        uow.close();
        return bio;
    }

    /**
     * algorithm and dispatchMode are stored as given. The tests always use algorithm "2" and vary
     * dispatchMode between "1", "2" and "0". bioType is "workflow_task" in every test, the same
     * BIO name createTask uses.
     */
    public Bio createConfigRule(Bio groupQueue,String bioType, String algorithm, String dispatchMode, GUID configRuleID) throws EpiDataException
    {

        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio("group_queue_config_rule");
        bio.set("group_queue_config_id", configRuleID);
        bio.set("bio_type_name", bioType);
        bio.set("algorithm", algorithm);
        bio.set("group_queue", groupQueue);
        bio.set("dispatch_mode", dispatchMode);
        uow.save();
        uow.close();
        return bio;
    }

    /**
     * The task is stored with assigned_agent_id set to the given agent, both priority lookups set
     * to the same value, and escalated and reminder flags "0". A fresh task_id is generated on
     * every call.
     */
    public Bio createTask(GUID agentID) throws EpiDataException, EpiException
    {

        UnitOfWork uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                            DMTestCase.DummyContext(
                                                    "dummy",
                                                    new String[]
                                                    { "dummy_role" }));
        Bio bio = uow.createBio(TASK_BIO);
        bio.set(TASK_ID, new GUID());
        bio.set(TASK_PERCEIVED_PRIORITY, TASK_PRIORITY_VALUE);
        bio.set(TASK_DETERMINED_PRIORITY, TASK_PRIORITY_VALUE);
        bio.set(TASK_ASSIGNED_AGENT_ID,agentID);
        bio.set(TASK_ESCALATED_FLAG,"0");
        bio.set(TASK_REMINDER_FLAG,"0");
        uow.save();
        uow.close();
        return bio;

    }

    public void deleteBio(BioRef bioRef) throws EpiDataException
    {
        UnitOfWork uow = null;
        try
        {

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC,
                                     new DMTestCase.DummyContext(
                                             "dummy",
                                             new String[]
                                             { "dummy_role" }));
            // A BioNotFoundException from fetching or deleting is ignored. This makes deleting the
            // same bio twice, or one already removed, harmless. This unit of work is saved but not
            // closed here.
            Bio bio = uow.fetchBio(bioRef);
            bio.delete(2);
            uow.save();
        }
        catch (BioNotFoundException e)
        { // Already deleted
        }
    }

    public void createQueueSvcQueue(String queueType, String queueName) throws EpiQueuingException, EpiException
    {
        QueuingService queueService = QueueUtil.getQueuingService();
        try
        {
            queueService.createQueue(queueType, queueName);
        }
        catch (QueueAlreadyExistsException e)
        {
            queueService.removeQueue(queueName);
            // Any existing queue with this name is removed and creation is retried through
            // recursion. This means a queue left over from an earlier run, for example one whose
            // test threw before its cleanup, is replaced by an empty queue instead of stopping
            // setup. Each recursion level fetches its own QueuingService and cleans it up in its
            // own finally block, so no service handle is shared between levels.
            createQueueSvcQueue(queueType, queueName);
        }
        finally
        {
            queueService.cleanup();
        }
    }

    public void removeQueueServiceQueue(String queueName) throws
        EpiQueuingException
        ,
        EpiException
    {
        QueuingService queueService = QueueUtil.getQueuingService();

        try
        {
            // Every exception from removal is swallowed, so removing a queue that was never
            // created, or was already removed, does not break cleanup. The service is still
            // cleaned up in finally.
            queueService.removeQueue(queueName, true);
        }
        catch (Exception e) // we might have already deleted.
        {
        }
        finally
        {
            queueService.cleanup();
        }
    }

    public void addItemToQueue(String queueName, BioRef item) throws
        EpiQueuingException
        ,
        EpiException
    {
        QueuingService queueService = QueueUtil.getQueuingService();

        try
        {
            // A failed enqueue is logged and not rethrown, so the calling test keeps running. The
            // 0 and false are passed as-is to enqueue.
            queueService.enqueue(queueName, item, 0, false);
        }
        catch (EpiException e)
        {
            _log.error(e);

        }
        finally
        {
            queueService.cleanup();
        }

    }

    private int getNumItemsInQueue(Bio bio) throws EpiException
    {
        // The queue service queue is looked up by the bio's reference_code. createAgent and
        // createGroupQueue set reference_code to the same string the tests pass to
        // createQueueSvcQueue, for example "Agent 1" or "Group Queue 1", so the count reads the
        // queue made for that bio. If the two names drift apart, the count reads a different
        // queue.
        String queueName = (String) bio.get("reference_code");
        QueuingService queueService = QueueUtil.getQueuingService();
        int count = queueService.Count(queueName);
        queueService.cleanup();
        return count;
    }

    private int getNumManualItemsInQueue(Bio bio) throws EpiException
    {
        // The lookup by name works the same way as in getNumItemsInQueue. Only items for which
        // QueueFilter.evaluate returns true are counted, which means manual items only.
        String queueName = (String) bio.get("reference_code");
        QueuingService queueService = QueueUtil.getQueuingService();
        int count = queueService.Count(queueName, new QueueFilter());

        queueService.cleanup();
        return count;
    }


    /**
     * Dispatches a task from agent 2's queue through the group queue while
     * agent 1 is logged in to the group queue's skill group.
     */

    public void testRouterIntegration_1a()
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;

        try
        {
            // Every test reuses these three names. They serve as queue service queue names and as
            // reference_codes, so tests depend on createQueueSvcQueue replacing queues left by an
            // earlier test.
            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            // Create queue for agent 1
            createQueueSvcQueue("Indiv_Queue",agentName_1);

            // Create queue for agent 2
            createQueueSvcQueue("Indiv_Queue",agentName_2);

            // Create queue for group queue 1
            createQueueSvcQueue("Group_Queue",groupQueueName);


            // Create group queue
            GUID groupQueueID = new GUID();
            // The group queue is created and saved in its own unit of work before the query below
            // runs, so the query can find it.
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            // The filter compares group_queue_id with the GUID's string form in double quotes.
            // This uow belongs to the test, stays open, and is used again for the re-fetch before
            // dispatch.
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","1",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Login Agent 1

            v.add(groupQueueID);
            // The task is enqueued on Agent 2's queue before Agent 1 logs in. Login precedes
            // SkillGroupLogin for the same agent.
            ASMLogin(agentID_1,new String("EPNY"));

            // Assign Skill groups to Agent 1
            SkillGroupLogin(agentID_1,v);

            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            // The query matches the fresh group_queue_id, so the first element is the bio created
            // above, now read in this test's open unit of work after the logins. The collection
            // must not be empty at this point.
            groupQueue = groupQueues.elementAt(0);



            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            // The task's own unit of work is both passed to dispatch and saved on the next line,
            // not the test's uow. The last argument 1 is passed as-is.
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
            task.getUnitOfWork().save();

            // Agent 1 should have the task and Agent queue2 should have nothing in it

            if(!((getNumItemsInQueue(agent_1) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                // fail() throws AssertionFailedError, which is an Error and not an Exception. It
                // therefore passes the catch below, ends the test and skips every cleanup step
                // after this point.
                fail();
            }
            // Cleanup

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);

            // Bios that link to others are deleted before their targets. The agent oper group
            // queues and config rule point at the group queue, and each agent points at its user
            // data. So these go first, user data follows the agents, and the group queue comes
            // last. Each call uses its own unit of work and saves at once.
            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());

            // LogOut AGent 1
            this.ASMLogout(agentID_1,new String("EPNY"));

        }
        catch (Exception e)
        {
            // Any exception from setup, dispatch or cleanup ends here and skips the remaining
            // cleanup. Leftover queues are replaced by createQueueSvcQueue on the next run.
            // Leftover bios keep their own fresh GUIDs and are not reused.
            e.printStackTrace();
            fail();

        }
    }


    /**
     * Same as 1a, but agent 1 is made unavailable after the skill group login.
     */

    public void testRouterIntegration_1b()
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        try
        {

            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            // Create queue for agent 1
            createQueueSvcQueue("Indiv_Queue",agentName_1);

            // Create queue for agent 2
            createQueueSvcQueue("Indiv_Queue",agentName_2);

            // Create queue for group queue 1
            createQueueSvcQueue("Group_Queue",groupQueueName);


            // Create group queue
            GUID groupQueueID = new GUID();
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","1",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Login Agent 1

            v.add(groupQueueID);
            ASMLogin(agentID_1,new String("EPNY"));

            // Assign Skill groups to Agent 1
            SkillGroupLogin(agentID_1,v);
            // This is the only setup difference from 1a. Agent 1 is made unavailable after joining
            // the skill group and before dispatch.
            MakeUnavailable(agentID_1);

            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);



            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
            task.getUnitOfWork().save();

            // group queue should have the task and Agent queue2 should have nothing in it
            if(!((getNumItemsInQueue(groupQueue) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                fail();
            }
            // Cleanup

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);


            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());
            ASMLogout(agentID_1,new String("EPNY"));



        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();

        }

    }


    /**
     * Dispatches through a group queue that has no queue service queue and no
     * logged-in agents; the dispatch is expected to throw.
     */

    public void testRouterIntegration_1c() throws EpiException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        // These are declared outside the try so the catch block can reach them for cleanup.
        Bio groupQueue = null;
        Bio userData_1 = null;
        Bio userData_2 = null;
        Bio agent_1 = null;
        Bio agent_2 = null;

        Bio agntOperGroupQueue_1 = null;
        Bio agntOperGroupQueue_2 = null;
        Bio configRule = null;
        Bio task = null;
        String groupQueueName="Group Queue 1";
        String agentName_1 = "Agent 1";
        String agentName_2 = "Agent 2";

        try
        {


            // Create queue for agent 1
            createQueueSvcQueue("Indiv_Queue",agentName_1);

            // Create queue for agent 2
            createQueueSvcQueue("Indiv_Queue",agentName_2);

            // Create group queue
            GUID groupQueueID = new GUID();
            // Unlike 1a, no queue service queue is created for the group queue, and no agent logs
            // in before the dispatch below.
            groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            configRule = createConfigRule(groupQueue,"workflow_task","2","1",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Agents are not logged in and have no skill groups

            // Re-fetch the group queue
            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);


            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
            // This line is reached only if dispatch returned normally. The AssertionFailedError
            // from fail() is not an EpiException, so it bypasses the catch below and the test
            // fails without cleanup.
            fail();
        }
        catch (EpiException e)
        {
            // Cleanup

            // Remove queues for all agents
            try
            {
                // Cleanup runs only on the EpiException path, which is the expected outcome here.
                // Only the two agent queues were created, so only those are removed. The group
                // queue name never had a queue service queue in this test.
                removeQueueServiceQueue(agentName_1);
                removeQueueServiceQueue(agentName_2);
            }
            catch(EpiException e2)
            {
                // may be a test failed before this test
            }

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());
        }
    }


    /**
     * Dispatch mode "2" with agent 1 logged in to the group queue's skill group
     * and made unavailable.
     */

    public void testRouterIntegration_2a()
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        try
        {

            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            // Create queue for agent 1
            createQueueSvcQueue("Indiv_Queue",agentName_1);

            // Create queue for agent 2
            createQueueSvcQueue("Indiv_Queue",agentName_2);

            // Create queue for group queue 1
            createQueueSvcQueue("Group_Queue",groupQueueName);


            // Create group queue
            GUID groupQueueID = new GUID();
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            // Setup matches 1b, with agent 1 logged in to the skill group and then made
            // unavailable. The config rule uses dispatch mode "2".
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","2",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());

            // Login Agent 1

            v.add(groupQueueID);
            ASMLogin(agentID_1,new String("EPNY"));

            // Assign Skill groups to Agent 1
            SkillGroupLogin(agentID_1,v);
            // Agent 1 is made unavailable only after the skill group login, the same order as in
            // 1b.
            MakeUnavailable(agentID_1);

            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
            task.getUnitOfWork().save();

            if(!((getNumItemsInQueue(agent_1) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                fail();
            }
            // Cleanup

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());

            // LogOut AGent 1
            this.ASMLogout(agentID_1,new String("EPNY"));

        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();

        }
    }


    /**
     * Dispatch mode "2" with no queue for agent 1 and no logged-in agents;
     * the dispatch is expected to throw.
     */

    public void testRouterIntegration_2b() throws EpiDataException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        Bio groupQueue = null;
        Bio userData_1 = null;
        Bio userData_2 = null;
        Bio agent_1 = null;
        Bio agent_2 = null;

        Bio agntOperGroupQueue_1 = null;
        Bio agntOperGroupQueue_2 = null;
        Bio configRule = null;
        Bio task = null;
        String groupQueueName="Group Queue 1";
        String agentName_1 = "Agent 1";
        String agentName_2 = "Agent 2";

        try
        {


            // Only Agent 2's queue and the group queue get queue service queues here. Agent 1 has
            // none, and no agent logs in before the dispatch.
            createQueueSvcQueue("Indiv_Queue",agentName_2);
            createQueueSvcQueue("Group_Queue",groupQueueName);

            // Create group queue
            GUID groupQueueID = new GUID();
            groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            configRule = createConfigRule(groupQueue,"workflow_task","2","2",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);



            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);



            // This line is reached only if dispatch returned. AssertionFailedError bypasses the
            // EpiException catch below, so the test fails without cleanup.
            fail();
        }
        catch (EpiException e)
        {

            // Remove queues for all agents
            try
            {
                // Removal mirrors the two queues created at the start of this test. Each removal
                // already swallows its own errors.
                removeQueueServiceQueue(agentName_2);
                removeQueueServiceQueue(groupQueueName);
            }
            catch(EpiException e2)
            {
                // may be a test failed before this test
            }

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());

        }

    }


    /**
     * The setup and expected outcome match 2b. The config rule uses dispatch mode "2", Agent 1 has
     * no queue service queue, no agent logs in, and dispatch must throw an EpiException for the
     * test to pass.
     */
    public void testRouterIntegration_2c() throws EpiDataException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        Bio groupQueue = null;
        Bio userData_1 = null;
        Bio userData_2 = null;
        Bio agent_1 = null;
        Bio agent_2 = null;
        Bio agntOperGroupQueue_1 = null;
        Bio agntOperGroupQueue_2 = null;
        Bio configRule = null;
        Bio task = null;
        String groupQueueName="Group Queue 1";
        String agentName_1 = "Agent 1";
        String agentName_2 = "Agent 2";

        try
        {


            createQueueSvcQueue("Indiv_Queue",agentName_2);
            createQueueSvcQueue("Group_Queue",groupQueueName);

            // Create group queue
            GUID groupQueueID = new GUID();
            groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new
                                     DMTestCase.DummyContext("dummy",
                                                             new String[]
                                                             { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query(
                                            "group_queue",
                                            "group_queue.group_queue_id=\"" +
                                            groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);


            // Create user data for agent 1
            userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);


            // Create Config rule

            GUID configRuleID = new GUID();
            configRule = createConfigRule(groupQueue,"workflow_task","2","2",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query(
                                            "group_queue_config_rule",
                                            "group_queue_config_rule.group_queue_config_id=\"" +
                                            configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);



            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);

            fail();
        }
        catch (EpiException e)
        {

            // Remove queues for all agents
            try
            {
                removeQueueServiceQueue(agentName_2);
                removeQueueServiceQueue(groupQueueName);
            }
            catch(EpiException e2)
            {
                // may be a test failed before this test
            }

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());

        }

    }

    /**
     * Dispatch mode "0" with agent 1 logged in to the group queue's skill group
     * and made unavailable.
     */
    public void testRouterIntegration_3() throws EpiException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        try
        {
            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            createQueueSvcQueue("Indiv_Queue",agentName_1);
            createQueueSvcQueue("Indiv_Queue",agentName_2);
            createQueueSvcQueue("Group_Queue",groupQueueName);

            // Create group queue
            GUID groupQueueID = new GUID();
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            // Create UnitOfWork
            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);

            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);

            // Create Config rule

            GUID configRuleID = new GUID();
            // Setup matches 1b and 2a, with agent 1 logged in and then unavailable. The config
            // rule uses dispatch mode "0".
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","0",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query("group_queue_config_rule", "group_queue_config_rule.group_queue_config_id=\"" + configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Login Agent 1

            v.add(groupQueueID);
            ASMLogin(agentID_1,new String("EPNY"));

            // Assign Skill groups to Agent 1
            SkillGroupLogin(agentID_1,v);
            // As in 1b and 2a, the unavailable call follows the skill group login.
            MakeUnavailable(agentID_1);

            // Re-fetch the group queue

            groupQueues = uow.findByQuery(groupQueueQuery);

            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance
            ();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
            task.getUnitOfWork().save();

            if(!((getNumItemsInQueue(groupQueue) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                fail();
            }

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());

            // LogOut AGent 1
            this.ASMLogout(agentID_1,new String("EPNY"));

        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();
        }
    }


    /**
     * Dispatches directly to agent 1 using agent queues. Agents are NOT logged in.
     */
    public void testRouterIntegration_4a() throws EpiException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        try
        {
            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            createQueueSvcQueue("Indiv_Queue",agentName_1);
            createQueueSvcQueue("Indiv_Queue",agentName_2);
            createQueueSvcQueue("Group_Queue",groupQueueName);

            // Create group queue
            GUID groupQueueID = new GUID();
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            // Create UnitOfWork
            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);

            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"1");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);

            // Create Config rule

            GUID configRuleID = new GUID();
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","1",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query("group_queue_config_rule", "group_queue_config_rule.group_queue_config_id=\"" + configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Re-fetch the group queue
            groupQueues = uow.findByQuery(groupQueueQuery);
            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");

            // agent_1 is named as the target directly, with no ASM login or skill group. Meanwhile
            // the task is assigned to agent 2 and sits on agent 2's queue. The group queue is
            // still passed alongside.
            dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_1);
            task.getUnitOfWork().save();

            if(!((getNumItemsInQueue(agent_1) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                fail();
            }

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();
        }
    }

    /**
     * Dispatches directly to agent 1 using agent queues. Agent 1 marked as Unavailable.
     */
    public void testRouterIntegration_4b() throws EpiException
    {
        UnitOfWork uow = null;
        Vector v = new Vector();
        Dispatcher dispatcher = null;
        try
        {
            String groupQueueName = "Group Queue 1";

            String agentName_1 = "Agent 1";
            String agentName_2 = "Agent 2";

            createQueueSvcQueue("Indiv_Queue",agentName_1);
            createQueueSvcQueue("Indiv_Queue",agentName_2);
            createQueueSvcQueue("Group_Queue",groupQueueName);

            // Create group queue
            GUID groupQueueID = new GUID();
            Bio groupQueue = createGroupQueue(groupQueueID,groupQueueName);

            // Create UnitOfWork
            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));

            // Create query for the group queue
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + "\"", null);
            BioCollection groupQueues = null;
            groupQueues = uow.findByQuery(groupQueueQuery);

            // Create user data for agent 1
            Bio userData_1 = createUserData(agentName_1);
            // Create user data for agent 2
            Bio userData_2 = createUserData(agentName_2);

            // Agent IDs
            GUID agentID_1 = new GUID();
            // Agent 1 is created below with available_flag "0". This is the only setup difference
            // from 4a, and the dispatch call is the same.
            GUID agentID_2 = new GUID();

            // Create agent bio for agent 1 with the group queue
            Bio agent_1 = createAgent(agentName_1,userData_1,agentID_1,groupQueues,"0");
            // Create agent bio for agent 2 with the group queue
            Bio agent_2 = createAgent(agentName_2,userData_2,agentID_2,groupQueues,"1");

            // Set up agent oper group queues for agent 1

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = createAgentOperGroupQueue(agntOperGroupQueueID_1,groupQueue,agentID_1);

            // Set up agent oper group queues for agent 2

            GUID agntOperGroupQueueID_2 = new GUID();
            Bio agntOperGroupQueue_2 = createAgentOperGroupQueue(agntOperGroupQueueID_2,groupQueue,agentID_2);

            // Create Config rule

            GUID configRuleID = new GUID();
            Bio configRule = createConfigRule(groupQueue,"workflow_task","2","1",configRuleID);

            // Create query for config rule
            Query configRuleQuery = new Query("group_queue_config_rule", "group_queue_config_rule.group_queue_config_id=\"" + configRuleID + "\"", null);
            BioCollection configRules = uow.findByQuery(configRuleQuery);

            // Create a task to be assigned to Agent 2

            Bio task = createTask(agentID_2);

            // Enqueue task for agent 2

            addItemToQueue(agentName_2,task.getBioRef());


            // Re-fetch the group queue
            groupQueues = uow.findByQuery(groupQueueQuery);
            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

            // Lock the item on the queue
            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");
            // This uses the same direct dispatch as 4a, now aimed at an agent whose available_flag
            // is "0".
            dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_1);
            task.getUnitOfWork().save();

            if(!((getNumItemsInQueue(agent_1) == 1) && (getNumItemsInQueue(agent_2) == 0)))
            {
                fail();
            }

            // Remove queues for all agents
            removeQueueServiceQueue(agentName_1);
            removeQueueServiceQueue(agentName_2);

            // Remove queue for group queue 1
            removeQueueServiceQueue(groupQueueName);

            deleteBio(agntOperGroupQueue_1.getBioRef());
            deleteBio(agntOperGroupQueue_2.getBioRef());
            deleteBio(task.getBioRef());
            deleteBio(agent_1.getBioRef());
            deleteBio(agent_2.getBioRef());
            deleteBio(userData_1.getBioRef());
            deleteBio(userData_2.getBioRef());
            deleteBio(configRule.getBioRef());
            deleteBio(groupQueue.getBioRef());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();
        }
    }

    // Not implemented; passes trivially.
    public void testRouterIntegration_4c() throws EpiException
    {
    }

    // Not implemented; passes trivially.
    public void testRouterIntegration_4d() throws EpiException{
    }


    // Not implemented; passes trivially.
    public void testRouterIntegration_4e() throws EpiException
    {
    }


    // Not implemented; passes trivially.
    public void testRouterIntegration_4f() throws EpiException
    {
    }

    /**
     * Tests run through this suite only if listed here by name, and each string must match its
     * method name exactly.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();
        try
        {
            testSuite.addTest(new DispatcherTests("testRouterIntegration_1a"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_1b"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_1c"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_2a"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_2b"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_2c"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_3"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4a"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4b"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4c"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4d"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4e"));
            testSuite.addTest(new DispatcherTests("testRouterIntegration_4f"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return testSuite;
    }


    /**
     * This filter accepts a queue item exactly when the item is manual. It is a non-static inner
     * class, so every instance holds a reference to the enclosing test instance.
     */
    public class QueueFilter implements IQueueFilter, Serializable
    {
        public QueueFilter()
        {
            super();
        }
        /**
         * The unit of work argument is not consulted; the result depends only on item.isManual().
         */
        public boolean evaluate(QueueItem item, UnitOfWork uow) throws
            EpiException
        {
            if (item.isManual())
                return true;
            else
                return false;
        }
    }
}
