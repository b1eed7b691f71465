package com.quaretec.shr.adminconsole.logging.extension.ui;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Fetch and display current log level for user-chosen log category.
 *
 *  A log category selection action extension.
 *  It fills the detail form with the selected category and its current level.
 */


public class LoggingSelectCategory extends ActionExtensionBase {
    private static ILoggerCategory _log = LoggerFactory.getInstance(LoggingSelectCategory.class);

    protected int execute(ActionContext context, ActionResult result) throws UserException {
        int contStatus = 0;

        /*
         * Retrieve the list form, the detail form and its UI
         * widgets.
         */
        StateInterface state = context.getState();
        // The cast assumes the action fires from the list form itself.
        RuntimeListForm listForm = (RuntimeListForm)state.getCurrentRuntimeForm();

        // The selected item's display string is used directly as the category name.
        String selected = listForm.getSelectedListItemString();

        //
        // Retrieve the detail form
        //
        RuntimeForm parentform 	= (RuntimeForm)listForm.getParentForm(state);
        // The detail form is the parent's "configuration_detail" slot, the same one SaveLogLevel
        // reads.
        SlotInterface slot =  parentform.getSubSlot("configuration_detail");
        RuntimeNormalFormInterface detailform =
            (RuntimeNormalFormInterface) state.getRuntimeForm(slot, null);
        RuntimeFormWidgetInterface nameWidget = detailform.getFormWidgetByName("category_name");
        // The name is set before the level lookup, so it shows even when that lookup fails.
        nameWidget.setValue(selected);

        RuntimeFormWidgetInterface newLevelWidget = detailform.getFormWidgetByName("new_level");

        // This is null if the MBean is missing or the call fails, and the level widget then gets
        // null.
        String level = LoggingMaintenance.getCategoryLevel(selected);
        newLevelWidget.setValue(level);

        return contStatus;
    }
}
