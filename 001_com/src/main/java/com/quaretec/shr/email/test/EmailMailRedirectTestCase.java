/*
 * Sets up and tears down a server-side test fixture that looks up the local EmailService and reads
 * the configured email addresses of the mailbox accounts account1 and account2, failing the test
 * if the service or either address is missing. It declares no test methods of its own.
 */
package com.quaretec.shr.email.test;

import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;

public class EmailMailRedirectTestCase extends ServerSideEpnyTestCase
{
    public final static String  ACCOUNT1  = "account1";
    public final static String  ACCOUNT2  = "account2";

    boolean _manualCheck = false;
    private EmailService _emailService;
    private String _emailAddress1;
    private String _emailAddress2;
    public static final String NEWLINE = "\r\n";

    public EmailMailRedirectTestCase(String pName)
    {
        super(pName);
    }

    public void setUp() throws Exception
    {
        super.setUp();

        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

        try
        {
            // If the lookup fails, fail throws and setUp stops before any account is read.
            _emailService = (EmailService) mgr.getLocalService("EmailService");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("error finding the Email Service");
        }

        try
        {
            HashMap accountProperties1 = _emailService.getMailboxAccount("account1");
            _emailAddress1 = (String) accountProperties1.get("emailaddress");
            // A null address fails with this assertion's message, since AssertionFailedError is an
            // Error and is not caught by the catch below.
            assertTrue("No recipient email address set up", _emailAddress1 != null);
            HashMap accountProperties2 = _emailService.getMailboxAccount("account2");
            _emailAddress2 = (String) accountProperties2.get("emailaddress");
            assertTrue("No sender email address set up", _emailAddress2 != null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name account1");
        }

        try
        {
            HashMap accountProperties = _emailService.getMailboxAccount("account2");
            _emailAddress2 = (String) accountProperties.get("emailaddress");
            assertTrue("No sender email address set up", _emailAddress2 != null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail("You need to set up an account with name account2");
        }
    }

    public void tearDown() throws Exception
    {
        // The parent fixture is torn down first; the service cleanup that follows only prints its
        // errors.
        super.tearDown();

        try
        {
            if( _emailService != null )
            {
                _emailService.cleanup();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

}
