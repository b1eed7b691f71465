/*
 * Runs a fixed table of startup checks and logs a readable report of the JVM, the configuration,
 * the database and the classpath. The static initializer first looks up two database property sets
 * whose names derive from the application name. It then fills preTests with display labels paired
 * with the names of private check methods. checkConfiguration walks that table, and callMethod
 * finds each method by name through reflection and invokes it on this instance. Each boolean
 * result is stored in the matching Test, and a summary follows. The checks share the static
 * dbPropsMeta, and checkRuntime runs the same loop over the empty postTests table.
 */
package com.quaretec.shr.util.diagnostics;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * All state is static, so every instance shares the test tables and their statuses, and a later
 * run overwrites the statuses of an earlier one.
 */
public class GlobalDiagnostics implements IDiagnostics {

    /**
     * Receives keyed error records, while the human-readable report goes through
     * DiagnosticsUtil.log.
     */
    private static ILoggerCategory _log = LoggerFactory
            .getInstance(GlobalDiagnostics.class);

    //-- Place holder for Unit Test Details ------------------------------------
    public static class Test {

        /**
         * The padded label is both the summary text and the single argument passed to the check
         * method.
         */
        private String _name;
        /**
         * Must match a method declared on this class that takes one String and returns boolean, or
         * callMethod fails with NoSuchMethodException.
         */
        private String _method;
        /**
         * Starts false, so a check that throws, or cannot be found, is reported as Failed.
         */
        private boolean _status; //TRUE= Success, FALSE = Failed

        public Test(String name, String method) {
            _name = name;
            _method = method;
            _status = false;
        }

        public String getName() {
            return _name;
        }

        public String getMethod() {
            return _method;
        }

        public void setStatus(boolean status) {
            _status = status;
        }

        public String getStatus() {
            return (_status ? "Success" : "Failed");
        }
    }

    //-- Constants
    private final static String STARTUP_CATEGORY = "Startup";
    /**
     * The startup child property that is parsed as a boolean instead of being collected as an
     * argument.
     */
    private final static String ENABLED = "enabled";
    /**
     * Matched against classpath entries with endsWith, so any entry whose path ends in this text
     * counts as a match.
     */
    private final static String SHARED_JAR = "shared.jar";
    private final static String SHARED_EJB_JAR = "shared_ejb.jar";

    /**
     * Run order and summary order both follow array order.
     */
    private static Test[] preTests;
    private static Test[] postTests;

    /**
     * Resolved once at class load, falling back to the default when the property is unset; for
     * example application.name=X gives the lookup names X::Metadata and X::Source.
     */
    private static String APPLICATION_NAME = System
            .getProperty("application.name") != null ? System
            .getProperty("application.name") : "BUSINESS_DATA";

    /**
     * Stays "" only if the assignment inside the try is never reached.
     */
    private static String metaAppName = "";
    /**
     * Left null if the lookup throws; the database checks then fail inside their own catch blocks
     * and report false.
     */
    private static Properties dbPropsMeta = null;
    private static String sourceAppName = "";
    /**
     * Filled at class load, but no check shown here reads it.
     */
    private static Properties dbPropsSource = null;

    static {
        // Each lookup has its own try, so a failed metadata lookup does not stop the source
        // lookup. The name is assigned before the call so the error log can show it.
        try {
            metaAppName = APPLICATION_NAME + "::" + "Metadata";
            dbPropsMeta = ApplicationManager.getApplication(metaAppName)
                    .getDBProps();
        } catch (Exception ex2) {
            _log.error("LOG_DIAGNOSTICS_INIT_DBPROP",
                    "Error fetching DBProps. appName = {0}", 0L, metaAppName);
        }
        try {
            sourceAppName = APPLICATION_NAME + "::" + "Source";
            dbPropsSource = ApplicationManager.getApplication(sourceAppName)
                    .getDBProps();
        } catch (Exception ex2) {
            _log.error("LOG_DIAGNOSTICS_INIT_DBPROP",
                    "Error fetching DBProps. appName = {0}", 0L, sourceAppName);
        }

        // The method names are plain strings, so renaming a check method means updating this
        // table. The labels are padded to the same width so the summary lines line up.
        preTests = new Test[]{
                new Test("System Properties           ",
                        "checkSystemProperties"),
                new Test("Startup Classes             ", "checkConfigXML"),
                new Test("Application Properties      ", "checkApplicationProps"),
                new Test("Database Connectivity Checks",
                        "checkDBConnectivity"),
                new Test("Application Resources Checks",
                        "checkApplicationResources"), // shared.jar, shared_ejb.jar
                new Test("Modules Loaded              ",
                        "modulesLoadedCheck") // lists the records of app_module
        };

        // No post tests
        postTests = new Test[]{};
    }

