/*
 * Runs server-side create, read, update and delete tests against customer, order, shipment and
 * ordered-product records reached through a BioService unit of work. Each test gets a BioService
 * from the local service manager, changes records in one unit of work and saves, then usually
 * reads them back through a second BioService and compares attributes using two private assert
 * helpers. Several tests depend on records left by earlier ones: c5 runs from test_5a to test_5d,
 * order c0_o99 from test_6a to test_6e, and the 'Test 7a' customer from test_7a to test_7b. These
 * tests pass only when run in that order against seeded data that includes customer c0 and at
 * least two consumer customers. Every test releases both of its services in a finally block, and
 * it turns any EpiException or cleanup exception into a test failure.
 */
package com.quaretec.shr.mi.test.soa;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 * Server side CRUD tests for the MISOA objects
 */
public class MISOATestCase extends ServerSideEpnyTestCase
{
	/**
	 * Read once when the class loads, from the system property "application.name", and holds null
	 * when that property is not set.
	 */
	private static final String APPNAME				= System.getProperty("application.name");
    /**
     * Logger shared by all tests; each info call passes a category code and a message whose {0},
     * {1}... placeholders are filled from the following argument.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(MISOATestCase.class);

    // *************************************************************************************************************************
    public MISOATestCase (String name)
	{
		super(name);
	}
	
	/**
	 * gets the local BioService
	 * @return the BioService, or null if it could not be looked up
	 * @throws EpiException
	 */
	protected BioService getBioService ()
		throws EpiException
	{
		// Only this call sits outside the try, so it is the only step whose EpiException reaches
		// the caller through the throws clause.
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		try
		{
			// The service is looked up by the name "BioService" and cast. Any exception, including
			// a failed cast, is swallowed and turned into a null result, so callers see no error
			// here.
			return (BioService)mgr.getLocalService("BioService");
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	// *************************************************************************************************************************
	// Helper assert methods
	// *************************************************************************************************************************
	/**
	 * Assert that the given attribute in both Bio1 and Bio2 have the same value
	 */
	private void assertCheckBioAttribute (Bio bio1, Bio bio2, String attribName)
		throws EpiDataException
	{
		// Both values come from the generic get, so they are compared as objects with no
		// conversion between numeric types.
		Object value1 = bio1.get(attribName);
		Object value2 = bio2.get(attribName);
		// Two nulls count as a match. A null first value with a non-null second value falls
		// through to the failure below.
		if (value1 == null)
		{
			if (value2 == null)
				return;
		}
		else if (value1.equals(value2))
		{
			return;
		}
		// Fails with a message that names the type, the attribute and both values. Because equals
		// is used, a Double 999.0 matches another Double 999.0, but it would not match an Integer
		// 999 holding the same number.
		assertTrue(
			bio1.getTypeName() + "." + attribName + " does not match.  val1=" + value1 + " val2=" + value2,
			false);
	}
	
	/**
	 * Assert that the given attribute in Bio is an auto-pk.  The prefix is expected to be the object (bio) name.
	 */
	private void assertCheckAutoPK (Bio bio, String attribName) throws EpiDataException
	{
		// prefix is object-name
		String typeName = bio.getTypeName();
		// The prefix is the type name after its last underscore: "misoa_order" gives "order",
		// "misoa_ordered_product" gives "product" and "misoa_consumer_customer" gives "customer".
		// A name with no underscore gives lastIndexOf -1, so substring(0) keeps the whole name.
		String pkPrefix = typeName.substring(typeName.lastIndexOf('_')+1);
		// The key attribute is cast to String, so a non-string key would throw ClassCastException,
		// which no catch block in these tests handles.
		String value = (String)bio.get(attribName);
		// Fails on a missing key before the toLowerCase call below could dereference null.
		if(value == null )
			assertTrue(
					typeName + "." + attribName + " is null",
					false);
		// Only the value is lowercased; the prefix keeps the case of the type name, so the check
		// relies on type names already being lowercase.
		value = value.toLowerCase();
		// For a misoa_order whose generated key is "ORDER_17", the value becomes "order_17", which
		// starts with "order" and passes.
		assertTrue(
				bio.getTypeName() + "." + attribName + "PK value does not seem to be from external system.  val=" + value + " expected prefix=" + pkPrefix,
				value.startsWith(pkPrefix));
	}
	
	// *************************************************************************************************************************
	// Test cases.  Each function test a basic CRUD operation
	// *************************************************************************************************************************
	/**
	 * Retrieve all customers and log their related orders, shipments and products
	 */
	public void test_1a()
	{
		// Declared outside the try so the finally block can release whatever service was obtained.
		BioService ds = null;
		UnitOfWork uow = null;
		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			// All reads in this test go through this one unit of work, and the related collections
			// below are reached from the customers it returns.
			uow = ds.getUnitOfWork();
			// Queries the base customer type with an empty condition and a null third argument.
			// The loop below checks each row's actual type, because rows returned through the base
			// type can be consumer or business customers.
			BioCollection coll = uow.findByQuery(new Query("misoa_customer", "", null));
			for (int i=0;i<coll.size();i++)
			{
				Bio customerBio = coll.elementAt(i);
				String customerId = customerBio.getString("customer_id");
				// The actual type name decides which subtype attributes can be read; only the two
				// known subtypes get extra fields logged.
				String actualTypeName = customerBio.getActualTypeName();
				if ("misoa_consumer_customer".equals(actualTypeName))
				{
					// Casts to the row's actual type so that subtype attributes such as first_name
					// and last_name can be read.
					Bio consumerCustomerBio = customerBio.cast(customerBio.getActualTypeName());
					String firstName = consumerCustomerBio.getString("first_name");
					String lastName = consumerCustomerBio.getString("last_name");
	    			_log.info("LOG_CUST","Customer id={0} first_name={1} last_name={2}", 0L, new Object[]{customerId,firstName,lastName});
				}
				else if ("misoa_business_customer".equals(actualTypeName))
				{
					// Same cast as above; company_name belongs to the business subtype.
					Bio businessCustomerBio = customerBio.cast(customerBio.getActualTypeName());
					String companyName = businessCustomerBio.getString("company_name");
	    			_log.info("LOG_CUST","Customer id={0} company_name={1}", 0L, new Object[]{customerId,companyName});
				}
				else
				{
					// Any other actual type logs only the id shared by all customers.
					_log.info("LOG_CUST","Customer id={0}", 0L, new Object[]{customerId});
				}
				// The orders collection is used without a null check, unlike products below, so
				// every customer is expected to return a collection here.
				BioCollection orders = customerBio.getBioCollection("orders");
				for (int j=0;j<orders.size();j++)
				{
					Bio orderBio = orders.elementAt(j);
					String orderId = orderBio.getString("order_id");
					// The cast assumes balance is stored as a Double. Any other type throws
					// ClassCastException, which the EpiException handler does not catch.
					Double balance = (Double)orderBio.get("balance");
	    			_log.info("LOG_ORDE","    Order id={0} balance={1}", 0L, new Object[]{orderId,balance});
	    			// The shipment is a single related record and may be absent, so it is checked
	    			// for null before its fields are read.
	    			Bio shipmentBio = orderBio.getBio("shipment");
	    			if (shipmentBio != null)
	    			{
	    				String shipmentId = shipmentBio.getString("shipment_id");
	    				String origin = shipmentBio.getString("origin");
	    				String destination = shipmentBio.getString("destination");
	    				_log.info("LOG_SHIP","        Shipment id={0} origin={1} destination={2}", 0L, new Object[]{shipmentId,origin,destination});
	    			}
	    			BioCollection products = orderBio.getBioCollection("products");
	    			// Products are null-checked here, so an order with no product collection is
	    			// simply skipped.
	    			if (products != null)
	    			{
		    			for (int k=0;k<products.size();k++)
		    			{
		    				Bio productBio = products.elementAt(k);
		    				String productId = productBio.getString("product_id");
		    				String productName = productBio.getString("product_name");
		    				String description = productBio.getString("description");
		    				_log.info("LOG_PROD","     Product id={0} name={1} description={2}", 0L, new Object[]{productId,productName,description});
		    			}
	    			}
				}
			}
		}
		catch (EpiException e)
		{
			// Prints the cause and fails; exceptions other than EpiException are not caught and
			// propagate to the test runner.
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				// Releases the service even when the test body failed; an exception during cleanup
				// also fails the test.
				if (ds != null) ds.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Modify an existing Consumer Customer's order and commit the changes.  Verify that the changes are saved by reading it again
	 * This test only edit a single high level attribute of Order object
	 */
	public void test_2a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		// A second service and unit of work read the saved data back, separate from the unit of
		// work that made the change.
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		// The reference is kept so the same customer can be fetched again through the second
		// service.
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Only consumer customers are queried, so the first one must exist and must have at
			// least one order.
			BioCollection coll = uow.findByQuery(new Query("misoa_consumer_customer", "", null));
			Bio customerBio = coll.elementAt(0);
			// The reference is taken from the loaded customer and reused below to find the same
			// record from another unit of work.
			customerBioRef = customerBio.getBioRef();
			String firstName = customerBio.getString("first_name");
			String lastName = customerBio.getString("last_name");
			_log.info("LOG_CUST","Customer first_name={0} last_name={1}", 0L, new Object[]{firstName,lastName});
			BioCollection orders = customerBio.getBioCollection("orders");
			Bio orderBio = orders.elementAt(0);
			// The old balance is read only into a local variable before it is overwritten.
			Double balance = (Double)orderBio.get("balance");
			// 999.0 is the value that the read-back below must find on the same order.
			orderBio.set("balance", new Double(999.0));
			// Saving commits the changed balance held by this unit of work.
			uow.save();
			
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			// Fetches the customer by reference with both flags set, then reaches its orders from
			// that fresh copy.
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			// Assumes the reloaded orders collection keeps the edited order at position 0.
			Bio orderBioCheck = ordersCheck.elementAt(0);
			// Compares the in-memory order, which now holds 999.0, with the reloaded one.
			assertCheckBioAttribute(orderBio, orderBioCheck, "balance");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				// Both services are released; either one can still be null if the test stopped
				// early.
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Modify an existing Consumer Customer's order and commit the changes.  Verify that the changes are saved by reading it again
	 * This test modifies multiple objects of deeper hierachy (orders and products)
	 */
	public void test_3a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			BioCollection coll = uow.findByQuery(new Query("misoa_consumer_customer", "", null));
			// Uses the second consumer customer. That customer needs at least two orders, and the
			// second order needs at least one product, or elementAt will go past the end.
			Bio customerBio = coll.elementAt(1);
			customerBioRef = customerBio.getBioRef();
			String firstName = customerBio.getString("first_name");
			String lastName = customerBio.getString("last_name");
			_log.info("LOG_CUST","Customer first_name={0} last_name={1}", 0L, new Object[]{firstName,lastName});
			BioCollection orders = customerBio.getBioCollection("orders");

			Bio orderBio = orders.elementAt(0);
			Double balance = (Double)orderBio.get("balance");
			// Passes the single balance as the argument instead of an array, matching the one {0}
			// placeholder.
			_log.info("LOG_ORDE","    Order balance={0}", 0L, balance);
			// 100.0 and 101.0 differ, so each order's read-back can only match its own write.
			orderBio.set("balance", new Double(100.0));
			
			Bio orderBio2 = orders.elementAt(1);
			balance = (Double)orderBio2.get("balance");
			_log.info("LOG_ORDE","    Order balance2={0}", 0L, balance);
			orderBio2.set("balance", new Double(101.0));
			BioCollection products = orderBio2.getBioCollection("products");
			Bio productBio = products.elementAt(0);
			// amount is set as an Integer and price as a Double; the later equals comparisons
			// depend on the reloaded values having these same types.
			productBio.set("amount", new Integer(1234));
			productBio.set("price", new Double(1234.0));
			
			// One save commits four attribute changes spread over two orders and one product.
			uow.save();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			// The read-back assumes that both the order positions and the product position are the
			// same as in the edited tree.
			Bio orderBioCheck = ordersCheck.elementAt(0);
			assertCheckBioAttribute(orderBio, orderBioCheck, "balance");
			Bio orderBioCheck2 = ordersCheck.elementAt(1);
			assertCheckBioAttribute(orderBio2, orderBioCheck2, "balance");
			// Products are reached through the reloaded second order, so this also checks that the
			// change was saved under the right parent.
			BioCollection productsCheck = orderBioCheck2.getBioCollection("products");
			Bio productBioCheck = productsCheck.elementAt(0);
			assertCheckBioAttribute(productBio,productBioCheck,"amount");
			assertCheckBioAttribute(productBio,productBioCheck,"price");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Add a new consumer Customer for c3 and its sub-tree
	 * This test checks both the new object creation as well as the "delete"
	 */
	public void test_4a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// A new consumer customer is created inside this unit of work and is inserted only
			// when save runs.
			Bio customerBio = uow.createBio("misoa_consumer_customer");
			customerBio.set("customer_id", "c3");
			customerBio.set("first_name", "Joe");
			customerBio.set("last_name", "Rockhead");
			Bio orderBio = uow.createBio("misoa_order");
			orderBio.set("order_id", "c3_o0");
			orderBio.set("balance", new Double(33.0));
			// The order is attached to the customer before saving, so a single save writes both
			// records and their link.
			customerBio.addToBioCollection("orders", orderBio);
			uow.save();
			//----------------------------------------------------------------------------
			customerBioRef = customerBio.getBioRef();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			assertCheckBioAttribute(customerBio, customerBioCheck, "first_name");
			assertCheckBioAttribute(customerBio, customerBioCheck, "last_name");
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			Bio orderBioCheck = ordersCheck.elementAt(0);
			assertCheckBioAttribute(orderBio, orderBioCheck, "order_id");
			assertCheckBioAttribute(orderBio, orderBioCheck, "balance");
			BioCollection productsCheck = orderBioCheck.getBioCollection("products");
			// No products were added, so the reloaded order must have an empty products
			// collection.
			assertTrue("order products size does not match", productsCheck.size() == 0);
			//----------------------------------------------------------------------------
			dsCheck.cleanup();
			// A fresh service and unit of work load the customer again by reference before
			// deleting it, so the delete works on stored data and not on the objects just created.
			ds = getBioService();
			uow = ds.getUnitOfWork();
			customerBio = uow.fetchBio(customerBioRef,true,true);
			// recursive delete of the same bio as above
			customerBio.delete();
			// Committing the delete; the created customer c3 is removed within the same test, so
			// the test can run again.
			uow.save();
			//----------------------------------------------------------------------------
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			// Queries the base customer type with a condition string; a consumer customer is
			// expected to be found through its base type, so zero rows means it was deleted.
			BioCollection customerBioCollectionCheck = uowCheck.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c3'", null));
			assertTrue("customer bio was not deleted", customerBioCollectionCheck.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Add a new consumer Customer for c5 and its sub-tree
	 * This test checks both the new object creation (only)
	 */
	public void test_5a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Creates c5 the same way test_4a creates c3, but does not delete it; test_5b to
			// test_5d expect to find c5.
			Bio customerBio = uow.createBio("misoa_consumer_customer");
			customerBio.set("customer_id", "c5");
			customerBio.set("first_name", "Fred");
			customerBio.set("last_name", "Flintstone");
			Bio orderBio = uow.createBio("misoa_order");
			orderBio.set("order_id", "c5_o0");
			orderBio.set("balance", new Double(99.0));
			// Order c5_o0 becomes the first order that test_5b later edits.
			customerBio.addToBioCollection("orders", orderBio);
			uow.save();
			//----------------------------------------------------------------------------
			customerBioRef = customerBio.getBioRef();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			assertCheckBioAttribute(customerBio, customerBioCheck, "first_name");
			assertCheckBioAttribute(customerBio, customerBioCheck, "last_name");
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			Bio orderBioCheck = ordersCheck.elementAt(0);
			assertCheckBioAttribute(orderBio, orderBioCheck, "order_id");
			assertCheckBioAttribute(orderBio, orderBioCheck, "balance");
			BioCollection productsCheck = orderBioCheck.getBioCollection("products");
			assertTrue("order products size does not match", productsCheck.size() == 0);
			// The service is released inside the try and again in the finally block.
			ds.cleanup();
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Modify c5 tree (in test_5a) with new orders, products as well as modify an existing order
	 */
	public void test_5b()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Finds c5 through the base customer type; relies on test_5a having saved c5, since
			// the first row is used directly.
			BioCollection customerBioColl = uow.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c5'", null));
			Bio customerBio = customerBioColl.elementAt(0);
			BioCollection orders = customerBio.getBioCollection("orders");
			Bio orderBio1 = orders.elementAt(0);
			// Changes the existing order c5_o0 from 99.0 to 50.0.
			orderBio1.set("balance", new Double(50.0));
			// The new product is added to the existing order; its key follows the
			// customer_order_product naming used for the other records.
			Bio productBio1 = uow.createBio("misoa_ordered_product");
			productBio1.set("product_id", "c5_o0_p0");
			productBio1.set("amount", new Integer(500));
			productBio1.set("price", new Double(500.0));
			productBio1.set("product_name", "Floppy Disk");
			productBio1.set("description", " A cheap floppy disk");
			orderBio1.addToBioCollection("products", productBio1);
			
			// The second order and its two products are built in full before being attached to the
			// customer below.
			Bio orderBio2 = uow.createBio("misoa_order");
			orderBio2.set("order_id", "c5_o1");
			orderBio2.set("balance", new Double(51.0));
			Bio productBio2 = uow.createBio("misoa_ordered_product");
			productBio2.set("product_id", "c5_o1_p1");
			productBio2.set("amount", new Integer(511));
			productBio2.set("price", new Double(511.0));
			productBio2.set("product_name", "Mouse Pad");
			productBio2.set("description", " A cheap mouse pad");
			orderBio2.addToBioCollection("products", productBio2);
			Bio productBio3 = uow.createBio("misoa_ordered_product");
			productBio3.set("product_id", "c5_o1_p2");
			productBio3.set("amount", new Integer(512));
			productBio3.set("price", new Double(512.0));
			productBio3.set("product_name", "Better Mouse Pad");
			productBio3.set("description", " A better mouse pad");
			orderBio2.addToBioCollection("products", productBio3);
			// Attaching the new order last puts it after c5_o0 in the customer's orders
			// collection.
			customerBio.addToBioCollection("orders", orderBio2);
			// One save writes the balance change, one new order and three new products.
			uow.save();
			//----------------------------------------------------------------------------
			customerBioRef = customerBio.getBioRef();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			// Expects c5_o0 from test_5a plus the new c5_o1, which makes 2.
			assertTrue("Order size does not match", ordersCheck.size() == 2);
			// Assumes the existing order comes back first and the new order second.
			Bio orderBio1Check = ordersCheck.elementAt(0);
			BioCollection products1Check = orderBio1Check.getBioCollection("products");
			assertTrue("order products size does not match", products1Check.size() == 1);
			Bio productBio1Check = products1Check.elementAt(0);
			assertCheckBioAttribute(productBio1, productBio1Check, "product_id");
			assertCheckBioAttribute(productBio1, productBio1Check, "product_name");

			Bio orderBio2Check = ordersCheck.elementAt(1);
			assertCheckBioAttribute(orderBio2, orderBio2Check, "order_id");
			assertCheckBioAttribute(orderBio2, orderBio2Check, "balance");
			BioCollection products2Check = orderBio2Check.getBioCollection("products");
			// Both products attached to c5_o1 must come back, in the order they were added.
			assertTrue("order products size does not match", products2Check.size() == 2);
			Bio productBio2Check = products2Check.elementAt(0);
			assertCheckBioAttribute(productBio2, productBio2Check, "product_id");
			assertCheckBioAttribute(productBio2, productBio2Check, "product_name");
			assertCheckBioAttribute(productBio2, productBio2Check, "amount");
			Bio productBio3Check = products2Check.elementAt(1);
			assertCheckBioAttribute(productBio3, productBio3Check, "product_id");
			assertCheckBioAttribute(productBio3, productBio3Check, "product_name");
			assertCheckBioAttribute(productBio3, productBio3Check, "amount");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Delete (first) order on c5 (created in test_5b)
	 */
	public void test_5c()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Requires the c5 tree left by test_5b.
			BioCollection customerBioColl = uow.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c5'", null));
			Bio customerBio = customerBioColl.elementAt(0);
			BioCollection orders = customerBio.getBioCollection("orders");
			// The first order is c5_o0; deleting it also removes the product that test_5b added to
			// it.
			Bio orderBio1 = orders.elementAt(0);
			orderBio1.delete();
			uow.save();
			
			//----------------------------------------------------------------------------
			customerBioRef = customerBio.getBioRef();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			// Only c5_o1 should remain out of the two orders test_5b left.
			assertTrue("Order size does not match", ordersCheck.size() == 1);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Test cascade delete on c5
	 */
	public void test_5d()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			BioCollection customerBioColl = uow.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c5'", null));
			Bio customerBio = customerBioColl.elementAt(0);
			
			// Deletes c5 together with its remaining order c5_o1 and that order's two products.
			customerBio.delete();
			uow.save();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			BioCollection customersCheck = uowCheck.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c5'", null));
			// Zero rows for c5 leaves the data as it was before test_5a.
			assertTrue("Customer size does not match", customersCheck.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	
	/**
	 * Modify the shipment of an existing order for c0 and add a new order (c0_o99) with a 1:1 Shipment
	 */
	public void test_6a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Relies on a seeded customer c0 with at least one order that already has a shipment.
			BioCollection coll = uow.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c0'", null));
			Bio customerBio = coll.elementAt(0);
			customerBioRef = customerBio.getBioRef();
			BioCollection orders = customerBio.getBioCollection("orders");
			Bio orderBio = orders.elementAt(0);
			// The shipment is used without a null check, so the first order of c0 must have one.
			Bio shipmentBio = orderBio.getBio("shipment");
			shipmentBio.set("origin", "Toronto");
			shipmentBio.set("destination", "San Francisco");
			Bio orderBio2 = uow.createBio("misoa_order");
			// Captured before the new order is added: if c0 had 2 orders, newOrderIndex is 2, the
			// reloaded count must be 3, and the new order is expected at index 2.
			int newOrderIndex = orders.size();
			orderBio2.set("order_id", "c0_o99");
			// Parsing "99.9" yields the same Double as the literal 99.9 that test_6b, test_6d and
			// test_6e compare against.
			orderBio2.set("balance", new Double("99.9"));
			customerBio.addToBioCollection("orders", orderBio2);
			Bio shipmentBio2 = uow.createBio("misoa_shipment");
			// The shipment key is derived from the order key, giving "c0_o99_s".
			shipmentBio2.set("shipment_id", orderBio2.get("order_id") + "_s");
			shipmentBio2.set("origin", "Honolulu");
			shipmentBio2.set("destination", "Chicago");
			// The one-to-one shipment is linked by setting the order's shipment attribute to the
			// new record.
			orderBio2.set("shipment", shipmentBio2);
			
			// One save writes the changes to the existing shipment plus the new order and its
			// shipment.
			uow.save();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			assertTrue("Order size does not match", ordersCheck.size() == newOrderIndex+1);
			Bio orderBioCheck = ordersCheck.elementAt(0);
			Bio shipmentBioCheck = orderBioCheck.getBio("shipment");
			assertCheckBioAttribute(shipmentBio, shipmentBioCheck, "origin");
			assertCheckBioAttribute(shipmentBio, shipmentBioCheck, "destination");
			
			// Relies on the new order being returned last in the reloaded collection.
			Bio orderBioCheck2 = ordersCheck.elementAt(newOrderIndex);
			assertCheckBioAttribute(orderBio2, orderBioCheck2, "balance");
			shipmentBioCheck = orderBioCheck2.getBio("shipment");
			assertCheckBioAttribute(shipmentBio2, shipmentBioCheck, "origin");
			assertCheckBioAttribute(shipmentBio2, shipmentBioCheck, "destination");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Add a product to the new order (c0_o99 created in 6a) 
	 */
	public void test_6b()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Looks up the order directly by customer and order id; exactly one match requires
			// that test_6a ran once and test_6e has not yet removed it.
			BioCollection orders = uow.findByQuery(new Query("misoa_order", "misoa_order.customer_id = 'c0' and misoa_order.order_id = 'c0_o99'", null));
			assertTrue("Order not found", orders.size() == 1);
			Bio orderBio = orders.elementAt(0);
			// Also confirms that the balance written in test_6a was stored as 99.9.
			assertTrue("Order99 does not match balance", (new Double(99.9)).equals(orderBio.get("balance")));
			
			Bio productBio = uow.createBio("misoa_ordered_product");
			productBio.set("product_id", "c0_o99_p0");
			productBio.set("amount", new Integer(991));
			productBio.set("price", new Double(99.2));
			productBio.set("product_name", "Product for Order 99");
			productBio.set("description", " Test");
			// Adding the product to the order's products collection links it to c0_o99 when saved.
			orderBio.addToBioCollection("products", productBio);
			uow.save();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			BioCollection ordersCheck = uowCheck.findByQuery(new Query("misoa_order", "misoa_order.customer_id = 'c0' and misoa_order.order_id = 'c0_o99'", null));
			assertTrue("Order not found", ordersCheck.size() == 1);
			Bio orderBioCheck = ordersCheck.elementAt(0);
			BioCollection productsCheck = orderBioCheck.getBioCollection("products");
			// Exactly one product, so this also checks that order c0_o99 had none before.
			assertTrue("Product not found", productsCheck.size() == 1);
			Bio productBioCheck = productsCheck.elementAt(0);
			assertCheckBioAttribute(productBio, productBioCheck, "product_id");
			assertCheckBioAttribute(productBio, productBioCheck, "product_name");
			assertCheckBioAttribute(productBio, productBioCheck, "amount");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Delete product c0_o99_p0 of order c0_o99 (created in 6b)
	 */
	public void test_6c()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// Queries the product type directly by its key, without going through its order.
			BioCollection products = uow.findByQuery(new Query("misoa_ordered_product", "misoa_ordered_product.product_id = 'c0_o99_p0'", null));
			assertTrue("Product not found", products.size() == 1);
			Bio productBio = products.elementAt(0);
			// Compares with an Integer, matching the type set in test_6b; a stored value of
			// another numeric type would not be equal.
			assertTrue("Product does not match amount", (new Integer(991)).equals(productBio.get("amount")));
			
			productBio.delete();
			uow.save();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			BioCollection productsCheck = uowCheck.findByQuery(new Query("misoa_ordered_product", "misoa_ordered_product.product_id = 'c0_o99_p0'", null));
			// Zero rows confirms that the product delete from the previous step was saved.
			assertTrue("Product did not get deleted", productsCheck.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
	
	/**
	 * Re-fetch Order_99 by reference in a new unit of work.  Verify its balance and that its product was deleted
	 */
	public void test_6d()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			BioCollection orders = uow.findByQuery(new Query("misoa_order", "misoa_order.order_id = 'c0_o99'", null));
			assertTrue("Order not found", orders.size() == 1);
			Bio orderBio = orders.elementAt(0);
			// The reference is kept while the service that loaded the order is released.
			BioRef orderRef = orderBio.getBioRef();
			
			// Releasing the first service and fetching by reference in a new one shows that a
			// BioRef can be used after its original service is gone.
			ds.cleanup();
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// This fetch uses the single-argument form, unlike the three-argument calls elsewhere.
			orderBio = uow.fetchBio(orderRef);
			assertTrue("Order99 could not be fetched", orderBio != null);
			// Checks the balance from test_6a again through a fetch by reference.
			assertTrue("Order99 does not match balance", (new Double(99.9)).equals(orderBio.get("balance")));
			BioCollection products = orderBio.getBioCollection("products");
			// An empty products collection confirms the delete from test_6c.
			assertTrue("Product did not get deleted", products.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Fetch and delete Order_99.  Verify order deletion.
	 */
	public void test_6e()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			BioCollection orders = uow.findByQuery(new Query("misoa_order", "misoa_order.order_id = 'c0_o99'", null));
			assertTrue("Order not found", orders.size() == 1);
			Bio orderBio = orders.elementAt(0);
			BioRef orderRef = orderBio.getBioRef();
			
			// Same re-fetch by reference as test_6d, so the order deleted below is loaded in a
			// fresh unit of work.
			ds.cleanup();
			ds = getBioService();
			uow = ds.getUnitOfWork();
			orderBio = uow.fetchBio(orderRef);
			assertTrue("Order99 could not be fetched", orderBio != null);
			assertTrue("Order99 does not match balance", (new Double(99.9)).equals(orderBio.get("balance")));
			BioCollection products = orderBio.getBioCollection("products");
			assertTrue("Product did not get deleted", products.size() == 0);
			
			// Deleting c0_o99 removes the order added in test_6a, so c0 has the same orders as it
			// had before that test.
			orderBio.delete();
			uow.save();

			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			// Checks by both customer and order id that no matching order remains.
			BioCollection ordersCheck = uowCheck.findByQuery(new Query("misoa_order", "misoa_order.customer_id = 'c0' and misoa_order.order_id = 'c0_o99'", null));
			assertTrue("Order did not get deleted", ordersCheck.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}


	/**
	 * Add a new consumer customer 'Test 7a' with two orders, a shipment and a product, all without keys
     * This test verifies the Auto-pk feature
	 */
	public void test_7a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			
			//------------------------------------------------------------
			// Consumer and first order
			Bio customerBio = uow.createBio("misoa_consumer_customer");
			// No customer_id is set; save is expected to generate it.
			customerBio.set("first_name", "Test");
			customerBio.set("last_name", "7a");
			Bio orderBio1 = uow.createBio("misoa_order");
			// No order_id is set either; the key is expected to be generated with the order
			// prefix.
			orderBio1.set("balance", new Double(1.0));
			customerBio.addToBioCollection("orders", orderBio1);
			
			// 1:1
			Bio shipmentBio1 = uow.createBio("misoa_shipment");
			shipmentBio1.set("origin", "Here");
			shipmentBio1.set("destination", "There");
			// The shipment is linked one-to-one and also has no key of its own.
			orderBio1.set("shipment", shipmentBio1);
			
			//------------------------------------------------------------
			// Second order
			Bio orderBio2 = uow.createBio("misoa_order");
			orderBio2.set("balance", new Double(2.0));
			customerBio.addToBioCollection("orders", orderBio2);
			
			// has products 1:n
			Bio productBio2 = uow.createBio("misoa_ordered_product");
			productBio2.set("amount", new Integer(201));
			productBio2.set("price", new Double(201.0));
			productBio2.set("product_name", "Serial Cable");
			productBio2.set("description", " A serial cable");
			orderBio2.addToBioCollection("products", productBio2);
			// One save writes all five new records and is expected to fill in each missing key.
			uow.save();
			
			//------------------------------------------------------------
			assertCheckAutoPK(customerBio, "customer_id");
			// Each key is read from the in-memory objects after the save, without re-fetching, so
			// the generated values must be written back into these objects.
			assertCheckAutoPK(orderBio1, "order_id");
			assertCheckAutoPK(orderBio2, "order_id");
			assertCheckAutoPK(productBio2, "product_id");
			assertCheckAutoPK(shipmentBio1, "shipment_id");
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Find the first order for Test 7a and delete it
	 * Add another product to Test 7a's second order
	 * After verification, delete Test 7a customer
	 */
	public void test_7b()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			
			// Finds the customer by the names set in test_7a; exactly one match requires that
			// test_7a ran once since test_7b last deleted it.
			BioCollection customers = uow.findByQuery(new Query("misoa_consumer_customer", "misoa_consumer_customer.first_name = 'Test' and misoa_consumer_customer.last_name = '7a'", null));
			assertTrue("Customer not found", customers.size() == 1);
			Bio customerBio = customers.elementAt(0);
			BioCollection orders = customerBio.getBioCollection("orders");
			// Expects the two orders from test_7a.
			assertTrue("Expected 2 orders", orders.size() == 2);
			Bio orderBio1 = orders.elementAt(0);
			Bio orderBio2 = orders.elementAt(1);
			
			// Deleting the first order and adding a product to the second are committed by the
			// same save below.
			orderBio1.delete();
			
			Bio productBio2 = uow.createBio("misoa_ordered_product");
			productBio2.set("amount", new Integer(202));
			productBio2.set("price", new Double(202.0));
			productBio2.set("product_name", "Parallel Cable");
			productBio2.set("description", " A parallel cable");
			// The new product has no key, so the save is expected to generate one with the product
			// prefix.
			orderBio2.addToBioCollection("products", productBio2);
			// After this save, the generated key of the new product is checked on the in-memory
			// object.
			uow.save();
			
			//------------------------------------------------------------
			assertCheckAutoPK(productBio2, "product_id");
			
			customerBio.delete();
			// A second save deletes the test customer with its remaining order and products, so
			// test_7a and test_7b can run again.
			uow.save();
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}

	/**
	 * Add a business customer with customer id 'c8', verify it and delete it again
	 */
	public void test_8a()
	{
		BioService ds = null;
		UnitOfWork uow = null;
		BioService dsCheck = null;
		UnitOfWork uowCheck = null;
		BioRef customerBioRef = null;

		try
		{
			// get a BioService instance (root) for the tests
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// A business customer carries company_name instead of first and last name.
			Bio customerBio = uow.createBio("misoa_business_customer");
			customerBio.set("customer_id", "c8");
			customerBio.set("company_name", "Sample Trading Co");
			Bio orderBio = uow.createBio("misoa_order");
			orderBio.set("order_id", "c8_o0");
			orderBio.set("balance", new Double(81.0));
			customerBio.addToBioCollection("orders", orderBio);
			// The customer and its order are written in one save, as in test_4a.
			uow.save();
			//----------------------------------------------------------------------------
			customerBioRef = customerBio.getBioRef();
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			Bio customerBioCheck = uowCheck.fetchBio(customerBioRef,true,true);
			// Only company_name is compared on the customer, since the business customer sets no
			// name fields.
			assertCheckBioAttribute(customerBio, customerBioCheck, "company_name");
			BioCollection ordersCheck = customerBioCheck.getBioCollection("orders");
			Bio orderBioCheck = ordersCheck.elementAt(0);
			assertCheckBioAttribute(orderBio, orderBioCheck, "order_id");
			assertCheckBioAttribute(orderBio, orderBioCheck, "balance");
			BioCollection productsCheck = orderBioCheck.getBioCollection("products");
			assertTrue("order products size does not match", productsCheck.size() == 0);
			//----------------------------------------------------------------------------
			dsCheck.cleanup();
			ds = getBioService();
			uow = ds.getUnitOfWork();
			// The customer is reloaded by reference in a fresh service before the delete, as in
			// test_4a.
			customerBio = uow.fetchBio(customerBioRef,true,true);
			// recursive delete of the same bio as above
			customerBio.delete();
			uow.save();
			//----------------------------------------------------------------------------
			dsCheck = getBioService();
			uowCheck = dsCheck.getUnitOfWork();
			// Zero rows for c8 under the base customer type confirms the delete and leaves no test
			// data behind.
			BioCollection customerBioCollectionCheck = uowCheck.findByQuery(new Query("misoa_customer", "misoa_customer.customer_id = 'c8'", null));
			assertTrue("customer bio was not deleted", customerBioCollectionCheck.size() == 0);
		}
		catch (EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try 
			{
				if (ds != null) ds.cleanup();
				if (dsCheck != null) dsCheck.cleanup();
			}
			catch (Exception e)	
			{
				e.printStackTrace();
				fail();
			}
		}
	}
}
