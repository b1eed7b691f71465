package com.quaretec.shr.replication;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Per map, replicateInitialBatch must complete before replicateBatch is accepted. After it
 * succeeds, only replicateBatch is accepted.
 */
public interface ReplicationService extends EpnyService
{
    /**
     * The name under which this service is looked up.
     */
    public static final String REPLICATION_SERVICE = "ReplicationService";

    /**
     * Replicates the data between the source repo to the target repo based on the applicable bio transformation map.
     * @param btMapId bio transformation map Id to be applied to the replication
     * @param srcQuery query filter to be applied to the source of the replication
     * @param tgtQuery query filter to be applied to the target of the replication
     * @param direction direction of the replication, e.g. 'UNIDIRECTIONAL'
     * @param timeout expiration timeout to use as the limit of entry for a session
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    void replicateBatch(String btMapId, String srcQuery, String tgtQuery, String direction, int timeout) throws EpiException;

    /**
     * Replicates all the data between the source repo and the target repo based on the applicable bio transformation map.
     * @param btMapId bio transformation map Id to be applied to the replication
     * @param srcQuery query filter to be applied to the replication
     * @param timeout expiration timeout to use as the limit of entry for a session
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    void replicateInitialBatch(String btMapId, String srcQuery, int timeout) throws EpiException;

}
