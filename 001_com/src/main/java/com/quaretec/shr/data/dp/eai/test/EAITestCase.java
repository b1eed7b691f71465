/*
 * Runs JUnit 3 tests that drive the EAI data layer through units of work. Each test opens an
 * optimistic UnitOfWorkImpl for the EAIFrameworkTest application and creates, queries, fetches,
 * updates or deletes Bio objects, then saves and closes it. setUp marks the server started and
 * starts service registrations before every test, and every other test method first calls
 * testSetSecurityCredentialsSet to install security. Several tests depend on data left by earlier
 * ones, so suite() fixes their order. Fetch tests take a BioRef in one unit of work, close it, and
 * reload the Bio through a second one.
 */
package com.quaretec.shr.data.dp.eai.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.eai.test.EAITestUtils;
import com.quaretec.shr.ecs.registration.SampleServiceRegistrations;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
* This class performs several tests to insure that the database
* mapping and querying are performed properly.  In particular, it tests
* the following DDEL commands:<ul>
*   <li> Insert
*   <li> Query
*   <li> Fetch
*   <li> Update
*   <li> Delete
* </ul>
*
*/ 
public class EAITestCase extends ServerSideEpnyTestCase 
{
    /**
     * Compile-time switch for println below; while it is false the guarded print never runs, so
     * only the direct System.out calls elsewhere produce output.
     */
    public static final boolean OUTPUT_TO_STDOUT = false;
    /**
     * Only testSetSecurityCredentialsSet routes its message through here; the other tests print
     * with System.out directly and ignore the switch above.
     */
    public static void println(String output)
    {
        if (OUTPUT_TO_STDOUT)
            System.out.println(output);                
    }
	/**
	 * Application name passed to every unit of work the tests open; main also looks up this
	 * application by the same name to load its metadata.
	 */
	public static final String EAI_TEST_APPLICATION_NAME = "EAIFrameworkTest";
	public static final String EAI_TEST_APPLICATION_VERSION = "1.0";
    public static final String IP_EAI_TEST_APPLICATION_NAME = "IPEAITestApplication";
    public static final String IP_EAI_TEST_APPLICATION_VERSION = "1.0";
	private String _custBioRefStr;
	/**
	* Constructor
	*/
	public EAITestCase(String inTestName)
	{
		super(inTestName);
		
	}

	/**
	* Marks the server as started and starts the service registrations used by the tests.
	*/
	public void setUp() throws Exception
	{
		// Base-class setup runs first, then the server-side state that the data layer calls below
		// rely on.
		super.setUp();
		
		// Initialize the server status just as if we were running in an ASW.
		try
		{
			// Marks the server started before any registration starts. If any of the three calls
			// in this block throws, the rest of the block is skipped.
			ServerStatus.setStarted();
            // Static test-mode setup of the main service registrations; main instead creates an
            // instance and calls startup(null).
            ServiceRegistrations.setupForTest();
            
            // another sample service registration
            SampleServiceRegistrations sampleSvcReg  = new SampleServiceRegistrations();
            sampleSvcReg.startup(null);
            
		}
		catch(Exception e)
		{
			// Setup failures are printed rather than rethrown, so the test body still runs and any
			// missing service shows up as a failure there instead.
			e.printStackTrace();
		}
		
	
	}

	public void tearDown() throws Exception
	{
		// Only base-class cleanup runs here; each test closes its own units of work.
		super.tearDown();
	}
	
	
	/**
	 * Builds a unit of work with optimistic transactions under a dummy context named "dummy"
	 * holding the single role "dummy_role". The tests below call DMTestCase.getUOWImpl rather than
	 * this method.
	 */
	public static UnitOfWorkImpl getUOWImpl(String appName)
	{
		return new UnitOfWorkImpl(appName,UnitOfWork.TRANSACTION_OPTIMISTIC,
						new DMTestCase.DummyContext("dummy", new String[] {"dummy_role"}));
	}
	
