/*
 * Runs JUnit tests against the SQL-backed persistence layer of the named test application, working
 * only through units of work, bios, queries and bio collections. Each test opens a fresh
 * optimistic UnitOfWorkImpl from getUOWImpl, creates or looks up bios, commits with save and
 * closes the unit. It then opens another unit to read the rows back and assert on counts, values
 * and ordering. Filters are strings in the framework's expression language, covering comparisons,
 * AND/OR/NOT, like-matching with ~=, collection quantifiers, arithmetic, IS NULL and raw SQL
 * through DPE. Many assertions count whole tables, so suite runs cleanUp first and the tests in a
 * fixed order. Any Throwable is logged through _log wrapped in an EpiException and turned into a
 * JUnit failure.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.util.BioStreamWrapper;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit test case for the SQL data persistence.
 */
public class SQLDPITestCase extends EpnyTestCase {

    /**
     * Name of the application that every test passes to ApplicationManager and to getUOWImpl. It
     * is an instance field that is neither static nor final, so setApplicationName changes it for
     * one test object only; every object built in suite starts with this default value.
     */
    String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";

	
	
	/**
	 * Test arithmetic expressions in queries. 
	 */
	
	public void testArithmeticExpressions() {
			
		// Clears the telephone, email address, address and customer tables, then rebuilds three
		// customers whose ok_to_email, ok_to_call and ok_to_send_news flags differ only for the
		// first customer (0,1,1 against 1,1,1). Each query then compares a constant arithmetic
		// expression with those flags, built so that exactly the first customer satisfies the
		// comparison.
		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		// Prefix for every assertion message in this method; TestCount is appended before the
		// message text, so a failure report names the step that failed even though all steps share
		// one method.
		String Test = "Test name - TestCollection, TestCount  ";
		int TestCount = 0;
		
		try 
		{			
			// Get all the customer data and delete it.
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			
			metadata = application.getMetadata();
			// One unit of work serves the cleanup, the emptiness checks and every insert below. A
			// new unit is only taken when the query steps begin.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
			// Queues every telephone row for deletion; the next three blocks do the same for email
			// addresses, addresses and customers. Nothing reaches the database until the save
			// after the fourth loop, which commits all the deletions at once.
			query = new Query("telephone",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("email_address",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("address",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			query = new Query("customer",null,null);
			coll = uowImpl.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				bio = coll.elementAt(i);
				bio.delete();
			}
			// Commits the queued deletions. The checks numbered 31 to 34 then query the same unit
			// of work and expect each of the four tables to be empty, so the counts in the query
			// steps start from a known state.
			uowImpl.save();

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
			// Each record is saved right after its fields are set, so that the key generated for
			// it can be read back from the bio on the following line and used as a reference in
			// the rows created further down.
			address.set("address", "123 Fourth Street");
			address.set("city", "Minneapolis");
			address.set("postal_code", "55432");
			address.set("contact_point", "1");
			uowImpl.save();
			// The key is read only after save. The cast to Integer requires the store to hand back
			// an Integer for address_key; any other type throws ClassCastException, which the
			// catch block reports as a failure.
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
			// The flags are set as the strings "0" and "1", but the filters below multiply and add
			// them, so those filters use the stored values as numbers. Here ok_to_email is 0,
			// while the other two customers have 1; that single difference is what every
			// arithmetic step uses to pick out this customer.
			bio.set("first_name","Randy");
			bio.set("middle_name","");
			bio.set("last_name","Moss");
			bio.set("gender","Male");
			bio.set("salutation","Mr.");
			bio.set("title","Player");
			bio.set("honorific","1");
			bio.set("tier","1");
			bio.set("active_status", "1");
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
			// Map rows tie customers to addresses: the first customer gets both addresses, the
			// second customer the first address and the third customer the second address. The
			// arithmetic filters below do not read these links, but the rows are created the same
			// way as in testQueries.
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
			// Commits the last address link; every row the query steps need is now in the
			// database.
			uowImpl.save();

			TestCount =  1;
			// Starts the query steps on a new unit of work, separate from the one that performed
			// the inserts, so the results come from the committed rows.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", "-(-((2+0-4) * (-3))/6) != (customer.ok_to_email * customer.ok_to_call * customer.ok_to_send_news) ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			// The count assertion above throws when the size is not 1, so this line runs only with
			// a single row; the name check then confirms that the row is the customer whose
			// ok_to_email is 0.
			bio = coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

			TestCount = 2;
			// The right side folds to ((4-2)+1)/3*1 = 3/3 = 1. On the left, the first customer
			// gives -(0*1)/(-1) = 0 and the other two give -(1*1)/(-1) = 1, so only the first
			// customer's value differs from 1.
			query = new Query("customer", "-(customer.ok_to_email * customer.ok_to_call) / (-customer.ok_to_send_news) != (((4-2)+1)/3)*1 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

			TestCount = 3;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", "(customer.ok_to_email * 200)/2 != ((30 +20) * 2)", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
			TestCount = 4;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);

			//	Arithmetic filter that should match only Randy Moss, should return 1 customer
			query = new Query("customer", " (customer.ok_to_email + customer.ok_to_call + customer.ok_to_send_news) < 3 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
			TestCount = 6;
			// The constant folds step by step: 3+4+5+6 = 18, then subtracting 5+4+3+5 = 17 leaves
			// 1; multiplying by 3*4*5 gives 60, and dividing by 5, 4 and 3 gives 1 again. Only the
			// first customer's ok_to_email, which is 0, differs from 1.
			query = new Query("customer", "customer.ok_to_email != (3+4+5+6-5-4-3-5)*3*4*5/5/4/3 ", "customer.customer_key");
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
						"query was " + coll.size() + ", expected 1", coll.size() == 1);

			bio = coll.elementAt(0);
			assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " +
					"\nand not,\n " + bio.getString("first_name") + " " + bio.getString("last_name"), bio.getString("first_name").equals("Randy"));	

				
		}
		catch (Throwable e)
		{
			// Any Throwable, including a failed assertion, ends up here. It is logged as an
			// EpiException carrying the cause, and fail then reports it to JUnit with the
			// exception text, so every problem in this method shows as a test failure.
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
		
		
				
		// Inserts three t1_intcol rows and checks SUM, AVG, MAX and MIN computed by the loaded
		// collection, then IS NULL, its negation and a DPE subquery. It then repeats MAX and MIN
		// over calendar columns in t3_tdatecol, and it deletes the rows of both tables before
		// returning.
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
			// The three rows hold (1,2,3), (2,4,6) and (3,6,null) in intcol1, intcol2 and intcol3.
			// Every expected aggregate and count below is computed from exactly these values, so
			// t1_intcol must hold nothing else when this test starts.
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
			// intcol3 is left null on the third row, so that the IS NULL query finds exactly one
			// row and its negation finds the other two.
			bio.set("intcol3",null);
			
			uowImpl.save();
			// Closes the unit that did the inserts; the aggregate checks read the rows through a
			// new unit of work.
			uowImpl.close();
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "", null);
			BioCollection coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 3", coll.size() == 3);
			TestCount = 4;
			// SUM over intcol1 is 1+2+3 = 6. The result is cast to Integer, so the collection must
			// return an Integer for a sum over an integer column.
			Integer result = (Integer) coll.sum("intcol1");
			assertTrue(Test + TestCount + ". " + "Value of SUM returned by " +
			 				"query was " + result.intValue() + ", expected 6", result.intValue() == 6);
			TestCount = 5;
			// AVG over intcol2 is (2+4+6)/3 = 12/3 = 4. The division is exact, so the Integer
			// result matches without any rounding.
			result = (Integer) coll.avg("intcol2");
			assertTrue(Test + TestCount + ". " + "Value of AVG returned by " +
			 				"query was " + result.intValue() + ", expected 4", result.intValue() == 4);
			TestCount = 7;
			// MAX of intcol2 is 6, from the third row; the MIN check below over intcol1 expects 1,
			// from the first row.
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
			
			// Only the third row has a null intcol3, so one row is expected here. The NOT form
			// below expects the remaining two rows.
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
			// DPE passes the quoted SQL fragment to the database, with @[t1_intcol.intcol2] naming
			// the intcol2 attribute. The subquery sums intcol1 to 1+2+3 = 6, and only the third
			// row has intcol2 = 6, hence one row.
			query = new Query("t1_intcol", "DPE('SQL','@[t1_intcol.intcol2] = (SELECT sum(intcol1) from t1_intcol)')", null);
			coll = uowImpl.findByQuery(query);
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 1", coll.size() == 1);
			uowImpl.close();
			
			TestCount = 11;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", null, "t1_intcol.intcol1");
			coll = uowImpl.findByQuery(query);
			// Deletes from the last index down to index 0, saving after each delete so that every
			// removal is committed on its own.
			for (int i = coll.size(); i > 0; i--)
			{
				bio = coll.elementAt(i-1);
				bio.delete();
				uowImpl.save();
			}
			uowImpl.close();

			TestCount = 12;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", null, null);
			coll = uowImpl.findByQuery(query);
			// Confirms in a new unit of work that the deletions were committed and no t1_intcol
			// rows remain.
			assertTrue(Test + TestCount + ". " + "Number of records returned by " +
			 				"query was " + coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();


			//---- Now lets try this for DATE AGGREGATE -----------

						TestCount = 13;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Removes any t3_tdatecol rows left by earlier tests, because the MAX and
						// MIN checks below assume the table holds exactly the two rows inserted
						// next.
						query = new Query("t3_tdatecol", null, null);
						coll = uowImpl.findByQuery(query);
						for (int i = coll.size(); i > 0; i--)
						{
							bio = coll.elementAt(i-1);
							bio.delete();
							uowImpl.save();
						}
						uowImpl.close();

						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t3_tdatecol");
						// All calendars here use GMT and have their milliseconds cleared, so
						// checkCalendar can compare fields to the second and the time zone check
						// inside it succeeds.
						TimeZone tz = TimeZone.getTimeZone("GMT");
						Calendar testCal1 = Calendar.getInstance(tz);
						Calendar testCal2 = Calendar.getInstance(tz);
						Calendar testCal3 = Calendar.getInstance(tz);
						// The first row's three columns are consecutive days at the same time of
						// day. The second row, created below, moves each column one day later.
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
						// Second row: each column is one day after the first row's, so its
						// tdatecol1 holds the same instant as the first row's tdatecol2.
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
						
						TestCount = 2;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t3_tdatecol", "", null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount + ". " + "Number of records returned by " +
										"query was " + coll.size() + ", expected 2", coll.size() == 2);

						TestCount = 14;
						// MAX of tdatecol1 picks the second row's value, testCal11, which is one
						// day after the first row's testCal1.
						Calendar resultCal = (Calendar)coll.max("tdatecol1");
						checkCalendar(resultCal,testCal11,false);

						TestCount = 15;
						// MIN of tdatecol2 picks the first row's value, testCal2, which is one day
						// earlier than the second row's testCal22. checkCalendar compares year
						// through second plus time zone.
						resultCal = (Calendar)coll.min("tdatecol2");
						checkCalendar(resultCal,testCal2,false);

						uowImpl.close();

						TestCount = 16;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t3_tdatecol", null, null);
						coll = uowImpl.findByQuery(query);
						// Removes both calendar rows, again from the last index down with a save
						// after each delete.
						for (int i = coll.size(); i > 0; i--)
						{
							bio = coll.elementAt(i-1);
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

	public void testBinaryBlob() {

		// Stores byte arrays and a stream in the two binary columns of t3_binarycolblob, reads
		// them back through fresh units of work and compares them byte by byte. It also sets a
		// column to null and accepts either null or an empty array back.
		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - testBinaryBlob, " + "TestCount " + " ";
		int TestCount = 0;

		try {
			Application application = ApplicationManager
					.getApplication(IP_TEST_APPLICATION_NAME);
			metadata = application.getMetadata();

			// Test Case 1 - Test cases for separate columns.
			TestCount = 1;

			// Unit of Work: Create Bio.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolblob");
			bio.set("strcol1", "Sample1");
			// The same twenty-byte array is written to both binary columns of the first record.
			byte[] bytedata = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5,
					6, 7, 8, 9 };
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Create Bio and save; the second binary column
			// stays NULL.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolblob");
			bio.set("strcol1", "Sample2");
			byte[] bytedata1 = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5,
					6, 7, 8, 9 };
			bio.set("binarycol2", bytedata1);
			// Saves the second record; its value is then read back from the same bio, within this
			// unit of work.
			uowImpl.save();

			// Returns the byte array.
			Object returnval = bio
					.get("binarycol2");
			// The value set from a byte array is cast back to byte[]; any other returned type
			// throws ClassCastException, which the catch block reports as a failure.
			byte[] testret = (byte[]) returnval;
			ByteArrayInputStream in = new ByteArrayInputStream(testret);
			ByteArrayInputStream orgIn = new ByteArrayInputStream(bytedata1);
			// b and c start equal, so the first pass compares nothing; each later pass compares
			// one byte read from the returned array with the byte at the same position of the
			// original. The loop ends once the returned stream reports -1.
			int b = 0, c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			// Saves again and closes; the streams over the arrays are closed after the unit of
			// work.
			uowImpl.save();
			uowImpl.close();
			in.close();
			orgIn.close();

			// Unit of Work: Query for this bio;update columns; and save
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// The key holds the strcol1 value, so records of this bio type are looked up by that
			// string; this one is the second record saved above.
			key = new RecordKey(new Object[] { new String("Sample2") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// binarycol2 gets a new ten-byte array, while binarycol3, which was never set on this
			// record, is set from a stream.
			byte[] bytedata2 = { 15, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			bio.set("binarycol2", bytedata2);
			in = new ByteArrayInputStream(testret);
			// The stream reads over testret, the twenty bytes returned from binarycol2 in the
			// previous step, so a column set from an InputStream is checked against known content.
			bio.set("binarycol3", in);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back. -- second_blob column
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol3");
			// A column set from a stream comes back as a BioStreamWrapper rather than a byte
			// array, so it is read one byte at a time with read().
			BioStreamWrapper ip = (BioStreamWrapper) returnval;
			orgIn = new ByteArrayInputStream(testret);
			b = 0;
			c = 0;
			// Unlike the array loops, this one stops as soon as either stream reports -1.
			while (c > -1 && b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = ip.read();
				c = orgIn.read();
			}
			uowImpl.close();
			ip.close();
			orgIn.close();

			// Unit of Work: Update both blob columns of the first record.
			TestCount = 3;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Switches to the first record, again looked up by its strcol1 value; both columns get
			// the same ten-byte array.
			key = new RecordKey(new Object[] { new String("Sample1") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			byte[] bytedata3 = { 15, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
			bio.set("binarycol2", bytedata3);
			bio.set("binarycol3", bytedata3);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record. -- second_blob column
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol3");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata3);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			uowImpl.close();
			in.close();
			orgIn.close();

			// Unit of Work: Update a record with a NULL value --
			// first_blob_col.
			TestCount = 4;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// bioType still holds the t3_binarycolblob type from the previous block, and key still
			// names the first record.
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// Nulls only binarycol2; binarycol3 keeps the ten-byte array set in the previous step.
			bio.set("binarycol2", null);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record. -- If a NULL was set does that value
			// come back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol2");
			testret = (byte[]) returnval;
			// A null column may come back as null or as a zero-length array. Only a non-null
			// result is checked, and it must be empty.
			if (testret != null) {
				assertTrue(Test + TestCount + ". "
						+ "Return value should be null.", testret.length == 0);
			}
			uowImpl.close();

			TestCount = 4;

			// Unit of Work: Query and set the value for an existing record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			key = new RecordKey(new Object[] { new String("Sample1") });
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// Gives the first record two different values again, the original twenty bytes in
			// binarycol2 and the ten-byte array in binarycol3. The next unit of work checks each
			// column against its own source array.
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata3);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set are the
			// same for the first record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolblob");
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			returnval = bio.get("binarycol2");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			in.close();
			orgIn.close();
			returnval = bio.get("binarycol3");
			testret = (byte[]) returnval;
			in = new ByteArrayInputStream(testret);
			orgIn = new ByteArrayInputStream(bytedata3);
			b = 0;
			c = 0;
			while (b > -1) {
				assertTrue(Test + TestCount + ". "
						+ "Byte Array entered and returned is different.",
						c == b);
				b = in.read();
				c = orgIn.read();
			}
			in.close();
			orgIn.close();
			uowImpl.close();

		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_BLOB",
					"Error in test blob columns", 0L, e));
			fail("Error: " + e.toString());
		}
	}

	public void testBinaryClob() {

		// Same flow as testBinaryBlob for character columns of t3_binarycolclob, read back through
		// getString. One value holds non-ASCII characters, and the record is looked up by its
		// generated idcol0 key rather than by strcol1.
		BioType bioType = null;
		Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		BioCollection coll = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - TestBinaryColsClob, " + "TestCount " + " ";
		int TestCount = 0;

		try {
			Application application = ApplicationManager
					.getApplication(IP_TEST_APPLICATION_NAME);
			metadata = application.getMetadata();

			// Test Case 1 - Test cases for separate columns.
			TestCount = 1;

			// Unit of Work: Create Bio.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolclob");
			bio.set("strcol1", "Sample1");
			// The same string goes into both character columns of the first record.
			String bytedata = "A normal looking data for the Clob entered here.";
			bio.set("binarycol2", bytedata);
			bio.set("binarycol3", bytedata);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Create Bio and save.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bio = uowImpl.createBio("t3_binarycolclob");
			bio.set("strcol1", "Sample2");
			// The second record's value mixes accented Latin and other non-ASCII characters, so
			// the check below covers characters beyond ASCII.
			String bytedata1 = "Not so normal looking data here as it has \u00e0\u00e9\u00c7\u4e00";
			bio.set("binarycol2", bytedata1);
			uowImpl.save();

			// The generated key is read after save and reused to build the RecordKey for every
			// later lookup in this test.
			Integer mykey = (Integer) bio
					.get("idcol0");
			String testret = bio
					.getString("binarycol2");
			// Compares the non-ASCII string read back through getString from the same bio after
			// save.
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata1, bytedata1.equals(testret));
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query for this bio; and set the values for the 2nd
			// bio.
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			// Loads the second record by its idcol0 key and overwrites both columns with a short
			// string.
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			String bytedata2 = "Kutti data!";
			bio.set("binarycol2", bytedata2);
			bio.set("binarycol3", bytedata2);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			testret = bio.getString("binarycol2");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));
			testret = bio.getString("binarycol3");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));

			// Unit of Work: Update a record with a NULL value --
			// second_clob_col.
			TestCount = 2;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// Nulls binarycol3 only; binarycol2 keeps the short string.
			bio.set("binarycol3", null);
			uowImpl.save();
			uowImpl.close();

			// Unit of Work: Query and see if the values that were set come
			// back. -- If a NULL was set does that value come back.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			testret = bio.getString("binarycol3");
			// A null character column may come back as null or as the empty string. Only a
			// non-null result is checked, and it must equal "".
			if (testret != null) {
				assertTrue("Data returned by query was " + testret
						+ ", expected no string.", testret.equals(""));
			}
			uowImpl.close();

			// Unit of Work: Query and set the value for an existing record.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			bioType = metadata.getBioType("t3_binarycolclob");
			key = new RecordKey(new Object[] { mykey });
			bio = uowImpl.getBioByKey(key, bioType
					.getBioDescriptor());
			// Sets both columns on the looked-up record and reads them back before save, so these
			// two asserts see the values held in the bio rather than what the database returns.
			bio.set("binarycol2", bytedata1);
			bio.set("binarycol3", bytedata2);

			// Check that the values that were set are returned.
			testret = bio.getString("binarycol2");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata1, bytedata1.equals(testret));

