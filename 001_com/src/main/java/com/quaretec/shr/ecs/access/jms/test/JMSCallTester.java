/*
 * Drives sample services over JMS by request and reply. callService and callServiceP2P turn a
 * service URI into a topic or queue JNDI name and delegate to makeJMSCall or makeJMSCallP2P. Those
 * methods convert a Call into a message, set JMSReplyTo to a freshly obtained reply consumer,
 * send, and wait up to five seconds for an ObjectMessage. The listeners in this package answer by
 * publishing or sending to that reply destination with a matching correlation ID. The
 * simpleJMSTest methods publish a MapMessage and read it back on the same topic.
 */
package com.quaretec.shr.ecs.access.jms.test;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.ecs.access.java.test.SampleService;
import com.quaretec.shr.ecs.access.jms.JMSAccess;
import com.quaretec.shr.ecs.access.jms.JMSMessageUtil;
import com.quaretec.shr.ecs.access.jms.P2PJMSAccess;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.util.ECSIdGenerator;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class JMSCallTester extends EpnyTestCase {
    
    public JMSCallTester(String name) {
        super(name);
    }

    /**
     * The order matters: the base setup runs first, then the server is marked started, then test
     * registrations are set up, so every call a test makes finds both in place.
     */
    public void setUp() throws Exception {
        super.setUp();

        // make sure all the server components are up
        ServerStatus.setStarted();
        // make sure all registrations are set up
        ServiceRegistrations.setupForTest();
    }//end setUp

    /**
     * Builds a "publish" call with two string parameters and runs the synchronous and then the
     * asynchronous map-message test against one fixed topic name. Exceptions are printed rather
     * than failing the test.
     */
    public static void ignoreTestSimpleJms() {
        System.out.println("testing simple jms funtionality ... ");

        String topicJNDIName = "weblogic.jms.exampleTopic";
        Call call = new Call("publish");
        Object[] params = {"p1", "p2"};
        call.setParams(params);

        try {
            simpleJMSTestSync(call, topicJNDIName);
            simpleJMSTestAsync(call, topicJNDIName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the topic listener of SampleJMSService, sends a "publish" call and then an "add"
     * call, and stops the listener at the end.
     */
    public static void ignoreTestJMS() {
        System.out.println("Making a jms call ... ");
        TopicSubscriber subscriber = SampleJMSService.startListener();
        Call call = new Call("publish");
        Object[] params = {"param1", "param2"};
        call.setParams(params);

        callService(call, SampleJMSService.SERVICE_URI);

        try {
            // Waits 30 seconds so the asynchronous listener has time to answer. An interruption
            // only ends the wait early.
            Thread.sleep(30000);
        }
        catch (InterruptedException e) {
        }
        call = new Call("add");
        Object[] intParams = {new Integer(2), new Integer(3)};
        String[] intNames = {"a", "b"};
        Class[] intClasses = {int.class, int.class};
        call.setParams(intParams);
        
        callService(call, SampleJMSService.SERVICE_URI);
        try {
            Thread.sleep(30000);
        }
        catch (InterruptedException e) {
        }
        
        SampleJMSService.stopListener(subscriber);
    }

    /**
     * Sends one Call three times, twice through the topic path and once through the queue path,
     * and requires each reply to begin with "Hello World from Java". A timed-out call returns
     * null, so startsWith then throws.
     */
    public static void testJAVA() throws Exception {
        Call call = new Call("getMessage");
        
        // The session id is set once, so all three calls carry the same id.
        call.setSessionId(ECSIdGenerator.generateSessionId());

        String ret = (String) callService(call, SampleService.SERVICE_URI);
        assertTrue(ret.startsWith("Hello World from Java"));
        
        ret = (String) callService(call, SampleService.SERVICE_URI);
        assertTrue(ret.startsWith("Hello World from Java"));
        
        ret = (String) callServiceP2P(call, SampleService.SERVICE_URI);
        assertTrue(ret.startsWith("Hello World from Java"));

        Object[] intParams = {new Integer(7), new Integer(3)};
    }

    public static void testSOAP() {
        Call call = new Call("getMessage");

        String ret = (String) callService(call, com.quaretec.shr.ecs.access.soap.test.SampleService.SERVICE_URI);
        assertTrue(ret.startsWith("Hello World from SOAP"));
        
    }

    /**
     * Uses message type index 1 into JMSAccess.MESSAGE_TYPES, the same index the listeners use for
     * their replies.
     */
    public static Object callService(Call call, String uri) {
        return callService(call, uri, 1);
    }//end callService

    /**
     * Any exception from the exchange is printed and null is returned, so a caller cannot tell a
     * failure from an empty reply. messageType must be a valid index into JMSAccess.MESSAGE_TYPES.
     */
    public static Object callService(Call call, String uri, int messageType) {
        JMSAccess jmsAccess = new JMSAccess();
        String topicURI = jmsAccess.getJNDITopicName(uri);
        String methodName = call.getMethodName();
        Object[] params = call.getParams();
        Object response = null;
        try {
            response = makeJMSCall(topicURI, call.getMethodName(), call.getParams(), messageType);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    public static Object callServiceP2P(Call call, String uri) {
        return callServiceP2P(call, uri, 1);
    }

    /**
     * Same as callService, except that the JNDI name comes from P2PJMSAccess.getJNDIQueueName and
     * the exchange uses a queue sender and receiver.
     */
    public static Object callServiceP2P(Call call, String uri, int messageType) {
        P2PJMSAccess jmsAccess = new P2PJMSAccess();
        String topicURI = jmsAccess.getJNDIQueueName(uri);
        String methodName = call.getMethodName();
        Object[] params = call.getParams();
        Object response = null;
        try {
            response = makeJMSCallP2P(topicURI, call.getMethodName(), call.getParams(), messageType);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Publishes the call to the destination topic and blocks for one reply. The reply subscriber
     * comes from a separate JMSUtil entity, and its topic becomes JMSReplyTo, so the listener
     * publishes its answer there.
     */
    public static Object makeJMSCall(String destinationURI, String methodName, Object[] params,
            int messageType) throws Exception {

        String actualMethodName = methodName;
        Message message = null;
        // get jms entity. create it if it doesn't exist.

        JMSEntity jmsEntity = JMSUtil.getJMSEntity(2, destinationURI, null);
        TopicPublisher topicPublisher = jmsEntity.getPublisher();
        // Keeps message IDs enabled, because the listeners copy the request's JMSMessageID into
        // the reply's correlation ID.
        topicPublisher.setDisableMessageID(false);

        // construct the call object
        Call call = new Call(actualMethodName);
        call.setParams(params);

        message = JMSMessageUtil.call2message(JMSAccess.MESSAGE_TYPES[messageType], call, jmsEntity
                .getSession());

        // The reply subscriber is obtained before publishing, so it already exists when the answer
        // arrives.
        JMSEntity jmsEntityr = JMSUtil.getJMSEntity(3, null, null);
        TopicSubscriber topicSubscriber = jmsEntityr.getSubscriber();
        message.setJMSReplyTo(topicSubscriber.getTopic());

        topicPublisher.publish(message);

        // Waits at most 5000 ms. A null result means no reply came in time, and a reply that is
        // not an ObjectMessage throws ClassCastException out of this method.
        ObjectMessage retValue = (ObjectMessage) topicSubscriber.receive(5000);
        // Both publisher and subscriber are closed after every call, so each call obtains its own
        // pair.
        topicSubscriber.close();
        topicPublisher.close();
        return retValue==null?null:retValue.getObject();
    }
    
    

    /**
     * Queue form of makeJMSCall. It sends through a QueueSender, names the reply receiver's queue
     * in JMSReplyTo, and waits up to 5000 ms for an ObjectMessage.
     */
    public static Object makeJMSCallP2P(String destinationURI, String methodName, Object[] params,
            int messageType) throws Exception {

        String actualMethodName = methodName; 
        Message message = null;
        // get jms entity. create it if it doesn't exist.

        JMSEntity jmsEntity = JMSUtil.getJMSEntity(0, destinationURI, null);
        QueueSender qSender = jmsEntity.getSender();

        // and pass it in a Call object
        Call call = new Call(actualMethodName);
        call.setParams(params);
       
        message = JMSMessageUtil.call2message(JMSAccess.MESSAGE_TYPES[messageType], call, jmsEntity
                .getSession());
        
        // The reply receiver is obtained before sending, so it is in place when the answer
        // arrives.
        JMSEntity jmsEntityr = JMSUtil.getJMSEntity(1, null, null);
        QueueReceiver qReceiver = jmsEntityr.getReceiver();
        message.setJMSReplyTo(qReceiver.getQueue());

        qSender.send(message);

        // Null means no reply came within five seconds.
        ObjectMessage retValue = (ObjectMessage) qReceiver.receive(5000);
        qSender.close();
        qReceiver.close();
        return retValue==null?null:retValue.getObject();
    }

    /**
     * Publishes a MapMessage and reads it back through a subscriber on the same topic. The
     * subscriber is obtained before publishing, so the message is not missed.
     */
    public static Object simpleJMSTestSync(Call call, String topicJNDIName) throws JMSException,
            AEFCatchableException, IOException {

        System.out.println("simpleJMSTestSync()");
        Object[] params = call.getParams();
        JMSEntity jmsEntity = JMSUtil.getJMSEntity(2, topicJNDIName, null);
        TopicPublisher topicPublisher = jmsEntity.getPublisher();
        MapMessage mapMessage = ((TopicSession) jmsEntity.getSession()).createMapMessage();
        mapMessage.setString("methodName", call.getMethodName());
        // Each parameter goes under key "param" plus its index. For example, params {"p1", "p2"}
        // give param0 = "p1" and param1 = "p2".
        for (int i = 0; i < params.length; i++) {
            mapMessage.setObject("param" + i, call.getParams()[i]);
        }

        JMSEntity jmsEntityr = JMSUtil.getJMSEntity(3, topicJNDIName, null);
        TopicSubscriber topicSubscriber = jmsEntityr.getSubscriber();

        topicPublisher.publish(mapMessage);

        // receive() has no timeout, so this blocks until a message arrives on the topic.
        MapMessage consumedMapMessage = (MapMessage) topicSubscriber.receive();
        for (int i = 0; i < params.length; i++) {
            System.out.println("consumedMapMessage.getParam(" + i + ")" + " : "
                    + consumedMapMessage.getObject("param" + i));
        }

        return consumedMapMessage;
    }//end simpleJMSTestSync

    /**
     * Registers a SampleListener on the topic subscriber before publishing, then sleeps 30 seconds
     * so the listener can run. It always returns null.
     */
    public static Object simpleJMSTestAsync(Call call, String topicJNDIName) throws JMSException,
            InterruptedException, AEFCatchableException, IOException {

        System.out.println("simpleJMSTestAsync()");

        Object[] params = call.getParams();
        JMSEntity jmsEntity = JMSUtil.getJMSEntity(2, topicJNDIName, null);
        TopicPublisher topicPublisher = jmsEntity.getPublisher();
        MapMessage mapMessage = ((TopicSession) jmsEntity.getSession()).createMapMessage();
        mapMessage.setString("methodName", call.getMethodName());
        for (int i = 0; i < params.length; i++) {
            mapMessage.setObject("param" + i, call.getParams()[i]);
        }

        JMSEntity jmsEntityr = JMSUtil.getJMSEntity(3, topicJNDIName, null);
        TopicSubscriber topicSubscriber = jmsEntityr.getSubscriber();

        SampleListener listener = new SampleListener();
        topicSubscriber.setMessageListener(listener);

        topicPublisher.publish(mapMessage);

        Thread.sleep(30000);

        return null;
    }//end simpleJMSTestAsync

}//end JMSCallTester
