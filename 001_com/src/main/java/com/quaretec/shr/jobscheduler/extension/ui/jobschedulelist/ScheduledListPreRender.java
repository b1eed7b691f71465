/*
 * Fills the scheduled-jobs list form before it renders, with one row per trigger in the managed
 * group of the Quartz scheduler. getTriggers reads each trigger with its job detail and state into
 * a TriggerInfo. preRenderListForm copies those records into a JMXListData whose column order is
 * set by the attribute array. That data either reinitialises the form's existing collection bean
 * or goes into a new bean from the state's bean manager, which then becomes the form's focus. Any
 * failure is reported as one user-facing error.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobschedulelist;

import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * This form extension populates the list of currently scheduled jobs.
 */
public class ScheduledListPreRender extends FormExtensionBase {

    /**
     * This class maintains information on a Trigger.
     */
    private class TriggerInfo {

        /**
         * Trigger Unique Identifier
         */
        String trigger_guid;

        /**
         * Job description
         */
        String job_desc;

        /**
         * Job Type
         */
        String job_type;

        /**
         * Time job was last run
         */
        Calendar last_run_time;

        /**
         * Current status of this trigger
         */
        String current_status;

        /**
         * Next time job will be run
         */
        Calendar next_run_time;

    }

    /**
     * Populates the list of currently scheduled jobs.
     * @param context current render context
     * @param form current runtime list form object
     */
    protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws UserException {
        // The column names and order here must match the order of values in each row built below.
        // Trigger name, description, job type and status share one kind of value, and the two run
        // times share another.
        JMXListAttributeInfo[] jlai = new JMXListAttributeInfo[] {
                new JMXListAttributeInfo("trigger_guid", 1, true),
                new JMXListAttributeInfo("job_desc", 1, true),
                new JMXListAttributeInfo("job_type", 1, true),
                new JMXListAttributeInfo("current_status", 1, true),
                new JMXListAttributeInfo("next_run_time", 6, true),
                new JMXListAttributeInfo("last_run_time", 6, true) };
        try {
            JMXListData jld;
            JMXCollectionBean myListBean;
            StateInterface si = context.getState();
            List triggers;

            triggers = getTriggers(si);

            // The pick of ACTIVE, PAUSED, COMPLETED or ERROR is unchanged by this return. When the
            // current action is named LIST, the method also returns before building data, so the
            // form keeps whatever focus it already had.
            if (triggers == null) {
                return 0;
            } else if (si.getActionObject().getName().equals("LIST")) {
                return 0;
            }

            jld = new JMXListData(jlai);
            for (int i = 0; i < triggers.size(); i++) {
                TriggerInfo trigger = (TriggerInfo) triggers.get(i);

                // The row is positional. For example, the fifth value is the next run time,
                // matching the fifth attribute, "next_run_time". Reordering either array without
                // the other mislabels the columns.
                Object[] row = new Object[] { trigger.trigger_guid, trigger.job_desc, trigger.job_type,
                        trigger.current_status, trigger.next_run_time, trigger.last_run_time };

                jld.addRow(row);
            }

            // An existing bean is reused and refilled with the app name, user context and new
            // data. A new bean is requested only when the form has no focus yet.
            myListBean = (JMXCollectionBean) form.getFocus();
            if (myListBean == null) {
                myListBean = getJMXCollectionBean(context, jld);
            } else {
                myListBean.init(new Object[] { context.getServiceManager().getAppName(),
                        context.getServiceManager().getUserContext(), jld });
            }
            form.setFocus(myListBean, false);

        } catch (Exception e) {
            // This also wraps Quartz errors and any null trigger or job detail met while reading
            // the scheduler.
            throw new UserException("EXP_JOBSCHEDULER_JOBSCHEDULELIST_PRERENDER",
                    "Unable to display job schedule list.", e);
        }
        return 0;
    }

