/*
 * Exports metadata rows from an application database into module files (.ebm), delta module files
 * (.ebmd), language packs (.elp) or per-locale log-message XML files. main turns command-line
 * switches into a save type, an output path and lists of modules or applications, then calls
 * saveLangPack, saveModulesOrDeltas, or buildDatabaseObjectList followed by buildLogMessageFile.
 * Module and language-pack saves first run buildMetadataObjectList to collect the exportable
 * tables, their columns, foreign-key remappings and the module name-to-id map. Each file is then
 * written through buildModuleFile or buildLangPackFile into saveModuleToWriter, which streams rows
 * into a ModuleWriter. Delta saves instead merge the existing .ebmd file with rows named in
 * tsy_transactions. Much of the state is static and shared by all instances (the save-delta bit,
 * resolve-FK flags, the module file list, _previousVal); reInitializeVars resets it between
 * applications.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.IRegistryHelper;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.etl.DBQueryUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;
import com.quaretec.shr.util.xml.XMLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Each instance carries one save run: the table list and key maps that buildMetadataObjectList
 * fills, the save type and options set by main, and the writer and row counts of the current
 * module.
 */
public class ModuleSave {

    /**
     * Extensions of the files produced: buildModuleFile uses .ebmd for DELTA_SAVE and .ebm
     * otherwise, and buildLangPackFile uses .elp.
     */
    private static final String EBM_EXTENSION = ".ebm";
    private static final String EBMD_EXTENSION = ".ebmd";
    private static final String LANGPACK_EXTENSION = ".elp";
    public static final boolean VERBOSE = false;
    /**
     * this variable is used to keep track of the previous id value
     * if it encounters an empty value.
     */

    private static String _previousVal = "justinitialized";

    public static final boolean DEBUG = false; //build flag 
    private static final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss.SSS";
    public static final SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Maps a table's primary-key column name to its OTTable; buildMetadataObjectList fills it and
     * getFKTable reads it, so a foreign-key column with the same name as a key leads straight to
     * the referenced table.
     */
    private Map _cols = new HashMap();
    /**
     * Tables to export, in the order saveModuleToWriter visits them; buildMetadataObjectList
     * removes any table whose column list cannot be read.
     */
    private List _tables = new ArrayList();
    /**
     * Maps a migrated attribute name to "<object_type_id>_id" for foreign keys whose column name
     * differs from the referenced key; getFKTable consults it before _cols.
     */
    private Map _remappedKeys = new HashMap();
    /**
     * Rows written per table, appended in _tables order during non-delta saves.
     */
    private List _rowsPerTable = new ArrayList();
    /**
     * Rows written for the current file; reset at the start of each saveModuleToWriter and placed
     * into the row_count attribute by getSummaryInfo.
     */
    private int _rowCount = 0;
    /**
     * Static and shared; only bit ALL_MODULES (index 5) is used, as the save-delta flag of the
     * module last read by a getSaveDeltaFlag overload.
     */
    private static BitSet _stateBitSet = new BitSet(10);
    /**
     * Metadata version read from the version table and written in the module tag.
     */
    private int _version = 1;
    private String _moduleID = "";
    private String _moduleName = "";

    /**
     * Values of _saveType; main also stores ALL_MODULES (5) in _saveType for -saveAll, so that
     * constant doubles as a save type and as a bit index.
     */
    static final int DELTA_SAVE = 0;
    static final int METADATA_SAVE = 1;
    static final int LANGPACK_SAVE = 2;
    static final int LOGMSG_SAVE = 3;

    public boolean _saveDeltaModule = false;
    /**
     * 32 is 1 << 5, the same bit getSaveDeltaFlag tests with index ALL_MODULES.
     */
    public int SAVE_DELTA_MODULE_FLAG_VALUE = 32;
    private static final int ALL_MODULES = 5;
    /**
     * main sets this when -resolvefk is absent; saveModulesOrDeltas then reads the setting from
     * tsy_properties instead of using _overrideResolveFK.
     */
    private static boolean _doNotUseResolveFK = false;
    private static final String MODULE_SYSTEM = "SYSTEM";
    /**
     * Defaults to METADATA_SAVE; main only reaches saveModulesOrDeltas with this value when at
     * least one -module is given.
     */
    private int _saveType = METADATA_SAVE;
    private String _language;
    private String _filename; //full path spec with no extension.  ex: c:\out\module
    /**
     * Created lazily or by saveModulesOrDeltas and saveLangPack; buildModuleFile and
     * buildLangPackFile clear it after each file.
     */
    private ModuleWriter _writer = null;
    /**
     * Metadata database connection kept by buildMetadataObjectList; every writeResultSet call
     * receives it, also when rows come from a data source connection.
     */
    public Connection _connection = null;

    /**
     * Placeholders written into the module tag and replaced once the file is complete, through
     * getSummaryInfo and ModuleWriter.replaceSummaryInfo, because the row count and data source id
     * are only known after the rows are written.
     */
    static final String DATASOURCE_PLACEHOLDER = "$DATASOURCE_FILLME$";
    static final String ROWCOUNT_PLACEHOLDER = "$ROW_COUNT$";
    /**
     * Appended to the summary text of a delta module's tag.
     */
    static final String IS_DELTA = " isdelta=\"1\"";
    private static boolean _resolveFK = false;
    /**
     * Value given after -resolvefk; used when _doNotUseResolveFK is false.
     */
    public static boolean _overrideResolveFK = false;
    /**
     * File paths of module files found for an application, filled through addModules;
     * getModulesList reduces them to module names.
     */
    private static List _modules = new ArrayList();
    /**
     * When null, getConnection opens the application database; otherwise it opens the named SQL
     * data source.
     */
    private static String s_dataSourceName = null;
    /**
     * When true, addModuleFile adds delta files without checking the save-delta flag.
     */
    private static boolean _forceDeltaLoad = false;

    /**
     * When true, addModuleFile also skips the save-delta check for delta files.
     */
    private static boolean _justClear = false;
    /**
     * Set by -application; main then saves language packs per application, and getAllModules
     * limits modules to those found on disk.
     */
    static boolean _isApp = false;
    /**
     * Delta mode passed by addModule to addModules.
     */
    private static boolean s_loadDelta = false;

    // Maps module names to module file paths.
    private static Map s_moduleFilePaths = new HashMap();

    //Used for Delta Saves
    private TreeSet _deltaDeletes;
    /**
     * Ordered by InsertObject.compareTo (table name, then key value), so adding a second row with
     * the same table and key returns false.
     */
    private TreeSet _deltaObjects;
    /**
     * Name of a SQL data source given by -datasource; saveLangPack uses it for a second language
     * pack built from lookup tables.
     */
    private String _dataSourceName;
    /**
     * Set by saveLookupTextFromSource; getSummaryInfo writes it as datasource_id.
     */
    private GUID _dataSourceID;
    private static ILoggerCategory _log = LoggerFactory.getInstance(ModuleSave.class);

    /**
     * Output directory set by -path; main prints usage and exits when it is missing.
     */
    private String _path;
    /**
     * Static, so the last constructor call or main's application loop decides the application
     * every instance uses.
     */
    private static String _appName;
    /**
     * Keyed by app_module_name with app_module_id as value, as returned by getAllModules.
     */
    private Map _moduleNameToIdMap;

    //Used by SaveModule
    private Map _tableNameToOTTableMap = new HashMap();

    //Parameters
    private boolean _useFolderName = false;
    /**
     * Tables whose deletes get cascade flag 0 in getCascadeDelete; compared against the
     * lower-cased table name.
     */
    static List sNoCascadeDeleteTables;
    public static boolean exec;
    /**
     * Action codes of tsy_transactions rows; getTSYTransactionsSQL puts updates (2) both with
     * deletes and with inserts, so an updated row is deleted and written again.
     */
    static final int TSY_INSERT = 1;
    static final int TSY_UPDATE = 2;
    static final int TSY_DELETE = 3;
    /**
     * SQL list literal of module names getAllModules always excludes; nonSysModules is the extra
     * condition used when system modules are skipped.
     */
    static String studioModules;
    static String nonSysModules;
    /**
     * Connection used by addModulesFromQuery; it is closed there after each query.
     */
    Connection conn = null;

    /**
     * Returns the static flag that saveModulesOrDeltas computes and writes to tsy_properties.
     */
    public static boolean getResolveFK0()
    {
        return _resolveFK;
    }

