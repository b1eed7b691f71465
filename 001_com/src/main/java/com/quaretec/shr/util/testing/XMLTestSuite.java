/*
 * Builds a JUnit test tree from an XML configuration file. Tests and category elements become
 * nested XMLTestSuite instances, and each test element's class is loaded by reflection and wrapped
 * in a suite. That suite can be cut down to listed methods, and it runs under a junitperf LoadTest
 * when threads or iterations exceed one. Disabling flows down the tree, decided from the disabled
 * attribute and the app-server name and version given to the constructor. Per-class parameters,
 * setup and teardown tag XML, categories, e-mails and owners sit in static tables shared by every
 * instance, and each test-element suite calls an optional static setUpSuite before its tests and
 * tearDownSuite after them.
 */
package com.quaretec.shr.util.testing;

import com.clarkware.junitperf.ConstantTimer;
import com.clarkware.junitperf.LoadTest;
import com.clarkware.junitperf.Timer;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XMLTestSuite is a class that reads an XML config file to determine
 * what tests to run.
 */
public class XMLTestSuite extends TestSuite {

	/**
	 * Element and attribute names the configuration is read with; tag names are compared exactly,
	 * except params, which getParams matches ignoring case.
	 */
	public static final String TAG_TESTS = "tests";
	public static final String TAG_CATEGORY = "category";
	public static final String ATTR_CATEGORY_NAME = "name";
	public static final String ATTR_EMAIL = "email";
    public static final String TAG_OWNER = "owner";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_TESTCASE = "test";
	public static final String ATTR_TESTCASE_CLASSNAME = "class";
	public static final String ATTR_DISABLED = "disabled";
	public static final String ATTR_THREADS = "threads";
	public static final String ATTR_ITERATIONS = "iterations";
	public static final String ATTR_REQUIRES_APPSERVER = "requires_appserver"; //format: "servername" or "servername_version"
	public static final String ATTR_DISABLE_FOR_APPSERVER = "disable_for_appserver"; //format: "servername" or "servername_version"
	public static final String TAG_TESTMETHOD = "testMethod";
	public static final String ATTR_TESTMETHOD_METHODNAME = "method";
	public static final String TAG_PARAMS = "params";
	public static final String ATTR_PARAM_NAME = "name";
	public static final String ATTR_PARAM_VALUE = "value";
    public static final String TAG_SETUP = "setup";
    public static final String TAG_TEARDOWN = "teardown";
    public static final String TAG_LOADMODULES = "loadmodules";
	public static final String TAG_FILE = "file";
	public static final String TAG_TARGET = "target";
    public static final String TAG_LOADMETASQLS = "loadmetasqls";
    public static final String TAG_LOADOPERATIONALSQLS = "loadopersqls";
    public static final String TAG_LOADDEPLOYMENTS = "loaddeployments";
    public static final String TAG_ANT = "ant";
    public static final String TAG_DELETEMODULES = "deletemodules";
    public static final String TAG_DELETESQLS = "deletesqls";
    public static final String ATTR_NAME="name";
    public static final String ATTR_URL="url";

	public int testCasesInSuite = 0;
	/**
	 * Shared by every LoadTest built here: a constant zero delay between starting the load
	 * threads.
	 */
	private static Timer timer = new ConstantTimer(0);
	/**
	 * Set by makeTestSuite to the class named in the test element; it stays null for category and
	 * root suites, which makes setUpSuite do nothing on them.
	 */
	private Class testCaseClass;
	/**
	 * The suite built for this instance's test element, or the method-only suite when testMethod
	 * tags exist; setUpSuite, tearDownSuite, getWrappedTest and getWrapperTestClass all read it.
	 */
	private TestSuite wrappedTestSuite;

    /**
     * These static maps outlive any single parse and are written by every instance: test or class
     * name to category, category to e-mail, and category to owner.
     */
    private static Hashtable _testCategories = new Hashtable();
    private static Hashtable _categoryEmails = new Hashtable();
    private static Hashtable _owners = new Hashtable();
    /**
     * Lower-cased test name or class name mapped to its XML element; one map is shared down the
     * whole tree, so the root can answer getTest and getTestNames for any nested test.
     */
    private HashMap testNames;
    /**
     * Class name mapped to the Properties taken from its test element's params children, filled by
     * makeTestSuite.
     */
    private static Hashtable _classLevelParams = new Hashtable();
    /**
     * Each value is a Properties mapping a setup child tag name to that whole element serialized
     * as an XML string.
     */
    public static Hashtable _setUpCustomTags=new Hashtable(); //Test Class Name --> SetUpCustomTag Properties
    public static Hashtable _tearDownCustomTags=new Hashtable(); //Test Class Name --> TearDownCustomTag Properties	

	/**
	 * Parses the file and builds the whole tree under this root; read or parse failures are only
	 * printed, so the caller gets an empty suite rather than an exception.
	 */
	public XMLTestSuite(String xmlFilename, String appServerName, String appServerVersion)
	{
		super();
		testNames = new HashMap();
		try
		{
			Document document = XMLUtil.createDocumentFromFile(xmlFilename);
			// The root starts enabled, not forced and without a category.
			processXml(document.getDocumentElement(), false, false, appServerName, appServerVersion, null );
		}
		catch (IOException ioe)
		{
			System.out.println("Cannot read file " + xmlFilename);
			ioe.printStackTrace();
		}
		catch (ParserConfigurationException pce)
		{
			System.out.println("Parse error");
			pce.printStackTrace();
		}
		catch(SAXException saxe)
		{
			System.out.println("SAX error");
			saxe.printStackTrace();
		}
	}


