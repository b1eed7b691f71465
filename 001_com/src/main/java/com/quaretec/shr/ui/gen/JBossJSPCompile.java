/*
 * Reads a plain-text list of JSP paths, one per line, and runs the Jasper JspC compiler once per
 * path, writing output to the directory given as the second argument. The thread's context class
 * loader is swapped for a URLClassLoader around the compile loop and put back afterwards. Any
 * failure is logged with the list file's location rather than rethrown.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.jasper.JspC;

public class JBossJSPCompile {

  private static ILoggerCategory _log = LoggerFactory
  .getInstance(JBossJSPCompile.class);

  public static void main(String[] args) {

    // Only exactly two arguments are accepted; any other count returns without doing anything or
    // printing a message.
    if (args != null && args.length > 0 && args.length == 2) {
      String jspFilesLocation = args[0];
      String destDirLocation = args[1];
      
      File jspFile = new File(jspFilesLocation);
      // JspC takes the context class loader for a URLClassLoader, as the application class
      // loader was up to JDK 8
      ClassLoader context = Thread.currentThread().getContextClassLoader();
      if (!(context instanceof URLClassLoader)) {
        // The empty URL array adds no classpath entries, so every class lookup still goes to the
        // original loader as parent.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[0], context));
      }
      
      try {
        BufferedReader bufReader = new BufferedReader(new FileReader(jspFile));

        while (bufReader.ready()) {
          String filePath = bufReader.readLine();
          String[] jspcArgs = {"-d",destDirLocation, filePath};
          JspC.main(jspcArgs);
        }
      }
      catch (Exception e) {
        _log
        .error(
               "EXP_FILE_CONTAINING_ALL_THE_JSP_FILES_WHICH_NEED_TO_BE_COMPILED_FAILED",
               "Failed to retrive the file which contains all the JSP files "
                   + "for jboss which need to be compiled , File Location: {0} ",
               e,
               new Object[] {jspFilesLocation});
      }
      finally {
        // Restoring the original loader in finally keeps the wrapper from outliving this run, even
        // when a compile throws.
        Thread.currentThread().setContextClassLoader(context);
      }
    }

  }

  // /CLOVER:ON

}
