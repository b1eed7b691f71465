package com.quaretec.shr.pimsync.test;

import com.quaretec.shr.pimsync.PIMSyncService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.GregorianCalendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PIMSyncTestCase extends ServerSideEpnyTestCase
{
    private PIMSyncService _pimSyncService;

    /*
     * Construct test case with the standard TestCase name
     */
    public PIMSyncTestCase(String TestCaseName)
    {
        super(TestCaseName);
    }

    /*
     * Looks up the PIMSyncService.
     */
    public void setUp() throws Exception
    {
        super.setUp();
        
        // Get the PIMSyncService
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        try {
            _pimSyncService = (PIMSyncService) mgr.getLocalService("PIMSyncService");
        } catch (Exception e) {
            // This uses the private fail(Exception) below, so the stack trace becomes the failure
            // message.
            fail(e);
        }
    }
    
    
    /*
     * Cleans up the PIMSyncService.
     */
    public void tearDown() throws Exception
    {
        super.tearDown();
        
        // Clean up the PIMSyncService
        try {
            if (_pimSyncService != null) {        
                _pimSyncService.cleanup();
            }
        } catch (Exception e) {
            // Unlike the task test base, a cleanup error here fails the test.
            fail(e);
        }
    }
    
    
    /**
     * Synchronizes each PIMSync user once.
     */
    public void testPIMSync()
    {
        // Only the presence of a key is checked; the stored time is never read.
        HashMap syncedUsers = new HashMap();

        try {
            // Keep synchronizing until all users have been synchronized
            while (true) {
                
                // Lock the next user
                String userDataID = _pimSyncService.lockNextPimSyncUser();
        
                // If there are no more users to synchronize, we're done
                if (userDataID == null) {
                    break;
                }
        
                // Check to see if we've synchronized this user before
                if (syncedUsers.get(userDataID) != null) {
                    // A user that was already synced is taken to mean every user has had a turn.
                    // The call above locked it, so it is unlocked before leaving.
                    _pimSyncService.unlockPimSyncUser(userDataID);
                    break;
                }

                // synchronize this user 
                _pimSyncService.doPimSyncForLockedUser(userDataID);

                // Register this user as being synchronized
                syncedUsers.put(userDataID, new GregorianCalendar());
    
                // Unlock the PimSyncUser.
                _pimSyncService.unlockPimSyncUser(userDataID);
            }
        } catch (Exception e) {
            fail(e);
        }
    }
    
    /**
     * Calls fail with the stack trace of the exception as
     * the message.  This method is useful in situations
     * where the location of the fail() call is very generic.
     * @param e The exception.
     */
    private void fail(Exception e)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            e.printStackTrace(pw);
            pw.flush();
            // fail(String) throws an AssertionFailedError, which is an Error, so the catch below
            // does not take it. That block runs only when writing the trace fails.
            fail(baos.toString());
            baos.close();
        }
        catch (Exception junk)
        {
            e.printStackTrace();
            fail();
        }
    }     

    public static Test suite()
    {
        TestSuite testSuite = new TestSuite(); 
        // Only testPIMSync runs in this suite.
        testSuite.addTest(new PIMSyncTestCase("testPIMSync"));
        return testSuite;        
    }
}
