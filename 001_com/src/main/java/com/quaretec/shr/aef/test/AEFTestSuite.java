/*
 * JUnit 3 tests for AEF event handling against a running messaging service. Two tests round-trip
 * an EventDefinition and an Event through toXML and the XML constructor and compare the outputs,
 * and testEventCreation creates a topic and checks the EventTopic accessors. testEndToEnd creates
 * a topic, subscribes with the selector foo='foo', then publishes matching and non-matching events
 * and expects a notification only for the matching one while the subscription exists. setUp makes
 * this object the listener on the emailQueue receiver, and onMessage records what arrives in
 * fields that the test thread checks after each wait.
 */
package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.EventDefinition;
import com.quaretec.shr.aef.element.EventField;
import com.quaretec.shr.aef.element.EventTopic;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.notification.element.NotificationMessage;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests event topics, event and event definition marshalling and
 * end-to-end delivery of subscribed notifications.
 */
public class AEFTestSuite extends TestCase implements MessageListener {

	/**
	 * Set by onMessage on the JMS delivery thread and read by testEndToEnd after its waits. The
	 * test resets them before each publish so that earlier deliveries don't count.
	 */
	private boolean onMessageCalled;
	private String receivedMessage;
	/**
	 * Only testEndToEnd assigns it; onMessage interrupts it to cut the current 5-second wait
	 * short.
	 */
	private Thread testThread = null;

	private MessagingService messagingServiceBean = null;

	public AEFTestSuite(String name) {
		super(name);
	}