	/**
	 * Used for each child element and by getTest; the caller's testNames map is shared, not
	 * copied, so names found below land in the caller's map.
	 */
	public XMLTestSuite(Element xmlElement, HashMap testNames, boolean disabled, boolean forceLoad, String appServerName, String appServerVersion, String categoryName )
	{
		super();
		this.testNames = testNames;
		processXml(xmlElement, disabled, forceLoad, appServerName, appServerVersion, categoryName);
	}


	/**
	 * Decides whether this element is disabled and records its name. It then either builds the
	 * class suite for a test element or recurses into the child elements of a tests or category
	 * element; other tag names add nothing. Once a parent is disabled every descendant stays
	 * disabled, but their names are still recorded so getTest can load them later.
	 */
	public void processXml(Element xmlElement, boolean disabled, boolean forceLoad, String appServerName, String appServerVersion, String categoryName)
	{
		disabled = disabled || getBooleanAttribute(xmlElement, ATTR_DISABLED);

		boolean hasRequiresAppServerElement = xmlElement.hasAttribute(ATTR_REQUIRES_APPSERVER);
		boolean hasDisableForAppServerElement = xmlElement.hasAttribute(ATTR_DISABLE_FOR_APPSERVER);
		String requires_appserver_name = null;
		String disableForAppServer_name = null;
		String requires_appserver_version = null;
		String disableForAppServer_version = null;
		String requires_appserver = null;
		String disable_appserver = null;
		boolean enableOnThisAppServer = false;
		boolean disableOnThisAppServer = false;
		//Process requires appserver
		if (hasRequiresAppServerElement)
		{
			requires_appserver = xmlElement.getAttribute(ATTR_REQUIRES_APPSERVER);	
			//parse name and version
			int versionIndex = requires_appserver.indexOf("_");
			if (versionIndex != -1)
			{
				requires_appserver_name = requires_appserver.substring(0, versionIndex);
				requires_appserver_version = requires_appserver.substring(versionIndex+1);
			}
			else
			{
				requires_appserver_name = requires_appserver;
			}
			// With a version both parts must match ignoring case, so "alpha_2" enables only for
			// server alpha version 2, while plain "alpha" enables for alpha at any version.
			enableOnThisAppServer = ((requires_appserver_version != null) ? ((requires_appserver_version.equalsIgnoreCase(appServerVersion)) && (requires_appserver_name.equalsIgnoreCase(appServerName))) : (requires_appserver_name.equalsIgnoreCase(appServerName)));
		}
		
		//Process disabled appserver
		if (hasDisableForAppServerElement)
		{
			disable_appserver = xmlElement.getAttribute(ATTR_DISABLE_FOR_APPSERVER);	
			//parse name and version
			int versionIndex = disable_appserver.indexOf("_");
			if (versionIndex != -1)
			{
				disableForAppServer_name = disable_appserver.substring(0, versionIndex);
				disableForAppServer_version = disable_appserver.substring(versionIndex+1);
			}
			else
			{
				disableForAppServer_name = disable_appserver;
			}
			// Same matching as for requires_appserver, but here a match means the element is to be
			// disabled.
			disableOnThisAppServer = ((disableForAppServer_version != null) ? ((disableForAppServer_version.equalsIgnoreCase(appServerVersion)) && (disableForAppServer_name.equalsIgnoreCase(appServerName))) : (disableForAppServer_name.equalsIgnoreCase(appServerName)));
		}		
		
		// When no server name was given, neither app-server attribute disables anything:
		// requires_appserver="alpha" with server beta disables the element, but with a null server
		// it does not.
		disabled = disabled || (hasRequiresAppServerElement && (requires_appserver != null) && (appServerName != null) && !enableOnThisAppServer  );
		disabled = disabled || (hasDisableForAppServerElement && (disable_appserver != null) && (appServerName != null) && disableOnThisAppServer  );
		
		// forceLoad overrides every disabling reason for this element only; children are built
		// with forceLoad false and recheck their own attributes.
		disabled = disabled && !forceLoad;					


		//store test name
		loadTestName( xmlElement );

		if(TAG_TESTCASE.equals(xmlElement.getTagName()))
		{
			String className = xmlElement.getAttribute(ATTR_TESTCASE_CLASSNAME);
			if(className != null)
			{
				// The class name is stored lower-cased, so getTest finds the element by class name
				// in any letter case.
				testNames.put(className.toLowerCase(), xmlElement);
				if(!disabled)
				{

					// This entry must be written before makeTestSuite, which reads it back by
					// class name to pick the category passed to addTestToCategory.
					if( categoryName != null )
						_testCategories.put(className, categoryName);
					
					TestSuite testSuite = makeTestSuite(xmlElement);
					if(testSuite != null)
						addTest(testSuite);
				}
			}
		}
		else if(TAG_CATEGORY.equals(xmlElement.getTagName()) || TAG_TESTS.equals(xmlElement.getTagName()))
		{
			NodeList xmlChildren = xmlElement.getChildNodes();
			//get category name
			categoryName = xmlElement.getAttribute(ATTR_CATEGORY_NAME);
			
			//get category email
			String email = getEmail( xmlElement );
			// An e-mail inherited from an enclosing category is also stored under this category's
			// own name, because getEmail walks up to the ancestors.
			if( email != null && !email.equals("") )
				_categoryEmails.put( categoryName, email );
			
			//get owner
            String owner = getOwner( xmlElement );
            if( owner != null && !owner.equals("") )
                _owners.put( categoryName, owner );
			
			for (int i = 0; i < xmlChildren.getLength(); i++)
			{
				Node xmlChild = xmlChildren.item(i);
				if(xmlChild instanceof Element)
				{
					Element xmlChildElement = (Element)xmlChild;
					// Each child element gets its own XMLTestSuite sharing testNames, the current
					// disabled state and the category; a disabled child still becomes an empty
					// suite in the tree.
					Test test = new XMLTestSuite(xmlChildElement, testNames, disabled, false, appServerName, appServerVersion, categoryName );
					addTest(test);
				}
			}
		}
	}

