package com.quaretec.shr.sync.services.log;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.Record;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;

import java.util.HashMap;
import java.util.List;

/**
 * Sync transaction manager (datasync logging) interface
 */
public interface ISyncTransactionManager {

    /**
     * The name under which the manager is registered. A transaction begun with beginTransaction is
     * filled by the log calls and ended by commitTransaction or rollbackTransaction.
     * removeTransactionByID drops a transaction from the manager without closing it.
     */
    public static final String JNDI_NAME = "SyncTransactionManager";

	/**
	 * Starts a transaction.
	 * @return ISyncTransaction
	 * @throws DataSyncLoggingException
	 */
	public ISyncTransaction beginTransaction()
		throws DataSyncLoggingException;

	/**
	 * logs an 'Insert' operation in a transaction.
	 * @param txn
	 * @param uow
	 * @param parentRecord
	 * @throws DataSyncLoggingException
	 */
	public void logInsertAction(
		ISyncTransaction txn,
		UnitOfWorkImpl uow,
		Record parentRecord)
		throws DataSyncLoggingException;

	/**
	 * logs an 'Update' operation in a transaction.
	 * @param txn
	 * @param uow
	 * @param parentRecord
	 * @throws DataSyncLoggingException
	 */
	public void logUpdateAction(
		ISyncTransaction txn,
		UnitOfWorkImpl uow,
		Record parentRecord)
		throws DataSyncLoggingException;

	/**
	 * logs an 'Delete' operation in a transaction.
	 * @param txn
	 * @param parentRecord
	 * @throws DataSyncLoggingException
	 */
	public void logDeleteAction(
		ISyncTransaction txn,
		Record parentRecord)
		throws DataSyncLoggingException;

	/**
	 * logs an extension call in a transaction.
	 * @param txn
	 * @param objectName
	 * @param extensionName
	 * @param regexps
	 * @param paramNames
	 * @param paramTypes
	 * @param paramValues
	 */
	public void logExtension(
		ISyncTransaction txn,
		String objectName,
		String extensionName,
		java.util.List regexps,
		String[] paramNames,
		String[] paramTypes,
		Object[] paramValues)
		throws DataSyncLoggingException;

	/**
	 * Checks if an Extension by name should be fired.
	 * @param objectName
	 * @param extensionName
	 * @return boolean
	 */
	public boolean shouldFireExtension(String objectName, String extensionName);

	/**
	 * Logs a creation/deletion of an owned- relationship instance.
	 * @param txn
	 * @param uow
	 * @param parentRecord
	 * @param changes
	 * @throws DataSyncLoggingException
	 */
	public void logImplicitRelationChangeAction(
			ISyncTransaction txn,
			UnitOfWorkImpl uow,
			Record parentRecord, 
			List changes)
		throws DataSyncLoggingException;

	/**
	 * Logs a creation/deletion of an associate relationship instance.
	 * @param txn
	 * @param uow
	 * @param parentRecord
	 * @param changes
	 * @throws DataSyncLoggingException
	 */
	public void logExplicitRelationChangeAction(
		ISyncTransaction txn,
		UnitOfWorkImpl uow,
		Record parentRecord, List changes)
		throws DataSyncLoggingException;

	/**
	 * Logs a deployment of a package.
	 * @param txn
	 * @param uow
	 * @param dp
	 * @throws DataSyncLoggingException
	 */
	public void logDeployment(
		ISyncTransaction txn,
		UnitOfWork uow,
		BioRef dp)
		throws DataSyncLoggingException;
	/**
	 * Commits a log transaction.
	 * @param txn
	 * @param conn
	 * @throws DataSyncLoggingException
	 */
	public void commitTransaction(ISyncTransaction txn, DPConnection conn)
		throws DataSyncLoggingException;

	/**
	 * Commits a log transaction.
	 * @param txn
	 * @param conn
	 * @param idMap
	 * @throws DataSyncLoggingException
	 */
	public void commitTransaction(ISyncTransaction txn, DPConnection conn, HashMap idMap)
		throws DataSyncLoggingException;
	/**
	 * returns the DS for logging.
	 * @return DataSource
	 */
	public DataSource getLoggingDataSource();

	/**
	 * rolls back a transaction.
	 * @param txn
	 */
	public void rollbackTransaction(ISyncTransaction txn);
	/**
	 * Removes a transaction from the logger, but does not close it.
	 * @param txnID
	 * @throws DataSyncLoggingException
	 */
	public void removeTransactionByID(String txnID) throws DataSyncLoggingException;
	/**
	 * Logs internal SQL.
	 * @param txn
	 * @param conn
	 * @throws DataSyncLoggingException
	 */
	 
	 public void logSyncTransactionInternal(ISyncTransaction txn, SQLDPConnection conn) throws DataSyncLoggingException;

}
