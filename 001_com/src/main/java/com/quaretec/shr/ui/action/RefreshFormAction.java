/*
 * Refreshes either the current form or the form in a given screen slot by copying that form's
 * focus into the result. When a slot is given, the form's special type or perspective is copied
 * too.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class RefreshFormAction extends ActionExtensionBase {

	/* (non-Javadoc)
	 * @see com.quaretec.shr.ui.action.ActionExtensionBase#execute(com.quaretec.shr.ui.action.ActionContext, com.quaretec.shr.ui.action.ActionResult)
	 */
	protected int execute(ActionContext context, ActionResult result) throws UserException {
		EpnyControllerState state = (EpnyControllerState)context.getState();
		// A null "screen slot" parameter means refresh the current form.
		ScreenSlot slot = (ScreenSlot)getParameter("screen slot");
		RuntimeForm rform = null;
		if(slot == null) {// refresh current form
			rform = (RuntimeForm)state.getCurrentRuntimeForm();
			result.setFocus(rform.getFocus());
		} else { //refresh a form based on supplied ScreenSlot object (Not RuntimeScreenSlot object)
			RuntimeScreen rscreen = state.getRuntimeScreen(state.getCurrentScreen());
			RuntimeSlot rslot = rscreen.getRuntimeSlot(slot.getID().toString());
			// Only form number 0 of the slot is used; if it holds no form, the result is left
			// unchanged.
			rform = state.getForm(rslot.getId(), 0);
			if(rform != null) {
				// A special form type takes precedence over the perspective, and at most one of
				// them is set.
				if(rform.getSpecialType() != null)
					result.setSpecialFormType(rform.getSpecialType());
				else if(rform.getPerspective() != null)
					result.setPerspective(rform.getPerspective());
				result.setFocus(rform.getFocus());
			}
			
		}
		if (rform != null)
			_logger.debug("LOG_REFRESHING_FORM", "Refreshing form {0}", SuggestedCategory.UI, rform.getName());
		return 0;
	}

}
