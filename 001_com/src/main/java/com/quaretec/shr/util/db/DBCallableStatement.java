/*
 * Wraps a driver CallableStatement so that each JDBC call is passed straight to it, while result
 * sets come back wrapped by DBFactory with this statement as their owner. Failures of the three
 * execution methods that take SQL text come back as DBSQLException carrying that text.
 * DBConnection hands in, through DBFactory, the driver statement and itself as the connection, so
 * getConnection returns that wrapper rather than the driver connection. A closed flag set by close
 * lets finalize detect statements dropped without close, log a warning with the creation stack
 * trace when one was recorded, and close the driver statement.
 */
package com.quaretec.shr.util.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a CallableStatement
 *
 */
public class DBCallableStatement extends JDK14CallableStatement implements CallableStatement {

    /**
     * The driver statement that every method passes to; set once in the constructor and never
     * replaced.
     */
    private CallableStatement _internal;
    /**
     * The connection that getConnection returns; DBConnection passes itself here, so callers get
     * the wrapper back, not the driver connection.
     */
    private Connection _con;
    /**
     * A Throwable made at construction only when DBStatement.RECORD_CREATOR_STACK_TRACE is true,
     * otherwise null; its stack shows where this statement was created and is handed to the
     * no-close warning.
     */
    protected final Throwable _creatorStackTrace;

    protected DBCallableStatement(CallableStatement stmt, Connection con) {
        _internal = stmt;
        _con = con;
        _creatorStackTrace = DBStatement.RECORD_CREATOR_STACK_TRACE ? new Throwable(): null;
    }

    /**
     * Set true by close, even when the driver close throws; only finalize reads it, to decide
     * whether the statement was dropped without close.
     */
    private boolean _isClosed = false;

    /**
     * Runs when the garbage collector reclaims the wrapper. If close was never called, it logs the
     * warning and closes the driver statement. Any SQLException is ignored because no caller is
     * there to receive it.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (! _isClosed) {
                DBStatement.warnAboutNoClose(_creatorStackTrace);
                try {
                    close();
                } catch (SQLException ex) {
                    // Ignore
                }
            }
        } finally {
            // Placed in finally so the superclass finalizer runs whether or not the warning or the
            // close throws.
            super.finalize();
        }
    }

    /**
     * Out parameters must be registered before execution. The typed getters below then read them
     * from the driver statement by the same index, and wasNull reports on the value read last.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        _internal.registerOutParameter(parameterIndex, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        _internal.registerOutParameter(parameterIndex, sqlType, scale);
    }

    public boolean wasNull() throws SQLException {
        return _internal.wasNull();
    }

    public String getString(int parameterIndex) throws SQLException {
        return _internal.getString(parameterIndex);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return _internal.getBoolean(parameterIndex);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return _internal.getByte(parameterIndex);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return _internal.getShort(parameterIndex);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return _internal.getInt(parameterIndex);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return _internal.getLong(parameterIndex);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return _internal.getFloat(parameterIndex);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return _internal.getDouble(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return _internal.getBigDecimal(parameterIndex, scale);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return _internal.getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return _internal.getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return _internal.getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return _internal.getTimestamp(parameterIndex);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return _internal.getObject(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return _internal.getBigDecimal(parameterIndex);
    }

    public Object getObject(int parameterIndex, Map map) throws SQLException {
        return _internal.getObject(parameterIndex, map);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return _internal.getRef(parameterIndex);
    }

    public Blob getBlob(int parameterIndex) throws SQLException {
        return _internal.getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex) throws SQLException {
        return _internal.getClob(parameterIndex);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return _internal.getArray(parameterIndex);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return _internal.getDate(parameterIndex, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return _internal.getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return _internal.getTimestamp(parameterIndex, cal);
    }

    public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
        _internal.registerOutParameter(paramIndex, sqlType, typeName);
    }

    /**
     * The driver result set is wrapped by DBFactory with this statement as owner. A failure here
     * reaches the caller as the driver's SQLException unchanged, because no SQL text is held to
     * attach.
     */
    public ResultSet executeQuery() throws SQLException {
        return DBFactory.getInstance().newDBResultSet(_internal.executeQuery(), this);
    }

    public int executeUpdate() throws SQLException {
        return _internal.executeUpdate();
    }

