/*
 * Server-side JUnit tests for the EAI framework, run as a two-test suite. One test sets up
 * security credentials, inserts two eaicar records through a unit of work, queries them by year
 * and deletes the first match. The other gets the local MessagePublisherService, opens an external
 * business session, publishes two messages under that one session id and checks each reply, then
 * ends the session.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.eai.bean.MessagePublisherService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class StatefulECSTest extends ServerSideEpnyTestCase 
{
	public static final String EAI_TEST_APPLICATION_NAME = "EAIFrameworkTest";
	
	/**
	 * Because this is a compile-time false, println below writes nothing; set it to true to see
	 * the trace output.
	 */
	public static final boolean OUTPUT_TO_STDOUT = false;

	public StatefulECSTest(String name) 
	{
		super(name);
	}
    public static void println(String str)
    {
        if(OUTPUT_TO_STDOUT)
        {
            System.out.println(str);
        }
    }

	/**
	 * Only these two methods run when the suite is used; testSetSecurityCredentialsSet runs only
	 * as the first step of testEAIDP.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();

        testSuite.addTest(new StatefulECSTest("testEAIDP"));		
        testSuite.addTest(new StatefulECSTest("testProcessIntegration"));		

        return testSuite;
	}

	/*
	 * Test method for 'com.quaretec.shr.eai.test.StatefulECSTest.testEAIDP()'
	 */
	public void testEAIDP()
	{
		// Catching Throwable also catches assertion and fail errors raised inside, including one
		// from the security setup, so every problem is reported again through the fail call below
		// with an "Error: " prefix.
		try
		{
            // Setup session security credentials
            testSetSecurityCredentialsSet();

			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
			Bio car = uowImpl.createBio("eaicar");
			car.set("id", GUID.getRandomGuidAsStringForInsert());
			car.set("model","Camery");
			car.set("price","20000");
			car.set("year","2003");
			uowImpl.save();

			car = uowImpl.createBio("eaicar");
			car.set("id", GUID.getRandomGuidAsStringForInsert());
			car.set("model","Accord");
			car.set("price","20000");
			car.set("year","2003");
			uowImpl.save();

			Query query = new Query("eaicar", "eaicar.year > 2000", null);
			BioCollection col = uowImpl.findByQuery(query);
			assertTrue("testQuery", (col.size()==1));

			car = col.elementAt(0);
			car.delete();
			uowImpl.save();

			// Cleanup
			uowImpl.close();

		}
		catch(Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	public void testSetSecurityCredentialsSet()
	{
		println("testing with Security turned on...");
        try
        {
		    EAITestUtils.setupSecurity();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
	}

	/*
	 * Test method for 'com.quaretec.shr.eai.test.StatefulECSTest.testProcessIntegration()'
	 */
	public void testProcessIntegration()
	{
		// Only Exception is caught here, so an AssertionFailedError from the asserts passes
		// straight out as the test failure instead of going through fail below.
		try                   
		{
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			MessagePublisherService messagePublisher = (MessagePublisherService)mgr.getLocalService("MessagePublisherService");

			// Both publishes below pass this same id, so the service handles them within one
			// session; each reply must match the number in its input, 1 then 2.
			String sessionId = messagePublisher.beginExternalBusinessSession();
			try
			{
                String connectorName = "EAIFrameworkTest";
                Object retVal = messagePublisher.publishMessageWithSession(connectorName, "EAIStatefulPIProducer", "input for process integration 1", "EAI.StatefulTestService", "processIntegration", sessionId);
                assertTrue( retVal.equals("return from process integration 1") );
                
                retVal = messagePublisher.publishMessageWithSession(connectorName, "EAIStatefulPIProducer", "input for process integration 2", "EAI.StatefulTestService", "processIntegration", sessionId);
                assertTrue( retVal.equals("return from process integration 2") );
			}
			finally
			{
                // The session is ended even when an assert fails; if ending throws, this fail
                // raises a new error that replaces whatever the try block threw.
                try{messagePublisher.endExternalBusinessSession(sessionId);}catch(Exception excp){excp.printStackTrace(); fail("Error: " + excp.toString());}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
}
