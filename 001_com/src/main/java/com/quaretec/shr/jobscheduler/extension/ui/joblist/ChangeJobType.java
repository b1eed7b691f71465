/*
 * When the job type selection changes, switches the job type specific subform to the form type
 * written after the ";" in the selected value. A value with no ";", or with it in the first
 * position, leaves the subform as it is, and a null value returns at once.
 */
package com.quaretec.shr.jobscheduler.extension.ui.joblist;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Job Scheduler - switches the job type specific form to the selected job type.
 */
public class ChangeJobType extends ActionExtensionBase {
   private static final String WIDGET_JOB_TYPE = "job_type";

   /**
    * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext,
    *      com.quaretec.shr.ui.action.ActionResult)
    */
   protected int execute(ActionContext context, ActionResult result)
         throws EpiException {
      StateInterface state = context.getState();
      RuntimeFormInterface form = state.getCurrentRuntimeForm();
      RuntimeFormWidgetInterface widget = form
            .getFormWidgetByName(WIDGET_JOB_TYPE);

      String jobValue = (String) widget.getValue();

      // A null selection returns at once; indexOf below would otherwise throw.
      if ((jobValue == null) || (jobValue == null)) {
         return 0;
      }

      int index1 = jobValue.indexOf(";");

      // For example, "a.b.MyJob;myJobForm" gives the form type "myJobForm"; SaveJob takes the
      // class name from the part before the same ";".
      if (index1 > 0) {
         String formType = jobValue
               .substring(index1 + 1);
         SlotInterface subslot = form
               .getSubSlot("job_type_specific_slot");

         // Replaces the form shown in this form's own type-specific sub-slot, so the fields follow
         // the chosen job type before SaveJob reads that subform.
         form.setSpecialFormType(state, subslot, 0, formType);
      }

      return 0;
   }
}