    /**
     * Copies the set into a list in the set's iteration order so the caller can sort it.
     */
    public List convert(Set set) {
        ArrayList list = new ArrayList();
        for (Iterator it = set.iterator(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }

    static {
        // Fills the static lists and SQL fragments once when the class loads.
        sNoCascadeDeleteTables = new ArrayList();
        sNoCascadeDeleteTables.add("km_mapping");
        sNoCascadeDeleteTables.add("km_parent_mapping");
        sNoCascadeDeleteTables.add("activex_control");
        exec = false;
        studioModules = "'System Macros', 'Unassigned', 'Studio', 'System Messages'";
        nonSysModules = "is_system_module_flag = 0";
    }
    /**
     * Case-insensitive membership test; main uses it to find -resolvefk anywhere in the arguments.
     * str must not be null, while null list elements simply do not match.
     */
    public static boolean containsIgnoreCase(List list, String str) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            String listStr = (String) it.next();
            if (str.equalsIgnoreCase(listStr)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds the placeholder replacements: with _rowCount 42 the row placeholder becomes
     * row_count="42", and the data source placeholder becomes datasource_id="..." or an empty
     * string when no data source id was recorded.
     */
    private Map getSummaryInfo() {
        Map info = new HashMap();

        info.put(ROWCOUNT_PLACEHOLDER, "row_count=\"" + _rowCount + "\"");
        info.put(DATASOURCE_PLACEHOLDER, (_dataSourceID == null) ? "" : "datasource_id=\"" + _dataSourceID.getStringForInsert() + "\"");

        return info;
    }

    /**
     * Sets the static _appName, which getConnection and buildDatabaseObjectList also read.
     */
    public ModuleSave(String appName) {
        _appName = appName;
    }

    public ModuleSave(String appName, String path) {
        _appName = appName;
        _path = path;
    }

    /**
     * Finds the table a foreign-key column refers to: a remapped column name is first translated
     * to "<object_type_id>_id"; for example a column remapped to country_id is looked up as
     * country_id in _cols. Returns null when neither map knows the name.
     */
    protected OTTable getFKTable(String keyName) {
        String remap = (String) _remappedKeys.get(keyName);

        if (remap != null) {
            return (OTTable) _cols.get(remap);
        } else {
            return (OTTable) _cols.get(keyName);
        }
    }

    /**
     * Runs the table's query with the module or locale filter and streams every row to the writer
     * without label flags; returns the number of rows the writer reports. An SQLException is
     * wrapped with the table name and the SQL text.
     */
    private int saveTable(Statement stmt, ModuleWriter out, OTTable table, String filter)
    throws EpiException, IOException {
        int numRows = 0;

        ResultSet rs = null;
        String sql = "";
        try {
            sql = table.getSQL(filter, this);
            rs = stmt.executeQuery(sql);

            String[] cols = table.getColumnArray();
            int numCols = cols.length;

            // no label information is passed to the writer
            boolean[] colHasLabelAsWell = null;

            numRows = out.writeResultSet(_connection, table, colHasLabelAsWell, rs);
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new EpiException("EXP_SAVE_ERROR", "Error occured during save of table {0} - SQL: {1}", sqlex, new String[]{table.getTableName(), sql});
        } finally {
            // Only the result set is closed; the caller reuses the statement for the next table
            // and closes it itself.
            SQLFactory.safeClose(rs);
        }

        return numRows;
    }

    /**
     * Builds _tables from every table in the application schema, with empty key, label and query,
     * then adds each table's column names; main uses this before buildLogMessageFile.
     */
    private void buildDatabaseObjectList(Connection conn)
    throws SQLException, EpiException {

        Statement stmt = null;

        try {
            stmt = conn.createStatement();

            DatabaseMetaData md = conn.getMetaData();

            if (!md.supportsOuterJoins()) {
            }

            if (!md.supportsFullOuterJoins()) {
            }

            if (!md.supportsLimitedOuterJoins()) {
            }

            // The application is found by the static _appName and must implement
            // MetadataLoaderAppInterface, or the cast fails.
            MetadataLoaderAppInterface _app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(_appName);

            // Build list of all table names
            List allTableNames = DBQueryUtils.getDBTableNames(stmt, _app.getMetaApp().getSchemaName());

            int numTables = allTableNames.size();
            for (int i = 0; i < numTables; i++) {
                OTTable table = new OTTable((String) allTableNames.get(i), "", "", "");
                _tables.add(table);
            }

            // For each table, get all column names
            Iterator iter = _tables.iterator();
            // Second pass: columns are read per table after the whole list exists.
            while (iter.hasNext()) {
                OTTable table = (OTTable) iter.next();
                String[] colNames = SQLUtils.getColumnNames(stmt, table.getTableName());

                for (int i = 0; i < colNames.length; i++) {
                    if (table.equals("extension_reference")) {
                    }
                    table.addColumn(colNames[i]);
                }
            }
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Fills every lookup structure the saves need: the module map, the metadata version, the
     * exportable tables with their key, label and column lists, and the foreign-key remappings. It
     * must run before saveModules, saveModuleToWriter or loadDeltaObjectsFromTSY, which read these
     * maps.
     */
    private void buildMetadataObjectList(Connection conn)
    throws EpiException, SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        ResultSet rs2 = null;

        // Kept for later writeResultSet calls, which receive the metadata connection.
        _connection = conn;

        EpnyCriticalMessage.log("LOG_MODULESAVE_BUILDINGMETADATAOBJECTLIST", "Building metadata object list", SuggestedCategory.METADATA);
        try {
            //build moduleNametoID Map
            _moduleNameToIdMap = getAllModules(conn
                                               , false // skipSysModules
                                               , (_saveType == DELTA_SAVE) // onlyDeltas
                                              );

            stmt = conn.createStatement();

            // A missing 'Metadata' version row aborts the save with an EpiException.
            rs = stmt.executeQuery("select version_number from version where version_name = 'Metadata'");

            if (rs.next()) {
                _version = rs.getInt(1);
            } else {
                throw new EpiException("EXP_VERSION_ERROR", "Error getting metadataDBVersion number");
            }

            // The dialect name chooses the modulo and concatenation syntax below.
            String dbProductName = DBDatabaseMetaData.getNormalizedDbProductName(conn.getMetaData());

            StringBuffer sql = new StringBuffer(1000);
            sql.append("select primary_key_name, default_label_col_name, object_type_name ");
            sql.append("from object_type ");
            sql.append("where (");

            //support db2,mssql,informix,oracle
            if (dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
                sql.append("(masked_attributes % 2) = 1");
            } else if (dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)) {
                sql.append("MOD(masked_attributes,2) = 1");
            } else if (dbProductName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)) {
                sql.append("MOD(masked_attributes,2) = 1");
            } else //use DEFAULT oracle
            {
                sql.append("MOD(masked_attributes,2) = 1");
            }

            sql.append(") ");

            //language packs only contain the localized tables
            if (_saveType == LANGPACK_SAVE) {
                sql.append("and object_type_name in ('label', 'text_message', 'user_defined_text', 'installed_locale')");
            }

            // Build list of all metadata tables and convenience pointers into
            // cols data structure.
            rs = stmt.executeQuery(sql.toString());

            while (rs.next()) {
                // Per-table query of key and label ordered by key; with key country_id, label
                // country_name and table country it reads "select country_id,country_name from
                // country ORDER BY country_id".
                String tmpq = "select " + rs.getString(1) + "," + rs.getString(2) + " from " + rs.getString(3) + " ORDER BY " + rs.getString(1);

                OTTable table = new OTTable(rs.getString(3), rs.getString(1), rs.getString(2), tmpq);
                _tables.add(table);
                // Keyed by the primary-key column, so a foreign-key column with the same name
                // resolves to this table in getFKTable.
                _cols.put(rs.getString(1), table);

                /*
                 * fill map for later use
                 */
                _tableNameToOTTableMap.put(table.getTableName().toLowerCase(), table);
            }

            // For each table, get all column names
            Iterator iter = _tables.iterator();
            while (iter.hasNext()) {
                OTTable table = (OTTable) iter.next();

                try {
                    // WHERE 1=0 returns no rows but still gives the result set metadata, from
                    // which the column list is taken; running it on stmt also closes the earlier
                    // result set.
                    rs2 = stmt.executeQuery("SELECT * FROM " + table.getTableName() + " WHERE 1=0");

                    ResultSetMetaData rsm = rs2.getMetaData();

                    table.addColumns(rsm);
                } catch (SQLException e) {
                    e.printStackTrace(System.out);
                    // A table whose columns cannot be read is dropped through the iterator, so no
                    // save visits it.
                    iter.remove();
                } finally {
                    SQLFactory.safeClose(rs2);
                }
            }

            // Build list of structural relationships between tables
            sql = new StringBuffer(130);

            // Collects dependents whose migrated attribute ends in _id but differs from
            // "<object_type_id>_id"; for object type country and attribute home_country_id,
            // "country" + "_id" is country_id, which differs, so home_country_id is remapped to
            // country_id.
            sql.append("select object_type_id, migrated_attr_name ");
            sql.append("from object_type_dependent ");
            sql.append("where migrated_attr_name like '%_id' and ");

            sql.append("object_type_id ");

            //support db2,mssql,informix,oracle
            if (dbProductName.equals(DBDatabaseMetaData.MSSQL_PRODUCT_NAME)) {
                // Each dialect's string concatenation operator joins object_type_id and '_id'
                // inside the comparison.
                sql.append("+");
            } else if (dbProductName.equals(DBDatabaseMetaData.DB2_PRODUCT_NAME)) {
                sql.append("CONCAT");
            } else if (dbProductName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME)) {
                sql.append("||");
            } else //use DEFAULT oracle
            {
                sql.append(" || ");
            }

            sql.append("'_id' != migrated_attr_name");

            rs = stmt.executeQuery(sql.toString());

            while (rs.next())
            {
                String migratedAttrName = rs.getString(2);
                String objectTypeId = rs.getString(1);

                // A later row with the same migrated name overwrites the earlier mapping.
                _remappedKeys.put(migratedAttrName, objectTypeId + "_id");
            }

        } finally {
            SQLFactory.safeClose(rs, stmt, null);
        }
    }

    /**
     * Writes one msg-<locale>.xml file per locale_id into _path with every log message. Rows come
     * ordered by locale_id, so each change of locale closes the current file with </xml> and opens
     * the next one; the first row always opens the first file. Any exception is printed and the
     * method returns normally.
     */
    private void buildLogMessageFile(Connection conn) {
        Statement stmt = null;

        try {
            stmt = conn.createStatement();

            PrintWriter out = null;
            String currentLocale = "";

            //find log message by masked_attr = 4 (let_def_sys), also can be let_def_user (16)
            ResultSet rs = stmt.executeQuery("SELECT text_name, short_text, locale_id FROM text_message WHERE ((Floor(masked_attributes/4)%2) <> 0) OR ((Floor(masked_attributes/16)%2) <> 0) ORDER BY locale_id");

            while (rs.next()) {
                if (currentLocale.equalsIgnoreCase(rs.getString(3))) {
                    // Message text goes into CDATA as stored, without XML escaping.
                    out.println("<message id=\"" + rs.getString(1) + "\"><![CDATA[" + rs.getString(2) + "]]></message>");
                } else {
                    if (out != null) {
                        out.println("</xml>");
                        out.close();
                    }

                    currentLocale = rs.getString(3);
                    // Uses a backslash separator and overwrites the _filename field with each
                    // locale's file name.
                    _filename = _path + "\\msg-" + currentLocale + ".xml";
                    _log.debug("LOG_MODSAVE_SAVINGFILE", "Saving file {0}", SuggestedCategory.METADATA, _filename);
                    out = new PrintWriter(new BufferedWriter(new FileWriter(_filename)));
                    out.println("<xml>");
                }
            }

            // Closes the file of the last locale, which the loop leaves open.
            if (out != null) {
                out.println("</xml>");
                out.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Reads app_module.masked_attribute for the named module and stores whether bit 5 is set in
     * the static save-delta bit, which callers then read through isSaveDeltaSet, so this call must
     * come first. Returns the attribute value, or -1 and a cleared bit when the module is not
     * found; for value 37 (32 + 4 + 1) the bit is set.
     */
    public static int getSaveDeltaFlag(Connection conn
                                       , String moduleName)
    throws SQLException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT masked_attribute FROM app_module WHERE app_module_name=?";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, moduleName);

            rs = stmt.executeQuery();
            if (rs.next()) {
                int propValue = rs.getInt(1);

                if (toBitSet(propValue).get(ALL_MODULES)) {
                    _stateBitSet.set(ALL_MODULES);
                    return propValue;
                } else {
                    _stateBitSet.clear(ALL_MODULES);
                    return propValue;
                }
            } else {
                _stateBitSet.clear(ALL_MODULES);
                return -1;
            }
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     *  @return the bitset of the integer
     */
    public static BitSet toBitSet(int num) {
        // Maps the binary digits to bit indexes from the most significant end: for 6 the string is
        // "110", length 3, so character 0 sets bit 2, character 1 sets bit 1 and character 2
        // clears bit 0. A negative number gives 32 digits, so bit 31 is set.
        String stringRep = Integer.toBinaryString(num);
        int len = stringRep.length();
        int lenshort = len - 1;

        BitSet bs = new BitSet(len);

        for (int i = 0; i < len; i++) {
            if (stringRep.charAt(i) == '1') {
                bs.set((lenshort - i));
            } else {
                bs.clear(lenshort - i);
            }
        }
        return bs;
    }

    /**
     * Opens the named data source and exports its lookup tables for the current language. The
     * source must exist, be of type SQL and pass the masked-attribute check
     * Algorithms.isBitSet(..., 1), or an EpiException is thrown. Its id is recorded for the
     * datasource_id summary, and its connection and statement are closed afterwards even on
     * failure.
     */
    private int saveLookupTextFromSource(ModuleWriter out)
    throws SQLException, EpiException, IOException {
        SQLDPConnection sqlConn = null;
        Statement stmt = null;

        try {
            EpnyCriticalMessage.log("EXP_MOD_SAVE_GETTINGDATASOURCECONNECTION"
                                    , "Attempting to get connection to data source {0}"
                                    , new Object[]{_dataSourceName});

            Metadata m = Metadata.getInstance(_appName);
            DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(_dataSourceName);
            if (ds == null) {
                throw new EpiException("EXP_MOD_SAVE_NOSUCHDATASOURCE", "Unable to find a data source named {0}", new Object[]{_dataSourceName});
            }
            if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL")) {
                throw new EpiException("EXP_MOD_SAVE_DATASOURCEISNOTSQL", "The data source {0} is not a SQL data source", new Object[]{_dataSourceName});
            }
            if (!Algorithms.isBitSet(ds.getMaskedAttributes(), 1)) {
                throw new EpiException("EXP_MOD_SAVE_DATASOURCEDOESNOTSUPPORTLOOKUP", "The data source {0} does not support lookups", new Object[]{_dataSourceName});
            }

            _dataSourceID = new GUID(ds.getID());

            EpnyLocale defLocale = m.getDefaultLocale();
            // The full lookup table is exported only when _language is the name of the metadata's
            // default locale; without a default locale only lookup_text is saved.
            boolean isDefaultLocale = defLocale == null ? false : (defLocale.getName().equals(_language));
            sqlConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
            Connection conn = sqlConn.getConnection();
            stmt = conn.createStatement();

            return saveLookupTextFromSourceInternal(out, stmt, isDefaultLocale);
        } finally {
            SQLFactory.safeClose(null, stmt, null);
            if (sqlConn != null) {
                sqlConn.close();
            }
        }
    }

    //Used for custom locales.  lookups and lookup_text will be saved if the language is the default.  Only lookup_text will be saved otherwise.
    private int saveLookupTextFromSourceInternal(ModuleWriter out, Statement stmt, boolean isDefaultLocale)
    throws SQLException, IOException {
        int numRows = 0;

        // lookup_text is always exported first; lookup follows only for the default locale.
        String[] tableNames = isDefaultLocale ? new String[]{"lookup_text", "lookup"} : new String[]{"lookup_text"};

        for (int i = 0; i < tableNames.length; i++) {
            String tableName = tableNames[i];
            String sql = "SELECT * FROM " + tableName;

            // Only lookup_text is filtered by locale; lookup rows are exported whole.
            if (!tableName.equalsIgnoreCase("lookup")) {
                sql += " WHERE locale_id = '" + _language + "' ";
            }

            ResultSet rs = null;
            int numRowsWritten;

            try {
                rs = stmt.executeQuery(sql);

                // Builds a table description from the result set itself, keyed by "<table>_id"
                // with no label column or query, since these tables are not in _tables.
                OTTable table = new OTTable(tableName, tableName + "_id", null, null);
                table.addColumns(rs.getMetaData());

                // A new boolean array holds only false, so no column is written with a label.
                boolean[] colHasLabelAsWell = new boolean[table.getColumnsSize()];

                // Rows come from the data source, but the writer receives the metadata connection
                // _connection.
                numRowsWritten = out.writeResultSet(_connection, table, colHasLabelAsWell, rs);
                if (numRowsWritten > 0) {
                    EpnyCriticalMessage.log("LOG_MODSAVE_SAVEDTABLEFROMSOURCE"
                                            , "Saved {1} rows from table {0} in data source {2}"
                                            , new Object[]{tableName, Integer.toString(numRowsWritten), _dataSourceName});
                }
            } finally {
                SQLFactory.safeClose(rs);
            }

            // If the query fails, the exception leaves the method before this sum, so a count is
            // only added for tables that were read.
            numRows += numRowsWritten;
        }

        return numRows;
    }

    /**
     * Clears indexes 0 to 9 only; higher bits of the set are kept.
     */
    public void clearAll(BitSet set) {
        for (int i = 0; i < 10; i++) {
            set.clear(i);
        }
    }

    /**
     * Reflects the module last passed to a getSaveDeltaFlag overload, or false after
     * reInitializeVars.
     */
    public static boolean isSaveDeltaSet() {
        return _stateBitSet.get(ALL_MODULES);
    }

    /**
     * Reads the module's save delta flag, opens the output file under path, then writes the
     * module. Errors are printed and rethrown.
     */
    private void saveModuleToWriter(Connection conn, String path, String extension)
    throws EpiException, SQLException, IOException, org.xml.sax.SAXException {
        Statement stmt = null;

        try {
            String filter = null;
            String summaryInfo = ROWCOUNT_PLACEHOLDER;
            int moduleType = 0;
            String moduleName = _moduleName;

            String moduleId = _moduleID;

            //read the save delta flag of this module
            getSaveDeltaFlag(conn, moduleName);
            _saveDeltaModule = isSaveDeltaSet();
            if (null == _writer) {
                _writer = new ModuleWriter();
            }

            // Opens the output for the module under path with the given extension;
            // _writer._filename is checked afterwards because it may stay null.
            _writer.init(path, _moduleName, extension);

            if (_writer._filename != null) {
                EpnyCriticalMessage.log("LOG_MODSAVE_SAVINGMODULEFILE", "Saving module file {0}", _writer._filename);
            }

            // The overload with the writer does the actual export; it checks the delta flag again
            // for delta saves.
            saveModuleToWriter(conn, _writer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new EpiException("EXP_MOD_SAVE_MODULE_ERROR", "Error occured during save of module {0}", e, new String[]{_moduleName});
        }
    }

    /**
     * Writes one complete file: header, module tag with summary placeholders, then rows, then the
     * closing tag. Delta saves merge the existing .ebmd contents with tsy_transactions; language
     * packs with a data source export only the source's lookup tables; other saves export every
     * table in _tables filtered to the module or locale. _rowCount ends as the number of rows
     * written.
     */
    private void saveModuleToWriter(Connection conn, ModuleWriter out)
    throws EpiException, SQLException, IOException, org.xml.sax.SAXException {
        Statement stmt = null;

        try {
            String filter = null;
            String summaryInfo = ROWCOUNT_PLACEHOLDER;
            int moduleType = 0;
            String moduleName = _moduleName;

            String moduleId = _moduleID;

            _rowCount = 0;

            //check if we can save this module//
            if (_saveType == DELTA_SAVE) {
                // A delta module is written only when its save-delta bit is set; otherwise the
                // opened output is deleted and nothing is written.
                getSaveDeltaFlag(conn, moduleName);
                _saveDeltaModule = isSaveDeltaSet();
                if (!_saveDeltaModule) {
                    EpnyCriticalMessage.log("LOG_CANTSAVE_BUILDING_DELTAFLAG", "Cant save delta module {0}, as the saveDelta flag is not set", _moduleName);
                    // Deletes through the _writer field rather than the out parameter.
                    _writer.delete();
                    return;
                }
            }

            out.moduleHeader();

            stmt = conn.createStatement();
            if (_saveType == LANGPACK_SAVE) {
                EpnyCriticalMessage.log("LOG_MODSAVE_BUILDING_LANG_PACK", "Building language pack xml file for {0}", _language);

                // Language packs filter every table by locale and name the module after the
                // language, with module type 1; the summary text becomes "$ROW_COUNT$
                // $DATASOURCE_FILLME$".
                filter = "s.locale_id = '" + _language + "' ";

                summaryInfo += " " + DATASOURCE_PLACEHOLDER;
                moduleType = 1;
                moduleName = _language;
                moduleId = _language;
            } else if (_saveType == DELTA_SAVE) {
                EpnyCriticalMessage.log("LOG_MODSAVE_BUILDING_DELTA", "Building xml file for delta module {0}", _moduleName);

                summaryInfo += IS_DELTA;
            } else {
                EpnyCriticalMessage.log("LOG_MODSAVE_BUILDING_MODULE", "Building xml file for module {0}", _moduleName);
            }

            out.openModuleTag(moduleName, moduleId, _version, moduleType, summaryInfo);

            // Order matters: the existing .ebmd file first fills both sets, then current deletes
            // are added and written, then current rows are loaded, replacing older copies with the
            // same key, and written. Only objects count as rows.
            if (_saveType == DELTA_SAVE) {
                loadCurrentDeltaModule();

                //get all the deletes
                loadDeltaDeletesFromTSY(stmt);
                saveDeletes(_deltaDeletes, out);

                //get all the inserts
                loadDeltaObjectsFromTSY(conn);
                saveObjects(_deltaObjects, out);
                _rowCount = _deltaObjects.size();
            } else if (_saveType == LANGPACK_SAVE && _dataSourceName != null) {
                _rowCount += saveLookupTextFromSource(out);
            } else {
                Iterator iter = _tables.iterator();
                while (iter.hasNext()) {
                    OTTable table = (OTTable) iter.next();

                    /*
                     * Filter to this app module
                     */
                    if (_saveType != LANGPACK_SAVE)
                        filter = table.columnExists("app_module_id") ? "s.app_module_id = '" + _moduleID + "' " : null;

                    int increment = saveTable(stmt, out, table, filter);

                    // A language pack needs an installed_locale row: when none is found, one is
                    // inserted under module SYSTEM and the table is read again, which must then
                    // return exactly one row.
                    if ((_saveType == LANGPACK_SAVE) && (increment == 0) && table.getTableName().equals("installed_locale")) {
                        insertInstalledLocaleID(conn, _language, MODULE_SYSTEM);

                        increment = saveTable(stmt, out, table, filter);

                        Assert.assertCondition((increment == 1), "Error: installed_locale was inserted, but not selected.");
                    }

                    if (increment > 0) {
                        _log.debug("LOG_MODSAVE_SAVEDTABLE", "Saved {1} rows from table {0}", SuggestedCategory.METADATA, new Object[]{table.getTableName(), Integer.toString(increment)});
                    }
                    _rowCount += increment;

                    _rowsPerTable.add(new Integer(increment));
                }
            }

            // Closes the module tag; the caller then replaces the summary placeholders.
            out.closeModuleTag();

            EpnyCriticalMessage.log("LOG_MODSAVE_SAVEDTOTALROWS", "Saved {0} rows total", Integer.toString(_rowCount));
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Loads <_path>/<module>.ebmd when it exists, so earlier deletes and objects carry into the
     * new delta file; otherwise both sets start empty. The SAX reader has external entities turned
     * off, and the driver property it sets applies to the whole JVM.
     */
    private void loadCurrentDeltaModule()
    throws org.xml.sax.SAXException, java.io.IOException {
        File deltaFile = new File(_path + File.separator + _moduleName + ".ebmd");
        if (deltaFile.exists()) {
            System.setProperty("org.xml.sax.driver", "org.apache.xerces.parsers.SAXParser");

            //use SAX to load up the module
            org.xml.sax.XMLReader reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            MyHandler dh = new MyHandler();

            reader.setContentHandler(dh);

            // load up the existing module
            InputStream is = new BufferedInputStream(new FileInputStream(deltaFile));
            reader.parse(new org.xml.sax.InputSource(is));

            _deltaDeletes = dh.getDeletes();
            _deltaObjects = dh.getObjects();
        } else {
            _deltaDeletes = new TreeSet();
            _deltaObjects = new TreeSet();
        }
    }

    /**
     * Writes every delete sorted by key value alone, across tables; Collections.sort is stable, so
     * equal keys keep the set's table order. Null entries or a failed comparison give -1.
     */
    private void saveDeletes(Set deletes, ModuleWriter out) {
        List convertl = convert(deletes);

        /*
         * sort by primary key value
         */
        Collections.sort(convertl, new Comparator() {
            public int compare(Object o1, Object o2) {
                if ((o1 == null) || (o2 == null))
                    return -1;

                try {
                    return ((ModuleSave.DeleteObject) o1)._pkValue.compareTo(((ModuleSave.DeleteObject) o2)._pkValue);
                } catch (Exception e) {
                    return -1;
                }
            }
        });

        for (Iterator delIter = convertl.iterator(); delIter.hasNext();) {
            DeleteObject delObj = (DeleteObject) delIter.next();
            out.writeDelete(delObj.getTableName(), delObj.getPK(), delObj.getPKValue(), delObj.getRunCD());
        }
    }

    /**
     * Writes every collected object, sorted the same way as the deletes, by key value alone.
     */
    private void saveObjects(Set objects, ModuleWriter out) {
        List convertl = convert(objects);

        /*
        * sort by primary key value
        */
        Collections.sort(convertl, new Comparator() {
            public int compare(Object o1, Object o2) {
                if ((o1 == null) || (o2 == null))
                    return -1;

                try {
                    return ((ModuleSave.InsertObject) o1)._pkValue.compareTo(((ModuleSave.InsertObject) o2)._pkValue);
                } catch (Exception e) {
                    return -1;
                }
            }
        });

        for (Iterator objIter = convertl.iterator(); objIter.hasNext();) {
            InsertObject io = (InsertObject) objIter.next();
            out.writeInsertObject(io);
        }
    }

    /*
     * function to find a column number by its name
     */
    public int colNumberForName(ResultSetMetaData meta, String name) {
        int ret = 1;

        try {
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                ret = i;

                if (meta.getColumnLabel(i).equalsIgnoreCase(name.toLowerCase()))
                    return ret;
            }

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Turns each row into an InsertObject in _deltaObjects, keyed by table and key value. Values
     * are read by JDBC type: numbers and text as strings, binaries as hex, dates through
     * ModuleLoad.formatDate and CLOBs XML-escaped. Null values and types not listed are left out
     * of the attribute map. Rows without a key value are skipped.
     */
    private void loadResultSet(OTTable table
                               , boolean[] colHasLabelAsWell
                               , ResultSet rs)
    throws SQLException, IOException {
        String tableName = table.getTableName();
        int numCols = rs.getMetaData().getColumnCount();

        //usually in the form <table>_id (country_id, metric_mask_id)
        String pk = table.getKeyCol();
        ResultSetMetaData rsm = rs.getMetaData();

        while (rs.next()) {
            HashMap attrs = new HashMap();
            HashMap labels = new HashMap();

            int colNumber = 0;
            String[] cols = table.getColumnArray();

            Arrays.sort(cols);

            // In 1st pass build string representation of all attributes
            for (int i = 0; i < numCols; i++) {
                // colNumber is i + 1, because JDBC columns are 1-based.
                colNumber++;

                // Attribute keys are lower case, so attrs.get(pk) below only finds the key when
                // getKeyCol returns a lower-case name.
                String colName = rsm.getColumnName(colNumber).toLowerCase();

                int colType = rsm.getColumnType(colNumber);

                String value = null;

                switch (colType) {
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.DOUBLE:
                    case Types.VARCHAR:
                        value = rs.getString(colName);
                        break;
                    case Types.LONGVARBINARY:
                    case Types.BINARY:
                    case Types.BLOB:
                        {
                            // Binary columns are read by index, and wasNull is checked after the
                            // stream is fetched.
                            InputStream is = rs.getBinaryStream(colNumber);

                            int cnt = 0;

                            if (!(rs.wasNull())) {
                                // binaries are written as hex text
                                StringBuffer sb = new StringBuffer();
                                byte[] b = new byte[1024];

                                // Reads 1024-byte chunks and hex-encodes only the bytes read; 2500
                                // bytes arrive as 1024, 1024 and 452.
                                while ((cnt = is.read(b)) != -1) {
                                    sb.append(Algorithms.binHex(b, cnt));
                                }

                                value = sb.toString();
                            }

                            break;
                        }
                    case Types.DATE:
                    case Types.TIMESTAMP:
                        {
                            Timestamp ts = rs.getTimestamp(colName);

                            if (!(rs.wasNull())) {
                                // Dates and timestamps use ModuleLoad's format.
                                value = ModuleLoad.formatDate(ts);
                            }

                            break;
                        }
                    case Types.CLOB:
                        {
                            Reader reader = rs.getCharacterStream(colName);

                            int cnt = 0; //number characters read
                            char[] c = new char[1024];
                            StringBuffer sb = new StringBuffer();

                            try {
                                if (!(rs.wasNull())) {
                                    // read returns -1 at the end of the stream; each chunk is
                                    // XML-escaped before it is appended.
                                    while ((cnt = reader.read(c)) > -1) {
                                        //escape characters
                                        char[] c2 = XMLUtil.xmlEscape(c, cnt);

                                        sb.append(c2);
                                    }

                                    value = sb.toString();
                                }
                            } finally {
                                // The reader is closed even when reading or escaping throws.
                                if (reader != null) {
                                    reader.close();
                                }
                            }

                            break;
                        }
                }

                if (value != null) {
                    Object obj = null;

                    //we got a label column
                    if ((colHasLabelAsWell != null) && colHasLabelAsWell[i]) {
                        String tmpString;

                        try {
                            tmpString = rs.getString(colName);
                        } catch (Exception eee) {
                            tmpString = null;
                        }

                        if (tmpString == null) {
                            obj = "";
                        } else {
                            obj = tmpString;
                        }
                    } else {
                        obj = value;
                    }

                    labels.put(colName, obj);
                    attrs.put(colName, value);
                }
            }

            //Add the object to _deltaObjects, replacing a previous one if it already exists.
            if (pk == null) {
                return;
            } else if (attrs.get(pk) == null) {
                // no primary key value, so the row is skipped
                continue;
            } else {
                // Remembered so that a later object without a key value can reuse it.
                _previousVal = (String) attrs.get(pk);

                // TreeSet.add returns false when an entry with the same table and key value
                // already exists, for example one loaded from the old .ebmd file; it is then
                // removed and the freshly read row added, so current data replaces the old copy.
                boolean success = _deltaObjects.add(new InsertObject(tableName, pk, (String) attrs.get(pk), attrs, labels));

                if (!success) {
                    _deltaObjects.remove(new InsertObject(tableName, pk, (String) attrs.get(pk), attrs, labels));
                    _deltaObjects.add(new InsertObject(tableName, pk, (String) attrs.get(pk), attrs, labels));
                }
            }
        }
    }

    /**
     * Reloads every row of the table that belongs to the module, not only the key named in the
     * transaction, and merges them into _deltaObjects through loadResultSet. SQL errors are
     * wrapped with the table and query.
     */
    private void loadDeltaObject(Connection conn, OTTable table)
    throws EpiException, IOException {
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";

        String filter = "s.app_module_id = '" + _moduleID + "' ";

        try {
            stmt = conn.createStatement();

            sql = table.getSQL(filter, this);

            rs = stmt.executeQuery(sql);

            String[] cols = table.getColumnArray();
            int numCols = cols.length;
            boolean[] colHasLabelAsWell = new boolean[numCols];

            for (int i = 0; i < numCols; i++) {
                OTTable mappedCol = getFKTable(cols[i]);
                colHasLabelAsWell[i] = ((mappedCol != null) && (mappedCol.getLabelCol() != null));
            }

            loadResultSet(table, null, rs);
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_SAVE_ERROR", "Error occured during save of table {0} - SQL: {1}", sqlex, new String[]{table.getTableName(), sql});
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * For each insert or update transaction of the module, reloads the table's module rows; a
     * table listed several times is reloaded each time, and the replacement in loadResultSet keeps
     * one entry per key. The table name is matched lower-cased against _tableNameToOTTableMap.
     */
    private void loadDeltaObjectsFromTSY(Connection conn)
    throws SQLException, EpiException, IOException {
        String sql = getTSYTransactionsSQL(_moduleID
                                           , false
                                           , null
                                           , "table_name, action DESC");

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String tableName = rs.getString(1);
                OTTable table = (OTTable) _tableNameToOTTableMap.get(tableName.toLowerCase());

                // loadDeltaObject opens its own statement, so this result set stays open while it
                // runs.
                loadDeltaObject(conn, table);
            }
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Adds a DeleteObject for every delete or update transaction of the module; updates get
     * cascade flag 0 and are written again as objects later. The TreeSet keeps one entry per table
     * and key value. Reuses the caller's statement, which stays open.
     */
    private void loadDeltaDeletesFromTSY(Statement stmt)
    throws SQLException {
        ResultSet rs = null;

        try {
            String sql = getTSYTransactionsSQL(_moduleID
                                               , true
                                               , null
                                               , "table_name, action DESC");

            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String table = rs.getString(1);
                String pkValue = rs.getString(2);
                int action = rs.getInt(3);
                int cascadeDelete = getCascadeDelete(table, action);

                // The table must be known from buildMetadataObjectList, since its key column name
                // is read from the map.
                String pk = ((OTTable) _tableNameToOTTableMap.get(table.toLowerCase())).getKeyCol();

                _previousVal = pkValue;
                DeleteObject d = new DeleteObject(table, pk, pkValue, cascadeDelete);
                _deltaDeletes.add(d);
            }
        } finally {
            SQLFactory.safeClose(rs);
        }
    }

    /**
     * Receives the table name in moduleName. Returns 0 for updates, for tables in
     * sNoCascadeDeleteTables after lower-casing and for names starting with tsy_ or xec_,
     * otherwise 1; a delete on KM_Mapping gives 0, while TSY_x gives 1 because the prefix check is
     * case-sensitive.
     */
    private int getCascadeDelete(String moduleName, int action) {
        /*
        * no cascading delete for updates
        */
        if (action == TSY_UPDATE) {
            return 0;
        }

        if (sNoCascadeDeleteTables.contains(moduleName.toLowerCase()))
            return 0;

        /*
        * no cascading delete for tsy_ and xec_ names
        */
        if (moduleName.startsWith("tsy_") || moduleName.startsWith("xec_"))
            return 0;

        return 1;
    }
    /**
     * @return the number of rows last saved
     */
    public int getRowsLastSaved() {
        // Reset at the start of each file, so after saveModules it holds only the last module's
        // count.
        return _rowCount;
    }

    /**
     * Names the file <language>_meta_<app>, or <language>_source_<data source>_<app> when a data
     * source is set; ENU with application X gives ENU_meta_X.elp. The summary placeholders are
     * replaced after writing, and the writer is cleared even on failure. _writer must already
     * exist, as saveLangPack ensures.
     */
    private void buildLangPackFile(Connection conn) throws EpiException {
        try {
            String moduleName = (_dataSourceName == null) ? (_language + "_meta") :
                                (_language + "_source_" + _dataSourceName);

            moduleName += "_" + _appName;

            _writer.init(_path, moduleName, LANGPACK_EXTENSION);

            EpnyCriticalMessage.log("LOG_MODSAVE_SAVINGLANGUAGEPACKFILE", "Saving file {0}", _writer._filename);

            saveModuleToWriter(conn, _writer);
            _writer.replaceSummaryInfo(getSummaryInfo());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new EpiException("EXP_MOD_SAVE_MODULE_ERROR", "Error occured during save of module {0}", ex, new String[]{_language});
        } finally {
            _writer.clear();
        }
    }
    /**
     * @precondition str is a number
     * @return the string left-padded with zeros to 3 characters
     * @param str
     **/
    public static String padString(String str) {
        // Pads to three characters: "7" gives "007", "42" gives "042", and longer strings come
        // back unchanged.
        if ((str == null) || (str.length() == 0))
            return "";

        if (str.length() == 1)
            return "00" + str;

        if (str.length() == 2)
            return "0" + str;

        if (str.length() == 3)
            return str;

        if (str.length() > 3)
            return str;

        return str;
    }
    /**
     * @return the digits of the string
     * @param str
     **/
    public static String getNumber(String str) {
        // Keeps only digit characters: "ab12c3" gives "123". str must not be null.
        String ans = "";
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                ans = ans + str.charAt(i);
            }
        }
        return ans;
    }
    /**
     * @return the non-digit characters of the string
     * @param str
     **/
    public static String getCharExtension(String str) {
        // Keeps only non-digit characters: "ebmd001" gives "ebmd".
        String ans = "";
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                ans = ans + str.charAt(i);
            }
        }
        return ans;
    }
    /**
     * @return String
     * @param src
     * @param newext
     **/
    public static String replaceExtension(String src, String newext) {
        // Returns "ebmd" + newext when src is blank or exactly ".ebmd", otherwise just newext;
        // (".ebmd", "001") gives "ebmd001" and (".ebm", "001") gives "001".
        String ans = "";
        if (src.trim().equals(""))
            ans = EBMD_EXTENSION.substring(1);

        if (src.equals(EBMD_EXTENSION))
            ans = EBMD_EXTENSION.substring(1);

        return ans + newext;
    }
    /**
     * @return boolean: true if the character part of the file's extension matches ext
     * @param file
     * @param ext
     **/
    public static boolean checkCharExtension(String file, String ext) {
        // Takes the text after the first dot, drops its digits and compares it with ext minus its
        // first character; ("mod.ebmd002", ".ebmd") gives true. Any exception, such as an empty
        // ext, gives false.
        try {
            String part = getCharExtension(file.substring((file.indexOf('.') + 1)));

            return part.equals(ext.substring(1));
        } catch (Exception e) {}

        return false;
    }
    /**
     * Returns a path for a new file: path + module + extension when the directory or that file is
     * missing, otherwise the first free numbered name. With mod.ebmd and mod.ebmd001 present, the
     * loop checks 001 again (counter++ yields 1 first), then 002, which is free, giving
     * mod.ebmd002. A missing trailing separator is added to path.
     */
    public static String checkVersion(String path, String moduleName, String extension)
    throws Exception {
        /*
        * check for:
        * its directory
        * such a file with this directory
        * counter in place of string version number
        */
        String newext = "";

        if (!path.endsWith(File.separator))
            path = path + File.separator;

        //check for its directory
        File pathf = new File(path);
        if (pathf.exists()) {
            //check if such a file with this directory
            String filename = path + moduleName + extension;
            File fil = new File(filename);
            int versionCounter = 1;

            if (fil.exists()) {
                String str = new Integer(versionCounter).toString();
                String num = getNumber(str);

                num = padString(num);
                File h = new File(path + moduleName + "." + replaceExtension(extension, num));
                int counter = versionCounter;

                if (!h.exists()) //if file doesnt exist
                    return h.toString();
                else {
                    while (h.exists()) //keep checking/creating a new extension until non-existing file is created
                    {
                        int incCounter = counter++;
                        String zeroStr = new Integer(incCounter).toString();
                        String extNumber = getNumber(zeroStr);
                        newext = padString(extNumber); //should return a 3-digit string
                        h = new File(path + moduleName + "." + replaceExtension(extension, newext));
                    }
                    return h.toString(); //return full path
                }
            } else {
                File f = new File(filename);

                return f.toString();
            }
        } else {
            File g = new File(path + moduleName + extension);

            return g.toString();
        }
    }
    /**
     * Writes the current module to its file: .ebmd for delta saves, .ebm otherwise, placed under
     * the module's folder_name when -useFolderName was given, otherwise under _path. The summary
     * is replaced only when the writer opened a file, and the writer is cleared even on failure.
     */
    private void buildModuleFile(Connection conn) throws EpiException {
        try {
            //set path+filename
            String extension = (_saveType == ModuleSave.DELTA_SAVE) ? EBMD_EXTENSION :
                               EBM_EXTENSION;

            if (null == _writer)
                    _writer = new ModuleWriter();

            // folder_name is used as the whole directory path, not joined to _path.
            String path = _useFolderName ? getFolderName(conn, _moduleName) : _path;

            saveModuleToWriter(conn, path, extension);

            if (_writer._filename != null) {
                _writer.replaceSummaryInfo(getSummaryInfo());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new EpiException("EXP_MOD_SAVE_MODULE_ERROR", "Error occured during save of module {0}", ex, new String[]{_moduleName});
        } finally {
            _writer.clear();
        }
    }
    /**
     * Matches modules whose upper-cased name contains the upper-cased argument and returns
     * folder_name of the first row returned. With no matching row, reading the column throws an
     * SQLException, since the cursor is not on a row.
     */
    private String getFolderName(Connection conn, String module)
    throws SQLException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.prepareStatement("SELECT folder_name from app_module where UPPER(app_module_name) like ?");
            stmt.setString(1, "%" + module.toUpperCase() + "%");
            rs = stmt.executeQuery();
            rs.next();

            return rs.getString(1);
        } finally {
            SQLFactory.safeClose(rs, stmt, null);
        }
    }
    /**
    * @return filename where current delta file is stored
    * @param path
    * @param moduleName
    * @param extension
    **/
    public String getCurrentDeltaPath(String path, String moduleName, String extension) {
        // Returns the newest existing numbered file, or the 001 name when none exists. With 001
        // and 002 present the loop stops at 003 (counter is 3), and counter - 1 gives 002. Unlike
        // checkVersion, counter is pre-incremented here.
        int versionCounter = 1;

        String str = new Integer(versionCounter).toString();
        String num = ModuleSave.getNumber(str);

        num = ModuleSave.padString(num);

        String newext = "";
        File h = new File(path + File.separator + moduleName + "." + replaceExtension(extension, num));
        int counter = versionCounter;

        if (!h.exists()) //if file doesnt exist - return path with 001
            return h.toString();
        else {
            while (h.exists()) //keep checking/creating a new extension until non-existing file is created
            {
                int incCounter = ++counter;
                String zeroStr = new Integer(incCounter).toString();
                String extNumber = ModuleSave.getNumber(zeroStr);

                newext = padString(extNumber); //should return a 3-digit string
                h = new File(path + File.separator + moduleName + "." + replaceExtension(extension, newext));
            }

            //give it the previous id (this is the file where the version was written)
            newext = padString(getNumber((new Integer(counter - 1)).toString()));
            h = new File(path + File.separator + moduleName + "." + replaceExtension(extension, newext));

            return h.toString();
        }
    }
    /**
     * Inserts an installed_locale row with a new GUID, masked_attributes 0 and the given locale;
     * moduleID is stored in app_module_id.
     */
    private static void insertInstalledLocaleID(Connection conn, String localeID, String moduleID)
    throws SQLException {
        Statement stmt = null;

        try {
            GUID installedLocaleID = new GUID();
            Integer maskedAttributes = new Integer(0);

            stmt = conn.createStatement();

            SQLUtils.insert(stmt
                            , "installed_locale"
                            , new String[]{"installed_locale_id", "locale_id", "masked_attributes", "app_module_id"}
                            , new Object[]{installedLocaleID, localeID, maskedAttributes, moduleID});
        } finally {
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Later switches override earlier ones: "-languagepack ENU -saveAll" ends with ALL_MODULES. A
     * switch that takes a value consumes the next argument, and a missing value throws, which the
     * final handler reports. An unknown argument prints usage and stops.
     */
    public static void main(String[] args) {
        try {
            // add default args to command line and set up the MDC and global configService property.
            String appName = com.quaretec.shr.metadata.MetadataLoaderApp.setup(args);

            List modules = new ArrayList(ALL_MODULES);
            List applications = new ArrayList();
            List deltas = new ArrayList(ALL_MODULES);

            ModuleSave m = new ModuleSave(appName);

            // Checked before the loop, because the loop only reads an optional value when the
            // switch is present.
            if (!containsIgnoreCase(Arrays.asList(args), "-resolvefk")) {
                ModuleSave._doNotUseResolveFK = true;
            }

            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-path")) {
                    m._path = args[++i];
                } else if (args[i].equalsIgnoreCase("-languagepack")) {
                    /*
                     * valid format
                     * -languagepack ENU
                     */
                    m._language = args[++i];
                    m._saveType = LANGPACK_SAVE;
                } else if (args[i].equalsIgnoreCase("-logmessages")) {
                    m._saveType = LOGMSG_SAVE;
                } else if (args[i].equalsIgnoreCase("-datasource")) {
                    m._dataSourceName = args[++i];
                } else if (args[i].equalsIgnoreCase("-module")) {
                    modules.add(args[++i]);
                } else if (args[i].equalsIgnoreCase("-delta")) {
                    deltas.add(args[++i]);
                    m._saveType = DELTA_SAVE;
                } else if (args[i].equalsIgnoreCase("-saveAll")) {
                    m._saveType = ALL_MODULES;
                } else if (args[i].equalsIgnoreCase("-saveAllDelta")) {
                    m._saveType = DELTA_SAVE;
                }
                else if (args[i].equalsIgnoreCase("-application")) {
                    applications.add(args[++i]);
                    ModuleSave._isApp = true;
                }
                else if (args[i].equalsIgnoreCase("-useFolderName")) {
                    m._useFolderName = true;
                } else if (args[i].equalsIgnoreCase("-resolvefk")) {
                    //the value after -resolvefk is optional
                    try {
                        String fl = args[++i];
                        ModuleSave._overrideResolveFK = fl.equalsIgnoreCase("true") ? true : false;
                    } catch (ArrayIndexOutOfBoundsException eee) {
                    }
                } else {
                    ModuleSave.usage();

                    return;
                }
            }

            // -path is required for every save type.
            if (m._path == null) {
                ModuleSave.usage();
                System.exit(1);
            }

            Connection conn = null;

            try {
                DBFactory ins = DBFactory.getInstance();

                // With -application, each listed application only supports language packs; any
                // other save type prints usage for it.
                for (int i = 0; i < applications.size(); i++) {
                    m._appName = applications.get(i).toString();
                    conn = ins.getConnectionForApplication(m._appName);

                    if (m._saveType == LANGPACK_SAVE) {
                        m.saveLangPack(conn);
                    } else {
                        usage();
                    }

                    // Resets per-application state before the next application is processed.
                    m.reInitializeVars();
                }

                // Without -application, dispatch order is language pack, named modules or
                // -saveAll, deltas, then log messages; -module names go first even when the save
                // type is DELTA_SAVE.
                if (!_isApp) {
                    conn = ins.getConnectionForApplication(appName);

                    if (m._saveType == LANGPACK_SAVE) {
                        m.saveLangPack(conn);
                    } else if ((m._saveType == ALL_MODULES) || (modules.size() > 0)) {
                        m.saveModulesOrDeltas(conn, modules);
                    }
                    else if (m._saveType == DELTA_SAVE) {
                        m.saveModulesOrDeltas(conn, deltas);
                    } else if (m._saveType == LOGMSG_SAVE) {
                        m.buildDatabaseObjectList(conn);
                        m.buildLogMessageFile(conn);
                    } else
                        ModuleSave.usage();
                }
            } finally {
                // Closes the connection that conn holds when the saves end.
                SQLFactory.safeClose(conn);
            }
        } catch (Throwable t) {
            // Any error in main, including a missing switch value, goes to the shared command-line
            // error handler.
            com.quaretec.shr.util.algorithm.CommandLineParser.handleErrorInMain(t);
        }
    }

    /**
     * Reduces each path in _modules to its file name before the first dot: Sales.v2.ebm gives
     * Sales. A file name without a dot throws StringIndexOutOfBoundsException.
     */
    public List getModulesList() {
        List modList = new ArrayList();

        for (int i = 0; i < _modules.size(); i++) {
            String module = _modules.get(i).toString();
            File file = new File(module);

            String modName = file.getName().substring(0, file.getName().indexOf('.'));
            modList.add(modName);
        }

        return modList;
    }

    /**
     * Prepares a new writer and the metadata, settles the resolve-FK flag (read from
     * tsy_properties when -resolvefk was absent, otherwise the override) and writes it back, then
     * picks modules: every known module for -saveAll or a delta save with none named, otherwise
     * the named ones that exist, with a warning for the rest.
     */
    private void saveModulesOrDeltas(Connection conn, List modules)
    throws EpiException, SQLException {
        _writer = new ModuleWriter();

        buildMetadataObjectList(conn);

        if (_doNotUseResolveFK) { // Should be set right after arguments are read in the main method.
            ModuleSave._resolveFK = getResolveFK(conn);
        } else {
            ModuleSave._resolveFK = _overrideResolveFK;
        }
        setResolveFK(conn, ModuleSave._resolveFK);

        if ((_saveType == ALL_MODULES) ||
                ((_saveType == DELTA_SAVE) && (modules.size()) == 0)) {
            modules = new ArrayList(_moduleNameToIdMap.keySet());
        } else {
            //Check for invalid modules
            List validModules = new ArrayList();
            StringBuffer invalidModules = new StringBuffer();
            for (Iterator i = modules.iterator(); i.hasNext();) {
                String module = (String) i.next();

                if (_moduleNameToIdMap.keySet().contains(module)) {
                    validModules.add(module);
                } else {
                    invalidModules.append(module).append(",");
                }
            }

            if (invalidModules.length() > 0) {
                // Drops the trailing comma so "A,B," is logged as "A,B".
                if (invalidModules.charAt(invalidModules.length() - 1) == ',')
                    invalidModules.deleteCharAt(invalidModules.length() - 1);

                if (_saveType == DELTA_SAVE) {
                    _log.warn("LOG_MODULESAVE_INVALIDDELTAMODULES", "The following delta modules will not be saved as they have not been modified: {0}", SuggestedCategory.METADATA, invalidModules.toString());
                } else {
                    _log.warn("LOG_MODULESAVE_INVALIDMODULES", "The following modules will not be saved as they do not exist: {0}", SuggestedCategory.METADATA, invalidModules.toString());
                }

                modules = validModules;
            }
        }

        if (modules.size() == 0) {
            EpnyCriticalMessage.log("LOG_MODULESAVE_NOMODULES", "There are no modules to save.");
        } else {
            saveModules(modules, conn);

        }
    }

    /**
     * With module M1, deletesOnly true, no table and order "table_name, action DESC" this builds:
     * SELECT table_name, key_value, action FROM tsy_transactions WHERE
     * UPPER(alignment_id)=UPPER('M1') AND action IN (2,3) ORDER BY table_name, action DESC.
     * Updates (2) appear in both variants.
     */
    private String getTSYTransactionsSQL
    (String moduleId
     , boolean deletesOnly
     , String table
     , String orderBy) {
        StringBuffer sql = new StringBuffer("SELECT table_name, key_value, action");

        sql.append(" FROM tsy_transactions WHERE UPPER(alignment_id)=UPPER('"
                   + moduleId + "')");

        if (table != null) {
            sql.append(" AND table_name='" + table + "'");
        }
        if (deletesOnly) {
            sql.append(" AND action IN (" + TSY_UPDATE + ","
                       + TSY_DELETE + ")");
        } else {
            sql.append(" AND action IN (" + TSY_UPDATE + ","
                       + TSY_INSERT + ")");
        }

        if (orderBy != null) {
            sql.append(" ORDER BY " + orderBy);
        }

        return sql.toString();
    }

    /**
     * Always writes the metadata language pack first with _dataSourceName cleared, because
     * saveModuleToWriter takes the data source branch whenever the name is set; the name is then
     * restored and a second pack is built from the data source.
     */
    private void saveLangPack(Connection conn)
    throws EpiException, SQLException {
        String dsName = _dataSourceName;

        _dataSourceName = null;
        _writer = new ModuleWriter();

        buildMetadataObjectList(conn);
        buildLangPackFile(conn);

        if (dsName != null) {
            _dataSourceName = dsName;
            buildLangPackFile(conn);
        }
    }

    /**
     * Builds the metadata first when the module map is still empty and modules are requested. Each
     * module's id comes from the map, and the module is written through buildModuleFile.
     */
    public void saveModules(List modules, Connection conn)
    throws EpiException, SQLException {
        if ((modules.size() != 0) &&
                ((null == _moduleNameToIdMap) || (_moduleNameToIdMap.isEmpty())))
            buildMetadataObjectList(conn);

        for (Iterator i = modules.iterator(); i.hasNext();) {
            _moduleName = (String) i.next();
            // A name missing from the map gives a null id, which the module filter then uses.
            _moduleID = (String) _moduleNameToIdMap.get(_moduleName);

            // isSaveDeltaSet would read the flag getSaveDeltaFlag left for the module before; it is
            // cleared, so each module is saved as the first one is.
            _stateBitSet.clear(ALL_MODULES);
            if ((_saveType == ALL_MODULES) || (_saveType == DELTA_SAVE) ||
                    !isSaveDeltaSet())
                buildModuleFile(conn);
            else {
                EpnyCriticalMessage.log("LOG_MODSAVE_SKIPPING_CAUSE_DELTA_FLAG_ON",
                                        "Skipping module {0} because save delta flag is set.",
                                        _moduleName);

                continue;
            }
        }
    }

    /**
     * Prints the switches described in the usage properties file.
     */
    private static void usage() {
        CommandLineParser.printUsage("usages/savemodule.properties");
    }
    /**
    * 
    * @param  conn
    * @param  skipSysModules
    * @param  onlyDeltas
    * @return      a map of module names to module IDs
    */
    public Map getAllModules(Connection conn, boolean skipSysModules, boolean onlyDeltas)
    throws SQLException, EpiException {
        Statement stmt = null;
        ResultSet rs = null;
        // Despite its name, this map is keyed by app_module_name with app_module_id as value.
        Map moduleIdToNameMap = new HashMap();
        Map appMods = new HashMap();

        try {
            //get all the App Module Names App Module ID
            //load into the map
            stmt = conn.createStatement();

            String sql = "SELECT app_module_name, app_module_id from app_module"
                         + " WHERE app_module_name NOT in (" + studioModules+ ")";

            // onlyDeltas keeps modules that have tsy_transactions rows and also forces system
            // modules to be skipped.
            if (onlyDeltas) /*table that determines the modules that are delta modules - ie changes do be saved*/
            {
                sql += " AND app_module_id IN (SELECT DISTINCT alignment_id" +
                       " FROM tsy_transactions)";

                skipSysModules = true;
            }

            if (skipSysModules)
                sql += " AND " + nonSysModules;

            // The ORDER BY is lost, since the rows go into a HashMap.
            sql += " ORDER by app_module_name";

            rs = stmt.executeQuery(sql);

            while (rs.next())
                moduleIdToNameMap.put(rs.getString(1), rs.getString(2));
        } finally {
            SQLFactory.safeClose(rs, stmt, null);
        }

        try {
            if (!_isApp)
                return moduleIdToNameMap;
            else {
                //keep only the modules found in the application directory
                addModulesFromApplicationDirectory(_appName);
                _modules = getModulesList();
                this.addModulesFromConf(_appName, _modules);

                Set se = moduleIdToNameMap.entrySet();
                Iterator it = se.iterator();
                while (it.hasNext()) {
                    Map.Entry me = (Map.Entry) it.next();
                    if (_modules.contains(me.getKey().toString())) {
                        appMods.put(me.getKey(), me.getValue());
                    }
                }

                return appMods;
            }
        } catch (Exception e) {
            // Any failure while scanning the application's modules becomes an EpiException.
            EpiException ei = new EpiException("PROBLEM_LOADING_FEATURE"
                    , "Problem loading feature", e);

            throw ei;
        }
    }
    /**
     * Runs the query on a fresh connection and adds the module file for each name returned; a name
     * without an entry in s_moduleFilePaths (looked up upper-cased) throws. Returns the number of
     * rows read, and the connection is closed afterwards.
     */
    private int addModulesFromQuery(String query, String objectName)
    throws EpiException {
        Statement stmt = null;
        ResultSet rs = null;
        int resultSize = 0;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while ((rs != null) && rs.next()) {
                resultSize++;

                String name = rs.getString(1);

                if (s_moduleFilePaths.get(name.toUpperCase()) == null) {
                    EpiException e;
                    e = new EpiException("LOG_CANNOT_FIND_MODULE_PATH"
                            , "Could not find path in config.xml for module: {0}"
                            , SuggestedCategory.METADATA
                            , new Object[]{name});

                    throw e;
                } else {
                    addModule((String) s_moduleFilePaths.get(name.toUpperCase()));
                }
            }
        } catch (EpiException e) {
            throw e;
        } catch (Exception e) {
            EpiException ei = new EpiException("PROBLEM_LOADING_FEATURE"
                    , "Problem loading feature", e);

            throw ei;
        } finally {
            SQLFactory.safeClose(rs, stmt, conn);
        }

        return resultSize;
    }

    public void addModule(String module)
    throws EpiException {
        // Adds one module file or directory to _modules, in the static delta mode, stopping at the
        // first rejected file.
        addModules(new File(module), _modules, s_loadDelta, true);
    }

    /**
     * 
     * @param  conn
     * @return      returns true if resolvefk is set to Yes for tsy_properties for the given app
     */
    public static boolean getResolveFK(Connection conn)
    throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();

            String sql = "SELECT prop_value FROM tsy_properties WHERE prop_name='ls:resolvefk'";

            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                String propValue = rs.getString(1);

                // A missing property row gives false; the value matches "Yes" in any case.
                return "Yes".equalsIgnoreCase(propValue);
            } else
                return false;
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Stores the resolvefk setting in tsy_properties.
     * @param  conn
     * @param  newVal
     */
    public static void setResolveFK(Connection conn, boolean newVal)
    throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;

        String val = newVal ? "Yes" : "No";

        try {
            stmt = conn.createStatement();

            // Only an existing ls:resolvefk row is updated; when the row is missing nothing is
            // stored.
            String sql = "UPDATE tsy_properties set prop_value ='" + val + "' WHERE prop_name='ls:resolvefk'";

            stmt.executeUpdate(sql);
        } finally {
            SQLFactory.safeClose(rs);
            SQLFactory.safeClose(stmt);
        }
    }

