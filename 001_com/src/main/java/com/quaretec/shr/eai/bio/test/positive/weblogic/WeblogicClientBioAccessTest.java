/*
 * Runs JUnit 3 integration tests against a remote SOAP RPC-encoded service through the JAX-RPC
 * dynamic invocation interface, with the weblogic client implementations selected by system
 * properties. A static initializer builds one shared Service and registers custom codecs for the
 * array types the operations exchange. Each test then creates its own Call from that Service,
 * declares positional parameters and a return type, invokes it with the test user's credentials,
 * asserts on the result and logs it. suite() fixes the run order so that testInsertTestData runs
 * before the lookups against the test organization type, and several tests first call
 * testGettingBioRefs to obtain a bio ref for a further operation.
 */
package com.quaretec.shr.eai.bio.test.positive.weblogic;

import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.eai.bio.test.positive.apache.ApacheClientBioModifyTest;
import com.quaretec.shr.eai.bio.weblogicserializer.AnyTypeArrayCodec;
import com.quaretec.shr.eai.bio.weblogicserializer.BioAttributeMetadataCodec;
import com.quaretec.shr.eai.bio.weblogicserializer.StringArrayCodec;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;
import javax.xml.rpc.encoding.TypeMapping;
import javax.xml.rpc.encoding.TypeMappingRegistry;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.axis.AxisFault;

/**
 * 
 * This class tests the Web Service methods for getting BioAttributes, attributeValues and bios. 
 * This is  done using the weblogic client. 
 * The JUnit framework provides methods which can run the tests.
 */

public class WeblogicClientBioAccessTest extends TestCase {

    /**
     * Namespace shared by the service QName, the port QName and the three array type QNames, so
     * the codecs registered in the static initializer are keyed under the same namespace the calls
     * later declare.
     */
    private static String targetNamespace;
    /**
     * Qualified name passed to createService; it has the same namespace and local part as
     * portName.
     */
    private static QName serviceName;
    /**
     * Passed to setPortTypeName on every Call, so although it is named a port it is used as the
     * port type.
     */
    private static QName portName;
    /**
     * Created once in the static initializer and shared by every test; each createCall on it sees
     * the type mappings registered on its registry there.
     */
    private static Service service;
    /**
     * XML type name of the BioAttributeMetadataVO array sent back by the two attribute-list
     * operations.
     */
    private static QName bioAttributeMetadataQname;
    /**
     * XML type name of a plain string array, used both as the return type of the bio ref and bio
     * lookups and as the type of the attribute-name array parameters, so StringArrayCodec handles
     * both directions.
     */
    private static QName stringArrayQname;
    /**
     * Second XML type mapped to String[], handled by AnyTypeArrayCodec; a Call picks this codec
     * only when it names this QName.
     */
    private static QName anyTypeArrayQname;

    /**
     * Caches the Class of this test so the logger initializer below can pass it to LoggerFactory.
     * Static initializers run in textual order, so when the logger is built this field is still
     * null and classForName fills it in.
     */
    static Class weblogicClientBioAccessTestClass;

    /**
     *  logger
     **/
    public static ILoggerCategory weblogicTestlog = 
        LoggerFactory.getInstance(weblogicClientBioAccessTestClass
                                   == null ? (weblogicClientBioAccessTestClass =
                                              classForName("com.quaretec.shr.eai.bio.test.positive.weblogic.WeblogicClientBioAccessTest")) :
                                   weblogicClientBioAccessTestClass);

