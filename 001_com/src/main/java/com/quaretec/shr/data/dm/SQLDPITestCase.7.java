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
import java.math.BigDecimal;
import java.util.Calendar;

import junit.framework.Test;

/**
 * A unit test for testing a SQL IntelliPersist Datasource (IPSQLDP).
 * It creates UOWs, does operations on them, closes them and verifies
 * the saved data in each case.
 * The following cases are covered here:
 * Create a bio, set each attribute, save and verify each attribute's value.
 * Update an existing bio, verify.
 * Query with AND, OR, LIKE and order by.
 * Delete existing bios, verify.
 * Data types: String, int, boolean, Date, double, BigDecimal,
 * non-English characters in String columns and NULL values.
 */
public class SQLDPITestCase extends EpnyTestCase
{
	/* *****************IP instances **************************************** */
	String IP_TEST_APPLICATION_NAME
		= "IPSQLDPTestApplication";
		
    /**
     * Runs the whole check as one ordered sequence of numbered steps. Each step opens its own unit
     * of work and closes it before the next step opens another. Later steps depend on the rows and
     * values left by earlier ones, so steps cannot be reordered or run alone. The expected counts
     * assume the table holds no other rows matching these filters when the test starts.
     */
    public void testAllColsSQL()
    {
        BioType bioType = null;
        Metadata metadata = null;
        UnitOfWorkImpl uowImpl = null;
        Bio bio = null;
        Query query = null;
        RecordKey key = null;
        // Prefix for every failure message. Together with TestCount it names the step that failed.
        String Test = "Test name - testAllColsSQL, TestCount  ";
        // Set to the current step number before each step, so a failure message says which step
        // was running.
        int TestCount = 0;
        
        try
        {
            Application application =
                ApplicationManager.getApplication(this.IP_TEST_APPLICATION_NAME);
            metadata = application.getMetadata();
            TestCount = 1;
            // Step 1 inserts the first row with intcol1 = 1 and the strcol2 value ending in "1".
            // Nothing later in the test changes this row.
            uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t2_allcol_sql");
            bio.set("intcol1", new Integer(1));
            bio.set("strcol2", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A01");
            // The same Calendar instance goes into datecol3 and datecol7 here, and again into the
            // second row in step 2. Both rows therefore hold the same timestamp until step 3
            // changes the second row's datecol3.
            Calendar testCal3 = Calendar.getInstance();
            bio.set("datecol3", testCal3);
            bio.set("boolcol4", new Boolean(true));
            bio.set("boolcol5", new Boolean(false));
            bio.set("boolcol6", new Boolean(true));
            bio.set("datecol7", testCal3);
            bio.set("floatcol8", new Double(8.8));
            bio.set("floatcol9", new Double(9.9));
            bio.set("floatcol10", new Double(4.0));
            bio.set("floatcol11", new Double(1.0));
            bio.set("floatcol12", new Double(2.4));
            bio.set("floatcol13", new Double(3.4));
            bio.set("intcol14", new Integer(14));
            bio.set("intcol15", new Integer(15));
            bio.set("intcol16", new Integer(16));
            bio.set("strcol17", "strcol17");
            bio.set("strcol18", "strcol18");
            bio.set("strcol19", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A0");
            bio.set("strcol20", "\u00E0\u00E9\u00c7\u4e00");
            // The value read from file is reused for the second row and again in steps 15 and 16.
            // The round trip in step 16 only holds if every use sees the same string.
            String myString = readMyStringFromFile();
            bio.set("strcol21", myString);
            bio.set("boolcol23", new Boolean(false));
            bio.set("intcol24", new Integer(24));
            bio.set("floatcol25", new Double(25.0));

            // new BigDecimal(double) keeps the exact binary value of the double, not the decimal
            // literal. For example, new BigDecimal(8.8) is
            // 8.800000000000000710542735760100185871124267578125, while new BigDecimal(4.0) is 4
            // with scale 0. BigDecimal.equals also compares scale, so the checks below pass only
            // if the stored value keeps the same digits and scale.
            bio.set("decimalcol28", new BigDecimal(8.8));
            bio.set("decimalcol29", new BigDecimal(9.9));
            bio.set("decimalcol30", new BigDecimal(4.0));
            bio.set("decimalcol31", new BigDecimal(1.0));
            bio.set("decimalcol32", new BigDecimal(2.4));
            bio.set("decimalcol33", new BigDecimal(3.4));

    
            // Expected values are taken from the bio after set and before save, not from the
            // literals. The checks below therefore compare against whatever the bio holds once the
            // values are set.
            Integer Intcol1 = (Integer)bio.get("intcol1");
            String strcol2 = (String)bio.getString("strcol2");
            Calendar datecol3 = (Calendar)bio.get("datecol3");
            Boolean boolcol4 = (Boolean)bio.get("boolcol4");
            Boolean boolcol5 = (Boolean)bio.get("boolcol5");
            Boolean boolcol6 = (Boolean)bio.get("boolcol6");
            Calendar datecol7 = (Calendar)bio.get("datecol7");
            Double floatcol8 = (Double)bio.get("floatcol8");
            Double floatcol9 = (Double)bio.get("floatcol9");
            Double floatcol10 = (Double)bio.get("floatcol10");
            Double floatcol11 = (Double)bio.get("floatcol11");
            Double floatcol12 = (Double)bio.get("floatcol12");
            Double floatcol13 = (Double)bio.get("floatcol13");
            Integer intcol14 = (Integer)bio.get("intcol14");
            Integer intcol15 = (Integer)bio.get("intcol15");
            Integer intcol16 = (Integer)bio.get("intcol16");
            String strcol17 = (String)bio.getString("strcol17");
            String strcol18 = (String)bio.getString("strcol18");
            String strcol19 = (String)bio.getString("strcol19");
            String strcol20 = (String)bio.getString("strcol20");
            String strcol21 = (String)bio.getString("strcol21");
            Boolean boolcol23 = (Boolean)bio.get("boolcol23");
            Integer intcol24 = (Integer)bio.get("intcol24");
            Double floatcol25 = (Double)bio.get("floatcol25");
            BigDecimal decimalcol28 = (BigDecimal)bio.get("decimalcol28");
            BigDecimal decimalcol29 = (BigDecimal)bio.get("decimalcol29");
            BigDecimal decimalcol30 = (BigDecimal)bio.get("decimalcol30");
            BigDecimal decimalcol31 = (BigDecimal)bio.get("decimalcol31");
            BigDecimal decimalcol32 = (BigDecimal)bio.get("decimalcol32");
            BigDecimal decimalcol33 = (BigDecimal)bio.get("decimalcol33");

            // The assertions that follow read the same in-memory bio after save. Values are
            // re-read through a query or getBioByKey only in later steps.
            uowImpl.save();

            // The read uses "Intcol1" while the value was set as "intcol1". This check passes only
            // if the bio resolves both spellings to the same attribute.
            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals((String)bio.getString("strcol2"))); 
             // Calendars are compared by their toString output rather than Calendar.equals.
             assertTrue(Test + TestCount + ". "
            		+"Expected value of datecol3 is "+
			  datecol3.toString()+", and not "+bio.get("datecol3").toString(),
			  datecol3.toString().equals(bio.get("datecol3").toString())); 
             assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol14 is "+
    		  intcol14.toString()+", and not "+bio.getString("intcol14"),
		 	  intcol14.equals(bio.get("intcol14")));
                assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol15 is "+
    		  intcol15.toString()+", and not "+bio.getString("intcol15"),
			  intcol15.equals(bio.get("intcol15")));
                assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol16 is "+
    		  intcol16.toString()+", and not "+bio.getString("intcol16"),
			  intcol16.equals(bio.get("intcol16")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of datecol7 is "+
                      datecol7.toString()+ ", and not " +bio.get("datecol7").toString(),
    					datecol7.toString().equals(bio.get("datecol7").toString()));
            // Double.equals is an exact bit comparison with no tolerance. Any rounding in the
            // stored column fails this check.
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol8  is "+
                  floatcol8.toString()+ ", and not " +bio.getString("floatcol8"),
    				floatcol8.equals(bio.get("floatcol8")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol9  is "+
                  floatcol9.toString()+ ", and not " +bio.getString("floatcol9"),
    			  floatcol9.equals(bio.get("floatcol9")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol10 is "+
                  floatcol10.toString()+ ", and not " +bio.get("floatcol10"),
                  floatcol10.equals(bio.get("floatcol10")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol11 is "+
                      floatcol11.toString()+ ", and not " +bio.getString("floatcol11"),
                      floatcol11.equals(bio.get("floatcol11")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol12 is "+
                      floatcol12.toString()+ ", and not " +bio.getString("floatcol12"),
                      floatcol12.equals(bio.get("floatcol12")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol13 is "+
                      floatcol13.toString()+ ", and not " +bio.getString("floatcol13"),
                      floatcol13.equals(bio.get("floatcol13")));


            // The read value is trimmed before comparing, so trailing spaces returned from storage
            // do not fail the check. strcol19 is trimmed the same way; the other string columns
            // must match exactly.
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol17 is "+
                   strcol17.toString()+", and not " +bio.getString("strcol17"),
					strcol17.equals(((String)bio.getString("strcol17")).trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals((String)bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(((String)bio.getString("strcol19")).trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals((String)bio.getString("strcol20")));
            
            
            assertTrue(Test+TestCount+". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals((String)bio.getString("strcol21")));
			 
		
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol4 is "+
               boolcol4.toString()+", and not " +bio.getString("boolcol4"),
	           boolcol4.equals(bio.get("boolcol4")));
			
            assertTrue(Test + TestCount + ". " 
            		+ "Expected value of boolcol5 is "+
			   boolcol5.toString()+", and not " +bio.getString("boolcol5"),
			   boolcol5.equals(bio.get("boolcol5")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol6 is "+
                 boolcol6.toString()+", and not " +bio.getString("boolcol6"),
				 boolcol6.equals(bio.get("boolcol6")));

			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol23 is "+
                   boolcol23.toString()+", and not " +bio.getString("boolcol23"),
    		 	   boolcol23.equals(bio.get("boolcol23")));
            
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol25 is "+
                   floatcol25.toString()+", and not " +bio.getString("floatcol25"),
	      		   floatcol25.equals(bio.get("floatcol25")));

			assertTrue(Test + TestCount + ". "
            		+ "Expected value of intcol24 is "+
                 intcol24.toString()+", and not " +bio.getString("intcol24"),
    			  intcol24.equals(bio.get("intcol24")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol28  is "+
                 decimalcol28.toString()+", and not " +bio.getString("decimalcol28"),
                  decimalcol28.equals(bio.get("decimalcol28")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol29  is "+
            decimalcol29.toString()+ ", and not " +bio.getString("decimalcol29"),
    		 	 decimalcol29.equals(bio.get("decimalcol29")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol30 is "+
              decimalcol30.toString()+", and not " +bio.get("decimalcol30"),
        	  decimalcol30.equals(bio.get("decimalcol30")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol31 is "+
               decimalcol31.toString()+ ", and not " +bio.getString("decimalcol31"),
        		decimalcol31.equals(bio.get("decimalcol31")));
            
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol32 is "+
                  decimalcol32.toString()+", and not " +bio.getString("decimalcol32"),
            		decimalcol32.equals(bio.get("decimalcol32")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol33 is "+
                 decimalcol33.toString()+", and not " +bio.getString("decimalcol33"),
		        decimalcol33.equals(bio.get("decimalcol33")));

            // Closing here ends step 1. Step 2 works in a fresh unit of work.
            uowImpl.close();


			/*
			 * Create a new UOW and insert a second record with the same values
			 * as in the previous test, then verify each attribute.
			 */			
            TestCount = 2;
            // Step 2 inserts a second row with the same values as the first. After step 3 changes
            // it, this second row's key is used by steps 8 to 15.
            uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t2_allcol_sql");
            bio.set("intcol1", new Integer(1));
            bio.set("strcol2", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A01");
            // Reuses the Calendar from step 1, so datecol3 and datecol7 match the first row.
            bio.set("datecol3", testCal3);
            bio.set("boolcol4", new Boolean(true));
            bio.set("boolcol5", new Boolean(false));
            bio.set("boolcol6", new Boolean(true));
            bio.set("datecol7", testCal3);
            bio.set("floatcol8", new Double(8.8));
            bio.set("floatcol9", new Double(9.9));
            bio.set("floatcol10", new Double(4.0));
            bio.set("floatcol11", new Double(1.0));
            bio.set("floatcol12", new Double(2.4));
            bio.set("floatcol13", new Double(3.4));
            bio.set("intcol14", new Integer(14));
            bio.set("intcol15", new Integer(15));
            bio.set("intcol16", new Integer(16));
            bio.set("strcol17", "strcol17");
            bio.set("strcol18", "strcol18");
            bio.set("strcol19", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A0");
            bio.set("strcol20", "\u00E0\u00E9\u00c7\u4e00");
            bio.set("strcol21", myString);
            bio.set("boolcol23", new Boolean(false));
            bio.set("intcol24", new Integer(24));
            bio.set("floatcol25", new Double(25.0));

            bio.set("decimalcol28", new BigDecimal(8.8));
            bio.set("decimalcol29", new BigDecimal(9.9));
            bio.set("decimalcol30", new BigDecimal(4.0));
            bio.set("decimalcol31", new BigDecimal(1.0));
            bio.set("decimalcol32", new BigDecimal(2.4));
            bio.set("decimalcol33", new BigDecimal(3.4));

    
            // The expected-value variables are overwritten with the second row's values. Those
            // values equal the first row's, and step 18 relies on that when it checks the first
            // row returned against them.
            Intcol1 = (Integer)bio.get("intcol1");
            strcol2 = (String)bio.getString("strcol2");
            datecol3 = (Calendar)bio.get("datecol3");
            boolcol4 = (Boolean)bio.get("boolcol4");
            boolcol5 = (Boolean)bio.get("boolcol5");
            boolcol6 = (Boolean)bio.get("boolcol6");
            datecol7 = (Calendar)bio.get("datecol7");
            floatcol8 = (Double)bio.get("floatcol8");
            floatcol9 = (Double)bio.get("floatcol9");
            floatcol10 = (Double)bio.get("floatcol10");
            floatcol11 = (Double)bio.get("floatcol11");
            floatcol12 = (Double)bio.get("floatcol12");
            floatcol13 = (Double)bio.get("floatcol13");
            intcol14 = (Integer)bio.get("intcol14");
            intcol15 = (Integer)bio.get("intcol15");
            intcol16 = (Integer)bio.get("intcol16");
            strcol17 = (String)bio.getString("strcol17");
            strcol18 = (String)bio.getString("strcol18");
            strcol19 = (String)bio.getString("strcol19");
            strcol20 = (String)bio.getString("strcol20");
            strcol21 = (String)bio.getString("strcol21");
            boolcol23 = (Boolean)bio.get("boolcol23");
            intcol24 = (Integer)bio.get("intcol24");
            floatcol25 = (Double)bio.get("floatcol25");
            decimalcol28 = (BigDecimal)bio.get("decimalcol28");
            decimalcol29 = (BigDecimal)bio.get("decimalcol29");
            decimalcol30 = (BigDecimal)bio.get("decimalcol30");
            decimalcol31 = (BigDecimal)bio.get("decimalcol31");
            decimalcol32 = (BigDecimal)bio.get("decimalcol32");
            decimalcol33 = (BigDecimal)bio.get("decimalcol33");

            uowImpl.save();

            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals((String)bio.getString("strcol2"))); 
             assertTrue(Test + TestCount + ". "
            		+"Expected value of datecol3 is "+
			  datecol3.toString()+", and not "+bio.get("datecol3").toString(),
			  datecol3.toString().equals(bio.get("datecol3").toString())); 
             assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol14 is "+
    		  intcol14.toString()+", and not "+bio.getString("intcol14"),
		 	  intcol14.equals(bio.get("intcol14")));
                assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol15 is "+
    		  intcol15.toString()+", and not "+bio.getString("intcol15"),
			  intcol15.equals(bio.get("intcol15")));
                assertTrue(Test + TestCount + ". "
                 		+"Expected value of intcol16 is "+
    		  intcol16.toString()+", and not "+bio.getString("intcol16"),
			  intcol16.equals(bio.get("intcol16")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of datecol7 is "+
                      datecol7.toString()+ ", and not " +bio.get("datecol7").toString(),
    					datecol7.toString().equals(bio.get("datecol7").toString()));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol8  is "+
                  floatcol8.toString()+ ", and not " +bio.getString("floatcol8"),
    				floatcol8.equals(bio.get("floatcol8")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol9  is "+
                  floatcol9.toString()+ ", and not " +bio.getString("floatcol9"),
    			  floatcol9.equals(bio.get("floatcol9")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol10 is "+
                  floatcol10.toString()+ ", and not " +bio.get("floatcol10"),
                  floatcol10.equals(bio.get("floatcol10")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol11 is "+
                      floatcol11.toString()+ ", and not " +bio.getString("floatcol11"),
                      floatcol11.equals(bio.get("floatcol11")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol12 is "+
                      floatcol12.toString()+ ", and not " +bio.getString("floatcol12"),
                      floatcol12.equals(bio.get("floatcol12")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol13 is "+
                      floatcol13.toString()+ ", and not " +bio.getString("floatcol13"),
                      floatcol13.equals(bio.get("floatcol13")));


            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol17 is "+
                   strcol17.toString()+", and not " +bio.getString("strcol17"),
					strcol17.equals(((String)bio.getString("strcol17")).trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals((String)bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(((String)bio.getString("strcol19")).trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals((String)bio.getString("strcol20")));
            
            
            assertTrue(Test+TestCount+". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals((String)bio.getString("strcol21")));
			 
		
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol4 is "+
               boolcol4.toString()+", and not " +bio.getString("boolcol4"),
	           boolcol4.equals(bio.get("boolcol4")));
			
            assertTrue(Test + TestCount + ". " 
            		+ "Expected value of boolcol5 is "+
			   boolcol5.toString()+", and not " +bio.getString("boolcol5"),
			   boolcol5.equals(bio.get("boolcol5")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol6 is "+
                 boolcol6.toString()+", and not " +bio.getString("boolcol6"),
				 boolcol6.equals(bio.get("boolcol6")));

			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol23 is "+
                   boolcol23.toString()+", and not " +bio.getString("boolcol23"),
    		 	   boolcol23.equals(bio.get("boolcol23")));
            
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol25 is "+
                   floatcol25.toString()+", and not " +bio.getString("floatcol25"),
	      		   floatcol25.equals(bio.get("floatcol25")));

			assertTrue(Test + TestCount + ". "
            		+ "Expected value of intcol24 is "+
                 intcol24.toString()+", and not " +bio.getString("intcol24"),
    			  intcol24.equals(bio.get("intcol24")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol28  is "+
                 decimalcol28.toString()+", and not " +bio.getString("decimalcol28"),
                  decimalcol28.equals(bio.get("decimalcol28")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol29  is "+
            decimalcol29.toString()+ ", and not " +bio.getString("decimalcol29"),
    		 	 decimalcol29.equals(bio.get("decimalcol29")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol30 is "+
              decimalcol30.toString()+", and not " +bio.get("decimalcol30"),
        	  decimalcol30.equals(bio.get("decimalcol30")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol31 is "+
               decimalcol31.toString()+ ", and not " +bio.getString("decimalcol31"),
        		decimalcol31.equals(bio.get("decimalcol31")));
            
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol32 is "+
                  decimalcol32.toString()+", and not " +bio.getString("decimalcol32"),
            		decimalcol32.equals(bio.get("decimalcol32")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol33 is "+
                 decimalcol33.toString()+", and not " +bio.getString("decimalcol33"),
		        decimalcol33.equals(bio.get("decimalcol33")));

            // update the second record and keep its key for the tests below
            TestCount = 3;
            
            // Step 3 makes the second row differ from the first. intcol1 becomes 2 and strcol2
            // ends in "2". Because of this, the intcol1 = 1 queries in steps 4, 6 and 7 match only
            // the first row.
            bio.set("intcol1", new Integer(2));
            bio.set("strcol2", "\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A02");
            testCal3 = Calendar.getInstance();
            // Moves the date forward by one day, so this row's datecol3 differs from the shared
            // timestamp.
            testCal3.add( testCal3.DATE , 1 );
            bio.set("datecol3", testCal3);
            
            // Expected values for the second row after the update. Intcol11 (2) is checked again
            // in steps 8, 9 and 18.
            Integer Intcol11 = (Integer)bio.get("intcol1");
            String strcol22 = (String)bio.getString("strcol2");
            Calendar datecol33 = (Calendar)bio.get("datecol3");
            
            uowImpl.save();
            // idcol0 is read after save, so the key is the value the saved row carries.
            Integer mykey = (Integer)bio.get("idcol0");
			// Single-column key for the second row. getBioByKey uses it in steps 8, 9, 11, 13 and
			// 15.
			key = new RecordKey(new Object[]{mykey});
            
            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol11.toString()+", and not "+bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol22.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol22.equals((String)bio.getString("strcol2"))); 
             assertTrue(Test + TestCount + ". "
            		+"Expected value of datecol3 is "+
			  datecol33.toString()+", and not "+bio.get("datecol3").toString(),
			  datecol33.toString().equals(bio.get("datecol3").toString())); 
            
             uowImpl.close();
             
    
             //////////////////////////test queries////////////////////////////
              TestCount = 4;
              uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
              // Step 4: only the first row has intcol1 = 1 at this point, so exactly one row is
              // expected. The third argument is the order-by column.
              query = new Query("t2_allcol_sql",
    					"t2_allcol_sql.intcol1 = 1","t2_allcol_sql.intcol1");
              BioCollection coll = uowImpl.findByQuery(query);
              assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 1",
                           coll.size() == 1 );
             uowImpl.close();

              TestCount = 5;
              uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
              // Step 5: only the first row still has the strcol2 value ending in "1". The second
              // row's value ends in "2" since step 3.
              query = new Query("t2_allcol_sql",
    					"t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'","t2_allcol_sql.strcol2");
              coll = uowImpl.findByQuery(query);
              assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 1",
                           coll.size() == 1 );
             uowImpl.close();
              TestCount = 6;
              uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
              // Step 6: both sides of the OR match only the first row, so the count stays 1.
              query = new Query("t2_allcol_sql",
    					"t2_allcol_sql.intcol1 = 1 OR t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'","t2_allcol_sql.strcol2");
              coll = uowImpl.findByQuery(query);
              assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 1",
                           coll.size() == 1 );
             uowImpl.close();
 
              TestCount = 7;
              uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
              // Step 7: both conditions hold only for the first row.
              query = new Query("t2_allcol_sql",
    					"t2_allcol_sql.intcol1 = 1 AND t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'","t2_allcol_sql.strcol2");
              coll = uowImpl.findByQuery(query);
              assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 1",
                           coll.size() == 1 );
             uowImpl.close();
                      
             ///////////////////end queries//////////////////////////////
             // update the record found by its key
             
         	TestCount=8;
         	// Step 8 loads the second row by key and sets its strcol2 back to the value ending in
         	// "1". From here on, both rows share that strcol2. Steps 12 and 18 depend on this.
         	uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			
        			bio.set("strcol2",
        					"\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01");
        			// strcol22 now holds the value ending in "1". Step 18 checks the second row
        			// returned against this value.
        			strcol22 = (String)bio.getString("strcol2");

        			uowImpl.save();
        			assertTrue(Intcol11.equals(bio.get("intcol1")));
        			assertTrue(strcol22.equals((String)bio.getString("strcol2")));
        			uowImpl.close();
        	
        			// non-English characters in strcol20
        			TestCount=9;
        			// Step 9 gives the second row a different strcol20. This leaves the first row
        			// as the only one holding the original value.
        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());


        			bio.set("strcol20", 
			"Search \u65e5\u672c\u8a9e \u00E0\u00E9\u00c7\u4e00");
        			String strcol20a = (String)bio.getString("strcol20");

        			uowImpl.save();
        			assertTrue(Intcol11.equals(bio.get("intcol1")));
        			assertTrue(strcol20a.equals((String)bio.getString("strcol20")));
        			uowImpl.close();
        			
        			TestCount = 10;
        			
        			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
	                // Step 10: only the first row still has this strcol20 value, so one row is
	                // expected. A null order-by means the query has no sort column.
	                query = new Query("t2_allcol_sql",
			            "t2_allcol_sql.strcol20 = '\u00E0\u00E9\u00c7\u4e00'", null);
	                  coll = uowImpl.findByQuery(query);
	                  assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
                      

                          
        			// replace the strcol21 value with a short one
        		        
        			TestCount = 11;

        			// Step 11 replaces the second row's file-loaded strcol21 with a 10-character
        			// value.
        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			bio.set("strcol21", "1234567890");
        			String strcol21a = (String)bio.getString("strcol21");

        			uowImpl.save();
        			assertTrue( strcol21a.equals((String)bio.getString("strcol21")));
        			uowImpl.close();
        			
        			TestCount = 12;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			// Step 12 finds the second row by intcol1 = 2 together with the strcol2 value
        			// restored in step 8.
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2 AND t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 // Taken before the count check. An empty result throws here, and the catch
        			 // below reports it as a failure.
        			 bio = (Bio)coll.elementAt(0);
        			assertTrue(Test + TestCount + ". "
							+ "Expected value of strcol21 is "+
							strcol21a.toString() + ", and not "
									+ bio.get("strcol21").toString(),
							strcol21a.toString().equals(
									bio.get("strcol21").toString()));
	               assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
	               


        			// set strcol21 to null
        		        
        			TestCount = 13;

        			// Step 13 stores null in strcol21 of the second row.
        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			bio.set("strcol21", null);

        			uowImpl.save();
        			uowImpl.close();
        			
        			TestCount = 14;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 bio = (Bio)coll.elementAt(0);
        			 
        			 // A null value is mapped to "". The check passes whether the column comes
        			 // back as null or as an empty string.
        			 String retvalue = ((bio.get("strcol21") == null)?"":(String)bio.get("strcol21").toString());
        			assertTrue(Test + TestCount + ". "
							+ "Expected value of strcol21 is null ", retvalue.equals(""));
	               assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
	               
        			TestCount = 15;

        			// Step 15 restores the file-loaded value. After this, both rows again hold
        			// myString in strcol21, which step 18 compares for the first row.
        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			bio.set("strcol21", myString);

        			uowImpl.save();
        			uowImpl.close();

        			TestCount = 16;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 bio = (Bio)coll.elementAt(0);
        			 
        			assertTrue(Test + TestCount + ". "
							+ "Expected value of strcol21 is "+
								myString.toString() + ", and not "
									+ bio.get("strcol21").toString(),
							myString.toString().equals(
									bio.get("strcol21").toString()));
	               assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
	               
        			TestCount = 17;
        			
        			// Step 17 matches strcol19 against a pattern ending in the % wildcard. Both
        			// rows were inserted with the same strcol19, so two rows are expected.
        			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
	                query = new Query("t2_allcol_sql",
			            "t2_allcol_sql.strcol19 ~= '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A0%'", null);
	                  coll = uowImpl.findByQuery(query);
	                  assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 2",
                               coll.size() == 2 );
                     
             
	  
	
                  
             //now query the records back
             //we are querying with an order by
              TestCount = 18;
              
              // Step 18: both rows now share this strcol2, so two rows come back, sorted by
              // intcol1. The first row returned (intcol1 = 1) is the row inserted in step 1. The
              // second (intcol1 = 2) is the row updated in steps 3 to 15.
              uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
              query = new Query("t2_allcol_sql",
                                "t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'","t2_allcol_sql.intcol1");
              coll = uowImpl.findByQuery(query);
    
             ///////////////////////////////////////////////////
             //these will be returned in order by intcol1
    
             assertTrue( Test + TestCount + ". " + "Number of records returned by query was "+
    	              coll.size() +", expected 2",
    	              coll.size() == 2 );
         
      
           
         

    
             //check out the first bio
             bio = (Bio)coll.elementAt(0);
    
             // The first row is checked against the values captured in step 2. These equal the
             // step 1 values because both rows were created identically.
             assertTrue(Test + TestCount + ". "
             		+"Expected value of Intcol1 is "+
             		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals((String)bio.getString("strcol2"))); 
            assertTrue(Test + TestCount + ". "
            		+"Expected value of intcol14 is "+
 		    intcol14.toString()+", and not "+bio.getString("intcol14"),
		 	intcol14.equals(bio.get("intcol14")));
            assertTrue(Test + TestCount + ". "
            		+"Expected value of intcol15 is "+
		    intcol15.toString()+", and not "+bio.getString("intcol15"),
			intcol15.equals(bio.get("intcol15")));
            assertTrue(Test + TestCount + ". "
            		+"Expected value of intcol16 is "+
		    intcol16.toString()+", and not "+bio.getString("intcol16"),
			intcol16.equals(bio.get("intcol16")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol8  is "+
                  floatcol8.toString()+ ", and not " +bio.getString("floatcol8"),
    				floatcol8.equals(bio.get("floatcol8")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol9  is "+
                  floatcol9.toString()+ ", and not " +bio.getString("floatcol9"),
    			  floatcol9.equals(bio.get("floatcol9")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol10 is "+
                  floatcol10.toString()+ ", and not " +bio.get("floatcol10"),
                  floatcol10.equals(bio.get("floatcol10")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol11 is "+
                      floatcol11.toString()+ ", and not " +bio.getString("floatcol11"),
                      floatcol11.equals(bio.get("floatcol11")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol12 is "+
                      floatcol12.toString()+ ", and not " +bio.getString("floatcol12"),
                      floatcol12.equals(bio.get("floatcol12")));
                assertTrue(Test + TestCount + ". "
                		+ "Expected value of floatcol13 is "+
                      floatcol13.toString()+ ", and not " +bio.getString("floatcol13"),
                      floatcol13.equals(bio.get("floatcol13")));


              assertTrue(Test + TestCount + ". "
              		+ "Expected value of strcol17 is "+
                   strcol17.toString()+", and not " +bio.getString("strcol17"),
					strcol17.equals(((String)bio.getString("strcol17")).trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals((String)bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(((String)bio.getString("strcol19")).trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals((String)bio.getString("strcol20")));
            
            
            assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals((String)bio.getString("strcol21")));
			 
		
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol4 is "+
               boolcol4.toString()+", and not " +bio.getString("boolcol4"),
	           boolcol4.equals(bio.get("boolcol4")));
			
            assertTrue(Test + TestCount + ". " 
            		+ "Expected value of boolcol5 is "+
			   boolcol5.toString()+", and not " +bio.getString("boolcol5"),
			   boolcol5.equals(bio.get("boolcol5")));
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol6 is "+
                 boolcol6.toString()+", and not " +bio.getString("boolcol6"),
				 boolcol6.equals(bio.get("boolcol6")));

			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of boolcol23 is "+
                   boolcol23.toString()+", and not " +bio.getString("boolcol23"),
    		 	   boolcol23.equals(bio.get("boolcol23")));
            
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of floatcol25 is "+
                   floatcol25.toString()+", and not " +bio.getString("floatcol25"),
	      		   floatcol25.equals(bio.get("floatcol25")));

			assertTrue(Test + TestCount + ". "
            		+ "Expected value of intcol24 is "+
                 intcol24.toString()+", and not " +bio.getString("intcol24"),
    			  intcol24.equals(bio.get("intcol24")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol30 is "+
              decimalcol30.toString()+", and not " +bio.get("decimalcol30"),
        	  decimalcol30.equals(bio.get("decimalcol30")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of decimalcol31 is "+
               decimalcol31.toString()+ ", and not " +bio.getString("decimalcol31"),
        		decimalcol31.equals(bio.get("decimalcol31")));
            

            
            //check out the second bio
            bio = (Bio)coll.elementAt(1);
    
             // The second row is checked only for the fields changed by the updates. intcol1 comes
             // from step 3 and strcol2 from step 8.
             assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol11.toString()+"\nand not,\n "+bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol22.toString()+ "\nand not,\n "+bio.getString("strcol2"),
			  strcol22.equals((String)bio.getString("strcol2"))); 
                           
             //delete the bios
             bio = (Bio)coll.elementAt(0);
             // Both rows are marked deleted in this unit of work and removed by the single save
             // that follows.
             bio.delete();
             bio = (Bio)coll.elementAt(1);
             bio.delete();
             uowImpl.save();
    
             uowImpl.close();

             //verify deletion
             TestCount = 19;
             // Step 19: after the delete, no row with intcol1 = 1 should remain.
             uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            
             query = new Query("t2_allcol_sql",
                                "t2_allcol_sql.intcol1 = 1",null);
             coll = uowImpl.findByQuery(query);
    
           ///////////////////////////////////////////////////
    
             assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 0",
                           coll.size() == 0 );
    
             uowImpl.close();

   
             TestCount = 20;
             uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
             // Step 20: no row created in this test ever had intcol1 = 11, so any row found here
             // came from outside the test.
             query = new Query("t2_allcol_sql",
                     "t2_allcol_sql.intcol1 = 11",null);
             coll = uowImpl.findByQuery(query);
             assertTrue(Test + TestCount + ". "
                          +"Number of records returned by query was "+
                           coll.size() +", expected 0",
                           coll.size() == 0 );
    
            uowImpl.close();
        }
        catch (Throwable e)
        {
		// assertTrue failures are Errors and so are caught here as well. Every failure, including
		// assertion failures, is logged and then reported again through fail with the original
		// message.
		_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_ALL_SQL_COL","Error in test all sql columns.",0L,e));
             fail("Error: " + e.toString());

        }
    }





}
