package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.UoWUserException;
import java.util.Calendar;
import java.util.TimeZone;
import junit.framework.TestCase;

public class DMTestCase extends TestCase {
	// The name of the application, used in all UnitOfWork-related tests
	public static String IP_TEST_APPLICATION_NAME = "DMTest";

	/**
	   * Tests violation of the minimum length validation rule
	   *
	 * @throws EpiDataException
	   */
	public void testVRuleLen() throws EpiDataException {
		testVRule(true);
	}

	/**
	 * Tests violation of the ValidationRule.ALPHA_NUM validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleAlphaN() throws EpiDataException {
	  testVRule(false);
	}

	/**
	 * Tests violation of validation rules (edit check) for a attribute when setting values into a Bio.  Available tests are (1) setting a value that violates the minimum length of the field, (2) setting values that violate the ValidationRule.ALPHA_NUM validation rule
	 *
	 * @param testLen      If <code>true</code>, tests validation rules concerning length; if <code>false</code> tests violation of the ALPHA_NUM validation rule
	 * @throws EpiDataException
	 */
	protected void testVRule(boolean testLen) throws EpiDataException {
	  // Every city this test writes has a name starting with 'XW', so the same query clears
	  // leftovers before the run and again in the finally block.
	  Query q = new Query("city", "city.name ~= 'XW%'", null);
		cleanup(q);


		try {
			UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			Bio city = uow.createBio("city");
			city.set("name", "XWSSS"); // name must be set so the attribute can't be NULL (required attribute)
			city.set("state", "XW"); // state must be set so the attribute can't be NULL (required attribute)
			// A valid city is saved first. The 5-character name saves, while the 2-character name
			// below fails, which places the minimum length between 3 and 5.
			uow.save();

			uow.close();
			// A fresh UoW means the later save holds only the invalid city, so the expected
			// failure cannot come from the first bio.
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

			city = uow.createBio("city");

			if (testLen) {
				// name too short
				city.set("name", "XW"); // name must be set so the attribute can't be NULL (required attribute)
				city.set("state", "XW"); // state must be set so the attribute can't be NULL (required attribute)
			} else {
				// state is not alphanumeric
				city.set("name", "XWSSSS"); // name must be set so the attribute can't be NULL (required attribute)
				city.set("state", "--"); // state must be set so the attribute can't be NULL (required attribute)
			}

            try {
				uow.save();

				// The failure raised by assertTrue is a JUnit error, not a UoWUserException, so
				// the catch below does not swallow it.
				assertTrue("The save should have thrown an exception", false);
            } catch (UoWUserException ex) {
				printErr(ex);
				assertEquals("EXP_VALIDATION_FAILED_ATTR", ex.getErrorName());
            }

			uow.close();
		} finally {
			cleanup(q);
		}
	}

	/**
	 * Tests the "inclusive" number range validation rule with a value on the boundary
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleNumRangeIncl() throws EpiDataException {
		testVRuleRange(true, false, true);
	}

	/**
	 * Tests violation of the number range validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleNumRange() throws EpiDataException {
		testVRuleRange(true, false, false);
	}

	/**
	 * Tests violation of the date range validation rule
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleDateRange() throws EpiDataException {
		testVRuleRange(false, false, false);
	}

	/**
	 * Tests violation of the inter-bio range validation rule (a value must be within a computed range within a bio)
	 *
	 * @throws EpiDataException
	 */
	public void testVRuleIBR() throws EpiDataException {
		testVRuleRange(false, true, false);
	}

