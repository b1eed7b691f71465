/*
 * Holds the shared data and service for the performance scenarios in a singleton that is created
 * lazily. setUpBios builds a currency, ten groups of request context bios and ten event bios. The
 * setup type decides the event numbering and the offers, and one ref list is passed to every
 * BioUtil call. Tests pick from that data through getRandomNumber and getBioRef. setUpService and
 * tearDownService bracket the service. tearDownBios deletes the bio behind each ref and empties
 * the list, so the next setup counts its positions from zero.
 */
package com.quaretec.shr.rp.test.performance;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.test.BioUtil;
import com.quaretec.shr.rp.util.RPUnitOfWork;
import com.quaretec.shr.rp.util.RPUtil;

import java.util.ArrayList;
import java.util.Random;

public class RPPerformanceUtil
{
  /**
   * These are the setup types for setUpBios; they also set where event numbering starts, at 0,
   * INDEX_SIZE or twice INDEX_SIZE, that is 0, 10 or 20.
   */
  public static final int SETUP_OFFERS_WITH_OFFER_BIOS = 0;
  public static final int SETUP_OFFERS_WITHOUT_OFFER_BIOS = 1;
  public static final int SETUP_NO_OFFERS = 2;

  private RPPerformanceUtil()
  {
    // Seeding from the clock makes each run pick a different event and different context bios.
    _generator = new Random(System.currentTimeMillis());
  }

  public synchronized static RPPerformanceUtil getInstance() throws Exception
  {
    // Because the static method is synchronized, two threads cannot each create an instance.
    if (_instance == null)
    {
      _instance = new RPPerformanceUtil();
    }
    return _instance;
  }

  public synchronized int getRandomNumber()
  {
    // Returns 0 to INDEX_SIZE - 1, that is 0 to 9, the index of one of the ten events of the
    // current setup.
    return _generator.nextInt(RPPerformanceUtil.INDEX_SIZE);
  }

  public synchronized RPIService getService()
  {
    return _rpService;
  }

  public BioRef getBioRef(int index)
  {
    // Positions follow the order in which setUpBios passed the list to BioUtil; an index past the
    // end throws, as it does before any setup or after tearDownBios.
    return (BioRef)_bioRefs.get(index);
  }

