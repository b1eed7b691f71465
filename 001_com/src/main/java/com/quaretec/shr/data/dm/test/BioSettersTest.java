/*
 * Tests the attribute setters of Bio objects against a database, using JUnit 3. Each test opens a
 * UnitOfWork with BioTestUtil.getUOW, gets a BioRef from BioTestUtil.getBio, fetches the Bio,
 * calls set with one attribute path or an array of paths, and saves. The positive tests then close
 * the unit, open a fresh one and fetch the same BioRef again to read the values back. The negative
 * tests expect set or save to throw an EpiDataException or a subtype of it, and treat reaching the
 * assertTrue(false) after those calls as failure. The application name and the useEJBs flag are
 * static and are passed to every BioTestUtil call.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.ejb.BioPerfTestDBPopulator;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;

import java.util.HashMap;

import junit.framework.TestCase;

/**
 * setUp and tearDown only delegate to TestCase, so each test method builds its own unit of work
 * and BioRef and cleans them up itself.
 */
public class BioSettersTest extends TestCase implements IBIOTestConstants
{
  private static final int STRING = 1;
  private static final int INT  = 2;
  
  /**
   * Initial capacity for the two static maps; HashMap treats it as a sizing hint, so the maps can
   * still grow past 101 entries.
   */
  private static int HASH_TABLE_MAGIC_NUMBER = 101;
  public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
  public static String IP_TEST_APPLICATION_VERSION = "1.0";
  
  /**
   * Static, so one map is shared by every instance JUnit creates; JUnit 3 creates one instance per
   * test method.
   */
  static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
    
  /**
   * The same static value is passed to each getUOW and closeUOW call, so a unit is closed in the
   * same mode it was opened in.
   */
  static boolean useEJBs = false;
  /**
   * Instance fields: testSetOldValue declares locals with both names, and
   * testSetSuperClassAttrPath declares a local newValue, so those methods use their locals instead
   * of these fields.
   */
  String newValue = "";
  String oldValue = ""; 
  
  
  public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
  
  /**
   * JUnit 3 passes the test method name here; the call below writes the static name, so every
   * instance sees the same value.
   */
  public BioSettersTest(String testName)
  {
    super(testName);
    setApplicationName(IP_TEST_APPLICATION_NAME);
  }
  
  public void setUp() throws Exception
  {
    super.setUp();
  }

  /**
   * @see TestCase#tearDown()
   */
  public void tearDown() throws Exception
  {
    super.tearDown();
  }
  
  /**
   * Writes the static field, not an instance field, so the new name applies to all instances and
   * to every later getUOW and getBio call.
   */
  public void setApplicationName(String appName)
  {
    IP_TEST_APPLICATION_NAME = appName;
  }
  
  /**
   * Sets the customer id with true as the third argument to set, saves, then reads the id twice:
   * once in the same unit and once in a new unit opened after the first is closed.
   */
  public void testSetOldValue()
  {
    try
    {
      UnitOfWork uow = BioTestUtil.getUOW(useEJBs, 
                                         IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set the value
      String attr = "id"; // customer id
      String oldValue = bio.getString(attr);
      
      // Math.random() is in [0,1), so the product, truncated by the int cast, runs from 0 to one
      // less than the configured maximum. With a maximum of 500 and a draw of 0.5, the product is
      // exactly 250, so the value is "Quill250".
      String newValue = "Quill" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      bio.set(attr, newValue, true);
      uow.save();
      // Reads the id again through the generic get with false as the second argument; the cast
      // expects the stored id to be a String.
      oldValue = (String)bio.get(attr, false);
      
      BioTestUtil.closeUOW(useEJBs, uow);  
      
      // Now let's see if the change has been made since the value
      // has been commited to the database.
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      oldValue = bio.getString(attr);

      BioTestUtil.closeUOW(useEJBs, uow); 
      // The BioRef is released only after the second unit has fetched through it, since both units
      // use the same reference.
      BioTestUtil.releaseBio(bioRef);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    } 
  }

  /**
   * Sets the first and last name together through the array form of set, with true as the third
   * argument.
   */
  public void testSetOldValues()
  {
    try
    {
      UnitOfWork uow = BioTestUtil.getUOW(useEJBs, 
                                         IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"firstname", "lastname"}; // customer name
                       
      // The array returned here holds the new values, so its slots follow attrPath order: index 0
      // is firstname and index 1 is lastname.
      Object values[] = bio.get(attrPath);
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values, true);
      uow.save();
      // Reads both paths back in the same unit after save; the array is overwritten here and read
      // again in the fresh unit below.
      values = bio.get(attrPath, true);
      
      BioTestUtil.closeUOW(useEJBs, uow);  
      
      // Now let's see if the change has been made since the value
      // has been commited to the database.
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    } 
  }

