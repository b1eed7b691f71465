package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.extensions.SyncEventGenerator;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncActionType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.objects.sync.SyncTreatmentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.services.log.ISyncTransaction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.transaction.xa.Xid;

/************************************************************************************************************
 *
 *
 * This class is responsible for loading transactions and actions synchronized from the primary data store.
 ************************************************************************************************************/
public class SyncTransaction implements SyncConstants, ISyncTransaction, Xid {

	// Define the fetch size to be used for large queries
	public static final int FETCH_SIZE = 200;

	/**
	 * Name of the global boolean setting read by getFailOnDownlineChange.
	 */
	public static final String FAIL_ON_DOWNLINE_CHANGE = "SyncFailOnDownlineChange";
	
	/**
	 * Logging category to log sync transactions
	 */
	public static ILoggerCategory _log = LoggerFactory
			.getInstance(SyncTransaction.class);
	// Columns that need to be selected from the database
	public static final String[] TX_COLUMNS = { "sync_transaction_id",
		"sync_transaction_guid", "timestamp", "sync_treatment_type_id",
		"orig_replica_id", "commit_flag", "synced_from_replica_id", "user_id" };
	/**
	 * Parallel to TX_COLUMNS: entry i is the read type for column i. Both arrays have 8 entries,
	 * and the reads in the row loops depend on this order.
	 */
	public static final int[] TX_COLUMN_TYPES = { 2, 6,
		5, 129, 134, 131,
		134, 129 };
	/**
	 * The txn, axn and val prefixes are the aliases set up in the from clause. They qualify
	 * columns whose names occur in more than one of the joined tables.
	 */
	public static final String[] TX_AX_COLUMNS = { "txn.sync_transaction_id",
		"sync_transaction_guid", "txn.timestamp", "sync_treatment_type_id",
		"orig_replica_id", "commit_flag", "synced_from_replica_id",
		"user_id", "axn.sync_action_id", "sync_action_type_id", "sync_component_name",
		"sync_component_type_id", "axn.timestamp", "old_revision_number",
		"alignment_id", "alignment_bio_name", "addl_alignment_flag",
		"alignment_int_id", "alignment_string_id", "addl_pk_flag", "pk_column_name", "pk_data_type", "pk_value", "pk_guid", "pk_nvalue",
		"val.sync_action_value_id", "column_name", "value", "is_long_flag", "data_type",
		"old_value", "nvalue", "nold_value", "bin_value", "old_bin_value", "val.long_value",
		"val.long_binary_value", "val.long_nvalue"};
	/**
	 * Parallel to TX_AX_COLUMNS: entry i is the read type for column i. Both hold 38 entries and
	 * must change together.
	 */
	public static final int[] TX_AX_COLUMN_TYPES = { 2, 6,
		5, 129, 134, 131,
		134, 129, 2, 1, 1, 1, 5, 130,
		136, 129, 131, 130, 129, 131, 129, 129, 129, 136, 129,
		130, 129, 129, 131, 129, 129, 129, 129,
		136, 136, 135, 136, 135 };
	// Where clause for a select statement to return only commited transactions
	public static final String COMMITTED_TXN_WHERE_CLAUSE = "commit_flag != 0 ";
	// Local fields that are populated for the transaction
	private int txnId; // Id of the transaction
	private GUID txnGuid;// unique GUID assigned to the transaction
	private SyncTreatmentType treatType; // Sync treatment type for the
	// transaction
	private String treatTypeName = null; // Name of the treat type
	private GUID origReplicaId = null; // Originating replica id for this
	// transaction
	private GUID syncedFromReplicaId = null; // source replica from where it was
	// sliced into current replica
	private Date timeStamp; // Timestamp when the transaction occurred
	private boolean committed; // Indicate whether the transaction is committed

	public static final String _tableName = new String("e_sync_transaction");
	/**
	 * This order differs from TX_COLUMNS (commit_flag comes before orig_replica_id), so positions
	 * in one array do not carry over to the other.
	 */
	public static final String[] _dbColumns = { "sync_transaction_id", "sync_transaction_guid", "timestamp", "sync_treatment_type_id", "commit_flag", "orig_replica_id", "synced_from_replica_id", "user_id" };

	private ArrayList actions = null; // list of actions for the transaction
	private transient String _dynReplayClass = null;
	/* The GUID for the user that started this transaction */
	private String _txnUser = null;
	/**
	 * Defaults to true for transactions loaded from the log. The replay-layer constructor sets it
	 * to false.
	 */
	private boolean _relogFlag = true; // should the transaction be logged for transaction log based syncing
	private boolean _disableActionLogging;
    private transient HashMap _hm;


