package com.quaretec.shr.util.testing;

import com.quaretec.shr.authn.EpnyAuthenticationServiceBean;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebRequest;
import org.apache.cactus.WebResponse;

/** Custom test case for performing common test related functions for server side test cases.
 * Customers who wish to use the <code>ServerSideEpnyTestCase</code> should subclass this class.
 * To enable a particular test method to perform authentication, the test method can call
 *
 * <pre>
 *
 *       protected void setUp() throws Exception{
 *               //	 Write all the code you want to execute before this test can be run.
 *               super.setUp();
 *               ...
 *               ...
 *               private void testSomething (){
 *                	setDemoUserContext();
 *               }
 *
 * </pre>
 */

public class ServerSideEpnyTestCase extends ServletTestCase {

	/**
	 * Static and shared by all instances, and setParamContext replaces it for all of them. begin
	 * dereferences it without a check, so it must be set before the client side runs.
	 */
	private static XMLTestSuite paramContext = null;
	private Properties params = null;
	private Hashtable classLevelVariables = new Hashtable();
	private Hashtable methodLevelParams = new Hashtable();
	/**
	 * The prefixes keep class-level and per-test values apart in a single request. For example,
	 * class param "timeout" travels as "C_timeout" and per-test param "user" as "M_user". Both are
	 * stored on the server with the prefix kept.
	 */
	private static final String classVariablePrefix = "C_";
	private static final String methodParamPrefix = "M_";
	private static final String setUpCustomTagPrefix = "SETUPTAG_";
	private static final String tearDownCustomTagPrefix = "TEARDOWNTAG_";

	/**
	 * Public and static, and each constructor overwrites it. The log lines in setUp and
	 * runBareServerTest report whatever name it holds at that moment.
	 */
	public static String testCaseClassName = null;

	private static ILoggerCategory _log = LoggerFactory.getInstance(ServerSideEpnyTestCase.class);

	/** Constructor for ServerSideEpnyTestCase.
	* Should be called by subclasses to this class.
	* Tests need to be named with a testXXX naming convention for them to be identified and run
	* as test cases.
	*/
	public ServerSideEpnyTestCase(String name) {
		super(name);
		testCaseClassName = name;
	}

	/**
	 * Convert the static tables to instance tables prior to the start of the test
	 * This is used by the test framework internally.
	 */
	public void begin(WebRequest theRequest) throws Exception {
		// Cactus calls begin on the client before sending the request. Request parameters are the
		// only route by which these values reach the server-side instance.
		Properties classLevelParams = paramContext.getClassLevelParameters(this.getClass().getName());
		Properties methodLevelParams = params;
		paramContext.getSetupCustomTags();
		paramContext.getTeardownCustomTags();
		String value = null;
		String key = null;
		// Null tables are skipped entirely, and null keys are dropped.
		if (classLevelParams != null){
			for (Iterator iter = classLevelParams.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				if(key!=null){
					value = (String)classLevelParams.get(key);
					theRequest.addParameter(classVariablePrefix + key, value);
				}
			}
		}
		if (methodLevelParams != null){
			for (Iterator iter = methodLevelParams.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				if(key!=null){
					value = (String)methodLevelParams.get(key);
					theRequest.addParameter(methodParamPrefix + key, value);
				}
			}
		}
	}

	/**
	 * Client side hook run after the server side setUp; nothing to do here.
	 */

	public void endSetup(WebResponse theResponse) throws Exception {
	}


