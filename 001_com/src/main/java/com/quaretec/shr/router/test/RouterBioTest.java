package com.quaretec.shr.router.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.router.Router;
import com.quaretec.shr.router.util.RouterUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This is a test class for the Router services.
 */

public class RouterBioTest extends ServerSideEpnyTestCase
{
	
	// log category
	public static ILoggerCategory _log = LoggerFactory.getInstance(RouterBioTest.class);

	public RouterBioTest(String s)
	{
		super(s);
	}

	/** 
	 *  Set up method.
	 *
	 * @throws java.lang.Exception
	 */
	public void setUp() throws Exception
	{
		super.setUp();
	}

	/** 
	 *  Tear down method.
	 *
	 * @throws java.lang.Exception
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}

    private static void cleanUp()
           throws EpiException
    {
    }
	
	/**
	 * Creates a workflow_task bio with a fresh GUID as its id and priority "0", then saves the
	 * unit of work so the router can find it by reference.
	 */
	private Bio createRoutableItem(UnitOfWork uow, String itemName, Bio agent, Bio groupQueue)
	throws EpiDataException
	{
		String TASK_BIO = "workflow_task";
		String TASK_ID = "workflow_task_id";
		String TASK_PRIORITY = "priority";
		Bio bio = uow.createBio(TASK_BIO);
		GUID taskID = new GUID();
		bio.set(TASK_ID, taskID);
		bio.set(TASK_PRIORITY,"0");

		uow.save();

		return bio;
	}

	/**
	 * Returns null when creation throws. The error is only logged, so the caller receives null
	 * instead of an exception.
	 */
	private Bio getBio (UnitOfWork uow, int i)
	{
		Bio routableBio = null;
		try
		{
			// The counter becomes the item name, for example 1 gives "1".
			String itemName = i + "";
			routableBio = createRoutableItem(uow, itemName, null, null);
		}
		catch (Exception e)
		{
            _log.error(new EpiException("EXP_ROUTER_TEST", "Router Test Error", e));
		}
		return routableBio;
	}
	
