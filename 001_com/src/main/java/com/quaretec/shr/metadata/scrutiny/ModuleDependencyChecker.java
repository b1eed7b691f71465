/*
 * Rebuilds the tsy_module_dependency table in a metadata database, recording each pair of rows
 * where a row in one application module points at a row in a different module. performCheck first
 * loads two in-memory maps from object_type_dependent and object_type. It then uses a
 * driver-specific catalog query to find candidate key columns, and turns each usable column into
 * one INSERT ... SELECT built by createQuery; polymorphic tables listed in FKChecks get the same
 * treatment afterwards. The delete and every insert share one transaction that is committed at the
 * end. The fields _sum and _countedTables keep a running row count across all of this.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Fills the TSY_MODULE_DEPENDENCY table with the references between
 * objects that belong to different application modules.
 */
public class ModuleDependencyChecker
{
    /**
    * The application Connection through which to talk to the metadata database.
    */
    private Connection _metaConnection = null;
	/**
	 * Metadata for the application named on the command line; the constructor sets it and it
	 * supplies both the connection and the database properties.
	 */
	private Metadata _meta = null;
	/**
	 * Read from the "serverType" database property at the start of performCheck. Until then it is
	 * null, so generateSQL returns null if it is called before performCheck.
	 */
	DBFactory.DriverType _dbType = null;

    /**
     * A hashtable from parent objectTypeID to the name of the primary key for that table
     */
    private Hashtable _objectTypeToPrimaryKeyMap = new Hashtable();
    /**
     * From migrated attribute name to the object type it references
     */
    private Hashtable _migratedKeyToParentObjectMap = new Hashtable();

    private HashMap _moduleList = new HashMap();

    /**
     * Opens a connection of its own through the metadata object, and close() releases it; main
     * calls close in its finally block once construction has succeeded.
     */
    private ModuleDependencyChecker(String applicationName)
        throws SQLException, EpiException
    {
        // Looks up the metadata instance for the application name returned by
        // MetadataLoaderApp.setup.
        _meta = Metadata.getInstance(applicationName);
        _metaConnection = _meta.createNewMetadataConnection();
    }

    private void close()
    {
       SQLFactory.safeClose(_metaConnection);
    }
    private static ILoggerCategory _log = LoggerFactory.getInstance(ModuleDependencyChecker.class);