	/** Standard function. See the JUnit framework documentation.
	 *
	 * Any test which needs to perform any special set up functions prior to running the test method may
	 * override this method and perform the set up. When using this <code>ServerSideEpnyTestCase</code> as a base
	 * class for test classes, the appropriate super classes of <code>ServerSideEpnyTestCase</code> should also be
	 * invoked to ensure that all test modules get loaded. For example,
	 *
	 * <pre>
	 *	protected void setUp() throws Exception {
	 *	//	Perform any special set up work for this test here
	 *
	 *	...
	 *	super.setUp();	//	invoke the ServerSideEpnyTestcase super class - which would then delegate to
	 *				//	super classes of ServerSideEpnyTestcase as well, if any were specified in the
	 *				//	ctl file
	 *	}
	 *
	 *	</pre>
	 *
	*/
	protected void setUp() throws Exception {

		// The parent setUp runs first, then the test user context is installed, replacing whatever
		// context was there. A test can switch it with setDemoUserContext, setAdminUserContext or
		// setSuperUserContext, and tearDown resets it.
		super.setUp();

		// If a test has not explicitly set the USER context,
		//  we set a Test User as the context. Note that this
		//  property will be reset at the end of the test run.
		EpnyServiceManagerServer mgr =
			EpnyServiceManagerServer.getInstance();

		// An authentication failure throws EpiException out of setUp, so the test body never runs.
		mgr.setUserContext(createTestUserContext());
		_log.info("LOG_TESTING_SERVER_TEST_RUNNING","Running test <{0}.{1}>", SuggestedCategory.TESTING, new String[]{this.getClass().getName(),testCaseClassName});

		//	Retrieve all class level and method level variables and parameters from the request
		//	object and store them in the class level variables and method level variables respectively.
		//	These will later be accessed by test methods via the utility methods
		//	getInstanceVariable() and getParam()
		for (Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
			// Keys are stored with their prefix, and getInstanceVariable and getParam add the
			// prefix back before lookup. Parameters with neither prefix are ignored.
			String key = (String) en.nextElement();
			if(key.startsWith(classVariablePrefix)){
				String value = request.getParameter(key);
				classLevelVariables.put(key, value);
			} else if (key.startsWith(methodParamPrefix)){
				String value = request.getParameter(key);
				methodLevelParams.put(key, value);
			}
		}
	}

	/**Custom method for enabling set up or classes before the actual test suite is run.
	*/

	public static void setUpSuite(String testCaseClassName) throws Exception {
		// Unlike EpnyTestCase.setUpSuite, handler exceptions propagate and stop both the remaining
		// tags and the suite. Empty values are also passed to the handlers; only null values are
		// skipped.
		Properties _setUpCustomTags = null;

		if(paramContext != null) {
			if(paramContext._setUpCustomTags!=null) {
				_setUpCustomTags = paramContext.getSetupCustomTagForClass(testCaseClassName);
			}

			if(_setUpCustomTags != null && _setUpCustomTags.keySet().size()>0 ) {

				for (Iterator iter = _setUpCustomTags.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					if(key!=null){
						String value = (String)_setUpCustomTags.get(key);
						if(value!=null) {
							//	Here we can added further Custom tags as required and attach
							//	a custom hander for performing the set up setup as required.
							if(key.equalsIgnoreCase("loaddeployments")){
								CustomTagHelper.loadDeployments(value);
							}

							if(key.equalsIgnoreCase("loadopersqls")){
								CustomTagHelper.loadOperationalSQLs(value);
							}

							if(key.equalsIgnoreCase("loadmetasqls")){
								CustomTagHelper.loadMetaSQLs(value);
							}

							if(key.equalsIgnoreCase("ant")){
								CustomTagHelper.executeAnt(value);
							}

							if(key.equalsIgnoreCase("loadmodules")){
								// Passes false as the second loadModules argument, where
								// EpnyTestCase passes true.
								CustomTagHelper.loadModules(value, false);
							}
						}
					}
				}
				// Reached only if every handler above returned normally.
				paramContext.removeSetupCustomTagForClass(testCaseClassName);
			}
		}
	}


	/** This method gets executed after each test case. This has to be implemented to ensure
	 * that the authentication information, if any, is removed post each test cycle. This will ensure
	 * that the authentication exceptions, if any, are thrown for those tests that dont intend to carry over
	 * the test context from an immediately preceding test case.
	 * When using this <code>ServerSideEpnyTestCase</code> as a base class for test classes, the appropriate super
	 * classes of <code>ServerSideEpnyTestCase</code> should also be invoked to ensure that all test modules get
	 * unloaded. For example,
	 *
	 * <pre>
	 *	protected void tearDown() throws Exception {
	 *	//	Perform any special tear down operations for this test here.
	 *
	 *	...
	 *	super.tearDown();	//	invoke the ServerSideEpnyTestcase super class - which would then delegate to
	 *				//	super classes of ServerSideEpnyTestcase as well, if any were specified in the
	 *				//	ctl file
	 *	}
	 *
	 *	</pre>
	 *
	*/
	protected void tearDown() throws Exception {
		// The reset comes after the parent tearDown, so subclass code that ends with
		// super.tearDown() still runs under the test's user context.
		super.tearDown();

		EpnyServiceManagerServer mgr =
			EpnyServiceManagerServer.getInstance();

		mgr.resetUserContext();
	}


