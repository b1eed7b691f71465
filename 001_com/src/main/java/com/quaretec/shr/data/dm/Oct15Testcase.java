/*
 * Runs JUnit tests that read and insert records for the "Oct15Test" application through a unit of
 * work. Each test method looks up the application and its metadata, then builds a fresh unit of
 * work with getUOWImpl. The read tests fetch one bio by a single integer key and print its string
 * attributes. The insert tests create linked bios, set their attributes and save. Printing goes
 * through println/print, which are gated by OUTPUT_TO_STDOUT. suite() switches off EJB loading
 * before building the suite and registers only readRequest, so the other test methods run only if
 * they are added there.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class Oct15Testcase extends EpnyTestCase {
  /**
   * Application name shared by every test, both for the ApplicationManager lookup and for the unit
   * of work it creates; it is not final, so code can reassign it before the tests run.
   */
  public static String IP_TEST_APPLICATION_NAME = "Oct15Test";
  public static final String IP_TEST_APPLICATION_VERSION = "1.0";
  /**
   * Compile-time constant; while it is true, println and print always write to standard output,
   * and setting it to false silences every test's output.
   */
  public static final boolean OUTPUT_TO_STDOUT = true;
  public static void println(String output) {
    if (OUTPUT_TO_STDOUT) System.out.println(output);
  }

  public static void print(String output) {
    if (OUTPUT_TO_STDOUT) System.out.print(output);
  }

  /**
   * Construct the testcase to be run with the given name.
   */
  public Oct15Testcase(String name) {
    super(name);
  }

  /**
   * Establish environment for testcases.
   */
  public void setUp() throws Exception {
    super.setUp();
  }

  public void tearDown() throws Exception {
    super.tearDown();
  }
  
  /**
   * Creates a UnitOfWork given the app name
   * 
   */
  static public UnitOfWorkImpl getUOWImpl(String appName) {
    // Each call returns a new optimistic unit of work whose context carries the name "dummy" and
    // the single role "dummy_role". Bios created in one unit of work are not visible to a second
    // call, which is why each test keeps its own uowImpl for all of its creates and saves.
    return new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
  }
  
  /**
   * Fetches the customer whose key is 3 and prints its first and last name.
   */
  public void readCustomer() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
    
      BioType bioType = metadata.getBioType("customer");
      
      // The key holds exactly one value, the integer 3, which matches a single-column key. The bio
      // type's descriptor tells getBioByKey which record set to search.
      RecordKey recordKey = new RecordKey(new Object[] {new Integer(3)});
      Bio qi = uowImpl.getBioByKey(recordKey, bioType.getBioDescriptor());
      
      String result = qi.getString("first_name");
      println("first_name = " + result);

      result = qi.getString("last_name");
      println("last_name = " + result);
          
    } catch (BioNotFoundException ex) {      
      // A missing record fails the test through a bare assertion, with no message.
      assertTrue(false);
    } catch (Throwable e) {
      // Any other error, including assertion failures from inside the try, is printed and then
      // reported through fail with its text.
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  /**
   * Same pattern as readCustomer: fetches the request with key 49 and prints thirteen of its
   * attributes as strings.
   */
  public void readRequest() {
    try {              
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
    
      BioType bioType = metadata.getBioType("request");
      
      RecordKey recordKey = new RecordKey(new Object[] {new Integer(49)});
      Bio qi = uowImpl.getBioByKey(recordKey, bioType.getBioDescriptor());
      
      String result = qi.getString("problem_area");
      println("problem_area = " + result);
      
      result = qi.getString("determined_priority");
      println("determined_priority = " + result);
      
      result = qi.getString("perceived_priority");
      println("perceived_priority = " + result);

      result = qi.getString("date_created");
      println("date_created = " + result);
      
      result = qi.getString("date_closed");
      println("date_closed = " + result);
      
      result = qi.getString("date_reopened");
      println("date_reopened = " + result);
      
      result = qi.getString("product_description");
      println("product_description = " + result);

      result = qi.getString("description");
      println("description = " + result);

      result = qi.getString("request_type");
      println("request_type = " + result);
      
      result = qi.getString("status");
      println("status = " + result);
      
      result = qi.getString("status_justification");
      println("status_justification = " + result);
      
      result = qi.getString("escalated");
      println("escalated = " + result);
      
      result = qi.getString("notes");
      println("notes = " + result);      
    } catch (BioNotFoundException ex) {      
      // A missing request fails without a message, as in readCustomer.
      assertTrue(false);
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  
  /**
   * Makes three saves in one unit of work. The first commits one customer together with two
   * addresses, an email address and a telephone. The next two each add a customer linked to one of
   * those already saved addresses, so the addresses are shared instead of duplicated.
   */
  public void insertCustomer() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      // NOTE: customer 
      Bio bio = uowImpl.createBio("customer");
      bio.set("first_name", "Randy");
      bio.set("middle_name", "");
      bio.set("last_name", "Moss");
      bio.set("gender", "Male");
      bio.set("salutation", "Mr.");
      bio.set("title", "Player");
      bio.set("birth_date", "07/22/1974");      
      bio.set("honorific", "1");
      bio.set("tier", "1");
      bio.set("active_status", "1");
      bio.set("ok_to_email", "1");
      bio.set("ok_to_call", "1");
      bio.set("ok_to_send_news", "1");
      
      // NOTE: relationship: customer an address      
      // NOTE: address:
      Bio address = uowImpl.createBio("address");
      address.set("address", "123 Fourth Street");
      address.set("city", "Minneapolis");
      address.set("postal_code", "55432");
      address.set("contact_point", "1");
      // NOTE: link customer and address
      Bio address_customer_link = uowImpl.createBio("customer_address_map");
      address_customer_link.set("address_link", address);
      address_customer_link.set("customer_link", bio);
      
      Bio address2 = uowImpl.createBio("address");
      address2.set("address", "567 Eighth Street");
      address2.set("city", "St. Paul");
      address2.set("postal_code", "55402");
      address2.set("contact_point", "1");
      // NOTE: link customer and address
      Bio address_customer_link2 = uowImpl.createBio("customer_address_map");
      address_customer_link2.set("address_link", address2);
      address_customer_link2.set("customer_link", bio);
      
      // NOTE: customer an email address      
      Bio email_address = uowImpl.createBio("email_address");
      email_address.set("name", "Work");
      email_address.set("email_address", "tester@sample.example");
      email_address.set("contact_point", "1");
      // NOTE: link customer and email
      Bio customer_email_address_map = uowImpl.createBio("customer_email_address_map");
      customer_email_address_map.set("customer_link", bio);
      customer_email_address_map.set("email_address_link", email_address);

      // NOTE: customer and phone number
      Bio telephone = uowImpl.createBio("telephone");
      telephone.set("city", "Minneapolis");
      telephone.set("contact_point", "1");
      telephone.set("country", "UNITED STATES");
      telephone.set("state", "MINNESOTA");
      telephone.set("telephone_number", "612-555-1212");
      telephone.set("timezone", "CENTRAL");
      telephone.set("type", "1");
      // NOTE: link customer and phone
      Bio customer_telephone_map = uowImpl.createBio("customer_telephone_map");
      customer_telephone_map.set("customer_link", bio);
      customer_telephone_map.set("telephone_link", telephone);
      
      // Commits the first customer, both addresses, the email, the telephone and their four map
      // bios in one save.
      uowImpl.save();
            
      // NOTE: customer 
      bio = uowImpl.createBio("customer");
      bio.set("first_name", "Jerry");
      bio.set("middle_name", "");
      bio.set("last_name", "Rice");
      bio.set("gender", "Male");
      bio.set("salutation", "Mr.");
      bio.set("title", "Player");
      bio.set("birth_date", "07/22/1968");      
      bio.set("honorific", "1");
      bio.set("tier", "1");
      bio.set("active_status", "1");
      bio.set("ok_to_email", "1");
      bio.set("ok_to_call", "1");
      bio.set("ok_to_send_news", "1");
      // NOTE: link customer and address
      address_customer_link = uowImpl.createBio("customer_address_map");
      // Reuses the first address bio, so this customer shares it with the first customer through a
      // second map row.
      address_customer_link.set("address_link", address);
      address_customer_link.set("customer_link", bio);

      uowImpl.save();

      // NOTE: customer 
      bio = uowImpl.createBio("customer");
      bio.set("first_name", "Dante");
      bio.set("middle_name", "");
      bio.set("last_name", "Culpepper");
      bio.set("gender", "Male");
      bio.set("salutation", "Mr.");
      bio.set("title", "Player");
      bio.set("birth_date", "05/22/1975");      
      bio.set("honorific", "1");
      bio.set("tier", "1");
      bio.set("active_status", "1");
      bio.set("ok_to_email", "1");
      bio.set("ok_to_call", "1");
      bio.set("ok_to_send_news", "1");
      // NOTE: link customer and address
      address_customer_link = uowImpl.createBio("customer_address_map");
      // Links the third customer to the second address saved earlier.
      address_customer_link.set("address_link", address2);
      address_customer_link.set("customer_link", bio);

      uowImpl.save();
      
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  /**
   * Creates four product bios, one per save, all in the same unit of work.
   */
  public void insertProduct() {
    try {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      Bio bio = uowImpl.createBio("product");
      bio.set("description", "NFL Jersey");
      uowImpl.save();
      
      bio = uowImpl.createBio("product");
      bio.set("description", "NFL Football");
      uowImpl.save();

      bio = uowImpl.createBio("product");
      bio.set("description", "NFL Jacket");
      uowImpl.save();

      bio = uowImpl.createBio("product");
      bio.set("description", "NFL Helmet");
      uowImpl.save();
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  /**
   * Creates and saves one request, with date strings in two-digit-year form and two attributes
   * explicitly set to null.
   */
  public void insertRequest() {
    try {              
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
    
      Bio bio = uowImpl.createBio("request");
      bio.set("date_closed", "09/25/01");
      bio.set("date_created", "09/27/01");
      // date_reopened and status_justification are set to null explicitly rather than left unset.
      bio.set("date_reopened", null);
      bio.set("description", "Please send");
      bio.set("determined_priority", "1");
      bio.set("escalated", "0");
      bio.set("notes", "Hurry!");
      bio.set("perceived_priority", "1");
      bio.set("problem_area", "Equipment");
      bio.set("product_description", "NFL Jersey");
      bio.set("request_type", "1");
      bio.set("status", "1");
      bio.set("status_justification", null);

      uowImpl.save();
      
    } catch (Throwable e) {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  static public Test suite() {
    // This static flag applies to the whole JVM and is set while the suite is built, before any
    // test runs.
    PerfUtil._useEjbs = false; // disable loading ejbs
    TestSuite suite= new TestSuite();

    // Only readRequest is registered. The insert and readCustomer methods are not named with a
    // "test" prefix, so they run only if added here.
    suite.addTest(new Oct15Testcase("readRequest"));
    
    return suite;
  }
}
