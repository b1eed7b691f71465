package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.RecordNotFoundException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import junit.framework.TestCase;

/**
 * A test suite for Data Manager Services.
 */
public class DMTestCase extends TestCase
{
	public static String IP_TEST_APPLICATION_NAME = "DMTest"; 

	/**
	 * Test that an EXISTS over a single bio matches the equivalent path query.
	 */
	public void testExistsWithSingleBio()
		throws EpiDataException
	{
		UnitOfWork uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		
		Query q1 = new Query("cust", "EXISTS x in cust.household : (x.cityname = 'San Mateo' or x.cityname = 'San Francisco')", null);
		Query q2 = new Query("cust", "cust.household.cityname = 'San Mateo' or cust.household.cityname = 'San Francisco'", null);

		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		
		// Comparing element by element relies on both unsorted queries returning rows in the same
		// order.
		assertEquals(c1.size(), c2.size());
		for (int i = 0; i < c2.size(); i++)
			assertEquals(c1.elementAt(i).get("firstname"), c2.elementAt(i).get("firstname"));

		uow.close();
	}

	/**
	 * Test filtering.
	 */
	public void testBioCollectionFilters()
	{
		try
		{			
			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust", "cust.household.cityname = 'San Mateo' or cust.household.cityname = 'San Francisco'", "cust.lastname");
			
			BioCollection coll = uowImpl.findByQuery(query);
			int initSize = coll.size();
			// filter on firstname to order ascending
			query = new Query("cust", "cust.lastname = 'Rassen' or cust.household.cityname = 'San Mateo'", "cust.firstname, cust.lastname ASC");
			// filter works within the existing collection, so the result can only shrink. The
			// strict less-than below needs at least one San Francisco customer who is not a
			// Rassen.
			coll = coll.filter( query );
			println(coll.getQuery().getQueryExpression());
			println(coll.getQuery().getSortOrders());
			
			// should have filter the part cities but not remove the Rassens
			int newSize = coll.size();
			assertTrue(newSize < initSize);
				
			String currName, prevName;
			Bio bio = coll.elementAt(0);
			currName = (String) bio.get("firstname");
			prevName = currName;
			println(currName);
				
			// ascertain that they are in order by firstname
			for (int i = 1; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				currName = (String) bio.get("firstname");
				println(currName);
					
				// Equal neighbours are allowed, since the order is ascending but not strict.
				assertTrue(currName.compareTo(prevName) >= 0);
					
				prevName = currName;
			}
				
			// verify filtering
			for (int i = 0; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				
				String lastName = (String) bio.get("lastname");
				String city = (String) bio.get("household.cityname");
				
				assertTrue(lastName.equals("Rassen") 
						|| city.equals("San Mateo"));	
			}
			
			//filter on lastname
			//Babcock is the first alphabetically in the set
			query = new Query("cust", null, "cust.lastname");
			// filterFirst returns the first bio under the given sort and leaves the collection
			// size unchanged.
			bio = coll.filterFirst(query);
			assertTrue(bio.get("lastname").equals("Babcock"));
			//Size of the collection remains the same
			assertTrue(coll.size() == 7);
				
			// "for all" drops every customer that has an order with total 1000 or less. The data
			// makes this remove only the Litvak row, leaving 6.
			query = new Query("cust", "for all v in cust.orders: (v.total > 1000)", null);
			coll = coll.filter(query);
					
			assertTrue(coll.size() == 6);
			for (int i = 0; i < coll.size(); i++)
			{
				bio = coll.elementAt(i);
				String lastName = (String) bio.get("lastname");
				assertTrue(!lastName.equals("Litvak"));
			}
			
			query = new Query("cust", "cust.firstname = 'nobody is named nobody'", "");
			coll = uowImpl.findByQuery(query);
			assertEquals(0, coll.size());
			//make a filter on the empty collection - should remain an empty collection.
			coll = coll.filter(new Query("cust", "cust.lastname = 'useless extra filter'", ""));
			assertEquals(0, coll.size());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Test the use of the IN clause.
	 */
	public void testQueryInClause()
	{
		try
		{
			UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query q1 = new Query("cust", "cust.lastname = 'Flanders' OR cust.lastname = 'Simposon'", null);
			Query q2 = new Query("cust", "cust.lastname IN ('Flanders', 'Simposon')", null);

			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("Sizes OR - " + c1.size() + ", IN - " + c2.size());

			assertTrue("Sizes should be the same OR - " + c1.size() + ", IN - " + c2.size(), c1.size() == c2.size());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Verifies that 'name' queries are case insensitive.
	 */
	public void testQueryCaseInsensitive()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Metadata metadata = uow.getApplication().getMetadata();
			RecordSetType rst = metadata.getRecordSetType("customer");
			Field f = rst.getField("last_name");
			HashMap props = f.getProperties();
			// The metadata properties belong to the application and outlive this unit of work. The
			// prior value is restored in finally: it is removed, then put back only if one
			// existed.
			Object oldValue = props.get("CaseSensitiveSearch");
			try {
				props.put("CaseSensitiveSearch", "false");
				Query q1 = new Query("cust", "cust.lastname = 'FLANDERS' OR cust.lastname = 'SIMPOSON'", "cust.lastname");
				Query q2 = new Query("cust", "cust.lastname IN ('FLANDERS', 'SIMPOSON')", "cust.lastname");
	
				BioCollection c1 = uow.findByQuery(q1);
				BioCollection c2 = uow.findByQuery(q2);
				println("Sizes OR - " + c1.size() + ", IN - " + c2.size());
	
				assertTrue("Sizes should be the same OR - " + c1.size() + ", IN - " + c2.size(), c1.size() == c2.size());
				uow.close();
			} finally {
				if (props != null)
				{
					props.remove("CaseSensitiveSearch");
				}
				if (oldValue != null)
				{
					props.put("CaseSensitiveSearch", oldValue);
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
	 * Test the use of the @THIS element bound to a bio.
	 */
	public void testStaticAttributeElement()
	{
		try
		{
			Application application = ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			
			QueryExpression qe = QueryExpression.parseQueryExpression("for all v in cust.orders: (v.total > @THIS.total)", application);
			
			BioType custBioType = application.getMetadata().getBioType("cust");
			BioType orderBioType = application.getMetadata().getBioType("order");
			
			//test with a static bio reference
			RecordKey key = new RecordKey(new Object[] {new Integer(1)},null);
			// The order with key 1 is bound as @THIS through the last constructor argument.
			Bio bio = uow.getBioByKey(key, orderBioType.getBioDescriptor());
			com.quaretec.shr.data.query.Query query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
					custBioType, qe, null, bio);
			BioCollection coll = uow.findByQuery(query);

			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);			
			
			//test with the bio written into the query string
			Query q = new Query("cust","for all v in cust.orders: (v.total > " + QueryHelper.getBioString(bio) + ".total)", null);			
			coll = uow.findByQuery(q);
			
			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);			
			
			//test comparing @THIS with the bio string
			qe = QueryExpression.parseQueryExpression("@THIS = " + QueryHelper.getBioString(bio),application);
			query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
						orderBioType, qe, null, bio);
			coll = uow.findByQuery(query);
									
			assertTrue("Expected 20 customers, got " + coll.size(), coll.size() == 20);	
			assertTrue(coll.size() > 0);
			
			//test with a bio reference
			qe = QueryExpression.parseQueryExpression("order.customer = @THIS", application);
						
			// Key 1 is now looked up as a customer, and exactly one order is expected to reference
			// it.
			key = new RecordKey(new Object[] {new Integer(1)},null);
			bio = uow.getBioByKey(key, custBioType.getBioDescriptor());
			
			query = new com.quaretec.shr.data.query.Query(uow, application.getMetadata(), 
							orderBioType, qe, null, bio);
			coll = uow.findByQuery(query);
			assertTrue(coll.size() == 1);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	/**
	 * Test query mapped bio collection attributes.
	 */
	public void testQueryMappedAttribute()
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query query = new Query("cust", "cust.lastname = 'Siboni'", null);

			BioCollection coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() > 0 );
			Bio cust = coll.elementAt(0);
			BioCollection flandersOrders = cust.getBioCollection("FlandersOrders");
			assertTrue( flandersOrders.size() == 4 );
			BioCollection rogersOrders = cust.getBioCollection("householdOrders");
			BioCollection rogersOrdersGold = uowIfc.findByQuery(new Query("order" , "EXISTS x in order.customer.household.customers : (x.lastname = 'Siboni')" , null));
			assertEquals(rogersOrdersGold.size() , rogersOrders.size());

			query = new Query("cust", "cust.firstname = 'Homer'", null);

			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() > 0 );
			cust = coll.elementAt(0);
			flandersOrders = cust.getBioCollection("FlandersOrders");
			assertTrue( flandersOrders.size() == 4 );
			BioCollection simpsonFamily = cust.getBioCollection("householdMembers");
			assertTrue( simpsonFamily.size() == 4 );
		
			query = new Query("cust","exists v in cust.householdMembers: (v.firstname = 'Homer' and v.lastname = 'Simposon')", null);
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 4 );

			// The empty EXISTS body requires at least one household member. Without it, "for all"
			// would also hold for customers with no members.
			query = new Query("cust","exists hhmember in cust.householdMembers: () AND for all hhmember in cust.householdMembers: (hhmember.lastname = 'Simposon')", null);
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 5 );
		
