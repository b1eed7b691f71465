/*
 * Writes a sync transaction and its actions as rows in SQL log tables over a caller's JDBC
 * connection. writeTransaction unwraps the connection into _conn, turns autocommit off, picks a
 * dialect-specific SQL factory and builds the transaction row. Before that row is executed it
 * calls writeAction for each action, which inserts value, extra primary-key and alignment rows
 * through the other write methods. Those methods all use the shared _conn and _sqlFactory, so they
 * only work once writeTransaction has set them, and all their rows fall in the same database
 * transaction. Each insert statement is closed in its own finally block, and the write methods
 * rethrow SQL and library failures as DataSyncLoggingException.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.shr.SQLCreator;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.exceptions.DPPropValueException;
import com.quaretec.shr.data.dp.util.DPRecordKey;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.objects.SyncActionPK;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.util.SyncSystemProperties;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

public class SyncSQLLogWriter extends SyncLogWriter {

	/**
	 * Shared, public logger for every instance; the static executeUpdate also logs through it.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncSQLLogWriter.class);


	/**
	 * Set on every writeTransaction call and read by all the other write methods, so calling them
	 * before writeTransaction leaves them without a connection.
	 */
	private Connection _conn;

	/**
	 * Starts as the default factory and is replaced in writeTransaction by one matched to the
	 * connected database, so later inserts use that database's SQL form.
	 */
	private SQLFactory _sqlFactory = SQLFactory.getInstance();

	/**
	 * Accepts a GUID as is, builds one from a String or from raw bytes, and returns null for null
	 * or for any other type.
	 */
	protected GUID getGUID(Object value) {
		if (value == null)
			return null;
		if (value instanceof GUID)
			return (GUID) value;

		if (value instanceof String) {
			return new GUID((String) value);
		}

		if (value instanceof byte[]) {
			return GUID.createGUIDFromRawBytes((byte[]) value);

		}

		return null;
	}

	/**
	 * Both failure cases log a message and throw, so a returned value is always the JDBC
	 * connection unwrapped from an SQLDPConnection.
	 */
	protected Connection verifyConnection(DPConnection conn) throws DataSyncLoggingException {
		if (conn == null) {
			_log.info("LOG_SYNCSQLLOGWRITER_NULL_CONNECTION",
			    "***** ERROR occured verifyConnection() -- null connection ...", SuggestedCategory.SYNCHRONIZATION, "");
			throw new DataSyncLoggingException(
			    "SYNCSQLLOGWRITER_DATASYNCLOGGINGEXCEPTION",
			    "verifyConnection()");
		}

		if (!(conn instanceof SQLDPConnection)) {
			_log.info("LOG_SYNCSQLLOGWRITER_CONNECTION_ERROR",
			    "***** ERROR occured verifyConnection() -- wrong connection type ... ",
			    SuggestedCategory.SYNCHRONIZATION, "");
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_CONNECTION_EXCEPTION",
			    "verifyConnection()");
		}
		return ((SQLDPConnection) conn).getConnection();
	}

	/**
	 * Writes a sync transaction to the log.
	 * @param p_trans - the transaction to log
	 * @param p_conn - the datasource connection
	 * @param p_commitTransaction - whether to commit once the transaction is written
	 */

	public void writeTransaction(SyncTransaction p_trans, DPConnection p_conn,
	    boolean p_commitTransaction) throws DataSyncLoggingException {
		// autoCommit keeps the connection's original mode; autoCommitSet turns true only after
		// that mode was read, so the finally block restores it only when it is known; written
		// decides commit versus rollback.
		boolean autoCommit = false;
		boolean autoCommitSet = false;
		boolean written = false;

		InsertStatement syncTransactionInsert = null;
		try {

			try {
				// The connection goes into the field first because writeAction and the other
				// helpers insert through _conn.
				_conn = verifyConnection(p_conn);
				autoCommit = _conn.getAutoCommit();
				autoCommitSet = true;
				_conn.setAutoCommit(false);

				// The factory is chosen from the normalized database product name, so the SQL text
				// and constant formats below match the connected database.
				_sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData
				    .getNormalizedDbProductName(_conn.getMetaData()));
				_conn.setAutoCommit(false);
			} catch (SQLException e) {
				// Reaching here means the autocommit mode or metadata could not be read; the
				// original exception is logged, and the thrown one carries no cause.
				_log.error("EXP_BAD_CONNECTION", "No db connection.", e);
				DataSyncLoggingException de = new DataSyncLoggingException(
				    "EXP_BAD_CONNECTION", "No db connection.");
				throw de;
			}

			// The transaction row takes the id, GUID, timestamp, treatment type text, committed
			// string, originating and synced-from replica GUIDs and user, in the column order of
			// SyncTransaction._dbColumns.
			syncTransactionInsert = _sqlFactory.newInsert(_conn.createStatement());

			syncTransactionInsert.addCol(SyncTransaction._dbColumns[0], new Integer(
			    p_trans.getTxnId()).toString());

			syncTransactionInsert.addColUnicodeValue(SyncTransaction._dbColumns[1],
			    getGUID(p_trans.getTxnGuid()).getStringForInsert(), false, false);

			// The calendar is only a carrier: setTime replaces its time with the transaction
			// timestamp, and formatConstantForSQL turns it into a literal for the chosen dialect.
			Calendar cal = SyncMetadataUtils.getCurrentCalendarUTC();
			cal.setTime(p_trans.getTxnTimestamp());
			String value = SQLCreator.formatConstantForSQL(cal, _sqlFactory);

			syncTransactionInsert.addCol(SyncTransaction._dbColumns[2], value);

			syncTransactionInsert.addColUnicodeValue(SyncTransaction._dbColumns[3],
			    p_trans.getTxnTreatmentTypeText(), false, false);
			syncTransactionInsert.addCol(SyncTransaction._dbColumns[4], p_trans
			    .getCommittedString());
			syncTransactionInsert.addColUnicodeValue(SyncTransaction._dbColumns[5],
			    getGUID(p_trans.getOrigReplicaId()).getStringForInsert(), false, false);
			syncTransactionInsert.addColUnicodeValue(SyncTransaction._dbColumns[6],
			    getGUID(p_trans.getSyncedFromReplicaId()).getStringForInsert(), false,
			    false);
			syncTransactionInsert.addColUnicodeValue(SyncTransaction._dbColumns[7],
			    p_trans.getTxnUser(), false, false);

			syncTransactionInsert.table(SyncTransaction._tableName);
			// Action rows are inserted before the transaction row itself is executed; with action
			// logging disabled only the transaction row is written.
			if (!p_trans.is_disableActionLogging()) {
				ArrayList sa = p_trans.getActions();
				for (int i = 0; i < sa.size(); i++) {
					writeAction((SyncAction) sa.get(i));
				}
			}

			// Inserts in this class run executeUpdate and then executeUpdateFollowUp; here neither
			// gets a search condition.
			syncTransactionInsert.executeUpdate(null);
			syncTransactionInsert.executeUpdateFollowUp(null);
			// Set only after both calls succeed, so any exception above leaves it false and the
			// finally block rolls back instead of committing.
			written = true;
		} catch (EpiException e) {
			// Only the message text of the library or SQL exception is carried into the new
			// exception.
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_SYNC_TX_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncTransaction:\n"
			        + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_SYNC_TX_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncTransaction:\n"
			        + e.getMessage());
		} finally {
			// Commits when the caller asks, or when the connection started in autocommit mode, so
			// such callers still get committed rows; if writing failed, those rows are rolled back
			// instead. Otherwise autocommit stays off and the rows stay uncommitted; the caller
			// owns both the commit and restoring autocommit.
			if (p_commitTransaction || autoCommit) {
				try {
					if (written) {
						_conn.commit();
					} else {
						_conn.rollback();
					}
					if (autoCommitSet) {
						_conn.setAutoCommit(autoCommit);
					}
				} catch (SQLException e) {
					throw new DataSyncLoggingException(
					    "EXP_SYNCSQLLOGWRITER_COMMIT_TX",
					    "Tx rolled back... \nError in committing SyncTransaction:\n"
					        + e.getMessage());
				}
			}
			// The statement is closed whatever the outcome, after any commit or rollback.
			if (syncTransactionInsert != null) {
				SQLFactory.safeClose(syncTransactionInsert);
				syncTransactionInsert = null;
			}
		}
	}

	/**
	 * Inserts one action row plus its value, extra primary-key and alignment rows; an action
	 * without a type or with logging disabled is skipped silently, with nothing written.
	 */
	public void writeAction(SyncAction p_action) throws DataSyncLoggingException {
		InsertStatement syncActionInsert = null;

		try {
			if (p_action.getActionType() == null || p_action.isLoggingDisabled())
				return;

			syncActionInsert = _sqlFactory.newInsert(_conn.createStatement());

			// Each action row is tied to its transaction by the transaction id in column 1; column
			// 6 below takes the old revision number.
			syncActionInsert.addCol(SyncAction._dbColumns[0], new Integer(p_action
			    .getActionId()).toString());
			syncActionInsert.addCol(SyncAction._dbColumns[1], new Integer(p_action
			    .getTransaction().getTxnId()).toString());

			syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[2], p_action
			    .getActionTypeString(), false, false);

			if (p_action.getActionComponentText() != null) {
				syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[3], p_action
				    .getActionComponentText(), false, false);
			}

			if (p_action.getActionComponentTypeText() != null) {
				syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[4], p_action
				    .getActionComponentTypeText(), false, false);
			}

			Calendar cal = SyncMetadataUtils.getCurrentCalendarUTC();
			cal.setTime(p_action.getActionTimestamp());
			String value = SQLCreator.formatConstantForSQL(cal, _sqlFactory);
			syncActionInsert.addCol(SyncAction._dbColumns[5], value);
			syncActionInsert.addCol(SyncAction._dbColumns[6], new Integer(p_action
			    .getOldRevisionNumber()).toString());

			// add the table name
			syncActionInsert.table(SyncAction._tableName);
			// Values are stored in serialized form for every action at optimize level 2, and only
			// for INSERT actions at level 1; e.g. at level 1 an UPDATE with three values gives
			// three value rows, while an INSERT gives one row holding the serialized stream.
			ArrayList sv = p_action.getActionValues();
			String actionTypeString = p_action.getActionType().getName();
			if (sv != null) {
				if (SyncSystemProperties.get_optimizeLevel() == 2 || (SyncSystemProperties.get_optimizeLevel() == 1 && "INSERT".equals(actionTypeString))) {
					p_action.writeFileListObject();
					// writeFileListObject fills the action's value stream first; an empty value
					// list still builds the stream but writes no value row.
					if (sv.size() > 0) {
						writeActionValue(p_action, p_action.get_actionValuesStream().toByteArray());
					}
				} else {
					for (int i = 0; i < sv.size(); i++) {
						writeActionValue((SyncActionValue) sv.get(i));
					}
				}
			}

			// Only the first primary-key column goes into the action row itself, and column 17
			// flags whether more follow in the separate PK table.
			ArrayList spk = p_action.getActionPK();
			if (spk != null) {
				SyncActionPK spk1 = (SyncActionPK) spk.get(0);
				writeActionFirstPKColumn(syncActionInsert, spk1);

				// e.g. three PK columns: the first goes into the action row, the other two become
				// PK rows, and the flag is "1"; with one column, or no PK list, the flag is "0".
				if (spk.size() > 1) {
					// flag that the remaining PK columns are written separately
					syncActionInsert.addCol(SyncAction._dbColumns[17], "1");
					for (int i = 1; i < spk.size(); i++) {
						writeActionPK((SyncActionPK) spk.get(i));
					}
				} else {
					syncActionInsert.addCol(SyncAction._dbColumns[17], "0");
				}
			} else {
				syncActionInsert.addCol(SyncAction._dbColumns[17], "0");
			}

			// Alignment info, not written for ACL entries
			if (p_action.getAlignmentBioName() != null
			    && !p_action.getAlignmentBioName().equals("e_acl_entry")) {
				// Alignment rows are inserted before the action row executes; the action row then
				// gets its own alignment id (left out when null), bio name, additional alignment,
				// int id and optional string id.
				ArrayList saa = p_action.getSyncActionAlignment();
				if (saa != null) {
					for (int i = 0; i < saa.size(); i++) {
						writeActionAlignment((SyncActionAlignment) saa.get(i));
					}
				}

				if (p_action.getAlignmentId() != null) {
					syncActionInsert.addCol(SyncAction._dbColumns[7], p_action
					    .getAlignmentId());
				}
				syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[8], p_action
				    .getAlignmentBioName(), false, false);
				syncActionInsert.addCol(SyncAction._dbColumns[9], new Integer(p_action
				    .get_additionalAlignment()).toString());
				syncActionInsert.addCol(SyncAction._dbColumns[10], new Integer(p_action
				    .getAlignmentIntId()).toString());
				if (p_action.getAlignmentStringId() != null) {
					syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[11],
					    p_action.getAlignmentStringId(), false, false);
				}
			}

			// The action row is executed last, after all its value, PK and alignment rows have
			// been inserted, all on the same uncommitted connection.
			syncActionInsert.executeUpdate(null);
			syncActionInsert.executeUpdateFollowUp(null);
		} catch (EpiException e) {
			// Only the message text of the caught exception is carried into the new one.
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncAction:\n" + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncAction:\n" + e.getMessage());
		} finally {
			if (syncActionInsert != null) {
				SQLFactory.safeClose(syncActionInsert);
				syncActionInsert = null;
			}

		}

	}

	/**
	 * Writes all of an action's values as one serialized row: its id is taken from the first value
	 * in the list, the column name and type are both "SERIALIZED", the bytes go in column 12, and
	 * column 6 is "1"; the caller calls it only for a non-empty list.
	 */
	public void writeActionValue(SyncAction p_action, byte[] p_data)
	    throws DataSyncLoggingException {
		InsertStatement syncActionValueInsert = null;
		int avid = ((SyncActionValue) p_action.getActionValues().get(0)).get_id();
		try {

			syncActionValueInsert = _sqlFactory.newInsert(_conn.createStatement());

			String intVal = new Integer(avid).toString();

			syncActionValueInsert.addCol(SyncActionValue._dbColumns[0], intVal);
			syncActionValueInsert.addCol(SyncActionValue._dbColumns[1], new Integer(p_action
			    .getActionId()).toString());
			syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[2], "SERIALIZED", false,
			    false);
			syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[3], "SERIALIZED", false,
			    false);
			syncActionValueInsert.addCol(SyncActionValue._dbColumns[12], p_data);
			syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "1");

			syncActionValueInsert.table(SyncActionValue._tableName);
			syncActionValueInsert.executeUpdate(null);

			// Unlike most inserts here, the follow-up gets a search condition that matches the row
			// by its value id.
			SearchCondition xSearch = syncActionValueInsert.getSQLFactory().newSearch(SyncActionValue._dbColumns[0], "=", intVal);
			syncActionValueInsert.executeUpdateFollowUp(xSearch);
		} catch (EpiException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_VALUE_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionValue:\n"
			        + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_VALUE_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionValue:\n"
			        + e.getMessage());
		} finally {
			if (syncActionValueInsert != null) {
				SQLFactory.safeClose(syncActionValueInsert);
				syncActionValueInsert = null;
			}

		}

	}
	/**
	 * Writes one value row, picking the data column from the column type, which is compared
	 * ignoring case.
	 */
	public void writeActionValue(SyncActionValue p_value)
	    throws DataSyncLoggingException {
		InsertStatement syncActionValueInsert = null;
		boolean needsCondition = false;
		try {

			syncActionValueInsert = _sqlFactory.newInsert(_conn.createStatement());

			syncActionValueInsert.addCol(SyncActionValue._dbColumns[0], new Integer(
			    p_value.get_id()).toString());
			syncActionValueInsert.addCol(SyncActionValue._dbColumns[1], new Integer(
			    p_value.getAction().getActionId()).toString());
			syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[2],
			    p_value.getColumnName(), false, false);
			syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[3],
			    p_value.getColumnType(), false, false);

			// Column 6 is set to "1" for BLOB, long BINARY, CLOB and NTEXT values, whose data sit
			// in the large columns, and to "0" for the rest.
			String value = p_value.getColumnValue();
			byte[] data = null;
			if (p_value.getColumnType().equalsIgnoreCase("BLOB")) {
				// column type, value type, data type is BLOB
				syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "1");
				// data may be null, but this is still added to the database to indicate
				// the new column value of the attribute
				data = p_value.getColumnDataValue();
				// A null BLOB still gets an explicit null in column 12, so the row records that
				// the new value is empty.
				if (data == null) {
					syncActionValueInsert.addCol(SyncActionValue._dbColumns[12], (String) null);
				} else {
					syncActionValueInsert.addCol(SyncActionValue._dbColumns[12],
					    new ByteArrayInputStream(data));
				}
			}

			else if (p_value.getColumnType().equalsIgnoreCase("BINARY")) {
				data = p_value.getColumnDataValue();
				// The limit is strict: with data exactly MAX_BINARY_DATA_LEN bytes long the value
				// goes to column 12 with flag "1", one byte shorter goes to column 9 with flag
				// "0", and null data gets flag "0" and no data column.
				if (data == null || data.length < MAX_BINARY_DATA_LEN) {
					// column type, datatype is BINARY, value type is CHAR
					syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "0");
					if (p_value.getColumnDataValue() != null)
						// write data as byte[] to not loose data
						syncActionValueInsert.addCol(SyncActionValue._dbColumns[9],
						    new ByteArrayInputStream(data));
				} else {
					// column type, datatype is BINARY, value type is BINARY
					syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "1");
					if (p_value.getColumnDataValue() != null) { // write data as byte[] to
						// not loose data
						data = p_value.getColumnDataValue();
						syncActionValueInsert.addCol(SyncActionValue._dbColumns[12],
						    new ByteArrayInputStream(data));
					}
				}
			}

			else if (p_value.getColumnType().equalsIgnoreCase("CLOB")) {
				// column type, datatype is CLOB, value type is BINARY
				syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "1");
				// CLOB and NTEXT values set needsCondition, so an id search condition is built for
				// the plain executeUpdate path below.
				needsCondition = true;
				syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[11],
				    p_value.getColumnValue(), true, false);
			}

			else if (p_value.getColumnType().equalsIgnoreCase("NCHAR")) {
				// For NCHAR and NTEXT the last flag passed to addColUnicodeValue is true, and for
				// CLOB and NTEXT the one before it is.
				syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[7],
				    value, false, true);
				syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "0");
			} else if (p_value.getColumnType().equalsIgnoreCase("NTEXT")) {
				needsCondition = true;
				syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[13],
				    p_value.getColumnValue(), true, true);
				syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "1");
			} else {
				// Every type not named above, including plain character types, goes as text into
				// column 4 with flag "0".
				syncActionValueInsert.addColUnicodeValue(SyncActionValue._dbColumns[4],
				    value, false, false);
				syncActionValueInsert.addCol(SyncActionValue._dbColumns[6], "0");
			}

			// An old value is written only when old bytes or an old string exist; the old string
			// is read with a cast to String.
			byte[] oldData = p_value.get_columnOldDataValue();
			String oldValue = (String) p_value.getOldValue();
			if (oldData != null || oldValue != null) {
				if (p_value.getColumnType().equalsIgnoreCase("BINARY")) {
					// The old-data limit is inclusive, unlike the strict limit for new data: old
					// bytes up to MAX_OLD_BINARY_DATA_LEN go to column 10, and longer or missing
					// old bytes give an explicit null there.
					if (oldData != null && oldData.length <= MAX_OLD_BINARY_DATA_LEN) {
						syncActionValueInsert.addCol(SyncActionValue._dbColumns[10], // Data
						    // for
						    // old
						    // value
						    new ByteArrayInputStream(oldData));
					} else {
						syncActionValueInsert.addCol(SyncActionValue._dbColumns[10], // Data
						    // for
						    // old
						    // value
						    (String) null);
					}
				} else if (p_value.getColumnType().equalsIgnoreCase("NCHAR")) {
					syncActionValueInsert.addColUnicodeValue(
					    SyncActionValue._dbColumns[8], // data for old value
					    oldValue, false, true);
				} else {
					// NCHAR old values go to column 8; all other non-BINARY types, CLOB and NTEXT
					// included, go as text to column 5.
					syncActionValueInsert.addColUnicodeValue(
					    SyncActionValue._dbColumns[5], // 5 //Value for old value
					    oldValue, false, false);
				}
			}

			// add the table name
			syncActionValueInsert.table(SyncActionValue._tableName);
			// The condition stays null unless the type was CLOB or NTEXT.
			SearchCondition cond = null;
			if (needsCondition) {
				cond = _sqlFactory.newSearch(SyncActionValue._dbColumns[0], "=", ""
				    + p_value.get_id());
			}

			// When metadata defines the e_sync_action_value recordset, the row goes through the
			// static executeUpdate with a key built from the value id, typed "STRING"; the id
			// condition built above is then not used.
			RecordSetType rst = Metadata.getInstance().getRecordSetType(
			    "e_sync_action_value");
			if (rst != null) {
				SyncActionPK sapk = null;
				try {
					sapk = new SyncActionPK(p_value.getAction(), "sync_action_value_id",
					    "" + p_value.get_id(), "STRING");
				} catch (SyncException se) {
					// A failure to build that key is rethrown with only its message text.
					throw new DataSyncLoggingException(
					    "EXP_SYNCSQLLOGWRITER_WRITE_LONG_EPIEXCEPTION",
					    "Tx rolled back... \nError in writing SyncActionLongValue:\n"
					        + se.getMessage());
				}
				executeUpdate(rst, syncActionValueInsert, sapk);
			} else {
				// On this path the condition is given to executeUpdate, and the follow-up gets
				// none.
				syncActionValueInsert.executeUpdate(cond);
				syncActionValueInsert.executeUpdateFollowUp(null);
			}
		} catch (EpiException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_VALUE_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionValue:\n"
			        + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AX_VALUE_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionValue:\n"
			        + e.getMessage());
		} finally {
			if (syncActionValueInsert != null) {
				SQLFactory.safeClose(syncActionValueInsert);
				syncActionValueInsert = null;
			}

		}

	}

	/**
	 * Writes the first PK column into the sync action insert
	 * @param p_syncActionInsert - the insert statement of the sync action
	 * @param p_PK   - the syncactionPK to log
	 */
	public void writeActionFirstPKColumn(InsertStatement p_syncActionInsert,
	    SyncActionPK p_PK) throws DataSyncLoggingException {

		try {
			// Adds the first PK column's name (column 15) and type (column 16) to the caller's
			// action insert without executing it; writeAction runs the statement afterwards.
			p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[15], p_PK
			    .getName(), false, false);
			p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[16], p_PK
			    .getColumnType(), false, false);
			byte[] data = p_PK.getColumnData();
			String PK = (String) p_PK.getValue();
			// BLOB and BINARY values go to column 12, BINARY as a byte stream or an explicit null;
			// NCHAR and NTEXT go to column 13; CLOB and any unlisted type go as text to column 14.
			if (p_PK.getColumnType().equalsIgnoreCase("BLOB")) { // for blobs the
				// ColumnValue is null. the data is in the
				// ColumnDataValue
				p_syncActionInsert.addCol(SyncAction._dbColumns[12], PK);
			}

			else if (p_PK.getColumnType().equalsIgnoreCase("BINARY")) {
				if (p_PK.getColumnData() == null) {
					p_syncActionInsert.addCol(SyncAction._dbColumns[12], (String) null);
				} else {
					p_syncActionInsert.addCol(SyncAction._dbColumns[12],
					    new ByteArrayInputStream(data));
				}
			}

			else if (p_PK.getColumnType().equalsIgnoreCase("CLOB")) {
				p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[14], PK, true,
				    false);
			} else if (p_PK.getColumnType().equalsIgnoreCase("NCHAR")) {
				p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[13], PK,
				    false, true);
			} else if (p_PK.getColumnType().equalsIgnoreCase("NTEXT")) {
				p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[13], PK,
				    true, true);
			} else {
				p_syncActionInsert.addColUnicodeValue(SyncAction._dbColumns[14], PK,
				    false, false);
			}
		} catch (Throwable e) {
			// Throwable is caught, so runtime errors such as a failed cast of the PK value are
			// also rethrown as a logging exception, with only their message text.
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AXPK1_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionPK:\n" + e.getMessage());
		}

	}

	/**
	 * Writes an expanded PK column to the log
	 * @param p_PK   - the syncactionPK to log
	 */
	public void writeActionPK(SyncActionPK p_PK) throws DataSyncLoggingException {
		// Each extra PK column becomes its own row, keyed by the PK id and tied to the action by
		// its action id.
		InsertStatement syncActionPKInsert = null;

		try {

			syncActionPKInsert = _sqlFactory.newInsert(_conn.createStatement());

			syncActionPKInsert.addCol(SyncActionPK._dbColumns[0], new Integer(p_PK
			    .get_id()).toString());
			syncActionPKInsert.addCol(SyncActionPK._dbColumns[1], new Integer(p_PK
			    .getAction().getActionId()).toString());
			syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[2], p_PK
			    .getName(), false, false);
			syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[3], p_PK
			    .getColumnType(), false, false);

			byte[] data = p_PK.getColumnData();
			String PK = (String) p_PK.getValue();
			// Routing follows writeActionFirstPKColumn but into PK-table columns: BLOB and BINARY
			// to 5, NCHAR and NTEXT to 6, and CLOB and any unlisted type to 4.
			if (p_PK.getColumnType().equalsIgnoreCase("BLOB")) { // for blobs the
				// ColumnValue is null. the data is in the
				// ColumnDataValue
				syncActionPKInsert.addCol(SyncActionPK._dbColumns[5], PK);
			}

			else if (p_PK.getColumnType().equalsIgnoreCase("BINARY")) {
				if (p_PK.getColumnData() == null) {
					syncActionPKInsert.addCol(SyncActionPK._dbColumns[5], (String) null);
				} else {
					syncActionPKInsert.addCol(SyncActionPK._dbColumns[5],
					    new ByteArrayInputStream(data));
				}
			}

			else if (p_PK.getColumnType().equalsIgnoreCase("CLOB")) {
				syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[4], PK,
				    true, false);
			} else if (p_PK.getColumnType().equalsIgnoreCase("NCHAR")) {
				syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[6], PK,
				    false, true);
			} else if (p_PK.getColumnType().equalsIgnoreCase("NTEXT")) {
				syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[6], PK,
				    true, true);
			} else {
				syncActionPKInsert.addColUnicodeValue(SyncActionPK._dbColumns[4], PK,
				    false, false);
			}

			syncActionPKInsert.table(SyncActionPK._tableName);
			syncActionPKInsert.executeUpdate(null);
			syncActionPKInsert.executeUpdateFollowUp(null);
		} catch (EpiException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AXPK_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionPK:\n" + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AXPK_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionPK:\n" + e.getMessage());
		} finally {
			if (syncActionPKInsert != null) {
				SQLFactory.safeClose(syncActionPKInsert);
				syncActionPKInsert = null;
			}

		}

	}

	/**
	 * Writes an Alignment column to the log
	 * @param p_saa   - the sync action alignment to log
	 */
	public void writeActionAlignment(SyncActionAlignment p_saa)
	    throws DataSyncLoggingException {
		// Writes one alignment row keyed by its action id and sequence number; the alignment id
		// and string id columns are left out when their values are null.
		InsertStatement syncActionAlignmentInsert = null;

		try {

			syncActionAlignmentInsert = _sqlFactory
			    .newInsert(_conn.createStatement());

			syncActionAlignmentInsert.addCol(SyncActionAlignment._dbColumns[0],
			    new Integer(p_saa.get_sync_action_id()).toString());
			syncActionAlignmentInsert.addCol(SyncActionAlignment._dbColumns[1],
			    new Integer(p_saa.get_seq_number()).toString());
			if (p_saa.get_alignment_id() != null) {
				syncActionAlignmentInsert.addCol(SyncActionAlignment._dbColumns[2], p_saa
				    .get_alignment_id());
			}

			syncActionAlignmentInsert.addColUnicodeValue(SyncActionAlignment._dbColumns[3],
			    p_saa.get_alignment_bio_name(), false, false);
			syncActionAlignmentInsert.addCol(SyncActionAlignment._dbColumns[4],
			    new Integer(p_saa.get_alignment_int_id()).toString());

			if (p_saa.get_alignment_string_id() != null) {
				syncActionAlignmentInsert.addColUnicodeValue(
				    SyncActionAlignment._dbColumns[5],
				    p_saa.get_alignment_string_id(), false, false);
			}

			syncActionAlignmentInsert.table(SyncActionAlignment._tableName);
			syncActionAlignmentInsert.executeUpdate(null);
			syncActionAlignmentInsert.executeUpdateFollowUp(null);
		} catch (EpiException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AXAL_EPIEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionAlignment:\n"
			        + e.getMessage());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
			    "EXP_SYNCSQLLOGWRITER_WRITE_AXAL_SQLEXCEPTION",
			    "Tx rolled back... \nError in writing SyncActionAlignment:\n"
			        + e.getMessage());
		} finally {
			if (syncActionAlignmentInsert != null) {
				SQLFactory.safeClose(syncActionAlignmentInsert);
				syncActionAlignmentInsert = null;
			}

		}

	}

	/**
	 * Executes the insert for a recordset, using the generated key when the
	 * recordset has an automatic primary key
	 * @param   p_rst       - the recordset type
	 * @param   p_inst      - an insert statement
	 * @param   p_sapk      - the key of the inserted row
	 * @return  rows        - number of rows, 0 on failure
	 * @exception EpiSQLException on a database error
	 */
	public static int executeUpdate(RecordSetType p_rst, InsertStatement p_inst, SyncActionPK p_sapk)
	    throws EpiSQLException {
		// The dialect comes from the data source's "serverType" property, and its database type
		// decides both the sequence lookup and whether the follow-up runs.
		int rows = 0;
		SQLCreator sqllocal = new SQLCreator(DBFactory
		    .getDbNameFromDriverType(p_rst.getDataSource().getPropertyAsString(
		        "serverType")));
		SearchCondition sCondition = null;
		DPRecordKey recKey = null;

		// For an automatic key on Oracle the recordset must name a sequence; without one the error
		// is logged and 0 is returned before anything is executed, and on other databases an empty
		// sequence name is passed.
		if (p_rst.isDPAutomaticPrimaryKey()) {
			Integer[] lastkeyused = new Integer[1];
			String seqName = "";
			if (sqllocal.get_databaseType().equalsIgnoreCase("Oracle")) {
				Object objProp = p_rst.getProperty("Sequence Name");
				if (objProp == null) {
					_log.error(new DPPropValueException(new Object[] {
			              "Sequence Name",
			              " datarecordset " + p_rst.getRecordSetName() }));
					return 0;
				}
				seqName = objProp.toString();
			}
			// lastkeyused is a one-slot array the insert fills with the generated key, which then
			// becomes the record key.
			rows = p_inst.executeUpdate(seqName, lastkeyused);
			recKey = new RecordKey(lastkeyused, p_rst.getPrimaryKeyFieldSet());
		} else {

			rows = p_inst.executeUpdate(null);
		}

		try {
			
			Field fd = null;
			// The follow-up runs only on Oracle, keyed on the first PK field; on other databases
			// the row count is returned without one.
			if (sqllocal.get_databaseType().equalsIgnoreCase("Oracle")) {
				fd = p_rst.getPrimaryKeyFieldSet().getFieldAt(0);
				// The key value depends on that field's data type: the column value text for
				// STRING, that text parsed into a GUID for GUID, the raw bytes for BINARY,
				// otherwise getValue() as a string; this replaces any key built from the generated
				// value above.
				if (fd.getDataType() == BioAttributeTypes.STRING_TYPE) {
					recKey = new RecordKey(new Object[] {p_sapk.getColumnValue()});
				} else if (fd.getDataType() == BioAttributeTypes.GUID_TYPE) {
					recKey = new RecordKey(new Object[] { (new GUID())
				        .constructFromString(p_sapk.getColumnValue()) });
				} else if (fd.getDataType() == BioAttributeTypes.BINARY_TYPE) {
					recKey = new RecordKey(new Object[] { p_sapk
				        .getColumnData() });
				} else {
					recKey = new RecordKey(new Object[] { p_sapk
				        .getValue().toString() });
				}

				// The WHERE clause is built from the whole PK field set and the one-value key, and
				// the follow-up runs with it.
				sCondition = sqllocal.createWhereClauseFromKey(p_rst
				    .getPrimaryKeyFieldSet(), recKey);

				p_inst.executeUpdateFollowUp(sCondition);
			}
			return rows;
		} catch (DPException e) {
			// A DPException is logged and 0 is returned, even though the insert itself has already
			// run.
			_log.error(e);
			return 0;
		}

	}

}
