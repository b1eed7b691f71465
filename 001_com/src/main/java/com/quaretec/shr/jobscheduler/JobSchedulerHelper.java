package com.quaretec.shr.jobscheduler;

import com.quaretec.shr.aef.subscription.listener.DistributedInvokerListener;
import com.quaretec.shr.jobscheduler.beans.BaseJob;
import com.quaretec.shr.jobscheduler.beans.ClusterJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.jobscheduler.quartzSupport.EpnySourceConnectionProvider;
import com.quaretec.shr.jobscheduler.quartzSupport.JobStatus;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.GlobalConstant;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.impl.DirectSchedulerFactory;
import org.quartz.impl.jdbcjobstore.JobStoreSupport;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.simpl.SimpleThreadPool;
import org.quartz.utils.DBConnectionManager;

/**
 * This is one of the main classes that should be used to schedule a job.  This 
 * class will provide methods to update jobs and/or triggers.
 */
@SuppressWarnings("unchecked")
public class JobSchedulerHelper implements JobScheduler
{
    /** Scheduler logger. */
    private static ILoggerCategory _log = LoggerFactory.getInstance(JobSchedulerHelper.class);
    
    /** Constant for one day in milliseconds. */
    public static final long DAY_MILL = 1440L * 60 * 1000;
    
    /** Constant for one day in minutes. */
    public static final long DAY_MIN = 1440L;
    
    /** Constant for one minute in milliseconds. */
    public static final long MINUTE_MILL = 1L * 60 * 1000;
    
    /** Constant representing 3 minutes as a threshold before a misfire is declared **/
    public static final long MISFIRE_THRESHOLD = 1L * 60 * 1000 * 3;
    
    /** Constant representing the cluster checkin interval, set to 43 seconds **/
    public static final long CLUSTER_CHECKIN_INTERVAL = 43000L;

    private static final String SERVICE_MANAGER = "ServiceManager";

    /** Name of the Global Config Manager Entry Name for ThreadPoolSize **/
    private static final String THREAD_POOL_SIZE_GSN = "ThreadPoolSize";
    
    /** instance of Job Scheduler Helper class **/
    private static JobSchedulerHelper instance = new JobSchedulerHelper();
    
    /** This gets set in the constructor **/
    private SimpleThreadPool _threadPool = null;

    public static int MAX_HIGH_LOAD_JOBS = 2;
    
    /** Number of concurrent jobs which will be set in {@link JobSchedulerHelper} **/
    public static int THREAD_POOL_SIZE = 5;
    
    /* ---------------------------------------------------------------------- */
    /**
     * Private constructor for the {@link JobSchedulerHelper}.  It creates a 
     * direct instance of the scheduler.
     */
    private JobSchedulerHelper() {
        // The constructor runs during class initialization, when the static instance field is
        // assigned, so _log must stay declared above that field or it would still be null here.
        try
        {
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_JOB_SCHEDULER_HELPER_INIT", "Initializing JobSchedulerHelper", 
                    SuggestedCategory.SCHEDULER);
            }

            // set up data provider
            EpnySourceConnectionProvider epnyDataProvider = new EpnySourceConnectionProvider();
            // Initialize the provider before registering it, because its lock statement and
            // delegate class are read from it further down.
            epnyDataProvider.init();
            
            // grab initialized database connection manager
            DBConnectionManager dbConnMgr = DBConnectionManager.getInstance();
            
            // register connection provider for custom DB connection
            dbConnMgr.addConnectionProvider("epny_source", epnyDataProvider);
            
            // setting Thread Pool Size
            Metadata md = Metadata.getInstance();
            // An absent ThreadPoolSize global constant falls back to 5 threads. A present value is
            // used exactly as given.
            GlobalConstant gc = md.getGlobalConstant(THREAD_POOL_SIZE_GSN);
            if (gc != null) {
                THREAD_POOL_SIZE = gc.getGlobalConstantInt();
            }
            else {
                // This repeats the field default so that the log line below always shows the size
                // actually handed to the pool.
                THREAD_POOL_SIZE = 5;
            }
            _log.info("LOG_SCHEDULERTHREADPOOLSIZE", "Thread Pool Size {0}.", SuggestedCategory.SCHEDULER, new Object[] {new Integer( THREAD_POOL_SIZE)});
           
