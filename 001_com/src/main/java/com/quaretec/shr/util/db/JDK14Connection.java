package com.quaretec.shr.util.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Base of DBConnection: the Connection methods added to JDBC after JDK 1.3 (holdability,
 * savepoints, generated keys, the JDBC 4 factories), passed on to the driver connection named in
 * jdk14Delegate(). Statements come back wrapped through DBFactory with the wrapper as their
 * connection, as DBConnection does for the older forms.
 */
public class JDK14Connection {

    /**
     * The driver connection the methods below are passed to; DBConnection overrides this.
     */
    protected Connection jdk14Delegate() {
        throw new IllegalStateException("No driver connection is wrapped by " + getClass().getName());
    }

    public void setHoldability(int index) throws SQLException {
        jdk14Delegate().setHoldability(index);
    }

    public int getHoldability() throws SQLException {
        return jdk14Delegate().getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return jdk14Delegate().setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return jdk14Delegate().setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        jdk14Delegate().rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        jdk14Delegate().releaseSavepoint(savepoint);
    }

    public Statement createStatement(int index, int value, int value2) throws SQLException {
        return DBFactory.getInstance().newDBStatement(jdk14Delegate().createStatement(index, value, value2), (Connection) this);
    }

    public PreparedStatement prepareStatement(String sql, int value, int value2, int value3) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(jdk14Delegate().prepareStatement(sql, value, value2, value3), (Connection) this);
    }

    public CallableStatement prepareCall(String sql, int value, int value2, int value3) throws SQLException {
        return DBFactory.getInstance().newDBCallableStatement(jdk14Delegate().prepareCall(sql, value, value2, value3), (Connection) this);
    }

    public PreparedStatement prepareStatement(String sql, int value) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(jdk14Delegate().prepareStatement(sql, value), (Connection) this);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(jdk14Delegate().prepareStatement(sql, columnIndexes), (Connection) this);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return DBFactory.getInstance().newDBPreparedStatement(jdk14Delegate().prepareStatement(sql, columnNames), (Connection) this);
    }

    public Clob createClob() throws SQLException {
        return jdk14Delegate().createClob();
    }

    public Blob createBlob() throws SQLException {
        return jdk14Delegate().createBlob();
    }

    public NClob createNClob() throws SQLException {
        return jdk14Delegate().createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return jdk14Delegate().createSQLXML();
    }

    public boolean isValid(int index) throws SQLException {
        return jdk14Delegate().isValid(index);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        jdk14Delegate().setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        jdk14Delegate().setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return jdk14Delegate().getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return jdk14Delegate().getClientInfo();
    }

    public Array createArrayOf(String sql, Object[] elements) throws SQLException {
        return jdk14Delegate().createArrayOf(sql, elements);
    }

    public Struct createStruct(String sql, Object[] elements) throws SQLException {
        return jdk14Delegate().createStruct(sql, elements);
    }

    public void setSchema(String schema) throws SQLException {
        jdk14Delegate().setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return jdk14Delegate().getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        jdk14Delegate().abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int value) throws SQLException {
        jdk14Delegate().setNetworkTimeout(executor, value);
    }

    public int getNetworkTimeout() throws SQLException {
        return jdk14Delegate().getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        return jdk14Delegate().unwrap(type);
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this) || jdk14Delegate().isWrapperFor(type);
    }
}
