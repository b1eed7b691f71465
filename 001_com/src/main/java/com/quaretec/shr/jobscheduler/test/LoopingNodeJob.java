/*
 * Looping test job declared as an EpnyStatelessJob. process reads a Long loop interval from the
 * job data map and sleeps up to ten times for that many milliseconds, logging each pass to
 * standard output. storeJobFromUI supplies that entry by parsing the loop_interval widget's text,
 * so both methods depend on the shared WIDGET_LOOP_INTERVAL key.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyStatelessJob;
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

public class LoopingNodeJob extends BaseJob implements EpnyStatelessJob {

    public static final String WIDGET_LOOP_INTERVAL = "loop_interval";

    public void process(JobExecutionContext context) throws JobExecutionException {

        // The entry must be a Long: a missing entry throws NullPointerException and a String entry
        // throws ClassCastException.
        long delay = ((Long) context.getJobDetail().getJobDataMap().get(WIDGET_LOOP_INTERVAL)).longValue();

        System.out.println("LOOPNODEJOB: " + context.getJobDetail().getFullName() + " executing." + "[" + new Date() + "]");
        System.out.println("LOOPNODEJOB, delay: " + delay);
        System.out.println("LOOPNODEJOB, Job Description: " + context.getJobDetail().getDescription());
        // The stop check comes before every pass, so after a stop request only the current sleep
        // finishes; a 200 ms delay runs for at most about 2 seconds.
        for (int loopCounter = 0; loopCounter < 10 && !isStopped(); loopCounter++) {
            System.out.println("LOOPNODEJOB, in loop: " + loopCounter);
            try {
                Thread.sleep(delay);
            }
            catch (Exception ignore) {
            }
        }
        System.out.println("LOOPNODEJOB, finished, description" + context.getJobDetail().getDescription());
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
        // For example, widget text 200 is stored as 200L; empty or non-numeric text throws
        // NumberFormatException.
        Long interval = new Long(intervalValue);

        jobMap.put(WIDGET_LOOP_INTERVAL, interval);

        return jobMap;

    }

}
