/*
 * Runs the logging command-line tools, each in a separate JVM, against a temporary shared root
 * whose log4j configuration is written in setUp. It checks the line that LogMessage writes and
 * that TruncateSSALog rolls the file over. The run helper passes shared.root and log.dir as system
 * properties, and read pulls a log file back for comparison.
 */
package com.calravio.cs.util.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.quaretec.shr.testing.ProgramJvm;

import junit.framework.TestCase;

/**
 * The platform (calravio) logging command-line tools in server mode (shared.root set, so the
 * logging is configured from ${shared.root}/etc/log4jconfiguration.xml): LogMessage writes one
 * message, TruncateSSALog rolls the XMLLogFile appender over. Each ends its JVM or leaves the
 * logging configured, so each runs in a JVM of its own.
 */
public class SSALogToolsTest extends TestCase
{
   private File root, logs;

   private static void delete(File f)
   {
      File[] files = f.listFiles();
      for (int i = 0; files != null && i < files.length; i++)
         delete(files[i]);
      f.delete();
   }

   protected void setUp() throws Exception
   {
      // The unique temporary file name is reused as the shared root directory.
      root = File.createTempFile("shared", "");
      root.delete();
      new File(root, "etc").mkdirs();
      logs = new File(root, "logs");
      FileOutputStream os = new FileOutputStream(new File(root, "etc/log4jconfiguration.xml"));
      // The appender's file path uses ${log.dir}, which run sets to the logs folder, so the log
      // lands in logs/platform.log. The pattern pads the level to five characters and keeps only
      // the last part of the logger name, so a WARN from LogMessage begins "WARN  LogMessage".
      os.write(("<?xml version=\"1.0\"?>\n<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
            + "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
            + "<renderer renderedClass=\"" + SSAMessage.class.getName() + "\" renderingClass=\"" + SSAMessageRenderer.class.getName() + "\"/>"
            + "<appender name=\"XMLLogFile\" class=\"" + SSARollingFileAppender.class.getName() + "\">"
            + "<param name=\"File\" value=\"${log.dir}/platform.log\"/>"
            + "<layout class=\"" + SSAPatternLayout.class.getName() + "\"><param name=\"ConversionPattern\" value=\"%-5p %c{1} %m%n\"/></layout>"
            + "</appender><root><priority value=\"info\"/><appender-ref ref=\"XMLLogFile\"/></root></log4j:configuration>").getBytes("UTF-8"));
      os.close();
   }

   protected void tearDown()
   {
      delete(root);
   }

   private int run(Class tool, String[] args) throws Exception
   {
      // JVM options must come before the tool's class name, and the tool's own arguments are
      // appended after it.
      List cmd = new ArrayList(Arrays.asList(new String[] { "-Dshared.root=" + root.getPath(), "-Dlog.dir=" + logs.getPath(), tool.getName() }));
      cmd.addAll(Arrays.asList(args));
      // Only the exit status of the child JVM is returned; each assertion expects 0.
      return ProgramJvm.run(cmd, null).exit;
   }

   private static String read(File f) throws Exception
   {
      FileInputStream is = new FileInputStream(f);
      byte[] b = new byte[(int) f.length()];
      is.read(b);
      is.close();
      // Trimming drops the line end added by %n, so the comparison works on the bare text.
      return new String(b, "UTF-8").trim();
   }

   public void testLogsOneMessageAndRollsTheLogOver() throws Exception
   {
      // WARN is above the configured info priority, so this message is written.
      assertEquals(0, run(LogMessage.class, new String[] { "-warn", "LOG_SAMPLE", "Sample message", "SQLSELECT" }));
      // Below the configured level: nothing is written.
      assertEquals(0, run(LogMessage.class, new String[] { "-debug", "LOG_SAMPLE", "Dropped" }));
      File log = new File(logs, "platform.log");
      assertEquals("WARN  LogMessage 1 LOG_SAMPLE Sample message", read(log));

      // After rollover the live log is empty and the folder holds exactly two files.
      assertEquals(0, run(TruncateSSALog.class, new String[0]));
      assertEquals(0, log.length());
      File[] files = logs.listFiles();
      assertEquals(2, files.length);
      // The listing order is not fixed, so the rolled file is whichever entry is not platform.log.
      File rolled = files[0].equals(log) ? files[1] : files[0];
      assertEquals("WARN  LogMessage 1 LOG_SAMPLE Sample message", read(rolled));
   }
}