    /**
     * Returns the owner of a category, looking at enclosing categories when it has none.
     */
    private String getOwner(Element element) {
        String owner=null;
        if (TAG_CATEGORY.equals(element.getTagName())) {
            NodeList children = element.getChildNodes(); 
            for (int i=0; i<children.getLength(); ++i) {
                Node node = children.item(i);
                if (node.getNodeName().equals(TAG_OWNER)) {
                    // The owner is the text of the last child node of the first owner element, and
                    // an owner element with no children gives "UNKNOWN".
                    Node lastChildNode = node.getLastChild();
		                if (lastChildNode != null) 
		                    owner =node.getLastChild().getNodeValue();
		                else
		                    owner="UNKNOWN";
                    break;
                }
            }
            // Without its own owner the search continues at the parent, and the first non-category
            // ancestor ends it with null.
            if (owner == null) {
                Node parent = element.getParentNode();
                if (parent != null) {
                    owner = getOwner((Element)parent);
                }
            }
        }
        return owner;
    }

	/**
	 * Returns the email of a category, looking at enclosing categories when it has none.
	 */
	private String getEmail(Element element) {
		String email = null;
		if( TAG_CATEGORY.equals(element.getTagName()) )
		{
			email = element.getAttribute(ATTR_EMAIL);
			// An empty email attribute counts as missing, so the nearest enclosing category with a
			// non-empty email supplies the value.
			if( email == null || email.equals("") )
			{
				//go to parents
				Node p = element.getParentNode();
				if( p != null )
					email = getEmail((Element)p);
			}
		}
		return email;
	}