  /**
   * Same steps as testSetOldValues, except that set receives false as its third argument.
   */
  public void testSetNewValues()
  {
    try
    {
      UnitOfWork uow = BioTestUtil.getUOW(useEJBs, 
                                         IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"firstname", "lastname"}; // customer name
                       
      Object values[] = bio.get(attrPath);
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values, false);
      uow.save();
      values = bio.get(attrPath, true);
      
      BioTestUtil.closeUOW(useEJBs, uow);  
      
      // Now let's see if the change has been made since the value
      // has been commited to the database.
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    } 
  }

  /**
   * Uses the two-argument set with no flag, and builds names that do not depend on the configured
   * row count.
   */
  public void testSetValues()
  {
    try
    {
      UnitOfWork uow = BioTestUtil.getUOW(useEJBs, 
                                         IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"firstname", "lastname"}; // customer name
                       
      Object values[] = bio.get(attrPath);
      String fStr = "f";
      // Each draw gives 0 to 999999 with no leading zeros, and two draws are appended. Draws of
      // 0.5 and 0.25 give "f500000" and then "f500000250000".
      fStr += (int)(Math.random() * 1000000); 
      String firstName = fStr + (int)(Math.random() * 1000000);
      
      fStr = "l";
      fStr += (int)(Math.random() * 1000000);   
      String lastName =  fStr + (int)(Math.random() * 1000000); 
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();
      values = bio.get(attrPath, true);
      
      BioTestUtil.closeUOW(useEJBs, uow);  
      
      // Now let's see if the change has been made since the value
      // has been commited to the database.
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    } 
  }
  
  /**
   * Expects the unknown path in the first slot to raise EpiDataInvalidAttrException. Only that
   * subtype counts as a pass; any other exception reaches the Throwable handler, which fails the
   * test.
   */
  public void testSetValueInValidAttrNegative()
  {
    UnitOfWork uow = null;
    BioRef bioRef = null;
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      bioRef = BioTestUtil.getBio("cust",  
                                  IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"nogoodattr", "lastname"}; // first attribute does not exist
                       
      // A fresh array is used because no values are read from the bio before the set.
      Object values[] = new Object[2];
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();

      // assertTrue(false) throws JUnit's AssertionFailedError, which is an Error, so the Throwable
      // handler below catches it and calls fail with its text; nothing after this line runs.
      assertTrue(false);
      
      values = bio.get(attrPath, true);
     
      BioTestUtil.closeUOW(useEJBs, uow); 
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (EpiDataInvalidAttrException ex)
    {
      assertTrue(true);
      // The return inside the catch still runs the finally block, so cleanup also happens when the
      // test passes.
      return;
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      // Errors from cleanup are only printed, so a failing release or close cannot replace the
      // test's own result.
      try
      {
        BioTestUtil.releaseBio(bioRef);
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }

  /**
   * Writes one name string to lastname and another to state in a single call. Any EpiDataException
   * from set or save counts as a pass, and the catch does not distinguish which attribute raised
   * it.
   */
  public void testSetValueReadOnlyAttrNegative()
  {
    UnitOfWork uow = null;
    BioRef bioRef = null;
    
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      bioRef = BioTestUtil.getBio("cust",  
                                  IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"lastname", "state"};
                       
      Object values[] = new Object[2];
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();
      assertTrue(false);
      
      values = bio.get(attrPath, true);
      BioTestUtil.closeUOW(useEJBs, uow); 
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (EpiDataException ex)
    {
      System.out.println("Negative test passed");
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        BioTestUtil.releaseBio(bioRef);
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }

  /**
   * Puts a plain String into the orders slot next to a valid lastname; any EpiDataException from
   * set or save counts as a pass.
   */
  public void testSetValueBioCollectionAttrNegative()
  {
    UnitOfWork uow = null;
    BioRef bioRef = null;
    
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      bioRef = BioTestUtil.getBio("cust",  
                                  IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"lastname", "orders"}; // orders is a bio collection
                       
      Object values[] = new Object[2];
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();
      
      assertTrue(false);
      
      values = bio.get(attrPath, true);
     
      BioTestUtil.closeUOW(useEJBs, uow); 
      uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

      bio = uow.fetchBio(bioRef);
      values = bio.get(attrPath, true);

      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (EpiDataException ex)
    {
      System.out.println("Negative test passed");
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        BioTestUtil.releaseBio(bioRef);
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }
  
  /**
   * attrPath has one entry while values has two; any EpiDataException from set or save counts as a
   * pass.
   */
  public void testSetValuePathMappedAttrNegative()
  {
    UnitOfWork uow = null;
   
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"address"}; // customer address is path mapped.
                       
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      
      Object values[] = new Object[2];
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();
      
      assertTrue(false);
     
      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (EpiDataException ex)
    {
      System.out.println("Negative test passed");
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        // Only the unit is closed here, because the BioRef is declared inside the try block and
        // cannot be reached from finally.
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }

  /**
   * Same steps as the path-mapped test, aimed at a single query-mapped attribute with a
   * two-element values array.
   */
  public void testSetValueQueryMappedAttrNegative()
  {
    UnitOfWork uow = null;
   
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      //set multiple values
      String attrPath[] = {"FlandersOrders"}; // query mapped attribute
                       
      String firstName = "FIRST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      String lastName = "LAST" + 
                    (int)(Math.random() * BioPerfTestDBPopulator.getMaxRows("CUST_MAX_ROWS"));
      Object values[] = new Object[2];
      values[0] = firstName;
      values[1] = lastName;
      bio.set(attrPath, values);
      uow.save();
      
      assertTrue(false);
     
      BioTestUtil.closeUOW(useEJBs, uow); 
      BioTestUtil.releaseBio(bioRef);
    }
    catch (EpiDataException ex)
    {
      System.out.println("Negative test passed");
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }

  /**
   * Uses an order bio and the single-path set to hand a String to total, and expects set or save
   * to raise an EpiDataException.
   */
  public void testSetValueWrongDataTypeAttrNegative()
  {
    UnitOfWork uow = null;
   
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("order",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the order BIO 
      Bio bio = uow.fetchBio(bioRef);
     
      Object val = new String("testing passing wrong type is acceptable");
      String attrPath = "total";
           
      bio.set(attrPath, val);
      uow.save(); 
      
      assertTrue(false);                              
    }
    catch (EpiDataException ex)
    {
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }
  
  /**
   * Works on a newly created customer instead of a fetched one. The only accepted exception is
   * EpiDataReadUninitializedException; any other Throwable fails the test.
   */
  public void testSetNullAttrPathNegative()
  {
    UnitOfWork uow = null;
    
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);

        Bio customerBio = uow.createBio("cust");

        // The Integer is turned into text by string concatenation, which gives a suffix from 0 to
        // 9999.
        customerBio.set("firstname", "Quill" + new Integer((int)(Math.random() * 10000)));

        customerBio.set("household.city.state", "SS"); 
    
      // Reaching this point means the expected exception was not thrown
        assertTrue(false); 
        
        uow.save();
        
      BioTestUtil.closeUOW(useEJBs, uow); 
    }
    catch (EpiDataReadUninitializedException ex)
    {
      assertTrue(true);
      return;
    }    
    catch (Throwable ex)
    {
      ex.printStackTrace();
      fail("Error: " + ex.toString());
    }
    finally
    {
      try
      {
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
  }
  
  /**
   * Any Throwable, including an assertion error, counts as a pass here, and the finally block
   * closes the unit before the method returns.
   */
  public void testSetBrokenLinkAttrPathNegative()
  {
    UnitOfWork uow = null;
    
    try
    {
      // test attr path: household.city.state with a broken link in the path
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("cust",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the customer BIO 
      Bio bio = uow.fetchBio(bioRef);
            
      bio.set("household.city.state", "SS");                          
      
      uow.save();

      BioTestUtil.closeUOW(useEJBs, uow); 
    }
    catch (Throwable ex)
    {
      assertTrue(true);
      return;
    }
    finally
    {
      try
      {
        BioTestUtil.closeUOW(useEJBs, uow); 
      }
      catch (Throwable ex2)
      {
        ex2.printStackTrace();
      }
    }
    // Reached only when nothing threw; outside the try, so the catch above cannot swallow it
    fail("Setting through household.city.state with a broken link was not rejected");
  }
  
  /**
   * Sets address on an emailh bio and saves. It then closes the unit, opens a new one, fetches the
   * same BioRef and asserts that the stored string equals the one written.
   */
  public void testSetSuperClassAttrPath()
  {
    UnitOfWork uow = null;
    try
    {
      uow = BioTestUtil.getUOW(useEJBs, 
                               IP_TEST_APPLICATION_NAME);
      BioRef bioRef = BioTestUtil.getBio("emailh",  
                                         IP_TEST_APPLICATION_NAME);
      
      // Retrieve the bio 
      Bio bio = uow.fetchBio(bioRef);
      
      String superClassAddress = bio.getString("address");
      System.out.println("old adrres is " + superClassAddress);
      // The suffix runs from 0 to 9999, so a run can draw the value already stored; the assertion
      // still holds because it compares against the value written.
      String newValue = "set by sub class bio" + new Integer((int)(Math.random() * 10000));
      bio.set("address", newValue);
      uow.save();
      
      // verification
      BioTestUtil.closeUOW(useEJBs, uow); 
      uow = BioTestUtil.getUOW(useEJBs, 
            IP_TEST_APPLICATION_NAME);
      bio = uow.fetchBio(bioRef);
      
      superClassAddress = bio.getString("address");
      // A failed assertion here is an Error, which the Throwable handler reports through fail with
      // an "Error:" prefix. A null address would throw NullPointerException on equals and take the
      // same path.
      assertTrue(superClassAddress.equals(newValue));
      BioTestUtil.closeUOW(useEJBs, uow); 
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

    
  
} // end public class BioSettersTest extends TestCase
