/*
 * Exposes a job scheduler to remote callers as a stateless session bean by forwarding every
 * business call to a proxy around a JobSchedulerBean. Each public method follows one sequence:
 * check the caller's user context, store it on the service manager, set the manager's
 * EJB-container flag, call the proxy with the remaining arguments, then clear the flag. A finally
 * block clears the flag again if the call throws. The proxy is built in doEjbCreate from the
 * _service instance the constructor creates, so the container's create step must come before any
 * business call. The user context and the flag are held by the object getServiceManager returns,
 * not by fields of this bean.
 */
package com.quaretec.shr.jobscheduler.ejb;

import com.quaretec.shr.jobscheduler.JobSchedulerBean;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.ejb.SessionBean;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;

public class JobSchedulerEJB extends EpnyStatelessBean implements SessionBean {
  /**
   * Null until doEjbCreate assigns it; every business method calls through it, so the container
   * must have run doEjbCreate before any of them is used.
   */
  private com.quaretec.shr.jobscheduler.JobScheduler service_proxy = null;

  /**
   * Assigns the inherited _service field; doEjbCreate later wraps this same instance, so the
   * constructor must run before doEjbCreate.
   */
  public JobSchedulerEJB() {
    _service = new JobSchedulerBean();
  }

  protected void doEjbCreate() {
    // The cast requires that getProxy returns an object implementing
    // com.quaretec.shr.jobscheduler.JobScheduler; otherwise bean creation fails here with a
    // ClassCastException.
    service_proxy = (com.quaretec.shr.jobscheduler.JobScheduler) super.getProxy(_service);
  }

