package com.quaretec.shr.sync.services.log;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.log.SyncLogWriter;
import com.quaretec.shr.sync.log.SyncLogWriterFactory;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponentType;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.SyncPackageUtils;
import com.quaretec.shr.sync.services.common.SyncSequencer;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;
import com.quaretec.shr.sync.services.log.pluggins.SyncLogBIOPluggin;
import com.quaretec.shr.sync.services.log.pluggins.SyncLogDefaultPluggin;
import com.quaretec.shr.sync.services.log.pluggins.SyncLogPlugginAdaptorBase;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Service bean that logs sync transactions. Each open transaction owns one logging connection,
 * stored in _connectionTable and keyed by the transaction object. IDs come from four sequencers,
 * and the logging of each action is passed to a plugin chosen by sync component type.
 */
public class SyncTransactionManagerBean implements EpnyServiceBean, SyncTransactionManager, EpnyEJBServiceStartup {

	/**
	 * Logging category static reference.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTransactionManagerBean.class);

	/**
	 * Placeholder ID that beginTransaction gives every new transaction. commitTransaction replaces
	 * it with the next sequence value before anything is written.
	 */
	public static int TEMP_TRANSACTION_ID = -1;

	/** Our bean context. */
	private EpnyServiceContext _ctx = null;

	/** Hashtable of open connections for transactions */
	protected static Hashtable _connectionTable = null;

	protected SQLFactory _sqlFactory = null;

	protected SQLDPConnectionFactory _connFactory = null;

	/**
	 * The sequencers are created in init on a short-lived connection. Each getNextID call then
	 * uses whatever connection the caller passes.
	 */
	protected SyncSequencer _txSequencer;

	protected SyncSequencer _actionSequencer;

	protected SyncSequencer _actionValueSequencer;

	protected SyncSequencer _actionPKSequencer;

	// Gets a connection from the logging connection factory.
	public SQLDPConnection getConnection() throws SQLException, DPException {
		// The cast relies on init having configured the factory from the sync log data source.
		SQLDPConnection dpConnection = (SQLDPConnection) _connFactory.getConnection();
		return dpConnection;

	}

	// Closes a connection obtained from the logging connection factory.
	private void closeConnection(DPConnection p_conn) {
		// Accepts null so finally blocks can call it even when getConnection failed. A close
		// failure is only logged, so it never hides the exception that led to the close.
		if (p_conn != null) {
			try {
				p_conn.close();
			} catch (DPException dpe) {
				_log.error(dpe);
			}
		}
	} 
	
