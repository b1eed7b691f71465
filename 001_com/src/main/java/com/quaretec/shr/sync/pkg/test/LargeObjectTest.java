/*
 * Seeds the sync transaction tables with insert actions that carry long text, a 4096-byte binary
 * value, a null long binary value and document or code components, then checks that each kind
 * survives a sync package round trip. setUp clears the tables and reloads this data before each
 * test, and tearDown clears them again afterwards. Each test selects one transaction with
 * SyncTransaction.getTransactions, writes it into a package with SyncPackageFactory, reopens the
 * package and walks its descriptor to compare what comes back with the seeded values. The
 * component tests first set the MY_ROOT system property and write or delete a file under it, then
 * expect the package to carry that file's content.
 */
package com.quaretec.shr.sync.pkg.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.ISyncDescriptor;
import com.quaretec.shr.sync.pkg.ISyncPackage;
import com.quaretec.shr.sync.pkg.SyncPackageFactory;
import com.quaretec.shr.sync.services.syncserver.test.SyncReplayServiceTest;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

/**
 * Test large obect support in sync packages
 * 
 *	
 */
public class LargeObjectTest extends ServerSideEpnyTestCase implements SyncConstants
{
	/**
	 * Static so that setUp, loadData and every test share the same manager; setUp assigns it again
	 * on each run.
	 */
	protected static SyncMetadataManager syncMetaMgr = null;
	protected static Metadata metadata;
	/**
	 * Goes into a SQL literal in loadData by plain concatenation, so it must never contain a
	 * single quote.
	 */
	private static String largeContent = null;
	/**
	 * An instance field, rebuilt in every setUp; testLargeObjectBinary compares the unpacked bytes
	 * against it.
	 */
	private byte[] largeBinaryData = null;
	/**
	 * Static, so setApplicationName on any instance changes it for all of them.
	 */
	public static String TXN_HANDLER_TEST = "LargeObjectTest";
	private static Replica master = null;
	private static Replica sync1 = null;
	private static Replica mobile1 = null;
	private static Replica mobile2 = null;
	/**
	 * Set by preComponentText and compared with the component text that testComponentText reads
	 * back.
	 */
	public static String _code = null;
	/**
	 * Set by preComponentBinary; holds the caller's array when one is passed, not a copy of it.
	 */
	public static byte[] _doc = null;
	/**
	 * Written as the short BINARY value of action 31122 in loadData.
	 */
	private static byte[] _binVal = new byte[]{(byte)0x13,(byte)0x20,(byte)0x15,(byte)0x21,(byte)0x2c};
	

	public LargeObjectTest(String testName)
	{
		super(testName);
		// Passes the field's own current value back in, so the name stays as it was.
		this.setApplicationName(TXN_HANDLER_TEST);
	}

	public void setApplicationName(String appName)
	{
		TXN_HANDLER_TEST = appName;
	}


	protected void setUp() throws Exception
	{
		// The superclass setup runs first, since Metadata.getInstance and the SQL data source
		// below rely on it.
		super.setUp();
		
		metadata = Metadata.getInstance();
	
		// get sync metadata manager
		syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);


		// Any failure while building or loading the data is printed and not rethrown, so the tests
		// then run against whatever rows the tables hold.
		try
		{
			
			largeContent = "A Large textual value\n with multiple\nLines ";		
			largeBinaryData = new byte[4096];
			for(int i=0;i<largeBinaryData.length;i++)
			{
				// The modulo keeps every byte between 0 and 127: i=0 gives 10, i=117 gives 127,
				// and i=118 wraps to 0.
				largeBinaryData[i] = (byte)((i+10)%128); 
			}

			// Clearing first removes rows left behind by an earlier run, so the fixed ids inserted
			// by loadData do not clash.
			unloadData();
			loadData();
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager(metadata);

	}
	

