/*
 * Wraps a driver's JDBC DatabaseMetaData so that every query declared here is forwarded to it, and
 * adds static helpers that reduce a database product name to one of four vendor labels or UNKNOWN.
 * Scalar answers come back from the driver unchanged. Each ResultSet query here, and
 * getConnection, passes the driver's result through the DBFactory obtained at construction, so
 * callers receive the package's wrapper types rather than raw driver objects. Vendor detection
 * looks for a case-sensitive substring, so "oracle" in lower case is not recognised.
 */
package com.quaretec.shr.util.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class names DatabaseMetaData explicitly so that it can be handed out wherever the JDBC
 * interface is expected. The constructor is protected, so only code in this package or a subclass
 * can create one around a driver object.
 */
public class DBDatabaseMetaData extends JDK14DatabaseMetaData implements DatabaseMetaData {
	/**
	 * These label constants are public static but not final, so any code can reassign them, and
	 * the normalizing methods below return whatever value they hold at the time of the call.
	 */
	public static String ORACLE_PRODUCT_NAME = "Oracle";
	public static String MSSQL_PRODUCT_NAME = "Microsoft SQL Server";
	public static String DB2_PRODUCT_NAME = "DB2";
	public static String INFORMIX_PRODUCT_NAME = "Informix";
	/**
	 * Returned for a null product name, and for any name that contains none of the four vendor
	 * markers.
	 */
	public static String UNKNOWN_PRODUCT_NAME = "UNKNOWN";
	
	/**
	 * Returns true only when both names are non-null and both contain the same marker, one of
	 * "Microsoft", "DB2", "Oracle" or "Informix". Each marker is tested on its own, so a name
	 * holding two markers matches either vendor. For example, "Microsoft DB2 gateway" against
	 * "DB2/NT" gives true through the DB2 test, even though getNormalizedDbProductName maps the
	 * first name to MSSQL_PRODUCT_NAME and the second to DB2_PRODUCT_NAME.
	 */
	public static boolean isSameVendor (String firstProductName, String secondProductName)
	{
		if ( (firstProductName != null) && (secondProductName != null)  )
		{
			// indexOf greater than -1 means the marker appears anywhere in the name, at any
			// position, with matching case.
			if ( (firstProductName.indexOf ("Microsoft") > -1) &&
			(secondProductName.indexOf ("Microsoft") > -1) )
			{
				return true;
			}
			if ( (firstProductName.indexOf ("DB2") > -1) &&
			(secondProductName.indexOf ("DB2") > -1) )
			{
				return true;
			}
			if ( (firstProductName.indexOf ("Oracle") > -1) &&
			(secondProductName.indexOf ("Oracle") > -1) )
			{
				return true;
			}
			if ( (firstProductName.indexOf ("Informix") > -1) &&
			(secondProductName.indexOf ("Informix") > -1) )
			{
				return true;
			}			
		}

        // Reached when either name is null or the two share no marker. Two identical names for an
        // unlisted vendor, such as "PostgreSQL" against "PostgreSQL", also give false, because
        // only the four markers count.
        return false;
	}
	
	/**
	 * Maps a raw product name to one of the five label constants by testing the markers in a fixed
	 * order: Microsoft, then DB2, then Oracle, then Informix. The first marker found wins. For
	 * example, "Informix Dynamic Server" matches none of the first three tests and returns
	 * INFORMIX_PRODUCT_NAME.
	 */
	public static String getNormalizedDbProductName (String dbProductName)
	{
		if (dbProductName == null)
		{
			return UNKNOWN_PRODUCT_NAME;
		}
		
		// The order of these tests decides the result for names that hold more than one marker.
		// "Microsoft DB2 gateway" returns MSSQL_PRODUCT_NAME because the Microsoft test runs
		// first.
		if (dbProductName.indexOf ("Microsoft") > -1)
		{
			return MSSQL_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("DB2") > -1)
		{
			return DB2_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("Oracle") > -1)
		{
			return ORACLE_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("Informix") > -1)
		{
			return INFORMIX_PRODUCT_NAME;
		}
		else
		{
			return UNKNOWN_PRODUCT_NAME;
		}
	}
	
