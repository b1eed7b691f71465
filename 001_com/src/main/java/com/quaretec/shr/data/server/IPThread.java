package com.quaretec.shr.data.server;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Base thread for servicing an application.
 * 
 * Any thread servicing an application should extend this class
 * to make it easier for objects associated
 * with a thread to remove themselves. 
 * 
 * This class provides an interface, but does not enforce any particular
 * functionality.
 */
public class IPThread extends Thread
{
    /** application handle for the spawning thread */
    protected Application _application = null;
    
    /** default class logger */
    private static ILoggerCategory _log =
        LoggerFactory.getInstance(IPThread.class);

    /**
     * Creates new thread with the specified name
     * @param name name of the thread instance
     * @param application application this thread is running
     */
    public IPThread(String name, Application application)
    {
        super(name);
        _application = application;
    }

    /**
     * Runs approved thread code
     */
    public void run()
    {
        // runInternal does the work. super.run() then runs a Runnable target only if one was set,
        // and this class's only constructor never sets one.
        try
        {
            // sub-class may override runInternal to perform actual thread work.
            runInternal();
            // then run the default Thread behaviour.
            super.run();
        }
        catch (ThreadDeath ex)
        {
            // ThreadDeath is rethrown so a stopped thread still terminates. Any other Throwable is
            // logged as fatal and swallowed, so the thread ends normally.
            throw ex; // just re-throw
        }
        catch (Throwable t)
        {
            _log.fatal(new EpiException("EXP_THREAD_IP_ERROR", "Exception in IPThread", t));
        }
        finally
        {           
            // cleanup thread local resources
            _application = null;
        }
    }

    /**
     * Runs approved internal thread code.
     * This code sub-class should contain all the work specific that thread 
     * should perform.
     */
    protected void runInternal()
    {
        // default no-op implementation
    }
    
    /**
     * @return the application this thread is running
     */
    public Application getApplication()
    {
        // Returns null once run() has finished, because the finally block clears the reference.
        return _application;
    }
    
}
