/*
 * Tests an outgoing EJB request. The test logs in as the test user, creates an
 * mitemperature_auto_key1 Bio with a postal code, saves it and prints the temperature field read
 * back from it. Before each test, setUp installs the JSSE provider and the protocol handler
 * package. Output goes through println, which logs via MILogger and, with OUTPUT_TO_STDOUT set,
 * also writes to standard output.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.mi.shr.MILogger;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EjbOutgoingRequestTest extends ServerSideEpnyTestCase
{
    /**
     * Same value as EAIFrameworkTestSuite.APP_NAME, so both name the same test application.
     */
    public static final String EAI_TEST_APPLICATION_NAME = "EAIFrameworkTest";
    public static final String EAI_TEST_APPLICATION_VERSION = "1.0";
    public static final String IP_EAI_TEST_APPLICATION_NAME = "IPEAITestApplication";
    public static final String IP_EAI_TEST_APPLICATION_VERSION = "1.0";
    public static final boolean OUTPUT_TO_STDOUT = true;
    private String _custBioRefStr;

    public static void println(String output)
    {
 
        MILogger.debugLogPrint(MILogger.MI_DEFAULT_MESSAGE, "Default Method Invokation message - {0}", output);
        if(!OUTPUT_TO_STDOUT) return;
        System.out.println(output);
    }

    public EjbOutgoingRequestTest(String theName)
    {
        super(theName);
    }

    @Override
	public void setUp() throws Exception
    {
        super.setUp();
        java.lang.System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
        // addProvider returns -1 and adds nothing when the provider is already installed, so
        // running setUp before each test adds no duplicates.
        Security.addProvider(new Provider());

    }       
    @Override
	public void tearDown() throws Exception
    {
        super.tearDown();
    }

    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();

        testSuite.addTest(new EjbOutgoingRequestTest("testEjbOut"));
        return testSuite;
    }

    public void testEjbOut()
    {
        try
        {
        	EAITestUtils.setupSecurity();
        	 UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
    	        
             Bio  bio = uowImpl.createBio("mitemperature_auto_key1");
             bio.set("postal_code", "94402");
 			 uowImpl.save();
			 // Read after save; a value of another type would throw ClassCastException, which the
			 // catch turns into a test failure.
			 Double key = (Double) bio.get("temperature");
			 println("The tempreture is " + key);
             uowImpl.close();

        } 
        catch(Throwable e)
        {
      
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

}