	/**
	 * Get the logging datasource specified in the sync metadata.
	 *
	 * @return DataSource for logging. 
	 */
	public DataSource getLoggingDataSource() {
		return (SyncMetadataUtils.getSyncLogDataSource());
	} 
	/**
	 * Get reference to appropriate logging plugin according to specified sync
	 * component type. Utilizes meta-objects for Sync Component Types.
	 *
	 * @return SyncLogPlugginAdaptorBase for sync component type. 
	 */
	public SyncLogPlugginAdaptorBase getSyncLogPluggin(
		SyncComponentType p_compType)
		throws SyncException {
		// Resolution order is the type's configured logging class, then the fallback for the type,
		// then DEFAULT_LOG_PLUGGIN when no type is given. Every call creates and init()s a new
		// instance. Caching is done by the getSync...Pluggin callers.
		Class pluginClass = null;

		// If no sync component type is provided, use default logging class
		if (p_compType != null) {
			// An EpiException here is swallowed, so a broken configured class falls back to a
			// default instead of failing the lookup.
			try {
				pluginClass = p_compType.getLoggingClass();
			} catch (EpiException e) {
				// fall back to a default logging class below
			}
			// If no logging class exists, use default logging class according to sync component type
			if (pluginClass == null) {
				if ("REC".equals(p_compType.getID().getStringForInsert())) {
					pluginClass = SyncLogBIOPluggin.class;
				} else {
					pluginClass = DEFAULT_LOG_PLUGGIN;
				}
			}

			if (pluginClass == null) {
				return null;
			}
			// Throw exception if an issue with the logging plugin itself exists
			if (!SyncLogPlugginAdaptorBase.class.isAssignableFrom(pluginClass)) {
				throw new SyncException("EXP_SYNCTRANSACTIONMANAGERBEAN_BADPLUGIN", "Plugin class does not sub-class SyncLogPlugginAdaptorBase.class");
			}
			try {
				// newInstance needs a public no-argument constructor. Any failure in construction
				// or in init() is wrapped in the same SyncException.
				Object pluginObject = pluginClass.newInstance();
				((SyncLogPlugginAdaptorBase) pluginObject).init();
				return (SyncLogPlugginAdaptorBase) pluginObject;
			} catch (Exception e) {
				throw new SyncException( "EXP_SYNCTRANSACTIONMANAGERBEAN_ERROR_INSTANTIATE_PLUGIN", "Error Instantiating logging plugin", e);
			}

		} else {
			// If no sync component type is provided, use default logging class
			pluginClass = DEFAULT_LOG_PLUGGIN;
			// Throw exception if an issue with the default logging plugin exists
			if (!SyncLogPlugginAdaptorBase.class.isAssignableFrom(pluginClass)) {
				throw new SyncException("EXP_SYNCTRANSACTIONMANAGERBEAN_BADPLUGIN_SUBCLASS", "Plugin class does not sub-class SyncLogPlugginAdaptorBase.class");
			}
			try {
				Object pluginObject = pluginClass.newInstance();
				((SyncLogPlugginAdaptorBase) pluginObject).init();
				return (SyncLogPlugginAdaptorBase) pluginObject;
			} catch (Exception e) {
				throw new SyncException( "EXP_SYNCTRANSACTIONMANAGERBEAN_ERROR_INSTANTIATE_PLUGIN", "Error Instantiating logging plugin", e);
			}
		}

	} 
	/**
	 * Replaces the shared connection table and configures the connection factory from the sync log
	 * data source. Both must happen before any transaction can begin.
	 */
	public void init() throws EpiException {
		_connectionTable = new Hashtable();

		Metadata metadata = Metadata.getInstance();
		_connFactory = new SQLDPConnectionFactory();
		_connFactory.init(SyncMetadataUtils.getSyncLogDataSource(metadata));
		SQLDPConnection dpconn = null;
		Connection conn = null;
		try {
			dpconn = getConnection();
			conn = dpconn.getConnection();
			// With autocommit off, nothing the sequencer constructors do on this connection is
			// committed. The finally block rolls it back and closes the connection.
			conn.setAutoCommit(false);
			_txSequencer =
				new SyncSequencer(conn, ("e_sync_transaction"));
			_actionSequencer =
				new SyncSequencer(conn, ("e_sync_action"), 1000);
			_actionValueSequencer =
				new SyncSequencer(
					conn,
					("e_sync_action_value"),
					1000);
			_actionPKSequencer =
				new SyncSequencer(conn, ("e_sync_action_pk"), 1000);
		} catch (SQLException e) {
			_log.error(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_GETCONNECTION",
				"Cannot create connection.",
				e);
			throw new DataSyncLoggingException(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_GETCONNECTION",
				"Cannot create connection.");
		} finally {
			// A failed rollback is only warned about, so the connection is still closed.
			if (conn != null)
				try {
					conn.rollback();
				} catch (Exception e) {
					_log.warn(
						"EXP_SYNCTRANSACTIONMANAGERBEAN_CONNECTIONROLLBACKFAILED",
						"Could not rollback connection in SyncTransactionManagerBean. "
							+ "You may see a subsequent RolledBackException if you are running "
							+ "Websphere/DB2, which can be safely ignored as it is benign.",
						e);
				}
			closeConnection(dpconn);
		}
	} 
	public void setServiceContext(EpnyServiceContext p_ctx) {
		_ctx = p_ctx;
	} 
	// Default log plugin class
	private static Class DEFAULT_LOG_PLUGGIN =
		SyncLogDefaultPluggin.class;

