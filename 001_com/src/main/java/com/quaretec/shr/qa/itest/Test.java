package com.quaretec.shr.qa.itest;

import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

// provides functionality that is useful to each test, such as printing and
// recording output and writing files to the output
// ____________________________________________________________
public abstract class Test {
    // so recorder can recognize a line belongs to it
    protected static final String RECORDER_LINE_PREFIX = "##I";

    // directory all recorded output goes in
    public static String G_RECORDER_DIR;

    // shall be prepended to all recorder output files
    protected static String G_TEST_FILE_PREFIX;

    // define the newline string
    protected static String NEWLINE = System.getProperty("line.separator");

    // context
    protected TestContext _context;

    // Ctor
    public Test() {}

    // called right after ctor
    public void setContext(TestContext c) {
        _context = c;
    }

    // get the current context
    public TestContext getContext() {
        return _context;
    }

    // runs the test
    public abstract void runTest() throws Exception;

    // prints this output to a screen (doesn't record)
    public void outNoRecord(String toPrint) {
        _context._printer.print(toPrint);
    }

    // prints stack trace
    public void outNoRecord(Throwable ex) {
        ex.printStackTrace(_context._printer);
    }

    // prints this output to a screen (doesn't record)
    public void outNoRecordln(String toPrint) {
        _context._printer.println(toPrint);
    }

    // prints this output to a screen (records if necessary)
    public void out(String toPrint) {
        _context._printer.print(toPrint);
        if (_context._curRecorder != null)
            _context._curRecorder.consumePrint(toPrint);
    }

    // prints a line from test to a screen (records if necessary)
    public void outln(String toPrint) {
        boolean writeToOut = true;

        if (_context._curRecorder != null) {
            _context._curRecorder.consumePrintln(toPrint);
            if (TopLevelMenu.isMasterPlayback()) {
                writeToOut = false;
            }
        }

        if (writeToOut) {
            _context._printer.println(toPrint);
        }
    }

    // prints a stack trace to a screen (records if necessary)
    public void out(Throwable t) {
        String s = t.getMessage();

        if (s != null)
            outln(s);

        outln(EpiException.getStackTrace(t));
    }

    // build out an output line for the recorder
    public static String makeRecorderCommandLine(String line) {
        return new StringBuffer().append(RECORDER_LINE_PREFIX).append(line).toString();
    }

    // build out an output line for the recorder using a helper method
    public static String makeRecorderCommandLine(String command, String[] args) {
        return makeRecorderCommandLine(command, args, true);
    }

    /** 
     * Create a full command line such as: ##IMOUNT "disk_1" "select * from test"
     * @param command       Just the command to run, in this case MOUNT
     * @param args          An array of arguments following the command
     * @param includeLinePrefix     Indicates whether or not to include the prefix in the full command line string
     * @return              The fully formed command
     */
    public static String makeRecorderCommandLine(String command, String[] args,
            boolean includeLinePrefix) {
        StringBuffer res = new StringBuffer(1024);
        if (includeLinePrefix)
            res.append(RECORDER_LINE_PREFIX);
        res.append(command);
        int i;
        for (i = 0; i < args.length; i++)
            res.append(" \"").append(encodeArg(args[i])).append("\"");

        return res.toString();
    }


    private static String encodeArg(String a) {
        if (a == null)
            return a;
        // need to quote backslashes on replay
        a = Algorithms.stringReplace(a, "\\", "\\\\");
        // newlines are encoded as well
        a = Algorithms.stringReplace(a, "\n", "\\n");
        return a;
    }

    // write the file contents to the output. Will return when reach EOF
    public void writeFileToOut(String fullPath) throws IOException {
        writeFileToOut(fullPath, false);
    }

    // write the file contents to the output, optionally dropping control characters
    public void writeFileToOut(String fullPath, boolean trimWackyChars) throws IOException {
        writeFileToOut(fullPath, trimWackyChars, null);
    }

    public void writeFileToOut(String fullPath, boolean trimWackyChars, ILineFilter lf)
            throws IOException {
        writeFileToOut(fullPath, trimWackyChars, lf, null);
    }

    public void writeFileToOut(String fullPath, boolean trimWackyChars, ILineFilter lf,
            ILineChanger lc) throws IOException {
        FileInputStream fileStream = null;
        InputStreamReader iReader = null;
        BufferedReader reader = null;

        try {
            fileStream = new FileInputStream(fullPath);
            iReader = new InputStreamReader(fileStream);
            reader = new BufferedReader(iReader);

            String s;
            while ((s = reader.readLine()) != null) {
                if (lc != null) {
                    s = lc.change(s);
                    if (s == null) {
                        continue;
                    }
                }

                if ((lf == null) || (lf.accept(s))) {
                    if (trimWackyChars) {
                        int lastWrittenIndex = -1;
                        int length = s.length();
                        int index;
                        for (index = 0; index < length; index++) {
                            if (s.charAt(index) < ' ') {
                                if (index > lastWrittenIndex + 1)
                                    out(s.substring(lastWrittenIndex + 1, index));
                                lastWrittenIndex = index;
                            }
                        }

                        if (lastWrittenIndex != length - 1)
                            out(s.substring(lastWrittenIndex + 1));

                        outln("");
                    } else {
                        outln(s);
                    }
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            if (iReader != null) {
                try {
                    iReader.close();
                } catch (IOException ex) {
                }
            }
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    public interface ILineFilter {
        public boolean accept(String line);
    }

    public interface ILineChanger {
        public String change(String line);
    }
}
