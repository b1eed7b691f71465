/*
 * Inserts sync result rows into three tables: e_sync_results, e_sync_transaction_results and
 * e_sync_action_results. Each call writes one row, using the connection and column-name arrays
 * held by the superclass. Every write method builds a fresh InsertStatement from a new JDBC
 * statement and adds a column only for each non-null array slot. It then runs the insert and its
 * follow-up, then closes it. Summary rows from write are committed at once, while transaction and
 * action rows share the counter _txCount. checkTxCount commits those in batches once the count
 * passes the threshold read in the constructor, and any failure is logged and rethrown as
 * SyncException.
 */
package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.SQLException;

/**
 * Writes sync results to the database.
 */
public class SyncXMLResultsSQLWriter extends SyncAbstractXMLSyncResultsWriter
{
    private SQLFactory _sqlFactory = SQLFactory.getInstance();
    /**
     * Each insert field is replaced on every call to its write method and closed before that
     * method returns normally, so no row's state is reused for the next.
     */
    private InsertStatement _resultInsert;
    private InsertStatement _txResultInsert;
    private InsertStatement _axResultInsert;
    private static ILoggerCategory _log = LoggerFactory
            .getInstance(SyncXMLResultsSQLWriter.class);
    /**
     * The results commit size
     */
    public static final String GC_RESULTS_COMMIT_SIZE = "ResultsCommitSize";
    
    /**
     * commit threshold - commit once more than this number of records have been written
     */
    public int TX_COMMIT_THRESHOLD = 200;
    
    /**
     * the tx count 
     */
    public int _txCount = 0;
    
    /**
     * Constructor
     *
     */
    public SyncXMLResultsSQLWriter()
    {
        // A positive ResultsCommitSize, for example 50, replaces the default threshold of 200;
        // zero or a negative value leaves 200 in place.
        int tx_commit_threshold = Metadata.getInstance().getGlobalConstant(GC_RESULTS_COMMIT_SIZE).getGlobalConstantInt();
        if(tx_commit_threshold > 0)
        {
            TX_COMMIT_THRESHOLD = tx_commit_threshold;
        }
    }
    
	/**
	 * @see com.quaretec.shr.sync.pkg.results.IXMLSyncResultsWriter#write(java.lang.Object[])
	 */
	public void write(Object[] strValues) throws SyncException
	{
		try
		{
			String value = null;

			// strValues is read by fixed position 0 to 6, each slot matched to the same index of
			// _srfields, so callers must pass at least seven slots in that order; a null slot
			// leaves its column out of the insert.
			_resultInsert = _sqlFactory.newInsert(_conn.createStatement());
			_resultInsert.table("e_sync_results");
			// Slot 0 is added as its toString text with no quote escaping, unlike the text slots
			// that follow.
			if (strValues[0] != null)
				_resultInsert.addCol(_srfields[0], strValues[0].toString());

			if (strValues[1] != null)
			{
				// Text slots pass through EscapeQuote before being added as Unicode values.
				value = SQLCreator.EscapeQuote(strValues[1].toString(), false);
				_resultInsert.addColUnicodeValue(_srfields[1], value, false, false);
			}
			if (strValues[2] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[2].toString(), false);
				_resultInsert.addColUnicodeValue(_srfields[2], value, false, false);
			}
			if (strValues[3] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[3].toString(), false);
				// Slot 3 is the only slot here added with the first flag set to true; the
				// transaction and action writers do the same for their slot 4.
				_resultInsert.addColUnicodeValue(_srfields[3], value, true, false);
			}
			if (strValues[4] != null)
			{
				// Slot 4 goes through formatConstantForSQL with the factory rather than being
				// escaped as text.
				value = SQLCreator.formatConstantForSQL(strValues[4],_sqlFactory);
				_resultInsert.addCol(_srfields[4], value);
			}

