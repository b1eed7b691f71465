/*
 * Runs on a java.util.Timer thread at a scheduled time, loads one scheduling row by its id,
 * publishes the serialized event stored with it, and then either moves a recurring schedule to its
 * next time or deletes the row and its event. InfoPollingTask creates one instance per row and
 * hands it to a timer; run reads and changes bios through one UnitOfWork, publishes to the
 * destination name stored in the row, and saves last. Resetting is_read to 0 on a recurring row is
 * what lets the next non-initial poll give it a new timer.
 */
package com.quaretec.shr.scheduler.impl;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.scheduler.RecurringTime;
import com.quaretec.shr.scheduler.util.ISchedulerConstants;
import com.quaretec.shr.scheduler.util.SchedulerBiosUtil;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.TimerTask;

/**
 * Task to be run to raise a event by restoring from database and publishing
 * to the message queue system.
 */
class EventRaisingTask extends TimerTask implements ISchedulerConstants {

    private String _schedulingId;

    private ILoggerCategory _log;

    private static final String MESSAGEING_SERVICE_JNDI_NAME= "MessagingService";
    
    /**
     * run closes the quoted literal by appending the scheduling id and a single quote.
     */
    private static final String QUERY_CONDITION_PREFIX= "scheduler_scheduling_info.scheduling_id = '";
    
    /**
     * This order fixes the row layout read in run: 0 event bio, 1 recurring-time bio, 2
     * destination name, 3 serialized event bytes.
     */
    private static final String[] SCHEDULING_BIO_ATTRS= new String[] {"event_link", "recurring_time_link", "event_link.destination_name", "event_link.event_data"};
    
    /**
     * Matches the is_read = 0 filter of the non-initial poll in InfoPollingTask.
     */
    private static final Integer UNREAD_FLAG= new Integer(0);
    
    /**
     * Construct the task with scheduling id
     */
    EventRaisingTask(String schedulingId, ILoggerCategory log) {
        _schedulingId= schedulingId;
        _log= log;
    }

    /**
     * Read the scheduling information from database and raise the scheduled event.
     */
    public void run() {

        // Set the super user context for the scheduling service
        EpnyServiceManagerServer.getInstance ().setSuperUserContext ();
        BioService bc = SchedulerBiosUtil.getBioServiceClient(_log);
        if (bc != null) {
            try {
                UnitOfWork uow= bc.getUnitOfWork();
                Query query= new Query("scheduler_scheduling_info", QUERY_CONDITION_PREFIX + _schedulingId + "'", null);
                BioCollection col= uow.findByQuery(query);
                // An empty result skips publishing and every update; only an empty save follows.
                if (col.size() > 0) {
                    Bio schedulingBio= col.elementAt(0);
                    Object[] attributes= col.getAttributes(SCHEDULING_BIO_ATTRS);
                    Object[] row= (Object[])attributes[0];
                    Bio eventBio= (Bio)row[0];
                    Bio recurringTimeBio= (Bio)row[1];
                    String destinationName= (String)row[2];
                    byte[] eventBytes= (byte[])row[3];
                    Event event= (Event)SchedulerBiosUtil.fromBytes(eventBytes);
                    // A null recurring-time link marks a one-shot schedule, whose row and event
                    // are deleted once it fires.
                    if (recurringTimeBio != null) {
                        RecurringTime recurringTime= new RecurringTime(recurringTimeBio);
                        // The next occurrence is written as both last_occurring_time and the new
                        // scheduled_time, so the poller sets a timer for it; a null result means
                        // the recurrence has run out.
                        Calendar nextOccurrence= recurringTime.getNextOccurringTime();
                        if (nextOccurrence != null) {
                            recurringTimeBio.set("last_occurring_time", nextOccurrence);
                            schedulingBio.set("scheduled_time", nextOccurrence);
                            schedulingBio.set("is_read", UNREAD_FLAG);
                        } else {
                            // No further occurrence: remove the recurring schedule completely
                            BioCollection conditions= recurringTimeBio.getBioCollection("recurring_condition_link");
                            // Condition bios are reached through the recurring-time bio, so they
                            // are deleted before that bio.
                            for (int i= 0; i < conditions.size(); i++)
                                conditions.elementAt(i).delete();
                            recurringTimeBio.delete();
                            schedulingBio.delete();
                            eventBio.delete();
                        }
                    } else {
                        schedulingBio.delete();
                        eventBio.delete();
                    }
                    // Publishing comes before uow.save(); if it throws, the catch below runs and
                    // save is skipped, so this run does not save the updates or deletions made
                    // above.
                    if (_log.isDebugEnabled())
                        raisingTracedEvent(destinationName, event, _schedulingId);
                    else
                        raisingEvent(destinationName, event);
                }
                uow.save();
            } catch (Throwable t) {
                _log.error(
                    new EpiException("EXP_SCHEDULER_EVENT_RAISING",
                         "Error on raising event with scheduling id {0}.", SuggestedCategory.SCHEDULER,
                         t, new String[] { _schedulingId })); 
            } finally {
                // Cleanup runs whether or not the work succeeded, and a failure in it is logged
                // under its own code.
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
    
    /**
     * Trace the raised event at a debug level.
     */
    private void raisingTracedEvent(String destinationName, Event event, String schedulingId) throws Exception {
        // Publishes first, so the debug line is written only after a successful publish; the time
        // logged is when the event was raised, not the scheduled time.
        raisingEvent(destinationName, event);
        _log.debug("SCHEDULER_EVENT_RAISED", "Raised AEF event at {0} to desitination {1} with scheduler id {2}.",
            SuggestedCategory.SCHEDULER, new Object[] { Calendar.getInstance().getTime().toString(), destinationName, schedulingId });   
    }

    /**
     * Raising the event to the messaging service
     */
    private void raisingEvent(String destinationName, Event event) throws Exception {
        // The messaging service is fetched on each call rather than kept in the task.
        MessagingService messagingService= AEFServiceFactory.getBalancedMessagingService();
        messagingService.publish(new PublishInfo(destinationName), event);
    }
}
