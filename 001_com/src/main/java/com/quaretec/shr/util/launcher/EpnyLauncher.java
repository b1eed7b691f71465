/*
 * Builds a java command line from layered property files, -D settings and launcher options, then
 * either prints it for xargs or runs it as a child process. launch parses the arguments first,
 * then loads the base properties and applies the override files. It then derives the client or
 * server classpath and reapplies the -D properties last, so they win. generateCmdline turns the
 * merged properties into JVM options, sorted -D arguments and the class with its arguments. With
 * -launch, exec runs the command, pipes its streams, can tee output to a file and exits with the
 * child's code; with -configure only replacements run.
 */
package com.quaretec.shr.util.launcher;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * EpnyLauncher emulates the regular Java class launcher but performs special
 * environment initialization.  Its output
 * is a command-line suitable for passing to an "xargs java" command.
 * <p>
 * See the printUsage() method below for details of usage options and properties.
 */
public class EpnyLauncher {

	// Property name constants
	public static final String PROP_INSTALL_ROOT = "install.root";
	public static final String PROP_SHARED_ROOT = "shared.root";
	/**
	 * This is the same system property key that ServerSessionPoolFactory reads to pick the
	 * application server.
	 */
	public static final String PROP_APPSERVER = "epny.appsvr";
	public static final String PROP_PLUGIN_ROOT = "plugin.root";

	// VARIABLES
	String installRoot;	// Defines ${install.root}
	String sharedRoot; 	// Defines ${shared.root}
	String appServer; 	// Defines ${epny.appsvr}
	String pluginRoot;  // Defines ${plugin.root}

	/**
	 * Set by -client. It selects the client.* classpath keys and the client.jvmoption keys instead
	 * of the server ones, and it stops epny.serverprocess from being set.
	 */
	boolean useClientClassPath;		// Client instead of Server classpath
	
	/**
	 * Holds every -override file in the order given on the command line; it stays null when none
	 * were passed.
	 */
	String[] userOverridesFile;		// Files of additional properties (applied at very end)
	/**
	 * Set by -properties, and the last occurrence wins. When it is set, isLaunchable and
	 * loadLaunchProperties are never called.
	 */
	String propertiesOnlyFile;		// Alternate file to load (instead of shared plus project)
	
	/**
	 * Set by -configure. launch then runs Replace.runReplacements and generates no command line at
	 * all.
	 */
	boolean doStringReplacements;
	String launchWithCommand;		// If set, this is command executed instead of xargs 

	// For server applications, we allow streaming the console output 
	// to a file as well.
	String tee_console;				// Filename for console tee file

	/**
	 * Set by -quiet. It hides the echoed command and the exit-code message, but not the tee file
	 * or the output of sendToXargs.
	 */
	boolean quiet; // don't print out any extra wrapper messages

	/**
	 * The first argument that is not a launcher option. It takes precedence over launch.class, and
	 * cmdlineArgs replace launch.cmdlineArgs.
	 */
	String cmdlineLaunchClass; // Class to run
	String cmdlineArgs[]; 	   // Additional arguments for class

	/**
	 * Read by the shutdown hook that exec registers, so the hook can only destroy a child once
	 * exec has assigned it here.
	 */
	Process launchedProcess = null; // New process being launched

	// Other data
	Properties launchProperties;

	public static void main(String [] args) {
		EpnyLauncher launcher = new EpnyLauncher();
		launcher.launch(args);
	}

	/**
	 * Initializes the launcher's default settings.
	 */
	public EpnyLauncher() {
		useClientClassPath = false;
		doStringReplacements = false;
		launchWithCommand = null;
		tee_console = null;
		quiet = false;
		cmdlineLaunchClass = null;
		cmdlineArgs = null;
		launchProperties = new Properties();
	}

