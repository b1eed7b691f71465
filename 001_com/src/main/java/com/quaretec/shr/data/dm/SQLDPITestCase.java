package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;

/**
 * Unit test case for the SQL data persistence.
 */
public class SQLDPITestCase extends EpnyTestCase {

    /**
     * This field is neither static nor final. setApplicationName replaces it, and every unit of
     * work created by cleanUp and the tests uses it.
     */
    String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";
    public static final String IP_TEST_APPLICATION_VERSION = "1.0";
	
	/**
	 * Instance of ILoggerCategory provided by an underlying Logging service.
	 * The class is passed to LoggerFactory when retrieving an instance
	 * of ILoggerCategory.  The ILoggerCategory instance can be used to
	 * log instances modeled with ILoggableData. 
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(SQLDPITestCase.class);

	/**
	 * Construct the test case with the given name.
	 * @param name
	 */
	public SQLDPITestCase(String name) {

		super(name);
	}

	/**
	 * Set the application name to the test case application.
	 * @param appName the application name to set to.
	 */
	public void setApplicationName(String appName) {
		IP_TEST_APPLICATION_NAME = appName;
	}
	/**
	 * Set up the unit test case.  Called before the runTest method is called.
	 */
	public void setUp() throws Exception {

		super.setUp();
	}

	/**
	 * Tear down the unit test case.  Called after the runTest method is called.
	 */
	public void tearDown() throws Exception {

		super.tearDown();
	}

	/**
	 * Create a unit of work.
	 * 
	 * @return A unit of work.
	 */
	public static UnitOfWorkImpl getUOWImpl(String appName) {
		// Each call builds a new unit of work with its own dummy context. Callers close it
		// themselves.
		return new UnitOfWorkImpl(appName, 0,
				new DMTestCase.DummyContext("RK dummy", new String[] { "RK dummy role" }));
	}
	/**
	 * Create a unit of work.
	 * 
	 * @return A unit of work.
	 */
	public static UnitOfWork getUOWIfc(String appName) {
		return getUOWImpl(appName);
	}

