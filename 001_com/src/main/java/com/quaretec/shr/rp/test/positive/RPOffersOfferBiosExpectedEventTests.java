/*
 * JUnit 3 tests that build related bios in a unit of work, trigger an event through the inherited
 * RP service, and check which offers come back and what type of bio each offer carries. Tests come
 * in pairs that build the same data and differ only in the server name passed,
 * "DisconnectedTestServer" or "ConnectedTestServer", and in the offer names they expect. Every
 * test hands its expectations to one private helper. The helper opens a second unit of work of its
 * own, triggers the event, matches offers by name and fetches each offer's bio to compare its type
 * name. All bios are created through BioUtil with the inherited _bioRefs field passed on each
 * call.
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

import java.util.Date;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This file provides confirmation of the expected behavior of RPService when triggering an event.  In these tests, once the event
 * returns its offers, this tests will then fetch them and check that the bios within them are of the expected type.
 * 
 * All test case methods have the same general structure:
 * 
 * 1) obtain a UOW
 * 2) performs setup work - creates the bios used by the event
 * 3) invoke sendEventOffersExpectedWithOfferBios
 *    - calls triggerEvent with the provided arguments
 *    - obtains the offers returned, failing if none were returned
 *    - verifies that the correct number of offers were returned
 *    - fetches the bios within the offers and compares their type to the type that is expected
 * 4) closes the UOW
 * 
 */

public class RPOffersOfferBiosExpectedEventTests extends RPTestCase
{    
	/**
	 * JUnit 3 runs the test method whose name is passed here, so each suite entry below must name
	 * an existing public method exactly.
	 */
	public RPOffersOfferBiosExpectedEventTests (String name)
	{ super(name); }
	
	/**
	 * Builds the suite by hand, so a new test method only runs from this suite once it is added
	 * here; tests run in the order they are added.
	 */
	public static Test suite ()
	{
		TestSuite suite = new TestSuite();
		
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testDisconnectedOfferReturned"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testConnectedOfferReturned"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testDisconnectedWithAttributesOfferReturned"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testConnectedWithAttributesOfferReturned"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testDisconnectedOfferReturnedNoEventFields"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testConnectedOfferReturnedNoEventFields"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testDisconnectedHeavy"));
		suite.addTest(new RPOffersOfferBiosExpectedEventTests("testConnectedHeavy"));
		
		return suite;
	}
	
