/*
 * Tests the HelperBio query-by-example API against a live unit of work. Each test opens a
 * UnitOfWork through BioTestUtil and creates a HelperBio for an entity type. Most tests then close
 * the unit before setting values, so the helper is used while detached. Several tests serialize
 * the helper into a byte array and read it back before using it, to check that attribute values
 * and the generated Query survive that trip. Negative tests pass only when the expected data
 * exception is caught. The shared static fields useEJBs and IP_TEST_APPLICATION_NAME control how
 * units of work are obtained and which application they bind to.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.ejb.BioPerfTestDBPopulator;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

public class HelperBioAPITest extends TestCase implements IBIOTestConstants{
    private static final int STRING = 1;
    private static final int INT = 2;
    /**
     * Used only as the initial capacity of the two static maps below.
     */
    private static int HASH_TABLE_MAGIC_NUMBER = 101;
    /**
     * Public and not final, so other code can reassign it. Every getUOW and getBio call reads the
     * current value, so a change made between tests applies to the tests that follow.
     */
    public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
    public static String IP_TEST_APPLICATION_VERSION = "1.0";
    static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
    /**
     * Passed to every BioTestUtil open and close call; false here, so no call in this class asks
     * for the EJB route.
     */
    static boolean useEJBs = false;
    public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    public HelperBioAPITest(String testName) {
        super(testName);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Builds the expression "household.cityname = 'helperBioTestCity'" from a serialized and
     * restored helper. It then runs that expression in a fresh unit of work and expects an empty
     * result, so the test depends on no household row having that city name.
     */
    public void testSetAndGetQuery() {
       try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio("household");
           // The helper stays usable after its unit is closed; set and getQuery below run with no
           // open unit.
           BioTestUtil.closeUOW(useEJBs,uow);
           qb.set("cityname", "helperBioTestCity");
           ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
           ObjectOutputStream out = new ObjectOutputStream (byteStream);
           out.writeObject(qb);
           byte[] bytes =byteStream.toByteArray();
           // The test writes the helper and reads it straight back, so everything after this line
           // sees only the state that survived serialization.
           ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
           qb = (HelperBio)in.readObject();
           Query q = qb.getQuery();
           String exp = q.getQueryExpression();
           String expectedExp = "household.cityname = 'helperBioTestCity'";
           assertTrue(exp.equals(expectedExp));
           uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           BioCollection coll = uow.findByQuery(q);
           assertTrue(coll.size() == 0);
           BioTestUtil.closeUOW(useEJBs,uow);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Checks that a value set before serialization can still be read with get after
     * deserialization, and that it equals the original string.
     */
    public void testGet() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio ("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "helperBioTesteCity";
           qb.set("cityname", expected);
           ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
           ObjectOutputStream out = new ObjectOutputStream (byteStream);
           out.writeObject(qb);
           byte[] bytes =byteStream.toByteArray();
           ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
           qb = (HelperBio) in.readObject();
           Object actual = qb.get("cityname");
           assertTrue(actual.equals(expected));
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    public void testGetString() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio ("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "helperBioTesteCity";
           qb.set("cityname", expected);
           ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
           ObjectOutputStream out = new ObjectOutputStream (byteStream);
           out.writeObject(qb);
           byte[] bytes =byteStream.toByteArray();
           ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
           qb = (HelperBio) in.readObject();
           Object actual = qb.getString("cityname");
           assertTrue(actual.equals(expected));
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Runs without serialization and asks getString for an attribute that household does not have.
     * The test counts an EpiDataInvalidAttrException from that call as a pass.
     */
    public void testGetStringNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio ("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "helperBioTesteCity";
           qb.set("cityname", expected);
           Object actual = qb.getString("nocityname");
           assertTrue(actual.equals(expected));
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * The helper keeps the type name it was created with, even after its unit of work is closed.
     */
    public void testGetTypeName() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio hh = uow.createHelperBio("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "household";
           Object actual = hh.getTypeName();
           assertTrue(actual.equals(expected));
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * A dotted path that passes through a relationship ("household.cityname" on cust) must be
     * rejected by set.
     */
    public void testSetAttrPathNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           String value = "if you see this the test actually falied";
           cust.set("household.cityname", value);
           // assertTrue(false) throws a JUnit assertion error, which is a Throwable. The generic
           // catch below turns it into fail, so reaching this line still fails the test.
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    public void testSetInValidAttrNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           String value = "if you see this the test actually falied";
           cust.set("nocity", value);
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Setting the collection attribute "comms" to null must not throw; any Throwable fails the
     * test.
     */
    public void testSetBioCollNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           cust.set("comms", null);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Passes the filled helper to createBio, which creates a cust from its values; save commits
     * it. Each run therefore adds one more "jane doe" row.
     */
    public void testCreateHelperBio() {
          try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           cust.set("lastname","doe");
           cust.set("firstname","jane");
           uow.createBio(cust);
           uow.save();
           BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
        }
    }

    /**
     * Sets a full Bio, not a BioRef, as the city of a helper and expects an EpiDataException
     * somewhere before the save completes. On that path the unit of work is not closed.
     */
    public void testCreateHelperBioNegative() {
        try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           Bio city = uow.createBio("city");
           city.set("state", "CA");
           city.set("name", "san Jose");
           cust.set("city",city);
           cust.set("lastname","doe");
           cust.set("firstname","jane");
           uow.createBio(cust);
           uow.save();
          assertTrue(false);
          BioTestUtil.closeUOW(useEJBs,uow);
          assertTrue(false);
       } catch(EpiDataException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }

    }

    /**
     * setForOr turns a list into equality clauses joined by OR, in list order. For example,
     * ["lastname100", "lastname200"] becomes ((cust.lastname = 'lastname100') OR (cust.lastname =
     * 'lastname200')).
     */
    public void testSetForOr() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           String str1 = new String("lastname100");
           String str2 = new String("lastname200");
           values.add(str1);
           values.add(str2);
           cust.setForOr("lastname", values);
           Query q = cust.getQuery();
           String exp = q.getQueryExpression();
           assertTrue (exp.equals("((cust.lastname = 'lastname100') OR (cust.lastname = 'lastname200'))"));
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * setForOr checks the attribute name just as set does, so an unknown name raises
     * EpiDataInvalidAttrException.
     */
    public void testSetForOrInValidAttrNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           String str1 = new String("lastname100");
           String str2 = new String("lastname200");
           values.add(str1);
           values.add(str2);
           cust.setForOr("nolastname", values);
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    public void testSetForOrAttrPathNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           String str1 = new String("lastname100");
           String str2 = new String("lastname200");
           values.add(str1);
           values.add(str2);
           cust.setForOr("household.city.state", values);
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * The list mixes two BioRefs with a String, and setForOr must reject it with
     * EpiDataIllegalTypeException. The refs are released before the call, so only their values
     * matter here.
     */
    public void testSetForOrBioNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           BioRef bRef1 = BioTestUtil.getBio("city",IP_TEST_APPLICATION_NAME);
           BioRef bRef2 = BioTestUtil.getBio("city",IP_TEST_APPLICATION_NAME);
           String str3 = "should not accept this type";
           values.add(bRef1);
           values.add(bRef2);
           values.add(str3);
           BioTestUtil.releaseBio(bRef1);
           BioTestUtil.releaseBio(bRef2);
           cust.setForOr("city", values);
           assertTrue(false);
       } catch(EpiDataIllegalTypeException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Checks that a BioRef turned into a string and parsed back with createBioRefFromString
     * fetches the same row in a later unit of work. Each step saves, closes the unit and checks
     * the value again in a new one. The test changes lastname, then writes the old value back, so
     * the fixture row is restored only if every step succeeds.
     */
    public void testBioRefAPI() {
        try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           BioRef fixBioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
           String refStr;
           Bio bio = uow.fetchBio(fixBioRef);
           refStr = bio.getBioRef().getBioRefString();
           String oldValue = (String) bio.get("lastname");
           BioTestUtil.closeUOW(useEJBs,uow);
           uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           BioRef bref = BioRef.createBioRefFromString(refStr);
           bio = uow.fetchBio(bref);
           // Math.random() is in [0, 1), so the suffix runs from 0 to max-1. For example, with a
           // max of 2000 and a random value of 0.4321, the value becomes "lastnameC864".
           String newValue = "lastnameC" + (int) (Math.random()*(BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS")));
           bio.set("lastname", newValue);
           uow.save();
           BioTestUtil.closeUOW(useEJBs,uow);
           uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           bio = uow.fetchBio(bref);
           refStr = bio.getBioRef().getBioRefString();
           String lastname = (String) bio.get("lastname");
           assertTrue(lastname.equals(newValue));
           BioTestUtil.closeUOW(useEJBs,uow);
           uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           bref = BioRef.createBioRefFromString(refStr);
           bio = uow.fetchBio(bref);
           bio.set("lastname", oldValue);
           uow.save();
           BioTestUtil.closeUOW(useEJBs,uow);
           uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           bref = BioRef.createBioRefFromString(refStr);
           bio = uow.fetchBio(bref);
           refStr = bio.getBioRef().getBioRefString();
           lastname = (String) bio.get("lastname");
           assertTrue(lastname.equals(oldValue));
           BioTestUtil.closeUOW(useEJBs,uow);
        } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
        }
    }


    /**
     * After setForOr, get on the same attribute returns an ArrayList of the values in the order
     * they were added.
     */
    public void testGetSetForOr() {
        try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           String str1 = new String("lastname100");
           String str2 = new String("lastname200");
           values.add(str1);
           values.add(str2);
           cust.setForOr("lastname", values);
           Query q = cust.getQuery();
           // The array has room for only two values. A third value in the list would throw
           // ArrayIndexOutOfBoundsException, which the catch turns into a failure.
           String[] oRValues = new String[2];
           ArrayList obj = (ArrayList)cust.get("lastname");
           int j=0;
           Iterator i = obj.iterator();
           while (i.hasNext()) {
              oRValues[j++] = (String)i.next();
          }
           assertTrue (oRValues[0].equals("lastname100"));
           assertTrue (oRValues[1].equals("lastname200"));
           q.getQueryExpression();
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Values containing '%' and '_' go through getQueryWithWildcards, and the resulting
     * expressions are only printed. The test passes unless a call throws.
     */
    public void testGetQueryWithWildCards() {
          try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           HelperBio city = uow.createHelperBio ("city");
           city.set("state","s_");
           BioTestUtil.closeUOW(useEJBs,uow);
           List values = new ArrayList(2);
           String str1 = new String("lastname100");
           String str2 = new String("lastname200");
           values.add(str1);
           values.add(str2);
           cust.set("lastname","lastname%");
           Query q = cust.getQueryWithWildcards();
           String exp = q.getQueryExpression();
           System.out.println("Query expression for QBE lastname(s) - " + exp);
           q = city.getQueryWithWildcards();
           exp = q.getQueryExpression();
           System.out.println("Query expression for QBE lastname(s) - " + exp);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * getType returns an int code. cityname on household must report 1, the same number as the
     * STRING field above, and total on order must report 3.
     */
    public void testGetType() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio hh = uow.createHelperBio("household");
           HelperBio order = uow.createHelperBio("order");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "household";
           int actual = hh.getType("cityname");
           assertTrue(actual == 1);
           actual = order.getType("total");
           assertTrue(actual == 3);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * An unknown attribute name passed to getType must raise EpiDataInvalidAttrException.
     */
    public void testGetTypeNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio hh = uow.createHelperBio ("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           String expected = "household";
           hh.getType("nocityname");
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * Like set and setForOr, getType rejects a dotted path through a relationship.
     */
    public void testGetTypeAttrPathNegative() {
      try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio hh = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           hh.getType("household.cityname");
           assertTrue(false);
       } catch(EpiDataInvalidAttrException ex) {
            assertTrue(true);
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }
    }

    /**
     * A BioRef stored as the city value must survive serialization and still be equal to the
     * original; the query built from it is only printed.
     */
    public void testGetBioRefOrHelperBio() {
        try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio ("household");
           BioTestUtil.closeUOW(useEJBs,uow);
           BioRef expected = BioTestUtil.getBio("city",IP_TEST_APPLICATION_NAME);
           qb.set("city", expected);
           ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
           ObjectOutputStream out = new ObjectOutputStream (byteStream);
           out.writeObject(qb);
           byte[] bytes =byteStream.toByteArray();
           ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
           qb = (HelperBio) in.readObject();
           Object actual = qb.get("city");
           Query q = qb.getQuery();
           String exp = q.getQueryExpression();
           System.out.println("Query expression for QBE with lastname helperBioTester - " + exp);
           assertTrue(actual.equals(expected));
       } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
       }

      }

    /**
     * Uses "comm", not the "comms" used earlier. The test passes both when an
     * EpiDataInvalidAttrException is thrown and when every call completes.
     */
    public void testGetBioCollectionAttrhNegative() {
            try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio qb = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           qb.set("comm", null);
           ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
           ObjectOutputStream out = new ObjectOutputStream (byteStream);
           out.writeObject(qb);
           byte[] bytes =byteStream.toByteArray();
           ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
           qb = (HelperBio) in.readObject();
           qb.get("comm");
           Query q = qb.getQuery();
           String exp = q.getQueryExpression();
           System.out.println("Query expression for QBE with lastname helperBioTester - " + exp);
         } catch(EpiDataInvalidAttrException ex) {
             assertTrue(true);
         } catch (Throwable e) {
           e.printStackTrace();
           fail("Error: " + e.toString());
        }
    }

    /**
     * Only a NullPointerException fails this test; any other Throwable is printed and swallowed,
     * so the test still passes.
     */
    public void testCreateBioHelperBio() {
        try {
           UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
           HelperBio cust = uow.createHelperBio ("cust");
           BioTestUtil.closeUOW(useEJBs,uow);
           cust.set("custRFM",null);
       } catch(NullPointerException ex) {
            assertTrue(false);
       } catch (Throwable e) {
           e.printStackTrace();
       }
    }
}
