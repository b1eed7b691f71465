/*
 * Runs scripted test sessions in a shared test context. rec captures console output to a file.
 * play feeds the lines of a command file to the context as if they were typed, records the
 * resulting output to a new numbered file, and on stop compares that output with the command file
 * itself using the external diff. _context._curRecorder marks the active session, so rec or play
 * must succeed before stop can restore the saved reader, log the timing, close the output and run
 * the comparison. A failure that matches the previous numbered run replaces the new files, and
 * mail with the files attached is sent when a mail session and recipients exist. Playback times
 * are kept as benchmarks in a shared properties table.
 */
package com.quaretec.shr.qa.itest;

import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Records test sessions to files and plays them back, diffing the new output
 * against the recorded one.
 * @see InteractiveTest
 *
 */
public class Recorder extends InteractiveTest implements ISerServerTest {
    
    /**
     * Only used to build FILE_NEWLINE.
     */
    private static final String NEWLINE = System.getProperty("line.separator");
    /**
     * Line ending used when file contents are copied into mail attachments: a carriage return
     * followed by the platform separator, so where the separator is \n each line ends in \r\n.
     */
    private static final String FILE_NEWLINE = "\r" + NEWLINE;
    /**
     * Relative to G_RECORDER_DIR; holds one counterName=milliseconds entry per played command
     * file.
     */
    private static final String PERFORMANCE_FILENAME = "whips/performance.properties";
    /**
     * Shared by all instances so that diff file naming, the diff runs and the previous-run check
     * in doDiff never overlap between recorders.
     */
    private static final Object _diffLock = new Object();
    /**
     * When set, replaces the recipient list of any play call that was given at least one address;
     * takes precedence over gEmailAdditions.
     */
    public static String[] gEmailTargetOverrides = null;
    /**
     * When set and no override applies, appended to a non-empty recipient list passed to play.
     */
    public static String[] gEmailAdditions = null;
    /**
     * _fstream, _bstream and _out form one output chain opened by start and closed by
     * closeOutputStreams; _out is the writer the recorded text goes through.
     */
    private FileOutputStream _fstream;
    private java.io.BufferedOutputStream _bstream;
    protected PrintWriter _out;
    /**
     * Set only by play and cleared by rec, so non-null means playback; it names the command file
     * the new output is compared against.
     */
    private String _correctFilename;
    /**
     * Numbered output file of the current playback, named by makeUniqueFilename.
     */
    private String _tempFilename;
    /**
     * Path exactly as passed to play, used in the failure mail subject.
     */
    private String _displayPath;
    /**
     * Reader the context used before playback took it over; stop puts it back.
     */
    private BufferedReader _oldReader;
    /**
     * Input lines of the command file; the RecorderInputStream built in play reads this same
     * vector.
     */
    private Vector _commands;
    private long _playStartTime;
    /**
     * Recipients for failure mail, after play has applied the global overrides or additions.
     */
    private String[] _emails;
    /**
     * Read by stop and passed to recordPerformance, where a value of zero or below skips the
     * benchmark check.
     */
    private double _allowedDeltaPercentage;
    /**
     * Maps counter name to benchmark milliseconds as Long, loaded lazily from PERFORMANCE_FILENAME
     * and shared by all recorders.
     */
    private static Hashtable gPerformanceTable = null;
    private static String _fromAddress;
    /**
     * Null when mail is off; doDiff sends failure mail only when this is set.
     */
    protected static Session G_MAIL_SESSION;
    /**
     * Loaded when the class initialises, so a missing bundle makes class loading fail; supplies
     * the three mail body templates.
     */
    private static final ResourceBundle G_MSG_BUNDLE = ResourceBundle.getBundle("whips/recorder_messages");
    /**
     * Split on the space into the program and its single option by diff; -w makes whitespace-only
     * changes count as equal.
     */
    private static final String DIFF_CMD = "diff -sw";
    
    /**
     * Either argument null turns mail off, and _fromAddress then keeps its earlier value.
     * Session.getDefaultInstance returns a JVM-wide default session, so once one exists, later
     * calls get that same session rather than one built from the new properties.
     */
    protected static void setMailSettings(String mailUser, String mailHost) {
        if (mailHost == null || mailUser == null) {
            G_MAIL_SESSION = null;
        } else {
            Properties props = new Properties();
            props.put("mail.host", mailHost);
            props.put("mail.user", mailUser);
            G_MAIL_SESSION = Session.getDefaultInstance(props, null);
            _fromAddress = mailUser +  "@mail.example";
        }
    }
        
