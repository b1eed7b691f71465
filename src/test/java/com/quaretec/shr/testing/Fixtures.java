package com.quaretec.shr.testing;

import com.quaretec.shr.util.db.DBFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Runs the fixture scripts of the tests over JDBC: statements end with ";" at the end of a line
 * (a stored procedure spread over lines, with the line "END;"), lines starting with "--" are
 * comments.
 */
public class Fixtures
{
   /** Runs the statements of a script on the class path (e.g. "sf/sf-fixture.sql") on c. */
   public static void run(Connection c, String resource) throws Exception
   {
      BufferedReader r = new BufferedReader(new InputStreamReader(
            Fixtures.class.getClassLoader().getResourceAsStream(resource), "UTF-8"));
      try
      {
         Statement st = c.createStatement();
         StringBuffer sql = new StringBuffer();
         boolean procedure = false;
         for (String line = r.readLine(); line != null; line = r.readLine())
         {
            if (line.trim().startsWith("--"))
               continue;
            procedure |= line.trim().startsWith("CREATE PROCEDURE") && !line.trim().endsWith("END;");
            sql.append(line).append('\n');
            if (line.trim().endsWith(";") && (!procedure || line.trim().equals("END;")))
            {
               procedure = false;
               st.execute(sql.substring(0, sql.lastIndexOf(";")));
               sql.setLength(0);
            }
         }
         st.close();
      }
      finally
      {
         r.close();
      }
   }

   /** Runs a script on a connection of the application's data source (server setting). */
   public static void run(String application, String resource) throws Exception
   {
      Connection con = DBFactory.getInstance().getConnectionForApplication(application);
      try
      {
         run(con, resource);
      }
      finally
      {
         con.close();
      }
   }
}
