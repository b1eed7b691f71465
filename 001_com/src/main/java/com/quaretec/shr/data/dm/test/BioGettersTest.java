/*
 * JUnit 3 tests for the read side of Bio objects. Most tests follow the same steps: open a
 * UnitOfWork through BioTestUtil, using the shared useEJBs flag and application name. They then
 * get a BioRef from BioTestUtil.getBio for a type name, fetch the Bio, call one getter, close the
 * unit of work and release the ref. Positive tests turn any Throwable into a failure, while
 * negative tests count one named exception type as a pass. The verifyAttribute helpers open a
 * separate unit of work to read back a value an earlier unit of work saved.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.ejb.BioPerfTestDBPopulator;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.UnitOfWorkException;

import java.util.HashMap;

import junit.framework.TestCase;

public class BioGettersTest extends TestCase implements IBIOTestConstants {

    private final static int STRING = 1;
    private final static int INT = 2;

    /**
     * Initial capacity given to both static HashMaps below; the maps can still grow past it.
     */
    private static int HASH_TABLE_MAGIC_NUMBER = 101; // A prime number
    /**
     * Passed as the application name to every getUOW and getBio call in this class.
     */
    static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
    public static String IP_TEST_APPLICATION_VERSION = "1.0";
    /**
     * Static, so one map is shared by every instance of this test class in the same JVM rather
     * than rebuilt per test.
     */
    static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
    /**
     * Passed unchanged as the first argument of every getUOW and closeUOW call, so this one value
     * switches the mode for all tests; it starts false.
     */
    static boolean useEJBs = false;
    /**
     * These instance fields are shadowed by local variables of the same names in testGetBioRef and
     * testGetOldValue.
     */
    String newValue = "";
    String oldValue = "";
    public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    public BioGettersTest(String testName) {
        super(testName);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Reads the attribute through a unit of work separate from the one that wrote it. assertEquals
     * uses equals, so the boxed type must match as well as the value: a Double written must be
     * compared with a Double. Any Throwable, including the assertion's own error, is reported
     * through fail with its toString text.
     */
    void verifyAttribute(BioRef bioRef, String attributeName, Object value) {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            Bio cust = uow.fetchBio(bioRef);
            assertEquals(value, cust.get(attributeName));
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable ex) {
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Same check as the three-argument form, but when delete is true the bio is deleted and saved
     * inside the same unit of work. This removes a record the calling test created; the argument 2
     * is passed to delete as is.
     */
    void verifyAttribute(BioRef bioRef, String attributeName, Object value, boolean delete) {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            assertEquals(value, bio.get(attributeName));
            if( delete) {
                bio.delete(2);
                uow.save();
            }
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable ex) {
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Changes the order's total to a random Double in [0, 10000) and creates a documentType3 bio
     * with locator 87524. One save call writes both changes, and each value is then checked from a
     * fresh unit of work. The created document is deleted during its check, so repeated runs do
     * not pile up documents.
     */
    public void testGetBioRef() throws Throwable {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef orderBioRef = BioTestUtil.getBio("order",IP_TEST_APPLICATION_NAME);
            Bio order = uow.fetchBio(orderBioRef);
            String attr = "total";
            Double oldValue = (Double) order.get(attr);
            Double newValue = new Double(Math.random() * 10000);
            order.set(attr, newValue);

            Bio doc = uow.createBio("documentType3");
            Integer loc = new Integer(87524);
            doc.set("locator", loc);
            doc.set("data", "b1");
            // getBioRef is called only after save here; testGetBioRefNegative asks for the ref
            // before saving.
            uow.save();
            BioRef docBioRef = doc.getBioRef();

            BioTestUtil.closeUOW(useEJBs,uow);
            
            // closeUOW above must come first so that verifyAttribute reads the values back in its
            // own unit of work.
            verifyAttribute(orderBioRef, attr, newValue);
            verifyAttribute(docBioRef, "locator", loc,true);

            // Only the order ref goes back through releaseBio; the document's bio was deleted in
            // verifyAttribute instead.
            BioTestUtil.releaseBio(orderBioRef);
        } catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Asks for a BioRef before the first save. EpiDataRefOnUnsavedBioException or any EpiDataError
     * counts as a pass. If nothing throws, the locator must still read back through
     * verifyAttribute. Other Throwables are printed and rethrown.
     */
    public void testGetBioRefNegative() throws Throwable {

        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);

            Bio doc = uow.createBio("documentType3");
            // Locator lies in 1000..10999, e.g. random 0.25 gives 1000 + 2500 = 3500.
            Integer loc = new Integer(1000 + (int) (Math.random() * 10000));
            doc.set("locator", loc);
            doc.set("data", "b1");
            BioRef docBioRef = doc.getBioRef();
            uow.save();

            BioTestUtil.closeUOW(useEJBs,uow);
            
            verifyAttribute(docBioRef, "locator", loc);
        } catch (EpiDataRefOnUnsavedBioException ex) {
            assertTrue(true);
        } catch (EpiDataError e) {
            assertTrue(true);
        } catch (Throwable ex) {

            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * getType
     */
    public void testGetType() throws Throwable {
        // Passes as long as getType returns for "total" and "date" without throwing; the returned
        // codes are not asserted.
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef orderBioRef = BioTestUtil.getBio("order",IP_TEST_APPLICATION_NAME);
            Bio order = uow.fetchBio(orderBioRef);
            String attrPath = "total";
            int type = order.getType(attrPath);
            type = order.getType("date");

            BioTestUtil.closeUOW(useEJBs,uow);

            BioTestUtil.releaseBio(orderBioRef);
        } catch (Throwable ex) {

            ex.printStackTrace();
            throw ex;
        }
    }

    public void testGetTypeName() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef hhBioRef = BioTestUtil.getBio("email",IP_TEST_APPLICATION_NAME);
            Bio hh = uow.fetchBio(hhBioRef);
            // getTypeName of a bio fetched as "email" must be exactly "email".
            assertEquals(hh.getTypeName(), "email");

            BioTestUtil.releaseBio(hhBioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }

    }

    /**
     * Checks that getActualTypeName keeps the fetched type after a cast to "email". Both the
     * emailh and emaill bios must report their own name before and after the cast. The finally
     * block closes the unit of work even when an assertion fails; a failure while closing is only
     * printed.
     */
    public void testGetActualTypeName() {

        UnitOfWork uow = null;
        try {

            uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("emailh",IP_TEST_APPLICATION_NAME);

            Bio hBio = uow.fetchBio(bioRef);

            // The cast result is a separate Bio reference; the asserts below compare it with the
            // uncast hBio.
            Bio hemail = hBio.cast("email");

            BioRef lbioRef = BioTestUtil.getBio("emaill",IP_TEST_APPLICATION_NAME);

            Bio lBio = uow.fetchBio(lbioRef);

            Bio lemail = lBio.cast("email");

            assertTrue(hBio.getActualTypeName().equals("emailh"));
            assertTrue(hemail.getActualTypeName().equals("emailh"));
            assertTrue(lBio.getActualTypeName().equals("emaill"));
            assertTrue(lemail.getActualTypeName().equals("emaill"));

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.releaseBio(lbioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            try {
                BioTestUtil.closeUOW(useEJBs,uow);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Casting an email bio to "cust" must throw BioClassCastException. If cast returns,
     * assertTrue(false) throws an AssertionFailedError, which the Throwable catch below turns into
     * fail, so the test fails either way.
     */
    public void testCastNegative() {
        UnitOfWork uow = null;
        try {
            uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("email",IP_TEST_APPLICATION_NAME);

            Bio aBio = uow.fetchBio(bioRef);

            aBio.cast("cust");
            assertTrue(false);

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (BioClassCastException ex) {
            assertTrue(true);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        } finally {
            try {
                BioTestUtil.closeUOW(useEJBs,uow);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After set, get with the old-value flag must still return the value read before the set in
     * the same unit of work. The new value is "Sample" plus an int in [0, max rows); with a max of
     * 500 and random 0.5 it is "Sample250". save then writes the change.
     */
    public void testGetOldValue() {
        String attr = "firstname";
        boolean oldValueFlag = true;
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);

            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String oldValue = bio.getString(attr);
            String newValue = "Sample" + new Integer((int) (Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS")));
            bio.set(attr, newValue);
            String readOldValue = (String) bio.get(attr, oldValueFlag);
            assertEquals(readOldValue, oldValue);
            uow.save();

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Reading an unknown attribute with the old-value flag must raise EpiDataInvalidAttrException.
     */
    public void testGetOldValueNegative() {
        String attr = "unknown";
        boolean oldValueFlag = true;
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String oldValue = (String) bio.get(attr, oldValueFlag);


            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (EpiDataInvalidAttrException ex) {
            assertTrue(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Runs the shared helper with the flag off: values read after set must differ from those read
     * before.
     */
    public void testGetOldValuesForFalse() {
        testGetOldValues(false);
    }

    /**
     * Runs the shared helper with the flag on: values read after set must equal those read before.
     */
    public void testGetOldValuesForTrue() {
        testGetOldValues(true);
    }

    /**
     * Takes a parameter, so the two wrappers above run it. It sets firstname, lastname and id each
     * to its own path name, e.g. firstname becomes "firstname". With the flag true, get must still
     * return the values from before the set, e.g. "Sample42". With it false, get must return the
     * new ones, so a value that already equals its path name fails. No save is called.
     */
    public void testGetOldValues(boolean oldValueFlag) {
        String attr = "unknown";
        try {

            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String[] attrPaths = {"firstname", "lastname", "id"};
            Object[] oldValues = bio.get(attrPaths, oldValueFlag);
            // The same array serves as both the attribute paths and the values.
            bio.set(attrPaths, attrPaths);
            Object[] newValues = bio.get(attrPaths, oldValueFlag);
            for (int i = 0; i < newValues.length; i++) {
                if (oldValueFlag == true) {
                    assertTrue(newValues[i].equals(oldValues[i]));
                } else {
                    assertTrue(!newValues[i].equals(oldValues[i]));
                }
            }
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }


    /**
     * Passes as long as following the "household" link from a cust bio does not throw; the
     * returned Bio is not inspected.
     */
    public void testGetBio() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            Bio custBio = bio.getBio("household");
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * An unknown link name must raise EpiDataInvalidAttrException.
     */
    public void testGetBioNegative() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            Bio custBio = bio.getBio("nohousehold");
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (EpiDataInvalidAttrException ex) {
            assertTrue(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Passes as long as getBioCollection("orders") returns without throwing; the collection is not
     * inspected.
     */
    public void testGetBioCollection() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            BioCollection bioColl = bio.getBioCollection("orders");
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * An unknown collection name must raise EpiDataInvalidAttrException.
     */
    public void testGetBioCollectionNegative() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            BioCollection bioColl = bio.getBioCollection("noorders");
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (EpiDataInvalidAttrException ex) {
            assertTrue(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * The one-argument get must return current values after set, so each must differ from the
     * value read before. Here too the paths are written as their own names, so a stored value
     * already equal to its path name fails the test.
     */
    public void testGetNewValues() {
        String attr = "unknown";
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String[] attrPaths = {"firstname", "lastname", "id"};
            Object[] oldValues = bio.get(attrPaths);
            bio.set(attrPaths, attrPaths);
            Object[] newValues = bio.get(attrPaths);
            for (int i = 0; i < newValues.length; i++) {

                if (newValues[i].equals(oldValues[i])) {
                    assertTrue(false);
                }
            }
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * The cast of an Integer to String throws ClassCastException in the test itself, before
     * getString is called, and that exception is what the catch accepts.
     */
    public void testGetStringNegative() {

        Object attr = new Integer(100);
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            bio.getString((java.lang.String) attr);
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (java.lang.ClassCastException e) {
            assertTrue(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * The Object holds a String, so the cast succeeds. The test passes if getString("lastname")
     * does not throw.
     */
    public void testGetString() {

        Object attr = new String("lastname");
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            bio.getString((java.lang.String) attr);
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Reads "total" from each member of the "orders" collection; only the absence of an exception
     * is checked.
     */
    public void testGetCollectionAttributes() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String attrPaths[] = {"total"};
            String attrPathTocollection = "orders";
            Object[] bill = bio.getCollectionAttributes(attrPathTocollection, attrPaths);
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * An unknown collection path must raise EpiDataInvalidAttrException even though the attribute
     * list is valid.
     */
    public void testGetCollectionAttributesNegative() {
        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String attrPaths[] = {"total"};
            String attrPathTocollection = "noorders";
            Object[] bill = bio.getCollectionAttributes(attrPathTocollection, attrPaths);
            BioTestUtil.closeUOW(useEJBs,uow);
            BioTestUtil.releaseBio(bioRef);
        } catch (EpiDataInvalidAttrException ex) {
            assertTrue(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Saves a new cust, then changes custkey and asks for its BioRef. UnitOfWorkException from
     * either step counts as a pass. If neither step throws, nothing is asserted and the test also
     * passes.
     */
    public void testBioRefWhenPKChangesNegative() {
        UnitOfWork uow = null;
        try {
            uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            Bio bio = uow.createBio("cust");
            bio.set("firstname", "Sample" + new Integer((int) (Math.random() * 10000)));
            uow.save();
            bio.set("custkey", new Integer((int) (Math.random() * 10000)));
            BioRef custBioRef = bio.getBioRef();
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (UnitOfWorkException exp) {

            assertTrue(true);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Writes the state through the longest path "household.city.state" and reads it back through
     * all three paths. All three must return "FF" in the same unit of work, so they must resolve
     * to one shared value. No save is called.
     */
    public void testGetAttributeConsistency() {

        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);

            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);
            String state1 = bio.getString("state");
            String state2 = bio.getString("household.state");
            String state3 = bio.getString("household.city.state");
            String state = "FF";
            bio.set("household.city.state", state);
            state1 = bio.getString("state");
            state2 = bio.getString("household.state");
            state3 = bio.getString("household.city.state");
            assertTrue(state1.equals(state));
            assertTrue(state2.equals(state));
            assertTrue(state3.equals(state));

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Takes the Query that getQuery returns for a fetched cust and runs it in a new unit of work.
     * The first result must give the same three state values as the original fetch. elementAt(0)
     * needs the query to return at least one bio.
     */
    public void testGetQueryforBio() {

        try {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
            Bio bio = uow.fetchBio(bioRef);

            Query query = bio.getQuery();
            String oldState1 = bio.getString("state");
            String oldState2 = bio.getString("household.state");
            String oldState3 = bio.getString("household.city.state");
            // The first unit of work is closed before the query runs, so the second read cannot
            // reuse its fetched bio.
            BioTestUtil.closeUOW(useEJBs,uow);
            uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            BioCollection bioColl = uow.findByQuery(query);
            bio = bioColl.elementAt(0);
            String newState1 = bio.getString("state");
            String newState2 = bio.getString("household.state");
            String newState3 = bio.getString("household.city.state");
            assertTrue(newState1.equals(oldState1));
            assertTrue(newState2.equals(oldState2));
            assertTrue(newState3.equals(oldState3));

            BioTestUtil.releaseBio(bioRef);
            BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }
}
