package com.quaretec.shr.replication;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bioxform.BioTransformService;
import com.quaretec.shr.data.bioxform.EpiTransformException;
import com.quaretec.shr.data.bioxform.EpiTransformSoftException;
import com.quaretec.shr.data.bioxform.util.BioTransformHelper;
import com.quaretec.shr.data.error.BioCollInsufficientElementsException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.eai.bde.exception.BDESoapException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.IBioQueryExpression;
import com.quaretec.shr.metadata.objects.generated.BioXformAttrMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.replication.util.ClockSkew;
import com.quaretec.shr.replication.util.ReplicationState;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides the base implementation of a replication task. Subclasses decide
 * whether the task may run and what happens when it completes. The base
 * implementation performs source to target and, if bidirectional, target to
 * source replication in chunks.
 */
public abstract class ReplicationTask {
    
    /**
     * Replication Direction value for bi-directional.
     */
    public static final String DIR_BIDIRECTIONAL  = "BIDIRECTIONAL";
    /**
     * Replication Direction value for uni-directional.
     */
    public static final String DIR_UNIDIRECTIONAL = "UNIDIRECTIONAL";
    /**
     * Code to indicate that the error was recognized as a soft error.
     */
    public static final int ERRORTYPE_SOFT = -1;
    /**
     * Code to indicate that the error was recognized as a hard error.
     */
    public static final int ERRORTYPE_HARD = -2;
    /**
     * The name of the date last synched or updt attribute.
     */
    public static final String ATTR_DATE_LAST_SYNCHED_OR_UPDATED = "date_last_synched_or_updt";

    private static ILoggerCategory _log = LoggerFactory.getInstance(ReplicationTask.class);
    private final String[] bioQueryAttrs = new String[]{"bio"};

    /**
     * The service context in which this ReplicationTask is running.
     */
    protected EpnyServiceContext _ctx;
    /**
     * The ID of the BioTransformMap to be used for replication.
     */
    protected String _btMapId;
    /**
     * GUID of the Query for source.
     */
    protected String _srcQueryStr;
    /**
     * GUID of the Query for target.
     */
    protected String _tgtQueryStr;
    /**
     * Direction of replication (DIR_BIDIRECTIONAL for bi-directional or
     * DIR_UNIDIRECTIONAL for uni-directional).
     */
    protected String _direction;
    /**
     * Maximum time allowed for this task to run in minutes.
     */
    protected int _timeout;
    /**
     * Maximum number of objects to be processed in each loop.
     */
    protected int _chunkSize;
    /**
     * Maximum number of objects to be processed in each loop in reverse replication.
     */
    protected int _reverseChunkSize;
    /**
     * The time at which this replication task started.
     */
    protected Calendar _startTime;
    /**
     * The time at which the lock on the replication state is acquired.
     */
    protected long _lockTime;
    /**
     * The time of the last synchronization. If set, only objects changed after
     * this time are queried.
     */
    protected Calendar _lastSyncTime;
    /**
     * The clock skew between the two tiers, applied to the timestamp used in the
     * source query.
     */
    protected ClockSkew _clockSkew;
    /**
     * Contains an instance of java.util.List in order to collect the list of
     * objects modified as the result of replication on the source. The elements of
     * the list are the BioRefs of the objects modified on the source.
     */
    protected List _modifiedOnSource;
    /**
     * Contains an instance of java.util.List in order to collect the list of
     * objects modified as the result of replication on the target. The elements of
     * the list are the BioRefs of the objects modified on the target.
     */
    protected List _modifiedOnTarget;

    /**
     * Constructs a replication task.
     *
     * @param ctx              the {@link com.quaretec.shr.sf.EpnyServiceContext} in
     *                         which this task is executed.
     * @param btMapId          the ID of the bio transform map used for replication.
     * @param srcQuery         a {@link java.lang.String} GUID of the source query
     *                         used as the additional query restriction on the source.
     * @param tgtQuery         a {@link java.lang.String} GUID of the target query
     *                         used as the additional query restriction on the target.
     * @param direction        a {@link java.lang.String} for bi-directional
     *                         (DIR_BIDIRECTIONAL) or uni-directional
     *                         (DIR_UNIDIRECTIONAL) replication.
     * @param timeout          the maximum time allowed for this task to run in minutes.
     * @param chunkSize        the maximum number of objects to be processed in each
     *                         loop.
     * @param reverseChunkSize the maximum number of objects to be processed in each
     *                         loop in reverse replication.
     */
    protected ReplicationTask(EpnyServiceContext ctx, String btMapId, String srcQuery, String tgtQuery, String direction, int timeout, int chunkSize, int reverseChunkSize) {
        _ctx = ctx;
        _btMapId = btMapId;
        _srcQueryStr = srcQuery;
        _tgtQueryStr = tgtQuery;
        _direction = direction;
        _timeout = timeout;
        _chunkSize = chunkSize;
        _reverseChunkSize = reverseChunkSize;
        _clockSkew = new ClockSkew();
        _modifiedOnSource = new ArrayList();
        _modifiedOnTarget = new ArrayList();
    }

    /**
     * Acquires the permission to proceed and, if it is granted, runs the
     * replication in replication service mode. complete() is always called at the
     * end of the run.
     *
     * @throws com.quaretec.shr.util.exceptions.EpiException If there is any
     *                                                       exception.
     */
    public void process() throws EpiException {
        if (acquirePermission()) {
            // The lock renewal check in replicateCollection measures elapsed time from this
            // moment.
            _lockTime = System.currentTimeMillis();
            // Switch on the replication service mode
            _ctx.getUserContext().setServiceMode(32, true);
            // This runs only after permission is granted. Without permission neither the service
            // mode nor complete() is touched.
            boolean result = false;
            try {
                result = doReplicate();
            } catch (EpiException boo) {
                _log.error(boo);
                // Pass the exception to the caller
                throw boo;
            } finally {
                // complete() runs whether doReplicate returned or threw. result stays false when
                // an exception occurred.
                complete(result);
                _ctx.getUserContext().setServiceMode(32, false);
            }
        }
    }

