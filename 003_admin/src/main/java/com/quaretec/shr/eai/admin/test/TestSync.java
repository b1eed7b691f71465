/*
 * A server-side test that gets an SSO token for a configured agent and runs a sync through
 * SyncTestUtils, one test pushing up and one pulling down. setUp sets the demo user context before
 * the base setUp and then reads the agent and password instance variables. It asserts both are
 * present, so every test fails early without credentials. Each sync test builds its own
 * preferences object with a fresh token and sets only one direction flag.
 */
package com.quaretec.shr.eai.admin.test;

import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.test.SyncTestUtils;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

public class TestSync extends ServerSideEpnyTestCase {
    String name = null;
    protected String agent = null;
    protected String password = null;    


    public TestSync(String name) {
        super(name);
        this.name = name;
    }

	public static Test suite() {
		
		// Collects every public test method of this class into the suite.
		return new TestSuite(TestSync.class);
	}

    protected void setUp() throws Exception {
        super.setDemoUserContext();
        super.setUp();
        this.agent = super.getInstanceVariable("agent");
        this.password = super.getInstanceVariable("password");
        System.out.println("****" + this.getName());
        Assert.assertNotNull(this.agent);
        Assert.assertNotNull(this.password);
    }

	/**
	 * Delegates suite cleanup to the base class, keyed by the name given to the constructor.
	 */
	public void tearDownSuite() throws Exception {
		ServerSideEpnyTestCase.tearDownSuite(this.name);
		System.out.println("****" + this.getName());
	}

    public void testSync() {
    	// Only prints the test name; it exercises setUp and its credential assertions.
    	System.out.println("*********" + this.getName());
    }

         public void testPerformSyncUp() {
             System.out.println("*********" + this.getName() + "for " +
                                this.agent + "*********");
             SyncUserPreferences sup = new SyncUserPreferences();
             // Requests a new token on every run, so no login state is shared between the up and
             // down tests.
             String token = this.getSSOToken(this.agent, this.password);
             sup.set_ssoToken(token);
             // Only the up flag is set; the other fields keep whatever defaults
             // SyncUserPreferences has.
             sup.set_playUp(true);
             this.performSync(sup);
         }

         public void testPerformSyncDown() {
             System.out.println("*********" + this.getName() + "for " +
                                this.agent + "*********");
             SyncUserPreferences sup = new SyncUserPreferences();
             String token = this.getSSOToken(this.agent, this.password);
             sup.set_ssoToken(token);
             sup.set_playDown(true);
             this.performSync(sup);
         }         
         
         public String getSSOToken(String p_userName, String p_password) {
			return SyncTestUtils.getSSOToken(p_userName, p_password);

		}

		public void performSync(SyncUserPreferences p_sup) {

			SyncTestUtils.performSync(p_sup);

		}
}
