package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncErrorActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilterType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncTreatmentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import junit.framework.Assert;

public class SyncDescriptorTest extends ServerSideEpnyTestCase {

	protected static SyncMetadataManager syncMetaMgr;
	protected static Metadata metadata;
	
	public static String SYNC_DESC_TEST = "SyncDescTest";
	private static Replica master = null;
	private static Replica sync1 = null;
	private static Replica mobile1 = null;
	private static Replica mobile2 = null;
	private static SyncComponent doc1 = null;
	private static SyncComponent code1 = null;
	private static SyncComponent meta1 = null;
	
	public SyncDescriptorTest(String testName) {
		super(testName);
		setApplicationName(SYNC_DESC_TEST);
	}
	
	/**
	 * This writes the static field, so every instance shares the name. The constructor passes the
	 * current value back in, which leaves it unchanged.
	 */
	public void setApplicationName( String appName ) {
		SYNC_DESC_TEST = appName;
	}

	/**
	 * Standard method to perform any initialization/setup for the unit test cases.
	 */
	protected void setUp() throws Exception {
		super.setUp();
	
		// Sync specific actions
		metadata = Metadata.getInstance();
		syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
	
		// The unload runs first so the fixed ids inserted by loadData (101 to 104, 21011 and up)
		// cannot clash with rows left by an earlier run. Any failure is only printed, and the
		// tests then run against whatever data the tables hold.
		try {
			unloadData();
			loadData();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadData() throws Exception {
		SQLDPConnection di = (SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection();
		Connection conn = di.getConnection();

		// Create a SyncMetadataUpdater
		SyncMetadataUpdater smu = new SyncMetadataUpdater(conn);
		try {
			// Get some replicas
			master = syncMetaMgr.getReplica(new GUID("MASTER"));
			sync1 = syncMetaMgr.getReplica(new GUID("S1"));
			mobile1 = syncMetaMgr.getReplica(new GUID("R1"));
			mobile2 = syncMetaMgr.getReplica(new GUID("R2"));

			// Get some components
			doc1 = syncMetaMgr.getSyncComponent("Document 1", "DOC");
			code1 = syncMetaMgr.getSyncComponent("Code 1", "CODE");
			meta1 = syncMetaMgr.getSyncComponent("MetaData Module 1", "META");
	
			// Add data to the Sync METADATA tables
	
			// ---- Synchronization concepts ----
	
			// ** Create transactions for testing by users
			String sql = new StringBuffer().append(
					"insert into e_sync_transaction  " +
					" (sync_transaction_id, sync_transaction_guid, timestamp, " +
					" sync_treatment_type_id, commit_flag, orig_replica_id ) " +
					" values ( 104, 'XXXX', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, '").append( master.getID().getStringForInsert()).append("')").toString();

			smu.executeStatement(sql);
			sql = new StringBuffer().append(
					"insert into e_sync_transaction  " +
						" (sync_transaction_id, sync_transaction_guid, timestamp, " +
						" sync_treatment_type_id, commit_flag, orig_replica_id ) " +
						" values ( 103, 'ABCD', '12-Dec-2002 19:30:45.567', 'NORMAL', 1, '").append( master.getID().getStringForInsert()).append("')").toString();

			smu.executeStatement(sql);

			smu.executeStatement(
					new StringBuffer().append(
					"insert into e_sync_transaction  " +
					" (sync_transaction_id, sync_transaction_guid, timestamp, " +
					" sync_treatment_type_id, commit_flag, orig_replica_id ) " +
					" values ( 102, 'BCDE', '11-Nov-2002 22:34:53.671', 'STOP_ALL', 1, '").append( master.getID().getStringForInsert()).append("')").toString());

			
			smu.executeStatement(
					new StringBuffer().append(
					"insert into e_sync_transaction  " +
					" (sync_transaction_id, sync_transaction_guid, timestamp, " +
					" sync_treatment_type_id, commit_flag, orig_replica_id ) " +
					" values ( 101, 'CDEF', '17-Dec-2002 11:35:23.233', 'NORMAL', 1, '").append( master.getID().getStringForInsert()).append("')").toString());

			smu.executeStatement(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp) " +
					" values ( 21021, 'INSERT', 102, 'BIO', 'household', '11-Nov-2002 22:34:53.645')"
					);

			smu.executeStatement(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp) " +
					" values ( 21022, 'UPDATE', 102, 'BIO', 'household', '11-Nov-2002 22:34:54.145')"
					);

			// The only action with an old_revision_number, and the owner of the two per-server
			// texts inserted below.
			smu.executeStatement(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp, old_revision_number) " +
					" values ( 21011, 'DDL', 101, 'SCHEMA', 'customer', '17-Dec-2002 11:35:23.333', 125)"
					);

			smu.executeStatement(
					new StringBuffer().append(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp) " +
					" values ( 21031, 'CODE_UPDATE', 103, 'CODE', '").append( code1.getID().getStringForInsert()).append("', '12-Dec-2002 19:30:46.567')").toString()
					);

			smu.executeStatement(
					new StringBuffer().append(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp) " +
					" values ( 21032, 'DOC_UPDATE', 103, 'DOC', '").append( doc1.getID().getStringForInsert()).append("', '12-Dec-2002 19:30:47.567')").toString()
					);

