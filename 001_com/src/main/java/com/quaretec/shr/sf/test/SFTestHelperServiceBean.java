/*
 * Implements the test helper as a framework service bean. The framework hands it a context through
 * setServiceContext, and later methods use that context to look up the startup service and this
 * helper itself locally. startup only logs, foo logs and echoes its argument, and the two throw
 * methods raise fixed exceptions for the tests to catch.
 */
package com.quaretec.shr.sf.test;

import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.test.junit.cwsRegularA.CwsRegularA;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class SFTestHelperServiceBean implements EpnyServiceBean, SFTestHelperService, EpnyEJBServiceStartup
{
	/**
	 * Set only by setServiceContext; getNumJobsOnLocalCWS and getSelfAsOrdinaryJavaObject
	 * dereference it, so that call must come first.
	 */
	EpnyServiceContext _ctx;

	// Logger category for logging issues
	private static ILoggerCategory _log = LoggerFactory.getInstance(SFTestHelperServiceBean.class);
	
	public void init() {}

	public void setServiceContext(EpnyServiceContext ctx)
	{
		_ctx = ctx;
	}
	
	public void cleanup()
	{}
	
	// test the basic EJB startup functionality
	public void startup() throws EpiException
	{
		_log.debug("LOG_SF_TEST_STARTUP"
			, "SFTestHelperService.startup()"
			, SuggestedCategory.SERVICE_FRAMEWORK);
	}
	
	// test local access to startup services available
	// through EpnyServiceContext
	public int getNumJobsOnLocalCWS() throws EpiException
	{
		// The cast assumes the startup service registered as "CwsRegularA" is a CwsRegularA; any
		// other type throws ClassCastException.
		CwsRegularA cws = (CwsRegularA) _ctx.getStartupService("CwsRegularA");
		return cws.getNumJobs();
	}
	
	// test a trivial service method
	public String foo(String bar) throws EpiException
	{
		_log.info("LOG_SF_TEST_FOO"
			, "SFTestHelperService.foo(bar = {0})"
			, SuggestedCategory.SERVICE_FRAMEWORK
			, new String[] { bar });
		// Returns its argument unchanged, so callers can check the round trip, e.g. foo("bar")
		// gives "bar".
		return bar;
	}
	
	public void getSelfAsOrdinaryJavaObject() throws EpiException
	{
		// Looks this same service up by its own name through the context and calls foo on the
		// result, so a normal return shows that a running service can reach itself locally.
		SFTestHelperService service = (SFTestHelperService) _ctx.getLocalService(SERVICE_NAME);
		service.foo("bar");
	}

	public void throwDeclaredException() throws EpiException
	{
		throw new EpiException("EXP_SF_TEST_EXCEPTION", "Disregard this exception.");
	}

	public void throwRemoteException() throws EpiException
	{
		// Every call throws; the tests catch it by this type and print it in several ways.
		throw new EpnyServiceRemoteException(null, "Disregard this exception.");
	}

	public void testEpnyServiceConfig() throws EpiException
	{}
}
