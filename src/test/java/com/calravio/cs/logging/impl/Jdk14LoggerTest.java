package com.calravio.cs.logging.impl;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;

import junit.framework.TestCase;

/**
 * A logger reads <name>.properties (or that of its nearest ancestor name) through the thread's
 * context class loader: "handlers" lists its File and Console handlers, "<name>.level" or
 * ".level" its level.
 */
public class Jdk14LoggerTest extends TestCase
{
   public void testConsoleOnlyConfigurationWithoutLevel() throws Exception
   {
      File dir = Files.createTempDirectory("logcfg").toFile();
      FileWriter w = new FileWriter(new File(dir, "consoleonly.properties"));
      w.write("handlers=Console\n");
      w.close();
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader));
      try
      {
         Jdk14Logger log = new Jdk14Logger("consoleonly.sample");
         assertEquals(1, log.getLogger().getHandlers().length);
         assertTrue(log.getLogger().getHandlers()[0] instanceof ConsoleHandler);
      }
      finally
      {
         Thread.currentThread().setContextClassLoader(loader);
         new File(dir, "consoleonly.properties").delete();
         dir.delete();
      }
   }
}
