/*
 * Manages a work queue whose items are queue_item records, and resolves the queue's id, type and
 * lock minutes from a queue record cached in a class-wide map. Most operations come in three
 * forms. One taking a Bio uses that Bio's unit of work and leaves saving to the caller. One taking
 * a BioRef opens its own bio service and unit of work, saves and cleans up. One taking an explicit
 * UnitOfWork does the work without saving. An item counts as locked while its lock_expiry
 * timestamp lies in the future, and a fixed instant in early 1970 marks it unlocked. Operations
 * that change an existing item (dequeue, unlockItem, reprioritize, setManual, changeTimeDue and
 * moveItem) require it to be locked, which peekItem(true, ...) or lockItem provide.
 */
package com.quaretec.shr.util.queue;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.slo.service.SloService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.error.QueueNotEmptyException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.util.IQConstants;
import com.quaretec.shr.util.queue.util.IQueueFilter;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Instances carry per-queue fields that init, createQueueItem and createQIVector fill in or
 * overwrite as results arrive, so one instance stands for one queue name.
 */
public class Queue implements IQueue, IQConstants {

    /**
     * A single logger for the class; every message here is tagged with the QUEUING category.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(Queue.class);

    /**
     * Supplies the application name for metadata lookups and is handed to QueueUtil to obtain bio
     * services.
     */
    protected EpnyServiceContext _ctx = null;
    /**
     * Null until init or a loaded queue_item row supplies it; while null, query filters match on
     * queue_name instead of queue_id.
     */
    private String _queueId = null;
    private String _queueName = null;
    /**
     * Null for a queue built by name only, until init resolves it or getQIAttrs requests
     * queue_type in its last slot.
     */
    private String _queueType = null;
    /**
     * Zero or less makes getLockExpiry fall back to the QueuingService configuration and then to 5
     * minutes.
     */
    private int _lockExpMins = 0;
    /**
     * True only when the metadata constant ReplicaType equals MOBILE; deletions then call
     * delete(1) instead of delete().
     */
    private boolean _inReplica = false;

    /**
     * Fields of the unlocked marker written to lock_expiry. Calendar months count from zero, so
     * month 1 gives 1 February 1970 00:00:00.000 in the local time zone.
     */
    private static final int OLD_YEAR = 1970;
    private static final int OLD_MONTH = 1;
    private static final int OLD_DATE = 1;
    private static final int OLD_HOUR = 0;
    private static final int OLD_MINUTE = 0;
    private static final int OLD_SECOND = 0;
    private static final int OLD_MILLISECOND = 0;

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
     * case. When true, unordered reads in createQueueItem use the same start row as ordered ones.
     */
    private static final boolean _disableSortOptimization = Boolean.getBoolean("com.quaretec.shr.util.queue.Queue.disableSortOptimization");

    /**
     * Stores the given values, then lets init fill in id, type and lock minutes from the cache or
     * the database when id or type is null.
     */
    public Queue(EpnyServiceContext ctx, String queueType, String queueName, String queueId, int lockExpMins)
    {
        _ctx = ctx;
        _queueType = queueType;
        _queueName = queueName;
        _queueId = queueId;
        _lockExpMins = lockExpMins;
        try
        {
            // Any failure of init is dropped here, leaving the fields as passed. getType and getId
            // call init again later, which then retries the lookup or throws.
            init();
        }
        catch (Exception e)
        {
        }
        try
        {
            // Replica mode is read once per instance; if the metadata lookup fails, _inReplica
            // stays false and ordinary deletes are used.
            Metadata metadata = Metadata.getInstance(_ctx.getAppName());
            _inReplica = "MOBILE".equals(metadata.getGlobalConstantString("ReplicaType"));
        }
        catch (Exception e)
        {
        }

        _log.debug("LOG_QUEUE_NEW_QUEUE", "Queue class patched for synchronization, Queue constructor called", SuggestedCategory.QUEUING);
    }

    /**
     * Builds a queue from its name alone, so the constructor resolves the rest through init. An
     * unknown name is not reported here, because the constructor drops the QueueNotFoundException.
     */
    public static Queue findQueue(EpnyServiceContext ctx, String queueName)
    {
        return new Queue(ctx, null, queueName, null, 0);
    }

    // Map from queue name to queue type, id and lock expiry minutes
    private static Map qMap = Collections.synchronizedMap(new HashMap(15));

    /**
     * Cache entry holding the type, id and lock minutes of one queue, stored in qMap under the
     * queue name; the values are fixed at construction.
     */
    private class QueueID
    {
        private String qID = null;
        private String qType = null;
        private int qLockExpMins = 0;

        public QueueID(String type, String id, int mins)
        {
            qType = type;
            qID = id;
            qLockExpMins = mins;
        }

        public String getID()
        {
            return qID;
        }

        public String getType()
        {
            return qType;
        }

        public int getLockExpMins()
        {
            return qLockExpMins;
        }
    }

