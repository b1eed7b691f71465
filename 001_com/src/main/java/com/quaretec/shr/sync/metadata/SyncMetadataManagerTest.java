/*
 * Runs JUnit 3 tests against the sync metadata manager that SyncMetadataUtils builds from the
 * Metadata singleton. setUp looks up a fixed set of replicas, components, filters and replica
 * bookmarks by known keys and keeps them in static fields, and each test then reads or changes
 * objects through the manager. The read tests mostly check that lookups by ID and by name return
 * the very same cached instance, and the update tests call an update method and then read it back
 * through the getters. The nested SyncMetadataUpdater builds insert, update and delete SQL from
 * static column and key tables and runs it on a JDBC connection.
 */
package com.quaretec.shr.sync.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncErrorActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilterType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncProperty;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * All fixture state is static, so values set by one test method stay visible to the next one, even
 * though JUnit 3 creates a new instance of this class for each test method.
 */
public class SyncMetadataManagerTest extends ServerSideEpnyTestCase {
	/**
	 * Set again in every setUp, so each test works through the manager that setUp fetched last.
	 */
	protected static SyncMetadataManager syncMetaMgr  = null;
	protected static Metadata metadata = null;
	
	/**
	 * Created once when the class loads and never advanced, so getDate always returns that same
	 * instant.
	 */
	private static Calendar cal = Calendar.getInstance();
	/**
	 * The constructor writes this value back through setApplicationName, so it stays
	 * "SyncMetadataTest" unless a subclass overrides that method and passes something else.
	 */
	public static String SYNC_METADATA_TEST = "SyncMetadataTest";
	
	/**
	 * Filled in loadData by GUID lookups of the fixture replicas "MASTER", "S1", "R1" and "R2"; a
	 * failed lookup leaves the previous value, or null on the first run.
	 */
	private static Replica master = null,
						   sync1  = null,
						   mobile1 = null,
						   mobile2 = null;
	
	/**
	 * Looked up by name plus component type name in loadData; testUpdateSyncComponentDependencies
	 * links these three as parent and children.
	 */
	private static SyncComponent 	doc1 = null,
							  		code1 = null,
								  	meta1 = null;
	/**
	 * Looked up by filter name in loadData.
	 */
	private static SyncFilter		filt1 = null,
							  		filt2 = null;
	
	/**
	 * Taken in setUp from the child replica with ID "R1", the same ID as mobile1.
	 * testUpdateChildReplica compares a fresh lookup against its bookmark values.
	 */
	private static ChildReplica crep = null;
	
	/**
	 * Snapshot of the current replica taken in setUp. testUpdateCurrentReplica compares its
	 * bookmarks against a fresh lookup made before any update.
	 */
	private static CurrentReplica curr_rep = null;
	
	/**
	 * Calls the overridable setApplicationName during construction, so an override runs before any
	 * subclass field initialisers have run.
	 */
	public SyncMetadataManagerTest(String testName) {
		super( testName );
		setApplicationName(SYNC_METADATA_TEST);
	}

	/**
	 * Writes a static field, so the new name applies to every instance of this class, not just
	 * this one.
	 */
	public void setApplicationName(String appName) {
		SYNC_METADATA_TEST = appName;
	}
	
