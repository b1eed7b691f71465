/*
 * Sends EAI requests over JMS inside the server-side test harness and checks the synchronous
 * reply. Each test gets a sending entity for an inbound destination and builds a request with one
 * of the private create*Message helpers on that entity's session. It then sets the reply-to to the
 * destination of a second, receiving entity, sends, waits for one reply and compares its payload
 * with EAIBeansTestConsumer._retValue. The helpers share one property layout: APP_NAME,
 * credentials or SSO_TOKEN, REQUEST_RESP set to TRUE and a PAYLOAD_TYPE, plus CONSUMER_NAME for
 * generic object payloads. Any exception, including one caused by a timed-out receive, becomes a
 * JUnit failure.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.eai.EAIUtils;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;
import com.quaretec.shr.eai.bean.test.EAIBeansTestConsumer;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.access.jms.JMSMessageUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSubscriber;

import junit.framework.Test;
import junit.framework.TestSuite;

public class JmsIncomingRequestTest extends ServerSideEpnyTestCase {
	
	/**
	 * Inbound destinations for the requests: the text and bytes queues are used only by
	 * testIncomingTextMsg and testIncomingBytesMsg, and the topic only by the publish/subscribe
	 * test.
	 */
	private static String QUEUE_URI = "EAIJmsInbound_queue";
	private static String TOPIC_URI = "EAIJmsInbound_topic";
	private static String TEXT_QUEUE_URI = "EAIJmsTextInbound_queue";
	private static String BYTES_QUEUE_URI = "EAIJmsBytesInbound_queue";
	private static String APP_NAME = EAIFrameworkTestSuite.APP_NAME;
	/**
	 * Credentials are read from EAITestUtils once per test instance, so each test named in suite()
	 * gets its own copy.
	 */
	private String USER_NAME = EAITestUtils.getTestUserName();
	private String PWD = EAITestUtils.getTestUserPassword();
	
	/**
	 * JUnit constructor
	 * 
	 * @param theName String
	 */
	public JmsIncomingRequestTest(String theName) {
	   super(theName);
	}

	/**
	 * JUnit suite method
	 * 
	 * @return Test
	 */
	public static Test suite() {
	    // JUnit 3 runs each instance's method by reflection on the given name, so every string
	    // must match a public test method exactly; the tests run in the order they are added.
	    TestSuite testSuite = new TestSuite();   
        testSuite.addTest(new JmsIncomingRequestTest("testIncomingJmsXMLStringObjectMsg"));
	    testSuite.addTest(new JmsIncomingRequestTest("testIncomingJmsXMLJdom"));
	    testSuite.addTest(new JmsIncomingRequestTest("testIncomingJmsObject"));
	    testSuite.addTest(new JmsIncomingRequestTest("testPubSubIncomingJmsXMLStringObjectMsg"));
	    testSuite.addTest(new JmsIncomingRequestTest("testIncomingJmsXMLStringObjectMsgSSO"));
	    testSuite.addTest(new JmsIncomingRequestTest("testIncomingTextMsg"));
	    testSuite.addTest(new JmsIncomingRequestTest("testIncomingBytesMsg"));
	    
	    return testSuite;
	}
	
	/**
	 * JUnit test entry point
	 */
	public void testIncomingJmsXMLStringObjectMsg() {
		try {
			// The sending entity is bound to QUEUE_URI, and its session also creates the message,
			// so the message and the sender belong to one session.
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, QUEUE_URI, null);
			QueueSender qSender = jmsEntity.getSender();
			Message message = createStringObjectMessage(APP_NAME, USER_NAME,
					PWD, null,jmsEntity.getSession());

			// A second entity with no destination name supplies the receiver; its queue becomes
			// JMSReplyTo before the send so the reply comes back to this receiver.
			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			QueueReceiver qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			// receive waits up to 120000 ms, two minutes, and returns null on timeout; getObject
			// on null then throws, and the catch reports it as a failure, as it does for a reply
			// of another message type that fails the cast.
			ObjectMessage retValue = (ObjectMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}
	
	/**
	 * JUnit test entry point
	 */
	public void testIncomingJmsXMLJdom() {
		try {
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, QUEUE_URI, null);
			QueueSender qSender = jmsEntity.getSender();
			// Same round trip as the string test, but the payload is a parsed JDOM document marked
			// JDOM_XML_PAYLOAD.
			Message message = createJdomMessage(APP_NAME, USER_NAME,
					PWD, jmsEntity.getSession());

			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			QueueReceiver qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			ObjectMessage retValue = (ObjectMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsMessage: ").append(e.toString()).toString());
		}
	}
	
	/**
	 * JUnit test entry point
	 */
	public void testIncomingJmsObject() {
		try {
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, QUEUE_URI, null);
			QueueSender qSender = jmsEntity.getSender();
			// The request names EAIBeansTestCase's test consumer through CONSUMER_NAME, so the
			// reply should carry that consumer's _retValue.
			Message message = createObjectMessage(APP_NAME, USER_NAME,
					PWD, jmsEntity.getSession());

			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			QueueReceiver qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			ObjectMessage retValue = (ObjectMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsMessage: ").append(e.toString()).toString());
		}
	}
	
	
	/**
	 * Creates STRING_XML_PAYLOAD jms text request
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param ssoToken
	 * @param session
	 * @return Message
	 * @throws Exception
	 */
	private Message createStringTextMessage(String applicationName, String userName, String password, 
			String ssoToken, Session session) throws Exception {
		
		String payload = EAITestUtils.readPayLoadAsString();
		TextMessage message = session.createTextMessage();
		message.setStringProperty("APP_NAME", applicationName);
		
		// A non-null token is sent as SSO_TOKEN in place of USER_NAME and PASSWORD; null selects
		// login by credentials, and the XML travels as the TextMessage body.
		if (ssoToken != null) {
			message.setStringProperty("SSO_TOKEN", ssoToken);
		} else {
			message.setStringProperty("USER_NAME", userName);
			message.setStringProperty("PASSWORD", password);
		}
		message.setText(payload);
		message.setStringProperty("REQUEST_RESP", "TRUE");
		message.setStringProperty("PAYLOAD_TYPE", "STRING_XML_PAYLOAD");
		return message;
	}
	
	
	/**
	 * Creates STRING_XML_PAYLOAD jms request
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param ssoToken
	 * @param session
	 * @return Message
	 * @throws Exception
	 */
	private Message createStringObjectMessage(String applicationName, String userName, String password, 
			String ssoToken, Session session) throws Exception {
		
		String payload = EAITestUtils.readPayLoadAsString();
		// Same properties as createStringTextMessage, but the XML string is carried as a
		// serialized object body; the SSO test calls this with a token to authenticate its second
		// request.
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName);
		
		if (ssoToken != null) {
			message.setStringProperty("SSO_TOKEN", ssoToken);
		} else {
			message.setStringProperty("USER_NAME", userName);
			message.setStringProperty("PASSWORD", password);
		}
		message.setObject(payload);
		message.setStringProperty("REQUEST_RESP", "TRUE");
		message.setStringProperty("PAYLOAD_TYPE", "STRING_XML_PAYLOAD");
		return message;
	}
	
	/**
	 * Creates JDOM_XML_PAYLOAD jms request
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param session
	 * @return ObjectMessage
	 * @throws Exception
	 */
	private Message createJdomMessage(String applicationName, String userName, String password,
			Session session) throws Exception {
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName);
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		// setApplicationNameInThreadLocal returns the previous value; the application name is set
		// only while the payload is parsed, and the finally block puts the old value back even
		// when reading or parsing throws.
		String oldAppName = EAIUtils.setApplicationNameInThreadLocal(applicationName);
		try {
			message.setObject(JDOMUtils.getJdomDoc(EAITestUtils.readPayLoadAsStream()));
			message.setStringProperty("REQUEST_RESP", "TRUE");
			message.setStringProperty("PAYLOAD_TYPE", "JDOM_XML_PAYLOAD");
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldAppName);
		}
		return message;
	}
	
	/**
	 * Creates GENERIC_OBJECT_PAYLOAD jms request
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param session
	 * @return ObjectMessage
	 * @throws Exception
	 */
	private Message createObjectMessage(String applicationName, String userName, String password,
			Session session) throws Exception {
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName);
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		String oldAppName = EAIUtils.setApplicationNameInThreadLocal(applicationName);
		try {
			// Same JDOM document as createJdomMessage, but sent as a generic object payload that
			// is routed by CONSUMER_NAME.
			message.setObject(JDOMUtils.getJdomDoc(EAITestUtils.readPayLoadAsStream()));
			message.setStringProperty("REQUEST_RESP", "TRUE");
			message.setStringProperty("PAYLOAD_TYPE", "GENERIC_OBJECT_PAYLOAD");
			message.setStringProperty("CONSUMER_NAME", EAIBeansTestCase.EAI_BEANS_TEST_CONSUMER);
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldAppName);
		}
		return message;
	}
	
	/**
	 * Creates GENERIC_OBJECT_PAYLOAD jms bytes request
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param session
	 * @return BytesMessage
	 * @throws Exception
	 */
	private Message createBytesMessage(String applicationName, String userName, String password,
			Session session) throws Exception {
		BytesMessage message = session.createBytesMessage();
		message.setStringProperty("APP_NAME", applicationName);
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		String oldAppName = EAIUtils.setApplicationNameInThreadLocal(applicationName);
		try {
			String xml = EAITestUtils.readPayLoadAsString();
			// getBytes encodes with the platform default charset, and testIncomingBytesMsg decodes
			// the reply with new String, also using the default, so the comparison relies on both
			// sides using the same charset.
			message.writeBytes(xml.getBytes());
			message.setStringProperty("REQUEST_RESP", "TRUE");
			message.setStringProperty("PAYLOAD_TYPE", "GENERIC_OBJECT_PAYLOAD");
			message.setStringProperty("CONSUMER_NAME", EAIBeansTestCase.EAI_BEANS_TEST_CONSUMER);
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldAppName);
		}
		return message;
	}

	/**
	 * JUnit test entry point for publish/subscribe requests
	 */
	public void testPubSubIncomingJmsXMLStringObjectMsg() {

		try {
			// Topic variant: the publisher entity targets TOPIC_URI, and a subscriber from a
			// second entity supplies the reply-to topic; the subscriber exists before publishing,
			// so a reply published to it can be delivered.
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(2, TOPIC_URI, null);
			TopicPublisher topicPublisher = jmsEntity.getPublisher();
			Message message = createStringObjectMessage(APP_NAME, USER_NAME, PWD, null, jmsEntity.getSession());
		
			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(3, null, null);
			TopicSubscriber topicSubscriber = jmsEntityr.getSubscriber();
			message.setJMSReplyTo(topicSubscriber.getTopic());
			topicPublisher.publish(message);
			// Waits up to 300000 ms, five minutes, which is longer than the two minutes the queue
			// tests allow.
			ObjectMessage retValue = (ObjectMessage)topicSubscriber.receive(300000);
			assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
			
			topicSubscriber.close();
			topicPublisher.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}
	
	/**
	 * Creates GENERIC_OBJECT_PAYLOAD jms request consumed by the SSO token consumer
	 * @param applicationName
	 * @param userName
	 * @param password
	 * @param session
	 * @return ObjectMessage
	 * @throws Exception
	 */
	private Message createSSOMessage(String applicationName, String userName, String password,
			Session session) throws Exception {
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName);
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		String oldAppName = EAIUtils.setApplicationNameInThreadLocal(applicationName);
		try {
			message.setObject(JDOMUtils.getJdomDoc(EAITestUtils.readPayLoadAsStream()));
			message.setStringProperty("REQUEST_RESP", "TRUE");
			message.setStringProperty("PAYLOAD_TYPE", "GENERIC_OBJECT_PAYLOAD");
			// Routed to the SSO token consumer, whose reply object
			// testIncomingJmsXMLStringObjectMsgSSO reads as the token string.
			message.setStringProperty("CONSUMER_NAME", EAISSOTokenConsumer.CONSUMER_NAME);
		} finally {
			EAIUtils.setApplicationNameInThreadLocal(oldAppName);
		}
		return message;
	}
	
	/**
	 * JUnit test entry point
	 * 
	 * The first response payload contains the sso token used by the second request
	 */
	public void testIncomingJmsXMLStringObjectMsgSSO() {

		// Declared before the try so both round trips reuse the same variables; the first trip's
		// sender and receiver are closed before new ones are obtained.
		ObjectMessage retValue = null;
		QueueSender qSender = null;
		QueueReceiver qReceiver = null;
		JMSEntity jmsEntity = null;
		try {
			jmsEntity = JMSUtil.getJMSEntity(0, QUEUE_URI, null);
			qSender = jmsEntity.getSender();
			Message message = createSSOMessage(APP_NAME, USER_NAME,
					PWD, jmsEntity.getSession());

			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			retValue = (ObjectMessage)qReceiver.receive(120000);
			qSender.close();
			qReceiver.close();
			
			/**
			 *  Get a sso token from the retvalue. Now we can use 
			 *  this token to authenticate the applications.
			 */
			String ssoToken = (String)retValue.getObject();
			// Because the token is non-null, the second request carries SSO_TOKEN and no USER_NAME
			// or PASSWORD, even though USER_NAME and PWD are still passed in.
			jmsEntity = JMSUtil.getJMSEntity(0, QUEUE_URI, null);
			qSender = jmsEntity.getSender();
			message = createStringObjectMessage(APP_NAME, USER_NAME, PWD, ssoToken, jmsEntity.getSession());

			jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			retValue = (ObjectMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}

	/**
	 * JUnit test entry point
	 */
	public void testIncomingTextMsg() {
		try {
			// The text variant uses its own inbound queue and expects a TextMessage reply whose
			// text equals the consumer's return value.
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, TEXT_QUEUE_URI, null);
			QueueSender qSender = jmsEntity.getSender();
			Message message = createStringTextMessage(APP_NAME, USER_NAME,
					PWD, null,jmsEntity.getSession());

			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			QueueReceiver qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			TextMessage retValue = (TextMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", retValue.getText().equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}
	
	/**
	 * JUnit test entry point
	 */
	public void testIncomingBytesMsg() {
		try {
			JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, BYTES_QUEUE_URI, null);
			QueueSender qSender = jmsEntity.getSender();
			Message message = createBytesMessage(APP_NAME, USER_NAME,
					PWD,jmsEntity.getSession());

			JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
			QueueReceiver qReceiver = jmsEntityr.getReceiver();
			message.setJMSReplyTo(qReceiver.getQueue());
			qSender.send(message);
			// The bytes reply is read with JMSMessageUtil.readBytesPayload and decoded with the
			// default charset before the comparison.
			BytesMessage retValue = (BytesMessage)qReceiver.receive(120000);
			assertTrue("endHttpEAIServletSync", new String(JMSMessageUtil.readBytesPayload(retValue)).equals(EAIBeansTestConsumer._retValue));
			
			qSender.close();
			qReceiver.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}
	
}
