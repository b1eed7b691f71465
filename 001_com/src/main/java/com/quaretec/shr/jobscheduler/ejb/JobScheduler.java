package com.quaretec.shr.jobscheduler.ejb;

import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Remote EJB interface, so every method declares RemoteException. Arguments and results cross the
 * remote boundary, which means ScheduleGroup values and the contents of any jobDataMap must be
 * serializable. Jobs and triggers are each addressed by a GUID together with a ScheduleGroup.
 */
public interface JobScheduler
  extends
  EJBObject
{
  /**
   * The caller supplies the trigger id here. The overload below instead returns a GUID and takes
   * no trigger id. The job group and trigger group are passed separately, so they may differ.
   */
  void scheduleRecurringInMinutes(EpnyUserContext userContext,
                                  GUID jobId,
                                  ScheduleGroup jobGroup,
                                  GUID triggerId,
                                  ScheduleGroup triggerGroup,
                                  Date startTime,
                                  Date endTime,
                                  long intervalMinutes)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Same as the overload above, but with no trigger id argument; a GUID is returned instead.
   */
  GUID scheduleRecurringInMinutes(EpnyUserContext userContext,
                                  GUID jobId,
                                  ScheduleGroup jobGroup,
                                  ScheduleGroup triggerGroup,
                                  Date startTime,
                                  Date endTime,
                                  long intervalMinutes)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Day-based counterpart of the minute overload that returns a GUID. The interval is counted in
   * days.
   */
  GUID scheduleRecurringInDays(EpnyUserContext userContext,
                               GUID jobId,
                               ScheduleGroup jobGroup,
                               ScheduleGroup triggerGroup,
                               Date startTime,
                               Date endTime,
                               long intervalDays)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Day-based counterpart of the minute overload that takes a caller-supplied trigger id.
   */
  void scheduleRecurringInDays(EpnyUserContext userContext,
                               GUID jobId,
                               ScheduleGroup jobGroup,
                               GUID triggerId,
                               ScheduleGroup triggerGroup,
                               Date startTime,
                               Date endTime,
                               long intervalDays)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Takes only a start time, with no end time or interval.
   */
  GUID scheduleOneTimeJob(EpnyUserContext userContext,
                          GUID jobId,
                          ScheduleGroup jobGroup,
                          ScheduleGroup triggerGroup,
                          Date startTime)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Method to create a job that will run once
   * @param userContext
   * @param jobId
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @param jobDataMap
   * @param triggerGroup
   * @param startTime
   * @param requestRecovery
   * @return
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  GUID scheduleOneTimeNonDurableJob(EpnyUserContext userContext,
                                    GUID jobId,
                                    String jobName,
                                    ScheduleGroup jobGroup,
                                    Class jobClass,
                                    Map jobDataMap,
                                    ScheduleGroup triggerGroup,
                                    Date startTime,
                                    boolean requestRecovery)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Same as the previous method but with request recovery set to false
   * @param userContext
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @param jobDataMap
   * @param triggerGroup
   * @param startTime
   * @return
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  GUID scheduleOneTimeNonDurableJob(EpnyUserContext userContext,
                                    String jobName,
                                    ScheduleGroup jobGroup,
                                    Class jobClass,
                                    Map jobDataMap,
                                    ScheduleGroup triggerGroup,
                                    Date startTime)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Same as the first method, but allows the priority to be set
   * @param userContext
   * @param jobId
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @param jobDataMap
   * @param triggerGroup
   * @param startTime
   * @param requestRecovery
   * @param priority
   * @return
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  GUID scheduleOneTimeNonDurableJob(EpnyUserContext userContext,
                                    GUID jobId,
                                    String jobName,
                                    ScheduleGroup jobGroup,
                                    Class jobClass,
                                    Map jobDataMap,
                                    ScheduleGroup triggerGroup,
                                    Date startTime,
                                    boolean requestRecovery, int priority)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Takes the trigger's id and trigger group, not the job's. They have to match the pair used when
   * the trigger was scheduled.
   */
  void unscheduleJob(EpnyUserContext userContext,
                     GUID triggerId,
                     ScheduleGroup triggerGroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Overload without a jobDataMap or job id. Durability is given by the caller.
   */
  GUID createJob(EpnyUserContext userContext,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 boolean storeDurably)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   *Method to create the job without needing to schedule trigger for it
   */
  void createJob(EpnyUserContext userContext,
                 GUID jobId,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Method to create the job without needing to schedule trigger for it
   * with given job id
   * @param userContext
   * @param jobId
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @param jobDataMap
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  void createJob(EpnyUserContext userContext,
                 GUID jobId,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap,
                 boolean storeDurably)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Overload without a job id or durability flag. A GUID is returned.
   */
  GUID createJob(EpnyUserContext userContext,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Method to create the job without needing to schedule trigger for it
   * @param userContext
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  GUID createJob(EpnyUserContext userContext,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Like the overload above, with durability given by the caller. A GUID is returned.
   */
  GUID createJob(EpnyUserContext userContext,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap,
                 boolean durable)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Update an existing job with the specified parameters
   */
  void updateJob(EpnyUserContext userContext,
                 GUID jobId,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap,
                 boolean storeDurably)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Method to update a job using job Id.
   * @param userContext
   * @param jobId
   * @param jobName
   * @param jobGroup
   * @param jobClass
   * @param jobDataMap
   * @throws RemoteException
   * @throws EpiSecurityException
   * @throws SchedulerException
   */
  void updateJob(EpnyUserContext userContext,
                 GUID jobId,
                 String jobName,
                 ScheduleGroup jobGroup,
                 Class jobClass,
                 Map jobDataMap)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Although the parameter is named jobName, it takes the job's GUID. The job is addressed by that
   * GUID plus its group.
   */
  void deleteJob(EpnyUserContext userContext,
                 GUID jobName,
                 ScheduleGroup jobGroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Takes the job id and job group, not a trigger.
   */
  void runJobNow(EpnyUserContext userContext,
                 GUID jobId,
                 ScheduleGroup jobGroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Takes only the job GUID, with no ScheduleGroup. See stopJobLocal for the other variant.
   */
  void stopJobCluster(EpnyUserContext userContext,
                      GUID jobGUID)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;


  /**
   * Same arguments as stopJobCluster: the job GUID only.
   */
  void stopJobLocal(EpnyUserContext userContext,
                    GUID jobGUID)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * The jobName parameter is a GUID, used together with the job group.
   */
  boolean isJobRunning(EpnyUserContext userContext,
                       GUID jobName, 
                       ScheduleGroup jobgroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;


  /**
   * Pairs with resumeScheduledJob, which takes the same GUID and group.
   */
  void pauseScheduledJob(EpnyUserContext userContext,
                         GUID jobGUID, 
                         ScheduleGroup jobgroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  /**
   * Reverses pauseScheduledJob for the same GUID and group.
   */
  void resumeScheduledJob(EpnyUserContext userContext,
                          GUID jobGUID, 
                          ScheduleGroup jobgroup)
    throws
    RemoteException,
    EpiSecurityException,
    SchedulerException;

  //Copies the JobDetail locally
  JobDetail retrieveJob(EpnyUserContext userContext,
                        GUID jobName, 
                        ScheduleGroup jobgroup) 
    throws 
    RemoteException, 
    EpiSecurityException, 
    SchedulerException;

  /**
   * Takes the same GUID-and-group address as retrieveJob.
   */
  Map retrieveJobMap(EpnyUserContext userContext,
                     GUID jobName, 
                     ScheduleGroup jobgroup) 
    throws
    RemoteException, 
    EpiSecurityException, 
    SchedulerException;

  /**
   * Also declares IllegalAccessException and InstantiationException, the failures of reflective
   * instantiation, so callers must handle these besides SchedulerException.
   */
  Object retrieveJobClassInstance(EpnyUserContext userContext,
                                  GUID jobName, 
                                  ScheduleGroup jobgroup) 
    throws RemoteException, 
    EpiSecurityException, 
    SchedulerException, 
    IllegalAccessException, 
    InstantiationException;


  /**
   * Unlike the other methods, this one declares no SchedulerException.
   */
  void shutdownThreadPool(EpnyUserContext userContext)
    throws
    RemoteException,
    EpiSecurityException;
}