	/**Custom method for enabling tear down or classes after the actual test suite ends.
	*/
	public static void tearDownSuite(String testCaseClassName) throws Exception {
		// When a wrapper class is set, tags are looked up under the argument. Otherwise they are
		// looked up under the suite's test case class name.
		Properties _tearDownCustomTags = null;

		if(paramContext != null) {
			if (paramContext._tearDownCustomTags!=null){
				if (paramContext.getWrapperTestClass() != null){
					_tearDownCustomTags = paramContext.getTeardownCustomTagForClass(testCaseClassName);
				} else if (paramContext.getTestCaseClass() != null){
					_tearDownCustomTags = paramContext.getTeardownCustomTagForClass(paramContext.getTestCaseClass().getName());
				}
			}

			if(_tearDownCustomTags!=null && _tearDownCustomTags.keySet().size()>0) {
				for (Iterator iter = _tearDownCustomTags.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					String value = (String)_tearDownCustomTags.get(key);
					if(value!=null) {
						//	Here we can added further Custom tags as required and attach
						//	a custom hander for performing the tear down setup as required.
						if(key.equalsIgnoreCase("loaddeployments")){
							CustomTagHelper.loadDeployments(value);
						}

						if(key.equalsIgnoreCase("loadopersqls")){
							CustomTagHelper.loadOperationalSQLs(value);
						}

						if(key.equalsIgnoreCase("loadmetasqls")){
							CustomTagHelper.loadMetaSQLs(value);
						}

						if(key.equalsIgnoreCase("ant")){
							CustomTagHelper.executeAnt(value);
						}

						if(key.equalsIgnoreCase("deletemodules")){
							CustomTagHelper.deleteModules(value);
						}
					}
				}
				paramContext.removeTeardownCustomTagForClass(testCaseClassName);
			}
		}
	}

	/**
	* Override of JUnit's runTest() method. This will generically not alter any functionality of JUnit.
	* Use this override to register test cases with the custom {@link TestRunner} and to get back
	* timing statistics. This method body invokes the parent runTest() method of the super class and then
	* delegates to the TestRunner's static method for storing the timing statistics.
	*/
	protected void runTest() throws Throwable {
		// Same timing as EpnyTestCase.runTest: body only, and recorded only when the body
		// completes normally.
		long startTime = System.currentTimeMillis();
		super.runTest();
		long endTime = System.currentTimeMillis();
		TestRunner.addTest(EpnyTestCase.getTestName(this), (endTime-startTime));
	}

	/**
	* Custom method to setup the EpnyUserContext for an IDM Test User.
	*/
	protected EpnyUserContext createTestUserContext()
		throws EpiException
	{
		// Builds a context but does not install it; the caller decides where it is set.
		EpnyAuthenticationServiceBean auth =
			new EpnyAuthenticationServiceBean();

		// Call authenticate
		String username = TestUsernamePassword.getTestUserName();
		String password = TestUsernamePassword.getTestUserPassword();
		EpnyUserContext uc =
			auth.getCredentials(username, password, null);

		return uc;
	}

	/**
	* Custom method to setup the EpnyUserContext for
	* an IDM Demo User.
	*/
	protected void setDemoUserContext()
		throws EpiException
	{
		EpnyAuthenticationServiceBean auth =
			new EpnyAuthenticationServiceBean();

		// Call authenticate
		String username = TestUsernamePassword.getTestUserName();
		String password = TestUsernamePassword.getTestUserPassword();
		EpnyUserContext uc =
			auth.getCredentials(username, password, null);

		EpnyServiceManagerServer mgr =
			EpnyServiceManagerServer.getInstance();

		// Replaces the context set in setUp for the rest of this test, and tearDown resets it.
		mgr.setUserContext(uc);
	}

