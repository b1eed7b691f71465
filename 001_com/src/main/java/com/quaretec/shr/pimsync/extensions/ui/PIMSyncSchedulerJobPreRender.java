/*
 * Fills the PIMSync scheduler job form from the PIMSync job preferences before the form is shown.
 * Each preference is read from the map under the same key as its widget's name and written to that
 * widget, with a default when the entry is absent. Checkboxes get "1" or "0", the day, hour and
 * minute dropdowns get the integer as text, and the two time pickers get a Calendar. Any failure
 * is wrapped in a single UserException.
 */
package com.quaretec.shr.pimsync.extensions.ui;

import com.quaretec.shr.pimsync.PIMSyncClusterSchedulerJob;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Pre-render that fills the PIMSync job form from the PIMSync job preferences.
 */
public class PIMSyncSchedulerJobPreRender extends FormExtensionBase {

    private static final String WIDGET_JOB_GUID = "job_guid";

    /**
     * PreRender for JobSchedulerJob UI.
     */
    protected int preRenderForm(UIRenderContext renderContext,RuntimeNormalFormInterface form) throws UserException {
    	try {
    		// get pimsync prefs map
         	Map pimSyncPrefs = PIMSyncClusterSchedulerJob.getPIMSyncJobPreferences();
        	RuntimeFormWidgetInterface widget;
        	
        	// checkbox
        	widget = form.getFormWidgetByName("enable_incr_sync_checkbox");
        	// An absent preference means unchecked; the widget takes the string "1" or "0", not a
        	// Boolean.
        	Boolean enableIncrSync = (Boolean)pimSyncPrefs.get("enable_incr_sync_checkbox");
        	if (enableIncrSync == null) enableIncrSync = new Boolean(false);
        	widget.setValue(enableIncrSync.booleanValue() ? "1" : "0");
        	
    		// force_full_sync_days_dropdown
        	widget = form.getFormWidgetByName("force_full_sync_days_dropdown");
        	Integer forceFullSyncDays = (Integer)pimSyncPrefs.get("force_full_sync_days_dropdown");
        	// Absent interval parts default to 0 and are set as decimal text, so 5 becomes "5".
        	if (forceFullSyncDays == null) forceFullSyncDays = new Integer(0);
        	widget.setValue(forceFullSyncDays.toString());
        	
        	// force_full_sync_hours_dropdown
        	widget = form.getFormWidgetByName("force_full_sync_hours_dropdown");
        	Integer forceFullSyncHours = (Integer)pimSyncPrefs.get("force_full_sync_hours_dropdown");
        	if (forceFullSyncHours == null) forceFullSyncHours = new Integer(0);
        	widget.setValue(forceFullSyncHours.toString());
        	
        	// force_full_sync_minutes_dropdown
        	widget = form.getFormWidgetByName("force_full_sync_minutes_dropdown");
        	Integer forceFullSyncMinutes = (Integer)pimSyncPrefs.get("force_full_sync_minutes_dropdown");
        	if (forceFullSyncMinutes == null) forceFullSyncMinutes = new Integer(0);
        	widget.setValue(forceFullSyncMinutes.toString());
    		
        	// checkbox
        	widget = form.getFormWidgetByName("only_allow_full_sync_checkbox");
        	Boolean onlyAllowFullSync = (Boolean)pimSyncPrefs.get("only_allow_full_sync_checkbox");
        	if (onlyAllowFullSync == null) onlyAllowFullSync = new Boolean(false);
        	widget.setValue(onlyAllowFullSync.booleanValue() ? "1" : "0");
        	
        	// only_allow_full_sync_start_time_time_picker 
        	widget = form.getFormWidgetByName("only_allow_full_sync_start_time_time_picker" );
        	java.util.Calendar onlyAllowFullSyncStartTime = (java.util.Calendar)pimSyncPrefs.get("only_allow_full_sync_start_time_time_picker");
        	// If no start time is stored, the picker shows 00:00:00 local time on a fixed day.
        	if (onlyAllowFullSyncStartTime == null) onlyAllowFullSyncStartTime = new  java.util.GregorianCalendar(1970, 0, 1, 0,0,0);
        	widget.setCalendarValue(onlyAllowFullSyncStartTime);
        	
        	// only_allow_full_sync_end_time_time_picker
        	widget = form.getFormWidgetByName("only_allow_full_sync_end_time_time_picker" );
        	java.util.Calendar onlyAllowFullSyncEndTime = (java.util.Calendar)pimSyncPrefs.get("only_allow_full_sync_end_time_time_picker");
        	// If no end time is stored, it defaults to 02:00:00 on the same day, so the default
        	// window spans two hours.
        	if (onlyAllowFullSyncEndTime == null) onlyAllowFullSyncEndTime = new  java.util.GregorianCalendar(1970, 0, 1, 2,0,0);
        	widget.setCalendarValue(onlyAllowFullSyncEndTime);
        	
    	} catch (Exception e) {
            // Any exception here, such as a ClassCastException from an unexpected preference type
            // or a failure in a widget lookup, is rethrown as one UserException with this key.
            throw new UserException("EXP_JOBSCHEDULER_PIMSYNCJOB_PRERENDER", "Unable to display pimsync job.", e);
    	}

        // Returns 0 once all seven widgets have been set.
        return 0;
    }
}