			if (strValues[5] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[5].toString(), false);
				_resultInsert.addColUnicodeValue(_srfields[5], value, false, false);
			}

			if (strValues[6] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[6].toString(), false);
				_resultInsert.addColUnicodeValue(_srfields[6], value, false, false);
			}

			// The follow-up call runs after the main update and before close; both receive null.
			_resultInsert.executeUpdate(null);
			_resultInsert.executeUpdateFollowUp(null);
			_resultInsert.close();
	        // Summary rows commit immediately without touching _txCount, and because a JDBC commit
	        // covers all pending work on the connection, this also commits any transaction or
	        // action rows still waiting for their batch.
	        _conn.commit();
		}

		catch (Throwable e)
		{
			// Any Throwable, runtime errors included, is logged and then rethrown wrapped in
			// SyncException with the same key and message.
			_log.error("EXP_XMLRESULTSSQLWRITER",
					"Error writing results: ", e);
			throw new SyncException("EXP_XMLRESULTSSQLWRITER",
					"Error writing results: ", e);
		}
	}

	/**
	 * @see com.quaretec.shr.sync.pkg.results.IXMLSyncResultsWriter#writeTransaction(java.lang.Object[])
	 */
	public void writeTransaction(Object[] strValues) throws SyncException
	{
		try
		{
			String value = null;

			// Reads slots 0 to 7 against _strfields: slots 0 and 1 are added raw via toString,
			// slots 2 to 6 as escaped Unicode text, and slot 7 is formatted as a constant.
			_txResultInsert = _sqlFactory.newInsert(_conn.createStatement());
			_txResultInsert.table("e_sync_transaction_results");
			
			if (strValues[0] != null)
				_txResultInsert.addCol(_strfields[0], strValues[0].toString());

			if (strValues[1] != null)
				_txResultInsert.addCol(_strfields[1], strValues[1].toString());

			if (strValues[2] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[2].toString(), false);
				_txResultInsert.addColUnicodeValue(_strfields[2], value, false, false);
			}
			if (strValues[3] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[3].toString(), false);
				_txResultInsert.addColUnicodeValue(_strfields[3], value, false, false);
			}
			if (strValues[4] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[4].toString(), false);
				_txResultInsert.addColUnicodeValue(_strfields[4], value, true, false);
			}
			if (strValues[5] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[5].toString(), false);
				_txResultInsert.addColUnicodeValue(_strfields[5], value, false, false);
			}

			if (strValues[6] != null)
			{
				value = SQLCreator.EscapeQuote(strValues[6].toString(), false);
				_txResultInsert.addColUnicodeValue(_strfields[6], value, false, false);
			}
			
			if (strValues[7] != null)
			{
				value = SQLCreator.formatConstantForSQL(strValues[7],_sqlFactory);
				_txResultInsert.addCol(_strfields[7], value);
			}


			_txResultInsert.executeUpdate(null);
			_txResultInsert.executeUpdateFollowUp(null);
			_txResultInsert.close();
	        // Unlike write, this row is not committed here; it is only counted, and committed once
	        // the batch threshold is passed.
	        checkTxCount();
		}

		catch (Throwable e)
		{
			_log.error("EXP_XMLRESULTSSQLWRITER",
					"Error writing results: ", e);
			throw new SyncException("EXP_XMLRESULTSSQLWRITER",
					"Error writing results: ", e);
		}

	}

    /**
     * @see com.quaretec.shr.sync.pkg.results.IXMLSyncResultsWriter#writeActionResults(java.lang.Object[])
     */
    public void writeActionResults(Object[] strValues) throws SyncException
    {
	    try
	    {
	        String value = null;
	        // Reads slots 0 to 8 against _sarfields: slots 0 to 2 are added raw via toString and
	        // slots 3 to 8 as escaped Unicode text.
	        _axResultInsert = _sqlFactory.newInsert(_conn.createStatement());
	        _axResultInsert.table("e_sync_action_results");
	        if (strValues[0] != null)
	            _axResultInsert.addCol(_sarfields[0], strValues[0].toString());
	        if (strValues[1] != null)
	            _axResultInsert.addCol(_sarfields[1], strValues[1].toString());
	        if (strValues[2] != null)
	            _axResultInsert.addCol(_sarfields[2], strValues[2].toString());
	        if (strValues[3] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[3].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[3], value, false, false);
	        }
	        if (strValues[4] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[4].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[4], value, true, false);
	        }
	        if (strValues[5] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[5].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[5], value, false, false);
	        }
	        if (strValues[6] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[6].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[6], value, false, false);
	        }
	        if (strValues[7] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[7].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[7], value, false, false);
	        }
	
	        if (strValues[8] != null)
	        {
	            value = SQLCreator.EscapeQuote(strValues[8].toString(), false);
	            _axResultInsert.addColUnicodeValue(_sarfields[8], value, false, false);
	        }       
	
	        _axResultInsert.executeUpdate(null);
	        _axResultInsert.executeUpdateFollowUp(null);
	        _axResultInsert.close();
	        // Action rows share the counter with transaction rows, so one committed batch can hold
	        // both kinds.
	        checkTxCount();
	    }
	
	    catch (Throwable e)
	    {
	        _log.error("EXP_XMLRESULTSSQLWRITER",
	                "Error writing results: ", e);
	        throw new SyncException("EXP_XMLRESULTSSQLWRITER",
	                "Error writing results: ", e);
	    }
    }
    
    /**
     * Check if the number of records written since the last commit is greater than the threshold.  If so,
     * then commit the database.
     * @throws SQLException 
     */
    private void checkTxCount() throws SQLException
    {
        //.... if we have not been initialized then we do nothing....
        if (_conn == null)
        {
            // Returning here skips the increment, so nothing is counted without a connection;
            // otherwise, with the default threshold of 200, the 201st counted row triggers the
            // commit and resets the count to 0.
            return;
        }
        //.... increment the tx count ....
       _txCount++;
        
       //.... now check if the count exceeds the threshold ....
       if (_txCount > TX_COMMIT_THRESHOLD)
       {
           //.... commit the transaction ....
           _conn.commit();
           
           //.... reset count to 0 ....
           _txCount = 0;
       }
       
    }
}
