package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPInvalidServiceInfoException;
import com.quaretec.shr.rp.error.EpiRPUnknownServiceInfoNameOrAttributeException;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <p>
 * RPServiceInfoMetadataTests This class provides the tests for service information metadata that check for failure conditions.
 * </p>
 */
public class RPServiceInfoMetadataTests extends RPTestCase
{
    /**
     * <p>
     * RPServiceInfoMetadataTests The constructor for this test class.
     * </p>
     * 
     * @param name
     *            the name of this test.
     */
    public RPServiceInfoMetadataTests(String name)
    {
        super(name);
    } // end RPServiceInfoMetadataTests

    /**
     * <p>
     * suite This method returns the test suite that can be used to store all of the tests for this test case.
     * </p>
     * 
     * @return the test suite.
     */
    public static Test suite()
    {
        // Tests run in the order added. Both tests build identical metadata, including
        // "TestEvent1" and "TestDefaultOffer1", and differ only in the service info name and the
        // exception they expect.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new RPServiceInfoMetadataTests("testUnknownServiceInfo"));
        testSuite.addTest(new RPServiceInfoMetadataTests("testInvalidServiceInfo"));
        return testSuite;
    } // end suite

    /**
     * <p>
     * testUnknownServiceInfo This method sends an event with an unknown service information specified.
     * </p>
     */
    public void testUnknownServiceInfo()
    {
        // Declared outside the try so the finally block can close it. It stays null if
        // getUnitOfWork throws.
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
                Bio product1Bio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                Bio customer1Bio = BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                Bio event1Bio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);

                // Add an event field.
                BioUtil.createEventField(uow, "cid", "customer", "reference_code", event1Bio, _bioRefs);

                // Create a bio for a default offer for the product.
                Bio offer1Bio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, product1Bio, _bioRefs);

                // Create a bio for an event default offer definition for the default offer.
                BioUtil.createEventDefaultOffer(uow, event1Bio, offer1Bio, _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // This overload takes a service info name as its third argument.
                    // "UnknownServiceInfo" must not be defined in the service info metadata, or
                    // the call proceeds and the assertion fails.
                    _rpService.triggerEvent("TestEvent1", "TestPackage", "UnknownServiceInfo", new Bio[] { customer1Bio }, null);
                } // end try
                catch (EpiRPUnknownServiceInfoNameOrAttributeException e)
                {
                    // Only EpiRPUnknownServiceInfoNameOrAttributeException passes. Any other type
                    // reaches the Throwable handler and fails the test.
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
    } // end testUnknownServiceInfo

    /**
     * <p>
     * testInvalidServiceInfo This method sends an event with an invalid service information specified that does not match the metadata.
     * </p>
     */
    public void testInvalidServiceInfo()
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
                Bio product1Bio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currency1Bio, _bioRefs);

                // Create a bio for a test customer.
                Bio customer1Bio = BioUtil.createCustomer(uow, "1", _bioRefs);

                // Create a bio for an event definition.
                Bio event1Bio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);

                // Add an event field.
                BioUtil.createEventField(uow, "cid", "customer", "reference_code", event1Bio, _bioRefs);

                // Create a bio for a default offer for the product.
                Bio offer1Bio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, product1Bio, _bioRefs);

                // Create a bio for an event default offer definition for the default offer.
                BioUtil.createEventDefaultOffer(uow, event1Bio, offer1Bio, _bioRefs);

                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // "InvalidServiceInfo" is expected to be a known name whose definition does
                    // not match this event. Only EpiRPInvalidServiceInfoException passes. Any
                    // exception not of that type, such as the one testUnknownServiceInfo expects,
                    // reaches the Throwable handler and fails the test.
                    _rpService.triggerEvent("TestEvent1", "TestPackage", "InvalidServiceInfo", new Bio[] { customer1Bio }, null);
                } // end try
                catch (EpiRPInvalidServiceInfoException e)
                {
                    e.printStackTrace();
                    exceptionThrown = true;
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                // This also catches the assertion failure above and reports it through fail().
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
            // A failure while closing is only printed, so it cannot replace the test's own failure
            // or fail a passing test.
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
    } // end testInvalidServiceInfo
}