            // create the thread pool with the configured size
            _threadPool = new SimpleThreadPool(THREAD_POOL_SIZE,5);
            // Worker threads start here, before the scheduler exists. Only shutdownThreadPool
            // stops them, and nothing in this class rebuilds the pool afterwards.
            _threadPool.initialize();

            // grab identity of this machine (TODO: this is unquie?) 
            String schedulerInstanceId = getHostnameForLocalServer();
            
            // define job store
            JobStoreSupport jdbcJobStore = new JobStoreTX();
            //dataSource: will be used to get connections from the connection manager
            jdbcJobStore.setDataSource("epny_source");
            //table prefix for the quartz tables
            jdbcJobStore.setTablePrefix("E_QRTZ_");
            //This will set the instance Id of the current database, 
            //Since we are running in a clustered env, this value must
            //be unique within the cluster
            jdbcJobStore.setInstanceId(schedulerInstanceId);
            // Clustering makes every node share the E_QRTZ_ tables through the "epny_source"
            // provider. The instance id set above must therefore differ per node.
            jdbcJobStore.setIsClustered(true);
            // Row locks in the database serialize trigger acquisition across nodes. They use the
            // database-specific select-for-lock SQL set just below.
            jdbcJobStore.setUseDBLocks(true);
            // Each node checks in every 43,000 ms. Other nodes use these check-ins to detect a
            // failed node and recover its jobs.
            jdbcJobStore.setClusterCheckinInterval(CLUSTER_CHECKIN_INTERVAL);
            //Since Quartz generates the select for lock statement, we 
            // need to tell it what it is for the underlying database
            jdbcJobStore.setSelectWithLockSQL(epnyDataProvider.getLockStatement());
            // A firing counts as misfired only when it is more than 3 minutes late (1 × 60 × 1000
            // × 3 = 180,000 ms).
            jdbcJobStore.setMisfireThreshold(MISFIRE_THRESHOLD);
            jdbcJobStore.setDriverDelegateClass(epnyDataProvider.getDelegateClass());
            
