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
 * Exercises the SQL data provider on the t3_colmixcase type, whose column names mix case, through
 * a sequence of units of work that each expect the state left by the steps before them.
 */
public class SQLDPITestCase extends EpnyTestCase {

    String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

    /**  This test is for the scenario where a column name contains mix case
     */
   
    public void testColMixCase() {
    	BioType bioType = null;
		Metadata metadata = null;
        UnitOfWorkImpl uowImpl = null;
        Bio bio = null;
        Query query = null;
        RecordKey key = null;		

        try {
        	String Test="Test name - testColMixCase, TestCount  ";
        	int TestCount=0;
        	
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            metadata = application.getMetadata();

    		TestCount=1;
    		//Create a record, then save it
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t3_colmixcase");
            bio.set("intcol1", new Integer(1));
            bio.set("strcol2", "Sample1");
            Calendar testCal3 = Calendar.getInstance();
            bio.set("datecol3", testCal3); 
            Integer Intcol1 = (Integer)bio.get("intcol1");
            String strcol2 = bio.getString("strcol2");
            Calendar datecol3 = (Calendar)bio.get("datecol3");
            uowImpl.save();
            // The getters use "Intcol1" while the setter used "intcol1"; the assertion holds only
            // if both spellings resolve to the same attribute.
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol1.toString()+ ", and not " + bio.getString("Intcol1"),Intcol1.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol2.toString()+ ", and not " + bio.getString("strcol2"),strcol2.equals(bio.getString("strcol2")));
            // Calendars are compared by their string form rather than with equals.
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " + datecol3.toString() + ", and not " + bio.get("datecol3").toString(), datecol3.toString().equals(bio.get("datecol3").toString()));
            uowImpl.close();

    		// This second record starts identical to the first. Step 3 then moves it away so the
    		// later queries can tell the two apart.
    		TestCount=2;
            //Create a second record with the same values
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t3_colmixcase");
            bio.set("intcol1", new Integer(1));
            bio.set("strcol2", "Sample1");
            testCal3 = Calendar.getInstance();
            bio.set("datecol3", testCal3); 
            Intcol1 = (Integer)bio.get("intcol1");
            strcol2 = bio.getString("strcol2");
            datecol3 = (Calendar)bio.get("datecol3");
            uowImpl.save();
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol1.toString()+ ", and not " + bio.getString("Intcol1"),Intcol1.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol2.toString()+ ", and not " + bio.getString("strcol2"),strcol2.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " + datecol3.toString() + ", and not " + bio.get("datecol3").toString(), datecol3.toString().equals(bio.get("datecol3").toString()));

      		TestCount=3;
    	    //Change some of the fields in the second record
            bio.set("intcol1", new Integer(2));
            bio.set("strcol2", "Sample2");
            testCal3 = Calendar.getInstance();
            testCal3.add(Calendar.DATE,1);
            bio.set("datecol3", testCal3); 
            Integer Intcol11 = (Integer)bio.get("intcol1");
            String strcol22 = bio.getString("strcol2");
            Calendar datecol33 = (Calendar)bio.get("datecol3");
            uowImpl.save();
            // The key of the second record is kept so step 8 can fetch it again in a fresh unit of
            // work.
            Integer mykey = (Integer) bio.get("idcol0");
            key = new RecordKey(new Object[]{mykey});
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol11.toString()+ ", and not " + bio.getString("Intcol1"),Intcol11.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol22.toString()+ ", and not " + bio.getString("strcol2"),strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " + datecol33.toString() + ", and not " + bio.get("datecol3").toString(), datecol33.toString().equals(bio.get("datecol3").toString()));
            
            uowImpl.close();
            
            TestCount=4;
            //Now run a few searches, against mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Exactly one row is expected because step 3 changed the second record's intcol1 to 2.
            // Rows left over from an earlier run would break this count.
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1", "t3_colmixcase.intcol1");
            BioCollection coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();

            TestCount=5;
            //Now run a few searches, against mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Only the first record still has "Sample1", since step 3 set the second to "Sample2".
            query = new Query("t3_colmixcase", "t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.strcol2");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();

            TestCount=6;
            //Now run a search with --OR-- in where clause betwen mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Both conditions pick out only the first record, so OR and AND (step 7) each expect
            // one row.
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1 OR t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.strcol2");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();

            TestCount=7;
            //Now run a search with --AND-- in where clause betwen mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1 AND t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.strcol2");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();
            
            //Now update the bio 
            TestCount=8;
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);                        
            bioType = metadata.getBioType("t3_colmixcase");
	        bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());       
            // Only strcol2 is restored. intcol1 keeps the value 2 from step 3, so the two records
            // now share strcol2 but still differ in intcol1.
            bio.set("strcol2","Sample1");
            strcol22 = bio.getString("strcol2");            
            uowImpl.save();

            assertTrue(Intcol11.equals(bio.get("intcol1")));
            assertTrue(strcol22.equals(bio.getString("strcol2")));
            uowImpl.close();

            TestCount=9;
            //Run second query to see that both records are returned
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Ordering by intcol1 fixes the result order: element 0 is the record with 1, element
            // 1 the record with 2.
            query = new Query("t3_colmixcase", "t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.intcol1");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 2", coll.size()==2);        

            bio = (Bio)coll.elementAt(0);
            // Intcol1 and strcol2 still hold the step 2 values, 1 and "Sample1", which match the
            // first record.
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol1.toString()+ ", and not " + bio.getString("Intcol1"),Intcol1.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol2.toString()+ ", and not " + bio.getString("strcol2"),strcol2.equals(bio.getString("strcol2")));

            bio = (Bio)coll.elementAt(1);
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol11.toString() + "\nand not,\n " + bio.getString("Intcol1"),Intcol11.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol22.toString() + "\nand not,\n " + bio.getString("strcol2"),strcol22.equals(bio.getString("strcol2")));
            
            // Both rows are removed and committed in one save. The counts in steps 4 to 7 assume
            // no earlier rows remain.
            bio = (Bio)coll.elementAt(0);
            //delete it
            bio.delete();
            bio = (Bio)coll.elementAt(1);
            //delete it
            bio.delete();
            uowImpl.save();            
            uowImpl.close();

            //Now run first query to be sure it's deleted
            TestCount=10;
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // A null ordering is passed because only the row count is checked.
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1",null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 0", coll.size()==0);        
            uowImpl.close();

            //Now run 2nd query to be sure it's deleted
            TestCount=11;
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 11",null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 0", coll.size()==0);        
            uowImpl.close();
            
        } catch (Throwable e) {
            // Assertion failures are Throwables too, so they land here as well and are reported
            // through fail with the original message inside e.toString().
            _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_MIX_CASE", "Error in test columns with mix case",
                    	0L, e));
			fail("Error: " + e.toString());
        }

    }
}