	/**
	 * Tests violation of validation rules (edit check) for an attribute when setting values into a Bio.  Available tests are (1) setting values that violate the maximum value of the field, (2) setting dates that violate the Date range rule, (3) setting values that violate the inter-bio range validation rule (ie, where the min and max values are computed)
	 *
	 * @param testNum              If <code>true</code>, tests validation rules values falling outside of the attribute's upper bound; if <code>false</code> tests date range validation rules
	 * @param testIBR              If <code>true</code>, tests validation rules concerning inter-bio range validation rule; if <code>false</code>, test normal number validation range rules
	 * @param testBoundary         If <code>false</code>, tests a value greater than the LARGEST valid value, otherwise tests a value EQUAL to the LARGEST valid value
	 * @throws EpiDataException
	 */
	protected void testVRuleRange(boolean testNum, boolean testIBR,
			boolean testBoundary) throws EpiDataException {

	  // This one query removes every order this method writes. The valid and boundary totals
	  // (930000000, 1000000000) are above 900000000, and the inter-bio value (-252622.4) is below
	  // -100000. It runs before and after, so a rerun starts clean.
	  Query q = new Query("order", "order.total > 900000000 OR order.total < -100000", null);
	  cleanup(q);

	  try {
		  // Note: This test case uses the 'cust','order' bios
		  BioCollection custs;
		  Bio cust;
		  Bio order;
		  Calendar cal;

		  UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		  /*	  TEST CASE				EX
				1. date		future			EXP_VALIDATION_FAILED_ATTR
				2. number	out of range	EXP_VALIDATION_FAILED_ATTR
				3. inter-bio range			EXP_VALIDATION_FAILED_BIO
		   */


		  // first save a valid order
		  custs = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", null));
		  // The tests rely on exactly one seeded customer with last name 'Siboni'.
		  assertEquals(1, custs.size());
		  cust = custs.elementAt(0);

		  order = uow.createBio("order");
		  order.set("customer", cust);
		  order.set("total", new Float(930000000.0)); // total must be set so the attribute can't be NULL (required attribute)
		  cal = Calendar.getInstance();
		  // The date uses GMT so the stored value does not depend on the JVM's default time zone.
		  cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		  order.set("date", cal);
		  uow.save();

		  uow.close();
		  // The customer is looked up again in the new UoW instead of reusing the bio from the
		  // closed one.
		  uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		  custs = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", null));
		  assertEquals(1, custs.size());
		  cust = custs.elementAt(0);

		  order = uow.createBio("order");
		  order.set("customer", cust);
		  cal = Calendar.getInstance();
		  cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		  if (testNum) {
		    // The boundary value 1000000000.0f is expected to save. 1100000002.0f cannot be held
		    // exactly in a float: values near 1.1e9 are spaced 128 apart, so it is stored as
		    // 1100000000.0f. That is still above the boundary, so it is expected to fail.
		    order.set("total", testBoundary ? new Float(1000000000.0f) : new Float(1100000002.0f)); // total must be set so the attribute can't be NULL (required attribute)
		  } else if (testIBR) {
			  // a value outside of the allowed inter-bio range
			  order.set("total", new Float(-252622.4f)); 
		  } else {
			  order.set("total", new Float(930000000.0)); // total must be set so the attribute can't be NULL (required attribute)
			  // Thirty years ahead is expected to fall outside the allowed date range.
			  cal.add(Calendar.YEAR, 30);
		  }
		  order.set("date", cal);
		  try {
			  uow.save();

			  // Reaching this line means the save succeeded. That only passes when the inclusive
			  // boundary value is under test; every other case expects the save to throw.
			  assertTrue("The save should have thrown an exception", testNum && testBoundary);
		  } catch (UoWUserException ex) {
			  printErr(ex);
			  String errMsgBio = "EXP_VALIDATION_FAILED_BIO";
			  String errMsgAttr = "EXP_VALIDATION_FAILED_ATTR";
			  // Inter-bio range checks are reported at bio level; single-attribute checks (length,
			  // alphanumeric, number range, date range) are reported at attribute level.
			  assertEquals(testIBR ? errMsgBio : errMsgAttr, ex.getErrorName());
		  }

		  uow.close();
	  } finally {
		  cleanup(q);
	  }
	}

