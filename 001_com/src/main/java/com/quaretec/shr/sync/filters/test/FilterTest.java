package com.quaretec.shr.sync.filters.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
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
import java.util.HashMap;

import junit.framework.Assert;

/**
 * Tests sync package filters using sync data loaded into the database.
 */
public class FilterTest extends ServerSideEpnyTestCase implements SyncConstants
{
    /** Sync Metadata Manager */
    protected static SyncMetadataManager syncMetaMgr;

    /** Metadata instance */
    protected static Metadata metadata;

    /** Large Content to be used for testing large text type columns */
    private static String largeContent;

    /** Extra large Content to be used for testing large text type columns */
    private static String extraLargeContent;

    /** Large BLOB data to be used for testing large binary type columns */
    private byte[] largeBinaryData = null;

    /** Extra large BLOB data to be used for testing large binary type columns */
    private byte[] extraLargeBinaryData = null;

    /** Name of the current application */
    public static String FILTER_TEST = "FilterTest";

    /** Master replica */
    private static Replica master = null;

    /** Sync Server replica */
    private static Replica sync1 = null;

    /** Mobile Sync client 1 */
    private static Replica mobile1 = null;

    /** Mobile Sync client 2 */
    private static Replica mobile2 = null;

    /** JSP code written to the test file */
    public static String _code = null;

    /** binary doc written to the test file */
    public static byte[] _doc = null;

    /** Small binary value */
    private static byte[] _binVal = new byte[] { 0x13, 0x20, 0x15, 0x21, 0x2c }; // 5
                                                                                 // bytes

