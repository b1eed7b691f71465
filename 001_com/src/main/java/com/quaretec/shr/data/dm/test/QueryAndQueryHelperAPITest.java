package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;

import java.util.HashMap;

import junit.framework.TestCase;

/**
 * JUnit 3 tests of Query and QueryHelper against the application named by
 * IP_TEST_APPLICATION_NAME. Every failure, including an assertion failure, is caught and reported
 * again through fail.
 */
public class QueryAndQueryHelperAPITest extends TestCase implements IBIOTestConstants {

	private static final int STRING = 1;
	private static final int INT = 2;
	//  Magic# used to initialize our hash table, keep it prime.
	private static int HASH_TABLE_MAGIC_NUMBER = 101;
	/**
	 * Static and not final, so a reassignment changes the application used by every test in the
	 * JVM.
	 */
	public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
	public static String IP_TEST_APPLICATION_VERSION = "1.0";
	static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
	/**
	 * The same flag goes to getUOW and closeUOW, so the unit of work is always opened and closed
	 * in the same mode.
	 */
	static boolean useEJBs = false;
	
	//  Tracks ejb's we have for various homes
	public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);
	
	/**
	 * @param s name of the test
	 */
	public QueryAndQueryHelperAPITest(String s) {
		super(s);
	}
	/**
	 * Called before a test is executed.
	 */
	public void setUp() throws Exception {
		super.setUp();
	}
	/**
	 * Called after a test is executed.
	 */
	public void tearDown() throws Exception {
		super.tearDown();
	}
	/**
	 * Checks the Bio type name of a fetched Bio's query.
	 */
	public void testBioTypeName() {
		
		try {
			UnitOfWork uow =
				BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio  (bioRef);
			Query query = bio.getQuery();
			String name = query.getBioTypeName();
			assertTrue(name.equals("cust"));

			
			// Reached only when every step above succeeds; an exception skips this cleanup and
			// goes to the catch.
			BioTestUtil.closeUOW(useEJBs, uow);
			BioTestUtil.releaseBio(bioRef);
	
		
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}
	
		/**
	 * Checks that a fetched Bio's query has an expression.
	 */
	public void testGetQueryExpression() {
		
		try {
			UnitOfWork uow =
				BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
			Bio bio = uow.fetchBio  (bioRef);
			Query query = bio.getQuery();
			String name = query.getQueryExpression();
			System.out.println(" The exp is "+ name);
			assertTrue(name!=null);
			BioTestUtil.closeUOW(useEJBs, uow);
			BioTestUtil.releaseBio(bioRef);
	
		
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}
		/**
	 * Checks the sort order of a query result.
	 */
	public void testGetSortOrders() {
		
		try {
			UnitOfWork uow =
				BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
			
			// With the DESC sort, element 0 is the largest key below 1000. For keys 1 to 999, that
			// is "999".
			String exp = "cust.custkey < 1000";
			String sortOrder ="cust.custkey DESC";
			Query query = new Query("cust",exp,sortOrder);
			BioCollection bioColl = uow.findByQuery  (query);
			Bio bio = bioColl.elementAt(0);
			System.out.println("custkey = "  +bio.getString("custkey"));
			assertTrue(bio.getString("custkey").equals("999"));
			System.out.println("   the sort order is" + bioColl.getQuery().getSortOrders());
			// Case is ignored, so a returned "cust.custkey desc" also passes.
			assertTrue(bioColl.getQuery().getSortOrders().equalsIgnoreCase(sortOrder));
			BioTestUtil.closeUOW(useEJBs, uow);
	
		
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}

	/**
	 * Builds the string form of a BioRef and fetches the Bio.
	 */
	public void testBioRefString() {
		
		try {
			UnitOfWork uow =
				BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
				uow = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
				
			BioRef bioRef = BioTestUtil.getBio("cust",IP_TEST_APPLICATION_NAME);
			// The returned string is discarded; this line only checks that the call does not
			// throw.
			QueryHelper.getBioRefString(bioRef);
            uow.fetchBio(bioRef);
			BioTestUtil.closeUOW(useEJBs, uow);
			BioTestUtil.releaseBio(bioRef);
		
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}

}
