package com.quaretec.shr.data.bio.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioState;
import com.quaretec.shr.data.bio.DeletedBioState;
import com.quaretec.shr.data.bio.ModifiedBioState;
import com.quaretec.shr.data.bio.NewBioState;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class UncommittedBioSerializationTest extends ServerSideEpnyTestCase
{
    /**
     * Read once, when the class is loaded. Every service made by getBioService uses this
     * application name.
     */
    private static final String APPNAME                     = System.getProperty("application.name");

    private static ILoggerCategory _log                     = LoggerFactory.getInstance(UncommittedBioSerializationTest.class);
    

    /**
     * Constructor.
     * 
     * @param aName Name label of the test case
     */
    public UncommittedBioSerializationTest(String aName)
    {
        super(aName);
    }

    /**
     * A lifecycle method invoked so that the test can set up items it needs.
     * 
     * @exception  Exception
     */
    public void setUp() throws Exception 
    {
        super.setUp();
    }

    /**
     * A lifecycle method invoked so that the test can clean up after itself.
     * 
     * @exception  Exception
     */
    public void tearDown() throws Exception
    {
        super.tearDown();
    }
    
    protected BioService getBioService() throws EpiException
    {
        return BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }

    /**
     * Fails unless the attribute holds equal values in both bios. Two nulls count as a match, a
     * null against a non-null does not, and equality is judged by the first bio's value.
     */
    private void assertCheckBioAttribute(Bio aBio1, Bio aBio2, String amAttribName)
    throws EpiDataException 
    {
        Object val1 = aBio1.get(amAttribName);
        Object val2 = aBio2.get(amAttribName);
        if(val1 == null) {
            if(val2 == null) return;
        } else {
            if(val1.equals(val2))  return;
        }
        
        // Reached only on a mismatch, so this always fails and the message carries both values.
        assertTrue(aBio1.getTypeName()+"."+amAttribName+" does not match.  val1="+val1+" val2="+val2, false);             
    }
    
    /**
     * Counts the bio states in a serialized unit of work by kind and checks them against the
     * expected counts. Pass -1 for any count that should not be checked. Unchanged bios are
     * counted but never asserted. Each state is counted once, in the first kind it matches,
     * checked in the order new, deleted, modified.
     */
    private void assertUnitOfWorkState(UnitOfWorkState aUOWState, int aNumNewBios, int aNumModifiedBios, int aNumDeletedBios)
    {
        int numNewBios = 0;
        int numDeletedBios = 0;
        int numModifiedBios = 0;
        int numUnchangedBios = 0;
        BioState bioState;
        for(int i=0; i<aUOWState.getNumBioStates(); i++) {
            bioState = aUOWState.getBioState(i);
            if(bioState instanceof NewBioState) {
                numNewBios++;
            } else if(bioState instanceof DeletedBioState) {
                numDeletedBios++;
            } else if(bioState instanceof ModifiedBioState) {
                numModifiedBios++;
            } else {
                numUnchangedBios++;
            }
        }
        if(aNumNewBios != -1) {
            assertTrue("You have "+numNewBios+" Uncommitted New Bios but we were expecting "+aNumNewBios+" Bios", (numNewBios == aNumNewBios));
        }
        if(aNumModifiedBios != -1) {
            assertTrue("You have "+numModifiedBios+" Uncommitted Modified Bios but we were expecting "+aNumModifiedBios+" Bios", (numModifiedBios == aNumModifiedBios));
        }
        if(aNumDeletedBios != -1) {
            assertTrue("You have "+numDeletedBios+" Uncommitted Deleted Bios but we were expecting "+aNumDeletedBios+" Bios", (numDeletedBios == aNumDeletedBios));
        }
    }
    
    
    

/**
 *  "Test Scenario 1.a  Adding a new Bio"
 * 
 *  1) fetch bio service, fetch unit of work
 *  2) create an individual Bio 
 *  3) create an address Bio
 *  4) get the uow state, close the unit of work, and cleanup the bio service 
 *  5) validate the state
 *  6) recreate new bio service & unit of work using state of Bios
 *  7) save the Bios
 *  8) fetch bio service & unit if work
 *  9) query for the input Bios and make sure they exist
 */
public void test_1a()
{
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bsCheck = null;
    UnitOfWork uowCheck = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        Bio individualBio = uow.createBio("individual");
        individualBio.set("first_name", "Justin");
        individualBio.set("last_name", "Timberlake");
        
        Bio addressBio = uow.createBio("address");
        addressBio.set("address_1", "Justin Address1");
        addressBio.set("city", "Beverley Hills");
        addressBio.setLabel("address_type_lkp", "Home");
        
        // The state must be taken before the unit of work is closed and the service cleaned up.
        // Everything after this point works only from this state, which is what proves it survives
        // on its own.
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        // do state check
        assertUnitOfWorkState(uowState, 2, 0, 0);
        
        
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        // Confirms that no one else has changed the bios since the state was taken. It must pass
        // here, or the save below would write over another change.
        uow.checkLockIntegrityFailure();
        Bio addressBio2 = uow.createBio("address");
        addressBio2.set("address_1", "Justin Address2");
        addressBio2.set("city", "Los Angeles");
        addressBio2.setLabel("address_type_lkp", "Office");
        
        uow.save();
        
        // lets check the getting of the bios
        bsCheck = getBioService();
        uowCheck = bsCheck.getUnitOfWork();
        
        // Only first and last name were set above, so this check expects full_name to be formed
        // from them. All three bios must be found after one save, including the address added
        // after the state was restored.
        BioCollection bcCheck = uowCheck.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        assertTrue("Size is incorrect", (bcCheck.size() == 1));
        
        bcCheck = uowCheck.findByQuery(new Query("address", "address.address_1 = 'Justin Address1'", null));
        assertTrue("Size is incorrect", (bcCheck.size() == 1));
        
        bcCheck = uowCheck.findByQuery(new Query("address", "address.address_1 = 'Justin Address2'", null));
        assertTrue("Size is incorrect", (bcCheck.size() == 1));
        
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        // Each service is cleaned up whether the test passed or failed. An error during cleanup
        // fails the test too.
        try {
            if(bs != null) bs.cleanup();
            if(bsCheck != null) bsCheck.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}



/**
 *  "Test Scenario 1.b  Associating Bios"
 * 
 *  1) get bio service
 *  2) get unit of work
 *  3) find the 'Justin Timberlake' individual Bio
 *  4) get the address bio named 'Justin Address1'
 *  5) associate the address with the individual
 *  6) dump the state of the UOW
 *  7) validate the UOW state
 *  8) destroy the bio service
 *  9) re-create the Bio Service and UOW from the state
 * 10) fetch 'Justin Timberlake' individual bio
 * 11) get the address bio named 'Justin Address2'
 * 12) associate the address bio with the individual bio
 * 13) save the UOW
 * 14) fetch the Justin Timberlake individual Bio
 * 15) make sure it has two associated addresses
 */
public void test_1b()
{
    // Relies on the individual and both addresses saved by test_1a, and on no other individual
    // with the same full name. Only the first match is used.
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bsCheck = null;
    UnitOfWork uowCheck = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
                
        BioCollection bc = uow.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        Bio individualBio = bc.elementAt(0);
        BioRef individualBioRef = individualBio.getBioRef();
                
        bc = uow.findByQuery(new Query("address", "address.address_1 = 'Justin Address1'", null));
        Bio addressBio = bc.elementAt(0);
        
        individualBio.addToBioCollection("addresses", addressBio);
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        // do state check
        assertUnitOfWorkState(uowState, 0, 1, 0);
        
        
        
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        uow.checkLockIntegrityFailure();
        
        individualBio = uow.fetchBio(individualBioRef, false, true);
        BioCollection addresses = individualBio.getBioCollection("addresses");
        // Shows that the association made before serializing is carried in the restored state,
        // even though it has not been saved yet.
        assertTrue("Adresss size is incorrect", (addresses.size() == 1));
        
        bc = uow.findByQuery(new Query("address", "address.address_1 = 'Justin Address2'", null));
        Bio addressBio2 = bc.elementAt(0);
        
        individualBio.addToBioCollection("addresses", addressBio2);

        uow.save();
        
        // lets check the getting of the bios
        bsCheck = getBioService();
        uowCheck = bsCheck.getUnitOfWork();
        
        Bio individualBioCheck = uowCheck.fetchBio(individualBioRef, false, true);
        BioCollection addressesCheck = individualBioCheck.getBioCollection("addresses");
        assertTrue("Adresss size is incorrect", (addressesCheck.size() == 2));
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bsCheck != null) bsCheck.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}



/**
 *  "Test Scenario 1.c  Unassociating Bios"
 * 
 *  1) get bio service
 *  2) get unit of work
 *  3) find the 'Justin Timberlake' individual Bio
 *  4) get collection of addresses
 *  5) select the address named 'Justin Address1'
 *  6) unassociate the addres bio from the individual bio
 *  7) get the unit of work state, close the uow, and cleanup the bio service
 *  8) validate the unit of work state
 *  9) recreate the bio service and unit of work from the state and save
 * 10) fetch the Justin Timberlake individual bio again
 * 11) validate the collection of addresses is correct
 */
public void test_1c()
{
    // Relies on the two associated addresses left by test_1b.
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bsCheck = null;
    UnitOfWork uowCheck = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
                
        BioCollection bc = uow.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        Bio individualBio = bc.elementAt(0);
        BioRef individualBioRef = individualBio.getBioRef();
                
        BioCollection addresses = individualBio.getBioCollection("addresses");
        assertTrue("Adresss size is incorrect", (addresses.size() == 2));
        
        // The collection's order is not relied on, so Address1 is picked from whichever of the two
        // positions holds it.
        Bio addressBio = addresses.elementAt(0);
        if(!addressBio.getString("address_1").equals("Justin Address1")) addressBio = addresses.elementAt(1);
        
        individualBio.removeFromBioCollection("addresses", addressBio);
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        
        // do state check
        assertUnitOfWorkState(uowState, 0, 1, 0);
        
        
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        uow.checkLockIntegrityFailure();
        // The restored state is saved with no further changes, so only the removal made before
        // serializing reaches the database.
        uow.save();
        
        // lets check the getting of the bios
        bsCheck = getBioService();
        uowCheck = bsCheck.getUnitOfWork();
        
        Bio individualBioCheck = uowCheck.fetchBio(individualBioRef, false, true);
        BioCollection addressesCheck = individualBioCheck.getBioCollection("addresses");
        assertTrue("Adresss size is incorrect", (addressesCheck.size() == 1));
        Bio addressBioCheck = addressesCheck.elementAt(0);
        assertTrue("Adresss is incorrect", (addressBioCheck.getString("address_1").equals("Justin Address2")));
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bsCheck != null) bsCheck.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}


