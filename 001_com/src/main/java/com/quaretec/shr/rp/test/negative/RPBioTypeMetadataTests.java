/*
 * Seven negative tests, each building a currency, a customer, an event with one field and one
 * default offer in a fresh unit of work, then triggering the event with the customer and requiring
 * a specific bio-type metadata exception. Each test varies one ingredient: the Bio the offer
 * points at (currency, customer, product or team), the type name on the event field, or the event
 * name. Only the exception type named in the inner catch, or a subtype of it, sets the pass flag;
 * anything else reaches the outer Throwable handler and fails the test. suite() lists every test
 * by method name, and finally closes the unit of work.
 */
package com.quaretec.shr.rp.test.negative;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.error.EpiRPBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPIllegalTypeBioTypeMetaException;
import com.quaretec.shr.rp.error.EpiRPUnknownBioTypeMetaException;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * This test case tests bio type meta data cases that should return negative results.
 * 
 */
public class RPBioTypeMetadataTests extends RPTestCase
{
    public RPBioTypeMetadataTests(String name)
    {
        super(name);
    }
    
    public static Test suite(){
        TestSuite testSuite = new TestSuite();
        
        //Client Side metadata tests
        testSuite.addTest(new RPBioTypeMetadataTests("testUndefinedOfferTypeRPMetaBioTypeClientSide"));
        // Each string must match a test method name exactly, and a test method left out of this
        // list does not run through suite().
        testSuite.addTest(new RPBioTypeMetadataTests("testIllegalOfferTypeRPMetaBioTypeClientSide"));
        testSuite.addTest(new RPBioTypeMetadataTests("testUndefinedVisibleTypeRPMetaBioType"));
        testSuite.addTest(new RPBioTypeMetadataTests("testIllegalVisibleTypeRPMetaBioType"));
        
        //Server Side metadata tests
        testSuite.addTest(new RPBioTypeMetadataTests("testUndefinedOfferTypeRPMetaBioTypeServerSide"));
        testSuite.addTest(new RPBioTypeMetadataTests("testIllegalOfferTypeRPMetaBioTypeServerSide"));
        testSuite.addTest(new RPBioTypeMetadataTests("testAlternateKeyNotDefinedForOfferBioType"));
               
        return testSuite;
    }
    
    /**
     * Tests the use of an undefined offerType in the RPBioTypeMeta described with on the client side.
     * 
     */
    public void testUndefinedOfferTypeRPMetaBioTypeClientSide()
    {
        // Stays null until the unit of work is obtained, so the finally block can tell whether
        // there is anything to close.
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            // The product is created but its result is discarded; the offer below points at the
            // currency instead.
            BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer with a Currency (undefined offer type)
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, currencyBio, _bioRefs);
            // This is the event's only default offer in this test, so the currency-targeted offer
            // is the single case under test.
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // A normal return leaves the flag false and fails the assertion; an exception of any
            // other type skips the assertion and reaches the outer catch.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPUnknownBioTypeMetaException e)
            {
                e.printStackTrace();
                exceptionThrown = true;
            }
            
            // assertTrue throws AssertionFailedError, which the outer Throwable catch also
            // intercepts, so a missing exception is reported through fail with a message starting
            // "Error: junit.framework.AssertionFailedError".
            assertTrue("An error exception was not thrown", exceptionThrown);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
        finally
        {
            // Close errors are printed and dropped so they cannot replace the test's result.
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
    
    /**
     * Tests the use of a illegal offerType in the RPBioTypeMeta described with on the client side.
     * 
     */
    public void testIllegalOfferTypeRPMetaBioTypeClientSide()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer with a Customer (illegal type)
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, customerBio, _bioRefs);
            // Here the offer points at customerBio, the same Bio passed to triggerEvent below.
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // An illegal-type exception is expected rather than the unknown-type one of the
            // previous test, so EpiRPUnknownBioTypeMetaException would fail the test here unless
            // it were a subtype of the caught type.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPIllegalTypeBioTypeMetaException e)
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
            // As in every test here, a failing close is only printed and never overrides the
            // outcome.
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
    
