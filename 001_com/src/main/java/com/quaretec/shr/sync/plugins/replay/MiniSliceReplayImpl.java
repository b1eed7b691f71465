/*
 * Replays one mini-slice sync action against the mobile client's database and reports the outcome
 * as a SyncStatus. replay first checks that the state is mobile and that a record set and its
 * metadata entry exist. It then maps the action type, builds an insert with createMiniSliceInsert
 * or a delete with the inherited createDelete, and runs it through a Statement taken from the
 * SQLDPConnection. An insert that affects no rows, or fails on a duplicate-key constraint, goes to
 * resolveMiniSliceConflict, which deletes the existing row by primary key and inserts again.
 * Successful single-key inserts are remembered in the replay state under "_MiniSliceKeyList", and
 * end clears the resolver after the transaction branch ends.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 *Description: Utility class to synchronize items from the mini-slice
 */
public final class MiniSliceReplayImpl extends DataReplay
{
	/**
	 * Replays a sync action
	 * @param action The action to replay
	 * @param txn The transaction for this action
	 * @param rst The Recordset type
	 * @param dbMeta Decoded metadata information about the data model
	 * @param txStatus Status information of the transaction replay
	 * @param state Replay state
	 *
	 */	
    public SyncStatus replay(SyncAction action, SyncTransaction txn, RecordSetType rst, HashMap dbMeta, SyncStatus txStatus, SyncReplayState state)
    throws SyncException
    {

		// 1 = insert, 2 = update, 4 = delete
		byte actionType=0;
		// These are declared outside the try so the finally block can close whichever statements
		// were actually created.
		Statement executeStatement=null;
		InsertStatement insertStatement=null;
		DeleteStatement deleteStatement=null;
		SyncStatus actionStatus = null;
		List   pkRef = null;
		// Set only by conflict resolution; when non-null it is returned in place of actionStatus.
		SyncStatus ret = null;

		actionStatus = new SyncStatus(txStatus, action, null, null, null, null);
        // This early exit and the next one return before any statement is created, so nothing
        // needs closing.
        if (state.isMobile() != true)
        {
			actionStatus.setStatusCode(SyncConstants.STATUS[3]);
			actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_NOT_MOBILE", "Cannot replay mini-slice on non-mobile server - Ignoring");
			actionStatus.setWarningText("We are not on a mobile client. Cannot proceed with Mini Slice");
			return actionStatus;
		}
		if (rst==null)
		{
			actionStatus.setStatusCode(SyncConstants.STATUS[3]);
			actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_NO_RECSET", "Nothing to synchronize (for mini-slice) - Ignoring");
			actionStatus.setWarningText("No Record set. Cannot proceed with Mini Slice");
			return actionStatus;
		}

		EpnyLocale locale = state.getLocale();
		String displayName = null;
		List colValues=action.getActionValues();

		try
		{
			String tabName=rst.getRecordSetPhysicalName();
			// The display name falls back to the record set name when there is no locale or no
			// label for it.
			if(locale!=null)
				displayName=rst.getLabel("label",locale);
			if(displayName==null)
				displayName=rst.getRecordSetName();

			// The metadata key joins data source name and physical table name with an underscore,
			// e.g. "DS1" and "ITEMS" give "DS1_ITEMS".
			String tabKey=rst.getDataSource().getDataSourceName()+"_"+tabName;
            HashMap table=(HashMap) dbMeta.get(tabKey); // record set metadata
            // The metadata entry is only checked for existence here; if it is missing the action
            // is skipped with STATUS[3].
            if (table==null)
            {
				actionStatus.setStatusCode(SyncConstants.STATUS[3]);
				actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_TABLE_DOES_NOT_EXIST", "Record Set does not exist. Ignoring ...");
				return actionStatus;
			}

            String actionTypeString=action.getActionTypeString();

            // For the mini-slice we only support inserts and deletes.
			// For any errors here, log and move on
			if ("INSERT".equals(actionTypeString))
				actionType = 1;
			else if ("UPDATE".equals(actionTypeString))
			{
				// An UPDATE does not return here: a statement is still created, the switch has no
				// case 2 so nothing runs, and the STATUS[3] set here is what gets returned.
				actionType = 2;
				actionStatus.setStatusCode(SyncConstants.STATUS[3]);
				actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_NO_UPD", "Updates are not supported while synchronizing mini-slice");
			}
			else if ("DELETE".equals(actionTypeString))
				actionType = 4;

			// Only inserts and deletes -
            else
            {
            	// Any other ops are an error !!
            	actionStatus.setStatusCode(SyncConstants.STATUS[4]);
				// Any type other than INSERT, UPDATE or DELETE ends the action with STATUS[4].
				actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_UNKNOWN_ACTION", "Deletes are not supported while synchronizing mini-slice");
				return actionStatus;
            }

            //---------------------------------------------------------
			// Now perform op
			//---------------------------------------------------------

			pkRef = action.getActionPK();
			// The action object is set only when the first key value is a String, e.g. "A17" with
			// component description "Order" gives "A17(Order)".
			if (pkRef != null && pkRef.size() > 0) {
				SyncActionPK pkColInfo = (SyncActionPK)pkRef.get(0);
				Object pkColval = pkColInfo.getValue();
				if (pkColval instanceof String) {
					actionStatus.setActionObject(new StringBuffer().append((String)pkColval).
						append("(").append(action.getActionComponentDesc()).append(")").toString());
				}
			}

			// Create an insert/delete query as appropriate and execute
			executeStatement = ((SQLDPConnection)_conn).getConnection().createStatement();
			switch (actionType)
			{
				case 1:
		        	// Check to see if we even have anything to add ??
		        	if (colValues==null || colValues.size()==0)
               		{
               			// An insert with no column values is skipped with STATUS[3].
               			actionStatus.setStatusCode(SyncConstants.STATUS[3]);
	                	actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_NO_INSERT", "Nothing to Add (during mini-slice synchronization). Ignoring..");
	                	return actionStatus;
	                }

					// Failures while building the insert arrive as SyncException and are handled
					// by the SyncException catch below.
					insertStatement=createMiniSliceInsert(rst, pkRef, colValues, executeStatement, actionStatus);
                    actionStatus.setText(insertStatement.toSQLString());
                    _log.debug("LOG_MINI_SLICE_REPLAY_INS_ACTION", "(Mini Slice)Insert action: {0}", SuggestedCategory.SYNCHRONIZATION, insertStatement.toSQLString());
					// No inserted row is treated as a conflict; deleteStatement is still null
					// here, so resolveMiniSliceConflict builds its own delete.
					int ins_rows=insertStatement.executeUpdate(null);
                    if(ins_rows==0)
                    {
                    	// Insert failed ..
                    	ret = resolveMiniSliceConflict(deleteStatement, colValues, executeStatement, rst, pkRef, displayName, actionStatus);
                    }
                    else if(ins_rows>1)
                    {
                    	// The status is set before throwing so that the SyncException catch, which
                    	// only fills an empty status code, keeps this specific id.
                    	actionStatus.setStatusCode(SyncConstants.STATUS[4]);
	                	actionStatus.setStatusId("EXP_SYNC_REPLAY_MULTI_MS_ROWS", "Unexpected error while synchronizing new item from mini-slice");
	                	throw new SyncException("EXP_SYNC_REPLAY_MULTI_MS_ROWS2", "Exactly one item expected to be synchronized");
                    }
                    else
                    {
						//
						// Keep track of keys added in a replay set for further processing (if any is required)
						//
						if ((pkRef != null) && (pkRef.size() == 1)) {
							// The set is created on first use and stored in the replay state, so
							// later actions in the same replay add to the same set.
							HashSet pks = (HashSet)state.getStateValue("_MiniSliceKeyList");
							if (pks == null) {
								pks = new HashSet();
								state.addStateValue("_MiniSliceKeyList", pks);
							}
							SyncActionPK pkColInfo = (SyncActionPK)pkRef.get(0);
							Object pkvalue = pkColInfo.getColumnValue();
							if (pkvalue != null) {
								StringBuffer pkcomb = new StringBuffer();
								pkcomb.append(rst.getName()).append(pkvalue);
								pks.add(pkcomb.toString());
							}
						}


	                	// Exactly one inserted row counts as success, STATUS[1].
	                	actionStatus.setStatusCode(SyncConstants.STATUS[1]);
	                	actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_INSERT_SUCCESS", "Successfully synchronized {0} from the mini-slice", displayName);
                	}
                	break;

                case 4:
					// Check to see if we even have anything to delete ??
		        	if ((pkRef == null) || (pkRef.size() == 0)) {
						actionStatus.setStatusCode(SyncConstants.STATUS[3]);
						actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_NO_DELETE", "Nothing to synchronize from a mini-slice");
						return actionStatus;
               		}

					deleteStatement = createDelete(rst, pkRef, -1, executeStatement, actionStatus);
		            actionStatus.setText(deleteStatement.toSQLString());
		            _log.debug("LOG_MINI_SLICE_REPLAY_DEL_ACTION", "(Mini Slice)Delete action: {0}", SuggestedCategory.SYNCHRONIZATION, deleteStatement.toSQLString());
			   		// Zero deleted rows is reported as a warning, STATUS[3], not an error; the
			   		// early return still passes through finally.
			   		int del_rows = deleteStatement.executeUpdate();
      				if(del_rows==0)
					{
		               	actionStatus.setStatusCode(SyncConstants.STATUS[3]);
		               	actionStatus.setRolledUpStatus("LOG_MINI_SLICE_REPLAY_NO_DELETE2", "Could not delete. Item may have already been deleted");
		               	actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_NO_DELETE2", "Could not delete. Item may have already been deleted");
							return actionStatus;
	               	}
	               	else if(del_rows>1)
	               	{
               			// More than one deleted row is raised as a SyncException, which keeps this
               			// STATUS[4] for the same reason as the multi-row insert case.
               			actionStatus.setStatusCode(SyncConstants.STATUS[4]);
	                	actionStatus.setStatusId("EXP_SYNC_REPLAY_MULTI_MS_ROWS3", "Unexpected error: Deleted more than one item from mini-slice");
	                	throw new SyncException("EXP_SYNC_REPLAY_MULTI_MS_ROWS4", "Exactly one item expected to be deleted");
               		}
               		else
               		{
	                	actionStatus.setStatusCode(SyncConstants.STATUS[1]);
	                	actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_DELETE_SUCCESS", "Successfully deleted {0} based on mini-slice", displayName);
               		}
                	break;

				default:
	            	break;
			}
        }
        catch(EpiSQLException epiexp)
        {
			// A duplicate-key failure during an insert is resolved by replacing the row. Any other
			// database error is recorded as STATUS[4] and logged, not rethrown.
			if (actionType == 1 &&
				SyncMetadataUtils.isDuplicateConstraintError(epiexp.getSQLState(), epiexp.getMessage()))
			{
				ret = resolveMiniSliceConflict(deleteStatement, colValues, executeStatement, rst, pkRef, displayName, actionStatus);
			}
			else
			{
				actionStatus.setStatusCode(SyncConstants.STATUS[4]);
				actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_SQL", "Error during mini-slice synchronization {0}. Ignoring ...", epiexp.getLocalizedMessage());
				actionStatus.setDbErrorText(epiexp.getMessage());
				_log.error("LOG_MINI_SLICE_SYNC_REPLAY_ERROR_E", "Error during mini-slice replay ", epiexp);
			}
        }
        catch(SQLException sqlexp)
        {
			// The same handling applies to plain JDBC exceptions; the SQL state is read through
			// EpiSQLException.getSQLState, and the vendor error code is also stored.
			if (actionType == 1 &&
				SyncMetadataUtils.isDuplicateConstraintError(EpiSQLException.getSQLState(sqlexp), sqlexp.getMessage()))
			{
				ret = resolveMiniSliceConflict(deleteStatement, colValues, executeStatement, rst, pkRef, displayName, actionStatus);
			}
			else
			{
				actionStatus.setStatusCode(SyncConstants.STATUS[4]);
				actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_SQL", "Error during mini-slice synchronization {0}. Ignoring ...", sqlexp.getLocalizedMessage());
				actionStatus.setDbErrorCode(new Integer(sqlexp.getErrorCode()).toString());
				actionStatus.setDbErrorText(sqlexp.getMessage());
				_log.error("LOG_MINI_SLICE_SYNC_REPLAY_ERROR_E", "Error during mini-slice replay ", sqlexp);
			}
        }
        catch(SyncException e)
        {
        	// A status code set before the throw is kept; the generic fatal status is filled in
        	// only when none was set.
        	if( actionStatus.getStatusCode() == null)
        	{
	        	actionStatus.setStatusCode(SyncConstants.STATUS[4]);
				actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_ERROR", "Fatal error during mini-slice synchronization {0}", e.getLocalizedMessage());
				actionStatus.setErrorText(e.getMessage());
			}
			_log.error("LOG_MINI_SLICE_SYNC_REPLAY_ERROR_E", "Error during mini-slice replay ", e);
        }
        catch(Throwable e)
        {
        	// Any other failure, including runtime errors, overwrites the status with STATUS[4].
        	actionStatus.setStatusCode(SyncConstants.STATUS[4]);
        	actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_ERROR", "Fatal error during mini-slice synchronization {0}", e.getLocalizedMessage());
			actionStatus.setErrorText(e.getMessage());
			_log.error("LOG_MINI_SLICE_SYNC_REPLAY_ERROR_E", "Error during mini-slice replay ", e);
        }
	    finally
	    {
	        // Closing happens only after any conflict resolution has finished with
	        // executeStatement.
	        SQLFactory.safeClose(executeStatement);
		   	if (insertStatement!=null)
				{SQLFactory.safeClose(insertStatement);insertStatement=null;}
	        if (deleteStatement!=null)
				{SQLFactory.safeClose(deleteStatement);deleteStatement=null;}
	    }
		// A status from conflict resolution takes precedence over actionStatus.
		if (ret != null) {
			return ret;
		} else {
			return actionStatus;
		}
	} // end replay

