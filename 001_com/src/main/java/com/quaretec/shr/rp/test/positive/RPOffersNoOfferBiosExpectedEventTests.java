/*
 * Checks that triggering an event through the inherited _rpService returns exactly the named
 * offers and that none carries an offer bio reference. Each test opens a unit of work on "Puma"
 * and stores the records it needs through BioUtil, passing the inherited _bioRefs each time. It
 * then hands the event, package and server names to a shared helper that makes the trigger call
 * and checks the result. Any Throwable is turned into a JUnit failure, and every unit of work is
 * closed in a finally block, where a close error is only printed.
 */
package com.quaretec.shr.rp.test.positive;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests for various combinations of offers that have been condign that return no offer bios.
 */
public class RPOffersNoOfferBiosExpectedEventTests extends RPTestCase {

  public RPOffersNoOfferBiosExpectedEventTests(String testName) {
    super(testName);
  }

  /**
   * The suite is built by hand, so only these three methods run, in this order; a new test method
   * runs only once it is added here.
   */
  public static Test suite() {
    TestSuite suite = new TestSuite();

    suite.addTest(new RPOffersNoOfferBiosExpectedEventTests("testDisconnectedOfferReturnedNoOfferBio"));
    suite.addTest(new RPOffersNoOfferBiosExpectedEventTests("testConnectedOfferReturnedNoOfferBio"));
    suite.addTest(new RPOffersNoOfferBiosExpectedEventTests("testServerSideDefaultOfferSet"));

    return suite;
  }

