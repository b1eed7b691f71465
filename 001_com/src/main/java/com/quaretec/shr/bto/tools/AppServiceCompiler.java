/*
 * Compiles generated Java sources by starting javac (com.sun.tools.javac.Main from the JDK's
 * tools.jar) in a child JVM and forwarding that JVM's output to this process's stdout and stderr.
 * Source paths are first written into a "sources.txt" argument file, one per line with forward
 * slashes and usually in quotes. That file is passed to javac as an @file argument. The XML-driven
 * compile gathers src_file attributes from bto and attribute_domain elements, compiles them in one
 * run and writes a class_file attribute back onto each element. The array-driven compile instead
 * returns the expected class file paths. execJava assembles the command line and execProcess runs
 * it, turning a non-zero exit code or any other failure into an EpiException.
 */
package com.quaretec.shr.bto.tools;

import com.quaretec.shr.bto.BTOGeneratorXML;
import com.quaretec.shr.ui.gen.StreamRedirector;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.file.FileUtils;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AppServiceCompiler
 *
 * Compiles generated java sources by running javac in a separate JVM.
 */
public class AppServiceCompiler {

    /**
     * The class logger.
     */
    protected static ILoggerCategory _log =
        LoggerFactory.getInstance(AppServiceCompiler.class);

    /**
     * execProcess
     * runs the given command and fails if it returns a non-zero code
     */
    private static void execProcess(String[] args) throws Exception {
        // The space-joined text is built only for the debug message; the process itself gets the
        // array, so an argument containing spaces is not split again.
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<args.length;i++)
        	sb.append(args[i]).append(" ");
        if (AppServiceCompiler._log.isDebugEnabled())
        	AppServiceCompiler._log.debug("LOG_APPSERVICECOMPILER_EXEC_PROCESS", "Executing command: {0}", 0L, new Object [] { sb.toString() });
        try	{
            // exec(String[]) passes each element as one argument to the program with no shell
            // parsing, so quoting is not needed here.
            Process p = Runtime.getRuntime().exec(args);
            StreamRedirector outSR =
                new StreamRedirector(p.getInputStream(), "stdout", System.out);
            StreamRedirector errSR =
                new StreamRedirector(p.getErrorStream(), "stderr", System.err);
            // Both redirectors are started before waitFor so the child's output is forwarded while
            // it runs; a child whose pipe buffers fill up could otherwise block and never exit.
            outSR.start();
            errSR.start();
            int retCode = p.waitFor();
            // Any non-zero exit status counts as failure. The exception thrown below is itself
            // caught by the catch that follows and wrapped again with the program name.
            if (retCode != 0){
                EpiException ex =
                    new EpiException(
                        "EXP_JSP_COMPILE_RETURN_CODE",
                        "Executed process failed. Returned error code is {0}",
                        new Object[] { new Integer(retCode) });
                if (AppServiceCompiler._log.isDebugEnabled())
                    AppServiceCompiler._log.debug(ex);
                throw ex;
            }
        }catch (Exception e){
            // args[0] is the executable, for example the java command from getJavaCmd, so it names
            // the failed program in the message.
            if (args != null && args.length > 0)
                throw new EpiException("EXP_JSP_COMPILE_ERROR_EXECUTING_PROCESS",
                                       "Error while executing process {0}", e,
                                       new Object[] { args[0] });
            else
                throw new EpiException("EXP_JSP_COMPILE_ERROR_EXECUTING_PROCESS_NO_ARGS",
                                       "Error while executing process", e);
        }
    }

    /**
     * getJavaCmd
     * returns the path of the java executable of the running JRE
     */
    private static String getJavaCmd(){
        // A "/" separator means a Unix-like system, where the launcher has no suffix; elsewhere
        // ".exe" is added, giving something like <java.home>\bin\java.exe.
        String fileExt = (File.separator.equals("/") ? "" : ".exe");
        return System.getProperty("java.home") + File.separator + "bin" +
               File.separator + "java" + fileExt;
    }

    /**
     * ExecJava
     * this function executes any java program
     */
    private static void execJava(String classname, String classpath,
                                 String[] args) throws Exception {
        // Delegates with no JVM options, so the child JVM starts with its default settings.
        execJava(classname, classpath, args, null);
    }

    /**
     * ExecJava
     * this function executes any java program
     */
    private static void execJava(String classname, String classpath,
                                 String[] args, String[] jvmArgs) throws
        Exception {
        if (jvmArgs == null) {
            jvmArgs = new String[0];
        }
        // The 4 fixed slots are the java command, "-classpath", the classpath and the class name;
        // for example, 2 JVM options and 7 program arguments need 13 entries.
        String[] javaArgs = new String[4 + args.length + jvmArgs.length];

        int i = 0;
        javaArgs[i++] = getJavaCmd();
        // JVM options have to come before the class name, because everything after the class name
        // is handed to the program's main method instead of the JVM.
        for (int k = 0; k < jvmArgs.length; k++) {
            javaArgs[i++] = jvmArgs[k];
        }
        javaArgs[i++] = "-classpath";
        javaArgs[i++] = classpath;
        javaArgs[i++] = classname;
        for (int j = 0; j < args.length; j++) {
            javaArgs[i++] = args[j];
        }
        execProcess(javaArgs);
    }

	/**
	 * createListOfFilesFile
	 * writes the quoted paths of all files under srcDir ending with the
	 * given extension to destFile
	 */
	private static void createListOfFilesFile(File srcDir,
											  PrintWriter destFile,
                                              String extension)
			throws
        EpiException {

        File[] srcFiles = null;
        // The file path is lowercased but ext is not, so callers pass a lowercase extension such
        // as ".java", which then also matches Foo.JAVA.
        String ext = extension;
        // A path that is not a directory leaves srcFiles null, so nothing is written for it.
        if (srcDir.isDirectory()) {
            srcFiles = srcDir.listFiles();
            // An empty directory is treated the same as a non-directory and contributes no lines.
            if (srcFiles.length == 0) {
                srcFiles = null;
            }
        }
		if (srcFiles != null) {
			for (int i = 0; i < srcFiles.length; i++) {
				// Subdirectories are walked depth-first, and they write into the same PrintWriter,
				// so one list file covers the whole tree.
				if (srcFiles[i].isDirectory()) {
					createListOfFilesFile(srcFiles[i], destFile, extension);
				}
				else {
                    if (srcFiles[i].getAbsolutePath().toLowerCase().endsWith(ext)) {
                        if ( AppServiceCompiler._log.isDebugEnabled() )
                            _log.debug( "LOG_ENUMERATING_FILES_TO_COMPILE",
                                        "Adding {0} to the list of files to compile",
                                        0L,
                                        new Object[] { srcFiles[i].getAbsolutePath() });

                        String originalFileName = srcFiles[i].getAbsolutePath();
                        // use forward slashes in the listed paths
                        try{
                            // The Java literal "\\\\" is the regular expression \\, which matches
                            // one backslash; subst replaces every match, turning C:\gen\A.java
                            // into C:/gen/A.java.
                            RE re = new RE( "\\\\" );
                            originalFileName = re.subst( originalFileName, "/" );
                        }catch(RESyntaxException rese){
                            throw new EpiException( "EXP_FILENAME_EXCEPTION",
                                                "An error occurred while creating the list of files from the file name {0}",
                                                rese, new Object[]{ originalFileName });
                        }

                        // Each path is quoted so that a path containing spaces stays a single
                        // entry when javac reads the @file.
                        destFile.println( "\"" + originalFileName + "\"");
                    }
                }
			}
		}
	}

	/**
	 * createListOfFilesFile
	 * writes the list of files under srcDir with the given extension into destFile
	 */
	private static void createListOfFilesFile(File srcDir,
											  File destFile,
                                              String extension)
			throws
        EpiException {
        FileWriter fw = null;
        PrintWriter pw = null;
		try {
            // FileWriter creates destFile or truncates an existing one, so the list always starts
            // empty.
            fw = new FileWriter(destFile);
            pw = new PrintWriter(fw);

            // The EpiException this call may throw is not caught here; it passes through the
            // finally block, which still closes both writers.
            createListOfFilesFile(srcDir, pw, extension);
        }catch(IOException ioe){
            throw new EpiException( "EXP_ERROR_CREATING_FILE_LIST_OF_FILES",
                                    "Error creating fileoutputstream for file {0}",
                                    ioe, new Object[]{ destFile.getAbsolutePath() });
        }finally{
            FileUtils.safeClose(fw);
            FileUtils.safeClose(pw);
        }
	}

	/**
	 * createListOfFilesFile
	 * writes the paths of the given files into destFile, optionally quoted
	 */
	private static void createListOfFilesFile( File[] srcFiles,
											   File   destFile,
                                               boolean needQuotes)
			throws
        EpiException {
        FileWriter fw = null;
        PrintWriter pw = null;
		try {
            fw = new FileWriter(destFile);
            pw = new PrintWriter(fw);

            // A null or empty array leaves an empty list file, because the FileWriter has already
            // created it.
            if( srcFiles != null && srcFiles.length > 0 ){
                for( int i = 0; i < srcFiles.length; i++ ){
                    String originalFileName = srcFiles[i].getAbsolutePath();
                    // use forward slashes in the listed paths
                    try{
                        // Same backslash-to-slash rewrite as in the directory walk, so both kinds
                        // of list use identical path syntax.
                        RE re = new RE( "\\\\" );
                        originalFileName = re.subst( originalFileName, "/" );
                    }catch(RESyntaxException rese){
                        throw new EpiException( "EXP_FILENAME_EXCEPTION",
                                                "An error occurred while creating the list of files from the file name {0}",
                                                rese, new Object[]{ originalFileName });
                    }
                    // Quoting is optional here; both public compile methods pass true.
                    if (needQuotes) {
                        pw.println( "\"" + originalFileName + "\"");
                    } else {
                        pw.println( originalFileName );
                    }
                }
            }
        }catch(IOException ioe){
            throw new EpiException( "EXP_ERROR_CREATING_FILE_LIST_OF_FILES",
                                    "Error creating fileoutputstream for file {0}",
                                    ioe, new Object[]{ destFile.getAbsolutePath() });
        }finally{
            FileUtils.safeClose(fw);
            FileUtils.safeClose(pw);
        }
	}

    /**
     * execJavac
     *
     * @parameters srcDir = the source dir of the java sources that we're
     *                      to compile
     *             destDir = the destination dir of the class files
     *             classpath = the classpath to be used in the compile
     *
     * This function enumerates a list of java sources located under srcDir
     * and compiles them into class files located under the directory destDir.
     */
    private static void execJavac( File srcDir,
                                   File destDir,
                                   String classpath) throws Exception {
        final String FILELIST_FILENAME = "sources.txt";

        // The list file is placed inside srcDir itself, but because it ends in .txt the ".java"
        // scan does not pick it up.
        File fileList = new File(srcDir, FILELIST_FILENAME);

		// Delete a file list that already exists
		if (fileList.exists() && !fileList.delete())
			_log.error( "EXP_UNABLE_TO_DELETE_FILE_LIST_FILE",
						"Unable to delete file {0}", 0L,
						new Object[] { fileList.getAbsolutePath() } );

		// The list is complete before javac starts; -sourcepath below lets javac also find sources
		// that the listed files refer to.
		createListOfFilesFile(srcDir, fileList, ".java");

		if ( _log.isDebugEnabled() )
		  _log.debug( "LOG_COMPILING_JSP", "Compiling JSPs", 0L);

		// Specify compilation args
		String[] args =
			new String[]
				{
					"-O",
					"-g",
					"-classpath",
					classpath,
					"-d",
					destDir.getAbsolutePath(),
					"-sourcepath",
					srcDir.getAbsolutePath(),
                    "@" + fileList.getAbsolutePath(),
                };

        // Classpath of the javac tool
        String javacClasspath  = System.getProperty("java.home")+ File.separator + ".." + File.separator +
        "lib" + File.separator + "tools.jar";
        // The compiler JVM gets a fixed 256 MB heap, set as both its initial and maximum size.
        String[] jvmArgs = {"-Xms256m", "-Xmx256m" };
		// Unlike the public compile methods, this path does not delete sources.txt afterwards; it
		// stays in srcDir until the next run removes it.
		execJava("com.sun.tools.javac.Main", javacClasspath, args, jvmArgs);

    }

    /**
     * execJavacSingle
     *
     * @parameters javaFile = the java source to compile
     *             destDir = the destination dir of the class file
     *             classpath = the classpath to be used in the compile
     *
     * This function compiles a single java source into a class file
     * located under the directory destDir.
     */
    private static void execJavacSingle( File javaFile,
                                   File destDir,
                                   String classpath) throws Exception {

		// Specify compilation args
		String[] args =
			new String[]
				{
					"-O",
					"-g",
					"-classpath",
					classpath,
					"-d",
					destDir.getAbsolutePath(),
					javaFile.getAbsolutePath()
                };

        // Classpath of the javac tool
        String javacClasspath  = System.getProperty("java.home")+ File.separator + ".." + File.separator +
            "lib" + File.separator + "tools.jar";
		// A single source is passed directly on the command line, so no list file is needed, and
		// no JVM options are given.
		execJava("com.sun.tools.javac.Main", javacClasspath, args);

    }


    /**
     * Compile the java sources specified in the XML passed in.
     */
    public static void compile(Document doc) throws EpiException {

        final String FILELIST_FILENAME = "sources.txt";

        // The parameter map supplies "src", which is used only as the directory for the list file,
        // and "dest", the javac output directory.
        HashMap  params     =   BTOGeneratorXML.getParamsFromXML(doc);
        NodeList btosList   =   doc.getElementsByTagName("bto");
        Vector   javaFilesList  =   new Vector();

        for(int i=0;i<btosList.getLength();i++){
            // getElementsByTagName searches all descendants, and item(0) takes the first match;
            // each bto element must contain all three child kinds, otherwise getAttribute is
            // called on null.
            Element btoElem             =   (Element)btosList.item(i);
            Element btoAccessorIntfElem =   (Element)btoElem.getElementsByTagName("bto_accessor").item(0);
            Element btoAccessorImplElem =   (Element)btoElem.getElementsByTagName("bto_accessor_impl").item(0);
            Element btoClassElem        =   (Element)btoElem.getElementsByTagName("bto_class").item(0);

            String btoAccessorIntf      =   btoAccessorIntfElem.getAttribute("src_file");
            String btoAccessorImpl      =   btoAccessorImplElem.getAttribute("src_file");
            String btoClass             =   btoClassElem.getAttribute("src_file");

            // Three sources are queued per bto element, in the order class, accessor
            // implementation, accessor interface.
            javaFilesList.add(new File(btoClass));
            javaFilesList.add(new File(btoAccessorImpl));
            javaFilesList.add(new File(btoAccessorIntf));
        }

        NodeList    adList     =   doc.getElementsByTagName("attribute_domain");
        for(int i=0;i<adList.getLength();i++){
            Element adElem =   (Element)adList.item(i);
            // Each attribute_domain element contributes one more source, and all of them are
            // compiled in the same javac run as the bto sources.
            String	srcFile	=	adElem.getAttribute("src_file");
            javaFilesList.add(new File(srcFile));
        }

        // retrieve values we need
        File javaFilesDir   =   new File((String)params.get("src"));
        // destDir is also put first on the classpath below, so classes already compiled there
        // resolve ahead of the current JVM's classpath.
        File destDir        =   new File((String)params.get("dest"));
        String parentFilePath   =   javaFilesDir.getAbsolutePath();

        // construct classpath
        StringBuffer classpath = new StringBuffer(destDir.getAbsolutePath());
        // java.class.path is this JVM's own classpath, so the generated code compiles against the
        // libraries that are loaded here.
        classpath.append(File.pathSeparator).append(System.getProperty("java.class.path"));

        // create listing of sources in file
        File fileList   =   new File(parentFilePath, FILELIST_FILENAME);
        // A failure to write the list is only logged; javac still runs afterwards with whatever
        // the list file holds.
        try{
            createListOfFilesFile( (File [])javaFilesList.toArray(new File[0]),
                                    fileList,
                                    true);
        }catch( EpiException ee ){
            _log.error( "EXP_FAILED_CREATING_LIST_OF_JAVA_FILES",
                        "Failed creating list of java files in file {0}",
                        null, new Object[]{ fileList.getAbsolutePath() });
        }

        // Make the destination classes directory if it's not present
        if (!destDir.exists())
            destDir.mkdir();

		// The try covers both the javac run and the XML update, so a failure in either is reported
		// as one EpiException, and the finally block below always deletes the list file.
		try {

			if ( _log.isDebugEnabled() )
				_log.debug( "LOG_APPSERVICECOMPILER_COMPILING_SERVICES", "Compiling App Services", 0L );

			// Specify compilation args
			String[] args =
				new String[]
					{
						"-O",
						"-g",
						"-classpath",
						classpath.toString(),
						"-d",
						destDir.getAbsolutePath(),
						"@" + fileList.getAbsolutePath(),
                    };

			// Classpath of the javac tool
			String javacClasspath  = System.getProperty("java.home")+ File.separator + ".." + File.separator +
			"lib" + File.separator + "tools.jar";
	        String[] jvmArgs = {"-Xms256m", "-Xmx256m" };
			// javac's arguments are read from the list file through the "@" prefix, which keeps
			// the command line short however many sources there are.
			execJava("com.sun.tools.javac.Main", javacClasspath, args, jvmArgs);

            // update the xml doc with the compiled classes info
            btosList   =   doc.getElementsByTagName("bto");
            // The bto elements are queried again and matched by the same tag names as before, so
            // each class_file is written next to the src_file it was derived from.
            for( int i=0; i < btosList.getLength(); i++ ){
                Element btoElem             =   (Element)btosList.item(i);
                Element btoAccessorIntfElem =   (Element)btoElem.getElementsByTagName("bto_accessor").item(0);
                Element btoAccessorImplElem =   (Element)btoElem.getElementsByTagName("bto_accessor_impl").item(0);
                Element btoClassElem        =   (Element)btoElem.getElementsByTagName("bto_class").item(0);

                String srcFileName = btoAccessorIntfElem.getAttribute("src_file");
                // Only the part after the last platform separator is kept; if src_file uses no
                // such separator, lastIndexOf gives -1 and the whole string is kept.
                srcFileName = srcFileName.substring(srcFileName.lastIndexOf(File.separatorChar) + 1, srcFileName.length());
                // Dropping the last 5 characters removes ".java", so /gen/FooBto.java becomes
                // <destDir>/FooBto.class, which is destDir plus the bare file name.
                String filename = destDir.getAbsolutePath() + File.separator + srcFileName.substring(0, (srcFileName.length() - 5)) + ".class";
                btoAccessorIntfElem.setAttribute("class_file", filename );

                srcFileName = btoAccessorImplElem.getAttribute("src_file");
                srcFileName = srcFileName.substring(srcFileName.lastIndexOf(File.separatorChar) + 1, srcFileName.length());
                filename = destDir.getAbsolutePath() + File.separator + srcFileName.substring(0, (srcFileName.length() - 5)) + ".class";
                btoAccessorImplElem.setAttribute("class_file", filename );

                srcFileName = btoClassElem.getAttribute("src_file");
                srcFileName = srcFileName.substring(srcFileName.lastIndexOf(File.separatorChar) + 1, srcFileName.length());
                filename = destDir.getAbsolutePath() + File.separator + srcFileName.substring(0, (srcFileName.length() - 5)) + ".class";
                btoClassElem.setAttribute("class_file", filename );

            }

            // update the xml doc with the compiled classes info
            adList   =   doc.getElementsByTagName("attribute_domain");
            for( int i=0; i < adList.getLength(); i++ ){
                Element adElem             =   (Element)adList.item(i);

                // Attribute domains get their class_file through the same name-to-path mapping as
                // the bto files.
                String srcFileName = adElem.getAttribute("src_file");
                srcFileName = srcFileName.substring(srcFileName.lastIndexOf(File.separatorChar) + 1, srcFileName.length());
                String filename = destDir.getAbsolutePath() + File.separator + srcFileName.substring(0, (srcFileName.length() - 5)) + ".class";
                adElem.setAttribute("class_file", filename );
            }


		} catch (Exception e) {
			// Any failure, whether a javac exit code, an I/O error or a missing element, is
			// wrapped in one EpiException before it is logged and rethrown.
			EpiException ee = new EpiException("EXP_APP_SERVICE_COMPILER_FAILED", "Unable to comple app service",e);
			if (AppServiceCompiler._log.isDebugEnabled()) {
					AppServiceCompiler._log.debug(ee);
			}
			throw ee;
		} finally {
			// Delete our temporary files
			if (!fileList.delete())
			   _log.error( "EXP_UNABLE_TO_DELETE_FILE_LIST_FILE",
					   "Unable to delete file {0}", 0L,
					   new Object[] { fileList.getAbsolutePath() } );

		}
    }

	/**
	 * Compiles the given sources into destDir with the caller's classpath and returns one expected
	 * class file per source, in input order.
	 */
	public static File[] compile( File[] javaFiles, File destDir,
								String classpath ) throws Exception {

        // The result array has exactly one slot per input file, so compiledClasses[i] always
        // belongs to javaFiles[i].
        File[]   compiledClasses = new File[javaFiles.length];

		// The list file goes next to the first source; with no sources the parent stays null, and
		// new File(null, name) resolves against the working directory.
		String parentFilePath   =   null;
        if( javaFiles != null && javaFiles.length > 0 )
			parentFilePath = javaFiles[0].getParent();

		final String FILELIST_FILENAME = "sources.txt";

        // create the file listing containing java sources
        File fileList   =   new File( parentFilePath, FILELIST_FILENAME );
        try{
            // A list-writing failure is only logged below, so the javac run still follows.
            createListOfFilesFile( javaFiles, fileList, true );
        }catch( EpiException ee ){
            _log.error( "EXP_FAILED_CREATING_LIST_OF_JAVA_FILES_FOR_JBOSS",
                        "Failed created list of java files for jboss in file {0}",
                        null, new Object[]{ fileList.getAbsolutePath() });
        }

        // Make the destination classes directory if it's not present
        if (!destDir.exists())
            destDir.mkdir();

		// There is no catch block, so a javac failure propagates to the caller unwrapped as
		// execProcess's EpiException, after finally has deleted the list.
		try {

			if ( _log.isDebugEnabled() )
				_log.debug( "LOG_COMPILING_JSP1", "Compiling App Services", 0L );

			// Specify compilation args
			String[] args =
				new String[]
					{
						"-O",
						"-g",
						"-classpath",
						classpath,
						"-d",
						destDir.getAbsolutePath(),
						"@" + fileList.getAbsolutePath(),
                    };

			// Classpath of the javac tool
			String javacClasspath  = System.getProperty("java.home")+ File.separator + ".." + File.separator +
			"lib" + File.separator + "tools.jar";
            String[] jvmArgs = {"-Xms256m", "-Xmx256m" };
			execJava("com.sun.tools.javac.Main", javacClasspath, args, jvmArgs);

		} finally {
			// Delete our temporary files
			if (!fileList.delete())
			   _log.error( "EXP_UNABLE_TO_DELETE_FILE_LIST_FILE",
					   "Unable to delete file {0}", 0L,
					   new Object[] { fileList.getAbsolutePath() } );

		}

		// build the paths of the compiled class files
		if( javaFiles != null && javaFiles.length > 0 ){
			// The loop is reached only if javac exited with 0; the paths are derived from the
			// names and are not checked for existence.
			for( int i = 0; i < javaFiles.length; i++ ){
				int len = javaFiles[i].getName().length();
				// Each name must end in the five characters ".java": Foo.java has length 8,
				// substring(0, 3) gives "Foo", and the result is <destDir>/Foo.class.
				String filename = javaFiles[i].getName().substring(0, (len - 5)) + ".class";
				compiledClasses[i] = new File(destDir.getAbsolutePath() + File.separator + filename);
			}
		}

		// The returned paths ignore package directories and point straight into destDir.
		return compiledClasses;
	}

}