	/**
	 * Replaces an existing mini-slice record by deleting it and inserting the new one
	 * @param del 			Delete Statement
	 * @param colValues 	Column Values
	 * @param stmt 			Statement
	 * @param rst 			Record Set Type
	 * @param pkRef 		Primary Key Reference
	 * @param displayName 	Display Name
	 * @param actionStatus 	Status of Current Action
	 *
	 * @return SyncStatus actionstatus
	 */
	protected final SyncStatus resolveMiniSliceConflict(DeleteStatement del, List colValues,
			Statement stmt, RecordSetType rst, List pkRef, String displayName, SyncStatus actionStatus) {

		// Never throws: the result is STATUS[2] when a row was deleted and the new one inserted,
		// STATUS[3] when nothing was deleted or nothing was inserted, and STATUS[4] on any
		// exception. For example, a delete removing 0 rows skips the insert and gives STATUS[3].
		int delete_rows=0;
		try
		{
			// The insert is built before the delete, so a failure while building it stops the
			// method before any existing row is removed.
			InsertStatement ins = createMiniSliceInsert(rst, pkRef,
														colValues, stmt, actionStatus);
			// The del argument is replaced by a new key-based delete on the shared statement, so
			// the value passed in is not used.
			del = createDelete(rst, pkRef, -1, stmt, actionStatus);
			delete_rows = del.executeUpdate();
			if (delete_rows > 0) {
				// The insert runs only after the delete removed at least one row.
				int updated_rows = ins.executeUpdate(null);
				if(updated_rows > 0) {
					actionStatus.setStatusCode(SyncConstants.STATUS[2]);
	                actionStatus.setStatusId("LOG_SYNC_CONF_MINISLICE", "New minislice record {0} replaced old record.", displayName);
	                actionStatus.setRolledUpStatus("LOG_SYNC_CONF_MINISLICE", "New minislice record {0} replaced old record.", displayName);
	                return actionStatus;
				}
			}
            actionStatus.setStatusCode(SyncConstants.STATUS[3]);
			actionStatus.setStatusId("LOG_MINI_SLICE_REPLAY_CANNOT_INSERT", "Could not synchronize new {0} from mini-slice.", displayName);
			actionStatus.setRolledUpStatus("LOG_MINI_SLICE_REPLAY_CANNOT_INSERT", "Could not synchronize new {0} from mini-slice.", displayName);
			return actionStatus;
		}
        catch(Throwable e)
        {
        	actionStatus.setStatusCode(SyncConstants.STATUS[4]);
        	actionStatus.setStatusId("EXP_MINI_SLICE_REPLAY_ERROR", "Fatal error during mini-slice synchronization {0}", e.getLocalizedMessage());
			actionStatus.setErrorText(e.getMessage());
			_log.error("LOG_MINI_SLICE_SYNC_REPLAY_ERROR_E", "Error during mini-slice replay ", e);
			return actionStatus;
        }
	}