	/**
	 * Applies the same ordered marker tests to the product name the given metadata reports. The
	 * metadata must not be null, or the first line throws NullPointerException. Any SQLException
	 * from the driver propagates to the caller. This overload repeats the logic of the String
	 * overload, so a change to the markers or their order has to be made in both places to keep
	 * them in agreement.
	 */
	public static String getNormalizedDbProductName (DatabaseMetaData meta)
		throws SQLException
	{
		// The driver may report null here. That case falls to UNKNOWN_PRODUCT_NAME below instead
		// of failing in indexOf.
		String dbProductName = meta.getDatabaseProductName ();
		
		if (dbProductName == null)
		{
			return UNKNOWN_PRODUCT_NAME;
		}
		
		if (dbProductName.indexOf ("Microsoft") > -1)
		{
			return MSSQL_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("DB2") > -1)
		{
			return DB2_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("Oracle") > -1)
		{
			return ORACLE_PRODUCT_NAME;
		}
		else if (dbProductName.indexOf ("Informix") > -1)
		{
			return INFORMIX_PRODUCT_NAME;
		}
		else
		{
			return UNKNOWN_PRODUCT_NAME;
		}
	}
	
    /**
     * The driver metadata that every forwarding method, equals and hashCode call on. It is set
     * once in the constructor and never reassigned, and it is also what jdk14Delegate returns.
     */
    private DatabaseMetaData _internal;
    /**
     * The factory used to wrap returned result sets and the connection. It is fetched once per
     * wrapper at construction, not on each query.
     */
    private DBFactory _factory;

    /**
     * The meta argument is stored without a null check. A null argument would only show up later,
     * as a NullPointerException on the first forwarded call, or in equals or hashCode.
     */
    protected DBDatabaseMetaData(DatabaseMetaData meta) {
        // The factory is read before the driver object is stored. Neither step depends on the
        // other, so swapping them does not change behaviour.
        _factory = DBFactory.getInstance();
        _internal = meta;
    }

