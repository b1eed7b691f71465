/*
 * Defines the cluster-level scheduled job for PIM sync and the settings it carries.
 * getNodeJobClass names PIMSyncSchedulerJobNode as the class run on nodes. storeJobFromUI adds
 * typed values from the job form's sync widgets to the map built by the base class.
 * getPIMSyncJobPreferences reads those stored values back by finding the managed scheduler job
 * that runs this class. Both class lookups load lazily into static fields through loadClass.
 */
package com.quaretec.shr.pimsync;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ClusterJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class PIMSyncClusterSchedulerJob extends ClusterJob
{

	/**
	 * Form widget names, also used as the keys under which storeJobFromUI stores the widgets'
	 * values in the job map.
	 */
	public static final String JOB_PARAM_ENABLE_INCR_SYNC = "enable_incr_sync_checkbox";
	public static final String JOB_PARAM_FORCE_FULL_SYNC_DAYS = "force_full_sync_days_dropdown";
	public static final String JOB_PARAM_FORCE_FULL_SYNC_HOURS = "force_full_sync_hours_dropdown";
	public static final String JOB_PARAM_FORCE_FULL_SYNC_MINUTES = "force_full_sync_minutes_dropdown";
	public static final String JOB_PARAM_ENABLE_ONLY_ALLOW_FULL_SYNC = "only_allow_full_sync_checkbox";
	public static final String JOB_PARAM_ONLY_ALLOW_FULL_SYNC_START_TIME = "only_allow_full_sync_start_time_time_picker";
	public static final String JOB_PARAM_ONLY_ALLOW_FULL_SYNC_END_TIME = "only_allow_full_sync_end_time_time_picker";
	
	public Class getNodeJobClass()
	{
		// Loads the node class on first use and caches it in a static field; a missing class
		// raises NoClassDefFoundError.
		return pimSyncSchedulerJobNodeClass == null ? (pimSyncSchedulerJobNodeClass = loadClass("com.quaretec.shr.pimsync.PIMSyncSchedulerJobNode")) : pimSyncSchedulerJobNodeClass;
	}

	public Map storeJobFromUI(UIRenderContext context, RuntimeNormalFormInterface form, GUID jobGUID) throws SchedulerException
	{
		// Starts from the base class's map and only adds entries; a widget absent from the form
		// leaves its key unset.
		Map jobMap = super.storeJobFromUI(context, form, jobGUID);
		
		RuntimeFormWidgetInterface widget;
		
		widget = form.getFormWidgetByName(JOB_PARAM_ENABLE_INCR_SYNC);
		if(widget != null)
		{
			String widgetValue = (String) widget.getValue();
			// The checkbox counts as true only for the exact value "1"; null or any other value
			// gives false.
			Boolean enableIncrSync = new Boolean(widgetValue != null && widgetValue.equals("1"));
			jobMap.put(JOB_PARAM_ENABLE_INCR_SYNC, enableIncrSync);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_FORCE_FULL_SYNC_DAYS);
		if(widget != null)
		{
			// The dropdown value must be a decimal integer string; null or text such as "abc"
			// throws NumberFormatException, which this method does not catch. The hours and
			// minutes dropdowns below follow the same rule.
			Integer forceFullSyncDays = new Integer((String) widget.getValue());
			jobMap.put(JOB_PARAM_FORCE_FULL_SYNC_DAYS, forceFullSyncDays);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_FORCE_FULL_SYNC_HOURS);
		if(widget != null)
		{
			Integer forceFullSyncHours = new Integer((String) widget.getValue());
			jobMap.put(JOB_PARAM_FORCE_FULL_SYNC_HOURS, forceFullSyncHours);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_FORCE_FULL_SYNC_MINUTES);
		if(widget != null)
		{
			Integer forceFullSyncMinutes = new Integer((String) widget.getValue());
			jobMap.put(JOB_PARAM_FORCE_FULL_SYNC_MINUTES, forceFullSyncMinutes);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_ENABLE_ONLY_ALLOW_FULL_SYNC);
		if(widget != null)
		{
			String widgetValue = (String) widget.getValue();
			Boolean onlyAllowFullSync = new Boolean(widgetValue != null && widgetValue.equals("1"));
			jobMap.put(JOB_PARAM_ENABLE_ONLY_ALLOW_FULL_SYNC, onlyAllowFullSync);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_ONLY_ALLOW_FULL_SYNC_START_TIME);
		if(widget != null)
		{
			// Time pickers are stored as the Calendar objects that the widget returns.
			Calendar widgetValue = widget.getCalendarValue();
			jobMap.put(JOB_PARAM_ONLY_ALLOW_FULL_SYNC_START_TIME, widgetValue);
		}
		
		widget = form.getFormWidgetByName(JOB_PARAM_ONLY_ALLOW_FULL_SYNC_END_TIME);
		if(widget != null)
		{
			Calendar widgetValue = widget.getCalendarValue();
			jobMap.put(JOB_PARAM_ONLY_ALLOW_FULL_SYNC_END_TIME, widgetValue);
		}
		
		return jobMap;
	}
	
	public static Map getPIMSyncJobPreferences()
	{
		// The result is always a new map, empty when no matching job exists or the scheduler
		// fails.
		HashMap prefMap = new HashMap();
		Scheduler sched;
		try 
		{
			JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
			sched = jh.getScheduler();
			// Only jobs in the MANAGED group are searched, and the first one whose job class is
			// this class is used.
			final String[] jobNames = sched.getJobNames(ScheduleGroup.MANAGED.toString());
			JobDetail jobDetail = null;
			
			for (int i = 0; i < jobNames.length; i++)
			{
				JobDetail jd = sched.getJobDetail(jobNames[i], ScheduleGroup.MANAGED.toString());
				
				// Find the managed job that runs this class
				if(jd.getJobClass() == (pimSyncClusterSchedulerJobClass == null?(pimSyncClusterSchedulerJobClass = loadClass("com.quaretec.shr.pimsync.PIMSyncClusterSchedulerJob")):pimSyncClusterSchedulerJobClass))
				{
					jobDetail = jd;
					break;
				}
			}

			if(jobDetail != null)
			{
				// Copies the entries, so adding to or removing from the returned map leaves the
				// job's stored data map as it is.
				prefMap.putAll(jobDetail.getJobDataMap());
			}
			return prefMap;
		} 
		catch (SchedulerException e) 
		{
			// Scheduler errors are printed and swallowed, and callers get the map as it stands,
			// possibly empty.
			e.printStackTrace(); 
		}
		return prefMap;
	}
	
	private static Class pimSyncSchedulerJobNodeClass;
	private static Class pimSyncClusterSchedulerJobClass;
	
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class loadClass( String className )
	{
		try {
		return Class.forName( className );
		} catch ( ClassNotFoundException x ) {
		throw new NoClassDefFoundError( x.getMessage() );
		}
	}
	
}
