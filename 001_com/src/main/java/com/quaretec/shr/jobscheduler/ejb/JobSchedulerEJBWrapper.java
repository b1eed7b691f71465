package com.quaretec.shr.jobscheduler.ejb;

import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Client-side adapter that exposes the scheduler service interface by forwarding each call to the
 * remote scheduler bean in this package. The implemented JobScheduler is the one in
 * com.quaretec.shr.jobscheduler. The field type JobScheduler resolves to the bean interface in
 * this package, which is a different type with the same simple name. Every method passes the
 * service manager's current user context as the bean's first argument. EpiSecurityException and
 * RemoteException are rewrapped in EpnyServiceRemoteException tagged with the service name;
 * anything else, including SchedulerException, propagates unchanged. No argument is checked or
 * converted here, so null ids, null dates, zero intervals and empty maps reach the bean exactly as
 * given.
 */
public class JobSchedulerEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.jobscheduler.JobScheduler
{
  /**
   * This is the bean interface from this package, not the service interface this class implements,
   * and all scheduling work is delegated to it.
   */
  private JobScheduler _ejb;
  /**
   * This is used only as the label passed to EpnyServiceRemoteException, so it names the service
   * in every wrapped failure.
   */
  private String _serviceName;

  public JobSchedulerEJBWrapper( String serviceName, JobScheduler ejb, EpnyServiceManagerInternal mgr )
  {
    // The base client receives the same bean and manager, and getServiceManager(), used below for
    // the user context, comes from it.
    super( ejb, mgr );
    _ejb = ejb;
    _serviceName = serviceName;
  }

