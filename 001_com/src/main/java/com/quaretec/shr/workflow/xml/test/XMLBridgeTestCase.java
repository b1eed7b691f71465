package com.quaretec.shr.workflow.xml.test;

import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.testing.EpnyTestCase;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * XMLBridgeTestCase is base class of all XML bridge test cases.  It provides methods for test case setup
 * and teardown.
 */
public class XMLBridgeTestCase extends ServerSideEpnyTestCase
{
	
	/**
	 * println and print write only when this is true. alwaysPrintln and alwaysPrint ignore it.
	 */
	public static boolean				OUTPUT_TO_STDOUT					    = false;
	
	public static void println(String toPrint) { if (OUTPUT_TO_STDOUT) System.out.println(toPrint);	}
	public static void print(String toPrint) 	{ if (OUTPUT_TO_STDOUT) System.out.print(toPrint); }
	public static void alwaysPrintln(String toPrint) { System.out.println(toPrint); }
	public static void alwaysPrint(String toPrint) 	{ System.out.print(toPrint); }
	
	public static final String	FS										    = System.getProperty("file.separator");
    	/**
    	 * Built from the shared.root property. For example, /opt/shr on Unix gives
    	 * /opt/shr/etc/test/workflow/. If the property is unset, the path starts with "null".
    	 */
    	public static final String 	XML_ROOT										= System.getProperty("shared.root") + FS + "etc" + FS + "test" + FS + "workflow" + FS;
    
    // XML files attributes to ignore during unit tests
    public static final String[]    XML_DIFFER_IGNORE_PROCESS_ATTRIBUTES        = new String[] { "id", 
                                                                                                 "dest_activity_id", 
                                                                                                 "subworkflow_process_id", 
                                                                                                 "creation_date", 
                                                                                                 "version",
                                                                                                 "pvt-id",
                                                                                                 "xmlns" };

    public static final String[]    XML_DIFFER_IGNORE_EXTENSION_ATTRIBUTES      = new String[] { "id" };    
    public static final String[]    XML_DIFFER_IGNORE_WTT_ATTRIBUTES      = new String[] { "id" , "pvt-id", "xmlns"};
    public static final String[]    XML_DIFFER_IGNORE_WPT_ATTRIBUTES      = new String[] { "id" };
    
    public static final String      WORKFLOW_XML_APPLICATION_NAME                = "WorkflowXMLTest";
    
    //This is used to store the application name, and is only retrieved once in the
    //set up method
    public static String           _applicationName;  
    
    
	/**
	 * Initialize an XMLBridgeTestCase instance.
	 *
	 * @param testName Name of the test case
	 */
	public XMLBridgeTestCase(String testName)
	{
	    super(testName);
	}
	
	
	/**
	 * Test case setup method.
	 *
	 * @exception Exception if anything goes wrong.
	 */
	public void setUp() throws Exception
	{
	    super.setUp();
	    
	    //If not yet set, we init the database if needed
	    if (_applicationName == null)
	    {
    	    // _applicationName is static, so this database setup runs once per JVM, not once per
    	    // test. Later tests reuse the same application.
    	    Metadata md = null;
    	    TestCase tc = this;
    	    // The metadata source depends on the runtime type. EpnyTestCase instances use the
    	    // default Metadata. Other instances first create a test database named
    	    // WORKFLOW_XML_APPLICATION_NAME.
    	    if (tc instanceof EpnyTestCase)
    	    {
    	        //Using the old library
    	        md = Metadata.getInstance();
    	    }
    	    else
    	    {
                //Create the test database
    	        DatabaseInit dbInit = new DatabaseInit(WORKFLOW_XML_APPLICATION_NAME);
                // init must finish before getApplication looks up the application by the same
                // name.
                dbInit.init();
                
                //Get application
    	        Application application = ApplicationManager.getApplication(WORKFLOW_XML_APPLICATION_NAME);
                
                //Get the meta data
                md = application.getMetadata();
    	    }

    	    //Save the application name
    	    _applicationName = md.getApplicationName();
	    }
    }

	public Metadata getMetadata()
	{
	    // Relies on setUp having stored _applicationName. Before the first setUp the name is null.
	    return Metadata.getInstance(_applicationName);
	}
	
	/**
	 * Test case teardown method.
	 *
	 * @exception Exception if anything goes wrong.
	 */
	public void tearDown() throws Exception
	{
		super.tearDown();
	}	
		
	/**
	 * Return the test case implemented by the following method.
	 *
	 * @return TestSuite The test suite implemented.
	 */
	public static Test suite()
	{
		// Tests are added by method name and run in the order listed. Each name must match a test
		// method, or that test fails.
		TestSuite testSuite = new TestSuite();
		
        testSuite.addTest(new XMLBridgeTestCase("testI18NXML"));
        testSuite.addTest(new XMLBridgeTestCase("testAppModuleListXML"));
        testSuite.addTest(new XMLBridgeTestCase("testBioXML"));
		testSuite.addTest(new XMLBridgeTestCase("testExtensionXML"));
		testSuite.addTest(new XMLBridgeTestCase("testExtensionsListXML"));
		testSuite.addTest(new XMLBridgeTestCase("testWorkflowProcessTypeXML"));
		testSuite.addTest(new XMLBridgeTestCase("testWorkflowProcessTypeListXML"));
		testSuite.addTest(new XMLBridgeTestCase("testWorkflowTaskTypeXML"));
		testSuite.addTest(new XMLBridgeTestCase("testWorkflowTaskTypeListXML"));
		testSuite.addTest(new XMLBridgeTestCase("testProcessXML"));
		testSuite.addTest(new XMLBridgeTestCase("testProcessWithTaskExtensionXML"));
		testSuite.addTest(new XMLBridgeTestCase("testProcessListXML"));
		testSuite.addTest(new XMLBridgeTestCase("testBioPerspectivesXML"));
		testSuite.addTest(new XMLBridgeTestCase("testDirectoryXML"));
		
		return testSuite;
	}
}
