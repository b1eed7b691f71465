/*
 * Server-side AEF tests that run through ServerSideEpnyTestCase. testBroadcastTopic makes a
 * globalCall on DistributedInvokerListener. testLocalTopic publishes on the AEF system topic to
 * the local server and requires publishAndReturn to give back an event. testReqReply sends a
 * request for getProperties on java.lang.System to a load-balanced cluster server. TestListener is
 * an EventListener that answers an event by publishing a new one to that event's reply-to
 * destination.
 */
package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.Cluster;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 * Server-side tests of AEF messaging: global calls, local publish-and-return and request/reply.
 */
public class ServerTestSuite extends ServerSideEpnyTestCase {

	public static class TestListener extends EventListener {
		/**
		 * Reads the reply-to destination from the incoming event and publishes a new event with
		 * foo=second there. Exceptions are printed rather than thrown, so a failed reply does not
		 * propagate out of onEvent.
		 */
		protected void onEvent(Event event)
			throws AEFCatchableException {
			try {
				String value = (String) event.getEventProperty("foo");

				MessagingService localMessagingServiceBean = AEFServiceFactory.getMessagingService();
				
				Event newEvent = new Event();
				newEvent.setEventProperty("foo", "second");
				
				String topicName = ((String) event.getEventProperty(Event.REPLY_TO_DESTINATION));
				
				PublishInfo pubInfo = new PublishInfo(topicName);
				localMessagingServiceBean.publish(pubInfo, newEvent);

				_log.info("AEF_TEST_LISTENER_REPUBLISHED",
					"TestListener Published again... ",
					SuggestedCategory.TESTING);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static so that TestListener, a static nested class, can log through it.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(ServerTestSuite.class);
	private MessagingService messagingServiceBean = null;
	private SubscriptionService subscriptionServiceBean = null;

	private static Event _shareEvent = null;
	private static Integer _lock = new Integer(1);

	public ServerTestSuite(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

		
	/**
	 * Invokes testMethod on all servers through the distributed invoker.
	 */
	public void testBroadcastTopic() throws Exception {
		try {
			DistributedInvokerListener.globalCall( DistributedInvokerListener.class, "testMethod",
				new Object[] { " Hello", " World" }, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Tests publishing on the local server and waiting for the returned event.
	 */
	public void testLocalTopic() throws Exception {
		String topicName = JMSConnection.AEF_SYSTEM_TOPIC;
		try {
			_log.info("AEF_TEST_PUBSUB", "ServerTestSuite testPubSub",
				SuggestedCategory.TESTING);
			messagingServiceBean = AEFServiceFactory.getMessagingService();
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(3, topicName, null);

			Event event = new Event();
			PublishInfo pubInfo = new PublishInfo(topicName);
			
			// The super-user context is set just for the publish. The finally block resets it even
			// when the publish or the assertion fails, so it does not stay on this thread.
			EpnyServiceManagerServer.getInstance().setSuperUserContext();
			
			// Publishes to ServerRef.LOCALSERVER; the returned event must be non-null for the test
			// to pass.
			Event retEvent = messagingServiceBean.publishAndReturn(pubInfo ,ServerRef.LOCALSERVER, event);
			_log.info("AEF_TEST_SUITE_RECEIVED_MESSAGE", "Server Test Suite received notification",
						SuggestedCategory.TESTING);
			assertNotNull(retEvent);
						
			jmsEntity.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rethrown after printing so that JUnit records the failure.
			throw ex;
		} finally {
			EpnyServiceManagerServer.getInstance().resetUserContext();
			
		}
	}



	/**
	 * Tests Request Reply mechanism.
	 */
	public static void testReqReply() {
		 try {
			 
			MessagingService messagingServiceBean = AEFServiceFactory.getMessagingService();
			Call call = new Call("getProperties");
			// With null params, getProperties is requested without arguments.
			call.setParams(null);

			EpnyServiceManagerServer svcManager = EpnyServiceManagerServer.getInstance();
			Cluster cluster = svcManager.getCluster();
			// The request goes to whichever server the cluster's load balancing picks, not
			// necessarily this one.
			ServerRef newServer = cluster.getLoadBalancedServer();

			Event event = new Event();
			event.setEventProperty("callObject", call);
			event.setEventProperty("className", java.lang.System.class.getName());

			EpnyServiceManager _mgr = EpnyServiceManagerFactory.getInstance();
			// The caller's security handle travels in the event under SECURITY_SSO_TOKEN.
			event.setEventProperty(Event.SECURITY_SSO_TOKEN, _mgr.getSecurityHandle());

			PublishInfo info = new PublishInfo("INVOKERWITHREPLY");
			// Sent on INVOKERWITHREPLY; the returned value is not kept.
			messagingServiceBean.publishAndReturn(info, newServer, event);

		} catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
}
