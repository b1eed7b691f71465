package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import junit.framework.TestCase;

/**
 * JUnit 3 test case that runs against the "DMTest" application. The tests depend on its seed data:
 * cust 3 with a matching custSummary, household 6, cust 1 "Martin Holloway" whose household's city
 * is "San Francisco" in state "CA", and a household in state "ZX".
 */
public class DMTestCase extends TestCase
{
  public static String IP_TEST_APPLICATION_NAME = "DMTest";

  /**
   * Tests that changing the household and the primary key of a cust bio is
   * reflected in that bio and in the corresponding custSummary bio.
   */
  public void testCloningAndPrimaryKeyChange()
  {
    // Throwable also catches the AssertionFailedError thrown by assertTrue. Every failure is
    // therefore reported through fail() with its toString().
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      BioType bioType = metadata.getBioType("cust"); // get the bio type

      BioType summType = metadata.getBioType("custSummary");

      BioType hhBioType = metadata.getBioType("household");

      // fetch the bios by key
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      // The summary bio is fetched with this same key. The test assumes custSummary uses the same
      // key value as cust.
      RecordKey key = new RecordKey(new Object[] { IntegerConstants.getInteger(3) },
          bioDescriptor.getPrimaryKeyFieldSet());
      Bio bio = uowImpl.getBioByKey(key, bioDescriptor);

      bioDescriptor = summType.getBioDescriptor();
      Bio summ = uowImpl.getBioByKey(key, bioDescriptor);

      bioDescriptor = hhBioType.getBioDescriptor();
      key = new RecordKey(new Object[] { IntegerConstants.getInteger(6) }, bioDescriptor
          .getPrimaryKeyFieldSet());
      Bio hh = uowImpl.getBioByKey(key, bioDescriptor);

      String firstName1 = (String) bio.getString("firstname");
      String lastName1 = (String) bio.getString("lastname");
      String email1 = (String) bio.getString("email");
      String address1 = (String) bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName1 + "/ last name:" + lastName1 + "/ email:" + email1 + "/ address:" + address1 + ".");

