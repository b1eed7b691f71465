/*
 * Writes consolidated sync results as one header row per call, one row per transaction and one row
 * per action. init must run first: it opens a non-autocommit connection on the SQL data source and
 * creates the shared id sequencer. write(List) draws a new invocation id, parses or casts each
 * results entry, writes its transaction and action rows, tallies status counts and texts, and then
 * passes the header values to the abstract write(Object[]). Subclasses decide how each value array
 * is stored; truncateResult keeps each text within its column length once quotes are escaped. The
 * last successful transaction id and GUID stay in instance fields for callers.
 */
package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.services.common.SyncCommonTranslation;
import com.quaretec.shr.sync.services.common.SyncSequencer;
import com.quaretec.shr.util.algorithm.Timer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * XML Results files will be used to write from XML Results files to a SQL Database
 */
public abstract class SyncAbstractXMLSyncResultsWriter implements IXMLSyncResultsWriter
{
	/**
	 * Opened by init with auto-commit off and released by close; invocation ids are drawn through
	 * it.
	 */
	protected Connection			_conn = null;
	
	/**
	 * Set as successful transactions are written, or by checkResults, and read through the getters
	 * below.
	 */
	protected int _lastSuccessfulTXID = 0;
	protected String _lastSuccessfulTX_GUID = null;
	
	protected SQLDPConnectionFactory    _connFactory = null;
	protected SQLDPConnection           _dpConnection = null;
	/**
	 * Static counters shared by all instances. Each negative-id transaction or action takes the
	 * current value and decrements it under the class lock, so ids run -1, -2, -3 and so on.
	 */
	private static int negativeTxCounter = -1;
	private static int negativeAxCounter = -1;
	/**
	 * Id assigned to the negative-id transaction being written, used by its action rows.
	 */
	private int _negativeTxId = 0;

	
        private static ILoggerCategory _log =
		LoggerFactory.getInstance(SyncAbstractXMLSyncResultsWriter.class);
	
	/**
	 * Created for the three tables on each write(List) call; here they only supply column maximum
	 * lengths.
	 */
	protected Bio			_rBio = null;
	protected Bio			_txBio = null;
	protected Bio			_aBio = null;
	
	/**
	 * Static, so the first init creates it and later instances reuse it.
	 */
	protected static SyncSequencer _ssR = null;
	
	/**
	 * Mirrors the local unit of work only while write(List) runs; the finally block clears it.
	 */
	protected UnitOfWork _uow = null;
	
	public SyncAbstractXMLSyncResultsWriter()
	{
	}
	
	public void init()
		throws SQLException, DPException
	{	     				
		Metadata metadata = Metadata.getInstance();
		DataSource ds = metadata.getDataSource("SQL");		
		
		_connFactory = new SQLDPConnectionFactory();
		_connFactory.init(ds);
		_dpConnection = (SQLDPConnection) _connFactory.getConnection();
		_conn = _dpConnection.getConnection();
		_conn.setAutoCommit(false);
		
		// The double check under SyncSequencer.class lets concurrent first calls create only one
		// sequencer, built with the connection of whichever instance gets there first.
		if (_ssR == null)
		{
		    synchronized (SyncSequencer.class) {
			if (_ssR == null)
			{
			    //lets set the seed value at 1
			    _ssR = new SyncSequencer(_conn, IXMLSyncResultsWriter.RESULTS_TABLE, 1);
			}
		    }
		}
	}

	public void close()
		throws SQLException
	{
		if(_conn != null)
		{
		    _conn.close();
		    _conn = null;
		}
	}

	/**
	 * Stores one header row in _srfields order; the transaction and action variants get values in
	 * _strfields and _sarfields order.
	 */
	public abstract void write(Object[] p_strValues)
			throws SyncException;
			
	public abstract void writeTransaction(Object[] p_strValues)
			throws SyncException;

	public abstract void writeActionResults(Object[] p_strValues)
			throws SyncException;
	