	/**
	 * Create an InsertStatement for a particular row in a RecordSetType
	 * @param rst 				Record Set Type
	 * @param pk 				Sync Actions
	 * @param values 			list of Sync Action Entries
	 * @param stmt 				SQL Statement
	 * @param actionStatus 		Status of replay
	 *
	 * @return InsertStatement
	 */
	protected final InsertStatement createMiniSliceInsert(RecordSetType rst,
												List pk,
												List values,
												Statement stmt,
												SyncStatus actionStatus)
	throws SyncException, SQLException, EpiException
	{
		// The insert is bound to the shared statement when a connection exists, otherwise it is
		// created without one.
		InsertStatement insertStatement = null;

		try {
			String recordSetName = rst.getRecordSetPhysicalName();
			if(_conn!=null)
				insertStatement=_sql.newInsert(stmt);
			else
				insertStatement=_sql.newInsert();

			// The physical table name is the target, and the inherited setInsertClause fills the
			// columns from the action values.
			insertStatement.table(recordSetName);
			insertStatement = setInsertClause(rst, values, insertStatement, _sql, actionStatus);
		}    catch(Exception ex) {
			// The message is stored in actionStatus before wrapping, so callers see it even though
			// only a SyncException is thrown.
			actionStatus.setErrorText(ex.getMessage());
			throw new SyncException("EXP_MINI_SLICE_REPLAY_INSERT_STMT", "Exception while adding new item from Mini-Slice", ex);
		}
		return insertStatement;
	}

	/**
	 * Ends the work on behalf of a transaction branch and clears the resolver
	 * @param xid Transaction context
	 * @param flags TX flags
	 *
	 */
	public void end(Xid xid, int flags)
	throws XAException
	{
		// The superclass ends the branch first; the resolver is cleared afterwards even though it
		// is not used during that call.
		super.end(xid, flags);
		this._resolver = null;
	}
}