	/**
	 * super.setUp runs first so the base test case is ready before the Metadata singleton and the
	 * manager are read.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		metadata = Metadata.getInstance();
		syncMetaMgr  = SyncMetadataUtils.getSyncMetadataManager(metadata);
		// A failure here is only printed, so the test still runs with whatever fixture fields were
		// set before the failing lookup.
		try {
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fetches the manager again after loading; the tests use this reference, while the fixture
		// fields hold objects returned through the first one.
		syncMetaMgr  = SyncMetadataUtils.getSyncMetadataManager(metadata);		
	}
	
	/**
	 * Looks up each fixture object in turn. The catch rethrows what it caught, so the first
	 * failing lookup stops the rest and reaches setUp unchanged.
	 */
	private void loadData() throws Exception {
		try {
			master = syncMetaMgr.getReplica(new GUID("MASTER"));
			sync1   = syncMetaMgr.getReplica(new GUID("S1"));
			mobile1   = syncMetaMgr.getReplica(new GUID("R1"));
			mobile2   = syncMetaMgr.getReplica(new GUID("R2"));
			doc1      = syncMetaMgr.getSyncComponent("Document 1", "DOC");
			code1	  = syncMetaMgr.getSyncComponent("Code 1", "CODE");
			meta1     = syncMetaMgr.getSyncComponent("MetaData Module 1", "META");
			filt1     = syncMetaMgr.getSyncFilter ("Large Size");
			filt2     = syncMetaMgr.getSyncFilter ("Small Size");
			crep 	  = syncMetaMgr.getChildReplica(new GUID("R1"));
			curr_rep  = syncMetaMgr.getCurrentReplica();
					} 
		catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * super.tearDown runs before unloadData, and any exception from unloadData is printed rather
	 * than thrown.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
		try {
			unloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Has an empty body, so nothing is removed after a test and changes made through the manager
	 * are not undone here.
	 */
	private void unloadData() throws Exception {
	}
	
	/**
	 * Set on first use by testLoad and reused afterwards; being static, it is shared by every
	 * instance.
	 */
	static Class syncMetadataManagerClass;
	
	/**
	 * Passes only if the manager's private "_objects" map holds at least one entry once setUp has
	 * run.
	 */
	public void testLoad() {
		try {
			SyncMetadataManager obj = syncMetaMgr;
			// loadClass turns ClassNotFoundException into NoClassDefFoundError, which is an Error,
			// so the catch below does not handle it and the test ends with an error, not a
			// failure.
			Class f = syncMetadataManagerClass == null ?
				syncMetadataManagerClass = loadClass("com.quaretec.shr.sync.metadata.SyncMetadataManager") :
				syncMetadataManagerClass;
			// reads the manager's private object cache through reflection
			Field fd = f.getDeclaredField("_objects");
			// Needed because the field is private; without it Field.get throws
			// IllegalAccessException, which is reported through the catch below.
			fd.setAccessible(true);
			Map list = (Map)fd.get(obj);
			// An empty map counts as a failed load. A null map throws NullPointerException, which
			// the catch below reports with its message.
			if(list.size()<=0)
				fail("Sync metadata load failed");
		}
		catch(Exception ex) {
			// Any reflection failure, such as a missing "_objects" field, becomes a test failure
			// that shows the exception message.
			fail(ex.getMessage());
		}
	}
	
	/**
	 * Because cal is never updated, every call returns a Date for the moment the class was loaded,
	 * so d1, d2 and d3 in the update tests are equal instants.
	 */
	private Date getDate()
	{
		return cal.getTime();
	}
	
	/**
	 * Walks every child replica and checks that each one is linked to a replica whose ID string
	 * matches both its own name and its own ID.
	 */
	public void testReadChildReplica() throws Exception {
		try {					
			Iterator iter = syncMetaMgr.getChildReplicas();
			while (iter.hasNext()) {
				ChildReplica cr = (ChildReplica) iter.next();
				Assert.assertNotNull(cr.getReplica());
				Assert.assertEquals(cr.getName(),cr.getReplica().getID().getStringForInsert());
				Assert.assertEquals(cr.getID().getStringForInsert(),cr.getReplica().getID().getStringForInsert());
				ChildReplica cr1 = syncMetaMgr.getChildReplica(cr.getID());
				// assertSame checks identity, so the ID lookup must return the cached instance
				// held by the iterator, not a copy.
				Assert.assertSame(cr,cr1);
			}
			} catch (Throwable e) {
				throw e;
		}
	}
	
	/**
	 * Fetches the "R1" child replica again and first checks that its three bookmarks (last sent
	 * down, last synced down, last synced up) match the values captured in setUp, then overwrites
	 * all three.
	 */
	public void testUpdateChildReplica() throws Exception {
		try {
			ChildReplica chld = syncMetaMgr.getChildReplica(mobile1.getID());
			
			// Numeric IDs are always compared. GUIDs and dates are compared only when the fresh
			// lookup has a GUID for that bookmark, since an unset bookmark can have none.
			Assert.assertEquals(crep.getLastSentDnId(),chld.getLastSentDnId());
			GUID last = chld.getLastSentDnGuid();
			if(last !=null){
			    Assert.assertEquals(crep.getLastSentDnGuid().getStringForInsert(),chld.getLastSentDnGuid().getStringForInsert());
				// Dividing the epoch milliseconds by 1000 compares whole seconds, so 1500 ms and
				// 1999 ms both give 1 and count as equal.
				Assert.assertEquals(crep.getLastSentDnDt().getTime()/1000,chld.getLastSentDnDt().getTime()/1000);
			}
            
            last = chld.getLastSyncDnGuid();
			
			Assert.assertEquals(crep.getLastSyncDnId(),chld.getLastSyncDnId());
			if(last !=null){
			    Assert.assertEquals(crep.getLastSyncDnGuid().getStringForInsert(),chld.getLastSyncDnGuid().getStringForInsert());
				Assert.assertEquals(crep.getLastSyncDnDt().getTime()/1000,chld.getLastSyncDnDt().getTime()/1000);
			}
            
			
			Assert.assertEquals(crep.getLastSyncUpId(),chld.getLastSyncUpId());
			last = chld.getLastSyncUpGuid();
			
			if(last !=null)
			{
			    Assert.assertEquals(crep.getLastSyncUpGuid().getStringForInsert(),chld.getLastSyncUpGuid().getStringForInsert());
				Assert.assertEquals(crep.getLastSyncUpDt().getTime()/1000,chld.getLastSyncUpDt().getTime()/1000);
			}
			
			// All three are the same instant because getDate returns the fixed class-load time.
			Date d1 =getDate();
			Date d2 =getDate();
			Date d3 =getDate();
			
			// Each update takes a numeric ID, a GUID and a date. The getters must return them
			// straight away, with the GUID read back as the same string given to its constructor.
			chld.updateSentDn (101,new GUID("NEW1"),d1);
			chld.updateSyncDn (102,new GUID("NEW2"),d2);
			chld.updateSyncUp (103, new GUID("NEW3"),d3);
			
			Assert.assertEquals(101,chld.getLastSentDnId());
			Assert.assertEquals("NEW1", chld.getLastSentDnGuid().getStringForInsert());
			Assert.assertEquals(d1.getTime()/1000,chld.getLastSentDnDt().getTime()/1000);
			
			Assert.assertEquals(102,chld.getLastSyncDnId());
			Assert.assertEquals("NEW2", chld.getLastSyncDnGuid().getStringForInsert());
			Assert.assertEquals(d2.getTime()/1000,chld.getLastSyncDnDt().getTime()/1000);
			
			Assert.assertEquals(103,chld.getLastSyncUpId());
			Assert.assertEquals("NEW3", chld.getLastSyncUpGuid().getStringForInsert());
			Assert.assertEquals(d3.getTime()/1000,chld.getLastSyncUpDt().getTime()/1000);
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * Passes without checking anything when no current replica is configured; otherwise it checks
	 * that the current replica is cached, that a master exists, and that the parent, if any,
	 * differs from the current one.
	 */
	public void testReadCurrentReplica() throws Exception {
		try {					
			CurrentReplica curr = syncMetaMgr.getCurrentReplica();
			if (curr != null) {
				Replica rep = curr.getCurrentReplica();
				Assert.assertNotNull(rep);
				Assert.assertEquals(curr.getID().getStringForInsert(),rep.getID().getStringForInsert());
				Replica rep1 = syncMetaMgr.getReplica(curr.getID());
				// The current replica object must be the same instance the manager returns for its
				// ID.
				Assert.assertSame(rep,rep1);
				rep = curr.getMasterReplica();
				Assert.assertNotNull(rep);
				rep = curr.getParentReplica();
				// A missing parent is allowed; only a parent with the same ID as the current
				// replica fails.
				if(rep != null && curr.getID().equals(rep.getID()) ) {
					Assert.fail("Parent replica cannot be same as the current");
				}
			}
			} catch (Throwable e) {
				throw e;
		}
	}
	
	/**
	 * Unlike testReadCurrentReplica, a missing current replica fails here. The bookmarks are then
	 * compared to the setUp snapshot and overwritten with new values.
	 */
	public void testUpdateCurrentReplica() throws Exception {
		try {
			CurrentReplica curr = syncMetaMgr.getCurrentReplica();
			if (curr != null) {
				Replica rep = curr.getCurrentReplica();
				Assert.assertNotNull(rep);
				Assert.assertEquals(curr.getID().getStringForInsert(),rep.getID().getStringForInsert());
				Replica rep1 = syncMetaMgr.getReplica(curr.getID());
				Assert.assertSame(rep,rep1);
				rep = curr.getMasterReplica();
				Assert.assertNotNull(rep);
				rep = curr.getParentReplica();
				if(rep != null && curr.getID().equals(rep.getID()) ) {
					Assert.fail("Parent replica cannot be same as the current");
				}
			}
			else
			{
				// Assert.fail throws, so the code below only runs when curr is not null.
				Assert.fail("Current replica cannot be null");
			}
			
			// Each GUID and date is compared only when the setUp snapshot has one for that
			// bookmark, because a replica that has never synced may not have them.
			Assert.assertEquals(curr_rep.getLastSentUpId(),curr.getLastSentUpId());
			if(curr_rep.getLastSentUpGuid() != null){
			    Assert.assertEquals(curr_rep.getLastSentUpGuid().getStringForInsert(),curr.getLastSentUpGuid().getStringForInsert());
			}
			if(curr_rep.getLastSentUpDt() != null){
				Assert.assertEquals(curr_rep.getLastSentUpDt().getTime()/1000,curr.getLastSentUpDt().getTime()/1000);
			}
            
			
			Assert.assertEquals(curr_rep.getLastSyncDnId(),curr.getLastSyncDnId());
			if(curr_rep.getLastSyncDnGuid() != null){
			    Assert.assertEquals(curr_rep.getLastSyncDnGuid().getStringForInsert(),curr.getLastSyncDnGuid().getStringForInsert());
			}
			if(curr_rep.getLastSyncDnDt() != null){
				Assert.assertEquals(curr_rep.getLastSyncDnDt().getTime()/1000,curr.getLastSyncDnDt().getTime()/1000);
			}
   	
			Assert.assertEquals(curr_rep.getLastSyncUpId(),curr.getLastSyncUpId());
			if(curr_rep.getLastSyncUpGuid() != null){
			    Assert.assertEquals(curr_rep.getLastSyncUpGuid().getStringForInsert(),curr.getLastSyncUpGuid().getStringForInsert());
			}
			if(curr_rep.getLastSyncUpDt() != null){
				Assert.assertEquals(curr_rep.getLastSyncUpDt().getTime()/1000,curr.getLastSyncUpDt().getTime()/1000);
			}
			
			Date d1 =getDate();
			Date d2 =getDate();
			Date d3 =getDate();
			
			// Uses the same IDs and GUID strings as the child replica test. The dates are compared
			// in whole seconds, as in the checks above.
			curr.updateSentUp (101,new GUID("NEW1"),d1);
			curr.updateSyncDn (102,new GUID("NEW2"),d2);
			curr.updateSyncUp (103, new GUID("NEW3"),d3);
			
			Assert.assertEquals(101,curr.getLastSentUpId());
			Assert.assertEquals("NEW1", curr.getLastSentUpGuid().getStringForInsert());
			Assert.assertEquals(d1.getTime()/1000,curr.getLastSentUpDt().getTime()/1000);
			
			Assert.assertEquals(102,curr.getLastSyncDnId());
			Assert.assertEquals("NEW2", curr.getLastSyncDnGuid().getStringForInsert());
			Assert.assertEquals(d2.getTime()/1000,curr.getLastSyncDnDt().getTime()/1000);
			
			Assert.assertEquals(103,curr.getLastSyncUpId());
			Assert.assertEquals("NEW3", curr.getLastSyncUpGuid().getStringForInsert());
			Assert.assertEquals(d3.getTime()/1000,curr.getLastSyncUpDt().getTime()/1000);
		} catch (Throwable e) {
			throw e;
		}
	}
	
	
	/**
	 * Runs the same checks as testReadCurrentReplica; a null parent replica passes, and only a
	 * parent equal to the current replica fails.
	 */
	public void testReadCurrentReplicaNoParent() throws Exception {
		try {					
			CurrentReplica curr = syncMetaMgr.getCurrentReplica();
			if (curr != null) {
				Replica rep = curr.getCurrentReplica();
				Assert.assertNotNull(rep);
				Assert.assertEquals(curr.getID().getStringForInsert(),rep.getID().getStringForInsert());
				Replica rep1 = syncMetaMgr.getReplica(curr.getID());
				Assert.assertSame(rep,rep1);
				rep = curr.getMasterReplica();
				Assert.assertNotNull(rep);
				rep = curr.getParentReplica();
				if(rep != null && curr.getID().equals(rep.getID()) ) {
					Assert.fail("Parent replica cannot be same as the current");
				}
			}
			} catch (Throwable e) {
				throw e;
		}
	}
	
	/**
	 * Every replica must be the same cached instance whether it is looked up by ID or by name.
	 */
	public void testReadReplica() throws Exception {
		Iterator iter = syncMetaMgr.getReplicas();
		while (iter.hasNext()) {
			Replica r = (Replica) iter.next();
			Replica r2 = syncMetaMgr.getReplica(r.getID());
			Replica r3 = syncMetaMgr.getReplica(r.getName());
			Assert.assertSame(r,r2);
			Assert.assertSame(r,r3);
		}	
	}
	
	/**
	 * Changes the version and status of the cached master replica and expects the getters to
	 * return the new values at once.
	 */
	public void testUpdateReplica() throws Exception {
		Replica repl = syncMetaMgr.getReplica(master.getID());
		repl.updateVersion("1.1.1");
		repl.updateStatus(199);
		Assert.assertEquals(repl.getVersion(),"1.1.1");
		Assert.assertEquals(repl.getStatus(),199);
	}
	
	/**
	 * "Trigger" must not resolve to an action type, and "DDL" must resolve to one whose ID string
	 * is "DDL".
	 */
	public void testReadSyncActionType() {
		SyncActionType sat = syncMetaMgr.getSyncActionType("Trigger");
		if (sat != null) {
			Assert.fail("Unexpectedly obtained a Sync Action Type for 'Trigger'");
		}
		sat = syncMetaMgr.getSyncActionType("DDL");
		if (sat == null) {
			Assert.fail("Expected Sync Action Type for 'DDL'");
		}
		if (!"DDL".equals(sat.getID().getStringForInsert())) {
			Assert.fail("Expected 'DDL' to be the Name for the Sync Action type");
		}
		// Repeats the "DDL" lookup to check that a second call still finds the same type with the
		// same ID.
		sat = syncMetaMgr.getSyncActionType("DDL");
		if (sat == null) {
			Assert.fail("Expected Sync Action Type for 'DDL'");
		}
		if (!"DDL".equals(sat.getID().getStringForInsert())) {
			Assert.fail("Expected 'DDL' to be the Name for the Sync Action type");
		}
	}
	
	/**
	 * Walks every component of every component type and checks that lookup by ID, lookup by name
	 * and type, and the component's own type reference all return cached instances.
	 */
	public void testReadSyncComponent() throws Exception {
		try {					
			Iterator typeiter = syncMetaMgr.getSyncComponentTypes();
			while(typeiter.hasNext()) {
				SyncComponentType sType = (SyncComponentType) typeiter.next();
				Iterator iter = syncMetaMgr.getSyncComponents(sType.getName());
				// A type with no components can give a null iterator, so it is skipped.
				if (iter == null)
					continue;
				while (iter.hasNext()) {
					SyncComponent sc = (SyncComponent) iter.next();
					Assert.assertNotNull(sc.getSyncComponentType());
					SyncComponent sc1 = syncMetaMgr.getSyncComponent(sc.getID());
					SyncComponent sc2 = syncMetaMgr.getSyncComponent(sc.getName(), sc.getSyncComponentType().getName());
					// Both assertSame calls require the manager to return one shared object per
					// component, whichever key is used.
					Assert.assertSame(sc1,sc);
					Assert.assertSame(sc1,sc2);
					SyncComponentType sct = sc.getSyncComponentType();
					// The type is looked up twice by name to check that repeated calls return the
					// instance the component already refers to.
					SyncComponentType sct2 = syncMetaMgr.getSyncComponentType(sct.getName());
					SyncComponentType sct3 = syncMetaMgr.getSyncComponentType(sct.getName());
					Assert.assertSame(sct,sct2);
					Assert.assertSame(sct,sct3);
					Iterator filters = sc.getFilters();
					if (filters != null) {
						while(filters.hasNext()) {
							SyncFilter sf = (SyncFilter) filters.next();
							Assert.assertNotNull(sf.getName());
						}
					}
					Iterator dependents = sc.getDependents();
					if (dependents !=null) {
						while (dependents.hasNext()) {
							SyncComponent dc = (SyncComponent) dependents.next();
							Assert.assertNotNull(dc.getName());
						}
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		} 
	}
	
	// Tests methods in Sync Metadata Manager class
	
	public void testReplayLimitation() throws Exception {
		try {
			// Each fixture component is fetched by a fixed GUID and asked whether it can replay
			// for a replica, always with -1 as the second argument. The expected answers differ
			// because each component has different replay settings.
			SyncComponent comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D00"));
			Assert.assertTrue(comp.canReplay(mobile1.getID(), -1));
			
			comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D01"));
			Assert.assertTrue(!comp.canReplay(mobile1.getID(), -1));
			
			comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D02"));
			Assert.assertTrue(comp.canReplay(new GUID("M1"), -1));
			
			comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D03"));
			Assert.assertTrue(!comp.canReplay(mobile1.getID(), -1));
			
			
			comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D04"));
			Assert.assertTrue(comp.canReplay(mobile1.getID(), -1));
			
			comp = syncMetaMgr.getSyncComponent(new GUID("DEFH51D60A03FFFF00016632F33B4D05"));
			Assert.assertTrue(!comp.canReplay(mobile1.getID(), -1));
			} catch (Throwable e) {
				throw e;
			}
	}
	
	/**
	 * Changes the cached meta1 component and reads the new values straight back through its
	 * getters.
	 */
	public void testUpdateSyncComponent() throws Exception {
		SyncComponent comp = syncMetaMgr.getSyncComponent(meta1.getID());
		Date lastDate =getDate();
		comp.updateLastModified(lastDate);
		comp.updateMandatoryFlag(false);
		comp.updateReadOnly(true);
		Assert.assertEquals(comp.isMandatory(), false);
		Assert.assertEquals(comp.isReadOnly(), true);
		// Compares Date.toString output, which shows time only to the second, so a change of
		// milliseconds alone would still pass.
		Assert.assertEquals(comp.getLastModified().toString(), lastDate.toString());
	}
	
	/**
	 * Builds and then dismantles code1's dependents: adds doc1, expects duplicate and self links
	 * to be refused, adds meta1, then removes both so no dependents remain.
	 */
	public void testUpdateSyncComponentDependencies() throws Exception {
		SyncComponent comp1 = syncMetaMgr.getSyncComponent(code1.getID());
		comp1.addChildComponent(doc1);
		Iterator children = comp1.getDependents();
		Assert.assertNotNull(children);
		int cnt = 0;
		while (children.hasNext()) {
			SyncComponent sc = (SyncComponent) children.next();
			Assert.assertEquals(sc.getName(),doc1.getName());
			cnt++;
		}
		Assert.assertEquals(1,cnt);
		// AssertionFailedError is rethrown so the Assert.fail inside the try is not swallowed by
		// the Throwable catch; any other exception means addChildComponent refused the duplicate,
		// which is the expected outcome.
		try {
			comp1.addChildComponent(doc1);
			Assert.fail("Should not allow adding a child as a dependent, more than once");
		} catch (AssertionFailedError afe) {
			throw afe;
		} catch (Throwable t) {
		}
		try {
			// A component must refuse itself as a dependent; as above, only a thrown exception
			// other than AssertionFailedError passes.
			comp1.addChildComponent(code1);
			Assert.fail("Should not allow adding a child as a dependent of itself");
		} catch (AssertionFailedError afe) {
			throw afe;
		} catch (Throwable t) {
		}
		// meta1 is a different component, so adding it succeeds and brings the dependent count
		// from 1 to 2.
		comp1.addChildComponent(meta1);
		children = comp1.getDependents();
		Assert.assertNotNull(children);
		cnt = 0;
		while (children.hasNext()) {
			children.next();
			cnt++;
		}
		Assert.assertEquals(2,cnt);
		// Removing both children must leave an iterator with no elements; this restores code1 only
		// if every step above succeeds.
		comp1.removeChildComponent(meta1);
		comp1.removeChildComponent(doc1);
		children = comp1.getDependents();
		Assert.assertTrue(!children.hasNext());
	}
	
	/**
	 * "xx" must not resolve and "REC" must resolve with ID string "REC". Then, for every type, its
	 * error action type must be cached under both its ID string and its name.
	 */
	public void testReadSyncComponentType() throws Exception {
		try {				
			SyncComponentType sct = syncMetaMgr.getSyncComponentType("xx");
			if (sct != null) {
				Assert.fail("Unexpectedly obtained a Sync Component Type for 'xx'");
			}
			sct = syncMetaMgr.getSyncComponentType("REC");
			if (sct == null) {
				Assert.fail("Expected Sync Component Type for 'REC'");
			}
			if (!"REC".equals(sct.getID().getStringForInsert())) {
				Assert.fail("Expected 'REC' to be the GUID id for the Sync Comp type");
			}
			Iterator iter = syncMetaMgr.getSyncComponentTypes();			
			while (iter.hasNext()){
				SyncComponentType sct1 = (SyncComponentType) iter.next();
				SyncErrorActionType err = sct1.getErrorActionType();
				if (err != null) {
					Assert.assertNotNull(err.getID());
					// Error action types are looked up by the same method with either the ID
					// string or the name, and both must return the instance the type refers to.
					SyncErrorActionType err2 = syncMetaMgr.getSyncErrorActionType(err.getID().getStringForInsert());
					Assert.assertSame(err,err2);
					SyncErrorActionType err3 = syncMetaMgr.getSyncErrorActionType(err.getName());
					Assert.assertSame(err,err3);
				}
				Iterator filters = sct1.getFilters();
				if (filters != null) {
					while(filters.hasNext()) {
						SyncFilter sf = (SyncFilter) filters.next();
						Assert.assertNotNull(sf.getName());
					}
				}
			}		
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * "Err" must not resolve, and "ABORT" must resolve to an error action type whose ID string is
	 * "ABORT".
	 */
	public void testReadSyncErrorActionType() {
		SyncErrorActionType err = syncMetaMgr.getSyncErrorActionType("Err");
		if (err != null) {
			Assert.fail("Unexpectedly obtained a Sync Error Action Type for 'Err'");
		}
		err = syncMetaMgr.getSyncErrorActionType("ABORT");
		if (err == null) {
			Assert.fail("Expected Sync Error Action Type for 'ABORT'");
		}
		if (!"ABORT".equals(err.getID().getStringForInsert())) {
			Assert.fail("Expected 'ABORT' to be the GUID Id for the Sync Error action type");
		}
	}
	
	/**
	 * Every filter must be the same cached instance when looked up by ID or by name, and must have
	 * a filter type.
	 */
	public void testReadSyncFilter() {
		Iterator iter = syncMetaMgr.getSyncFilters();
		while (iter.hasNext()) {
		  	SyncFilter sf = (SyncFilter) iter.next();
		  	SyncFilter sf2 = syncMetaMgr.getSyncFilter(sf.getID());
			SyncFilter sf3 = syncMetaMgr.getSyncFilter(sf.getName());
			Assert.assertSame(sf,sf2);
			Assert.assertSame(sf,sf3);
			SyncFilterType sft = sf.getSyncFilterType();
			Assert.assertNotNull(sft);
		}
	}
	
	/**
	 * "Siz" must not match while "Size" must, so the lookup has to match the whole name, not a
	 * prefix.
	 */
	public void testReadSyncFilterType() {
		try {
			SyncFilterType sft = syncMetaMgr.getSyncFilterType("Siz");
			if (sft != null) {
				Assert.fail("Unexpectedly obtained a Sync Filter Type for 'Siz'");
			}
			sft = syncMetaMgr.getSyncFilterType("Size");
			if (sft == null) {
				Assert.fail("Expected Sync Filter Type for 'Size'");
			}
			if (!"Size".equals(sft.getName())) {
				Assert.fail("Expected 'Size' to be the Name for the Sync Filter");
			}			
			// The "Size" filter type's data type ID must be the string "DATA_TYPE_INT".
			if (!"DATA_TYPE_INT".equals(sft.getFilterDataType().getID())) {
				Assert.fail("Expected 'Size' filter to be of type DATA_TYPE_INT");
			}
			Iterator iter = syncMetaMgr.getSyncFilterTypes();
			while(iter.hasNext()) {
				SyncFilterType st1 = (SyncFilterType) iter.next();
				Assert.assertNotNull(st1.getName());
				SyncFilterType st2 = syncMetaMgr.getSyncFilterType(st1.getName());
				Assert.assertSame(st1,st2);
			}
		} catch (Throwable e) {
			throw e;
		}		
	}
	
	/**
	 * "Foo" must be absent and "MAX_INT_BETWEEN_SYNC" present with a non-null value; then every
	 * property must be the same cached instance when looked up by its name.
	 */
	public void testReadSyncProperty() {
		try {				
			SyncProperty sprop = syncMetaMgr.getSyncProperty("Foo");
			if (sprop != null) {
				Assert.fail("Did not expect sync prop for 'Foo'");
			}
			sprop = syncMetaMgr.getSyncProperty("MAX_INT_BETWEEN_SYNC");
			if (sprop == null) {
				Assert.fail("Expected Sync property for 'MAX_INT_BETWEEN_SYNC'");
			}			
			if (!"MAX_INT_BETWEEN_SYNC".equals(sprop.getName())) {
				Assert.fail("Expected 'MAX_INT_BETWEEN_SYNC' to be the Name for the prop");
			}
			String val = sprop.getValue();
			Assert.assertNotNull(val);
			Iterator iter = syncMetaMgr.getSyncProperties();
			while(iter.hasNext()) {
				SyncProperty st1 = (SyncProperty) iter.next();
				Assert.assertNotNull(st1.getName());
				SyncProperty st2 = syncMetaMgr.getSyncProperty(st1.getName());
				Assert.assertSame(st1,st2);
			}
		} catch (Throwable e) {
			throw e;
		}		
	}
	
	
	/**
	 * The "REC" component type must have a parent type equal to the "DATASOURCE" type.
	 */
	public void testParentComponentType() {
		try {				
			SyncComponentType sprop = syncMetaMgr.getSyncComponentType("REC");
			SyncComponentType parent = sprop.getParentType();
			Assert.assertNotNull(parent);
			SyncComponentType sprop2 = syncMetaMgr.getSyncComponentType("DATASOURCE");
			// assertEquals uses equals, so this passes on equality even when the two are not the
			// same instance.
			Assert.assertEquals(sprop2, parent);				
		} catch (Throwable e) {
			throw e;
		}		
	}

	/**
	 * Lets a JUnit 3 runner collect every public test method of this class into one suite.
	 */
	public static Test suite() {
		return new TestSuite(SyncMetadataManagerTest.class);
	}

	/**
	 * Opens the JUnit Swing runner on this class.
	 */
	public static void main(String[] args) {
		TestRunner.run(SyncMetadataManagerTest.class);
	}

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
	 * carries the same message, so callers need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Checks the fixture "TestBIO" component of type "REC" for its fixed flags, direction 3,
	 * replay limitation 2 and replay replica "R1".
	 */
	public void testAddlSyncComponentProps()
	{
		try
		{
			SyncComponent sc = syncMetaMgr.getSyncComponent("TestBIO","REC");
			Assert.assertTrue(sc.isMandatory());
			Assert.assertTrue(sc.isReadOnly());
			Assert.assertTrue(sc.isSynced());
			Assert.assertTrue(sc.isPropertySynced());
			Assert.assertTrue(!sc.isConflResolutionDisabled());
			Assert.assertTrue(sc.getDirectionOfSync() == 3);
			Assert.assertTrue(sc.getSyncReplayLimitation() == 2);
			Replica repl = sc.getReplayReplica();
			Assert.assertEquals(repl.getID().getStringForInsert(),"R1");
			// The test expects true on the first two calls and false on the third, so
			// shouldServerRestart must change its result between calls on the same component.
			Assert.assertTrue(sc.shouldServerRestart());
			Assert.assertTrue(sc.shouldServerRestart());
			Assert.assertTrue(!sc.shouldServerRestart());
		}
		catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * Writes sync metadata rows directly over a JDBC connection, building SQL text from the three
	 * static maps below; it keeps the connection it is given and closes it in close.
	 */
	static class SyncMetadataUpdater
	{
		/**
		 * Maps each table name to the list of its column names.
		 */
		private static HashMap tables = new HashMap();
		/**
		 * Maps each known column name to a Boolean that tells insert and update whether to wrap
		 * the value in single quotes: true for text such as "url", false for plain values such as
		 * "status".
		 */
		private static HashMap columns = new HashMap();
		private static HashMap pk = new HashMap(); // contains the primary key names for each table
		
		/**
		 * Supplied by the constructor and closed by close or finalize.
		 */
		private Connection conn = null;
		
		static {
			// Fills the maps once when the class is loaded; an exception here is only printed,
			// which would leave the maps partly filled.
			try {
				
				tables.put("e_child_replica", new String[] {
					"child_replica_id",
					"rep_last_sync_dn_tx_id",
					"rep_last_sync_dn_tx_guid",
					"rep_last_sync_dn_dt datetime",
	 				"rep_last_sent_dn_tx_id",
	 				"rep_last_sent_dn_tx_guid",
	 				"rep_last_sent_dn_dt datetime",
	 				"rep_last_sync_up_tx_id",
	 				"rep_last_sync_up_tx_guid",
	 				"rep_last_sync_up_dt",
	 				"mask_attrs",
	 				"app_module_id"
				});
				
				tables.put("e_current_replica", new String[] {
					"current_replica_id",
					"parent_replica_id",
					"master_replica_id",
					"rep_last_sync_up_tx_id",
					"rep_last_sync_up_tx_guid",
					"rep_last_sync_up_dt",
					"rep_last_sent_up_tx_id",
					"rep_last_sent_up_tx_guid",
					"rep_last_sent_up_dt",
					"rep_last_sync_dn_tx_id",
					"rep_last_sync_dn_tx_guid",
					"rep_last_sync_dn_dt",
					"mask_attrs",
					"app_module_id"
				});
				
				tables.put("replica", new String[] {
					"replica_id",
					"replica_name",
					"replica_desc",
					"host_name",
					"url",
					"dhcp",
					"status",
					"version",					
					"mask_attrs",
					"app_module_id"
				});
				
				tables.put("e_sync_action", new String[] {
					"sync_action_id",
					"sync_action_type_id",
					"sync_transaction_id",
					"sync_component_type_id",
					"sync_component_id",
					"action_text",
					"timestamp",
					"mask_attrs"
				});

				tables.put("e_sync_action_pk", new String[] {
					"sync_action_pk_id",
					"sync_action_id",
					"pk_column_name",
					"pk_value"
				});

				tables.put("sync_action_type", new String[] {
					"sync_action_type_id",
					"sync_action_type_text",
					"app_module_id"
				});
					
				tables.put("e_sync_action_value", new String[] {
					"sync_action_value_id",
					"sync_action_id",
					"column_name",
					"value",
					"long_value",
					"old_value"
				});
					
				tables.put("sync_component", new String[] {
					"sync_component_id",
					"sync_component_name",
					"sync_component_type_id",
					"sync_component_root_key",
					"sync_component_info",
					"sync_component_desc",
					"mandatory_flag",
					"read_only_flag",
					"last_modified",
					"mask_attrs",
					"app_module_id"
				});
					
				tables.put("sync_component_dependency", new String[] {
					"sync_component_dependency_id",
					"parent_id",
					"child_id",
				});
					
				tables.put("sync_component_filter", new String[] {
					"sync_component_filter_id",
					"sync_component_id",
					"sync_filter_id",
					"app_module_id"
				});
					
				tables.put("sync_component_root", new String[] {
					"sync_component_root_key",					
					"sync_component_root_value",
					"app_module_id"
				});
					
				tables.put("sync_component_type", new String[] {
					"sync_component_type_id",						
					"sync_component_desc",
					"error_action_type_id",
					"app_module_id"
				});
					
				tables.put("sync_component_type_filter", new String[] {
					"sync_component_type_filter_id",
					"sync_component_type_id",
					"sync_filter_id",
					"app_module_name"
				});
					
				tables.put("sync_error_action_type", new String[] {
					"error_action_type_id",
					"error_action_type_text",
					"app_module_id"
				});
					
				tables.put("sync_filter", new String[] {
					"sync_filter_id",					
					"filter_type",
					"filter_name",
					"filter_value",
					"app_module_id"
				});
					
				tables.put("sync_filter_type", new String[] {
					"filter_type_name",
					"filter_datatype_id",
					"app_module_id"
				});
					
				tables.put("e_sync_transaction", new String[] {
					"sync_transaction_id",						
					"transaction_guid",
					"timestamp",
					"transaction_type",
					"transaction_state",
					"orig_replica_id",
					"mask_attrs"
				});

			// A column missing from this map makes insert and update throw MetadataException with
			// "Invalid Column" before any SQL is run.
			columns.put("action_text", new Boolean(true));
			columns.put("app_module_id", new Boolean(true));
			columns.put("app_module_name", new Boolean(true));
			columns.put("child_id", new Boolean(true));
			columns.put("child_replica_id", new Boolean(true));
			columns.put("column_name", new Boolean(true));
			columns.put("column_value", new Boolean(true));
			columns.put("current_replica_id", new Boolean(true));
			// false means the value is written unquoted, so {dhcp="1"} becomes dhcp = 1, while
			// {url="x"} becomes url = 'x'.
			columns.put("dhcp", new Boolean(false));
			columns.put("error_action_type_id", new Boolean(true));
			columns.put("error_action_type_id", new Boolean(true));
			columns.put("error_action_type_text", new Boolean(true));
			columns.put("filter_datatype_id", new Boolean(true));
			columns.put("filter_namen", new Boolean(true));
			columns.put("filter_type_name", new Boolean(true));
			columns.put("filter_type", new Boolean(true));
			columns.put("filter_value", new Boolean(true));
			columns.put("host_name", new Boolean(true));
			columns.put("last_modified", new Boolean(true));
			columns.put("long_value", new Boolean(true));
			columns.put("mandatory_flag", new Boolean(false));
			columns.put("mask_attrs", new Boolean(false));
			columns.put("master_replica_id", new Boolean(true));
			columns.put("old_value", new Boolean(true));
			columns.put("orig_replica_id", new Boolean(true));
			columns.put("parent_id", new Boolean(true));
			columns.put("parent_replica_id", new Boolean(true));
			columns.put("pk_column_name", new Boolean(true));
			columns.put("pk_value", new Boolean(true));
			columns.put("read_only_flag", new Boolean(false));
			columns.put("rep_last_sent_dn_dt", new Boolean(true));
			columns.put("rep_last_sent_dn_tx_guid", new Boolean(true));
			columns.put("rep_last_sent_dn_tx_id", new Boolean(false));
			columns.put("rep_last_sent_up_dt", new Boolean(true));
			columns.put("rep_last_sent_up_tx_guid", new Boolean(true));
			columns.put("rep_last_sent_up_tx_id", new Boolean(false));
			columns.put("rep_last_sync_dn_dt", new Boolean(true));
			columns.put("rep_last_sync_dn_tx_guid", new Boolean(true));
			columns.put("rep_last_sync_dn_tx_id", new Boolean(false));
			columns.put("rep_last_sync_up_dt", new Boolean(true));
			columns.put("rep_last_sync_up_tx_guid", new Boolean(true));
			columns.put("rep_last_sync_up_tx_id", new Boolean(false));
			columns.put("replica_desc", new Boolean(true));
			columns.put("replica_id", new Boolean(true));
			columns.put("replica_name", new Boolean(true));
			columns.put("status", new Boolean(false));
			columns.put("sync_action_id", new Boolean(false));
			columns.put("sync_action_pk_id", new Boolean(false));
			columns.put("sync_action_relationship_id", new Boolean(false));
			columns.put("sync_action_type_id", new Boolean(true));
			columns.put("sync_action_type_text", new Boolean(true));
			columns.put("sync_action_value_id", new Boolean(false));
			columns.put("sync_component_dependency_id", new Boolean(false));
			columns.put("sync_component_desc", new Boolean(true));
			columns.put("sync_component_filter_id", new Boolean(true));
			columns.put("sync_component_id", new Boolean(true));
			columns.put("sync_component_info", new Boolean(true));
			columns.put("sync_component_name", new Boolean(true));
			columns.put("sync_component_root_key", new Boolean(true));
			columns.put("sync_component_root_key", new Boolean(true));
			columns.put("sync_component_root_value", new Boolean(true));
			columns.put("sync_component_type_filter_id", new Boolean(true));
			columns.put("sync_component_type_id", new Boolean(true));
			columns.put("sync_filter_id", new Boolean(true));
			columns.put("sync_transaction_id", new Boolean(false));
			columns.put("table_name", new Boolean(true));
			columns.put("timestamp", new Boolean(true));
			columns.put("transaction_guid", new Boolean(true));
			columns.put("transaction_state", new Boolean(true));
			columns.put("transaction_type", new Boolean(true));
			columns.put("url", new Boolean(true));
			columns.put("value", new Boolean(true));
			columns.put("version", new Boolean(true));
	
			// update and delete use these key columns for their where clause; a table missing here
			// would put the text "null" where the column name belongs.
			pk.put("e_child_replica","child_replica_id");
			pk.put("e_current_replica","current_replica_id");
			pk.put("replica","replica_id");
			pk.put("e_sync_action","sync_action_id");
			pk.put("e_sync_action_pk","sync_action_pk_id");						
			pk.put("sync_action_type","sync_action_type_id");
			pk.put("e_sync_action_value","sync_action_value_id");
			pk.put("sync_component","sync_component_id");
			pk.put("sync_component_dependency","sync_component_dependency_id");
			pk.put("sync_component_filter","sync_component_filter_id");
			pk.put("sync_component_root","sync_component_root_key");
			pk.put("sync_component_type","sync_component_type_id");
			pk.put("sync_component_type_filter", "sync_component_type_filter_id");
			pk.put("sync_error_action_type", "error_action_type_id");
			pk.put("sync_filter", "sync_filter_id");
			pk.put("sync_filter_type", "filter_type_name");			
			pk.put("e_sync_transaction","sync_transaction_id");
				
			}
			catch(Exception ex) {
				ex.printStackTrace();	
			}
		}
			
		/**
		 * Stores the connection without checking it; every statement method below uses it.
		 */
		public SyncMetadataUpdater(Connection conn) {
				this.conn = conn;
		}
			
		/**
		 * Any exception from SQLFactory.safeClose is swallowed, so close never throws.
		 */
		public void close()
		{
				try
				{
					SQLFactory.safeClose(conn);
				}
				catch(Exception ex) {
				}
		}
			
		/**
		 * Closes the connection when the updater is garbage collected, if close has not already
		 * been called.
		 */
		protected void finalize()
		{
			close();
		}
			
		/**
		 * Runs one SQL statement on a new Statement; the statement is closed in finally even when
		 * execute throws, and the exception is passed on to the caller.
		 */
		void executeStatement(String sql) throws Exception
		{
			Statement stmt = null;
			try
			{
				stmt = conn.createStatement();
				stmt.execute(sql);
			}
			finally
			{
				// Closing here keeps each call from leaving an open Statement behind on the shared
				// connection.
				SQLFactory.safeClose(stmt);
			}
		}
		
		// inserts the row described by the given metadata object
		public void insert(Table table) throws Exception
		{	
			// Stays null if the object matches none of the types below.
			String sql = null;
			// The first matching instanceof branch wins, and each branch asks the object for its
			// own insert SQL.
			if(table instanceof SyncComponent)
			{
				sql = ((SyncComponent)table).getStringForInsert();
			}
			else if(table instanceof SyncComponentType)
			{
				sql = ((SyncComponentType)table).getStringForInsert();
			}
			else if(table instanceof SyncFilter)
			{
				sql = ((SyncFilter)table).getStringForInsert();
			}
			else if(table instanceof SyncFilterType)
			{
				sql = ((SyncFilterType)table).getStringForInsert();
			}
			else if(table instanceof SyncErrorActionType)
			{
				sql = ((SyncErrorActionType)table).getStringForInsert();
			}
			else if(table instanceof SyncActionType)
			{
				sql = ((SyncActionType)table).getStringForInsert();
			}
			else if(table instanceof Replica)
			{
				sql = ((Replica)table).getStringForInsert();
			}
			else if(table instanceof ChildReplica)
			{
				sql = ((ChildReplica)table).getStringForInsert();
			}		
			else if(table instanceof CurrentReplica)
			{
				sql = ((CurrentReplica)table).getStringForInsert();
			}
				
			// Runs the SQL the object produced; this method does no quoting or column checks of
			// its own.
			executeStatement(sql);
		}
		
		/**
		 * Builds "insert into <table> (c1,c2) values (v1,v2)" from a map of column name to String
		 * value; for example {replica_id="R9", status="1"} gives columns replica_id,status and
		 * values 'R9',1, in the map's iteration order.
		 */
		public void insert(String table_name, HashMap values) throws Exception
		{	
			StringBuffer sql = new StringBuffer("insert into ");
			sql.append(table_name);
			sql.append(" (");
			
			// First pass writes the column names, with a comma after each name except the last.
			Iterator iter = values.keySet().iterator();
			while(iter.hasNext())
			{
				sql.append((String)iter.next());
				if(iter.hasNext())
					sql.append(",");
			}
			
			sql.append(") values (");
			// Second pass over the same unchanged map visits the keys in the same order as the
			// first, so each value lines up with its column name.
			iter = values.keySet().iterator();
			while(iter.hasNext())
			{
				String val = (String)iter.next();
				// A column not listed in columns throws here, after the column list is built but
				// before anything is run.
				Boolean bool = (Boolean)columns.get(val);
				if(bool == null)
					throw new MetadataException("JUNIT",new StringBuffer("Invalid Column ").append(val).toString());
				// Quotes are added only for columns flagged true, and the value text is copied as
				// it is between them.
				if(bool.booleanValue()) 
					sql.append("'");
				sql.append((String)values.get(val));
				if(bool.booleanValue())
					sql.append("'");
				if(iter.hasNext())
					sql.append(",");
			}
			
			sql.append(")");
			executeStatement(sql.toString());
		}
		
		public void update(String table_name, Table table, HashMap values) throws Exception
		{
			// This builds "update <table> set col = val, ... where <pk column> = '<id>'" from the
			// map. For example, {version="1.2"} gives
			// "update replica set version = '1.2' where replica_id = '<id>'".
			StringBuffer sql = new StringBuffer("update ");
			sql.append(table_name);
			sql.append(" set ");
			
			Iterator iter = values.keySet().iterator();
			while(iter.hasNext())
			{
				String val = (String)iter.next();
				sql.append(val);
				sql.append(" = ");
				// The same quoting rule as insert applies to each "column = value" pair, and an
				// unknown column throws before anything is run.
				Boolean bool = (Boolean)columns.get(val);
				if(bool == null)
					throw new MetadataException("JUNIT",new StringBuffer("Invalid Column ").append(val).toString());
				if(bool.booleanValue()) 
					sql.append("'");
				sql.append((String)values.get(val));
				if(bool.booleanValue())
					sql.append("'");
				if(iter.hasNext())
					sql.append(",");
			}
			sql.append(" where ");
			// The where column comes from the pk map and the row ID from table.getID(), always in
			// single quotes.
			sql.append(pk.get(table_name));
			sql.append(" = '");
			sql.append(table.getID());
			sql.append("'");
			executeStatement(sql.toString());
		}
					
		/**
		 * Builds "delete from <table> where <pk column> = '<id>'", using the pk map for the key
		 * column and table.getID() for the value, then runs it.
		 */
		public void delete(String table_name, Table table, boolean useId) throws Exception
		{
			StringBuffer sql = new StringBuffer("delete from ");
				sql.append(table_name);
				sql.append(" where ");
				// A table missing from pk puts the text "null" here in place of a column name.
				sql.append(pk.get(table_name));
				sql.append(" = '");
				if(useId)
					sql.append(table.getID());
				else
					sql.append(table.getID());
				sql.append("'");
				
				executeStatement(sql.toString());
			}
		}
}
