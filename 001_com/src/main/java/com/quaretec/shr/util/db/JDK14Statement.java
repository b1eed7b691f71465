package com.quaretec.shr.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the statement wrappers (DBStatement, DBPreparedStatement, DBCallableStatement): the
 * Statement methods added to JDBC after JDK 1.3, which the wrappers do not define themselves.
 * Each one is passed on to the driver statement that the wrapper names in jdk14Delegate();
 * result sets come back wrapped through DBFactory with the wrapper as their statement.
 */
public class JDK14Statement {

    /**
     * The driver statement the methods below are passed to. Every wrapper overrides this with its
     * own wrapped statement.
     */
    protected Statement jdk14Delegate() {
        throw new IllegalStateException("No driver statement is wrapped by " + getClass().getName());
    }

    public boolean getMoreResults(int index) throws SQLException {
        return jdk14Delegate().getMoreResults(index);
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getGeneratedKeys(), (Statement) this);
    }

    public int executeUpdate(String sql, int value) throws SQLException {
        return jdk14Delegate().executeUpdate(sql, value);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return jdk14Delegate().executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return jdk14Delegate().executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, int value) throws SQLException {
        return jdk14Delegate().execute(sql, value);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return jdk14Delegate().execute(sql, columnIndexes);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return jdk14Delegate().execute(sql, columnNames);
    }

    public int getResultSetHoldability() throws SQLException {
        return jdk14Delegate().getResultSetHoldability();
    }

    public boolean isClosed() throws SQLException {
        return jdk14Delegate().isClosed();
    }

    public void setPoolable(boolean flag) throws SQLException {
        jdk14Delegate().setPoolable(flag);
    }

    public boolean isPoolable() throws SQLException {
        return jdk14Delegate().isPoolable();
    }

    public void closeOnCompletion() throws SQLException {
        jdk14Delegate().closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return jdk14Delegate().isCloseOnCompletion();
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