    /**
     * Test object constructor
     */
    public FilterTest( String testName )
    {
        super( testName );

        setApplicationName( FILTER_TEST );
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicationName( String appName )
    {
        // This writes the static FILTER_TEST, so the name is shared by every instance. The
        // constructor passes FILTER_TEST itself, which leaves the value unchanged.
        FILTER_TEST = appName;
    }

    /**
     * {@inheritDoc}
     */
    protected void setUp() throws Exception
    {
        // metadata must be set before the manager is looked up from it and before unloadData and
        // loadData, which read its SQL data source.
        super.setUp();
        metadata = Metadata.getInstance();
        syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager( metadata );

        StringBuffer large = new StringBuffer( 4096000 );
        try
        {
            // multi-line large string
            largeContent = "A Large textual value\n with multiple\nLines ";

            // prepare large binary data with 4k size
            largeBinaryData = new byte[ 4096 ];
            for ( int i = 0; i < largeBinaryData.length; ++i )
            {
                // Values run 10..127 and then 0..127 again: i = 0 gives 10, i = 117 gives 127 and
                // i = 118 gives 0. They never exceed 127, so the byte cast keeps them
                // non-negative.
                largeBinaryData[ i ] = ( byte ) ( ( i + 10 ) % 128 );
            }

            // prepare extra large binary data with 4000k size
            extraLargeBinaryData = new byte[ 4096000 ];
            for ( int i = 0; i < extraLargeBinaryData.length; ++i )
            {
                extraLargeBinaryData[ i ] = ( byte ) ( ( i + 10 ) % 128 );
                // The same loop builds the 4096000-character text. The buffer was sized to 4096000
                // up front, so it never grows.
                large.append( "A" );
            }
            extraLargeContent = large.toString();

            // to make sure no left over test data is there
            unloadData();
            // is extra large content false
            loadData( false );
        }
        catch ( Exception e )
        {
            // A setup failure is only printed. The tests then run against whatever rows are
            // present.
            e.printStackTrace();
        }

        syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager( metadata );
    }

    /**
     * {@inheritDoc}
     */
    public void tearDown() throws Exception
    {
        // unloadData still needs metadata, which the finally block clears only after it has run.
        super.tearDown();
        try
        {
            unloadData();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Clearing these fields lets the next setUp rebuild the 4 MB arrays and text instead
            // of sharing them between tests.
            largeBinaryData = null;
            extraLargeBinaryData = null;
            metadata = null;
            syncMetaMgr = null;
            largeContent = null;
            extraLargeContent = null;
        }
    }

    /**
     * To unload any existing test data from the db
     */
    private void unloadData() throws Exception
    {
        // Detail tables are emptied before e_sync_action, and actions before transactions,
        // following the ids each row carries. The sequencer counter goes back to 0 so every test
        // starts from the same state.
        Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                .getConnection();
        SyncReplayServiceTest.SyncDataUpdater sdu = new SyncReplayServiceTest.SyncDataUpdater( conn );
        try
        {
            sdu.executeStatement( "delete from e_sync_action_text" );
            sdu.executeStatement( "delete from e_sync_action_pk" );
            sdu.executeStatement( "delete from e_sync_action_value" );
            sdu.executeStatement( "delete from e_sync_action" );
            sdu.executeStatement( "delete from e_sync_transaction" );
            sdu.executeStatement( "delete from e_sync_transaction_results" );
            sdu.executeStatement( "delete from e_skipped_transaction_log" );
            sdu.executeStatement( "delete from e_skipped_action_log" );
            sdu.executeStatement( "delete from e_sync_system_object" );
            sdu.executeStatement( "update e_sync_sequencer set counter=0" );
        }
        finally
        {
            // A close failure is ignored so that it cannot replace an exception thrown by the
            // deletes.
            try
            {
                sdu.close();
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /**
     * To load data in the db
     * 
     * @param extra
     *            whether to load large or extra large data
     */
    private void loadData( boolean extra ) throws Exception
    {
        // Loads transactions 107, 108 and 109 (109 has no actions). Action 21071 belongs to 107,
        // and actions 21082 and 21083 belong to 108. Pk rows exist for 21071 and 21082. Action
        // 21071 gets a text value and 21082 gets a BLOB. The ids are fixed on every call, so
        // callers run unloadData first.
        Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                .getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
        try
        {
            sync1 = syncMetaMgr.getReplica( new GUID( "S1" ) );
            master = syncMetaMgr.getReplica( new GUID( "MASTER" ) );

            // sync transaction
            String sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 107, 'XXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 108, 'ZXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // third sync transaction
            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 109, 'YXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // first action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // another action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // a schema change action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21083, 'INSERT', 108, 'REC', 'department', 0," + " '11-Jan-2003 22:34:53.645')" );

            smu.executeStatement( "insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, "
                    + "pk_bin_value, pk_nvalue) values " + " (3100, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', "
                    + "'GUID', null, null)" );

            smu.executeStatement( "insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, "
                    + "pk_bin_value, pk_nvalue) values " + " (3101, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', "
                    + "'GUID', null, null)" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1000, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', 0)" );

            // The text is spliced between single quotes, so it must not contain a quote character;
            // the short text and the all-'A' text contain none. Here it is always the short text,
            // whatever extra is.
            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_nvalue) values " + " (1001, 21071, 'data', null, null, 1," + "'" + largeContent + "')" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1100, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', 0)" );

            // The BLOB is passed as a bound parameter because a byte array cannot be spliced into
            // the SQL text. extra picks the 4096000 bytes over the 4096.
            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_binary_value) values " + " (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] { ( extra ? extraLargeBinaryData : largeBinaryData ) } );
        }
        finally
        {
            // A close failure is ignored so that it cannot replace an exception thrown by the
            // inserts.
            try
            {
                smu.close();
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /**
     * To load data in the db
     * 
     * @param extra
     *            whether to load large or extra large data
     */
    private void loadTextData( boolean extra ) throws Exception
    {
        // Loads the same transactions and actions as loadData, with three differences: there are
        // no e_sync_action_pk rows, the content_data_id values are '101' and '102', and extra
        // sizes the text of action 21071 instead of the BLOB.
        Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                .getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
        try
        {
            sync1 = syncMetaMgr.getReplica( new GUID( "S1" ) );
            master = syncMetaMgr.getReplica( new GUID( "MASTER" ) );

            // sync transaction
            String sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 107, 'XXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 108, 'ZXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // third sync transaction
            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 109, 'YXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // first action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // another action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // a schema change action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21083, 'INSERT', 108, 'REC', 'department', 0," + " '11-Jan-2003 22:34:53.645')" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1000, 21071, 'content_data_id', '101', 'GUID', 0)" );

            // extra selects the 4096000-character text for action 21071.
            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_nvalue) values " + " (1001, 21071, 'data', null, null, 1, '"
                    + ( extra ? extraLargeContent : largeContent ) + "')" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1100, 21082, 'content_data_id', '102', 'GUID', 0)" );

            // The BLOB is always 4096 bytes here, so only the text size changes with extra.
            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_binary_value) values " + " (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] { largeBinaryData } );
        }
        finally
        {
            try
            {
                smu.close();
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /** The replica ID of the created replica */
    private GUID _replicaId = null;

    /** The BioService instance */
    private BioService _bioService = null;

    /** The UnitOfWork instance */
    private UnitOfWork _uow = null;

    /** Test sync Document Filter with value < 8k */
    public void testDocumentFilterSuccess() throws Exception
    {
        try
        {
            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            // The source R1 matches orig_replica_id and synced_from_replica_id of every loaded
            // transaction.
            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            // -1 lies below every loaded transaction id (107 to 109), so none of them counts as
            // already sent or synced.
            curr.updateSentUp( -1, null, null );
            curr.updateSyncUp( -1, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();
            // Transaction 109 has no action rows. The expected 2 matches transactions 107 and 108,
            // which here carry the short text and the 4096-byte BLOB.
            Assert.assertTrue( sd.size() == 2 );

            // close the package so that it can be deleted if needed
            sp.close();
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    /**
     * Test sync Document Filter with value > 8k and extra is true for Extra
     * Large (4000K) BLOB column
     */
    public void testDocumentFilterFailure() throws Exception
    {
        // Reloads with extra true; setUp had loaded the 4096-byte set.
        try
        {
            // to make sure no left over test data is there
            unloadData();
            // is extra large content true
            loadData( true );

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( -1, null, null );
            curr.updateSyncUp( -1, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();
            Assert.assertTrue( sd.size() == 2 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                // Transaction 108 loads two actions, 21082 and 21083. Expecting 1 here means
                // action 21082, whose BLOB is 4096000 bytes, is left out while 21083 stays.
                // Transaction 107 keeps its single action because loadData always uses the short
                // text.
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    /**
     * Test sync Document Filter with value > 8k and extra is true for Extra
     * Large(4000K) CLOB column
     */
    public void testDocumentFilterFailure2() throws Exception
    {
        // Reloads so that the text of action 21071 is 4096000 characters while the BLOB stays at
        // 4096 bytes.
        try
        {
            // to make sure no left over test data is there
            unloadData();
            // is extra large content true
            loadTextData( true );

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( -1, null, null );
            curr.updateSyncUp( -1, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();

            // the transaction with the extra large clob is filtered out
            Assert.assertTrue( sd.size() == 1 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                // The surviving transaction is 108, and it keeps both 21082 and 21083 because
                // loadTextData always binds the 4096-byte BLOB, whatever extra is.
                Assert.assertEquals( st.getActions().size(), 2 );
            }

            // close the package so that it can be deleted if needed
            sp.close();
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    // -----------------------------------------------------------------
    // Filters testing begins here
    // -----------------------------------------------------------------

    // ---- Skip Error Filter

    /** Test skip Error filter; skip the failed transaction */
    public void testSkipLastErrorFilter1() throws Exception
    {
        try
        {
            // just to be on the safe side as we had run different tests by now
            unloadData();
            loadData( false );

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            // Sent-up 108 and sync-up 106 put transactions 107 and 108 between the two marks. The
            // loop below relies on exactly these ids.
            curr.updateSentUp( 108, null, null );
            curr.updateSyncUp( 106, null, null );

            SyncFilter[] filt = new SyncFilter[ 1 ];
            filt[ 0 ] = syncMetaMgr.getSyncFilter( "SkipLastError" );

            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, filt, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();
            Assert.assertTrue( sd.size() == 2 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                // With sent-up at 108 and sync-up at 106, the package holds transactions 107 and
                // 108. Transaction 107 loads one action (21071) and 108 loads two (21082 and
                // 21083), so txnId - 106 gives the expected count: 107 - 106 = 1 and 108 - 106 =
                // 2.
                st = sd.next();
                // st txn1 has 1, txn2 has 2 actions
                Assert.assertEquals( st.getActions().size(), st.getTxnId() - 106 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    /** Test skip Error filter with a failed transaction result; no package is created */
    public void testSkipLastErrorFilter2() throws Exception
    {
        try
        {
            // just to be on the safe side as we had run different tests by now
            unloadData();
            loadData( false );

            SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( 108, null, null );
            curr.updateSyncUp( 107, null, null );

            // insert a failed result for transaction 108
            Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                    .getConnection();
            SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
            // An insert failure is ignored, so the null assertion below still runs.
            try
            {
                String sql = "insert into e_sync_transaction_results  (sync_invocation_id, "
                        + "sync_transaction_id, sync_transaction_guid, status, status_text ) " + "values " + "( 1, 108, 'ZXXG', 'Failed (Rolled Back)', 'Failed with errors')";
                // The status marks transaction 108, the sent-up mark, as rolled back. With sync-up
                // at 107, the SkipLastError filter then yields no package at all.
                smu.executeStatement( sql );
            }
            catch ( Exception ex )
            {
                // ignore
            }
            finally
            {
                smu.close();
            }

            SyncFilter[] filt = new SyncFilter[ 1 ];
            filt[ 0 ] = syncMetaMgr.getSyncFilter( "SkipLastError" );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, filt, null, null, null, null );

            Assert.assertNull( pkgFile );
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    // ---- System Object Filter

    /**
     * To load a sample system object entry and one content object record
     */
    private void loadSystemObjectData() throws Exception
    {
        // Loads a single transaction 107 with one UPDATE action, its pk and values, and a system
        // object entry for the same record.
        Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                .getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
        try
        {
            sync1 = syncMetaMgr.getReplica( new GUID( "S1" ) );
            master = syncMetaMgr.getReplica( new GUID( "MASTER" ) );

            // sync transaction
            String sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 107, 'XXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // first action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21071, 'UPDATE', 107, 'REC', " + "'32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            smu.executeStatement( "insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, "
                    + "pk_column_name, pk_value, pk_data_type, " + "pk_bin_value, pk_nvalue) values " + " (3000, 21071, 'content_data_id', "
                    + "'1A2B3C4D5E6F7A8B9C0D1E2F3A4B5C6D', " + "'GUID', null, null)" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, "
                    + "column_name, value, data_type, "
                    + "is_long_flag) values "
                    + " (1000, 21071, 'content_data_id', '1A2B3C4D5E6F7A8B9C0D1E2F3A4B5C6D', 'GUID', 0)" );

            // This is always the 4096000-character text, so the action is large in every caller.
            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, "
                    + "column_name, value, data_type, "
                    + "is_long_flag, long_nvalue) values " + " (1001, 21071, 'data', null, null, 1, " + "'" + extraLargeContent + "')" );

            // The recordset name and the instance id match the content_data_id pk of action 21071.
            // testSystemObject and testObjectRequest depend on this match, since deleting this row
            // makes a plain package come out empty.
            smu.executeStatement( "insert into e_sync_system_object "
                    + " (sync_system_object_id, system_object_recordset_name, "
                    + "system_object_instance_id, system_object_instance_int_id, "
                    + "system_object_string_id, data_type ) values " + " (0xABCD, 'content_data', " + "0x1A2B3C4D5E6F7A8B9C0D1E2F3A4B5C6D, " + "-1, null, 'GUID')" );
        }
        finally
        {
            try
            {
                smu.close();
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /**
     * Test system object filter; once the system object entry is removed no
     * package is created
     */
    public void testSystemObject() throws Exception
    {
        try
        {
            unloadData();
            loadSystemObjectData();

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( 106, null, null );
            curr.updateSyncUp( 106, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();

            // The one UPDATE action is packaged despite its 4096000-character text while the
            // e_sync_system_object row for its record exists. After that row is deleted below, the
            // same call yields no package.
            Assert.assertTrue( sd.size() == 1 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // now delete the system object entry from db
            Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                    .getConnection();
            SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
            try
            {
                String sql = "delete from e_sync_system_object";
                smu.executeStatement( sql );
            }
            finally
            {
                smu.close();
            }

            // Should be null package as it will be filtered out
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );

            Assert.assertNull( pkgFile );
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    // ---- Sync Object Request tests

    /**
     * Test for object request with a request with a single object
     */
    public void testObjectRequest() throws Exception
    {
        try
        {
            // ensure that we start with a clean DB
            unloadData();

            // This loads the record together with its system object row; the row is deleted right
            // below.
            loadSystemObjectData();

            // now delete the system object entry from db
            Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                    .getConnection();
            SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
            try
            {
                // With the system object row gone, a plain package is empty (see
                // testSystemObject), so whatever is packaged below comes from the request map.
                String sql = "delete from e_sync_system_object";
                smu.executeStatement( sql );
            }
            finally
            {
                smu.close();
            }

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( 106, null, null );
            curr.updateSyncUp( 106, null, null );

            // create a request map for requesting the object above
            HashMap requestForObj = new HashMap();
            // key is the recordset name and the object id
            String key = "content_data:1A2B3C4D5E6F7A8B9C0D1E2F3A4B5C6D";
            // The map value is null and only the key matters here. The key joins the recordset
            // name and the record id with a colon, and it must match the pk loaded by
            // loadSystemObjectData.
            requestForObj.put( key, null );

            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, requestForObj, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();

            Assert.assertTrue( sd.size() == 1 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // Should be null package as nothing should come up here
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );

            Assert.assertNull( pkgFile );
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    /**
     * Test for object request of a record left out by the document filter
     */
    public void testObjectRequest2() throws Exception
    {
        // Reloads with extra true, so action 21082 is dropped from the first package and can then
        // be requested.
        try
        {
            // to make sure no left over test data is there
            unloadData();
            // is extra large content true
            loadData( true );

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( -1, null, null );
            curr.updateSyncUp( -1, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();
            Assert.assertTrue( sd.size() == 2 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // Both marks move to 109, the highest loaded id, so the package below holds only the
            // requested record. The last call without a request then gives no package.
            curr.updateSentUp( 109, null, null );
            curr.updateSyncUp( 109, null, null );

            // create a request map for requesting the blob data which was left
            // out
            HashMap requestForObj = new HashMap();
            // key is the recordset name and the object id
            String key = "content_data:32D9D3D80A03FFFF003E8D89171B96A2";
            // This id is the pk of action 21082, the action dropped above for its 4096000-byte
            // BLOB.
            requestForObj.put( key, null );
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, requestForObj, null, null, null );
            Assert.assertNotNull( pkgFile );

            sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            sd = sp.getSyncDescriptor();
            // only the requested object's transaction is sent
            Assert.assertTrue( sd.size() == 1 );

            while ( sd.hasNext() )
            {
                st = sd.next();
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // Should be null package as nothing should come up here
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );

            Assert.assertNull( pkgFile );
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    /**
     * To load data in the db for the third object request test
     * 
     * @param extra
     *            whether to load large or extra large data
     */
    private void loadObjReq3( boolean extra ) throws Exception
    {
        // Loads the same rows as loadData, except that extra sizes both the text of action 21071
        // and the BLOB of action 21082.
        Connection conn = ( ( SQLDPConnection ) metadata.getDataSource( "SQL" ).getConnectionFactory().getConnection() )
                .getConnection();
        SyncReplayServiceTest.SyncDataUpdater smu = new SyncReplayServiceTest.SyncDataUpdater( conn );
        try
        {
            sync1 = syncMetaMgr.getReplica( new GUID( "S1" ) );
            master = syncMetaMgr.getReplica( new GUID( "MASTER" ) );

            // sync transaction
            String sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 107, 'XXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 108, 'ZXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // third sync transaction
            sql = "insert into e_sync_transaction  "
                    + "(sync_transaction_id, sync_transaction_guid, timestamp, sync_treatment_type_id, commit_flag, orig_replica_id, "
                    + "synced_from_replica_id )" + " values " + "( 109, 'YXXG'," + " '12-Dec-2002 19:30:45.567', 'NORMAL', 0, 'R1', 'R1')";
            smu.executeStatement( sql );

            // first action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21071, 'INSERT', 107, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // another action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21082, 'INSERT', 108, 'REC', '32D9D3D80A03FFFF003E8D89171B96A0', 0," + " '11-Jan-2003 22:34:53.645')" );

            // a schema change action
            smu.executeStatement( "insert into e_sync_action  "
                    + "(sync_action_id, sync_action_type_id, sync_transaction_id, sync_component_type_id, sync_component_name, "
                    + "old_revision_number, timestamp)" + " values " + "( 21083, 'INSERT', 108, 'REC', 'department', 0," + " '11-Jan-2003 22:34:53.645')" );

            smu.executeStatement( "insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, "
                    + "pk_bin_value, pk_nvalue) values " + " (3100, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', "
                    + "'GUID', null, null)" );

            smu.executeStatement( "insert into e_sync_action_pk  (sync_action_pk_id, sync_action_id, pk_column_name, pk_value, pk_data_type, "
                    + "pk_bin_value, pk_nvalue) values " + " (3101, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', "
                    + "'GUID', null, null)" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1000, 21071, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A1', 'GUID', 0)" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_nvalue) values " + " (1001, 21071, 'data', null, null, 1, '"
                    + ( extra ? extraLargeContent : largeContent ) + "')" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag) values " + " (1100, 21082, 'content_data_id', '32D9D3D80A03FFFF003E8D89171B96A2', 'GUID', 0)" );

            smu.executeStatement( "insert into e_sync_action_value  (sync_action_value_id, sync_action_id, column_name, "
                    + "value, data_type, is_long_flag, long_binary_value) values " + " (1101, 21082, 'data', null, 'BLOB', 1, ?)", new Object[] { ( extra ? extraLargeBinaryData : largeBinaryData ) } );
        }
        finally
        {
            try
            {
                smu.close();
            }
            catch ( Exception ex )
            {
                // ignore
            }
        }
    }

    /**
     * Test for object request with several requested objects, some of which
     * do not exist
     */
    public void testObjectRequest3() throws Exception
    {
        // Reloads with both the text and the BLOB oversized, so both records can be requested
        // later.
        try
        {
            // to make sure no left over test data is there
            unloadData();
            // is extra large content true
            loadObjReq3( true );

            // first create a sync package at R1
            SyncPackageFactory spf = SyncPackageFactory.getFactory();

            SyncPackageHeader sph = new SyncPackageHeader( "R1", "S1",
                    "user1" );

            CurrentReplica curr = SyncMetadataUtils.getSyncMetadataManager().getCurrentReplica();
            curr.updateSentUp( -1, null, null );
            curr.updateSyncUp( -1, null, null );
            File pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );
            Assert.assertNotNull( pkgFile );

            ISyncPackage sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            ISyncDescriptor sd = sp.getSyncDescriptor();
            Assert.assertTrue( sd.size() == 1 );

            SyncTransaction st = null;
            while ( sd.hasNext() )
            {
                st = sd.next();
                // With extra true, both large values are oversized. Transaction 107 is absent and
                // 108 keeps only action 21083, so this is one transaction with one action.
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // Both marks move to 109, the highest loaded id, so the package below holds only what
            // the request map asks for. The final call without a map then gives no package.
            curr.updateSentUp( 109, null, null );
            curr.updateSyncUp( 109, null, null );

            // request both left out objects plus two unknown ones
            HashMap requestForObj = new HashMap();
            requestForObj.put( "content_data:32D9D3D80A03FFFF003E8D89171B96A2", null );
            requestForObj.put( "content_data:32D9D3D80A03FFFF003E8D89171B96A1", null );
            requestForObj.put( "content_data:32D9D3D80A03FFFF003E8D89171B96B2", null );
            requestForObj.put( "foo:32D9D3D80A03FFFF003E8D89171B96B3", null );
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, requestForObj, null, null, null );
            Assert.assertNotNull( pkgFile );

            sp = spf.getSyncPackage( pkgFile, 0 );

            // get the sync descriptor
            sd = sp.getSyncDescriptor();
            // Only the A2 and A1 keys match loaded pk values, those of actions 21082 and 21071.
            // The B2 id and the foo recordset match nothing and add no transaction, which leaves
            // 2.
            Assert.assertTrue( sd.size() == 2 );

            while ( sd.hasNext() )
            {
                st = sd.next();
                Assert.assertEquals( st.getActions().size(), 1 );
            }

            // close the package so that it can be deleted if needed
            sp.close();

            // Should be null package as nothing should come up here
            pkgFile = SyncPackageFactory.getFactory().createPlayUpSyncPackage( null, null, curr, sph, -1,
                    null, null, null, null, null, null );

            Assert.assertNull( pkgFile );
        } // try
        catch ( Throwable t )
        {
            throw t;
        }
    }

    // ---------------------------------------------------------------------
    // preparation helpers writing test files under MY_ROOT
    // ---------------------------------------------------------------------

    /** prep large text doc */
    private void preComponentText() throws Exception
    {
        FileWriter fw = null;

        try
        {
            // MY_ROOT comes from a system property. When it is unset, getProperty returns null and
            // the path starts with "null".
            File f = new File( System.getProperty( "MY_ROOT" ) + File.separator + "src/code/foo.jsp" );
            f.getParentFile().mkdirs();
            // for JSP it is text
            _code = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n"
                    + "<HTML>\n<HEAD>\n   <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=iso-8859-1\">\n"
                    + "   <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n   <TITLE>PingOK</TITLE>\n\n</HEAD>\n\n"
                    + "<BODY BGCOLOR=\"#0000C0\" TEXT=\"white\" LINK=\"yellow\" VLINK=\"yellow\" ALINK=\"yellow\" "
                    + "style=\"font-size: 10pt; font-family: Helvetica, serif;\">\n\n<% \n"
                    + "System.out.println(\"PING OK [date=\"+(new java.util.Date().toString())"
                    + "+\" addr=\"+request.getRemoteAddr()+\" agent=\"+request.getHeader(\"User-Agent\")+\"]\");\n%>\n\n"
                    + "Hi <%=request.getRemoteAddr() %>, it works for your browser: <%=request.getHeader(\"User-Agent\")%> too !!\n</BODY>\n</HTML>\n";
            fw = new FileWriter( f );
            fw.write( _code );
            // After an explicit close, fw is set to null so the finally block closes it only when
            // a write failed.
            fw.close();
            fw = null;
        }
        finally
        {
            if ( fw != null )
            {
                fw.close();
            }
        }
    }

    /**
     * prep binary doc. A binary data can be passed, and if it is not, a 8k data
     * is created
     */
    private void preComponentBinary( byte[] doc ) throws Exception
    {
        FileOutputStream fw = null;

        try
        {
            File f = new File( System.getProperty( "MY_ROOT" ) + File.separator + "src/doc/foo.doc" );
            f.getParentFile().mkdirs();
            // A passed array is overwritten in place with the pattern below, so only its length is
            // used, and _doc then refers to the caller's array.
            if ( doc == null )
            {
                // 8k
                _doc = new byte[ 8192 ];
            }
            else
            {
                _doc = doc;
            }
            for ( int i = 0; i < _doc.length; i++ )
            {
                // The pattern (i + i) % 128 gives only even values from 0 to 126: i = 0 gives 0, i
                // = 63 gives 126 and i = 64 gives 0.
                _doc[ i ] = ( byte ) ( ( i + i ) % 128 );
            }
            fw = new FileOutputStream( f );
            fw.write( _doc );
            // After an explicit close, fw is set to null so the finally block closes it only when
            // a write failed.
            fw.close();
            fw = null;
        }
        finally
        {
            if ( fw != null )
            {
                fw.close();
            }
        }
    }

    /** prep error doc. delete the doc file to trigger an error */
    private void preError() throws Exception
    {
        try
        {
            // This is the same path that preComponentBinary writes.
            File f = new File( System.getProperty( "MY_ROOT" ) + File.separator + "src/doc/foo.doc" );
            f.getParentFile().mkdirs();
            // The result of delete is not checked, so a file that is already missing passes
            // without error.
            f.delete();
        }
        catch ( Throwable t )
        {
            throw t;
        }
    }
}