    /**
     * The setters bind input parameters on the driver statement; they stay bound for later
     * executions until clearParameters or a new value replaces them.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        _internal.setNull(parameterIndex, sqlType);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        _internal.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        _internal.setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        _internal.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        _internal.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        _internal.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        _internal.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        _internal.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        _internal.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        _internal.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        _internal.setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        _internal.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        _internal.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        _internal.setTimestamp(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _internal.setAsciiStream(parameterIndex, x, length);
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _internal.setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        _internal.setBinaryStream(parameterIndex, x, length);
    }

    public void clearParameters() throws SQLException {
        _internal.clearParameters();
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        _internal.setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        _internal.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        _internal.setObject(parameterIndex, x);
    }

    /**
     * Returns the driver's flag unchanged; when it is true, getResultSet returns the first result
     * wrapped the same way as executeQuery's.
     */
    public boolean execute() throws SQLException {
        return _internal.execute();
    }

    public void addBatch() throws SQLException {
        _internal.addBatch();
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        _internal.setCharacterStream(parameterIndex, reader, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        _internal.setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        _internal.setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        _internal.setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        _internal.setArray(parameterIndex, x);
    }

    /**
     * Result-set metadata is returned exactly as the driver gives it, unlike
     * DBConnection.getMetaData, which wraps database metadata through the factory.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return _internal.getMetaData();
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        _internal.setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        _internal.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        _internal.setTimestamp(parameterIndex, x, cal);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        _internal.setNull(paramIndex, sqlType, typeName);
    }

    /**
     * Any SQLException from the driver is replaced by a DBSQLException built from the original
     * exception and the SQL text, so the failing statement appears in the error.
     * executeUpdate(String) and execute(String) below do the same.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        try {
            return DBFactory.getInstance().newDBResultSet(_internal.executeQuery(sql), this);
        } catch (SQLException ex) {
            throw new com.quaretec.shr.util.db.DBSQLException(ex, sql);
        }
    }

    public int executeUpdate(String sql) throws SQLException {
        try {
            return _internal.executeUpdate(sql);
        } catch (SQLException ex) {
            throw new com.quaretec.shr.util.db.DBSQLException(ex, sql);
        }
    }

    /**
     * The driver close runs first; the finally block then marks the wrapper closed even if that
     * close throws, so finalize neither warns nor tries to close again.
     */
    public void close() throws SQLException {
        try {
            _internal.close();
        } finally {
            _isClosed = true;
        }
    }

    public int getMaxFieldSize() throws SQLException {
        return _internal.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException {
        _internal.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException {
        return _internal.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException {
        _internal.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        _internal.setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException {
        return _internal.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        _internal.setQueryTimeout(seconds);
    }

    public void cancel() throws SQLException {
        _internal.cancel();
    }

    public SQLWarning getWarnings() throws SQLException {
        return _internal.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        _internal.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException {
        _internal.setCursorName(name);
    }

    public boolean execute(String sql) throws SQLException {
        try {
            return _internal.execute(sql);
        } catch (SQLException ex) {
            throw new com.quaretec.shr.util.db.DBSQLException(ex, sql);
        }
    }

    /**
     * The driver result is passed to the factory as is. JDBC lets it be null when the current
     * result is an update count or there are no more results.
     */
    public ResultSet getResultSet() throws SQLException {
        return DBFactory.getInstance().newDBResultSet(_internal.getResultSet(), this);
    }

    public int getUpdateCount() throws SQLException {
        return _internal.getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException {
        return _internal.getMoreResults();
    }

    public void setFetchDirection(int direction) throws SQLException {
        _internal.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException {
        return _internal.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException {
        _internal.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
        return _internal.getFetchSize();
    }

    public int getResultSetConcurrency() throws SQLException {
        return _internal.getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException {
        return _internal.getResultSetType();
    }

    public void addBatch(String sql) throws SQLException {
        _internal.addBatch(sql);
    }

    public void clearBatch() throws SQLException {
        _internal.clearBatch();
    }

    /**
     * Batches are executed by the driver; unlike the SQL-text methods, their failures are not
     * converted to DBSQLException.
     */
    public int[] executeBatch() throws SQLException {
        return _internal.executeBatch();
    }

    /**
     * Returns the connection given at construction, not _internal.getConnection(), so code that
     * asks for the connection stays within the wrappers.
     */
    public Connection getConnection() throws SQLException {
        return _con;
    }

    /**
     * Equality is decided by the wrapped driver statement's equals, applied to the argument, or to
     * the argument's driver statement when the argument is itself a DBCallableStatement.
     */
    @Override
    public boolean equals(Object obj) {
        // For example, two wrappers made around one driver statement s end up evaluating
        // s.equals(s).
        if (obj instanceof DBCallableStatement) {
            obj = ((DBCallableStatement) obj)._internal;
        }
        return _internal.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same driver statement as equals, so two wrappers of one driver statement that
        // compare equal also have equal hashes.
        return _internal.hashCode();
    }

    /**
     * The driver statement that the inherited JDK14 methods are passed to.
     */
    protected java.sql.Statement jdk14Delegate() {
        return _internal;
    }
}
