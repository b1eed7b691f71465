/*
 * Forwards the newer DatabaseMetaData calls one by one to whatever metadata object jdk14Delegate()
 * returns, asking for it again on every call instead of holding a field. Scalar answers (booleans,
 * ints, RowIdLifetime) are returned exactly as the driver gives them, while each ResultSet answer
 * is handed to DBFactory's newDBResultSet before it reaches the caller. The class keeps no state
 * of its own, so a subclass only has to override jdk14Delegate(). Until it does, each method that
 * reaches the driver fails with IllegalStateException rather than SQLException.
 */
package com.quaretec.shr.util.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Base of DBDatabaseMetaData: the DatabaseMetaData methods added to JDBC after JDK 1.3, passed
 * on to the driver's metadata named in jdk14Delegate(). Result sets come back wrapped through
 * DBFactory, as in DBDatabaseMetaData.
 */
public class JDK14DatabaseMetaData {

    /**
     * The driver metadata the methods below are passed to; DBDatabaseMetaData overrides this.
     */
    protected DatabaseMetaData jdk14Delegate() {
        // Unchecked, so callers catching only SQLException will not see it coming; the message
        // names the runtime class, e.g. a plain JDK14DatabaseMetaData instance reports its own
        // class name.
        throw new IllegalStateException("No driver metadata is wrapped by " + getClass().getName());
    }

    public boolean supportsSavepoints() throws SQLException {
        return jdk14Delegate().supportsSavepoints();
    }

    public boolean supportsNamedParameters() throws SQLException {
        return jdk14Delegate().supportsNamedParameters();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        return jdk14Delegate().supportsMultipleOpenResults();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return jdk14Delegate().supportsGetGeneratedKeys();
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        // The driver call is evaluated first, as the argument, so a driver SQLException propagates
        // before DBFactory is touched; the second argument to newDBResultSet is null for every
        // wrapped result in this class.
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getSuperTypes(catalog, schemaPattern, typeNamePattern), null);
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getSuperTables(catalog, schemaPattern, tableNamePattern), null);
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern), null);
    }

    /**
     * The holdability code is passed on unchecked; whether a value other than
     * ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT is rejected is up to the
     * driver.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        return jdk14Delegate().supportsResultSetHoldability(holdability);
    }

    public int getResultSetHoldability() throws SQLException {
        return jdk14Delegate().getResultSetHoldability();
    }

    public int getDatabaseMajorVersion() throws SQLException {
        return jdk14Delegate().getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return jdk14Delegate().getDatabaseMinorVersion();
    }

    public int getJDBCMajorVersion() throws SQLException {
        return jdk14Delegate().getJDBCMajorVersion();
    }

    public int getJDBCMinorVersion() throws SQLException {
        return jdk14Delegate().getJDBCMinorVersion();
    }

    public int getSQLStateType() throws SQLException {
        return jdk14Delegate().getSQLStateType();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return jdk14Delegate().locatorsUpdateCopy();
    }

    public boolean supportsStatementPooling() throws SQLException {
        return jdk14Delegate().supportsStatementPooling();
    }

    /**
     * Returned as the driver's own enum value and not wrapped, unlike the ResultSet-returning
     * methods.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return jdk14Delegate().getRowIdLifetime();
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        // Same two-argument form as JDBC's getSchemas(catalog, schemaPattern); the pattern uses
        // JDBC's '%' and '_' matching, evaluated by the driver.
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getSchemas(catalog, schemaPattern), null);
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return jdk14Delegate().supportsStoredFunctionsUsingCallSyntax();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return jdk14Delegate().autoCommitFailureClosesAllResultSets();
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getClientInfoProperties(), null);
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getFunctions(catalog, schemaPattern, functionNamePattern), null);
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern), null);
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return DBFactory.getInstance().newDBResultSet(jdk14Delegate().getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern), null);
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return jdk14Delegate().generatedKeyAlwaysReturned();
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        // Checked against this object first, so a type this wrapper (or a subclass of it) already
        // is comes back as the wrapper itself and never as the driver's object; e.g.
        // unwrap(Object.class) returns this without calling jdk14Delegate().
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        // Otherwise the driver decides; under JDBC it throws SQLException when it cannot supply
        // the type.
        return jdk14Delegate().unwrap(type);
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        // The || short-circuits: when this object matches, the driver is not asked, so
        // isWrapperFor(Object.class) is true even before jdk14Delegate() is overridden.
        return type.isInstance(this) || jdk14Delegate().isWrapperFor(type);
    }
}
