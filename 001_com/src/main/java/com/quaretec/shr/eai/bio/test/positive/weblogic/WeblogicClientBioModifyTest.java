/*
 * Exercises the Bio service's create, update and delete web-service operations from a client. Most
 * tests go through a JAX-RPC Call taken from one shared Service, and the two XML tests use locally
 * built Apache Axis calls. The static initializer sets the JAX-RPC factory properties and builds
 * the shared Service. It then registers three array codecs on that Service's SOAP-encoding type
 * mapping, so later calls can declare parameters with those QNames. Each test builds its own Call,
 * declares positional IN parameters and invokes it with an argument array in the same order, and
 * suite() fixes the order in which these server calls run.
 */
package com.quaretec.shr.eai.bio.test.positive.weblogic;

import com.quaretec.shr.eai.bio.test.positive.apache.ApacheClientBioAccessTest;
import com.quaretec.shr.eai.bio.weblogicserializer.AnyTypeArrayCodec;
import com.quaretec.shr.eai.bio.weblogicserializer.BioAttributeMetadataCodec;
import com.quaretec.shr.eai.bio.weblogicserializer.StringArrayCodec;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import java.net.URL;
import java.util.Calendar;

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
import junit.framework.TestSuite;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;

/**
 * This class implements tests for the various types of Modify operations on the Bio Service exposed as a web service using weblogic client.
 */
public class WeblogicClientBioModifyTest extends EpnyTestCase {
	
	/**
	 * constant variable for namespaceURI or targetnamespace
	 */
	private static String targetNamespace = null;
	
	/**
	 * constant variable for serviceName
	 */
	private static QName serviceName = null;
	/**
	 * constant variable for portName
	 */
	private static QName portName = null;
	/**
	 * constant object for Service class
	 */
	private static Service service = null;
	/**
	 * constant variable for bioAttributeQName
	 */
	private static QName bioAttributeMetadataQname = null;
	/**
	 * constant variable for stringArrayQName
	 */
	private static QName stringArrayQname = null;
	/**
	 * constant variable for anyTypeArrayQname
	 */
	private static QName anyTypeArrayQname = null;
	
	// cached class lookups, filled on first use
	static Class weblogicClientBioAccessTestClass;
	
	/**
	 * Logger for the weblogic client tests.
	 */
	public static ILoggerCategory weblogicTestlog = LoggerFactory.getInstance(weblogicClientBioAccessTestClass ==  null ? weblogicClientBioAccessTestClass = classForName("com.quaretec.shr.eai.bio.test.positive.weblogic.WeblogicClientBioAccessTest") : weblogicClientBioAccessTestClass );
	
	static{
		// Both properties must be set before ServiceFactory.newInstance below, which reads the
		// javax.xml.rpc.ServiceFactory property to pick the implementation class it instantiates.
		System.setProperty("javax.xml.soap.MessageFactory", "weblogic.webservice.core.soap.MessageFactoryImpl");
		System.setProperty("javax.xml.rpc.ServiceFactory", "weblogic.webservice.core.rpc.ServiceFactoryImpl");
		// The service and port QNames share this namespace and the same local name; every JAX-RPC
		// Call in this class uses portName as its port type name.
		targetNamespace = "urn:BioAccessService";
		serviceName = new QName(targetNamespace, "BioAccessService");
		portName = new QName(targetNamespace, "BioAccessService");
		try {
			// On ServiceException only a message is printed and execution continues to the type
			// mapping lookup below.
			ServiceFactory serviceFactory = ServiceFactory.newInstance();
			service = serviceFactory.createService(serviceName);
		} catch (ServiceException se) {
			System.out.println("failed to get the Service");
		}
		// Codecs are registered on the mapping for the SOAP encoding namespace, the same style
		// every JAX-RPC Call here sets through its encodingstyle property, so the registrations
		// and the calls must keep the same namespace URI.
		TypeMappingRegistry tmr = service.getTypeMappingRegistry();
		TypeMapping tm = tmr.getTypeMapping("http://schemas.xmlsoap.org/soap/encoding/");
		
	
		//	create QName for our custom class types
		bioAttributeMetadataQname = new QName(targetNamespace, "ArrayOf_tns2_BioAttributeMetadataVO");
		// These QNames are what the tests pass to addParameter for array arguments; they tie a
		// declared parameter type to the codecs registered below.
		stringArrayQname = new QName(targetNamespace,"ArrayOf_xsd_string");
		anyTypeArrayQname = new QName(targetNamespace, "ArrayOf_xsd_anyType");
		
		//	register the 3 new types	
		tm.register(com.quaretec.shr.eai.bio.BioAttributeMetadataVO.class,bioAttributeMetadataQname, new BioAttributeMetadataCodec(), new BioAttributeMetadataCodec());
		// "[Ljava.lang.String;" is the JVM binary name of String[], and "[Ljava.lang.Object;" is
		// that of Object[].
		tm.register(String[].class,stringArrayQname, new StringArrayCodec(), new StringArrayCodec());
		// Each register call passes a codec instance as serializer factory and another as
		// deserializer factory, so each codec class serves both directions; String[] values map to
		// stringArrayQname and Object[] values to anyTypeArrayQname.
		tm.register(Object[].class , anyTypeArrayQname, new AnyTypeArrayCodec(), new AnyTypeArrayCodec());		
	}
	
