/*
 * Copies table rows from a source database (fromConn) into the application's own database
 * (toConn), then can read LDAP profile attributes for the migrated users and insert them into a
 * third database (appConn). main reads the flags, builds the one instance and opens fromConn, then
 * runs migratedb and/or migrateLDAPProfToAppDB in that order. The static initializer loads all
 * connection settings from migrationtooldb_ldap.properties under the shared.root directory into
 * three Properties objects. Connections are static and shared between the two phases. Auto-commit
 * is off while writing, and each phase commits once at its end.
 */
package com.quaretec.shr.qa.migration;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.tools.DBHelper;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

// Referenced classes of package com.quaretec.shr.qa.migration:
// DBMigrationParser, DBTable

public class MigrationTool {

    /**
     * The instance main creates. insertAppProfiles reads the driver type through this static field
     * rather than through this.
     */
    private static MigrationTool mt = null;

    /**
     * The connection the constructor opens on the application's source database. migratedb writes
     * into it, and migrateLDAPProfToAppDB later reads e_user from it, so it must stay open between
     * the two phases.
     */
    private static Connection toConn = null;

    /**
     * Opened by main from oaSrcDBProps just before migratedb. readSource queries it, and migratedb
     * closes it in its finally block.
     */
    private static Connection fromConn = null;

    /**
     * Opened by insertAppProfiles from appDestDBProps. migrateLDAPProfToAppDB commits and closes
     * it.
     */
    private static Connection appConn = null;

    /**
     * Product name of toConn's database, recorded by the constructor. writeDest compares it with
     * the Oracle name to decide how to bind nulls.
     */
    private static String productName = null;

    /**
     * Set from the -replaceExisting flag. When true, writeDest replaces a row whose insert fails
     * instead of skipping it.
     */
    private static boolean _isReplaceAll = false;

    /**
     * Set at the end of a successful migratedb. main reports success only if this flag or
     * isLDAPMigrationDone is true.
     */
    private static boolean isDBMigrationDone = false;

    private static boolean isLDAPMigrationDone = false;

    /**
     * Application name from -application or the application.name system property, used in the
     * start log messages.
     */
    protected String _appName;

    protected boolean _requiresDBMigration = false;

    protected boolean _requiresLDAPProfMigration = false;

    protected MetadataLoaderAppInterface _app = null;

    /**
     * Created in migrateLDAPProfToAppDB. insertAppProfiles reads its table and attribute layout,
     * so it must run after that point.
     */
    private LDAPAttributeInit ldapAttrInit = null;

    /**
     * Filled by the static initializer under unprefixed keys (serverName, databaseUser and so on)
     * from the OASrcDB* entries of the properties file.
     */
    private static Properties oaSrcDBProps;

    /**
     * Filled from the AppDestDB* entries. insertAppProfiles connects to the profile database with
     * it.
     */
    private static Properties appDestDBProps;

    /**
     * Filled from the ldap* and rootHierarchy entries. getConnection and the search base in
     * migrateLDAPProfToAppDB read it.
     */
    private static Properties appSrcldapProps;

    private static ILoggerCategory _log = LoggerFactory.getInstance(MigrationTool.class);

    private static final String SHARED_ROOT = "shared.root";

    /**
     * Value of the shared.root system property. The static initializer looks for
     * etc/migration/migrationtooldb_ldap.properties under this directory.
     */
    public static String sSharedRoot;

    /**
     * Set to "e_user" in the static initializer. writeDest compares destination table names with
     * it to decide when to generate a GUID.
     */
    private static String E_USER;

    private static String USER_DATA;

    /**
     * Keys of the migration properties file. The static initializer uses the same strings as
     * literals and strips the prefix when copying each value.
     */
    public static final String OASRCDB_SERVERNAME = "OASrcDBserverName";

    public static final String OASRCDB_SERVERPORT = "OASrcDBserverPort";

    public static final String OASRCDB_SERVERTYPE = "OASrcDBserverType";

    public static final String OASRCDB_DATABASENAME = "OASrcDBdatabaseName";

    public static final String OASRCDB_ADMINUSER = "OASrcDBadminUser";

    public static final String OASRCDB_ADMINPASSWORD = "OASrcDBadminPassword";

    public static final String OASRCDB_SID = "OASrcDBsid";

    public static final String OASRCDB_DATABASEUSER = "OASrcDBdatabaseUser";

    public static final String OASRCDB_DATABASEPASSWORD = "OASrcDBdatabasePassword";

    public static final String APPDESTDB_SERVERNAME = "AppDestDBserverName";

    public static final String APPDESTDB_ADMINPASSWORD = "AppDestDBadminPassword";

    public static final String APPDESTDB_SERVERPORT = "AppDestDBserverPort";

    public static final String APPDESTDB_DATABASENAME = "AppDestDBdatabaseName";

    public static final String APPDESTDB_ADMINUSER = "AppDestDBadminUser";

    public static final String APPDESTDB_SERVERTYPE = "AppDestDBserverType";

    public static final String APPDESTDB_SID = "AppDestDBsid";

    public static final String APPDESTDB_DATABASEUSER = "AppDestDBdatabaseUser";

