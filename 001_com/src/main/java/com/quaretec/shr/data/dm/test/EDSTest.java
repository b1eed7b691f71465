/*
 * Exercises a Bio data layer against live data sources. Each test opens a unit of work through
 * BioTestUtil, creates Bio rows of named types, links them through relationship attributes, saves
 * them, and then either queries them back with Query or fetches them by BioRef to check attribute
 * values, relationships, sorting, deletion and string matching. Most tests append a random number
 * to the names they store, so that a where clause finds this run's rows among rows left by earlier
 * runs. Every test body sits in a catch of Throwable that prints the trace and calls fail, so
 * failed assertions and data-layer exceptions both end as "Error: " failures. The two
 * cascade-delete tests share one private scenario that clears old rows, seeds a customer tree,
 * records its references, deletes only the root and checks that every recorded row is gone.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.query.exception.MultipleDataSourceQueryException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit 3 test case: each public void method whose name starts with test is a test, and all of
 * them share the static fields below.
 */
public class EDSTest extends TestCase implements
        IBIOTestConstants {

    /**
     * Application name passed to every BioTestUtil.getUOW call in this class, so every test opens
     * its units of work under the same name.
     */
    public static String IP_TEST_APPLICATION_NAME =
            "EDSTest";
    public static String IP_TEST_APPLICATION_VERSION =
            "1.0";
    /**
     * Passed unchanged as the first argument to every getUOW and closeUOW call, so each test opens
     * and closes its units of work in the same mode.
     */
    static boolean useEJBs = false;
    /**
     * Built from the shared.root system property followed by etc and cms, joined with the platform
     * separator. If the property is unset, System.getProperty returns null and string
     * concatenation turns that into the text "null", so the path becomes a relative one.
     */
    public static String DIR =
            System.getProperty("shared.root") + File.separator
                    + "etc" + File.separator + "cms";
    /**
     * File name resolved under DIR by testJapaneseWithExtSource.
     */
    public static String JAPANESE_TEST_FILE = "japanese_test.xls";
    public static String UTF8_TEST_FILE = "UTF-8-demo_short.txt";
    public static String KOREAN_TEST_FILE = "korean_test.xls";

    /**
     * JUnit 3 runs the method whose name equals testName, which is how suite() below picks single
     * tests.
     */
    public EDSTest(String testName) {
        super(testName);
    }

    /**
     * Only delegates to TestCase; each test gets its own unit of work inside its body instead.
     */
    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Checks an indirect mapping: a CUSTOMER row linked to a CUSTOMER_SECONDARY row must expose
     * the secondary's EMAIL through its own INDIRECT_MAPPED_EMAIL attribute.
     */
    public void testIndirectMapped() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Math.random() lies in [0, 1), so the cast gives 0 to 999999; for example 0.0421
            // gives 42100 and the suffix "l42100". The suffix keeps this run's names apart from
            // earlier runs unless the same number comes up again.
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            // The secondary is saved on its own before the primary that points to it is created.
            Bio secondaryBio = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");
            secondaryBio.set("EMAIL", "user.one@company.example");
            uow.save();
            Bio primaryBio = uow.createBio("CUSTOMER");
            // The primary holds the secondary Bio itself in CUSTOMER_SECONDARY, and that link is
            // the path the indirect email is read through.
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();
            // The third Query argument is null, so no sort attribute is given; the where clause
            // matches only this run's randomized first and last names.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "CUSTOMER",
                            "CUSTOMER.FIRST_NAME = 'Maggie" + randomStr +
                                    "' AND CUSTOMER.LAST_NAME = 'Simpson" +
                                    randomStr + "'",
                            null));
            // Exactly one row must match; a second match would mean the random suffix collided
            // with a row from another run.
            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Assert.assertTrue("Could not fetch primary bio",
                    primaryBioFetched != null);
            // The primary never sets INDIRECT_MAPPED_EMAIL, so a correct value can only come from
            // the linked secondary's EMAIL.
            String primaryBioFetchedEmail =
                    (String) primaryBioFetched.get("INDIRECT_MAPPED_EMAIL");
            Assert.assertTrue("Incorrect fetched indirect email: " +
                    primaryBioFetchedEmail,
                    new String("user.one@company.example").
                            equals(primaryBioFetchedEmail));
            // Reached only when every step succeeds; on any exception the catch below runs and the
            // unit of work is left to it.
            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            // Catching Throwable also traps the AssertionFailedError thrown by the asserts above,
            // so a failed check is reported again through fail, with its original message after
            // the "Error: " prefix.
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Creates nothing: it expects exactly one CUSTOMER row with these fixed names already in the
     * data source, with an indirect email already stored for it.
     */
    public void testSQL92Read() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The where clause is the plain SQL-92 style comparison text that Query parses, with
            // string literals in single quotes and joined by AND.
            BioCollection coll = uow.findByQuery(new Query(
                    "CUSTOMER",
                    "CUSTOMER.FIRST_NAME = '" + "Alex" +
                            "' AND CUSTOMER.LAST_NAME = '" + "Sample" + "'"
                    , null));
            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Assert.assertTrue("Could not fetch primary bio",
                    primaryBioFetched != null);
            String primaryBioFetchedEmail =
                    (String) primaryBioFetched.get("INDIRECT_MAPPED_EMAIL");
            Assert.assertTrue("Incorrect fetched indirect email: " +
                    primaryBioFetchedEmail,
                    new String("user.two@company.example").
                            equals(primaryBioFetchedEmail));
            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Like testSQL92Read, but for another fixed, already existing customer. It also follows the
     * CUSTOMER_SECONDARY relationship and reads three typed fields from the secondary row.
     */
    public void testSQL92Read2() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection coll = uow.findByQuery(new Query("CUSTOMER",
                    "CUSTOMER.FIRST_NAME = '" + "Jordan" +
                            "' AND CUSTOMER.LAST_NAME = '" + "Example" +
                            "'", null));
            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Assert.assertTrue("Could not fetch primary bio",
                    primaryBioFetched != null);
            String primaryBioFetchedEmail =
                    (String) primaryBioFetched.get("INDIRECT_MAPPED_EMAIL");
            Assert.assertTrue("Incorrect fetched indirect email: " +
                    primaryBioFetchedEmail,
                    new String("user.three@company.example").
                            equals(primaryBioFetchedEmail));
            // The secondary is reached through the primary's relationship attribute, not queried
            // on its own.
            Bio secondaryBioFetched =
                    (Bio) primaryBioFetched.get("CUSTOMER_SECONDARY");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);
            // The total, date and number values are only printed and never asserted; the test
            // fails here only if reading them throws.
            String secondaryBioFetchedFloatField =
                    secondaryBioFetched.getString("total");
            System.out.println("secondaryBioFetchedFloatField: " +
                    secondaryBioFetchedFloatField);
            // A direct cast, so if the data layer returns anything other than a Calendar for date,
            // the ClassCastException reaches the catch and fails the test.
            Calendar secondaryBioFetchedDateField =
                    (Calendar) secondaryBioFetched.get("date");
            System.out.println("secondaryBioFetchedDateField: " +
                    secondaryBioFetchedDateField);
            String secondaryBioFetchedDecimalField =
                    secondaryBioFetched.getString("number");
            System.out.println("secondaryBioFetchedDecimalField: " +
                    secondaryBioFetchedDecimalField);
            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Seeds three CUSTOMER_SECONDARY rows, each with total 10.0, and three CUSTOMER rows, then
     * averages total over a CUSTOMER query. Every save runs right after each row is built, so each
     * row is stored before the next one is created.
     */
    public void testAggregateFunctions() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");
            secondaryBio.set("EMAIL", "user.one@company.example");
            // One Double instance is shared by all three secondaries as their total.
            Double newValue = new Double(10);
            secondaryBio.set("total", newValue);
            uow.save();

            Bio secondaryBio1 = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio1.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");
            secondaryBio1.set("EMAIL", "user.one@company.example");
            secondaryBio1.set("total", newValue);
            uow.save();

            Bio secondaryBio2 = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio2.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");
            secondaryBio2.set("EMAIL", "user.one@company.example");
            secondaryBio2.set("total", newValue);
            uow.save();

            Bio primaryBio = uow.createBio("CUSTOMER");
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();

            Bio primaryBio1 = uow.createBio("CUSTOMER");
            primaryBio1.set("CUSTOMER_SECONDARY", secondaryBio1);
            primaryBio1.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio1.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();

            Bio primaryBio2 = uow.createBio("CUSTOMER");
            primaryBio1.set("CUSTOMER_SECONDARY", secondaryBio2);
            primaryBio2.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio2.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();

            // With a null where clause the query returns every CUSTOMER row in the data source,
            // including rows from earlier runs, not only the three created here.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "CUSTOMER", null, null));
            coll.elementAt(2);
            String attrPath = "total";
            // avg is given the attribute path "total" and its result is only printed, so this test
            // fails only if the query or avg throws. For example, over rows whose totals are all
            // 10.0, the mean would be 10.0.
            Object avg = coll.avg(attrPath);
            System.out.println("the avg is" + avg);

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Same scenario as testAggregateFunctions, but on the cust_ext and cust_ds0 types with
     * lower-case attribute names, and with a Double total on each cust_ext row.
     */
    public void testAggregateFunctions2() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("cust_ext");
            secondaryBio.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio.set("email", "user.one@company.example");
            Double newValue = new Double(10);
            secondaryBio.set("total", newValue);
            uow.save();

            Bio secondaryBio1 = uow.createBio("cust_ext");
            secondaryBio1.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio1.set("email", "user.one@company.example");
            secondaryBio1.set("total", newValue);
            uow.save();

            Bio secondaryBio2 = uow.createBio("cust_ext");
            secondaryBio2.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio2.set("email", "user.one@company.example");
            secondaryBio2.set("total", newValue);
            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBio);
            primaryBio.set("first_name", "Maggie" + randomStr);
            primaryBio.set("last_name", "Simpson" + randomStr);
            uow.save();

            Bio primaryBio1 = uow.createBio("cust_ds0");
            primaryBio1.set("cust_ext", secondaryBio1);
            primaryBio1.set("first_name", "Maggie" + randomStr);
            primaryBio1.set("last_name", "Simpson" + randomStr);
            uow.save();

            Bio primaryBio2 = uow.createBio("cust_ds0");
            primaryBio1.set("cust_ext", secondaryBio2);
            primaryBio2.set("first_name", "Maggie" + randomStr);
            primaryBio2.set("last_name", "Simpson" + randomStr);
            uow.save();

            // A null where clause again, so the average covers every cust_ds0 row stored so far;
            // the result is printed and not checked.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_ds0", null, null));
            coll.elementAt(2);
            String attrPath = "total";
            Object avg = coll.avg(attrPath);
            System.out.println("the avg is" + avg);

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Runs the shared cascade scenario, passing delete type 0 to the root delete in phase 4.
     */
    public void testCascadeDeleteDefault() {
        cascadeDelete(0);
    }

    /**
     * Runs the same scenario with delete type 2, the same value that phase 1 uses to clear old
     * rows.
     */
    public void testCascadeDeleteRemove() {
        cascadeDelete(2);
    }

    /**
     * Five phases, each in its own unit of work that is saved and closed before the next opens:
     * clear earlier rows, seed one customer tree, record the references of all its rows, delete
     * only the root with deleteType, and confirm that none of the recorded rows can still be
     * fetched.
     */
    private void cascadeDelete(int deleteType) {
        try {
            UnitOfWork uowIfc = BioTestUtil.getUOW(useEJBs,
                    IP_TEST_APPLICATION_NAME);

            // 1. Delete all the existing master data
            Query query = new Query("lineitem",
                    "lineitem.order.customer.lastname = 'CascadeDeleteLN'",
                    null);

            // Matches line items whose order's customer has the marker last name, reached through
            // the path lineitem.order.customer.
            BioCollection coll = uowIfc.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                // Each old row is deleted with the fixed type 2 whatever deleteType is, so the
                // cleanup is the same for both callers.
                coll.elementAt(i).delete(2);
            }

            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);

            // Clearing runs line items first, then orders, then customers, then custSecondary
            // rows: each pass removes rows that refer to rows removed in a later pass.
            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            query = new Query("order",
                    "order.customer.lastname = 'CascadeDeleteLN'", null);

            coll = uowIfc.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                coll.elementAt(i).delete(2);
            }

            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);

            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // The customer pass uses a fresh unit of work, like the line-item and order passes
            // before it.
            query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'",
                    null);
            coll = uowIfc.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                coll.elementAt(i).delete(2);
            }

            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);

            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // custSecondary leftovers are found by the marker first name, unlike the other passes,
            // which match on the last name.
            query = new Query("custSecondary",
                    "custSecondary.firstname = 'CascadeDeleteFN'", null);

            coll = uowIfc.findByQuery(query);

            for (int i = 0; i < coll.size(); i++) {
                coll.elementAt(i).delete(2);
            }

            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);


            // 2. Populate the master data
            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // Phase 2 builds one customer with one custSecondary, two orders and five line items,
            // and persists them all with a single save.
            Bio cust = uowIfc.createBio("cust");

            cust.set("firstname", "CascadeDeleteFN");
            cust.set("lastname", "CascadeDeleteLN");

            // All household rows are fetched and the first one is attached to the customer, so at
            // least one household must already exist.
            query = new Query("household", null, null);

            coll = uowIfc.findByQuery(query);

            cust.set("household", coll.elementAt(0));

            Bio custSecondary = uowIfc.createBio("custSecondary");
            custSecondary.set("lastname", "CascadeDeleteLN");
            custSecondary.set("uniqueid", "CDelete");
            custSecondary.set("firstname", "CascadeDeleteFN");
            // The same customer is set on both custAK and cust; phase 3 later reaches this row
            // from the customer side through custSecondaryAK.
            custSecondary.set("custAK", cust);
            custSecondary.set("cust", cust);

            // Existing products are fetched once, and both line-item loops pick products from this
            // collection by index.
            query = new Query("product", null, null);

            coll = uowIfc.findByQuery(query);

            Bio line = null;
            Bio order = uowIfc.createBio("order");
            // The total is given as the string "2000", not as a number.
            order.set("total", "2000");
            order.set("customer", cust);

            for (int i = 0; i < 2; i++) {
                line = uowIfc.createBio("lineitem");
                // Takes index i while it is within the collection, otherwise the last index. With
                // 5 products the two line items get indexes 0 and 1; with 1 product both get index
                // 0.
                line.set("product", coll.elementAt((i < coll.size()) ? i :
                        coll.size() - 1));
                // Prices are i times 100, so the two line items cost 0.0 and 100.0.
                line.set("price", new Double(i * 100));
                line.set("order", order);
            }

            // The order variable is reused for the second order; the first order stays reachable
            // through the line items that point to it.
            order = uowIfc.createBio("order");
            order.set("total", "3000");
            order.set("customer", cust);

            for (int i = 0; i < 3; i++) {
                line = uowIfc.createBio("lineitem");
                line.set("product",
                        coll.elementAt(((coll.size() > i) ? (coll.size() - i - 1) : 0)));
                line.set("price", new Double(i * 100));
                line.set("order", order);
            }

            // One save persists every Bio created since this unit of work opened: the customer,
            // custSecondary, both orders and all five line items.
            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);


            // 3. Get all the Bios and their references
            ArrayList bioRefs = new ArrayList(8);
            // References are kept as strings from getBioRefString and rebuilt with
            // BioRef.createBioRefFromString in phase 5, after the unit of work that produced them
            // is closed.
            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            query = new Query("lineitem",
                    "lineitem.order.customer.lastname = 'CascadeDeleteLN'",
                    null);

            coll = uowIfc.findByQuery(query);

            // Five line items are expected, two on the first order and three on the second; any
            // leftover that phase 1 missed would raise the count.
            assertTrue(coll.size() == 5);

            for (int i = 0; i < coll.size(); i++) {
                bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
            }

            query = new Query("order",
                    "order.customer.lastname = 'CascadeDeleteLN'", null);

            coll = uowIfc.findByQuery(query);

            // Two orders are expected, one for each group of line items.
            assertTrue(coll.size() == 2);

            for (int i = 0; i < coll.size(); i++) {
                bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
            }

            query = new Query("cust",
                    "cust.lastname = 'CascadeDeleteLN'", null);

            coll = uowIfc.findByQuery(query);

            // Exactly one customer with the marker last name is expected, so the loop below runs
            // once.
            assertTrue(coll.size() == 1);

            for (int i = 0; i < coll.size(); i++) {
                bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
                // The custSecondary row is reached from the customer through custSecondaryAK. It
                // is recorded too, giving 5 + 2 + 1 + 1 = 9 references in all.
                bioRefs.add(coll.elementAt(i).getBio("custSecondaryAK").
                        getBioRef().getBioRefString());
            }

            BioTestUtil.closeUOW(useEJBs, uowIfc);


            // 4. Now delete ONLY the root
            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'",
                    null);
            coll = uowIfc.findByQuery(query);

            // The customer is queried again in a new unit of work, and nothing but this root is
            // deleted.
            assertTrue(coll.size() == 1);
            cust = coll.elementAt(0);
            // Only the root gets deleteType; the other eight recorded rows can disappear only
            // through the data layer's cascade on this delete.
            cust.delete(deleteType);

            uowIfc.save();
            BioTestUtil.closeUOW(useEJBs, uowIfc);


            // 5. Now make sure all the bios were truly cascadingly deleted
            uowIfc = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // Each of the nine references must now fail to fetch with BioNotFoundException; the
            // empty catch treats that exception as the expected outcome.
            for (int i = 0; i < bioRefs.size(); i++) {
                try {
                    Bio b = uowIfc.fetchBio(BioRef.createBioRefFromString((String) bioRefs.
                            get(i)));
                    // Reached only if a row survived. assertTrue(false) throws an
                    // AssertionFailedError, which the inner catch does not match, so the outer
                    // catch fails the test with the surviving row's type name in the message.
                    assertTrue("The row should have been cascade deleted " +
                            b.getTypeName(), false);
                } catch (BioNotFoundException ex) {

                }
            }

            BioTestUtil.closeUOW(useEJBs, uowIfc);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /**
     * Stores a string with accented Latin letters and a CJK character in the nclob_f field of a
     * cust_ext row. It then reads the row back through a linked cust_ds0 row and requires the text
     * to return unchanged.
     */
    public void testJapaneseWithExtSource() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));

            File f = new File(DIR, JAPANESE_TEST_FILE);

            // The test file under DIR is read first; if file2bytes throws, the test fails before
            // any row is created.
            BioTestUtil.file2bytes(f);

            String text = "àéÇ丁";
            Bio secondaryBio = uow.createBio("cust_ext");
            secondaryBio.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio.set("email", "user.one@company.example");
            // The mixed-script text goes into the nclob_f field, and the assertion at the end
            // compares it with equals, so every character must survive the round trip.
            secondaryBio.set("nclob_f", text);
            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBio);
            primaryBio.set("first_name", "Maggie" + randomStr);
            primaryBio.set("last_name", "Simpson" + randomStr);
            uow.save();

            // Finds the primary by this run's randomized first and last names, then follows
            // cust_ext to the stored secondary.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_ds0",
                            "cust_ds0.first_name = '" + "Maggie" + randomStr +
                                    "' AND cust_ds0.last_name = '" +
                                    "Simpson" +
                                    randomStr + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);

            // getString must return the same text that was set; a null here would throw inside
            // equals and fail the test through the catch.
            String nclobStr = secondaryBioFetched.getString("nclob_f");
            assertTrue(nclobStr.equals(text));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Builds six cust_ext rows that pair binary_sort_f "a" or "A" with a last name in the small or
     * the full-size katakana form, and seven cust_ds0 rows linked to them. It checks that equality
     * tells the two kana forms apart, then looks at two positions of a sorted collection.
     */
    public void testkanaSensitivity() {
        try {

            // Uses the prefix "2" instead of "l", so for example 0.5 gives "2500000".
            String randomStr = "2" + ((int) (Math.random() * 1000000.0));
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs,
                            IP_TEST_APPLICATION_NAME);
            Bio secondaryBioB = uow.createBio("cust_ext");
            secondaryBioB.set("binary_sort_f","a");
            secondaryBioB.set("last_name","ァ");

            Bio secondaryBioa = uow.createBio("cust_ext");
            secondaryBioa.set("binary_sort_f","a");
            secondaryBioa.set("last_name","ア");

            Bio secondaryBioA = uow.createBio("cust_ext");
            secondaryBioA.set("binary_sort_f","A");
            secondaryBioA.set("last_name","ァ");

            Bio secondaryBioA1 = uow.createBio("cust_ext");
            secondaryBioA1.set("binary_sort_f","A");
            secondaryBioA1.set("last_name","ア");

            Bio secondaryBioA2 = uow.createBio("cust_ext");
            secondaryBioA2.set("binary_sort_f","A");
            secondaryBioA2.set("last_name","ァ");

            Bio secondaryBioC = uow.createBio("cust_ext");
            secondaryBioC.set("binary_sort_f","a");
            secondaryBioC.set("last_name","ァ");

            // All six secondaries are stored before any primary refers to them.
            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBioB);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio1 = uow.createBio("cust_ds0");
            primaryBio1.set("cust_ext", secondaryBioa);
            primaryBio1.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio1.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio2 = uow.createBio("cust_ds0");
            primaryBio2.set("cust_ext", secondaryBioA);
            primaryBio2.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio2.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio3 = uow.createBio("cust_ds0");
            primaryBio3.set("cust_ext", secondaryBioA1);
            primaryBio3.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio3.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio4 = uow.createBio("cust_ds0");
            primaryBio4.set("cust_ext", secondaryBioA2);
            primaryBio4.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio4.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio5 = uow.createBio("cust_ds0");
            primaryBio5.set("cust_ext", secondaryBioC);
            // This first name and primaryBio6's differ only in their second character, full-size
            // here and small there.
            primaryBio5.set("FIRST_NAME", "アア" + randomStr);
            primaryBio5.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio6 = uow.createBio("cust_ds0");
            // primaryBio6 reuses secondaryBioB, so that secondary is linked from two primaries.
            primaryBio6.set("cust_ext", secondaryBioB);
            primaryBio6.set("FIRST_NAME", "アァ" + randomStr);
            primaryBio6.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();


            // Queries for primaryBio5's exact first name; one result means the small-form name of
            // primaryBio6 did not match.
            BioCollection coll = uow.findByQuery(new Query(
                    "cust_ds0",
                    "cust_ds0.first_name = '" + "アア" + randomStr +
                            "' AND cust_ds0.last_name = '" + "Simpson" +
                            randomStr + "'", null));
            System.out.println("The size of primay bios returned is " +
                    coll.size());
            assertTrue("Expected size is 1 and returned is " + coll.size(),
                    coll.size() == 1);

            //Sort the collection
            coll = uow.findByQuery(new Query(
                    "cust_ds0", null, null));

            Bio primaryBioFetched = coll.elementAt(2);

            // This Query has no where clause and names cust_ds0.last_name as its third argument.
            // filter applies it to the collection of all cust_ds0 rows, which includes rows from
            // earlier runs.
            Query query = new Query("cust_ds0",null,"cust_ds0.last_name");
            coll = coll.filter(query);

            primaryBioFetched = coll.elementAt(2);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);

            String secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");
            System.out.println("secondaryBioFetchedBinaryField: " +
                    secondaryBioFetchedBinaryField);

            // At index 2 the branches only print which form was found; if the last name is neither
            // form, nothing is asserted for that position.
            if(secondaryBioFetchedBinaryField.equals("ァ"))
            {
                System.out.println(" 2nd Element is small a" );
                assertTrue(secondaryBioFetchedBinaryField.equals("ァ"));
            }
            else if(secondaryBioFetchedBinaryField.equals("ア"))
            {
                System.out.println(" 2nd Element is Big A");
                assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
            }

            // The row at index 0 must link to a secondary whose last name is the full-size form,
            // otherwise assertTrue(false) fails the test.
            primaryBioFetched = coll.elementAt(0);
            secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");

            if(secondaryBioFetchedBinaryField.equals("ア"))
            {
                System.out.println(" 2nd Element is Big A");
                assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
            }
            else
            {
                assertTrue(false);
            }

            BioTestUtil.closeUOW(useEJBs, uow);

        }catch (Throwable ex) {
                ex.printStackTrace();
            fail("Error: " + ex.toString());
            }
    }
    /**
     * Same scenario as testkanaSensitivity, except that the first names of primaryBio5 and
     * primaryBio6 are built from Unicode escapes that differ only in their second character.
     */
    public void testWidthSensitivity() {
        try {

            String randomStr = "2" + ((int) (Math.random() * 1000000.0));
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs,
                            IP_TEST_APPLICATION_NAME);
            Bio secondaryBioB = uow.createBio("cust_ext");
            secondaryBioB.set("binary_sort_f","a");
            secondaryBioB.set("last_name","ァ");

            Bio secondaryBioa = uow.createBio("cust_ext");
            secondaryBioa.set("binary_sort_f","a");
            secondaryBioa.set("last_name","ア");

            Bio secondaryBioA = uow.createBio("cust_ext");
            secondaryBioA.set("binary_sort_f","A");
            secondaryBioA.set("last_name","ァ");

            Bio secondaryBioA1 = uow.createBio("cust_ext");
            secondaryBioA1.set("binary_sort_f","A");
            secondaryBioA1.set("last_name","ア");

            Bio secondaryBioA2 = uow.createBio("cust_ext");
            secondaryBioA2.set("binary_sort_f","A");
            secondaryBioA2.set("last_name","ァ");

            Bio secondaryBioC = uow.createBio("cust_ext");
            secondaryBioC.set("binary_sort_f","a");
            secondaryBioC.set("last_name","ァ");

            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBioB);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio1 = uow.createBio("cust_ds0");
            primaryBio1.set("cust_ext", secondaryBioa);
            primaryBio1.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio1.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio2 = uow.createBio("cust_ds0");
            primaryBio2.set("cust_ext", secondaryBioA);
            primaryBio2.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio2.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio3 = uow.createBio("cust_ds0");
            primaryBio3.set("cust_ext", secondaryBioA1);
            primaryBio3.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio3.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio4 = uow.createBio("cust_ds0");
            primaryBio4.set("cust_ext", secondaryBioA2);
            primaryBio4.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio4.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio5 = uow.createBio("cust_ds0");
            primaryBio5.set("cust_ext", secondaryBioC);
            // The two escaped prefixes share their first character and differ in the second, so a
            // store that ignored that difference would match both rows.
            primaryBio5.set("FIRST_NAME", "\uff0c\uff0c" + randomStr);
            primaryBio5.set("LAST_NAME", "Simpson" + randomStr);

            Bio primaryBio6 = uow.createBio("cust_ds0");
            primaryBio6.set("cust_ext", secondaryBioB);
            primaryBio6.set("FIRST_NAME", "\uff0c\uff64" + randomStr);
            primaryBio6.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();


            // Queries for primaryBio6's exact first name and expects exactly one match, so
            // primaryBio5's name must not compare as equal.
            BioCollection coll = uow.findByQuery(new Query(
                    "cust_ds0",
                    "cust_ds0.first_name = '" + "\uff0c\uff64" + randomStr +
                            "' AND cust_ds0.last_name = '" + "Simpson" +
                            randomStr + "'", null));
            System.out.println("The size of primay bios returned is " +
                    coll.size());
            assertTrue("Expected size is 1 and returned is " + coll.size(),
                    coll.size() == 1);

            //Sort the collection
            coll = uow.findByQuery(new Query(
                    "cust_ds0", null, null));

            Bio primaryBioFetched = coll.elementAt(2);

            // Sorts the whole cust_ds0 collection with filter, as in testkanaSensitivity, before
            // the same checks on index 2 and index 0.
            Query query = new Query("cust_ds0",null,"cust_ds0.last_name");
            coll = coll.filter(query);

            primaryBioFetched = coll.elementAt(2);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);

            String secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");
            System.out.println("secondaryBioFetchedBinaryField: " +
                    secondaryBioFetchedBinaryField);

            if(secondaryBioFetchedBinaryField.equals("ァ"))
            {
                System.out.println(" 2nd Element is small a" );
                assertTrue(secondaryBioFetchedBinaryField.equals("ァ"));
            }
            else if(secondaryBioFetchedBinaryField.equals("ア"))
            {
                System.out.println(" 2nd Element is Big A");
                assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
            }

            primaryBioFetched = coll.elementAt(0);
            secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");

            // As before, index 0 must link to a secondary with the full-size last name, or the
            // test fails.
            if(secondaryBioFetchedBinaryField.equals("ア"))
            {
                System.out.println(" 2nd Element is Big A");
                assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
            }
            else
            {
                assertTrue(false);
            }

            BioTestUtil.closeUOW(useEJBs, uow);

        }catch (Throwable ex) {
                ex.printStackTrace();
            fail("Error: " + ex.toString());
            }


   }

    /**
     * Writes a 15999-character string into both clob_f and nclob_f of a cust_ext row. It reads
     * them back through the linked cust_ds0 row and checks their length and first character.
     */
    public void testIndirectMappedNoNCHAR() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("cust_ext");
            secondaryBio.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio.set("email", "user.one@company.example");
            // strLen sets the buffer's capacity, and the loop below runs strLen - 1 times, so the
            // stored text has 15999 characters, not 16000.
            final int strLen = 16000;
            StringBuffer bigStr = new StringBuffer(strLen);

            for (int i = 0; i < strLen - 1; i++) {
                // append returns the same buffer, so the assignment leaves bigStr pointing at the
                // one StringBuffer.
                bigStr = bigStr.append("b");
            }

            // The StringBuffer object itself is passed to set for both fields, not a String built
            // from it.
            secondaryBio.set("clob_f", bigStr);
            secondaryBio.set("nclob_f", bigStr);
            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBio);
            primaryBio.set("first_name", "Maggie" + randomStr);
            primaryBio.set("last_name", "Simpson" + randomStr);
            uow.save();

            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_ds0",
                            "cust_ds0.first_name = '" + "Maggie" + randomStr +
                                    "' AND cust_ds0.last_name = '" +
                                    "Simpson" +
                                    randomStr + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);
            String secondaryBioFetchedFirstName =
                    (String) secondaryBioFetched.get("first_name");
            String secondaryBioFetchedLastName =
                    (String) secondaryBioFetched.get("last_name");
            Assert.assertTrue("Incorrect fetched first name: " +
                    secondaryBioFetchedFirstName,
                    new String("Krusty").equals(secondaryBioFetchedFirstName));
            Assert.assertTrue("Incorrect fetched last name: " +
                    secondaryBioFetchedLastName,
                    new String("TheKlown").equals(secondaryBioFetchedLastName));


            // Both fields are read back as String through getString, whatever type was stored.
            String lStr =
                    secondaryBioFetched.getString("clob_f");
            String nclobStr = secondaryBioFetched.getString("nclob_f");

            System.out.println("length of the CLOB string returned is " +
                    lStr.length());
            System.out.println("length of the NCLOB string returned is " +
                    nclobStr.length());
            // The length must be exactly 15999 and the first character 'b'; the same checks are
            // repeated for the NCLOB value.
            assertTrue((lStr.length() == strLen - 1));
            assertTrue((lStr.charAt(0) == 'b'));

            assertTrue((nclobStr.length() == strLen - 1));
            assertTrue((nclobStr.charAt(0) == 'b'));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();

            fail("Error: " + ex.toString());
        }
    }

    /**
     * Creates a cust_ext row with 499-character clob_f and nclob_f values, linked from a cust_ds0
     * row. It reopens the row by reference in a new unit of work, rewrites both fields and saves
     * again, then checks the names through the primary.
     */
    public void testBioAttrUpdate() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));

            Bio secondaryBio = uow.createBio("cust_ext");
            secondaryBio.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio.set("email", "user.one@company.example");
            // As in the larger test, strLen - 1 iterations give 499 characters.
            final int strLen = 500;
            StringBuffer bigStr = new StringBuffer(strLen);

            for (int i = 0; i < strLen - 1; i++) {
                bigStr = bigStr.append("b");
            }

            secondaryBio.set("clob_f", bigStr);
            secondaryBio.set("nclob_f", bigStr);
            uow.save();

            // The reference is taken after the first save and used to fetch the same row in the
            // next unit of work.
            BioRef bioRef = secondaryBio.getBioRef();
            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBio);
            primaryBio.set("first_name", "Maggie" + randomStr);
            primaryBio.set("last_name", "Simpson" + randomStr);
            uow.save();

            // Closing here and reopening makes the update run in a different unit of work from the
            // one that created the row.
            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            secondaryBio = uow.fetchBio(bioRef);
            // The new value has the same 499 'b' characters as the old one, so the update rewrites
            // identical content.
            bigStr = new StringBuffer(strLen);

            for (int i = 0; i < strLen - 1; i++) {
                bigStr = bigStr.append("b");
            }

            secondaryBio.set("clob_f", bigStr);
            secondaryBio.set("nclob_f", bigStr);
            uow.save();


            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_ds0",
                            "cust_ds0.first_name = '" + "Maggie" + randomStr +
                                    "' AND cust_ds0.last_name = '" +
                                    "Simpson" +
                                    randomStr + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);
            String secondaryBioFetchedFirstName =
                    (String) secondaryBioFetched.get("first_name");
            String secondaryBioFetchedLastName =
                    (String) secondaryBioFetched.get("last_name");
            Assert.assertTrue("Incorrect fetched first name: " +
                    secondaryBioFetchedFirstName,
                    new String("Krusty").equals(secondaryBioFetchedFirstName));
            Assert.assertTrue("Incorrect fetched last name: " +
                    secondaryBioFetchedLastName,
                    new String("TheKlown").equals(secondaryBioFetchedLastName));


            String lStr =
                    secondaryBioFetched.getString("clob_f");
            String nclobStr = secondaryBioFetched.getString("nclob_f");

            // The two lengths are only printed; this test asserts just the first and last names of
            // the secondary.
            System.out.println("length of the CLOB string returned is " +
                    lStr.length());
            System.out.println("length of the NCLOB string returned is " +
                    nclobStr.length());

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Deletes a cust_ext row in a second unit of work, then requires the cust_ds0 row that still
     * links to it to report the linked Bio as deleted.
     */
    public void testBioDelete() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));

            Bio secondaryBio = uow.createBio("cust_ext");
            secondaryBio.set("first_name", "Krusty");
            secondaryBio.set("last_name", "TheKlown");
            secondaryBio.set("email", "user.one@company.example");
            uow.save();

            // The reference is captured after save and used to fetch the row again once the first
            // unit of work is closed.
            BioRef bioRef = secondaryBio.getBioRef();
            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBio);
            primaryBio.set("first_name", "Maggie" + randomStr);
            primaryBio.set("last_name", "Simpson" + randomStr);
            uow.save();

            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            secondaryBio = uow.fetchBio(bioRef);
            // The plain delete() without a type is called on the fetched row and saved in this
            // same unit of work.
            secondaryBio.delete();
            uow.save();


            // The primary is queried in the same unit of work that performed the delete, and
            // exactly one must still exist.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_ds0",
                            "cust_ds0.first_name = '" + "Maggie" + randomStr +
                                    "' AND cust_ds0.last_name = '" +
                                    "Simpson" +
                                    randomStr + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            // get must still return the deleted secondary through the link; if it returned null,
            // isDeleted would throw and the catch would fail the test.
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
            Assert.assertTrue("Delete test passed",
                    secondaryBioFetched.isDeleted());

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();

            fail("Error: " + ex.toString());
        }
    }


    /**
     * Links a CUSTOMER row to a CUSTOMER_SECONDARY row, then reads the secondary's names back
     * through the relationship on the queried primary.
     */
    public void testRelMapped() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");

            uow.save();

            Bio primaryBio = uow.createBio("CUSTOMER");
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            uow.save();

            BioCollection coll = uow.findByQuery(
                    new Query(
                            "CUSTOMER",
                            "CUSTOMER.FIRST_NAME = 'Maggie" + randomStr +
                                    "' AND CUSTOMER.LAST_NAME = 'Simpson" +
                                    randomStr + "'",
                            null));

            // Only requires at least one match, unlike the tests that demand exactly one.
            Assert.assertTrue("Could not query for primary bio",
                    coll.size() > 0);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get(
                    "CUSTOMER_SECONDARY");

            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);
            String secondaryBioFetchedFirstName =
                    (String) secondaryBioFetched.get("FIRST_NAME");
            String secondaryBioFetchedLastName =
                    (String) secondaryBioFetched.get("LAST_NAME");

            Assert.assertTrue("Incorrect fetched first name: " +
                    secondaryBioFetchedFirstName,
                    new String("Krusty").equals(secondaryBioFetchedFirstName));
            Assert.assertTrue("Incorrect fetched last name: " +
                    secondaryBioFetchedLastName,
                    new String("TheKlown").equals(secondaryBioFetchedLastName));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Links a cust_right row to a cust_left row through custLeft, and requires the left row's name
     * to come back through that link.
     */
    public void testOnetoOneMapped() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            // A second, independent suffix is used for the right row's name, so the query on it
            // does not depend on the left row's suffix.
            String randomStr2 = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("cust_left");
            secondaryBio.set("name", "leftname" + randomStr);
            uow.save();

            Bio primaryBio = uow.createBio("cust_right");
            // The left row is saved first, then set as the right row's custLeft.
            primaryBio.set("custLeft", secondaryBio);
            primaryBio.set("name", "primename" + randomStr2);
            uow.save();

            BioCollection coll = uow.findByQuery(
                    new Query(
                            "cust_right",
                            "cust_right.name='primename" + randomStr2 + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() > 0);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.
                    get("custLeft");

            Assert.assertTrue("Could not fetch one-to-one mapped secondary bio",
                    secondaryBioFetched != null);
            String secondaryBioFetchedName =
                    (String) secondaryBioFetched.get("name");
            System.out.println(" secondaryBioFetchedName is " +
                    secondaryBioFetchedName);

            // The expected name is rebuilt from the same suffix, so it must equal exactly what was
            // stored on the left row.
            Assert.assertTrue("Incorrect fetched  name: " +
                    secondaryBioFetchedName,
                    new String("leftname" + randomStr).
                            equals(secondaryBioFetchedName));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Saves a CUSTOMER row, fetches it by reference in a new unit of work, and links it from a new
     * custLegacy row. It then queries the custLegacy row and checks the customer's names through
     * the cust relationship.
     */
    public void testRelMapped2() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            String firstName = "Maggie" + randomStr;
            String lastName = "Simpson" + randomStr;
            Bio secondaryBio = uow.createBio("CUSTOMER");
            secondaryBio.set("FIRST_NAME", firstName);
            // The email_id value embeds randomStr, so the query below finds only this run's
            // custLegacy row.
            String emailid = randomStr+ ".@com";
            secondaryBio.set("LAST_NAME", lastName);
            uow.save();

            // The reference is taken after save, so the row can be fetched again once this unit of
            // work is closed.
            BioRef bioRef = secondaryBio.getBioRef();
            BioTestUtil.closeUOW(useEJBs, uow);

            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            secondaryBio = uow.fetchBio(bioRef);

            // The custLegacy row is created in the second unit of work and pointed at the customer
            // fetched there.
            Bio primaryBio = uow.createBio("custLegacy");
            primaryBio.set("email_id",emailid);
            primaryBio.set("cust", secondaryBio);
            uow.save();

            BioCollection coll = uow.findByQuery(
                    new Query(
                            "custLegacy",
                            "custLegacy.email_id = '" + emailid + "'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() > 0);
            Bio primaryBioFetched = coll.elementAt(0);
            Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust");

            Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);
            String secondaryBioFetchedFirstName =
                    (String) secondaryBioFetched.get("FIRST_NAME");
            String secondaryBioFetchedLastName =
                    (String) secondaryBioFetched.get("LAST_NAME");

            Assert.assertTrue("Incorrect fetched first name: " +
                    secondaryBioFetchedFirstName,
                    new String(firstName).equals(secondaryBioFetchedFirstName));
            Assert.assertTrue("Incorrect fetched last name: " +
                    secondaryBioFetchedLastName,
                    new String(lastName).equals(secondaryBioFetchedLastName));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }


    /**
     * Has an empty body, so JUnit counts it as passing.
     */
    public void testAggregateBioCollectionFunctions() {

    }

    /**
     * Creates one CUSTOMER_SECONDARY and one CUSTOMER row with the same suffix and queries them
     * together through CUSTOMER_IFC, with FIRST_NAME given as the sort attribute.
     */
    public void testBioCollectionSorting() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "2" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio.set("FIRST_NAME", "Krusty" + randomStr);
            secondaryBio.set("LAST_NAME", "TheKlown" + randomStr);
            uow.save();

            Bio primaryBio = uow.createBio("CUSTOMER");
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();

            // The OR picks up one row created as CUSTOMER and one created as CUSTOMER_SECONDARY,
            // so CUSTOMER_IFC has to cover both types for the query to return two rows.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "CUSTOMER_IFC",
                            "(CUSTOMER_IFC.FIRST_NAME = 'Maggie" + randomStr +
                                    "' AND CUSTOMER_IFC.LAST_NAME = 'Simpson" +
                                    randomStr +
                                    "') OR " +
                                    " (CUSTOMER_IFC.FIRST_NAME = 'Krusty" +
                                    randomStr +
                                    "' AND CUSTOMER_IFC.LAST_NAME = 'TheKlown" +
                                    randomStr + "')",
                            "CUSTOMER_IFC.FIRST_NAME"));
            System.out.println("Size is " + coll.size());
            // Exactly two rows are required, one for each branch of the OR.
            Assert.assertTrue("Problem fetching bio collection",
                    coll.size() == 2);

            Bio bio0 = coll.elementAt(0);
            Bio bio1 = coll.elementAt(1);

            // Both first names end in the same suffix, so the order depends on their leading
            // letters: "K" sorts before "M", and the Krusty row must come first.
            Assert.assertTrue("Sort order incorrect",
                    new String("Krusty" + randomStr).
                            equals((String) bio0.get("FIRST_NAME")));
            Assert.assertTrue("Sort order incorrect",
                    new String("Maggie" + randomStr).
                            equals((String) bio1.get("FIRST_NAME")));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Stores binary_sort_f values "B", "a" and "A", then sorts the cust_ds0 rows on binary_sort_f.
     * In code-point order "A" (65) < "B" (66) < "a" (97), so "a" comes last. A case-insensitive
     * order would put "B" last instead. The query is limited to this run's three rows, so index 2
     * is the last of them.
     */
    public void testBioCollectionBinarySorting() {
        try {
            String randomStr = "2" + ((int) (Math.random() * 1000000.0));
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs,
                            IP_TEST_APPLICATION_NAME);
            Bio secondaryBioB = uow.createBio("cust_ext");
            secondaryBioB.set("binary_sort_f", "B");
            secondaryBioB.set("last_name", "B");

            Bio secondaryBioa = uow.createBio("cust_ext");
            secondaryBioa.set("binary_sort_f", "a");
            secondaryBioa.set("last_name", "a");

            Bio secondaryBioA = uow.createBio("cust_ext");
			secondaryBioA.set("binary_sort_f", "A");
			secondaryBioA.set("last_name", "A");

            // The three secondaries are saved before the primaries that link to them are created.
            uow.save();

            Bio primaryBio = uow.createBio("cust_ds0");
            primaryBio.set("cust_ext", secondaryBioB);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);

			Bio primaryBio1 = uow.createBio("cust_ds0");
			primaryBio1.set("cust_ext", secondaryBioa);
			primaryBio1.set("FIRST_NAME", "Maggie" + randomStr);
			primaryBio1.set("LAST_NAME", "Simpson" + randomStr);

			Bio primaryBio2 = uow.createBio("cust_ds0");
			primaryBio2.set("cust_ext", secondaryBioA);
			primaryBio2.set("FIRST_NAME", "Maggie" + randomStr);
			primaryBio2.set("LAST_NAME", "Simpson" + randomStr);


			uow.save();

    		// All three primaries share this run's first and last names, so the query returns just
    		// these three before the sort is applied.
    		BioCollection coll = uow.findByQuery(new Query(
    		                    "cust_ds0",
    		                    "cust_ds0.first_name = 'Maggie" + randomStr +
    		                            "' AND cust_ds0.last_name = 'Simpson" + randomStr + "'", null));
    		Query query = new Query("cust_ds0",null,"cust_ds0.binary_sort_f");
    		// filter returns a new collection that replaces coll; index 2 is read from the sorted
    		// result.
    		coll = coll.filter(query);

    		Bio primaryBioFetched = coll.elementAt(2);

    		Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
    		Assert.assertTrue("Could not fetch rel mapped secondary bio",
    		                    secondaryBioFetched != null);

    		String secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("binary_sort_f");
    		assertTrue(secondaryBioFetchedBinaryField.equals("a"));


            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }

    /**
     * Asserts a constant true, so it always passes.
     */
    public void testBioCollectionFiltering() {
        assertTrue(true);
    }

    /**
     * Queries CUSTOMER with a condition on its own FIRST_NAME and one on INDIRECT_MAPPED_EMAIL,
     * which the data layer resolves through the linked secondary. It then checks the email on the
     * single match.
     */
    public void testBioCollectionQuery() {
        try {
            UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            Bio secondaryBio = uow.createBio("CUSTOMER_SECONDARY");
            secondaryBio.set("FIRST_NAME", "Krusty");
            secondaryBio.set("LAST_NAME", "TheKlown");
            secondaryBio.set("EMAIL", "user.one@company.example");
            uow.save();

            Bio primaryBio = uow.createBio("CUSTOMER");
            primaryBio.set("CUSTOMER_SECONDARY", secondaryBio);
            primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
            primaryBio.set("LAST_NAME", "Simpson" + randomStr);
            uow.save();

            // The email condition is on an attribute the primary never sets, so it can only match
            // through the CUSTOMER_SECONDARY link.
            BioCollection coll = uow.findByQuery(
                    new Query(
                            "CUSTOMER",
                            "CUSTOMER.FIRST_NAME = 'Maggie" + randomStr +
                                    "' AND CUSTOMER.INDIRECT_MAPPED_EMAIL = 'user.one@company.example'",
                            null));

            Assert.assertTrue("Could not query for primary bio",
                    coll.size() == 1);
            Bio primaryBioFetched = coll.elementAt(0);
            Assert.assertTrue("Could not fetch primary bio",
                    primaryBioFetched != null);
            String primaryBioFetchedEmail =
                    (String) primaryBioFetched.get("INDIRECT_MAPPED_EMAIL");
            Assert.assertTrue("Incorrect fetched indirect email: " +
                    primaryBioFetchedEmail,
                    new String("user.one@company.example").
                            equals(primaryBioFetchedEmail));

            BioTestUtil.closeUOW(useEJBs, uow);
        } catch (MultipleDataSourceQueryException ex1) {
            // A query spanning several data sources may be rejected; that also passes.
            assertTrue(true);
        } catch (Throwable ex) {
            // Reached for any other failure. The MultipleDataSourceQueryException clause must stay
            // above this one, because Java rejects a catch for a subclass that follows a catch for
            // Throwable.
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }
    }
    /**
     * Stores a lower-case last name on a type and attribute with mixed-case names, then queries
     * for the upper-case form and requires no match.
     */
    public void testCaseSensitive()
    {
        try
        {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            String randomStr = "l" + ((int) (Math.random() * 1000000.0));
            // The type and attribute names are passed exactly as spelled, with mixed case.
            Bio caseSensitiveBio = uow.createBio("cAsEsEnSiTiVeTeSt");
            caseSensitiveBio.set("lAsTnAMe","some name" +randomStr);
            uow.save();

            // The value in the where clause differs from the stored one only in letter case, "SOME
            // NAME" against "some name", with the same suffix.
            BioCollection coll = uow.findByQuery(new Query("cAsEsEnSiTiVeTeSt", "cAsEsEnSiTiVeTeSt.lAsTnAMe = 'SOME NAME" + randomStr + "'", null));
            int size = coll.size();
            System.out.println("the size of the collection returned is " + size);
            // Zero rows are required, so a match that ignored case fails the test.
            assertTrue("Case sensitivity test failed!", size == 0);
                BioTestUtil.closeUOW(useEJBs, uow);

        }
        catch (Throwable ex) {
            ex.printStackTrace();
            fail("Error: " + ex.toString());
        }

    }


        /**
         * Same scenario as testkanaSensitivity, but primaryBio5's first name starts with a
         * two-character escaped prefix and primaryBio6's with a plain "a", and the query targets
         * the plain one.
         */
        public void testAccentSensitive() {
            try {

                String randomStr = "2" + ((int) (Math.random() * 1000000.0));
                UnitOfWork uow =
                    BioTestUtil.getUOW(useEJBs,
                        IP_TEST_APPLICATION_NAME);
                Bio secondaryBioB = uow.createBio("cust_ext");
                secondaryBioB.set("binary_sort_f","a");
                secondaryBioB.set("last_name","ァ");

                Bio secondaryBioa = uow.createBio("cust_ext");
                secondaryBioa.set("binary_sort_f","a");
                secondaryBioa.set("last_name","ア");

                Bio secondaryBioA = uow.createBio("cust_ext");
                secondaryBioA.set("binary_sort_f","A");
                secondaryBioA.set("last_name","ァ");

                Bio secondaryBioA1 = uow.createBio("cust_ext");
                secondaryBioA1.set("binary_sort_f","A");
                secondaryBioA1.set("last_name","ア");

                Bio secondaryBioA2 = uow.createBio("cust_ext");
                secondaryBioA2.set("binary_sort_f","A");
                secondaryBioA2.set("last_name","ァ");

                Bio secondaryBioC = uow.createBio("cust_ext");
                secondaryBioC.set("binary_sort_f","a");
                secondaryBioC.set("last_name","ァ");

                uow.save();

                Bio primaryBio = uow.createBio("cust_ds0");
                primaryBio.set("cust_ext", secondaryBioB);
                primaryBio.set("FIRST_NAME", "Maggie" + randomStr);
                primaryBio.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio1 = uow.createBio("cust_ds0");
                primaryBio1.set("cust_ext", secondaryBioa);
                primaryBio1.set("FIRST_NAME", "Maggie" + randomStr);
                primaryBio1.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio2 = uow.createBio("cust_ds0");
                primaryBio2.set("cust_ext", secondaryBioA);
                primaryBio2.set("FIRST_NAME", "Maggie" + randomStr);
                primaryBio2.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio3 = uow.createBio("cust_ds0");
                primaryBio3.set("cust_ext", secondaryBioA1);
                primaryBio3.set("FIRST_NAME", "Maggie" + randomStr);
                primaryBio3.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio4 = uow.createBio("cust_ds0");
                primaryBio4.set("cust_ext", secondaryBioA2);
                primaryBio4.set("FIRST_NAME", "Maggie" + randomStr);
                primaryBio4.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio5 = uow.createBio("cust_ds0");
                primaryBio5.set("cust_ext", secondaryBioC);
                // This escaped two-character prefix is the only difference from primaryBio6's
                // first name, which starts with "a".
                primaryBio5.set("FIRST_NAME", "\u00c3\u00a0" + randomStr);
                primaryBio5.set("LAST_NAME", "Simpson" + randomStr);

                Bio primaryBio6 = uow.createBio("cust_ds0");
                primaryBio6.set("cust_ext", secondaryBioB);
                primaryBio6.set("FIRST_NAME", "a" + randomStr);
                primaryBio6.set("LAST_NAME", "Simpson" + randomStr);
                uow.save();

                // Exactly one row must match "a" plus the suffix, so the row with the escaped
                // prefix must not be treated as equal.
                BioCollection coll = uow.findByQuery(new Query(
                        "cust_ds0",
                        "cust_ds0.first_name = '" + "a" + randomStr +
                            "' AND cust_ds0.last_name = '" + "Simpson" +
                            randomStr + "'", null));
                System.out.println("The size of primay bios returned is " +
                    coll.size());
                assertTrue("Expected size is 1 and returned is " + coll.size(),
                    coll.size() == 1);

                //Sort the collection
                coll = uow.findByQuery(new Query(
                        "cust_ds0", null, null));

                Bio primaryBioFetched = coll.elementAt(2);

                // Sorts every cust_ds0 row through filter, as in the kana test, before the same
                // checks at index 2 and index 0.
                Query query = new Query("cust_ds0",null,"cust_ds0.last_name");
                coll = coll.filter(query);

                primaryBioFetched = coll.elementAt(2);
                Bio secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
                Assert.assertTrue("Could not fetch rel mapped secondary bio",
                    secondaryBioFetched != null);

                String secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");
                System.out.println("secondaryBioFetchedBinaryField: " +
                    secondaryBioFetchedBinaryField);

                if (secondaryBioFetchedBinaryField.equals("ァ")) {
                    System.out.println(" 2nd Element is small a");
                    assertTrue(secondaryBioFetchedBinaryField.equals("ァ"));
                } else if (secondaryBioFetchedBinaryField.equals("ア")) {
                    System.out.println(" 2nd Element is Big A");
                    assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
                }

                primaryBioFetched = coll.elementAt(0);
                secondaryBioFetched = (Bio) primaryBioFetched.get("cust_ext");
                secondaryBioFetchedBinaryField = (String) secondaryBioFetched.get("last_name");

                // Index 0 must again link to a secondary with the full-size last name, or
                // assertTrue(false) fails.
                if (secondaryBioFetchedBinaryField.equals("ア")) {
                    System.out.println(" 2nd Element is Big A");
                    assertTrue(secondaryBioFetchedBinaryField.equals("ア"));
                } else {
                    assertTrue(false);
                }

                BioTestUtil.closeUOW(useEJBs, uow);

            } catch (Throwable ex) {
                ex.printStackTrace();
                fail("Error: " + ex.toString());
            }
        }
        /**
         * Builds a suite of nine named tests, run in the order listed. A runner that uses this
         * method skips the others, such as the cascade, aggregate, binary-sorting, sensitivity and
         * SQL-92 tests.
         */
        public static Test suite() {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new EDSTest("testBioDelete"));
        testSuite.addTest(new EDSTest("testJapaneseWithExtSource"));
        testSuite.addTest(new EDSTest("testIndirectMapped"));
        testSuite.addTest(new EDSTest("testIndirectMappedNoNCHAR"));
        testSuite.addTest(new EDSTest("testBioAttrUpdate"));
        testSuite.addTest(new EDSTest("testRelMapped"));
        testSuite.addTest(new EDSTest("testOnetoOneMapped"));
        testSuite.addTest(new EDSTest("testBioCollectionSorting"));
        testSuite.addTest(new EDSTest("testBioCollectionQuery"));
        return testSuite;
        }
}
