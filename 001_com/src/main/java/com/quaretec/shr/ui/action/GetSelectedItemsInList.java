package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interaction action class which gets the list of selected items in the list
 * into the result object.
 * 
 * The generated list of list forms is saved in the tempspace hash from
 * which it can be retrieved using the key value
 * GetSelectedItemsInList.SELECTED_LIST_FORMS
 * 
 */

public class GetSelectedItemsInList extends ListSelector {

	public static final String SELECTED_LIST_FORMS = "SELECTED_LIST_FORMS";

	/**
	 * Retrieves the databeans of the selected items in the list form
	 * and sets them as the selected items of the result.
	 * 
	 * @param context
	 *            the action context.
	 * @param result
	 *            the Action result.
	 * @throws EpiException
	 *             if anything goes wrong.
	 */
	protected int execute(ActionContext context, ActionResult result)
			throws EpiException {
		String targetSlotType = (String) getParameter("target slot type");
		FormSlot fs = (FormSlot) getParameter("form slot");
		ScreenSlot ss = (ScreenSlot) getParameter("screen slot");
		boolean cascade = getParameterBoolean("cascade", false);
		TabIdentifier tab = (TabIdentifier) getParameter("tab identifier");
		// FORMSLOT and SCREENSLOT targets need a form slot or screen slot parameter; PARENT and
		// SELF do not. targetSlotType must not be null, since equals is called on it.
		if (fs == null && ss == null
				&& (targetSlotType.equals("FORMSLOT") || targetSlotType
						.equals("SCREENSLOT"))) {
			throw new EpiException(
					"EXP_INVALID_SLOT_PARAM_GSSI",
					"Invalid Parameter: Form Slot and Screen Slot both cannnot be null for the extension [GetSelectedItemInList]");
		}
		StateInterface state = context.getState();
		HashMap selectedItemsMap;
		// Passed to getSelectedItemsMap to collect the list forms that are stored under
		// SELECTED_LIST_FORMS.
		ArrayList listForms = new ArrayList();
		if (targetSlotType.equals("PARENT")
				|| targetSlotType.equals("SELF")) {
			// PARENT and SELF locate the list relative to the current form, so no slot is passed.
			selectedItemsMap = getSelectedItemsMap(state, targetSlotType, null,
					tab, cascade, listForms);
		} else {
			// When both slot parameters are given, the form slot is used and the screen slot
			// ignored.
			if (fs != null) {
				selectedItemsMap = getSelectedItemsMap(state, targetSlotType,
						fs, tab, cascade, listForms);
			} else {
				selectedItemsMap = getSelectedItemsMap(state, targetSlotType,
						ss, tab, cascade, listForms);
			}
		}

		// With no map, neither the result nor the temp space is written, so an earlier
		// SELECTED_LIST_FORMS entry is not replaced.
		if (selectedItemsMap != null) {
			result.setSelectedItems(selectedItemsMap);
			getTempSpaceHash().put(SELECTED_LIST_FORMS, listForms);
		}

		return 0;
	}
}