	/**
	* Writes the consolidated results of the given sync results list.
	* @return the invocation id of the written results
	* @throws com.quaretec.shr.sync.SyncException
	*/
	public int write(List p_list,
			 String p_replicaName,
			 String p_summary,
			 int p_direction)
		throws SyncException
	{
		int invocationID = 0;
		UnitOfWork uow = null;
		BioService bs = null;
		
		Timer timer = new Timer();

		try
		{
			timer.start();

			XMLSyncResults xsr = null;
			
			bs = BioServiceUtil.getBioService();			
			uow = bs.getUnitOfWork();
			_uow = uow;

			_rBio = uow.createBio(RESULTS_TABLE);
			_txBio = uow.createBio(TX_RESULTS_TABLE);
			_aBio = uow.createBio(AX_RESULTS_TABLE);
			Object[] strValues = new Object[_srfields.length];	
			//get the invocation id of the sync results.
			//This relationship (invocation id) is what ties the results of
			//transactions and actions to the results header
			invocationID = _ssR.getNextID(_conn);
			strValues[0] = new Integer(invocationID);
			strValues[1] = p_replicaName;
			StringBuffer resultText = new StringBuffer();
			StringBuffer summaryText = new StringBuffer();
			
			//assume SUCCESS at beginning
			strValues[2] = SyncConstants.STATUS[0]; 
			
			//add packagesummary and direction to resultSummary
			// direction 1 = sync up, 2 = sync down
			if(p_direction == 1)
			{
				summaryText.append(SyncCommonTranslation.getString(
								SyncCommonTranslation.SYNC_UP_ENDED));
			}
			else if (p_direction == 2)
			{
				summaryText.append(SyncCommonTranslation.getString(
								SyncCommonTranslation.SYNC_DOWN_ENDED));			
			}
			// Index 6 holds the buffer itself, so the p_summary appended next is part of this
			// value too; if p_direction is neither 1 nor 2, it holds only p_summary.
			strValues[6] = summaryText;

			if(p_summary != null)
				summaryText.append(p_summary);
			
			// initialize counters for each status
			int[] statusCount = new int[SyncConstants.STATUS.length];
			for(int i = 0; i < SyncConstants.STATUS.length; i++){
				statusCount[i] = 0;
			}
			// Only the first text found is kept, because both branches below require errorText to
			// be empty.
			StringBuffer errorText = new StringBuffer();
			
			// For each results object, write out its transactions
			for(int i = 0; i < p_list.size(); i++)
			{
				// An entry is either an XML string, parsed into a fresh XMLSyncResults, or an
				// XMLSyncResults used as is; any other type fails the cast and ends the whole
				// write with a SyncException.
				xsr = new XMLSyncResults();
				Object o = p_list.get(i);
				if(o instanceof String){
					xsr.fromXML((String)p_list.get(i));
				}else{
					xsr = (XMLSyncResults)o;
				}
				if(_log.isDebugEnabled()){
				}
				
				SyncStatus stat = xsr.getOverallStatus();				
				if (stat != null)
			        {	                    
					// Adds each result's per-status counts, keyed by status code, into
					// statusCount; a missing code adds nothing.
					HashMap hm = stat.getOverallSummary();     
					if (hm != null)
					{
						for(int j = 0; j < SyncConstants.STATUS.length; j++)
						{
							Integer num = (Integer) hm.get(SyncConstants.STATUS[j]);
							if (num != null)
							{
								statusCount[j] = statusCount[j]
									   + num.intValue();
							}		
						}						
					}

					// get summary text
					if((stat.getRolledUpStatusText() != null)
						&& (errorText.length() == 0))
					{
						errorText.append(stat.getRolledUpStatusText());
						errorText.append("\n");
					}
					else if((xsr.getNumTxnStatus() == 0)
						&& (stat.getStatusIdText() != null)
						&& (errorText.length() == 0))
					{
						// A status id text is used only for a result with no transactions, and
						// only when no rolled-up text was taken.
						errorText.append(stat.getStatusIdText());
						errorText.append("\n");
					}

					// Folds this result's code into the running code, which starts as STATUS[0].
					strValues[2] = SyncPackageUtils.getConsolidatedStatusCode(stat.getStatusCode(), (String)strValues[2]);
				}
				
				// Transaction and action rows are written before the header, all under the same
				// invocation id.
				writeTransaction(uow,
						 xsr,
						 invocationID,
						 p_direction);								 
			}
			// Turns the consolidated code into its message, trimmed to the status column length.
			strValues[2] = truncateResult(SyncStatus.getStatusMessage(
					(String)strValues[2], (String)strValues[2], null),
					_rBio.getBioAttributeMetadata(_srfields[2]).getMaxLength());
			
			//Calculate summaries of transaction statuses and store on overall
			if(errorText.length() > 0){
				// resultText now shares the error buffer, so the count lines follow the error
				// text.
				resultText = errorText;
			}

			// go through list of summaries
			int total = 0;
			// With count 3 for the first status and 1 for the third, this appends "3
			// <label>\t:<first status message>" and "1 <label>\t:<third status message>", then a
			// blank line and the total label followed by 4.
			for(int i = 0; i < SyncConstants.STATUS.length; i++){
				total = total + statusCount[i];
				if(statusCount[i] > 0){
					resultText.append(statusCount[i]);
					resultText.append(" ");
					resultText.append(SyncStatus.getStatusMessage(
							     SyncConstants.STATUS_TXT[0],					
								SyncConstants.STATUS_TXT[1],
								null));
					resultText.append("\t:");
					resultText.append(SyncStatus.getOverallStatusMessage(i));
					resultText.append("\n");
				}
			}
			if(total > 0){
				resultText.append("\n");
				resultText.append(SyncStatus.getStatusMessage(
							     SyncConstants.STATUS_TXT[2],					
								SyncConstants.STATUS_TXT[3],
								null));
				resultText.append("\t:");
				resultText.append(total);
			}
			
			strValues[3] = truncateResult(resultText, 
				_rBio.getBioAttributeMetadata(_srfields[3]).getMaxLength());
						
			// Stamps the header with the time of writing.
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			strValues[4] = cal;

			strValues[5] = truncateResult(summaryText, 
				_rBio.getBioAttributeMetadata(_srfields[5]).getMaxLength());
			
			//now we write out the consolidated results
			write(strValues);
	}
		catch(Throwable t)
		{
			// Any failure, including parse and cast errors, is logged and wrapped in a
			// SyncException.
			_log.error("EXP_SYNCABSTRACTRESULTSSQLWRITER", 
					  "Error writing results: ", t);
			throw new SyncException("EXP_SYNCABSTRACTRESULTSSQLWRITER", 
					  "Error writing results: ", t);
		}
		finally
		{
			// With a BioService, its cleanup releases the unit of work; otherwise the unit is
			// closed directly. Clearing _uow keeps it from outliving this call.
			if (uow != null)
			{
				if (bs != null)
				{
					bs.cleanup();
					bs = null;
				}
				else
				{
					uow.close(); 					
				}
				uow = null;
				_uow = null;
			}
			timer.stop();
			_log.debug("LOG_TIME_TO_WRITE", 
				"Finished writing results in {0}", SuggestedCategory.SYNCHRONIZATION,
				timer.getPrettyDuration());
		}
		return invocationID;
	}
	