	/**
	 * Runs EpnyLauncher with the specified command-line arguments.
	 */
	public void launch(String [] args) {
		try {
			// Load properties files
			EpnyProperties epnyProperties = new EpnyProperties();

			// Process command-line arguments
			Properties cmdlineProperties = processArgs(args);
			// If propertiesOnlyFile is set, it replaces the usual loading. Otherwise the base
			// files must be launchable, or usage is printed and the JVM exits.
			if (propertiesOnlyFile != null) {
				// Override file list
				epnyProperties.overloadFromShared(propertiesOnlyFile);
			} else {
				// Load the start properties
				if (epnyProperties.isLaunchable())
					epnyProperties.loadLaunchProperties();
				else {
					printUsage();
					System.exit(-1);
				}					
			}
			// One try block covers the whole loop, so a failing override file stops it and later
			// files are skipped, but launching continues.
			if (userOverridesFile != null && userOverridesFile.length>0) {
				try {
					for (int i = 0; i < userOverridesFile.length; i++) {
						epnyProperties.overloadFromShared(userOverridesFile[i]);
					}
				} catch (EpiException efe) {
					System.out.println("Warning:  Could not load overrides file");
					efe.printStackTrace();
				}
			}

			// Set epny.serverprocess if server-style classpath
			if (!useClientClassPath)
				epnyProperties.setProperty("epny.serverprocess", "true");

			String pre_classpath;
			String base_classpath;
			String post_classpath;
			if (useClientClassPath)
			{
				pre_classpath = epnyProperties.getProperty("user.client.classpath.pre"); // client
				base_classpath = epnyProperties.getProperty("client.classpath"); // client
				post_classpath = epnyProperties.getProperty("user.client.classpath.post"); // client
			} 
			else 
			{
				pre_classpath = epnyProperties.getProperty("user.server.classpath.pre"); // server
				base_classpath = epnyProperties.getProperty("server.classpath"); // server
				post_classpath = epnyProperties.getProperty("user.server.classpath.post"); // server
			}

			// Pieces are joined with ';' and missing pre or post parts are dropped. For example,
			// pre "a.jar" with base "b.jar" gives "a.jar;b.jar", which becomes "a.jar:b.jar" where
			// the path separator is ':'.
			String classpath = 
				((pre_classpath==null)?"":pre_classpath+';') +
				base_classpath +
				((post_classpath==null)?"":';'+post_classpath);

			if (classpath!=null) {
				// If it's not a semicolon, then fix the classpath
				if (File.pathSeparatorChar!=';')
					classpath = classpath.replace(';',File.pathSeparatorChar);
				
				// generateCmdline emits this key as an ordinary -D argument, because
				// java.class.path is not in its skip list.
				epnyProperties.setProperty("java.class.path", classpath);
			}
			
			// Reapply command-line properties
			epnyProperties.overload(cmdlineProperties);


			if (doStringReplacements) {
				Replace.runReplacements(epnyProperties);
			} else {
				// Must specify app launch class somehow
				String launchClass = epnyProperties.getProperty("launch.class");
				// Either source of a launch class is enough. With neither, usage is printed and
				// the JVM exits before any command is generated.
				if (launchClass == null && cmdlineLaunchClass == null) {
					printUsage();
					System.exit(-1);
				}
				String [] executeCmdline = generateCmdline(epnyProperties);
				if (launchWithCommand != null) {
					launchCommand(launchWithCommand,executeCmdline);
				} else {
					sendToXargs(executeCmdline);	
				}
			}
		} catch (EpiException efe) {
			efe.printStackTrace();
		}
	}

