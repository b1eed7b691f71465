/*
 * Runs the same EAI request-reply checks against an IBM MQ JMS provider that is reached through a
 * file-system JNDI context, outside the server-side harness. setUp starts the MQ configuration
 * environment, opens the JNDI context, looks up a queue and a topic connection factory, and starts
 * one connection of each kind. Each test makes its own session from these connections and sends a
 * STRING_XML_PAYLOAD object message read from a file. It then waits for the reply on a named
 * queue, a temporary queue or a temporary topic and compares it with
 * EAIBeansTestConsumer._retValue. The static JNDI helpers retry a failed lookup with a cn= prefix
 * and wrap failures in JMSException.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.bean.test.EAIBeansTestConsumer;
import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.util.testing.EpnyTestCase;
import com.ibm.mq.jms.services.ConfigEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Hashtable;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

import junit.framework.Test;
import junit.framework.TestSuite;

public class MQJmsIncomingRequestTest extends EpnyTestCase {
	
	private String USER_NAME = EAITestUtils.getTestUserName();
	private String PWD = EAITestUtils.getTestUserPassword();
	/**
	 * JNDI names resolved through ctx: the request queue, the request topic, and the named reply
	 * queue used when withReplyTo is true.
	 */
	private static String QUEUE_URI = "ivtQ";
	private static String TOPIC_URI = "PubSub.T";
	private static String REPLY_TO = "ivtRQ";
	private static String MQ_JMS_SERVER = "MQSeriesJMSServer";
	private static String APP_NAME = EAIFrameworkTestSuite.APP_NAME;
	/**
	 * Built once at class load by appending testHttpInput.xml to
	 * SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR.
	 */
	private static String PAY_LOAD_FILE = 
		new StringBuffer().append(SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR).append("testHttpInput.xml").toString();
	private static final String qcfLookup = "ivtQCF";
	private static final String tcfLookup = "PubSub.TCF";
	/**
	 * Passed to initJNDI in setUp: the file-system context factory, and the directory URL it reads
	 * bindings from.
	 */
	private static String icf = "com.sun.jndi.fscontext.RefFSContextFactory";
	private static String url = "file:/S:/Shared/Services/etc";

	/**
	 * Opened and started in setUp; the tests build their sessions, senders and receivers from
	 * these connections.
	 */
	private QueueConnection queueConnection;
	private TopicConnection topicConnection;

	private Context ctx;
	
	/**
	 * JUnit constructor
	 * 
	 * @param theName String
	 */
	public MQJmsIncomingRequestTest(String theName) {
	   super(theName);
	}

	/**  
	 * JUnit setup
	 */
	public void setUp() throws Exception {
	   super.setUp();
	   // Exceptions are printed, not thrown, so if any step fails the later fields stay null and
	   // the problem surfaces as a failure in the test that uses them.
	   try {
		   ConfigEnvironment.start();

		   ctx = MQJmsIncomingRequestTest.initJNDI(icf, url);
		   QueueConnectionFactory factory = (QueueConnectionFactory) getConnectionFactoryFromJNDI(ctx, qcfLookup);
			
		   queueConnection = factory.createQueueConnection();
		   // The connection must be started before its receivers deliver messages; without start()
		   // a receive would wait for its whole timeout.
		   queueConnection.start();
	   
		   TopicConnectionFactory tFactory = (TopicConnectionFactory) MQJmsIncomingRequestTest.getConnectionFactoryFromJNDI(ctx, tcfLookup);

		   topicConnection = tFactory.createTopicConnection();
		   topicConnection.start();
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}

	/**
	 * JUnit suite method
	 * 
	 * @return Test
	 */
	public static Test suite() {
	    TestSuite testSuite = new TestSuite();
	    testSuite.addTest(new MQJmsIncomingRequestTest("testMQPubSubIncomingJms"));
	    testSuite.addTest(new MQJmsIncomingRequestTest("testMQIncomingJmsWithReplyTo"));
	    testSuite.addTest(new MQJmsIncomingRequestTest("testMQIncomingJmsWithoutReplyTo"));
	    
	    return testSuite;
	}
	
	/**
	 * JUnit test entry point
	 */
	public void testMQIncomingJmsWithReplyTo() {
		try {
			ConfigEnvironment.start();
			testMQJmsIncoming(true);
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}

	/**
	 * JUnit test entry point
	 */
	public void testMQIncomingJmsWithoutReplyTo() {
		try {
			testMQJmsIncoming(false);
		} catch (Exception e) {
			e.printStackTrace();
			fail(new StringBuffer().append("testIncomingJmsXMLString: ").append(e.toString()).toString());
		}
	}
	
	private void testMQJmsIncoming(boolean withReplyTo) throws Exception {
		// A non-transacted session with automatic acknowledgement, so the reply is acknowledged as
		// soon as receive returns it.
		QueueSession session = queueConnection.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);
		Queue ioQueue = (Queue) getDestinationFromJNDI(ctx,QUEUE_URI);

		QueueSender queueSender = session.createSender(ioQueue);

		Message outMessage = createStringObjectMessage(APP_NAME, USER_NAME, PWD, session);

		Queue replyQ = null;
		Destination replyTo;
		// true replies through the JNDI queue REPLY_TO; false creates a temporary queue, which
		// lasts only as long as the queue connection.
		if (withReplyTo) {
			replyTo = (Queue) getDestinationFromJNDI(ctx,REPLY_TO);
		} else {
			replyTo = session.createTemporaryQueue();
		}
		outMessage.setJMSReplyTo(replyTo);
		// The receiver is created on the reply destination before the send, and the cast holds in
		// both branches because a temporary queue is also a Queue.
		QueueReceiver queueReceiver = session.createReceiver(((javax.jms.Queue) replyTo));

		System.out.println(new StringBuffer().append("Sending the message to ").append(ioQueue.getQueueName()).toString());
		queueSender.send(outMessage);

		System.out.println("Reading the message back again");
		// Integer.MAX_VALUE milliseconds is about 24.8 days, so the test in effect blocks until a
		// reply arrives.
		ObjectMessage retValue = (ObjectMessage)queueReceiver.receive(Integer.MAX_VALUE);
		assertTrue("endHttpEAIServletSync", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
		
		queueSender.close();
		queueReceiver.close();
		session.close();
	}
	
	private Message createStringObjectMessage(String applicationName, String userName, 
			String password, Session session) throws Exception {
		// The XML is read from PAY_LOAD_FILE, and credentials are always sent, never an SSO token.
		String payload = readPayLoad(PAY_LOAD_FILE);
				
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName);
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		message.setObject(payload);
		message.setStringProperty("REQUEST_RESP", "TRUE");
		message.setStringProperty("PAYLOAD_TYPE", "STRING_XML_PAYLOAD");

		return message;
	}
	
	/**
	 * Copies the file one byte at a time into a buffer and decodes it with the platform default
	 * charset; an empty file yields an empty string.
	 */
	private static String readPayLoad(String fileName) throws Exception {
		int ch;
		FileInputStream in = new FileInputStream(fileName);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		while ((ch = in.read()) != -1) {
			buffer.write(ch);
		}

		return new String(buffer.toByteArray());
	}
	
	public static InitialDirContext initJNDI(String icf, String url) throws JMSException, Exception {
		InitialDirContext ctx = null;
		Hashtable environment = new Hashtable();
		
		// A null url is rejected with a plain Exception before any context is built; icf is not
		// checked.
		if (url == null) {
			throw new Exception("You must specify the -url providerURL parameter");
		}
			
		environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
		environment.put(Context.PROVIDER_URL, url);
		// With REFERRAL set to throw, the context raises a ReferralException instead of following
		// a referral.
		environment.put(Context.REFERRAL, "throw");

	    try {
			ctx = new InitialDirContext(environment);
		} catch (Exception e) {
			// A failure to build the context is rethrown as a JMSException with the JNDI cause
			// linked.
			JMSException je = new JMSException("Cannot create JNDI InitialContext!");
			je.setLinkedException(e);
			throw je;
		}

		return ctx;
	}
	
	/**
	* Search the JNDI context for a ConnectionFactory object
	*
	*@param  name              String
	*@return                   ConnectionFactory requested
	*@exception  JMSException  Unable to find the ConnectionFactory
	*/
	static ConnectionFactory getConnectionFactoryFromJNDI(Context ctx, String name) throws JMSException {
	     ConnectionFactory factory = null;
	     try {
	         factory = (ConnectionFactory)ctx.lookup(name);
	     }
	     catch (Exception e) {
	         // try getting object associated with "cn=" even though specified name may not have a subordinate node
	         try {
	             factory = (ConnectionFactory)ctx.lookup("cn=" + name);
	         }
	         catch (Exception e2) {
	             // For example, ivtQCF is tried first and then cn=ivtQCF; only the second lookup's
	             // exception is linked, and the first is dropped.
	             JMSException je = new JMSException("Unable to retrieve the " + name + " object from JNDI");
	
	             je.setLinkedException(e2);
	
	             throw je;
	         }
	     }
	
	     return factory;
	}	
	
	/**
	* Search the JNDI context for a Destination object
	*
	*@param  name              String queue name
	*@return                   Destination for the named Queue
	*@exception  JMSException  A JMS error occurred
	*/
	static public Destination getDestinationFromJNDI(Context ctx, String name) throws JMSException {
	     Destination dest = null;
	     try {
	         // A bound object of the wrong type fails the cast inside this try, so it also takes
	         // the cn= retry path, for example PubSub.T and then cn=PubSub.T.
	         dest = (Destination)ctx.lookup(name);
	     } catch (Exception e) {
	         // try getting object associated with "cn=" even though specified name may not have a subordinate node
	         try {
	             dest = (Destination)ctx.lookup("cn=" + name);
	         } catch (Exception e2) {
	             JMSException je = new JMSException("Unable to retrieve the Queue '" + name + "' from JNDI");
	
	             je.setLinkedException(e2);
	
	             throw je;
	         }
	     }
	     return dest;
	}

	public void testMQPubSubIncomingJms() throws Exception {
		TopicSession session = topicConnection.createTopicSession(false,TopicSession.AUTO_ACKNOWLEDGE);
		Topic ioTopic = (Topic) getDestinationFromJNDI(ctx,TOPIC_URI);

		TopicPublisher topicPublisher = session.createPublisher(ioTopic);

		Message outMessage = createStringObjectMessage(APP_NAME, USER_NAME, PWD, session);

		// The reply arrives on a temporary topic, and the subscriber is created on it before
		// publishing because a non-durable subscriber gets only messages published after it
		// exists.
		Topic replyT = session.createTemporaryTopic();
		outMessage.setJMSReplyTo(replyT);
		TopicSubscriber topicSubscriber = session.createSubscriber(replyT);
		topicPublisher.publish(outMessage);

		ObjectMessage retValue = (ObjectMessage)topicSubscriber.receive(Integer.MAX_VALUE);
		assertTrue("testMQPubSubIncomingJms", retValue.getObject().equals(EAIBeansTestConsumer._retValue));
		
		topicPublisher.close();
		topicSubscriber.close();
		session.close();
	}

}
