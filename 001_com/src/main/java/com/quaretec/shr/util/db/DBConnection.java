/*
 * Wraps a driver Connection so each call passes to it, while plain, prepared and callable
 * statements and database metadata come back wrapped by DBFactory. Each statement wrapper is
 * handed this wrapper as its connection. Close marks the wrapper closed even when the driver close
 * fails. Finalize uses that flag to log a warning, with the creation stack trace when one was
 * recorded, and closes connections dropped without close.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

/**
 * Wraps a Connection
 *
 */
public class DBConnection extends JDK14Connection implements Connection {

    /**
     * The driver connection that all calls go to; final, and null only when the no-argument
     * constructor is used.
     */
    private final Connection _internal;
    /**
     * True only when the system property epi_fast_load is exactly "true". It is read once when the
     * class loads, so setting the property later has no effect.
     */
    private static final boolean RECORD_CREATOR_STACK_TRACE = "true".equals(System.getProperty("epi_fast_load"));
    /**
     * A Throwable whose stack shows where this connection was made; null when recording is off or
     * the no-argument constructor was used.
     */
    protected final Throwable _creatorStackTrace;

    /**
     * Leaves both the driver connection and the creator trace null.
     */
    protected DBConnection() {
        _internal = null;
        _creatorStackTrace = null;
    }

    protected DBConnection(Connection con) {
        _internal = con;
        _creatorStackTrace = RECORD_CREATOR_STACK_TRACE ? new Throwable(): null;
    }
    
    /**
     * Logs a warning under key LOG_GARBAGECOLLECTIONWITHOUTCLOSECALLEDFIRST in category
     * DB_CONNECTION. The {0} placeholder receives the creator trace as text, or the word null when
     * none was recorded.
     */
    protected static void warnAboutNoClose(Throwable creatorStackTrace) {
        // The returned instance is not kept; this call only makes sure getInstance has run before
        // the static _log field is read.
        DBFactory.getInstance();
        DBFactory._log.warn("LOG_GARBAGECOLLECTIONWITHOUTCLOSECALLEDFIRST",
                "Garbage collection of DBConnection has occurred, but close was never called." +
                    "  The connection will be closed.\n" +
                    "Creation stack trace (if available) : {0}",
                SuggestedCategory.DB_CONNECTION,
                (creatorStackTrace == null? "null": EpiException.getStackTrace(creatorStackTrace)));
    }
    
    /**
     * Set true by close even if the driver close throws; read only by finalize.
     */
    private boolean _isClosed = false;

    /**
     * If close was never called, this warns and closes the driver connection, ignoring any
     * SQLException; the superclass finalizer runs in any case.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (! _isClosed) {
                warnAboutNoClose(_creatorStackTrace);
                try {
                    close();
                } catch (SQLException ex) {
                    // Ignore
                }
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * This wrapper, not the driver connection, is passed as the statement's connection, so the
     * statement's getConnection returns this wrapper.
     */
    public Statement createStatement() throws SQLException {
        return DBFactory.getInstance().newDBStatement(_internal.createStatement(), this);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(_internal.prepareStatement(sql), this);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return DBFactory.getInstance().newDBCallableStatement(_internal.prepareCall(sql), this);
    }

    public String nativeSQL(String sql) throws SQLException {
        return _internal.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        _internal.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return _internal.getAutoCommit();
    }

    public void commit() throws SQLException {
        _internal.commit();
    }

    public void rollback() throws SQLException {
        _internal.rollback();
    }

    public void close() throws SQLException {
        try {
            _internal.close();
        } finally {
            _isClosed = true;
        }
    }

    /**
     * Asks the driver connection instead of reading _isClosed, so the answer reflects the driver's
     * own state.
     */
    public boolean isClosed() throws SQLException {
        return _internal.isClosed();
    }

    /**
     * Database metadata is wrapped by the factory, unlike the result-set metadata that
     * DBCallableStatement returns unwrapped.
     */
    public DatabaseMetaData getMetaData() throws SQLException {
        return DBFactory.getInstance().newDBDatabaseMetaData(_internal.getMetaData());
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        _internal.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return _internal.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        _internal.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return _internal.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        _internal.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return _internal.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return _internal.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        _internal.clearWarnings();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return DBFactory.getInstance().newDBStatement(_internal.createStatement(
            resultSetType, resultSetConcurrency), this);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(_internal.prepareStatement(
            sql, resultSetType, resultSetConcurrency), this);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return DBFactory.getInstance().newDBCallableStatement(_internal.prepareCall(sql,
            resultSetType, resultSetConcurrency), this);
    }

    public Map getTypeMap() throws SQLException {
        return _internal.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException {
        _internal.setTypeMap(map);
    }

    /**
     * A wrapper equals itself; otherwise equality is decided by the driver connection's equals,
     * applied to the argument as given.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Comparing two wrappers of one driver connection c evaluates c.equals(otherWrapper), so
        // the result depends on the driver's equals; DBCallableStatement and DBDataSource unwrap
        // the argument instead.
        return _internal.equals(obj);
    }

    @Override
    public int hashCode() {
        return _internal.hashCode();
    }

    /**
     * The driver connection that the inherited JDK14 methods are passed to.
     */
    protected Connection jdk14Delegate() {
        return _internal;
    }
}