/**
 *  "Test Scenario 1.z"
 * 
 *  Clean entities created during the tests.
 */
public void test_1z()
{
    // Deletes the records made by tests 1a to 1c, so that the 2.x tests start with one matching
    // individual and no matching addresses.
    cleanUp();
}


/**
 *  "Test Scenario 2.a  Adding Associated Bios"
 * 
 *  1) get bio service, get the unit of work
 *  2) create an individual Bio, create two address Bios
 *  3) associate the individual bio with the two address Bios
 *  4) get the state, close the uow, and cleanup the bio service
 *  5) validate the unit of work state
 *  6) recreate the Bio Service, recreate the unit of work from the now state
 *  7) save the unit of work
 *  8) get a bio service, and unit of work
 *  9) find the Justin Timberlake individual bio
 * 10) validate that it has two associated address Bios
 */
public void test_2a()
{
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bsCheck = null;
    UnitOfWork uowCheck = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        Bio individualBio = uow.createBio("individual");
        individualBio.set("first_name", "Justin");
        individualBio.set("last_name", "Timberlake");
        
        Bio addressBio = uow.createBio("address");
        addressBio.set("address_1", "Justin Address1");
        addressBio.set("city", "Beverley Hills");
        addressBio.setLabel("address_type_lkp", "Home");
        individualBio.addToBioCollection("addresses", addressBio);
        
        Bio addressBio2 = uow.createBio("address");
        addressBio2.set("address_1", "Justin Address2");
        addressBio2.set("city", "Los Angeles");
        addressBio2.setLabel("address_type_lkp", "Office");
        individualBio.addToBioCollection("addresses", addressBio2);
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        // do state check
        assertUnitOfWorkState(uowState, 3, 0, 0);
        
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        uow.checkLockIntegrityFailure();
        uow.save();
        
        // lets check the getting of the bios
        bsCheck = getBioService();
        uowCheck = bsCheck.getUnitOfWork();
        
        BioCollection bcCheck = uowCheck.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        Bio individualBioCheck = bcCheck.elementAt(0);
        BioCollection addressesCheck = individualBioCheck.getBioCollection("addresses");
        // Both associations were made before serializing, so this shows they were saved from the
        // restored state.
        assertTrue("Adresss size is incorrect", (addressesCheck.size() == 2));
        
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bsCheck != null) bsCheck.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}

