package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;
import java.util.Calendar;

import junit.framework.Test;

/**
 * JUnit tests for saving, updating, querying and deleting bios of two bio types in the
 * IPSQLDPTestApplication application. Each test leaves its table as it found it only if every step
 * succeeds, because the rows are deleted only in step 9.
 */
public class SQLDPITestCase extends EpnyTestCase
{
	/**
	 * Every unit of work and the metadata in these tests come from this application, so it must
	 * define the t2_allcol and t3_colspace bio types.
	 */
	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	/**
	 * Runs eleven steps against t2_allcol. The expected row counts assume the table holds no rows
	 * with intcol1 = 1 or strcol2 = 'Jordan1' before the test starts. Rows left by an earlier run
	 * that stopped before step 9 break steps 4 to 9.
	 */
	public void testAllCols()
	{
		BioType bioType = null;

		Metadata metadata = null;

		UnitOfWorkImpl uowImpl = null;

		Bio bio = null;

		Query query = null;

		RecordKey key = null;

		// TestCount is added to this prefix in each assertion message, so a failure names the step
		// it came from.
		String Test = "Test name - TestAllCols, TestCount  ";

		int TestCount = 0;

		try
		{
			Application application = ApplicationManager.getApplication(
					IP_TEST_APPLICATION_NAME);

			metadata = application.getMetadata();


			TestCount = 1;

			// Step 1 saves a first record (1, "Jordan1", now) and checks that the saved bio still
			// returns the values it was given.
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			bio = uowImpl.createBio("t2_allcol");

			bio.set("intcol1", new Integer(1));

			bio.set("strcol2", "Jordan1");

			Calendar testCal3 = Calendar.getInstance();

			bio.set("datecol3", testCal3);

			Integer Intcol1 = (Integer) bio.get("intcol1");

			String strcol2 = bio.getString("strcol2");

			Calendar datecol3 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));


