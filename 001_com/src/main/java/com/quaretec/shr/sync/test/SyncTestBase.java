/*
 * Shared base for the sync tests, giving subclasses such as SyncRemoteTest helpers to get an SSO
 * token, run a named test case on the master server, and run sync up or sync down passes. Each
 * sync helper builds a fresh SyncUserPreferences with a token and a single direction flag, then
 * funnels into performSync, which delegates to SyncTestUtils. Token lookup failures are not
 * checked here, so a null token travels on into the sync preferences.
 */
package com.quaretec.shr.sync.test;

import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.sync.transport.SyncTransport;
import com.quaretec.shr.sync.transport.SyncTransportFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class SyncTestBase extends ServerSideEpnyTestCase
{

    /**
     * Static and public, so every test instance and subclass writes through the same logger
     * category.
     */
    public static ILoggerCategory _log = LoggerFactory.getInstance(SyncClientServiceBean.class);

    public SyncTestBase(String p_name)
    {
        super(p_name);
    }

    public String getSSOToken(String p_userName, String p_password)
    {

        // Returns null when the master call fails, because SyncTestUtils logs the error instead of
        // throwing.
        return SyncTestUtils.getSSOToken( p_userName, p_password );
    }

    //-------------------------------------------------------------------------
    // Executes any remote test cases, if they exist
    //-------------------------------------------------------------------------
    public void executeRemoteTestCase(String p_testCaseFile, String p_testCaseName)
    {
        try
        {
            // The master URL comes from sync metadata with a null argument, and the transport is
            // requested by that URL plus a fixed transport name.
            String masterUrl = SyncMetadataUtils.getParentURL( null );
            SyncTransport st = SyncTransportFactory.getFactory().getSyncTransport(
                masterUrl, "SyncAxisTransportTestServer" );

            // Only the operation name, the test case file and the test case name are set; every
            // other header slot is left null.
            SyncMessageHeader smh = new SyncMessageHeader("runTestCase", p_testCaseFile,null,null,
            p_testCaseName, null, null, null, null, null, null);
            SyncMessageHeader ret_smh = st.runTestCase(smh);

            // A remote failure is only logged, not turned into a test failure. For example, a null
            // reply gives an empty error text, while a reply with error text logs that text
            // alongside the test case name.
            if (ret_smh == null || ret_smh.get_errorText() != null) {
                String errorMessage = new String();
                if (ret_smh != null && ret_smh.get_errorText() != null) {
                  errorMessage = ret_smh.get_errorText();
                }
                _log.info("LOG_SYNCAXISTRANSPORTTEST_TESTCASE_FAILED",
                    "Testcase {0} failed. \n {1}", 0x80L, p_testCaseName, errorMessage);
            }
            else {
                _log.info("LOG_SYNCAXISTRANSPORTTEST_TESTCASE_SUCCESS",
                    "Testcase {0} excecuted Succeeded.", 0x80L, p_testCaseName);
            }
        }
        catch(Exception fault)
        {
          // Exceptions from the URL lookup, transport creation or remote call are the only path
          // here that fails the test.
          fail( "Remote testcase error. ");
          fault.printStackTrace();
        }
        return;
    }

    //-------------------------------------------------------------------------
    // Uploads any local changes to the master
    //-------------------------------------------------------------------------
    public void performSyncUp()
    {
        // Create the user preferences
        SyncUserPreferences sup = new SyncUserPreferences();
        // Uses fixed built-in credentials; the overload below takes them from the caller.
        String token = getSSOToken("EPIPHANY\\demo", "PASSWORD_PLACEHOLDER");
        sup.set_ssoToken( token );

        // perform a sync up with playUp=true
        sup.set_playUp( true );

        // Only playUp is set, so every other preference keeps the default from the
        // SyncUserPreferences constructor.
        performSync( sup );
    }

    //-------------------------------------------------------------------------
    // Uploads any local changes to the master
    //-------------------------------------------------------------------------
    public void performSyncUp(String user, String password)
    {
        // Create the user preferences
        SyncUserPreferences sup = new SyncUserPreferences();
        // Same as the no-argument sync up, but the token comes from the caller's credentials.
        String token = getSSOToken( user, password );
        sup.set_ssoToken( token );

        // perform a sync up with playUp=true
        sup.set_playUp( true );

        performSync( sup );
    }

    //-------------------------------------------------------------------------
    // Downloads any remote changes from the master
    //-------------------------------------------------------------------------
    public void performSyncDown()
    {
        // Create the user preferences
        SyncUserPreferences sup = new SyncUserPreferences();
        // Mirrors performSyncUp with the same fixed credentials but sets only playDown.
        String token = getSSOToken("EPIPHANY\\demo", "PASSWORD_PLACEHOLDER");
        sup.set_ssoToken( token );

        // perform a sync down with playDown=true
        sup.set_playDown( true );

        performSync( sup );
    }

    //-------------------------------------------------------------------------
    // Downloads any remote changes from the master
    //-------------------------------------------------------------------------
    public void performSyncDown(String user, String password)
    {
        // Create the user preferences
        SyncUserPreferences sup = new SyncUserPreferences();
        // Same as the no-argument sync down, but the token comes from the caller's credentials.
        String token = getSSOToken( user, password );
        sup.set_ssoToken( token );

        // perform a sync down with playDown=true
        sup.set_playDown( true );

        performSync( sup );
    }

    /**
     * Public so that AsynchronousSync worker threads in SyncRemoteTest can call it on their outer
     * test object.
     */
    public void performSync(SyncUserPreferences p_sup)
    {
        SyncTestUtils.performSync( p_sup );
    }

}
