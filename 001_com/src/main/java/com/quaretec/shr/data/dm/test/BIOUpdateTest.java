/*
 * Runs update, query and delete scenarios against the data layer of the test application named by
 * IP_TEST_APPLICATION_NAME. Each test opens a unit of work, fetches or creates bios, changes
 * attributes, saves and closes, and often reopens a new unit of work to read the stored values
 * back. A static pool keyed by bio type name hands out prebuilt references, and tests hand them
 * back through releaseBio so that later tests reuse them. getUOW chooses between a unit of work
 * from a remote BioService, whose bean is kept in _ejbs until closeUOW removes it, and a local
 * UnitOfWorkImpl. Tests catch Throwable; some turn it into a failure and others only print the
 * stack trace.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioPerfTestDBPopulator;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import junit.framework.Assert;

public class BIOUpdateTest extends ServerSideEpnyTestCase implements
	IBIOTestConstants {
    /**
     * STRING and INT hold the same values as the literal case labels 1 and 2 in updateBioAttr's
     * switch.
     */
    private static final int STRING = 1;

    private static final int INT = 2;

    /**
     * Initial capacity shared by the two static maps below.
     */
    private static int HASH_TABLE_MAGIC_NUMBER = 101;

    /**
     * Passed to every getUOW call, and used to fetch the metadata that pooled references are built
     * from.
     */
    public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";

    public static String IP_TEST_APPLICATION_VERSION = "1.0";

    /**
     * Maps a bio type name to an ArrayList of BioRefs that are not checked out. The map is static,
     * so it is shared by every test in the JVM, and it is only touched inside the static
     * synchronized methods getBio, getComp2Bio and releaseBio.
     */
    static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    /**
     * Being true, this sends every getUOW and closeUOW call in the tests down the remote
     * BioService path.
     */
    static boolean useEJBs = true;

    String newValue = "";

    String oldValue = "";

    /**
     * Maps each unit of work returned on the remote path to the BioService that produced it, so
     * closeUOW can remove the right bean. Lookups depend on the unit of work's own equals and
     * hashCode.
     */
    public static HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    public BIOUpdateTest(String testName) {
	super(testName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see junit.framework.TestCase#setUp()
     */
    public void setUp() throws Exception {
	super.setUp();
    }

    /*
     * (non-Javadoc)
     * 
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws Exception {
	super.tearDown();
    }

    public static void main(String[] args) {
    }

    /**
     * Always builds a local unit of work with optimistic transactions and a dummy context that
     * holds one role, whatever useEJBs says. So testQueryableComputedAttribute and cleanup run
     * locally even when the other tests go remote.
     */
    public static UnitOfWorkImpl getUOWImpl(String appName) {
	return new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC,
		new DMTestCase.DummyContext("dummy",
			new String[] { "dummy_role" }));
    }

    public static UnitOfWork getUOWIfc(String appName) {
	return getUOWImpl(appName);
    }

    /**
     * On the first call for a type, fills the pool with references whose single integer key runs
     * from 1 to 1000. It then removes and returns the head of the list. Example: the first
     * getBio("cust") returns key 1 and leaves 999 entries; releasing that ref appends it at the
     * tail, so the next call returns key 2. Returns null once every ref of the type is checked
     * out.
     */
    protected synchronized static BioRef getBio(String bioTypeName) {
	BioRef bioRef = null;
	ArrayList bioCol = (ArrayList) bioRefs.get(bioTypeName);
	if (bioCol == null) {
	    try {
		ArrayList bioRefList = new ArrayList();
		// The bound of 1001 gives keys 1 through 1000 inclusive. The refs are built from keys
		// only; no row is read here.
		for (int i = 1; i < 1001; i++) {
		    RecordKey rk = new RecordKey(new Object[] { new Integer(i) });
		    BioRef br = BioRefImpl.createBioRef(bioTypeName, rk,
			    ApplicationManager.getApplication(
				    IP_TEST_APPLICATION_NAME).getMetadata());
		    bioRefList.add(br);
		}
		// Caching the list means later calls, and releaseBio, work on this same list object.
		bioRefs.put(bioTypeName, bioRefList);
		bioCol = bioRefList;
	    } catch (Throwable ex) {
		// Assert.fail throws, so the null bioCol below is never reached after a failed build.
		ex.printStackTrace();
		// Any failure while building the pool fails the calling test.
		Assert.fail("Error: " + ex.toString());
	    }
	}
	// An empty list yields null, and callers pass that result straight to fetchBio.
	if (bioCol.size() >= 1) {
	    bioRef = (BioRef) bioCol.get(0);
	    bioCol.remove(0);
	}
	return bioRef;
    }

    public void testQueryableComputedAttribute() {
	try {
	    UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);

	    Query query = new Query("lineitem",
		    "lineitem.total > 8000 AND lineitem.order.customer.lastname = 'Harrow' AND lineitem.order.customer.firstname = 'Milo'",
		    null);
	    System.out.println("query: " + query.getQueryExpression());
	    BioCollection coll = uowIfc.findByQuery(query);
	    System.out.println("rows: " + coll.size());
	    assertTrue("Expected 1 row, got " + coll.size(), coll.size() == 1);
	    uowIfc.close();
	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Same pooling as getBio, but each key has two string parts, "firstNameN" and "lastNameN", for
     * N from 1 to 1000. The map is shared, so if getBio already built the list for this type name,
     * the cached integer-key list is handed out instead.
     */
    protected synchronized static BioRef getComp2Bio(String bioTypeName) {
	BioRef bioRef = null;
	ArrayList bioCol = (ArrayList) bioRefs.get(bioTypeName);
	if (bioCol == null) {
	    try {
		ArrayList bioRefList = new ArrayList();
		for (int i = 1; i < 1001; i++) {
		    RecordKey rk = new RecordKey(new Object[] {
			    new String("firstName" + i),
			    new String("lastName" + i) });
		    BioRef br = BioRefImpl.createBioRef(bioTypeName, rk,
			    ApplicationManager.getApplication(
				    IP_TEST_APPLICATION_NAME).getMetadata());
		    bioRefList.add(br);
		}
		bioRefs.put(bioTypeName, bioRefList);
		bioCol = bioRefList;
	    } catch (Throwable ex) {
		ex.printStackTrace();
		Assert.fail("Error: " + ex.toString());
	    }
	}
	if (bioCol.size() >= 1) {
	    bioRef = (BioRef) bioCol.get(0);
	    bioCol.remove(0);
	}
	return bioRef;
    }

    /**
     * Appends the ref to the tail of its type's list. The ref must have come from getBio or
     * getComp2Bio; otherwise no list exists and add throws NullPointerException. A ref released
     * twice appears twice in the list.
     */
    protected synchronized static void releaseBio(BioRef bref) {
	ArrayList aList = (ArrayList) bioRefs.get(bref.getBioTypeName());
	aList.add(bref);
    }

    /**
     * Reads the attribute in a unit of work separate from the one that wrote it. Anything thrown,
     * assertion failures included, is reported as a test failure.
     */
    void verifyAttribute(BioRef bioRef, String attributeName, Object value) {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    Bio cust = uow.fetchBio(bioRef);
	    System.out.println(attributeName + " ="
		    + cust.getString(attributeName));
	    // A mismatch throws inside the try, so the catch reports it through fail and closeUOW is
	    // not reached.
	    assertEquals(cust.get(attributeName), value);

	    closeUOW(useEJBs, uow);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }

    /**
     * Uses value.equals, so value must be non-null. When delete is true, the fetched bio is
     * removed with delete(2) and saved in the same unit of work; testGetBioRef uses this to remove
     * the document row it created.
     */
    void verifyAttribute(BioRef bioRef, String attributeName, Object value,
	    boolean delete) {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Bio bio = uow.fetchBio(bioRef);
	    System.out.println(attributeName + " ="
		    + bio.getString(attributeName));
	    assertTrue(value.equals(bio.get(attributeName)));

	    if (delete) {
		bio.delete(2);
		uow.save();
	    }

	    closeUOW(useEJBs, uow);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }

    /**
     * Writes the given value back to the attribute in a unit of work of its own and saves it.
     */
    void undoChange(BioRef bioRef, String attributeName, String oldValue) {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    Bio cust = uow.fetchBio(bioRef);
	    cust.set(attributeName, oldValue);
	    uow.save();

	    closeUOW(useEJBs, uow);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }

    /**
     * useState picks what the service or local unit of work is built from: a saved
     * UnitOfWorkState, or an application name. The overloads below always pass null for the one
     * they don't use.
     */
    public static UnitOfWork getUOW(boolean useEJBs, boolean useState,
	    String appName, UnitOfWorkState uowState) throws RemoteException {
	if (useEJBs) {
	    BioService rem;
	    try {
		rem = useState ? BioServiceUtil.getBioService(uowState)
			: BioServiceUtil.getBioService(appName);
	    } catch (EpiException ex) {
		// The checked EpiException from the service lookup is rethrown unchecked, so callers only
		// have to declare RemoteException.
		throw new EpnyRuntimeException(ex);
	    }
	    UnitOfWork uow = rem.getUnitOfWork();
	    // Registration here is what lets closeUOW find and remove the bean later. A remote unit of
	    // work closed any other way stays in the map.
	    _ejbs.put(uow, rem);
	    return uow;
	} else {
	    // The local branch builds the same optimistic, dummy-context unit of work as getUOWImpl,
	    // but it can also start from a saved state.
	    return useState ? new UnitOfWorkImpl(uowState,
		    UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",
			    new String[] { "dummy_role" }))
		    : new UnitOfWorkImpl(appName,
			    UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext(
				    "dummy", new String[] { "dummy_role" }));
	}
    }

    public static UnitOfWork getUOW(boolean useEJBs, String appName)
	    throws CreateException, RemoteException {
	return BIOUpdateTest.getUOW(useEJBs, false, appName, null);
    }

    public static UnitOfWork getUOW(boolean useEJBs, UnitOfWorkState uowState)
	    throws CreateException, RemoteException {
	return BIOUpdateTest.getUOW(useEJBs, true, null, uowState);
    }

    /**
     * On the remote path the session ends through rem.remove() and uow.close() is not called. A
     * unit of work that is not in _ejbs, such as one already closed, is ignored without error.
     */
    public static void closeUOW(boolean useEJBs, UnitOfWork uow)
	    throws RemoteException, RemoveException {
	if (useEJBs) {
	    BioService rem = (BioService) _ejbs.get(uow);
	    if (rem != null) {
		rem.remove();
		_ejbs.remove(uow);
	    }

	} else {
	    uow.close();
	}
    }

    /**
     * Times pool checkout, fetch and a string set, then checks the value before and after save.
     * The check after save shows the in-memory bio still holds the value once it is stored.
     */
    public void testStringUpdate() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    String attr = "firstname";
	    long setupStartTime = System.currentTimeMillis() ;
	    BioRef custBioRef = getBio("cust");
	    long setupEndTime = System.currentTimeMillis() ;
	    System.out.println("Time taken to get a bio " + (setupEndTime - setupStartTime));
	    long fetchStartTime = System.currentTimeMillis();
	    Bio cust = uow.fetchBio(custBioRef);
	    long fetchEndTime = System.currentTimeMillis();
	    System.out.println("Time taken to fetch a bio using bioRef " + (fetchEndTime - fetchStartTime)) ;
	    String oldValue = cust.getString(attr);

	    // The cast applies to the product, so the suffix lies in 0 to max−1. Example: a maximum of
	    // 500 and a random draw of 0.4 give a suffix of 200.
	    String newValue = "Corvel"
		    + (int) (Math.random() * BioPerfTestDBPopulator
			    .getMaxRows("CUST_MAX_ROWS"));
	    long startTime = System.currentTimeMillis();
	    cust.set(attr, newValue);
	    long endTime = System.currentTimeMillis();
	    System.out.println("Time taken to update a String type attr " + ( endTime - startTime));
	    assertEquals(cust.getString(attr), newValue);
	    uow.save();

	    assertEquals(cust.getString(attr), newValue);
	    closeUOW(useEJBs, uow);
	    releaseBio(custBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}

    }
    
    /**
     * Same flow as testStringUpdate, on the state attribute of a city bio. Its catch only prints,
     * so exceptions and assertion failures here do not fail the test.
     */
    public void testUpdateableFlag() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    String attr = "state";
	    long setupStartTime = System.currentTimeMillis() ;
	    BioRef custBioRef = getBio("city");
	    long setupEndTime = System.currentTimeMillis() ;
	    System.out.println("Time taken to get a bio " + (setupEndTime - setupStartTime));
	    long fetchStartTime = System.currentTimeMillis();
	    Bio cust = uow.fetchBio(custBioRef);
	    long fetchEndTime = System.currentTimeMillis();
	    System.out.println("Time taken to fetch a bio using bioRef " + (fetchEndTime - fetchStartTime)) ;
	    String oldValue = cust.getString(attr);

	    // The suffix range reuses the CUST_MAX_ROWS limit even though the bio is a city.
	    String newValue = "P"
		    + (int) (Math.random() * BioPerfTestDBPopulator
			    .getMaxRows("CUST_MAX_ROWS"));
	    long startTime = System.currentTimeMillis();
	    cust.set(attr, newValue);
	    long endTime = System.currentTimeMillis();
	    System.out.println("Time taken to update a String type attr " + ( endTime - startTime));
	    assertEquals(cust.getString(attr), newValue);
	    uow.save();
	    assertEquals(cust.getString(attr), newValue);
	    closeUOW(useEJBs, uow);
	    releaseBio(custBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }
    
    /**
     * Passes only when no city matches state 'KY'. The assertTrue(false) throws an
     * AssertionFailedError, which the Throwable catch turns into fail with its message.
     */
    public void testQueryableFlag() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Query query = new Query("city", "city.state='KY'", null);
	    BioCollection coll = uow.findByQuery(query);
	    System.out.println("The size of the bioCollection returned from the query is " + coll.size());
	    if (coll.size() >= 1){
		assertTrue(false);
	    }
	    closeUOW(useEJBs, uow);
	}catch (Throwable ex){
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }
    
    /**
     * Fails if the first city with state 'SS' returns a non-null state. An EpiDataException from
     * the query or the read counts as a pass; its catch must stay ahead of the Throwable catch to
     * be reached.
     */
    public void testVisibleFlag() {
	String state = null;
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Query query = new Query("city", "city.state='SS'", null);
	    BioCollection coll = uow.findByQuery(query);
	    System.out.println("The size of the bioCollection returned from the query is " + coll.size());
	    if (coll.size() >= 1){
		Bio bio = coll.elementAt(0);
		state = bio.getString("state");
		System.out.println("The state us " + state) ;
		if (state != null){
		    assertTrue(false);
		}
	    }
	    closeUOW(useEJBs, uow);
	}catch (EpiDataException e){
	    // Flag is recordSetLevel. So should throw an exception
	    assertTrue(true);
	}
	catch (Throwable ex){
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }
    
    /**
     * A null where clause fetches every city. Only the first element is checked, and here an
     * EpiDataException is a failure.
     */
    public void testVisibleFlagRecordSetLevel() {
	String state = null;
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Query query = new Query("city", null, null);
	    BioCollection coll = uow.findByQuery(query);
	    System.out.println("The size of the bioCollection returned from the query is " + coll.size());
	    if (coll.size() >= 1){
		Bio bio = coll.elementAt(0);
		state = bio.getString("state");
		System.out.println("The state us " + state) ;
		if (state != null){
		    assertTrue(false);
		}
	    }
	    closeUOW(useEJBs, uow);
	}catch (Throwable ex){
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}
    }
    
    /**
     * Measures creation, an empty save and close of a unit of work, in milliseconds. Errors are
     * only printed.
     */
    public void testUOWCreateWithEJBs() {
    	  UnitOfWork _uow = null;
    	  try{
    	  long startTime = System.currentTimeMillis();
    	  _uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
    	  long endTime = System.currentTimeMillis();
    	  System.out.println("UOW creation time: " +  (endTime - startTime) + " ms.");
    	  _uow.save();
    	  long saveTime = System.currentTimeMillis();
    	  System.out.println("UOW save time: " +  (saveTime - endTime) + " ms.");
    	  closeUOW(useEJBs, _uow);
    	  long closeTime = System.currentTimeMillis();
    	  System.out.println("UOW Close time: " +  (closeTime - saveTime) + " ms.");
    	  }catch(Throwable ex){
    	    ex.printStackTrace();
    	  }
    }

    public void testEmpty() {
    }

    /**
     * Points the cust's household relation at another pooled household and checks that the path
     * "household.cityname" now resolves through the new household, both before and after save.
     * Both refs go back to the pool after close.
     */
    public void testRelMappedUpdate() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    String attr = "cityname";
	    BioRef custBioRef = getBio("cust");
	    Bio cust = uow.fetchBio(custBioRef);
	    String oldValue = cust.getString("household" + "." + attr);

	    // Change the value of the household of the cust.
	    BioRef hhBioRef = getBio("household");
	    Bio hh = uow.fetchBio(hhBioRef);
	    String newValue = hh.getString(attr);
	    cust.set("household", hh);
	    assertEquals(cust.getString("household" + "." + attr), newValue);

	    uow.save();
	    assertEquals(cust.getString("household" + "." + attr), newValue);
	    closeUOW(useEJBs, uow);
	    releaseBio(hhBioRef);
	    releaseBio(custBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * attrType 1 produces a prefixed string value and 2 an Integer in the same range; any other
     * code leaves newValue null, which is then set on the attribute. The unit of work is opened
     * with the static useEJBs field.
     */
    public void updateBioAttr(String bioType, String attrName, int attrType,
	    boolean useEjbs) {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    String attr = attrName;
	    BioRef bioRef = getBio(bioType);
	    Bio bio = uow.fetchBio(bioRef);

	    Object newValue = null;
	    bio.getString(attr);
	    switch (attrType) {
	    case 1: {
		newValue = "Corvel"
			+ (int) (Math.random() * BioPerfTestDBPopulator
				.getMaxRows("CUST_MAX_ROWS"));
		break;
	    }
	    case 2: {
		newValue = new Integer((int) (Math.random() * BioPerfTestDBPopulator
			.getMaxRows("CUST_MAX_ROWS")));
		break;
	    }
	    default:
		break;
	    }
	    bio.set(attr, newValue);
	    uow.save();
	    closeUOW(useEJBs, uow);
	    releaseBio(bioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Runs three phases, each in a new unit of work. Phase one sets a marker address and the
     * lookup key city_name1. Phase two finds the household by that address, switches the key to
     * city_name20 and expects the state to change. Phase three reads the household back.
     */
    public void testLookupOnUpdate() {
	try {

	    UnitOfWork uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    String lookupField = "city_name1";
	    String lookupField1 = "city_name20";

	    BioRef bioRef = getBio("household");
	    Bio hh = uowIfc.fetchBio(bioRef);

	    hh.set("address", "Test Lookup On Update");
	    hh.set("cityname", lookupField);
	    String cityname = hh.getString("cityname");
	    // This is read after cityname was set, so it holds the state derived for city_name1.
	    String oldStatename = hh.getString("state");

	    assertTrue(cityname.equals(lookupField));

	    uowIfc.save();
	    closeUOW(useEJBs, uowIfc);

	    releaseBio(bioRef);
	    
	    // The household itself is not fetched again; it is found by the marker address in a new
	    // unit of work.
	    uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // Test with query
	    Query query = new Query("household",
		    "household.address = 'Test Lookup On Update'", null);

	    BioCollection coll = uowIfc.findByQuery(query);

	    // Every run writes the marker onto whichever household the pool hands out, and never
	    // clears it, so several rows can match and elementAt(0) may be any of them.
	    Assert.assertTrue(coll.size() >= 1);

	    hh = coll.elementAt(0);
	    assertTrue(hh.getString("address").equals("Test Lookup On Update"));

	    cityname = hh.getString("cityname");
	    String statename = hh.getString("state");

	    // Either lookup city name is accepted.
	    if (!cityname.equals(lookupField) && !cityname.equals(lookupField1)) {
		assertTrue(false);
	    } else {
		assertTrue(true);
	    }

	    hh.set("cityname", lookupField1);

	    cityname = hh.getString("cityname");
	    statename = hh.getString("state");

	    // This holds only if the lookup data maps city_name1 and city_name20 to different states.
	    assertTrue(!statename.equals(oldStatename));

	    uowIfc.save();
	    closeUOW(useEJBs, uowIfc);

	    uowIfc = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    // Test with query
	    query = new Query("household",
		    "household.address = 'Test Lookup On Update'", null);

	    coll = uowIfc.findByQuery(query);

	    Assert.assertTrue(coll.size() >= 1);
	    
	    hh = coll.elementAt(0);
	    
	    cityname = hh.getString("cityname");
	    statename = hh.getString("state");

	    // Either lookup city name is accepted.
	    if (!cityname.equals(lookupField) && !cityname.equals(lookupField1)) {
	    assertTrue(false);
	    } else {
	    assertTrue(true);
	    }
	     
	    uowIfc.save();
	    closeUOW(useEJBs, uowIfc);
	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}

    }

    /**
     * The ref to the dummyDocumentType3Ext row is built from attribute x before the documentType3
     * bio is deleted. Afterwards the result is only printed: "Deleted" if fetchBio returns null,
     * otherwise the actual type name.
     */
    public void testDeleteIndirectRecord() {

	int diff = 0;
	try {

	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    // This ref is not released, so the next getBio("documentType3") hands out the following
	    // key.
	    BioRef bioRef = getBio("documentType3");
	    Bio bio = uow.fetchBio(bioRef);
	    RecordKey rk = new RecordKey(new Object[] { bio.get("x") });
	    BioRef br = BioRefImpl.createBioRef("dummyDocumentType3Ext", rk,
		    ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME)
			    .getMetadata());
	    bio.delete(2);
	    uow.save();
	    closeUOW(useEJBs, uow);

	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.fetchBio(br);
	    if (bio == null) {
		System.out.println("Deleted");
	    } else {
		System.out.println(bio.getActualTypeName());
	    }
	    closeUOW(useEJBs, uow);

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());

	}
    }

    /**
     * Expects the first pooled cust to have exactly one element in its householdOrders collection.
     */
    public void testQueryMappedAttribute() {
	try {

	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    BioRef custBioRef = getBio("cust");
	    Bio cust = uow.fetchBio(custBioRef);

	    BioCollection hhOrders = cust
		    .getBioCollection("householdOrders");

	    System.out.println("Number of HouseHoleOrders for this bio "
		    + hhOrders.size());
	    assertTrue(hhOrders.size() == 1);

	    releaseBio(custBioRef);
	    closeUOW(useEJBs, uow);
	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Computed attributes reverseFN and reverseLN on the cust type, stored as the reversed text of
     * firstname and lastname. Example: setting reverseFN to "etubirttAdetupmoC" writes
     * "ComputedAttribute" into firstname, and get reverses it back.
     */
    public static class TestComputedAttribute implements
	    ComputedAttributeSupport {
	public static final String REV_FN = "reverseFN";

	public static final String REV_LN = "reverseLN";

	/**
	 * Any attribute supportsSet rejects fails the assertion. The name reverseFN, compared
	 * case-insensitively, maps to firstname; any other supported name maps to lastname.
	 */
	private String getReverseAttrName(Bio bio, String attributeName) {
	    Assert.assertTrue(supportsSet(bio.getTypeName(), attributeName));

	    return attributeName.equalsIgnoreCase(REV_FN) ? "firstname"
		    : "lastname";
	}

	/**
	 * Swaps characters in pairs from both ends toward the middle, so an odd middle character stays
	 * put: "abcde" gives "edcba". A null string throws NullPointerException at length().
	 */
	private String reverse(String s) {
	    int len = s.length();
	    char[] b = new char[len];
	    s.getChars(0, len, b, 0); // Put original string in char[]
	    for (int i = 0, j = len - 1; i < len / 2; i++, j--) {
		char x = b[i];
		b[i] = b[j];
		b[j] = x;
	    }
	    return new String(b);
	}

	public Object get(Bio bio, String attributeName, boolean isOldValue)
		throws EpiDataException {
	    return reverse((String) bio.get(getReverseAttrName(bio,
		    attributeName)));
	}

	/**
	 * Both the type and the attribute name are compared case-insensitively, and only the cust type
	 * is supported.
	 */
	public boolean supportsSet(String bioTypeName, String attributeName) {
	    return bioTypeName.equalsIgnoreCase("cust")
		    && (attributeName.equalsIgnoreCase(REV_FN) || attributeName
			    .equalsIgnoreCase(REV_LN));
	}

	/**
	 * isOldValue is passed through unchanged to the underlying set.
	 */
	public void set(Bio bio, String attributeName, Object attributeValue,
		boolean isOldValue) throws EpiDataException {
	    bio.set(getReverseAttrName(bio, attributeName),
		    reverse((String) attributeValue), isOldValue);
	}

    }

    /**
     * Creates a cust through the computed attributes, checks the reversed names landed in
     * firstname and lastname, and checks the fetched household reports the same unit of work. It
     * then saves, deletes the new cust with delete(2) and saves again, so no row is left behind.
     */
    public void testGetUnitOfWork() {

	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    Bio cust = uow.createBio("cust");
	    cust.set("reverseFN", "etubirttAdetupmoC");
	    cust.set("reverseLN", "tseTesreveR");

	    BioRef hhBioRef = getBio("household");
	    Bio hh = uow.fetchBio(hhBioRef);
	    cust.set("household", hh);

	    String fn = cust.getString("firstname");
	    String ln = cust.getString("lastname");
	    String rfn = cust.getString("reverseFN");
	    String rln = cust.getString("reverseLN");
	    System.out.println("Name " + fn + " " + ln + " " + rfn + " " + rln);

	    assertTrue(fn.equals("ComputedAttribute"));
	    assertTrue(ln.equals("ReverseTest"));

	    UnitOfWork custUOW = cust.getUnitOfWork();

	    // Check to see  if the UOW of the Original bio is set correctly.
	    UnitOfWork hhUOWbeforeSave = hh.getUnitOfWork();
	    assertEquals(uow, hhUOWbeforeSave);

	    uow.save();

	    BioRef custBioRef = cust.getBioRef();
	    custUOW = cust.getUnitOfWork();
	    cust.delete(2);
	    releaseBio(hhBioRef);

	    uow.save();

	    closeUOW(useEJBs, uow);

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    public void testGetTypeName() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    BioRef hhBioRef = getBio("email");
	    Bio hh = uow.fetchBio(hhBioRef);

	    assertEquals(hh.getTypeName(), "email");
	    releaseBio(hhBioRef);

	    closeUOW(useEJBs, uow);
	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Expects the first pooled email bio to report an actual type name that differs from the
     * requested type "email".
     */
    public void testGetActualTypeName() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    BioRef hhBioRef = getBio("email");
	    Bio hh = uow.fetchBio(hhBioRef);

	    assertTrue(!hh.getActualTypeName().equals("email"));
	    releaseBio(hhBioRef);

	    closeUOW(useEJBs, uow);
	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Deletes every bio matching q with delete(2) in a local unit of work, then saves once; an
     * empty result just saves with no changes.
     */
    private static void cleanup(Query q) throws EpiDataException {
	UnitOfWork uowIfc = getUOWIfc(IP_TEST_APPLICATION_NAME);
	BioCollection bc = uowIfc.findByQuery(q);
	for (int i = 0; i < bc.size(); i++) {
	    Bio bio = bc.elementAt(i);
	    bio.delete(2);
	}
	uowIfc.save();
	uowIfc.close();
    }

    /**
     * Sets the cust's state to "SS" and checks it before and after save. The timings are measured
     * but not printed, and errors are only printed.
     */
    public void testIndirectMappedStringUpdate() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    String attr = "state";
	    BioRef custBioRef = getBio("cust");
	    Bio cust = uow.fetchBio(custBioRef);
	    String oldValue = cust.getString(attr);

	    String newValue = "SS";

	    long startTime = System.currentTimeMillis();
	    cust.set(attr, newValue);
	    long endTime = System.currentTimeMillis();

	    assertEquals(cust.getString(attr), newValue);

	    startTime = System.currentTimeMillis();
	    uow.save();
	    endTime = System.currentTimeMillis();
	    assertEquals(cust.getString(attr), newValue);
	    closeUOW(useEJBs, uow);
	    releaseBio(custBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * Stores a cust BioRef in a new storedRef row, then checks in a fresh unit of work that it
     * resolves to the same cust. Next it repoints the row to another cust, read through its
     * "BioRef" attribute, checks again, and finally deletes the stored row.
     */
    public void testComputedBioRef() {
	String bioName = "cust";
	String caRowDesc = "Simple Computed BioRef Test";

	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Bio storedRef = uow.createBio("storedRef");
	    // Simple computedBioref with one component ...
	    BioRef realRef = getBio("cust");
	    Bio cust = uow.fetchBio(realRef);
	    String firstName = cust.getString("firstname");
	    // process the stored ref
	    storedRef.set("desc", caRowDesc);
	    storedRef.set("attachedBio", realRef);
	    uow.save();

	    BioRef storedBioRef = storedRef.getBioRef();

	    closeUOW(useEJBs, uow);

	    releaseBio(realRef);

	    // open new uow
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    storedRef = uow.fetchBio(storedBioRef);
	    assertTrue(((String) storedRef.get("desc")).equals(caRowDesc));
	    BioRef ref = (BioRef) storedRef.get("attachedBio");
	    cust = uow.fetchBio(ref);
	    System.out.println("First name before update " + firstName);
	    assertEquals((String) cust.get("firstname"), firstName);
	    assertEquals(ref, realRef);

	    // change the value of stored ref
	    realRef = getBio("cust");
	    cust = uow.fetchBio(realRef);
	    firstName = cust.getString("firstname");
	    storedRef.set("attachedBio", (BioRef) cust.get("BioRef"));
	    uow.save();
	    closeUOW(useEJBs, uow);

	    releaseBio(realRef);

	    // open new uow
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    storedRef = uow.fetchBio(storedBioRef);
	    assertTrue(((String) storedRef.get("desc")).equals(caRowDesc));
	    ref = (BioRef) storedRef.get("attachedBio");
	    cust = uow.fetchBio(ref);
	    System.out.println("First name after update " + firstName);
	    assertTrue(((String) cust.get("firstname")).equals(firstName));

	    // delete
	    storedRef.delete(2);
	    uow.save();

	    closeUOW(useEJBs, uow);

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Same scenario as testComputedBioRef, on custRFM references with two-part keys from
     * getComp2Bio.
     */
    public void testComputedBioRefComposite() {
	String bioName = "custRFM";
	String caRowDesc = "Composiste Computed BioRef Test";

	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    Bio storedRef = uow.createBio("storedRef");
	    // Composite computedBioref with two components ...
	    BioRef realRef = getComp2Bio(bioName);
	    Bio cust = uow.fetchBio(realRef);
	    String firstName = cust.getString("firstname");
	    // process the stored ref
	    storedRef.set("desc", caRowDesc);
	    storedRef.set("attachedBio", realRef);
	    uow.save();

	    BioRef storedBioRef = storedRef.getBioRef();

	    closeUOW(useEJBs, uow);

	    releaseBio(realRef);

	    // open new uow
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    storedRef = uow.fetchBio(storedBioRef);
	    assertTrue(((String) storedRef.get("desc")).equals(caRowDesc));
	    BioRef ref = (BioRef) storedRef.get("attachedBio");
	    cust = uow.fetchBio(ref);
	    System.out.println("First name before update " + firstName);
	    assertEquals((String) cust.get("firstname"), firstName);
	    assertEquals(ref, realRef);

	    // change the value of stored ref
	    realRef = getComp2Bio(bioName);
	    cust = uow.fetchBio(realRef);
	    firstName = cust.getString("firstname");
	    storedRef.set("attachedBio", (BioRef) cust.get("BioRef"));
	    uow.save();
	    closeUOW(useEJBs, uow);

	    releaseBio(realRef);
	    // open new uow
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    storedRef = uow.fetchBio(storedBioRef);
	    assertTrue(((String) storedRef.get("desc")).equals(caRowDesc));
	    ref = (BioRef) storedRef.get("attachedBio");
	    cust = uow.fetchBio(ref);
	    System.out.println("First name after update " + firstName);
	    assertTrue(((String) cust.get("firstname")).equals(firstName));

	    // delete
	    storedRef.delete(2);
	    uow.save();

	    closeUOW(useEJBs, uow);

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Sets a random total in 0 to 10000 and compares with Double.equals, so the exact value must
     * survive set and save. Errors are only printed.
     */
    public void testDoubleUpdate() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    BioRef custBioRef = getBio("order");
	    Bio cust = uow.fetchBio(custBioRef);
	    String attr = "total";
	    Double oldValue = (Double) cust.get(attr);
	    Double newValue = new Double(Math.random() * 10000.0);
	    cust.set(attr, newValue);

	    Double rdval = (Double) cust.get(attr);
	    assertTrue("The total is different than set", rdval.equals(newValue));
	    uow.save();
	    rdval = (Double) cust.get(attr);
	    assertTrue("The total is diiferent than saved ", rdval
		    .equals(newValue));
	    closeUOW(useEJBs, uow);
	    releaseBio(custBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * Phase one expects delete() to leave the row readable with ldf set to 1, then resets ldf to
     * 0. Phase two creates a row and removes it with delete(2), and expects the next fetch to
     * throw BioNotFoundException.
     */
    public void testLogicalDeleteWithBug() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // create the bio to fetch
	    RecordKey rk = new RecordKey(new Object[] { new Integer(
		    (int) (Math.random() * 1000.0)) });
	    BioRef br = BioRefImpl.createBioRef("ldtestbio", rk,
		    ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME)
			    .getMetadata());
	    Bio bio = uow.fetchBio(br);

	    assertTrue(((Integer) bio.get("ldf")).intValue() == 0);

	    bio.delete();
	    uow.save();
	    uow.close();

	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    bio = uow.fetchBio(br);

	    assertTrue(((Integer) bio.get("ldf")).intValue() == 1);

	    bio.set("ldf", IntegerConstants.getInteger(0));
	    uow.save();
	    uow.close();
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.createBio("ldtestbio");
	    // Example: a draw of 0.25 gives 1000 + 2500 = 3500. The range 1000 to 10999 stays clear of
	    // the 0 to 999 keys used above.
	    Integer rkeyval = new Integer(1000 + ((int) (Math.random() * 10000.0)));
	    bio.set("ldf", IntegerConstants.getInteger(0));
	    bio.set("key", rkeyval);
	    System.out.println("the key value is " + rkeyval.intValue());
	    uow.save();
	    BioRef dBref = bio.getBioRef();
	    uow.close();
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.fetchBio(dBref);
	    assertTrue(((Integer) bio.get("ldf")).intValue() == 0);
	    bio.delete(2);
	    uow.save();
	    uow.close();

	    // fetch the bio here and check the value, the key is released I
	    // hope...
	    try {
		uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

		bio = uow.fetchBio(dBref);
		System.out.println("key value after delete remove is"
			+ bio.getString("key"));
		// The AssertionFailedError raised here is not a BioNotFoundException, so it reaches the
		// outer catch and fails the test.
		assertTrue("Somehow we were able to read a deleted bio !!",
			false);
	    } catch (BioNotFoundException bex) {
		assertTrue(true);
	    }

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Same two phases as testLogicalDeleteWithBug, except the created row is never deleted. So the
     * final fetch normally succeeds and only prints the key; BioNotFoundException is still
     * accepted.
     */
    public void testLogicalDelete() {
	try {
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // create the bio to fetch
	    RecordKey rk = new RecordKey(new Object[] { new Integer(
		    (int) (Math.random() * 1000.0)) });
	    BioRef br = BioRefImpl.createBioRef("ldtestbio", rk,
		    ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME)
			    .getMetadata());
	    Bio bio = uow.fetchBio(br);

	    assertTrue(((Integer) bio.get("ldf")).intValue() == 0);

	    bio.delete();
	    uow.save();
	    uow.close();

	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.fetchBio(br);
	    assertTrue(((Integer) bio.get("ldf")).intValue() == 1);

	    bio.set("ldf", IntegerConstants.getInteger(0));
	    uow.save();
	    uow.close();
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.createBio("ldtestbio");
	    // Same key range as in testLogicalDeleteWithBug, 1000 to 10999.
	    Integer rkeyval = new Integer(1000 + ((int) (Math.random() * 10000.0)));
	    bio.set("ldf", IntegerConstants.getInteger(0));
	    bio.set("key", rkeyval);
	    System.out.println("the key value is " + rkeyval.intValue());
	    uow.save();
	    BioRef dBref = bio.getBioRef();
	    uow.close();
	    uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);
	    bio = uow.fetchBio(dBref);
	    assertTrue(((Integer) bio.get("ldf")).intValue() == 0);
	    // Saves with no pending changes.
	    uow.save();
	    uow.close();
	    // fetch the bio here and check the value, the key is released I
	    // hope...
	    try {
		uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

		bio = uow.fetchBio(dBref);
		System.out.println("key value after delete remove is"
			+ bio.getString("key"));
	    } catch (BioNotFoundException bex) {
		assertTrue(true);
	    }

	} catch (Throwable e) {
	    e.printStackTrace();
	    fail("Error: " + e.toString());
	}
    }

    /**
     * Updates a pooled order's total and creates a documentType3 with locator 87524. It then
     * checks both through verifyAttribute in fresh units of work; the second call also deletes the
     * new document.
     */
    public void testGetBioRef() {
	try {
	    // Open uow.
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // fetch the bio to update
	    BioRef orderBioRef = getBio("order");
	    Bio order = uow.fetchBio(orderBioRef);
	    String attr = "total";
	    Double oldValue = (Double) order.get(attr);
	    Double newValue = new Double(Math.random() * 10000.0);
	    order.set(attr, newValue);

	    Bio doc = uow.createBio("documentType3");
	    Integer loc = new Integer(87524);
	    doc.set("locator", loc);
	    doc.set("data", "b1");
	    uow.save();

	    // GetBioRef
	    BioRef docBioRef = doc.getBioRef();
	    closeUOW(useEJBs, uow);

	    verifyAttribute(orderBioRef, attr, newValue);
	    verifyAttribute(docBioRef, "locator", loc, true);

	} catch (Throwable ex) {
	    ex.printStackTrace();
	    fail("Error: " + ex.toString());
	}

    }

    /**
     * Takes the BioRef before save, with a random locator from 1000 to 10999. It uses the
     * three-argument verifyAttribute, so the created row stays, and errors are only printed.
     */
    public void testGetBioRefNegative() {
	try {
	    // Open uow.
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // create the bio to test with random key values.
	    Bio doc = uow.createBio("documentType3");
	    Integer loc = new Integer(1000 + ((int) (Math.random() * 10000.0)));
	    doc.set("locator", loc);
	    doc.set("data", "b1");

	    // GetBioRef
	    BioRef docBioRef = doc.getBioRef();
	    uow.save();
	    closeUOW(useEJBs, uow);

	    // TODO: use BioRef and verify that every attribute is same
	    verifyAttribute(docBioRef, "locator", loc);

	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * Prints the numeric type codes getType returns for the total and date paths, without
     * asserting either.
     */
    public void testGetType() {
	try {
	    // Open uow.
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // fetch an order bio
	    BioRef orderBioRef = getBio("order");
	    Bio order = uow.fetchBio(orderBioRef);
	    String attrPath = "total";

	    int type = order.getType(attrPath);

	    System.out.println("The type returned for " + attrPath + " " + type);

	    type = order.getType("date");

	    System.out.println("The type returned for " + attrPath + " " + type);

	    closeUOW(useEJBs, uow);
	    releaseBio(orderBioRef);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * An EpiDataInvalidAttrException for the unknown path counts as a pass. If getType returns a
     * value instead, it is printed and the test also passes.
     */
    public void testGetTypeNegative() {
	try {
	    // Open uow.
	    UnitOfWork uow = getUOW(useEJBs, IP_TEST_APPLICATION_NAME);

	    // fetch an order bio
	    BioRef orderBioRef = getBio("order");
	    Bio order = uow.fetchBio(orderBioRef);
	    String attrPath = "UNKNOWN";

	    int type = order.getType(attrPath);

	    System.out.println("The type returned for " + attrPath + " " + type);

	    System.out.println("The type returned for " + attrPath + " " + type);

	    closeUOW(useEJBs, uow);
	    releaseBio(orderBioRef);
	} catch (EpiDataInvalidAttrException nex) {
	    assertTrue(true);
	} catch (Throwable ex) {
	    ex.printStackTrace();
	}

    }
}