	/**
	 * Smallest case: one customer-backed event field and one default offer wrapping a product.
	 * With the disconnected server name it expects the default offer's own name back.
	 */
	public void testDisconnectedOfferReturned ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			// The null fifth argument creates the product with no currency bio; the attribute
			// tests pass a currency here instead.
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, null, _bioRefs);
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
			// The field "cid" names bio type "customer" and attribute "reference_code", which
			// matches the customer bio passed in bios at trigger time.
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio, _bioRefs);
			// Links the default offer to the event, which makes it one of the event's default
			// offers.
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
			
			// Trigger the event and validate the offers returned
			String serverInfoName = "DisconnectedTestServer";
			// offersExpected and offerBioTypesExpected are parallel: the helper checks the type at
			// index i against the offer named at index i.
			String[] offersExpected = {"TestDefaultOffer1"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			// Null is passed straight through to triggerEvent, so this case sends no non-bio
			// attributes at all.
			RPAttribute[] nonBioAttributes = null;
			sendEventOffersExpectedWithOfferBios("TestEvent1", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected, 
												bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			// The helper already turns its own failures into fail(...), so they land here a second
			// time and get wrapped again, giving a message like "Error: ...AssertionFailedError:
			// Error: ...".
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			// Closing runs in its own try so that an error on close is only printed and cannot
			// hide the failure thrown from the try block above.
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace(); 
			}
		}		
	}
	
	/**
	 * Builds the same data as the disconnected case, but with the connected server name it expects
	 * a different offer name.
	 */
	public void testConnectedOfferReturned ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, null, _bioRefs);
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);

			// Trigger the event and validate the offers returned
			String serverInfoName = "ConnectedTestServer";
			// No bio created in this method carries this name, so the check depends entirely on
			// what triggerEvent returns for the connected server name.
			String[] offersExpected = {"TestOffer1"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			RPAttribute[] nonBioAttributes = null;
			sendEventOffersExpectedWithOfferBios("TestEvent1", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected, 
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Adds a currency to the product and two event fields with no bio type or attribute, and fills
	 * them with Date values passed as non-bio attributes.
	 */
	public void testDisconnectedWithAttributesOfferReturned ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
			 
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);

			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

			Bio eventBio = BioUtil.createEvent(uow, "TestEvent3", "TestPackage", "product", _bioRefs);
			// Null bio type and attribute mark these fields as plain values. Their names match the
			// RPAttribute names passed at trigger time.
			BioUtil.createEventField(uow, "start_date", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "end_date", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer3", "This is test default offer 3.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
						
			// Trigger the event and validate the offers returned
			String serverInfoName = "DisconnectedTestServer";
			String[] offersExpected = {"TestDefaultOffer3"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			// Each Date holds the time at construction, so the two values may differ by a few
			// milliseconds. Their names must match the event fields start_date and end_date
			// created above.
			RPAttribute[] nonBioAttributes = {new RPAttribute("start_date", new Date()), new RPAttribute("end_date", new Date())};
			sendEventOffersExpectedWithOfferBios("TestEvent3", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected,
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Connected counterpart of the attribute case: it has identical setup and expects "TestOffer3"
	 * rather than the default offer's name.
	 */
	public void testConnectedWithAttributesOfferReturned ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
			 
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);

			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

			Bio eventBio = BioUtil.createEvent(uow, "TestEvent3", "TestPackage", "product", _bioRefs);
			BioUtil.createEventField(uow, "start_date", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "end_date", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer3", "This is test default offer 3.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
						
			// Trigger the event and validate the offers returned
			String serverInfoName = "ConnectedTestServer";
			String[] offersExpected = {"TestOffer3"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			RPAttribute[] nonBioAttributes = {new RPAttribute("start_date", new Date()), new RPAttribute("end_date", new Date())};
			sendEventOffersExpectedWithOfferBios("TestEvent3", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected, 
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * No event fields are created for TestEvent5, yet the customer bio is still passed in bios.
	 * This checks that the event returns its offer when no field maps any bio or value.
	 */
	public void testDisconnectedOfferReturnedNoEventFields ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
			
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent5", "TestPackage", "product", _bioRefs);

			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer5", "This is test default offer 5.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
			
			// Trigger the event and validate the offers returned
			String serverInfoName = "DisconnectedTestServer";
			String[] offersExpected = {"TestDefaultOffer5"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			RPAttribute[] nonBioAttributes = null;
			sendEventOffersExpectedWithOfferBios("TestEvent5", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected,
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Connected counterpart of the no-field case, and it expects "TestOffer5".
	 */
	public void testConnectedOfferReturnedNoEventFields ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");

			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
			
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent5", "TestPackage", "product", _bioRefs);

			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer5", "This is test default offer 5.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
						
			// Trigger the event and validate the offers returned
			String serverInfoName = "ConnectedTestServer";
			String[] offersExpected = {"TestOffer5"};
			String[] offerBioTypesExpected = {"product"};
			Bio[] bios = {customerBio};
			RPAttribute[] nonBioAttributes = null;
			sendEventOffersExpectedWithOfferBios("TestEvent5", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected,
												  bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Heaviest disconnected case. Two bios and two integer values feed four event fields, and two
	 * default offers wrap bios of different types, so the type check tells product apart from
	 * script.
	 */
	public void testDisconnectedHeavy ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			// The individual bio is used only as an argument to createRequest below; it is never
			// passed to triggerEvent.
			Bio individualBio = BioUtil.createIndividual(uow, "John", "Doe", true, _bioRefs);

			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
			
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			// The product instance points at both the product and the customer, and the request
			// then points at the product, the instance, the customer and the individual.
			Bio productInstance = BioUtil.createProductInstance(uow, "000111", "This is a product instance 1.", 95.5, productBio, customerBio, _bioRefs);
			Bio requestBio = BioUtil.createRequest(uow, "000222", "This is request 2.", false, productBio, productInstance, customerBio, individualBio, _bioRefs);
			
			Bio scriptBio = BioUtil.createScript(uow, "TestScript", "This is a test script.", "<script>my script</script>", _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent7", "TestPackage", "product", _bioRefs);
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			// "request_code" maps to the request bio's reference_code, so requestBio must be in
			// the bios array passed below.
			BioUtil.createEventField(uow, "request_code", "request", "reference_code", eventBio, _bioRefs);
			BioUtil.createEventField(uow, "first_entry", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "second_entry", null, null, eventBio, _bioRefs);
			
			Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer7_1", "This is test default offer 7_1.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
			// This offer wraps the script bio rather than a product, which is why "script" is
			// expected at index 1.
			Bio defaultOfferBio2 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer7_2", "This is test default offer 7_2.", 75, scriptBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio2, _bioRefs);
			
			// Trigger the event and validate the offers returned
			String serverInfoName = "DisconnectedTestServer";
			String[] offersExpected = {"TestDefaultOffer7_1", "TestDefaultOffer7_2"};
			String[] offerBioTypesExpected = {"product", "script"};
			Bio[] bios = {customerBio, requestBio};
			// The values 101 and 202 are keyed by the names first_entry and second_entry, which
			// match the two plain event fields.
			RPAttribute[] nonBioAttributes = {new RPAttribute("first_entry", new Integer(101)), new RPAttribute("second_entry", new Integer(202))};
			
			sendEventOffersExpectedWithOfferBios("TestEvent7", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected, 
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}	
	
	/**
	 * Connected heavy case with lighter data: no currency, no individual, no script and no product
	 * instance, plus a second product, so both expected offer bios are "product".
	 */
	public void testConnectedHeavy ()
	{
		RPUnitOfWork uow = null;
		try
		{
			// Initialize test data
			uow = RPUtil.getUnitOfWork("Puma");
			
			Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
			Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, null, _bioRefs);
			// Nulls stand in for the product instance and the individual that the disconnected
			// heavy case supplies.
			Bio requestBio = BioUtil.createRequest(uow, "000222", "This is request 2.", false, productBio, null, customerBio, null, _bioRefs);
			Bio productBio2 = BioUtil.createProduct(uow, "TestProduct2", "This is a test product 2.", 50, null, _bioRefs);
			
			Bio eventBio = BioUtil.createEvent(uow, "TestEvent7", "TestPackage", "product", _bioRefs);
			BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
			BioUtil.createEventField(uow, "request_code", "request", "reference_code", eventBio, _bioRefs);
			BioUtil.createEventField(uow, "first_entry", null, null, eventBio, _bioRefs);
			BioUtil.createEventField(uow, "second_entry", null, null, eventBio, _bioRefs);

			Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer7_1", "This is test default offer 7_1.", 75, productBio, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
			Bio defaultOfferBio2 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer7_2", "This is test default offer 7_2.", 75, productBio2, _bioRefs);
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio2, _bioRefs);

			// Trigger the event and validate the offers returned
			String serverInfoName = "ConnectedTestServer";
			// The helper matches by name through a map, so the order of offers returned by
			// triggerEvent need not follow this array.
			String[] offersExpected = {"TestOffer7_1", "TestOffer7_2"};
			String[] offerBioTypesExpected = {"product", "product"};
			Bio[] bios = {customerBio, requestBio};
			RPAttribute[] nonBioAttributes = {new RPAttribute("first_entry", new Integer(101)), new RPAttribute("second_entry", new Integer(202))};
			sendEventOffersExpectedWithOfferBios("TestEvent7", "TestPackage", serverInfoName, offersExpected, offerBioTypesExpected, 
												 bios, nonBioAttributes);
			
		} 
		catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}	
	
	
	// Utility methods
	
	// Invoke triggerEvent with the provided arguments.  If offers are returned, fetch the bios for those offers and confirm their type matches
	// what was expected.
	private void sendEventOffersExpectedWithOfferBios (String eventName, String packageName, String serverInfoName, String[] offersExpected, 
													   String[] offerBioTypesExpected, Bio[] bios, RPAttribute[] nonBioAttributes) 
	{
		// This unit of work is separate from the caller's. It is used only to fetch each offer's
		// bio and is closed in the finally block below.
		RPUnitOfWork uow = null;
		
		try
		{
			uow = RPUtil.getUnitOfWork("Puma");
			
			RPOffer[] offers = null;
			// Arguments go to the inherited _rpService unchanged, including a null
			// nonBioAttributes.
			offers = _rpService.triggerEvent(eventName, packageName, serverInfoName, bios, nonBioAttributes);
		
			// some validations on the offers that get returned
			assertNotNull("No offers were returned.", offers);
		
			// Keyed by offer name. Two returned offers with the same name leave one map entry,
			// although both still count in offers.length.
			HashMap receivedOffers = new HashMap();
			
			for (int index = 0; index < offers.length; index++)
			{
				System.out.println("#"+index+": "+offers[index].toString()+"\n");
				
				// since the above isn't an overly friendly toString, throw the offers into a HashMap
				// for some better validation of what was received vs. what was expected
				receivedOffers.put(offers[index].getName(), offers[index]);
			}
			
			// The count uses the raw array length. For example, if A and B are expected and A, B
			// and C come back, 3 != 2 fails here before any name is checked.
			assertEquals("The returned offers array size was not ".concat(String.valueOf(offersExpected.length)) +
						 "as expected. It was instead ".concat(String.valueOf(offers.length)) +
						 ".", offersExpected.length, offers.length);
			
			// check that the offers returned were the offers that were actually expected
			for (int index = 0; index < offersExpected.length; index++)
			{
				// check if offer was returned
				RPOffer offer = (RPOffer)receivedOffers.get(offersExpected[index]);
				// A null lookup means no returned offer carried this expected name.
				assertNotNull("Did not get expected offer ".concat(String.valueOf(offersExpected[index])) +
							  ".", offer);
				
				// Removing each matched name leaves only unexpected names in the map, and the size
				// check at the end relies on that.
				receivedOffers.remove(offersExpected[index]);
				
				// fetch the offerBio for this offer, and check that it is of the expected type
				BioRef offerBioRef = offer.getOfferBioRef();
				// Fetches through this method's own unit of work, not the one the caller created
				// the bios in.
				Bio offerBio = uow.fetchBio(offerBioRef);
				
				// Reads offerBioTypesExpected at the same index. If that array is shorter than
				// offersExpected, the out-of-bounds error is caught below and reported through
				// fail.
				assertEquals("Offer bio returned within RPOffer is not of type '".concat(String.valueOf(offerBioTypesExpected[index])) +
						     "'.", offerBioTypesExpected[index], offerBio.getTypeName());				
			}
			
			// Whatever is left in the map was returned without being expected.
			assertEquals("Offers were returned that were not expected.", 0, receivedOffers.size());
		}
		catch (Throwable t)
		{
			// Catches assertion failures too and rethrows them through fail with an "Error: "
			// prefix; the calling test catches and wraps them once more.
			t.printStackTrace();
			fail("Error: "+t.toString());
		}
		finally
		{
			// A failure to close is only printed, so it never replaces an assertion failure
			// already in flight.
			try
			{
				if (uow != null)
					uow.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
