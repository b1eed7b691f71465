/*
 * Turns off logging for every category selected in the sibling list form. It goes from the current
 * form to its parent, fetches the list in the "configuration_list" slot, and sets each selected
 * value's level to OFF through LoggingMaintenance.
 */
package com.quaretec.shr.adminconsole.logging.extension.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.ArrayList;

/**
 * Delete one or more log categories from the list of current log categories
 * by setting their level to OFF.
 */
public class DeleteLogCategories extends ActionExtensionBase {

    protected int execute(ActionContext context, ActionResult result) throws EpiException {
        int contStatus = 0;

        try {
            /*
             * Retrieve the list form holding the selected categories
             */
            StateInterface state = context.getState();
            RuntimeFormInterface currentform = state.getCurrentRuntimeForm();
            RuntimeFormInterface parentform = currentform.getParentForm(state);
            SlotInterface slot = parentform.getSubSlot("configuration_list");
            // The list is reached through the parent's sub-slot rather than the current form.
            RuntimeListFormInterface list = (RuntimeListFormInterface) state.getRuntimeForm(slot, null);
            ArrayList selectedCategories = list.getSelectedListBucketValue();

            String category = null;
            int counter;
            for (counter = 0; counter < selectedCategories.size(); counter++){
                // Each selected value is cast to String. A non-String entry fails the cast and
                // ends in the UserException below, and categories handled before it stay OFF.
                category = (String) selectedCategories.get(counter);
                LoggingMaintenance.setCategoryLevel(category, "OFF");
            }
        } catch (Exception e) {
            // Lookup, cast and loop failures all become this one UserException. JMX invoke
            // failures are logged inside setCategoryLevel and do not reach here.
            throw new UserException("EXP_CANNOT_DELETE_LOG_CATEGORY", "Unable to delete log category.", e);
        }

        return contStatus;
    }

}
