package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Compiles JSP files for a specific application server. Works with
 * WebLogic, WebSphere and JBoss. The method <code>convertToServlet</code>
 * makes JSP files into servlets. The private <code>compile</code> methods
 * take servlet Java files and compile them for the application server.
 * The public methods <code>compileJSPWeblogic</code>, <code>compileJSPJBoss</code>
 * and <code>compileJSPWebsphere</code> compile single JSPs for one server.
 * The public method <code>compile</code> compiles the given JSPs for each of
 * the given platforms, and <code>compileAll</code> compiles all of the JSPs
 * of a web directory for each of the given platforms.
 */
public class JSPCompile {

  /**
   * Logger for this class.
   */
  protected static ILoggerCategory _logger = LoggerFactory.getInstance(JSPCompile.class);

  /**
   * The category associated with information for this class.
   */
  protected static long CATEGORY = SuggestedCategory.UI;

  /**
   * Relative path used to create the compiled JSP location in the
   * temporary area for a web directory for Weblogic.
   */
  public static final String WEBLOGIC_RELATIVE_PATH =
    new StringBuffer()
    .append("WEB-INF").append(File.separator)
    .append("classes").append(File.separator)
    .append("jsp_servlet").toString();

  /**
   * Relative path used to create the compiled JSP location in the
   * temporary area for a web directory for Jboss.
   */
  public static final String JBOSS_RELATIVE_PATH =
    new StringBuffer()
    .append("WEB-INF").append(File.separator)
    .append("classes").toString();

  /**
   * Relative path, below the server root, of the compiled JSP location
   * for WebSphere 5.0.
   */
  public static final String WEBSPHERE_50_RELATIVE_PATH =
    new StringBuffer()
    .append("temp").append(File.separator)
    .append(System.getProperty("node.name")).append(File.separator)
    .append(System.getProperty("server.name")).append(File.separator)
    .append(System.getProperty("ear.name")).append(File.separator)
    .append(System.getProperty("webApp.name", "app")).append(".war")
    .toString();

  /**
   * Relative path, below the server root, of the compiled JSP location
   * for WebSphere 4.5.
   */
  public static final String WEBSPHERE_45_RELATIVE_PATH =
    new StringBuffer()
    .append("temp").append(File.separator)
    .append(System.getProperty("machine.name")).append(File.separator)
    .append(System.getProperty("jmsjndi")).append(File.separator)
    .append(System.getProperty("ear.name")).append(File.separator)
    .append(System.getProperty("webApp.name", "app")).append(".war")
    .toString();

  /**
   * Location for creating files for JBoss.
   */
  public static final String JBOSS_STAGE_DIR =
    new StringBuffer()
    .append(System.getProperty("shared.root")).append(File.separator)
    .append("etc").append(File.separator)
    .append("jboss").append(File.separator)
    .append("servlets").toString();

