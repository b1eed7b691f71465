package com.quaretec.shr.jobscheduler.extension.ui.job;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.List;

import org.quartz.JobDetail;
import org.quartz.Scheduler;

/**
 * Fills the job form from the job selected in scheduler_job_list and chooses the job type specific
 * subform.
 */
public class JobPreRender extends FormExtensionBase {

	//Widget names
	private static final String WIDGET_JOB_GUID = "job_guid";
	private static final String WIDGET_JOB_TYPE = "job_type";
	private static final String WIDGET_JOB_NAME = "job_name";
	private static final String WIDGET_RUN_ON_ALL_SERVERS = "run_on_all_servers";
	private static final String ACTION_NEW = "new";
	
	//Runs when the form is being displayed on screen
	protected int preRenderForm(final UIRenderContext context,
			final RuntimeNormalFormInterface form) throws UserException {
		//Hide the run on all servers widget
		RuntimeFormWidgetInterface widget = form
		.getFormWidgetByName(WIDGET_RUN_ON_ALL_SERVERS);

		// Hidden before the try block so it stays hidden even when loading the job fails.
		widget.setBooleanProperty("hidden", true);
		
		try {
		
			//Get state from context
			StateInterface state = context.getState();
			//Get the current form
			RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
			//Get the parent form
			RuntimeFormInterface parentform = form.getParentForm(state);
			// Unlike the dropdowns, the slot is found on the parent of this form itself.
			SlotInterface    slot = parentform.getSubSlot("scheduler_job_list");

			//Get the list form so we can find what job is selected
			RuntimeListFormInterface list = (RuntimeListFormInterface)state.getRuntimeForm(slot, null);

			//Get the listTagBucket to find out what job is selected
			StringBucket              stringBucket = (StringBucket)((RuntimeListForm)list).getBucket("listTagBucket");

			//A job is selected
			if (stringBucket != null && stringBucket.getStringValue() != null)
			{
				//The bucket holds the delete marker
				if (stringBucket.getStringValue().equals("DELETE")) {
					//Send the empty form to the job type specific slot so that
					//no job type specific parameters will be displayed
					SlotInterface subslot = currentform.getSubSlot("job_type_specific_slot");
					((RuntimeFormExtendedInterface)currentform).setSpecialFormType(state, subslot, (short)0, "blank");
					//Get the job name form field and empty it
					widget = form.getFormWidgetByName(WIDGET_JOB_NAME);
					// The DELETE marker clears name and type alongside the blank subform so
					// nothing of the removed job stays on screen.
					widget.setValue(null);
					//Get the job type form field and empty it
					widget = form.getFormWidgetByName(WIDGET_JOB_TYPE);
					// The bucket is emptied afterwards, so the next render finds no selection and
					// leaves the form alone.
					widget.setValue(null);
					//Empty the string bucket
					stringBucket.setValue(null);
				}
				//Edit the job
				else
				{//Get the selected job
					// Any value other than the marker is taken as a job name in the managed group.
					String selectedValue = stringBucket.getStringValue();
					JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
					// The Quartz scheduler returns null for an unknown name, which the else branch
					// below handles.
					Scheduler sched = jh.getScheduler();
					//Retrieve the selected job from the job scheduler
					JobDetail job = sched.getJobDetail(selectedValue, ScheduleGroup.MANAGED.toString());
					//If the job isn't null
					if (job != null) {
						//Get the names of the class
						String jobClassString = job.getJobClass().getName();
						//Set the job GUID
						widget = form.getFormWidgetByName(WIDGET_JOB_GUID);
						// The GUID widget gets the Quartz job name; the description is shown as
						// the job name.
						widget.setValue(job.getName());
						//Set the job name
						widget = form.getFormWidgetByName(WIDGET_JOB_NAME);
						widget.setValue(job.getDescription());
						//Get the job type field
						widget = form.getFormWidgetByName(WIDGET_JOB_TYPE);
						//Get the values inside the job type dropdown
						DropdownContents content = widget.getDropdownContents();
						DropdownContentsContext ddcontext = widget.getDropdownContext();
						// Each value holds the job class name and, after a semicolon, the form
						// type; for example "a.b.SomeJob;someForm" renders someForm.
						List values = content.getValues(ddcontext);
						//Parse through values to find the job type that contains the class name
						for (int valueCounter = 0; valueCounter < values.size(); valueCounter++) {
							String value = (String) values.get(valueCounter);
							// This is a substring match with no break, so when several entries
							// match, the last one sets the widget and subform.
							if (value.indexOf(jobClassString) > -1) {
								// A semicolon missing or at position 0 leaves the type set but the
								// subform unchanged.
								widget.setValue(value);
								//The form type follows the semicolon
								int index1 = value.indexOf(";");
								//Make sure that a semicolon was found
								if (index1 > 0) {
									//Get the form type
									String formType = value.substring(index1 + 1);
									//Render that form in the job_type_specific_slot
									SlotInterface subslot = currentform.getSubSlot("job_type_specific_slot");
									((RuntimeFormExtendedInterface)currentform).setSpecialFormType(state, subslot, (short)0, formType);
								}
							}
						}
					}
					//No such job in the scheduler
					else
					{
						//Send the empty form to the job type specific slot so that
						//no job type specific parameters will be displayed
						SlotInterface subslot = currentform.getSubSlot("job_type_specific_slot");
						((RuntimeFormExtendedInterface)currentform).setSpecialFormType(state, subslot, (short)0, "blank");
						//Get the job name form field and empty it
						widget = form.getFormWidgetByName(WIDGET_JOB_NAME);
						// Same clearing as for DELETE, but the bucket keeps the stale name.
						widget.setValue(null);
						//Get the job type form field and empty it
						widget = form.getFormWidgetByName(WIDGET_JOB_TYPE);
						widget.setValue(null);
					}
				} 
			}
		}//end try block
		catch (Exception e) {
			// Any failure while loading the job is reported as this one display error.
			throw new UserException(
					"EXP_JOBSCHEDULER_JOB_PRERENDER",
					"Unable to display job.", e);
		}//end catch block
		return 0;
	}//end preRenderForm method
}//end JobPreRender class
