package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import junit.framework.TestCase;

public class DMTestCase extends TestCase
{
  /**
   * Static, so setApplicationName changes the application for every test in the JVM, not just this
   * instance.
   */
  public static String IP_TEST_APPLICATION_NAME = "DMTest";
  public static String IP_TEST_APPLICATION_VERSION = "1.0";

  /**
   * Gates println, print, printErr and alwaysprintErr. alwaysPrintln and alwaysPrint ignore it.
   */
  public static boolean OUTPUT_TO_STDOUT = false;

  public static final int IFC_TEST_ATTRIBUTE = 0;
  public static final int IFC_TEST_QUERY = 1;
  public static final int IFC_TEST_BIOREFS = 2;

  public static boolean _fakeExtension = false;

  private String[] NAMED_DATE_SUFFIX = {" = @DATE_RANGE('TODAY')", " = @DATE_RANGE('CURRENT Hour')",
      " > @DATE_RANGE(now, @DATE_OFFSET(DAY, -1))", " < @DATE_RANGE(now, @DATE_OFFSET(HOUR, 1))",
      " > @DATE_RANGE(now, @DATE_OFFSET(MINUTE, -1))", " > @DATE_RANGE(now, PST, @DATE_OFFSET(MINUTE, -1))",
      " = @DATE_RANGE('Current Month')", " = @DATE_RANGE('Current Year')",
      " > @DATE_RANGE(Today, PST, @DATE_OFFSET(DAY, -1))"};

  private static String NAME = "bio_stream_test";
  private static String PK = "bio_stream_test_id";
  private static int PK_ID = 0;
  private static String CONTENT1 = "content1";
  private static String CONTENT2 = "content2";
  private static String CONTENT3 = "content3";
  private static String STR_DATA = "string_data";

  public static void println(String output) { if (OUTPUT_TO_STDOUT) System.out.println(output);  }
  public static void print(String output) { if (OUTPUT_TO_STDOUT) System.out.print(output);  }
  public static void printErr(Throwable t) { if (OUTPUT_TO_STDOUT) t.printStackTrace();  }
  public static void alwaysprintErr(Throwable t) { if (OUTPUT_TO_STDOUT) t.printStackTrace();  }
  
  public static void alwaysPrintln(String output) { System.out.println(output);  }
  public static void alwaysPrint(String output) { System.out.print(output);  }
  
  public DMTestCase(String name)
  { super(name); }

  public void setUp() 
  throws Exception
  { super.setUp(); }

  public void tearDown() 
    throws Exception
  { super.tearDown(); }
  
  public void setApplicationName(String appName)
  { IP_TEST_APPLICATION_NAME = appName; }
  
  public static UnitOfWorkImpl getUOWImpl(String appName)
  {
    return new UnitOfWorkImpl(appName, 0, new DummyContext("dummy", new String[]{"dummy_role"}));
  }
  
  public static UnitOfWorkImpl getUOWImpl(UnitOfWorkState uows)
  {
    return new UnitOfWorkImpl(uows, 0, new DummyContext("dummy", new String[]{"dummy_role"}));
  }
  
  public static UnitOfWork getUOWIfc(String appName)
  {
    return getUOWImpl(appName);
  }
  
  public void testQueryableComputedAttribute() 
  {
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      String qStr = "lineitem.total > 8000 AND lineitem.order.customer.lastname = 'Siboni' AND lineitem.order.customer.firstname = 'Roger'";
      
      Query query = new Query("lineitem", qStr, null);
      println("query: " + query.getQueryExpression());
      BioCollection coll = uowIfc.findByQuery(query);
      
      println("rows: " + coll.size());
      
      assertTrue("Expected 1 row, got " + coll.size(), coll.size() == 1);
      
      uowIfc.close();
      
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }
  
