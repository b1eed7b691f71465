/*
 * Writes a small src tree of .xsl, .xml and .js files into a fresh temporary folder and runs
 * TextMessagesToSql on it in a separate JVM, then reads xtcfStrings.sql back from that folder. It
 * checks that the output starts with two DELETE lines and holds one VALUES row per string, tagged
 * xml or js, with single quotes doubled and CRLF line ends. It also checks that the file under
 * src/other adds nothing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/**
 * TextMessagesToSql collects the i18n strings of the designer projects (.xsl/.xml/.js) and writes
 * xtcfStrings.sql into its working folder, so it runs here in a JVM of its own started in a
 * temporary folder.
 */
public class TextMessagesToSqlTest extends TestCase
{
   /**
    * Created anew in setUp and removed with all its contents in tearDown; it is both the parent of
    * src and the folder the output is read from.
    */
   private File dir;

   private void write(String path, String text) throws Exception
   {
      File f = new File(dir, path);
      f.getParentFile().mkdirs();
      FileOutputStream os = new FileOutputStream(f);
      // ISO-8859-1 on both sides, matching how the output is decoded.
      os.write(text.getBytes("ISO-8859-1"));
      os.close();
   }

   private static void delete(File f)
   {
      // listFiles gives null for a plain file, so the loop is skipped and the file is deleted
      // directly.
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   protected void setUp() throws Exception
   {
      // createTempFile reserves a unique name; deleting the file and calling mkdir turns it into a
      // folder.
      dir = File.createTempFile("xtcf", "");
      dir.delete();
      dir.mkdir();
   }

   protected void tearDown()
   {
      delete(dir);
   }

   public void testWritesTheStringsOfTheKnownProjects() throws Exception
   {
      write("src/workflow/ui/page.xsl", "<a><xtcf:i18n-string key=\"Save the case\"/></a>");
      write("src/workflow/ui/def.xml", "<node description=\"It's late\"/>");
      write("src/workflow/lib.js", "alert(xtcfi18nstring(\"Done\"));");
      // Outside src/workflow, so this string must not appear in the output.
      write("src/other/x.js", "xtcfi18nstring('ignored')");

      assertEquals(0, ProgramJvm.run(new String[] { "unnamed.TextMessagesToSql", new File(dir, "src").getPath() }, dir).exit);

      File out = new File(dir, "xtcfStrings.sql");
      FileInputStream is = new FileInputStream(out);
      byte[] b = new byte[(int) out.length()];
      is.read(b);
      is.close();
      String sql = new String(b, "ISO-8859-1");
      // Fills the kind and the text twice; the $ and ) are escaped for the regex. For example,
      // "xml" and "It''s late" give a name of $xtcf$wf$xml$It''s late, then 'en', the text and
      // 'SYSTEM', closed by a CRLF.
      String values = "'\\$xtcf\\$wf\\$%s\\$%s','en','%s','SYSTEM'\\)\r\n";
      assertTrue(sql, sql.startsWith("DELETE FROM text_message WHERE text_name LIKE '$xtcf$wf$xml$%'\r\n"
            + "DELETE FROM text_message WHERE text_name LIKE '$xtcf$wf$js$%'\r\n"));
      // The first row follows "VALUES (" with an id made only of hex digits and dashes.
      assertTrue(sql, sql.matches("(?s).*VALUES \\('[0-9A-Fa-f-]+'," + String.format(values, "xml", "Save the case", "Save the case") + ".*"));
      assertTrue(sql, sql.matches("(?s).*," + String.format(values, "xml", "It''s late", "It''s late") + ".*"));
      // With no trailing .*, the js row must be the last row, followed only by a final go line.
      assertTrue(sql, sql.matches("(?s).*," + String.format(values, "js", "Done", "Done") + "go\r\n"));
      assertTrue(sql, sql.indexOf("ignored") < 0);
   }
}
