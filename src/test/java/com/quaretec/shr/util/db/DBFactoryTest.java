/*
 * Tests that DBFactory opens a non-pooled SQL92_JDBC connection with the driver class, URL and
 * credentials given in properties. It does this by registering a recording JDBC driver for
 * jdbc:p1test: URLs that answers with dynamic-proxy stubs. It then checks that the connection, its
 * statements and its metadata come back as DBFactory's wrapper types, and that a missing URL
 * raises SQLException. Two further tests read a MariaDB result set sorted in memory on localhost,
 * and connect an application in a child JVM over a copy of the shared folder whose collate
 * parameter has been removed.
 */
package com.quaretec.shr.util.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/**
 * DBFactory opens the server's database connections. The sql92_jdbc server type, which brings in
 * MariaDB or PostgreSQL, names its driver class and URL in the DBServers settings.
 */
public class DBFactoryTest extends TestCase
{
   /** A JDBC driver for jdbc:p1test: URLs that records what it was asked to open. */
   public static class RecordingDriver implements Driver
   {
      /**
       * URL of the last connect call this driver accepted. It is static so the test can read it
       * after DBFactory has gone through DriverManager.
       */
      static String url;
      /**
       * Properties of that same connect call. The test expects user and password keys in them,
       * filled from databaseUser and databasePassword.
       */
      static Properties info;

      /**
       * Registering in the static initializer means loading the class by its name is enough for
       * DriverManager to offer it. A registration failure aborts class initialization instead of
       * leaving an unregistered driver.
       */
      static
      {
         try
         {
            DriverManager.registerDriver(new RecordingDriver());
         }
         catch (SQLException e)
         {
            throw new ExceptionInInitializerError(e);
         }
      }

