/*
 * Before the scheduler job list is drawn, builds its rows from the jobs in Quartz's MANAGED group
 * and sets them as the form's focus bean. getJobs takes each job's name (the GUID), description
 * and short class name, and asks JobSchedulerHelper whether the job is running to choose a
 * localized status text. The results are collected in private JobInfo holders. preRenderListForm
 * copies these into a four-column JMXListData and either reinitializes the existing
 * JMXCollectionBean focus or obtains a new one. It returns without changing the form when the
 * scheduler gives no job names or the current action is named "LIST"; any exception becomes one
 * UserException.
 */
package com.quaretec.shr.jobscheduler.extension.ui.joblist;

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
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.ArrayList;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Job Scheduler - Job List Pre-Render Logic.
 */
public class JobListPreRender extends FormExtensionBase {

   /**
    * 
    * @see com.quaretec.shr.ui.view.customization.FormExtensionInterface#preRenderListForm(com.quaretec.shr.ui.action.UIRenderContext,
    *      com.quaretec.shr.ui.view.RuntimeListFormInterface)
    */
   protected int preRenderListForm(UIRenderContext context,
         RuntimeListFormInterface form) throws com.quaretec.shr.util.exceptions.UserException {
      // Column definitions; each row array built below must list its fields in this same order.
      JMXListAttributeInfo[] jlai = {
            new JMXListAttributeInfo("job_guid", 1, true),
            new JMXListAttributeInfo("job_desc", 1, true),
            new JMXListAttributeInfo("job_type", 1, true),
            new JMXListAttributeInfo("current_status", 1, true)
      };

      try {
         StateInterface si = context.getState();

         // Jobs are read before the action check; a null result, meaning no job names, leaves the
         // form's current focus unchanged.
         List triggers = getJobs(si);

         if (triggers == null) {
            return 0;
         }

         // For the action named "LIST", the form keeps its current focus and the jobs just read
         // are not shown.
         if (si.getActionObject().getName().equals("LIST")) {
            return 0;
         }

         JMXListData jld = new JMXListData(jlai);

         for (int i = 0; i < triggers.size(); i++) {
            JobInfo trigger = (JobInfo) triggers.get(i);
            // GUID, description, short type name and localized status, matching jlai.
            Object[] row = {
                  trigger.job_guid, trigger.job_desc, trigger.job_type,
                  trigger.current_status
            };
            jld.addRow(row);
         }

         // Reusing the focus bean keeps the same object on the form and refreshes only its data.
         JMXCollectionBean myListBean = (JMXCollectionBean) form.getFocus();

         if (myListBean == null) {
            // Returns null when the state has no bean manager, and null is then set as the focus.
            myListBean = getJMXCollectionBean(context, jld);
         } else {
            myListBean.init(new Object[] {
                  context.getServiceManager().getAppName(),
                  context.getServiceManager().getUserContext(), jld
            });
         }

         form.setFocus(myListBean, false);
      } catch (Exception e) {
         // Scheduler errors, casts and status lookups all surface as this single user error.
         throw new UserException("EXP_JOBSCHEDULER_JOBLIST_PRERENDER2",
               "Unable to display job list.", e);
      }

      return 0;
   }

   /**
    * Asks the state's bean manager for a JMXCollectionBean built from the application name, user
    * context and list data; it returns null when there is no bean manager.
    */
   private JMXCollectionBean getJMXCollectionBean(UIRenderContext context,
         JMXListData jld) {
      JMXCollectionBean jb = null;
      EpnyState state = (EpnyState) context.getState();
      UIBeanManager ubm = state.getBeanManager();

      if (ubm != null) {
         jb = (JMXCollectionBean) ubm.getBeanOfType("JMXCollectionBean",
               new Object[] {
                     context.getServiceManager().getAppName(),
                     context.getServiceManager().getUserContext(), jld
               });
      }

      return jb;
   }

   /**
    * @param state state whose locale is used for the status texts
    * @return the managed jobs, or null if the scheduler returns no job names
    */
   private List getJobs(StateInterface state) throws SchedulerException {
      JobSchedulerHelper jh = JobSchedulerHelper.getInstance();
      List jobInfoList = new ArrayList();

      // Names in the MANAGED group are the GUID strings that DeleteJob and the run and stop
      // actions use as job keys.
      String[] jobNames = jh.getScheduler().getJobNames(
            ScheduleGroup.MANAGED.toString());

      if (jobNames == null) {
         return null;
      }

      for (int jobCounter = 0; jobCounter < jobNames.length; jobCounter++) {
         JobInfo jobInfo = new JobInfo();
         // Each holder is added before it is filled, so list order follows the order of jobNames.
         jobInfoList.add(jobInfo);

         JobDetail jobDetail = jh.getScheduler().getJobDetail(
               jobNames[jobCounter], ScheduleGroup.MANAGED.toString());

         String jobClassName = jobDetail.getJobClass().getName();
         // Keeps only the text after the last ".", for example "com.x.MyJob" becomes "MyJob". A
         // name with no "." gives lastIndexOf -1 and so keeps the whole name.
         jobInfo.job_type = jobClassName.substring(jobClassName
               .lastIndexOf(".") + 1);

         jobInfo.job_guid = jobDetail.getName();
         jobInfo.job_desc = jobDetail.getDescription();

         // The display helper is built from the requesting state's locale, so status texts follow
         // the user's language.
         StringDisplay sd = new StringDisplay(state.getLocale()
               .getJavaLocale());

         // The job name must parse as a GUID for the running check; the check chooses between the
         // RUNNING and READY texts.
         if (jh.isJobRunning(new GUID(jobInfo.job_guid),
               ScheduleGroup.MANAGED)) {
            jobInfo.current_status = sd.getText(
                  "TXT_SCHDLR_JOBSTATUS_RUNNING", "RUNNING");
         } else {
            jobInfo.current_status = sd.getText("TXT_SCHDLR_JOBSTATUS_READY",
                  "READY");
         }
      }

      return jobInfoList;
   }

   /**
    * Job info locally defined class
    */
   private class JobInfo {
      /**
       * Filled by getJobs and read positionally into row arrays by preRenderListForm.
       */
      String job_guid;
      String job_desc;
      String job_type;
      String current_status;
   }
}
