package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.ApplicationManager;
import java.math.BigDecimal;
import junit.framework.TestCase;

/**
* Tests for query-by-example, relationship dependency and old-value handling, helper bios,
* and bio collection filtering and modification.
*/
public class DMTestCase extends TestCase
{
	/**
	 * All tests read and write this application's data, and the counts asserted below assume its
	 * test data.
	 */
	public static String IP_TEST_APPLICATION_NAME = "DMTest";

	public void testQBEOrs(boolean testNot, boolean testHBio) throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		HelperBio qb = uow.createHelperBio("cust");
		qb.useForQBE();
		if (testHBio)
		{
			HelperBio qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Francisco");
			// Setting the same attribute a second time adds an alternative instead of replacing
			// the first. The expected query turns the two cities into an IN list.
			qb.set("household", qb1);
			qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Carlos");
			qb.set("household", qb1);
		}
		else
		{
			// Two sets of cityname are expected to OR together as cityname IN (...).
			qb.set("cityname", "San Francisco");
			qb.set("cityname", "San Carlos");
		}
		qb.set("state", "CA");
		// The exclusion negates only the city condition, and state = 'CA' stays positive, as in
		// q2.
		if (testNot) qb.setExclusion("cityname");
		Query q1 = qb.getQuery();
		Query q2 = new Query("cust", "cust.state = 'CA' AND " + (testNot ? "NOT " : "") +
			"(cust.cityname IN ('San Francisco', 'San Carlos'))", null);
		println("Exp \n\tQBE = " + q1.getQueryExpression() + "\n\t Q = " + q2.getQueryExpression());
		BioCollection c1 = uow.findByQuery(q1);
		BioCollection c2 = uow.findByQuery(q2);
		println("QBE size = " + c1.size() + " Q size = " + c2.size());
		// Only row counts are compared. The generated expression is printed but never checked
		// against q2's text.
		assertEquals(c1.size(), c2.size() );
		// Clearing drops both earlier city values, so the next set gives a plain equality, not a
		// third IN member.
		qb.clear("cityname");
		if (testHBio)
		{
			// In the nested case state moves to the household helper while q2 still tests
			// cust.state. The counts then agree only if both paths select the same rows.
			qb.clear("state");
			qb.clear("household");
			HelperBio qb1 = uow.createHelperBio("household");
			qb1.useForQBE();
			qb1.set("cityname", "San Carlos");
			qb1.set("state", "CA");
			qb.set("household", qb1);
		}
		else
		{
			qb.set("cityname", "San Carlos");
		}
		if (testNot) qb.setExclusion("cityname");
		q1 = qb.getQuery();
		q2 = new Query("cust", "cust.state = 'CA' AND " + (testNot ? "NOT " : "") +
			"(cust.cityname = 'San Carlos')", null );
		println("Exp\n\tQBE = " + q1.getQueryExpression() + "\n\tQ = " + q2.getQueryExpression());
		c1 = uow.findByQuery(q1);
		c2 = uow.findByQuery(q2);
		println("QBE size = " + c1.size() + " Q size = " + c2.size());
		assertEquals(c1.size(), c2.size());
		uow.close();
	}

	public void testQBEHBioColl() throws EpiDataException { testQBEHBioColl(false); }
	public void testQBEHBioCollEmpty() throws EpiDataException { testQBEHBioColl(true); }
	public void testQBEHBioColl(boolean testEmpty) throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// With testEmpty the loop runs only for i == 1, so an empty nested helper is always
		// checked together with the state condition, never alone.
		for (int i = testEmpty ? 1 : 0; i < 2; i++)
		{
			HelperBio cust = uow.createHelperBio("cust");
			HelperBio hh = uow.createHelperBio("household");
			cust.useForQBE();
			hh.useForQBE();
			if (!testEmpty)
			{
				cust.set("email", "%epiphany%");
				// A null lower bound means no lower limit, and with both flags false the upper
				// bound is exclusive, giving firstname < 'K'.
				cust.setRange("firstname", null, "K", false, false);
			}
			// A helper set on the to-many customers relationship becomes an EXISTS clause. An
			// empty helper is expected to add no clause at all.
			hh.set("customers", cust);
			if (i == 1)
			{
				hh.set("state", "CA");
			}
			// The wildcard variant is what turns '%epiphany%' into a ~= match instead of an
			// equality.
			Query q1 = hh.getQueryWithWildcards();
			Query q2 = new Query("household", (i == 1 ? "household.state = 'CA'" + (testEmpty ? "" : " AND ") : "") +
			(testEmpty ? "" : "EXISTS x in household.customers : (x.firstname < 'K' AND x.email ~= '%epiphany%')"), null);
			println("Exp \n\tQBE = " + q1.getQueryExpression() + "\n\t Q = " + q2.getQueryExpression());
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("QBE size = " + c1.size() + " Q size = " + c2.size());
			assertEquals(c1.size(), c2.size() );
		}
		uow.close();
	}

	public void testQBELargeNumericValues() throws EpiDataException
	{
		Query q1 = new Query("defaults", "defaults.decimal_col = 123456789000.0", null);
		Query q2 = new Query("lineitem", "lineitem.price > 123456000000f AND lineitem.price < 123456999999f", null);
		// Deleting rows left by earlier runs keeps the match count at exactly one. The same
		// cleanup at the end leaves both tables as found.
		cleanup(q1);
		cleanup(q2);
		UnitOfWork uow=getUOWIfc(IP_TEST_APPLICATION_NAME);
		Bio bio = uow.createBio("defaults");
		bio.set("decimal_col",new BigDecimal("123456789000.0"));
		bio = uow.createBio("lineitem");
		// A float cannot hold 123456789000 exactly. Between 2^36 and 2^37 floats are 8192 apart,
		// so the stored price lands within 4096 of it, still well inside the range queried below.
		bio.set("price",new Float("123456789000.0"));
		uow.save();
		uow.close();
		uow=getUOWIfc(IP_TEST_APPLICATION_NAME);
		HelperBio h1 = uow.createHelperBio("defaults");
		h1.useForQBE();
		// The value is given as a string without the .0 scale, yet the assert expects it to match
		// the stored BigDecimal 123456789000.0.
		h1.set("decimal_col", "123456789000");
		BioCollection coll= uow.findByQuery(h1.getQuery());
		assertEquals(coll.size(), 1);
		HelperBio h2 = uow.createHelperBio("lineitem");
		h2.useForQBE();
		// Both bounds are exclusive, as the two false flags give in testQBEHBioColl, so this
		// matches 123456000000 < price < 123456999999.
		h2.setRange("price","123456000000","123456999999",false,false);
		coll= uow.findByQuery(h2.getQuery());
		assertEquals(coll.size(), 1);
		cleanup(q1);
		cleanup(q2);
	}

	public void testHelperBioWithDefaults()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			HelperBio qb = uow.createHelperBioWithDefaults("cust");
			// The unit of work is closed before reading, so the asserts also show the helper's
			// values stay readable and writable after close.
			uow.close();
			assertTrue ( "LN_DEFAULT_VALUE".equals( qb.get("lastname") ) );
			// firstname has no default, so it comes back null.
			assertTrue ( qb.get("firstname") == null );
			String ln = "foobar";
			qb.set("lastname", ln);
			assertTrue ( ln.equals (qb.get("lastname")) );
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testHelperBioWithGUID()
	{
		try
		{
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// This removes GuidRel rows from earlier runs so the lookup finds exactly the one
			// saved here.
			cleanup( new Query("GuidRel","GuidRel.guid2_key = 'ABC123'", null));
			Bio bio = uow.createBio ("GuidRel");
			bio.set ("guid2_key", "ABC123");
			bio.set ("guid1_key", "ABC123");
			uow.save();
			uow.close();
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			// No useForQBE call is made here. The query comes from a defaults helper with only
			// guid2_key set and must still match one row.
			HelperBio qb = uow.createHelperBioWithDefaults("GuidRel");
			qb.set("guid2_key", "ABC123");
			BioCollection bc = uow.findByQuery(qb.getQuery());
			assertEquals (1, bc.size());
			uow.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testPMAttrInQuery() throws EpiDataException
	{
		UnitOfWork uow = getUOWIfc (IP_TEST_APPLICATION_NAME);
		String[] cities = {"San Francisco","San Mateo","Springfield"};
		for (int i=0; i<cities.length; i++)
		{
			Query q1 = new Query ("cust","cust.cityname = '" + cities[i] + "'",null );
			// cust.city.name reaches the city through a path. For each name both forms must return
			// the same number of customers.
			Query q2 = new Query ("cust","cust.city.name = '" + cities[i] + "'",null );
			BioCollection c1 = uow.findByQuery(q1);
			BioCollection c2 = uow.findByQuery(q2);
			println("For city " + cities[i] + ", c1 size = " + c1.size() + " c2 size = " + c2.size());
			assertEquals (c1.size(), c2.size());
		}
		uow.close();
	}

	public void testRelationshipDependencyOnUpdate() throws EpiDataException
	{
		testRelDepUpdate (false);
	}
	public void testRMCollOldValueOnUpdate() throws EpiDataException
	{
		testRelDepUpdate (true);
	}
	/**
	 * This relies on fixture data: the household at 743 Evergreen Terrace starts with 4 customers
	 * and the one at 742 with 5. The first block deletes O-dog customers from earlier runs so
	 * those counts hold.
	 */
	public void testRelDepUpdate(boolean testOldVal) throws EpiDataException
	{
		ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		String qe = "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'";
		Query q = new Query("cust", qe, null);
		BioCollection coll = uowIfc.findByQuery(q);
		for ( int i=0; i<coll.size(); i++ )
		{
			coll.elementAt(i).delete(2);
		}
		uowIfc.save();
		uowIfc.close();

		// Fetch the household and customers, and try setting the household on a new customer.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio hh = coll.elementAt(0);
		BioCollection custs = hh.getBioCollection("customers");
		BioCollection custsOld = null;
		if ( testOldVal)
		{
			// The asserts treat this old value as the committed state. It keeps the count from
			// before unsaved changes while the current collection moves.
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		Bio cust = uowIfc.createBio("cust");
		cust.set("firstname","O-dog");
		cust.set("lastname","Flanders");
		cust.set("email","odog@household.example");
		// Setting the household does not change collections already fetched. Only a new
		// getBioCollection call shows the extra member.
		cust.set("household", hh);
		// the old collection should be unaffected.
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		// The new collection should have the added bio.
		custs = hh.getBioCollection("customers");
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(4, custsOld.size());
			assertEquals(4, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();

		// Now fetch the collection and confirm that we get all 5 Bios.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// q still holds the 743 household query from above.
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		hh = coll.elementAt(0);
		custs = hh.getBioCollection("customers");
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(5, custs.size());
		if ( testOldVal ) assertEquals(5, custsOld.size());

		// Now fetch a customer and switch that customer to a different household.
		q = new Query("cust", "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'", null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		cust = coll.elementAt(0);

		qe = "household.address = '742 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio shh = coll.elementAt(0);
		BioCollection simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		cust.set("household", shh);

		// The previously fetched collection is unchanged; a fresh fetch shows the moved customer.
		assertEquals(5, simpsons.size());
		simpsons = shh.getBioCollection("customers");
		assertEquals(6, simpsons.size());
		// old collection has not been touched.
		assertEquals(5, custs.size());
		custs = hh.getBioCollection("customers");
		assertEquals ( 4, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			// Both old values still show the saved state: hh keeps the moved customer and shh does
			// not have it yet. getAttributes returns one row per member, so its length equals
			// size.
			assertEquals ( 5, custsOld.size());
			assertEquals ( 5, custsOld.getAttributes(new String[] {"Bio"}).length);
			custsOld = (BioCollection) ((BioImpl)shh).get("customers",true,false);
			assertEquals ( 5, custsOld.size());
			assertEquals ( 5, custsOld.getAttributes(new String[] {"Bio"}).length);
		}

		// Clear the household relationship.
		cust.set ("household", null);

		// simpsons was fetched after the move, so it keeps 6 until it is fetched again.
		assertEquals(6, simpsons.size());
		simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		// Delete the customer and commit.
		cust.delete(2);
		uowIfc.save();
		uowIfc.close();

		// Fetch the household again and confirm its customers are intact.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '742 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		shh = coll.elementAt(0);
		simpsons = shh.getBioCollection("customers");
		assertEquals(5, simpsons.size());

		// Refetch a few bios by ref in a new unit of work and modify them.
		BioRef ref1 = simpsons.elementAt(1).getBioRef();
		BioRef ref2 = simpsons.elementAt(2).getBioRef();
		BioRef refSHH = shh.getBioRef();
		uowIfc.close();
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// Changing email on two members must not change the count of the household collection
		// fetched afterwards.
		Bio bio1 = uowIfc.fetchBio(ref1);
		Bio bio2 = uowIfc.fetchBio(ref2);
		bio1.set ("email","testRelDepUpdate@one.example");
		bio2.set ("email","testRelDepUpdate@two.example");
		shh = uowIfc.fetchBio(refSHH);
		simpsons = shh.getBioCollection("customers");
		// There should still be 5 simpsons...
		assertEquals(5, simpsons.size(false));
	}

	public void testRelationshipDependencyOnDelete() throws EpiDataException
	{
		testRelDepDel (false);
	}
	public void testRMCollOldValueOnDelete() throws EpiDataException
	{
		testRelDepDel (true);
	}
	public void testRelDepDel(boolean testOldVal) throws EpiDataException
	{
		ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
		UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		String qe = "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'";
		Query q = new Query("cust", qe, null);
		BioCollection coll = uowIfc.findByQuery(q);
		for ( int i=0; i<coll.size(); i++ )
		{
			coll.elementAt(i).delete(2);
		}
		uowIfc.save();
		uowIfc.close();

		// Fetch the household and customers, and try setting the household on a new customer.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
		q = new Query("household", qe, null);
		coll = uowIfc.findByQuery(q);
		assertEquals (1, coll.size());
		Bio hh = coll.elementAt(0);
		BioCollection custs = hh.getBioCollection("customers");
		BioCollection custsOld = null;
		if ( testOldVal)
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		Bio cust = uowIfc.createBio("cust");
		cust.set("firstname","O-dog");
		cust.set("lastname","Flanders");
		cust.set("email","odog@household.example");
		cust.set("household", hh);
		// the old collection should be unaffected.
		assertEquals(4, custs.size());
		if ( testOldVal ) assertEquals (4, custsOld.size());
		// The new collection should have the added bio.
		custs = hh.getBioCollection("customers");
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(4, custsOld.size());
			assertEquals(4, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();

		// Now fetch the collection and confirm that we get all 5 Bios.
		uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
		// q still holds the 743 household query from above.
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		hh = coll.elementAt(0);
		custs = hh.getBioCollection("customers");
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
		}
		assertEquals(5, custs.size());
		if ( testOldVal ) assertEquals(5, custsOld.size());

		// Now fetch the customer and delete him.  Verify that this is reflected in the old
		// and new collections.
		q = new Query("cust", "cust.firstname = 'O-dog' AND cust.lastname = 'Flanders'", null);
		coll = uowIfc.findByQuery(q);
		assertEquals(1, coll.size());
		cust = coll.elementAt(0);
		// Deleting leaves the collection fetched earlier and the old value at 5. Only a fresh
		// fetch drops to 4.
		cust.delete(2);
		assertEquals(5, custs.size());
		if ( testOldVal )
		{
			assertEquals(5, custsOld.size());
		}
		custs = hh.getBioCollection("customers");
		assertEquals(4, custs.size());
		if ( testOldVal )
		{
			custsOld = (BioCollection) ((BioImpl)hh).get("customers",true,false);
			assertEquals(5, custsOld.size());
			assertEquals(5, custsOld.getAttributes(new String[] {"Bio"}).length);
		}
		uowIfc.save();
		uowIfc.close();
	}

	public void testSetOldRel() throws EpiDataException
	{
		UnitOfWorkImpl uow=getUOWImpl(IP_TEST_APPLICATION_NAME);
		BioCollection bios = uow.findByQuery(new Query("cust","cust.lastname='Quenbry'",null));
		assertEquals (1,bios.size());
		Bio cust = bios.elementAt(0);
		Bio hh = cust.getBio("household");
		assertNotNull(hh);
		String state=cust.getString("state");
		System.out.println("State: "+state);
		assertNotNull(state);
		// keep refs to the hh and cust before we change them
		BioRef hhRef = hh.getBioRef();
		BioRef custRef = cust.getBioRef();
		try
		{	// reload the uow from its state
			// The unit of work is rebuilt from its captured state, so the changes below run in a
			// restored unit of work.
			UnitOfWorkState uows=uow.getState();
			uow.close();
			uow=getUOWImpl(uows);
			cust=uow.fetchBio(custRef);
			hh=uow.fetchBio(hhRef);

			// clear the household first, then set it again
			cust.set("household", null);

			// set the household again, overriding the user's value
			cust.set("household", hh, true);
			// With the override flag, re-setting the household clears cust.state, which was
			// non-null before.
			state=cust.getString("state");
			assertNull(state); // test the over-ride happened

			uow.close();
		}
		finally
		{
			// reset the cust
			uow=getUOWImpl(IP_TEST_APPLICATION_NAME);
			cust=uow.fetchBio(custRef);
			hh=uow.fetchBio(hhRef);
			// This runs even when an assert above fails, and it saves so the customer keeps its
			// household for later tests.
			cust.set("household", hh);
			uow.save();
			uow.close();
		}
	}

	public void testListBioCollectionFiltering()
	{
		try
		{
			setupIfcTest();
			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query q = getIfcQuery2();
			BioCollection c = uowImpl.findByQuery(q);
			assertEquals(1, c.size());
			BioImpl author = (BioImpl)c.elementAt(0);
			assertEquals("Test Query",author.get("firstName"));
			assertEquals("And Create",author.get("lastName"));
			assertEquals("testQueryAndCreate",author.get("userName"));
			BioCollection coll = author.getBioCollection("documents");
			Object[] values = coll.getAttributes(new String[] {"BioRef"});
			println("values.length = " + values.length);
			BioRef[] bioRefs = new BioRef[values.length];
			for ( int i=0; i<values.length; i++ )
			{
				// Each entry is one row as an Object[] holding the requested attributes in order,
				// and index 0 is the BioRef.
				bioRefs[i] = (BioRef) ((Object[])values[i])[0];
			}
			// fetch the entire document collection
			coll = uowImpl.fetchBioCollection( "document", bioRefs );
			assertEquals(4, coll.size());
			// apply a filter to the collection such that the result has b2 and b0
			// in that order
			coll = coll.filter(new Query("document", "document.data = 'b0' or document.data = 'b2'", "document.data desc"));
			assertEquals(2, coll.size());
			// The ref keeps the filtered members and their descending order, so the next unit of
			// work gets b2 then b0.
			BioCollectionRef bcRef = coll.getBioCollectionRef();
			uowImpl.close();

			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uowImpl.fetchBioCollection(bcRef);
			assertEquals(2, coll.size());
			assertEquals("b2",coll.elementAt(0).get("data"));
			assertEquals("b0",coll.elementAt(1).get("data"));
			uowImpl.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

	public void testModifyBioCollection()
	{
		try
		{
			String qe = "cust.firstname = 'modify-bc' AND cust.lastname = 'Flanders'";
			Query q1 = new Query("cust", qe, null);
			// This deletes the modify-bc customer left by earlier runs so the household starts
			// with 4 customers.
			cleanup(q1);

			UnitOfWorkImpl uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			qe = "household.address = '743 Evergreen Terrace' AND household.cityname = 'Springfield'";
			Query q = new Query("household", qe, null);
			BioCollection coll = uowImpl.findByQuery(q);
			assertTrue(coll.size() == 1);
			BioImpl hh = (BioImpl) coll.elementAt(0);
			BioCollection custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 4);
			Bio cust = uowImpl.createBio("cust");
			cust.set("firstname","modify-bc");
			cust.set("lastname","Flanders");
			cust.set("email","modify-bc@household.example");
			// Adding through the collection links the new customer to the household, and after
			// save a new unit of work sees 5.
			hh.addToBioCollection("customers",cust);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 5);
			uowImpl.save();
			uowImpl.close();

			uowImpl = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uowImpl.findByQuery(q);
			assertTrue(coll.size() == 1);
			hh = (BioImpl) coll.elementAt(0);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 5);

			coll = uowImpl.findByQuery(q1);
			assertTrue(coll.size() == 1);
			cust = coll.elementAt(0);
			hh.removeFromBioCollection("customers",cust);
			custs = hh.getBioCollection("customers");
			assertTrue(custs.size() == 4);

			uowImpl.save();
			uowImpl.close();
			// This runs cleanup again so no modify-bc customer is left for the next run.
			cleanup(q1);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			fail("Error: " + e.toString());
		}
	}

}
