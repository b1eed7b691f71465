package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Builds agents, a group queue and a task. Dispatches the task to agent 2, then tries a second
 * dispatch that is expected to throw EpiQueuingException.
 */
public class DispatcherAgentGroupConfigurationTests extends ServerSideEpnyTestCase
{
   /**
    * Null when the application.name system property is unset.
    */
   private static final String APPNAME = System.getProperty("application.name");

//******** Constants/Data Members/Constructors ********
   private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

   // Constructor
   public DispatcherAgentGroupConfigurationTests(String methodName)
   {
      super(methodName);
   }

   public void setUp() throws Exception
   {
      super.setUp();
   }

   public void tearDown() throws Exception
   {
      super.tearDown();
   }

   /*
   *  Check agent group configuration.
   *  The task is dispatched to agent 2, then dispatched again to agent 1 through the group queue.
   *  The second dispatch is expected to throw an EpiQueuingException.
   */
   public void testAgentGroupConfiguration_1()
   {
      BioService bs = null;
      UnitOfWork uow = null;
      Vector objectsCreatedList = new Vector();

      Dispatcher dispatcher = null;
      BioRef groupQueueRef = null;
      BioRef userData_1Ref = null;
      BioRef userData_2Ref = null;
      BioRef agent_1Ref = null;
      BioRef agent_2Ref = null;
      BioRef agntOperGroupQueue_1Ref = null;
      BioRef agntOperGroupQueue_2Ref = null;
      BioRef taskRef = null;
      BioRef configRuleRef = null;

      String groupQueueName = "Group Queue 1";
      String agentName_1 = "Agent 1";
      String agentName_2 = "Agent 2";

      try
      {
         EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
         // Obtained before the bio service, so if this throws, bs is still null and the finally
         // block skips releasing it.
         dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");

         // Get the provider
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);

         // Get the UOW
         uow = bs.getUnitOfWork();

         // *** PREPARE THE TEST DATA ***
         DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
         // The first test creates an individual queue only for agent 2, plus a queue for the
         // group.
         DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

         // Create a group queue
         final GUID groupQueueID = new GUID();
         // Filters on the freshly generated ID, so the query matches only this test's group queue.
         Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '\"', null);
         Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
         groupQueueRef = groupQueue.getBioRef();

         BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

         // user_data 1, which assign to agent 1
         Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
         userData_1Ref = userData_1.getBioRef();

         // user_data 2, which assign to agent 2
         Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
         userData_2Ref = userData_2.getBioRef();

         // Create agent 1
         final GUID agentID_1 = new GUID();
         final GUID agentID_2 = new GUID();
         // Both agents get the same groupQueues collection and the same "1" argument.
         Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
         agent_1Ref = agent_1.getBioRef();

         // Create agent 2
         Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
         agent_2Ref = agent_2.getBioRef();

