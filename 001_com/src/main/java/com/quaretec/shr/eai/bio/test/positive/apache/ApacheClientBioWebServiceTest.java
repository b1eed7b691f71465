/*
 * Drives the bio web service end to end through Apache Axis dynamic calls. Each test first gets a
 * session object from the user authentication endpoint, then sends it as the first SOAP argument
 * to one bio operation and asserts that the result is not null. Every call builds a fresh Service
 * and Call and registers bean serializers for the session interface and its implementation class
 * (plus the attribute metadata bean for attribute listing) under the namespace that endpoint uses.
 * It then sets address, operation, typed parameters and return type before invoking. Faults are
 * logged rather than rethrown, so a failed call surfaces as a null result, and main repeats the
 * login-then-getBios flow outside JUnit.
 */
package com.quaretec.shr.eai.bio.test.positive.apache;

import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.sf.util.EpnySession;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Class ApacheClientBioWebServiceTest is used to test bio operations through the BioAccess
 * Web Service interface.
 * 
 */
public class ApacheClientBioWebServiceTest extends EpnyTestCase {

  /**
   * Logging category for this class.
   */
  public static ILoggerCategory apacheTestlog = LoggerFactory.getInstance(ApacheClientBioWebServiceTest.class);

  /**
   * Authentication web service used to get {@link EpnySession}
   */
  public static String AUTHN_SVC_ENDPOINT = "http://localhost/weblogic/ecs/webservices/UserAuthenticationService?wsdl";

  /**
   * URL string for BioWebService endpoint
   */
  public static String BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT = "http://localhost/weblogic/ecs/webservices/BioWebService?wsdl";

  /**
   * Constructor relay method.
   * 
   * @param theName
   */
  public ApacheClientBioWebServiceTest(String theName) {
    // JUnit 3 runs the public no-argument method whose name matches this string, so the name picks
    // which test this instance executes.
    super(theName);
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  public void setUp() throws Exception {
    super.setUp();
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#tearDown()
   */
  public void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Method suite.
   * 
   * @return
   */
  public static Test suite() {

    System.out.println("we are in apache");
    // Tests are added by name in this order, and each one logs in on its own; a name with no
    // matching method is reported by JUnit as a failure rather than skipped.
    TestSuite testSuite = new TestSuite();
    testSuite.addTest(new ApacheClientBioWebServiceTest("testGetListOfBioAttributes"));
    testSuite.addTest(new ApacheClientBioWebServiceTest("testGetBios"));
    testSuite.addTest(new ApacheClientBioWebServiceTest("testGetBioAttributeValues"));
    return testSuite;
  }

  /**
   * Test getBioAttributeValues.
   * @throws Exception
   */
  public void testGetBioAttributeValues() throws Exception {
    // If login faults, this is null and the test still goes on, sending a null session argument to
    // the bio call.
    EpnySession epnySession = getEpnySession();

    /* target method. */
    String method = "getBioAttributeValues";

    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_BIO_ATTRIBUTE_VALUES",
    "Accessing Web Service methods get List of Bio Attributes using Axis Client", 0L);

    /* Create new Service */
    Service service = new Service();

    /* Creates “Call” object from service. */
    Call call = (Call)service.createCall();

    QName qname = null;

    //EpnySession
    qname = new QName("urn:BioWebService", "EpnySession");
    // The session type is mapped twice, once as the interface and once as the implementation
    // class, each under its own QName in the bio namespace. The session object deserialized from
    // the login reply is an implementation instance, and this mapping lets the bean serializer
    // write it back out.
    QName qnameImpl = new QName("urn:BioWebService", "EpnySessionImpl");
    call.registerTypeMapping(epnySessionClass, qname, new BeanSerializerFactory(epnySessionClass, qname),
        new BeanDeserializerFactory(epnySessionClass, qname));
    call.registerTypeMapping(epnySessionImplClass, qnameImpl, new BeanSerializerFactory(epnySessionImplClass, qnameImpl),
        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl));

    // Stays null when invoke raises an AxisFault, which makes the assertion below fail instead of
    // the fault ending the test.
    String result = null;
    // Only AxisFault is caught here; a malformed URL or a reply that does not cast to String
    // propagates and is reported as a test error.
    try {

      /* URL of the web service. */
      call.setTargetEndpointAddress(new URL(BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT));

      /* Sets the operation name. */
      call.setOperationName(method);

      // Parameters must be declared in the same order as the argument array given to invoke; the
      // session uses the bio-namespace QName registered above.
      call.addParameter("epnySession", new QName("urn:BioWebService", "EpnySession"), epnySessionClass,
          ParameterMode.IN);
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("op3", Constants.XSD_STRING, ParameterMode.IN);
      // Declared as xsd:boolean, so the matching argument is passed as a Boolean object.
      call.addParameter("op4", Constants.XSD_BOOLEAN, ParameterMode.IN);

      /* Sets return type. */
      call.setReturnType(Constants.XSD_ANYTYPE);

      /* Calls the invoke method. */
      result = (String)call.invoke(new Object[] {
          epnySession, "test_task", "test_task.task_name='task1'", new Boolean(false)
      });

    } catch (AxisFault ex) {
      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
    }

    assertTrue(result != null);
    if (result != null) {
      System.out.println("result of test testGetBioAttributeValues = " + result);
    }

  }

