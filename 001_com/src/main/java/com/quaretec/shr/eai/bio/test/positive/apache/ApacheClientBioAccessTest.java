/*
 * Exercises a SOAP bio-access web service through the Apache Axis dynamic Call API, with one JUnit
 * 3 test method per service operation, all sent to EAITestUtils.endPoint with the test user's name
 * and password as the first two arguments. The hand-built suite runs testInsertTestData first, and
 * the query tests that follow read whatever data that step leaves behind, so the order of the
 * addTest calls matters. Each test builds a fresh Service and Call, declares positional parameters
 * op1, op2 and so on, invokes the operation, and asserts that the result is non-null. An AxisFault
 * is logged through the shared static logger and swallowed, which leaves the result null so that
 * the assertion fails instead. testGettingBioRefs also serves as a helper whose returned refs feed
 * the tests that query by bio ref.
 */
package com.quaretec.shr.eai.bio.test.positive.apache;

import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import javax.xml.namespace.QName;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Each instance runs the single test method named by its constructor argument, and every instance
 * shares the static apacheTestlog logger for its info and error output.
 */
public class ApacheClientBioAccessTest extends EpnyTestCase
{

	/**
	 * Created when the class initializes.
	 */
	public static ILoggerCategory apacheTestlog = LoggerFactory
    				.getInstance(ApacheClientBioAccessTest.class);
	
	/**
	 * theName selects the test method that JUnit 3 runs for this instance, which is how suite()
	 * picks each test below.
	 */
	public ApacheClientBioAccessTest(String theName) {
		super(theName);
	}
	
	/**
	 * Only delegates to EpnyTestCase and builds no fixture of its own, because every test creates
	 * its own Service and Call.
	 */
	public void setUp() throws Exception {
	    super.setUp();
    }
	
	public void tearDown() throws Exception {
		super.tearDown();
    }
	
