/*
 * Records alignment keys while a sync package is processed for a mobile target, then turns those
 * keys into extra "mini-slice" rows that are queued as pre-all transactions. Each per-action call
 * adds keys to one of two maps held in the package state: "mslice" for explicit reparenting and
 * new e_acl_entry rows, and "ikeys" for implicit reparenting. A final call with a null component
 * can first drop keys already present in the package's main transactions. It then groups the
 * "mslice" keys by data source and runs slice instructions either inline or on worker threads,
 * while "ikeys" are read with a direct primary-key query. The combined row count goes back into
 * the state as "rowcnt", and a class-wide counter limits how many threaded mini-slices run at once
 * in the JVM.
 */
package com.quaretec.shr.sync.extensions;

import com.quaretec.shr.data.dm.AlignmentID;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.data.slice.SliceInstruction;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.FieldSet;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncPackageState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.MiniSliceThread;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncMiniSliceExtension extends SyncExtensionBase
{
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncMiniSliceExtension.class);

	/**
	 * Replay class name given to every SyncTransaction built in this class, so the mini-slice rows
	 * are replayed by that class.
	 */
	public static final String MINI_SLICE_REPLAY_CLASS =
		"com.quaretec.shr.sync.plugins.replay.MiniSliceReplayImpl";
	private static final String MAGIC = "WHERE (1 = 0)";
	private static final String MAGIC2 = "WHERE ((1 = 0) OR (1 = 0))";
	/**
	 * Rows per transaction before a new one is started; for example, 120 rows give transactions of
	 * 50, 50 and 20 actions.
	 */
	private static final int MAX_ACTIONS_PER_TXN = 50;
	/**
	 * System property read by shouldRemoveDuplicates; pruning is on unless it equals "false".
	 */
	private static final String REMOVE_DUPLICATES =
		"sync.remove.duplicates";
    /**
     * Global constant names read by the threaded addTxns; a value of -1 falls back to the matching
     * field default below.
     */
    private static final String COPY_THREADS = "CopyThreads";
	private static final String USE_MINI_SLICING_THREADS = "UseThreadsForMiniSlicing";
	private static final String MAX_CONCURRENT_MINSLICING = "MaxConcurrentMiniSlices";
	private static final String MINISLICING_RETRY_INTERVAL = "MiniSlicingRetryInterval";
	/**
	 * Reset from the UseThreadsForMiniSlicing global constant on each final call, and chooses
	 * which addTxns overload runs.
	 */
	private boolean _useThreadsForMiniSlicing = false;
	private int _numCopyThreads = 10;
	private int _maxConcurrentMini = 1;//used when the global constant is -1
	private int _miniRetryInterval = 3;//used when the global constant is -1
	/**
	 * Shared by every instance; tryEnterMiniSlice raises it and exitMiniSlice lowers it, both
	 * synchronized on the class.
	 */
	public static int _miniSliceCounter = 0;

	/**
	 * Called once per sync action with that action, and once more with a null component to run the
	 * queries; it always ends by delegating to the base class. Failures are logged, set on the
	 * package state and rethrown as EpiException.
	 */
	protected int postSyncPackage(SyncPackageState pkgState, SyncAction component) throws EpiException
	{

		Map p_state = null;
		Map p_irState = null;
		int rowCnt = 0;
		// One connection per data source, opened while grouping explicit keys; the outer finally
		// closes each of them.
		Map dsConnMap = new HashMap();
		try
		{

			// Without package state, or when the target is not mobile, nothing is recorded or
			// queried.
			if (pkgState == null)
			{
				return super.postSyncPackage(pkgState, component);
			}
			if (!pkgState.isTargetMobile())
			{
				return super.postSyncPackage(pkgState, component);
			}
			//component is non null when doing syncAction
			//and null when doing the minislice queries.
			if (component != null)
			{


				//build list of current state (rec set.pri alignment id)
				Map values = pkgState.getStateValues();
				// Either map may be null until a key is first added, because addKeyValue creates
				// it lazily.
				p_state = (Map) values.get("mslice");
				p_irState = (Map) values.get("ikeys");

				//get the agent id
				String thisAgentId = pkgState.getAgentUserId();

				//only do this for reparent rel action.
				if ("RELATIONSHIP".equals(component.getActionComponentTypeText()) && thisAgentId != null)
				{
					// Holds the action's primary alignment, when it has a record set name, plus
					// any additional alignments.
					ArrayList al = new ArrayList();
					if (component.getAlignmentBioName() != null && component.getAlignmentBioName().length() > 0)
					{
						//do existing
						SyncActionAlignment saa = new SyncActionAlignment(component.getActionId(),
								1,component.getAlignmentId(),component.getAlignmentBioName(),
								component.getAlignmentIntId(),component.getAlignmentStringId());
						al.add(saa);
					}
					// Additional alignments are used only when the count is non-zero and the list
					// is present.
					if (component.get_additionalAlignment() !=0 &&
								component.get_syncActionAlignment() != null)
					{
						al.addAll(component.get_syncActionAlignment());
					}

					for (int i = 0; i < al.size(); i++)
					{
						// Implicit actions add to the "ikeys" map and other actions to the
						// "mslice" map; each call returns the map that must be kept for the next
						// pass.
						if ("IMPLICIT".equals(component.getActionTypeString()))
						{
							p_irState = getReparentMiniSlice(null, p_irState, component,(SyncActionAlignment)al.get(i),
									thisAgentId, true);
						}
						else
						{
							p_state = getReparentMiniSlice(p_state, null, component,(SyncActionAlignment)al.get(i),
									thisAgentId, false);

						}
					}
					// Written back because getReparentMiniSlice may have created a new map.
					if (p_state != null)
					{
						pkgState.addStateValue("mslice", p_state);
					}
					if (p_irState != null)
					{
						pkgState.addStateValue("ikeys", p_irState);
					}
					return super.postSyncPackage(pkgState, component);
				}
				else
				{

					// Outside reparenting, only new rows in e_acl_entry add keys; every other
					// action passes through.
					if (!"e_acl_entry".equalsIgnoreCase(component.getActionComponentName()))
					{
						// for now, only consider changes to the e_acl_entry table
						return super.postSyncPackage(pkgState, component);
					}
					if ("INSERT".equals(component.getActionTypeString()) == false)
					{
						return super.postSyncPackage(pkgState, component);
					}
					String alignBioName = null;
					Object alignGuid = null;
					String alignIntId = null;
					String alignId = null;
					String agentId = null;
					ArrayList actionValues = component.getActionValues();
					if (actionValues == null)
					{
						return super.postSyncPackage(pkgState, component);
					}
					// Picks the ACL row's record set name, instance keys and agent out of the
					// action's column values.
					for (int i = 0; i < actionValues.size(); i++)
					{
						SyncActionValue av = (SyncActionValue)actionValues.get(i);
						String col = av.getColumnName();
						if ("primary_recordset_name".equals(col))
						{
							alignBioName = (String)av.getValue();
						}
						else if ("bio_instance_id".equals(col))
						{
							alignGuid = av.getValue();

						}
						else if ("bio_instance_int_id".equals(col))
						{
							alignIntId = (String)av.getValue();

						}
						else if ("bio_instance_string_id".equals(col))
						{
							alignId = (String)av.getValue();

						}
						else if ("agent_id".equals(col))
						{
							agentId = (String)av.getValue();

						}
					}

					// An entry with no agent, or a package with no agent, adds nothing.
					if (agentId == null || thisAgentId == null)
					{
						return super.postSyncPackage(pkgState, component);
					}
					// An entry for another agent counts only when that agent is in this package
					// agent's downline.
					if (!agentId.equals(thisAgentId))
					{
						if (pkgState.isAgentInDownline(agentId, null) == false)
						{
							return super.postSyncPackage(pkgState, component);
						}
					}

					//have an acl entry for this agent or a member of the downline.
					//add the alignment id into pkgState.

					if (pkgState.shouldIgnoreACLDeltaForObject(alignBioName, (String)alignGuid, alignIntId, alignId))
					{
						return super.postSyncPackage(pkgState, component);
					}

					// addKeyValue keeps the GUID if present, else the int id, else the string id,
					// and the map is stored back in the state.
					p_state = addKeyValue(p_state, alignBioName, alignGuid, alignIntId, alignId);
					pkgState.addStateValue("mslice", p_state);
				}
			}
			else
			{
				//we processed the final connection.
				//now build and execute instructions.

				Map values = pkgState.getStateValues();
				// Final pass: every action has been seen, so the collected keys can be queried.
				p_state = (Map) values.get("mslice");
				p_irState = (Map) values.get("ikeys");

				// Runs before the queries, so keys already sent in the main transactions are not
				// sliced a second time.
				if(shouldRemoveDuplicates())
				{
					removeDuplicates(pkgState);
				}

				// process explict reparenting

				if (p_state != null)
				{
					Metadata meta = Metadata.getInstance();
					Iterator keysIter = p_state.keySet().iterator();
					Map dsMap = new HashMap();
					// A one-element list reused for each key: cleared and refilled before each
					// AlignmentID is built.
					ArrayList keys = new ArrayList(1);
					while (keysIter.hasNext())
					{
						String bioName = (String)keysIter.next();

						List keyval = (List)p_state.get(bioName);
						RecordSetType rst = meta.getRecordSetType(bioName);
						List alList = null;
						if (rst == null)
						{
							_log.warn("LOG_NO_REC_SET", "No record set for {0}", SuggestedCategory.SYNCHRONIZATION, bioName);

							continue;
						}
						// Groups AlignmentIDs by data source and opens one connection the first
						// time a data source is seen.
						alList = (List)dsMap.get(rst.getDataSource());
						if (alList == null)
						{
							alList = new ArrayList(p_state.size());
							DataSource ds = rst.getDataSource();
							dsMap.put(ds, alList);
							dsConnMap.put(ds, ds.getConnectionFactory().getConnection());
						}
						Iterator keyvalIter = keyval.iterator();
						while (keyvalIter.hasNext())
						{
							keys.clear();
							keys.add(keyvalIter.next());
							AlignmentID align = new AlignmentID(bioName, keys, meta, null);
							alList.add(align);
						}
					}
					SQLDPConnection dpConn = null;
					Connection conn = null;
					Statement stmt = null;
					SQLCreator sqllocal = null;
					Iterator iter = dsMap.keySet().iterator();
					Metadata md = Metadata.getInstance();
		            // Read once per final call; true sends every data source through the threaded
		            // addTxns overload.
		            GlobalConstant gc = md.getGlobalConstant(USE_MINI_SLICING_THREADS);
					_useThreadsForMiniSlicing = gc.getGlobalConstantBoolean();

					while (iter.hasNext())
					{
						try
						{
							DataSource ds = (DataSource)iter.next();
							dpConn = (SQLDPConnection)dsConnMap.get(ds);
		
							List alignments = (List)dsMap.get(ds);

							List sliceInstr = SliceInstruction.getSliceInstructions(ds, pkgState.getServiceContext(), alignments);

							// Test hook: when this system property is true, the pass sleeps first;
							// the delay is 60000 ms unless sync.minislice.queryDuration is a
							// positive integer. Any exception from the sleep is ignored.
							if (Boolean.getBoolean("sync.minislice.simulateLongQuery"))
							{
								try
								{
									Integer duration = Integer.getInteger("sync.minislice.queryDuration");
									if (duration == null || duration.intValue() <= 0)
										duration = new Integer(60000);

									_log.info("LOG_SYNCMINISLICEEXTENSION_SIMULATELONGQUERY",
										"Simulating long query in minislice, with duration {0}",
										SuggestedCategory.SYNCHRONIZATION, new Object[] {duration});

									Thread.sleep(duration.intValue());
								}
								catch (Exception e) {}
							}

							conn = dpConn.getConnection();
							stmt = conn.createStatement();
							sqllocal = new SQLCreator(conn, DBFactory.getDbNameFromDriverType(ds.getPropertyAsString("serverType")));

							// The threaded overload opens its own connections from the data
							// source, while the inline one runs each query through sqllocal.
							if(_useThreadsForMiniSlicing)
							    rowCnt+=addTxns(sliceInstr, pkgState, conn, sqllocal, ds);
							else
							    rowCnt += addTxns(sliceInstr, pkgState, conn, sqllocal);
						}
						finally
						{
							// Closes this data source's statement and wrapper; the underlying
							// connection is closed again by the outer finally.
							SQLFactory.safeClose(stmt);
							if (dpConn != null)
							{
								dpConn.close();
							}
						}
					}// end of while(iter.hasNext())
				}// end of if (p_state != null)

				// Implicit keys are read per record set name, each with its own connection opened
				// and closed within the loop.
				if (p_irState != null)
				{
					Metadata meta = Metadata.getInstance();
					Iterator keysIter = p_irState.keySet().iterator();
					while (keysIter.hasNext())
					{
						String bioName = (String)keysIter.next();
						List keyval = (List)p_irState.get(bioName);
						RecordSetType rst = meta.getRecordSetType(bioName);
						if (rst == null)
						{
							_log.warn("LOG_NO_REC_SET", "No record set for {0}", SuggestedCategory.SYNCHRONIZATION, bioName);
							continue;
						}
						DataSource ds = rst.getDataSource();
						SQLDPConnection dpConn = (SQLDPConnection)ds.getConnectionFactory().getConnection();
						Connection conn = null;
						Statement stmt = null;
						SQLCreator sqllocal = null;
						SQLFactory sqlFactory;
						SelectStatement sel = null;
						try
						{
							conn = dpConn.getConnection();
							stmt = conn.createStatement();
							sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
							sel = sqlFactory.newSelect(stmt);
							sqllocal = new SQLCreator(conn, DBFactory.getDbNameFromDriverType(ds.getPropertyAsString("serverType")));

							// The SQLCreator here only supplies the database type name used when
							// converting row values.
							rowCnt += addImplicitTxns(keyval, rst, pkgState, sel, sqllocal.get_databaseType());
						}
						finally
						{
							SQLFactory.safeClose(stmt);
							if (dpConn != null)
							{
								dpConn.close();
							}
						}

					}
				}
				// Total rows from both explicit and implicit queries.
				pkgState.addStateValue("rowcnt", new Integer(rowCnt));
			}
		}
		catch (Exception ex)
		{
			_log.error("EXP_SYNC_MS_EXT_POST_PACKAGE", "Sync Post Package extension failed.", ex);
			pkgState.setException(ex);
			throw new EpiException("EXP_MINI_SLICE",
			"Error processing mini-slice: {0}",
			ex,
			new Object[]{ex.getMessage()});
        }
		finally
		{
			// close all data source connections
			Iterator iter = dsConnMap.keySet().iterator();
			// Each close has its own try, so one failure is logged and the remaining connections
			// are still closed.
			while (iter.hasNext())
			{
				try
				{
					SQLDPConnection conn = (SQLDPConnection)dsConnMap.get(iter.next());
					SQLFactory.safeClose(conn.getConnection());
				}
				catch (Throwable t)
				{
					_log.warn("LOG_SYNC_EXT_CONN_CLOSE", "Unable to close connection: {0}", t);
				}
			}
		}
		// Reached after an ACL insert is recorded and after the final pass.
		_log.info("LOG_SYNCMINSLICE_THREADS_DONE", "Mini-Slice processing complete...", SuggestedCategory.SYNCHRONIZATION);
		return super.postSyncPackage(pkgState, component);
	}

	/**
	 * Picks one key for the instance, preferring alignGuid, then alignIntId, then alignId, and
	 * appends it to the list for bioName unless that list already contains it. Nothing is stored
	 * when every key is null or bioName is blank. For example, (null, "42", "ABC") stores "42". A
	 * map is created only when needed, so callers must keep the returned map.
	 */
	private Map addKeyValue(Map p_state, String bioName, Object alignGuid, String alignIntId, String alignId)
	{
		Object alignKey = null;


		if (alignGuid != null)
		{
			alignKey = alignGuid;
		}
		else if (alignIntId != null)
		{
			alignKey = alignIntId;
		}
		else
		{
			alignKey = alignId;

		}
		if (alignKey != null && bioName != null && !("".equals(bioName.trim())))
		{

			if (p_state == null)
			{
				p_state = new HashMap(3);
			}

			List keys = (List)p_state.get(bioName);
			if (keys == null)
			{
				keys = new ArrayList(2);
				p_state.put(bioName, keys);
			}
			if (!keys.contains(alignKey))
			{
				keys.add(alignKey);
			}

		}
		return p_state;
	}
	
	/**
	 * Inline path: runs each slice instruction's query in turn, turns every row into an INSERT
	 * action and queues the transactions as pre-all transactions. Returns the row count over all
	 * instructions, or 0 for a null list.
	 */
	private int addTxns(List sliceInstr, SyncPackageState pkgState, Connection conn, SQLCreator sqllocal) throws SQLException, EpiException, IOException
	{
		int rowCnt = 0;
		String dbName;
		if (sliceInstr == null)
		{
			return 0;
		}
		String uid = SyncPackageUtils.safeGetCurrentUser();
		int rowCntPerTxn = 0;
		dbName = sqllocal.get_databaseType();
		for (int i = 0; i < sliceInstr.size(); i++)
		{
			SliceInstruction instr = (SliceInstruction)sliceInstr.get(i);
			ResultSet rs = null;
			RecordSetType rst = instr.getRecordSetType();
			SyncTransaction txn = new SyncTransaction(null, null,
			MINI_SLICE_REPLAY_CLASS, uid);
			rowCntPerTxn = 0;
			SelectStatement stmt = null;
			try
			{
				stmt = sqllocal.createQuery(instr.getRecordSetType(), instr.getDPQuery());
				_log.debug("LOG_MINISLICEEXTENSION_INSTR", "Executing MINI-slice instruction ===> {0}", SuggestedCategory.SYNCHRONIZATION, new Object[] {stmt.toSQLString()});
				_log.debug("LOG_MINISLICEEXTENSION_INSTR_WITHPARAMS", "Executing MINI-slice instruction (with params) ===> {0}", SuggestedCategory.SYNCHRONIZATION, new Object[] {stmt.toSQLWithParamString()});
				rs = stmt.executeQuery();
				ResultSetMetaData meta = rs.getMetaData();
				// Sized to the column count and passed to every buildActionFromResultSet call for
				// this result set, so each row of the query uses the same arrays.
				Field[] fields = new Field[meta.getColumnCount()];
				int[] fldIdx = new int[meta.getColumnCount()];
				// Get meta data for converting to bio value
				while (rs.next())
				{
					SyncPackageUtils.buildActionFromResultSet(rst, rs, meta,
							txn, "INSERT",
							fields,fldIdx,dbName);
					rowCnt++;
					rowCntPerTxn++;
					// A full transaction is queued only if it holds actions; a new one then starts
					// and the per-transaction count resets.
					if (rowCntPerTxn >= MAX_ACTIONS_PER_TXN)
					{
						if (txn.getActions() != null)
						{
							// add pre all, call at end...
							pkgState.addPreAllTransaction(txn);
							txn = new SyncTransaction(null, null,
							MINI_SLICE_REPLAY_CLASS, uid);
							rowCntPerTxn = 0;
						}
					}
				}
			}
			finally
			{
				SQLFactory.safeClose(rs);
				SQLFactory.safeClose(stmt);
			}
			// Queues the last, partly filled transaction; getActions is null when the query
			// returned no rows.
			if (txn.getActions() != null)
			{
				// add pre all, call at end...
				pkgState.addPreAllTransaction(txn);
			}
			txn = null;
		}
		return rowCnt;
	}     
	
	/**
	 * Threaded path: reads the thread count, retry interval and concurrency limit, waits for a
	 * free slot, then opens one connection per MiniSliceThread, each given the same instruction
	 * list. It returns the summed row counts and rethrows the first error a thread reports.
	 */
	private int addTxns(List sliceInstr, SyncPackageState pkgState, Connection conn, SQLCreator sqllocal, DataSource ds) throws SQLException, EpiException, IOException
	{
		int rowCnt = 0;
		int rowCntPerTxn = 0;
		int maxConcurrentMini,numCopyThreads,miniRetryInterval;
			
		if (sliceInstr == null)
		{
			return 0;
		}
	    Metadata md = Metadata.getInstance();
	    GlobalConstant gc = md.getGlobalConstant(COPY_THREADS);
	    numCopyThreads = gc.getGlobalConstantInt();
	    if (numCopyThreads == -1)
	    	numCopyThreads = _numCopyThreads;
	    
	    gc = md.getGlobalConstant(MINISLICING_RETRY_INTERVAL);
	    miniRetryInterval = gc.getGlobalConstantInt();
	    if (miniRetryInterval == -1)
	    	miniRetryInterval = _miniRetryInterval;
	    
	    gc = md.getGlobalConstant(MAX_CONCURRENT_MINSLICING);
	    maxConcurrentMini = gc.getGlobalConstantInt();
	    if (maxConcurrentMini == -1)
	    	maxConcurrentMini = _maxConcurrentMini;
	    
	    // Polls until a slot is free, sleeping the retry interval in minutes between tries; an
	    // interval of 3 sleeps 180000 ms. An interrupt only ends the current sleep early.
	    while(!tryEnterMiniSlice(maxConcurrentMini))
	    {
	    	try
	    	{
	    		_log.info("LOG_SYNCMINSLICE_SLEEP",
	    				"MiniSlicing is over the limit of {0} per server....going to sleep for {1} minutes.",
	    				SuggestedCategory.SYNCHRONIZATION,new Object[]{new Integer(maxConcurrentMini),new Integer(miniRetryInterval)});
	    		Thread.sleep(60000 * miniRetryInterval);
	    	}
	    	catch (InterruptedException ie)
	    	{
	    		//do nothing
	    	}
	    	_log.info("LOG_SYNCMINSLICE_WAKE","MiniSlicing was over the limit....retrying.", SuggestedCategory.SYNCHRONIZATION);
	    }
	    
		_log.info("LOG_SYNCMINSLICE_INC_COUNTER","miniSliceCounter plus", SuggestedCategory.SYNCHRONIZATION);
		String uid = SyncPackageUtils.safeGetCurrentUser();
		
		String dbName = sqllocal.get_databaseType();
		
		_log.info("LOG_SYNCMINSLICE_NUM_THREADS", "Using {0} threads to run queries", SuggestedCategory.SYNCHRONIZATION, new Object[] { new Integer(numCopyThreads)});
        SQLDPConnection[] dpConn = new SQLDPConnection[numCopyThreads];
        Connection[] conns = new Connection[numCopyThreads];
        try
        {
			// With one thread, the queries run on the calling thread instead of starting it.
			boolean sync = numCopyThreads > 1;
			MiniSliceThread threads[] = new MiniSliceThread[numCopyThreads];
			// open all of the connections
			for (int i = 0; i < numCopyThreads; i++)
			{
				dpConn[i] = (SQLDPConnection)ds.getConnectionFactory().getConnection();
				conns[i] = dpConn[i].getConnection();
				threads[i] = new MiniSliceThread(sliceInstr, pkgState, uid, ds, conns[i]);
			}
			if (!sync)
			{     	
				threads[0].runQueries();
				rowCnt += threads[0]._rowCnt;
			}
			else
			{
				// start threads
				for (int i = 0; i < numCopyThreads; i++)
				{
					threads[i].start();
				}
				// wait for all threads to complete
				try
				{
					for (int i = 0; i < numCopyThreads; i++)
					{
					    threads[i].join();
					}
				}
				catch (InterruptedException e) {}
				// check the exception codes in all threads
				for (int i = 0; i < numCopyThreads; i++)
				{
					// Rows are added thread by thread until a thread with an error is reached;
					// that thread's exception is wrapped and thrown.
					rowCnt += threads[i]._rowCnt;
					if (threads[i]._e != null)
					{
					    throw new EpiException("EXP_SyncMini-Slice", "Exception while running queries.  See log for further details.", threads[i]._e);
					}
				}
			}
		}
        finally
        {
			// Runs on every exit after a slot was taken, so each successful tryEnterMiniSlice is
			// paired with one exitMiniSlice.
			for (int i = 0; i < numCopyThreads; i++)
			{
				if (dpConn[i] != null)
				{
					dpConn[i].close();
				}
				SQLFactory.safeClose(conns[i]);
			}
			_log.info("LOG_SYNCMINSLICE_DEC_COUNTER","miniSliceCounter minus", SuggestedCategory.SYNCHRONIZATION);
			exitMiniSlice();
		  }
        return rowCnt;
	}

	/**
	 * Checks and increments in one synchronized step, so two callers cannot both take the last
	 * slot; with a limit of 1, a second caller gets false until the first exits.
	 */
	private static synchronized boolean tryEnterMiniSlice(int maxConcurrentMini)
	{
		if (_miniSliceCounter >= maxConcurrentMini)
			return false;
		_miniSliceCounter++;
		return true;
	}

	private static synchronized void exitMiniSlice()
	{
		_miniSliceCounter--;
	}

	/**
	 * Selects full rows of the record set whose first primary-key field equals any collected key,
	 * using an OR chain; keys [a, b] give "id = $$HEX_TO_RAW[a] OR id = $$HEX_TO_RAW[b]" for a key
	 * field named id. Returns 0 when the first key is null. The list must be non-empty, which
	 * addKeyValue ensures for every list it creates.
	 */
	private int addImplicitTxns(List p_keyVal, RecordSetType p_rst, SyncPackageState pkgState, SelectStatement stmt, String dbName)
		throws SQLException, EpiException, IOException
	{
		int rowCntPerTxn;
		int rowCnt = 0;
		Object key = p_keyVal.get(0);
		if (key != null)
		{
			String uid = SyncPackageUtils.safeGetCurrentUser();
			rowCntPerTxn = 0;
			StringBuffer queryString = new StringBuffer();
			SyncTransaction txn = new SyncTransaction(null, null,
			MINI_SLICE_REPLAY_CLASS, uid);
			rowCntPerTxn = 0;
			ResultSet rs = null;
			try
			{
				stmt = stmt.select("*").from(p_rst.getName(), "i");
				FieldSet keyFieldSet = p_rst.getPrimaryKeyFieldSet();
				Field fd = keyFieldSet.getFieldAt(0);
				//create query where T.a = 'foo' or t.a = 'foo1'
				for (int i = 0; i < p_keyVal.size(); i++)
				{
					key = p_keyVal.get(i);
					queryString.append(fd.getName());
					queryString.append(" = ");
					// GUID keys are written in their insert form; other keys use their string
					// value.
					if (key instanceof GUID)
					{
						queryString.append("$$HEX_TO_RAW["+ ((GUID) key).getStringForInsert() +"]");
					}
					else
					{
						queryString.append("$$HEX_TO_RAW["+key+"]" );
					}
					if (i < p_keyVal.size() - 1)
					{
						queryString.append(" OR ");
					}
				}
				_log.debug("MINISLICEINSTRUCTION_IMPLICIT_REPARENT_SQL",
				queryString.toString(), SuggestedCategory.SYNCHRONIZATION);

				stmt = stmt.where(queryString.toString());
				rs = stmt.executeQuery();
				ResultSetMetaData meta = rs.getMetaData();
				Field[] fields = new Field[meta.getColumnCount()];
				int[] fldIdx = new int[meta.getColumnCount()];
				// Get meta data for converting to bio value
				while (rs.next())
				{
					SyncPackageUtils.buildActionFromResultSet(p_rst, rs, meta,
							txn, "INSERT",
							fields,fldIdx, dbName);
					rowCnt++;
					rowCntPerTxn++;
					if (rowCntPerTxn >= MAX_ACTIONS_PER_TXN)
					{
						if (txn.getActions() != null)
						{
							// add pre all, call at end...
							pkgState.addPreAllTransaction(txn);
							txn = new SyncTransaction(null, null,
							MINI_SLICE_REPLAY_CLASS, uid);
							rowCntPerTxn = 0;
						}
					}
				}
			}
			finally
			{
				// Only the result set is closed here; the caller closes the statement.
				SQLFactory.safeClose(rs);
			}
			if (txn.getActions() != null)
			{
				// add pre all, call at end...
				pkgState.addPreAllTransaction(txn);
			}
			txn = null;
		}
		return rowCnt;
	}

	/**
	 * returns the new or existing map
	 */
	public Map getReparentMiniSlice(Map p_miniSliceState, Map p_irState, final SyncAction p_sa,
			final SyncActionAlignment p_aa, final String p_agentId, final boolean isImplicit) throws SyncException
	{

		Connection conn = null;
		Statement stmt = null;
		SQLFactory sqlFactory;
		SelectStatement sel = null;
		StringBuffer where = new StringBuffer();
		try
		{
			ArrayList results = new ArrayList();
			// With an alignment, reads ACL rows with permission mask 8 to 15 that apply to agents
			// related to p_agentId as downline, direct report, alias or alias downline, to
			// everyone, or, for implicit actions, to p_agentId itself. The row's instance must be
			// null or match the alignment.
			if (p_aa != null)
			{
				SQLDPConnectionFactory sqlconnFact =
					SyncMetadataUtils.getSyncMetadataManager().getPrimaryOpConnectionFactory();
				SQLDPConnection sqlConn = (SQLDPConnection) sqlconnFact.getConnection();
				conn = sqlConn.getConnection();
				stmt = conn.createStatement();

				String [] columns = new String[]{"primary_recordset_name",
						"bio_instance_id",
						"bio_instance_int_id",
						"bio_instance_string_id"};
				int [] columnTypes = new int[] { 1,
												136,
												129,
												129};
				sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
				stmt = conn.createStatement();
				sel = sqlFactory.newSelect(stmt);
				for (int i = 0; i < columns.length; i++)
				{
					sel = sel.addCol(columns[i]);
				}
				sel = sel.from("e_acl_entry", "acl");
				where.append("acl");
				where.append(".permission_mask IN ( 8, 9, 10, 11, 12, 13, 14, 15 ) AND (");
				if (isImplicit)
				{
					where.append("acl").append(".agent_id = " + "$$HEX_TO_RAW[" + p_agentId +"]" + " OR ");
				}
				where.append("acl").append(".agent_id IN ( SELECT agent_1_id FROM e_agent_rel WHERE " +
					"obsolete_flag = 0 AND agent_2_id = ");
				where.append("$$HEX_TO_RAW[" + p_agentId + "]" +
				" AND agent_rel_role_lkp IN ( SELECT lookup_id FROM lookup WHERE lookup_category_name = 'agent_relationship_role' AND code_string IN ( 'downline', 'direct_report','alias','alias_downline' ))) OR ");
				where.append("acl").append(".everyone_flag = 1 ) AND (");
				// The instance match uses the alignment GUID if set, else its string id, else its
				// int id.
				if (p_aa.get_alignment_id() != null)
				{
					where.append("acl").append(".bio_instance_id IS NULL OR ").append("acl").append(".").append("bio_instance_id").append("=").append("$$HEX_TO_RAW[" + p_aa.get_alignment_id().getStringForInsert() + "]");
				}
				else if (p_aa.get_alignment_string_id() != null)
				{
					where.append("acl").append(".bio_instance_string_id IS NULL OR ").append("acl").append(".").append("bio_instance_string_id").append("=").append(SyncMetadataUtils.getSQLString(p_aa.get_alignment_string_id()));

				}
				else
				{
					where.append("acl").append(".bio_instance_int_id IS NULL OR ").append("acl").append(".").append("bio_instance_int_id").append("=").append(new Integer(p_aa.get_alignment_int_id()).toString());
				}
				where.append(")");
				sel = sel.where(where.toString());
				ResultSet rs = sel.executeQuery();
				results = SyncMetadataUtils.readResults(rs, columns, columnTypes);
			}
			else
			{
				// Without an alignment, a single placeholder lets the key below be recorded
				// without an ACL check.
				results.add(new String());
			}
			//now add the hashmap;
			if (results.size() > 0 && p_sa.getActionPK() != null)
			{
				SyncActionPK sapk = (SyncActionPK)p_sa.getActionPK().get(0);
				String c1 = p_sa.getActionComponentText();
				String c2 = null;
				if (sapk.getColumnData() != null)
				{
					c2 = GUID.createGUIDFromRawBytes(sapk.getColumnData()).getStringForInsert();
				}
				String c3 = sapk.getColumnValue();
				//add to state
				if (c1 != null && (c2 != null || c3 != null))
				{

					// "EXPLICIT" actions add to the mini-slice map; any other type adds to the
					// implicit map.
					if ("EXPLICIT".equals(p_sa.getActionTypeString()))
					{
						p_miniSliceState = addKeyValue(p_miniSliceState, c1, c2, c3, null);
						return p_miniSliceState;
					}
					else
					{
						p_irState = addKeyValue(p_irState, c1, c2, c3, null);
						return p_irState;

					}
				}
			}
			// With no matching ACL row or no usable key, the relevant map is returned unchanged,
			// possibly null.
			if ("EXPLICIT".equals(
					p_sa.getActionTypeString()))
			{
				return p_miniSliceState;
			}
			else
			{
				return p_irState;
			}
		}
		catch (SyncException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			_log.error("EXP_SYNC_MS_EXT_GET_PARENT_MINI", "Error getting reparenting minislice.", e);
			throw new SyncException("EXP_SYNC_TXN_ERROR2", "Error reading sync txn log with {0}: {1}", e,
				new String[] {where.toString(), e.getMessage()});
		}
		finally
		{
			if (sel != null) SQLFactory.safeClose(sel);
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}
	}

	/**
	 * Prunes only the "mslice" map, against the package's main transactions.
	 */
	private void removeDuplicates(SyncPackageState pkgState)
	{
		HashMap mainTxns = pkgState.getMainTxns();
		Map values = pkgState.getStateValues();
		Map  miniSliceState = (Map) values.get("mslice");
		Map irState = (Map) values.get("ikeys");
		removeDuplicates(mainTxns, miniSliceState);
	}
	
	/**
	 * For each record set name in the mini-slice map, removes keys that the main transactions
	 * already hold under that name, and drops the name once its list is empty. For example,
	 * {"acct": [g1, g2]} against main {"acct": {g2}} leaves {"acct": [g1]}. Values must be an
	 * ArrayList of Strings and a HashSet.
	 */
	private void removeDuplicates(HashMap mainTxns , Map miniSliceTxs)
	{

		ArrayList valueSet = null;
		HashSet hs = null;
		Iterator keySet = null;

		if(miniSliceTxs != null)
		{
			keySet = miniSliceTxs.keySet().iterator();

			while(keySet.hasNext())
			{

				String key = (String)keySet.next();
				valueSet =  (ArrayList)miniSliceTxs.get(key);
				hs = (HashSet)mainTxns.get(key);

				if(hs != null && valueSet != null)
				{

					Iterator vSetIter = valueSet.iterator();

					//iterate through valueSet list
					while(vSetIter.hasNext())
					{
						String txnGuid = (String)vSetIter.next();

						if(hs.contains(txnGuid) == true)
						{
							vSetIter.remove();
							
							//check to see if new valueSet size = 0
							if(valueSet.size() == 0)
							{
								keySet.remove();
								break;
							}
						}
					}
				}
			}
		}
		
	}


	/**
	 * Returns true when the property is unset, empty or any value other than "false" in any case,
	 * so pruning is the default.
	 */
	private boolean shouldRemoveDuplicates()
	{
		String removeDuplciates;


		removeDuplciates = System.getProperty(REMOVE_DUPLICATES);

		if(removeDuplciates != null && !removeDuplciates.equalsIgnoreCase(""))
		{
			if(removeDuplciates.equalsIgnoreCase("false"))
			{
				//do nothing
			}
			else
			{
				return true;
			}
		}
		else
		{
				return true;
		}

		return false;
	}
}