	public String writeTransaction(UnitOfWork p_uow, XMLSyncResults p_xsr,
					int p_invocationID, int p_direction)
						throws SyncException
	{	
		String returnText = new String();
		
		try
		{
			Iterator txit = p_xsr.getTransactionStatus();
					
			if(txit != null)
			{
				while(txit.hasNext())
				{
					SyncStatus tstat = (SyncStatus) txit.next();
					if(tstat != null)
					{
						Object[] strValues = new Object[_strfields.length];
						strValues[0] = new Integer(p_invocationID);
						// A negative transaction id is replaced by a fresh id from the shared
						// counter. It is kept in _negativeTxId so that the summary text and the
						// action rows below use the same id.
						if(tstat.getTxnId() < 0)
						{
							synchronized (SyncAbstractXMLSyncResultsWriter.class) {
								_negativeTxId = negativeTxCounter;
								negativeTxCounter--;
							}
							strValues[1] = new Integer(_negativeTxId);
						}
						else
						strValues[1] = new Integer(tstat.getTxnId());
						strValues[2] = tstat.getTxnGuid();
						
						// The status id text goes to the status column and the rolled-up text to
						// status_text.
						strValues[3] = truncateResult(tstat.getStatusIdText(), 
							_txBio.getBioAttributeMetadata(_strfields[3]).getMaxLength());

						String resultText = new String();
						StringBuffer summaryText = new StringBuffer();
						resultText = tstat.getRolledUpStatusText();
					
						strValues[4] = truncateResult(resultText, 
							_txBio.getBioAttributeMetadata(_strfields[4]).getMaxLength());
						
						//add direction (1 = sync up, 2 = sync down)
						if(p_direction == 1)
						{
							// The summary reads like "Sync Up Item ID: 42" followed by the action
							// summary text; an assigned id of -3 shows as "(3)".
							summaryText.append("Sync Up");
						}
						else if (p_direction 
							== 2)
						{
							summaryText.append("Sync Down");			
						}
						
						//add transaction id
						summaryText.append(" Item ID: ");
						if(tstat.getTxnId() < 0)
						{
							summaryText.append("(");
							summaryText.append(Math.abs(_negativeTxId));
							summaryText.append(")");
						}
						else
						summaryText.append(tstat.getTxnId());
						
						//retrieve transaction summary
						summaryText.append(tstat.getActionSummaryText());					
						strValues[5] = truncateResult(summaryText, 
							_txBio.getBioAttributeMetadata(_strfields[5]).getMaxLength());

						strValues[6] = truncateResult(tstat.getUser(),
							_txBio.getBioAttributeMetadata(_strfields[6]).getMaxLength());

						Calendar cal = Calendar.getInstance();
						cal.setTime(tstat.getTimeStamp());
						strValues[7] = cal;

						writeTransaction(strValues);
						
						// Actions are written right after their transaction, before the next
						// negative id can replace _negativeTxId.
						writeActionResults(tstat, p_invocationID);						
					}
					// Overwritten by each successful transaction, so after the loop these hold the
					// last successful one in iteration order; a later failure does not reset them.
					if(tstat != null && tstat.isSuccess())
					{
						_lastSuccessfulTXID = tstat.getTxnId();
						_lastSuccessfulTX_GUID = tstat.getTxnGuid();
					}
				}
			}

			return returnText;
		}
		catch(Throwable t)
		{
			_log.error("EXP_SYNCABSTRACTRESULTSSQLWRITER", 
					  "Error writing results: ", t);
			throw new SyncException("EXP_SYNCABSTRACTRESULTSSQLWRITER", 
					  "Error writing results: ", t);
		}
	}
	/**
	 * Writes one row per action of the transaction, with column lengths taken from the action Bio.
	 * For a negative-id transaction it reads _negativeTxId, so it must follow that transaction's
	 * own row.
	 */
	private void writeActionResults(SyncStatus p_tstat, int p_invocationID)
			throws EpiException
	{
		Iterator axit = p_tstat.getActionStatus();

		if(axit != null)
		{
			while(axit.hasNext())
			{
				SyncStatus astat = (SyncStatus) axit.next();

				Object[] strValues = new Object[_sarfields.length];
				strValues[0] = new Integer(p_invocationID);
				// A negative-id transaction uses the id assigned above and a fresh negative action
				// id; otherwise the action's own transaction and action ids are stored.
				if(p_tstat.getTxnId() < 0)
				{
					// The id stored for the transaction's row is reused for its actions.
					strValues[1] = new Integer(_negativeTxId);
					synchronized (SyncAbstractXMLSyncResultsWriter.class) {
						strValues[2] = new Integer(negativeAxCounter);
						negativeAxCounter--;
					}
				}
				else
				{
					strValues[1] = new Integer(astat.getTxnId());
					strValues[2] = new Integer(astat.getActionId());
				}

				strValues[3] = truncateResult(astat.getStatusIdText(), 
					_aBio.getBioAttributeMetadata(_sarfields[3]).getMaxLength());
				StringBuffer summaryText = new StringBuffer();
				// Status text lines are joined with no separator.
				if (astat.getStatusText() != null)
				{
					Iterator text = astat.getStatusText().iterator();
					while (text.hasNext())
					{
						summaryText.append((String) text.next());			
					}
				}

				strValues[4] = truncateResult(summaryText, 
					_aBio.getBioAttributeMetadata(_sarfields[4]).getMaxLength());
				strValues[5] = truncateResult(astat.getRolledUpStatusText(),
					_aBio.getBioAttributeMetadata(_sarfields[5]).getMaxLength());
				strValues[6] = truncateResult(astat.getActionType(),
					_aBio.getBioAttributeMetadata(_sarfields[6]).getMaxLength());
				strValues[7] = truncateResult(astat.getActionObjectPlusKey(),
					_aBio.getBioAttributeMetadata(_sarfields[7]).getMaxLength());
				strValues[8] = truncateResult(astat.getActionObjectType(),
					_aBio.getBioAttributeMetadata(_sarfields[8]).getMaxLength());

				writeActionResults(strValues);
			}
		}
	}
	