  /**
   * Variant where the caller supplies both the group id and the trigger id, so nothing is
   * returned; the interval argument named millis is forwarded unchanged.
   */
  public void scheduleRecurringInMinutes(EpnyUserContext uc, GUID groupId,
      ScheduleGroup group, GUID triggerId, ScheduleGroup jobGroup,
      Date startDate, Date endDate, long millis) throws RemoteException,
      EpiSecurityException, SchedulerException {
    // Runs outside the try, before the context is stored: if it throws, neither setUserContext nor
    // the flag change happens and the finally block is skipped. Every method below uses the same
    // order.
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      // Raised inside the try so that the finally block is guaranteed to lower it again.
      getServiceManager().setIsEJBContainer(true);

      service_proxy.scheduleRecurringInMinutes(groupId, group, triggerId,
          jobGroup, startDate, endDate, millis);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      // Lowers the flag when the delegate throws; on the normal path it runs after the explicit
      // reset, so the flag ends false either way.
      getServiceManager().setIsEJBContainer(false);
    }

  }

  /**
   * Overload without a trigger id argument; it returns the GUID produced by the service unchanged.
   */
  public GUID scheduleRecurringInMinutes(EpnyUserContext uc, GUID groupId,
      ScheduleGroup group, ScheduleGroup jobGroup, Date startDate,
      Date endDate, long millis) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      // The result is kept in a local so the flag can be reset before the value goes back to the
      // caller.
      GUID guid = service_proxy.scheduleRecurringInMinutes(groupId, group,
          jobGroup, startDate, endDate, millis);

      getServiceManager().setIsEJBContainer(false);
      return guid;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Returns the service's GUID; the day count is forwarded as given, with no range check in this
   * bean.
   */
  public GUID scheduleRecurringInDays(EpnyUserContext uc, GUID guid,
      ScheduleGroup jobGroup, ScheduleGroup triggerGroup, Date startDate,
      Date endDate, long days) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      GUID retVal = service_proxy.scheduleRecurringInDays(guid, jobGroup,
          triggerGroup, startDate, endDate, days);
      getServiceManager().setIsEJBContainer(false);
      return retVal;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Caller-supplied trigger id form of the day schedule, mirroring the minute overloads, so there
   * is no return value.
   */
  public void scheduleRecurringInDays(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup, GUID triggerId, ScheduleGroup triggerGroup,
      Date startDate, Date endDate, long days) throws RemoteException,
      EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.scheduleRecurringInDays(jobId, jobGroup, triggerId,
          triggerGroup, startDate, endDate, days);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Schedules a single run at the given date for an existing job id and returns the service's
   * GUID.
   */
  public GUID scheduleOneTimeJob(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup, ScheduleGroup triggerGroup, Date date)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID id = service_proxy.scheduleOneTimeJob(jobId, jobGroup, triggerGroup,
          date);
      getServiceManager().setIsEJBContainer(false);
      return id;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * First of three non-durable overloads: it passes an explicit job id and name plus a recovery
   * flag, and the job class and jobData map go to the service as received.
   */
  public GUID scheduleOneTimeNonDurableJob(EpnyUserContext uc, GUID jobId,
      String jobName, ScheduleGroup jobGroup, Class jobclass, Map jobData,
      ScheduleGroup triggerGroup, Date date, boolean requestRecovery)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID schedID = service_proxy.scheduleOneTimeNonDurableJob(jobId, jobName,
          jobGroup, jobclass, jobData, triggerGroup, date, requestRecovery);

      getServiceManager().setIsEJBContainer(false);
      return schedID;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  
  /**
   * Takes the group id as a String rather than a GUID and passes neither a recovery flag nor a
   * priority.
   */
  public GUID scheduleOneTimeNonDurableJob(EpnyUserContext uc,
                                           String groupId, ScheduleGroup jobGroup,
                                           Class jobclass, Map jobData, ScheduleGroup triggerGroup,
                                           Date date) throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID schedID = service_proxy.scheduleOneTimeNonDurableJob(groupId, jobGroup, jobclass, jobData, triggerGroup, date);
      getServiceManager().setIsEJBContainer(false);
      return schedID;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
    /**
     * Same arguments as the first non-durable overload plus an int priority, forwarded without
     * validation.
     */
    public GUID scheduleOneTimeNonDurableJob(EpnyUserContext uc, GUID jobId,
      String jobName, ScheduleGroup jobGroup, Class jobclass, Map jobData,
      ScheduleGroup triggerGroup, Date date, boolean requestRecovery,
      int priority) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID schedID = service_proxy.scheduleOneTimeNonDurableJob(jobId, jobName,
          jobGroup, jobclass, jobData, triggerGroup, date, requestRecovery, priority);

      getServiceManager().setIsEJBContainer(false);
      return schedID;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Removes the schedule identified by job id and group; no result is returned.
   */
  public void unscheduleJob(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.unscheduleJob(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Six createJob overloads differ by whether the caller supplies the id (void result) or receives
   * one from the service (GUID result), and by whether jobData and the
   * persistJobDataAfterExecution flag are passed. This one takes a name and the flag but no data
   * map.
   */
  public GUID createJob(EpnyUserContext uc, String jobName,
      ScheduleGroup jobGroup, Class jobClass, boolean persistJobDataAfterExecution)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      GUID jobId = service_proxy.createJob(jobName, jobGroup, jobClass, persistJobDataAfterExecution);
      getServiceManager().setIsEJBContainer(false);
      return jobId;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Caller supplies the id as groupId; jobData is passed but no persist flag.
   */
  public void createJob(EpnyUserContext uc, GUID groupId, String nodeDesc,
      ScheduleGroup group, Class jobClass, Map jobData) throws RemoteException,
      EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.createJob(groupId, nodeDesc, group, jobClass, jobData);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Caller-supplied jobId with both jobData and the persist flag.
   */
  public void createJob(EpnyUserContext uc, GUID jobId, String jobName,
                        ScheduleGroup jobGroup, Class jobClass, Map jobData,
                        boolean persistJobDataAfterExecution) throws RemoteException, EpiSecurityException,
                                                                                  SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.createJob(jobId, jobName, jobGroup, jobClass, jobData, persistJobDataAfterExecution);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  
  /**
   * The id comes back from the service; jobData is passed, the persist flag is not.
   */
  public GUID createJob(EpnyUserContext uc, String nodeDesc,
      ScheduleGroup group, Class jobClass, Map jobData) throws RemoteException,
      EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID jobId = service_proxy.createJob(nodeDesc, group, jobClass, jobData);
      getServiceManager().setIsEJBContainer(false);
      return jobId;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
    /**
     * Smallest form: no data map and no persist flag, id returned by the service.
     */
    public GUID createJob(EpnyUserContext uc, String nodeDesc,
      ScheduleGroup group, Class jobClass) throws RemoteException,
      EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      GUID jobId = service_proxy.createJob(nodeDesc, group, jobClass);
      getServiceManager().setIsEJBContainer(false);
      return jobId;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  /**
   * Service-generated id form carrying both jobData and the persist flag.
   */
  public GUID createJob(EpnyUserContext uc, String nodeDesc,
                        ScheduleGroup group, Class jobClass, Map jobData, boolean persistJobDataAfterExecution) throws RemoteException,
                                                                                                                                  EpiSecurityException,
                                                                                                                                  SchedulerException {
      getServiceManager().checkUserAuthentication(uc);
      getServiceManager().setUserContext(uc);
      try {
        getServiceManager().setIsEJBContainer(true);
        GUID jobId = service_proxy.createJob(nodeDesc, group, jobClass, jobData, persistJobDataAfterExecution);
        getServiceManager().setIsEJBContainer(false);
        return jobId;
      } finally {
        getServiceManager().setIsEJBContainer(false);
      }
    }

  /**
   * Updates the job identified by groupId; this overload forwards the persist flag, the next one
   * does not.
   */
  public void updateJob(EpnyUserContext uc, GUID groupId, String nodeDesc,
      ScheduleGroup group, Class jobClass, Map jobData, boolean persistJobDataAfterExecution)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      service_proxy.updateJob(groupId, nodeDesc, group, jobClass, jobData, persistJobDataAfterExecution);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
  
  public void updateJob(EpnyUserContext uc, GUID groupId, String nodeDesc,
                        ScheduleGroup group, Class jobClass, Map jobData)
                throws RemoteException, EpiSecurityException, SchedulerException {
          getServiceManager().checkUserAuthentication(uc);
          getServiceManager().setUserContext(uc);
          try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.updateJob(groupId, nodeDesc, group, jobClass, jobData);
            getServiceManager().setIsEJBContainer(false);
          } finally {
            getServiceManager().setIsEJBContainer(false);
          }
        }



  /**
   * Forwards id and group to deleteJob; any SchedulerException reaches the caller after the
   * finally block resets the flag.
   */
  public void deleteJob(EpnyUserContext uc, GUID jobId, ScheduleGroup jobGroup)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.deleteJob(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Forwards nodeOid and group to runJobNow; nothing is returned.
   */
  public void runJobNow(EpnyUserContext uc, GUID nodeOid, ScheduleGroup group)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.runJobNow(nodeOid, group);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * stopJobCluster and stopJobLocal both take only a job id, without a group, and differ only in
   * which service method they call.
   */
  public void stopJobCluster(EpnyUserContext uc, GUID jobid)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.stopJobCluster(jobid);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public void stopJobLocal(EpnyUserContext uc, GUID jobid)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.stopJobLocal(jobid);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Returns the service's boolean unchanged once the flag has been reset.
   */
  public boolean isJobRunning(EpnyUserContext uc, GUID jobid,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      boolean isjobrun = service_proxy.isJobRunning(jobid, jobGroup);
      getServiceManager().setIsEJBContainer(false);
      return isjobrun;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Pause and resume take the same id and group pair; this bean keeps no record of which jobs are
   * paused.
   */
  public void pauseScheduledJob(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.pauseScheduledJob(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  public void resumeScheduledJob(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.resumeScheduledJob(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Returns the Quartz JobDetail produced by the service as is.
   */
  public JobDetail retrieveJob(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      JobDetail jd = service_proxy.retrieveJob(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
      return jd;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Returns the service's map unchanged; the raw Map type gives callers no key or value types.
   */
  public Map retrieveJobMap(EpnyUserContext uc, GUID jobId, ScheduleGroup jobGroup)
      throws RemoteException, EpiSecurityException, SchedulerException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      Map map = service_proxy.retrieveJobMap(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
      return map;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * Also declares IllegalAccessException and InstantiationException, which pass straight through
   * from the service call.
   */
  public Object retrieveJobClassInstance(EpnyUserContext uc, GUID jobId,
      ScheduleGroup jobGroup) throws RemoteException, EpiSecurityException,
      SchedulerException, IllegalAccessException, InstantiationException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);
      Object obj = service_proxy.retrieveJobClassInstance(jobId, jobGroup);
      getServiceManager().setIsEJBContainer(false);
      return obj;
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }

  /**
   * The only method in this bean that does not declare SchedulerException; apart from the user
   * context it takes no arguments.
   */
  public void shutdownThreadPool(EpnyUserContext uc) throws RemoteException,
      EpiSecurityException {
    getServiceManager().checkUserAuthentication(uc);
    getServiceManager().setUserContext(uc);
    try {
      getServiceManager().setIsEJBContainer(true);

      service_proxy.shutdownThreadPool();
      getServiceManager().setIsEJBContainer(false);
    } finally {
      getServiceManager().setIsEJBContainer(false);
    }
  }
}
