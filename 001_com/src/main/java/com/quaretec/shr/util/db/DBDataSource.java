/*
 * Wraps a DataSource so each connection it hands out, with or without a username and password, is
 * wrapped by DBFactory as a DBConnection. All other calls, including unwrap and isWrapperFor, go
 * to the wrapped data source.
 */
package com.quaretec.shr.util.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Wraps a DataSource
 *
 */
public class DBDataSource implements DataSource {

    private DataSource _internal = null;
    /**
     * The factory instance is taken once, when the wrapper is built, and is used for every
     * connection handed out.
     */
    private com.quaretec.shr.util.db.DBFactory _factory = com.quaretec.shr.util.db.DBFactory.getInstance();

    protected DBDataSource(DataSource ds) {
        _internal = ds;
    }

    public Connection getConnection() throws SQLException {
        return _factory.newDBConnection(_internal.getConnection());
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return _factory.newDBConnection(_internal.getConnection(username, password));
    }

    public PrintWriter getLogWriter() throws SQLException {
        return _internal.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        _internal.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        _internal.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return _internal.getLoginTimeout();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Another DBDataSource is unwrapped first, so two wrappers of one data source ds compare
        // as ds.equals(ds), and hashCode uses that same inner object.
        if (obj instanceof DBDataSource) {
            return _internal.equals(((DBDataSource) obj)._internal);
        }
        return _internal.equals(obj);
    }

    @Override
    public int hashCode() {
        return _internal.hashCode();
    }

    /**
     * The answer comes from the wrapped data source, not from this wrapper.
     */
    public boolean isWrapperFor(Class<?> cls) throws SQLException {
        return _internal.isWrapperFor(cls);
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        return _internal.unwrap(type);
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return _internal.getParentLogger();
    }
}
