/*
 * Runs server-side JUnit tests of the local message publisher and consumer services. setUp marks
 * the server as started and registers the test services. It then looks up an authentication
 * service by name, gets credentials for the test user and puts their security handle on the shared
 * service manager, which each test fetches again. The publisher test sends a document from
 * createJdomPublisherDoc, compares the reply text with an expected file, then sends two
 * asynchronous copies. The consumer test sends a serialised document from createJdomConsumerDoc
 * and checks for the fixed consumer reply.
 */
package com.quaretec.shr.eai.bean.test;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.data.dp.eai.EAIDPLogger;
import com.quaretec.shr.eai.bean.MessageConsumerService;
import com.quaretec.shr.eai.bean.MessagePublisherService;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.eai.xml.JDOMUtils;
import com.quaretec.shr.ecs.registration.SampleServiceRegistrations;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.jdom.DocType;
import org.jdom.Document;

/**
 * This class defines the test cases
 *  for testing the EAI beans.
 *
 * @see EAIBeansTestSuite
 */


public class EAIBeansTestCase
  extends ServerSideEpnyTestCase
{
   /**
    * Root element names; each is also used as the DOCTYPE name of the matching test document.
    */
   public static String EAI_BEANS_TEST_PRODUCER = "EAIBeansTestProducer";
   public static String EAI_BEANS_TEST_CONSUMER = "EAIBeansTestConsumer";
   /**
    * Public and system identifiers written into the DOCTYPE of the test documents.
    */
   public static String EAI_BEANS_TEST_PRODUCER_PUBLIC_ID =
     "-//Example Vendor//EAI beans test producer DTD 6.0//EN";
   private static String EAI_BEANS_TEST_PRODUCER_SYSTEM_ID =
     "http://dtds.vendor.example/eai/dtds/beansTestProducer_6_0.dtd";
   public static String EAI_BEANS_TEST_CONSUMER_PUBLIC_ID =
     "-//Example Vendor//EAI beans test consumer DTD 6.0//EN";
   private static String EAI_BEANS_TEST_CONSUMER_SYSTEM_ID =
     "http://dtds.vendor.example/eai/dtds/beansTestConsumer_6_0.dtd";
   /**
    * Expected reply text for the synchronous publish, read by compareEAIBeanTestProducerFile.
    */
   private static String EXPECTED_CONSUMER_FILE =
   SampleEAIEcsService.REPLY_TO_FILES_ROOT_DIR + "ExpectedBeanTestConsumer.xml";
   /**
    * Set in setUp from the test user's credentials; its security handle is what the service
    * manager uses during the tests.
    */
   private EpnyUserContext _epnyUserCtx = null;
   private EpnyAuthenticationService _authnService = null;
   private ServerRef _localServerRef = null;

  /**
   * Print in the debug log.
   *
   * @param output the message for debug printing
   */

   public static void println(String output)
   {
      // The output text becomes the single {0} argument of the shared default message key.
      EAIDPLogger.debugLogPrint("EAI_DP_DEFAULT_MSG", "Default EAI framework message - {0}", new Object[]{output});
   }

  /**
   * Creates an empty JDOM document for
   *  the consume test.
   *
   *@return a newly created empty JDOM document for
   *        the consume test case
   */

   public static Document createJdomConsumerDoc()
   {
      // Each call builds a new document whose root and DOCTYPE use the consumer name and
      // identifiers.
      Document jdomDoc = JDOMUtils.createNewDocument(JDOMUtils.createJdomElement(EAI_BEANS_TEST_CONSUMER),
        new DocType(EAI_BEANS_TEST_CONSUMER, EAI_BEANS_TEST_CONSUMER_PUBLIC_ID,
        EAI_BEANS_TEST_CONSUMER_SYSTEM_ID));
      // An empty generic_header child is the only content under the root.
      JDOMUtils.appendNewJdomElement(JDOMUtils.getRootElement(jdomDoc),"generic_header");
      return jdomDoc;
 }

  /**
   * Creates an empty JDOM document for
   *  the publish test.
   *
   *@return a newly created empty JDOM document for the
   *         publish test case
   */

   public static Document createJdomPublisherDoc()
   {
      // The publisher document has only the root element and DOCTYPE, with no children.
      Document jdomDoc = JDOMUtils.createNewDocument(JDOMUtils.createJdomElement(EAI_BEANS_TEST_PRODUCER),
        new DocType(EAI_BEANS_TEST_PRODUCER, EAI_BEANS_TEST_PRODUCER_PUBLIC_ID,
        EAI_BEANS_TEST_PRODUCER_SYSTEM_ID));
      return jdomDoc;
   }

  /**
   * Constructor creates an instance of EAIBeansTestCase.
   *
   *@param name the name of the test case to run
   */


   public EAIBeansTestCase (String name)
   {
      super (name);
   }

  /**
   * Tests consuming an XML document.
   */

   public void testXMLConsumerBean ()
   {
      try {
         try{
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            // The service is looked up by name from the local manager; a wrong type raises
            // ClassCastException, which the catch below turns into a failure.
            MessageConsumerService messageConsumer = (MessageConsumerService)mgr.getLocalService("MessageConsumerService");
            Document jdomDoc = createJdomConsumerDoc();
            // The consumer is given the document as a string, while the publisher test passes the
            // Document itself.
            String xmlDoc = JDOMUtils.createStringForm(jdomDoc);
            Object retVal = messageConsumer.consumeMessage("EAIFrameworkTest",xmlDoc,null);
            // Passes only when the reply equals the fixed string that EAIBeansTestConsumer stores
            // as its return value; a null reply throws and fails through the catch.
            assertTrue("testXMLConsumerBean",retVal.equals(EAIBeansTestConsumer._retValue));
         } catch ( Exception e ) {
            e.printStackTrace();
            // Any exception prints its stack trace and then fails the test.
            assertTrue ("testXMLConsumerBean",false);
         }
      } finally {
      }
   }

  /**
   * Test setup.
   */
   public void setUp()
     throws Exception
   {
     super.setUp();
     // Registration errors are printed and swallowed, so setup still goes on to authentication;
     // errors from there on are thrown out of setUp.
     try {
       ServerStatus.setStarted();            // First mark server status
       ServiceRegistrations.
         setupForTest() ;
       SampleServiceRegistrations sampleSvcReg = new SampleServiceRegistrations() ;
       sampleSvcReg.startup(null) ;
     }
     catch ( Exception e ) {
       e.printStackTrace();
     }


      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      Context initialCtx = NamingService.getInitialContext();
      // The naming lookup returns a remote reference that must be narrowed to the home interface
      // before create can be called.
      Object objRef = initialCtx.lookup("EpnyAuthenticationService");
      EpnyAuthenticationServiceHome
         home = (EpnyAuthenticationServiceHome)
         PortableRemoteObject.narrow(objRef,  EpnyAuthenticationServiceHome.class)  ;

      _authnService = home.create();

      // These credentials supply the security handle that the next step sets on the manager.
      _epnyUserCtx = _authnService.getCredentials(EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),null);

      //set security handle
      mgr.setSecurityHandle(_epnyUserCtx.getSecurityHandle());
   }

  /**
   * Tests publishing an XML document.
   */

   public void testXMLPublisherBean ()
   {
      try {
         try{
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            MessagePublisherService messagePublisher = (MessagePublisherService)mgr.getLocalService("MessagePublisherService");
            Object retVal;
            // The synchronous publish returns the reply as a String, which is checked against the
            // expected file.
            retVal = messagePublisher.publishMessage("EAIFrameworkTest",createJdomPublisherDoc(),null, SampleEAIEcsService.SERVICE_URI, "processMessage");
            compareEAIBeanTestProducerFile((String)retVal);
            println("Received back object - \n" + retVal + "***");
            // The asynchronous sends return nothing to check, so they fail the test only if they
            // throw; the second one passes the consumer name as its last argument.
            messagePublisher.publishMessageAsync("EAIFrameworkTest", createJdomPublisherDoc(), null, SampleEAIEcsService.SERVICE_URI, "processMessage", null);
            messagePublisher.publishMessageAsync("EAIFrameworkTest", createJdomPublisherDoc(), null, SampleEAIEcsService.SERVICE_URI, "processMessage", EAI_BEANS_TEST_CONSUMER);
         } catch ( Exception e ) {
            e.printStackTrace();
            assertTrue ("testXMLPublisherBean",false);
         }
      } finally {
      }

   }

  /**
   * Compares the contents of the return value with
   *  a contents of an expected file.
   *
   * @param retStr a string of XML document
   */

   public static void compareEAIBeanTestProducerFile(String retStr)
     throws Exception
   {
      // Text from the last '>' onward is dropped, so trailing characters after the closing tag do
      // not count. For example, "<a>x</a>\n" becomes "<a>x</a". If there is no '>', the index is
      // -1 and substring throws.
      int length = retStr.length();
      int index = retStr.lastIndexOf(">");
      String subst1 = retStr.substring(0,index);

      // The expected file is read one byte at a time into memory.
      FileInputStream in = new FileInputStream(EXPECTED_CONSUMER_FILE);
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      int ch;

      while ( ( ch = in.read() ) !=  -1 )
         buffer.write(ch);

      // The bytes are decoded with the platform default charset.
      String expectedStr = new String (buffer.toByteArray());
      length = expectedStr.length();
      // The expected text is trimmed the same way as the reply, so both sides compare equally.
      index = expectedStr.lastIndexOf(">");
      String subst2 = expectedStr.substring(0,index);
      in.close();
      // compareTo returning 0 means the two trimmed strings are exactly equal.
      assertTrue("testXMLPublisherBean",subst1.compareTo(subst2) == 0);
   }
   
  /**
   * Returns a suite of the tests to run.
   *
   *@return a suite of test cases
   */

   public static Test suite()
   {
      TestSuite testSuite = new TestSuite();

      // Tests are added in this order, so the publisher test runs before the consumer test.
      testSuite.addTest (new EAIBeansTestCase ("testXMLPublisherBean"));
      testSuite.addTest (new EAIBeansTestCase ("testXMLConsumerBean"));

      return testSuite;
   }
	
}