			// The query is kept past the close to check that a query from one unit of work gives
			// the same result in a new one.
			query = simpsonFamily.getQuery();
		
			uowIfc.close();
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		
			simpsonFamily = uowIfc.findByQuery(query);
			assertTrue( simpsonFamily.size() == 5 );
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	public void testIndirectMapOldValue() throws EpiDataException
	{
		testOldValue(false);
	}
	
	public void testDirectMapOldValue() throws EpiDataException
	{
		testOldValue(true);
	}

	/**
	 * JUnit 3 runs only public no-argument test methods, so this method runs only through the two
	 * wrappers above.
	 */
	public void testOldValue(boolean isDirectMapped) throws EpiDataException
	{
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		Query query = new Query("cust", "cust.lastname = 'Siboni'", null);

		BioCollection coll = uowIfc.findByQuery(query);
		assertTrue( coll.size() > 0 );
		Bio cust = coll.elementAt(0);
		assertEquals(cust.getString("firstname"), "Roger");
		if (isDirectMapped){
			cust.set("email", "fake email");
			// The second argument asks for the old value. After set, the stored value is still
			// expected, and nothing is saved.
			String email = (String)cust.get("email", true);
			println("Old value of email is " + email);
			assertEquals("user@example.com", email);
		} else {
			// The change is made on the related city bio, but the old value is read as "state"
			// through the customer. This checks that old values are kept for indirectly mapped
			// attributes.
			Bio city = (Bio)cust.get("household.city");
			city.set("state", "blah");
			String state = (String)cust.get("state", true);
			println("Old value of state is " + state);
			assertEquals("CA", state);
		}
		uowIfc.close();

	}

