/*
 * Generates scrutiny validation queries that find broken references in an application's metadata
 * database, and collects fix commands for the rows those references touch. The constructor opens
 * the application's metadata connection and maps each object type to its primary key column.
 * generateQueries reads the catalog for id and type columns, pairs each with its parent object
 * type from object_type_dependent, and builds one left-outer-join query per column.
 * generateQueriesPolyMorphic builds per-type queries for the polyTables entries, whose type column
 * names the table the id points into. Each run first deletes the queries of its own category and
 * numbers the new ones after the highest existing list order. The instance holds one connection,
 * which the static entry points and main close.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.SQLTranslator;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FKChecks extends Summary
{
    /**
     * Type tag set on every missing-parent query through the short generateQuery overload; the
     * same-module checks use SAMEMOD_SCRUT_SQL_TYPE instead.
     */
    static final String FK_SCRUT_SQL_TYPE = "FK";
    static final String SAMEMOD_SCRUT_SQL_TYPE = "ParentChildSameModule";
    static final String DETAIL_COLUMN = "Missing foreign key: $$INVALID_COL[1]";
    /**
     * Detail text of the same-module checks; it has two $$INVALID_COL placeholders where
     * DETAIL_COLUMN has one.
     */
    static final String CHECK_MODULE_DETAIL_COLUMN =
        "   Id: $$INVALID_COL[1]\n" +
        "   Parent Id: $$INVALID_COL[2]";

    /**
     * Category names; each run deletes and re-creates only the queries and scrutiny_type_lookup
     * row of its own category, so the simple and polymorphic runs do not erase each other's
     * queries.
     */
    static final String CATEGORY_POLY = "Polymorphic";
    static final String CATEGORY_SIMPLE = "Simple";

    private String _applicationName = null;
    private Connection _metaConnection = null;
    /**
     * Driver type, read at the start of each generate method from the application's serverType
     * property; hasModuleId and getTableInfoSQL branch on it, so they must not run before it is
     * set.
     */
    DBFactory.DriverType _dbType = null;
    /**
     * Collation suffix appended to both sides of each join equality; it stays empty unless
     * getTableInfoSQL finds a SQL Server driver.
     */
    String collateCast = "";
    /**
     * Both flags gate printFixCommands; with neither set it returns at once.
     */
    boolean _createSQLFiles = false;
    boolean _printFixCommands = false;
    /**
     * Running totals kept by addFixCommand, split between polymorphic and simple fixes; pairs that
     * are neither polymorphic nor in _safeToDelete add nothing here.
     */
    int fixCommandsPolySize = 0;
    int fixCommandsNormalSize = 0;
    /**
     * Module name to list of command strings, filled by addFixCommand and written out by
     * printFixCommands.
     */
    private Map _fixCommands = new HashMap();
    private static final String sqlServerCollateCast = " COLLATE Latin1_General_CS_AS ";
    /**
     * Object type id (and name) to primary key column, built once in the constructor; it serves
     * both the parent key lookups and the key of the table being checked.
     */
    private Map _objectTypeToPrimaryKeyMap = new HashMap();
    /**
     * Column name to parent object type, filled by init from object_type_dependent.
     */
    private Map _migratedKeyToParentObjectMap = new HashMap();
    //Module id to module name
    private Map _moduleIdToNameMap = new HashMap();
    //Table name to the set of invalid columns whose fixes are not safe to delete
    private Map _invalidColumns = new HashMap();
    /**
     * Both set by init and passed to every generateSQL call, so init must run before any query is
     * generated.
     */
    SQLTranslator _trans = null;
    String _dbProductName = null;
    /**
     * Value of the shared.root system property, used as the root directory for fix-command SQL
     * files.
     */
    String _sSharedRoot = null;

      //User role ids to skip
    private static List _skipUserRoleIds = new ArrayList(4);
      //table:column pairs whose fix commands are safe to delete
    private static List _safeToDelete;
    static {
        _skipUserRoleIds.add("1F6C4925FC4F47d9942E3D9679203EB7");
        _skipUserRoleIds.add("204251AD5C1C454B89F1B52D08D85FE5");
        _skipUserRoleIds.add("66066FEA6B714807A488D3B487342D90");
        _skipUserRoleIds.add("AFCC2DC15AD3467A9DB8F9E309649EFC");

        // Entries are "table:column" strings, matched in addFixCommand against type + ":" +
        // invalidCol.
        _safeToDelete = new ArrayList();

        _safeToDelete.add("data_source_view_rel:relationship_id");
        _safeToDelete.add("label:object_type_id");
        _safeToDelete.add("label:label_type_lookup_id");
        _safeToDelete.add("property_value:parameter_id");
        _safeToDelete.add("parameter_default_value:parameter_id");
        _safeToDelete.add("property_value_type:object_typ_id");
        _safeToDelete.add("extension_instance:extension_id");
        _safeToDelete.add("extension_instance_event:extension_instance_id");
        _safeToDelete.add("extension_instance_event:event_type_mapping_id");
        _safeToDelete.add("vector_value:property_value_id");
        _safeToDelete.add("profile_role_mapping:user_role_id");
        _safeToDelete.add("dbl_event_arg:dbl_event_invocation_id");
    }
    private static ILoggerCategory _log = LoggerFactory
            .getInstance(FKChecks.class);

    /**
     * Tables whose id column can point into any object type's table, with the type column naming
     * which one. The one-argument form uses object_type_id/object_id, a non-null id, collation on
     * and no module check, and the boolean form also turns the module check on. property_value
     * appears twice, once per type/id column pair, and each entry gets its own set of checks.
     */
    static final PolymorphicInfo[] polyTables = {
         new PolymorphicInfo("navigation"),
         new PolymorphicInfo("event_type_mapping"),
         new PolymorphicInfo("extension_instance"),
         new PolymorphicInfo("label"),
         new PolymorphicInfo("user_defined_text"),
         new PolymorphicInfo("parameter",true),
         new PolymorphicInfo("property_value", true),
         new PolymorphicInfo("bio_row_permissions"),
		   	new PolymorphicInfo("dbl_expression","object_type_id","object_id",true,false,false),
		   	new PolymorphicInfo("object_feature"),
		   	new PolymorphicInfo("object_target_mapping"),
		   	new PolymorphicInfo("sync_component"),
		   	new PolymorphicInfo("property_value","object_value_type", "object_value_id", true, false,false),
		   	new PolymorphicInfo("v_rule_instance"),
		   	new PolymorphicInfo("permission_profile_mapping"),
		   	new PolymorphicInfo("vo_attribute_detail", "vo_attribute_object_type_id", "vo_attribute_object_id", true, false, false)
    	};
    /**
     * Primary key column names whose references get no check: the simple path skips a column when
     * its parent's key is listed here, and the polymorphic path does so when the referenced type's
     * key is listed.
     */
    static final HashSet _skipColumnList = new HashSet();
    static{
    	_skipColumnList.add("queue_service_type_id");
    	_skipColumnList.add("workflow_id");
    	_skipColumnList.add("web_page_resource_id");
    }

    /**
     * The generic type's catalog queries: the SQL92 INFORMATION_SCHEMA of the connection's own
     * database (a server may hold several metadata databases), its name the first parameter.
     */
    static final String SQL92_TABLE_INFO_SQL =
        "SELECT lower(COLS.COLUMN_NAME), lower(COLS.TABLE_NAME)\n" +
        "FROM INFORMATION_SCHEMA.COLUMNS COLS, INFORMATION_SCHEMA.TABLES TABS\n" +
        "WHERE COLS.TABLE_SCHEMA = ? AND TABS.TABLE_SCHEMA = COLS.TABLE_SCHEMA AND TABS.TABLE_NAME = COLS.TABLE_NAME\n" +
        "  AND TABS.TABLE_TYPE = 'BASE TABLE'\n" +
        "  AND (UPPER(COLS.COLUMN_NAME) LIKE '%_ID' OR UPPER(COLS.COLUMN_NAME) LIKE '%_TYPE')\n" +
        "  AND UPPER(COLS.TABLE_NAME) NOT LIKE 'XEC%' AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TVW%' AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TSY%' AND UPPER(COLS.TABLE_NAME) NOT LIKE 'WEB_PAGE_RESOURCE'\n" +
        "  AND UPPER(COLS.TABLE_NAME) NOT LIKE '%_OLD'\n" +
        "  AND (UPPER(COLS.TABLE_NAME) <> 'APP_MODULE' AND UPPER(COLS.COLUMN_NAME) <> 'TRANSACTION_ID')\n" +
        "ORDER BY UPPER(COLS.TABLE_NAME)";
    /**
     * Parameters are the catalog bound by querySQL92Catalog, then the table and column names, all
     * matched exactly.
     */
    static final String SQL92_HAS_MODULE_ID_SQL =
        "SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?";

    /**
     * Runs one of the generic type's catalog queries on the connection's own database (its
     * catalog), with the values that follow; closing the result closes its statement.
     */
    static ResultSet querySQL92Catalog(Connection conn, String sql, String[] values) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql);
        // Parameter 1 always holds the connection's catalog, so the caller's values bind from
        // index 2 in order; for example, {table, "app_module_id"} fills 2 and 3.
        ps.setString(1, conn.getCatalog());
        for (int i = 0; i < values.length; i++)
            ps.setString(i + 2, values[i]);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    static String FROM = "FROM ";
    static String SELECT_DISTINCT = "SELECT DISTINCT ";

    /**
     * Opens the application's metadata connection and builds the object-type key map at once; the
     * connection stays open until close, so callers close it in a finally block.
     * System.getProperty gives null when shared.root is unset, and only printFixCommands reads the
     * value.
     */
    FKChecks(String applicationName) throws SQLException,EpiException
    {
        this._applicationName = applicationName;
        _metaConnection = DBFactory.getInstance().getConnectionForApplication(this._applicationName);
        this._sSharedRoot = System.getProperty("shared.root");
        this._objectTypeToPrimaryKeyMap = getObjectTypeToPrimaryKeyMap(_metaConnection);
    }

    /**
     * Only the metadata connection is closed here; each statement is closed by the method that
     * created it.
     */
    private void close()
    {
        SQLFactory.safeClose(_metaConnection);
    }

    /**
     * Reports whether table has an app_module_id column by querying the catalog that matches
     * _dbType, with the table name spliced into the SQL as a literal. SQL Server matches the name
     * as given; Oracle, DB2 and Informix compare lower-cased names. The generic type binds the
     * name as a parameter through querySQL92Catalog on the metadata connection instead of stmt.
     * generateQueries calls this per checked column to decide whether the query also selects
     * app_module_id.
     */
    boolean hasModuleId(Statement stmt, String table)  throws SQLException
    {
        String sql = null;
        // SQL Server, Oracle, DB2, Informix and the generic type are handled. Any other driver type
        // reports no app_module_id column without querying.
        if (DBFactory.DriverType.MSSQL_MERANT.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_WEBLOGIC.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_DATADIRECT.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_JTDS.equals(_dbType))
        {
            sql = new StringBuffer().append("SELECT 1 ")
                .append("FROM INFORMATION_SCHEMA.COLUMNS ")
                .append("where COLUMN_NAME = 'app_module_id' ")
                .append("and TABLE_NAME = '")
                .append(table).append("'").toString();
        }
        else if (DBFactory.DriverType.ORACLE_OCI.equals(_dbType) ||
                 DBFactory.DriverType.ORACLE_THIN.equals(_dbType)
                )
        {
            sql = new StringBuffer().append("SELECT 1 ")
                .append("FROM COLS ")
                .append("where lower(column_name) = 'app_module_id' ")
                .append("and lower(table_name) = '").append(table.toLowerCase()).append("'").toString();
        }
        else if (DBFactory.DriverType.DB2_APP.equals(_dbType) || DBFactory.DriverType.DB2_NET.equals(_dbType))
        {
            sql = new StringBuffer().append("SELECT 1 ")
            .append("FROM syscat.columns ")
            .append("where lower(colname) = 'app_module_id' ")
            .append("and lower(tabname) = '").append(table.toLowerCase()).append("'").toString();
        }
        else if(DBFactory.DriverType.INFORMIX_DRIVER.equals(_dbType))
        {
            sql = new StringBuffer()
                    .append("SELECT 1 FROM syscolumns col,systables tab where lower(colname) = 'app_module_id'")
                    .append("and tab.tabname='").append(table.toLowerCase()).append("' and ")
                    .append("col.tabid= tab.tabid").toString();
        }
        else if (DBFactory.DriverType.SQL92_JDBC.equals(_dbType))
        {
            // The generic branch returns from inside; the shared execution below serves only the
            // branches that build a literal SQL string.
            ResultSet rs = querySQL92Catalog(_metaConnection, SQL92_HAS_MODULE_ID_SQL, new String[] {table, "app_module_id"});
            try
            {
                return rs.next();
            }
            finally
            {
                SQLFactory.safeClose(rs);
            }
        }
        else
        {
            return false;
        }
        // Reached only when one of the four string branches set sql; any returned row means the
        // column exists.
        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery(sql);
            return rs.next()?true:false;
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }

    }

    /**
     * Same catalog lookups as the instance method, but with the driver type passed in as a String
     * and without the generic-type branch, so it needs no instance and no metadata connection.
     */
    static boolean hasModuleId(Statement stmt, String table,String dbType)  throws SQLException
    {
        String sql = null;
        if (DBFactory.DriverType.MSSQL_MERANT.equals(dbType) ||
            DBFactory.DriverType.MSSQL_WEBLOGIC.equals(dbType) ||
            DBFactory.DriverType.MSSQL_DATADIRECT.equals(dbType) ||
            DBFactory.DriverType.MSSQL_JTDS.equals(dbType))
        {
            sql = new StringBuffer().append("SELECT 1 ")
                .append("FROM INFORMATION_SCHEMA.COLUMNS ")
                .append("where COLUMN_NAME = 'app_module_id' ")
                .append("and TABLE_NAME = '")
                .append(table).append("'").toString();
        }
        else if (DBFactory.DriverType.ORACLE_OCI.equals(dbType) ||
                 DBFactory.DriverType.ORACLE_THIN.equals(dbType)
                )
        {
            sql = new StringBuffer().append("SELECT 1 ")
                .append("FROM COLS ")
                .append("where lower(column_name) = 'app_module_id' ")
                .append("and lower(table_name) = '").append(table.toLowerCase()).append("'").toString();
        }
        else if (DBFactory.DriverType.DB2_APP.equals(dbType) || DBFactory.DriverType.DB2_NET.equals(dbType))
        {
            sql = new StringBuffer().append("SELECT 1 ")
            .append("FROM syscat.columns ")
            .append("where lower(colname) = 'app_module_id' ")
            .append("and lower(tabname) = '").append(table.toLowerCase()).append("'").toString();
        }
        else if(DBFactory.DriverType.INFORMIX_DRIVER.equals(dbType))
        {
            sql = new StringBuffer()
                    .append("SELECT 1 FROM syscolumns col,systables tab where lower(colname) = 'app_module_id'")
                    .append("and tab.tabname='").append(table.toLowerCase()).append("' and ")
                    .append("col.tabid= tab.tabid").toString();
        }
        else
        {
            return false;
        }
        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery(sql);
            return rs.next()?true:false;
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }

    }

    /**
     * Returns the catalog query that lists (column, table) pairs, both lower-cased, for base-table
     * columns ending in _ID or _TYPE, or null for a driver type that has none, which makes
     * generateQueries skip the run. All variants drop tables starting with XEC, TVW or TSY, named
     * WEB_PAGE_RESOURCE or ending in _OLD. Their parenthesised clause removes every column of
     * APP_MODULE and every TRANSACTION_ID column. In LIKE the underscore matches any one
     * character, so '%_ID' takes any name of three or more characters ending in ID.
     */
    private String getTableInfoSQL()
    {
    	String sql = null;
    	if (DBFactory.DriverType.MSSQL_MERANT.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_WEBLOGIC.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_DATADIRECT.equals(_dbType) ||
            DBFactory.DriverType.MSSQL_JTDS.equals(_dbType))
        {
            // Side effect: the SQL Server collation is stored in collateCast here, and both
            // generate paths later append it to join conditions; other drivers leave it empty.
            collateCast = sqlServerCollateCast;
            sql =
            	  "SELECT lower(COLS.COLUMN_NAME), lower(COLS.TABLE_NAME)\n" +
	              "FROM INFORMATION_SCHEMA.COLUMNS COLS, INFORMATION_SCHEMA.TABLES TABS\n" +
	              "WHERE (UPPER(COLS.COLUMN_NAME) LIKE '%_ID' OR UPPER(COLS.COLUMN_NAME) LIKE '%_TYPE')\n" +
	              "  AND UPPER(COLS.TABLE_NAME) NOT LIKE 'XEC%'   AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TVW%' AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TSY%'  and UPPER(COLS.TABLE_NAME) NOT LIKE 'WEB_PAGE_RESOURCE'\n"
	              + "  AND UPPER(COLS.TABLE_NAME) NOT LIKE '%_OLD'\n"
	              + "  AND (UPPER(COLS.TABLE_NAME) != 'APP_MODULE'  AND UPPER(COLS.COLUMN_NAME) != 'TRANSACTION_ID')"
	              + "  AND COLS.TABLE_NAME = TABS.TABLE_NAME\n"
	              + "  AND TABS.TABLE_TYPE = 'BASE TABLE'\n"
	              + "ORDER BY UPPER(COLS.TABLE_NAME)";
        }
        else if (DBFactory.DriverType.ORACLE_OCI.equals(_dbType) ||
                 DBFactory.DriverType.ORACLE_THIN.equals(_dbType)
                )
        {
        	  // COLS and TABS are Oracle's views of the connecting user's own columns and tables,
        	  // so only that schema is scanned.
        	  sql =
    	              "SELECT lower(COLS.column_name), lower(COLS.table_name)\n" +
    	              "FROM COLS, TABS\n" +
    	              "WHERE (UPPER(COLS.column_name) LIKE '%_ID' or UPPER(COLS.column_name) LIKE '%_TYPE')\n" +
    	              " AND UPPER(COLS.table_name) NOT LIKE 'XEC%'   AND UPPER(COLS.table_name) NOT LIKE 'TVW%' and UPPER(COLS.table_name) NOT LIKE 'TSY%' and upper(cols.table_name) NOT LIKE 'WEB_PAGE_RESOURCE'\n"
    	              + "  AND UPPER(COLS.table_name) NOT LIKE '%_OLD'\n"
    	              + "  AND COLS.table_name = TABS.table_name\n"
    	              + "  AND (UPPER(COLS.TABLE_NAME) != 'APP_MODULE'  AND UPPER(COLS.COLUMN_NAME) != 'TRANSACTION_ID')"
    	              + "ORDER BY UPPER(COLS.table_name)";
        }
        else if (DBFactory.DriverType.DB2_APP.equals(_dbType) || DBFactory.DriverType.DB2_NET.equals(_dbType))
        {
            // Restricted to non-view tables of CURRENT SCHEMA; unlike the other variants, names
            // are matched here without UPPER.
            sql =  "SELECT lower(COLS.colname), lower(COLS.tabname)\n" +
            "FROM syscat.columns COLS\n" +
            "WHERE (COLS.colname LIKE '%_ID' or COLS.colname LIKE '%_TYPE')\n" +
            "  AND COLS.tabname NOT LIKE 'XEC%' and COLS.tabname NOT LIKE 'TVW%' and COLS.tabname NOT LIKE 'TSY%' and COLS.tabname NOT LIKE 'WEB_PAGE_RESOURCE'\n"
            + "  AND COLS.tabname NOT LIKE '%_OLD'\n"
            + "  AND COLS.tabname in (select tabname from syscat.tables TABS\n"
            + "                       where TABS.type <> 'V' AND TABS.tabschema = CURRENT SCHEMA)\n"
            + "  AND (UPPER(COLS.tabname) NOT LIKE 'APP_MODULE' " 
            + " AND UPPER(COLS.colname) NOT LIKE " 
        	+ " 'TRANSACTION_ID')"
            + "ORDER BY COLS.tabname";
        }
        else if(DBFactory.DriverType.INFORMIX_DRIVER.equals(_dbType))
        {
            // Columns are joined to their tables by tabid, and the rows are ordered by lower-cased
            // table name.
            sql = "SELECT lower(COLS.colname),lower(TABS.tabname)\n" +
            	"FROM syscolumns COLS, systables TABS \n" +
            	"WHERE (UPPER(COLS.colname) LIKE '%_ID' or UPPER(COLS.colname) LIKE '%_TYPE')  \n" +
            	"AND UPPER(TABS.tabname) NOT LIKE 'XEC%'  \n" +
            	"AND UPPER(TABS.tabname) NOT LIKE 'TVW%' \n" +
            	"AND UPPER(TABS.tabname) NOT LIKE 'TSY%' \n" +
            	"and upper(TABS.tabname) NOT LIKE 'WEB_PAGE_RESOURCE' \n" +
            	"AND UPPER(TABS.tabname) NOT LIKE '%_OLD' \n" +
            	"AND TABS.tabid = COLS.tabid \n" +
            	"AND (UPPER(TABS.tabname) != 'APP_MODULE' \n" +
            	"AND UPPER(COLS.colname) != 'TRANSACTION_ID') \n" +
            	"AND COLS.tabid > 100 \n" +
            	"ORDER BY \tlower(TABS.tabname) ";
           
        }
        else if (DBFactory.DriverType.SQL92_JDBC.equals(_dbType))
        {
            // Needs the schema bound by querySQL92Catalog, which generateQueries uses for this
            // type instead of running the text on stmt.
            sql = SQL92_TABLE_INFO_SQL;
        }
        return sql;
    }

    /*
     * Returns true for table/column pairs that get no FK check.
     */
    private boolean skipSpecialCase(String col, String table, String parentPKColumn)
    {
    	// A table with no entry here is not a known object type, so it gets no check at all.
    	String pkColName = (String)this._objectTypeToPrimaryKeyMap.get(table);
    	if(pkColName == null)
    		return true;
        // self relationships would generate a false positive FK check:
        // skip if column being checked is also the table's primary key column
        if (col.equalsIgnoreCase(pkColName))
        	return true;
    	
        // Fixed exclusions by table, column or both, for example alert_event.event_type_id or any
        // sync_direction_id column. Tables starting with scrutiny or merge_ are skipped, and so is
        // a column whose parent has no key (parentPKColumn null) or whose parent key is in
        // _skipColumnList. Some tests use case-sensitive equals, but the catalog queries return
        // lower-cased names.
        if("version".equalsIgnoreCase(table) ||
           (table.equalsIgnoreCase("report_parameter") && col.equalsIgnoreCase("parameter_data_type")) ||
           (table.equalsIgnoreCase("dbl_action") && col.equalsIgnoreCase("dbl_action_type")) ||
           (table.equalsIgnoreCase("")) ||
           (table.equalsIgnoreCase("alert_event") && col.equalsIgnoreCase("event_type_id")) ||
           col.equals("sync_direction_id") || col.equals("sync_replay_limitation_id") ||
           (table.equals("object_type_dependent") && col.equals("object_type_id")) ||
           table.startsWith("scrutiny") || table.startsWith("merge_") ||
            _skipColumnList.contains(parentPKColumn) ||
            parentPKColumn == null || ("app_module".equalsIgnoreCase(table) && "transaction_id".equalsIgnoreCase(col)) ||
            col.equalsIgnoreCase("web_page_resource_id"))
            return true;
        return false;
    }

    /**
     * Static entry point for the simple checks: it builds an instance, runs generateQueries and
     * closes the connection even when generation throws; exceptions reach the caller unchanged.
     */
    public static void generateFKChecksQueries( String appName ) throws SQLException, ParseException, EpiException
    {
        FKChecks f = new FKChecks( appName );
        try
        {
            f.generateQueries();
        }
        finally
        {
          f.close();
        }
    }
    
    /**
     * Polymorphic entry point. The constructor runs inside the try, so its SQLException is wrapped
     * too, and f stays null if it fails, hence the null check before close. SQL and parse errors
     * become EpiException with distinct codes and keep their cause.
     */
    public static void generateFKChecksQueriesPolyMorphic( String appName ) throws EpiException
    {
        FKChecks f = null;
        try
        {
          f = new FKChecks( appName );
          f.generateQueriesPolyMorphic();
        }
        catch(java.sql.SQLException e){
        	throw new EpiException("EXP_FKCHECKS_POLYERROR", "SQL Error while generating polymorphic checks", e);
        }
        catch(ParseException e){
        	throw new EpiException("EXP_FKCHECKS_POLYERROR2", "Parse Error while generating polymorphic checks", e);
        }
        finally
        {
          if(f != null)
          {
          f.close();
          }
        }
    }

    /**
     * Builds one missing-parent query per catalog column that maps to a parent object type. Order
     * matters: _dbType must be read before getTableInfoSQL and hasModuleId, and init must fill the
     * key maps before the loop. The list-order base is read before cleanTables deletes this
     * category, so the new numbers follow the old maximum. Three statements are needed because
     * re-executing a JDBC statement closes its open result set, and rs stays open on stmt
     * throughout the loop.
     */
    public void generateQueries()throws SQLException,ParseException,EpiException
    {
        Statement stmt = null;
        Statement stmt2 = null;
        Statement stmt3 = null;
        ResultSet rs = null;
        ResultSet rs3 = null;
        int listOrder = 0;

        _dbType = (DBFactory.DriverType)ApplicationManager.getApplication(_applicationName).getDBProps().get("serverType"); 
        try
        {
            stmt = _metaConnection.createStatement();
            stmt2 = _metaConnection.createStatement();
            stmt3 = _metaConnection.createStatement();
            // The base is the maximum plus 1: an existing maximum of 40 gives 41 for the first new
            // query, and an empty table gives 1.
            listOrder = getMaxValidationQueryListOrder(stmt) + 1;

            init(stmt);
            cleanTables(stmt,CATEGORY_SIMPLE);
            // Re-creates the category row that cleanTables just deleted.
            stmt.execute("insert into scrutiny_type_lookup (scrutiny_type, app_module_id) " +
                         "values ('" + CATEGORY_SIMPLE + "', 'SYSTEM')");
            
            String sql = getTableInfoSQL();
            // Null only when _dbType matches none of getTableInfoSQL's branches; the cleaned
            // category then stays empty.
            if( sql == null )
            {
                _log.info("FKCHECKS_SKIPPED", "FKCHECKS SKIPPED (NOT IMPLEMENTED FOR THIS DATABASE)", 0L);
                return;
            }
            // The generic type needs its schema bound as a parameter, so it goes through
            // querySQL92Catalog; other types run the literal SQL on stmt, which the loop below
            // does not reuse.
            rs = DBFactory.DriverType.SQL92_JDBC.equals(_dbType) ? querySQL92Catalog(_metaConnection, sql, new String[0])
                : stmt.executeQuery(sql);

            // one query per checked table column
            while(rs.next())
            {
            	String col = rs.getString(1);
            	String table = rs.getString(2);

                // Columns that are not a migrated key of object_type_dependent, or that init
                // removed, have no parent and are skipped.
                String parentObjectType = (String)_migratedKeyToParentObjectMap.get(col);
                if(parentObjectType == null)
                    continue;
                // May be null when the parent type has no key entry; skipSpecialCase then skips
                // the column.
                String parentPKColumn = (String)_objectTypeToPrimaryKeyMap.get(parentObjectType);
                
                if( skipSpecialCase(col, table, parentPKColumn))
                	continue;

                boolean hasModuleIdColumn = hasModuleId(stmt3, table);

                String myCollateCast = collateCast;
                String lower1 = "";
                String lower2 = "";
                // object type ids are compared case-insensitively
                if ("object_type".equalsIgnoreCase(parentObjectType) &&
                    "object_type_id".equals(parentPKColumn))
                {
                    // Only the child column is wrapped in lower(); the parent key is compared as
                    // stored.
                    lower1 = "lower(";
                    lower2 = ")";
                }
                
                // in case the table has no metadata primary key 
                String PKColumn = (String)this._objectTypeToPrimaryKeyMap.get(table);
                if(PKColumn == null) {
                	PKColumn = new StringBuffer().append(table).append("_id").toString();
                }
                
                // Example, assuming label's key is label_id: column object_type_id with parent
                // object_type keyed object_type_id and no app_module_id column gives SELECT
                // DISTINCT c.label_id, c.object_type_id FROM label c left outer join object_type p
                // on lower(c.object_type_id) = p.object_type_id WHERE p.object_type_id is null AND
                // c.object_type_id is not null. On SQL Server the collation is added on both
                // sides.
                String selectSQL = new StringBuffer()
                    .append(SELECT_DISTINCT).append("c.").append(PKColumn).append(", c.").append(col).toString();
                if(hasModuleIdColumn)
                    selectSQL = new StringBuffer().append(selectSQL).append(", c.").append("app_module_id").append(" ").toString();

                // The left outer join keeps child rows with no matching parent, whose p columns
                // are all null, and the WHERE below keeps exactly those while ignoring null
                // references. getTableFromFKQuery relies on the space after FROM and after the
                // table name.
                String fromSQL = new StringBuffer()
                    .append(" \nFROM ")
                    .append(table)
                    .append(" c left outer join  ")
                    .append(parentObjectType)
                    .append(" p \n on ")
                    .append(lower1).append("c.").append(col).append(lower2)
                    .append(myCollateCast)
                    .append(" =\n p.")
                    .append(parentPKColumn)
                    .append(myCollateCast).toString();

                String whereSQL = new StringBuffer()
                    .append("\nWHERE p.")
                    .append(parentPKColumn)
                    .append(" is null AND \n  c.")
                    .append(col)
                    .append(" is not null").toString();

                String testSQL = new StringBuffer().append(selectSQL).append(fromSQL).append(whereSQL).toString();

                // Extra conditions are appended after the WHERE, so each one starts with and/AND.
                testSQL = addAdditionalConditions(testSQL, table, col, parentObjectType);

                // Names take the form "FK Check: table.column", for example "FK Check:
                // label.object_type_id".
                String validationQueryName = new StringBuffer().append("FK Check: ").append(table).append(".").append(col).toString();
                // listOrder++ gives each stored query the next number; the checked table is
                // recorded as the object type and the parent as the missing type.
                storeFKSQL(stmt2, listOrder++, testSQL, validationQueryName, CATEGORY_SIMPLE,false, table, parentObjectType);
            }
        }
        finally
        {
            SQLFactory.safeClose(stmt);
			SQLFactory.safeClose(stmt2);
			SQLFactory.safeClose(stmt3);
			SQLFactory.safeClose(rs);
			SQLFactory.safeClose(rs3);
        }
    }

    /**
     * Builds the polymorphic checks. For each polyTables entry it reads the distinct lower-cased
     * values of the type column, and for each value naming a known object type it adds a query for
     * ids with no row in that type's table, plus a same-module query where the entry asks for one.
     * After the type values it adds one query for rows with a null type but a non-null id.
     * getTableInfoSQL is not called here, so collateCast holds the SQL Server collation only if
     * generateQueries ran earlier on this instance, as main does when both flags are given.
     */
    public void generateQueriesPolyMorphic()throws SQLException,EpiException,ParseException
    {
        Statement stmt = null;
        Statement stmt2 = null;
        ResultSet rs = null;

        _dbType = (DBFactory.DriverType)ApplicationManager.getApplication(_applicationName).getDBProps().get("serverType"); 
        int listOrder = 0;

        try
        {
        	stmt = _metaConnection.createStatement();
        	stmt2 = _metaConnection.createStatement();
        	listOrder = getMaxValidationQueryListOrder(stmt) +1 ;
        	init(stmt);
            cleanTables(stmt,CATEGORY_POLY);
        	stmt.execute("insert into scrutiny_type_lookup (scrutiny_type, app_module_id) " +
					   "values ('Polymorphic', 'SYSTEM')");


            for(int i=0;i<polyTables.length;i++)
            {
                String condition = "";
                // For entries that allow a null id, only rows with a non-null id are checked, both
                // when listing types and in each query.
                if(polyTables[i]._allowNullId)
                {
                    condition = new StringBuffer()
                    .append("\n and c.").append(polyTables[i]._idColumn)
                    .append(" is not null ").toString();
                }
                // For the label entry this reads: select distinct lower(c.object_type_id) from
                // label c where c.object_type_id is not null order by lower(c.object_type_id);
                // appending the entry uses its toString, the table name.
                String dSQL = new StringBuffer().append("select distinct lower(c.")
                    	.append(polyTables[i]._typeColumn)
                    	.append(") from ").append(polyTables[i])
                        .append(" c where c.")
                        .append(polyTables[i]._typeColumn)
                        .append(" is not null ")
                        .append(condition)
                        .append(" order by lower(c.")
                        .append(polyTables[i]._typeColumn)
                        .append(")").toString();
                // Collation is applied only for entries marked case-sensitive; the three
                // six-argument entries compare without it.
                String myCollateCast = polyTables[i]._caseSensitive ? collateCast : "";
                // Runs on stmt while stmt2 receives the generated queries, so this result set
                // stays open through the inner loop.
                rs = stmt.executeQuery(dSQL);
                // Key of the polymorphic table itself, selected first in each query, which
                // getTestColFromFKQuery later reads back.
                String polyTablesPKColName = (String)_objectTypeToPrimaryKeyMap.get(polyTables[i]._tableName);

                while(rs.next())
                {
                    String objectType = rs.getString(1);

                    // trueObjectType keeps the stored value for the WHERE filter and the query
                    // name, while objectType may be redirected to another table for the join.
                    String trueObjectType = objectType;
                    // computed attributes of parameters refer to extensions
                    if (objectType.equals("computed_attribute") && polyTables[i]._tableName.equals("parameter") )
                    {
                        objectType = "extension";
                    }
                    // The type value doubles as a table name; values with no key entry are
                    // skipped, and so are keys listed in _skipColumnList.
                    String col = (String)_objectTypeToPrimaryKeyMap.get(objectType);
                    if(col == null)
                        continue; // not a known object type
                    if(_skipColumnList.contains(col))
                    	continue;
                    String selectSQL = new StringBuffer()
                        .append(SELECT_DISTINCT).append("c.")
                        .append(polyTablesPKColName).append(", c.")
                        .append(polyTables[i]._idColumn).append(", c.")
                        .append("app_module_id").toString();
                    String fromSQL = new StringBuffer()
                        .append("\nFROM ").append(polyTables[i]).
                        append(" c left outer join ")
                        .append(objectType).append(" p on \n c.")
                        .append(polyTables[i]._idColumn).append(myCollateCast)
                        .append(" =\n p.").append(col).append(myCollateCast).toString();

                    // Example, assuming extension is keyed extension_id: label rows typed
                    // extension give WHERE c.object_type_id= 'extension' AND p.extension_id IS
                    // NULL after joining label c to extension p on c.object_id = p.extension_id.
                    String whereSQL = new StringBuffer()
                        .append("\nWHERE c.")
                        .append(polyTables[i]._typeColumn)
                        .append("= '").append(trueObjectType).append("'").
                        append(" AND p.").append(col).append(" IS NULL").toString();

                    // condition goes after the whole WHERE, so for entries that allow a null id,
                    // rows with a null id are never reported as missing.
                    String testSQL = new StringBuffer().append(selectSQL).append(fromSQL).append(whereSQL).append(condition).toString();

                    String validationQueryName = new StringBuffer().append("FK Check: ").append(polyTables[i]._tableName)
                        .append(".").append(polyTables[i]._idColumn)
                        .append(" of type ").append(trueObjectType).toString();

                    // The referenced type, after any computed_attribute redirect, is recorded as
                    // the missing object type.
                    ScrutinyQuery query = generateQuery(listOrder++, testSQL,
                    		validationQueryName, CATEGORY_POLY,
                    		false, polyTables[i]._tableName,
                    		objectType);

                    // gen sql
                    query.generateSQL(stmt2, _trans, _dbProductName);

                    // parent and child must be in the same module
                    if(polyTables[i]._checkModuleId && !objectType.equalsIgnoreCase("object_type"))
                    {
                    	// A plain select of both module ids, so each mismatching row is reported.
                    	// Rows with no parent have a null p.app_module_id, which fails the <>
                    	// test, so only rows whose parent exists in a different module appear
                    	// here; missing parents come from the query above.
                    	selectSQL = new StringBuffer()
                		.append("SELECT c.").append(polyTablesPKColName)
                		.append(", c.").append(polyTables[i]._idColumn)
                		.append(", c.").append("app_module_id")
                		.append(", p.").append("app_module_id")
                		.toString();
                    
                    	fromSQL = new StringBuffer()
                        .append("\nFROM ").append(polyTables[i]).
                        append(" c left outer join ")
                        .append(objectType).append(" p on \n c.")
                        .append(polyTables[i]._idColumn).append(myCollateCast)
                        .append(" =\n p.").append(col).append(myCollateCast).toString();
                    
                    	whereSQL = new StringBuffer()
                    	.append("\nWHERE c.")
                    	.append(polyTables[i]._typeColumn)
                    	.append("= '").append(trueObjectType).append("'")
                    	.append(" AND p.").append("app_module_id")
                    	.append(" <> c.").append("app_module_id")
                    	.toString();

                    	testSQL = new StringBuffer().append(selectSQL).append(fromSQL).append(whereSQL).toString();
                    	validationQueryName = new StringBuffer().append(polyTables[i]._tableName).append(" and parent ").append(trueObjectType).append(" must reside in same module").toString();
                    	
                    	// Long overload: same-module type and detail text, always flagged as a
                    	// warning, with no object type ids recorded.
                    	query = generateQuery(listOrder++, testSQL, SAMEMOD_SCRUT_SQL_TYPE, CHECK_MODULE_DETAIL_COLUMN,
                    			validationQueryName, CATEGORY_POLY, true,
                    			"Different parent module id", null, null);
                    	
                    	query.generateSQL(stmt2, _trans, _dbProductName);
                    }
                }

                //TEST FOR NULL TYPE
                String testSQL = new StringBuffer()
                    .append("SELECT ").append(polyTablesPKColName)
                    .append(", ").append(polyTables[i]._typeColumn)
                    .append(", ").append("app_module_id")
                    .append("\nFROM ").append(polyTables[i]._tableName)
                    .append("\nWHERE ").append(polyTables[i]._typeColumn)
                    .append(" is null ")
                    //Only counts as error if the id is not null
                    .append("\n and ").append(polyTables[i]._idColumn)
                    .append(" is not null")
                    .toString();

                String validationQueryName = new StringBuffer().append("FK Check: ").append(polyTables[i]._tableName)
                    .append(".").append(polyTables[i]._idColumn)
                    .append(" with NULL ").append(polyTables[i]._typeColumn).toString();

                // Only the property_value entry on object_value_type stores its null-type check
                // with the warning flag; the other entries do not.
                boolean warning = polyTables[i]._tableName.equals("property_value") && polyTables[i]._typeColumn.equals("object_value_type");

                ScrutinyQuery query = generateQuery(listOrder++, testSQL, validationQueryName, CATEGORY_POLY, warning, polyTables[i]._tableName, null);

                // gen sql
                query.generateSQL(stmt2, _trans, _dbProductName);

            }
        }
        finally
        {
        	SQLFactory.safeClose(stmt);
        	SQLFactory.safeClose(stmt2);
        	SQLFactory.safeClose(rs);
        }
    }

    /**
     * Deletes every stored query of one category in dependency order. The validation SQL and query
     * rows are found through scrutiny_query_type, so they must go before its own rows, and the
     * type lookup row goes last. The category is spliced in as a literal; the callers here pass
     * CATEGORY_SIMPLE or CATEGORY_POLY.
     */
    public static void cleanTables(Statement stmt,String type) throws SQLException
    {
    	stmt.execute(new StringBuffer().append("delete from scrutiny_validation_sql where scrutiny_validation_query_id in (select scrutiny_validation_query_id from scrutiny_query_type where scrutiny_type='")
                .append(type).append("')").toString());
        stmt.execute(new StringBuffer().append("delete from scrutiny_validation_query where scrutiny_validation_query_id in (select scrutiny_validation_query_id from scrutiny_query_type where scrutiny_type='")
                .append(type).append("')").toString());
        stmt.execute(new StringBuffer().append("delete from scrutiny_query_type where scrutiny_type='").append(type).append("'").toString());
        stmt.execute(new StringBuffer().append("delete from scrutiny_type_lookup where scrutiny_type='").append(type).append("'").toString());
    }

    /**
     * Returns the text after the first "FROM " up to the next space, for example "label" from "...
     * FROM label c left outer join ...", or null when either marker is missing.
     */
    public static String getTableFromFKQuery(String query)
    {
        return getStringBetween(query, FROM, " ");
    }
    
    /**
     * Returns the first selected column without its two-character alias prefix: "SELECT DISTINCT
     * c.label_id, c.object_type_id ..." yields "label_id". It returns null for queries without
     * "SELECT DISTINCT ", which covers the same-module and null-type queries.
     */
    public static String getTestColFromFKQuery(String query)
    {
    	String str = getStringBetween(query, SELECT_DISTINCT, ",");
        if(str != null) {
            str = str.substring(2);
        }
    	return str;
    }
    
    /**
     * end is searched only after the first start, so earlier occurrences of end are ignored.
     */
    private static String getStringBetween(String str, String start, String end)
    {
        int index = str.indexOf(start);
        if(index == -1)
        {
            return null;
        }
        
        str = str.substring(index + start.length());
        index = str.indexOf(end);
        if(index == -1)
        {
            return null;
        }
        return str.substring(0, index);
    }

    /**
     * An empty table yields a SQL NULL maximum, which getInt reads as 0, so numbering then starts
     * at 1.
     */
    private int getMaxValidationQueryListOrder(Statement stmt) throws SQLException
    {
        ResultSet rs = null;
        String sql = "select max(validation_query_listorder) from scrutiny_validation_query";
        int max = 0;
        try
        {
            rs = stmt.executeQuery(sql);
            if (rs.next()){
                max = rs.getInt(1);
            }
        }
            finally
            {
                SQLFactory.safeClose(rs);
            }
        return max;
    }

    /**
     * Builds the query with the FK defaults and passes it to generateSQL on stmt, along with the
     * translator and product name from init; if init has not run, _trans is still null.
     */
    private void storeFKSQL(Statement stmt, int listOrder, String testSQL, String validationQueryName, String category,
    						boolean warning, String objectTypeId, String missingObjectTypeId )
    throws SQLException, ParseException, EpiException
    {

        ScrutinyQuery query = generateQuery(listOrder, testSQL, validationQueryName, category, warning,
        		objectTypeId, missingObjectTypeId);

        // gen sql
        query.generateSQL(stmt, _trans, _dbProductName);
    }
    
    /**
     * FK defaults: type FK, the one-placeholder detail column and the "Missing foreign key"
     * description.
     */
    private ScrutinyQuery generateQuery(int listOrder, String testSQL, String validationQueryName, String category, boolean warning, String objectTypeId, String missingObjectTypeId)
    {
    	return generateQuery(listOrder, testSQL, FK_SCRUT_SQL_TYPE, DETAIL_COLUMN, validationQueryName, category, warning,
                "Missing foreign key", objectTypeId, missingObjectTypeId);
    }
    
    /**
     * listOrder++ changes only this parameter; each caller advances its own counter.
     */
    private ScrutinyQuery generateQuery(int listOrder, String testSQL, String type, String detailColumn, String validationQueryName,
            String category, boolean warning, String problemDescription, String objectTypeId, String missingObjectTypeId)	    
    {
	    ScrutinyQuery query = new ScrutinyQuery(validationQueryName, listOrder++);
	    query.setDetailColumn(detailColumn);
	    query.setValidationSQL(testSQL);
	    query.setDisable(false);
	    query.setWarning(warning);
	    query.setType(type);
	    query.addCategory(category);
	    query.setProblemDescription(problemDescription);
	    query.setObjectTypeId(objectTypeId);
	    query.setMissingObjectTypeId(missingObjectTypeId);
	    return query;
    }

    /**
     * Narrows the simple check for specific table/column pairs by appending conditions after the
     * WHERE. For the three object_type references, values equal to 'lookup' are not reported. For
     * profile_role_mapping.user_role_id, mappings of non-system profiles with masked attributes
     * are left out, and this last test checks only table and column, case-sensitively.
     */
    private String addAdditionalConditions(String testSQL, String table, String col, String parentObjectType)
    {
        if ("object_type".equalsIgnoreCase(parentObjectType) &&
            "property_value".equalsIgnoreCase(table) &&
            "object_value_type".equalsIgnoreCase(col))
        {
            testSQL = new StringBuffer().append(testSQL).append(" and c.object_value_type <> 'lookup'").toString();
        }
        if ("object_type".equalsIgnoreCase(parentObjectType) &&
            "property_value_type".equalsIgnoreCase(table) &&
            "object_type_id".equalsIgnoreCase(col))
        {
           testSQL = new StringBuffer().append(testSQL).append(" and c.object_type_id <> 'lookup'").toString();
        }
        if ("object_type".equalsIgnoreCase(parentObjectType) &&
            "extension_reference".equalsIgnoreCase(table) &&
            "object_type_id".equalsIgnoreCase(col))
        {
           testSQL = new StringBuffer().append(testSQL).append(" and c.object_type_id <> 'lookup'").toString();
        }

        // exclude non-system profiles with masked attributes
        if("user_role_id".equals(col) && "profile_role_mapping".equals(table))
        {   
            testSQL = new StringBuffer()
            .append(testSQL)
            .append(" AND c.user_profile_id NOT IN (")
            .append("SELECT p.user_profile_id ")
            .append("FROM user_profile p ")
            .append("WHERE p.system_profile_flag = 0 and p.masked_attributes = 1)")
            .toString();
        }
        return testSQL;
    }

    /**
     * Prepares the state every generate run needs: the SQL translator and normalized product name
     * for generateSQL, the module id-to-name map and the migrated-key map. The migrated-key query
     * leaves out object_id and object_value_id, the id columns the polymorphic entries use, and
     * web_page_resource parents. When one attribute name appears under several parent types, the
     * last row read wins, since the map keeps one value per key and the query has no ORDER BY.
     */
    private void init(Statement stmt) throws SQLException
    {
        ResultSet rs = null;
        _trans = new ProvidesSQLTranslator(_metaConnection, 10).getTranslator();
        _dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(_metaConnection.getMetaData());
        try
        {
            StringBuffer moduleSQL = new StringBuffer()
                .append("select app_module_id, app_module_name, is_system_module_flag")
                .append(" from app_module");

            rs = stmt.executeQuery(moduleSQL.toString());
            while(rs.next())
                _moduleIdToNameMap.put(rs.getString(1), rs.getString(2));

            // "_NONE" is the module id that getFixCommands treats as no module, adding no
            // app_module_id filter.
            _moduleIdToNameMap.put("_NONE","Not available for table");

            // Re-executing stmt closes the module result set, so after this reuse of rs only this
            // one is left to close.
            rs = stmt.executeQuery("select distinct migrated_attr_name, object_type_id"
                        + " from object_type_dependent "
                        + " where migrated_attr_name <> 'object_id' AND migrated_attr_name <> 'object_value_id' AND object_type_id <> 'web_page_resource'");
            while(rs.next())
                _migratedKeyToParentObjectMap.put(rs.getString(1),rs.getString(2));
            
            // Removed after loading, so columns with this name never get a simple check.
            _migratedKeyToParentObjectMap.remove("child_object_type_id");
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }
    }

    /**
     * Builds the id-to-key entries, then the name entries; the names are put last, so a name equal
     * to another type's id replaces that entry. Statement and result set are closed in finally.
     */
    public static Map getObjectTypeToPrimaryKeyMap(Connection conn) throws SQLException
    {
        Statement stmt = null;
        ResultSet rs = null;
        Map objectTypeToPrimaryKeyMap = new HashMap();
        try
        {
        	stmt = conn.createStatement();
            // Keys are object type ids (and the names of those defined under a GUID id), which the
            // checks also use as table names.
            // web_page_resource is left out here and in the migrated-key map, so it gets no simple
            // check.
            rs = stmt.executeQuery("select object_type_id, primary_key_name from object_type where object_type_id <> 'web_page_resource'");
            while(rs.next())
                objectTypeToPrimaryKeyMap.put(rs.getString(1),rs.getString(2));
            putObjectTypesByName(stmt, objectTypeToPrimaryKeyMap);
        }
        finally
        {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
        return objectTypeToPrimaryKeyMap;
    }

    /**
     * Adds the object types defined under a GUID id (bio_class, data_source, ...) by their names: the
     * checks take an object type for its table, and the references name those tables
     * (object_type_dependent).
     */
    static void putObjectTypesByName(Statement stmt, Map objectTypeToPrimaryKeyMap) throws SQLException
    {
        // Only rows whose id differs from their name are read, so types already keyed by an equal
        // id are not put twice.
        ResultSet rs = stmt.executeQuery("select object_type_name, primary_key_name from object_type where object_type_id <> object_type_name");
        try
        {
            while(rs.next())
                objectTypeToPrimaryKeyMap.put(rs.getString(1),rs.getString(2));
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }
    }

    //Writes the collected fix commands per module to SQL files or to the log

    void printFixCommands()
    {
        // With _createSQLFiles set, the commands are only written to files; otherwise they go to
        // the log. File output needs shared.root to have been set when the constructor ran, since
        // _sSharedRoot is used directly.
        if(!_createSQLFiles &&!_printFixCommands)
            return;

        EpnyCriticalMessage.log("FKCHECKS_000", "*********************************");
        Iterator i = this._fixCommands.keySet().iterator();

        // Every file in the scrutiny script directory is deleted before writing, so modules absent
        // from this run leave no old script; the separator is appended at most once so the paths
        // join correctly.
        if(_createSQLFiles) {//delete existing contents
            if(!this._sSharedRoot.endsWith(java.io.File.separator))
                this._sSharedRoot = new StringBuffer().append(this._sSharedRoot).append(java.io.File.separator).toString();
            File d = new File(new StringBuffer().append(this._sSharedRoot).append("schema/scripts/test/scrutiny/").toString());
            if(d.exists()) {
                File[] f = d.listFiles();
                for(int j=0;j<f.length;j++)
                    f[j].delete();
            }
        }
        while(i.hasNext()) {
            String module = (String)i.next();
            List commands = (List)this._fixCommands.get(module);
            Iterator c =commands.iterator();
            StringBuffer sb = new StringBuffer();
            while(c.hasNext())
                sb.append(c.next()).append("\n");

            if(this._createSQLFiles) {
                File f = null;
                try {
                    // One file per module, named after the module name with .sql. FileOutputStream
                    // truncates an existing file, and getBytes uses the platform's default
                    // charset; an IOException is logged and the next module is still written.
                    f = new File(new StringBuffer().append(this._sSharedRoot).append("schema/scripts/test/scrutiny/").append(module).append(".sql").toString());
                    if(!f.exists())
                        f.createNewFile();
                    FileOutputStream fs = new FileOutputStream(f);
                    try {
                        byte[] b = sb.toString().getBytes();
                        fs.write(b);
                    }
                    finally {
                        if(fs != null)
                            fs.close();
                    }
                }
                catch(IOException e){_log.error("LOG_FKCHECKS_SQLFILE", "IOException while writing to file {0}", 0L, new Object[]{f});}
            }
            else
                EpnyCriticalMessage.log("FKCHECKS_823", "FIX COMMANDS for module {0}\n{1}", new Object[]{module, sb.toString()});
        }
    }

    /**
     * Builds SELECT <key> FROM <type> WHERE <col>='<guid>' (or <col> is null when guid is null),
     * plus AND app_module_id='<module>' unless the module is null or "_NONE". For example, label
     * keyed label_id, column object_id, guid G and module M give SELECT label_id FROM label WHERE
     * object_id='G' AND app_module_id='M'. Returns null when the type has no key, and when the
     * query fails on a DB2 product; on other databases the exception is rethrown.
     */
    private static ResultSet getFixCommands(Statement stmt, String moduleID,
			String type, String idCol, String invalidCol, String guid) throws SQLException{
	    if(idCol == null) {
		    return null;
	    }
	    String sql = new StringBuffer().
		    append("SELECT ").append(idCol).
		    append(" FROM ").append(type).
		    append(" WHERE ").toString();
	    
	    if(guid != null) {
		    sql = new StringBuffer().append(sql).append(invalidCol).append("='").
		    		 append(guid).append("'").toString();
	    }else{
		    sql = new StringBuffer().append(sql).append(invalidCol).append(" is null").toString();
	    }
	    
	    if(moduleID != null && !moduleID.equals("_NONE")) {
		    sql = new StringBuffer().append(sql).append(" AND app_module_id='").
		    		append(moduleID).append("'").toString();
	    }
	    ResultSet rs = null;
	    try {
		    rs = stmt.executeQuery(sql);
		} catch (SQLException e) {
				if(stmt.getConnection().getMetaData().getDatabaseProductName().indexOf("DB2")>-1){//catch the SQLExceptions that occur in DB2 only
					rs=null;
				}
				else throw e;
		}
		return rs;
	
    }
    
    /**
     * Finds the rows of type whose invalidCol holds invalidGuid (or is null) and turns each into
     * an exec line ending in GO. Only polymorphic fixes and pairs listed in _safeToDelete are
     * kept, under moduleName in _fixCommands with the matching counter raised; for other pairs the
     * lines are discarded and the column is recorded in _invalidColumns. The return value counts
     * the rows found either way, and is 0 when getFixCommands returned null.
     */
    public int addFixCommand(Statement stmt, String moduleID, String moduleName, String type, String invalidCol, String invalidGuid, boolean isPoly) throws SQLException
    {
        ResultSet rs = null;
        int count = 0;
        String idCol = (String)_objectTypeToPrimaryKeyMap.get(type);
        try
        {
            List cmds = new ArrayList();
            rs = getFixCommands(stmt, moduleID, type, idCol, invalidCol, invalidGuid);
            while(rs != null && rs.next())
            {
                StringBuffer sb = new StringBuffer();
                // For label row K with invalid object_id G this gives "exec label_cd 'K'  --
                // invalid object_id=G", then GO on the next line, with "(p)" added for polymorphic
                // checks.
                sb.append("exec ").append(type).append("_cd '").append(rs.getString(1)).append("'");
                if(isPoly)
                    sb.append("  -- (p) invalid ").append(invalidCol).append("=").append(invalidGuid).append("\nGO");
                else
                    sb.append("  -- invalid ").append(invalidCol).append("=").append(invalidGuid).append("\nGO");

                cmds.add(sb.toString());
                count++;
            }

            // Polymorphic fixes and safe-to-delete columns are kept as fix commands,
            // all other columns are recorded as invalid
            if(isPoly || _safeToDelete.contains(new StringBuffer().append(type).append(":").append(invalidCol).toString())) {
                // Lists are created lazily per module name, so modules with no kept fixes have no
                // entry and get no file.
                List commands = (List)this._fixCommands.get(moduleName);
                if(commands == null) {
                    commands = new ArrayList();
                    this._fixCommands.put(moduleName, commands);
                }
                if(isPoly)
                    fixCommandsPolySize+=count;
                else
                    fixCommandsNormalSize+=count;

                commands.addAll(cmds);
            }
            else {
                Set cols = (Set)_invalidColumns.get(type);
                if(cols == null) {
                    cols = new HashSet();
                    _invalidColumns.put(type,cols);
                }
                cols.add(invalidCol);
            }
        }
        finally
        {
            SQLFactory.safeClose(rs);
        }
        return count;
    }

    /**
     * One polymorphic table: _typeColumn holds the referenced object type and _idColumn the
     * referenced row's key. _allowNullId adds an id-not-null filter, _caseSensitive turns the SQL
     * Server collation on, and _checkModuleId adds the same-module check.
     */
    static class PolymorphicInfo{
        String _tableName;
        String _typeColumn;
        String _idColumn;
        boolean _allowNullId;
        boolean _caseSensitive;
        boolean _checkModuleId;

        PolymorphicInfo(String tableName)
        {
            this(tableName, "object_type_id", "object_id", false, true, false);
        }
        PolymorphicInfo(String tableName,boolean checkModuleId)
        {
            this(tableName, "object_type_id", "object_id", false, true, checkModuleId);
        }

        PolymorphicInfo(String tableName, String typeColumn,String idColumn,boolean allowNull,boolean caseSensitive,boolean checkModuleId)
        {
            _tableName = tableName;
            _typeColumn = typeColumn;
            _idColumn = idColumn;
            _allowNullId = allowNull;
            _caseSensitive = caseSensitive;
            _checkModuleId = checkModuleId;
        }
        
        /**
         * Returning the table name lets the query builders append the object itself where a table
         * name belongs.
         */
        public String toString(){
        	return _tableName;
        }
    }



    private static void usage()
    {
    	CommandLineParser.printUsage(usageFile);
    }
    
    private static final String usageFile = "usages/scrutiny.properties"; 

    
    /**
     * Command-line entry. MetadataLoaderApp.setup turns args into the application name, and the
     * connection opens before the flags are read, so even a help request opens it; finally closes
     * it. -generateQueries and -generatePolyQueries are matched ignoring case and may both be
     * given, in which case the simple run happens first; with neither, nothing is generated. Any
     * Throwable goes to CommandLineParser.handleErrorInMain.
     */
    public static void main(String[] args)
    {
        FKChecks f = null;
        boolean genRules = false;
        boolean genPolyRules = false;
        try
        {
        	String appName = MetadataLoaderApp.setup(args);
            f = new FKChecks( appName );
            for(int i=0; i<args.length; i++)
            {
                if ( CommandLineParser.isHelpCommandLineArg(args[i]) )
                {
                    usage();
                    // Help wins over the other flags; the finally block still closes the
                    // connection.
                    return;
                }
                if (args[i].equalsIgnoreCase("-generateQueries"))
                    genRules = true;
                if (args[i].equalsIgnoreCase("-generatePolyQueries"))
                    genPolyRules = true;
            }
            if (genRules )
                f.generateQueries();
            if (genPolyRules )
                f.generateQueriesPolyMorphic();
        }
        catch (Throwable ex)
        {
        	CommandLineParser.handleErrorInMain(ex);
        }
        finally
        {
        	if (f != null)
        	    f.close();
        }
    }

}
