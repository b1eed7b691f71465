/*
 * Navigates into one slot of the current screen, named by the navigation definition, and always
 * allows navigation. populateScreen keeps the current form's perspective when neither the result
 * nor the definition sets one. It then finds the runtime slot by the slot's ID string and places
 * the target form at form number 0. A definition with no slot raises a runtime exception naming
 * the navigation and the action object.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class ScreenSlotNavigator extends BaseNavigator {

	public ScreenSlotNavigator(ActionContext context, ActionResult result) {
		super(context, result);
	}

	protected boolean isNavigationAllowed() {
		return true;
	}

	protected void populateScreen() throws EpiException {
		NavigationDef navDef = navInfo.getNavigationDef();
		// Retain the perspective from current form if it has not been explicitly specified
		if(result.getPerspective() == null && navDef.getPerspective() == null)
			result.setPerspective(form.getPerspective());

		ScreenSlot slot = navDef.getScreenSlot();
		if(slot == null) {
			throw new EpiRuntimeException("EXP_MISSING_SCREEN_SLOT_NAV_DEF", "One of the navigation definitions of the navigation {0}, attached to the object {1}, has an empty value for the container. Fix this by defining a container for the navigation definition.", new String[]{navInfo.getName(), state.getActionObject().getName()});
		}
		// The slot is looked up on the current screen, so the current screen must already be set.
		RuntimeSlot rs = state.getRuntimeScreen(state.getCurrentScreen()).getRuntimeSlot(slot.getID().toString());
		setTargetSlot(rs, navDef, result, state, form, 0 );
	}
}
