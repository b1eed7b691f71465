package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * CurrentReplica  metadata object. Referenced from the SyncMetadataManager.
 */
public class CurrentReplica extends Table implements SyncMetadataConstants
{
	public static final ILoggerCategory 	_log = LoggerFactory.getInstance(CurrentReplica.class);

	/// The current replica
    private Replica 						_current;
		
	/// The parent replica			
	private Replica							_parent;	
		
	/// The master replica 
	private Replica							_master;

	// Last replica from which we received a transaction		
	private int								_lastSyncUpId;
	private GUID							_lastSyncUpGuid;
	private Date							_lastSyncUpDt;

	//The last tx id that has been sent to the parent 
	private int								_lastSentUpId;
	private GUID							_lastSentUpGuid;
	private Date							_lastSentUpDt;

	//The last tx id that has been sent down by the master replica
	private int								_lastSyncDnId;
	private GUID							_lastSyncDnGuid;
	private Date							_lastSyncDnDt;
	
	private boolean							_statusRecd; 
	
	/**
	 * Transient, so a serialized copy comes back without a factory, and it has to be set again
	 * before the single-statement update methods are used.
	 */
	private transient SQLDPConnectionFactory _connFactory = null;
	
	/**
	 * Constructor
	 *
	 * @param metadata   metadata
	 * @param currentId  CurrentReplica GUID
     * @param parentId   Parent replica id
     * @param masterId   Master replica id
	 */
	public CurrentReplica(Metadata metadata, GUID currentId, GUID parentId, GUID masterId, int lastSyncUpId,
						  GUID lastSyncUpGuid, Date lastSyncUpDt, int lastSentUpId, GUID lastSentUpGuid, Date lastSentUpDt,
						  int lastSyncDnId, GUID lastSyncDnGuid, Date lastSyncDnDt, boolean status) {
							
		super(metadata, currentId, "CURRENT_REPLICA");
		SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
        _current = mgr.lookupReplica(currentId);
        
        // A null parent id leaves _parent null, and getStringForInsert then writes SQL NULL for
        // it. The master is looked up whatever its id is.
        if (parentId!=null) {
            _parent = mgr.lookupReplica(parentId);
        }
        
        _master = mgr.lookupReplica(masterId);
		_lastSyncUpId = lastSyncUpId;
		_lastSyncUpGuid = lastSyncUpGuid;
		_lastSyncUpDt = lastSyncUpDt;
		_lastSentUpId = lastSentUpId;
		_lastSentUpGuid = lastSentUpGuid;
		_lastSentUpDt = lastSentUpDt;
		_lastSyncDnId = lastSyncDnId;
		_lastSyncDnGuid = lastSyncDnGuid;
		_lastSyncDnDt = lastSyncDnDt;
		_statusRecd = status;
	}


    /**
     * Partial Constructor
     *
     * @param metadata   metadata
     * @param currentId  CurrentReplica GUID
     * @param parentId   Parent replica id
     * @param masterId   Master replica id
     */
    public CurrentReplica(Metadata metadata, GUID currentId, GUID parentId, GUID masterId) {
        // Partial form: all transaction ids start at -1, guids and dates null, and the status flag
        // false.
        super(metadata, currentId, "CURRENT_REPLICA");
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);
        _current = mgr.lookupReplica(currentId);
        
        if (parentId!=null) {
            _parent = mgr.lookupReplica(parentId);
        }
        
        _master = mgr.lookupReplica(masterId);
		
