package com.quaretec.shr.email.test;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 * Test if the EmailService EJB is deployed
 */
public class EmailEJBExistTestCase extends ServerSideEpnyTestCase {

    /**
     * Set only by testEJB; stays null if the lookup fails, and tearDown then skips cleanup.
     */
    private EmailService _emailService;

    /**
     * Constructor
     *
     * @param name String passed by JUNIT
     */
    public EmailEJBExistTestCase(String name) 
    {
        super(name);
    }

    /**
     * Set up the Test Case
     * 
     * @exception Exception Errors occur when performing an action
     */
    public void setUp() throws Exception
    {
        super.setUp();
    }

    /**
     * Tear Down the Test Case
     * 
     * @exception Exception Errors occur when performing an action
     */
    public void tearDown() throws Exception
    {
        super.tearDown();
        // Cleanup errors are printed but do not fail the test.
        try
        {
            if (_emailService != null)
                _emailService.cleanup();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks if _emailService has been instantiated
     * 
     */
    public void testEJB()
    {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        try
        {
            // A successful lookup is the whole test; any exception is reported as the service not
            // being deployed.
            _emailService = (EmailService)mgr.getLocalService("EmailService");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            fail("Email Service is not deployed");
        }
    }
}
