package com.quaretec.shr.push.test;

import com.quaretec.shr.push.PushService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 * Supporting code for sending push messages in client/server mode to a WebTop Instance
 */

public class PushBaseTest extends ServerSideEpnyTestCase {

  protected PushService pushClient = null;

  
  /**
   * Creates a new PushBaseTest object.
   * @param name The name of a test method within this test.
   */
  
  public PushBaseTest( String name ) {
    super( name );
  }

  /**
   * Overridden to look up the push service.
   */
  public void setUp() throws Exception {
    // The parent setup must finish before the service manager is used.
    super.setUp();
    getPushService();
  }


  /* 
   * Waits five seconds so the client can handle the pushed message
   */
  protected void pause(){
    // Sleeps 5000 ms. An interrupt is swallowed and the test goes on.
    try {
      System.out.println("Pausing...");
      Thread.sleep(5000);
      System.out.println("Continuing...");
    } catch (InterruptedException e) {
    }
  }
  
  /**
   * 
   * gets the push service
   */
  protected void getPushService()
  throws EpiException {
    // The looked-up service is kept for later calls, so it is only fetched once per test object.
    if (pushClient==null) {
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      pushClient = (PushService)mgr.getLocalService("PushService");
    } 
  }
  
}
