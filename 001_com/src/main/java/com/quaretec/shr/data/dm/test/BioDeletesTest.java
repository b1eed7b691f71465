/*
 * Checks that a Bio fetched through a unit of work reports itself deleted after delete(). Each
 * test gets a UOW from BioTestUtil using the static useEJBs and IP_TEST_APPLICATION_NAME, fetches
 * a Bio by type, deletes it, asserts the result, and then closes the UOW.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.HashMap;

public class BioDeletesTest extends ServerSideEpnyTestCase implements IBIOTestConstants
{

	private static final int STRING = 1;
	private static final int INT = 2;

	private static int HASH_TABLE_MAGIC_NUMBER = 101;

	/**
	 * Static and public, so any subclass that reassigns it changes the application every later
	 * test in this JVM uses.
	 */
	public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
	public static String IP_TEST_APPLICATION_VERSION = "1.0";

	static HashMap bioRefs = new HashMap(BioDeletesTest.HASH_TABLE_MAGIC_NUMBER);
	/**
	 * Passed to both getUOW and closeUOW, so a UOW is released the same way it was obtained.
	 */
	static boolean useEJBs = true;
	public static HashMap _ejbs = new HashMap(BioDeletesTest.HASH_TABLE_MAGIC_NUMBER);

	public BioDeletesTest(String testName) {
		super(testName);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	public  void testIsDeletedLogical() 
	{
		this.testIsDeleted(1);
	}

	public  void testIsDeletedPhysical() 
	{
		this.testIsDeleted(2);
	}
	
	public  void testIsDeletedDefault() 
	{
		this.testIsDeleted(0);
	}
	
	/**
	 * The three flag tests share this method. Their flags 1, 2 and 0 go unchanged to
	 * Bio.isDeleted(int), against a documentType3 Bio.
	 */
	public void testIsDeleted(int flag)
	{
		try
		{
			//get a UOW
			UnitOfWork uow   = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

			// get a BioRef instance
			BioRef bioRef  = BioTestUtil.getBio("documentType3", IP_TEST_APPLICATION_NAME);

			// get an Bio by fetching using BioRef
			Bio bio  = uow.fetchBio(bioRef);


			// call delete()
			bio.delete();

			// call isDeleted()
			assertTrue(bio.isDeleted(flag));

			// release UOW
			BioTestUtil.closeUOW(useEJBs, uow);

		}
		catch(java.lang.Throwable ex)
		{
			// Throwable includes JUnit's assertion error, so a false isDeleted result lands here
			// and is printed instead of failing the test. Any exception also skips closeUOW.
			ex.printStackTrace();

		}
	}


	/**
	 * Same steps as testIsDeleted(int), but with a cust Bio and the no-argument isDeleted().
	 */
	public  void testIsDeleted() 
	{
		try
		{
			//get a UOW
			UnitOfWork uow   = BioTestUtil.getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

			// get a BioRef instance
			BioRef bioRef  = BioTestUtil.getBio("cust", IP_TEST_APPLICATION_NAME);

			// get an Bio by fetching using BioRef
			Bio bio  = uow.fetchBio(bioRef);


			// call delete()
			bio.delete();

			// call isDeleted()
			assertTrue(bio.isDeleted());

			// release UOW
			BioTestUtil.closeUOW(useEJBs, uow);

		}
		catch(java.lang.Throwable ex)
		{
			ex.printStackTrace();

		}
	}





}