    public static final String APPDESTDB_DATABASEPASSWORD = "AppDestDBdatabasePassword";

    public static final String OAUMSLDAP_SERVERNAME = "ldapServerName";

    public static final String OAUMSLDAP_USERNAME = "ldapUserName";

    public static final String OAUMSLDAP_PASSWORD = "ldapPassword";

    public static final String OAUMSLDAP_ROOTHIERARCHY = "rootHierarchy";

    public static final String OAUMSLDAP_PORT = "ldapPort";

    /**
     * Resolves the named application and opens toConn on its source database with auto-commit off.
     * If the source app has no database password, or only whitespace, the meta app's
     * databasePassword is first written into the source app's DB Properties so that the connection
     * can authenticate. A SQLException is logged and rethrown as EpiRuntimeException, so no
     * instance is created.
     */
    public MigrationTool(String appName) throws EpiException {
        _app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(appName);
        try {
            if (_app.getSourceApp().getDBPassword() == null || _app.getSourceApp().getDBPassword().trim().length() == 0) {
                Properties metaProps = _app.getMetaApp().getDBProps();
                Properties srcProps = _app.getSourceApp().getDBProps();
                srcProps.setProperty("databasePassword", metaProps.getProperty("databasePassword"));
            }
            toConn = DatabaseInit.getConnection(_app.getSourceApp());
            toConn.setAutoCommit(false);
            productName = toConn.getMetaData().getDatabaseProductName();
        } catch (SQLException sqle) {
            _log.error("EXP_MIGRATIONTOOL_DBCONN_FAIL", "Error occurred attempting to connect to db server.", sqle);
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_DBCONN_SQLEXCEPTION", "There was a SQLException in MigrationTool.getConnection()", sqle);
        }
    }

    /**
     * Runs the query on fromConn and returns the open ResultSet. The caller must close the
     * ResultSet. writeDest does this in its finally block, and migratedb calls close again
     * afterwards.
     */
    public ResultSet readSource(String query) throws EpiException {
        try {
            Statement stmt = fromConn.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            return rs;
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_MIGRATIONTOOL_READSOURCE_SQLEXCEPTION", "There was a SQLException in MigrationTool().readSource()", sqlex);
        }
    }

    /**
     * Inserts every remaining row of rs through one PreparedStatement built from query, binding
     * column i of the row to parameter i. Rows are inserted one by one. A failed insert is either
     * replaced through deleteNInsert (when _isReplaceAll is set) or logged and skipped, so one
     * failing row never stops the loop. Only SQL errors from preparing the statement, reading rs
     * or deleteNInsert leave the method. ps and rs are both closed on exit.
     */
    public void writeDest(ResultSet rs, String query, String destTab, List prKeys) throws EpiException {
        PreparedStatement ps = null;
        try {
            ps = toConn.prepareStatement(query);
            int cols = rs.getMetaData().getColumnCount();
            // The loop ends when rs.next() returns false. An empty ResultSet therefore inserts
            // nothing.
            do {
                if (!rs.next())
                    break;
                for (int i = 1; i <= cols; i++) {
                    Object val = rs.getObject(i);
                    // For e_user the first source value is replaced by a new GUID, so each copied
                    // row gets a fresh e_user_id instead of the source's key.
                    if (destTab.equals(E_USER) && i == 1)
                        ps.setObject(i, (new GUID()).getByteValueOfGuid());
                    else if (val == null && productName.equals(DBDatabaseMetaData.ORACLE_PRODUCT_NAME))
                        ps.setNull(i, rs.getMetaData().getColumnType(i));
                    else
                        ps.setObject(i, rs.getObject(i));
                }
                // ps still holds the values bound for the current row. deleteNInsert depends on
                // this, because it executes the same ps again after deleting the matching row.
                try {
                    ps.execute();
                    _log.info("INFO_MIGRATIONTOOL_WRITEDEST_RECORED_INSERTED", "Inserted Record into {0} table.", SuggestedCategory.SQLINSERT, new String[] { destTab });
                } catch (SQLException sqle) {
                    _log.error("EXP_MIGRATIONTOOL_WRITEDEST_RECORD_INSERT_FAIL", "Insertion Failed as GUID matches in {0} table", SuggestedCategory.SQLINSERT, destTab);
                    if (_isReplaceAll) {
                        deleteNInsert(rs, ps, destTab, prKeys);
                        continue;
                    }
                    _log.warn("WARN_MIGRATIONTOOL_WRITEDEST_SKIPPING_UPDATINGRECORD", "Skip updating record of table {0} because -replaceall parameter was not used with the migration tool.", SuggestedCategory.SQLDELETE, destTab);
                }
            } while (true);
        } catch (SQLException sqlex) {
            throw new EpiException("EXP_MIGRATIONTOOL_WRITEDEST_SQLEXCEPTION", "There was a SQLException in MigrationTool.writeDest()", sqlex);
        } finally {
            try {
                if (ps != null)
                    ps.close();
                if (rs != null)
                    rs.close();
            } catch (SQLException sqle) {
                throw new EpiRuntimeException("EXP_MIGRATIONTOOL_WRITEDEST_SQLEXCEPTION", "There was a SQLException in MigrationTool.writeDest()", sqle);
            }
        }
    }

