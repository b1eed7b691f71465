/*
 * Registers a Quartz scheduler named "Quartz" with DirectSchedulerFactory, backed by a RAMJobStore
 * and a one-thread pool, then drives JobSchedulerHelper through its singleton and inspects the job
 * and triggers it leaves in Quartz. The test checks that the helper hands back the very instance
 * registered here. Jobs live in group "MANAGED" and triggers in "SYSTEM", each keyed by the string
 * form of its GUID. tearDown shuts the scheduler down.
 */
package com.quaretec.shr.jobscheduler;

import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.jobscheduler.test.JobTest;
import com.quaretec.shr.util.GUID;

import java.util.Collections;
import java.util.Date;

import junit.framework.TestCase;

import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.simpl.RAMJobStore;
import org.quartz.simpl.SimpleThreadPool;

/**
 * The job scheduler service's scheduling on the Quartz scheduler it names "Quartz", here with an
 * in-memory job store in place of the clustered database store: a durable job with its data,
 * a schedule every 2 days until an end date, a one-time run, pause and resume of a schedule,
 * unscheduling and deleting the job. (Running a job needs the server's service manager.)
 */
public class JobSchedulerInMemoryTest extends TestCase
{
    private Scheduler _scheduler;

    protected void setUp() throws Exception
    {
        // SimpleThreadPool(1, 5) is one worker thread at thread priority 5; "test" is the
        // scheduler instance id.
        DirectSchedulerFactory.getInstance().createScheduler("Quartz", "test", new SimpleThreadPool(1, 5),
                                                             new RAMJobStore());
        _scheduler = DirectSchedulerFactory.getInstance().getScheduler("Quartz");
    }

    protected void tearDown() throws Exception
    {
        // Stops the scheduler and its pool thread so neither outlives the test.
        _scheduler.shutdown();
    }

    public void testScheduleRecurringOneTimePauseAndDelete() throws Exception
    {
        JobSchedulerHelper helper = JobSchedulerHelper.getInstance();
        assertSame(_scheduler, helper.getScheduler());

        GUID job = helper.createJob("nightly export", ScheduleGroup.MANAGED, JobTest.class,
                                    Collections.singletonMap("dir", "/tmp/export"));
        assertEquals("/tmp/export", helper.retrieveJobMap(job, ScheduleGroup.MANAGED).get("dir"));
        assertTrue(helper.retrieveJobClassInstance(job, ScheduleGroup.MANAGED) instanceof JobTest);

        // The start lies one hour (3600000 ms) ahead, so nothing fires while the test runs and the
        // next fire time is still the start itself.
        Date start = new Date(System.currentTimeMillis() + 3600000L);
        // The end is ten days of DAY_MILL after the start, which with a two-day interval leaves
        // room for several repeats.
        Date end = new Date(start.getTime() + 10 * JobSchedulerHelper.DAY_MILL);
        GUID every2Days = helper.scheduleRecurringInDays(job, ScheduleGroup.MANAGED, ScheduleGroup.SYSTEM,
                                                         start, end, 2);
        SimpleTrigger recurring = (SimpleTrigger) _scheduler.getTrigger(every2Days.toString(), "SYSTEM");
        // The repeat interval is the day count times DAY_MILL.
        assertEquals(2 * JobSchedulerHelper.DAY_MILL, recurring.getRepeatInterval());
        assertEquals(start, recurring.getNextFireTime());
        assertEquals(end, recurring.getEndTime());
        // The trigger refers back to the job by the job's GUID string.
        assertEquals(job.toString(), recurring.getJobName());

        GUID once = helper.scheduleOneTimeJob(job, ScheduleGroup.MANAGED, ScheduleGroup.SYSTEM, start);
        // A repeat count of 0 means the trigger fires once.
        assertEquals(0, ((SimpleTrigger) _scheduler.getTrigger(once.toString(), "SYSTEM")).getRepeatCount());
        // The job now has two triggers, the recurring one and the one-time one.
        assertEquals(2, _scheduler.getTriggersOfJob(job.toString(), "MANAGED").length);

        helper.pauseScheduledJob(every2Days, ScheduleGroup.SYSTEM);
        // Pausing and resuming change only the trigger's state; the trigger stays in place.
        assertEquals(Trigger.STATE_PAUSED, _scheduler.getTriggerState(every2Days.toString(), "SYSTEM"));
        helper.resumeScheduledJob(every2Days, ScheduleGroup.SYSTEM);
        assertEquals(Trigger.STATE_NORMAL, _scheduler.getTriggerState(every2Days.toString(), "SYSTEM"));

        helper.unscheduleJob(once, ScheduleGroup.SYSTEM);
        assertEquals(1, _scheduler.getTriggersOfJob(job.toString(), "MANAGED").length);
        // Deleting the job also removes its remaining recurring trigger, as the last assertion
        // checks.
        helper.deleteJob(job, ScheduleGroup.MANAGED);
        assertNull(helper.retrieveJob(job, ScheduleGroup.MANAGED));
        assertNull(_scheduler.getTrigger(every2Days.toString(), "SYSTEM"));
    }
}