			testret = bio.getString("binarycol3");
			assertTrue("Data returned by query was " + testret
					+ ", expected " + bytedata2, bytedata2.equals(testret));

			uowImpl.save();

			uowImpl.close();

		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_BIN",
					"Error in test binary data columns.", 0L, e));
			fail("Error: " + e.toString());
		}

	}
	
		public void testCollection()
		{
			// Builds two t2_coll parent rows and two t2_child rows whose intcol2 holds the first
			// parent's intcol1. It then checks quantified queries over the child collection and a
			// series of comparison and boolean filters whose expected counts follow from the two
			// parent keys.
			BioType		bioType = null;
			Metadata	metadata = null;
			UnitOfWorkImpl uowImpl = null;
			Bio			bio = null;
			BioCollection coll = null;
			Query query = null;
			RecordKey key = null;
			String Test = "Test name - TestCollection, TestCount  ";
			int TestCount = 0;
			try
			{
					
					Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
					metadata = application.getMetadata();
					bioType = metadata.getBioType("t2_coll");
					
					
					/* Collection Test 1*/
						TestCount =1;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_coll");
						bio.set("strcol2","Marta");
						bio.set("intcol3", new Integer(3));
						// Values are read back before save, so the asserts after save can compare
						// them with what the bio holds afterwards.
						String strcol2 = bio.getString("strcol2");
						Integer Intcol3 = (Integer)bio.get("intcol3");
						uowImpl.save();
						// intcol1 is never set by the test and is read only after save, so its
						// value comes from the store. Intcol1 and the second parent's Intcol11
						// serve as the two known keys in every filter below.
						Integer Intcol1 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
					
						/* Collection Test 2*/
						TestCount =2;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_coll");
						bio.set("strcol2","Marta2");
						bio.set("intcol3", new Integer(33));
						String strcol22 = bio.getString("strcol2");
						Integer Intcol33 = (Integer)bio.get("intcol3");
						uowImpl.save();
						Integer Intcol11 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						uowImpl.close();
						TestCount = 3;	
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Children are created in their own units of work; each has intcol2 set to
						// the first parent's intcol1.
						bio = uowImpl.createBio("t2_child");
						// The child's intcol2 carries the first parent's key; the for-all query
						// below relies on both children doing so.
						bio.set("intcol2",Intcol1);
						bio.set("strcol3","Child");
						Integer IntcolChild2 = (Integer)bio.get("intcol2");
						String strcolChild3 = bio.getString("strcol3");
						uowImpl.save();
						Integer IntcolChild1 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild1.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild2.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild2.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild3.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild3.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 4*/
						TestCount =4;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						bio = uowImpl.createBio("t2_child");
						bio.set("intcol2",Intcol1);
						bio.set("strcol3","Child2");
						Integer IntcolChild22 = (Integer)bio.get("intcol2");
						String strcolChild33 = bio.getString("strcol3");
						uowImpl.save();
						Integer IntcolChild11 = (Integer)bio.get("intcol1");
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 5*/
						TestCount =5; 
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// exists x in t2_coll.child requires at least one child of the parent
						// whose strcol3 is exactly 'Child'. Only the first child has that value,
						// and the first clause limits the result to the first parent.
						query = new Query("t2_coll","(t2_coll.intcol1 = "+Intcol1.toString()+") AND (exists x in t2_coll.child : (x.strcol3 = 'Child'))","t1_intcol.intcol1");
						coll = uowImpl.findByQuery(query);

						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 6*/
						TestCount =6;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// for all x in t2_coll.child holds when every child of the parent has
						// intcol2 equal to the first parent's key; both children were created that
						// way, so the first parent matches.
						query = new Query("t2_coll","(t2_coll.intcol1 = "+Intcol1.toString()+") AND (for all x in t2_coll.child : (x.intcol2 = "+Intcol1.toString()+"))","t1_intcol.intcol1");
						coll = uowImpl.findByQuery(query);

						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 7*/
						TestCount =7;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// ~= is a like match with % as the wildcard. 'Child%' matches both child
						// rows, 'Child' and 'Child2', which come back ordered by intcol1 with the
						// first child first.
						query = new Query("t2_child","t2_child.strcol3 ~= 'Child%'","t2_child.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild1.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild2.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild2.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild3.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild3.equals(bio.get("strcol3")));
						bio = coll.elementAt(1);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));

						uowImpl.close();
						/* Collection Test 8*/
						TestCount =8;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Excludes the first child by its key, leaving only the second child.
						query = new Query("t2_child","t2_child.strcol3 ~= 'Child%' AND NOT t2_child.intcol1 ="+IntcolChild1.toString(),"t2_child.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+IntcolChild11.toString()+"\nand not,\n "+bio.getString("intcol1"),IntcolChild11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol2 is "+IntcolChild22.toString()+"\nand not,\n "+bio.getString("intcol2"),IntcolChild22.equals(bio.get("intcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol3 is "+strcolChild33.toString()+"\nand not,\n "+bio.getString("strcol3"),strcolChild33.equals(bio.get("strcol3")));
						uowImpl.close();
						/* Collection Test 9*/
						TestCount =9;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The comparison steps below take Intcol11 to be greater than Intcol1, the
						// second parent having been created later; with that, > Intcol1 finds only
						// the second parent.
						query = new Query("t2_coll","t2_coll.intcol1 > "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						// The field checks run only when exactly one row came back; the count
						// assertion above already reports any other size.
						if(coll.size()==1){
							bio = coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						}
						uowImpl.close();
						/* Collection Test 10*/
						TestCount =10;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Both parents satisfy >= Intcol1. The assertions expect the second parent
						// at index 0 and the first parent at index 1.
						query = new Query("t2_coll","t2_coll.intcol1 >= "+Intcol1.toString(), "t2_child.intcol1 DESC");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						if(coll.size()==2){
							bio = coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
							bio = coll.elementAt(1);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						}
						uowImpl.close();
						/* Collection Test 11*/
						TestCount =11;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// < Intcol1 excludes both parents; the <= form below keeps only the first
						// parent.
						query = new Query("t2_coll","t2_coll.intcol1 < "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();
						/* Collection Test 12*/
						TestCount =12;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						query = new Query("t2_coll","t2_coll.intcol1 <= "+Intcol1.toString(),null);
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();

						/* Collection Test 13*/
						TestCount =13;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Trace: the first parent fails intcol1 > Intcol1 but passes intcol1 <
						// Intcol11, and the second parent passes the first clause. Both rows match
						// and come back in ascending intcol1 order.
						query = new Query("t2_coll","t2_coll.intcol1 > "+Intcol1.toString()+" OR t2_coll.intcol1 < "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
						if(coll.size()==2){
							bio = coll.elementAt(0);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
							bio = coll.elementAt(1);
							assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
							assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
							assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						}

						/* Collection Test 14*/
						TestCount =14;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// Each parent equals one of the two keys, so AND-ing the two inequalities
						// rejects both parents.
						query = new Query("t2_coll","t2_coll.intcol1 != "+Intcol1.toString()+" AND t2_coll.intcol1 != "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();
						/* Collection Test 15*/
						TestCount =15;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// OR-ing the same inequalities accepts both parents, since each one
						// differs from the other parent's key.
						query = new Query("t2_coll","t2_coll.intcol1 != "+Intcol1.toString()+" OR t2_coll.intcol1 != "+Intcol11.toString(),"t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);

						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						bio = coll.elementAt(1);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 16*/
						TestCount =16;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// The first parent passes the equality. The second fails it and also fails
						// NOT (intcol1 = Intcol11), so one row remains.
						query = new Query("t2_coll","t2_coll.intcol1 = "+Intcol1.toString()+" OR NOT (t2_coll.intcol1 = "+Intcol11.toString()+")","t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 1",coll.size()==1);
						bio = coll.elementAt(0);
						assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
						assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
						assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
						uowImpl.close();
						/* Collection Test 17*/
						TestCount =17;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
						// NOT over an OR of both keys rejects both parents.
						query = new Query("t2_coll","NOT (t2_coll.intcol1 = "+Intcol1.toString()+" OR t2_coll.intcol1 = "+Intcol11.toString()+")","t2_coll.intcol1");
						coll = uowImpl.findByQuery(query);
						assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
						uowImpl.close();

						/* Collection Test 18*/
											TestCount =18;
											uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
											// NOT intcol1 != k is equality written through a
											// double negation. Each branch matches one parent by
											// key and also needs that parent's own intcol3 or
											// strcol2, which it has, so both rows match.
											query = new Query("t2_coll","(NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																		"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"'))","t2_coll.intcol1");
											coll = uowImpl.findByQuery(query);
											assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 2",coll.size()==2);
											bio = coll.elementAt(0);
											assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol1.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol1.equals(bio.get("intcol1")));
											assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol2.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol2.equals(bio.get("strcol2")));
											assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol3.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol3.equals(bio.get("intcol3")));
											bio = coll.elementAt(1);
											assertTrue(Test + TestCount +". "+"Expected value of intcol1 is "+Intcol11.toString()+"\nand not,\n "+bio.getString("intcol1"),Intcol11.equals(bio.get("intcol1")));
											assertTrue(Test + TestCount +". "+"Expected value of strcol2 is "+strcol22.toString()+"\nand not,\n "+bio.getString("strcol2"),strcol22.equals(bio.get("strcol2")));
											assertTrue(Test + TestCount +". "+"Expected value of intcol3 is "+Intcol33.toString()+"\nand not,\n "+bio.getString("intcol3"),Intcol33.equals(bio.get("intcol3")));
											uowImpl.close();
									
						/* Collection Test 19*/
						TestCount =19;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
										// The same expression wrapped in NOT, so neither parent
										// matches.
										query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
										coll = uowImpl.findByQuery(query);
										assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
										uowImpl.close();
								
						/* Collection Test 20*/
						TestCount =20;
						uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
										// Repeats the previous query unchanged and expects the
										// same empty result.
										query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" AND (t2_coll.intcol3 = "+Intcol3.toString()+" OR "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" AND (t2_coll.intcol3 = "+Intcol33.toString()+" OR "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
										coll = uowImpl.findByQuery(query);
										assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
										uowImpl.close();
									/* Collection Test 20*/
									TestCount =20;
									uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
												// This variant swaps the inner AND and OR: each
												// branch now accepts its parent by key alone, so the
												// inner OR covers both rows and the outer NOT leaves
												// none.
												query = new Query("t2_coll","NOT ((NOT t2_coll.intcol1 != "+Intcol1.toString()+" OR (t2_coll.intcol3 = "+Intcol3.toString()+" AND "+"t2_coll.strcol2 = '"+strcol2.toString()+"'))" + " OR " +
																		"(NOT t2_coll.intcol1 != "+Intcol11.toString()+" OR (t2_coll.intcol3 = "+Intcol33.toString()+" AND "+"t2_coll.strcol2 = '"+strcol22.toString()+"')))","t2_coll.intcol1");
												coll = uowImpl.findByQuery(query);
												assertTrue(Test + TestCount +". "+"Number of records returned by query was "+coll.size()+", expected 0",coll.size()==0);
												uowImpl.close();
				}
				catch(Throwable e)
				{
					_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_COLL","Error in test collection",0L,e));
					fail("Error: " + e.toString());
				}
		}
    
	/**
	 * <b>Criteria and DPE Queries:</b>
     * 
     * This method is used to test that the query elements on the java side.
     * This includes the following query operators:
     * <UL>
     *      <LI>=   equals
     *		<LI>!=  not equals
     *		<LI>AND boolean and (&&)
     *		<LI>OR  boolean or  (||)
     *		<LI>DPE DE_PROC_EXEC
     *		<LI>ORDER BY
     *		<LI>NOT boolean not (!) 
     *  </UL>
     */
    public void testQueries() 
    {
        // Rebuilds the customer data used by testArithmeticExpressions, this time with every
        // ok_to_* flag at 1, then checks like-matching, key comparisons, boolean combinations and
        // a DPE filter. The key comparisons assume customer keys increase in creation order.
        BioType bioType = null;
        Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
        Bio address_customer_link;
        BioCollection coll = null;
        Query query = null;
        RecordKey key = null;
        String Test = "Test name - TestCollection, TestCount  ";
        int TestCount = 0;
        
        try 
        {
            // Retrieve application and metadata
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            metadata = application.getMetadata();            
            
            // One unit of work serves the cleanup, the emptiness checks and every insert; each
            // query step below opens a new one.
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            // Clean up  - delete all records   
            query = new Query("telephone",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = coll.elementAt(i);
                bio.delete();
            }
            query = new Query("email_address",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = coll.elementAt(i);
                bio.delete();
            }
            query = new Query("address",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = coll.elementAt(i);
                bio.delete();
            }
            query = new Query("customer",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = coll.elementAt(i);
                bio.delete();
            }
            // Commits all the queued deletions at once; the checks numbered 31 to 34 then expect
            // the four tables to be empty.
            uowImpl.save();
            
            // confirm
            TestCount = 31;
            query = new Query("telephone",null,null);
            coll = uowImpl.findByQuery(query);
            
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
            
            
            TestCount = 32;
            query = new Query("email_address",null,null);
            coll = uowImpl.findByQuery(query);
            
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
            
            
            TestCount = 33;
            query = new Query("address",null,null);
            coll = uowImpl.findByQuery(query);
            
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
            
            
            TestCount = 34;
            query = new Query("customer",null,null);
            coll = uowImpl.findByQuery(query);
            
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
                
            
            // create dependent records
            
            // Addresses
            Bio address = uowImpl.createBio("address");
            address.set("address", "123 Fourth Street");
            address.set("city", "Minneapolis");
            address.set("postal_code", "55432");
            address.set("contact_point", "1");
            uowImpl.save();
            
            Integer myaddkey = (Integer)address.get("address_key");
            // create another address
            Bio address2 = uowImpl.createBio("address");
            address2.set("address", "567 Eighth Street");
            address2.set("city", "St. Paul");
            address2.set("postal_code", "55402");
            address2.set("contact_point", "1");
            uowImpl.save();
            
          
            Integer myadd2key = (Integer)address2.get("address_key");
            
            // Telephone numbers
            Bio telephone = uowImpl.createBio("telephone");
            telephone.set("city","Minneapolis");
            telephone.set("contact_point","1");
            telephone.set("country","UNITED STATES");
            telephone.set("state","MINNESOTA");
            telephone.set("telephone_number","612-555-1212");
            telephone.set("timezone","CENTRAL");
            telephone.set("type","1");
            
            uowImpl.save();
            
            Integer mytelephonekey = (Integer)telephone.get("telephone_key");
            
            // Email addresses
            Bio email_address = uowImpl.createBio("email_address");
            email_address.set("name","Work");
            email_address.set("email_address", "junk@company.example");
            email_address.set("contact_point", "1");
            uowImpl.save();
            
            Integer myemailkey = (Integer)email_address.get("email_address_key");
            
            // Create customer
            bio = uowImpl.createBio("customer");
            bio.set("first_name", "Randy");
            bio.set("middle_name", "");
            bio.set("last_name", "Moss");
            bio.set("gender", "Male");
            bio.set("salutation", "Mr.");
            bio.set("title", "Player");
            bio.set("honorific", "1");
            bio.set("tier", "1");
            bio.set("active_status", "1");
            bio.set("ok_to_email", "1");
            bio.set("ok_to_call", "1");
            bio.set("ok_to_send_news", "1");
            // Customer references: the first customer points at the first address, the only email
            // address and the only telephone. The second customer also uses the first address, and
            // the third customer uses the second address.
            bio.set("customer_address_key", myaddkey);
            bio.set("email_address_key", myemailkey);
            bio.set("telephone_key",mytelephonekey);
            
            uowImpl.save();
            Integer mycustkey = (Integer)bio.get("customer_key");
           
            // create another customer
            bio = uowImpl.createBio("customer");
            bio.set("first_name", "Jerry");
            bio.set("middle_name", "");
            bio.set("last_name", "Rice");
            bio.set("gender", "Male");
            bio.set("salutation", "Mr.");
            bio.set("title", "Player");
            bio.set("honorific", "1");
            bio.set("tier", "1");
            bio.set("active_status", "1");
            bio.set("ok_to_email", "1");
            bio.set("ok_to_call", "1");
            bio.set("ok_to_send_news", "1");
            bio.set("customer_address_key", myaddkey);
            
            uowImpl.save();
            Integer my2custkey = (Integer)bio.get("customer_key");
            bio.getBioRef();
    
            
            // create yet another customer
            bio = uowImpl.createBio("customer");
            bio.set("first_name", "Dante");
            bio.set("middle_name", "");
            bio.set("last_name", "Culpepper");
            bio.set("gender", "Male");
            bio.set("salutation", "Mr.");
            bio.set("title", "Player");
            bio.set("honorific", "1");
            bio.set("tier", "1");
            bio.set("active_status", "1");
            bio.set("ok_to_email", "1");
            bio.set("ok_to_call", "1");
            bio.set("ok_to_send_news", "1");
            bio.set("customer_address_key", myadd2key);
            uowImpl.save();
            Integer my3custkey = (Integer)bio.get("customer_key");
            
            // create address-customer link
            address_customer_link = uowImpl.createBio("customer_address_map");
            // Links the first customer to the first address; the next map row links the same
            // customer to the second address.
            address_customer_link.set("address_key",myaddkey);
            address_customer_link.set("customer_key",mycustkey);

            uowImpl.save();
            Integer myaddcustkey = (Integer)address_customer_link.get("customer_address_map_key");
            
            Bio address_customer_link2 = uowImpl.createBio("customer_address_map");
            address_customer_link2.set("address_key",myadd2key);
            address_customer_link2.set("customer_key",mycustkey);
            
            uowImpl.save();
            Integer myaddcust2key = (Integer)address_customer_link2.get("customer_address_map_key");
            
            
           
            // create email address - customer link
            Bio customer_email_address_map = uowImpl.createBio("customer_email_address_map");
            customer_email_address_map.set("customer_key",mycustkey);
            customer_email_address_map.set("email_address_key",myemailkey);

            uowImpl.save();
            Integer myemailcustkey = (Integer)customer_email_address_map.get("customer_email_address_map_key");

            // create telephone number - customer link
            Bio customer_telephone_map = uowImpl.createBio("customer_telephone_map");
            customer_telephone_map.set("customer_key",mycustkey);
            customer_telephone_map.set("telephone_key",mytelephonekey);

            uowImpl.save();
            Integer mytelephonecustkey = (Integer)customer_telephone_map.get("customer_telephone_map_key");

            
            // create address-customer link for second customer
            address_customer_link =  uowImpl.createBio("customer_address_map");
            address_customer_link.set("address_key",myaddkey);
            address_customer_link.set("customer_key",my2custkey);
          
            uowImpl.save();
            Integer my2custaddkey = (Integer)address_customer_link.get("customer_address_map_key");
            
            // create address-customer link for third customer
            address_customer_link =  uowImpl.createBio("customer_address_map");
            address_customer_link.set("address_key",myadd2key);
            address_customer_link.set("customer_key",my3custkey);
            
            Integer mycustaddkey = (Integer)address_customer_link.get("customer_key");
            // Commits the last link; all rows the query steps need are now stored.
            uowImpl.save();
            
            TestCount = 1;
            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Only the first customer's first name starts with R, so one row is expected.
            query = new Query("customer", "customer.first_name ~= 'R%'", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
            
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Randy"));
            uowImpl.close();
            
            
            TestCount = 2;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The first two customers point at the first address, so both pass the city pattern;
            // the negated last-name pattern then removes the first customer, leaving the second.
            query = new Query("customer", "customer.customer_address_city ~= 'Minneapo%' AND NOT customer.last_name ~='Mos%'", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
            
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Jerry"));
            uowImpl.close();
            
            TestCount = 3;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Keys greater than the first customer's belong to the second and third customers;
            // with DESC ordering the third customer comes first.
            query = new Query("customer", "customer.customer_key > " + mycustkey.toString(), "customer.customer_key DESC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 2" ,
                coll.size()==2);
            
            if (coll.size()==2) {
            	bio = coll.elementAt(0);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Dante Culpepper " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Dante"));
                bio = coll.elementAt(1);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Jerry"));
            }
            uowImpl.close();
            
            TestCount = 4;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // >= also includes the first customer, so all three rows; the < form below finds none,
            // and the <= form finds only the first customer.
            query = new Query("customer", "customer.customer_key >= " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 3" ,
                coll.size()==3);
        
            uowImpl.close();
            
            TestCount = 5;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // No customer has a key below the first one, since the three tables were emptied and
            // refilled in this test.
            query = new Query("customer", "customer.customer_key < " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 6;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("customer", "customer.customer_key <= " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Randy"));
            uowImpl.close();
            
            TestCount = 7;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Strictly between the first and third keys lies only the second customer.
            query = new Query("customer", "customer.customer_key > " + mycustkey.toString() + " AND customer.customer_key < " + my3custkey.toString(), "customer.customer_key ASC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Jerry"));
            uowImpl.close();
     
            TestCount = 8;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Every customer equals one of the three keys, so AND-ing the three inequalities
            // rejects all of them.
            query = new Query("customer", "customer.customer_key != " + mycustkey.toString() + " AND customer.customer_key != " + my2custkey.toString() + " AND customer.customer_key != " + my3custkey.toString(), "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 9;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // OR-ing the same inequalities accepts all three customers, since each one differs
            // from at least one of the other keys.
            query = new Query("customer", "customer.customer_key != " + mycustkey.toString() + " OR customer.customer_key != " + my2custkey.toString() + " OR customer.customer_key != " + my3custkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 3" ,
                coll.size()==3);
        
            uowImpl.close();
            
            TestCount = 11;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // NOT over the OR of all three keys rejects every customer.
            query = new Query("customer", "NOT (customer.customer_key = " + mycustkey.toString() + " OR customer.customer_key = " + my2custkey.toString() + " OR customer.customer_key = " + my3custkey.toString() +")", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 12;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Trace: the first branch needs the first customer's key plus active status 1 or its
            // email or telephone key, which it has. The second branch needs the second customer's
            // key plus its first or last name, which it has. The third customer matches neither
            // branch, so two rows in ascending key order.
            query = new Query("customer", "(NOT customer.customer_key != " + mycustkey.toString() + " AND (customer.active_status = 1 OR " +
                        "customer.email_address_key = " + myemailkey + " OR " +
                        "customer.telephone_key = " + mytelephonekey + "))" + " OR " +
                        "(NOT customer.customer_key != " + my2custkey.toString() + " AND (customer.first_name = 'Jerry' OR " +
                        " customer.last_name = 'Rice' ))", "customer.customer_key ASC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 2" ,
                coll.size()==2);
        
            if (coll.size()==2) {
                bio = coll.elementAt(0);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Randy"));
                bio = coll.elementAt(1);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Jerry"));
            }
            uowImpl.close();
            
            
            TestCount = 13;            

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // The negation of the previous filter, so only the third customer remains.
            query = new Query("customer", "NOT ((NOT customer.customer_key != " + mycustkey.toString() + " AND (customer.active_status = 1 OR " +
                        "customer.email_address_key = " + myemailkey + " OR " +
                        "customer.telephone_key = " + mytelephonekey + "))" + " OR " +
                        "(NOT customer.customer_key != " + my2custkey.toString() + " AND (customer.first_name = 'Jerry' OR " +
                        " customer.last_name = 'Rice' )))", "customer.customer_key ASC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Dante Culpepper " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Dante"));

            uowImpl.close();
            
            TestCount = 14;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // DPE('SQL', ...) inserts the quoted fragment as SQL. Every customer has active_status
            // 1, so the result is every customer except the first: two rows.
            query = new Query("customer", " (customer.customer_key != " + mycustkey.toString() + ")" +
					" AND (DPE('SQL', '(active_status = 1)'))", null);
			coll = uowImpl.findByQuery(query);
			
			assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
			                coll.size() + ", expected 2" ,
			                coll.size()==2);
			            
			uowImpl.close();
            
        } 
        catch (Throwable e) 
        {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_QUERIES",
										"Error in test queries.",
										0L,
										e));
            fail("Error: " + e.toString());
        }
    }
		
    public void testAllColsSQL()
    {
        // Writes one value to every typed column of t2_allcol_sql: integers, strings including
        // non-ASCII and long text, calendars, booleans, doubles and BigDecimals. It compares each
        // value before and after save, inserts a second record with the same values, updates it,
        // queries by value, and deletes both records.
        BioType bioType = null;
        Metadata metadata = null;
        UnitOfWorkImpl uowImpl = null;
        Bio bio = null;
        Query query = null;
        RecordKey key = null;
        String Test = "Test name - testAllColsSQL, TestCount  ";
        int TestCount = 0;
        
        try
        {
            Application application =
                ApplicationManager.getApplication(this.IP_TEST_APPLICATION_NAME);
            metadata = application.getMetadata();
            TestCount = 1;
            uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t2_allcol_sql");
            bio.set("intcol1", new Integer(1));
            // The string columns get several non-ASCII values. strcol2 is strcol19's value
            // followed by the character 1; later like and equality queries depend on that shared
            // prefix.
            bio.set("strcol2", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A01");
            Calendar testCal3 = Calendar.getInstance();
            bio.set("datecol3", testCal3);
            // Booleans are set through Boolean objects and compared with equals after save, so the
            // column must come back as a Boolean.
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
            // strcol21 gets the long multi-line text from readMyStringFromFile; later steps
            // replace it with a short value, then with null, then restore it.
            String myString = readMyStringFromFile();
            bio.set("strcol21", myString);
            bio.set("boolcol23", new Boolean(false));
            bio.set("intcol24", new Integer(24));
            bio.set("floatcol25", new Double(25.0));

            // new BigDecimal(double) keeps the exact binary value of the double, so 8.8 becomes a
            // long decimal expansion. BigDecimal.equals also compares scale, so the asserts below
            // pass only when the store returns the same digits and scale.
            bio.set("decimalcol28", new BigDecimal(8.8));
            bio.set("decimalcol29", new BigDecimal(9.9));
            bio.set("decimalcol30", new BigDecimal(4.0));
            bio.set("decimalcol31", new BigDecimal(1.0));
            bio.set("decimalcol32", new BigDecimal(2.4));
            bio.set("decimalcol33", new BigDecimal(3.4));

    
            // Reads every value back before save; the asserts after save compare these with what
            // the bio holds once the save is done.
            Integer Intcol1 = (Integer)bio.get("intcol1");
            String strcol2 = bio.getString("strcol2");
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
            String strcol17 = bio.getString("strcol17");
            String strcol18 = bio.getString("strcol18");
            String strcol19 = bio.getString("strcol19");
            String strcol20 = bio.getString("strcol20");
            String strcol21 = bio.getString("strcol21");
            Boolean boolcol23 = (Boolean)bio.get("boolcol23");
            Integer intcol24 = (Integer)bio.get("intcol24");
            Double floatcol25 = (Double)bio.get("floatcol25");
            BigDecimal decimalcol28 = (BigDecimal)bio.get("decimalcol28");
            BigDecimal decimalcol29 = (BigDecimal)bio.get("decimalcol29");
            BigDecimal decimalcol30 = (BigDecimal)bio.get("decimalcol30");
            BigDecimal decimalcol31 = (BigDecimal)bio.get("decimalcol31");
            BigDecimal decimalcol32 = (BigDecimal)bio.get("decimalcol32");
            BigDecimal decimalcol33 = (BigDecimal)bio.get("decimalcol33");

            // Saves the first record; all asserts that follow read from the same bio after the
            // save.
            uowImpl.save();

            // The assert reads the attribute as Intcol1 while it was set as intcol1, so it passes
            // only if get finds the attribute under that differently cased name.
            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals(bio.getString("strcol2"))); 
             // Calendars are compared through toString, which lists the calendar's fields and
             // settings, so the value held after save must match in every listed field, not only
             // the instant.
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


            // strcol17 and strcol19 are trimmed before comparing, so trailing padding from their
            // columns does not fail the check; the other strings must match exactly.
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol17 is "+
                   strcol17.toString()+", and not " +bio.getString("strcol17"),
					strcol17.equals(bio.getString("strcol17").trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals(bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(bio.getString("strcol19").trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals(bio.getString("strcol20")));
            
            
            assertTrue(Test+TestCount+". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals(bio.getString("strcol21")));
			 
		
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

            // Closes the first record's unit of work; the second record is inserted through a new
            // one.
            uowImpl.close();


			/*
			 * Create a new UOW and insert a second record with the same values
			 * as in the previous test, then verify each attribute.
			 */			
            TestCount = 2;
            uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            bio = uowImpl.createBio("t2_allcol_sql");
            // The second record starts with exactly the same values as the first, including the
            // same testCal3 instance and the same long myString.
            bio.set("intcol1", new Integer(1));
            bio.set("strcol2", "\u00c3\u00A9\u00c3\u00A7\u00c3\u00A8\u00c3\u00A01");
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

    
            Intcol1 = (Integer)bio.get("intcol1");
            strcol2 = bio.getString("strcol2");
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
            strcol17 = bio.getString("strcol17");
            strcol18 = bio.getString("strcol18");
            strcol19 = bio.getString("strcol19");
            strcol20 = bio.getString("strcol20");
            strcol21 = bio.getString("strcol21");
            boolcol23 = (Boolean)bio.get("boolcol23");
            intcol24 = (Integer)bio.get("intcol24");
            floatcol25 = (Double)bio.get("floatcol25");
            decimalcol28 = (BigDecimal)bio.get("decimalcol28");
            decimalcol29 = (BigDecimal)bio.get("decimalcol29");
            decimalcol30 = (BigDecimal)bio.get("decimalcol30");
            decimalcol31 = (BigDecimal)bio.get("decimalcol31");
            decimalcol32 = (BigDecimal)bio.get("decimalcol32");
            decimalcol33 = (BigDecimal)bio.get("decimalcol33");

            // The captured variables now hold the second record's values, which equal the first
            // record's values; step 18 relies on that when it checks the first record.
            uowImpl.save();

            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals(bio.getString("strcol2"))); 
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
					strcol17.equals(bio.getString("strcol17").trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals(bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(bio.getString("strcol19").trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals(bio.getString("strcol20")));
            
            
            assertTrue(Test+TestCount+". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals(bio.getString("strcol21")));
			 
		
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
            
            // Updates the second record in the same unit of work: intcol1 becomes 2, strcol2 ends
            // in 2 instead of 1, and datecol3 moves one day ahead. After this only the first
            // record has intcol1 1 and the strcol2 value ending in 1.
            bio.set("intcol1", new Integer(2));
            bio.set("strcol2", "\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A02");
            testCal3 = Calendar.getInstance();
            // testCal3.DATE reaches the static Calendar.DATE constant through an instance; add
            // moves the calendar one day forward.
            testCal3.add( testCal3.DATE , 1 );
            bio.set("datecol3", testCal3);
            
            Integer Intcol11 = (Integer)bio.get("intcol1");
            String strcol22 = bio.getString("strcol2");
            Calendar datecol33 = (Calendar)bio.get("datecol3");
            
            uowImpl.save();
            // The second record's generated idcol0 is kept in key for the lookups in steps 8
            // onward.
            Integer mykey = (Integer)bio.get("idcol0");
			key = new RecordKey(new Object[]{mykey});
            
            assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol11.toString()+", and not "+bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol22.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol22.equals(bio.getString("strcol2"))); 
             assertTrue(Test + TestCount + ". "
            		+"Expected value of datecol3 is "+
			  datecol33.toString()+", and not "+bio.get("datecol3").toString(),
			  datecol33.toString().equals(bio.get("datecol3").toString())); 
            
             // Closes the unit of work; every later step opens its own.
             uowImpl.close();
             
    
             //////////////////////////test queries////////////////////////////
              TestCount = 4;
              uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
              // Only the first record still has intcol1 1, so each of the four queries below
              // expects one row, whether the filter uses intcol1, strcol2, their OR or their AND.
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
         	uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			bioType = metadata.getBioType("t2_allcol_sql");
        			// Looks up the second record by its kept key and sets strcol2 back to the
        			// first record's value. Afterwards both records share strcol2, which steps 12
        			// and 18 rely on.
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			
        			bio.set("strcol2",
        					"\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01");
        			strcol22 = bio.getString("strcol2");

        			uowImpl.save();
        			assertTrue(Intcol11.equals(bio.get("intcol1")));
        			assertTrue(strcol22.equals(bio.getString("strcol2")));
        			uowImpl.close();
        	
        			// non-English characters in strcol20
        			TestCount=9;
        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());


        			// Changes only the second record's strcol20, so the equality query in step 10
        			// finds just the first record, which still holds the original value.
        			bio.set("strcol20", 
			"Search \u65e5\u672c\u8a9e \u00E0\u00E9\u00c7\u4e00");
        			String strcol20a = bio.getString("strcol20");

        			uowImpl.save();
        			assertTrue(Intcol11.equals(bio.get("intcol1")));
        			assertTrue(strcol20a.equals(bio.getString("strcol20")));
        			uowImpl.close();
        			
        			TestCount = 10;
        			
        			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
	                // Exact match on the original strcol20 value: only the first record still has
	                // it.
	                query = new Query("t2_allcol_sql",
			            "t2_allcol_sql.strcol20 = '\u00E0\u00E9\u00c7\u4e00'", null);
	                  coll = uowImpl.findByQuery(query);
	                  assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
                      

                          
        			// replace the strcol21 value with a short one
        		        
        			TestCount = 11;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			// Replaces the long strcol21 text of the second record with a ten-character
        			// value; step 12 reads it back by querying intcol1 2 and the shared strcol2.
        			bio.set("strcol21", "1234567890");
        			String strcol21a = bio.getString("strcol21");

        			uowImpl.save();
        			assertTrue( strcol21a.equals(bio.getString("strcol21")));
        			uowImpl.close();
        			
        			TestCount = 12;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			// Only the second record has intcol1 2, so the row read here is the one whose
        			// strcol21 was just shortened.
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2 AND t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 bio = coll.elementAt(0);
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

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			// Clears strcol21 on the second record; step 14 checks the cleared value after
        			// a new query.
        			bio.set("strcol21", null);

        			uowImpl.save();
        			uowImpl.close();
        			
        			TestCount = 14;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 bio = coll.elementAt(0);
        			 
        			 // Maps a null attribute to the empty string, so the check passes when the
        			 // column comes back either as null or as an empty string.
        			 String retvalue = ((bio.get("strcol21") == null)?"":bio.get("strcol21").toString());
        			assertTrue(Test + TestCount + ". "
							+ "Expected value of strcol21 is null ", retvalue.equals(""));
	               assertTrue(Test + TestCount + ". "
                              +"Number of records returned by query was "+
                               coll.size() +", expected 1",
                               coll.size() == 1 );
	               
        			TestCount = 15;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);

        			bioType = metadata.getBioType("t2_allcol_sql");
        			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());

        			// Restores the long text, so step 16 checks that a large value also survives
        			// an update of an existing row.
        			bio.set("strcol21", myString);

        			uowImpl.save();
        			uowImpl.close();

        			TestCount = 16;

        			uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
        			// Again only the second record has intcol1 2; its strcol21 must now equal the
        			// full myString text.
        			query = new Query("t2_allcol_sql",
        					"t2_allcol_sql.intcol1 = 2",
        					null);
        			coll = uowImpl.findByQuery(query);
        			 bio = coll.elementAt(0);
        			 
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
        			
        			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
	                // strcol19 was never changed on either record, so the like pattern, its full
	                // value followed by %, matches both.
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
              
              uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
              // Both records now share strcol2. Ordering by intcol1 puts the first record (1) at
              // index 0 and the second (2) at index 1.
              query = new Query("t2_allcol_sql",
                                "t2_allcol_sql.strcol2 = '\u00C3\u00A9\u00C3\u00A7\u00c3\u00A8\u00c3\u00A01'","t2_allcol_sql.intcol1");
              coll = uowImpl.findByQuery(query);
    
             ///////////////////////////////////////////////////
             //these will be returned in order by intcol1
    
             assertTrue( Test + TestCount + ". " + "Number of records returned by query was "+
    	              coll.size() +", expected 2",
    	              coll.size() == 2 );
         
      
           
         

    
             //check out the first bio
             bio = coll.elementAt(0);
    
             // The first record is checked against the values captured from the second insert,
             // before its update; they equal the first record's original values.
             assertTrue(Test + TestCount + ". "
             		+"Expected value of Intcol1 is "+
             		Intcol1.toString()+", and not "+bio.getString("Intcol1"),
					Intcol1.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol2.toString()+ ", and not "+bio.getString("strcol2"),
			  strcol2.equals(bio.getString("strcol2"))); 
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
					strcol17.equals(bio.getString("strcol17").trim()));
			
            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol18 is "+
                strcol18.toString()+", and not " +bio.getString("strcol18"),
    			strcol18.equals(bio.getString("strcol18")));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol19 is "+
               strcol19.toString()+", and not " +bio.getString("strcol19"),
    		    strcol19.equals(bio.getString("strcol19").trim()));

            assertTrue(Test + TestCount + ". "
            		+ "Expected value of strcol20 is "+
              strcol20.toString()+", and not " +bio.getString("strcol20"),
    		    strcol20.equals(bio.getString("strcol20")));
            
            
            assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol21 is "+
             strcol21.toString()+", and not "+bio.getString("strcol21"),
			 strcol21.equals(bio.getString("strcol21")));
			 
		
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
            bio = coll.elementAt(1);
    
             // The second record is checked only against its updated intcol1 and its strcol2,
             // which was set back to the shared value.
             assertTrue(Test + TestCount + ". "
            		+"Expected value of Intcol1 is "+
            		Intcol11.toString()+"\nand not,\n "+bio.getString("Intcol1"),
					Intcol11.equals(bio.get("Intcol1")));
           assertTrue(Test + TestCount + ". "
            		+"Expected value of strcol2 is "+
			  strcol22.toString()+ "\nand not,\n "+bio.getString("strcol2"),
			  strcol22.equals(bio.getString("strcol2"))); 
                           
             //delete the bios
             bio = coll.elementAt(0);
             // Deletes both records in this unit of work and commits with one save; steps 19 and
             // 20 then expect no rows.
             bio.delete();
             bio = coll.elementAt(1);
             bio.delete();
             uowImpl.save();
    
             uowImpl.close();

             //verify deletion
             TestCount = 19;
             uowImpl = getUOWImpl(this.IP_TEST_APPLICATION_NAME);
            
             // The first record had intcol1 1, so after the deletion no row should match.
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
             // No record in this test ever had intcol1 11, so this check expects no rows whatever
             // the deletion did.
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
		_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_ALL_SQL_COL","Error in test all sql columns.",0L,e));
             fail("Error: " + e.toString());

        }
    }

    /**  This test is for the scenario where a column name contains mix case
     */
   
    public void testColMixCase() {
    	// Runs the two-record cycle on t3_colmixcase. Two records get intcol1 1 and strcol2
    	// 'Sample1'; the second is then updated to intcol1 2, 'Sample2' and a date one day later,
    	// and its idcol0 key is kept. Queries on intcol1 1 and on 'Sample1' then find only the
    	// first record; after the second record's strcol2 is set back, both match and are deleted.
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

    		// Each record is built, saved and checked in its own unit of work; values captured
    		// before save are compared with the bio after save.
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
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol1.toString()+ ", and not " + bio.getString("Intcol1"),Intcol1.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol2.toString()+ ", and not " + bio.getString("strcol2"),strcol2.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " + datecol3.toString() + ", and not " + bio.get("datecol3").toString(), datecol3.toString().equals(bio.get("datecol3").toString()));
            uowImpl.close();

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
            // The update happens in the same unit of work as the second insert, so the second save
            // writes changes to a row that was just inserted.
            bio.set("strcol2", "Sample2");
            testCal3 = Calendar.getInstance();
            testCal3.add(Calendar.DATE,1);
            bio.set("datecol3", testCal3); 
            Integer Intcol11 = (Integer)bio.get("intcol1");
            String strcol22 = bio.getString("strcol2");
            Calendar datecol33 = (Calendar)bio.get("datecol3");
            uowImpl.save();
            // Captures the second record's generated key for the update in step 8.
            Integer mykey = (Integer) bio.get("idcol0");
            key = new RecordKey(new Object[]{mykey});
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol11.toString()+ ", and not " + bio.getString("Intcol1"),Intcol11.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol22.toString()+ ", and not " + bio.getString("strcol2"),strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of datecol3 is " + datecol33.toString() + ", and not " + bio.get("datecol3").toString(), datecol33.toString().equals(bio.get("datecol3").toString()));
            
            uowImpl.close();
            
            TestCount=4;
            //Now run a few searches, against mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Only the first record keeps intcol1 1 and 'Sample1' after the update, so each
            // filter, single, OR or AND, finds one row.
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1", "t3_colmixcase.intcol1");
            BioCollection coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();

            TestCount=5;
            //Now run a few searches, against mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("t3_colmixcase", "t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.strcol2");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 1", coll.size()==1);        
            uowImpl.close();

            TestCount=6;
            //Now run a search with --OR-- in where clause betwen mix case column names
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Both clauses point at the first record, so the OR adds no second row.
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
	        // Sets the second record's strcol2 back to the first record's value; intcol1 stays 2,
	        // as the asserts after save check.
	        bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());       
            bio.set("strcol2","Sample1");
            strcol22 = bio.getString("strcol2");            
            uowImpl.save();

            assertTrue(Intcol11.equals(bio.get("intcol1")));
            assertTrue(strcol22.equals(bio.getString("strcol2")));
            uowImpl.close();

            TestCount=9;
            //Run second query to see that both records are returned
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Ordered by intcol1, the first record (1) is at index 0 and the second (2) at index
            // 1.
            query = new Query("t3_colmixcase", "t3_colmixcase.strcol2 = 'Sample1'", "t3_colmixcase.intcol1");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 2", coll.size()==2);        

            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol1.toString()+ ", and not " + bio.getString("Intcol1"),Intcol1.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol2.toString()+ ", and not " + bio.getString("strcol2"),strcol2.equals(bio.getString("strcol2")));

            bio = coll.elementAt(1);
            assertTrue(Test + TestCount + ". " + "Expected value of Intcol1 is " + Intcol11.toString() + "\nand not,\n " + bio.getString("Intcol1"),Intcol11.equals(bio.get("Intcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " + strcol22.toString() + "\nand not,\n " + bio.getString("strcol2"),strcol22.equals(bio.getString("strcol2")));
            
            // Deletes both records found by the query and commits them with one save.
            bio = coll.elementAt(0);
            //delete it
            bio.delete();
            bio = coll.elementAt(1);
            //delete it
            bio.delete();
            uowImpl.save();            
            uowImpl.close();

            //Now run first query to be sure it's deleted
            TestCount=10;
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 1",null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 0", coll.size()==0);        
            uowImpl.close();

            //Now run 2nd query to be sure it's deleted
            TestCount=11;
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // No record here ever had intcol1 11, so this check expects no rows.
            query = new Query("t3_colmixcase", "t3_colmixcase.intcol1 = 11",null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " + coll.size() + ", expected 0", coll.size()==0);        
            uowImpl.close();
            
        } catch (Throwable e) {
            _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_MIX_CASE", "Error in test columns with mix case",
                    	0L, e));
			fail("Error: " + e.toString());
        }

    }

	public void testAllCols()
	{
		// The same create, update, query and delete cycle as testColMixCase, run against t2_allcol
		// with its own string values ending in 1 and 2.
		BioType bioType = null;

		Metadata metadata = null;

		UnitOfWorkImpl uowImpl = null;

		Bio bio = null;

		Query query = null;

		RecordKey key = null;

		String Test = "Test name - TestAllCols, TestCount  ";

		int TestCount = 0;

		try
		{
			Application application = ApplicationManager.getApplication(
					IP_TEST_APPLICATION_NAME);

			metadata = application.getMetadata();


			TestCount = 1;

			// getUOWImpl is static and is called through the class name; it returns a new unit of
			// work just as the unqualified calls elsewhere do.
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


			assertTrue(Test + TestCount + ". " +
					"Expected value of datecol3 is " + datecol3.toString() +
					", and not " + bio.get("datecol3").toString(),
					datecol3.toString().equals(bio.get("datecol3").toString()));

			uowImpl.close();

			TestCount = 2;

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

			// Updates the just-saved second record in the same unit of work; the first record
			// keeps intcol1 1.
			bio.set("intcol1", new Integer(2));

			bio.set("strcol2", "Jordan2");

			testCal3 = Calendar.getInstance();
			testCal3.add(Calendar.DATE, 1);

			bio.set("datecol3", testCal3);

			Integer Intcol11 = (Integer) bio.get("intcol1");

			String strcol22 = bio.getString("strcol2");

			Calendar datecol33 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			// Keeps the second record's generated key for the lookup in step 8.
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
			// The filter and ordering strings are built by concatenation but equal
			// t2_allcol.intcol1 = 1 and t2_allcol.intcol1.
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
			// Loads the second record by key and sets its strcol2 back to the first record's
			// value, so step 9 finds both.
			bioType = metadata.getBioType("t2_allcol");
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
			query = new Query("t2_allcol",
					"t2_allcol." + "strcol2 = 'Jordan1'",
					"t2_allcol." + "intcol1");
			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 2, (coll.size() == 2));

			// Ordered by intcol1, index 0 holds the first record and index 1 the updated second
			// one.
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

			// Deletes both records and commits them with one save.
			bio = coll.elementAt(0);

			bio.delete();

			bio = coll.elementAt(1);

			bio.delete();

			uowImpl.save();
			uowImpl.close();

			TestCount = 10;
			uowImpl = SQLDPITestCase.getUOWImpl(
					IP_TEST_APPLICATION_NAME);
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
			// No record in this test had intcol1 11, so no rows are expected.
			query = new Query("t2_allcol",
					"t2_allcol." + "intcol1 = 11", null);

			coll = uowImpl.findByQuery(query);

			assertTrue(Test + TestCount + ". " +
					"Number of records returned by query was " +
					coll.size() + ", expected " + 0, (coll.size() == 0));
			uowImpl.close();

		} catch (Throwable e)
		{
			_log.error(
					new EpiException("EXP_SQL_DP_TEST_CASE_ALLCOL",
							"Error in test testAllcols",
							0L, e));

			fail("Error: " + e.toString());
		}
	}

	public void testColSpaces()
	{
		// Repeats the testAllCols cycle step for step against t3_colspace, with the same values,
		// filters and expected counts.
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

			// First record: intcol1 1 and a string ending in 1, saved and checked in its own unit
			// of work.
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

			// Updates the second record in the same unit of work to intcol1 2, a string ending in
			// 2 and a date one day later.
			bio.set("intcol1", new Integer(2));

			bio.set("strcol2", "Jordan2");

			testCal3 = Calendar.getInstance();
			testCal3.add(Calendar.DATE, 1);

			bio.set("datecol3", testCal3);

			Integer Intcol11 = (Integer) bio.get("intcol1");

			String strcol22 = bio.getString("strcol2");

			Calendar datecol33 = (Calendar) bio.get("datecol3");

			uowImpl.save();

			// Keeps the second record's generated key for the lookup in step 8.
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

			// After the update only the first record has intcol1 1 and the string ending in 1, so
			// each of the four filters finds one row.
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
			// Loads the second record by key and sets its strcol2 back, so the query in step 9
			// finds both records.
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

			// Ordered by intcol1, the first record comes before the updated second one.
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

			// Deletes both records and commits them with one save.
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

			// No record in this test had intcol1 11, so no rows are expected.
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

	// expects c1.getTimeZone() and c2.getTimeZone() are the same
	private void checkCalendar(Calendar c1, Calendar c2, boolean printOption) {
		// Compares year, month, day of month, hour of day, minute and second as computed in each
		// calendar's own zone, then requires equal time zones; milliseconds are not compared.
		// printOption only adds an info log line, and every caller passes false.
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
		// Equal fields could still describe different instants if the two zones differed, which
		// this last check rules out.
		assertTrue("checkCalendar", (c1.getTimeZone().equals(c2.getTimeZone())));
	}

	/*
	 * Test case for time zones and dates. Milliseconds are cleared on the
	 * test calendars so that only values down to the second are compared.
	 */
	public void testTimeZoneDatecols() {
		// Stores three GMT calendars with cleared milliseconds in one t3_tdatecol row, reads the
		// row back in a new unit of work, and compares each column both as Date text and, for two
		// of them, field by field.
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

			// Unlike testDateCols, these calendars are set to fixed values instead of the current
			// time, with milliseconds cleared.
			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar testCal1 = Calendar.getInstance(tz);
			Calendar testCal2 = Calendar.getInstance(tz);
			Calendar testCal3 = Calendar.getInstance(tz);

			// Month index 2 is zero-based, the same month as the Calendar.MARCH constant used in
			// testAggregate; the three columns are one day apart at the same time of day.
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
			q = new Query("t3_tdatecol", null, null);
			c = uow.findByQuery(q);

			// Expects exactly one row, so t3_tdatecol must be empty at the start. In suite this
			// test runs after cleanUp and before testAggregate, which removes its own rows from
			// that table.
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));
			// The unit of work is closed before the bio's attributes are read, so the checks below
			// use values the bio already holds.
			uow.close();
			bio = c.elementAt(0);

			Calendar retval = (Calendar) bio.get("tdatecol2");
			// Date.toString prints to the second in the JVM default zone for both sides, so equal
			// text means the same instant to the second; checkCalendar then compares the fields in
			// each calendar's own zone.
			String str1 = testCal2.getTime().toString();
			String str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol2 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			checkCalendar(retval, testCal2, false);

			// Same two-way check for tdatecol3: Date text first, then field by field.
			retval = (Calendar) bio.get("tdatecol3");
			str1 = testCal3.getTime().toString();
			str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol3 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			checkCalendar(retval, testCal3, false);

			// tdatecol1 is compared only through its Date text.
			retval = (Calendar) bio.get("tdatecol1");
			str1 = testCal1.getTime().toString();
			str2 = retval.getTime().toString();
			assertTrue(Test + TestCount + ". "
					+ "Expected value of tdatecol1 is " + str1
					+ ", and not " + str2, str1.equals(str2));
			uow.close();

		} catch (Throwable e) {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_TIMEZONE", "Error in test testTimeZoneDatecols", 0L, e));
			fail("Error: " + e.toString());
		}
	}

	/*
	 * Tests transaction specific functions like save() and delete().
	 */
	public void testTxns() {
		// Checks how save and delete behave across units of work. Rows saved in one unit are found
		// by the next; deletes in a unit that closes without save do not reach the database;
		// deletes followed by save do.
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
			// One unit of work creates and saves a row in each of three tables.
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			m = app.getMetadata();

			TestCount = 1;
			biotype = m.getBioType("t1_intcol");

			// The row saved here has intcol2 2, the value the later queries look for.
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
			// strcol3 holds non-ASCII characters; all three strings are compared after save.
			Bio bio2 = uow.createBio("t1_strcol");
			bio2.set("strcol1", "Sample1");
			bio2.set("strcol2", "Sample2");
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
			// The date columns hold now, now plus one day and now plus two days.
			biotype = m.getBioType("t1_datecol");
			Bio bio3 = uow.createBio("t1_datecol");

			Calendar testCal1 = Calendar.getInstance();
			Calendar testCal2 = Calendar.getInstance();
			Calendar testCal3 = Calendar.getInstance();

			// Each calendar is set before the next one is moved, but the bio keeps the calendar
			// object it was given, so the add calls on testCal2 and testCal3 come before their own
			// set calls.
			bio3.set("datecol1", testCal1);
			testCal2.add(Calendar.DATE, 1);
			bio3.set("datecol2", testCal2);
			testCal3.add(Calendar.DATE, 2);
			bio3.set("datecol3", testCal3);
			Calendar datecol1 = (Calendar) bio3.get("datecol1");
			Calendar datecol2 = (Calendar) bio3.get("datecol2");
			Calendar datecol3 = (Calendar) bio3.get("datecol3");

			uow.save();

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

			TestCount = 4;
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// Finds and deletes one row in each of the three tables, but this unit of work is
			// closed without a save.
			q = new Query("t1_intcol", "t1_intcol.intcol2 = 2", "t1_intcol.intcol1");
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			// The delete only marks the bio in this unit of work; nothing is written until save.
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
			// Queries the whole t1_datecol table, so the count of 1 relies on earlier tests
			// leaving it empty; in suite, testDateCols deletes its rows before this test runs.
			q = new Query("t1_datecol", null, null);
			c = uow.findByQuery(q);
			assertTrue(Test
					+ TestCount
					+ ". "
					+ "Number of records returned by query was "
					+ c.size() + ", expected 1", (c.size() == 1));

			bio3 = c.elementAt(0);
			bio3.delete();
			// Closing without save discards the three pending deletes, which step 7 confirms by
			// finding all three rows again.
			uow.close();

			// A new unit of work repeats the three find-and-delete steps, this time followed by
			// save.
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
			// The deletes are committed, and the same unit of work then finds none of the three
			// rows in steps 8 to 10.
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

    //
    // Test N type string columns; in the Bio,
    // to be read and written correctly, unicode-wise, by the bio
    //
    public void testNStringCols()
    {
        // Saves two t1_nstrcol records with plain, escaped non-ASCII and literal non-ASCII
        // strings, checks them after save, runs equality, like and negated-like queries, updates
        // the second record by its strcol1 key, then deletes both.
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
            Application app = ApplicationManager.getApplication(this.IP_TEST_APPLICATION_NAME);
            md = app.getMetadata();
           // Test 1  - Create a BIO and read & write data to/from the BIO
            TestCount = 1;
            String strcol1 = null;
            String strcol2 = null;
            String strcol3 = null;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // First record: each of the three strings is read back before save and compared with
            // the bio after save.
            bio = uow.createBio("t1_nstrcol");
            bio.set("strcol1", "Kirsa1");
            // strcol2 is written with Unicode escapes and strcol3 with the characters typed
            // directly in the source, so the strcol3 values depend on the source file being read
            // with the right encoding.
            bio.set("strcol2", "\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0");
            bio.set("strcol3", "àéÇ一");
            strcol1 = bio.getString("strcol1");
            strcol2 = bio.getString("strcol2");
            strcol3 = bio.getString("strcol3");
            uow.save();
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
            // The second record's strcol1 and strcol2 extend the first record's values by one
            // character, while strcol3 is identical; the counts in the query steps follow from
            // this.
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
            // Each like pattern is a full first-record value followed by %, which also matches the
            // second record's longer values, so both rows match.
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
            // Negating every like match and AND-ing them rejects both records, since each matches
            // all three patterns.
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
            // Exact strcol2 match finds only the first record, whose value has no extra character.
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
            // strcol3 is the same in both records, so this exact match finds two rows.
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
            // OR of the three exact matches: both records share strcol3, so both match.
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
            // AND requires all three exact values, which only the first record has.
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
            // The key is the strcol1 value, so this loads the second record and sets its strcol2
            // to the first record's value.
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
            // After the update both records share strcol2. Ordered by strcol1, the first record's
            // value is a prefix of the second's and sorts first.
            q = new Query("t1_nstrcol", "t1_nstrcol.strcol2 = \'\u00c3\u00a9\u00c3\u00a7\u00c3\u00a8\u00c3\u00a0\'", "t1_nstrcol.strcol1" );
            coll = uow.findByQuery(q);
            assertTrue(coll.size() == 2);
            // The collection is ordered by strcol1, so the first record
            // is the one created in test 1 and the second the one created in test 2.
            bio = coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol1.toString() + ", and not " +
               bio.getString("strcol1"), strcol1.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol2.toString() + ", and not " +
               bio.getString("strcol2"), strcol2.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol3.toString() + ", and not " +
               bio.getString("strcol3"), strcol3.equals(bio.getString("strcol3")));
            bio = coll.elementAt(1);
            assertTrue(Test + TestCount + ". " + "Expected value of strcol1 is " +
               strcol11.toString() + ", and not " +
               bio.getString("strcol1"), strcol11.equals(bio.getString("strcol1")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol2 is " +
               strcol22.toString() + ", and not " +
               bio.getString("strcol2"), strcol22.equals(bio.getString("strcol2")));
            assertTrue(Test + TestCount + ". " + "Expected value of strcol3 is " +
               strcol33.toString() + ", and not " +
               bio.getString("strcol3"), strcol33.equals(bio.getString("strcol3")));
            // Delete both records
            bio = coll.elementAt(0);
            // Deletes both records and commits them with one save; steps 13 to 15 expect no rows.
            bio.delete();
            bio = coll.elementAt(1);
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
            // Same like query as step 3; with both records deleted it now matches nothing.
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
        // Saves three GMT calendars (now, one day later, two days later) in t1_datecol, reads them
        // back in a new unit of work and compares them, deletes the row, then stores an older
        // fixed date and finds it with a date comparison built by QueryHelper.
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
            // The calendars keep the current time, milliseconds included; the comparisons below
            // all stop at seconds.
            TimeZone tz = TimeZone.getTimeZone("GMT");
            Calendar testCal1 = Calendar.getInstance(tz);
            Calendar testCal2 = Calendar.getInstance(tz);
            Calendar testCal3 = Calendar.getInstance(tz);
            bio.set("datecol1", testCal1);
            // testCal2.DATE is the static Calendar.DATE constant reached through an instance.
            testCal2.add(testCal2.DATE, 1);
            bio.set("datecol2", testCal2);
            testCal3.add(testCal3.DATE, 2);
            bio.set("datecol3", testCal3);
            Calendar datecol1, datecol2, datecol3;
            datecol1 = (Calendar)bio.get("datecol1");
            datecol2 = (Calendar)bio.get("datecol2");
            datecol3 = (Calendar)bio.get("datecol3");
            // Saves the first row; the values captured before save are compared with the bio
            // afterwards.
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
            // Queries the whole table, so the count of 1 relies on t1_datecol being empty before
            // step 1.
            q = new Query("t1_datecol", null, null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            bio = coll.elementAt(0);
            Calendar retval;
            retval = (Calendar)bio.get("datecol1");
            //
            // Convert the retrieved date value to a string and compare
            //
            String str1, str2;
            // Date.toString and checkCalendar both stop at seconds, so these comparisons do not
            // depend on the store keeping milliseconds.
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

            bio = coll.elementAt(0);
            bio.delete();
            uow.save();
            uow.close();
            // Verify the delete worked
            TestCount = 3;
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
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
            // Starts from the current time in GMT; set below overwrites every field except
            // milliseconds.
            Calendar testDefaultDate = Calendar.getInstance(tz);
            final int OLD_YEAR = 1970;
            // Calendar months are zero-based, so OLD_MONTH 1 selects the second month of the year.
            final int OLD_MONTH = 1;
            final int OLD_DATE = 1;
            final int OLD_HOUR = 0;
            final int OLD_MINUTE = 0;
            final int OLD_SECOND = 0;
            testDefaultDate.set(OLD_YEAR, OLD_MONTH, OLD_DATE, OLD_HOUR, OLD_MINUTE, OLD_SECOND);
            bio = uow.createBio("t1_datecol");
            bio.set("datecol1", testDefaultDate);
            bio.set("datecol2", testDefaultDate);
            bio.set("datecol3", testDefaultDate);
            // All three columns of the new row hold the same old value.
            uow.save();                           // Create new BIO
            bio.getBioRef();
            uow.close(); 
            Calendar testDefaultDate1 = Calendar.getInstance(tz);
            // The query limit is now plus thirty minutes, well after the stored old value.
            testDefaultDate1.add(testDefaultDate1.MINUTE, 30);
            //
            // The number of records indicates the date query found the new bio
            //
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // QueryHelper.getDateString turns the calendar into the date text the filter accepts;
            // the old stored datecol2 is below the limit and is the only row, so one row matches.
            q = new Query("t1_datecol", "t1_datecol.datecol2 < " + 
                QueryHelper.getDateString(testDefaultDate1), null);
            coll = uow.findByQuery(q);
            assertTrue(Test + TestCount + ". " +
               "Number of records returned by query was " +
               coll.size() + ", expected 1",
            coll.size() == 1);
            bio = coll.elementAt(0);
            bio.set("datecol2", testDefaultDate1);
            uow.save();
            uow.close();
           // Clean up the table!
            uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
            q = new Query("t1_datecol", null, null);
            coll = uow.findByQuery(q);
            // Deletes element 0, the single row the previous step found, and commits.
            bio = coll.elementAt(0);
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

	/**
	 * This method has tests for comparing strings with embedded quotes
	 */
	public void testStringCols()
	{
 		// Saves two t1_strcol records whose strcol3 values contain an apostrophe, checks that
 		// equality and like filters handle the escaped quote, then updates and deletes as
 		// testNStringCols does.
 		BioType bioType = null;
 		Metadata metadata = null;
 		UnitOfWorkImpl uowImpl = null;
 		Bio bio = null;
 		BioCollection coll = null;
 		Query query = null;
 		RecordKey key = null;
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
 			// strcol3 contains a single quote; the filters below write it inside a quoted literal
 			// as a backslash followed by the quote.
 			bio.set("strcol3","Alex'3");
 			String strcol1 = bio.getString("strcol1");
 			String strcol2 = bio.getString("strcol2");
 			String strcol3 = bio.getString("strcol3");
 			uowImpl.save();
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
 			// The second record's values extend the first record's by one character each, so every
 			// like pattern built from a first-record value matches both.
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
 			// The Java escapes \\ and \' produce a backslash followed by a quote, so the filter
 			// literal carries an escaped apostrophe. Each pattern is a first-record value plus %,
 			// so two rows match.
 			query=new Query("t1_strcol", "t1_strcol.strcol1 ~= \'Alex1%\' OR t1_strcol.strcol2 ~= \'Alex2%\' OR t1_strcol.strcol3 ~= \'Alex\\\'3%\'", null);
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 2", (coll.size() == 2));

 			uowImpl.close();

 			// 4
 			TestCount = 4;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// Negating every like match and AND-ing them rejects both records.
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
 			// Exact match on the value with the apostrophe finds only the first record; the second
 			// record's strcol3 has an extra character.
 			query=new Query("t1_strcol", "t1_strcol.strcol3 = \'Alex\\\'3\'", "t1_strcol.strcol3");
 			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 1", (coll.size() == 1));

 			uowImpl.close();

 			// 8
 			TestCount = 8;
 			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
 			// Each exact value belongs only to the first record, so both the OR and the AND form
 			// below find one row.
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
 			// strcol1 is the key of t1_strcol, so this loads the second record and sets its
 			// strcol2 to the first record's value.
 			key = new RecordKey(new Object[] {new String("Alex11")});
 			bioType = metadata.getBioType("t1_strcol");
 			bio = uowImpl.getBioByKey(key,bioType.getBioDescriptor());
 			bio.set("strcol2","Alex2");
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
 			// Both records now share strcol2. Ordered by strcol1, the first record's shorter value
 			// sorts first.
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
 			// Deletes both records and commits them with one save; steps 13 to 15 expect no rows.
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
			// Same like query as step 3; with both records deleted it now matches nothing.
			query=new Query("t1_strcol", "t1_strcol.strcol1 ~= \'Alex1%\' OR t1_strcol.strcol2 ~= \'Alex2%\' OR t1_strcol.strcol3 ~= \'Alex\\\'3%\'", null);
			coll = uowImpl.findByQuery(query);
 			assertTrue(Test + TestCount + ". " +
 			           "Number of records returned by query was " + coll.size() + ", expected 0", (coll.size() == 0));
 			uowImpl.close();

        }
        catch (Throwable t)
        {
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_STRCOLS", "Error in test string columns", 0L, t));
			fail ("Error: " + t.toString());
        }
    }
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

		// The name is handed to the superclass; suite passes a test method name here for each test
		// it adds.
		super(name);
	}

	/**
	 * Set the application name to the test case application.
	 * @param appName the application name to set to.
	 */
	public void setApplicationName(String appName) {
		// Changes the application name of this instance only; test objects created elsewhere keep
		// the default.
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
		// Every call builds a new UnitOfWorkImpl with optimistic transactions and a dummy user
		// context holding one role. The helper keeps no reference to it, so closing each unit is
		// left to the caller.
		return new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC,
				new DMTestCase.DummyContext("RK dummy", new String[] { "RK dummy role" }));
	}
	/**
	 * Create a unit of work.
	 * 
	 * @return A unit of work.
	 */
	public static UnitOfWork getUOWIfc(String appName) {
		// Returns the same kind of unit of work as getUOWImpl, typed as the UnitOfWork interface.
		return getUOWImpl(appName);
	}

	/**
	 * Clean up all records in the databases used by the test cases.
	 */
	public void cleanUp() {

	    // Queues every row of the twelve t1_, t2_ and t3_ tables the column tests use for
	    // deletion, commits once, and then checks that each table is empty. The customer tables
	    // and t1_nstrcol are left untouched.
	    UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		Query query = null;
		RecordKey key = null;
		BioCollection coll = null;
		String Test = "Test name - CleanUp, TestCount  ";
		int TestCount = 0;
		try {
			// A single unit of work queues the deletions for all twelve tables.
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			TestCount = 1;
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
			// Child rows are queued for deletion before the t2_coll parents they refer to.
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

			// One save commits every queued deletion across the twelve tables.
			uowImpl.save();
			uowImpl.close();

			//	checking the cleanup
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// The emptiness checks use a new unit of work, separate from the one that queued the
			// deletions.
			TestCount = 2;
			query = new Query("t1_intcol", null, null);
			coll = uowImpl.findByQuery(query);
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

	    // Saves two t1_intcol rows, (1,2,3) and (11,22,33), and checks single-column, OR and AND
	    // filters. It then sets the second row's intcol2 to 2 through its key, checks that both
	    // rows now match intcol2 = 2, and deletes them.
	    BioType bioType = null;
	    Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
		Query query = null;
		RecordKey key = null;
		String Test = "Test name - TestIntegerCols, TestCount  ";
		int TestCount = 0;
		try {
			Application application =
			    ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);

			TestCount = 1;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// First row: the three values are read back before save and compared with the bio
			// after save.
			bio = uowImpl.createBio("t1_intcol");
			bio.set("intcol1", new Integer(1));
			bio.set("intcol2", new Integer(2));
			bio.set("intcol3", new Integer(3));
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
			// The second row's values share none of the first row's values, so each equality
			// filter in steps 3 to 7 finds only the first row.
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
			// The OR and AND filters each match only the first row, since the second row has none
			// of the values 1, 2 or 3.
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
			// The key holds the value 11, the second row's intcol1, so t1_intcol records are
			// looked up by intcol1 and this loads the second row.
			key = new RecordKey(new Object[] {new Integer(11)});
			metadata = application.getMetadata();
			bioType = metadata.getBioType("t1_intcol");
			bio = uowImpl.getBioByKey(key, bioType.getBioDescriptor());
			bio.set("intcol2", new Integer(2));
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
			// After the update both rows have intcol2 2; ordered by intcol1, the row with 1 comes
			// before the row with 11.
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

			bio = coll.elementAt(0);
			// Both rows are deleted and committed with one save; steps 11 and 12 expect no rows
			// for either intcol1 value.
			bio.delete();
			bio = coll.elementAt(1);
			bio.delete();
			uowImpl.save();
			uowImpl.close();
			TestCount = 10;
			TestCount = 11;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			query = new Query("t1_intcol", "t1_intcol.intcol1 = 1", null);
			coll = uowImpl.findByQuery(query);
			assertTrue (Test + TestCount + ". " + "Number of records returned by query was "
				+ coll.size() + ", expected 0", coll.size() == 0);
			uowImpl.close();
			TestCount = 12;
			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// The second row had intcol1 11, so after the deletion no row should match.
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
  public byte[] readMyBytesFromFile() {
      // Loads a fixed file into a byte array through FileUtils. Any failure is logged, and the
      // method then returns null instead of throwing.
      try {
        File myFile = new File("S:\\RK1.jpg");
        return com.quaretec.shr.util.file.FileUtils.loadFileIntoByteArray(myFile);

      }
      catch (Throwable e) {
          _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_FILE", "Read file.", 0L, e));
      }
      return null;
  }


  // Sample MIME message with a base64-encoded zip attachment.
  public static String readMyStringFromFile() {
    // Returns fixed multi-line text laid out as a MIME message with headers, a multipart body and
    // a base64 section. testAllColsSQL stores it in strcol21 as its large string value.
    String myString =

        "\nReturn-Path: <testuser@mail.example>\n" +
        "Received: from clienthost (dialup.example [203.0.113.9])\n" +
        "\tby mailhost.example (8.9.3/8.9.3) with SMTP id LAA07773\n" +
        "\tfor <testuser@mail.example>; Wed, 19 Dec 2001 11:57:29 +0800\n" +
        "Message-ID: <004001c188bc$55771020$0580030a@clienthost>\n" +
        "From: Test User <testuser@mail.example>\n" +
        "To: <testuser@mail.example>\n" +
        "Subject: msgwithattachment\n" +
        "Date: Wed, 19 Dec 2001 10:38:21 -0800\n" +
        "MIME-Version: 1.0\n" +
        "Content-Type: multipart/mixed;\n" +
        "\tboundary=----=_NextPart_000_003C_01C18879.47448DE0 \n" +
        "X-Priority: 3\n" +
        "X-MSMail-Priority: Normal\n" +
        "X-Mailer: Microsoft Outlook Express 5.50.4522.1200\n" +
        "X-MimeOLE: Produced By Microsoft MimeOLE V5.50.4522.1200\n" +
        "Status:\n" +
        "\n" +
        "This is a multi-part message in MIME format.\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0\n" +
        "Content-Type: multipart/alternative;\n" +
        "\tboundary=----=_NextPart_001_003D_01C18879.47448DE0\n" +
        "\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0\n" +
        "Content-Type: text/plain;\n" +
        "\tcharset=iso-8859-1\n" +
        "Content-Transfer-Encoding: quoted-printable\n" +
        "\n" +
        "This is a test message with one attachment.\n" +
        "\n" +
        "\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0\n" +
        "Content-Type: text/html;\n" +
        "\tcharset=iso-8859-1\n" +
        "Content-Transfer-Encoding: quoted-printable\n" +
        "\n" +
        "<!DOCTYPE HTML PUBLIC //W3C//DTD HTML 4.0 Transitional//EN>\n" +
        "<HTML><HEAD>\n" +
        "<META http-equiv=3DContent-Type content=3Dtext/html =;\n" +
        "charset=3Diso-8859-1>\n" +
        "<META content=3D MSHTML 5.50.4522.1800 name=3DGENERATOR>\n" +
        "<STYLE></STYLE>\n" +
        "</HEAD>\n" +
        "<BODY bgColor=3D#ffffff>\n" +
        "<DIV><FONT face=3DArial size=3D2>This is a test message with one=20\n" +
        "attachment.</FONT></DIV>\n" +
        "<DIV><FONT face=3DArial size=3D2></FONT>&nbsp;</DIV>\n" +
        "<DIV>&nbsp;</DIV></BODY></HTML>\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0--\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0\n" +
        "Content-Type: application/x-zip-compressed;\n" +
        "\tname=myattachment.zip\n" +
        "Content-Transfer-Encoding: base64\n" +
        "Content-Disposition: attachment;\n" +
        "\tfilename=myattachment.zip\n" +
        "\n" +
        "UEsDBBQAAgAIAIdrESvNPfBTjwgAAHsaAAAOAAAARW1haWxNZXNzYWdlLmidWetT4zgS/xyq+B90\n" +
        "TNWsk4pnwBAIw+1VQRJIZgOk8qi9u72tlGIriWb8SFkyDDvF/u3XetiWHSfLbD5gq9W/fkmtbpl3\n" +
        "dBl6ZInm89799WB435tMru968/nhwTsg05BUzMAcDV0/8Qj6Z0CCKH75l0nyKeMm4agXYOrPOPUp\n" +
        "p4R9WB8JEQmj4QqFOCBsg12CGPeupOhNjFcBRs84DoHD8ijDC598QmdO66QuOPjLhgiTGY8Tl6Pe\n" +
        "/Wz+79HjeHp48P3woPZrp389bqAljRm/yseMuFEoNNRoyBFf09hDUt8rctc4ZoQPwmWkSGXB6Jpz\n" +
        "7K4DEnKlIx9bdfQJMfoHsY7rTeRhjq2H2XBY//56eIAQ+tPklJTvCPDwpEtLsqN//IwEAtX1hJAv\n" +
        "nsuYEM1SR1dIU+VYIa4Uv1L0KuyudTpRcDOZjmVYr2rw+/gR3VKfiDGKluA3QdhwJkfoIFwpTC90\n" +
        "Iw+ib3LMxsNU5CBELmZSYn96P4Rg+6SJwki+SF2UoRV9IiFaJBx1opCDOnvQNeWJZUwFivfUPiED\n" +
        "+GaDh6mMrOQRTGJQZAI2EiYB6mBOVrANYSzDp1ycS7OMcbT4QlxuUmDzMbwqMAWJz6kIN2wMLVbt\n" +
        "itrNf6a9hlyBzCTs8gT7yFUOVkX4dceWuoeUWETf1H7KYrJMfF+tXdXamDTsU8wKFC+CNAuv0phM\n" +
        "IaRpPG7jKJA+TiP56LjyceO60k+5EmCqtBR8YbyQE+J9QniXLNlvv6Oflcnf0fAoYTZmLqVHzVpt\n" +
        "eDSb2NeTzmAgRvJ34rQc9NrUzAu6asmp4dE0xh4cBVEIoeus4YyBrWTdwHxdMly2jnPYauGcnjhK\n" +
        "w4QGG58uKfFy2N2NmNfA0/McuP7DXi1sDa7G9v9r393YGb4AJ4lru+Fuvb1Zp0Jpwpf2hfZyNr3V\n" +
        "7/LXGc2BclHkbRu87TJvO+elLLKdY8exv8bSm1+imOAQWQZdWVO7PLssOiERBiQzvMycyfqykTo+\n" +
        "4w1WvhozqZZTpxJoOyXopD+4ndqfB5MqIFvTJbe/UKYs/BHUfBdqvgPlssHkUVj5eVQy0ZipAooY\n" +
        "yogUQIUoloPRbrcu7ZOW1DPEnIb2sQqintBIp31+3KpCGsATE6hxxbzKph0D5hgwJ4cdV8BODdip\n" +
        "ATvNYWcVsDMDdmbAznLYRQXs0oC1DNjlfm0qlp2XmPo+dQ1cK8edVODOJe46xosC6jxdO4CdV8Au\n" +
        "JOwOKvBXA3VhoE4rUG2J6pNFTJ4NWNuAVS1326Y7gDbNvTOQXyPatnVWjxPGqEjrXx4HbXtsqDop\n" +
        "ARJ9Sn+NsejqFGCWApx2+/xcdBGqCMgKMgg2Ucxx6BJ15OfjYfQMTchxs0B8iOIA+0Van67Wqcy0\n" +
        "n3yY3c8fb+fD64e7+WQ2EtWw10WWqO7R0jKKTf3jNu2349/r0EhBeXR9zJhRUGWTea/qubR3kyxg\n" +
        "r3ySpductJAsl6ypnrgpCxxqMDEPbh0dNZEfQW/KNjByWqgOHR6Jn0hsMejxZOG1MLzp5sGSQBiz\n" +
        "gG9G4LjFNjAasJEoodYS+4zU5UqImkuXyEISAa6I5u+n/x3/hMS8KtU1LfWDQqetX02LA4ugkxDV\n" +
        "ulZ7FX8ISM/BHTjjOYFAYehibinxPWbVM2bVJP5ZCIbsVIH6UbZ1iygJvdQxFBMfpHnQlYSuKNdM\n" +
        "d88PSZD3tcxCgtZoULhHfEP1q5xJ9zhE2QD0RRT5qI+Z6EdSmlB8RzgXtwHRPMkOdwkMcpSagl03\n" +
        "ij3JI7pM4dgHAPfHvclsOEUrwieJ7O706jaYGupFbiygAeuonuYROtK66MpM9MiHrJiSb/wm8l5S\n" +
        "GQXiLkklQX0e+KaMdLwHXhTQhZCnYPG+bWueXjr0OUExF9n1KiheuUjNtPtEjUD8rQBNCDDGD9CK\n" +
        "prbklLfGVCGuPS+GRSyK0cR9koqyptEN8KRCoI19ow0d18RB3/tmjWOy8V+mUQrVw7fqHYQlfEao\n" +
        "XCK1ywdeyp0RKjyKQjiKGBYJOehmnhWoVTqMm6i5E3IyauT3FmQkJ/j318dCqmiTlBJxUshDI2zF\n" +
        "zAFcVQpWZeA+GaXsKyVfGVnEltPKzKoiM/a8LKnSTKpMJJAqjzqlXt7CKixBJScKez3bcnshhW2e\n" +
        "7fK9ELj8GRgY7QIVHf9R4wDyo8YB5O8YJ5awlHWlpDNZi4zF7N4btzHhSQxyXUI3PIMbtLeZWpnG\n" +
        "RWITyXpJQ51D27aYOa3u7UY6vy+lc83AilM4PTrgIN4AlugzRxC15sEqhEvjLASOyH8injj8oQGR\n" +
        "HY3OiU1Mn+Aw+JSdFuoz30vl4QDtn6dDktorv86hhv7c8JYaK4WMduGTkNFVCIeTLIzuRpuJ4JcK\n" +
        "UEGGLJuF1I08kopSXWCwEMdNU9PMzy+mcYJHfpZDyDBNSxZ5XpKd7QhTeNl2mBYNzntlQnnJukQI\n" +
        "nACHT4bQR08kt4W6z9KY91xKViZ6ktebGiQZUrzePjXlp74KuWZQuGG1omRGp+qVGE8FZruYuiJX\n" +
        "us+67g+p2Kr5e3NPb1IKg4Fy1BGxR6pyXZNgJ72tCRNiHUOOThRNEbPbKd4smfG+YIfMJjjWSslT\n" +
        "3jjacyddArO2CAUTvUE0HYbIbKwHrPdNmmsulLyuFNdOfShMoSLytxD62XhoGTpU2Sx39qi44Udx\n" +
        "5IKTYtGzy1X3uU8wtHgMrdVTWC6kISVSmnqbnwTyS2QNiUuokK4XaGfHrNjlTxoH1wywPLUUXqWx\n" +
        "pfj2cej55F582d1gSH2w19o2RB96THQNzb82BO3RX15g2A3Ce7jCcSPIQriwRw815imiHrpmjAQL\n" +
        "n6jbmyTpC6GZu7uue+a5XOs+67XJGrirfMdIoQqRXpfzL8rq1ivZ1YVYX3C3P0QLHv2le+v/N8o6\n" +
        "4/8376D40OXhwf8BUEsBAhQAFAACAAgAh2sRK8098FOPCAAAexoAAA4AAAAAAAAAAQAgALaBAAAA\n" +
        "AEVtYWlsTWVzc2FnZS5oUEsFBgAAAAABAAEAPAAAALsIAAAAAA==\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0--";
    return myString;
    }

  public static Test suite() {

    // Builds the suite in a fixed order. cleanUp comes first so the count-based assertions start
    // on empty tables, then the column, query, transaction, binary and aggregate tests follow.
    // Several tests rely on earlier ones leaving tables empty, so the order matters.
    TestSuite testSuite = new TestSuite();
    // Global setup from DMTestSuite runs before any test object is created or added.
    DMTestSuite.initGlobals();

    // Each test object wraps one method, chosen by the name passed to the constructor.
    testSuite.addTest(new SQLDPITestCase("cleanUp"));
    testSuite.addTest(new SQLDPITestCase("testIntegerCols"));
    testSuite.addTest(new SQLDPITestCase("testStringCols"));
    testSuite.addTest(new SQLDPITestCase("testNStringCols"));
    testSuite.addTest(new SQLDPITestCase("testQueries"));
    testSuite.addTest(new SQLDPITestCase("testDateCols"));

    testSuite.addTest(new SQLDPITestCase("testTimeZoneDatecols"));
    testSuite.addTest(new SQLDPITestCase("testAllCols"));
    testSuite.addTest(new SQLDPITestCase("testColSpaces"));
    testSuite.addTest(new SQLDPITestCase("testColMixCase"));
    testSuite.addTest(new SQLDPITestCase("testAllColsSQL"));
    testSuite.addTest(new SQLDPITestCase("testTxns"));
     testSuite.addTest(new SQLDPITestCase("testBinaryBlob"));
    testSuite.addTest(new SQLDPITestCase("testBinaryClob"));
    // The arithmetic test runs after testQueries; it clears the four customer tables itself before
    // inserting its own data.
    testSuite.addTest(new SQLDPITestCase("testArithmeticExpressions"));
    testSuite.addTest(new SQLDPITestCase("testAggregate"));


    return testSuite;
  }
}
