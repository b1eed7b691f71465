/*
 * Schedules a popup task reminder on the local reminder service from an event argument array,
 * unless a reminder for the same scheduler item already exists. In that array, index 0 holds the
 * reminder type, index 1 the scheduler item id, and indexes 2 to 5 the popup header, message, user
 * name and reminder time. On a mobile replica, the popup is scheduled only when the user name of
 * the current slice's agent matches the reminder's user name. Email reminders are skipped and
 * unknown types are logged. The reminder and bio services obtained here are cleaned up in the
 * finally block.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.scheduler.SchedulerItem;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import java.util.Calendar;

/**
 * 
 * This extension schedules a task reminder that was uploaded during sync,
 * unless it is already scheduled.
 *
 */

public class WfSetTaskReminderSyncExtension extends ExtensionBaseclass
{
    /**
     * Positions in the fireEvent argument array; IDX_START shares index 1 with the scheduler item
     * id.
     */
    public final static int IDX_REMINDERTYPE =0;
    public final static int IDX_SCHEDULERITEMID =1;
    public final static int IDX_START =1;
    public final static int IDX_POPUP_HEADER =2;
    public final static int IDX_POPUP_MESSAGE =3;
    public final static int IDX_POPUP_USERNAME =4;
    public final static int IDX_POPUP_REMINDERTIME =5;
    /**
     * Slice attribute read to find the agent whose user name is compared against the popup user
     * name.
     */
    public final static String E_SLICE_ATTRPATH_AGENT_ID = "agent_id";  
    
    public static ILoggerCategory  _log = LoggerFactory.getInstance(WfCancelTaskReminderSyncExtension.class);
    
    /**
     * Returns 0 on every path that completes; exceptions other than the one caught during the
     * already-scheduled lookup propagate after cleanup.
     */
    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        ReminderService rm_svc = null;
        BioService      bio_svc = null;

        try {
            // Retrieve attribute values.
            String popup_header = null;
            String popup_message = null;
            String popup_username = null;
            Calendar popup_remindertime = null;
            Calendar email_remindertime = null;
            String email_header = null;
            String email_message = null;
            String email_from = null;
            String email_to = null;
            String scheduler_item_id = null;

            scheduler_item_id = (String)args[IDX_SCHEDULERITEMID];
            rm_svc = (ReminderService)EpnyServiceManagerServer.getInstance().getLocalService("ReminderService"); 
            // Starts as true and becomes false only if the lookup throws EpiException, so any
            // lookup failure counts as not yet scheduled.
            boolean scheduled_already = true;
            try {
                rm_svc.getScheduledReminder(new SchedulerItem(scheduler_item_id));
            } catch (EpiException ex) {
                scheduled_already = false;
            }
                  
            // If a reminder with the same scheduler item has already been scheduled, do not schedule it again.
            if (scheduled_already) {
                _log.debug("LOG_WF_MOBILESYNC_TASKREMINDER_ALREADY_SCHEDULED", "In mobile enbled environment, task reminder is already scheduled. The scheduler item id is {0}.",
                        0L, new Object[] { scheduler_item_id });
                return 0;
            }           
            
            SchedulerItem si = null;
            // The type must be an Integer at index 0; its value picks the popup branch, the email
            // branch or the error branch.
            int reminder_type = ((Integer)args[IDX_REMINDERTYPE]).intValue();
            
            if (reminder_type  == TaskBioExtension_TaskReminder.REMINDER_POPUP) {
                popup_header = (String)args[IDX_POPUP_HEADER];
                popup_message = (String)args[IDX_POPUP_MESSAGE];
                popup_username = (String)args[IDX_POPUP_USERNAME];               
                popup_remindertime = (Calendar)args[IDX_POPUP_REMINDERTIME];
                
                // If it is running in mobile box, only set reminder for use matching the reminder user name.
                Metadata md = Metadata.getInstance();
                // Only checked on a mobile replica; on other replicas the popup is scheduled for
                // whatever user name it carries.
                if (SyncMetadataUtils.isMobile(md)) {
                    // Get the user name of the agent of the current slice.
                    bio_svc = WfUtil.getBioService();
                    UnitOfWork uow = bio_svc.getUnitOfWork(); 
                    Bio slice_bio = SliceUtils.getSlice(bio_svc);
                    String agent_id = slice_bio.getString(WfSetTaskReminderSyncExtension.E_SLICE_ATTRPATH_AGENT_ID);
                    String user_name = SliceUtils.getUserName(uow, agent_id);
                    
                    // Any mismatch, including a null popup user name, skips scheduling on this
                    // mobile and returns 0.
                    if (!user_name.equals(popup_username)) {
                        _log.debug("LOG_WF_MOBILESYNC_TASKREMINER_NOT_SCHEDULED_ON_THIS_MOBILE", "In mobile enabled environment, a popup task reminder is not scheduled on mobile {0}. The scheduler item is {1}. The message is {2}.",
                                0L, new Object[] { SyncMetadataUtils.getCurrentReplicaName(md),scheduler_item_id, popup_message });
                        return 0;
                    }
                }
                
                // Reuses the incoming scheduler item id, so a later replay of the same reminder is
                // caught by the already-scheduled check.
                si = rm_svc.schedulePopupReminder(scheduler_item_id, popup_header, popup_message, popup_username, popup_remindertime);
                _log.debug("LOG_WF_MOBILESYNC_TASKREMINER_SCHEDULED", "In mobile enabled environment, a task reminder is scheduled. The scheduler item is {0}. The message is {1}.",
                        0L, new Object[] { scheduler_item_id, popup_message });                
            } else if (reminder_type  == TaskBioExtension_TaskReminder.REMINDER_EMAIL) {
                // E-mail reminders are not scheduled here.
            } else {
                // An unsupported type is only logged; fireEvent still returns 0 and nothing is
                // scheduled.
                _log.error("EXP_WF_MOBILESYNC_TASKREMINDER_UNKNOW_DELIVERY", "In mobile enabled environment, a task reminder scheduling failed. The delivery type {0} is not supported.",
                        0L, new Object[] { new Integer(reminder_type) });
            }
        } finally {
            // bio_svc is set only in the mobile popup path, hence the null check.
            if (bio_svc != null) bio_svc.cleanup();
            if (rm_svc != null) rm_svc.cleanup();
        }
        return 0;
    }
}