	// Cached logging plugins, created on first use.
	protected SyncLogPlugginAdaptorBase _defaultLogPluggin = null;

	protected SyncLogPlugginAdaptorBase _BIOlogPluggin = null;

	protected SyncLogPlugginAdaptorBase _extensionLogPluggin = null;

	protected SyncLogPlugginAdaptorBase _deployLogPluggin = null;

	//	 STARTUP METHODS

	/**
	 * @see com.quaretec.shr.sf.EpnyEJBServiceStartup#startup()
	 */
	public void startup() throws EpiException {
		// Needs _ctx, so setServiceContext must have been called before startup.
		_log.info("LOG_SYNCTRANSACTIONMANAGERBEAN_STARTUP", "***** SYNC TRANSACTION MANAGER STARTED...", SuggestedCategory.SYNCHRONIZATION, "");
		SyncTransactionManagerProxyService ps = (SyncTransactionManagerProxyService) _ctx.getStartupService("SyncTransactionManagerProxyService");
		ps.registerTransactionManager();
	} 
	/**
	 * Cleanup.
	 *  
	 */
	public void cleanup() {

	} 
	/**
	 * Get reference to appropriate BIO logging plugin.
	 *
	 * @return SyncLogPlugginAdaptorBase for BIOs
	 */
	public SyncLogPlugginAdaptorBase getSyncBIOLogPluggin() {
		// Left null when the REC type or its plugin cannot be obtained, and retried on the next
		// call.
		if (_BIOlogPluggin == null) {
			SyncMetadataManager syncMetaMgr = null;
			try {
				syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
				_BIOlogPluggin = getSyncLogPluggin(syncMetaMgr.getSyncComponentType("REC"));
			} catch (EpiException e) {
				_log.error(e);
			}
		}
		return _BIOlogPluggin;
	}

	/**
	 * Get reference to appropriate Deployment logging plugin. Called from
	 * logDeployment().
	 *
	 * @return SyncLogPlugginAdaptorBase for deployments
	 */
	public SyncLogPlugginAdaptorBase getDeploymentLogPlugin() {

		if (_deployLogPluggin == null) {
			SyncMetadataManager syncMetaMgr = null;
			try {
				syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
				_deployLogPluggin =
					getSyncLogPluggin(
						syncMetaMgr.getSyncComponentType("DEPLOY"));
			} catch (EpiException e) {
				_log.error(e);
			}
		}
		return _deployLogPluggin;
	}

	/**
	 * Add plugin event (insert) to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_uow
	 *            UnitOfWorkImpl
	 * @param p_record
	 *            Record
	 */
	public void logInsertAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException 
	{
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logInsertAction(this, p_trans, p_uow, p_record);
	}
	/**
	 * Add plugin event (update) to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_uow
	 *            UnitOfWorkImpl
	 * @param p_record
	 *            Record
	 */
	public void logUpdateAction(ISyncTransaction p_trans, UnitOfWorkImpl p_uow, Record p_record) throws DataSyncLoggingException 
	{
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logUpdateAction(this, p_trans, p_uow, p_record);
	}
	/**
	 * Add plugin event (delete) to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_record
	 *            Record
	 */
	public void logDeleteAction(ISyncTransaction p_trans, Record p_record) throws DataSyncLoggingException 
	{
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logDeleteAction(this, p_trans, p_record);
	}

