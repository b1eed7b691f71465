/*
 * Keeps one child replica's three sync checkpoints, each as a sequence id, a GUID and a date, plus
 * a status-received flag, and mirrors them in the e_child_replica table. The checkpoints are the
 * last completed sync-up, the last sync-down sent and the last completed sync-down. Objects are
 * built from table rows by LoadChildReplicas, ReLoadChildReplicas or LoadMetadata and registered
 * with the SyncMetadataManager. addChildReplica and updChildReplica write the table first, then
 * register a new in-memory object and ask the cluster to refresh. Each update method runs its SQL
 * through SyncMetadataUtils.executeDML before changing fields under the object's lock, so a
 * statement that throws leaves the cached values as they were. The update overloads without a
 * connection argument borrow one from the factory given to setConnectionFactory.
 */
package com.quaretec.shr.sync.metadata.objects.sync;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.dp.sql.SQLDPConnectionFactory;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SelectStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class represents the last sync time (with respect to a local node) and
 * the last sync sequence ID of a node's replica
 * 
 */
public final class ChildReplica extends Table implements SyncMetadataConstants
{
    /**
     * Replica found by looking up this child's own id at construction. updChildReplica refuses to
     * rename an entry whose value here is non-null, and it assigns the new target replica here on
     * the old object and on its copy.
     */
    Replica _this;

    /**
     * Sequence id of the last sync-up. Loaders and addChildReplica store -1 when the column is
     * null or was never set. The short constructor stores 0.
     */
    private int _lastSyncUpId;

    /**
     * GUID paired with _lastSyncUpId. It is null until a sync-up is recorded or loaded.
     */
    private GUID _lastSyncUpGuid;

    /**
     * Date paired with _lastSyncUpId. updateSyncUp writes it as SQL NULL when no date string can
     * be formed.
     */
    private Date _lastSyncUpDt;

    /**
     * Sequence id of the last sync-down sent to this replica. It is written by updateSentDn, and
     * -1 means none when loaded from a null column.
     */
    private int _lastSentDnId;

    private GUID _lastSentDnGuid;

    private Date _lastSentDnDt;

    /**
     * Sequence id of the last sync-down whose exchange finished. It is written by updateSyncDn.
     */
    private int _lastSyncDnId;

    private GUID _lastSyncDnGuid;

    private Date _lastSyncDnDt;

    /**
     * Status-received flag. It is changed only by updateStatusRecd and updateValues, and
     * getStringForInsert leaves it out of the insert.
     */
    private boolean _statusRecd = false;

    /**
     * Transient, so it is not part of serialized state. It stays null until setConnectionFactory
     * is called, and objects built by LoadMetadata keep it null because that path passes no
     * factory.
     */
    private transient SQLDPConnectionFactory _connFactory = null;

    /**
     * 
     * @param metadata
     * @param currentId
     * @param lastSyncUpId
     *            last SyncUp sequence ID
     * @param lastSyncUpDt
     *            Time the last local SyncUp successfully completed
     * @param lastSentDnId
     *            Last SyncDown sequence ID sent to the specified replica
     * @param lastSentDnDt
     *            Time we last sent a SyncDown
     * @param lastSyncDnId
     *            Last SyncDown sequence ID protocol completed (status
     *            received/sent)
     * @param lastSyncDnDt
     *            Time we completely received a SyncDown
     */
    public ChildReplica(Metadata metadata, GUID currentId,
            int lastSyncUpId, GUID lastSyncUpGuid, Date lastSyncUpDt,
            int lastSentDnId, GUID lastSentDnGuid, Date lastSentDnDt,
            int lastSyncDnId, GUID lastSyncDnGuid, Date lastSyncDnDt,
            boolean statusRecd)
    {
        // The table entry is keyed by the GUID and its insert string. The replica lookup goes
        // through the manager tied to the same metadata object that was passed in.
        super(metadata, currentId, currentId.getStringForInsert());
        SyncMetadataManager mgr = SyncMetadataUtils
                .getSyncMetadataManager(metadata);
        _this = mgr.lookupReplica(currentId);

        _lastSyncUpId = lastSyncUpId;
        _lastSyncUpGuid = lastSyncUpGuid;
        _lastSyncUpDt = lastSyncUpDt;
        _lastSentDnId = lastSentDnId;
        _lastSentDnGuid = lastSentDnGuid;
        _lastSentDnDt = lastSentDnDt;
        _lastSyncDnId = lastSyncDnId;
        _lastSyncDnGuid = lastSyncDnGuid;
        _lastSyncDnDt = lastSyncDnDt;
        _statusRecd = statusRecd;
    }