	private String [] generateCmdline(Properties epnyProperties) {
		ArrayList cmdline = new ArrayList();
		ArrayList jvmoptions = new ArrayList();
		String launchClass = epnyProperties.getProperty("launch.class");

		// Properties is a Hashtable, so its key order is unspecified. The -D entries are sorted
		// later, but JVM options keep the order of this enumeration.
		Enumeration e = epnyProperties.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = epnyProperties.getProperty(key);
			// The classpath pieces are already merged into java.class.path, so they and the
			// replacer.* keys are kept out of the output.
			if (key.equals("launch.cmdlineArgs") ||
				key.equals("launch.class") ||
				key.equals("common.classpath") ||
				key.equals("common.server.classpath") ||
				key.equals("common.client.classpath") ||
				key.equals("project.server.classpath") ||
				key.equals("project.server.classpath.post") ||
				key.equals("project.client.classpath") ||
				key.equals("project.client.classpath.post") ||
				key.equals("user.server.classpath.pre") ||
				key.equals("user.server.classpath.post") ||
				key.equals("user.client.classpath.pre") ||
				key.equals("user.client.classpath.post") ||
				key.equals("server.classpath") ||
				key.equals("server13.classpath") ||
				key.equals("client.classpath") ||
				key.equals("ejb.classpath") ||
				key.startsWith("replacer."))
			{
				// Ignore, handled separately (*.classpath and launch.cmdlineArgs)
			} else if ((key.startsWith("server.jvmoption") && !useClientClassPath) ||
				(key.startsWith("client.jvmoption") && useClientClassPath))
			{
				// A value is split on whitespace, so one jvmoption property can carry several
				// options.
				StringTokenizer tok = new StringTokenizer(value);
				while (tok.hasMoreTokens()) {
					String jvmopt = tok.nextToken();
					// VM-selection flags go in at index 0 so they come before other JVM options,
					// each one ahead of earlier ones. For example, "-Xmx512m -server" gives
					// [-server, -Xmx512m].
					if (jvmopt.equals("-classic")||jvmopt.equals("-hotspot")||jvmopt.equals("-client")||jvmopt.equals("-server")) {
						jvmoptions.add(0,jvmopt);
					} else {
						jvmoptions.add(jvmopt);
					}
				}
			} else {
				// The value is not quoted. For example, key a.b with value "x y" becomes the
				// single element "-Da.b=x y".
				cmdline.add("-D"+key+"="+value);
			}
		}
		
		// Only the -D entries are sorted, in String natural order; the JVM options are then put in
		// front, so they precede every -D argument.
		Collections.sort(cmdline);
		cmdline.addAll(0,jvmoptions);				

		if (cmdlineLaunchClass != null) {
			cmdline.add(cmdlineLaunchClass);
			if (this.cmdlineArgs!=null)
				for (int i = 0; i < this.cmdlineArgs.length; i++) {
					cmdline.add(this.cmdlineArgs[i]);
				}
		} else if (launchClass != null) {
			cmdline.add(launchClass);
			// Unlike the command-line arguments, launch.cmdlineArgs is split on whitespace.
			String cmdlineArgs = epnyProperties.getProperty("launch.cmdlineArgs");
			if (cmdlineArgs != null) {
				StringTokenizer tok = new StringTokenizer(cmdlineArgs);
				while(tok.hasMoreTokens()) {
					cmdline.add(tok.nextToken());
				}
			}
		}

