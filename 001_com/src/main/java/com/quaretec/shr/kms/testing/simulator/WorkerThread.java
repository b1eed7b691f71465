/*
 * Base for named simulator threads: it holds the term source that subclasses draw words from, and
 * log prints to standard output, not through the stored logger.
 */
package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * Basic worker thread.
 * 
 *
 */
public abstract class WorkerThread extends Thread {

    public static String APPLICATION_NAME = "SERENGETI_DEFAULT";

    protected Terms _terms;
    protected ILoggerCategory _logger;
    //False when the system property dm.noejbs is set to true.
    protected static boolean _useEJBs = !Boolean.getBoolean("dm.noejbs");

    public WorkerThread(String name, Terms terms, ILoggerCategory logger) {
        super(name);
        
        _terms = terms;
        _logger = logger;
    }
    
    public void log(String msg) {
        // The thread-name prefix keeps output from several threads apart.
        System.out.println("[" + getName() + "] " + msg);
    }
}
