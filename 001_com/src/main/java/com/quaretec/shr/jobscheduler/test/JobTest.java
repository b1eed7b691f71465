/*
 * Test job that prints its full name and description, sleeps 10 s, then prints again, reporting
 * itself as stoppable and low load.
 */
package com.quaretec.shr.jobscheduler.test;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JobTest extends BaseJob implements EpnyJob {
	
	public JobTest() {

	}
	
	public void process (JobExecutionContext context) throws JobExecutionException {
		// A 10000 ms sleep; an interrupt ends it early and is ignored, so the closing line still
		// prints.
		long delay = 10000;
		System.out.println("JOBTEST: " + context.getJobDetail().getFullName() + " executing.[" + new Date() + "]");
		System.out.println("JOBTEST, Job Description: " + context.getJobDetail().getDescription());
		try {
		Thread.sleep(delay);
		} catch (Exception ignore) {}

		System.out.println("JOBTEST, finished, description" + context.getJobDetail().getDescription());
	}

	public boolean isStopable() {
		return true;
	}

	public LoadFactor getLoadFactor() {
		return LoadFactor.LOWLOAD;
	}
	
}
