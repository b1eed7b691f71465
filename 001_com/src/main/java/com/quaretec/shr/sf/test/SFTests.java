/*
 * Runs server-side JUnit tests against the service framework, mostly with the helper service as
 * the target. setUp stores the framework's service manager in _mgr before each test. Tests then
 * acquire the helper locally, at each cluster server or as a clustered service, and check through
 * assertFoo that foo echoes its argument. Other tests cover bio service cleanup and passivation,
 * user contexts and authentication, and how declared and remote exceptions reach callers. Several
 * tests cast _mgr to EpnyServiceManagerServer, so they need the manager to be that server
 * implementation.
 */
package com.quaretec.shr.sf.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.BioServiceExtendedFactory;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.exceptions.EpiServiceAcquisitionException;
import com.quaretec.shr.sf.util.ClusterImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Iterator;
import java.util.List;

// Test one service with another through the SF

public class SFTests extends ServerSideEpnyTestCase
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(SFTests.class);

	private static final String SF_TEST_HELPER = SFTestHelperService.SERVICE_NAME;

	public EpnyServiceManager _mgr;
	/**
	 * _mgr is set in setUp. _helper is reassigned by each test that acquires the helper and is
	 * read by assertFoo, so it must be set before assertFoo runs.
	 */
	public SFTestHelperService _helper;

	public SFTests(String name)
	{
		super(name);
	}	

	public void setUp() throws Exception
	{
		super.setUp();
		_mgr = EpnyServiceManagerFactory.getInstance();
	}

//
// setup methods
//
	private void setupHelperService() throws EpiException
	{
		// Acquires the helper in-process by name; the callers then use _helper directly.
		_helper = (SFTestHelperService) _mgr.getLocalService(SF_TEST_HELPER);
	}
	
// ==================================================================================
// 		test JUnit test methods, each with some supported by asserts
// ==================================================================================


//Cleanup method tested
public void testCleanup() 
	throws EpiException {
		BioServiceExtendedFactory factory = BioServiceExtendedFactory.getInstance();
		BioService s = factory.create("BUSINESS_DATA");
		// clean up the same service twice on purpose
		s.cleanup();
		// The second cleanup, on a service that is already cleaned up, is the case under test: the
		// test passes only if the repeated cleanup does not throw.
		s.cleanup();
		s = null;
		// Dropping the reference and requesting a collection lets the JVM reclaim the released
		// service while the test runs; System.gc is only a hint.
		System.gc();
	
}

	// ======================  Test BioService passivation   ==============================
public void testBioServicePassivation()
		throws EpiException {
 
	    // test passivation of different services _______________________________________
		BioServiceExtendedFactory bsf = BioServiceExtendedFactory.getInstance();
		// Creates 120 services, uses each one, then cleans each one up, in three separate passes
		// so that every instance is alive at once before any is released.
		BioService[] s = new BioService[120];
		for (int i=0;i<s.length;i++)
			s[i]= bsf.create("SERENGETI_DEFAULT");

		for (int i=0;i<s.length;i++)
			 s[i].getUnitOfWork();
		for (int i=0;i<s.length;i++)
			 s[i].cleanup();
		 
}

// ======================  Test getLocalService   ==============================
public void testGetLocalService() throws EpiException
{
	try
	{
		// now get a local service and use it
		_helper = (SFTestHelperService) _mgr.getLocalService(SF_TEST_HELPER);
		String foo = _helper.foo("bar");
		assertEquals( "SFTestHelperService.foo() != 'bar'", foo, "bar");
	}
	catch(EpiException e)
	{
		// Rethrows unchanged, so an acquisition or call failure ends the test as an error rather
		// than a failed assertion.
		throw e;
	}
}

// another direct instantiation service - ordinary java object
public void testGetServiceAsOrdinaryJavaObject() throws EpiException
{
	setupHelperService();
	// The helper fetches itself through its own context, which checks a local lookup made from
	// inside a running service.
	_helper.getSelfAsOrdinaryJavaObject();
}

