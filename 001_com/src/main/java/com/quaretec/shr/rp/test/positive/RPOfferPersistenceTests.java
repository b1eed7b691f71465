/*
 * Tests saving, loading and deleting the offers produced by triggering an event through
 * _rpService, and checks the stored rows with rp_offer queries on interaction_id. Each save test
 * builds a currency, product, customer, an event with a cid field and a default offer linked to
 * that event. It then triggers TestEvent1 for the customer and stores the result under interaction
 * id "123" through the service or under "456" through RPOffer.save. The load test reads both ids
 * back and the delete test removes them, so these calls depend on running in suite order.
 */
package com.quaretec.shr.rp.test.positive;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.test.RPTestCase;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

public class RPOfferPersistenceTests extends RPTestCase
{
   /**
    * Constructor.
    *
    */
   public RPOfferPersistenceTests(String strName)
   {
      super(strName);
   }
   /**
    * TestSuite runs tests in the order they are added. That order lets testLoadOfferBios and
    * testDeleteOfferBios find the rows written under "123" and "456" by the first two tests, since
    * neither creates data of its own.
    */
   public static Test suite()
   {
      TestSuite suite = new TestSuite();

      suite.addTest(new RPOfferPersistenceTests("testSaveOfferBios"));
      suite.addTest(new RPOfferPersistenceTests("testSaveOfferBioByClass"));
      suite.addTest(new RPOfferPersistenceTests("testLoadOfferBios"));
      suite.addTest(new RPOfferPersistenceTests("testDeleteOfferBios"));

      return suite;
   }

   public void testSaveOfferBios()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
         Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

         // create a new event
         Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         // create a default offer for that event
         Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio, _bioRefs);

         // associate the offer to the event
         BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);

         // trigger the event
         RPOffer[] offers = this._rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[] { customerBio }, null);

         // Hands the whole offers array to the service under interaction id "123", where the query
         // below looks for it.
         this._rpService.saveOffers("123", offers, true);

         // Filters rp_offer rows by the interaction id just used. Only the first match is checked,
         // and its rp_offer_name must be TestOffer1.
         Query q = new Query("rp_offer", "rp_offer.interaction_id = '123'", null);
         BioCollection offerBios = uow.findByQuery(q);
         Bio offerBio = offerBios.elementAt(0);
         assertEquals("The saved offer bio is incorrect", "TestOffer1", offerBio.getString("rp_offer_name"));
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         fail("Error: " + t.toString());
      }
      finally
      {
         try
         {
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Same setup as testSaveOfferBios, but it saves through the offer object itself, and only
    * offers[0], under id "456".
    */
   public void testSaveOfferBioByClass()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         Bio currencyBio = BioUtil.createCurrency(uow, "TestCurrency", "Test Currency", _bioRefs);
         Bio productBio = BioUtil.createProduct(uow, "TestProduct", "This is a test product", 100, currencyBio, _bioRefs);
         Bio customerBio = BioUtil.createCustomer(uow, "1", _bioRefs);

         // create a new event
         Bio eventBio = BioUtil.createEvent(uow, "TestEvent1", "TestPackage", "product", _bioRefs);
         BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);

         // create a default offer for that event
         Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "TestDefaultOffer1", "This is test default offer 1.", 75, productBio, _bioRefs);

         // associate the offer to the event
         BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);

         // trigger the event
         RPOffer[] offers = this._rpService.triggerEvent("TestEvent1", "TestPackage", new Bio[] { customerBio }, null);

         // save one of the offers to the data base
         offers[0].save("456");

         // Reads back the row written by offers[0].save. An empty offers array would already have
         // thrown ArrayIndexOutOfBoundsException, which the catch turns into a failure.
         Query q = new Query("rp_offer", "rp_offer.interaction_id = '456'", null);
         BioCollection offerBios = uow.findByQuery(q);
         Bio offerBio = offerBios.elementAt(0);
         assertEquals("The saved offer bio is incorrect", "TestOffer1", offerBio.getString("rp_offer_name"));
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         fail("Error: " + t.toString());
      }
      finally
      {
         try
         {
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Uses no unit of work; both reads go through the service. Each id must yield at least one
    * offer, otherwise offers[0] throws ArrayIndexOutOfBoundsException and the catch reports a
    * failure.
    */
   public void testLoadOfferBios()
   {

      try
      {
         RPOffer[] offers = this._rpService.loadOffers("123");
         // The printed toString output is only for inspection; the assertion below checks just the
         // name.
         System.out.println("#0: " + offers[0].toString() + "\n");
         assertEquals("The furst loaded offer was not as expected.", "TestOffer1", offers[0].getName());

         offers = this._rpService.loadOffers("456");
         System.out.println("#1: " + offers[0].toString() + "\n");
         assertEquals("The second loaded offer was not as expected.", "TestOffer1", offers[0].getName());

      }
      catch (Throwable t)
      {
         t.printStackTrace();
         fail("Error: " + t.toString());
      }
   }

   /**
    * Deletes both interaction ids through the service, then runs direct rp_offer queries to
    * confirm that zero rows remain for each.
    */
   public void testDeleteOfferBios()
   {
      RPUnitOfWork uow = null;

      try
      {
         uow = RPUtil.getUnitOfWork("Puma");

         // delete the saved offers
         this._rpService.deleteOffers("123");
         this._rpService.deleteOffers("456");

         // A size of 0 is the only pass condition, so leftover rows under either id, from this run
         // or an earlier one, fail the test.
         Query q = new Query("rp_offer", "rp_offer.interaction_id = '123'", null);
         BioCollection offerBios = uow.findByQuery(q);
         assertEquals("The first set of offers was not deleted.", 0, offerBios.size());

         q = new Query("rp_offer", "rp_offer.interaction_id = '456'", null);
         offerBios = uow.findByQuery(q);
         assertEquals("The second set of offers was not deleted.", 0, offerBios.size());
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         fail("Error: " + t.toString());
      }
      finally
      {
         try
         {
            if (uow != null)
               uow.close();
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }
}
