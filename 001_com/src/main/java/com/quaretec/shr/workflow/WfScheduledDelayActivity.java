/*
 * Keeps the records of delayed workflow activities, whose timed events live as jobs in the job
 * scheduler, and moves each record between SCHEDULED, SUSPENDED and TERMINATED. Suspend deletes
 * the scheduler job and stamps the suspension time. Resume measures the time spent suspended,
 * schedules a fresh one-time job pushed later by that interval, and replaces the record with a new
 * SCHEDULED one through createScheduledDelayActivityEntry. Terminate deletes the job only while it
 * is still scheduled. Each of the three reads the status first, returns quietly if the work is
 * already done, throws EpiWorkflowException for a disallowed state, and releases the scheduler in
 * finally.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.RaiseEventJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * This class models the activities currently scheduled for delay.
 */
public class WfScheduledDelayActivity {
	/**
	 * Attribute paths on the "scheduled_delay_activity" bio; this one holds the scheduler job GUID
	 * as a string, which suspend and terminate turn back into a GUID to delete the job.
	 */
	public static final String ATTRPATH_SCHEDULED_ITEM_ID = "scheduler_item_id";  //String
	public static final String ATTRPATH_PROCESS_ID = "process_instance_id"; //String
	public static final String ATTRPATH_TASK_ID = "task_instance_id"; //String
	public static final String ATTRPATH_ACTIVITYDEF_ID = "activitydef_id"; //String
	public static final String ATTRPATH_STATUS = "status";  //String
	/**
	 * Running total carried over from entry to entry by resume; a missing value counts as 0.
	 */
	public static final String ATTRPATH_SUSPENSION_DURATION = "suspension_duration";  //int in seconds, total seconds during suspension  
	/**
	 * Written by suspend and read by resume as the start of the interval to add.
	 */
	public static final String ATTRPATH_SUSPENDING_DATE = "suspending_date";  //Calendar, the time when be suspended
	/**
	 * Resume shifts this by the seconds of the latest suspension and stores the shifted value in
	 * the new entry.
	 */
	public static final String ATTRPATH_INITIAL_TIME = "initial_time";  //Calendar, the time the job is scheduled to run
	/**
	 * The app bioref, outer loop count and loop count are copied into the event on resume and read
	 * back from it when the new entry is built.
	 */
	public static final String ATTRPATH_APP_BIOREF = "app_bioref";  //BioRef
	public static final String ATTRPATH_OUTERLOOP_COUNT = "outer_loop_count";  //int
	public static final String ATTRPATH_LOOP_COUNT = "loop_count";  //int
	
	/**
	 * Path to the owning process bio; resume attaches the replacement entry to it.
	 */
	public static final String ATTRPATH_PROCESS = "process";
	