			// The dates are compared through their toString forms, not through Calendar.equals.
			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol3.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol3.toString().equals(bio.get("datecol3").toString()));

			uowImpl.close();

			TestCount = 2;

			// Step 2 saves a second record with the same values in a new unit of work. Step 3 then
			// updates it in that same unit of work.
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t2_allcol");

			bio.set("intcol1", new Integer(1));

			bio.set("strcol2", "Jordan1");

			testCal3 = Calendar.getInstance();

			bio.set("datecol3", testCal3);

			Intcol1 = (Integer) bio.get("intcol1");

			strcol2 = bio.getString("strcol2");

			datecol3 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));

			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol3.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol3.toString().equals(bio.get("datecol3").toString()));

			TestCount = 3;

			bio.set("intcol1", new Integer(2));

			bio.set("strcol2", "Jordan2");

			testCal3 = Calendar.getInstance();
			// Moves the date one day ahead so the update changes datecol3 as well as the other two
			// columns.
			testCal3.add(Calendar.DATE, 1);

			bio.set("datecol3", testCal3);

			Integer Intcol11 = (Integer) bio.get("intcol1");

			String strcol22 = bio.getString("strcol2");

			Calendar datecol33 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			// idcol0 is read only after save. Step 8 uses this key to fetch the second record
			// again.
			Integer mykey = (Integer) bio.get("idcol0");

			key = new RecordKey(
					new Object[]{mykey});

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol11.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol22.toString() + ", and not " + bio.getString("strcol2"),
					strcol22.equals(bio.getString("strcol2")));

			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol33.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol33.toString().equals(bio.get("datecol3").toString()));

			uowImpl.close();

			TestCount = 4;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// After step 3 only the first record still has intcol1 = 1 and strcol2 = 'Jordan1'.
			// That is why steps 4 to 7 each expect exactly one row.
			query = new Query("t2_allcol", "t2_allcol." + "intcol1 = 1",
					"t2_allcol." + "intcol1");

			BioCollection coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 5;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			query = new Query("t2_allcol", "t2_allcol." + "strcol2 = 'Jordan1'",
					"t2_allcol." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 6;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// The second record now holds (2, "Jordan2") and matches neither side of the OR, so
			// the count is still 1.
			query = new Query("t2_allcol",
					"t2_allcol." + "intcol1 = 1" + " OR " +
					"t2_allcol." + "strcol2 = 'Jordan1'",
					"t2_allcol." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 7;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			query = new Query("t2_allcol",
					"t2_allcol." + "intcol1 = 1" + " AND " +
					"t2_allcol." + "strcol2 = 'Jordan1'",
					"t2_allcol." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 8;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// Step 8 sets strcol2 of the second record back to "Jordan1" and leaves intcol1 at 2.
			// This makes both records match step 9's query.
			bioType = metadata.getBioType("t2_allcol");
			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());
			bio.set("strcol2", "Jordan1");
			strcol22 = bio.getString("strcol2");

			uowImpl.save();


			// Checks that changing only strcol2 did not change intcol1. Intcol11 still holds 2
			// from step 3.
			assertTrue(Intcol11.equals(bio.get("intcol1")));
			assertTrue(strcol22.equals(bio.getString("strcol2")));

			uowImpl.close();


			TestCount = 9;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// Ordering by intcol1 fixes the positions: element 0 is the first record (intcol1 1)
			// and element 1 is the second (intcol1 2).
			query = new Query("t2_allcol",
					"t2_allcol." + "strcol2 = 'Jordan1'",
					"t2_allcol." + "intcol1");
			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 2, (coll.size() == 2));

			bio = coll.elementAt(0);

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));

			bio = coll.elementAt(1);

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol11.toString() + "\nand not,\n " +
					bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol22.toString() + "\nand not,\n " +
					bio.getString("strcol2"),
					strcol22.equals(bio.getString("strcol2")));

			// Both records are deleted in one save. Steps 10 and 11 then check that nothing
			// matching remains.
			bio = coll.elementAt(0);

			bio.delete();

			bio = coll.elementAt(1);

			bio.delete();

			uowImpl.save();
			uowImpl.close();

			TestCount = 10;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// A null ordering is passed because only the count is checked.
			query = new Query("t2_allcol",
					"t2_allcol." + "intcol1 = 1", null);

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 0, (coll.size() == 0));
			uowImpl.close();


			TestCount = 11;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			// No step ever stores 11, so this query must return no rows whatever the earlier steps
			// did.
			query = new Query("t2_allcol",
					"t2_allcol." + "intcol1 = 11", null);

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 0, (coll.size() == 0));
			uowImpl.close();

		} catch (Throwable e)
		{
			// assertTrue failures are Throwables too, so they are caught here along with data
			// errors. They are logged, and their text is then reported through fail.
			_log.error(
					new EpiException("EXP_SQL_DP_TEST_CASE_ALLCOL",
							"Error in test testAllcols",
							0L, e));

			fail("Error: " + e.toString());
		}
	}

	/**
	 * Runs the same eleven steps as testAllCols against t3_colspace, with the same expected
	 * counts. A change to one sequence needs the same change in the other.
	 */
	public void testColSpaces()
	{
		BioType bioType = null;

		Metadata metadata = null;

		UnitOfWorkImpl uowImpl = null;

		Bio bio = null;

		Query query = null;

		RecordKey key = null;

		String Test = "Test name - testColSpaces, TestCount  ";

		int TestCount = 0;

		try
		{
			Application application = ApplicationManager.getApplication(
					IP_TEST_APPLICATION_NAME);

			metadata = application.getMetadata();

			TestCount = 1;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			bio = uowImpl.createBio("t3_colspace");

			bio.set("intcol1", new Integer(1));

			bio.set("strcol2", "Jordan1");

			Calendar testCal3 = Calendar.getInstance();

			bio.set("datecol3", testCal3);

			Integer Intcol1 = (Integer) bio.get("intcol1");

			String strcol2 = bio.getString("strcol2");

			Calendar datecol3 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));

			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol3.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol3.toString().equals(bio.get("datecol3").toString()));

			uowImpl.close();

			TestCount = 2;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			bio = uowImpl.createBio("t3_colspace");

			bio.set("intcol1", new Integer(1));

			bio.set("strcol2", "Jordan1");

			testCal3 = Calendar.getInstance();

			bio.set("datecol3", testCal3);

			Intcol1 = (Integer) bio.get("intcol1");

			strcol2 = bio.getString("strcol2");

			datecol3 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));

			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol3.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol3.toString().equals(bio.get("datecol3").toString()));

			TestCount = 3;

			bio.set("intcol1", new Integer(2));

			bio.set("strcol2", "Jordan2");

			testCal3 = Calendar.getInstance();
			testCal3.add(Calendar.DATE, 1);

			bio.set("datecol3", testCal3);

			Integer Intcol11 = (Integer) bio.get("intcol1");

			String strcol22 = bio.getString("strcol2");

			Calendar datecol33 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			Integer mykey = (Integer) bio.get("idcol0");

			key = new RecordKey(
					new Object[]{mykey});

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol11.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));

			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol22.toString() + ", and not " + bio.getString("strcol2"),
					strcol22.equals(bio.getString("strcol2")));

			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol33.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol33.toString().equals(bio.get("datecol3").toString()));

			uowImpl.close();

			TestCount = 4;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace", "t3_colspace." + "intcol1 = 1",
					"t3_colspace." + "intcol1");

			BioCollection coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 5;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace", "t3_colspace." + "strcol2 = 'Jordan1'",
					"t3_colspace." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 6;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace",
					"t3_colspace." + "intcol1 = 1" + " OR " +
					"t3_colspace." + "strcol2 = 'Jordan1'",
					"t3_colspace." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 7;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace",
					"t3_colspace." + "intcol1 = 1" + " AND " +
					"t3_colspace." + "strcol2 = 'Jordan1'",
					"t3_colspace." + "strcol2");

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 1, (coll.size() == 1));
			uowImpl.close();


			TestCount = 8;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_colspace");
			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());
			bio.set("strcol2", "Jordan1");
			strcol22 = bio.getString("strcol2");

			uowImpl.save();


			assertTrue(Intcol11.equals(bio.get("intcol1")));
			assertTrue(strcol22.equals(bio.getString("strcol2")));

			uowImpl.close();


			TestCount = 9;

			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			// As in testAllCols, ordering by intcol1 puts the record with intcol1 1 at element 0
			// and the updated record at element 1.
			query = new Query("t3_colspace",
					"t3_colspace." + "strcol2 = 'Jordan1'",
					"t3_colspace." + "intcol1");
			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 2, (coll.size() == 2));

			bio = coll.elementAt(0);

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol1.toString() + ", and not " + bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol2.toString() + ", and not " + bio.getString("strcol2"),
					strcol2.equals(bio.getString("strcol2")));

			bio = coll.elementAt(1);

			assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " +
					Intcol11.toString() + "\nand not,\n " +
					bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
			assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
					strcol22.toString() + "\nand not,\n " +
					bio.getString("strcol2"),
					strcol22.equals(bio.getString("strcol2")));

			bio = coll.elementAt(0);

			bio.delete();

			bio = coll.elementAt(1);
			bio.delete();

			uowImpl.save();
			uowImpl.close();

			TestCount = 10;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace",
					"t3_colspace." + "intcol1 = 1", null);

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 0, (coll.size() == 0));
			uowImpl.close();


			TestCount = 11;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);

			query = new Query("t3_colspace",
					"t3_colspace." + "intcol1 = 11", null);

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 0, (coll.size() == 0));
			uowImpl.close();

		} catch (Throwable e)
		{
			_log.error(
					new EpiException("EXP_SQL_DP_TEST_CASE_COL_SPACE",
							"Error in test columns with space.",
							0L, e));

			fail("Error: " + e.toString());
		}
	}

}
