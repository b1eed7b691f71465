/*
 * Tests EpnyLauncher.launch by capturing what it writes to stdout and splitting that text at NUL
 * characters into the argument list. setUp writes a properties file defining lib, a
 * semicolon-separated server.classpath built from ${lib}, one JVM option line, launch.class and
 * launch.cmdlineArgs. The tests check the order of the arguments, the classpath conversion, which
 * flags a server or a client gets, and that a class named on the command line replaces
 * launch.class.
 */
package com.quaretec.shr.util.launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The launcher turns the properties files and its own arguments into the NUL-separated java
 * command line that "xargs -0 java" runs.
 */
public class EpnyLauncherTest extends TestCase
{
   private File props;

   protected void setUp() throws Exception
   {
      props = File.createTempFile("launch", ".properties");
      FileOutputStream os = new FileOutputStream(props);
      // server.jvmoption.1 holds two options in one value, and server.classpath uses ';' whatever
      // the platform's path separator.
      os.write(("lib=/opt/app/lib\n"
            + "server.classpath=${lib}/a.jar;${lib}/b.jar\n"
            + "server.jvmoption.1=-Xmx256m -server\n"
            + "launch.class=com.example.Main\n"
            + "launch.cmdlineArgs=one two\n").getBytes("ISO-8859-1"));
      os.close();
   }

   protected void tearDown()
   {
      props.delete();
   }

   private List launch(String[] args) throws Exception
   {
      PrintStream old = System.out;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setOut(new PrintStream(out, true));
      try
      {
         new EpnyLauncher().launch(args);
      }
      finally
      {
         System.setOut(old);
      }
      String text = out.toString();
      // Every argument, the last included, is followed by NUL. Dropping the final one and
      // splitting with limit -1 keeps empty arguments as "".
      assertTrue("every argument ends with NUL", text.endsWith("\000"));
      return Arrays.asList(text.substring(0, text.length() - 1).split("\000", -1));
   }

   public void testWritesTheJavaCommandLineFromThePropertiesFile() throws Exception
   {
      List argv = launch(new String[] { "-properties", props.getPath(), "-Dextra=1" });
      // VM selection first, then the sorted -D options, then the class and its arguments.
      assertEquals(Arrays.asList(new String[] { "-server", "-Xmx256m" }), argv.subList(0, 2));
      assertEquals(Arrays.asList(new String[] { "com.example.Main", "one", "two" }),
            argv.subList(argv.size() - 3, argv.size()));
      // ${lib} is expanded and ';' becomes File.pathSeparator in the class path.
      assertTrue(argv.contains("-Djava.class.path=/opt/app/lib/a.jar" + File.pathSeparator + "/opt/app/lib/b.jar"));
      assertTrue(argv.contains("-Dextra=1"));
      assertTrue(argv.contains("-Depny.serverprocess=true"));
      // launch.class is used as the main class and is not passed through as a system property.
      assertFalse(argv.contains("-Dlaunch.class=com.example.Main"));
   }

   public void testAClassNamedOnTheCommandLineReplacesLaunchClass() throws Exception
   {
      // A plain name after the properties file becomes the class. Everything after it, including
      // -Dx=y, goes to the program rather than the JVM.
      List argv = launch(new String[] { "-client", "-properties", props.getPath(), "my.Tool", "-Dx=y", "a" });
      assertEquals(Arrays.asList(new String[] { "my.Tool", "-Dx=y", "a" }),
            argv.subList(argv.size() - 3, argv.size()));
      // A client gets neither the server options nor the server process flag.
      assertFalse(argv.contains("-server"));
      assertFalse(argv.contains("-Depny.serverprocess=true"));
   }
}
