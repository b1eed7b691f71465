/*
 * Fills the form slots of the current screen from the navigation definitions in navInfo.
 * populateScreen makes two passes over the definitions. The first resolves each reachable runtime
 * slot into a map keyed by form slot ID. The second picks a tab number per definition, hands that
 * slot's form to setTargetSlot, and marks it selected when it holds the chosen tab of a multi-form
 * slot.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Objects of this class navigate the context that has to populate form slots in
 * a particular screen.
 * 
 * 
 */

public class FormSlotNavigator extends BaseNavigator {

    /**
     * Creates a <code>FormSlotNavigator</code>.
     * 
     * @param context
     *                the action context.
     * @param result
     *                the action result.
     */
    public FormSlotNavigator(ActionContext context, ActionResult result) {
	super(context, result);
    }

    /**
     * Form slot navigation is never refused here, whatever the window type.
     */
    protected boolean isNavigationAllowed() {
	return true;
    }

    private boolean doesSlotSupportMultiForms(FormSlot slot) {
	String slotStyle = slot.getFormSlotUsage().getName();
	return RuntimeForm.supportMultipleForms(slotStyle);
    }

    /**
     * Populates the slots with form objects according to the configuration.
     * 
     * @throws EpiException
     */
    protected void populateScreen() throws EpiException {

	// First pass: only slots that getRuntimeSlot resolves are stored, so a missing key later means
	// the slot cannot be reached from this form.
	Iterator iterator = navInfo.listNavigationDefs();
	HashMap tempStore = new HashMap();
	// A preset selected tab number wins; when it is null, the first multi-form definition that
	// counts as selected supplies it below.
	Integer selectedForm = (Integer) navInfo
		.getProperty("Selected Form Number");
	while (iterator.hasNext()) {
	    NavigationDef navDef = (NavigationDef) iterator.next();
	    FormSlot slot = navDef.getFormSlot();
	    String formSlotId = slot.getID().toString();
	    RuntimeSlot rs = getRuntimeSlot(form, formSlotId, state);
	    if (rs != null) {
		tempStore.put(formSlotId, rs);
	    }
	}
	iterator = navInfo.listNavigationDefs();
	while (iterator.hasNext()) {
	    NavigationDef navDef = (NavigationDef) iterator.next();
	    FormSlot slot = navDef.getFormSlot();
	    if(_logger.isEnabledFor(10000))
	    _logger.debug("LOG_FORM_SLOT_NAVIGATION",
		    "In form slot navigation. Trying to populate form slot {0}", SuggestedCategory.UI, new String[] { slot.getName() });
	    String formSlotId = slot.getID().toString();
	    RuntimeForm f;
	    int tabNo = 0;
	    RuntimeSlot rs = (RuntimeSlot) tempStore
		    .get(formSlotId);
	    // Tab numbers only matter for multi-form slots; other slots use tab 0.
	    if (doesSlotSupportMultiForms(slot)) {
		boolean isTabSelected = Algorithms
			.getBooleanValueFromObjectValue(
				navDef.getProperty("isTabSelected"), true);
		// A tab identifier is looked up in the runtime slot; without one the tab list order is
		// used, so order 2 gives tab 2.
		if (navDef.getTabIdentifier() != null) {
		    if (rs != null)
			tabNo = rs.getFormNumber(navDef.getTabIdentifier());
		    else
			isTabSelected = false;
		} else
		    tabNo = navDef.getTabListOrder();

		if (selectedForm == null && isTabSelected)
		    selectedForm = IntegerConstants.getInteger(tabNo);
	    }
	    if (rs == null) {
		_logger.warn("LOG_FORM_SLOT_NOT_ACCESSIBLE",
			"The form slot {0} cannot be accessed from the current node - form {1} in slot {2} in the form tree",
			SuggestedCategory.UI,
			new String[] { slot.getName(), form.getName(),
				form.getContainingSlot().getName() });
	    } else {
		f = state.getForm(rs.getRuntimeId(), tabNo);
		// A missing form for this slot and tab is reported through an assertion.
		if (f == null) {

		    Assert
			    .assertCondition(
				    false,
				    new StringBuffer()
					    .append(
						    "There was no form found in the target slot: ")
					    .append(rs.getSlotId()).append(
						    " and tab no: ").append(
						    tabNo).append(
						    ". Make sure the tab number is a valid one if this is a tab group navigation")
					    .toString());

		}
		RuntimeForm targetForm = setTargetSlot(rs, navDef,
			result, state, f, tabNo);
		// Example: with selectedForm 1, only definitions whose tab number is 1 mark their target
		// form selected.
		if (doesSlotSupportMultiForms(slot) && selectedForm != null
			&& tabNo == selectedForm.intValue()) {
		    targetForm.setSelected(true);
		}
	    }
	}
	tempStore.clear();
    }
}