  public void testDisconnectedOfferReturnedNoOfferBio() {
    RPUnitOfWork uow = null;

    //Create RP database content for test to run.
    try {
      uow = RPUtil.getUnitOfWork("Puma");

      // Create and store a currency.
      BioUtil.createCurrency (uow, "TestCurrency", "Test Currency", _bioRefs);
      // This customer bio is later sent as the only bio in the trigger call.
      Bio customerBio = BioUtil.createCustomer (uow, "1", _bioRefs);

      //Generate content of offers scenario database.
      Bio eventBio = BioUtil.createEvent (uow, "TestEvent6", "TestPackage", "product", _bioRefs);
      BioUtil.createEventField (uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

      Bio defaultOfferBio = BioUtil.createDefaultOffer (uow, "TestDefaultOffer6", "This is test default offer 6.", 75, null, _bioRefs);

      // Attaches the default offer to the event; with the disconnected server name, the name of
      // this stored default offer is the one expected back.
      BioUtil.createEventDefaultOffer (uow, eventBio, defaultOfferBio, _bioRefs);      
      
      sendEventOffersExpectedNoOfferBios ("TestEvent6",
                                          "TestPackage",
                                          "DisconnectedTestServer",
                                          new String[] {"TestDefaultOffer6"},
                                          new Bio[] {customerBio},
                                          null);
    }
    catch (Throwable t) {
      t.printStackTrace();
      // Catching Throwable makes exceptions from setup or the trigger call end the test as one
      // failure that carries their text.
      fail ("Error: " + t.toString());
    }
    finally {
      try {
        // The null check covers getUnitOfWork throwing before uow is assigned, and a close error
        // is only printed so it cannot replace the test's own failure.
        if (uow != null) uow.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void testConnectedOfferReturnedNoOfferBio() {
    RPUnitOfWork uow = null;

    //Create RP database content for test to run.
    try {
      uow = RPUtil.getUnitOfWork("Puma");

      // Create and store a currency.
      BioUtil.createCurrency (uow, "TestCurrency", "Test Currency", _bioRefs);
      Bio customerBio = BioUtil.createCustomer (uow, "1", _bioRefs);

      //Generate content of offers scenario database.
      Bio eventBio = BioUtil.createEvent (uow, "TestEvent6", "TestPackage", "product", _bioRefs);
      BioUtil.createEventField (uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

      Bio defaultOfferBio = BioUtil.createDefaultOffer (uow, "TestDefaultOffer6", "This is test default offer 6.", 75, null, _bioRefs);
      BioUtil.createEventDefaultOffer (uow, eventBio, defaultOfferBio, _bioRefs);
      
      // Same stored data as the disconnected test, but with the connected server name the expected
      // offer is "TestOffer6" rather than the stored default offer's name.
      sendEventOffersExpectedNoOfferBios ("TestEvent6",
                                          "TestPackage",
                                          "ConnectedTestServer",
                                          new String[] {"TestOffer6"},
                                          new Bio[] {customerBio},
                                          null);
    }
    catch (Throwable t) {
      t.printStackTrace();
      fail ("Error: " + t.toString());
    }
    finally {
      try {
        if (uow != null) uow.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * During an event, this tests that the default offer set on the server side is selected and properly
   * returned when a real time offers are determined correctly.
   */
  public void testServerSideDefaultOfferSet() {
    RPUnitOfWork uow = null;

    //Create RP database content for test to run.
    try {
      uow = RPUtil.getUnitOfWork("Puma");

      //Generate content of offers scenario database.
      Bio eventBio = BioUtil.createEvent (uow, "TestEvent9", "TestPackage", null, _bioRefs);
      Bio defaultOfferBio = BioUtil.createDefaultOffer (uow, "TestClientDefaultOffer9", "This is test client default offer 9.", 75, null, _bioRefs);
      BioUtil.createEventDefaultOffer (uow, eventBio, defaultOfferBio, _bioRefs);

      ////////////////////////////////////////////////////////////////////////////////////////////
      //Now send an event offer request.
      ////////////////////////////////////////////////////////////////////////////////////////////
      sendEventOffersExpectedNoOfferBios("TestEvent9",
                                         "TestPackage",
                                         "ConnectedTestServer",
                                         new String[] {"TestOffer9"},
                                         null,
                                         null);
    }
    catch (Throwable t) {
      t.printStackTrace();
      fail ("Error: " + t.toString());
    }
    finally {
      try {
        if (uow != null) uow.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Triggers the event and checks that exactly the expected offers come back, none of them with an offer bio.
   */
  private void sendEventOffersExpectedNoOfferBios (String eventName,
                                                   String packageName,
                                                   String serverInfoName,
                                                   String[] offersExpected,
                                                   Bio[] bios,
                                                   RPAttribute[] nonBioAttributes)
  {
    RPUnitOfWork uow = null;

    try {
      uow = RPUtil.getUnitOfWork("Puma");

      RPOffer[] offers = null;

      //Connect to the service and ask for offers.
      offers = _rpService.triggerEvent (eventName, packageName, serverInfoName, bios, nonBioAttributes);

      // A null array fails here with a clear message instead of a NullPointerException in the loop
      // below.
      assertNotNull ("No offers were returned.", offers);

      HashMap<String, RPOffer> receivedOffers = new HashMap<String, RPOffer>();

      for (int i = 0; i < offers.length; i++) {
        System.out.println("#" + i + ": " + offers[i].toString() + "\n");
        // Offers are keyed by name, so a repeated name overwrites the earlier entry and the map
        // can end up smaller than the array.
        receivedOffers.put(offers[i].getName(), offers[i]);
      }

      // Checks the array length, not the map size. For example, expected {"TestOffer9"} with two
      // returned offers fails here as 1 against 2, before any name is looked up.
      assertEquals ("The returned offers array size was not " + offersExpected.length +
                    "as expected. It was instead " + offers.length + ".", offersExpected.length, offers.length);

      for (int i = 0; i < offersExpected.length; i++) {
        RPOffer offer = receivedOffers.get(offersExpected[i]);
        assertNotNull ("Did not get expected offer " + offersExpected[i] + ".", offer);
        // Removing each matched name means the map is empty at the end only when no unexpected
        // offer came back. For example, expected {"TestOffer9"} and returned {"TestOffer9"} gives
        // 1 equal to 1, the lookup succeeds, and the removal leaves 0 entries.
        receivedOffers.remove (offersExpected[i]);

        BioRef offerBioRef = offers[i].getOfferBioRef();
        assertNull ("Got unexpected offer bio.", offerBioRef);
      }

      // Any name still in the map was returned but not listed in offersExpected.
      assertEquals ("Offers were returned that were not expected.", 0, receivedOffers.size());
    }
    catch (Throwable t) {
      t.printStackTrace();
      // This also catches the assertion errors raised above and fails again with their text, so
      // the first failure's message is kept inside the new one.
      fail ("Error: " + t.toString());
    }
    finally {
      try {
        if (uow != null) uow.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
