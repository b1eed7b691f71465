package com.quaretec.shr.ui.action;

import com.quaretec.shr.element.BeanManager;
import com.quaretec.shr.element.EpnyBean;
import com.quaretec.shr.ui.element.FormContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.GenericEpnyStateImpl;
import com.quaretec.shr.ui.state.ScreenflowStepFormContainer;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * This Action pops the current step of the Screenflow off the stack
 * and restores the UI to the state it was in when the prior step was made
 * the current step.
 */
public class ScreenflowBackButtonAction extends ActionExtensionBase {

	protected int execute(ActionContext context, ActionResult result) throws EpiException
	{
		StateInterface state = context.getState();

		Stack stepStack = ((GenericEpnyStateImpl)state).getScreenFlowState().getEditableStack();

		if (stepStack != null && !stepStack.empty()) {
			stepStack.pop();  // discard current step!
		}
		if (stepStack == null || stepStack.empty()) {
			return 1; //nothing to go back to
		}

		// get the container and form that were the current container and form prior to
		// last screenflow step,
		ScreenflowStepFormContainer stepAndForm = (ScreenflowStepFormContainer)stepStack.peek();
		RuntimeForm backForm = stepAndForm.getRootForm();
		if (backForm == null) {
				return 1; //nothing to go back to
		}

		String containingSlotId = stepAndForm.getRootFormSlotId();
		int formNumber = stepAndForm.getRootFormNumber();
		HashMap slotsAndForms = stepAndForm.getSlotFormHash();
		// Need to explicitly put all the forms in the saved slotsAndForms to be
		// displayed in the formContext
		FormContext formContext = ((GenericEpnyStateImpl)state).getFormContext();

		Iterator formArrayIterator = slotsAndForms.keySet().iterator();
		while (formArrayIterator.hasNext()) {
			String key = (String)formArrayIterator.next();
			ArrayList formsForSlot = (ArrayList)slotsAndForms.get(key);
			formContext.updateSlotsEntry(key, formsForSlot);			
			for (int i = 0; i < formsForSlot.size(); i++) {
				RuntimeForm thisForm = (RuntimeForm)formsForSlot.get(i);
				thisForm.setState((EpnyControllerState) state);
				updateFormFocus(thisForm, state);
			}
		}

		// Redisplay the parent form
		backForm.setRedisplay(true);
		((GenericEpnyStateImpl)state).setForm(containingSlotId, formNumber, backForm, false);
		((ActionContextImpl)context).setScreenflowBackRequest();
		return 0;
	}


	private void updateFormFocus(RuntimeForm form, StateInterface state) {
		DataBean focus = form.getFocus();
		if (focus instanceof EpnyBean) {
			BeanManager beanManager = ((EpnyState)state).getBeanManager();
			beanManager.registerBean(focus.getId(), focus, true);
		}
	}
}
