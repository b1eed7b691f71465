package com.quaretec.shr.sf.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import javax.ejb.EJBObject;

/**
 * Base implementation of the EJB client for Stateful EJB services.
 */

public class EpnyStatefulClient extends EpnyEJBClient
{
    private static ILoggerCategory s_log = LoggerFactory.getInstance(EpnyStatefulClient.class);
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    private static final boolean s_fDebugMemoryLeaks = Boolean.getBoolean("debug.memory.leaks");

    private boolean _fIsCleanedUp = false;

    // It is still possible for the user to
    // forget to call cleanup on stateful BioServices.
    private boolean _fUserCleanedUp = false;

    // if s_fDebugMemoryLeaks is true, then create a new Exception
    // at initialization so that the stack trace is saved.  In
    // finalize(), this will be used to report the source of the
    // memory leak.
    private Exception _pointStack;

    public EpnyStatefulClient(EJBObject ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);

        // A stack trace is captured only when the flag is set; otherwise _pointStack stays null
        // and finalize logs the message without a trace.
        if (s_fDebugMemoryLeaks)
            _pointStack = new Exception();
    }

    public void finalize()
    {
        // Reports a leak unless cleanup() or remove() ran. Calling justCleanup() alone does not
        // set _fUserCleanedUp.
        if (!_fUserCleanedUp)
        {
            // user finished without cleaning up the BioService
            // we must report a memory leak
            if (s_fDebugMemoryLeaks)
                // BioService was created, and never cleaned-up
                // logs warning and stack trace where bioservice was created
                s_log.error("EXP_BIOSERVICE_MEMORY_LEAK",
                    "Memory leak of a BioService instance detected.  The BioService instance was created in the following stack trace and never cleaned-up:\n{0}",
                    0L, EpiException.getStackTrace(_pointStack));
            else
                // this bioservice was created with no stack trace,
                // either because the user never set debug.memory.leaks,
                // or set it to false.
                s_log.error("EXP_BIOSERVICE_MEMORY_LEAK_NO_STACK_TRACE",
                    "Memory leak of a BioService instance detected.  A BioService instance was created and never cleaned-up.  To get a stack trace where the BioService instance was created, set the runtime property debug.memory.leaks = true.",
                    0L);
        }
    }

    /**
     * Destroys the stateful EJB
     */
    public void cleanup()
    {
        // Set before justCleanup(), so finalize does not report a leak even if the removal throws.
        _fUserCleanedUp = true;
        justCleanup();
        // super.remove() is called from justCleanup(), since this
        // could be called multiple times and super.remove() must run only once.
    }

    /**
     * Destroys the stateful EJB
     */
    public void remove()
    {
        _fUserCleanedUp = true;
        justCleanup();
        // super.remove() is called from justCleanup(), since this
        // could be called multiple times and super.remove() must run only once.
    }

    /**
     * Only the first call reaches super.remove(). The flag is set first, so a removal that throws
     * is not retried.
     */
    public void justCleanup()
    {
        // guards against calling super.remove() more than once
        if (!_fIsCleanedUp)
        {
            _fIsCleanedUp = true;
            super.remove();
        }
    }

}
