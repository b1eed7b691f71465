/*
 * Runs JUnit tests of many-to-many relationships between customer bios, once for each relationship
 * configuration: each TestConfig names the relationship bio type, its two side attributes and the
 * collection attributes (related, parent, parents, children) to exercise. suite() builds the
 * listed tests for both configurations. setUp deletes every existing relationship bio first. A
 * typical test then looks up fixture customers through getUnitOfWork, links them with relate or
 * addToBioCollection, saves, and reopens a fresh unit of work to check what was persisted.
 * getUnitOfWork records each unit of work in _uowToBioMap, createCustomer records the bios it
 * makes under their unit of work, and tearDown deletes those bios and closes every recorded unit
 * of work.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Each instance holds one TestConfig, so one test method name can run against either relationship
 * bio type; every attribute or type name that differs between the two setups is read from _config,
 * never hard-coded.
 */
public class ManyToManyTestCase extends DMTestCase {

	/**
	 * Configuration chosen at construction; tests compare it by reference against the two static
	 * constants to skip or vary steps.
	 */
	private TestConfig _config;
	/**
	 * Maps each unit of work handed out by getUnitOfWork to the list of bios created in it;
	 * tearDown walks it to delete those bios and close the units. setUp replaces it with a fresh
	 * map before each test.
	 */
	private Map	_uowToBioMap;
	/**
	 * Seed for the static counter below; the counter is shared by every instance of this class and
	 * is used as the suffix of generated names, so with the starting value the names are
	 * "firstname1000000" and "lastname1000000".
	 */
	private static final int START_KEY = 1000000;
	private static int _nextKey = START_KEY;

	/**
	 * A name starting with "ifc." selects the interface configuration; in both cases the first
	 * four characters are dropped before the name is passed on, so "ifc.testGet" runs testGet.
	 */
	public ManyToManyTestCase(String name) {
		this(name.substring(4), name.startsWith("ifc.") ? INTERFACE_TEST_CONFIG : DEFAULT_TEST_CONFIG);
	}

	/**
	 * Used by suite(), which pairs each test method name with an explicit configuration.
	 */
	public ManyToManyTestCase(String name, TestConfig config) {
		super(name);
		_config = config;
	}

	/**
	 * Holds the attribute and bio type names one configuration uses. The constructor takes the
	 * left and right side attributes before their ID attributes, which differs from the field
	 * order, so arguments must be matched by position to the parameter list. keyAttr is never set
	 * by the constructor.
	 */
	private static class TestConfig {

		String name;
		String relBioName;
		String relatedBioName;
		String leftSideAttrName;
		String leftSideIDAttrName;
		String rightSideAttrName;
		String rightSideIDAttrName;
		String relRoleLkpAttrName;
		String relatedBioAttr;
		String parentBioAttr;
		String parentsBioAttr;
		String childrenBioAttr;
		String firstNameAttr;
		String lastNameAttr;
		String keyAttr;

		/**
		 * Assigns each argument to the same-named field; no value is checked, so a wrong name
		 * shows up only when a test uses it.
		 */
		public TestConfig(
			String name,
			String relBioName,
			String relatedBioName,
			String leftSideAttrName,
			String rightSideAttrName,
			String leftSideIDAttrName,
			String rightSideIDAttrName,
			String relRoleLkpAttrName,
			String relatedBioAttr,
			String parentBioAttr,
			String parentsBioAttr,
			String childrenBioAttr,
			String firstNameAttr,
			String lastNameAttr)
		{
			this.name = name;
			this.relBioName = relBioName;
			this.relatedBioName = relatedBioName;
			this.leftSideAttrName = leftSideAttrName;
			this.rightSideAttrName = rightSideAttrName;
			this.leftSideIDAttrName = leftSideIDAttrName;
			this.rightSideIDAttrName = rightSideIDAttrName;
			this.relRoleLkpAttrName = relRoleLkpAttrName;
			this.relatedBioAttr = relatedBioAttr;
			this.parentBioAttr = parentBioAttr;
			this.parentsBioAttr = parentsBioAttr;
			this.childrenBioAttr = childrenBioAttr;
			this.firstNameAttr = firstNameAttr;
			this.lastNameAttr = lastNameAttr;
		}

		/**
		 * JUnit shows the configuration name in test descriptions through this.
		 */
		public String toString() {
			return this.name;
		}

	}

	/**
	 * Configuration backed by the customer-specific relationship type: relationships are
	 * "cust_rel" bios whose sides are "cust1" and "cust2", with the related type "cust".
	 */
	static TestConfig DEFAULT_TEST_CONFIG = new TestConfig(
			"default",
			"cust_rel",
			"cust",
			"cust1",
			"cust2",
			"cust_1_id",
			"cust_2_id",
			"cust_rel_role_lkp",
			"relatedCustomers",
			"parent",
			"parents",
			"children",
			"firstname",
			"lastname");