  public void testSupportsSet()
  throws EpiException
  {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Bio bio = uow.createBio("lineitem");
    
    try
    {
      // total is computed, so setting it must throw EpiDataException. The assert just after runs
      // only if the set succeeded. Its AssertionFailedError is not an EpiDataException, so it is
      // not swallowed by the catch.
      bio.set("total", new Integer(8000));
      assertTrue("Exception not raised!", false);
    }
    catch(EpiDataException ede)
    {
      if(OUTPUT_TO_STDOUT)
      {
    	  ede.printStackTrace();
      }
    }
    
    uow.close();
  }

  public void testKeyBasedQueryConversionWithAK()
  throws EpiDataException
  { testKeyBasedQueryConversion(false, true); }
  
  public void testKeyBasedQueryConversionWithAKChanges()
  throws EpiDataException
  { testKeyBasedQueryConversion(true, true); }

  public void testKeyBasedQueryConversionWithLD()
  throws EpiDataException
  { testKeyBasedQueryConversion(true, false); }

  public void testKeyBasedQueryConversion()
  throws EpiDataException
  { testKeyBasedQueryConversion(false, false); }

  /**
   * Runs one of four flag combinations. With testAK the row is found by custkey and by name, and
   * testLDOrChanges then renames it. Without testAK, testLDOrChanges deletes the row and checks
   * that only the widened query still finds it.
   */
  public void testKeyBasedQueryConversion(boolean testLDOrChanges, boolean testAK)
  throws EpiDataException
  {
    String qexp = "cust.firstname = 'Test Key Based Conv' AND cust.lastname = 'With LD'";
    // The trailing true widens the query. After the delete below, the plain query at 216 returns 0
    // rows while the widened one at 222 returns 1. Cleanup uses this form so it also reaches
    // deleted rows.
    Query q1 = new Query("cust", qexp, null, true);
    // Clears rows left by an earlier run, so the exact counts of 1 below hold.
    cleanup(q1);
    Query q2 = new Query("cust", qexp, null);

    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    Bio cust = uow.createBio("cust");
    cust.set("lastname", "With LD");
    cust.set("firstname", "Test Key Based Conv");
    uow.save();
    // Read only after save(), once the row has been written.
    Integer ckey = (Integer)cust.get("custkey");
    uow.close();
    
    if(testAK)
    {
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      String testQExp = "cust.custkey = " + ckey;
      Query query = new Query("cust", testQExp, null);
      BioCollection coll = uow.findByQuery(query);
      assertEquals(1, coll.size());
      
      query = new Query("cust", qexp + " AND cust.email IS NULL", null);
      coll = uow.findByQuery(q2);
      assertEquals(1, coll.size());
  
      coll = uow.findByQuery(query);
      assertEquals(1, coll.size());
      cust = (Bio)(coll.elementAt(0));
  
      if(testLDOrChanges)
      {
        // Change the names on the fetched Bio, then query for the new names in a fresh unit of work
        uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        cust.set("lastname", "Siboni");
        cust.set("firstname", "Roger");
  
        Query q3 = new Query("cust", "cust.lastname = 'Siboni' and cust.firstname = 'Roger'", null);
        cust = (Bio)(uow.findByQuery(q3).elementAt(0));
        assertNotNull(cust.get("email"));
      }
      uow.close();
    }
    else
    {
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      BioCollection coll = uow.findByQuery(q2);
      assertEquals(1, coll.size());
      cust = (Bio)(coll.elementAt(0));
      ckey = (Integer)cust.get("custkey");

      String testQExp = "cust.custkey = " + ckey;
      Query query = new Query("cust", testQExp, null);
      coll = uow.findByQuery(query);
      assertEquals(1, coll.size());

      if(testLDOrChanges)
      {
        // After this delete the row is found only through the widened query, as the asserts at 217
        // and 223 require.
        coll.elementAt(0).delete(1);
        uow.save();
      }
      uow.close();
      
      uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
      coll = uow.findByQuery(query);
      // Expects 0 rows after the delete, or 1 when nothing was deleted.
      assertEquals(testLDOrChanges ? 0 : 1, coll.size());

      if(testLDOrChanges)
      {
        query = new Query("cust", testQExp, null, true);
        coll = uow.findByQuery(query);
        assertEquals(1, coll.size());
      }
      uow.close();
    }
    
    cleanup(q1);
  }

