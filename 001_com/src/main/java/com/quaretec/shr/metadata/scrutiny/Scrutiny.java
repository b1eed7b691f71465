package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.util.algorithm.CommandLineParser;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Scrutiny {
    private PrintStream _out = System.out;
    private boolean _hasErrors = false;
    public String _applicationName = null;
    private boolean _interactive;
    private boolean _showErrorsOnly;

    boolean saveResults = false;
    // true if we should run queries designed to only return warnings, false otherwise
    boolean _runWarningQueries = false;

    private static ILoggerCategory _log = LoggerFactory.getInstance(Scrutiny.class);
    
    /** If non-null, this set of module names is the only modules to be printed.
     *  Otherwise all are printed. */
    private Set _justTheseModules = null;

    public Scrutiny() {
    };

    public Scrutiny(String applicationName, boolean interactive) throws EpiException {
        _applicationName = applicationName;
        _interactive = interactive;
        _showErrorsOnly = false;
    }

    /**
     * Determine if the supplied module name should be printed, or not.
     * @param module the module name in question
     * @return true if the module should be printed
     */
    protected boolean shouldPrintModule(String module) {
        if (_justTheseModules == null) {
            return true; // No set means all modules are included
        } else {
            return _justTheseModules.contains(module);
        }
    }

    public void setHasErrors(boolean val) {
        _hasErrors = val;
    }

    public boolean hasErrors() {
        return _hasErrors;
    }

    public int execute(String queryGroups, boolean loadFromXML,
            boolean printSQL, String appName) throws EpiException {
        //generate additional checks after metadata loading and just for current app
        if (!loadFromXML) { //only run if metadata was loaded from DB
            // FK check queries are generated only when metadata was loaded from the database, and
            // before the query run that uses them.
            FKChecks.generateFKChecksQueriesPolyMorphic(appName);
        }
        ScrutinyQueries sq = new ScrutinyQueries(this, queryGroups, loadFromXML, printSQL);
        sq.execute_test();

        // The FK and MAIN failure counts are summed; mainInternal compares this sum against the
        // error tolerance.
        return (sq._totalFKFailed + sq._totalMAINFailed);
    }

    public boolean isQueryGroup(String queryGroups, String type) {
        // look specifically for type followed by ';' (eg: type="MAIN", need to exclude "FULLMAIN")
        int index = queryGroups.indexOf(type + ";");
        if (index == -1) {
            return false;
        }
        return true;
    }

    public boolean isInteractive() {
        return _interactive;
    }

    public boolean isShowErrorsOnly() {
        return _showErrorsOnly;
    }

    /**
     * Only the first character of the reply counts: "y" or "yes" in any case means true, while an
     * empty line or a read error means false.
     */
    public boolean getYesNoAnswer(String question) {
        _out.println(question + " (Y/N)");
        String answer = "", yesno = "";
        LineNumberReader in = new LineNumberReader(new InputStreamReader(System.in));

        try {
            answer = in.readLine();
            if (answer.length() > 0) {
                yesno = answer.substring(0,1);
            }
            if (!yesno.equalsIgnoreCase("Y")) {
                return false;
            }
            return true;
        } catch (IOException ioex) {
            return false;
        }
    }

    public void pressEnterToContinue() {
        _out.println("-- Press Enter to Continue -- ");
        char answer = ' ';
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

        try {
            answer = (char)in.read();
        } catch (IOException ioex) { 
        }
    }

    public static void main(String[] args) {
        try {
            // Call the actual main method
            mainInternal(args);
        } catch (Throwable t) {
            CommandLineParser.handleErrorInMain(t);
        }
    }
    
    /**
     * Flags match case-insensitively. Unrecognised arguments are skipped here and left for
     * MetadataLoaderApp.setup, which receives the full array.
     */
    private static void mainInternal(String[] args) throws Exception {
        Set modules = new HashSet();
        boolean loadFromXML = false;
        boolean printSQL = false;
        boolean runExtendedChecks = false;
        boolean skipQueries = false;
        boolean skipFKChecks = true;
        boolean coreOnly = false;
        boolean platformOnly = false;
        boolean discardResults = false;
        boolean createFixSQLAsFiles = false;
        boolean errorsOnly = false;
        int errorTolerance = 0; 
        int len = 0;
        if (args != null) {
            len = args.length;
        }
        for (int i = 0; i < len; i++) {
            if (args[i].equalsIgnoreCase("-loadfromXML")) {
                loadFromXML = true;
            } else if (args[i].equalsIgnoreCase("-printSQL")) {
                printSQL = true;
            } else if (args[i].equalsIgnoreCase("-module")) {
                // -module takes the next argument and can be repeated; every name goes into one
                // set.
                i++;
                modules.add(args[i]);
            } else if (args[i].equalsIgnoreCase("-runExtendedChecks")) {
                runExtendedChecks = true;
            } else if (args[i].equalsIgnoreCase("-skipQueries")) {
                skipQueries = true;    
            } else if (args[i].equalsIgnoreCase("-skipFKChecks")) {
                skipFKChecks = true;
            } else if (args[i].equalsIgnoreCase("-coreOnly")) {
                coreOnly = true;
            } else if (args[i].equalsIgnoreCase("-platformOnly")) {
                platformOnly = true;
            }  else if (args[i].equalsIgnoreCase("-discardResults")) {
                discardResults = true;
            } else if (args[i].equalsIgnoreCase("-createFixSQLAsFiles")) {
                createFixSQLAsFiles = true;
            } else if (args[i].equalsIgnoreCase("-errorsOnly")) {
                errorsOnly = true;
            } else if (args[i].equalsIgnoreCase("-errorTolerance")) {
                // -errorTolerance also takes the next argument, which must parse as an int.
                i++;
                errorTolerance = Integer.parseInt(args[i].toUpperCase());
            } else if (CommandLineParser.isHelpCommandLineArg(args[i])) {
                // Help prints usage and returns before any setup or database work.
                usage(null);
                return;
            }
        }

        String appName = MetadataLoaderApp.setup(args);
        if (!skipQueries) {
            Scrutiny s = new Scrutiny(appName, true);
            // Module selection order: explicit -module names win, then -coreOnly, then
            // -platformOnly; with none of these, every module is printed.
            if (modules.size() > 0) {
                // Every unknown module is logged before aborting, so one run lists them all.
                if (!s.checkModules(modules)) {
                    _log.error("LOG_SCRUTINY_ABORT", "Scrutiny aborting since there are one or more modules specified that do not exist.", SuggestedCategory.METADATA);
                    System.exit(1);
                }
                s._justTheseModules = modules;
            }
            else if (coreOnly) {
                s._justTheseModules = getCoreModules();
            }
            else if (platformOnly) {
                s._justTheseModules = getPlatformModules();
            }
            s.saveResults = !discardResults;
            s._runWarningQueries = !errorsOnly;
            int totalErrors = 0;
            try {
                // If execute throws, totalErrors stays 0, so the finally block does not exit and
                // the exception reaches main's handler.
                totalErrors = s.execute("ALL", loadFromXML, printSQL, appName); 
            }
            finally {
                // The exit status is the excess over the tolerance, e.g. 7 errors with tolerance 2
                // exits with 5. Exiting here skips the extended checks.
                if (totalErrors > errorTolerance) {
                    System.out.println("Exiting with errors.");
                    System.exit(totalErrors-errorTolerance);
                }
            }

        }
        // Extended checks still run when -skipQueries is given.
        if (runExtendedChecks) {
            runExtendedChecks(appName);
        }
    }

    /**
     * Validate that all modules referenced in the modules Collection exist.
     * @param modules the Collection of module names to validate that they exist.
     */
    private boolean checkModules(Collection modules) throws SQLException, EpiException {
        Connection conn = null;
        boolean valid = true;
        try {
            // The connection is closed in finally even if the module lookup throws.
            conn = DBFactory.getInstance().getConnectionForApplication(_applicationName);
            // Get the current modules to compare against the modules specified
            Set modulesInDb = getModulesListFromDB(conn);
            Iterator i = modules.iterator();
            while (i.hasNext()) {
                String moduleName = (String)i.next();
                if (! modulesInDb.contains(moduleName)) {
                    _log.error("LOG_SCRUTINY_MODULENOTEXIST", "The specified module {0} does not exist.", SuggestedCategory.METADATA, new Object[]{moduleName});
                    valid = false;
                }
            }
        }
        finally {
            SQLFactory.safeClose(conn);
        }
        return valid;
    }

    // If validation is not disabled, it executes all the scrutiny validation checks.
    public static void runUnlessDisabled(String appName) throws EpiException {
        // Any one of the two config flags or the epi_fast_load property disables the run. This
        // path is non-interactive and ignores the returned failure count.
        boolean isDisabled = ConfigService.getInstance().safeGetBoolean("scrutiny.disabled")
                || ConfigService.getInstance().safeGetBoolean("fkchecks.disabled")
                || "true".equals(System.getProperty("epi_fast_load"));
        if (isDisabled) {
            return;
        }
        Scrutiny scrut = new Scrutiny(appName, false);
        scrut.execute("ALL", false, false, appName);

    }

    private static void runExtendedChecks(String appName) throws EpiException {
        AttributeDomain.runAttributeDomainScrutiny(appName);
    }

    private static void usage(String invalidArg) {
        CommandLineParser.printUsage("usages/scrutiny.properties", invalidArg);
    }

    /**
     * Return a Set of core modules names. The core are the ones defined in the
     * READ_ONLY_CORE and CUSTOMIZABLE_CORE module sets in the configuration.
     * @return a Set with zero or more elements
     */
    static Set getCoreModules() {
        // Names in both module sets collapse into one entry.
        Set coreModules = new HashSet(20);
        ConfigService configService = ConfigService.getInstance();
        String[] names = configService.getConfigParamNames("ModuleSets", "READ_ONLY_CORE");
        coreModules.addAll(Arrays.asList(names));
        names = configService.getConfigParamNames("ModuleSets", "CUSTOMIZABLE_CORE");
        coreModules.addAll(Arrays.asList(names));
        return coreModules;
    }

    /** Return a Set of the names of all the platform modules (those modules with
     *  a file location under the $shared.root directory, as well as all core modules.
     *  @return a Set with zero or more elements
     */
    static Set getPlatformModules() {
        String sSharedRoot =System.getProperty("shared.root");
        Set platformModules = new HashSet();
        String[] moduleNames = ConfigService.getInstance().safeGetConfigParamNames("ModuleFilePaths");
        for (int i=0; moduleNames != null && i<moduleNames.length; i++) {
            String filePath = ConfigService.getInstance().safeGetProperty("ModuleFilePaths::" + moduleNames[i]);
            // This is a plain substring match on the configured path, not a prefix check.
            if (filePath.indexOf(sSharedRoot) != -1) {
                platformModules.add(moduleNames[i]);
            }
        }
        // Core modules always count as platform modules, whatever their path.
        platformModules.addAll(getCoreModules());
        return platformModules;
    }

    /**
     * Return a Set containing the module names that exist in the current
     * database that is accessed via the given Connection.
     * @param conn the Connection to the database containing the metadata to process
     * @return a Set of java.lang.String's
     */
    static Set getModulesListFromDB(Connection conn) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        Set modules = new HashSet();
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT app_module_name from app_module");
            while (rs.next()) {
                // Collected into a set, so repeated module names appear once.
                modules.add(rs.getString(1));
            }
        }
        finally {
            SQLFactory.safeClose(stmt);
            SQLFactory.safeClose(rs);
        }
        return modules;
    }

}
