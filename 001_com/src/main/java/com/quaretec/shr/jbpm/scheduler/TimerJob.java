package com.quaretec.shr.jbpm.scheduler;

import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.EpnyStatelessJob;
import com.quaretec.shr.jobscheduler.beans.LoadFactor;

import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.job.Job;
import org.jbpm.job.Timer;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job scheduled by InforSchedulerService: executes one jBPM timer in
 * its own jBPM context. A timer that repeats gets a new due date from jBPM and
 * is scheduled again; one that does not is deleted. A timer no longer in the
 * database (cancelled, or its process ended) is skipped.
 */
public class TimerJob extends BaseJob implements EpnyStatelessJob {

	public static final String TIMER_ID = "jbpmTimerId";

	public void process(JobExecutionContext context) throws JobExecutionException {
		long timerId = ((Long) context.getJobDetail().getJobDataMap().get(TIMER_ID)).longValue();
		JbpmContext jbpmContext = JbpmConfiguration.getInstance().createJbpmContext();
		try {
			Job job = jbpmContext.getJobSession().getJob(timerId);
			if (!(job instanceof Timer))
				return;
			Timer timer = (Timer) job;
			if (timer.execute(jbpmContext)) {
				jbpmContext.getJobSession().deleteJob(timer);
			} else {
				jbpmContext.getJobSession().saveJob(timer);
				InforSchedulerService.scheduleTimer(timer);
			}
		} catch (Exception e) {
			jbpmContext.setRollbackOnly();
			throw new JobExecutionException("Error executing jbpm timer " + timerId, e, false);
		} finally {
			jbpmContext.close();
		}
	}

	public LoadFactor getLoadFactor() {
		return LoadFactor.LOWLOAD;
	}

	public boolean isStopable() {
		return false;
	}
}