	public void tearDown() throws Exception
	{
		super.tearDown();
		
		try
		{
			unloadData();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Empties the sync action and transaction tables and resets the sequencer counter to 0. The
	 * shared updater is closed in the finally block, and any error from that close is dropped.
	 */
	private void unloadData() throws Exception
	{
		// clear the tables
		java.sql.Connection conn = ((SQLDPConnection) metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		
		SyncReplayServiceTest.SyncDataUpdater sdu = new SyncReplayServiceTest.SyncDataUpdater(conn);
		
		try 
		{
			// delete all tables
			sdu.executeStatement("delete from e_sync_action_text");
			sdu.executeStatement("delete from e_sync_action_pk");

			// Value rows name their action through sync_action_id, so they are deleted before the
			// action rows, and actions are deleted before transactions.
			sdu.executeStatement("delete from e_sync_action_value");
			sdu.executeStatement("delete from e_sync_action");
			sdu.executeStatement("delete from e_sync_transaction");
            sdu.executeStatement("update e_sync_sequencer set counter=0");
		}
		finally 
		{
			try { sdu.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Inserts transactions 107 to 112 from replica S1, with their actions and action values. Each
	 * test packages exactly one of these transactions.
	 */
	private void loadData() throws Exception
	{
		// load the transactions for the large object tests
		java.sql.Connection conn = ((SQLDPConnection) metadata.getDataSource("SQL").getConnectionFactory().getConnection()).getConnection();
		
		SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater(conn);
		
	      
		String sql = null;

		try 
		{
			// These two replica lookups use the same manager that setUp obtained, so that manager
			// must be set before this runs.
			sync1 = syncMetaMgr.getReplica(new GUID("S1"));   
			master = syncMetaMgr.getReplica(new GUID("MASTER"));   

			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 107, 'XXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 108, 'ZXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);

			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 109, 'YXXG', '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);
			

			// Txns for large object support with a large text value and a large binary value
			
			// large text insert
			sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21071, 'INSERT', 107, 'BIO', 'department', 0, '11-Jan-2003 22:34:53.645')";
			smu.executeStatement(sql);

			// large binary insert
			sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21082, 'INSERT', 108, 'BIO', 'department', 0, '11-Jan-2003 22:34:53.645')";
			smu.executeStatement(sql);

			// other inserts
			sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 21083, 'INSERT', 108, 'BIO', 'department', 0, '11-Jan-2003 22:34:53.645')";
			smu.executeStatement(sql);
			
			// on large text insert
			sql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, value, data_type, is_long_flag, long_nvalue) values  (1000, 21071, 'department_id', 'ENG-10', null, 1, '" +largeContent+  "')";
				
			smu.executeStatement(sql);
			
			// on large binary insert; use prepared statement		
			String bloomsql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1100, 21082, 'department_name', 'BLOB', 1, ?)";
			smu.executeStatement(bloomsql, new Object[] {largeBinaryData});


			// Txn for large object support for a component data  and text based

			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 110, '1234', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);

			// component text
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 111, '1235', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);

			// no component data on the origin
			sql = "insert into e_sync_transaction  (sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id ) values ( 112, '2345', '12-Mar-2003 19:30:45.567', 'NORMAL', 0, 'S1')";
			smu.executeStatement(sql);