	/**
	 * The build method.
	 * 
	 * @param theName
	 *            Name of test.
	 */
	public WeblogicClientBioModifyTest(String theName) {
		// The name selects which public test method the JUnit runner invokes for this instance,
		// which is how suite() picks each step.
		super(theName);
	}
	
	/**
	 * prepare test using runtime
	 * 
	 * @exception Exception if some error occurs
	 */
	public void setUp() throws Exception {
		// Only delegates to the base test case; no per-test fixture is built, because each test
		// creates its own Call against the shared service.
		super.setUp();
	}
	
	/**
	 * finalize test using runtime
	 * 
	 * @exception Exception if some error occurs
	 */
	public void tearDown() throws Exception {
		// Only delegates; nothing here undoes the server calls a test made.
		super.tearDown();
	}
	
	/**
	 * Creates and returns a suite of tests.
	 * 
	 * @return Test suite
	 */
	public static Test suite() {
		// Order matters: tests read or change server records touched by earlier entries, and some
		// names are added more than once so they run repeatedly.
		TestSuite testSuite = new TestSuite();
		// Starts with a bulk delete call for the test_webservice_organization bio name before any
		// create runs.
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteMultipleBios"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testCreateBioUsingXML"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteMultipleBios"));
		// testCreateBio inserts an Examplecorp record, then testDeleteBioUsingBioRef deletes by
		// the first reference the access test returns.
		testSuite.addTest(new WeblogicClientBioModifyTest("testCreateBio"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteBioUsingBioRef"));
		// A second create supplies a record whose full_name matches the expression used by
		// testDeleteBioUsingExpression.
		testSuite.addTest(new WeblogicClientBioModifyTest("testCreateBio"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteBioUsingExpression"));
		// The set-attribute tests call testCreateBio themselves, and a bulk delete call runs
		// between them.
		testSuite.addTest(new WeblogicClientBioModifyTest("testSetBioAttributeValuesUsingBioRef"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteMultipleBios"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testSetBioAttributeValuesUsingExpression"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testDeleteMultipleBios"));
		testSuite.addTest(new WeblogicClientBioModifyTest("testSetBioAttributeValuesUsingXML"));
		return testSuite;
	}
	
	/**
	 * create Bio method
	 * 
	 * @exception Exception
	 *                if some error occurs
	 */
	public static void testCreateBio() throws Exception {
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("createBio");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_CREATE_BIO", "Accessing Web Service method create bio using weblogic Client", 0L);
		
		// A new Call is built per test from the shared service, so properties and declared
		// parameters from one test never carry into another.
		Call call = service.createCall();
		
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		// Sends a SOAPAction header with an empty URI value and marks the body as SOAP-encoded, so
		// the codecs registered for that encoding are used for the array parameters.
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1",new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		// op4 and op5 use the registered array QNames: op4 lists attribute names and op5 holds the
		// values at the same positions.
		call.addParameter("op4",stringArrayQname, ParameterMode.IN);
		call.addParameter("op5", anyTypeArrayQname, ParameterMode.IN);
    	
		
    	// Arguments are positional: operand2 through operand6 fill op1 through op5 in order, so
    	// the invoke array and the addParameter calls must stay in step.
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		String operand4 = "test_webservice_organization";
  		// The two arrays must have equal length; index i of operand5 names the attribute set from
  		// index i of operand6, e.g. full_name gets Examplecorp and locale_id gets en_US.
  		String[] operand5 = {"full_name","short_name","date_entered","locale_id"};
  		// Calendar.getInstance() gives the current time, so date_entered differs per run; this
  		// Object[] goes out through the anyType array codec.
  		Object[] operand6 = {"Examplecorp","EXCO",Calendar.getInstance() ,"en_US"};
    	
		
		//invoking the service
		call.invoke(new Object[] { operand2, operand3, operand4, operand5, operand6 });
		
	}
	
	
	/**
	 * Testing SetBioAttributeValues Using XML
	 * 
	 * @exception Exception
	 *                if some error occurs in testing
	 */
	public static void testSetBioAttributeValuesUsingXML() throws Exception {
		// Unlike the JAX-RPC tests, this uses an Apache Axis Service and Call built locally, so
		// the shared service, its call properties and its registered codecs are not involved.
		String method = "setBioAttributeValuesUsingXML";
		
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		org.apache.axis.client.Call call = (org.apache.axis.client.Call) service.createCall();
		// A record is created first, then the access test is asked for bios and the first entry is
		// sent as op3; the returned array needs at least one entry or bios[0] throws.
		testCreateBio();
		String[] bios = WeblogicClientBioAccessTest.testGettingBios();
		String bioXMLInput = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><epny-xml-object><test_webservice_organization object-type=\"test_webservice_organization\" id=\"8D6C64DE0A03FFFF004A17D9DEF2711D\"  identity=\"organization_id\" ><active_status_lkp attr-type=\"STRING\" >90DF11030A03FFFF003EE8490C4D4495</active_status_lkp><annual_sales_budget/><audit object-type=\"audit\" is-ref=\"true\"  id=\"8D6C652E0A03FFFF004A17D9FB2750D4\"  identity=\"audit_id\"><audit_id attr-type=\"STRING\" >8D6C652E0A03FFFF004A17D9FB2750D4</audit_id><bio_name attr-type=\"STRING\" >test_webservice_organization</bio_name><date_inserted attr-type=\"DATE\" >04/14/2003 11:25:10 PDT</date_inserted><date_updated/><related_tbl_name attr-type=\"STRING\" >organization</related_tbl_name><user_inserted attr-type=\"STRING\" >Demo User (NTLM)</user_inserted><user_updated/></audit><avg_cost_of_sales/><brand_recognition_lkp/><business_db_num/><date_entered attr-type=\"DATE\" >11/01/3902 00:00:00 PST</date_entered><description/><fiscal_year_begin/><fortune_class_lkp/><full_name attr-type=\"STRING\" >Ebay</full_name><full_name_phonetic/><industry_lkp/><internal_flag attr-type=\"INT\" >0</internal_flag><locale_id attr-type=\"STRING\" >en_US</locale_id><market_capital/><multi_national_flag attr-type=\"INT\" >0</multi_national_flag><naics_id/><num_employees/><num_sales_reps/><num_years_in_business/><obsolete_flag attr-type=\"INT\" >0</obsolete_flag><organization_id attr-type=\"STRING\" >8D6C64DE0A03FFFF004A17D9DEF2711B</organization_id><revenue/><revision_number attr-type=\"INT\" >1</revision_number><short_name attr-type=\"STRING\" >EBAY</short_name><strategic_account_flag attr-type=\"INT\" >0</strategic_account_flag><web_address/></test_webservice_organization></epny-xml-object>";
		try {
			// new URL may throw MalformedURLException, which is not caught here and propagates out
			// of the test; only AxisFault is turned into a failure.
			call.setTargetEndpointAddress(new URL(EAITestUtils.endPoint));
			call.setOperationName(method);
			// Constants.XSD_STRING declares the three operands as xsd:string, whereas the JAX-RPC
			// tests use the SOAP-encoding string QName.
			call.addParameter("op1",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			call.invoke(new Object[] {
												EAITestUtils.getTestUserName(),
												EAITestUtils.getTestUserPassword(),
												bios[0], });
		} catch (AxisFault fault) {
			// fail reports the fault text as a test failure rather than letting the fault surface
			// as an error.
			fail(fault.toString());
		}		
	}
	
	
	/**
	 * Testing CreateBio Using XML
	 * 
	 * @exception Exception
	 *                if some error occurs in testing
	 */
	public static void testCreateBioUsingXML() throws Exception {
		// Same Axis-based sequence as the set-values XML test, against the createBioUsingXML
		// operation: create a record, fetch bios, send the first as op3.
		String method = "createBioUsingXML";		
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		org.apache.axis.client.Call call = (org.apache.axis.client.Call) service.createCall();
		testCreateBio();
		String[] bios = com.quaretec.shr.eai.bio.test.positive.weblogic.WeblogicClientBioAccessTest.testGettingBios();
		String bioXMLInput = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><epny-xml-object><test_webservice_organization object-type=\"test_webservice_organization\" id=\"8D6C64DE0A03FFFF004A17D9DEF2711D\"  identity=\"organization_id\" ><active_status_lkp attr-type=\"STRING\" >90DF11030A03FFFF003EE8490C4D4495</active_status_lkp><annual_sales_budget/><audit object-type=\"audit\" is-ref=\"true\"  id=\"8D6C652E0A03FFFF004A17D9FB2750D4\"  identity=\"audit_id\"><audit_id attr-type=\"STRING\" >8D6C652E0A03FFFF004A17D9FB2750D4</audit_id><bio_name attr-type=\"STRING\" >test_webservice_organization</bio_name><date_inserted attr-type=\"DATE\" >04/14/2003 11:25:10 PDT</date_inserted><date_updated/><related_tbl_name attr-type=\"STRING\" >organization</related_tbl_name><user_inserted attr-type=\"STRING\" >Demo User (NTLM)</user_inserted><user_updated/></audit><avg_cost_of_sales/><brand_recognition_lkp/><business_db_num/><date_entered attr-type=\"DATE\" >11/01/3902 00:00:00 PST</date_entered><description/><fiscal_year_begin/><fortune_class_lkp/><full_name attr-type=\"STRING\" >Ebay</full_name><full_name_phonetic/><industry_lkp/><internal_flag attr-type=\"INT\" >0</internal_flag><locale_id attr-type=\"STRING\" >en_US</locale_id><market_capital/><multi_national_flag attr-type=\"INT\" >0</multi_national_flag><naics_id/><num_employees/><num_sales_reps/><num_years_in_business/><obsolete_flag attr-type=\"INT\" >0</obsolete_flag><organization_id attr-type=\"STRING\" >8D6C64DE0A03FFFF004A17D9DEF2711B</organization_id><revenue/><revision_number attr-type=\"INT\" >1</revision_number><short_name attr-type=\"STRING\" >EBAY</short_name><strategic_account_flag attr-type=\"INT\" >0</strategic_account_flag><web_address/></test_webservice_organization></epny-xml-object>";
		try {
			call.setTargetEndpointAddress(new URL(EAITestUtils.endPoint));
			call.setOperationName(method);
			call.addParameter("op1",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",Constants.XSD_STRING,javax.xml.rpc.ParameterMode.IN);
			
			// The three values fill op1 to op3 in order: user name, password, then the first bio
			// from the access test.
			call.invoke(new Object[] {
												EAITestUtils.getTestUserName(),
												EAITestUtils.getTestUserPassword(),
												bios[0]});
		}
		catch (AxisFault fault) {
			fail(fault.toString());
		}
	}
	
	
	/**
	 * deleteing Bio by bio refernce method
	 * 
	 * @return boolean
	 * @exception Exception
	 *                if some error occurs
	 */
	
	public static boolean testDeleteBioUsingBioRef() throws Exception {
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("deleteBioUsingBioRef");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_DELETE_USING_BIOREF", "Accessing Web Service method testing delete using bio ref  for weblogic Client", 0L);
		// The flag is true once invoke returns and false after an AxisFault; the JUnit runner
		// discards the returned value, so only thrown exceptions and the assertion decide the
		// outcome.
		boolean issuccess = false;
		
		try {
			//getting bios
			ApacheClientBioAccessTest apacheTestObj = new ApacheClientBioAccessTest("ApacheClientBioAccessTest");
			String[] operand4 = apacheTestObj.testGettingBioRefs();
			
		Call call = service.createCall();
		
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1",new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
    	
		
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		
		//invoking the service
		call.invoke(new Object[] { operand2, operand3, operand4[0]});		
			// Reached only if invoke returned without throwing.
			issuccess = true;
		}
		catch (AxisFault fault) {
			issuccess = false;
			// A fault is accepted only when its toString equals exactly this class name; any other
			// fault text fails the assertion, and faults of other exception types propagate out of
			// the method.
			Assert.assertEquals("com.quaretec.shr.eai.bio.exception.BioNotFound",fault.toString());
		}
		return issuccess;
	}

	/**
	 * Test Set Bio attribute values method using BioRef
	 * 
	 * @exception Exception
	 *                if some error occurs
	 */
	public static void testSetBioAttributeValuesUsingBioRef() throws Exception {		
		// Creates a record first; the update then targets whichever reference testGettingBioRefs
		// returns first.
		testCreateBio();
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("setBioAttributeValuesUsingBioRef");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_SET_ATTRIBUTE_USING_BIOREF", "Accessing Web Service method testing set bio attribute using bio ref  for weblogic Client", 0L);
		
		//getting bios
		ApacheClientBioAccessTest apacheTestObj = new ApacheClientBioAccessTest("ApacheClientBioAccess.class");
		String[] operand4 = apacheTestObj.testGettingBioRefs();
		
		Call call = service.createCall();
		
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), ParameterMode.IN);
		// op4 and op5 carry parallel arrays, two names and two values, serialized by the
		// registered codecs.
		call.addParameter("op4",stringArrayQname, ParameterMode.IN);
		call.addParameter("op5", anyTypeArrayQname, ParameterMode.IN);
    	
		
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		
  		// full_name is set to Radnet1 and short_name to RAD; both arrays must keep the same length
  		// and order.
  		String[] operand5 = {"full_name","short_name"};
  		Object[] operand6 = {"Radnet1","RAD"};
    	
		
		//	invoking the service
		call.invoke(new Object[] { operand2, operand3, operand4[0], operand5, operand6 });					
	}
	
	/**
	 * deleting Bio By Expression method
	 * 
	 * @return boolean
	 * @exception Exception
	 *                if some error occurs
	 */
	
	public static boolean testDeleteBioUsingExpression() throws Exception {
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("deleteBioUsingExpression");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_DELETE_USING_EXPRESSION", "Accessing Web Service method testing delete using expression for weblogic Client", 0L);
		// Same flag and fault handling as testDeleteBioUsingBioRef: true after a normal return,
		// false after an accepted fault.
		boolean issuccess = false;
		try {						
		Call call = service.createCall();
		
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1",new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		// All four parameters are plain strings here; op4 carries a filter expression instead of a
		// name/value array pair.
		call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
    	
		
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		String operand4 = "test_webservice_organization";
  		// The expression matches full_name 'Examplecorp', the value testCreateBio stores, which is
  		// why suite() runs a create right before this test.
  		String operand5 = "test_webservice_organization.full_name = 'Examplecorp'";
    	
		//invoking the service
		call.invoke(new Object[] { operand2, operand3, operand4, operand5 });
			issuccess = true;
		}
		catch (AxisFault fault) {
			issuccess = false;
			// Only a fault whose text is exactly this class name passes.
			Assert.assertEquals("com.quaretec.shr.eai.bio.exception.BioNotFound",fault.toString());
		}
		return issuccess;
	}	

	/**
	 * Test Deleting Multiple Bios
	 * 
	 * @return boolean
	 * @exception Exception
	 *                if some error occurs
	 */
	
	public static boolean testDeleteMultipleBios() throws Exception {
		int result = 0;
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("deleteMultipleBios");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_DELETING_MULTIPLE_BIO", "Accessing Web Service method deleting multiple bio using weblogic Client", 0L);
		boolean issuccess = false;
				
		// No try block: any fault from invoke propagates and fails the test; otherwise the method
		// returns true.
		Call call = service.createCall();
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1", new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"),ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		
		
    	// Declares the response as a SOAP-encoded int; the cast to Integer below expects the call
    	// to return that boxed type.
    	call.setReturnType(new QName("http://schemas.xmlsoap.org/soap/encoding/","int"));
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		String operand4 = "test_webservice_organization";
  		// op4 is passed as null, so the call carries the bio name in op3 without an expression
  		// string.
  		String operand5 = null;
		
		//	invoking the service
		result = ((Integer)call.invoke(new Object[] { operand2, operand3, operand4, operand5 })).intValue();
		issuccess = true;
		
		return issuccess;
	}
	/**
	 * Test Set Bios attribute values method
	 * 
	 * @exception Exception
	 *                if some error occurs
	 */
	public static void testSetBioAttributeValuesUsingExpression() throws Exception {		
		// Creates the Examplecorp record that the expression below matches.
		testCreateBio();
		//QName for the method name which we need to call to perform this test
		QName operationName = new QName("setBioAttributeValuesUsingExpression");
		
		weblogicTestlog.info("TXT_WEBLOGIC_CLIENT_TEST_SET_ATTRIBUTE_USING_EXPRESSION", "Accessing Web Service method testing set bio attribute using expression for weblogic Client", 0L);		
		try{
		//getting bios
		ApacheClientBioAccessTest apacheTestObj = new ApacheClientBioAccessTest("ApacheClientBioAccess.class");
		// The returned references are discarded; this update selects records by expression.
		apacheTestObj.testGettingBioRefs();
		
		Call call = service.createCall();
		
		call.setOperationName(operationName);
		call.setPortTypeName(portName);
		call.setProperty("javax.xml.rpc.soap.http.soapaction.use", new Boolean(true));
    	call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", "");
		call.setProperty("javax.xml.rpc.encodingstyle.namespace.uri", "http://schemas.xmlsoap.org/soap/encoding/");
		call.setTargetEndpointAddress(EAITestUtils.endPoint);
		
		//adding parameters
		call.addParameter("op1",new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op2", new QName("http://schemas.xmlsoap.org/soap/encoding/","string"), ParameterMode.IN);
		call.addParameter("op3", new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), ParameterMode.IN);
		call.addParameter("op4", new QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), ParameterMode.IN);
		call.addParameter("op5",stringArrayQname, ParameterMode.IN);
		call.addParameter("op6", anyTypeArrayQname, ParameterMode.IN);
		// Seven parameters in order: user name, password, bio name, filter expression, parallel
		// name and value arrays, and a boolean.
		call.addParameter("op7", new QName("http://schemas.xmlsoap.org/soap/encoding/", "boolean"), ParameterMode.IN);
				
    	String operand2 = EAITestUtils.getTestUserName();
    	String operand3 = EAITestUtils.getTestUserPassword();
  		String operand4bio = "test_webservice_organization";
  		// Variable names do not follow parameter order: operand7 is sent as op4, and operand5,
  		// operand6 and operand8 as op5, op6 and op7, purely by their position in the invoke array.
  		String operand7 = "test_webservice_organization.full_name='Examplecorp'";
  		String[] operand5 = {"date_entered"};
    	// Only date_entered is changed, to the current time as one Calendar value.
    	Object[] operand6 = {Calendar.getInstance()};				
    	Boolean operand8 = new Boolean(false);
  		
		//	invoking the service
		call.invoke(new Object[] { operand2, operand3, operand4bio, operand7, operand5, operand6,
			operand8 });
		
		}catch(AxisFault fault){
			fail(fault.toString());
			System.out.println ("Error : " + fault.toString());
		}		
	}	
	
	
	/**
	 * Used by the logger field's initializer; it turns the checked ClassNotFoundException into
	 * NoClassDefFoundError so it can be called where a checked exception cannot be thrown, and the
	 * class then fails to initialize.
	 */
	static Class classForName(String className) {
		 try {
			 return Class.forName(className);
		 } catch (ClassNotFoundException exc) {
			 throw new NoClassDefFoundError(exc.getMessage());
		 }
	 }
}