		String [] cmdlineArgs = new String[cmdline.size()];
		cmdline.toArray(cmdlineArgs);
		return cmdlineArgs;
	}

	/**
	 * Each argument ends with a NUL character instead of a space, so a reader that splits on NUL,
	 * such as xargs -0, keeps arguments that contain spaces intact.
	 */
	private void sendToXargs(String [] cmdline) {
		for (int i = 0; i < cmdline.length; i++) {
			System.out.print(cmdline[i]);
			System.out.print('\000');
		}
	}

	private Properties processArgs(String [] args) {
		Properties cmdlineProperties = new Properties();
		GetOpt opt = new GetOpt(args);
		try {
			// Process all options up to a non-option option (i.e., not -D)
			// Any unprocessed options in the input are the options for the
			// executed command.
			ArrayList overrides = new ArrayList();
			// Options are read one at a time; -properties, -override, -launch and -tee_console
			// each consume the following argument as their value.
			while (opt.hasMoreOptions()) {
				String arg = opt.getNextOption();
				if (isPropertyArg(arg)) {
					setPropertyArg(cmdlineProperties,arg);
				} else if (arg.equals("-help")) {
					printUsage();
					System.exit(-1);
				} else if (arg.equals("-properties")) {
					propertiesOnlyFile = opt.getNextOption();
				} else if (arg.equals("-override")) {
					overrides.add(opt.getNextOption());
				} else if (arg.equals("-client")) {
					useClientClassPath = true;
				} else if (arg.equals("-configure")) {
					doStringReplacements = true;
				} else if (arg.equals("-launch")) {
					launchWithCommand = opt.getNextOption();
				} else if (arg.equals("-quiet")) {
					quiet = true;
				} else if (arg.equals("-tee_console")) {
					tee_console = opt.getNextOption();
				} else if (arg.equals("-printinfo")) {
					_printProcessInfo = true;
				} else {
					// Any unrecognised argument is taken as the class name, and every remaining
					// argument belongs to it. For example, "-client Foo -quiet" sets client mode
					// and passes -quiet to Foo.
					cmdlineLaunchClass = arg;
					ArrayList cmdlineArgsList = new ArrayList();
					while (opt.hasMoreOptions())
						cmdlineArgsList.add(opt.getNextOption());
					cmdlineArgs = new String[cmdlineArgsList.size()];
					cmdlineArgsList.toArray(cmdlineArgs);
				}
			}
			
			if (overrides.size() > 0) {
				userOverridesFile = new String[overrides.size()];
				for (int i = 0; i < overrides.size(); i++)
					userOverridesFile[i] = (String) overrides.get(i);
			}
		} catch (ArrayIndexOutOfBoundsException arraye){
			// Any ArrayIndexOutOfBoundsException raised while parsing is treated as malformed
			// usage.
			printUsage();
			System.exit(-1);
		}

		return cmdlineProperties;
	}

	/**
	 * If other than EpnyLauncher (to java) is specified for launching, then the
	 * specified command will be launched with the cmdlineArgs rather than
	 * sent to xargs.
	 */
	private void launchCommand(String command, String [] cmdlineArgs) {
		if (!quiet) {
			System.out.print(command);
			for (int i = 0; i < cmdlineArgs.length; i++)
				System.out.print(" "+cmdlineArgs[i]);
			System.out.println("");
		}

		OutputStream os = null;

		// pw_console may point to a file if tee_console is set -- 
		// in this case, we'll write all console output to this file.
		PrintWriter pw_console = null;

		// The tee file gets the command and each argument on a line of its own. If it cannot be
		// created, pw_console stays null and is passed on as null.
		if (tee_console!=null) {
			try {
				pw_console = 
					new PrintWriter(new FileWriter(tee_console), true);
				System.err.println("Console output is being written to " + 
					tee_console);
				pw_console.println(command);
				for (int i=0; i<cmdlineArgs.length; i++)
				{
					pw_console.println(cmdlineArgs[i]);
				}
			} catch (Exception e) {
				System.err.println("Could not create file " + tee_console + 
					" for console output.");
			}
		}

		// java -Da=3 com.quaretec.blah.MyClass -Db=3
		ArrayList commandList = new ArrayList();
		// The command is passed to Runtime.exec as an array, so no shell splitting or quoting is
		// applied to the generated arguments.
		commandList.add(command);
		commandList.addAll(Arrays.asList(cmdlineArgs));
		String[] cmdline = new String[commandList.size()];
		commandList.toArray(cmdline);

		// The same writer receives both stdout and stderr.
		exec(cmdline,pw_console,pw_console);
	}
    
    /**
     * Set by -printinfo; exec then prints the child's run time in milliseconds.
     */
    private boolean _printProcessInfo;

	private void exec(String [] command,
		PrintWriter pw_stdout, PrintWriter pw_stderr) 
	{
		launchedProcess = null;
		try {
			// The hook is registered before the child starts, so ending the launcher JVM, for
			// example by an interrupt, destroys a child that is still running.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					if (launchedProcess != null) {
						launchedProcess.destroy();
					}
				}
			});
            long st = System.currentTimeMillis();
			launchedProcess = Runtime.getRuntime().exec(command);
			StreamRedirector sr_stdout = 
				new StreamRedirector(launchedProcess.getInputStream(),"stdout",System.out,pw_stdout);
			StreamRedirector sr_stderr = 
				new StreamRedirector(launchedProcess.getErrorStream(),"stderr",System.err,pw_stderr);
			// Copies the launcher's own input to the child. Its PrintStream is created with
			// auto-flush on.
			StreamRedirector sr_stdin = 
				new StreamRedirector(System.in,"stdin",
				new PrintStream(launchedProcess.getOutputStream(),true),null);
			sr_stdout.start();
			sr_stderr.start();
			sr_stdin.start();
			// Blocks until the child exits; its exit code becomes the launcher's exit code.
			int exitCode = launchedProcess.waitFor();
            long el = System.currentTimeMillis() - st;    // elapsed time
            if ( _printProcessInfo )
                System.out.println("Process ran for " + el);
			if (!quiet)
				System.err.println("Program exited with exit code "+exitCode);
			// The stdout and stderr copiers are joined so their output is finished before exiting.
			// The stdin copier is not joined, and System.exit ends the JVM regardless.
			sr_stdout.join();
			sr_stderr.join();
			System.exit(exitCode);
		} catch (IOException ioe) {
			System.out.println(ioe);
			System.exit(-1);
		} catch (InterruptedException ie) {
			System.out.println(ie);
			System.exit(-1);
		} catch (Exception ex) {
			// Any other exception is printed, and the method returns without calling System.exit.
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true if a given command argument is a property argument.
	 */
	private boolean isPropertyArg(String arg) {
		// A bare "-D" also matches, and setPropertyArg then sets nothing because no token is
		// found.
		return arg.length() >= 2 && arg.startsWith("-D");
	}

	/**
	 * Splits on '='. For example, "-Dfoo=bar" sets foo to "bar", while "-Dfoo" or "-Dfoo=" sets
	 * foo to the empty string.
	 */
	private void setPropertyArg(Properties properties, String arg) {
		String propertyAssignment = arg.substring(2);
		StringTokenizer tok = new StringTokenizer(propertyAssignment,"=",false);
		String property = null;
		String value = null;
		try {
			property = tok.nextToken();
			value = tok.nextToken();
		} catch (NoSuchElementException nsee) {
			// ignore exception
		}

		// For -D option, a blank value is okay.
		if (value == null)
			value = "";

		if (property != null && !"".equals(property))
			properties.setProperty(property,value);
	}

	/**
	 * Written to stderr, so it never mixes with the NUL-separated command on stdout.
	 */
	private void printUsage() {
		System.err.println(
			"Usage:  java EpnyLauncher [-client]\n" +
			"                          [-properties propertiesFile]\n" +
			"                          [-override overrideFile]\n" +
			"                          [-Dproperty=value ..] [classname [args ..]]\n" +
			"Launches an application server for an E.piphany application.\n" +
			"\n" +
			"EpnyLauncher emulates the regular Java class launcher but performs special\n" +
			"environment initialization.  Its output is a command-line suitable for passing\n" +
			"to an \"xargs java\" command.\n" +
			"\n" +
			"-client             Pass on the classpath ${client.classpath} for client\n" +
			"                    programs.  By default, ${server.classpath} is passed on as\n" +
			"                    the classpath.\n" +
			"-properties propertiesFile\n" +
			"                    Load properties from propertesFile and do not load from any\n" +
			"                    common, project, or server files.\n" +
			"-override overrideFile\n" +
			"                    Load properties from overrideFile after loading from\n" +
			"                    all other properties files.\n" +
			"\n" +
			"If ${shared.root} is specified then EpnyLauncher loads properties from\n" +
			"${shared.root}/etc/epny_common.properties, and recognizes the following\n" +
			"special properties:\n" +
			"\n" +
			"shared.root         Specifies the location of the E.piphany shared files\n" +
			"                    installation root.\n" +
			"install.root        Specifies the location of the E.piphany installation root.\n" +
			"                    If specified, then EpnyLauncher will load properties from\n" +
			"                    ${install.root}/etc/epny_project.properties.\n" +
			"epny.appsvr         Indicates an application server to launch.  If specified,\n" +
			"                    additional properties will be loaded from\n" +
			"                    ${install.root}/etc/epny_${epny.appsvr}.properties.\n" +
			"launch.class        The class to start (can be specified in the app server\n" +
			"                    properties).\n" +
			"server.classpath    Classpath for server programs.\n" +
			"client.classpath    Classpath for client programs.\n" +
			"\n" +
			"Finally, properties specified on the command-line with the -D syntax\n" +
			"will override properties specified in files.\n");
	}

	private String escapeForOutput(String s) {
		StringBuffer sb = new StringBuffer();
		int next;
		// Each pass copies up to the next backslash and writes it doubled, so "a\b" becomes
		// "a\\b"; a string with no backslash is copied unchanged.
		for (int i = 0; i < s.length(); i = next) {
			next = s.indexOf('\\',i);
			if (next < 0) {
				next = s.length();
				sb.append(s.substring(i,next));
			} else {
				sb.append(s.substring(i,next));
				sb.append("\\\\");
				next++;	
			}
		}
		return sb.toString();
	}
}
