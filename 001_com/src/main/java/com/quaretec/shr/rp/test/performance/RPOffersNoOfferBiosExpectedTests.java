/*
 * Sets up one scenario in which the triggered event has a default offer that has no product bio
 * behind it, runs one event trigger against it, and removes the data again. suite() runs
 * testSetUp, testPerformance and testTearDown in that order. All data and the service live in the
 * RPPerformanceUtil singleton rather than in this class. The result is that testPerformance
 * depends on the earlier test and fails on its own.
 */
package com.quaretec.shr.rp.test.performance;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class RPOffersNoOfferBiosExpectedTests extends ServerSideEpnyTestCase
{
  public RPOffersNoOfferBiosExpectedTests(String name)
  {
    super(name);
  }

  public void setUp() throws Exception
  {
    super.setUp();
  }

  public void tearDown() throws Exception
  {
    super.tearDown();
  }

  public static Test suite()
  {
    TestSuite testSuite = new TestSuite();

    // order matters here
    testSuite.addTest(new RPOffersNoOfferBiosExpectedTests("testSetUp"));
    testSuite.addTest(new RPOffersNoOfferBiosExpectedTests("testPerformance"));
    testSuite.addTest(new RPOffersNoOfferBiosExpectedTests("testTearDown"));

    return testSuite;  
  }

  public void testSetUp()
  {
    try
    {
      // With this type, setUpBios numbers events from 10 and creates each default offer with a
      // null product.
      RPPerformanceUtil.getInstance().setUpBios(RPPerformanceUtil.SETUP_OFFERS_WITHOUT_OFFER_BIOS);
      RPPerformanceUtil.getInstance().setUpService();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      fail("Error: " + t.toString());
    }
  }

  /**
   * This must run last: it empties the shared ref list, and the next scenario in
   * RPPerformanceTestSuite needs that so its positions count from zero again.
   */
  public void testTearDown()
  {
    try
    {
      RPPerformanceUtil.getInstance().tearDownBios();
      RPPerformanceUtil.getInstance().tearDownService();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      fail("Error: " + t.toString());
    }
  }

  public void testPerformance()
  {
    RPUnitOfWork uow = null;
    
    try
    {
      uow = RPUtil.getUnitOfWork(APP_NAME);

      // jnd is 0 to 9, giving Event10 to Event19, one of the ten events this setup created.
      int jnd = RPPerformanceUtil.getInstance().getRandomNumber();
      // events for this setup are numbered from 10
      String name = "Event" + (jnd + 10);

      // These are positions in the shared ref list; jnd 3 fetches entries 31 and 36.
      Bio[] contextBios = new Bio[]
      {
        uow.fetchBio(RPPerformanceUtil.getInstance().getBioRef(9 * jnd + 4)),
        uow.fetchBio(RPPerformanceUtil.getInstance().getBioRef(9 * jnd + 9))
      };

      RPPerformanceUtil.getInstance().getService().triggerEvent(name, "PerfPackage", contextBios, null);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      fail("Error: " + t.toString());
    }
    finally
    {
      try
      {
        // uow is null if getUnitOfWork failed; a close error is printed and does not turn a
        // passing run into a failure.
        if (uow != null)
        {
          uow.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private static final String APP_NAME = "Puma";

  private RPIService _rpService = null;
}