    static {
        // These properties must be set before ServiceFactory.newInstance is called below, because
        // the JAX-RPC and SAAJ factory lookups read them to pick the implementation class. They
        // are JVM-wide, so any other code in the same JVM that creates these factories afterwards
        // gets the same classes.
        System.setProperty("javax.xml.soap.MessageFactory",
                           "weblogic.webservice.core.soap.MessageFactoryImpl");
        // ServiceFactory.newInstance consults this property first, so the factory created below is
        // this weblogic class.
        System.setProperty("javax.xml.rpc.ServiceFactory",
                           "weblogic.webservice.core.rpc.ServiceFactoryImpl");
        // Target namespace and other details needed to create Service, PortInfo and Call
        targetNamespace = "urn:BioAccessService";
        // createService takes only this service name; portName, built from the same parts, is
        // applied separately to each Call.
        serviceName = new QName(targetNamespace, "BioAccessService");
        portName = new QName(targetNamespace, "BioAccessService");
        //creating the factory and service
        try {
            ServiceFactory factory = ServiceFactory.newInstance();
            // Creating the Service from a QName alone gives it no WSDL, so operations, parameters
            // and return types must be declared by hand on each Call, which every test below does.
            service = factory.createService(serviceName);
        } catch (ServiceException se) {
            // A ServiceException is only printed here; service then stays null and the next
            // statement dereferences it, so class loading fails and no test in the class runs.
            System.out.println("failed to get the Service");
        }
        // Register TypeMappings
        TypeMappingRegistry registry = service.getTypeMappingRegistry();
        // getTypeMapping returns the mapping for the SOAP encoding style URI; registering on it
        // changes the registry shared by every Call created from service.
        TypeMapping typeMapping = registry.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");

        bioAttributeMetadataQname =
                new QName(targetNamespace, "ArrayOf_tns2_BioAttributeMetadataVO");
        stringArrayQname = new QName(targetNamespace, "ArrayOf_xsd_string");
        anyTypeArrayQname = new QName(targetNamespace, "ArrayOf_xsd_anyType");
        // Calls that declare bioAttributeMetadataQname as their return type are decoded by
        // BioAttributeMetadataCodec, and the tests cast what it yields to
        // BioAttributeMetadataVO[]. A new codec object is passed as serializer factory and another
        // as deserializer factory.
        typeMapping.register(BioAttributeMetadataVO.class, bioAttributeMetadataQname,
                             new BioAttributeMetadataCodec(), new BioAttributeMetadataCodec());
        typeMapping.register(String[].class, stringArrayQname, new StringArrayCodec(),
                             new StringArrayCodec());
        // String[] is registered a second time, under a different XML type. The QName passed to
        // addParameter or setReturnType decides whether StringArrayCodec or AnyTypeArrayCodec
        // handles it.
        typeMapping.register(String[].class, anyTypeArrayQname, new AnyTypeArrayCodec(),
                             new AnyTypeArrayCodec());
    }

    /**
     * The name is the method JUnit runs for this instance, so it must match one of the public test
     * methods exactly, as each string in suite() does.
     */
    public WeblogicClientBioAccessTest(String theName) {
        super(theName);
    }

    /**
     * Only delegates to TestCase; there is no per-test state to prepare, because each test builds
     * its own Call from the static service.
     */
    public void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Nothing is released here; the static service and its type mappings live as long as the
     * class.
     */
    public void tearDown() throws Exception {
        super.tearDown();
    }


    /**
     * Builds the suite by name instead of by reflection so the run order is fixed: data setup
     * first, then the attribute lists, the attribute values and finally the bio lookups.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();

        // Kept first so the delete and create calls in testInsertTestData run before any lookup
        // against the test organization type.
        testSuite.addTest(new WeblogicClientBioAccessTest("testInsertTestData"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingListOfBioAttributes"));
        // testGettingBioRefs is not added as a test of its own; it runs inside this test and the
        // two ForBioRef tests, which call it to get a bio ref.
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingListOfBioAttributesForBio"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBioAttributeValues"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBioAttributeValuesUsingNames"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBioAttributeValuesForBioRef"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBioAttributeValuesForBioRefUsingNames"));
        // testGettingBios and testGettingBiosUsingNames are static; JUnit still finds them by name
        // and invokes them through reflection.
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBios"));
        testSuite.addTest(new WeblogicClientBioAccessTest("testGettingBiosUsingNames"));

        return testSuite;
    }

    /**
     *  this method deletes leftover test bios and then creates the test data
     *  used by the other tests
     **/

