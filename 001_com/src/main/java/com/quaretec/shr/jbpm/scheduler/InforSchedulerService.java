package com.quaretec.shr.jbpm.scheduler;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Transaction;
import org.jbpm.JbpmContext;
import org.jbpm.JbpmException;
import org.jbpm.db.JobSession;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.job.Timer;
import org.jbpm.scheduler.SchedulerService;
import org.quartz.SchedulerException;

/**
 * jBPM scheduler service over the application's Quartz scheduler. A timer is
 * stored in the jBPM database like jBPM's own db scheduler does, and a one-time
 * Quartz job (TimerJob) is scheduled for its due date to execute it. Deleted
 * timers are removed from the jBPM database; their Quartz jobs then find
 * nothing to run.
 */
public class InforSchedulerService implements SchedulerService {

	private static final long serialVersionUID = 1L;

	private static Log _log = LogFactory.getLog(InforSchedulerService.class);

	/** Quartz group of the timer jobs. */
	public static final String TIMER_GROUP = "JBPM_TIMERS";

	JobSession jobSession = null;

	public InforSchedulerService() {
		jobSession = JbpmContext.getCurrentJbpmContext().getJobSession();
	}

	public void createTimer(Timer timer) {
		jobSession.saveJob(timer);
		final Timer savedTimer = timer;
		Transaction tx = JbpmContext.getCurrentJbpmContext().getSession().getTransaction();
		if (tx == null || !tx.isActive()) {
			scheduleTimer(timer);
			return;
		}
		// the Quartz job is scheduled only once the stored timer is committed
		tx.registerSynchronization(new Synchronization() {
			public void beforeCompletion() {
			}

			public void afterCompletion(int status) {
				if (status == Status.STATUS_COMMITTED)
					scheduleTimer(savedTimer);
			}
		});
	}

	/**
	 * Schedules the Quartz job that executes the stored timer at its due date.
	 */
	static void scheduleTimer(Timer timer) {
		Map jobMap = new HashMap();
		jobMap.put(TimerJob.TIMER_ID, new Long(timer.getId()));
		String jobName = "jbpm_timer_" + timer.getId() + "_" + timer.getDueDate().getTime();
		try {
			JobSchedulerHelper.getInstance().scheduleOneTimeNonDurableJob(
				jobName, timer.toString(), TIMER_GROUP, TimerJob.class, jobMap, timer.getDueDate(), true);
		} catch (SchedulerException e) {
			throw new JbpmException("couldn't schedule " + timer, e);
		}
		if (_log.isDebugEnabled())
			_log.debug("scheduled " + timer + " as quartz job " + jobName);
	}

	public void deleteTimersByName(String timerName, Token token) {
		jobSession.cancelTimersByName(timerName, token);
	}

	public void deleteTimersByProcessInstance(ProcessInstance processInstance) {
		if (processInstance == null)
			throw new JbpmException("couldn't cancel timers for null process instance");
		jobSession.deleteJobsForProcessInstance(processInstance);
	}

	public void close() {
		jobSession = null;
	}
}