    /**
     * Builds a positional INSERT with one placeholder per column of rs and no column list. The
     * destination table's columns must therefore match the source's columns in count and order.
     * Example with three columns and table t: "INSERT INTO t  VALUES ( ?,  ?,  ?  ) ".
     */
    public static String prepareInsertQuery(ResultSet rs, String tabName) throws EpiException {
        int cols = 0;
        StringBuffer bufIns = new StringBuffer(1000);
        StringBuffer bufVals = new StringBuffer(100);
        try {
            cols = rs.getMetaData().getColumnCount();
        } catch (SQLException sqle) {
            throw new EpiException("EXP_MIGRATIONTOOL_PREPAREINSERTQUERY_SQLEXCEPTION", "There was a SQLException in MigrationTool.prepareInsertQuery()", sqle);
        }
        for (int i = 1; i <= cols; i++)
            if (i != cols)
                bufVals.append(" ?, ");
            else
                bufVals.append(" ? ");

        bufIns.append("INSERT INTO ").append(tabName).append(" ");
        bufIns.append(" VALUES (");
        bufIns.append(bufVals.toString());
        bufIns.append(" ) ");
        return bufIns.toString();
    }

    /**
     * Deletes the destination row whose primary-key columns equal the current source row, then
     * executes ps again to insert the replacement. Each key's SQL type is looked up with DBHelper
     * and formatted with getTypeVal. Example with keys user_data_id (VARCHAR) and locale_id
     * (INTEGER): "DELETE FROM t WHERE user_data_id = 'abc' AND locale_id = 3". Key values are read
     * from rs by column name, so the source query must return columns with those names.
     */
    public void deleteNInsert(ResultSet rs, PreparedStatement ps, String destTab, List prKeys) throws EpiException {
        Statement delStmt = null;
        Statement tempStmt = null;
        try {
            tempStmt = toConn.createStatement();
            StringBuffer prK = new StringBuffer();
            for (int i = 0; i < prKeys.size(); i++) {
                String key = prKeys.get(i).toString();
                int type = DBHelper.getColumnType(destTab, key, tempStmt);
                prK.append((new StringBuffer()).append(key).append(" = ").append(getTypeVal(type, rs.getString(key))).toString());
                if (i != prKeys.size() - 1)
                    prK.append(" AND ");
            }

            String prkStr = prK.toString();
            String delQuery = (new StringBuffer()).append("DELETE FROM ").append(destTab).append(" WHERE ").append(prkStr).toString();
            delStmt = toConn.createStatement();
            delStmt.execute(delQuery);
            _log.warn("WARN_MIGRATIONTOOL_DELETENINSERT_RECORD_DELETED", "Record deleted using the table name {0} and query {1} parameters.", SuggestedCategory.SQLDELETE, new String[] { destTab, delQuery });
            ps.execute();
            _log.info("INFO_MIGRATIONTOOL_DELETENINSERT_RECORED_INSERTED", "Inserted Record into {0} table.", SuggestedCategory.SQLINSERT, new String[] { destTab });
        } catch (SQLException sqle) {
            throw new EpiException("EXP_MIGRATIONTOOL_DELETENINSERT_SQLEXCEPTION", "There was a SQLException in MigrationTool.deleteNInsert()", sqle);
        } finally {
            try {
                if (delStmt != null)
                    delStmt.close();
                if (tempStmt != null)
                    tempStmt.close();
            } catch (SQLException sqlex) {
            }
        }
    }

    /**
     * Turns a text value into a SQL literal based on a java.sql.Types code. CHAR (1), VARCHAR (12)
     * and LONGVARCHAR (-1) are quoted, so O'Hara becomes 'O''Hara'. BINARY (-2), VARBINARY (-3),
     * LONGVARBINARY (-4), BLOB (2004) and CLOB (2005) become hexadecimal literals, so 0AFF becomes
     * 0x0AFF. Any other code, such as a number, is returned unchanged and unquoted.
     */
    private String getTypeVal(int type, String prVal) {
        switch (type) {
            case -1:
            case 1:
            case 12:
                // double embedded quotes so the value stays one SQL literal
                prVal = (new StringBuffer()).append("'").append(prVal == null ? null : prVal.replace("'", "''")).append("'").toString();
                break;

            case -4:
            case -3:
            case -2:
            case 2004:
            case 2005:
                // binary values are written as hexadecimal literals
                if (prVal == null || !prVal.matches("[0-9a-fA-F]*"))
                    throw new IllegalArgumentException("Binary value is not in hexadecimal form");
                prVal = (new StringBuffer()).append("0x").append(prVal).toString();
                break;

            default:
                break;
        }
        return prVal;
    }