    /**
     * Acquires the permission to proceed with replication.
     *
     * @return a {@code boolean} value that indicates whether permission to proceed
     * is acquired (true) or not (false).
     * @throws com.quaretec.shr.util.exceptions.EpiException If there is any
     *                                                       exception.
     */
    protected abstract boolean acquirePermission() throws EpiException;

    /**
     * Completes the replication task
     *
     * @param succeeded a {@code boolean} value that indicates that the replication is
     *                  successful (true) or not (false).
     * @throws com.quaretec.shr.util.exceptions.EpiException If there is any
     *                                                       exception.
     */
    protected abstract void complete(boolean succeeded) throws EpiException;

    /*
     * Main method that builds the queries, obtains data, does transformation, and
     * resolves conflicts.
     */
    private boolean doReplicate() throws EpiException {
        boolean retV = true;

        // Fire the event before replication starts.
        fireEvent(4, new Object[]{_btMapId, _clockSkew});

        // Build the queries. The target query is only needed for
        // bidirectional replication.
        Query srcQuery = buildSourceQuery();
        Query tgtQuery = null;
        // _direction must not be null. Only the exact DIR_BIDIRECTIONAL value enables the target
        // query and the reverse pass.
        if (_direction.equals(ReplicationTask.DIR_BIDIRECTIONAL)) {
            tgtQuery = buildTargetQuery();
        }
        BioService sourceBioService = null, targetBioService = null;
        UnitOfWork sourceUow = null, targetUow = null;
        _startTime = Calendar.getInstance();
        try {
            sourceBioService = BioServiceUtil.getBioService(_ctx.getAppName());
            sourceUow = sourceBioService.getUnitOfWork();
            if (_direction.equals(ReplicationTask.DIR_BIDIRECTIONAL)) {
                targetBioService = BioServiceUtil.getBioService(_ctx.getAppName());
                targetUow = targetBioService.getUnitOfWork();
            }
            BioCollection srcBC = sourceUow.findByQuery(srcQuery);
            BioCollection tgtBC = null;
            if (_direction.equals(ReplicationTask.DIR_BIDIRECTIONAL)) {
                tgtBC = targetUow.findByQuery(tgtQuery);
            }
            List selectedOnSource = getListOfBioRefs(srcBC);
            // In unidirectional mode tgtBC is null, which gives an empty list. The forward pass
            // then finds no conflicts.
            List selectedOnTarget = getListOfBioRefs(tgtBC);

            // Fire the event before source to target replication starts
            fireEvent(0, new Object[]{_btMapId, _direction});
            if (_log.isInfoEnabled()) {
                _log.info("LOG_REPSVC_REPTASK_STARTING_SRCE2TGT",
                        "Starting replication from source to target (btMapId, number)({0},{1})", 0L, _btMapId,
                        IntegerConstants.getInteger(srcBC.size()));
            }
            // The target selection is passed as otherRefs, so conflicts found in this pass are
            // removed from it before the reverse pass uses it.
            Object[] modified = replicateCollection(srcBC, selectedOnSource, selectedOnTarget, _chunkSize);
            // In this pass, element 0 holds refs on the source side and element 1 refs on the
            // target side. In the reverse pass at line 308 the roles are swapped.
            _modifiedOnSource.addAll((List) modified[0]);
            _modifiedOnTarget.addAll((List) modified[1]);
            // The source unit of work is saved only if this pass modified source objects. On a
            // soft failure, the reverse replications in modified[2] are redone one object at a
            // time.
            if (!((List) modified[0]).isEmpty()) {
                try {
                    sourceUow.save();
                } catch (Throwable boo) {
                    EpiException booToAnalyze = null;
                    if (boo instanceof EpiException) {
                        booToAnalyze = (EpiException) boo;
                    } else {
                        booToAnalyze =
                                new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_DOREPLICATE_SAVESOURCEUOW",
                                        "Unexpected exception in doReplicate() while saving the source unit of work (btMapId)({0})",
                                        0L, boo, new Object[]{_btMapId});
                    }
                    if (analyzeError(booToAnalyze, null, null) == ERRORTYPE_HARD) {
                        throw new EpiReplicationUnrecoverableException(
                                "EXP_REPSVC_REPTASK_DOREPLICATE_SAVESOURCEUOW_UNRECOVERABLE",
                                "Unrecoverable exception", 0L, booToAnalyze);
                    } else {
                        // Retry the reverse replications one object at a time
                        retryReplication((Map) modified[2]);
                    }
                }
            }
            // The source unit of work and service are released before the reverse pass. They are
            // set to null so the finally block does not close them a second time.
            sourceUow.close();
            sourceUow = null;
            sourceBioService.cleanup();
            sourceBioService = null;

            if (_log.isInfoEnabled()) {
                _log.info("LOG_REPSVC_REPTASK_FINISHED_SRC2TGT",
                        "Finished replication from source to target (btMapId)({0})", 0L, _btMapId);
            }

            // If the replication is bidirectional, perform it for reverse transformation
            if (tgtBC != null) {
                if (_log.isInfoEnabled()) {
                    _log.info("LOG_REPSVC_REPTASK_STARTING_TGT2SRCE",
                            "Starting replication from target to source (btMapId, number)({0},{1})", 0L, _btMapId,
                            IntegerConstants.getInteger(tgtBC.size()));
                }
                modified = replicateCollection(tgtBC, selectedOnTarget, selectedOnSource, _reverseChunkSize);
                _modifiedOnTarget.addAll((List) modified[0]);
                _modifiedOnSource.addAll((List) modified[1]);
                // In the reverse pass, modified[3] holds the keys set on target-side bios, which
                // retryRekeying replays after a soft failure.
                if (!((List) modified[0]).isEmpty()) {
                    try {
                        targetUow.save();
                    } catch (Throwable boo) {
                        EpiException booToAnalyze = null;
                        if (boo instanceof EpiException) {
                            booToAnalyze = (EpiException) boo;
                        } else {
                            booToAnalyze =
                                    new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_DOREPLICATE_SAVETARGETUOW",
                                            "Unexpected exception in doReplicate() while saving the target unit of work (btMapId)({0})",
                                            0L, boo, new Object[]{_btMapId});
                        }
                        if (analyzeError(booToAnalyze, null, null) == ERRORTYPE_HARD) {
                            throw new EpiReplicationUnrecoverableException(
                                    "EXP_REPSVC_REPTASK_DOREPLICATE_SAVETARGETUOW_UNRECOVERABLE",
                                    "Unrecoverable exception", 0L, booToAnalyze);
                        } else {
                            // Reapply the key updates one object at a time
                            retryRekeying((Map) modified[3]);
                        }
                    }
                }
                if (_log.isInfoEnabled()) {
                    _log.info("LOG_REPSVC_REPTASK_FINISHED_TGT2SRC",
                            "Finished replication from target to source (btMapId)({0})", 0L, _btMapId);
                }
            }

