package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * JUnit test case that tests data conversion through an SQL data platform.
 *
 * This test accesses 2 DB tables, t1_nstrcol and t1_datecol, and covers
 * string and date columns.
 */
public class SQLDPITestCase extends EpnyTestCase
{

    String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

    //
    // Test N type string columns; in the Bio,
    // to be read and written correctly, unicode-wise, by the bio
    //
    public void testNStringCols()
    {
        BioType bt = null;
        Metadata md = null;
        UnitOfWorkImpl uow = null;
        Bio bio = null;
        BioCollection coll = null;
        Query q = null;
        RecordKey key = null;
        String Test = "Test name - TestNStringCols, TestCount  ";
        int TestCount = 0;
        try
        { 
            // The metadata is kept for test 10, which needs the t1_nstrcol bio type to look up a
            // record by key.
            Application app = ApplicationManager.getApplication(this.IP_TEST_APPLICATION_NAME);
            md = app.getMetadata();
           // Test 1  - Create a BIO and read & write data to/from the BIO
            TestCount = 1;
            String strcol1 = null;
            String strcol2 = null;
            String strcol3 = null;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uow.createBio("t1_nstrcol");
            bio.set("strcol1", "Kirsa1");
            bio.set("strcol2", "\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0");
            bio.set("strcol3", "àéÇ一");
            strcol1 = bio.getString("strcol1");
            strcol2 = bio.getString("strcol2");
            strcol3 = bio.getString("strcol3");
            uow.save();
            // The values read before save must equal those read after it, so a save that changes
            // the in-memory values fails here.
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol1.toString() + ", and not " +
               bio.getString("strcol1"), strcol1.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol2.toString() + ", and not " +
               bio.getString("strcol2"), strcol2.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol3.toString() + ", and not " +
               bio.getString("strcol3"), strcol3.equals(bio.getString("strcol3")));
            uow.close();
            // Test 2  - Create a second BIO and read & write data to/from the BIO
            TestCount = 2;
            String strcol11 = null;
            String strcol22 = null;
            String strcol33 = null;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uow.createBio("t1_nstrcol");
            bio.set("strcol1", "Kirsa11");
            bio.set("strcol2", "\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a02");
            bio.set("strcol3", "àéÇ一");
            strcol11 = bio.getString("strcol1");
            strcol22 = bio.getString("strcol2");
            strcol33 = bio.getString("strcol3");
            uow.save();
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol11.toString() + ", and not " +
               bio.getString("strcol1"), strcol11.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol22.toString() + ", and not " +
               bio.getString("strcol2"), strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol33.toString() + ", and not " +
               bio.getString("strcol3"), strcol33.equals(bio.getString("strcol3")));
            uow.close();
            // Test 3 - Query with a 'like' match on each string column, OR-ed,
            // expect both records
            TestCount = 3;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The like patterns are prefix matches, so 'Kirsa1%' matches both "Kirsa1" and
            // "Kirsa11", and the strcol2 pattern also matches the second record's value with its
            // trailing "2". The count of 2 holds only if the table has no other rows matching any
            // of the three patterns.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 ~= \'Kirsa1%\'" +
               " OR t1_nstrcol.strcol2 ~= \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0%\'" +
               " OR t1_nstrcol.strcol3 ~= \'àéÇ一%\'", null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 2",
             coll.size() == 2 );
            uow.close();

            // Test 4 - Query with a negated 'like' match on each string column, AND-ed,
            // should be 0 records
            TestCount = 4;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Each record matches every prefix pattern, so every NOT term is false for both rows
            // and the AND of them yields 0. This depends on the values set in tests 1 and 2
            // staying prefixes of one another.
            q = new Query("t1_nstrcol", "NOT t1_nstrcol.strcol1 ~= \'Kirsa1%\'" +
               " AND NOT t1_nstrcol.strcol2 ~= \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0%\'" +
               " AND NOT t1_nstrcol.strcol3 ~= \'àéÇ一%\'", null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 0",
             coll.size() == 0);
            uow.close();
            // Test 5 - Query Search for strcol1
            TestCount = 5;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // An exact match on "Kirsa1" excludes "Kirsa11", so 1 row is expected, unlike the 2
            // from the like query in test 3.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 = \'Kirsa1\'", "t1_nstrcol.strcol1");
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            uow.close();
            // Test 6 - Query Search for strcol2
            TestCount = 6;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The second record's strcol2 has an extra trailing "2", so only the first record
            // matches exactly.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol2 = \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0\'", "t1_nstrcol.strcol2");
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            uow.close();
            // Test 7 - Query Search for strcol3
            TestCount = 7;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Both records were given the same strcol3, so 2 rows are expected.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol3 = \'àéÇ一\'", "t1_nstrcol.strcol3");
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 2",
              coll.size() == 2);
            uow.close();
            // Test 8 - Query Search for strcol1 OR strcol2 OR strcol3
            TestCount = 8;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The first record matches all three terms and the second matches only strcol3, giving
            // 2 rows.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 = \'Kirsa1\'" +
               " OR t1_nstrcol.strcol2 = \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0\'" +
               " OR t1_nstrcol.strcol3 = \'àéÇ一\'", "t1_nstrcol.strcol3");
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 2",
             coll.size() == 2 );
            uow.close();
            // Test 9 - Query Search for strcol1 AND strcol2 AND strcol3
            // Expect 1 match
            TestCount = 9;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Only the first record satisfies all three terms; the second differs in strcol1 and
            // strcol2.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 = \'Kirsa1\'" +
               " AND t1_nstrcol.strcol2 = \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0\'" +
               " AND t1_nstrcol.strcol3 = \'àéÇ一\'", "t1_nstrcol.strcol3");
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
             coll.size() == 1);
            uow.close();
            // 10 Find the second BIO by key, and set its strcol2 to the value of the first BIO
            TestCount = 10;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The key holds only the strcol1 value, so this lookup relies on strcol1 being the
            // record key of t1_nstrcol. After the update below, both records share the same
            // strcol2, which test 11 depends on.
            key = new RecordKey(new Object[] { new String("Kirsa11") });
            bt = md.getBioType("t1_nstrcol");
            bio = uow.getBioByKey(key, bt.getBioDescriptor());
            bio.set("strcol2", "\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0");
            strcol22 = bio.getString("strcol2");
            uow.save();
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol11.toString() + ", and not " +
               bio.getString("strcol1"), strcol11.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol22.toString() + ", and not " +
               bio.getString("strcol2"), strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol33.toString() + ", and not " +
               bio.getString("strcol3"), strcol33.equals(bio.getString("strcol3")));
            uow.close();
            // 11 - Query Search for strcol2, order by strcol1
            TestCount = 11;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Two rows match only because test 10 made the second record's strcol2 equal to the
            // first's. "Kirsa1" sorts before "Kirsa11" because it is a prefix of it, which fixes
            // the element order checked below.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol2 = \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0\'", "t1_nstrcol.strcol1" );
            coll = uow.findByQuery(q);
            assertTrue(coll.size() == 2);
            // The collection is ordered by strcol1, so the first record
            // is the one created in test 1 and the second the one created in test 2.
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol1.toString() + ", and not " +
               bio.getString("strcol1"), strcol1.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol2.toString() + ", and not " +
               bio.getString("strcol2"), strcol2.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol3.toString() + ", and not " +
               bio.getString("strcol3"), strcol3.equals(bio.getString("strcol3")));
            bio = (Bio)coll.elementAt(1);
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol11.toString() + ", and not " +
               bio.getString("strcol1"), strcol11.equals(bio.getString("strcol1")));
            // strcol22 was reassigned in test 10, so this compares against the updated value, not
            // the one set in test 2.
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol22.toString() + ", and not " +
               bio.getString("strcol2"), strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol33.toString() + ", and not " +
               bio.getString("strcol3"), strcol33.equals(bio.getString("strcol3")));
            // Delete both records
            bio = (Bio)coll.elementAt(0);
            // Both deletes are committed by the single save below.
            bio.delete();
            bio = (Bio)coll.elementAt(1);
            bio.delete();
            uow.save();
            uow.close();
            TestCount = 12;
            // Test 13 - verify no rows return after delete
            TestCount = 13;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 = \'Kirsa1\'", null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 0",
             coll.size() == 0);
            uow.close();
            // Test 14 - verify that the second row was deleted too
            TestCount = 14;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 = \'Kirsa11\'", null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 0",
            coll.size() == 0);
            uow.close();
            // Test 15 - Same query as test 3
            // Expect 0 records returned!
            TestCount = 15;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // This should find nothing now that both rows are deleted, which also shows that test
            // 3's count came from the rows this test created.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol1 ~= \'Kirsa1%\'" +
               " OR t1_nstrcol.strcol2 ~= \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0%\'" +
               " OR t1_nstrcol.strcol3 ~= \'àéÇ一%\'", null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 0",
             coll.size() == 0);
            uow.close();
        }
        catch (Throwable all) 
        {
            _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_N_STRCOLS", "Error in test string columns", 0L, all));
            fail("Error: " + all.toString());
        }
    }

    //
    // Test date column types; in the Bio,
    // to be read and written correctly by the bio
    //
    public void testDateCols()
    {
        BioType bt = null;
        Metadata md = null;
        UnitOfWorkImpl uow = null;
        Bio bio = null;
        Query q = null;
        BioCollection coll = null;
        RecordKey key = null;
        String Test = "Test name - TestDateCols, TestCount  ";
        int TestCount = 0;
        try
        {
            ApplicationManager.getApplication(this.IP_TEST_APPLICATION_NAME);
           // Test 1  - Create a BIO and read & write data to/from the BIO
            TestCount = 1;
            uow =  getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uow.createBio("t1_datecol");
            // All three calendars use GMT, so the stored instants do not depend on the JVM default
            // zone.
            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar testCal1 = Calendar.getInstance(tz);
            Calendar testCal2 = Calendar.getInstance(tz);
            Calendar testCal3 = Calendar.getInstance(tz);
            bio.set("datecol1", testCal1);
            // Adding to DATE rolls into the next month or year as needed, for example 31 December
            // plus 1 becomes 1 January. datecol2 is one day ahead of datecol1, and datecol3 is two
            // days ahead.
            testCal2.add(testCal2.DATE, 1);
            bio.set("datecol2", testCal2);
            testCal3.add(testCal3.DATE, 2);
            bio.set("datecol3", testCal3);
            Calendar datecol1, datecol2, datecol3;
            datecol1 = (Calendar)bio.get("datecol1");
            datecol2 = (Calendar)bio.get("datecol2");
            datecol3 = (Calendar)bio.get("datecol3");
            uow.save();
            assertTrue(Test + TestCount + ". " + "Expected value of datecol1 is " +
               datecol1.toString() + ", and not " +
               bio.get("datecol1").toString(), datecol1.toString().equals(bio.get("datecol1").toString()));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol1 is " +
               datecol2.toString() + ", and not " +
               bio.get("datecol1").toString(), datecol1.toString().equals(bio.get("datecol1").toString()));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol1 is " +
               datecol1.toString() + ", and not " +
               bio.get("datecol1").toString(), datecol1.toString().equals(bio.get("datecol1").toString()));
            uow.close();
            uow.close();
            //
            // Test 2 - Re-read the bio and compare the values
            //
            TestCount = 2;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // With no filter, this returns every row in t1_datecol. Expecting exactly 1 requires
            // the table to hold no other rows when this test starts.
            q = new Query("t1_datecol", null, null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            bio = (Bio)coll.elementAt(0);
            Calendar retval;
            retval = (Calendar)bio.get("datecol1");
            //
            // Convert the retrieved date value to a string and compare
            //
            String str1, str2;
            // Date.toString formats both values in the same default zone at whole-second
            // resolution, so milliseconds do not affect this comparison.
            str1 = datecol1.getTime().toString();
            str2 = retval.getTime().toString();
            assertTrue(Test + TestCount + ". " + "Expected value of datecol2 is " +
               str1 + ", and not " + str2, str1.equals(str2));
            //
            // Verify each field of the Calendar object matches
            //
            checkCalendar(retval, datecol1, false);
            retval = (Calendar)bio.get("datecol2");
            str1 = datecol2.getTime().toString();
            str2 = retval.getTime().toString();
            assertTrue(Test + TestCount + ". " + "Expected value of datecol2 is " +
               str1 + ", and not " + str2, str1.equals(str2));
            checkCalendar(retval, datecol2, false);

            retval = (Calendar)bio.get("datecol3");
            str1 = datecol3.getTime().toString();
            str2 = retval.getTime().toString();
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " +
               str1 + ", and not " + str2, str1.equals(str2));
            checkCalendar(retval, datecol3, false);

            bio = (Bio)coll.elementAt(0);
            bio.delete();
            uow.save();
            uow.close();
            // Verify the delete worked
            TestCount = 3;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // This must be 0 before test 4 creates its row, because the date query below expects
            // exactly 1 match.
            q = new Query("t1_datecol", null, null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 0",
            coll.size() == 0);
            uow.close();
            Calendar.getInstance();
            //
            // Test 4 - Create a record with an old date, find it by a date query
            //          and update datecol2
            TestCount = 4;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            Calendar testDefultDate = Calendar.getInstance(tz);
            final int OLD_YEAR = 1970;
            final int OLD_MONTH = 1;
            final int OLD_DATE = 1;
            final int OLD_HOUR = 0;
            final int OLD_MINUTE = 0;
            final int OLD_SECOND = 0;
            // Calendar months are zero-based, so OLD_MONTH = 1 sets 1 February 1970 00:00:00 GMT.
            // The millisecond field keeps its value from getInstance.
            testDefultDate.set(OLD_YEAR, OLD_MONTH, OLD_DATE, OLD_HOUR, OLD_MINUTE, OLD_SECOND);
            bio = uow.createBio("t1_datecol");
            bio.set("datecol1", testDefultDate);
            bio.set("datecol2", testDefultDate);
            bio.set("datecol3", testDefultDate);
            uow.save();                           // Create new BIO
            bio.getBioRef();
            uow.close(); 
            Calendar testDefultDate1 = Calendar.getInstance(tz);
            // This is the current time plus 30 minutes, for example 10:00 becomes 10:30. The 1970
            // value in datecol2 is therefore always earlier and matches the query below.
            testDefultDate1.add(testDefultDate1.MINUTE, 30);
            //
            // The number of records indicates the date query found the new bio
            //
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // QueryHelper formats the calendar as a date literal for the query string. The
            // expected count of 1 relies on the table having been emptied in test 3.
            q = new Query("t1_datecol", "t1_datecol.datecol2 < " + 
                QueryHelper.getDateString(testDefultDate1), null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            bio = (Bio)coll.elementAt(0);
            bio.set("datecol2", testDefultDate1);
            uow.save();
            uow.close();
           // Clean up the table!
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Only the first row is deleted. This leaves the table empty only because test 4
            // created exactly one row, which is the state test 2 needs on the next run.
            q = new Query("t1_datecol", null, null);
            coll = uow.findByQuery(q);
            bio = (Bio)coll.elementAt(0);
            bio.delete();
            uow.save();
            uow.close();
        }
        catch (Throwable all) 
        {
            _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_DATE", "Error in test date columns", 0L, all));
            fail("Error: " + all.toString());
        }
    }
}
