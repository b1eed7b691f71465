package com.quaretec.shr.rp.test.positive;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This class contains tests that successfully exercises iRP APIs - asynchronous event.
 */
public class RPAsynchronousEventTests extends RPTestCase
{

	/**
	 * Runs under the given test method name, which suite() passes so each instance runs one named
	 * test.
	 */
	public RPAsynchronousEventTests(String name)
	{
		super(name);
	}

	/**
	 * Only the tests added here run; the two differ only in the server info name passed to
	 * sendAsyncEvent.
	 */
	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new RPAsynchronousEventTests("testDisconnectedAsyncEvent"));
		suite.addTest(new RPAsynchronousEventTests("testConnectedAsyncEvent"));

		return suite;
	}

	/**
	 * Test the RPService triggerAsyncEvent API, i.e., sending disconnected async event.
	 */
	public void testDisconnectedAsyncEvent()
	{
		RPUnitOfWork uow = null;
		try
		{

			uow = RPUtil.getUnitOfWork("Puma");

			// Create currency bio
			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

			// Create product bio
			Bio productBio = BioUtil.createProduct(uow, 
					"TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			// Create customer bio
			Bio customerBio = BioUtil.createCustomer(uow, 
					"1", _bioRefs);

			// Create an event bio
			Bio eventBio = BioUtil.createEvent(uow, 
					"TestEvent10", "TestPackage", "product", _bioRefs);

			// Create an event field bio
			BioUtil.createEventField(uow, 
					"cid", "customer", "reference_code", eventBio, _bioRefs);

			// Create a default offer bio
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, 
					"TestDefaultOffer10", "This is test default offer 10.", 75, productBio, _bioRefs);

			// Create event default offer bio
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);


			// No offers come back from an async trigger, so the test passes as long as the bios
			// can be created and the trigger does not throw.
			sendAsyncEvent("TestEvent10", "TestPackage", "DisconnectedTestServer",
					new Bio[] { customerBio }, null);

		} catch (Throwable t)
		{
			// Catching Throwable turns any error, including a failure raised inside
			// sendAsyncEvent, into a test failure with the error text.
			t.printStackTrace();
			fail("Error: " + t.toString());
		} finally
		{
			// An exception from close() is printed and swallowed so that it cannot replace a
			// failure already raised in the catch block.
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
	 * Test the RPService triggerAsyncEvent API, i.e., sending connected async event.
	 */
	public void testConnectedAsyncEvent()
	{
		RPUnitOfWork uow = null;
		try
		{

			uow = RPUtil.getUnitOfWork("Puma");

			// Create currency bio
			Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

			// Create a product bio
			Bio productBio = BioUtil.createProduct(
					uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
			
			// Create customer bio
			Bio customerBio = BioUtil.createCustomer(uow, 
					"1", _bioRefs);

			// Create an event bio
			Bio eventBio = BioUtil.createEvent(uow, 
					"TestEvent10", "TestPackage", "product", _bioRefs);

			// Create an event field bio
			BioUtil.createEventField(uow, 
					"cid", "customer", "reference_code", eventBio, _bioRefs);

			// Create a default offer bio
			Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, 
					"TestDefaultOffer10", "This is test default offer 10.", 75, productBio, _bioRefs);

			// Create event default offer bio
			BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);


			sendAsyncEvent("TestEvent10", "TestPackage", "ConnectedTestServer",
					new Bio[] { customerBio }, null);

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
	 * Private helper method to send an asynchronous event
	 * 
	 * @param eventName
	 *            Event name
	 * @param packageName
	 *            Event package name
	 * @param serverInfoName
	 *            RPServerInfo name
	 * @param bios
	 *            Input bios to event
	 * @param nonBioAttributes
	 *            Input non-bio attributes to event
	 */
	private void sendAsyncEvent(String eventName, String packageName, String serverInfoName,
			Bio[] bios, RPAttribute[] nonBioAttributes)
	{
		RPUnitOfWork uow = null;

		try
		{
			// The helper opens its own unit of work, separate from the caller's, and always closes
			// it in the finally block.
			uow = RPUtil.getUnitOfWork("Puma");

			// A null server info name selects the overload without one; both callers pass a name,
			// so only the named-server overload runs here.
			if (serverInfoName != null)
			{
				_rpService.triggerAsyncEvent(eventName, packageName, serverInfoName, bios,
						nonBioAttributes);
			} else
			{
				_rpService.triggerAsyncEvent(eventName, packageName, bios, nonBioAttributes);
			}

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