    /**
     * Returns true if recorder is in play mode
     * @return true if recorder is in play mode
     */
    protected boolean isPlayback() {
        return _correctFilename != null;
    }

    /**
     * Starts recording to the file specified by 'filepath'.
     */
    public boolean rec(String filepath) {
        // Only one session may run per context; rec, play and stop all check _curRecorder.
        if (_context._curRecorder == null) {
            // Clearing the playback fields makes isPlayback false, so stop will only close the
            // file and not diff it.
            _displayPath = null;
            _tempFilename = null;
            _correctFilename = null;
            // Adds the recorder directory when G_RECORDER_DIR is set; if the file cannot be
            // opened, _curRecorder stays null.
            boolean result = start(filepath);
            if (result)
                _context._curRecorder = this;
            return result;
        } else {
            outln("");
            outln("Error: Recording is already in progress");
            return false;
        }
    }

    /**
     * Stops the recording functionality.
     * @exception IOException
     * @exception InterruptedException
     */
    public boolean stop() throws IOException, InterruptedException {
        if (_context._curRecorder == null) {
            outln("");
            outln("Error: Recording is not in progress");
            return false;
        }
        // All state is read from _context._curRecorder, which may be a different instance from
        // this one, so any recorder can stop the active session.
        boolean playback = _context._curRecorder.isPlayback();
        String correctFile = null;
        String tempFile = null;
        String displayPath = null;
        long elapsed = 0;
        if (playback) {
            elapsed = System.currentTimeMillis() - _context._curRecorder._playStartTime;
            // Restores the input the context had before play replaced it with the command stream.
            _context._reader = _context._curRecorder._oldReader;
            displayPath = _context._curRecorder._displayPath;
            correctFile = _context._curRecorder._correctFilename;
            tempFile = _context._curRecorder._tempFilename;
            double allowedDeltaPercentage = _context._curRecorder._allowedDeltaPercentage;
            // The first timing seen for a command file becomes its benchmark; see
            // recordPerformance.
            recordPerformance(correctFile, elapsed, allowedDeltaPercentage);
        }
        // Closing flushes the buffered output to disk; it must come before doDiff, which hands the
        // file to the external diff.
        _context._curRecorder.closeOutputStreams();
        String[] emails = _context._curRecorder._emails;
        Vector logfilePaths = _context._logfilePaths;
        // Values were copied out above because from here the session is over and rec or play may
        // start a new one.
        _context._curRecorder = null;
        _context._logfilePaths = null;
        if (playback) {
            doDiff(correctFile, tempFile, emails, logfilePaths, displayPath);
            // elapsed is in milliseconds, so dividing by 1000 gives whole seconds; for example,
            // 125400 ms is shown as 125 s.
            outln("Playback took (H:M:S): " + Algorithms.formatHMS(elapsed/1000));
            // Completes the master log line begun in play and continued by the status from doDiff,
            // for example '125400 ms' padded to 15.
            TopLevelMenu.printlnToMasterLog(Algorithms.padString("" + elapsed + " ms", 15));
        }
        return true;
    }

    private boolean start(String filepath) {
        return start(filepath, true);
    }
    
