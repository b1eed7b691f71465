/*
 * JUnit tests that drive the bio data layer against sample services: creating, querying, fetching,
 * updating and deleting bios of several mi* types. Before each test, setUp marks the server
 * started and registers the sample services. Each test then opens its own unit of work through
 * DMTestCase.getUOWImpl, builds query strings, and checks the returned bios against static
 * expected data held by CustomerEcsService and the EJB bean classes. Private compare helpers walk
 * nested bios (address, orders, ordered items, teams, class schedules, textbooks) and report a
 * mismatch through fail. suite fixes the run order: testMIInsert runs before testMIQueryAndFetch
 * and testMIDelete, which each expect exactly one mitemperature bio with postal code 94402.
 */
package com.quaretec.shr.mi.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.ecs.registration.SampleServiceRegistrations;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.mi.shr.MILogger;
import com.quaretec.shr.mi.test.ecsservice.Address;
import com.quaretec.shr.mi.test.ecsservice.ClassSchedule;
import com.quaretec.shr.mi.test.ecsservice.CustomerEcsService;
import com.quaretec.shr.mi.test.ecsservice.MITeamEmail;
import com.quaretec.shr.mi.test.ecsservice.MITeamLeader;
import com.quaretec.shr.mi.test.ecsservice.MITeamMember;
import com.quaretec.shr.mi.test.ecsservice.MITeamTelephone;
import com.quaretec.shr.mi.test.ecsservice.Member;
import com.quaretec.shr.mi.test.ecsservice.Order;
import com.quaretec.shr.mi.test.ecsservice.OrderedItem;
import com.quaretec.shr.mi.test.ecsservice.Team;
import com.quaretec.shr.mi.test.ecsservice.ejb.MIComplexCustEjbBean;
import com.quaretec.shr.mi.test.ecsservice.ejb.MICustomerEjbBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test plans:
 *
 * Add and configure the following DPs in the MI Repository.
 * Note that CustomerId fields are defined as VARBINARY, so they should always be
 * used along with CustomerFinancialInfo fields in a DP for the sake of BioPool caching.
 * 
 * micustomer:::mi.epiphany.customer.MICustomerEcsService
 * Note: the Type dictionary should be set correctly for the following fields:
 * date_of_birth: CALENDAR, registration_date: CALENDAR, loan: DOUBLE, salary: BIG_DECIMAL
 *
 *  micomplexcust:::mi.epiphany.customer.MIComplexCustEcsService
 *	Note: the Type dictionary should be set correctly for the following fields:
 *	date_of_birth: CALENDAR, registration_date: CALENDAR, last_purchase_date: CALENDAR, 
 *	loan: DOUBLE, salary: BIG_DECIMAL, num_kids: INTEGER
 */
public class MITestCase extends ServerSideEpnyTestCase
{
	/**
	 * Each test opens its unit of work under this application name, so all of them share one
	 * application identity.
	 */
	public static final String 		EAI_TEST_APPLICATION_NAME  = "EAIFrameworkTest";
	public static final String 		EAI_TEST_APPLICATION_VERSION = "1.0";
	
	public static final boolean		OUTPUT_TO_STDOUT 		= true;
	
	/**
	 * The five constants from here down are the expected customer that testMIComplexCall ANDs
	 * together in a single micomplexcust query.
	 */
	public static final String		FIRST_NAME		= "John";
	public static final String		LAST_NAME		= "Smith";
	/**
	 * GregorianCalendar months are zero-based, so the month argument 0 here and 2 in
	 * LAST_PURCHASE_DATE put the two values two months apart. Both are shared mutable Calendar
	 * objects that QueryHelper.getDateString reads, so changing one would change the query text
	 * for any later test.
	 */
	public static final Calendar	DOB				= new GregorianCalendar (2000, 0, 2, 12, 12, 12);
	public static final Calendar	LAST_PURCHASE_DATE = new GregorianCalendar (2000, 2, 2, 12, 12, 12);
	/**
	 * Appended unquoted into the query, so the condition reads "micomplexcust.num_kids = 2".
	 */
	public static final int			NUM_KIDS 		= 2;
	private String					_custBioRefStr;
	
	
	/**
	 * Progress messages go to MILogger.debugLogPrint rather than stdout, with output substituted
	 * into the {0} slot of the fixed message pattern.
	 */
	public static void println(String output)
	{
		MILogger.debugLogPrint(MILogger.MI_DEFAULT_MESSAGE, "Default Method Invokation message - {0}", 
						output);
	}
	

    /**
     * In JUnit 3 the name selects the test method to run, which is how suite builds one instance
     * per test.
     */
    public MITestCase(String name)
    {
        super(name);
    }