    /**
     * Rebuilds tsy_module_dependency from scratch. The steps run in this order: load the
     * migrated-key map, load the primary-key map, pick the catalog query for the driver, delete
     * the old rows, then insert one dependency row for each cross-module reference, first for
     * plain foreign-key columns and then for polymorphic tables. Any exception is printed along
     * with the last generated SQL, the changes are rolled back and the error is rethrown.
     */
    public void performCheck() throws SQLException
    {
        Statement queryStmt = null;
        Statement checkStmt = null;
        Statement countStmt = null;
        ResultSet rs = null;
        ResultSet otherResultSet = null;
        ResultSet countResultSet = null;
        String testSQL = null;
        
		// This value picks the SQL dialect for the catalog query, for the row id expression in
		// createQuery, and for generateSQL.
		_dbType = (DBFactory.DriverType)_meta.getApplication().getDBProps().get("serverType");        
				        
        try
        {
            // Uses three statements because the catalog result set stays open while checkStmt runs
            // inserts and countStmt runs counts; re-executing the statement that owns an open
            // result set would close it.
            queryStmt = _metaConnection.createStatement();
            checkStmt = _metaConnection.createStatement();
            countStmt = _metaConnection.createStatement();

			// Prints the connection URL so the console output shows which database was changed.
			System.out.println(_metaConnection.getMetaData().getURL());
		  	//Get list of migrated attributes and the object type the keys reference

            rs = queryStmt.executeQuery("select distinct migrated_attr_name, object_type_id " +
            		"from object_type_dependent  where migrated_attr_name <> 'object_id' AND " +
                    "migrated_attr_name <> 'object_value_id' AND object_type_id <> 'web_page_resource'");
            while (rs.next())
            {
                // Keyed by migrated attribute name, so if the same name appears with two object
                // types, the row read last wins.
                _migratedKeyToParentObjectMap.put(rs.getString(1), rs.getString(2));
            }
            //child_object_type_id is not treated as a reference
            _migratedKeyToParentObjectMap.remove("child_object_type_id");

            //Get list of primary keys
            rs = queryStmt.executeQuery("select object_type_id, primary_key_name from object_type where object_type_id <> 'web_page_resource'");
            while (rs.next())
                _objectTypeToPrimaryKeyMap.put(rs.getString(1), rs.getString(2));
            // Runs after the catalog rows are in the primary-key map and receives both that map
            // and the same statement.
            FKChecks.putObjectTypesByName(queryStmt, _objectTypeToPrimaryKeyMap);

            //Query for columns that look like they would have foreign keys in them
            String fkCheckSql = null;
            // Each branch yields pairs of (lower-case column name, lower-case table name) whose
            // columns end in _ID or _TYPE. Tables with the prefixes XEC, TVW and TSY, tables
            // ending in _OLD, and views are left out.
            if (DBFactory.DriverType.MSSQL_MERANT.equals(_dbType) || DBFactory.DriverType.MSSQL_WEBLOGIC.equals(_dbType)
                    || DBFactory.DriverType.MSSQL_DATADIRECT.equals(_dbType)
                    || DBFactory.DriverType.MSSQL_JTDS.equals(_dbType))
            {
                fkCheckSql =
                "SELECT lower(COLS.COLUMN_NAME), lower(COLS.TABLE_NAME)\n"+
                "FROM INFORMATION_SCHEMA.COLUMNS COLS, INFORMATION_SCHEMA.TABLES TABS\n"+
                "WHERE (UPPER(COLS.COLUMN_NAME) LIKE '%_ID' OR UPPER(COLS.COLUMN_NAME) LIKE '%_TYPE')\n"+
                "  AND UPPER(COLS.TABLE_NAME) NOT LIKE 'XEC%'   AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TVW%' AND UPPER(COLS.TABLE_NAME) NOT LIKE 'TSY%'  and UPPER(COLS.TABLE_NAME) NOT LIKE 'WEB_PAGE_RESOURCE'\n"+
                "  AND UPPER(COLS.TABLE_NAME) NOT LIKE '%_OLD'\n" +
                 "  AND (UPPER(COLS.TABLE_NAME) != 'APP_MODULE'  AND UPPER(COLS.COLUMN_NAME) != 'TRANSACTION_ID')" +
                "  AND COLS.TABLE_NAME = TABS.TABLE_NAME\n"+
                "  AND TABS.TABLE_TYPE = 'BASE TABLE'\n" + 
                "ORDER BY UPPER(COLS.TABLE_NAME)";
            }
            else if (DBFactory.DriverType.ORACLE_OCI.equals(_dbType) || DBFactory.DriverType.ORACLE_THIN.equals(_dbType))
            {
                fkCheckSql =
                "SELECT lower(COLS.column_name), lower(COLS.table_name)\n"+
                "FROM COLS, TABS\n"+
                "WHERE (UPPER(COLS.column_name) LIKE '%_ID' or UPPER(COLS.column_name) LIKE '%_TYPE')\n"+  
                " AND UPPER(COLS.table_name) NOT LIKE 'XEC%'   AND UPPER(COLS.table_name) NOT LIKE 'TVW%' and UPPER(COLS.table_name) NOT LIKE 'TSY%' and upper(cols.table_name) NOT LIKE 'WEB_PAGE_RESOURCE'\n"+ 
                "  AND UPPER(COLS.table_name) NOT LIKE '%_OLD'\n" + 
                "  AND COLS.table_name = TABS.table_name\n" + 
                "  AND (UPPER(COLS.TABLE_NAME) != 'APP_MODULE'  AND UPPER(COLS.COLUMN_NAME) != 'TRANSACTION_ID')" + 
                "ORDER BY UPPER(COLS.table_name)";				
            }
            else if (DBFactory.DriverType.DB2_APP.equals(_dbType) || DBFactory.DriverType.DB2_NET.equals(_dbType))
            {
                fkCheckSql =
                "SELECT lower(COLS.colname), lower(COLS.tabname)\n"+
                "FROM syscat.columns COLS\n"+
                "WHERE (COLS.colname LIKE '%_ID' or COLS.colname LIKE '%_TYPE')\n"+
                "  AND COLS.tabname NOT LIKE 'XEC%' and COLS.tabname NOT LIKE 'TVW%' and COLS.tabname NOT LIKE 'TSY%' and COLS.tabname NOT LIKE 'WEB_PAGE_RESOURCE'\n"+
                "  AND COLS.tabname NOT LIKE '%_OLD'\n"+
                "  AND COLS.tabname in (select tabname from syscat.tables TABS\n" +
                "                       where TABS.type <> 'V' AND TABS.tabschema = CURRENT SCHEMA)\n"+
                "  AND (UPPER(COLS.tabname) NOT LIKE 'APP_MODULE'  AND UPPER(COLS.colname) NOT LIKE  'TRANSACTION_ID')"+
                "ORDER BY COLS.tabname";
            }
            else if (DBFactory.DriverType.SQL92_JDBC.equals(_dbType))
            {
                // The generic SQL92 driver takes its catalog SQL from FKChecks, and that SQL is
                // run through querySQL92Catalog below rather than by executeQuery.
                fkCheckSql = FKChecks.SQL92_TABLE_INFO_SQL;
            }
            else
            {
                // Any other driver returns here, before auto-commit is switched off and before
                // anything is deleted, so the existing dependency rows stay as they were; the
                // finally block still closes the statements.
                _log.info("FKCHECKS_SKIPPED", "FKCHECKS SKIPPED (NOT IMPLEMENTED FOR THIS DATABASE)", 0L);
                return;
            }

            //Empty out old data
          _metaConnection.setAutoCommit(false);
          // The delete runs inside the same transaction as the inserts, so the rollback in the
          // catch block brings the old rows back if a later step fails.
          queryStmt.executeUpdate("delete from tsy_module_dependency");

            rs = DBFactory.DriverType.SQL92_JDBC.equals(_dbType) ? FKChecks.querySQL92Catalog(_metaConnection, fkCheckSql, new String[0])
                : queryStmt.executeQuery(fkCheckSql);

            while (rs.next())
            {
                // The column comes first and the table second, matching the select order in every
                // branch above.
                String fromTableFKName = rs.getString(1);
                String fromTableName = rs.getString(2);

                /*
                 * Skip columns that look like they might reference their own object.
                 * This is a quick way of catching hierarchical objects and relationships
                 */
                if (fromTableFKName.equalsIgnoreCase(fromTableName+"_id"))
                    continue;
                // Columns of the table named version are never recorded.
                if ("version".equalsIgnoreCase(fromTableName))
                    continue;

                // quick look to eliminate unimportant names
                String toTableName = (String)_migratedKeyToParentObjectMap.get(fromTableFKName);

                // Only columns named in object_type_dependent count as references. For example, a
                // column status_type with no entry there is skipped even though it passed the
                // catalog filter.
                if (toTableName == null)
                    continue;

                // The target object type id is also used as the target table name when the insert
                // is built.
                String toTablePKName = (String)_objectTypeToPrimaryKeyMap.get(toTableName);

                // quick look to eliminate unimportant and skippable pk names
                if (FKChecks._skipColumnList.contains(toTablePKName) || toTablePKName == null)
                    continue;

                // references from and to app_module are not recorded
                if ("app_module".equalsIgnoreCase(fromTableName) &&
                     "transaction_id".equalsIgnoreCase(fromTableFKName))
                    continue;
                // No dependency is recorded when the target is app_module itself.
                if ("app_module".equalsIgnoreCase(toTableName))
                    continue;

                // The source table name is used as an object type id. A table with no object_type
                // row has no primary key here and is skipped by the check below.
                String fromTablePKName = (String)_objectTypeToPrimaryKeyMap.get(fromTableName);
                if (toTableName == null ||
                    toTablePKName == null ||
                    fromTablePKName == null ||
                    fromTableName == null ||
                    fromTableFKName == null)
                    continue;
                    
                // Adds the source table's row count to _sum the first time that table is seen.
                countTotalRows(fromTableName, countStmt, countResultSet);
                
                // table name is the object_type_id
                testSQL = createQuery(fromTableName, fromTablePKName, fromTableFKName, toTableName, toTablePKName, false);
                // Prints one dot for each insert as a progress mark. A single insert can add many
                // dependency rows, or none.
                System.out.print('.');
                checkStmt.executeUpdate(testSQL);
            }
            // The catalog result set is closed here because rs is reused for the polymorphic
            // queries.
            SQLFactory.safeClose(rs);

                //now handle the polymorphic tables
            System.out.println("\nPoly Tables");
            // Each polymorphic table keeps its target type in _typeColumn and the target key in
            // _idColumn, so the target table changes from row to row and has to be discovered from
            // the data.
            for (int i = 0; i < FKChecks.polyTables.length; i++)
            {
                String condition = "";
                // When _allowNullId is set, rows whose id column is null are left out of the type
                // list; otherwise only the type column is checked for null.
                if (FKChecks.polyTables[i]._allowNullId)
                {
                    condition = "\n and c."+FKChecks.polyTables[i]._idColumn+" is not null ";
                }                
                
                countTotalRows(FKChecks.polyTables[i]._tableName, countStmt, countResultSet);
                
                // Lists the distinct lower-cased type values. Each value is treated as an object
                // type id, and so as a table name, in the insert that follows.
                String dSQL = "select distinct lower(c."+FKChecks.polyTables[i]._typeColumn+") " +
                                "from "+FKChecks.polyTables[i]+" c " +
                                "where c." + FKChecks.polyTables[i]._typeColumn + " is not null "+condition +
                                " order by lower(c."+FKChecks.polyTables[i]._typeColumn+")";
                rs = queryStmt.executeQuery(dSQL);
                
                while (rs.next())
                {
                    String objectType = rs.getString(1);
                    // Type values that are not known object types, or whose primary key is on
                    // FKChecks' skip list, produce no insert.
                    String col = (String)_objectTypeToPrimaryKeyMap.get(objectType);
                    if (col == null || FKChecks._skipColumnList.contains(col))
                        continue;
                    // The source key column is the polymorphic table's string form plus "_id", the
                    // reference column is _idColumn, and poly=true sets masked_attribute to 1.
                    testSQL = createQuery(FKChecks.polyTables[i]._tableName, 
                    		FKChecks.polyTables[i]+"_id", FKChecks.polyTables[i]._idColumn, 
                    		objectType, col, true);
                    System.out.print('.');
                    checkStmt.executeUpdate(testSQL);
                }
            }
            // There is a single commit after both phases, so partial results are never committed.
            _metaConnection.commit();
            // Prints the total from countTotalRows, counting each distinct source table once.
            System.out.println("TOTAL NUMBER OF META ROWS " + _sum);            
        }
        catch (Exception e)
        {
            // Prints the last insert that was generated, which is null if the failure came before
            // any insert was built.
            System.out.println(testSQL);
            e.printStackTrace();
            _metaConnection.rollback();
            // A non-SQL exception is wrapped in an SQLException with the original as its cause, so
            // callers only have to handle one exception type.
            if (e instanceof SQLException)
                throw (SQLException)e;
            throw new SQLException(e.toString(), e);
        }
        finally
        {
            SQLFactory.safeClose(queryStmt);
            SQLFactory.safeClose(checkStmt);
            SQLFactory.safeClose(countStmt);
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(otherResultSet);
            SQLFactory.safeClose(countResultSet);
        }
    }
    /**
     * These fields are never reset, so a second performCheck on the same instance would skip
     * tables already counted and keep adding to the old total.
     */
    long _sum = 0;
    HashSet _countedTables = new HashSet();
    
