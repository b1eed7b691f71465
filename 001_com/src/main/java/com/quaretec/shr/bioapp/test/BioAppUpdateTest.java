/*
 * Runs a JUnit test that obtains the bio service for the application named by the system property
 * application.name, asks it for a unit of work, and looks up the local service registered as
 * "BioAppService". Any exception in that sequence fails the test with the exception's text, and
 * both services are cleaned up afterwards.
 */
package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.bioapp.service.BioAppService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioAppUpdateTest extends BioAppBaseTest {


	public BioAppUpdateTest(String name) {
		super(name);
	}

	/**
	 * Set up for all tests
	 */
	public void setUp() throws Exception {
		super.setUp();
	}
	
	public void tearDown() throws Exception {
		super.tearDown();
		
	}
	
	/**
	 * Create a test suite
	 */
	public static Test suite() {
		TestSuite ts = new TestSuite();
		
		try {
			ts.addTest(new BioAppUpdateTest("testUpdate"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ts;
	}

	public void testUpdate() {
		BioService bioService = null;
		BioAppService bioAppService = null;
		
		try {

			bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));
			bioService.getUnitOfWork();

			EpnyServiceManager serviceManager = EpnyServiceManagerFactory.getInstance();
			bioAppService = (BioAppService)serviceManager.getLocalService("BioAppService");
		} catch (Exception e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		} finally {
			// Either reference may still be null if an earlier step threw, so each cleanup is
			// guarded.
			if (bioService != null) {
				bioService.cleanup();
			}
			if (bioAppService != null) {
				bioAppService.cleanup();
			}
		}
		
	}

}