// get remote service test
public void testGetServiceAtServer() throws EpiException
{
	EpnyServiceManagerServer mgr = (EpnyServiceManagerServer) _mgr;
	// Both casts assume the server-side manager and cluster implementations; other types throw
	// ClassCastException.
	ClusterImpl cluster = (ClusterImpl) mgr.getCluster();
	List servers = cluster.getServers();
	_log.info("LOG_SF_TEST_CLUSTER_SIZE"
		, "Cluster has size <{0}>"
		, SuggestedCategory.SERVICE_FRAMEWORK
		, new Object[]{new Integer(servers.size())});
	Iterator i = servers.iterator();
	// With an empty server list the loop does not run, and the test passes after logging a size of
	// 0.
	while(i.hasNext())
	{
		ServerRef serverRef = (ServerRef) i.next();
		_log.info("LOG_SF_TEST_REMOTE_ACQUISITION"
			, "Acquiring SFTestHelperService at server <{0}>"
			, SuggestedCategory.SERVICE_FRAMEWORK
			, new String[]{serverRef.toString()});
		// For each server, sets the demo user context, acquires the helper and checks foo, then
		// repeats this under the super-user context; each context is set before its acquisition.
		setDemoUserContext();
		_helper = (SFTestHelperService) _mgr.getServiceAtServer(SF_TEST_HELPER, serverRef);
		assertFoo("testGetServiceAtServer at server " + serverRef.toString() + " with demo user credentials");
		setSuperUserContext();
		_helper = (SFTestHelperService) _mgr.getServiceAtServer(SF_TEST_HELPER, serverRef);
		assertFoo("testGetServiceAtServer at server " + serverRef.toString() + " with super-user credentials");
	}
}

// ======================  Test getClusteredService ==============================
// Assert: verify changing names
public void testGetClusteredService() throws EpiException
{
	// Makes ten fresh clustered lookups, each with a message that varies by iteration, e.g.
	// "testGetClusteredService iteration 3", so each echo is distinct.
	for(int i=0; i<10; i++)
	{
		String bar = "testGetClusteredService iteration " + i;
		_helper = (SFTestHelperService) _mgr.getClusteredService(SF_TEST_HELPER);
		assertFoo(bar);
	}
}

// ======================  Test getStartupService   ==============================
public void testGetStartupService() throws EpiException
{
}

// ======================   Test getDynamicCWS      ==============================
public void testGetDynamicCWS() throws EpiException
{
}


// ======================   Test getUserName      ==============================
public void testSuperUserName() throws EpiException
{
	((EpnyServiceManagerServer) _mgr).setSuperUserContext();
	String username = _mgr.getUserName();
	assertNotNull(username);
	// Under the super-user context the name must be non-null and non-empty.
	assertTrue(!username.equals(""));
}