    /**
     * HashSet.add returns false for a table already counted, so each table costs at most one
     * count(*) query. The result set it returns is the one opened here, or the one passed in if
     * the table was already counted; performCheck ignores it.
     */
    private ResultSet countTotalRows(String fromTableName, Statement countStmt, ResultSet countResultSet) throws SQLException {
        
        if (_countedTables.add(fromTableName))
        {
        countResultSet = countStmt.executeQuery("select count(*) from "+fromTableName);
        if (countResultSet.next())
        {
                _sum += countResultSet.getInt(1);
        }
        }
        return countResultSet;
    }
    
    /**
     * Builds one INSERT ... SELECT that joins source rows to target rows on fromTableFKName =
     * toTablePKName, where the two rows are in different modules and the target module is not a
     * system module or DataSources. For example, ("order", "order_id", "customer_id", "customer",
     * "customer_id", false) selects id, fa.app_module_id, fa.app_module_name, 'order', f.order_id,
     * null, ta.app_module_id, ta.app_module_name, 'customer', t.customer_id, null, 0 from order f,
     * customer t and two aliases of app_module.
     */
    private String createQuery(String fromTableName, String fromTablePKName, 
    		String fromTableFKName, String toTableName, String toTablePKName, boolean poly)
    {
    	StringBuffer insertPart =
    			new StringBuffer("INSERT INTO tsy_module_dependency \n(tsy_module_dependency_id, from_app_module_id, from_app_module_name, from_object_type_id,\n" +
    					        "from_object_id, from_object_name,  to_app_module_id, to_app_module_name,\n" +
    					        " to_object_type_id, to_object_id, to_object_name, masked_attribute)\n");
        // The new row id is NEWID() with its hyphens removed (on the generic type the MD5 of the
        // table and the two keys). This part ends with a trailing comma because fromWherePart
        // continues the same select list.
        String newId = DBFactory.DriverType.SQL92_JDBC.equals(_dbType)
            ? "MD5(CONCAT('" + fromTableName + "', '~', f." + fromTablePKName + ", '~', t." + toTablePKName + "))" : "replace(NEWID(),'-','')";
        // Fills the first six insert columns: row id, source module id and name, source type,
        // source key, and a null source name.
        StringBuffer selectPart =
                        new StringBuffer("SELECT " + newId + ",  fa.app_module_id, fa.app_module_name,\n '")
         				.append(fromTableName)
        				.append("', f.")
        				.append(fromTablePKName)
        				.append(",null,");
        
        // Fills the remaining six values, ending with masked_attribute as 1 for polymorphic rows
        // and 0 otherwise, then adds the FROM and WHERE clauses.
        StringBuffer fromWherePart =
        				new StringBuffer("ta.app_module_id,\n ta.app_module_name, '")
        				.append(toTableName)
        				.append("', t.")
        				.append(toTablePKName)
        				.append(", null, ")
        				.append(poly ? "1" : "0").append("\n")
        				.append("FROM ")
        				.append(fromTableName)
        				.append(" f, ")
        				.append(toTableName)
        				.append(" t, app_module fa, app_module ta\n")
        				.append("WHERE\n\t f.app_module_id = fa.app_module_id AND\n")
        				.append("\tt.app_module_id = ta.app_module_id AND\n")
        				.append("\tta.is_system_module_flag = 0 AND\n")
        				.append("\tta.app_module_name NOT IN ('DataSources') AND\n")
        				.append("\tf.app_module_id <> t.app_module_id AND\n")
						.append(" f.").append(fromTableFKName).append("=t.").append(toTablePKName);
         
        // The three parts are joined in order to give 12 select values for the 12 insert columns.
        String testSQL = insertPart.append(selectPart).append(fromWherePart).toString();
        
        return testSQL;
    }
    

