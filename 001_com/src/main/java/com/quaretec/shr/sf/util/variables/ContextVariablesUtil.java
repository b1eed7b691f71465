package com.quaretec.shr.sf.util.variables;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public abstract class ContextVariablesUtil
{

    public static ILoggerCategory _log =
        LoggerFactory.getInstance(ContextVariablesUtil.class);
    public static long LOGCAT = SuggestedCategory.EXTENSION_MANAGEMENT;


    /** Thread local context variables used if we have no user context */
    private static ThreadLocal fallbackCV =
        new ThreadLocal()
        {
            // Each thread gets its own instance, kept for the life of the thread.
            protected Object initialValue()
            {
                return new ContextVariablesImpl();
            }
        };

    /**
     * Get the contextVariables for this service, or a fallback context 
     * variables if we don't have one available for some reason.
     * 
     * @return ContextVariables for this service
     */
    public static ContextVariablesImpl getInstance()
    {
        try
        {
            // A user context holding another ContextVariables type fails the cast, and that
            // ClassCastException is not caught.
            return (ContextVariablesImpl) EpnyServiceManagerServer.getInstance().getUserContext().getContextVariables();
        }
        catch (EpiRuntimeException e)
        {
            // Return thread-local version for affected locations
            return  (ContextVariablesImpl) fallbackCV.get();
        }
    }


}