  public void testComputedAttribute()
  { 
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Query query = new Query("cust", "cust.firstname = 'ComputedAttribute' AND cust.lastname = 'ReverseTest'", null);
      BioCollection coll = uowIfc.findByQuery(query);
      
      // Deletes customers left by earlier runs, so the reread at 272 finds exactly one.
      for(int i = 0; i < coll.size(); i++)
        coll.elementAt(i).delete(2);
      uowIfc.save();
      uowIfc.close();
      
      
      uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      Bio cust = uowIfc.createBio("cust");
      // firstname and lastname are derived from these reversed values. "etubirttAdetupmoC"
      // reversed gives "ComputedAttribute", which is what the asserts at 262 and 263 check.
      cust.set("reverseFN", "etubirttAdetupmoC");
      cust.set("reverseLN", "tseTesreveR");

      query = new Query("household", null, null);
      coll = uowIfc.findByQuery(query);
      // Links the new customer to the first household returned; at least one household row must
      // exist.
      cust.set("household", coll.elementAt(0));
      
      String fn = cust.getString("firstname");
      String ln = cust.getString("lastname");
      String rfn = cust.getString("reverseFN");
      String rln = (String)cust.get("reverseLN");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      uowIfc.save();
      uowIfc.close();
      
      
      uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      query = new Query("cust", "cust.firstname = 'ComputedAttribute' AND cust.lastname = 'ReverseTest'", null);
      coll = uowIfc.findByQuery(query);
      assertTrue(coll.size() == 1);
      cust = coll.elementAt(0);
      
      fn = cust.getString("firstname");
      ln = cust.getString("lastname");
      rfn = cust.getString("reverseFN");
      rln = (String)cust.get("reverseLN");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      assertTrue(rfn.equals("etubirttAdetupmoC"));
      assertTrue(rln.equals("tseTesreveR"));
      
      cust.delete(2);
      uowIfc.save();
      uowIfc.close();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  public void testComputedAttributeClassType()
  { 
    try
    {
      UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
      
      Query query = new Query("cust", null, null);
      BioCollection coll = uowIfc.findByQuery(query);
      Bio cust = coll.elementAt(0);

      // Setting reverseFN rewrites firstname, so the assert at 320 holds whichever customer is
      // first.
      cust.set("reverseFN", "etubirttAdetupmoC");
      cust.set("reverseLN", "tseTesreveR");
      
      String fn = cust.getString("firstname");
      String ln = cust.getString("lastname");
      String rfn = cust.getString("reverseFN");
      String rln = (String)cust.get("reverseLN");
      String rln2 = (String)cust.get("reverseLN2");
      
      println("Name " + fn + " " + ln + " " + rfn + " " + rln + " " + rln2);
      
      assertTrue(fn.equals("ComputedAttribute"));
      assertTrue(ln.equals("ReverseTest"));
      
      // reverseLN2 accepts an Integer and keeps its string form. After setting 982, both
      // reverseLN2 and reverseLN read "982" and the last name is "289".
      Integer rev = IntegerConstants.getInteger(982);
      cust.set("reverseLN2", rev);

      ln = cust.getString("lastname");      
      rln = (String)cust.get("reverseLN");
      rln2 = (String)cust.get("reverseLN2");
      
      println("LastName " + ln + " " + rln + " " + rln2);
      
      assertEquals(rev.toString(),cust.get("reverseLN2"));
      assertEquals(rev.toString(),cust.get("reverseLN"));
      assertEquals(TestComputedAttribute.reverse(rev.toString()),cust.get("lastName"));     

      try
      {
        // reverseLN must reject a non-String with EpiDataIllegalTypeException. The string form is
        // then set at 344 and gives the same values.
        cust.set("reverseLN", rev);
        assertTrue("Able to set reverseLN with an integer value", false);
      }
      catch(EpiDataIllegalTypeException ex)
      { printErr(ex); }
      
      cust.set("reverseLN", rev.toString());

      ln = cust.getString("lastname");      
      rln = (String)cust.get("reverseLN");
      rln2 = (String)cust.get("reverseLN2");
      
      println("LastName " + ln + " " + rln + " " + rln2);
      
      assertEquals(rev.toString(),cust.get("reverseLN2"));
      assertEquals(rev.toString(),cust.get("reverseLN"));
      assertEquals(TestComputedAttribute.reverse(rev.toString()),cust.get("lastName"));     

      uowIfc.close();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
  }

  public void testReadingAbsentItem()
  { 
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("cust");
      // Key 152525 must not exist, so the read has to throw BioNotFoundException; the assert after
      // it runs only if a row came back.
      uowImpl.getBioByKey(new RecordKey(new Object[]{new Integer(152525)},  bioType.getBioDescriptor().getPrimaryKeyFieldSet()), bioType.getBioDescriptor());
      
      assertTrue("Read an absent item ????", false);

    }
    catch(BioNotFoundException ex)
    {
      assertTrue(true);
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }
    
  }
  
  public void testComplicatedQuery()
  throws EpiDataException
  { 
      ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
 
      UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      // Results are ordered by firstname (the third Query argument), so the names are checked by
      // position.
      Query query = new Query("cust", "(cust.lastname = 'Flanders') AND (exists x in cust.orders : (x.total > 9000))", "cust.firstname");
      BioCollection users = uowImpl.findByQuery(query);

      assertTrue("Number of records returned by query was " + users.size() + ", expected 2", users.size() == 2);
      
      // The count is already asserted above. This guard only keeps the position checks from
      // indexing past a shorter result.
      if(users.size() == 2)
      {
         for(int i = 0; i < users.size(); i++)
         {
           Bio user = users.elementAt(i);
           String name = user.getString("firstname");
           println("Fn for " + i + " is " + name);
           assertTrue(i == 1 ? name.equals("Ned") : name.equals("Maude"));
         }
      }
    
      query = new Query("cust", "(cust.lastname = 'Flanders') AND (for all x in cust.orders : (x.total > 9000))", "cust.firstname");
      users = uowImpl.findByQuery(query);
      assertTrue("Number of records returned by query was " + users.size() + ", expected 3", users.size() == 3);
      
      if(users.size() == 3)
      {
         for(int i = 0; i < users.size(); i++)
         {
           Bio user = users.elementAt(i);
           String name = user.getString("firstname");
           assertTrue(i == 0 ? name.equals("Ned") : (i == 1 ? name.equals("Rod") : name.equals("Todd")));
         } 
      }
  }

  public void testNestedExistsSameVar()
  throws EpiDataException
  {
     UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
     
     // The innermost EXISTS binds x again inside the outer x's scope. Only parsing and running are
     // checked; the row count is printed, not asserted.
     Query q = new Query("household", "EXISTS x IN household.customers : (x.lastname ~= 'S%' AND EXISTS y IN x.orders : (EXISTS x IN y.lineitems : (x.price > 200.0)))", null);
     BioCollection c = uow.findByQuery(q);
     
     println("Nested var query\n\t" + q.getQueryExpression() + "\nreturned " + c.size() + " rows");
     
     uow.close();
  }
  
  /**
   * Only the lock failure is caught here; any other exception propagates and fails the test.
   */
  public void testOptimisticLockingEqualityBased()
  throws EpiDataException
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("order");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(2)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);