    /**
     * Runs before each test. Service registrations are created for test use before
     * SampleServiceRegistrations.startup registers into them, so the bio types the tests query can
     * resolve to services. Exceptions from these steps are printed and swallowed, so setUp itself
     * succeeds and a setup failure shows up later as a failure inside the test body.
     */
    public void setUp() throws Exception 
    {
    	super.setUp();
    	
		try 
		{
			ServerStatus.setStarted();
			
			//create and initialize the registrations object
			ServiceRegistrations.setupForTest();

			//register services
			SampleServiceRegistrations sampleSvcReg = new SampleServiceRegistrations();
			// startup is passed null as its only argument.
			sampleSvcReg.startup(null);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Only delegates to the base class; each test closes its own unit of work itself.
     */
    public void tearDown() throws Exception 
    {
    	super.tearDown();
    }

    
    /**
	 * Create a new UnitOfWork
	 * @return UnitOfWork
	 */
	public static UnitOfWorkImpl getUOWImpl(String appName)
	{
		// The unit of work runs with TRANSACTION_NONE under a DummyContext that carries the single
		// role "dummy_role".
		return new UnitOfWorkImpl(appName,
				UnitOfWork.TRANSACTION_NONE,
				new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
	}
	
	
	/**
	 * Create a new UnitOfWork, returned through its interface.
	 */
	public static UnitOfWork getUOWIfc(String appName)
	{
		// Returns the same object as getUOWImpl, typed as the interface so callers see only
		// UnitOfWork methods.
		UnitOfWork uow = MITestCase.getUOWImpl(appName);
		return uow;
	}
    
    public void testSetSecurityCredentialsSet()
    {
	 	// Passes only if EAITestUtils.setupSecurity completes without throwing; nothing about the
	 	// resulting context is asserted.
	 	MITestCase.println("testing with Security turned on...");
 
    	try
    	{
        	//set up the ThreadLocalVariable with Context Objects...
			EAITestUtils.setupSecurity();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		// Catching Throwable turns both exceptions and Errors into a JUnit failure whose
    		// message carries the original text.
    		fail("Error: " + e.toString());
    	}
   }    
    
    /**
     * Creates one mitemperature bio keyed by postal code "94402". testMIQueryAndFetch and
     * testMIDelete, which suite runs after this test, each assert that exactly one such bio
     * exists.
     */
    public void testMIInsert()
    {		
		Bio cust = null;

    	try
    	{
    		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
    		//create a temperature bio
    		cust = uowImpl.createBio("mitemperature");
    		
    		cust.set("postal_code", "94402");
    		// save is called before close so that the new bio is written; nothing is read back to
    		// confirm the insert.
    		uowImpl.save();    		
    		uowImpl.close();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
   		}
    }

    /**
     * First auto-key variant: after save, the temperature field is read back from the same bio
     * object, so the value the service generated must be present on it.
     */
    public void testMIInsertWithAutoKeys1()
    {		
		Bio custAutoKey = null;

    	try
    	{
    		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
    		//create a temperature bio
    		custAutoKey = uowImpl.createBio("mitemperature_auto_key1");
    		
    		custAutoKey.set("postal_code", "94402");
    		uowImpl.save();
    		
    		//get the generated key
    		Double key = (Double)custAutoKey.get("temperature");
    		MITestCase.println("The tempreture is " + key);
    		
    		uowImpl.close();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
   		}
    }

    /**
     * Second auto-key variant, which sets the postal code as an Integer instead of a String.
     */
    public void testMIInsertWithAutoKeys2()
    {		
		Bio custAutoKey = null;

    	try
    	{
    		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
    		//create a temperature bio
    		custAutoKey = uowImpl.createBio("mitemperature_auto_key2");
    		
    		custAutoKey.set("postal_code", new Integer(94402));
    		uowImpl.save();
    		
    		//get the generated key
    		String key = custAutoKey.getString("temperature");
    		MITestCase.println("The tempreture is " + key);
    		
    		uowImpl.close();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
   		}
    }
    
    /**
     * Third auto-key variant, which passes the postal code as a Float; the generated temperature
     * is again cast to Double.
     */
    public void testMIInsertWithAutoKeys3()
    {		
		Bio custAutoKey = null;

    	try
    	{
    		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
    		//create a temperature bio
    		custAutoKey = uowImpl.createBio("mitemperature_auto_key3");
    		
    		custAutoKey.set("postal_code", new Float(94402));
    		uowImpl.save();
    		
    		//get the generated key
    		Double key = (Double)custAutoKey.get("temperature");
    		MITestCase.println("The tempreture is " + key);
    		
    		uowImpl.close();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
   		}
    }    

    /**
     * Queries the bio that testMIInsert created, prints it, then fetches the same bio again in a
     * fresh unit of work by its BioRef.
     */
    public void testMIQueryAndFetch()
  	{
  		try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			
  			//query
  			Query query = new Query("mitemperature", "mitemperature.postal_code = '94402'", null);
  			BioCollection col = uowImpl.findByQuery(query);
  			// Exactly one match holds only between testMIInsert and testMIDelete in the suite
  			// order; rerunning the test alone against leftover data can break it.
  			assertTrue("testQuery", (col.size() == 1));
 
  			//fetch
  			Bio bio = col.elementAt(0);
  			// The BioRef is captured before close so that the same bio can be located again after
  			// this unit of work is closed.
  			BioRef bioRef = bio.getBioRef();
  			String temperature = bio.getString("temperature");
  			MITestCase.println("The temperature at " + bio.getString("postal_code") + " is " + temperature);
  				
  			//update bio
  			bio.set("temperature", "100");
  			uowImpl.close();
  			
  			//fetch with a different unit of Work
  			uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			Bio temperatureBio = uowImpl.fetchBio(bioRef);
  			temperature = temperatureBio.getString("temperature");
  			String postalCode = temperatureBio.getString("postal_code");
  			MITestCase.println("The temperature at " + postalCode + " is " + temperature);
  			
  			uowImpl.close();
  		}
  		catch (Throwable e)
  		{
  			e.printStackTrace();
  			fail("Error: " + e.toString());
  	    }
    }
    
    /**
     * Removes the bio created by testMIInsert: the query must find exactly one match, delete marks
     * it, and save applies the deletion before close.
     */
    public void testMIDelete()
    {
  		try
 		{
 			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
 			
 			//Delete - delete temperature 
 			Query query = new Query("mitemperature", "mitemperature.postal_code = '94402'", null);
 			BioCollection col = uowImpl.findByQuery(query);
 			
 			assertTrue("testQuery", (col.size() == 1));

 			Bio bio = col.elementAt(0);
 			bio.delete();
 			
 			uowImpl.save();
 			uowImpl.close();
 		}
 		catch (Throwable e)
 		{
 			e.printStackTrace();
 			fail("Error: " + e.toString());
 	    }    	
    }
    

    /**
     * First checks the valid customer against the CustomerEcsService._customerInfo row, then
     * changes first_name and saves the change.
     */
    public void testMIUpdate()
  	{
  		try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			
  			//query
  			Query query = new Query("micustomer", 
  					"micustomer.customer_id = '" + CustomerEcsService._validCustomerId + "'", null);
  			BioCollection col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 1));
  			Bio bio = col.elementAt(0);
  			compareCustomerInfo(bio, CustomerEcsService._customerInfo);

  			//update bio
  			bio.set("first_name", "Annie");
  			uowImpl.save();
  			uowImpl.close();
  		}
  		catch (Throwable e)
  		{
  			e.printStackTrace();
  			fail("Error: " + e.toString());
  		}
    }
    
    /**
     * Runs, for each field type (customer id, Integer num_kids, Double loan, and the two calendar
     * fields), a query whose value should match several bios, then one, then zero, and also a
     * null-case value. Results are compared with the CustomerEcsService fixtures by index, so the
     * service must return bios in fixture order.
     */
    public void testMIArrayQueryAndFetch()
  	{
  		try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			//query by customer Id of type Varbinary
  			Query query = new Query("micustomer", 
  					"micustomer.customer_id = '" + CustomerEcsService._validCustomerId + "'", null);
  			BioCollection col = uowImpl.findByQuery(query);

  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 1));
  			//the following fetch only returns the first matching bio.
  			Bio bio = col.elementAt(0);
  			compareCustomerInfo(bio, CustomerEcsService._customerInfo);
  			
  			// the results for the following query should be empty
  			query = new Query("micustomer", 
  					"micustomer.customer_id = '" + CustomerEcsService._invalidCustomerId + "'", null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));
  			
  			//num_kids is of type Integer
  			query = new Query("micustomer", 
  					"micustomer.num_kids = " + Integer.toString(CustomerEcsService._numKidsMore), null);
  			col = uowImpl.findByQuery(query);

  			assertTrue("testMIArrayQueryAndFetch", (col.size() == CustomerEcsService._customerIdList.size()));
  			for (int i = 0; i < col.size(); i++)
  			{
  				bio = col.elementAt(i);
  				// customer_id comes back as a GUID and is compared through its toString text with
  				// the fixture entry at the same index.
  				GUID customerId = (GUID)bio.get("customer_id");
  				assertTrue("testMIArrayQueryAndFetch", 
  						customerId.toString().equals(CustomerEcsService._customerIdList.get(i).toString()));
  			}

  			// the results for the following query should be empty
  			query = new Query("micustomer", 
  					"micustomer.num_kids = " + Integer.toString(CustomerEcsService._numKidsZero), null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));

  			query = new Query("micustomer", 
  					"micustomer.num_kids = " + Integer.toString(CustomerEcsService._numKidsNull), null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));

  			//loan is of type Double
  			query = new Query("micustomer", 
  					"micustomer.loan = " + Double.toString(CustomerEcsService._loanMore), null);
  			col = uowImpl.findByQuery(query);
  			
  			// The expected ids for the loan query come from _customerIdVector, not from
  			// _customerIdList as in the num_kids query above.
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == CustomerEcsService._customerIdVector.size()));
  			for (int i = 0; i < col.size(); i++)
  			{
  				bio = col.elementAt(i);
  				GUID customerId = (GUID)bio.get("customer_id");
  				assertTrue("testMIArrayQueryAndFetch", 
  						customerId.toString().equals(CustomerEcsService._customerIdVector.get(i).toString()));
  			}
  			
  			query = new Query("micustomer", 
  					"micustomer.loan = " + Double.toString(CustomerEcsService._loanZero), null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));

  			query = new Query("micustomer", 
  					"micustomer.loan = " + Double.toString(CustomerEcsService._loanNull), null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));
  			
  			//registration_date is of type DATETIME
  			query = new Query("micustomer", 
  					"micustomer.registration_date = " + QueryHelper.getDateString(CustomerEcsService._registrationDateMore), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == CustomerEcsService._moreCustomerInfoVector.size()));

  			for (int i = 0; i < col.size(); i++)
  			{		
  				// Each fixture row is an Object[] in the layout that compareCustomerInfo reads by
  				// index.
  				compareCustomerInfo(col.elementAt(i), (Object[])CustomerEcsService._moreCustomerInfoVector.get(i));
  			}
  				
  			query = new Query("micustomer", 
  					"micustomer.registration_date = " + QueryHelper.getDateString(CustomerEcsService._registrationDateOne), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 1));
  			compareCustomerInfo(col.elementAt(0), (Object[])CustomerEcsService._oneCustomerInfoVector.get(0));

  			query = new Query("micustomer", 
  					"micustomer.registration_date = " + QueryHelper.getDateString(CustomerEcsService._registrationDateZero), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));			

  			query = new Query("micustomer", 
  					"micustomer.registration_date = " + QueryHelper.getDateString(CustomerEcsService._registrationDateNull), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));			
  				
  			//date_of_birth is of type DATETIME
  			Calendar date = Calendar.getInstance();
  			date.setTime(CustomerEcsService._dboMore);
  			query = new Query("micustomer", 
  					"micustomer.date_of_birth = " + QueryHelper.getDateString(date), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == CustomerEcsService._moreCustomerInfoList.size()));
  			for (int i = 0; i < col.size(); i++)
  			{		
  				compareCustomerInfo(col.elementAt(i), (Object[])CustomerEcsService._moreCustomerInfoList.get(i));
  			}
  			
  			date.setTime(CustomerEcsService._dboOne);
  			query = new Query("micustomer", 
  					"micustomer.date_of_birth = " + QueryHelper.getDateString(date), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 1));
  			compareCustomerInfo(col.elementAt(0), (Object[])CustomerEcsService._oneCustomerInfoList.get(0));
  				
  			date.setTime(CustomerEcsService._dboZero);
  			query = new Query("micustomer", 
  					"micustomer.date_of_birth = " + QueryHelper.getDateString(date), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));			
  				
  			date.setTime(CustomerEcsService._dboNull);
  			query = new Query("micustomer", 
  					"micustomer.date_of_birth = " + QueryHelper.getDateString(date), null);
  			col = uowImpl.findByQuery(query);  			
  			assertTrue("testMIArrayQueryAndFetch", (col.size() == 0));			
  				
  			uowImpl.close();
  		}
  		catch (Throwable e)
  		{
            e.printStackTrace();
            fail("Error: " + e.toString());
   		}
    }
    

	/**
	 * Compares a customer bio with an Object[] row holding, in order, id text, first name, last
	 * name, birth date, registration date, loan, number of kids and salary. Catching Throwable
	 * also catches JUnit's AssertionFailedError, so a mismatch is re-reported through fail with
	 * the "Error: " prefix.
	 */
	private void compareCustomerInfo(Bio bio, Object[] customerInfo) 
	{
  		try 
		{
			GUID customerId = (GUID)bio.get("customer_id");
			// Index 0 must hold the id as text, because the GUID is compared through toString.
			assertTrue("compareCustomerInfo", customerId.toString().equals(customerInfo[0]));

			compareField(bio.getString("first_name"), customerInfo[1]);
			compareField(bio.getString("last_name"), customerInfo[2]);	
			
			// The calendar, Double, Integer and BigDecimal casts below make a wrong field type
			// fail the test through the catch, not just a wrong value.
			Calendar dob = (Calendar)bio.get("date_of_birth");
			compareField(dob, customerInfo[3]);
			
			Calendar regDate = (Calendar)bio.get("registration_date");
			compareField(regDate, customerInfo[4]);

			Double loan = (Double)bio.get("loan");
			compareField(loan, customerInfo[5]);

			Integer numKids = (Integer)bio.get("num_kids");
			compareField(numKids, customerInfo[6]);
			
			BigDecimal salary = (BigDecimal)bio.get("salary");
			compareField(salary, customerInfo[7]);			
		} 
  		catch (Throwable e) 
  		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * A null expectation requires a null value. Otherwise the two values are brought to a common
	 * type and compared with equals.
	 */
	private void compareField(Object value, Object expectedValue) 
	{
		if (expectedValue != null)
		{
			// A Calendar from the bio is turned into a Date when the fixture holds a Date, so a
			// Calendar and a Date for the same instant compare equal.
			if (value instanceof Calendar && expectedValue instanceof Date)
				value = ((Calendar)value).getTime();
			else if (value instanceof Double && expectedValue instanceof Float)
				expectedValue = new Double(expectedValue.toString());

			// Plain equals is strict for BigDecimal salaries: 1.0 and 1.00 differ in scale and do
			// not compare equal.
			assertTrue("compareField", value.equals(expectedValue));
		}
		else
			assertTrue("compareField", (value == null));
	}
   
    /**
     * testMIFailureComparisonOperators
     * the following comparison operators are not supported ">", "<", ">=", "<="
     */
    public void testMIFailureComparisonOperators()
    {
    	// Each unsupported operator is tried in its own inner try, and only DPException counts as
    	// the expected outcome. A query that succeeds reaches assertTrue(false), whose
    	// AssertionFailedError passes the inner catch and fails the test through the outer catch.
    	try
    	{
    		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
    		Query query;
    		BioCollection col;
    		
    		try
    		{
	  			query = new Query("mitemperature", "mitemperature.postal_code > 94402", null);
	  			col = uowImpl.findByQuery(query);
	  			// Calling size inside the try means that a DPException raised when the collection
	  			// is first read also counts as the expected rejection.
	  			col.size();
 
	  			//The following line should not be run, if it is run, it means the functionality is not supported
	  			assertTrue("testMIFailureComparisonOperators: It should not support \">\" comparison operator", false);
	  		}
	  		catch (DPException ex)
	  		{
	  			//DPException is expected because the operation is not supported
    		}
    		
    		try
    		{
	  			query = new Query("mitemperature", "mitemperature.postal_code < 94402", null);
	  			col = uowImpl.findByQuery(query);
	  			col.size();
	  			//The following line should not be run, if it is run, it means the functionality is not supported
	  			assertTrue("testMIFailureComparisonOperators: It should not support \"<\" comparison operator", false);
    		}
    		catch (DPException ex)
    		{
    			//DPException is expected because the operation is not supported
    		}
		
    		try
    		{
	  			query = new Query("mitemperature", "mitemperature.postal_code >= 94402", null);
	  			col = uowImpl.findByQuery(query);
	  			col.size();
	  			//The following line should not be run, if it is run, it means the functionality is not supported
	  			assertTrue("testMIFailureComparisonOperators: It should not support \">=\" comparison operator", false);
    		}
    		catch (DPException ex)
    		{
    			//DPException is expected because the operation is not supported
    		}
		
    		try
    		{
	  			query = new Query("mitemperature", "mitemperature.postal_code <= 94402", null);
	  			col = uowImpl.findByQuery(query);
	  			col.size();
	  			//The following line should not be run, if it is run, it means the functionality is not supported
	  			assertTrue("testMIFailureComparisonOperators: It should not support \"<=\" comparison operator", false);
    		}
    		catch (DPException ex)
    		{
    			//DPException is expected because the operation is not supported
    		}
		
  			// close is reached only when all four operators have been rejected.
  			uowImpl.close();	
  		}
  		catch (Throwable e)
   		{
   			e.printStackTrace();
   			fail("Error: " + e.toString());
    	}
    }

    /**
     * testMIFailureLogicalOperators
     * the logical operator "NOT" is not supported
     */
    public void testMIFailureLogicalOperators()
    {
    	// Same pattern as the comparison-operator test: a NOT query must raise DPException either
    	// at findByQuery or at the first size call.
    	try
    	{
	  		UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
	  		Query query;
	  		BioCollection col;
	  		try
	  		{
	  			query = new Query("mitemperature", "not (mitemperature.postal_code = '94402')", null);
	  			col = uowImpl.findByQuery(query);
	  			col.size();
	  			//The following line should not be run, if it is run, it means the functionality is not supported
	  			assertTrue("testMIFailureComparisonOperators: It should not support \"NOT\" logical operator", false);
	  		}
	  		catch (DPException ex)
	  		{
	  			//DPException is expected because the operation is not supported
	  		}

	  		uowImpl.close();	
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
    	}
    }

    /**
     * This method is for complex query and fetch.
     */
    public void testMIComplexCall()
  	{
  		// Queries micomplexcust with five ANDed conditions taken from the class constants and
  		// expects two bios. Each bio is checked by position against the customer at the same index
  		// in MIComplexCustEjbBean._customers, using the CustomerFinancialInfo at index 1 and the
  		// id text at index 2.
  		try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			
  			//query
  			Query query = new Query("micomplexcust", "micomplexcust.first_name = '" + FIRST_NAME + 
  															"' and micomplexcust.last_name = '" + LAST_NAME + 
  															"' and micomplexcust.date_of_birth = " + 
  															QueryHelper.getDateString(DOB) + 
  															" and micomplexcust.num_kids = " + NUM_KIDS +
  															" and micomplexcust.last_purchase_date = " +
  															QueryHelper.getDateString(LAST_PURCHASE_DATE), null);
 
  			BioCollection col = uowImpl.findByQuery(query);
  			assertTrue("testMIComplexCall", (col.size() == 2));
  			Bio bio = col.elementAt(0);
  			Object[] customer = 
  				(Object[])MIComplexCustEjbBean._customers.getCustomerList().get(0);
  			CustomerFinancialInfo fInfo = (CustomerFinancialInfo)customer[1];
  			
  			Calendar registrationDate = (Calendar)bio.get("registration_date");
  			BigDecimal salary = new BigDecimal(fInfo.getSalary());
  			// The registration date is compared through Date.toString text, which uses the default
  			// time zone, so the fixture string matches only when the bean and the test format in
  			// the same zone.
  			assertTrue("testMIComplexCall", 
  					registrationDate.getTime().toString().equals(MIComplexCustEjbBean._registrationDate[0]));
  			Double loan = (Double)bio.get("loan");
  			// The bio's Double loan is narrowed to float before the comparison, so a value that
  			// passed through float precision still matches.
  			assertTrue("testMIComplexCall", loan.floatValue() == fInfo.getLoan());
  			// The expected salary is built with new BigDecimal from the fixture, and BigDecimal
  			// equals also compares scale.
  			assertTrue("testMIComplexCall", bio.get("salary").equals(salary));
  			assertTrue("testMIComplexCall", bio.get("customer_id").toString().equals(customer[2]));

   			bio = col.elementAt(1);
   			customer = 
  				(Object[])MIComplexCustEjbBean._customers.getCustomerList().get(1);
  			fInfo = (CustomerFinancialInfo)customer[1];
  			
  			registrationDate = (Calendar)bio.get("registration_date");
  			salary = new BigDecimal(fInfo.getSalary());
  			assertTrue("testMIComplexCall", 
  					registrationDate.getTime().toString().equals(MIComplexCustEjbBean._registrationDate[1]));
  			loan = (Double)bio.get("loan");
  			assertTrue("testMIComplexCall", loan.floatValue() == fInfo.getLoan());
  			assertTrue("testMIComplexCall", bio.get("salary").equals(salary));
  			assertTrue("testMIComplexCall", bio.get("customer_id").toString().equals(customer[2]));
  			
  			uowImpl.close();
  		}
  		catch (Throwable e)
  		{
  			e.printStackTrace();
  			fail("Error: " + e.toString());
   		}
    }

    /**
     * Covers OR and IN on micustomer2: two queries that should match nothing, a two-name OR that
     * should match one customer, and a three-name OR and the equivalent IN list, which should both
     * return the same three customers in the same order.
     */
    public void testOrInOperation()
    {
    	try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);

  			//query for bios that don't exist
  			Query query = new Query("micustomer2", "micustomer2.first_name = 'dummy'", null);
  			BioCollection col = uowImpl.findByQuery(query);
  			// 'dummy' is expected to match no customer, so an empty collection must come back
  			// rather than an exception.
  			assertTrue("testOrInOperation", (col.size() == 0));
  			
  			query = new Query("micustomer2", "micustomer2.first_name = '" + 
  					MICustomerEjbBean.NOCUST_FIRST_NAME[0] + "'", null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testOrInOperation", (col.size() == 0));

  			//query for only one bio
  			query = new Query("micustomer2", "micustomer2.first_name = '" + 
  					MICustomerEjbBean.SINGLE_CUST_FIRST_NAME[0] + "' OR " + 
  					"micustomer2.first_name = '" + 
  					MICustomerEjbBean.SINGLE_CUST_FIRST_NAME[1] + "'", null);
  			col = uowImpl.findByQuery(query);
  			assertTrue("testOrInOperation", (col.size() == 1));
  			Bio custBio = col.elementAt(0);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.SINGLE_CUST_ID[0])));
  			
			//query for multiple bios
			query = new Query("micustomer2", "micustomer2.first_name = '" + 
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[0] + "' OR " + 
					"micustomer2.first_name = '" + 
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[1] + "' OR " +
					"micustomer2.first_name = '" + 
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[2] + "'", null);
			col = uowImpl.findByQuery(query);
  			assertTrue("testOrInOperation", (col.size() == 3));
  			custBio = col.elementAt(0);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[0])));
			custBio = col.elementAt(1);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[1])));
			custBio = col.elementAt(2);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[2])));
			
			// Same three names as the OR query above, written as an IN list; the asserts below
			// require identical results in identical order.
			query = new Query("micustomer2", "micustomer2.first_name IN ('" + 
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[0] + "', '" + 
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[1] + "', '" +
					MICustomerEjbBean.MULTI_CUST_FIRST_NAME[2] + "')", null);
			col = uowImpl.findByQuery(query);
  			assertTrue("testOrInOperation", (col.size() == 3));
  			custBio = col.elementAt(0);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[0])));
			custBio = col.elementAt(1);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[1])));
			custBio = col.elementAt(2);
			assertTrue("testOrInOperation", 
					(custBio.get("customer_id").toString().equals(MICustomerEjbBean.MULTI_CUST_ID[2])));
			uowImpl.close();
    	}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
    	}
    }
    
    
    /**
     * Combines IN with a parenthesised OR group, so the AND applies to the whole group of last
     * names. The single match is checked with checkCustomerBio, then fetched again by BioRef in a
     * new unit of work and checked a second time.
     */
    public void testRelatedBio()
    {
    	try
  		{
  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);

  			//fetch all the bios of Customer1s' first name
  			Query query = new Query("micustomer2", "micustomer2.first_name IN ('" + 
  					MICustomerEjbBean.CUSTOMER_FIRST_NAMES1[0].getFirstName() + "', '" +
  					MICustomerEjbBean.CUSTOMER_FIRST_NAMES1[1].getFirstName() + "') AND " + 
  					"(micustomer2.last_name = '" + MICustomerEjbBean.CUSTOMER_LAST_NAMES1.get(0) + 
  					"' OR micustomer2.last_name = '" + MICustomerEjbBean.CUSTOMER_LAST_NAMES1.get(1) + 
  					"' OR micustomer2.last_name = '" + MICustomerEjbBean.CUSTOMER_LAST_NAMES1.get(2) + "')", null);
  			BioCollection col = uowImpl.findByQuery(query);
  			// The return value is not used; the call names the customer id, the apt_number reached
  			// through the address relationship, and the orders relationship before
  			// checkCustomerBio reads them.
  			col.getAttributes(new String[]{"customer_id", "address.apt_number", "orders"});
  			assertTrue("testRelatedBio", (col.size() == 1));
  			Bio custBio = col.elementAt(0);
  			checkCustomerBio(custBio);
  			BioRef bioRef = custBio.getBioRef();
  			uowImpl.close();

  			//fetch the customer DP Bio
  			uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
  			custBio = uowImpl.fetchBio(bioRef);
  			// The fetched bio requests the same attribute set, including the dotted relationship
  			// path, so both checks read the same fields.
  			custBio.get(new String[]{"customer_id", "address.apt_number", "orders"});
  			checkCustomerBio(custBio);
  			uowImpl.close();
  		}
    	catch (Throwable e)
    	{
    		e.printStackTrace();
    		fail("Error: " + e.toString());
    	}
    }
    
    /**
     * Checks the customer bio against CUSTOMER1, including its address and its
     * orders, which are expected in the order ORDER1, ORDER2, ORDER3.
     * @param custBio
     */
	private static void checkCustomerBio(Bio custBio) 
	{
		// Catching Throwable reports any failed assertion or bad cast through fail with the
		// "Error: " prefix.
		try 
		{
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getCustomerId().toString().equals(custBio.get("customer_id").toString()));
			// Both sides are reduced to Dates before equals, so two calendars for the same instant
			// match even if their other Calendar settings differ.
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getDob().getTime().equals(((Calendar)custBio.get("dob")).getTime()));
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getFirstName().equals(custBio.get("first_name")));
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getLastName().equals(custBio.get("last_name")));
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getIsStudent() == ((Boolean)custBio.get("is_student")).booleanValue());
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getNumKids() == ((Integer)custBio.get("num_kids")).intValue());
			// The salary comparison is an exact double equality, with no tolerance.
			assertTrue("checkCustomerBio", 
					MICustomerEjbBean.CUSTOMER1.getSalary() == ((Double)custBio.get("salary")).doubleValue());
			
			// The bio returns apt_number as a String, so it is parsed before comparison; for
			// example "12" becomes 12.
			assertTrue("checkCustomerBio", MICustomerEjbBean.CUSTOMER1.getAddress()._aptNumber == 
				Integer.valueOf((String)custBio.get("address.apt_number")).intValue());
			
			Bio addressBio = (Bio)custBio.get("address");
			Address address = MICustomerEjbBean.CUSTOMER1.getAddress();
			compareAddress(addressBio, address);
			
			//orders of customer
			BioCollection orderBios = (BioCollection)custBio.get("orders");
			 // Exactly three orders are expected, and they are matched by position to ORDER1,
			 // ORDER2 and ORDER3.
			 assertTrue("checkCustomerBio", orderBios.size() == 3);
			compareOrder(orderBios.elementAt(0), MICustomerEjbBean.ORDER1);
			compareOrder(orderBios.elementAt(1), MICustomerEjbBean.ORDER2);
			compareOrder(orderBios.elementAt(2), MICustomerEjbBean.ORDER3);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
    		fail("Error: " + e.toString());
        }
	}

	/**
	 * A null expected address requires a null address bio and returns early. Otherwise each
	 * optional field follows the same rule: a null expectation requires a null bio value, and any
	 * other value must be equal.
	 */
	private static void compareAddress(Bio addressBio, Address address) 
	{
		if (address == null)
		{
			assertTrue("compareAddress", (addressBio == null));
			return;
		}
		
		try 
		{
			// As in checkCustomerBio, apt_number arrives as text and is parsed to an int.
			assertTrue("compareAddress", address._aptNumber == 
				Integer.valueOf((String)addressBio.get("apt_number")).intValue());
			// The expected street number is an Integer object, so null is possible and checked
			// separately from the value comparison.
			if (address._streetNumber != null)
				assertTrue("compareAddress", address._streetNumber.intValue() == 
					((Integer)addressBio.get("street_number")).intValue());
			else
				assertTrue("compareAddress", (addressBio.get("street_number") == null));

			if (address._city != null)
				assertTrue("compareAddress", address._city.equals(addressBio.get("city")));
			else
				assertTrue("compareAddress", (addressBio.get("city") == null));

			// The address id is compared as text, through the expected id's toString and the bio's
			// GUID toString.
			assertTrue("compareAddress", address.getAddressId().toString().equals(
					((GUID)addressBio.get("address_id")).toString()));
	
			if (address.getCountry() != null)
				assertTrue("compareAddress", address.getCountry().equals(addressBio.get("country")));
			else
				assertTrue("compareAddress", (addressBio.get("country") == null));

			if (address.getState() != null)
				assertTrue("compareAddress", address.getState().equals(addressBio.get("state")));
			else
				assertTrue("compareAddress", (addressBio.get("state") == null));
		
			if (address.getStreetName() != null)
				assertTrue("compareAddress", address.getStreetName().equals(addressBio.get("street_name")));
			else
				assertTrue("compareAddress", (addressBio.get("street_name") == null));

			if (address.getZipcode() != null)
				assertTrue("compareAddress", address.getZipcode().equals(addressBio.get("zipcode")));
			else
				assertTrue("compareAddress", (addressBio.get("zipcode") == null));
		
			//check string address
			Bio stringAddressBio = (Bio)addressBio.get("string_address");
			// Whether the nested string_address bio should exist is decided by _stringAddressId;
			// if the id is set, both the id text and the address string are checked.
			if (address._stringAddressId == null)
			{
				assertTrue("compareAddress", (stringAddressBio == null));
			}
			else
			{
				assertTrue("checkCustomerBio", address._stringAddressId.equals(
						((GUID)stringAddressBio.get("string_address_id")).toString()));
				assertTrue("checkCustomerBio", address.getStringAddress().equals(
						stringAddressBio.get("address_string")));
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
    		fail("Error: " + e.toString());
        }
	}

	/**
	 * Compares an order bio's dates, id, balance and customer id with the expected Order, then
	 * checks each ordered-item relationship bio by position, including its links back to the order
	 * and on to the item.
	 */
	private static void compareOrder(Bio orderBio, Order order) 
	{
		try 
		{
			assertTrue("compareOrder", order._orderDate.getTime().equals(((Calendar)orderBio.get("order_date")).getTime()));
			// _shippingDate is compared with the Date taken from the bio's Calendar.
			assertTrue("compareOrder", order._shippingDate.equals(((Calendar)orderBio.get("shipping_date")).getTime()));
			assertTrue("compareOrder", order.getOrderId().toString().equals(orderBio.get("order_id").toString()));
			assertTrue("compareOrder", order.getBalance().equals(orderBio.get("balance")));
			assertTrue("compareOrder", order.getCustomerId().toString().equals(
					orderBio.get("customer_id").toString()));
			
			BioCollection orderedItemRels = (BioCollection)orderBio.get("ordered_item_rel");
			ArrayList orderedItems = order._orderedItems;
			// An expected list that is null or empty both mean the bio may return either no
			// collection or an empty one.
			if (orderedItems == null || orderedItems.size() == 0)
			{
				assertTrue("compareOrder", (orderedItemRels == null || orderedItemRels.size() == 0));
				return;
			}
			
			// Ordered items are matched by index, so the service must return them in the same
			// order as _orderedItems.
			assertTrue("compareOrder", (orderedItemRels.size() == orderedItems.size()));
			for (int i = 0; i < orderedItems.size(); i++)
			{
				OrderedItem orderedItem = (OrderedItem)orderedItems.get(i);
				Bio orderedItemBioRel = orderedItemRels.elementAt(i);
				assertTrue("compareOrder", (orderedItem._orderedItemRelId.equals(
						orderedItemBioRel.get("miordered_item_id").toString())));
				assertTrue("compareOrder", order.getOrderId().equals(orderBio.get("order_id").toString()));
				assertTrue("compareOrder", orderedItem._itemId.equals(orderedItemBioRel.get("item_id").toString()));
				// A fixture count of 0 means "not set": in that case the bio's count must be null,
				// not zero.
				if (orderedItem._count != 0)
				{
					Integer count = (Integer)orderedItemBioRel.get("count");
					assertTrue("compareOrder", orderedItem._count == count.intValue());
				}
				else
				{
					assertTrue("compareOrder", orderedItemBioRel.get("count") == null);
				}
				Bio orderedItemRelOrder = (Bio)orderedItemBioRel.get("order");
				// The relationship's order link must lead back to the same bio, which is checked
				// by comparing BioRefs.
				assertTrue("compareOrder", orderedItemRelOrder.getBioRef().equals((orderBio.getBioRef())));
				
				
				Bio orderedItemRelItem = (Bio)orderedItemBioRel.get("item");
				assertTrue("compareOrder", 
						orderedItem._itemId.equals(orderedItemRelItem.get("item_id").toString()));
				if (orderedItem.getDescription() != null)
					assertTrue("compareOrder", 
							orderedItem.getDescription().equals(orderedItemRelItem.get("description")));
				else
					assertTrue("compareOrder", 
							(orderedItemRelItem.get("description") == null));
				if (orderedItem.getItemName()!= null)
					assertTrue("compareOrder", 
							orderedItem.getItemName().equals(orderedItemRelItem.get("item_name")));
				else
					assertTrue("compareOrder", 
							(orderedItemRelItem.get("item_name") == null));
				// A price of 0 also means "not set", and the expected price is compared after the
				// bio's Double is narrowed to float.
				if (orderedItem.getPrice() != 0)
				{
					Double price = (Double)orderedItemRelItem.get("unit_price");
					assertTrue("compareOrder", orderedItem.getPrice() == price.floatValue());
				}
				else
				{
					assertTrue("compareOrder", (orderedItemRelItem.get("unit_price") == null));
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
    		fail("Error: " + e.toString());
        }
	}

	/**
	 * Queries teams named MARKETING on the many-to-many mapping and expects two, each checked
	 * against TEAM_INFO at the same index.
	 */
	public void testManyToMany()
	{
		try
		{
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);

			//check team bio
			Query query = new Query("miteam", "miteam.team_name = 'MARKETING'", null);
			BioCollection col = uowImpl.findByQuery(query);
			assertTrue(col.size() == 2);

			for (int i = 0; i < 2; i++)
			{
				Bio bio = col.elementAt(i);
				compareTeam(bio, (Team)MICustomerEjbBean.TEAM_INFO.get(i));
			}

		} catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Checks a team's id and name, then each member bio by position against the team's member
	 * list.
	 */
	private void compareTeam(Bio teamBio, Team team)
	{
		try
		{
			// Ids are compared with equalsIgnoreCase, so id texts that differ only in letter case
			// still match.
			assertTrue(teamBio.get("team_id").toString().equalsIgnoreCase(team.getId().toString()));
			assertTrue(teamBio.get("team_name").equals(team.getName()));

			BioCollection members = (BioCollection) teamBio.get("member");
			assertTrue(members.size() == team.getMembers().size());
			for (int i = 0; i < members.size(); i++)
			{
				Bio memberBio = members.elementAt(i);
				Member member = (Member) team.getMembers().get(i);
				assertTrue(memberBio.get("member_id").toString().equalsIgnoreCase(member.getId()));
				assertTrue(memberBio.get("member_name").equals(member.getName()));
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
			fail("Error: " + t.toString());
		}
	}


	// This test makes sure DP works fine when a server defines a nonPK field
	// postal_code as primary key but MI descriptor define nonPK field as key
	public void testnonPK()
	{
		try
		{
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);

			// The postal code is unquoted here, unlike the mitemperature queries, and the result
			// size is not asserted.
			Query query = new Query("mitemperature2", "mitemperature2.postal_code = 94402", null);
			BioCollection col = uowImpl.findByQuery(query);

			// The test passes as long as the query, element access and read complete without
			// throwing; the temperature is only printed.
			Bio bio = col.elementAt(0);

			System.out.println("****temperature is***" + bio.get("temperature"));

			uowImpl.close();

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	// This test makes sure DP works fine when a server defines a nonPK field
	// of type MI_CHILD_TYPE and postal_code is the primary key but MI descriptor define nonPK field as key
	public void testnonPK2()
	{
		try
		{
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);

			Query query = new Query("mitemperature3", "mitemperature3.postal_code = 94402", null);
			BioCollection col = uowImpl.findByQuery(query);

			Bio bio = col.elementAt(0);
			// In this mapping temperature is a child Bio, so its own temperature attribute is read
			// from the child.
			Bio tempBio =(Bio)bio.get("temperature");
			System.out.println("****temperature is***" + tempBio.get("temperature"));
			
			BioRef bioRef = bio.getBioRef();
			uowImpl.close();

			
			//fetch the temperature bio again with a different unit of work
			uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
			// Fetching by BioRef in a second unit of work checks that the child relationship can
			// be resolved again from the key alone.
			bio = uowImpl.fetchBio(bioRef);
			tempBio =(Bio)bio.get("temperature");
			System.out.println("****temperature is***" + tempBio.get("temperature"));
			uowImpl.close();
		} 
		catch (Throwable e)
		{
				e.printStackTrace();
				fail("Error: " + e.toString());
		}
	}
	/**
	 * Reads customer ids from one query in three windows. The first argument of each window equals
	 * the previous first argument plus the previous second (0+5=5, 5+3=8), and each result is
	 * compared with a separate expected list.
	 */
	public void testQueryWindow()
	{
	  		try
	  		{
	  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
	  			//query by number of kids, then read the results in windows
	  			Query query = new Query("micustomer", 
	  					"micustomer.num_kids = " + CustomerEcsService._numKidsMore, null);
	  			BioCollection col = uowImpl.findByQuery(query);

	  			// Each element of the result is an Object[] holding the requested attributes for
	  			// one bio; with a single name requested, each array has length 1.
	  			Object[] attrValues = col.getAttributes(new String[]{"customer_id"}, 0, 5);
	  			assertTrue("testQueryWindow", 
	  					attrValues.length == CustomerEcsService._customerIdListPart1.size());
	  			for (int i = 0; i < attrValues.length; i++)
	  			{
	  				Object[] array = (Object[])attrValues[i];
	  				assertTrue("testQueryWindow", array.length == 1);
	  				assertTrue("testQueryWindow", 
	  						array[0].toString().equalsIgnoreCase(CustomerEcsService._customerIdListPart1.get(i).toString()));
	  			}

	  			attrValues = col.getAttributes(new String[]{"customer_id"}, 5, 3);
	  			assertTrue("testQueryWindow", 
	  					attrValues.length == CustomerEcsService._customerIdListPart2.size());
	  			for (int i = 0; i < attrValues.length; i++)
	  			{
	  				Object[] array = (Object[])attrValues[i];
	  				assertTrue("testQueryWindow", array.length == 1);
	  				assertTrue("testQueryWindow", 
	  						array[0].toString().equalsIgnoreCase(CustomerEcsService._customerIdListPart2.get(i).toString()));
	  			}

	  			// This last window is expected to match the full _customerIdList, both in length
	  			// and in order.
	  			attrValues = col.getAttributes(new String[]{"customer_id"}, 8, 4);
	  			assertTrue("testQueryWindow", 
	  					attrValues.length == CustomerEcsService._customerIdList.size());
	  			for (int i = 0; i < attrValues.length; i++)
	  			{
	  				Object[] array = (Object[])attrValues[i];
	  				assertTrue("testQueryWindow", array.length == 1);
	  				assertTrue("testQueryWindow", 
	  						array[0].toString().equalsIgnoreCase(CustomerEcsService._customerIdList.get(i).toString()));
	  			}
	  			uowImpl.close();
	  		}
	  		catch (Throwable e)
	  		{
	            e.printStackTrace();
	            fail("Error: " + e.toString());
	   		}
	    }    
	
	/**
	 * Exercises DP default values on micustomer3 and miclass: default-based query conditions,
	 * defaults applied on update and insert, QBE queries through related orders, and default
	 * fields on classes, schedules and textbooks.
	 */
	public void testDefaultValue()
	{
		try
		{
			//Micustomer3, api, order item are tested
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
			Query query = null;
			BioCollection col = null;
			BioCollection col2 = null;
			Bio cust = null;
			Bio classBio = null;
	        
	        
	        //use default value in DP as the query condition
			query = new Query("micustomer3", 
        		"micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[0] + "' AND " +
				"micustomer3.last_name = '" + CustomerEcsService.CUST3_LAST_NAME[0] + "'", null);
			col = uowImpl.findByQuery(query);
			// The first/last name pair must identify exactly one customer before it is updated.
			assertTrue("testDefaultValue", col.size() == 1);
			//update
			cust = col.elementAt(0);
			//check the default type function call getDate
			Calendar dob = (Calendar)cust.get("dob");
			// The expected dob text comes from Date.toString, so it matches only in the time zone
			// the expected string was written for.
			assertTrue("testDefaultValue", dob.getTime().toString().equals("Mon Mar 01 12:00:00 PST 2004"));
			cust.set("first_name", CustomerEcsService.CUST3_FIRST_NAME[1]);
			uowImpl.save();
			
			//update the record back to the original states for testing default values on update
			cust.set("first_name", CustomerEcsService.CUST3_FIRST_NAME[0]);
			cust.set("last_name", CustomerEcsService.CUST3_LAST_NAME[1]);
			//check the default type constant
			cust.set("rank", "unknown");
			uowImpl.save();
			query = new Query("micustomer3", 
	        		"micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[0] + "'", null);
			col = uowImpl.findByQuery(query);
			assertTrue("testDefaultValue", col.size() == 1);
			cust = col.elementAt(0);
			assertTrue("testDefaultValue", cust.get("first_name").equals(CustomerEcsService.CUST3_FIRST_NAME[0]));
			assertTrue("testDefaultValue", cust.get("last_name").equals(CustomerEcsService.CUST3_LAST_NAME[1]));
			assertTrue("testDefaultValue", cust.get("rank").equals("Plantium"));
			
			//use default type function call getDate
			query = new Query("micustomer3", 
				"micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[0] + "' AND " +
				"micustomer3.dob = " + 	QueryHelper.getDateString(CustomerEcsService.CUST3_DOB), null);
			
			// Replaces the query built just above before it is run. The OR pair is parenthesised
			// so that the salary condition applies to both names; only size is called on the
			// result.
			query = new Query("micustomer3", 
				"(micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[0] + "'" + " OR " +
				"micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[1] + "')" + " AND " +
				"micustomer3.salary = " + 50000, null);
			col = uowImpl.findByQuery(query);
			col.size();

			// Filters on a field of the related address through a dotted path; as with the next
			// query, the result is read but not asserted.
			query = new Query("micustomer3", 
					"micustomer3.address.city = '" + CustomerEcsService.CUST3_ADDR_CITY[0] + "'", null);
			col = uowImpl.findByQuery(query);
			col.size();

			//query "AND" condition
			query = new Query("micustomer3", 
				"micustomer3.first_name = '" + CustomerEcsService.CUST3_FIRST_NAME[0] + "' AND " + 
				"micustomer3.address.city = '" + CustomerEcsService.CUST3_ADDR_CITY[1] + "' AND " + 
				"micustomer3.address.country = '" + CustomerEcsService.CUST3_ADDR_COUNTRY[1] + "'", null);
			col = uowImpl.findByQuery(query);
			col.size();
			
			//query with order corresponding to the order query
			HelperBio custHelperbio = uowImpl.createHelperBio("micustomer3");
			custHelperbio.useForQBE();
			HelperBio orderbio = uowImpl.createHelperBio("miorder");
			orderbio.useForQBE();
			//new a array list for relationship query
			ArrayList orderBalances = new ArrayList();
			//set value for the query
			for (int i = 0; i < CustomerEcsService.CUST3_ORDER_BALANCE.length; i++)
				orderBalances.add(CustomerEcsService.CUST3_ORDER_BALANCE[i]);
			
			orderbio.setForOr("balance", orderBalances);
			custHelperbio.set("orders", orderbio);
			custHelperbio.set("first_name", CustomerEcsService.CUST3_FIRST_NAME[1]);
			 
			//query customers by their orders
			query = custHelperbio.getQuery();
			col = uowImpl.findByQuery(query);
			col.size();

			//add data with no last name
			cust = uowImpl.createBio("micustomer3");
			cust.set("first_name", CustomerEcsService.CUST3_FIRST_NAME[0]);
			cust.set("last_name", null);
			uowImpl.save();

			//add data with no last name
			cust = uowImpl.createBio("micustomer3");
			cust.set("first_name", CustomerEcsService.CUST3_FIRST_NAME[0]);
			cust.set("last_name", null);
			cust.set("salary", new Integer(50000));
			uowImpl.save();

			//creat a new class;
	        classBio = uowImpl.createBio("miclass");
			classBio.set("description", "Basic math");
			classBio.set("location", "LB201");
			uowImpl.save();
			assertTrue("testDefaultValue", classBio.get("class_name").equals("Math"));
			assertTrue("testDefaultValue", classBio.get("section").equals("A"));
			
			query = new Query("miclass", "miclass.location = 'LB201'", null);
			col = uowImpl.findByQuery(query);
			assertTrue("testDefaultValue", col.size() == 1);
			classBio = col.elementAt(0);
			assertTrue("testDefaultValue", classBio.get("class_name").equals("Math"));
			assertTrue("testDefaultValue", classBio.get("section").equals("A"));
			
			//check multiple results for the same condition
			query = new Query("miclass", "miclass.location = 'LB203'", null);
			col = uowImpl.findByQuery(query);
			// Two classes share location LB203 and are expected in a fixed order: Physics in
			// section B, then Chemistry in section A.
			assertTrue("testDefaultValue", col.size() == 2);
			classBio = col.elementAt(0);
			assertTrue("testDefaultValue", classBio.get("class_name").equals("Physics"));
			assertTrue("testDefaultValue", classBio.get("section").equals("B"));
			classBio = col.elementAt(1);
			assertTrue("testDefaultValue", classBio.get("class_name").equals("Chemistry"));
			assertTrue("testDefaultValue", classBio.get("section").equals("A"));
			
			//check no results for an unknown location
			query = new Query("miclass", "miclass.location = 'wrong'", null);
			col = uowImpl.findByQuery(query);
			assertTrue("testDefaultValue", col.size() == 0);
			
			// more testing for default values
			Vector expectedSchedules = null;
			
			query = new Query("miclass", "miclass.description = 'Basic math'", null);
			col = uowImpl.findByQuery(query);
			// Three classes share this description, including the one created above, and each is
			// checked in full by compareClass.
			assertTrue("testDefaultValue", col.size() == 3);
			classBio = col.elementAt(0);
			compareClass(classBio, CustomerEcsService.MATH_CLASS);
			classBio = col.elementAt(1);
			compareClass(classBio, CustomerEcsService.PHYSICS_CLASS);
			classBio = col.elementAt(2);
			compareClass(classBio, CustomerEcsService.CHEMISTRY_CLASS);
			
			uowImpl.close();
	  	}
	  	catch (Throwable e)
	  	{
	        e.printStackTrace();
	        fail("Error: " + e.toString());
	   	}
    }

	/**
	 * Checks a class bio against an expected Class. Null expected fields are replaced by the
	 * defaults the bio should carry: section "A", schedule notes "defaultScheduleNotes", author
	 * "unknown" and textbook description "regular description". Schedule ids and notes2 are
	 * expected to hold their default in every case.
	 */
	private void compareClass(Bio classBio, com.quaretec.shr.mi.test.ecsservice.Class expectedClass) {
		BioCollection col = null;
		
		try
		{
			assertTrue("testDefaultValue", classBio.get("class_name").equals(expectedClass._class_name));
			assertTrue("testDefaultValue", classBio.get("description").equals(expectedClass._description));
			assertTrue("testDefaultValue", classBio.get("location").equals(expectedClass._location));
			String expectedSection = expectedClass._section;
			if (expectedSection == null)
				expectedSection = "A";
			assertTrue("testDefaultValue", classBio.get("section").equals(expectedSection));

			if (expectedClass._requirement == null)
				assertTrue("testDefaultValue", classBio.get("requirement") == null);
			else
				assertTrue("testDefaultValue", classBio.get("requirement").equals(expectedClass._requirement));
			
			col = (BioCollection)classBio.get("schedules");
			Vector expectedSchedules = expectedClass._classSchedules;
			if (expectedSchedules == null)
				assertTrue("testDefaultValue", (col == null || col.size() == 0));
			else
				assertTrue("testDefaultValue", (col.size() == expectedSchedules.size()));

			// The col != null guard lets the loop be skipped when no schedules come back and none
			// were expected.
			for (int i = 0; col != null && i < col.size(); i++) {
				Bio classScheduleBio = col.elementAt(i);
				ClassSchedule classSchedule = (ClassSchedule) expectedSchedules.get(i);
				
				// approved is compared as upper-cased text, so a Boolean true and the value
				// String.valueOf(true) both become "TRUE".
				assertTrue("testDefaultValue", 
						classScheduleBio.get("approved").toString().toUpperCase().equals(
								String.valueOf(classSchedule.getApproved()).toUpperCase()));
				assertTrue("testDefaultValue", classScheduleBio.get("miclass_schedule_id").equals("defaultScheduleId"));
				
				String expectedNotes = classSchedule.getNotes1();
				if (expectedNotes == null)
					expectedNotes = "defaultScheduleNotes";
				
				assertTrue("testDefaultValue", classScheduleBio.get("notes1").equals(expectedNotes));
				assertTrue("testDefaultValue", classScheduleBio.get("notes2").equals("defaultScheduleNotes"));
				if (classSchedule.getSize() == null)
					assertTrue("testDefaultValue", classScheduleBio.get("size") == null);
				else
				{
					int classSize = ((Integer)classScheduleBio.get("size")).intValue();
					assertTrue("testDefaultValue", classSize == classSchedule.getSize().intValue());
				}
			}
			
			Bio textbookBio = (Bio)classBio.get("textbook");
			// A missing textbook bio is accepted only when no textbook is expected.
			if (textbookBio == null)
				assertTrue("testDefaultValue", expectedClass._textbook == null);
			else
			{
				String expectedAuthor = expectedClass._textbook.getAuthor();
				if (expectedAuthor == null)
					expectedAuthor = "unknown";
				assertTrue("testDefaultValue", textbookBio.get("author").equals(expectedAuthor));
				assertTrue("testDefaultValue", textbookBio.get("name").equals(expectedClass._textbook.getName()));
				// The textbook price is compared after the bio's Double is narrowed to float.
				assertTrue("testDefaultValue", ((Double)textbookBio.get("price")).floatValue() == expectedClass._textbook.getPrice());
				String expectedDescription = expectedClass._textbook.getDescription();
				if (expectedDescription == null)
					expectedDescription = "regular description";
				assertTrue("testDefaultValue", textbookBio.get("description").equals(expectedDescription));
				assertTrue("testDefaultValue", textbookBio.get("version") == null);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
	        fail("Error: " + e.toString());
		}
    }
    
    /**
     * miperson results come back as different subclasses, and dotted names such as
     * miteam_member.project read subclass-only attributes. The first person's channels array mixes
     * emails and phones: the bio lists channels 0, 2 and 3 under emails and channel 1 under
     * phones, keeping their relative order.
     */
    public void testSubClass()
    {
	  		try
	  		{
	  			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(MITestCase.EAI_TEST_APPLICATION_NAME);
	  			Query query = null;
	  			BioCollection col = null;
	  			
				query = new Query("miperson", "miperson.first_name = '" + CustomerEcsService._persons[0].getFirstName() + 
						"'", null);
				col = uowImpl.findByQuery(query);
				assertTrue("testSubClass", col.size() == 2);
				
				Bio person = col.elementAt(0);
				assertTrue("testSubClass", person.get("first_name").equals(CustomerEcsService._persons[0].getFirstName()));
				assertTrue("testSubClass", person.get("last_name").equals(CustomerEcsService._persons[0].getLastName()));
				assertTrue("testSubClass", person.get("miteam_member.project").
						equals(((MITeamMember)CustomerEcsService._persons[0]).getProject()));
				
				BioCollection emails = (BioCollection)person.get("emails");
				assertTrue("testSubClass", emails.size() == 3);
				Bio email = emails.elementAt(0);
				assertTrue("testSubClass", email.get("email_address").
						equals(((MITeamEmail)CustomerEcsService._persons[0].getChannels()[0]).getEmailAddress()));
				email = emails.elementAt(1);
				assertTrue("testSubClass", email.get("email_address").
						equals(((MITeamEmail)CustomerEcsService._persons[0].getChannels()[2]).getEmailAddress()));
				email = emails.elementAt(2);
				assertTrue("testSubClass", email.get("email_address").
						equals(((MITeamEmail)CustomerEcsService._persons[0].getChannels()[3]).getEmailAddress()));
				
				BioCollection phones = (BioCollection)person.get("phones");
				assertTrue("testSubClass", phones.size() == 1);
				Bio phone = phones.elementAt(0);
				assertTrue("testSubClass", phone.get("phone_number").
						equals(((MITeamTelephone)CustomerEcsService._persons[0].getChannels()[1]).getPhoneNumber()));
				
				//next bio
				person = col.elementAt(1);
				assertTrue("testSubClass", person.get("first_name").equals(CustomerEcsService._persons[1].getFirstName()));
				assertTrue("testSubClass", person.get("last_name").equals(CustomerEcsService._persons[1].getLastName()));
				assertTrue("testSubClass", person.get("miteam_leader.responsibility").
						equals(((MITeamLeader)CustomerEcsService._persons[1]).getResponsibility()));
				
				emails = (BioCollection)person.get("emails");
				// The second person has no channels, so both relationship collections must exist
				// but be empty.
				assertTrue("testSubClass", emails.size() == 0);
				phones = (BioCollection)person.get("phones");
				assertTrue("testSubClass", phones.size() == 0);
	  		}
			catch (Throwable e)
			{
				e.printStackTrace();
		        fail("Error: " + e.toString());
			}
    }
    
    /**
     * The order of addTest calls is the run order, which the insert, query and delete tests on
     * mitemperature depend on.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();
        testSuite.addTest(new MITestCase("testSetSecurityCredentialsSet"));
        testSuite.addTest(new MITestCase("testMIInsert"));
        testSuite.addTest(new MITestCase("testMIInsertWithAutoKeys1"));
        testSuite.addTest(new MITestCase("testMIInsertWithAutoKeys2"));
        testSuite.addTest(new MITestCase("testMIInsertWithAutoKeys3"));
        testSuite.addTest(new MITestCase("testMIQueryAndFetch"));
        testSuite.addTest(new MITestCase("testMIDelete"));
        testSuite.addTest(new MITestCase("testMIUpdate"));
        testSuite.addTest(new MITestCase("testMIArrayQueryAndFetch"));
        testSuite.addTest(new MITestCase("testMIFailureComparisonOperators"));
        testSuite.addTest(new MITestCase("testMIFailureLogicalOperators"));
        testSuite.addTest(new MITestCase("testMIComplexCall"));
        testSuite.addTest(new MITestCase("testOrInOperation"));
        testSuite.addTest(new MITestCase("testRelatedBio"));
        testSuite.addTest(new MITestCase("testManyToMany"));
        testSuite.addTest(new MITestCase("testnonPK"));
        testSuite.addTest(new MITestCase("testQueryWindow"));
        testSuite.addTest(new MITestCase("testDefaultValue"));
        testSuite.addTest(new MITestCase("testSubClass"));
        return testSuite;
    }    
}