  public synchronized void setUpBios(int setupType) throws Exception
  {
    RPUnitOfWork uow = null;
    
    try
    {
      uow = RPUtil.getUnitOfWork(APP_NAME);

      // basic bios
      Bio currencyBio = BioUtil.createCurrency(uow, "Currency", "Currency", _bioRefs);
      // The single currency bio is shared by every product created in both loops below.
      uow.save();

      // create the first batch of request context bios
      for (int index = 0; index < INDEX_SIZE; index++)
      {
        String number = Integer.toString(index);
        // Serial numbers are zero-padded to six digits: index 7 gives 000007, 42 gives 000042, 123
        // gives 000123; with INDEX_SIZE 10 only the first branch runs.
        String serialNumber = null;
        if (index < 10)
        {
          serialNumber = "00000" + Integer.toString(index);
        }
        else if (index < 100)
        {
          serialNumber = "0000" + Integer.toString(index);
        }
        else
        {          
          serialNumber = "000" + Integer.toString(index);
        }

        Bio productBio = BioUtil.createProduct(uow, "Product " + number, "This is product " + number + ".", 100, currencyBio, _bioRefs);
        Bio customerBio = BioUtil.createCustomer(uow, number, _bioRefs);
        Bio individualBio = BioUtil.createIndividual(uow, "FirstName" + number, "LastName" + number, true, _bioRefs);
        Bio productInstanceBio = BioUtil.createProductInstance(uow, serialNumber, "This is product instance " + number + ".", 99.95, productBio, customerBio, _bioRefs);
        BioUtil.createRequest(uow, serialNumber, "This is request " + number + ".", false, productBio, productInstanceBio, customerBio, individualBio, _bioRefs);
        uow.save();
      }

      // create event bios
      int startNumber = 0;
      // This offset gives Event0-9, Event10-19 or Event20-29, the names the matching test class
      // builds from jnd. Any other setupType value keeps 0 and gets no offer below.
      if (setupType == SETUP_OFFERS_WITHOUT_OFFER_BIOS)
      {
        startNumber = INDEX_SIZE;
      }
      else if (setupType == SETUP_NO_OFFERS)
      {
        startNumber = INDEX_SIZE + INDEX_SIZE;
      }

      for (int index = 0; index < INDEX_SIZE; index++)
      {
        String number = Integer.toString(index + startNumber);
        Bio eventBio = BioUtil.createEvent(uow, "Event" + number, "PerfPackage", "product", _bioRefs);
        // Both fields are created for every setup type; only the default offer below differs.
        BioUtil.createEventField(uow, "cid", "customer", "reference_code", eventBio, _bioRefs);
        BioUtil.createEventField(uow, "request_code", "request", "reference_code", eventBio, _bioRefs);

        if (setupType == SETUP_OFFERS_WITH_OFFER_BIOS)
        {
          // This product is separate from the request context products and only backs the default
          // offer.
          Bio productBio = BioUtil.createProduct(uow, "RPProduct " + number, "This is rp product " + number + ".", 100, currencyBio, _bioRefs);

          Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "DefaultOffer" + number, "This is default offer " + number + ".", 50, productBio, _bioRefs);
          BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
          uow.save();
        }
        else if (setupType == SETUP_OFFERS_WITHOUT_OFFER_BIOS)
        {
          // This is the same offer with a null product, which is what sets this scenario apart
          // from the one above.
          Bio defaultOfferBio = BioUtil.createDefaultOffer(uow, "DefaultOffer" + number, "This is default offer " + number + ".", 50, null, _bioRefs);
          BioUtil.createEventDefaultOffer(uow, eventBio, defaultOfferBio, _bioRefs);
          uow.save();
        }

        // Saves the event and its fields; in the offer branches this follows the save just made.
        uow.save();
      }
    }
    finally
    {
      // Closing in finally releases the unit of work even when creation fails; a close error is
      // printed rather than replacing the original exception.
      if (uow != null)
      {
        try
        {
          uow.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public synchronized void tearDownBios() throws Exception
  {
    RPUnitOfWork uow = null;
    
    try
    {
      uow = RPUtil.getUnitOfWork(APP_NAME);

      // Deletes in the order bios were added, then saves once; if a fetch or delete throws, the
      // list stays uncleared and this call saves nothing.
      for (int index = 0; index < _bioRefs.size(); index++)
      {
        Bio bio = uow.fetchBio((BioRef)_bioRefs.get(index));
        bio.delete();
      }
      _bioRefs.clear();
      uow.save();
    }
    finally
    {
      if (uow != null)
      {
        try
        {
          uow.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public synchronized void setUpService() throws Exception
  {
    // getService returns null until this runs, so each scenario calls it in testSetUp.
    _rpService = RPUtil.getRPIService();
  }

  public synchronized void tearDownService() throws Exception
  {
    // The null check makes a second call, or a call before setUpService, do nothing.
    if (_rpService != null)
    {
      _rpService.cleanup();
      _rpService = null;
    }
  }

  private static RPPerformanceUtil _instance = null;

  private static final String APP_NAME = "Puma";
  /**
   * Sets how many request groups and events each setup creates, and the range of getRandomNumber.
   */
  private static final int INDEX_SIZE = 10;

  private Random _generator = null;
  private RPIService _rpService = null;

  /**
   * This is the one list handed to every BioUtil call in setUpBios; tearDownBios deletes the bio
   * behind each entry, and tests read entries by position through getBioRef.
   */
  private ArrayList _bioRefs = new ArrayList();
}