    public GlobalDiagnostics() {
    }

    /**
     * A check that throws is logged and keeps its false status, and the loop goes on to the next
     * one. The method returns true whatever the individual results.
     */
    public boolean checkConfiguration() throws EpiException {

        for (int i = 0; i < preTests.length; i++) {
            try {
                //-- Using Reflection to call test case(s)
                boolean success = callMethod(preTests[i].getName(),
                        preTests[i].getMethod());
                preTests[i].setStatus(success);
            } catch (Exception ex) {
                DiagnosticsUtil.log("Error in checkConfiguration Test :"
                        + preTests[i].getName());
            }
        }

        //-- Print out summary information
        if (preTests.length > 0) {
            // The summary is printed only when at least one test exists.
            DiagnosticsUtil.blankLines(3);
            DiagnosticsUtil.log("#################################");
            DiagnosticsUtil.log("Global checkConfiguration Summary");
            DiagnosticsUtil.log("#################################");
            for (int i = 0; i < preTests.length; i++) {
                DiagnosticsUtil.log("Test :" + preTests[i].getName() + " - "
                        + preTests[i].getStatus());
            }
        }
        return true;
    }

    /**
     * postTests is empty, so nothing runs, no summary prints and the result is true.
     */
    public boolean checkRuntime() throws EpiException {

        for (int i = 0; i < postTests.length; i++) {
            try {
                //-- Using Reflection to call test case(s)
                boolean success = callMethod(postTests[i].getName(),
                        postTests[i].getMethod());
                postTests[i].setStatus(success);
            } catch (Exception ex) {
                DiagnosticsUtil.log("Error in checkRuntime Test :"
                        + postTests[i].getName());
            }
        }

        //-- Print out summary information
        if (postTests.length > 0) {
            DiagnosticsUtil.blankLines(3);
            DiagnosticsUtil.log("############################");
            DiagnosticsUtil.log("Global checkRuntime Summary");
            DiagnosticsUtil.log("############################");
            for (int i = 0; i < postTests.length; i++) {
                DiagnosticsUtil.log("Test :" + postTests[i].getName() + " - "
                        + postTests[i].getStatus());
            }
        }

        return true;
    }

    /**
     * Returns the boolean that the named check produced and passes any failure up to the caller.
     */
    private boolean callMethod(String testName, String testMethod)
            throws Exception {

        Boolean status;

        try {
            // Resolves this same class by its fully qualified name.
            Class classObject = Class
                    .forName("com.quaretec.shr.util.diagnostics.GlobalDiagnostics");
            // testName.getClass() is String, so only overloads with a single String parameter are
            // found.
            Class[] params = new Class[]{testName.getClass()};
            // getDeclaredMethod can see private methods. invoke then succeeds because the caller
            // is the declaring class itself.
            Method method = classObject.getDeclaredMethod(testMethod, params);
            Object args[] = new Object[]{testName};
            // An exception thrown inside a check arrives wrapped in InvocationTargetException. A
            // non-Boolean return would fail this cast.
            status = (Boolean) method.invoke(this, args);
            return status.booleanValue();
        } catch (Exception exp) {
            // The stack trace is printed here, and the caller only logs the test name.
            exp.printStackTrace();
            throw exp;
        }
    }