			smu.executeStatement(
					"insert into e_sync_action  " +
					" (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, " +
					" sync_component_name, timestamp) " +
					" values ( 21041, 'DDL', 104, 'SCHEMA', 'customer', '17-Dec-2002 11:35:23.333')"
					);

			
			smu.executeStatement(
					"insert into e_sync_action_text  " +
					" (sync_action_text_id, sync_action_id, db_server_type_id,  " +
					" sync_action_text) " +
					" values ( 90, 21011, 'SQLServer', 'alter table dbo..customer drop customer_name')"
					);

			smu.executeStatement(
					"insert into e_sync_action_text  " +
					" (sync_action_text_id, sync_action_id, db_server_type_id,  " +
					" sync_action_text) " +
					" values ( 91, 21011, 'DB2', 'alter table customer drop customer_name')"
					);
			
			smu.executeStatement(
					"insert into e_sync_action_text  " +
					" (sync_action_text_id, sync_action_id, db_server_type_id,  " +
					" sync_action_text) " +
					" values ( 92, 21041, null, 'Action Text')"
					);
			
			smu.executeStatement(
					"insert into e_sync_action_pk  " +
					" (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
					" values (1, 21021, 'customer_id', 'A101')"
					);

			smu.executeStatement(
					"insert into e_sync_action_pk  " +
					" (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type) " +
					" values (2, 21022, 'customer_id', 'B201', 'INTEGER')"
					);

			smu.executeStatement(
					"insert into e_sync_action_pk  " +
					" (sync_action_pk_id, sync_action_id, pk_column_name, pk_value) " +
					" values (3, 21022, 'customer_name', null)"
					);

			smu.executeStatement(
					"insert into e_sync_action_value  " +
					" (sync_action_value_id, sync_action_id, column_name, value, is_long_flag, old_value, data_type) " +
					" values  (1, 21021, 'customer_id', 'A101', null, null, 'BOOLEAN')"
					);

			// is_long_flag 1 plus long_value marks this row as a large value for
			// testActionLongValue. Row 4 below is the other one.
			smu.executeStatement(
					"insert into e_sync_action_value  " +
					" (sync_action_value_id, sync_action_id, column_name, value, is_long_flag, old_value, long_value) " +
					" values  (2, 21021, 'customer_name', 'FooCustomer', 1, null, 'A Long value')"
					);

			smu.executeStatement(
					"insert into e_sync_action_value  " +
					" (sync_action_value_id, sync_action_id, column_name, value, is_long_flag, old_value) " +
					" values  (3, 21022, 'customer_name', 'BarCustomer', 0, 'OldName')"
					);