    /**
     * Method to retrieve the application install directory for a given application
     * @param appName
     * @return the install location, or null
     */
    private static String getApplicationDirectory(String appName) {
        String installLoc = null;
        IRegistryHelper rh = null;

        try {
            rh = (IRegistryHelper) Class.forName("com.calravio.cs.util.config.RegistryHelper").newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_1"
                                          , "Registry Error, class {0} not found"
                                          , cnfe
                                          , new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
        } catch (InstantiationException ie) {
            throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_2"
                                          , "Registry Error, class {0}  instantiation error"
                                          , ie
                                          , new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
        } catch (IllegalAccessException iaa) {
            throw new EpiRuntimeException("EXP_ML_REGISTRY_ERROR_3"
                                          , "Registry Error, class{0} illegalAccess error"
                                          , iaa
                                          , new Object[]{"com.calravio.cs.util.config.RegistryHelper"});
        }

        if (rh != null) {
            installLoc = rh.getInstallLocation(appName);
        }

        return installLoc;
    }

    /**
     * Opens a new connection with auto-commit turned off.
     */
    private static Connection getConnection()
    throws SQLException
    , EpiException {
        // The caller owns the returned connection and must close it; the application database is
        // chosen by the static _appName.
        if (ModuleSave.s_dataSourceName == null) {
            Connection c = DBFactory.getInstance().getConnectionForApplication(ModuleSave._appName);

            c.setAutoCommit(false);

            return c;
        }

        // A data source connection needs the provider SQL translator loaded first, and the source
        // must exist and be of type SQL.
        Metadata m = Metadata.getInstance();
        DatabaseInit.loadProviderSQLTranslator(m);

        DataSource ds = m.getMetaFactory().getDataSourceFactory().getByName(ModuleSave.s_dataSourceName);

        if (ds == null) {
            throw new EpiException("EXP_EXEC_SCRIPT_NOSUCHDATASOURCE"
                                   , "Unable to find a data source named {0}"
                                   , new Object[]{ModuleSave.s_dataSourceName});
        }

        if (!ds.getDataSourceType().getDataSourceTypeName().equals("SQL")) {
            throw new EpiException("EXP_EXEC_SCRIPT_DATASOURCEISNOTSQL"
                                   , "The data source {0} is not a SQL data source"
                                   , new Object[]{ModuleSave.s_dataSourceName});
        }

        SQLDPConnection sqlConn = (SQLDPConnection) ds.getConnectionFactory().getConnection();
        Connection conn = sqlConn.getConnection();
        conn.setAutoCommit(false);

        return conn;
    }

