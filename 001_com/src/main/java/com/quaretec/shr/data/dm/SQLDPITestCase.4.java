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
import java.util.TimeZone;

import junit.framework.Test;

/**
 * Each step sets TestCount first, so assertion and error messages name the step that failed.
 */
public class SQLDPITestCase extends EpnyTestCase {

	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	// expects c1.getTimeZone() and c2.getTimeZone() are the same
	private void checkCalendar(Calendar c1, Calendar c2, boolean printOption) {
		if (printOption) {
			_log.info("LOG_SQL_DP_TEST_CASE",
					"Testing SQLDP framework ....", 0L);
		}
		assertTrue("checkCalendar", (c1.get(Calendar.YEAR) == c2
				.get(Calendar.YEAR)));
		assertTrue("checkCalendar", (c1.get(Calendar.MONTH) == c2
				.get(Calendar.MONTH)));
		assertTrue("checkCalendar", (c1.get(Calendar.MONTH) == c2
				.get(Calendar.MONTH)));
		assertTrue("checkCalendar", (c1.get(Calendar.DAY_OF_MONTH) == c2
				.get(Calendar.DAY_OF_MONTH)));
		assertTrue("checkCalendar",
				(c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY)));
		assertTrue("checkCalendar", (c1.get(Calendar.MINUTE) == c2
				.get(Calendar.MINUTE)));
		assertTrue("checkCalendar", (c1.get(Calendar.SECOND) == c2
				.get(Calendar.SECOND)));
		assertTrue("checkCalendar", (c1.getTimeZone().equals(c2.getTimeZone())));
	}

	/*
	 * Test case for time zones and dates. Milliseconds are cleared on the
	 * test calendars so that only values down to the second are compared.
	 */
	public void testTimeZoneDatecols() {
		BioType biotype = null;
		Metadata m = null;
		UnitOfWorkImpl uow = null;
		Bio bio = null;
		Query q = null;
		BioCollection c = null;
		RecordKey pk = null;

		String Test = "Test name - Testdatecols, TestCount  ";
		int TestCount = 0;
		try {
			ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			TestCount = 1;
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			bio = uow.createBio("t3_tdatecol");

			// A zone without daylight saving keeps the stored fields free of any shift from the
			// JVM default zone, so field-by-field checks against the read values can match
			// exactly.
			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar testCal1 = Calendar.getInstance(tz);
			Calendar testCal2 = Calendar.getInstance(tz);
			Calendar testCal3 = Calendar.getInstance(tz);

			// Calendar months are zero-based, so 2 is March: 2002-03-26 20:23:40 GMT, with the
			// next two calendars one and two days later.
			testCal1.set(2002, 2, 26, 20, 23, 40);
			testCal1.set(Calendar.MILLISECOND, 0);
			testCal2.set(2002, 2, 27, 20, 23, 40);
			testCal2.set(Calendar.MILLISECOND, 0);
			testCal3.set(2002, 2, 28, 20, 23, 40);
			testCal3.set(Calendar.MILLISECOND, 0);

			bio.set("tdatecol1", testCal1);
			bio.set("tdatecol2", testCal2);
			bio.set("tdatecol3", testCal3);

			uow.save();
			uow.close();

			TestCount = 2;
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// With no filter this matches every t3_tdatecol row, so the count of 1 holds only if
			// the table held no rows before this test.
			q = new Query("t3_tdatecol", null, null);
			c = uow.findByQuery(q);

			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));
			uow.close();
			bio = c.elementAt(0);

			Calendar retval = (Calendar) bio.get("tdatecol2");
			// Both instants are rendered through Date.toString in the same default zone, so this
			// compares the stored instant to the second.
			String str1 = testCal2.getTime().toString();
			String str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol2 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			// Field comparison is done in each calendar's own zone, so the value read back must
			// also come back in GMT.
			checkCalendar(retval, testCal2, false);

			retval = (Calendar) bio.get("tdatecol3");
			str1 = testCal3.getTime().toString();
			str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol3 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			checkCalendar(retval, testCal3, false);

			retval = (Calendar) bio.get("tdatecol1");
			str1 = testCal1.getTime().toString();
			str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol1 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			uow.close();

		} catch (Throwable e) {
			// Assertion failures raised inside the try are caught here too; they are logged, then
			// reported again through fail with their text kept.
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_TIMEZONE", "Error in test testTimeZoneDatecols", 0L, e));
			fail("Error: " + e.toString());
		}
	}

	/*
	 * Tests transaction specific functions like save() and delete().
	 */
	public void testTxns() {
		BioType biotype = null;
		Metadata m = null;
		UnitOfWorkImpl uow = null;
		Query q = null;
		RecordKey pk = null;

		BioCollection c = null;
		String Test = "Test name - TestTxns, TestCount  ";
		int TestCount = 0;
		try {
			Application app = ApplicationManager
					.getApplication(IP_TEST_APPLICATION_NAME);
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			m = app.getMetadata();

			TestCount = 1;
			biotype = m.getBioType("t1_intcol");

			Bio bio = uow.createBio("t1_intcol");
			bio.set("intcol1", new Integer(1));
			bio.set("intcol2", new Integer(2));
			bio.set("intcol3", new Integer(3));

			//Get the values in the different attributes set above
			Integer Intcol1 = (Integer) bio.get("intcol1");
			Integer Intcol2 = (Integer) bio.get("intcol2");
			Integer Intcol3 = (Integer) bio.get("intcol3");

			uow.save();

			assertTrue(Test + TestCount + ". "
					+ "Expected value of Intcol1 is " + Intcol1.toString()
					+ ", and not " + bio.getString("Intcol1"), (Intcol1.equals(bio.get("Intcol1"))));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of Intcol2 is " + Intcol2.toString()
					+ ", and not " + bio.getString("Intcol2"), (Intcol2.equals(bio.get("Intcol2"))));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of Intcol3 is " + Intcol3.toString()
					+ ", and not " + bio.getString("Intcol3"), (Intcol3.equals(bio.get("Intcol3"))));

			// String cols
			TestCount = 2;
			biotype = m.getBioType("t1_strcol");
			Bio bio2 = uow.createBio("t1_strcol");
			bio2.set("strcol1", "Sample1");
			bio2.set("strcol2", "Sample2");
			// Accented Latin letters plus a CJK character, so the column must hold characters
			// outside Latin-1.
			bio2.set("strcol3", "\u00e0\u00e9\u00c7\u4e00");
			String strcol1 = bio2.getString("strcol1");
			String strcol2 = bio2.getString("strcol2");
			String strcol3 = bio2.getString("strcol3");

			uow.save();

			assertTrue(Test + TestCount + ". "
					+ "Expected value of strcol1 is " + strcol1.toString()
					+ ", and not " + bio2.getString("strcol1"), strcol1.equals(bio2.getString("strcol1")));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of strcol2 is " + strcol2.toString()
					+ ", and not " + bio2.getString("strcol2"), strcol2.equals(bio2.getString("strcol2")));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of strcol3 is " + strcol3.toString()
					+ ", and not " + bio2.getString("strcol3"), strcol3.equals(bio2.getString("strcol3")));

			// Date cols
			TestCount = 3;
			biotype = m.getBioType("t1_datecol");
			Bio bio3 = uow.createBio("t1_datecol");

			// Current time in the default zone; the second and third values are one and two days
			// later.
			Calendar testCal1 = Calendar.getInstance();
			Calendar testCal2 = Calendar.getInstance();
			Calendar testCal3 = Calendar.getInstance();

			bio3.set("datecol1", testCal1);
			testCal2.add(Calendar.DATE, 1);
			bio3.set("datecol2", testCal2);
			testCal3.add(Calendar.DATE, 2);
			bio3.set("datecol3", testCal3);
			Calendar datecol1 = (Calendar) bio3.get("datecol1");
			Calendar datecol2 = (Calendar) bio3.get("datecol2");
			Calendar datecol3 = (Calendar) bio3.get("datecol3");

			uow.save();

			// Calendar.toString includes every field down to milliseconds, so the values held by
			// the bio must come through save unchanged.
			assertTrue(Test + TestCount + ". "
					+ "Expected value of datecol1 is "
					+ datecol1.toString() + ", and not "
					+ bio3.get("datecol1").toString(),
					(datecol1.toString()).equals(bio3.get("datecol1")
							.toString()));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of datecol2 is "
					+ datecol2.toString() + ", and not "
					+ bio3.get("datecol2").toString(),
					(datecol2.toString()).equals(bio3.get("datecol2")
							.toString()));
			assertTrue(Test + TestCount + ". "
					+ "Expected value of datecol3 is "
					+ datecol3.toString() + ", and not "
					+ bio3.get("datecol3").toString(),
					(datecol3.toString()).equals(bio3.get("datecol3")
							.toString()));
			uow.close();

			// Steps 4 to 6 delete one row of each table, then close the unit of work without
			// saving.
			TestCount = 4;
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			q = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio = c.elementAt(0);
			bio.delete();

			TestCount = 5;
			q = new Query("t1_strcol", "t1_strcol.strcol2 = 'Sample2'",
					"t1_strcol.strcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio2 = c.elementAt(0);
			bio2.delete();

			TestCount = 6;
			// No filter, so this expects the datecol table to hold only the row saved in step 3.
			q = new Query("t1_datecol", null, null);
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio3 = c.elementAt(0);
			bio3.delete();
			uow.close();

			// Step 7 expects each row still present, showing that deletes made before close
			// without save are not written.
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			TestCount = 7;
			q = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio = c.elementAt(0);
			bio.delete();
			q = new Query("t1_strcol", "t1_strcol.strcol2 = 'Sample2'",
					"t1_strcol.strcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio2 = c.elementAt(0);
			bio2.delete();

			q = new Query("t1_datecol", null, null);
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio3 = c.elementAt(0);
			bio3.delete();
			// Only this save makes the deletes of step 7 take effect; steps 8 to 10 then expect no
			// rows.
			uow.save();

			TestCount = 8;
			q = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 0", (c.size() == 0));

			TestCount = 9;
			q = new Query("t1_strcol", "t1_strcol.strcol2 = 'Sample2'",
					"t1_strcol.strcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 0", (c.size() == 0));

			TestCount = 10;
			q = new Query("t1_datecol", null, null);
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 0", (c.size() == 0));
			uow.close();
		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_TXNS", "Error in test testTxns", 0L, e));
			fail("Error: " + e.toString());
		}
	}
}