  /**
   * Retrieves an epnySession from eCS.
   */
  protected EpnySession getEpnySession() throws Exception {

    /* target method name. */
    String method = "getUserSession";

    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_USER_AUTHN_SVC",
        "Accessing Web Service methods test User Authn Service using Axis Client", 0L);

    /* Create new Service. */
    Service service = new Service();

    /* Creates “Call” object from service. */
    Call call = (Call)service.createCall();

    // The authentication service uses a different namespace from the bio service, so the session
    // classes are registered again on this Call under that namespace.
    QName qname = null;

    //EpnySession
    qname = new QName("http://util.sf.shr.quaretec.com", "EpnySession");
    QName qnameImpl = new QName("http://util.sf.shr.quaretec.com", "EpnySessionImpl");
    call.registerTypeMapping(epnySessionClass, qname, new BeanSerializerFactory(epnySessionClass, qname),
        new BeanDeserializerFactory(epnySessionClass, qname));
    call.registerTypeMapping(epnySessionImplClass, qnameImpl, new BeanSerializerFactory(epnySessionImplClass, qnameImpl),
        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl));

    try {

    	call.setTargetEndpointAddress(new URL(AUTHN_SVC_ENDPOINT));

      /* Sets the operation name. */
      call.setOperationName(method);

      // Adding parameters to make a SOAP Call
      call.addParameter("username", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("password", Constants.XSD_STRING, ParameterMode.IN);

      // Axis deserializes the reply as the implementation bean; the cast below to the interface
      // therefore requires EpnySessionImpl to implement EpnySession, otherwise a
      // ClassCastException leaves this method.
      call.setReturnType(qnameImpl,epnySessionImplClass);

      // Credentials come from EAITestUtils and are matched positionally to the username and
      // password parameters.
      Object result = call.invoke(new Object[] {
          EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword()
      });

      return (EpnySession)result;
    } catch (AxisFault ex) {
      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
      // Callers receive null on a fault and carry on with it, so a login failure shows up later as
      // a failed bio assertion.
      return null;
    }
  }

  /**
   * Method to test for a set of Bio's.
   * 
   * @exception Exception
   */
  public void testGetBios() throws Exception {

    System.out.println("\n\nTesting GETBIOS ...............\n\n");

    EpnySession epnySession = getEpnySession();

    /* target method. */
    String method = "getBios";

    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_BIOS", "Accessing Web Service methods GetBios using Axis Client", 0L);

    /* Create new Service */
    Service service = new Service();

    /* Creates “Call” object from service. */
    Call call = (Call)service.createCall();

    QName qname = null;

    //EpnySession
    qname = new QName("urn:BioWebService", "EpnySession");
    QName qnameImpl = new QName("urn:BioWebService", "EpnySessionImpl");
    call.registerTypeMapping(epnySessionClass, qname, new BeanSerializerFactory(epnySessionClass, qname),
        new BeanDeserializerFactory(epnySessionClass, qname));
    call.registerTypeMapping(epnySessionImplClass, qnameImpl, new BeanSerializerFactory(epnySessionImplClass, qnameImpl),
        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl));

    // Remains null on an AxisFault, so the assertion below fails.
    String result[] = null;
    try {

      /* URL of the web service. */
      call.setTargetEndpointAddress(new URL(BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT));

      /* Sets the operation name. */
      call.setOperationName(method);

      call.addParameter("epnySession", new QName("urn:BioWebService", "EpnySession"), epnySessionClass,
          ParameterMode.IN);
      call.addParameter("bioTypeName", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("queryExpression", Constants.XSD_STRING, ParameterMode.IN);
      // sortOrders is declared as a string, but the invoke below passes null for it.
      call.addParameter("sortOrders", Constants.XSD_STRING, ParameterMode.IN);

      /* Sets return type. */
      call.setReturnType(Constants.XSD_ANYTYPE);

      /* Calls the invoke method. */
      result = (String[])call.invoke(new Object[] {
          epnySession, "test_task", "test_task.task_name='task1'", null
      });

    } catch (AxisFault ex) {
      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
    }

    assertTrue(result != null);
    if (result != null) {
      // Each returned bio string is printed with its index; an empty array passes the assertion
      // and prints nothing.
      for (int i = 0; i < result.length; i++) {
        System.out.println("\n\n\nBIO .......... " + i + "======= \n" + result[i]);
      }
    }
  }

  /**
   * Method testGetListOfBioAttributes.
   * 
   * @throws Exception
   */
  public void testGetListOfBioAttributes() throws Exception {

    EpnySession epnySession = getEpnySession();

    /* target method. */
    String method = "getListOfBioAttributes";

    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_LIST_OF_BIO_ATTRIBUTES",
        "Accessing Web Service methods get List of Bio Attributes using Axis Client", 0L);

    /* Create new Service */
    Service service = new Service();

    /* Creates “Call” object from service. */
    Call call = (Call)service.createCall();

    QName qname = null;

    // Elements of the attribute-list reply are bound to the BioAttribute QName; this mapping is
    // what lets Axis build BioAttributeMetadataVO beans that the cast below expects.
    qname = new javax.xml.namespace.QName("urn:BioWebService", "BioAttribute");
    //BioAttribute
    call.registerTypeMapping(bioAttributeMetadataVOClass, qname,
        new BeanSerializerFactory(bioAttributeMetadataVOClass, qname),
        new BeanDeserializerFactory(bioAttributeMetadataVOClass, qname));

    //EpnySession
    qname = new QName("urn:BioWebService", "EpnySession");
    QName qnameImpl = new QName("urn:BioWebService", "EpnySessionImpl");
    call.registerTypeMapping(epnySessionClass, qname, new BeanSerializerFactory(epnySessionClass, qname),
        new BeanDeserializerFactory(epnySessionClass, qname));
    call.registerTypeMapping(epnySessionImplClass, qnameImpl, new BeanSerializerFactory(epnySessionImplClass, qnameImpl),
        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl));

    BioAttributeMetadataVO result[] = null;
    try {

      /* URL of the web service. */
      call.setTargetEndpointAddress(new URL(BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT));

      /* Sets the operation name. */
      call.setOperationName(method);

      call.addParameter("epnySession", new QName("urn:BioWebService", "EpnySession"), epnySessionClass,
          ParameterMode.IN);
      // Receives the string "request" in the invoke below.
      call.addParameter("op2", Constants.XSD_STRING, ParameterMode.IN);

      /* Sets return type. */
      call.setReturnType(Constants.XSD_ANYTYPE);

      /* Calls the invoke method. */
      result = (BioAttributeMetadataVO[])call.invoke(new Object[] {
          epnySession, "request"
      });

    } catch (AxisFault ex) {
      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
    }

    /* Asserts whether the operation result is not null. */
    assertTrue(result != null);
    if (result != null) {
      for (int i = 0; i < result.length; i++) {
        // Each attribute's name, type and default value is logged through the message keys of this
        // class.
        BioAttributeMetadataVO bioAttributeMetadataVO = result[i];
        String attributeName = bioAttributeMetadataVO.getAttributeName();
        apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_NAME", "Attribute name is {0}", 0L, new Object[] {
          attributeName
        });
        String attributeType = bioAttributeMetadataVO.getAttributeType();
        apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_TYPE", "Attribute type is {0}", 0L, new Object[] {
          attributeType
        });
        // The default value is cast to String; null passes through, but any other type throws
        // ClassCastException and fails the test.
        String defaultValue = (String)bioAttributeMetadataVO.getDefaultValue();
        apacheTestlog.info("TXT_APACHE_CLIENT_TEST_DEFAULT_VALUE", "Default value is {0}", 0L, new Object[] {
          defaultValue
        });
      }
    }
  }
  /**
   * Class literals shared by every type mapping and parameter declaration; static fields are
   * initialized when the class loads, so these are set before suite, a test or main runs.
   */
  static Class epnySessionClass = EpnySession.class;
  static Class epnySessionImplClass = com.quaretec.shr.sf.util.EpnySessionImpl.class;
  static Class bioAttributeMetadataVOClass = BioAttributeMetadataVO.class;

  
  /**
   * Method main.
   * @param args
   */
  public static void main(String[] args) {

    /**
     * http://localhost/weblogic/ecs/webservices/BioWebService?wsdl
     * http://localhost/weblogic/ecs/webservices/UserAuthenticationService?wsdl                 
     */
    try{
    
		// Runs without JUnit: logs in with username, password and application, calls getBios for
		// the organization type, and prints the length of the returned array.
		System.out.println("\n\nTesting GETBIOS ...............\n\n");
		
		// Stays null if login faults, in which case getBios is still called with a null session.
		EpnySession epnySession = null;
		 /* target method name. */
	    String method = "getUserSession";
	
	    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_USER_AUTHN_SVC",
	        "Accessing Web Service methods test User Authn Service using Axis Client", 0L);
	
	    /* Create new Service. */
	    Service service = new Service();
	
	    /* Creates “Call” object from service. */
	    Call call = (Call)service.createCall();
	
	    QName qname = null;
	
	    //EpnySession
	    qname = new QName("http://util.sf.shr.quaretec.com", "EpnySession");
	    QName qnameImpl = new QName("http://util.sf.shr.quaretec.com", "EpnySessionImpl");
	    call.registerTypeMapping(epnySessionClass, qname, new BeanSerializerFactory(epnySessionClass, qname),
	        new BeanDeserializerFactory(epnySessionClass, qname));
	    call.registerTypeMapping(epnySessionImplClass, qnameImpl, new BeanSerializerFactory(epnySessionImplClass, qnameImpl),
	        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl));
	
	    try {
	
	    	call.setTargetEndpointAddress(new URL(AUTHN_SVC_ENDPOINT));
	
	    	/* Sets the operation name. */
	    	
	    method = "getEpnySession";

	    	// The operation name is replaced before use, so this login calls getEpnySession with
	    	// three string arguments instead of the two-argument getUserSession used by the test
	    	// helper.
	    	call.setOperationName(method);
	
	      // Adding parameters to make a SOAP Call
	      call.addParameter("username", Constants.XSD_STRING, ParameterMode.IN);
	      call.addParameter("password", Constants.XSD_STRING, ParameterMode.IN);
	      call.addParameter("application", Constants.XSD_STRING, ParameterMode.IN);
	
	      call.setReturnType(qnameImpl,epnySessionImplClass);
	
	      // Arguments map in order to the username, password and application parameters declared
	      // above.
	      Object result = call.invoke(new Object[] {
	    		"EXAMPLE\\testuser","PASSWORD_PLACEHOLDER","Sales"
	      });
	
	      epnySession = (EpnySession) result;
	    } catch (AxisFault ex) {
	      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
	    }
    
    /* target method. */
    method = "getBios";

    apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_BIOS", "Accessing Web Service methods GetBios using Axis Client", 0L);

    /* Create new Service */
    service = new Service();

    /* Creates “Call” object from service. */
    call = (Call)service.createCall();

    // Separate QNames in the bio namespace, because this Call talks to the bio service rather than
    // the authentication service.
    QName  qname2 = null;

    //EpnySession
    qname2 = new QName("urn:BioWebService", "EpnySession");
    QName qnameImpl2 = new QName("urn:BioWebService", "EpnySessionImpl");
    call.registerTypeMapping(epnySessionClass, qname2, new BeanSerializerFactory(epnySessionClass, qname2),
        new BeanDeserializerFactory(epnySessionClass, qname2));
    call.registerTypeMapping(epnySessionImplClass, qnameImpl2, new BeanSerializerFactory(epnySessionImplClass, qnameImpl2),
        new BeanDeserializerFactory(epnySessionImplClass, qnameImpl2));

    String result2[] = null;
    try {

      /* URL of the web service. */
      call.setTargetEndpointAddress(new URL(BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT));

      /* Sets the operation name. */
      call.setOperationName(method);

      call.addParameter("epnySession", new QName("urn:BioWebService", "EpnySession"), epnySessionClass,
          ParameterMode.IN);
      call.addParameter("bioTypeName", Constants.XSD_STRING, ParameterMode.IN);
      call.addParameter("queryExpression", Constants.XSD_STRING, ParameterMode.IN);
      // The invoke below passes null for both the query expression and the sort orders, so only
      // the type name argument carries a value.
      call.addParameter("sortOrders", Constants.XSD_STRING, ParameterMode.IN);

      /* Sets return type. */
      call.setReturnType(Constants.XSD_ANYTYPE);

      /* Calls the invoke method. */
      result2 = (String[])call.invoke(new Object[] {
          epnySession, "organization", null,null
      });

    } catch (AxisFault ex) {
      apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR", "Error is {0}", 0L, ex.toString());
    }

    // assertTrue is the static JUnit assertion; on failure it throws AssertionFailedError, an
    // Error, which the catch of Exception below does not handle, so main ends abnormally.
    assertTrue(result2 != null);
    if (result2 != null) {
    	System.out.println("****return***"+result2.length+"***");
    }
    
    }catch(Exception e){
    	// Other exceptions, such as a malformed URL or a reply that cannot be cast to String[],
    	// are printed here, and main then returns normally.
    	e.printStackTrace();
    }
  }
  
}