    /**
     * Reads the masked attributes of a module and records whether its save delta flag is set.
     * @param moduleName	Module name
     * @return the masked attributes, or -1 if the module is not found
     */
    public static int getSaveDeltaFlag(String moduleName)
    throws SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Opens and closes its own connection. If getConnection throws an EpiException it is
        // logged and -1 is returned, and the save-delta bit keeps its previous value.
        try {
            conn = getConnection();

            String sql = "SELECT masked_attribute FROM app_module WHERE app_module_name=?";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, moduleName);

            rs = stmt.executeQuery();
            if (rs.next()) {
                int propValue = rs.getInt(1);

                if (toBitSet(propValue).get(ALL_MODULES)) {
                    _stateBitSet.set(ALL_MODULES);
                    return propValue;
                } else {
                    _stateBitSet.clear(ALL_MODULES);
                    return propValue;
                }
            } else {
                _stateBitSet.clear(ALL_MODULES);
                return -1;
            }
        } catch (EpiException e) {
            _log.error(e);
            return -1;
        } finally {
            SQLFactory.safeClose(rs, stmt, conn);
        }
    }
    /**
     * Adds one file to the list when its extension fits the mode: .ebmd files for deltas, .ebm or
     * .elp files otherwise, each path only once. A missing file logs a warning; a directory is
     * ignored. Unless forced or in clear mode, a delta file is first checked against its module's
     * save-delta flag (module name = file name before the first dot), and an unset flag throws.
     */
    private static boolean addModuleFile(File pModuleFilePath, Collection pModulesList, boolean isDelta)
    throws EpiException {
        if (!pModuleFilePath.exists()) {
            _log.warn("LOG_LOADMODULE_NOT_EBM", "The file {0} does not exist. It will not be loaded.", 0L, pModuleFilePath);
            return false;
        } else if (pModuleFilePath.isDirectory()) {
            return false;
        }
        if (!_forceDeltaLoad) {
            if (isDelta) {
                if (!_justClear) {
                    //check the delta flag to make sure the delta should be loaded.
                    String module = pModuleFilePath.getAbsolutePath();

                    String fn = pModuleFilePath.getName().substring(0, pModuleFilePath.getName().indexOf('.'));

                    try {
                        getSaveDeltaFlag(fn);
                    } catch (SQLException e) {
                        _log.error(new EpiException("EXP_MODULELOAD_SQL_EXCEPTION", "SQLException during ModuleLoad", e));
                    }

                    if (!(isSaveDeltaSet()))
                        throw new EpiException("NOT_LOADING_DELTA_FILE_DELTAFL_NOT_SET", "Not loading delta module file {0} because the save delta flag is not set.", SuggestedCategory.METADATA, new Object[]{module});
                }
            }
        }

        String fileName = pModuleFilePath.getName();

        if (isDelta) {
            if (isDeltaModule(fileName)) {
                if (pModulesList.contains(pModuleFilePath.getPath()) == false) {
                    pModulesList.add(pModuleFilePath.getPath());
                    return true;
                }
            }
        } else {
            if (isModule(fileName) || isLangPack(fileName)) {
                if (pModulesList.contains(pModuleFilePath.getPath()) == false) {
                    pModulesList.add(pModuleFilePath.getPath());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches only all lower-case or all upper-case endings, and does not require a dot.
     */
    private static boolean isDeltaModule(String fileName) {
        return fileName.endsWith("ebmd")
               || fileName.endsWith("EBMD");
    }

    private static boolean isModule(String fileName) {
        return fileName.endsWith("ebm")
               || fileName.endsWith("EBM");
    }

    private static boolean isLangPack(String fileName) {
        return fileName.endsWith("elp")
               || fileName.endsWith("ELP");
    }

    /**
     * A plain file gives 0 or 1; a directory adds its direct children only, since addModuleFile
     * ignores subdirectories. With failFast false, a rejected file is skipped, otherwise its
     * EpiException stops the scan. An unreadable directory gives 0.
     */
    public static int addModules(File pModuleFilePath, Collection pModulesList, boolean areDeltas, boolean failFast)
    throws EpiException {
        if (pModuleFilePath.isFile()) {
            if (addModuleFile(pModuleFilePath, pModulesList, areDeltas)) {
                return 1;
            } else {
                return 0;
            }
        }

        File[] files = pModuleFilePath.listFiles();

        if (files == null) {
            return 0;
        }

        int modulesAdded = 0;

        for (int i = 0; i < files.length; ++i) {
            try {
                if (addModuleFile(files[i], pModulesList, areDeltas)) {
                    modulesAdded++;
                }
            } catch (EpiException e) {
                if (failFast) {
                    throw e;
                }
            }
        }

        return modulesAdded;
    }

    /**
     * Config parameter names under the upper-cased application name add modules
     * (Save_Module_Include) and then remove them (Save_Module_Exclude), so a module in both lists
     * ends up excluded.
     */
    private void addModulesFromConf(String applicationName, List modules) {
        applicationName = applicationName.toUpperCase();

        String[] appInc = null;
        String[] appExc = null;

        appInc = ConfigService.getInstance()
                 .safeGetConfigParamNames(applicationName, "Save_Module_Include");
        appExc = ConfigService.getInstance()
                 .safeGetConfigParamNames(applicationName, "Save_Module_Exclude");

        //load any additional modules listed in ConfigService.
        if (appInc != null) {
            for (int i = 0; i < appInc.length; ++i) {
                if (!modules.contains(appInc[i]))
                    modules.add(appInc[i]);
            }
        }

        if (appExc != null) {
            for (int i = 0; i < appExc.length; ++i) {
                if (modules.contains(appExc[i]))
                    modules.remove(appExc[i]);
            }
        }
    }

    /**
     * Scans <install>/modules/readonly first and then <install>/modules, adding module files and
     * then delta files from each, with rejected files logged as warnings. Returns the number
     * added, or 0 when the main directory is missing or is not a directory, although readonly
     * files already added stay in _modules.
     */
    private int addModulesFromApplicationDirectory(String applicationName) {

        String moduleDirStr = getApplicationDirectory(applicationName)
                              + File.separator + "modules";

        String readOnlyModDirStr =
            moduleDirStr + File.separator + "readonly";

        File readOnlyModDir = new File(readOnlyModDirStr);
        int numModulesInDir = 0;

        //the readonly modules are added first
        if (readOnlyModDir.exists() && readOnlyModDir.isDirectory()) {
            try {
                //Load module files.
                numModulesInDir =
                    addModules(readOnlyModDir, _modules, false, false);
            } catch (EpiException e) {
                _log.warn(e);
            }

            try {
                //Load delta files.
                numModulesInDir += addModules(readOnlyModDir, _modules, true, false);
            } catch (EpiException e) {
                _log.warn(e);
            }
        }

        File moduleDir = new File(moduleDirStr);

        if (!moduleDir.exists()) {
            _log.warn("EXP_MODULELOAD_MODULE_DIR_NOT_FOUND", "The module directory {0} does not exist. Make sure you have the correct application name.", SuggestedCategory.METADATA, moduleDirStr);

            return 0;
        }

        if (!moduleDir.isDirectory()) {
            _log.error("EXP_MODULELOAD_MODULE_DIR_IS_NOT_A_DIRECTORY", "The module directory {0} is not a directory.", SuggestedCategory.METADATA, moduleDirStr);

            return 0;
        }

        try {
            //Load module files.
            numModulesInDir += addModules(moduleDir, _modules, false, false);
        } catch (EpiException e) {
            _log.warn(e);
        }

        try {
            //Load delta files
            numModulesInDir += addModules(moduleDir, _modules, true, false);
        } catch (EpiException e) {
            _log.warn(e);
        }

        return numModulesInDir;
    }

    //resets the state between applications
    public void reInitializeVars() {
        ModuleSave._previousVal = "justinitialized";
        _cols = new HashMap();
        _tables = new ArrayList();
        _remappedKeys = new HashMap();
        _rowsPerTable = new ArrayList();
        _rowCount = 0;
        _stateBitSet = new BitSet(10);
        _version = 1;
        _moduleID = "";
        _moduleName = "";

        _saveDeltaModule = false;

        ModuleSave._doNotUseResolveFK = false;
        _writer = null;
        _connection = null;
        ModuleSave._resolveFK = false;
        ModuleSave._modules = new ArrayList();
        _moduleNameToIdMap = new HashMap();
        ModuleSave._forceDeltaLoad = false;
        ModuleSave._justClear = false;
        ModuleSave.s_loadDelta = false;
        ModuleSave.s_moduleFilePaths = new HashMap();
    }

    public Map getModuleNameToIdMap() {
        return _moduleNameToIdMap;
    }

    /**
     * A delete entry: table, key column, key value and the cascade flag stored as _runCD, which is
     * written with the delete. Equality uses all three names, but ordering uses only table and key
     * value.
     */
    public static class DeleteObject implements java.lang.Comparable {
        private String _tableName;
        private String _pk;
        private String _pkValue;
        private int _runCD;

        public String getTableName() {
            return _tableName;
        }
        public String getPK() {
            return _pk;
        }
        public String getPKValue() {
            return _pkValue;
        }
        public int getRunCD() {
            return _runCD;
        }
        public DeleteObject(String tableName, String pk, String pkValue, int runCD) {
            this._tableName = tableName;
            this._pk = pk;
            this._pkValue = pkValue;
            this._runCD = runCD;
        }
        /**
         * XOR of the three hashes, with null key fields counted as 0, so equal objects hash alike.
         */
        public int hashCode() {
            int pkHashCode = _pk == null ? 0 : _pk.hashCode();
            int pkValueHashCode = _pkValue == null ? 0 : _pkValue.hashCode();
            return _tableName.hashCode() ^ pkHashCode ^ pkValueHashCode;
        }
        public boolean equals(Object obj) {
            if (obj instanceof DeleteObject) {
                DeleteObject d = (DeleteObject) obj;
                return _tableName.equals(d.getTableName())
                       && _pk.equals(d.getPK())
                       && _pkValue.equals(d.getPKValue());
            }
            return false;
        }
        /**
         * In a TreeSet, two deletes with the same table and key value but different key columns
         * compare as 0, so the later one is not added. A null key value on either side also
         * compares as 0, and so does a non-DeleteObject argument.
         */
        public int compareTo(Object o) {
            if (o instanceof DeleteObject) {
                DeleteObject io = (DeleteObject) o;

                //table name cannot be null
                int tableCmp = _tableName.compareTo(io.getTableName());
                if (tableCmp != 0) {
                    return tableCmp;
                }
                // null primary key values compare as equal
                if (_pkValue == null) {
                    return 0;
                } else if (io == null) {
                    return 0;
                } else if (io.getPKValue() == null) {
                    return 0;
                } else return _pkValue.compareTo(io.getPKValue());
            }
            return 0;
        }
    }

    /**
     * A row to write in a delta module: table, key column, key value, attribute map and label map,
     * with key and string values normalized by convertToGUIDString.
     */
    public static class InsertObject implements java.lang.Comparable {
        private String _tableName;
        private String _pk;
        private String _pkValue;
        private Map _attr;
        private Map _labels;

        /**
         * Upper-cases a string of exactly 32 hexadecimal characters and returns anything else
         * unchanged; a 32-character string with a 'g' or a 36-character hyphenated form stays as
         * it is.
         */
        public static String convertToGUIDString(String str) {
            if (str == null) {
                return null;
            }
            if (str.length() == 32) {
                for (int i = 0; i < 32; i++) {
                    char c = Character.toUpperCase(str.charAt(i));
                    if (! Character.isDigit(c)
                        && ! (c >= 'A'
                              && c <= 'F')) {
                        return str;
                    }
                }
                // Locale.ENGLISH keeps the case mapping independent of the default locale.
                return str.toUpperCase(Locale.ENGLISH);
            }
            return str;
        }

        /**
         * A null key value is replaced by the static _previousVal and a null key column by
         * "unnamedpk". The attribute map is copied with string values normalized, while labels are
         * kept by reference; attr must not be null.
         */
        public InsertObject(String tableName, String pk, String pkValue, Map attr, Map labels) {
            if ((pkValue == null))
            {
                //use the previous primary key value
                pkValue = _previousVal;
            }
            if (pk == null)
            {
                pk = "unnamedpk";
            }
            this._tableName = tableName;
            this._pk = pk;
            this._pkValue = convertToGUIDString(pkValue);
            // Normalize GUID-like string values in the attribute map
            this._attr = new HashMap(attr.size());
            for (Iterator entryIter = attr.entrySet().iterator(); entryIter.hasNext();) {
                Map.Entry entry = (Map.Entry) entryIter.next();
                Object value = entry.getValue();
                if (value instanceof String) {
                    value = convertToGUIDString((String) value);
                }
                _attr.put(entry.getKey(), value);
            }
            this._labels = labels;
        }

        public void printLabelTable(Map labels) {
            for (Iterator entryIter = labels.entrySet().iterator(); entryIter.hasNext();) {
                Map.Entry entry = (Map.Entry) entryIter.next();
                Object value = entry.getValue();
                Object key = entry.getKey();
            }
        }
        public String getTableName() {
            return _tableName;
        }
        public String getPK() {
            return _pk;
        }
        public String getPKValue() {
            return _pkValue;
        }
        public Map getAttr() {
            return _attr;
        }
        public Map getLabels() {
            return _labels;
        }
        /**
         * Hashes the same three fields equals compares, with nulls counted as 0.
         */
        public int hashCode() {
            int pkHashCode = _pk == null ? 0 : _pk.hashCode();
            int pkValueHashCode = _pkValue == null ? 0 : _pkValue.hashCode();
            return _tableName.hashCode() ^ pkHashCode ^ pkValueHashCode;
        }
        public boolean equals(Object obj) {
            if (obj instanceof InsertObject) {
                InsertObject d = (InsertObject) obj;
                return _tableName.equals(d.getTableName())
                       && _pk.equals(d.getPK())
                       && _pkValue.equals(d.getPKValue());
            }
            return false;
        }
        /**
         * Orders by table name, then key value; a null table name, a null key value on either side
         * or a non-InsertObject compares as 0. The TreeSet in loadResultSet relies on this
         * ordering to detect a duplicate key.
         */
        public int compareTo(Object o) {
            if (o instanceof InsertObject) {
                InsertObject io = (InsertObject) o;
                if (io == null) {
                    return 0;
                } else if (_tableName == null) {
                    return 0;
                }
                int tableCmp = _tableName.compareTo(io.getTableName());
                if (tableCmp != 0) {
                    return tableCmp;
                }
                // null primary key values compare as equal
                if (_pkValue == null) {
                    return 0;
                } else if (io == null) {
                    return 0;
                } else if (io.getPKValue() == null) {
                    return 0;
                }
                return _pkValue.compareTo(io.getPKValue());
            }

            return 0;
        }
    }

    /**
     * SAX handler that collects the deletes and objects of an existing delta module.
     */
    public static class MyHandler
            extends org.xml.sax.helpers.DefaultHandler {

        /**
         * State of the <object> element being read, set in startElement and consumed in
         * endElement.
         */
        private String _curObjType;
        private String _curObjPK;
        private String _curObjPKVal;
        private HashMap _curObjAttrs;
        private HashMap _curObjLabels;

        /**
         * Ordered by compareTo, so duplicate table and key pairs from the file keep only their
         * first entry.
         */
        private TreeSet _deletes = new TreeSet();
        private TreeSet _objects = new TreeSet();

        public void startElement(String namespaceURI, String localName, String qName, org.xml.sax.Attributes attributes)
        throws org.xml.sax.SAXException {
            // Matches on localName, which the SAX2 reader fills because namespace processing is on
            // by default; each <object> starts new attribute and label maps.
            if ("object".equals(localName)) {
                _curObjType = attributes.getValue("type");
                _curObjPK = attributes.getValue("primary-key");
                _curObjPKVal = attributes.getValue("primary-key-value");

                if (_curObjPKVal == null)
                {
                }

                _curObjAttrs = new HashMap();
                _curObjLabels = new HashMap();
            } else if ("attribute".equals(localName)) {
                String name = attributes.getValue("name");
                // An <attribute> must appear inside an <object>, since it writes into the maps
                // created there.
                _curObjAttrs.put(name, attributes.getValue("value"));
                String label = attributes.getValue("text");
                // A non-empty text attribute becomes the label of that attribute.
                if ((label != null) && (label.length() > 0)) {
                    _curObjLabels.put(name, label);
                }
            } else if ("delete".equals(localName)) {
                String tableName = attributes.getValue("type");
                String pkColumnName = attributes.getValue("primary-key");
                String pkValue = attributes.getValue("primary-key-value");
                // The cd attribute must hold an integer, or parseInt throws a
                // NumberFormatException.
                int runCD = Integer.parseInt(attributes.getValue("cd"));

                ModuleSave._previousVal = pkValue;

                _deletes.add(new DeleteObject(tableName, pkColumnName, pkValue, runCD));
            }
        }
        public void endElement(String namespaceURI, String localName, String qName)
        throws org.xml.sax.SAXException {
            // An object without a key column or key value is dropped.
            if ("object".equals(localName)) {
                if (_curObjPK == null) {
                    return;
                } else if (_curObjPKVal == null)
                {
                    return;
                }

                // Stored so InsertObject can fall back on it for a later null key value.
                ModuleSave._previousVal = _curObjPKVal;

                _objects.add(new InsertObject(_curObjType, _curObjPK, _curObjPKVal, _curObjAttrs, _curObjLabels));
            }
        }

        /**
         * Returns the live set, which loadCurrentDeltaModule adopts as _deltaDeletes.
         */
        public TreeSet getDeletes() {
            return _deletes;
        }
        /**
         * Returns the live set, which loadCurrentDeltaModule adopts as _deltaObjects.
         */
        public TreeSet getObjects() {
            return _objects;
        }
    }

}
