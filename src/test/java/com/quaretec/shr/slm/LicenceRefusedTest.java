/*
 * Checks that both licence paths fail when no licence server answers. The project's licence
 * manager is built for an application name, reports itself uninitialized, grants nothing and
 * rejects renewal of a hand-built licence. The platform licensing handler throws on its first
 * request. The two tests share no state.
 */
package com.quaretec.shr.slm;

import com.calravio.cs.common.license.LicensingHandler;
import com.calravio.cs.common.license.exceptions.LicensingException;
import com.quaretec.shr.slm.exception.CRBLicenseManagerException;

import java.util.GregorianCalendar;

import junit.framework.TestCase;

/**
 * No licence server is reachable, so every licence check of the project refuses: the licence
 * manager grants no licence and confirms no token, and the platform licensing handler cannot start.
 */
public class LicenceRefusedTest extends TestCase
{
   public void testLicenceManagerGrantsAndConfirmsNothing() throws Exception
   {
      CRBLicenseManagerImpl manager = new CRBLicenseManagerImpl("TestApps");
      // The static flag is read right after construction, so the constructor must already have
      // tried, and failed, to initialize.
      assertFalse(CRBLicenseManagerImpl.isSLMInitialized);
      assertNull(manager.getLicense(4711L, "host", "instance", "user"));

      License presented = new LicenseImpl("0123-4567", new GregorianCalendar(), 30L, "user", 3600L, 4711L, null, "host",
                                          "instance");
      try
      {
         // Renewal must throw rather than return; the catch compares only the error name, not the
         // message text.
         manager.renewLicense(presented, CRBLicenseManagerConstants.SERVER_LICENSE);
         fail("a licence token was confirmed");
      }
      catch (CRBLicenseManagerException expected)
      {
         assertEquals("EXP_CRBLMI42", expected.getErrorName());
      }
   }

   public void testLicensingHandlerCannotStart() throws Exception
   {
      try
      {
         new LicensingHandler("ctx").request(4711L, "user", "desktop");
         fail("licensing started without a licence server");
      }
      catch (LicensingException expected)
      {
         assertEquals("com.calravio.cs.license.exceptions.LicensingException.SLM_INIT_FAILED", expected.getMessageID());
      }
   }
}
