package com.quaretec.shr.jobscheduler.extension.ui.jobschedule;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

/**
 * Prepares the schedule detail form. It fills default times, loads the trigger selected in the
 * sibling list, then shows or hides widgets for the one-time or recurring choice.
 */
public class JobSchedulePreRender extends FormExtensionBase
{
	// Widget names that we will be reusing
	private static final String WIDGET_ONE_TIME_OR_REOCCUR 	= "one_time_or_reoccur";
	private static final String WIDGET_REOCCUR_DAY_OR_MINUTE	= "reoccur_day_or_minute";
	private static final String WIDGET_START_TIME 				= "start_time";
	private static final String WIDGET_END_TIME 				= "end_time";
	private static final String WIDGET_MINUTES_TO_REOCCUR		= "minutes_to_reoccur";
	private static final String WIDGET_ONE_TIME_TIME			= "one_time_time";
	private static final String WIDGET_TRIGGER_GUID				= "trigger_guid";
	private static final String WIDGET_JOB_NAME						= "job_name";
	private static final String ACTION_NEW						= "schedule";
	
	protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws UserException {
		
		try
		{
			StateInterface state = context.getState();
			state.getCurrentRuntimeForm();
			RuntimeFormInterface parentform = form.getParentForm(state);
			SlotInterface slot = parentform.getSubSlot("scheduled_list_slot");
			RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
			StringBucket stringBucket = (StringBucket) ((RuntimeListForm) list).getBucket("listTagBucket");
			
			// 10800000 ms is 3 × 3,600,000 ms. The same Calendar instance is given to both time
			// widgets below.
			Calendar today_cal = new GregorianCalendar();
			Date todays_date = new Date();
			todays_date.setTime(todays_date.getTime()+10800000);// default time is three hours ahead of now
			today_cal.setTime(todays_date);
			
			// Only an empty widget gets the default, so a time the user already entered survives a
			// re-render.
			RuntimeFormWidgetInterface widget = form.getFormWidgetByName(WIDGET_START_TIME);
			if(widget.getCalendarValue() == null){
				widget.setCalendarValue(today_cal);
			}
			
			widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
			if(widget.getCalendarValue() == null){
				widget.setCalendarValue(today_cal);
			}
			
			
			if(stringBucket!= null){//If the list has never been sorted it will be null and there is no reason to execute the code below here as we have not selected a value
				
				if(stringBucket.getStringValue() != null){ //if the string bucket's string value is not null then we must have selected something
					String selectedValue = stringBucket.getStringValue(); //Get string bucket
					
					JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
					Scheduler sched = jh.getScheduler();
					// The selected list tag is used as the trigger name within the MANAGED group.
					Trigger trigger = sched.getTrigger(selectedValue,ScheduleGroup.MANAGED.toString());
					if(trigger==null)//If trigger is null that means that a trigger was never set for the selected job and therefore
						return 0;//we want to just return out of the prerender program
					// The job is looked up through the trigger's own job name and group, not
					// through the form.
					JobDetail job = jh.getScheduler().getJobDetail(trigger.getJobName(), trigger.getJobGroup());
					
					widget = form.getFormWidgetByName(WIDGET_TRIGGER_GUID);
					// SaveJobSchedule unschedules the trigger named here after it creates the
					// replacement.
					widget.setValue(trigger.getName());
					
					widget = form.getFormWidgetByName(WIDGET_JOB_NAME);
					widget.setValue(job.getName());
					// The job is locked for an existing schedule because a save reschedules
					// whatever job_name holds.
					widget.setBooleanProperty("readonly",true);
					//In the case that the trigger is a simple trigger
					if(trigger instanceof SimpleTrigger){
						SimpleTrigger strigger = (SimpleTrigger) trigger;
						
						//Set whether it is one time or occuring
						widget = form.getFormWidgetByName(WIDGET_ONE_TIME_OR_REOCCUR);
						widget.setBooleanProperty("readonly",true);
						//A repeat interval of zero marks a one-time job
						if(strigger.getRepeatInterval() > 0){
							widget.setValue("REOCCURING");
							//Set the start and end time widgets
							widget = form.getFormWidgetByName(WIDGET_START_TIME);
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(trigger.getStartTime());
							widget.setCalendarValue(calendar);
							//If there is an end time saved then set the widget else leave it blank
							if(trigger.getEndTime() != null){
								widget = form.getFormWidgetByName(WIDGET_END_TIME);
								Calendar calendar_end = new GregorianCalendar();
								calendar_end.setTime(trigger.getEndTime());
								widget.setCalendarValue(calendar_end);
							}
							
							widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
							
							//If the reoccur interval is less then 86400000 ms (24 hours in ms) than we reocuur multiple times per day and so we
							//set that radio button and set the minutes to reoccur per day
							if(strigger.getRepeatInterval() < 86400000){
								widget.setValue("REOCCUR_MULTIPLE_TIMES_PER_DAY");
								widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
								// Whole minutes by integer division: 900000 ms / 60000 = 15, and
								// 90000 ms gives 1, dropping the extra 30 s.
								widget.setValue((strigger.getRepeatInterval()/60000)+"");
							}
							//else we onle reoccur once per day so we set the radio button for that
							else{
								// Every interval of 24 hours or more shows as once per day, and
								// saving then stores it as a 1-day interval.
								widget.setValue("REOCCUR_ONCE_PER_DAY");
							}
							
								
						}
						//if a job is not reoccuring than is it a one time job and we set those widgets
						else{
							widget.setValue("ONE_TIME");
							widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(trigger.getStartTime());
							widget.setCalendarValue(calendar);
						}
						
					}
				}
				
			}
			
			// Visibility is decided on every render from the value just loaded or the user's
			// current choice.
			widget = form.getFormWidgetByName(WIDGET_ONE_TIME_OR_REOCCUR);
			if(widget.getValue()!=null && widget.getValue().equals("ONE_TIME")){
				widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_START_TIME);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_END_TIME);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
				widget.setBooleanProperty("hidden",true);
				// The hidden minutes field is set to "0" so it holds no earlier interval.
				widget.setValue("0");
				
				widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
				widget.setBooleanProperty("hidden",false);
			}
			//If the user selects Reoccur the we show all of the widgets usused for the In Effect Forever
			else if(widget.getValue()!=null && widget.getValue().equals("REOCCURING")){
				widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
				widget.setBooleanProperty("hidden",false);
				widget = form.getFormWidgetByName(WIDGET_START_TIME);
				widget.setBooleanProperty("hidden",false);
				widget = form.getFormWidgetByName(WIDGET_END_TIME);
				widget.setBooleanProperty("hidden",false);
				
				widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
				widget.setBooleanProperty("hidden",true);
				
				widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
				
				
				//If the reoccur radio button is set to More Than Once do show the field for them to enter the value for minutes to reoccur
				if("REOCCUR_MULTIPLE_TIMES_PER_DAY".equals(widget.getValue())){
					widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
					widget.setBooleanProperty("hidden",false);
					
				}
				else{
					widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
					widget.setBooleanProperty("hidden",true);
					widget.setValue("0");
				}
				
			}
			else{//If there was no selection from the radio button for one time or occuring forever then we hide all
				widget = form.getFormWidgetByName(WIDGET_REOCCUR_DAY_OR_MINUTE);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_START_TIME);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_END_TIME);
				widget.setBooleanProperty("hidden",true);
				widget = form.getFormWidgetByName(WIDGET_MINUTES_TO_REOCCUR);
				widget.setBooleanProperty("hidden",true);
				
				widget = form.getFormWidgetByName(WIDGET_ONE_TIME_TIME);
				widget.setBooleanProperty("hidden",true);
			
			}
			
			
			
		}
		catch (Exception e) {
			// Any failure while preparing the form, including a missing widget or slot, ends up as
			// this UserException.
			throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULE_PRERENDER", "Unable to display job schedule.", e);
		}	
		
		return 0;
	}
	
}
