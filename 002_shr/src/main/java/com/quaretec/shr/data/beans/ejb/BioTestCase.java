/*
 * Exercises the Bio data layer: it creates, queries, changes and deletes records, and reads type
 * metadata, all through a UnitOfWork that comes either from a BioService bean or from a locally
 * built UnitOfWorkImpl. Each test method takes a useEJBs flag. The nested TestNoEJB and TestEJB
 * classes call the same methods with false or true. suite and suiteNoEJB list the tests in the
 * order the data depends on: old rows are deleted first, then the test customer graph and its
 * order are created, and the later tests read and change that data. getUOW and closeUOW share the
 * static _ejbs map, which links each bean-supplied unit of work to its bean so the bean can be
 * removed on close. Most tests catch any Throwable, including failed assertions, print it and turn
 * it into a fail call.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
* Test the business beans as if they were used by session EJBs.
* This does not test any DTOs.
*/


public class BioTestCase extends TestCase {

    /**
     * Application name that every test passes to getUOW. It is a mutable static, so
     * setApplicationName changes it for every instance and for every test that runs afterwards.
     */
    public static String IP_TEST_APPLICATION_NAME = "DMTest";
    public static String IP_TEST_APPLICATION_VERSION = "1.0";

    /**
     * Compile-time switch for println and print. While it is false their progress output is
     * dropped, but the direct System.out calls in getUOW and closeUOW still print.
     */
    public static final boolean OUTPUT_TO_STDOUT = false;

    /**
     * The test methods in this class take a useEJBs argument, so JUnit cannot call them by name.
     * The wrapper classes build an instance only to call those methods with a fixed flag.
     */
    public BioTestCase(String name) {
        super(name);
    }

    /**
     * No shared fixture is built here. Each test opens, saves and closes its own units of work and
     * relies on the data left by earlier tests in the suite.
     */
    public void setUp() {
    }

    public void tearDown() {
    }

    /**
     * Prints a line only when OUTPUT_TO_STDOUT is true, so verbose tracing can be turned on at one
     * point.
     */
    public static void println(String output) {
        if (OUTPUT_TO_STDOUT) System.out.println(output);
    }

    public static void print(String output) {
        if (OUTPUT_TO_STDOUT) System.out.print(output);
    }
    /**
     * Maps each unit of work handed out by a BioService bean to that bean, keyed by the unit of
     * work's equals and hashCode. It is static, so both wrapper classes and all tests share it. An
     * entry stays here if a test fails before calling closeUOW.
     */
    public static HashMap _ejbs = new HashMap();