    /**
     * From here on, each method returning a boolean, String or int calls the same method on the
     * driver and returns its value as is. Nothing is cached, so every call reaches the driver, and
     * any SQLException it throws reaches the caller unchanged.
     */
    @Override
    public boolean allProceduresAreCallable() throws SQLException {
        return _internal.allProceduresAreCallable();
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException {
        return _internal.allTablesAreSelectable();
    }

    @Override
    public String getURL() throws SQLException {
        return _internal.getURL();
    }

    @Override
    public String getUserName() throws SQLException {
        return _internal.getUserName();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return _internal.isReadOnly();
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException {
        return _internal.nullsAreSortedHigh();
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException {
        return _internal.nullsAreSortedLow();
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException {
        return _internal.nullsAreSortedAtStart();
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException {
        return _internal.nullsAreSortedAtEnd();
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
        return _internal.getDatabaseProductName();
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return _internal.getDatabaseProductVersion();
    }

    @Override
    public String getDriverName() throws SQLException {
        return _internal.getDriverName();
    }

    @Override
    public String getDriverVersion() throws SQLException {
        return _internal.getDriverVersion();
    }

    /**
     * Unlike most methods here, this one declares no SQLException because the JDBC interface
     * declares none for it. A driver failure could only surface as an unchecked exception.
     */
    @Override
    public int getDriverMajorVersion() {
        return _internal.getDriverMajorVersion();
    }

    @Override
    public int getDriverMinorVersion() {
        return _internal.getDriverMinorVersion();
    }

    @Override
    public boolean usesLocalFiles() throws SQLException {
        return _internal.usesLocalFiles();
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException {
        return _internal.usesLocalFilePerTable();
    }

    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return _internal.supportsMixedCaseIdentifiers();
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return _internal.storesUpperCaseIdentifiers();
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return _internal.storesLowerCaseIdentifiers();
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return _internal.storesMixedCaseIdentifiers();
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return _internal.supportsMixedCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return _internal.storesUpperCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return _internal.storesLowerCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return _internal.storesMixedCaseQuotedIdentifiers();
    }

    @Override
    public String getIdentifierQuoteString() throws SQLException {
        return _internal.getIdentifierQuoteString();
    }

    @Override
    public String getSQLKeywords() throws SQLException {
        return _internal.getSQLKeywords();
    }

    @Override
    public String getNumericFunctions() throws SQLException {
        return _internal.getNumericFunctions();
    }

    @Override
    public String getStringFunctions() throws SQLException {
        return _internal.getStringFunctions();
    }

    @Override
    public String getSystemFunctions() throws SQLException {
        return _internal.getSystemFunctions();
    }

    @Override
    public String getTimeDateFunctions() throws SQLException {
        return _internal.getTimeDateFunctions();
    }

    @Override
    public String getSearchStringEscape() throws SQLException {
        return _internal.getSearchStringEscape();
    }

    @Override
    public String getExtraNameCharacters() throws SQLException {
        return _internal.getExtraNameCharacters();
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return _internal.supportsAlterTableWithAddColumn();
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return _internal.supportsAlterTableWithDropColumn();
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException {
        return _internal.supportsColumnAliasing();
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException {
        return _internal.nullPlusNonNullIsNull();
    }

    @Override
    public boolean supportsConvert() throws SQLException {
        return _internal.supportsConvert();
    }

    /**
     * The two int arguments are java.sql.Types codes. They are passed to the driver as given, and
     * no check is made on their values.
     */
    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return _internal.supportsConvert(fromType, toType);
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException {
        return _internal.supportsTableCorrelationNames();
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return _internal.supportsDifferentTableCorrelationNames();
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return _internal.supportsExpressionsInOrderBy();
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException {
        return _internal.supportsOrderByUnrelated();
    }

    @Override
    public boolean supportsGroupBy() throws SQLException {
        return _internal.supportsGroupBy();
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException {
        return _internal.supportsGroupByUnrelated();
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return _internal.supportsGroupByBeyondSelect();
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException {
        return _internal.supportsLikeEscapeClause();
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException {
        return _internal.supportsMultipleResultSets();
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException {
        return _internal.supportsMultipleTransactions();
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException {
        return _internal.supportsNonNullableColumns();
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return _internal.supportsMinimumSQLGrammar();
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException {
        return _internal.supportsCoreSQLGrammar();
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return _internal.supportsExtendedSQLGrammar();
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return _internal.supportsANSI92EntryLevelSQL();
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return _internal.supportsANSI92IntermediateSQL();
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException {
        return _internal.supportsANSI92FullSQL();
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return _internal.supportsIntegrityEnhancementFacility();
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException {
        return _internal.supportsOuterJoins();
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException {
        return _internal.supportsFullOuterJoins();
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException {
        return _internal.supportsLimitedOuterJoins();
    }

    @Override
    public String getSchemaTerm() throws SQLException {
        return _internal.getSchemaTerm();
    }

    @Override
    public String getProcedureTerm() throws SQLException {
        return _internal.getProcedureTerm();
    }

    @Override
    public String getCatalogTerm() throws SQLException {
        return _internal.getCatalogTerm();
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException {
        return _internal.isCatalogAtStart();
    }

    @Override
    public String getCatalogSeparator() throws SQLException {
        return _internal.getCatalogSeparator();
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return _internal.supportsSchemasInDataManipulation();
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return _internal.supportsSchemasInProcedureCalls();
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return _internal.supportsSchemasInTableDefinitions();
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return _internal.supportsSchemasInIndexDefinitions();
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return _internal.supportsSchemasInPrivilegeDefinitions();
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return _internal.supportsCatalogsInDataManipulation();
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return _internal.supportsCatalogsInProcedureCalls();
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return _internal.supportsCatalogsInTableDefinitions();
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return _internal.supportsCatalogsInIndexDefinitions();
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return _internal.supportsCatalogsInPrivilegeDefinitions();
    }

    @Override
    public boolean supportsPositionedDelete() throws SQLException {
        return _internal.supportsPositionedDelete();
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException {
        return _internal.supportsPositionedUpdate();
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException {
        return _internal.supportsSelectForUpdate();
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException {
        return _internal.supportsStoredProcedures();
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return _internal.supportsSubqueriesInComparisons();
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException {
        return _internal.supportsSubqueriesInExists();
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException {
        return _internal.supportsSubqueriesInIns();
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return _internal.supportsSubqueriesInQuantifieds();
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return _internal.supportsCorrelatedSubqueries();
    }

    @Override
    public boolean supportsUnion() throws SQLException {
        return _internal.supportsUnion();
    }

    @Override
    public boolean supportsUnionAll() throws SQLException {
        return _internal.supportsUnionAll();
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return _internal.supportsOpenCursorsAcrossCommit();
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return _internal.supportsOpenCursorsAcrossRollback();
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return _internal.supportsOpenStatementsAcrossCommit();
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return _internal.supportsOpenStatementsAcrossRollback();
    }

    @Override
    public int getMaxBinaryLiteralLength() throws SQLException {
        return _internal.getMaxBinaryLiteralLength();
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException {
        return _internal.getMaxCharLiteralLength();
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException {
        return _internal.getMaxColumnNameLength();
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException {
        return _internal.getMaxColumnsInGroupBy();
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException {
        return _internal.getMaxColumnsInIndex();
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException {
        return _internal.getMaxColumnsInOrderBy();
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException {
        return _internal.getMaxColumnsInSelect();
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException {
        return _internal.getMaxColumnsInTable();
    }

    @Override
    public int getMaxConnections() throws SQLException {
        return _internal.getMaxConnections();
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException {
        return _internal.getMaxCursorNameLength();
    }

    @Override
    public int getMaxIndexLength() throws SQLException {
        return _internal.getMaxIndexLength();
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException {
        return _internal.getMaxSchemaNameLength();
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException {
        return _internal.getMaxProcedureNameLength();
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException {
        return _internal.getMaxCatalogNameLength();
    }

    @Override
    public int getMaxRowSize() throws SQLException {
        return _internal.getMaxRowSize();
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return _internal.doesMaxRowSizeIncludeBlobs();
    }

    @Override
    public int getMaxStatementLength() throws SQLException {
        return _internal.getMaxStatementLength();
    }

    @Override
    public int getMaxStatements() throws SQLException {
        return _internal.getMaxStatements();
    }

    @Override
    public int getMaxTableNameLength() throws SQLException {
        return _internal.getMaxTableNameLength();
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException {
        return _internal.getMaxTablesInSelect();
    }

    @Override
    public int getMaxUserNameLength() throws SQLException {
        return _internal.getMaxUserNameLength();
    }

    @Override
    public int getDefaultTransactionIsolation() throws SQLException {
        return _internal.getDefaultTransactionIsolation();
    }

    @Override
    public boolean supportsTransactions() throws SQLException {
        return _internal.supportsTransactions();
    }

    /**
     * The level is passed through without validation. The driver alone decides what it answers for
     * values outside the Connection isolation constants.
     */
    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return _internal.supportsTransactionIsolationLevel(level);
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return _internal.supportsDataDefinitionAndDataManipulationTransactions();
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return _internal.supportsDataManipulationTransactionsOnly();
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return _internal.dataDefinitionCausesTransactionCommit();
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return _internal.dataDefinitionIgnoredInTransactions();
    }

    /**
     * Result-set queries differ from the scalar ones: the driver's ResultSet is handed to
     * _factory.newDBResultSet together with a null second argument, and the factory's result is
     * returned. Every ResultSet query in this class follows the same pattern with null. All
     * pattern and filter arguments go to the driver unchanged, including nulls.
     */
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return _factory.newDBResultSet(_internal.getProcedures(catalog, schemaPattern,
                                                         procedureNamePattern), null);
    }

    /**
     * These package-private instance fields hold 0, 1 and 2. Inside this class they hide the
     * DatabaseMetaData interface constants of the same names, whose values are the same. Each
     * wrapper has its own copy, and the copies can be changed.
     */
    int procedureResultUnknown = 0;
    int procedureNoResult = 1;
    int procedureReturnsResult = 2;

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return _factory.newDBResultSet(_internal.getProcedureColumns(catalog, schemaPattern,
                                                               procedureNamePattern,
                                                               columnNamePattern), null);
    }

    /**
     * A null types array is passed straight to the driver. Under JDBC, a null types array means
     * tables of every type are listed.
     */
    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        return _factory.newDBResultSet(_internal.getTables(catalog, schemaPattern, tableNamePattern,
                                                     types), null);
    }

    @Override
    public ResultSet getSchemas() throws SQLException {
        return _factory.newDBResultSet(_internal.getSchemas(), null);
    }

    @Override
    public ResultSet getCatalogs() throws SQLException {
        return _factory.newDBResultSet(_internal.getCatalogs(), null);
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        return _factory.newDBResultSet(_internal.getTableTypes(), null);
    }

    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return _factory.newDBResultSet(_internal.getColumns(catalog, schemaPattern, tableNamePattern,
                                                      columnNamePattern), null);
    }

    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return _factory.newDBResultSet(_internal.getColumnPrivileges(catalog, schema, table,
                                                               columnNamePattern), null);
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return _factory.newDBResultSet(_internal.getTablePrivileges(catalog, schemaPattern,
                                                              tableNamePattern), null);
    }

    /**
     * Scope and nullable go to the driver as given. Scope is expected to be one of the
     * DatabaseMetaData bestRow constants.
     */
    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
            boolean nullable) throws SQLException {
        return _factory.newDBResultSet(_internal.getBestRowIdentifier(catalog, schema, table, scope,
                                                                nullable), null);
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return _factory.newDBResultSet(_internal.getVersionColumns(catalog, schema, table), null);
    }

    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return _factory.newDBResultSet(_internal.getPrimaryKeys(catalog, schema, table), null);
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return _factory.newDBResultSet(_internal.getImportedKeys(catalog, schema, table), null);
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return _factory.newDBResultSet(_internal.getExportedKeys(catalog, schema, table), null);
    }

    /**
     * The six arguments keep their order: the primary (parent) table's catalog, schema and name
     * first, then the foreign (child) table's. Swapping the groups would ask the driver about the
     * reverse relationship.
     */
    @Override
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
            String foreignCatalog, String foreignSchema,
            String foreignTable) throws SQLException {
        return _factory.newDBResultSet(_internal.getCrossReference(primaryCatalog, primarySchema,
                                                             primaryTable,
                                                             foreignCatalog, foreignSchema,
                                                             foreignTable), null);
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        return _factory.newDBResultSet(_internal.getTypeInfo(), null);
    }

    /**
     * The unique flag limits the driver's answer to unique indexes. The approximate flag lets the
     * driver return statistics that may be out of date. Both are forwarded unchanged.
     */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
            boolean approximate) throws SQLException {
        return _factory.newDBResultSet(_internal.getIndexInfo(catalog, schema, table, unique, approximate), null);
    }

    /**
     * The type argument is one of the ResultSet TYPE_ constants, and it is forwarded without
     * checking. The visibility and detection methods below treat their type argument the same way.
     */
    @Override
    public boolean supportsResultSetType(int type) throws SQLException {
        return _internal.supportsResultSetType(type);
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        return _internal.supportsResultSetConcurrency(type, concurrency);
    }

    @Override
    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return _internal.ownUpdatesAreVisible(type);
    }

    @Override
    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return _internal.ownDeletesAreVisible(type);
    }

    @Override
    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return _internal.ownInsertsAreVisible(type);
    }

    @Override
    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return _internal.othersUpdatesAreVisible(type);
    }

    @Override
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return _internal.othersDeletesAreVisible(type);
    }

    @Override
    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return _internal.othersInsertsAreVisible(type);
    }

    @Override
    public boolean updatesAreDetected(int type) throws SQLException {
        return _internal.updatesAreDetected(type);
    }

    @Override
    public boolean deletesAreDetected(int type) throws SQLException {
        return _internal.deletesAreDetected(type);
    }

    @Override
    public boolean insertsAreDetected(int type) throws SQLException {
        return _internal.insertsAreDetected(type);
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException {
        return _internal.supportsBatchUpdates();
    }

    /**
     * The types array holds java.sql.Types codes and may be null. It is forwarded unchanged, as
     * are the catalog and pattern arguments.
     */
    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern,
                             String typeNamePattern, int[] types) throws SQLException {
        return _factory.newDBResultSet(_internal.getUDTs(catalog, schemaPattern,
                                                   typeNamePattern, types), null);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Returns the driver's Connection only after passing it through _factory.newDBConnection.
        // Code that walks back from this metadata to its connection therefore gets the package's
        // connection type rather than the raw driver one.
        return _factory.newDBConnection(_internal.getConnection());
    }

    /**
     * Equality and hash code come from the wrapped driver object. Two wrappers around the same
     * driver object report the same hash code, and a wrapper equals itself.
     */
    public boolean equals(Object obj) {return obj == this || _internal.equals(obj);}
    public int hashCode() {return _internal.hashCode();}

    /**
     * The driver metadata that the inherited JDK14 methods are passed to.
     */
    protected DatabaseMetaData jdk14Delegate() {
        return _internal;
    }
}
