package com.quaretec.shr.qa.metadata.initialization;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.quaretec.shr.testing.ProgramJvm;

/**
 * Runs the database tools of the tests the way the README runs them: each main in a JVM of its own
 * (they end with System.exit, and ConfigService and the application registry are per-JVM
 * singletons), with -Dmetadata.tools=true and shared.root = a copy of server/shared (the
 * application "example" on the metadata database shrmeta of server/db, which .ci/run creates)
 * with the files a user adds beside it that the tests need (src/test/resources/qa/root: a module
 * file upgrade, an upgrade script). Fixture scripts run through Fixtures.
 */
public class ToolRun
{
   public static final String URL = "jdbc:mariadb://localhost:3306/shrmeta";

   private static File root;

   /** The output of a tool's run. */
   public String output;
   /** Its exit status. */
   public int exit;

   public static synchronized File sharedRoot() throws Exception
   {
      if (root == null)
      {
         File r = ProgramJvm.copyShared(Files.createTempDirectory("sharedroot").toString()).toFile();
         copy(new File(ToolRun.class.getClassLoader().getResource("qa/root").toURI()), r);
         root = r;
      }
      return root;
   }

   private static void copy(File from, File to) throws Exception
   {
      if (from.isDirectory())
      {
         to.mkdirs();
         File[] files = from.listFiles();
         for (int i = 0; i < files.length; i++)
            copy(files[i], new File(to, files[i].getName()));
      }
      else
         Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
   }

   /**
    * Runs mainClass with args; props are extra -D settings ("name=value").
    */
   public static ToolRun run(String mainClass, String[] args, String[] props) throws Exception
   {
      return run(mainClass, args, props, null);
   }

   /**
    * Runs mainClass in the working folder dir (null: this one).
    */
   public static ToolRun run(String mainClass, String[] args, String[] props, File dir) throws Exception
   {
      List cmd = new ArrayList();
      cmd.add("-Dshared.root=" + sharedRoot().getPath());
      cmd.add("-Dapplication.name=example");
      cmd.add("-Dmetadata.tools=true");
      cmd.add("-Dlog.dir=" + new File(sharedRoot(), "logs").getPath());
      for (int i = 0; props != null && i < props.length; i++)
         cmd.add("-D" + props[i]);
      cmd.add(mainClass);
      for (int i = 0; i < args.length; i++)
         cmd.add(args[i]);
      ProgramJvm p = ProgramJvm.run(cmd, dir);
      ToolRun r = new ToolRun();
      r.exit = p.exit;
      r.output = p.output;
      return r;
   }

   public static Connection connect() throws SQLException
   {
      return DriverManager.getConnection(URL, "shr", "shr");
   }

   public static boolean tableExists(Connection c, String table) throws SQLException
   {
      ResultSet rs = c.getMetaData().getTables(c.getCatalog(), null, table, null);
      boolean found = rs.next();
      rs.close();
      return found;
   }

   /**
    * Makes (or drops, with tables false) a second metadata database on the server, shrtool_second,
    * which the user shr sees as create-db.sh grants: the tables of shrmeta, empty.
    */
   public static void secondMetadataDatabase(Connection c, boolean tables) throws SQLException
   {
      Statement st = c.createStatement();
      st.execute("DROP DATABASE IF EXISTS shrtool_second");
      if (tables)
      {
         st.execute("CREATE DATABASE shrtool_second");
         ResultSet rs = st.executeQuery("SELECT table_name FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE'");
         List names = new ArrayList();
         while (rs.next())
            names.add(rs.getString(1));
         for (int i = 0; i < names.size(); i++)
            st.execute("CREATE TABLE shrtool_second." + names.get(i) + " LIKE " + names.get(i));
      }
      st.close();
   }

   /** The first column of the first row of a query, or null. */
   public static String value(Connection c, String query) throws SQLException
   {
      Statement st = c.createStatement();
      ResultSet rs = st.executeQuery(query);
      String v = rs.next() ? rs.getString(1) : null;
      st.close();
      return v;
   }
}
