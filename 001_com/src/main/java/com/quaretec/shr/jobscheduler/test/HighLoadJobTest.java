/*
 * Simulates a long-running scheduled job. It reports HIGHLOAD as its load factor, prints its full
 * name and description to standard output, sleeps for two minutes, prints a finish line and
 * declares itself stoppable.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class HighLoadJobTest extends BaseJob implements EpnyJob {
	public LoadFactor getLoadFactor() {
		return LoadFactor.HIGHLOAD;
	}
	public void process(JobExecutionContext context) throws JobExecutionException {
		// 120 * 1000 = 120000 milliseconds, which is two minutes; the int product fits easily
		// before widening to long.
		long delay = 120 * 1000;
		
        System.out.println("HIGHLOAD, Job name: " + context.getJobDetail().getFullName() +
                        " executing.[" + new Date() + "]");
        System.out.println("HIGHLOAD, Job Description: " + context.getJobDetail().getDescription());
        
        try { 
        	// An interrupt or other exception ends the wait early and is ignored, so the finish
        	// line is still printed.
        	Thread.sleep( delay );
        } catch(Exception ignore) {}
        
        System.out.println("HIGHLOAD, finished, Job name: "	+ context.getJobDetail().getFullName());		
	}
	public boolean isStopable() {
		return true;
	}
}
