package com.quaretec.shr.slo.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.slo.monitor.SLOMonitorService;
import com.quaretec.shr.slo.util.ISLOBioConstants;
import com.quaretec.shr.slo.util.ISLODataConstants;
import com.quaretec.shr.slo.util.SLOUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SLO service. An item (routable) under an SLO carries the SLO id, the time
 * the SLO started, the time it is due and its status (ok, warning, overdue,
 * completed, completed late); its queue item carries the same values, which
 * the SLO monitor's stored procedure moves to warning and overdue. The
 * methods set these values in the caller's unit of work and leave the save to
 * the caller. SLO definition changes and the status counts go to the SLO
 * monitor (cluster singleton "SLOMonitorService").
 */
public class SloServiceBean implements EpnyServiceBean, SloService, ISLOBioConstants
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(SloServiceBean.class);

    protected EpnyServiceContext _ctx;

    public void setServiceContext(EpnyServiceContext ctx)
    {
        _ctx = ctx;
    }

    public void init() throws EpiException
    {
    }

    public void cleanup()
    {
    }

    //***************************************************************************
    // SLO definitions and statistics: the monitor keeps them
    //***************************************************************************

    public void updateSLODefinition(GUID slodefinitionGuid) throws EpiException
    {
        getMonitor().updateSLODefinition(slodefinitionGuid);
    }

    public void updateQueueSLODefinition(GUID slodefinitionGuid, GUID slaguid) throws EpiException
    {
        getMonitor().updateQueueSLODefinition(slodefinitionGuid, slaguid);
    }

    public Map getStatisticsForSLO(GUID sloid) throws EpiException
    {
        return getMonitor().getStatisticsForSLO(sloid);
    }

    public Map getStatisticsForQueue(GUID queueid) throws EpiException
    {
        return getMonitor().getStatisticsForQueue(queueid);
    }

    public Map getAllSLOStatistics() throws EpiException
    {
        return getMonitor().getAllSLOStatistics();
    }

    public Map getAllQueueStatistics() throws EpiException
    {
        return getMonitor().getAllQueueStatistics();
    }

    protected SLOMonitorService getMonitor() throws EpiException
    {
        return (SLOMonitorService) _ctx.getStartupService(SLOUtil.SLO_MONITOR_SERVICE_NAME);
    }

    //***************************************************************************
    // SLO values of items
    //***************************************************************************

    /**
     * Starts the SLO of an item: the SLO is the one given by sloID, else the
     * one already named on the item. The start time is now, the due time is
     * counted from it on the SLO's business calendar, and the status follows
     * from the due time. The values go on the item and on its queue item (the
     * one given, else the one found for the item, if any).
     */
    public void initSLOItem(Bio item, Bio queueItem, GUID sloID) throws EpiException
    {
        UnitOfWork uow = item.getUnitOfWork();
        Object sloKey = (sloID != null) ? sloID.toString() : item.get(ATTR_E_SLO_ID);
        if (sloKey == null)
        {
            throw new EpiException("EXP_SLOSERVICE_INITITEM_NOSLO",
                                   "Cannot start an SLO for an item that names no SLO", 0L, new Object[0]);
        }
        Bio sloBio = SLOUtil.retrieveSLO(uow, sloKey);

        Calendar createdTime = Calendar.getInstance();
        createdTime.set(Calendar.MILLISECOND, 0);
        Calendar dueTime = SLOUtil.calculateSLODueTime(sloBio, createdTime);
        int status = SLOUtil.calculateSLOStatus(sloBio, dueTime);

        Map values = new HashMap();
        values.put(ATTR_E_SLO_ID, sloBio.get(SLO_BIO_ID));
        values.put(ATTR_SLO_CREATED_TIME, createdTime);
        values.put(ATTR_SLO_DUE_TIME, dueTime);
        values.put(ATTR_SLO_STATUS, IntegerConstants.getInteger(status));

        if (queueItem == null)
            queueItem = findQueueItem(item);
        setValues(item, values);
        if (queueItem != null)
            setValues(queueItem, values);

        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_SLOSERVICE_INITITEM", "Started SLO for item (sloID, due, status)({0},{1},{2})", 0L,
                       sloKey, dueTime.getTime(), IntegerConstants.getInteger(status));
        }
    }

    /**
     * Starts the SLO defined by the given SLO bio for an item.
     */
    public void startSLO(Bio item, Bio sloBio) throws EpiException
    {
        initSLOItem(item, null, new GUID(sloBio.get(SLO_BIO_ID).toString()));
    }

    /**
     * Sets SLO values (attribute name to value) on an item and on its queue item.
     */
    public void updateSLO(Bio item, Map values) throws EpiException
    {
        setValues(item, values);
        Bio queueItem = findQueueItem(item);
        if (queueItem != null)
            setValues(queueItem, values);
    }

    /**
     * Copies the SLO values of the item's queue item (which the monitor keeps
     * current) onto the item, so they stay with it after it leaves the queue.
     */
    public void saveSLOHistory(Bio item) throws EpiException
    {
        Bio queueItem = findQueueItem(item);
        if (queueItem == null)
            return;
        for (int i = 0; i < SLO_HISTORY_ATTRS.length; i++)
        {
            item.set(SLO_HISTORY_ATTRS[i], queueItem.get(SLO_HISTORY_ATTRS[i]));
        }
    }

    /**
     * Ends the SLO of an item: saves its history, then sets the status to
     * completed, or to completed late when the item is past its due time.
     */
    public void completeSLO(Bio item) throws EpiException
    {
        if (item.get(ATTR_E_SLO_ID) == null)
            return;
        saveSLOHistory(item);
        Calendar dueTime = (Calendar) item.get(ATTR_SLO_DUE_TIME);
        int status = (dueTime != null && !Calendar.getInstance().before(dueTime))
            ? ISLODataConstants.SLO_STATUS_COMPLETED_LATE
            : ISLODataConstants.SLO_STATUS_COMPLETED;
        item.set(ATTR_SLO_STATUS, IntegerConstants.getInteger(status));
    }

    /**
     * Returns the queue items whose SLO status the monitor has just changed
     * (process flag 2: to warning, 3: to overdue).
     */
    public BioCollection retrieveProcessedItems(UnitOfWork uow) throws EpiException
    {
        Query query = new Query(QITEM_BIO,
                                STR_QUEUE_ITEM_SLO_PROCFLAG + "2 or " + STR_QUEUE_ITEM_SLO_PROCFLAG + "3",
                                null);
        return uow.findByQuery(query);
    }

    //***************************************************************************
    // PRIVATE HELPER METHODS
    //***************************************************************************

    private Bio findQueueItem(Bio item) throws EpiException
    {
        try
        {
            return SLOUtil.findQueueItem(item.getUnitOfWork(), item.getBioRef());
        }
        catch (EpiDataRefOnUnsavedBioException e)
        {
            // a new item is not on a queue yet
            return null;
        }
    }

    private static void setValues(Bio bio, Map values) throws EpiException
    {
        Iterator it = values.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            bio.set((String) entry.getKey(), entry.getValue());
        }
    }
}
