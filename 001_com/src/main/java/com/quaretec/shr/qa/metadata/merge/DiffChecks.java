/*
 * Compares new and old copies of the metadata tables, one object type at a time, and records each
 * difference as a merge_detail row. Parent links go into merge_detail_relationship and per-column
 * changes into merge_detail_for_update. main parses the command line, builds one instance and runs
 * performCheck, then optionally saveModule and tryAutoMerge. performCheck clears earlier merge
 * rows and loads or creates the module. It then sends rows found in both tables (processInBoth),
 * only in the new table, or only in the old table through addMergeDetail, which recursively adds
 * parent rows and tags each operation with an epny_ or user_ prefix that performCheck later
 * refines. The suffixes, database flags, module id and import flag set at construction, plus the
 * commit counter used by commitIfNeeded, are shared by all of these steps.
 */
package com.quaretec.shr.qa.metadata.merge;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.TranslationException;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.qa.metadata.initialization.ModuleFileHandler;
import com.quaretec.shr.qa.metadata.initialization.ModuleSave;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBAdminUtils;
import com.quaretec.shr.util.etl.DBCopyUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SearchCondition;
import com.quaretec.shr.util.sql.SelectStatement;
import com.quaretec.shr.util.sql.UpdateStatement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DiffChecks implements MergeConstants
{
  /**
   * Prepared in tryAutoMerge and bound in order: vendor error code, extracted message,
   * merge_detail key. It also sets can_auto_resolve to 0, which updateParentsAutoResolveFlag then
   * spreads up to the parent rows.
   */
  private static final String LOG_ERROR_SQL = "UPDATE merge_detail SET error_code=?, error_description=?, can_auto_resolve=0 WHERE merge_detail_id=?";
  private static ILoggerCategory _log = LoggerFactory.getInstance(DiffChecks.class);
  /**
   * The whole run works against this application's Metadata: connections, the SQL factory and the
   * translator all come from it.
   */
  private Metadata _meta = null;
  /**
   * _suffix1 names the new tables and _suffix2 the old ones; a null suffix means the bare table
   * name (see addSuffix). main defaults _suffix2 to "_OLD" when neither suffix is given.
   */
  private String _suffix1 = null;
  private String _suffix2 = null;
 
  /**
   * Limit on the length of a suffixed table name. addSuffix shortens the base name so that base
   * plus suffix never goes past this value.
   */
  private static int MAX_TABLE_NAME_LENGTH = 30;
  /**
   * After the constructor exactly one of _isOracle, _isMSSQL and _isDb2 is true, because _isMSSQL
   * takes every type that is neither Oracle nor DB2. These flags choose SQL dialects and
   * stored-procedure call syntax.
   */
  private boolean _isOracle = false;
  private boolean _isMSSQL = false;
  private boolean _isDb2 = false;
  private boolean _isInformix = false;
  /**
   * DBAdminUtils database code, passed to TableInfo and ObjectInfo so they can build
   * dialect-specific queries.
   */
  private int _dbType = 1;
  /**
   * Passed to every getParentObjectInfos call and read by insertMergeDetailRow, which uses it to
   * map a property_value key to the parameter name that prefixes the row's label.
   */
  private Hashtable _propertyParameters = new Hashtable();
  private String _moduleName = null;
  private String _folderName = null;
  /**
   * Set only by createModule, either found or newly inserted; otherwise null. Every merge row
   * inserted here stores it as app_module_id. This matches cleanTable, which deletes only rows
   * with a null app_module_id when no module is named.
   */
  private String _moduleId = null;
  /**
   * True when -hasImport is given. Differences are then read against a loaded diff module, which
   * swaps the insert/delete meaning and switches the prefix from epny_ to user_ in addMergeDetail.
   */
  private boolean _hasImport = false;
  private String _appName = null;
  /**
   * Static and set only by main's -useUserPrefix flag. When true, performCheck relabels every
   * operation as user_ and the missing-import check in main is relaxed.
   */
  private static boolean _useUserPrefix = false;
  private SQLFactory _sqlFactory = null;
  
  /**
   * Number of commitIfNeeded calls since the last batch commit.
   */
  private int _numTransactions = 0;
  /**
   * Appended by cleanTable so that a run without a module deletes only merge rows that belong to
   * no module.
   */
  static String withNullAppModule = " where app_module_id is null";
  
  /**
   * Reads the driver type from the application's serverType property and derives the database
   * flags. It then loads the translator and hands it to _sqlFactory, so later selects and updates
   * built by that factory are translated, while inserts go through SQLFactory.getInstance with the
   * flags.
   */
  public DiffChecks(String applicationName, String suffix1, String suffix2,
      String pModuleName, String pFolderName, boolean pHasImport)
      throws EpiException, SQLException
  {
    _appName = applicationName;
    _meta = Metadata.getInstance(applicationName);
    _moduleName = pModuleName;
    _folderName = pFolderName;
    _hasImport = pHasImport;
    
    if (suffix1 != null)
    {
      _suffix1 = new String(suffix1);
    }
    if (suffix2 != null)
    {
      _suffix2 = new String(suffix2);
    }
    
    // serverType must hold a DBFactory.DriverType, or the cast fails and construction stops.
    DBFactory.DriverType driverType = (DBFactory.DriverType)_meta.getApplication().getDBProps().get("serverType");
    // the generic JDBC type takes the Oracle forms (NVL, MOD, FLOOR, CALL), the nearest to SQL92
    _dbType = DBFactory.DriverType.SQL92_JDBC.equals(driverType) ? DBAdminUtils.DB_ORACLE : DBAdminUtils.getDBType(driverType);
    switch (_dbType)
    {
      case DBAdminUtils.DB_ORACLE:
        _isOracle = true;
        break;
      case DBAdminUtils.DB_MSSQL:
        _isMSSQL = true;
        break;
      case DBAdminUtils.DB_DB2:
        _isDb2 = true;
        break;
    }
    
    // Any type not matched by the switch is treated as SQL Server, so later dialect branches
    // always have one flag set.
    _isMSSQL |= (_isOracle == false) && (_isDb2 == false);
    // The translator must be loaded before it is fetched and installed on the factory on the next
    // two lines.
    _meta.loadTranslator();
    _sqlFactory = _meta.getSQLFactory();
    _sqlFactory.setSQLTranslator(_meta.getTranslatorEnsuredLoaded());
  }
  
  private String createTableName1(String name)
  {
    return addSuffix(name, _suffix1);
  }
  
  private String createTableName2(String name)
  {
    return addSuffix(name, _suffix2);
  }
  
  /**
   * Appends the suffix and truncates the base name when needed. Example:
   * "merge_detail_relationship" (25 chars) with "_OLD" (4 chars) fits the 26-char budget and stays
   * whole. A 28-char name keeps its first 26 chars plus "_OLD", giving 30. A null suffix returns
   * the name unchanged.
   */
  public static String addSuffix(String name, String suffix)
  {
    String r = null;
    
    if (suffix != null)
    {
      // Budget for the base name, e.g. 30 - 4 = 26 for "_OLD". A suffix of 30 or more characters
      // would leave no room and fail the substring call.
      int maxRealNameLength = MAX_TABLE_NAME_LENGTH - suffix.length();
      if (name.length() > maxRealNameLength)
      {
        r = new StringBuffer().append(name.substring(0, maxRealNameLength))
            .append(suffix).toString();
      }
      else
      {
        r = new StringBuffer().append(name).append(suffix).toString();
      }
    }
    else
    {
      r = name;
    }
    return r;
  }

/**
 * Runs the whole diff on one connection with autocommit off. Merge tables are cleared and the
 * old/new copies prepared first, then the module is loaded or created, every object type is
 * compared, and finally prefixes, process flags, module masks and the Upgrade version row are
 * written.
 */
public void performCheck()
      throws Exception
  {
    Connection conn = null;
    Statement stmt = null;
    Statement stmt2 = null;
    Statement stmt3 = null;
    Statement stmt4 = null;
    ResultSet rs = null;
    ResultSet rs2 = null;
    ResultSet rs3 = null;

    try
    {
      conn = _meta.createNewMetadataConnection();
      // With autocommit off, each helper commits explicitly after its step, and commitIfNeeded
      // batches the many merge-row inserts.
      conn.setAutoCommit(false);
      _log.warn("LOG_METADATA_DIFF_START",
          "Comparing the old and the new metadatas...", 0);
  
      stmt = conn.createStatement();
      stmt2 = conn.createStatement();
      stmt3 = conn.createStatement();
      stmt4 = conn.createStatement();

      // Clears the merge tables before anything is compared, so a rerun does not find or update
      // stale merge_detail rows from an earlier run.
      clearAllMergeTables(stmt);
      
      
      // Clear out the web_page_resource references and rows
      clearTableColumn(stmt, "form", "web_page_resource_id");
      // Both form tables are nulled before the resource rows are deleted, so no form row is left
      // pointing at a deleted resource.
      clearTableColumn(stmt, "form_old", "web_page_resource_id");
      truncateTable(stmt, "web_page_resource");
      truncateTable(stmt, "web_page_resource_OLD");

      // Nulling crystal_wcs_id on both sides makes that column null in both tables, and
      // processInBoth ignores a pair that is null on both sides.
      clearTableColumn(stmt, "report", "crystal_wcs_id");
      clearTableColumn(stmt, "report_old", "crystal_wcs_id");

      // Runs before any comparison, so extension ids already lined up between old and new computed
      // attributes do not show up as changes.
      cleanupComputedAttributes(stmt);

      // With an import, the diff module file is loaded into the merge tables; without one, the
      // module row is found or created so _moduleId can tag new merge rows.
      if (_hasImport)
      {
        if (_moduleName != null)
        {
          String moduleFileName = getModuleFileName();
          File f = new File(moduleFileName);
          // A missing file stops the run before any comparison, with a message that names the
          // expected path built by getModuleFileName.
          if (!f.exists())
          {
            throw new EpiException("LOG_DIFFCHECKS_NODIFFMODULE",
                new StringBuffer()
                    .append("Please ensure that the module diff file ")
                    .append(moduleFileName)
                    .append(" exists.  You may need to download the zip file that contains")
                    .append(" the diff module file.  Or you may need to extract the diff module file from the zip file.").toString());
  
          }
          _log.info("LOG_DIFFCHECKS_LOADINGDIFFMODULE",
              "Loading diff module {0}", 0,
              new Object[]
              { moduleFileName });
          String[] args =
          { "-module",
              moduleFileName,
              "-appname", _appName };
          // Loads the module through ModuleFileHandler's own command-line entry, passing the file
          // and application name as arguments.
          ModuleFileHandler.main(args);
        }
      }
      else
      {
        createModule(stmt);
      }
      
      // Only logs old-only module names; it never stops the run.
      compareModuleList(stmt);

      // The object types to compare are read from the new object_type table; each TableInfo
      // supplies the type id, key column and label column.
      List tableInfos = TableInfo.getTableInfo(stmt,
          createTableName1("object_type"), _dbType);

      Iterator i = tableInfos.iterator();
      while (i.hasNext())
      {
        TableInfo tableInfo = (TableInfo) i.next();
        _log.info("LOG_METADATA_DIFF_INFO_START",
            "\tSTART\tTable: {0}...",
            0, new Object[] { tableInfo._objectTypeId });
  
        int numDeleted = 0;
        int numUpdated = 0;
        int numInserted = 0;
        // Both names come from the object type id: for example "form" and "form_OLD" under the
        // default suffixes.
        String table1Name = createTableName1(tableInfo._objectTypeId);
        String table2Name = createTableName2(tableInfo._objectTypeId);

        List columnNames = DBCopyUtils.getColumnNames(stmt, table1Name,
            tableInfo._primaryKeyName);
        // The key column must come first: generateUpdatesQuery and handleWhereExceptions use index
        // 0 as the join key, and processInBoth skips the first selected pair.
        columnNames.add(0, tableInfo._primaryKeyName);
        String[] columnNameArray = new String[columnNames.size()];
        columnNames.toArray(columnNameArray);
        // Returns null when the table has only its key column, and then only the insert and delete
        // passes run for it.
        String sql = generateUpdatesQuery(table1Name, table2Name,
            columnNameArray, tableInfo._defaultLabelColName);
        
// Integer, boolean and string property values are compared separately
        String sqlBooleanIntegerStringPV = "(select property_value_id from property_view where property_value_type_name in ('INTEGER', 'BOOLEAN', 'STRING'))" ; 

        if (sql != null)
        {
        
          // property_value is compared in two passes. Values whose type is not INTEGER, BOOLEAN or
          // STRING are compared on all columns here; those three types are compared below on
          // display_text only, and only where it differs.
          boolean isPropertyValue = table1Name.equalsIgnoreCase("property_value");
          if (isPropertyValue)
          { //Leave out the integer/boolean/string values here
            sql = new StringBuffer().append(sql).append(" and t1.property_value_id not in ").append(sqlBooleanIntegerStringPV).toString();

          }
          rs2 = stmt2.executeQuery(sql);
          stmt2.getConnection().commit();
          // The count is every matched row the query returned, not only rows with changed columns,
          // so the log's in_both figure counts pairs examined.
          numUpdated = processInBoth(rs2, columnNameArray, tableInfo,
              table1Name, table2Name, stmt3, stmt4);
          rs2.close();
          
          if (isPropertyValue)
          {    //For integers, booleans and strings only display_text is compared
            
            // A two-column array (key, display_text) makes processInBoth look only at display_text
            // for these values.
            String [] colArray = {tableInfo._primaryKeyName, "display_text"};
            sql = generateUpdatesQuery(table1Name, table2Name,
                colArray, tableInfo._defaultLabelColName);
            sql = new StringBuffer().append(sql).append(" and t1.display_text <> t2.display_text and t1.property_value_id in ").append(sqlBooleanIntegerStringPV).toString();
            rs2 = stmt2.executeQuery(sql);
            stmt2.getConnection().commit();
            
            numUpdated += processInBoth(rs2, colArray, tableInfo,
                table1Name, table2Name, stmt3, stmt4);
          }
          rs2.close();
        }        
        
        // Rows in table1, but not table2
        numInserted = processInNewOnly(tableInfo, stmt2, stmt3, stmt4);

        // Rows in table2, but not table1
        numDeleted = processInOldOnly(tableInfo, stmt2, stmt3, stmt4);
  
        _log.info("LOG_METADATA_DIFF_INFO",
            "\tEND\tTable: {0}, in_new={1}, in_old={2}, in_both={3}",
            0, new Object[]
            { tableInfo._objectTypeId, new Integer(numInserted),
                new Integer(numDeleted), new Integer(numUpdated) });
      }

      // With an import, each update operation gets its final prefix from the distinct updated_by
      // values of its columns.
      if (_hasImport)
      {
        // Add "updated by" values
        String sql = "SELECT merge_detail_id, merge_op_lookup_type from merge_detail where merge_op_lookup_type like 'update%'";
        rs = stmt.executeQuery(sql);
        // Returns one row per distinct updater of the merge detail's columns. Its size, from 1 to
        // 3, drives getUpdatedByForObject.
        PreparedStatement updatedByStmt = conn.prepareStatement("SELECT distinct updated_by from merge_detail_for_update where merge_detail_id=?");
        PreparedStatement mergeOpStmt = null;
        try
        {
          mergeOpStmt = conn.prepareStatement("UPDATE merge_detail set merge_op_lookup_type=? where merge_detail_id=?");
          while (rs.next())
          {
            String mergeDetailId = rs.getString(1);
            updatedByStmt.setString(1, mergeDetailId);
            rs2 = updatedByStmt.executeQuery();
            List updatedByList = new ArrayList();
            while (rs2.next())
            {
              updatedByList.add(rs2.getString(1));
            }
            
            // For example, ["user"] gives "user_", so a plain "update" becomes "user_update";
            // ["epny","user"] gives "both_update".
            String mergePrefix = getUpdatedByForObject(updatedByList);
            String mergeOp = rs.getString(2);
            if (mergeOp.startsWith("epny"))
            {
              // An operation that already starts with epny and whose columns are all epny-updated
              // keeps its current value.
              if (mergePrefix.equals("epny_"))
              {
                //already has the default prefix, so no update is needed
                continue;
              }
              mergeOp = mergeOp.substring("epny_".length()-1);
            }
            mergeOpStmt.setString(1, new StringBuffer().append(mergePrefix).append(mergeOp).toString());
            mergeOpStmt.setString(2, mergeDetailId);
            mergeOpStmt.executeUpdate();
          }
        }
        finally
        {
          SQLFactory.safeClose(updatedByStmt);
          SQLFactory.safeClose(mergeOpStmt);
        }
      }
      
      // The ObjectInfo map collects, per table, how many parent rows could not be found during the
      // parent lookups; it is only reported here.
      Iterator tables = ObjectInfo._missingParents.keySet().iterator();
      while (tables.hasNext())
      {
        String table = (String)tables.next();
        _log.warn("LOG_DIFFCHECKS_MISSINGPARENT", "The table {0} has {1} missing parents.", 0,
          new Object[] { table, ObjectInfo._missingParents.get(table) });
      }

      // With -useUserPrefix every operation is relabelled as the user's, and every column's
      // updater is set to user. The prefix is replaced in Java, so any database works.
      if (_useUserPrefix)
      {
        // Everything up to the first underscore is dropped: epny_update and unknown_update both
        // become user_update.
        rs = stmt.executeQuery("SELECT merge_detail_id, merge_op_lookup_type from merge_detail");
        PreparedStatement userOpStmt = conn.prepareStatement("UPDATE merge_detail set merge_op_lookup_type=? where merge_detail_id=?");
        try
        {
          while (rs.next())
          {
            String mergeOp = rs.getString(2);
            // A null operation is skipped, because substring and indexOf would fail on it.
            if (mergeOp == null)
            {
              continue;
            }
            // Example: "update" has no underscore, so indexOf returns -1, the cut starts at 0, and
            // the result is "user_update".
            userOpStmt.setString(1, new StringBuffer().append("user_").append(mergeOp.substring(mergeOp.indexOf('_') + 1)).toString());
            userOpStmt.setString(2, rs.getString(1));
            userOpStmt.executeUpdate();
          }
        }
        finally
        {
          SQLFactory.safeClose(userOpStmt);
        }
        // Every per-column updater is overwritten, so later readers see all changes as user
        // changes.
        String sql = "UPDATE merge_detail_for_update set updated_by='user'";
        stmt.execute(sql);
      }
      
      // Runs after all prefixes are final, because it selects rows by their user_ or both_ prefix.
      setProcessFlag(stmt);
      
      updateAppModule(stmt);
      
       
      updateVersion(stmt);
      conn.commit();
    }
    catch (Exception e)
    {
      // The failure is logged and rethrown to main; the finally block still commits and closes.
      _log.fatal("LOG_EXP_PERFORMCHECK", "Error in performCheck.", e);
      throw e;
    }
    finally
    {
      // Clean up resources
      conn.commit();
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(rs2);
      SQLFactory.safeClose(rs3);
      SQLFactory.safeClose(stmt);
      SQLFactory.safeClose(stmt2);
      SQLFactory.safeClose(stmt3);
      SQLFactory.safeClose(stmt4);
      SQLFactory.safeClose(conn);
    }

  }

  
  /**
   * Looks up the named module and stores its id in _moduleId, inserting a new system-module row
   * (is_system_module_flag 1) when none exists. With no module name it does nothing, and _moduleId
   * stays null.
   */
  private void createModule(Statement stmt) throws SQLException
  {
    ResultSet rs = null;
    try
    {
      if (_moduleName != null)
      {
        Connection conn = stmt.getConnection();
        PreparedStatement select = conn.prepareStatement("select app_module_id from app_module where app_module_name=?");
        try
        {
          select.setString(1, _moduleName);
          rs = select.executeQuery();
          if (rs.next())
          {
            _moduleId = rs.getString(1);
          }
          else
          {
            _moduleId = GUID.getRandomGuidAsStringForInsert();
            StringBuffer sqlBuf = new StringBuffer().append("insert into app_module(app_module_id, app_module_name");
            // folder_name and its placeholder are added together, so there are three parameters
            // with a folder and two without.
            if (_folderName != null)
            {
              sqlBuf.append(", folder_name");
            }
            sqlBuf.append(", is_system_module_flag)").append(" values(?, ?");
            if (_folderName != null)
            {
              sqlBuf.append(", ?");
            }
            sqlBuf.append(", 1)");
            PreparedStatement insert = conn.prepareStatement(sqlBuf.toString());
            try
            {
              insert.setString(1, _moduleId);
              insert.setString(2, _moduleName);
              if (_folderName != null)
              {
                insert.setString(3, _folderName);
              }
              insert.execute();
            }
            finally
            {
              SQLFactory.safeClose(insert);
            }
          }
          // Commits on the caller's connection, covering either the lookup alone or the new module
          // row.
          conn.commit();
        }
        finally
        {
          SQLFactory.safeClose(select);
        }
      }
    }
    finally
    {
      SQLFactory.safeClose(rs);
    }
  }
 
  /**
   * Maps the distinct updaters of an object's changed columns to one prefix. One value v gives
   * "v_"; two values give "unknown_" if either is unknown, else "both_"; three give "unknown_". An
   * empty list, or more than three, throws.
   */
  private String getUpdatedByForObject(List pUpdatedByForColumns)
    throws EpiException
  {
    switch (pUpdatedByForColumns.size())
    {
      case 1:
        return new StringBuffer().append((String)pUpdatedByForColumns.get(0)).append("_").toString();
      case 2:
        if (pUpdatedByForColumns.contains("unknown"))
        {
         return "unknown_";
        }
        return "both_";
      case 3:
        return "unknown_";
      default:
        throw new EpiException("EXP_DIFFCHECKS_UNEXPECTEDUPDATEBYCOLUMNS",
          "Unexpected size of updated by columns {0}", 0,
          new Object[] { new Integer(pUpdatedByForColumns.size()) });
    }
  }

 
 /**
  * Logs, as one warning, the names of modules whose ids exist in the old app_module table but not
  * in the new one; an empty result logs nothing.
  */
 private void compareModuleList(Statement stmt) throws SQLException
  {
    ResultSet rs = null;
   String sql = new StringBuffer().append("SELECT app_module_name FROM ")
        .append(createTableName2("app_module"))
        .append(" WHERE app_module_id not in \n").append("(SELECT app_module_id FROM ")
        .append(createTableName1("app_module")).append(")").toString();
 
    try
    {  
      rs = stmt.executeQuery(sql);      
      StringBuffer newCustModules = null; 
      while (rs.next())
      {
        String app_module_name = rs.getString(1);
        if (newCustModules == null)
        {
          newCustModules = new StringBuffer();
        }
        newCustModules.append(app_module_name);
        newCustModules.append("\n");
      }

      if (newCustModules != null)
      {
       _log.warn("LOG_METADATA_DIFF_CUST_NEW_MODULE_NAME",
            "******  The following modules only exist in the old metadata:\n{0}******",
            0, newCustModules.toString());
      } 
    }
    finally
    {
      // Clean up resources
      SQLFactory.safeClose(rs);
    }    
  }

  /**
   * Order does not matter between the three tables; each delete is committed by cleanTable.
   */
  private void clearAllMergeTables(Statement stmt) throws SQLException
  {
    _log.info("LOG_DIFFCHECKS_CLEARALLMERGETABLES",
        "Clearing out all merge tables...", 0);
    cleanTable(stmt, "merge_detail");
    cleanTable(stmt, "merge_detail_relationship");
    cleanTable(stmt, "merge_detail_for_update");
  }

  /**
   * Deletes from the suffixed merge table, keeping rows of other modules when no module is named.
   */
  private void cleanTable(Statement stmt, String table) throws SQLException
  {
    String sql = new StringBuffer().append("DELETE FROM ")
        .append(createTableName1(table)).toString();
    if (_moduleName == null)
    {
      sql = new StringBuffer().append(sql).append(withNullAppModule).toString(); 
    }    
    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
  }
  
  /**
   * The table name is used exactly as given, without a suffix, so callers pass both "form" and
   * "form_old" themselves.
   */
  private void clearTableColumn(Statement stmt, String table, String column) throws SQLException
  {
    String sql = new StringBuffer().append("UPDATE ")
    .append(table).append(" SET ").append(column)
    .append(" = NULL ").toString(); 
  
    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
  }
  
  private void truncateTable(Statement stmt, String table) throws SQLException
  {
    stmt.executeUpdate(new StringBuffer().append("DELETE FROM ").append(table).toString());
    stmt.getConnection().commit();
  }
  
  /**
   * Copies the new computed_attribute's extension_id onto the matching old row (same
   * computed_attribute_id) where they differ. The WHERE EXISTS limits the update to rows that have
   * such a match, so rows without one are not set to null.
   */
  private void cleanupComputedAttributes(Statement stmt) throws SQLException
  {
    String sql = "UPDATE computed_attribute_OLD ";
    sql = new StringBuffer().append(sql).append("SET extension_id = ").toString();
    sql = new StringBuffer().append(sql).append("(SELECT ca1.extension_id FROM computed_attribute ca1 ").toString();
    sql = new StringBuffer().append(sql).append("WHERE ca1.computed_attribute_id = computed_attribute_OLD.computed_attribute_id ").toString();
    sql = new StringBuffer().append(sql).append("AND ca1.extension_id != computed_attribute_OLD.extension_id)").toString();
    sql = new StringBuffer().append(sql).append("WHERE EXISTS (SELECT ca1.extension_id FROM computed_attribute ca1 ").toString();
    sql = new StringBuffer().append(sql).append("WHERE ca1.computed_attribute_id = computed_attribute_OLD.computed_attribute_id ").toString();
    sql = new StringBuffer().append(sql).append("AND ca1.extension_id != computed_attribute_OLD.extension_id)").toString();

    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
    
    // Then gives old extension rows of type COMPUTED_ATTRIBUTE the new extension's id when their
    // names match, with the same EXISTS guard.
    sql = "UPDATE extension_OLD ";
    sql = new StringBuffer().append(sql).append("SET extension_id = (SELECT extension.extension_id FROM extension ").toString();
    sql = new StringBuffer().append(sql).append("WHERE extension.extension_name = extension_OLD.extension_name ").toString();
    sql = new StringBuffer().append(sql).append("AND extension.extension_id <> extension_OLD.extension_id ").toString();
    sql = new StringBuffer().append(sql).append("AND extension.extension_type = 'COMPUTED_ATTRIBUTE') ").toString();
    sql = new StringBuffer().append(sql).append("WHERE EXISTS (SELECT extension.extension_id FROM extension ").toString();
    sql = new StringBuffer().append(sql).append("WHERE extension.extension_name = extension_OLD.extension_name ").toString();
    sql = new StringBuffer().append(sql).append("AND extension.extension_id <> extension_OLD.extension_id ").toString();
    sql = new StringBuffer().append(sql).append("AND extension.extension_type = 'COMPUTED_ATTRIBUTE')").toString();
    
    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
  }
  
  /**
   * First clears selected_to_resolve on every merge row, then sets it on user and both operations
   * that are not indirect. Example: "both_update" becomes 1; "user_indirect" and "epny_update"
   * stay 0.
   */
  private void setProcessFlag(Statement stmt) throws SQLException
  {
	//Reset selected_to_resolve for *all* records
	String sql = "UPDATE merge_detail SET selected_to_resolve = 0 ";
	stmt.executeUpdate(sql);
	stmt.getConnection().commit();
    
    sql = "UPDATE merge_detail SET selected_to_resolve = 1 ";
	sql = new StringBuffer().append(sql).append(" WHERE (merge_op_lookup_type like 'user_%' ").toString();
	sql = new StringBuffer().append(sql).append(" OR merge_op_lookup_type like 'both_%') AND (merge_op_lookup_type NOT LIKE '%indirect%')").toString();

	stmt.executeUpdate(sql);
	stmt.getConnection().commit();
  }
  
  /**
   * Makes sure every app_module row has the 32 bit of masked_attribute set. After the first two
   * updates, null and 0 both become 32. The dialect-specific update then adds 32 to any value
   * whose 32 bit is clear.
   */
  private void updateAppModule(Statement stmt) throws SQLException
  {  
    //Treat a missing masked_attribute as 0
    String sql = "UPDATE app_module SET masked_attribute = 0 WHERE masked_attribute is null"; 
    stmt.executeUpdate(sql);
    stmt.getConnection().commit();

    sql = "UPDATE app_module SET masked_attribute = 32 WHERE masked_attribute = 0";
    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
    
    //Add the 32 bit wherever it is not set yet
    sql = "UPDATE app_module SET masked_attribute = masked_attribute + 32 ";
    
    // floor(value/32) mod 2 tests the 32 bit. Example: 5 gives floor 0, even, so it becomes 37; 40
    // gives floor 1, odd, so it stays 40.
    if (_isMSSQL)
    {
      sql = new StringBuffer().append(sql).append("WHERE (Floor(IsNull(masked_attribute,0)/32)%2) = 0").toString();
    }
    else if (_isOracle)
    {
      sql = new StringBuffer().append(sql).append("WHERE Mod(Floor(NVL(masked_attribute,0)/32),2) = 0").toString();
    }
    else if (_isDb2)
    {
      sql = new StringBuffer().append(sql).append("WHERE {fn Mod(Coalesce(masked_attribute,0)/32,2)} = 0").toString();
    }
    else if (_isInformix)
    {
      sql = new StringBuffer().append(sql).append("WHERE Mod((NVL(masked_attribute,0)/32),2) = 0").toString();
    }
    else
    {
      sql = new StringBuffer().append(sql).append("WHERE (Floor(IsNull(masked_attribute,0)/32)%2) = 0").toString();
    }

    stmt.executeUpdate(sql);
    stmt.getConnection().commit();
    }

  //Read Object Type Definitions, sorted in ascending order by Object_Type_ID,
  //  and run the UPGRADE_DESC_SQL of each definition to get the primary keys
  //  and object names.
  //  The object instance names are then updated in the merge_detail table,
  //  one record at a time.
  private void updateObjectInstanceName(Statement stmt, Statement stmt2,
      Statement stmt3) throws EpiException
  {

    // Update template with text placeholders: ?1? is the instance name, ?2? the key, ?3? the
    // object type and ?4? the IN or NOT IN that filters operations. Values are spliced in as
    // quoted literals, not bound.
    StringBuffer sqlUpdate = new StringBuffer();
    StringBuffer sqlSelect = new StringBuffer();
    
    sqlUpdate.append("UPDATE merge_detail ");
    sqlUpdate.append(" SET object_instance_name = ");
    sqlUpdate.append(" '?1?' ");
    sqlUpdate.append(" WHERE primary_key_value = ");
    sqlUpdate.append(" '?2?' ");
    sqlUpdate.append(" AND object_type_id = ");
    sqlUpdate.append(" '?3?' ");
    sqlUpdate.append(" AND merge_op_lookup_type ?4? ");
    sqlUpdate.append("('epny_delete', 'epny_delete_composite', 'user_insert', 'user_insert_composite')");
    sqlSelect.append("SELECT object_type_def.object_type_id, object_type_def.upgrade_desc_sql ");
    sqlSelect.append("FROM object_type_def ");
    sqlSelect.append("ORDER BY object_type_def.object_type_id ");
    // The first pass fills names for operations outside the listed delete and user-insert
    // operations, using each type's upgrade_desc_sql.
    processObjInstNameSelect(stmt, stmt2, stmt3, sqlSelect.toString(), StringAlgorithms.replace(sqlUpdate.toString(), "?4?", "NOT IN"));
    sqlSelect.append("SELECT object_type_def.object_type_id + '_old', object_type_def.upgrade_desc_sql_old ");
    sqlSelect.append("FROM object_type_def ");
    sqlSelect.append("ORDER BY object_type_def.object_type_id ");
    processObjInstNameSelect(stmt, stmt2, stmt3, sqlSelect.toString(), StringAlgorithms.replace(sqlUpdate.toString(), "?4?", "IN"));

  }

  //Process the select query for retrieving Object Type ID's and the
  //  corresponding SQL to pull the Primary Key ID's and the Object
  //  Instance Names.
  private void processObjInstNameSelect(Statement stmt, Statement stmt2, Statement stmt3, 
      String sql, String sqlUpdate) throws EpiException
  {
    ResultSet rsObjType = null;
    String sqlTranslate = "";
    String objectID = "";
    
    try
    {
      rsObjType = stmt.executeQuery(sql);
      stmt.getConnection().commit();
      
      while (rsObjType.next())
      {
        // Definitions whose SQL contains "!fn" are not run; they are only logged at error level.
        if ( -1 == rsObjType.getString(2).indexOf("!fn"))
        {
          try
          {
            // Use the statement's connection to get the SQL Translator.
            Connection conn = stmt2.getConnection();
		    // The translator targets the normalized product name of stmt2's connection, the same
		    // connection that then runs the translated query.
		    String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(
		            conn.getMetaData().getDatabaseProductName());
            ProvidesSQLTranslator sqlTranslator = new ProvidesSQLTranslator(conn, 1);
              
            Assert.assertCondition(sqlTranslator != null, "Must set the SQLTranslator provider");

		    sqlTranslate = sqlTranslator.getTranslator().translateSQL(rsObjType.getString(2), dbProductName);
         }
	  	  catch (ParseException ex)
		  {
		    _log.error("LOG_TRANSLATE_SQL_PARSE_ERROR", "Parsing exception encountered while translating sql: {0}", 0, new Object[] { sqlTranslate });
	      }
	      catch (TranslationException ex)
		  {
		    _log.error("LOG_TRANSLATE_SQL_TRANSLATE_ERROR", "Translation exception encountered while translating sql: {0}", 0, new Object[] { sqlTranslate });
		  }
          catch (SQLException ex)
          {
            _log.error("LOG_TRANSLATE_SQL_EXCEPTION", "SQL exception encountered while translating sql: {0}", 0, new Object[] { sqlTranslate });
          }
          objectID = rsObjType.getString(1);
          _log.debug("DEBUG_OBJECT_TYPE", "Processing table: {0}", 0,
              new Object[] { objectID });
          // ?3? is filled with the object type id before each type's rows are processed.
          processObjectTypeRecs(stmt2, stmt3, sqlTranslate, StringAlgorithms.replace(sqlUpdate.toString(), "?3?", objectID), objectID);
        }
        else
        {
          _log.error("LOG_FN_FUNCTION_FOUND", "There was a !fn function found in the object_type_def table: {0}", 0,
              new Object[] { rsObjType.getString(2).toString()});
        }    
      }
    }
    catch (SQLException ex)
    {
      // An SQL failure ends this pass but is only logged, so the caller carries on.
      _log.error("LOG_DIFFCHECKS_SQLEXCEPTION",
          "Failed to execute statement {0}", 0, new Object[]
          { sql });
    }
    catch (NullPointerException e)
    {
      //Log the object type ID being processed before rethrowing
      _log.error("LOG_NULL_POINTER", "Object Type ID: {0}", 0, new Object[]
      { objectID });
      throw e;
    }    
    finally
    {
      // Clean up resources
      SQLFactory.safeClose(rsObjType);
    }
  }
    
  /**
   * Runs one type's name query, which must return the key in column 1 and the name in column 2.
   * For each row with a non-empty name it fills ?2? and ?1? and runs the update. Null or empty
   * names are only logged.
   */
  private void processObjectTypeRecs(Statement stmt2, Statement stmt3, 
      String sql, String sqlUpdate, String objectID) throws SQLException
  {
    ResultSet rsRecs = null;
    String sqlReplace = "";
    String objectInstName = "";
    int totalRecs = 0;
    int updatedRecs = 0;

    try
    {
      rsRecs = stmt2.executeQuery(sql);
      stmt2.getConnection().commit();
      
      while (rsRecs.next())
      {
        totalRecs++;
        if (null != rsRecs.getString(2)
            && 0 != rsRecs.getString(2).length())
        {
          sqlReplace = sqlUpdate.toString();
          // quoteLiteral doubles single quotes so the key fits inside the quoted literal, e.g. a'b
          // becomes a''b.
          sqlReplace = StringAlgorithms.replace(sqlReplace, "?2?", quoteLiteral(rsRecs
              .getString(1)));
          objectInstName = rsRecs.getString(2);
          objectInstName = StringAlgorithms.replace(objectInstName, "'",
              "''");
          if (objectInstName != null && !objectInstName.equals("")
              && objectInstName.length() > 255)
          {
            objectInstName.substring(0, 254);
          }
          _log.debug("DEBUG_OBJECT_TYPE", "Object ID: {0}\tObject Instance Name: {1}", 0,
              new Object[] { objectID, objectInstName });
          sqlReplace = StringAlgorithms.replace(sqlReplace, "?1?", objectInstName);
          processMergeDetailUpdates(stmt3, sqlReplace);
          updatedRecs++;
        }
        else
        {
          _log.info("LOG_NO_OBJECT_INSTANCE_NAME", "There is no Object Instance Name for Object: {0}\tPrimary Key ID: {1}", 0,
            new Object[] { objectID, rsRecs.getString(1) });
        }      
      }
        _log.debug("DEBUG_MERGE_DETAIL_NAME_RECORD_INFO",
            "Object ID: {0}\tRecord Counts (Total/Updated): {1}/{2}\tSQL: {3}", 0,
            new Object[] { objectID, new Integer(totalRecs), new Integer(updatedRecs), sql });
    }
    catch (SQLException e)
    {
      _log.error("LOG_DIFFCHECKS_SQLEXCEPTION",
          "Failed to execute statement {0}", 0, new Object[]
          { sql });
    }
    catch (NullPointerException e)
    {
      //Log sqlReplace and objectInstName before rethrowing
      _log.error("LOG_NULL_POINTER2", "sqlReplace: {0}\tobjectInstName: {1}", 0, new Object[]
      { sqlReplace.toString(), objectInstName.toString() });
      throw e;
    }
    finally
    {
      // Clean up resources
      SQLFactory.safeClose(rsRecs);
    }
  }
  
  /**
   * Runs and commits one name update. A failure is logged and not rethrown, so one bad row does
   * not stop the rest.
   */
  private void processMergeDetailUpdates(Statement stmt3, String sql) throws SQLException
  {
    ResultSet rsRecs = null;
    StringBuffer msg = new StringBuffer();

    try
    {
      _log.debug("DEBUG_MERGE_DETAIL_NAME_UPDATE", "SQL: {0}", 0,
        new Object[] { sql });
      stmt3.executeUpdate(sql);
      stmt3.getConnection().commit();
    }
    catch (SQLException e)
    {
      _log.error("LOG_DIFFCHECKS_SQLEXCEPTION",
          "Failed to execute statement {0}", 0, new Object[]
          { sql });
    }
    finally
    {
      // Clean up resources
      SQLFactory.safeClose(rsRecs);
    }
  }
 
  /**
   * Finds rows present only in the old table by treating it as table A. Module ids come from the
   * old app_module table, so merge rows get a null table1 module and the old row's module as
   * table2.
   */
  private int processInOldOnly(TableInfo pTableInfo, Statement stmt2,
      Statement stmt3, Statement stmt4) throws SQLException, EpiException
  {
    String table1Name = createTableName1(pTableInfo._objectTypeId);
    String table2Name = createTableName2(pTableInfo._objectTypeId);
    String appModuleTable = createTableName2("app_module");
 
    int numRows = 0; //for logging
    ResultSet rs2 = null;
    try
    {
      rs2 = getTableDiffRows(table2Name, table1Name, appModuleTable,
          pTableInfo, stmt2);
      String pkColumnValue = null;
      
      while (rs2.next())
      {
        numRows++;
        if (numRows % 100 == 0)
        {
          _log.info("LOG_METADATA_DIFF_INFO_ROWCOUNT_OLD",
              "Table: {0} - Record Count: {1}...", 0, new Object[]
              { pTableInfo._objectTypeId, new Integer(numRows) });
        }
        pkColumnValue = rs2.getString(1);
        String objectInstanceName = rs2.getString(2);
        String appModuleId2 = rs2.getString(3);
        ObjectInfo objInfo = new ObjectInfo(pTableInfo, pkColumnValue, objectInstanceName);
        // The operation derived from "in_old_only" is user_insert with an import and epny_delete
        // without one.
        addMergeDetail(objInfo, table1Name, table2Name, null, appModuleId2,
            "in_old_only", stmt3, stmt4, null);
      }
    }
    finally
    {
      SQLFactory.safeClose(rs2);
    }
    return numRows;
  }
  
  /**
   * Mirror of processInOldOnly: rows only in the new table, with the new app_module table. The
   * module id goes in the table1 position and the operation becomes epny_insert, or user_delete
   * with an import.
   */
  private int processInNewOnly(TableInfo pTableInfo, Statement stmt2,
      Statement stmt3, Statement stmt4) throws SQLException, EpiException
  {
    String table1Name = createTableName1(pTableInfo._objectTypeId);
    String table2Name = createTableName2(pTableInfo._objectTypeId);
    String appModuleTable = createTableName1("app_module");
    
    int numRows = 0; //for logging
    ResultSet rs2 = null;
    try
    {
      rs2 = getTableDiffRows(table1Name, table2Name, appModuleTable,
          pTableInfo, stmt2);
      
      String objectInstanceName = null;
      String appModuleId = null;
      String pkColumnValue = null;

      while (rs2.next())
      {
        numRows++;
        if (numRows % 100 == 0)
        {
          _log.info("LOG_METADATA_DIFF_INFO_ROWCOUNT_NEW",
              "Table: {0} - Record Count: {1}...", 0, new Object[]
              { pTableInfo._objectTypeId, new Integer(numRows) });
        }
        pkColumnValue = rs2.getString(1);
        objectInstanceName = rs2.getString(2);
        appModuleId = rs2.getString(3);
        ObjectInfo objInfo = new ObjectInfo(pTableInfo, pkColumnValue, objectInstanceName);
        addMergeDetail(objInfo, table1Name, table2Name, appModuleId, null, "in_new_only", stmt3, stmt4, null);
      }
    }
    finally
    {
      SQLFactory.safeClose(rs2);
    }
    return numRows;
 }
  
  /**
   * Returns key, label and app_module_id of rows in table A that have no key match in table B and
   * belong to a non-system module. The caller owns and must close the result set; columns 1 to 3
   * are read in that order.
   */
  private ResultSet getTableDiffRows(String pTableA, String pTableB,
      String pAppModuleTable, TableInfo pTableInfo, Statement stmt2)
      throws SQLException
  {
    StringBuffer sqlBuffer = new StringBuffer();
    sqlBuffer.append("SELECT tA.").append(pTableInfo._primaryKeyName).append(
        ", tA.");
    sqlBuffer.append(pTableInfo._defaultLabelColName).append(
        ", tA.app_module_id FROM ");
    sqlBuffer.append(pTableA).append(" tA").append(", ").append(pAppModuleTable).append(" am");
    sqlBuffer.append(" WHERE NOT EXISTS (SELECT ").append(
        pTableInfo._primaryKeyName);
    sqlBuffer.append(" FROM ").append(pTableB).append(" t WHERE ");
    sqlBuffer.append(" tA.").append(pTableInfo._primaryKeyName).append(" = ");
    sqlBuffer.append(" t.").append(pTableInfo._primaryKeyName).append(")");

    // The join to the module table keeps only rows of modules with is_system_module_flag 0.
    sqlBuffer.append(" AND tA.app_module_id =").append("am.app_module_id");
    sqlBuffer.append(" AND am.is_system_module_flag=0");

    // With an import, rows already recorded in merge_detail under a non-user operation are left
    // out, so they are not reported a second time.
    if (_hasImport)
    {
      // For rows not in the import file
      sqlBuffer.append(
          " AND NOT EXISTS (SELECT object_instance_name FROM merge_detail WHERE tA.");
    
      // For default_value, will check based on full label
      // Otherwise, assume there will only be one row with the UID
      if (pTableInfo._objectTypeId.equals("default_value"))
      {
        sqlBuffer.append(pTableInfo._defaultLabelColName).append(
          " = object_instance_name ");
      }
      else
      {
        sqlBuffer.append(pTableInfo._primaryKeyName).append(
          " = primary_key_value ");
      } 
    
    // primary_key_column_name must match too, so an equal key value under another key column does
    // not hide a row.
    sqlBuffer.append("AND primary_key_column_name=").append("'").append(pTableInfo._primaryKeyName).append("'");
    // Only merge details that are not user operations count as found
    
    sqlBuffer.append(" AND merge_op_lookup_type NOT LIKE '%").append(
        "user").append("%')");
      
      _log.info("LOG_DIFFCHECKS_GETTABLEDIFFROWS", "sqlBuffer: ", 0, new Object[]{sqlBuffer.toString()});
    }

    ResultSet rs2 = null;
    try
    {
      rs2 = stmt2.executeQuery(sqlBuffer.toString());
      stmt2.getConnection().commit();
    }
    catch (SQLException e)
    {
      _log.error("LOG_DIFFCHECKS_SQLEXCEPTION",
          "Failed to execute statement {0}", 0, new Object[]
          { sqlBuffer.toString() });
      // The statement text is logged before rethrowing, since the caller only sees the
      // SQLException.
      throw e;
    }
    return rs2;
  }
  
  /**
   * Walks the matched-pair query built by generateUpdatesQuery. For each row it collects the
   * columns whose old and new values differ and, if any differ, records one in_new_and_old merge
   * detail through addMergeDetail. Returns the number of pairs read.
   */
  private int processInBoth(ResultSet rs2, String[] columnNameArray, 
      TableInfo pTableInfo, String table1Name, String table2Name, Statement stmt3, Statement stmt4)
        throws SQLException, EpiException
   {
	    int numRows = 0;
	    while (rs2.next())
	    {
	      numRows++;
	      if (numRows % 100 == 0)
	      {
	        _log.info("LOG_METADATA_DIFF_INFO_ROWCOUNT_BOTH",
	            "Table: {0} - Record Count: {1}...", 0, new Object[]
	            { pTableInfo._objectTypeId, new Integer(numRows) });
	      }
	      
	      Set updatedColumns = new HashSet();
          // The query returns 2 columns for each column in the current table, one
          // for table 1 and one for table 2, plus the table 1 app_module_id,
          // table 2 app_module_id, and object instance name, so the total number of
          // columns will be (2 * column count) + 3
          int size = (2 * columnNameArray.length) + 3;

          // Skip the primary key pair at the start and the last 3 columns,
          // so the counter starts at 3 and ends 3 from the end
          for (int i=3; i<size - 3; i++)
          {          
            // Each step reads two adjacent columns and advances i twice; column (i/2)-1 names the
            // pair. Example with columns [pk,a,b]: positions 3,4 give index 1 (a) and 5,6 give
            // index 2 (b). The loop then stops, since 7 is not below size-3 = 6.
            Object t1Item = rs2.getObject(i++);
            Object t2Item = rs2.getObject(i);
            Object t1ModItem = null;
            Object t2ModItem = null;
            String updatedColumn = null;
            boolean canInsertInDb = true;
            
            // A null on both sides is never a change.
            if (t1Item == null && t2Item == null)
            {
              // Ignore NULLs
			}
            else if ((t1Item != null && t2Item == null) ||
               	    (t2Item != null && t1Item == null))
			{
              // Ignore 0s or set the updated column and row values
              if (null == t1Item)
              {
                // A null on one side counts only if the other side is not an Integer 0. So null to
                // 0 is ignored, while null to 5 or null to "x" is a change.
                if (extendedCompare(t2Item))
                {
                  updatedColumn = (columnNameArray[(i/2)-1]); 
                }
                t2ModItem = t2Item; //not null
              }
              else if (null == t2Item)
              {
                if (extendedCompare(t1Item))
                {
                  updatedColumn = (columnNameArray[(i/2)-1]);
                }
                t1ModItem = t1Item; //not null
              }
            }
            else if (t1Item instanceof Blob)
            {
              // The report_data column is still compared, but its values are flagged so that
              // insertMergeDetailForUpdateRow stores only an unknown updater.
              if (table1Name.equals("report") && columnNameArray[(i/2)-1].equals("report_data"))
              {//report_data values are not stored in the merge tables
                canInsertInDb = false;
              }
              Blob b1 = (Blob)t1Item;
              Blob b2 = (Blob)t2Item;
              // Lengths are compared first; the byte-by-byte compareStreams runs only when lengths
              // match. t2Item must also be a Blob, or the cast fails.
              long length = b1.length();
              if (length != b2.length())
              {
                updatedColumn = (columnNameArray[(i/2)-1]);                
              }
              else 
              {
                if (!compareStreams(b1.getBinaryStream(), b2.getBinaryStream()))
                {
                  updatedColumn = (columnNameArray[(i/2)-1]);
                }
              }
              // Stored values are string forms capped by getValueString at 3999 characters; the
              // primary key value read from the row is used only in its log line.
              t1ModItem = getValueString(t1Item, table1Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));

              t2ModItem = getValueString(t2Item, table2Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));
            }
            else if (t1Item instanceof Clob)
            {
              if (table1Name.equals("report") && columnNameArray[(i/2)-1].equals("report_data"))
              {//report_data values are not stored in the merge tables
                canInsertInDb = false;
              }
              Clob c1 = (Clob)t1Item;
              Clob c2 = (Clob)t2Item;
              long length = c1.length();
              if (length != c2.length())
              {
                updatedColumn = columnNameArray[(i/2)-1];
              }
              else 
              {
                // Character LOBs are compared through their ASCII streams after the same length
                // check.
                if (!compareStreams(c1.getAsciiStream(),
                    c2.getAsciiStream()))
                {
                  updatedColumn = (columnNameArray[(i/2)-1]);
                }
              }            
              
              t1ModItem = getValueString(t1Item, table1Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));

              t2ModItem = getValueString(t2Item, table2Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));

            }
            else if (t1Item instanceof byte[])
            {
              if (table1Name.equals("report") && columnNameArray[(i/2)-1].equals("report_data"))
              {
                canInsertInDb = false;
              }
              byte[] b1 = (byte[])t1Item;
              byte[] b2 = (byte[])t2Item;
              if (!Algorithms.byteArrayEquals(b1, b2))
              {
                updatedColumn = (columnNameArray[(i/2)-1]);
              }
              t1ModItem = getValueString(t1Item, table1Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));

              t2ModItem = getValueString(t2Item, table2Name,
                  columnNameArray[(i / 2) - 1], pTableInfo._primaryKeyName,
                  rs2.getObject(pTableInfo._primaryKeyName));
            }
            // Compare any other values with equals
            else if (!t1Item.equals(t2Item))
            {
              // Other values are compared with equals, so both sides must map to the same Java
              // type to match.
              updatedColumn = (columnNameArray[(i/2)-1]);
              t1ModItem = t1Item;
              t2ModItem = t2Item;
            }
              
              // The t2 value is passed before the t1 value; canInsertInDb travels with the column
              // down to the for-update insert.
              if (updatedColumn != null)
              {
                UpdatedColumn updatedCol = new UpdatedColumn(updatedColumn,
                    t2ModItem, t1ModItem, canInsertInDb);
                // Without an import there is nothing to check the change against, so each change
                // is attributed to epny.
                if (!_hasImport)
                {
                  //Without an import every update is attributed to epny
                  updatedCol._updatedBy = "epny";
                }
                updatedColumns.add(updatedCol);
              }
            }

            // Only rows with a changed column produce a merge detail. The module ids and label
            // come from the last three positions: for 3 columns, size 9 gives 7, 8 and 9.
            if (updatedColumns.size() > 0)
            {
              String appModuleId1 = rs2.getString(size - 2);
              String appModuleId2 = rs2.getString(size - 1);
              String objectInstanceName = rs2.getString(size);
              String pkColumnValue = rs2.getString(1);

              ObjectInfo objInfo = new ObjectInfo(pTableInfo, pkColumnValue, objectInstanceName);
              
              addMergeDetail(objInfo, table1Name, table2Name, appModuleId1, appModuleId2,
                  "in_new_and_old", stmt3, stmt4, updatedColumns);
            }
          }
	    return numRows;
	  }
 
  /**
   * Decides whether a value facing a null counts as a change: false only for an Integer equal to
   * 0, true for anything else.
   */
  private boolean extendedCompare(Object tItem) throws SQLException
  {
    boolean rc = false;
    
	// Check for integer
    if (tItem instanceof Integer)
    {
      // An integer 0 does not count as a change
      if (0 != ((Integer)tItem).intValue())
      {
        rc = true;
      }
    }
    else
    {
      rc = true;
    }
    
    return rc;
  }

  /**
   * Replaces the Upgrade row of the new version table. app_module_id gets the module name, or
   * "SYSTEM" when none is given; the delete and insert commit with performCheck's final commit.
   */
  private void updateVersion(Statement stmt) throws SQLException
  {
    String sql = new StringBuffer()
        .append("delete from ")
        .append(createTableName1("version"))
        .append(" where version_name = 'Upgrade'").toString();
    stmt.executeUpdate(sql);
    sql = new StringBuffer().append("insert into ")
        .append(createTableName1("version")).append(" (version_name, version_number, app_module_id) values ('Upgrade', 1, ?)").toString();
    PreparedStatement insert = stmt.getConnection().prepareStatement(sql);
    try
    {
      if (_moduleName == null)
      {
        insert.setString(1, "SYSTEM");
      }
      else
      {
        insert.setString(1, _moduleName);
      }
      insert.executeUpdate();
    }
    finally
    {
      SQLFactory.safeClose(insert);
    }
  }

  /**
   * Reads both streams one byte at a time until stream1 ends or a byte differs. Equal only if both
   * end together with no mismatch. An IOException is logged and counts as different.
   */
  private static boolean compareStreams(InputStream stream1, InputStream stream2)
  {
    boolean isSame = true;
    int byteValue = -1;

    do
    {
      try
      {
        byteValue = stream1.read();
        if (byteValue != stream2.read())
        {
          isSame = false;
          byteValue = -1;
        }
      }
      catch (IOException e)
      {
        _log.error(new EpiException("EXP_METADATA_DIFF_CHECK_IO_ERROR",
            "IO Error: ", 0, e));
        isSame = false;
        byteValue = -1;
      }
    }
    while (byteValue != -1);

    return isSame;
  }

  /**
   * Generate the updates query for the specified tables and columns. This will
   * compare all columns exhaustively.
   * 
   * @param table1Name
   *          The table name to compare table1.
   * @param table2Name
   *          The table name to compare table2.
   * @param columnNameArray
   *          The columns to compare, the key column first.
   * @param defaultLabelColName
   *          The label column of table2 to select.
   * @return a valid SQL statement, or null if there is only the key column.
   */
  private String generateUpdatesQuery(String table1Name, String table2Name,
      String[] columnNameArray, String defaultLabelColName)
  {
	if (columnNameArray.length == 1)
      return null;

    StringBuffer sql = new StringBuffer("SELECT ");

    // Example for [pk,a]: SELECT t1.pk,t2.pk,t1.a,t2.a, t1.app_module_id, t2.app_module_id,
    // t2.label FROM T t1, T_OLD t2 WHERE t1.pk=t2.pk AND (...). It does not filter on differing
    // values; processInBoth decides that.
    for (int i = 0; i < columnNameArray.length; i++)
    {
      String columnName = columnNameArray[i];
      sql.append("t1.").append(columnName).append(',');
      sql.append("t2.").append(columnName).append(',');
    }

    sql.append(" t1.app_module_id, t2.app_module_id, t2.");
    sql.append(defaultLabelColName);
    sql.append(" FROM ");
    sql.append(table1Name);
    sql.append(" t1, ");
    sql.append(table2Name);
    sql.append(" t2 ");
    // The join condition depends on the table; see handleWhereExceptions.
    sql.append(handleWhereExceptions(table1Name, columnNameArray));

    // At least one of the rows must be outside the system modules

      sql.append(" AND (t1.app_module_id not in ");
      // A pair is kept unless both rows belong to system modules (is_system_module_flag 1).
      sql.append(" (SELECT app_module_id from app_module where app_module.is_system_module_flag=1)");
      sql.append(" OR t2.app_module_id not in ");
      sql.append(" (SELECT app_module_id from app_module where app_module.is_system_module_flag=1)");
      sql.append(")"); 
   

    return sql.toString();
  }
  
  /**
   * Builds the WHERE clause that pairs old and new rows. property_value and label rows pair by
   * their natural keys; every other table pairs on the first column. The match is against the
   * suffixed table1 name, so the special cases apply only when _suffix1 is null.
   */
  private String handleWhereExceptions(String tableName,
      String[] columnNameArray)
  {
    StringBuffer sql = new StringBuffer("WHERE ");
    
    // Special columns that act as keys for the object
	// Otherwise, the first column will be the key column, mostly
    // the primary key column
    if (tableName.equals("property_value"))
    {
      sql.append("(t1.parameter_id = t2.parameter_id ");
      sql.append("AND t1.object_id = t2.object_id) ");
    }
    // Two label records refer to the same object if their label type, object IDs and locale
	// are the same
    else if (tableName.equals("label"))
    {
      sql.append("(t1.label_type_lookup_id = t2.label_type_lookup_id ");
      sql.append("AND t1.object_id = t2.object_id ");
      sql.append("AND t1.locale_id = t2.locale_id) ");
    }
    else
    {
      sql.append("t1.");
      sql.append(columnNameArray[0]);
      sql.append('=');
      sql.append("t2.");
      sql.append(columnNameArray[0]);
    }
    
	return sql.toString();
  }
 
    /**
     * Inserts one child-to-parent link with a new GUID, the parent's displayable flag and
     * _moduleId. Any EpiSQLException is wrapped with the statement text; the commit is batched by
     * commitIfNeeded.
     */
    private void addMergeDetailRelationship(String childMergeDetailId,
      String parentMergeDetailId, int displayable, Statement pStmt)
      throws SQLException, EpiException
  {       
    InsertStatement insert = null;
    try
    {
      insert = SQLFactory.getInstance(_isOracle, _isMSSQL, _isDb2, _isInformix).newInsert(pStmt);
      insert.table(createTableName1("merge_detail_relationship"));
      insert.addColUnicodeValue("merge_detail_relationship_id", GUID
          .getRandomGuidAsStringForInsert(), false, false);
      insert.addColUnicodeValue("child_merge_detail_id", childMergeDetailId,
          false, false);
      insert.addColUnicodeValue("parent_merge_detail_id", parentMergeDetailId,
          false, false);
      // displayable is stored as its decimal string, e.g. 1 becomes "1".
      insert.addColUnicodeValue("displayable", "" + displayable, false,
          false);
      insert.addColUnicodeValue("app_module_id", _moduleId, false,
          false);
      insert.skipPreprocess();
      insert.executeUpdate(null);
    }
    catch (EpiSQLException e)
    {
      throw new EpiException("EXP_DIFFCHECKS_ADDMERGEDETAILREL",
          new StringBuffer().append(
              "Exception while adding merge_detail_relationship using sql ")
              .append(insert.toString()).toString(), e);
    }
    finally
    {
      if (insert != null)
      {
        insert.setStmtToNull();
      }
      SQLFactory.safeClose(insert);
    }
    commitIfNeeded(pStmt);
  }

  /**
   * Add the parent merge detail. This is a recursive routine that will find the
   * parent merge detail for a specific object. If it is not found in the merge
   * detail, then it will construct the merge detail row and insert it in the
   * merge detail table and return the merge detail id.
   * 
   * @param parentInfo
   *          The parent object.
   * @param suffix
   *          The table suffix used to look up the grandparents.
   * @param stmt
   *          The statement.
   * @param stmt2
   *          A second statement.
   * @param isDelete
   *          Whether the merge operation is a delete.
   * @param mergeOpPrefix
   *          The prefix for the merge operation, may be null.
   * @return the parent merge detail id.
   */
  private String addParentMergeDetail(ObjectInfo parentInfo, String suffix, Statement stmt, Statement stmt2, boolean isDelete, String mergeOpPrefix) throws SQLException, EpiException
  {
    String parentMergeDetailId = null;
    StringBuffer sqlBuffer = new StringBuffer(new StringBuffer()
        .append("SELECT merge_detail_id, merge_op_lookup_type FROM ").append(
            createTableName1("merge_detail")).append(" WHERE object_type_id = ?").toString());
    sqlBuffer.append(" AND primary_key_value = ?");
    PreparedStatement selectStmt = stmt.getConnection().prepareStatement(sqlBuffer.toString());
    ResultSet rs = null;
    try
    {
      selectStmt.setString(1, parentInfo._objectTypeId);
      selectStmt.setString(2, parentInfo._primaryKeyValue);
      rs = selectStmt.executeQuery();
      // A parent already recorded is reused. Its operation gets "_composite" added unless it
      // already ends with "indirect" or "_composite", so repeated visits add the suffix at most
      // once. Example: "epny_insert" becomes "epny_insert_composite".
      if (rs.next())
      {
        parentMergeDetailId = rs.getString(1);

        String mergeOp = rs.getString(2);
        if (!(mergeOp.endsWith("indirect") || mergeOp.endsWith("_composite")))
        {
          sqlBuffer = new StringBuffer("UPDATE ");
          sqlBuffer.append(createTableName1("merge_detail"));
          sqlBuffer.append(" SET merge_op_lookup_type = ?");
          sqlBuffer.append(" WHERE merge_detail_id = ?");
          PreparedStatement updateStmt = stmt.getConnection().prepareStatement(sqlBuffer.toString());
          try
          {
            updateStmt.setString(1, new StringBuffer().append(mergeOp).append("_composite").toString());
            updateStmt.setString(2, parentMergeDetailId);
            updateStmt.executeUpdate();
          }
          finally
          {
            SQLFactory.safeClose(updateStmt);
          }
          commitIfNeeded(stmt);
        }
      }
      else
      {
        // A parent not yet recorded gets its own parents first, found in the same suffix's tables.
        ObjectInfo[] grandParentObjectInfos = parentInfo.getParentObjectInfos(suffix,
					stmt, stmt2,
                    isDelete, _propertyParameters,
                    createTableName1("object_type_dependent"), createTableName1("object_type"), _dbType);
    
        String grandParentMergeDetailId = null;
        // The id is made before the recursion because the links to grandparents are inserted
        // before this parent's own row.
        parentMergeDetailId = GUID.getRandomGuidAsStringForInsert();
        // Find all the parents of the parent
        if (grandParentObjectInfos != null)
        {
          for (int i = 0; i < grandParentObjectInfos.length; i++)
          {
            // A grandparent of the same object type name as the parent is skipped, so no link or
            // recursion is made for it.
            if (!grandParentObjectInfos[i]._objectTypeName.equals(parentInfo._objectTypeName))
            {
              grandParentMergeDetailId = addParentMergeDetail(grandParentObjectInfos[i],
					suffix, stmt, stmt2,
                    isDelete, mergeOpPrefix);
              addMergeDetailRelationship(parentMergeDetailId, grandParentMergeDetailId,
                  grandParentObjectInfos[i]._displayable, stmt);
            }
          }
        }
        // Finally insert the parent as an indirect merge detail
        String mergeOp = (mergeOpPrefix == null) ? "" : mergeOpPrefix;
        // Example: prefix "epny_" gives "epny_indirect"; a null prefix gives plain "indirect".
        mergeOp = new StringBuffer().append(mergeOp).append("indirect").toString();
        insertMergeDetailRow(parentInfo, parentMergeDetailId,
            createTableName1(parentInfo._objectTypeId), createTableName2(parentInfo._objectTypeId), null, null, mergeOp, stmt);
        commitIfNeeded(stmt);
      }
    }
    catch (SQLException e)
    {
      // Prints the last SQL text built in this call before rethrowing.
      System.out.println(sqlBuffer);
      throw e;
    }
    finally
    {
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(selectStmt);
    }
    return parentMergeDetailId;
  }
  
  /**
   * Returns null without an import; with one, returns the imported merge detail id for the object
   * from ObjectInfo.
   */
  private Object findInImport(ObjectInfo pObjectInfo, Statement pStmt) throws SQLException, EpiException
  {
    Object rc = null;
    if (_hasImport)
    {
      rc = pObjectInfo.getMergeDetailId(pStmt);   
    }
    return rc;
  }
  
  /**
   * Reads the imported old value, new value and updater for one column of the imported merge
   * detail; only the first matching row is used, and null is returned when none matches or there
   * is no import.
   */
  private UpdatedColumn getUpdatedColumn(Object pImported, Statement pStmt, String pColumnName)
    throws SQLException
  {
    UpdatedColumn updatedCol = null;
    if (_hasImport)
    {
      String mergeDetailId = (String)pImported;
      String sql = "SELECT old_value, new_value, updated_by from merge_detail_for_update where merge_detail_id=? AND updated_column_name=?";
      PreparedStatement select = pStmt.getConnection().prepareStatement(sql);
      try
      {
        select.setString(1, mergeDetailId);
        select.setString(2, pColumnName);
        ResultSet rs = select.executeQuery();
        if (rs.next())
        {
          updatedCol = new UpdatedColumn(pColumnName, rs.getString(1), rs.getString(2), rs.getString(3));
        }
      }
      finally
      {
        SQLFactory.safeClose(select);
      }
    }
    return updatedCol;
  }

  /**
   * Sets the updater of one changed column by checking it against the import. It returns true only
   * when the column should be stored in merge_detail_for_update: user changes, including those not
   * found in the import. epny and unknown outcomes return false.
   */
  private boolean determineUpdatedBy(Object pImported, Statement pStmt,
      ObjectInfo pObjectInfo, UpdatedColumn pUpdatedColumn)
      throws SQLException, EpiException
  {
    if (pImported == null)
    {
      pUpdatedColumn._updatedBy = "user";
    }
    else 
    {
      UpdatedColumn importedUpdateCol = getUpdatedColumn(pImported, pStmt,
          pUpdatedColumn._columnName);
      if (importedUpdateCol != null)
      {
        // An imported row with no values for a column whose values could be stored is treated as
        // inconsistent data and stops the run.
        if ((importedUpdateCol._oldValue == null)
            && (importedUpdateCol._newValue == null)
            && (pUpdatedColumn._canInsertInDb))
        {
          throw new EpiException("EXP_DIFFCHECKS_INCONSISTENTDATA",
              "No old/new value for update column, but column can be inserted");
        }
        // Columns whose values are not stored are dropped; the error is logged only when the
        // import does not already call them unknown.
        if (!pUpdatedColumn._canInsertInDb)
        {
          // didn't have a value in db, but updated by should be unknown
          if (!"unknown".equals(importedUpdateCol._updatedBy))
          {
            _log
                .error(
                    "LOG_DIFFCHECKS_INCONSISTENTDATA2",
                    "Updated by is set to UNKNOWN for object: type={0} column={1} name={2}",
                    SuggestedCategory.METADATA, new Object[]
                    { pObjectInfo._objectTypeId, pUpdatedColumn._columnName,
                        pObjectInfo._objectInstanceName });
          }
          return false;
        }

        if (!pUpdatedColumn.newValueEquals(importedUpdateCol))
        {
          // The mismatch is not logged for extension_id when the object's instance name is
          // computed_attribute; the updater still becomes unknown.
          if (  (!(pUpdatedColumn._columnName.equalsIgnoreCase("extension_id") &&
              (pObjectInfo._objectInstanceName.
                  equalsIgnoreCase("computed_attribute")))))
          {
            
            _log
              .error(
                  "LOG_DIFFCHECKS_BADDIFF",
                  "Diff inconsistent with merge details for object type={0}, object instancename={1}, pkValue={2}, value in db={3}, value in diff={4}",
                  0, new Object[]
              { pObjectInfo._objectTypeId, pObjectInfo._objectInstanceName, pObjectInfo._primaryKeyValue,
                  pUpdatedColumn._newValue, importedUpdateCol._newValue });            
          }
          // The new value differs from the diff, so the updater is unknown
          pUpdatedColumn._updatedBy = "unknown";
          return false;
        }
        // Same new value and same old value as the import means the change is exactly the imported
        // one, so it is epny's.
        if (pUpdatedColumn.oldValueEquals(importedUpdateCol))
        {
          pUpdatedColumn._updatedBy = "epny";
          return false;
        }
        pUpdatedColumn._updatedBy = "user";
      }
      else
      {
        pUpdatedColumn._updatedBy = "user";
      }
    }
    return true;
  }

  /**
   * Records one object difference. It chooses the operation from where the row was found and the
   * import flag, then updates an existing merge row for the same type and key or inserts a new one
   * together with its parent chain. Changed columns go into merge_detail_for_update either way.
   */
  private void addMergeDetail(ObjectInfo pObjectInfo,
      String t1Name, String t2Name, String t1AppModuleId, String t2AppModuleId,
      String pObjectLocation, Statement stmt, Statement stmt2,
      Collection updatedColumns) throws SQLException, EpiException
  {
    String mergePrefix = null;  //prefix for merge_op_lookup_type
    Collection allUpdatedColumns = null;
    boolean isDelete = false;
    String mergeOpLookupType = null;

    // Mapping: in_old_only gives user_insert with an import and epny_delete without; in_new_only
    // gives user_delete with an import and epny_insert without. The delete cases set isDelete for
    // the parent lookups.
    if (pObjectLocation == "in_old_only")
    {
      if (_hasImport)
      {
        mergeOpLookupType = "insert";
      }
      else
      {
        mergeOpLookupType = "delete";
        isDelete = true;
      }
    }
    else if (pObjectLocation == "in_new_only")
    {
      if (_hasImport)
      {
        mergeOpLookupType = "delete";
        isDelete = true;
      }
      else
      {
        mergeOpLookupType = "insert";
      }
    }
    
    if (_hasImport)
    {
      mergePrefix = "user_";
    }
    else
    {
      mergePrefix = "epny_";
    }
    
    // For in_new_and_old this value is replaced just below.
    mergeOpLookupType = new StringBuffer().append(mergePrefix).append(mergeOpLookupType).toString();

    if (pObjectLocation.equals("in_new_and_old"))
    {
      // With an import, the value stays the bare "update"; performCheck later adds a prefix built
      // from the updaters of its columns.
      mergeOpLookupType = "update";  //the prefix comes from the updated columns instead
      
      if (updatedColumns == null)
      {
        // An update must arrive with its changed columns; a null collection stops the run.
        throw new EpiException("EXP_DIFFCHECKS_UPDATENOCOLUMNS",
            "Update has no columns specified, table={0}, pk={1}", 0,
            new Object[]
            { t1Name, pObjectInfo._primaryKeyValue });
      }
      
      if (_hasImport)
      {
        //Figure out who updated each column
        allUpdatedColumns = new ArrayList(updatedColumns.size());
        //This isn't a delete, so find the thing that was updated
        Object obj = findInImport(pObjectInfo, stmt);
        Iterator i = updatedColumns.iterator();
        while (i.hasNext())
        {
          UpdatedColumn updatedCol = (UpdatedColumn) i.next();
          if (determineUpdatedBy(obj, stmt, pObjectInfo, updatedCol))
          {
            allUpdatedColumns.add(updatedCol);
          }
        }
      } else
      {
        allUpdatedColumns = updatedColumns;        
        mergeOpLookupType = "epny_update";
      }
    }   
       
    SelectStatement select = _sqlFactory.newSelect(stmt);
    select.addCol("merge_detail_id");
    select.addCol("table1_name");
    select.addCol("table2_name");
    select.addCol("table1_app_module_id");
    select.addCol("table2_app_module_id");
    select.addCol("merge_op_lookup_type");
    select.from(createTableName1("merge_detail"));
    
    // Literals are quoted by quoteLiteral because the search conditions are plain SQL text.
    SearchCondition sc1 = _sqlFactory.newSearch(new StringBuffer().append("object_type_id='").append(quoteLiteral(pObjectInfo._objectTypeId)).append("'").toString());
    SearchCondition sc2 = _sqlFactory.newSearch(new StringBuffer().append("primary_key_value='").append(quoteLiteral(pObjectInfo._primaryKeyValue)).append("'").toString());
    sc1.and(sc2);
    select.where(sc1);
    
    ResultSet rs = select.executeQuery();
    String mergeDetailId = null;
    try
    {
      // A row already recorded, for example as a parent of an earlier object, is updated in place
      // rather than inserted again.
      if (rs.next())
      {
        mergeDetailId = rs.getString(1);
        updateMergeDetailRow(t1Name, t2Name, t1AppModuleId, t2AppModuleId,
            mergeOpLookupType, mergeDetailId, stmt, rs);
      }
      else
      {
        String suffix = null;
        // Objects that exist only in the old tables (user_insert, epny_delete) look up parents
        // with _suffix2; all others use _suffix1.
        if (mergeOpLookupType.equals("delete") ||
           (mergeOpLookupType.equals("user_insert")) ||
            (mergeOpLookupType.equals("epny_delete")))
        {
          //"in_old_only"
          suffix = _suffix2;
        }
        else {
          suffix = _suffix1;          
        }
        ObjectInfo[] parentObjectInfos = pObjectInfo.getParentObjectInfos(suffix, stmt, stmt2, isDelete,
            _propertyParameters, createTableName1("object_type_dependent"),
            createTableName1("object_type"), _dbType);

        String parentMergeDetailId = null;
        // The id is made first because the relationship rows reference it before the row itself is
        // inserted.
        mergeDetailId = GUID.getRandomGuidAsStringForInsert();
        if (parentObjectInfos != null)
        {
          for (int i = 0; i < parentObjectInfos.length; i++)
          {
            parentMergeDetailId = addParentMergeDetail(parentObjectInfos[i], suffix, stmt, stmt2, isDelete, mergePrefix);
            addMergeDetailRelationship(mergeDetailId, parentMergeDetailId,
                parentObjectInfos[i]._displayable, stmt);          
          }
        }
        insertMergeDetailRow(pObjectInfo, mergeDetailId, t1Name, t2Name, t1AppModuleId, t2AppModuleId, mergeOpLookupType, stmt);
      }
      // Runs on stmt2, not on the statement that holds the open select.
      addMergeDetailForUpdate(stmt2, mergeDetailId, allUpdatedColumns);
    }
    finally
    {
      SQLFactory.safeClose(rs);
      if (select != null)
      {
        select.setStmtToNull();
        select.close();
      }        
    }
  }
  
  /**
   * Inserts one merge_detail_for_update row per column; a null or empty collection inserts
   * nothing.
   */
  private void addMergeDetailForUpdate(Statement pStmt, String pMergeDetailId, Collection pUpdatedColumns)
      throws EpiSQLException, SQLException
  {
    if ((pUpdatedColumns == null) || (pUpdatedColumns.isEmpty()))
    {
      return;
    }

    Iterator cols = pUpdatedColumns.iterator();
    while (cols.hasNext())
    {
      UpdatedColumn col = (UpdatedColumn) cols.next();
      insertMergeDetailForUpdateRow(pStmt, pMergeDetailId, col);
    }
  }
  
  /**
   * Length in bytes or characters; LOB lengths are cast from long to int, and other objects use
   * their toString length.
   */
  private static int getValueLength(Object obj)
      throws SQLException
  {
    int len = 0;
    if (obj instanceof Blob)
    {
    	len = (int)((Blob)obj).length();
    }
    else if (obj instanceof Clob)
    {
        len = (int)((Clob)obj).length();
    }      
    else if (obj instanceof byte[])
    {
      len = ((byte[])obj).length;
    }
    else
    {
      len = obj.toString().length();
    }
  
    return len;
  }

  /**
   * Turns a value into text for the merge tables. Text is capped at 3999 characters, and the key
   * arguments are used only in the conversion log lines.
   */
  private static String getValueString(Object obj, String tableName,
		  String columnName, String primaryKeyName,
          Object primaryKeyValue) throws SQLException
  {
    String returnString = "";
    byte[] b = null;
  
    int len = getValueLength(obj);

    // Example: a 5000-character Clob yields getSubString(1, 3999); a 4000-character one is kept at
    // 4000.
    if (len > 4000)
      len = 3999;
    
    if (obj instanceof Blob)
    {
      //create byte array and then convert to a string
      b = ((Blob)obj).getBytes(1, len);
      returnString = convertByteArrayToString(b, len);
      _log.info("LOG_DIFFCHECKS_BLOB_CONVERSION",
        "Had to convert blob - Length: {0}, Table: {1}, Column: {2}, Primary Key Name: {3}, Primary Key Value: {4}",
        0, new Integer(len), new String(tableName), new String(columnName), new String(primaryKeyName.toString()), new String(primaryKeyValue.toString()));
    }
    else if (obj instanceof Clob)
    {
      returnString = ((Clob)obj).getSubString(1, len);
      _log.info("LOG_DIFFCHECKS_CLOB_CONVERSION",
        "Had to convert clob - Length: {0}, Table: {1}, Column: {2}, Primary Key Name: {3}, Primary Key Value: {4}",
        0, new Integer(len), new String(tableName), new String(columnName), new String(primaryKeyName.toString()), new String(primaryKeyValue.toString()));
    }      
    else if (obj instanceof byte[])
    {
      b = (byte[])obj;
      returnString = convertByteArrayToString(b, len);
      _log.info("LOG_DIFFCHECKS_BYTEARRAY_CONVERSION",
        "Had to convert byte array - Length: {0}, Table: {1}, Column: {2}, Primary Key Name: {3}, Primary Key Value: {4}",
        0, new Integer(len), new String(tableName), new String(columnName), new String(primaryKeyName.toString()), new String(primaryKeyValue.toString()));
    }
    else
    {
      returnString = obj.toString();
    }
    
    return returnString;
  }

  /**
   * Appends the decimal form of bytes starting at index 1 and stops once the text reaches len
   * characters.
   */
  private static String convertByteArrayToString(byte[] b, int len)
  {
    String returnString = "";
    StringBuffer byteArrayToString = new StringBuffer();

    for (int i=1; i<len; i++)
    {
      byteArrayToString.append(b[i]);
      if (byteArrayToString.length() >= len)
      {
          // Stop once the string reaches len
          i = len;
          if (byteArrayToString.length() > len)
		    byteArrayToString.substring(1, len);
      }
    }
    returnString = byteArrayToString.toString();
    
    return returnString;
  }
  
  /**
   * Inserts one changed column under a new GUID. When values can be stored, it writes the updater
   * and any non-null old and new values as capped strings; otherwise it writes only updated_by
   * "unknown". Every row carries _moduleId.
   */
  private void insertMergeDetailForUpdateRow
      (Statement pStmt, String pMergeDetailId, UpdatedColumn pUpdatedColumn)
      throws EpiSQLException, SQLException
  {
    
    // Create a unique guid for the record identifier
    String mergeDetailForUpdateId = GUID.getRandomGuidAsStringForInsert(); 
    InsertStatement insert = null;
    try
    {
      insert = SQLFactory.getInstance(_isOracle, _isMSSQL, _isDb2, _isInformix).newInsert(pStmt);
      insert.table(createTableName1("merge_detail_for_update"));
      insert.addColUnicodeValue("merge_detail_for_update_id",
          mergeDetailForUpdateId, false, false);

      insert.addColUnicodeValue("merge_detail_id", pMergeDetailId, false,
          false);
      insert.addColUnicodeValue("updated_column_name",
          pUpdatedColumn._columnName, false, false);
      if (pUpdatedColumn._canInsertInDb)
      {
        insert.addColUnicodeValue("updated_by", pUpdatedColumn._updatedBy,
            false, false);
      
        // A null value leaves its column out of the insert.
        if (pUpdatedColumn._oldValue != null)
        {
          insert
              .addColUnicodeValue("old_value", getValueString(
                  pUpdatedColumn._oldValue, "merge_detail_for_update",
                  "old_value", "merge_detail_for_update_id",
                  mergeDetailForUpdateId), false, false);
        }
  
        if (pUpdatedColumn._newValue != null)
        {
          insert
              .addColUnicodeValue("new_value", getValueString(
                  pUpdatedColumn._newValue, "merge_detail_for_update",
                  "old_value", "merge_detail_for_update_id",
                  mergeDetailForUpdateId), false, false);
        }
      }
      else
      {
        // Values of columns that cannot be inserted are not stored, the
        // updater is unknown

        insert.addColUnicodeValue("updated_by", "unknown", false,
            false);

      }
      // Use the module ID
      insert.addColUnicodeValue("app_module_id", _moduleId, false, false);
      insert.skipPreprocess();
      insert.executeUpdate(null);
    }
    catch (EpiSQLException e)
    {
      System.out.println(
          new StringBuffer().append("Exception while trying to execute:  ")
              .append(insert.toString()).toString());
      throw e;
    }
    finally
    {
      insert.setStmtToNull();
      SQLFactory.safeClose(insert);
    }   
    commitIfNeeded(pStmt);
  }


  /**
   * Brings an existing merge row in line with the current object. A column is written only when it
   * was null or differs case-insensitively. rs must be positioned on that row by addMergeDetail's
   * select.
   */
  private void updateMergeDetailRow(String t1Name, String t2Name,
      String t1AppModuleId, String t2AppModuleId, String mergeOpLookupType,
      String mergeDetailId, Statement stmt, ResultSet rs)
      throws EpiSQLException, SQLException
  {
    UpdateStatement update = null;
    String msg = "Updating:";
    try
    {
      update = _sqlFactory.newUpdate(stmt);
      update.table(createTableName1("merge_detail"), "");

      // The key is spliced in unquoted, so it must not contain a quote.
      update.where(new StringBuffer().append("merge_detail_id='").append(
          mergeDetailId).append("'").toString());

      if (null != rs.getString("table1_name"))
      {
        if (!t1Name.equalsIgnoreCase(rs.getString("table1_name")))
        {
          msg.concat(new StringBuffer().append("table1_name: ").append(t1Name)
              .append("\n").toString());
          update.addColUnicodeValue("table1_name", t1Name, false,
              false);
        }
      }
      else
      {
        msg.concat(new StringBuffer().append("table1_name: ").append(t1Name)
            .append("\n").toString());
        update
            .addColUnicodeValue("table1_name", t1Name, false, false);
      }

      if (null != rs.getString("table2_name"))
      {
        if (!t2Name.equalsIgnoreCase(rs.getString("table2_name")))
        {
          msg.concat(new StringBuffer().append("table2_name: ").append(t2Name)
              .append("\n").toString());
          update.addColUnicodeValue("table2_name", t2Name, false,
              false);
        }
      }
      else
      {
        msg.concat(new StringBuffer().append("table2_name: ").append(t2Name)
            .append("\n").toString());
        update
            .addColUnicodeValue("table2_name", t2Name, false, false);
      }

      if (null != rs.getString("table1_app_module_id"))
      {
        // A null incoming module id never overwrites a stored one, so an object seen from either
        // side keeps both module ids.
        if (null != t1AppModuleId
            && !t1AppModuleId.equalsIgnoreCase(rs.getString("table1_app_module_id")))
        {
          msg.concat(new StringBuffer()
              .append("table1_app_module_id: ").append(t1AppModuleId).append(
                  "\n").toString());
          update.addColUnicodeValue("table1_app_module_id", t1AppModuleId,
              false, false);
        }
      }
      else
      {
        msg.concat(new StringBuffer().append("table1_app_module_id: ").append(
            t1AppModuleId).append("\n").toString());
        update.addColUnicodeValue("table1_app_module_id", t1AppModuleId,
            false, false);
      }

      if (null != rs.getString("table2_app_module_id"))
      {
        if (null != t2AppModuleId
            && !t2AppModuleId.equalsIgnoreCase(rs.getString("table2_app_module_id")))
        {
          msg.concat(new StringBuffer().append("table2_app_module_id: ")
              .append(t2AppModuleId).append("\n").toString());
          update.addColUnicodeValue("table2_app_module_id", t2AppModuleId,
              false, false);
        }
      }
      else
      {
        msg.concat(new StringBuffer().append("table2_app_module_id: ").append(
            t2AppModuleId).append("\n").toString());
        update.addColUnicodeValue("table2_app_module_id", t2AppModuleId,
            false, false);
      }

      // With an import, an update overwrites the operation with "update", which performCheck later
      // prefixes.
      if (_hasImport && mergeOpLookupType.equals("update"))
      {
        msg.concat("merge_op_lookup_type: UPDATE\n");
        update.addColUnicodeValue("merge_op_lookup_type", mergeOpLookupType,
            false, false);
      }
      else
      {
        // Otherwise the row becomes composite. Example: stored "epny_insert" meeting "epny_update"
        // becomes "epny_update_composite"; a value that already equals op + "_composite" is left
        // alone.
        if (null != rs.getString("merge_op_lookup_type"))
        {
          if (!rs.getString("merge_op_lookup_type").equalsIgnoreCase(
              new StringBuffer().append(mergeOpLookupType).append(
                  "_composite").toString()))
          {
            msg.concat(new StringBuffer().append("merge_op_lookup_type: ").append(
                mergeOpLookupType).append("_composite").append("\n")
                .toString());
            update.addColUnicodeValue("merge_op_lookup_type",
                new StringBuffer().append(mergeOpLookupType).append(
                    "_composite").toString(), false, false);
          }
        }
        else
        {
          msg.concat(new StringBuffer().append("merge_op_lookup_type: ").append(
              mergeOpLookupType).append("_composite").append("\n")
              .toString());
          update.addColUnicodeValue("merge_op_lookup_type", new StringBuffer()
              .append(mergeOpLookupType).append("_composite").toString(),
              false, false);
        }
      }

      // The update runs only if at least one column was added.
      if (!update.getColList().isEmpty())
      {
        update.executeUpdate();
        System.err.println(msg);
      }
    }
    finally
    {
      update.setStmtToNull();
      update.close();    
    }
    commitIfNeeded(stmt);
  }

  /**
   * Inserts the merge row with every reference column and _moduleId. property_value labels are
   * prefixed with their parameter name first, e.g. "color:red". A key missing from the map yields
   * "null:red".
   */
  private void insertMergeDetailRow(ObjectInfo pObjectInfo,
      String mergeDetailId, String t1Name, String t2Name, String t1AppModuleId,
      String t2AppModuleId, String mergeOpLookupType, Statement stmt)
      throws EpiSQLException, SQLException
  {
    // Prefix property values with their parameter name
    if (pObjectInfo._objectTypeId.equalsIgnoreCase("property_value"))
    {
      pObjectInfo._objectInstanceName = new StringBuffer().append(
          _propertyParameters.get(pObjectInfo._primaryKeyValue)).append(":")
          .append(pObjectInfo._objectInstanceName).toString();
    }
    
    InsertStatement insert = null;
    try
    {
      insert = SQLFactory.getInstance(_isOracle, _isMSSQL, _isDb2, _isInformix).newInsert(stmt);
      insert.table(createTableName1("merge_detail"));
      insert.addColUnicodeValue("merge_detail_id", mergeDetailId, false,
          false);
      insert.addColUnicodeValue("object_type_id", pObjectInfo._objectTypeId,
          false, false);

      // Names longer than 255 are cut to their first 254 characters; a null name is replaced by
      // the primary key value.
      if (pObjectInfo._objectInstanceName != null)
      {
        if (pObjectInfo._objectInstanceName.length() <= 255)
        {
          insert.addColUnicodeValue("object_instance_name",
              pObjectInfo._objectInstanceName, false, false);
        }
        else
        {
          insert.addColUnicodeValue("object_instance_name",
              pObjectInfo._objectInstanceName.substring(0, 254),
              false, false);
        }
      }
      else
      {
        insert.addColUnicodeValue("object_instance_name",
            pObjectInfo._primaryKeyValue, false, false);
      }
      insert.addColUnicodeValue("table1_name", t1Name, false, false);
      insert.addColUnicodeValue("table2_name", t2Name, false, false);
      insert.addColUnicodeValue("table1_app_module_id", t1AppModuleId,
          false, false);
      insert.addColUnicodeValue("table2_app_module_id", t2AppModuleId,
          false, false);
      insert.addColUnicodeValue("primary_key_column_name",
          pObjectInfo._primaryKeyName, false, false);
      insert.addColUnicodeValue("primary_key_value",
          pObjectInfo._primaryKeyValue, false, false);
      insert.addColUnicodeValue("merge_op_lookup_type", mergeOpLookupType,
          false, false);
      insert.addColUnicodeValue("app_module_id", _moduleId, false, false);
      insert.skipPreprocess();
      insert.executeUpdate(null);
    }
    catch (EpiSQLException e)
    {
      System.out.println(
          new StringBuffer().append("Exception while trying to execute:  ")
              .append(insert.toString()).toString());
      throw e;
    }
    finally
    {
      insert.setStmtToNull();
      SQLFactory.safeClose(insert);
    }   
    commitIfNeeded(stmt);
  }
  
  /**
   * Commits once every 251 calls: calls 1 to 250 raise the counter from 0 to 250, and call 251
   * commits and resets it. Rows between batches rely on the final commit in performCheck.
   */
  private void commitIfNeeded(Statement pStmt) throws SQLException
  {
    if (_numTransactions == 250)
    {            
      pStmt.getConnection().commit();
      _numTransactions = 0;
    }
    else
    {
      _numTransactions++;
    }
  }

  /**
   * Doubles single quotes for use inside a quoted SQL literal; null stays null.
   */
  private static String quoteLiteral(String value)
  {
    return (value == null) ? null : StringAlgorithms.replace(value, "'", "''");
  }

  /**
   * Command line entry point.
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    int exitCode = 0;
    try
    {
      // MetadataLoaderApp.setup reads the shared arguments and returns the application name; the
      // loop below then reads this tool's own flags.
      String appName = MetadataLoaderApp.setup(args);
      String suffix1 = null;
      String suffix2 = null;

      String exportedFile = null;
      String importedFile = null;
      boolean doTryAutoResolve = false;
      boolean doComparing = true; // false if you just want to look for
      // conflicts
      boolean hasImport = false;
      String moduleName = null;
      String folderName = null;
      
      //Meta db password:  optional parameter
      String metaDbPwd = null;
      
      if (args != null)
      {
        for (int i = 0; i < args.length; i++)
        {
          if (args[i].equalsIgnoreCase("-suffix1"))
          {
            // ++i consumes the next argument as the value; safeGetArg throws when the flag is the
            // last argument.
            suffix1 = safeGetArg(args, ++i, "suffix1");
          }
          else if (args[i].equalsIgnoreCase("-suffix2"))
          {
            suffix2 = safeGetArg(args, ++i, "suffix2");
          }
          else if (args[i].startsWith("-D")
              && (args[i].indexOf('=') != -1))
          {
            // Plain old env var
            String envvar = args[i];
            int eqpos = envvar.indexOf('=');
            String name = envvar.substring(2, eqpos);
            String value = envvar.substring(eqpos + 1);
            System.getProperties().put(name, value);
          }
          else if (args[i].startsWith("\"-D")
              && (args[i].indexOf('=') != -1))
          {
            // Quoted env var
            String envvar = args[i];
            int eqpos = envvar.indexOf('=');
            String name = envvar.substring(3, eqpos);
            String value = envvar.substring(eqpos + 1, envvar.length() - 1);
            System.getProperties().put(name, value);
          }
          else if (args[i].equalsIgnoreCase("-doConflictanalysis"))
          {
            doTryAutoResolve = true;
          }
          else if (args[i].equalsIgnoreCase("-onlyConflictAnalysis"))
          {
            doComparing = false;
          }
          else if (args[i].equalsIgnoreCase("-moduleName"))
          {
            moduleName = safeGetArg(args, ++i, "moduleName");
          }
          else if (args[i].equalsIgnoreCase("-hasImport"))
          {
            hasImport = true;
          }
          else if (args[i].equalsIgnoreCase("-folderName"))
          {
            folderName = safeGetArg(args, ++i, "folderName");
          }
          else if (args[i].equalsIgnoreCase("-useUserPrefix"))
          {
            _useUserPrefix = true;
          }
          else if (args[i].equalsIgnoreCase("-metaDbPwd"))
          {
            // The password is stored as the system property appName +
            // ".Metadata.databasePassword", so the metadata connection can read it.
            metaDbPwd = CommandLineParser.safeGetArg(args, ++i, "-metaDbPwd");
          }
        }
      }
      // Set metadata connection password passed in
      if(metaDbPwd != null){
    	  System.getProperties().put(appName+"."+"Metadata.databasePassword",metaDbPwd);
      }
      
      // With no suffix given, new tables use bare names and old tables end in "_OLD".
      if (suffix1 == null && suffix2 == null)
      {
        // Use default for 2nd suffix.
        suffix2 = "_OLD";
      }
      // At least one of -useUserPrefix, -moduleName or -hasImport must be given, or the run stops
      // with an error.
      if (_useUserPrefix == false && importedFile == null
          && exportedFile == null && moduleName == null && !hasImport)
      {
        throw new EpiException(
            "EXP_METADATA_DIFF_CHECK_MISSING_IMPORT_FILE",
            "Missing the import that contains E.piphany's metadata change.", 0);
      }
      
      if (importedFile != null && hasImport)
      {
        throw new EpiException(
          "EXP_METADATA_DIFF_CHECK_BOTH_IMPORTS_UNSUPPORTED",
          "Can only specify one type of import module or xml", 0);
      }
      DiffChecks d = new DiffChecks(appName, suffix1, suffix2, moduleName,
          folderName, hasImport);
      d._folderName = folderName;
      // -onlyConflictAnalysis skips the comparison and works on the merge rows already stored.
      if (doComparing)
        d.performCheck();
      if (folderName != null)
      {
        d.saveModule();
      }
      // Conflict analysis runs only with -doConflictanalysis and no module name.
      if (doTryAutoResolve && moduleName == null)
      {
          d.tryAutoMerge();
      }
    }
    catch (Throwable ex)
    {
      // Any failure is reported and turns into exit code 1; success logs and exits with 0.
      CommandLineParser.handleErrorInMain(ex);
      exitCode = 1;
    }

    if (0 == exitCode)
    {
      _log.info("LOG_DIFFCHECKS_SUCCESSFUL",
          "DiffCheck Processing Was Successful", 0);
    }
    System.exit(exitCode);
  }

  /**
   * A shortcut to checking for missing argument values.
   * 
   * @param args
   *          An array of arguments, probably the argument string list.
   * @param which
   *          The index of the argument value.
   * @param gettingFor
   *          The name of the option, used in the error message.
   * @return a valid string if one was specified. Otherwise, an exception is
   *         thrown.
   */
  private static String safeGetArg(String[] args, int which, String gettingFor)
  {
    // Throws a RuntimeException naming the option when the index is past the end, e.g. "-suffix1"
    // given as the last argument.
    if (which < 0 || which >= args.length)
    {
      String msg = new StringBuffer().append("No value specified for ").append(
          gettingFor).toString();
      throw new RuntimeException(msg);
    }
    return args[which];
  }

  private void saveModule() throws IOException, SQLException, EpiException
  {
    // Saving needs both a folder and a module name; otherwise it returns without doing anything.
    if (_folderName == null || _moduleName == null)
    {
      return;
    }
    List modules = new ArrayList();
    modules.add(_moduleName);
    ModuleSave m = new ModuleSave(_appName, _folderName);
    Connection conn = null;
    // Saves the single module through ModuleSave on a newly created metadata connection.
    conn = _meta.createNewMetadataConnection();
    m.saveModules(modules, conn);
  }

  private void renameUpgradeModuleFile() throws IOException
  {
    String fileName = _folderName;
    if (!fileName.endsWith(File.separator))
    {
      fileName = new StringBuffer().append(fileName).append(File.separator)
          .toString();
    }
    fileName = new StringBuffer().append(fileName).append(_moduleName)
            .toString();
    
    String oldFileName = new StringBuffer().append(fileName).append(".ebm").toString();
    File f = new File(oldFileName);
    fileName = getModuleFileName();
    _log.info("LOG_DIFFCHECKS_RENAMINGMODULEFILE",
        "Renaming module file from {0} to {1}",
        0, new Object[]
        { oldFileName, fileName });
    FileUtils.copyFile(f, new File(fileName));
    f.delete();
  }
  
  /**
   * Builds the .ebm path from the folder, or from the shared.root system property plus
   * "schema/modules/", adding a separator when missing. Example: folder "/m" and module "M1" give
   * "/m/M1.ebm".
   */
  private String getModuleFileName()
  {
    String fileName;
    String sSharedRoot = System.getProperty("shared.root");
    if (_folderName == null)
    {
      fileName = sSharedRoot;
      if (!fileName.endsWith(File.separator))
      {
        fileName = new StringBuffer().append(fileName).append(File.separator)
            .toString();
      }
      fileName = new StringBuffer().append(fileName).append("schema/modules/")
          .toString();
    }
    else
    {
      fileName = _folderName;
      if (!fileName.endsWith(File.separator))
      {
        fileName = new StringBuffer().append(fileName).append(File.separator).toString();
      }
    }
    fileName = new StringBuffer().append(fileName).append(_moduleName).toString();
    fileName = new StringBuffer().append(fileName).append(".ebm").toString();
    return fileName;
  }
  
  /**
   * Trial-runs the stored merge procedure for every merge row on its own connection and rolls each
   * trial back. Failures are written to the row with can_auto_resolve 0 on a second connection
   * that commits, and are then spread to the row's ancestors.
   */
  private void tryAutoMerge()
    throws SQLException, EpiException
  {
    Connection conn = null;
    Connection conn2 = null;
    Connection conn3 = null;
    Statement stmt2 = null;
    Statement stmt = null;
    PreparedStatement stmt4 = null;
    PreparedStatement stmt3 = null;
    ResultSet rs = null;

    try
    {
      conn = _meta.createNewMetadataConnection(); 
      conn2 = _meta.createNewMetadataConnection(); 
      conn3 = _meta.createNewMetadataConnection(); 
      // Autocommit is off on conn3, so the rollback after each row undoes that trial and every row
      // is tried against the same data.
      conn3.setAutoCommit(false);
      _log.warn("LOG_METADATA_DIFF_AUTO_MERGE_CHECK_START",
          "Starting merge-conflict analysis...", 0);
  
      stmt = conn.createStatement();
      stmt2 = conn.createStatement();
      stmt3 = conn2.prepareStatement(LOG_ERROR_SQL);
      // SQL Server takes EXECUTE syntax; the other dialects use CALL with a parenthesized
      // argument.
      stmt4 = conn3.prepareStatement(_isMSSQL ? "EXECUTE internal_metadata_merge ?" : "CALL internal_metadata_merge (?)");
      
      String sql = new StringBuffer()
          .append(
              "SELECT merge_detail_id, merge_op_lookup_type, table1_name, table2_name, primary_key_column_name, primary_key_value FROM ")
          .append(createTableName1("merge_detail")).toString();
      
      rs = stmt.executeQuery(sql);  
      int rows = 0;
      while (rs.next())
      {
        rows++;
        String mergeDetailId = rs.getString(1);
        try
        {
         // On any other database no procedure runs, so rows get no error.
         if (_isMSSQL || _isOracle || _isDb2)
         {
           stmt4.setString(1, mergeDetailId);
           stmt4.execute();
         }
        }
        catch (SQLException e)
        {
          System.out.println(new StringBuffer().append("Rows=").append(rows).toString());
          // The message is extracted before the error row is written, so merge_detail gets the
          // vendor code with a short, readable text.
          String msg = extractMergeErrorMsg(e, mergeDetailId, stmt2);
          stmt3.clearParameters();
          stmt3.setInt(1, e.getErrorCode());
          stmt3.setString(2, msg);
          stmt3.setString(3, mergeDetailId);
          stmt3.execute();
        }
        conn3.rollback();
        conn2.commit();
      }
      // Repeats until a pass changes nothing. Example: a failing grandchild marks its parent in
      // pass 1, the grandparent in pass 2, and pass 3 finds none.
      while (updateParentsAutoResolveFlag(stmt, stmt2))
      {
        //keep going
      }
      conn.rollback();
      conn2.commit();
    }
    finally
    {
      SQLFactory.safeClose(rs);
      SQLFactory.safeClose(stmt);
      SQLFactory.safeClose(stmt2);
      SQLFactory.safeClose(stmt3);
      SQLFactory.safeClose(stmt4);
      SQLFactory.safeClose(conn);    
      SQLFactory.safeClose(conn2);
      SQLFactory.safeClose(conn3);
    }
  }
  

  /**
   * Cuts the vendor error text down to its core message and, for unique-key violations, adds the
   * clashing key values. DB2 returns early with its own summary or a text cut to 255 characters.
   * SQL Server and Oracle go on to look up the index columns.
   */
  private String extractMergeErrorMsg(SQLException e, String mergeDetailId, Statement stmt2) throws SQLException
  {
    String sql = null;
    String msg = e.getMessage();
    if (_isMSSQL)
    {
      // Keeps the text between "Message" and "SQLState", then between the first colon and
      // "Severity".
      msg = msg.substring(msg.indexOf("Message"), msg.indexOf("SQLState"));
      msg = msg.substring(msg.indexOf(":")+1, msg.indexOf("Severity"));
    }
    else if (_isOracle)
    {
      // Keeps the text from "ORA" to "SQLState", then from after the first colon up to the next
      // "ORA", giving the first error line.
      msg = msg.substring(msg.indexOf("ORA"), msg.indexOf("SQLState"));
      msg = msg.substring(msg.indexOf(":")+1);
      msg = msg.substring(0, msg.indexOf("ORA"));
    }
    else if (_isDb2)
    {
      if (msg.indexOf("duplicate rows") != -1)
      {
        //The table name follows the schema name and ends at a quote
        String table1Name = msg.substring(msg.indexOf("constrains table"));
        table1Name = table1Name.substring(table1Name.indexOf(".")+1);
        table1Name = table1Name.substring(0, table1Name.indexOf("\""));
        
        String numColumns = msg.substring(msg.indexOf("identified by "));
        numColumns = numColumns.substring(numColumns.indexOf("\"")+1);
        numColumns = numColumns.substring(0, numColumns.indexOf("\""));
        msg = new StringBuffer().append("Uniqueness constraint violated for ").append(numColumns).append(" columns on table ").append(table1Name).toString();        
      }
      else
      {
        if (msg.length() >= 255)
        {
          //Keep the message within 255 characters
          msg = msg.substring(0, 255);
        }
      }
      System.out.println(new StringBuffer().append("msg is:  ").append(msg).toString());
      return msg;
    }
    
    // A null name means the error is not a unique-key violation, and the short message is returned
    // unchanged.
    String indexName = getUniqueIndexName(msg);
    ResultSet rs2 = null;
    PreparedStatement keyStmt = null;
    PreparedStatement lookupStmt = null;
    try
    {
    if (indexName != null)
    {
      //Get the name of the columns
    	if (_isMSSQL)
    	{
          // SQL Server hands the duplicate-key lookup to the get_duplicate_key procedure, given
          // the merge row and index name.
          sql = "EXECUTE get_duplicate_key ?, ?";
          keyStmt = stmt2.getConnection().prepareStatement(sql);
          keyStmt.setString(1, mergeDetailId);
          keyStmt.setString(2, indexName);
          rs2 = keyStmt.executeQuery();
    	}
    	else if (_isOracle)
    	{
    		// Oracle lists the index columns in position order; the table-name subquery repeats
    		// the index name.
    		sql = "SELECT column_name from user_ind_columns where index_name=? and table_name in (select table_name from ind where index_name=?) order by column_position";
    		lookupStmt = stmt2.getConnection().prepareStatement(sql);
    		lookupStmt.setString(1, indexName);
    		lookupStmt.setString(2, indexName);
    		ResultSet rs = lookupStmt.executeQuery();
    		String colNames = new String();
    		if (rs.next())
    		{
    			do
    			{
    				colNames = new StringBuffer().append(colNames).append(rs.getString(1)).append(", ").toString();
    			}
    			while (rs.next());
    			// Removes the trailing separator: "A, B, " becomes "A, B".
    			if (colNames.length() > 2)
    			{
    				if (colNames.charAt(colNames.length() - 2) == ',') //Drop the trailing separator
    				{
    					colNames = colNames.substring(0, colNames.length() - 2);
    				}
    			}
    		}
    		else
    		{
    			//Something went wrong.  Just return the original error msg
    		  return msg;
    		}
    		SQLFactory.safeClose(lookupStmt);
    		// The key values are read from the old table named in table2_name for this merge row's
    		// key.
    		lookupStmt = stmt2.getConnection().prepareStatement("select table2_name, primary_key_column_name, primary_key_value from merge_detail where merge_detail_id=?");
    		lookupStmt.setString(1, mergeDetailId);
    		rs = lookupStmt.executeQuery();
    		String pkeyVal = null;
    		if (rs.next())
    		{
    			String oldTable = rs.getString(1);
    			String pkeyCol = rs.getString(2);
    			pkeyVal = rs.getString(3);
    			sql = new StringBuffer().append("SELECT ").append(colNames).append(" FROM ").append(oldTable).append(" WHERE ").append(pkeyCol).append("=?").toString();
    		}
    		else
    		{
    		  return msg;
    		}
    		keyStmt = stmt2.getConnection().prepareStatement(sql);
    		keyStmt.setString(1, pkeyVal);
    		rs2 = keyStmt.executeQuery();
    	}
      else
      {
        return msg;
      }
      // Only the first row is used. Example result: message + "duplicate key [1][x] for columns
      // [A][B]", with [NULL] for null values.
      ResultSetMetaData meta = rs2.getMetaData();
      if (rs2.next())
      {
          System.out.println("Processing rs2");
          String colNames = ""; 
          String colValues = "";
          for (int i=1; i <= meta.getColumnCount(); i++)
          {
            Object obj = rs2.getObject(i);
            if (rs2.wasNull())
            {
              colValues = new StringBuffer().append(colValues).append("[NULL]").toString();
            }
            else
            {
              colValues = new StringBuffer().append(colValues).append('[').append(obj.toString()).append(']').toString();
            }
            colNames = new StringBuffer().append(colNames).append('[').append(meta.getColumnName(i)).append(']').toString();
          }
          msg = new StringBuffer().append(msg).append("duplicate key ").append(colValues).toString();
          msg = new StringBuffer().append(msg).append(" for columns ").append(colNames).toString();
          System.out.println(new StringBuffer().append("msg=").append(msg).toString());
         }
       }
    }
    finally
    {
      SQLFactory.safeClose(keyStmt);
      SQLFactory.safeClose(lookupStmt);
    }
    return msg;
  }


  /**
   * Pulls the index name from a unique-key error. SQL Server: the text after "unique index '" up
   * to the next quote. Oracle: the text after "unique constraint" between the first dot and the
   * first ")", e.g. "(S.IX1) violated" gives IX1. Returns null when the marker is missing or on
   * other databases.
   */
  private String getUniqueIndexName(String pErrorMsg)
  {
	  if (_isMSSQL)
	  {
		    String unique_index_string = "unique index '";
		    int index = pErrorMsg.indexOf(unique_index_string);
		    if (index < 0)
		      return null;
		    String indexName = pErrorMsg.substring(index + unique_index_string.length());
		    indexName = indexName.substring(0, indexName.indexOf("'"));
		    return indexName;
	  	}
	  else if (_isOracle)
	  {
		  //Take the constraint name between the schema prefix and the closing parenthesis
		  //after "unique constraint"
		  System.out.println(new StringBuffer().append("Checking msg: ").append(pErrorMsg).toString());
		  String unique_index_string = "unique constraint";
		  int index = pErrorMsg.indexOf(unique_index_string);
		  if (index < 0)
		      return null;
		  String indexName = pErrorMsg.substring(index + unique_index_string.length());
		  System.out.println(new StringBuffer().append("Index name is: ").append(indexName).toString());
		  indexName = indexName.substring(indexName.indexOf(".")+1, indexName.indexOf(")"));
		  System.out.println(new StringBuffer().append("Index name is: ").append(indexName).toString());
		  return indexName;
	  }
	  return null;
  }

  
 /**
  * Marks can_auto_resolve 0 on every parent that is still 1 but has a child at 0. It returns true
  * if any row was updated, so the caller keeps looping until a pass finds none.
  */
 private boolean updateParentsAutoResolveFlag(Statement stmt, Statement stmt2) throws SQLException
 {
   //Find each parent whose can_auto_resolve is 1 but one
   //of its children cannot be auto resolved
   String sql = new StringBuffer()
       .append("SELECT d1.merge_detail_id FROM ")
        .append(createTableName1("merge_detail")).append(" d1, ")
        .append(createTableName1("merge_detail_relationship"))
        .append(" r, ").append(createTableName1("merge_detail")).append(" d2 ")
        .append(" WHERE d2.can_auto_resolve = 0\n")
        .append(" AND d2.merge_detail_id = r.child_merge_detail_id\n")
        .append(" AND d1.merge_detail_id = r.parent_merge_detail_id\n")
        .append(" AND d1.can_auto_resolve = 1")
        .toString();
      
 
   boolean hasFound = false;
   ResultSet rs = stmt.executeQuery(sql);
   PreparedStatement update = null;
   try
   {
     sql = new StringBuffer().append("UPDATE ").append(createTableName1("merge_detail")).append(" SET can_auto_resolve = 0 WHERE merge_detail_id = ?").toString();
     // The update runs on stmt2's connection while stmt's result set is still open.
     update = stmt2.getConnection().prepareStatement(sql);
     String mergeDetailId = null;
     while (rs.next())
     {
       mergeDetailId = rs.getString(1);
       hasFound = true;
       update.setString(1, mergeDetailId);
       update.executeUpdate();
     }
   }
   finally
   {
     SQLFactory.safeClose(rs);
     SQLFactory.safeClose(update);
   }
   return hasFound;
 }
                   
}