	/**
	 * Verify that polymorphic relationships work correctly.
	 */
	public void testPolymorphicRelationships() throws EpiDataException {
		
		// Delete old records
		cleanup(new Query("note", "", ""));
		cleanup(new Query("Guid1", "Guid1.b ~= 'polymorphic test%'", ""));
		cleanup(new Query("Guid2", "Guid2.b ~= 'polymorphic test%'", ""));

		// Tie notes to four "notable" entities, and save.
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", ""));
		Bio roger = bc.elementAt(0);
		Bio note = uow.createBio("note");
		note.set("content", "roger's note");
		roger.addToBioCollection("notes", note);

		bc = uow.findByQuery(new Query("product", "product.name = 'Dell Computer'", ""));
		Bio product = bc.elementAt(0);
		note = uow.createBio("note");
		note.set("content", "dell's note");
		product.addToBioCollection("notes", note);
		
		Bio guid1 = uow.createBio("Guid1");
		guid1.set("b", "polymorphic test 1");
		note = uow.createBio("note");
		note.set("content", "guid1's note");
		guid1.addToBioCollection("notes", note);

		Bio guid2 = uow.createBio("Guid2");
		guid2.set("b", "polymorphic test 2");
		note = uow.createBio("note");
		note.set("content", "guid2's note");
		guid2.addToBioCollection("notes", note);
		
		uow.save();
		
		// Get a list of the BioRefs for all four entities
		// Close this UOW, open a new UOW
		// Fetch those BioRefs
		// Check the notes
		BioRef rogerRef = roger.getBioRef();
		BioRef productRef = product.getBioRef();
		BioRef guid1Ref = guid1.getBioRef();
		BioRef guid2Ref = guid2.getBioRef();
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

		roger = uow.fetchBio(rogerRef);
		BioCollection notes = roger.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("roger's note", note.get("content"));
		// The polymorphic "notable" side must resolve to the same bio, whichever type owns the
		// note.
		assertEquals(roger, note.get("notable"));
		
		product = uow.fetchBio(productRef);
		notes = product.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("dell's note", note.get("content"));
		assertEquals(product, note.get("notable"));		
		
		guid1 = uow.fetchBio(guid1Ref);
		notes = guid1.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("guid1's note", note.get("content"));
		assertEquals(guid1, note.get("notable"));		

		guid2 = uow.fetchBio(guid2Ref);
		notes = guid2.getBioCollection("notes");
		assertEquals(1, notes.size());
		note = notes.elementAt(0);
		assertEquals("guid2's note", note.get("content"));
		assertEquals(guid2, note.get("notable"));		

		uow.close();
		
		// Delete old records
		cleanup(new Query("note", "", ""));
		cleanup(new Query("Guid1", "Guid1.b ~= 'polymorphic test%'", ""));
		cleanup(new Query("Guid2", "Guid2.b ~= 'polymorphic test%'", ""));		

	}

    public void testRelConstraintsRMB() throws EpiDataException {
		// ensure that a many-to-1 constraint is in place for Notes (Bio Note can be related to ONE of cust or product)
		// and the setting of a related bio changes the IDs of BOTH REL FROM TABLE RECORDS (not just the targets)

	  cleanup(new Query("note", "", ""));

	  UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

	  Query q = new Query("product", "", "");
	  BioCollection coll = uow.findByQuery(q);
	  // The cast chain takes the first row and its first column, which is the product Bio. At
	  // least one product must exist.
	  Bio prod = (Bio) ((Object[]) coll.getAttributes(new String[]{"Bio"}, 0, 1)[0])[0];
	  Bio note = uow.createBio("note");
			prod.addToBioCollection("notes", note);
		println("Note attached to prod: Rel id = " + note.get("related_id") + ", tbl = " + note.get("related_type"));

	  // While the note is tied to a product, its customer side reads null.
	  assertTrue(null == note.get("customer"));

	  BioCollection bc = uow.findByQuery(new Query("cust", "cust.lastname = 'Siboni'", ""));
	  Bio roger = bc.elementAt(0);

	  // Adding the note to a customer must move it off the product. No save is made, so nothing
	  // from this test is written.
	  roger.addToBioCollection("notes", note); // note already has a related prod
      println("Note attached to roger: Rel id = " + note.get("related_id") + ", tbl = " + note.get("related_type"));

	  assertEquals("Roger", note.getBio("customer").get("firstname"));

	  uow.close();
	}