	/**
	 * Constructor to create an object from the values read from the database.
	 *
	 * @param id
	 * 		ID of the transaction record
	 * @param txnGuid
	 * 		GUID of the transaction
	 * @param txnTreatType
	 * 		Treatment type for the transaction
	 * @param origReplicaId
	 * 		Replica id where the transaction originated
	 * @param timeStamp
	 * 		Timestamp of the transaction
	 * @param committed
	 * 		True if the transaction was committed.  false otherwise
	 * @throws SyncException
	 */
	public SyncTransaction(int id, GUID txnGuid, String txnTreatType,
			GUID origReplicaId, Date timeStamp, boolean committed, String userId) throws SyncException {

		// Constructor
		this.txnId = id;
		this.txnGuid = txnGuid;
		treatTypeName = txnTreatType;
		// A failed treatment-type lookup is only printed. treatType can then be null while
		// treatTypeName holds the text.
		try {
			treatType = SyncMetadataUtils.getSyncMetadataManager()
			.getSyncTreatmentType(txnTreatType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.timeStamp = timeStamp;
		this.origReplicaId = origReplicaId;
		this.committed = committed;
		this._txnUser = userId;
	}


	/**
	 * Constructor for a transaction created at the replay layer
	 *
	 * @param origReplicaId
	 * @param timeStamp
	 * @throws SyncException
	 */
	public SyncTransaction(GUID origReplicaId, Date timeStamp, String dynReplayClass, String userId)
	throws SyncException {

		// Constructor
		this.txnId = -1;
		// A replay-layer transaction gets a fresh GUID. Its id stays -1 until setTxnId is called.
		this.txnGuid = new GUID();
		treatTypeName = null;
		_dynReplayClass = dynReplayClass;
		if ( timeStamp == null )
			timeStamp = SyncMetadataUtils.getCurrentDateUTC();
		this.timeStamp = timeStamp;

		// Default orig replica Id to current replica if none was passed in
		if (origReplicaId == null) {
			// If the current replica cannot be resolved, origReplicaId stays null.
			// getOrigReplicaIdString will then throw.
			try {
				SyncMetadataManager mgr = SyncMetadataUtils
				.getSyncMetadataManager();
				origReplicaId = mgr.getCurrentReplica().getCurrentReplica()
				.getID();
			} catch (Exception e) {
				// normally error will not occur
			}
		}
		this.origReplicaId = origReplicaId;
		this.committed = true;
		// Replay-layer transactions are committed and not re-logged. Loaded ones keep the
		// defaults: relog true, commit as read.
		this._relogFlag = false;
		this._txnUser = userId;
	}

	/**
	 * Get the commit flag for the Transaction
	 */
	public boolean isCommitted() {
		return committed;
	}

	public boolean shouldReLog() {
		return this._relogFlag;
	}

	/**
	 * Method to add an action to the Transaction
	 *
	 * @param An action to be added to the list of actions under the transaction
	 */
	public void addAction(SyncAction action) throws SyncException {

		if (actions == null)
			actions = new ArrayList();

		actions.add(action);
	}

	void addAction(ArrayList axns) throws SyncException {
		// Add a SyncAction obj which has already been initialized
		if (axns != null && axns.size() > 0) {
			// Only the first element is type-checked. A null or empty list leaves actions
			// unchanged, possibly null.
			Object obj = axns.get(0);
			if (!(obj instanceof SyncAction))
				throw new IllegalArgumentException(
				"DATATYPE_ERROR: Action values must be of type SyncAction");
			if (this.actions == null)
				actions = new ArrayList(axns.size());
			actions.addAll(axns);
		}
	}

	public void setSyncedFromReplicaId(GUID origSyncedReplicaId) {
		this.syncedFromReplicaId = origSyncedReplicaId;
	}

	public int getTxnId() {
		return txnId;
	}

	public GUID getTxnGuid() {
		return txnGuid;
	}
	public String getTxnTreatmentTypeText() {
		return treatTypeName;
	}
	public SyncTreatmentType getTxnTreatmentType() {
		return treatType;
	}

	public GUID getOrigReplicaId() {
		return origReplicaId;
	}

	public GUID getSyncedFromReplicaId() {
		return syncedFromReplicaId;
	}

	public Date getTxnTimestamp() {
		return timeStamp;
	}

	/**
	 * Null until an action has been added.
	 */
	public ArrayList getActions() {
		return actions;
	}

	/**
	 * Matches the commit_flag column, which COMMITTED_TXN_WHERE_CLAUSE treats as committed when
	 * non-zero.
	 */
	public String getCommittedString() {
		if (committed)
			return "1";
		return "0";
	}

	public String getTxnUser() {
		return this._txnUser;
	}

	public String getDynReplayClassName() {
		return this._dynReplayClass;
	}

	public Class getDynReplayClass() throws EpiException {
		Class c = null;
		// Returns null when no replay class name is set. A load failure is wrapped in an
		// EpiException.
		if ( this._dynReplayClass != null ) {
			try {
				c = Class.forName(this._dynReplayClass);
			} catch (Exception ex ) {
				throw new EpiException("EXP_IMPL_CLASS10", "Cannot get dynamic replay plugin class", ex, new String[] {ex.getMessage()});
			}
		}
		return c;
	}
	void setTxnUser(String txnUser) {
		_txnUser = txnUser;
	}

	void setDynReplayClassName(String replayImplClassName) {
		this._dynReplayClass = replayImplClassName;
	}
	/**
	 * Returns the string representation of the Originating Replica GUID
	 * suitable for use in INSERTS and UPDATES
	 *
	 * @return A string representation of the Originating Replica GUID
	 * @throws SyncException if the originating replica id is null
	 */
	public String getOrigReplicaIdString() throws SyncException {
		// Return the string value of originating replica id
		if (origReplicaId == null)
			throw new SyncException("EXP_SYNC_ACTION_ERROR",
			"Originating replica for a transaction cannot be null");

		return origReplicaId.getStringForInsert(); 
	}

	/**
	 * Return string using this method if Synced Replica is desired instead of
	 * Orig Replica.
	 */
	public String getSyncedFromReplicaIdString() throws SyncException {
		// Return the string value of synced from replica id
		if (syncedFromReplicaId == null)
			return null;
		else
			return syncedFromReplicaId.getStringForInsert(); 
	}

	/**
	 * Returns the string representation of the Transaction GUID
	 *
	 * @return Return the GUID string for the transaction
	 */
	public String getTxnGuidString() throws SyncException {
		// Return the string value of txn guid
		if (txnGuid == null)
			throw new SyncException("EXP_SYNC_ACTION_ERROR1",
			"Transaction GUID cannot be null");
		return txnGuid.getStringForInsert(); 
	}

	/**
	 * Static util method to read all the Transactions newly added after a
	 * particular sync transaction id
	 *
	 * @param transactionId
	 * 		Sync Transaction Id from which to return transactions
	 * @return List of transactions (SyncTransaction objects)
	 */
	public static List getTransactions(int transactionId) throws SyncException {
		return getTransactions(transactionId, null);
	}

	/**
	 * Static util method to read all the Transactions newly added after a
	 * particular sync transaction id
	 *
	 * @param transactionId
	 * 		Sync Transaction Id from which to return transactions
	 * @return List of transactions (SyncTransaction objects)
	 */
	public static List getTransactions(int transactionId, ITransactionHandler handler) throws SyncException {
		// Read all new transactions that are post the id param
		StringBuffer where = new StringBuffer();
		where.append(TX_COLUMNS[0]);
		where.append(" > ");
		where.append(transactionId);

		// Strictly greater than: an id of 100 returns 101 onward, in ascending id order.
		String[] order = { "sync_transaction_id" };

		return loadTransactions(where.toString(), order, -1, handler, null);
	}

	/**
	 * Static util method to read the Transaction for a particular transaction
	 * Id
	 *
	 * @param transactionId
	 * 		Sync Transaction Id for the transaction
	 * @return SyncTransaction object
	 */
	public static SyncTransaction getTransactionById(int transactionId)
	throws SyncException {
		return getTransactionById(transactionId, null);
	}

	/**
	 * Static util method to read the Transaction for a particular transaction
	 * Id
	 *
	 * @param transactionId
	 * 		Sync Transaction Id for the transaction
	 * @return SyncTransaction object
	 */
	public static SyncTransaction getTransactionById(int transactionId, ITransactionHandler handler)
	throws SyncException {
		// Read transaction for the txn
		StringBuffer where = new StringBuffer();
		where.append(TX_COLUMNS[0]);
		where.append(" = ");
		where.append(transactionId);

		String[] order = { "sync_transaction_id" };

		List txns = loadTransactions(where.toString(), order, -1, handler, null);

		// More than one match is an error. No match returns null.
		if (txns != null) {
			if (txns.size() > 1) {
				throw new SyncException("EXP_SYNC_TXN_ERROR3",
				"Expected at most one record for a given transaction id");
			} else if (txns.size() == 1) {
				return (SyncTransaction) txns.get(0);
			}
		}
		return null;
	}

	/**
	 * Static util method to read a transaction by a given transaction id
	 *
	 * @param guid
	 * 		GUID of the transaction
	 * @return SyncTransaction object
	 */
	public static SyncTransaction getTransactionById(GUID guid)
	throws SyncException {
		// guid must be non-null.
		return getTransactionById(guid.getStringForInsert());
	}

	/**
	 * Static util method to read a transaction by a given transaction id
	 *
	 * @param guid
	 * 		GUID of the transaction
	 * @return SyncTransaction object
	 */
	public static SyncTransaction getTransactionById(String guid)
	throws SyncException {
		return getTransactionById(guid, null);
	}

	/**
	 * Static util method to read a transaction by a given transaction id
	 *
	 * @param guid
	 * 		GUID of the transaction
	 * @return SyncTransaction object
	 */
	public static SyncTransaction getTransactionById(String guid, ITransactionHandler handler)
	throws SyncException {

		// The GUID string is quoted through getSQLString before being placed in the where clause.
		StringBuffer where = new StringBuffer();
		where.append(TX_COLUMNS[1]);
		where.append(" = ");
		where.append(SyncMetadataUtils.getSQLString(guid));

		String[] order = { "sync_transaction_id" };

		List txns = loadTransactions(where.toString(), order, -1, handler, null);

		if (txns != null) {
			if (txns.size() > 1) {
				throw new SyncException("EXP_SYNC_TXN_ERROR4",
				"Expected at most one record for a given transaction guid");
			} else if (txns.size() == 1) {
				return (SyncTransaction) txns.get(0);
			}
		}
		return null;
	}


	/**
	 * Static util method to read all the transactions that match a where clause
	 *
	 * @param where
	 * Where clause for the query
	 * @return List of SyncTransaction objects
	 */
	public static List getTransactions(String where) throws SyncException {
		return getTransactions(where, null);
	}

	/**
	 * Static util method to read all the transactions that match a where clause
	 *
	 * @param where
	 * Where clause for the query
	 * @return List of SyncTransaction objects
	 */
	public static List getTransactions(String where, ITransactionHandler handler) throws SyncException {

		// A null where clause returns null, not an empty list.
		if ( where == null )
			return null;
		// Read all transactions and their actions
		String[] order = { "sync_transaction_id" };
		return loadTransactions(where, order, -1, handler, null);
	}
	
	public static List getTransactionsAndActions(String where, int limit, ITransactionHandler handler, SyncPackageState state)
	throws SyncException{

		if ( where == null )
			return null;
		// Read all transaction and their actions in the order of transaction id and action id
		String[] order = { "txn.sync_transaction_id", "axn.sync_action_id" };
		
		return loadTransactionsAndActions(where, order, limit, handler, state);
	}

	/**
	 * Core method to read transactions and actions from the sync logs
	 *
	 * @param where
	 * 		Where clause for the query
	 * @param limit
	 * 		Maximum number of transactions to be returned in the result list
	 * @return List of Sync Transaction objects
	 */
	private static List loadTransactions(String where, String[] order, int limit, ITransactionHandler handler, SyncPackageState state)
	throws SyncException {

		ArrayList txnList = null;
		Connection conn = null;
		Statement stmt = null;
		SelectStatement sel = null;
		try {

			// Get db connection
			SQLDPConnectionFactory connFact = SyncMetadataUtils
			.getSyncMetadataManager().getPrimaryOpConnectionFactory();
			conn = ((SQLDPConnection)connFact.getConnection()).getConnection();

			String[] columns = TX_COLUMNS;
			int[] columnTypes = TX_COLUMN_TYPES;
			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn
					.getMetaData()));

			stmt = conn.createStatement();
			DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);
			sel = sqlFactory.newSelect(stmt);

			// Build select statement for the sync txn log table
			for (int i = 0; i < columns.length; i++)
				sel = sel.addCol(columns[i]);
			sel = sel.from(_tableName, "txn");
			// limit: a negative value means no limit and zero returns an empty list before any
			// query runs. A positive value caps the rows. Callers in this class always pass -1.
			sel = sel.where(where);

			// Add sort order if passed in
			if (order != null) {
				for (int j = 0; j < order.length; j++) {
					String s = order[j];
					sel = sel.addOrderByCol(s, true);
				}
			}

			// Set query limit to the result set if one was passed in
			if (limit > 0)
				sel.setResultSetSizeLimit(limit);

			else if (limit == 0) {
				// Return empty list if 0 was the limit
				return new ArrayList();
			}
			// Execute query and read results
			ResultSet rs = sel.executeQuery();
			// All rows are read into memory before processing. The per-transaction action queries
			// below then reuse the same connection.
			ArrayList a = SyncMetadataUtils.readResults(rs, columns,
					columnTypes);

			// Process the result set
			int len = a.size();
			txnList = new ArrayList(len);

			// Process each result record and build a transaction object
			int j = 0;
			int k = 0;
			SyncTransaction txn;
			for (int i = 0; i < len; i++) {

				ArrayList row = (ArrayList) a.get(i);

				k = 0; // reset transaction field index

				Integer id = (Integer) row.get(k++);
				GUID guid = (GUID) row.get(k++);
				Date timestamp = (java.util.Date) row.get(k++);
				String treatType = (String) row.get(k++);
				GUID orig = (GUID) row.get(k++);
				Boolean comm = (Boolean) row.get(k++);
				GUID syncedFrom = (GUID) row.get(k++);
				String userId = (String) row.get(k++);
				
				// Build the transaction object

				// default flag to false
				boolean commitFlag = false;
				if (comm != null) // null check
					commitFlag = comm.booleanValue();

				
				txn = new SyncTransaction(id.intValue(), guid, treatType, orig, timestamp, commitFlag, userId);


				// Initialize the synced from replica guid
				txn.setSyncedFromReplicaId(syncedFrom);

				// Read all the sync actions for this transaction
				ArrayList actions = SyncAction.getActions(conn, txn, handler, state);

				// A transaction is kept only when the action lookup returns a non-null list.
				if (actions != null) {
					// Add the action to the txn and the txn to the list
					txn.addAction(actions);
					txnList.add(j++, txn);
				}
			}

		} catch ( SyncException se ) {
			throw se;
		} catch (Exception e) {
			throw new SyncException("EXP_SYNC_TXN_ERROR5",
			"Error reading sync txn log with '{0}': {1}", e, new String[] {
					where, e.getMessage() });
		} finally {
			if (sel != null)
				SQLFactory.safeClose(sel);
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}