    /**
     * Tests the use of an undefined visibleType in the RPBioTypeMeta described with on the client side.
     * 
     */
    public void testUndefinedVisibleTypeRPMetaBioType()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            // Unlike the offer-type tests, the offer targets this product, so the case is carried
            // by the event field's type name.
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            // The fourth argument is product here and team in
            // testAlternateKeyNotDefinedForOfferBioType, following the Bio each offer targets.
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            //create an event field with an undefined visibleType, product.individual
            BioUtil.createEventField(uow, "cid", "individual", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer referencing the product
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio1, _bioRefs);
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // Expects the same exception type as testUndefinedOfferTypeRPMetaBioTypeClientSide,
            // although here the offer target is a product and only the field type is unusual.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPUnknownBioTypeMetaException e)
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
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tests the use of an illegal visibleType in the RPBioTypeMeta described with on the client side.
     * 
     */
    public void testIllegalVisibleTypeRPMetaBioType()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            // The offer below targets this product, as in the previous test.
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
            
            //create an event field with an illegal visibleType, product.product
            BioUtil.createEventField(uow, "cid", "product", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer referencing the product
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio1, _bioRefs);
            // This test and testUndefinedVisibleTypeRPMetaBioType differ only in the field type
            // name (product here, individual there) and in the exception they expect.
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // Only EpiRPIllegalTypeBioTypeMetaException, or a subtype, counts as success; an
            // unknown-type exception here goes to the outer catch and fails.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPIllegalTypeBioTypeMetaException e)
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
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tests the use of an undefined offerType in the RPBioTypeMeta described with on the server side.
     * 
     */
    public void testUndefinedOfferTypeRPMetaBioTypeServerSide()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            // The event name TestEvent12 must be repeated exactly in the trigger below, or the run
            // resolves to a different event.
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent12", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer referencing the product
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio1, _bioRefs);
            // Apart from its event name, this setup uses a customer field with reference_code and
            // a product offer, the same ingredients as the visible-type tests with a legal field
            // type.
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // The unknown-type exception is the only outcome that passes; a normal return fails at
            // the assertion.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent12", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPUnknownBioTypeMetaException e)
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
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tests the use of an illegal offerType in the RPBioTypeMeta described with on the server side.
     * 
     */
    public void testIllegalOfferTypeRPMetaBioTypeServerSide()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            Bio productBio1 = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            // The event name TestEvent13 and the expected exception are the only differences from
            // testUndefinedOfferTypeRPMetaBioTypeServerSide.
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent13", "TestPackage", "product", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer referencing the product
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio1, _bioRefs);
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // Expects the illegal-type exception, where the otherwise identical TestEvent12 test
            // expects the unknown-type one.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent13", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPIllegalTypeBioTypeMetaException e)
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
                if(uow != null)
                    uow.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Tests the use of an offer bio type that has no alternate key defined.
     * 
     */
    public void testAlternateKeyNotDefinedForOfferBioType()
    {
        RPUnitOfWork uow = null;

        try
        {
            //begin unit of work
            uow = RPUtil.getUnitOfWork("Puma");
            
            // The currency is created but not kept; no product exists in this test, and the team
            // is the offer target.
            BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
            Bio teamBio = BioUtil.createTeam(uow, "This is team 1.", _bioRefs);
            Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);
            
            // The fourth argument is team, matching the offer target below, where the other tests
            // pass product.
            Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "team", _bioRefs);
            
            BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

            
            //create the first default offer referencing the team
            Bio defaultOfferBio1 = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, teamBio, _bioRefs);
            BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio1, _bioRefs);
            
            boolean exceptionThrown = false;
            
            // The catch names EpiRPBioTypeMetaException, so that type or any subtype of it sets
            // the flag.
            try
            {
                //test running the event
                _rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[]{customerBio}, null);
            }
            catch (EpiRPBioTypeMetaException e)
            {
                e.printStackTrace();
                exceptionThrown = true;
            }
            
            // A normal return from the trigger fails here, and the assertion error is then
            // reported through the outer catch.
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