    /**
     * Escapes the characters that have special meaning in an LDAP search filter (RFC 4515), so a
     * user name is matched literally. Backslash, asterisk, parentheses and NUL become \5c, \2a,
     * \28, \29 and \00. For example a*b becomes a\2ab. Null is returned as null.
     */
    private static String escapeFilterValue(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void usage() {
        CommandLineParser.printUsage("usages/migrationtool.properties");
    }

    /**
     * Flags are matched without regard to case and in any order. A help argument prints usage and
     * exits at once. -application takes the next argument as its value, so a trailing -application
     * with nothing after it throws, and the catch below reports it. If neither migration flag is
     * given, only usage is printed. Any Throwable prints usage and is passed to handleErrorInMain.
     */
    public static void main(String args[]) throws Exception {
        String appName = null;
        boolean isReplace = false;
        boolean isDBMigration = false;
        boolean isLDAPMigration = false;
        try {
            for (int i = 0; i < args.length; i++) {
                if (CommandLineParser.isHelpCommandLineArg(args[i])) {
                    usage();
                    return;
                }
                if (args[i].equalsIgnoreCase("-replaceExisting")) {
                    isReplace = true;
                    continue;
                }
                if (args[i].equalsIgnoreCase("-requiresDBMigration")) {
                    isDBMigration = true;
                    continue;
                }
                if (args[i].equalsIgnoreCase("-requiresLDAPProfMigration")) {
                    isLDAPMigration = true;
                    continue;
                }
                if (args[i].equalsIgnoreCase("-application"))
                    appName = args[++i];
            }

            if (appName == null)
                appName = System.getProperty("application.name");
            EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATIONINIT_START", "Initializing Migration Tool.");
            mt = new MigrationTool(appName);
            // These are set after the constructor has opened toConn, so the constructor cannot
            // depend on them.
            _isReplaceAll = isReplace;
            mt._appName = appName;
            mt._requiresDBMigration = isDBMigration;
            mt._requiresLDAPProfMigration = isLDAPMigration;
            if (isDBMigration) {
                // The connection settings come from the migration properties file, but the driver
                // type comes from the source app. fromConn must be open before migratedb, because
                // readSource uses it.
                fromConn = DBFactory.getInstance().getConnection((DBFactory.DriverType) mt._app.getSourceApp().getDBProps().get("serverType"), oaSrcDBProps);
                fromConn.setAutoCommit(false);
                mt.migratedb(mt);
            }
            if (isLDAPMigration)
                mt.migrateLDAPProfToAppDB(mt);
            if (!isDBMigration && !isLDAPMigration)
                usage();
            // The success message is printed only when at least one phase reached its end.
            if (!isDBMigrationDone && !isLDAPMigrationDone)
                return;
            CommandLineParser.printOperationSuccess();
            EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATION_END", "Migration completed.");
        } catch (Throwable t) {
            usage();
            CommandLineParser.handleErrorInMain(t);
        }
    }

    /**
     * Copies each table listed by DBMigrationParser with SELECT * into its destination table. It
     * then copies the agent/user_data join into user_data, and a second join into e_user, where
     * writeDest gives each row a new GUID. Nothing is committed until every table has been
     * written, so the whole run is one transaction on toConn. The finally block always closes
     * fromConn. It leaves toConn open when an LDAP migration follows, because that phase reads
     * e_user through it. Every failure is wrapped in EpiException.
     */
    public void migratedb(MigrationTool mt) throws EpiException {
        try {
            DBMigrationParser myDB = DBMigrationParser.getInstance();
            List tabs = myDB.getDBTables();
            EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATEDB_OADBTODBMIGRATION_START", "Migrating database for Application <{0}>", new String[] { _appName });
            for (int count = 0; count < tabs.size(); count++) {
                DBTable mytab = (DBTable) tabs.get(count);
                String sourceTabName = mytab.getSourceTableName();
                String destTabName = mytab.getDestTableName();
                List prKey = mytab.getPrmKey();
                String srcQuery = (new StringBuffer()).append("SELECT * FROM ").append(sourceTabName).toString();
                ResultSet rs = mt.readSource(srcQuery);
                // The insert is built from the source ResultSet's own metadata, so its placeholder
                // count always matches the columns writeDest binds.
                String destQuery = prepareInsertQuery(rs, destTabName);
                mt.writeDest(rs, destQuery, destTabName, prKey);
                rs.close();
            }

            String select1 = "SELECT a.user_data_id, a.agent_name, a.email_address, u.user_type_lkp FROM agent a, user_data u WHERE a.user_data_id = u.user_data_id";
            String select2 = "SELECT a.agent_id, u.user_data_id, a.self_registered_flag, u.user_name, u.active_status_lkp, u.locale_id FROM agent a, user_data u WHERE a.user_data_id = u.user_data_id";
            String insert1 = "INSERT INTO user_data (user_data_id, full_name, email_address, user_type_lkp) VALUES (?, ?, ?, ?)";
            String insert2 = "INSERT INTO e_user (e_user_id, user_data_id, self_registered_flag, sso_name,active_status_lkp, locale_id) VALUES (?, ?, ?, ?, ?, ?)";
            ResultSet rs = mt.readSource(select1);
            // Primary key lists used only when a replace is needed. deleteNInsert reads
            // user_data_id from the source row, and both joins select that column.
            List userDatPrky = new ArrayList();
            userDatPrky.add("user_data_id");
            mt.writeDest(rs, insert1, USER_DATA, userDatPrky);
            rs.close();
            ResultSet rs1 = mt.readSource(select2);
            List eUserPrKy = new ArrayList();
            eUserPrKy.add("user_data_id");
            mt.writeDest(rs1, insert2, E_USER, eUserPrKy);
            rs1.close();
            // Commits everything written by this phase and then restores auto-commit.
            if (!toConn.getAutoCommit()) {
                toConn.commit();
                toConn.setAutoCommit(true);
            }
            if (!fromConn.getAutoCommit())
                fromConn.setAutoCommit(true);
            isDBMigrationDone = true;
            EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATEDB_OADBTODBMIGRATION_END", "Migrating database completed");
        } catch (SQLException ex) {
            throw new EpiException("EXP_MIGRATIONTOOL_MIGRATEDB_ERROR_MIGRATINGDATA", "Error migrating data", ex);
        } catch (Exception e) {
            throw new EpiException("EXP_MIGRATIONTOOL_MIGRATEDB_ERROR_OCCURED", "Error migrating data", e);
        } finally {
            try {
                if (toConn != null && !_requiresLDAPProfMigration)
                    toConn.close();
                if (fromConn != null)
                    fromConn.close();
            } catch (SQLException sqle) {
                _log.error("LOG_MIGRATIONTOOL_MIGRATEDB_DBDISCONN_FAIL", "Error occurred while diconnecting to db server.", sqle);
                throw new EpiRuntimeException("EXP_MIGRATIONTOOL_MIGRATEDB_LDAPEXCEPTION", "There was a LDAPException in MigrationTool.closeConnection()", sqle);
            }
        }
    }

    /**
     * Loads every sso_name → user_data_id pair from e_user through toConn, so DB-migrated users
     * are included when both phases run. Each name is escaped and looked up under rootHierarchy
     * with subtree scope (2). It tries an entrydn match, then ntuserdomainid, then extuserid, and
     * keeps only the first entry found. Users with no match, or whose search throws, are skipped.
     * The attribute maps are then keyed by user_data_id, inserted through insertAppProfiles and
     * committed on appConn. toConn and appConn are closed in the finally block.
     */
    public void migrateLDAPProfToAppDB(MigrationTool mt) throws EpiException {
        EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_LDAPPROFILEMIGRATION_START", "Migrating ldap profiles to app database for Application <{0}>", new String[] { _appName });
        String query1 = "SELECT sso_name, user_data_id FROM e_user";
        try {
            Statement stmt = toConn.createStatement();
            ResultSet rs = stmt.executeQuery(query1);
            // Keyed by sso_name. If two e_user rows share a name, the later row's user_data_id
            // replaces the earlier one.
            Map users = new HashMap();
            Map userDet = new HashMap();
            while (rs.next())
                users.put(rs.getString(1), rs.getString(2));
            Object ssoNames[] = users.keySet().toArray();
            ldapAttrInit = new LDAPAttributeInit();
            String fetchAttributes[] = ldapAttrInit.getAllAttributes();
            String rootHierarchy = appSrcldapProps.get("rootHierarchy").toString();
            LDAPEntry ldapEntry = null;
            String ldapFilterCriteria = "";
            String ntlmFilterCriteria = "";
            String extuserid_oid = "";
            LDAPSearchResults results = null;
            LDAPConnection ldapConn = getConnection();
            for (int i = 0; i < ssoNames.length; i++) {
                String user = (String) ssoNames[i];
                String filterValue = escapeFilterValue(user);
                ntlmFilterCriteria = (new StringBuffer()).append("(ntuserdomainid=").append(filterValue).append(")").toString();
                ldapFilterCriteria = (new StringBuffer()).append("(entrydn=").append(filterValue).append(")").toString();
                extuserid_oid = (new StringBuffer()).append("(extuserid=").append(filterValue).append(")").toString();
                try {
                    results = ldapConn.search(rootHierarchy, 2, ldapFilterCriteria, fetchAttributes, false);
                    // The next filter is tried only when the previous search returned no entries.
                    if (results != null && !results.hasMoreElements())
                        results = ldapConn.search(rootHierarchy, 2, ntlmFilterCriteria, fetchAttributes, false);
                    if (results != null && !results.hasMoreElements())
                        results = ldapConn.search(rootHierarchy, 2, extuserid_oid, fetchAttributes, false);
                } catch (Throwable th) {
                    results = null;
                }
                if (results != null && results.hasMoreElements()) {
                    ldapEntry = results.next();
                    userDet.put(user, getAtrVals(ldapEntry, fetchAttributes));
                }
            }

            // Replaces each sso_name key with its user_data_id, since the profile tables are keyed
            // by user_data_id.
            Iterator userIter = userDet.entrySet().iterator();
            Map userMap = new HashMap();
            for (int j = 0; j < userDet.size(); j++) {
                java.util.Map.Entry map = (java.util.Map.Entry) userIter.next();
                userMap.put(users.get(map.getKey()), map.getValue());
            }

            insertAppProfiles(userMap);
            closeConnection(ldapConn);
            if (!appConn.getAutoCommit()) {
                appConn.commit();
                appConn.setAutoCommit(true);
            }
            isLDAPMigrationDone = true;
            EpnyCriticalMessage.log("LOG_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_LDAPPROFILEMIGRATION_END", "Migrating ldap profiles to app database Completed");
        } catch (SQLException sqle) {
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_DBCONN_SQLEXCEPTION", "There was a SQLException in MigrationTool.migrateLDAPProfToAPPDB()", sqle);
        } catch (LDAPException ldape) {
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_LDAP_INIT_SEARCH", "There was a LDAPException in MigrationTool.migrateLDAPProfToAPPDB()", ldape);
        } catch (Exception e) {
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_ERROR_OCCURED", "There was an Exception in MigrationTool.migrateLDAPProfToAPPDB()", e);
        } finally {
            try {
                if (toConn != null)
                    toConn.close();
                if (appConn != null)
                    appConn.close();
            } catch (SQLException sqle) {
                _log.error("LOG_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_DBDISCONN_FAIL", "Error occurred while diconnecting to db server.", sqle);
                throw new EpiRuntimeException("EXP_MIGRATIONTOOL_MIGRATELDAPPROFTOAPPDB_LDAP_DISCONN_LDAPEXCEPTION", "There was a LDAPException in MigrationTool.closeConnection()", sqle);
            }
        }
    }

    /**
     * For each user and each table known to ldapAttrInit, collects the values of that table's LDAP
     * attributes and passes them to doInsert with the table's column names and types. appConn is
     * opened here from appDestDBProps with auto-commit off, and the caller commits it. An
     * attribute missing from the user's map leaves a null in its slot.
     */
    public void insertAppProfiles(Map userData) throws EpiException {
        try {
            String tables[] = ldapAttrInit.getTables();
            java.util.Map.Entry map = null;
            Iterator userIter = userData.entrySet().iterator();
            Map attrs = null;
            appConn = DBFactory.getInstance().getConnection((DBFactory.DriverType) mt._app.getSourceApp().getDBProps().get("serverType"), appDestDBProps);
            appConn.setAutoCommit(false);
            for (int i = 0; i < userData.size(); i++) {
                map = (java.util.Map.Entry) userIter.next();
                String user_data_id = map.getKey().toString();
                attrs = (Map) map.getValue();
                for (int tableCount = 0; tableCount < tables.length; tableCount++) {
                    String ldapAttrs[] = ldapAttrInit.getAttrsOfTable(tables[tableCount]);
                    String cols[] = ldapAttrInit.getColumnsOf(ldapAttrs);
                    String types[] = ldapAttrInit.getColumnsTypes(ldapAttrs);
                    String ldapAttrsValues[] = new String[ldapAttrs.length];
                    for (int attCount = 0; attCount < ldapAttrs.length; attCount++) {
                        Object value = attrs.get(ldapAttrs[attCount]);
                        // A multi-valued attribute replaces the whole values array, so the table
                        // receives one entry per value. doInsert's single-column branch then
                        // writes one row for each value.
                        if (value instanceof String[])
                            ldapAttrsValues = (String[]) value;
                        else
                            ldapAttrsValues[attCount] = (String) value;
                    }

                    doInsert(user_data_id, tables[tableCount], cols, ldapAttrsValues, types);
                }

            }

        } catch (SQLException sqle) {
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_INSERTAPPPROFILES_DBCONN_SQLEXCEPTION", "There was a SQLException in MigrationTool.insertAppProfiles()", sqle);
        }
    }

    /**
     * Builds and runs INSERT statements with user_data_id as the first column, written as a
     * hexadecimal literal, so user_id must be hexadecimal text. Example: table t, cols {a, b},
     * types {string, string}, values {Ann, O'Neil}, user_id 0A1B gives "INSERT INTO t
     * (user_data_id, a, b )  VALUES  (0x0A1B, 'Ann', 'O''Neil' ) ". With a single column, one
     * INSERT is run for each value. A failed insert is logged and the method continues.
     */
    private void doInsert(String user_id, String tableName, String cols[], String values[], String types[]) throws EpiException {
        String colString = " (user_data_id, ";
        String valString = (new StringBuffer()).append(" (").append(getTypeVal(-2, user_id)).append(", ").toString();
        String query = "";
        Object typeObj = null;
        // Maps the type names used by the attribute layout to java.sql.Types codes for getTypeVal.
        // A type name other than string or binary, in any case, has no entry here.
        Map colTypes = new HashMap();
        colTypes.put("string", new Integer(1));
        colTypes.put("binary", new Integer(-2));
        for (int i = 0; i < cols.length; i++)
            if (i == cols.length - 1)
                colString = (new StringBuffer()).append(colString).append(cols[i]).append(" ) ").toString();
            else
                colString = (new StringBuffer()).append(colString).append(cols[i]).append(", ").toString();

        if (cols.length == 1) {
            for (int valueCount = 0; valueCount < values.length; valueCount++) {
                // Every value in the single-column case uses the type of that one column.
                typeObj = colTypes.get(types[0].toLowerCase()).toString();
                String value = getTypeVal((new Integer(typeObj.toString())).intValue(), values[valueCount]);
                query = (new StringBuffer()).append("INSERT INTO ").append(tableName).append(colString).append(" VALUES ").append(valString).append(value).append(" ) ").toString();
                Statement stmt = null;
                try {
                    stmt = appConn.createStatement();
                    try {
                        stmt.execute(query);
                    } catch (SQLException se) {
                        _log.error("EXP_MIGRATIONTOOL_DOINSERT_RECORD_INSERTFAIL", "Insertion Failed as GUID matches in {0} table", SuggestedCategory.SQLINSERT, tableName);
                    }
                    _log.info("INFO_MIGRATIONTOOL_DOINSERT_RECORED_INSERTED", "Inserted Record into {0} table.", SuggestedCategory.SQLINSERT, new String[] { tableName });
                } catch (SQLException sqle) {
                    throw new EpiRuntimeException("EXP_MIGRATIONTOOL_DOINSERT_SQLEXCEPTION", "There was a SQLException in MigrationTool.doInsert()", sqle);
                } finally {
                    if (stmt != null)
                        try {
                            stmt.close();
                        } catch (SQLException sqle) {
                            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_DOINSERT_STMT_CLOSING_SQLEXCEPTION", "There was a SQLException in MigrationTool.doInsert()", sqle);
                        }
                }

            }

        } else {
            // Each value uses the type at the same index, so types must have at least as many
            // entries as values.
            for (int i = 0; i < values.length; i++) {
                String value = getTypeVal((new Integer(colTypes.get(types[i].toLowerCase()).toString())).intValue(), values[i]);
                if (i == values.length - 1)
                    valString = (new StringBuffer()).append(valString).append(value).append(" ) ").toString();
                else
                    valString = (new StringBuffer()).append(valString).append(value).append(", ").toString();
            }

            query = (new StringBuffer()).append("INSERT INTO ").append(tableName).append(colString).append(" VALUES ").append(valString).toString();
            Statement stmt = null;
            try {
                stmt = appConn.createStatement();
                try {
                    stmt.execute(query);
                } catch (SQLException se) {
                    _log.error("EXP_MIGRATIONTOOL_DOINSERT_RECORD_INSERTFAIL", "Insertion Failed as GUID matches in {0} table", SuggestedCategory.SQLINSERT, tableName);
                }
                _log.info("INFO_MIGRATIONTOOL_DOINSERT_RECORED_INSERTED", "Inserted Record into {0} table.", SuggestedCategory.SQLINSERT, new String[] { tableName });
            } catch (SQLException sqle) {
                throw new EpiRuntimeException("EXP_MIGRATIONTOOL_DOINSERT_STATEMENT_CLOSING_SQLEXCEPTION", "There was a SQLException in MigrationTool.doInsert()", sqle);
            } finally {
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (SQLException sqle) {
                    throw new EpiRuntimeException("EXP_MIGRATIONTOOL_DOINSERT_STATEMENT_CLOSING_SQLEXCEPTION", "There was a SQLException in MigrationTool.doInsert()", sqle);
                }
            }
        }
    }

    /**
     * A single value is stored as a String and several values as a String[], which
     * insertAppProfiles tells apart with instanceof. A requested attribute missing from the entry
     * is left out of the map.
     */
    public Map getAtrVals(LDAPEntry ldapEntry, String fetchAttributes[]) {
        // A requested attribute that the entry does not have is skipped. Values are stored under
        // the name the entry reports.
        Map attValsMap = new HashMap();
        for (int i = 0; i < fetchAttributes.length; i++) {
            LDAPAttribute attr = ldapEntry.getAttribute(fetchAttributes[i]);
            if (attr == null)
                continue;
            String attVals[] = attr.getStringValueArray();
            // Example: an attribute with one value is stored as that String, and one with two
            // values as a String[2].
            if (attVals.length == 1)
                attValsMap.put(attr.getName(), attVals[0]);
            else
                attValsMap.put(attr.getName(), attVals);
        }

        return attValsMap;
    }

    /**
     * Opens an LDAP connection from appSrcldapProps and binds as ldapUserName using protocol
     * version 3. A missing ldapServerName, ldapUserName, ldapPassword or ldapPort entry fails
     * before the try block. Any connect or bind failure is logged and rethrown as
     * EpiRuntimeException.
     */
    private LDAPConnection getConnection() {
        LDAPConnection connection = null;
        String ldapServerName = appSrcldapProps.get("ldapServerName").toString();
        String ldapUserName = appSrcldapProps.get("ldapUserName").toString();
        String ldapPassword = appSrcldapProps.get("ldapPassword").toString();
        int ldapPort = (new Integer(appSrcldapProps.get("ldapPort").toString())).intValue();
        try {
            connection = new LDAPConnection();
            connection.connect(ldapServerName, ldapPort);
            connection.authenticate(3, ldapUserName, ldapPassword);
            return connection;
        } catch (Throwable cause) {
            _log.error("LOG_MIGRATIONTOOL_GETCONNECTION_LDAPCONN_FAIL", "Error occurred while connecting to ldap server.", cause);
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_GETCONNECTION_LDAPEXCEPTION", "There was a LDAPException in MigrationTool.getConnection()", cause);
        }
    }

    /**
     * Disconnects and rethrows any failure as EpiRuntimeException after logging it.
     */
    private void closeConnection(LDAPConnection connection) throws EpiException {
        try {
            connection.disconnect();
        } catch (Throwable cause) {
            _log.error("LOG_MIGRATIONTOOL_CLOSECONNECTION_LDAPDISCONN_FAIL", "Error occurred while diconnecting to ldap server.", cause);
            throw new EpiRuntimeException("EXP_MIGRATIONTOOL_CLOSECONNECTION_LDAPEXCEPTION", "There was a LDAPException in MigrationTool.closeConnection()", cause);
        }
    }

    static {
        // Runs once when the class loads. If the properties file cannot be read, the stack trace
        // is printed and the three Properties stay empty. The connection settings are then missing
        // when main uses them.
        sSharedRoot = null;
        E_USER = "e_user";
        USER_DATA = "user_data";
        sSharedRoot = System.getProperty("shared.root");
        String dbprops = (new StringBuffer()).append(sSharedRoot).append("/etc/migration/migrationtooldb_ldap.properties").toString();
        Properties properties = new Properties();
        oaSrcDBProps = new Properties();
        appDestDBProps = new Properties();
        appSrcldapProps = new Properties();
        try {
            properties.load(new FileInputStream(dbprops));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copies each prefixed file entry into the matching Properties under the key without its
        // prefix. Entries that are absent are left out and never set to null.
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get("OASrcDBserverName") != null)
                oaSrcDBProps.put("serverName", properties.get("OASrcDBserverName"));
            if (properties.get("OASrcDBserverPort") != null)
                oaSrcDBProps.put("serverPort", properties.get("OASrcDBserverPort"));
            if (properties.get("OASrcDBserverType") != null)
                oaSrcDBProps.put("serverType", properties.get("OASrcDBserverType"));
            if (properties.get("OASrcDBsid") != null)
                oaSrcDBProps.put("sid", properties.get("OASrcDBsid"));
            if (properties.get("OASrcDBdatabaseName") != null)
                oaSrcDBProps.put("databaseName", properties.get("OASrcDBdatabaseName"));
            if (properties.get("OASrcDBadminUser") != null)
                oaSrcDBProps.put("adminUser", properties.get("OASrcDBadminUser"));
            if (properties.get("OASrcDBadminPassword") != null)
                oaSrcDBProps.put("adminPassword", properties.get("OASrcDBadminPassword"));
            if (properties.get("OASrcDBdatabaseUser") != null)
                oaSrcDBProps.put("databaseUser", properties.get("OASrcDBdatabaseUser"));
            if (properties.get("OASrcDBdatabasePassword") != null)
                oaSrcDBProps.put("databasePassword", properties.get("OASrcDBdatabasePassword"));
            // the generic database type (sql92_jdbc) names its driver class and URL
            if (properties.get("OASrcDBdriverClassName") != null)
                oaSrcDBProps.put("driverClassName", properties.get("OASrcDBdriverClassName"));
            if (properties.get("OASrcDBURL") != null)
                oaSrcDBProps.put("URL", properties.get("OASrcDBURL"));
            if (properties.get("AppDestDBdriverClassName") != null)
                appDestDBProps.put("driverClassName", properties.get("AppDestDBdriverClassName"));
            if (properties.get("AppDestDBURL") != null)
                appDestDBProps.put("URL", properties.get("AppDestDBURL"));
            if (properties.get("AppDestDBserverName") != null)
                appDestDBProps.put("serverName", properties.get("AppDestDBserverName"));
            if (properties.get("AppDestDBserverPort") != null)
                appDestDBProps.put("serverPort", properties.get("AppDestDBserverPort"));
            if (properties.get("AppDestDBserverType") != null)
                appDestDBProps.put("serverType", properties.get("AppDestDBserverType"));
            if (properties.get("AppDestDBsid") != null)
                appDestDBProps.put("sid", properties.get("AppDestDBsid"));
            if (properties.get("AppDestDBdatabaseName") != null)
                appDestDBProps.put("databaseName", properties.get("AppDestDBdatabaseName"));
            if (properties.get("AppDestDBadminUser") != null)
                appDestDBProps.put("adminUser", properties.get("AppDestDBadminUser"));
            // AppDestDBadminPassword and AppDestDBdatabasePassword both go to databasePassword.
            // The second is copied later, so it wins when both are present.
            if (properties.get("AppDestDBadminPassword") != null)
                appDestDBProps.put("databasePassword", properties.get("AppDestDBadminPassword"));
            if (properties.get("AppDestDBdatabaseUser") != null)
                appDestDBProps.put("databaseUser", properties.get("AppDestDBdatabaseUser"));
            if (properties.get("AppDestDBdatabasePassword") != null)
                appDestDBProps.put("databasePassword", properties.get("AppDestDBdatabasePassword"));
            if (properties.get("ldapServerName") != null)
                appSrcldapProps.put("ldapServerName", properties.get("ldapServerName"));
            if (properties.get("ldapUserName") != null)
                appSrcldapProps.put("ldapUserName", properties.get("ldapUserName"));
            if (properties.get("ldapPassword") != null)
                appSrcldapProps.put("ldapPassword", properties.get("ldapPassword"));
            if (properties.get("ldapPort") != null) {
                appSrcldapProps.put("ldapPort", properties.get("ldapPort"));
            }
            if (properties.get("rootHierarchy") != null)
                appSrcldapProps.put("rootHierarchy", properties.get("rootHierarchy"));
        }

    }
}
