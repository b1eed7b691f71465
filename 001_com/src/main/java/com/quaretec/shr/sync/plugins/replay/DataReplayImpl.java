/*
 * Applies one sync action at a time to a SQL database as an INSERT, UPDATE or DELETE, and reports
 * the outcome in a SyncStatus instead of letting expected failures escape. replay looks up the
 * record set's column metadata by data source and physical name, and maps the action type to a
 * branch code. It builds the statement with createInsert, createUpdate or createDelete and checks
 * that exactly one row changed. Updates that match no row can be passed to a conflict resolver,
 * which is cached in _resolver until end drops it. Inserts, and updates that needed no conflict
 * handling, on record sets with alternate keys are queued in altKeyToBeChecked, so
 * alternateKeyCheck has to be called after replay for those checks to run.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.log.SyncSQLLogWriter;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncAlternateKeyChecker;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.DeleteStatement;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.transaction.xa.Xid;

/**
 * Replay implementation that applies sync actions to the database
 * as SQL INSERT, UPDATE and DELETE statements.
 */
public final class DataReplayImpl extends DataReplay {

  /** Accumulating the values that has to be checked for AltKey Check.
   *  The check itself is run by alternateKeyCheck().
   */
   
  public java.util.ArrayList altKeyToBeChecked = new java.util.ArrayList();
  /**
   * Replays data as specified by <tt>SyncClientService</tt>.
   *
   * Based on the action specified, an INSERT, UPDATE, or DELETE SQL
   * statement is created and executed on the database.
   *
   * @param action <code>SyncAction</code> to process
   * @param rst <code>RecordSetType</code> that corresponds to the action
   * passed
   * @param txStatus Transaction status
   * @param state The state of the Synchronization during execution.
   * @return <code>SyncStatus</code> status
   * @throws SyncException
   */
  public SyncStatus replay(SyncAction action, SyncTransaction txn, RecordSetType rst, HashMap dbMeta,
                               SyncStatus txStatus, SyncReplayState state) throws SyncException {

    // Declared outside the try so the SQL catch blocks can tell whether an insert failed; it stays
    // 0 if the failure comes before the action type is read.
    byte actionTypeCode = 0;

    // Declared before the try so that finally can close whichever of these were created; each one
    // stays null until it is assigned.
    Statement stmt = null;
    InsertStatement ins = null;
    UpdateStatement upd = null;
    DeleteStatement del = null;
    EpnyLocale locale = state.getLocale();
    String label =  null;
    SyncAlternateKeyBean sb = null;

    // Every return path and every catch block writes into this one object, so each call hands back
    // exactly one status per action.
    SyncStatus actionStatus = new SyncStatus(txStatus, action, null, null, null, null);

    try {

      String phyName = rst.getRecordSetPhysicalName();

      // The label prefers the localized "notes" label and falls back to the record set name; with
      // a null locale it is always getRecordSetName().
      if (locale != null) {
        label = rst.getLabel("notes", locale);
      }

      if (label == null) {
        label = rst.getRecordSetName();
      }

      // For a data source named "src1" and a physical name "ORDERS" the lookup key is
      // "src1_ORDERS", so dbMeta must be keyed in this form.
      String key = _source.getDataSourceName() + "_" + phyName;

      HashMap cols = (HashMap)dbMeta.get(key);

      // No column metadata for the key is treated as a missing table: STATUS[3] is returned before
      // any statement is created.
      if( cols == null ) {

        actionStatus.setStatusCode(SyncConstants.STATUS[3]);
        actionStatus.setStatusId("LOG_SYNC_REPLAY_TABLE_DOES_NOT_EXIST",
                                 "Record Set {0} does not exist", phyName);
        return actionStatus;
      }


      String actionType = action.getActionTypeString();

      // The codes 1, 2 and 4 only select the switch branch. Any other string, including null,
      // returns STATUS[4] before the connection is touched.
      if ("INSERT".equals(actionType)) {
        actionTypeCode = 1;
      }
      else if ("UPDATE".equals(actionType)) {
        actionTypeCode = 2;
      }
      else if ("DELETE".equals(actionType)) {
        actionTypeCode = 4;
      }
      else {
        actionStatus.setStatusCode(SyncConstants.STATUS[4]);
        actionStatus.setStatusId("EXP_SYNC_REPLAY_UNKNOWN_BIO_ACTION",
                                 "Unsupported action {0}. Cannot replay",
                                 actionType);
        return actionStatus;
      }

      int rev = action.getOldRevisionNumber();

      ArrayList colValues = action.getActionValues();

      List pks = action.getActionPK();

      // Only the first primary key entry goes on to SyncSQLLogWriter and to the queued alternate
      // key checks.
      SyncActionPK sapk = (SyncActionPK)(pks.get(0));

      // A single JDBC Statement per call is taken from the connection underneath _conn and shared
      // by all statement builders; finally closes it on every path.
      stmt = ((SQLDPConnection)_conn).getConnection().createStatement();

      switch (actionTypeCode) {

      case 1: { //INSERT
        // An insert with no column values executes nothing and returns STATUS[3]; the finally
        // block still closes the statement.
        if (colValues == null || colValues.size() == 0)  {

          actionStatus.setStatusCode(SyncConstants.STATUS[3]);
          actionStatus.setStatusId("LOG_SYNC_REPLAY_NO_INSERT",
                                   "Nothing to add. Ignoring..");
          return actionStatus;
        }

        ins = createInsert(rst, pks, colValues, rev, stmt, actionStatus);

        _log.debug("LOG_SYNC_REPLAY_INS_ACTION", "Insert action: {0}", SuggestedCategory.SYNCHRONIZATION,
                   ins.toSQLString());

        // Unlike update and delete, the insert is executed through SyncSQLLogWriter with the
        // record set and first key, not by calling ins.executeUpdate directly.
        int rows = SyncSQLLogWriter.executeUpdate(rst, ins, sapk);

        // Zero inserted rows sets both the detail status and the rolled-up status to the "already
        // there" message, under STATUS[3].
        if (rows == 0) {

          actionStatus.setStatusCode(SyncConstants.STATUS[3]);
          actionStatus.setStatusId("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                   "Cannot add {0}. Is item already there?",
                                   label );
          actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                         "Cannot add {0}. Is item already there?",
                                         label );
          return actionStatus;
        }

        // The status is set to STATUS[4] before throwing. The SyncException catch below sees a
        // non-null status code, keeps it, and only logs the error.
        if (rows > 1) {

          actionStatus.setStatusCode(SyncConstants.STATUS[4]);
          actionStatus.setStatusId("EXP_SYNC_REPLAY_MULTI_ROWS",
                                   "Unexpected error. More than one row added");
          throw new SyncException("EXP_SYNC_REPLAY_MULTI_ROWS2",
                                  "Unexpected error. More than one row added");
        }
        /* Alternate key Check
         * Queued here and run later by alternateKeyCheck().
         */
        if (SyncAlternateKeyChecker.containsAlternateKeys(rst)) {
          // The bean keeps this same actionStatus so that the deferred check reports into the
          // status this call returns; the flag on the status marks it as still pending a check.
          sb = new SyncAlternateKeyBean();
          sb.setActionStatus(actionStatus);
          sb.setColValues(colValues);
          sb.setRst(rst);
          sb.setSapk(sapk);
          sb.setAction(action);
          sb.setLabel(label);
          actionStatus.hasAlternateKeyToBeChecked(true);
          altKeyToBeChecked.add(sb);
        }

       // Set after queuing, so a queued status starts as STATUS[1]; alternateKeyCheck replaces it
       // with STATUS[4] if the check throws.
       actionStatus.setStatusCode(SyncConstants.STATUS[1]);
        actionStatus.setStatusId("LOG_SYNC_REPLAY_INSERT_SUCCESS",
                                 "Successfully added a new {0}",
                                  label );
        break;
      }

      case 2: //UPDATE
      {

          // An update needs at least one key to locate its row; with none it returns STATUS[3] and
          // executes nothing.
          if (pks == null || pks.size() == 0) {

            actionStatus.setStatusCode(SyncConstants.STATUS[3]);
            actionStatus.setStatusId("LOG_SYNC_REPLAY_NO_UPDATES",
                                     "Nothing to change. Ignoring..");
            return actionStatus;
          }

          // With no column values only the revision is bumped. A result of 0 gives STATUS[3], and
          // any other result, including -1 when the record set has no revision field, gives
          // STATUS[1].
          if (colValues == null || colValues.size() == 0 ) {

            int rows = updateRevisionNumber(rst, action, stmt, actionStatus);
            if (rows == 0) {

              actionStatus.setStatusCode(SyncConstants.STATUS[3]);
              actionStatus.setStatusId("LOG_SYNC_REPLAY_CANNOT_WRITE_REVISION_NUMBER",
                                       "Cannot update revision number.");
            }
            else {
              actionStatus.setStatusCode(SyncConstants.STATUS[1]);
              actionStatus.setStatusId("LOG_SYNC_UPDATED_REVISION_NUMBER",
                                       "Updated revision number.");
            }

            return actionStatus;
          }

          // The full update passes true and the old revision number; the revision-only path in
          // updateRevisionNumber passes false and -1.
          upd = createUpdate(rst, pks, colValues, true, rev, stmt, actionStatus);

          _log.debug("LOG_SYNC_REPLAY_UPD_ACTION", "Update action: {0} ", SuggestedCategory.SYNCHRONIZATION,
                     upd.toSQLString());

          int rows = upd.executeUpdate();

          boolean updConflict = false;
          boolean noop = false;

          // A zero-row update on a key that belongs to the mini-slice is reported as STATUS[0] and
          // skipped before any conflict handling starts.
          if(rows == 0 && isPartofMiniSlice(state, rst, pks) ) {

            actionStatus.setStatusCode(SyncConstants.STATUS[0]);
            actionStatus.setStatusId("LOG_SYNC_REPLAY_ALREADY_IN_MINI_SLICE",
                                     "Update is already in mini-slice. Ignored");
            actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_ALREADY_IN_MINI_SLICE",
                                           "Update is already in mini-slice. Ignored");
            return actionStatus;
          }

          if (rows == 0) {
            // The resolver is looked up only when conflict resolution is enabled, and only once;
            // it then stays in _resolver until end clears it.
            if(action.isConflictResolutionEnabled()) {

              if(_resolver == null) {

                _resolver = getResolverPlugin(action.getSyncComponentType(), actionStatus);
              }

              // resolveUpdate returns the statement to run in place of the original. A null result
              // is treated below as the change not being applied.
              upd = resolveUpdate(action, stmt, upd, rst, actionStatus);
            }
            else {
              upd = null;
            }

            // When no statement is applied, the status is STATUS[2] if resolution ran and
            // STATUS[3] if it did not, and the row's revision is still bumped.
            if(upd == null) {

              noop = true; //boolean no-operation

              if (action.isConflictResolutionEnabled()) {
                actionStatus.setStatusCode(SyncConstants.STATUS[2]);
                actionStatus.setStatusId("LOG_SYNC_REPLAY_CONF_RESOLVED_NO_UPDATES",
                                         "Conflict resolved. This change did not win");
                actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_CONF_RESOLVED_NO_UPDATES",
                                               "Conflict resolved. This change did not win");
              }
              else {
                actionStatus.setStatusCode(SyncConstants.STATUS[3]);
                actionStatus.setStatusId("LOG_SYNC_REPLAY_CONF_NO_UPDATES",
                                         "Conflicts detected but not resolved. This change was not applied");
                actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_CONF_NO_UPDATES",
                                               "Conflicts detected but not resolved. This change was not applied");
              }

              // -1 means there is no revision field, so the method breaks out with the status
              // already set. Otherwise rows falls through to the checks below, where a null upd
              // skips the "no record found" case.
              rows = updateRevisionNumber(rst, action, stmt, actionStatus);
              if(rows == -1) {

                break; //no revision field to update
              }
            }
            else {

              _log.debug("LOG_SYNC_REPLAY_UPD_ACTION_AFTER_CONFL",
                         "Update action (After conflict resolution): {0}", SuggestedCategory.SYNCHRONIZATION,
                         upd.toSQLString());

              // The resolved statement is executed here, and its row count goes through the same
              // zero and multi-row checks as a direct update.
              rows = upd.executeUpdate();
            }
            // Set for both resolver outcomes, but it is only read when noop is false, that is,
            // when a resolved statement changed a row.
            updConflict = true;
          }
          // Zero rows with a non-null statement can only be reached here after a resolved
          // statement also matched nothing.
          if(rows == 0 && upd != null) {
            actionStatus.setStatusCode(SyncConstants.STATUS[3]);
            actionStatus.setStatusId("LOG_SYNC_REPLAY_UPD_ERROR",
                                     "No record found for updates. Record may have been removed. Ignoring ...");
            actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_UPD_ERROR",
                                           "No record found for updates. Record may have been removed. Ignoring ...");
            noop = true;
          }

          // As with inserts, the status is set before the throw, and the SyncException catch keeps
          // that status.
          if (rows > 1) {

            actionStatus.setStatusCode(SyncConstants.STATUS[4]);
            actionStatus.setStatusId("EXP_SYNC_REPLAY_MULTI_ROWS4",
                                     "Unexpected error. More than one record updated");
            throw new SyncException("EXP_SYNC_REPLAY_MULTI_ROWS5",
                                    "Exactly one record expected to be updated");
          }

          // A no-op keeps the status set earlier in this branch and skips both success messages.
          if(!noop) { //bypass if no operational

            // A successful resolved update is reported as STATUS[2] and is not queued for an
            // alternate key check.
            if (updConflict) {
              actionStatus.setStatusCode(SyncConstants.STATUS[2]);
              actionStatus.setStatusId("LOG_SYNC_REPLAY_UPD_CONFLICT_RESOLVED",
                                       "Conflict resolved. Change was successful");
            }
            else {

              /* Alternate key Check
               * Queued here and run later by alternateKeyCheck().
               */
              if(SyncAlternateKeyChecker.containsAlternateKeys(rst)) {
                sb = new SyncAlternateKeyBean();
                sb.setActionStatus(actionStatus);
                // Updates queue a null value list, so the checker receives only the record set and
                // key for these.
                sb.setColValues(null);
                sb.setRst(rst);
                sb.setSapk(sapk);
                sb.setAction(action);
                sb.setLabel(label);
                actionStatus.hasAlternateKeyToBeChecked(true);
                altKeyToBeChecked.add(sb);
              }


              actionStatus.setStatusCode(SyncConstants.STATUS[1]);
              actionStatus.setStatusId("LOG_SYNC_REPLAY_INSERT_SUCCESS",
                                        "Successfully added a new {0}",
                                         label );

            }
          }//end of if - !noop check
          break;
      }

      case 4: { //DELETE

        // A delete with no keys returns STATUS[3] without executing anything.
        if (pks == null || pks.size() == 0) {

          actionStatus.setStatusCode(SyncConstants.STATUS[3]);
          actionStatus.setStatusId("LOG_SYNC_REPLAY_NO_DELETE",
                                   "Nothing to delete. Ignoring..");
          return actionStatus;
        }

        del = createDelete(rst, pks, rev, stmt, actionStatus);

        _log.debug("LOG_SYNC_REPLAY_DEL_ACTION", "Delete action: {0}", SuggestedCategory.SYNCHRONIZATION,
                   del.toSQLString());

        int rows = del.executeUpdate();

        // A delete that removes nothing is reported as STATUS[3] with both a rolled-up and a
        // detail message; no exception is raised.
        if (rows == 0) {

          actionStatus.setStatusCode(SyncConstants.STATUS[3]);
          actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_NO_DELETE20",
                                         "Could not delete. Record may have already been deleted");
          actionStatus.setStatusId("LOG_SYNC_REPLAY_NO_DELETE2",
                                   "Could not delete. Record may already have been deleted. Action ignored." );
          return actionStatus;
        }

        if (rows > 1) {

          actionStatus.setStatusCode(SyncConstants.STATUS[4]);
          actionStatus.setStatusId("EXP_SYNC_REPLAY_MULTI_ROWS6",
                                   "Unexpected Error: More than one record picked up for deletion");
          throw new SyncException("EXP_SYNC_REPLAY_MULTI_ROWS7",
                                  "Unexpected Error: More than one record picked up for deletion");
        }

        // The success message uses the record set name, not the localized label used by the insert
        // messages.
        actionStatus.setStatusCode(SyncConstants.STATUS[1]);
        actionStatus.setStatusId("LOG_SYNC_REPLAY_DELETE_SUCCESS",
                                 "Deleted {0} successfully", rst.getRecordSetName());
        break;
      }

    } //end of switch

  } catch (EpiSQLException esq) {

      // On an insert, a duplicate-constraint error gets the same STATUS[3] result as a zero-row
      // insert and is not logged as an error. Every other SQL error becomes STATUS[4] with the
      // stack trace and the database message.
      if( actionTypeCode == 1 &&
            SyncMetadataUtils.isDuplicateConstraintError(esq.getSQLState(), esq.getMessage()) ) {

        actionStatus.setStatusCode(SyncConstants.STATUS[3]);
        actionStatus.setStatusId("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                 "Cannot add {0}. Is item already there?",
                                 label );
        actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                       "Cannot add {0}. Is item already there?",
                                       label );
      }
      else {
        actionStatus.setStatusCode(SyncConstants.STATUS[4]);
        actionStatus.setStatusId("EXP_SYNC_REPLAY_SQL_ERROR",
                                 "Unexpected SQL Error {0}\n",
                                 SyncClientServiceBean.getStackTrace(esq));
				actionStatus.setDbErrorText( esq.getMessage() );

        _log.error("LOG_DATA_SYNC_REPLAY_ERROR",
                   "Error during data replay: {0}", esq);
      }

    } catch (java.sql.SQLException sq) {

        // Same handling for a plain SQLException, which also records the vendor error code as a
        // decimal string.
        if( actionTypeCode == 1 &&
          SyncMetadataUtils.isDuplicateConstraintError( EpiSQLException.getSQLState(sq), sq.getMessage()) ) {

            actionStatus.setStatusCode(SyncConstants.STATUS[3]);
            actionStatus.setStatusId("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                 "Cannot add {0}. Is item already there?",
                                 label );
            actionStatus.setRolledUpStatus("LOG_SYNC_REPLAY_CANNOT_INSERT",
                                           "Cannot add {0}. Is item already there?",
                                            label );
        }
        else {

          actionStatus.setStatusCode(SyncConstants.STATUS[4]);
          actionStatus.setStatusId("EXP_SYNC_REPLAY_SQL_ERROR",
                                 "Unexpected SQL Error {0}\n",
                                 SyncClientServiceBean.getStackTrace(sq));
				actionStatus.setDbErrorCode( new Integer( sq.getErrorCode() ).toString() );
				actionStatus.setDbErrorText( sq.getMessage() );

        _log.error("LOG_DATA_SYNC_REPLAY_ERROR", "Error during data replay: {0}", sq);
        }

    } catch (SyncException se) {

        // For example, the multi-row throws above already set STATUS[4] and a status id, so for
        // them this block only logs.
        if (actionStatus.getStatusCode() == null) {
          //Keep a status code that was already set
          actionStatus.setStatusCode(SyncConstants.STATUS[4]);
          actionStatus.setStatusId("EXP_SYNC_REPLAY_ERROR",
                                 "Unexpected error during synchronization {0}\n",
                                 SyncClientServiceBean.getStackTrace(se));
                                 actionStatus.setErrorText(se.getMessage());
        }

        _log.error("LOG_DATA_SYNC_REPLAY_ERROR", "Error during data replay: {0}", se);
    } catch (Throwable t) {

        // Any other failure, including runtime errors, replaces whatever status was set before
        // with STATUS[4].
        actionStatus.setStatusCode(SyncConstants.STATUS[4]);
        actionStatus.setStatusId("EXP_SYNC_REPLAY_ERROR",
                                 "Unexpected error during synchronization {0}\n",
                                 SyncClientServiceBean.getStackTrace(t));
        actionStatus.setErrorText(t.getMessage());

        _log.error("LOG_DATA_SYNC_REPLAY_ERROR", "Error during data replay: {0}", t);
    }
    finally {
      // Only the builders that were actually created are closed, followed by the shared Statement.
      if (ins != null) {
        SQLFactory.safeClose(ins);
      }

      if (upd != null) {
        SQLFactory.safeClose(upd);
      }

      if (del != null) {
        SQLFactory.safeClose(del);
      }

      SQLFactory.safeClose(stmt);
    }

    return actionStatus;
  }

  /**
   * Updates the revision number of the row
   * @param p_rst RecordSetType entity for the row to be updated
   * @param p_action SyncAction holding the SyncActionPK with the row to be updated
   * @param p_stmt The statement to be used for creating the UpdateStatement object
   * @param p_actionStatus SyncStatus to set error in case of runtime exception
   * @return number of rows updated, or -1 if the record set has no revision field
   * @throws SyncException
   * @throws SQLException
   * @throws EpiException
   * @throws EpiSQLException
   */
  private int updateRevisionNumber(RecordSetType p_rst,  SyncAction p_action
                                   , Statement p_stmt, SyncStatus p_actionStatus)
      throws SyncException, SQLException, EpiException, EpiSQLException {

    // A negative index means the record set has no revision field, and the method returns -1
    // without executing anything.
    int revFieldIdx = p_rst.getRevisionFieldIndex();
    UpdateStatement upd = null;

    if (revFieldIdx >= 0) {
      // The update is built with keys but no values. The revision column is then set to its own
      // quoted name plus one; with a double-quote character and a column REV the value is "REV" +
      // 1.
      upd = createUpdate(p_rst, p_action.getActionPK(), null, false, -1, p_stmt, p_actionStatus);

      String SQL_QUOTE = upd.getSQLFactory().sqlQuote() ;
      com.quaretec.shr.metadata.objects.dm.Field revField = p_rst.getField(revFieldIdx);
      upd = upd.addCol(revField.getPhysicalName(),
                       (new StringBuffer())
                       .append(SQL_QUOTE)
                       .append(revField.getPhysicalName())
                       .append(SQL_QUOTE)
                       .append(" + 1 ")
                       .toString());

      _log.debug("LOG_SYNC_REPLAY_UPD_CONFLICT1",
                 "Update stmt to update revision field, after conflict resolution: {0}", SuggestedCategory.SYNCHRONIZATION,
                 upd.toSQLString());
    }

    // -1 lets callers tell "no revision field" apart from 0 rows updated.
    if(upd == null) {
      return -1; //Indicates skipping
    }
    return upd.executeUpdate();
  }

  /**
   * Ends the transaction and drops the conflict resolver.
   * @param xid <code>Xid</code> transaction id
   * @param flags <code>int</code> <code>XAResource</code> transaction flags
   * @throws <code>XAException</code>
   */
  public void end(Xid xid, int flags) throws javax.transaction.xa.XAException {
    // The superclass finishes the transaction first. Clearing the resolver afterwards makes the
    // next update conflict in a later transaction fetch a new one.
    super.end(xid,flags);
    _resolver = null; //to destroy resolver
  }

    /* Alternate key Check
     * Runs the check for every action queued during replay,
     * each on its own connection.
     */
  public void alternateKeyCheck() throws com.quaretec.shr.util.exceptions.EpiException, java.sql.SQLException {
    // Beans are checked in the order replay queued them; this method does not clear the list.
    java.util.ArrayList ak = altKeyToBeChecked;
    SyncAlternateKeyBean akb;
   for(int i=0;i<ak.size();i++) {
      akb = (SyncAlternateKeyBean)ak.get(i);

      com.quaretec.shr.data.dp.sql.SQLDPConnection conn = null;

      try {
        // Each check takes its own connection from the source's factory, and finally closes it
        // whether the check succeeds or fails.
        conn = (SQLDPConnection) _source.getConnectionFactory().getConnection();
        SyncAlternateKeyChecker.checkAlternateKeys(conn.getConnection(),akb.getRst(),akb.getSapk(),akb.getColValues(),akb.getActionStatus());

      } catch (Throwable t) {
            	  // Errors are caught per bean, so the remaining checks still run; the failing
            	  // action's status becomes STATUS[4] with the stack trace and message.
            	  akb.getActionStatus().setStatusCode(SyncConstants.STATUS[4]);
            	  akb.getActionStatus().setStatusId("EXP_SYNC_REPLAY_ERROR", "Unexpected error during synchronization {0}\n"
                                 ,
                                 com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean.getStackTrace(t));
                akb.getActionStatus().setErrorText(t.getMessage());

                _log.error("LOG_DATA_SYNC_REPLAY_ALTERROR",
                   "Error during Alternate key check: {0}", t);
            	}
      	
      	finally {
      	if (conn != null)
      		 conn.close();
      		}
      	}

  }
}
