/*
 * Checks RemoveSystem on a small source file in a temporary folder. The first test runs it in
 * report-only mode, then for real, compares the rewritten text and compiles the result against the
 * test classpath. The second test checks that UTF-8 text beside the rewritten call keeps its
 * bytes. Each test removes its files in finally.
 */
package com.quaretec.shr.qa.removesystem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import junit.framework.TestCase;

/**
 * RemoveSystem rewrites the System.out.println calls of the Java files under a folder as debug
 * calls and adds their import after the imports (the file then compiles); with report_only it
 * changes nothing.
 */
public class RemoveSystemTest extends TestCase
{
   private static final String SOURCE = "package demo;\n"
      + "import java.util.List;\n"
      + "\n"
      + "public class Foo {\n"
      + "   void run(List l) {\n"
      + "      System.out.println(\"size \" + l.size()); // trace\n"
      + "   }\n"
      + "}\n";

   public void testPrintlnCallsBecomeDebugCalls() throws Exception
   {
      File dir = Files.createTempDirectory("removesystem").toFile();
      File sub = new File(dir, "demo");
      sub.mkdir();
      File foo = new File(sub, "Foo.java");
      FileOutputStream out = new FileOutputStream(foo);
      out.write(SOURCE.getBytes("UTF-8"));
      out.close();
      try
      {
         RemoveSystem.main(new String[] { dir.getPath(), "report_only" });
         assertEquals(SOURCE, new String(Files.readAllBytes(foo.toPath()), "UTF-8"));

         RemoveSystem.main(new String[] { dir.getPath() });
         // The rewritten file uses the platform line separator, though SOURCE uses plain newlines.
         String nl = System.getProperty("line.separator");
         String text = new String(Files.readAllBytes(foo.toPath()), "UTF-8");
         assertEquals("package demo;" + nl
            + "import java.util.List;" + nl
            + "import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;" + nl
            + nl
            + "public class Foo {" + nl
            + "   void run(List l) {" + nl
            + "      ApplicationUtil.debug(\"Foo.class\",\"LOG_Foo_7\",\"size \" + l.size()); // trace" + nl
            + "   }" + nl
            + "}" + nl, text);
         // the backup made while rewriting is gone
         assertEquals(1, sub.list().length);
         // A zero status means the rewritten file compiles. The classpath comes from
         // surefire.test.class.path when that is set, and from java.class.path otherwise; it must
         // hold ApplicationUtil.
         assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), foo.getPath()));
      }
      finally
      {
         // By now sub also holds the Foo.class that javac wrote into dir/demo after its package,
         // so it is emptied before sub and dir are deleted.
         File[] files = sub.listFiles();
         for (int i = 0; i < files.length; i++)
         {
            files[i].delete();
         }
         sub.delete();
         dir.delete();
      }
   }

   /** A UTF-8 source with non-ASCII text keeps its bytes when its println call is rewritten. */
   public void testNonAsciiTextSurvivesTheRewrite() throws Exception
   {
      File dir = Files.createTempDirectory("removesystem").toFile();
      File foo = new File(dir, "Foo.java");
      FileOutputStream out = new FileOutputStream(foo);
      out.write(SOURCE.replace("// trace", "// caf\u00e9").getBytes("UTF-8"));
      out.close();
      try
      {
         // Here Foo.java lies directly in dir, not in a subfolder.
         RemoveSystem.main(new String[] { dir.getPath() });
         String text = new String(Files.readAllBytes(foo.toPath()), "UTF-8");
         assertTrue(text, text.indexOf("l.size()); // caf\u00e9") != -1);
      }
      finally
      {
         File[] files = dir.listFiles();
         for (int i = 0; i < files.length; i++)
         {
            files[i].delete();
         }
         dir.delete();
      }
   }
}