            // Fire the event after replication is finished.
            int duration = (int) (System.currentTimeMillis() - _startTime.getTime().getTime());
            fireEvent(1, new Object[]{_btMapId, IntegerConstants.getInteger(duration), _modifiedOnSource, _modifiedOnTarget});
            if (_log.isDebugEnabled()) {
                logResults();
            }
        } finally {
            if (sourceUow != null) {
                sourceUow.close();
            }
            if (sourceBioService != null) {
                sourceBioService.cleanup();
            }
            if (targetUow != null) {
                targetUow.close();
            }
            if (targetBioService != null) {
                targetBioService.cleanup();
            }
        }

        return retV;
    }

    /*
     * Updates the alternate keys for the list of BIOs in the passed in map.
     * Used when saving the target unit of work after reverse replication failed.
     */
    private void retryRekeying(Map map) throws EpiReplicationUnrecoverableException {
        Set entrySet = map.entrySet();
        Iterator entryIter = entrySet.iterator();
        while (entryIter.hasNext()) {
            Map.Entry cEntry = (Map.Entry) entryIter.next();
            BioRef srcRef = (BioRef) cEntry.getKey();
            BioService bs = null;
            UnitOfWork uow = null;
            Bio srcBio = null;
            // Each entry gets its own service and unit of work, so one failure does not block the
            // others. A soft error skips this object and a hard error aborts the whole retry.
            try {
                bs = BioServiceUtil.getBioService(_ctx.getAppName());
                uow = bs.getUnitOfWork();
                srcBio = uow.fetchBio(srcRef);
                Set modSet = ((Map) cEntry.getValue()).entrySet();
                Iterator modIter = modSet.iterator();
                while (modIter.hasNext()) {
                    Map.Entry modEntry = (Map.Entry) modIter.next();
                    srcBio.set((String) modEntry.getKey(), modEntry.getValue());
                }
                uow.save();
                if (_log.isDebugEnabled()) {
                    _log.debug("LOG_REPSVC_REPTASK_RETRYING_SUCCESSFULY_REKEYED",
                            "Successfully completed rekeying the Bio (btMapId, source)({0},{1})", 0L, _btMapId,
                            srcRef.getBioRefString());
                }
            } catch (Throwable boo) {
                EpiException booToAnalyze = null;
                if (boo instanceof EpiException) {
                    booToAnalyze = (EpiException) boo;
                } else {
                    booToAnalyze =
                            new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_RETRYREKEYING",
                                    "Unexpected exception while retrying the rekey a BIO. Giving up on this object (btMapId, srcRef)({0},{1})",
                                    0L, boo, new Object[]{_btMapId, (srcRef != null ? srcRef.getBioRefString() : null)});
                }
                if (analyzeError(booToAnalyze, srcBio, null) == ERRORTYPE_HARD) {
                    throw new EpiReplicationUnrecoverableException(
                            "EXP_REPSVC_REPTASK_RETRYREKEYING_UNRECOVERABLE",
                            "Unrecoverable exception", 0L, booToAnalyze);
                }
            } finally {
                if (uow != null) {
                    uow.close();
                }
                if (bs != null) {
                    bs.cleanup();
                }
            }
        }
    }

    /*
     * Retries a failed replication one object at a time. Used for the reverse
     * replications when saving the source unit of work failed.
     */
    private void retryReplication(Map map) throws EpiReplicationUnrecoverableException {
        Set entrySet = map.entrySet();
        Iterator entryIter = entrySet.iterator();
        GUID btMapId = new GUID(_btMapId);
        while (entryIter.hasNext()) {
            Map.Entry cEntry = (Map.Entry) entryIter.next();
            BioRef srcRef = (BioRef) cEntry.getKey();
            BioRef tgtRef = (BioRef) cEntry.getValue();
            BioService bs = null;
            UnitOfWork uow = null;
            Bio srcBio = null;
            Bio tgtBio = null;
            // Each retried pair runs in its own unit of work. A soft failure gives up on that pair
            // only.
            try {
                bs = BioServiceUtil.getBioService(_ctx.getAppName());
                uow = bs.getUnitOfWork();
                BioTransformService btService = (BioTransformService)
                        _ctx.getLocalService("BioTransformService");
                srcBio = uow.fetchBio(srcRef);
                tgtBio = uow.fetchBio(tgtRef);
                // A null result means the transform was canceled. In that case nothing is saved
                // and only a warning is logged.
                Object retV = btService.transform(srcBio, tgtBio, btMapId, true);
                if (retV != null) {
                    uow.save();
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_REPSVC_REPTASK_RETRYING_SUCCESSFULY_REPLICATED",
                                "Successfully completed the following replication (btMapId, source, target)({0},{1},{2})",
                                0L, _btMapId, srcRef.getBioRefString(), tgtRef.getBioRefString());
                    }
                } else {
                    _log.warn("LOG_REPSVC_REPTASK_RETRYING_CANCELED_REPLICATION",
                            "Canceled the following replication (btMapId, source, target)({0},{1},{2})", 0L, _btMapId,
                            srcRef.getBioRefString(), tgtRef.getBioRefString());
                }
            } catch (Throwable boo) {
                EpiException booToAnalyze = null;
                if (boo instanceof EpiException) {
                    booToAnalyze = (EpiException) boo;
                } else {
                    booToAnalyze =
                            new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_RETRYREPLICATION",
                                    "Unexpected exception while retrying the reverse replication. Giving up on this object (btMapId, srcRef, tgtRef)({0},{1},{2})",
                                    0L, boo, new Object[]{_btMapId, (srcRef != null ? srcRef.getBioRefString() : null), (tgtRef != null ? tgtRef.getBioRefString() : null)});
                }
                if (analyzeError(booToAnalyze, srcBio, tgtBio) == ERRORTYPE_HARD) {
                    throw new EpiReplicationUnrecoverableException(
                            "EXP_REPSVC_REPTASK_RETRYREPLICATION_UNRECOVERABLE",
                            "Unrecoverable exception", 0L, booToAnalyze);
                }
            } finally {
                if (uow != null) {
                    uow.close();
                }
                if (bs != null) {
                    bs.cleanup();
                }
            }
        }
    }

    /*
     * Replicates the selected objects of a collection in chunks. After an error
     * the chunk size is reduced; after successes past the problem area it is
     * increased again up to chunkSize. An object that still fails with a chunk
     * size of one is skipped. The lock on the replication state is renewed
     * while running.
     *
     * Returns the modified refs on this side, the modified refs on the other
     * side, the map of reverse replicated refs and the map of rekeyed refs.
     */
    private Object[] replicateCollection(BioCollection bioCol, List myRefs, List otherRefs, int chunkSize)
            throws EpiException {

        // The List of modified elements on source and on target
        List modifiedOnSource = new ArrayList();
        List modifiedOnTarget = new ArrayList();
        Map reverseReplicated = new HashMap();
        Map rekeyed = new HashMap();

        int totalItems = bioCol.size();
        int startIdx = 0;
        int currentChunkSize = chunkSize;
        int problemChunkEndIdx = -1;

        while (startIdx < totalItems) {
            // Calculate the chunk size and retrieve it
            int endIdx = startIdx + currentChunkSize - 1;
            if (endIdx >= totalItems) {
                endIdx = totalItems - 1;
                currentChunkSize = endIdx - startIdx + 1;
            }
            List bioList = new ArrayList();
            try {
                // Only the objects of this chunk that are selected for
                // replication are replicated
                for (int i = startIdx; i <= endIdx; i++) {
                    Bio cBio = bioCol.elementAt(i);
                    if (myRefs.contains(cBio.getBioRef())) {
                        bioList.add(cBio);
                    }
                }

                // Track whether this chunk was processed without an error.
                // If it was, the chunk can be increased in the
                // next cycle (if the chunk size is less than default
                // chunkSize)
                boolean replicatedSuccess = bioList.isEmpty();
                if (!replicatedSuccess) {
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_REPSVC_REPTASK_REPLICATINGCHUNK_OBJECTS",
                                "Replication service will try to replicate a chunk of objects (startIdx, endIdx, number)({0},{1},{2})",
                                0L, IntegerConstants.getInteger(startIdx),
                                IntegerConstants.getInteger(endIdx),
                                IntegerConstants.getInteger(bioList.size()));
                    }
                    Object[] modified = replicateList(bioList, otherRefs);
                    // A length of 4 means success. A length of 1 means replicateList saved nothing
                    // and element 0 holds the canceled refs. Those refs are removed from the
                    // caller's selection list, so the same startIdx is retried without them, and
                    // the chunk is treated as a problem chunk.
                    if (modified.length == 4) {
                        modifiedOnSource.addAll((List) modified[0]);
                        modifiedOnTarget.addAll((List) modified[1]);
                        reverseReplicated.putAll((Map) modified[2]);
                        if (modified[3] != null) {
                            rekeyed.putAll((Map) modified[3]);
                        }
                        replicatedSuccess = true;
                    } else {
                        // Some replications were canceled; drop them from the
                        // selection and retry the chunk without them
                        myRefs.removeAll((List) modified[0]);
                        replicatedSuccess = false;
                    }
                }
                if (replicatedSuccess) {
                    // Replicated the objects successfully.
                    // Set the new start to the next object to be replicated
                    startIdx = startIdx + currentChunkSize;
                    // The chunk grows only once processing has moved past the furthest failed
                    // chunk. For example, with chunkSize 100 the size shrinks 100 -> 25 -> 6 -> 1
                    // on failures, then grows 1 -> 4 -> 16 -> 64 -> 100 (capped) on successes.
                    if ((startIdx > problemChunkEndIdx) && (currentChunkSize < chunkSize)) {
                        // The success at this stage is past the mark where
                        // there was a problem, and the chunk size is below
                        // chunkSize: increase the chunk size
                        currentChunkSize *= 4;
                        if (currentChunkSize > chunkSize) {
                            currentChunkSize = chunkSize;
                        }
                    }
                } else {
                    // problemChunkEndIdx only moves forward. It marks the furthest index covered
                    // by a failed chunk.
                    if (problemChunkEndIdx < endIdx) {
                        problemChunkEndIdx = endIdx;
                    }

                    // Adjust the chunk size
                    if (currentChunkSize > 1) {
                        // Integer division can reach zero (3 / 4 = 0), so the size is clamped to
                        // 1. Only at size 1 does the catch branch skip an object.
                        currentChunkSize /= 4;
                        if (currentChunkSize == 0) {
                            currentChunkSize = 1;
                        }
                    }
                }
            } catch (EpiReplicationUnrecoverableException boo) {
                // Pass on the unrecoverable exception without catching it again
                throw boo;
            } catch (Throwable boo) {
                // The chunk could not be replicated
                if (problemChunkEndIdx < endIdx) {
                    problemChunkEndIdx = endIdx;
                }
                EpiException booToAnalyze = null;
                if (boo instanceof EpiException) {
                    booToAnalyze = (EpiException) boo;
                } else {
                    booToAnalyze =
                            new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_REPLICATECOLLECTION_LOOP",
                                    "Unexpected exception in replicateCollection() "
                                            + "(btMapId, startIdx, endIdx)({0},{1},{2})",
                                    0L, boo, new Object[]{_btMapId, IntegerConstants.getInteger(startIdx),
                                            IntegerConstants.getInteger(endIdx)});
                }
                if (analyzeError(booToAnalyze, null, null) == ERRORTYPE_HARD) {
                    throw new EpiReplicationUnrecoverableException(
                            "EXP_REPSVC_REPTASK_REPLICATECOLLECTION_UNRECOVERABLE",
                            "Unrecoverable exception", 0L, booToAnalyze);
                }
                // The error is a soft error
                if (currentChunkSize > 1) {
                    currentChunkSize /= 4;
                    if (currentChunkSize == 0) {
                        currentChunkSize = 1;
                    }
                } else {
                    // The error is a soft error, but the chunk size is already at minimum:
                    // give up on this object
                    _log.error("LOG_REPSVC_REPTASK_REPLCIATECOLLECTION_ELT_GIVINGUP",
                            "Could not replicate an object because of a persistent error. Giving up on this object (bioRef)({0})",
                            0L, ((Bio) bioList.get(0)).getBioRef().getBioRefString());
                    // At chunk size 1 a persistent soft error skips exactly one position. The size
                    // is reset to at most 4 and the problem mark is cleared, so the skipped object
                    // does not keep later chunks at size 1.
                    startIdx = startIdx + 1;
                    // Reset so that the skipped position doesn't hold the chunk size down
                    currentChunkSize = (chunkSize > 4 ? 4 : chunkSize);
                    problemChunkEndIdx = -1;
                }
            }
            // lockThreshold is the elapsed time since the lock was taken as a
            // percentage of _timeout (in minutes). Past 80% the lock is renewed.
            long lockThreshold = (System.currentTimeMillis() - _lockTime) / (_timeout * 600);
            if (lockThreshold >= 80) {
                updateReplicationStateLock();
            }
        }

        return new Object[]{modifiedOnSource, modifiedOnTarget, reverseReplicated, rekeyed};
    }

    /*
     * Renews the lock duration for the replication state record.
     */
    private void updateReplicationStateLock() throws EpiException {
        ReplicationState repState = new ReplicationState();
        try {
            repState.retrieve(_btMapId);
            repState.lock();
            repState.commit();
            // _lockTime is advanced only after a successful commit. If renewal fails the failure
            // is just logged, so the next loop iteration in replicateCollection tries again.
            _lockTime = System.currentTimeMillis();
        } catch (Throwable boo) {
            _log.warn(new EpiException("EXP_REPSVC_REPTASK_ATTEMPTTORENEWSTATERECORDLOCK_FAILED",
                    "Attempt to renew state record lock is failed. Will try " +
                            "again later (btmapId)({0})", 0L, boo, new Object[]{_btMapId}));
        } finally {
            repState.cleanup();
        }
    }

    /*
     * Replicates a list of objects. Returns an array with only the canceled refs
     * if any replication was canceled.
     */
    private Object[] replicateList(List bioList, List otherRefs) throws EpiException {
        List modifiedOnSource = new ArrayList();
        List modifiedOnTarget = new ArrayList();
        Map reverseReplicated = new HashMap();
        // This stays null unless the replication is reverse. The caller checks for null before
        // merging.
        Map rekeyed = null;

        if (!bioList.isEmpty()) {

            // Get the transform service
            BioTransformService btService =
                    (BioTransformService) _ctx.getLocalService("BioTransformService");

            // Depending on the direction of replication, get the map and
            // decide if this is a "reverse" replication.
            BioXformMapIfc btMap = BioTransformHelper.getMap(new GUID(_btMapId));
            // The direction is taken from the first bio alone, so every bio in the list must be of
            // the same class. Reverse means the list holds objects of the map's target class.
            boolean isReverse =
                    btMap.getTargetBioClass().getBioClassName().equals(((Bio) bioList.get(0)).getActualTypeName());

            // For each object, do the key translation and transform
            BioService localBS = null;
            UnitOfWork localUow = null;
            List newTargetBios = new ArrayList();
            List matchedSourceBios = new ArrayList();
            try {
                localBS = BioServiceUtil.getBioService(_ctx.getAppName());
                localUow = localBS.getUnitOfWork();
                Iterator iter = bioList.iterator();
                List canceledRefs = new ArrayList();
                while (iter.hasNext()) {
                    Bio sourceBio = (Bio) iter.next();
                    boolean isNewTarget = false;
                    // Find the existing target of the source bio, if any
                    Bio targetBio = BioTransformHelper.keyTranslate(sourceBio, btMap, localUow);

                    try {
                        boolean sourceToTarget = true;
                        if (targetBio != null) {
                            if (_log.isDebugEnabled()) {
                                _log.debug("LOG_REPSVC_REPTASK_FOUNDEXISTINGBIO",
                                        "Found existing BIO for replication (btMapId, source, target)({0},{1},{2})", 0L,
                                        _btMapId, sourceBio.getBioRef().getBioRefString(),
                                        targetBio.getBioRef().getBioRefString());
                            }
                            if (otherRefs.contains(targetBio.getBioRef())) {
                                // The target bio has been modified as well.
                                // This is a "conflict." Resolve which to overwrite.
                                sourceToTarget = resolveConflict(sourceBio, targetBio, isReverse);
                                // Removing the target ref here matters beyond this call. In the
                                // forward pass otherRefs is the target selection, and the reverse
                                // pass later uses that same list as its own selection. A
                                // conflicting target is therefore never replicated back a second
                                // time.
                                otherRefs.remove(targetBio.getBioRef());
                            }
                        } else {
                            // No target found. A new BIO is created on the target.
                            // For reverse replication the alternate keys of the
                            // source bio are updated after saving.
                            if (_log.isDebugEnabled()) {
                                _log.debug("LOG_REPSVC_REPTASK_CREATINGNEWTARGETBIO",
                                        "Creating a new target BIO for replication (btMapId, source)({0},{1})", 0L,
                                        _btMapId, sourceBio.getBioRef().getBioRefString());
                            }
                            isNewTarget = true;
                            // In reverse, the new bio is created in the map's source class,
                            // because the list itself is of the target class.
                            String targetBCName = isReverse ? btMap.getSourceBioClass().getBioClassName() : btMap.getTargetBioClass().getBioClassName();
                            targetBio = localUow.createBio(targetBCName);
                            // newTargetBios and matchedSourceBios are appended together only when
                            // isReverse. In that case their indexes pair up for updateKeys. In the
                            // forward direction matchedSourceBios stays empty.
                            newTargetBios.add(targetBio);
                            if (isReverse) {
                                matchedSourceBios.add(sourceBio);
                            }
                        }

                        // Perform the transformation on the destination
                        Object replicationResult = null;
                        if (sourceToTarget) {
                            replicationResult = btService.transform(sourceBio, targetBio, btMap.getBioXformMapName(), true);
                            // replicationResult will be null if the transformation
                            // has been canceled

                            // Update the modified elements on the target
                            if (replicationResult != null && !isNewTarget) {
                                modifiedOnTarget.add(targetBio.getBioRef());
                            }
                        } else {
                            // Reverse-replicates
                            replicationResult = btService.transform(targetBio, sourceBio, btMap.getBioXformMapName());
                            if (replicationResult != null) {
                                modifiedOnSource.add(sourceBio.getBioRef());
                                // The key is the bio transformed from and the value is the bio
                                // overwritten. retryReplication relies on this order when it calls
                                // transform(key, value).
                                reverseReplicated.put(targetBio.getBioRef(), sourceBio.getBioRef());
                            }
                        }
                        if (replicationResult == null) {
                            // The replication has been canceled:
                            // put this object in the canceled list
                            BioRef canceledRef = sourceBio.getBioRef();
                            canceledRefs.add(canceledRef);
                            _log.warn("LOG_REPSVC_REPTASK_REPLICATELIST_CANCELED",
                                    "Canceled the following replication (btMapId, source)({0},{1})", 0L, _btMapId,
                                    canceledRef.getBioRefString());
                        }
                    } catch (Throwable boo) {
                        // Replication exceptions keep their classification and pass through.
                        // Anything else is wrapped with the bio refs and rethrown, and the outer
                        // catch then classifies it. For a new target no ref is reported.
                        if (boo instanceof EpiReplicationException) {
                            throw (EpiReplicationException) boo;
                        }
                        EpiException booToAnalyze =
                                new EpiException("EXP_REPSVC_REPTASK_UNEXPECTED_REPLICATELIST_LOOP",
                                        "Unexpected exception in replicateList() "
                                                + "(btMapId,srcRef,tgtRef)({0},{1},{2})",
                                        0L, boo, new Object[]{_btMapId, sourceBio.getBioRef().getBioRefString(), (isNewTarget ? null : targetBio.getBioRef().getBioRefString())});
                        throw booToAnalyze;
                    }
                } // Done: while (iter.hasNext())

                // If any replication was canceled, return the canceled refs
                // without saving so the chunk is retried without them
                if (!canceledRefs.isEmpty()) {
                    return new Object[]{canceledRefs};
                }

                localUow.save();

                // The keys are updated only after the save, because updateKeys reads attribute
                // values from the new bios and expects them to be saved already.
                if (isReverse) {
                    rekeyed = updateKeys(matchedSourceBios, newTargetBios);
                }

                // Record the new and rekeyed bios as modified
                iter = newTargetBios.iterator();
                while (iter.hasNext()) {
                    Bio tBio = (Bio) iter.next();
                    modifiedOnTarget.add(tBio.getBioRef());
                }
                iter = matchedSourceBios.iterator();
                while (iter.hasNext()) {
                    Bio sBio = (Bio) iter.next();
                    modifiedOnSource.add(sBio.getBioRef());
                }
            } catch (EpiReplicationException repBoo) {
                throw repBoo;
            } catch (Throwable boo) {
                EpiException booToAnalyze = null;
                if (boo instanceof EpiException) {
                    booToAnalyze = (EpiException) boo;
                } else {
                    booToAnalyze =
                            new EpiException(
                                    "EXP_REPSVC_REPTASK_UNEXPECTED_REPLICATELIST_END",
                                    "Unexpected exception in replicateList() (btMapId)({0})",
                                    0L, boo, new Object[]{_btMapId});
                }
                // A hard error becomes unrecoverable and anything else becomes recoverable. In
                // both cases analyzeError in the caller then returns immediately from the
                // exception type, without analysing it again.
                if (analyzeError(booToAnalyze, null, null) == ERRORTYPE_HARD) {
                    throw new EpiReplicationUnrecoverableException(
                            "EXP_REPSVC_REPTASK_DOREPLICATE_UNRECOVERABLE_END",
                            "Unrecoverable exception", 0L, booToAnalyze);
                }
                throw new EpiReplicationRecoverableException(
                        "EXP_REPSVC_REPTASK_DOREPLICATE_RECOVERABLE_END",
                        "Recoverable exception", 0L, booToAnalyze);
            } finally {
                if (localUow != null) {
                    localUow.close();
                }
                if (localBS != null) {
                    localBS.cleanup();
                }
            }
        }

        return new Object[]{modifiedOnSource, modifiedOnTarget, reverseReplicated, rekeyed};
    }

    /*
     * Examines an exception and its chained exceptions and determines if it is a
     * soft or a hard error.
     */
    private int analyzeError(EpiException error, Bio sourceBio, Bio targetBio) {
        int retV = ERRORTYPE_SOFT;

        // Replication exceptions are already classified
        if (error instanceof EpiReplicationRecoverableException) {
            return ERRORTYPE_SOFT;
        } else if (error instanceof EpiReplicationUnrecoverableException) {
            return ERRORTYPE_HARD;
        }

        // Fire the event before analyze error. Ignore the returned value
        fireEvent(2, new Object[]{_btMapId, error, sourceBio, targetBio});
        _log.warn(error);

        Throwable cError = error;
        try {
            // The chain is walked through getNextException. The first recognised type decides the
            // result, so the order of the tests matters: EpiTransformSoftException must be
            // excluded before EpiTransformException is taken as hard.
            do {
                if (cError instanceof NullPointerException) {
                    retV = ERRORTYPE_HARD;
                    break;
                } else if (cError instanceof EpiTransformException && !(cError instanceof EpiTransformSoftException)) {
                    retV = ERRORTYPE_HARD;
                    break;
                } else if (cError instanceof SocketException) {
                    retV = ERRORTYPE_HARD;
                    break;
                } else if (cError instanceof BDESoapException) {
                    // Retry for an external service exception
                    retV = ERRORTYPE_SOFT;
                    break;
                } else if (cError instanceof OptimisticLockFailureException) {
                    retV = ERRORTYPE_SOFT;
                    break;
                } else if (cError instanceof EpiException) {
                    cError = ((EpiException) cError).getNextException();
                    if (cError != null) {
                        continue;
                    }
                }
                // Reached for an unrecognised type, or for an EpiException whose chain ends
                // without a recognised type. Such errors are treated as soft, so replication
                // retries instead of aborting.
                _log.warn("LOG_REPSVC_REPTASK_UNRECOGNIZABLEERROR",
                        "The exception (logged below) could not be analyzed. Considering this to be " +
                                "a soft error", 0L);
                retV = ERRORTYPE_SOFT;
                break;
            } while (true);
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_REPSVC_REPTASK_EXCEPTIONWHILEANALYZINGANERROR",
                    "Unexpected exception during the analysis of an error", 0L, boo));
        }

        return retV;
    }

    /*
     * Updates the alternate keys of a list of source objects. The lists must be
     * ordered such that their index matches. The target objects are assumed to be
     * saved already.
     */
    private Map updateKeys(List sourceBios, List targetBios) throws EpiDataException {
        Map retV = new HashMap();

        if (!sourceBios.isEmpty()) {
            // Get the attribute names and corresponding target attributes
            BioXformMapIfc btMap = BioTransformHelper.getMap(new GUID(_btMapId));
            // Get the alternative key
            String[] akAttributes = BioTransformHelper.getAlternateKeyAttributeNames(btMap.getTargetBioClass().getBioClassName(), btMap.getTrgBioKeyId());
            String[] matchingAttributes = new String[akAttributes.length];
            for (int i = 0; i < akAttributes.length; i++) {
                // For each alternate-key attribute of the target class, this finds the map entry
                // whose target path starts with that attribute and records the source attribute at
                // the start of its source path. For example, if source attribute "id" is mapped to
                // target key "ext_id", matchingAttributes holds "id" for "ext_id".
                for (int j = 0; j < btMap.getBioXformAttrMapByBioXformMapId().size(); j++) {
                    BioXformAttrMapIfc attrMap = (BioXformAttrMapIfc) btMap.getBioXformAttrMapByBioXformMapId().get(j);
                    String mapTrgAttrName = ((BioXformPathElementIfc) attrMap.getTargetBioXformPath().getBioXformPathElementByBioXformPathId().get(0)).getBioAttribute().getBioAttributeName();
                    if (mapTrgAttrName.equals(akAttributes[i])) {
                        matchingAttributes[i] = ((BioXformPathElementIfc) attrMap.getSourceBioXformPath().getBioXformPathElementByBioXformPathId().get(0)).getBioAttribute().getBioAttributeName();
                        break;
                    }
                }
            }
            // sourceBios[i] is paired with targetBios[i]. In reverse, sourceBios are of the map's
            // target class, so they receive their key values from the newly saved source-class
            // bios.
            for (int idx = 0; idx < sourceBios.size(); idx++) {
                Bio srcBio = (Bio) sourceBios.get(idx);
                Bio tgtBio = (Bio) targetBios.get(idx);
                Map modifications = new HashMap();
                for (int attrIdx = 0; attrIdx < akAttributes.length; attrIdx++) {
                    String name = akAttributes[attrIdx];
                    Object value = tgtBio.get(matchingAttributes[attrIdx]);
                    srcBio.set(name, value);
                    modifications.put(name, value);
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_REPSVC_REPTASK_UPDATINGKEYS",
                                "Updating alternative key (bioRef, attribute, value)({0},{1},{2})", 0L,
                                srcBio.getBioRef().getBioRefString(), akAttributes[attrIdx],
                                srcBio.get(akAttributes[attrIdx]));
                    }
                }
                // Each entry maps a ref to the attribute-to-value map that was set. retryRekeying
                // replays exactly these values if the later save fails.
                retV.put(srcBio.getBioRef(), modifications);
            }

        }

        return retV;
    }

    private boolean resolveConflict(Bio sourceBio, Bio targetBio, boolean isReverse) throws EpiDataRefOnUnsavedBioException {
        // Fire the event so that the extension can resolve this conflict
        boolean retV = !isReverse;
        Bio realSourceBio = sourceBio;
        Bio realTargetBio = targetBio;

        // The two bios are swapped so the extension always receives them in map orientation,
        // source class first. This holds even when the list being replicated is the target side.
        if (isReverse) {
            realTargetBio = sourceBio;
            realSourceBio = targetBio;
        }

        int retCode = fireEvent(3, new Object[]{_btMapId, realSourceBio, realTargetBio});
        // The extension asks for the opposite direction
        if (retCode == 101) {
            retV = !retV;
        }
        if (_log.isDebugEnabled()) {
            _log.debug("LOG_REPSVC_REPTASK_RESOLVINGCONFLICT",
                    "Replication conflict has been resolved (btMapId, source, target, sourceWins)({0},{1},{2},{3})", 0L,
                    _btMapId, realSourceBio.getBioRef().getBioRefString(), realTargetBio.getBioRef().getBioRefString(),
                    new Boolean(retV));
        }

        return retV;
    }

    /*
     * Goes through a bio collection and forms up a list of bioRefs. A null
     * collection gives an empty list.
     */
    private List getListOfBioRefs(BioCollection bioCol) throws EpiDataException {
        List retV = new ArrayList();
        if (bioCol != null) {
            int i = 0;
            while (true) {
                // Cause the objects to be retrieved in blocks of _chunkSize.
                if (i % _chunkSize == 0) {
                    if (_log.isDebugEnabled()) {
                        _log.debug("LOG_REPSVC_REPTASK_QUERY_WINDOW_SIZE", "Querying external system starting from {0} with window size {1}",
                                0L, new Object[]{IntegerConstants.getInteger(i), IntegerConstants.getInteger(_chunkSize)});
                    }
                    bioCol.getAttributes(bioQueryAttrs, i, _chunkSize);
                }
                try {
                    // There is no size bound on this loop. It ends only when elementAt throws one
                    // of the two exceptions below.
                    retV.add(bioCol.elementAt(i).getBioRef());
                    i++;
                } catch (IndexOutOfBoundsException boo) {
                    // End of the collection
                    break;
                } catch (BioCollInsufficientElementsException boo) {
                    // End of the collection
                    break;
                }
            }
        }
        return retV;
    }

    /*
     * Fires an event to the replication extension
     */
    private int fireEvent(int eventCode, Object[] params) {
        int retV;
        try {
            IExtension ext = ExtensionManager.getExtensions(_ctx.getID(), false);
            retV = ext.fireEvent(41, eventCode, params);
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_REPSVC_REPTASK_FIREEVENT",
                    "Unexpected exception in a replication service extension (eventCode)({0})",
                    0L, boo, new Object[]{IntegerConstants.getInteger(eventCode)}));
            // A failed extension returns 2. Any value other than 101 leaves the default conflict
            // direction unchanged.
            retV = 2;
        }

        return retV;
    }

    /*
     * Builds the source query.
     */
    private Query buildSourceQuery() {
        String queryStr = "";
        BioXformMapIfc map = BioTransformHelper.getMap(new GUID(_btMapId));
        // Get the source bio class name
        String srcBioType = map.getSourceBioClass().getBioClassName();

        if (_lastSyncTime != null) {
            Calendar srcLastSync = null;
            // The skew is added in milliseconds, narrowed to int. For example, a last sync of
            // 10:00:00.000 with a skew of 1500 gives 10:00:01.500. The value is cloned so that
            // _lastSyncTime, which the target query uses unadjusted, is left unchanged.
            if (_clockSkew.getClockSkew() != 0) {
                srcLastSync = (Calendar) _lastSyncTime.clone();
                srcLastSync.add(Calendar.MILLISECOND, (int) _clockSkew.getClockSkew());
            } else {
                srcLastSync = _lastSyncTime;
            }
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_REPSVC_REPTASK_CALCULATED_SRC_TIMESTAMP",
                        "Calculated the timestamp for query on the source (lastSyncTime, clockSkew, calculated)({0},{1},{2})",
                        0L, _lastSyncTime.getTime().toString(), IntegerConstants.getInteger((int) _clockSkew.getClockSkew()), srcLastSync.getTime().toString());
            }
            queryStr = new StringBuffer().append(srcBioType).append('.')
                    .append(ATTR_DATE_LAST_SYNCHED_OR_UPDATED).append('>')
                    .append(QueryHelper.getDateString(srcLastSync)).toString();
        }
        if (_srcQueryStr != null) {
            if (queryStr.length() > 0) {
                queryStr = queryStr + " AND ";
            }
            queryStr = queryStr + retrieveQueryExpression(new GUID(_srcQueryStr));
        }

        // With no last sync time and no source query, the query string is empty.
        return new Query(srcBioType, queryStr, null);
    }

    /*
     * Builds the target query.
     */
    private Query buildTargetQuery() {
        String queryStr = "";
        BioXformMapIfc map = BioTransformHelper.getMap(new GUID(_btMapId));
        // Get the target bio class name
        String tgtBioType = map.getTargetBioClass().getBioClassName();

        if (_lastSyncTime != null) {
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_REPSVC_REPTASK_TGT_TIMESTAMP",
                        "Retrieved the timestamp for query on the target (lastSyncTime)({0})", 0L,
                        _lastSyncTime.getTime().toString());
            }
            // The target query uses _lastSyncTime without the clock skew, which is applied only to
            // the source query.
            queryStr = new StringBuffer().append(tgtBioType).append('.').append(ATTR_DATE_LAST_SYNCHED_OR_UPDATED)
                    .append('>').append(QueryHelper.getDateString(_lastSyncTime)).toString();
        }
        if (_tgtQueryStr != null) {
            if (queryStr.length() > 0) {
                queryStr = queryStr + " AND ";
            }
            queryStr = queryStr + retrieveQueryExpression(new GUID(_tgtQueryStr));
        }

        return new Query(tgtBioType, queryStr, null);
    }

    /*
     * Retrieves the query expression from metadata based on a given GUID.
     */
    private String retrieveQueryExpression(GUID queryID) {
        // On any failure an empty expression is returned and the error is logged.
        String retV = "";
        try {
            Metadata mData = Metadata.getInstance();
            IBioQueryExpression expr = mData.getBioQueryExpression(queryID);
            retV = expr.getQueryString();
        } catch (Throwable boo) {
            _log.error(new EpiException("EXP_REPSVC_RETRIEVEQRYEXPR",
                    "Unexpected exception while retrieving query expression by GUID(queryID)({0})",
                    0L, boo, new Object[]{queryID}));
        }
        return retV;
    }

    private void logResults() {
        _log.debug("LOG_REPSVC_REPTASK_MODIFIEDONSRC_NUMBER",
                "Number of items modified on the source (number)({0})", 0L, IntegerConstants.getInteger(_modifiedOnSource.size()));
        Iterator iter = _modifiedOnSource.iterator();
        while (iter.hasNext()) {
            BioRef cRef = (BioRef) iter.next();
            _log.debug("LOG_REPSVC_REPTASK_MODIFIEDONSRC_BIOREF",
                    "An object modified on the source (bioRef)({0})", 0L, cRef.getBioRefString());
        }
        _log.debug("LOG_REPSVC_REPTASK_MODIFIEDONTGT_NUMBER",
                "Number of items modified on the target (number)({0})", 0L, IntegerConstants.getInteger(_modifiedOnTarget.size()));
        iter = _modifiedOnTarget.iterator();
        while (iter.hasNext()) {
            BioRef cRef = (BioRef) iter.next();
            _log.debug("LOG_REPSVC_REPTASK_MODIFIEDONTGT_BIOREF",
                    "An object modified on the target (bioRef)({0})", 0L, cRef.getBioRefString());
        }
    }
}