      // set total and customer to null
      b1.set("total", null);
      // The reference is taken before customer is cleared, so the customer can be restored at 474.
      BioRef ref = b1.getBio("customer").getBioRef();
      b1.set("customer", null);
      uowImpl1.save();
      uowImpl1.close();

      uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      
      // reset total to a known value and restore the customer
      b1.set("total", new Double(2000));
      b1.set("customer", uowImpl1.fetchBio(ref));

      uowImpl1.save();
      uowImpl1.close();

      
      uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      b1 = uowImpl1.getBioByKey(key, bioDescriptor);


      // b2 comes from the second unit of work, opened before the reset saves. Both b1 and b2 hold
      // the same committed state, so whichever saves second is working from stale data.
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("total");
      Double f2 = (Double)b2.get("total");
      
      println("Order totals " + b1.getString("total") + ", " + b2.getString("total"));
      
      // Keeps the value near its baseline across runs. The total was just reset to 2000, so it
      // becomes 2001. A value above 2000 would step back down by 1 instead.
      double valueToAdd = f1.doubleValue() > 2000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("total", newf1);
      b2.set("total", newf2);

      // The first save must succeed and the second must raise OptimisticLockFailureException. The
      // catch asserts exactly one successful save, so a failure in the first save also fails the
      // test.
      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      // Reached only when the stale second save was accepted.
      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      println("\nOptimistic locking test successful\n");
    }
  }


  public void testOptimisticLockingRevisionBased()
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("lineitem");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(3)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("price");
      Double f2 = (Double)b2.get("price");

      // Both units must start from the same price, so that the only thing the second save
      // conflicts with is the first save.
      assertTrue("Order prices are different for the same lineitem read twice", f1.equals(f2));      
      println("Order lineitem prices " + b1.getString("price") + ", " + b2.getString("price"));

      // A price of 1000.0 becomes 1001.0, and on the next run 1001.0 returns to 1000.0, so
      // repeated runs do not drift.
      double valueToAdd = f1.doubleValue() > 1000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("price", newf1);
      b2.set("price", newf2);

      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      println("\nOptimistic locking test successful\n");
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }

  }

  public void testOptimisticLockingErrMsg()
  { 
    int numSuccessfulSaves = 0;
    
    try
    {
      Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      
      UnitOfWorkImpl uowImpl1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      UnitOfWorkImpl uowImpl2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
      
      BioType bioType = metadata.getBioType("lineitem");
      BioDescriptor bioDescriptor = bioType.getBioDescriptor();
      RecordKey key = new RecordKey(new Object[]{new Integer(3)}, bioDescriptor.getPrimaryKeyFieldSet());
      
      Bio b1 = uowImpl1.getBioByKey(key, bioDescriptor);
      Bio b2 = uowImpl2.getBioByKey(key, bioDescriptor);
      
      Double f1 = (Double)b1.get("price");
      Double f2 = (Double)b2.get("price");

      assertTrue("Order prices are different for the same lineitem read twice", f1.equals(f2));      
      println("Order lineitem prices " + b1.getString("price") + ", " + b2.getString("price"));

      double valueToAdd = f1.doubleValue() > 1000 ? -1 : 1;
      
      Double newf1 = new Double(f1.doubleValue() + valueToAdd);
      Double newf2 = new Double(f2.doubleValue() + valueToAdd);

      b1.set("price", newf1);
      b2.set("price", newf2);

      uowImpl1.save();
      uowImpl1.close();
      numSuccessfulSaves++;

      uowImpl2.save();
      uowImpl2.close();

      assertTrue(false);
    }
    catch(OptimisticLockFailureException ex)
    {
      assertTrue(numSuccessfulSaves == 1);
      printErr(ex);
      // Only the one conflicting lineitem should be reported in the failure.
      assertEquals(ex._bioInfo.size(), 1);
      println("\nOptimistic locking error msg test successful\n");
    }
    catch(Throwable e)
    {
      e.printStackTrace();
      fail("Error: " + e.toString());
    }

  }
}
