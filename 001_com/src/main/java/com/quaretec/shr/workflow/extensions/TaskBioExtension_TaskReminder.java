package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.WfReminderTime;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.sync.objects.SyncActionAlignment;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.sync.util.SyncableCalendarParameter;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/* This Bio extension will create task specific reminder as needed. It is intended to be
   used with Workflow task Bio type. 
   At the before update state, it determines if a reminder need to be cleared or a new
   reminder needs to be set, or both actions. If clearing an existing reminder and setting
   a new one, the reminder will be cleared first then a new one will be set.
   At the after update state, it will cancel the scheduled reminder as needed and set
   a new reminder as needed. 
   The extension expects 'reminder_flag' and 'reminder_date' on the passed in Bio.
*/  
public class TaskBioExtension_TaskReminder extends BioExtensionBase {
   // The following variables are used in determining message.
   public static String TM_TASKDUE = "TXT_WORKFLOW_TASK_REMINDER_MSG6";
   public static String TM_TASKDUEIN = "TXT_WORKFLOW_TASK_REMINDER_MSG5";
   public static String TM_ACTIVITYNAME = "TXT_WORKFLOW_TASK_REMINDER_MSG4";
   public static String TM_TASKNAME = "TXT_WORKFLOW_TASK_REMINDER_MSG3";
   public static String TM_DUEMESSAGE = "TXT_WORKFLOW_TASK_REMINDER_MSG2";
   public static String TM_HEADER = "TXT_WORKFLOW_TASK_REMINDER_MSG1";
   private static String AGENTUSER_ATTRPATH_EMAIL_ADDRESS = null;
    // Indicate if a reminder need to be set or cleared. Calculated at the beforeUpdate state.
   private boolean REMINDER_UPDATE_FLAG = false;
   private boolean REMINDER_SET_FLAG = false;
   private boolean REMINDER_CLEAR_FLAG = false;
   public static ILoggerCategory log = LoggerFactory.getInstance(TaskBioExtension_TaskReminder.class);
   private boolean command_inprogress = false;
   
   // The following reminder kind constants are used in firing mobile sync event.
   public static int REMINDER_POPUP = 1; 
   public static int REMINDER_EMAIL = 2; 

   /**
    * Schedules a reminder for a new task only when reminder_flag is 1 and reminder_date is
    * present. Returns 0 on success and 1 after logging any failure.
    */
   protected int bioAfterInsert(EpnyServiceContext context, Bio task_bio) throws EpiException {
      try {
         Metadata md = WfUtil.getMetaData();
         String task_def_id = task_bio.getString("task_id"); // Get the task defintion ID from the task BIO.
         Task td = md.getWorkflowTask(new GUID(task_def_id)); // Get the task defintion using the task def ID.
         Bio activity_bio = task_bio.getBio("ActivityLink");
         if (isReminderFlagOn(task_bio) && task_bio.get("reminder_date") != null) {
            setReminders(td, task_bio, activity_bio);
            // Needed because setReminders writes reminder_scheitem_id and reminder_date onto the
            // task, and those must be persisted with it.
            task_bio.getUnitOfWork().save();
         }
         
         return 0;
      }
      catch (Throwable t) {
         log.error("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_FAILED_AFTERINSERT.",
                         "The create task reminder BIO extension failed in bioAfterInsert method. The task BIO is {0}.", 
                         t, new Object[] {task_bio.getString("workflow_task_id")});  
          return 1;
      }
   }
   