    /**
     * addRecDirIfPossible is false when called from play, whose path already includes
     * G_RECORDER_DIR, and true from rec. Returns false if the file cannot be opened, leaving the
     * stream fields as they were.
     */
    private boolean start(String filepath, boolean addRecDirIfPossible) {
        filepath = makePlatformDepPath(filepath);
        if ((G_RECORDER_DIR != null) && addRecDirIfPossible) {
            filepath = G_RECORDER_DIR + File.separator + filepath;
        }
        try {
            _fstream = new FileOutputStream(filepath);
            _bstream = new BufferedOutputStream(_fstream);
            _out = new PrintWriter(_bstream);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
        
    /**
     * Plays the contents of file specified by name 'filepath'.
     * This calls the play method with allowedDeltaPercentage of -1
     * @param filepath the path of the file
     * @param emails the array of e-mails
     * @exception IOException
     */
    public boolean play(String filepath, String[] emails) throws IOException {
        return play(filepath, -1, emails);
    }

    /**
     * Runs a playback in a fresh test session instead of this one. It scripts input that enters
     * 'vcr', issues a play command for filepath and the recipients, then quits twice, and passes
     * that input to TopLevelMenu.launchTest with System.out. It always returns true, whatever the
     * playback's result.
     */
    public boolean playBG(String filepath, String[] emails) {
        Vector commands = new Vector(10);
        commands.addElement("vcr\n");
        // args holds the file path followed by each address: emails {a, b} gives {filepath, a, b},
        // and null emails gives just {filepath}.
        int size = (emails == null) ? 0 : emails.length;
        size += 1;
        String[] args = new String[size];
        args[0] = filepath;
        for (int i = 1; i < size; i++) {
            args[i] = emails[i-1];
        }
        commands.addElement(makeRecorderCommandLine("play", args, false) + "\n");
        commands.addElement("quit\n");
        commands.addElement("quit\n");
        PrintStream ostream = System.out;
        InputStream istream = new RecorderInputStream(commands);
        TopLevelMenu.launchTest(istream, ostream, null, false);
        return true;
    }

    /**
     * Concatenates list1 then list2; both must be non-null. Lengths 2 and 1 give a length-3 array
     * with list2's entry at index 2.
     */
    private String[] copyArrays(String[] list1, String[] list2) {
        String[] newArr = new String[list1.length + list2.length];
        for (int i = 0; i < list1.length; i++) {
            Array.set(newArr, i, list1[i]);
        }
        for (int i = 0; i < list2.length; i++) {
            Array.set(newArr, i+list1.length, list2[i]);
        }
        return newArr;
    }
    
    /**
     * Plays the contents of file specified by name 'filepath'.
     * The output is recorded to a new, uniquely numbered file named
     * <path>/<test file prefix>_<filename>_<n>.txt, which is diffed against
     * the original file when playback stops.
     * @param filepath the path of the file
     * @param allowedDeltaPercentage - not used.
     * @param emails the array of e-mails
     * @exception IOException
     */
    public boolean play(String filepath, double allowedDeltaPercentage, String[] emails) throws IOException {
        // An override replaces, and additions extend, only a list the caller gave with at least
        // one address, so a play without recipients sends no mail even when global recipients are
        // set.
        if (gEmailTargetOverrides != null && emails != null && emails.length > 0) {
            emails = gEmailTargetOverrides;
        } else if (gEmailAdditions != null && emails != null && emails.length > 0) {
            emails = copyArrays(emails, gEmailAdditions);
        }
        boolean madeIt = false;
        if (_context._curRecorder == null) {
            // Starts a master log line with the padded path and prefix; doDiff and stop complete
            // it, or the finally block does on failure.
            TopLevelMenu.printToMasterLog(
            Algorithms.padOrPruneString(filepath, 60, true) + " " +
            Algorithms.padString(G_TEST_FILE_PREFIX, 8) + " ");
            try {
                String origPath = filepath;
                // On a '/' platform, 'tests\a.cmd' gives path 'tests/' and filename 'a.cmd', so
                // newFilePath is 'tests/PREFIX_a.cmd' and filepath becomes 'tests/a.cmd'.
                String path = getPath(filepath);
                String filename = getFilename(filepath);
                String newFilePath = path + G_TEST_FILE_PREFIX + "_" + filename;
                filepath = path + filename;
                if (G_RECORDER_DIR != null) {
                    filepath = G_RECORDER_DIR + File.separator + filepath;
                    newFilePath = G_RECORDER_DIR + File.separator + newFilePath;
                }
                Vector v = parseCommandFile(filepath, true);
                // Turns 'tests/PREFIX_a.cmd' into the first free name of 'tests/PREFIX_a_0.txt',
                // 'tests/PREFIX_a_1.txt' and so on.
                newFilePath = makeUniqueFilename(newFilePath, "txt");
                // false because G_RECORDER_DIR was already added above.
                boolean result = start(newFilePath, false);
                if (result) {
                    _displayPath = origPath;
                    _commands = v;
                    _context._curRecorder = this;
                    // stop hands this list to doDiff, which attaches each listed path to the
                    // failure mail.
                    _context._logfilePaths = new Vector();
                    _emails = emails;
                    // The command file itself is the expected output that the new recording is
                    // compared against.
                    _correctFilename = filepath;
                    _tempFilename = newFilePath;
                    _oldReader = _context._reader;
                    // From here the context reads its input from the command lines instead of its
                    // former reader, which stop restores.
                    _context._reader = new BufferedReader(new InputStreamReader(new RecorderInputStream(_commands)));
                    _playStartTime = System.currentTimeMillis();
                    madeIt = true;
                }
                return result;
            } finally {
                if (!madeIt) {
                    TopLevelMenu.printlnToMasterLog("Failed to play file");
                }
            }
        } else {
            outln("Recording is already in progress");
            return false;
        }
    }

    /**
     * Returns a Vector containing the contents of file specified by name 'filepath'.
     * @param filepath the path of the file
     * @param requirePrefix if true the input lines must start with the prefix ##I
     * @exception IOException
     */
    public static Vector parseCommandFile(String filepath, boolean requirePrefix) throws IOException {
        return parseCommandFile(filepath, requirePrefix, null);
    }

    /**
     * Replaces each $$[key] with its value, or removes it when the key is absent, working from the
     * last marker backwards and rescanning after each change. With a=1 and no b, 'go $$[a]-$$[b]'
     * first loses $$[b] to give 'go $$[a]-', then becomes 'go 1-'. A last '$$[' with no ']' after
     * it ends processing.
     */
    private static String parseCommandFileLine(String line, Hashtable substitutions) {
        if (substitutions == null) {
            return line;
        }
        while (true) {
            int startIdx = line.lastIndexOf("$$[");
            if (startIdx == -1) {
                return line;
            }
            int endIdx = line.indexOf("]", startIdx);
            if (endIdx == -1) {
                return line;
            }
            String first = line.substring(0, startIdx);
            String key = line.substring(startIdx + 3, endIdx);
            String last = line.substring(endIdx + 1);
            String result = (String)substitutions.get(key);
            if (result != null) {
                line = first + result + last;
            } else {
                line = first + last;
            }
        }
    }
    
    /**
     * Returns a Vector containing the contents of file specified by name 'filepath'.
     * @param filepath the path of the file
     * @param requirePrefix if true the input lines must start with the prefix ##I
     * @param substitutions - key/values to substitute for $$[key] in the input file
     * @exception IOException
     */
    public static Vector parseCommandFile(String filepath, boolean requirePrefix, Hashtable substitutions) throws IOException {
        filepath = makePlatformDepPath(filepath);
        FileInputStream istream = null;
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        Vector v = new Vector();
        try {
            istream = new FileInputStream(filepath);
            isReader = new InputStreamReader(istream);
            reader = new BufferedReader(isReader);
            while (true) {
                String l = reader.readLine();
                if (l == null) break;
                // A line of exactly '##I' carries no command, so it is dropped when the prefix is
                // required and kept whole otherwise.
                if (l.startsWith("##I") && (l.length() > 3)) {
                    // The prefix is stripped and a newline appended before substitution, so each
                    // entry is one complete input line.
                    v.addElement(parseCommandFileLine(l.substring(3) + "\n", substitutions));
                } else if (!requirePrefix) {
                    v.addElement(parseCommandFileLine(l + "\n", substitutions));
                }
            }
        } finally {
            // Closes in reverse order of opening; close errors are ignored so they cannot replace
            // an exception from reading.
            if (reader != null) {
                try { reader.close(); } catch (IOException e) {}
            }
            if (isReader != null) {
                try { isReader.close(); } catch (IOException e) {}
            }
            if (istream != null) {
                try { istream.close(); } catch (IOException e) {}
            }
        }
        return v;
    }

    
    /**
     * Closes all the output streams.
     */
    public void closeOutputStreams() {
        // _out is closed first so its buffer is written through before the underlying streams
        // close; start must have succeeded, as the fields are null otherwise.
        _out.close();
        try { _bstream.close(); } catch (IOException e) {}
        try { _fstream.close(); } catch (IOException e) {}
    }

    /**
     * Text written here goes into the current recording file.
     */
    public void consumePrint(String toPrint) {
        _out.print(toPrint);
    }

    public void consumePrintln(String toPrint) {
        // Always ends with CR LF whatever the platform, so recordings have the same line endings
        // everywhere.
        _out.print(toPrint);
        _out.print("\r\n");
    }
    
    /**
     * Compares the expected file with the new output and decides what to keep. If they are equal,
     * the new output is deleted. If not, and the new output matches the previous numbered run, the
     * new output and its diff are deleted and the previous pair is reported instead. Appends the
     * status to the master log and sends mail for any failure.
     */
    private void doDiff(String goodFname, String newOne, String[] emailsToNotify, Vector newLogfilePaths, String displayPath) throws IOException, InterruptedException {
        outln("");
        outln("**********************************");
        outln("* DIFF of ");
        outln("*    GOOD: " + goodFname);
        outln("*    NEW: " + newOne);
        outln("**********************************");
        String diffFileName;
        boolean areDifferent;
        // Name choice and diff run happen under the shared lock so concurrent recorders do not
        // write the same diff file.
        synchronized(_diffLock) {
            diffFileName = makeDiffFileName(newOne);
            areDifferent = diff(goodFname, newOne, diffFileName);
        }
        outln("**********************************");
        if (!areDifferent) {
            outln("Deleting new file " + newOne);
            // Its diff file was already deleted by diff when the files matched.
            new File(newOne).delete();
            TopLevelMenu.printToMasterLog(Algorithms.padString("Success", 15));
        } else {
            // Filled by wasSameTestResultAsPrevious: [0] previous output, [1] its diff, [2] diff
            // between new and previous output or null; all stay null if there is no previous
            // failing run.
            String[] prevFiles = new String[3];
            boolean wasSame;
            synchronized(_diffLock) {
                wasSame = wasSameTestResultAsPrevious(newOne, prevFiles);
            }
            if (wasSame) {
                outln("The test file is the same as the previous.");
                outln("Removing the new test");
                new File(newOne).delete();
                new File(diffFileName).delete();
                TopLevelMenu.printToMasterLog(Algorithms.padString("Failure, same", 15));
            } else {
                outln("Created diff file " + diffFileName);
                TopLevelMenu.printToMasterLog(Algorithms.padString("NEW FAILURE", 15));
            }
            if ((G_MAIL_SESSION != null) && (emailsToNotify != null) && (emailsToNotify.length > 0)) {
                // When the result repeats, the previous run's files are attached in place of the
                // deleted new ones.
                sendFailureEmail(goodFname, wasSame ? prevFiles[0] : newOne, wasSame ? prevFiles[1] : diffFileName, emailsToNotify, wasSame, prevFiles[2], newLogfilePaths, displayPath);
            }
        }
        outln("");
        outln("**********************************");
        outln("* END DIFF ");
        outln("**********************************");
    }
    
    /**
     * Failures are reported to the console and not thrown, so a mail problem does not stop the
     * test run; an IOException while reading an attachment means no mail is sent.
     */
    private void sendFailureEmail(String goodFile, String badFile, String diffFile, String[] emails, boolean diffDiffsAreTheSame, String diffOfOldPrevTests, Vector newLogfilePaths, String displayPath) {
        try {
            MimeMessage msg = new MimeMessage(G_MAIL_SESSION);
            Address[] addr = convertEmailsToAddresses(emails);
            msg.setRecipients(Message.RecipientType.TO, addr);
            msg.setFrom(new InternetAddress(_fromAddress, "WHIPS SER "));
            msg.setSentDate(new Date());
            msg.setSubject("WHIP Failure: " + G_TEST_FILE_PREFIX + "  " + displayPath + (diffDiffsAreTheSame ? " (same as prev)" : ""));
            Multipart mp = new MimeMultipart();
            String connInfo = "none";
            MimeBodyPart bodyPart = new MimeBodyPart();
            String whichString;
            // Template choice: a repeated failure, a failure that differs from the previous run (a
            // cross diff exists), or a first failure with no earlier run to compare.
            if (diffDiffsAreTheSame) {
                whichString = "FAILURE_BUT_SAME_DIFF_MAIL_BODY";
            } else if (diffOfOldPrevTests != null) {
                whichString = "FAILURE_BUT_DIFFERENT_DIFF_MAIL_BODY";
            } else {
                whichString = "FAILURE_MAIL_BODY";
            }
            // Placeholders 0 to 5 are the expected file, the failing output, the diff, a fixed
            // version text, the connection text and the cross diff path, which may be null.
            bodyPart.setText(MessageFormat.format(G_MSG_BUNDLE.getString(whichString), new Object [] {goodFile, badFile, diffFile, "version unknown", connInfo, diffOfOldPrevTests}));
            mp.addBodyPart(bodyPart);
            addFileToMultipart(mp, goodFile);
            addFileToMultipart(mp, badFile);
            addFileToMultipart(mp, diffFile);
            if (diffOfOldPrevTests != null) {
                addFileToMultipart(mp, diffOfOldPrevTests);
            }
            int size = newLogfilePaths == null ? 0 : newLogfilePaths.size();
            for (int i = 0; i < size; i++) {
                addFileToMultipart(mp, (String)(newLogfilePaths.elementAt(i)));
            }
            msg.setContent(mp);
            Transport.send(msg);
            outln("Sent email to " + Algorithms.join(emails, ", "));
        } catch (MessagingException e) {
            outln("Failed to send email");
            out(e);
        } catch (UnsupportedEncodingException e) {
            outln("Failed to send email");
            out(e);
        } catch (IOException e) {
            outln("Failed to create email");
            out(e);
        }
    }
    
    /**
     * Reads the file as text lines rejoined with FILE_NEWLINE, so the attachment has uniform line
     * endings and a final line ending even if the file lacked one. The part is named after the
     * last path segment, so 'out/diff_a_0.txt' becomes 'diff_a_0.txt' on a '/' platform.
     */
    private void addFileToMultipart(Multipart mp, String filepath) throws MessagingException, IOException {
        StringBuffer fileContents = new StringBuffer(2000);
        InputStream istream = null;
        InputStreamReader ireader = null;
        BufferedReader breader = null;
        try {
            istream = new FileInputStream(filepath);
            ireader = new InputStreamReader(istream);
            breader = new BufferedReader(ireader);
            while (true) {
                String line = breader.readLine();
                if (line == null) break;
                fileContents.append(line).append(FILE_NEWLINE);
            }
        } finally {
            if (breader != null) {
                try { breader.close(); } catch (IOException e) {}
            }
            if (ireader != null) {
                try { ireader.close(); } catch (IOException e) {}
            }
            if (istream != null) {
                try { istream.close(); } catch (IOException e) {}
            }
        }
        MimeBodyPart bodyPart = new MimeBodyPart();
        bodyPart.setText(fileContents.toString());
        int index = filepath.lastIndexOf(File.separator);
        if (index != -1) {
            filepath = filepath.substring(index + 1);
        }
        bodyPart.setFileName(filepath);
        mp.addBodyPart(bodyPart);
    }
    
    /**
     * One invalid address throws AddressException, which sendFailureEmail catches as a
     * MessagingException, so no mail goes to anyone.
     */
    private Address[] convertEmailsToAddresses(String[] emails) throws AddressException {
        Address[] res = new Address[emails.length];
        for (int i = 0; i < emails.length; i++) {
            res[i] = new InternetAddress(emails[i]);
        }
        return res;
    }
    
    /**
     * Drops any extension and appends _n with the given extension, trying n = 0, 1, 2 and so on
     * until no file has that name; 'out/x.cmd' with 'txt' tries 'out/x_0.txt' first.
     * wasSameTestResultAsPrevious parses this _n back out.
     */
    private String makeUniqueFilename(String name, String extension) {
        int index = name.lastIndexOf(".");
        String newFilePathBase = index == -1 ? name : name.substring(0, index);
        int i = 0;
        while (true) {
            String newFilePath = newFilePathBase + "_" + i + "." + extension;
            if (!new File(newFilePath).exists()) {
                return newFilePath;
            }
            i++;
        }
    }

    // returns true if this is the same as the previous, false if it differs or we can't tell.
    // puts the names of the previous test result and its diff files into fnamesOut
    private boolean wasSameTestResultAsPrevious(String name, String[] fnamesOut) throws NumberFormatException, InterruptedException, IOException {
        String curTest = name;
        int index = name.lastIndexOf(".");
        String ext = "";
        if (index != -1) {
            ext = name.substring(index);
            name = name.substring(0, index);
        }
        // Expects the _n suffix from makeUniqueFilename; a name without a number there makes
        // parseInt throw NumberFormatException.
        index = name.lastIndexOf("_");
        int val = Integer.parseInt(name.substring(index + 1));
        name = name.substring(0, index + 1);
        // Run number 0 has no predecessor.
        if (val == 0) {
            return false;
        }
        val--;
        // 'out/P_a_3.txt' gives the previous run 'out/P_a_2.txt' and its diff
        // 'out/diff_P_a_2.txt'.
        String prevTest = name + val + ext;
        String prevDiff = makeDiffFileName(prevTest);
        if (!new File(prevTest).exists()) {
            return false;
        }
        // A previous run without a diff file passed, so there is no earlier failure to compare
        // with.
        if (!new File(prevDiff).exists()) {
            return false;
        }
        // The cross diff is named by prefixing 'diff_' again, giving 'out/diff_diff_P_a_2.txt';
        // diff deletes it when the two outputs match.
        String newDiffFilename = makeDiffFileName(prevDiff);
        boolean areDiff = diff(curTest, prevTest, newDiffFilename);
        
        if (!areDiff) {
            fnamesOut[0] = prevTest;
            fnamesOut[1] = prevDiff;
            fnamesOut[2] = null;
            return true;
        } else {
            fnamesOut[0] = prevTest;
            fnamesOut[1] = prevDiff;
            fnamesOut[2] = newDiffFilename;
            return false;
        }
    }

    /**
     * Runs the external diff on the two files and copies its standard output into outputFilename.
     * Exit status 0 counts as equal: the output file is deleted and the method returns false. Any
     * other status, including diff's trouble status, counts as different. Standard output is read
     * to the end before waitFor so the child cannot block on a full pipe.
     */
    private boolean diff(String first, String second, String outputFilename) throws IOException, InterruptedException {
        // The file names are arguments of their own, so names with spaces need no quoting.
        String[] commandLine = DIFF_CMD.split(" ");
        Process p = Runtime.getRuntime().exec(new String[] {commandLine[0], commandLine[1], first, second});
        InputStream istream = null;
        InputStreamReader ireader = null;
        BufferedReader breader = null;
        try {
            istream = p.getInputStream();
            ireader = new InputStreamReader(istream);
            breader = new BufferedReader(ireader);
            FileOutputStream of = null;
            PrintWriter pw = null;
            try {
                of = new FileOutputStream(outputFilename);
                pw = new PrintWriter(of);
                while (true) {
                    String line = breader.readLine();
                    if (line == null) break;
                    pw.println(line);
                }
            } finally {
                if (pw != null) {
                    pw.close();
                }
                if (of != null) {
                    try { of.close(); } catch (IOException e) {}
                }
            }
            outln("**********************************");
            if (p.waitFor() == 0) {
                new File(outputFilename).delete();
                outln("Files are the same");
                return false;
            } else {
                outln("Files differ");
                return true;
            }
        } finally {
            if (breader != null) {
                try { breader.close(); } catch (IOException e) {}
            }
            if (ireader != null) {
                try { ireader.close(); } catch (IOException e) {}
            }
            if (istream != null) {
                try { istream.close(); } catch (IOException e) {}
            }
        }
    }
    
    /**
     * Inserts 'diff_' before the last path segment: 'out/a_0.txt' becomes 'out/diff_a_0.txt', and
     * a bare 'a_0.txt' becomes 'diff_a_0.txt'.
     */
    private String makeDiffFileName(String testFilename) {
        int lastIndex = testFilename.lastIndexOf(File.separator);
        if (lastIndex == -1) {
            return "diff_" + testFilename;
        } else {
            String pre = testFilename.substring(0, lastIndex + File.separator.length());
            String post = testFilename.substring(lastIndex + File.separator.length());
            return pre + "diff_" + post;
        }
    }
    
    /**
     * Returns the directory part with a trailing separator, or '' when there is none; on a '/'
     * platform 'a\b\c.cmd' gives 'a/b/'.
     */
    protected static String getPath(String aPath) {
        aPath = makePlatformDepPath(aPath);
        int index = aPath.lastIndexOf(File.separator);
        return index == -1 ? "" : aPath.substring(0, index) + File.separator;
    }
    
    /**
     * Only backslashes are converted and forward slashes are kept, so where the separator is a
     * backslash the path comes back unchanged.
     */
    public static String makePlatformDepPath(String aPath) {
        return aPath.replace('\\', File.separatorChar);
    }
    
    /**
     * Returns the last path segment, so 'a/b/c.cmd' gives 'c.cmd'; a path ending in a separator is
     * returned whole.
     */
    private String getFilename(String aPath) {
        aPath = aPath.replace('\\', File.separatorChar);
        int index = aPath.lastIndexOf(File.separator);
        return (index == -1) || (index == (aPath.length() - 1)) ? aPath : aPath.substring(index + 1);
    }
    
    /**
     * Replaces characters that act as escape, separator or whitespace in a properties key, so
     * 'C:\rec\a.cmd' becomes 'C__rec_a.cmd'.
     */
    private String makeCounterName(String fname) {
        String counterName = fname;
        counterName = counterName.replace('\\', '_');
        counterName = counterName.replace(':', '_');
        counterName = counterName.replace('=', '_');
        counterName = counterName.replace(' ', '_');
        return counterName;
    }
    
    /**
     * The first timing seen for a file becomes its benchmark and is written out at once; later
     * timings never replace it. allowedDeltaPercentage is a fraction: with a 2000 ms benchmark, a
     * 2500 ms run gives 500/2000 = 0.25, which is reported when the limit is 0.2.
     */
    private void recordPerformance(String correctFilename, long elapsedTime, double allowedDeltaPercentage) {
        if (gPerformanceTable == null) {
            initPerformanceTable();
        }
        String counterName = makeCounterName(correctFilename);
        Long prevPerformance = (Long)(gPerformanceTable.get(counterName));
        if (prevPerformance == null) {
            // At least 10 ms, so a stored benchmark is never zero, since later runs divide by it.
            elapsedTime = Math.max(elapsedTime, 10);
            gPerformanceTable.put(counterName, new Long(elapsedTime));
            rewritePerformanceTable();
        } else if (allowedDeltaPercentage <= 0) {
            // no allowed delta given, so the performance is not validated
        } else {
            long benchmark = prevPerformance.longValue();
            long delta = Math.abs(elapsedTime - benchmark);
            if (((double)delta) / ((double)benchmark) > allowedDeltaPercentage) {
                outln("The performance delta is " + delta);
                outln("Benchmark value is (ms) : " + benchmark);
                outln("Current   value is (ms) : " + elapsedTime);
            }
        }
    }
    
    /**
     * Checks again under the class lock so only one caller loads the table. A missing or
     * unreadable file leaves an empty table, and an unparseable value is kept as 0 with a warning.
     */
    private void initPerformanceTable() {
        synchronized(Recorder.class) {
            if (gPerformanceTable != null) return;
            gPerformanceTable = new Hashtable(100);
            InputStream istream = null;
            try {
                istream = new FileInputStream(G_RECORDER_DIR + File.separator + PERFORMANCE_FILENAME);
                PropertyResourceBundle bundle = new PropertyResourceBundle(istream);
                Enumeration e = bundle.getKeys();
                while (e.hasMoreElements()) {
                    String key = (String)(e.nextElement());
                    String value = bundle.getString(key);
                    long val;
                    try {
                        val = Long.parseLong(value);
                    } catch (NumberFormatException nfe) {
                        val = 0;
                        outln("Number format exception parsing value " + value + " for key " + key);
                    }
                    gPerformanceTable.put(key, new Long(val));
                }
            } catch (IOException e) {
            } finally {
                if (istream != null) {
                    try { istream.close(); } catch (IOException e) {}
                }
            }
        }
    }
    
    /**
     * Rewrites the whole file from the table as key=value lines, in the table's enumeration order,
     * replacing its former contents.
     */
    private void rewritePerformanceTable() {
        synchronized(Recorder.class) {
            Vector v = new Vector(gPerformanceTable.size());
            Enumeration e = gPerformanceTable.keys();
            while (e.hasMoreElements()) {
                String key = (String)(e.nextElement());
                Long val = (Long)(gPerformanceTable.get(key));
                v.addElement(key + "=" + val);
            }
            writeVectorToFile(v, G_RECORDER_DIR + File.separator + PERFORMANCE_FILENAME);
        }
    }
    
    /**
     * Writes one element per line; returns false only if opening fails, after printing the stack
     * trace.
     */
    private static boolean writeVectorToFile(Vector results, String outputFileName) {
        FileOutputStream of = null;
        BufferedOutputStream bstream = null;
        PrintWriter writer = null;
        try {
            of = new FileOutputStream(outputFileName);
            bstream = new BufferedOutputStream(of);
            writer = new PrintWriter(bstream);
            int size = results.size();
            for (int i = 0; i < size; i++) {
                writer.println((String)(results.elementAt(i)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (bstream != null) {
                try { bstream.close(); } catch (IOException e) {}
            }
            if (of != null) {
                try { of.close(); } catch (IOException e) {}
            }
        }
        return true;
    }

    /**
     * Input stream that serves the given command strings one after another.
     */
    public static class RecorderInputStream extends InputStream {
        /**
         * vecIndex is the current command and strIndex the next character within it; both only
         * move forward, so the stream is read once.
         */
        private int vecIndex = 0;
        private int strIndex = 0;
        private Vector _commands;

        /**
         * Keeps the given vector itself, not a copy.
         */
        public RecorderInputStream(Vector commands) {
            _commands = commands;
        }

        /**
         * Returns the next character, moving on to the next command when one is used up; the
         * recursive call also skips empty strings. Returns -1 after the last command.
         */
        public int read() {
            if (vecIndex >= _commands.size()) return -1;
            String s = (String)_commands.elementAt(vecIndex);
            if (strIndex >= s.length()) {
                vecIndex++;
                strIndex = 0;
                return read();
            }
            return (byte)s.charAt(strIndex++);
        }
    }


}
