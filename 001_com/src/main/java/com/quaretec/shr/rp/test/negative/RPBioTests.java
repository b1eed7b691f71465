/*
 * Creates a product-backed default offer for an event, saves it, deletes the product and saves
 * again, then triggers the event with the customer. The test passes only if the default-offer
 * bio-reference exception is thrown. suite() wires in its single test by method name, and the
 * finally block closes the unit of work opened at the start whatever the outcome.
 */
package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPDefaultOfferBioRefAttributeException;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This test case tests bio cases that should return negative results.
 * 
 */
public class RPBioTests extends RPTestCase
{
    public RPBioTests(String name)
    {
        super(name);
    }
    
    public static Test suite(){
        TestSuite testSuite = new TestSuite();
        // The string must match the test method name exactly; a test method missing from this list
        // is not run through suite().
        testSuite.addTest(new RPBioTests("testDeletedOfferBioRef"));
        
        return testSuite;
    }
    
    public void testDeletedOfferBioRef(){
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 50, productBio1, _bioRefs);
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            // The first save commits the offer while it still links to productBio1, and the delete
            // is committed separately afterwards, so the offer is left pointing at a product that
            // was deleted after it was saved.
            uow.save();
            
            //delete the product, created above and referenced by the default offer
            productBio1.delete();
            uow.save();
            
            boolean exceptionThrown = false;
            
            // Only EpiRPDefaultOfferBioRefAttributeException, or a subtype of it, sets the flag.
            // Any other exception falls to the outer catch and fails the test, and a normal return
            // fails the assertion below.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPDefaultOfferBioRefAttributeException e)
            {
                e.printStackTrace();
                exceptionThrown = true;
            }
            
            assertTrue("An error exception was not thrown", exceptionThrown);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
        finally
        {
            // Close failures are only printed, so they cannot change the test's pass or fail
            // result.
            try
            {
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