      String firstName2 = (String) summ.getString("firstname");
      String lastName2 = (String) summ.getString("lastname");
      String email2 = (String) summ.getString("email");
      String cityname2 = (String) summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName2 + "/ last name:" + lastName2 + "/ email:" + email2 + "/ cityname:" + cityname2 + ".");

      assertTrue(firstName1.equals(firstName2));
      assertTrue(lastName1.equals(lastName2));
      assertTrue(email1.equals(email2));

      // set the household
      bio.set("household", hh);

      // retrieve the attributes
      String firstName3 = (String) bio.getString("firstname");
      String lastName3 = (String) bio.getString("lastname");
      String email3 = (String) bio.getString("email");
      String address3 = (String) bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName3 + "/ last name:" + lastName3 + "/ email:" + email3 + "/ address:" + address3 + ".");

      // firstname, last name, email should be the same but address should
      // be different
      assertTrue(firstName1.equals(firstName3));
      assertTrue(lastName1.equals(lastName3));
      assertTrue(email1.equals(email3));
      // The address follows the household, so household 6 must have a different address than cust
      // 3's current one.
      assertTrue(!address3.equals(address1));

      String firstName4 = (String) summ.getString("firstname");
      String lastName4 = (String) summ.getString("lastname");
      String email4 = (String) summ.getString("email");
      String cityname4 = (String) summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName4 + "/ last name:" + lastName4 + "/ email:" + email4 + "/ cityname:" + cityname4 + ".");

      assertTrue(firstName1.equals(firstName4));
      assertTrue(lastName1.equals(lastName4));
      assertTrue(email1.equals(email4));
      // The summary bio is not refetched, yet it must already show the new household's city.
      assertTrue(!cityname2.equals(cityname4));

      // change the key of the bio
      Integer key1 = new Integer(110);
      bio.set("key", key1);

      // retrieve the attributes
      String firstName5 = (String) bio.getString("firstname");
      String lastName5 = (String) bio.getString("lastname");
      String email5 = (String) bio.getString("email");
      String address5 = (String) bio.getString("address");

      DMTestCase.println("Got bio with first name:" + firstName5 + "/ last name:" + lastName5 + "/ email:" + email5 + "/ address:" + address5 + ".");

      // firstname, last name, email should be the same
      assertTrue(firstName1.equals(firstName5));
      assertTrue(lastName1.equals(lastName5));
      assertTrue(email1.equals(email5));
      // address should be the same as the last one
      assertTrue(address3.equals(address5));
      // key should be changed
      assertTrue(key1.equals(bio.get("key")));

      String firstName6 = (String) summ.getString("firstname");
      String lastName6 = (String) summ.getString("lastname");
      String email6 = (String) summ.getString("email");
      String cityname6 = (String) summ.getString("cityname");

      DMTestCase.println("Got summ with first name:" + firstName6 + "/ last name:" + lastName6 + "/ email:" + email6 + "/ cityname:" + cityname6 + "/ key:" + summ.getString("key") + ".");

      assertTrue(firstName1.equals(firstName6));
      assertTrue(lastName1.equals(lastName6));
      assertTrue(email1.equals(email6));
      assertTrue(cityname4.equals(cityname6));
      // new key
      assertTrue(key1.equals(summ.get("key")));

      // now get the summary bio by new key
      bioDescriptor = summType.getBioDescriptor();
      // The lookup by the new key 110 has to succeed without any save.
      key = new RecordKey(new Object[] { key1 }, bioDescriptor.getPrimaryKeyFieldSet());
      summ = uowImpl.getBioByKey(key, bioDescriptor);

      firstName6 = (String) summ.getString("firstname");
      lastName6 = (String) summ.getString("lastname");
      email6 = (String) summ.getString("email");
      cityname6 = (String) summ.getString("cityname");

      DMTestCase.println("Got new fetch by key summ with first name:" + firstName6 + "/ last name:" + lastName6 + "/ email:" + email6 + "/ cityname:" + cityname6 + "/ key:" + summ.getString("key") + ".");

      assertTrue(firstName1.equals(firstName6));
      assertTrue(lastName1.equals(lastName6));
      assertTrue(email1.equals(email6));
      assertTrue(cityname4.equals(cityname6));
      // new key
      assertTrue(key1.equals(summ.get("key")));
      // This test never saves, so the household and key changes are only observed inside this unit
      // of work.
      uowImpl.close();
      DMTestCase.println("Primary key change test successful" + "\n");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  /**
   * Tests whether a change to a one-to-one created bio will update the fields
   * of that bio and any fields in one-to-one related bios (a dependency).
   */
  public void testUpdateAndDependency()
  {
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      BioType bioType = metadata.getBioType("cust"); // get the bio type of
      // customer

      BioType hhBioType = metadata.getBioType("household"); // get the bio
      // type
      // of
      // household
      BioType cityBioType = metadata.getBioType("city");

      RecordKey key = new RecordKey(new Object[] { "3" }, null);

      bioType.getBioDescriptor();

      Query query = new Query("cust", "cust.state = 'CA' and cust.firstname = 'Martin'", null);
      BioCollection coll = uowImpl.findByQuery(query);
      DMTestCase.println("Got a bio collection of size:" + coll.size());
      assertTrue(coll.size() > 0);
      Bio cust;
      if (coll.size() > 0)
      {
        cust = coll.elementAt(0);
        String firstName = cust.getString("firstname");
        String lastName = cust.getString("lastname");
        assertTrue(firstName.equals("Martin"));
        assertTrue(lastName.equals("Holloway"));
      }

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      String firstName = cust.getString("firstname");
      String lastName = cust.getString("lastname");
      Bio city = cust.getBio("household").getBio("city");

      assertTrue(firstName.equals("Martin"));
      assertTrue(lastName.equals("Holloway"));
      assertTrue(city.getString("name").equals("San Francisco"));

      String email = cust.getString("email");
      Bio hh = (Bio) cust.get("household");

      String address = hh.getString("address");

      String cityname = cust.getString("cityname");
      String state = cust.getString("state");

      DMTestCase.println("Got bio with first name:" + firstName + "/ last name:" + lastName + "/ email:" + email + "/ address:" + address + "/ cityname:" + cityname + "/ state:" + state + ".");

      cust.set("lastname", "Hollo-way");
      // State is read through the household's city, so this change must show through cust.state
      // and household.city.state.
      city.set("state", "DD");

      DMTestCase.println("After change:last name:" + cust.getString("lastname") + "/ state:" + cust.getString("state") + "/ City bio state " + city.getString("state") + "/ Cust.hh.citybio state " + cust.getString("household.city.state") + ".");

      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("DD"));
      assertTrue(city.getString("state").equals("DD"));

      // now refetch the cust bio by Query and make sure the value of its
      // household is properly changed
      coll = uowImpl.findByQuery(query);

      cust = (Bio) coll.elementAt(0);
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("DD"));

      // now change the cust's household to ZX
      query = new Query("household", "household.state = 'ZX'", null);
      coll = uowImpl.findByQuery(query);

      hh = (Bio) coll.elementAt(0);

      cust.set("household", hh);
      // Cust state follows the newly set household at once, before any save.
      assertTrue(cust.getString("state").equals("ZX"));
      // since there is no "state" field in cust, change in cust.hh.state should
      // be dynamic
      // up-to-state. Make sure that's the case.

      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      email = cust.getString("email");
      state = cust.getString("state");
      DMTestCase.println("After changing hh "+" - first name:" + firstName + "/ last name:" + lastName + "/ email:" + email + "/ state:" + state + ".");

      // This save stores the new last name, the "ZX" household and "DD" on the old household's
      // city.
      uowImpl.save();

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("ZX"));
      // This variable still refers to the old household's city, which keeps "DD".
      assertTrue(city.getString("state").equals("DD"));

      uowImpl.close();

      // now refetch the bio, make sure its values are properly changed, and
      // continue with further changes
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      city = cust.getBio("household").getBio("city");

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Hollo-way"));
      assertTrue(cust.getString("state").equals("ZX"));

      // After reopening, household.city is the "ZX" household's city.
      assertTrue(city.getString("state").equals("ZX"));

      // Key 1 is reused for household and city. The test expects these to be the ones cust 1
      // pointed to at first, which is why city 1 shows the saved "DD".
      hh = (Bio) uowImpl.getBioByKey(key, hhBioType.getBioDescriptor());
      city = uowImpl.getBioByKey(key, cityBioType.getBioDescriptor());
      assertTrue(city.getString("state").equals("DD"));

      // now set the cust's household back to household 1, and change the city
      // bio to CA
      cust.set("household", hh);
      // This restores the seed values the test reads at its start, so the next run finds
      // "Holloway" and "CA" again.
      cust.set("lastname", "Holloway");
      city.set("state", "CA");

      uowImpl.save();

      // now close and reopen the UOW
      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

      // fetch bios
      key = new RecordKey(new Object[] { new Integer(1) }, null);
      cust = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

      // assert the values from the fetched customer bio
      firstName = cust.getString("firstname");
      lastName = cust.getString("lastname");
      city = cust.getBio("household").getBio("city");

      assertTrue(cust.getString("firstname").equals("Martin"));
      assertTrue(cust.getString("lastname").equals("Holloway"));
      assertTrue(cust.getString("state").equals("CA"));

      assertTrue(city.getString("state").equals("CA"));
      // Fetching the city by key checks the stored value directly, not only the one reached
      // through cust.
      city = uowImpl.getBioByKey(key, cityBioType.getBioDescriptor());
      assertTrue(city.getString("state").equals("CA"));

      uowImpl.close();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  /**
   * Tests whether delete behavior with dependencies works as desired. This test
   * will create lineitem, product, order, and cust records to delete in the
   * server.
   */
  public void testLogicalDeleteTransform()
  {
    // References are added only after the first save succeeds. The finally block deletes only what
    // is listed here.
    ArrayList biosCreated = new ArrayList();
    UnitOfWorkImpl uowImpl;

    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      application.getMetadata();
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      Query query = new Query("household", null, null);
      BioCollection households = uowImpl.findByQuery(query);
      // This needs at least one household.
      Bio defaultHousehold = households.elementAt(0);

      Bio cust = uowImpl.createBio("cust");
      cust.set("firstname", "Architeuthis");
      cust.set("lastname", "Princeps");
      cust.set("household", defaultHousehold);

      Bio order = uowImpl.createBio("order");
      order.set("total", "1");
      order.set("customer", cust);

      order.set("date", Calendar.getInstance(TimeZone.getTimeZone("GMT")));

      Bio[] products = new Bio[3];
      for (int i = 0; i < 3; i++)
      {
        products[i] = uowImpl.createBio("product");
        products[i].set("name", "squidpaste" + i);
      }

      Bio[] lineitems = new Bio[3];
      for (int i = 0; i < 3; i++)
      {
        lineitems[i] = uowImpl.createBio("lineitem");
        lineitems[i].set("product", products[i]);
        // Prices are "0", "100" and "200" for squidpaste0, squidpaste1 and squidpaste2. The
        // quantifier checks below rely on these numbers.
        lineitems[i].set("price", String.valueOf(100 * i));
        lineitems[i].set("order", order);
        DMTestCase.println("added lineitem - product = " + lineitems[i].get("productname") + "; price = " + lineitems[i].get("price"));
      }

      uowImpl.save();
      // References are taken after save, once the new bios have been stored.
      biosCreated.add(cust.getBioRef());
      biosCreated.add(order.getBioRef());
      for (int i = 0; i < products.length; i++)
        biosCreated.add(products[i].getBioRef());
      for (int i = 0; i < lineitems.length; i++)
        biosCreated.add(lineitems[i].getBioRef());
      uowImpl.close();

      // ------------------ TEST FOR LINEITEMS ---------------------------
      // General lineitem tests
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("lineitem", "lineitem.productname = 'squidpaste0'", null);
      BioCollection coll = uowImpl.findByQuery(query);
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = (Bio) coll.elementAt(i);
        // After delete(1) and save, the checks below expect no query to return this row, even a
        // negated one.
        bio.delete(1);
      }

      uowImpl.save();
      uowImpl.close();

      // Ensure that queries don't return the deleted lineitem
      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("lineitem", null, null);
      coll = uowImpl.findByQuery(query);

      // squidpaste1 and squidpaste2 remain, plus possibly one more existing row.
      assertTrue(coll.size() >= 2); // One more lineitem may already exist in
      // database
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = (Bio) coll.elementAt(i);
        DMTestCase.println("lineitem - product = " + bio.get("productname") + "; price = " + bio.get("price"));
        assertTrue(!("squidpaste0".equalsIgnoreCase((String) bio.get("productname"))));
      }

      // ------------------ TEST FOR EXISTS in metaqueries ---------------------
      query = new Query("lineitem", "lineitem.productname = 'squidpaste0'", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 0);

      // Same query, but wrapped in a "not =="
      query = new Query("lineitem", "not(lineitem.productname = 'squidpaste0')", null);
      coll = uowImpl.findByQuery(query);

      assertTrue(coll.size() >= 2); // One more lineitem may already exist in
      // database
      for (int i = 0; i < coll.size(); i++)
      {
        Bio bio = (Bio) coll.elementAt(i);
        assertTrue(!("squidpaste0".equalsIgnoreCase((String) bio.get("productname"))));
      }

      // ---------------------------- TEST FOR ACCESSOR EXISTS in metaqueries
      // -------------------------------

      query = new Query("lineitem", "lineitem.order.customer.firstname = 'Architeuthis'", null);
      coll = uowImpl.findByQuery(query);

      DMTestCase.println("Got " + coll.size() + " lineitems for Architeuthis");
      // The rows are printed only when the count is off, to help diagnose leftovers.
      if (coll.size() != 2)
      {
        for (int i = 0; i < coll.size(); i++)
        {
          Bio bbb = (Bio) coll.elementAt(i);
          DMTestCase.println("Lineitem #" + i + " - " + bbb.get("quantity") + ", "
              + bbb.get("price") + ", " + bbb.get("productname") + ", "
              + bbb.get("order.customer.custkey"));
        }
      }

      // Exactly 2 means prices 100 and 200. A leftover Architeuthis row from an earlier run would
      // break this, and the same goes for the counts below.
      assertTrue("Expected 2 lineitems, got " + coll.size(), coll.size() == 2);

      // Neither the deleted lineitem nor a zero-priced one for Architeuthis
      // should match
      query = new Query(
          "lineitem",
          "lineitem.productname = 'squidpaste0' or  (lineitem.price = 0 and lineitem.order.customer.firstname =  'Architeuthis')",
          null);
      coll = uowImpl.findByQuery(query);
      // Only squidpaste0 had price 0, and it is deleted, so neither branch of the "or" may match.
      assertTrue(coll.size() == 0);

      // ------------------------------ COMPOUND QUANTIFIERS ---------------------------
      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (for all v in order.lineitems: (v.price >= 100))", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);
      order = (Bio) coll.elementAt(0);
      coll = order.getBioCollection("lineitems");
      // The relation on the order also leaves out the deleted lineitem, so 2 are expected, not 3.
      assertTrue(coll.size() == 2);

      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (exists v in order.lineitems: (v.price < 100))", null);
      coll = uowImpl.findByQuery(query);
      // The only price under 100 belonged to the deleted lineitem.
      assertTrue(coll.size() == 0);

      query = new Query("order", "exists v in order.lineitems: (v.price < 100 and v.order.customer.firstname = 'Architeuthis')", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 0);

      query = new Query("order", "order.customer.firstname = 'Architeuthis' and (not (exists v in order.lineitems: (v.price < 100 and v.order.customer.firstname = 'Architeuthis')))",
          null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      // Nested quantified metaquery over intermediate nodes
      query = new Query(
          "cust",
          "cust.firstname = 'Architeuthis' and (for all  x in cust.orders: (for all y in x.lineitems: (y.price >= 100)))",
          null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      query = new Query("order", "order.customer.firstname = 'Architeuthis'", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);
      order = (Bio) coll.elementAt(0);
      // The order is deleted with 1 as well. The finally block deletes it again with 2.
      order.delete(1);
      uowImpl.save();
      uowImpl.close();

      uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      // The order's total is "1", so this match needs the deleted order to be left out of
      // cust.orders. A "for all" over no orders then holds, and 1 cust is expected.
      query = new Query("cust", "cust.firstname = 'Architeuthis' and (for all v in cust.orders: (v.total = 5))", null);
      coll = uowImpl.findByQuery(query);
      assertTrue(coll.size() == 1);

      uowImpl.save();
      uowImpl.close();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
    finally
    {
      // clean up after ourselves
      try
      {
        // get a new UOW
        uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
        for (Iterator i = biosCreated.iterator(); i.hasNext();)
        {
          BioRef ref = (BioRef) i.next();
          Bio bio = uowImpl.fetchBio(ref);
          // The catch sits outside the loop. One failing fetch or delete therefore skips the
          // remaining deletes and the save, and the error is ignored.
          bio.delete(2);

        }
        uowImpl.save();
        uowImpl.close();
      }
      catch (Exception e)
      {
        // ignore cleanup failures
      }
    }
  }

  /**
   * Tests delete with a lazy fetch.
   */
  public void testIsDeleteWithLazyFetch() throws EpiDataException
  {
    Query q = new Query("cust", "cust.firstname = 'Test Delete With' and cust.lastname = 'Lazy Fetch'", null);
    // The count of 1 below needs no other cust with these names to exist.
    cleanup(q);

    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Bio cust = uow.createBio("cust");
    cust.set("firstname", "Test Delete With");
    cust.set("lastname", "Lazy Fetch");
    uow.save();
    uow.close();

    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    BioCollection coll = uow.findByQuery(q);
    assertEquals(1, coll.size());
    cust = coll.elementAt(0);
    // The reference is kept because the query no longer finds the bio once it is deleted.
    BioRef ref = cust.getBioRef();

    cust.delete(2);
    uow.save();
    uow.close();

    uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    coll = uow.findByQuery(q);
    // After delete(2) and save, queries must not return the cust.
    assertEquals(0, coll.size());

    // A fetch by reference still returns the bio in a fresh unit of work, and it must report
    // itself deleted.
    cust = uow.fetchBio(ref);
    assertTrue(cust.isDeleted());

    uow.close();
  }
}
