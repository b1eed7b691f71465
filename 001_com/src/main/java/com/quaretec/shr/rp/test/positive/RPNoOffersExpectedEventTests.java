/*
 * Checks that triggering events through _rpService yields no offers, both for the server name
 * these tests treat as connected and for the one they treat as disconnected. Each public test
 * opens a "Puma" unit of work and creates the customer, event and event-field bios the trigger
 * needs, passing _bioRefs to each create call. It then hands off to one of two private helpers.
 * The helpers call the matching triggerEvent overload and judge the outcome by the isConnected
 * flag: a connected call must return null offers, while a disconnected one must raise
 * EpiRPServerOfflineException. Any Throwable, including an assertion failure, becomes a JUnit
 * fail, and every unit of work is closed in a finally block.
 */
package com.quaretec.shr.rp.test.positive;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPServerOfflineException;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * _rpService and _bioRefs are not declared in this class, so they are inherited from RPTestCase.
 */
public class RPNoOffersExpectedEventTests extends RPTestCase
{
   /**
    * Constructor.
    *
    */
   public RPNoOffersExpectedEventTests(String strName)
   {
      super(strName);
   }
   /**
    * Builds the suite by hand, so the eight tests run in this fixed order. Each one is its own
    * instance, named after the method JUnit invokes by reflection.
    */
   public static Test suite()
   {
      TestSuite suite = new TestSuite();

      // The scenarios come in pairs: the Disconnected variant names DisconnectedTestServer with
      // isConnected false, and the Connected variant names ConnectedTestServer with isConnected
      // true.
      suite.addTest(new RPNoOffersExpectedEventTests("testDisconnectedNoOfferReturned"));
      suite.addTest(new RPNoOffersExpectedEventTests("testConnectedNoOfferReturned"));

      suite.addTest(new RPNoOffersExpectedEventTests("testDisconnectedWithAttributesNoOfferReturned"));
      suite.addTest(new RPNoOffersExpectedEventTests("testConnectedWithAttributesNoOfferReturned"));

      suite.addTest(new RPNoOffersExpectedEventTests("testDisconnectedLight"));
      suite.addTest(new RPNoOffersExpectedEventTests("testConnectedLight"));

      // These two cover the other paths through the helpers: the triggerEvent overload that takes
      // the event bio itself, and the overload with no server name.
      suite.addTest(new RPNoOffersExpectedEventTests("testEventBioPassedIn"));
      suite.addTest(new RPNoOffersExpectedEventTests("testDefaultServiceInfo"));

      return suite;
   }

   /**
    * Creates event TestEvent2 with a single cid field and triggers it with the customer bio
    * against DisconnectedTestServer, so the helper must see the offline exception.
    */
   public void testDisconnectedNoOfferReturned()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         // create an event in the RP system
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

