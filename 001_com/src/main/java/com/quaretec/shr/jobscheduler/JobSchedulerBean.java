/*
 * Exposes job scheduling as a stateless service by handing each scheduling, job-management and
 * query call straight to the shared JobSchedulerHelper singleton, so this bean keeps no scheduler
 * state of its own. The container first supplies a service context through setServiceContext, and
 * startup then reads configuration from it into a static field of the helper. Startup also
 * registers a global job listener on the helper's Quartz scheduler and stores a history cleanup
 * job and its daily trigger under fixed ids in the SYSTEM group. All other public methods fetch
 * the helper on each call and return its result or let its SchedulerException propagate.
 */
package com.quaretec.shr.jobscheduler;

import com.quaretec.shr.jobscheduler.beans.HistoryCleanupJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.jobscheduler.quartzSupport.ContainerJobListener;
import com.quaretec.shr.sf.EpnyEJBServiceStartup;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * ALRS EJB implementation of the jobScheduler service
 *
 * @ejb.bean  
 *   name="JobScheduler"
 *   display-name="Job_Scheduler"
 *   description="Provides the job scheduling service"
 *   jndi-name="ejb/com/quaretec/shr/jobscheduler/JobScheduler"
 *   local-jndi-name="ejb/com/quaretec/shr/jobscheduler/local/JobScheduler"
 *   type="Stateless"
 *   view-type="both"
 *   transaction-type="Container"
 *
 * @ejb.resource-ref res-name="properties/com.quaretec.shr.jobscheduler"
 *                   res-type="javax.naming.Context"
 *                   res-auth="Application"
 *
 * @ejb.transaction type = "NotSupported"
 */

