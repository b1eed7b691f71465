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

import junit.framework.Test;

/**
 * Tests string column storage and querying through the SQL data provider.
 */
public class SQLDPITestCase extends EpnyTestCase
{
	/**
	 * Every step depends on this application exposing a t1_strcol type with columns strcol1,
	 * strcol2 and strcol3.
	 */
	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	/**
	 * This method has tests for comparing strings with embedded quotes
	 */
	public void testStringCols()
	{
 		// The counts asserted below are exact, so t1_strcol must hold no rows when this runs. Rows
 		// left by an earlier failed run break steps 3 to 9.
 		BioType bioType = null;
 		Metadata metadata = null;
 		UnitOfWorkImpl uowImpl = null;
 		Bio bio = null;
 		BioCollection coll = null;
 		Query query = null;
 		RecordKey key = null;
 		// The failure prefix is followed by the step number, for example "... TestCount  3. Number
 		// of records ...".
 		String Test = "Test name - TestStringCols, TestCount  ";
 		int TestCount = 0;
 		try
 		{
 			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

 			metadata = application.getMetadata();
 			// First test save and query

 			// 1
 			TestCount = 1;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			bio = uowImpl.createBio("t1_strcol");
 			bio.set("strcol1","Alex1");
 			bio.set("strcol2","Alex2");
 			bio.set("strcol3","Alex'3");
 			String strcol1 = bio.getString("strcol1");
 			String strcol2 = bio.getString("strcol2");
 			String strcol3 = bio.getString("strcol3");
 			uowImpl.save();
 			// The values read before save() are compared with the values after it, so the embedded
 			// quote in strcol3 must come back unchanged.
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol1 is " + strcol1.toString() +
 					  ", and not " + bio.getString("strcol1"),
 					  strcol1.equals(bio.getString("strcol1")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol2 is " + strcol2.toString() +
 					  ", and not " + bio.getString("strcol2"),
 					  strcol2.equals(bio.getString("strcol2")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol3 is " + strcol3.toString() +
 					  ", and not " + bio.getString("strcol3"),
 					  strcol3.equals(bio.getString("strcol3")));

 			uowImpl.close();

 			// 2
 			TestCount = 2;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			bio = uowImpl.createBio("t1_strcol");
 			bio.set("strcol1","Alex11");
 			bio.set("strcol2","Alex22");
 			bio.set("strcol3","Alex'33");
 			String strcol11 = bio.getString("strcol1");
 			String strcol22 = bio.getString("strcol2");
 			String strcol33 = bio.getString("strcol3");
 			uowImpl.save();
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol1 is " + strcol11.toString() +
 					  ", and not " + bio.getString("strcol1"),
 					  strcol11.equals(bio.getString("strcol1")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol2 is " + strcol22.toString() +
 					  ", and not " + bio.getString("strcol2"),
 					  strcol22.equals(bio.getString("strcol2")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol3 is " + strcol33.toString() +
 					  ", and not " + bio.getString("strcol3"),
 					  strcol33.equals(bio.getString("strcol3")));

 			uowImpl.close();

 			// 3
 			TestCount = 3;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// After Java unescaping, the third term reads 'Alex\'3%': a backslash escapes the
 			// quote inside the literal. Both rows match, because "Alex11" also starts with
 			// "Alex1", so 2 are expected.
 			query=new Query("t1_strcol", "t1_strcol.strcol1 ~= \'Alex1%\' OR t1_strcol.strcol2 ~= \'Alex2%\' OR t1_strcol.strcol3 ~= \'Alex\\\'3%\'", null);
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 2", (coll.size() == 2));

 			uowImpl.close();

 			// 4
 			TestCount = 4;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// Each row matches at least one prefix, so negating all three with AND leaves 0 rows.
 			query=new Query("t1_strcol", "NOT t1_strcol.strcol1 ~= \'Alex1%\' AND NOT t1_strcol.strcol2 ~= \'Alex2%\' AND NOT t1_strcol.strcol3 ~= \'Alex\\\'3%\'", null);
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 0", (coll.size() == 0));

 			uowImpl.close();

 			// 5
 			TestCount = 5;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			query=new Query("t1_strcol", "t1_strcol.strcol1 = \'Alex1\'", "t1_strcol.strcol1");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 6
 			TestCount = 6;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			query=new Query("t1_strcol", "t1_strcol.strcol2 = \'Alex2\'", "t1_strcol.strcol2");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 7
 			TestCount = 7;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			query=new Query("t1_strcol", "t1_strcol.strcol3 = \'Alex\\\'3\'", "t1_strcol.strcol3");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 8
 			TestCount = 8;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// Only the step 1 row has any exact match; "Alex11", "Alex22" and "Alex'33" do not
 			// equal the literals, so OR yields 1.
 			query=new Query("t1_strcol", "t1_strcol.strcol1 = \'Alex1\' OR t1_strcol.strcol2 = \'Alex2\' OR t1_strcol.strcol3 = \'Alex\\\'3\'", "t1_strcol.strcol3");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 9
 			TestCount = 9;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			query=new Query("t1_strcol", "t1_strcol.strcol1 = \'Alex1\' AND t1_strcol.strcol2 = \'Alex2\' AND t1_strcol.strcol3 = \'Alex\\\'3\'", "t1_strcol.strcol3");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 10
 			TestCount = 10;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// The key value is the strcol1 of the step 2 row. The asserts below expect strcol1 to
 			// still equal strcol11 after the lookup.
 			key = new RecordKey(new Object[] {new String("Alex11")});
 			bioType = metadata.getBioType("t1_strcol");
 			bio = uowImpl.getBioByKey(key,bioType.getBioDescriptor());
 			// After this both rows have strcol2 = "Alex2", which step 11 relies on to get 2 rows.
 			bio.set("strcol2","Alex2");
 			// Reassigned so the step 10 and step 11 checks expect the updated "Alex2" rather than
 			// "Alex22".
 			strcol22 = bio.getString("strcol2");
 			uowImpl.save();
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol1 is " + strcol11.toString() +
 					  ", and not " + bio.getString("strcol1"),
 					  strcol11.equals(bio.getString("strcol1")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol2 is " + strcol22.toString() +
 					  ", and not " + bio.getString("strcol2"),
 					  strcol22.equals(bio.getString("strcol2")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol3 is " + strcol33.toString() +
 					  ", and not " + bio.getString("strcol3"),
 					  strcol33.equals(bio.getString("strcol3")));

 			uowImpl.close();

 			// 11
 			TestCount = 11;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// The result is ordered by strcol1, and "Alex1" sorts before "Alex11", so element 0 is
 			// the step 1 row and element 1 the step 2 row.
 			query=new Query("t1_strcol", "t1_strcol.strcol2 = \'Alex2\'", "t1_strcol.strcol1");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(coll.size() == 2);
 			// compare the bio's
 			bio = coll.elementAt(0);
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol1 is " + strcol1.toString() +
 					  ", and not " + bio.getString("strcol1"),
 					  strcol1.equals(bio.getString("strcol1")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol2 is " + strcol2.toString() +
 					  ", and not " + bio.getString("strcol2"),
 					  strcol2.equals(bio.getString("strcol2")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol3 is " + strcol3.toString() +
 					  ", and not " + bio.getString("strcol3"),
 					  strcol3.equals(bio.getString("strcol3")));

 			bio = coll.elementAt(1);
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol1 is " + strcol11.toString() +
 					  ", and not " + bio.getString("strcol1"),
 					  strcol11.equals(bio.getString("strcol1")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol2 is " + strcol22.toString() +
 					  ", and not " + bio.getString("strcol2"),
 					  strcol22.equals(bio.getString("strcol2")));
 			assertTrue(Test + TestCount + ". " +
 					  "Expected value of strcol3 is " + strcol33.toString() +
 					  ", and not " + bio.getString("strcol3"),
 					  strcol33.equals(bio.getString("strcol3")));


 			// delete the bio's
 			bio = coll.elementAt(0);
 			// Both rows are deleted in one unit of work, leaving the table empty for steps 13 to
 			// 15.
 			bio.delete();
 			bio = coll.elementAt(1);
 			bio.delete();
 			uowImpl.save();
 			uowImpl.close();

 			// 12
 			TestCount = 12;

 			// 13
 			TestCount = 13;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query=new Query("t1_strcol", "t1_strcol.strcol1 = \'Alex1\'", null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " +
					   "Number of records returned by query was " + coll.size() + ", expected 0", (coll.size() == 0));
			uowImpl.close();

 			// 14
 			TestCount = 14;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query=new Query("t1_strcol", "t1_strcol.strcol1 = \'Alex11\'", null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " +
					   "Number of records returned by query was " + coll.size() + ", expected 0", (coll.size() == 0));
			uowImpl.close();

 			// 15
 			TestCount = 15;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// This repeats the step 3 query. After the deletes it must return 0, which shows both
			// rows were removed.
			query=new Query("t1_strcol", "t1_strcol.strcol1 ~= \'Alex1%\' OR t1_strcol.strcol2 ~= \'Alex2%\' OR t1_strcol.strcol3 ~= \'Alex\\\'3%\'", null);
			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 0", (coll.size() == 0));
 			uowImpl.close();

        }
        catch (Throwable t)
        {
			// Failed assertions are Throwables too, so they are caught here. Their message
			// survives in t.toString() passed to fail().
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_STRCOLS", "Error in test string columns", 0L, t));
			fail ("Error: " + t.toString());
        }
    }
}
