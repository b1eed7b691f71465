/*
 * Garbage-collects stale UI state. clean switches to the super-user context and, for each
 * state-server type the factory has handed out at least once, asks that server to delete states
 * older than now minus the session timeout. Errors for one type are logged and the next type is
 * tried; ThreadDeath is rethrown.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.config.ConfigService;

import java.util.Calendar;

public class StateServerGC
{
    /**
     * Idle lifetime of a state in milliseconds; it defaults to 3600000 (one hour) when
     * FrontEnd/session-timeout is unset.
     */
    private final long _sessionTimeout;

    public StateServerGC()
    {
        String timeout = ConfigService.getInstance().safeGetProperty("FrontEnd", "session-timeout");
        // A non-numeric setting makes Long.parseLong throw NumberFormatException, so construction
        // fails.
        _sessionTimeout = timeout == null? 3600000 : Long.parseLong(timeout);
    }

    public void clean()
    {
        StateServerImplSuperClass._logger.debug("LOG_STATE_SERVER_GC_DOING", "Starting state server garbage collection at {0}", StateServerImplSuperClass._logCat,
                Calendar.getInstance().getTime());

        EpnyServiceManagerServer.getInstance().setSuperUserContext();
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < StateServerImplFactory.ALL_TYPES.length; i++)
        {
            // A zero grant count means getStateServer never returned this type, so it is skipped.
            if (StateServerImplFactory.getEstimatedNumGrants(i) == 0)
            {
                continue;
            }
            try
            {
                StateServerInterface ss = StateServerImplFactory.getStateServer(i);
                // With the default timeout and a current time of 7200000, states from before
                // 3600000 are removed.
                ss.deleteStatesFromBefore(currentTime - _sessionTimeout);
            }
            catch (Throwable t)
            {
                logOrThrowError(t);
            }
        }
    }

    private static void logOrThrowError(Throwable t)
    {
        // ThreadDeath must propagate so a stopped thread really ends; every other Throwable is
        // only logged.
        if (t instanceof ThreadDeath)
        {
            throw (ThreadDeath)t;
        }
        StateServerImplSuperClass._logger.error("LOG_STATE_SERVER_GC_ERROR", "There was an error while performing garbage collection for state", t);
    }
}
