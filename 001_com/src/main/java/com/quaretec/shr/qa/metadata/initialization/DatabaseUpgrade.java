/*
 * Upgrades a database schema to the version number found in version.sql under the shared.root
 * directory. init reads the stored Metadata version and runs each numbered upgrade script in turn,
 * recording the new version after every script. It then runs the view scripts again and reloads
 * the system and services modules. main sets up the application, runs the upgrade, and then loads
 * scrutiny queries from XML and generates their SQL.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.scrutiny.ScrutinyQueriesFromXML;
import com.quaretec.shr.util.sql.SQLFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

public class DatabaseUpgrade extends DatabaseInit {
  /**
   * Every script and module path below is built by prefixing this system property, so it must be
   * set before construction.
   */
  String sharedRoot = System.getProperty("shared.root");

  public DatabaseUpgrade(String appName) {
      super(appName);
  }

  public void init() {
      try {
          Connection conn = null;
          Statement stmt = null;
          int ver;
          int finalVer;
          try {
              conn = _app.getConnection();
              // With autocommit on, each version-row UPDATE commits right after its script, so a
              // later failure leaves the stored version at the last completed step.
              conn.setAutoCommit(true);
              stmt = conn.createStatement();

              figureServerType(_app.getMetaApp());

              ver = readServerVersion(stmt);
              finalVer = readNeededVersion();

              System.out.println("Database URL for upgrade: " +
                                 conn.getMetaData().getURL());
              upgrade(ver, finalVer, stmt);
          }
          finally {
              // The statement and connection are closed before the view scripts, which run through
              // executeScript by application name rather than on this connection.
              SQLFactory.safeClose(stmt);
              SQLFactory.safeClose(conn);

          }

          // These scripts run after every upgrade, even when no version step was needed, each with
          // onError 0 (abort).
          String[] scripts2run =
                         {"/schema/scripts/views.sql",
                         "/schema/scripts/views_mssql.sql",
                         "/schema/scripts/tools_views.sql" };

          for (int i = 0; i < scripts2run.length; i++) {
              System.out.print("Executing " + sharedRoot + scripts2run[i] +
                               "...");
              executeScript(_appName, new DBScripts.ScriptDescriptor(sharedRoot + scripts2run[i], 0));
              System.out.println("done");


          }

          String[] modules2load =
                         {"/schema/modules/system.ebm",
                         "/schema/modules/services.ebm" };

          // Modules load only after the views are rebuilt, each from a path under sharedRoot.
          ModuleLoad ml = new ModuleLoad(_appName);

          for (int i = 0; i < modules2load.length; i++) {
              System.out.println("Loading  module " + modules2load[i] +
                                 "...");
              ml.loadModule(sharedRoot + modules2load[i]);
          }

          System.out.println("Upgrade to version " + finalVer + " successful.");
      }
      catch (Exception ex) {
          ex.printStackTrace();
          // Any failure is printed and rethrown unchecked, so main stops before the scrutiny step.
          throw new RuntimeException(ex);
      }

  }

  /**
   * Runs upgrade/versionN.sql for each N from oldVer to newVer-1; going from 180 to 183 runs
   * version180, version181 and version182 and stores 181, 182 and 183.
   */
  private void upgrade(int oldVer, int newVer, Statement stmt) throws
      Exception {
      while (oldVer < newVer) {

          String script = "/schema/scripts/upgrade/version";
          System.out.print("Executing upgrade script for version " +
                           oldVer + "... ");
          // For versions 182 or below, clears DatabaseInit's static translation flag; nothing here
          // sets it again, so later scripts in the same run also execute with it cleared.
          if (oldVer <= 182)
            {
                DatabaseInit._doTranslation=false;
            }
          executeScript(_appName, new DBScripts.ScriptDescriptor(sharedRoot + script + oldVer + ".sql", 0));
          System.out.println("done");
          oldVer++;
          // The stored number is the version just reached, so a rerun resumes with the next
          // script.
          stmt.executeUpdate("UPDATE version SET version_number = " + oldVer +
                             " WHERE version_name = 'Metadata'");
      }
  }

  private int readServerVersion(Statement stmt) throws SQLException {
      ResultSet rs = null;

      try {
          String query = "SELECT version_number FROM version WHERE " +
                         "version_name = 'Metadata'";
          rs = stmt.executeQuery(query);
          return rs.next() ? rs.getInt(1) : 1; // starting version to use if version record does not exist
      }
      finally {
          if (rs != null) {
              rs.close();
          }
      }
  }

  /**
   * Returns the trimmed second comma-separated field of the first line starting with VALUES in any
   * case; "VALUES ('Metadata', 190, 'x')" gives 190. The result stays -1 when no such line exists,
   * and then upgrade runs no scripts.
   */
  private int readNeededVersion() throws IOException {
      int neededVer = -1;

      BufferedReader in = new BufferedReader(new FileReader(sharedRoot +
          "/schema/scripts/version.sql"));
      // Stops reading as soon as a version has been found.
      for (String line = in.readLine(); line != null && neededVer == -1;
           line = in.readLine()) {
          if (line.toUpperCase().startsWith("VALUES")) {
              StringTokenizer tokenizer = new StringTokenizer(line, ",");
              tokenizer.nextElement();
              neededVer = Integer.parseInt(((String) tokenizer.nextElement()).
                                           trim());

          }
      }
      return neededVer;
  }

  public static void main(String[] args) throws Exception {
      String appName = MetadataLoaderApp.setup(args);

      DatabaseInit di = new DatabaseUpgrade(appName);
      di.init();
      ScrutinyQueriesFromXML s = new ScrutinyQueriesFromXML(appName);
      s.loadXML();
      s.generateSQL();


  }
}