	/**
	 * Sets up this testcase. Listens on the email queue and looks up the messaging service.
	 */
	public void setUp() {
		try {
			String queueName = "emailQueue";
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(1, queueName, null);
			// With this registration, every message arriving on emailQueue while the tests run
			// reaches onMessage.
			jmsEntity.getReceiver().setMessageListener(this);
			
			messagingServiceBean = AEFServiceFactory.getMessagingService();
      
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects an ObjectMessage holding a NotificationMessage and stores its text. It then
	 * interrupts testThread, whose empty InterruptedException handler lets the test move straight
	 * on to its assertion.
	 */
	public void onMessage(Message message) {
		onMessageCalled = true;
		try {
			ObjectMessage objMessage = (ObjectMessage) message;
			
			NotificationMessage emailMessage = (NotificationMessage)objMessage.getObject();
			receivedMessage = emailMessage.getMessage(); 
			
			System.out.println("Message received: " + receivedMessage);
			
			testThread.interrupt();
		} catch (JMSException jmse) {
			System.err.println("Exception in onMessage: "+jmse);
			jmse.printStackTrace();
		}
	}

	/**
	 * Tests event definition creation.
	 * @exception RemoteException
	 * @exception AEFCatchableException
	 */
	public void testEventCreation() throws RemoteException, AEFCatchableException {
		String eventId = "Event2";
		String type = "GenericEvent";

		// createEvent returns the topic name reported by the messaging service. The assertions
		// below only check that EventTopic gives back the id and type it was built with.
		String topicName = createEvent(eventId, type);
		System.out.println("Topic Name created: " + topicName);

		EventTopic et = new EventTopic(eventId, type);
		assertTrue("Event definition creation",
			eventId.equals(et.getEventId()));
		assertTrue("Event definition creation",
			type.equals(et.getEventType()));
	}

	/**
	 * Tests subscription to an event.
	 * @exception AEFCatchableException
	 * @exception RemoteException
	 * @exception CreateException
	 */
	public void testEndToEnd() throws AEFCatchableException, RemoteException,
		CreateException {
		final String sentMessage = "End to End Test";
		testThread = Thread.currentThread();

		String topicName = createEvent("Event2", "GenericEvent");
		// The subscription under id "1" uses the selector foo='foo' and carries sentMessage, the
		// text that the first assertion compares against.
		setupSubscription("1", topicName, sentMessage);
		onMessageCalled = false;
		receivedMessage = null;

		Event event = new Event();
		event.setEventProperty("foo", "foo");
		System.out.println("Firing foo='foo' event.");
		messagingServiceBean.publish(topicName, event);

		try {
			System.out.println("Waiting for third message (should not be received)...");
			Thread.sleep(5000);
		} catch (InterruptedException ie) {
		}

		assertTrue("First message expected but not received",
			onMessageCalled && sentMessage.equals(receivedMessage));

		onMessageCalled = false;
		receivedMessage = null;

		// foo='bar' does not satisfy the foo='foo' selector, so no notification is expected.
		event.setEventProperty("foo", "bar");
		System.out.println("Firing foo='bar' event.");
		messagingServiceBean.publish(topicName, event);

		try {
			System.out.println("Waiting for second message (should not be received)...");
			Thread.sleep(5000);
		} catch (InterruptedException ie) {
		}

		assertTrue("Second message unexpected but received",
			!onMessageCalled && receivedMessage == null);

		// After unsubscribing, the wait comes before the flags are reset. Any notification still
		// in flight arrives and is discarded, so only the third publish is judged.
		deleteSubscription("1");

		try {
			System.out.println("Waiting for third message (should not be received)...");
			Thread.sleep(5000);
		} catch (InterruptedException ie) {
		}

		onMessageCalled = false;
		receivedMessage = null;

		event.setEventProperty("foo", "foo");
		System.out.println("Firing foo='foo' event.");
		messagingServiceBean.publish(topicName, event);

		try {
			System.out.println("Waiting for third message (should not be received)...");
			Thread.sleep(5000);
		} catch (InterruptedException ie) {
		}

		assertTrue("Third message unexpected but received",
			!onMessageCalled && receivedMessage == null);
	}

	/**
	 * Tests the Marshalling and Unmarshalling of Event definitions.
	 */
	public void testEventDefinitionMarshalling() throws AEFCatchableException {
		EventDefinition ed = new EventDefinition("1", "1", "E.Sales");

		EventField ef = new EventField("org_id", "Organization", "Customer");
		String[] labels = { "hello", "world" };
		String[] values = { "1", "2" };
		ef.setLabels(labels);
		ef.setValues(values);
		ed.addEventField(ef);

		ef = new EventField("prod_id", "ProductId", "Product");
		ed.addEventField(ef);

		System.out.println(ed.toXML());

		// Parses the XML back into a new definition. Equal XML strings show that the fields,
		// including the labels and values arrays, came through the round trip unchanged.
		EventDefinition ed2 = new EventDefinition(ed.toXML());
		System.out.println(ed2.toXML());

		assertTrue("EventDefinitionMarshalling: ", ed.toXML().equals(ed2.toXML()));
	}

	/**
	 * Tests the Marshalling and Unmarshalling of Events.
	 */
	public void testEventMarshalling() throws AEFCatchableException {
		com.quaretec.shr.aef.element.Event event = new com.quaretec.shr.aef.element.Event();
		event.setEventProperty("org_id", "111");
		event.setEventProperty("cust_id", "222");

		System.out.println(event.toXML());

		// Same round trip for an Event: the property map is serialised, parsed back and serialised
		// again for comparison.
		com.quaretec.shr.aef.element.Event event2 = new com.quaretec.shr.aef.element.Event(event.toXML());
		System.out.println(event2.toXML());

		assertTrue("EventMarshalling: ", event.toXML().equals(event2.toXML()));
	}

	protected String createEvent(String eventId, String type)
		throws AEFCatchableException, RemoteException {
		// Uses eventId as both the id and the display name; the topic is created from the
		// definition's XML.
		EventDefinition eventDefinition = new EventDefinition(eventId, eventId, type);
		System.out.println(eventDefinition.toXML());

		return messagingServiceBean.createTopic(eventDefinition.toXML());
		
	}

	protected void setupSubscription(String id, String topicName,
		String sentMessage) throws RemoteException, CreateException {
		try {
			SubscriptionService subscriptionServiceBean = AEFServiceFactory.getSubscriptionService();
			// Subscribes under the caller's id with the fixed selector foo='foo' and user "user",
			// passing 0 and sentMessage as the last two arguments.
			subscriptionServiceBean.subscribe(topicName, id, "foo='foo'", "user", 0, sentMessage);
		} catch (EpiException e) {
			// The EpiException is wrapped in a RemoteException so the method fits the throws
			// clauses of the calling tests.
			throw new RemoteException("Cannot setup subscription", e);
		}
	}

	protected void deleteSubscription(String id) throws RemoteException,
		CreateException {
		try {
			SubscriptionService subscriptionServiceBean = AEFServiceFactory.getSubscriptionService();
			subscriptionServiceBean.unsubscribe(id);
		} catch (EpiException e) {
			throw new RemoteException("Cannot setup subscription", e);
		}

	}

	/**
	 * TestSuite(Class) collects each public test* method of this class by reflection.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite(AEFTestSuite.class);
		return suite;
	}
}
