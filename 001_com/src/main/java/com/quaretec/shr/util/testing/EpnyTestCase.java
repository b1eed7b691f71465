package com.quaretec.shr.util.testing;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.Properties;

import junit.framework.TestCase;

/** Custom test case for performing common test related functions.
    Customers who wish to use the <code>EpnyTestCase</code> should subclass this class.
    See {@link com.quaretec.shr.util.testing.ServerSideEpnyTestCase ServerSideEpnyTestCase}
    for details on writing a server side test case.
*/
public class EpnyTestCase extends TestCase {

	/**
	 * Static, so one suite context is shared by every instance of this class. Calling
	 * setParamContext on any instance replaces it for all of them.
	 */
	private static XMLTestSuite paramContext = null;
	private Properties params = null;
	/**
	 * Static and overwritten by each constructor call, so it holds the name passed to the most
	 * recently constructed instance.
	 */
	private static String testCaseClassName = null;

	private static ILoggerCategory epnyTestCaseLogging = LoggerFactory.getInstance(EpnyTestCase.class);


	/** Constructor for EpnyTestCase.
	* Should be called by subclasses to this class.
	* Tests need to be named with a testXXX naming convention for them to be identified and run as test cases.
	*/
	public EpnyTestCase(String name) {
		super(name);
		testCaseClassName = name;
	}



	/** Standard function. See the JUnit framework documentation.
	 *
	 * Any test which needs to perform any special set up functions prior to running the test method may
	 * override this method and perform the set up. When using this <code>EpnyTestCase</code> as a base class for
	 * test classes, the appropriate supper classes of <code>EpnyTestCase</code> should also be invoked to ensure
	 * that all test modules get loaded. For example,
	 *
	 * <pre>
	 *	protected void setUp() throws Exception {
	 *	//	Perform any special set up work for this test here
	 *
	 *	super.setUp();	//	invoke the EpnyTestCase super class - which would then delegate to
	 *				//	super classes of EpnyTestCase as well, if any were specified in the
	 *				//	ctl file
	 *	}
	 *
	 *	</pre>
	 *
	*/
	protected void setUp() throws Exception {
		//	invoking super.setup() and delegating to the parent classes of this F/W
		super.setUp();
	}

	/**Custom method for enabling set up or classes before the actual test suite is run.
	*/