    /**
     * Starts every checkpoint at id 0 with null GUID and date. The status flag keeps its field
     * initializer of false.
     */
    public ChildReplica(Metadata metadata, GUID currentId, String currentName)
    {
        super(metadata, currentId, currentId.getStringForInsert());
        SyncMetadataManager mgr = SyncMetadataUtils
                .getSyncMetadataManager(metadata);
        _this = mgr.lookupReplica(currentId);

        _lastSyncUpId = 0;
        _lastSyncUpGuid = null;
        _lastSyncUpDt = null;
        _lastSentDnId = 0;
        _lastSentDnGuid = null;
        _lastSentDnDt = null;
        _lastSyncDnId = 0;
        _lastSyncDnGuid = null;
        _lastSyncDnDt = null;
        currentName = null;
    }

    public Replica getReplica()
    {
        return _this;
    }

    /**
     * Each getter takes the lock on its own, so reading an id, GUID and date one call at a time
     * can combine values from two updates. Hold the object's lock around the calls when a matching
     * triple is needed.
     */
    public synchronized int getLastSyncUpId()
    {
        return _lastSyncUpId;
    }

    public synchronized GUID getLastSyncUpGuid()
    {
        return _lastSyncUpGuid;
    }

    public synchronized Date getLastSyncUpDt()
    {
        return _lastSyncUpDt;
    }

    public synchronized int getLastSentDnId()
    {
        return _lastSentDnId;
    }

    public synchronized GUID getLastSentDnGuid()
    {
        return _lastSentDnGuid;
    }

    public synchronized Date getLastSentDnDt()
    {
        return _lastSentDnDt;
    }

    public synchronized int getLastSyncDnId()
    {
        return _lastSyncDnId;
    }

    public synchronized GUID getLastSyncDnGuid()
    {
        return _lastSyncDnGuid;
    }

    public synchronized Date getLastSyncDnDt()
    {
        return _lastSyncDnDt;
    }

    public synchronized boolean isStatusRecd()
    {
        return _statusRecd;
    }

    public SQLDPConnectionFactory getConnectionFactory()
    {
        return _connFactory;
    }

    public void setConnectionFactory(SQLDPConnectionFactory connFactory)
    {
        _connFactory = connFactory;
    }

