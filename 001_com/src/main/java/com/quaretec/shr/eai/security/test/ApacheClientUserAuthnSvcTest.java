/*
 * JUnit test that calls the deployed user authentication web service through an Apache Axis
 * dynamic call. getEpnySession invokes getUserSession with the test credentials from EAITestUtils
 * and deserializes the reply into an EpnySessionImpl bean; the single test prints the token of
 * that session. It needs a reachable service endpoint and valid test credentials to pass.
 */
package com.quaretec.shr.eai.security.test;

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

public class ApacheClientUserAuthnSvcTest extends EpnyTestCase
{

  public static ILoggerCategory apacheTestlog =
      LoggerFactory.getInstance(ApacheClientUserAuthnSvcTest.class);

  /**
   * Endpoint the Axis call below is sent to.
   */
  public static String AUTHN_SVC_ENDPOINT =  "http://authn-host.example/weblogic/ecs/webservices/UserAuthenticationService?wsdl";
  public static String BIOACCESSWEBSERVICE_WITH_SESSION_ENDPOINT=  "http://localhost/weblogic/ecs/webservices/BioAccessServiceWithSession?wsdl";

  public ApacheClientUserAuthnSvcTest(String theName)
  {
    super(theName);
  }

  /**
   * Initialize before each JUnit test in this file.
   */
  public void setUp()
      throws Exception
  {
      super.setUp();
  }

  /**
   * Perform any cleanup after each JUnit test in this file.
   */
  public void tearDown()
        throws Exception
  {
      super.tearDown();
  }

  /**
   * Suite holding only testUserAuthnService.
   */
  public static Test suite() {
		TestSuite testSuite = new TestSuite();
        testSuite.addTest(new ApacheClientUserAuthnSvcTest("testUserAuthnService"));

		return testSuite;
	  }


  protected EpnySession getEpnySession() throws Exception
  {
     String method = "getUserSession";
      apacheTestlog.info("TXT_APACHE_CLIENT_TEST_USER_AUTHN_SVC",
                              "Accessing Web Service methods test User Authn Service using Axis Client",
                              0L);

      Service service = new Service();
      // A fresh Service and Call are built per invocation, so the type mappings registered below
      // apply only to this call.
      Call call = (Call) service.createCall();

     QName epnySessionQname = new QName("http://util.sf.shr.quaretec.com",  "EpnySession");

    QName epnySessionImplQname = new QName("http://util.sf.shr.quaretec.com", "EpnySessionImpl");


             // Both the interface and the implementation QNames get bean serializers and
             // deserializers so Axis can turn the returned XML into a Java object; the namespace
             // has to match what the service publishes.
             call.registerTypeMapping(EpnySession.class, epnySessionQname, new  BeanSerializerFactory(EpnySession.class , epnySessionQname), new BeanDeserializerFactory(EpnySession.class, epnySessionQname));

     call.registerTypeMapping(com.quaretec.shr.sf.util.EpnySessionImpl.class, epnySessionImplQname, new  BeanSerializerFactory(com.quaretec.shr.sf.util.EpnySessionImpl.class , epnySessionImplQname), new BeanDeserializerFactory(com.quaretec.shr.sf.util.EpnySessionImpl.class, epnySessionImplQname));


      try {
       call.setTargetEndpointAddress(new java.net.URL(AUTHN_SVC_ENDPOINT));
        call.setOperationName(method);
        // Parameters are declared in the order the invoke array supplies them: username first,
        // then password, both as XSD strings.
        call.addParameter("username", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        call.addParameter("password", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        // Declares the reply as the EpnySessionImpl type so it deserializes into that concrete
        // class, which the caller then casts to EpnySession.
        call.setReturnType(epnySessionImplQname,  com.quaretec.shr.sf.util.EpnySessionImpl.class);

        Object result = call.invoke(new Object[] {EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword()});
        System.out.println("result class = " + result.getClass().getName());

        return (EpnySession) result ;

       } catch (AxisFault fault) {

        // On a SOAP fault the error is logged and null returned, so the test then fails when it
        // reads the token.
        apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
                            "Error is {0}",
                            0L,
                            fault.toString());

        return null;
      }

  }


  public void testUserAuthnService() throws Exception
  {
     EpnySession result = getEpnySession();
     System.out.println("returned data = " + result.getToken() );
  }

}