	/**
	 * Configuration backed by the generic "any" relationship type; testQuery is skipped and
	 * testFilterRequery adds a step when this instance is in use.
	 */
	static TestConfig INTERFACE_TEST_CONFIG = new TestConfig(
			"interface",
			"any_rel",
			"any",
			"any1",
			"any2",
			"any_1_id",
			"any_2_id",
			"any_rel_role_lkp",
			"relatedAny",
			"parentAny",
			"parentsAny",
			"childrenAny",
			"firstname",
			"lastname");

	/**
	 * Before any relationship is saved the related collection exists but is empty, since setUp has
	 * removed every relationship bio.
	 */
	public void testGetEmpty() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();
		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(0, bc.size());
	}

	/**
	 * Runs before each test: it resets the bookkeeping map and deletes all relationship bios so
	 * counts asserted by tests see only what that test made. The unit of work here comes straight
	 * from getUOWImpl and is closed at once, so it is not recorded for tearDown.
	 */
	public void setUp() {
		try {
			_uowToBioMap = new HashMap();
			// An empty filter and sort select every bio of the relationship type.
			Query query = new Query(_config.relBioName, "", "");
			UnitOfWork uow = DMTestCase.getUOWImpl(DMTestCase.IP_TEST_APPLICATION_NAME);
			BioCollection bc = uow.findByQuery(query);
			// Bios are only marked deleted here; nothing reaches the store until the save below.
			for (int i=0; i<bc.size(); i++) {
				Bio b = bc.elementAt(i);
				b.delete();
			}
			uow.save();
			uow.close();
		}
		catch (EpiDataException e) {
			// A failure here aborts the test, because later assertions on collection sizes would
			// be meaningless with leftover relationships.
			fail("Cleanup error: " + e.getStackTraceAsString());
		}
	}

	/**
	 * Deletes the bios created through createCustomer, then closes every unit of work the test
	 * opened. Fixture customers fetched with getCustomer are not in the lists, so they survive
	 * between tests.
	 */
	public void tearDown() {
		try {
			// This unit of work is itself added to the map with an empty list before iteration
			// starts, so the closing loop below closes it too.
			UnitOfWork cleanupUOW = getUnitOfWork();
			Iterator iterator = _uowToBioMap.values().iterator();
			while (iterator.hasNext()) {
				List bios = (List)iterator.next();
				for (int j=0; j<bios.size(); j++) {
					Bio bio = (Bio)bios.get(j);
					try {
						// Each bio is re-fetched into the cleanup unit of work by its reference
						// and deleted there only if it is not already deleted, both in its
						// original unit and in the fresh copy.
						if (!bio.isDeleted(1)) {
							BioRef bioRef = bio.getBioRef();
							Bio b = cleanupUOW.fetchBio(bioRef);
							if (!b.isDeleted(1)) {
								b.delete();
							}
						}
					}
					catch (EpiDataException e) {
						// ignore bios that can't be deleted
					}
				}
			}
			// Every deletion is saved in one call; a failure here jumps to the catch below and
			// skips closing the units of work.
			cleanupUOW.save();
			// Closes the units in map order, including ones a test already closed itself.
			Iterator i = _uowToBioMap.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				UnitOfWork uow = (UnitOfWork)entry.getKey();
				uow.close();
			}
		}
		catch (EpiDataException e) {
			fail("Cleanup error: " + e.getStackTraceAsString());
		}
	}

	/**
	 * Every unit of work a test uses should come from here so tearDown can find and close it; a
	 * new empty list is stored for it, ready for createCustomer.
	 */
	private UnitOfWorkImpl getUnitOfWork() {
		UnitOfWorkImpl uow = DMTestCase.getUOWImpl(DMTestCase.IP_TEST_APPLICATION_NAME);
		_uowToBioMap.put(uow, new ArrayList());
		return uow;
	}

	/**
	 * Creates an unsaved "cust" bio named from the shared counter and records it under its unit of
	 * work for tearDown. The unit of work must have come from getUnitOfWork, or the map lookup
	 * returns null and the add fails.
	 */
	private Bio createCustomer(UnitOfWork uow) throws EpiDataException {
		Bio bio = uow.createBio("cust");
		Integer nextKey = new Integer(_nextKey);
		bio.set("firstname", "firstname"+nextKey);
		bio.set("lastname", "lastname"+nextKey);
		List bios = (List)_uowToBioMap.get(uow);
		bios.add(bio);
		return bio;
	}

	/**
	 * Builds the same "cust" bio and bookkeeping as createCustomer.
	 */
	private Bio createOrganization(UnitOfWork uow) throws EpiDataException {
		Bio bio = uow.createBio("cust");
		Integer nextKey = new Integer(_nextKey);
		bio.set("firstname", "firstname"+nextKey);
		bio.set("lastname", "lastname"+nextKey);
		List bios = (List)_uowToBioMap.get(uow);
		bios.add(bio);
		return bio;
	}

	/**
	 * Looks up one fixture customer by first and last name in the given unit of work. The names
	 * are inserted into the query text as given.
	 */
	private Bio getCustomer(UnitOfWork uow, String firstName, String lastName) throws EpiDataException {
		// MessageFormat needs doubled single quotes to emit literal quotes
		MessageFormat format = new MessageFormat("cust.firstname ~= ''{0}'' and cust.lastname ~= ''{1}''");
		String exp = format.format(new String[] { firstName, lastName });
		Query query = new Query("cust", exp, "");
		BioCollection bc = uow.findByQuery(query);
		// Precondition: the fixture data holds exactly one match; zero or several fail the test
		// here instead of returning an arbitrary bio.
		assertEquals(1, bc.size());
		return bc.elementAt(0);
	}

	/**
	 * Links one bio with no role; delegates to the full overload.
	 */
	private void relate(UnitOfWork uow, Bio leftSideBio,
						Bio rightSideBio,
						boolean useAddToBioCollection,
						String attribute) throws EpiDataException {
		relate(uow, leftSideBio, rightSideBio, useAddToBioCollection, attribute, null);
	}

	/**
	 * Links several bios with no role; delegates to the full overload.
	 */
	private void relate(UnitOfWork uow, Bio leftSideBio,
						Bio[] rightSideBios,
						boolean useAddToBioCollection,
						String attribute) throws EpiDataException {
		relate(uow, leftSideBio, rightSideBios, useAddToBioCollection, attribute, null);
	}

	/**
	 * Links one bio with a role, always through addToBioCollection.
	 */
	private void relate(UnitOfWork uow, Bio leftSideBio,
						Bio rightSideBio,
						String attribute,
						String role) throws EpiDataException {
		relate(uow, leftSideBio, rightSideBio, true, attribute, role);
	}

	/**
	 * Links several bios with a role, always through addToBioCollection.
	 */
	private void relate(UnitOfWork uow,
						Bio leftSideBio,
						Bio[] rightSideBios,
						String attribute,
						String role) throws EpiDataException {
		relate(uow, leftSideBio, rightSideBios, true, attribute, role);
	}

	/**
	 * Wraps the single bio in a one-element array so every overload ends in the loop version.
	 */
	private void relate(UnitOfWork uow, Bio leftSideBio,
						Bio rightSideBio,
						boolean useAddToBioCollection,
						String attribute,
						String role) throws EpiDataException {
		relate(uow, leftSideBio,
				new Bio[] { rightSideBio }, useAddToBioCollection, attribute, role);
	}

	/**
	 * Links leftSideBio to each bio in rightSideBios, in array order. With useAddToBioCollection
	 * true it calls addToBioCollection on the named attribute, passing the role only when it is
	 * non-null. With it false it creates a relationship bio directly and fills its left and right
	 * side attributes, so attribute and role are not used in that path.
	 */
	private void relate(UnitOfWork uow, Bio leftSideBio,
						Bio[] rightSideBios,
						boolean useAddToBioCollection,
						String attribute,
						String role) throws EpiDataException {
		for (int i=0; i<rightSideBios.length; i++) {
			Bio rightSideBio = rightSideBios[i];
			if (useAddToBioCollection) {
				if (role != null) {
					leftSideBio.addToBioCollection(attribute, rightSideBio, role);
				}
				else {
					leftSideBio.addToBioCollection(attribute, rightSideBio);
				}
			}
			else {
				// The relationship bio is created in the given unit of work and is saved only when
				// the caller saves it; it is not recorded for tearDown, which relies on setUp to
				// clear it next time.
				Bio custRel = uow.createBio(_config.relBioName);
				custRel.set(_config.leftSideAttrName, leftSideBio);
				custRel.set(_config.rightSideAttrName, rightSideBio);
			}
		}
	}

	/**
	 * Shows that a relationship bio created directly is directional: the left side sees the other
	 * bio in its related collection while the right side sees nothing, until a second bio is saved
	 * the other way round.
	 */
	public void testGetSelfReferential() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		// The false flag makes relate create a relationship bio with roger on the left side and
		// ned on the right.
		relate(uow, roger, ned, false, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(1, bc.size());
		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.relatedBioAttr);
		// Ned is only on the right side so far, so his related collection is still empty.
		assertEquals(0, bc.size());

		//try the other way
		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		// Sides reversed: ned on the left, roger on the right.
		relate(uow, ned, roger, false, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(1, bc.size());
		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.relatedBioAttr);
		// Each side now sees one related customer; roger's count stays 1 because ned is the only
		// customer linked to him.
		assertEquals(1, bc.size());
	}

	public void testGet() throws EpiDataException {
	}

	/**
	 * Checks that getAttributes returns one row per related bio with values in the order the names
	 * were requested. Removing each returned value from sets filled beforehand makes the check
	 * independent of row order: both sets end empty only if every expected name came back.
	 */
	public void testGetAttributes() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		// Collected before saving, from the bios that are linked next.
		Set lastNames = new HashSet(2);
		Set firstNames = new HashSet(2);
		firstNames.add(ned.get("firstname"));
		lastNames.add(ned.get("lastname"));
		firstNames.add(homer.get("firstname"));
		lastNames.add(homer.get("lastname"));
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		// Each element is an Object[] row: index 0 is firstname, index 1 is lastname.
		Object[] attrs = bc.getAttributes(new String[] {"firstname", "lastname"});
		assertEquals(2, attrs.length);
		firstNames.remove(((Object[])attrs[0])[0]);
		firstNames.remove(((Object[])attrs[1])[0]);
		lastNames.remove(((Object[])attrs[0])[1]);
		lastNames.remove(((Object[])attrs[1])[1]);
		assertEquals(0, firstNames.size());
		assertEquals(0, lastNames.size());
	}

	/**
	 * The collection reports the configured related type, "cust" or "any", even while it is empty.
	 */
	public void testGetBioTypeName() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(_config.relatedBioName, bc.getBioTypeName());
	}

	/**
	 * Aggregates over the related collection: the sum of custkey across the two related customers
	 * must equal the two keys added together, for example keys 5 and 7 give 12.
	 */
	public void testAggregate() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		// Keys are read before linking so the expected sum comes from the same bios that are
		// related.
		int nedKey = ((Integer)ned.get("custkey")).intValue();
		int homerKey = ((Integer)homer.get("custkey")).intValue();
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		int sum = ((Integer)bc.sum("custkey")).intValue();
		assertEquals(nedKey+homerKey, sum);
	}

	/**
	 * A collection can hand out a Query that, run on its own in another unit of work, finds the
	 * same two related bios.
	 */
	public void testGetQuery() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(2, bc.size());
		// The query is taken from a collection loaded in one unit of work and executed in a fresh
		// one.
		Query query = bc.getQuery();

		uow = getUnitOfWork();
		bc = uow.findByQuery(query);
		assertEquals(2, bc.size());
	}

	/**
	 * Applies three successive filters to an already loaded related collection, each result
	 * feeding the next.
	 */
	public void testFilterInMemory() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(2, bc.size());

		// "@rel." addresses attributes of the relationship bio rather than the related customer;
		// sorting by its right-side ID descending is expected to put the Flanders bio first.
		Query relSort = new Query("cust", "", "@rel."+_config.rightSideIDAttrName+" DESC");
		bc = bc.filter(relSort);
		assertEquals(2, bc.size());
		assertEquals("Flanders", bc.elementAt(0).get("lastname"));
		// Ascending sort by last name: "Flanders" comes before the "Simp" name, so it is first
		// again.
		Query sort = new Query("cust", "", "cust.lastname");
		bc = bc.filter(sort);
		assertEquals(2, bc.size());
		assertEquals("Flanders", bc.elementAt(0).get("lastname"));
		// A filter expression with a sort keeps only the customer whose first name matches 'Ne%',
		// so one row remains.
		Query filter = new Query("cust", "cust.firstname ~= 'Ne%'", "cust.lastname");
		bc = bc.filter(filter);
		assertEquals(1, bc.size());
		assertEquals("Flanders", bc.elementAt(0).get("lastname"));
	}

	/**
	 * Repeats the sort and filter chain without the relationship sort, and for the interface
	 * configuration only, reads the "Bio" attribute from the collection before filtering.
	 */
	public void testFilterRequery() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		if (_config == INTERFACE_TEST_CONFIG) {
			bc.getAttributes(new String[] {"Bio"});
		}
		Query sort = new Query("cust", "", "cust.lastname");
		bc = bc.filter(sort);
		Query filter = new Query("cust", "cust.firstname ~= 'Ne%'", "cust.lastname");
		bc = bc.filter(filter);
		assertEquals(1, bc.size());
		assertEquals("Flanders", bc.elementAt(0).get("lastname"));
	}

	public void testSetAll() throws EpiDataException {
	}

	/**
	 * A BioCollectionRef taken in one unit of work is fetched in a fresh one; size and type name
	 * must match the original.
	 */
	public void testBCRef() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = (BioCollection)roger.get(_config.relatedBioAttr);
		assertEquals(2, bc.size());
		assertEquals(_config.relatedBioName, bc.getBioTypeName());
		BioCollectionRef bcRef = bc.getBioCollectionRef();

		uow = getUnitOfWork();
		bc = uow.fetchBioCollection(bcRef);
		assertEquals(2, bc.size());
		assertEquals(_config.relatedBioName, bc.getBioTypeName());
	}

	/**
	 * Adding and then removing a bio in memory changes the collection size both times before any
	 * save.
	 */
	public void testRelationshipDependency() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio marge = getCustomer(uow, "Marge", "Simp%");
		// Marge is added but never saved; the later removal undoes it in the same unit of work.
		roger.addToBioCollection(_config.relatedBioAttr, marge);

		// the in-memory collection includes the unsaved addition
		BioCollection bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(3, bc.size());

		// Removing the unsaved addition brings the collection back to the two saved relationships.
		roger.removeFromBioCollection(_config.relatedBioAttr, marge);

		bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(2, bc.size());
	}

	/**
	 * Tests an "exists x in" query over the related collection; it returns at once for the
	 * interface configuration.
	 */
	public void testQuery() throws EpiDataException {
		if (_config == INTERFACE_TEST_CONFIG) {
			return;
		}

		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		// Finds customers with at least one related customer whose last name matches 'Simp%'; only
		// roger has such a link.
		Query query = new Query("cust", "exists x in cust." + _config.relatedBioAttr + ": (x.lastname ~= 'Simp%')", "cust.lastname");
		BioCollection bc = uow.findByQuery(query);
		assertEquals(1, bc.size());
		assertEquals("Victor", bc.elementAt(0).get("firstname"));
	}

	public void testPseudoAttributes() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(2, bc.size());
		// Each row is an Object[] in request order: last name, relationship bio, role.
		Object[] rows = bc.getAttributes(new String[] {"lastname", "@rel", "@rel."+_config.relRoleLkpAttrName});
		for (int i=0; i<rows.length; i++) {
			Object[] row = (Object[])rows[i];
			assertTrue(row[0].equals("Flanders") || ((String)row[0]).startsWith("Simp"));
			// The relationship's left side is roger, reached through a dotted path from the
			// relationship bio.
			assertEquals("Halvorsen", ((Bio)row[1]).get(_config.leftSideAttrName+".lastname"));
			// No role was given when linking, so the role lookup is null.
			assertNull(row[2]);
		}
	}

	/**
	 * Links without a role and checks that getRole reports null at both positions.
	 */
	public void testGetRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, true, _config.relatedBioAttr);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(2, bc.size());
		assertEquals(null, bc.getRole(0));
		assertEquals(null, bc.getRole(1));
	}

	/**
	 * Linking with the "partner" role on the related attribute shows the relationship from both
	 * sides: roger sees both partners and ned sees roger, each with role "partner".
	 */
	public void testAddToBioCollectionWithReciprocalRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "partner");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(2, bc.size());
		assertEquals("partner", bc.getRole(0));
		assertEquals("partner", bc.getRole(1));

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.relatedBioAttr);
		// Ned is linked only to roger, so his related collection has one entry.
		assertEquals(1, bc.size());
		assertEquals("partner", bc.getRole(0));
		assertEquals("Halvorsen", bc.elementAt(0).get("lastname"));
	}

	/**
	 * Linking through the related attribute with role "parent" makes the linked bios appear in
	 * roger's children collection with role "child", and roger in ned's parents collection with
	 * role "child".
	 */
	public void testAddToBioCollectionWithChildRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "parent");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		// Read through the children attribute, not the related attribute used when linking.
		BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(2, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("child", bc.getRole(1));

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.parentsBioAttr);
		assertEquals("child", bc.getRole(0));
		assertEquals("Halvorsen", bc.elementAt(0).get("lastname"));
	}

	/**
	 * Linking through the children attribute with no role sets role "child" both before and after
	 * saving.
	 */
	public void testAddToBioCollectionUsingChildren() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		// Checked before save: the in-memory collection already reports the role.
		BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(2, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("child", bc.getRole(1));

		// make sure role is set on in-memory bios
		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.parentsBioAttr);
		assertEquals("child", bc.getRole(0));
		assertEquals("Halvorsen", bc.elementAt(0).get("lastname"));

		// The same assertions are then repeated in a fresh unit of work to prove the role was
		// persisted.
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(2, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("child", bc.getRole(1));

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.parentsBioAttr);
		assertEquals("child", bc.getRole(0));
		assertEquals("Halvorsen", bc.elementAt(0).get("lastname"));
	}

	/**
	 * The parents collection holds at most one bio: linking homer after ned replaces ned, both in
	 * the in-memory collections and after save.
	 */
	public void testAddToBioCollectionSingleton() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned }, _config.parentsBioAttr, null);
		// Second link on the same single-valued collection; the assertions below expect it to
		// replace the first.
		relate(uow, roger, new Bio[] { homer }, _config.parentsBioAttr, null);
		BioCollection bc = roger.getBioCollection(_config.parentsBioAttr);
		assertEquals(1, bc.size());
		assertEquals("child", bc.getRole(0));
		assertTrue(((String)bc.elementAt(0).get("lastname")).startsWith("Simp"));

		// make sure the in-memory collections are updated
		bc = homer.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("Halvorsen", bc.elementAt(0).get("lastname"));
		// The replaced parent no longer lists roger as a child.
		bc = ned.getBioCollection(_config.childrenBioAttr);
		assertEquals(0, bc.size());

		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		bc = roger.getBioCollection(_config.parentsBioAttr);
		assertEquals(1, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("Homer", bc.elementAt(0).get("firstname"));
	}

	/**
	 * Linking two bios with role "child" through the related attribute leaves roger with a single
	 * parent, the last one linked, homer.
	 */
	public void testAddToBioCollectionSingletonRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "child");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.parentsBioAttr);
		assertEquals(1, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("Homer", bc.elementAt(0).get("firstname"));
	}

	/**
	 * Checks that the link is persisted using a new unit of work for the re-fetch.
	 */
	public void testAddToBioCollectionNewBios() throws EpiDataException {
		testAddToBioCollectionNewBios(false);
	}

	/**
	 * Checks that the link is persisted using the same unit of work that saved it.
	 */
	public void testAddToBioCollectionNewBiosRetrieve() throws EpiDataException {
		testAddToBioCollectionNewBios(true);
	}

	/**
	 * Links two newly created, unsaved customers, saves, and re-fetches the parent by reference.
	 * testSameUOW true re-fetches in the unit of work that saved; false opens a new one.
	 */
	protected void testAddToBioCollectionNewBios(boolean testSameUOW) throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();
		Bio foo = createCustomer(uow);
		Bio bar = createCustomer(uow);
		foo.addToBioCollection(_config.childrenBioAttr, bar);
		BioCollection bc = foo.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());
		uow.save();

		// The reference is taken after save, once foo has been stored.
		BioRef bioRef = foo.getBioRef();
		if (!testSameUOW) {
			uow = getUnitOfWork();
		}

		foo = uow.fetchBio(bioRef);
		bc = foo.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());
		Bio bar1 = bc.elementAt(0);
		// The child read back must carry the same first name as the bio that was added.
		assertEquals(bar.get(_config.firstNameAttr), bar1.get(_config.firstNameAttr));
	}

	/**
	 * Builds five links among three new customers: two children of squid, then three "partner"
	 * links, two of them to squid. Deleting squid and saving must remove its relationships and
	 * leave the other two customers linked to each other.
	 */
	public void testCascadeDelete() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio squid = createCustomer(uow);
		Bio octopus = createCustomer(uow);
		Bio cuttlefish = createCustomer(uow);
		// Children links, role set by the children attribute.
		squid.addToBioCollection(_config.childrenBioAttr, octopus);
		squid.addToBioCollection(_config.childrenBioAttr, cuttlefish);
		// Partner links; the last one is the only link that does not involve squid.
		octopus.addToBioCollection(_config.relatedBioAttr, squid, "partner");
		cuttlefish.addToBioCollection(_config.relatedBioAttr, squid, "partner");
		octopus.addToBioCollection(_config.relatedBioAttr, cuttlefish, "partner");
		uow.save();

		BioRef squidRef = squid.getBioRef();
		BioRef octopusRef = octopus.getBioRef();
		BioRef cuttlefishRef = cuttlefish.getBioRef();

		uow = getUnitOfWork();
		squid = uow.fetchBio(squidRef);
		// Deleted in its own unit of work; relationship cleanup is left to the data layer.
		squid.delete();
		uow.save();

		uow = getUnitOfWork();
		// setUp removed every earlier relationship bio, so this count reflects only what survives
		// from this test.
		BioCollection bc = uow.findByQuery(
				new Query(_config.relBioName, "", ""));

		// only two relationships should remain
		assertEquals(2, bc.size());

		// Each survivor keeps one related entry, the partner link between them, and has lost its
		// parent.
		octopus = uow.fetchBio(octopusRef);
		bc = octopus.getBioCollection(_config.relatedBioAttr);
		assertEquals(1, bc.size());
		bc = octopus.getBioCollection(_config.parentsBioAttr);
		assertEquals(0, bc.size());

		cuttlefish = uow.fetchBio(cuttlefishRef);
		bc = cuttlefish.getBioCollection(_config.relatedBioAttr);
		assertEquals(1, bc.size());
		bc = cuttlefish.getBioCollection(_config.parentsBioAttr);
		assertEquals(0, bc.size());
	}

	/**
	 * Removing ned with the "partner" role deletes the reciprocal link too: ned's related
	 * collection is empty and roger keeps only homer.
	 */
	public void testRemoveFromBioCollectionWithReciprocalRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "partner");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		roger.removeFromBioCollection(_config.relatedBioAttr, ned, "partner");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.relatedBioAttr);
		assertEquals(1, bc.size());
		assertEquals("partner", bc.getRole(0));

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.relatedBioAttr);
		assertEquals(0, bc.size());
	}

	/**
	 * Links with role "parent" through the related attribute, then removes ned through the
	 * children attribute without a role.
	 */
	public void testRemoveFromBioCollectionWithChildRole() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "parent");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		roger.removeFromBioCollection(_config.childrenBioAttr, ned);
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());
		assertEquals("child", bc.getRole(0));

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.parentsBioAttr);
		assertEquals(0, bc.size());
	}

	/**
	 * The reverse of the previous test: links through children, then removes through the related
	 * attribute with role "parent"; both views lose ned.
	 */
	public void testRemoveFromBioCollectionUsingChildren() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(2, bc.size());
		assertEquals("child", bc.getRole(0));
		assertEquals("child", bc.getRole(1));
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		roger.removeFromBioCollection(_config.relatedBioAttr, ned, "parent");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());

		ned = getCustomer(uow, "Ned", "Flanders");
		bc = ned.getBioCollection(_config.parentsBioAttr);
		assertEquals(0, bc.size());
	}

	/**
	 * Sets the single-valued parent attribute from the child side and checks the reverse children
	 * collection. Re-pointing ned from roger to homer replaces the link, so roger keeps one child
	 * and the relationship count stays at two.
	 */
	public void testSetSingleBio() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		// Setting parent on each child creates one relationship per child.
		ned.set(_config.parentBioAttr, roger);
		homer.set(_config.parentBioAttr, roger);
		uow.save();

		uow = getUnitOfWork();
		ned = getCustomer(uow, "Ned", "Flanders");
		roger = ned.getBio(_config.parentBioAttr);
		assertEquals("Victor", roger.get("firstname"));
		homer = getCustomer(uow, "Homer", "Simp%");
		roger = homer.getBio(_config.parentBioAttr);
		assertEquals("Victor", roger.get("firstname"));

		roger = getCustomer(uow, "Victor", "Halvorsen");
		BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(2, bc.size());

		// Changed in the same unit of work that read the earlier state.
		ned.set(_config.parentBioAttr, homer);
		uow.save();

		uow = getUnitOfWork();
		ned = getCustomer(uow, "Ned", "Flanders");
		roger = ned.getBio(_config.parentBioAttr);
		assertEquals("Homer", roger.get("firstname"));
		homer = getCustomer(uow, "Homer", "Simp%");
		roger = homer.getBio(_config.parentBioAttr);
		assertEquals("Victor", roger.get("firstname"));

		roger = getCustomer(uow, "Victor", "Halvorsen");
		bc = roger.getBioCollection(_config.childrenBioAttr);
		assertEquals(1, bc.size());

		// Two relationship bios remain, not three: the reassignment replaced ned's old link
		// instead of adding one.
		bc = uow.findByQuery(
				new Query(_config.relBioName, "", ""));
		assertEquals(2, bc.size());
	}

	/**
	 * Links through roger's children collection, then reads the single-valued parent attribute
	 * from each child.
	 */
	public void testGetSingleBio() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		uow.save();

		uow = getUnitOfWork();
		ned = getCustomer(uow, "Ned", "Flanders");
		roger = ned.getBio(_config.parentBioAttr);
		assertEquals("Victor", roger.get("firstname"));
		homer = getCustomer(uow, "Homer", "Simp%");
		roger = homer.getBio(_config.parentBioAttr);
		assertEquals("Victor", roger.get("firstname"));
	}

	/**
	 * Creates both a children link and a "partner" link between roger and each of ned and homer,
	 * then fetches individual relationship bios and checks which bio sits on each side. For the
	 * children link the child is on the left side and the parent on the right, whichever bio is
	 * asked.
	 */
	public void testGetRelationship() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "partner");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		// Null role: the parent-child link stored through the children attribute.
		Bio rel = roger.getRelationship(_config.childrenBioAttr, ned, null);
		assertEquals(ned, rel.getBio(_config.leftSideAttrName));
		assertEquals(roger, rel.getBio(_config.rightSideAttrName));

		// Asked from ned's side with role "child", the same parent-child link is found with the
		// same orientation.
		rel = ned.getRelationship(_config.relatedBioAttr, roger, "child");
		assertEquals(ned, rel.getBio(_config.leftSideAttrName));
		assertEquals(roger, rel.getBio(_config.rightSideAttrName));

		// Asked from roger's side, the partner link has roger on the left.
		rel = roger.getRelationship(_config.relatedBioAttr, ned, "partner");
		assertEquals(roger, rel.getBio(_config.leftSideAttrName));
		assertEquals(ned, rel.getBio(_config.rightSideAttrName));

		// Asked from ned's side, the partner link is returned with ned on the left.
		rel = ned.getRelationship(_config.relatedBioAttr, roger, "partner");
		assertEquals(ned, rel.getBio(_config.leftSideAttrName));
		assertEquals(roger, rel.getBio(_config.rightSideAttrName));
	}

	/**
	 * getRelationships returns every relationship bio between two customers: here the child link
	 * and the partner link, and both are reported with ned on the left and roger on the right when
	 * asked from ned's side.
	 */
	public void testGetRelationships() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		relate(uow, roger, new Bio[] { ned, homer }, _config.relatedBioAttr, "partner");
		uow.save();

		uow = getUnitOfWork();
		roger = getCustomer(uow, "Victor", "Halvorsen");
		ned = getCustomer(uow, "Ned", "Flanders");
		BioCollection bc = ned.getRelationships(_config.relatedBioAttr, roger);
		assertEquals(2, bc.size());
		Bio rel = bc.elementAt(0);
		assertEquals(ned, rel.get(_config.leftSideAttrName));
		assertEquals(roger, rel.get(_config.rightSideAttrName));
		rel = bc.elementAt(1);
		assertEquals(ned, rel.get(_config.leftSideAttrName));
		assertEquals(roger, rel.get(_config.rightSideAttrName));
	}

	/**
	 * Sets logical_delete_flag to 1 on ned in a separate unit of work and checks that roger's
	 * children collection then leaves ned out, whether counted directly or through BioRef
	 * attributes.
	 */
	public void testM2MDoesntLink() throws EpiDataException {
		UnitOfWork uow = getUnitOfWork();

		Bio roger = getCustomer(uow, "Victor", "Halvorsen");
		Bio ned = getCustomer(uow, "Ned", "Flanders");
		Bio homer = getCustomer(uow, "Homer", "Simp%");
		relate(uow, roger, new Bio[] { ned, homer }, _config.childrenBioAttr, null);
		uow.save();

		UnitOfWork uow2 = getUnitOfWork();
		ned = getCustomer(uow2, "Ned", "Flanders");
		// Saved before roger is re-read, so the new units of work see the flag.
		ned.set("logical_delete_flag", new Integer(1));
		uow2.save();

		try {
			uow = getUnitOfWork();
			roger = getCustomer(uow, "Victor", "Halvorsen");
			BioCollection bc = roger.getBioCollection(_config.childrenBioAttr);
			// Only homer is left; ned is filtered out.
			assertEquals(1, bc.size());

			uow.close();

			// test when we explicitly get our bio refs
			uow = getUnitOfWork();
			roger = getCustomer(uow, "Victor", "Halvorsen");
			bc = roger.getBioCollection(_config.childrenBioAttr);
			// Reading BioRefs explicitly takes another path through the collection; it must leave
			// ned out as well.
			assertEquals(1, bc.getAttributes(new String[] {"BioRef"}).length);

			uow.close();
		}
		finally {
			// Resets the flag through uow2 even when an assertion fails, since the fixture
			// customer is shared by every test and tearDown does not touch it.
			ned.set("logical_delete_flag", new Integer(0));
			uow2.save();
		}
	}

	/**
	 * Builds the runnable suite: each named test is added once per configuration, so every listed
	 * method runs against the default and the interface setups. Only methods named here run
	 * through this suite.
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();

		TestConfig[] testConfigs = new TestConfig[] {
				DEFAULT_TEST_CONFIG,
				INTERFACE_TEST_CONFIG };

		// Outer loop over configurations, so all tests for the default configuration run before
		// any for the interface configuration.
		for (int i=0; i<testConfigs.length; ++i) {
			TestConfig config = testConfigs[i];
			testSuite.addTest(new ManyToManyTestCase("testGetEmpty", config));
			testSuite.addTest(new ManyToManyTestCase("testGetSelfReferential", config));
			testSuite.addTest(new ManyToManyTestCase("testGetAttributes", config));
			testSuite.addTest(new ManyToManyTestCase("testGetBioTypeName", config));
			testSuite.addTest(new ManyToManyTestCase("testAggregate", config));
			testSuite.addTest(new ManyToManyTestCase("testFilterInMemory", config));
			testSuite.addTest(new ManyToManyTestCase("testFilterRequery", config));
			testSuite.addTest(new ManyToManyTestCase("testBCRef", config));
			testSuite.addTest(new ManyToManyTestCase("testRelationshipDependency", config));
			testSuite.addTest(new ManyToManyTestCase("testQuery", config));
			testSuite.addTest(new ManyToManyTestCase("testPseudoAttributes", config));
			testSuite.addTest(new ManyToManyTestCase("testGetRole", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionWithReciprocalRole", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionWithChildRole", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionUsingChildren", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionSingleton", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionSingletonRole", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionNewBios", config));
			testSuite.addTest(new ManyToManyTestCase("testAddToBioCollectionNewBiosRetrieve", config));
			testSuite.addTest(new ManyToManyTestCase("testRemoveFromBioCollectionWithReciprocalRole", config));
			testSuite.addTest(new ManyToManyTestCase("testRemoveFromBioCollectionWithChildRole", config));
			testSuite.addTest(new ManyToManyTestCase("testRemoveFromBioCollectionUsingChildren", config));
			testSuite.addTest(new ManyToManyTestCase("testCascadeDelete", config));
			testSuite.addTest(new ManyToManyTestCase("testGetSingleBio", config));
			testSuite.addTest(new ManyToManyTestCase("testSetSingleBio", config));
			testSuite.addTest(new ManyToManyTestCase("testGetRelationship", config));
			testSuite.addTest(new ManyToManyTestCase("testGetRelationships", config));
			testSuite.addTest(new ManyToManyTestCase("testM2MDoesntLink", config));
		}

		return testSuite;
	}

}
