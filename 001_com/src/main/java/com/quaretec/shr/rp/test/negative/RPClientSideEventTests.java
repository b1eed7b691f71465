/*
 * Two negative event-trigger tests that call the service with one customer Bio and require a
 * specific exception. One triggers an event name and package that this test never creates; the
 * other creates a full event whose single field has a null bio attribute. suite() lists both by
 * method name. Each test opens a unit of work, accepts only the named exception as success, turns
 * any other Throwable or a missing exception into a failure, and closes the unit of work in
 * finally.
 */
package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPEventFieldBioAttributeNotSetException;
import com.quaretec.shr.rp.error.EpiRPUnknownEventBioException;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This test case tests client side event cases that should return negative results.
 * 
 */
public class RPClientSideEventTests extends RPTestCase
{
    public RPClientSideEventTests(String name)
    {
        super(name);
    }
    
    public static Test suite(){
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new RPClientSideEventTests("testUnknownEventBio"));
        testSuite.addTest(new RPClientSideEventTests("testEventFieldBioAttributeNotSet"));
        
        return testSuite;
    }
    
    public void testUnknownEventBio(){
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            // Currency, product and customer are created, but no event is created in this test, so
            // the names passed to the trigger below have no event built for them here.
            BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs); //create a product
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
                        
            boolean exceptionThrown = false;
            
            try
            {
                //test running the event with an event bio that does not exist
                _rpService.triggerEvent("UndefinedEvent", "UndefinedPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPUnknownEventBioException e)
            {
                // Setting the flag is the only success path; unlike the other tests, this catch
                // does not print the expected exception.
                exceptionThrown = true;
            }
            
            // A normal return leaves the flag false; the resulting assertion error is caught by
            // the outer Throwable handler and reported through fail.
            assertTrue("An unknown event bio exception was not thrown", exceptionThrown);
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
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void testEventFieldBioAttributeNotSet(){
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", null, eventBio, _bioRefs); //add an event field that does not have the bioAttribute set

            
            //create the first default offer referencing the product
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio1, _bioRefs);
            // The event and offer are built as in the other tests, so the null third argument of
            // the field is the only varied input.
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // Only EpiRPEventFieldBioAttributeNotSetException, or a subtype of it, sets the flag;
            // any other exception fails through the outer catch.
            try
            {
                //test running the event and bio attribute in the associated event field is null
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPEventFieldBioAttributeNotSetException e)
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
            try
            {
                // Close failures are printed and ignored so they do not mask the test outcome.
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