    /**
     * Creates JMXCollectionBean
     * @param context current render context
     * @param jld collection data
     * @return Jmx Collection Bean
     */
    private JMXCollectionBean getJMXCollectionBean(UIRenderContext context, JMXListData jld) {
        JMXCollectionBean jb = null;
        EpnyState state = (EpnyState) context.getState();
        UIBeanManager ubm = state.getBeanManager();
        // When the state has no bean manager, this method returns null.
        if (ubm != null) {
            jb = (JMXCollectionBean) ubm.getBeanOfType("JMXCollectionBean", new Object[] {
                    context.getServiceManager().getAppName(), context.getServiceManager().getUserContext(), jld });
        }
        return jb;
    }

    /**
     * Return current list of trigger information
     * @return List of currently scheduler triggers
     */
    private List getTriggers(StateInterface state) throws SchedulerException {

        //Get a list of triggers through the scheduler
        JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
        List triggerInfoList = new ArrayList();
        // Only triggers in the managed group are listed. Triggers in other groups never appear.
        String[] triggerNames = jh.getScheduler().getTriggerNames(ScheduleGroup.MANAGED.toString());
        for (int triggerCounter = 0; triggerCounter < triggerNames.length; triggerCounter++) {
            TriggerInfo triggerInfo = new TriggerInfo();
            // The record is added before its fields are set. This works because the list holds the
            // same object that the lines below fill in.
            triggerInfoList.add(triggerInfo);
            Trigger trigger = jh.getScheduler().getTrigger(triggerNames[triggerCounter],
                    ScheduleGroup.MANAGED.toString());
            JobDetail jobDetail = jh.getScheduler().getJobDetail(trigger.getJobName(), trigger.getJobGroup());
            String jobClassName = jobDetail.getJobClass().getName();
            // This strips the package from the job class name. For "a.b.MyJob", lastIndexOf
            // returns 3, so the substring starts at 4 and gives "MyJob". For a name with no dot,
            // -1 + 1 = 0 keeps the whole name.
            triggerInfo.job_type = jobClassName.substring(jobClassName.lastIndexOf(".") + 1);

            //Get trigger information and store in table
            triggerInfo.trigger_guid = trigger.getName();

            //Get the job information and store in table

            triggerInfo.job_desc = jobDetail.getDescription();

            Calendar calendar_prev = new GregorianCalendar();
            // A trigger that has never fired has no previous fire time, and its last run time is
            // left null instead of a calendar.
            if (trigger.getPreviousFireTime() == null) {
                calendar_prev = null;
            } else {
                calendar_prev.setTime(trigger.getPreviousFireTime());
            }
            triggerInfo.last_run_time = calendar_prev;

            //Get the state of this trigger

            int triggerState = jh.getScheduler().getTriggerState(triggerNames[triggerCounter],
                    ScheduleGroup.MANAGED.toString());
            StringDisplay sd = new StringDisplay(state.getLocale().getJavaLocale());
            // The four known states get localized text, with English fallbacks, in the user's
            // locale.
            switch (triggerState) {
                case Trigger.STATE_NORMAL:
                    triggerInfo.current_status = sd.getText("TXT_SCHDLR_TRGGSTATUS_ACTIVE", "ACTIVE");
                    break;
                case Trigger.STATE_PAUSED:
                    triggerInfo.current_status = sd.getText("TXT_SCHDLR_TRGGSTATUS_PAUSED", "PAUSED");
                    break;
                case Trigger.STATE_COMPLETE:
                    triggerInfo.current_status = sd.getText("TXT_SCHDLR_TRGGSTATUS_COMPLETED", "COMPLETED");
                    break;
                case Trigger.STATE_ERROR:
                    triggerInfo.current_status = sd.getText("TXT_SCHDLR_TRGGSTATUS_ERROR", "ERROR");
                    break;
                default:
                    // Any other state, such as blocked or none, is shown as its raw integer value.
                    triggerInfo.current_status = "" + triggerState;
            }

            //Get the next fire time and store in table
            Calendar calendar_next = new GregorianCalendar();
            // A trigger with no further firing, such as a completed one, leaves the next run time
            // null.
            if (trigger.getNextFireTime() == null) {
                calendar_next = null;
            } else {
                calendar_next.setTime(trigger.getNextFireTime());
            }
            triggerInfo.next_run_time = calendar_next;
        }
        return triggerInfoList;
    }

}