      /**
       * Builds a proxy of the given interface. A method returning an interface yields a further
       * stub of that type, a String method yields "stub " plus the method name, and anything else
       * yields null. For example, stub(Connection.class).getMetaData() returns a DatabaseMetaData
       * stub whose getURL() gives "stub getURL".
       */
      static Object stub(Class type)
      {
         return Proxy.newProxyInstance(RecordingDriver.class.getClassLoader(), new Class[] { type }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method m, Object[] args)
            {
               // The recursion lets chains such as connection, then statement, then result set
               // work without hand-written fakes.
               if (m.getReturnType().isInterface())
                  return stub(m.getReturnType());
               return m.getReturnType() == String.class ? "stub " + m.getName() : null;
            }
         });
      }

      /**
       * As the JDBC contract asks, a URL this driver does not claim gets null so DriverManager can
       * try other drivers. Only accepted calls are recorded.
       */
      public Connection connect(String u, Properties i)
      {
         if (!acceptsURL(u))
            return null;
         url = u;
         info = i;
         return (Connection) stub(Connection.class);
      }

      public boolean acceptsURL(String u)
      {
         // Only the jdbc:p1test: prefix is claimed, so the jdbc:mariadb URL in the sorting test
         // reaches a real driver.
         return u.startsWith("jdbc:p1test:");
      }

      public DriverPropertyInfo[] getPropertyInfo(String u, Properties i)
      {
         return new DriverPropertyInfo[0];
      }

      public int getMajorVersion()
      {
         return 1;
      }

      public int getMinorVersion()
      {
         return 0;
      }

      public boolean jdbcCompliant()
      {
         return false;
      }

      public Logger getParentLogger()
      {
         return null;
      }
   }

   public void testASql92ServerIsOpenedWithItsOwnDriverAndURL() throws Exception
   {
      // An unknown type name such as postgres gives null rather than an exception, as the last
      // assertion of this test shows.
      DBFactory.DriverType type = DBFactory.getConnectionType("SQL92_JDBC");
      assertSame(DBFactory.DriverType.SQL92_JDBC, type);
      Properties props = new Properties();
      // DBFactory loads this class by name, which runs its static block and registers it. The
      // credentials reach the driver renamed to user and password.
      props.put("driverClassName", RecordingDriver.class.getName());
      props.put("URL", "jdbc:p1test://db:3306/shr");
      props.put("databaseUser", "shr");
      props.put("databasePassword", "pw");

      Connection con = DBFactory.getInstance().getNonPooledConnection(type, props);
      assertEquals("jdbc:p1test://db:3306/shr", RecordingDriver.url);
      assertEquals("shr", RecordingDriver.info.getProperty("user"));
      assertEquals("pw", RecordingDriver.info.getProperty("password"));
      // Everything handed out is wrapped.
      assertTrue(con instanceof DBConnection);
      // Wrapping goes beyond the connection: the statement and metadata stubs the driver produced
      // come back inside DBPreparedStatement and DBDatabaseMetaData.
      PreparedStatement ps = con.prepareStatement("SELECT 1");
      assertTrue(ps instanceof DBPreparedStatement);
      DatabaseMetaData meta = con.getMetaData();
      assertTrue(meta instanceof DBDatabaseMetaData);

      // With the same properties minus URL, the open must fail with SQLException.
      props.remove("URL");
      try
      {
         DBFactory.getInstance().getNonPooledConnection(type, props);
         fail("sql92_jdbc needs its URL");
      }
      catch (SQLException expected)
      {
      }
      assertNull(DBFactory.getConnectionType("postgres"));
   }

   /** A result set sorted in memory by its ORDER BY clause is read in that order, row by row. */
   public void testASortedResultSetReadsItsRowsInOrder() throws Exception
   {
      // Expects a MariaDB server on localhost:3306 with database shrmeta and user shr. The query
      // builds its three rows with UNION ALL, so no table is needed.
      Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/shrmeta?user=shr&password=shr");
      try
      {
         java.sql.Statement st = con.createStatement();
         // The rows arrive as b2, c3, a1. SortedResultSet takes both the result set and its
         // statement.
         SortedResultSet rs = new SortedResultSet(st.executeQuery("SELECT 'b' AS name, 2 AS n UNION ALL SELECT 'c', 3"
            + " UNION ALL SELECT 'a', 1"), st);
         // Sorting on n descending gives c3, b2, a1. Reading the second value by index shows that
         // column numbers still follow the select list after sorting.
         rs.sort(new OrderByClause("n DESC"));
         String read = "";
         while (rs.next())
            read += rs.getString("name") + rs.getInt(2) + " ";
         assertEquals("c3 b2 a1 ", read);
      }
      finally
      {
         // The connection is closed even when an assertion fails.
         con.close();
      }
   }

   /**
    * An application that config.xml registers without a collation of its own (collate) takes the
    * server's default (Database::DEFAULT_MSSQL_COLLATE) and connects: on a copy of server/shared
    * with no collate, in a JVM of its own (ConfigService and the applications are per-JVM).
    */
   public void testAnApplicationWithoutCollateConnects() throws Exception
   {
      // The edit below is made on a temporary copy, so the real shared folder keeps its collate
      // setting.
      Path shared = ProgramJvm.copyShared(Files.createTempDirectory("shared").toString());
      Path config = shared.resolve("etc/config.xml");
      String xml = new String(Files.readAllBytes(config), "UTF-8");
      // Removes exactly that collate element. If config.xml holds it in any other form, replace
      // changes nothing and the child JVM still sees a collate.
      Files.write(config, xml.replace("<config:configParam name=\"collate\" value=\"utf8mb4_bin\"/>", "").getBytes("UTF-8"));
      // Runs WithoutCollate in a child JVM, with shared.root pointing at the edited copy and logs
      // under target/logs.
      ProgramJvm.assertPasses(WithoutCollate.class, new String[] {"-Dshared.root=" + shared, "-Dlog.dir=target/logs"});
   }

   /**
    * Meant to run in the child JVM started above, where the configuration comes from the edited
    * copy.
    */
   public static class WithoutCollate extends TestCase
   {
      public void testConnects() throws Exception
      {
         // The application example must be registered in config.xml. A SELECT 1 that returns a row
         // shows the connection works without a collate.
         Connection con = DBFactory.getInstance().getConnectionForApplication("example");
         assertTrue(con.createStatement().executeQuery("SELECT 1").next());
         con.close();
      }
   }
}
