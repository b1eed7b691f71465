package com.quaretec.shr.alerts.util;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;
import java.util.HashMap;

import org.quartz.SchedulerException;

/**
   This class defines a schedulable time for the recurring subscription.
*/
class RecurringTime
{
    /**
       Constructor defining the schedulable time for a recurring subscription.
       @param startingTime     time to start the repeat.
       @param repeatingUnits   units of time (seconds, minutes, hours, etc.)
       @param fieldPeriod      periodicy of repeat.
       @param expirationTime   time at which the recurring subscription expires.
    */
    public RecurringTime(Calendar startingTime, int repeatingUnits, int fieldPeriod, Calendar expirationTime)
    {
        // Both Calendars are copied, so later changes the caller makes to its own objects do not
        // move this schedule. A null argument fails here with a NullPointerException.
        _startingTime   = (Calendar)startingTime.clone();
        _expirationTime = (Calendar)expirationTime.clone();
        _repeatingUnits  = repeatingUnits;
        _repeatingPeriod = fieldPeriod;
        // these units have a fixed period, expressed in minutes
        if ( _repeatingUnits == 6 )
        {
            // Units 6 ignore fieldPeriod and always repeat every 5 * 60 = 300 minutes.
            _repeatingPeriod = 5;
            _repeatingPeriod *= 60;
        }
        else if ( _repeatingUnits == 2 )
        {
            // Units 2 ignore fieldPeriod and always repeat every 1 * 60 = 60 minutes.
            _repeatingPeriod = 1;
            _repeatingPeriod *= 60;
        }
    }

    //
    // instance methods
    //

    public GUID scheduleJob(Class jobClass, HashMap jobMap, JobScheduler jss) throws SchedulerException
    {
        GUID retV = null;

        // Units 0 and 4 are refused. Only an error is logged, no job is created and nothing is
        // thrown, so the caller gets no failure signal.
        if (_repeatingUnits == 0 ||
            _repeatingUnits == 4 )
        {
            // The code is not apparently set up to schedule according to a time-unit this small.
            //
            AlertsTimeUtil._log.error("LOG_ALERTRECURRINGSUB_INTERVALTOOSMALL",
                "Cannot execute a recurring subscription witn interval specified in seconds",
                SuggestedCategory.ALERTS);
        }
        else
        {
            // make job for instance.
            GUID jobID = jss.createJob("Recurring alert subscription",
                ScheduleGroup.ALERTS, jobClass, jobMap, true);

            // these units are scheduled in days, all others in minutes
            if ( _repeatingUnits == 3 ||
                 _repeatingUnits == 7 )
            {
                // For units 3 and 7 the period is taken as a count of days, unchanged from
                // fieldPeriod.
                retV = jss.scheduleRecurringInDays( jobID, ScheduleGroup.ALERTS,
                                             ScheduleGroup.ALERTS,
                                             _startingTime.getTime(), _expirationTime.getTime(),
                                             _repeatingPeriod );
            }
            else
            {
                // Every other accepted unit is scheduled in minutes. For 2 and 6 the constructor
                // has already set the period in minutes; for the rest fieldPeriod is passed
                // unchanged.
                retV = jss.scheduleRecurringInMinutes( jobID, ScheduleGroup.ALERTS,
                                                ScheduleGroup.ALERTS,
                                                _startingTime.getTime(), _expirationTime.getTime(),
                                                _repeatingPeriod );
            }
        }

        return retV;
    }

    //
    // data members
    //

    private Calendar _startingTime;
    private Calendar _expirationTime;
    private int _repeatingUnits;
    private int _repeatingPeriod;    // # of repeatingUnits
}
