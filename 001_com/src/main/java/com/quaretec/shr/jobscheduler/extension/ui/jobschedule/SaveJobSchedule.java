package com.quaretec.shr.jobscheduler.extension.ui.jobschedule;

import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Date;

/**
 * Saves the detail form. It schedules a new trigger for the chosen mode, writes the new trigger
 * GUID back to trigger_guid, and then removes the existing trigger if there is one.
 */
public class SaveJobSchedule extends ActionExtensionBase
{
	private static final String WIDGET_TRIGGER_GUID		= "trigger_guid";
	private static final String WIDGET_JOB						= "job_name";
	private static final String WIDGET_ONE_TIME_OR_REOCCUR 	= "one_time_or_reoccur";
	private static final String WIDGET_REOCCUR_DAY_OR_MINUTE	= "reoccur_day_or_minute";
	private static final String WIDGET_START_TIME 				= "start_time";
	private static final String WIDGET_END_TIME 				= "end_time";
	private static final String WIDGET_MINUTES_TO_REOCCUR		= "minutes_to_reoccur";
	private static final String WIDGET_ONE_TIME_TIME			= "one_time_time";
	
	protected int execute(ActionContext context, ActionResult result) throws EpiException {
		JobScheduler jss = null;
		try {
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			// Once this lookup succeeds, the finally block releases the service on every path.
			jss = (JobScheduler)mgr.getClusteredService("JobSchedulerService");
			
			RuntimeFormWidgetInterface widget = null;
			StateInterface state = context.getState();
			RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
			RuntimeFormInterface parentform = currentform.getParentForm(state);
			SlotInterface slot = parentform.getSubSlot("scheduler_detail");
			RuntimeNormalFormInterface form = (RuntimeNormalFormInterface) state.getRuntimeForm(slot, null);
			
			widget = form.getFormWidgetByName(WIDGET_TRIGGER_GUID);
			
			GUID triggerGUID = null;
			// An empty or null trigger_guid means a new schedule, so nothing is unscheduled.
			if(widget.getValue()!=null && !widget.getValue().equals("")){
				triggerGUID = new GUID((String)widget.getValue());
			}
			
			widget = form.getFormWidgetByName(WIDGET_JOB);
			GUID jobGUID = new GUID((String)widget.getValue());
			
			widget = form.getFormWidgetByName(WIDGET_ONE_TIME_OR_REOCCUR);
			//If user selects ONE TIME run we created a one time trigger and job and save the trigger id to the form
			if(widget.getValue().equals("ONE_TIME")){
				widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
				Date onetime = null;
				if(widget.getCalendarValue() != null)
					onetime = widget.getCalendarValue().getTime();
				// onetime stays null when the time widget is empty, and it is passed on as null.
				GUID newTriggerGUID = jss.scheduleOneTimeJob(jobGUID,ScheduleGroup.MANAGED,ScheduleGroup.MANAGED,onetime);
				widget = form.getFormWidgetByName(WIDGET_TRIGGER_GUID);
				widget.setValue(newTriggerGUID.toString());
				
			}
			//If user selects REOCCURING run we created a reoccuring trigger and job and save the trigger id to the form
			else if(widget.getValue().equals("REOCCURING")){
				widget = form.getFormWidgetByName(WIDGET_START_TIME);
				Date startTime = null;
				if(widget.getCalendarValue() != null)
					startTime = widget.getCalendarValue().getTime();
				
				widget = form.getFormWidgetByName(WIDGET_END_TIME);
				Date endTime = null;
				if(widget.getCalendarValue() != null)
					endTime = widget.getCalendarValue().getTime();
				
				//If the user has added an end time and it is before the start time we will stop the save for schedule job
				if(endTime!=null && endTime.getTime() <= startTime.getTime())
					throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULE_INVALID_ENDTIME", "Unable to save job schedule because the end time should be later than the start time.");
				
				widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
				
				//If the job does not reoccur multiple times per day then schedule it to reoccur once every day
				if(!"REOCCUR_MULTIPLE_TIMES_PER_DAY".equals(widget.getValue())){
					
					// 1L is an interval of one day.
					GUID newTriggerGUID = jss.scheduleRecurringInDays(jobGUID,ScheduleGroup.MANAGED,ScheduleGroup.MANAGED,startTime,endTime,1L);
					widget = form.getFormWidgetByName(WIDGET_TRIGGER_GUID);
					widget.setValue(newTriggerGUID.toString());
				}
				//If run it in effect forever to run more than once per day then we need to get the minutes to reoccur value and schedule a job
				//and set the trigger name to the hide widget
				else{
					widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
					// The text must parse as a long. Otherwise the NumberFormatException is
					// reported as the generic cannot-save error.
					long minutesToReoccur = Long.parseLong((String)widget.getValue());
					GUID newTriggerGUID = jss.scheduleRecurringInMinutes(jobGUID,ScheduleGroup.MANAGED,ScheduleGroup.MANAGED,startTime,endTime,minutesToReoccur);
					widget = form.getFormWidgetByName(WIDGET_TRIGGER_GUID);
					widget.setValue(newTriggerGUID.toString());
					
				}
			}

			if(triggerGUID != null){
				// Editing replaces a schedule instead of updating it: the old trigger is removed
				// only once the new one, with a fresh GUID, is scheduled, so a failed save keeps it.
				jss.unscheduleJob(triggerGUID, ScheduleGroup.MANAGED);
				
				//MAKE SURE THE SELECTED ICON returns to blank
				SlotInterface listslot = parentform.getSubSlot("scheduled_list_slot");
				RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(listslot, null);
				StringBucket stringBucket = (StringBucket) ((RuntimeListForm) list).getBucket("listTagBucket");
				// Clearing the tag deselects the list row, so the next pre-render does not look up
				// the removed trigger.
				if(stringBucket!= null && stringBucket.getStringValue() != null)
					stringBucket.setStringValue(null);
				
			}
		}
		
		catch (Exception e) {
			// UserExceptions such as the end-time check keep their own message instead of the
			// generic one.
			if ( e instanceof UserException )
				throw (UserException)e;

			throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULE_CANNOT_SAVE_JOBSCHEDULE", "Unable to save job schedule.", e);
		}
		finally {
			if(jss != null)
				jss.cleanup();
		}
		
		return 0;
	}
}
