/*
 * Sends XML requests into the EAI framework through a TIBCO EMS server reached via JNDI, once over
 * a point-to-point queue and once over a publish/subscribe topic, each with a named reply
 * destination and with a temporary one. setUp looks up the two connection factories, opens and
 * starts one queue connection and one topic connection, and keeps them and the JNDI context in
 * instance fields. Each test then opens a session on the matching connection and builds an
 * ObjectMessage whose payload is read from a file and whose string properties carry the
 * application name and credentials. It sets the reply-to, sends the message and blocks until the
 * reply arrives, which must equal EAIBeansTestConsumer._retValue.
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

public class TIBCOJmsIncomingRequestTest extends EpnyTestCase  {
	
	/**
	 * Per-instance credentials, copied into every request message as the USER_NAME and PASSWORD
	 * properties.
	 */
	private String USER_NAME = EAITestUtils.getTestUserName();
	private String PWD       = EAITestUtils.getTestUserPassword();
	
	/**
	 * JNDI names of the request and reply destinations; each one is looked up as given, then with
	 * "cn=" prepended.
	 */
	private static String QUEUE_URI = "EAI_TIBCOInQueue";
	private static String REPLY_TO  = "EAI_TIBCOInReplyQueue";
    private static String TOPIC_URI = "EAI_TIBCOInTopic";
    private static String REPLY_TO_TOPIC = "EAI_TIBCOInReplyTopic";

    private static String APP_NAME = EAIFrameworkTestSuite.APP_NAME;
    /**
     * The whole contents of this file become the object payload of each request.
     */
    private static String PAY_LOAD_FILE = SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR + "testHttpInput.xml";

	private static String USERNAME = "eaiuser";
	private static String PASSWORD = "<password>";

	private static final String qcfLookup = "QueueConnectionFactory";  // Name of the QueueConnectionFactory to use with a Queue
	private static final String tcfLookup = "TopicConnectionFactory";  // Name of the TopicConnectionFactory to use with a Topic
	private static String icf = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";  // JNDI InitialContextFactory class (optional)
    private static String url = "tibjmsnaming://localhost:7222";  // JNDI ProviderURL & port (optional)

	/**
	 * Created and started in setUp and shared by all four tests through the private helpers; the
	 * sessions opened on them are closed by each test.
	 */
	private QueueConnection queueConnection;
    private TopicConnection topicConnection;
	private Context ctx;

	public TIBCOJmsIncomingRequestTest(String name)
	{
		super(name);
	}
	
	public void setUp() throws Exception
	{
		super.setUp();
		
		// An exception here is printed and not rethrown, so setUp still returns; a test then hits
		// the null connection or context, and the test's own catch reports that through fail.
		try
		{
			ConfigEnvironment.start();
			ctx = initJNDI(icf, url);
		  	QueueConnectionFactory qFactory = 
		  			(QueueConnectionFactory)getConnectionFactoryFromJNDI(ctx, qcfLookup);
		  	queueConnection = qFactory.createQueueConnection();
		  	// Both connections are started before any receive, because a JMS connection delivers
		  	// no messages to its consumers until start is called.
		  	queueConnection.start();
	  		
            TopicConnectionFactory tFactory = 
                        (TopicConnectionFactory)getConnectionFactoryFromJNDI(ctx, tcfLookup);
            topicConnection = tFactory.createTopicConnection();
            topicConnection.start();
		}
		catch (Exception e)
		{	
			e.printStackTrace();
		}
    }

	public static Test suite() 
	{
		// The test suite is set up as one set of tests
		TestSuite testSuite = new TestSuite();

        testSuite.addTest(new TIBCOJmsIncomingRequestTest("testTIBCOIncomingJmsWithReplyTo"));
        testSuite.addTest(new TIBCOJmsIncomingRequestTest("testTIBCOIncomingJmsWithoutReplyTo"));
        testSuite.addTest(new TIBCOJmsIncomingRequestTest("testTIBCOPubSubIncomingJmsWithReplyTo"));
        testSuite.addTest(new TIBCOJmsIncomingRequestTest("testTIBCOPubSubIncomingJmsWithoutReplyTo"));

		return testSuite;
	}

	public void testTIBCOIncomingJmsWithReplyTo() {
		try {
			ConfigEnvironment.start();
			testTIBCOJmsIncoming(true);
		}catch (Exception e) {
			e.printStackTrace();
			fail("testTIBCOIncomingJmsWithReplyTo: " + e.toString());
		}
	}
	
	public void testTIBCOIncomingJmsWithoutReplyTo() {
		try{
			testTIBCOJmsIncoming(false);
		}catch (Exception e) {
			e.printStackTrace();
			fail("testTIBCOIncomingJmsWithoutReplyTo: " + e.toString());
		}
	}

    public void testTIBCOPubSubIncomingJmsWithReplyTo() {
        try {
            ConfigEnvironment.start();
            testTIBCOPubSubIncomingJms(true);
        }catch (Exception e) {
            e.printStackTrace();
            fail("testTIBCOPubSubIncomingJmsWithReplyTo: " + e.toString());
        }
    }
    
    public void testTIBCOPubSubIncomingJmsWithoutReplyTo() {
        try{
            ConfigEnvironment.start();
            testTIBCOPubSubIncomingJms(false);
        }catch (Exception e) {
            e.printStackTrace();
            fail("testTIBCOPubSubIncomingJmsWithoutReplyTo: " + e.toString());
        }
    }
    
	private void testTIBCOJmsIncoming( boolean withReplyTo )  throws Exception 
	{
		// Non-transacted and auto-acknowledge, so the request goes out on send and the reply is
		// acknowledged when receive returns it.
		QueueSession session = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
	 		  	
		Queue ioQueue = (Queue)getDestinationFromJNDI(ctx, QUEUE_URI);
		QueueSender queueSender = session.createSender(ioQueue);
		Message outMessage = createStringObjectMessage(APP_NAME, USER_NAME, PWD, session);
		
        Queue replyQ = null;
        Destination destinationFromJNDI;
		// true uses the queue named by REPLY_TO; false makes a temporary queue, which exists only
		// for the life of this connection and can be read only by consumers on it.
		if (withReplyTo)
		{
            destinationFromJNDI = (Queue)getDestinationFromJNDI(ctx, REPLY_TO);
		}else {
            destinationFromJNDI = session.createTemporaryQueue();
		}
		 
		outMessage.setJMSReplyTo(destinationFromJNDI);
        QueueReceiver queueReceiver = session.createReceiver((Queue)destinationFromJNDI);
        queueSender.send(outMessage);
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so this waits almost without limit; a
        // null return or a reply that is not an ObjectMessage causes an exception, which the
        // calling test reports through fail.
        ObjectMessage retValue = (ObjectMessage)queueReceiver.receive(Integer.MAX_VALUE);
        assertTrue("endHttpEAIServletSync", (retValue.getObject()).equals(EAIBeansTestConsumer._retValue));
		queueSender.close();
		queueReceiver.close();
		session.close();
	}

	private void testTIBCOPubSubIncomingJms( boolean withReplyTo )  throws Exception 
	{
        TopicSession session = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	    
		Topic ioTopic = (Topic)getDestinationFromJNDI(ctx, TOPIC_URI);
		TopicPublisher topicPublisher = session.createPublisher(ioTopic);
		Message outMessage = createStringObjectMessage(APP_NAME, USER_NAME, PWD, session);
		
        Topic replyT = null;
		if (withReplyTo)
		{
			replyT = (Topic)getDestinationFromJNDI(ctx, REPLY_TO_TOPIC);
		}else {
            replyT = session.createTemporaryTopic();
		}
		 
		outMessage.setJMSReplyTo(replyT);
        // The subscriber must exist before publish, because a non-durable topic subscriber
        // receives only messages published after it was created.
        TopicSubscriber topicSubscriber = session.createSubscriber(replyT);
        topicPublisher.publish(outMessage);
        ObjectMessage retValue = (ObjectMessage)topicSubscriber.receive(Integer.MAX_VALUE);
        assertTrue("endHttpEAIServletSync", (retValue.getObject()).equals(EAIBeansTestConsumer._retValue));
        topicPublisher.close();
		topicSubscriber.close();
		session.close();
	}
	
	/**
	 * Takes the common Session type so that both the queue path and the topic path build the same
	 * request.
	 */
	private Message createStringObjectMessage(String applicationName, String userName, String password, Session session) throws Exception
	{
		String payload = readPayLoad(PAY_LOAD_FILE);
		ObjectMessage message = session.createObjectMessage();
		message.setStringProperty("APP_NAME", applicationName );
		message.setStringProperty("USER_NAME", userName);
		message.setStringProperty("PASSWORD", password);
		message.setObject(payload);
		message.setStringProperty("REQUEST_RESP", "TRUE");
		message.setStringProperty("PAYLOAD_TYPE", "STRING_XML_PAYLOAD");
		return message;
	}

	/**
	 * Reads one byte at a time until read returns -1, closes the stream in finally even on
	 * failure, and decodes with the platform default charset; an empty file gives an empty string.
	 */
	private static String readPayLoad(String fileName) throws Exception
	{
		FileInputStream in = new FileInputStream(fileName);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try
		{
			int ch;
			while ((ch = in.read()) != -1)
			{
		 	buffer.write(ch);
			}
		}
		finally
		{
			in.close();
		}
		return new String(buffer.toByteArray());
	}

	public static InitialDirContext initJNDI(String icf, String url) throws JMSException,Exception
    {
        InitialDirContext ctx = null;
        Hashtable environment = new Hashtable();
        
        if ( url == null )
        {
                throw new Exception("You must specify the -url providerURL parameter");
        }
        // These are the standard JNDI keys behind Context.INITIAL_CONTEXT_FACTORY, PROVIDER_URL
        // and REFERRAL; "throw" makes a referral raise a ReferralException instead of being
        // followed.
        environment.put( "java.naming.factory.initial", icf );
        environment.put( "java.naming.provider.url", url);
        environment.put( "java.naming.referral", "throw" );
        
        try 
		  {
			// Any failure to build the context is rethrown as a JMSException that carries the
			// original as its linked exception.
			ctx = new InitialDirContext( environment );
        }
		  catch ( Exception e )
        {
			JMSException je = new JMSException("Cannot create JNDI InitialContext!");
			je.setLinkedException(e);
			throw je;
        }
        return ctx;
    }

	/**
	 * Looks the name up as given and, if that throws (a ClassCastException from the cast
	 * included), tries again with "cn=" prepended, e.g. "QueueConnectionFactory" then
	 * "cn=QueueConnectionFactory"; only the second failure is linked into the thrown JMSException.
	 */
	static ConnectionFactory getConnectionFactoryFromJNDI(Context ctx, String name) throws JMSException 
	{
        ConnectionFactory factory = null;
        try 
		  {
			factory = (ConnectionFactory)ctx.lookup( name );
        }
		  catch ( Exception e ) 
		  {
			try 
			{
				// Retry the lookup with "cn=" prepended to the name.
				factory = (ConnectionFactory)ctx.lookup("cn="+name);
			}
			catch ( Exception e2 ) 
			{
				JMSException je = new JMSException( "Unable to retrieve the " + name + " object from JNDI" );
				je.setLinkedException( e2 );
				throw je;
			}
        }
        return factory;
	}

	/**
	 * Uses the same two-step lookup as getConnectionFactoryFromJNDI and returns a Queue or Topic,
	 * which callers cast to the kind they expect.
	 */
	public static Destination getDestinationFromJNDI(Context ctx, String name) throws JMSException {
        Destination dest = null;
        try 
		  {
			dest = (Destination)ctx.lookup( name );
        }
		  catch ( Exception e ) 
		  {
			try 
			{
				// Retry the lookup with "cn=" prepended to the name.
				dest = (Destination)ctx.lookup("cn="+name);
			}
			catch ( Exception e2 ) 
			{
				JMSException je = new JMSException( "Unable to retrieve the Queue '" + name + "' from JNDI" );
				je.setLinkedException( e2 );
				throw je;
			}
        }
        return dest;
	}
}
