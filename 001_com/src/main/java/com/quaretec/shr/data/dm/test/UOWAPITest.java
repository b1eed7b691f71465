/*
 * JUnit 3 tests that drive the bio unit-of-work API against the database. Most follow one pattern:
 * open a unit of work through BioTestUtil, then create, fetch, change or delete bios and save. The
 * test then closes the unit of work and opens a fresh one to check the stored result by query
 * counts, refetched values or direct SQL. The static useEJBs flag is passed to every getUOW and
 * closeUOW call, so one setting switches the whole class between both acquisition paths. Negative
 * tests pass by catching a named exception type; any other Throwable is printed and turned into a
 * failure through fail. suite() fixes which tests run and in what order, and all of them share the
 * rows they leave in the database.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.ejb.BioPerfTestDBPopulator;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.error.UOWIllegalSaveException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 *
 * This class tests the UOW api,
 * with or without EJBs depending on useEJBs.
 *
 */
public class UOWAPITest extends TestCase implements IBIOTestConstants{
    private static final int STRING = 1;
    private static final int INT = 2;
    /**
     * Initial capacity handed to both static maps below; the maps are built once at class load, so
     * changing this non-final field later does not resize them.
     */
    private static int HASH_TABLE_MAGIC_NUMBER = 101;

    /**
     * Application name passed to every getUOW, getBio and direct-SQL helper call in this class. It
     * is public and non-final; when it equals "BIOPerfTestOracle", testReadUnCommitted and
     * testRepeatableRead pass without running their body.
     */
    public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
    public static String IP_TEST_APPLICATION_VERSION = "1.0";

    /**
     * Class-wide map created once with capacity 101, so every test instance sees the same map
     * object.
     */
    static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    /**
     * Every getUOW and closeUOW call in the class receives this flag, so setting it once before
     * the suite runs switches all tests together; it starts as false.
     */
    static boolean useEJBs = false;

    public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    /**
     * @param testName test name
     */
    public UOWAPITest (String testName) {
	    // JUnit 3 uses this name to choose which test method the instance runs; suite() relies on
	    // that by passing each method name.
	    super(testName);
    }

    /**
     * No per-test fixture: each test opens and closes its own units of work and works on whatever
     * rows earlier tests left in the database.
     */
    public void setUp () {
    }

    public void tearDown () {
    }


