/*
 * Runs slice instructions taken from a list that threads share, turns every result row into an
 * INSERT action, and adds those actions to a sync package state in transactions of at most 50
 * actions. Each pass of the loop removes the first instruction while holding the list's lock,
 * builds and executes its query through SQLCreator, and then batches the rows. run catches any
 * failure, stores it in _e and clears the shared list, so other threads using that list stop on
 * their next pass. _rowCnt counts rows across all instructions this thread has run.
 */
package com.quaretec.shr.util.etl;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.perf.server.PerfTimer;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * This Thread retrieves slice instructions from a queue, runs them and adds
 * the resulting rows as insert transactions to the sync package state.
 */
public class MiniSliceThread extends Thread
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(MiniSliceThread.class);
    static int FETCH_SIZE = 200;
    
	public static final String MINI_SLICE_REPLAY_CLASS = "com.quaretec.shr.sync.plugins.replay.MiniSliceReplayImpl";
	/**
	 * Maximum number of row actions per transaction before runQueries adds it and starts a new
	 * one.
	 */
	private static final int MAX_ACTIONS_PER_TXN = 50;

	protected MiniSliceThread()
	{
		
	}

    /**
     * Set by run when the loop fails, so the caller can inspect it once the thread ends; null
     * means run caught no failure.
     */
    public Exception _e = null;
    
    // the queue of slice instructions
    List _sliceInstr=null;
    DataSource       _source=null;
    String _query=null;
    String _threadUID=null;
    
    // source database connection
    Connection          _srcConn         = null;
    String _uid = null;
    SQLCreator _sqllocal = null;
    SyncPackageState _pkgState = null;
    public int _rowCnt = 0;

    /**
     * Constructor for MiniSliceThread.
     * @param sliceInstr the queue of slice instructions to run
     * @param pkgState the package state the transactions are added to
     * @param uid id used in the transactions and log messages
     * @param source the data source of the source database
     * @param srcConn connection to the source database
     */
    public MiniSliceThread(List sliceInstr,SyncPackageState pkgState,String uid,
                        DataSource source, Connection srcConn)
   {
        super();
        // Identity hash as a string, used only to tell threads apart in log messages.
        _threadUID = hashCode()+"";
        _source = source;
        _srcConn = srcConn;
        _uid = uid;
        _sliceInstr = sliceInstr;
        _pkgState = pkgState;
        // The SQL dialect is chosen from the data source's "serverType" property.
        _sqllocal = new SQLCreator(srcConn,DBFactory.getDbNameFromDriverType(source.getPropertyAsString("serverType")));
    }

    public void run()
    {
        try{
        	runQueries(true);
        }
        catch(Exception e){
			_e=e;
			_log.info("LOG_MiniSliceThreadError","Thread {0}:  error {2} :: running query {1}.", 0L, new Object[] {
					_threadUID, _query, e.getMessage() });
			_e.printStackTrace();
			// empty the queue so no more instructions are run
			notifyFailure();
        }
       
    }
    
    /**
     * Runs the same loop on the calling thread, so a failure reaches the caller as an exception
     * instead of being stored in _e.
     */
    public void runQueries() throws SQLException, EpiException, IOException
    {
    	runQueries(false);
    }
    
    void runQueries(boolean sync) throws SQLException, EpiException, IOException
    {    	
    	
    	    ResultSet rs=null;
    	    SliceInstruction instr = null;
    	    Statement destStmt = null;
    	    Statement srcStmt = null;
    	    int rowCntPerTxn = 0;
    	    
    	    //while there are instructions left run them on the source database
	        String dbName = _sqllocal.get_databaseType();
    	    while(true)
    	    {
		       	PerfTimer timer = new PerfTimer();

		       	// The size check and the removal must happen under one lock; otherwise two threads
		       	// could both see the last instruction and both run it.
		       	synchronized(_sliceInstr){
		    	if(_sliceInstr.size() > 0)
		    	{
		    		instr=(SliceInstruction)_sliceInstr.get(0);
		    		_sliceInstr.remove(instr);
		    	}
		    	else{
		    		_log.debug("LOG_MINISLICETHREAD_NOMOREQUERIES","{0} Thread {1} no more queries to run",0L,new Object[] {_uid,_threadUID});
		    		// An empty list is the normal way the loop ends.
		    		return;
		    	}
		       	}
		    	long elapsed = timer.getElapsedTime();
		    	_log.debug("LOG_MINISLICETHREAD_EXECUTEINSTRUCTION", "{0} Thread {1} took {2} ms to execute slice instruction on table {3}.", 0L, new Object[] {
		      			_uid, _threadUID, new Long(elapsed)  });

		    	RecordSetType rst = instr.getRecordSetType();
		    	SyncTransaction txn = new SyncTransaction(null, null,
		    			MINI_SLICE_REPLAY_CLASS, _uid);
				
				rowCntPerTxn = 0;
		    	
		    	SelectStatement stmt = null;
		    	try{
		    	stmt  = _sqllocal.createQuery(instr.getRecordSetType(),instr.getDPQuery());
		    	_log.debug("LOG_MINISLICEEXTENSION_INSTR","Executing MINI-slice instruction ===> {0}",SuggestedCategory.SYNCHRONIZATION,new Object[]{stmt.toSQLString()});		    	
		    	_log.debug("LOG_MINISLICEEXTENSION_INSTRWITHPARAMS","Executing MINI-slice instruction (with params) ===> {0}",SuggestedCategory.SYNCHRONIZATION,new Object[]{stmt.toSQLWithParamString()});

		    	// Stored so that run can log the query that was running when a failure happened.
		    	_query = stmt.toSQLWithParamString();
	        
	            rs=stmt.executeQuery();
		        

		        ResultSetMetaData meta = rs.getMetaData();
				// Both arrays are sized to the column count and passed to every
				// buildActionFromResultSet call for this instruction.
				Field[] fields = new Field[meta.getColumnCount()];
				int[] fldIdx = new int[meta.getColumnCount()];

		        while(rs.next())
		        {
		        	SyncPackageUtils.buildActionFromResultSet(rst,rs,meta,txn,"INSERT",fields,fldIdx,dbName);
	        		_rowCnt++;
					rowCntPerTxn++;

					// With 120 rows, transactions of 50 and 50 are added here and the remaining 20
					// are added after the loop; each transaction added is replaced by a fresh one.
					if (rowCntPerTxn >= MAX_ACTIONS_PER_TXN && txn.getActions() != null) {
						_pkgState.addPreAllTransaction(txn);
						txn = new SyncTransaction(null, null,
								MINI_SLICE_REPLAY_CLASS, _uid);		                
						rowCntPerTxn = 0;
		            }
		        }
		    	}finally{
	    		// The result set and statement are closed whether the query succeeds or throws,
	    		// before the last partial batch is added.
	    		SQLFactory.safeClose(rs);
	    		SQLFactory.safeClose(stmt);
		    	}
		    	
	            // Adds the transaction holding the rows left after the last full batch, provided
	            // its action list is not null.
	            if (txn.getActions() != null) {
	            	_pkgState.addPreAllTransaction(txn);
	            }
    	    }
    	    
    }
    
    /**
     * Clearing the shared list means every thread using it finds the list empty on its next pass
     * and returns.
     */
    void notifyFailure()
    {
        //drop the remaining instructions
    	_sliceInstr.clear();
    }

	

    
}
