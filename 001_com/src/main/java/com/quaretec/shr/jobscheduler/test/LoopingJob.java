/*
 * Test job that reads a loop interval from its job data and sleeps through up to ten passes of
 * that many milliseconds, printing progress to standard output. storeJobFromUI converts the form's
 * interval text to a Long and returns it under the same key that process reads, so the job data
 * must hold that entry before the job runs.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class LoopingJob extends BaseJob implements EpnyJob {

    public static final String WIDGET_LOOP_INTERVAL = "loop_interval";

    public void process(JobExecutionContext context) throws JobExecutionException {

        long delay = ((Long) context.getJobDetail().getJobDataMap().get(WIDGET_LOOP_INTERVAL)).longValue();

        System.out.println("LOOPJOB: " + context.getJobDetail().getFullName() + " executing." + "[" + new Date() + "]");
        System.out.println("LOOPJOJ, delay: " + delay);
        System.out.println("LOOPJOB, Job Description: " + context.getJobDetail().getDescription());
        // isStopped() is checked before each pass, so a stop takes effect only between sleeps; if
        // the job is not stopped, a 500 ms interval gives about 5 seconds of looping.
        for (int loopCounter = 0; loopCounter < 10 && !isStopped(); loopCounter++) {
            System.out.println("LOOPJOB, in loop: " + loopCounter);
            try {
                // Any exception from sleep, including an interrupt or a negative delay, is
                // swallowed and the loop goes on to the next pass.
                Thread.sleep(delay);
            }
            catch (Exception ignore) {
            }
        }
        System.out.println("LOOPJOB, finished, description" + context.getJobDetail().getDescription());
    }

    public boolean isStopable() {
        return true;
    }

    public LoadFactor getLoadFactor() {
        return LoadFactor.HIGHLOAD;
    }

    public Map storeJobFromUI(UIRenderContext context,
                              RuntimeNormalFormInterface form, GUID jobGUID) throws SchedulerException {
        Map jobMap = new HashMap();

        RuntimeFormWidgetInterface widget = form.getFormWidgetByName(WIDGET_LOOP_INTERVAL);
        String intervalValue = (String) widget.getValue();
        // Non-numeric or empty text throws NumberFormatException out of this method.
        Long interval = new Long(intervalValue);

        jobMap.put(WIDGET_LOOP_INTERVAL, interval);

        return jobMap;

    }

}