    /**
     * Test creating a bio, save it and verify a row was actually created in DB.
     */
    public void testCreateBioHelperBio(){
        try{
            // The cust count taken here is the baseline; the Query is built from the type name
            // alone, with both other arguments null.
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Query query = new Query ("cust",null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();
            HelperBio cust = uow.createHelperBio( "cust");
            // Each name is a letter plus two random integers from 0 to 999999. For example, random
            // values 0.123456 and 0.654321 give the lastname "l123456654321". The first suffix is
            // assigned to directStr1, which is then reused as the prefix of the second.
            String directStr1 = "l"+ ((int)(Math.random() * 1000000 ));
            String lastname = directStr1 + ((int)(Math.random() * 1000000 ));
            directStr1 = "f"+ ((int)(Math.random() * 1000000 ));
            String firstname = directStr1 + ((int)(Math.random() * 1000000 ));

            cust.set("lastname", lastname);
            cust.set("firstname", firstname);

            // The helper is filled first and then passed to createBio; save follows before the
            // unit of work is closed.
            uow.createBio(cust);

            uow.save();

            // Closing and reopening means the second count comes from a separate unit of work, not
            // from the one that made the insert.
            BioTestUtil.closeUOW(useEJBs, uow);

            uow =  BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query ("cust",null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

            // The check uses >= rather than ==, so rows added elsewhere between the two queries
            // still pass. For example, a baseline of 10 passes with 11 or 12 but fails with 10.
            assertTrue (newsize >=size+1);

            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          // Any Throwable, including an assertion failure from above, is printed and then reported
          // through fail, so the failure message carries the original exception's text.
          e.printStackTrace();
          fail("Error: " + e.toString());
        }

    }


    /**
     * Test creating bios of different types, save them and verify a row was actually created in DB.
     */
    public void testCreateBioHelperBioDiffAttr(){
        try{
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The baseline is the order count, because the final check is on orders; the cust
            // created alongside is not counted.
            Query query = new Query ("order",null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();
            HelperBio order = uow.createHelperBio( "order");
            HelperBio cust = uow.createHelperBio( "cust");
            // The suffixes are random integers from 0 up to just below the value getMaxRows
            // returns for CUST_MAX_ROWS. The "first" prefix goes into lastname and "last" into
            // firstname.
            String lastname = "first" +((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            String firstname = "last" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            cust.set("lastname", lastname);
            cust.set("firstname", firstname);
            uow.createBio(cust);

            // The offset is minus eight hours in milliseconds: 3600 * 1000 * -8 = -28,800,000.
            // ids[0] is the first zone ID the platform reports for that raw offset. If there is
            // none, indexing throws ArrayIndexOutOfBoundsException, which the Throwable handler
            // turns into a failure.
            String[] ids = TimeZone.getAvailableIDs(3600 * 1000 * -8);
            SimpleTimeZone pdt = new SimpleTimeZone(3600 * 1000 * -8, ids[0]);

            // Daylight time starts on the first Sunday of April (day-in-month 1) and ends on the
            // last Sunday of October (day-in-month -1). Both switch at 2 * 3600 * 1000 = 7,200,000
            // ms after midnight, which is 02:00.
            pdt.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2 * 3600 * 1000);
            pdt.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * 3600 * 1000);

            // The calendar holds the current instant in that zone and is stored as the order's
            // date attribute.
            Calendar calendar = new GregorianCalendar(pdt);
            Date trialTime = new Date();
            calendar.setTime(trialTime);
            order.set("date", calendar);
            // total is a random double scaled by the same getMaxRows value used for the names.
            Double total = new Double(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") );
            order.set("total", total);
            uow.createBio(order);

            uow.save();

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query ("order",null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();


            // Exact equality: one order is created, so the new count must be exactly one more,
            // e.g. baseline 7 needs 8. Any other order inserted between the two queries makes this
            // fail.
            assertTrue (newsize == size+1);
            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }

    }

    /**
     * Test creating a bio with a related helper bio, save it and verify a row was actually created in DB.
     */
    public void testCreateBioHelperBioDiffMapping(){
        try{
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Query query = new Query ("cust",null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            HelperBio cust = uow.createHelperBio( "cust");
            String lastname = "first" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            String firstname = "last" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));

            cust.set("lastname", lastname);
            cust.set("firstname", firstname);

            // An empty household helper is set as the cust's household attribute, so the single
            // createBio call receives a cust that carries a related helper.
            HelperBio hh = uow.createHelperBio( "household");
            cust.set("household",hh);

            uow.createBio(cust);
            uow.save();

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query ("cust",null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

             // Only the cust count is checked, with the same >= tolerance as the first create
             // test; households are not counted.
             assertTrue (newsize >= size+1);
            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }

    }

    /**
     * Invalid because there is an invalid attribute for the household HelperBio.
     * Creating the customer bio is expected to throw.
     */
    public void testCreateBioHelperNegative(){
        // Declared outside the try so the finally block can close whatever unit of work was
        // opened, including when the expected exception arrives.
        UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Query query = new Query ("cust",null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            HelperBio cust = uow.createHelperBio( "cust");
            String lastname = "first" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            String firstname = "last" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));

            cust.set("lastname", lastname);
            cust.set("firstname", firstname);

            HelperBio hh = uow.createHelperBio( "household");
            // The javadoc marks cityname on the household as the invalid attribute; createBio
            // below is where EpiDataException is expected.
            hh.set("cityname", "sj");
            cust.set("household",hh);

            uow.createBio(cust);

            // Reaching this point means createBio did not throw. The AssertionFailedError raised
            // here is caught by the Throwable handler below, which fails the test.
            assertTrue(false);
            uow.save();
            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query ("cust",null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

            assertTrue (newsize ==size+1);
            BioTestUtil.closeUOW(useEJBs, uow);

        }
        catch (EpiDataException ex){
            // EpiDataException or any subclass counts as the expected outcome. It is listed before
            // the Throwable clause because Java tries catch clauses in order.
            assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                // Runs on every path, including when uow is still null because getUOW threw.
                // Anything closeUOW throws here is printed and not rethrown, so it cannot change
                // the test's result.
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * testCreateBioHelperSubClassNegative
     */
    public void testCreateBioHelperSubClassNegative(){
        UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Type name email; the test passes only if createBio or save throws
            // UnitOfWorkException or a subclass of it.
            String bioName="email";
            Query query = new Query (bioName,null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            HelperBio email = uow.createHelperBio( bioName);
            String address = "info" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            email.set("address", address);

            uow.createBio(email);

            uow.save();
            // Getting here means no UnitOfWorkException was raised; the Throwable branch catches
            // the assertion error and fails the test.
            assertTrue(false);

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query (bioName,null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

            assertTrue (newsize ==size+1);
            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch (UnitOfWorkException ex){
            assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * Creating a HelperBio of a type that doesn't exist is expected to throw.
     */
    public void testCreateHelperBioNegative(){
        UnitOfWork uow = null ;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The type name contains spaces and, per the javadoc, names no existing type. The
            // expected EpiDataException comes from createHelperBio itself, before any save.
            String bioName = "do not exist";
            Query query = new Query (bioName,null,null);
            HelperBio helperBio = uow.createHelperBio( bioName);
            assertTrue(false);

            BioTestUtil.closeUOW(useEJBs, uow);
        }
         catch (EpiDataException ex){
            assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * testCreateBioHelperSuperClass
     */
    public void testCreateBioHelperSuperClass(){
        UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String bioName="comm";
            Query query = new Query (bioName,null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            // comm gets description, emailtype and type before createBio, and its count is then
            // checked with the same >= tolerance as the other create tests.
            HelperBio comm = uow.createHelperBio( bioName);
            String address = "info" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            comm.set("description", address);
            comm.set("emailtype", "emailh");

            comm.set("emailtype", "emailh");

            comm.set("type", "high");
            uow.createBio(comm);

            uow.save();

            BioTestUtil.closeUOW(useEJBs, uow);


            uow =  BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query (bioName,null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

            assertTrue (newsize >=size+1);

            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
    }

    /**
     * testCreateBioHelperInterface
     */
    public void testCreateBioHelperInterface(){
        UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String bioName ="documentType3";
            Query query = new Query (bioName,null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            HelperBio doc = uow.createHelperBio( bioName);
            // The locator is 1000 plus a random integer below 10000, so it lies in 1000..10999.
            // For example, Math.random() of 0.25 gives 1000 + 2500 = 3500.
            Integer loc = new Integer(1000+((int)(Math.random() * 10000 )));

            doc.set("locator", loc);
            doc.set("data", "b1");

            uow.createBio(doc);

            uow.save();

            BioTestUtil.closeUOW(useEJBs, uow);


            uow =  BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query (bioName,null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();

            assertTrue (newsize >=size+1);

            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
    }

    /**
     * Create a new Bio and saves it .
     * An exception is expected since the bio type does not exist.
     */
    public void testCreateBioNegative()  {
         UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            //grab a new bio of a type that does not exist
            String bioName="donotexist";
            // The type name goes straight to createBio without a helper. EpiDataException may come
            // from this call or from save, and either one passes the test.
            Bio newBio = uow.createBio(bioName);
            uow.save();
            assertTrue(false);

            BioTestUtil.closeUOW(useEJBs, uow);

        }
         catch (EpiDataException ex){
            assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


      /**
     * In a UOW the newly created bio is deleted and then saved. Verify that no row was added
     * in DB.
     */
    public void testSaveDeletedNegative() {
         UnitOfWork uow = null;
        try{
                uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
                String bioName="comm";
                Query query = new Query (bioName,null,null);
                BioCollection bioColl = uow.findByQuery(query);
                int size  = bioColl.size();

                HelperBio comm = uow.createHelperBio( bioName);
                String address = "info" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
                comm.set("description", address);
                comm.set("emailtype", "emailh");

                comm.set("type", "high");
                // createBio returns the bio made from the helper; deleting that bio before the
                // first save is the case under test.
                Bio custBio = uow.createBio(comm);
                //delete before save
                custBio.delete();

                uow.save();

                BioTestUtil.closeUOW(useEJBs, uow);


                uow =  BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
                query = new Query (bioName,null,null);
                bioColl = uow.findByQuery(query);
                int newsize  = bioColl.size();

                // Exact equality with the baseline: a bio created and then deleted must add no
                // comm row. For example, a baseline of 12 still needs 12 after the save.
                assertTrue (newsize ==size);

                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch(Throwable e){
                  e.printStackTrace();
                  fail("Error: " + e.toString());
            }
            finally{
                try{
                    BioTestUtil.closeUOW(useEJBs, uow);
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }

    }

     /**
     * Test that save in a UOW of transaction type 7 throws UOWIllegalSaveException
     */
    public void testTempTransType(){
        UnitOfWork uow = null;
        try {
            // The three-argument getUOW also takes a transaction type, here
            // UnitOfWork.TRANSACTION_TEMP. The remaining setup matches testSaveDeletedNegative
            // without the delete.
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME, UnitOfWork.TRANSACTION_TEMP);
            String bioName="comm";
            Query query = new Query (bioName,null,null);
            BioCollection bioColl = uow.findByQuery(query);
            int size  = bioColl.size();

            HelperBio comm=uow.createHelperBio( bioName);
            String address = "info" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS")));
            comm.set("description",address);
            comm.set("emailtype","emailh");

            comm.set("type","high");
            uow.createBio(comm);

            // save is where UOWIllegalSaveException is expected; any other exception, or none at
            // all, fails the test.
            uow.save();
           assertTrue (false);

            BioTestUtil.closeUOW(useEJBs,uow);

            uow=BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query (bioName,null,null);
            bioColl = uow.findByQuery(query);
            int newsize  = bioColl.size();


            assertTrue(newsize == size+1);

           BioTestUtil.closeUOW(useEJBs,uow);

        } catch (UOWIllegalSaveException ex) {
            assertTrue(true);
        } catch (Throwable e) {
          e.printStackTrace();
          fail("Error: "+e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs,uow);
            }
            catch ( Throwable t){
                t.printStackTrace();
            }
        }

    }
    /**
     * A fetched bio is deleted with delete(2) and then saved.
     * The bio is then looked up again as a dummyDocumentType3Ext with the same key.
     */
    public void testSaveDeletedBio(){
        BioRef bioRef = null;
        UnitOfWork uow = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // getBio hands out a ref to an existing documentType3 row. The ref is released after
            // use, on the normal path and again in finally.
            bioRef = BioTestUtil.getBio("documentType3", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            // The key is built from the bio's x value, read while the bio is still live and before
            // delete(2). Combined with the application's metadata, it addresses a row with the
            // same key under type dummyDocumentType3Ext.
            RecordKey rk = new RecordKey(new Object [] {bio.get("x")});
            BioRef br =  BioRefImpl.createBioRef("dummyDocumentType3Ext",rk,ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME).getMetadata());

            bio.delete(2);
            uow.save();
            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // A fresh unit of work fetches by the derived ref. A null result prints Deleted;
            // otherwise the actual type name is printed. Neither branch asserts, so only an
            // unexpected exception fails the test.
            bio = uow.fetchBio(br);

             if (bio == null){
                 System.out.println("Deleted");
             }
             else{
                 System.out.println(bio.getActualTypeName());
             }
            BioTestUtil.closeUOW(useEJBs, uow);
            BioTestUtil.releaseBio(bioRef);

        }
        catch (BioNotFoundException ext){
             // BioNotFoundException from that fetch is also an accepted outcome.
             assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * testFetchBioNegative
     */
    public void testFetchBioNegative(){
        UnitOfWork uow = null ;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Fetches an existing documentType1 ref. The test expects either a bio already marked
            // deleted or a BioNotFoundException from fetchBio.
            bioRef = BioTestUtil.getBio("documentType1", IP_TEST_APPLICATION_NAME);

            // If fetchBio returned null, the isDeleted call below would throw
            // NullPointerException, and the Throwable handler would report it as a failure.
            Bio bio = uow.fetchBio(bioRef);

            //the fetched bio is expected to be deleted
            if ( bio.isDeleted() == false){
                assertTrue(false);
            }
            // With the deleted bio in the unit of work, save must not throw for the test to pass.
            uow.save();
            BioTestUtil.closeUOW(useEJBs, uow);
            BioTestUtil.releaseBio(bioRef);

        }
         catch (BioNotFoundException ex){
            assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * Test uows with the same state return the same state string
     */
    public void testGetState() {
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The lastname of the fetched cust is changed to a random value, so the unit of work
            // holds a saved change when its state is taken.
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String cLastname = bio.getString("lastname");
            // "lat" plus a random integer below getMaxRows; for example, a maximum of 1000 and
            // Math.random() of 0.42 give "lat420".
            String newValue = "lat" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            bio.set("lastname", newValue);

            //must call save before getState
            uow.save();
            // The state is captured after the save and turned into a string before the unit of
            // work is closed.
            UnitOfWorkState uowS = uow.getState();
            String oldStateStr =  uowS.getUnitOfWorkStateString();


            BioTestUtil.closeUOW(useEJBs, uow);

            // This getUOW overload takes a UnitOfWorkState instead of an application name. The
            // unit of work it returns must report a state string equal to the one captured before
            // closing.
            uow =BioTestUtil.getUOW(useEJBs, uowS);

            uowS = uow.getState();
            String stateStr = uowS.getUnitOfWorkStateString();

            assertTrue(stateStr.equals(oldStateStr));


            // The ref is released and the rebuilt unit of work closed; finally does both again.
            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * Test getState when save was not called before it
     */
    public void testGetStateNegative() {
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String cLastname = bio.getString("lastname");
            String newValue = "lat" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            bio.set("lastname", newValue);

            //don't call save before getState
            UnitOfWorkState uowS = uow.getState();
            // EpiDataException anywhere in this sequence, for example from getState with unsaved
            // changes, counts as a pass. If nothing throws, the test passes only when the rebuilt
            // state string matches.
            String oldStateStr =  uowS.getUnitOfWorkStateString();


            BioTestUtil.closeUOW(useEJBs, uow);

            uow =BioTestUtil.getUOW(useEJBs, uowS);

            uowS = uow.getState();
            String stateStr = uowS.getUnitOfWorkStateString();

            assertTrue(stateStr.equals(oldStateStr));

            BioTestUtil.closeUOW(useEJBs, uow);
            BioTestUtil.releaseBio(bioRef);

        }
        catch (EpiDataException ex){
            assertTrue(true);
        }
        catch (Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * Test the state of a uow in which a bio was created and then deleted
     */
    public void testGetStateDeletedBio() {
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The cust is created with createBio directly, saved, then deleted and saved again in
            // the same unit of work. The state captured afterwards therefore follows two saves.
            Bio cust = uow.createBio( "cust");
            cust.set("lastname", "deleted lastname");
            cust.set("firstname", "deleted firstname");
            uow.save();

            cust.delete();
            uow.save();

            UnitOfWorkState uowS = uow.getState();
            String oldStateStr =  uowS.getUnitOfWorkStateString();


            BioTestUtil.closeUOW(useEJBs, uow);

            uow =BioTestUtil.getUOW(useEJBs, uowS);

            uowS = uow.getState();
            String stateStr = uowS.getUnitOfWorkStateString();

            assertTrue(stateStr.equals(oldStateStr));


            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * testGetApplicationName
     */
    public void testGetApplicationName(){
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            // The name is read after a fetch and must equal the application name given to getUOW.
            String aName = uow.getApplicationName();

            //this is the magic line for the test case
            assertTrue(aName.equals(IP_TEST_APPLICATION_NAME));

            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * testGetApplicationNameNegative
     */
    public void testGetApplicationNameNegative(){
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            // The unit of work is closed before getApplicationName is called, so the name comes
            // from a closed unit of work. Only an exception from that call or an earlier step
            // fails the test.
            BioTestUtil.closeUOW(useEJBs, uow);
            String aName = uow.getApplicationName();

            //this is the magic line for the test case
            System.out.println(" The app name got after UOW was closed"+aName);
            if (aName.equalsIgnoreCase("closed")){
                assertTrue(true);
            }


        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

     /**
     * test UnitOfWorkState.createUnitOfWorkStateFromString
     */
    public void testCreateUnitOfWorkStateFromString(){
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String cLastname = bio.getString("lastname");
            String newValue = "lat" + ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            bio.set("lastname", newValue);

            //must call save before getState
            uow.save();
            UnitOfWorkState uowS = uow.getState();
            String oldStateStr =  uowS.getUnitOfWorkStateString();

            UnitOfWorkState state = uowS;
            // The state is rebuilt from its own string, and that rebuilt object, not the one from
            // getState, is handed to getUOW. The final string must equal oldStateStr, so the round
            // trip through text must keep everything needed to reopen the unit of work.
            uowS = UnitOfWorkState.createUnitOfWorkStateFromString(oldStateStr);

            BioTestUtil.closeUOW(useEJBs, uow);

            uow =BioTestUtil.getUOW(useEJBs, uowS);

            uowS = uow.getState();
            String stateStr = uowS.getUnitOfWorkStateString();


            //this is the magic line for the test case
            assertTrue(stateStr.equals(oldStateStr));


            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs, uow);


        }
        catch (Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * Test to make sure a  optimistic lock failure exception is thrown if we have updated the database between
     * bio fetching time and the saving.
     */
    public void testSaveWhenUpdateNegative(){
        UnitOfWork uow = null;
        BioRef bioRef = null;

        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            String cLastname = bio.getString("lastname");
            // custkey from the fetched bio is concatenated into the SQL below, so its toString
            // must form a valid literal. For example, custkey 42 gives "where cust_key=42".
            Object custKey = bio.get("custkey");
            System.out.println("custkey is "+custKey);
            //update database directly, simulate another update happening in another transaction.
            String directStr1 = "d"+ ((int)(Math.random() * 1000000 ));
            String directStr2 = directStr1+ ((int)(Math.random() * 1000000 ));

            // Writes last_name directly in the customer table, outside the unit of work and after
            // the fetch. The value is directStr1 followed by a space inside the quotes, e.g.
            // 'd123456 '.
            String sql = "update customer set last_name='"+directStr1+" ' where cust_key="+custKey;
            BioTestUtil.doDirectDB(sql, IP_TEST_APPLICATION_NAME);
            String newValue1 = "d"+ ((int)(Math.random() * 1000000 ));
            String newValue = newValue1 +((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            bio.set("lastname", newValue);
            // save is expected to throw OptimisticLockFailureException because the row changed
            // after the fetch; any other result fails the test.
            uow.save();
            assertTrue(false);
            BioTestUtil.closeUOW(useEJBs, uow);
            BioTestUtil.releaseBio(bioRef);

        }
        catch( OptimisticLockFailureException ex){
             assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * Test to make sure a  optimistic lock failure exception is thrown if we have updated the database between
     * bio fetching time and the saving.
     * Negative case in which we update the revision of the lineitem before we save the bio.
     * So the revisions don't match and the transaction should fail.
     */
    public void testSaveWhileUpdateRevisionNegative(){
        UnitOfWork uow = null;
        BioRef bioRef = null;

        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            // quantity is read as a string and concatenated unquoted into the update. Every
            // lineitem row with the same quantity gets its revision raised, not only this bio's
            // row; for example, quantity 5 gives "where quantity=5".
            String oldValue = bio.getString("quantity");
            //update database directly, simulate another update happening in another transaction.
            // we will update the revision also by increasing the revision number by 1.
            String sql = "update lineitem set revision= revision+1 where quantity="+oldValue;
            BioTestUtil.doDirectDB(sql, IP_TEST_APPLICATION_NAME);


            // A random Double from 0 up to below 10000 replaces quantity. The save that follows is
            // expected to meet the raised revision and throw OptimisticLockFailureException.
            Double newValue = new Double(Math.random() * 10000);
            bio.set("quantity", newValue);
            uow.save();
            assertTrue(false);
            BioTestUtil.closeUOW(useEJBs, uow);
            BioTestUtil.releaseBio(bioRef);

        }
        catch( OptimisticLockFailureException ex){
             System.out.println("yep the oplock excpetion is thrown");
             assertTrue(true);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }

    /**
     * Test to make sure the revision column is incremented by 1 after an update to
     * a lineitem bio.
     */
    public void testRevisionIncrement(){
        UnitOfWork uow = null;
        BioRef bioRef = null;

        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            // quantity is cast to Integer, so the fetched bio must hold an Integer there. A Double
            // would throw ClassCastException and fail through the Throwable handler.
            Integer oldValue = (Integer)bio.get("quantity");
            String sql = "select revision from lineitem  where quantity="+oldValue;
            // The old revision is read directly from the database, by quantity, before any change
            // is saved; the 1 argument is passed to getDirectDB as given.
            int oldRev = BioTestUtil.getDirectDB(sql,1,IP_TEST_APPLICATION_NAME);


            // quantity is raised by 2, e.g. 5 becomes 7, and the new revision is then looked up by
            // the new quantity. With an old revision of 3, the assertion needs 4.
            Integer newValue = new Integer(oldValue.intValue() +2);
            bio.set("quantity", newValue);
            uow.save();
            sql = "select revision from lineitem  where quantity="+newValue;

            // The unit of work is closed before the direct read of the new revision.
            BioTestUtil.closeUOW(useEJBs, uow);
            int updatedRev = BioTestUtil.getDirectDB(sql,1,IP_TEST_APPLICATION_NAME);

            assertTrue (updatedRev==(oldRev+1));

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs, uow);


        }

        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
                BioTestUtil.releaseBio(bioRef);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * testEnforcedConstraintsForDeletes
     * Creates a cust with a household and a city, then deletes all three in one save.
     * cust->hh->city
     */
    public void testEnforcedConstraintsForDeletes() {
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow=BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Three new bios form the chain cust -> household -> city through the household and
            // city attributes, and one save inserts all three.
            Bio bio = uow.createBio("cust");

            Bio hh = uow.createBio("household");
            Bio city = uow.createBio("city");
            city.set("name", "sanJose");
            city.set("state", "ss");
            String firstname = "f"+  ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));
            String lastname = "l"+  ((int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS") ));

            bio.set("firstname", firstname);
            bio.set("lastname", lastname);
            hh.set("address", lastname+"Street");
            hh.set("city", city);
            bio.set("household", hh);

            uow.save();


            // The refs are read after the save; the second unit of work fetches all three bios by
            // them.
            bioRef= bio.getBioRef();
            BioRef hhBioRef = hh.getBioRef();
            BioRef cityBioRef = city.getBioRef();

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bio = uow.fetchBio(bioRef);
            hh = uow.fetchBio(hhBioRef);
            city = uow.fetchBio(cityBioRef);

            // The household is deleted before the cust that points to it and before the city it
            // points to, all in one save. The test passes only if that save completes without an
            // exception.
            hh.delete();
            bio.delete();
            city.delete();

            uow.save();
            BioTestUtil.closeUOW(useEJBs, uow);

        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);
            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * Inserts a cust with fixed names. No optimistic lock conflict is expected.
     * Always an insert.
     */
    public void testInsertConflicts(){
        UnitOfWork uow = null;
        BioRef bioRef = null;
        try{
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Every run inserts a cust with the same fixed names; the test passes when save
            // completes.
            Bio bio = uow.createBio("cust");
            bio.set("firstname", "firstname1");
            bio.set("lastname", "lastName1");
            uow.save();

            assertTrue(true);
            BioTestUtil.closeUOW(useEJBs, uow);
        }
        catch (UnitOfWorkException ex) {
            // An AssertionFailedError thrown inside this catch is not handled by the Throwable
            // clause of the same try. It reaches JUnit directly, after finally runs.
            assertTrue(false);
        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
        finally{
            try{
                BioTestUtil.closeUOW(useEJBs, uow);

            }
            catch (Throwable t){
                t.printStackTrace();
            }
        }

    }


    /**
     * Test the uncommitted read isolation level.
     * UOW 1 fetches and updates a bio; UOW2 reads the same bio.
     */
     public void testReadUnCommitted(){
         // When the application name is BIOPerfTestOracle the test passes without doing anything.
         // Otherwise two units of work at TRANSACTION_READ_UNCOMMITTED fetch the same lineitem.
         if (IP_TEST_APPLICATION_NAME.equals("BIOPerfTestOracle")){
             assertTrue(true);
         }
         else{
             int numSuccessfulReads=0;
             BioRef bioRef = null;
             UnitOfWork uow1 = null;
             UnitOfWork uow2 = null;

             try {
                 uow1 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_READ_UNCOMMITTED);
                 uow2 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_READ_UNCOMMITTED);
                 bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
                 Bio b1 = uow1.fetchBio(bioRef);
                 Bio b2 = uow2.fetchBio(bioRef);

                 Double f1 = (Double)(b1.get("price"));
                 Double f2 = (Double)(b2.get("price"));
                 assertTrue("Order prices are different for the same lineitem read twice", (f1.equals(f2)));
                 // Prices above 1000.0 go down by 1 and all others go up by 1; for example, 1500.0
                 // becomes 1499.0 and 20.0 becomes 21.0.
                 double valueToAdd = (f1.doubleValue() > 1000.0) ? -1.0 : 1.0;

                 Double newf1 =  new Double(f1.doubleValue()+valueToAdd);
                 Double newf2 = new Double(f2.doubleValue()+valueToAdd);

                 // Only b1 changes and no save is called, so the new price stays within uow1; b2
                 // is then read back from uow2.
                 b1.set("price", newf1);

                 newf2 = (Double)(b2.get("price"));
                 // The check is that b2 does not show uow1's new price. The newf2 computed above
                 // is overwritten by the read just before.
                 assertTrue(!newf2.equals(newf1));

                 BioTestUtil.closeUOW(useEJBs, uow1);
                 BioTestUtil.closeUOW(useEJBs, uow2);
             } catch (Throwable e) {
               e.printStackTrace();
               fail("Error: "+e.toString());
             }
             finally{
                 try{
                     BioTestUtil.closeUOW(useEJBs, uow1);
                     BioTestUtil.closeUOW(useEJBs, uow2);
                      BioTestUtil.releaseBio(bioRef);
                 }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }

         }


      }
    /**
     * Test the standard isolation level for repeatable read.
     * UOW1 fetches and modifies bio1; uow2, which fetched the same bio1,
     * still sees the old value since it has its own copy of bio1.
     */
     public void testRepeatableRead(){
        // Same Oracle guard as testReadUnCommitted; here the body uses
        // TRANSACTION_REPEATABLE_READ.
        if (IP_TEST_APPLICATION_NAME.equals("BIOPerfTestOracle")){
            assertTrue(true);
        }else{

           int numSuccessfulReads=0;
           BioRef bioRef = null;
           UnitOfWork uow1 = null;
           UnitOfWork uow2 = null;

           try {
               uow1 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_REPEATABLE_READ);
               uow2 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_REPEATABLE_READ);
               bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
               Bio b1 = uow1.fetchBio(bioRef);
               Bio b2 = uow2.fetchBio(bioRef);

               Double f1 = (Double)(b1.get("price"));
               Double f2 = (Double)(b2.get("price"));
               assertTrue("Order prices are different for the same lineitem read twice", (f1.equals(f2)));
               double valueToAdd = (f1.doubleValue() > 1000.0) ? -1.0 : 1.0;

               Double newf1 =  new Double(f1.doubleValue()+valueToAdd);
               Double newf2 = new Double(f2.doubleValue()+valueToAdd);

               b1.set("price", newf1);

               newf2 = (Double)(b2.get("price"));
               // Stricter than the uncommitted case: b2 must still equal the original price f1,
               // not merely differ from newf1.
               assertTrue(newf2.equals(f1));

              numSuccessfulReads++;
               BioTestUtil.closeUOW(useEJBs, uow1);
               BioTestUtil.closeUOW(useEJBs, uow2);
           } catch (Throwable e) {
             e.printStackTrace();
             fail("Error: "+e.toString());
           }
           finally{
               try{
                   BioTestUtil.closeUOW(useEJBs, uow1);
                   BioTestUtil.closeUOW(useEJBs, uow2);
                   BioTestUtil.releaseBio(bioRef);
               }
               catch (Throwable t){
                  t.printStackTrace();
               }
           }

        }

     }

    /**
     * Test the standard isolation level for a committed read.
     * UOW1 fetches and modifies bio1; uow2, which fetched the same bio1,
     * still sees the old value since it has its own copy of bio1.
     */
     public void testReadCommitted(){
       // There is no Oracle guard here. Otherwise the steps match testRepeatableRead at
       // TRANSACTION_READ_COMMITTED, with the same requirement that b2 still shows f1.
       int numSuccessfulReads=0;
       BioRef bioRef = null;
       UnitOfWork uow1 = null;
       UnitOfWork uow2 = null;

       try {
           uow1 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_READ_COMMITTED);
           uow2 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_READ_COMMITTED);
           bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
           Bio b1 = uow1.fetchBio(bioRef);
           Bio b2 = uow2.fetchBio(bioRef);

           Double f1 = (Double)(b1.get("price"));
           Double f2 = (Double)(b2.get("price"));
           assertTrue("Order prices are different for the same lineitem read twice", (f1.equals(f2)));
          double valueToAdd = (f1.doubleValue() > 1000.0) ? -1.0 : 1.0;

          Double newf1 =  new Double(f1.doubleValue()+valueToAdd);
          Double newf2 = new Double(f2.doubleValue()+valueToAdd);

           b1.set("price", newf1);

              newf2 = (Double)(b2.get("price"));
            assertTrue(newf2.equals(f1));

           numSuccessfulReads++;
           BioTestUtil.closeUOW(useEJBs, uow1);
           BioTestUtil.closeUOW(useEJBs, uow2);
       } catch (Throwable e) {
         e.printStackTrace();
         fail("Error: "+e.toString());
       }
       finally{
           try{
               BioTestUtil.closeUOW(useEJBs, uow1);
               BioTestUtil.closeUOW(useEJBs, uow2);
               BioTestUtil.releaseBio(bioRef);
           }

           catch (Throwable t){
               t.printStackTrace();
           }
       }

     }



    /**
     * Test the standard isolation level for serializable transactions.
     * UOW1 fetches and modifies bio1; uow2, which fetched the same bio1,
     * still sees the old value since it has its own copy of bio1.
     */
     public void testSerializableTrans(){
       // Same steps and check as testReadCommitted, at TRANSACTION_SERIALIZABLE.
       int numSuccessfulReads=0;
       BioRef bioRef = null;
       UnitOfWork uow1 = null;
       UnitOfWork uow2 = null;

       try {
           uow1 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_SERIALIZABLE);
           uow2 = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME,UnitOfWork.TRANSACTION_SERIALIZABLE);
           bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
           Bio b1 = uow1.fetchBio(bioRef);
           Bio b2 = uow2.fetchBio(bioRef);

           Double f1 = (Double)(b1.get("price"));
           Double f2 = (Double)(b2.get("price"));
           assertTrue("Order prices are different for the same lineitem read twice", (f1.equals(f2)));
           double valueToAdd = (f1.doubleValue() > 1000.0) ? -1.0 : 1.0;

           Double newf1 =  new Double(f1.doubleValue()+valueToAdd);
           Double newf2 = new Double(f2.doubleValue()+valueToAdd);

           b1.set("price", newf1);

              newf2 = (Double)(b2.get("price"));
            assertTrue(newf2.equals(f1));

           numSuccessfulReads++;
           BioTestUtil.closeUOW(useEJBs, uow1);
           BioTestUtil.closeUOW(useEJBs, uow2);
       } catch (Throwable e) {
         e.printStackTrace();
         fail("Error: "+e.toString());
       }
       finally{
           try{
               BioTestUtil.closeUOW(useEJBs, uow1);
               BioTestUtil.closeUOW(useEJBs, uow2);
               BioTestUtil.releaseBio(bioRef);

           }
           catch (Throwable t){
               t.printStackTrace();
           }
       }
     }

  /**
   * Test to make sure a  optimistic lock failure exception is thrown if we have fetched and updated the same
   * object in two transactions.
   */

  public void testOptimisticLockingRevisionBased () {
    int numSuccessfulSaves = 0;        // number of tries that successfully saved data
    BioRef bioRef = null;
    UnitOfWork uow1 = null;
    UnitOfWork uow2 = null;

    try {
        // Two units of work with the default transaction type fetch the same lineitem, and both
        // change its price by the same step.
        uow1 = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
        uow2 = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

        bioRef = BioTestUtil.getBio("lineitem", IP_TEST_APPLICATION_NAME);
        Bio b1 = uow1.fetchBio(bioRef);
        Bio b2 = uow2.fetchBio(bioRef);

        Double f1 = (Double)(b1.get("price"));
        Double f2 = (Double)(b2.get("price"));
        assertTrue("Order prices are different for the same lineitem read twice", (f1.equals(f2)));
        // This change is saved, so the step also keeps stored prices bounded across runs. A price
        // above 1000.0 drops by 1 and any other price rises by 1, so this step never pushes a
        // price above 1001.0.
        double valueToAdd = (f1.doubleValue() > 1000.0) ? -1.0 : 1.0;

        Double newf1 =  new Double(f1.doubleValue()+valueToAdd);
        Double newf2 = new Double(f2.doubleValue()+valueToAdd);

         b1.set("price", newf1);
         b2.set("price", newf2);

        // uow1 saves first, and the counter records that save. uow2's save is expected to throw
        // because its copy was fetched before uow1's save, so the counter must be exactly 1 in the
        // handler.
        uow1.save();
        BioTestUtil.closeUOW(useEJBs, uow1);
        numSuccessfulSaves++;
        uow2.save();
        BioTestUtil.closeUOW(useEJBs, uow2);
        BioTestUtil.releaseBio(bioRef);

        // if we get here, something is wrong
        assertTrue(false);
    }
    catch  (UnitOfWorkException ex) {          // caught optimistic lock error, was expecting this
        // A thread interrupt during the 50 ms pause is swallowed, so it cannot take the place of
        // the expected result.
        try { Thread.sleep(50); } catch (InterruptedException ex2) { }

        // The handler catches the UnitOfWorkException supertype and then requires the concrete
        // OptimisticLockFailureException. Any other subtype fails here, and that assertion error
        // reaches JUnit directly.
        assertTrue(ex instanceof OptimisticLockFailureException);
        assertTrue(numSuccessfulSaves ==1 );
        System.out.println("\nOptimistic locking test successful\n");

    }
    catch (Throwable ex){
        ex.printStackTrace();
        fail("Error: " + ex.toString());
    }
    finally{
          try{
              BioTestUtil.closeUOW(useEJBs, uow1);
              BioTestUtil.closeUOW(useEJBs, uow2);
              BioTestUtil.releaseBio(bioRef);
          }
          catch (Throwable t){
              t.printStackTrace();
          }
    }
  }

   /**
    * Test we generate a key during bio insert.
    */
   public void testDMGenKeyInsert(){
       UnitOfWork uow = null;
       try{
           uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
           // Only a is set on the Guid1 bio. The test passes when save completes, so key
           // generation is checked only by the insert succeeding.
           Bio bio = uow.createBio("Guid1");
           Integer newValue = new Integer(100);
           bio.set("a", newValue);

           uow.save();
           BioTestUtil.closeUOW(useEJBs, uow);
       }
       catch(Throwable e){
           e.printStackTrace();
           fail("Error: "+e.toString());
       }
   }


  /**
   *
   * Test saving a combo bio with a small large string.
   */
   public void testBinaryDataType(){
     UnitOfWork uow = null;
     try {
         uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
         Bio bio = uow.createBio("combo");
         // boolean_f receives Integer 0 here, while testAllDataTypes stores a Boolean in the same
         // field.
         Integer newValue = new Integer(0);
         bio.set("boolean_f", newValue );
         //test large string
         int strLen = 2;
         StringBuffer bigStr = new StringBuffer (strLen);

         // The loop runs strLen - 1 times, so with strLen 2 the buffer holds the single character
         // "b". The StringBuffer itself, not a String, is passed to set.
         for (int i=0;i<(strLen-1);i++){
          bigStr = bigStr.append("b");
         }
         bio.set("large_string_f", bigStr);
         uow.save();
        BioTestUtil.closeUOW(useEJBs, uow);

     } catch(Throwable e){
        e.printStackTrace();
        fail("Error: "+e.toString());
     }
   }

  /**
   *
   * Test saving all the types of combo bios including large strings and images,
   * and fetching the bios back and checking the string lengths.
   */
  public void testAllDataTypes () {
    UnitOfWork uow = null;
    try {
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("combo");
            Boolean newValue = new Boolean(false);
            bio.set("boolean_f", newValue );
            Float floatValue = new Float(Math.random() * 10000);
            bio.set("float_f", floatValue);
            //test large string
            int strLen = 2000;
            // The loop stops at strLen - 1, giving 1999 b characters. The same buffer object is
            // set into both large_string_f and NCLOB_string_f.
            StringBuffer bigStr = new StringBuffer (strLen);
            for (int i=0;i<(strLen-1);i++){
                bigStr = bigStr.append("b");
            }
            bio.set("large_string_f", bigStr);

            bio.set("NCLOB_string_f", bigStr);
            int imgLen = 900;
            byte [] img = new byte[imgLen];
            // Casting to byte wraps into the signed range: 0..127 stay as they are, 128 becomes
            // -128 and 255 becomes -1. From index 256 on, the 900 bytes repeat with period 256.
            for (int j=0;j<imgLen;j++){
                 img[j] = (byte)j;
            }
            bio.set("binary_f", img);
            // decimal_f gets a Long, and float_f above gets a Float made from a random double
            // below 10000.
            Long decimalValue = new Long(100);
            bio.set("decimal_f", decimalValue);
            // Same UTC-8 zone with April-to-October daylight rules as in
            // testCreateBioHelperBioDiffAttr, used here for date_f.
            String [] ids = TimeZone.getAvailableIDs(3600*1000 * -8);
            SimpleTimeZone pdt = new SimpleTimeZone(3600*1000 * -8, ids[0]);

            pdt.setStartRule(Calendar.APRIL, 1, Calendar.SUNDAY, 2*3600 * 1000);
            pdt.setEndRule(Calendar.OCTOBER, -1, Calendar.SUNDAY, 2* 3600 * 1000);
            //test dates
            Calendar calendar = new GregorianCalendar(pdt);
            Date trialTime = new Date();
            calendar.setTime(trialTime);
            bio.set("date_f", calendar);


            EpnyCriticalMessage.log("before save");
             uow.save();
            EpnyCriticalMessage.log("after save");

             // The ref is taken after the save; the next unit of work uses it to read both strings
             // back.
             BioRef bioRef = bio.getBioRef();

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bio = uow.fetchBio(bioRef);
            String lStr = bio.getString("large_string_f");
            String nclobStr = bio.getString("NCLOB_string_f");

            EpnyCriticalMessage.log("length of the CLOB string returned is "+lStr.length());
            EpnyCriticalMessage.log("length of the NCLOB string returned is "+nclobStr.length());
            // Both lengths must come back as strLen - 1 = 1999.
            assertTrue((lStr.length()==(strLen-1)));
            assertTrue((nclobStr.length()==(strLen-1)));
            // strLen now only sets the loop count. The earlier 1999 characters stay in the buffer,
            // 15999 more are appended, and only NCLOB_string_f is set again.
            strLen = 16000;
            for (int i=0;i<(strLen-1);i++){
                bigStr = bigStr.append("c");
            }
            bio.set("NCLOB_string_f", bigStr);

            EpnyCriticalMessage.log("before save 2");
             // Second save, on the refetched bio in the second unit of work; the ref is read again
             // before closing.
             uow.save();
            EpnyCriticalMessage.log("after save 2");

             bioRef = bio.getBioRef();
         BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bio = uow.fetchBio(bioRef);
            lStr = bio.getString("large_string_f");
            nclobStr = bio.getString("NCLOB_string_f");
            System.out.println("length of the NCLOB string returned is "+nclobStr.length());
            EpnyCriticalMessage.log("length of the NCLOB string returned is "+nclobStr.length());
            // 1999 "b" characters followed by 15999 "c" characters
            assertTrue(nclobStr.length()==17998);

              BioTestUtil.closeUOW(useEJBs, uow);

        }
        catch(Throwable e){
          e.printStackTrace();
          fail("Error: " + e.toString());
        }
    }

    /**
     *
     * Test saving a large string in the simple_lob object
     * and fetching the bio back and checking the string length.
     */
    public void testCreateBioSimpleLob(){
        UnitOfWork uow =null;
        // randomStr is built outside the try and later stored as the bio's name.
        String randomStr = "name" + ((int)(Math.random() * 1000000 ));
        try{
              int strLen = 32000;
              StringBuffer bigStr = new StringBuffer (strLen);
              // Unlike the other string tests, this loop runs strLen times, so the value is
              // exactly 32000 characters and the later check compares with strLen itself.
              for (int i=0;i<(strLen);i++){
                  bigStr = bigStr.append("b");
              }

              // startTime is taken before getUOW and beforeCreateTime after it. Of the two totals
              // printed after save, the first includes acquiring the unit of work and the second
              // ("wo uow") excludes it.
              long startTime = System.currentTimeMillis();
              uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
              long beforeCreateTime = System.currentTimeMillis();

              Bio bio = uow.createBio("simple_lob");
              long afterCreateTime = System.currentTimeMillis();
              System.out.println("Time taken to just create simpleLOB bio "+ (afterCreateTime - beforeCreateTime));
              bio.set("image", bigStr);
              bio.set("name", randomStr);

              uow.save();
              long endTime = System.currentTimeMillis();

              System.out.println("Time taken to create and save simpleLOB bio "+ (endTime - startTime));
              System.out.println("Time taken to create and save simpleLOB bio wo uow "+ (endTime - beforeCreateTime));
              BioRef bioRef = bio.getBioRef();
              BioTestUtil.closeUOW(useEJBs, uow);

              uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
              // The image is read back through a new unit of work, using the ref taken after save.
              bio = uow.fetchBio(bioRef);
              String lStr = bio.getString("image");

              System.out.println("length of the CLOB string returned is "+lStr.length());
              assertTrue(lStr.length()==strLen);
              BioTestUtil.closeUOW(useEJBs, uow);

          }
          catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
          }

    }

    /**
     *
     * Test saving a name in the simple object
     * and fetching the bio back and comparing it.
     */
    public void testCreateBioSimple(){
        UnitOfWork uow =null;
        String randomStr = "name" + ((int)(Math.random() * 1000000 ));
        try{
              long startTime = System.currentTimeMillis();
              uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
              long beforeCreateTime = System.currentTimeMillis();
              // Same timing scheme as the simple_lob test without the large value; the name read
              // back must equal randomStr exactly.
              Bio bio = uow.createBio("simple");
              long afterCreateTime = System.currentTimeMillis();
              System.out.println("Time taken to just create simple bio "+ (afterCreateTime - beforeCreateTime));
              bio.set("name", randomStr);
              uow.save();
              long endTime = System.currentTimeMillis();

              System.out.println("Time taken to create and save simple bio "+ (endTime - startTime));
              System.out.println("Time taken to create and save simple bio wo uow "+ (endTime - beforeCreateTime));
              BioRef bioRef = bio.getBioRef();
              BioTestUtil.closeUOW(useEJBs, uow);

              uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
              bio = uow.fetchBio(bioRef);
              String lStr = bio.getString("name");

              assertTrue(lStr.equals(randomStr));
              BioTestUtil.closeUOW(useEJBs, uow);

          }
          catch(Throwable e){
            e.printStackTrace();
            fail("Error: " + e.toString());
          }

    }



    /**
     * Builds the run list by method name; JUnit 3 runs each entry as its own UOWAPITest instance,
     * in the order added, starting with testAllDataTypes. testSaveDeletedBio,
     * testGetApplicationName, testInsertConflicts, testCreateBioSimpleLob and testCreateBioSimple
     * are not added, so they run only when a runner picks them by other means. The tests share
     * database rows, so this order decides which rows later tests see.
     */
    static public Test suite () {
        TestSuite testSuite = new TestSuite();

    testSuite.addTest(new UOWAPITest("testAllDataTypes"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperBio"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperBioDiffAttr"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperBioDiffMapping"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperNegative"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperSubClassNegative"));
    testSuite.addTest(new UOWAPITest("testCreateHelperBioNegative"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperSuperClass"));
    testSuite.addTest(new UOWAPITest("testCreateBioHelperInterface"));
    testSuite.addTest(new UOWAPITest("testCreateBioNegative"));
    testSuite.addTest(new UOWAPITest("testSaveDeletedNegative"));
    testSuite.addTest(new UOWAPITest("testTempTransType"));
    testSuite.addTest(new UOWAPITest("testFetchBioNegative"));
    testSuite.addTest(new UOWAPITest("testGetState"));
    testSuite.addTest(new UOWAPITest("testGetStateNegative"));
    testSuite.addTest(new UOWAPITest("testGetStateDeletedBio"));
    testSuite.addTest(new UOWAPITest("testGetApplicationNameNegative"));
    testSuite.addTest(new UOWAPITest("testCreateUnitOfWorkStateFromString"));
    testSuite.addTest(new UOWAPITest("testSaveWhenUpdateNegative"));
    testSuite.addTest(new UOWAPITest("testSaveWhileUpdateRevisionNegative"));
    testSuite.addTest(new UOWAPITest("testEnforcedConstraintsForDeletes"));
    testSuite.addTest(new UOWAPITest("testReadUnCommitted"));
    testSuite.addTest(new UOWAPITest("testRepeatableRead"));
    testSuite.addTest(new UOWAPITest("testReadCommitted"));
    testSuite.addTest(new UOWAPITest("testSerializableTrans"));
    testSuite.addTest(new UOWAPITest("testOptimisticLockingRevisionBased"));
    testSuite.addTest(new UOWAPITest("testRevisionIncrement"));
    testSuite.addTest(new UOWAPITest("testDMGenKeyInsert"));
    testSuite.addTest(new UOWAPITest("testBinaryDataType"));

    return testSuite;
    }



}