/**
 *  "Test Scenario 2.b  Update Bios"
 * 
 *  1) get bio service & unit of work
 *  2) find the "Justin Timberlake" individual bio
 *  3) make changes to it
 *  4) grab the uow state and clear out the bio service
 *  5) validate the state
 *  6) get another bio service and make changes to the "Justin Timberlake" individual bio
 *  7) save it
 *  8) reconstitute the bio service, uow, and state
 *  9) check lock integrity
 * 10) catch tne exception that should occur
 */
public void test_2b()
{
    // Relies on the individual and two addresses saved by test_2a.
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bs2 = null;
    UnitOfWork uow2 = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        BioCollection bc = uow.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        Bio individualBio = bc.elementAt(0);
        BioRef individualBioRef = individualBio.getBioRef();
        
        // This change is made in one unit of work, and the conflicting change below is made in a
        // second one.
        individualBio.set("manager_name", "Simon Cowell");
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        assertUnitOfWorkState(uowState, 0, 1, 0);
        
        // lets make external changes
        bs2 = getBioService();
        uow2 = bs2.getUnitOfWork();
        
        Bio individualBio2 = uow2.fetchBio(individualBioRef);
        individualBio2.setLabel("salutation_lkp", "mr.");
        // The external save must happen before the state is restored and checked. Otherwise there
        // is nothing for the lock check to find.
        uow2.save();
        bs2.cleanup();
        
        // reconstitute the state
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        
        // check the lock integrity, which should fail
        try {
            uow.checkLockIntegrityFailure();
            assertTrue("Check Lock Integrity should of thrown lock failure exception", false);
        } catch(OptimisticLockFailureException e) {
            // this is what we expect
        }
       
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bs2 != null) bs2.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}