    public void testInsertTestData() throws Exception {
        // Each line creates a fresh ApacheClientBioModifyTest and calls its method directly, so
        // that class's setUp and tearDown do not run around it; the string passed is only its
        // JUnit name. Any failure in the deletion ends this test before the create call runs.
        new ApacheClientBioModifyTest("ApacheClientBioModifyTest.class").testDeleteMultipleBios();
        new ApacheClientBioModifyTest("ApacheClientBioModifyTest.class").testCreateBio();
    }
    /**
     * Calls getListOfBioAttributes with the test credentials and a bio type name and logs name,
     * type and default value of each returned attribute; it passes as long as the response is not
     * null, even if the array is empty.
     */
    public void testGettingListOfBioAttributes() throws Exception {
        QName operationName = new QName("getListOfBioAttributes");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_BIO_ATTRIBUTES", 
                             "Accessing Web Service methods get List of Bio Attributes using weblogic Client", 
                             0L);
        //creating the call to rpc encoded web service
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        // With SOAPACTION_USE_PROPERTY true and an empty SOAPACTION_URI_PROPERTY, the request
        // carries a SOAPAction header whose value is empty; the same pair is set on every Call in
        // this class.
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        // Setting the encoding style to the same URI the type mapping was registered under is what
        // makes the custom codecs apply to this Call.
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        // Parameters are positional: the Object[] passed to invoke must list values in the order
        // addParameter was called, here user name, password, then the bio type name.
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        // Declaring the array QName as return type routes the response through
        // BioAttributeMetadataCodec instead of a built-in deserializer.
        call.setReturnType(bioAttributeMetadataQname);
        // calling the operation
        BioAttributeMetadataVO[] result =
            (BioAttributeMetadataVO[])call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                 EAITestUtils.getTestUserPassword(),
                                                                 "test_webservice_customer" });
        // Any exception thrown by invoke propagates out of this method, so a fault ends the test
        // before this assertion is reached.
        Assert.assertTrue(result != null);
        // write out result of invoking method
        if (result != null) {
            for (int i = 0; i < result.length; ++i) {
                BioAttributeMetadataVO bioAttributeMetadataVO = result[i];
                String attributeName = bioAttributeMetadataVO.getAttributeName();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_ATTRIBUTE_NAME", 
                                     "Attribute name is {0}", 0L, new Object[] 
                                     { attributeName });
                String attributeType = bioAttributeMetadataVO.getAttributeType();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_ATTRIBUTE_TYPE", 
                                     "Attribute type is {0}", 0L, new Object[] 
                                     { attributeType });
                // The cast expects the default value to be a String or null; a value of any other
                // type throws ClassCastException and fails the test.
                String defaultValue = (String)bioAttributeMetadataVO.getDefaultValue();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_DEFAULT_VALUE", 
                                     "Default value is {0}", 0L, new Object[] 
                                     { defaultValue });
            }
        }
    }

    /**
     * Gets the list of bio attributes for the first bio ref of the test organization.
     **/

    public void testGettingListOfBioAttributesForBio() throws Exception {
        // Same Call setup and logging as testGettingListOfBioAttributes, but the third argument is
        // the first bio ref returned by testGettingBioRefs, so this test makes a GetBioRefs round
        // trip first.
        QName operationName = new QName("getListOfBioAttributesForBio");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_BIO_ATTRIBUTES_FOR_BIO", 
                             "Accessing Web Service methods get List of Bio Attributes for a bio using weblogic Client", 
                             0L);
        //creating the call to rpc encoded web service
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.setReturnType(bioAttributeMetadataQname);
        // calling the operation
        String[] bioRefs = testGettingBioRefs();
        // testGettingBioRefs builds and uses its own Call, so running it after this Call is
        // configured does not disturb it; it also asserts its own result is non-null before
        // returning.
        BioAttributeMetadataVO[] result = null;
        // Only AxisFault is caught; an ArrayIndexOutOfBoundsException from bioRefs[0] on an empty
        // bio ref array, or any other exception from invoke, propagates and ends the test.
        try {
            result = (BioAttributeMetadataVO[])call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                          EAITestUtils.getTestUserPassword(),
                                                                          bioRefs[0] });
        } catch (AxisFault af) {
            // a fault leaves result null, which fails the assertion below
        }
        Assert.assertTrue(result != null);
        // write out result of invoking method
        if (result != null) {
            for (int i = 0; i < result.length; ++i) {
                BioAttributeMetadataVO bioAttributeMetadataVO = result[i];
                String attributeName = bioAttributeMetadataVO.getAttributeName();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_ATTRIBUTE_NAME", 
                                     "Attribute name is {0}", 0L, new Object[] 
                                     { attributeName });
                String attributeType = bioAttributeMetadataVO.getAttributeType();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_ATTRIBUTE_TYPE", 
                                     "Attribute type is {0}", 0L, new Object[] 
                                     { attributeType });
                String defaultValue = (String)bioAttributeMetadataVO.getDefaultValue();
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_DEFAULT_VALUE", 
                                     "Default value is {0}", 0L, new Object[] 
                                     { defaultValue });
            }
        }
    }

    /**
     * Gets the list of BioRefs from the webservice for the test organization type
     * filtered by a criteria condition on the full name.
     **/

    public String[] testGettingBioRefs() throws Exception {
        // Returns the bio refs as well as asserting on them, which lets the ForBio and ForBioRef
        // tests reuse it; an assertion failure here also aborts whichever test called it.
        QName operationName = new QName("GetBioRefs");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GETTING_LIST_OF_BIOREFS", 
                             "Accessing Web Service methods get list of bio refs using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice.           
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);

        // Five string parameters in the order of the invoke arguments: user name, password, bio
        // type, criteria string and a fifth value sent as null.
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op5", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        // The string-array return type makes StringArrayCodec decode the response into the
        // String[] cast below.
        call.setReturnType(stringArrayQname);
        // calling the operation
        String[] result =
            (String[])call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                 "test_webservice_organization",
                                                 "test_webservice_organization.full_name='Epiphany'",
                                                 null });
        // The result is checked only for null; an empty array is logged as nothing and returned to
        // the caller as is.
        Assert.assertTrue(result != null);
        // write out result of invoking method
        if (result != null) {
            for (int i = 0; i < result.length; ++i) {
                String bioRef = result[i];
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_BIOREF", 
                                     "BioRef is {0}", 0L, new Object[] 
                                     { bioRef });
            }
        }
        return result;
    }

    /**
     * In this testcase we are testing to retrieve the attributeValues of a bio.
     * This is tested both for the cases
     * setting lazy loaded flag in the webService method parameter to true as well as to false. 
     **/
    public void testGettingBioAttributeValues() throws Exception {
        // Calls getBioAttributeValues twice with the same type and criteria, once with the Boolean
        // set to true and once to false, and asserts that each returned String is non-null; the
        // content itself is only logged.
        QName operationName = new QName("getBioAttributeValues");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FOR_A_BIO", 
                             "Accessing Web Service methods get attribute values for a Bio using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice.         
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        // The fifth parameter is declared as a SOAP-encoded boolean, so the matching argument is
        // passed as a Boolean object, since invoke takes an Object[].
        call.addParameter("op5", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "boolean"), ParameterMode.IN);
        // A SOAP-encoded string return type means the whole response arrives as one String and no
        // custom codec takes part.
        call.setReturnType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        // calling the operation
        String resultWithLazyLoadOn = null;
        String resultWithLazyLoadOff = null;
        // The same Call is invoked twice; its parameter and return type declarations carry over,
        // and only the Boolean argument changes between the two invocations.
        resultWithLazyLoadOn = (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                  EAITestUtils.getTestUserPassword(),
                                                                  "test_webservice_organization",
                                                                  "test_webservice_organization.full_name='Epiphany'",
                                                                  new Boolean(true) });

        resultWithLazyLoadOff = (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                   EAITestUtils.getTestUserPassword(),
                                                                   "test_webservice_organization",
                                                                   "test_webservice_organization.full_name='Epiphany'",
                                                                   new Boolean(false) });
        // Both invocations run before either assertion, so a null first result is reported only
        // after the second call has been made.
        Assert.assertTrue(resultWithLazyLoadOn != null);
        Assert.assertTrue(resultWithLazyLoadOff != null);
        // printlnout result of invoking method
        if (resultWithLazyLoadOff != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF", 
                                 "XML Representing the attributes with" +
                                 "lazy loading Off  is  {0}", 0L, 
                                 new Object[] { resultWithLazyLoadOff });
        if (resultWithLazyLoadOn != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON", 
                                 "XML Representing the attributes with" + "lazy loading On  is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOn });
    }

    /**
     * In this testcase we are testing to retrieve the attributeValues of a bio for the list of
     * attributes being passed in the String array as an array of attributeNames. 
     * This is tested both for the cases
     * setting lazy loaded flag in the webService method parameter to true as well as to false. 
     **/

    public void testGettingBioAttributeValuesUsingNames() throws Exception {
        // Same flow as testGettingBioAttributeValues with a sixth argument, a String[] of
        // attribute names, declared with stringArrayQname so StringArrayCodec serializes it.
        QName operationName = new QName("getBioAttributeValuesUsingNames");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FILTERED_BY_ATTRIBUTE_NAMES_FOR_A_BIO", 
                             "Accessing Web Service methods get attribute values filtered by attribute names for a Bio using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice         
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op5", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "boolean"), ParameterMode.IN);
        call.addParameter("op6", stringArrayQname, ParameterMode.IN);

        call.setReturnType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        // calling the operation
        String resultWithLazyLoadOn = null;
        String resultWithLazyLoadOff = null;
        // Both invocations pass the same two-name array of fully qualified attribute names; only
        // the Boolean differs between them.
        resultWithLazyLoadOn =
                (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                   "test_webservice_organization",
                                                   "test_webservice_organization.full_name='Epiphany'",
                                                   new Boolean(true),
                                                   new String[] { "test_webservice_organization.full_name",
                                                                  "test_webservice_organization.short_name" } });
        resultWithLazyLoadOff =
                (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                   "test_webservice_organization",
                                                   "test_webservice_organization.full_name='Epiphany'",
                                                   new Boolean(false),
                                                   new String[] { "test_webservice_organization.full_name",
                                                                  "test_webservice_organization.short_name" } });
        Assert.assertTrue(resultWithLazyLoadOn != null);
        Assert.assertTrue(resultWithLazyLoadOff != null);
        // printlnout result of invoking method          
        if (resultWithLazyLoadOff != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FILTERED_USING_ATTRIBUTE_NAMES", 
                                 "XML Representing the attributes with" +
                                 "lazy loading Off filtered using attribute names  is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOff });
        if (resultWithLazyLoadOn != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FILTERED_USING_ATTRIBUTE_NAMES", 
                                 "XML Representing the attributes with" +
                                 "lazy loading On filtered using attribute names is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOn });
    }

    /**
     * Gets the attributeValues for the first BioRef of the test organization, with the
     * lazy loaded flag set to true as well as to false.
     **/
    public void testGettingBioAttributeValuesForBioRef() throws Exception {
        // Uses the first bio ref from testGettingBioRefs in place of a type and criteria, so the
        // Call has four parameters: user name, password, bio ref and the Boolean.
        QName operationName = new QName("getBioAttributeValuesForBioRef");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FOR_A_BIOREF", 
                             "Accessing Web Service methods get attribute values for a BioRef using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice.
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "boolean"), ParameterMode.IN);
        call.setReturnType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        // calling the operation
        String resultWithLazyLoadOn = null;
        String resultWithLazyLoadOff = null;
        // The bio ref lookup runs before either invoke; an empty array makes bioRefs[0] throw
        // ArrayIndexOutOfBoundsException and ends the test before this operation is called.
        String[] bioRefs = testGettingBioRefs();
        resultWithLazyLoadOn = (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                  EAITestUtils.getTestUserPassword(),
                                                                  bioRefs[0], new Boolean(true) });
        resultWithLazyLoadOff = (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(),
                                                                   EAITestUtils.getTestUserPassword(),
                                                                   bioRefs[0], new Boolean(false) });
        Assert.assertTrue(resultWithLazyLoadOn != null);
        Assert.assertTrue(resultWithLazyLoadOff != null);
        // printlnout result of invoking method
        if (resultWithLazyLoadOff != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FOR_BIO_REF", 
                                 "XML Representing the attributes with" + "lazy loading Off for a bioref is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOff });
        if (resultWithLazyLoadOn != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FOR_BIO_REF", 
                                 "XML Representing the attributes with" + "lazy loading On for a bioref  is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOn });
    }

    /**
     * In this testcase we are testing to retrieve the attributeValues for a BioRef for the list of
     * attributes being passed in the String array as an array of attributeNames. 
     * This is tested both for the cases
     * setting lazy loaded flag in the webService method parameter to true as well as to false. 
     **/

    public void testGettingBioAttributeValuesForBioRefUsingNames() throws Exception {
        // Combines the bio ref lookup with an attribute-name filter. Unlike the other tests, the
        // parameters get descriptive names, but the invoke arguments are still matched by
        // position, in the order declared below.
        QName operationName = new QName("getBioAttributeValuesForBioRefUsingNames");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FILTERED_BY_ATTRIBUTE_NAMES_FOR_A_BIOREF", 
                             "Accessing Web Service methods get attribute values filtered by attribute names for a BioRef using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice.
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("userName", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                                "string"), ParameterMode.IN);
        call.addParameter("password", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                                "string"), ParameterMode.IN);
        call.addParameter("bioRefString", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                                    "string"), ParameterMode.IN);
        call.addParameter("onlyLazyLoadedAttributes",
                          new QName("http://schemas.xmlsoap.org/soap/encoding/", "boolean"),
                          ParameterMode.IN);
        // Declared with stringArrayQname, so the names array in each invoke is written by
        // StringArrayCodec rather than AnyTypeArrayCodec.
        call.addParameter("attributeNames", stringArrayQname, ParameterMode.IN);
        call.setReturnType(new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        // calling the operation
        String resultWithLazyLoadOn = null;
        String resultWithLazyLoadOff = null;
        String[] bioRefs = testGettingBioRefs();
        // Both invocations send the same bio ref and the same two attribute names; only the
        // Boolean changes.
        resultWithLazyLoadOn =
                (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                   bioRefs[0], new Boolean(true),
                                                   new String[] { "test_webservice_organization.full_name",
                                                                  "test_webservice_organization.short_name" } });
        resultWithLazyLoadOff =
                (String)call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                   bioRefs[0], new Boolean(false),
                                                   new String[] { "test_webservice_organization.full_name",
                                                                  "test_webservice_organization.short_name" } });
        Assert.assertTrue(resultWithLazyLoadOn != null);
        Assert.assertTrue(resultWithLazyLoadOff != null);
        // printlnout result of invoking method
        if (resultWithLazyLoadOff != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FILTERED_USING_ATTRIBUTE_NAMES_FOR_BIOREF", 
                                 "XML Representing the attributes with" +
                                 "lazy loading Off filtered using attribute names for a bio ref is   {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOff });
        if (resultWithLazyLoadOn != null)
            weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FILTERED_USING_ATTRIBUTE_NAMES_FOR_BIOREF", 
                                 "XML Representing the attributes with" +
                                 "lazy loading On filtered using attribute names for a bio ref is  {0}", 
                                 0L, new Object[] 
                                 { resultWithLazyLoadOn });
    }

    /**
     * Gets the list of Bios from the webservice for the test organization type
     * filtered by a criteria and expects exactly one bio.
     **/
    public static String[] testGettingBios() throws Exception {
        // Sends the same five arguments as testGettingBioRefs, but to GetBios. Being static, it
        // touches only the static service and logger, so it can be called without an instance.
        QName operationName = new QName("GetBios");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GETTING_LIST_OF_BIO", 
                             "Accessing Web Service methods get list of bio using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice             
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);

        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op5", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.setReturnType(stringArrayQname);
        // calling the operation
        String[] result =
            (String[])call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                 "test_webservice_organization",
                                                 "test_webservice_organization.full_name='Epiphany'",
                                                 null });

        Assert.assertTrue(result != null);
        // Zero or several bios fail here; this check follows the null check, so a null result
        // fails on the first assertion rather than with a NullPointerException.
        Assert.assertTrue(result.length == 1);
        // write out result of invoking method
        if (result != null) {
            for (int i = 0; i < result.length; ++i) {
                String bio = result[i];
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_BIO", 
                                     "Bio is {0}", 0L, new Object[] 
                                     { bio });
            }
        }
        return result;
    }

    /**
     * Gets the list of Bios of the test organization type restricted to the attributes
     * represented by the list of attribute names.
     **/
    public static void testGettingBiosUsingNames() throws Exception {
        // Passes null for both the fourth and fifth arguments, so no criteria string is sent, and
        // a one-element attribute-name array as the sixth argument; the response is decoded as a
        // String[].
        QName operationName = new QName("getBiosUsingNames");
        weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_GETTING_LIST_OF_BIO_FILTERED_BY_ATTRIBUTE_NAMES", 
                             "Accessing Web Service methods get list of bio filter by attribute names using weblogic Client", 
                             0L);
        //creating the call to rpc encoded webservice                          
        Call call = service.createCall();
        call.setOperationName(operationName);
        call.setPortTypeName(portName);
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
        call.setProperty(javax.xml.rpc.Call.ENCODINGSTYLE_URI_PROPERTY,
                         "http://schemas.xmlsoap.org/soap/encoding/");
        // Set the address of the service endpoint.
        call.setTargetEndpointAddress(EAITestUtils.endPoint);
        // Set parameters for the operation.
        call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);

        call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op5", new QName("http://schemas.xmlsoap.org/soap/encoding/",
                                           "string"), ParameterMode.IN);
        call.addParameter("op6", stringArrayQname, ParameterMode.IN);

        call.setReturnType(stringArrayQname);
        // calling the operation
        String[] result =
            (String[])call.invoke(new Object[] { EAITestUtils.getTestUserName(), EAITestUtils.getTestUserPassword(),
                                                 "test_webservice_organization", null, null,
                                                 new String[] { "test_webservice_organization.short_name" } });

        // Any number of bios, including zero, passes; each returned entry is only logged.
        Assert.assertTrue(result != null);
        // write out result of invoking method
        if (result != null) {
            for (int i = 0; i < result.length; ++i) {
                String bio = result[i];
                weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_BIO_FILTER_BY_FULL_NAME", 
                                     "Bio {0} filtered by short name", 0L, new Object[] 
                                     { bio });
            }
        }
    }


    /**
     * Wraps Class.forName for use in a static field initializer: ClassNotFoundException is
     * checked, so it is rethrown as NoClassDefFoundError, an unchecked error that keeps the
     * original message but not the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
