/*
 * Deletes old synchronization data from the SQL data source with plain JDBC statements built by
 * string concatenation. Each public purge method calls getConnection, runs its queries on one
 * Statement held in a field, and then commits and closes through closeConnection in finally. The
 * three methods therefore share connection state through these fields. purgeSyncTransactions
 * limits deletion by the lowest transaction id the replicas still reference and by an age in days
 * read from metadata. purgeSkippedTransactions and purgeSyncResults limit theirs by the newest
 * sync invocation id.
 */
package com.quaretec.shr.sync.services.purge;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.SyncServiceBean;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class SyncPurgeServiceBean extends SyncServiceBean implements SyncPurgeService, EpnyServiceBean {
	/**
	 * Open subquery of transaction ids whose results have status STATUS[1] or STATUS[0] at or
	 * below an invocation id. Callers append that id and then _deleteSkippedClose to finish it.
	 */
	protected static String _deleteSkippedFooter = new StringBuffer()
		.append("( select sync_transaction_id from e_sync_transaction_results where (status = '")
		.append(SyncConstants.STATUS[1])
		.append("' or status = '")
		.append(SyncConstants.STATUS[0])
		.append("') and sync_invocation_id <= ")
		.toString();

	protected static String _deleteSkippedClose = ")";
	protected static String _deleteSkippedFooter2 = "( select sync_transaction_id from e_sync_transaction";
	protected static String _deleteSkippedFooter3 = "( select sync_transaction_id from e_sync_transaction_results";
	/**
	 * Deletes skipped transaction log rows for transactions that reached one of those two
	 * statuses. _deleteSkippedAxLog does the same for the skipped action log.
	 */
	protected static String _deleteSkippedTxLog = new StringBuffer()
		.append("delete from e_skipped_transaction_log where sync_transaction_id in ")
		.append(_deleteSkippedFooter)
		.toString();
	protected static String _deleteSkippedAxLog = new StringBuffer()
		.append("delete from e_skipped_action_log where sync_transaction_id in ")
		.append(_deleteSkippedFooter)
		.toString();
	/**
	 * Deletes skipped log rows whose transaction no longer exists in e_sync_transaction, and with
	 * _deleteSkippedAxLog2 clears entries left behind after transactions are purged.
	 * _deleteSkippedClose must be appended to close the subquery.
	 */
	protected static String _deleteSkippedTxLog2 = new StringBuffer()
		.append("delete from e_skipped_transaction_log where sync_transaction_id not in ")
		.append(_deleteSkippedFooter2)
		.toString();
	protected static String _deleteSkippedAxLog2 = new StringBuffer()
		.append("delete from e_skipped_action_log where sync_transaction_id not in ")
		.append(_deleteSkippedFooter2)
		.toString();
	protected static String _deleteTxLog = "delete from e_sync_transaction where sync_transaction_id <= ";
	protected static String _deleteAxLog = "delete from e_sync_action where sync_action_id <= ";
	protected static String _deleteAxValueLog = "delete from e_sync_action_value where sync_action_id <= ";
	protected static String _deleteAxTextLog = "delete from e_sync_action_text where sync_action_id <= ";
	protected static String _deleteAxPKLog = "delete from e_sync_action_pk where sync_action_id <= ";
	protected static String _deleteAxAlignmentLog = "delete from e_sync_action_alignment where sync_action_id <= ";
	/**
	 * Result deletes use a strict less-than, so the rows of the newest invocation survive.
	 */
	protected static String _deleteResults = "delete from e_sync_results where sync_invocation_id < ";
	protected static String _deleteTxResults = "delete from e_sync_transaction_results where sync_invocation_id < ";
	protected static String _deleteAxResults = "delete from e_sync_action_results where sync_invocation_id < ";
	/**
	 * These aggregates return one row even on an empty table, and getInt reads the SQL NULL as 0.
	 */
	protected static String _selectMinTxidSyncChild = "select min(rep_last_sync_dn_tx_id), min(rep_last_sync_up_tx_id) from e_child_replica";
	protected static String _selectMinTxidSyncCurrent = "select rep_last_sync_dn_tx_id, rep_last_sync_up_tx_id from e_current_replica";
	protected static String _selectMaxActionID = "select max(sync_action_id) from e_sync_action where sync_transaction_id <= ";
	protected static String _selectMaxActionValueID = "select max(sync_action_value_id) from e_sync_action_value where sync_action_id <= ";

	protected static String _selectMaxInvocationID = "select max(sync_invocation_id) from e_sync_results";
	protected static String _selectTxid1 = "select max(sync_transaction_id) from e_sync_transaction where timestamp < "; // Date
	protected static String _selectTxid2 = " and sync_transaction_id <= ";
	/**
	 * Appended to the delete clauses so that transactions and actions still present in the skipped
	 * logs are kept.
	 */
	protected static String _selectTxWhere = " and sync_transaction_id not in (select sync_transaction_id from e_skipped_transaction_log) ";
	protected static String _selectAxWhere = " and sync_action_id not in (select sync_action_id from e_skipped_action_log) ";
	protected static String _selectAxValueWhere = " and sync_action_value_id not in (select sync_action_value_id from e_sync_action_value where sync_action_id in (select sync_action_id from e_skipped_action_log))";
	
	
	protected SQLFactory _sqlFactory = null;
	/**
	 * Created by getConnection and reset to null by closeConnection, so each purge call opens its
	 * own connection and reuses it for all of its queries.
	 */
	protected Connection _conn = null;
	protected Statement _stmt = null;
	protected SQLDPConnectionFactory _connFactory = null;
	protected SQLDPConnection _dpConnection = null;

	protected SQLFactory _factory;
	protected SQLTranslator _sqlTranslator;

	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncPurgeServiceBean.class);

	public void init() {

		Metadata _metadata = Metadata.getInstance();
		DataSource _ds;
		_ds = _metadata.getDataSource("SQL");
		_connFactory = new SQLDPConnectionFactory();

		try {
			_connFactory.init(_ds);
		} catch (Throwable t) {
			// Failure is only logged, and init itself does not throw.
			_log.error(new SyncException("EXP_SYNCPURGESERVICEBEAN_INIT", "Cannot get SQL Connection", t));
		}
	}

	public void getConnection() throws SQLException, DPException {
		// Opens a connection only when none is held, so repeated calls within one purge reuse it.
		if (_conn == null) {
			_dpConnection = (SQLDPConnection) _connFactory.getConnection();
			_conn = _dpConnection.getConnection();
			// With auto-commit off, every delete of one purge stays pending until closeConnection
			// commits.
			_conn.setAutoCommit(false);
			DatabaseMetaData md = _conn.getMetaData();
			_factory = SQLFactory.getInstance(md);
			_sqlTranslator = _factory.getSQLTranslator();
			// One Statement runs every query. Under JDBC each new execute closes the previous
			// ResultSet, so rs is simply reassigned.
			_stmt = _conn.createStatement();
		}
	}

	/**
	 * The nested finally blocks close the statement and the connection and reset both to null even
	 * if commit or a close throws. Purge methods call this from finally, so commit also runs when
	 * a purge throws.
	 */
	private void closeConnection() throws SQLException {
		if (_conn != null) {
			try {
				_conn.commit();
			} finally {
				try {
					if (_stmt != null) {
						_stmt.close();
					}
				} finally {
					_stmt = null;
					try {
						_conn.close();
					} finally {
						_conn = null;
					}
				}
			}
		}
	}

	/**
	 * Removes sync transactions and actions older than the purge interval
	 * that are no longer referenced by any replica and were not skipped.
	 */
	public void purgeSyncTransactions() throws com.quaretec.shr.data.dp.exception.DPException, java.sql.SQLException {

		int txid = 0;
		int axid = 0;
		int axvid = 0;
		int curr_txidup = 0;
		int curr_txiddown = 0;
		int child_txidup = 0;
		int child_txiddown = 0;

		try {

			getConnection();
			ResultSet rs = null;
			// get minimum sync_transaction_id referenced by child replicas or
			// current replica
			String serverMode = System.getProperty("server.mode");
			// If server.mode is set and does not contain MOBILE (in any case), the lowest ids
			// across child replicas are read. If it is unset or a mobile mode, the current
			// replica's ids are read.
			if (null != serverMode && serverMode.toUpperCase().indexOf("MOBILE") == -1) {
				rs = _stmt.executeQuery(_selectMinTxidSyncChild);
				if (rs.next()) {
					child_txiddown = new Integer(rs.getInt(1)).intValue();
					child_txidup = new Integer(rs.getInt(2)).intValue();
				}
				// The smaller of the down and up ids becomes the bound, e.g. 120 down and 95 up
				// gives 95. If no row is returned, the bound stays 0.
				txid = Math.min(child_txiddown, child_txidup);
			} else {
				rs = _stmt.executeQuery(_selectMinTxidSyncCurrent);
				if (rs.next()) {
					curr_txiddown = new Integer(rs.getInt(1)).intValue();
					curr_txidup = new Integer(rs.getInt(2)).intValue();
				}
				txid = Math.min(curr_txiddown, curr_txidup);
			}
			// get cutoff date for purge
			long interval = 0; // days
			try {
				// A negative constant is raised to 0, then days become milliseconds, e.g. 7 ×
				// 86,400,000 = 604,800,000 ms.
				interval = Math.max(interval, Metadata.getGlobalConstantInt("SyncPurgeInterval"));
				interval *= 24 * 3600 * 1000;
			} catch (Exception e) {
				// Global Constant not defined in metadata: no purge
				_log.warn(
						"LOG_SYNCPURGE_INTERVAL_CONSTANT_NOTDEFINED",
						"SYNCPURGE_INTERVAL constant missing from metadata.",
						SuggestedCategory.SYNCHRONIZATION);
				// Returning here still runs closeConnection from the finally block.
				return;
			}

			// The cutoff is now minus the interval, so an interval of 0 lets every transaction
			// stamped before now qualify by date.
			Date d = new Date(new Date().getTime() - interval);
			String sql = _selectTxid1 + SyncMetadataUtils.getDateString(_conn, d) + _selectTxid2
					+ new Integer(txid).toString();
			_log.debug("LOG_TX_PURGED_SQL",
					"Autopurge sync transactions.  SQL used:\n {0} .", SuggestedCategory.SYNCHRONIZATION,
					sql);
			// Picks the newest transaction that is older than the cutoff and not past the replica
			// bound, e.g. with bound 95 and old transactions up to 80 it yields 80.
			rs = _stmt.executeQuery(sql);
			if (rs.next()) {
				txid = new Integer(rs.getInt(1)).intValue();
			} else {
				txid = -1;
			}

			// If no transaction qualifies (a NULL read as 0, or no row giving -1), the method
			// returns without deleting.
			if (txid <= 0) {
				return;
			}

			// get max action id whose parent tx is one of those to be purged
			rs = _stmt.executeQuery(_selectMaxActionID + new Integer(txid).toString());
			if (rs.next()) {
				axid = new Integer(rs.getInt(1)).intValue();
			}
			// get max action value id whose parent action is one of those to be purged
			rs = _stmt.executeQuery(_selectMaxActionValueID + new Integer(axid).toString());
			if (rs.next()) {
				axvid = new Integer(rs.getInt(1)).intValue();
			}
			// delete from e_sync_transaction where sync_transaction_id <= x
			if (txid > 0) {
				_stmt
						.executeUpdate(_deleteTxLog + new Integer(txid).toString()
								+ _selectTxWhere );
				// delete from e_sync_action where sync_action_id <= y
				if (axid > 0) {
					_stmt.executeUpdate(_deleteAxLog + new Integer(axid).toString() + _selectAxWhere	);
					// Skipped when no action value falls in range. The delete itself is bounded by
					// the action id, not axvid.
					if (axvid > 0) {
						_stmt.executeUpdate(_deleteAxValueLog + new Integer(axid).toString()
								+ _selectAxWhere );
					}
					_stmt.executeUpdate(_deleteAxPKLog + new Integer(axid).toString()	+ _selectAxWhere );
					_stmt.executeUpdate(_deleteAxTextLog + new Integer(axid).toString()	+ _selectAxWhere );
					_stmt.executeUpdate(_deleteAxAlignmentLog + new Integer(axid).toString() + 	_selectAxWhere);

				}
			}
			// Drops skipped log entries whose transaction is now gone from e_sync_transaction.
			_stmt.executeUpdate(_deleteSkippedAxLog2+ _deleteSkippedClose);
			_stmt.executeUpdate(_deleteSkippedTxLog2+ _deleteSkippedClose);
			_log.info("LOG_TX_PURGED", "Autopurge sync transactions.", SuggestedCategory.SYNCHRONIZATION, "");

		} finally {
			closeConnection();
		}
	}

	public void purgeSyncResults() throws com.quaretec.shr.data.dp.exception.DPException, java.sql.SQLException {
		int iid = 0;
		try {
			getConnection();
			ResultSet rs = _stmt.executeQuery(_selectMaxInvocationID);

			// get max invocation id
			if (rs.next()) {
				iid = new Integer(rs.getInt(1)).intValue();
			}

			// An empty e_sync_results reads as 0, and nothing is deleted.
			if (iid <= 0) {
				return;
			}
			// Deletes from all three tables below the newest invocation, e.g. a max of 42 removes
			// invocations 1 to 41 and keeps 42.
			_stmt.executeUpdate(_deleteResults + new Integer(iid).toString());
			_stmt.executeUpdate(_deleteTxResults + new Integer(iid).toString());
			_stmt.executeUpdate(_deleteAxResults + new Integer(iid).toString());
			_log.info("LOG_RESULTS_PURGED", "Autopurge sync results.", SuggestedCategory.SYNCHRONIZATION, "");

		} finally {
			closeConnection();
		}
	}

	public void purgeSkippedTransactions() throws com.quaretec.shr.data.dp.exception.DPException,
			java.sql.SQLException {
		try {
			getConnection();
			int iid = 0;
			ResultSet rs = _stmt.executeQuery(_selectMaxInvocationID);

			if (rs.next()) {
				iid = new Integer(rs.getInt(1)).intValue();
			}

			if (iid <= 0) {
				return;
			}
			// Uses <= on the newest invocation, so skipped entries from the latest run are
			// included when their status matches. The action log is cleared before the transaction
			// log.
			_stmt.executeUpdate(_deleteSkippedAxLog + new Integer(iid).toString() + _deleteSkippedClose);
			_stmt.executeUpdate(_deleteSkippedTxLog + new Integer(iid).toString() + _deleteSkippedClose);
			_log.info("LOG_SKIPPED_PURGED", "Autopurge skipped transactions.", SuggestedCategory.SYNCHRONIZATION, "");
		} finally {
			closeConnection();
		}
	}

	public boolean canContinue(boolean exclusive) {
		// Always reports false, whatever exclusive is.
		return false;
	}
}