	/**
	 * This test case tests both the cardinality and additional referential integrity constraints that come with a one-to-one
	 * relationship
	 *
	 * @throws EpiDataException
	 */
	public void testRelConstraintOneToOneSetBio() throws EpiDataException {
	  Query q1 = new Query("cust", "cust.lastname ~= 'testRelConstraintOneToOneSetBio%'", null);
	  Query q2 = new Query("household", "household.address = 'testRelConstraintOneToOneSetBio'", null);
	  cleanup(q1);
	  cleanup(q2);

	  // first test that when we set a value into the attribute, then if we do a get of the value, we get it back
	  UnitOfWorkImpl uow;
	  Bio household;
	  Object c1;
	  Object c2;
	  Bio cust;
	  Bio cust2;
	  BioRef hhRef;
	  BioRef custRef;
	  BioRef cust2Ref;
	  // i == 0 never saves; i == 1 saves and refetches; i == 2 also refetches both customers and
	  // replaces the head of household.
	  for (int i = 0; i < 3; i++) {
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		household = uow.createBio("household");
		household.set("address", "testRelConstraintOneToOneSetBio");

		cust = uow.createBio("cust");
		custRef = null;
		cust.set("lastname", "testRelConstraintOneToOneSetBio");
		cust.set("firstname", "testRelConstraintOneToOneSetBio");
		cust2 = null;
		cust2Ref = null;
		if (i == 2) {
			cust2 = uow.createBio("cust");
			cust2.set("lastname", "testRelConstraintOneToOneSetBio2");
			cust2.set("firstname", "testRelConstraintOneToOneSetBio2");
			
		}

		// On a new household the relationship may be unset. Reading it then may throw
		// EpiDataReadUninitializedException, which is ignored here.
		try {
			household.get("head_of_household");
		} catch (EpiDataReadUninitializedException ex) {
		}
		household.set("head_of_household", cust);

		if (i > 0) {
			uow.save();
			hhRef = household.getBioRef();
			custRef = cust.getBioRef();
			if (i == 2)
				cust2Ref = cust2.getBioRef();
			uow.close();
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			household = uow.fetchBio(hhRef);
			if (i == 2) {
				cust = uow.fetchBio(custRef);
				cust2 = uow.fetchBio(cust2Ref);
				household.set("head_of_household", cust, true); // test revert original
				household.set("head_of_household", cust2); // test change of related bio

			}
		}

		// For i == 2 the expected value is the first customer, even though cust2 was set last. The
		// read with true must therefore return the value given in the set(..., true) call.
		c1 = household.get("head_of_household", (i==2));
		// Once saved, the bio is read in a different UoW than the one that created it, so BioRefs
		// are compared instead of Bio instances. For i == 0 nothing is saved, and the bio objects
		// are compared directly.
		c1 = i > 0 ? ((Bio) c1).getBioRef() : c1;
		c2 = i > 0 ? custRef : cust;

		assertEquals("Could not get related BIO-type attribute based on a One-to-One constrained relationship, i = " + i, c1, c2);

		uow.close();
	  }
	cleanup(q1);
	cleanup(q2);
	}
	
	/**
	   * This test verifies that bio values cached at the UoW State level are
	   * used for subsequent queries and property fetches
	   *
	 * @throws EpiDataException
	   */
	public void testSessionCaching() throws EpiDataException {
		testSessionCaching(false, false);
	}

	public void testSessionCachingNewRecord() throws EpiDataException {
		testSessionCaching(false, true);		
	}

	public void testSessionCachingMultipleRecords() throws EpiDataException {
		testSessionCaching(true, false);
	}

