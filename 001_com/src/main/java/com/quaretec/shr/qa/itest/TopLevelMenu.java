/*
 * Sets up and runs the interactive test menu: command-line flags are copied into system
 * properties, the properties are read into static settings, and then one or more test runner
 * threads are started. Input comes from standard input, from commands parsed out of master files,
 * or from telnet connections, and a semaphore caps how many runners are active at once. Static
 * state (URL, master log, semaphore, thread limit) is shared by all runners. mainInternal must run
 * first because it creates the semaphore that launchTest acquires, and the process exits when the
 * last runner gives its permit back.
 */
package com.quaretec.shr.qa.itest;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IDGeneratorInt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

// runs all top level tests, and implements the test/test loop
public class TopLevelMenu extends ClassPickerTest implements ISerServerTest {
    // indicates whether or not class reloading should be done for each test.
    protected static boolean _doClassReloadingOnTestClasses = false;

    // if true, forces class reloading regardless of the property
    protected static boolean _forceClassReloading = false;

    // URL passed to each test context
    private static String gUrl;

    // true when the commands are played back from master files
    private static boolean _isMasterPlayback;

    // log of the master run
    private static PrintWriter _masterLog = null;

    /**
     * Stream under _masterLog, flushed after the writer so buffered text reaches the file; stays
     * null unless a master file property was given.
     */
    private static FileOutputStream _masterLogFile;

    // If this is set up, maximum count of the number of threads that can be generated
    // by all instances of Whips with this particular value.
    // Default Integer.MAX_VALUE - no limit.
    // Must be > 1.
    protected static int _maxNumParallelThreads = Integer.MAX_VALUE;

    // Needs to be declared as a static  - so that this instance would be seen by all available
    // class instances
    private static Semaphore _runningThreadsSemaphore;

    // if true, suppresses memory usage output
    public static boolean _suppressMemoryUsageOutput = false;

    // indicates whether or not Whips is running
    // initially set to false
    // must be set to true as soon as Whips started
    // Cannot be reset to false
    private static boolean _isWhipsRunning = false;

    // indicates whether or not startup failure has occurred
    protected static boolean _startupFailure = false;

    // generates ids for the test thread names
    private static final IDGeneratorInt G_ID_GENERATOR = new IDGeneratorInt(0);

    // Ctor
    public TopLevelMenu() {}

    // always has the resource named at this place
    protected String getResourceName() {
        return "whips/top_level_tests";
    }

    // gets arg idx. if not specified throws illegal argument exception
    private static String safeGetArg(String[] args, int which) {
        // An index past the end means a flag was the last token with no value, e.g. args {"-d"}
        // asks for index 1; mainInternal catches the exception, prints usage and returns.
        if (which >= args.length)
            throw new IllegalArgumentException();

        return args[which];
    }

    // get a vm integer parameter
    // if not specified, returns default value 
    // if parse failed throws IllegalArgumentException with exceptionMessage
    private static int getIntProperty(String arg, String excep, int defaultVal) {
        // A missing property gives the default, and a bad one fails with the message plus the raw
        // value, e.g. maxThreads "abc" gives "Invalid max threads abc".
        String val = System.getProperty(arg);
        if (val == null) {
            return defaultVal;
        }

        try {
            int result = Integer.parseInt(val);
            return result;
        } catch (java.lang.NumberFormatException ex) {
            throw new IllegalArgumentException(excep + val);
        }
    }