    // helper method to get a UnitOfWork, either through a BioService EJB
    // or created locally
    public static UnitOfWork getUOW(boolean useEJBs, boolean useState,
                                    String appName, UnitOfWorkState uowState)
        throws RemoteException {
        // In EJB mode a bean is looked up, either restoring from a saved state or starting fresh
        // for the application name. The bean's unit of work is returned and the bean is remembered
        // for closeUOW.
        if (useEJBs) {
            BioService rem;
            try {
                // useState picks the overload. A lookup EpiException is wrapped in EpiDataError,
                // and this compiles with only RemoteException declared, so the method needs no
                // throws clause for it.
                rem = useState ? BioServiceUtil.getBioService(uowState) :
                        BioServiceUtil.getBioService(appName);
            } catch (EpiException ex) {
                throw new EpiDataError(ex);
            }
            UnitOfWork uow = rem.getUnitOfWork();
            // Recording the bean against its unit of work is what lets closeUOW find the bean
            // again and remove it.
            _ejbs.put(uow, rem);
            // This prints whatever OUTPUT_TO_STDOUT is set to. The count shows how many beans are
            // still open across all tests.
            System.out.println("there are now " + _ejbs.size() + " uows");
            return uow;
        } else {
            // Local mode builds a UnitOfWorkImpl with optimistic transactions and a dummy security
            // context that holds one role. Nothing goes into _ejbs, so closeUOW must be called
            // with the same useEJBs flag to close it through uow.close.
            return useState ? new UnitOfWorkImpl(uowState, UnitOfWork.TRANSACTION_OPTIMISTIC,
                    new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}))
                 : new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC,
                     new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
        }
    }

    /**
     * Opens a fresh unit of work for the named application. Null is passed as the state, because
     * useState is false and the state is ignored.
     */
    public static UnitOfWork getUOW(boolean useEJBs, String appName)
        throws CreateException, RemoteException {
        return getUOW(useEJBs, false, appName, null);
    }

    /**
     * Rebuilds a unit of work from a state captured earlier by getState. The UOW state tests use
     * this to resume or replay work after the original was closed.
     */
    public static UnitOfWork getUOW(boolean useEJBs, UnitOfWorkState uowState)
        throws CreateException, RemoteException {
        return getUOW(useEJBs, true, null, uowState);
    }

    /**
     * Ends a unit of work the way it was opened. In EJB mode the bean is removed, and otherwise
     * the unit of work is closed directly.
     */
    public static void closeUOW(boolean useEJBs, UnitOfWork uow)
        throws RemoteException, RemoveException {
        if (useEJBs) {
            // A unit of work that was not opened in EJB mode has no entry here. Then rem is null,
            // nothing is removed, and that unit of work is not closed either.
            BioService rem = (BioService)_ejbs.get(uow);
            if (rem != null) {
                // Removing the bean ends its unit of work. The map entry is dropped only after
                // remove returns, so a failing remove leaves the entry in place.
                rem.remove();
                _ejbs.remove(uow);
            }
            System.out.println("uows remaining: " + _ejbs.size());
        } else {
            uow.close();
        }
    }

    /**
     * Deletes what earlier runs left behind so that testCreateRecords starts from a known state.
     * Matching cities, orders, line items, households and customers are queued for deletion in one
     * unit of work and committed by the single save at the end.
     */
    public void testDeleteOldRecords(boolean useEJBs) {
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(new Query("city", "city.name='San Carlos'", null));
            // A null result and an empty result both skip the loop, so a database that is already
            // clean passes.
            if (bioCollection != null && bioCollection.size() > 0) {
                for (int i = 0; i < bioCollection.size(); i++) {
                    Bio b = bioCollection.elementAt(i);
                    b.delete();
                }
            }

            bioCollection = uow.findByQuery(new Query("order", "order.customer.firstname='Tester'", null));
            if (bioCollection != null && bioCollection.size() > 0) {
                for (int i = 0; i < bioCollection.size(); i++) {
                    Bio b = bioCollection.elementAt(i);
                    b.delete();
                }
            }

            bioCollection = uow.findByQuery(new Query("lineitem", "lineitem.order.customer.firstname='Tester'", null));
            if (bioCollection != null && bioCollection.size() > 0) {
                for (int i = 0; i < bioCollection.size(); i++) {
                    Bio b = bioCollection.elementAt(i);
                    b.delete();
                }
            }

            bioCollection = uow.findByQuery(new Query("household", "household.address='Shoreline'", null));
            if (bioCollection != null && bioCollection.size() > 0) {
                for (int i = 0; i < bioCollection.size(); i++) {
                    Bio b = bioCollection.elementAt(i);
                    b.delete();
                }
            }

            bioCollection = uow.findByQuery(new Query("cust", "cust.firstname='Tester'", null));
            if (bioCollection != null && bioCollection.size() > 0) {
                for (int i = 0; i < bioCollection.size(); i++) {
                    Bio b = bioCollection.elementAt(i);
                    b.delete();
                }
            }
            // One save commits every delete queued above, so a failure here rolls none of them
            // into storage piecemeal from this method's side.
            uow.save();
            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }


    /**
     * Builds the data the later tests read. It creates a customer with a household and city, a
     * secondary customer record, and then one order with one line item per existing product. It
     * saves twice, first the customer graph and then the order.
     */
    public void testCreateRecords(boolean useEJBs) {
        println("testCreateRecords");
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // create customer and household Bios
            Bio custBio     = uow.createBio("cust");
            custBio.set("firstname", "Tester");
            custBio.set("lastname",  "Test");
            custBio.set("email",     "test@test.com");
            custBio.set("id",        "ttest");

            Bio householdBio  = uow.createBio("household");
            householdBio.set("address",   "Shoreline");
            Bio cityBio  = uow.createBio("city");
            cityBio.set("name",           "San Carlos");
            cityBio.set("state",          "CA");
            // Relations are set by assigning a Bio. The household points to the city and the
            // customer to the household. testFetch later reads cityname, address and state
            // straight off the customer.
            householdBio.set("city",      cityBio);
            custBio.set("household",      householdBio);

            // No Bio reference ties this record to the customer, yet testFetch reaches it from the
            // customer through the custSecondary relations. The value it shares with the customer
            // is the id, stored here as uniqueid.
            Bio custSecondaryBio = uow.createBio("custSecondary");
            custSecondaryBio.set("uniqueid",  "ttest");
            custSecondaryBio.set("firstname", "Tester");
            custSecondaryBio.set("lastname",  "Test");
            custSecondaryBio.set("fullname",  "Tester Test");
            custSecondaryBio.set("email",     "test@test.com");

            // The first save persists the customer graph before the products are read and the
            // order is built on top of it.
            uow.save();
            println("\tSaved customer and household info");

            // A query with a null filter returns every product. The test requires the product
            // table to be filled already.
            BioCollection products = uow.findByQuery(new Query("product", null, null));
            assertNotNull("Products collection had was null.", products);
            int numProducts = products.size();
            assertTrue("Products collection had no elements while products were expected.", numProducts > 0);

            // The order refers to the customer Bio created earlier in this same unit of work.
            Bio orderBio     = uow.createBio("order");
            orderBio.set("customer",      custBio);
            Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            c1.set(2001, 22, 6);
            orderBio.set("date",          c1);

            double total = 0.0;
            // One line item is made per product. For i = 0 the quantity is 1000 and the price
            // 5.95f, and for i = 1 it is 2000 and 11.9f. After the loop total holds the last
            // item's price times quantity, so with two products it is about 23800.
            for (int i = 0; i < numProducts; i++) {
                Bio product = products.elementAt(i);

                Bio lineItem = uow.createBio("lineitem");
                lineItem.set("order",         orderBio);
                lineItem.set("product",       product);
                // The quantity grows by 1000 per product index. testModify and testUOWState later
                // add one to it, for example 1000 to 1001.
                Integer quantity = new Integer((i+1)*1000);
                Float price = new Float(5.95 * (i+1));
                total = price.floatValue() * quantity.intValue();
                lineItem.set("quantity",      quantity);
                lineItem.set("price",         price);

            }
            orderBio.set("total", new Float(total));
            println("\tSaving order info");
            // The second save commits the order and all its line items together.
            uow.save();
            println("\tSaved order info");
            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /**
     * Reads the attribute by name, so an unknown name raises EpiDataException, and then applies
     * the null-aware comparison below.
     */
    public static void checkValue(Bio b, String attrName, String description,
            Object desiredValue) throws EpiDataException {
        Object value = b.get(attrName);
        checkValue(description, value, desiredValue);
    }

    /**
     * Two nulls match. Null against a value fails. Otherwise equals on the actual value decides,
     * so an Integer 5 does not match a Long 5.
     */
    public static void checkValue(String description, Object value, Object desiredValue)
            throws EpiDataException{
        assertTrue(description + " is not " + desiredValue + ". Got " +
                value + " instead.",
                (value == null && desiredValue == null) ||
                (value != null && value.equals(desiredValue)));
        // This runs only after the assertion passed, so the printed trace lists verified values.
        println( description + " : " + value);
    }

    /**
     * Only reads and prints the attribute. The get call still raises EpiDataException for a name
     * the type does not have.
     */
    public static void checkValueNotNull(Bio b, String attrName, String description)
            throws EpiDataException{
        Object value = b.get(attrName);
        println( description + " : " + value);
    }

    /*
     * Test querying and getting values from the bios.
     */
    public void testFetch(boolean useEJBs) {
        // Reads the customer made by testCreateRecords and checks its attributes, its related
        // household and secondary records in both directions, including the alternate key relation
        // names, and the reverse household-to-customers collection.
        println("testFetch");
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The query names a Bio type, then a filter that uses the type name as its alias, then
            // an optional sort (null here).
            Query query = new Query("cust", "cust.firstname='Tester'", null);
            BioCollection bioCollection = uow.findByQuery(query);
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.",
                          customerBio);

            checkValueNotNull(customerBio, "custkey",   "Customer key");
            checkValue(customerBio, "firstname", "First Name", "Tester");
            checkValue(customerBio, "lastname",  "Last Name",  "Test");
            checkValue(customerBio, "id",        "LDAP id",    "ttest");
            checkValue(customerBio, "email",     "Email",      "test@test.com");
            // cityname, address and state are set only on the household and city, yet they are
            // read here on the customer. testBioMetadata shows cityname and state on cust as not
            // updateable.
            checkValue(customerBio, "cityname",  "City name",  "San Carlos");
            checkValue(customerBio, "address",   "Address",    "Shoreline");
            checkValue(customerBio, "state",     "State",      "CA");

            // getBio follows a single-valued relation and returns the Bio on the other end.
            Bio householdBio = customerBio.getBio("household");
            assertNotNull("Customer bio returned a null household bio.",
                          householdBio);
            checkValue(householdBio, "address",     "Address",      "Shoreline");
            checkValue(householdBio, "cityname",    "City name",    "San Carlos");
            checkValue(householdBio, "state",       "State",        "CA");

            Bio custSecondary = customerBio.getBio("custSecondary");
            assertNotNull("Customer bio returned a null custSecondary bio.",
                          custSecondary);
            checkValue(custSecondary, "uniqueid",        "Unique LDAP id",  "ttest");
            checkValue(custSecondary, "firstname",       "First Name",      "Tester");
            checkValue(custSecondary, "lastname",        "Last Name",       "Test");
            checkValue(custSecondary, "fullname",        "Full Name",       "Tester Test");
            checkValue(custSecondary, "email",           "Email",           "test@test.com");

            // Follows the relation back from the secondary record to the customer.
            Bio custAK = custSecondary.getBio("cust");
            assertNotNull("CustLDAP bio returned a null customer bio.",
                          custAK);

            // Test for alternate key name
            custSecondary = customerBio.getBio("custSecondaryAK");
            assertNotNull("Customer bio returned a null custSecondary bio.",
                          custSecondary);
            checkValue(custSecondary, "uniqueid",        "Unique LDAP id",  "ttest");
            checkValue(custSecondary, "firstname",       "First Name",      "Tester");
            checkValue(custSecondary, "lastname",        "Last Name",       "Test");
            checkValue(custSecondary, "fullname",        "Full Name",       "Tester Test");
            checkValue(custSecondary, "email",           "Email",           "test@test.com");

            // The reverse relation under the alternate key name. It must resolve just as the cust
            // relation did above.
            custAK = custSecondary.getBio("custAK");
            assertNotNull("CustLDAP bio returned a null customer bio.",
                          custAK);

            // Opposite directions
            BioCollection customers = householdBio.getBioCollection("customers");
            assertNotNull("Household has null for biocollection of customers.",
                          customers);
            // The household's customers collection is the reverse of customer.household. It must
            // hold just the one test customer.
            int size = customers.size();
            assertTrue("The expected number of customers should be 1. Got " +
                       size, size == 1);
            println("Got "+size+" customer bios.");
            Bio custBioFromHousehold = customers.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.",
                          custBioFromHousehold);
            println("Got customer bio with the following properties.");
            checkValue(custBioFromHousehold, "firstname", "  First Name", "Tester");
            checkValue(custBioFromHousehold, "lastname",  "  Last Name",  "Test");

            // Products are read again so a working product query is part of the fetch test.
            BioCollection products = uow.findByQuery(new Query("product", null, null));
            assertNotNull("Products collection had was null.", products);
            int numProducts = products.size();
            assertTrue("Products collection had no elements while more element was expected.",
                           numProducts > 0);
            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /**
     * Checks that changed values survive a save, both across a new unit of work and within the
     * same one after re-querying. Email values are set back by the end, but the first line item's
     * quantity is left one higher.
     */
    public void testModify(boolean useEJBs) {
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(
                new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.", bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);

            checkValue(customerBio, "email",     "Email",           "test@test.com");
            // Setting null must be readable at once, before any save.
            customerBio.set("email", null);
            checkValue(customerBio, "email",     "Email",           null);

            // Saving, closing and opening a new unit of work makes the following reads come from
            // storage and not from the old unit's memory.
            uow.save();
            closeUOW(useEJBs, uow);
            uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bioCollection = uow.findByQuery(
                new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.", bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.",
                          customerBio);

            checkValue(customerBio, "email",     "Email",           null);
            // The restored email is committed by the save that follows the quantity change.
            customerBio.set("email", "test@test.com");
            checkValue(customerBio, "email",     "Email",           "test@test.com");

            BioCollection orders = customerBio.getBioCollection("orders");
            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of customer should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio order = orders.elementAt(0);
            BioCollection lineItems = order.getBioCollection("lineitems");
            assertNotNull("Line items collection was null.", lineItems);
            assertTrue("The expected number of line items should be more than 0. Got " +
                       lineItems.size(), lineItems.size() > 0);
            Bio lineItem = lineItems.elementAt(0);
            Integer quantity = (Integer)lineItem.get("quantity");
            assertNotNull("Line item quantity is null.", quantity);
            println("Customer had a line item for product " + lineItem.get("productname") +
                    " with count " + quantity + ".");
            // For example a stored quantity of 1000 becomes 1001.
            Integer newQuantity = new Integer(quantity.intValue() + 1);
            lineItem.set("quantity", newQuantity);
            uow.save();
            // Reading again after save checks that the unit of work kept the new value.
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");

            // Querying again inside the same unit of work must return the saved quantity.
            bioCollection = uow.findByQuery(
                new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.", bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);
            orders = customerBio.getBioCollection("orders");
            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of customer should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            order = orders.elementAt(0);
            lineItems = order.getBioCollection("lineitems");
            assertNotNull("Line items collection was null.", lineItems);
            assertTrue("The expected number of line items should be more than 0. Got " +
                       lineItems.size(), lineItems.size() > 0);
            lineItem = lineItems.elementAt(0);
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");

            Bio custSecondary = customerBio.getBio("custSecondary");
            assertNotNull("Customer LDAP bio returned from the customer bio was null.",
                          custSecondary);
            checkValue(custSecondary, "email",  "Email (test0) ",   "test@test.com");
            // Clearing the secondary email is checked at three points: before save (test1), after
            // save (test2) and after a new query (test3).
            custSecondary.set("email", null);
            checkValue(custSecondary, "email",  "Email (test1) ",   null);
            uow.save();
            checkValue(custSecondary, "email",  "Email (test2) ",   null);

            bioCollection = uow.findByQuery(
                new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.", bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);
            custSecondary = customerBio.getBio("custSecondary");
            assertNotNull("Customer LDAP bio returned from the customer bio was null.",
                          custSecondary);
            checkValue(custSecondary, "email",   "Email (test3) ",  null);
            // Restores the secondary email so later tests see the value they expect. It is
            // committed by the save below.
            custSecondary.set("email", "test@test.com");
            checkValue(custSecondary, "email",   "Email (test4) ",  "test@test.com");

            uow.save();
            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /*
     * Test querying and getting values from the bios.
     */
    public void testQuery(boolean useEJBs) {
        // Runs one query per language feature: a path filter with a sort, exists, for all combined
        // with exists, a pattern match and an embedded SQL fragment. It then creates four
        // documents and fetches them again by reference.
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // The third argument sorts the result by the customer's first name.
            BioCollection bioCollection = uow.findByQuery(new Query("cust",
                    "cust.household.state='CA'", "cust.firstname"));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be more than 0. Got " +
                       bioCollection.size(), bioCollection.size() > 0);

            // Matches customers with at least one order whose total is above 5000. The order from
            // testCreateRecords supplies one when its stored total is high enough.
            bioCollection = uow.findByQuery(new Query("cust",
                    "exists o in cust.orders : (o.total > 5000)", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be more than 0. Got " +
                       bioCollection.size(), bioCollection.size() > 0);

            // The for all part alone would also hold for customers with no orders. The exists with
            // an empty condition adds that at least one order must exist.
            bioCollection = uow.findByQuery(new Query("cust",
                    "(for all o in cust.orders : (o.total > 5000)) " +
                    "AND (exists o in cust.orders : ())", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be more than 0. Got " +
                       bioCollection.size(), bioCollection.size() > 0);

            // ~= is a pattern match in which % stands for any run of characters.
            bioCollection = uow.findByQuery(new Query("custSecondary",
                    "custSecondary.email ~= '%@%'", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers in LDAP should be more than 0. Got " +
                       bioCollection.size(), bioCollection.size() > 0);

            // DPE('SQL', ...) inserts a raw SQL condition, and the subquery compares orders
            // against @[cust.key] for each candidate customer. The test expects no customer in the
            // state to exceed the sum threshold.
            bioCollection = uow.findByQuery(new Query("cust",
                    "cust.household.state='CA' AND " +
                    "DPE('SQL', '(select sum(order_total) from orders where " +
                    "orders.cust_key = @[cust.key] group by orders.cust_key) > 1000000')", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 0. Got " +
                       bioCollection.size(), bioCollection.size() == 0);

            // Test Query and Create Records
            Query query = new Query("document", "document.locator=123", null);
            // cleanup runs in its own unit of work, so its deletes are committed before this unit
            // of work queries.
            cleanup(query, useEJBs);

            Query query2 = new Query("docAuthor", "docAuthor.userName='testQueryAndCreate'", null);
            cleanup(query2, useEJBs);

            bioCollection = uow.findByQuery(query);
            assertNotNull("Document bio collection was null.", bioCollection);

            Bio author = uow.createBio("docAuthor");
            author.set("firstName", "Test Query");
            author.set("lastName", "And Create");
            author.set("userName", "testQueryAndCreate");

            // Four documents of three concrete types share locator 123 and one author. The base
            // type query and fetch below must see all of them.
            Bio [] docs = new Bio [4];
            docs[0] = uow.createBio("documentType1");
            docs[1] = uow.createBio("documentType1");
            docs[2] = uow.createBio("documentType2");
            docs[3] = uow.createBio("documentType3");
            for (int i = 0; i < 4; i++) {
                docs[i].set("data", "b"+i);
                docs[i].set("locator", IntegerConstants.getInteger(123));
                docs[i].set("author", author);
            }
            // References are read after the save. They outlive this unit of work, so a new one can
            // fetch the same four records.
            uow.save();
            BioRef [] bioRefs = new BioRef [4];
            for (int i = 0; i < 4; i++) {
                bioRefs[i] = docs[i].getBioRef();
            }

            closeUOW(useEJBs, uow);

            uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // Fetching by the base type name with references of three concrete types must still
            // return all four Bios.
            bioCollection = uow.fetchBioCollection("document", bioRefs);
            assertEquals(4, bioCollection.size());

            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /**
     * Deletes every match of the query in a separate unit of work and commits. An empty result
     * skips the loop but still saves. There is no null check on the result, unlike
     * testDeleteOldRecords.
     */
    private static void cleanup(Query q, boolean useEJBs) throws Exception {
        UnitOfWork uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
        BioCollection bc = uowIfc.findByQuery(q);
        for (int i = 0; i < bc.size(); i++) {
            bc.elementAt(i).delete(2);
        }
        uowIfc.save();
        closeUOW(useEJBs, uowIfc);
    }

    /*
     * Slightly weak test of the exception throwing capabilities of the system.
     */
    public void testExceptions(boolean useEJBs) {
        // Checks that reading an attribute the type does not define throws EpiDataException, and
        // that the same Bio stays usable for normal reads afterwards.
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(
                    new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.",
                          customerBio);

            checkValueNotNull(customerBio, "custkey",   "Customer key");
            checkValue(customerBio, "firstname", "First Name", "Tester");

            // Get an attribute that does not exist.
            try {
                customerBio.get("invalidAttributeName");
                // If get returns, this assertion throws AssertionFailedError. The inner catch does
                // not take that error, so it reaches the outer handler and fails the test.
                assertTrue("get() did not throw an exception on an invalid value", false);
            } catch (EpiDataException ex) {
                // Should catch this
            }

            checkValue(customerBio, "lastname",  "Last Name",  "Test");
            checkValue(customerBio, "id",        "LDAP id",    "ttest");
            checkValue(customerBio, "email",     "Email",      "test@test.com");
            checkValue(customerBio, "cityname",  "City name",  "San Carlos");
            checkValue(customerBio, "address",   "Address",    "Shoreline");
            checkValue(customerBio, "state",     "State",      "CA");

            Bio householdBio = customerBio.getBio("household");
            assertNotNull("Customer bio returned a null household bio.",
                          householdBio);
            checkValue(householdBio, "address",     "Address",      "Shoreline");
            checkValue(householdBio, "cityname",    "City name",    "San Carlos");
            checkValue(householdBio, "state",       "State",        "CA");

            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /*
     * Aggregate queries on BioCollection
     */
    public void testBioCollectionAggregates(boolean useEJBs) {
        // Compares sum, avg, min, max and median, which BioCollection computes, with the same
        // values worked out by hand over the collection. This is done for a Double attribute, an
        // Integer attribute and a String attribute. It also checks that sum and avg refuse path
        // attributes.
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            // An empty filter selects every line item.
            Query q1 = new Query("lineitem", "", null);
            BioCollection c1 = uow.findByQuery(q1);
            Double result = (Double)c1.sum("price");

            // calculating sum manually
            double sum = 0;
            // min starts at Double.MAX_VALUE so the first price replaces it, and max starts at 0.
            // The loop unboxes every price, so it needs all prices to be non-null.
            double min = Double.MAX_VALUE;
            double max = 0;
            double median = 0;
            for (int i=0; i<c1.size(); i++) {
                double value = ((Double)c1.elementAt(i).get("price")).doubleValue();
                sum += value;
                if (min > value) min = value;
                if (max < value) max = value;
            }
            // The tolerance of 1e-5 absorbs rounding from the different order of addition.
            Assert.assertEquals(result.doubleValue(), sum, 0.00001);
            println("result = " + result);
            println("sum = " + sum);

            result = (Double)c1.avg("price");
            // The average divides by the full collection size. For example prices 5.95 and 11.9
            // give 17.85 / 2 = 8.925.
            double average = sum / c1.size();
            Assert.assertEquals(result.doubleValue(), average, 0.00001);
            println("result = " + result);
            println("average = " + average);

            result = (Double)c1.min("price");
            Assert.assertEquals(result.doubleValue(), min, 0.00001);
            println("result = " + result);
            println("min = " + min);

            result = (Double)c1.max("price");
            Assert.assertEquals(result.doubleValue(), max, 0.00001);
            println("result = " + result);
            println("max = " + max);

            // The median is computed on the full collection. The filter then drops null prices and
            // sorts by price so the middle element can be taken.
            result = (Double)c1.median("price");
            c1 = c1.filter(new Query("lineitem", "not lineitem.price is null", "lineitem.price"));
            // With 3 items the middle index is 3 / 2 = 1. With 4 items it is the mean of indexes 1
            // and 2.
            if ((c1.size() % 2) == 1) {
                median = ((Double)c1.elementAt(c1.size() / 2).get("price")).doubleValue();
            } else {
                median =   ((Double)c1.elementAt(c1.size() / 2 - 1).get("price")).doubleValue()
                         + ((Double)c1.elementAt(c1.size() / 2).get("price")).doubleValue();
                median /= 2.0;
            }
            Assert.assertEquals(result.doubleValue(), median, 0.00001);

            // Same tests for Integer
            Integer intResult = (Integer)c1.sum("quantity");
            int intsum = 0;
            int intmin = Integer.MAX_VALUE;
            int intmax = 0;
            int countNotNull = 0;
            int intmedian = 0;
            for (int i=0; i<c1.size(); i++) {
                Integer integer = (Integer)c1.elementAt(i).get("quantity");
                // A null quantity adds 0 to the sum and does not count toward the average or the
                // min and max.
                int value = integer== null ? 0 : integer.intValue();
                if (integer != null) {
                    countNotNull++;
                }
                intsum += value;
                if (intmin > value && integer != null) intmin = value;
                if (intmax < value && integer != null) intmax = value;
            }
            println("result = " + intResult);
            println("sum = " + intsum);
            Assert.assertEquals(intResult.intValue(), intsum);

            intResult = (Integer)c1.avg("quantity");
            // Integer division, as with the expected Integer avg: a sum of 3001 over 2 items gives
            // 1500. A countNotNull of 0 would throw ArithmeticException.
            int intaverage = intsum / countNotNull;
            Assert.assertEquals(intResult.intValue(), intaverage);
            println("result = " + intResult);
            println("average = " + intaverage);

            intResult = (Integer)c1.min("quantity");
            Assert.assertEquals(intResult.intValue(), intmin);
            println("result = " + intResult);
            println("min = " + intmin);

            intResult = (Integer)c1.max("quantity");
            Assert.assertEquals(intResult.intValue(), intmax);
            println("result = " + intResult);
            println("max = " + intmax);

            intResult = (Integer)c1.median("quantity");
            // Refilters to non-null quantities sorted by quantity before the middle element is
            // picked.
            c1 = c1.filter(new Query("lineitem", "not lineitem.quantity is null", "lineitem.quantity"));
            if ((c1.size() % 2) == 1) {
                intmedian = ((Integer)c1.elementAt(c1.size() / 2).get("quantity")).intValue();
            } else {
                intmedian =   ((Integer)c1.elementAt(c1.size() / 2 - 1).get("quantity")).intValue()
                            + ((Integer)c1.elementAt(c1.size() / 2).get("quantity")).intValue();
                // Integer division truncates, so 1000 and 2001 give a median of 1500.
                intmedian /= 2;
            }
            // With a delta argument both ints widen to double, so this is an exact comparison in
            // practice.
            Assert.assertEquals(intResult.intValue(), intmedian, 0.00001);
            println("result = " + intResult);
            println("median = " + intmedian);


            // error: sum and avg only on simple attributes, not paths
            try {
                // sum on a path attribute must throw EpiDataException. If it returns,
                // assertTrue(false) fails and that error is not caught here.
                c1.sum("product.name");
                assertTrue(false);
            } catch (EpiDataException ex) {}
            try {
                c1.avg("product.name");
                assertTrue(false);
            } catch (EpiDataException ex) {}
            // min and max, also simple attribute only
            BioCollection c2 = c1.filter(new Query("lineitem", "not lineitem.productname ~= 'squid%'", null));
            // min and max on a String attribute return Strings. Products whose names match the
            // 'squid' prefix were removed first.
            String minName = (String)c2.min("productname");
            String maxName = (String)c2.max("productname");
            println(minName);
            println(maxName);
            // The expected bounds depend on the product rows in the test schema.
            assertEquals("Dell Computer", minName);
            assertEquals("HP Computer",   maxName);
            closeUOW(useEJBs, uow);
        } catch (Throwable e) {
            e.printStackTrace();
            fail("Error: " + e.toString());
        }
    }

    /*
     * Test unit of work state meta-data features.
     */
    public void testUOWState(boolean useEJBs) {
        // A saved unit of work state can rebuild a unit of work later. A state older than the
        // stored data must make save throw OptimisticLockFailureException, while the newest state
        // saves. With stored quantity q: the first save writes q+1 (uowState), a restored session
        // writes q+2 (newUOWState), a session from uowState fails when writing q+3, and a session
        // from newUOWState writes q+3.
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(
                    new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);

            BioCollection orders = customerBio.getBioCollection("orders");
            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of customer should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio order = orders.elementAt(0);
            order.getBioRef();
            BioCollection lineItems = order.getBioCollection("lineitems");
            assertNotNull("Line items collection was null.", lineItems);
            assertTrue("The expected number of line items should be more than 0. Got " +
                       lineItems.size(), lineItems.size() > 0);
            Bio lineItem = null;
            // Picks the line item matched by product name in the query further down. If none
            // matches, lineItem is left as the last item.
            for (int i = 0; i < lineItems.size(); i++) {
                lineItem = lineItems.elementAt(i);
                if (lineItem.get("productname").equals("HP Computer")) break;
            }
            Integer quantity = (Integer)lineItem.get("quantity");
            assertNotNull("Line item quantity is null.", quantity);
            println("Customer had a line item for product " + lineItem.get("productname") +
                    " with count " + quantity + ".");

            // This should be to the state before modifying the uow
            UnitOfWorkState uowState = uow.getState();
            // A state taken before the change must not be null.
            assertNotNull("Unit of work state was null.", uowState);

            Integer newQuantity = new Integer(quantity.intValue() + 1);
            lineItem.set("quantity", newQuantity);
            BioRef liRef = lineItem.getBioRef();
            boolean error = false;
            uow.getState();
            uow.save();
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");
            // The state after the save is the baseline restored below. It reflects the q+1 write.
            uowState = uow.getState();
            assertNotNull("Unit of work state was null.", uowState);

            closeUOW(useEJBs, uow);
            // A unit of work rebuilt from the state can query and modify like a fresh one.
            uow = getUOW(useEJBs, uowState);

            lineItems = uow.findByQuery(
                    new Query("lineitem", "lineitem.order.customer.firstname='Tester' AND " +
                              "lineitem.productname = 'HP Computer'", null));
            assertTrue("The expected number of line items should be 1. Got " +
                       lineItems.size(), lineItems.size() == 1);
            lineItem = lineItems.elementAt(0);
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");

            newQuantity = new Integer(quantity.intValue() + 1);
            lineItem.set("quantity", newQuantity);

            uow.save();
            // This state follows the q+2 write and is the only one that may save next.
            UnitOfWorkState newUOWState = uow.getState();

            closeUOW(useEJBs, uow);
            // Restoring the older state still reads the current stored q+2, as the assertion
            // shows, but its save below must be rejected.
            uow = getUOW(useEJBs, uowState);

            lineItem = uow.fetchBio(liRef);
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");
            Integer failNewQuantity = new Integer(quantity.intValue() + 1);
            lineItem.set("quantity", failNewQuantity);
            error = false;
            try {
                uow.save();
            } catch (OptimisticLockFailureException ex) {
                error = true;
            }
            // error is set only by OptimisticLockFailureException. Any other exception goes to the
            // outer catch.
            assertTrue("Managed to save a bad unit of work", error);

            closeUOW(useEJBs, uow);
            // The newest state restores a unit of work whose save of q+3 must succeed.
            uow = getUOW(useEJBs, newUOWState);

            lineItem = uow.fetchBio(liRef);
            quantity = (Integer)lineItem.get("quantity");
            assertEquals("Customer new quantity was not properly incremented.",
                         newQuantity, quantity);
            println("Customer now has a line item for product " + lineItem.get("productname") +
                    " with count " + newQuantity + ".");
            Integer successNewQuantity = new Integer(quantity.intValue() + 1);
            lineItem.set("quantity", successNewQuantity);
            uow.save();
            closeUOW(useEJBs, uow);

        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /*
     * Test unit of work state equality for saving.
     * - If a unit of work is restored, the a comparison is done between
     * the old and new version of the unit of work.
     *
     * Test also saves data to the table.
     */
    public void testUOWStateEquality(boolean useEJBs) {
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(
                    new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);

            BioCollection orders = customerBio.getBioCollection("orders");
            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of customer should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio order = orders.elementAt(0);
            BioRef orderRef = order.getBioRef();
            Double total = (Double)order.get("total");

            UnitOfWorkState uowState = uow.getState();
            closeUOW(useEJBs, uow);
            uow = getUOW(useEJBs, uowState);
            order = uow.fetchBio(orderRef);
            // By the expectations here, a value set with the third argument true is what save
            // compares against storage. total minus 1 does not match the stored total, so this
            // save must raise OptimisticLockFailureException.
            order.set("total", new Double(total.doubleValue() - 1), true);
            order.set("total", new Double(total.doubleValue() + 1));
            boolean error = false;
            try {
                uow.save();
            } catch (OptimisticLockFailureException ex) {
                error = true;
            }
            assertTrue("Managed to save a bad unit of work", error);
            closeUOW(useEJBs, uow);

            uow = getUOW(useEJBs, uowState);
            order = uow.fetchBio(orderRef);
            // This time the compared value equals the stored total, so writing total plus 1 goes
            // through. For example 23800 becomes 23801.
            order.set("total", total, true);
            Double newTotal = new Double(total.doubleValue() + 1);
            order.set("total", newTotal);
            uow.save();
            closeUOW(useEJBs, uow);

            // A fresh unit of work opened by application name, not from state, confirms that the
            // new total was persisted.
            uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            order = uow.fetchBio(orderRef);
            checkValue(order, "total", "Order total", newTotal);
            closeUOW(useEJBs, uow);

        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /*
     * Test getting BioRef objects.
     */
    public void testBioRefAttribute(boolean useEJBs) {
        // Reads several attributes in one call, where index i of the result matches name i. The
        // names include a relation collection, the BioRef pseudo attribute and the path
        // household.city.name. The reference is then used to fetch the same customer in a new unit
        // of work and repeat the checks.
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            BioCollection bioCollection = uow.findByQuery(
                    new Query("cust", "cust.firstname='Tester'", null));
            assertNotNull("Customer bio collection was null.",
                          bioCollection);
            assertTrue("The expected number of customers should be 1. Got " +
                       bioCollection.size(), bioCollection.size() == 1);
            Bio customerBio = bioCollection.elementAt(0);
            assertNotNull("Customer bio returned by the query was null.", customerBio);

            String firstName, lastName, cityName;
            BioRef ref;
            BioCollection orders;
            // The String array sets the result order: 0 first name, 1 last name, 2 orders, 3
            // reference, 4 city name.
            Object [] attrs = customerBio.get(
                new String [] {"firstname", "lastname", "orders", "BioRef", "household.city.name"});
            firstName   = (String)attrs[0];
            lastName    = (String)attrs[1];
            orders      = (BioCollection)attrs[2];
            ref         = (BioRef)attrs[3];
            cityName    = (String)attrs[4];

            checkValue("First name", firstName, "Tester");
            checkValue("Last name",  lastName,  "Test");
            checkValue("City name",  cityName,  "San Carlos");

            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of orders should be 1. Got " +
                       orders.size(), orders.size() == 1);

            closeUOW(useEJBs, uow);

            uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            // The reference from the closed unit of work locates the customer in the new one.
            customerBio = uow.fetchBio(ref);
            attrs = customerBio.get(
                new String [] {"firstname", "lastname", "orders", "BioRef", "household.city.name"});
            firstName   = (String)attrs[0];
            lastName    = (String)attrs[1];
            orders      = (BioCollection)attrs[2];
            ref         = (BioRef)attrs[3];
            cityName    = (String)attrs[4];

            checkValue("First name", firstName, "Tester");
            checkValue("Last name",  lastName,  "Test");
            checkValue("City name",  cityName,  "San Carlos");

            assertNotNull("Customer orders bio collection was null.", orders);
            assertTrue("The expected number of orders should be 1. Got " +
                       orders.size(), orders.size() == 1);

            closeUOW(useEJBs, uow);

        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }
    }

    /*
     * Test getting labels from attributes.
     */
    public void testBioAttributeLabelLookups(boolean useEJBs) {
        // Runs the label round trip once per label type. Each run expects the current label to be
        // one of two given values and switches to the other, so a run leaves the stored title
        // flipped.
        testBioAttributeLabelLookups(useEJBs, 2, new Object[] { "Mister", "Mrs" });
        testBioAttributeLabelLookups(useEJBs, 0, new Object[] { "MR", "MRS" });
        testBioAttributeLabelLookups(useEJBs, 1, new Object[] { new Integer(1), new Integer(2) });
    }

    /**
     * Reads the title label for the given label type and checks it is one of two expected values.
     * It sets the other one, saves, and checks it again in a fresh unit of work.
     */
    public void testBioAttributeLabelLookups(boolean useEJBs, int labelType, Object [] labels) {
        try {
            UnitOfWork uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

            Query query = new Query("cust", "cust.lastname = 'Sampleton'", "");
            BioCollection bc = uowIfc.findByQuery(query);
            // Exactly one customer with this last name must exist in the test data.
            assertTrue(bc.size() == 1);

            Bio custBio = bc.elementAt(0);
            Object o = custBio.getLabel("title", false, labelType);
            println("Customer's title " + custBio.get("title"));

            assertNotNull(o);
            assertTrue(o.equals(labels[0]) || o.equals(labels[1]));

            // Switches to the other label. For example "MR" becomes "MRS" and "MRS" becomes "MR".
            o = o.equals(labels[0]) ? labels[1] : labels[0];
            custBio.setLabel("title", o, false, labelType);
            assertTrue(o.equals(custBio.getLabel("title", false, labelType)));

            // Saving and reopening checks that setLabel changed the stored value, not only the
            // in-memory label.
            uowIfc.save();
            closeUOW(useEJBs, uowIfc);

            uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            bc = uowIfc.findByQuery(query);
            custBio = bc.elementAt(0);
            assertTrue(o.equals(custBio.getLabel("title", false, labelType)));
            closeUOW(useEJBs, uowIfc);
        } catch (Throwable t) {
            t.printStackTrace();
            fail("Error: " + t.toString());
        }
    }

    /*
     * Test getting BioMetadata objects.
     *
     * Getting attribute metadata should include attributes from the class
     * and anything in the subclass hierarchy if the class is abstract and
     * anything in the implemented interface chain if applicable.
     *
     * Thus:
     *   emailh has all attributes of emailh, email, comm, and notable
     *
     * Some classes are tested with respect to expected getAllAttributes() lists.
     */
    public void testBioMetadata(boolean useEJBs) {
        try {
            UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String [] bioTypeNames = uow.getBioTypeNames();
            // The counts here (59 types, 36 attributes and so on) are tied to the test
            // application's schema. Changing that schema changes these numbers.
            assertEquals(59, bioTypeNames.length);

            Query q = new Query("cust", "cust.lastname = 'Sampleton'", null);
            BioCollection bc = uow.findByQuery(q);
            assertEquals(1, bc.size());
            Bio custBio = bc.elementAt(0);

            BioMetadata bm = custBio.getBioMetadata();
            List expectedImplementedInterfaces = new ArrayList();
            expectedImplementedInterfaces.add("notable");
            expectedImplementedInterfaces.add("singleImplementerIfc");
            expectedImplementedInterfaces.add("any");

            // Expects cust to be concrete, with no superclass and no subclasses, three interfaces,
            // and 36 direct and 36 total attributes.
            checkBioMetadata(bm,
                false, null, new ArrayList(), expectedImplementedInterfaces, 36, 36);

            // Metadata looked up by type name on the unit of work must match what the instance
            // reports.
            BioMetadata bm2 = uow.getBioMetadata("cust");
            checkBioMetadata(bm2,
                false, null, new ArrayList(), expectedImplementedInterfaces, 36, 36);

            BioAttributeMetadata [] bams = uow.getBioAttributeMetadata("cust");
            assertEquals(36, bams.length);

            BioAttributeMetadata bam = custBio.getBioAttributeMetadata("firstname");
            // The arguments are name, owning type, target type (null for a plain value), type code
            // 1, max length 100, then required, queryable, sortable and updateable.
            checkBioAttributeMetadata(bam,
                "firstname", "cust", null,
                1, 100, true, true, true, true);

            bam = uow.getBioAttributeMetadata("cust", "firstname");
            checkBioAttributeMetadata(bam,
                "firstname", "cust", null,
                1, 100, true, true, true, true);

            bam = custBio.getBioAttributeMetadata("household");
            // A relation attribute has the target type household, type code 10 and max length 0.
            checkBioAttributeMetadata(bam,
                "household", "cust", "household",
                10, 0, false, true, true, true);

            // check attributes that are not updateable
            bam = custBio.getBioAttributeMetadata("cityname");
            checkBioAttributeMetadata(bam,
                "cityname", "cust", null,
                1, 100, false, true, true, false);

            bam = custBio.getBioAttributeMetadata("state");
            checkBioAttributeMetadata(bam,
                "state", "cust", null,
                1, 100, false, true, true, false);

            // check for expected attributes from bio with full path
            bam = custBio.getBioAttributeMetadata("household.city.state");
            // A path resolves to the attribute where it is defined: name state on type city. That
            // one is updateable, unlike the state reached directly on cust.
            checkBioAttributeMetadata(bam,
                "state", "city", null,
                1, 100, false, true, true, true);

            // check virtual attribute
            bam = custBio.getBioAttributeMetadata("reverseLN");
            // A virtual attribute has type code 13 and is queryable but not sortable.
            checkBioAttributeMetadata(bam,
                "reverseLN", "cust", null,
                13, 0, false, true, false, true);

            Bio email = uow.createBio("email");
            bm = email.getBioMetadata();
            List subclasses = Arrays.asList(new String [] {"emailh", "emaill"});
            // email has superclass comm and two subclasses, with 1 direct and 5 total attributes,
            // so 4 come from its superclass and interface chain.
            checkBioMetadata(bm,
                false, "comm", subclasses, new ArrayList(), 1, 5);

            Bio emailh = uow.createBio("emailh");
            bm = emailh.getBioMetadata();
            // emailh adds nothing of its own beyond 1 direct attribute and reaches 6 in total
            // through email.
            checkBioMetadata(bm,
                false, "email", Collections.EMPTY_LIST, Collections.EMPTY_LIST, 1, 6);

            Bio documentType2 = uow.createBio("documentType2");
            bm = documentType2.getBioMetadata();
            List interfacesImplemented = Arrays.asList(new String [] {"document", "document2"});
            checkBioMetadata(bm,
                false, null, new ArrayList(), interfacesImplemented, 4, 4);

            Bio household = uow.createBio("household");
            bam = household.getBioAttributeMetadata("addrImage");
            // addrImage has type code 5 and max length 1000 and is not sortable.
            checkBioAttributeMetadata(bam,
                "addrImage", "household", null,
                5, 1000, false, true, false, true);

            closeUOW(useEJBs, uow);
        } catch (Throwable ex) {
            ex.printStackTrace();
            fail("Unexpected exception caught: " + ex.getMessage());
        }

    }

    /**
     * The boolean expectations come from the lists: isSuperclass must be true exactly when
     * subclasses are expected, isSubclass when a superclass name is given, and isImplementer when
     * interfaces are expected. Subclasses are compared in order, interfaces regardless of order.
     */
    protected static void checkBioMetadata(BioMetadata bm,
            boolean expectedIsAbstract, String expectedSuperclass,
            List expectedSubclasses, List expectedImplementedInterfaces,
            int expectedNumAttributes, int expectedNumAllAttributes) {

        assertEquals(expectedIsAbstract, bm.isAbstract());
        assertEquals(expectedSubclasses.size() != 0, bm.isSuperclass());
        assertEquals(expectedSuperclass != null, bm.isSubclass());
        assertEquals(expectedImplementedInterfaces.size() != 0, bm.isImplementer());
        assertEquals(expectedSuperclass, bm.getSuperclass());
        assertEquals(expectedSubclasses, bm.getSubclasses());

        // need to sort
        List actualImplementedInterfaces = new ArrayList(bm.getImplementedInterfaces());
        Collections.sort(actualImplementedInterfaces);
        Collections.sort(expectedImplementedInterfaces);
        assertEquals(expectedImplementedInterfaces, actualImplementedInterfaces);

        // count of directly defined attributes
        Object [] attrs = bm.getAttributes().toArray();
        // Printing goes through DMTestCase.println, so this class's OUTPUT_TO_STDOUT does not
        // control it.
        DMTestCase.println("Num attributes is " + attrs.length);
        for (int i = 0; i < attrs.length; i++) {
            DMTestCase.println("\tAttr #" + i + " is " + attrs[i]);
        }
        assertEquals(expectedNumAttributes, attrs.length);

        // count of all attributes that the class can have
        attrs = bm.getAllAttributes().toArray();
        DMTestCase.println("Num allAttributes is " + attrs.length);
        for (int i = 0; i < attrs.length; i++) {
            DMTestCase.println("\tAttr #" + i + " is " + attrs[i]);
        }
        assertEquals(expectedNumAllAttributes, attrs.length);
    }

    /**
     * Compares each property in turn. The first mismatch fails with that property's expected and
     * actual value.
     */
    protected static void checkBioAttributeMetadata(BioAttributeMetadata bam,
            String expectedName, String expectedBioType, String expectedTargetBioType,
            int expectedType, int expectedMaxLength, boolean expectedIsRequired,
            boolean expectedIsQueryable, boolean expectedIsSortable, boolean expectedIsUpdateable) {

        assertEquals(expectedName, bam.getName());
        assertEquals(expectedBioType, bam.getBioType());
        assertEquals(expectedTargetBioType, bam.getTargetBioType());
        assertEquals(expectedType, bam.getType());
        assertEquals(expectedMaxLength, bam.getMaxLength());
        assertEquals(expectedIsRequired, bam.isRequired());
        assertEquals(expectedIsQueryable, bam.isQueryable());
        assertEquals(expectedIsSortable, bam.isSortable());
        assertEquals(expectedIsUpdateable, bam.isUpdateable());
    }

    /**
     * Creates a row from type defaults and checks the values before the save and after reloading.
     * Nothing here catches exceptions, so they go straight to JUnit. Only the EJB suite runs it.
     */
    public void testDefaultValue(boolean useEJBs) throws Exception {
        Query q = new Query("defaults", null, null);
        cleanup(q, useEJBs);

        UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

        // The helper Bio carries the default values so they can be checked before a real Bio is
        // created from it.
        HelperBio hb = uow.createHelperBioWithDefaults("defaults");
        Calendar now = Calendar.getInstance();
        assertEquals(1976, ((Calendar)hb.get("abs_date_col")).get(Calendar.YEAR));
        assertEquals(now.get(Calendar.YEAR), ((Calendar)hb.get("rel_date_col")).get(Calendar.YEAR));
        assertEquals("string constant", hb.get("string_col"));
        // The sequence and user preference defaults read as null both here and after the reload
        // below.
        assertNull(hb.get("seq_col"));
        assertEquals(new Integer(137), hb.get("int_col"));
        // The pattern "#.####" keeps at most four decimals, so the comparison does not depend on
        // how the decimal is stored.
        assertEquals("0.9999", new DecimalFormat("#.####").format(hb.get("decimal_col")));
        assertEquals("EPIPHANY\\demo", hb.get("user_bio_col"));
        assertNull(hb.get("user_pref_col"));
        // Before the save the raw stored value is checked. After the reload the test checks its
        // label through getLabel instead.
        assertEquals("8EF512FBE5254443AA17453C54CD848F", hb.get("lad_value_col"));

        Bio b = uow.createBio(hb);
        uow.save();
        BioRef bioRef = b.getBioRef();

        uow.close();
        uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

        b = uow.fetchBio(bioRef);
        assertEquals(1976, ((Calendar)b.get("abs_date_col")).get(Calendar.YEAR));
        assertEquals(now.get(Calendar.YEAR), ((Calendar)b.get("rel_date_col")).get(Calendar.YEAR));
        assertEquals("string constant", b.get("string_col"));
        assertNull(b.get("seq_col"));
        assertEquals(new Integer(137), b.get("int_col"));
        assertEquals("0.9999", new DecimalFormat("#.####").format(b.get("decimal_col")));
        assertEquals("EPIPHANY\\demo", b.get("user_bio_col"));
        assertNull(b.get("user_pref_col"));
        assertEquals("Comrade", b.getLabel("lad_value_col"));

        uow.close();
        // The final cleanup removes the row created here, so the next run starts with no defaults
        // rows.
        cleanup(q, useEJBs);
    }

    /**
     * Plain JUnit wrapper: each method calls the matching BioTestCase test with useEJBs false, so
     * the units of work are local UnitOfWorkImpl objects.
     */
    public static class TestNoEJB extends TestCase {

        BioTestCase _btc;

        public TestNoEJB(String name) {
            super(name);
            _btc = new BioTestCase(name);
        }

        public void setUp() {
        }

        public void tearDown() {
        }

        public void testDeleteOldRecordsNoEJB() {
            _btc.testDeleteOldRecords(false);
        }

        public void testCreateRecordsNoEJB() {
            _btc.testCreateRecords(false);
        }

        public void testFetchNoEJB() {
            _btc.testFetch(false);
        }

        public void testModifyNoEJB() {
            _btc.testModify(false);
        }

        public void testQueryNoEJB() {
            _btc.testQuery(false);
        }

        public void testExceptionsNoEJB() {
            _btc.testExceptions(false);
        }

        public void testUOWStateNoEJB() {
            _btc.testUOWState(false);
        }

        public void testUOWStateEqualityNoEJB() {
            _btc.testUOWStateEquality(false);
        }

        public void testBioRefAttributeNoEJB() {
            _btc.testBioRefAttribute(false);
        }

        public void testBioCollectionAggregatesNoEJB() {
            _btc.testBioCollectionAggregates(false);
        }

        public void testBioMetadataNoEJB() {
            _btc.testBioMetadata(false);
        }

        public void testBioAttributeLabelLookupsNoEJB() {
            _btc.testBioAttributeLabelLookups(false);
        }
    }

    /**
     * Writes the shared static, so every instance and every later test use the new application
     * name.
     */
    public void setApplicationName(String appName) {
        BioTestCase.IP_TEST_APPLICATION_NAME = appName;
    }

    /**
     * Server-side wrapper: each method calls the matching test with useEJBs true, so the units of
     * work come from BioService beans.
     */
    public static class TestEJB extends ServerSideEpnyTestCase {

        BioTestCase _btc;

        public TestEJB(String name) {
            super(name);
            _btc = new BioTestCase(name);
        }

        public void setUp() {
        }

        public void tearDown() {
        }

        public void testDeleteOldRecordsEJB() {
            _btc.testDeleteOldRecords(true);
        }

        public void testCreateRecordsEJB() {
            _btc.testCreateRecords(true);
        }

        public void testFetchEJB() {
            _btc.testFetch(true);
        }

        public void testModifyEJB() {
            _btc.testModify(true);
        }

        public void testQueryEJB() {
            _btc.testQuery(true);
        }

        public void testExceptionsEJB() {
            _btc.testExceptions(true);
        }

        public void testUOWStateEJB() {
            _btc.testUOWState(true);
        }

        public void testUOWStateEqualityEJB() {
            _btc.testUOWStateEquality(true);
        }

        public void testBioRefAttributeEJB() {
            _btc.testBioRefAttribute(true);
        }

        public void testBioCollectionAggregatesEJB() {
            _btc.testBioCollectionAggregates(true);
        }

        public void testBioMetadataEJB() {
            _btc.testBioMetadata(true);
        }

        public void testBioAttributeLabelLookupsEJB() {
            _btc.testBioAttributeLabelLookups(true);
        }

        /**
         * setDemoUserContext is called before the defaults test, which reads user-dependent
         * defaults.
         */
        public void testDefaultValue() throws Exception {
            setDemoUserContext();
            _btc.testDefaultValue(true);
        }
    }

    /**
     * The order matters: old data is deleted, then records are created, then the tests that read
     * and change them run. The defaults test comes last.
     */
    public static Test suite () {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new TestEJB("testDeleteOldRecordsEJB"));
        testSuite.addTest(new TestEJB("testCreateRecordsEJB"));
        testSuite.addTest(new TestEJB("testFetchEJB"));
        testSuite.addTest(new TestEJB("testModifyEJB"));
        testSuite.addTest(new TestEJB("testQueryEJB"));
        testSuite.addTest(new TestEJB("testExceptionsEJB"));
        testSuite.addTest(new TestEJB("testUOWStateEJB"));
        testSuite.addTest(new TestEJB("testUOWStateEqualityEJB"));
        testSuite.addTest(new TestEJB("testBioRefAttributeEJB"));
        testSuite.addTest(new TestEJB("testBioCollectionAggregatesEJB"));
        testSuite.addTest(new TestEJB("testBioAttributeLabelLookupsEJB"));
        testSuite.addTest(new TestEJB("testBioMetadataEJB"));
        testSuite.addTest(new TestEJB("testDefaultValue"));
        return testSuite;
    }

    /**
     * Same order as suite with local units of work. testDefaultValue is left out here.
     */
    public static Test suiteNoEJB() {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new TestNoEJB("testDeleteOldRecordsNoEJB"));
        testSuite.addTest(new TestNoEJB("testCreateRecordsNoEJB"));
        testSuite.addTest(new TestNoEJB("testFetchNoEJB"));
        testSuite.addTest(new TestNoEJB("testModifyNoEJB"));
        testSuite.addTest(new TestNoEJB("testQueryNoEJB"));
        testSuite.addTest(new TestNoEJB("testExceptionsNoEJB"));
        testSuite.addTest(new TestNoEJB("testUOWStateNoEJB"));
        testSuite.addTest(new TestNoEJB("testUOWStateEqualityNoEJB"));
        testSuite.addTest(new TestNoEJB("testBioRefAttributeNoEJB"));
        testSuite.addTest(new TestNoEJB("testBioCollectionAggregatesNoEJB"));
        testSuite.addTest(new TestNoEJB("testBioMetadataNoEJB"));
        testSuite.addTest(new TestNoEJB("testBioAttributeLabelLookupsNoEJB"));
        return testSuite;
    }

    public static Test singletonSuiteNoEJB() {
        TestSuite testSuite = new TestSuite();
        // The system property picks one TestNoEJB method by name, so the name must end in NoEJB.
        // An unknown name makes JUnit report a missing method. Without the property, only the
        // metadata test runs.
        String singletonTestCase = System.getProperty("biotest.singletonTestCase");
        if (singletonTestCase != null) {
            testSuite.addTest(new TestNoEJB(singletonTestCase));
        } else {
            testSuite.addTest(new TestNoEJB("testBioMetadataNoEJB"));
        }
        return testSuite;
    }
}