	/**
	 * Takes the last successful transaction id and GUID from the overall status of the given
	 * results, not from written rows, and returns true on every call. A null overall status throws
	 * a NullPointerException.
	 */
	public boolean checkResults(XMLSyncResults p_xsr)
	{
		_lastSuccessfulTXID = -1;
		_lastSuccessfulTX_GUID = null;
		
		boolean success = true;
		
		SyncStatus overallStat = p_xsr.getOverallStatus();
		
		_lastSuccessfulTXID = overallStat.getLastTxnSuccessId();
		_lastSuccessfulTX_GUID = overallStat.getLastTxnSuccessGuid();
		
		
		return success;
	}
	
	public String get_lastSuccessfulTX_GUID()
	{
		return _lastSuccessfulTX_GUID;
	}
	
	public int get_lastSuccessfulTXID()
	{
		return _lastSuccessfulTXID;
	}
	/**
	 * Limits text so that its quote-escaped form fits p_length; when escaping makes it too long,
	 * the raw text is cut by the escaped overflow. For example, a 10-character text that escapes
	 * to 12 characters with a limit of 11 keeps 11 - 2 = 9 characters. Null stays null.
	 */
	private String truncateResult(StringBuffer p_result, 
				      int p_length)
	{
		if(p_result == null){
			return null;
		}
		String truncatedResult = new String();
		
		String quotedString = SQLCreator.EscapeQuote(p_result.toString(), false);
		
		int quotedStringLength = quotedString.length();
				
		if(quotedStringLength > p_length)
		{	
			truncatedResult = p_result.substring(0,
			p_length - (quotedStringLength - p_result.length()));
			
			return truncatedResult;
		}
	
		return p_result.toString();
	}
	
	/**
	 * Same rule for String values as the StringBuffer version above.
	 */
	private String truncateResult(String p_result, 
	      int p_length)
	{
		if(p_result == null){
			return p_result;
		}
		String truncatedResult = new String();
		
		String quotedString = SQLCreator.EscapeQuote(p_result, false);
		
		int quotedStringLength = quotedString.length();
				
		if(quotedStringLength > p_length)
		{	
			truncatedResult = p_result.substring(0,
			p_length - (quotedStringLength - p_result.length()));
			
			return truncatedResult;
		}
		
		return p_result.toString();
	}
}