    //--- Test Cases ---------------------------------------------------------
    private boolean checkSystemProperties(String testName) {

        // Logs standard JVM, OS and user properties and always returns true. An unset property
        // shows up as the text "null".
        DiagnosticsUtil.testCaseSeparator(testName);

        DiagnosticsUtil.log("Java Runtime Environment version = "
                + System.getProperty("java.version"));
        DiagnosticsUtil.log("Java Runtime Environment vendor = "
                + System.getProperty("java.vendor"));
        DiagnosticsUtil.log("Java vendor URL = "
                + System.getProperty("java.vendor.url"));
        DiagnosticsUtil.log("Java installation directory = "
                + System.getProperty("java.home"));
        DiagnosticsUtil
                .log("Java Virtual Machine specification version = "
                        + System.getProperty("java.vm.specification.version"));
        DiagnosticsUtil
                .log("Java Virtual Machine specification vendor = "
                        + System.getProperty("java.vm.specification.vendor"));
        DiagnosticsUtil.log("Java Virtual Machine specification name = "
                + System.getProperty("java.vm.specification.name"));
        DiagnosticsUtil.log("Java Virtual Machine implementation version = "
                + System.getProperty("java.vm.version"));
        DiagnosticsUtil.log("Java Virtual Machine implementation vendor = "
                + System.getProperty("java.vm.vendor"));
        DiagnosticsUtil.log("Java Virtual Machine implementation name = "
                + System.getProperty("java.vm.name"));
        DiagnosticsUtil.log("Java Runtime Environment specification version = "
                + System.getProperty("java.specification.version"));
        DiagnosticsUtil.log("Java Runtime Environment specification vendor = "
                + System.getProperty("java.specification.vendor"));
        DiagnosticsUtil.log("Java Runtime Environment specification name = "
                + System.getProperty("java.specification.name"));
        DiagnosticsUtil.log("Java class format version number = "
                + System.getProperty("java.class.version"));

        DiagnosticsUtil.log("Java class path = ");
        // Print out class path
        String javaClassPath = System.getProperty("java.class.path");
        String delim = System.getProperty("path.separator");
        // Prints one classpath entry per line; for example, "a.jar:b.jar" with ':' as the
        // separator prints two lines.
        StringTokenizer st = new StringTokenizer(javaClassPath, delim);
        while (st.hasMoreTokens()) {
            DiagnosticsUtil.log("    " + st.nextToken());
        }

        DiagnosticsUtil.log("Path of extension directory or directories = "
                + System.getProperty("java.ext.dirs"));
        DiagnosticsUtil.log("Operating system name = "
                + System.getProperty("os.name"));
        DiagnosticsUtil.log("Operating system architecture = "
                + System.getProperty("os.arch"));
        DiagnosticsUtil.log("Operating system version = "
                + System.getProperty("os.version"));
        DiagnosticsUtil.log("File separator ('/' on UNIX) = "
                + System.getProperty("file.separator"));
        DiagnosticsUtil.log("Path separator (':' on UNIX) = "
                + System.getProperty("path.separator"));
        DiagnosticsUtil.log("Line separator ('\\n' on UNIX) = "
                + System.getProperty("line.separator"));
        DiagnosticsUtil.log("User's account name = "
                + System.getProperty("user.name"));
        DiagnosticsUtil.log("User's home directory = "
                + System.getProperty("user.home"));
        DiagnosticsUtil.log("User's current working directory = "
                + System.getProperty("user.dir"));

        try {
            // A writer built without a charset uses the JVM default. getEncoding reports its
            // historical name, such as "UTF8", which is why both spellings are accepted.
            OutputStreamWriter ow = new OutputStreamWriter(
                    new ByteArrayOutputStream());
            String enc = ow.getEncoding();
            DiagnosticsUtil.log("Default Encoding is = " + enc);
            if (!enc.equalsIgnoreCase("UTF-8") && !enc.equalsIgnoreCase("UTF8")) {
                // Only an error record is written, and the check still returns true.
                _log.error("LOG_DIAGNOSTICS_I18N_DEFENC_FAIL",
                        "This VM does not support setting the default encoding to UTF-8. "
                                + "While this is not a requirement for operation in English, it is a requirement for operation in languages other than English.",
                        SuggestedCategory.LOCALIZATION);
            }

            // Any failure while probing the encoding is silently ignored.
            ow.close();
        } catch (Exception Ex) {
        }

        return true;
    }