	/**
	 * Builds and returns the suite for one test element, or null when the class cannot be loaded.
	 * As side effects it sets testCaseClass and wrappedTestSuite and fills the static parameter,
	 * setup and teardown tables for the class name. The class's static suite() method is used if
	 * it has one; otherwise the suite is built from the class itself.
	 */
	public TestSuite makeTestSuite(Element xmlTestCase) {
		TestSuite testSuite = null;
		String testCaseClassName = xmlTestCase.getAttribute(ATTR_TESTCASE_CLASSNAME);
		String categoryName = (String)_testCategories.get(testCaseClassName);
		// A missing or non-numeric threads or iterations attribute makes parseInt throw, which is
		// swallowed and leaves the default of 1; iterations="5" with no threads gives one thread
		// running five times.
		int iterationCount = 1;
		int threadCount = 1;
		try {
			String iterationCountStr = xmlTestCase.getAttribute(ATTR_ITERATIONS);
			iterationCount = Integer.parseInt(iterationCountStr);
		}
		catch(Exception e)
		{
            //nop
		}
		try {
			String threadCountStr = xmlTestCase.getAttribute(ATTR_THREADS);
			threadCount = Integer.parseInt(threadCountStr);
		}
		catch(Exception e)
		{
            //nop
		}
		Properties testParameters = getParams(xmlTestCase);
		// Stored even when empty, and overwritten if the same class appears in several test
		// elements.
		_classLevelParams.put(testCaseClassName, testParameters);
		
		// read setup and teardown tags
		NodeList setupNodeList = xmlTestCase.getElementsByTagName(TAG_SETUP);
		Element setupElement = null;
		Element loadModuleElement = null;
		Element loadmetaSQLElement = null;
		Element loadoperSQLElement = null;
    	Element loadDeploymentsElement = null;
        Element loadAntElement = null;
		// Within setup, the first element of each of the five recognised tags is serialized whole
		// and stored under its tag name; an IOException during serialization drops just that tag.
		if((setupNodeList != null) && (setupNodeList.getLength() > 0))
		{			
		  setupElement = (Element) setupNodeList.item(0);
		  Properties setUpCustomTags=new Properties();
		  
		  if (setupElement != null)
		  {
		    //      For TAG_LOADMODULES
		    NodeList loadModulesList = setupElement.getElementsByTagName(TAG_LOADMODULES);
		    if ((loadModulesList != null) && (loadModulesList.getLength() > 0))
		    {
		  		loadModuleElement = (Element)loadModulesList.item(0);
				if (loadModuleElement != null)
				{  
				  try 
				  {
					// The below line gets the entire <loadmodules ...></loadmodules> tag infomation ready for 
					// processing later
					setUpCustomTags.put(loadModuleElement.getTagName(), XMLUtil.toString(loadModuleElement));     
				  }
				  catch(IOException ioe) {}
				}
		    }
		    //      For TAG_LOADMETASQLS
		    NodeList loadmetaSQLList = setupElement.getElementsByTagName(TAG_LOADMETASQLS);
		    if ((loadmetaSQLList != null) && (loadmetaSQLList.getLength() > 0))
		    {
		  	  loadmetaSQLElement = (Element)loadmetaSQLList.item(0);
				if (loadmetaSQLElement != null)
				{  
				  try 
				  {
					// The below line gets the entire <loadmetasqls ...></loadmetasqls> tag infomation ready for
					// processing later
					setUpCustomTags.put(loadmetaSQLElement.getTagName(), XMLUtil.toString(loadmetaSQLElement));
				  }
				  catch(IOException ioe) {}
				}
		    }
		    //      For TAG_LOADOPERATIONALSQLS
		    NodeList loadoperSQLList = setupElement.getElementsByTagName(TAG_LOADOPERATIONALSQLS);
		    if ((loadoperSQLList != null) && (loadoperSQLList.getLength() > 0))
		    {
			  loadoperSQLElement = (Element)loadoperSQLList.item(0);
			  if (loadoperSQLElement != null)
			  {  
		  		try 
		  		{
		  			setUpCustomTags.put(loadoperSQLElement.getTagName(), XMLUtil.toString(loadoperSQLElement)); 
		  		}
				  catch(IOException ioe) {}
			  }
		    }
 		    //      For TAG_LOADDEPLOYMENTS
			NodeList loadDeploymentsList = setupElement.getElementsByTagName(TAG_LOADDEPLOYMENTS);
			if ((loadDeploymentsList != null) && (loadDeploymentsList.getLength() > 0))
			{
				loadDeploymentsElement = (Element)loadDeploymentsList.item(0);
				if (loadDeploymentsElement != null)
				{  
					try 
					{
						setUpCustomTags.put(loadDeploymentsElement.getTagName(), XMLUtil.toString(loadDeploymentsElement)); 
					} 
					catch(IOException ioe) {} 
				}
			}
            //      For TAG_ANT
            NodeList loadAntList = setupElement.getElementsByTagName(TAG_ANT);
            if ((loadAntList != null) && (loadAntList.getLength() > 0))
            {
                loadAntElement = (Element)loadAntList.item(0);
                if (loadAntElement != null)
                {  
                    try 
                    {
                        setUpCustomTags.put(loadAntElement.getTagName(), XMLUtil.toString(loadAntElement)); 
                    } 
                    catch(IOException ioe) {} 
                }
            }
		  }
		  
		  // save
		  _setUpCustomTags.put(testCaseClassName, setUpCustomTags);
		} 
	
		NodeList teardownNodeList = xmlTestCase.getElementsByTagName(TAG_TEARDOWN);
		Element teardownElement = null;
		Element tearDownDeleteModuleElement = null;
		Element tearDownLoadmetaSQLElement  = null;
        Element tearDownLoadoperSQLElement  = null;
        Element tearDownLoadDeploymentsElement = null;
		Element tearDownLoadAntElement = null;
		// Teardown is handled like setup, with deletemodules in place of loadmodules.
		if((teardownNodeList != null) && (teardownNodeList.getLength() > 0))
		{			
		  teardownElement = (Element) teardownNodeList.item(0);
		  Properties tearDownCustomTags=new Properties();
		  
		  if (teardownElement != null)
		  {
		    //  FOR TAG_DELETEMODULES		  	
		    NodeList tearDownDeleteModulesList = teardownElement.getElementsByTagName(TAG_DELETEMODULES);
		    if ((tearDownDeleteModulesList != null) && (tearDownDeleteModulesList.getLength() > 0))
		    {
		    	tearDownDeleteModuleElement = (Element)tearDownDeleteModulesList.item(0);
				if (tearDownDeleteModuleElement != null)
				{  
					try 
					{
						// The below line gets the entire <deletemodules ...></deletemodules> tag infomation ready for 
						// processing later
						tearDownCustomTags.put(tearDownDeleteModuleElement.getTagName(), XMLUtil.toString(tearDownDeleteModuleElement)); 
					}
					catch(IOException ioe) {}
				}
		    } 
  		    //  FOR TAG_LOADMETASQLS		  	
		    NodeList tearDownLoadmetaSQLList = teardownElement.getElementsByTagName(TAG_LOADMETASQLS);
		    if ((tearDownLoadmetaSQLList != null) && (tearDownLoadmetaSQLList.getLength() > 0))
		    {
		    	tearDownLoadmetaSQLElement = (Element)tearDownLoadmetaSQLList.item(0);
				if (tearDownLoadmetaSQLElement != null)
				{  
					try 
					{
						// The below line gets the entire <loadmetasqls ...></loadmetasqls> tag infomation ready for
						// processing later
						tearDownCustomTags.put(tearDownLoadmetaSQLElement.getTagName(), XMLUtil.toString(tearDownLoadmetaSQLElement));
					}
					catch(IOException ioe) {}
				}
		    }
  		    //  FOR TAG_LOADOPERATIONALSQLS		  	
		    NodeList tearDownLoadoperSQLList = teardownElement.getElementsByTagName(TAG_LOADOPERATIONALSQLS);
		    if ((tearDownLoadoperSQLList != null) && (tearDownLoadoperSQLList.getLength() > 0))
		    {
		    	tearDownLoadoperSQLElement = (Element)tearDownLoadoperSQLList.item(0);
				if (tearDownLoadoperSQLElement != null)
				{  
					try 
					{
						tearDownCustomTags.put(tearDownLoadoperSQLElement.getTagName(), XMLUtil.toString(tearDownLoadoperSQLElement)); 
					}
					catch(IOException ioe) {}
				}
		    }
 		    //      For TAG_LOADDEPLOYMENTS
			NodeList tearDownLoadDeploymentsList = teardownElement.getElementsByTagName(TAG_LOADDEPLOYMENTS);
			if ((tearDownLoadDeploymentsList != null) && (tearDownLoadDeploymentsList.getLength() > 0))
			{
				tearDownLoadDeploymentsElement = (Element)tearDownLoadDeploymentsList.item(0);
				if (tearDownLoadDeploymentsElement != null)
				{  
					try 
					{
						tearDownCustomTags.put(tearDownLoadDeploymentsElement.getTagName(), XMLUtil.toString(tearDownLoadDeploymentsElement)); 
					}
					catch(IOException ioe) {}
				}
			}
            //      For TAG_ANT
            NodeList tearDownLoadAntList = teardownElement.getElementsByTagName(TAG_ANT);
            if ((tearDownLoadAntList != null) && (tearDownLoadAntList.getLength() > 0))
            {
                tearDownLoadAntElement = (Element)tearDownLoadAntList.item(0);
                if (tearDownLoadAntElement != null)
                {  
                    try 
                    {
                        tearDownCustomTags.put(tearDownLoadAntElement.getTagName(), XMLUtil.toString(tearDownLoadAntElement)); 
                    }
                    catch(IOException ioe) {}
                }
            }
		  }
		  // SAVE 
		  _tearDownCustomTags.put(testCaseClassName, tearDownCustomTags);
		} 
		
    	
		try
		{
			//try to grab a suite
			testCaseClass = Class.forName(testCaseClassName);

			if(testCaseClass != null)
			{
				try
				{
					// Only a public static suite() declared to return Test is used; its result is
					// cast to TestSuite, and any failure, including a failed cast, falls back to
					// building the suite from the class.
					Method testCaseSuiteMethod = testCaseClass.getMethod("suite", null); 
					if(testCaseSuiteMethod.getReturnType().equals(Test.class) )
						testSuite = (TestSuite)testCaseSuiteMethod.invoke(null, null);
				}
				catch(Exception e){ }
				
				try
				{
					//pass the context to the test case so that it can query for test class params
					Method setParamsContextMethod = testCaseClass.getMethod("setParamContext", new Class[]{ XMLTestSuite.class } );
					setParamsContextMethod.invoke(null, new Object[]{this} );
				}
				catch(Exception e){ }														

	
				if(testSuite == null)
				{
					// With threads and iterations both 1 the plain JUnit suite of all test methods
					// is used; otherwise one LoadTest wraps that suite, so threads=3 runs three
					// concurrent copies, each repeated iterations times.
					if(threadCount == 1 && iterationCount == 1)
						testSuite = new TestSuite(testCaseClass);
					else
					{
						testSuite = new TestSuite(); //non-standard TestSuite!
	
						Test loadTest = new LoadTest(new TestSuite(testCaseClass), threadCount, iterationCount, timer);
						testSuite.addTest(loadTest);
					}
				}
			}
	
			wrappedTestSuite = testSuite;
	
			//add per-method tests from <testMethod> tags
			if(testSuite != null)
			{
				NodeList xmlChildren = xmlTestCase.getElementsByTagName(TAG_TESTMETHOD);
	
				// Listing any testMethod replaces the class-wide suite with an empty one, so only
				// the listed methods run and the class-level threads and iterations no longer
				// apply.
				if (xmlChildren.getLength() > 0)
				{
					wrappedTestSuite = new TestSuite();
					testSuite = wrappedTestSuite;
				}	
	
				for (int i = 0; i < xmlChildren.getLength(); i++)
				{
					Element xmlTestMethod = (Element)xmlChildren.item(i);
	
					Properties params = getParams(xmlTestMethod);
					
					// Per-method tests need a TestCase subclass, because each one is built through
					// a single-String constructor that names the method.
					if(isSubclassOf(testCaseClass, TestCase.class ) ) 
					{
						String methodName = xmlTestMethod.getAttribute(ATTR_TESTMETHOD_METHODNAME);
						int methodIterationCount = 1;
						int methodThreadCount = 1;
						try {
							String iterationCountStr = xmlTestMethod.getAttribute(ATTR_ITERATIONS);
							methodIterationCount = Integer.parseInt(iterationCountStr);
						}
						catch(Exception e) {}
						try {
							String threadCountStr = xmlTestMethod.getAttribute(ATTR_THREADS);
							methodThreadCount = Integer.parseInt(threadCountStr);
						}
						catch(Exception e) {}
						if (methodName != null)
						{
							TestCase epnyTestCase = null;
							// Only the new method-only suite is searched, so this finds an earlier
							// testMethod of the same name that was added directly, not one wrapped
							// in a LoadTest.
							Test methodTest = getWrappedTest(methodName);
							//If we already have an epnyTestCase with the same name, and no params,
							//use that
							if( methodTest != null && methodTest instanceof EpnyTestCase )
							{
								epnyTestCase = (TestCase)methodTest;
								if( ((EpnyTestCase)epnyTestCase).hasParams() ) //we dont want to use a TC with params
									epnyTestCase = null;
							}	
							// A new instance is created when nothing is reused; with method-level
							// threads or iterations above 1 it gets its own LoadTest wrapper.
							if(epnyTestCase == null)
							{
								epnyTestCase = createNewTestCase(testCaseClass, methodName);
								if (methodThreadCount == 1 && methodIterationCount == 1)
								{
									testSuite.addTest(epnyTestCase);
								}
								else
								{
									Test loadTest = new LoadTest(epnyTestCase, methodThreadCount, methodIterationCount, timer);
									testSuite.addTest(loadTest);
								}
							} 
						
							// Parameters, and this suite as their context, go to EpnyTestCase and
							// ServerSideEpnyTestCase instances alike; a reused case takes the
							// later element's params, and other TestCase types receive neither.
							if(epnyTestCase!= null && epnyTestCase instanceof EpnyTestCase)
							{
								((EpnyTestCase)epnyTestCase).setParams( params );
	                            ((EpnyTestCase)epnyTestCase).setParamContext(this);
							}
                            else if (epnyTestCase!= null && epnyTestCase instanceof ServerSideEpnyTestCase)
                            {
                                ((ServerSideEpnyTestCase)epnyTestCase).setParams( params );
                                ((ServerSideEpnyTestCase)epnyTestCase).setParamContext(this);
                            }
						}
						else
						{
							System.out.println("Warning:  <" + TAG_TESTMETHOD + "> tag required \"" + ATTR_TESTMETHOD_METHODNAME + "\" attribute.");
						}
					}
					else
					{
						System.out.println("Warning:  " + testCaseClass.getName() + " must be subclass of EpnyTestCase to support <" + TAG_TESTMETHOD + "> tag and parameterization." );
					}
				}
			}
		}
		catch(ClassNotFoundException cnfe)
		{
            System.out.println("Warning:  Could not load class " + cnfe);
        }
		
		// Every test reachable in the result is registered under the category looked up at the
		// start.
		if (testSuite != null)
			addTestToCategory(testSuite, categoryName);

		return testSuite;
	}