	/**
	 * Checks that routing rules, group queue config rules, group queues and agents exist. Then
	 * creates workflow tasks and routes them synchronously, to an agent and to a group queue.
	 * Every task it creates is deleted before the unit of work is saved.
	 */
	public void testRoute ()
	{
		BioService	rem 					= null;
		UnitOfWork	uow						= null;
		Router		router					= null;
		MessagingService	messagingService	= null;
		QueuingService	qsi			= null;
		
		try
		{
			// First, get the objects needed
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			router = (Router)mgr.getLocalService("RouterService");
			rem = BioServiceUtil.getBioService(RouterUtil.getRouterApplicationName());
			uow = rem.getUnitOfWork();
			qsi = QueueUtil.getQueuingService();
			try
			{
				// The private queue is created only when it is absent. Any error here is ignored
				// so the test can go on.
				if (!qsi.doesQueueExist("RouterPrivateQueue"))
				{
					qsi.createQueue("Router_Pvt_Queue", "RouterPrivateQueue");
				}
			}
			catch (Exception e) {}	// Queue may already exist.
			
			// publish a test Reload RouterRules event, wait 5 seconds
			Event event = new Event();
			// Publishing on this topic makes the router reload its rules before any routing below.
			// The sleep gives it time to do so.
			PublishInfo publishInfo = new PublishInfo("RouterRulesChangedTopic");
			messagingService = (MessagingService)mgr.getLocalService("MessagingService");
			messagingService.publish(publishInfo, event);
			try
			{
				Thread.currentThread();
				// If the thread is interrupted, the wait can end early and the reload may not be
				// finished.
				Thread.sleep(5000L);
			}
			catch (InterruptedException boo) {}
			
			
			// First, some testing of routing rules and group queue config rules
			Vector biosToRemove = new Vector();
			Query q = new Query("routing_rule", null, null);
			BioCollection tq = uow.findByQuery(q);
			if ( (tq == null) || (tq.size() == 0) )
			{
				// We need some rules to proceed, and there should at least by the installed defaults.
				fail("Error: " + "no routing_rules found");
			}
			
			// Only config rules with dispatch mode 2 for workflow_task qualify. The first match
			// supplies the group queue used by routeToGroup.
			q = new Query("group_queue_config_rule", "group_queue_config_rule.dispatch_mode = 2 and group_queue_config_rule.bio_type_name = 'workflow_task'", null);
			BioCollection gqcf = uow.findByQuery(q);
			if ( (gqcf == null) || (gqcf.size() == 0) )
			{
				// We need some group queue config rules to proceed
				fail("Error: " + "no group_queue_config_rules found");
			}

			// Look up the group queue of the first config rule
			String gqcfRef = gqcf.elementAt(0).getString("group_queue_id");
			// The id string read from the config rule is placed directly into the query text.
			q = new Query("group_queue", "group_queue.group_queue_id = '" + gqcfRef + "'", null);
			BioCollection gq = uow.findByQuery(q);
			if ( (gq == null) || (gq.size() == 0) )
			{
				fail("Error: " + "no group_queues found");
			}
			BioRef groupQueueRef = gq.elementAt(0).getBioRef();

			q = new Query("agent", null, null);
			BioCollection aq = uow.findByQuery(q);
			if ( (aq == null) || (aq.size() == 0) )
			{
				fail("Error: " + "no agents found");
			}
			// The first agent found is the target for routeToAgent.
			BioRef agentRef = aq.elementAt(0).getBioRef();
			
			int i = 0;
			// Next, create a routable bio
			Bio routableBio = getBio(uow, i);
			// This first bio is deleted by the loop below before any routing is tried. It also
			// stays in the list that is deleted at the end.
			biosToRemove.add(routableBio);

			// remove any bios created for test
			for (int j = biosToRemove.size() - 1; j >= 0; j--)
			{
				((Bio)biosToRemove.elementAt(j)).delete(2);
			}

			// OK, testing for route begins here.
			i++;
			try
			{
				// apply the rules for a routeSync, to a new bio
				Bio rBio = getBio(uow, i);
				biosToRemove.add(rBio);
				// Any exception from routing fails the test with the current counter value in the
				// message.
				router.routeSynchronous(rBio.getBioRef(), null);
			}
			catch (Exception e)
			{
	            _log.error(new EpiException("EXP_ROUTER_TEST", "Router Test Error", e));
				fail("Error: route failed: true:" + i + ": route failed");
			}


			// Now, for routeToAgent
			try
			{
				// route the bio directly, but perform a standard apply rules
				Bio rBio = getBio(uow, i);
				biosToRemove.add(rBio);
				router.routeToAgent(rBio.getBioRef(), null, agentRef);

				// confirm that the group queue and agent ids changed
				Object gid = rBio.get("assigned_group_queue_id");
				Object aid = rBio.get("assigned_agent_id");
				// This passes if routing set either the group queue id or the agent id. It fails
				// only when both are still null.
				if ( (gid == null) && (aid == null) )
				{
					fail("Error: routeToAgent failed: true:" + i + ": routeToAgent failed");
				}
			}
			catch (Exception e)
			{
	            _log.error(new EpiException("EXP_ROUTER_TEST", "Router Test Error", e));
				fail("Error: routeToAgent failed: true:" + i + ": routeToAgent failed");
			}

			// Now, for routeToGroup
			try
			{
				// route the bio directly
				Bio rBio = getBio(uow, i);
				biosToRemove.add(rBio);
				router.routeToGroup(rBio.getBioRef(), groupQueueRef);

				// confirm that the group queue and agent ids changed
				Object gid = rBio.get("assigned_group_queue_id");
				Object aid = rBio.get("assigned_agent_id");
				// As with routeToAgent, one assigned id is enough for this check to pass.
				if ( (gid == null) && (aid == null) )
				{
					fail("Error: routeToGroup failed: true:" + i + ": routeToGroup failed");
				}
			}
			catch (Exception e)
			{
	            _log.error(new EpiException("EXP_ROUTER_TEST", "Router Test Error", e));
				fail("Error: routeToGroup failed: true:" + i + ": routeToGroup failed");
			}

			// remove any bios created for test
			for (int j = biosToRemove.size() - 1; j >= 0; j--)
			{
				((Bio)biosToRemove.elementAt(j)).delete(2);
			}

			// The save commits the deletions queued in the loop above.
			uow.save();
       }
		catch (Exception e)
		{
            // fail() throws an Error, so it passes through this catch. Other exceptions are only
            // logged, and the test does not fail.
            _log.error(new EpiException("EXP_ROUTER_TEST", "Router Test Error", e));
		}
		finally
		{
			// Each service is released only if it was obtained, because the try block can stop
			// part way.
			if (router != null)
			{
				router.cleanup();
			}
			if (messagingService != null)
			{
				messagingService.cleanup();
			}
			if (qsi != null)
			{
				qsi.cleanup();
			}
			if (uow != null)
			{
				uow.close();
			}
			if (rem != null)
			{
				rem.cleanup();
			}
		}
	}

	/**
	 *		Do a Reload Router rules event that should kick off service to reload rules, no return value
	 */
    public void testReloadRules()
	{
		// Any exception is ignored, so this test fails only on an Error. The reload itself is not
		// checked.
		MessagingService messagingService = null;

		try
		{
			Event event = new Event();
			PublishInfo publishInfo = new PublishInfo("RouterRulesChangedTopic");
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			messagingService = (MessagingService)mgr.getLocalService("MessagingService");
			messagingService.publish(publishInfo, event);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (messagingService != null)
			{
				messagingService.cleanup();
			}
		}
	}

	/**	
	 *  Returns the test class suite.
	 */
	public static Test suite()
	{
        return new TestSuite(RouterBioTest.class);
	}
	
}
