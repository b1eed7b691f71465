/*
 * Emits a toggle button for the current form when its parent form is form number 1 in a slot whose
 * form-slot usage is TOGGLE. The start tag skips the body, so all work happens in the end tag,
 * which stores the slot, its runtime ID, the form ID and an onclick script as tag values before
 * asking the worker for markup.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.ui.controller.field.TabActionField;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;

public class FormToggleButtonTag extends BaseHandlerTag {
	protected static final String FORM_GUID = "formGuid";

	protected static final String SLOT_GUID = "slotGuid";
	
	protected static final String SLOT = "slot";
	protected static final String SEARCHFORMBUCKET_NAME = "searchFormBucketName";

	protected int doEpnyStartTag() throws EpiTagException {

		return SKIP_BODY;
	}

	protected int doEpnyEndTag() throws EpiTagException {
		// Forms without a parent form render nothing here.
		RuntimeForm parentForm = getState().getCurrentForm().getParentForm();
		if (parentForm != null) {
			if (parentForm.getContainingSlot().getSlotMD() instanceof FormSlot) {
				RuntimeSlot rs = parentForm.getContainingSlot();
				FormSlot fs = (FormSlot) rs.getSlotMD();
				if (fs.getFormSlotUsage().getName().equals("TOGGLE")
						&& parentForm.getFormNumber() == 1) {
					setValue(SLOT, rs);
					setValue(SLOT_GUID, rs.getRuntimeId());
					setValue(FORM_GUID, getState().getCurrentForm().getId());

					TabActionField actionField = new TabActionField(rs, (short) 0, fs
							.getID(), 20,
							null, "Confirm Parent");

					// A fresh TriggerTagWorker is initialised against this tag and page only to
					// build the click script for the tab action.
					TriggerTagWorker worker = new TriggerTagWorker();
					worker.init(getState(), this, pageContext);
					StringBuffer onclick = worker.getJavaScript(actionField);
					setValue("onclick", onclick.toString());
					((FormToggleButtonTagWorker) getWorker()).getMarkup();
				}
			}
		}
		return EVAL_PAGE;

	}
}
