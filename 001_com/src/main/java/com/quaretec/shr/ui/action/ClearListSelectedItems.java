package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 *  The ClearListSelectedItems is an action extension that clears the selected items in the action result and the buckets on the target list form(s).
 */
public class ClearListSelectedItems extends ListSelector {

    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        // get the parameters as defined in the Navigator element
        String targetSlotType = (String) getParameter("target slot type");
        FormSlot fs = (FormSlot) getParameter("form slot");
        ScreenSlot ss = (ScreenSlot) getParameter("screen slot");
        boolean cascade = getParameterBoolean("cascade", false);
        TabIdentifier tab = (TabIdentifier) getParameter("tab identifier");
        // The slot check applies only to FORMSLOT and SCREENSLOT. The target slot type parameter
        // must be set, because equals is called on it.
        if (fs == null && ss == null
                && ((targetSlotType.equals("FORMSLOT") || (targetSlotType.equals("SCREENSLOT"))))) {
            throw new EpiException("EXP_INVALID_SLOT_PARAM_GSSI", "Invalid Parameter: Form Slot and Screen Slot both cannnot be null for the " +
                    "extension [GetSelectedItemInList]");
        }

        StateInterface state = context.getState();

        // the state, targetSlotType and cascade parameters are needed by method getListForms
        // the slot parameter is null in case the target is known
        ArrayList listForms = new ArrayList();

        // SELF and PARENT are found from the current form, so no slot is passed.
        if (targetSlotType.equals("SELF") || targetSlotType.equals("PARENT")) {
            // The same list is passed in and then replaced by the returned list.
            listForms = getListForms(state, targetSlotType, null, tab, cascade, listForms);
        } else {
            // When both slots are given, the form slot wins.
            if (fs != null) {
                listForms = getListForms(state, targetSlotType, fs, tab, cascade, listForms);
            } else {
                listForms = getListForms(state, targetSlotType, ss, tab, cascade, listForms);
            }
        }

        // clear action result setSelectedItems
        result.setSelectedItems(null);

        // clear buckets on target form(s)
        clearBuckets(listForms);

        // Selection and buckets are cleared before this point on every path that gets past the
        // slot check.
        return 0;
    }
}