	public static void setUpSuite(String testCaseClassName) throws Exception {
		// Does nothing until a suite context has been injected. It also does nothing when that
		// context has no setup tags, or none for this class name.
		if (paramContext != null) {
			if(paramContext._setUpCustomTags != null) {
				Properties _setUpCustomTags = paramContext.getSetupCustomTagForClass(testCaseClassName);
				if(_setUpCustomTags != null && _setUpCustomTags.keySet().size() > 0) {
					// Properties is a hashtable, so the tags run in no fixed order. A tag must not
					// rely on another having run first.
					for (Iterator iter = _setUpCustomTags.keySet().iterator(); iter.hasNext();) {
						String key = (String) iter.next();
						if(key!=null){
							String value = (String)_setUpCustomTags.get(key);

							// Null and empty values are skipped. Keys match case-insensitively,
							// and a key that matches no handler below is ignored.
							if(value!=null && !(value.equalsIgnoreCase(""))) {
								//	Here we can added further Custom tags as required and attach
								//	a custom hander for performing the set up setup as required.

								if(key.equalsIgnoreCase("loadmodules")){
									// Failures are logged, not thrown, so the remaining tags still
									// run and the suite starts regardless.
									try{
										CustomTagHelper.loadModules(value, true);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loadmetasqls")){
									try{
										CustomTagHelper.loadMetaSQLs(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loadopersqls")){
									try{
										CustomTagHelper.loadOperationalSQLs(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loaddeployments")){
									try{
										CustomTagHelper.loadDeployments(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("ant")){
									try{
										CustomTagHelper.executeAnt(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}
							}
						}
					}
					// Reached whenever tags were found, even when every handler above logged a
					// failure.
					paramContext.removeSetupCustomTagForClass(testCaseClassName);
				}
			}
		}
	}


	/** Standard function. See the JUnit framework documentation.
	 *
	 * Any test which needs to perform any special tear down functions after running the test method may
	 * override this method and perform the tear down. When using this <code>EpnyTestCase</code> as a base class for
	 * test classes, the appropriate supper classes of <code>EpnyTestCase</code> should also be invoked to ensure
	 * that all test modules get unloaded. For example,
	 *
	 * <pre>
	 *	protected void tearDown() throws Exception {
	 *	//	Perform any special tear down operations for this test here.
	 *
	 *	super.tearDown();	//	invoke the EpnyTestCase super class - which would then delegate to
	 *				//	super classes of EpnyTestCase as well, if any were specified in the
	 *				//	ctl file
	 *	}
	 *
	 *	</pre>
	 *
	*/
	protected void tearDown() throws Exception {
		//	invoking super.tearDown() and delegating to the parent classes of this F/W
		super.tearDown();
	}


	/**Custom method for enabling tear down or classes after the actual test suite ends.
	*/
	public static void tearDownSuite(String testCaseClassName) throws Exception {

		// Mirrors setUpSuite but for teardown tags. Besides the load handlers it accepts
		// deletemodules, and it has no loadmodules handler.
		if (paramContext != null) {
			if(paramContext._tearDownCustomTags != null) {
				Properties _tearDownCustomTags = paramContext.getTeardownCustomTagForClass(testCaseClassName);
				if(_tearDownCustomTags != null && _tearDownCustomTags.keySet().size() > 0) {
					for (Iterator iter = _tearDownCustomTags.keySet().iterator(); iter.hasNext();) {
						String key = (String) iter.next();
						if(key!=null){
							String value = (String)_tearDownCustomTags.get(key);

							if(value!=null && !(value.equalsIgnoreCase(""))) {
								//	Here we can added further Custom tags as required and attach
								//	a custom hander for performing the tear down setup as required.

								if(key.equalsIgnoreCase("deletemodules")){
									// As in setup, handler failures are logged and the loop
									// continues with the next tag.
									try{
										CustomTagHelper.deleteModules(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loadmetasqls")){
									try{
										CustomTagHelper.loadMetaSQLs(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loadopersqls")){
									try{
										CustomTagHelper.loadOperationalSQLs(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("loaddeployments")){
									try{
										CustomTagHelper.loadDeployments(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}

								if(key.equalsIgnoreCase("ant")){
									try{
										CustomTagHelper.executeAnt(value);
									}catch(TestingFrameworkException tfe){
										epnyTestCaseLogging.error(tfe);	//	TODO: introduce a new exception class
									}
								}
							}
						}
					}
					paramContext.removeTeardownCustomTagForClass(testCaseClassName);
				}
			}
		}
	}


	/** Utility method for use by the<code>TestCaseWrapper</code> extensions to gracefully handle
	 * the invocation of the static <code>setUpSuite()</code> and <code>tearDownSuite()</code> methods.
	 * Derives the name of the class from the current test case. This may be used by the JUnit constructs
	 * when wrapping test cases to form aggregates.
	* @param test TestCase whose name needs to be retrieved.
	* @return name of the test case.
	*/
	public static String getTestName(TestCase test) {
		// Class name plus method name. For example, com.x.FooTest running testBar gives
		// "com.x.FooTest.testBar". getName() returns the name given to the constructor.
		return test.getClass().getName() + "." + test.getName();
	}


	/**
	* Override of JUnit's runTest() method. This will generically not alter any functionality of JUnit.
	* Use this override to register test cases with the custom {@link TestRunner} and to get back
	* timing statistics. This method body invokes the parent runTest() method of the super class and then
	* delegates to the TestRunner's static method for storing the timing statistics.
	*/
	protected void runTest() throws Throwable {
		// Wall-clock milliseconds around the test body only. setUp and tearDown run outside
		// runTest, so they are not included.
		long startTime = System.currentTimeMillis();
		super.runTest();
		long endTime = System.currentTimeMillis();
		// Skipped when the test body throws, so only tests that complete normally are recorded.
		TestRunner.addTest(getTestName(this), (endTime-startTime));
	}


	/** Returns whether test specific parameters have been set by the test framework.
	* Tests can use this method before retrieving the value of any
	* parameter meant to be used for the test execution.
	* @return true if test specific parameters have been set, false otherwise.
	*/
	public boolean hasParams() {
		// Reflects only per-test params. getParam can still find a suite-level value when this
		// returns false.
		return (params!= null);
	}

	/** Returns the string value of the param that is passed in as an argument. defaultValue is returned,
	* if the param with name "param" is not found.
	* @param param name of param being sought.
	* @param defaultValue value of parameter being sought. This is to be returned if the param cannot be found.
	* @return string value of the param.
	*/
	public String getParam(String param, String defaultValue) {
		String value = null;

		// Lookup order is this test's params, then the suite context, then defaultValue. An empty
		// string found at any level is returned as is and stops the search.
		if (params != null)
		// Check for param at the test level and return value
			value = (params.getProperty(param));

		if (value == null && paramContext != null)
		// Else check for a global param by the same name and return its value
			value = paramContext.getParam(param);

		if (value == null)
		// If value turns out to be null, assign it the value of defaultValue.
			value = defaultValue;

		return value;
	}


	/** Returns the string value of the param that is passed in as an argument. Returns null if the param with name "param" is not found.
	* @param param name of param being sought.
	* @return string value of the param.
	*/
	public String getParam(String param) {
		// With a null default, null means the param is absent at both the test level and the suite
		// level.
		return getParam(param, null);
	}


	/** Method to inject the parameters specific to a particular test case to be received by the test case
	* for execution.
	* Method to be used by the test framework, not recommended for direct use.
	* @param params list of test case specific parameters.
	*/
	public void setParams (Properties params) {
		this.params = params;
	}


	/**	Method to inject the parameters at the test suite level. The test cases can access these parameters using
	* the <code>getParam(String)</code> and <code>getParam(String, String)</code> methods.
	*/
	public void setParamContext (XMLTestSuite paramContext) {
		// Writes the static field, so this affects every EpnyTestCase, not just this instance.
		EpnyTestCase.paramContext = paramContext;
	}


	/**
	 * Used to retrieve the value of class level variables from the current class
	 * using the paramName argument.
	 * <p>
	 * @param paramName     name of param being sought
	 * @return value corresponding to the parameter being sought, null if parameter not found
	 */
	public String getInstanceVariable(String paramName) {
		// Read straight from XMLTestSuite using this object's runtime class name, so a subclass
		// sees its own class-level parameters. Unlike the server-side version, no prefix is added
		// to paramName.
		Properties instanceVariablesTable = XMLTestSuite.getClassLevelParameters(this.getClass().getName());
		String value = (String) instanceVariablesTable.get(paramName);
	return value;
	}

}
