package com.quaretec.shr.sync.test;

import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;

//---------------------------------------------------------------------------------------------------------------------
// implements remote testing for all Sync-specific remote tests
//---------------------------------------------------------------------------------------------------------------------
public class SyncRemoteTest extends SyncTestBase {

    public SyncRemoteTest(String p_name) {
        super(p_name);
    }

    //-------------------------------------------------------------------------
    // Uploads any local changes to the master
    //-------------------------------------------------------------------------
    public void testSyncUp() {
        performSyncUp();
    }

    //-------------------------------------------------------------------------
    // Downloads any remote changes from the master
    //-------------------------------------------------------------------------
    public void testSyncDown() {
        performSyncDown();
    }

    //-------------------------------------------------------------------------
    // Executes any remote test cases, if they exist
    //-------------------------------------------------------------------------
    public void testExecuteRemoteTestCase() {

        // Get the param values needed for the remote testcase execution
        String p_testCaseFile = getParam( "testCaseFile");
        // Both values come from test parameters; a missing one is passed on as returned by
        // getParam.
        String p_testCaseName = getParam( "testCaseName");

        executeRemoteTestCase( p_testCaseFile, p_testCaseName );
        return;
    }

    //-----------------------------------------------------------------------
    // perform sync by uploading data to the master and then downloading that
    // same data
    //-----------------------------------------------------------------------
    public void testSync() {
        // Uploads first so that the following sync-down can return the same data.
        performSyncUp();
        performSyncDown();
    }

    //-----------------------------------------------------------------------
    // perform a sync up with multiple threads/replicas. Each replica will have
    // perform a sync up of transactions starting at <startTXID> + (replica# * <txSize>)
    // all replicaId will be <prefix>#, where # iterates thru 0 to (# or threads - 1)
    //
    // Parameters Needed:
    //  username
    //  password
    //  startTXID
    //  numThreads (total # of different replicas)
    //  numTX (total number of transactions / each thread
    //  prefix
    //-----------------------------------------------------------------------
    public void testMultiThreadSyncUp() {
        // Sync-up only: each replica uploads its own transaction range, as worked out in
        // executeSync.
        executeSync(true, false);
    }

    //-----------------------------------------------------------------------
    // perform a down sync with multiple threads/replicas. Each replica will have
    // perform a sync down of transactions starting at <startTXID>
    // all replicaId will be <prefix>#, where # iterates thru 0 to (# or threads - 1)
    //
    // Parameters Needed:
    //  username
    //  password
    //  startTXID
    //  numThreads (total # of different replicas)
    //  numTX (total number of transactions / each thread
    //  prefix
    //-----------------------------------------------------------------------
    public void testMultiThreadSyncDown() {
        // Sync-down only: every replica downloads starting at the same startTXID.
        executeSync(false, true);
    }

    public void testSetUp() {
    }

    //---------------------------------------------------------------------------------------------
    // private methods
    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------
    // performs threaded execution of sync up and down processes
    //---------------------------------------------------------------------------------------------
    private void executeSync(boolean p_playup, boolean p_playdown) {
        // With neither direction requested there is nothing to run.
        if ( !p_playup && !p_playdown ) return;

        // grab parameters
        String username = this.getParam( "username" );
        String password = this.getParam( "password" );
        // The numeric parameters are parsed outside the try block, so a missing or non-numeric
        // value throws NumberFormatException and errors the test. A numThreads of 0 runs nothing;
        // a negative one throws when the array is created.
        int totalThreads = new Integer( this.getParam( "numThreads" ) ).intValue();
        int startingTxid = new Integer( this.getParam( "startTXID" ) ).intValue();
        int txidMultiple = new Integer( this.getParam( "numTX" ) ).intValue();
        String prefix    = this.getParam( "prefix" );

        // create our array to hold the threads
        Thread[] as = new Thread[totalThreads];

        // Now, create the threads
        for (int i = 0; i < totalThreads; i++) {

            // Create the user preferences
            SyncUserPreferences sup = new SyncUserPreferences();
            // Every replica logs on separately and gets its own SSO token; a failed logon yields a
            // null token.
            String token = getSSOToken( username, password );
            sup.set_userName( username );
            sup.set_ssoToken( token );
            sup.set_testMode( true );

            // Replica IDs are the prefix plus the thread index, e.g. prefix "r" with 3 threads
            // gives "r0", "r1", "r2".
            sup.set_replicaID( prefix + String.valueOf(i) );
            sup.set_startingTxID( startingTxid );
            sup.set_txSizeValue( txidMultiple );

            // Stash this prefs in our thread object's parms
            if ( p_playup ) {
                // Uploads are offset per replica so their ranges do not overlap, e.g. startTXID
                // 1000 and numTX 50 give 1000, 1050 and 1100 for replicas 0 to 2.
                sup.set_startingTxID( startingTxid + (i * txidMultiple) );
                sup.set_playUp( true );
            }

            if ( p_playdown ) {
                // All replicas download from the same starting transaction.
                sup.set_startingTxID( startingTxid );
                sup.set_playDown( true );
            }

            // add the new asynch sync
            as[i] = new AsynchronousSync( this, sup );
        }

        // Now, execute
        try {
            for (int i = 0; i < totalThreads; i++) {

                // Grab the thread and run it
                as[i].start();
            }

            // Do any cleanup type stuff here
            for (int i = 0; i < totalThreads; i++) {
                // Grab the thread and join
                as[i].join();
            }
        }
        catch (Exception e) {
            fail( "Error executing multiple sync test.");
            e.printStackTrace();
        }

    }

    //---------------------------------------------------------------------------------------
    // our private thread engine for threaded sync processing
    //---------------------------------------------------------------------------------------
    private static class AsynchronousSync extends Thread {
        private SyncUserPreferences _sup = null;
        /**
         * A static nested class, so the enclosing test is passed in explicitly to reach
         * performSync.
         */
        private final SyncRemoteTest outer;

        //-------------------------------------------------------------------------------------
        // We take the user preferences as the thread arguments
        //-------------------------------------------------------------------------------------
        public AsynchronousSync( SyncRemoteTest outer, SyncUserPreferences p_sup ) {
            this.outer = outer;
            _sup = p_sup;
        }

        //-------------------------------------------------------------------------------------
        // Override the run() method of the parent thread to do something useful with the
        // thread
        //-------------------------------------------------------------------------------------
        public void run() {
            // Syncs with this thread's own preferences object; nothing is shared between threads.
            outer.performSync( _sup );
        }
    }

}