	/**
	 * Rebuilds a class-qualified test name from a LoadTest's string form. The text between the
	 * last character with code 58 and the package-prefix literal, trimmed, becomes the method
	 * name; the text from that prefix up to the first closing parenthesis becomes the class name;
	 * the two are joined as class.method. Input without the prefix makes the substring calls
	 * throw, which addTestToCategory catches.
	 */
	private String getTestName(String s) {
		
		int index = s.indexOf("com.quaretec");
		
		String res = s.substring(s.lastIndexOf(58) + 1, index - 1);
		res = res.trim();
		
		String testCaseClassName = s.substring(index);
		testCaseClassName = testCaseClassName.substring(0, testCaseClassName.indexOf(')'));
		return testCaseClassName + "." + res;
	}

	/**
	 * Walks a test tree and records each leaf under the category: TestCases by
	 * EpnyTestCase.getTestName, LoadTests by parsing their string form without walking into them,
	 * and suites recursively. Names that fail to parse are skipped silently.
	 */
	private void addTestToCategory(Object addedTest, String categoryName) {
		if ( addedTest instanceof TestCase ) {		
			addToCategory(EpnyTestCase.getTestName((TestCase)addedTest), categoryName);
		} else if ( addedTest instanceof LoadTest) {
			try {
				String testName = getTestName(addedTest.toString());
				addToCategory(testName, categoryName);
			} catch (Throwable t) {
				
			}
		} else if ( addedTest instanceof TestSuite) {
			//recursive
			for (Enumeration tests = ((TestSuite) addedTest).tests(); tests.hasMoreElements();) {
				Object test = tests.nextElement();
				addTestToCategory(test, categoryName);
			}
		}
	}