		// set default values
		_lastSyncUpId = -1;
		_lastSyncUpGuid = null;
		_lastSyncUpDt = null;
		_lastSentUpId = -1;
		_lastSentUpGuid = null;
		_lastSentUpDt = null;
		_lastSyncDnId = -1;
		_lastSyncDnGuid = null;
		_lastSyncDnDt = null;
		_statusRecd = false;
    }
	
  
	/**
     * The current replica 
     * @return Current replica 
     */
	public Replica getCurrentReplica()
	{
		return _current;
	}
	
	/**
	 * Sets the current replica attribute
	 * 
	 * @param replica The current replica
	 */
	void setCurrentReplica(Replica replica)
	{
		// Only the first assignment sticks; once a current replica is known, later calls are
		// ignored.
		if (_current==null)
			_current = replica;
	}

	/**
	 * Return the parent replica
	 * 
	 * @return The parent replica
	 */
    public Replica getParentReplica() {
        return(_parent);
    }


	/**
	 * Returns the master replica
	 * 
	 * @return The master replica
	 */
    public Replica getMasterReplica() {
        return(_master);
    }
	
    /**
     * Returns last sync  tx id.
     * @return Last sync tx id
     */
	synchronized public int getLastSyncUpId()
	{
		return _lastSyncUpId;
	}
	
    /**
     * Returns last sync tx  guid.
     * @return Last sync tx guid.
     */
	synchronized public GUID getLastSyncUpGuid()
	{
		return _lastSyncUpGuid;
	}

    /**
     * Returns last sync tx   date.
     * 
     * @return Last sync tx date
     */
	synchronized public Date getLastSyncUpDt()
	{
		return _lastSyncUpDt;
	}
    /**
     * Returns the latest tx id that was sent up.
     * @return the latest tx id that was sent up.
     */
	synchronized public int getLastSentUpId()
	{
		return _lastSentUpId;
	}
	
    /**
     * Returns the latest tx guid that was sent up.
     * @return the latest tx guid that was sent up.
     */
	synchronized public GUID getLastSentUpGuid()
	{
		return _lastSentUpGuid;
	}

    /**
     * Returns the date of the latest tx that was sent up.
     * 
     * @return the date of the latest tx that was sent up.
     */
	synchronized public Date getLastSentUpDt()
	{
		return _lastSentUpDt;
	}
    /**
     * Returns last sync tx down  id.
     * @return the id of the last tx that was synced down.
     */
	synchronized public int getLastSyncDnId()
	{
		return _lastSyncDnId;
	}
	
    /**
     * Returns last sync tx down  guid.
     * @return the guid of the last tx that was synced down.
     */
	synchronized public GUID getLastSyncDnGuid()
	{
		return _lastSyncDnGuid;
	}

    /**
     * Returns last sync tx down date.
     * @return the date of the last tx that was synced down.
     */
	synchronized public Date getLastSyncDnDt()
	{
		return _lastSyncDnDt;
	}
	
	/** Returns the status received flag.
	 * @return the flag.
	 */
	synchronized public boolean isStatusRecd()
	{
		return _statusRecd;
	}
	
	
	/**
	 * Returns the connection factory to be used for updates to this object.
	 *
	 * @return Connection factory for updates to this object.
	 */
	public SQLDPConnectionFactory getConnectionFactory()
	{
		return _connFactory;
	}	
		
	
	/**
	 * Sets the connection factory to be used for updates to this object.
	 *  
	 * @param connFactory Connection factory.
	 */
	public void setConnectionFactory(SQLDPConnectionFactory connFactory)
	{
		_connFactory = connFactory;		
	}
	
	/**
	 * Writes status_received_flag for this replica's row, converting the flag through getIntValue,
	 * then updates the cache. It does not commit.
	 */
	public void updateStatusRecd(SQLDPConnection conn, boolean statusRecdFlag) throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("update e_current_replica ");
		sql.append("set ");
		sql.append("status_received_flag=" + getIntValue(statusRecdFlag));
		sql.append(" where ");	
		sql.append("current_replica_id= " + SyncMetadataUtils.getSQLString(getID()));
		SyncMetadataUtils.executeDML(conn,sql.toString());
		
		// update cached metadata
		synchronized (this)
		{
			_statusRecd = statusRecdFlag;
		}
	}
	
	/**
	 * Single-statement form of the status update: auto-commit on, connection always closed,
	 * factory required.
	 */
	public void updateStatusRecd(boolean statusRecdFlag) throws SQLException, EpiException {
		SQLDPConnection conn = null;
		
		try {
			conn = (SQLDPConnection) _connFactory.getConnection();
			Connection sqlConn = conn.getConnection();
			// With auto-commit on, this one update is committed as soon as it runs.
			sqlConn.setAutoCommit(true);
			
			updateStatusRecd(conn, statusRecdFlag);
		} finally {
			if(conn != null)
				conn.close();
		}
	}
		
	/**
	 * Writes the rep_last_sync_up columns for this replica's row, then the cached copy. The date
	 * is formatted for the connection's database.
	 */
	public void updateSyncUp(SQLDPConnection conn, int txId, GUID txGuid, Date txDate) throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("update e_current_replica ");
		sql.append("set ");
		sql.append("rep_last_sync_up_tx_id=" + txId + ",");
		sql.append("rep_last_sync_up_tx_guid= " + SyncMetadataUtils.getSQLString(txGuid) + ",");
		String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
		sql.append("rep_last_sync_up_dt= " + txDateValue);
		sql.append(" where ");	
		sql.append("current_replica_id= " + SyncMetadataUtils.getSQLString(getID()));
		SyncMetadataUtils.executeDML(conn,sql.toString());
		
		// update cached metadata
		synchronized (this)
		{
			_lastSyncUpId = txId;
			_lastSyncUpGuid = txGuid;
			_lastSyncUpDt = txDate;
		}
	}
	
	/**
	 * Single-statement form. It takes a connection from the factory set through
	 * setConnectionFactory and turns on auto-commit, so the update commits by itself. The
	 * connection is closed even on failure. The factory starts null and must be set before this is
	 * called.
	 */
	public void updateSyncUp(int txId, GUID txGuid, Date txDate) throws SQLException, EpiException {
		SQLDPConnection conn = null;
		
		try {
			conn = (SQLDPConnection) _connFactory.getConnection();
			Connection sqlConn = conn.getConnection();
			sqlConn.setAutoCommit(true);
			
			updateSyncUp(conn, txId, txGuid, txDate);
		} finally {
			if(conn != null)
				conn.close();
		}
	}
	
	public void updateSyncDn(SQLDPConnection conn, int txId, GUID txGuid, Date txDate) throws SQLException, EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("update e_current_replica ");
		sql.append("set ");
		sql.append("rep_last_sync_dn_tx_id=" + txId + ",");
		sql.append("rep_last_sync_dn_tx_guid= " + SyncMetadataUtils.getSQLString(txGuid) + ",");
		String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
		sql.append("rep_last_sync_dn_dt= " + txDateValue);
		sql.append(" where ");	
		sql.append("current_replica_id= " + SyncMetadataUtils.getSQLString(getID()));
		SyncMetadataUtils.executeDML(conn,sql.toString());
		
		// update cached metadata
		synchronized (this)
		{
			_lastSyncDnId = txId;
			_lastSyncDnGuid = txGuid;
			_lastSyncDnDt = txDate;
		}
	}
	
	/**
	 * Single-statement form of updateSyncDn, with the same auto-commit and close rules as
	 * updateSyncUp.
	 */
	public void updateSyncDn(int txId, GUID txGuid, Date txDate) throws SQLException, EpiException {
		SQLDPConnection conn = null;
		
		try {
			conn = (SQLDPConnection) _connFactory.getConnection();
			Connection sqlConn = conn.getConnection();
			sqlConn.setAutoCommit(true);
			
			updateSyncDn(conn, txId, txGuid, txDate);
		} finally {
			if(conn != null)
				conn.close();
		}
	}
	
	public void updateSentUp(SQLDPConnection conn, int txId, GUID txGuid, Date txDate) throws SQLException, EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("update e_current_replica ");
		sql.append("set ");
		sql.append("rep_last_sent_up_tx_id=" + txId + ",");
		sql.append("rep_last_sent_up_tx_guid= " + SyncMetadataUtils.getSQLString(txGuid) + ",");
		String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
		sql.append("rep_last_sent_up_dt= " + txDateValue);
		sql.append(" where ");	
		sql.append("current_replica_id= " + SyncMetadataUtils.getSQLString(getID()));
		SyncMetadataUtils.executeDML(conn,sql.toString());
		
		// update cached metadata
		synchronized (this)
		{
			_lastSentUpId = txId;
			_lastSentUpGuid = txGuid;
			_lastSentUpDt = txDate;
		}
	}

	/**
	 * Single-statement form of updateSentUp, with the same auto-commit and close rules as
	 * updateSyncUp.
	 */
	public void updateSentUp(int txId, GUID txGuid, Date txDate) throws SQLException, EpiException {
		SQLDPConnection conn = null;
		
		try {
			conn = (SQLDPConnection) _connFactory.getConnection();
			Connection sqlConn = conn.getConnection();
			sqlConn.setAutoCommit(true);
			
			updateSentUp(conn, txId, txGuid, txDate);
		} finally {
			if(conn != null)
				conn.close();
		}
	}
	
	/**
	 * Returns the INSERT SQL string for this CurrentReplica 
	 * @return INSERT SQL string for this CurrentReplica.
	 */
	 public String getStringForInsert() throws EpiException
	 {
		StringBuffer sql = new StringBuffer();
		// status_received_flag is not in this column list, so the inserted row gets the table's
		// value for it, not the cached flag.
		sql.append("insert into e_current_replica (");
		sql.append("current_replica_id,");
		sql.append("parent_replica_id,");
		sql.append("master_replica_id,");
		sql.append("rep_last_sync_up_tx_id,");
		sql.append("rep_last_sync_up_tx_guid,");
		sql.append("rep_last_sync_up_dt,");
		sql.append("rep_last_sent_up_tx_id,");
		sql.append("rep_last_sent_up_tx_guid,");
		sql.append("rep_last_sent_up_dt,");
		sql.append("rep_last_sync_dn_tx_id,");
		sql.append("rep_last_sync_dn_tx_guid,");
		sql.append("rep_last_sync_dn_dt) values (");
		sql.append("'" + getID() + "',");
		
		// A missing parent or master is written as NULL, which keeps the value count equal to the
		// column count.
		if (_parent != null)
			sql.append(SyncMetadataUtils.getSQLString(_parent.getID()) + ",");
		else
			sql.append(" NULL,");

		if (_master != null)
			sql.append(SyncMetadataUtils.getSQLString(_master.getID()) + ",");
		else
			sql.append(" NULL,");
			
		// Transaction ids go in as plain numbers, so -1 is stored as -1.
		sql.append(_lastSyncUpId + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSyncUpGuid) + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSyncUpDt) + ",");
		sql.append(_lastSentUpId + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSentUpGuid) + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSentUpDt) + ",");
		sql.append(_lastSyncDnId + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSyncDnGuid) + ",");
		sql.append(SyncMetadataUtils.getSQLString(_lastSyncDnDt) + ")");

		return sql.toString();
	}

	synchronized void updateValues(int lastSyncUpId, GUID lastSyncUpGuid, Date lastSyncUpDt, int lastSentUpId,
																 GUID lastSentUpGuid, Date lastSentUpDt, int lastSyncDnId, GUID lastSyncDnGuid,
																 Date lastSyncDnDt, boolean status)
	{
	  _lastSyncUpId = lastSyncUpId;
		_lastSyncUpGuid = lastSyncUpGuid;
		_lastSyncUpDt = lastSyncUpDt;
		_lastSentUpId = lastSentUpId;
		_lastSentUpGuid = lastSentUpGuid;
		_lastSentUpDt = lastSentUpDt;
		_lastSyncDnId = lastSyncDnId;
		_lastSyncDnGuid = lastSyncDnGuid;
		_lastSyncDnDt = lastSyncDnDt;
		_statusRecd = status;
	}
	
  	/**
	 * Adds a CurrentReplica record. This method should be used when creating a parent or a master replica. 
	 * This guid will represente the current replica. A master guid must be
	 * specified.
	 * 
	 * @param replicaId The id that this replica will hold.
	 * @param parentId The parent id.
	 * @param masterId The master id.
	 * @param conn SQLDPConnection used to add the object to the database 
	 * @throws SQLException Thrown due to database errors
	 * @throws EpiException <ul>
	 * <li>If there is no valid connection connection available. 
	 * <li>Any other exception.</li>
	 * </ul>
	 */
	public static void addCurrentReplica(GUID replicaId, GUID parentId, GUID masterId, SQLDPConnection conn) throws SQLException, EpiException
	{
		CurrentReplica curr;
		SyncMetadataManager mgr;
		SQLDPConnectionFactory fact;
		SQLDPConnection myconn = conn;
		
		// Retrieve the Sync Metadata Manager
		mgr = SyncMetadataUtils.getSyncMetadataManager();		
		
		try
		{
			// Ensure currentReplica object is null.
			
			if (mgr.getCurrentReplica() != null)
			{
				throw new EpiException("EXP_SYNC_CURR_REPLICA","A Current replica object has already been established at this server");				
			}
			
			// If a connection was not provided then a setup a new one.
			fact = mgr.getPrimaryOpConnectionFactory();
			
			// Without a caller connection, this method owns one. Auto-commit is off so the insert
			// takes effect only at the explicit commit below, and the connection is closed in
			// finally. With a caller connection, nothing is committed or closed here.
			if (myconn == null)
			{
				myconn = (SQLDPConnection)fact.getConnection();
				myconn.getConnection().setAutoCommit(false);

			}
		
			// Add the current replica row.
			addCurrentReplica(replicaId, parentId, masterId, myconn.getConnection());
							
			// Since the Current replica object was added to the database , add the corresponding object to the metadata			
			 curr =  new CurrentReplica( mgr.getMetadata(), replicaId, parentId, masterId, -1, null, null, -1, null, null, -1,
										null, null, false);
			 curr.setConnectionFactory(fact);
			
			if (conn == null)
				myconn.getConnection().commit();			
			
			// Add to Metadata in memory.
			synchronized (mgr)
			{
				mgr.addCurrentReplica(curr);
			}
			
			// Notify cluster to refresh Sync Metadata.
			SyncMetadataUtils.refreshSyncMetadataInCluster();		
		}
		finally
		{
			// Only a connection opened here is closed; a caller's connection is left open.
			if ((conn == null) && (myconn != null))
				myconn.close();
		}
	}

	/**
	 * Adds a CurrentReplica record. This method should be used when creating a parent or a master replica. 
	 * This guid will represent the current replica. A master guid must be
	 * specified.
	 * 
	 * @param replicaId The id that this replica will hold.
	 * @param parentId The parent id.
	 * @param masterId The master id.
	 * @param conn Database connection used to add the object to the database 
	 * @throws EpiException <ul>
	 * <li>If there is no valid connection connection available. 
	 * <li>Any other exception.</li>
	 * </ul>
	 */
	public static void addCurrentReplica(GUID replicaId, GUID parentId, GUID masterId,
										 Connection conn) throws EpiException
	{
	    // This path never sets the sync down transaction id to the max transaction id.
		addCurrentReplica(replicaId, parentId, masterId, conn, false);
	}
	
	/**
	 * Returns the insert sql statement to add a current replica record. The caller must
	 * commit the transaction.
	 * 
	 * @param replicaId The current replica id.
	 * @param parentId The parent replica id.
	 * @param masterId The master replica id.
	 * @param pSetMaxSyncDownTrxId Should the Max Sync Down Trx ID be set to the database's MAX_TRANSACTION_ID
	 * @return SQL statement to add a current replica object.
	 * @throws EpiException If an identifier cannot be generated.
	 */
	public static String getAddCurrentReplicaSQL(GUID replicaId, GUID parentId, GUID masterId, 
		boolean pSetMaxSyncDownTrxId) throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into e_current_replica (");
	 	sql.append("current_replica_id,");
	 	sql.append("parent_replica_id,");
	 	sql.append("master_replica_id,");
	 	sql.append("rep_last_sync_dn_tx_id,");
		sql.append("rep_last_sync_up_tx_id) values (");
	 	sql.append(SyncMetadataUtils.getSQLString(replicaId) + ",");
		sql.append(SyncMetadataUtils.getSQLString(parentId) + ",");
		
		// The column list puts rep_last_sync_dn_tx_id before rep_last_sync_up_tx_id, so the first
		// number is the sync-down id. With the flag set and a maximum transaction id of 500, the
		// values end "..., 500, -1 )"; without it they end "..., -1, -1 )". The sent-up columns
		// and status_received_flag are not listed, so the table supplies their values.
		if (pSetMaxSyncDownTrxId)
			sql.append(SyncMetadataUtils.getSQLString(masterId) + ", " + SyncTransaction.getMaxTransactionId() + ", -1 )");
		else {
			// both transaction ids start at -1
			sql.append(SyncMetadataUtils.getSQLString(masterId) + ", -1, -1 )"); 
		}
		
		return sql.toString();

	}	
	/**
	 * Adds a CurrentReplica record. This method should be used when creating a parent or a master replica. 
	 * This guid will represent the current replica. A master guid must be
	 * specified.
	 * 
	 * @param replicaId The id that this replica will hold.
	 * @param parentId The parent id.
	 * @param masterId The master id.
	 * @param conn Database connection used to add the object to the database 
	 * @throws EpiException <ul>
	 * <li>If there is no valid connection connection available. 
	 * <li>Any other exception.</li>
	 * </ul>
	 */
	public static void addCurrentReplica(GUID replicaId, GUID parentId, GUID masterId,
										   Connection conn, boolean pSetMaxSyncDownTrxId ) throws EpiException
	{
		String sql;
		
		// A null connection fails here with EXP_NULL_CONNECTION before any SQL is built. Nothing
		// in this method commits; the caller must.
		if (conn == null) 					
			throw new EpiException("EXP_NULL_CONNECTION","Database connection is not established");			

		try
		{
			sql = getAddCurrentReplicaSQL(replicaId, parentId, masterId, pSetMaxSyncDownTrxId);
			SyncMetadataUtils.executeDML(conn, sql);
		}
		catch (Throwable e)
		{			
			throw e;
		}		
	}

	
	/**
	 * Updates a  CurrentReplica record. This method should be used when creating a parent or a master replica. 
	 * This guid will represent the current replica.
	 * 
	 * @param replicaId The id of the replica that this database will hold.
	 * @param conn SQLDPConnection used to add the object to the database 
	 * @throws SQLException Thrown due to database errors
	 * @throws EpiException <ul>
	 * <li>If there is no valid connection connection available. 
	 * <li>Any other exception.</li>
	 * </ul>
	 */
	public static void updCurrentReplica(GUID replicaId, SQLDPConnection conn) throws SQLException, EpiException
	{
		CurrentReplica currReplica;
		SyncMetadataManager mgr;
		SQLDPConnectionFactory fact;
		SQLDPConnection myconn = conn;
		
		// Retrieve the Sync Metadata Manager
		mgr = SyncMetadataUtils.getSyncMetadataManager();		
		
		try
		{
			// Ensure currentReplica object not null and its current replica is null.			
			currReplica = mgr.getCurrentReplica();
			
			// Allowed only when a current replica object exists but has no resolved replica, so an
			// established current replica is never replaced.
			if ((currReplica == null) || (currReplica._current != null))
			{
				throw new EpiException("EXP_SYNC_CURR_REPLICA2","Cannot update current replica id.");				
			}
			
			// If a connection was not provided then a setup a new one.
			fact = mgr.getPrimaryOpConnectionFactory();
			
			if (myconn == null)
			{
				myconn = (SQLDPConnection)fact.getConnection();
				myconn.getConnection().setAutoCommit(false);

			}
		
			// Update the current replica row.
			updCurrentReplica(replicaId, myconn.getConnection());
							
			// Since the Current replica id populated update the in memory object.
			currReplica._current =  mgr.getReplica(replicaId);
			
			if (conn == null)
				myconn.getConnection().commit();			
			
			// Notify cluster to refresh Sync Metadata.
			SyncMetadataUtils.refreshSyncMetadataInCluster();		
		}
		finally
		{
			// Only a connection opened here is closed; a caller's connection is left open.
			if ((conn == null) && (myconn != null))
				myconn.close();
		}
	}

	/**
	 * Updates a CurrentReplica record. This method should be used when creating a parent or a master replica. 
	 * This guid will represent the current replica.
	 * 
	 * @param replicaId The id of the replica that this database will hold.
	 * @param conn Database connection used to add the object to the database 
	 * @throws EpiException <ul>
	 * <li>If there is no valid connection connection available. 
	 * <li>Any other exception.</li>
	 * </ul>
	 */
	public static void updCurrentReplica(GUID replicaId, Connection conn) throws EpiException
	{
		StringBuffer sql;
		
		if (conn == null) 					
			throw new EpiException("EXP_NULL_CONNECTION","Database connection is not established");			
		
		try
		{
			// This table should have only one record.
			sql = new StringBuffer();
			// The statement has no where clause, so it rewrites current_replica_id on every row of
			// e_current_replica, whatever that row's current id was before.
			sql.append("update e_current_replica set ");
			sql.append("current_replica_id=");		
			sql.append(SyncMetadataUtils.getSQLString(replicaId));
			SyncMetadataUtils.executeDML(conn, sql.toString());
		}
		catch (Throwable e)
		{			
			throw e;
		}		
	}
	
	/**
	 * Loads the current replica from the database using a metadata loader.
	 * 
	 * @param loader Metadata loader
	 * @param metadata metadata
	 * @throws EpiException <ul>
	 * <li>Any exception that occurs while calling loadMetadata.</li>
	 * </ul>
	 * @throws MetadataException thrown if the metadata loader cannot obtain a metadata connection.	
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException
	{
		CurrentReplica currentReplica;
		SyncMetadataManager mgr;		
		
		checkLoaderNotNull(loader);	
		    
		String[] columns = {"current_replica_id","parent_replica_id","master_replica_id","rep_last_sync_up_tx_id"
		,"rep_last_sync_up_tx_guid", "rep_last_sync_up_dt", "rep_last_sent_up_tx_id","rep_last_sent_up_tx_guid",
		"rep_last_sent_up_dt","rep_last_sync_dn_tx_id","rep_last_sync_dn_tx_guid","rep_last_sync_dn_dt",
		"status_received_flag"};
				
		// Parallel to columns: entry k is the type used to read column k. The loop below reads
		// each row by position in the same order, so adding or moving a column means changing both
		// arrays and the reads together.
		int[] columnTypes = {6, 134, 6, 130, 134, 133, 130, 134, 133, 130, 134, 133, 131};

		ArrayList results = loader.loadMetadata(columns, columnTypes, "e_current_replica");
		
		// Add the current replica objects to the metadata manager.
		mgr = SyncMetadataUtils.getSyncMetadataManager(metadata);		
		
		for (int i=0, len=results.size(); i < len ; i++)
		{
			int j=0;
			ArrayList row = (ArrayList) results.get(i);			
			GUID currentId  = (GUID) row.get(j++);
			GUID parentId = (GUID) row.get(j++);
   			GUID masterId = (GUID) row.get(j++);
   			Integer lastSyncUpId = (Integer) row.get(j++);
   			GUID lastSyncUpGuid = (GUID) row.get(j++);
   			java.util.Date lastSyncUpDt = (java.util.Date) row.get(j++);
       		Integer lastSentUpId = (Integer) row.get(j++);
       		GUID lastSentUpGuid = (GUID) row.get(j++);
       		java.util.Date lastSentUpDt = (java.util.Date) row.get(j++);
       		Integer lastSyncDnId = (Integer) row.get(j++);
       		GUID lastSyncDnGuid = (GUID) row.get(j++);
       		java.util.Date lastSyncDnDt = (java.util.Date) row.get(j++);
            Boolean statusRecd = (Boolean) row.get(j++);
			 				
        	// A null id from the row becomes -1 and a null flag becomes false, the same defaults
        	// the partial constructor uses.
        	currentReplica = new CurrentReplica( metadata, currentId, parentId, masterId, lastSyncUpId==null?-1:lastSyncUpId.intValue(), lastSyncUpGuid, lastSyncUpDt,
											lastSentUpId == null? -1:lastSentUpId.intValue(), lastSentUpGuid, lastSentUpDt, 
	                                        lastSyncDnId==null ? -1:lastSyncDnId.intValue(), lastSyncDnGuid, lastSyncDnDt,  statusRecd==null ? false:statusRecd.booleanValue() );
	        // Every row read becomes a current replica added to the manager. No connection factory
	        // is attached here, so setConnectionFactory must be called before the single-statement
	        // updates.
	        mgr.addCurrentReplica(currentReplica);       		
		}	 
	}

	/**
	 * Loads the current replica from the database
	 * 
	 * @param mgr metadata manager where the current replica information 
	 *        will be added to.
	 * @param connFactory Connection factory used to access the metadata
	 * @throws SQLException if the db cannot be queried
	 * @throws EpiException if the replica entry for the current replica does not 
	 * exist in the metadata manager.
	 * @throws MetadataException Thrown if a exceptions occur while loading metadata.	
	 */
	public static void LoadCurrentReplica(SyncMetadataManager mgr, SQLDPConnectionFactory connFactory) 
		throws SQLException, EpiException, MetadataException
	{				
		// Define attributes.
		String[] columns = {"current_replica_id","parent_replica_id","master_replica_id","rep_last_sync_up_tx_id"
		,"rep_last_sync_up_tx_guid", "rep_last_sync_up_dt", "rep_last_sent_up_tx_id","rep_last_sent_up_tx_guid",
		"rep_last_sent_up_dt","rep_last_sync_dn_tx_id","rep_last_sync_dn_tx_guid","rep_last_sync_dn_dt",
		"status_received_flag"};
				
		int[] columnTypes = {6, 134, 6, 130, 134, 133, 130, 134, 133, 130, 134, 133, 131};
					
		SQLDPConnection dpConnection = (SQLDPConnection) connFactory.getConnection();
		
		Connection conn = dpConnection.getConnection();
		
		Statement stmt = null;
		SelectStatement sel = null;
		
		try {
			SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
			stmt = conn.createStatement();

			sel = sqlFactory.newSelect(stmt);
			for (int i = 0; i < columns.length; i++) {
				sel = sel.addCol(columns[i]);
			}

			sel = sel.from("e_current_replica", "e_current_replica");
			
			ResultSet rs = sel.executeQuery();
			
			ArrayList results = SyncMetadataUtils.readResults(rs, columns, columnTypes);
			rs.close();
			
			//Add the current replica object to the metadata manager.
			for (int i=0, len=results.size(); i < len ; i++)
			{
				int j=0;
				ArrayList row = (ArrayList) results.get(i);			
				GUID currentId  = (GUID) row.get(j++);
				GUID parentId = (GUID) row.get(j++);
	   			GUID masterId = (GUID) row.get(j++);
	   			Integer lastSyncUpId = (Integer) row.get(j++);
	   			GUID lastSyncUpGuid = (GUID) row.get(j++);	   
	       		java.util.Date lastSyncUpDt = (java.util.Date) row.get(j++);
	       		Integer lastSentUpId = (Integer) row.get(j++);
	       		GUID lastSentUpGuid = (GUID) row.get(j++);
	       		java.util.Date lastSentUpDt = (java.util.Date) row.get(j++);
       		    Integer lastSyncDnId = (Integer) row.get(j++);
	       		GUID lastSyncDnGuid = (GUID) row.get(j++);
		   		java.util.Date lastSyncDnDt = (java.util.Date) row.get(j++);
	            Boolean statusRecd = (Boolean) row.get(j++);
				
				Replica replica = SyncMetadataUtils.getSyncMetadataManager().getReplica(currentId);
				// A row whose current id is not a known replica stops the load with an exception
				// before anything for that row is added to the manager.
				if(replica == null)
					throw new EpiException(
						"LOG_CURRENTREPLICA_NOREPLICAINMETADATA",
						"The replica entry for the current replica with id {0} is missing from the metadata.  The server may not have been installed correctly.",
						SuggestedCategory.SYNCHRONIZATION,
						new Object[] {currentId});
				
	        	CurrentReplica currentReplica = new CurrentReplica( mgr.getMetadata(), currentId, parentId, masterId, lastSyncUpId==null?-1:lastSyncUpId.intValue(), lastSyncUpGuid, lastSyncUpDt,
												lastSentUpId == null? -1:lastSentUpId.intValue(), lastSentUpGuid, lastSentUpDt, 
												lastSyncDnId==null ? -1:lastSyncDnId.intValue(), lastSyncDnGuid, lastSyncDnDt,  statusRecd==null ? false:statusRecd.booleanValue() );
					
				// Lets the single-statement update methods on this object open their own
				// connections. LoadMetadata does not set a factory.
				currentReplica.setConnectionFactory(connFactory);

		        mgr.addCurrentReplica(currentReplica);
		        _log.info("LOG_CURRENT_REPLICA_LOADED", "Current replica for synchronization is {0} ", SuggestedCategory.SYNCHRONIZATION, currentId.getStringForInsert());
			}			
		} finally {
			if(sel != null) 
				SQLFactory.safeClose(sel);
			// The connection is released in finally whether the query succeeds or throws.
			SQLFactory.safeClose(conn);
		}	
	}
	