   // Determine if a reminder should be set or cleared for the updated task BIO:
   // 1. reminder flag has been changed. If the new value is on and a reminder date is present,
   // a new reminder will be set. If the new value is off, the current reminder is cleared.
   // 2. reminder flag has not been changed, reminder date has been changed and the flag is on.
   // If the new date is null, the current reminder is cleared. If the old date was set, the
   // current reminder is cleared and a new one is set. Otherwise a new reminder is set.
   protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio) throws EpiException {
      try {
         // Reset on every update so a decision from an earlier update never carries into
         // bioAfterUpdate.
         REMINDER_CLEAR_FLAG = false;
         REMINDER_SET_FLAG = false;
         
         // A flag change takes precedence. A date changed in the same update is not compared with
         // its old value; turning the flag on with a date only sets, and turning it off only
         // clears.
         if (bio.hasBeenUpdated("reminder_flag")) {
            if (isReminderFlagOn(bio)) {
               try {
                  if (bio.get("reminder_date") != null) {
                     REMINDER_SET_FLAG = true;
                  }
               } catch (EpiDataReadUninitializedException ex) {
                  // reminder_date is not loaded; no reminder is set.
               }
            }
            else {
               REMINDER_CLEAR_FLAG = true;
            }
         }
         else {
            // With the flag off, a date change alone neither sets nor clears anything.
            if (bio.hasBeenUpdated("reminder_date")) { // reminder date being altered
               if (isReminderFlagOn(bio)) {           // if reminder flag is on
                  if (bio.get("reminder_date") != null) {     // if new date is not null
                     // The true argument reads the value held before this update. Both flags set
                     // means the old scheduler item is cancelled and a new one is scheduled.
                     if (bio.get("reminder_date", true) != null) {  // if old date is not null
                        REMINDER_SET_FLAG = true;
                        REMINDER_CLEAR_FLAG = true;
                     }
                     else { // It is possible for the date or reminder is not set at creation time
                        REMINDER_SET_FLAG = true;
                     }
                  }
                  else {
                     // Setting the reminder date to null will effectively cancel the reminder
                     REMINDER_CLEAR_FLAG = true;
                  }
               }
            }     
         }  
         return 0;
      }
      catch (Throwable t) {
          log.error("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_FAILED_BEFOREUPDATE.",
                          "The create task reminder BIO extension failed in bioBeforeUpdate. The task BIO is {0}.", 
                          t, new Object[] {bio.getString("workflow_task_id")}); 
          return 1;
      }
   }
   
   protected int bioAfterUpdate(EpnyServiceContext context, BioRef task_bioref) throws EpiException {
      BioService bio_svc = null;
      UnitOfWork uow = null;
      Bio task_bio = null;
      try {
         // The flags set by bioBeforeUpdate decide all work here. When neither is set, no bio
         // service is acquired and nothing is fetched or saved.
         if (REMINDER_CLEAR_FLAG || REMINDER_SET_FLAG) {
          bio_svc = WfUtil.getBioService();
          uow = bio_svc.getUnitOfWork();
            
            task_bio = uow.fetchBio(task_bioref);
            Metadata md = WfUtil.getMetaData();
            String task_def_id = task_bio.getString("task_id"); // Get the task defintion ID from the task BIO.
		    Task td = md.getWorkflowTask(new GUID(task_def_id)); // Get the task defintion using the task def ID.
            
            Bio activity_bio = task_bio.getBio("ActivityLink");
            // Clear must run before set. clearReminders cancels the item named in
            // reminder_scheitem_id, and setReminders overwrites that attribute with the new item's
            // id, so the reverse order would cancel the reminder just scheduled.
            if (REMINDER_CLEAR_FLAG) {
                clearReminders(task_bio);
                log.info("LOG_WF_TASKREMINDER_CLEARED",
                             "The reminder for task {0} is cleared.", 
                             0L, new Object[] {task_bio.getBioRef().getBioRefString()});
            }
            if (REMINDER_SET_FLAG) {
                setReminders(td, task_bio, activity_bio);
                log.info("LOG_WF_TASKREMINDER_SET",
                             "The reminder for task {0} is set.", 
                             0L, new Object[] {task_bio.getBioRef().getBioRefString()});
            }
            // Persists the reminder_scheitem_id and reminder_date that setReminders writes onto
            // the refetched task.
            uow.save();
         }
         return 0;
      }
      catch (Throwable t) {
          log.error("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_FAILED_AFTERUPDATE.",
                          "The create task reminder BIO extension failed in bioAfterUpdate. The task BIO is {0}.", 
                          t, new Object[] {task_bio != null ? task_bio.getString("workflow_task_id") : task_bioref.getBioRefString()});
          return 1;
      } finally {
          // Cleanup runs only when the service was acquired, which happens only when a flag was
          // set.
          if (bio_svc != null) bio_svc.cleanup();
      }
   }
   
   // No need to involve the UOW here, we can alter the BIO passed in directly.
   protected int bioBeforeDelete(EpnyServiceContext context, Bio task_bio) throws EpiException {
      // Only a task that recorded a scheduler item triggers a cancel. Failures inside
      // clearReminders are logged and not propagated, so the delete always proceeds with 0.
      String reminder_id = task_bio.getString("reminder_scheitem_id");
      if (reminder_id != null) clearReminders(task_bio);
      
      return 0;
   }
 
   /**
    * Every failure is caught and logged, so callers cannot tell whether a reminder was scheduled.
    * Without a task definition, current_reminder stays null and the message shows date_due instead
    * of an offset.
    */
   private void setReminders(Task td, Bio task_bio, Bio activity_bio) throws EpiException {
	       ReminderService rmservice = null;
           try {
	       	  EpnyServiceManager bio_svc = EpnyServiceManagerFactory.getInstance();
		      rmservice = (ReminderService)  bio_svc.getLocalService("ReminderService");		
			  ArrayList task_reminders = null;
		      WfReminderTime current_reminder = null;
		      if (td != null) {
			      task_reminders = td.getReminderTimes();
				  // A definition with no reminder times schedules nothing.
				  if (task_reminders == null) return;
				  // Only the first reminder time feeds the message text.
				  current_reminder = (WfReminderTime)task_reminders.get(0);
			  }
              Calendar reminder_time = null;
              reminder_time = (Calendar)task_bio.get("reminder_date");
              if (reminder_time != null) {
                  // The description is preferred and task_name is the fallback.
                  String taskName = task_bio.getString("description");
                  if (taskName == null)
                     taskName = task_bio.getString("task_name");
				  final UnitOfWork uow = task_bio.getUnitOfWork();
                  uow.createHelperBio("agent");
                  final Bio agent_bio = task_bio.getBio("assigned_agent");
                  String address = "";
                  // Without an assigned agent nothing is scheduled and nothing is logged.
                  if (agent_bio != null) {
                      final String user_name = agent_bio.getString("user_data.user_name");
                      Locale userLocale = null;
                      Locale prefLocale = null;
                      final String loc_name = agent_bio.getString("user_data.locale_name");
                      if (loc_name != null) {
                          userLocale = Metadata.getInstance().getLocale(loc_name).getJavaLocale();
                      }                      
                      // Date formatting uses the language_dates preference first and falls back to
                      // the user's locale_name. Both may be absent.
                      final String dateTimeLocale = UserDataBio.getUserDataBio(user_name).getPreference("language_dates");
                      final String pref = UserDataBio.getUserDataBio(user_name).getPreference("reminder_option");
                      final String time_zone = UserDataBio.getUserDataBio(user_name).getPreference("time_zone");
                      if (dateTimeLocale != null) {
                          EpnyLocale loc = Metadata.getInstance().getLocale(dateTimeLocale);
                          if (loc != null) prefLocale = loc.getJavaLocale();
                      }
                      if (prefLocale == null) prefLocale = userLocale;
                      String pattern = BioAttributeFormatter.getDatePattern (prefLocale);
                      // The path is cached in a static field shared by all instances and resolved
                      // from the first agent seen. If resolution throws, the field stays null and
                      // the next call retries.
                      if (AGENTUSER_ATTRPATH_EMAIL_ADDRESS == null) { // Resolve the email address attribute path once from the agent Bio
                           AGENTUSER_ATTRPATH_EMAIL_ADDRESS = getAgentUserAttrpathEmailAddress(agent_bio);
                      }
                      address = agent_bio.getString(AGENTUSER_ATTRPATH_EMAIL_ADDRESS);
                      SchedulerItem task_reminder = new SchedulerItem(new GUID().toString());
                      if (pref.compareTo("none") == 0) {
                          log.debug("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_INCOMPLETE_AGENTSETNONEPREF.",
                                         "The create task reminder BIO extension did not set a reminder. Assigned agent's reminder preference set to none.", 
                                         0L);
                      }
                      if (pref.compareTo("email") == 0 && (address == null)) {
                          log.debug("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_INCOMPLETE_NOEMAIL.",
                                         "The create task reminder BIO extension did not set a reminder. No address to email reminder to.", 
                                         0L);
                      }
                      // isEmail chooses only the text format. The delivery channel is chosen later
                      // by comparing the preference with "popup".
                      boolean isEmail = false;
                      if (pref.compareTo("email") == 0) isEmail = true;
                      
                      Metadata md = Metadata.getInstance();
                      EpnyLocale locales[] = WfUtil.getLocalesByAgent(md, uow, null, agent_bio);
                      String header = new StringBuffer().append(WfUtil.retrieveTextMessage(md,TM_HEADER,locales,"Reminder for task: ")).append(taskName).toString();
                      StringBuffer message = new StringBuffer();
                      // Popup text is wrapped in HTML markup, while email text is plain with
                      // newline separators.
                      if(!isEmail) message.append("<center><br/><font size=\"2\" face=\"Arial, Helvetica, sans-serif\">");
                      
                      message.append(WfUtil.retrieveTextMessage(md,TM_DUEMESSAGE,locales,"This is a reminder that the following task is due:"));
                      if(!isEmail) message.append("<br/>");
                      if (!isEmail)  message.append("<b>"); //If email just append the values.
                      message.append(WfUtil.retrieveTextMessage(md,TM_TASKNAME,locales,"Task name: "));
                      if (!isEmail)  message.append("</b>");
                      // Names are escaped only for the markup form, e.g. "A<B" becomes "A&lt;B".
                      message.append(new StringBuffer().append(isEmail ? taskName : escapeHtml(taskName)).append("\n").toString());

                      // This branch reads activity_name from activity_bio, so it expects an
                      // ActivityLink whenever the definition has reminder times.
                      if (current_reminder != null) {
                    	  if (!isEmail)  message.append("<b>"); //If email just append the values.
                    	  message.append(WfUtil.retrieveTextMessage(md,TM_ACTIVITYNAME,locales,"Activity name: "));
                    	  if (!isEmail)  message.append("</b>");
                    	  String activityName = activity_bio.getString("activity_name");
                    	  message.append(new StringBuffer().append(isEmail ? activityName : escapeHtml(activityName)).append("\n").toString());
                    	  if (!isEmail)  message.append("<b>"); //If email just append the values.
                    	  message.append(WfUtil.retrieveTextMessage(md,TM_TASKDUEIN,locales,"Task due in: "));
                    	  if (!isEmail)  message.append("</b>");
                    	  // The offset and unit come from the reminder definition, e.g. offset 2
                    	  // with unit "HOURS" gives "2 hours".
                    	  message.append(new StringBuffer().append(current_reminder._reminder_offset.toString()).append(" ").append(current_reminder._reminder_offset_unit.toLowerCase()).append("\n").toString());
                      } else {
                    	 Calendar date_due = (Calendar)task_bio.get("date_due");  
                	 	 if(date_due != null){
	           		        DateFormat df = new SimpleDateFormat(pattern, prefLocale); 
	           		        Date date_due_date = date_due.getTime();
                            if (time_zone != null) {                           
                                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(time_zone), prefLocale);
                                cal.setTime(date_due_date);
                                date_due_date = cal.getTime();
                            }
	           		        String date_due_string= df.format(date_due_date);
	           		        message.append(new StringBuffer().append(WfUtil.retrieveTextMessage(md,TM_TASKDUE,locales,"Task due: ")).append(date_due_string).toString()); 
                	 	 }
                      }
                      if(!isEmail) message.append("</font></center>");
                      if (pref.compareTo("popup") == 0) {
                          task_reminder = rmservice.schedulePopupReminder(
                              header, message.toString(), user_name, reminder_time);
                          log.info("LOG_WF_TASKREMINDER_SCHEDULED_POPUP",
                              "A popup task reminder is scheduled for {0}. The popup message is {1}.", 
                              0L, new Object[] {reminder_time.getTime().toString(), message});                 
                      }
                      else {
                          task_reminder = rmservice.scheduleEmailReminder(
                              header, message.toString(), false, "taskreminder@notify.example", 
                              address, reminder_time);
                          log.info("LOG_WF_TASKREMINDER_SCHEDULED_EMAIL",
                              "An email task reminder is scheduled for {0}. The email message is {1}.", 
                              0L, new Object[] {reminder_time.getTime().toString(), message});
                      }
                      // The scheduler item id is stored so a later clear or delete can cancel this
                      // reminder.
                      task_bio.set("reminder_scheitem_id", task_reminder.getItemId().toString());
                      task_bio.set("reminder_date", reminder_time);
                      SyncTransactionManagerProxyService sync_mgr = null;
                      try{
                    	  // A failed lookup leaves sync_mgr null, and the reminder then stays
                    	  // local only.
                    	  sync_mgr = (SyncTransactionManagerProxyService) EpnyServiceManagerServer.getInstance().getStartupService("SyncTransactionManagerProxyService");
                      } catch(EpiException ex){}  /*sync_mgr will be null*/
                      //If Popup must propagate to synchronized clients with the corresponding id
                      if(sync_mgr != null){
                          if (pref.compareTo("popup") == 0){
                              // Only popup reminders go to synchronized clients. They are
                              // propagated after scheduling so the clients get the same scheduler
                              // item id.
                              propagatePopupReminder(task_bio, task_reminder.getItemId(), header, message.toString(), user_name, reminder_time);
                          }
                      }
                  }
              }
              else {
                  log.debug("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_INCOMPLETE_NOREMINDERTIME.",
                                 "The create task reminder BIO extension did not set a reminder. Reminder time was null, no reminder can be set", 
                                 0L);
              }
          }
          catch (Throwable ex) {
              log.error("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_FAILED_SETREMINDER.",
                          "The create task reminder BIO extension failed in setReminders. The task Bio is {0}.", 
                          ex, new Object[] {task_bio.getString("workflow_task_id")});
          }
          finally {
              if (rmservice != null) rmservice.cleanup();
          }
   }
   
   /**
    * Cancels the reminder named by reminder_scheitem_id by firing an extension event carrying that
    * id. When a sync manager is available, the event goes through it with an alignment on the
    * workflow task record. Otherwise it reaches local extensions only. All failures are logged and
    * swallowed.
    */
   private void clearReminders(Bio task_bio) throws EpiException {
       try {
           // No recorded item means there is nothing to cancel.
           if(task_bio.get("reminder_scheitem_id") == null){
               if (log.isDebugEnabled()) {
                   log.debug("LOG_WF_TASKREMINDER_CEAR_NOOP",
                                "Try to clear task reminder for task {0}, but nothing to clear.", 
                                0L, new Object[] {task_bio.getString("workflow_task_id")});
               }
               return;
           }
           /*If execute within online/mobile mode (transaction) Fire synchronization event to remotely cancel Reminder*/
           SyncTransactionManagerProxyService sync_mgr = null;
           try{
               sync_mgr = (SyncTransactionManagerProxyService) EpnyServiceManagerServer.getInstance().getStartupService("SyncTransactionManagerProxyService");
           } catch(EpiException ex){}  /*ex is thrown and sync_mgr will be null*/

           Metadata md = Metadata.getInstance();    
           Object[] args = { task_bio.getString("reminder_scheitem_id") };
           GUID app_application_id = md.getObjectType("app_application").getID(); 
           ILoggedExtension ext = (ILoggedExtension) ExtensionManager.getExtensions(app_application_id, false);
           // Both branches fire event codes 14 and 10 with the scheduler item id as the only
           // argument.
           if (sync_mgr != null) {
               SyncActionAlignment alignment = new SyncActionAlignment(new GUID(task_bio.getString("workflow_task_id")), getPrimaryRecordsetNameFromBioName("workflow_task"), -1, null);
               List alignments = new ArrayList();
               alignments.add(alignment);
               ext.fireEvent(sync_mgr, "WFSYNC_EXTENSION", new SyncDefaultExtensionMarshaller(), 14, 10, alignments, args);
               if (log.isDebugEnabled()) {
                     log.debug("LOG_WF_MOBILESYNC_CANCELTASKREMINDER_WILLBE_EXECUTED_REMOTELY_AND_LOCALLY", 
                               "In mobile enabled environment, the cancel task reminder request will be executed remotely and locally. The task is {0}, the scheduler item ID is {1}.", 
                               0L, new Object[] {task_bio.getString("workflow_task_id"), task_bio.getString("reminder_scheitem_id")});                        
               }
            } else {
               //Then automation will execute locally just fire event to local extensions:
               ext.fireEvent(14, 10, args);
               if (log.isDebugEnabled()) {
                     log.debug("LOG_WF_CANCELTASKREMINDER_WILLBE_EXECUTED_LOCALLY", 
                               "In standalone environment, the cancel task reminder request will be executed locally. The task is {0}, the scheduler item ID is {1}.", 
                               0L, new Object[] {task_bio.getString("workflow_task_id"), task_bio.getString("reminder_scheitem_id")});                        
               }
            }
        }
        catch (Throwable t) {
            log.error("LOG_WF_EXTENSION_CREATE_TASK_REMINDER_FAILED_CLEARREMINDERS.",
                          "The create task reminder BIO extension failed. Clear reminders function failed. The Task BIO is {0}.", 
                          t, new Object[] {task_bio.getString("workflow_task_id")});
        }
   }
   

   private boolean isReminderFlagOn(Bio task_bio) throws EpiException {
       // Only the value 1 counts as on; any other integer is off.
       if (((Integer)task_bio.get("reminder_flag")).intValue() == 1) return true;
       return false;
   }
   
   /**
    *  Propagates the popup reminder to remote/mobile SYNC clients executing the same extension with the correspondings attributes
    */
   private void propagatePopupReminder(final Bio context, final String scheduler_item_id, final String header, final String message, final String user_name, final Calendar reminder_time) throws EpiException{
       // Unlike the lookups in setReminders and clearReminders, a failure here propagates. The
       // only caller reaches this after finding a non-null sync manager.
       final SyncTransactionManagerProxyService sync_mgr = (SyncTransactionManagerProxyService) EpnyServiceManagerServer.getInstance().getStartupService("SyncTransactionManagerProxyService");

       Metadata md = Metadata.getInstance();    
       // The arguments are in order: kind, scheduler item id, header, message, user name, time.
       // The time is wrapped in SyncableCalendarParameter for the marshaller.
       Object[] args = { new Integer(REMINDER_POPUP), scheduler_item_id, header, message, user_name, new SyncableCalendarParameter(reminder_time) };
       final GUID app_application_id = md.getObjectType("app_application").getID(); 
       final ILoggedExtension ext = (ILoggedExtension) ExtensionManager.getExtensions(app_application_id, false);
       // The alignment ties the event to this task's row in the primary recordset of the
       // workflow_task bio.
       final SyncActionAlignment alignment = new SyncActionAlignment(new GUID(context.getString("workflow_task_id")), getPrimaryRecordsetNameFromBioName("workflow_task"), -1, null);
       final List alignments = new ArrayList();
       alignments.add(alignment);
       ext.fireEvent(sync_mgr, "WFSYNC_EXTENSION", new SyncDefaultExtensionMarshaller(), 14, 11, alignments, args);
 
       if (log.isDebugEnabled()) {
             log.debug("LOG_WF_MOBILESYNC_SETTASKREMINDER_POPUP_WILLBE_EXECUTED_REMOTELY_AND_LOCALLY", 
                       "In mobile enabled environment, the set task reminder request will be executed remotely and locally. The task is {0}.", 
                       0L, new Object[] {context.getString("workflow_task_id")});   
       }
   }
   
   // Helper method to get the primary recordset name from a BIO name, used to set the synchronization alignment.
   private static String getPrimaryRecordsetNameFromBioName(String bio_name) throws EpiException {
        // Throws when the bio type or its primary recordset is not defined, so callers never get a
        // null name.
        Metadata md = Metadata.getInstance(); 
        BioType bt = md.getBioType(bio_name);
        if (bt == null) {
            throw new EpiException("EXP_WF_BIODEFINITION_NOT_FOUND", "Bio definition for {0} is not found.", 0L, new Object[] {bio_name});
        }
        RecordSetType rst = bt.getPrimaryKeyRecordSetType();
        if (rst == null) {
            throw new EpiException("EXP_WF_RECORDSETDEFINITION_NOT_FOUND", "Primary recordset definition for Bio {0} is not found.", 0L, new Object[] {bio_name});
        }
        return rst.getRecordSetName();
   }
   
   // Encodes plain text for inclusion in the popup reminder markup.
   private static String escapeHtml(final String text) {
       // Null passes through. StringBuffer.append then writes the text "null" into the message.
       if (text == null) return null;
       StringBuffer sb = new StringBuffer(text.length());
       for (int i = 0; i < text.length(); i++) {
           char c = text.charAt(i);
           switch (c) {
               case '<': sb.append("&lt;"); break;
               case '>': sb.append("&gt;"); break;
               // Each character is escaped individually, so existing entities are escaped again,
               // e.g. "&lt;" becomes "&amp;lt;".
               case '&': sb.append("&amp;"); break;
               case '"': sb.append("&quot;"); break;
               case '\'': sb.append("&#39;"); break;
               default: sb.append(c);
           }
       }
       return sb.toString();
   }

   /**
    * Tries the single-level path first and then the nested one. An EpiDataException from
    * getBioAttributeMetadata means the path is not defined on the agent bio. Throws when neither
    * path exists.
    */
   private static String getAgentUserAttrpathEmailAddress(final Bio agent_user_bio) throws EpiException{
       final String path_since_652 = "email_address"; //It is just UserDataBio attribute level
       final String path_prior_652 = "user_data.Individual.primary_email_address_string"; 
       try{
           agent_user_bio.getBioAttributeMetadata(path_since_652);
           return path_since_652;
       }
       catch(EpiDataException ex){
           try{
               agent_user_bio.getBioAttributeMetadata(path_prior_652);
               return path_prior_652;
           }catch(EpiDataException ex1){
               throw new EpiException("EXP_WF_TASKREMINDER_EMAIL_ADDRESS_BIOATTRIBUTE_NOT_DEFINED", 
                                       "Task reminder can not locate the email address Bio attribute from agent_ueser Bio. " +
                                       "For application version 652 and later, attribute path "+path_since_652+" is expected, "+
                                       "for application version prior to 652, attribute path "+path_prior_652+" is expected.", 0L);                  
           }
       }
   }

}
