package com.quaretec.shr.qa.itest;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

// all the variables a test uses are declared here
// ____________________________________________________________
public class TestContext {

    // the current recorder. null if not being recorded. is known to not be null
    // if and only if a recorder is active.
    public Recorder _curRecorder;

    // current variable set
    public Hashtable _vars;

    // value of last memory measurement. -1 means uninitialized
    public long _lastRecordedMemory = -1;

    // server URL
    public String _appserverURL;

    // logfile paths to use
    public Vector _logfilePaths;

    // contains line to read
    public BufferedReader _reader;

    // prints to the user interface
    public PrintStream _printer;

    // if true asks for a carriage return in the quit command
    public boolean _askForQuit;
}