    private boolean checkConfigXML(String testName) {

        // Lists each startup entry with its child properties. It returns false only if reading the
        // configuration throws.
        DiagnosticsUtil.testCaseSeparator(testName);

        try {

            //-- Get the Startup Section properties
            ConfigService configService = ConfigService.getInstance();
            // Each parameter name in the Startup category is an entry whose value is a class name.
            String[] startupClasses = configService
                    .getConfigParamNames(STARTUP_CATEGORY);

            for (int i = 0; i < startupClasses.length; i++) {
                boolean enabled = false;
                String className = configService.getProperty(
                        STARTUP_CATEGORY, startupClasses[i]);

                HashMap args = null;
                DiagnosticsUtil.log(" ");
                StringBuffer sb = new StringBuffer();
                sb.append("Class : ");
                sb.append(className);
                DiagnosticsUtil.log(sb.toString());

                //-- Get the child properties
                String[] argNames = configService.getConfigParamNames(
                        STARTUP_CATEGORY, startupClasses[i]);
                // A null result means the entry has no child properties, so only its class line is
                // logged.
                if (argNames != null) {
                    // Child properties are read from a nested category, "Startup::" followed by
                    // the entry name.
                    String catName = STARTUP_CATEGORY + "::"
                            + startupClasses[i];
                    args = new HashMap();

                    for (int j = 0; j < argNames.length; j++) {
                        String propertyVal = configService
                                .getProperty(catName, argNames[j]);
                        // The buffer has already been logged, so this appended text is never
                        // printed.
                        sb.append(argNames[j] + " = " + propertyVal);
                        DiagnosticsUtil.log("   Property :"
                                + argNames[j] + " = " + propertyVal);
                        // The enabled flag is parsed as a boolean, and every other child property
                        // goes into args and is echoed to standard output.
                        if (argNames[j].equals(ENABLED)) {
                            enabled = configService.getBoolean(catName,
                                    argNames[j]);
                        } else {
                            System.out.println("arg names = "
                                    + argNames[j]);
                            args.put(argNames[j], propertyVal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One exception stops the scan of any remaining entries.
            DiagnosticsUtil
                    .log("Exception thrown while executing test : checkConfixXML . Check epny.log for stack trace");
            _log.error(new EpiException(
                    "EXP_DIAGNOSTICS_ERROR_CONFIG",
                    "Error in checkConfixXML",
                    0L, e));
            return false;
        }

        return true;
    }

    private boolean checkApplicationProps(String testName) {

        // Only logs the values and warns, and always returns true, even when an error line is
        // printed.
        DiagnosticsUtil.testCaseSeparator(testName);

        String appServer = "";
        String jmsjndi = "";
        String jndi1 = "";

        //-- Retrieve the application properties to make sure they have been set
        appServer = System.getProperty("epny.appsvr");
        jmsjndi = System.getProperty("jmsjndi");
        jndi1 = System.getProperty("jndi1");
        DiagnosticsUtil.log("epny.appsvr = " + appServer);
        DiagnosticsUtil.log("jmsjndi = " + jmsjndi);
        DiagnosticsUtil.log("jndi1 = " + jndi1);

        // The constant is placed first, so the comparison is null-safe when epny.appsvr is unset.
        // A missing value and an empty value both count as not set.
        if ("websphere".equals(appServer) && (jmsjndi == null || jmsjndi.equals(""))) {
            DiagnosticsUtil
                    .log("#### Error : Value for property jmsjndi not set in installer_<server>.properties");
        }
        // The other recognized server type requires jndi1 instead of jmsjndi.
        if ("weblogic".equals(appServer) && (jndi1 == null || jndi1.equals(""))) {
            DiagnosticsUtil
                    .log("#### Error : Value for property jndi1 not set in installer_<server>.properties");
        }
        return true;
    }

    private boolean checkWebServerDetails(String testName) {

        // Returns true only when the connection opens and a response code is read without an
        // IOException.
        DiagnosticsUtil.testCaseSeparator(testName);

        String webHost = System.getProperty("web.server");
        String webPort = System.getProperty("web.port");
        String appUrl = System.getProperty("app.url");
        // Defaults to "app" when webApp.name is unset.
        String webAppName = System.getProperty("webApp.name", "app");

        DiagnosticsUtil.log("web.server = " + webHost);
        DiagnosticsUtil.log("web.port   = " + webPort);
        DiagnosticsUtil.log("app.url    = " + appUrl);
        DiagnosticsUtil.log("webApp.name = " + webAppName);

        URL serviceURL = null;

        String urlString = "http://"
                + webHost + ":"
                + webPort + "/"
                + appUrl + "/"
                + webAppName + "/"
                + "a.ctrl";

        try {
            serviceURL = new URL(urlString);
        } catch (Exception e) {
            DiagnosticsUtil.log("Bad URL " + urlString);
        }

        //-- URL defined, might as well hit the server & see if it is good
        HttpURLConnection conn = null;
        int resp = 0;
        try {
            conn = (HttpURLConnection) serviceURL.openConnection();
            conn.connect();
            // The status value is not inspected on this path.
            resp = conn.getResponseCode();
            DiagnosticsUtil.log("Web Server contacted successfullly");
            return true;
        } catch (IOException e) {
            // A null connection means openConnection itself failed, so the host setting is the
            // suggested cause.
            if (conn == null) {
                DiagnosticsUtil
                        .log("#### Error : Verify if value of web.server in epny_common.properties is correct");
            } else {
                try {
                    // Tries again to read the status. If that fails too, resp stays 0 and the port
                    // is the suggested cause.
                    resp = conn.getResponseCode();
                } catch (Exception ex) {
                }

                if (resp == 0) {
                    DiagnosticsUtil
                            .log("#### Error : Verify if value of web.port in epny_common.properties is correct");
                } else if (resp == 503 || resp == 202) {
                    if (resp == 503) {
                        DiagnosticsUtil
                                .log("#### WARN : Service Unavailable at this time. Response = "
                                        + resp);
                    } else {
                        DiagnosticsUtil.log("Web Server contacted successfullly");
                    }
                } else {
                    DiagnosticsUtil
                            .log("#### Error : Unknown error checking Web Server connection. Response = "
                                    + resp);
                }
            }
        }

        return false;
    }

    private boolean checkDBConnectivity(String testName) {
        boolean status = true;
        // Tries to open a connection with the metadata properties and logs them, masking the
        // password.
        DiagnosticsUtil.testCaseSeparator(testName);

        try {
            DBFactory dbf = DBFactory.getInstance();
            Connection conn = null;

            // serverType holds a DriverType object, not a String, so it is read with get;
            // getProperty returns null for values that are not Strings.
            DBFactory.DriverType dtype_meta = (DBFactory.DriverType) dbPropsMeta
                    .get("serverType");
            DiagnosticsUtil.log("   Meta-Database");
            DiagnosticsUtil.log("       Server Type   :" + dtype_meta.getType());
            DiagnosticsUtil.log("       Server Name   :"
                    + dbPropsMeta.getProperty("serverName"));
            DiagnosticsUtil.log("       Server Port   :"
                    + dbPropsMeta.getProperty("serverPort"));
            DiagnosticsUtil.log("       Database Name :"
                    + dbPropsMeta.getProperty("databaseName"));
            DiagnosticsUtil.log("       Schema Name :"
                    + dbPropsMeta.getProperty("schemaName"));
            DiagnosticsUtil.log("       Database SID :"
                    + dbPropsMeta.getProperty("sid"));
            DiagnosticsUtil.log("       Database User :"
                    + dbPropsMeta.getProperty("databaseUser"));
            DiagnosticsUtil.log("       Database Pwd  :" + "****");
            try {
                conn = dbf.getConnection(dtype_meta, dbPropsMeta);
                DiagnosticsUtil.log(" Connection Successful");
                DiagnosticsUtil.log(" ");
            } catch (SQLException se) {
                DiagnosticsUtil.log("Error connecting to the Meta database");
                try {
                    InetAddress iaddress = InetAddress
                            .getByName(dbPropsMeta.getProperty("serverName"));
                    InetAddress local = InetAddress.getLocalHost();
                    DiagnosticsUtil.log("Verify if the port number is correct");

                } catch (UnknownHostException e) {
                    DiagnosticsUtil
                            .log("Verify if the Database Server Name is correct");
                } catch (SecurityException e) {
                    DiagnosticsUtil
                            .log("Security violation while connecting to Database");
                }
                // A failed connection makes the test fail even when a hint was logged.
                status = false;
            } finally {
                // Closes the connection whether or not it opened, and ignores any error on close.
                try {
                    if (conn != null)
                        conn.close();
                } catch (Exception se) {
                }
            }
        } catch (Exception e) {
            // Any other exception, such as one from missing properties, also marks the test
            // failed.
            DiagnosticsUtil
                    .log("Exception thrown while executing test : checkDBConnectivity . Check epny.log for stack trace");
            _log.error(new EpiException(
                    "EXP_DIAGNOSTICS_ERROR_DB",
                    "Error in checkDBConnectivity",
                    0L, e));
            status = false;
        }
        return status;
    }

    private boolean checkApplicationResources(String testName) {

        // Looks through the classpath for the two shared jars. It returns true whenever the scan
        // finishes, so warnings do not fail the test, and a jar that is absent from the classpath
        // produces no message at all.
        DiagnosticsUtil.testCaseSeparator(testName);

        boolean status = false;

        try {

            //-- Check for shared.jar in the classpath
            String javaClassPath = System.getProperty("java.class.path");

            String delim = System.getProperty("path.separator");
            StringTokenizer st = new StringTokenizer(javaClassPath, delim);
            String tok = null;
            while (st.hasMoreTokens()) {
                tok = st.nextToken();

                if (tok.endsWith(SHARED_JAR)) {
                    DiagnosticsUtil.log("Path for " + SHARED_JAR + " = " + tok);
                    try {
                        // Opening the file proves that it exists and can be read. A
                        // FileNotFoundException becomes a warning, and any other exception becomes
                        // an error.
                        FileInputStream fis = new FileInputStream(new File(tok));
                    } catch (Exception ex) {
                        if (ex instanceof FileNotFoundException) {
                            DiagnosticsUtil.log("### Warn : " + SHARED_JAR
                                    + " not found in path");
                        } else {
                            DiagnosticsUtil.log("### Error: while locating "
                                    + SHARED_JAR);
                        }
                    }
                }

                if (tok.endsWith(SHARED_EJB_JAR)) {
                    DiagnosticsUtil.log("Path for " + SHARED_EJB_JAR + " = "
                            + tok);
                    try {
                        FileInputStream fis = new FileInputStream(new File(tok));
                    } catch (Exception ex) {
                        if (ex instanceof FileNotFoundException) {
                            DiagnosticsUtil.log("### Warn : " + SHARED_EJB_JAR
                                    + " not found in path");
                            // Skips the generic error line, which matches the if/else used for the
                            // other jar.
                            continue;
                        }
                        DiagnosticsUtil.log("### Error: while locating "
                                + SHARED_EJB_JAR);
                    }
                }
            }

            status = true;

        } catch (Exception e) {
            DiagnosticsUtil
                    .log("Exception thrown while executing test : checkApplicationResources . Check epny.log for stack trace");
        }

        return status;
    }

    private boolean modulesLoadedCheck(String testName) {

        // Runs two queries on the metadata database: first the modules and their versions, then
        // the number of generated pages per module.
        DiagnosticsUtil.testCaseSeparator(testName);

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        boolean status = false;

        try {
            DBFactory dbf = DBFactory.getInstance();
            DBFactory.DriverType dtype_meta = (DBFactory.DriverType) dbPropsMeta
                    .get("serverType");
            conn = dbf.getConnection(dtype_meta, dbPropsMeta);
            stmt = conn.createStatement();

            String sql = "select app_module_name, module_version from app_module";
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String moduleName = rs.getString(1);
                // Rows named "Unassigned" are skipped.
                if (!"Unassigned".equals(moduleName)) {
                    String version = rs.getString(2);
                    // wasNull refers to the column read just before it, so it must directly follow
                    // getString(2). A null version is shown as "0.0".
                    if (rs.wasNull()) {
                        version = "0.0";
                    }
                    DiagnosticsUtil.log(("Module : " + moduleName + "  (Ver :"
                            + version + ")"));
                }
            }

            rs.close();

            DiagnosticsUtil.testCaseSeparator("Web Pages Generated (By Module) ");
            // Counts only pages with a non-null name, grouped by module name. Modules with no such
            // pages do not appear.
            sql = " select app_module_name, count(*)  from  web_page_resource w, app_module a "
                    + " where w.app_module_id = a.app_module_id "
                    + " and w.web_page_resource_name is not null"
                    + " group by app_module_name";
            // Reuses the same Statement. The earlier result set is closed first.
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String moduleName = rs.getString(1);
                DiagnosticsUtil.log(moduleName + " : " + rs.getString(2)
                        + " pages.");
            }

            rs.close();

            // Set only when both queries complete.
            status = true;
        } catch (Exception se) {
            DiagnosticsUtil.log("Error querying meta database : Test :"
                    + testName);
            _log.error(new EpiException("LOG_DIAGNOSTICS_CHECK_MODULES",
                    "Error if modulesLoadedCheck",
                    0L, se));
        } finally {
            // The statement is closed before the connection. Under JDBC, closing the statement
            // also closes its current result set.
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
            } catch (Exception ex) {
            }
        }

        return status;
    }

    //--- Test Code ----------------------------------------------------------
    public static void main(String args[]) {
        // Constructing the instance loads the class, which runs the static lookups. Any exception
        // from the run is ignored.
        GlobalDiagnostics gd = new GlobalDiagnostics();
        try {
            gd.checkConfiguration();
        } catch (Exception ex) {

        }

    }
}