// ======================   Test Security Modes     ==============================
public void testSecurity() throws 
	EpiSecurityException
	, PasswordInvalidException
	, UserDoesNotExistException
{
	// should throw an exception because not authenticated
	try
	{
		EpnyUserContextImpl uc = new EpnyUserContextImpl();
		((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);
		// A fresh context has not been authenticated, so checkUserAuthentication should throw
		// EpiSecurityException. Reaching fail means it did not, and fail's AssertionFailedError is
		// not caught by this catch block.
		fail();
	}
	catch(EpiSecurityException ese)
	{
	};
	
	// should be able to authenticate
	// case 1: already authenticated
	EpnyUserContextImpl uc = new EpnyUserContextImpl();
	((EpnyServiceManagerServer) _mgr).markUserContextPreAuthenticated(uc);
	((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);

	// case 2: set super-user and try again
	((EpnyServiceManagerServer) _mgr).setSuperUserContext();
	((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);

	// case 3: set user to anonymous and try again
	((EpnyServiceManagerServer) _mgr).setAnonymousUserContext();
	((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);
	
	// case 4: test real logon, with a Windows domain user on Windows and a local user elsewhere
	uc = new EpnyUserContextImpl();
	String username = "EXAMPLEDOMAIN\\demo";
	String password = "<windows-demo-password>";
	// Credentials default to a domain-qualified account; when os.name does not contain "Windows",
	// the check swaps in a local account.
	if(System.getProperty("os.name").indexOf("Windows") < 0)
	{
		username = "demo";
		password = "<demo-password>";
	}
	// validate turns the credentials into a token, which becomes the context's security handle for
	// checkUserAuthentication to check.
	String ssoToken = SSOManager.validate(username, password);
	uc.setSecurityHandle(ssoToken);
	((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);

	// case 5: test bad password, should always fail
	try
	{
	
		uc = new EpnyUserContextImpl();
		ssoToken = SSOManager.validate("demo", "wrong_password");
		uc.setSecurityHandle(ssoToken);
		((EpnyServiceManagerServer) _mgr).checkUserAuthentication(uc);
		// Any Exception from validate or from the check counts as the expected failure. fail
		// throws AssertionFailedError, an Error that catch(Exception) does not catch, so the test
		// fails only when both steps succeed.
		fail();
	}
	catch(Exception e){};
}


// ====================   Test acquisition exceptions  ===========================
public void testAcquisitionExceptions() throws EpiException
{
	try
	{
		_mgr.getLocalService("Unknown service");
		// An unknown name must make getLocalService throw EpiServiceAcquisitionException; reaching
		// fail means no exception was thrown.
		fail();
	}
	catch(EpiServiceAcquisitionException epie){}
}
	
// ===================   Test declared exception      ===========================
public void testDeclaredException() throws EpiException
{
	setupHelperService();

	// thrown locally
	try
	{
		// This first block calls the in-process helper, so the EpiException thrown inside the bean
		// should reach this caller.
		_helper.throwDeclaredException();
		fail("Excepted EpiException but no exception thrown at all.");
	}
	catch(EpiException e)
	{}

	// thrown by the service acquired at the local server
	try
	{
		// Reacquires the helper through getServiceAtServer with the local server's reference
		// rather than by a local lookup, and then checks that the error name survives that path.
		_helper = (SFTestHelperService) _mgr.getServiceAtServer(SF_TEST_HELPER, _mgr.getLocalServerRef());
		_helper.throwDeclaredException();
		fail("Expected EpiException from remote service but no exception thrown at all!");
	}
	catch(EpiException e)
	{
		assertEquals("Exception is not EXP_SF_TEST_EXCEPTION", e.getErrorName(), "EXP_SF_TEST_EXCEPTION");
		System.out.println("declared exception test, remote service, got exception");
		e.printStackTrace();
	}
}

// ===================   Test remote exception        ===========================
public void testRemoteException() throws EpiException
{
	setupHelperService();

	// thrown locally
	try
	{
		// Catches the exception by its own type and prints it through printStackTrace, toString,
		// getMessage and both logger error forms, so the output shows how each one renders it.
		_helper.throwRemoteException();
		fail("Expected EpnyServiceRemoteException, but no exception thrown at all.");
	}
	catch(EpnyServiceRemoteException re)
	{
		System.out.println("this is re.printStackTrace()");
		re.printStackTrace();
		System.out.println("this is re.toString()");
		System.out.println(re.toString());
		System.out.println("this is re.getMessage()");
		System.out.println(re.getMessage());

		System.out.println("this is log.error(String, String, throwable)");
		_log.error("EXP_TEST_ERROR", "this is the error", re);

		System.out.println("this is log.error(Throwable)");
		_log.error(re);
	}
}

public void testGetLocalServerRef()
{
	// Passes as long as getLocalServerRef returns without throwing; the result is not checked.
	_mgr.getLocalServerRef();
}

public void testEpnyServiceConfig()
	{}
	
// ====================  Utility methods to assert service function ===============================
	private void assertFoo() throws EpiException
	{
		// Convenience overload that checks the echo of "foo".
		assertFoo("foo");
	}

	private void assertFoo(String bar) throws EpiException
	{
		// Needs _helper to be set by the calling test. The message names the expected echo, e.g.
		// for bar = "x" it reads SFTestHelperService.foo(x) != 'x'.
		String foo = _helper.foo(bar);
		assertEquals("SFTestHelperService.foo(" + bar + ") != '" + bar+ "'", foo, bar);
	}
}