         // Assign agent to group
         final GUID agntOperGroupQueueID_1 = new GUID();
         // Links each agent to the group queue. These rows are deleted first in cleanup, before
         // the agents and the queue.
         Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
         agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();
         final GUID agntOperGroupQueueID_2 = new GUID();
         Bio agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);
         agntOperGroupQueue_2Ref = agntOperGroupQueue_2.getBioRef();

         // Create config rule
         final GUID configRuleID = new GUID();
         String mode = Integer.toString(0);
         String algorithm = Integer.toString(0);
         Bio configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
         configRuleRef = configRule.getBioRef();

         // Create task
         Bio task = DispatcherTestUtil.createTask(uow, null);
         taskRef = task.getBioRef();

         // Now Save all of these Bios
         uow.save();
         // Releasing the service and opening a new one makes the next round read the saved data,
         // not objects held by the previous unit of work.
         bs.cleanup();
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
         uow = bs.getUnitOfWork();

         // *** FIRST ROUND ***
         // Get the task
         Bio task1 = uow.fetchBio(taskRef);

         // Lock the task on its current queue
         QueueHelper.lockItemOnCurrentQueue(task1);

         // Dispatch the task to agent 2
         dispatcher.dispatchToAgent(uow, null, task1, uow.fetchBio(agent_2Ref));
         // The first dispatch must be saved before the second round, so that round sees the task
         // already dispatched to agent 2.
         uow.save();
         bs.cleanup();
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);

         // *** SECOND ROUND ****
         // Get the UOW
         uow = bs.getUnitOfWork();
         // Query on the group_queue and task
         BioCollection groupQueues1 = uow.findByQuery(groupQueueQuery);
         // Assumes the saved group queue is found by the query.
         Bio groupQueue1 = groupQueues1.elementAt(0);
         Bio task2 = uow.fetchBio(taskRef);

         // Lock the task on its current queue
         QueueHelper.lockItemOnCurrentQueue(task2);

         // Finally dispatch the task and EpiQueuingException should be thrown
         dispatcher.dispatchToAgent(task2.getUnitOfWork(), groupQueue1, task2, uow.fetchBio(agent_1Ref));

         // We should not arrive here
         fail();
      }
      catch (EpiQueuingException ex)
      { //good
      }
      catch (EpiException ex)
      { //bad
         // Any other EpiException fails the test. An EpiQueuingException from any step, not only
         // the second dispatch, passes it.
         fail();
      }
      finally
      {
         // Cleanup: delete the objects created
         try
         {
            // Cleanup
            DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
            // Removes the queues by the same names used when they were created.
            DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
            // Refs left null by an early failure reach deleteBio as null. Any exception here is
            // swallowed, so the service is still released below.
            DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);
            DispatcherTestUtil.deleteBio(agntOperGroupQueue_2Ref);
            DispatcherTestUtil.deleteBio(taskRef);
            DispatcherTestUtil.deleteBio(agent_1Ref);
            DispatcherTestUtil.deleteBio(agent_2Ref);
            DispatcherTestUtil.deleteBio(userData_1Ref);
            DispatcherTestUtil.deleteBio(userData_2Ref);
            DispatcherTestUtil.deleteBio(configRuleRef);
            DispatcherTestUtil.deleteBio(groupQueueRef);
            // uow is the unit of work from the last round, or null if setup failed before one was
            // obtained. Either way, errors are ignored.
            uow.save();
         }
         catch (Exception e) //Ignore
         {
         }
         // bs holds the most recent service, so only that one is released here. Earlier ones were
         // cleaned up inline.
         if (bs != null)
            bs.cleanup();
      }
   }

   /*
   *  Check agent group configuration.
   *  The task is dispatched to agent 2, then dispatched again through the group queue.
   *  The second dispatch is expected to throw an EpiQueuingException.
   */
   public void testAgentGroupConfiguration_2()
   {
      BioService bs = null;
      UnitOfWork uow = null;
      Vector objectsCreatedList = new Vector();

      Dispatcher dispatcher = null;
      BioRef groupQueueRef = null;
      BioRef userData_1Ref = null;
      BioRef userData_2Ref = null;
      BioRef agent_1Ref = null;
      BioRef agent_2Ref = null;
      BioRef agntOperGroupQueue_1Ref = null;
      BioRef agntOperGroupQueue_2Ref = null;
      BioRef taskRef = null;
      BioRef configRuleRef = null;

      String groupQueueName = "Group Queue 1";
      String agentName_1 = "Agent 1";
      String agentName_2 = "Agent 2";

      try
      {
         // Get the provider
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
         // Get the UOW
         uow = bs.getUnitOfWork();

         EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
         dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");

         // *** PREPARE THE TEST DATA ***
         // Individual queue
         DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
         // Unlike the first test, both agents get individual queues and no group queue is created
         // in the queue service.
         DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);

         // Create a group queue
         final GUID groupQueueID = new GUID();
         Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '\"', null);
         Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
         groupQueueRef = groupQueue.getBioRef();

         BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

         // user_data 1, which assign to agent 1
         Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
         userData_1Ref = userData_1.getBioRef();

         // user_data 2, which assign to agent 2
         Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
         userData_2Ref = userData_2.getBioRef();

         // Create agent 1
         final GUID agentID_1 = new GUID();
         final GUID agentID_2 = new GUID();
         Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
         agent_1Ref = agent_1.getBioRef();
         // Create agent 2
         Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
         agent_2Ref = agent_2.getBioRef();

         // Assign agent to group
         final GUID agntOperGroupQueueID_1 = new GUID();
         Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
         agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();
         final GUID agntOperGroupQueueID_2 = new GUID();
         Bio agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);
         agntOperGroupQueue_2Ref = agntOperGroupQueue_2.getBioRef();

         // Create config rule
         final GUID configRuleID = new GUID();
         String mode = Integer.toString(0);
         String algorithm = Integer.toString(0);
         Bio configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
         configRuleRef = configRule.getBioRef();

         // Create Task
         Bio task = DispatcherTestUtil.createTask(uow, null);
         taskRef = task.getBioRef();

         // Now Save all of these Bios
         uow.save();
         bs.cleanup();

         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
         uow = bs.getUnitOfWork();

         // *** FIRST ROUND ***
         // Get the task
         Bio task1 = uow.fetchBio(taskRef);
         // Lock the task on its current queue
         QueueHelper.lockItemOnCurrentQueue(task1);

         // Dispatch the task to agent 2
         dispatcher.dispatchToAgent(uow, null, task1, uow.fetchBio(agent_2Ref));
         uow.save();

         bs.cleanup();
         bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);

         // *** SECOND ROUND ***
         // Get the UOW
         uow = bs.getUnitOfWork();
         // Query on the group_queue and task
         BioCollection groupQueues1 = uow.findByQuery(groupQueueQuery);
         Bio groupQueue1 = groupQueues1.elementAt(0);
         Bio task2 = uow.fetchBio(taskRef);

         // Lock the task on its current queue
         QueueHelper.lockItemOnCurrentQueue(task2);

         // Dispatch task
         dispatcher.dispatch(task2.getUnitOfWork(), groupQueue1, task2, 1);

         //We should not arrive here
         fail();
      }
      catch (EpiQueuingException ex)
      { //good
      }
      catch (EpiException ex)
      { //bad
         // Prints the trace before failing so the unexpected error is visible.
         ex.printStackTrace();
         fail();
      }
      finally
      {
         // Cleanup: delete the objects created
         try
         {
            // Cleanup
            DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
            // Matches the two individual queues created for this test.
            DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
            DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);
            DispatcherTestUtil.deleteBio(agntOperGroupQueue_2Ref);
            DispatcherTestUtil.deleteBio(taskRef);
            DispatcherTestUtil.deleteBio(agent_1Ref);
            DispatcherTestUtil.deleteBio(agent_2Ref);
            DispatcherTestUtil.deleteBio(userData_1Ref);
            DispatcherTestUtil.deleteBio(userData_2Ref);
            DispatcherTestUtil.deleteBio(configRuleRef);
            DispatcherTestUtil.deleteBio(groupQueueRef);
            uow.save();
         }
         catch (Exception e) //Ignore
         {
         }
         if (bs != null)
            bs.cleanup();
      }
   }

   public void testAgentGroupConfiguration_3()
   {
   }

   /**
    *  Builds the test suite.
    *
    *  @return the specific test suite
    */
   public static Test suite()
   {
      TestSuite testSuite = new TestSuite();
      try
      {
         // Only testAgentGroupConfiguration_3 is added, so this suite does not run the first two
         // tests.
         testSuite.addTest(new DispatcherAgentGroupConfigurationTests("testAgentGroupConfiguration_3"));
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return testSuite;
   }
}