			// The DOC component action for transaction 110, which testComponentBinary matches
			// against foo.doc.
			sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 31101, 'INSERT', 110, 'DOC', 'DEFG51D60A03FFFF00016632F33B4DAB', 0, '11-Mar-2003 22:34:53.645')";
			smu.executeStatement(sql);

			// The CODE component action for transaction 111, which testComponentText matches
			// against foo.jsp.
			sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 31111, 'INSERT', 111, 'CODE', 'DEFH51D60A03FFFF00016632F33B4DAB', 0, '11-Mar-2003 22:34:53.645')";
			smu.executeStatement(sql);

            //Component not on the origin replica
            sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 31121, 'INSERT', 112, 'DOC', 'DEFG51D60A03FFFF00016632F33B4DAB', 0, '11-Mar-2003 22:34:53.645')";
            // Uses the same component name as 31101. testLargeObjectErrorCases deletes the
            // document file or empties it before packaging transaction 112.
            smu.executeStatement(sql);
            
            //long binary value is null and short binary value is not
            sql = "insert into e_sync_action  (sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, old_revision_number, timestamp) values ( 31122, 'INSERT', 112, 'BIO', 'customer', 0, '11-Mar-2003 22:34:53.645')";
            smu.executeStatement(sql);
            
            // The long flag is set while long_binary_value is null; testLargeObjectErrorCases
            // expects getValue to return null for this column.
            bloomsql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, is_long_flag, long_binary_value) values  (1200, 31122, 'department_name', 'BLOB', 1, null)";
            smu.executeStatement(bloomsql);
            
            // A short value (is_long_flag 0) on the same action, stored in the plain value column.
            bloomsql = "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, data_type, value, is_long_flag) values  (1300, 31122, 'department_image', 'BINARY', ?, 0)";
            smu.executeStatement(bloomsql, new Object[]{_binVal});
            
		}
		finally 
		{
			try { smu.close(); } catch (Exception e) {}

		}

	}	

	private GUID _replicaId = null;

	private BioService _bioService = null;
	private UnitOfWork _uow = null;
	
	/**
	 * Packages transaction 108 and checks that every value of action 21082 unpacks to exactly the
	 * 4096 bytes that setUp generated.
	 */
	public void testLargeObjectBinary() throws Exception
	{		

		try
		{
			// create a package from the transactions and open it
			SyncPackageFactory spf = SyncPackageFactory.getFactory();
			SyncPackageHeader sph = new SyncPackageHeader("from","to","user1");

 
			List trans = SyncTransaction.getTransactions("sync_transaction_id = 108");
			
			File pkgFile = spf.createSyncPackage(sph, trans);
			ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);		

			ISyncDescriptor sd = sp.getSyncDescriptor();

			while (sd.hasNext())
			{
				// process txn		
				SyncTransaction st = sd.next();
				// The descriptor may hold other transactions; only 108 is inspected.
				if(st.getTxnId() == 108)
				{
					List actions = st.getActions();
					Assert.assertTrue(actions !=null);
					Iterator iter = actions.iterator();

					while(iter.hasNext()) 
					{

						SyncAction act = (SyncAction)iter.next(); 		
						if(act.getActionId() == 21082)
						{
							// get columnValues
							List values = act.getActionValues();
							Assert.assertTrue(values !=null);
							Iterator valuesIter = values.iterator();
							while(valuesIter.hasNext()) 
							{

								SyncActionValue av = (SyncActionValue)valuesIter.next();	
								// The cast assumes a long binary value comes back as a byte array;
								// any other type fails the test with a ClassCastException.
								byte[] val = (byte[])av.getValue();
								
								Assert.assertEquals(val.length, 4096);
								
								for(int i=0;i<val.length;i++)
								{
									Assert.assertEquals(val[i],largeBinaryData[i]);	 			
								}
							}

						}

					}
				}

			}

			// The package is closed only on success; an assertion failure skips this line.
			sp.close();
		}
		catch (Throwable e) 
		{
			// Throwable is rethrown unchanged; this compiles under the throws Exception clause
			// only through Java's precise rethrow of an effectively final catch parameter.
			throw e;
		}

	}
	
	/**
	 * Packages transaction 107 and checks that its long text value unpacks equal to largeContent.
	 */
	public void testLargeObjectText() throws Exception
	{		

		try
		{
			// create a package from the transactions and open it
			SyncPackageFactory spf = SyncPackageFactory.getFactory();
			SyncPackageHeader sph = new SyncPackageHeader("from","to","user1");

 
			List trans = SyncTransaction.getTransactions("sync_transaction_id = 107");
			
			File pkgFile = spf.createSyncPackage(sph, trans);
			ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);		

			ISyncDescriptor sd = sp.getSyncDescriptor();

			while (sd.hasNext())
			{
				// process txn		
				SyncTransaction st = sd.next();
				if(st.getTxnId() == 107)
				{
					List actions = st.getActions();
					Assert.assertTrue(actions !=null);
					Iterator iter = actions.iterator();

					while(iter.hasNext()) 
					{

						SyncAction act = (SyncAction)iter.next(); 		
						// Asserting every action's id works only because transaction 107 holds the
						// single action 21071.
						Assert.assertEquals(act.getActionId(), 21071); //INSERT

						// get columnValues
						List values = act.getActionValues();
						Assert.assertTrue(values !=null);
						Iterator valuesIter = values.iterator();
						while(valuesIter.hasNext()) 
						{
	 
							SyncActionValue av = (SyncActionValue)valuesIter.next();	
							Assert.assertTrue( ((String)av.getValue()).equals(largeContent));						
						}

					}

				}

			}

			sp.close();
		}
		catch (Throwable e) 
		{
			throw e;
		}

	}
	
    /**
     * Writes the fixed JSP text to MY_ROOT/src/code/foo.jsp and keeps it in _code for comparison.
     * If MY_ROOT is unset, string concatenation yields a path starting with "null".
     */
    private void preComponentText()
    throws Exception
    {
        FileWriter fw = null;
        try
        {
            File f =  new File(System.getProperty("MY_ROOT") + 
                    File.separator + "src/code/foo.jsp");
            
            // Creates the missing parent directories; without this, FileWriter fails when src/code
            // does not exist.
            f.getParentFile().mkdirs();

            _code = 
                "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n"+
                "<HTML>\n"+
                "<HEAD>\n"+
                "   <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\n"+
                "   <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n"+
                "   <TITLE>PingOK</TITLE>\n"+
                "\n"+
                "</HEAD>\n"+
                "\n"+
                "<BODY BGCOLOR=\"#0000C0\" TEXT=\"white\" LINK=\"yellow\" VLINK=\"yellow\" ALINK=\"yellow\" style=\"font-size: 10pt; font-family: Helvetica, serif;\">\n"+
                "\n"+
                "<% \n"+
                "System.out.println(\"PING OK [date=\"+(new java.util.Date().toString())+\" addr=\"+request.getRemoteAddr()+\" agent=\"+request.getHeader(\"User-Agent\")+\"]\");\n"+
                "%>\n"+
                "\n"+
                "Hi <%=request.getRemoteAddr() %>, it works for your browser: <%=request.getHeader(\"User-Agent\")%> too !!\n"+
                "</BODY>\n"+
                "</HTML>\n";

            fw = new FileWriter(f);
            fw.write(_code);
            fw.close();
            // Clearing the reference after a successful close stops the finally block from closing
            // the writer a second time; that block closes it only when the write threw.
            fw = null;
        }
        finally
        {
            if (fw != null)
            {
                fw.close();
            }
        }
    }
    
    /**
     * Checks that the CODE component of action 31111 reads back as exactly the text written to
     * foo.jsp, and that its data form is not null.
     */
    public void testComponentText()
    throws Exception
    {
        // Must be set before preComponentText, which builds the file path from this property.
        System.setProperty("MY_ROOT", "C:/Tester/Test");
        
        preComponentText();
        
        try
        {
			SyncPackageFactory spf = SyncPackageFactory.getFactory();

        	SyncPackageHeader sph = new SyncPackageHeader("from","to","user1");
			
			List trans = SyncTransaction.getTransactions("sync_transaction_id = 111");
			File pkgFile = spf.createSyncPackage(sph, trans);
			
			ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);
			
			ISyncDescriptor sd = sp.getSyncDescriptor();
			
			while (sd.hasNext())
			{
				// process txn		
				SyncTransaction st = sd.next();
				if(st.getTxnId() == 111)
				{
					List actions = st.getActions();
					Assert.assertTrue(actions !=null);
					Iterator iter = actions.iterator();

					while(iter.hasNext()) 
					{
						SyncAction act = (SyncAction)iter.next();
						Assert.assertEquals(act.getActionId(), 31111); 
						
						// Both reads go through the package's large object handler, so they happen
						// before sp.close.
						String text = act.getComponentAsText(sp.getLargeObjectHandler());
						Assert.assertEquals(text, _code);

						byte[] content = act.getComponentAsData(sp.getLargeObjectHandler());
						Assert.assertNotNull(content);
					}
				}
			}
			sp.close();


        }
        catch (Throwable e) 
        {
            throw e;
        }

    }
    
    /**
     * Writes a patterned byte array to MY_ROOT/src/doc/foo.doc and keeps it in _doc. A null
     * argument gets 8*1024 = 8192 bytes; any given array is filled in place and used as is.
     */
    private void preComponentBinary(byte[] doc)
    throws Exception
    {
        FileOutputStream fw = null;
        try
        {
            File f = new File(System.getProperty("MY_ROOT") +
                    File.separator + "src/doc/foo.doc");
            
            f.getParentFile().mkdirs();
            
            if (doc == null)
            {
                _doc = new byte[8*1024];
            }
            else
            {
                _doc = doc;
            }
           
            for (int i=0;i<_doc.length;i++)
            {
                // i+i modulo 128 gives i=0 → 0, i=63 → 126 and i=64 → 0. An empty array skips the
                // loop and produces a zero-byte file.
                _doc[i] = (byte)((i+i)%128); 
            }
            
            fw = new FileOutputStream(f);
            fw.write(_doc);
            fw.close();
            fw = null;                    
        }
        finally
        {
            if (fw != null) 
            {
                fw.close();
            }
        }
     
    }
    
    /**
     * Checks that the DOC component of action 31101 unpacks to the 8192 bytes written to foo.doc,
     * and that its text form is not null.
     */
    public void testComponentBinary()
    throws Exception
    {
        System.setProperty("MY_ROOT", "C:/Tester/Test");

        preComponentBinary(null);
        
        try
        {        
			SyncPackageFactory spf = SyncPackageFactory.getFactory();

        	SyncPackageHeader sph = new SyncPackageHeader("from","to","user1");
			
			List trans = SyncTransaction.getTransactions("sync_transaction_id = 110");
			
			File pkgFile = spf.createSyncPackage(sph, trans);
			
			ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);
			
			ISyncDescriptor sd = sp.getSyncDescriptor();
			
			while (sd.hasNext())
			{
				// process txn		
				SyncTransaction st = sd.next();

				if(st.getTxnId() == 110)
				{
					List actions = st.getActions();
					Assert.assertTrue(actions !=null);
					Iterator iter = actions.iterator();

					while(iter.hasNext()) 
					{

						SyncAction act = (SyncAction)iter.next(); 
						Assert.assertEquals(act.getActionId(), 31101); 

						byte[] content = act.getComponentAsData(sp.getLargeObjectHandler());
						// Checking the length first keeps the byte loop inside both arrays.
						Assert.assertEquals(content.length, _doc.length);

						for (int i=0;i<content.length;i++)
						{
							Assert.assertEquals(content[i], _doc[i]);
						}

						String text = act.getComponentAsText(sp.getLargeObjectHandler());
						Assert.assertNotNull(text);

					}
				}
				
			}
			sp.close();	           
        }
        catch (Throwable e) 
        {
            throw e;
        }

    }

    /**
     * Deletes foo.doc so that the component of action 31121 has no file. delete returns false when
     * the file is already gone, and that result is ignored.
     */
    private void preError()
    throws Exception
    {
        try
        {
            File f = new File(System.getProperty("MY_ROOT") + 
                    File.separator + "src/doc/foo.doc"); 
            
            f.getParentFile().mkdirs();
            f.delete();
        }
        catch (Throwable e) 
        {
            throw e;
        }
    }
    
    
    /**
     * Covers three cases: packaging fails while the document file is missing, an empty document
     * round trips as zero-length data and text, and a null long binary value stays null.
     */
    public void testLargeObjectErrorCases()
    throws Exception
    {
        System.setProperty("MY_ROOT", "C:/Tester/Test");
    
        preError();
        try
        {
	        SyncPackageFactory spf = SyncPackageFactory.getFactory();
	        SyncPackageHeader sph = new SyncPackageHeader("from","to","user1");
			List trans = SyncTransaction.getTransactions("sync_transaction_id = 112");
			File pkgFile = null; 
            try
            {               
                // Assert.fail throws an AssertionFailedError, which is an Error and not an
                // Exception, so the catch below does not swallow it when packaging unexpectedly
                // succeeds.
                pkgFile = spf.createSyncPackage(sph, trans);
                Assert.fail("Cannot succeed in making a package when" +
                        " component does not exist");
            }
            catch (Exception e) 
            {
                //ignore
            }

			//empty file
			preComponentBinary(new byte[0]);
			// The same header and transaction list are reused now that a zero-byte foo.doc exists.
			pkgFile = spf.createSyncPackage(sph,trans);
			
			ISyncPackage sp = spf.getSyncPackage(pkgFile, 0);
			
			ISyncDescriptor sd = sp.getSyncDescriptor();
			
			while (sd.hasNext())
			{
				// process txn		
				SyncTransaction st = sd.next();
				if(st.getTxnId() == 112)
				{
					List actions = st.getActions();
					Assert.assertTrue(actions != null);
					Iterator iter = actions.iterator();
					
					while(iter.hasNext())
					{
						SyncAction act = (SyncAction)iter.next();
						// Transaction 112 holds two actions, so each is matched by id instead of
						// asserting a single one.
						if(act.getActionId() == 31121)
						{
					        byte[] content = act.getComponentAsData(sp.getLargeObjectHandler());
					        Assert.assertEquals(content.length, 0);

					        String text = act.getComponentAsText(sp.getLargeObjectHandler());
					        Assert.assertEquals(text.length(), 0);
						}
						
						if(act.getActionId() == 31122)
						{
						    List values = act.getActionValues();
						    Iterator iter1 = values.iterator();
						    while(iter1.hasNext())
						    {
						        SyncActionValue av = (SyncActionValue)iter1.next();
						        // Only the long binary column is checked here; the short
						        // department_image value is not inspected.
						        if (av.getColumnName().equals("department_name"))
						        {
						            //null long binary value case
						            Assert.assertNull(av.getValue());
						        }
						    }
						}
					}
				}
			}
			sp.close();	           
        }
        catch (Throwable e) 
        {
            throw e;
        }

    
    
    }

}