/**
 *  "Test Scenario 2.c  Update Deep Bio"
 * 
 *  1) get bio service & unit of work
 *  2) find an address bio
 *  3) make changes to it
 *  4) grab the uow state and clear out the bio service
 *  5) validate the state
 *  6) get another bio service, change and delete the addresss bio
 *  7) save it
 *  8) reconstitute the bio service, uow, and state
 *  9) check lock integrity
 * 10) catch the exception
 */
public void test_2c()
{
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bs2 = null;
    UnitOfWork uow2 = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        BioCollection bc = uow.findByQuery(new Query("address", "address.address_1 = 'Justin Address2'", null));
        Bio addressBio = bc.elementAt(0);
        BioRef addressBioRef = addressBio.getBioRef();
        
        // The change is made on an address found directly, not through the individual that owns
        // it.
        addressBio.set("city", "Foster City"); // lets make a change to the lower level bio
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        assertUnitOfWorkState(uowState, 0, 1, 0);
        
        // lets make external changes
        bs2 = getBioService();
        uow2 = bs2.getUnitOfWork();
        
        // The external side both changes the address and deletes it before saving. The lock check
        // is expected to catch this against the local change.
        Bio addressBio2 = uow2.fetchBio(addressBioRef);
        addressBio2.set("primary_flag", new Integer(0));
        addressBio2.delete(1);
        uow2.save();
        bs2.cleanup();
        
        // reconstitute the state
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        
        // check the lock integrity, which should fail
        try {
            uow.checkLockIntegrityFailure();
            assertTrue("Check Lock Integrity should of thrown lock failure exception", false);
        } catch(OptimisticLockFailureException e) {
            // this is what we expect
        }
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bs2 != null) bs2.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}

/**
 *  "Test Scenario 2.d  Delete Bio"
 * 
 *  1) get bio service & unit of work
 *  2) find an address bio
 *  3) make delete it
 *  4) grab the uow state and clear out the bio service
 *  5) validate the state
 *  6) get another bio service and make changes to the addresss bio
 *  7) save it
 *  8) reconstitute the bio service, uow, and state
 *  9) check lock integrity
 * 10) catch the exception
 */