    // choose the top level menu
    public static void main(String[] args) {
        // Catches every Throwable, including errors rethrown by mainInternal, and exits with
        // status 1; a normal return leaves the runner threads alive, and they end the process
        // later.
        try {
            mainInternal(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    // same as above but forces class reloading regardless of whether property
    // is set
    public static void mainWithReload(String[] args) {
        // Set before main so that mainInternal's OR with the classreload property sees it.
        _forceClassReloading = true;
        main(args);
    }

    public static void mainInternal(String[] args) throws Exception {
        // _isWhipsRunning is set here and nothing in this class resets it.
        _suppressMemoryUsageOutput = true;
        _isWhipsRunning = true;
        
        Properties props = System.getProperties();

        // slightly obsolete way of specifying things
        int i;
        try {
            // Consumes flag/value pairs, with ++i skipping over each value; the first unrecognized
            // token stops the loop and leaves i on it, e.g. {"-p","x","foo"} stops with i = 2.
            for (i = 0; i < args.length; i++) {
                if ("-d".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.recorder_dir", safeGetArg(args, ++i));
                } else if ("-p".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.prefix", safeGetArg(args, ++i));
                } else if ("-m".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.master_file", safeGetArg(args, ++i));
                } else if ("-emailhost".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.mailhost", safeGetArg(args, ++i));
                } else if ("-emailuser".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.mailuser", safeGetArg(args, ++i));
                } else if ("-startprogram".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.start_program", safeGetArg(args, ++i));
                } else if ("-startprogramwithexit".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.start_program_with_exit", safeGetArg(args, ++i));
                } else if ("-emailtarget".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.mail_target", safeGetArg(args, ++i));
                } else if ("-emailadditions".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.mail_additions", safeGetArg(args, ++i));
                } else if ("-url".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.url", safeGetArg(args, ++i));
                } else if ("-telnet".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.telnet", safeGetArg(args, ++i));
                } else if ("-maxthreads".equalsIgnoreCase(args[i])) {
                    props.put("epny.whips.maxThreads", safeGetArg(args, ++i));
                } else
                    break;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            usage();
            return;
        }

        // Properties are written back before the getProperty reads below, so a flag replaces any
        // -D value for the same key.
        System.setProperties(props);

        // the remaining arguments are unused
        String[] remArgs = new String[args.length - i];
        // Copies the args.length - i tokens after the flags; the array is empty when every token
        // was a flag.
        System.arraycopy(args, i, remArgs, 0, args.length - i);

        args = remArgs;

        String masterFile = null;

        String mailUser = null;
        String mailHost = null;
        String startProgram = null;
        boolean doExit = false;
        String emailTargets = new String();
        String emailAdditions = new String();
        String url = null;

        int telnetPort = -1;

        try {
            G_RECORDER_DIR = System.getProperty("epny.whips.recorder_dir");
            G_TEST_FILE_PREFIX = System.getProperty("epny.whips.prefix");
            masterFile = System.getProperty("epny.whips.master_file");

            // An empty master file property is treated as absent, so there is no playback and no
            // master log.
            if (masterFile != null && masterFile.length() == 0) {
                masterFile = null;
            }

            System.out.println("************************************");
            System.out.println("MASTER IS :" + masterFile);
            System.out.println("************************************");

            mailHost = System.getProperty("epny.whips.mailhost");
            mailUser = System.getProperty("epny.whips.mailuser");

            emailTargets = System.getProperty("epny.whips.mail_target", "");

            emailAdditions = System.getProperty("epny.whips.mail_additions", "");

            // Reloading is on when it was forced or the property equals "true", ignoring case.
            _doClassReloadingOnTestClasses = _forceClassReloading ||
                "true".equalsIgnoreCase(System.getProperty("epny.whips.classreload"));

            if (!System.getProperty("epny.whips.start_program", "").equals("")) {
                startProgram = System.getProperty("epny.whips.start_program", "");
                doExit = false;
            }

            // Checked after start_program, so when both are set the with_exit program wins and
            // doExit is true.
            if (!System.getProperty("epny.whips.start_program_with_exit", "").equals("")) {
                startProgram = System.getProperty("epny.whips.start_program_with_exit", "");
                doExit = true;
            }

            url = System.getProperty("epny.whips.url");

            String telnetPortStr = System.getProperty("epny.whips.telnet");

            // The default -1 means no telnet server; 0 passes the later >= 0 check and lets
            // ServerSocket pick a free port, which enterTelnetLoop prints.
            telnetPort = getIntProperty("epny.whips.telnet", "Invalid telnet port ", -1);

            _maxNumParallelThreads = getIntProperty("epny.whips.maxThreads", "Invalid max threads ", Integer.MAX_VALUE);
            // Limits below 2 are rejected; the default Integer.MAX_VALUE puts no practical cap on
            // runners.
            if (_maxNumParallelThreads < 2) {
                throw new IllegalArgumentException("Invalid max threads " + _maxNumParallelThreads);
            }
        } catch (IllegalArgumentException ex) {
            // Every IllegalArgumentException from parsing is rethrown after usage, so main prints
            // it and exits with status 1.
            usage();
            ex.printStackTrace();
            throw ex;
        }

        // Created before the first launchTest call; each active TestRunner holds one permit.
        _runningThreadsSemaphore = new Semaphore(_maxNumParallelThreads);

        if (emailTargets.length() > 0) {
            // A semicolon list such as "a;b" becomes a two-element array stored in Recorder.
            Vector separatedEmails = Algorithms.tokenizeStringIntoVector(emailTargets, ";");

            Recorder.gEmailTargetOverrides = (String[]) Algorithms.convertVectorToArray(
                    separatedEmails, String.class);
        }

        if (emailAdditions.length() > 0) {
            Vector separatedEmails = Algorithms.tokenizeStringIntoVector(emailAdditions, ";");

            Recorder.gEmailAdditions = (String[]) Algorithms.convertVectorToArray(
                    separatedEmails, String.class);
        }

        Recorder.setMailSettings(mailUser, mailHost);

        // Both defaults are set here because parseMasterFiles, called below, builds paths from
        // G_RECORDER_DIR and compares G_TEST_FILE_PREFIX with "test".
        if (G_RECORDER_DIR == null)
            G_RECORDER_DIR = ".";
        else
            G_RECORDER_DIR = Recorder.makePlatformDepPath(G_RECORDER_DIR);

        if (G_TEST_FILE_PREFIX == null)
            G_TEST_FILE_PREFIX = "test";

        InputStream inputStream = System.in;
        // Any other name makes the parsed commands the input stream and turns on playback; "FAKE"
        // in any case keeps standard input but still opens the master log.
        if (masterFile != null) {
            if (!masterFile.equalsIgnoreCase("FAKE")) {
                Vector commands = parseMasterFiles(masterFile);
                inputStream = new Recorder.RecorderInputStream(commands);
                _isMasterPlayback = true;
            }

            String masterLog = G_RECORDER_DIR + File.separator + "master.log";
            if (new File(masterLog).exists()) {
                _masterLogFile = new FileOutputStream(masterLog, true);
            } else {
                _masterLogFile = new FileOutputStream(masterLog);
            }
            _masterLog = new PrintWriter(_masterLogFile);
        }

        // These calls do nothing when no master log was opened; the header pads columns to widths
        // 60, 8, 15 and 15.
        printlnToMasterLog("");
        printlnToMasterLog("");
        printlnToMasterLog("MASTER: " + G_TEST_FILE_PREFIX + " " + masterFile + " (" + new Date()
                + ")");
        printlnToMasterLog(Algorithms.padString("TEST FILE", 60) + " "
                + Algorithms.padString("PREFIX", 8) + " " + Algorithms.padString("RESULTS", 15)
                + Algorithms.padString("TIME", 15));

        if (startProgram != null) {
            try {
                Runtime runtime = Runtime.getRuntime();
                Process p = runtime.exec(startProgram);
                // The waiter starts its own thread, waits for the program, then flushes the log
                // and exits with status 0; the exit sits in a finally, so an interrupt or a flush
                // failure still ends the process.
                if (doExit) {
                    // exits once the started program ends
                    new ProcessWaiter(p, new Function() {
                        public void function() {
                            try {
                                if (_masterLog != null) {
                                    _masterLog.flush();
                                }
                                if (_masterLogFile != null) {
                                    _masterLogFile.flush();
                                }
                            } catch (IOException ioe) {} finally {
                                System.exit(0);
                            }
                        }
                    });
                }
            } catch (IOException ioe) {
                // A program that fails to start is reported and the tests still run.
                System.out.println("Could not start specified program.");
                ioe.printStackTrace(System.out);
            }
        }

        // Set before any runner starts, because each TestRunner copies it into its own context.
        gUrl = url;

        // The first runner reads the chosen input stream and writes to System.out; mainInternal
        // returns right after unless a telnet port was given.
        launchTest(inputStream, System.out, null, true);
        if (telnetPort >= 0) {
            // this is never returned from
            enterTelnetLoop(telnetPort);
        }
    }

    // launch a test thread with the specified input/output
    protected static void launchTest(InputStream inputStream, PrintStream outputPrintStream,
            Socket sock, boolean askForQuit) {
        // waits until the number of running threads is below the maximum
        try {
            // Blocks while the limit of runners is active; in the telnet loop this also holds back
            // accepting further connections.
            _runningThreadsSemaphore.acquire();
        } catch (InterruptedException ex) {
            // Can never happen
            Assert.assertNoException(ex);
        }
        Runnable toRun = new TestRunner(inputStream, outputPrintStream, sock, askForQuit);
        // Each thread's name takes a new id from the shared static generator.
        Thread runner = new Thread(toRun, "Whips" + G_ID_GENERATOR.nextID());
        runner.start();
    }

    private static final void usage() {
        System.out.println("Pass in the type (SCHEDULER,APPSERVER,STANDALONE), and the instance (if not standalone)");
    }

    // accesses
    // _________________________________________________________________
    // true if the commands are played back from master files
    protected static boolean isMasterPlayback() {
        // Test.outln reads this to keep recorded lines off the screen while master files are being
        // played back.
        return _isMasterPlayback;
    }

    /**
     * Flushes both the writer and the file stream on every call, so the log is current even if
     * System.exit ends the process right after.
     */
    protected static void printToMasterLog(String s) {
        if (_masterLog != null) {
            _masterLog.print(s);
            _masterLog.flush();
            try {
                _masterLogFile.flush();
            } catch (IOException ex) {}
        }
    }

    // parses list of semicolon delimited master files
    protected static Vector parseMasterFiles(String masterFiles) throws IOException,
            InterruptedException {
        // Each name in the list is turned into a platform path, resolved under G_RECORDER_DIR, and
        // its commands are appended in list order.
        Vector res = new Vector(1000);

        StringTokenizer tok = new StringTokenizer(masterFiles, ";");
        while (tok.hasMoreElements()) {
            String masterFile = tok.nextToken();

            masterFile = Recorder.makePlatformDepPath(masterFile);

            masterFile = G_RECORDER_DIR + File.separator + masterFile;

            // when concatenating files, delete the last quit command
            if (!res.isEmpty()) {
                int i;
                // Before the next file is appended, the search goes backwards and removes only the
                // last line that starts with "quit" plus whitespace, so playback runs on into the
                // next file; "quit now" matches, but a bare "quit" (length 4) or "quitter" does
                // not.
                for (i = res.size() - 1; i >= 0; i--) {
                    String s = (String) res.elementAt(i);
                    if (s.length() > 4 && s.substring(0, 4).equalsIgnoreCase("quit")
                            && Character.isWhitespace(s.charAt(4))) {
                        res.removeElementAt(i);
                        break;
                    }
                }
            }

            Hashtable subs = new Hashtable();

            // The PREFIX substitution is added only when the prefix differs from the default
            // "test".
            if (!G_TEST_FILE_PREFIX.equals("test")) {
                subs.put("PREFIX", G_TEST_FILE_PREFIX);
            }

            Algorithms.vectorAppend(res, Recorder.parseCommandFile(masterFile, false, subs));
        }

        return res;
    }

    /**
     * Same as printToMasterLog but ends the line.
     */
    protected static void printlnToMasterLog(String s) {
        if (_masterLog != null) {
            _masterLog.println(s);
            _masterLog.flush();
            try {
                _masterLogFile.flush();
            } catch (IOException ex) {}
        }
    }

    // true once Whips has been started
    // ___________________________________________________________________________
    public static boolean isWhipsRunning() {
        return _isWhipsRunning;
    }

    // sets up a route for telnet coms
    // never returns
    // ___________________________________________________________________________
    private static void enterTelnetLoop(int port) {
        ServerSocket sock;
        try {
            // If the bind fails, the error is printed and the method returns; runners already
            // started keep going.
            sock = new ServerSocket(port);
        } catch (IOException ex) {
            System.err.println("Failed to open telnet socket");
            ex.printStackTrace();
            return;
        }
        System.out.println("Opened telnet port on " + sock.getLocalPort());
        // Each accepted connection gets its own runner on the socket streams, and that runner
        // closes the socket; an accept error is logged and the loop keeps listening.
        while (true) {
            try {
                Socket s = sock.accept();
                launchTest(s.getInputStream(), new PrintStream(s.getOutputStream()), s, true);
            } catch (IOException ex) {
                System.err.println("Error receiving telnet request");
                ex.printStackTrace();
            }
        }
    }

    // returns string representation of an array of strings
    // _____________________________________________________________
    private static String stringArrToString(String[] arr) {
        // Joins with single spaces, e.g. {"a","b"} gives "a b"; an empty array gives "".
        StringBuffer b = new StringBuffer(100);
        int i;
        for (i = 0; i < arr.length; i++) {
            if (i > 0) {
                b.append(" ");
            }
            b.append(arr[i]);
        }
        return b.toString();
    }

    // _________________________________________________________________
    // All variables are now in context
    // _________________________________________________________________
    // thread for running whips
    private static class TestRunner implements Runnable {
        /**
         * One session's streams, plus the socket to close at the end, which is null for the
         * standard-input session.
         */
        private InputStream _inputStream;
        private PrintStream _outputPrintStream;
        private Socket _sock;
        private boolean _askForQuit;

        public TestRunner(InputStream inputStream, PrintStream out, Socket sock, boolean askForQuit) {
            _inputStream = inputStream;
            _outputPrintStream = out;
            _sock = sock;
            _askForQuit = askForQuit;
        }

        public void run() {
            // Each runner gets a fresh menu and context, so only the static fields are shared
            // between sessions.
            TopLevelMenu men = new TopLevelMenu();

            men.setContext(new TestContext());

            men._context._appserverURL = gUrl;
            men._context._reader = new BufferedReader(new InputStreamReader(_inputStream));
            men._context._printer = _outputPrintStream;
            men._context._askForQuit = _askForQuit;

            try {
                men.runTest();
            } catch (Throwable t) {
                // grab all throwables for robustness
                t.printStackTrace(men._context._printer);
                try {
                    // After a failure, reads one character from the input so the session waits
                    // before cleanup runs.
                    men._context._reader.read();
                } catch (Exception ex) {}
            } finally {
                // do final cleanup
                if (_masterLog != null) {
                    // Flushed before the permit is released, so the log is complete before the
                    // final exit check.
                    _masterLog.flush();
                }
                if (_masterLogFile != null) {
                    try {
                        _masterLogFile.flush();
                    } catch (IOException ex) {}
                }
                // need to release semaphore anyway
                _runningThreadsSemaphore.release();
                // exits once no test threads are left running
                boolean callSystemExit = _runningThreadsSemaphore.permits() == _maxNumParallelThreads;
                // The socket is closed before any exit so the telnet client is disconnected.
                if (_sock != null) {
                    try {
                        _sock.close();
                    } catch (IOException ex) {}
                }
                // Permits back at the maximum means no runner holds one, e.g. with a limit of 5,
                // the release by the last active runner brings the count to 5 and the process
                // exits.
                if (callSystemExit) {
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Runs main with no arguments on a new thread, so all settings must come from system
     * properties; this method returns without waiting for it.
     */
    public static void launch() {
        System.out.println("Running main");
        Thread t = new Thread(new Runnable() {
            public void run() {
                TopLevelMenu.main(new String[0]);
            }
        });
        System.out.println("Ran main");
        t.start();
    }

    protected static class ProcessWaiter extends Thread {
        private Process _proc;
        private Function _f;

        public ProcessWaiter(Process p, Function f) {
            _proc = p;
            _f = f;
            start();
        }

        /**
         * waitFor blocks until the process ends; the callback runs in finally, so it also runs
         * when the wait is interrupted.
         */
        public void run() {
            try {
                _proc.waitFor();
            } catch (InterruptedException ie) {} finally {
                _f.function();
            }
        }
    }

    // for closures. java doesn't have pointers to methods :-(
    protected static abstract class Function {
        /**
         * Callback that ProcessWaiter runs once the started process ends.
         */
        abstract void function();
    }
}