			smu.executeStatement(
					"insert into e_sync_action_value  " +
					" (sync_action_value_id, sync_action_id, column_name, value, is_long_flag, old_value, long_value) " +
					" values  (4, 21022, 'customer_status', 'New11', 1, 'Old11', 'A Long value')"
					);

		}
		finally {
			try {
				smu.close();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Standard method to perform any cleanup at the end of the unit test cases.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	
		try {
			unloadData();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unloadData() throws Exception {
		SQLDPConnection di = (SQLDPConnection)metadata.getDataSource("SQL").getConnectionFactory().getConnection();
		Connection conn = di.getConnection();

		// Create a SyncMetadataUpdater
		SyncMetadataUpdater smu = new SyncMetadataUpdater(conn);

		// Rows go in child-to-parent order: text, pk and value rows keyed by sync_action_id, then
		// actions, then transactions. No row is left referring to a deleted parent. The sequencer
		// counter is reset to 0 as well.
		try {
			smu.executeStatement("delete from e_sync_action_text");
			smu.executeStatement("delete from e_sync_action_pk");
			smu.executeStatement("delete from e_sync_action_value");
			smu.executeStatement("delete from e_sync_action");
			smu.executeStatement("delete from e_sync_transaction");
			smu.executeStatement("update e_sync_sequencer set counter = 0");
		}
		finally {
			try {
				smu.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	public void testSimplePackageNoTxn()
		throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
			
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader("M1", "T1", "testuser");
			
			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			// Every test writes to this same fixed path, so the file holds whatever the last test
			// saved.
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sdesc = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sdesc);
	
			// set a LO handler
			sdesc.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sdesc.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.getPackageId(), sph.getPackageId());
			Assert.assertEquals(sph2.getRequestReplicaId(), sph.getRequestReplicaId());
			Assert.assertEquals(sph2.getSessionObject(), sph.getSessionObject());
			Assert.assertEquals(sph2.getTargetReplicaId(), sph.getTargetReplicaId());
			Assert.assertEquals(sph2.getSyncType(), sph.getSyncType());
			// The original request time is compared through getUTCDate, but the parsed one through
			// getDate. The header is therefore expected to come back from XML already in UTC.
			Assert.assertEquals(SyncPackageUtils.getDate(sph2.getRequestTime()), SyncPackageUtils.getUTCDate(sph.getRequestTime()));
	 
			// check the size of the sync descriptor
			int sz =sdesc.size();
			Assert.assertEquals(0, sz);
	
			// check next and hasNext
			boolean has = sdesc.hasNext();
			// With no transactions added the descriptor is empty, hasNext() is false, and next()
			// must return null rather than throw.
			Assert.assertTrue(!has);
	
			// check we get a null next
			SyncTransaction st = sdesc.next();
			Assert.assertNull(st);
			
			// done
			sdesc = null;
		}
		catch(Exception e) {
			Assert.fail("Empty Sync descriptor should be allowed");
		}
	}
	

	public void testSimplePackage()
		throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader("M1", "T1", "testuser");

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get some transactions
			List trans = SyncTransaction.getTransactions(-1);
			Iterator iter = null;
			if (trans != null) {
				iter = trans.iterator();
			
				// spin thru and add them to the creator
				while (iter.hasNext()) {
		
					// get the transaction
					SyncTransaction st = (SyncTransaction)iter.next();
		
					// give it to the descriptor
					cr.addTransaction(st);
				}
			}
	
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sd.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.getPackageId(), sph.getPackageId());
			Assert.assertEquals(sph2.getRequestReplicaId(), sph.getRequestReplicaId());
			Assert.assertEquals(sph2.getSessionObject(), sph.getSessionObject());
			Assert.assertEquals(sph2.getTargetReplicaId(), sph.getTargetReplicaId());
			Assert.assertEquals(sph2.getSyncType(), sph.getSyncType());
			Assert.assertEquals(SyncPackageUtils.getDate(sph2.getRequestTime()), SyncPackageUtils.getUTCDate(sph.getRequestTime()));
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// now walk thru the nodes and also verify transaction order
			int id = 0;
			while (sd.hasNext()) {
	
				// get the current txn
				SyncTransaction st = sd.next();
		
				// assert it is not null
				Assert.assertNotNull(st);
		
				// check id only increases
				int txid = st.getTxnId();
				// Starting from 0 and requiring a strictly greater id each time checks that the
				// descriptor keeps transactions in ascending id order (101, 102, 103, 104) after
				// the save and parse round trip.
				Assert.assertTrue(txid > id);
				id = txid;
		
				// get the actions
				List actions = st.getActions();
		
				// assert not null
				Assert.assertNotNull(actions);
		
				// get a list of actions in this action
				Iterator actIter = actions.iterator();
				while (actIter.hasNext()) {
	
					// get the action
					SyncAction a = (SyncAction)actIter.next();
			
					// get list of values associated with it
					List child = a.getActionValues();
			
					// values are ok for transaction types of data change
					Iterator chIter = null;
					if (child != null) {
						chIter = child.iterator();
						while (chIter.hasNext()) {
					
							// get the action value
							SyncActionValue sv = (SyncActionValue)chIter.next();
					
							// assert not null
							Assert.assertNotNull(sv);
						}
					}
			
					// get list of pk associated with it
					child = a.getActionPK();

					// pks are ok for transaction types of data change
					chIter = null;
					if (child != null) {
						chIter = child.iterator();
						while (chIter.hasNext()) {
					
							// get the action pk
							SyncActionPK spk = (SyncActionPK)chIter.next();
					
							// assert not null
							Assert.assertNotNull(spk);
						}
					}
			
				}
	
			}
			
			// check the size of the sync descriptor
			int sz =sd.size();
			// Four matches the four rows seeded into e_sync_transaction (101 to 104), including
			// 104 whose commit_flag is 0. Changing the seed data or the argument passed to
			// getTransactions changes this count.
			Assert.assertEquals(4, sz);
	
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Normal Sync descriptor should be allowed");
		}
	}
	
	public void testTransBasedOnId()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on id
			SyncTransaction trans = SyncTransaction.getTransactionById(101);
			cr.addTransaction(trans);
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sd.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.isSpecial(), true);
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			// Only transaction 101 was added, so the descriptor holds one entry.
			Assert.assertEquals(1, sz);

			
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Querying transactions based on id with '=' failed");
		}
	}
	
	public void testTransBasedOnWhere()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on a where clause
			String where = " exists (select * from e_sync_action act where act.sync_component_type_id = 'SCHEMA' and act.sync_transaction_id = txn.sync_transaction_id)";
			
			List trans = SyncTransaction.getTransactions(where);
			Assert.assertNotNull(trans);	
			
			Iterator i = trans.iterator();
			while (i.hasNext()) {
				SyncTransaction st = (SyncTransaction)i.next();
				cr.addTransaction(st);
			}
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sd.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.isSpecial(), true);
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			// The where clause matches transactions that own a SCHEMA action. Those are 101
			// (action 21011) and 104 (action 21041), and they come back in id order as CDEF then
			// XXXX.
			Assert.assertEquals(2, sz);

			// check the right transactions were returned
			SyncTransaction st2 = sd.next();
			Assert.assertEquals(st2.getTxnGuid().getStringForInsert(), "CDEF");
			st2 = sd.next();
			Assert.assertEquals(st2.getTxnGuid().getStringForInsert(), "XXXX");
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Querying transactions based on a where clause failed");
		}
	}

	public void testTransBasedOnGuid()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on id
			SyncTransaction trans = SyncTransaction.getTransactionById("XXXX");
			cr.addTransaction(trans);
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sd.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.isSpecial(), true);
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			Assert.assertEquals(1, sz);

			// check the transaction is the expected one
			SyncTransaction st = sd.next();		
			Assert.assertEquals(st.getTxnId(), trans.getTxnId());
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Transaction filter based on guid failed");
		}
	}

	public void testSyncPackageObject() throws Exception {

		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader("M1", "T1", "testuser");

			// add an instruction
			sph.addPreInstruction("Time Skew check", "ABORT");
			sph.addPreInstruction("Log Into transactions", "true");
			
			// get the timezone
			TimeZone tz = sph.getRequestTimeZone();
			
			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sdesc = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sdesc);
	
			// set a LO handler
			sdesc.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sdesc.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.getPackageId(), sph.getPackageId());
			Assert.assertEquals(sph.getRequestTimeZoneString(), sph2.getRequestTimeZoneString());
			TimeZone tz2 = sph2.getRequestTimeZone();
			// Time zones are compared by ID string and by display name, not by object identity.
			Assert.assertEquals(tz2.getDisplayName(), tz.getDisplayName());
			
			// Pre-instructions added before create() must survive the round trip as a
			// name-to-value map of strings.
			Map instr = sph2.getPreInstructions();
			Assert.assertNotNull(instr);
			
			String val = (String)instr.get("Time Skew check");
			Assert.assertEquals(val, "ABORT");

			val = (String)instr.get("Log Into transactions");
			Assert.assertEquals(val, "true");
		}
		catch(Exception e) {
			Assert.fail("Sync Package Header object field test failed");
		}
	}
	
	public void testTxnTreatType()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on id
			SyncTransaction trans = SyncTransaction.getTransactionById("BCDE");
			cr.addTransaction(trans);
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	
			// get the header off the descriptor
			SyncPackageHeader sph2 = sd.getHeader();
			
			// assert the values
			Assert.assertEquals(sph2.isSpecial(), true);
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			Assert.assertEquals(1, sz);

			// check the transaction is the expected one
			SyncTransaction st = sd.next();
			Assert.assertEquals(st.getTxnId(), trans.getTxnId());

			// check the treatment type is as expected
			Assert.assertEquals(st.getTxnTreatmentTypeText(),"STOP_ALL");
			SyncTreatmentType stt = syncMetaMgr.getSyncTreatmentType("STOP_ALL");
			Assert.assertEquals(st.getTxnTreatmentType(), stt);
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Transaction filter based on guid failed");
		}
	}

	public void testActionText()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on id
			SyncTransaction trans = SyncTransaction.getTransactionById(104);
			cr.addTransaction(trans);
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			Assert.assertEquals(1, sz);

			// check the transaction is the expected one
			SyncTransaction st = sd.next();

			// check the action
			List actions = st.getActions();
			Assert.assertNotNull(actions);
			// Transaction 104 owns exactly one action, 21041.
			Assert.assertEquals(actions.size(), 1);

			Iterator i = actions.iterator();
			while (i.hasNext()) {

				SyncAction act = (SyncAction)i.next();
				String text = act.getActionText(-1);
				Assert.assertEquals(text, "Action Text");
				
				String texts[] = act.getActionTextEntries();
				// The single text for action 21041 was stored with a null db_server_type_id, and
				// it comes back in slot 3 of the entries array. The assert ties that slot to what
				// getActionText(-1) returns.
				Assert.assertNotNull(texts[3]);
				Assert.assertEquals(texts[3], text);
				
			}
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Transaction filter based on guid failed");
		}
	}

	public void testActionText2()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions based on id
			SyncTransaction trans = SyncTransaction.getTransactionById(101);
			cr.addTransaction(trans);
	
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			Assert.assertEquals(1, sz);

			// check the transaction is the expected one
			SyncTransaction st = sd.next();

			// check the action
			List actions = st.getActions();
			Assert.assertNotNull(actions);
			// Transaction 101 owns exactly one action, 21011.
			Assert.assertEquals(actions.size(), 1);

			Iterator i = actions.iterator();
			while (i.hasNext()) {

				SyncAction act = (SyncAction)i.next();
				// Index 2 and index 1 hold the two texts stored for action 21011 (rows 90 and 91),
				// so both start with "alter". Index 0 stays null because no row for that action
				// fills it. Which server type maps to which index is not asserted here.
				String text = act.getActionText(2);
				Assert.assertEquals(text.startsWith("alter"), true);
				text = act.getActionText(1);
				Assert.assertEquals(text.startsWith("alter"), true);
				text = act.getActionText(0);
				Assert.assertNull(text);
				
				String texts[] = act.getActionTextEntries();
				// For action 21011 slot 3 is null, because none of its texts was stored with a
				// null server type. That is the reverse of the setup in testActionText.
				Assert.assertNull(texts[3]);
				text = act.getActionText(2);
				Assert.assertEquals(texts[2], text);
				text = act.getActionText(1);
				Assert.assertEquals(texts[1], text);
				Assert.assertNull(texts[0]);
			}
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Transaction filter based on guid failed");
		}
	}

	public void testActionLongValue()
	throws Exception {
	
		// get SyncPackageFactory
		SyncPackageFactory spf = SyncPackageFactory.getFactory();

		try {
			
			// get the creator
			ISyncDescriptorCreator cr = spf.getSyncDescriptorCreator();
	
			// create a header
			SyncPackageHeader sph = new SyncPackageHeader(1,"M1", "T1", "testuser", true);

			// set LO handler
			cr.setLargeObjectHandler(new myLargeObjectHandler());
			
			// give the header to the creator
			cr.create(sph);
			
	
			// get all transactions
			List trans = SyncTransaction.getTransactions(100);
			Iterator iter = trans.iterator();
			while (iter.hasNext()) {
				cr.addTransaction((SyncTransaction)iter.next());
			}
			
			// save the xml of transactions into the creator
			String desc = cr.save();
	
			File f = new File("C:/sync.xml");
			cr.save(f);
			
			// destroy the creator since we have the xml
			cr = null;
			
			// get a reader ready
			StringReader sr = new StringReader(desc);
			
			// get a sync descroptor from the factory
			ISyncDescriptor sd = spf.getSyncDescriptor(sr);
			
			// assert we have a non null descriptor
			Assert.assertNotNull(sd);
	
			// set a LO handler
			sd.setLargeObjectHandler(new myLargeObjectHandler());
	 
			// check next and hasNext
			boolean has = sd.hasNext();
			Assert.assertTrue(has);
	
	
			// check the size of the sync descriptor
			int sz =sd.size();
			// The walk below is reached only when all four seeded transactions were added.
			Assert.assertEquals(4, sz);

			// walk thru all the transactions and check for value
			while (sd.hasNext()) {

				// get transaction
				SyncTransaction st = sd.next();
		
				// check the action
				List actions = st.getActions();
				Assert.assertNotNull(actions);
		
				// walk thru actions and check values
				Iterator i = actions.iterator();
				while (i.hasNext()) {
		
					SyncAction act = (SyncAction)i.next();
					List values = act.getActionValues();

					if (values != null) {
						// walk thru values for tests
						Iterator iter2 = values.iterator();
						while (iter2.hasNext()) {
							
							// check for long data
							SyncActionValue sav = (SyncActionValue)iter2.next();
							boolean large = sav.isLargeValue();
							if (large) {
								String text = sav.getColumnValue();
								// This passes only because myLargeObjectHandler.getObjectRef
								// always returns "MY_OBJECT_VALUE". The seeded value rows 2 and 4
								// have is_long_flag = 1, so their content is expected to come
								// through the handler rather than from the value column.
								Assert.assertEquals(true, text.indexOf("MY_OBJECT_VALUE") > -1);
							}
						}
					}
					
				}
			}
			
			// done
			sd = null;
		}
		catch(Exception e) {
			Assert.fail("Transaction filter based on guid failed");
		}
	}
	
	

	/**
	 * Runs raw SQL on one JDBC connection that it closes itself. The pk map gives the key column
	 * used by delete.
	 */
	static class SyncMetadataUpdater {

		// Set the primary keys
		private static HashMap pk = new HashMap();
		static {
			try {
				pk.put("e_child_replica", "child_replica_id");
				pk.put("e_current_replica", "current_replica_id");
				pk.put("replica", "replica_id");
				pk.put("e_sync_action", "sync_action_id");
				pk.put("e_sync_action_pk", "sync_action_pk_id");
				pk.put("sync_action_type", "sync_action_type_id");
				pk.put("e_sync_action_value", "sync_action_value_id");
				pk.put("sync_component", "sync_component_id");
				pk.put("sync_component_dependency", "sync_component_dependency_id");
				pk.put("sync_component_filter", "sync_component_filter_id");
				pk.put("sync_component_root", "sync_component_root_key");
				pk.put("sync_component_type", "sync_component_type_id");
				pk.put("sync_component_type_filter", "sync_component_type_filter_id");
				pk.put("sync_error_action_type", "error_action_type_id");
				pk.put("sync_filter", "sync_filter_id");
				pk.put("sync_filter_type", "filter_type_name");
				pk.put("e_sync_transaction", "sync_transaction_id");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public SyncMetadataUpdater(Connection conn) {
			this.conn = conn;
		}

		private Connection conn = null;

		public void close() {
			try {
				// Close errors are swallowed so that the finally blocks in loadData and unloadData
				// cannot mask an earlier exception.
				SQLFactory.safeClose(conn);
			}
			catch (Exception e) {
			}
		}

		/**
		 * This is a fallback for an updater that was never closed. loadData and unloadData close
		 * it explicitly.
		 */
		protected void finalize() {
			close();
		}

		void executeStatement(String sql) throws Exception {
			Statement stmt = null;
			try {
				stmt = conn.createStatement();
				stmt.execute(sql);
			}
			finally {
				// The statement is closed even when execute throws. The connection stays open
				// until close().
				SQLFactory.safeClose(stmt);
			}
		}

		public void insert(Table table) throws Exception {
			String sql = null;
			if (table instanceof SyncComponent) {
				sql = ((SyncComponent)table).getStringForInsert();
			}
			else if (table instanceof SyncComponentType) {
				sql = ((SyncComponentType)table).getStringForInsert();
			}
			else if (table instanceof SyncFilter) {
				sql = ((SyncFilter)table).getStringForInsert();
			}
			else if (table instanceof SyncFilterType) {
				sql = ((SyncFilterType)table).getStringForInsert();
			}
			else if (table instanceof SyncErrorActionType) {
				sql = ((SyncErrorActionType)table).getStringForInsert();
			}
			else if (table instanceof SyncActionType) {
				sql = ((SyncActionType)table).getStringForInsert();
			}
			else if (table instanceof Replica) {
				sql = ((Replica)table).getStringForInsert();
			}
			else if (table instanceof ChildReplica) {
				sql = ((ChildReplica)table).getStringForInsert();
			}
			else if (table instanceof CurrentReplica) {
				sql = ((CurrentReplica)table).getStringForInsert();
			}

			executeStatement(sql);
		}

		public void delete(String table_name, Table table, boolean useId) throws Exception {
			StringBuffer sql = new StringBuffer("delete from ");
			sql.append(table_name);
			sql.append(" where ");
			sql.append(pk.get(table_name));
			sql.append(" = ");
			sql.append("'");
			if (useId) {
				sql.append(table.getID());
			}
			else {
				sql.append(table.getID());
			}
			sql.append("'");

			executeStatement(sql.toString());
		}
				
	}

    /**
     * Returns fixed values so the tests can recognise handler output. Component lookups return
     * null.
     */
    private static class myLargeObjectHandler implements ILargeObjectHandler {

        public String createObjectRef(Object largeObject) throws SyncException {
            return "MY_OBJ_REF";
        }

        public String createComponentRef(SyncComponent comp) throws SyncException {
            return "MY_COMPONENT_REF";
        }

        public Object getObjectRef(String largeObjectRef, boolean binary) throws SyncException {           
            // testActionLongValue looks for this exact text in large values read back from the
            // descriptor.
            return "MY_OBJECT_VALUE";
        }

        public InputStream getComponentAsStream(String compRef) throws SyncException {
            return null;
        }

        public File getComponentAsFile(File parent, String compRef) throws SyncException {
            return null;
        }
    }
	
	
}
