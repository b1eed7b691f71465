/*
 * Runs the BioCollection API against a live database under JUnit 3. suite() names each test method
 * to run. Each test opens its own UnitOfWork through BioTestUtil, using the static useEJBs flag
 * and application name, and runs findByQuery to get a collection. It then calls one collection
 * operation and closes the unit of work. Positive tests assert on sizes, type names or values.
 * Negative tests count a named exception as a pass by catching it; any other Throwable, including
 * a JUnit assertion failure thrown inside the try, reaches the last catch and becomes fail with
 * its text.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataIllegalTypeException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class BioCollectionAPITest extends TestCase implements IBIOTestConstants{
	
	private static final int STRING = 1;
	private static final int INT = 2;
	
	/**
	 * Initial capacity passed to both static HashMap constructors below; it sets starting table
	 * size only, not a limit on entries.
	 */
	private static int HASH_TABLE_MAGIC_NUMBER = 101;
	/**
	 * Shared by DatabaseInit, BioTestUtil.getUOW, closeUOW and getDirectDB, so testSize reads the
	 * collection and the direct SQL count under the same application name.
	 */
	public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
	public static String IP_TEST_APPLICATION_VERSION = "1.0";
		
	static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
	/**
	 * Passed as the first argument to every BioTestUtil.getUOW and closeUOW call; it is false
	 * here, so every test runs in whatever mode that value selects inside BioTestUtil.
	 */
	static boolean useEJBs = false;
	public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
	
	public BioCollectionAPITest(String testName) {
		super(testName);
	}
	public void setUp() throws Exception {
		
		super.setUp();
	
	}
	
	public void tearDown() throws Exception {
		super.tearDown();
				
	}
	/**
	 * Creates a DatabaseInit for the test application and runs init(); any exception is only
	 * printed, so an init failure does not stop the caller and would surface only as later test
	 * errors.
	 */
	private static void setUpSuite(String foo)
	{
		//db init
		try{
			DatabaseInit dbinit = new DatabaseInit(IP_TEST_APPLICATION_NAME);
			dbinit.init();
		}catch(Exception e){
			e.printStackTrace();
		}
				
		
		
	}
	/**
	 * JUnit 3 runs a listed test by calling the method of that exact name by reflection, so a test
	 * method runs through this suite only if its name appears here. The tests run in the order
	 * they are added.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(new BioCollectionAPITest("testGetElementAtNegative"));
		suite.addTest(new BioCollectionAPITest("testGetElementAt"));
		suite.addTest(new BioCollectionAPITest("testSize"));
		suite.addTest(new BioCollectionAPITest("testFilter"));
		suite.addTest(new BioCollectionAPITest("testGetBioTypeName"));
		suite.addTest(new BioCollectionAPITest("testFilterFirst"));
		suite.addTest(new BioCollectionAPITest("testGetAttributes"));
		suite.addTest(new BioCollectionAPITest("testGetAttributesAll"));
		suite.addTest(new BioCollectionAPITest("testGetInValidAttributesNegative"));
		suite.addTest(new BioCollectionAPITest("testGetOutOfBoundAttributesNegative"));
		suite.addTest(new BioCollectionAPITest("testGetOverSizeAttributes"));
		suite.addTest(new BioCollectionAPITest("testGetOverSizeAttributesNegative"));
		suite.addTest(new BioCollectionAPITest("testSetAttributeAll"));
		suite.addTest(new BioCollectionAPITest("testSetAttributeRange"));
		suite.addTest(new BioCollectionAPITest("testSetInValidAttributeNegative"));
		suite.addTest(new BioCollectionAPITest("testSetInvalidStartIndexNegative"));
		suite.addTest(new BioCollectionAPITest("testSetOutOfRangeNegative"));
		suite.addTest(new BioCollectionAPITest("testSetNegativeRangeNegative"));
		suite.addTest(new BioCollectionAPITest("testSetInValidTypeAtrrNegative"));
		suite.addTest(new BioCollectionAPITest("testGetQuery"));
		suite.addTest(new BioCollectionAPITest("testSum"));
		suite.addTest(new BioCollectionAPITest("testSumNegative"));
		suite.addTest(new BioCollectionAPITest("testAvg"));
		suite.addTest(new BioCollectionAPITest("testAvgNegative"));
		suite.addTest(new BioCollectionAPITest("testMax"));
		suite.addTest(new BioCollectionAPITest("testMaxNegative"));
		suite.addTest(new BioCollectionAPITest("testMin"));
		suite.addTest(new BioCollectionAPITest("testMinNegative"));
		
		return suite;
	}
	/**
	 * Asks the email collection for index 1000000 and passes if elementAt throws
	 * BioCollInsufficientElementsException or ArrayIndexOutOfBoundsException. A normal return also
	 * passes, because no assertion follows the call.
	 */
	public void testGetElementAtNegative(){
		try
		{
			UnitOfWork uow;
			// Each test gets a fresh unit of work, so no collection or loaded bio carries over
			// from one test to the next.
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("email",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
	    
			bioColl.elementAt(1000000);
			
			BioTestUtil.closeUOW(useEJBs, uow);
			
		}
		catch(BioCollInsufficientElementsException ex1)
		{
			assertTrue(true);
			
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			assertTrue(true);
			
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Takes element 0 of the unfiltered cust collection and expects custkey "1". This relies on
	 * the collection's default order putting that customer first.
	 */
	public void testGetElementAt(){
        try
        {
            UnitOfWork uow;
            Bio bio;
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            Query query = new Query("cust",null,null);
            BioCollection bioColl = uow.findByQuery(query);

            bio = bioColl.elementAt(0);
            assertTrue(bio.getString("custkey").equals("1"));
		
			BioTestUtil.closeUOW(useEJBs, uow);	
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
        
	}
	/**
	 * Checks that an unfiltered findByQuery returns every customer row, by comparing size() with a
	 * count(*) run straight against the customer table.
	 */
	public void testSize(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);

			int size = bioColl.size();
			String sql = "select count(*) from customer";
        		// This count comes from BioTestUtil.getDirectDB rather than the Bio layer, so the
        		// equality check compares two separate routes to the same table.
        		int directDBSize = BioTestUtil.getDirectDB(sql,1,IP_TEST_APPLICATION_NAME);
        		System.out.println( " Ths size of cust  bio collection is " + size +", the same from direct query is " + directDBSize );
			
		
        		assertTrue(size==directDBSize);
			BioTestUtil.closeUOW(useEJBs, uow);	
		}
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * Narrows the full cust collection with filter() and a custkey < 600 expression. Any size up
	 * to 600 passes; with distinct positive integer keys at most 599 rows can match, so the bound
	 * is loose.
	 */
	public void testFilter(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			query = new Query("cust","cust.custkey < 600", null);
			bioColl = bioColl.filter(query);
			int size = bioColl.size();
			System.out.println("The size of bio collection returned " + size);
			assertTrue(size <= 600);
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * getBioTypeName must return the type name given to Query. The test checks this for two
	 * different types fetched through the same unit of work.
	 */
	public void testGetBioTypeName(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("email",null,null);
			BioCollection bioColl = uow.findByQuery(query);
			
			assertTrue(bioColl.getBioTypeName().equals("email"));
			
	    	query = new Query("documentType3",null,null);
			bioColl = uow.findByQuery(query);
			
			assertTrue(bioColl.getBioTypeName().equals("documentType3"));
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * filterFirst with custkey > 1000 sorted ascending should return the smallest key above 1000.
	 * The assertion expects "1001", so the data must contain a customer with exactly that key.
	 */
	public void testFilterFirst(){
		try
		{
			UnitOfWork uow;
			Bio bio;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			query = new Query("cust","cust.custkey > 1000", "cust.custkey ASC");
			bio= bioColl.filterFirst(query);
			
			assertTrue(bio.getString("custkey").equals("1001"));
			
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * Reads three attribute paths from start index 1 with count 10. The length check requires one
	 * array element per bio (10), not one per path (3) or one per value (30).
	 */
	public void testGetAttributes(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"firstname", "lastname", "id"};
	    		Object[] oldValues = bioColl.getAttributes(attrPaths,1,10);
			assertTrue(oldValues.length == 10);
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * Without start and count, getAttributes covers the whole collection. The >= 1000 check
	 * assumes the cust data holds at least 1000 customers.
	 */
	public void testGetAttributesAll(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"firstname", "lastname", "id"};
	    		Object[] oldValues = bioColl.getAttributes(attrPaths);
			assertTrue(oldValues.length >= 1000);
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * An unknown path, "nofirstname", should make getAttributes throw EpiDataInvalidAttrException.
	 * If the call returns, assertTrue(false) throws an AssertionFailedError, and the final
	 * Throwable catch reports it through fail.
	 */
	public void testGetInValidAttributesNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"nofirstname", "lastname", "id"};
	    		bioColl.getAttributes(attrPaths,1,10);
			assertTrue(false);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataInvalidAttrException ex)
	    	{
	    		assertTrue(true);
	    	}	    	
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Start index 1000000 is far beyond the data, and NegativeArraySizeException counts as a pass.
	 * A normal return passes too, since nothing is asserted after the call.
	 */
	public void testGetOutOfBoundAttributesNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"firstname", "lastname", "id"};
	    		bioColl.getAttributes(attrPaths,1000000,10);
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch(NegativeArraySizeException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Count 1000000 from start 10 must come back shorter than the collection, so the read is
	 * expected to stop at the last bio rather than fail. Example: with 1500 customers, a result of
	 * 1490 rows passes.
	 */
	public void testGetOverSizeAttributes(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"firstname", "lastname", "id"};
	    		Object[] oldValues = bioColl.getAttributes(attrPaths,10,1000000);
			System.out.println("The length of object array returned " + oldValues.length);
			assertTrue(oldValues.length < bioColl.size());
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Count -1 from start 10 must return without throwing. The length is only printed, so any
	 * returned length passes.
	 */
	public void testGetOverSizeAttributesNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String[] attrPaths ={"firstname", "lastname", "id"};
	    		Object[] oldValues = bioColl.getAttributes(attrPaths,10,-1);
			System.out.println("The length of object array returned " + oldValues.length);
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * setAll without a range writes firstname on every bio, then 100 rows are read from index 10.
	 * Each returned element is itself an Object[] with one value per requested path, so [0][0] is
	 * the firstname of the bio at index 10.
	 */
	public void testSetAttributeAll(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			String newValue = "Pemberton";
			bioColl.setAll(attrPath,newValue);
			String[] attrPaths ={"firstname"};
			Object[] newValues = bioColl.getAttributes(attrPaths,10,100);
			assertTrue(newValues.length == 100);
			// The cast is needed because getAttributes is typed Object[], even though each row it
			// holds is an Object[].
			assertTrue(((Object[])newValues[0])[0].equals(newValue));
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * Same check as testSetAttributeAll, but the write covers start 10 and count 100 and the read
	 * uses the same window. The first value read is therefore the first value written.
	 */
	public void testSetAttributeRange(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,10,100);
			String[] attrPaths ={"firstname"};
			Object[] newValues = bioColl.getAttributes(attrPaths,10,100);
			assertTrue(newValues.length == 100);
			assertTrue(((Object[])newValues[0])[0].equals(newValue));
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * setAll on the unknown path "nofirstname" should throw EpiDataInvalidAttrException. A normal
	 * return hits assertTrue(false), and that failure is reported by the Throwable catch.
	 */
	public void testSetInValidAttributeNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "nofirstname";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,1000,1000);
			assertTrue(false);
			String[] attrPaths ={"firstname"};
			Object[] newValues = bioColl.getAttributes(attrPaths,1000,1000);
			assertTrue(newValues.length == 1000);
			assertTrue(((Object[])newValues[0])[0].equals(newValue));
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataInvalidAttrException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Start index 100000 with count 1000 passes on either NegativeArraySizeException or
	 * BioCollInsufficientElementsException. A normal return reaches assertTrue(false) and fails
	 * through the last catch.
	 */
	public void testSetInvalidStartIndexNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,100000,1000);
			assertTrue(false);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(NegativeArraySizeException ext)
		{
			assertTrue(true);
		}
		catch(BioCollInsufficientElementsException ex1)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Count 100000 from start 10 should raise IndexOutOfBoundsException. In Java that catch also
	 * matches subclasses such as ArrayIndexOutOfBoundsException. The AssertionFailedError from
	 * assertTrue(false) is an Error, not a match, so a normal return still ends in fail.
	 */
	public void testSetOutOfRangeNegative(){
		try
		{
			
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,10,100000);
			assertTrue(false);
			String[] attrPaths ={"firstname"};
			Object[] newValues = bioColl.getAttributes(attrPaths,10,100);
			System.out.println(" the val is" +((Object[])newValues[0])[0] + " the len is " + newValues.length);
			assertTrue(newValues.length == 100);
			assertTrue(((Object[])newValues[0])[0].equals(newValue));
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(IndexOutOfBoundsException ext)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * Count -1 must be accepted by setAll. The later assertions pass only if the new value reached
	 * index 1000 and 1000 rows can be read from there. That holds when -1 makes the write run from
	 * index 10 to the end and the collection has at least 2000 bios.
	 */
	public void testSetNegativeRangeNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,10,-1);
			String[] attrPaths ={"firstname"};
			Object[] newValues = bioColl.getAttributes(attrPaths,1000,1000);
			assertTrue(newValues.length == 1000);
			assertTrue(((Object[])newValues[0])[0].equals(newValue));
			BioTestUtil.closeUOW(useEJBs, uow);
		}catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		}
    }
	/**
	 * Writing a String into the order attribute total should throw EpiDataIllegalTypeException, so
	 * setAll is expected to check the value against the attribute's type.
	 */
	public void testSetInValidTypeAtrrNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("order",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "total";
			String newValue = "Halvorsen";
			bioColl.setAll(attrPath,newValue,10,10);
			assertTrue(false);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * Builds the collection from a query with both a filter and a sort order. getQuery must return
	 * that sort string, compared ignoring case. The expression is printed but not asserted.
	 */
	public void testGetQuery(){
        try
        {
            UnitOfWork uow;
            uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
            String exp = "cust.custkey < 1000";
            String sortOrder = "cust.custkey ASC";
            Query query = new Query("cust",exp,sortOrder);
            BioCollection bioColl = uow.findByQuery(query);
	    
            System.out.println("   the exp is" + bioColl.getQuery().getQueryExpression());

            assertTrue(bioColl.getQuery().getSortOrders().equalsIgnoreCase(sortOrder));
            BioTestUtil.closeUOW(useEJBs, uow);
        }catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    
	
    }
	/**
	 * Sums total over every order and prints the result. EpiDataIllegalTypeException is also
	 * accepted, so only other throwables fail this test.
	 */
	public void testSum(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("order",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "total";
			Object sum = bioColl.sum(attrPath);
			System.out.println("the sum is " + sum);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	           {
			assertTrue(true);
	           }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * Summing lastname on cust passes if sum throws EpiDataIllegalTypeException, or any other
	 * EpiDataException via the second catch. A normal return also passes, since nothing is
	 * asserted after it.
	 */
	public void testSumNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "lastname";
			Object sum = bioColl.sum(attrPath);
			System.out.println("the sum is " + sum);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	           {
			assertTrue(true);
	           }
		catch(EpiDataException ext)
                {
			assertTrue(true);
                }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Averages total over every order and prints it. As in testSum, a normal result or an
	 * EpiDataIllegalTypeException both pass.
	 */
	public void testAvg(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("order",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "total";
			Object avg = bioColl.avg(attrPath);
			System.out.println("the avg is" + avg);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * Averaging firstname passes on any EpiDataException, and also on a normal return, because the
	 * value is only printed.
	 */
	public void testAvgNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			Object avg = bioColl.avg(attrPath);
			System.out.println("the avg is" + avg);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * Takes max of total over every order; a printed result or EpiDataIllegalTypeException both
	 * pass.
	 */
	public void testMax(){
		
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("order",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "total";
			Object max = bioColl.max(attrPath);
			System.out.println("the max is " + max);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
    }
	/**
	 * max on lastname passes on any EpiDataException or on a normal return; only other throwables
	 * reach fail.
	 */
	public void testMaxNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "lastname";
			Object max = bioColl.max(attrPath);
			System.out.println("the max is " + max);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
		
	}
	/**
	 * Takes min of total over every order; a normal result or EpiDataIllegalTypeException both
	 * pass.
	 */
	public void testMin(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("order",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "total";
			Object min = bioColl.min(attrPath);
			System.out.println("the max is " + min);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	           {
			assertTrue(true);
	           }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
	/**
	 * min on firstname accepts only EpiDataIllegalTypeException or a normal return. Unlike
	 * testMaxNegative, any other EpiDataException falls through to the Throwable catch and fails.
	 */
	public void testMinNegative(){
		try
		{
			UnitOfWork uow;
			uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust",null,null);
            		BioCollection bioColl = uow.findByQuery(query);
			String attrPath = "firstname";
			Object min = bioColl.min(attrPath);
			System.out.println("the min is " + min);
			BioTestUtil.closeUOW(useEJBs, uow);
		}
		catch(EpiDataIllegalTypeException ex)
	       {
			assertTrue(true);
	       }
		catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
			
		} 
	}
}
