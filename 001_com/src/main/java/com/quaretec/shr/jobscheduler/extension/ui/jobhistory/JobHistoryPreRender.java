/*
 * Before the job history list is drawn, fetches the run history for the key held in the source
 * list form's listTagBucket and sets it as the form's focus bean. HistoryJobListener supplies
 * JobHistoryInfo entries, which are copied row by row into a six-column JMXListData. An existing
 * JMXCollectionBean focus is reinitialized with the new data; otherwise one is obtained from the
 * state's bean manager. A missing bucket value or a null history list returns early without
 * touching the form, and any other failure becomes one UserException.
 */
package com.quaretec.shr.jobscheduler.extension.ui.jobhistory;

import com.quaretec.shr.jobscheduler.quartzSupport.HistoryJobListener;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.ModalUIRenderContext;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.element.StringBucket;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.List;

/**
 * Job Scheduler - Job History prerender Logic.
 */
public class JobHistoryPreRender extends FormExtensionBase {
   /**
    * @see com.quaretec.shr.ui.view.customization.FormExtensionBase#preRenderListForm(com.quaretec.shr.ui.action.ModalUIRenderContext,
    *      com.quaretec.shr.ui.view.RuntimeListFormInterface)
    */
   protected int preRenderListForm(ModalUIRenderContext context,
         RuntimeListFormInterface form) throws com.quaretec.shr.util.exceptions.UserException {
      // Column definitions. Rows added below are positional arrays, so their field order must
      // match this array exactly.
      JMXListAttributeInfo[] jlai = {
            new JMXListAttributeInfo("job_desc", 1, true),
            new JMXListAttributeInfo("job_type", 1, true),
            new JMXListAttributeInfo("start_time", 6, true),
            new JMXListAttributeInfo("end_time", 6, true),
            new JMXListAttributeInfo("status", 1, true),
            new JMXListAttributeInfo("message", 1, true)
      };

      try {
         context.getState();
         RuntimeListFormInterface list = (RuntimeListFormInterface) context
               .getSourceForm();
         StringBucket stringBucket = (StringBucket) ((RuntimeListForm) list)
               .getBucket("listTagBucket");

         // With no bucket or no value in it, the form renders with whatever focus it already has.
         if (stringBucket == null || stringBucket.getStringValue() == null) {
            return 0;
         }

         // The bucket value is passed unchanged as the lookup key for the history.
         String jobName = stringBucket.getStringValue();
         HistoryJobListener historyJobListener = new HistoryJobListener();
         List jobHistList = historyJobListener.getJobHistory(jobName);

         // A null result leaves the form as it is, while an empty list still replaces the focus
         // data with an empty table.
         if (jobHistList == null) {
            return 0;
         }

         JMXListData jld = new JMXListData(jlai);

         for (int i = 0; i < jobHistList.size(); i++) {
            HistoryJobListener.JobHistoryInfo jobHist = (HistoryJobListener.JobHistoryInfo) jobHistList
                  .get(i);
            // Same order as jlai: description, type, start, end, status, message.
            Object[] row = {
                  jobHist.job_desc, jobHist.job_type, jobHist.start_time,
                  jobHist.end_time, jobHist.status, jobHist.message
            };
            jld.addRow(row);
         }

         Object[] ob = {
            jld
         };

         // Reusing the existing focus bean keeps the same bean object on the form and refreshes
         // only its data.
         JMXCollectionBean myListBean = (JMXCollectionBean) form.getFocus();

         if (myListBean == null) {
            // This returns null when the state has no bean manager, in which case null is set as
            // the focus below.
            myListBean = getJMXCollectionBean(context, jld);
         } else {
            myListBean.init(new Object[] {
                  context.getServiceManager().getAppName(),
                  context.getServiceManager().getUserContext(), jld
            });
         }

         form.setFocus(myListBean, false);
      } catch (Exception e) {
         // Any failure, including the casts of the source form and bucket, is reported as this
         // single user error with the cause attached.
         throw new UserException(
               "EXP_JOBSCHEDULER_JOBHISTORY_PRERENDER",
               "Unable to display job history.", e);
      }

      return 0;
   }

   /**
    * Asks the state's bean manager for a JMXCollectionBean built from the application name, user
    * context and the list data. The state must be an EpnyState for the cast. Returns null when no
    * bean manager exists.
    */
   public JMXCollectionBean getJMXCollectionBean(UIRenderContext context,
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
}
