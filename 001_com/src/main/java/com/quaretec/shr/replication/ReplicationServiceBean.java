package com.quaretec.shr.replication;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

/** Service class for Replication services. */
public class ReplicationServiceBean implements ReplicationService, EpnyServiceBean {

    private static ILoggerCategory _log = LoggerFactory.getInstance(ReplicationServiceBean.class);

    /** The service context. */
    private EpnyServiceContext _ctx;

    /** Name of the configuration parameter for the Initial Load Batch Size. */
    private static final String CFG_INITIAL_LOAD_BATCH_SIZE = "InitialLoadBatchSize";

    /** Cleanup. */
    public void cleanup() {}

    /** Set the service context. */
    public void setServiceContext(EpnyServiceContext serviceContext) { _ctx = serviceContext; }

    /** Init method of the bean. */
    public void init() throws EpiException {}

    /**
     * Replicates the data between the source repo to the target repo based on the applicable bio transformation map.
     * @param btMapId bio transformation map Id to be applied to the replication
     * @param srcQuery query filter to be applied to the source of the replication
     * @param tgtQuery query filter to be applied to the target of the replication
     * @param direction direction of the replication, e.g. 'UNIDIRECTIONAL'
     * @param timeout expiration timeout to use as the limit of entry for a session
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    public void replicateBatch(String btMapId, String srcQuery, String tgtQuery, String direction, int timeout) throws EpiException
    {
        // The debug check skips building the log arguments, including boxing timeout, when debug
        // is off.
        if(_log.isDebugEnabled())
        {
            _log.debug("LOG_REPSVC_ENTERING_REPLICATEBATCH", "Entering the replicateBatch() method (mapId, srcQuery, tgtQuery, direction, timeout)({0},{1},{2},{3},{4})", 0L, btMapId, srcQuery, tgtQuery, direction, IntegerConstants.getInteger(timeout));
        }
        // _ctx must have been set through setServiceContext. Chunk sizes are the fixed defaults,
        // 16 forward and 1 reverse, and unlike the initial load they are not read from
        // configuration.
        ReplicationTask task = new BatchReplicationTask(_ctx, btMapId, srcQuery, tgtQuery, direction, timeout, BatchReplicationTask.DEFAULT_CHUNK_SIZE, BatchReplicationTask.DEFAULT_REVERSE_CHUNK_SIZE);
        task.process();
    }


    /**
     * Replicates all the data between the source repo and the target repo based on the applicable bio transformation map.
     * @param btMapId bio transformation map Id to be applied to the replication
     * @param srcQuery query filter to be applied to the replication
     * @param timeout expiration timeout to use as the limit of entry for a session
     * @exception com.quaretec.shr.util.exceptions.EpiException
     */
    public void replicateInitialBatch(String btMapId, String srcQuery, int timeout) throws EpiException
    {
        if(_log.isDebugEnabled())
        {
            _log.debug("LOG_REPSVC_ENTERING_REPLICATEINITIALBATCH", "Entering the replicateInitialBatch() method (mapId, srcQuery, timeout)({0},{1},{2})", 0L, btMapId, srcQuery, IntegerConstants.getInteger(timeout));
        }
        // The property must hold an Integer; any other type throws ClassCastException on the next
        // line.
        Object chunkSizeObj = _ctx.getConfigHandle().getProperty(CFG_INITIAL_LOAD_BATCH_SIZE);
        // When the property is absent the size is 64. Zero or negative values are passed on
        // unchecked.
        int chunkSize = (chunkSizeObj != null) ? ((Integer)chunkSizeObj).intValue() : InitialReplicationTask.DEFAULT_CHUNK_SIZE;
        
        // Refusals and failures from the task surface to the caller as EpiException.
        ReplicationTask task = new InitialReplicationTask(_ctx, btMapId, srcQuery, timeout, chunkSize);
        task.process();
    }
}
