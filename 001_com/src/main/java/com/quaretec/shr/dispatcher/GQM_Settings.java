/*
 * Holds three integer settings for a backlog cleanup, each read from the service context's
 * configuration under the property names kept in the constants.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;

class GQM_Settings
{
    private static final String CLEANUP_INTERVAL      = "backlogCleanupInterval";
    private static final String CACHEUPDATE_INTERVAL  = "backlogCleanupCacheUpdate";
    private static final String MAXIMUM_ITEMS         = "backlogCleanupMaximum";

    public int SleepTime           = 60;
    public int CacheUpdateInterval = 1200;
    public int MaximumToDispose    = 10;

    /**
     * The constructor assigns all three fields from the configuration, so the field initializers
     * are replaced on every construction.
     */
    public GQM_Settings(EpnyServiceContext ctx)
    {
        EpnyServiceConfig cfg = ctx.getConfigHandle();

        SleepTime           = cfg.getIntProperty(CLEANUP_INTERVAL);
        CacheUpdateInterval = cfg.getIntProperty(CACHEUPDATE_INTERVAL);
        MaximumToDispose    = cfg.getIntProperty(MAXIMUM_ITEMS);
    }
}