	/**
	   * This test verifies that bio values cached at the UoW State level are
	   * used for subsequent queries and property fetches
	   *
	 * @throws EpiDataException
	   */
	public void testSessionCaching(boolean multipleRecords, boolean newRecord) throws EpiDataException {
		// The cleanup query matches both records this method can create, since both share the last
		// name 'Session Caching'.
		Query q = new Query("custSecondary", "custSecondary.lastname='Session Caching'", null) ;
		this.cleanup(q);
		UnitOfWorkState uows1 = null;
		UnitOfWorkState uows2 = null;
		BioRef ref = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		Bio custSecondary = uow.createBio("custSecondary");
		custSecondary.set("firstname", "Test");
		custSecondary.set("lastname", "Session Caching");
		custSecondary.set("uniqueid", "tssessionC");
		custSecondary.set("fullname", "Test Session Caching");
		custSecondary.set("phone", "650-555-8111");
		// save the phone - test that we get this back
		phone1 = custSecondary.getString("phone");
		
		Bio custSecondary2 = null;
		if (multipleRecords) {
			custSecondary2 = uow.createBio("custSecondary");
			custSecondary2.set("firstname", "Test2");
			custSecondary2.set("lastname", "Session Caching");
			custSecondary2.set("uniqueid", "t2ssessionC");
			custSecondary2.set("fullname", "Test2 Session Caching");
			custSecondary2.set("phone", "650-555-8652");
			
			phone3 = custSecondary.getString("phone");
		}

		uow.save();
		ref = custSecondary.getBioRef();		
		if (newRecord||multipleRecords) {
			uows1 = uow.getState();
		}
		uow.close();
		
		// Only the single-record case opens a separate UoW to fetch the record and keeps that
		// state. The other cases use the state captured straight after the save.
		if (!newRecord &&!multipleRecords) {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);		
			custSecondary = uow.fetchBio(ref);
			phone2 = custSecondary.getString("phone");
			assertEquals(phone1, phone2);				
			uows2 = uow.getState();							
			uow.close();
		}
		
		// Change the phone in a different UoW
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		custSecondary = uow.fetchBio(ref);
		custSecondary.set("phone", "650-555-9877");
		phone2 = custSecondary.getString("phone");
		uow.save();
		
		uow.close();
		uow = getUOWImpl(IP_TEST_APPLICATION_NAME);		
		custSecondary = uow.fetchBio(ref);
		assertEquals(phone2, custSecondary.getString("phone"));
		uow.close();
		
		if (!newRecord&&!multipleRecords) {
			uow = getUOWImpl(uows2);
			custSecondary = uow.fetchBio(ref);
			assertEquals(phone1, custSecondary.getString("phone"));

			// Fetching by ref from the cached state still returns the old phone. A new query,
			// however, sees the phone written by the other UoW.
			testSessionCacheWithNewQuery(uow);											

			uow.close();
		} else {
			uow = getUOWImpl(uows1);
			
			custSecondary = uow.fetchBio(ref);
			assertEquals(phone1, custSecondary.getString("phone"));
			
			if (multipleRecords) {
				custSecondary2 = uow.fetchBio(ref);
				assertEquals(phone3, custSecondary2.getString("phone"));
			}
			
			testSessionCacheWithNewQuery(uow);		
			uow.close();
		}
		