	/**
	* Custom method to setup the EpnyUserContext for
	* an IDM Admin User.
	*/
	protected void setAdminUserContext()
		throws EpiException
	{
		EpnyAuthenticationServiceBean auth =
			new EpnyAuthenticationServiceBean();

		// Call authenticate
		String username = TestUsernamePassword.getAdminUserName();
		String password = TestUsernamePassword.getAdminUserPassword();
		EpnyUserContext uc =
			auth.getCredentials(username, password, null);

		EpnyServiceManagerServer mgr =
			EpnyServiceManagerServer.getInstance();

		mgr.setUserContext(uc);

	}

	/**
	* Custom method to setup the EpnyUserContext for
	* an IDM Super User.
	*/
	protected void setSuperUserContext()
	{
		EpnyServiceManagerServer mgr =
			EpnyServiceManagerServer.getInstance();

		// No authentication call is made, so no EpiException can arise here.
		mgr.setSuperUserContext();

	}

	/**
	* Runs the bare test with the test user context set, and resets the user context afterwards.
	*/
	public void runBareServerTest() throws Throwable {
		// Installs the context and logs the same line as setUp, then runs the full JUnit cycle.
		// That cycle calls the setUp of this class, which sets the context a second time.
		EpnyServiceManagerServer mgr =
						EpnyServiceManagerServer.getInstance();
		mgr.setUserContext(createTestUserContext());

		_log.info("LOG_TESTING_SERVER_TEST_RUNNING","Running test <{0}.{1}>", SuggestedCategory.TESTING, new String[]{this.getClass().getName(),testCaseClassName});

		super.runBare();
		mgr.resetUserContext();
	}


	/** Returns whether test specific parameters have been set by the test framework.
	* Tests can use this method before retrieving the value of any
	* parameter meant to be used for the test execution.
	* @return true if test specific parameters have been set, false otherwise.
	*/
	public boolean hasParams() {
		// Covers only per-test params injected by setParams. On the server side, getParam reads
		// the request copies, not this field.
		return (params!= null);
	}


	/**
	 * Accessor method used to retrieve the value of class level variables from the current class
	 * using the paramName argument.
	 * <p>
	 * @param paramName     name of param being sought
	 * @return value corresponding to the parameter being sought, null if parameter not found
	 */
	public String getInstanceVariable(String paramName) {
		String value = null;

		// The table is empty until setUp has copied the request parameters, so calls made before
		// setUp return null.
		if (classLevelVariables != null&& classLevelVariables.size()>0)	{
			value = (String) classLevelVariables.get(classVariablePrefix + paramName);
		}
	return value;
	}


	/** Returns the string value of the param that is passed in as an argument. defaultValue is returned,
	* if the param with name "param" is not found.
	* @param param name of param being sought.
	* @param defaultValue value of parameter being sought. This is to be returned if the param cannot be found.
	* @return string value of the param.
	*/
	public String getParam(String param, String defaultValue){
		String value = null;
		// Only the request copy is read, with no fallback to suite-level values before
		// defaultValue. For example, getParam("user", "x") returns the value sent as "M_user",
		// else "x".
		if (methodLevelParams != null&& methodLevelParams.size()>0){
			value = (String) methodLevelParams.get(methodParamPrefix + param);
		}
		if (value == null){
			value = defaultValue;
		}

		return value;
	}

	/** Returns the string value of the param that is passed in as an argument. Returns null if the param with name "param" is not found.
	* @param param name of param being sought.
	* @return string value of the param.
	*/
	public String getParam(String param) {
		return getParam(param, null);
	}

	/** Method to inject the parameters specific to a particular test case to be received by the test case
	* for execution.
	* Method to be used by the test framework, not recommended for direct use.
	* @param paramsList list of test case specific parameters.
	*/
	public void setParams (Properties paramsList) {
		this.params = paramsList;
	}


	/**	Method to inject the parameters at the test suite level. The test cases can access these parameters using
	* the <code>getParam(String)</code> and <code>getParam(String, String)</code> methods.
	*/

	public void setParamContext(XMLTestSuite paramContextSuite) {
		// Writes the static field shared by all instances.
		paramContext = paramContextSuite;
	}


}