public void test_2d()
{
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bs2 = null;
    UnitOfWork uow2 = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        BioCollection bc = uow.findByQuery(new Query("address", "address.address_1 = 'Justin Address1'", null));
        Bio addressBio = bc.elementAt(0);
        BioRef addressBioRef = addressBio.getBioRef();
        
        // A local delete held in the serialized state must still be checked against an external
        // update made after the state was taken.
        addressBio.delete();
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        // The address is only marked deleted, so it counts as one deleted bio and not as modified.
        assertUnitOfWorkState(uowState, 0, 0, 1);
        
        // lets make external changes
        bs2 = getBioService();
        uow2 = bs2.getUnitOfWork();
        
        Bio addressBio2 = uow2.fetchBio(addressBioRef);
        addressBio2.set("city", "Fremont");
        addressBio2.set("primary_flag", new Integer(1));
        uow2.save();
        bs2.cleanup();
        
        // reconsititute the state
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        
        // check the lock integrity, which should fail
        try {
            uow.checkLockIntegrityFailure();
            assertTrue("Check Lock Integrity should of thrown lock failure exception", false);
        } catch(OptimisticLockFailureException e) {
            // this is what we expect
        }
        
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bs2 != null) bs2.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}

/**
 *  "Test Scenario 2.e  Delete Deep Bio Pt 1"
 * 
 *  1) get bio service & unit of work
 *  2) find an address bio
 *  3) make changes to it and delete it
 *  4) get the uow state, cleanup
 *  5) validate the state
 *  6) create a new bio service, new unit of work and grab the addreess bio in the new uow
 *  7) delete the address bio
 *  8) save and commit the bios to the database
 *  9) create another bio service, new unit of work, and reconstitute the state
 * 10) check lock integrity which should throw the exception
 */
public void test_2e()
{
    BioService bs = null;
    UnitOfWork uow = null;
    BioService bs2 = null;
    UnitOfWork uow2 = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
        
        BioCollection bc = uow.findByQuery(new Query("address", "address.address_1 = 'Justin Address1'", null));
        Bio addressBio = bc.elementAt(0);
        BioRef addressBioRef = addressBio.getBioRef();
        
        // The bio is changed and then deleted. The expected counts below show that it is counted
        // only as deleted, not also as modified.
        addressBio.set("primary_flag", new Integer(0));
        addressBio.delete();
        
        UnitOfWorkState uowState = uow.getState(true, true);
        uow.close();
        bs.cleanup();
        
        assertUnitOfWorkState(uowState, 0, 0, 1);
        
        // lets make external changes
        bs2 = getBioService();
        uow2 = bs2.getUnitOfWork();
        
        // Both sides delete the same bio. The lock check is still expected to fail, so the
        // external delete is seen as a conflicting change.
        Bio addressBio2 = uow2.fetchBio(addressBioRef);
        addressBio2.delete(2);
        uow2.save();
        bs2.cleanup();
        
        // reconsititute the state
        bs = BioServiceUtil.getBioService(uowState);
        uow = bs.getUnitOfWork();
        
        // check the lock integrity, which should fail
        try {
            uow.checkLockIntegrityFailure();
            assertTrue("Check Lock Integrity should of thrown lock failure exception", false);
        } catch(OptimisticLockFailureException e) {
            // this is what we expect
        }
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
            if(bs2 != null) bs2.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}


/**
 *  "Test Scenario 2.z"
 * 
 *  cleaning up after the test
 */
public void test_2z()
{
    // Deletes the records made by tests 2a to 2e, so that later runs start with none of them.
    cleanUp();
}




/**
 * Deletes the test individual and every address whose address_1 matches the pattern below, in one
 * save. Any error fails the calling test.
 */
private void cleanUp()
{
    BioService bs = null;
    UnitOfWork uow = null;
    
    try
    {
        bs = getBioService();
        uow = bs.getUnitOfWork();
    
        BioCollection bc = uow.findByQuery(new Query("individual", "individual.full_name = 'Justin Timberlake'", null));
        // Only the first matching individual is deleted. When nothing matches, this step is
        // skipped.
        if(bc.size()>0) bc.elementAt(0).delete(2);
    
        bc = uow.findByQuery(new Query("address", "address.address_1 ~= 'Justin%'", null));        
        // The size is read once, before the loop. The loop only marks bios for deletion, and the
        // deletes are written together by the save below.
        for(int i=0, size=bc.size(); i<size; i++) {
            bc.elementAt(i).delete(2);
        }
        
        uow.save();
        
    }
    catch (EpiException pe)
    {
        pe.printStackTrace();
        fail();
    }
    finally 
    {
        try {
            if(bs != null) bs.cleanup();
        } catch(Exception e) {
            e.printStackTrace();
            fail();
        }
    }
    
    return;
}

}
