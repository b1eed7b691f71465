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
 * Runs query-language tests against the IPSQLDPTestApplication data and checks both row counts and
 * aggregate results.
 */
public class SQLDPITestCase extends EpnyTestCase 
{

	/**
	 * Name of test application to use
	 */
	String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	
	
	/**
	 * Test arithmetic expressions in queries. 
	 */
	
	public void testArithmeticExpressions() {
			
		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - TestCollection, TestCount  ";
		int TestCount = 0;
		
		try 
		{			
			// Get all the customer data and delete it.
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			
			metadata = application.getMetadata();
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
			// Clears earlier data before inserting. The filters further down count on exactly the
			// three customers created here.
			query = new Query("telephone",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = (Bio)coll.elementAt(i);
				bio.delete();
			}
			query = new Query("email_address",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = (Bio)coll.elementAt(i);
				bio.delete();
			}
			query = new Query("address",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = (Bio)coll.elementAt(i);
				bio.delete();
			}
			query = new Query("customer",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = (Bio)coll.elementAt(i);
				bio.delete();
			}
			uowImpl.save();

			// Checks 31 to 34 confirm that the cleanup left every table empty before any rows are
			// inserted.
			TestCount = 31;
			query = new Query("telephone", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);	
			TestCount = 32;
			query = new Query("email_address", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);	
			TestCount = 33;
			query = new Query("address", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);	
			TestCount = 34;
			query = new Query("customer", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);	
	
	
			//	Create 2 addresses for this customer - Make both addresses contact point = 1 (Primary)
			Bio address = uowImpl.createBio("address");
			address.set("address", "123 Fourth Street");
			address.set("city", "Minneapolis");
			address.set("postal_code", "55432");
			address.set("contact_point", "1");
			uowImpl.save();
			// The key is read after save() and then used to attach customers and map rows below.
			Integer myaddkey = (Integer)address.get("address_key");
			
			
			Bio address2 = uowImpl.createBio("address");
			address2.set("address", "567 Eighth Street");
			address2.set("city", "St. Paul");
			address2.set("postal_code", "55402");
			address2.set("contact_point", "1");
			uowImpl.save();
			Integer myadd2key = (Integer)address2.get("address_key");
			

			//	Create 1 telephone for this customer - Make telephone contact point = 1 (Primary)
			Bio telephone = uowImpl.createBio("telephone");
			telephone.set("city", "Minneapolis");
			telephone.set("contact_point", "1");
			telephone.set("country", "UNITED STATES");
			telephone.set("state", "MINNESOTA");
			telephone.set("telephone_number", "612-555-1212");
			telephone.set("timezone", "CENTRAL");
			telephone.set("type", "1");
			uowImpl.save();
			Integer mytelephonekey = (Integer)telephone.get("telephone_key");

			
			//	Create 1 email for this customer - Make email contact point = 1 (Primary)
			Bio email_address = uowImpl.createBio("email_address");
			email_address.set("name","Work");
			email_address.set("email_address","junk@mail.example");
			email_address.set("contact_point", "1");
			uowImpl.save();
			Integer myemailkey = (Integer)email_address.get("email_address_key");
			
				
			//	Create a new Customer, set all fields except for maps.
			bio = uowImpl.createBio("customer");
			bio.set("first_name","Randy");
			bio.set("middle_name","");
			bio.set("last_name","Moss");
			bio.set("gender","Male");
			bio.set("salutation","Mr.");
			bio.set("title","Player");
			bio.set("honorific","1");
			bio.set("tier","1");
			bio.set("active_status", "1");
			// Randy is the only customer with a 0 flag. The other two have 1 in all three flags,
			// so their flag product is 1 and their flag sum is 3.
			bio.set("ok_to_email", "0");
			bio.set("ok_to_call", "1");
			bio.set("ok_to_send_news", "1");
			// Attach to one address
			bio.set("customer_address_key", myaddkey);
			// Attach to an email
			bio.set("email_address_key", myemailkey);
			// Attach to a telephone
			bio.set("telephone_key", mytelephonekey);
			uowImpl.save();
			Integer mycustkey = (Integer)bio.get("customer_key");

			//	Create a new Customer, set all fields except for maps.
			bio = uowImpl.createBio("customer");
			bio.set("first_name","Jerry");
			bio.set("middle_name","");
			bio.set("last_name","Rice");
			bio.set("gender","Male");
			bio.set("salutation","Mr.");
			bio.set("title","Player");
			bio.set("honorific","1");
			bio.set("tier","1");
			bio.set("active_status", "1");
			bio.set("ok_to_email", "1");
			bio.set("ok_to_call", "1");
			bio.set("ok_to_send_news", "1");
			// Attach to one address
			bio.set("customer_address_key", myaddkey);
			uowImpl.save();
			Integer my2custkey = (Integer)bio.get("customer_key");
	
			//	Create a new Customer, set all fields except for maps.
			bio = uowImpl.createBio("customer");
			bio.set("first_name","Dante");
			bio.set("middle_name","");
			bio.set("last_name","Culpepper");
			bio.set("gender","Male");
			bio.set("salutation","Mr.");
			bio.set("title","Player");
			bio.set("honorific","1");
			bio.set("tier","1");
			bio.set("active_status", "1");
			bio.set("ok_to_email", "1");
			bio.set("ok_to_call", "1");
			bio.set("ok_to_send_news", "1");
			// Attach to one address
			bio.set("customer_address_key", myadd2key);
			uowImpl.save();
			Integer my3custkey = (Integer)bio.get("customer_key");
	
			
			//	Now Link Customer 1 and address 1
			Bio address_customer_link = uowImpl.createBio("customer_address_map");
			address_customer_link.set("address_key", myaddkey);
			address_customer_link.set("customer_key", mycustkey);
			uowImpl.save();
			Integer myaddcustkey = (Integer)address_customer_link.get("customer_address_map_key");

			
			
			//	Now Link Customer 1 and address 2
			Bio address_customer_link2 = uowImpl.createBio("customer_address_map");
			address_customer_link2.set("address_key", myadd2key);
			address_customer_link2.set("customer_key", mycustkey);
			uowImpl.save();
			Integer myaddcust2key = (Integer)address_customer_link2.get("customer_address_map_key");	


			//	Create a link to the email address table
			Bio customer_email_address_map = uowImpl.createBio("customer_email_address_map");	
			customer_email_address_map.set("customer_key", mycustkey);
			customer_email_address_map.set("email_address_key", myemailkey);
			uowImpl.save();
			Integer myemailcustkey = (Integer)customer_email_address_map.get("customer_email_address_map_key");	

			
			//	Create a link to the telephone table
			Bio customer_telephone_map = uowImpl.createBio("customer_telephone_map");
			customer_telephone_map.set("customer_key", mycustkey);
			customer_telephone_map.set("telephone_key", mytelephonekey);
			uowImpl.save();
			Integer mytelephonecustkey = (Integer)customer_telephone_map.get("customer_telephone_map_key");	
	
			
			//	Now Link Customer 2 and address 1
			address_customer_link = uowImpl.createBio("customer_address_map");
			address_customer_link.set("address_key", myaddkey);
			address_customer_link.set("customer_key", my2custkey);
			uowImpl.save();
			Integer my2custaddkey = (Integer)address_customer_link.get("customer_address_map_key");

			//	Now Link Customer 3 
			address_customer_link = uowImpl.createBio("customer_address_map");
			address_customer_link.set("address_key", myadd2key);
			address_customer_link.set("customer_key", my3custkey);
			Integer mycustaddkey = (Integer)address_customer_link.get("customer_key");
			uowImpl.save();

			TestCount =  1;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", "-(-((2+0-4) * (-3))/6) != (customer.ok_to_email * customer.ok_to_call * customer.ok_to_send_news) ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			// The element is read only after the size check, so the assertion above reports an
			// empty result before elementAt(0) is reached.
			bio = (Bio)coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

			TestCount = 2;
			// The right side is ((4-2)+1)/3 * 1 = 1. The left side is -(e*c)/(-n): 0 for Randy and
			// -1/-1 = 1 for the others. The divisor is ok_to_send_news, which is 1 for every
			// customer, so there is no division by zero.
			query = new Query("customer", "-(customer.ok_to_email * customer.ok_to_call) / (-customer.ok_to_send_news) != (((4-2)+1)/3)*1 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = (Bio)coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

			TestCount = 3;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", "(customer.ok_to_email * 200)/2 != ((30 +20) * 2)", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = (Bio)coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
			TestCount = 4;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", " (customer.ok_to_email + customer.ok_to_call + customer.ok_to_send_news) < 3 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = (Bio)coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
			// There is no check 5, so failure messages jump from 4 to 6.
			TestCount = 6;
			// The sum is 18-17 = 1. Then *3*4*5 = 60, /5 = 12, /4 = 3, /3 = 1. Every division left
			// to right is exact, so integer division does not change the result. The filter is
			// ok_to_email != 1, which matches only Randy.
			query = new Query("customer", "customer.ok_to_email != (3+4+5+6-5-4-3-5)*3*4*5/5/4/3 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = (Bio)coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
		}
		catch (Throwable e)
		{
			_log.error(new  
					EpiException("EXP_SQL_DP_TEST_CASE_ARITHMETIC", 
						"Test Arithmetic expressions.",
						0L,
						e));
			fail("Error: " + e.toString());
		}
		
	}
	/**
	 * Test aggregates, DPE's and IS NULL queries
	 *
	 */
	
	public void testAggregate() {
		
		
				
		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - testAggregate, TestCount  ";
		int TestCount = 0;
		
		try 
		{			
			
			ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			
			TestCount = 1;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1",new Integer(1));
			bio.set("intcol2",new Integer(2));
			bio.set("intcol3",new Integer(3));
			
			uowImpl.save();
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1",new Integer(2));
			bio.set("intcol2",new Integer(4));
			bio.set("intcol3",new Integer(6));
			
			uowImpl.save();
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1",new Integer(3));
			bio.set("intcol2",new Integer(6));
			// The null intcol3 on the third row gives one row for "is null" and two for "NOT ...
			// is null".
			bio.set("intcol3",null);
			
			uowImpl.save();
			uowImpl.close();
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "", null);
			BioCollection coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 3", coll.size() == 3);
			TestCount = 4;
			// intcol1 holds 1, 2, 3, so the sum is 6 and the minimum is 1.
			Integer result = (Integer) coll.sum("intcol1");
			assertTrue(Test + TestCount + ". " + "Value of SUM returned by " +
			 				"query was " + result.intValue() + ", expected 6", result.intValue() == 6);
			TestCount = 5;
			// intcol2 holds 2, 4, 6. The mean is exactly 4, so the Integer result involves no
			// rounding.
			result = (Integer) coll.avg("intcol2");
			assertTrue(Test + TestCount + ". " + "Value of AVG returned by " +
			 				"query was " + result.intValue() + ", expected 4", result.intValue() == 4);
			TestCount = 7;
			result = (Integer) coll.max("intcol2");
			assertTrue(Test + TestCount + ". " + "Value of MAX returned by " +
			 				"query was " + result.intValue() + ", expected 6", result.intValue() == 6);
			TestCount = 7;
			result = (Integer) coll.min("intcol1");
			assertTrue(Test + TestCount + ". " + "Value of MIN returned by " +
			 				"query was " + result.intValue() + ", expected 1", result.intValue() == 1);

			uowImpl.close();
			TestCount = 8;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
			query = new Query("t1_intcol", "t1_intcol.intcol3 is null", "t1_intcol.intcol1");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 1", coll.size() == 1);
					
			TestCount = 9;
			query = new Query("t1_intcol", "NOT t1_intcol.intcol3 is null", null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 2", coll.size() == 2);

			TestCount = 10;
			// The embedded SQL compares against the table-wide sum of intcol1, which is 1+2+3 = 6.
			// Only the third row has intcol2 = 6. Any other rows left in t1_intcol would change
			// that sum.
			query = new Query("t1_intcol", "DPE('SQL','@[t1_intcol.intcol2] = (SELECT sum(intcol1) from t1_intcol)')", null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 1", coll.size() == 1);
			uowImpl.close();
			
			TestCount = 11;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", null, "t1_intcol.intcol1");
			coll = uowImpl.findByQuery(query);
			// Walks from the last element down, so indices not yet visited stay valid even if
			// delete shrinks the collection. Saving after each delete writes the removals one at a
			// time.
			for (int i = coll.size(); i > 0; i--)
			{
				bio = (Bio) coll.elementAt(i-1);
				bio.delete();
				uowImpl.save();
			}
			uowImpl.close();

			TestCount = 12;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", null, null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();


			//---- Now lets try this for DATE AGGREGATE -----------

						TestCount = 13;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Empties t3_tdatecol first because the count check below expects exactly
						// the two rows inserted here.
						query = new Query("t3_tdatecol", null, null);
						coll = uowImpl.findByQuery(query);
						for (int i = coll.size(); i > 0; i--)
						{
							bio = (Bio) coll.elementAt(i-1);
							bio.delete();
							uowImpl.save();
						}
						uowImpl.close();

						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t3_tdatecol");
						// A fixed GMT zone keeps the stored instants independent of the JVM's
						// default zone.
						TimeZone tz = TimeZone.getTimeZone("GMT");
						Calendar testCal1 = Calendar.getInstance(tz);
						Calendar testCal2 = Calendar.getInstance(tz);
						Calendar testCal3 = Calendar.getInstance(tz);
						// Calendar.getInstance starts from the current time, and set(y, m, d, h,
						// min, s) leaves milliseconds untouched. Zeroing them is what makes the
						// values compare exactly with what is read back.
						testCal1.set(2002, Calendar.MARCH, 26, 20, 23, 40);
						testCal1.set(Calendar.MILLISECOND, 0);
						testCal2.set(2002, Calendar.MARCH, 27, 20, 23, 40);
						testCal2.set(Calendar.MILLISECOND, 0);

						testCal3.set(2002, Calendar.MARCH, 28, 20, 23, 40);
						testCal3.set(Calendar.MILLISECOND, 0);
						
						bio.set("tdatecol1", testCal1);
						bio.set("tdatecol2", testCal2);
						bio.set("tdatecol3", testCal3);
						
						uowImpl.save();
						uowImpl.close();


						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t3_tdatecol");
						Calendar testCal11 = Calendar.getInstance(tz);
						Calendar testCal22 = Calendar.getInstance(tz);
						Calendar testCal33 = Calendar.getInstance(tz);
						testCal11.set(2002, Calendar.MARCH, 27, 20, 23, 40);
						testCal11.set(Calendar.MILLISECOND, 0);
						testCal22.set(2002, Calendar.MARCH, 28, 20, 23, 40);
						testCal22.set(Calendar.MILLISECOND, 0);

						testCal33.set(2002, Calendar.MARCH, 29, 20, 23, 40);
						testCal33.set(Calendar.MILLISECOND, 0);
			
						bio.set("tdatecol1", testCal11);
						bio.set("tdatecol2", testCal22);
						bio.set("tdatecol3", testCal33);
					
						uowImpl.save();
						uowImpl.close();
						
						// This count check reuses the label 2 from the integer section.
						TestCount = 2;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t3_tdatecol", "", null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount + ". " + "Number of records returned by " +
										"query was " + coll.size() + ", expected 2", coll.size() == 2);

						TestCount = 14;
						// The maximum of tdatecol1 over 26 and 27 March is 27 March, which is
						// testCal11.
						Calendar resultCal = (Calendar)coll.max("tdatecol1");
						checkCalendar(resultCal,testCal11,false);

						TestCount = 15;
						// The minimum of tdatecol2 over 27 and 28 March is 27 March, which is
						// testCal2.
						resultCal = (Calendar)coll.min("tdatecol2");
						checkCalendar(resultCal,testCal2,false);

						uowImpl.close();

						TestCount = 16;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t3_tdatecol", null, null);
						coll = uowImpl.findByQuery(query);
						// Removes the date rows so a later run starts from an empty t3_tdatecol.
						for (int i = coll.size(); i > 0; i--)
						{
							bio = (Bio) coll.elementAt(i-1);
							bio.delete();
							uowImpl.save();
						}
						uowImpl.close();
	
						
						
						
		}
		
		catch (Throwable e)
		{
			_log.error(new  
					EpiException("EXP_SQL_DP_TEST_CASE_AGGS", 
						"Test Aggregates, Is Null and DPE.",
						0L,
						e));
			fail("Error: " + e.toString());
		}
		
	}

}