		cleanup(q);
	}
	
	public void testSessionCacheWithNewQuery(UnitOfWork uow) throws EpiDataException {
		Query q1 = new Query("custSecondary", "custSecondary.firstname='Test'", null);
		BioCollection custs = uow.findByQuery(q1);
		assertEquals(1, custs.size()) ;

		Bio cust = custs.elementAt(0);
		// Only the record with first name 'Test' matches, so the count is 1 even when the 'Test2'
		// record also exists.
		assertEquals("650-555-9877", cust.getString("phone"));			
	}
	
	public void testSessionCachingQuery() throws EpiDataException {
		testSessionCachingQuery(false);		
	}

	public void testSessionCachingRel() throws EpiDataException {
		testSessionCachingQuery(true);
	}
	
	public void testSessionCachingQuery(boolean testRel) throws EpiDataException {
		Query q = new Query("custSecondary", "custSecondary.lastname='Session Caching'", null) ;
		this.cleanup(q);
		
		Query qhh = new Query("household", "household.address='Session Caching Rel'", null);
		if (testRel) {
			this.cleanup(qhh);
		}
		
		UnitOfWorkState uows1 = null;
		UnitOfWorkState uows2 = null;
		BioRef ref = null;
		BioRef ref2 = null;
		String phone1 = null;
		String phone2 = null;
		String phone3 = null;
		
		UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
		
		Bio hh = null;
		Bio custSecondary = uow.createBio("custSecondary");
		custSecondary.set("firstname", "Test");
		custSecondary.set("lastname", "Session Caching");
		custSecondary.set("uniqueid", "tssessionC");
		custSecondary.set("fullname", "Test Session Caching");
		custSecondary.set("phone", "650-555-8111");
		// save the phone - test that we get this back
		phone1 = custSecondary.getString("phone");

		Bio custSecondary2 = null;		
		custSecondary2 = uow.createBio("custSecondary");
		custSecondary2.set("firstname", "Test2");
		custSecondary2.set("lastname", "Session Caching");
		custSecondary2.set("uniqueid", "t2ssessionC");
		custSecondary2.set("fullname", "Test2 Session Caching");
		custSecondary2.set("phone", "650-555-8652");
		
		phone3 = custSecondary.getString("phone");

		if (testRel) {
			hh = uow.createBio("household");
			hh.set("address", "Session Caching Rel");
			hh.addToBioCollection("custSecs", custSecondary);
			hh.addToBioCollection("custSecs", custSecondary2);
		}

		uow.save();
		uow.close();
		
		if (testRel) {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			BioCollection hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			BioCollection csecs = hh.getBioCollection("custSecs");
			assertEquals(2, csecs.size());
			
			// This state is captured while the household still holds both children. It keeps
			// reporting 2 after a child is removed in another UoW.
			uows1 = uow.getState();
			
			hh.removeFromBioCollection("custSecs", csecs.elementAt(0));
			uow.save();
			uow.close();
			
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uows2 = uow.getState();

			uow.close();
			
			uow = this.getUOWImpl(uows1);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(2, csecs.size());
			
			uow.close();
			// Dropping the household from the cached state forces it to be read again, and the
			// read then sees the single remaining child.
			uows1.removeFromState(hh.getBioRef());						
			
			uow = getUOWImpl(uows1);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uow.close();
			
			uow = this.getUOWImpl(uows2);
			hhCol = uow.findByQuery(qhh);
			assertEquals(1, hhCol.size());
			hh = hhCol.elementAt(0);
			
			csecs = hh.getBioCollection("custSecs");
			assertEquals(1, csecs.size());
			
			uow.close();						

		} else {
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			Query q1 = new Query("custSecondary", "custSecondary.lastname='Session Caching' AND custSecondary.firstname ~= 'Tes%'", null);
			BioCollection coll = uow.findByQuery(q1);
			assertEquals(2, coll.size());
			
			custSecondary = coll.elementAt(0);
			custSecondary.set("firstname", "Terry");
			uow.save();
			// The state is taken after one record is renamed to 'Terry'. Queries on this state
			// still return 2 rows, while a fresh UoW returns only 1.
			uows1 = uow.getState();
			uow.close();
			
			uow = getUOWImpl(uows1);
			coll = uow.findByQuery(q1);
			assertEquals(2, coll.size());
			
			coll = coll.filter(new Query("custSecondary", null, "custSecondary.lastname"));
			assertEquals(2, coll.size());
			
			BioCollectionRef collRef = coll.getBioCollectionRef();
			
			uows1 = uow.getState();
			uow.close();
			
			uow = getUOWImpl(uows1);
			coll = uow.fetchBioCollection(collRef);
			assertEquals(2, coll.size());			
			uow.close();
			
			uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
			coll = uow.findByQuery(q1);
			assertEquals(1, coll.size()); // the renamed record no longer matches
			
			uow.close();					
		}
		
		this.cleanup(q);
		if (testRel) {
			this.cleanup(qhh);
		}
	}

    /**
     * This test verifies that an error is thrown when reading a non-existent attribute.
     *
     * @throws EpiDataException
     */
    public void testBioNotFoundErrorPropogation() throws EpiDataException {
        UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Query q = new Query("cust", "cust.firstname = 'Roger' and cust.lastname = 'Siboni'", null);
        Bio cust = uow.findByQuery(q).elementAt(0);
        try {
            // The catch takes any Exception, but the JUnit failure on the next line is an Error,
            // so a missing exception still fails the test.
            cust.get("notExists");
            assertTrue("Should have gotten an error, but did not", false);
        } catch (Exception ex) {
            printErr(ex);
        }

        uow.close();
    }

    /**
     * This test verifies that the rel is already setup properly when the record
     * is inserted.
     *
     * <p>A Household record has a collection of CustomerSecondary objects (one-to-many).
     * This test:
     * <ul>
     * <li>Creates a Household bio, saves it, and keeps the UoW state
     * <li>Adds a CustomerSecondary bio to the bio.custSecs collection
     * <li>Saves the uow
     * <li>Fetches the Household bio using the saved state
     * <li>Verifies that there is only one Household bio
     * <li>Verifies that the collection (bio.custSecs) is empty when loaded from the saved state
     * <li>Verifies that when we query for the CustomerSecondary bio there is one
     * <li>Creates a new UoW and loads the Household record again
     * to verify that its custSecs collection holds the CustomerSecondary record.
     * </ul>
     */
    public void testRelCompleteOnInsert() throws EpiDataException {
        Query q1 = new Query("household", "household.address = 'Test Rel Complete On Insert'", null, true);
        Query q2 = new Query("custSecondary", "custSecondary.firstname = 'Test Rel' AND custSecondary.lastname = 'Complete On Insert'", null);

        // clean up any existing test
        cleanup(q2);
        cleanup(q1);

        UnitOfWorkImpl uow1 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        Bio hh = uow1.createBio("household");
        hh.set("address", "Test Rel Complete On Insert");
        uow1.save();
        UnitOfWorkState uows = uow1.getState();

        uow1.close(); // ensure that we don't just pull the bio from the uow

        UnitOfWorkImpl uow2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        BioCollection coll = uow2.findByQuery(q1);
        assertEquals(1, coll.size());
        hh = coll.elementAt(0);

        Bio custSec = uow2.createBio("custSecondary");
        custSec.set("firstname", "Test Rel");
        custSec.set("lastname", "Complete On Insert");
        custSec.set("uniqueid", "trcOnInsert");
        custSec.set("fullname", "Test Rel Complete On Insert");
        custSec.set("phone", "650-555-8334");

        hh.addToBioCollection("custSecs", custSec);
        uow2.save();

        // this will fetch the hh from the saved state
        uow2 = getUOWImpl(uows);
        coll = uow2.findByQuery(q1);
        assertEquals(1, coll.size());

        hh = coll.elementAt(0);

        BioCollection custSecs = hh.getBioCollection("custSecs");
        println("Cust sec coll from state has " + custSecs.size() + " rows");
        // the collection cached in the saved state does not hold the new child
        assertEquals(0, custSecs.size());

        // now get this from a new query
        custSecs = uow2.findByQuery(q2);
        println("Cust sec coll using query has " + custSecs.size() + " rows");
        assertEquals(1, custSecs.size());

        uow2.close();

        // Now test against the source DB.
        uow2 = getUOWImpl(IP_TEST_APPLICATION_NAME);
        coll = uow2.findByQuery(q1);
        println("Cust sec coll from data source has " + custSecs.size() + " rows");

        // A UoW opened by application name reads the data source, where the inserted child is
        // already linked to the household.
        assertEquals(1, coll.size());
        hh = coll.elementAt(0);
        custSecs = hh.getBioCollection("custSecs");
        assertEquals(1, custSecs.size());

        uow2.close();

        // clean up again
        cleanup(q2);
        cleanup(q1);
    }
}