	/**
	 * Clean up all records in the databases used by the test cases.
	 */
	public void cleanUp() {

	    UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		Query query = null;
		RecordKey key = null;
		BioCollection coll = null;
		String Test = "Test name - CleanUp, TestCount  ";
		int TestCount = 0;
		try {
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			TestCount = 1;
			// A query with no filter and no ordering returns every record of the bio type.
			query = new Query("t1_intcol", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t1_strcol", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t1_datecol", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t3_tdatecol", null, null);
			coll = uowImpl.findByQuery(query);

			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}

			query = new Query("t2_allcol", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t3_colspace", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t3_colmixcase", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t2_allcol_sql", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t2_child", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t2_coll", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t3_binarycolblob", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("t3_binarycolclob", null, null);
			coll = uowImpl.findByQuery(query);
			for(int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}

			// None of the deletes above reach the database until this save. An exception before it
			// leaves all records in place.
			uowImpl.save();
			uowImpl.close();

			//	checking the cleanup
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			TestCount = 2;
			query = new Query("t1_intcol", null, null);
			coll = uowImpl.findByQuery(query);
			// TestCount only labels the failure message, so it shows which bio type still has
			// records.
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);

			TestCount = 3;
			query = new Query("t1_strcol", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);

			TestCount = 4;
			query = new Query("t1_datecol", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			TestCount = 5;
			query = new Query("t2_allcol", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();

			TestCount = 6;
			query = new Query("t3_colspace", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
			TestCount = 7;
			query = new Query("t3_colmixcase", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();

			TestCount = 8;
			query = new Query("t2_allcol_sql", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();

			TestCount = 9;
			query = new Query("t2_child", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
				coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
			TestCount = 10;
			query = new Query("t2_coll", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
			    coll.size() + ", expected 0", coll.size() == 0);
			TestCount = 11;
			query = new Query("t3_binarycolblob", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
			    coll.size() + ", expected 0", coll.size() == 0);
			TestCount = 12;
			query = new Query("t3_binarycolclob", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
			    coll.size() + ", expected 0", coll.size() == 0);
			TestCount = 13;
			query = new Query("t3_tdatecol", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was "+
			    coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
		}
		catch(Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_CLEANUP", "Error in test clean up.", 0L, e));
			fail("Error: " + e.toString());
		}
	}
	/**
	 * Tests the insertion, retrieval and deletion of integer columns.
	 */
	public void testIntegerCols() {

	    BioType bioType = null;
	    Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - TestIntegerCols, TestCount  ";
		int TestCount = 0;
		try {
			// Looked up once so that step 8 can get the t1_intcol descriptor from its metadata.
			Application application =
			    ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

			TestCount = 1;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Step 1 inserts the row (1, 2, 3). Step 2 inserts (11, 22, 33) in a separate unit of
			// work.
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1", new Integer(1));
			bio.set("intcol2", new Integer(2));
			bio.set("intcol3", new Integer(3));
			// The values are captured before save, so the checks after save show that saving left
			// the bio's values unchanged.
			Integer Intcol1 = (Integer)bio.get("intcol1");
			Integer Intcol2 = (Integer)bio.get("intcol2");
			Integer Intcol3 = (Integer)bio.get("intcol3");
			uowImpl.save();
			assertTrue (Test + TestCount + ". " + "Expected value of intcol1 is " +
				Intcol1.toString() + ", and not " + 
				bio.getString("intcol1"), Intcol1.equals(bio.get("intcol1")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol2 is " +
				Intcol2.toString() + ", and not " + 
				bio.getString("intcol2"), Intcol2.equals(bio.get("intcol2")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol3 is " +
				Intcol3.toString() + ", and not " + 
				bio.getString("intcol3"), Intcol3.equals(bio.get("intcol3")));

			uowImpl.close();
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1", new Integer(11));
			bio.set("intcol2", new Integer(22));
			bio.set("intcol3", new Integer(33));

			Integer Intcol11 = (Integer)bio.get("intcol1");
			Integer Intcol22 = (Integer)bio.get("intcol2");
			Integer Intcol33 = (Integer)bio.get("intcol3");
			uowImpl.save();
			assertTrue (Test + TestCount + ". " + "Expected value of intcol1 is " +
				Intcol11.toString() + ", and not " + 
				bio.getString("intcol1"), Intcol11.equals(bio.get("intcol1")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol2 is " +
				Intcol22.toString() + ", and not " + 
				bio.getString("intcol2"), Intcol22.equals(bio.get("intcol2")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol3 is " +
				Intcol33.toString() + ", and not " + 
				bio.getString("intcol3"), Intcol33.equals(bio.get("intcol3")));
			uowImpl.close();

			TestCount = 3;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Steps 3 to 7 expect exactly one match, so t1_intcol must hold no other row with
			// these values. cleanUp empties it.
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 1", "t1_intcol.intcol1");
			BioCollection coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 1", coll.size() == 1);

			uowImpl.close();
			TestCount = 4;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol2");
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 1", coll.size() == 1);

			uowImpl.close();
			TestCount = 5;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "t1_intcol.intcol3 = 3", "t1_intcol.intcol3");
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 1", coll.size() == 1);

			uowImpl.close();
			TestCount = 6;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Only the first row matches: the second row holds 11, 22 and 33, so none of these
			// conditions hold for it.
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 1 OR t1_intcol.intcol2 = 2 " +
				"OR t1_intcol.intcol3 = 3", "t1_intcol.intcol3");
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 1", coll.size() == 1);

			uowImpl.close();
			TestCount = 7;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 1 AND t1_intcol.intcol2 = 2 " +
				"AND t1_intcol.intcol3 = 3", "t1_intcol.intcol3");
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 1", coll.size() == 1);

			uowImpl.close();
			TestCount = 8;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			key = new RecordKey(new Object[] {new Integer(11)});
			metadata = application.getMetadata();
			bioType = metadata.getBioType("t1_intcol");
			// The key holds the single value 11, and the checks below expect intcol1 to be 11, so
			// this fetches the row inserted in step 2.
			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());
			bio.set("intcol2", new Integer(2));
			// Intcol22 now holds 2, not 22, so later checks on the second row expect the updated
			// value.
			Intcol22 = (Integer)bio.get("intcol2");
			uowImpl.save();
			assertTrue (Test + TestCount + ". " + "Expected value of intcol1 is " +
				Intcol11.toString() + ", and not " + 
				bio.getString("intcol1"), Intcol11.equals(bio.get("intcol1")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol2 is " +
				Intcol22.toString() + ", and not " + 
				bio.getString("intcol2"), Intcol22.equals(bio.get("intcol2")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol3 is " +
				Intcol33.toString() + ", and not " + 
				bio.getString("intcol3"), Intcol33.equals(bio.get("intcol3")));
			uowImpl.close();

			TestCount = 9;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// After step 8 both rows have intcol2 = 2, so two records are expected. Ordering by
			// intcol1 puts (1, 2, 3) at index 0 and (11, 2, 33) at index 1.
			query = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol1");
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 2", coll.size() == 2);
			bio = coll.elementAt(0);
			assertTrue (Test + TestCount + ". " + "Expected value of intcol1 is " +
				Intcol1.toString() + ", and not " + 
				bio.getString("intcol1"), Intcol1.equals(bio.get("intcol1")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol2 is " +
				Intcol2.toString() + ", and not " + 
				bio.getString("intcol2"), Intcol2.equals(bio.get("intcol2")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol3 is " +
				Intcol3.toString() + ", and not " + 
				bio.getString("intcol3"), Intcol3.equals(bio.get("intcol3")));
			bio = coll.elementAt(1);
			assertTrue (Test + TestCount + ". " + "Expected value of intcol1 is " +
				Intcol11.toString() + ", and not " + 
				bio.getString("intcol1"), Intcol11.equals(bio.get("intcol1")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol2 is " +
				Intcol22.toString() + ", and not " + 
				bio.getString("intcol2"), Intcol22.equals(bio.get("intcol2")));
			assertTrue (Test + TestCount + ". " + "Expected value of intcol3 is " +
				Intcol33.toString() + ", and not " + 
				bio.getString("intcol3"), Intcol33.equals(bio.get("intcol3")));

			// Deletes are only recorded on the bios and take effect in the database on the
			// following save.
			bio = coll.elementAt(0);
			bio.delete();
			bio = coll.elementAt(1);
			bio.delete();
			uowImpl.save();
			uowImpl.close();
			TestCount = 10;
			TestCount = 11;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Checks 11 and 12 reopen a unit of work to confirm that neither inserted row remains
			// after the delete.
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 1", null);
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
			TestCount = 12;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 11", null);
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
		}
		catch(Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_INTCOLS", "Error in test integer columns", 
				0L, e));
			fail("Error: " + e.toString());
		}
	}
}
