package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.rp.error.EpiRPServerMetaException;
import com.quaretec.shr.rp.test.RPTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <p>
 * RPPackageMetadataTests This class provides the tests for package metadata that check for failure conditions.
 * </p>
 */
public class RPPackageMetadataTests extends RPTestCase
{
    /**
     * <p>
     * RPPackageMetadataTests The constructor for this test class.
     * </p>
     * 
     * @param name
     *            the name of this test.
     */
    public RPPackageMetadataTests(String name)
    {
        super(name);
    } // end RPPackageMetadataTests

    /**
     * <p>
     * suite This method returns the test suite that can be used to store all of the tests for this test case.
     * </p>
     * 
     * @return the test suite.
     */
    public static Test suite()
    {
        // Each test is picked by its method name, which JUnit matches by reflection. A new test
        // method that is not added here never runs from this suite, and a misspelled name only
        // fails when the suite runs.
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new RPPackageMetadataTests("testGetPackageEventsForUnknownPackage"));
        testSuite.addTest(new RPPackageMetadataTests("testGetPackageOffersForUnknownPackage"));
        testSuite.addTest(new RPPackageMetadataTests("testGetPackageForUnknownPackage"));
        return testSuite;
    } // end suite

    /**
     * <p>
     * testGetPackageEventsForUnknownPackage This method tests the getPackageEvents() service call with an unknown package name.
     * </p>
     */
    public void testGetPackageEventsForUnknownPackage()
    {
        try
        {
            try
            {
                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // "TestPackage3" must not be defined in the package metadata. If it ever is,
                    // the call returns normally and the assertion below fails.
                    _rpService.getPackageEvents("TestPackage3");
                } // end try
                catch (EpiRPServerMetaException e)
                {
                    // Only EpiRPServerMetaException counts as a pass. Any other exception skips
                    // this catch and fails the test through the Throwable handler.
                    e.printStackTrace();
                    exceptionThrown = true;
                } // end catch

                // Verify that an exception was thrown by the service call.
                assertTrue("An error exception was not thrown", exceptionThrown);
            } // end try
            catch (Throwable t)
            {
                // This handler also catches the AssertionFailedError from assertTrue, since that
                // is a Throwable. A missing exception is therefore reported through fail() with
                // the assertion message inside the text.
                t.printStackTrace();
                fail("Error: " + t.toString());
            } // end catch
        } // end try
        finally
        {
        } // end finally
    } // end testGetPackageEventsForUnknownPackage

    /**
     * <p>
     * testGetPackageOffersForUnknownPackage This method tests the getPackageOffers() service call with an unknown package name.
     * </p>
     */
    public void testGetPackageOffersForUnknownPackage()
    {
        try
        {
            try
            {
                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // This uses the same unknown package name as the other tests in this class, so
                    // defining it anywhere breaks all three.
                    _rpService.getPackageOffers("TestPackage3");
                } // end try
                catch (EpiRPServerMetaException e)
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
        } // end finally
    } // end testGetPackageOffersForUnknownPackage

    /**
     * <p>
     * testGetPackageForUnknownPackage This method tests the getPackage() service call with an unknown package name.
     * </p>
     */
    public void testGetPackageForUnknownPackage()
    {
        try
        {
            try
            {
                // Test an invalid case to make sure that an exception is thrown.
                boolean exceptionThrown = false;

                try
                {
                    // The exception is expected from the lookup itself, so the returned value is
                    // never used.
                    _rpService.getPackage("TestPackage3");
                } // end try
                catch (EpiRPServerMetaException e)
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
        } // end finally
    } // end testGetPackageForUnknownPackage
}
