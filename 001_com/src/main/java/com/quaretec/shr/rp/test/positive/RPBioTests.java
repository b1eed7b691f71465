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
 * This class contains tests that exercise iRP bio APIs - event field visibility,
 * default offers, etc.
 */
public class RPBioTests extends RPTestCase
{

	public RPBioTests(String name)
	{
		super(name);
	}

	/**
	 * Each test builds its own currency and product bios rather than sharing them.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new RPBioTests("testCreateBios"));
		suite.addTest(new RPBioTests("testSetAndGetRPBioRef"));
		suite.addTest(new RPBioTests("testEventFieldVisibleBioNameNotSet"));

		return suite;
	}

	/**
	 * Test create currency, product, default offer, event field,
	 * and event default offer Bios using the different components
	 * of iRP.
	 */
	public void testCreateBios()
	{
		RPUnitOfWork uow = null;
		try
		{

			uow = RPUtil.getUnitOfWork("Puma");

			// Create a currency bio
			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

			// Create a product bio
			Bio productBio = BioUtil.createProduct(
				uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			// Create an event bio
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent", "TestPackage", "Product", _bioRefs);

			// Create an event field bio
			BioUtil.createEventField(uow, "TestField", "Customer", "reference_code", eventBio, _bioRefs);

			// Create a default offer bio
			Bio defaultOfferBio = BioUtil.createDefaultOffer(
				uow, "TestDefaultOffer", "This is a test default offer", 75, productBio, _bioRefs);

			// Create an event default offer bio
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);

		} catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: " + t.toString());
		} finally
		{
			try
			{
				if (uow != null)
				{
					uow.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Test that an RPBioRef to an associated bio can be set and used.
	 * Test specifically sets the offer_ref bio and then retrieves the 
	 * associated target bio.
	 *
	 */
	public void testSetAndGetRPBioRef()
	{
		RPUnitOfWork uow = null;
		try
		{

			uow = RPUtil.getUnitOfWork("Puma");

			// Create a currency bio
			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

			// Create a product bio
			Bio productBio = BioUtil.createProduct(
				uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);

			// Create a default offer bio
			Bio defaultOfferBio = BioUtil.createDefaultOffer(
				uow, "TestDefaultOffer", "This is a test default offer", 75, productBio, _bioRefs);

			// Retrieve the non-opaque bioRef and cause an actual fetch of the bio
			BioRef objectBioRef = (BioRef)defaultOfferBio.get("offer_ref");
			// The cast assumes offer_ref holds a BioRef and throws ClassCastException otherwise,
			// which the catch turns into a failure.
			Bio objectBio = uow.fetchBio(objectBioRef);

			// Ensure the type of the fetched bio is "product"
			assertEquals("Non-opaque bio linked to rp default offer bio not of type 'product'",
					objectBio.getTypeName(), productBio.getTypeName());

		} catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: " + t.toString());
		} finally
		{
			try
			{
				if (uow != null)
				{
					uow.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Test event field visibility not working for associated bio whose name is not set.
	 */
	public void testEventFieldVisibleBioNameNotSet()
	{
		RPUnitOfWork uow = null;
		try
		{

			uow = RPUtil.getUnitOfWork("Puma");

			// Create a currency bio
			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

			// Create a product bio
			Bio productBio = BioUtil.createProduct(
					uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			// Create a customer bio for the event field that is visible (but whose name field is not set)
			BioUtil.createCustomer(uow, "1", _bioRefs);

			// Create an event bio
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);

			// Create a visible event field bio with the associated customer bio (but whose name field is not set)
			BioUtil.createEventField(uow, "cid", null, null, eventBio, _bioRefs);

			// Create a default offer bio
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1",
					"This is test default offer 1.", 75, productBio, _bioRefs);

			// Create event default offer bio
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);

			// Send the TestEvent1 event and expect back the TestOffer1 offer.
			RPAttribute[] nonBioAttributes = new RPAttribute[] { new RPAttribute("cid", new String("1")) };

			// The "cid" event field gets its value from the non-bio attribute "1", the same code
			// given to the customer bio, and no bios are passed.
			sendEventOffersExpectedWithOfferBios("TestEvent1", "TestPackage", "ConnectedTestServer",
					new String[] { "TestOffer1" }, new String[] { "product" }, null, nonBioAttributes);



		} catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: " + t.toString());
		} finally
		{
			try
			{
				if (uow != null)
				{
					uow.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Private helper method to send an event and then
	 * ensure that the returned offers are the expected ones.
	 * 
	 * @param eventName
	 *            Event name
	 * @param packageName
	 *            Event package name
	 * @param serverInfoName
	 *            RPServerInfo name
	 * @param offersExpected
	 *            Array of offers expected
	 * @param offerBioTypesExpected
	 *            Array of offer bio types expected to be associated with the offers expected
	 * @param bios
	 *            Input bios to event
	 * @param nonBioAttributes
	 *            Input non-bio attributes to event
	 */
	private void sendEventOffersExpectedWithOfferBios(String eventName, String packageName, String serverInfoName,
			String[] offersExpected, String[] offerBioTypesExpected, Bio[] bios, RPAttribute[] nonBioAttributes)
	{
		RPUnitOfWork uow = null;

		try
		{
			// Offer bios are fetched through this unit of work, so it must stay open until every
			// offer has been checked.
			uow = RPUtil.getUnitOfWork("Puma");

			// Send the event
			RPOffer[] offers = null;
			offers = _rpService.triggerEvent(eventName, packageName, serverInfoName, bios, nonBioAttributes);

			// Ensure the expected offers are found
			assertNotNull("No offers were returned.", offers);

			// Offers are keyed by name, so two returned offers with the same name leave one map
			// entry. The count check below uses offers.length, so duplicates still fail it.
			HashMap receivedOffers = new HashMap();
			for (int i = 0; i < offers.length; i++)
			{
				System.out.println("#" + i + ": " + offers[i].toString() + "\n");
				receivedOffers.put(offers[i].getName(), offers[i]);
			}

			// The count is checked after the loop above, so every received offer is printed before
			// a count mismatch fails.
			assertEquals("The returned offers array size was not " + offersExpected.length +
					"as expected. It was instead " + offers.length + ".", 
					offersExpected.length, offers.length);

			for (int i = 0; i < offersExpected.length; i++)
			{
				RPOffer offer = (RPOffer)receivedOffers.get(offersExpected[i]);
				assertNotNull("Did not get expected offer " + offersExpected[i] + ".", offer);
				// Matched offers are removed so that only unexpected offers remain for the final
				// size check.
				receivedOffers.remove(offersExpected[i]);

				// Verify that the associated offer bio is of the right type
				BioRef offerBioRef = offers[i].getOfferBioRef();
				// The type check uses offers[i], the i-th returned offer, not the one matched by
				// name, so it relies on offers coming back in the expected order.
				// offerBioTypesExpected must be at least as long as offersExpected.
				Bio offerBio = uow.fetchBio(offerBioRef);

				assertEquals("Offer bio returned within RPOffer is not of type '" + offerBioTypesExpected[i] + "'.",
						offerBioTypesExpected[i], offerBio.getTypeName());
			}

			// Zero left means every returned offer name was expected.
			assertEquals("Offers were returned that were not expected.", 0, receivedOffers.size());


		} catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: " + t.toString());
		} finally
		{
			try
			{
				if (uow != null)
				{
					uow.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
