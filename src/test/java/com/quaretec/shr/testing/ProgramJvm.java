package com.quaretec.shr.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

/**
 * A program the tests run in a JVM of its own (it ends its JVM, or needs per-JVM singletons of
 * its own): java -cp (the test class path) with the given arguments, its output read to the end.
 */
public class ProgramJvm
{
   /** The output (standard and error) of the run. */
   public String output;
   /** Its exit status. */
   public int exit;

   /**
    * Runs java with args (JVM settings, main class, the program's arguments) in the working
    * folder dir (null: this one).
    */
   public static ProgramJvm run(List args, File dir) throws Exception
   {
      List cmd = new ArrayList();
      cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
      cmd.add("-cp");
      cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
      // as server/start.sh: Hibernate's cglib proxies (jBPM) define classes through java.lang
      cmd.add("--add-opens");
      cmd.add("java.base/java.lang=ALL-UNNAMED");
      cmd.addAll(args);
      ProcessBuilder pb = new ProcessBuilder(cmd);
      pb.directory(dir);
      pb.redirectErrorStream(true);
      Process p = pb.start();
      InputStream in = p.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n = in.read(buf); n >= 0; n = in.read(buf))
         out.write(buf, 0, n);
      ProgramJvm r = new ProgramJvm();
      r.exit = p.waitFor();
      r.output = out.toString("UTF-8");
      return r;
   }

   public static ProgramJvm run(String[] args, File dir) throws Exception
   {
      return run(Arrays.asList(args), dir);
   }

   /** Runs args; fails, with the last tail characters of the output, unless the JVM exits 0. */
   public static void assertExits0(String[] args, int tail) throws Exception
   {
      ProgramJvm r = run(args, null);
      Assert.assertEquals(r.output.substring(Math.max(0, r.output.length() - tail)), 0, r.exit);
   }

   /**
    * Runs the JUnit suite with junit.textui.TestRunner after the JVM settings; fails, with the
    * output's tail, unless all its tests pass.
    */
   public static void assertPasses(Class suite, String[] settings) throws Exception
   {
      List args = new ArrayList(Arrays.asList(settings));
      args.add("junit.textui.TestRunner");
      args.add(suite.getName());
      assertExits0((String[]) args.toArray(new String[args.size()]), 8000);
   }

   /** Copies server/shared into the folder to (files there are replaced) and returns to. */
   public static Path copyShared(String to) throws IOException
   {
      final Path shared = Paths.get("server/shared");
      final Path copy = Paths.get(to);
      Files.walkFileTree(shared, new SimpleFileVisitor() {
         public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) throws IOException
         {
            Path target = copy.resolve(shared.relativize((Path) file).toString());
            Files.createDirectories(target.getParent());
            Files.copy((Path) file, target, StandardCopyOption.REPLACE_EXISTING);
            return FileVisitResult.CONTINUE;
         }
      });
      return copy;
   }
}
