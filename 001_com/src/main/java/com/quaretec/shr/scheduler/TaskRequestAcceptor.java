package com.quaretec.shr.scheduler;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.scheduler.impl.TaskEventListener;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Entry point for scheduling and unscheduling tasks.
 */
public class TaskRequestAcceptor {
    
    /**
     * One acceptor shared by all static entry points; every schedule call below publishes to the
     * task listener's topic.
     */
    private static RequestAcceptor _requestAcceptor= new RequestAcceptor(); 

    /**
    * Schedule a new task
    *
    * @param  absoluteTime  Definite time to perform the task
    * @param  categoryCode  Category code for the task
    * @param  eventTypeCode Event type code for the task
    * @param  objectId      Enterprise object Id
    * @param  args          Payload
    *
    * @return SchedulerItem Scheduling item for managing the scheduled task
    */
    public static SchedulerItem schedule (Calendar absoluteTime, int categoryCode, int eventTypeCode, GUID objectId, Object[] args) throws EpiException {
    	// Every overload builds the same event properties.
    	return _requestAcceptor.schedule (absoluteTime, eventConstructor(categoryCode, eventTypeCode, objectId, args), TaskEventListener.JMS_TOPIC_NAME);
    }

    /**
    * Schedule a new task
    *
    * @param  relativeTime  Relative time to perform the task
    * @param  categoryCode  Category code for the task
    * @param  eventTypeCode Event type code for the task
    * @param  objectId      Enterprise object Id
    * @param  args          Payload
    *
    * @return SchedulerItem Scheduling item for managing the scheduled task
    */
    public static SchedulerItem schedule (RelativeTime relativeTime, int categoryCode, int eventTypeCode, GUID objectId, Object[] args) throws EpiException {
    	return _requestAcceptor.schedule (relativeTime, eventConstructor(categoryCode, eventTypeCode, objectId, args), TaskEventListener.JMS_TOPIC_NAME);
    }

    /**
    * Schedule a new task
    *
    * @param  recurringTime  Recurring Time to perform the task periodically
    * @param  categoryCode  Category code for the task
    * @param  eventTypeCode Event type code for the task
    * @param  objectId      Enterprise object Id
    * @param  args          Payload
    *
    * @return SchedulerItem Scheduling item for managing the scheduled task
    */
    public static SchedulerItem schedule (RecurringTime recurringTime, int categoryCode, int eventTypeCode, GUID objectId, Object[] args) throws EpiException {
    	return _requestAcceptor.schedule (recurringTime, eventConstructor(categoryCode, eventTypeCode, objectId, args), TaskEventListener.JMS_TOPIC_NAME);
    }

    /**
    * Schedule a new task
    *
    * @param  schedulingId  Scheduling Id
    * @param  recurringTime  Recurring Time to perform the task periodically
    * @param  categoryCode  Category code for the task
    * @param  eventTypeCode Event type code for the task
    * @param  objectId      Enterprise object Id
    * @param  args          Payload
    *
    * @return SchedulerItem Scheduling item for managing the scheduled task
    */
    public static SchedulerItem schedule (String schedulingId, RecurringTime recurringTime, int categoryCode, int eventTypeCode, GUID objectId, Object[] args) throws EpiException {
    	return _requestAcceptor.schedule (schedulingId, recurringTime, eventConstructor(categoryCode, eventTypeCode, objectId, args), TaskEventListener.JMS_TOPIC_NAME);
    }

    /**
    * Unschedule a scheduled task
    *
    * @return Return true to indicate success, false if fail to unschedule
    */
    public static boolean unschedule (SchedulerItem item) throws EpiException {
    	return _requestAcceptor.unschedule (item);
    }
    
    /**
    * Construct the Event
    */
    private static Event eventConstructor(int categoryCode, int eventTypeCode, GUID objectId, Object[] args) {
    	// Packs the codes, object id and payload into event properties under the field names that
    	// the task listeners read back.
    	Event event = new Event();
    	event.setEventProperty(TaskEventListener.OBJECT_ID_FIELD_NAME, objectId);
    	// The codes are boxed because event properties hold objects, and listeners cast them back
    	// to Integer.
    	event.setEventProperty(TaskEventListener.CATEGORY_CODE_FIELD_NAME, new Integer(categoryCode));
    	event.setEventProperty(TaskEventListener.EVENT_TYPE_CODE_FIELD_NAME, new Integer(eventTypeCode));
    	// args must not be null. An empty array gives an empty argument list.
    	int length = args.length;
    	// The payload is copied into an ArrayList because listeners cast the property to
    	// ArrayList. Later changes to the args array do not reach the event.
    	ArrayList arguments= new ArrayList(length);
    	for (int i=0; i<length; i++){
    		arguments.add(args[i]);
    	}
    	event.setEventProperty(TaskEventListener.ARGUMENTS_FIELD_NAME, arguments);
    	return event;
    }
}