  /**
   * Executes a command using java.lang.Runtime capturing output and error streams.
   * Create two threads that will hook up output and error streams to parent process.
   *
   * This method will block until the process has finished running.
   * @param args The command to be run.
   */
  private static void execProcess(String[] args) throws JSPCompileException {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < args.length; i++) {
      sb.append(args[i]).append(" ");
    }
    _logger.debug("INFO_EXEC_PROCESS", "Executing command: {0}", CATEGORY,
        new Object[]{sb.toString()});
    try {
      Process p = Runtime.getRuntime().exec(args);
      // Both streams are drained on their own threads before waitFor. Without this, a child that
      // fills its pipe buffer would block forever and waitFor would never return.
      StreamRedirector outSR = new StreamRedirector(p.getInputStream(), "stdout", System.out);
      StreamRedirector errSR = new StreamRedirector(p.getErrorStream(), "stderr", System.err);
      outSR.start();
      errSR.start();
      int retCode = p.waitFor();
      // The exception thrown here is caught by the handler below and wrapped again, so callers see
      // the process name with the exit-code exception as its cause.
      if (retCode != 0) {
        throw new JSPCompileException("EXP_JSP_COMPILE_RETURN_CODE",
            "Executed process failed. Returned error code is {0}",
            new Object[]{new Integer(retCode)});
      }
    }
    catch (Exception e) {
      if (args != null && args.length > 0) {
        // The message names only the executable, args[0], not the full command line.
        throw new JSPCompileException("EXP_JSP_COMPILE_ERROR_EXECUTING_PROCESS",
            "Error while executing process {0}", e,
            new Object[]{args[0]});
      }
      else {
        throw new JSPCompileException("EXP_JSP_COMPILE_ERROR_EXECUTING_PROCESS_NO_ARGS",
            "Error while executing process", e);
      }
    }
  }

  /**
   * Creates a string denoting the java executable for
   * the appropriate operating system.
   * @return The fully qualified JAVA executable name.
   */
  private static String getJavaCmd() {
    // A "/" separator is taken to mean a Unix-like system, where the executable has no extension.
    // Elsewhere ".exe" is added.
    String fileExt = File.separator.equals("/") ? "" : ".exe";
    return new StringBuffer()
      .append(System.getProperty("java.home")).append(File.separator)
      .append("bin").append(File.separator)
      .append("java").append(fileExt)
      .toString();
  }

  /**
   * Execute java will run an external process using java and will it
   * captures the standard output and standard error streams. This
   * method will hook up two StreamRedirector objects to the standard
   * output and the standard error of the new process.
   *
   * Classname is the fully qualified class name of the class to run,
   * classpath is the classpath that will be used to run the process,
   * args are the arguments that will be passed into the <code>main(String[] args)</code>
   * method of class <code>classname</code>.
   *
   * <P>This method will block until the process has finished running.
   * @param classname The fully qualified class name of the class to run.
   * @param classpath The classpath that will be used to run the process.
   * @param args The arguments that will be passed into the main method of <code>classname</code>.
   */
  private static void execJava(String classname, String classpath, String[] args)
	throws JSPCompileException {
    execJava(classname, classpath, args, null);
  }

  /**
   * Execute java will run an external process using java and will it
   * captures the standard output and standard error streams. This
   * method will hook up two StreamRedirector objects to the standard
   * output and the standard error of the new process.
   *
   * Classname is the fully qualified class name of the class to run,
   * classpath is the classpath that will be used to run the process,
   * args are the arguments that will be passed into the <code>main(String[] args)</code>
   * method of class <code>classname</code>. JVM args would be arguments such
   * as <code>javac_args[] = {"-Xmx64m", "-Xms32m"}<code>.
   *
   * <P>This method will block until the process has finished running.
   * @param classname The fully qualified class name of the class to run.
   * @param classpath The classpath that will be used to run the process.
   * @param args The arguments that will be passed into the main method of <code>classname</code>.
   * @param jvmArgs The jvm arguments used for this process, such as "-Xms32m", "-Xmx128m".
   */
  private static void execJava(String classname, String classpath, String[] args,
							   String[] jvmArgs)
	throws JSPCompileException {
    // A null jvmArgs is treated as no JVM options.
    if (jvmArgs == null) {
      jvmArgs = new String[0];
    }
    // The four fixed slots are the java executable, "-classpath", the classpath and the class
    // name. With two JVM args and seven program args the array holds 13 entries.
    String[] javaArgs = new String[4 + args.length + jvmArgs.length];
	int i = 0;
	// Set java executable.
    javaArgs[i++] = getJavaCmd();
    // Set up the JVM args for the process.
    for (int k = 0; k < jvmArgs.length; k++) {
      javaArgs[i++] = jvmArgs[k];
    }
    // Set up the classpath.
    javaArgs[i++] = "-classpath";
    javaArgs[i++] = classpath;
    // Set up the name of the class to be run.
    javaArgs[i++] = classname;
    // Set up the arguments for the process.
    for (int j = 0; j < args.length; j++) {
      javaArgs[i++] = args[j];
    }
    // Execute the process supplied by javaArgs.
    execProcess(javaArgs);
  }

  /** Writes the quoted paths of all files with the given extension found
  * recursively in a directory.
  *
  * @param srcDir Source directory
  * @param destFile Destination writer
  * @param extension Extension of the files to list
  */
  private static void createListOfFilesFile(File srcDir, PrintWriter destFile, String extension)
	throws EpiException {
    File[] srcFiles = null;
    String ext = extension;
    if (srcDir.isDirectory()) {
      srcFiles = srcDir.listFiles();
      if (srcFiles.length == 0) srcFiles = null;
    }
	if(srcFiles != null) {
      for(int i = 0; i < srcFiles.length; i++) {
		if(srcFiles[i].isDirectory()) {
			// Subdirectories are listed depth first into the same writer, so the list is flat and
			// holds every matching file below srcDir.
			createListOfFilesFile(srcFiles[i],destFile,extension);
		}
		else {
		  // The full path is lower-cased before the test, so the extension must be passed in lower
		  // case. "A.JAVA" then matches ".java".
		  if(srcFiles[i].getAbsolutePath().toLowerCase().endsWith(ext)) {
		    _logger.debug("LOG_ENUMERATING_FILES_TO_COMPILE",
		        "Adding {0} to the list of files to compile", CATEGORY,
		        new Object[]{srcFiles[i].getAbsolutePath()});
		    String originalFileName = srcFiles[i].getAbsolutePath();
		    try {
		      // The pattern matches one backslash, so a Windows path C:\web\a.java is written as
		      // "C:/web/a.java". The quotes keep a path that contains spaces as one entry in the
		      // javac argument file.
		      RE re = new RE("\\\\");
		      originalFileName = re.subst(originalFileName, "/");
		    }
		    catch (RESyntaxException rese) {
		      throw new EpiException("EXP_REGULAR_EXPRESSION_SYNTAX_INCORRECT",
		          "Regular expression syntax is incorrect", rese);
		    }
		    destFile.println(new StringBuffer()
						   .append("\"")
		                   .append(originalFileName)
					       .append("\"").toString());
		  }
		}
      }
    }
  }

  /** Creates a text file listing all of the files with the given extension
  * found recursively in a directory.
  *
  * @param srcDir Source directory
  * @param destFile Destination file
  * @param extension Extension of the files to list
  */
  private static void createListOfFilesFile(File srcDir, File destFile, String extension)
	throws EpiException {
    FileWriter fw = null;
    PrintWriter pw = null;
    try {
      fw = new FileWriter(destFile);
      pw = new PrintWriter(fw);
      createListOfFilesFile(srcDir, pw, extension);
    }
    catch (IOException ioe) {
      throw new EpiException("EXP_ERROR_CREATING_FILE_LIST_OF_FILES",
        "Error creating fileoutputstream for file {0}", ioe,
        new Object[]{destFile.getAbsolutePath()});
    }
    finally {
      // Both writers are closed even after a failure. safeClose is used so a close error does not
      // hide the original exception.
      FileUtils.safeClose(fw);
      FileUtils.safeClose(pw);
    }
  }

  /** Creates a text file listing the given files.
   *
   * @param srcFiles Source files
   * @param destFile Destination file
   * @param needQuotes Whether each path is written in quotes
   */
  private static void createListOfFilesFile(File[] srcFiles, File destFile, boolean needQuotes)
	throws EpiException {
	FileWriter fw = null;
	PrintWriter pw = null;
	try {
	  fw = new FileWriter(destFile);
	  pw = new PrintWriter(fw);
	  // With a null or empty array an empty list file is still created.
	  if(srcFiles != null && srcFiles.length > 0) {
		for (int i = 0; i < srcFiles.length; i++) {
		  String originalFileName = srcFiles[i].getAbsolutePath();
		  RE re = new RE("\\\\");
		  originalFileName = re.subst(originalFileName, "/");
		  if(needQuotes) {
			pw.println(new StringBuffer()
					   .append("\"")
					   .append(originalFileName)
					   .append("\"").toString());
		  }
		  else {
			pw.println(originalFileName);
		  }
		}
	  }
	}
	catch (RESyntaxException rese) {
	  throw new EpiException("EXP_REGULAR_EXPRESSION_SYNTAX_INCORRECT",
							 "Regular expression syntax is incorrect", rese);
	}
	catch (IOException ioe) {
	  throw new EpiException("EXP_ERROR_CREATING_FILE_LIST_OF_FILES",
	"Error creating fileoutputstream for file {0}", ioe,
	new Object[] {destFile.getAbsolutePath()});
	}
	finally {
	  FileUtils.safeClose(fw);
	  FileUtils.safeClose(pw);
	}
  }


  /**
   * exec Javac will run the java compiler to compile all of the .java files in a directory.
   *
   * @param srcDir Source directory
   * @param destDir Destination directory
   * @param classpath Location of classes stored in a classpath format
   */
  private static void execJavac(File srcDir, File destDir, String classpath)
	throws EpiException {
	final String FILELIST_FILENAME = "sources.txt";
    File fileList = new File(srcDir, FILELIST_FILENAME);
    // delete file list if it already exists
    if (fileList.exists() && !fileList.delete()) {
      _logger.error("EXP_UNABLE_TO_DELETE_FILE_LIST_FILE",
      "Unable to delete file {0}", CATEGORY,
      new Object[] {fileList.getAbsolutePath()});
    }
    // The list is written inside srcDir and is removed first so no earlier list is reused. It ends
    // in .txt and so never lists itself.
    createListOfFilesFile(srcDir, fileList, ".java");
	_logger.debug("LOG_COMPILING_JSP", "Compiling JSPs", CATEGORY);
    String[] args = {
      "-O",                      // optimize the output
      "-g",                       // generate debugging information
      "-classpath", classpath,    // strip classpath to what is specified here
      "-d", destDir.getAbsolutePath(),  // destination directory
      "-sourcepath",
      srcDir.getAbsolutePath(),   // source directory
	  new StringBuffer().append("@").append(fileList.getAbsolutePath()).toString()  // file listing the sources
    };
    // where is tools.jar, since that is where the javac main jar class is located
    String javacClasspath = new StringBuffer()
      .append(System.getProperty("java.home"))
      .append(File.separator).append("..").append(File.separator)
      .append("lib").append(File.separator)
      .append("tools.jar").toString();
	// Set Memory usage for running Javac
	String[] jvmArgs = { "-Xms256m", "-Xmx256m" };
    execJava("com.sun.tools.javac.Main", javacClasspath, args, jvmArgs);
  }

    /**
    * exec Javac will run the java compiler to compile a single .java file.
    *
    * @param javaFile The java file to compile
    * @param destDir Destination directory
    * @param classpath Location of classes stored in a classpath format
    */
  private static void execJavacSingle(File javaFile, File destDir, String classpath)
	throws JSPCompileException {
    // where is tools.jar, since that is where the javac main jar class is located
    String javacClasspath = new StringBuffer()
      .append(System.getProperty("java.home"))
      .append(File.separator).append("..").append(File.separator)
      .append("lib").append(File.separator)
      .append("tools.jar").toString();
    String[] args = {
      "-O",                      // optimize the output
      "-g",                       // generate debugging information
      "-classpath", classpath,    // strip classpath to what is specified here
      "-d", destDir.getAbsolutePath(),  // destination directory
      javaFile.getAbsolutePath()   // source file
    };
    execJava("com.sun.tools.javac.Main", javacClasspath, args);
  }

  /**
   * Compile a file containing Java servlet code to a class file.
   * A class file named after the java file is expected in destDir.
   * @param javaFile The java file that will be compiled.
   * @param destDir The destination of the class file.
   * @param classpath The classpath used to compile the java file.
   * @return The compiled class file, or null if compilation failed.
   */
  private static File compile(File javaFile, File destDir, String classpath) {
    File ans = null;
    try {
      execJavacSingle(javaFile, destDir, classpath);
      // Cutting 5 characters removes ".java", so "index.java" gives "index.class". The name must
      // end in ".java".
      int len = javaFile.getName().length();
      String filename =
        new StringBuffer().append(javaFile.getName().substring(0, len - 5))
          .append(".class").toString();
      ans = new File(new StringBuffer().append(destDir.getAbsolutePath())
          .append(File.separator).append(filename).toString());
    }
    catch (Exception ex) {
      _logger.error("EXP_COMPILE_ERROR",
        "Error compiling JSP", ex);
    }
    return ans;
  }

  /**
   * Compile multiple files containing Java servlet code to class files.
   * A class file named after each java file is expected in destDir.
   * @param javaFiles The java files that will be compiled.
   * @param destDir The destination of the class files.
   * @param classpath The classpath used to compile the java files.
   * @return An array of File objects which represent the compiled files.
   */
  private static File[] compile(File[] javaFiles, File destDir, String classpath)
	throws JSPCompileException {
	// One slot is kept per input file, in input order.
	File[] compiledClasses = new File[javaFiles.length];
	String parentFilePath = null;
	if(javaFiles != null && javaFiles.length > 0) {
	  parentFilePath = javaFiles[0].getParent();
	}
	final String FILELIST_FILENAME = "sources.txt";
	// The list file goes in the directory of the first java file, so all files are expected to
	// share that directory for the list to be found beside them.
	File fileList = new File(parentFilePath, FILELIST_FILENAME);
	try {
	  // A failure to write the list is only logged. Javac is still run with the @ file and reports
	  // the missing list itself.
	  createListOfFilesFile(javaFiles, fileList, true);
	}
	catch (EpiException ee) {
	  _logger.error("EXP_FAILED_CREATING_LIST_OF_JAVA_FILES_FOR_JBOSS",
		"Failed created list of java files for jboss in file {0}",
		null, new Object[] {fileList.getAbsolutePath()});
	}
	try
	{
	  _logger.debug("LOG_COMPILING_JSP", "Compiling JSPs", CATEGORY);
	  String[] args = {
		"-O",               // optimize the output
		"-g",               // generate debugging information
		"-classpath", classpath,    // strip classpath to what is specified here
		"-d", destDir.getAbsolutePath(),  // destination directory
		new StringBuffer().append("@").append(fileList.getAbsolutePath()).toString() // file listing the sources
	  };
	  // where is tools.jar, since that is where the javac main jar class is located
	  String javacClasspath = new StringBuffer()
		.append(System.getProperty("java.home"))
		.append(File.separator).append("..").append(File.separator)
		.append("lib").append(File.separator)
		.append("tools.jar").toString();
	  // Set Memory usage for running Javac
	  String[] jvmArgs = { "-Xms256m", "-Xmx256m" };
	  execJava("com.sun.tools.javac.Main", javacClasspath, args, jvmArgs);
	}
	finally {
	  // The list is removed whether or not javac succeeded.
	  if(!fileList.delete()) {
		_logger.error("EXP_UNABLE_TO_DELETE_FILE_LIST_FILE",
		  "Unable to delete file {0}", CATEGORY,
		  new Object[] {fileList.getAbsolutePath()});
	  }
	}
	// Each class file is expected directly in destDir, named after its java file. No package
	// subdirectory is added and the file is not checked for existence.
	if(javaFiles != null && javaFiles.length > 0) {
	  for(int i = 0; i < javaFiles.length; i++) {
		int len = javaFiles[i].getName().length();
		String filename =
		  new StringBuffer().append(javaFiles[i].getName().substring(0, len - 5))
			.append(".class").toString();
		compiledClasses[i] = new File(new StringBuffer()
								  .append(destDir.getAbsolutePath())
								  .append(File.separator)
								  .append(filename)
								  .toString());
	  }
	}
	return compiledClasses;
  }

  /**
    * This method will compile a JSP file for WebLogic.
    *
    * @param jspFile The JSP file that will be compiled.
    * @param webDir The web directory that contains the JSP file.
	* @return File The file that was compiled.
    */
  public static File compileJSPWeblogic(File jspFile, File webDir)
  throws JSPCompileException {
	// Cutting 4 characters removes ".jsp", so "login.jsp" gives "login.class". The name must end
	// in ".jsp".
	String fileName = new StringBuffer()
	  .append(jspFile.getName().substring(0, jspFile.getName().length() - 4))
	  .append(".class").toString();
	StringBuffer sb = new StringBuffer();
    sb.append(webDir.getAbsolutePath());
    sb.append(File.separator);
	sb.append("WEB-INF");
    sb.append(File.separator);
	sb.append("classes");
    sb.append(File.separator);
	sb.append("jsp_servlet");
    String destDir = sb.toString();
    // Convert JSP to servlet using WebLogic JSPCompiler
    execWeblogicJspCSingle(jspFile, webDir);
    if(_logger.isInfoEnabled()) {
      _logger.info("LOG_DONE_WEBLOGIC_JSPC", "Finished compiling {0}", 0L,
          new Object[] {fileName});
    }
    // The class is expected below jsp_servlet with a "__" prefix, so "login.jsp" maps to
    // "__login.class". The path is built, not checked.
    return new File(new StringBuffer().append(destDir).append(File.separator)
		.append("__").append(fileName).toString());
  }

  /**
    * Take all of the JSP files in the webDir and compile them
    * for the appropriate platform
    * @param srcDir will recursively compile all the jsp files under srcDir.
    */
  private static File[] compileAllWeblogic(File srcDir) throws JSPCompileException {
    String loc = srcDir.getAbsolutePath();
    // This is the location WebLogic puts the converted servlet
    String destDirStr = new StringBuffer().append(loc)
      .append(File.separator).append("WEB-INF")
      .append(File.separator).append("classes").toString();
    File classesDir = new File(destDirStr);
    // Convert JSPs to servlets using WebLogic jspc
    execWeblogicJspC(srcDir, classesDir);
    File destDir = new File(new StringBuffer().append(destDirStr)
      .append(File.separator).append("jsp_servlet")
      .toString());
    // Only .class files directly in jsp_servlet are returned. listFiles returns null if that
    // directory does not exist.
    return destDir.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return (name.endsWith(".class"));
      }
    });
  }

  /**
    * weblogic.jspc will compile all of the JSP files in a
    * directory.
    * @param webDir The compiled web directory.
    * @param destDir The destination directory for the converted JSP files.
    */
   private static void execWeblogicJspC(File webDir, File destDir) throws JSPCompileException {
	 String[] args = {
	   "-webapp", webDir.getAbsolutePath(),  // location of web directory
	   "-d", destDir.getAbsolutePath(),    // destination java files
	   "-compileAll",
	   // this will compile all the jsp files under webDir, recursively if necessary
	   "-k",
	   "-depend",    // build a dependancy tree
	   "-keepgenerated",   // keep the original java file
	   "-O"      // optimize build
	 };
	 // weblogic.jspc runs on the classpath of this JVM, so the WebLogic classes must be on it.
	 execJava("weblogic.jspc", System.getProperty("java.class.path"), args);
   }

  /**
   * This method is used to run the WebLogic weblogic.jspc external
   * class to recompile a JSP.
   * @param jspFile The JSP file that will be compiled.
   * @param webDir The directory the JSP file is located. The compiled
   * JSP class files are written below
   * <code>&lt;webDir&gt;/WEB-INF/classes</code>.
   */
  private static void execWeblogicJspCSingle(File jspFile, File webDir)
	throws JSPCompileException {
	String webRoot = webDir.getAbsolutePath();
	String classpath = System.getProperty("java.class.path");
	String fileName = new StringBuffer()
	  .append(jspFile.getName().substring(0, jspFile.getName().length() - 4))
	  .append(".class").toString();
	StringBuffer sb = new StringBuffer();
    sb.append(webDir.getAbsolutePath());
    sb.append(File.separator);
	sb.append("WEB-INF");
    sb.append(File.separator);
	sb.append("classes");
    String destDir = sb.toString();
	String[] args= {
	  "-webapp", webRoot,
	  "-O",
	  "-classpath", classpath,
	  "-d", destDir,
	  jspFile.getAbsolutePath()
	};
	// The same classpath is used both to start weblogic.jspc and as its -classpath option.
	execJava("weblogic.jspc", classpath, args);
  }

    /**
     * Returns the java classpath for the jspc command line utility.
     */
	private static String getJspCClasspath() {
	  String jspCompileClasspath = System.getProperty("jspcompile.classpath");
	  // When jspcompile.classpath is set it replaces the whole built classpath, and
	  // jspcompile.prepend.classpath is then ignored.
	  if(jspCompileClasspath != null) {
		  return jspCompileClasspath;
	  }
	  String jspCompilePrependClasspath = System.getProperty("jspcompile.prepend.classpath");
	  String sharedRoot = System.getProperty("shared.root");
	  String installRoot = System.getProperty("install.root");
	  // shared.root and install.root must be set. An unset property is appended as the text
	  // "null".
	  String sharedLibRoot = new StringBuffer().append(sharedRoot).append(File.separator)
		  .append("lib").append(File.separator).toString();
	  String installLibRoot = new StringBuffer().append(installRoot).append(File.separator)
		  .append("lib").append(File.separator).toString();
	  // This starts with a separator, so the classes directories resolve to deploy/classes beside
	  // the shared root.
	  String destClasses = new StringBuffer(File.separator).append("..").append(File.separator)
		  .append("deploy").append(File.separator)
		  .append("classes").toString();
	  // Each jar appears under both lib and lib/devonly, so either layout works. The first copy
	  // found on the path wins.
	  String classpath = new StringBuffer()
			  .append(sharedLibRoot).append("org.apache.jasper.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("devonly").append(File.separator)
			  .append("org.apache.jasper.jar").append(File.pathSeparator)
			  .append(sharedLibRoot).append("servlet-2.3.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("devonly").append(File.separator)
			  .append("servlet-2.3.jar").append(File.pathSeparator)
			  .append(sharedRoot).append(destClasses).append(File.separator)
			  .append("shared")
			  .append(File.pathSeparator)
			  .append(sharedRoot).append(destClasses).append(File.separator)
			  .append("ip")
			  .append(File.pathSeparator)
			  .append(installLibRoot).append("ip.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("shared.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("dialogs.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("xerces.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("xml-apis.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("3rdparty").append(File.separator)
			  .append("xsc-1.2").append(File.separator).append("xsc.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("log4j.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("devonly").append(File.separator)
			  .append("crystal").append(File.separator).append("webreporting-core.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("devonly").append(File.separator)
			  .append("crystal").append(File.separator).append("rascore.jar")
			  .append(File.pathSeparator)
			  .append(sharedLibRoot).append("devonly").append(File.separator)
			  .append("crystal").append(File.separator).append("CrystalReportEngine.jar")
			  .toString();
	  // The prepended entries come first, so their classes take precedence over the built list.
	  if(jspCompilePrependClasspath != null) {
		classpath = new StringBuffer()
				  .append(jspCompilePrependClasspath)
				  .append(File.pathSeparator)
				  .append(classpath)
				  .toString();
	  }
	  _logger.info("LOG_JSPC_CLASSPATH", "classpath for compiling jsp is {0} ", 0L,
		  new Object[] {classpath});
	  return classpath;
	}

    /** Use JspC to convert all of the JSPs in a web directory into
    * servlets. JSPC (JspCompiler) is used to do the work.
    * @param webDir web directory location that is to be compiled.
    * @param destDir The destination directory of the java files.
    */
    private static void execJspC(File webDir, File destDir)
	  throws JSPCompileException {
      String[] jspcArgs = {
        "-d", destDir.getAbsolutePath(),  // destination java files
        "-webapp", webDir.getAbsolutePath() // location of web directory
      };
	  execJava("org.apache.jasper.JspC", getJspCClasspath(), jspcArgs);
    }

	/**
	 * Use JspC to convert one JSP file into a servlet.
	 * JSPC (JspCompiler) is used to do the work in this case.
	 * @param jspFile The jsp file that will be converted to a servlet.
	 * @param destDir The destination directory of the java file.
	 */
	private static void execJspCSingle(File jspFile, File destDir)
	  throws JSPCompileException {
	  String[] jspcArgs = {
		"-d", destDir.getAbsolutePath(),  // destination java files
		jspFile.getAbsolutePath() // JSP file to convert
	  };
	  execJava("org.apache.jasper.JspC", getJspCClasspath(), jspcArgs);
	}

  /**
    * Take all of the JSP files in the webDir and compile them
    * for the appropriate platform
    * @param srcDir will recursively compile all the jsp files under srcDir.
    */
  private static File[] compileAllJBoss(File srcDir) throws EpiException {
    File stageDir = new File(JBOSS_STAGE_DIR);
    File destClasses = new File(new StringBuffer()
      .append(srcDir.getAbsolutePath())
      .append(File.separator).append(JBOSS_RELATIVE_PATH)
      .toString());
    if(!destClasses.exists()) {
      // WEB-INF/classes is created if missing so javac has a destination.
      destClasses.mkdirs();
    }
    // The stage directory is emptied before JspC runs. execJavac compiles every .java file found
    // below it, so leftover servlets from an earlier run would otherwise be compiled again.
    deleteJBossTempFiles();
    execJspC(srcDir, stageDir);
	// JspC writes the servlets into the stage directory and javac compiles them from there into
	// WEB-INF/classes below the web directory.
	execJavac(stageDir, destClasses, getJspCClasspath());
	// Only .class files directly in WEB-INF/classes are returned, not those in package
	// subdirectories.
	return destClasses.listFiles(new FilenameFilter() {
	  public boolean accept(File dir, String name) {
		return name.endsWith(".class");
	  }
	});
  }

  /**
   * Converts a single JSP file to a servlet.
   * @param jspFile The JSP file that will be converted to a servlet.
   * @param destDir The destination of where the java file will be placed.
   * @return The java file that was created.
   */
  public static File convertToServlet(File jspFile, File destDir) throws JSPCompileException {
    execJspCSingle(jspFile, destDir);
    // Cutting 4 characters replaces ".jsp" with ".java". The returned file is built from the name,
    // not checked.
    int len = jspFile.getName().length();
    String filename = new StringBuffer()
      .append(jspFile.getName().substring(0, len - 4)).append(".java").toString();
    _logger.info("LOG_SERVLET_CREATED", "Created servlet file {0}", 0L,
      new Object[] {
        new StringBuffer().append(destDir.getAbsolutePath())
		.append(File.separator).append(filename).toString()
      });
    return new File(new StringBuffer()
      .append(destDir.getAbsolutePath()).append(File.separator)
      .append(filename).toString());
  }

  /**
   * Converts an array of JSP files to Servlets.
   * @param jspFiles The array of JSP files that will be converted to servlets.
   * @param destDir The destination of where the java files will be placed.
   * @return The array of java files that were created.
   */
  public static File[] convertToServlet(File[] jspFiles, File destDir) throws JSPCompileException {
	File[] jspServlets = null;
	String parentFilePath = null;
	// For null or empty input no result array is made and the method returns null.
	if(jspFiles != null && jspFiles.length > 0) {
	  jspServlets = new File[jspFiles.length];
	  parentFilePath = jspFiles[0].getParent();
	}
	final String FILELIST_FILENAME = "sources.txt";
	File fileList = new File(parentFilePath, FILELIST_FILENAME);
	try {
	  // The list holds one unquoted path per line.
	  createListOfFilesFile(jspFiles, fileList, false);
	}
	catch (EpiException ee) {
	  _logger.error("EXP_FAILED_CREATING_LIST_OF_JSPS_FOR_JBOSS",
		"Failed created list of jsps for jboss in file {0}",
		null, new Object[] {fileList.getAbsolutePath()});
	}

	String[] jspcArgs = null;
	 // A "/" separator is taken to mean a Unix-like system. Elsewhere each path is wrapped in
	 // quotes so a path with spaces stays one argument on the command line built from the array.
	 if(File.separator.equalsIgnoreCase("/")) {
	  jspcArgs = new String[] {
		fileList.getAbsolutePath(), // list of JSP files
		destDir.getAbsolutePath()  // destination java files
	  };
	}
	else {
	  jspcArgs = new String[] {
		new StringBuffer()
			 .append("\"").append(fileList.getAbsolutePath()).append("\"")
			 .toString(), // list of JSP files
		new StringBuffer()
		  .append("\"").append(destDir.getAbsolutePath()).append("\"")
		  .toString()  // destination java files
	  };
	}

	// JBossJSPCompile converts the listed JSP files for JBoss
	execJava("com.quaretec.shr.ui.gen.JBossJSPCompile", getJspCClasspath(), jspcArgs);

	// Each servlet name is derived from its JSP name, "a.jsp" giving "a.java", and is not checked
	// to exist.
	if(jspFiles != null && jspFiles.length > 0) {
	  for(int i = 0; i < jspFiles.length; i++) {
		int len = jspFiles[i].getName().length();
		String filename = new StringBuffer()
		  .append(jspFiles[i].getName().substring(0, len - 4)).append(".java").toString();
		_logger.info("LOG_SERVLET_CREATED", "Created servlet file {0}", 0L,
		  new Object[] {
			new StringBuffer().append(destDir.getAbsolutePath())
					.append(File.separator).append(filename).toString()
		  });
		jspServlets[i] = new File(new StringBuffer()
						 .append(destDir.getAbsolutePath())
						 .append(File.separator)
						 .append(filename).toString());
	  }
	}
	return jspServlets;
  }


  /**
   * Creates the JBoss stage directory if needed and deletes the files in it.
   */
  private static void deleteJBossTempFiles() {
	File stageDir = new File(JBOSS_STAGE_DIR);
	if(!stageDir.exists()) {
	  // The stage directory is created here so the conversion steps that follow always have a
	  // place to write.
	  stageDir.mkdirs();
	}
	File[] files = stageDir.listFiles();
	if(files != null) {
	  for(int i = 0; i < files.length; i++) {
		// Only direct children are removed. A subdirectory that is not empty is not deleted, and
		// the delete result is ignored.
		files[i].delete();
	  }
	}
  }

  /**
   * The method will use jspc and javac to convert a JSP file
   * to a java file, and then compile that java file for JBoss.
   * @param jspFile The jspFile that will be converted to a servlet.
   * @param webDir The web directory below which the class file is placed.
   * @return The file that was compiled.
   */
  public static File compileJSPJBoss(File jspFile, File webDir) throws JSPCompileException {
	File stageDir = new File(JBOSS_STAGE_DIR);
	File destClasses = new File(new StringBuffer()
		.append(webDir.getAbsolutePath())
		.append(File.separator).append(JBOSS_RELATIVE_PATH)
		.toString());
	// WEB-INF/classes is created if missing so javac has a destination.
	if(!destClasses.exists()) {
	  destClasses.mkdirs();
	}
	// Unlike the batch path, the stage directory is not emptied here. compile returns null if
	// javac fails.
	File javaFile = convertToServlet(jspFile, stageDir);
	File classFile = compile(javaFile, destClasses, getJspCClasspath());
	return classFile;
  }

  /**
   * The method will convert JSP files to java files, and then compile
   * those java files for JBoss.
   * @param jspFiles The array of jspFiles that will be converted to servlets.
   * @param webDir The web directory below which the class files are placed.
   * @return The array of files that were compiled.
   */
  public static File[] compileJSPJBoss(File[] jspFiles, File webDir) throws JSPCompileException {
	File stageDir = new File(JBOSS_STAGE_DIR);
	File destClasses = new File(new StringBuffer()
		.append(webDir.getAbsolutePath())
		.append(File.separator).append(JBOSS_RELATIVE_PATH)
		.toString());
	File[] javaFiles = new File[jspFiles.length];
	File[] classFiles = null;
	// WEB-INF/classes is created if missing so javac has a destination.
	if(!destClasses.exists()) {
	  destClasses.mkdirs();
	}
	// For an empty array no conversion runs and null is returned.
	if(jspFiles != null && jspFiles.length > 0) {
	  javaFiles = convertToServlet(jspFiles, stageDir);
	  classFiles = compile(javaFiles, destClasses, getJspCClasspath());
	}
	return classFiles;
  }

  /**
   * Compiles the jsp file for websphere.
   */
  public static File[] compileJSPWebsphere(File jspFile, PlatformType type)
	throws JSPCompileException {
	// A "/" separator selects the shell script, otherwise the batch file of JspBatchCompiler.
	String fileExt = File.separator.equals("/") ? "sh" : "bat";
	boolean isWebsphere5 = false;
	// The type is compared by identity, and any type other than WebSphere 5.0 is handled as
	// WebSphere 4.5.
	if(PlatformType.WEBSPHERE_50_TYPE == type) {
	  isWebsphere5 = true;
	}
	String[] jspArgs = null;
	if(isWebsphere5) {
	  // Only the JSP's file name is passed, not its path. The compiler locates it inside the web
	  // module named by the system properties.
	  jspArgs = new String[] {
		new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append("bin")
		  .append(File.separator).append("JspBatchCompiler.").append(fileExt).toString(),
		"-enterpriseapp.name", System.getProperty("ear.name"),
		"-webmodule.name",
		new StringBuffer().append(System.getProperty("webApp.name", "app")).append(".war").toString(),
		"-server.name", System.getProperty("server.name"),
		"-node.name", System.getProperty("node.name"),
		"-cell.name", System.getProperty("cell.name"),
		"-filename", jspFile.getName()
	  };
	}
	else {
	  jspArgs = new String[] {
		new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append("bin")
		  .append(File.separator).append("JspBatchCompiler.").append(fileExt).toString(),
		"-enterpriseApp", System.getProperty("ear.name"),
		"-webModule", System.getProperty("webApp.name", "app"),
		"-filename", jspFile.getName()
	  };
	}
	execProcess(jspArgs);
	File destDir = null;
	if(isWebsphere5) {
	  // The relative path constants are built once, when the class loads, from system properties,
	  // so later changes to those properties are not seen.
	  destDir = new File(new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append(WEBSPHERE_50_RELATIVE_PATH)
		  .toString());
	}
	else {
	  destDir = new File(new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append(WEBSPHERE_45_RELATIVE_PATH)
		  .toString());
	}
	int len = jspFile.getName().length();
	String className = new StringBuffer()
	  .append(jspFile.getName().substring(0, len - 4)).append(".class").toString();
	File jspCompiledClassFile = null;
	File jspCompiledClassDatFile = null;
	RE classNameRE = null;
	try {
	  classNameRE = new RE("_");
	  // WebSphere names the class after the JSP with a leading "_" and every "_" in the name
	  // written as "_5F_", so "my_page.jsp" is expected as "_my_5F_page.class". The pattern is a
	  // fixed literal.
	  String modifiedClassName =
		new StringBuffer().append("_").append(classNameRE.subst(className, "_5F_")).toString();
	  jspCompiledClassFile = new File(new StringBuffer()
					.append(destDir.getAbsolutePath())
					.append(File.separator)
					.append(modifiedClassName)
					.toString());
	}
	catch (RESyntaxException rese) {
	}
	if(!isWebsphere5) {
	  String originalJSPFileName = jspFile.getName();
	  // WebSphere 4.5 also writes a .dat file beside the class. Its name is built from the same
	  // mangled name with ".jsp" cut off, so "my_page.jsp" becomes "_my_5F_page_jsp_0.dat".
	  String modifiedJSPFileName =
		new StringBuffer().append("_")
		.append(classNameRE.subst(originalJSPFileName, "_5F_")).toString();
	  len = modifiedJSPFileName.length();
	  String datName =
		new StringBuffer().append(modifiedJSPFileName.substring(0, len - 4)).append("_jsp_0.dat").toString();
	  jspCompiledClassDatFile = new File(new StringBuffer()
					.append(destDir.getAbsolutePath())
					.append(File.separator)
					.append(datName)
					.toString());
	  // WebSphere 4.5 yields the class and its .dat file. WebSphere 5.0 yields only the class.
	  return new File[] { jspCompiledClassFile, jspCompiledClassDatFile };
	}
	return new File[] { jspCompiledClassFile };
  }

    /**
     * Compiles the given JSP files for each of the given platforms.
     */
  public static CompiledJSP[] compile(File webDir, File[] jspFiles, PlatformType[] platforms)
	throws JSPCompileException {
	ArrayList compiledJsps = new ArrayList();
	for (int p = 0; p < platforms.length; p++) {
	  PlatformType type = platforms[p];
	  // Results are grouped by platform in the order given, and by JSP order within a platform.
	  if (PlatformType.WEBLOGIC_61_TYPE.equals(type) || PlatformType.WEBLOGIC_81_TYPE.equals(type)) {
		for (int i = 0; i < jspFiles.length; i++) {
		  File cjsp = compileJSPWeblogic(jspFiles[i], webDir);
		  compiledJsps.add(new CompiledJSP(cjsp, WEBLOGIC_RELATIVE_PATH, type));
		}
	  }
	  else if(PlatformType.WEBSPHERE_50_TYPE.equals(type)) {
		for (int i = 0; i < jspFiles.length; i++) {
		  File[] cjsp = compileJSPWebsphere(jspFiles[i], type);
		  for(int k = 0; k < cjsp.length; k++) {
			compiledJsps.add(new CompiledJSP(cjsp[k], WEBSPHERE_50_RELATIVE_PATH, type));
		  }
		}
	  }
	  else if(PlatformType.WEBSPHERE_45_TYPE.equals(type)) {
		for(int i = 0; i < jspFiles.length; i++) {
		  File[] cjsp = compileJSPWebsphere(jspFiles[i], type);
		  for(int k = 0; k < cjsp.length; k++) {
			compiledJsps.add(new CompiledJSP(cjsp[k], WEBSPHERE_45_RELATIVE_PATH, type));
		  }
		}
	  }
	  else if (PlatformType.JBOSS_TYPE.equals(type)) {
		// The stage directory is emptied before and after the JBoss run, so each run starts clean
		// and leaves no staged servlets behind.
		deleteJBossTempFiles();
		File[] jspCompiledClasses = compileJSPJBoss(jspFiles, webDir);
		// A null result, which comes from an empty JSP array, adds nothing.
		if(jspCompiledClasses != null && jspCompiledClasses.length > 0) {
		  for(int i = 0; i < jspCompiledClasses.length; i++) {
			compiledJsps.add(new CompiledJSP(jspCompiledClasses[i], JBOSS_RELATIVE_PATH, type));
		  }
		}
		deleteJBossTempFiles();
	  }
	  else {
		// An unsupported platform is logged and skipped, and the other platforms are still
		// compiled.
		_logger.error("EXP_UNSUPPORTED_COMPILE_JSP_PLATFORM",
					  "JSP compilation does not support platform {0}",
					  CATEGORY, new Object[] { type.toString() });
	  }
	}
	// The list is copied into a typed array in insertion order.
	CompiledJSP[] ans = new CompiledJSP[compiledJsps.size()];
	Iterator iter = compiledJsps.iterator();
	int i = 0;
	while (iter.hasNext()) {
	  ans[i++] = (CompiledJSP)iter.next();
	}
	return ans;
  }

  /**
     * This method will compile all of the JSP files in a directory
     * for a specific application server. The application servers
     * supported are WebLogic, WebSphere, and JBoss.
     * @param webDir The root directory that contains all the JSP files.
     * @param platforms The platforms for which the JSPs will be compiled.
     * @return The array of files that were compiled.
     */
  public static CompiledJSP[] compileAll(File webDir, PlatformType[] platforms)
    throws EpiException {
    ArrayList compiledJsps = new ArrayList();
    for (int p = 0; p < platforms.length; p++) {
      PlatformType type = platforms[p];
      if (PlatformType.WEBLOGIC_61_TYPE.equals(type) || PlatformType.WEBLOGIC_81_TYPE.equals(type)) {
        File[] cjsp = compileAllWeblogic(webDir);
        for (int i = 0; i < cjsp.length; i++) {
          compiledJsps.add(new CompiledJSP(cjsp[i], WEBLOGIC_RELATIVE_PATH, type));
        }
      }
	  else if (PlatformType.WEBSPHERE_50_TYPE.equals(type)) {
		// WebSphere compiles do not use webDir. The application, server and output location come
		// only from system properties.
		File[] cjsp = compileAllWebsphere(type);
		for(int i = 0; i < cjsp.length; i++) {
		  compiledJsps.add(new CompiledJSP(cjsp[i], WEBSPHERE_50_RELATIVE_PATH, type));
		}
      }
	  else if (PlatformType.WEBSPHERE_45_TYPE.equals(type)) {
		File[] cjsp = compileAllWebsphere(type);
		for(int i = 0; i < cjsp.length; i++) {
		  compiledJsps.add(new CompiledJSP(cjsp[i], WEBSPHERE_45_RELATIVE_PATH, type));
		}
	  }
      else if (PlatformType.JBOSS_TYPE.equals(type)) {
        // Any exception from a platform stops the whole run, and results already collected for
        // earlier platforms are discarded.
        File[] cjsp = compileAllJBoss(webDir);
        for (int i = 0; i < cjsp.length; i++) {
          compiledJsps.add(new CompiledJSP(cjsp[i], JBOSS_RELATIVE_PATH, type));
        }
      }
      else {
        _logger.error("EXP_UNSUPPORTED_COMPILE_JSP_PLATFORM",
                      "JSP compilation does not support platform {0}",
                      CATEGORY, new Object[] { type.toString() });
      }
    }
    CompiledJSP[] ans = new CompiledJSP[compiledJsps.size()];
    Iterator iter = compiledJsps.iterator();
    int i = 0;
    while (iter.hasNext()) {
      ans[i++] = (CompiledJSP)iter.next();
    }
	return ans;
  }

  /**
   * This method basically execute the process JspBatchCompiler on the
   * WebSphere environement.
   * @param type The WebSphere platform; system properties supply the
   * application and server names.
   */
  public static File[] compileAllWebsphere(PlatformType type) throws JSPCompileException {
	String fileExt = File.separator.equals("/") ? "sh" : "bat";
	boolean isWebsphere5 = false;
	if(PlatformType.WEBSPHERE_50_TYPE == type) {
	  isWebsphere5 = true;
	}
	String[] jspArgs = null;
	if(isWebsphere5) {
	  jspArgs = new String[] {
		new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append("bin")
		  .append(File.separator).append("JspBatchCompiler.").append(fileExt).toString(),
		"-enterpriseapp.name", System.getProperty("ear.name"),
		"-webmodule.name",
		new StringBuffer().append(System.getProperty("webApp.name", "app")).append(".war").toString(),
		"-server.name", System.getProperty("server.name"),
		"-node.name", System.getProperty("node.name"),
		"-cell.name", System.getProperty("cell.name")
	  };
	}
	else {
	  jspArgs = new String[] {
		new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append("bin")
		  .append(File.separator).append("JspBatchCompiler.").append(fileExt).toString(),
		"-enterpriseApp", System.getProperty("ear.name"),
		"-webModule", System.getProperty("webApp.name", "app")
	  };
	}
	StringBuffer sb = new StringBuffer();
	for(int i = 0; i < jspArgs.length; i++) {
	  sb.append(new StringBuffer().append(jspArgs[i]).append(" ").toString());
	}
	// The full command is written to the critical log before it runs, so it is on record even if
	// the process fails.
	EpnyCriticalMessage.log("LOG_JSP_BATCH_COMPILER_COMMAND",
	  new StringBuffer().append("Command : ").append(sb.toString()).toString());
	execProcess(jspArgs);
	File destDir = null;
	if(isWebsphere5) {
	  destDir = new File(new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append(WEBSPHERE_50_RELATIVE_PATH)
		  .toString());
	}
	else {
	  destDir = new File(new StringBuffer()
		  .append(System.getProperty("server.root"))
		  .append(File.separator).append(WEBSPHERE_45_RELATIVE_PATH)
		  .toString());
	}
	// Every file in the output directory is returned, not only the classes compiled by this run.
	// The result is null if the directory does not exist.
	return destDir.listFiles();
  }
}
