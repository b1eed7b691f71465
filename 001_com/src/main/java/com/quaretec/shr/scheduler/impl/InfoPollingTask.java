/*
 * Loads scheduling rows from the database and hands each to one of a fixed pool of java.util.Timer
 * threads as an EventRaisingTask, marking the row read so later polls skip it. EventScheduler
 * calls run on each heartbeat; an initial call loads every row, later calls only unread rows, both
 * ordered by scheduled_time. The timer array and round-robin index persist across calls, so work
 * keeps rotating over the timers from one poll to the next.
 */
package com.quaretec.shr.scheduler.impl;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.scheduler.util.ISchedulerConstants;
import com.quaretec.shr.scheduler.util.SchedulerBiosUtil;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.Timer;

/**
 * Scheduler task to poll the info bios for scheduled information.
 */
class InfoPollingTask implements ISchedulerConstants {

    private ILoggerCategory _log;
    
    /**
     * One Timer, each with its own background thread, per configured thread count; created once in
     * the constructor and never replaced.
     */
    private Timer[] _eventRaisingTimers;
    
    /**
     * Next timer to receive a task; wraps back to 0 after the last timer is used.
     */
    private int _timerIndex;
    
    /**
     * Stored as is_read once a row has a timer; EventRaisingTask sets it back to 0 when a
     * recurring row gets a new time.
     */
    private static final Boolean READ_FLAG= new Boolean(true);

    InfoPollingTask(ILoggerCategory log, int numThreads) {
        _timerIndex= 0;
        _log= log;
        _eventRaisingTimers= new Timer[numThreads];
        for (int i= 0; i < _eventRaisingTimers.length; i++) {
            _eventRaisingTimers[i]= new Timer();
        }
    }

    public void run(boolean bInitial) {
        
        if (_log.isDebugEnabled())
            _log.debug("SCHEDULER_POLLING", "Doing database polling at {0}.", SuggestedCategory.SCHEDULER, Calendar
                .getInstance().getTime().toString());
        
        BioService bc= SchedulerBiosUtil.getBioServiceClient(_log);
        if (bc != null) {
            try {
                UnitOfWork uow= bc.getUnitOfWork();
                Query query= null;
                // The initial poll ignores is_read, so rows already marked read by an earlier
                // process get a timer again; later polls take only rows with is_read = 0.
                if (bInitial)
                    query= new Query("scheduler_scheduling_info", null, "scheduler_scheduling_info.scheduled_time");
                else
                    query= new Query("scheduler_scheduling_info", "scheduler_scheduling_info.is_read = 0", "scheduler_scheduling_info.scheduled_time");
                BioCollection col= uow.findByQuery(query);
                int numItems= col.size();
                // Loop through the returned bios and schedule tasks with timer
                for (int i= 0; i < numItems; i++) {
                    Bio schedulingBio= col.elementAt(i);
                    // Each row is handled in its own service client and UnitOfWork, so a failure
                    // on one row is logged and the loop goes on to the next, and each save covers
                    // only that row.
                    BioService singleBc= SchedulerBiosUtil.getBioServiceClient(_log);
                    try {
                        UnitOfWork singleUow= singleBc.getUnitOfWork();
                        // The bio from the query result is fetched again by reference, giving one
                        // that this UnitOfWork can change and save.
                        Bio modifiableBio= singleUow.fetchBio(schedulingBio.getBioRef());
                        String schedulingId= modifiableBio.getString("scheduling_id");
                        // java.util.Timer runs a task whose time has already passed as soon as it
                        // can, so overdue rows are raised at once.
                        Calendar scheduledTime= (Calendar)modifiableBio.get("scheduled_time");
                        // distribute the tasks over the timers in round-robin order
                        _eventRaisingTimers[_timerIndex++].schedule(
                            new EventRaisingTask(schedulingId, _log), scheduledTime.getTime());
                        // With three timers, items go to timers 0, 1 and 2, then the index wraps
                        // so the fourth goes to timer 0.
                        if (_timerIndex == _eventRaisingTimers.length)
                            _timerIndex= 0;
                        modifiableBio.set("is_read", READ_FLAG);
                        singleUow.save();
                    } catch (Throwable t) {
                        _log.error(
                            new EpiException("EXP_SCHEDULING_INFO_POLLING",
                                "Error on polling event scheduling information.",
                                SuggestedCategory.SCHEDULER, t, null));
                    } finally {
                        try { singleBc.cleanup(); } catch (Throwable t) {
                            _log.error(
                                new EpiException("EXP_SCHEDULER_BIO_ERROR",
                                     "Met error in using BIO for scheduler service.", SuggestedCategory.SCHEDULER,
                                     t, null
                            ));
                        }
                    }
                }
            } catch (Throwable t) {
                _log.error(
                     new EpiException("EXP_SCHEDULING_INFO_POLLING",
                          "Error on polling event scheduling information.", SuggestedCategory.SCHEDULER,
                          t, null));
            } finally {
                try { bc.cleanup(); } catch (Throwable t) {
                    _log.error(
                        new EpiException("EXP_SCHEDULER_BIO_ERROR",
                             "Met error in using BIO for scheduler service.", SuggestedCategory.SCHEDULER,
                             t, null
                    ));
                }
            }
        }
    }
    
}