    /**
     * Command-line entry point; the arguments are handled by
     * {@link MetadataLoaderApp#setup}.
     */
    public static void main(String[] args)
    {
        ModuleDependencyChecker f = null;
        try
        {
            // setup parses the arguments and returns the application name used to find the
            // metadata.
            String appName = MetadataLoaderApp.setup(args);
            f = new ModuleDependencyChecker(appName);
            f.performCheck();
        }
        catch (Throwable ex)
        {
            // Any Throwable, including one from construction or from performCheck, goes to the
            // shared command-line error handler.
            CommandLineParser.handleErrorInMain(ex);
            return;
        } finally {
        	// f is null when setup or the constructor threw, and in that case there is no
        	// connection to close.
        	if (f != null)
        	    f.close();
        	
        }
    }

    /**
     * Returns a catalog query that selects 1 when the given table has an app_module_id column.
     */
    String generateSQL(String table)
    {
		if (DBFactory.DriverType.MSSQL_MERANT.equals(_dbType) || DBFactory.DriverType.MSSQL_WEBLOGIC.equals(_dbType)
                || DBFactory.DriverType.MSSQL_DATADIRECT.equals(_dbType)
                || DBFactory.DriverType.MSSQL_JTDS.equals(_dbType))
        {
            // For SQL Server the table name is compared exactly as given.
            return new StringBuffer()
            .append("SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS where COLUMN_NAME = 'app_module_id' and TABLE_NAME = '")
            .append(table)
            .append("'")
            .toString();
        }
        else if (DBFactory.DriverType.ORACLE_OCI.equals(_dbType) || DBFactory.DriverType.ORACLE_THIN.equals(_dbType))
        {
            // Oracle and DB2 lower-case both sides of the comparison, so the table name matches in
            // any case.
            return new StringBuffer()
            .append("SELECT 1 FROM COLS where lower(column_name) = 'app_module_id' and lower(table_name) = '")
            .append(table.toLowerCase())
            .append("'")
            .toString();
        }
        else if (DBFactory.DriverType.DB2_APP.equals(_dbType) || DBFactory.DriverType.DB2_NET.equals(_dbType))
        {
            return new StringBuffer()
            .append("SELECT 1 FROM syscat.columns where lower(colname) = 'app_module_id' and lower(tabname) = '")
            .append(table.toLowerCase())
            .append("'")
            .toString();
        }
        else
        {
        	// Any other driver, including the generic SQL92 type, gets null, so callers must
        	// handle the missing query.
        	return null;
        }
	}
}
