package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPEventFailedInServerException;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <p>
 * RPServerSideEventTests Provides the tests for server-side event processing that validate failure conditions.
 * </p>
 */
public class RPServerSideEventTests extends RPTestCase
{
    /**
     * <p>
     * RPServerSideEventTests The constructor for the test case.
     * </p>
     * 
     * @param name
     *            the name of the test case.
     */
    public RPServerSideEventTests(String name)
    {
        super(name);
    } // end RPServerSideEventTests

    /**
     * <p>
     * suite This method returns the test suite for this test case.
     * </p>
     * 
     * @return the test suite for the test case.
     */
    public static Test suite()
    {
        // Tests run in the order added. All four recreate the same currency, product and customer
        // names, and two of them define an event named "TestEvent14" with different fields.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new RPServerSideEventTests("testEventFailedInServer"));
        testSuite.addTest(new RPServerSideEventTests("testKnownEventBioUnknownRPEvent"));
        testSuite.addTest(new RPServerSideEventTests("testEventFieldNotDefinedOnClient"));
        testSuite.addTest(new RPServerSideEventTests("testExpectedBiosAndNonBioAttributesNotPassedIn"));
        return testSuite;
    } // end suite

    /**
     * <p>
     * testEventFailedInServer This method triggers an event that will fail during server-side processing.
     * </p>
     */
    public void testEventFailedInServer()
    {
        // The unit of work is declared outside the try so the finally block can close it. It stays
        // null if getUnitOfWork throws, which is why the close is guarded.
        RPUnitOfWork uow = null;

        try
        {
            try
            {
                // Get a BioService unit of work.
                uow = RPUtil.getUnitOfWork("Puma");

                // Create a bio for a test currency.
                Bio currency1Bio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

                // Create a bio for a test product.
                BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                Bio customer1Bio = BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                Bio event1Bio = BioUtil.createEvent(uow, "TestEvent11", "TestPackage", "product", _bioRefs);

                // Add an event field.
                BioUtil.createEventField(uow, "cid", "customer", "reference_code", event1Bio, _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // The client-side event, its "cid" field and the customer bio are all set up
                    // as a valid call. The exception is expected to arise in server-side
                    // processing of "TestEvent11". Passing null as the last argument supplies no
                    // non-bio attributes.
                    _rpService.triggerEvent("TestEvent11", "TestPackage", new Bio[] { customer1Bio }, null);
                } // end try
                catch (EpiRPEventFailedInServerException e)
                {
                    e.printStackTrace();
                    exceptionThrown = true;
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                // This also catches the assertion failure above and reports it through fail(),
                // with the original message in the text.
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
            // A failure while closing is only printed. This keeps it from replacing a failure
            // already thrown by the test, and from failing a test that passed. Errors thrown by
            // close() are not caught here.
            try
            {
                if (uow != null)
                {
                    uow.close();
                } // end if
            } // end try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end finally
    } // end testEventFailedInServer

    /**
     * <p>
     * testKnownEventBioUnknownRPEvent This method triggers a event with a bio corresponding to the known event bio but with an unknown RPService event
     * attribute value.
     * </p>
     */
    public void testKnownEventBioUnknownRPEvent()
    {
        RPUnitOfWork uow = null;

        try
        {
            try
            {
                // Get a BioService unit of work.
                uow = RPUtil.getUnitOfWork("Puma");

                // Create a bio for a test currency.
                Bio currency1Bio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

                // Create a bio for a test product.
                BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                Bio customer1Bio = BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                Bio event1Bio = BioUtil.createEvent(uow, "TestEvent00", "TestPackage", "product", _bioRefs);

                // Add an event field.
                BioUtil.createEventField(uow, "cid", "customer", "reference_code", event1Bio, _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // The setup matches testEventFailedInServer except for the event name. The
                    // event bio "TestEvent00" exists, but the RP service is expected not to
                    // recognize it as an event.
                    _rpService.triggerEvent("TestEvent00", "TestPackage", new Bio[] { customer1Bio }, null);
                } // end try
                catch (EpiRPEventFailedInServerException e)
                {
                    // The flag is set before printing. The order has no effect on the outcome.
                    exceptionThrown = true;
                    e.printStackTrace();
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
            try
            {
                if (uow != null)
                {
                    uow.close();
                } // end if
            } // end try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end finally
    } // end testKnownEventBioUnknownRPEvent

    /**
     * <p>
     * testEventFieldNotDefinedOnClient This method triggers an event that has no event field defined on the client. Configuration error
     * detection should generate a configuration error.
     * </p>
     */
    public void testEventFieldNotDefinedOnClient()
    {
        RPUnitOfWork uow = null;

        try
        {
            try
            {
                // Get a BioService unit of work.
                uow = RPUtil.getUnitOfWork("Puma");

                // Create a bio for a test currency.
                Bio currency1Bio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

                // Create a bio for a test product.
                BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                Bio customer1Bio = BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                BioUtil.createEvent(uow, "TestEvent14", "TestPackage", "product", _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // The customer bio is passed even though the event defines no field to read it
                    // through.
                    _rpService.triggerEvent("TestEvent14", "TestPackage", new Bio[] { customer1Bio }, null);
                } // end try
                catch (EpiRPEventFailedInServerException e)
                {
                    e.printStackTrace();
                    exceptionThrown = true;
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
            try
            {
                if (uow != null)
                {
                    uow.close();
                } // end if
            } // end try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end finally
    } // end testEventFieldNotDefinedOnClient

    /**
     * <p>
     * testExpectedBiosAndNonBioAttributesNotPassedIn This method triggers an event but does not pass in the required input root bio, etc.
     * </p>
     */
    public void testExpectedBiosAndNonBioAttributesNotPassedIn()
    {
        RPUnitOfWork uow = null;

        try
        {
            try
            {
                // Get a BioService unit of work.
                uow = RPUtil.getUnitOfWork("Puma");

                // Create a bio for a test currency.
                Bio currency1Bio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);

                // Create a bio for a test product.
                BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                Bio event1Bio = BioUtil.createEvent(uow, "TestEvent14", "TestPackage", "product", _bioRefs);

                // Add an event field.
                BioUtil.createEventField(uow, "cid", "customer", "reference_code", event1Bio, _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // Both the bio array and the non-bio attributes are null. The event still
                    // defines a "cid" field on customer, so the required input is absent.
                    _rpService.triggerEvent("TestEvent14", "TestPackage", null, null);
                } // end try
                catch (EpiRPEventFailedInServerException e)
                {
                    e.printStackTrace();
                    exceptionThrown = true;
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
            try
            {
                if (uow != null)
                {
                    uow.close();
                } // end if
            } // end try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end finally
    } // end testExpectedBiosAndNonBioAttributesNotPassedIn
}
