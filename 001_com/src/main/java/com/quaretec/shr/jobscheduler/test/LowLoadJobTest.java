/*
 * Test job with a low load factor that prints its name and description, sleeps for a fixed 1000 ms
 * and prints a finish line. process never calls isStopped, so the single sleep runs to its end
 * even though the job reports itself as stoppable.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LowLoadJobTest extends BaseJob implements EpnyJob {
    public LoadFactor getLoadFactor() {
        return LoadFactor.LOWLOAD;
    }

    public void process(JobExecutionContext context) throws JobExecutionException {
        final long delay = 1000;

        System.out.println("LOWLOAD load job, Job name: " + context.getJobDetail().getFullName() + " executing." + "[" + new Date() + "]");
        System.out.println("LOWLOAD test job, Job Description: " + context.getJobDetail().getDescription());

        try {
            // An exception thrown by sleep is ignored, so the finish line still prints.
            Thread.sleep(delay);
        }
        catch (Exception ignore) {
        }

        System.out.println("LOWLOAD finished waiting");
    }

    public boolean isStopable() {
        return true;
    }
}