	/**
	 * Same unit of work as getUOWImpl, returned typed as the UnitOfWork interface.
	 */
	public static UnitOfWork getUOWIfc(String appName)
	{
		return getUOWImpl(appName);
	}
	
/** Test the insert of a Bio
*/
	public void testInsert()
	{
		try
		{
            // Installs security before opening the unit of work, as every other test does; that
            // call fails the test itself if security setup throws.
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);

			// create one simple EAICustomer object that specifies the bio fields
			Bio cust = uowImpl.createBio("eaicustomer");
			// createBio only stages a new eaicustomer in this unit of work; nothing reaches the
			// data source until save() runs.
			cust.set("first_name", "A very simple");
			cust.set("last_name", "Insert");
				
			// Calendar.getInstance starts from the current time in the default zone, and set()
			// then overwrites the date and time fields. MONTH is zero-based, so 10 means November:
			// the stored value is 28 November 1980, 05:20:30.045 local time.
			Calendar date = Calendar.getInstance();
			date.set(1980,10,28,5,20,30);
			date.set(Calendar.MILLISECOND,45);
			cust.set("date_of_birth", date);

			// The same GUID is used for customer_id, department_id and region_id; customer_pk is
			// given as a plain string.
			cust.set("customer_id", new GUID("A0DB8A5677CA495bA6531E03BE3DD15E"));
			cust.set("department_id", new GUID("A0DB8A5677CA495bA6531E03BE3DD15E"));
			cust.set("region_id", new GUID("A0DB8A5677CA495bA6531E03BE3DD15E"));
			cust.set("customer_pk", "old customer id");
	
			// note that we are using a UOW here, so there is no DS/Connection
			uowImpl.save();

			// still have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			// Any Throwable from creation, save or close is printed and turned into a JUnit
			// failure carrying its message.
			fail("Error: " + e.toString());
		}
		return;
	}
	
	
	/** Test the insert of a Bio with auto keys
	*/
	public void testInsertWithAutoKeys()
	{
		try
		{
	
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
	
			// create one simple EAICustomer object that specifies the bio fields
			Bio custAutoKey = uowImpl.createBio("eaicustomer_auto_key");
			// Only first_name, last_name and info are set. The asserts after save() expect the
			// save to have filled in customer_pk, the three GUIDs, date_of_birth, num_kids and
			// request_id on this same Bio object.
			custAutoKey.set("first_name", "A very simple");
			custAutoKey.set("last_name", "Insert");
			// info gets the bytes of "hello" in the platform default charset, which is five bytes
			// for these ASCII letters.
			custAutoKey.set("info", (new String("hello")).getBytes());
	
			// note that we are using a UOW here, so there is no DS/Connection
			uowImpl.save();

			// These values are read from the in-memory Bio right after save(), with no new query,
			// so the save must have written them back into the object.
			String key = custAutoKey.getString("customer_pk");
			assertTrue("testInsert", key.equals("auto customer key"));
			
			GUID dpid = (GUID) custAutoKey.get("department_id");
			assertTrue("testInsert", dpid.toString().equals("5DBEAE0F03B8468fB6DA3B2082EAE069"));

			GUID regionid = (GUID) custAutoKey.get("region_id");
			assertTrue("testInsert", regionid.toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));

			GUID custid = (GUID) custAutoKey.get("customer_id");
			assertTrue("testInsert", custid.toString().equals("0A6294DC49DE47c6B2BBE8B5FCF20DFF"));
					
			// The fields are read in whatever zone the returned Calendar carries. MONTH 9 is
			// October, so the expected value is 10 October 1967, 18:20:40.005.
			Calendar date = (Calendar) custAutoKey.get("date_of_birth");

			assertTrue("testInsert", date.get(Calendar.YEAR) == 1967);
			assertTrue("testInsert", date.get(Calendar.MONTH) == 9);
			assertTrue("testInsert", date.get(Calendar.DATE)  == 10);
			assertTrue("testInsert", date.get(Calendar.HOUR_OF_DAY)  == 18);
			assertTrue("testInsert", date.get(Calendar.MINUTE)  == 20);
			assertTrue("testInsert", date.get(Calendar.SECOND)  == 40);
			assertTrue("testInsert", date.get(Calendar.MILLISECOND)  == 5);

			Integer numKids = (Integer) custAutoKey.get("num_kids");
			assertTrue("testInsert", numKids.intValue() == 5);
					
			// request_id comes back as raw bytes; wrapping them in a GUID gives the string form
			// that is compared against the expected id.
			byte [] request_id = (byte[]) custAutoKey.get("request_id");
			assertTrue("testQuery", (new GUID(request_id)).toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));			
	
			// we have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}
	
	/**
	 * turn on the security feature
	 */	
	public void testSetSecurityCredentialsSet() 
	{
		// Printed only when OUTPUT_TO_STDOUT is true.
		println("testing with Security turned on...");
		
		try {
            // This runs as its own test, first in suite(), and is also called at the start of
            // every other test, so security setup is invoked many times within one run.
            EAITestUtils.setupSecurity();
    
		} catch (Throwable e) {
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	} 
	
	
	/**
	* test eaicar1 bios which has one to many from eaicar1 to eaicar_types and eaicar_types to eaicar_drivers
	*/
	public void testEnhancedQuery()
	{
	
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	
		 	// get car1 with model equal camery
			Query query = new Query("eaicar1", "eaicar1.model = 'Camery'",null );
			// Filters eaicar1 on model with a null ordering string. The elements are then checked
			// by position, so the order in which the data source returns rows matters.
			BioCollection col = uowImpl.findByQuery(query);
			
			// When findByQuery returns null, none of the checks inside this block run.
			if(col != null)
			{
				System.out.println("size of the collections is=" +col.size());
				// Exactly two cars are expected; each is then checked by position through
				// TestEaiCar1.
				assertTrue("testEnhancedFetch",col.size()== 2);
				
				// get the first bio and test the values
				Bio carBio = col.elementAt(0);

			// expected registration date of the first car
			Calendar regDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// regDate starts from the current instant in GMT. Every field down to milliseconds is
			// then overwritten, giving 10 May 2002 20:10:30.020 GMT, so no part of the current
			// time reaches the comparison.
			regDate.set(Calendar.YEAR, 2002);
			regDate.set(Calendar.MONTH, Calendar.MAY);
			regDate.set(Calendar.DATE, 10);
			regDate.set(Calendar.HOUR_OF_DAY, 20);
			regDate.set(Calendar.MINUTE, 10);
			regDate.set(Calendar.SECOND, 30);
			regDate.set(Calendar.MILLISECOND, 20);

			// Passes the expected price, inner-warranty count, model and registration date.
			// TestEaiCar1 compares dates as epoch milliseconds, so the zone of the stored Calendar
			// does not matter.
			TestEaiCar1(carBio,20000,2,"Camery",regDate);
				
			
			Bio carBio1 = col.elementAt(1);
			// A null expected date means this car's registration_date must itself be null.
			TestEaiCar1(carBio1,21000,1,"Accord",null);
			}	

			System.out.println("ending testEnhancedQuery()...");
		}
		catch (Exception e)
		{
			// Only Exception is caught and printed. JUnit assertion failures are Errors, so they
			// still propagate and fail the test.
			e.printStackTrace();
		}
	}
	
		/**
	 * method to check the eaicar1 data
	 */
	private void TestEaiCar1(Bio carBio,int carPrice,int innerwarrantySize,String carName,Calendar carRegDate)
	{
		// Checks one eaicar1 Bio against expected values and walks two relationships.
		// inner_warranties is a BioCollection in which each warranty must have exactly one driver.
		// external_warranties is a single Bio that must also have exactly one driver. Driver names
		// are checked only for the listed company names; any other company passes on the size
		// check alone.
		try
		{
		
			
			Calendar regDate = (Calendar) carBio.get("registration_date");
			// A null stored date passes only when no date was expected. Otherwise both Calendars
			// are compared as milliseconds since the epoch, so 20:10:30.020 GMT equals the same
			// instant held in any other zone.
			if(regDate == null)
			{
				assertTrue("testEnhancedFetch",carRegDate == null);				
			}
			else
			{
				assertTrue("testEnhancedFetch",carRegDate.getTime().getTime() == regDate.getTime().getTime());				
			}
			
			String model = (String) carBio.get("model");
			assertTrue("testEnhancedFetch",carName.equals(model));

			System.out.println("car1 ************************");	    
			System.out.println("car1 model =" + model);	    
			
			Object id = carBio.get("id");
			System.out.println("car1 id=" + id);	 
				
			Object price = carBio.get("price");
			System.out.println("car1 price =" + price);
			
			// price must come back as an Integer; intValue is compared exactly against the
			// expected whole-number price.
			Integer priceInt = (Integer) price;
 			assertTrue("testEnhancedFetch",priceInt.intValue() == carPrice); 
 			
			Object inner_warranties =  carBio.get("inner_warranties");
			
			BioCollection inner_warrantiesColl = (BioCollection) inner_warranties;
			System.out.println("no of inner_warranties =" + inner_warrantiesColl.size());
			// The warranty count is checked before the loop, so the loop visits exactly
			// innerwarrantySize elements.
			assertTrue("testEnhancedFetch",inner_warrantiesColl.size() == innerwarrantySize);
			
				for(int i=0; i< inner_warrantiesColl.size(); i++)
				{
					Bio inner_warranty  =inner_warrantiesColl.elementAt(i);
					System.out.println("\n        inner_warranty *************");
                			System.out.println("        company=" + inner_warranty.get("company") + " part=" + inner_warranty.get("part") + " drivers.size()=" + ((BioCollection)inner_warranty.get("drivers")).size());
                			
                			// The company name chooses which driver name is expected further down.
                			String companyName = (String)inner_warranty.get("company");
                			
                			((BioCollection)inner_warranty.get("drivers")).size(); 
					// Each warranty must have exactly one driver, so the inner loop below runs
					// once per warranty.
					BioCollection drivers = (BioCollection)inner_warranty.get("drivers");

					// check the drivers size and drivername
					assertTrue("testEnhancedFetch",drivers.size() ==1);
					
					for(int j =0; j < drivers.size(); j++){
                						System.out.println("\n                driver *************");
						Bio driver = drivers.elementAt(j);
						System.out.println("                driver.drivername=" + driver.get("drivername"));
						
						// Each listed company maps to one fixed expected driver name. The checks
						// are separate ifs, at most one of which matches a given name, and an
						// unlisted company skips the name check entirely.
						if("All State Insurance".equals(companyName))
                        				{
							// check Bill Gates
							assertTrue("testEnhancedFetch","Bill Gates".equals((String)driver.get("drivername")));
                        				}
					                	if("State Farm Insurance".equals(companyName))
                        				{
							assertTrue("testEnhancedFetch","Alex Morgan".equals((String)driver.get("drivername")));
                        				}
		
							if("Geico Insurance".equals(companyName))
                        				{
							assertTrue("testEnhancedFetch","Sharon Stone".equals((String)driver.get("drivername")));
                        				}
                        				if("Illinois Insurance".equals(companyName))
                        				{
							assertTrue("testEnhancedFetch","Jamie Morgan".equals((String)driver.get("drivername")));
                        				}
                        				if("All US Insurance".equals(companyName))
                        				{
							assertTrue("testEnhancedFetch","George Bush".equals((String)driver.get("drivername")));
                        				}

						
						System.out.println("                end driver *************\n");
					}
					System.out.println("        end inner_warranty *************\n");
								
				}
				
				// external_warranties is a single related Bio rather than a collection, so it is
				// cast to Bio. Its one driver is checked against the same company-to-driver table
				// as the inner warranties.
				Object ext_warranties = carBio.get("external_warranties");
				Bio ext_warranty  =(Bio) ext_warranties;
				
				
                		System.out.println("\n        external_warranty *************");
                		System.out.println("\n        company=" + ext_warranty.get("company") + " part=" + ext_warranty.get("part") + " drivers.size()=" + ((BioCollection)ext_warranty.get("drivers")).size());
				BioCollection drivers = (BioCollection)ext_warranty.get("drivers");
				
				// check the drivers size and drivername
				assertTrue("testEnhancedFetch",drivers.size() ==1);
				String companyName = (String)ext_warranty.get("company");
				
				for(int j =0; j < drivers.size(); j++){
                			
                			System.out.println("\n                driver *************");
					Bio driver = drivers.elementAt(j);
					System.out.println("                driver.drivername=" + driver.get("drivername"));
                			
                			if("All State Insurance".equals(companyName))
                        		{
                        			// check Bill Gates
					assertTrue("testEnhancedFetch","Bill Gates".equals((String)driver.get("drivername")));
                        		}
			                if("State Farm Insurance".equals(companyName))
                        		{
					assertTrue("testEnhancedFetch","Alex Morgan".equals((String)driver.get("drivername")));
        	                	}
			
					if("Geico Insurance".equals(companyName))
                        		{
					assertTrue("testEnhancedFetch","Sharon Stone".equals((String)driver.get("drivername")));
                			}
					if("Illinois Insurance".equals(companyName))
                        		{
					assertTrue("testEnhancedFetch","Jamie Morgan".equals((String)driver.get("drivername")));
					
                			}
                			if("All US Insurance".equals(companyName))
                        		{
					assertTrue("testEnhancedFetch","George Bush".equals((String)driver.get("drivername")));
					
                			}
					
                			System.out.println("                end driver *************\n");
				}
                			System.out.println("        end external_warranty *************\n");
			System.out.println("end car1 *****************\n");

		}
		catch(Exception e)
		{
			// Only Exception is caught here; assertion failures are Errors and propagate to the
			// calling test.
			e.printStackTrace();
		}
		
		
	}
	
	/**
	* test the size of query
	*/
	public void testSizeTestQuery()
	{
		try
		{
			System.out.println("starting testSizeTestQuery()...");
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	
		 	// get the name
			Query query = new Query("eaibike", "","" );
			// An empty filter and an empty ordering string return every eaibike row.
			BioCollection col = uowImpl.findByQuery(query);
			System.out.println("size =" + col.size());
			// 56 rows are expected, named in result order: the element at index i must be named
			// "name" + (i+1), so index 0 is name1 and index 55 is name56.
			assertTrue("testSizeTestQuery",col.size()== 56);
			for(int i=0; i< col.size(); i++)
			{
				Bio eaiBikeBio  =col.elementAt(i);
				String name = (String)eaiBikeBio.get("name");
				assertTrue("testSizeTestQuery",name.equals("name" +(i+1)));
				
			}
			
			uowImpl.close();
			System.out.println("ending testSizeTestQuery()...");
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
		
	}
	
	/**
	* Test the Many to Many query
	*/
	public void testMany2ManyQuery()
	{
		try
		{
			System.out.println("starting testMany2ManyQuery()...");
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get all the users	 	
			Query query = new Query("eaiuser", "","" );
			// Both users are loaded with an empty filter and ordering. Their order is not assumed,
			// so each user is recognised by eaiusername instead.
			BioCollection col = uowImpl.findByQuery(query);
			// check that there are 2 eaiusers
			assertTrue("testMany2ManyQuery",col.size()== 2);

			for(int i=0; i< col.size(); i++)
			{
				Bio eaiUserBio = col.elementAt(i);
				// Users are told apart by name; a user named neither alex nor jamie gets no role
				// checks.
				String name = (String)eaiUserBio.get("eaiusername");
				System.out.println("name of user at index " + i + " is:" + name);
				
				// find roles for the first user
				if("alex".equals(name))
				{
				      // check for roles
				      BioCollection roles = (BioCollection)eaiUserBio.get("roles");
			   	      // check that there are 2 roles for this user
				      assertTrue("testMany2ManyQuery",roles.size() == 2);
				      
				      // check that the roles for this user are engineer and businessman
				      Bio roleBio = roles.elementAt(0);
				      // Role order within the collection is not fixed, so each expected role name
				      // may sit in either slot. With exactly two roles, the two either-slot checks
				      // pin down the pair.
				      String roleName1 = (String)roleBio.get("eairolename");
				      roleBio = roles.elementAt(1);
				      String roleName2 = (String)roleBio.get("eairolename");

				      System.out.println("Roles for Alex are:" + roleName1 + " and " + roleName2 );
				      
				      assertTrue("testMany2ManyQuery","engineer".equals(roleName1) || "engineer".equals(roleName2));
				      assertTrue("testMany2ManyQuery","businessman".equals(roleName1) || "businessman".equals(roleName2));
				}

				
				if("jamie".equals(name))
				{
				      // check for roles
				      BioCollection roles = (BioCollection)eaiUserBio.get("roles");
			   	      // check that there are 2 roles for this user
				      assertTrue("testMany2ManyQuery",roles.size() == 2);
				      
				      // check that the roles for this user are engineer and employee
				      Bio roleBio = roles.elementAt(0);
				      // Same either-slot check as above, here expecting engineer and employee.
				      String roleName1 = (String)roleBio.get("eairolename");
				      roleBio = roles.elementAt(1);
				      String roleName2 = (String)roleBio.get("eairolename");

				      System.out.println("Roles for Jamie are:" + roleName1 + " and " + roleName2 );
				      assertTrue("testMany2ManyQuery","engineer".equals(roleName1) || "engineer".equals(roleName2));
				      assertTrue("testMany2ManyQuery","employee".equals(roleName1) || "employee".equals(roleName2));

				
				}
				
				
			}

			uowImpl.close();
			System.out.println("ending testMany2ManyQuery()...");
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}
	
	
	/**
	* test the size of query with offset
	*/
	public void testOffsetTestQuery()
	{
		try
		{
			System.out.println("starting testOffsetTestQuery()...");
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get the name
			Query query = new Query("eaibike", "","" );

			// The whole eaibike result is loaded once. The test then jumps to positions deep
			// inside it, so elementAt must reach indexes well past the start of the set.
			BioCollection col = uowImpl.findByQuery(query);
			// go to  index 10 from the result set
			Bio eaiBikeBio  =col.elementAt(9);
			String name = (String)eaiBikeBio.get("name");
			System.out.println("name of element at index 10 is:" + name);
			// elementAt is zero-based: index 9 is the tenth row, named name10, and index 51 is the
			// fifty-second row, named name52.
			assertTrue("testOffsetTestQuery",name.equals("name10"));
			
			// got to  index 52 from the result set
			eaiBikeBio  =col.elementAt(51);
			name = (String)eaiBikeBio.get("name");
			System.out.println("name of element at index 52 is:" + name);
			assertTrue("testOffsetTestQuery",name.equals("name52"));
			
			System.out.println("size =" + col.size());
			// Size is checked after the random access, so reaching index 51 first must leave the
			// count at 56.
			assertTrue("testOffsetTestQuery",col.size()== 56);
			
			uowImpl.close();
			System.out.println("ending testOffsetTestQuery()...");
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
		
	}

	/** 	Test the query with all possible datatypes for Bio fields
	*/
	public void testQuery()
	{
		try
		{
			System.out.println("starting testQuery()...");
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get all eaiorder objects that has quantity > 20
			Query query = new Query("eaiorder", "eaiorder.quantity > 20","eaiorder.customer_link.customer_pk" );
			// Orders with quantity above 20 are sorted by the linked customer's customer_pk. This
			// fixes which order sits at index 0, 1 and 2 for the position-based checks below.
			BioCollection col = uowImpl.findByQuery(query);
			// check that there are 3 eaiorders with quantity greater than 20
			assertTrue("testQuery",col.size()== 3);

			// get the first bio and test the values
			Bio orderBio = col.elementAt(0);

			// check the first eaiorder with the eaiorder with customer_pk 5DBEAE0F03B8468fB6DA3B2082EAE069
			Calendar shippingdate = (Calendar) orderBio.get("eai_shipping_date");
			// check that time zone is GMT			
			assertTrue(shippingdate.getTimeZone().getID().equals(TimeZone.getTimeZone("GMT").getID()));
				
			// setTimeZone keeps the instant and only changes how get() splits it into fields, so
			// the shipping date is read as PST local time. MONTH 5 is June, giving 30 June 2001,
			// 10:10:30.000.
			shippingdate.setTimeZone(TimeZone.getTimeZone("PST"));
			assertTrue("testQuery",shippingdate.get(Calendar.YEAR)==  2001);
			assertTrue("testQuery",shippingdate.get(Calendar.MONTH)== 5);
			assertTrue("testQuery",shippingdate.get(Calendar.DATE)== 30);
			assertTrue("testQuery",shippingdate.get(Calendar.HOUR_OF_DAY)== 10);
			assertTrue("testQuery",shippingdate.get(Calendar.MINUTE)== 10);
			assertTrue("testQuery",shippingdate.get(Calendar.SECOND)== 30);
			assertTrue("testQuery",shippingdate.get(Calendar.MILLISECOND)== 0);
			
			
			Calendar orderdate = (Calendar) orderBio.get("order_date");
			// check that time zone is GMT			
			assertTrue(orderdate.getTimeZone().getID().equals(TimeZone.getTimeZone("GMT").getID()));
			// The order date was just asserted to be in GMT, so this leaves its fields unchanged.
			// MONTH 4 is May, giving 10 May 2000, 20:10:30.020 GMT.
			orderdate.setTimeZone(TimeZone.getTimeZone("GMT"));
			assertTrue("testQuery",orderdate.get(Calendar.YEAR)== 2000);
			assertTrue("testQuery",orderdate.get(Calendar.MONTH)== 4);
			assertTrue("testQuery",orderdate.get(Calendar.DATE) == 10);
			assertTrue("testQuery",orderdate.get(Calendar.HOUR_OF_DAY)== 20);
			assertTrue("testQuery",orderdate.get(Calendar.MINUTE)== 10);
			assertTrue("testQuery",orderdate.get(Calendar.SECOND)== 30);
			assertTrue("testQuery",orderdate.get(Calendar.MILLISECOND)== 20);

			GUID order_id = (GUID) orderBio.get("order_id");
			assertTrue("testQuery",(order_id.toString()).equals("5DBEAE0F03B8468fB6DA3B2082EAE069"));
			
			Boolean is_rush_shipping = (Boolean) orderBio.get("is_rush_shipping");
			assertTrue("testQuery",is_rush_shipping.booleanValue());
				
			GUID customer_id = (GUID) orderBio.get("customer_id");
			assertTrue("testQuery",(customer_id.toString()).equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
	
			byte [] request_id = (byte[]) orderBio.get("request_id");
			assertTrue("testQuery",(new GUID(request_id)).toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));

				
			Integer quantity = (Integer) orderBio.get("quantity");
			assertTrue("testQuery",quantity.intValue() == 50);
					
			assertTrue("testQuery",(orderBio.getString("product_id")).equals("product a"));

			BigDecimal unit_price= (BigDecimal) orderBio.get("unit_price");
			// The BigDecimal is compared through doubleValue with ==, which holds when the stored
			// decimal converts to the same double as the literal 10.20.
			assertTrue("testQuery",unit_price.doubleValue() == 10.20);

			// get the second bio and test the values
			orderBio = col.elementAt(1);


			// check the second eaiorder with the eaiorder with eai_shipping_date = July 20, 2001
			shippingdate = (Calendar) orderBio.get("eai_shipping_date");
			// Second order: MONTH 6 is July, so the PST fields read 20 July 2001, 08:10:30.030.
			shippingdate.setTimeZone(TimeZone.getTimeZone("PST"));
			assertTrue("testQuery",shippingdate.get(Calendar.YEAR)==  2001);
			assertTrue("testQuery",shippingdate.get(Calendar.MONTH)== 6);
			assertTrue("testQuery",shippingdate.get(Calendar.DATE)== 20);
			assertTrue("testQuery",shippingdate.get(Calendar.HOUR_OF_DAY)== 8);
			assertTrue("testQuery",shippingdate.get(Calendar.MINUTE)== 10);
			assertTrue("testQuery",shippingdate.get(Calendar.SECOND)== 30);
			assertTrue("testQuery",shippingdate.get(Calendar.MILLISECOND)== 30);
			
			// order date should be 2001-6-20 10:30:00.00 GMT
			orderdate = (Calendar) orderBio.get("order_date");

			// For the second and third orders the zone is forced to GMT without checking it first,
			// so these field checks hold whatever zone the Calendar came back in.
			orderdate.setTimeZone(TimeZone.getTimeZone("GMT"));
			assertTrue("testQuery",orderdate.get(Calendar.YEAR)== 2001);
			assertTrue("testQuery",orderdate.get(Calendar.MONTH)== 5);
			assertTrue("testQuery",orderdate.get(Calendar.DATE) == 20);
			assertTrue("testQuery",orderdate.get(Calendar.HOUR_OF_DAY)== 10);
			assertTrue("testQuery",orderdate.get(Calendar.MINUTE)== 30);
			assertTrue("testQuery",orderdate.get(Calendar.SECOND)== 0);
			assertTrue("testQuery",orderdate.get(Calendar.MILLISECOND)== 0);

			// is_rush_shipping is read but not asserted for the second order.
			is_rush_shipping = (Boolean) orderBio.get("is_rush_shipping");			
			
			customer_id = (GUID) orderBio.get("customer_id");
			assertTrue("testQuery",(customer_id.toString()).equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
	
			quantity = (Integer) orderBio.get("quantity");
			assertTrue("testQuery",quantity.intValue() == 35);
					
			assertTrue("testQuery",(orderBio.getString("product_id")).equals("product b"));
			
			order_id = (GUID) orderBio.get("order_id");
			assertTrue("testQuery",(order_id.toString()).equals("0A6294DC49DE47c6B2BBE8B5FCF20DFF"));

			unit_price= (BigDecimal) orderBio.get("unit_price");
			// A null unit_price is expected for the second order, so a missing price must come
			// back as null rather than as zero.
			assertTrue("testQuery",unit_price == null);
			
			request_id = (byte[]) orderBio.get("request_id");
			assertTrue("testQuery",(new GUID(request_id)).toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));


			// get the third bio and test the values
			orderBio = col.elementAt(2);

			// check the third eaiorder with the eaiorder with eai_shipping_date = 2001-4-1 15:40:30.30 PST
			shippingdate = (Calendar) orderBio.get("eai_shipping_date");
			// Third order: MONTH 3 is April, giving 1 April 2001, 15:40:30.030 PST. Its order date
			// further down has MONTH 0, giving 30 January 2001, 16:00:40.030 GMT.
			shippingdate.setTimeZone(TimeZone.getTimeZone("PST"));
			assertTrue("testQuery",shippingdate.get(Calendar.YEAR)==  2001);
			assertTrue("testQuery",shippingdate.get(Calendar.MONTH)== 3);
			assertTrue("testQuery",shippingdate.get(Calendar.DATE)== 1);
			assertTrue("testQuery",shippingdate.get(Calendar.HOUR_OF_DAY)== 15);
			assertTrue("testQuery",shippingdate.get(Calendar.MINUTE)== 40);
			assertTrue("testQuery",shippingdate.get(Calendar.SECOND)== 30);
			assertTrue("testQuery",shippingdate.get(Calendar.MILLISECOND)== 30);
			
			// order date should be 2001-1-30 16:00:40.30 GMT
			orderdate = (Calendar) orderBio.get("order_date");

			orderdate.setTimeZone(TimeZone.getTimeZone("GMT"));
			assertTrue("testQuery",orderdate.get(Calendar.YEAR)== 2001);
			assertTrue("testQuery",orderdate.get(Calendar.MONTH)== 0);
			assertTrue("testQuery",orderdate.get(Calendar.DATE) == 30);
			assertTrue("testQuery",orderdate.get(Calendar.HOUR_OF_DAY)== 16);
			assertTrue("testQuery",orderdate.get(Calendar.MINUTE)== 0);
			assertTrue("testQuery",orderdate.get(Calendar.SECOND)== 40);
			assertTrue("testQuery",orderdate.get(Calendar.MILLISECOND)== 30);

			is_rush_shipping = (Boolean) orderBio.get("is_rush_shipping");			
			assertTrue("testQuery",!is_rush_shipping.booleanValue());
			
			customer_id = (GUID) orderBio.get("customer_id");
			assertTrue("testQuery",(customer_id.toString()).equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
	
			quantity = (Integer) orderBio.get("quantity");
			assertTrue("testQuery",quantity.intValue() == 100);
					
			assertTrue("testQuery",(orderBio.getString("product_id")).equals("product c"));
			
			unit_price= (BigDecimal) orderBio.get("unit_price");
			// Compared the same way as 10.20 above, against the double 0.9.
			assertTrue("testQuery",unit_price.doubleValue() == .9);


			order_id = (GUID) orderBio.get("order_id");
			assertTrue("testQuery",(order_id.toString()).equals("A0DB8A5677CA495bA6531E03BE3DD15E"));

			request_id = (byte[]) orderBio.get("request_id");
			assertTrue("testQuery",(new GUID(request_id)).toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
				
			// we have to close the UOW
			uowImpl.close();


			// get eaiorder objects that has quantity > 50 ordered by quantity
			uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
			// no data to order
			try
			{
				// A fresh unit of work is opened for each negative case. Either findByQuery or the
				// size() call must throw. If both succeed, fail() raises an assertion error, which
				// is not an Exception, so it escapes this catch and reaches the outer handler.
				query = new Query("eaiorder", "eaiorder.quantity > 50","eaiorder.quantity" );
				col = uowImpl.findByQuery(query);
				col.size();
				fail("testQuery: should never reach here");
			}
			catch(Exception e)
			{
				
			}
			
			// we have to close the UOW
			uowImpl.close();

			// empty result set with order by comments

			uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
			// no data to order
			try
			{
				// Same pattern for quantity below 30 ordered by comments; any Exception counts as
				// the expected outcome.
				query = new Query("eaiorder", "eaiorder.quantity < 30","eaiorder.comments" );
				col = uowImpl.findByQuery(query);
				col.size();
				fail("testQuery: should never reach here");
			}
			catch(Exception e)
			{
				
			}
			
			// we have to close the UOW
			uowImpl.close();
			
			System.out.println("ending testQuery()...");
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}


	/**
	* Test the eaicar1 bios fetch
	*/
	public void testEnhancedFetch()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		// query the car bio
		Query query = new Query("eaicar1", "eaicar1.model = 'Camery'",null );
			// Same Camery query as testEnhancedQuery, but only the first element is used, to
			// obtain a BioRef.
			BioCollection col = uowImpl.findByQuery(query);

			 	
			if(col !=  null)
			{
				System.out.println("begin testEnhancedFetch..");
				System.out.println("size of the collections is=" + col.size());
				
				Bio theCarBio = col.elementAt(0);
				
				// The BioRef is taken before the unit of work closes; it is the only thing carried
				// over into the second unit of work.
				BioRef bioRef = theCarBio.getBioRef();
		
				// we have to close the UOW
				uowImpl.close();

				// re open the UOW
				uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
				
				// fetch the eaicar1 bio
				Bio carBio = uowImpl.fetchBio(bioRef);
				// fetchBio reloads the car by reference in the new unit of work, so the checks
				// below test the fetched copy and its relationships, not the queried one.
				String model = (String) carBio.get("model");
				assertTrue("testEnhancedFetch","Camery".equals(model));
				
				System.out.println("car1 ************************");	    
				System.out.println("car1 model =" + model);	    
				
				Object id = carBio.get("id");
				System.out.println("car1 id=" + id);	 
					
				Object price = carBio.get("price");
				System.out.println("car1 price =" + price);
				
				Integer priceInt = (Integer) price;
	 			assertTrue("testEnhancedFetch",priceInt.intValue() == 20000); 
	 			
				Object inner_warranties =  carBio.get("inner_warranties");
				
				BioCollection inner_warrantiesColl = (BioCollection) inner_warranties;
				System.out.println("no of inner_warranties =" + inner_warrantiesColl.size());
				// Two inner warranties with one driver each are expected, matching the first car's
				// values in testEnhancedQuery.
				assertTrue("testEnhancedFetch",inner_warrantiesColl.size() == 2);
				
					for(int i=0; i< inner_warrantiesColl.size(); i++)
					{
						Bio inner_warranty  =inner_warrantiesColl.elementAt(i);
						System.out.println("\n        inner_warranty *************");
	                			System.out.println("        company=" + inner_warranty.get("company") + " part=" + inner_warranty.get("part") + " drivers.size()=" + ((BioCollection)inner_warranty.get("drivers")).size());
	                			
	                			String companyName = (String)inner_warranty.get("company");
	                			
	                			((BioCollection)inner_warranty.get("drivers")).size(); 
						BioCollection drivers = (BioCollection)inner_warranty.get("drivers");
		
						// check the drivers size and drivername
						assertTrue("testEnhancedFetch",drivers.size() ==1);
						
						for(int j =0; j < drivers.size(); j++){
	                						System.out.println("\n                driver *************");
							Bio driver = drivers.elementAt(j);
							System.out.println("                driver.drivername=" + driver.get("drivername"));
							
							// Only three company names are checked here; any other company passes
							// on the size check alone.
							if("All State Insurance".equals(companyName))
	                        				{
								// check Bill Gates
								assertTrue("testEnhancedFetch","Bill Gates".equals((String)driver.get("drivername")));
	                        				}
						                	if("State Farm Insurance".equals(companyName))
	                        				{
								assertTrue("testEnhancedFetch","Alex Morgan".equals((String)driver.get("drivername")));
	                        				}
			
								if("Geico Insurance".equals(companyName))
	                        				{
								assertTrue("testEnhancedFetch","Sharon Stone".equals((String)driver.get("drivername")));
	                        				}
	                        			        				        				
							System.out.println("                end driver *************\n");
						}
						System.out.println("        end inner_warranty *************\n");
									
					}
					
					// external_warranties is cast to a single Bio, as in TestEaiCar1.
					Object ext_warrantyObj = carBio.get("external_warranties");
					Bio ext_warranty  =(Bio) ext_warrantyObj;
					
					
	                		System.out.println("\n        external_warranty *************");
	                		System.out.println("\n        company=" + ext_warranty.get("company") + " part=" + ext_warranty.get("part") + " drivers.size()=" + ((BioCollection)ext_warranty.get("drivers")).size());
					BioCollection drivers = (BioCollection)ext_warranty.get("drivers");
					
					// check the drivers size and drivername
					assertTrue("testEnhancedFetch",drivers.size() ==1);
					String companyName = (String)ext_warranty.get("company");
					
					for(int j =0; j < drivers.size(); j++){
	                			
	                			System.out.println("\n                driver *************");
						Bio driver = drivers.elementAt(j);
						System.out.println("                driver.drivername=" + driver.get("drivername"));
	                			
	                			if("All State Insurance".equals(companyName))
	                        		{
	                        			// check Bill Gates
						assertTrue("testEnhancedFetch","Bill Gates".equals((String)driver.get("drivername")));
	                        		}
				                if("State Farm Insurance".equals(companyName))
	                        		{
						assertTrue("testEnhancedFetch","Alex Morgan".equals((String)driver.get("drivername")));
	        	                	}
				
						if("Geico Insurance".equals(companyName))
	                        		{
						assertTrue("testEnhancedFetch","Sharon Stone".equals((String)driver.get("drivername")));
                        		}
                			        				
						
						System.out.println("                end driver *************\n");
						// This print sits inside the driver loop, so it runs once per driver.
						System.out.println("        end external_warranty *************\n");
					}
					
				System.out.println("end car1 *****************\n");
			}

			System.out.println("ending testEnhancedFetch()...");
		}
		catch (Exception e)
		{
			// As in testEnhancedQuery, only Exception is caught; assertion errors still fail the
			// test.
			e.printStackTrace();
		}
	
	}
	

	/**     Test the fetch of all possible datatypes for Bio fields
	*/
	public void testFetch()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		// Test by query for BioRef.
		Query query = new Query("eaiorder", "eaiorder.quantity > 20","eaiorder.customer_link.customer_pk" );
		// Same query and ordering as testQuery, so index 0 is the order whose values testQuery
		// checked. suite() runs this test before testUpdate and testDelete change or remove that
		// row.
		BioCollection col = uowImpl.findByQuery(query);
			// check that there are 3 eaiorders with quantity greater than 20
			assertTrue("testQuery",col.size() == 3);

			Bio bio = col.elementAt(0);
			BioRef bioRef = bio.getBioRef();
		
			// we have to close the UOW
			uowImpl.close();
	
			// re open the UOW
			uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);

			// fetch the eaiorder bio
			Bio orderBio = uowImpl.fetchBio(bioRef);
		
			// No zone is set before reading, so the fields come from the returned Calendar's own
			// zone. The expected values match testQuery's GMT reading of this order date.
			Calendar orderdate = (Calendar) orderBio.get("order_date");
			assertTrue("testFetch",orderdate.get(Calendar.YEAR)== 2000);
			assertTrue("testFetch",orderdate.get(Calendar.MONTH)== 4);
			assertTrue("testFetch",orderdate.get(Calendar.DATE) == 10);
			assertTrue("testFetch",orderdate.get(Calendar.HOUR_OF_DAY)== 20);
			assertTrue("testFetch",orderdate.get(Calendar.MINUTE)== 10);
			assertTrue("testFetch",orderdate.get(Calendar.SECOND)== 30);
			assertTrue("testQuery",orderdate.get(Calendar.MILLISECOND)== 20);
			
			GUID order_id = (GUID) orderBio.get("order_id");
			// GUID strings are compared ignoring case here, unlike in testQuery.
			assertTrue("testFetch",(order_id.toString()).equalsIgnoreCase("5DBEAE0F03B8468fB6DA3B2082EAE069"));
	
			Boolean is_rush_shipping = (Boolean) orderBio.get("is_rush_shipping");
			assertTrue("testFetch",is_rush_shipping.booleanValue());
		
			GUID customer_id = (GUID) orderBio.get("customer_id");
			assertTrue("testFetch",(customer_id.toString()).equalsIgnoreCase("A0DB8A5677CA495bA6531E03BE3DD15E"));
	
			Integer quantity = (Integer) orderBio.get("quantity");
			assertTrue("testFetch",quantity.intValue() == 50);
				
			assertTrue("testFetch",(orderBio.getString("product_id")).equals("product a"));
			
			BigDecimal unit_price= (BigDecimal) orderBio.get("unit_price");
			assertTrue("testFetch",unit_price.doubleValue() == 10.20);
				
			// we have to close the UOW
			uowImpl.close();

	
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}

	/**
	* Test the update of a Bio 
	*/
	public void testUpdate()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get all eaiorder objects that has quantity > 20
			Query query = new Query("eaiorder", "eaiorder.quantity > 20","eaiorder.customer_link.customer_pk" );
			// Picks the first order under the same ordering as testQuery and testFetch, which is
			// the row those tests read.
			BioCollection col = uowImpl.findByQuery(query);
			// check that there are 3 eaiorders with quantity greater than 20
			assertTrue("testQuery",col.size() == 3);

			// get the first bio and test the values
			Bio bio = col.elementAt(0);

			// update the object
			Calendar newDate = Calendar.getInstance();
			// MONTH 8 is September, so the new order date is 20 September 1999, 01:40:00.050 in
			// the default zone.
			newDate.set(1999,8,20,1,40,0);
			newDate.set(Calendar.MILLISECOND, 50);
	
			// set order date to a new date
			bio.set("order_date", newDate);
			
			// turn off rush shipping
			bio.set("is_rush_shipping", Boolean.FALSE);
			
			bio.set("unit_price", new Double(29.34));
			
			// change the customer_id to a new customer id
			bio.set("customer_id", new GUID("5DBEAE0F03B8468fB6DA3B2082EAE069"));		
				
			String obj = new String("hello");
			// request_id receives the default-charset bytes of "hello", replacing the GUID bytes
			// that testQuery expected.
			bio.set("request_id", obj.getBytes());   

		// All changes to the Bio are written together by this save; before it they exist only in
		// the unit of work.
		uowImpl.save();
	
		uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}

	/**
	 * Test the deletion of a Bio
	*/
	public void testDelete()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get all eaiorder objects that has quantity > 20
			Query query = new Query("eaiorder", "eaiorder.quantity > 20","eaiorder.customer_link.customer_pk" );
			BioCollection col = uowImpl.findByQuery(query);
			// check that there are 3 eaiorders with quantity greater than 20
			assertTrue("testDelete",col.size() == 3);

			// get the first bio
			Bio bio = col.elementAt(0);

			// delete() only marks the Bio; the row is removed when the unit of work saves.
			bio.delete();
	
			// In suite() this test runs after testUpdate, against the same query and ordering.
			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();

		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}
	
	/**
	 * Test the insert of a Bio for JDBC enabled DS
	*/
	public void testInsertForJdbcEnabledDS()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// Insert a new multi table top level bio
			Bio cust = uowImpl.createBio("eaiproduct");
		
			// Only description and product_key are set; product_key is given as the string
			// "123456".
			cust.set("description", "Dell 1GHz Computer");
			cust.set("product_key", "123456");
		
			// note that we are using a UOW here, so there is no DS/Connection
			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}

	/**
	 * Test the update of a Bio for JDBC enabled DS
	*/
	public void testUpdateForJdbcEnabledDS()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get objects 
			Query query = new Query("eaiproduct", "eaiproduct.product_key > 123456",null );
			// The filter is a strict greater-than, so a row whose key is exactly 123456 does not
			// match; exactly one matching row is required.
			BioCollection col = uowImpl.findByQuery(query);
			// check that there is one eaiproduct with product_key greater than 123456
			assertTrue("testQuery",col.size() == 1);

			// get the first bio
			Bio bio = col.elementAt(0);

			// update the object
			bio.set("description", "Compaq 1GHz Computer");			
	
			// Only the description change is written by this save.
			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}

	/**
	 * Test the deletion of a Bio for JDBC enabled DS
	*/
	public void testDeleteForJdbcEnabledDS()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
		 
		 	// get objects 
			Query query = new Query("eaiproduct", "eaiproduct.product_key > 123456",null );
			BioCollection col = uowImpl.findByQuery(query);
			// check that there is one eaiproduct with product_key greater than 123456
			assertTrue("testQuery",col.size() == 1);

			// get the first bio
			Bio bio = col.elementAt(0);
			
			// delete the object
			bio.delete();

			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}
	
	/**
	* Test the fetch and query for JDBC enabled DS
	*/
	public void testFetchAndQueryForJdbcEnabledDS()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
	
			// Test by query for BioRef. Query should return only one object.
			Query query = new Query("eaiproduct", "eaiproduct.product_key > 123456","eaiproduct.OrderLinks.quantity" );
			// Orders the products by a path through OrderLinks to quantity; exactly one result
			// must still match.
			BioCollection col = uowImpl.findByQuery(query);
			// check that there is one eaiproduct with product_key greater than 123456
			assertTrue("testQuery",col.size() == 1);

			Bio bio = col.elementAt(0);
			BioRef bioRef = bio.getBioRef();

			// we have to close the UOW
			uowImpl.close();

			// re open the UOW
			uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);

			// fetch the eaiproduct bio 
			bio = uowImpl.fetchBio(bioRef);

			String description = (String)bio.get("description");
			assertTrue("testFetch", description.equals("Dell 1Ghz Computer"));
			
			// product_key is read back as an Integer and compared as a number.
			Integer productKey = (Integer)bio.get("product_key");
			assertTrue("testFetch", productKey.intValue() == 123457);
	
			// we have to close the UOW
			uowImpl.close();

				
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
		return;
	}

	

	/**
	 * Not added by suite(), so it runs only when it is invoked by name or collected some other
	 * way. It queries eaicustomer by first name, expects exactly one match and checks that match's
	 * fields.
	 */
	public void testHttpQuery()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
				
			Query query = new Query("eaicustomer", "eaicustomer.first_name = 'Susan'",null );
			BioCollection col = uowImpl.findByQuery(query);
			
			// there is only one customer here
			assertTrue("testHttpQuery",col.size() == 1);
			
			Bio customerBio = col.elementAt(0);
			assertTrue("testHttpQuery", customerBio.getString("first_name").equals("Joy"));
			assertTrue("testHttpQuery", customerBio.getString("last_name").equals("Lee"));
			
			// date_of_birth fields are read in the returned Calendar's zone. MONTH 5 is June, so
			// the expected value is 20 June 1960, 10:00:00.000.
			Calendar dob = (Calendar)customerBio.get("date_of_birth");
			assertTrue("testHttpQuery", dob.get(Calendar.YEAR) == 1960);
			assertTrue("testHttpQuery", dob.get(Calendar.MONTH) == 5);
			assertTrue("testHttpQuery", dob.get(Calendar.DATE) == 20);

			assertTrue("testHttpQuery", dob.get(Calendar.HOUR_OF_DAY) == 10);
			assertTrue("testHttpQuery", dob.get(Calendar.MINUTE) == 0);
			assertTrue("testHttpQuery", dob.get(Calendar.SECOND) == 0);
			assertTrue("testHttpQuery", dob.get(Calendar.MILLISECOND) == 0);
		

			// customer_pk comes back as a string holding GUID text, while the three id fields come
			// back as GUID objects.
			assertTrue("testHttpQuery", customerBio.getString("customer_pk").equals("5DBEAE0F03B8468fB6DA3B2082EAE069"));
		 
			GUID guid = (GUID)customerBio.get("department_id");
			assertTrue("testHttpQuery", guid.toString().equals("0A6294DC49DE47c6B2BBE8B5FCF20DFF"));
			guid = (GUID)customerBio.get("customer_id");
			assertTrue("testHttpQuery", guid.toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
			
			guid = (GUID)customerBio.get("region_id");
			assertTrue("testHttpQuery", guid.toString().equals("A0DB8A5677CA495bA6531E03BE3DD15E"));
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
	}
	
	
	/**
	* delete bios with Https
	*/
	public void testHttpsDelete()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);
				
			Query query = new Query("eaicustomer", "eaicustomer.first_name = 'Susan'",null );
			BioCollection col = uowImpl.findByQuery(query);
			
			// there is only one customer here
			assertTrue("testHttpsDelete",col.size() == 1);
			
			Bio customerBio = col.elementAt(0);
			
			// Marks the single match for deletion; the save below removes it.
			customerBio.delete();
	
			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();
			   		
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
	}


	/**
	* updates bios with SecuredJMS
	*/
	public void testSecuredJMSUpdate()
	{
		try
		{
            testSetSecurityCredentialsSet();
			UnitOfWorkImpl uowImpl = DMTestCase.getUOWImpl(EAI_TEST_APPLICATION_NAME);

			Query query = new Query("eaicustomer", "eaicustomer.first_name = 'Susan'",null );
			BioCollection col = uowImpl.findByQuery(query);
			
			// there is only one customer here
			assertTrue("testHttpsDelete",col.size() == 1);
			
			Bio customerBio = col.elementAt(0);
			
			// Sets last_name on the single match; the change is written by the save below.
			customerBio.set("last_name", "Lee");			
	
			uowImpl.save();
	
			// we have to close the UOW
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();		
			fail("Error: " + e.toString());
		}
	}

	
	/**
	* @return Test
	*/
	public static Test suite()
	{
		// Builds the run order explicitly because later tests depend on earlier ones. Security
		// setup runs first, testQuery and testFetch run before testUpdate and testDelete change
		// the eaiorder data, and the product tests run insert, update, delete, then fetch.
		// testHttpQuery, testHttpsDelete and testSecuredJMSUpdate are left out.
		TestSuite testSuite = new TestSuite();
                testSuite.addTest(new EAITestCase("testSetSecurityCredentialsSet"));
               testSuite.addTest(new EAITestCase("testOffsetTestQuery"));
               testSuite.addTest(new EAITestCase("testSizeTestQuery"));
		testSuite.addTest(new EAITestCase("testInsert"));
                testSuite.addTest(new EAITestCase("testInsertWithAutoKeys"));
		testSuite.addTest(new EAITestCase("testQuery"));
                testSuite.addTest(new EAITestCase("testEnhancedQuery"));
                testSuite.addTest(new EAITestCase("testEnhancedFetch"));
		testSuite.addTest(new EAITestCase("testFetch"));
                testSuite.addTest(new EAITestCase("testMany2ManyQuery"));
                testSuite.addTest(new EAITestCase("testUpdate"));
                testSuite.addTest(new EAITestCase("testDelete"));
               testSuite.addTest(new EAITestCase("testInsertForJdbcEnabledDS"));
		testSuite.addTest(new EAITestCase("testUpdateForJdbcEnabledDS"));
		testSuite.addTest(new EAITestCase("testDeleteForJdbcEnabledDS"));
		testSuite.addTest(new EAITestCase("testFetchAndQueryForJdbcEnabledDS"));
		return testSuite;
	}
    
    /**
     * Runs two tests outside JUnit and starts the registrations through instances instead of
     * setUp. ServerStatus.setStarted and ServiceRegistrations.setupForTest are therefore not
     * called on this path.
     */
    public static void main(String[] args) throws Exception{
    
        // start the ServiceRegistrations
        ServiceRegistrations sr = new ServiceRegistrations();
        sr.startup(null);

        // another sample service registration
        SampleServiceRegistrations sampleSvcReg  = new SampleServiceRegistrations();
        sampleSvcReg.startup(null);
  
        // Looks up the test application and loads its metadata before any unit of work is opened.
        Application application = ApplicationManager.getApplication(EAI_TEST_APPLICATION_NAME);
        application.getMetadata();
        
            EAITestCase tester = new EAITestCase("TestEAI");
            // testInsert runs before testQuery here; a failed assertion in either throws out of
            // main.
            tester.testInsert();
            tester.testQuery();
        
    }  
  
}
