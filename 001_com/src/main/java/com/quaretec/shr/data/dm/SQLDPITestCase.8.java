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
 * Runs one end-to-end query test against the named application. It empties the contact tables,
 * inserts three customers with related records, and checks result counts and order for each
 * filter.
 */
public class SQLDPITestCase extends EpnyTestCase {

    /**
     * Name of the application whose metadata and units of work every query here runs against.
     */
    String IP_TEST_APPLICATION_NAME = "IPSQLDPTestApplication";
    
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
        BioType bioType = null;
        Metadata metadata = null;
		UnitOfWorkImpl uowImpl = null;
		Bio bio = null;
        Bio address_customer_link;
        BioCollection coll = null;
        Query query = null;
        RecordKey key = null;
        // Prefix for every assertion message. The current TestCount and the detail are appended to
        // it.
        String Test = "Test name - TestCollection, TestCount  ";
        int TestCount = 0;
        
        try 
        {
            // Retrieve application and metadata
            Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
            metadata = application.getMetadata();            
            
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            
            // Clean up  - delete all records   
            query = new Query("telephone",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = (Bio)coll.elementAt(i);
                bio.delete();
            }
            query = new Query("email_address",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = (Bio)coll.elementAt(i);
                bio.delete();
            }
            query = new Query("address",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = (Bio)coll.elementAt(i);
                bio.delete();
            }
            query = new Query("customer",null,null);
            coll = uowImpl.findByQuery(query);
            for (int i = 0; i < coll.size(); i++)
            {
                bio = (Bio)coll.elementAt(i);
                bio.delete();
            }
            uowImpl.save();
            
            // confirm
            TestCount = 31;
            // Checks 31 to 34 confirm each table is empty. Their numbers stay apart from the query
            // checks 1 to 14 so failure messages point to one place.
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
            // The address is saved before its key is read. The customers below store that key in
            // customer_address_key.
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
            // Only the first customer gets email and telephone keys. Test 12 compares against
            // both.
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
            // The first two customers share the first address. This shared city is what test 2
            // relies on.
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
            // The third customer uses the second address, so it drops out of the Minneapolis
            // filter in test 2.
            bio.set("customer_address_key", myadd2key);
            uowImpl.save();
            Integer my3custkey = (Integer)bio.get("customer_key");
            
            // create address-customer link
            address_customer_link = uowImpl.createBio("customer_address_map");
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
            uowImpl.save();
            
            TestCount = 1;
            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Of the first names starting with R, J and D, only the first customer's matches 'R%'.
            // So exactly one row is expected.
            query = new Query("customer", "customer.first_name ~= 'R%'", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
            
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Randy"));
            uowImpl.close();
            
            
            TestCount = 2;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // customer_address_city comes from customer_address_key. The first two customers share
            // the Minneapolis address and the third uses the St. Paul one. NOT 'Mos%' then drops
            // the first customer, leaving only the second.
            query = new Query("customer", "customer.customer_address_city ~= 'Minneapo%' AND NOT customer.last_name ~='Mos%'", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
            
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Jerry"));
            uowImpl.close();
            
            TestCount = 3;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Tests 3 to 9 assume customer keys rise in creation order: first < second < third.
            // DESC puts the third customer at index 0 and the second at index 1.
            query = new Query("customer", "customer.customer_key > " + mycustkey.toString(), "customer.customer_key DESC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 2" ,
                coll.size()==2);
            
            if (coll.size()==2) {
            	bio = (Bio)coll.elementAt(0);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Dante Culpepper " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Dante"));
                bio = (Bio)coll.elementAt(1);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Jerry"));
            }
            uowImpl.close();
            
            TestCount = 4;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // >= includes the first customer, so all three are returned.
            query = new Query("customer", "customer.customer_key >= " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 3" ,
                coll.size()==3);
        
            uowImpl.close();
            
            TestCount = 5;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // No customer exists below the first key because cleanup emptied the table and later
            // customers got larger keys.
            query = new Query("customer", "customer.customer_key < " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 6;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // <= matches only the first customer, since none has a smaller key.
            query = new Query("customer", "customer.customer_key <= " + mycustkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Randy"));
            uowImpl.close();
            
            TestCount = 7;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Strict bounds on both sides leave only the second customer between the first and
            // third keys.
            query = new Query("customer", "customer.customer_key > " + mycustkey.toString() + " AND customer.customer_key < " + my3custkey.toString(), "customer.customer_key ASC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
               bio.getString("first_name") + " " + bio.getString("last_name"),
               bio.getString("first_name").equals("Jerry"));
            uowImpl.close();
     
            TestCount = 8;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Cleanup left exactly these three customers, so excluding all three keys must return
            // no rows.
            query = new Query("customer", "customer.customer_key != " + mycustkey.toString() + " AND customer.customer_key != " + my2custkey.toString() + " AND customer.customer_key != " + my3custkey.toString(), "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 9;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // Each row differs from at least two of the three keys, so the OR of != always holds.
            // All three customers are returned.
            query = new Query("customer", "customer.customer_key != " + mycustkey.toString() + " OR customer.customer_key != " + my2custkey.toString() + " OR customer.customer_key != " + my3custkey.toString(), null);
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 3" ,
                coll.size()==3);
        
            uowImpl.close();
            
            TestCount = 11;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // By De Morgan this is the same filter as test 8, so it must also return no rows.
            query = new Query("customer", "NOT (customer.customer_key = " + mycustkey.toString() + " OR customer.customer_key = " + my2custkey.toString() + " OR customer.customer_key = " + my3custkey.toString() +")", "customer.customer_key");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 0" ,
                coll.size()==0);
        
            uowImpl.close();
            
            TestCount = 12;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // NOT with != acts as equality here. The first branch keeps the first customer, who is
            // active; the second keeps the second customer by first name. The third customer
            // matches neither, so two rows come back in ascending key order.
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
                bio = (Bio)coll.elementAt(0);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Randy Moss " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Randy"));
                bio = (Bio)coll.elementAt(1);
                assertTrue(Test + TestCount + ". " + "Expected value of customer name is Jerry Rice " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Jerry"));
            }
            uowImpl.close();
            
            
            TestCount = 13;            

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // This wraps the test 12 filter in NOT, so only the third customer remains. The third
            // customer's key fails both key comparisons, so the branches with unset email or
            // telephone keys never decide the outcome.
            query = new Query("customer", "NOT ((NOT customer.customer_key != " + mycustkey.toString() + " AND (customer.active_status = 1 OR " +
                        "customer.email_address_key = " + myemailkey + " OR " +
                        "customer.telephone_key = " + mytelephonekey + "))" + " OR " +
                        "(NOT customer.customer_key != " + my2custkey.toString() + " AND (customer.first_name = 'Jerry' OR " +
                        " customer.last_name = 'Rice' )))", "customer.customer_key ASC");
            coll = uowImpl.findByQuery(query);
            assertTrue(Test + TestCount + ". " + "Number of records returned by query was " +
                coll.size() + ", expected 1" ,
                coll.size()==1);
        
            
            bio = (Bio)coll.elementAt(0);
            assertTrue(Test + TestCount + ". " + "Expected value of customer name is Dante Culpepper " + "\nand not,\n " + 
                   bio.getString("first_name") + " " + bio.getString("last_name"),
                   bio.getString("first_name").equals("Dante"));

            uowImpl.close();
            
            TestCount = 14;

            // get clean UOW
            uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
            // DPE passes '(active_status = 1)' through as SQL. All three customers have
            // active_status "1", so excluding the first leaves two.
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
			// Catching Throwable also catches assertion failures from the checks above. Each
			// failure is logged and reported again through fail(), with the original message in
			// the text.
			_log.error(new EpiException("EXP_SQL_DP_TEST_CASE_QUERIES",
										"Error in test queries.",
										0L,
										e));
            fail("Error: " + e.toString());
        }
    }
	
}