    /**
     * Writes the flag through the caller's connection and never commits, so the caller's
     * auto-commit setting or transaction decides when the change becomes durable. getIntValue,
     * inherited from the base class, turns the boolean into the number placed in the SQL.
     */
    public void updateStatusRecd(SQLDPConnection conn, boolean statusRecdFlag)
            throws SQLException, EpiException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("update e_child_replica ");
        sql.append("set ");
        sql.append("status_received_flag=" + getIntValue(statusRecdFlag));
        sql.append(" where ");
        sql.append("child_replica_id= "
                + SyncMetadataUtils.getSQLString(getID()));
        SyncMetadataUtils.executeDML(conn, sql.toString());
        // The cached flag changes only after executeDML returns, so a failed update leaves the old
        // value in memory.
        synchronized (this)
        {
            _statusRecd = statusRecdFlag;
        }
    }

    /**
     * Needs setConnectionFactory first, because a null factory fails on the getConnection call.
     * The borrowed connection is switched to auto-commit, so the single update commits when it
     * runs. The finally block closes the connection whether or not the update succeeds.
     */
    public void updateStatusRecd(boolean statusRecdFlag) throws SQLException,
            EpiException
    {
        SQLDPConnection conn = null;
        try
        {
            conn = (SQLDPConnection) _connFactory.getConnection();
            Connection sqlConn = conn.getConnection();
            sqlConn.setAutoCommit(true);
            updateStatusRecd(conn, statusRecdFlag);
        }
        finally
        {
            if (conn != null)
                conn.close();
        }
    }

    /**
     * Sets the three sync-up columns for this replica's row through the caller's connection and
     * does not commit. getDateString formats the date for the connection's database. When it
     * yields null, the literal NULL is written, so a null txDate clears the column instead of
     * leaving it unchanged.
     */
    public void updateSyncUp(SQLDPConnection conn, int txId, GUID txGuid,
            Date txDate) throws SQLException, EpiException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("update e_child_replica ");
        sql.append("set ");
        sql.append("rep_last_sync_up_tx_id=" + txId + ",");
        sql.append("rep_last_sync_up_tx_guid= "
                + SyncMetadataUtils.getSQLString(txGuid) + ",");
        String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
        sql.append("rep_last_sync_up_dt= "
                + (txDateValue == null ? "NULL" : txDateValue));
        sql.append(" where ");
        sql.append("child_replica_id= "
                + SyncMetadataUtils.getSQLString(getID()));
        SyncMetadataUtils.executeDML(conn, sql.toString());
        // The id, GUID and date change together inside one locked block, so synchronized getters
        // never see a half-applied sync-up.
        synchronized (this)
        {
            _lastSyncUpId = txId;
            _lastSyncUpGuid = txGuid;
            _lastSyncUpDt = txDate;
        }
    }

    /**
     * Borrows an auto-commit connection from _connFactory, so the sync-up row is committed as soon
     * as the update runs. The connection is closed in finally.
     */
    public void updateSyncUp(int txId, GUID txGuid, Date txDate)
            throws SQLException, EpiException
    {
        SQLDPConnection conn = null;
        try
        {
            conn = (SQLDPConnection) _connFactory.getConnection();
            Connection sqlConn = conn.getConnection();
            sqlConn.setAutoCommit(true);
            updateSyncUp(conn, txId, txGuid, txDate);
        }
        finally
        {
            if (conn != null)
                conn.close();
        }
    }

    /**
     * Records the last completed sync-down in the rep_last_sync_dn columns through the caller's
     * connection, without committing. The formatted date string is appended as returned by
     * getDateString.
     */
    public void updateSyncDn(SQLDPConnection conn, int txId, GUID txGuid,
            Date txDate) throws SQLException, EpiException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("update e_child_replica ");
        sql.append("set ");
        sql.append("rep_last_sync_dn_tx_id=" + txId + ",");
        sql.append("rep_last_sync_dn_tx_guid= "
                + SyncMetadataUtils.getSQLString(txGuid) + ",");
        String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
        sql.append("rep_last_sync_dn_dt= " + txDateValue);
        sql.append(" where ");
        sql.append("child_replica_id= "
                + SyncMetadataUtils.getSQLString(getID()));
        SyncMetadataUtils.executeDML(conn, sql.toString());
        // The cache updates only after the UPDATE succeeds, and all three fields change under one
        // lock.
        synchronized (this)
        {
            _lastSyncDnId = txId;
            _lastSyncDnGuid = txGuid;
            _lastSyncDnDt = txDate;
        }
    }

    public void updateSyncDn(int txId, GUID txGuid, Date txDate)
            throws SQLException, EpiException
    {
        SQLDPConnection conn = null;
        try
        {
            conn = (SQLDPConnection) _connFactory.getConnection();
            // A null connection from the factory is reported as EpiException
            // EXP_SYNC_CANNOT_CREATE_NEW_CONNECTION before any method is called on it.
            if (conn == null)
            {
                throw new EpiException("EXP_SYNC_CANNOT_CREATE_NEW_CONNECTION",
                        "Cannot connection to db");
            }
            Connection sqlConn = conn.getConnection();
            sqlConn.setAutoCommit(true);
            updateSyncDn(conn, txId, txGuid, txDate);
        }
        finally
        {
            if (conn != null)
                conn.close();
        }
    }

    /**
     * Records the last sync-down sent to this replica in the rep_last_sent_dn columns. It runs on
     * the caller's connection and does not commit.
     */
    public void updateSentDn(SQLDPConnection conn, int txId, GUID txGuid,
            Date txDate) throws SQLException, EpiException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("update e_child_replica ");
        sql.append("set ");
        sql.append("rep_last_sent_dn_tx_id=" + txId + ",");
        sql.append("rep_last_sent_dn_tx_guid= "
                + SyncMetadataUtils.getSQLString(txGuid) + ",");
        String txDateValue = SyncMetadataUtils.getDateString(conn.getConnection(), txDate);
        sql.append("rep_last_sent_dn_dt= " + txDateValue);
        sql.append(" where ");
        sql.append("child_replica_id= "
                + SyncMetadataUtils.getSQLString(getID()));
        SyncMetadataUtils.executeDML(conn, sql.toString());
        synchronized (this)
        {
            _lastSentDnId = txId;
            _lastSentDnGuid = txGuid;
            _lastSentDnDt = txDate;
        }
    }

    /**
     * Same borrow, auto-commit and close pattern as the other no-connection overloads, and it
     * needs the factory to have been set.
     */
    public void updateSentDn(int txId, GUID txGuid, Date txDate)
            throws SQLException, EpiException
    {
        SQLDPConnection conn = null;
        try
        {
            conn = (SQLDPConnection) _connFactory.getConnection();
            Connection sqlConn = conn.getConnection();
            sqlConn.setAutoCommit(true);
            updateSentDn(conn, txId, txGuid, txDate);
        }
        finally
        {
            if (conn != null)
                conn.close();
        }
    }

    /**
     * Builds a full insert covering ten columns, with the value list in the same order as the
     * column list. Reordering one list without the other would put values into the wrong columns.
     * The id is quoted directly from getID(), while the GUIDs and dates go through getSQLString.
     */
    public String getStringForInsert() throws EpiException
    {
        // Create insert statement
        StringBuffer sql = new StringBuffer();
        sql.append("insert into e_child_replica (");
        sql.append("child_replica_id,");
        sql.append("rep_last_sync_up_tx_id,");
        sql.append("rep_last_sync_up_tx_guid,");
        sql.append("rep_last_sync_up_dt,");
        sql.append("rep_last_sent_dn_tx_id,");
        sql.append("rep_last_sent_dn_tx_guid,");
        sql.append("rep_last_sent_dn_dt,");
        sql.append("rep_last_sync_dn_tx_id,");
        sql.append("rep_last_sync_dn_tx_guid,");
        sql.append("rep_last_sync_dn_dt) values (");

        sql.append("'" + getID() + "',");
        sql.append(_lastSyncUpId + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSyncUpGuid) + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSyncUpDt) + ",");
        sql.append(_lastSentDnId + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSentDnGuid) + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSentDnDt) + ",");
        sql.append(_lastSyncDnId + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSyncDnGuid) + ",");
        sql.append(SyncMetadataUtils.getSQLString(_lastSyncDnDt) + ")");
        return sql.toString();
    }

    /**
     * Replaces all ten cached values in one locked step without touching the database.
     * ReLoadChildReplicas uses it to refresh an existing object in place, so any reference already
     * held elsewhere sees the reloaded values.
     */
    synchronized void updateValues(int lastSyncUpId, GUID lastSyncUpGuid,
            Date lastSyncUpDt, int lastSentDnId, GUID lastSentDnGuid,
            Date lastSentDnDt, int lastSyncDnId, GUID lastSyncDnGuid,
            Date lastSyncDnDt, boolean statusRecd)
    {
        _lastSyncUpId = lastSyncUpId;
        _lastSyncUpGuid = lastSyncUpGuid;
        _lastSyncUpDt = lastSyncUpDt;
        _lastSentDnId = lastSentDnId;
        _lastSentDnGuid = lastSentDnGuid;
        _lastSentDnDt = lastSentDnDt;
        _lastSyncDnId = lastSyncDnId;
        _lastSyncDnGuid = lastSyncDnGuid;
        _lastSyncDnDt = lastSyncDnDt;
        _statusRecd = statusRecd;
    }

    /**
     * Adds the definition of a managed child replica and stores definition in tx
     * db and local metadata cache.
     * 
     * @param replicaId
     * @param conn
     * @throws SQLException
     * @throws EpiException
     */
    public static void addChildReplica(GUID replicaId, SQLDPConnection conn)
            throws SQLException, EpiException
    {
        // When conn is null, this method opens, commits and closes its own connection. Otherwise
        // the caller keeps control of commit and close.
        SQLDPConnection myconn = conn;
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        try
        {
            SQLDPConnectionFactory fact = mgr.getPrimaryOpConnectionFactory();
            if (myconn == null)
            {
                myconn = (SQLDPConnection) fact.getConnection();
                // Auto-commit is turned off so the insert is committed only after it and the
                // in-memory object are built.
                myconn.getConnection().setAutoCommit(false);
            }
            // update the tx db
            addChildReplica(replicaId, myconn.getConnection());
            // update the in memory store.
            ChildReplica childReplica = new ChildReplica(mgr.getMetadata(),
                    replicaId, -1, null, null,
                    -1, null, null, -1, null,
                    null, false);
            // The manager's primary factory is attached even when the caller supplied the
            // connection, so the no-connection update overloads work on the new object.
            childReplica.setConnectionFactory(fact);
            if (conn == null)
            {
                // Commit happens only for a connection opened here. A caller-supplied transaction
                // is left open.
                myconn.getConnection().commit();
            }
            // Registration happens under the manager's lock and only after the row is written and,
            // if owned here, committed. An insert that throws leaves the manager unchanged.
            synchronized (mgr)
            {
                mgr.addChildReplica(childReplica);
            }
            // update other nodes.
            SyncMetadataUtils.refreshSyncMetadataInCluster();
        }
        finally
        {
            // Only a connection opened by this method is closed. The caller's connection stays
            // open.
            if (conn == null && myconn != null)
            {
                myconn.close();
            }
        }
    }

    /**
     * Adds the definition of a managed child replica and stores definition in tx
     * db
     * 
     * @param replicaId
     * @param conn
     * @throws EpiException
     */
    public static void addChildReplica(GUID replicaId, Connection conn)
            throws EpiException
    {
        // A null connection raises EXP_NULL_CONNECTION before any SQL is built.
        if (conn == null)
        {
            throw new EpiException("EXP_NULL_CONNECTION",
                    "Database connection is not established");
        }
        try
        {
            // Create insert statement
            StringBuffer sql = new StringBuffer();

            // Only the id and two sequence ids are supplied. Both ids are set to -1, matching the
            // -1 the in-memory object gets in the other overload. The remaining columns are left
            // to the table.
            sql.append("insert into e_child_replica (");
            sql.append("child_replica_id,");
            sql.append("rep_last_sync_dn_tx_id,");
            sql.append("rep_last_sync_up_tx_id) values (");

            sql.append(SyncMetadataUtils.getSQLString(replicaId)
                    + ", -1, -1 )");
            SyncMetadataUtils.executeDML(conn, sql.toString());
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Updates the definition of a managed child replica and stores definition
     * in tx db and local metadata cache.
     * 
     * @param replicaId
     * @param oldId
     * @param conn
     * @throws SQLException
     * @throws EpiException
     */
    public static void updChildReplica(GUID replicaId, GUID oldId,
            SQLDPConnection conn) throws SQLException, EpiException
    {
        // Connection ownership follows addChildReplica: a connection is opened, committed and
        // closed here only when conn is null.
        SQLDPConnection myconn = conn;
        SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
        try
        {
            ChildReplica childReplica = mgr.getChildReplica(oldId);
            // The rename is refused when oldId is unknown or when its entry already has a replica
            // attached.
            if (childReplica == null || childReplica._this != null)
            {
                throw new EpiException("EXP_SYNC_CHLD_REPLICA",
                        "Cannot update child replica id.");
            }
            SQLDPConnectionFactory fact = mgr.getPrimaryOpConnectionFactory();
            if (myconn == null)
            {
                myconn = (SQLDPConnection) fact.getConnection();
                myconn.getConnection().setAutoCommit(false);
            }
            // update the tx db
            updChildReplica(replicaId, oldId, myconn.getConnection());
            // update the in memory store.
            childReplica._this = mgr.getReplica(replicaId);
            // A new object is built because the id is fixed at construction. It copies every
            // checkpoint and the status flag from the old entry.
            ChildReplica renamed = new ChildReplica(mgr.getMetadata(),
                    replicaId, childReplica.getLastSyncUpId(),
                    childReplica.getLastSyncUpGuid(), childReplica.getLastSyncUpDt(),
                    childReplica.getLastSentDnId(), childReplica.getLastSentDnGuid(),
                    childReplica.getLastSentDnDt(), childReplica.getLastSyncDnId(),
                    childReplica.getLastSyncDnGuid(), childReplica.getLastSyncDnDt(),
                    childReplica.isStatusRecd());
            renamed._this = childReplica._this;
            // The copy inherits the old entry's connection factory, which may be null if the old
            // entry came from LoadMetadata.
            renamed.setConnectionFactory(childReplica.getConnectionFactory());
            if (conn == null)
            {
                myconn.getConnection().commit();
            }
            // The renamed object is added under the manager's lock only after the database change
            // is done and, for a connection opened here, committed.
            synchronized (mgr)
            {
                mgr.addChildReplica(renamed);
            }
            // update other nodes.
            SyncMetadataUtils.refreshSyncMetadataInCluster();
        }
        finally
        {
            if (conn == null && myconn != null)
            {
                myconn.close();
            }
        }
    }

    /**
     * Updates the definition of a managed child replica in tx db
     * 
     * @param replicaId
     * @param oldId
     * @param conn
     * @throws EpiException
     */
    public static void updChildReplica(GUID replicaId, GUID oldId,
            Connection conn) throws EpiException
    {
        // A null connection raises EXP_NULL_CONNECTION, as in addChildReplica.
        if (conn == null)
        {
            throw new EpiException("EXP_NULL_CONNECTION",
                    "Database connection is not established");
        }
        try
        {
            // Create update statement
            StringBuffer sql = new StringBuffer();
            // One UPDATE rewrites the key column from oldId to replicaId, keeping every checkpoint
            // stored in that row. It does not commit.
            sql.append("update e_child_replica set ");
            sql.append("child_replica_id=");
            sql.append(SyncMetadataUtils.getSQLString(replicaId));
            sql.append(" where ");
            sql.append("child_replica_id=");
            sql.append(SyncMetadataUtils.getSQLString(oldId));
            SyncMetadataUtils.executeDML(conn, sql.toString());
        }
        catch (Throwable e)
        {
            throw e;
        }
    }

    /**
     * Responsible for loading in from the DB and storing in the appropriate tables
     */
    public static void LoadChildReplicas(SyncMetadataManager mgr,
            SQLDPConnectionFactory connFactory) throws SQLException,
            EpiException, MetadataException
    {
        // Column order fixes the index of each value in a result row: index 0 is the id and index
        // 10 is the status flag.
        String[] columns = new String[] { "child_replica_id",
                "rep_last_sync_up_tx_id", "rep_last_sync_up_tx_guid",
                "rep_last_sync_up_dt", "rep_last_sent_dn_tx_id",
                "rep_last_sent_dn_tx_guid", "rep_last_sent_dn_dt",
                "rep_last_sync_dn_tx_id", "rep_last_sync_dn_tx_guid",
                "rep_last_sync_dn_dt", "status_received_flag" };

        // Holds one type code per entry of columns, at the same index. readResults receives both
        // arrays, so adding or moving a column means changing both arrays and the extraction order
        // below.
        int[] columnTypes = new int[] { 6, 130, 134, 133, 130, 134, 133,
                130, 134, 133, 131 };

        // The connection is taken before the try block, so a failure in getConnection leaves
        // nothing to close.
        SQLDPConnection dpConnection = (SQLDPConnection) connFactory
                .getConnection();

        Connection conn = dpConnection.getConnection();
        Statement stmt = null;
        SelectStatement sel = null;
        try
        {
            // The select builder is chosen by the normalized product name of the connected
            // database.
            SQLFactory sqlFactory = SQLFactory
                    .getInstance(DBDatabaseMetaData
                            .getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
            // Columns are added in array order, so the query returns them in the order the
            // extraction expects.
            for (int i = 0; i < columns.length; i++)
            {
                sel = sel.addCol(columns[i]);
            }
            sel = sel.from("e_child_replica", "e_child_replica");

            ResultSet rs = sel.executeQuery();
            // Rows are copied into lists before the loop, which is why the ResultSet can be closed
            // before any object is built.
            ArrayList rows = SyncMetadataUtils.readResults(rs, columns,
                    columnTypes);
            int len = rows.size();
            rs.close();

            for (int i = 0; i < len; i++)
            {
                ArrayList row = (ArrayList) rows.get(i);
                int j = 0;

                // Extract actual values of all columns
                GUID currentId = (GUID) row.get(j++);
                // Values are read in the same order as columns, and null ids later become -1. For
                // example, a row whose rep_last_sent_dn_tx_id is NULL yields an object whose
                // getLastSentDnId returns -1.
                Integer lastSyncUpId = (Integer) row.get(j++);
                GUID lastSyncUpGuid = (GUID) row.get(j++);
                Date lastSyncUpDt = (Date) row.get(j++);
                Integer lastSentDnId = (Integer) row.get(j++);
                GUID lastSentDnGuid = (GUID) row.get(j++);
                Date lastSentDnDt = (Date) row.get(j++);
                Integer lastSyncDnId = (Integer) row.get(j++);
                GUID lastSyncDnGuid = (GUID) row.get(j++);
                Date lastSyncDnDt = (Date) row.get(j++);
                Boolean statusRecd = (Boolean) row.get(j++);

                // Create ChildReplica object for every row read
                ChildReplica childReplica = new ChildReplica(mgr.getMetadata(),
                        currentId, lastSyncUpId == null ? -1 : lastSyncUpId
                                .intValue(), lastSyncUpGuid, lastSyncUpDt,
                        lastSentDnId == null ? -1 : lastSentDnId.intValue(),
                        lastSentDnGuid, lastSentDnDt,
                        lastSyncDnId == null ? -1 : lastSyncDnId.intValue(),
                        lastSyncDnGuid, lastSyncDnDt, statusRecd == null ? false
                                : statusRecd.booleanValue());
                // Every loaded object gets this factory, so its no-connection update overloads use
                // the same source as the load.
                childReplica.setConnectionFactory(connFactory);
                mgr.addChildReplica(childReplica);
            }
        }
        finally
        {
            if (sel != null)
            {
                SQLFactory.safeClose(stmt);
            }
            // The connection is closed whether loading finished or threw.
            SQLFactory.safeClose(conn);
        }

    }

    /**
     * Responsible for loading in from the DB and just updating the appropriate tables
     */
    public static void ReLoadChildReplicas(SyncMetadataManager mgr,
            SQLDPConnectionFactory connFactory) throws SQLException,
            EpiException, MetadataException
    {
        // Same columns and type codes as LoadChildReplicas. The two lists must stay in step with
        // that method and with LoadMetadata.
        String[] columns = new String[] { "child_replica_id",
                "rep_last_sync_up_tx_id", "rep_last_sync_up_tx_guid",
                "rep_last_sync_up_dt", "rep_last_sent_dn_tx_id",
                "rep_last_sent_dn_tx_guid", "rep_last_sent_dn_dt",
                "rep_last_sync_dn_tx_id", "rep_last_sync_dn_tx_guid",
                "rep_last_sync_dn_dt", "status_received_flag" };

        int[] columnTypes = new int[] { 6, 130, 134, 133, 130, 134, 133,
                130, 134, 133, 131 };

        SQLDPConnection dpConnection = (SQLDPConnection) connFactory
                .getConnection();

        Connection conn = dpConnection.getConnection();
        Statement stmt = null;
        SelectStatement sel = null;
        try
        {
            SQLFactory sqlFactory = SQLFactory
                    .getInstance(DBDatabaseMetaData
                            .getNormalizedDbProductName(conn.getMetaData()));
            stmt = conn.createStatement();
            sel = sqlFactory.newSelect(stmt);
            for (int i = 0; i < columns.length; i++)
            {
                sel = sel.addCol(columns[i]);
            }
            sel = sel.from("e_child_replica", "e_child_replica");

            // One full-table select is read into memory, and the ResultSet is closed before
            // processing.
            ResultSet rs = sel.executeQuery();
            ArrayList rows = SyncMetadataUtils.readResults(rs, columns,
                    columnTypes);
            int len = rows.size();
            rs.close();

            for (int i = 0; i < len; i++)
            {
                ArrayList row = (ArrayList) rows.get(i);
                int j = 0;

                // Extract actual values of all columns
                GUID currentId = (GUID) row.get(j++);
                Integer lastSyncUpId = (Integer) row.get(j++);
                GUID lastSyncUpGuid = (GUID) row.get(j++);
                Date lastSyncUpDt = (Date) row.get(j++);
                Integer lastSentDnId = (Integer) row.get(j++);
                GUID lastSentDnGuid = (GUID) row.get(j++);
                Date lastSentDnDt = (Date) row.get(j++);
                Integer lastSyncDnId = (Integer) row.get(j++);
                GUID lastSyncDnGuid = (GUID) row.get(j++);
                Date lastSyncDnDt = (Date) row.get(j++);
                Boolean statusRecd = (Boolean) row.get(j++);

                // If a ChildReplica already exists for this replica ID, just update it
                ChildReplica childReplica = mgr.internalGetChildReplica(currentId);
                // Existing objects are refreshed in place, so references held by other code stay
                // valid. Objects whose rows no longer appear in the table are left untouched,
                // because only returned rows are visited.
                if( childReplica != null )
                {
                	// Null ids become -1 and a null flag becomes false, the same mapping
                	// CreateChildReplica applies to new rows.
                	childReplica.updateValues(
                        lastSyncUpId == null ? -1 : lastSyncUpId
                                .intValue(), lastSyncUpGuid, lastSyncUpDt,
                        lastSentDnId == null ? -1 : lastSentDnId.intValue(),
                        lastSentDnGuid, lastSentDnDt,
                        lastSyncDnId == null ? -1 : lastSyncDnId.intValue(),
                        lastSyncDnGuid, lastSyncDnDt, statusRecd == null ? false
                                : statusRecd.booleanValue());
                }
                else
                {
	                // Create ChildReplica object for every row read
	                CreateChildReplica( mgr.getMetadata(),
	                		currentId, lastSyncUpId, lastSyncUpGuid, lastSyncUpDt,
	                		lastSentDnId, lastSentDnGuid, lastSentDnDt,
	                		lastSyncDnId, lastSyncDnGuid, lastSyncDnDt, statusRecd, mgr, connFactory );
                }
            }
        }
        finally
        {
            if (sel != null)
            {
                SQLFactory.safeClose(stmt);
            }
            // The connection is closed in every case.
            SQLFactory.safeClose(conn);
        }

    }

    /**
     * Responsible for loading in through the metadata loader and storing in the appropriate tables
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
            throws EpiException, MetadataException
    {
        // checkLoaderNotNull is called before any column arrays or rows are set up.
        checkLoaderNotNull(loader);

        String[] columns = new String[] { "child_replica_id",
                "rep_last_sync_up_tx_id", "rep_last_sync_up_tx_guid",
                "rep_last_sync_up_dt", "rep_last_sent_dn_tx_id",
                "rep_last_sent_dn_tx_guid", "rep_last_sent_dn_dt",
                "rep_last_sync_dn_tx_id", "rep_last_sync_dn_tx_guid",
                "rep_last_sync_dn_dt", "status_received_flag" };

        int[] columnTypes = new int[] { 6, 130, 134, 133, 130, 134, 133,
                130, 134, 133, 131 };

        // The MetadataLoader supplies rows here instead of a JDBC query, using the same column and
        // type lists.
        ArrayList rows = loader.loadMetadata(columns, columnTypes,
                "e_child_replica");
        int len = rows.size();

        // The manager is taken from the given metadata, not from the default SyncMetadataUtils
        // lookup used by addChildReplica.
        SyncMetadataManager mgr = SyncMetadataUtils
                .getSyncMetadataManager(metadata);

        for (int i = 0; i < len; i++)
        {
            ArrayList row = (ArrayList) rows.get(i);
            int j = 0;

            // Extract actual values of all columns
            GUID currentId = (GUID) row.get(j++);
            Integer lastSyncUpId = (Integer) row.get(j++);
            GUID lastSyncUpGuid = (GUID) row.get(j++);
            Date lastSyncUpDt = (Date) row.get(j++);
            Integer lastSentDnId = (Integer) row.get(j++);
            GUID lastSentDnGuid = (GUID) row.get(j++);
            Date lastSentDnDt = (Date) row.get(j++);
            Integer lastSyncDnId = (Integer) row.get(j++);
            GUID lastSyncDnGuid = (GUID) row.get(j++);
            Date lastSyncDnDt = (Date) row.get(j++);
            Boolean statusRecd = (Boolean) row.get(j++);

            // Create ChildReplica object for every row read
            CreateChildReplica( metadata,
            		currentId, lastSyncUpId, lastSyncUpGuid, lastSyncUpDt,
            		lastSentDnId, lastSentDnGuid, lastSentDnDt,
            		lastSyncDnId, lastSyncDnGuid, lastSyncDnDt, statusRecd, mgr, null );
        }
    }

    /**
     * Creates a child replica from the given values and registers it with the manager
     * @param metadata
     * @param currentId
     * @param lastSyncUpId
     * @param lastSyncUpGuid
     * @param lastSyncUpDt
     * @param lastSentDnId
     * @param lastSentDnGuid
     * @param lastSentDnDt
     * @param lastSyncDnId
     * @param lastSyncDnGuid
     * @param lastSyncDnDt
     * @param statusRecd
     * @param mgr
     * @param connFactory
     */
    private static void CreateChildReplica( Metadata metadata, GUID currentId, 
    		Integer lastSyncUpId, GUID lastSyncUpGuid, Date lastSyncUpDt,
    		Integer lastSentDnId, GUID lastSentDnGuid, Date lastSentDnDt,
    		Integer lastSyncDnId, GUID lastSyncDnGuid, Date lastSyncDnDt,
    		Boolean statusRecd, SyncMetadataManager mgr, SQLDPConnectionFactory connFactory  )
    {
        // Boxed values are unboxed with null ids mapped to -1 and a null flag mapped to false. For
        // example, a null lastSyncDnId gives getLastSyncDnId() == -1.
        ChildReplica childReplica = new ChildReplica( metadata, currentId, 
        		lastSyncUpId == null ? -1 : lastSyncUpId.intValue(), 
        				lastSyncUpGuid, lastSyncUpDt,
                lastSentDnId == null ? -1 : lastSentDnId.intValue(),
                        lastSentDnGuid, lastSentDnDt,
                lastSyncDnId == null ? -1 : lastSyncDnId.intValue(),
                        lastSyncDnGuid, lastSyncDnDt, 
                        statusRecd == null ? false : statusRecd.booleanValue() );
        // The factory is set only when one is given, leaving the field null otherwise.
        if( connFactory != null )
        {
        	childReplica.setConnectionFactory(connFactory);
        }
        // Registration is the last step, so the manager only receives a fully built object.
        mgr.addChildReplica(childReplica);
    }
}
