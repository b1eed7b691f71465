package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.sync.SyncConstants;

import java.io.Serializable;

/**
 * Class used to encapsulate mutex information when adding an active sync service.
 * No accessors only getters.
 */
public final class SyncMutexData implements SyncConstants, Serializable
{
    /**
     * Fields are set only in the constructor. There is no equals override, so the manager removes
     * an entry only when given this same instance.
     */
    private String replicaId;
    private int serviceId;
    private boolean exclusive;


    /**
     * Constructor.
     * @param replicaId id of requesting replica
     * @param serviceId Mutex is on service
     * @param excl Mutex is exclusive or not
     */
    public SyncMutexData(String replicaId, int serviceId, boolean excl)
    {
        this.replicaId = replicaId;
        this.serviceId = serviceId;
        exclusive = excl;
    }

    public String getReplicaId()
    {
        return replicaId;
    }

    public int getServiceId()
    {
        return serviceId;
    }

    public boolean isExclusive()
    {
        return exclusive;
    }
}
