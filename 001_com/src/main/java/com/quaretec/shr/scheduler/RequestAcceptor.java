package com.quaretec.shr.scheduler;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.scheduler.util.ISchedulerConstants;
import com.quaretec.shr.scheduler.util.SchedulerBiosUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Calendar;

/**
 *  This class schedules an event by specified parameters (time, event, and the destination).
 *
 *
 **/
public class RequestAcceptor
implements ISchedulerConstants
{

  private String _defaultBusinessCalendarId;
  
  /**
   * Initialize the default access path
   */
  private static String[] _eventFields = new String[] { "event_id",
                                                        "destination_name",
                                                        "event_data"};
                                                            
  private static String[] _schedulingFields = new String[]
      { 
      	"scheduling_id",
        "event_id",
        "recurring_time_id",
        "scheduled_time",
	"is_read" 
      };

  
  /**
   * Constructor
   */
  public RequestAcceptor(
      String defaultBusinessCalendarId)
  {
   _defaultBusinessCalendarId = defaultBusinessCalendarId;
  }
  
  /**
   * Constructor
   */
  public RequestAcceptor()
  {
  }
  
  /**
   * Schedules a single time event and generates a scheduler item for the scheduled event.
   */
  public SchedulerItem schedule(
      Calendar absoluteTime,
      Event event,
      String destinationName)
      throws EpiException
  {
  	return schedule(GUID.getRandomGuidAsStringForInsert(),absoluteTime,event,destinationName);
  }
  
  /**
   * Schedules a single time event and generates a scheduler item for the scheduled event.
   */
  public SchedulerItem schedule(
  	  String scheduler_item_id,
      Calendar absoluteTime,
      Event event,
      String destinationName)
      throws EpiException
  {
  	SchedulerItem item = null;
  	
    BioService bc = SchedulerBiosUtil.getBioServiceClient(_log);

    if (bc != null)
    {

      try
      {
      	UnitOfWork uow = bc.getUnitOfWork();
      	
      	Bio eventBio = generateEventBio(uow,event,destinationName);
      	      	
      	Bio schedulingInfoBio = uow.createBio("scheduler_scheduling_info");
      	
      	Object[] schedulingValues = new Object[_schedulingFields.length];
        schedulingValues[0] = scheduler_item_id;
        schedulingValues[1] = eventBio.get("event_id");
        schedulingValues[2] = null;
        schedulingValues[3] = absoluteTime;
        schedulingValues[4] = new Boolean(false);
        
        schedulingInfoBio.set(_schedulingFields,schedulingValues);
        
        uow.save();
        
        item = new SchedulerItem((String) schedulingValues[0]);                
      }
      catch (Throwable t)
      {
        throw new EpiException(
            "EXP_SCHEDULER_BIO_ERROR",
            "Met error in using BIO for scheduler service.",
            SuggestedCategory.SCHEDULER,
            t,
            null);
      }
      finally
      {
        try
        {
          bc.cleanup();
        }
        catch (Throwable t)
        {
          throw new EpiException(
              "EXP_SCHEDULER_BIO_ERROR",
              "Met error in using BIO for scheduler service.",
              SuggestedCategory.SCHEDULER,
              t,
              null);
        }
      }
    }
    
    return item;
    
  }
  
  /**
   * Schedules a single time event with a relative time and generate a scheduler item for the scheduled event.
   */
  public SchedulerItem schedule(
      RelativeTime relativeTime,
      Event event,
      String destinationName) throws EpiException
   {
  	return schedule(GUID.getRandomGuidAsStringForInsert(),relativeTime,event,destinationName);
   }
  
  /**
   * Schedules a single time event with a relative time and generate a scheduler item for the scheduled event.
   */
  public SchedulerItem schedule(
  	  String scheduler_item_id,
      RelativeTime relativeTime,
      Event event,
      String destinationName) throws EpiException
  {
  	if (relativeTime.getBusinessCalendarId() == null)
  		relativeTime.setBusienssCalendarId(_defaultBusinessCalendarId);

  	return schedule(scheduler_item_id,relativeTime.getAbsoluteTime(),event,destinationName);	
  }

  /**
   * Schedules a recurring time event with a recurring time and generates a scheduler item for the scheduled event.
   */
  public SchedulerItem schedule(
      RecurringTime recurringTime,
      Event event,
      String destinationName) throws EpiException
  {
  	return internalSchedule(GUID.getRandomGuidAsStringForInsert(), recurringTime, event, destinationName);
  }
  
  /**
   * Schedules a recurring time event with a recurring time and generates a scheduler item for
   * the scheduled event
   */ 
  public SchedulerItem schedule(
  	  String schedulingId,
      RecurringTime recurringTime,
      Event event,
      String destinationName) throws EpiException
  {
    BioService bc = SchedulerBiosUtil.getBioServiceClient(_log);
    
    SchedulerItem item = null;
    
    // Check if the scheduling id has existed
    if (bc != null)
    {
      try
      {
      	// Check if the scheduling information already exists.
      	UnitOfWork uow = bc.getUnitOfWork();
      	Query query = new Query("scheduler_scheduling_info", 
      	                            "scheduler_scheduling_info.scheduling_id = '" + schedulingId + "'", null);
      	BioCollection col = uow.findByQuery(query);
      	
      	// If the scheduling id dosen't exist in the data base, then create it and schedule this recurring event;
      	// Otherwise, just skip this operation.
      	if(col.size() == 0)
          item = internalSchedule(schedulingId,recurringTime,event,destinationName);  
      }
      catch (Throwable t)
      {
        throw new EpiException(
            "EXP_SCHEDULER_BIO_ERROR",
            "Met error in using BIO for scheduler service.",
            SuggestedCategory.SCHEDULER,
            t,
            null);
      }
      finally
      {
        try
        {
          bc.cleanup();
        }
        catch (Throwable t)
        {
          throw new EpiException(
              "EXP_SCHEDULER_BIO_ERROR",
              "Met error in using BIO for scheduler service.",
              SuggestedCategory.SCHEDULER,
              t,
              null);
        }
      }
    }
    
    return item;
    
  }

  /**
   * Deletes a scheduled event with a scheduler item specified.
   */
  public boolean unschedule(SchedulerItem item) throws EpiException
  {
  	boolean bIsUnscheduler = false;
  	
    BioService bc = SchedulerBiosUtil.getBioServiceClient(_log);

    if (bc != null)
    {

      try
      {
      	UnitOfWork uow = bc.getUnitOfWork();
      	
      	// Check if the scheduling information already exists.
      	Query query = new Query("scheduler_scheduling_info", 
      	                        "scheduler_scheduling_info.scheduling_id = '" + item.getItemId() + "'", null);
      	BioCollection col = uow.findByQuery(query);
      	
      	if (col.size() <= 0)
      		throw new EpiException("EXP_SCHEDULER_ABSENT_EVENT_SCHEDULING_ID",
      		    "Scheduler cannot find event scheduling information with scheduling id {0}. It may be invalid or have been " +
      		    "raised.",
      		    SuggestedCategory.SCHEDULER,
      		    new String[] { item.getItemId() });
      		
      	Bio bio = col.elementAt(0);
      	
      	Bio eventBio = bio.getBio("event_link");
      	Bio recurringTimeBio = bio.getBio("recurring_time_link");
      	if (recurringTimeBio != null)
      	{
        	BioCollection conditions = recurringTimeBio.getBioCollection("recurring_condition_link");
        	int size = conditions.size();
        	for (int i=0; i<size; i++)
      	    	(conditions.elementAt(i)).delete();
      	}
      	
      	// delete ordering is important
        bio.delete();
      	if (recurringTimeBio != null)
      	  recurringTimeBio.delete();
      	eventBio.delete();
      	
      	uow.save();
      	
      	bIsUnscheduler = true;
      }
      catch (Throwable t)
      {
        throw new EpiException(
            "EXP_SCHEDULER_BIO_ERROR",
            "Met error in using BIO for scheduler service.",
            SuggestedCategory.SCHEDULER,
            t,
            null);
      }
      finally
      {
        try
        {
          bc.cleanup();
        }
        catch (Throwable t)
        {
          throw new EpiException(
              "EXP_SCHEDULER_BIO_ERROR",
              "Met error in using BIO for scheduler service.",
              SuggestedCategory.SCHEDULER,
              t,
              null);
        }
      }
    }
    
    return bIsUnscheduler;  	
  	
  }

  /**
   * Query for the default business calendar id. 
   */   
  public String getDefaultBusinessCalendaId() 
  {
    return _defaultBusinessCalendarId;
  }

  /* Generate a event bio from a event and destination name.
     The event id is newly generated in this function.
   */
    
  private Bio generateEventBio(UnitOfWork uow, Event event, String destinationName) throws EpiDataException
  {
    Bio eventBio = uow.createBio("scheduler_event");
    
    Object[] eventValues = new Object[_eventFields.length];
    eventValues[0] = GUID.getRandomGuidAsStringForInsert();
    eventValues[1] =  destinationName;
    eventValues[2] = SchedulerBiosUtil.toBytes(event);
    
    eventBio.set(_eventFields, eventValues);  
    
    return eventBio;
    
  }
  
  /**
   *  Schedule an event and generates scheduling id
   */
  private SchedulerItem internalSchedule(
      String schedulingId,
      RecurringTime recurringTime,
      Event event,
      String destinationName) throws EpiException
 {
  	if (recurringTime.getBusinessCalendarId() == null)
  		recurringTime.setBusienssCalendarId(_defaultBusinessCalendarId);
  	
  	SchedulerItem item = null;
  	
    // Store the event and scheduled time and return the scheduler item.
    BioService bc = SchedulerBiosUtil.getBioServiceClient(_log);
    
    Calendar firstOccurringTime = recurringTime.getNextOccurringTime();
    
    if (bc != null && firstOccurringTime != null)
    {

      try
      {
      	UnitOfWork uow = bc.getUnitOfWork();
      	
      	Bio eventBio = generateEventBio(uow,event,destinationName);
      	      	
      	Bio schedulingInfoBio = uow.createBio("scheduler_scheduling_info");
      	
      	Object[] schedulingValues = new Object[_schedulingFields.length];
        schedulingValues[0] = schedulingId;
        schedulingValues[1] = eventBio.getString("event_id");
        schedulingValues[2] = recurringTime.createBio(uow);
        schedulingValues[3] = firstOccurringTime;
        schedulingValues[4] = new Boolean(false);
        
        schedulingInfoBio.set(_schedulingFields,schedulingValues);
        
        uow.save();
        
        item = new SchedulerItem((String) schedulingValues[0]);                
      }
      catch (Throwable t)
      {
        throw new EpiException(
            "EXP_SCHEDULER_BIO_ERROR",
            "Met error in using BIO for scheduler service.",
            SuggestedCategory.SCHEDULER,
            t,
            null);
      }
      finally
      {
        try
        {
          bc.cleanup();
        }
        catch (Throwable t)
        {
          throw new EpiException(
              "EXP_SCHEDULER_BIO_ERROR",
              "Met error in using BIO for scheduler service.",
              SuggestedCategory.SCHEDULER,
              t,
              null);
        }
      }
    }
    
    return item;
  } 
  
  
  private static ILoggerCategory _log = LoggerFactory.getInstance(RequestAcceptor.class);

}
