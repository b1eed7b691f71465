/*
 * Navigates within the current form's own slot. The target replaces the form at the same slot and
 * form number and is marked selected.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;

public class SelfNavigator extends BaseNavigator {

	public SelfNavigator(ActionContext context, ActionResult result) {
		super(context, result);
	}
	
	protected boolean isNavigationAllowed() {
		return true;
	}
	
	protected void populateScreen() throws EpiException {
		// The current form's perspective is carried over unless the result or the definition sets
		// one.
		NavigationDef navDef = navInfo.getNavigationDef();
		// Retain the perspective from current form if it has not been explicitly specified
		if(result.getPerspective() == null && navDef.getPerspective() == null)
			result.setPerspective(form.getPerspective());
		
		RuntimeSlot slot = form.getContainingSlot();
		int formNumber = form.getFormNumberInContainingSlot();
		
		RuntimeForm f = setTargetSlot(slot, navDef, result, state, form, formNumber);	
		f.setSelected(true);

	}
	
}
