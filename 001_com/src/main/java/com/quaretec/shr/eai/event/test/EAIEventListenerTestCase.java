/*
 * Drives the EAI consumer and publisher listeners end to end by publishing events onto their
 * topics through the messaging service. Each test validates the test user once through SSOManager
 * and attaches the resulting token to three events. The three events carry the same test document
 * in different forms: as a string, as a JDOM document and as a generic object. A message type
 * property names which form is present. Every event names a reply-to topic that the matching
 * EAIReplyTo listener in this package handles, and that listener checks the returned value, while
 * the tests here fail only when building or publishing an event throws.
 */
package com.quaretec.shr.eai.event.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;
import com.quaretec.shr.eai.event.listener.EAIConsumerEventListener;
import com.quaretec.shr.eai.event.listener.EAIPublisherEventListener;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class EAIEventListenerTestCase extends ServerSideEpnyTestCase {
    public EAIEventListenerTestCase(String name) {
        super(name);
    }

    /**
     * Both fixture methods only delegate to ServerSideEpnyTestCase and add no state of their own.
     */
    public void setUp() 
      throws Exception {
        super.setUp();
    }
    public void tearDown() 
      throws Exception {
        super.tearDown();
    }
    /**
     * Sends test progress text through the EAI debug logger, filling the single {0} placeholder of
     * the default message with the given output.
     */
    public static void println(String output) {
        EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG","Default EAI framework message - {0}",new Object[]{output});
    }
    /**
     * Publishes three consumer events in sequence; only the third one also names the test consumer
     * through CONSUMER_NAME_FIELD_NAME, which the string and JDOM inputs do not set.
     */
    public void testEAIConsumerEventListener() {
        MessagingService messagingService = null;

        try {
            messagingService = AEFServiceFactory.getMessagingService();
            // The token is obtained once and reused on all three events below, so a failed
            // validation aborts the test before anything is published.
            String ssoToken = SSOManager.validate(EAITestUtils.getTestUserName(),
                                                  EAITestUtils.getTestUserPassword());
            
            // The document travels here as its serialized string, matching the
            // STRING_XML_DOC_INPUT message type set two lines later.
            Event event = new Event();
            String xmlDoc = JDOMUtils.createStringForm(EAIBeansTestCase.createJdomConsumerDoc());
            event.setEventProperty(EAIConsumerEventListener.STRING_XMLDOC_FIELD_NAME,xmlDoc);
            event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,"STRING_XML_DOC_INPUT");
            event.setEventProperty(EAIConsumerEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            // Directs the listener's answer to the consumer reply topic, where
            // EAIReplyToConsumerListener compares it with the expected return value.
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToConsumerListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to consumer ............");
            messagingService.publish(new PublishInfo(EAIConsumerEventListener.JMS_TOPIC_NAME),event);

            // A fresh Event is built for each publish so that fields of the previous input form,
            // such as the string document, are not carried into the next message.
            event = new Event();
            // Here the JDOM document object itself is placed on the event rather than its string
            // form.
            event.setEventProperty(EAIConsumerEventListener.JDOM_XMLDOC_FIELD_NAME,
                                   EAIBeansTestCase.createJdomConsumerDoc());
            event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,"JDOM_XML_DOC_INPUT");
            event.setEventProperty(EAIConsumerEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToConsumerListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to consumer ............");
            messagingService.publish(new PublishInfo(EAIConsumerEventListener.JMS_TOPIC_NAME),event);
            
            event = new Event();
            // The same document is passed under the generic-object field, paired with the
            // GENERIC_OBJECT_INPUT type.
            event.setEventProperty(EAIConsumerEventListener.GENERIC_OBJECT_FIELD_NAME,
                                   EAIBeansTestCase.createJdomConsumerDoc());
            event.setEventProperty(EAIConsumerEventListener.MESSAGE_TYPE_FIELD_NAME,"GENERIC_OBJECT_INPUT");
            event.setEventProperty(EAIConsumerEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            event.setEventProperty(EAIConsumerEventListener.CONSUMER_NAME_FIELD_NAME,
                                   EAIBeansTestCase.EAI_BEANS_TEST_CONSUMER);
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToConsumerListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to consumer ............");
            messagingService.publish(new PublishInfo(EAIConsumerEventListener.JMS_TOPIC_NAME),event);

        } catch (Exception ce) {
            // Exceptions are printed here and fail the test.
            ce.printStackTrace();
            Assert.fail("Publishing to the consumer failed: " + ce);
        }

    }
    /**
     * Mirrors the consumer test against the publisher listener; every publisher event also names
     * the SampleEAIEcsService service URI and the method processMessage, and only the third one
     * names the test producer.
     */
    public void testEAIPublisherEventListener() {
        MessagingService messagingService = null;

        try {
            messagingService = AEFServiceFactory.getMessagingService();
            String ssoToken = SSOManager.validate(EAITestUtils.getTestUserName(),
                                                  EAITestUtils.getTestUserPassword());
            
            Event event = new Event();
            String xmlDoc = JDOMUtils.createStringForm(EAIBeansTestCase.createJdomPublisherDoc());
            event.setEventProperty(EAIPublisherEventListener.STRING_XMLDOC_FIELD_NAME,xmlDoc);
            event.setEventProperty(EAIPublisherEventListener.MESSAGE_TYPE_FIELD_NAME,"STRING_XML_DOC_INPUT");
            event.setEventProperty(EAIPublisherEventListener.SERVICE_URI_FIELD_NAME,SampleEAIEcsService.SERVICE_URI);
            event.setEventProperty(EAIPublisherEventListener.METHOD_NAME_FIELD_NAME,"processMessage");
            event.setEventProperty(EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            // Replies go to the publisher reply topic, whose listener compares the returned text
            // with the expected producer output.
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToPublisherListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to publisher ............");
            messagingService.publish(new PublishInfo(EAIPublisherEventListener.JMS_TOPIC_NAME),event);

            event = new Event();
            event.setEventProperty(EAIPublisherEventListener.JDOM_XMLDOC_FIELD_NAME,
                                   EAIBeansTestCase.createJdomPublisherDoc());
            event.setEventProperty(EAIPublisherEventListener.MESSAGE_TYPE_FIELD_NAME,"JDOM_XML_DOC_INPUT");
            event.setEventProperty(EAIPublisherEventListener.SERVICE_URI_FIELD_NAME,SampleEAIEcsService.SERVICE_URI);
            event.setEventProperty(EAIPublisherEventListener.METHOD_NAME_FIELD_NAME,"processMessage");
            event.setEventProperty(EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToPublisherListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to publisher ............");
            messagingService.publish(new PublishInfo(EAIPublisherEventListener.JMS_TOPIC_NAME),event);

            event = new Event();
            event.setEventProperty(EAIPublisherEventListener.MESSAGE_TYPE_FIELD_NAME,"GENERIC_OBJECT_INPUT");
            event.setEventProperty(EAIPublisherEventListener.GENERIC_OBJECT_FIELD_NAME,
                                   EAIBeansTestCase.createJdomPublisherDoc());
            event.setEventProperty(EAIPublisherEventListener.SERVICE_URI_FIELD_NAME,SampleEAIEcsService.SERVICE_URI);
            event.setEventProperty(EAIPublisherEventListener.METHOD_NAME_FIELD_NAME,"processMessage");
            event.setEventProperty(EAIPublisherEventListener.APPLICATION_NAME_FIELD_NAME,"EAIFrameworkTest");
            // The producer name is set only on the generic-object event, just as the consumer name
            // is in the consumer test.
            event.setEventProperty(EAIPublisherEventListener.PRODUCER_NAME_FIELD_NAME,
                                   EAIBeansTestCase.EAI_BEANS_TEST_PRODUCER);
            event.setEventProperty(Event.REPLY_TO_DESTINATION,EAIReplyToPublisherListener.JMS_TOPIC_NAME);
            event.setEventProperty(Event.SECURITY_SSO_TOKEN, ssoToken);

            println("About to Publish to publisher ............");
            messagingService.publish(new PublishInfo(EAIPublisherEventListener.JMS_TOPIC_NAME),event);

        } catch (Exception ce) {
            ce.printStackTrace();
            Assert.fail("Publishing to the publisher failed: " + ce);
        }

    }
    /**
     * Test methods are added by name, so a renamed method must be renamed here too; the consumer
     * test is added before the publisher test.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new EAIEventListenerTestCase("testEAIConsumerEventListener"));
        testSuite.addTest(new EAIEventListenerTestCase("testEAIPublisherEventListener"));
        return testSuite;
    }

    public static void main(String[] args)
        throws Exception {
    }
}