	/**
	 * Stops the timer of a SCHEDULED entry by removing its scheduler job and marking the entry
	 * SUSPENDED with the current time.
	 */
	public static void suspendScheduledDelayActivity (EpnyServiceContext ctx, ILoggerCategory log, Bio scheduleditem_bio)throws EpiException{
		String scheduleditem_id_str =null ;
		String scheduleditem_state =null;
		JobScheduler jss=null;
		try {
			if (log.isDebugEnabled()){
	        	log.debug ("LOG_WF_ENTER_SUSPEND_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Enter: Suspending an scheduled delay activity by bio.", 0L);
	        }
			String oldValue = (String)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_STATUS,true);
			// Calling this on an entry that is already suspended changes nothing and touches no
			// scheduler.
			if (oldValue.equals("SUSPENDED")){
				// already in suspension state/return
				return;
			}
			scheduleditem_id_str =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_SCHEDULED_ITEM_ID);
	    	scheduleditem_state =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_STATUS);
	    	
			String required_state_stypes = "SCHEDULED";		
			// Only SCHEDULED may be suspended; for example, an EXECUTED or TERMINATED entry throws
			// here.
			if (scheduleditem_state==null || !scheduleditem_state.equals (required_state_stypes)){
				//log the event
				log.info ("LOG_WF_CANNOT_SUSPEND_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Can not perform suspension under current state: {0}", 0L, new Object[]{scheduleditem_state});
				
				//exception thrown for workflow runtime to handle it at top level, usually log the error
				throw new EpiWorkflowException ("EXP_WF_CANNOT_SUSPEND_SCHEDULED_DELAY_ACTIVITY_DUETO_WARONG_STATE","The activity is in a state which can not be suspended: {0}.", 0L, new Object[]{scheduleditem_state});
			}
			
			GUID item = new GUID (scheduleditem_id_str);
			//get scheduler service, and call delete it from scheduler
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			// The job is deleted through the local scheduler service, while resume schedules
			// through the clustered one.
			jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
			// With the job gone, the delayed event cannot fire while suspended; resume later
			// schedules a new job under a new id.
			jss.deleteJob(item, ScheduleGroup.WORKFLOW);
			
			//mark the status of schedule scheduleditem_bio as suspended
			scheduleditem_bio.set(WfScheduledDelayActivity.ATTRPATH_STATUS, "SUSPENDED");
			//set the suspending date
			java.util.Calendar cal = java.util.Calendar.getInstance();
			// Resume subtracts this timestamp from the current time to get the length of this
			// suspension.
			scheduleditem_bio.set(WfScheduledDelayActivity.ATTRPATH_SUSPENDING_DATE, cal);
			
			UnitOfWork uow = scheduleditem_bio.getUnitOfWork();
			
			if (log.isDebugEnabled()){
				log.debug ("LOG_WF_DELAYACTIVITY_SUSPENDED", "The delay activity {0} in process instance {1} is suspended locally. The outloop is {2}, the loop count is {3}.", 0L, new Object[]{scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_ACTIVITYDEF_ID),scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_PROCESS_ID),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_OUTERLOOP_COUNT),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_LOOP_COUNT)});
			}
			
			// The unit of work is saved here only when WfUtil.runInPrior652Mode says so; otherwise
			// it is left for the caller to save.
			if (WfUtil.runInPrior652Mode (uow)){
				uow.save();
			}
			
			if (log.isDebugEnabled()){
	        	log.debug ("LOG_WF_EXIT_SUSPEND_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Exit: Suspending an scheduled delay activity by bio.", 0L);
	        }
 	    }
		catch(EpiWorkflowException ex ){
			throw ex;
		}
		catch (Exception ex){
			// Any other failure is wrapped with the original exception and the scheduled item id.
			EpiWorkflowException ex1 =  new EpiWorkflowException ("EXP_WF_CANNOT_SUSPEND_SCHEDULED_DELAY_ACTIVITY_DUETO_UNKOWN_REASON","The activity can not be suspended because of unidentified reason. The scheduled item id is: {0}.", 0L, ex, new Object[]{scheduleditem_id_str});
			throw ex1;
		}
		finally{
			// The cleanup runs only if the service was obtained, so an early return or a state
			// error skips it.
			if (jss!=null)
				jss.cleanup();
		}
	}
	
	/**
	 * Restarts a SUSPENDED entry: it adds the latest suspension to the running total, schedules a
	 * new job at the shifted time, and swaps the old record for a new SCHEDULED one.
	 */
	public static void resumeScheduledDelayActivity (EpnyServiceContext ctx, ILoggerCategory log, Bio scheduleditem_bio)throws EpiException{
		String scheduleditem_id_str =null ;
		String scheduleditem_state =null;
		JobScheduler jss=null;
		try {
			if (log.isDebugEnabled ()){
	        	log.debug ("LOG_WF_ENTER_RESUME_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Enter: Resuming an scheduled delay activity by bio.", 0L);
	        }
			String oldValue = (String)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_STATUS,true);
			// An entry that is SCHEDULED or EXECUTED is left alone; any other status apart from
			// SUSPENDED fails the check below.
			if (oldValue.equals("SCHEDULED") || oldValue.equals("EXECUTED")){
				return;
			}
			
			scheduleditem_id_str =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_SCHEDULED_ITEM_ID);
	    	scheduleditem_state =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_STATUS);
	    	
			String required_state_stypes = "SUSPENDED";		
			if (scheduleditem_state==null || !scheduleditem_state.equals(required_state_stypes)){
				//log the event
				log.info ("LOG_WF_CANNOT_RESUME_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Can not perform resuming under current state: {0}.", 0L, new Object[]{scheduleditem_state});
				
				//exception thrown for workflow runtime to handle it at top level, usually log the error
				throw new EpiWorkflowException ("EXP_WF_CANNOT_RESUME_SCHEDULED_DELAY_ACTIVITY_DUETO_WARONG_STATE","The activity is in a state which can not be resumed: {0}.", 0L, new Object[]{scheduleditem_state}); 
			}
			
			
			//calculate new total suspended time
			java.util.Calendar suspending_cal = (java.util.Calendar)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_SUSPENDING_DATE);
			java.util.Calendar now_cal = java.util.Calendar.getInstance();
			long t1 =  now_cal.getTime().getTime();
			long t2 = suspending_cal.getTime().getTime();
			// For example, a suspension at 10:00:00 with a resume at 10:05:00 gives t1 - t2 =
			// 300000 ms; the result is later added as seconds to the initial time.
			int duration = WfUtil.getDurationFromMilliSeconds(t1 - t2);
			
			// Null on the first resume, so the total then starts from this suspension alone; with
			// 60 stored and 300 new, 360 is written.
			Integer past_duration_l =  (Integer)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_SUSPENSION_DURATION);
			int past_duration = 0;
			if (past_duration_l!=null){
				past_duration = past_duration_l.intValue();
			}
			int total_suspension_duration = duration + past_duration;
			scheduleditem_bio.set(WfScheduledDelayActivity.ATTRPATH_SUSPENSION_DURATION, new Integer (duration + past_duration));
			
			//get data for recreate the event
			//process_instance_id, task_instance_id
			Event event = new Event();
			// The event gets the property names that createScheduledDelayActivityEntry reads back,
			// so these keys must stay in step with that method.
			event.setEventProperty("Process_ID", scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_PROCESS_ID));
			BioRef app_bioref =  (BioRef)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_APP_BIOREF);
			// A missing app bioref is passed on as a null property instead of a bioref string.
			event.setEventProperty("App_BioRef", (app_bioref==null)?null:app_bioref.getBioRefString());
			event.setEventProperty("Task_ID", scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_TASK_ID));
			event.setEventProperty("ActivityDef_ID", scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_ACTIVITYDEF_ID));
			event.setEventProperty("OuterLoop_Count", scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_OUTERLOOP_COUNT));
			event.setEventProperty("Loop_Count", scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_LOOP_COUNT));
			
	    	//calculate initial_time
			Calendar init_cal = (Calendar)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_INITIAL_TIME);
			// The stored initial time already includes earlier suspensions, so it moves later by
			// the latest interval only. For example, a 10:00 run with 120 new seconds becomes 10:02.
			init_cal.add (Calendar.SECOND,duration);
			
			//get scheduler service, and create a new schedule with a new id
			EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
			jss = (JobScheduler) mgr.getClusteredService("JobSchedulerService");
			
			Hashtable<String, Object> jobMap = new Hashtable<String, Object> ();
			jobMap.put("event", event);
			
			// The job map carries the event and its destination name for the RaiseEventJob that
			// runs at the scheduled time.
			jobMap.put ("destinationName", "WfActivityDelay") ; //The address of workflow
			
			
			// The new job id is stored in the replacement entry, so a later suspend or terminate
			// deletes this job and not the old one.
			GUID jobID = new GUID();
			
			// A one-time job fires once at init_cal, which was already moved later by the latest
			// suspension.
			jss.scheduleOneTimeNonDurableJob(jobID, "Workflow Job", ScheduleGroup.WORKFLOW, RaiseEventJob.class, jobMap, ScheduleGroup.WORKFLOW, init_cal.getTime(), false);
			
			UnitOfWork uow = scheduleditem_bio.getUnitOfWork();
			
			//delete current bio, and create a new one
			scheduleditem_bio.delete();
			// The owning process is read from the deleted entry, and the new entry gets the
			// accumulated total rather than only the latest interval.
			WfScheduledDelayActivity.createScheduledDelayActivityEntry (uow, scheduleditem_bio.getBio (WfScheduledDelayActivity.ATTRPATH_PROCESS), jobID, event, init_cal, total_suspension_duration,log);
			
			if (log.isDebugEnabled()){
	        	log.debug ("LOG_WF_DELAYACTIVITY_RESUMED", "The delay activity {0} in process instance {1} is rescheduled locally due to resume. The outloop is {2}, the loop count is {3}.", 0L, new Object[]{scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_ACTIVITYDEF_ID),scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_PROCESS_ID),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_OUTERLOOP_COUNT),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_LOOP_COUNT)});
	        }
			
			if (WfUtil.runInPrior652Mode (uow)){
				uow.save();
			}
			
			if (log.isDebugEnabled()){
	        	log.debug ("LOG_WF_EXIT_RESUME_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Exit: Resume an scheduled delay activity by bio.", 0L);
	        }
 	    }
		catch(EpiWorkflowException ex ){
			throw ex;
		}
		catch (Exception ex){
			// Failures other than workflow exceptions become an EpiWorkflowException that carries
			// the scheduled item id.
			throw new EpiWorkflowException ("EXP_WF_CANNOT_RESUME_SCHEDULED_DELAY_ACTIVITY_DUETO_UNKOWN_REASON", "The activity can not be resumed because of unidentified reason: {0}.", 0L, new Object[]{scheduleditem_id_str});
		}
		finally{
			if (jss!=null)
				jss.cleanup();
		}
	}
	
	/**
	 * Marks a SCHEDULED or SUSPENDED entry TERMINATED and removes its scheduler job if one still
	 * exists.
	 */
	public static void terminateScheduledDelayActivity (EpnyServiceContext ctx, ILoggerCategory log, Bio scheduleditem_bio)throws EpiException{
		String scheduleditem_id_str =null ;
		String scheduleditem_state =null;
		JobScheduler jss=null;
		try {
			if (log.isDebugEnabled()){
	        	log.debug ("LOG_WF_ENTER_TERMINATE_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Enter: Terminating an scheduled delay activity by bio.", 0L);
	        }
			String oldValue = (String)scheduleditem_bio.get (WfScheduledDelayActivity.ATTRPATH_STATUS,true);
			// Terminating twice is a no-op.
			if (oldValue.equals("TERMINATED")){
				return;
			}
			
			scheduleditem_id_str =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_SCHEDULED_ITEM_ID);
	    	scheduleditem_state =  scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_STATUS);
	    	
			String required_state_stypes[] = {"SCHEDULED", "SUSPENDED"};		
			boolean qualified = false;
			// If the status is null, this whole block is skipped and the method returns without
			// changing anything.
			if (scheduleditem_state!=null){
				for (int i=0;i<required_state_stypes.length;i++){
					if (scheduleditem_state.equals (required_state_stypes[i])){
						qualified = true;
						break;
					} 
				}
				if (!qualified){
					//log the event
					log.info ("LOG_WF_CANNOT_TERMINATE_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Can not perform termination under current state: {0}.", 0L, new Object[]{scheduleditem_state});
					
					//exception thrown for workflow runtime to handle it at top level, usually log the error
					throw new EpiWorkflowException ("EXP_WF_CANNOT_TERMINATE_SCHEDULED_DELAY_ACTIVITY_DUETO_WARONG_STATE","The activity is in a state which can not be terminated: {0}.", 0L, new Object[]{scheduleditem_state}); 
				}
				
				// Only a SCHEDULED entry still has a live job; suspend already deleted the job of
				// a SUSPENDED entry.
				if (scheduleditem_state.equals("SCHEDULED")){
					GUID item = new GUID (scheduleditem_id_str);
					//get scheduler service, and call delete it from scheduler
					EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
					jss = (JobScheduler) mgr.getLocalService("JobSchedulerService");
					jss.deleteJob(item, ScheduleGroup.WORKFLOW);
				}
				
				//mark the status of schedule scheduleditem_bio as terminated
				scheduleditem_bio.set(WfScheduledDelayActivity.ATTRPATH_STATUS, "TERMINATED");
				
				if (log.isDebugEnabled()){
					log.debug ("LOG_WF_DELAYACTIVITY_TERMINATED", "The delay activity {0} in process instance {1} is terminated locally. The outloop is {2}, the loop count is {3}.", 0L, new Object[]{scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_ACTIVITYDEF_ID),scheduleditem_bio.getString(WfScheduledDelayActivity.ATTRPATH_PROCESS_ID),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_OUTERLOOP_COUNT),scheduleditem_bio.get(WfScheduledDelayActivity.ATTRPATH_LOOP_COUNT)});
				}
				
				UnitOfWork uow = scheduleditem_bio.getUnitOfWork();			
				// As in the other methods, the save happens here only in the mode
				// WfUtil.runInPrior652Mode reports, and is otherwise left to the caller.
				if (WfUtil.runInPrior652Mode (uow)){
					uow.save();
				}
				
				if (log.isDebugEnabled()){
		        	log.debug ("LOG_WF_EXIT_TERMINATE_SCHEDULED_DELAY_ACTIVITY_BYBIO", "Exit: Terminating an scheduled delay activity by bio.", 0L);
		        }
			}
 	    }
		catch(EpiWorkflowException ex ){
			throw ex;
		}
		catch (Exception ex){
			throw new EpiWorkflowException ("EXP_WF_CANNOT_SUSPEND_SCHEDULED_DELAY_ACTIVITY_DUETO_UNKOWN_REASON","The activity can not be suspended because of unidentified reason. The scheduled item id is: {0}.", 0L, new Object[]{scheduleditem_id_str});
		}
		finally{
			if (jss!=null)
				jss.cleanup();
		}
	}
	
	/**
	 * Builds a new "scheduled_delay_activity" bio in uow from the event properties, sets it to
	 * SCHEDULED with the given job id, time and suspension total, and adds it to the process bio's
	 * collection. OuterLoop_Count and Loop_Count must be Integer properties, because a missing one
	 * throws NullPointerException when it is unboxed.
	 */
	public static Bio createScheduledDelayActivityEntry (UnitOfWork uow, Bio process_bio, GUID item, Event e, Calendar initial_time, int suspension_duration, ILoggerCategory log)throws EpiException{
		Bio s_bio = uow.createBio ("scheduled_delay_activity");
		String process_id = (String)e.getEventProperty("Process_ID");
		String appref_str = (String)e.getEventProperty("App_BioRef");
		BioRef app_bioref = BioRef.createBioRefFromString (appref_str);		
		String task_id = (String)e.getEventProperty("Task_ID");
		String adef_id = (String)e.getEventProperty("ActivityDef_ID");
		int outerloop_count = ((Integer)e.getEventProperty("OuterLoop_Count")).intValue();
		int loop_count = ((Integer)e.getEventProperty("Loop_Count")).intValue();
		
		// The GUID is stored in string form, and suspend and terminate rebuild it with new
		// GUID(String).
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_SCHEDULED_ITEM_ID, item.toString());
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_PROCESS_ID, process_id);
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_APP_BIOREF, app_bioref);
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_TASK_ID, task_id);
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_ACTIVITYDEF_ID, adef_id);
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_STATUS, "SCHEDULED");
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_SUSPENSION_DURATION, new Integer (suspension_duration));
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_INITIAL_TIME, initial_time);
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_OUTERLOOP_COUNT, new Integer (outerloop_count));
		s_bio.set (WfScheduledDelayActivity.ATTRPATH_LOOP_COUNT, new Integer (loop_count));
		
		//relate the s_bio to the process_bio
		process_bio.addToBioCollection ("scheduled_delay_activities", s_bio);
		
		if (log.isDebugEnabled()){
			log.debug ("LOG_WF_DELAYACTIVITY_SCHEDULED", "The delay activity {0} in process instance {1} is scheduled locally. The outloop is {2}, the loop count is {3}.", 0L, new Object[]{adef_id, process_bio.getString("process_instance_id"),new Integer (outerloop_count),new Integer (loop_count)});
        }
		return s_bio;
	}
	
	/**
	 * Overload for a first scheduling, with a suspension total of 0; note that the calendar comes
	 * before the event here, unlike in the full method.
	 */
	public static Bio createScheduledDelayActivityEntry (UnitOfWork uow, Bio process_bio, GUID item, Calendar cal, Event e, ILoggerCategory log)throws EpiException{		
		return createScheduledDelayActivityEntry (uow, process_bio, item, e, cal, 0, log);
	}
}