public class JobSchedulerBean
    implements EpnyServiceBean, JobScheduler, EpnyEJBServiceStartup {
    /**
     * Set by the container through setServiceContext; setConfiguration reads nothing when this is
     * still null.
     */
    private EpnyServiceContext _ctx;
    private static ILoggerCategory _log = LoggerFactory.getInstance(JobSchedulerBean.class);

    // the number of days old a job history record must be to
    // be deleted by the job history cleanup job
    public static Long DAYS_OF_JOB_HISTORY = new Long(30);

    /**
     * Property key looked up in the service configuration, not the value itself; the resolved
     * number is stored in the helper's static field of the same name.
     */
    private static final String MAX_HIGH_LOAD_JOBS      =  "maxHighLoadJobs";

    /**
     * @see EpnyServiceBean#getServiceMessages()
     */
    public ArrayList getServiceMessages() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    /**
     * sets the service context
     * @param ctx - the service context
     */
    public void setServiceContext(EpnyServiceContext ctx) {
        _ctx = ctx;
    }

    /*
     * Initialize the configuration values as read from the service configuration
     * @param jh - jobScheduler helper instance
     */
    private void setConfiguration(JobSchedulerHelper jh){
      // Throwable is caught below, so a missing or malformed property is logged and startup
      // continues with whatever value the helper's static field already held.
      try{
        // With no context set, configuration is skipped entirely and nothing is logged.
        if(_ctx != null){
          EpnyServiceConfig cfg = _ctx.getConfigHandle();
          // Writes a static field, so the value applies to the one helper instance shared by all
          // callers, not just this bean.
          JobSchedulerHelper.MAX_HIGH_LOAD_JOBS = cfg.getIntProperty(MAX_HIGH_LOAD_JOBS);

          // 33554432L is the logger's extra info type flag
          _log.info("LOG_SCHDLR_SET_CONFIG",
                        "Setting configuration for scheduler (maxHighLoadJobs)({0})",
                        SuggestedCategory.SCHEDULER,IntegerConstants.getInteger(JobSchedulerHelper.MAX_HIGH_LOAD_JOBS ));
        }
      }catch(Throwable boo){
        _log.error(new EpiException("EXP_SCHDLR_SETCONFIG",
                "Exception while reading service configuration for scheduler", boo));
      }
    }

    /**
     * Order matters here: configuration is applied first, then the listener is registered, then
     * the cleanup job is stored before its trigger is scheduled, because the trigger refers to the
     * job by jobGUID and group.
     */
    public void startup() throws EpiException {
        try {
            JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
            this.setConfiguration(jh);

            // Every call in this class reaches this same scheduler through the helper.
            Scheduler sched = jh.getScheduler();
            // A global listener is notified for jobs in every group, not only the SYSTEM jobs
            // created below.
            sched.addGlobalJobListener(new ContainerJobListener());

            // add a daily job for cleaning up the job history tables
            // days back to keep in the job history tables
            Map jobMap = new HashMap();
            // The cleanup job reads its retention age from the "days" entry; with the default this
            // is 30, so records older than 30 days are the ones targeted. DAYS_OF_JOB_HISTORY is
            // read at this point, when startup builds the map.
            jobMap.put("days", DAYS_OF_JOB_HISTORY);

            // fixed ids so that only one cleanup job and trigger exist
            GUID jobGUID = new GUID("SYSTEM_JOBSCH");
            // updateJob is used with the fixed job id, so running startup again keeps a single
            // cleanup job carrying the current job map.
            jh.updateJob(jobGUID, "job history cleanup", ScheduleGroup.SYSTEM, HistoryCleanupJob.class, jobMap);

            // run this job every day
            GUID triggerGUID = new GUID("SYSTEM_TRIGSCH");
            try {
                // Starts now, has no end date (null), and repeats every 1 day. Any exception from
                // this call is caught here, so a failure to schedule the trigger does not fail
                // startup; errors from the earlier steps still reach the outer catch.
                jh.scheduleRecurringInDays(jobGUID, ScheduleGroup.SYSTEM, triggerGUID, ScheduleGroup.SYSTEM, new Date(), null, 1);
            } catch (Exception bigSwallow) {
                // ignored
            }
        }
        catch (Exception ex) {
            // Every exception from the steps above, including SchedulerException, is rethrown
            // wrapped in an EpiException with this message key.
            throw new EpiException("EXP_JOBSCHEDULER_ERROR_INITIALIZING", "An error occured while initializing the jobscheduler", ex);
        }
    }

    public void init() throws EpiException {
    }

    public void cleanup() {
    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleRecurringInMinutes(GUID jobGUID, ScheduleGroup jobGroup, ScheduleGroup triggerGroup, Date startDate , Date endDate, long minutesInterval) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // No trigger GUID is passed in; the method returns the trigger GUID the helper hands back,
        // which a caller can later pass to unscheduleJob, pauseScheduledJob or resumeScheduledJob.
        return jsh.scheduleRecurringInMinutes(jobGUID, jobGroup, triggerGroup,startDate, endDate, minutesInterval);

    }

    /**
     * @ejb.interface-method
     */
    public void scheduleRecurringInMinutes(GUID jobGUID, ScheduleGroup jobGroup, GUID triggerGUID, ScheduleGroup triggerGroup, Date startDate , Date endDate, long minutesInterval) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Caller supplies the trigger GUID, so nothing is returned; the interval is counted in
        // minutes.
        jsh.scheduleRecurringInMinutes(jobGUID, jobGroup, triggerGUID, triggerGroup, startDate, endDate, minutesInterval);

    }

    /**
     * @ejb.interface-method
     */
    public void scheduleRecurringInDays(GUID jobGUID,ScheduleGroup jobGroup, GUID triggerGUID, ScheduleGroup triggerGroup, Date startDate , Date endDate, long daysInterval) throws SchedulerException {
        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
        // Same pattern as the minutes variant, with the interval counted in days and a
        // caller-supplied trigger GUID.
        jsh.scheduleRecurringInDays(jobGUID, jobGroup, triggerGUID, triggerGroup, startDate, endDate, daysInterval);
    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleRecurringInDays(GUID jobGUID,ScheduleGroup jobGroup, ScheduleGroup triggerGroup, Date startDate , Date endDate, long daysInterval) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Returns the trigger GUID produced by the helper, since none is supplied here.
        return jsh.scheduleRecurringInDays(jobGUID, jobGroup,triggerGroup, startDate, endDate, daysInterval);

    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleOneTimeJob(GUID jobGUID,ScheduleGroup jobGroup, ScheduleGroup triggerGroup, Date date) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Schedules a single firing at date for an existing job identified by jobGUID and
        // jobGroup.
        return jsh.scheduleOneTimeJob(jobGUID,jobGroup, triggerGroup, date);
    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleOneTimeNonDurableJob(String jobDescription,
                                             ScheduleGroup jobGroup,
                                             Class actualJobClass,
                                             Map jobParameters,
                                             ScheduleGroup triggerGroup,
                                             Date date) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // No job GUID is supplied, so the returned GUID is the only way the caller learns which id
        // the helper used.
        return jsh.scheduleOneTimeNonDurableJob(jobDescription, jobGroup, actualJobClass,
                                                jobParameters, triggerGroup, date);

    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleOneTimeNonDurableJob(GUID jobGUID, String jobDescription,
                                             ScheduleGroup jobGroup,
                                             Class actualJobClass,
                                             Map jobParameters,
                                             ScheduleGroup triggerGroup,
                                             Date date,
                                             boolean recovery) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Passes the caller's job GUID and recovery flag through unchanged.
        return jsh.scheduleOneTimeNonDurableJob(jobGUID, jobDescription, jobGroup, actualJobClass,
                                                jobParameters, triggerGroup, date, recovery);

    }

    /**
     * @ejb.interface-method
     */
    public GUID scheduleOneTimeNonDurableJob(GUID jobGUID, String jobDescription,
                                             ScheduleGroup jobGroup,
                                             Class actualJobClass,
                                             Map jobParameters,
                                             ScheduleGroup triggerGroup,
                                             Date date,
                                             boolean recovery,
                                             int misfireInstruction) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // misfireInstruction is forwarded as a raw int to the helper without checking its range
        // here.
        return jsh.scheduleOneTimeNonDurableJob(jobGUID, jobDescription, jobGroup, actualJobClass,
                                                jobParameters, triggerGroup, date, recovery,misfireInstruction);

    }

    /**
     * @ejb.interface-method
     */
    public void unscheduleJob(GUID trigger_guid, ScheduleGroup triggerGroup) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Takes the trigger id and trigger group, not the job id.
        jsh.unscheduleJob(trigger_guid, triggerGroup);

    }

    /**
     * @ejb.interface-method
     */
    public GUID createJob(String jobDesc, ScheduleGroup jobGroup, Class actualJobClass) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Returns the GUID the helper assigns to the new job.
        return jsh.createJob(jobDesc, jobGroup, actualJobClass);

    }

    /**
     * @ejb.interface-method
     */
    public GUID createJob(String jobDesc, ScheduleGroup jobGroup, Class actualJobClass, boolean durability) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Same as the overload above plus an explicit durability flag.
        return jsh.createJob(jobDesc, jobGroup, actualJobClass ,durability);

    }
    /**
     * @ejb.interface-method
     */
    public void createJob(GUID jobGUID, String jobDesc, ScheduleGroup jobGroup, Class actualJobClass,Map jobMap) throws SchedulerException {

         JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

         // Caller chooses the job GUID, so nothing is returned.
         jsh.createJob(jobGUID, jobDesc, jobGroup, actualJobClass,jobMap);
    }
    /**
     * @ejb.interface-method
     */
    public void createJob(GUID jobGUID, String jobDesc, ScheduleGroup jobGroup, Class actualJobClass,Map jobMap,boolean durability) throws SchedulerException {

         JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

         // Adds the durability flag to the caller-keyed overload above.
         jsh.createJob(jobGUID, jobDesc, jobGroup, actualJobClass,jobMap ,durability);
    }
    /**
    * @ejb.interface-method
    */
    public GUID createJob(String jobDesc, ScheduleGroup jobGroup, Class actualJobClass, Map jobMap)
       throws SchedulerException
    {
      JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
      // Job map is passed with a helper-assigned id, which is returned.
      return jsh.createJob(jobDesc, jobGroup, actualJobClass, jobMap);
    }

    /**
    * @ejb.interface-method
    */
    public GUID createJob(String jobDesc, ScheduleGroup jobGroup, Class actualJobClass, Map jobMap, boolean durability)
       throws SchedulerException
    {
      JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
      // Combines a helper-assigned id, a job map and a durability flag.
      return jsh.createJob(jobDesc, jobGroup, actualJobClass, jobMap, durability);
    }

    /**
     * @ejb.interface-method
     */
    public void updateJob(GUID guid_Id, String jobDesc, ScheduleGroup jobGroup, Class actualJobClass, Map jobMap) throws SchedulerException {

         JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

         // This is the overload startup uses to store the cleanup job under its fixed id.
         jsh.updateJob(guid_Id, jobDesc, jobGroup, actualJobClass,jobMap);
    }
    /**
     * @ejb.interface-method
     */
    public void updateJob(GUID guid_Id, String jobDesc, ScheduleGroup jobGroup, Class actualJobClass, Map jobMap, boolean durability) throws SchedulerException {

         JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

         // Same as the update above with an explicit durability flag.
         jsh.updateJob(guid_Id, jobDesc, jobGroup, actualJobClass,jobMap ,durability);
    }
    /**
     * @ejb.interface-method
     */
    public void deleteJob(GUID guid_id, ScheduleGroup jobGroup) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Identified by job id and job group together, so the same GUID in another group is a
        // different job.
        jsh.deleteJob(guid_id, jobGroup);
    }

    /**
     * @ejb.interface-method
     */
    public void runJobNow(GUID guid_id, ScheduleGroup jobGroup)throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Runs the stored job immediately, independent of any trigger it already has.
        jsh.runJobNow(guid_id, jobGroup);
    }

    /**
     * @ejb.interface-method
     */
    public void stopJobCluster(GUID guid_id) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Unlike most methods here, only the job GUID is passed; no group is needed.
        jsh.stopJobCluster(guid_id);
    }

    /**
     * @ejb.interface-method
     */
    public void stopJobLocal(GUID guid_id) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Also takes only the job GUID.
        jsh.stopJobLocal(guid_id);
    }

    /**
     * @ejb.interface-method
     */
    public boolean isJobRunning(GUID guid_id, ScheduleGroup jobGroup)throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Result comes straight from the helper; this bean holds no running-job state.
        return jsh.isJobRunning(guid_id,jobGroup);
    }

    /**
     * @ejb.interface-method
     */
    public void pauseScheduledJob(GUID trigger_id, ScheduleGroup triggerGroup) throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Paused by trigger id and trigger group; the job itself remains stored.
        jsh.pauseScheduledJob(trigger_id, triggerGroup);
    }

    /**
     * @ejb.interface-method
     */
    public void resumeScheduledJob(GUID trigger_id, ScheduleGroup triggerGroup)throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Counterpart to pauseScheduledJob, using the same trigger id and trigger group.
        jsh.resumeScheduledJob(trigger_id, triggerGroup);
    }

    /**
     * @ejb.interface-method
     */
    public JobDetail retrieveJob(GUID jobGUID, ScheduleGroup jobGroup)throws SchedulerException {

        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();

        // Returns the Quartz JobDetail for the job id and group.
        return jsh.retrieveJob(jobGUID, jobGroup);
    }
    /**
     * @ejb.interface-method
     */
    public Map retrieveJobMap(GUID jobGUID, ScheduleGroup jobGroup)
      throws SchedulerException
    {
      JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
      // Gives callers the job's data map without going through JobDetail.
      return jsh.retrieveJobMap(jobGUID, jobGroup);
    }
    /**
     * @ejb.interface-method
     */
    public Object retrieveJobClassInstance(GUID jobGUID, ScheduleGroup jobGroup)throws SchedulerException,IllegalAccessException,InstantiationException{
        JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
        // IllegalAccessException and InstantiationException are the Java reflection errors for
        // creating a class instance, passed through from the helper.
        return jsh.retrieveJobClassInstance(jobGUID, jobGroup);
    }

    /**
     * shutting down current running job's thread pool
     */
    public void shutdownThreadPool(){
		JobSchedulerHelper jsh = JobSchedulerHelper.getInstance();
		// Declares no checked exceptions, so any failure here can only surface as an unchecked
		// exception.
		jsh.shutdownThreadPool();
    }
}
