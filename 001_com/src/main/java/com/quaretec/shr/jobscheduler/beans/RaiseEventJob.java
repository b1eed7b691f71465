/*
 * Publishes an Event read from the Quartz job's data map to the destination named in that same
 * map, running as the super user for the call and resetting the user context afterwards. Messaging
 * failures are rethrown as a JobExecutionException with immediate refire off. The job reports low
 * load and cannot be stopped.
 */
package com.quaretec.shr.jobscheduler.beans;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class RaiseEventJob extends BaseJob implements EpnyJob
{
  /**
   * These keys name where process finds the destination name (a String) and the Event in the job's
   * data map.
   */
  public static final String DESTINATION_NAME_PARAM = "destinationName";
  public static final String EVENT_PARAM = "event";

  public void process(JobExecutionContext context) throws JobExecutionException
  {
    MessagingService messagingService = null;
    
    try
    {
      EpnyServiceManagerServer.getInstance().setSuperUserContext(); 

      // Both values are cast without checks; a missing key yields null.
      String destinationName = (String) context.getJobDetail().getJobDataMap().get(DESTINATION_NAME_PARAM);

      Event event = (Event) context.getJobDetail().getJobDataMap().get(EVENT_PARAM);
      messagingService = AEFServiceFactory.getMessagingService();
      messagingService.publish(new PublishInfo(destinationName), event);
    }
    catch(AEFCatchableException e)
    {
      throw new JobExecutionException("Error processing in raiseeventjob", e, false);
    }
    finally
    {
      // This runs even when the lookup or publish fails, so the super-user context never outlives
      // the job.
      EpnyServiceManagerServer.getInstance().resetUserContext(); 
    }
  }

  public void stop() throws SchedulerException
  {

    // Throws instead of stopping, consistent with isStopable returning false.
    throw new JobExecutionException("This job is not stoppable", null, false);
  }

  public LoadFactor getLoadFactor()
  {
    return LoadFactor.LOWLOAD;
  }

  public boolean isStopable()
  {
    return false;
  }
}