  /**
   * Schedule a recurring job at a specified number of minutes.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param GUID triggerId the id of the trigger to be stored to fire the
   *        scheduled job.
   * @param ScheduleGroup triggerGroup the group to which the trigger
   *        belongs.
   * @param startTime the time at which the recurring job should fire for
   *        the first time.
   * @param endTime the time at which to stop the recurring job.
   * @param intervalMinutes the interval between iterations in minutes.
   * @exception SchedulerException the SchedulerException is thrown if an
   *            error occurs scheduling the job.
   * @see java.util.Date
   *
   */
  public void scheduleRecurringInMinutes(GUID jobId,
                                         ScheduleGroup jobGroup,
                                         GUID triggerId,
                                         ScheduleGroup triggerGroup,
                                         Date startTime,
                                         Date endTime,
                                         long intervalMinutes)
                                         throws SchedulerException
  {
    try
    {
      // The user context is read on every call rather than stored at construction, so each request
      // carries whatever context the service manager holds at that moment. With this overload the
      // caller chooses the trigger id and gets nothing back, so triggerId must be kept for
      // unscheduleJob. intervalMinutes goes through unscaled: 15 stays 15, not 900 seconds.
      _ejb.scheduleRecurringInMinutes( getServiceManager().getUserContext(),
                                       jobId,
                                       jobGroup,
                                       triggerId,
                                       triggerGroup,
                                       startTime,
                                       endTime,
                                       intervalMinutes );
    }
    catch( EpiSecurityException ese )
    {
      // EpnyServiceRemoteException must be unchecked, because shutdownThreadPool throws it without
      // declaring it. That lets a security failure leave a method that declares only
      // SchedulerException.
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      // Transport failures are wrapped the same way, so callers see one exception type for
      // security and transport problems alike.
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
    return;
  }

  /**
   * Schedule a recurring job at a specified number of minutes.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param ScheduleGroup triggerGroup the group to which the trigger
   *        belongs.
   * @param startTime the time at which the recurring job should fire for
   *        the first time.
   * @param endTime the time at which to stop the recurring job.
   * @param intervalMinutes the interval between iterations in minutes.
   * @returns the GUID of the trigger.
   * @exception SchedulerException the SchedulerException is thrown if an
   *            error occurs scheduling the job.
   * @see java.util.Date
   *
   */
  public GUID scheduleRecurringInMinutes(GUID jobId,
                                         ScheduleGroup jobGroup,
                                         ScheduleGroup triggerGroup,
                                         Date startTime,
                                         Date endTime,
                                         long intervalMinutes)
                                         throws SchedulerException
  {
    try
    {
      // No trigger id is supplied here. The returned GUID is the one the bean assigned, and it is
      // what unscheduleJob needs later together with triggerGroup.
      return _ejb.scheduleRecurringInMinutes( getServiceManager().getUserContext(),
                                       jobId,
                                       jobGroup,
                                       triggerGroup,
                                       startTime,
                                       endTime,
                                       intervalMinutes );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Schedule a recurring job at a specified number of days.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param ScheduleGroup triggerGroup the group to which the trigger
   *        belongs.
   * @param startTime the time at which the recurring job should fire for
   *        the first time.
   * @param endTime the time at which to stop the recurring job.
   * @param intervalDays the interval between iterations in days.
   * @returns the GUID of the trigger.
   * @exception SchedulerException the SchedulerException is thrown if an
   *            error occurs scheduling the job.
   * @see java.util.Date
   *
   */
  public GUID scheduleRecurringInDays(GUID jobId,
                                      ScheduleGroup jobGroup,
                                      ScheduleGroup triggerGroup,
                                      Date startTime,
                                      Date endTime,
                                      long intervalDays)
                                      throws SchedulerException
    {
      try
      {
        // This is the days counterpart of the generated-trigger overload. intervalDays is
        // forwarded as a day count, for example 7 for weekly, with no conversion to minutes or
        // milliseconds in this class. An endTime before startTime is not rejected here.
        return _ejb.scheduleRecurringInDays( getServiceManager().getUserContext(),
                                         jobId,
                                         jobGroup,
                                         triggerGroup,
                                         startTime,
                                         endTime,
                                         intervalDays );
      }
      catch( EpiSecurityException ese )
      {
        throw new EpnyServiceRemoteException( ese, _serviceName );
      }
      catch( RemoteException re )
      {
        throw new EpnyServiceRemoteException( re, _serviceName );
      }
    }

  /**
  * Schedule a recurring job at a specified number of days.
  *
  * @param GUID jobId the id of the job to be stored.
  * @param ScheduleGroup jobGroup the group to which the job belongs.
  * @param GUID triggerId the id of the trigger to be stored to fire the
  *        scheduled job.
  * @param ScheduleGroup triggerGroup the group to which the trigger
  *        belongs.
  * @param startTime the time at which the recurring job should fire for
  *        the first time.
  * @param endTime the time at which to stop the recurring job.
  * @param intervalDays the interval between iterations in days.
  * @exception SchedulerException the SchedulerException is thrown if an
  *            error occurs scheduling the job.
  * @see java.util.Date
  *
  */
  public void scheduleRecurringInDays(GUID jobId,
                                      ScheduleGroup jobGroup,
                                      GUID triggerId,
                                      ScheduleGroup triggerGroup,
                                      Date startTime,
                                      Date endTime,
                                      long intervalDays)
                                      throws SchedulerException
  {
    try
    {
      // The trigger id is chosen by the caller and nothing is returned, so the caller must retain
      // triggerId to unschedule later. Whether an id already present in triggerGroup is accepted
      // is left to the bean.
      _ejb.scheduleRecurringInDays( getServiceManager().getUserContext(),
                                       jobId,
                                       jobGroup,
                                       triggerId,
                                       triggerGroup,
                                       startTime,
                                       endTime,
                                       intervalDays );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
    return;
  }

  /**
   * Schedule a one time job.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param ScheduleGroup triggerGroup the group to which the trigger
   *        belongs.
   * @param startTime the time at which the job should fire.
   * @returns the GUID of the trigger.
   * @exception SchedulerException the SchedulerException is thrown if an
   *            error occurs scheduling the job.
   * @see java.util.Date
   *
   */
    public GUID scheduleOneTimeJob(GUID jobId,
                                 ScheduleGroup jobGroup,
                                 ScheduleGroup triggerGroup,
                                 Date startTime)
                                 throws SchedulerException
    {
      try
      {
        // This schedules a single firing at startTime, and the bean returns the trigger id. A null
        // or past startTime is passed on without any check in this class.
        return _ejb.scheduleOneTimeJob( getServiceManager().getUserContext(),
                                        jobId,
                                        jobGroup,
                                        triggerGroup,
                                        startTime );
      }
      catch( EpiSecurityException ese )
      {
        throw new EpnyServiceRemoteException( ese, _serviceName );
      }
      catch( RemoteException re )
      {
        throw new EpnyServiceRemoteException( re, _serviceName );
      }
    }

  /**
   * Schedule a one time non-durable job.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param jobName the name of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param jobClass the class implementing the job.
   * @param jobDataMap the data map for the job.
   * @param triggerGroup the group to which the trigger belongs.
   * @param startTime the time at which the job should fire.
   * @param recoveryRequested true if the job is to be recovered in the
   *        event of a failure, and false otherwise.
   * @returns the GUID of the trigger.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs scheduling the job.
   *
   */
  public GUID scheduleOneTimeNonDurableJob(GUID jobId,
                                           String jobName,
                                           ScheduleGroup jobGroup,
                                           Class jobClass,
                                           Map jobDataMap,
                                           ScheduleGroup triggerGroup,
                                           Date startTime,
                                           boolean recoveryRequested)
                                           throws SchedulerException
  {
    try
    {
      // This overload fixes both the job id and the recovery flag. The id-less overload below
      // leaves both to the bean, so switching overloads changes who owns the job id.
      return _ejb.scheduleOneTimeNonDurableJob( getServiceManager().getUserContext(),
                                                jobId,
                                                jobName,
                                                jobGroup,
                                                jobClass,
                                                jobDataMap,
                                                triggerGroup,
                                                startTime,
                                                recoveryRequested );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Schedule a one time non-durable job.
   *
   * @param jobName the name of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param jobClass the class implementing the job.
   * @param jobDataMap the data map for the job.
   * @param triggerGroup the group to which the trigger belongs.
   * @param startTime the time at which the job should fire.
   * @returns the GUID of the trigger.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs scheduling the job.
   *
   */
  public GUID scheduleOneTimeNonDurableJob(String jobName,
                                           ScheduleGroup jobGroup,
                                           Class jobClass,
                                           Map jobDataMap,
                                           ScheduleGroup triggerGroup,
                                           Date startTime)
                                           throws SchedulerException
  {
    try
    {
      // Neither a job id nor a recovery flag is passed, so the bean chooses both. Only the trigger
      // id is returned, which means the job id cannot be recovered from this call's result.
      return _ejb.scheduleOneTimeNonDurableJob( getServiceManager().getUserContext(),
                                                jobName,
                                                jobGroup,
                                                jobClass,
                                                jobDataMap,
                                                triggerGroup,
                                                startTime );
      }
      catch( EpiSecurityException ese )
      {
        throw new EpnyServiceRemoteException( ese, _serviceName );
      }
      catch( RemoteException re )
      {
        throw new EpnyServiceRemoteException( re, _serviceName );
      }

  }

  /**
   * Schedule a one time non-durable job.
   *
   * @param GUID jobId the id of the job to be stored.
   * @param jobName the name of the job to be stored.
   * @param ScheduleGroup jobGroup the group to which the job belongs.
   * @param jobClass the class implementing the job.
   * @param jobDataMap the data map for the job.
   * @param triggerGroup the group to which the trigger belongs.
   * @param startTime the time at which the job should fire.
   * @param recoveryRequested true if the job is to be recovered in the
   *        event of a failure, and false otherwise.
   * @param misfireInstruction the integer representation of the
   *        desired instructions for the trigger that misfires.
   * @return a GUID object corresponding to the trigger of the job.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs scheduling the job.
   *
   */
  public GUID scheduleOneTimeNonDurableJob(GUID jobId,
                                           String jobName,
                                           ScheduleGroup jobGroup,
                                           Class jobClass,
                                           Map jobDataMap,
                                           ScheduleGroup triggerGroup,
                                           Date startTime,
                                           boolean recoveryRequested,
                                           int misfireInstruction)
                                           throws SchedulerException
  {
    try
    {
      // misfireInstruction is forwarded as a plain int with no range check. Which values are valid
      // depends on the trigger the bean creates, and an unsupported value surfaces only from the
      // bean.
      return _ejb.scheduleOneTimeNonDurableJob( getServiceManager().getUserContext(),
                                                jobId,
                                                jobName,
                                                jobGroup,
                                                jobClass,
                                                jobDataMap,
                                                triggerGroup,
                                                startTime,
                                                recoveryRequested,
                                                misfireInstruction );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Unschedule a job
   *
   * @param triggerId the id of the trigger to be removed.
   * @param	  triggerGroup the group to which the trigger belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs unscheduling the job.
   *
   */
  public void unscheduleJob(GUID triggerId, ScheduleGroup triggerGroup)
                            throws SchedulerException
  {
    try
    {
      // The trigger is addressed by id and group together. Both must match what was used or
      // returned when the job was scheduled, or the bean will not find it.
      _ejb.unscheduleJob( getServiceManager().getUserContext(),
                          triggerId,
                          triggerGroup );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

/**
 * <code>createJob</code> creates a job which takes no parameters and is
 * not immediately scheduled (scheduleJob must be called at a later time).
 * Jobs are added to the <code>ScheduleGroup</code> passed in.  The class implementing the <code>Job</code>
 * interface is passed in as a class constructed at runtime.  The Job is returned as a GUID.
 * If the call to createjob fails in the EJB, checked exceptions may be thrown.
*
 * @param name a <code>String</code> value
 * @param group the <code>ScheduleGroup</code> of the job.
 * @param jobClass the <code>Job</code> implementing class for this job.
 * @return a <code>GUID</code> id for this job.
 * @exception SchedulerException if an error occurs
 */
  public GUID createJob( String name, ScheduleGroup group, Class jobClass) throws SchedulerException
  {
    try
    {
      // This returns the id the bean generated for the new job. That id, with the same group, is
      // what later schedule, retrieve, pause and delete calls need, because the name is not used
      // to address the job afterwards.
      return _ejb.createJob( getServiceManager().getUserContext(), name, group, jobClass );
     }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

/**
 * <code>createJob</code> creates a job which takes no parameters and is
 * not immediately scheduled (scheduleJob must be called at a later time).
 * Jobs are added to the <code>ScheduleGroup</code> passed in.  The class implementing the <code>Job</code>
 * interface is passed in as a class constructed at runtime.  The Job is returned as a GUID.
 * If the call to createjob fails in the EJB, checked exceptions may be thrown.
*
 * @param name a <code>String</code> value
 * @param group the <code>ScheduleGroup</code> of the job.
 * @param jobClass the <code>Job</code> implementing class for this job.
 * @param durable whether or not the job should be durable.
 * @return a <code>GUID</code> id for this job.
 * @exception SchedulerException if an error occurs
 */
  public GUID createJob( String name, ScheduleGroup group, Class jobClass, boolean durable) throws SchedulerException
  {
    try
    {
      // This is the same as the previous overload, except that durability is chosen by the caller
      // instead of by the bean.
      return _ejb.createJob( getServiceManager().getUserContext(), name, group, jobClass, durable );
     }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
  * <code>createJob</code> creates a job which is
  * not immediately scheduled (scheduleJob must be called at a later time).
  * Jobs are added to the <code>ScheduleGroup</code> passed in.  The class implementing the <code>Job</code>
  * interface is passed in as a class constructed at runtime.  The Job is returned as a GUID.
  * If the call to createjob fails in the EJB, checked exceptions may be thrown.
 *
  * @param name a <code>String</code> value
  * @param group the <code>ScheduleGroup</code> of the job.
  * @param jobClass the <code>Job</code> implementing class for this job.
  * @param jobDataMap the <code>Map</code> in which the DataMap for the job can be stored.
  * @return a <code>GUID</code> id for this job.
  * @exception SchedulerException if an error occurs
  */
  public GUID createJob( String name, ScheduleGroup group, Class jobClass, Map jobDataMap) throws SchedulerException
  {
    try
    {
     // This variant carries a data map, while durability is left to the bean. The map is handed
     // over as given, so an empty or null map is the bean's to handle.
     return _ejb.createJob( getServiceManager().getUserContext(), name, group, jobClass, jobDataMap );
    }
   catch( EpiSecurityException ese )
   {
     throw new EpnyServiceRemoteException( ese, _serviceName );
   }
   catch( RemoteException re )
   {
     throw new EpnyServiceRemoteException( re, _serviceName );
   }
  }

  /**
   * <code>createJob</code> stores a job with the given <code>GUID</code> id in the
   * Job Scheduler service, in the <code>ScheduleGroup</code> passed in.
   * Calls to scheduleJob must include the id of the job in order for the job to be scheduled
   * with a trigger.
   *
   * @param id a <code>GUID</code> id that identifies the job.
   * @param name a <code>String</code> value for the name of the Job
   * @param group the <code>ScheduleGroup</code> that contains the job.
   * @param jobClass the <code>Job</code> implementing class for this job.
   * @param jobDataMap the <code>Map</code> in which the DataMap for the job is stored.
   */
   public void createJob( GUID id, String name, ScheduleGroup group, Class jobClass, Map jobDataMap ) throws SchedulerException
   {
     try
     {
       // The caller fixes the job id, so nothing is returned. Durability is left to the bean, and
       // a clash with an existing id in the group is reported, if at all, by the bean.
       _ejb.createJob(getServiceManager().getUserContext(), id, name, group, jobClass, jobDataMap );
     }
     catch( EpiSecurityException ese )
     {
       throw new EpnyServiceRemoteException( ese, _serviceName );
      }
      catch( RemoteException re )
      {
        throw new EpnyServiceRemoteException( re, _serviceName );
      }

  }

  /**
  * <code>createJob</code> stores a job with the given <code>GUID</code> id in the
  * Job Scheduler service, in the <code>ScheduleGroup</code> passed in.
  * Calls to scheduleJob must include the id of the job in order for the job to be scheduled
  * with a trigger.  It takes the desired durability of the job as an option.
  *
  * @param id a <code>GUID</code> id that identifies the job.
  * @param name a <code>String</code> value for the name of the Job.
  * @param group the <code>ScheduleGroup</code> that contains the job.
  * @param jobClass the <code>Job</code> implementing class for this job.
  * @param jobDataMap the <code>Map</code> in which the DataMap for the job is stored.
  * @param durable <code>boolean</code> set to true if the job is to be durable.
  */
   public void createJob( GUID id, String name, ScheduleGroup group, Class jobClass, Map jobDataMap, boolean durable ) throws SchedulerException
   {
     try
     {
       // The caller fixes both the id and the durability. This is the fully specified form of
       // creation with a caller-owned id.
       _ejb.createJob(getServiceManager().getUserContext(), id, name, group, jobClass, jobDataMap, durable );
     }
     catch( EpiSecurityException ese )
     {
       throw new EpnyServiceRemoteException( ese, _serviceName );
      }
      catch( RemoteException re )
      {
        throw new EpnyServiceRemoteException( re, _serviceName );
      }

  }
/**
 * <code>createJob</code> creates a job which is
 * not immediately scheduled (scheduleJob must be called at a later time).
 * Jobs are added to the <code>ScheduleGroup</code> passed in.  The class implementing the <code>Job</code>
 * interface is passed in as a class constructed at runtime.  The Job is returned as a GUID.
 * If the call to createjob fails in the EJB, checked exceptions may be thrown.
*
 * @param name a <code>String</code> value
 * @param group the <code>ScheduleGroup</code> of the job.
 * @param jobClass the <code>Job</code> implementing class for this job.
 * @param jobDataMap the <code>Map</code> for the Job's JobDataMap
 * @param durable whether or not the job should be durable.
 * @return a <code>GUID</code> id for this job.
 * @exception SchedulerException if an error occurs
 */
  public GUID createJob( String name, ScheduleGroup group, Class jobClass, Map jobDataMap, boolean durable ) throws SchedulerException
   {
     try
     {
      // The bean generates the id, while the map and durability come from the caller.
      return _ejb.createJob( getServiceManager().getUserContext(), name, group, jobClass, jobDataMap, durable );
     }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }


  /**
   * This forwards a full replacement of the job's name, group, class, map and durability for
   * jobId. Every field is sent together, because there is no per-field update here.
   */
  public void updateJob( GUID jobId,
                         String jobName,
                         ScheduleGroup jobGroup,
                         Class jobClass,
                         Map jobDataMap,
                         boolean durable )
                         throws SchedulerException
    {
      try
      {
        _ejb.updateJob( getServiceManager().getUserContext(), jobId, jobName, jobGroup, jobClass, jobDataMap, durable );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * This is the same update without a durability flag, so that choice stays with the bean's own
   * overload.
   */
  public void updateJob( GUID jobId,
                          String jobName,
                          ScheduleGroup jobGroup,
                          Class jobClass,
                          Map jobDataMap )
                          throws SchedulerException
    {
      try
      {
        _ejb.updateJob( getServiceManager().getUserContext(), jobId, jobName, jobGroup, jobClass, jobDataMap );
     }
     catch( EpiSecurityException ese )
     {
       throw new EpnyServiceRemoteException( ese, _serviceName );
     }
     catch( RemoteException re )
     {
       throw new EpnyServiceRemoteException( re, _serviceName );
     }
  }

  /**
   * Delete a Job with the specified id.
   *
   * @param jobId a GUID id that identifies the stored job.
   * @param jobGroup the group to which the job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs deleting the job.
   *
   */
  public void deleteJob(GUID jobId, ScheduleGroup jobGroup)
  throws SchedulerException
  {
    try
    {
      // Deletion is addressed by job id and group. A mismatched group reaches the bean unchanged,
      // and any resulting error comes from there.
      _ejb.deleteJob( getServiceManager().getUserContext(), jobId, jobGroup );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Run a stored Job immediately.
   *
   * @param jobId a GUID id that identifies the stored job.
   * @param jobGroup the group to which the job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while running the job.
   *
   */
  public void runJobNow(GUID jobId,
                   ScheduleGroup jobGroup) throws SchedulerException
   {
     try
     {
       // This fires the stored job through the bean immediately. The group must match the one used
       // when the job was created.
       _ejb.runJobNow( getServiceManager().getUserContext(), jobId, jobGroup );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Stops a running job specified by jobId.
   *
   * @param jobId a GUID id that identifies the stored job.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while stopping the job.
   *
   */
  public void stopJobCluster( GUID jobId ) throws SchedulerException
   {
   try
   {
     // Unlike most methods here, the job is addressed by id alone, with no group. This
     // cluster-wide stop and stopJobLocal differ only in which bean method they call.
     _ejb.stopJobCluster( getServiceManager().getUserContext(), jobId );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }

  }


    /**
    * Stops a running job specified by jobId running on this node.
    *
    * @param jobId a GUID id that identifies the stored job.
    * @exception SchedulerException the SchedulerException is thrown if an
    *		error occurs while stopping the job.
    *
    */

    public void stopJobLocal( GUID jobId ) throws SchedulerException
    {
      try
      {
        // This is the node-only counterpart of stopJobCluster, as its doc comment describes, and
        // the job is again addressed by id alone.
        _ejb.stopJobLocal( getServiceManager().getUserContext(), jobId );
       }
       catch( EpiSecurityException ese )
       {
         throw new EpnyServiceRemoteException( ese, _serviceName );
       }
       catch( RemoteException re )
       {
         throw new EpnyServiceRemoteException( re, _serviceName );
       }

    }
  /**
   * Find the status of a Job.
   *
   * @param jobId a GUID id that identifies the stored job.
   * @param jobGroup the group to which the job belongs.
   * @return true if the Job is running; false otherwise.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while checking the job.
   *
   */
  public boolean isJobRunning(GUID jobId, ScheduleGroup jobGroup)
  throws SchedulerException
  {
    try
    {
      // The result comes straight from the bean and reflects the job's state at the moment of the
      // call. It can change before the caller acts on it.
      return _ejb.isJobRunning( getServiceManager().getUserContext(), jobId, jobGroup );

    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Pause a scheduled Job.
   *
   * @param jobId a GUID Id of the stored Job.
   * @param jobGroup the group to which the Job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while pausing a job.
   *
   */
  public void pauseScheduledJob(GUID jobId, ScheduleGroup jobGroup)
  throws SchedulerException
  {
    try
    {
     // Pausing is paired with resumeScheduledJob, which must be given the same id and group.
     _ejb.pauseScheduledJob( getServiceManager().getUserContext(), jobId, jobGroup );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Resume a paused scheduled Job.
   *
   * @param jobId the GUID Id of the paused job.
   * @param jobGroup the group to which the Job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while resuming a job.
   *
   */
  public void resumeScheduledJob(GUID jobId, ScheduleGroup jobGroup)
  throws SchedulerException
  {
    try
    {
      // This undoes pauseScheduledJob for the same id and group.
      _ejb.resumeScheduledJob( getServiceManager().getUserContext(), jobId, jobGroup );

     }
     catch( EpiSecurityException ese )
     {
       throw new EpnyServiceRemoteException( ese, _serviceName );
     }
     catch( RemoteException re )
     {
       throw new EpnyServiceRemoteException( re, _serviceName );
     }
  }

  /**
   * Retrieves a stored job.
   *
   * @param jobId a GUID id that identifies the stored job.
   * @param jobGroup the group to which the job belongs.
   * @return the JobDetail of the job instance
   *
   */
  public JobDetail retrieveJob(GUID jobId, ScheduleGroup jobGroup)
  throws SchedulerException
  {
    try
    {
      // This returns the Quartz JobDetail produced by the bean, with no conversion in this class.
      return _ejb.retrieveJob( getServiceManager().getUserContext(), jobId, jobGroup );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }


  /**
   * Retrieve a DataMap from a job.
   *
   * @param id a GUID id that identifies the job.
   * @param group the group to which the job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while retrieving the map.
   *
   */

  public Map retrieveJobMap( GUID id, ScheduleGroup group ) throws SchedulerException
  {
    try
    {
      // This returns the job's data map exactly as the bean hands it back.
      return _ejb.retrieveJobMap( getServiceManager().getUserContext(), id, group );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
   * Retrieve an instance of the job class associated with the GUID of the job.
   *
   * @param id a GUID id that identifies the job.
   * @param group the group to which the job belongs.
   * @exception SchedulerException the SchedulerException is thrown if an
   *		error occurs while retrieving the job.
   *
   */

  public Object retrieveJobClassInstance( GUID id, ScheduleGroup group )
    throws SchedulerException, IllegalAccessException, InstantiationException
  {
    try
    {
      // IllegalAccessException and InstantiationException are declared on this method and not
      // caught, so they reach the caller unwrapped, unlike security and transport failures.
      return  _ejb.retrieveJobClassInstance( getServiceManager().getUserContext(), id, group );
    }
    catch( EpiSecurityException ese )
    {
      throw new EpnyServiceRemoteException( ese, _serviceName );
    }
    catch( RemoteException re )
    {
      throw new EpnyServiceRemoteException( re, _serviceName );
    }
  }

  /**
  * Shuts down the Thread Pool running the Jobs.
 */

   public void shutdownThreadPool()
   {
     try
     {
       // This method declares no checked exceptions, so a failed shutdown surfaces only as the
       // unchecked EpnyServiceRemoteException below.
       _ejb.shutdownThreadPool( getServiceManager().getUserContext() );
     }
     catch( EpiSecurityException ese )
     {
       throw new EpnyServiceRemoteException( ese, _serviceName );
     }
     catch( RemoteException re )
     {
       throw new EpnyServiceRemoteException( re, _serviceName );
     }
   }

}