	/**
	 * Tests are added by name rather than discovered, and TestSuite runs them in the order added:
	 * data set-up first, then the attribute, value and bio queries. testGettingBioRefs is not
	 * added and runs only when the bio-ref tests call it.
	 */
	public static Test suite()
	{
		System.out.println("we are in apache");
		TestSuite theSuite = new TestSuite();
		theSuite
				.addTest(new ApacheClientBioAccessTest("testInsertTestData"));
				
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingListOfBioAttributes"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingListOfBioAttributesForBio"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBioAttributeValues"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBioAttributeValuesUsingNames"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBioAttributeValuesForBioRef"));

		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBioAttributeValuesForBioRefUsingNames"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBios"));
						
		theSuite
				.addTest(new ApacheClientBioAccessTest(
						"testGettingBiosUsingNames"));
		
		return theSuite;

	}
					
	/**
	 * Calls testDeleteMultipleBios and then testCreateBio directly on a fresh
	 * ApacheClientBioModifyTest, so deletion always runs before creation. Any exception from
	 * either call fails this test, but the later tests in the suite still run against whatever
	 * data exists.
	 */
	public void testInsertTestData() throws Exception
	{	
		// The constructor argument is only a test name, because both methods are invoked directly
		// rather than dispatched through JUnit.
		new ApacheClientBioModifyTest("ApacheClientBioModifyTest.class").testDeleteMultipleBios();
		new ApacheClientBioModifyTest("ApacheClientBioModifyTest.class").testCreateBio();
	}
	
	/**
	 * Calls getListOfBioAttributes for the bio named test_webservice_customer and logs the name,
	 * type and default value of each returned attribute.
	 */
	public void testGettingListOfBioAttributes() throws Exception
	{
		String method = "getListOfBioAttributes";
		
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_BIO_ATTRIBUTES",
				"Accessing Web Service methods get List of Bio Attributes using Axis Client",
				0L);
		
		Service service = new Service();
		// createCall returns the JAX-RPC Call interface, and the cast to the Axis Call is what
		// makes registerTypeMapping available below.
		Call call = (Call) service.createCall();
		QName qn = new QName("urn:BioAccessService", "BioAttribute");
		
		// Binds BioAttributeMetadataVO to the {urn:BioAccessService}BioAttribute XML type so that
		// the Axis bean deserializer builds these objects from the response. Without this binding
		// the response elements would not map to the class, and the array cast below would fail.
		call.registerTypeMapping(BioAttributeMetadataVO.class, qn, new BeanSerializerFactory(
				BioAttributeMetadataVO.class, qn),
				new BeanDeserializerFactory(
				BioAttributeMetadataVO.class, qn));
				
		BioAttributeMetadataVO bioAttMetaDataVO[] = null; 
		try
		{
			// A badly formed endPoint makes new URL throw MalformedURLException, which is not an
			// AxisFault and so propagates out of the test as an error.
			call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
			call.setOperationName(method);
			// The three string parameters are positional: user name, password and bio name, in the
			// same order as the invoke array below.
			call.addParameter("op1",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			
			// anyType lets Axis choose the deserializer from the type information in the response,
			// which yields the array that the cast below relies on.
			call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
			
			// If the service returns some other type, the ClassCastException is not caught here
			// and ends the test with an error rather than a failure.
			bioAttMetaDataVO = (BioAttributeMetadataVO[]) call.invoke(new Object[]
			{	
				EAITestUtils.getTestUserName(),
				EAITestUtils.getTestUserPassword(),
				"test_webservice_customer"
			});
		}
		catch(AxisFault axisFault)
		{
			// The fault is logged, not rethrown, so bioAttMetaDataVO stays null and the assertion
			// below reports the failure.
			apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
						"Error is {0}",
						0L,axisFault.toString());
		}
		
		Assert.assertTrue(bioAttMetaDataVO != null);
		
		if(bioAttMetaDataVO != null)
		{
			// An empty array still passes the non-null assertion and simply logs nothing.
			for(int i = 0; i < bioAttMetaDataVO.length; i++)
			{
				BioAttributeMetadataVO bioAttVO = bioAttMetaDataVO[i];
				
			    String attributeName = bioAttVO.getAttributeName();
			
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_NAME",
						"Attribute name is {0}",
						0L, new Object[]{attributeName});
						
				String attributeType = bioAttVO.getAttributeType();
			
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_TYPE",
						"Attribute type is {0}",
						0L, new Object[]{attributeType});
			
				// The cast assumes the default value arrives as a String; any other type throws
				// ClassCastException.
				String defaultValue = (String)bioAttVO.getDefaultValue();
			
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_DEFAULT_VALUE",
						"Default value is {0}",
						0L, new Object[]{defaultValue});
			}
		}
	
	}

	
	/**
	 * Works like testGettingListOfBioAttributes, but it passes the first bio ref returned by
	 * testGettingBioRefs in place of a bio name, so it first makes that getBioRefs call and runs
	 * its assertion.
	 */
	public void testGettingListOfBioAttributesForBio() throws Exception
		{
		String method = "getListOfBioAttributesForBio";
		
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_BIO_ATTRIBUTES_FOR_BIO",
				"Accessing Web Service methods get List of Bio Attributes for a bio using Axis Client",
				0L);
		
		Service service = new Service();
		Call call = (Call) service.createCall();
		QName qn = new QName("urn:BioAccessService", "BioAttribute");
		
		call.registerTypeMapping(BioAttributeMetadataVO.class, qn, new BeanSerializerFactory(
				BioAttributeMetadataVO.class, qn),
				new BeanDeserializerFactory(
				BioAttributeMetadataVO.class, qn));
		BioAttributeMetadataVO bioAttMetaDataVO[] = null;
		
		// If the getBioRefs call faults, the helper's assertion fails this test before the main
		// call is made. bioRefs[0] needs at least one ref; an empty array throws
		// ArrayIndexOutOfBoundsException, which the AxisFault catch does not handle.
		String bioRefs[] = testGettingBioRefs();
	
		try
		{	
			call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
			call.setOperationName(method);
			call.addParameter("op1",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			
			call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
			
			bioAttMetaDataVO = (BioAttributeMetadataVO[]) call.invoke(new Object[]
			{	
				EAITestUtils.getTestUserName(),
				EAITestUtils.getTestUserPassword(),
				bioRefs[0]
			});
		}
		catch(AxisFault axisFault)
	{
			apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
					   					"Error is {0}",
						   				0L,axisFault.toString());
	}
	
		Assert.assertTrue(bioAttMetaDataVO != null);
	
		if(bioAttMetaDataVO != null)
		{
			for(int i = 0; i < bioAttMetaDataVO.length; i++)
			{
				BioAttributeMetadataVO bioAttVO = bioAttMetaDataVO[i];
				
				String attributeName = bioAttVO.getAttributeName();
				
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_NAME",
											   					"Attribute name is {0}",
			   													0L, new Object[]{attributeName});
				String attributeType = bioAttVO.getAttributeType();
				
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_ATTRIBUTE_TYPE",
						   			 						"Attribute type is {0}",
						   											0L, new Object[]{attributeType});
			
				String defaultValue = (String)bioAttVO.getDefaultValue();
			
				apacheTestlog.info("TXT_APACHE_CLIENT_TEST_DEFAULT_VALUE",
																	"Default value is {0}",
																	0L, new Object[]{defaultValue});
			}
		}
	
	}

	/**
	 * Calls getBioAttributeValues twice on one Call for the test_webservice_organization record
	 * whose full_name is 'Sample Org', with op5 set to true and then to false, and logs both XML
	 * strings. Only the argument values change between the two calls, so one parameter list serves
	 * both invocations.
	 */
	public void testGettingBioAttributeValues() throws Exception
	{
		String method = "getBioAttributeValues";
		
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FOR_A_BIO",
				"Accessing Web Service methods get attribute values for a Bio using Axis Client",
				0L);
		
		Service service = new Service();
		Call call = (Call) service.createCall();
		
		String xmlWithLazyLoadOn = null; 
		String xmlWithLazyLoadOff = null;
		
		try
		{	
			call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
			call.setOperationName(method);
			call.addParameter("op1",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op4",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);		
			// op5 is the boolean that the variable names tie to lazy loading; the code cares only
			// about its position, not its name.
			call.addParameter("op5",
					org.apache.axis.Constants.XSD_BOOLEAN,
					javax.xml.rpc.ParameterMode.IN);
			 
			// The result is read as a single XML string, so this test registers no type mapping.
			call.setReturnType(org.apache.axis.Constants.XSD_STRING);
			
			xmlWithLazyLoadOn = (String) call.invoke(new Object[]
			{	
				EAITestUtils.getTestUserName(),
				EAITestUtils.getTestUserPassword(),
				"test_webservice_organization",
				"test_webservice_organization.full_name='Sample Org'",
				new Boolean(true)
			});
			
			// If the first invoke faults, control jumps to the catch and skips this call, so both
			// results stay null.
			xmlWithLazyLoadOff = (String)call.invoke(new Object[]
			{	
				EAITestUtils.getTestUserName(),
				EAITestUtils.getTestUserPassword(),
				"test_webservice_organization",
				"test_webservice_organization.full_name='Sample Org'",
				new Boolean(false)
				
			});
		}
		catch(AxisFault axisFault)
		{
			apacheTestlog.error(
				   					"EXP_APACHE_CLIENT_TEST_ERROR",
				   					"Error is {0}",
				   					0L,axisFault.toString());
		}

		
		// A fault on the second call alone leaves only xmlWithLazyLoadOff null, and the second
		// assertion catches that.
		Assert.assertTrue(xmlWithLazyLoadOn != null);
		Assert.assertTrue(xmlWithLazyLoadOff != null);
		
		if(xmlWithLazyLoadOff != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF",
					"XML Representing the attributes withlazy loading Off  is  {0}",
					0L, new Object[]{xmlWithLazyLoadOff});
		}
		
		if(xmlWithLazyLoadOn != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON",
					"XML Representing the attributes withlazy loading On  is  {0}",
					0L, new Object[]{xmlWithLazyLoadOn});
		}
	
	}

	/**
	 * Works like testGettingBioAttributeValues, with a sixth argument naming the attributes to
	 * return: full_name and date_created.
	 */
	public void testGettingBioAttributeValuesUsingNames() throws Exception
	{
		
		String method = "getBioAttributeValuesUsingNames";
			
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FILTERED_BY_ATTRIBUTE_NAMES_FOR_A_BIO",
							"Accessing Web Service methods get attribute values filtered by attribute names for a Bio using Axis Client",
							0L);
			
		Service service = new Service();
		Call call = (Call) service.createCall();
			
		String xmlWithLazyLoadOn = null; 
		String xmlWithLazyLoadOff = null;
			
		try
			{	
				call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
				call.setOperationName(method);
				call.addParameter("op1",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op2",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op3",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op4",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);		
				call.addParameter("op5",
						org.apache.axis.Constants.XSD_BOOLEAN,
						javax.xml.rpc.ParameterMode.IN);
				// Declaring anyType lets Axis serialize the String[] of attribute names as an
				// array instead of a single string.
				call.addParameter("op6",
						org.apache.axis.Constants.XSD_ANYTYPE,
						javax.xml.rpc.ParameterMode.IN);
				
				call.setReturnType(org.apache.axis.Constants.XSD_STRING);
				
				xmlWithLazyLoadOn = (String) call.invoke(new Object[]
				{	EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					"test_webservice_organization",
					"test_webservice_organization.full_name='Sample Org'",
					new Boolean(true),
					
					new String[]{"test_webservice_organization.full_name",
					"test_webservice_organization.date_created"
					}
				});
				
				xmlWithLazyLoadOff = (String)call.invoke(new Object[]
				{	
					EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					"test_webservice_organization",
					"test_webservice_organization.full_name='Sample Org'",
					new Boolean(false),
				
					new String[]{"test_webservice_organization.full_name",
						"test_webservice_organization.date_created"
						}
				});
				
			}
			catch(AxisFault axisFault)
		{
			   apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
			   					"Error is {0}",
			   					0L,axisFault.toString());
		}
		
			Assert.assertTrue(xmlWithLazyLoadOn != null);
			Assert.assertTrue(xmlWithLazyLoadOff != null);
		
			if(xmlWithLazyLoadOff != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FILTERED_USING_ATTRIBUTE_NAMES",
						"XML Representing the attributes withlazy loading Off filtered using attribute names  is  {0}",
						0L, new Object[]{xmlWithLazyLoadOff});
		}
		
		if(xmlWithLazyLoadOn != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FILTERED_USING_ATTRIBUTE_NAMES",
						"XML Representing the attributes withlazy loading On filtered using attribute names is  {0}",
						0L, new Object[]{xmlWithLazyLoadOn});
		}
	
	}

	/**
	 * Fetches attribute values by bio ref instead of by bio name and filter, so it takes only four
	 * parameters and the boolean moves to op4.
	 */
	public void testGettingBioAttributeValuesForBioRef() throws Exception
	{
		String method = "getBioAttributeValuesForBioRef";
		
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FOR_A_BIOREF",
				"Accessing Web Service methods get attribute values for a BioRef using Axis Client",
				0L);
		
		Service service = new Service();
		Call call = (Call) service.createCall();
		
		String xmlWithLazyLoadOn = null; 
		String xmlWithLazyLoadOff = null;
		
		// The refs come from the getBioRefs call made inside testGettingBioRefs, which asserts its
		// own result is non-null before this test goes on.
		String bioRefs[] = testGettingBioRefs();
		
		try
		{	
			call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
			call.setOperationName(method);
			call.addParameter("op1",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op2",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("op3",
					org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
					
			call.addParameter("op4",
					org.apache.axis.Constants.XSD_BOOLEAN,
					javax.xml.rpc.ParameterMode.IN);
			
			call.setReturnType(org.apache.axis.Constants.XSD_STRING);
			
			// With no refs neither invoke runs, so both results stay null and the assertions below
			// fail; no index error is raised.
			if(bioRefs.length > 0)
			{
				xmlWithLazyLoadOn = (String) call.invoke(new Object[]
				{	
					EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					bioRefs[0],
					new Boolean(true)
				});
			
				xmlWithLazyLoadOff = (String)call.invoke(new Object[]
				{	
					EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					bioRefs[0],
					new Boolean(false)
				});
			}
		}
		catch(AxisFault axisFault)
	{
			apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
						"Error is {0}",
						0L,axisFault.toString());
	}
		
	// Both results must be non-null, so an empty ref list and a fault on either call are reported
	// the same way.
	Assert.assertTrue(xmlWithLazyLoadOn != null);
	Assert.assertTrue(xmlWithLazyLoadOff != null);
	
	if(xmlWithLazyLoadOff != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FOR_BIO_REF",
					"XML Representing the attributes withlazy loading Off for a bioref is  {0}",
					0L, new Object[]{xmlWithLazyLoadOff});
		}
	
	if(xmlWithLazyLoadOn != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FOR_BIO_REF",
					"XML Representing the attributes withlazy loading On for a bioref  is  {0}",
					0L, new Object[]{xmlWithLazyLoadOn});
		}

}

	/**
	 * Combines the bio-ref lookup with an attribute-name filter sent as op5. The two calls ask for
	 * different names: full_name and short_name when the flag is true, and only full_name when it
	 * is false.
	 */
	public void testGettingBioAttributeValuesForBioRefUsingNames() throws Exception
	{
		
		String method = "getBioAttributeValuesForBioRefUsingNames";
			
		apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GET_ATTRIBUTE_VALUES_FILTERED_BY_ATTRIBUTE_NAMES_FOR_A_BIOREF",
							"Accessing Web Service methods get attribute values filtered by attribute names for a BioRef using Axis Client",
							0L);
			
		Service service = new Service();
		Call call = (Call) service.createCall();
			
		String xmlWithLazyLoadOn = null; 
		String xmlWithLazyLoadOff = null;
		
		String bioRefs [] = testGettingBioRefs();
		
		try
			{	
				call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
				call.setOperationName(method);
				call.addParameter("op1",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op2",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op3",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
						
				call.addParameter("op4",
						org.apache.axis.Constants.XSD_BOOLEAN,
						javax.xml.rpc.ParameterMode.IN);
						
				// anyType carries the String[] of attribute names, as op6 does in the name-based
				// variant.
				call.addParameter("op5",
						org.apache.axis.Constants.XSD_ANYTYPE,
						javax.xml.rpc.ParameterMode.IN);
			
				call.setReturnType(org.apache.axis.Constants.XSD_STRING);
			
				// Same guard as in testGettingBioAttributeValuesForBioRef: an empty ref array
				// skips both calls and leads to assertion failures below.
				if(bioRefs.length > 0)
			{
				xmlWithLazyLoadOn = (String) call.invoke(new Object[]
				{	
					EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					bioRefs[0],
					new Boolean(true),
					new String[]{"test_webservice_organization.full_name", "test_webservice_organization.short_name"}
				});
			
				xmlWithLazyLoadOff = (String)call.invoke(new Object[]
				{	
					EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					bioRefs[0],
					new Boolean(false),
					new String[]{"test_webservice_organization.full_name"}
				
				});
			}
		}
			catch(AxisFault axisFault)
		{
			   apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
			   					"Error is {0}",
			   					0L,axisFault.toString());
		}
		
			Assert.assertTrue(xmlWithLazyLoadOn != null);
			Assert.assertTrue(xmlWithLazyLoadOff != null);
		
			if(xmlWithLazyLoadOff != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_OFF_FILTERED_USING_ATTRIBUTE_NAMES_FOR_BIOREF",
						"XML Representing the attributes withlazy loading Off filtered using attribute names for a bio ref is   {0}",
						0L, new Object[]{xmlWithLazyLoadOff});
		}
		
		if(xmlWithLazyLoadOn != null)
		{
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_XML_REPRESENTATION_WITH_LAZYLOAD_ON_FILTERED_USING_ATTRIBUTE_NAMES_FOR_BIOREF",
						"XML Representing the attributes withlazy loading On filtered using attribute names for a bio ref is  {0}",
						0L, new Object[]{xmlWithLazyLoadOn});
		}
	
	}


	/**
	 * Requests the refs of test_webservice_organization records with null for both op4 and op5,
	 * logs each ref and returns the array. It is not in the suite;
	 * testGettingListOfBioAttributesForBio and the two ForBioRef tests call it to get a ref to
	 * query.
	 */
	public String[] testGettingBioRefs() throws Exception
		{
			String method = "getBioRefs";
		
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GETTING_LIST_OF_BIOREFS",
					"Accessing Web Service methods get list of bio refs using Axis Client",
					0L);
		
			Service service = new Service();
			Call call = (Call) service.createCall();
		
			String bioRefs[] = null;
		
			try
		{	
				call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
				call.setOperationName(method);
				call.addParameter("op1",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op2",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op3",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
					
				call.addParameter("op4",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				
				call.addParameter("op5",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
			
				call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
			
				// No type mapping is registered here, so the String[] cast relies on Axis
				// deserializing the anyType result as an array of strings.
				bioRefs = (String[]) call.invoke(new Object[]
				{	EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					"test_webservice_organization",
					null,
					null
					
				});
		}
		catch(AxisFault axisFault)
		{
				apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
							"Error is {0}",
							0L,axisFault.toString());
		}
	
			// This assertion also protects the callers, because a null result fails here before
			// any of them reads bioRefs.
			Assert.assertTrue(bioRefs != null);
			
			if(bioRefs != null)
		{
				for(int i = 0; i < bioRefs.length; i++)
			{
					String bioRef = bioRefs[i];
				
					apacheTestlog.info("TXT_APACHE_CLIENT_TEST_BIOREF",
						   			 						"BioRef is {0}",
						   											0L, new Object[]{bioRef});
				}
		}
		
			// Callers receive exactly what the service returned, which can be an empty array.
			return bioRefs;
			
	}

	/**
	 * Works like testGettingBioRefs, but it calls getBios with the full_name='Sample Org' filter
	 * in op4 and requires exactly one match. When run from the suite, its return value is
	 * discarded.
	 */
	public String[] testGettingBios() throws Exception
		{
			String method = "getBios";
		
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GETTING_LIST_OF_BIO",
					"Accessing Web Service methods get list of bio using Axis Client",
					0L);
		
			Service service = new Service();
			Call call = (Call) service.createCall();
		
			String[] bios = null;
		
			try
		{	
				call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
				call.setOperationName(method);
				call.addParameter("op1",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op2",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op3",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
					
				call.addParameter("op4",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
					
				call.addParameter("op5",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
			
				call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
			
				bios = (String[]) call.invoke(new Object[]
				{	EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					"test_webservice_organization",
					"test_webservice_organization.full_name='Sample Org'",
					null
									
				});
		}
			catch(AxisFault axisFault)
		{
				apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
							"Error is {0}",
							0L,axisFault.toString());
		}
	
			Assert.assertTrue(bios != null);
			// This check runs only after the null assertion passes, so a null result fails there
			// and never reaches bios.length. Zero matches, or two records with that full_name,
			// fail here.
			Assert.assertTrue(bios.length == 1);
				
			if(bios != null)
		{
				for(int i = 0; i < bios.length; i++)
			{
					String bio = bios[i];
				
					apacheTestlog.info("TXT_APACHE_CLIENT_TEST_BIO",
						   			 						"Bio is {0}",
						   											0L, new Object[]{bio});
				}
		}
		
			return bios;
			
	}

	/**
	 * Lists bios with null in op4 and op5 and sends op6 as a one-element list of attribute names,
	 * short_name, then logs each returned entry.
	 */
	public void testGettingBiosUsingNames() throws Exception
		{
			String method = "getBiosUsingNames";
		
			apacheTestlog.info("TXT_APACHE_CLIENT_TEST_GETTING_LIST_OF_BIO_FILTERED_BY_ATTRIBUTE_NAMES",
					"Accessing Web Service methods get list of bio filter by attribute names using Axis Client",
					0L);
		
			Service service = new Service();
			Call call = (Call) service.createCall();
		
			String bios[] = null;
		
			try
		{	
				call.setTargetEndpointAddress( new java.net.URL(EAITestUtils.endPoint) );
				call.setOperationName(method);
				call.addParameter("op1",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op2",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("op3",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
					
				call.addParameter("op4",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
						
				call.addParameter("op5",
						org.apache.axis.Constants.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
					
				// anyType lets the String[] of attribute names travel as an array.
				call.addParameter("op6",
						org.apache.axis.Constants.XSD_ANYTYPE,
						javax.xml.rpc.ParameterMode.IN);
					
				call.setReturnType(org.apache.axis.Constants.XSD_ANYTYPE);
			
				// The same uncaught String[] cast as in testGettingBioRefs: any other result type
				// ends the test with an error rather than a failure.
				bios = (String[]) call.invoke(new Object[]
				{	EAITestUtils.getTestUserName(),
					EAITestUtils.getTestUserPassword(),
					"test_webservice_organization",
					null,
					null,
					new String[]{"test_webservice_organization.short_name"}
				});	
		
			}
			catch(AxisFault axisFault)
	{
					apacheTestlog.error("EXP_APACHE_CLIENT_TEST_ERROR",
						"Error is {0}",
						0L,axisFault.toString());
	}
		
			// Only non-null is required, so an empty result passes and logs nothing.
			Assert.assertTrue(bios != null);
		
			if(bios != null)
	{
			for(int i = 0; i < bios.length; i++)
			{
				String bio = bios[i];
			
						// The message says "filtered by short name", but the only filter the call
						// sends is the attribute-name list in op6.
						apacheTestlog.info("TXT_APACHE_CLIENT_TEST_BIO_FILTER_BY_FULL_NAME",
				   			 						"Bio {0} filtered by short name",
				   											0L, new Object[]{bio});
			}
		}
	
	}

	

	
}