    // Queue fills the qMap with queue types and names if a queue was created with only a name
    // Queue searches the qMap with the name of a queue and retrieves values if it exists
    private void init() throws QueueNotFoundException, EpiException
    {
        // A queue given both id and type skips the lookup entirely, and _lockExpMins keeps
        // whatever was passed in, including zero.
        if (_queueId != null && _queueType != null)
        {
            return;
        }

        // All instances serialize on the Queue Class object.
        synchronized (Queue.class)
        {
            // The full queue table is loaded only while the map is empty. Holding the class lock
            // means concurrent first callers load it once; if the load fails before adding
            // anything, the next call tries again.
            if (qMap.size() == 0)
            {
                BioService bio_service = null;
                UnitOfWork uow = null;
                try
                {
                    // A fresh bio service and unit of work are used for the load and are released
                    // in the finally below.
                    bio_service = QueueUtil.getBioService(_ctx);
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    // A HelperBio with no attributes set queries every queue record.
                    HelperBio queue = uow.createHelperBio("queue");
                    Query qry = queue.getQuery();
                    BioCollection coll = uow.findByQuery(qry);
                    _log.debug("QUEUING_NUM_QUEUES", "Number of Queues = {0}", SuggestedCategory.QUEUING, new Object[]{ new Integer(coll.size()) });
                    // Each row returned by getAttributes is an Object[] in the order of the
                    // requested paths, so index 0 is the name and index 3 the lock minutes as an
                    // Integer.
                    Object[] objs = coll.getAttributes(new String[]{"queue_name", "queue_type",
                            "queue_id", "lock_expiry_minutes"} );
                    for (int i = 0; i < objs.length; i++)
                    {
                        String qName = (String)(((Object[])objs[i])[0]);
                        String qType = (String)(((Object[])objs[i])[1]);
                        String qId = (String)(((Object[])objs[i])[2]);
                        int qLockExpMins = ((Integer)(((Object[])objs[i])[3])).intValue();
                        QueueID q = new QueueID(qType, qId, qLockExpMins);
                        qMap.put(qName, q);
                    }
                }
                catch (Exception e)
                {
                    // Load errors are logged and swallowed. Rows already put stay cached, and the
                    // name lookup below still runs.
                    _log.error("QUEUING_INITIALIZATION","Exception during initial load of queue table", SuggestedCategory.QUEUING);
                }
                finally
                {
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
            }

            // A cached queue takes id, type and minutes from the map, overwriting any partial
            // values given to the constructor.
            if (qMap.containsKey(_queueName))
            {
                QueueID qid = (QueueID)qMap.get(_queueName);
                _queueId = qid.getID();
                _queueType = qid.getType();
                _lockExpMins = qid.getLockExpMins();
            }
            else
            {
                BioService bio_service = null;
                UnitOfWork uow = null;
                try
                {
                    bio_service = QueueUtil.getBioService(_ctx);
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    HelperBio queue = uow.createHelperBio("queue");
                    // Not cached: query the queue table by name, read only the first row and add
                    // it to the map, so later instances skip this query.
                    queue.set("queue_name", _queueName);
                    Query qry = queue.getQuery();
                    BioCollection coll = uow.findByQuery(qry);
                    try
                    {
                        Object[] attrsColl = null;
                        attrsColl = coll.getAttributes(new String[]{"queue_type",
                                "queue_id", "lock_expiry_minutes"},
                                0, 1);
                        // No row means there is no queue with this name.
                        if (attrsColl.length == 0)
                        {
                            throw new QueueNotFoundException(_queueName);
                        }
                        Object[] attrs = (Object[])(attrsColl[0]);
                        _queueType = (String)attrs[0];
                        _queueId = (String)attrs[1];
                        _lockExpMins = ((Integer)attrs[2]).intValue();
                        QueueID q = new QueueID(_queueType, _queueId, _lockExpMins);
                        qMap.put(_queueName, q);
                    }
                    catch (Exception e)
                    {
                        // Any exception while reading the row, including the one thrown just
                        // above, becomes a new QueueNotFoundException for this name.
                        throw new QueueNotFoundException(_queueName);
                    }
                }
                finally
                {
                    // The unit of work and bio service are released whether the lookup succeeded
                    // or not, while the class lock is still held.
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
            }
        }
    }

    public String getName()
    {
        return _queueName;
    }

    /**
     * Renaming requires an empty queue. This is checked through Count, which opens and closes its
     * own unit of work before this one is created.
     */
    public void setName(String newName) throws QueueNotEmptyException, EpiException
    {
        if (!isEmpty())
        {
            throw new QueueNotEmptyException(_queueName);
        }

        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            HelperBio queueHlpr = uow.createHelperBio("queue");
            // The queue record is found by id, so _queueId must be known; elementAt(0) takes the
            // first match.
            queueHlpr.set("queue_id", _queueId);

            BioCollection bColl = uow.findByQuery(queueHlpr.getQuery());

            Bio qBio = bColl.elementAt(0);

            qBio.set("queue_name", newName);
            // The new name is saved before the cache is touched, so a failed save leaves the map
            // and _queueName unchanged.
            uow.save();

            // Update map for queue cache
            QueueID qId = (QueueID)qMap.remove(_queueName);
            _queueName = newName;
            // The cache is re-keyed only if the old name was cached; an uncached instance stays
            // uncached under its new name.
            if (qId != null) qMap.put(_queueName, qId);
        }
        finally
        {
            if (uow != null) uow.close();
            if (bio_service != null) bio_service.cleanup();
        }
    }

    /**
     * Calls init first, so a name-only queue whose constructor lookup failed resolves its type
     * now, or throws if the name is still unknown.
     */
    public String getType() throws EpiException
    {
        init(); // need to set _queueType
        return _queueType;
    }

    /**
     * Counts every item of this queue whatever its lock state, matching by queue_id when known and
     * by queue_name otherwise.
     */
    public int Count() throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            HelperBio queue_item = uow.createHelperBio("queue_item");
            setQueueFilter(queue_item);
            Query qry = queue_item.getQuery();
            BioCollection coll = uow.findByQuery(qry);
            // The count comes from the collection's size(false) call.
            return coll.size(false);
        }
        finally
        {
            // Close failures are ignored so they cannot replace the count or an exception already
            // on its way out.
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Same as Count(), but limited to items whose item_bio_class equals bioType.
     */
    public int Count(String bioType) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            HelperBio queue_item = uow.createHelperBio("queue_item");
            setQueueFilter(queue_item);
            queue_item.set("item_bio_class", bioType);
            Query qry = queue_item.getQuery();
            BioCollection coll = uow.findByQuery(qry);
            return coll.size(false);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Counts only the items whose manual flag equals the argument, locked or not.
     */
    public int CountByManual(boolean manual) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            HelperBio queue_item = uow.createHelperBio("queue_item");
            setQueueFilter(queue_item);
            queue_item.set("manual", new Boolean(manual));
            Query qry = queue_item.getQuery();
            BioCollection coll = uow.findByQuery(qry);
            return coll.size(false);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * With a filter, every item is loaded through peekItems, which uses its own unit of work. Each
     * item is then tested by filter.evaluate against the unit of work opened here, so the cost
     * grows with the queue's length.
     */
    public int Count(IQueueFilter a_Filter)
        throws EpiException
    {
        int Count = 0;
        BioService bio_service = null;
        UnitOfWork uow = null;

        // A null filter falls back to the single-query count.
        if (a_Filter == null)
        {
            return Count();
        }

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);
            //1st Step - Get all Queue Items and all required item Business Objects
            Enumeration e = peekItems().elements();
            // Items are checked in peekItems order: priority descending, then time_due ascending.
            while (e.hasMoreElements())
            {
              QueueItem qi = (QueueItem)e.nextElement();
              if ( a_Filter.evaluate(qi,uow) )
              {
                Count++;
              }
            }
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }

        return Count;
    }

    /**
     * Returns the time_added of the newest item, locked or not.
     */
    public Calendar getLastAddedTimestamp() throws QueueEmptyException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            // only load the timestamp of the most recently added item
            Query qry = new Query("queue_item", getQueueFilter(), "queue_item.time_added DESC");
            // An empty result leaves no first row, so QueueEmptyException is thrown below.
            BioCollection coll = uow.findByQuery(qry);
            Object[] attrsColl = null;
            attrsColl = coll.getAttributes(new String[]{"time_added"},
                                           0, 1);

            if (attrsColl.length == 0)
            {
                throw new QueueEmptyException(_queueName);
            }
            Object[] attrs = (Object[])(attrsColl[0]);
            Calendar timeAdded = (Calendar)attrs[0];
            return timeAdded;
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Returns the earliest time_due among all items, including locked ones and ones not yet due.
     */
    public Calendar getFirstDue() throws QueueEmptyException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            //optimize the call to obtain timestamp of first due item
            Query qry = new Query("queue_item", getQueueFilter(), "queue_item.time_due  ASC");
            // The ascending sort and a single row read from start 0 give the minimum time_due.
            BioCollection coll = uow.findByQuery(qry);

            Object[] attrsColl = null;
            attrsColl = coll.getAttributes(new String[]{"time_due"},
                                           0, 1);

            if (attrsColl.length == 0)
            {
                throw new QueueEmptyException(_queueName);
            }
            Object[] attrs = (Object[])(attrsColl[0]);
            Calendar timeDue = (Calendar)attrs[0];
            return timeDue;

        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Based on Count(), so locked items keep the queue non-empty.
     */
    public boolean isEmpty() throws EpiException
    {
        return Count() == 0;
    }

    public boolean isItemInQueue(Bio b) throws EpiException
    {
        // The lookup runs in the Bio's own unit of work rather than a new one.
        UnitOfWork uow = b.getUnitOfWork();
        BioRef ref = b.getBioRef();
        return isItemInQueue(ref, uow);
    }

    public boolean isItemInQueue(BioRef ref) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);
            return isItemInQueue(ref, uow);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * True when a queue_item for this reference exists in this queue, whatever its lock state.
     * Only QueueItemNotFoundException maps to false; other errors propagate.
     */
    public boolean isItemInQueue(BioRef bioRef, UnitOfWork uow) throws EpiException
    {
        try
        {
            findQueueItem(bioRef, uow);
            return true;
        }
        catch (QueueItemNotFoundException e)
        {
            return false;
        }
    }

    public void enqueue(Bio bio, int priority, boolean manual) throws EpiException
    {
        // With no due time given, the item is due at the current time.
        Calendar timeDue = Calendar.getInstance();
        enqueue(bio, priority, manual, timeDue);
    }

    public void enqueue(Bio bio, int priority, boolean manual, Calendar timeDue) throws EpiException
    {
        // The item is added to the Bio's unit of work without saving; the caller's save commits
        // it.
        UnitOfWork uow = bio.getUnitOfWork();
        BioRef ref = bio.getBioRef();
        enqueue(ref, priority, manual, timeDue, uow);
    }

    public void enqueue(BioRef ref, int priority, boolean manual) throws EpiException
    {
        Calendar timeDue = Calendar.getInstance();
        enqueue(ref, priority, manual, timeDue);
    }

    /**
     * Self-contained form: creates the item in a new unit of work and saves it before closing.
     */
    public void enqueue(BioRef ref, int priority, boolean manual, Calendar timeDue) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            enqueue(ref, priority, manual, timeDue, uow);
            // The save happens inside the try, so a failing save still closes the unit of work and
            // cleans up the service.
            uow.save();
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Only creates the record in the given unit of work; the caller must save it.
     */
    public void enqueue(BioRef ref, int priority, boolean manual, Calendar timeDue, UnitOfWork uow) throws EpiException
    {
        prepareQueueItem(ref, priority, manual, timeDue, uow);
    }

    // SLO
    /*
     * Enqueue a bio and initiate it's SLO
     * @param sloBio - does /not/ get added to the queue
     */
    public void enqueue(Bio bio, Bio sloBio, int priority, boolean manual) throws EpiException
    {
        // The queue item is created unsaved in the Bio's unit of work and handed to SloService
        // with the Bio and a GUID built from the string form of sloBio's e_slo_id attribute.
        Bio queueItem = prepareQueueItem(bio.getBioRef(), priority, manual, Calendar.getInstance(), bio.getUnitOfWork());

        // Set up the SLO request
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        // The service comes from the local service manager and is cleaned up even if initSLOItem
        // throws.
        SloService sloSvc = (SloService)mgr.getLocalService("SloService");
        try
        {
            sloSvc.initSLOItem(bio, queueItem, new GUID(sloBio.get("e_slo_id").toString()));
        }
        finally
        {
            sloSvc.cleanup();
        }
    }


    /**
     * Removes a specific item, not the head. It must already be locked, and the deletion takes
     * effect when the caller saves the Bio's unit of work.
     */
    public QueueItem dequeue(Bio bio) throws QueueEmptyException, EpiException
    {
        UnitOfWork uow = bio.getUnitOfWork();
        BioRef ref = bio.getBioRef();
        return dequeue(ref, uow);
    }

    public QueueItem dequeue(BioRef ref) throws QueueEmptyException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);
            QueueItem qi = dequeue(ref, uow);
            // The deletion is committed here, before the QueueItem is returned.
            uow.save();
            return qi;
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    public QueueItem dequeue(BioRef ref, UnitOfWork uow) throws QueueEmptyException, EpiException
    {
        // With lockedReqd true, a missing item or one whose lock has expired raises
        // QueueItemNotFoundException. The getQIAttrs paths are requested in the same read that
        // checks the lock.
        Bio qi = findLockedQueueItemBio(ref, true, uow, getQIAttrs());
        // The QueueItem is built from the record before it is marked for deletion.
        QueueItem qitem = getQueueItem(qi);
        // On a MOBILE replica, deletion uses delete(1); elsewhere it uses delete().
        if (_inReplica)
        {
            qi.delete(1);
        }
        else
        {
            qi.delete();
        }
        return qitem;
    }

    public void reprioritize(Bio a, int priority) throws QueueItemNotFoundException, EpiException
    {
        UnitOfWork uow = a.getUnitOfWork();
        BioRef ref = a.getBioRef();
        reprioritize(ref, priority, uow);
    }

    /**
     * Retries on OptimisticLockFailureException with a fresh unit of work for each attempt.
     * retryCount 0, 1 and 2 allow three retries, so there are at most four attempts, and the
     * fourth failure is rethrown. Any other exception ends the loop at once.
     */
    public void reprioritize(BioRef ref, int priority) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        int retryCount = 0;
        boolean retry = true;

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);

            do
            {
                try
                {
                    // The bio service is shared by all attempts, and only the unit of work is
                    // renewed.
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    reprioritize(ref, priority, uow);

                    uow.save();

                    retry = false;
                }
                catch (OptimisticLockFailureException e)
                {
                    if (retryCount < 3)
                    {
                        retryCount++;
                        retry = true;
                        _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "reprioritize"});
                    }
                    else
                    {
                        throw e;
                    }
                }
                finally
                {
                    try
                    {
                        // Each attempt closes its own unit of work; the bio service is released
                        // once, in the outer finally.
                        if (uow != null) uow.close();
                        uow = null;
                    }
                    catch(Exception Ex)
                    {}
                }
            } while (retry);
        }
        finally
        {
            try
            {
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    public void reprioritize(BioRef ref, int priority, UnitOfWork uow) throws QueueItemNotFoundException, EpiException
    {
        // The item must be locked. Only priority changes, and saving is left to the caller.
        Bio qi = findLockedQueueItemBio(ref, true, uow);
        qi.set("priority", new Integer(priority));
    }

    public void setManual(Bio a, boolean manual) throws QueueItemNotFoundException, EpiException
    {
        UnitOfWork uow = a.getUnitOfWork();
        BioRef ref = a.getBioRef();
        setManual(ref, manual, uow);
    }

    /**
     * Uses the same retry scheme as reprioritize: at most four attempts against optimistic lock
     * failures.
     */
    public void setManual(BioRef ref, boolean manual) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        int retryCount = 0;
        boolean retry = true;

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            do
            {
                try
                {
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    setManual(ref, manual, uow);

                    uow.save();

                    retry = false;
                }
                catch (OptimisticLockFailureException e)
                {
                    if (retryCount < 3)
                    {
                        retryCount++;
                        retry = true;
                        _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "setManual"});
                    }
                    else
                    {
                        throw e;
                    }
                }
                finally
                {
                    try
                    {
                        if (uow != null) uow.close();
                        uow = null;
                    }
                    catch(Exception Ex)
                    {}
                }
            } while (retry);
        }
        finally
        {
            try
            {
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * The item must be locked; the flag is stored as a Boolean and saving is left to the caller.
     */
    public void setManual(BioRef ref, boolean manual, UnitOfWork uow) throws QueueItemNotFoundException, EpiException
    {
        Bio b = findLockedQueueItemBio(ref ,true, uow);
        b.set("manual", new Boolean(manual));
    }

    public void changeTimeDue(Bio a, Calendar timeDue) throws QueueItemNotFoundException, EpiException
    {
        UnitOfWork uow = a.getUnitOfWork();
        BioRef ref = a.getBioRef();
        changeTimeDue(ref, timeDue, uow);
    }

    /**
     * Retries like reprioritize; the debug message names the operation setTimeDue.
     */
    public void changeTimeDue(BioRef ref, Calendar timeDue) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        int retryCount = 0;
        boolean retry = true;

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            do
            {
                try
                {
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    changeTimeDue(ref, timeDue, uow);

                    uow.save();

                    retry = false;
                }
                catch (OptimisticLockFailureException e)
                {
                    if (retryCount < 3)
                    {
                        retryCount++;
                        retry = true;
                        _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "setTimeDue"});
                    }
                    else
                    {
                        throw e;
                    }
                }
                finally
                {
                    try
                    {
                        if (uow != null) uow.close();
                        uow = null;
                    }
                    catch(Exception Ex)
                    {}
                }
            } while (retry);
        }
        finally
        {
            try
            {
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * The item must be locked; the new due time is stored as given.
     */
    public void changeTimeDue(BioRef ref, Calendar timeDue, UnitOfWork uow) throws QueueItemNotFoundException, EpiException
    {
        Bio qi = findLockedQueueItemBio(ref, true, uow);
        qi.set("time_due", timeDue);
    }

    public void moveItem(Bio bio, Queue destQueue) throws QueueItemNotFoundException, EpiException
    {
        UnitOfWork uow = bio.getUnitOfWork();
        BioRef ref = bio.getBioRef();
        moveItem(ref, destQueue, uow);
    }

    /**
     * Retries like reprioritize. The destination's id is read inside each attempt through
     * destQueue.getId().
     */
    public void moveItem(BioRef ref, Queue destQueue) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        int retryCount = 0;
        boolean retry = true;

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            do
            {
                try
                {
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    moveItem(ref, destQueue, uow);

                    uow.save();

                    retry = false;
                }
                catch (OptimisticLockFailureException e)
                {
                    if (retryCount < 3)
                    {
                        retryCount++;
                        retry = true;
                        _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "moveItem"});
                    }
                    else
                    {
                        throw e;
                    }
                }
                finally
                {
                    try
                    {
                        if (uow != null) uow.close();
                        // uow is nulled after closing, so the outer finally finds null and
                        // releases only the bio service.
                        uow = null;
                    }
                    catch(Exception Ex)
                    {}
                }
            } while (retry);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * The item must be locked in this queue. Its queue_id becomes the destination's id, resolved
     * through init if needed, and lock_expiry is reset to the 1970 marker so that it arrives
     * unlocked.
     */
    public void moveItem(BioRef ref, Queue destQueue, UnitOfWork uow) throws QueueItemNotFoundException, EpiException
    {
        Bio qi = findLockedQueueItemBio(ref, true, uow);
        qi.set("queue_id", destQueue.getId());
        Calendar lockExpiry = Calendar.getInstance();
        lockExpiry.set(OLD_YEAR, OLD_MONTH, OLD_DATE, OLD_HOUR, OLD_MINUTE, OLD_SECOND);
        lockExpiry.set(Calendar.MILLISECOND, OLD_MILLISECOND);
        qi.set("lock_expiry", lockExpiry);
    }

    /**
     * Returns the item for this reference whether locked or not, or throws
     * QueueItemNotFoundException.
     */
    public QueueItem getItem(BioRef ref) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            return findQueueItem(ref, uow);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Returns an unlocked queue item without regard to priority or due time.
     * Locks the returned item only if requested.
     */
    public QueueItem getAnyItem(boolean lock) throws QueueEmptyException, EpiException
    {
        return peekItem(lock, false);
    }

    /**
     * Returns the head of the unlocked items, highest priority first and earliest due time next,
     * and locks it when asked.
     */
    public QueueItem peekItem(boolean lock) throws QueueEmptyException, EpiException
    {
        return peekItem(lock, true);
    }

    /**
     * Internal signal that a collection held no rows. Callers turn it into QueueEmptyException or
     * QueueItemNotFoundException, depending on what was looked for.
     */
    private static class NoItemException extends Exception
    {
        private final Queue queue;

        private NoItemException(final Queue queue)
        {
            this.queue = queue;
        }
    }

    /**
     * There are two paths. With lock, a stored procedure chosen by ordered receives the new lock
     * expiry and returns the chosen item in output parameters. Without lock, a query selects items
     * whose lock_expiry is before now, and its first row is read.
     */
    private QueueItem peekItem(boolean lock, boolean ordered) throws QueueEmptyException, EpiException
    {
        QueueItem qi = null;

        // One current time serves both as the procedure's now parameter and as the unlocked
        // cut-off in the query path.
        Calendar c = Calendar.getInstance();

        if (lock)
        {
            /* If requested, lock the item with lock_expiry datetime value */
            Calendar lockExpiry = getLockExpiry();

            // The JDBC connection comes from the data source configured for the queue_item record
            // set. Only an SQLDPConnection exposes one, so any other kind is rejected before a
            // statement is prepared.
            DataSource ds = Metadata.getInstance(_ctx.getAppName()).getRecordSetType("queue_item").getDataSource();

            DPConnection conn = ds.getConnectionFactory().getConnection();
            if (conn == null)
            {
                throw new DPException("DPConnection was null.");
            }
            if (! (conn instanceof SQLDPConnection))
            {
                throw new DPException("DPConnection was of type " + conn.getClass().getName() + " while SQLDPConnection was expected.");
            }
            Connection lConn = ((SQLDPConnection)conn).getConnection();

            CallableStatement s = null;
            try
            {
              // Both procedures take fifteen parameters in the same layout; only the procedure
              // name depends on ordered.
              s = ordered ?
                  lConn.prepareCall("{CALL queue_peek_item (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}")
                  : lConn.prepareCall("{CALL queue_peek_any_item (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

              // The queue id is held as a hex string and turned into bytes for the binary first
              // parameter.
              byte[] queue_id = Algorithms.deBinHex(_queueId);
              s.setBytes(1, queue_id);
              // Both times are passed through getGMTTimestamp, which shifts them to GMT wall-clock
              // values.
              s.setTimestamp(2, getGMTTimestamp(c));
              s.setTimestamp(3, getGMTTimestamp(lockExpiry));
              // Parameters 4 to 8 are the optional conditions of the longer peekItem; here they
              // are all null.
              s.setNull(4, Types.VARCHAR);
              s.setNull(5, Types.INTEGER);
              s.setNull(6, Types.INTEGER);
              s.setNull(7, Types.TIMESTAMP);
              s.setNull(8, Types.TIMESTAMP);
              // Outputs 9 to 15 are a binary value whose null means no item, then the item key
              // bytes, item class, priority, manual as 0 or 1, time due and time added.
              s.registerOutParameter(9, Types.BINARY);
              s.registerOutParameter(10, Types.VARBINARY);
              s.registerOutParameter(11, Types.VARCHAR);
              s.registerOutParameter(12, Types.INTEGER);
              s.registerOutParameter(13, Types.INTEGER);
              s.registerOutParameter(14, Types.TIMESTAMP);
              s.registerOutParameter(15, Types.TIMESTAMP);

              s.execute();
              if (s.getBytes(9) == null)
              {
                throw new QueueEmptyException(_queueName);
              }

              byte[] item_bio_key = s.getBytes(10);
              String item_bio_class = s.getString(11);
              // The item reference is rebuilt from the class name and key bytes the procedure
              // returned.
              BioRef bioRef = BioRefImpl.createBioRef(item_bio_class, item_bio_key);

              int priority = s.getInt(12);
              // Only an output of exactly 1 counts as manual; any other integer reads as false.
              boolean manual = (s.getInt(13) == 1);

              Timestamp dateReader = null;
              dateReader = s.getTimestamp(14);
              Calendar timeDue = null;
              // A null timestamp leaves the Calendar null in the QueueItem; a non-null one becomes
              // a Calendar in the default zone.
              if (dateReader != null)
              {
                timeDue = Calendar.getInstance();
                timeDue.setTime(dateReader);
                timeDue.getTime();
              }

              dateReader = s.getTimestamp(15);
              Calendar timeAdded = null;
              if (dateReader != null)
              {
                timeAdded = Calendar.getInstance();
                timeAdded.setTime(dateReader);
                timeAdded.getTime();
              }

              // Queue type and name come from this instance, not from the procedure.
              qi = new QueueItem(_queueType, _queueName, bioRef, priority, manual, timeDue, timeAdded);
            }
            catch (SQLException e)
            {
              // SQL errors become a DPException with the cause attached; QueueEmptyException is
              // not an SQLException and passes through unchanged.
              throw new DPException("Error peeking/locking item from Queue", e);
            }
            finally
            {
              // The statement and then the DPConnection are closed on every exit, including the
              // empty case.
              if (s != null)
              {
                try
                {
                  s.close();
                }
                catch (SQLException ex) { }
              }
              conn.close();
            }
        }
        else
        {
            // Find an unlocked queue item, by highest priority and earliest due time if 'ordered'
            /* NO locking of the queue item; */
            BioService bio_service = null;
            UnitOfWork uow = null;
            try
            {
                bio_service = QueueUtil.getBioService(_ctx);
                uow = QueueUtil.getUnitOfWork(bio_service);

                StringBuffer sb = new StringBuffer();
                sb.append(getQueueFilter());
                // Unlocked here means lock_expiry strictly before now, written as a date literal
                // produced by QueryHelper.getDateString.
                sb.append(" AND ").append("queue_item").append(".lock_expiry < ").append(QueryHelper.getDateString(c));
                String queryString = sb.toString();

                // No time_due bound is applied, so an item due later can be returned. Unordered
                // peeks pass an empty order clause.
                Query qry = new Query("queue_item", queryString, ordered ?
                                      "queue_item.priority DESC,queue_item.time_due ASC" : "");

                BioCollection coll = uow.findByQuery(qry);

                try
                {
                  // Ordered reads take the first row from start 0, while unordered reads go
                  // through createQueueItemUnordered.
                  qi = ordered ? createQueueItem(coll) : createQueueItemUnordered(coll);
                }
                catch (NoItemException ex)
                {
                  // An empty result set means no unlocked item, reported as QueueEmptyException.
                  throw new QueueEmptyException(_queueName);
                }
            }
            finally
            {
                try
                {
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
                catch(Exception Ex)
                {}
            }
        }

        return qi;
    }

    /**
     * Peeks the first unlocked item that meets the conditions. manual is always a condition,
     * min_priority 0 means no lower bound, and a null bioType or null time adds no condition. With
     * a filter object the query is run and the filter decides; without one, locking goes through
     * queue_peek_item and non-locking through a sorted query.
     */
    public QueueItem peekItem(boolean lock, String bioType, boolean manual, int min_priority, Calendar timeDueEarlierThan,
                              Calendar timeAddedEarlierThan, IQueueFilter filter) throws QueueEmptyException, EpiException
    {
        QueueItem qi = null;

        Calendar c = Calendar.getInstance();

        if (filter != null)
        {
            /* Items are checked against the filter one by one; the match is locked if requested */
            BioService bio_service = null;
            UnitOfWork uow = null;

            // The manual condition is always part of the query, written as 1 or 0.
            String m = manual? "1": "0";
            StringBuffer sb = new StringBuffer();
            sb.append(getQueueFilter() + " AND ");
            sb.append("queue_item" + ".lock_expiry < " +
                    QueryHelper.getDateString(c) + " AND ");
            sb.append("queue_item" + ".manual =" + m);

            if (bioType != null)
            {
                // Single quotes in bioType are doubled for the SQL literal, so o'x becomes 'o''x'.
                sb.append(" AND " + "queue_item" +
                        ".item_bio_class = '" + bioType.replace("'", "''") + "'");
            }

            // Keeps priority >= min_priority, so 3 keeps priorities 3, 4 and above, while 0 adds
            // no bound.
            if (min_priority != 0)
            {
                sb.append(" AND " + "queue_item" +
                        ".priority >= " + min_priority);
            }
            // Both time limits are inclusive, using <=.
            if (timeDueEarlierThan != null)
            {
                sb.append(" AND " + "queue_item" +
                        ".time_due <= ");
                sb.append(QueryHelper.getDateString(timeDueEarlierThan));
            }
            if (timeAddedEarlierThan != null)
            {
                sb.append(" AND " + "queue_item" +
                        ".time_added <= ");
                sb.append(QueryHelper.getDateString(timeAddedEarlierThan));
            }
            String queryString = sb.toString();
            // The complete where clause is logged at debug level before the query runs.
            _log.debug("LOG_QUEUE_SQL_QUERY", "SQL Query = {0}", SuggestedCategory.QUEUING, queryString);

            Bio b = null;
            Query qry = new Query("queue_item", queryString, "queue_item.priority DESC,queue_item.time_due ASC");

            try
            {
                bio_service = QueueUtil.getBioService(_ctx);
                uow = QueueUtil.getUnitOfWork(bio_service);

                BioCollection coll = uow.findByQuery(qry);
                // No candidate at all is reported as QueueEmptyException before the filter is
                // consulted.
                int size = coll.size();
                if (size == 0)
                {
                    throw new QueueEmptyException(_queueName);
                }

                int i;
                // Rows come highest priority first and earliest due next; the first row the filter
                // accepts wins. i reaches size only when none matched.
                for (i = 0; i < size; i++)
                {
                    b = coll.elementAt(i);
                    // Each candidate is turned into a QueueItem for the filter, which also
                    // receives this unit of work.
                    if (filter.evaluate(getQueueItem(b), uow))
                    {
                        break;
                    }
                }
                if (i == size)
                {
                    throw new QueueEmptyException(_queueName);
                }

                qi = getQueueItem(b);
                // The lock is a new lock_expiry written on the chosen record and saved in this
                // unit of work, with no retry on an optimistic lock failure.
                if (lock)
                {
                    b.set("lock_expiry", getLockExpiry());
                    uow.save();
                }
            }
            finally
            {
                try
                {
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
                catch(Exception Ex)
                {}
            }
        }
        else
        {
            if (lock)
            {
                /* If requested, lock the item with lock_expiry datetime value */
                Calendar lockExpiry = getLockExpiry();

                DataSource ds = Metadata.getInstance(_ctx.getAppName()).getRecordSetType("queue_item").getDataSource();

                DPConnection conn = ds.getConnectionFactory().getConnection();
                if (conn == null)
                {
                    throw new DPException("DPConnection was null.");
                }
                if (! (conn instanceof SQLDPConnection))
                {
                    throw new DPException("DPConnection was of type " + conn.getClass().getName() + " while SQLDPConnection was expected.");
                }
                Connection lConn = ((SQLDPConnection)conn).getConnection();

                CallableStatement s = null;
                try
                {
                    // Always calls the ordered procedure; the optional conditions go into
                    // parameters 4 to 8, with null meaning no condition.
                    s = lConn.prepareCall("{CALL queue_peek_item (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

                    byte[] queue_id = Algorithms.deBinHex(_queueId);
                    s.setBytes(1, queue_id);
                    s.setTimestamp(2, getGMTTimestamp(c));
                    s.setTimestamp(3, getGMTTimestamp(lockExpiry));
                    if (bioType == null)
                    {
                        s.setNull(4, Types.VARCHAR);
                    }
                    else
                    {
                        s.setString(4, bioType);
                    }

                    if (min_priority == 0)
                    {
                        s.setNull(5, Types.INTEGER);
                    }
                    else
                    {
                        s.setInt(5, min_priority);
                    }

                    // Unlike the other conditions, manual is always sent, as 1 or 0.
                    s.setInt(6, manual? 1: 0);

                    if (timeDueEarlierThan == null)
                    {
                        s.setNull(7, Types.TIMESTAMP);
                    }
                    else
                    {
                        s.setTimestamp(7, getGMTTimestamp(timeDueEarlierThan));
                    }

                    if (timeAddedEarlierThan == null)
                    {
                        s.setNull(8, Types.TIMESTAMP);
                    }
                    else
                    {
                        s.setTimestamp(8, getGMTTimestamp(timeAddedEarlierThan));
                    }
                    s.registerOutParameter(9, Types.BINARY);
                    s.registerOutParameter(10, Types.VARBINARY);
                    s.registerOutParameter(11, Types.VARCHAR);
                    s.registerOutParameter(12, Types.INTEGER);
                    s.registerOutParameter(13, Types.INTEGER);
                    s.registerOutParameter(14, Types.TIMESTAMP);
                    s.registerOutParameter(15, Types.TIMESTAMP);

                    s.execute();
                    if (s.getBytes(9) == null)
                    {
                        throw new QueueEmptyException(_queueName);
                    }

                    byte[] item_bio_key = s.getBytes(10);
                    String item_bio_class = s.getString(11);
                    BioRef bioRef = BioRefImpl.createBioRef(item_bio_class, item_bio_key);

                    int priority = s.getInt(12);
                    // The manual flag returned by the procedure is used rather than the argument.
                    boolean real_manual = (s.getInt(13) == 1);

                    Timestamp dateReader = null;
                    dateReader = s.getTimestamp(14);
                    Calendar timeDue = null;
                    if (dateReader != null)
                    {
                        timeDue = Calendar.getInstance();
                        timeDue.setTime(dateReader);
                        timeDue.getTime();
                    }

                    dateReader = s.getTimestamp(15);
                    Calendar timeAdded = null;
                    if (dateReader != null)
                    {
                        timeAdded = Calendar.getInstance();
                        timeAdded.setTime(dateReader);
                        timeAdded.getTime();
                    }

                    qi = new QueueItem(_queueType, _queueName, bioRef, priority, real_manual, timeDue, timeAdded);
                }
                catch (SQLException e)
                {
                    throw new DPException("Error peeking/locking item from Queue", e);
                }
                finally
                {
                    if (s != null)
                    {
                        try
                        {
                            s.close();
                        }
                        catch (SQLException ex) { }
                    }
                    conn.close();
                }
            }
            else
            {
                /* NO locking of the queue item */
                BioService bio_service = null;
                UnitOfWork uow = null;
                try
                {
                    bio_service = QueueUtil.getBioService(_ctx);
                    uow = QueueUtil.getUnitOfWork(bio_service);

                    // Builds the same where clause as the filter path, without the debug log; the
                    // first sorted row becomes the result and nothing is locked.
                    String m = manual? "1": "0";
                    StringBuffer sb = new StringBuffer();
                    sb.append(getQueueFilter() + " AND ");
                    sb.append("queue_item" + ".lock_expiry < " +
                            QueryHelper.getDateString(c) + " AND ");
                    sb.append("queue_item" + ".manual =" + m);

                    if (bioType != null)
                    {
                        sb.append(" AND " + "queue_item" +
                                ".item_bio_class = '" + bioType.replace("'", "''") + "'");
                    }

                    if (min_priority != 0)
                    {
                        sb.append(" AND " + "queue_item" +
                                ".priority >= " + min_priority);
                    }
                    if (timeDueEarlierThan != null)
                    {
                        sb.append(" AND " + "queue_item" +
                                ".time_due <= ");
                        sb.append(QueryHelper.getDateString(timeDueEarlierThan));
                    }
                    if (timeAddedEarlierThan != null)
                    {
                        sb.append(" AND " + "queue_item" +
                                ".time_added <= ");
                        sb.append(QueryHelper.getDateString(timeAddedEarlierThan));
                    }
                    String queryString = sb.toString();

                    Query qry = new Query("queue_item", queryString, "queue_item.priority DESC,queue_item.time_due ASC");

                    BioCollection coll = uow.findByQuery(qry);

                    try
                    {
                        // Reads the first row from start 0; no rows means QueueEmptyException.
                        qi = createQueueItem(coll);
                    }
                    catch (NoItemException ex)
                    {
                        throw new QueueEmptyException(_queueName);
                    }
                }
                finally
                {
                    try
                    {
                        if (uow != null) uow.close();
                        if (bio_service != null) bio_service.cleanup();
                    }
                    catch(Exception Ex)
                    {}
                }
            }
        }

        return qi;
    }

    /**
     * Lists every item of this queue, locked or not, ordered by priority descending and then
     * time_due ascending.
     */
    public Vector peekItems() throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        Query qry = new Query("queue_item", getQueueFilter(), "queue_item.priority DESC,queue_item.time_due ASC");

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            BioCollection coll = uow.findByQuery(qry);

            return createQIVector(coll);
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Like the filtered peekItem, but returns every match. isLocked true keeps items whose
     * lock_expiry is after now, and false keeps those at or before now. A non-null filter then
     * drops the items it rejects, and the order is kept.
     */
    public Vector peekItems(String bioType,
                boolean isLocked,
                boolean manual,
                int min_priority,
                Calendar timeDueEarlierThan,
                Calendar timeAddedEarlierThan,
                IQueueFilter filter) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        // Unlike peekItem, this method always adds a lock condition, decided by isLocked, after
        // the other conditions.
        String m = manual? "1": "0";
        StringBuffer sb = new StringBuffer();
        sb.append(getQueueFilter() + " AND ");
        sb.append("queue_item" + ".manual =" + m);

        if (bioType != null)
        {
            sb.append(" AND " + "queue_item" +
                    ".item_bio_class = '" + bioType.replace("'", "''") + "'");
        }

        if (min_priority != 0)
        {
            sb.append(" AND " + "queue_item" +
                    ".priority >= " + min_priority);
        }
        if (timeDueEarlierThan != null)
        {
            sb.append(" AND " + "queue_item" +
                    ".time_due <= ");
            sb.append(QueryHelper.getDateString(timeDueEarlierThan));
        }
        if (timeAddedEarlierThan != null)
        {
            sb.append(" AND " + "queue_item" +
                    ".time_added <= ");
            sb.append(QueryHelper.getDateString(timeAddedEarlierThan));
        }

        // A single current time is used; here the boundary is inclusive on the unlocked side (<=).
        Calendar c = Calendar.getInstance();
        if (isLocked)
        {
            sb.append(" AND " + "queue_item" +
                    ".lock_expiry > ");
            sb.append(QueryHelper.getDateString(c));
        }
        else
        {
            sb.append(" AND " + "queue_item" +
                    ".lock_expiry <= ");
            sb.append(QueryHelper.getDateString(c));
        }
        String queryString = sb.toString();
        _log.debug("LOG_QUEUE_SQL_QUERY", "SQL Query = {0}", SuggestedCategory.QUEUING, queryString);

        Query qry =new Query("queue_item", queryString, "queue_item.priority DESC,queue_item.time_due ASC");

        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            BioCollection coll = uow.findByQuery(qry);
            Vector v = createQIVector(coll);

            // Without a filter, the query result is returned as is.
            if (filter == null)
              return v;

            // The filtered Vector is presized to the unfiltered count.
            Vector filteredV = new Vector(v.size());
            for (int i = 0; i < v.size(); i++)
            {
              QueueItem qi = (QueueItem)v.elementAt(i);
              if ( filter.evaluate(qi,uow) )
              {
                filteredV.addElement(qi);
              }
            }

            return filteredV;
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    public QueueItem lockItem(Bio b) throws QueueItemNotFoundException, EpiException
    {
        BioRef ref = b.getBioRef();
        return lockItem(ref);
    }

    /**
     * Locks one specific item, which must exist and be unlocked; otherwise
     * QueueItemNotFoundException is thrown. An optimistic lock failure gets up to three retries,
     * each with a new bio service and unit of work.
     */
    public QueueItem lockItem(BioRef ref) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        QueueItem qi = null;

        int retryCount = 0;
        boolean retry = true;

        do
        {
            try
            {
                bio_service = QueueUtil.getBioService(_ctx);
                uow = QueueUtil.getUnitOfWork(bio_service);

                // With lockedReqd false, an item whose lock has not yet expired is treated as not
                // found.
                Bio b = findLockedQueueItemBio(ref, false, uow, getQIAttrs());
                // The new expiry is now plus the effective lock minutes, and the QueueItem is read
                // from the record before the save.
                b.set("lock_expiry", getLockExpiry());
                qi = getQueueItem(b);
                uow.save();

                retry = false;
            }
            catch (OptimisticLockFailureException e)
            {
                if (retryCount < 3)
                {
                    retryCount++;
                    retry = true;
                    _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "lockItem"});
                }
                else
                {
                    throw e;
                }
            }
            catch (EpiException e)
            {
                // Any other EpiException leaves the loop at once; the finally still releases this
                // attempt's resources.
                throw e;
            }
            finally
            {
                try
                {
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
                catch(Exception Ex)
                {}
            }
        } while (retry);

        return qi;
    }

    public void unlockItem(Bio b) throws QueueItemNotFoundException, EpiException
    {
        BioRef ref = b.getBioRef();
        unlockItem(ref);
    }

    /**
     * Clears a lock by setting lock_expiry back to the 1970 marker. The item must currently be
     * locked, so unlocking one whose lock has already expired throws QueueItemNotFoundException.
     */
    public void unlockItem(BioRef ref) throws QueueItemNotFoundException, EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;

        int retryCount = 0;
        boolean retry = true;

        do
        {
            try
            {
                bio_service = QueueUtil.getBioService(_ctx);
                uow = QueueUtil.getUnitOfWork(bio_service);

                Bio b = findLockedQueueItemBio(ref, true, uow);

                Calendar lockExpiry = Calendar.getInstance();
                lockExpiry.set(OLD_YEAR, OLD_MONTH, OLD_DATE, OLD_HOUR, OLD_MINUTE, OLD_SECOND);
                lockExpiry.set(Calendar.MILLISECOND, OLD_MILLISECOND);
                b.set("lock_expiry", lockExpiry);
                uow.save();

                retry = false;
            }
            catch (OptimisticLockFailureException e)
            {
                if (retryCount < 3)
                {
                    retryCount++;
                    retry = true;
                    _log.debug("LOG_LOCK_ITEM_FAILED", "Optimisitic locking failed for queue : {0} during {1}", SuggestedCategory.QUEUING, new Object[]{_queueName, "unlockItem"});
                }
                else
                {
                    throw e;
                }
            }
            catch (EpiException e)
            {
                throw e;
            }
            finally
            {
                try
                {
                    if (uow != null) uow.close();
                    if (bio_service != null) bio_service.cleanup();
                }
                catch(Exception Ex)
                {}
            }
        } while (retry);
    }

    /**
     * Marks the item for deletion in the Bio's unit of work; the caller saves.
     */
    public void removeItem(Bio b) throws EpiException
    {
        UnitOfWork uow = b.getUnitOfWork();
        removeItem(b.getBioRef(), uow);
    }

    public void removeItem(BioRef ref) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            removeItem(ref, uow);

            uow.save();
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Removes the first queue_item for this reference whatever its lock state. Only one row is
     * read, so duplicates of the same reference each need their own call.
     */
    public void removeItem(BioRef ref, UnitOfWork uow) throws QueueItemNotFoundException, EpiException
    {
        HelperBio qi = uow.createHelperBio("queue_item");
        setQueueFilter(qi);
        qi.set("item_bioref", ref);
        Query qry = qi.getQuery();
        BioCollection coll = uow.findByQuery(qry);

        Object[] attrsColl = null;
        // Reading queue_item_id for one row serves as an existence check before elementAt(0) loads
        // the record.
        attrsColl = coll.getAttributes(new String[]{"queue_item_id"},
                                       0, 1);

        if (attrsColl.length == 0)
        {
          _log.debug("LOG_QUEUE_ITEM_NOT_FOUND","Queue Item Not Found", SuggestedCategory.QUEUING);
          throw new QueueItemNotFoundException(_queueName, ref.getBioRefString());
        }

        Bio b = null;
        b = coll.elementAt(0);

        // Deletion follows the same replica rule as dequeue.
        if (_inReplica)
        {
            b.delete(1);
        }
        else
        {
            b.delete();
        }
    }

    public void removeAllItems() throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            removeAllItems(uow);

            uow.save();
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * The item list comes from peekItems in a separate unit of work. Each removal then queries
     * again by reference in the given unit of work, so items added in between are left alone.
     */
    public void removeAllItems(UnitOfWork uow) throws EpiException
    {
        Enumeration e = peekItems().elements();
        while (e.hasMoreElements())
        {
          QueueItem qi = (QueueItem)e.nextElement();
          removeItem(qi.getItem(), uow);
        }
    }

    public void removeAllItems(IQueueFilter a_Filter) throws EpiException
    {
        BioService bio_service = null;
        UnitOfWork uow = null;
        try
        {
            bio_service = QueueUtil.getBioService(_ctx);
            uow = QueueUtil.getUnitOfWork(bio_service);

            removeAllItems(a_Filter,uow);

            uow.save();
        }
        finally
        {
            try
            {
                if (uow != null) uow.close();
                if (bio_service != null) bio_service.cleanup();
            }
            catch(Exception Ex)
            {}
        }
    }

    /**
     * Only the items the filter accepts are removed; the filter and the removals share the given
     * unit of work.
     */
    public void removeAllItems(IQueueFilter a_Filter, UnitOfWork uow) throws EpiException
    {
        Enumeration e = peekItems().elements();
        while (e.hasMoreElements())
        {
          QueueItem qi = (QueueItem)e.nextElement();
          if ( a_Filter.evaluate(qi,uow) )
          {
            removeItem(qi.getItem(), uow);
          }
        }
    }

    /*
     * Checks whether the queue holds any item whose lock has not yet expired.
     */
    public boolean hasLockedItems(UnitOfWork uow) throws QueueEmptyException, EpiException
    {
      Calendar c = Calendar.getInstance();
      // Locked here means lock_expiry at or after now. An empty queue returns false instead of
      // throwing, and the sort on queue_id does not change the count.
      Query qry =
          new Query("queue_item",
                    this.getQueueFilter() + " AND " +
                    "queue_item" + ".lock_expiry >= " + QueryHelper.getDateString(c),
                    "queue_item.queue_id");
      BioCollection coll = uow.findByQuery(qry);

      return coll.size(false) > 0;
    }


    /**
     * Finds the item by reference whatever its lock, and turns the first row into a QueueItem.
     */
    private QueueItem findQueueItem(BioRef ref, UnitOfWork uow) throws QueueItemNotFoundException, EpiDataException
    {
        HelperBio qi = uow.createHelperBio("queue_item");
        setQueueFilter(qi);
        qi.set("item_bioref", ref);
        Query qry = qi.getQuery();
        BioCollection coll = uow.findByQuery(qry);

        try
        {
          return createQueueItem(coll);
        }
        catch (NoItemException ex)
        {
          throw new QueueItemNotFoundException(_queueName, ref.getBioRefString());
        }
    }

    private Bio findLockedQueueItemBio(BioRef ref, boolean lockedReqd, UnitOfWork uow) throws QueueItemNotFoundException, EpiException, EpiDataException
    {
        return findLockedQueueItemBio(ref, lockedReqd, uow, null);
    }

    /**
     * Loads the first queue_item for the reference and checks its lock. lockedReqd true needs
     * lock_expiry after now; false needs it at or before now. A mismatch, like a missing item,
     * throws QueueItemNotFoundException.
     */
    private Bio findLockedQueueItemBio(BioRef ref, boolean lockedReqd, UnitOfWork uow, String[] otherAttrs) throws QueueItemNotFoundException, EpiException, EpiDataException
    {
        HelperBio qi = uow.createHelperBio("queue_item");
        setQueueFilter(qi);
        qi.set("item_bioref", ref);
        Query qry = qi.getQuery();
        BioCollection coll = uow.findByQuery(qry);

        Object[] attrsColl = null;
        if (otherAttrs == null)
        {
          attrsColl = coll.getAttributes(new String[]{"lock_expiry"},
                                         0, 1);
        }
        else
        {
          // lock_expiry goes first and otherAttrs follow, so with getQIAttrs there are eight paths
          // and lock_expiry stays at index 0.
          String[] attrPaths = new String[otherAttrs.length + 1];
          attrPaths[0] = "lock_expiry";
          for (int i = 1; i < attrPaths.length; i++)
          {
            attrPaths[i] = otherAttrs[i - 1];
          }
          attrsColl = coll.getAttributes(attrPaths,
                                         0, 1);
        }
        if (attrsColl.length == 0)
        {
            _log.debug("LOG_QUEUE_ITEM_NOT_FOUND", "Queue Item Not Found", SuggestedCategory.QUEUING);
            throw new QueueItemNotFoundException(_queueName, ref.getBioRefString());
        }
        Object[] attrs = (Object[])(attrsColl[0]);
        // Only index 0 is read here; extra attributes are merely requested in the same call.
        Date lock_exp = ((Calendar)attrs[0]).getTime();
        // The Bio returned is the same first row whose lock was checked.
        Bio q = coll.elementAt(0);
        // CHECK IF LOCKING POLARITY MATCHes
        if (lockedReqd && !isLocked(lock_exp))
        {
            throw new QueueItemNotFoundException(_queueName, ref.getBioRefString());
        }
        if (!lockedReqd && isLocked(lock_exp))
        {
            throw new QueueItemNotFoundException(_queueName, ref.getBioRefString());
        }

        return q;
    }

    private QueueItem getQueueItem(Bio b) throws EpiDataException
    {
      try
      {
        // With a Bio supplied, createQueueItem never reaches its empty-collection branch, so the
        // null return is not reached through it.
        return createQueueItem(b, null, true);
      }
      catch (NoItemException ex)
      {
        return null;
      }
    }

    private QueueItem createQueueItem(BioCollection bc) throws EpiDataException, NoItemException
    {
      // Ordered form: reads from start 0 and relies on the query's own sort order.
      return createQueueItem(null, bc, true);
    }

    private QueueItem createQueueItemUnordered(BioCollection bc) throws EpiDataException, NoItemException
    {
      return createQueueItem(null, bc, false);
    }

    /**
     * Returns seven paths in the fixed order that createQueueItem and createQIVector index into.
     * Slot 6 asks for queue_type only while the type is unknown; otherwise it repeats queue_id to
     * keep the length at seven.
     */
    private String[] getQIAttrs()
    {
      return new String[] { "item_bioref", "priority",
          "manual", "time_due", "time_added",
          "queue_id", _queueType != null ? "queue_id" : "queue_type" };
    }

    /**
     * Reads the seven attributes from one Bio or from the first row of a collection. It also
     * updates this instance: _queueId takes the row's queue_id, and a still-unknown _queueType
     * takes its type, so later filters switch from queue_name to queue_id.
     */
    private QueueItem createQueueItem(Bio b, BioCollection bc, boolean ordered) throws EpiDataException, NoItemException
    {
      String[] attrPaths = getQIAttrs();
      Object[] attrs;
      if (b != null)
      {
        attrs = b.get(attrPaths);
      }
      else
      {
        // Ordered reads, and all reads when the system property is set, start at row 0; other
        // unordered reads pass -1 as the start.
        Object[] attrs_coll = (ordered || _disableSortOptimization)
            ? bc.getAttributes(attrPaths, 0, 1)
            : bc.getAttributes(attrPaths, -1, 1);

        if (attrs_coll.length == 0)
        {
          throw new NoItemException(this);
        }
        attrs = (Object[]) (attrs_coll[0]);
      }
      // Guards the positional indexing below against a row of the wrong width.
      Assert.assertCondition(attrs.length == attrPaths.length);
      _queueId = (String)attrs[5];
      if (_queueType == null)
      {
        _queueType = (String)attrs[6];
      }
      return new QueueItem(_queueType, _queueName,
                           (BioRef) attrs[0], ( (Integer) attrs[1]).intValue(),
                           ( (Boolean) attrs[2]).booleanValue(),
                           (Calendar) attrs[3],
                           (Calendar) attrs[4]);
    }

    /**
     * Builds one QueueItem per row in the collection's order, updating _queueId and _queueType as
     * createQueueItem does; an empty collection gives an empty Vector.
     */
    private Vector createQIVector(BioCollection bc) throws EpiDataException
    {
      String[] attrPaths = getQIAttrs();
      Object[] attrs_coll = bc.getAttributes(attrPaths);
      Vector v = new Vector(attrs_coll.length);
      for (int i = 0; i < attrs_coll.length; i++)
      {
        Object[] attrs = (Object[])(attrs_coll[i]);
        Assert.assertCondition(attrs.length == attrPaths.length);
        _queueId = (String)attrs[5];
        if (_queueType == null)
        {
          _queueType = (String)attrs[6];
        }
        QueueItem qi = new QueueItem(_queueType, _queueName,
                           (BioRef) attrs[0], ((Integer) attrs[1]).intValue(),
                           ((Boolean) attrs[2]).booleanValue(),
                           (Calendar) attrs[3],
                           (Calendar) attrs[4]);
        v.addElement(qi);
      }

      return v;
    }

    private boolean isLocked(Date lock_exp)
    {
        Date now = Calendar.getInstance().getTime();
        // Strictly after: an expiry equal to the current millisecond counts as unlocked.
        if (lock_exp.after(now))
        {
            /* Locked while lock_expiry lies in the future */
           return true;
        }

        return false;
    }

    /**
     * Example: _lockExpMins 0 with a configured lock_expiry_minutes of 0 gives now plus 5 minutes,
     * and _lockExpMins 10 gives now plus 10 whatever the configuration says. Milliseconds are
     * zeroed.
     */
    private Calendar getLockExpiry()
    {
        int effectiveLockExpiryMinutes = 0;

        if (_lockExpMins > 0)
        {
            effectiveLockExpiryMinutes = _lockExpMins;
        }
        else
        {
            ConfigService configService = ConfigService.getInstance();
            // safeGetInt reads lock_expiry_minutes from the QueuingService section; a result of
            // zero or less selects the 5-minute default.
            int serviceLockExpiryMinutes = configService.safeGetInt("QueuingService", "lock_expiry_minutes");

            effectiveLockExpiryMinutes = (serviceLockExpiryMinutes > 0) ? serviceLockExpiryMinutes : 5; // 5 minutes default
        }

        Calendar lockExp = Calendar.getInstance();
        lockExp.add(Calendar.MINUTE, effectiveLockExpiryMinutes);
        lockExp.set(Calendar.MILLISECOND, OLD_MILLISECOND);
        // getTime makes the Calendar compute its time from the fields changed by add and set.
        lockExp.getTime();
        return lockExp;
    }

    /**
     * Runs init, so a name-only queue whose constructor lookup failed gets its id now; enqueue and
     * moveItem rely on this.
     */
    private String getId() throws EpiException
    {
        init();
        return _queueId;
    }

    /**
     * Query-by-example form of getQueueFilter: matches on queue_id when it is known, otherwise on
     * queue_name.
     */
    private void setQueueFilter(HelperBio qi) throws EpiDataException
    {
        if (_queueId != null)
        {
            qi.set("queue_id", _queueId);
        }
        else
        {
            qi.set("queue_name", _queueName);
        }
    }

    /**
     * Where-clause form. For a name-only queue named A'B it yields queue_item.queue_name = 'A''B'.
     * Once the id is known, it yields queue_item.queue_id with the id in quotes.
     */
    private String getQueueFilter()
    {
        return "queue_item" +
                (_queueId != null? ".queue_id = '" + _queueId + "'" :
                         ".queue_name = '" + String.valueOf(_queueName).replace("'", "''") + "'");
    }

    /**
     * Shifts the instant back by the zone offset of that date, so the Timestamp's local rendering
     * shows GMT wall time. Example: 14:00 in a UTC+2 zone is 12:00 UTC; subtracting 7,200,000 ms
     * gives a Timestamp that reads 12:00 locally. The offset is taken at the start of the day,
     * because the milliseconds argument is 0.
     */
    private Timestamp getGMTTimestamp(Calendar c) {
        return new Timestamp((c.getTime()).getTime() -
                             c.getTimeZone().getOffset(c.get(Calendar.ERA),
                                                       c.get(Calendar.YEAR),
                                                       c.get(Calendar.MONTH),
                                                       c.get(Calendar.DAY_OF_MONTH),
                                                       c.get(Calendar.DAY_OF_WEEK),
                                                       0));
    }

    /**
     * Reads only the class-wide cache and returns null when this name has not been cached, without
     * querying the database.
     */
    public String queueIdFromMap()
    {
        if (qMap.containsKey(_queueName))
        {
            return ((QueueID)qMap.get(_queueName)).getID();
        }
        return null;
    }

    /**
     * Creates, but does not save, a queue_item in the given unit of work. getId may run init
     * first, and the item is due at timeDue.
     */
    private Bio prepareQueueItem(BioRef ref, int priority, boolean manual, Calendar timeDue, UnitOfWork uow) throws EpiException
    {
        Bio queueItem = uow.createBio("queue_item");
        queueItem.set("queue_id", getId());
        queueItem.set("item_bioref", ref);
        queueItem.set("priority", new Integer(priority));
        queueItem.set("manual", new Boolean(manual));
        Calendar c = Calendar.getInstance();
        // Initial lock_expiry set to a date long past, so the item starts unlocked
        c.set(OLD_YEAR, OLD_MONTH, OLD_DATE, OLD_HOUR, OLD_MINUTE, OLD_SECOND);
        c.set(Calendar.MILLISECOND, OLD_MILLISECOND);
        // Writing the 1970 marker means a lock_expiry query with a cut-off of now treats the new
        // item as unlocked.
        queueItem.set("lock_expiry", c);
        queueItem.set("time_due", timeDue);
        // time_added is the moment of preparation, not of the later save.
        Calendar timeAdded = Calendar.getInstance();
        queueItem.set("time_added", timeAdded);
        return queueItem;
    }

}
