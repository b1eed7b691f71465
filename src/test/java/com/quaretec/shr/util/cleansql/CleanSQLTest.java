/*
 * Runs CleanSQL.main on a small marked-up script for the version 8 and version 7 cleanups and
 * compares what it writes. setUp writes SOURCE to a temporary input file. clean runs main with the
 * input, the output and a cleanup name, then reads the output back. tearDown removes both files.
 */
package com.quaretec.shr.util.cleansql;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * CleanSQL writes the DB2 version 7 or version 8 form of a stored-procedure script from one
 * source marked up with ##DB2V7:, ##DB2V8: and ##DB2_VERSIONIZE:.
 */
public class CleanSQLTest extends TestCase
{
   /**
    * The expected outputs show each marker's handling: the V7 line keeps the two spaces after its
    * marker, and the indented V8 line comes out with no indent.
    */
   private static final String SOURCE = "CREATE PROCEDURE p()\n"
         + "##DB2V7:  v7 only\n"
         + "  ##DB2V8:v8 only\n"
         + "##DB2_VERSIONIZE:CALL proc(a,b);\n";

   private File in, out;

   protected void setUp() throws Exception
   {
      in = File.createTempFile("cleansql", ".sql");
      out = File.createTempFile("cleansql", ".out");
      FileOutputStream os = new FileOutputStream(in);
      os.write(SOURCE.getBytes("ISO-8859-1"));
      os.close();
   }

   protected void tearDown()
   {
      in.delete();
      out.delete();
   }

   private String clean(String cleanup) throws Exception
   {
      CleanSQL.main(new String[] { in.getPath(), out.getPath(), cleanup });
      FileInputStream is = new FileInputStream(out);
      byte[] b = new byte[(int) out.length()];
      is.read(b);
      is.close();
      // ISO-8859-1 maps each byte to one char both ways. The platform line separator becomes \n,
      // so the expected strings hold on any system.
      return new String(b, "ISO-8859-1").replace(System.getProperty("line.separator"), "\n");
   }

   public void testVersion8MakesTheCallDynamic() throws Exception
   {
      // Each argument of CALL proc(a,b) is cast to CHAR(254) and quoted. The doubled '' stand for
      // single quotes inside the SQL literal held in stmt.
      assertEquals("CREATE PROCEDURE p()\n"
            + "v8 only\n"
            + "     SET stmt = 'CALL proc(''' || CAST( a AS CHAR(254)) || ''',''' || CAST( b AS CHAR(254)) || ''')  '; \n"
            + "     PREPARE s1 FROM stmt; \n"
            + "     EXECUTE s1; \n", clean("proc8_db2"));
   }

   public void testVersion7KeepsTheCallStaticAndAnUnknownCleanupWritesNothing() throws Exception
   {
      assertEquals("CREATE PROCEDURE p()\n  v7 only\n     CALL proc(a,b);\n", clean("proc7_db2"));
      // An unknown cleanup name leaves the output file empty.
      assertEquals("", clean("proc9"));
   }
}
