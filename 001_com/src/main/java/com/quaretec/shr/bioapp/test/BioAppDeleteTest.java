/*
 * Registers a single testDelete in its JUnit suite. The test gets the bio service for the
 * application named by the application.name system property and asks it for a unit of work. It
 * then fetches the local BioAppService from the service manager and releases both services
 * whatever the outcome.
 */
package com.quaretec.shr.bioapp.test;

import com.quaretec.shr.bioapp.service.BioAppService;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioAppDeleteTest extends BioAppBaseTest {

  public BioAppDeleteTest(String name) {
    super(name);
  }


  public void setUp() throws Exception {
    super.setUp();
  }


  public void tearDown() throws Exception {
    super.tearDown();
  }


  public static Test suite(){ 
    TestSuite ts = new TestSuite();
    // If building the test throws, the error is printed and the suite is returned without that
    // test.
    try {
      ts.addTest(new BioAppDeleteTest("testDelete"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ts;
  }


  public void testDelete() {

    BioService bioService         = null;
    BioAppService bioAppService   = null;
    try {

      bioService            = BioServiceUtil.getBioService(System.getProperty("application.name"));
      bioService.getUnitOfWork();

      EpnyServiceManager epnyServiceManager =EpnyServiceManagerFactory.getInstance();
      bioAppService         = (BioAppService)epnyServiceManager.getLocalService("BioAppService");


    } catch(Exception e) {
      // A lookup exception is printed and turned into a JUnit failure. The finally block still
      // runs afterwards.
      e.printStackTrace();
      fail("Error: " + e.toString());
    } finally {
      // Each cleanup has its own null check because a lookup that threw leaves its variable null.
      // The bio service is released before the application service.
      if (bioService != null) {
        bioService.cleanup();
      }
      if (bioAppService != null) {
        bioAppService.cleanup();
      }
    }

  }



}