            // create the scheduler on top of the jdbcJobStore
            if (_log.isDebugEnabled()) {
                _log.debug("LOG_JOB_SCHEDULER_HELPER_INIT_SCHEDULER", "Initializing JobScheduler", 
                    SuggestedCategory.SCHEDULER);
            }
            // The name "Quartz" is the lookup key used by getScheduler; both must stay identical.
            // The instance id is the same hostname string given to the job store.
            DirectSchedulerFactory.getInstance().createScheduler("Quartz", schedulerInstanceId, _threadPool, jdbcJobStore);
        }
        catch(Exception e) {
            // Failures are only logged and not rethrown, so the singleton is still created. Later
            // calls then depend on whether a scheduler named "Quartz" was ever registered.
            _log.error("LOG_JOB_SCHEDULER_JOBHELPER_INIT", 
                "Error initializing jobscheduler", SuggestedCategory.SCHEDULER, e);
        }
    }

    /**
     * Returns a static instance of the {@link JobSchedulerHelper}.
     * <p>
     *      
     * @return instance of {@link JobSchedulerHelper}.
     */
    public static JobSchedulerHelper getInstance () {
        return instance;
    }

    /**
     * returns local {@link Scheduler} instance used by the {@link JobSchedulerHelper}.
     * @return local {@link Scheduler} instance used by the {@link JobSchedulerHelper}.
     * @throws SchedulerException
     */
    public Scheduler getScheduler() throws SchedulerException {
        getHostnameForLocalServer();
        DirectSchedulerFactory factory = DirectSchedulerFactory.getInstance();
        Scheduler scheduler = factory.getScheduler("Quartz");
        return scheduler;
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Schedules a recurring job at minute intervals.  This method
     * return the GUID that is associated with the trigger.
     * <p>
     * @param jobGUID GUID of the job 
     * @param jobGroup Name of the job group
     * @param group Name of the trigger group
     * @param startDate Start date of the job
     * @param endDate End date of the job, can be null
     * @param minutesInterval Time between 2 runs in minutes
     * @return GUID of the trigger
     * @throws SchedulerException
     */
    public GUID scheduleRecurringInMinutes(GUID jobGUID, ScheduleGroup jobGroup, ScheduleGroup group, 
        Date startDate, Date endDate, long minutesInterval) throws SchedulerException {

        // A fresh trigger GUID is returned so the caller can later pause, resume or unschedule
        // this schedule. The job itself must already exist.
        GUID triggerGUID = new GUID();

        scheduleRecurringInMinutes(jobGUID, jobGroup, triggerGUID, group, 
            startDate, endDate, minutesInterval);

        return triggerGUID;
    }
    
    /* ---------------------------------------------------------------------- */
    /**
     * Schedules a recurring job at minute intervals.  The GUID of the trigger
     * should be supplied into this class.
     * <p>
     * @param jobGUID GUID of the job 
     * @param jobGroup Name of the job group
     * @param triggerGUID ID of the trigger
     * @param group Name of the trigger group
     * @param startDate Start date of the job
     * @param endDate End date of the job, can be null
     * @param minutesInterval Time between 2 runs in minutes
     * @throws SchedulerException
     */
    public void scheduleRecurringInMinutes(GUID jobGUID, ScheduleGroup jobGroup, GUID triggerGUID, 
        ScheduleGroup group, Date startDate, Date endDate, long minutesInterval) throws SchedulerException {

        // Minutes become milliseconds here, e.g. 15 minutes × 60,000 = 900,000 ms between firings.
        long interval = minutesInterval * MINUTE_MILL; 

        // grab a scheduler (all local)
        Scheduler sched = getScheduler();
        
        // create simple trigger 
        SimpleTrigger trigger = new SimpleTrigger(
            triggerGUID.toString(), group.toString(), jobGUID.toString(), jobGroup.toString(),
            startDate, endDate, SimpleTrigger.REPEAT_INDEFINITELY, interval);
        
        // On a misfire, Quartz skips ahead to the next scheduled time after now and keeps the
        // repeat count. Missed runs are not replayed one by one.
        trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT);
        
        // schedule the trigger for the existing job
        Date ft = sched.scheduleJob(trigger);

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_JOB_SCHEDULER_JOBHELPER1", 
                "Scheduled recurring job (id,time)({0},{1})", 
                SuggestedCategory.SCHEDULER, jobGUID.toString(), ft.toString());
        }        
    }

    /* ---------------------------------------------------------------------- */    
    /**
     * Schedules a recurring job at day intervals.  The GUID of the trigger
     * should be supplied into this class.
     * <p>
     * @param jobGUID GUID of the job 
     * @param jobGroup Name of the job group
     * @param triggerGUID ID of the trigger
     * @param group Name of the trigger group
     * @param startDate Start date of the job
     * @param endDate End date of the job, can be null
     * @param days Time between 2 runs in days
     * @throws SchedulerException
     */
    public void scheduleRecurringInDays(GUID jobGUID, ScheduleGroup jobGroup, GUID triggerGUID, 
        ScheduleGroup group, Date startDate, Date endDate, long days) throws SchedulerException {
    
        // Days are converted to minutes, not milliseconds, because the minute-based overload
        // multiplies by MINUTE_MILL again. For example, 2 days → 2,880 minutes → 172,800,000 ms.
        long interval = DAY_MIN * days;
        
        // This shares the trigger setup and misfire handling of the minute-based overload.
        scheduleRecurringInMinutes(jobGUID, jobGroup, triggerGUID, group, startDate, endDate, interval);
    }
    
    /* ---------------------------------------------------------------------- */
    /**
     * Schedules a recurring job at day interval.  This method
     * return the GUID that is associated with the trigger.
     * <p>
     * @param jobGUID GUID of the job 
     * @param jobGroup Name of the job group
     * @param group Name of the trigger group
     * @param startDate Start date of the job
     * @param endDate End date of the job, can be null
     * @param days Number of days between two runs
     * @return GUID of the trigger
     * @throws SchedulerException
     */
    public GUID scheduleRecurringInDays(GUID jobGUID, ScheduleGroup jobGroup, ScheduleGroup group, 
        Date startDate, Date endDate, long days) throws SchedulerException {
    
        // convert days to minutes
        long interval = DAY_MIN * days;
        
        // now call the method to schedule in mintues
        return scheduleRecurringInMinutes(jobGUID, jobGroup, group, startDate, endDate, interval);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Schedule a one time job.  This method returns the GUID of the trigger
     * <p>
     * @param jobGUID GUID of the job
     * @param jobGroup Name of the job group
     * @param group Name of the trigger group
     * @param date Date when the job is to be run
     * @return GUID of the Trigger that has been scheduled
     * @throws SchedulerException
     */
    public GUID scheduleOneTimeJob(GUID jobGUID, ScheduleGroup jobGroup, ScheduleGroup group, Date date) 
        throws SchedulerException { 

        // grab a scheduler (all local)
        Scheduler sched = getScheduler();

        // The returned GUID names the trigger, not the job. Use it with unscheduleJob.
        GUID triggerGUID = new GUID();
        
        // create simple trigger 
        SimpleTrigger trigger = new SimpleTrigger(
            triggerGUID.toString(), group.toString(), jobGUID.toString(), jobGroup.toString(),
            date, null, 0, 0L);
        // Repeat count 0 with interval 0 means a single firing at date. A late firing beyond the
        // misfire threshold is handled by this instruction rather than fired immediately.
        trigger.setMisfireInstruction(SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT);

        // schedule the trigger for the existing job
        Date ft = sched.scheduleJob(trigger);

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_JOB_SCHEDULER_JOBHELPER2", 
                "Scheduled one time job (id,time)({0},{1})", 
                SuggestedCategory.SCHEDULER, jobGUID.toString(), ft.toString());
        }
        
        return triggerGUID;
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Schedule a one time non-durable job.  These are very similar to a one time
     * job they will not be persisted to the database and will not be restarted
     * upon recovery from a crash.  Durable flag is by default set to false and
     * recovery flag is set to false.
     * <p>
     * This method does not require a guid.
     * <p>
     * @param jobDesc Description for the the job
     * @param jobGroup Name of the job group
     * @param jobClass Job class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @param group Name of the trigger group
     * @param date Date when the job is to be run
     * @return GUID of the trigger
     * @throws SchedulerException
     */
    public GUID scheduleOneTimeNonDurableJob(String jobDesc,
        ScheduleGroup jobGroup,
        Class jobClass,
        Map jobMap,
        ScheduleGroup group,
        Date date) throws SchedulerException {
    
        // A new GUID becomes the job name, and recovery is off, so the job is not re-run after a
        // crash.
        return scheduleOneTimeNonDurableJob(new GUID(), jobDesc, jobGroup, jobClass, jobMap, group, date, false);
    }
      
    /* ---------------------------------------------------------------------- */
    /**
     * Schedule a one time non-durable job.  These are very similar to a one time
     * job they will not be persisted to the database.
     * <p>
     * The recovery flag describes if the job should be re-run in case 
     * of a system crash
     * <p>
     * @param guid_id GUID of the job
     * @param jobDesc Description for the the job
     * @param jobGroup Name of the job group
     * @param jobClass Job class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @param group Name of the trigger group
     * @param date Date when the job is to be run
     * @param recovery Describes whether the job should be re-run upon recovery
     * @return GUID of the trigger
     * @throws SchedulerException
     */
    public GUID scheduleOneTimeNonDurableJob(GUID guid_id,
        String jobDesc,
        ScheduleGroup jobGroup,
        Class jobClass,
        Map jobMap,
        ScheduleGroup group,
        Date date,
        boolean recovery) throws SchedulerException {
    
        // This overload defaults to the same misfire instruction used by the other one-time
        // schedules.
        return scheduleOneTimeNonDurableJob(guid_id, jobDesc, jobGroup, jobClass, 
            jobMap, group, date, recovery, SimpleTrigger.MISFIRE_INSTRUCTION_RESCHEDULE_NEXT_WITH_EXISTING_COUNT);
    }
    
    /* ---------------------------------------------------------------------- */
    /**
     * Schedule a one time non-durable job.  These are very similar to a one time
     * job they will not be persisted to the database.
     * <p>
     * The recovery flag describes if the job should be re-run in case 
     * of a system crash
     * <p>
     * @param guid_id GUID of the job
     * @param jobDesc Description for the the job
     * @param jobGroup Name of the job group
     * @param jobClass Job class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @param triggerGroup Name of the trigger group
     * @param date Date when the job is to be run
     * @param recovery Describes whether the job should be re-run upon recovery
     * @param misfireInstruction Defines what to do in case Trigger were missed
     * @return GUID of the trigger
     * @throws SchedulerException
     * 
     */
    public GUID scheduleOneTimeNonDurableJob(GUID guid_id,
        String jobDesc,
        ScheduleGroup jobGroup,
        Class jobClass,
        Map jobMap,
        ScheduleGroup triggerGroup,
        Date date,
        boolean recovery,
        int misfireInstruction) throws SchedulerException {
        
        Scheduler sched = getScheduler();
        
        // create the job detail for the job     
        JobDetail job = new JobDetail(guid_id.toString(), jobGroup.toString(), 
            jobClass, false, false, recovery);

        // set the description for the job
        job.setDescription(jobDesc);
            
        // set up the parameter map for the job
        if (jobMap != null) {
            // The entries are copied into a new JobDataMap. With a null map the job keeps its
            // default empty data map.
            JobDataMap jdmap = new JobDataMap(jobMap);
            job.setJobDataMap(jdmap);
        }
        
        // The trigger gets its own GUID, separate from guid_id. Only the trigger GUID is returned.
        GUID triggerGUID = new GUID(); 
        
        // we set up a trigger for the job
        SimpleTrigger trigger = new SimpleTrigger(
            triggerGUID.toString(), triggerGroup.toString(), guid_id.toString(), 
            jobGroup.toString(), date, null, 0, 0);
        
        // Set the Misfire Instruction
        trigger.setMisfireInstruction(misfireInstruction);
        
        // schedule the job
        Date ft = sched.scheduleJob(job, trigger);

        if (_log.isDebugEnabled()) {
            _log.debug("LOG_JOB_SCHEDULER_JOBHELPER3", 
                "Scheduled one time non-durable job (id,time)({0},{1})", 
                SuggestedCategory.SCHEDULER, guid_id.toString(), ft.toString());
        }
        
        return triggerGUID;
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Unschedules the given Trigger.  The trigger needs to be scheduled
     * and the job needs to be created 
     * <p>
     * @param trigger_guid GUID of the trigger that needs to be unscheduled
     * @param triggerGroup Name of the trigger group
     * @throws SchedulerException
     */
    public void unscheduleJob(GUID trigger_guid, ScheduleGroup triggerGroup) throws SchedulerException { 

        // grab a scheduler
        Scheduler sched = getScheduler();

        // remove the trigger
        sched.unscheduleJob(trigger_guid.toString(), triggerGroup.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Creates a Job given a Class 
     * <p>
     * @param jobDesc Description of the job
     * @param group Name of the job group
     * @param jobClass Job Class
     * @return guid associated with the job
     * @throws SchedulerException
     */
    public GUID createJob(String jobDesc, ScheduleGroup group, Class jobClass) throws SchedulerException {
        // A null map means the job starts with no parameters. The durability default comes from
        // the overload reached below.
        return createJob(jobDesc, group, jobClass, (Map) null);
    }

    /**
     * This is the same as the overload above but lets the caller choose durability.
     */
    public GUID createJob(String jobDesc, ScheduleGroup group, Class jobClass, boolean durable) throws SchedulerException {
        return createJob(jobDesc, group, jobClass, (Map) null, durable);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Creates a Job given a Class 
     * <p>
     * @param jobGUID GUID of the job
     * @param jobDesc Description of the job
     * @param group Name of the job group
     * @param jobClass Job Class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @throws SchedulerException
     */
    public void createJob(GUID jobGUID, String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap) throws SchedulerException {
        // This overload always creates a durable job, so the job is kept even while no trigger
        // points at it.
        createJob(jobGUID, jobDesc, group, jobClass, jobMap, true);
    }

    /**
     * The job is added without a trigger and with replace set to false. Quartz accepts that only
     * for durable jobs, and rejects a name already used in the group.
     */
    public void createJob(GUID jobGUID, String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap, boolean durable) throws SchedulerException {

        Scheduler sched = getScheduler();

        // create the job detail for the job     
        JobDetail job = new JobDetail(jobGUID.toString(), group.toString(), 
            jobClass, false, durable, false);

        // set the description for the job
        job.setDescription(jobDesc);
            
        // set up the parameter map for the job
        if (jobMap != null) {
            // A non-null map replaces the data map wholesale. It is not merged with any defaults.
            JobDataMap jdmap = new JobDataMap(jobMap);
            job.setJobDataMap(jdmap);
        }
        
        // add the job to the scheduler
        sched.addJob(job, false);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Creates a Job given a Class 
     * <p>
     * @param jobDesc Description of the job
     * @param group Name of the job group
     * @param jobClass Job Class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @return guid associated with the job
     * @throws SchedulerException
     */
    public GUID createJob(String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap) throws SchedulerException {

        // The generated GUID is the job name that the schedule methods later reference as jobGUID.
        GUID jobGUID = new GUID();

        createJob(jobGUID, jobDesc, group, jobClass, jobMap);

        return jobGUID;
    }

    public GUID createJob(String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap, boolean durable) throws SchedulerException {

        GUID jobGUID = new GUID();

        createJob(jobGUID, jobDesc, group, jobClass, jobMap, durable);

        return jobGUID;
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Updates the job with new information about a Job given a Class 
     * <p>
     * @param guid_Id Job guid
     * @param jobDesc Description of the job
     * @param group Group name of the job
     * @param jobClass Job Class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @throws SchedulerException
     */
    public void updateJob(GUID guid_Id, String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap) throws SchedulerException {
        // Durability only matters when no job with this GUID exists yet, and then it defaults to
        // true.
        updateJob(guid_Id, jobDesc, group, jobClass, jobMap, true);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Updates the job with new information about a Job given a Class 
     * <p>
     * @param guid_Id Job guid
     * @param jobDesc Description of the job
     * @param group Group name of the job
     * @param jobClass Job Class
     * @param jobMap Map of all the parameters passed in as data to the job
     * @param durable Durability used when the job has to be created
     * @throws SchedulerException
     */
    public void updateJob(GUID guid_Id, String jobDesc, ScheduleGroup group, Class jobClass,
        Map jobMap, boolean durable) throws SchedulerException {

        Scheduler sched = getScheduler();

        JobDetail job = sched.getJobDetail(guid_Id.toString(), group.toString());

        // A missing job is created with the given durability. An existing job keeps its durability
        // and recovery flags, and only its class, description and data map change.
        if (job == null) {
            job = new JobDetail(guid_Id.toString(), group.toString(), jobClass, false, durable, false);
        } else {
            // Set the class associated with the job
            job.setJobClass(jobClass);
        }

        // Set the description for the job
        job.setDescription(jobDesc);

        // Set up the parameter map for the job
        if (jobMap != null) {
            // The whole data map is replaced, so keys absent from jobMap are dropped. A null
            // jobMap leaves the stored map untouched.
            JobDataMap jdmap = new JobDataMap(jobMap);
            job.setJobDataMap(jdmap);
        }

        // Replace old job with this job
        sched.addJob(job, true);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Deletes a Job
     * <p>
     * @param guid_id Job guid
     * @param group Group name of the job
     * @throws SchedulerException
     */
    public void deleteJob(GUID guid_id, ScheduleGroup group) throws SchedulerException { 

        // grab a scheduler
        Scheduler sched = getScheduler();

        // remove the job
        sched.deleteJob(guid_id.toString(), group.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Run Job now 
     * <p>
     * @param guid_id Job guid
     * @param group Group name of the job
     * @throws SchedulerException
     */
    public void runJobNow(GUID guid_id, ScheduleGroup group) throws SchedulerException { 
       Scheduler sched = getScheduler();
       
       // This fires the job once immediately, independent of any triggers already scheduled for
       // it.
       sched.triggerJob(guid_id.toString(), group.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Run a job now using the shared {@link JobSchedulerHelper} instance.
     * 
     * @param guid_id ID of the job that needs to be run
     * @param group {@link ScheduleGroup} enumeration value for the job
     * @throws SchedulerException
     */
    public static void runJobNowStatic(GUID guid_id, ScheduleGroup group) throws SchedulerException {
        JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
        
        jh.runJobNow(guid_id, group);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Stop a job.  This method will ensure that the job is stopped across the 
     * cluster.
     * <p>
     * @param guid_id GUID of the job
     * @throws SchedulerException
     */
    public void stopJobCluster(GUID guid_id) throws SchedulerException { 
        try {
            // The static method is invoked by its name "stopJobLocalStatic" on each node. Renaming
            // stopJobLocalStatic breaks this call without any compile error. Any failure is
            // wrapped as a SchedulerException.
            DistributedInvokerListener.globalCall(JobSchedulerHelper.class, "stopJobLocalStatic", new Object[] {guid_id}, false);
        }
        catch(Exception e) {
            throw new SchedulerException("error getting a handle to AEF", e);
        }
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Stop a job.
     * <p>
     * @param guid_id GUID of the job
     * @throws SchedulerException
     */
    public void stopJobLocal(GUID guid_id) throws SchedulerException { 
        // Get currently executing jobs
       Scheduler sched = getScheduler();
       // Only jobs executing in this node's scheduler are seen here. Other nodes are reached
       // through stopJobCluster.
       List jobExecList = sched.getCurrentlyExecutingJobs();
       JobExecutionContext jobExec = null;
       
       // Iterate through list to find out if the guid exists 
       for (int jobCounter = 0; jobCounter < jobExecList.size(); jobCounter++) {
           jobExec = (JobExecutionContext)jobExecList.get(jobCounter);

           // Confirm the job is an instance of a Base Job
           if (jobExec.getJobInstance() instanceof BaseJob)
           {
               // Get the job for the class and compare to guid
               JobDetail jobDetail = jobExec.getJobDetail();
               // Matching uses the job name alone, ignoring the group, and every matching BaseJob
               // is asked to stop. Jobs of other classes are left running.
               if (jobDetail.getName().equals(guid_id.toString())) {
                   // Same job - stop the job 
                   BaseJob job = (BaseJob)jobExec.getJobInstance();
                   job.stop();
               }
        }
       }
       // It is possible that the job that is currently executing is a Cluster Job
       // Which has attempted to issue a stop
       try {
           // The lookup is limited to the MANAGED group, and a missing job yields null, so nothing
           // further happens. The check builds a throwaway instance of the job class, which
           // therefore needs a public no-arg constructor.
           Object obj = retrieveJobClassInstance(guid_id, ScheduleGroup.MANAGED);
           if (obj instanceof ClusterJob) {
               // Retrieve JobMap
               Map jobMap = retrieveJobMap(guid_id, ScheduleGroup.MANAGED);
               // Get id for internal job
               GUID containedJobGUID = (GUID)jobMap.get("jobid");
               // Stop internal job
               stopJobLocal(containedJobGUID);
           }
       } catch (Exception ex) {
           // This also re-wraps a SchedulerException thrown by the recursive stop of the contained
           // job. The recursive call descends again if that job is itself a ClusterJob.
           throw new SchedulerException("Error retrieving class", ex);
       }
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Check if a job is currently running 
     * <p>
     * @param guid_id GUID of the job
     * @param group Group associated with the job
     * @throws SchedulerException
     */
    public boolean isJobRunning(GUID guid_id, ScheduleGroup group) throws SchedulerException {
       Scheduler sched = getScheduler();
       List jobExecList = sched.getCurrentlyExecutingJobs();
       JobExecutionContext jobExec = null;

       // Iterate through list to find out if the guid exists 
       for (int jobCounter = 0; jobCounter < jobExecList.size(); jobCounter++) {
           jobExec = (JobExecutionContext)jobExecList.get(jobCounter);
           JobDetail jobDetail = jobExec.getJobDetail();
           // The local check compares names only. The group is used solely for the cluster-wide
           // query below.
           if (jobDetail.getName().equals(guid_id.toString())) {
               // Same job - it is running locally
               return true;
           }
       }

       // Job is not running locally.  Check if job is running in the cluster.
       try {
           // Reaching this point means no local match. The answer then comes from the shared
           // tables, and database errors surface as SchedulerException.
           JobStatus jobStatus = new JobStatus();
           return jobStatus.isJobRunningInCluster(guid_id.toString(), group.toString());
       } catch (SQLException ex) {
           throw new SchedulerException("error while finding job status", ex);
       }
    }      

    /* ---------------------------------------------------------------------- */
    /**
     * Stop a job.
     * <p>
     * @param guid_id GUID of the job
     * @throws SchedulerException
     */
    public static void stopJobLocalStatic(GUID guid_id) throws SchedulerException {
        // This is the static entry point that stopJobCluster invokes by name on every node.
        JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
        
        jh.stopJobLocal(guid_id);
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Allows a user to pause a currently scheduled job given it's trigger
     * <p>
     * @param trigger_id GUID of the trigger
     * @param triggerGroup Name of the trigger group
     * @throws SchedulerException
     */
    public void pauseScheduledJob(GUID trigger_id, ScheduleGroup triggerGroup) throws SchedulerException {

        // grab a handle
        Scheduler sched = getScheduler();
        // Pausing affects only this trigger. Other triggers of the same job keep firing.
        sched.pauseTrigger(trigger_id.toString(), triggerGroup.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Allows a user to resume a currently scheduled job given it's trigger
     * @param trigger_id GUID of the trigger
     * @param triggerGroup Name of the trigger group
     * @throws SchedulerException
     */
    public void resumeScheduledJob(GUID trigger_id, ScheduleGroup triggerGroup) throws SchedulerException {

        Scheduler sched = getScheduler();
        sched.resumeTrigger(trigger_id.toString(), triggerGroup.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Retrieves a Job with the matching guid 
     * <p>
     * @param jobGUID Job guid
     * @param group Group name of the job
     * @return Quartz Implementation of JobDetail
     * @throws SchedulerException
     */
    public JobDetail retrieveJob(GUID jobGUID, ScheduleGroup group) throws SchedulerException {
       Scheduler sched = getScheduler();
       return sched.getJobDetail(jobGUID.toString(), group.toString());
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Retrieves a Job with the matching guid.  This method will only pass back
     * the jobMap associated with the job
     * <p>
     * @param jobGUID Job guid
     * @param group Group name of the job
     * @return data map of the job
     * @throws SchedulerException
     */
    public Map retrieveJobMap(GUID jobGUID, ScheduleGroup group) throws SchedulerException {
       Scheduler sched = getScheduler();
       // The job is expected to exist in the given group, because the detail is dereferenced
       // directly.
       return sched.getJobDetail(jobGUID.toString(), group.toString()).getJobDataMap();
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Retrieves the Class associated with the job.  An instance is created and
     * returned
     * <p>
     * @param jobGUID Job guid
     * @param group Group name of the job
     * @return Object associated with the Job Class, or null if the job does not exist
     * @throws SchedulerException, IllegalAccessException, InstantiationException
     */
    public Object retrieveJobClassInstance(GUID jobGUID, ScheduleGroup group) 
        throws SchedulerException, IllegalAccessException, InstantiationException {
        
        JobDetail job = retrieveJob(jobGUID, group);
        if (job != null) {
            // Each call creates a fresh, unscheduled instance. It is not the instance currently
            // executing, and the class needs an accessible no-arg constructor.
            return job.getJobClass().newInstance();
        } else {
            return null;
        }
    }

    public void shutdownThreadPool() {
        _threadPool.shutdown();
    }
    
    /* ---------------------------------------------------------------------- */
    /**
     * Get the hostname of the local Node so we know what instance Id to register 
     * in the database
     * <p>
     * @return String representing the hostname
     */
    private String getHostnameForLocalServer() {
        
        String hostname = null;
        // first try to retrieve the hostname through the system properties
        hostname = System.getProperty("jmsjndi");
        // Blank values count as missing. The order is the "jmsjndi" property first, then "jndi1",
        // then the literal below.
        if (hostname == null || hostname.trim().length() == 0) {
            hostname = System.getProperty("jndi1");
        }
        
        if (hostname == null || hostname.trim().length() == 0) {
            // Every node that reaches this fallback reports the same instance id to the cluster.
            hostname = "localhost:port";
        }
        
        return hostname;
    }
    
    public void cleanup() {        
    }


}