	/**
	 * Get reference to appropriate extension plugin. Called from
	 * logExtension() and shouldFireExtension().
	 *
	 * @return SyncLogPlugginAdaptorBase for extensions
	 */
	public SyncLogPlugginAdaptorBase getSyncExtensionLogPluggin() {
		if (_extensionLogPluggin == null) {
			SyncMetadataManager syncMetaMgr = null;
			try {
				syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
				_extensionLogPluggin =
					getSyncLogPluggin(
						syncMetaMgr.getSyncComponentType("EXTENSION"));
			} catch (EpiException e) {
				_log.error(e);
			}
		}
		return _extensionLogPluggin;
	}
	/**
	 * Add implicit relationship change action to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_uow
	 *            UnitOfWorkImpl
	 * @param p_record
	 *            Record
	 * @param p_alignments
	 *            List
	 */
	public void logImplicitRelationChangeAction(
		ISyncTransaction p_trans,
		UnitOfWorkImpl p_uow,
		Record p_record,
		List p_alignments) throws DataSyncLoggingException 
	{
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logImplicitRelationChangeAction(this, p_trans, p_uow, p_record, p_alignments);
	}
	/**
	 * Add explicit relationship change action to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_uow
	 *            UnitOfWorkImpl
	 * @param p_record
	 *            Record
	 * @param p_alignments
	 *            List
	 */
	public void logExplicitRelationChangeAction(
		ISyncTransaction p_trans,
		UnitOfWorkImpl p_uow,
		Record p_record,
		List p_alignments) throws DataSyncLoggingException 
	{
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logExplicitRelationChangeAction(this, p_trans, p_uow, p_record, p_alignments);
	}
	/**
	 * Add extension action to in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_extensionType
	 *            String
	 * @param p_extensionInstanceID
	 *            String
	 * @param p_alignments
	 *            List
	 * @param p_dataName
	 *            String[]
	 * @param p_dataType
	 *            String[]
	 * @param p_data
	 *            Object[]
	 */
	public void logExtension(
		ISyncTransaction p_trans,
		String p_extensionType,
		String p_extensionInstanceID,
		List p_alignments,
		String[] p_dataName,
		String[] p_dataType,
		Object[] p_data) throws DataSyncLoggingException 
	{
		// A null transaction means beginTransaction found no current replica, so the extension is
		// skipped silently. The insert, update and delete methods instead pass null on to the
		// plugin.
		if (p_trans == null)
			return;

		SyncLogPlugginAdaptorBase plug = getSyncExtensionLogPluggin();
		plug.logExtension(this,
			p_trans,
			p_extensionType,
			p_extensionInstanceID,
			p_alignments,
			p_dataName,
			p_dataType,
			p_data);
	}
	/**
	 * Determine if this extension component should be fired.
	 *
	 * @param p_extensionInstanceID
	 *            String
	 * @param p_syncComponentType
	 *            String
	 */
	public boolean shouldFireExtension(
		String p_extensionInstanceID,
		String p_syncComponentType) {
		SyncLogPlugginAdaptorBase plug = getSyncExtensionLogPluggin();
		return plug.shouldFireExtension(
			this,
			p_extensionInstanceID,
			p_syncComponentType);
	}
	/**
	 * Initialize new transaction.
	 *
	 * @return the new transaction, or null if there is no current replica
	 */
	public ISyncTransaction beginTransaction() throws DataSyncLoggingException 
	{
		// The timestamp is taken before the replica lookup and becomes the transaction's time.
		Date currentUTC = SyncMetadataUtils.getCurrentDateUTC();
		SyncMetadataManager syncMetaMgr = null;
		try {
			syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
		} catch (EpiException e) {
			_log.error(e);
		}
		CurrentReplica curr = syncMetaMgr.getCurrentReplica();
		// Callers must accept null here. No connection is opened in that case.
		if (curr == null)
			return null;

		GUID replicaID = curr.getID();
		SyncTransaction st = null;
		try {
			String userId = SyncPackageUtils.safeGetCurrentUser();
			// The replica starts as both the origin and the synced-from replica. The ID stays
			// TEMP_TRANSACTION_ID until commit.
			st =
				new SyncTransaction(
					TEMP_TRANSACTION_ID,
					new GUID(),
					"NORMAL",
					replicaID,
					currentUTC,
					true,
					userId);
			st.setSyncedFromReplicaId(replicaID);
			// getConnection runs before put, so a failed connection leaves no table entry. The
			// connection stays open until commitTransaction or rollbackTransaction removes it. The
			// single-argument incrementXxxID methods look it up here.
			_connectionTable.put(st, getConnection());
			_log.debug(
				"LOG_SYNCTRANSACTIONMANAGERBEAN_BEGIN_TX",
				"***** SYNC TRANSACTION STARTED:",
				SuggestedCategory.SYNCHRONIZATION,
				"");

			return st;

		} catch (Exception e) {
			// Any failure becomes a DataSyncLoggingException. The cause appears only in this log
			// entry.
			_log.error(
				"LOG_SYNCTRANSACTIONMANAGERBEAN_BEGIN_TX_EXCEPTION",
				"***** ERROR occured beginTransaction(): \n"
					+ e.toString(),
				SuggestedCategory.SYNCHRONIZATION,
				"");
			throw new DataSyncLoggingException(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_BEGIN_TX_DSLE_EXCEPTION",
				"beginTransaction()");
		}

	}
	/**
	 * Commit transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 */
	public void commitTransaction(
		ISyncTransaction p_trans, DPConnection p_conn, HashMap p_hm)
		throws DataSyncLoggingException {
		((SyncTransaction) p_trans).set_hm(p_hm);
		// The map is stored on the transaction before the write, so the log writer sees it.
		commitTransaction(p_trans, p_conn);
	}
	/**
	 * Commit transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 */
	public void commitTransaction(ISyncTransaction p_trans, DPConnection p_conn)
		throws DataSyncLoggingException 
	{
		// Looked up before the try so the finally block can close it on every path.
		SQLDPConnection dpConn = p_trans == null ? null
			: (SQLDPConnection) _connectionTable.get(p_trans);

		try {
			// Nothing to commit without a transaction
			if (p_trans == null)
				return;

			// A null action list writes nothing and takes no ID, but the connection is still
			// released. A non-null empty list still takes a transaction ID and is written.
			List actions = ((SyncTransaction) p_trans).getActions();
			if (actions != null) {
				boolean commitFlag = false;
				// With a caller connection, both the transaction ID and the write use that
				// connection. commitFlag stays false, so committing is left to the caller. The
				// transaction's own connection is still closed below. Without one, the
				// transaction's own connection is used and writeTransaction is told to commit.
				if (p_conn == null) {
					// no caller connection: use the transaction's own connection and commit it here
					p_conn = dpConn;
					commitFlag = true;
				}

				//** Increment Transaction ID
				((SyncTransaction) p_trans).setTxnId(
					incrementTransactionID(
						p_trans,
						(SQLDPConnection) p_conn));

				SyncLogWriter sqlLogWriter =
					SyncLogWriterFactory.getFactory().getSyncLogWriter();
				sqlLogWriter.writeTransaction(
					((SyncTransaction) p_trans),
					p_conn,
					commitFlag);
				_log.debug(
					"LOG_SYNCTRANSACTIONMANAGERBEAN_TX_COMMIT",
					"***** SYNC TRANSACTION COMMITTED: id: {0}",
					SuggestedCategory.SYNCHRONIZATION,
					new Integer(((SyncTransaction) p_trans).getTxnId())
						.toString());
			} else {
				_log.debug(
					"LOG_SYNCTRANSACTIONMANAGERBEAN_TX_NO_ACTION",
					"***** SYNC TRANSACTION NO ACTION",
					SuggestedCategory.SYNCHRONIZATION,
					"");
			}

		} catch (Throwable t) {
			// Throwable is caught, so errors are converted too. The cause is only logged.
			_log.error(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_COMMIT_EXCEPTION",
				"commitTransaction()",
				t);

			throw new DataSyncLoggingException(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_COMMIT_EXCEPTION",
				"commitTransaction()");

		} finally {
			// Runs on success and failure alike, so a transaction can be committed only once.
			// Afterwards the single-argument incrementXxxID methods find no connection for it.
			if (p_trans != null)
				_connectionTable.remove(p_trans);
			closeConnection(dpConn);
		}

	}
	/**
	 * Marks the transaction of the deployment action for the given
	 * component name as not committed.
	 *
	 * @param p_id
	 *            sync component name of the deployment action
	 */
	public void removeTransactionByID(String p_id) throws DataSyncLoggingException 
	{
		// Uses its own connection, not one from _connectionTable. It finds the transaction of the
		// DEPLOYMENT action with this component name and sets that transaction's commit_flag to 0.
		// Both values are quoted through getSQLString.
		SQLDPConnection dpConn = null;
		try {
			dpConn = getConnection();
			Connection conn = dpConn.getConnection();
			SQLFactory sqlFactory =
				SQLFactory.getInstance(
                        DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
			Statement stmt = conn.createStatement();
			SelectStatement sel = sqlFactory.newSelect(stmt);
			sel.from("e_sync_action");
			StringBuffer where = new StringBuffer();
			sel.select(" sync_transaction_id ");
			where.append(" sync_action_type_id = " + SyncMetadataUtils.getSQLString("DEPLOYMENT"));
			where.append(" AND ");
			where.append(" sync_component_name = " + SyncMetadataUtils.getSQLString(p_id));
			sel.where(where.toString());
			ResultSet rs = sel.executeQuery();

			// Only the first matching row is read. 0 stands for "no row", so an ID of 0 or less is
			// never updated.
			int i = 0;
			if (rs.next())
				i = rs.getInt(1);

			if (i > 0) {
				UpdateStatement upd = sqlFactory.newUpdate(stmt);
				upd.table("e_sync_transaction", "");
				upd.addCol("commit_flag", "0");
				upd.where("sync_transaction_id = " + i);
				upd.executeUpdate();
			}
		} catch (Throwable t) {
			_log.error("EXP_SYNCTRANSACTIONMANAGERBEAN_REMOVETX_EXCEPTION","removeTransactionByID()", t);
			throw new DataSyncLoggingException("EXP_SYNCTRANSACTIONMANAGERBEAN_REMOVETX_EXCEPTION", "removeTransactionByID()");
		} finally
		{
	            closeConnection(dpConn);
		}

	}
	/**
	 * Rollback transaction
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 */
	public void rollbackTransaction(ISyncTransaction p_trans) {
		// No database rollback is issued here. The method only drops and closes the transaction's
		// connection. A null or unknown transaction changes nothing.
		try{
			
	
			if (p_trans == null)
				return;
	
			SQLDPConnection dpConn =
				(SQLDPConnection) _connectionTable.get(p_trans);
			if (dpConn != null) {
				_connectionTable.remove(p_trans);
				closeConnection(dpConn);			
			}
			// thrown and caught here only to log the rollback
			throw new SyncException("EXP_ROLLBACK", "Transaction rolled back."); 

		}catch (SyncException e){
			_log.debug(e);
		}catch (Throwable e) {
			throw e;
		} 
	} 
	/**
	 * The GUID's insert-string form is used as the component name.
	 */
	public boolean isSyncableComponent(
		GUID p_componentID,
		String p_syncComponentType) {
		return isSyncableComponent(
			(p_componentID.getStringForInsert()),
			p_syncComponentType);
	}
	public boolean isSyncableComponent(
		String p_componentName,
		String p_syncComponentType) {
		SyncMetadataManager syncMetaMgr = null;
		try {
			syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
		} catch (EpiException e) {
			_log.error(e);
		}
		// get sync component by name
		SyncComponent sc =
			syncMetaMgr.getSyncComponent(
				p_componentName,
				p_syncComponentType);
		return isSyncableComponent(sc, p_syncComponentType);
	} 
	/**
	 * Precedence is the component's own synced flag first, then the type's default-logging and
	 * synced flags together. With neither, the result starts as true.
	 */
	private boolean isSyncableComponent(
		SyncComponent p_sc,
		String p_syncComponentType) {
		SyncMetadataManager syncMetaMgr = null;
		try {
			syncMetaMgr = SyncMetadataUtils.getSyncMetadataManager();
		} catch (EpiException e) {
			_log.error(e);
		}
		SyncComponentType sct =
			syncMetaMgr.getSyncComponentType(p_syncComponentType);

		//determine whether sync component is synced
		boolean syncFlag = true;
		if (p_sc != null)
			syncFlag = p_sc.isSynced();
		else if (sct != null) // no sync component, check SyncComponentType
			syncFlag = sct.shouldLogByDefault() && sct.isSynced();
		// with no SyncComponentType there is no parent type to check either, so it stays true
		return syncFlag;
	} 
	/**
	 * Get reference to the default logging plugin. Called from
	 * logSyncTransactionInternal().
	 *
	 * @return default SyncLogPlugginAdaptorBase.
	 */
	public SyncLogPlugginAdaptorBase getSyncDefaultLogPluggin() {
		// Passing null always yields DEFAULT_LOG_PLUGGIN, whatever the metadata says.
		if (_defaultLogPluggin == null) {
			try {
				// specifically request the DEFAULT_LOG_PLUGGIN
				_defaultLogPluggin = getSyncLogPluggin(null);
			} catch (SyncException e) {
				_log.error(e);
			}
		}
		return _defaultLogPluggin;
	}

	/**
	 * Add a sync action into in-memory transaction.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_action
	 *            SyncAction
	 */
	public void logSyncAction(ISyncTransaction p_trans, SyncAction p_action)
    throws DataSyncLoggingException 
	{
		// Generic actions go through the BIO plugin, not the default plugin.
		SyncLogPlugginAdaptorBase plug = getSyncBIOLogPluggin();
		plug.logSyncAction(this, p_trans, p_action);
	}
	/**
	 * Adds Deployment action into in-memory transaction.
	 * @param p_trans
	 * @param uow
	 * @param deploymentUnitBioRef
	 * @throws DataSyncLoggingException
	 */
	public void logDeployment(
		ISyncTransaction p_trans,
		UnitOfWork uow,
		BioRef deploymentUnitBioRef) throws DataSyncLoggingException 
	{
		if (p_trans == null)
			return;
		SyncLogPlugginAdaptorBase plug = getDeploymentLogPlugin();
		plug.logDeployment(this, p_trans, uow, deploymentUnitBioRef);

	} 

	/**
	 * Calls Default Plugin to log in DB.
	 *
	 * @param p_trans
	 *            ISyncTransaction
	 * @param p_conn
	 *            SQLDPConnection
	 */
	public void logSyncTransactionInternal(
		ISyncTransaction p_trans,
		SQLDPConnection p_conn)
		throws DataSyncLoggingException {

		SyncLogPlugginAdaptorBase plug = getSyncDefaultLogPluggin();
		plug.logSyncTransactionInternal(this, p_trans, p_conn);
	} 
	/**
	 * Increments e_sync_action's pk
	 * @param p_trans
	 * @return the next action id
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionID(ISyncTransaction p_trans)
	throws DataSyncLoggingException {
		// p_trans must still hold a connection from beginTransaction, meaning it has not been
		// committed or rolled back. Only SQLException is wrapped.
		int actionID = 0;
		try {
			SQLDPConnection dpConn =
				(SQLDPConnection) _connectionTable.get(p_trans);
			actionID = _actionSequencer.getNextID(dpConn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_AXID","Error in incrementing action id:\n" + SyncClientServiceBean.getStackTrace(e) );
		}
		return actionID;
	}
	/**
	 * Increments e_sync_action_pk's pk
	 * @param p_trans
	 * @return the next action pk id
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionPKID(ISyncTransaction p_trans)
	throws DataSyncLoggingException {
		int actionPKID = 0;
		try {
			SQLDPConnection dpConn =
				(SQLDPConnection) _connectionTable.get(p_trans);
			actionPKID = _actionPKSequencer.getNextID(dpConn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_PKID","Error in incrementing action pk id:\n" +    SyncClientServiceBean.getStackTrace(e));
		}
		return actionPKID;
	}
	/**
	 * Increments e_sync_action_value's pk
	 * @param p_trans
	 * @return the next action value id
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionValueID(ISyncTransaction p_trans)
	throws DataSyncLoggingException {
		int actionValueID = 0;
		try {
			SQLDPConnection dpConn =
				(SQLDPConnection) _connectionTable.get(p_trans);
			actionValueID =
				_actionValueSequencer.getNextID(dpConn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_VALUE_ID","Error in incrementing action value id:\n" +    SyncClientServiceBean.getStackTrace(e));
		}
		return actionValueID;
	}

	/**
	 * Increments e_sync_transaction's pk
	 * @param p_trans
	 * @return the next transaction id
	 * @throws DataSyncLoggingException
	 */
	public int incrementTransactionID(ISyncTransaction p_trans)
	throws DataSyncLoggingException {
		int transactionID = 0;
		try {
			SQLDPConnection dpConn =
				(SQLDPConnection) _connectionTable.get(p_trans);
			transactionID = _txSequencer.getNextID(dpConn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_TXID","Error in incrementing transaction id:\n" +    SyncClientServiceBean.getStackTrace(e));
		}
		return transactionID;
	}

	/**
	 * Increments e_sync_action's pk
	 * @param p_trans
	 * @param p_conn
	 * @return int
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionID(
		ISyncTransaction p_trans,
		SQLDPConnection p_conn)
		throws DataSyncLoggingException {
		// This overload ignores p_trans and draws the ID on the given connection.
		// commitTransaction uses the transaction-ID form of it, so the ID comes from the caller's
		// connection when one is supplied.
		int actionID = 0;
		try {
			actionID = _actionSequencer.getNextID(p_conn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_AXID","Error in incrementing action id:\n" + SyncClientServiceBean.getStackTrace(e));
		}
		return actionID;
	}
	/**
	 * Increments e_sync_action_pk's pk
	 * @param p_trans
	 * @param p_conn
	 * @return the next action pk id
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionPKID(
		ISyncTransaction p_trans,
		SQLDPConnection p_conn)
		throws DataSyncLoggingException {
		int actionPKID = 0;
		try {
			actionPKID = _actionPKSequencer.getNextID(p_conn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException( "EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_PKID","Error in incrementing action pk id:\n" +  SyncClientServiceBean.getStackTrace(e));
		}
		return actionPKID;
	}
	/**
	 * Increments e_sync_action_value's pk
	 * @param p_trans
	 * @param p_conn
	 * @return the next action value id
	 * @throws DataSyncLoggingException
	 */
	public int incrementActionValueID(
		ISyncTransaction p_trans,
		SQLDPConnection p_conn)
		throws DataSyncLoggingException {
		int actionValueID = 0;
		try {
			actionValueID =
				_actionValueSequencer.getNextID(p_conn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_VALUE_ID",
				"Error in incrementing action value id:\n"
					+ SyncClientServiceBean.getStackTrace(e));
		}
		return actionValueID;
	}

	/**
	 * Increments e_sync_transaction's pk
	 * @param p_trans
	 * @param p_conn
	 * @return the next transaction id
	 * @throws DataSyncLoggingException
	 */
	public int incrementTransactionID(
		ISyncTransaction p_trans,
		SQLDPConnection p_conn)
		throws DataSyncLoggingException {
		int transactionID = 0;
		try {
			transactionID = _txSequencer.getNextID(p_conn.getConnection());
		} catch (SQLException e) {
			throw new DataSyncLoggingException(
				"EXP_SYNCTRANSACTIONMANAGERBEAN_INCREMENT_TXID",
				"Error in incrementing transaction id:\n"
					+ SyncClientServiceBean.getStackTrace(e));
		}
		return transactionID;
	}

	public SQLFactory get_sqlFactory() {
		return _sqlFactory;
	}

}