	/**
	 * Returns true if subclass is a subclass of superclass.
	 * @param subClass	Subclass being tested
	 * @param superClass Ancestor of subClass being tested
	 * @returns	True if subClass is a subclass of superClass
	 */
	private boolean isSubclassOf(Class subClass, Class superClass)
	{
		boolean result = false;
		Class parentClass = subClass;
		// Walks getSuperclass until it reaches null, so interfaces are never matched and a class
		// counts as its own subclass.
		while(parentClass != null)
		{
			if(parentClass.equals(superClass))
			{
				result = true;
				break;
			}
			parentClass = parentClass.getSuperclass();
		}

		return result;
	}


	/**
	 * Instantiates the class through its public single-String constructor, passing the method
	 * name, which a JUnit TestCase uses as the method to run; any reflection failure is printed
	 * and null is returned.
	 */
	private TestCase createNewTestCase(Class testCaseClass, String methodName)
	{
		TestCase test = null;
		try
		{
			Class[] argTypes = {String.class};
			Constructor constructor = testCaseClass.getConstructor(argTypes);
			Object[] args = { methodName };
			test = (TestCase)constructor.newInstance(args);
		}
		catch(NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
		}
		catch(InstantiationException ie)
		{
			ie.printStackTrace();
		}
		catch(InvocationTargetException ite)
		{
			ite.printStackTrace();
		}
		catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
		}

