/*
 * Loads module XML files into the application database, or, in report-only mode, only reports
 * whether each module's version is older than the stored metadata version. As a SAX handler it
 * reacts to parse events: a module element records the module's version status and deletes the
 * module's existing rows, each object element collects its attribute values into an ObjectInfo,
 * and the object's end tag inserts that row. All work runs on one non-autocommit connection,
 * committed every commit-count inserts and once more at the end of each file. main reads the flags
 * into static fields, builds the handler, feeds it one module file and/or the files of a module
 * set, and finally logs a summary.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.metadata.utils.translator.ParseException;
import com.quaretec.shr.metadata.utils.translator.ProvidesSQLTranslator;
import com.quaretec.shr.metadata.utils.translator.TranslationException;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.sql.EpiSQLException;
import com.quaretec.shr.util.sql.InsertStatement;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.sql.SearchCondition;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ModuleFileHandler extends DefaultHandler {
    private static ILoggerCategory _log = LoggerFactory.getInstance(ModuleFileHandler.class);

    private String _moduleName = null;
    private String _moduleId = null;
    private String _moduleVersion = null;
    private ObjectInfo _object = null;
    private Connection _conn = null;
    private Statement _stmt = null;
    private Statement _stmt2 = null;

    private SQLFactory _sqlFactory = null;
    private String _appName = null;
    /**
     * Static and set by main from -oldschema and -reportOnly, so they must be set before the
     * constructor runs, because the constructor already builds table names through createName.
     */
    private static boolean _addSuffix = false;
    private static boolean _reportOnly = false;
    /**
     * Filled by the constructor from the version table; each module element's version attribute is
     * compared against it.
     */
    private static int _metaVersion = -1;

    /**
     * Inserts since the last commit; reset by commit() and at each module start, and compared with
     * _commitCount in insertObject.
     */
    int _numTransactions = 0;
    int _numRows = 0;
    /**
     * Zero means insertObject never commits by count, leaving commits to deleteExisting and
     * processModule; the constructor replaces it on DB2.
     */
    int _commitCount = 0;

    /**
     * the object types under module control, whose rows are deleted per module
     */
    private List _objectTypes = null;

    /**
     * Provides the translator for the metadata SQL
     */
    private ProvidesSQLTranslator _translatorProvider;

    /**
     * Normalized product name, used both to translate metadata SQL and to detect DB2 for the
     * commit cap.
     */
    private String _dbProductName;

    private XMLReader _xmlReader = null;
    /** A map of table names to hashmaps containing the column names
     */
    private Map _tableNameToColumns = new HashMap(100);

    /** A map of all modules that have an older version then the metadata -
     *     key is module name
     */
    private Map _oldModules = new HashMap();
    private List _upToDateModules = new ArrayList(); // list of modules that are up to date


    /**
     *  The constructor
     */
    public ModuleFileHandler(String pAppName, int pCommitCount) throws EpiException, SQLException, SAXException, ParseException {
        // _appName must be set before getConnection, which looks the connection up by application
        // name.
        _commitCount = pCommitCount;
        _appName = pAppName;
        _conn = getConnection();

        _sqlFactory = SQLFactory.getInstance(DBDatabaseMetaData.getNormalizedDbProductName(_conn.getMetaData()));

        // With autocommit off, rows stay pending until commit(), which is also what lets
        // report-only mode roll back instead.
        _conn.setAutoCommit(false);

        // _stmt backs result-set queries and the insert statements, while _stmt2 runs the deletes
        // and is handed to ModuleLoad.buildInsert.
        _stmt = _conn.createStatement();
        _stmt2 = _conn.createStatement();


        String parser = "org.apache.xerces.parsers.SAXParser";
        // The Xerces parser is requested by class name, so it must be on the classpath or
        // createXMLReader throws SAXException.
        _xmlReader = XMLReaderFactory.createXMLReader(parser);
        // The handler registers itself for both roles, so every parse problem, warnings included,
        // reaches handleError and ends the process.
        _xmlReader.setContentHandler(this);
        _xmlReader.setErrorHandler(this);


        // Throws EpiException when no 'Metadata' version row exists, so construction fails before
        // any module is read.
        _metaVersion = getMetadataVersion();

        _dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(_conn.getMetaData());

        // The translator must exist before getObjectTypes, which translates its query through it.
        _translatorProvider = new ProvidesSQLTranslator(_conn, 1);

        getObjectTypes();

        // for db2, cap the commit count at 10000
        if (_dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME) && ((_commitCount == 0) || (_commitCount > 10000))) {
            _commitCount = 10000;
        }
    }

    /**
     *  Creates the name of the table to be used. If the -oldschema
     *  option was given, returns the name for the old schema.
     */
    public static String createName(String name) {
        // Applies to every name passed through here, including the per-object-type tables deleted
        // in deleteExisting.
        if (_addSuffix) {
            return XMLSchema.createNameForOldSchema(name);
        }
        else {
            return name;
        }

    }

    /**
     *  Commits the current transaction, or rolls it back in report-only mode.
     */
    public void commit() throws SQLException {
        if (_reportOnly) {
            _conn.rollback();
            return;
        }

        // Commits all pending deletes and inserts; the following reset matters because
        // insertObject commits only when the counter equals _commitCount exactly.
        _conn.commit();

        // reset commit count after a commit
        _numTransactions = 0;
    }


    /**
     *  Returns a connection to the desired database
     */
    public Connection getConnection() throws SQLException, EpiException {
        return DBFactory.getInstance().getConnectionForApplication(_appName);
    }


    /**
     *  Will delete any old data in the database that will be replaced with the new
     *  data being loaded.
     */
    public void deleteExisting() throws EpiException {
        String sql = "";
        ResultSet rs = null;
        try {
            // get the module id
            String moduleID = "";
            // _moduleName comes from the module element's name attribute and has its quotes
            // doubled for the literal.
            sql = "select app_module_id from " + createName("app_module") + "  where app_module_name = '" + escapeQuotes(_moduleName) + "'";
            rs = _stmt.executeQuery(sql);
            if (rs.next()) {
                moduleID = rs.getString(1);
            }
            else {
                // With no app_module row there is nothing to remove, except for SYSTEM, whose rows
                // are deleted under the literal id SYSTEM; the early return still runs the finally
                // block but skips the removal log.
                if (!(_moduleName.equalsIgnoreCase("SYSTEM"))) {
                    return;
                }
                else {
                    // the SYSTEM module is cleared even without an app_module record
                    moduleID = "SYSTEM";
                }
            }
            // The lookup result set is closed before the deletes start.
            rs.close();

            _log.info("LOG_REMOVE_MODULE", "Removing existing module: {0}", 0L, new String[]{_moduleName});
            // Delete the web resources referenced by screens before the module's object types are deleted.
            sql = "DELETE FROM " + createName("web_page_resource") + "\n" +
                "WHERE EXISTS (SELECT 1 FROM screen WHERE screen.web_page_resource_id = web_page_resource_id)\n" +
                "  AND app_module_id = '" + moduleID + "'";
            if (_stmt2.executeUpdate(sql) > 0) {
            }

            // count adds up deleted rows across tables and commits once it passes _commitCount;
            // with 10000, deleting 6000 then 5000 rows gives 11000 and commits, and with 0 any
            // table that loses a row commits.
            int count = 0;
            Iterator i = _objectTypes.iterator();
            while (i.hasNext()) {
                String objectTypeId = (String) i.next();
                // Each object type name from getObjectTypes is used directly as a table name.
                sql = "delete from " + createName(objectTypeId) + " where app_module_id = '" + moduleID + "'";
                count += _stmt2.executeUpdate(sql);
                if (count > _commitCount) {
                    commit();
                    count = 0;
                }
            }

            sql = "delete from  " + createName("tsy_transactions") + " where alignment_id = '" + moduleID + "'";
            if (_stmt2.executeUpdate(sql) > 0) {
            }

            //delete app module info from database
            sql = "delete from " + createName("app_module") + " where app_module_id = '" + moduleID + "'";
            if (_stmt2.executeUpdate(sql) > 0) {
            }
            // Commits the remaining deletes before any row of the new module is inserted.
            commit();
        }
        catch (SQLException ex) {
            // The failing SQL text is carried in the exception; startElement prints it and exits.
            throw new EpiException("EXP_ERROR_DELETING_EXISTING_MODULE", "Error deleting existing module: {0} - sql: {1}", ex, new String[]{_moduleName, sql});
        }
        finally {
            SQLFactory.safeClose(rs);
        }

        _log.info("LOG_CLEARED_MODULE", "The module {0} has been removed.", 0L, _moduleName);

    }

    /**
     * Doubles single quotes so the value can be used inside an SQL string literal.
     */
    private static String escapeQuotes(String value) {
        // Null passes through unchanged; otherwise O'Brien becomes O''Brien.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Returns objects that are considered base tables
     * Base tables will be object types which have the MODULO flag set to indicate
     * they are under module control.
     */
    private List getObjectTypes() throws ParseException, TranslationException, SQLException {
        // Computed once per handler; later calls return the cached list.
        if (_objectTypes == null) {
            _objectTypes = new ArrayList(100);

            ResultSet rs = null;
            // a module table is named by its object type's name (as ModuleSave reads it)
            String sql = "select object_type_name from object_type where $$MODULO[masked_attributes~,~2] = 1";
            // The $$ expression is rewritten into the target database's SQL before it is run.
            sql = _translatorProvider.getTranslator().translateSQL(sql, _dbProductName);

            try {
                rs = _stmt.executeQuery(sql);
                while (rs.next()) {
                    _objectTypes.add(rs.getString(1));
                }
            }
            finally {
                SQLFactory.safeClose(rs);
            }
        }

        return _objectTypes;
    }

    /**
     *  Creates a SQL insert statement to insert each row, and iterate through
     *  the list of columns to insert.
     */
    public void insertObject() throws EpiException, SQLException {
        String table = _object._type;
        String pkColumnName = _object._primaryKey;
        String pkValue = _object._primaryKeyValue;
        List cols = _object._columns;
        List vals = _object._values;

        // DBHelper.quoteElements fills quotedVals with SQL literal forms, index for index with
        // vals, and both lists go to buildInsert.
        List quotedVals = new ArrayList(vals.size());
        DBHelper.quoteElements(vals, quotedVals);

        InsertStatement insertStatement = _sqlFactory.newInsert(_stmt);

        try {
            insertStatement.skipPreprocess();
            ModuleLoad.buildInsert(table, cols, quotedVals, // list of columns and quoted value strings
                vals, // list of column values
                insertStatement, _stmt2);

            insertStatement.executeUpdate(null);

            // The follow-up step selects the new row by its primary key column and value, with the
            // value's quotes doubled.
            SearchCondition searchCondition = _sqlFactory.newSearch(pkColumnName + "=" + "'" + escapeQuotes(pkValue) + "'");

            insertStatement.executeUpdateFollowUp(searchCondition);
        }
        catch (EpiSQLException sqlex) {
            // Reports the statement's SQL text so the failing row can be found in the module file.
            throw new EpiException("EXP_MODULE_SQL_ERROR", "Module Load Error - SQL: {0}", sqlex, new String[]{insertStatement.toSQLString()});
        }
        finally {
            // _stmt is shared with later inserts and queries, so the insert statement's reference
            // to it is cleared before it is closed.
            insertStatement.setStmtToNull();
            try {
                insertStatement.close();
            } catch (SQLException ex) {
                // ignore exception on close
            }
        }

        _numTransactions++;
        _numRows++;

        // Commits at exact multiples since the last reset: with 500, after the 500th and 1000th
        // inserts, leaving the rest to processModule.
        if ((_commitCount > 0) && (_numTransactions == _commitCount)) {
            commit();
        }
    }

    public void finalize() throws SQLException {
        // Releases the connection and both statements when the handler is finalized.
        SQLFactory.safeClose(_conn);
        SQLFactory.safeClose(_stmt);
        SQLFactory.safeClose(_stmt2);
    }

    /**
     *  Returns the metadata version number.
     */
    private int getMetadataVersion() throws SQLException, EpiException {
        int metadataDBVersion = 0;
        ResultSet rs = null;

        try {
            // Reads from the version table named through createName, so -oldschema also changes
            // where the version is read.
            rs = _stmt.executeQuery("select version_number from " + createName("version") + "  where version_name = 'Metadata'");
            if (rs.next()) {
                metadataDBVersion = rs.getInt(1);
            }
            else {
                throw new EpiException("EXP_MODULEFILEHANDLERVERSIONERROR", "Error getting metadataDBVersion number");
            }
        }
        finally {
            SQLFactory.safeClose(rs);
        }

        return metadataDBVersion;
    }

    /**
     * returns (and creates if necessary) a hashmap of table column names - the names are lower case
     */
    private HashMap getTableColumnsLowerCase(Statement stmt, String tableName) throws EpiException {
        // The lowercased name is the cache key, so Screen and SCREEN share one entry.
        tableName = tableName.toLowerCase();

        HashMap res = (HashMap) _tableNameToColumns.get(tableName);
        if (res == null) {
            try {
                String[] colNames = SQLUtils.getColumnNames(stmt, tableName);
                res = new HashMap(colNames.length * 2 + 1);
                for (int i = 0; i < colNames.length; i++) {
                    // Boolean.TRUE only marks presence, so the map acts as a set of lowercase
                    // column names; startElement matches attribute names against it
                    // case-sensitively, so only lowercase names match.
                    res.put(colNames[i].toLowerCase(), Boolean.TRUE);
                }
                _tableNameToColumns.put(tableName, res);
            }
            catch (SQLException sqlex) {
                throw new EpiException("EXP_MODULE_SQL_ERROR_GETTING_COLS", "Module Load Error Getting Columns ", sqlex, null);
            }
        }
        return res;
    }

    public void startElement(String uri, String name, String qName, Attributes atts) {

        if (name.equals("module")) {
            _moduleName = atts.getValue("", "name");
            _moduleId = atts.getValue("", "id");
            _moduleVersion = atts.getValue("", "version");
            // The version attribute must be an integer, or the Integer constructor throws
            // NumberFormatException; version 5 against metadata 6 counts as old, 6 or 7 as up to
            // date.
            if ((new Integer(_moduleVersion).intValue() < _metaVersion)) {
                _oldModules.put(_moduleName, _moduleVersion);
            }
            else {
                _upToDateModules.add(_moduleName);
            }

            // In report-only mode a module is logged and nothing is deleted.
            if (_reportOnly) {
                report();
                return;
            }

            _log.info("EXP_MODULEFILEHANDLERMODULEINFO", "Processing module {0},  version {1}", 0L, new Object[]{_moduleName, _moduleVersion});
            // A failed deletion stops the JVM, so no rows of that module are inserted.
            try {
                deleteExisting();
            }
            catch (EpiException e) {
                System.out.println("Exception occurred: " + e);
                System.exit(1);
            }

            //reset to zero for each module
            _numRows = 0;
            _numTransactions = 0;
        }

        // In report-only mode object and attribute elements are ignored entirely.
        if (_reportOnly)
            return;

        if (name.equals("object")) {
            String type = atts.getValue("", "type");
            String pkey = atts.getValue("", "primary-key");
            String pkeyValue = atts.getValue("", "primary-key-value");


            if (_object != null) {
            }

            // Each object element starts a fresh ObjectInfo, replacing any previous one.
            _object = new ObjectInfo(type, pkey, pkeyValue);

            try {
                // Column names come from the table named by the type attribute and are cached per
                // table.
                _object._tableColumns = getTableColumnsLowerCase(_stmt, _object._type);
            }
            catch (EpiException e) {
                System.out.println("Error trying to get column names, aborting");
                e.printStackTrace();
                System.exit(1);
            }
        }

        else if (name.equals("attribute") && (_object != null)) {
            String attrName = atts.getValue("", "name");
            // Only attributes that match an existing column are kept; attributes outside an open
            // object are ignored by the branch condition.
            if (_object._tableColumns.containsKey(attrName)) {
                _object.addAttribute(attrName, atts.getValue("", "value"));
            }
            else {
                System.out.println("Skipping col since it doesn't exist in db:  " + attrName);
            }
        }
    }

    public void endElement(String uri, String name, String qName) {
        if (_reportOnly) {
            return;
        }

        if (name.equals("object")) {
            // An object end tag without a matching start ends the process.
            if (_object == null) {
                System.out.println("ERROR:  encountered object end element but no object was created");
                System.exit(1);
            }

            // Without an application name the object is discarded and nothing is inserted.
            if (_appName == null) {
                _object = null;
                return;
            }

            // A module file leaves out the module id of its rows: they belong to the module, as
            // ModuleLoad loads them.
            if (_object._tableColumns.containsKey("app_module_id") && !_object._columns.contains("app_module_id")) {
                _object.addAttribute("app_module_id", _moduleId);
            }
            try {
                // Any insert failure prints the error and exits.
                insertObject();
            }
            catch (EpiException e) {
                System.out.println("ERROR:  encountered exception while inserting object" + e);
                e.printStackTrace();
                System.exit(1);
            }
            catch (SQLException e) {
                System.out.println("ERROR:  encountered exception while inserting object" + e);
                e.printStackTrace();
                System.exit(1);
            }

            // Clearing the object makes later attribute elements outside an object be ignored.
            _object = null;
        }
        else if (name.equals("module")) {
            _object = null;
        }
    }

    public void endDocument() {
        if (_reportOnly) {
            _moduleName = null;
            _moduleVersion = null;
            return;
        }

        // _numRows is reset at each module start, so this covers only the last module of the
        // document.
        _log.info("LOG_LOADED_MODULE", "Loaded {0} rows for module {1}", 0L, new String[]{_numRows + "", _moduleName});

        // reset module name
        _moduleName = null;
        _moduleVersion = null;
    }

    /**
     * Lists out the info on whether or not the module is up to date or not
     */
    public void report() {
        // Called from startElement in report-only mode, it logs the current module; otherwise it
        // logs the collected summary.
        if (_reportOnly && (_moduleName != null)) {
            if (new Integer(_moduleVersion).intValue() < _metaVersion) {
                _log.info("EXP_MODULEDIFFHANDLEROLDMODULE", "Module {0} has old version #({1})", 0L, new Object[]{_moduleName, _moduleVersion});
            }
            else {
                _log.info("EXP_MODULEDIFFHANDLERUPTODATEMODULE", "Module {0} is up to date", 0L, new Object[]{_moduleName});
            }
            return;
        }
        // Old modules come from a HashMap, so their order is unspecified, while up-to-date modules
        // follow parse order.
        for (Iterator i = _oldModules.keySet().iterator(); i.hasNext();) {
            String moduleName = (String) i.next();
            String version = (String) _oldModules.get(moduleName);
            _log.info("EXP_MODULEDIFFHANDLEROLDMODULE", "Module {0} has old version #({1})", 0L, new Object[]{moduleName, version});
        }

        // Now, list the up to date modules
        for (Iterator i = _upToDateModules.iterator(); i.hasNext();) {
            _log.info("EXP_MODULEDIFFHANDLERUPTODATEMODULE", "Module {0} is up to date", 0L, new Object[]{i.next()});
        }

    }

    public void error(SAXParseException exception) {
        handleError(exception);
    }

    /**
     * Warnings, errors and fatal errors all go to handleError and end the process.
     */
    public void fatalError(SAXParseException exception) {
        handleError(exception);
    }

    public void warning(SAXParseException exception) {
        handleError(exception);
    }

    private void handleError(SAXParseException pException) {
        _log.error("EXP_MODULEFILEHANDLERSAXPARSEEXCEPTION", "Parse exception occurrred while parsing xml file", 0L, pException);
        // Exits with status 1, so no commit follows and processing of later files stops.
        System.exit(1);
    }

    public static void main(String[] args) throws SQLException {
        String module = null;
        String moduleSet = null;
        int commitCount = 0;

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-module")) {
                    i++;
                    // -module and -commitCount consume the following argument; a non-numeric
                    // commit count throws NumberFormatException.
                    module = args[i];
                }
                if (args[i].equalsIgnoreCase("-commitCount")) {
                    commitCount = new Integer(args[++i]).intValue();
                }
                if (args[i].equalsIgnoreCase("-moduleset")) {
                    i++;
                    // The module set name is uppercased before it is resolved to its module files.
                    moduleSet = args[i].toUpperCase();
                }
                else if (args[i].equalsIgnoreCase("-oldschema")) {
                    // These flags land in static fields before the handler is built, as the
                    // constructor requires.
                    _addSuffix = true;
                }
                else if (args[i].equalsIgnoreCase("-reportOnly")) {
                    _reportOnly = true;
                }
            }
        }

        String appName = MetadataLoaderApp.setup(args);

        ConfigService configService = ConfigService.getInstance();

        //
        // Look up the module files of the requested module set
        //
        String[] modules = null;
        if (moduleSet != null) {
            modules = ModuleLoad.getGeneralModuleSetContents(configService, moduleSet);
        }


        try {
            // Any failure during construction or parsing is caught below, printed, and main
            // returns; SQLException propagates out of main.
            ModuleFileHandler handler = new ModuleFileHandler(appName, commitCount);
            // Queries the version table again only to log it.
            _log.info("EXP_MODULEFILEHANDLERVERSION", "Loading modules, metadata version number is {0}", 0L, new Object[]{new Integer(handler.getMetadataVersion())});
            if (module != null) {
                // A single module is loaded before the module set, and each file is committed as
                // soon as it is parsed.
                handler.processModule(module);
            }
            if (modules != null) {
                for (int i = 0; i < modules.length; i++) {
                    handler.processModule(modules[i]);
                }
            }
            // Logs the old and up-to-date modules gathered from every parsed file.
            handler.report();
        }
        catch (SAXException se) {
            System.out.println("XML Parsing Error: " + se);
            se.printStackTrace();
        }
        catch (IOException io) {
            System.out.println("File I/O Error: " + io);
        }
        catch (EpiException e) {
            System.out.println("Epi Exception: " + e);
        }
        catch (ParseException e) {
            System.out.println("Parse Exception: " + e);

        }
    }

    public void processModule(String pModuleFileName) throws FileNotFoundException, SAXException, IOException, SQLException {
        FileReader r = new FileReader(pModuleFileName);
        // The file is read with the platform default charset through FileReader.
        _xmlReader.parse(new InputSource(r));
        // Commits the rows left below the commit count: with 500 and 1234 rows, inserts commit at
        // 500 and 1000 and the last 234 here.
        commit();
    }


    /**
     * Holds one object's table, primary key and value, and the column and value lists, kept in
     * parallel by index.
     */
    public static class ObjectInfo {
        String _type = null;
        String _primaryKey = null;
        String _primaryKeyValue = null;
        /**
         * The target table's lowercase column set, used to drop unknown attributes and to decide
         * whether app_module_id is added.
         */
        Map _tableColumns = null;
        // column names
        List _columns = new ArrayList(20);
        // column values
        List _values = new ArrayList(20);

        /**
         *  The constructor
         */
        public ObjectInfo(String pType, String pPrimaryKey, String pPrimaryKeyValue) {
            _type = pType;
            _primaryKey = pPrimaryKey;
            _primaryKeyValue = pPrimaryKeyValue;
        }

        public void addAttribute(String pName, String pValue) {
            _columns.add(pName);
            // Type ids are stored in lowercase, so Screen becomes screen.
            if (pName.equalsIgnoreCase("object_type_id") || pName.equalsIgnoreCase("sub_object_type_id")) {
                pValue = pValue.toLowerCase();
            }
            // An empty string is stored as null, so the column is inserted without a value.
            _values.add((pValue.length() == 0 ? null : pValue));
        }
    }

}
