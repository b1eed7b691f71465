package com.quaretec.shr.sf;

/**
 * A cluster-wide singleton whose work is one doJob call per heartbeat on the active server.
 */
public abstract class ClusterSingletonRegular extends ClusterSingleton
{
    /**
     * One job. bInitial is true for the first job after this server became the active one.
     */
    protected abstract void doJob(boolean bInitial);

    void runJob(boolean bInitial)
    {
        doJob(bInitial);
    }
}
