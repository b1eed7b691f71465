/*
 * Holds four settings read from a service configuration: an on/off flag and three snapshot
 * intervals, each looked up under the property name kept in the matching constant.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.sf.EpnyServiceConfig;

class GRTAS_Settings
{
    private static final String ENABLED                   = "useGlobalAlgorithms";
    private static final String UPDATE_INTERVAL           = "snapshotUpdateInterval";
    private static final String EXPIRY_INTERVAL           = "snapshotExpirationInterval";
    private static final String REDC_EXPIRY_INTERVAL      = "snapshotReducedExpirationInterval";

    public boolean Enabled                 = false;
    public int SnapshotUpdateIntrv         = 5;
    public int SnapshotExpiryIntrv         = 30;
    public int SnapshotRedcExpiryIntrv     = 15;

    /**
     * The constructor assigns every field from the configuration, so the field initializers are
     * replaced on each construction.
     */
    public GRTAS_Settings(EpnyServiceConfig cfg)
    {
        Enabled                 = cfg.getBooleanProperty(ENABLED);
        SnapshotUpdateIntrv     = cfg.getIntProperty(UPDATE_INTERVAL);
        SnapshotExpiryIntrv     = cfg.getIntProperty(EXPIRY_INTERVAL);
        SnapshotRedcExpiryIntrv = cfg.getIntProperty(REDC_EXPIRY_INTERVAL);
    }

    /**
     * Uses the configuration keys as labels, joined by semicolons with no trailing one; for
     * example, with true, 5, 30 and 15 it gives
     * "useGlobalAlgorithms=true;snapshotUpdateInterval=5;snapshotExpirationInterval=30;snapshotReducedExpirationInterval=15".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(ENABLED);
        sb.append('=');
        sb.append(this.Enabled);
        sb.append(';');
        sb.append(UPDATE_INTERVAL);
        sb.append('=');
        sb.append(this.SnapshotUpdateIntrv);
        sb.append(';');
        sb.append(EXPIRY_INTERVAL);
        sb.append('=');
        sb.append(SnapshotExpiryIntrv);
        sb.append(';');
        sb.append(REDC_EXPIRY_INTERVAL);
        sb.append('=');
        sb.append(SnapshotRedcExpiryIntrv);

        return sb.toString();
    }

}