		return test;
	}


	/**
	 * Runs the optional class-level setUpSuite, then the tests, then tearDownSuite in a finally
	 * block so teardown happens even if the run throws; a failing setUpSuite is only printed, and
	 * the tests still run.
	 */
	public void run(TestResult r)
	{
		try {
			setUpSuite();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        try
        {
		    super.run(r);
        }
        finally
        {
            tearDownSuite();
        }
	}

	/**
	 * Looks up a static setUpSuite(String), first on the class of the last test in
	 * wrappedTestSuite and then on testCaseClass, and passes it the name of the class that was
	 * searched last.
	 */
	public void setUpSuite() throws Exception {
		Class wrapperTestClass=null;
		Method setUpSuiteMethod=null;
		String testCaseClassName=null;
		if( wrappedTestSuite != null )
		{
			Enumeration em = wrappedTestSuite.tests();
			while(em.hasMoreElements()) {
				Test nextElement = (Test) em.nextElement();
				// Only the last element's class survives the loop; if that class lacks the method,
				// testCaseClass is tried instead.
				wrapperTestClass=nextElement.getClass();
			}
		}
		
		if (wrapperTestClass != null) {
			try {
				setUpSuiteMethod = wrapperTestClass.getMethod("setUpSuite",new Class[]{String.class}); //SetUp method name
			}
			catch(Exception e ) {}	// ignore
			testCaseClassName=wrapperTestClass.getName();
		}
		
		if( testCaseClass != null && setUpSuiteMethod==null )
		{
			try {
				setUpSuiteMethod = testCaseClass.getMethod("setUpSuite",new Class[]{String.class}); //SetUp method name
			}
			catch(Exception e) {}	//  ignore
			testCaseClassName=testCaseClass.getName();
		} 
		if(setUpSuiteMethod!=null) {
			// Invoked with a null target, so the method must be static; the String array becomes
			// the argument list, and exceptions propagate to run, which prints them.
			setUpSuiteMethod.invoke(null, new String[] {testCaseClassName}); //Pass in String for testCaseName parameter
		}	
	}

    /**
     * The class of the last wrapped test is checked first, falling back to testCaseClass. A
     * missing tearDownSuite method is silently ignored.
     */
    public void tearDownSuite()
    {
        // Unlike setUpSuite, this does nothing when testCaseClass is null, so category and root
        // suites skip teardown entirely.
        if( testCaseClass != null )
        {
            try
            {
                Class wrapperTestClassName=null;
				Method tearDownSuiteMethod=null;
                if( wrappedTestSuite != null )
                {
                    Enumeration em = wrappedTestSuite.tests();
                    while(em.hasMoreElements()) {
						Test nextElement = (Test) em.nextElement();
                        wrapperTestClassName=nextElement.getClass();
					}
                }
				
				if(wrapperTestClassName!=null ) {
					try {
						tearDownSuiteMethod = wrapperTestClassName.getMethod("tearDownSuite", new Class[]{String.class}); //TearDown method name
					}
					catch(NoSuchMethodException e) {}	// ignore
				}
				// The fallback lookup throws NoSuchMethodException when testCaseClass lacks the
				// method; the name passed is that of the class the method was found on.
				if(tearDownSuiteMethod==null ) {
					wrapperTestClassName = testCaseClass;
					tearDownSuiteMethod = testCaseClass.getMethod("tearDownSuite", new Class[]{String.class}); //TearDown method name
				}
				if(tearDownSuiteMethod!=null) {
					tearDownSuiteMethod.invoke(null, new String[]{wrapperTestClassName.getName()});
				}
            }
            catch(NoSuchMethodException nsme)
            {
                //ignore
            }
            catch(IllegalAccessException iae)
            {
                iae.printStackTrace();
            }
            catch(InvocationTargetException ite)
            {
                ite.printStackTrace();
            }
        }
    }

	/**
	 * Builds a fresh suite for one test, class or category name recorded in this tree, matched
	 * ignoring case. forceLoad runs the element even if the configuration disables it, though
	 * children of a category recheck their own attributes. A new name map keeps this suite's map
	 * unchanged; an unknown name prints a message and returns null.
	 */
	public Test getTest(String name, String appServerName, String appServerVersion)
	{
		Test test = null;
		Element xmlTestNode = (Element)testNames.get(name.toLowerCase());
		if(xmlTestNode != null)
		{
			test = new XMLTestSuite(xmlTestNode, new HashMap(), false, true, appServerName, appServerVersion, null);
		}
		else 
			System.out.println("Could not find test " + name);
		
		return test;
	}


	/**
	 * Returns the lower-cased keys, which are class names of test elements and name attributes of
	 * every processed element, in no set order.
	 */
	public String[] getTestNames()
	{
		ArrayList arrayList = new ArrayList(testNames.keySet());
		String[] testNames = new String[arrayList.size()];
		arrayList.toArray(testNames);
		return testNames;
	}


	public void loadTestName( Element testElement )
	{
		// Called for every element processXml handles, so category and tests elements are
		// registered under their names too.
		if( testNames==null || testElement==null )
			return;
			
		String testName = testElement.getAttribute(ATTR_NAME);
		if(testName != null)
		{
			testNames.put(testName.toLowerCase(), testElement);
		}
	}


	/**
	 * Gets the boolean value of an attribute contained in the given
	 * node.
	 * @param xmlElement	Element to look at
	 * @param attribute		Name of attribute to read
	 * @returns	True	If the value of the attribute is "true" (case insensitive)
	 *			False	Otherwise
	 */
	private boolean getBooleanAttribute(Element xmlElement, String attribute)
	{
		boolean f = false;

		if(xmlElement != null)
		{
			String value = xmlElement.getAttribute(attribute);
			f = "true".equalsIgnoreCase(value);
		}
		return f;
	}
    
	/**
	 * Scans only the top level of wrappedTestSuite for a TestCase whose getName equals the name
	 * exactly; the last match wins, and tests inside LoadTests or nested suites are not seen.
	 */
	public Test getWrappedTest( String testName )
	{
		Test test = null;
		if( testName != null && wrappedTestSuite != null )
		{
			Enumeration tests = wrappedTestSuite.tests();
			while( tests.hasMoreElements() )
			{
				Test testCandidate = (Test)tests.nextElement();
				if( testCandidate instanceof TestCase )
				{
					TestCase testCaseCandidate = (TestCase)testCandidate;
					if( testName.equals( testCaseCandidate.getName() ))
						test = testCaseCandidate;
				}
			}
		}
		
		return test;
	}


	/**
	 * Collects the attributes of the element's direct params children into one Properties, and
	 * params nested deeper are ignored. With several params children, a later attribute of the
	 * same name overrides an earlier one; for example, <params user="a" n="2"/> gives user=a and
	 * n=2.
	 */
	public Properties getParams(Element xmlElement)
	{
		Properties properties = new Properties();
		NodeList xmlParamElements = xmlElement.getChildNodes();
		for(int i = 0; i < xmlParamElements.getLength(); i++)
		{
			Node paramElement = xmlParamElements.item(i);
			if(paramElement.getNodeName().equalsIgnoreCase(TAG_PARAMS))
			{
				NamedNodeMap paramsList = paramElement.getAttributes();
				for(int j = 0; j < paramsList.getLength(); j++)
				{
					Attr paramAttribute = (Attr)paramsList.item(j);
					String name = paramAttribute.getName();
					String value = paramAttribute.getValue();
					if((name != null) && (value != null))
					{
						properties.setProperty(name, value);
					}
				}
			}
		}
		return properties;
	}


	public String getParam(String param)
	{
		return null;
	}

	/**
	 * Shares the map with the class-name entries written by processXml, so test names and class
	 * names both appear as keys.
	 */
	public static void addToCategory( String testName, String categoryName ) {
		_testCategories.put( testName, categoryName );
	}
	
	/**
	 * Tests never registered report the category "Unknown".
	 */
	public static String getCategory( String testName )
	{
		String categoryName = (String)_testCategories.get( testName );
		if( categoryName == null )
			categoryName = "Unknown";
		return categoryName;
	}
	
	/**
	 * Returns null for a category with no e-mail of its own and none copied from an enclosing
	 * category.
	 */
	public static String getEmail( String categoryName )
	{
		return (String)_categoryEmails.get( categoryName );
	}
    
    
    public static String getOwner( String categoryName )
    {
        return (String)_owners.get( categoryName );
    }
	
	/**
	 * Returns null for a class never seen in a test element.
	 */
	public static Properties getClassLevelParameters( String className )
	{
		return (Properties)_classLevelParams.get( className );
	}

	/**
	 * Hands out the static table itself, so changes made by callers affect every later lookup.
	 */
	public static Hashtable getClassLevelVariableMap() { return _classLevelParams; }

	public static Hashtable getSetupCustomTags() {return _setUpCustomTags;} 

	public static Hashtable getTeardownCustomTags() {return _tearDownCustomTags;}
	
	/**
	 * Uses the same last-element rule as setUpSuite; returns null when no suite was built or it
	 * holds no tests.
	 */
	public Class getWrapperTestClass() {
		Class wrappedTestSuiteClass = null;
		if (wrappedTestSuite != null) {
			Enumeration em = wrappedTestSuite.tests();
			while (em.hasMoreElements()) {
				Test nextElement = (Test) em.nextElement();
				wrappedTestSuiteClass = nextElement.getClass();
			}
		}
		return wrappedTestSuiteClass;
	}

	public Class getTestCaseClass() {return testCaseClass; }

	/**
	 * Returns null when the class's test element had no setup element.
	 */
	public static Properties getSetupCustomTagForClass(String testCaseClassName)
	{
	  return (Properties) _setUpCustomTags.get(testCaseClassName);
	}

	public static Properties getTeardownCustomTagForClass(String testCaseClassName)
	{
	  return (Properties) _tearDownCustomTags.get(testCaseClassName);
	}

	/**
	 * The table is static, so the removal is seen by every instance.
	 */
	public static void removeSetupCustomTagForClass(String testCaseClassName)
	{
	  _setUpCustomTags.remove(testCaseClassName);
	}

	public static void removeTeardownCustomTagForClass(String testCaseClassName)
	{
	  _tearDownCustomTags.remove(testCaseClassName);
	}

}