/**
     * Reloads the current replica from the database
     *
	 * @param mgr metadata manager where the current replica information
	 *        will be added to.
	 * @param connFactory Connection factory used to access the metadata
     * @throws SQLException if the db cannot be queried
     * @throws EpiException if the replica entry for the current replica does not
     * exist in the metadata manager.
     * @throws MetadataException Thrown if a exceptions occur while loading metadata.
     */
    public static void ReLoadCurrentReplica(SyncMetadataManager mgr, SQLDPConnectionFactory connFactory)
        throws SQLException, EpiException, MetadataException
    {
        // Define attributes.
        String[] columns = {"current_replica_id","parent_replica_id","master_replica_id","rep_last_sync_up_tx_id"
        ,"rep_last_sync_up_tx_guid", "rep_last_sync_up_dt", "rep_last_sent_up_tx_id","rep_last_sent_up_tx_guid",
        "rep_last_sent_up_dt","rep_last_sync_dn_tx_id","rep_last_sync_dn_tx_guid","rep_last_sync_dn_dt",
        "status_received_flag"};
                
        int[] columnTypes = {6, 134, 6, 130, 134, 133, 130, 134, 133, 130, 134, 133, 131};
                    
        SQLDPConnection dpConnection = (SQLDPConnection) connFactory.getConnection();
        
        Connection conn = dpConnection.getConnection();
        
        Statement stmt = null;
        SelectStatement sel = null;
        
        try {
            SQLFactory sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();

            sel = sqlFactory.newSelect(stmt);
            for (int i = 0; i < columns.length; i++) {
                sel = sel.addCol(columns[i]);
            }

            sel = sel.from("e_current_replica", "e_current_replica");
            
            ResultSet rs = sel.executeQuery();
            
            ArrayList results = SyncMetadataUtils.readResults(rs, columns, columnTypes);
            rs.close();
            
            //Update the cached current replica object.
            for (int i=0, len=results.size(); i < len ; i++)
            {
                int j=0;
                ArrayList row = (ArrayList) results.get(0);
                GUID currentId  = (GUID) row.get(j++);
                GUID parentId = (GUID) row.get(j++);
                GUID masterId = (GUID) row.get(j++);
                Integer lastSyncUpId = (Integer) row.get(j++);
                GUID lastSyncUpGuid = (GUID) row.get(j++);
                java.util.Date lastSyncUpDt = (java.util.Date) row.get(j++);
                Integer lastSentUpId = (Integer) row.get(j++);
                GUID lastSentUpGuid = (GUID) row.get(j++);
                java.util.Date lastSentUpDt = (java.util.Date) row.get(j++);
                Integer lastSyncDnId = (Integer) row.get(j++);
                GUID lastSyncDnGuid = (GUID) row.get(j++);
                java.util.Date lastSyncDnDt = (java.util.Date) row.get(j++);
                Boolean statusRecd = (Boolean) row.get(j++);
                
                // The cached object is updated in place rather than replaced, so code already
                // holding a reference sees the new values. Only the counters, guids, dates and
                // flag are refreshed; the current, parent and master replicas stay as first
                // loaded. If the manager has no current replica, nothing is cached but the reload
                // is still logged.
                CurrentReplica currentReplica = mgr.internalGetCurrentReplica();
                if(currentReplica != null)
                {
                    currentReplica.updateValues(lastSyncUpId==null?-1:lastSyncUpId.intValue(), lastSyncUpGuid, lastSyncUpDt,
                            lastSentUpId == null? -1:lastSentUpId.intValue(), lastSentUpGuid, lastSentUpDt,
                            lastSyncDnId==null ? -1:lastSyncDnId.intValue(), lastSyncDnGuid, lastSyncDnDt,  statusRecd==null ? false:statusRecd.booleanValue() );
                }
                _log.debug("LOG_CURRENT_REPLICA_RELOADED", "Reloaded Current replica for synchronization is {0} ", SuggestedCategory.SYNCHRONIZATION,
                        currentId.getStringForInsert());
            }
        } finally {
            if(sel != null) 
                SQLFactory.safeClose(sel);
            SQLFactory.safeClose(conn);
        } 
    }
	
	/**
	 * These setters change only the cached value; nothing is written to e_current_replica.
	 */
	public synchronized void setLastSentUpDt(Date p_lastSentUpDt)
	{
		_lastSentUpDt = p_lastSentUpDt;
	}

	public synchronized void setLastSentUpGuid(GUID p_lastSentUpGuid)
	{
		_lastSentUpGuid = p_lastSentUpGuid;
	}

	public synchronized void setLastSentUpId(int p_lastSentUpId)
	{
		_lastSentUpId = p_lastSentUpId;
	}

	public synchronized void setLastSyncDnDt(Date p_lastSyncDnDt)
	{
		_lastSyncDnDt = p_lastSyncDnDt;
	}

	public synchronized void setLastSyncDnGuid(GUID p_lastSyncDnGuid)
	{
		_lastSyncDnGuid = p_lastSyncDnGuid;
	}

	public synchronized void setLastSyncDnId(int p_lastSyncDnId)
	{
		_lastSyncDnId = p_lastSyncDnId;
	}

	public synchronized void setLastSyncUpDt(Date p_lastSyncUpDt)
	{
		_lastSyncUpDt = p_lastSyncUpDt;
	}

	public synchronized void setLastSyncUpGuid(GUID p_lastSyncUpGuid)
	{
		_lastSyncUpGuid = p_lastSyncUpGuid;
	}

	public synchronized void setLastSyncUpId(int p_lastSyncUpId)
	{
		_lastSyncUpId = p_lastSyncUpId;
	}

	public synchronized void setStatusRecd(boolean p_statusRecd)
	{
		_statusRecd = p_statusRecd;
	}

}