         Bio eventBio = BioUtil.createEvent(uow, "TestEvent2", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         this.sendEventNoOffersExpected("TestEvent2", "TestPackage", "DisconnectedTestServer", new Bio[] { customerBio }, null, false);

      }
      catch (Throwable t)
      {
         // Catching Throwable also catches an AssertionFailedError, so a failed check is reported
         // again here through fail with an "Error: " prefix.
         t.printStackTrace();
         fail("Error: " + t.toString());
      }
      finally
      {
         // A failure to close is only printed, so a cleanup problem never changes the test result.
         try
         {
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Same setup as the disconnected case, but it targets ConnectedTestServer with isConnected
    * true, so the trigger must return null.
    */
   public void testConnectedNoOfferReturned()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         // create an event in the RP system
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

         Bio eventBio = BioUtil.createEvent(uow, "TestEvent2", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         this.sendEventNoOffersExpected("TestEvent2", "TestPackage", "ConnectedTestServer", new Bio[] { customerBio }, null, true);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * TestEvent4 gets start_date and end_date fields with null in both positions where cid passes
    * customer and reference_code. Their values are supplied by the nonBioAttributes array rather
    * than by a bio.
    */
   public void testDisconnectedWithAttributesNoOfferReturned()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         // create an event in the RP system
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
         Bio eventBio = BioUtil.createEvent(uow, "TestEvent4", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "start_date", null, null, eventBio, _bioRefs);
         BioUtil.createEventField(uow, "end_date", null, null, eventBio, _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         // Both dates are the current time when built. Only the absence of offers is checked,
         // never these values.
         RPAttribute[] nonBioAttributes = new RPAttribute[] { new RPAttribute("start_date", new java.util.Date()),
               new RPAttribute("end_date", new java.util.Date()) };

         this.sendEventNoOffersExpected("TestEvent4", "TestPackage", "DisconnectedTestServer", new Bio[] { customerBio }, nonBioAttributes, false);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Connected counterpart of the attribute test: the same fields and attributes, but it expects
    * null offers instead of the offline exception.
    */
   public void testConnectedWithAttributesNoOfferReturned()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         // create an event in the RP system
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
         Bio eventBio = BioUtil.createEvent(uow, "TestEvent4", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "start_date", null, null, eventBio, _bioRefs);
         BioUtil.createEventField(uow, "end_date", null, null, eventBio, _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         RPAttribute[] nonBioAttributes = new RPAttribute[] { new RPAttribute("start_date", new java.util.Date()),
               new RPAttribute("end_date", new java.util.Date()) };

         this.sendEventNoOffersExpected("TestEvent4", "TestPackage", "ConnectedTestServer", new Bio[] { customerBio }, nonBioAttributes, true);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Light variant: TestEvent8 is created with null where the other tests pass "product", and it
    * has no fields. The trigger gets neither bios nor attributes.
    */
   public void testDisconnectedLight()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         BioUtil.createEvent(uow, "TestEvent8", "TestPackage", null, _bioRefs);
         sendEventNoOffersExpected("TestEvent8", "TestPackage", "DisconnectedTestServer", null, null, false);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Connected counterpart of the light test, with the same bare event and null inputs.
    */
   public void testConnectedLight()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         BioUtil.createEvent(uow, "TestEvent8", "TestPackage", null, _bioRefs);
         sendEventNoOffersExpected("TestEvent8", "TestPackage", "ConnectedTestServer", null, null, true);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }
   /**
    * Passes the created event bio instead of its name and package, which exercises the Bio-based
    * triggerEvent overload against the disconnected server.
    */
   public void testEventBioPassedIn()
   {
      RPUnitOfWork uow = null;

      try
      {
      	  uow = RPUtil.getUnitOfWork("Puma");

      	  Bio eventBio = BioUtil.createEvent(uow, "TestEvent8", "TestPackage", null, _bioRefs);
         sendEventBioNoOffersExpected(eventBio, "DisconnectedTestServer", null, null, false);
      }
      catch(Throwable t)
      {
   	    t.printStackTrace();
	    fail("Error: " + t.toString());
	  }
      finally
      {
         try
         {
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * A null server name makes the helper call the overload without server info, and isConnected
    * true means this default route must return null offers.
    */
   public void testDefaultServiceInfo()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         BioUtil.createEvent(uow, "TestEvent8", "TestPackage", null, _bioRefs);
         sendEventNoOffersExpected("TestEvent8", "TestPackage", null, null, null, true);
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Triggers the named event and checks the result against isConnected. The server name picks the
    * overload: with a name it is passed through, and when it is null the call omits it.
    * EpiRPServerOfflineException is caught and recorded instead of propagated, so the checks below
    * can require it. Any other exception falls to the outer catch and fails the test.
    */
   private void sendEventNoOffersExpected(String eventName, String packageName, String serverInfoName, Bio[] bios, RPAttribute[] nonBioAttributes, boolean isConnected)
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         RPOffer[] offers = null;
         boolean exceptionThrown = false;
         try
         {
            if (serverInfoName != null)
               offers = _rpService.triggerEvent(eventName, packageName, serverInfoName, bios, nonBioAttributes);
            else
               offers = _rpService.triggerEvent(eventName, packageName, bios, nonBioAttributes);

         }
         catch (EpiRPServerOfflineException ersoe)
         {
            exceptionThrown = true;
         }

         // Connected case: offers must be null. An empty RPOffer array returned by triggerEvent
         // would still fail this check, because assertNull rejects any non-null array.
         if (isConnected == true)
         {
            assertNull("Offers were returned.", offers);
         }
         else
         {
            // Disconnected case: the call must have thrown. If it returns normally, even with
            // null, exceptionThrown stays false and the check fails.
            assertTrue("A server offline exception was not thrown", exceptionThrown);
         }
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }
   /**
    * Same flow as sendEventNoOffersExpected, except the event is identified by its bio. The choice
    * is therefore between triggerEvent(eventBio, serverInfoName, ...) and triggerEvent(eventBio,
    * ...).
    */
   private void sendEventBioNoOffersExpected(Bio eventBio, String serverInfoName, Bio[] bios, RPAttribute[] nonBioAttributes, boolean isConnected)
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         RPOffer[] offers = null;
         boolean exceptionThrown = false;
         try
         {
            if (serverInfoName != null)
        	    offers = _rpService.triggerEvent(eventBio, serverInfoName, bios, nonBioAttributes);
            else
        	    offers = _rpService.triggerEvent(eventBio, bios, nonBioAttributes);
    	}
         catch(EpiRPServerOfflineException ersoe)
         {
     	    exceptionThrown = true;
	    }

         // Same rule as the name-based helper: null offers when connected, a caught offline
         // exception when not.
         if (isConnected == true)
         {
            assertNull("Offers were returned.", offers);
         }
         else
         {
            assertTrue("A server offline exception was not thrown", exceptionThrown);
         }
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
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }
}