	/**
	 * Test that queries over a query mapped single bio match the directly mapped ones.
	 */
	public void testQueryMappedSingleBioQuery()
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query testQuery = new Query("lineitem", "lineitem.orderQM = lineitem.order", null);
			Query ctrlQuery = new Query("lineitem", "lineitem.order = lineitem.order", null);

			BioCollection testColl = uowIfc.findByQuery(testQuery);
			BioCollection ctrlColl = uowIfc.findByQuery(ctrlQuery);
			assertEquals( testColl.size(), ctrlColl.size() );

			String[] lnames = new String[] {"Siboni", "Flanders", "Litvak"};
			for ( int i = 0; i < 3; i++ )
			{
				testQuery = new Query("lineitem", "lineitem.orderQM.customer.lastname = '" + lnames[i] + "'", null);
				ctrlQuery = new Query("lineitem", "lineitem.order.customer.lastname = '" + lnames[i] + "'", null);

				testColl = uowIfc.findByQuery(testQuery);
				ctrlColl = uowIfc.findByQuery(ctrlQuery);
				assertEquals( testColl.size(), ctrlColl.size() );

				for ( int j = 0; j < testColl.size(); j++ )
				{
					Bio testBio = testColl.elementAt(j);
					Bio ctrlBio = ctrlColl.elementAt(j);
					// Comparing by position relies on both queries returning rows in the same
					// order.
					assertEquals(testBio.getBioRef(), ctrlBio.getBioRef()); 
				}

				uowIfc.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	/**
	 * Test the use of the query with NULL comparisons
	 * @throws EpiDataException
	 */
	public void testQueryMappedSingleBioNullComparisonQuery() throws EpiDataException
	{
		Query q = new Query("lineitem", "lineitem.order is null", null);
		// Called both before the test and in finally with the same query the assertion counts. The
		// created line item is then expected to be the only one without an order.
		cleanup(q);
		try {
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			// No order is set, so this line item is the row that both "is null" queries must find.
			Bio li = uowIfc.createBio("lineitem");
			li.set("price", "2930.8");
			uowIfc.save();
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Query testQuery = new Query("lineitem", "lineitem.orderQM is null", null);
			Query ctrlQuery = q;

			BioCollection testColl = uowIfc.findByQuery(testQuery);
			BioCollection ctrlColl = uowIfc.findByQuery(ctrlQuery);
			println("Test size = " + testColl.size() + ", ctrl size = " + ctrlColl.size());
			assertEquals( testColl.size(), ctrlColl.size() );
			assertEquals(1, testColl.size());
			
			uowIfc.close();
		} finally {
			cleanup(q);
		}
	}

	/**
	 * Test that a query mapped single bio attribute resolves to the same bio as the direct one.
	 */
	public void testQueryMappedSingleBioAttribute()
	{
		try
		{
			String[] lnames = new String[] {"Siboni", "Flanders", "Litvak"};
			for ( int i = 0; i < 3; i++ )
			{
				UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
				Query query = new Query("order", "order.customer.lastname = '" + lnames[i] + "'", null);

				BioCollection coll = uowIfc.findByQuery(query);
				assertTrue( coll.size() > 0 );
				Bio order = coll.elementAt(0);
				BioCollection lis = order.getBioCollection("lineitems");
				assertTrue( lis.size() > 0 );
				Bio li = lis.elementAt(0);
				Bio orderQM = li.getBio("orderQM");
				println( lnames[i] );
				println( "\torder   total - " + order.get("total") );
				println( "\torderQM total - " + orderQM.get("total") );
				// The query-mapped orderQM must resolve to the same stored order as the direct
				// order reference.
				assertTrue( order.getBioRef().equals(orderQM.getBioRef()) );

				uowIfc.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}
	
	/**
	 * Test cascade delete with the default delete type.
	 */
	public void testCascadeDeleteDefault()
	{
		cascadeDelete(0);
	}
	
	/**
	 * Test cascade delete with delete type 2.
	 */
	public void testCascadeDeleteRemove()
	{
		cascadeDelete(2);
	}
	
	private void cascadeDelete(int deleteType)
	{
		try
		{
			UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
				
			//delete previous records related to the cascade test
			Query query = new Query("lineitem", "lineitem.order.customer.lastname = 'CascadeDeleteLN'", null);
			BioCollection coll = uowIfc.findByQuery(query);
			// Leftover rows from an earlier run are removed first, always with delete type 2
			// whatever deleteType is. Each level is saved and closed in its own unit of work
			// before the next query runs.
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();
			
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("order", "order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();
			
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			query = new Query("custSecondary", "custSecondary.firstname = 'CascadeDeleteFN'", null);
			coll = uowIfc.findByQuery(query);
			for (int i = 0; i < coll.size(); i++) {
				coll.elementAt(i).delete(2);
			}
			uowIfc.save();
			uowIfc.close();

			//create cascade delete test data
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			Bio cust = uowIfc.createBio("cust");
			cust.set("firstname", "CascadeDeleteFN");
			cust.set("lastname", "CascadeDeleteLN");
			query = new Query("household", null, null);
			coll = uowIfc.findByQuery(query);
			cust.set("household", coll.elementAt(0));
			
			Bio custSecondary = uowIfc.createBio("custSecondary");
			custSecondary.set("lastname","CascadeDeleteLN");
			custSecondary.set("uniqueid","CDelete");
			custSecondary.set("firstname","CascadeDeleteFN");
			custSecondary.set("custAK", cust);
			custSecondary.set("cust", cust);
			
			query = new Query("product", null, null);
			coll = uowIfc.findByQuery(query);
			
			Bio order = uowIfc.createBio("order");
			order.set("total","2000");
			order.set("customer", cust);
			order.set("date", Calendar.getInstance(TimeZone.getTimeZone ("GMT")));
			for (int i = 0; i < 2; i++) {
				Bio li = uowIfc.createBio("lineitem");
				// The index is clamped to the last product, so a product list of size 1 gives
				// index 0 for both line items. At least one product and one household must exist,
				// or elementAt fails.
				li.set("product", coll.elementAt( i < coll.size() ? i : coll.size() - 1) );
				// Prices are 0 and 100 here, and 0, 100 and 200 in the second order.
				li.set("price", new Double(i * 100));
				li.set("order", order);
			}
			
			order = uowIfc.createBio("order");
			order.set("total","3000");
			order.set("customer", cust);
			order.set("date", Calendar.getInstance(TimeZone.getTimeZone ("GMT")));
			for (int i = 0; i < 3; i++) {
				Bio li = uowIfc.createBio("lineitem");
				// Products are taken from the end of the product list. With 5 products the indexes
				// are 4, 3 and 2; when fewer than i + 1 products exist, index 0 is used.
				li.set("product", coll.elementAt( coll.size() > i ? coll.size() - i - 1 : 0) );
				li.set("price", new Double(i * 100));
				li.set("order", order);
			}
			uowIfc.save();
			uowIfc.close();
			
			ArrayList bioRefs = new ArrayList(8);
			
			//verify that 9 of them exist 5 li, 2 ord, 1 cu, 1 secondary cu
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			
			query = new Query("lineitem", "lineitem.order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			// Two orders with 2 and 3 line items give 5 line items in total.
			assertTrue( coll.size() == 5);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
			}
			
			query = new Query("order", "order.customer.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 2);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
			}
			
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 1);
			for (int i = 0; i < coll.size(); i++) {
				bioRefs.add(coll.elementAt(i).getBioRef().getBioRefString());
				// The secondary customer is reached through the custSecondaryAK reference rather
				// than by query. This brings the list to 9 references: 5 line items, 2 orders, 1
				// customer and 1 secondary customer.
				bioRefs.add(coll.elementAt(i).getBio("custSecondaryAK").getBioRef().getBioRefString());
			}
			uowIfc.close();

			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
			query = new Query("cust", "cust.lastname = 'CascadeDeleteLN'", null);
			coll = uowIfc.findByQuery(query);
			assertTrue( coll.size() == 1);
			cust = coll.elementAt(0);
			// Only the customer is deleted explicitly. All nine rows recorded above must disappear
			// through the cascade.
			cust.delete(deleteType);
			
			uowIfc.save();
			uowIfc.close();
		
			uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);	
			for (int i = 0; i < bioRefs.size(); i++) {
				Bio b=null;
				try {
					b = uowIfc.fetchBio(BioRef.createBioRefFromString((String) bioRefs.get(i)) );
					// The attribute read per type is part of the probe, so a row that is gone can
					// fail here as well as in fetchBio. Any type other than the four created by
					// this test fails at once.
					if (b.getTypeName().equals("cust"))
						b.get("firstname");
					else if (b.getTypeName().equals("order"))
						b.get("total");
					else if (b.getTypeName().equals("lineitem"))
						b.get("price");
					else if (b.getTypeName().equals("custSecondary"))
						b.get("custAK");
					else  assertTrue( "Unexpected type " + b.getTypeName(), false);
					// Reaching this line means the row survived the customer delete. Either the
					// fetch or the attribute read above must throw one of the exceptions caught
					// below for the row to count as cascade deleted.
					assertTrue("The row should have been cascade deleted " + b.getTypeName(), false);
				} catch (BioNotFoundException e) { //good
				} catch (RecordNotFoundException e) {} //secondary, also fine
			}
			uowIfc.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}	
	}

}