		return (txnList);
	}
	
	private static List loadTransactionsAndActions(String where, String[] order, int limit, ITransactionHandler handler, SyncPackageState state)
	throws SyncException {

		ArrayList txnList = null;
		Connection conn = null;
		Statement stmt = null;
		SelectStatement sel = null;
		
		SyncEventGenerator syncEvent = new SyncEventGenerator();
		// state is never null after this point. The state null checks further down therefore
		// always pass.
		if (state == null)
			state = new SyncPackageState(null, null, null);

		try {

			// Get db connection
			SyncMetadataManager mgr = SyncMetadataUtils
			.getSyncMetadataManager();

			SQLDPConnectionFactory connFact = SyncMetadataUtils
			.getSyncMetadataManager().getPrimaryOpConnectionFactory();
			conn = ((SQLDPConnection)connFact.getConnection()).getConnection();

			String[] columns = TX_AX_COLUMNS;
			int[] columnTypes = TX_AX_COLUMN_TYPES;
			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn
					.getMetaData()));

			stmt = conn.createStatement();
			DBQueryUtils.setFetchSize(stmt, FETCH_SIZE);
			sel = sqlFactory.newSelect(stmt);

			// Build select statement for the sync txn log table
			for (int i = 0; i < columns.length; i++)
				sel = sel.addCol(columns[i]);
			
			StringBuffer fromClause = new StringBuffer();
			// The inner join on e_sync_action drops transactions with no actions. The left outer
			// join keeps actions with no values, giving one row whose value id is null.
			fromClause.append(_tableName).append(" ").append("txn").append(" join ").append("e_sync_action").append(" ").append("axn");
			fromClause.append(" on ").append("txn.sync_transaction_id").append("=").append("axn.sync_transaction_id");
			fromClause.append(" left outer join e_sync_action_value ").append("val").append(" on ").append("axn").append(".").append("sync_action_id").append(" = ").append("val").append(".").append("sync_action_id");
			sel = sel.from(fromClause.toString());
			sel = sel.where(where);

			// Add sort order if passed in
			if (order != null) {
				// Rows must arrive grouped by transaction and then by action; the value id is
				// always added as the last sort key. The grouping below only detects boundaries by
				// comparing ids with the previous row, so any other ordering would split one
				// action or transaction into several.
				for (int j = 0; j < order.length; j++) {
					String s = order[j];
					sel = sel.addOrderByCol(s, true);
				}
			}
			// Always add this sort order to make sure actions are in the correct order
			sel.addOrderByCol("val.sync_action_value_id", true);

			// Execute query and read results
			_log.debug("LOG_SYNC_TXN_WHERE11", "Reading sync transactions with Where Clause {0}", SuggestedCategory.SYNCHRONIZATION, where);
			ResultSet rs = sel.executeQuery();
			ArrayList a = SyncMetadataUtils.readResults(rs, columns,
					columnTypes);

			// Process the result set
			int len = a.size();
			txnList = new ArrayList(len);

			// Process each result record and build a transaction object
			int lastTxn = -1;
			int lastAxn = -1;
			boolean skipTxn = false;
			boolean txnLoggedAsSkipped = false;
			int txnsSeen = 0;
			int j = 0;
			int k = 0;
			SyncTransaction txn = null;
			SyncAction axn = null;
			Boolean addlPK = null;
			boolean skipAction = false;
			ArrayList results = new ArrayList();
							
			// A negative limit becomes the row count. A transaction has at least one row, so this
			// never stops the loop early.
			if (limit < 0)
				limit = len;

			_log.debug("LOG_SYNC_TXN_READ1", "Found {0} transactions to sync", SuggestedCategory.SYNCHRONIZATION, new Integer(len));
			// Each row is one action value joined with its action and transaction. An action or
			// transaction is completed only when a row with a different id appears, or after the
			// loop ends.
			for (int i = 0; i < len; i++) {

				ArrayList row = (ArrayList) a.get(i);
				k = 0; // reset transaction field index

				// The reads must follow TX_AX_COLUMNS exactly. Indices 0-7 are the transaction, 8
				// is the action id, 9-24 are the action and its key, 25 onward are the value
				// columns.
				Integer id = (Integer) row.get(k++);
				GUID guid = (GUID) row.get(k++);
				Date timestamp = (java.util.Date) row.get(k++);
				String treatType = (String) row.get(k++);
				GUID orig = (GUID) row.get(k++);
				Boolean comm = (Boolean) row.get(k++);
				GUID syncedFrom = (GUID) row.get(k++);
				String userId = (String) row.get(k++);
				
				// The action comes from an inner join, so its id is present on every row.
				Integer axid = (Integer) row.get(k++);
				int intId = axid.intValue();
				
			
				// default flag to false
				boolean commitFlag = false;
				if (comm != null) // null check
					commitFlag = comm.booleanValue();
				
				
				// A new transaction id forces lastAxn to -1. That makes the flush below fire even
				// if the new transaction's first action id equals the previous transaction's last
				// action id.
				if (lastTxn != id.intValue())
					// reset the last action comp id
					lastAxn = -1;

				// Completes the previous action: attaches its buffered values, runs the filter and
				// the pre-package event, then adds it. The first row skips this because txn and
				// axn are still null.
				if ( lastAxn != intId && axn != null && txn != null) {

					// Add the values for the previous action
					if ( results.size() > 0) {
						axn.addActionValue(results);
						results.clear();
					}

					// Apply filter if one exists: 2 adds the action, 0 skips the action, anything else skips the txn
					byte ret = SyncAction.applyFilter(txn, axn, txnLoggedAsSkipped, handler);
					// A filter result of 0 also sets txnLoggedAsSkipped. Later filter calls and
					// aux-object loads for this transaction receive that flag.
					if ( ret != 2) {
						if ( ret == 0 ) {
							skipAction = true;
							txnLoggedAsSkipped = true;
						} else {
							skipTxn = true;
						}
					}

					// if the extension returns null then do not add this action
					if(!syncEvent.firePreSyncPackageEvent(state, axn)) {

						// Write to skipped transaction logs
						if ( handler != null )
							logSkippedTxn(txn, handler);

						// Set the skip transaction flag to true
						skipTxn = true;
					}

					if ( !skipAction && !skipTxn) {

						// Add the action to the txn
						if (!(axn.getActionComponentTypeText().equals("RELATIONSHIP") && mgr.getCurrentReplica().getCurrentReplica().getReplicaType().isMaster())) {
							// if replica type is master then we do not ship relationship actions
							if ("INSERT".equals(axn.getActionTypeString()) && axn.getActionComponentName() != null && axn.getActionComponentName().equals(axn.getAlignmentBioName()))
								state.addToInsertedObjectList(axn.getAlignmentBioName(), axn.getAlignmentId(), axn.getAlignmentIntId(), axn.getAlignmentStringId());
							// Relationship actions are left out while the current replica is a
							// master. The post-package event still fires for them.
							txn.addAction(axn);
						}

						// Reached only for actions not skipped. The downline check can throw and
						// abort the whole load.
						syncEvent.firePostSyncPackageEvent(state, axn);
						
						// fail if the agent's downline has changed
						downLineChange(state, axn, txn, handler);
					}
					// Cleared so the post-loop block does not process this action a second time.
					axn = null;
					skipAction = false;
				}

				// A transaction boundary. txnsSeen is checked before the previous transaction is
				// added, so breaking here leaves it to the block after the loop. With limit 2 and
				// transactions A, B, C, the break happens on C's first row, and B is added after
				// the loop. The result is A and B. With limit 0 the first row breaks at once, and
				// the list comes back empty.
				if (lastTxn != id.intValue()) {

					// break out of this loop once maximum transactions are processed
					if (txnsSeen++ == limit)
						break;

					// Check for any extensions that want to add pre-current transactions
					List preList = null;
					if ( state != null)
						preList = state.getPreCurrentTransactions();
					// Check for any transactions from extensions
					if (preList != null && preList.size() > 0) {
						if (handler != null) {
							handler.addTransactionsToPackage(preList);
						} else {
							txnList = (ArrayList) SyncPackageUtils.appendTxns(txnList, preList, 2);
						}
						
						_log.debug("LOG_SYNC_TXN_ADD1", "Adding {0} (pre) transactions to package through extensions", SuggestedCategory.SYNCHRONIZATION, new Integer(preList.size()));
						j += preList.size();
					}
					preList = null;
					// Transactions left with no actions, or marked skipped, are dropped. Pre and
					// post extension transactions are still added around them.
					if ( txn != null && txn.getActions() != null && txn.getActions().size() != 0  && !skipTxn) {
						
						// Add the current txn to the list
						if (handler != null) {
							// With a handler, txnList only ever holds the most recently added
							// transaction at index 0. The handler receives the full package. j
							// still counts what was added.
							handler.addTransactionToPackage(txn);
							// only the current transaction is kept in the list when a handler is used
							if (txnList.size() == 0) {
								txnList.add(txn);
							} else {
								txnList.set(0, txn);
							}
							_log.debug("LOG_SYNC_TXN_ADD2", "Adding {0} transaction to package", SuggestedCategory.SYNCHRONIZATION, txn.getTxnGuidString());
							j++;
						} else {
							// Without a handler j is the insert index. It must track
							// txnList.size(), or add throws IndexOutOfBoundsException. That is why
							// j grows by the size of every extension list appended.
							txnList.add(j++, txn);
						}
					}

					// Check for any extensions that want to add post-current transactions
					List postList = null;
					if ( state != null)
						postList = state.getPostCurrentTransactions();
					// Check for any transactions from extensions
					if (postList != null && postList.size() > 0) {
						if (handler != null) {
							handler.addTransactionsToPackage(postList);
						} else {
							txnList = (ArrayList) SyncPackageUtils.appendTxns(txnList, postList, 2);
						}
						_log.debug("LOG_SYNC_TXN_ADD3", "Adding {0} (post)transactions to package through extensions", SuggestedCategory.SYNCHRONIZATION, new Integer(postList.size()));
						j += postList.size();
					}
					postList = null;

					// clear through extensions as well
					if ( state != null) {
						// Cleared so the next boundary does not add the same extension
						// transactions again.
						state.clearPre();
						state.clearPost();
					}
					
					txn = new SyncTransaction(id.intValue(), guid, treatType,
							orig, timestamp, commitFlag, userId);

					// Initialize the synced from replica guid
					txn.setSyncedFromReplicaId(syncedFrom);

					// Per-transaction flags restart for the new transaction.
					skipTxn = false;
					skipAction = false;
					txnLoggedAsSkipped = false;
					lastTxn = id.intValue();
					axn = null;
					lastAxn = -1;
				}
				else if( skipTxn) continue;
				
				
								
				// Process the action columns
				String type = (String)row.get(k++);
				String comp = (String)row.get(k++);
				String compType = (String)row.get(k++);
				Date axtimestamp = (java.util.Date)row.get(k++);
				Integer oldRev = (Integer)row.get(k++);
				byte[] alignIdBytes = (byte[])row.get(k++);
				GUID alignId = null;
				if (alignIdBytes != null) {
					alignId = GUID.createGUIDFromRawBytes(alignIdBytes);
				}
				String alignBio = (String)row.get(k++);
				Boolean addlAlignment = (Boolean)row.get(k++);
				Integer alignInt = (Integer)row.get(k++);
				String alignStringId = (String)row.get(k++);
				
				String pkColName = null;
				String pkDt = null;
				Object pk_value = null;
				Object pk_bin_value = null;
				Object pk_nvalue = null;
				
				
				addlPK = (Boolean)row.get(k++);
				pkColName = (String)row.get(k++);
				pkDt = (String)row.get(k++);
				pk_value = row.get(k++);
				// The binary key value is taken from the pk_guid column, which is read in that
				// position.
				pk_bin_value = row.get(k++);
				pk_nvalue = row.get(k++);

				// A missing old revision or alignment int id becomes -1.
				int oldRevValue = (oldRev ==null)? -1: oldRev.intValue();
				int alignIntId = (alignInt == null ? -1: alignInt.intValue());

				SyncActionType sat = mgr.getSyncActionType(type);
				SyncComponentType sct = mgr.getSyncComponentType(compType);

				// Unknown component types fall back to "REC".
				if(sct == null)
					sct = mgr.getSyncComponentType("REC");

				// The action-level columns are taken only from the first row of each action. Later
				// rows of the same action contribute only their value columns.
				if ( lastAxn != intId) {
					
					axn = new SyncAction(txn, intId, sat, sct, comp, axtimestamp,
							oldRevValue, alignId, alignIntId, alignStringId); 
					
					// add bio so that paths to parent can be looked up later 
					axn.setAlignmentBio(alignBio);

					// A key is attached only when both column name and data type are present. For
					// BINARY and NCHAR keys the value comes from the matching typed column instead
					// of pk_value.
					if (pkColName != null && pkDt != null) {
						if ("BINARY".equals(pkDt)) {
							pk_value = pk_bin_value;
						} else if ("NCHAR".equals(pkDt)) {
							pk_value = pk_nvalue;
						} 

						SyncActionPK spk = new SyncActionPK(axn, pkColName,
								pk_value, pkDt);
						axn.addActionPK(spk);
					}

					// if the sync action type is null then set the type string
					if (sat == null)
						axn.setActionTypeName(type);					

					// Load all aux objects for the action
					SyncAction.loadActionAuxChildObjects(conn, txn,
							axn, txnLoggedAsSkipped, handler, addlPK, addlAlignment, state);
					
					// Set only after the action is built, so the next row with the same id appends
					// values rather than creating a new action.
					lastAxn = intId;
				}				
				
				// Check for Action Values
				Integer valId = (Integer)row.get(k++);

				// Record the main transaction for non-update actions that have a primary key value
				if(comp!=null && pk_value!=null && !"UPDATE".equals(axn.getActionTypeString())) {
					// axn is always non-null here: either it was created just above, or it was
					// kept from an earlier row of the same action.
					comp = axn.getActionComponentName();
					state.addMainTxn(comp,pk_value.toString());
				}
				
				// Values are buffered in results. They are attached when the action changes or
				// after the loop, not row by row.
				if (valId != null) {
					
					// add values to a temp arraylist so that they can be added to the action when the action changes
					String name = (String)row.get(k++);
					Object value = row.get(k++);
					Boolean longvalueFlag = (Boolean)row.get(k++);
					String dt = (String)row.get(k++);
					Object old = row.get(k++);
					
					Object nvalue = row.get(k++);
					Object old_nvalue = row.get(k++);
					
					Object bin_value = row.get(k++);
					Object old_bin_value = row.get(k++);
					
					// For BINARY and NCHAR the value and old value come from their typed columns
					// rather than the generic ones.
					if ("BINARY".equals(dt)) {
						value = bin_value;
						old = old_bin_value;
					} else if ("NCHAR".equals(dt)) {
						value = nvalue;
						old = old_nvalue;
					}
					
					// Read the long value if the value is flagged as long
					Object longval = null;
					// The three long columns are read only when the long flag is set. A non-null
					// long value replaces value and clears old. Only then is the SyncActionValue
					// marked as long.
					if ( longvalueFlag != null && longvalueFlag.booleanValue() ) {			
						longval = getLongValue(
								dt, 
								row.get(k++),
								row.get(k++),
								row.get(k++)
						);
						if ( longval != null ) {
							value = longval;
							old = null;
						}
					}
					
					SyncActionValue sv = new SyncActionValue(axn, name, value, (longval != null), false, old, dt);
					results.add(sv);
				}					
			}
			// Process records for the last transaction
			if ( axn != null && txn != null) {

				// Completes the final action of the final transaction. This is the same sequence
				// as at the action boundary.
				if (results.size() > 0) {
					// Add the values for the last action
					axn.addActionValue(results);
					results.clear();
				}

				// Apply filter if one exists: 2 adds the action, 0 skips the action, anything else skips the txn
				byte ret = SyncAction.applyFilter(txn, axn, txnLoggedAsSkipped, handler);
				if ( ret != 2) {
					if ( ret == 0 ) {
						skipAction = true;
						txnLoggedAsSkipped = true;
					} else {
						skipTxn = true;
					}
				}

				// if the extension returns null then do not add this action
				if(!syncEvent.firePreSyncPackageEvent(state, axn)) {
					// Write to skipped transaction logs
					if ( handler != null )
						logSkippedTxn(txn, handler);
					
					// Set the skip transaction flag to true
					skipTxn = true;
				}

				if ( !skipAction && !skipTxn) {

					// Add the last action to the last processed txn
					if (!(axn.getActionComponentTypeText().equals("RELATIONSHIP") && mgr.getCurrentReplica().getCurrentReplica().getReplicaType().isMaster())) {
						// if replica type is master then we do not ship relationship actions
						if ("INSERT".equals(axn.getActionTypeString()) && axn.getActionComponentName() != null && axn.getActionComponentName().equals(axn.getAlignmentBioName()))
							state.addToInsertedObjectList(axn.getAlignmentBioName(), axn.getAlignmentId(), axn.getAlignmentIntId(), axn.getAlignmentStringId());

						txn.addAction(axn);
						
					}

					syncEvent.firePostSyncPackageEvent(state, axn);

					// fail if the agent's downline has changed
					downLineChange(state, axn, txn, handler);
				}
			}

			// Adds the last transaction, with its extension lists. This block also handles the
			// transaction that was pending when the limit break happened.
			if (txn != null && txn.getActions() != null && txn.getActions().size() != 0) {
				// Check for any extensions that want to add pre-current transactions
				List preList = null;
				if ( state != null)
					preList = state.getPreCurrentTransactions();
				// Check for any transactions from extensions
				if (preList != null && preList.size() > 0) {
					if (handler != null) {
						handler.addTransactionsToPackage(preList);
					} else {
						txnList = (ArrayList) SyncPackageUtils.appendTxns(txnList, preList, 2);
					}
					_log.debug("LOG_SYNC_TXN_ADD11", "Adding {0} (pre)transactions to package through extensions", SuggestedCategory.SYNCHRONIZATION, new Integer(preList.size()));
					j += preList.size();
				}
				preList = null;
	
				// skipTxn may have been set by the final action's filter or pre-package event.
				if ( !skipTxn) {
					
					// Add the last processed txn to the list
					if (handler != null) {
						handler.addTransactionToPackage(txn);
						// only the current transaction is kept in the list when a handler is used
						if (txnList.size() == 0) {
							txnList.add(txn);
						} else {
							txnList.set(0, txn);						
						}
						j++;
					} else {
						txnList.add(j++, txn);
					}
					_log.debug("LOG_SYNC_TXN_ADD21", "Adding {0} transaction to package through extensions", SuggestedCategory.SYNCHRONIZATION, txn.getTxnGuidString());
				}
				
				List postList = null;
				if ( state != null)
					postList = state.getPostCurrentTransactions();
				// Check for any transactions from extensions
				if (postList != null && postList.size() > 0) {
					if (handler != null) {
						handler.addTransactionsToPackage(postList);
					} else {
						txnList = (ArrayList) SyncPackageUtils.appendTxns(txnList, postList, 2);
					}
					_log.debug("LOG_SYNC_TXN_ADD31", "Adding {0} (post)transactions to package through extensions", SuggestedCategory.SYNCHRONIZATION, new Integer(postList.size()));
					j += postList.size();
				}
				postList = null;
				if ( state != null) {
					// clear objects from the state once applied to the package
					state.clearPre();
					state.clearPost();
				}
			}
		}catch ( SyncException se1 ) {
			throw se1;
		} catch (Exception e) {
			_log.error("LOG_SYNC_TXN_READ_ERROR1", "Exception reading sync transactions: {0}", SuggestedCategory.SYNCHRONIZATION, e.getMessage());
			throw new SyncException("EXP_SYNC_TXN_ERROR15",
			"Error reading sync txn log with {0}: {1}", e, new String[] {
					where, e.getMessage() });
		} finally {
			if (sel != null)
				SQLFactory.safeClose(sel);
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}
		return (txnList);
	}

	/**
	 * Checks the number of transactions awaiting sync to a mobile replica against the
	 * MiniSliceLimit global setting and throws an exception if it is exceeded
	 * @param toReplica
	 * @param sz
	 * @throws SyncException
	 */
	public static void checkMiniSliceLimit(Replica toReplica, int sz) throws SyncException
	{
		// Only mobile replicas are checked. A null replica, or a failure before toCheck is set,
		// skips the check. The check is strictly greater-than: with a limit of 10000, 10000 passes
		// and 10001 throws.
		boolean toCheck = false;

		if (null != toReplica)
		{
			//Initialize the local Metadata object
			Metadata md = Metadata.getInstance();
			// Used only if the global constant lookup above fails after toCheck is set, which the
			// shown code never does.
			int miniSliceLimitValue = 10000;
			try
			{
				// For mobile replicas, the re-slice limits are checked
				if (toReplica.getReplicaType().isMobile())
				{
					GlobalConstant miniSliceLimit = md.getGlobalConstant("MiniSliceLimit");
					miniSliceLimitValue = miniSliceLimit.getGlobalConstantInt();
					toCheck = true;
				}
			}
			catch(Exception e)
			{
				md = null;
			}

			//Check if re-slicing required
			if (sz > miniSliceLimitValue && toCheck)
			{
				throw new SyncException("EXP_RE_SLICE",
				"The number of transactions to be synchronized exceeds the allowable limit.  \nYou must either re-slice or increase the MiniSliceLimit Global Setting under the Administration tab in E.piphany Studio.");
			}
		}
	}

	public static int getNumberofTransactions(String where)  throws SyncException
	{
		int numTx = 0;
		Connection conn = null;
		Statement stmt = null;
		SelectStatement sel = null;

		try
		{
			// Get db connection
			SQLDPConnectionFactory connFact = SyncMetadataUtils.getSyncMetadataManager().getPrimaryOpConnectionFactory();
			conn = ((SQLDPConnection)connFact.getConnection()).getConnection();

			// count(*) always yields one row, so reading row 0 is safe even on an empty table.
			String[] columns = { "count(*)" };
			int[] columnTypes = {2};

			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn
					.getMetaData()));

			stmt = conn.createStatement();
			sel = sqlFactory.newSelect(stmt);

			// Build select statement for the sync txn log table
			for (int i = 0; i < columns.length; i++)
				sel = sel.addCol(columns[i]);
			sel = sel.from(_tableName, "txn");
			sel = sel.where(where.toString());

			// Execute query
			ResultSet rs = sel.executeQuery();
			ArrayList a = SyncMetadataUtils.readResults(rs, columns, columnTypes);

			// Process results
			ArrayList row = (ArrayList) a.get(0);
			numTx = ((Integer) row.get(0)).intValue();

		}


		catch ( SyncException se ) {
			throw se;
		} catch (Exception e) {
			throw new SyncException("EXP_SYNC_TXN_ERROR2",
			"Error reading sync txn log with {0}: {1}", e, new String[] {
					where.toString(), e.getMessage() });
		} finally {
			if (sel != null)
				SQLFactory.safeClose(sel);
			SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(conn);
		}
		return numTx;
	}

	/** Method returns the max sync transaction Id that is present in the transaction logs table,
	 * regardless of whether the transaction is committed.
	 *
	 * @return The max transactionId from the sync transaction logs, or -1 if there is none
	 * @throws SyncException
	 */
	public static int getMaxTransactionId()  throws SyncException {

		Connection conn = null;
		Statement stmt = null;
		SelectStatement sel = null;
		SQLDPConnection sqlConn = null;
		try {
			// Get SQL DP Connection
			SQLDPConnectionFactory connFact = SyncMetadataUtils.getSyncMetadataManager().getPrimaryOpConnectionFactory();
			sqlConn = (SQLDPConnection)connFact.getConnection();
			conn = sqlConn.getConnection();
			String[] columns = {"max("+TX_COLUMNS[0]+")"};

			int[] columnTypes = {130};

			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));

			stmt = conn.createStatement();
			sel = sqlFactory.newSelect(stmt);

			for (int i = 0; i < columns.length; i++)
				sel = sel.addCol(columns[i]);

			sel = sel.from(_tableName, "txn");
			ResultSet rs = sel.executeQuery();  // Execute query
			ArrayList a = SyncMetadataUtils.readResults(rs, columns, columnTypes );  // Extract query results
			ArrayList row = (ArrayList)a.get(0);
			Integer val = (Integer)row.get(0);
			// max() over an empty table returns null, which is mapped to -1.
			if (val == null) return -1;
			return val.intValue();
		}

		catch ( SyncException se ) {
			throw se;
		} catch( Exception e ) {
			throw new SyncException("EXP_SYNC_MAX_TXN_ERROR",
			"Error reading max sync txn {0}", e, new String[] { e.getMessage() });
		} finally {
			if (sel != null)
				SQLFactory.safeClose(sel);
			SQLFactory.safeClose(stmt);
			// An exception thrown by close here replaces any exception already propagating from
			// the try block.
			if (sqlConn != null )
				try {
					sqlConn.close();
				} catch( Exception e ) {
					throw new SyncException("EXP_SYNC_MAX_TXN_CLOSE_ERROR",
					"Error closing dp connection {0}", e, new String[] { e.getMessage() });
				}
		}
	}

	public static Object getLongValue(String dt,
			Object p_clob,
			Object p_blob,
	Object p_nclob) throws SyncException, EpiException {

		// A null data type is treated like NTEXT and returns the nclob value.
		if( dt == null || "NTEXT".equals(dt) ) {
			return p_nclob;
		} else if ( "BLOB".equals(dt)
				|| "BINARY".equals(dt)
				|| "SERIALIZED".equals(dt)) {
			// A String blob is converted with getBytes, which uses the platform default charset.
			if ( p_blob != null && p_blob instanceof java.lang.String )
				return ((String)p_blob).getBytes();
			else
				return p_blob;
		}
		else if ( "CLOB".equals(dt)
				|| "STRING".equals(dt) )
			return p_clob;
		else {
			// Any other data type flagged as long is rejected.
			throw new SyncException("EXP_SYNC_ACTION_VALUE2",
			"Unsupported Long data type");
		}

	}

	/**
	 * handler must be non-null; callers check this first.
	 */
	public static void logSkippedTxn(SyncTransaction txn, ITransactionHandler handler) throws SyncException {

		try {
			// Skipped transaction message for pre package generation events
			SkippedTxnHandler.addSkippedTransaction(handler.getReplicaId(),
					handler.getUnitOfWork(), txn,
					"Skipped by an extension on a Pre-Package event", true, handler.get_syncDirection());
		} catch ( SyncException se ) {
			throw se;
		} catch (Exception e) {
			throw new SyncException("EXP_SYNC_PRE_PKG",
			"Error recording transaction into skipped logs {0}", e, new Object[] {e.getMessage()});
		}

	}

	/**
	 * Runs only when the global setting is on. It checks only INSERT and DELETE of e_agent_rel
	 * rows.
	 */
	private static void downLineChange(SyncPackageState pkgState, SyncAction action, SyncTransaction txn, ITransactionHandler handler) throws SyncException
	{
		// check to see if this site should fail when a down-line agent's world changes ( agent is either disowned or reparented )
		final boolean failOnDownlineChange = getFailOnDownlineChange();
		
		if (!failOnDownlineChange)
			return;
		
		// only interested in inserts and deletes
		boolean shouldProceed = ("INSERT".equals(action.getActionTypeString()) || "DELETE".equals(action.getActionTypeString()));
		if (!shouldProceed)
			return;
		
		// only agent relationship changes are checked
		if ("e_agent_rel".equalsIgnoreCase(action.getActionComponentName()))
		{
			// get the agents involved in the relationship
			String thisAgentId = pkgState.getAgentUserId();
			// An agent column missing from the values stays "". It then matches neither this agent
			// nor, presumably, any downline entry.
			String agent1 = "";
			String agent2 = "";
			ArrayList actionValues = action.getActionValues();
			if (actionValues != null)
			{
				for (int i = 0; i < actionValues.size(); i++)
				{
					SyncActionValue av = (SyncActionValue) actionValues.get(i);
					String col = av.getColumnName(); 
					if ("agent_1_id".equals(col))
						agent1 = (String) av.getValue();
					else if ("agent_2_id".equals(col))
						agent2 = (String) av.getValue();
				}	
			}
			// fail if either agent is this agent or is in this agent's downline
			if (agent1.equals(thisAgentId) || pkgState.isAgentInDownline(agent1, null) || agent2.equals(thisAgentId) || pkgState.isAgentInDownline(agent2, null))
			{
				_log.error("LOG_SYNC_ACTION_VALUE", "The agent's downline has changed. A re-slice is required.", SuggestedCategory.SYNCHRONIZATION, "Agent's downline changed");
				SyncException e = new SyncException("LOG_DOWNLINE_CHANGED_SYNC_FAILED","*FAILED* Agent downline has changed. The system is configured to require a re-slice.");
				// The exception is stored on the package state before it is thrown, so the state
				// holds it even after the stack unwinds.
				pkgState.setException(e);
				throw e; // no need to continue with sync
			}
		}

		
		
	}
	
	public static boolean getFailOnDownlineChange()
	{
		// Any failure to read the setting means the sync does not fail.
		boolean fail = false;
		
		try {
			//Initialize the local Metadata object
			Metadata md = Metadata.getInstance();
			GlobalConstant globalFail = md.getGlobalConstant(SyncTransaction.FAIL_ON_DOWNLINE_CHANGE);
			fail = globalFail.getGlobalConstantBoolean();
		} catch (Exception e) {
		}
		
		return fail;
	}


	public byte[] getBranchQualifier() {
		return null;
	}

	
	public int getFormatId() {
		return 0;
	}


	public byte[] getGlobalTransactionId() {
		return null;
	}


	public void setTxnId(int txnId) {
		this.txnId = txnId;
	}


	public boolean is_disableActionLogging() {
		return _disableActionLogging;
	}


	public void set_disableActionLogging(boolean _disableActionLogging) {
		this._disableActionLogging = _disableActionLogging;
	}


    public HashMap get_hm() {
		return _hm;
	}


	public void set_hm(HashMap _hm) {
		this._hm = _hm;
	}
   
}
