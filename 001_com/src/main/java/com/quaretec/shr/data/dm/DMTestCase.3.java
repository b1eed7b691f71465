package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import junit.framework.TestCase;

/**
 A DMTestCase is a test case for the data manager.
 */
public class DMTestCase extends TestCase 
{

    /**
     * Every test here runs against this application and depends on the rows seeded in its data
     * store.
     */
    public static String IP_TEST_APPLICATION_NAME = "DMTest";

    /**
     * Test deletion of related bio.
     */
    public void testDelete() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load these bio types into memory and setup their global
            // caches.
            metadata.getBioType("cust");
            metadata.getBioType("household");

            // Removes the rows testInsert creates. The customers go and are saved first, and the
            // household they point to is deleted in a later save.
            Query query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            BioCollection coll = uowImpl.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            uowImpl.save();

            query = new Query("cust", "cust.firstname = 'O-dog'", null);

            coll = uowImpl.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            query = new Query("household", "household.address = '100 Samplex1 Road'", null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++) {
                Bio bio = coll.elementAt(i);
                bio.delete();
            }

            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            coll = uowImpl.findByQuery(query);
            // A zero count shows that plain delete() left no Johnx1 customer visible to a normal
            // query.
            assertTrue(coll.size() == 0);

            query = new Query("household", "household.address = '100 Samplex1 Road'", null);
            coll = uowImpl.findByQuery(query);
            assertTrue(coll.size() == 0);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Create a new bio, delete it and then save.
     */
     public void testNewDelete() {
        try {
            Query query = new Query("cust", "cust.firstname = 'Test' and cust.lastname = 'NewDeleted'", null);
            // Cleans up with the same query that is counted at the end, so leftovers from earlier
            // runs cannot affect the result.
            cleanup(query);
            
            UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio b = uow.createBio("cust");
            b.set("lastname", "NewDeleted");
            b.set("firstname", "Test");
            // The bio is deleted before it was ever saved. The save must then write nothing, which
            // the count of zero below confirms.
            b.delete(2);
            uow.save();
            uow.close();
            
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(query);
            assertEquals(coll.size(), 0);
            uow.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }



    public void testEmptyCollection() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load these bio types into memory and setup their global
            // caches.
            metadata.getBioType("cust");
            metadata.getBioType("household");

            Query query = new Query("household", "household.address = 'foo foo foo'", null);
            BioCollection coll = uowImpl.findByQuery(query);
            // Relies on a household with this address existing and having no customers, so that
            // the relation yields an empty collection instead of null.
            Bio hh = coll.elementAt(0);
            coll = (BioCollection) hh.get("customers");
            assertTrue(coll.size() == 0);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
     * Basic test of a simple insert.
     */
    public void testAVerySimpleInsert() {
        try {
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            BioCollection coll = uowImpl.findByQuery(new Query("cust", 
                                                               "cust.firstname = 'A very simple'" 
                                                               + " AND cust.lastname = 'Insert'", null));
    
            for (int i = 0; i < coll.size(); i++) {
                    Bio bio = coll.elementAt(i);
                    // Physically removes rows from earlier runs so that repeated runs do not pile
                    // up duplicates of this customer.
                    bio.delete(2);
            }
            uowImpl.save();
            uowImpl.close();
            
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            Bio cust = uowImpl.createBio("cust");
            cust.set("firstname", "A very simple");
            cust.set("lastname", "Insert");
            uowImpl.save();
            uowImpl.close();

        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
     * Test for null relations when creating new records.
     */
    public void testNullRelationOnNewRecord() {
        try {
            //=== 1 ===
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            //=== 2 ===
            // Create new bio & set null relation
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Bio cust = uowImpl.createBio("cust");
             
            cust.set("firstname", "Null Relation");
            cust.set("lastname", "New Record");
            // Setting a relation to null on a new bio must make getBio return null rather than
            // throw.
            cust.set("household", null);

            Bio hh = cust.getBio("household");

            assertTrue(hh == null);
            
            uowImpl.close();
            
        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    /**
    *
    Test insert.
    */
    public void testInsert() {

        try {
            Application application = 
                ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            metadata.getBioType("cust");
            metadata.getBioType("household");

            //=== 1 ===
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
            //=== 2 ===
            Query query = new Query("household", "household.state = 'ZX'", null);
            BioCollection coll = uowImpl.findByQuery(query);
            // Requires at least one household with state ZX; an empty result fails here.
            Bio hh = coll.elementAt(0);
            coll = (BioCollection) hh.get("customers");

            for(int i=0; i < coll.size(); i++) {
                Bio c = coll.elementAt(i);
                println("HH member - " +
                                   c.getString("firstname") + " " +
                                   c.getString("lastname"));
            }

            // Create a new customer bio.
            Bio bio;
            bio = uowImpl.createBio("cust");
            bio.set("firstname", "Johnx1");
            bio.set("lastname",
                         "Smith");
            String firstName = bio.getString("firstname");
            String lastName = bio.getString("lastname");

            // Add a secondary record
            Bio custSecondary = uowImpl.createBio("custSecondary");
            custSecondary.set("firstname",
                              "Johnx1");
            custSecondary.set("lastname",
                              "Smith");
            custSecondary.set("uniqueid",
                              "jxsmith");
            custSecondary.set("fullname",
                              "Johnx1 Smith");
            custSecondary.set("phone",
                              "650-555-8234");


            Bio hh2 = uowImpl.createBio("household");

            hh2.set("address",
                          "100 Samplex1 Road");
            // Copying the city from the ZX household is what makes the state and cityname read
            // through the new customer equal hh's values asserted below.
            hh2.set("city", 
                          (Bio) hh.get("city"));

            // Setting relationship on bio
            bio.set("household",
                         hh2);

            Bio hh1 = (Bio) bio.get("household");
            String address =
                hh1.getString("address");

            // cityname and state are never set on this bio. They are read through its household
            // relation to hh2.
            String cityname = bio.getString("cityname");

            String state = bio.getString("state");
        
            println("Got bio with first name:" +
                               firstName + "/ last name:" +
                               lastName + "/ cityname:" + cityname +
                               "/ state:" + state + ".");
        
            // Compare values from original household and from newly created bio
            assertTrue(bio.getString("state").
                       equals(hh.getString("state")));
            assertTrue(bio.getString("cityname").
                       equals(hh.getString("cityname")));

            // Save the changes to users.
            uowImpl.save();
       
            // getBioRef throws EpiDataRefOnUnsavedBioException while key attributes are unset, so
            // these calls check that the save assigned keys to both new bios.
            bio.getBioRef();
            hh2.getBioRef();
            assertTrue(firstName.equals(bio.getString("firstname")));
            assertTrue(lastName.equals(bio.getString("lastname")));
            assertTrue(address.equals(hh1.getString("address")));
            // Address is also readable straight from the customer through the household relation.
            assertTrue(address.equals(bio.getString("address")));
            assertTrue(state.equals(bio.getString("state")));

            uowImpl.close();


            //=== 3 ===
            // Simple Check to see whether that record exists or not
            uowImpl =
                getUOWImpl(IP_TEST_APPLICATION_NAME);

            query = new Query("cust", "cust.firstname = 'Johnx1'", null);
            coll = uowImpl.findByQuery(query);

            // Exactly one match is expected, so the Johnx1 customer and this household must be
            // removed before testInsert runs again.
            assertTrue(coll.size() == 1);
        
            query = new Query("household", 
                              "household.address = '100 Samplex1 Road'", null);
        
            coll = uowImpl.findByQuery(query);
        
            assertTrue(coll.size() == 1);
            uowImpl.close();
        }
        catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Test logical delete functionality.
     */
    public void testLogicalDelete() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load this bio type into memory and setup its global
            // cache.
            BioType beanBt = metadata.getBioType("ldtestbio");
            
            // Load existing record, check that logical delete is there.
            
            RecordKey key = new RecordKey(new Object[] {IntegerConstants.getInteger(2)}, null);
            BioDescriptor bioDescriptor = beanBt.getBioDescriptor();
            // Requires an ldtestbio row with key 2 whose ldf is 0 at the start of the run.
            Bio bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);
            // Plain delete() on this type only sets ldf to 1; the row stays readable by key, as
            // the next read shows.
            bio.delete();
            uowImpl.save();
            uowImpl.close();
            
            // Verify delete
            
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==1);
            // Reset for consistency
            bio.set("ldf", IntegerConstants.getInteger(0));
            uowImpl.save();
            uowImpl.close();

            // Verify undelete
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            uowImpl.close();
            
            // Add the record and delete it
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("ldtestbio");

            Integer rkeyval = new Integer(2444);
            bio.set("ldf", IntegerConstants.getInteger(0));
            bio.set("key", rkeyval);
            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            key = new RecordKey(new Object[] {rkeyval}, null);            
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            // A physical delete, so the key lookup below must throw BioNotFoundException.
            bio.delete(2);
            uowImpl.save();
            uowImpl.close();
            
            try {
                uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
                key = new RecordKey(new Object[] {rkeyval}, null);            
                bio = uowImpl.getBioByKey(key, bioDescriptor);
                // Reached only if the deleted row was found. Any exception other than
                // BioNotFoundException falls to the outer catch and fails the test.
                assertTrue("Somehow we were able to read a deleted bio !!", false);
            } catch (BioNotFoundException bex) {
                assertTrue(true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
    
    public void testLogicalDeleteFlagSetting() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

            // This is required to load this bio type into memory and setup its global
            // cache.
            BioType beanBt = metadata.getBioType("ldtestbio");
            
            Bio bio;
            RecordKey key;
            BioDescriptor bioDescriptor;

            // Now create and delete without setting logical delete
            bioDescriptor = beanBt.getBioDescriptor();
            bio = uowImpl.createBio("ldtestbio");
            Integer rkeyval = new Integer(2449);
            bio.set("key", rkeyval);
            uowImpl.save();
            uowImpl.close();

            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            key = new RecordKey(new Object[] {rkeyval}, null);            
            bio = uowImpl.getBioByKey(key, bioDescriptor);
            // ldf was never set on create, yet it reads 0, so new rows start out not logically
            // deleted.
            assertTrue(((Integer)bio.get("ldf")).intValue()==0);                    
            // A physical delete even though the flag was never touched.
            bio.delete(2);
            uowImpl.save();
            uowImpl.close();
            
            try {
                uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
                key = new RecordKey(new Object[] {rkeyval}, null);            
                bio = uowImpl.getBioByKey(key, bioDescriptor);
                assertTrue("Somehow we were able to read a deleted bio !!", false);
            } catch (BioNotFoundException bex) {
                assertTrue(true);
            }
        } catch(Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * JUnit 3 runs only public no-argument test methods, so these two wrappers are how the boolean
     * overload gets run, without and with the isDeleted checks.
     */
    public void testLogicalDeleteQuery() throws EpiDataException {
        testLogicalDeleteQuery(false);
    }

    public void testLogicalDeleteQueryWithIsDelete() throws EpiDataException {
        testLogicalDeleteQuery(true);
    }

    public void testLogicalDeleteQuery(boolean testIsDelete) throws EpiDataException {
        final String LNAME = "Test LDQuery";
        Query q = new Query("cust", "cust.lastname = '"+LNAME+"'", null);
        // The fourth argument true lets q2 and ldq also match logically deleted rows. Without it,
        // q matches only rows that are not deleted.
        Query q2 = new Query("cust", "cust.lastname = '"+LNAME+"' and cust.firstname = 'T2'", null, true);
        Query ldq = new Query("cust", "cust.lastname = '"+LNAME+"'", null, true);
        // Cleans up with ldq so that rows logically deleted in an earlier run are matched as well.
        cleanup(ldq);
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		try {
            String[] fns = {"T1", "T2", "T3"};
            Query q1 = new Query("household", null, null);
            BioCollection hhs = uow.findByQuery(q1);
            // Any household will do, but at least one must exist.
            Bio hh = hhs.elementAt(0);
            for (int i=0; i<fns.length; i++) {
                Bio cust = uow.createBio("cust");
                cust.set("firstname", fns[i]);
                cust.set("lastname", LNAME);
                cust.set("household", hh);
            }
            uow.save();
            uow.close();
            
            uow = getUOWIfc(IP_TEST_APPLICATION_NAME); 
            BioCollection c1 = uow.findByQuery(q);
            BioCollection c2 = uow.findByQuery(ldq);
            // both q and ldq should return 3 custs
            assertEquals(3, c1.size());
            assertEquals(3, c2.size());
            
            // Now delete one logically
            BioCollection c3 = uow.findByQuery(q2);
            assertEquals(1, c3.size());
            // delete(1) is a logical delete: afterwards q sees 2 customers while ldq still sees 3.
            c3.elementAt(0).delete(1);
            uow.save();
            uow.close();

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME); 
            c1 = uow.findByQuery(q);
            c2 = uow.findByQuery(ldq);
            // ldq should return 3, q should return 2
            assertEquals(2, c1.size());
            assertEquals(3, c2.size());
            
            if (testIsDelete) {
                int numDel = 0;
                for (int i=0; i<c2.size(); i++) {
                    Bio cust = c2.elementAt(i);
                    // isDeleted(1) tests the logical-delete flag; exactly one of the three rows
                    // should have it.
                    if (cust.isDeleted(1)) {
                        numDel ++;
                    }
                    println("Cust with fn "+cust.get("firstname")+" is "+
                        (cust.isDeleted(1)?"":"not ") +
                            "deleted");
                }
                assertEquals(1, numDel);
            }

            // Now delete physically
            c3 = uow.findByQuery(q2);            
            assertEquals(1, c3.size());
            Bio deletedCust = c3.elementAt(0);
            if (testIsDelete) {
                assertTrue(deletedCust.isDeleted(1));
            }
            // delete(2) is a physical delete, so the row disappears from q and ldq alike.
            deletedCust.delete(2);
            uow.save();
            uow.close();

            uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            c1 = uow.findByQuery(q);
            c2 = uow.findByQuery(ldq);
            // both q and ldq should return 2
            assertEquals(2, c1.size());
            assertEquals(2, c2.size());
            uow.close();
		} finally {
			if (uow != null) {
				uow.close();
			}
            cleanup(q);
		}
    }

    /**
     * Test that purging the global cache removes the expired entries, including the
     * entry for a record that was not found.
     */
    public void testGlobalCachePurging() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            Metadata metadata = application.getMetadata();
            UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            RecordSetType rst = metadata.getRecordSetType("product");
            // Starts from an empty global cache so that the removal count below covers only
            // lookups made in this test.
            rst.getGlobalCache().clear();
            BioType bt = metadata.getBioType("product");

            RecordKey key;
            BioDescriptor bioDescriptor;

            // Look up a non-existent record
                        
            key = new RecordKey(new Object[] {IntegerConstants.getInteger(223)}, null);
            bioDescriptor = bt.getBioDescriptor();
            try {
                // The failed lookup is expected to leave a not-found entry in the global cache,
                // and the purge must remove that entry too.
                uowImpl.getBioByKey(key, bioDescriptor);
                assertTrue("Somehow we were able to read a non-existent bio - product '"+key+"'", false);
            } catch (BioNotFoundException bex) {}

            // Read an existing record so that it goes to the global cache

            key = new RecordKey(new Object[] {IntegerConstants.getInteger(2)}, null);
            uowImpl.getBioByKey(key, bioDescriptor);

            // Now wait for records to age past TTL
            InterruptedException iex = null;
            // Sleeps 200 ms at least once and sleeps again only if interrupted. The expected purge
            // count of 2 holds only if the product cache TTL is shorter than this wait.
            for (int i=0; i==0 || iex != null; i++) {
                iex = null;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    iex = ex;
                }
            }
            
            // Expects exactly the two entries this test added: the not-found marker for key 223
            // and the record for key 2. The clear above keeps entries from other tests out of the
            // count.
            int numRecordsRemoved = rst.getGlobalCache().removeExpiredEntries();
            assertTrue("Number of records removed in purge was "+numRecordsRemoved+", expected 2",
                       numRecordsRemoved==2);
            uowImpl.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    public void testBioRef() {
        try {
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            application.getMetadata();
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            
            String name = "Alex";
            final String INITIAL_LAST_NAME = "Marlow";
            String lastName = INITIAL_LAST_NAME;

            BioCollection coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            Bio bio = coll.elementAt(0);
            // The string form of the ref is the only thing carried into the next unit of work,
            // where the bio is rebuilt from it.
            String refStr = bio.getBioRef().getBioRefString();
            String lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            BioRef bref = BioRef.createBioRefFromString(refStr);
            bio = uowIfc.fetchBio(bref);
            lastName = "Mar-low";
            bio.set("lastname", lastName);
            uowIfc.save();
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            bio = coll.elementAt(0);
            refStr = bio.getBioRef().getBioRefString();
            lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);            
            bref = BioRef.createBioRefFromString(refStr);
            bio = uowIfc.fetchBio(bref);
            // Restores the original last name so that the first query of the next run again finds
            // exactly one Alex Marlow.
            lastName = INITIAL_LAST_NAME;
            bio.set("lastname", lastName);
            uowIfc.save();
            uowIfc.close();
            
            uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            coll =
                uowIfc.findByQuery(new Query("cust",
				    "cust.firstname = '" + name + "' AND " + 
				    "cust.lastname = '" + lastName + "'", null));
            
            assertTrue(coll.size()==1);
            bio = coll.elementAt(0);
            refStr = bio.getBioRef().getBioRefString();
            lname = (String) bio.get("lastname");
            assertTrue(lname.equals(lastName));
            uowIfc.close();

        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
		
    }

    /**
     * Verify we can get a BioRef for a new bio as soon as its key attributes
     * are populated.  If they are not populated we should get an exception:
     */
    public void testBioRefNewBioKeyAssigned() {
        try {
            UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
            Bio bio = uowIfc.createBio("cust");

            // try to make a bio ref before the key assigned will throw an exception:

            try {
                bio.getBioRef();
                assertTrue("Exception not thrown on artificial key bio ref", false);
            } catch (EpiDataRefOnUnsavedBioException err) {
                // success!
            }

            // Set the custkey to the artificial value to simulate assignment, verify
            // we can then get a bioRef
            
            bio.set("custkey", new Integer(87236));
            // Once the key attribute is set, getBioRef succeeds without a save. 87236 is an
            // arbitrary key and the bio is never saved.
            bio.getBioRef();
        
            uowIfc.close();
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
		
    }

    /**
     * Test BioRef with State.
     */
    public void testBioRefWithState() throws EpiDataException {

        UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // Find a line item to work with.  We are counting on there being more than 1 there - check that
        // to make sure we know we're getting one we really want (ie avoid a test that passes because the only one
        // is our current line)

        BioCollection coll = uow.findByQuery(new Query("lineitem", null, null));
        assertTrue(coll.size()>1);
        Bio bio = coll.elementAt(0);
        BioRef ref = (BioRef) bio.get("BioRefWithState");

        // Round-trip the ref through its string form so that it is rebuilt from scratch
        // for use in the next unit of work.

        ref = BioRef.createBioRefFromString(ref.getBioRefString());

        uow.close();
        
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // Find the same line item again

        coll = uow.findByQuery(new Query("lineitem", null, null));
        // Relies on the unordered query returning the same line item first in each unit of work;
        // the equality check confirms it.
        assertTrue(coll.size()>1);
        bio = coll.elementAt(0);
        // The ref taken from "BioRefWithState" must compare equal to the plain ref of the same
        // line item. The assertion on ref2 below makes the same demand after the row has changed.
        assertEquals(ref, bio.getBioRef());
        Integer quantity = (Integer) bio.get("quantity");
        bio.set("quantity", new Integer(quantity.intValue()+1));

        uow.save();
        
        BioRef ref2 = (BioRef) bio.get("BioRefWithState");
        assertEquals(ref, ref2);

        uow.close();
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);

        // This checks that an optlock failure occurs on the target bio when it is saved
        // through the ref taken before the last change
                
        bio = uow.fetchBio(ref);
        bio.set("quantity", new Integer(quantity.intValue()+2));
        try {
            uow.save();
            // Reached only if the stale save succeeded, which fails the test.
            assertTrue(false);
        } catch (OptimisticLockFailureException e) {
        }
        
        uow.close();
        uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
        bio = uow.fetchBio(ref2);
        // Restores the original quantity through ref2, which was taken after the last successful
        // save, so the next run starts from the same value.
        bio.set("quantity", quantity);
        uow.save();
    }

    public void testGetNewBiosRelatedCollection() throws EpiDataException {
        UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

        Bio bio = uowIfc.createBio("cust");
        // Adds 60 new, unsaved notes to an unsaved customer. The collection size is only printed,
        // not asserted.
        for (int i=0; i<60; i++) {
        	bio.addToBioCollection("notes", uowIfc.createBio("note"));
        }
        BioCollection bc = bio.getBioCollection("notes");
        System.out.println(bc.size());
    }
    
}
